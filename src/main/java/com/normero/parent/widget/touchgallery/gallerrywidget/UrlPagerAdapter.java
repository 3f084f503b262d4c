/*
 * Pages full-size pictures. Each page is a new ImageView that the image loader fills from the full
 * URL at that position, while the base class handles counting, removal and page-change reports.
 */
package com.normero.parent.widget.touchgallery.gallerrywidget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.normero.parent.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 每页显示一个地址(完整的url)的图片
 */
public class UrlPagerAdapter extends BasePagerAdapter {

	/**
	 * Empty or failing addresses show the no_photo picture, and memory and disk caching keep
	 * revisited pages from being downloaded again.
	 */
	private final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.no_photo)
			.showImageOnFail(R.drawable.no_photo)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();

	public UrlPagerAdapter(Context context, List<String> resources) {
		super(context, resources);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(mContext);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		ImageLoader.getInstance().displayImage(mResources.get(position), imageView, options);
		// Added at index 0; the returned view is the page key that the base class compares and
		// later removes.
		container.addView(imageView, 0);
		return imageView;
	}
}

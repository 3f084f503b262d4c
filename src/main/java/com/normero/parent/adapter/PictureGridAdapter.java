package com.normero.parent.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.normero.android.devlib.adapter.BaseListAdapter;
import com.normero.parent.R;
import com.normero.parent.config.Urls;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * 图片格子: 每格显示一张图片, 图片的服务器路径由子类给出
 */
public abstract class PictureGridAdapter<T> extends BaseListAdapter<T> {

	private DisplayImageOptions options = null;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public PictureGridAdapter(Activity context) {
		super(context);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.picture_default)
				.showImageForEmptyUri(R.drawable.picture_default)
				.showImageOnFail(R.drawable.picture_default)
				.resetViewBeforeLoading(true)
				.cacheOnDisk(true)
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300))
				.build();
	}

	/** 图片的服务器路径 */
	protected abstract String pathOf(T item);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mContext.getLayoutInflater().inflate(R.layout.item_dynamic_pic_grid, null);
		}
		imageLoader.displayImage(Urls.RESOURCE_URL_HEADER + pathOf(mList.get(position)),
				(ImageView) convertView.findViewById(R.id.iv_grid_img), options);
		return convertView;
	}

}

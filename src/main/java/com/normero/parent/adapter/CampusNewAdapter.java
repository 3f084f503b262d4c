package com.normero.parent.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.normero.android.devlib.adapter.BaseListAdapter;
import com.normero.android.devlib.utils.StringUtils;
import com.normero.parent.R;
import com.normero.parent.config.Urls;
import com.normero.parent.model.NotifyInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * 校园动态-校园新闻
 * 
 */
public class CampusNewAdapter extends BaseListAdapter<NotifyInfo> {

	private DisplayImageOptions options = null;
	private ImageLoader imageLoader;

	public CampusNewAdapter(Activity context) {
		super(context);

		imageLoader = ImageLoader.getInstance();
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

	/**
	 * Row for one news item: picture (hidden without img_url), title, time, publisher and content.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mContext.getLayoutInflater().inflate(R.layout.item_campus_news, null);
			holder.picture = (ImageView) convertView.findViewById(R.id.iv_news_picture);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.contentInfo = (TextView) convertView.findViewById(R.id.tv_info);
			holder.teacher = (TextView) convertView.findViewById(R.id.tv_teacher);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		NotifyInfo item = mList.get(position);
		holder.title.setText(item.title);
		holder.time.setText(item.time);
		holder.teacher.setText(item.publisher);
		holder.contentInfo.setText(item.content);
		if (!StringUtils.isEmpty(item.img_url)) {
			holder.picture.setVisibility(View.VISIBLE);
			imageLoader.displayImage(Urls.RESOURCE_URL_HEADER + item.img_url, holder.picture, options);
		} else {
			holder.picture.setVisibility(View.GONE);
		}

		// Same alternating row colours as the notice and activity lists.
		if (position % 2 == 0) {
			convertView.setBackgroundColor(Color.parseColor("#ecf5fd"));
		} else {
			convertView.setBackgroundColor(Color.parseColor("#dcedfc"));
		}

		return convertView;
	}

	static class ViewHolder {
		public ImageView picture;
		public TextView title;
		public TextView time;
		public TextView contentInfo;
		public TextView teacher;
	}

}

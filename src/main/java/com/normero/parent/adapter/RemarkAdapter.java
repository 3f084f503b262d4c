package com.normero.parent.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.normero.android.devlib.adapter.BaseListAdapter;
import com.normero.parent.R;
import com.normero.parent.config.Urls;
import com.normero.parent.model.Remark;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * 成长记录的评论列表; row taps are left to the list's OnItemClickListener (reply).
 */
public class RemarkAdapter extends BaseListAdapter<Remark> {

	private DisplayImageOptions options = null;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public RemarkAdapter(Activity context) {
		super(context);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.bg_userphoto)
				.showImageForEmptyUri(R.drawable.bg_userphoto)
				.showImageOnFail(R.drawable.bg_userphoto)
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
	 * Row for one comment: sender's portrait and name, content and time.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mContext.getLayoutInflater().inflate(R.layout.item_remark, null);
			holder.headerView = (ImageView) convertView.findViewById(R.id.iv_remark_header);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_remark_name);
			holder.contentView = (TextView) convertView.findViewById(R.id.tv_remark_content);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_remark_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Remark remark = mList.get(position);
		imageLoader.displayImage(Urls.RESOURCE_URL_HEADER + remark.headerPic, holder.headerView, options);
		holder.nameView.setText(remark.senderName);
		holder.contentView.setText(remark.content);
		holder.timeView.setText(remark.time);

		return convertView;
	}

	static class ViewHolder {
		public ImageView headerView;
		public TextView nameView;
		public TextView contentView;
		public TextView timeView;
	}

}

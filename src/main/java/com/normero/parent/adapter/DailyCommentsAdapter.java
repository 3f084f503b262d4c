/*
 * Binds DailyComments entries, the teachers' remarks on a child, to rows. Each row shows the
 * teacher's avatar loaded through Universal Image Loader, the publisher name, the comment text,
 * the time, and a nested grid of images fed by a new CommentImgAdapter on each bind. All avatar
 * requests share one DisplayImageOptions with a default avatar drawable.
 */
package com.normero.parent.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.normero.android.devlib.adapter.BaseListAdapter;
import com.normero.parent.R;
import com.normero.parent.model.DailyComments;
import com.normero.parent.widget.MyGridView;
import com.normero.parent.config.Urls;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * 宝贝日常点评
 * 
 */
public class DailyCommentsAdapter extends BaseListAdapter<DailyComments> {

	//DisplayImageOptions ：对用户显示 UIL 的配置选项。
	private DisplayImageOptions options = null;
	// 图片显示辅助类
	private ImageLoader imageLoader;
		
	/**
	 * Only the adapter from the latest getView call; each row's grid keeps its own instance.
	 */
	private CommentImgAdapter adapter;

	public DailyCommentsAdapter(Activity context) {
		super(context);

		// Universal Image Loader's shared singleton; it needs an initialised configuration before
		// displayImage runs.
		imageLoader = ImageLoader.getInstance();
		
		// DisplayImageOptions.Builder
		// 创建配置过的 DisplayImageOption 对象
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.bg_userphoto) // 图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.bg_userphoto) // 图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.bg_userphoto) // 图片加载或解码过程中发生错误显示的图片
				.resetViewBeforeLoading(true) // 是否图片加载前重置View
				.cacheOnDisk(true) // 图片磁盘缓存开启
				.cacheInMemory(true) // 启用内存缓存
				.imageScaleType(ImageScaleType.EXACTLY) // 以什么方式读取图片
				.bitmapConfig(Bitmap.Config.RGB_565) // 图片解码配置
				.considerExifParams(true) // 是否考虑 JPEG 的图像 EXIF 参数（旋转，翻转）
				.displayer(new FadeInBitmapDisplayer(300)) // 图片渐显
				.build(); //创建
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mContext.getLayoutInflater().inflate(
					R.layout.item_baby_daily_comments, null);
			holder.teacherImgView = (ImageView) convertView
					.findViewById(R.id.teacher_avatar);
			holder.teacherNameView = (TextView) convertView
					.findViewById(R.id.teacher_name);
			holder.commentsView = (TextView) convertView
					.findViewById(R.id.comment);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.upload_time);
			holder.expressionsView = (MyGridView) convertView
					.findViewById(R.id.expression_grid);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The URL is the resource header plus the entry's avatar path. Loading, empty-URI and
		// failure cases all show the default avatar set in the options.
		imageLoader.displayImage(
				Urls.RESOURCE_URL_HEADER + mList.get(position).teacherHeadIcon,
				holder.teacherImgView, options);
		holder.teacherNameView.setText(mList.get(position).publisher);
		
		holder.commentsView.setText(mList.get(position).content);
		holder.timeView.setText(mList.get(position).time);

		// A new grid adapter per bind ties the recycled grid to this entry's image list alone.
		adapter = new CommentImgAdapter(mContext);
		adapter.setList(mList.get(position).imgs);
		holder.expressionsView.setAdapter(adapter);

		return convertView;
	}

	/**
	 * Row views cached in the tag, so findViewById runs only when a row is first inflated.
	 */
	static class ViewHolder {
		public ImageView teacherImgView;
		public TextView teacherNameView;
		public TextView commentsView;
		public TextView timeView;
		public MyGridView expressionsView;
	}

}

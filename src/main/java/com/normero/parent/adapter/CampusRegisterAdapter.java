/*
 * Binds activity-registration entries, held as NotifyInfo, to rows with name, introduction,
 * publisher, time, an unread marker and an optional picture. The picture is loaded through
 * Universal Image Loader with one set of display options built in the constructor. Its URL is the
 * resource header followed by the entry's relative image path. Rows whose path is empty hide the
 * picture view, and rows alternate between two background colors by position parity.
 */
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
import com.normero.parent.model.NotifyInfo;
import com.normero.parent.config.Urls;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * 校园动态-校园活动报名
 * 
 */
public class CampusRegisterAdapter extends BaseListAdapter<NotifyInfo>{

	private Activity activity;
	
	//DisplayImageOptions ：对用户显示 UIL 的配置选项。
	private DisplayImageOptions options = null;
	// 图片显示辅助类
	private ImageLoader imageLoader;
	
	public CampusRegisterAdapter(Activity context) {
		super(context);

		activity = context;
		
		// Universal Image Loader's process-wide singleton; it must have been initialised with a
		// configuration before displayImage is called.
		imageLoader = ImageLoader.getInstance();
		
		// DisplayImageOptions.Builder
		// 创建配置过的 DisplayImageOption 对象
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.picture_default) // 图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.picture_default) // 图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.picture_default) // 图片加载或解码过程中发生错误显示的图片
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
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mContext.getLayoutInflater().inflate(R.layout.item_campus_dynamic_action, null);
			holder.notifyPicture = (ImageView)convertView.findViewById(R.id.iv_notify_picture);
			holder.title = (TextView)convertView.findViewById(R.id.tv_title);
			holder.contentInfo = (TextView)convertView.findViewById(R.id.tv_info);
			holder.teacher = (TextView)convertView.findViewById(R.id.tv_teacher);
			holder.time = (TextView)convertView.findViewById(R.id.tv_time);
			holder.ivMark = (ImageView)convertView.findViewById(R.id.iv_mark);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}

		holder.title.setText(mList.get(position).activity_name);
		holder.time.setText(mList.get(position).time);
		holder.teacher.setText(mList.get(position).publisher);
		holder.contentInfo.setText(mList.get(position).acticity_intro);

		imageLoader.displayImage(Urls.RESOURCE_URL_HEADER+mList.get(position).activity_img_url, holder.notifyPicture, options);

		// An empty path collapses the picture view with GONE, so the row lays out without it. A
		// non-empty path shows the view and loads header plus path into it.
		if (!StringUtils.isEmpty(mList.get(position).activity_img_url)) {
			holder.notifyPicture.setVisibility(View.VISIBLE);
			
			imageLoader.displayImage(Urls.RESOURCE_URL_HEADER+mList.get(position).activity_img_url, holder.notifyPicture, options);
		
		} else {
			holder.notifyPicture.setVisibility(View.GONE);
		}
		// The marker is visible while isRead is false. Both branches run, so recycled rows are
		// reset.
		if (!mList.get(position).isRead)
			holder.ivMark.setVisibility(View.VISIBLE);
		else
			holder.ivMark.setVisibility(View.GONE);
		
		// Even positions get the lighter color and odd positions the darker. It is reapplied every
		// bind because the view may be recycled from the other parity.
		if (position % 2 == 0) {
			convertView.setBackgroundColor(Color.parseColor("#ecf5fd"));
		} else {
			convertView.setBackgroundColor(Color.parseColor("#dcedfc"));
		}
		
		return convertView;
	}
	
	/**
	 * Row views cached in the tag so findViewById runs only when a row is first inflated.
	 */
	static class ViewHolder {
		public ImageView notifyPicture;
		public TextView title;
		public TextView time;
		public TextView contentInfo;
		public TextView teacher;
		public ImageView ivMark;
	}

}

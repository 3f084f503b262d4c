/*
 * Binds a list of ServiceObj entries into rows that show a remotely loaded image, a name and an
 * address. The constructor prepares one shared set of Universal Image Loader display options.
 * getView reuses row views through a holder stored as the view's tag, then rebinds the content and
 * both click handlers for the current position. Tapping the dial label opens CallTeacherActivity
 * with the entry's phone number and name; tapping elsewhere in the row parcels the whole entry to
 * ServiceDetailActivity. Both launches cast mContext to BaseActivity, so the adapter must be
 * created with one.
 */
package com.normero.parent.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.normero.android.devlib.adapter.BaseListAdapter;
import com.normero.android.devlib.ui.activity.BaseActivity;
import com.normero.parent.R;
import com.normero.parent.activity.CallTeacherActivity;
import com.normero.parent.activity.ServiceDetailActivity;
import com.normero.parent.config.Constants.CallTeacher;
import com.normero.parent.config.Urls;
import com.normero.parent.model.ServiceObj;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class ServiceListAdapter extends BaseListAdapter<ServiceObj>{

	/**
	 * Built once in the constructor and shared by every row, so each load uses the same
	 * placeholder, caching and display settings.
	 */
	private DisplayImageOptions options = null;
	private ImageLoader imageLoader = null;
	
	public ServiceListAdapter(Activity context){
		super(context);
        // One drawable covers the loading, empty-URI and failure cases. resetViewBeforeLoading
        // clears a recycled row's old image before the new one arrives, and RGB_565 stores each
        // pixel in two bytes with no alpha.
        options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.bg_xdefault)//加載中顯示
		.showImageForEmptyUri(R.drawable.bg_xdefault)//地址為空時顯示
		.showImageOnFail(R.drawable.bg_xdefault)//加載失敗
		.resetViewBeforeLoading(true)
		.cacheOnDisk(true)//加載到SD卡上
		.cacheInMemory(true)//加載到內存裏面
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.considerExifParams(true)
		.displayer(new FadeInBitmapDisplayer(300))
		.build();
        
        imageLoader = ImageLoader.getInstance();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mContext.getLayoutInflater().inflate(R.layout.item_service_list,null);
			holder.imageView = (ImageView)convertView.findViewById(R.id.iv_image);
			holder.nameView = (TextView)convertView.findViewById(R.id.tv_name);
			holder.addrView = (TextView)convertView.findViewById(R.id.tv_addr);
			holder.toHereView = (TextView)convertView.findViewById(R.id.tv_to_here);
			holder.dialView = (TextView)convertView.findViewById(R.id.tv_dial);
			
			// Keeping the holder as the view's tag lets a recycled row skip the findViewById
			// lookups.
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		//异步加载图片
		imageLoader.displayImage(Urls.RESOURCE_URL_HEADER+mList.get(position).imageUrl, holder.imageView, options);
		holder.nameView.setText(mList.get(position).name);
		holder.addrView.setText(mList.get(position).address);
		// Listeners are replaced on every bind, so a recycled row always reports its newest
		// position. The entry itself is read from mList when the row is clicked, not when it is
		// bound.
		final int pos = position;
		holder.dialView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bd = new Bundle();
				bd.putString(CallTeacher.PARAM_TEACHER_NUM, mList.get(pos).tel);
				bd.putString(CallTeacher.PARAM_LINKER, mList.get(pos).name);
				((BaseActivity)mContext).startActivity(CallTeacherActivity.class, bd);
			}
		});
		
		convertView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ServiceObj item = mList.get(pos);
				Bundle bd = new Bundle();
				// The detail screen gets the entry as a Parcelable under the literal key ITEM, so
				// it must read that same literal.
				bd.putParcelable("ITEM", item);
				((BaseActivity)mContext).startActivity(ServiceDetailActivity.class,bd);
			}
		});
		
		return convertView;
	}
	
	 class ViewHolder {
		public ImageView imageView;
		public TextView nameView;
		public TextView addrView;
		public TextView toHereView;
		public TextView dialView;
	 }
	
}

/*
 * Binds a list of relative picture paths to grid cells and loads each one through Universal Image
 * Loader, using options built once in the constructor and prefixing each path with
 * Urls.RESOURCE_URL_HEADER. A tap first notifies the optional OnPictureClickListener. It then
 * starts ShowImageActivity with the whole path list and the tapped index in a Bundle, using a
 * slide-in transition.
 */
package com.normero.parent.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.normero.android.devlib.adapter.BaseListAdapter;
import com.normero.parent.R;
import com.normero.parent.activity.ShowImageActivity;
import com.normero.parent.config.Urls;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

/**
 * Grid of picture paths. Each cell shows one image and, when tapped, opens ShowImageActivity at
 * that picture with the whole list.
 */
public class GrowingNewsGridAdapter extends BaseListAdapter<String>{

	/**
	 * Optional callback; while it is null, a tap only opens the viewer.
	 */
	private OnPictureClickListener onPictureClickListener;
	private DisplayImageOptions options = null;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	public GrowingNewsGridAdapter(Activity context) {
		super(context);
		// Every load state falls back to picture_default. resetViewBeforeLoading clears a recycled
		// cell's old picture while the new one loads. RGB_565 stores 2 bytes per pixel instead of
		// the 4 of ARGB_8888.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.picture_default) // resource or drawable
		.showImageForEmptyUri(R.drawable.picture_default) // resource or drawable
		.showImageOnFail(R.drawable.picture_default) // resource or drawable
		.resetViewBeforeLoading(true)
		.cacheOnDisk(true)
		.cacheInMemory(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.considerExifParams(true)
		.displayer(new FadeInBitmapDisplayer(300))
		.build();
	}
	
	public void setOnPictureClickListener( OnPictureClickListener onPictureClickListener ) {
		this.onPictureClickListener = onPictureClickListener;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if( convertView != null ){
			mHolder = (ViewHolder) convertView.getTag();
		}else{
			convertView = mContext.getLayoutInflater().inflate( R.layout.item_dynamic_pic_grid, null );
			mHolder = new ViewHolder();
			mHolder.iv_grid_img = (ImageView) convertView.findViewById(R.id.iv_grid_img);
			convertView.setTag(mHolder);
		}
		
		// Entries are relative paths, and the header is prepended on each bind, so an entry
		// "a.jpg" is loaded from RESOURCE_URL_HEADER + "a.jpg".
		imageLoader.displayImage(Urls.RESOURCE_URL_HEADER+mList.get(position), mHolder.iv_grid_img, options);
		
		// A new listener is set on every bind, so a recycled cell opens the picture at its current
		// position rather than the one it was created for.
		mHolder.iv_grid_img.setOnClickListener(new View.OnClickListener() {
		    int pos = position;
		     @Override
		     public void onClick(View arg0) {
		    	if( null != onPictureClickListener )
		    		onPictureClickListener.onPictureClick();
		    	Bundle bd = new Bundle();
		 		// The cast needs mList to be an ArrayList at runtime; any other List
		 		// implementation throws ClassCastException when the cell is tapped.
		 		bd.putStringArrayList("PICURLS", (ArrayList<String>) mList);
		 		bd.putInt("POSITION", pos);
	 			Intent intent = new Intent(mContext, ShowImageActivity.class);
	 			intent.putExtras(bd);
	 			mContext.startActivity(intent);
	 			mContext.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		     }
		 }); 
		
		return convertView;
	}
	
	public interface OnPictureClickListener {
		
		public void onPictureClick();
		
	}
	
	static class ViewHolder{
		ImageView iv_grid_img;
	}

}

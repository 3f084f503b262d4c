/*
 * Shows NursingPal entries as a grid of icon and name cells. An entry whose trimmed childName is
 * "更多" ("more") becomes a cell with the local app_more icon that opens MorePalActivity. Every
 * other entry loads its icon through Universal Image Loader and, when tapped, opens
 * PalWebPageActivity with its linkFile as the "URL" extra. Both paths use the same push-left
 * transition.
 */
package com.normero.parent.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.normero.android.devlib.adapter.BaseListAdapter;
import com.normero.parent.R;
import com.normero.parent.activity.MorePalActivity;
import com.normero.parent.activity.PalWebPageActivity;
import com.normero.parent.model.NursingPal;
import com.normero.parent.config.Urls;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class PalGridAdapter extends BaseListAdapter<NursingPal> {	
	
	private DisplayImageOptions options = null;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	public PalGridAdapter( Activity context ) {
		super(context);
		// All three fallback states use picture_default. Recycled views are reset, images are
		// cached on disk and in memory, scaled exactly, decoded as RGB_565 and faded in over 300
		// ms.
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

	@Override
	public View getView( final int position, View convertView, ViewGroup parent ) {
		ViewHolder mViewHolder;
		if( convertView != null ){
			mViewHolder = (ViewHolder) convertView.getTag();
		}else{			
			mViewHolder = new ViewHolder();
			convertView = mContext.getLayoutInflater().inflate( R.layout.item_nursing_pal, null );
			mViewHolder.iconView = (ImageView) convertView.findViewById( R.id.pal_icon );
			mViewHolder.nameView = (TextView) convertView.findViewById( R.id.pal_name );
			convertView.setTag(mViewHolder);
		}
		// trim is called on childName, so it must be non-null; spaces around the word still match,
		// e.g. " 更多 ".
		if( "更多".equals( mList.get(position).childName.trim() ) ){
			// Cancels any pending load for this recycled ImageView first; otherwise an earlier
			// icon request could finish later and overwrite app_more.
			imageLoader.cancelDisplayTask(mViewHolder.iconView);
			mViewHolder.iconView.setImageResource(R.drawable.app_more);
			mViewHolder.iconView.setOnClickListener( new View.OnClickListener() {				
				@Override
				public void onClick( View v ) {
					mContext.startActivity( new Intent( mContext, MorePalActivity.class ) );
					mContext.overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
				}
			});
		}else{
			imageLoader.displayImage(Urls.RESOURCE_URL_HEADER + mList.get(position).icon, mViewHolder.iconView, options);
			mViewHolder.iconView.setOnClickListener(new View.OnClickListener() {				
				// The captured index is looked up in mList at tap time, so the tap uses whichever
				// entry is at that index then.
				int pos = position;
				@Override
				public void onClick( View v ) {
					Intent intent = new Intent(mContext, PalWebPageActivity.class);
					intent.putExtra("URL", mList.get(pos).linkFile);
					mContext.startActivity(intent);
					mContext.overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
				}
			});
		}
		// The name is set after both branches, so the "more" cell also shows its label.
		mViewHolder.nameView.setText(mList.get(position).childName);
		
		return convertView;
	}
	
	static class ViewHolder {
		public ImageView iconView;
		public TextView nameView;
	}

}

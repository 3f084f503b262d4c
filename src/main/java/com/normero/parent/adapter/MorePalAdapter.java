/*
 * Lists NursingPal entries as rows with an icon, childName and contentDesc. The icon is requested
 * through the library's RequestManager at 48x48, from RESOURCE_URL_HEADER plus the entry's icon
 * path. The btn_pal_item_selector drawable is handed to the image listener. No click handling is
 * set here.
 */
package com.normero.parent.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.normero.android.devlib.adapter.BaseListAdapter;
import com.normero.android.devlib.volley.RequestManager;
import com.normero.parent.R;
import com.normero.parent.model.NursingPal;
import com.normero.parent.config.Urls;

public class MorePalAdapter extends BaseListAdapter<NursingPal> {

	public MorePalAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder mViewHolder;
		if (convertView != null) {
			mViewHolder = (ViewHolder) convertView.getTag();
		} else {
			mViewHolder = new ViewHolder();
			convertView = mContext.getLayoutInflater().inflate(
					R.layout.item_more_pal, null);
			mViewHolder.iconView = (ImageView) convertView
					.findViewById(R.id.pal_icon);
			mViewHolder.palNameView = (TextView) convertView
					.findViewById(R.id.pal_name);
			mViewHolder.palDescnView = (TextView) convertView
					.findViewById(R.id.pal_descn);
			mViewHolder.arrowView = (ImageView) convertView
					.findViewById(R.id.arrow);
			convertView.setTag(mViewHolder);
		}
		// The icon is requested again on every bind, so a recycled row fetches the icon of its new
		// entry.
		RequestManager.loadImage( Urls.RESOURCE_URL_HEADER + mList.get(position).icon , RequestManager.getImageListener( mViewHolder.iconView, mContext.getResources().getDrawable( R.drawable.btn_pal_item_selector ), true ), 48, 48);
		mViewHolder.palNameView.setText(mList.get(position).childName);
		mViewHolder.palDescnView.setText(mList.get(position).contentDesc);

		return convertView;
	}

	/**
	 * Holds the views looked up once at inflation, so later binds avoid repeated findViewById
	 * calls.
	 */
	static class ViewHolder {
		public ImageView iconView;
		public TextView palNameView;
		public TextView palDescnView;
		public ImageView arrowView;
	}

}

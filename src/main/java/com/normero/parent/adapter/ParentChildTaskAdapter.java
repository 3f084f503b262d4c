/*
 * Binds ParentChildTask items to rows with title, homework content, time, publisher, an optional
 * thumbnail and an unread mark. The thumbnail is the first imgUrl entry, loaded with Picasso at
 * 70x70 and center-cropped. The image view is hidden when imgUrl is null or empty, or when its
 * first entry is blank. The unread mark shows exactly when isRead is false.
 */
package com.normero.parent.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.normero.android.devlib.adapter.BaseListAdapter;
import com.normero.android.devlib.utils.StringUtils;
import com.normero.parent.R;
import com.normero.parent.model.ParentChildTask;
import com.normero.parent.config.Urls;
import com.squareup.picasso.Picasso;

public class ParentChildTaskAdapter extends BaseListAdapter<ParentChildTask> {

	public ParentChildTaskAdapter(Activity context) {
		super(context);
	}
	
	@Override
	public View getView( int position, View convertView, ViewGroup parent ) {
		
		ViewHolder mHolder;
		if( convertView != null ){
			mHolder = (ViewHolder) convertView.getTag();
		}else{
			mHolder = new ViewHolder();
			convertView = mContext.getLayoutInflater().inflate( R.layout.item_parent_child_task, null );
			mHolder.taskTitleView = (TextView) convertView.findViewById(R.id.taskTitle);
			mHolder.tastContentView = (TextView) convertView.findViewById(R.id.taskBrief);
			mHolder.taskTimeView = (TextView) convertView.findViewById(R.id.time);
			mHolder.taskTeacherView = (TextView) convertView.findViewById(R.id.teacherName);
			mHolder.imageView =  (ImageView) convertView.findViewById(R.id.image);
			mHolder.markView = (ImageView) convertView.findViewById(R.id.iv_msg_mark);
			convertView.setTag(mHolder);
		}
		
		mHolder.taskTitleView.setText(mList.get(position).title);
		mHolder.tastContentView.setText(mList.get(position).homeworkContent);
		mHolder.taskTimeView.setText(mList.get(position).time);
		mHolder.taskTeacherView.setText(mList.get(position).publisher);
		
		// The null check must come before size() and get(0). Only index 0 is examined, so imgUrl
		// ["", "b.jpg"] hides the image.
		if( null != mList.get(position).imgUrl && mList.get(position).imgUrl.size() > 0 ){
			mHolder.imageView.setVisibility(View.VISIBLE);
			if( !StringUtils.isBlank(mList.get(position).imgUrl.get(0)) ){
				Picasso.with(mContext).load(Urls.RESOURCE_URL_HEADER + mList.get(position).imgUrl.get(0))
					.placeholder(R.drawable.bg_xdefault)
					.error(R.drawable.bg_xdefault).resize( 70, 70).centerCrop().into( mHolder.imageView);
			}else{
				// Both fallbacks hide the view, because a recycled row may still show it from an
				// earlier item.
				mHolder.imageView.setVisibility(View.GONE);
			}
		}else{
			mHolder.imageView.setVisibility(View.GONE);
		}
		
		// Visibility is set in both branches, so a recycled row never keeps a stale mark.
		if (!mList.get(position).isRead) {
			mHolder.markView.setVisibility(View.VISIBLE);
		}else{
			mHolder.markView.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	static class ViewHolder{
		public TextView taskTitleView;
		public TextView tastContentView;
		public TextView taskTimeView;
		public TextView taskTeacherView;
		public ImageView imageView;
		public ImageView markView;
	}
	

}

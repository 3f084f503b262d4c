/*
 * Lists teacher conversations, each row showing a photo, name, a preview of the latest message, a
 * time, and an unread mark shown when isRead is false. The preview prefers content, then the
 * placeholder "[语音]" (voice) when only sound is set, then "暂无消息" (no message yet). The photo is
 * loaded with Picasso at 70x70, center-cropped.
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
import com.normero.parent.model.TeacherList;
import com.normero.parent.config.Urls;
import com.squareup.picasso.Picasso;

public class SelectTeacherAdapter extends BaseListAdapter<TeacherList> {

	private Activity activity;
	
	public SelectTeacherAdapter( Activity context ) {
		super(context);
		activity = context;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent ) {
		ViewHolder mHolder;
		if( convertView != null ){
			mHolder = (ViewHolder) convertView.getTag();
		}else{
			mHolder = new ViewHolder();
			convertView = mContext.getLayoutInflater().inflate( R.layout.item_select_teacher, null );
			mHolder.teacherImg = (ImageView) convertView.findViewById(R.id.iv_teacher_photo);
			mHolder.teacherName = (TextView) convertView.findViewById(R.id.tv_teacher_name);
			mHolder.teacherInfo = (TextView) convertView.findViewById(R.id.tv_teacher_info);
			mHolder.time = (TextView) convertView.findViewById(R.id.tv_time);
			mHolder.ivMsgMark = (ImageView) convertView.findViewById(R.id.iv_msg_mark);
			convertView.setTag(mHolder);
		}
		
		// Both branches set the mark, so recycled rows reflect the current item.
		if (mList.get(position).isRead) {
			mHolder.ivMsgMark.setVisibility(View.GONE);
		}else{
			mHolder.ivMsgMark.setVisibility(View.VISIBLE);
		}
		mHolder.teacherName.setText(mList.get(position).teacherName);
		mHolder.teacherInfo.setText(mList.get(position).content);
		// Example: with content "" and a non-empty sound the preview is "[语音]"; with both empty it
		// is "暂无消息".
		if (!StringUtils.isEmpty(mList.get(position).content)) {
			mHolder.teacherInfo.setText(mList.get(position).content);
		}else if(!StringUtils.isEmpty(mList.get(position).sound)) {
			 mHolder.teacherInfo.setText("[语音]");
		}else {
			 mHolder.teacherInfo.setText("暂无消息");
		}
		mHolder.time.setText(mList.get(position).time);
		
		// teacherIcon is appended unchanged; Java string concatenation turns a null value into the
		// text "null".
		String picUrl =  mList.get(position).teacherIcon;
		
		// default_photo serves as both placeholder and error image; resizing to 70x70 and then
		// center-cropping fills the square without distortion.
		Picasso.with(mContext).load(Urls.RESOURCE_URL_HEADER+picUrl).placeholder(R.drawable.default_photo)
		.error(R.drawable.default_photo).resize( 70, 70).centerCrop().into( mHolder.teacherImg );
		
		return convertView;
	}
	
	static class ViewHolder{
		private ImageView teacherImg;
		private TextView teacherName;
		private TextView teacherInfo;
		private TextView time;
		private ImageView ivMsgMark;
	}

}

/*
 * Binds NotifyInfo notices to list rows showing title, publisher, time and content, plus a type
 * icon chosen from the keys value and an unread marker. Rows alternate between two background
 * colors by position parity.
 */
package com.normero.parent.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.normero.android.devlib.adapter.BaseListAdapter;
import com.normero.parent.R;
import com.normero.parent.model.NotifyInfo;

/**
 * 校园动态-校园通知
 * 
 */
public class CampusNotifyAdapter extends BaseListAdapter<NotifyInfo> {

	private Activity activity;

	public CampusNotifyAdapter(Activity context) {
		super(context);

		activity = context;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mContext.getLayoutInflater().inflate(
					R.layout.item_campus_dynamic_notify, null);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.ivType = (ImageView) convertView.findViewById(R.id.iv_type);
			holder.contentInfo = (TextView) convertView
					.findViewById(R.id.tv_info);
			holder.teacher = (TextView) convertView
					.findViewById(R.id.tv_teacher);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.ivMark = (ImageView) convertView.findViewById(R.id.iv_mark);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.title.setText(mList.get(position).title);
		// Only an exact match picks the emergency icon; null or any other value gets the ordinary
		// one. Calling equals on the literal means a null keys causes no exception.
		if ("紧急通知".equals(mList.get(position).keys))
			holder.ivType.setImageResource(R.drawable.ic_emergency);
		else
			holder.ivType.setImageResource(R.drawable.ic_ordinary);
		holder.time.setText(mList.get(position).time);
		holder.teacher.setText(mList.get(position).publisher);
		holder.contentInfo.setText(mList.get(position).content);
		// The marker shows while isRead is false. Both branches set visibility, so a recycled row
		// never keeps the previous entry's state.
		if (!mList.get(position).isRead)
			holder.ivMark.setVisibility(View.VISIBLE);
		else
			holder.ivMark.setVisibility(View.GONE);

		// Even positions (0, 2, 4…) get the lighter color and odd ones the darker. The color is
		// set on every bind because a recycled view may come from the other parity.
		if (position % 2 == 0) {
			convertView.setBackgroundColor(Color.parseColor("#ecf5fd"));
		} else {
			convertView.setBackgroundColor(Color.parseColor("#dcedfc"));
		}

		return convertView;
	}

	/**
	 * Views looked up once per inflated row and reused through the row's tag.
	 */
	static class ViewHolder {
		public TextView title;
		public ImageView ivType;
		public TextView time;
		public TextView contentInfo;
		public TextView teacher;
		public ImageView ivMark;
	}

}

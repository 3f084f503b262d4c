/*
 * Sticky-header timetable over Curriculum entries. Each header shows the weekday, the date and a
 * today marker when that date is the current day. Each body row lists morning and afternoon
 * courses, with each comma-separated course on its own line. getHeaderId returns the position, so
 * every row stands under its own header.
 */
package com.normero.parent.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.normero.android.devlib.adapter.BaseListAdapter;
import com.normero.android.devlib.widget.headerlistview.StickyListHeadersAdapter;
import com.normero.parent.R;
import com.normero.parent.model.Curriculum;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 课表
 * 
 */
public class CurriculumAdapter extends BaseListAdapter<Curriculum> implements
		StickyListHeadersAdapter {

	public CurriculumAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = mContext.getLayoutInflater().inflate(
					R.layout.item_curriculum_header, parent, false);
			holder.dayOfWeekView = (TextView) convertView
					.findViewById(R.id.dayOfWeek);
			holder.dateView = (TextView) convertView.findViewById(R.id.date);
			holder.todayView = (ImageView) convertView.findViewById(R.id.today);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}

		holder.dayOfWeekView.setText(mList.get(position).dayOfWeek);
		holder.dateView.setText(mList.get(position).dateTime);

		// The day-only pattern, applied to the current time by format and then parse, drops the
		// time of day, so today and dateTime compare equal only on the same calendar day.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

		Date todayDate;
		try {
			todayDate = sdf.parse(sdf.format(new Date()));
			Date dateTime = sdf.parse(mList.get(position).dateTime);

			if (dateTime.compareTo(todayDate) == 0)
				holder.todayView.setVisibility(View.VISIBLE);
			else
				holder.todayView.setVisibility(View.GONE);
		} catch (ParseException e) {
			// A dateTime that does not match the pattern hides the marker instead of leaving a
			// recycled header's state.
			e.printStackTrace();
			holder.todayView.setVisibility(View.GONE);
		}

		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// Returning the position gives every row a distinct id, so no two rows are grouped under
		// one header.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mContext.getLayoutInflater().inflate(
					R.layout.item_curriculum_body, parent, false);
			holder.morningClassView = (TextView) convertView
					.findViewById(R.id.morning_class);
			holder.afternoonClassView = (TextView) convertView
					.findViewById(R.id.afternoon_class);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both the ASCII comma and the full-width comma become line breaks, then trim drops
		// leading and trailing whitespace; for example, "A,B，C" becomes "A\nB\nC". A null course
		// sets empty text, clearing a recycled row.
		holder.morningClassView.setText(mList.get(position).monringCourse != null ? mList
				.get(position).monringCourse.replaceAll(",", "\n")
				.replaceAll("，", "\n").trim() : "");
		holder.afternoonClassView
				.setText(mList.get(position).afternoonCourse != null ? mList
						.get(position).afternoonCourse.replaceAll(",", "\n")
						.replaceAll("，", "\n").trim() : "");

		return convertView;
	}

	class HeaderViewHolder {
		TextView dayOfWeekView;
		TextView dateView;
		ImageView todayView;
	}

	/**
	 * Body views cached in the row's tag for reuse on recycling.
	 */
	class ViewHolder {
		TextView morningClassView;
		TextView afternoonClassView;
	}
}

/*
 * Feeds a sticky-header list of FoodMenu entries. Item rows show a dish title, description and a
 * picture loaded with Picasso. Header views show the entry's weekday text and date, plus a today
 * marker when that date equals the current day. getHeaderId groups rows by one character of
 * dayOfWeek, so rows sharing it share a header.
 */
package com.normero.parent.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.normero.android.devlib.adapter.BaseListAdapter;
import com.normero.android.devlib.utils.StringUtils;
import com.normero.android.devlib.widget.headerlistview.StickyListHeadersAdapter;
import com.normero.parent.R;
import com.normero.parent.model.FoodMenu;
import com.normero.parent.config.Urls;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 食谱
 * 
 */
public class CookBookAdapter extends BaseListAdapter<FoodMenu> implements
		StickyListHeadersAdapter {

	public CookBookAdapter(Activity context) {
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

		// Formatting and then parsing the current time with this day-only pattern strips the time
		// of day, leaving today's local midnight. Compared with a parsed date, that also has no
		// time part, the two are equal only on the same calendar day.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

		Date todayDate;
		// todayView shows only when dateTime is non-empty and parses with the same pattern.
		holder.todayView.setVisibility(View.GONE);
		try {
			todayDate = sdf.parse(sdf.format(new Date()));

			if (!StringUtils.isEmpty(mList.get(position).dateTime)) {
				Date dateTime = sdf.parse(mList.get(position).dateTime);
				// compareTo returns 0 only for the identical instant, which two midnights share
				// exactly when the dates match.
				if (dateTime != null && dateTime.compareTo(todayDate) == 0)
					holder.todayView.setVisibility(View.VISIBLE);
				else
					holder.todayView.setVisibility(View.GONE);
			}
		} catch (ParseException e) {
			// An unparseable dateTime lands here with the marker still hidden from before the try.
			e.printStackTrace();
		}

		return convertView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mContext.getLayoutInflater().inflate(
					R.layout.item_cook_book, parent, false);
			holder.cookPic = (ImageView) convertView
					.findViewById(R.id.cookPic);
			holder.cookTitle = (TextView) convertView
					.findViewById(R.id.cookTitle);
			holder.cookContent = (TextView) convertView
					.findViewById(R.id.cookContent);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.cookTitle.setText(mList.get(position).foodTitle);
		holder.cookContent.setText(mList.get(position).foodContent);
		
		// Loads header plus relative path, shows the default drawable while loading, and lets
		// fit() resize the image to the view's measured size; Picasso defers the request until the
		// view has been laid out.
		if (!StringUtils.isEmpty(mList.get(position).picUrl)) {
			Picasso.with(mContext).load(Urls.RESOURCE_URL_HEADER+mList.get(position).picUrl)
					.placeholder(R.drawable.bg_xdefault).fit()
					.into(holder.cookPic);
		} else {
			// Cancels any pending load left from an earlier binding of this recycled view, which
			// could otherwise replace the default drawable when it finished.
			Picasso.with(mContext).cancelRequest(holder.cookPic);
			holder.cookPic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.bg_xdefault));

		}
		return convertView;
	}

	class HeaderViewHolder {
		TextView dayOfWeekView;
		TextView dateView;
		ImageView todayView;
	}

	class ViewHolder {
		ImageView cookPic;
		TextView cookTitle;
		TextView cookContent;
	}

	@Override
	public long getHeaderId(int position) {
		// The id is the char code at index 2 of dayOfWeek. For the text "abc" the id is 'c', that
		// is 99. The string must have at least three characters or charAt throws
		// StringIndexOutOfBoundsException.
		return mList.get(position).dayOfWeek.charAt(2);
	}
}

/*
 * Shows one month as a grid, colors each day that has sign-in records, and lists a colored day's
 * records below the grid when it is tapped. onCreateView reads the student id and the current
 * month's records from the arguments and draws that month. The prev and next buttons move the
 * shared month field, redraw it without marks and request that month from the server. showMonth
 * rebuilds signedDays, the title, the grid and the record list from scratch each time, and onClick
 * reads signedDays back through each marked cell's tag.
 */
package com.normero.parent.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normero.android.devlib.volley.JSONPostRequest;
import com.normero.parent.R;
import com.normero.parent.config.Urls;
import com.normero.parent.model.Signin;
import com.normero.parent.model.SigninDetail;
import com.normero.parent.model.SigninResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 签到日历: 按月显示, 有签到记录的日子标出, 点击标出的日子在日历下列出当天的签到记录;
 * 上月/下月按InfoCenterActivity同样的请求加载该月记录.
 * 参数: "SIGNED_DAYS" 本月的签到记录(ArrayList&lt;Signin&gt;), "STU_ID" 学生id
 */
public class CalendarView extends Fragment implements View.OnClickListener {

	/**
	 * The header labels start on Sunday, matching the offset that showMonth computes.
	 */
	private static final String[] WEEK_DAYS = { "日", "一", "二", "三", "四", "五", "六" };
	private static final int COLOR_SIGNED = 0xFF8FD16F;
	private static final int COLOR_SELECTED = 0xFFFF9F45;

	/** 显示的月份, 日为1 */
	private final Calendar month = Calendar.getInstance();
	/** 本月日 -> 当天的签到记录 */
	private final SparseArray<List<SigninDetail>> signedDays = new SparseArray<List<SigninDetail>>();
	/** 日期有2014-06-05和2014-2-1两种形式 */
	private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-M-d", Locale.CHINA);
	/**
	 * Formats the shown month for the request's time parameter and for checking that an answer
	 * still matches the shown month; June 2014 becomes 2014-06.
	 */
	private final SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
	private String stuId;
	private TextView title;
	private LinearLayout days;
	private LinearLayout records;
	/**
	 * The cell now shown in the selected color; showMonth resets it to null because it throws
	 * those cells away.
	 */
	private View selectedDay;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_calendar, container, false);
		title = (TextView) view.findViewById(R.id.calendar_title);
		days = (LinearLayout) view.findViewById(R.id.calendar_days);
		records = (LinearLayout) view.findViewById(R.id.calendar_records);
		view.findViewById(R.id.calendar_prev).setOnClickListener(this);
		view.findViewById(R.id.calendar_next).setOnClickListener(this);

		stuId = getArguments().getString("STU_ID");
		ArrayList<Signin> signed = getArguments().getParcelableArrayList("SIGNED_DAYS");
		// Moved to the first of the current month so that DAY_OF_WEEK gives the weekday the grid
		// starts on.
		month.setTimeInMillis(System.currentTimeMillis());
		month.set(Calendar.DAY_OF_MONTH, 1);
		showMonth(signed);
		return view;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.calendar_prev || v.getId() == R.id.calendar_next) {
			// Adding to MONTH carries over into the year, so going back from January 2015 gives
			// December 2014; the day stays 1.
			month.add(Calendar.MONTH, v.getId() == R.id.calendar_prev ? -1 : 1);
			// Clears the old marks at once, so the previous month's days never show against the
			// new month while the answer is awaited.
			showMonth(null);
			loadMonth();
			return;
		}
		// 标出的日子: 列出当天的记录
		if (selectedDay != null) {
			// Only marked cells get this listener, so the previously selected cell goes back to
			// the signed color.
			selectedDay.setBackgroundColor(COLOR_SIGNED);
		}
		selectedDay = v;
		v.setBackgroundColor(COLOR_SELECTED);
		records.removeAllViews();
		// The tag is the day of the month set in showMonth, and only days that have a list get a
		// tag, so this lookup finds a list.
		for (SigninDetail detail : signedDays.get((Integer) v.getTag())) {
			View item = LayoutInflater.from(v.getContext()).inflate(R.layout.calendar_record_item, records, false);
			((TextView) item.findViewById(R.id.calendar_record_time)).setText(detail.signTime);
			((TextView) item.findViewById(R.id.calendar_record_state)).setText(detail.signState);
			records.addView(item);
		}
	}

	/**
	 * 请求显示月份的签到记录并标出
	 */
	private void loadMonth() {
		// Captured before the request so that the answer can be compared with the month shown when
		// it arrives.
		final String time = monthFormat.format(month.getTime());
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("stuId", stuId);
		params.put("time", time);
		JSONPostRequest<SigninResult> request = new JSONPostRequest<SigninResult>();
		request.setOnLoadCompleteListener(new JSONPostRequest.OnLoadCompleteListener<SigninResult>() {

			@Override
			public void onLoadComplete(SigninResult response) {
				// 期间又翻了月份的, 不再显示
				if (response != null && "true".equals(response.success)
						&& time.equals(monthFormat.format(month.getTime()))) {
					// The answer's records replace the marks; showMonth drops any entry that lies
					// outside this month.
					showMonth(response.message);
				}
			}
		});
		request.startLoad(getActivity(), null, Urls.API_SIGN_IN, SigninResult.class, params);
	}

	/**
	 * 画出显示的月份, 标出signed中属于该月的日子
	 */
	private void showMonth(List<Signin> signed) {
		signedDays.clear();
		if (signed != null) {
			for (Signin signin : signed) {
				Calendar day = parseDay(signin.day);
				// Records with an unreadable day, with no details, or with a day in another month
				// are skipped.
				if (day == null || signin.signdates == null || day.get(Calendar.YEAR) != month.get(Calendar.YEAR)
						|| day.get(Calendar.MONTH) != month.get(Calendar.MONTH)) {
					continue;
				}
				int dayOfMonth = day.get(Calendar.DAY_OF_MONTH);
				// Several records for the same day are merged into one list.
				if (signedDays.get(dayOfMonth) == null) {
					signedDays.put(dayOfMonth, new ArrayList<SigninDetail>());
				}
				signedDays.get(dayOfMonth).addAll(signin.signdates);
			}
		}
		// MONTH counts from zero, so June shows as 6.
		title.setText(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月");
		records.removeAllViews();
		selectedDay = null;
		days.removeAllViews();

		LinearLayout row = addRow();
		for (String weekDay : WEEK_DAYS) {
			addCell(row, weekDay);
		}
		// 周日为一周的第一天
		int offset = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		// For example, a 30-day month that starts on a Wednesday gives an offset of 3 (4 minus 1),
		// so day 1 falls in the fourth column.
		int count = month.getActualMaximum(Calendar.DAY_OF_MONTH);
		// The loop runs past the last day until the row is full: with offset 3 and 30 days it
		// stops at i 35, giving five rows of seven cells with the last two empty.
		for (int i = 0; i < offset + count || i % 7 != 0; i++) {
			if (i % 7 == 0) {
				row = addRow();
			}
			// Cells before day 1 and after the last day get a number that is too small or too
			// large, and are left blank.
			int day = i - offset + 1;
			boolean inMonth = day >= 1 && day <= count;
			TextView cell = addCell(row, inMonth ? String.valueOf(day) : "");
			if (inMonth && signedDays.get(day) != null) {
				cell.setBackgroundColor(COLOR_SIGNED);
				cell.setTag(day);
				cell.setOnClickListener(this);
			}
		}
	}

	private Calendar parseDay(String day) {
		try {
			Calendar calendar = Calendar.getInstance();
			// dayFormat parses both 2014-06-05 and 2014-2-1; text it cannot parse throws
			// ParseException, which gives null.
			calendar.setTime(dayFormat.parse(day));
			return calendar;
		} catch (ParseException e) {
			return null;
		}
	}

	private LinearLayout addRow() {
		LinearLayout row = new LinearLayout(days.getContext());
		days.addView(row);
		return row;
	}

	private TextView addCell(LinearLayout row, String text) {
		// Converts 8 dp to pixels, so density 2 gives 16 px.
		int padding = (int) (8 * days.getResources().getDisplayMetrics().density);
		TextView cell = new TextView(days.getContext());
		cell.setGravity(Gravity.CENTER);
		cell.setPadding(0, padding, 0, padding);
		cell.setText(text);
		// Zero width with weight 1 gives each of the seven cells in a row the same width.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		params.setMargins(2, 2, 2, 2);
		row.addView(cell, params);
		return cell;
	}
}

/*
 * Reads the cookbook and curriculum screens as text, one string per drawn row, and compares them
 * with the week the portal serves. Days are named from this week's Monday, so the expected headers
 * follow the calendar of the run, and only today's header carries the mark.
 */
package com.normero.parent.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.normero.parent.AppTest;
import com.normero.parent.R;

import org.junit.Test;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class WeekTest extends AppTest {

	/** The rows of the screen's sticky list as drawn: "星期一 DATE" (and " 今天" when marked) before each day, then the day's rows. */
	private static List<String> rows(Activity screen, int id) {
		ListView inner = (ListView) ((ViewGroup) screen.findViewById(id)).getChildAt(0);
		waitFor(() -> inner.getAdapter() != null);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < inner.getAdapter().getCount(); i++) {
			// Each row is built fresh from the adapter, so rows out of sight are read too. A row
			// with more than one child starts a new day with its header.
			ViewGroup row = (ViewGroup) inner.getAdapter().getView(i, null, inner);
			if (row.getChildCount() > 1) {
				View header = row.getChildAt(0);
				out.add(line(header) + (header.findViewById(R.id.today).getVisibility() == View.VISIBLE ? " 今天" : ""));
			}
			out.add(line(row.getChildAt(row.getChildCount() - 1)));
		}
		return out;
	}

	private static String line(View view) {
		return texts(view).trim().replace('\n', ' ');
	}

	/** The header of this week's day (0 Monday). */
	private static String day(int index) {
		// with(MONDAY) stays in the ISO week, so on a Sunday it goes back six days and index 6 is
		// today.
		LocalDate date = LocalDate.now().with(DayOfWeek.MONDAY).plusDays(index);
		return "星期" + "一二三四五六日".charAt(index) + " " + date + (date.equals(LocalDate.now()) ? " 今天" : "");
	}

	@Test
	public void cookbookShowsTheWeeksMenusUnderDaysWithTodayMarked() {
		signedIn();
		List<String> rows = rows(fromHome(4), R.id.cookBooklist);
		assertEquals(List.of(day(0), "牛奶面包 牛奶、全麦面包、鸡蛋", "番茄牛腩饭 米饭、番茄牛腩、清炒菠菜", "水果 苹果、香蕉", day(1), "小米粥 小米粥、包子"),
				rows.subList(0, 6));
		List<String> days = new ArrayList<>();
		for (String row : rows) {
			if (row.startsWith("星期")) days.add(row);
		}
		assertEquals(List.of(day(0), day(1), day(2), day(3), day(4), day(5), day(6)), days);
		// There are seven day headers and nineteen menu rows. The Sunday header being third from
		// the end means Sunday has two menu rows.
		assertEquals(7 + 19, rows.size());
		assertEquals(day(6), rows.get(rows.size() - 3));
	}

	@Test
	public void curriculumShowsTheChildsClassesUnderDays() {
		signedIn();
		// The curriculum has only Monday to Friday, one row each, with its four classes joined by
		// spaces once line breaks are replaced.
		assertEquals(List.of(day(0), "语言 数学 美术 户外", day(1), "科学 音乐 体育 阅读", day(2), "数学 英语 手工 户外",
				day(3), "语言 社会 舞蹈 游戏", day(4), "科学 美术 体育 分享"), rows(fromHome(5), R.id.list));
	}
}

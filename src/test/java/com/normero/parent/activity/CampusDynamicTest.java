package com.normero.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.normero.android.devlib.widget.pagelist.RefreshLoadMoreListView;
import com.normero.parent.AppTest;
import com.normero.parent.R;

import org.junit.Test;


public class CampusDynamicTest extends AppTest {

	/** The screen as home opens it with the seed's unread sections (2 notices, 2 activities), its first notices shown. */
	static CampusDynamicBakActivity campus() {
		return shown(start(CampusDynamicBakActivity.class, sections("1", "3")));
	}

	/** Waits until the list shows rows (its first page loads by itself). */
	static <T extends Activity> T shown(T screen) {
		waitFor(() -> rows(screen) > 0);
		return screen;
	}

	/** Switches to the tab and waits for its first page. */
	static void tab(Activity screen, int id) {
		click(screen, id);
		shown(screen);
	}

	static RefreshLoadMoreListView list(Activity screen) {
		return (RefreshLoadMoreListView) screen.findViewById(R.id.lv_content);
	}

	/** Data rows, without the refresh header and the load-more footer. */
	static int rows(Activity screen) {
		return list(screen).getCount() - 2;
	}

	/** The texts of a list row (row 0 is the refresh header, the last the load-more footer). */
	static String row(Activity screen, int row) {
		return texts(view(screen, row));
	}

	static boolean unread(Activity screen, int row) {
		return view(screen, row).findViewById(R.id.iv_mark).getVisibility() == View.VISIBLE;
	}

	private static View view(Activity screen, int row) {
		ListAdapter adapter = list(screen).getAdapter();
		return adapter.getView(row, null, list(screen));
	}

	/** Taps the row and starts the screen it opens. */
	static Activity open(Activity screen, int row) {
		list(screen).performItemClick(null, row, row);
		return follow(screen);
	}

	/** What the badge on the view shows, "" when hidden. */
	static String badge(View target) {
		View badge = ((ViewGroup) target.getParent()).getChildAt(1);
		return badge.getVisibility() == View.VISIBLE ? ((TextView) badge).getText().toString() : "";
	}

	/** Scrolls the list as a finger would, down (dy > 0) to the footer or up to the top. */
	private static void scroll(Activity screen, int dy) {
		for (int i = 0; i < 20; i++) {
			list(screen).scrollListBy(dy);
		}
		idle();
	}

	/** Pulls the list down from the top and lets go: the refresh starts. */
	private static void drag(Activity screen) {
		long t = SystemClock.uptimeMillis();
		int[][] moves = { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, 0 }, { MotionEvent.ACTION_MOVE, 400 },
				{ MotionEvent.ACTION_UP, 400 } };
		for (int[] m : moves) {
			list(screen).dispatchTouchEvent(MotionEvent.obtain(t, t, m[0], 10, m[1], 0));
		}
		assertEquals("正在刷新...\n", row(screen, 0));
	}

	/** Pulls the list down from the top and lets go, then waits until the refresh is done. */
	private static void pull(Activity screen) {
		drag(screen);
		waitFor(() -> row(screen, 0).equals("下拉刷新\n"));
	}

	/** Starts a load-more of notices and a refresh of activities, each switching tab while under way. */
	private static void switchWhileLoading(Activity screen) {
		for (int i = 0; i < 20; i++) {
			list(screen).scrollListBy(200);
		}
		assertTrue(loading());
		click(screen, R.id.tab_rb_register);
		waitFor(() -> !loading() && rows(screen) > 0);
		assertEquals(6, rows(screen));
		assertTrue(row(screen, 1).startsWith("亲子手工日"));
		scroll(screen, 200);
		waitFor(() -> rows(screen) == 7 && !loading());
		assertTrue(row(screen, 7).startsWith("户外拓展"));

		scroll(screen, -200);
		drag(screen);
		click(screen, R.id.tab_rb_news);
		waitFor(() -> !loading() && rows(screen) > 0);
		assertEquals(6, rows(screen));
		assertTrue(row(screen, 1).startsWith("我园获评市级示范幼儿园"));
	}

	@Test
	public void answersOfTheLastTabStayOutOfTheNext() {
		signedIn();
		switchWhileLoading(campus());
		switchWhileLoading(shown(start(CampusDynamicActivity.class)));
	}

	@Test
	public void showsBannerTabsAndTheirFirstPages() {
		signedIn();
		CampusDynamicBakActivity screen = campus();
		ViewPager banner = (ViewPager) ((ViewGroup) screen.findViewById(R.id.auto_indicate_view)).getChildAt(0);
		waitFor(() -> banner.getAdapter() != null);
		assertEquals(3, banner.getAdapter().getCount());
		assertEquals("2", badge(screen.findViewById(R.id.tab_rb_notify)));
		assertEquals("2", badge(screen.findViewById(R.id.tab_rb_register)));
		assertEquals(6, rows(screen));
		assertTrue(row(screen, 1).startsWith("明天因暴雨停课一天\n气象台发布暴雨预警"));
		assertTrue(unread(screen, 1) && unread(screen, 2) && !unread(screen, 3));
		tab(screen, R.id.tab_rb_register);
		assertTrue(row(screen, 1).startsWith("亲子手工日\n和孩子一起做风筝。"));
		assertTrue(unread(screen, 2) && !unread(screen, 3));
		tab(screen, R.id.tab_rb_news);
		assertEquals(6, rows(screen));
		assertTrue(row(screen, 1).startsWith("我园获评市级示范幼儿园"));

		click(screen, R.id.tab_rb_about);
		Intent about = shadowOf(screen).getNextStartedActivity();
		assertEquals(AboutOurActivity.class.getName(), about.getComponent().getClassName());
		shadowOf(screen).receiveResult(about, Activity.RESULT_CANCELED, null);
		shown(screen);
		assertTrue(row(screen, 1).startsWith("明天因暴雨停课一天"));
	}

	@Test
	public void radioScreenShowsEachTab() {
		signedIn();
		CampusDynamicActivity screen = shown(start(CampusDynamicActivity.class));
		assertTrue(row(screen, 1).startsWith("明天因暴雨停课一天"));
		tab(screen, R.id.tab_rb_register);
		assertTrue(row(screen, 1).startsWith("亲子手工日"));
		assertTrue(open(screen, 1) instanceof CampusActionInfoActivity);
		tab(screen, R.id.tab_rb_news);
		assertTrue(row(screen, 1).startsWith("我园获评市级示范幼儿园"));
		assertTrue(open(screen, 1) instanceof CampusNewsInfoActivity);
		click(screen, R.id.tab_rb_about);
		Intent about = shadowOf(screen).getNextStartedActivity();
		assertEquals(AboutOurActivity.class.getName(), about.getComponent().getClassName());
		shadowOf(screen).receiveResult(about, Activity.RESULT_CANCELED, null);
		assertTrue(((RadioButton) screen.findViewById(R.id.tab_rb_notify)).isChecked());
	}

	@Test
	public void openingAnUnreadItemReportsItRead() {
		signedIn();
		CampusDynamicActivity other = shown(start(CampusDynamicActivity.class));
		CampusDynamicBakActivity screen = campus();
		assertTrue(open(screen, 1) instanceof NotifyInfoActivity);
		waitFor(() -> badge(screen.findViewById(R.id.tab_rb_notify)).equals("1"));
		assertFalse(unread(screen, 1));
		// The portal has it read: the other screen, loaded before, sees it on refresh.
		assertTrue(unread(other, 1));
		pull(other);
		assertFalse(unread(other, 1));
		assertTrue(unread(other, 2));

		tab(screen, R.id.tab_rb_register);
		assertTrue(open(screen, 2) instanceof CampusActionInfoActivity);
		waitFor(() -> badge(screen.findViewById(R.id.tab_rb_register)).equals("1"));
		assertTrue(unread(screen, 1));
		assertFalse(unread(screen, 2));
	}

	@Test
	public void pagesUntilTheLastPage() {
		signedIn();
		CampusDynamicBakActivity screen = campus();
		assertEquals(6, rows(screen));
		assertEquals("正在加载...\n", row(screen, 7)); // the footer, while there is more
		scroll(screen, 200);
		waitFor(() -> rows(screen) == 7);
		assertTrue(row(screen, 7).startsWith("假期安全提醒"));
		assertEquals("", row(screen, 8));
		// The end: no further load, and a refresh merges the first page without doubles.
		scroll(screen, 200);
		scroll(screen, -200);
		pull(screen);
		assertEquals(7, rows(screen));
		assertTrue(row(screen, 1).startsWith("明天因暴雨停课一天"));
		assertTrue(row(screen, 7).startsWith("假期安全提醒"));
		assertEquals("", row(screen, 8));
	}
}

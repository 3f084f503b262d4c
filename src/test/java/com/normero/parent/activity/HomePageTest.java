/*
 * Checks the home screen's nine-entry menu: which screen each entry starts, the SUB_SECTIONS list
 * it passes, and its unread badges. home() builds MainActivity with two children in "all_user",
 * skips the update check and waits until any badge shows. tap() clicks an entry and takes the
 * intent it started, and broadcast() sends ACTION_REFRESH_BADGE with a type and a subtype. Badges
 * are read through CampusDynamicTest.badge on each entry's menu_icon and joined into one
 * comma-separated string, so a whole row of counts is compared at once.
 */
package com.normero.parent.activity;

import static com.normero.parent.activity.CampusDynamicTest.badge;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.normero.parent.AppTest;
import com.normero.parent.R;
import com.normero.parent.config.Constants.BadgeType;
import com.normero.parent.config.Constants;
import com.normero.parent.model.FamilyChildList;
import com.normero.parent.model.Section;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

public class HomePageTest extends AppTest {

	/**
	 * The controller is kept so a test can pause and resume the same home screen.
	 */
	private ActivityController<MainActivity> home;

	/** MainActivity as LoginActivity opens it; waits for the home tab's unread badges. */
	private MainActivity home() {
		signedIn();
		config().setBoolean("isFromSwitch", true); // no update check here
		ArrayList<FamilyChildList> children = new ArrayList<>();
		for (String[] c : new String[][] { { "1001", "王小明" }, { "1002", "王小红" } }) {
			FamilyChildList child = new FamilyChildList();
			child.user_id = c[0];
			child.realname = c[1];
			children.add(child);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		home = Robolectric.buildActivity(MainActivity.class, intent.putParcelableArrayListExtra("all_user", children)).setup();
		// Eight commas with nothing between them means all nine badges are still hidden; the wait
		// ends once any count has arrived.
		waitFor(() -> !badges().equals(",,,,,,,,"));
		return home.get();
	}

	private ViewGroup menu() {
		return (ViewGroup) home.get().findViewById(R.id.gl_menu);
	}

	/** The nine entries' badges, joined with commas ("" for a hidden one). */
	private String badges() {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < menu().getChildCount(); i++) {
			out.append(i > 0 ? "," : "").append(badge(menu().getChildAt(i).findViewById(R.id.menu_icon)));
		}
		return out.toString();
	}

	/** Taps the entry; the intent it starts. */
	private Intent tap(int entry) {
		menu().getChildAt(entry).performClick();
		// getNextStartedActivity takes the intent off the queue, so each tap checks only the
		// screen it started itself.
		return shadowOf(home.get()).getNextStartedActivity();
	}

	/** The intent's SUB_SECTIONS, as "type=count " each. */
	private static String sections(Intent next) {
		StringBuilder out = new StringBuilder();
		for (Section s : next.<Section>getParcelableArrayListExtra("SUB_SECTIONS")) {
			// For example, sections 1 and 3 with two unread each give "1=2 3=2 ".
			out.append(s.contentType).append('=').append(s.count).append(' ');
		}
		return out.toString();
	}

	private void broadcast(int type, int subType) {
		home.get().sendBroadcast(new Intent(Constants.ACTION_REFRESH_BADGE).putExtra("TYPE", type).putExtra("SUB_TYPE", subType));
		idle();
	}

	@Test
	public void showsTheChildAndOpensEveryEntry() {
		MainActivity main = home();
		assertEquals("王小明", text(main, R.id.tv_home_name));
		assertEquals("阳光幼儿园", text(main, R.id.tv_home_school));
		Class<?>[] screens = { CampusDynamicBakActivity.class, LatestNewsBakActivity.class, ParentChildTaskActivity.class,
				SelectTeacherActivity.class, CookBookActivity.class, CurriculumActivity.class, ElectronicCardActivity.class,
				InfoCenterActivity.class, NursingServiceActivity.class };
		// The last five entries carry no sections, so their strings are empty.
		String[] sections = { "1=2 3=2 ", "4=2 6=2 ", "2=2 ", "5=1 ", "", "", "", "", "" };
		assertEquals(screens.length, menu().getChildCount());
		for (int i = 0; i < screens.length; i++) {
			Intent next = tap(i);
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			assertEquals(screens[i].getSimpleName(), sections[i], sections(next));
		}
	}

	@Test
	public void badgesCountUnreadAndFallAsItemsAreRead() {
		home();
		// Sums of the sections: notices + activities, records + comments, tasks, messages.
		assertEquals("4,4,2,1,,,,,", badges());
		CampusDynamicBakActivity campus = CampusDynamicTest.shown(start(CampusDynamicBakActivity.class, tap(0)));
		assertEquals("2", badge(campus.findViewById(R.id.tab_rb_notify)));
		CampusDynamicTest.open(campus, 1);
		// Opening the first unread notice lowers entry 0 from 4 to 3 once the read is reported.
		waitFor(() -> badges().equals("3,4,2,1,,,,,"));

		// The drops follow the subtype: activities take entry 0 from 3 to 2, comments take entry 1
		// from 4 to 2, and growth records then take it to 1.
		broadcast(BadgeType.SCHOOLDYNAMIC, BadgeType.ACTIVITIES);
		assertEquals("2,4,2,1,,,,,", badges());
		broadcast(BadgeType.BABYDYNAMIC, BadgeType.COMMENTS);
		assertEquals("2,2,2,1,,,,,", badges());
		broadcast(BadgeType.BABYDYNAMIC, BadgeType.GROTHRECORD);
		assertEquals("2,1,2,1,,,,,", badges());
		broadcast(BadgeType.TASK, 0);
		assertEquals("2,1,1,1,,,,,", badges());
		broadcast(BadgeType.MSG, 0);
		broadcast(BadgeType.MSG, 0);
		// After two MSG broadcasts, the single unread message leaves that badge hidden.
		assertEquals("2,1,1,,,,,,", badges());
		assertEquals("1=1 3=1 ", sections(tap(0)));
		// The intents carry the lowered counts: comments are at 0 and records at 1.
		assertEquals("4=1 6=0 ", sections(tap(1)));

		// Back on home the counts come from the portal again, which has the notice read.
		home.pause().resume();
		// The counts from the broadcasts are not kept: only the notice read on the portal lowers
		// entry 0 after the reload.
		waitFor(() -> badges().equals("3,4,2,1,,,,,"));
	}
}

/*
 * Checks the detail screens opened from the campus screen: a notice, an activity with sign-up,
 * news items and the about page, with each screen's call pop-up. It uses CampusDynamicTest's
 * helpers to open the campus screen, choose a tab and open a row, and waits for each detail
 * request before reading its text views. Sign-up state is kept by the portal, so a second sign-up
 * from an older detail screen is refused there.
 */
package com.normero.parent.activity;

import static com.normero.parent.activity.CampusDynamicTest.campus;
import static com.normero.parent.activity.CampusDynamicTest.list;
import static com.normero.parent.activity.CampusDynamicTest.open;
import static com.normero.parent.activity.CampusDynamicTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.normero.parent.AppTest;
import com.normero.parent.R;
import com.normero.parent.model.NotifyInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CampusDetailTest extends AppTest {

	/** Taps call on the screen and checks the pop-up it opens: name, number, and call starts the dialler. */
	private static void call(Activity screen, String linker, String number) {
		// follow() builds the screen the tap started. The dial intent must be ACTION_CALL on a
		// tel: URI of the shown number, and cancel must finish the pop-up.
		click(screen, R.id.btn_call_me);
		Activity call = follow(screen);
		assertTrue(call instanceof CallTeacherActivity);
		assertEquals(linker, text(call, R.id.tv_call_teacher));
		assertEquals(number, text(call, R.id.tv_call_number));
		click(call, R.id.btn_call);
		Intent dial = shadowOf(call).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:" + number, dial.getDataString());
		click(call, R.id.btn_cancel);
		assertTrue(call.isFinishing());
	}

	/** The detail of the activity on that row of the campus screen's activities tab, once loaded. */
	private static Activity activity(Activity campus, int row) {
		Activity detail = open(campus, row);
		// The start-time view stays empty until the details answer arrives, so non-empty text
		// marks the screen as loaded.
		waitFor(() -> !text(detail, R.id.tv_start_time).isEmpty());
		return detail;
	}

	@Test
	public void noticeDetailAndCall() {
		signedIn();
		Activity notice = open(campus(), 2);
		assertTrue(notice instanceof NotifyInfoActivity);
		assertEquals("本周五家长会", text(notice, R.id.tv_action_info_title));
		assertEquals("园办", text(notice, R.id.tv_teacher));
		// Only the time at the end of the text is compared.
		assertTrue(text(notice, R.id.tv_time).endsWith(" 10:00"));
		assertEquals("本周五下午四点在各班教室召开家长会。", text(notice, R.id.tv_info_content));
		assertEquals("李老师", text(notice, R.id.tv_contactor_name));
		call(notice, "李老师", "13900001111");
	}

	@Test
	public void activityDetailAndSignUp() {
		signedIn();
		CampusDynamicBakActivity campus = campus();
		tab(campus, R.id.tab_rb_register);
		Activity detail = activity(campus, 1);
		assertEquals("亲子手工日", text(detail, R.id.tv_action_info_title));
		assertEquals("家长和孩子一起制作风筝，作品将在大厅展出。", text(detail, R.id.tv_info_content));
		assertTrue(text(detail, R.id.tv_end_time).endsWith(" 18:00:00"));
		assertEquals("赵小雨", text(detail, R.id.tv_applyyed_name));
		click(detail, R.id.btn_more);
		Activity register = follow(detail);
		assertTrue(register instanceof ActionRegisterActivity);
		// A successful sign-up shows the toast and finishes the form, and a freshly loaded detail
		// lists the new child after the earlier entrant.
		click(register, R.id.btn_sure);
		waitForToast("报名成功...");
		assertTrue(register.isFinishing());
		assertEquals("赵小雨,王小明", text(activity(campus, 1), R.id.tv_applyyed_name));
		// The first detail still lists the child as not entered: the portal refuses a second sign-up.
		click(detail, R.id.btn_more);
		Activity again = follow(detail);
		click(again, R.id.btn_sure);
		waitForToast("宝贝已报名，不能重复报名");
		assertFalse(again.isFinishing());
		call(detail, "李老师", "13900001111");
	}

	@Test
	public void signUpRefusedWhenNotOpenOverOrEntered() {
		signedIn();
		CampusDynamicBakActivity campus = campus();
		tab(campus, R.id.tab_rb_register);
		// Rows 2 to 4 are an activity not open for sign-up, one already over and one already
		// entered. refusals[row - 2] maps row 2 to index 0, and each refusal is a toast with no
		// screen started.
		String[] refusals = { "此活动暂不能报名！", "此活动已结束，不能报名！", "宝贝已报名！" };
		for (int row = 2; row <= 4; row++) {
			Activity detail = activity(campus, row);
			click(detail, R.id.btn_more);
			assertEquals(refusals[row - 2], toast());
			assertNull(shadowOf(detail).getNextStartedActivity());
		}
	}

	@Test
	public void callAndSignUpWaitForTheActivityDetails() {
		signedIn();
		CampusDynamicBakActivity campus = campus();
		tab(campus, R.id.tab_rb_register);
		// A null view at position 1 opens the first activity row and sends its read report.
		list(campus).performItemClick(null, 1, 1);
		// Its read report is answered here, not in a later test.
		waitFor(() -> ((NotifyInfo) list(campus).getItemAtPosition(1)).isRead);
		// Created only: its details request is still under way.
		Activity detail = Robolectric.buildActivity(CampusActionInfoActivity.class, shadowOf(campus).getNextStartedActivity()).create().get();
		assertEquals("", text(detail, R.id.tv_start_time));
		detail.findViewById(R.id.btn_call_me).performClick();
		detail.findViewById(R.id.btn_more).performClick();
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void newsDetail() {
		signedIn();
		CampusDynamicBakActivity campus = campus();
		tab(campus, R.id.tab_rb_news);
		Activity news = open(campus, 1);
		assertTrue(news instanceof CampusNewsInfoActivity);
		assertEquals("我园获评市级示范幼儿园", text(news, R.id.tv_action_info_title));
		assertEquals("园办", text(news, R.id.tv_teacher));
		assertEquals("经过评审，我园获评市级示范幼儿园。", text(news, R.id.tv_info_content));
		assertEquals(View.VISIBLE, news.findViewById(R.id.iv_picture).getVisibility());
		// Row 3 is a news item without a picture, so its image view is GONE rather than empty.
		Activity noPicture = open(campus, 3);
		assertEquals("新图书室开放", text(noPicture, R.id.tv_action_info_title));
		assertEquals(View.GONE, noPicture.findViewById(R.id.iv_picture).getVisibility());
	}

	@Test
	public void aboutUs() {
		signedIn();
		CampusDynamicBakActivity campus = campus();
		click(campus, R.id.tab_rb_about);
		Activity about = follow(campus);
		waitFor(() -> !text(about, R.id.tv_info_title).isEmpty());
		assertEquals("阳光幼儿园", text(about, R.id.tv_info_title));
		assertTrue(text(about, R.id.tv_info_content).startsWith("阳光幼儿园创办于2008年"));
		// The picture area's first child is a ViewPager whose adapter must hold three pictures.
		ViewPager pictures = (ViewPager) ((ViewGroup) about.findViewById(R.id.iv_picture)).getChildAt(0);
		assertEquals(3, pictures.getAdapter().getCount());
		call(about, "周园长", "02888886666");
	}
}

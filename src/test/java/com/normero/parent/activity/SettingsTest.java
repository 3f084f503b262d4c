/*
 * Covers the settings tab and its screens. Each row opens its own screen. Switching to the other
 * child restarts the main screen with that child's details, and the new screen still lists both
 * children. Password changes are checked field by field before the portal checks the old password,
 * and the saved new one then signs in. Feedback must not be empty. The first test reuses
 * MainTabsTest.mainScreen, which signs in as the seed family.
 */
package com.normero.parent.activity;

import static com.normero.parent.activity.MainTabsTest.mainScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListView;

import com.normero.parent.AppTest;
import com.normero.parent.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;

public class SettingsTest extends AppTest {

	@Test
	public void rowsOpenTheirScreensAndSwitchingChildRestartsMain() {
		// true marks the start as coming from a switch, which skips the update check.
		MainActivity main = mainScreen(true);
		click(main, R.id.tab_settings);
		int[] rows = { R.id.tv_change_pass, R.id.tv_feedback, R.id.tv_about };
		Class<?>[] screens = { ChangePassWordActivity.class, FeedBackActivity.class, AboutOurActivity.class };
		// Each row is matched by index to the screen it must start.
		for (int i = 0; i < rows.length; i++) {
			click(main, rows[i]);
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}

		click(main, R.id.tv_switch_user);
		Activity switchUser = follow(main);
		ListView children = switchUser.findViewById(R.id.lv_switch_user);
		assertEquals("王小明\n王小红\n", texts(children));
		children.performItemClick(children.getChildAt(0), 0, 0);
		// Picking the child already signed in only shows a toast.
		assertEquals("您已经是该用户了...", toast());
		children.performItemClick(children.getChildAt(1), 1, 1);
		// Picking the other child asks for confirmation; the positive button starts the switch.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(switchUser).peekNextStartedActivity() != null);
		assertTrue(main.isFinishing());
		assertTrue(switchUser.isFinishing());
		assertEquals("1002", config().getString("stuId", ""));
		Activity next = follow(switchUser);
		assertTrue(next instanceof MainActivity);
		// The home card shows the new child's times (the seed child 1002 signs in on weekdays).
		boolean weekday = LocalDate.now().getDayOfWeek().getValue() < 6;
		assertEquals("今日入园：" + (weekday ? "08:20:00" : ""), text(next, R.id.tv_sign_in));
		assertEquals("今日离园：" + (weekday ? "16:30:00" : ""), text(next, R.id.tv_sign_out));
		click(next, R.id.tab_settings);
		assertEquals("王小红", text(next, R.id.tv_settings_name));
		// The new main screen passes the family on: its switch screen lists both children again.
		click(next, R.id.tv_switch_user);
		assertEquals("王小明\n王小红\n", texts(follow(next).findViewById(R.id.lv_switch_user)));
	}

	/**
	 * The helper fills the old, new and confirm fields in order, then submits.
	 */
	private static void change(Activity screen, String old, String next, String again) {
		type(screen, R.id.et_old_pas, old);
		type(screen, R.id.et_new_pas, next);
		type(screen, R.id.et_sure_newPas, again);
		click(screen, R.id.btn_sure);
	}

	@Test
	public void changePasswordChecksItsFieldsAndTheOldOne() {
		signedIn();
		ChangePassWordActivity screen = start(ChangePassWordActivity.class);
		change(screen, "", "xyz789", "xyz789");
		assertEquals("旧密码为空", toast());
		change(screen, "abc123", "", "xyz789");
		assertEquals("新密码为空", toast());
		change(screen, "abc123", "xyz789", "");
		assertEquals("确认新密码为空", toast());
		change(screen, "abc123", "xyz789", "xyz788");
		assertEquals("两次输入的密码不一致", toast());
		// The field checks pass, so only the portal can reject the old password, and the toast is
		// awaited.
		change(screen, "abc124", "xyz789", "xyz789");
		waitForToast("原密码错误");
		change(screen, "abc123", "xyz789", "xyz789");
		waitForToast("密码修改成功");
		// Success stores the new password where the login screen reads it.
		assertEquals("xyz789", config().getString("pass", ""));

		LoginActivity login = start(LoginActivity.class);
		assertEquals("xyz789", text(login, R.id.et_password));
		click(login, R.id.btn_login);
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void feedbackNeedsTextThenIsSent() {
		signedIn();
		FeedBackActivity screen = start(FeedBackActivity.class);
		click(screen, R.id.btn_more);
		assertEquals("反馈内容为空", toast());
		type(screen, R.id.et_feedback, "希望增加请假功能");
		// The text has 8 characters, so 292 remain of a 300-character limit.
		assertEquals("您还可以输入292个字", text(screen, R.id.tv_remaining_words));
		click(screen, R.id.btn_more);
		waitForToast("感谢您的反馈");
		// A successful send closes the screen.
		assertTrue(screen.isFinishing());
	}
}

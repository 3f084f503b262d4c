/*
 * Drives sign-in through the test portal. The splash screen hands the saved account and password
 * to the login screen. A correct sign-in opens the main screen with the family's children and
 * stores the first child's details in config. Each bad input is answered by a toast. The private
 * login helper starts a fresh LoginActivity, fills both fields and presses the button, so every
 * case in the validation test runs on a new screen.
 */
package com.normero.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.normero.parent.AppTest;
import com.normero.parent.R;
import com.normero.parent.model.FamilyChildList;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;

public class LoginTest extends AppTest {

	private LoginActivity login(String account, String password) {
		LoginActivity screen = start(LoginActivity.class);
		type(screen, R.id.et_userName, account);
		type(screen, R.id.et_password, password);
		click(screen, R.id.btn_login);
		return screen;
	}

	@Test
	public void splashOpensLoginWithTheLastAccount() {
		config().setString("account", "13800138000");
		config().setString("pass", "abc123");
		WelComeActivity splash = start(WelComeActivity.class);
		// The splash screen moves on only after a delay, so the main looper is advanced three
		// seconds before its next screen is looked for.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Activity next = follow(splash);
		assertTrue(next instanceof LoginActivity);
		assertTrue(splash.isFinishing());
		assertEquals("13800138000", text(next, R.id.et_userName));
		assertEquals("abc123", text(next, R.id.et_password));
	}

	@Test
	public void loginOpensMainWithTheFamilysChildren() {
		LoginActivity screen = login("13800138000", "abc123");
		// The main screen is started only when the portal's answer arrives, so the test polls
		// instead of reading it at once.
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent main = shadowOf(screen).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		ArrayList<FamilyChildList> children = main.getParcelableArrayListExtra("all_user");
		assertEquals(2, children.size());
		assertEquals("1001", config().getString("stuId", ""));
		assertEquals("王小明", config().getString("realname", ""));
		assertEquals("阳光幼儿园", config().getString("organize_name", ""));
	}

	@Test
	public void loginChecksAccountAndPassword() {
		login("", "abc123");
		assertEquals("账号为空！", toast());
		// Ten digits, one short of the eleven-digit seed account, so it fails the account check
		// before the password is looked at.
		login("1380013800", "abc123");
		assertEquals("账号错误！", toast());
		login("13800138000", "");
		assertEquals("密码为空！", toast());
		// Five characters against a six-character minimum.
		login("13800138000", "abc12");
		assertEquals("密码少于6位！", toast());
		// Letters a to u make 21 characters, one over the 20 allowed.
		login("13800138000", "abcdefghijklmnopqrstu");
		assertEquals("密码多于20位！", toast());
		LoginActivity wrong = login("13800138000", "abc124");
		// Unlike the checks above, this one needs the portal's reply, so the toast is awaited
		// rather than read at once.
		waitForToast("账号或密码错误");
		assertEquals(null, shadowOf(wrong).getNextStartedActivity());
	}
}

package com.normero.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.normero.android.devlib.utils.ExitDoubleClick;
import com.normero.parent.AppTest;
import com.normero.parent.R;
import com.normero.parent.fragment.HomePageFragment;
import com.normero.parent.fragment.NursingClassFragment;
import com.normero.parent.fragment.NursingMateFragment;
import com.normero.parent.fragment.SettingsFragment;

import org.junit.Test;

import java.lang.reflect.Field;
import java.security.Permission;

public class MainTabsTest extends AppTest {

	/** Signs in as the seed family and opens the main screen with what LoginActivity hands it (no update check after a switch). */
	static MainActivity mainScreen(boolean fromSwitch) {
		config().setBoolean("isFromSwitch", fromSwitch);
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.et_userName, "13800138000");
		type(login, R.id.et_password, "abc123");
		click(login, R.id.btn_login);
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		return start(MainActivity.class, shadowOf(login).getNextStartedActivity());
	}

	private static Fragment shown(MainActivity main) {
		Fragment visible = null;
		for (Fragment f : main.fragments) {
			if (f.isVisible()) {
				assertEquals("one tab at a time", null, visible);
				visible = f;
			}
		}
		return visible;
	}

	@Test
	public void tabsShowTheirPagesAndBackTwiceLeaves() throws Exception {
		MainActivity main = mainScreen(true);
		assertTrue(shown(main) instanceof HomePageFragment);
		click(main, R.id.tab_nursing_pal);
		assertTrue(shown(main) instanceof NursingMateFragment);
		click(main, R.id.tab_settings);
		assertTrue(shown(main) instanceof SettingsFragment);
		assertTrue(texts(shown(main).getView()).contains("王小明"));
		click(main, R.id.tab_nursing_class);
		WebView web = ((NursingClassFragment) shown(main)).webView;
		assertEquals(portal.url(), shadowOf(web).getLastLoadedUrl());

		// The page, then a link followed in it (the shadow loads nothing, so history is told); back goes back in it.
		shadowOf(web).pushEntryToHistory(portal.url());
		shadowOf(web).pushEntryToHistory(portal.url() + "/pal/61");
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(portal.url(), web.getOriginalUrl());
		assertFalse(main.isFinishing());

		// The exit singleton keeps the first screen it was given (static state): start from none, leave none.
		Field exit = ExitDoubleClick.class.getDeclaredField("exit");
		exit.setAccessible(true);
		exit.set(null, null);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出", toast());
		assertFalse(main.isFinishing());
		// The second press calls System.exit(0): a security manager turns that into an exception for this test only.
		int[] status = { -1 };
		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit");
			}
		});
		try {
			main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			fail("the app did not ask to exit");
		} catch (SecurityException e) {
			assertEquals(0, status[0]);
		} finally {
			System.setSecurityManager(old);
			exit.set(null, null);
		}
		assertTrue(main.isFinishing());
	}
}

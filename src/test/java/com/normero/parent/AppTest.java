package com.normero.parent;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.normero.android.GlobalApplication;
import com.normero.android.devlib.common.config.IConfig;
import com.normero.parent.activity.MainActivity;
import com.normero.parent.model.Section;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import portal.PortalServer;

/**
 * Base of the tests: one stand-in portal for the test JVM, started before any app class reads Urls and
 * restarted from its seed before each test; helpers to sign in, start screens and wait for answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected static PortalServer portal;

	@BeforeClass
	public static void startPortal() {
		if (portal == null) {
			portal = PortalServer.start(0);
			System.setProperty("portal.url", portal.url());
		}
	}

	@Before
	public void freshPortal() {
		int port = portal.port();
		portal.stop();
		portal = PortalServer.start(port);
	}

	@After
	public void idleAfter() {
		idle();
	}

	protected static IConfig config() {
		return ((GlobalApplication) RuntimeEnvironment.getApplication()).getPreferenceConfig();
	}

	/** What LoginActivity stores for the seed family with its first child, 王小明. */
	protected static void signedIn() {
		IConfig c = config();
		c.setString("schid", "1");
		c.setString("stuId", "1001");
		c.setString("user_id", "9001");
		c.setString("account", "13800138000");
		c.setString("pass", "abc123");
		c.setString("realname", "王小明");
		c.setString("organize_name", "阳光幼儿园");
		c.setString("photo_url", "/res/blue.png");
		c.setString("LOCAL_PROTRAIT_PATH", "/res/blue.png");
		c.setInt("sex", 1);
	}

	protected static <T extends Activity> T start(Class<T> screen) {
		return start(screen, (Bundle) null);
	}

	protected static <T extends Activity> T start(Class<T> screen, Bundle extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		if (extras != null) {
			intent.putExtras(extras);
		}
		return start(screen, intent);
	}

	protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		idle();
		return controller.get();
	}

	/** Taps the home menu's entry (0 campus ... 8 service), as the user does, and opens what it starts. */
	protected static Activity fromHome(int entry) {
		config().setBoolean("isFromSwitch", true);
		MainActivity main = start(MainActivity.class);
		((ViewGroup) main.findViewById(R.id.gl_menu)).getChildAt(entry).performClick();
		return follow(main);
	}

	/** The "SUB_SECTIONS" extra as home gives it: two unread items of each content type. */
	protected static Bundle sections(String... types) {
		ArrayList<Section> sections = new ArrayList<Section>();
		for (String type : types) {
			Section s = new Section();
			s.contentType = type;
			s.count = "2";
			sections.add(s);
		}
		Bundle extras = new Bundle();
		extras.putParcelableArrayList("SUB_SECTIONS", sections);
		return extras;
	}

	/** Starts the screen the activity asked for last, as the system would. */
	@SuppressWarnings("unchecked")
	protected static Activity follow(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			fail("no screen was started");
		}
		try {
			return start((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main looper run until the condition holds (answers arrive on other threads). */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Whether a request's progress dialog shows, that is, an answer is still awaited. */
	protected static boolean loading() {
		return ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for a toast with this text. */
	protected static void waitForToast(String text) {
		waitFor(() -> text.equals(toast()));
	}

	protected static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		idle();
	}

	protected static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	protected static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Every visible text on the view's tree, joined with newlines. */
	protected static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}

/*
 * Opens the app's launcher screen under Robolectric with the portal served on this machine, and
 * prints the visible text of the screen shown after the splash. The portal starts once before the
 * test, and its URL reaches the app through the portal.url system property before any activity is
 * built. The launcher activity is found from the package's MAIN/LAUNCHER intent. If it starts
 * another activity within five seconds of looper time, that activity is built and printed instead.
 */
package com.normero.parent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import portal.PortalServer;

/**
 * Starts the app as its host does: the stand-in portal on this machine, then the manifest's launcher
 * activity under Robolectric; lets the splash pass and prints the screen that then shows.
 * Run with: mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@BeforeClass
	public static void startPortal() {
		// Port 0 lets the server take any free port; the URL it reports, with the real port, is
		// what gets published.
		System.setProperty("portal.url", PortalServer.start(0).url());
	}

	@Test
	public void start() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The first activity matching MAIN and LAUNCHER within this package is taken as the entry
		// screen.
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launch, 0).get(0);
		Activity screen = Robolectric.buildActivity(activityClass(launcher.activityInfo.name), launch).setup().get();
		// Five seconds of main-looper time lets delayed posts, such as a splash timer, run; the
		// activity they start is then read from the shadow.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Intent next = shadowOf(screen).getNextStartedActivity();
		if (next != null) {
			screen = Robolectric.buildActivity(activityClass(next.getComponent().getClassName()), next).setup().get();
		}
		StringBuilder out = new StringBuilder("Screen: " + screen.getClass().getName() + "\n");
		texts(screen.getWindow().getDecorView(), out);
		System.out.print(out);
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(String name) {
		try {
			// The manifest gives the class name; a name that does not load ends the run with
			// IllegalStateException.
			return (Class<? extends Activity>) Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Walks the view tree depth first and skips any view that is not VISIBLE, children included.
	 * Each TextView with non-empty text, buttons included since Button extends TextView, is
	 * printed as "  Button: OK".
	 */
	private static void texts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append("  ").append(view.getClass().getSimpleName()).append(": ").append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}

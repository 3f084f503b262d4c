/*
 * Checks the update flow against the portal's version answer. At start the app offers a newer
 * version in a dialog, and accepting it downloads the package and starts the installer on it. When
 * the installed version is current, only a check from the settings tab shows a toast, while the
 * start-up check stays silent.
 */
package com.normero.parent.activity;

import static com.normero.parent.activity.MainTabsTest.mainScreen;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.normero.parent.AppTest;
import com.normero.parent.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import portal.PortalServer;

public class UpdateTest extends AppTest {

	private static AlertDialog offer() {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The version code the app reads from its package (the manifest says 1, the portal offers 2). */
	private static void installedVersion(int code) {
		// Robolectric's package manager holds the package info the app reads, so setting its
		// versionCode decides whether the offered version 2 counts as new.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = code;
	}

	@Test
	public void startOffersTheNewVersionAndHandsItToTheInstaller() throws Exception {
		mainScreen(false);
		AlertDialog dialog = offer();
		assertEquals("发现新版本 1.1", shadowOf(dialog).getTitle());
		assertEquals("新增宝贝动态视频播放，修复已知问题。", shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		try (InputStream apk = PortalServer.class.getResourceAsStream("/portal/res/parent-1.1.apk")) {
			// The installer's data is a file path, and its bytes must equal the package the portal
			// serves at /res/parent-1.1.apk, so the download is complete.
			assertArrayEquals(apk.readAllBytes(), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		}
	}

	@Test
	public void onlyTheCheckByHandSaysTheAppIsCurrent() throws Exception {
		installedVersion(2);
		int toasts = ShadowToast.shownToastCount();
		MainActivity main = mainScreen(false);
		click(main, R.id.tab_settings);
		click(main, R.id.tv_check_update);
		waitForToast("已是最新版本");
		// The short sleep and idle give a late toast from the start-up check time to show, so the
		// count below would catch it.
		Thread.sleep(300);
		idle();
		assertEquals("login's toast and the hand check's only", toasts + 2, ShadowToast.shownToastCount());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Back at version 1, the same hand check now finds version 2 newer and opens the offer
		// dialog instead of a toast.
		installedVersion(1);
		click(main, R.id.tv_check_update);
		assertEquals("发现新版本 1.1", shadowOf(offer()).getTitle());
	}
}

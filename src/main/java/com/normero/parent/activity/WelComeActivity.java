/*
 * Splash screen that shows one welcome image, then opens LoginActivity, with the screen fixed to
 * portrait.
 */
package com.normero.parent.activity;

import android.content.pm.ActivityInfo;

import com.normero.android.devlib.ui.activity.SplashActivity;
import com.normero.parent.R;

import java.util.List;

public class WelComeActivity extends SplashActivity {

	

	@Override
	protected Class<?> nextActivity() {
		// The splash always leads to the login screen.
		return LoginActivity.class;
	}

	@Override
	protected void setIntroResources(List<IntroImgResource> lstIntroImgs) {
		IntroImgResource introImg = new IntroImgResource(
				R.drawable.welcome, 2000, 0.3f, true);
		// This is the only entry added to the intro list.
		lstIntroImgs.add(introImg);
	}

	@Override
	public void setmOrientation(int mOrientation) {
		// Ignores the argument and always asks for portrait.
		super.setmOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

}

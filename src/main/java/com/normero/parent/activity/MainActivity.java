/*
 * Hosts four tab fragments switched by a RadioGroup through FragmentTabAdapter. It tracks the
 * selected tab so that key presses can be routed to it. On creation it registers with AppManager
 * and reads the preference config. It checks for updates unless the "isFromSwitch" flag is set.
 * The back key either steps back inside the nursing class web view or clears that flag and passes
 * to ExitDoubleClick.
 */
package com.normero.parent.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;

import com.normero.android.GlobalApplication;
import com.normero.android.devlib.common.config.IConfig;
import com.normero.android.devlib.common.upgrade.AppUpdateService;
import com.normero.android.devlib.ui.activity.BaseFragmentActivity;
import com.normero.android.devlib.utils.AppManager;
import com.normero.android.devlib.utils.ExitDoubleClick;
import com.normero.parent.R;
import com.normero.parent.adapter.FragmentTabAdapter;
import com.normero.parent.fragment.HomePageFragment;
import com.normero.parent.fragment.NursingClassFragment;
import com.normero.parent.fragment.NursingMateFragment;
import com.normero.parent.fragment.SettingsFragment;
import com.normero.parent.model.FamilyChildList;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseFragmentActivity {

	public List<Fragment> fragments = new ArrayList<Fragment>(); // 界面的集合

	/**
	 * An index into fragments, kept in step with the tab that is checked; it starts at 0, the home
	 * page.
	 */
	private int checkPosition = 0;

	private RadioGroup rgs;
	private IConfig config;
	private ArrayList<FamilyChildList> userList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Android window API requires this before setContentView, so it must stay ahead of
		// that call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_main);
		AppManager.getAppManager().addActivity(this);
		GlobalApplication global = (GlobalApplication) getApplicationContext();
		config = global.getPreferenceConfig();
		// When "isFromSwitch" is true the update check is skipped; the back key sets it to false
		// again.
		if(!config.getBoolean("isFromSwitch", false)){
			AppUpdateService.checkUpdate(this, false);
		}
		
		init();
	}

	private void init() {
		SettingsFragment settingsFragment = new SettingsFragment();
		// SettingsFragment receives this activity's intent extras, which include the "all_user"
		// list sent from LoginActivity.
		settingsFragment.setArguments(this.getIntent().getExtras());
		// The order added here sets each tab's index and must match the checkPosition values set
		// in the listener below.
		fragments.add(new HomePageFragment());
		fragments.add(new NursingMateFragment());
		fragments.add(new NursingClassFragment());
		fragments.add(settingsFragment);
		rgs = (RadioGroup) this.findViewById(R.id.tabs_rg);

		FragmentTabAdapter tabAdapter = new FragmentTabAdapter(this, fragments,
				R.id.tab_content, rgs);
		tabAdapter
				.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {

					@Override
					public void OnRgsExtraCheckedChanged(RadioGroup radioGroup,
							int checkedId, int index) {
						// The position comes from the checked button id; an id not listed here
						// leaves checkPosition unchanged.
						switch (checkedId) {
						case R.id.tab_home_page:
							checkPosition = 0;
							break;
						case R.id.tab_nursing_pal:
							checkPosition = 1;
							break;
						case R.id.tab_nursing_class:
							checkPosition = 2;
							break;
						case R.id.tab_settings:
							checkPosition = 3;
							break;
						}
					}

				});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// In order to communicate with the fragment.
		Fragment fg = fragments.get(checkPosition);
		boolean isDef = true;
		// While the nursing class web view can go back, every key, not only back, is passed to
		// that fragment and its result is returned.
		if (fg instanceof NursingClassFragment&& ((NursingClassFragment) fg).webView.canGoBack()) {
			isDef = ((NursingClassFragment) fg).onKeyDown(keyCode, event);
		} else if(keyCode == KeyEvent.KEYCODE_BACK) {
			// Clears the flag so that the next onCreate runs the update check again.
			config.setBoolean("isFromSwitch", false);
			ExitDoubleClick.getInstance(this).doDoubleClick(2000, null);
			// Returns false rather than calling the superclass, so the default back handling is
			// not run here.
			isDef = false;
		}else {
			isDef = super.onKeyDown(keyCode, event);
		}

		return isDef;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

}

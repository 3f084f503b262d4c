/*
 * Builds the settings screen: shows the signed-in child's portrait, background picture and name
 * from the preference config, and sends each of five menu rows to its screen or to an update
 * check. onCreateView inflates the layout into the view field before init runs, since init looks
 * up every widget through it. All clicks come back to onClick, which tells the rows apart by view
 * id.
 */
package com.normero.parent.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.normero.android.GlobalApplication;
import com.normero.android.devlib.common.config.IConfig;
import com.normero.android.devlib.common.upgrade.AppUpdateService;
import com.normero.parent.R;
import com.normero.parent.activity.AboutOurActivity;
import com.normero.parent.activity.ChangePassWordActivity;
import com.normero.parent.activity.FeedBackActivity;
import com.normero.parent.activity.SwitchUserActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 说明：设置。Its arguments are MainActivity's extras, which hold "all_user" for SwitchUserActivity.
 */
public class SettingsFragment extends Fragment implements View.OnClickListener {

    /**
     * Root of the inflated layout; set in onCreateView and read by init.
     */
    private View view;

    public SettingsFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_settings, container, false);
        init();
        return view;
    }

    private void init() {
        // The values are read once, when the view is created, so a later change shows only after
        // the view is built again.
        IConfig config = ((GlobalApplication) getActivity().getApplicationContext())
                .getPreferenceConfig();

        // Both pictures are paths on the portal, stored at login and at a child switch.
        ImageLoader.getInstance().displayImage(HomePageFragment.portalUrl(config.getString("photo_url", "")),
                (ImageView) view.findViewById(R.id.iv_settings_portrait), HomePageFragment.PORTRAIT_OPTIONS);
        // Unlike the portrait, which uses the shared PORTRAIT_OPTIONS, the background is loaded
        // without display options.
        ImageLoader.getInstance().displayImage(HomePageFragment.portalUrl(config.getString("ground_url", "")),
                (ImageView) view.findViewById(R.id.iv_settings_ground));
        ((TextView) view.findViewById(R.id.tv_settings_name)).setText(config.getString("realname", ""));

        // All five rows share this fragment as their listener, so any row added here also needs a
        // case in onClick.
        view.findViewById(R.id.tv_switch_user).setOnClickListener(this);
        view.findViewById(R.id.tv_change_pass).setOnClickListener(this);
        view.findViewById(R.id.tv_feedback).setOnClickListener(this);
        view.findViewById(R.id.tv_about).setOnClickListener(this);
        view.findViewById(R.id.tv_check_update).setOnClickListener(this);
    }

    /**
     * The transition is set right after startActivity, so every row that opens a screen slides it
     * in the same way.
     */
    private void open(Intent intent) {
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_switch_user:
                // Only this row forwards the fragment's arguments, so SwitchUserActivity receives
                // the extras that were given to the fragment.
                open(new Intent(getActivity(), SwitchUserActivity.class).putExtras(getArguments()));
                break;
            case R.id.tv_change_pass:
                open(new Intent(getActivity(), ChangePassWordActivity.class));
                break;
            case R.id.tv_feedback:
                open(new Intent(getActivity(), FeedBackActivity.class));
                break;
            case R.id.tv_about:
                open(new Intent(getActivity(), AboutOurActivity.class));
                break;
            case R.id.tv_check_update:
                // The update check opens no screen here, so it goes around open and its
                // transition.
                AppUpdateService.checkUpdate(getActivity(), true);
                break;
            default:
                break;
        }
    }

}

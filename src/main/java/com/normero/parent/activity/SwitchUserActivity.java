/*
 * Lists the child accounts passed in by the caller and switches the logged-in child on request.
 * initView reads the list from the "all_user" extra, gives the entry matching the stored stuId the
 * locally saved portrait path, and binds the list to the view. Picking another child asks for
 * confirmation, then posts familyId and stuId to the switch endpoint. completeListener writes the
 * returned login data into the shared preference config, closes MainActivity, starts a new one
 * with the returned account list and finishes this screen. Picking the current child only shows a
 * message.
 */
package com.normero.parent.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.normero.android.GlobalApplication;
import com.normero.android.devlib.common.config.IConfig;
import com.normero.android.devlib.ui.activity.BaseActivity;
import com.normero.android.devlib.utils.AppManager;
import com.normero.android.devlib.utils.LogUtil;
import com.normero.android.devlib.utils.StringUtils;
import com.normero.android.devlib.volley.JSONPostRequest;
import com.normero.parent.R;
import com.normero.parent.adapter.SwitchUserListAdapter;
import com.normero.parent.model.FamilyChildList;
import com.normero.parent.model.LoginMessage;
import com.normero.parent.model.LoginResult;
import com.normero.parent.widget.NavibarBack;
import com.normero.parent.config.Urls;

import java.util.ArrayList;
import java.util.HashMap;

public class SwitchUserActivity extends BaseActivity {

	private ArrayList<FamilyChildList> userList ;
	private SwitchUserListAdapter listAdapter;
	/**
	 * Child picked last; set on item click and read later by the dialog's confirm button.
	 */
	private FamilyChildList userMsg;

	/**
	 * Preference store shared with the app; it holds the session keys, such as stuId and user_id,
	 * that this screen reads and rewrites.
	 */
	private IConfig config;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_switch_user);
		initView();
	}

	private void initView() {
		config = ((GlobalApplication) getApplicationContext())
				.getPreferenceConfig();
		new NavibarBack(me).setTitle("切换用户");
		// getExtras() must not be null: the caller has to pass "all_user".
		userList = getIntent().getExtras().getParcelableArrayList("all_user");

		// Only the entry of the child now logged in gets the locally stored portrait path; the
		// others keep the value they arrived with.
		for(int i = 0; i < userList.size(); i++){
			if(userList.get(i).user_id.equals(config.getString("stuId", ""))){
				userList.get(i).stu_headphoto = config.getString("LOCAL_PROTRAIT_PATH", "");
			}
		}
		
		ListView lvSwitchUser = (ListView) findViewById(R.id.lv_switch_user);
		listAdapter = new SwitchUserListAdapter(me);
		listAdapter.setList(userList);
		lvSwitchUser.setAdapter(listAdapter);
		lvSwitchUser.setOnItemClickListener(listener);
	}

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// getItemAtPosition reads through the adapter, so the row's FamilyChildList is
			// returned.
			userMsg = (FamilyChildList) parent.getItemAtPosition(position);
			if (!userMsg.user_id
					.equals(config.getString("stuId", ""))) {

				AlertDialog.Builder builder = new AlertDialog.Builder(SwitchUserActivity.this);
				builder.setTitle("切换用户");
				builder.setMessage("你是否要切换用户？");
				// Not cancelable, so the dialog closes only through one of its two buttons.
				builder.setCancelable(false);
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								HashMap<String, String> param = new HashMap<String, String>();
								// familyId comes from the stored user_id key, stuId from the
								// picked child.
								param.put("familyId", config.getString("user_id",
										""));
								param.put("stuId", userMsg.user_id);

								LogUtil.info("SwitchUser---->" + param);
								JSONPostRequest<LoginResult> switchReq = new JSONPostRequest<LoginResult>();
								switchReq.setOnLoadCompleteListener(completeListener);
								// Besides the URL, result class and parameters, a loading message
								// is passed; the result arrives in completeListener.
								switchReq.startLoad(me, "正在切换用户...",
										Urls.API_SWITCH_USER, LoginResult.class,
										param);
							}
						});

				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});

				builder.create().show();
			} else {
				showMessage("您已经是该用户了...");
			}
		}
	};

	private JSONPostRequest.OnLoadCompleteListener<LoginResult> completeListener = new JSONPostRequest.OnLoadCompleteListener<LoginResult>() {
		@Override
		public void onLoadComplete(LoginResult response) {
			// A null response leaves the config and the screen unchanged.
			if (response != null) {
				config.setBoolean("isFromSwitch", true);
				
				LoginMessage loginfo = response.message;
				config.setString("schid", loginfo.schid);

				config.setString("stuId", loginfo.stuid);
				config.setString("user_id", loginfo.user_id);
				config.setString("linkphone", loginfo.linkphone);
				config.setString("photo_url",
						loginfo.stu_headphoto);
				config.setString("ground_url",
						loginfo.user_img_url);

				config.setString("realname", loginfo.realname);
				config.setString("organize_name", loginfo.organize_name);
				config.setString("SIGN_IN_TIME", loginfo.signIntime);
				config.setString("SIGN_OUT_TIME", loginfo.signOuttime);
				
				
				// The server's head photo is also stored as the local portrait path, so the next
				// list built by initView shows it for the new child.
				config.setString("LOCAL_PROTRAIT_PATH",
						loginfo.stu_headphoto);
				// sex is written only when the response has a non-empty value: the male value maps
				// to 1, any other to 0, and an empty value keeps the previous setting.
				if(!StringUtils.isEmpty(loginfo.sex)){
					if(loginfo.sex.equals("男")){
						config.setInt("sex", 1);
					} else {
						config.setInt("sex", 0);
					}
				}
				
				
				// The old MainActivity is closed before the new one starts, and the new one gets
				// the account list from the response.
				AppManager.getAppManager().finishActivity(MainActivity.class);
				Bundle bd = new Bundle();
				bd.putParcelableArrayList("all_user", loginfo.allusers);
				startActivity(MainActivity.class, bd);
				finish();
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}

/*
 * Shows a login form pre-filled with the account and password stored in the preference config, and
 * posts them to the login API when the button is pressed. A tap goes through onClick, then
 * validata, which checks the fields and copies them into userName and password, then doLogin,
 * which sends the request with this activity as the result listener. onLoadComplete then writes
 * the returned profile and the same userName and password back to the config. It passes the
 * returned user list on to MainActivity.
 */
package com.normero.parent.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.normero.android.GlobalApplication;
import com.normero.android.devlib.common.config.IConfig;
import com.normero.android.devlib.ui.activity.BaseActivity;
import com.normero.android.devlib.utils.StringUtils;
import com.normero.android.devlib.utils.ToastUtil;
import com.normero.android.devlib.volley.JSONPostRequest;
import com.normero.parent.R;
import com.normero.parent.model.LoginMessage;
import com.normero.parent.model.LoginResult;
import com.normero.parent.config.Urls;

import java.util.HashMap;

/**
 * 登录界面
 * 
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,JSONPostRequest.OnLoadCompleteListener<LoginResult> {

	private EditText etUserName, etPassWord;
	/**
	 * Set only by validata and read later by doLogin and onLoadComplete, so validation must run
	 * before any request is sent.
	 */
	private String userName, password;
	private Button btnLogin;
	private IConfig config;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
	}

	private void initView() {
		etUserName = (EditText) findViewById(R.id.et_userName);
		etPassWord = (EditText) findViewById(R.id.et_password);
		btnLogin = (Button) findViewById(R.id.btn_login);
		
		GlobalApplication global = (GlobalApplication) getApplicationContext();
		config = global.getPreferenceConfig();
		
		// The keys "account" and "pass" are the ones onLoadComplete writes after a successful
		// login, so a later launch shows the last accepted credentials; with nothing saved, the
		// fields are left empty.
		etUserName.setText(config.getString("account", ""));
		etPassWord.setText(config.getString("pass", ""));
		btnLogin.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			// The request is sent only when every field check passes; otherwise the toast from
			// validata is the only feedback.
			if (validata()) {
				doLogin();
			}
			break;
		}
	}

	private void doLogin() {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("account", userName);
		param.put("pass", password);
		// stuId is always sent empty from this screen.
		param.put("stuId", "");

		JSONPostRequest<LoginResult> loginReq = new JSONPostRequest<LoginResult>();
		loginReq.setOnLoadCompleteListener(this);
		// The server reply is parsed as LoginResult and passed to onLoadComplete, because this
		// activity registered itself as the listener just above.
		loginReq.startLoad(this, "正在登录...",Urls.API_LOGIN, LoginResult.class, param);
	}

	/**
	 * Runs the checks in order and shows the toast for the first one that fails, returning true
	 * only when none fail.
	 */
	private boolean validata() {
		userName = String.valueOf(etUserName.getText());
		password = String.valueOf(etPassWord.getText());
		if (StringUtils.isEmpty(userName)) {
			ToastUtil.showShortMessage(me, "账号为空！");
		} else if (userName.length() != 11) {
			ToastUtil.showShortMessage(me, "账号错误！");
		} else if (StringUtils.isEmpty(password)) {
			ToastUtil.showShortMessage(me, "密码为空！");
		} else if (password.length() < 6) {
			ToastUtil.showShortMessage(me, "密码少于6位！");
		} else if (password.length() > 20) {
			ToastUtil.showShortMessage(me, "密码多于20位！");
		} else {
			return true;
		}

		return false;
	}

	@Override
	public void onLoadComplete(LoginResult response) {

		if (response != null) {
			// The success flag is compared as the text "true"; any other value shows the server's
			// msg text instead.
			if (response.success.equals("true")) {
				showMessage("登录成功");
				// 保存用户登录信息，他的孩子信息和用户的实名制信息
				LoginMessage loginfo = response.message;
				config.setString("schid", loginfo.schid);
				config.setString("stuId", loginfo.stuid);
				config.setString("user_id", loginfo.user_id);
				config.setString("linkphone", loginfo.linkphone);
				// The credentials stored here are the ones that passed validata, not values from
				// the reply.
				config.setString("account", userName);
				config.setString("pass", password);
				config.setString("photo_url", loginfo.stu_headphoto);
				config.setString("ground_url", loginfo.user_img_url);
				config.setString("realname", loginfo.realname);
				config.setString("organize_name", loginfo.organize_name);
				// The same student head photo value is also stored under photo_url above.
				config.setString("LOCAL_PROTRAIT_PATH", loginfo.stu_headphoto);
				config.setString("SIGN_IN_TIME", loginfo.signIntime);
				config.setString("SIGN_OUT_TIME", loginfo.signOuttime);
				// "男" stores 1 and any other non-empty value stores 0; an empty sex leaves any
				// earlier "sex" value unchanged.
				if (!StringUtils.isEmpty(loginfo.sex)) {
					if (loginfo.sex.equals("男")) {
						config.setInt("sex", 1);
					} else {
						config.setInt("sex", 0);
					}
				}
				Bundle bd = new Bundle();
				bd.putParcelableArrayList("all_user", loginfo.allusers);
				// The full user list goes in the bundle under "all_user", and MainActivity hands
				// its intent extras on to SettingsFragment.
				startActivity(MainActivity.class, bd);
				defaultFinish();
			} else {
				ToastUtil.showShortMessage(me, response.msg);
			}
		} else {
			showMessage("登录失败");
		}

	}

}

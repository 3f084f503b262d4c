/*
 * Dialog-style screen that confirms signing the current student up for an activity. initView reads
 * the student id from the preference config and the activity id from the actiId extra, then points
 * both buttons at onClick. Confirm posts both ids to the sign-up API; cancel just finishes the
 * screen.
 */
package com.normero.parent.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.normero.android.GlobalApplication;
import com.normero.android.devlib.common.config.IConfig;
import com.normero.android.devlib.ui.activity.BaseActivity;
import com.normero.android.devlib.volley.JSONPostRequest;
import com.normero.parent.R;
import com.normero.parent.model.BaseMsg;
import com.normero.parent.config.Urls;

import java.util.HashMap;

public class ActionRegisterActivity extends BaseActivity implements
		View.OnClickListener {

	private IConfig config;
	private String stuId;
	private String actionId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_action_register);
		// Clears the window background so only the layout's own drawing shows.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		initView();
	}

	private void initView() {
		Button btnSure = (Button) findViewById(R.id.btn_sure);
		Button btnCancel = (Button) findViewById(R.id.btn_cancel);

		GlobalApplication global = (GlobalApplication) getApplicationContext();
		config = global.getPreferenceConfig();
		stuId = config.getString("stuId", "");

		Bundle bd = getIntent().getExtras();
		if (bd != null) {
			// Without extras, actionId stays null when commit builds the request.
			actionId = bd.getString("actiId");
		}

		btnSure.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure:
			commit();
			break;
		case R.id.btn_cancel:
			me.finish();
			break;
		default:
			break;
		}
	}

	private void commit() {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("stuId", stuId);
		param.put("actiId", actionId);

		JSONPostRequest<BaseMsg> actionSignInReq = new JSONPostRequest<BaseMsg>();
		actionSignInReq
				.setOnLoadCompleteListener(new JSONPostRequest.OnLoadCompleteListener<BaseMsg>() {
					@Override
					public void onLoadComplete(BaseMsg response) {
						// Success shows a confirmation and closes the screen. A server refusal
						// shows the server's message and leaves the screen open, so the user can
						// confirm again or cancel. No response at all shows a generic failure.
						if (response != null) {
							if (response.success) {
								showMessage("报名成功...");

								me.finish();
							} else {
								showMessage(response.message);
							}
						} else {
							showMessage("提交失败...");
						}
					}
				});
		actionSignInReq.startLoad(me, "正在提交数据...",
				Urls.API_ACTION_SIGN,
				BaseMsg.class, param);
	}
}

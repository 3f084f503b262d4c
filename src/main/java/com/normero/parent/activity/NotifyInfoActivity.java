/*
 * Shows one notification passed in the intent as a parcelable under "info_data". A call button
 * opens CallTeacherActivity with the contact's name and number. initView must run before fillData
 * because it is what loads data.
 */
package com.normero.parent.activity;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.normero.android.devlib.ui.activity.BaseActivity;
import com.normero.android.devlib.utils.StringUtils;
import com.normero.android.devlib.utils.ToastUtil;
import com.normero.parent.R;
import com.normero.parent.model.NotifyInfo;
import com.normero.parent.widget.NavibarBack;

/**
 * 通知详情
 * 
 * @ClassName NotifyInfoActivity
 * 
 */
public class NotifyInfoActivity extends BaseActivity{

	private TextView tvInfoTitle, tvTeacher, tvTime, tvContent, tvContactor;
	private NotifyInfo data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notify_info);
		initView();
		fillData();
	}

	private void initView() {
		new NavibarBack(me).setTitle("通知详情");
		tvInfoTitle = (TextView) findViewById(R.id.tv_action_info_title);
		tvTeacher = (TextView) findViewById(R.id.tv_teacher);
		tvTime = (TextView) findViewById(R.id.tv_time);
		tvContent = (TextView) findViewById(R.id.tv_info_content);
		tvContactor = (TextView) findViewById(R.id.tv_contactor_name);
		// The screen expects this extra; fillData and the call button both read fields from data.
		data = getIntent().getExtras().getParcelable("info_data");
		// Lets the content text scroll inside its own view.
		tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());

		Button callMe = (Button) findViewById(R.id.btn_call_me);
		callMe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A number made only of whitespace counts as blank, so only a real number opens
				// the call screen.
				if (!StringUtils.isBlank(data.link_phone)) {
					Bundle bd = new Bundle();
					bd.putString("linker", data.linker);
					bd.putString("call_number", data.link_phone);
					startActivity(CallTeacherActivity.class, bd);
				} else {
					ToastUtil.showShortMessage(me, "无联系号码！");
				}

			}
		});

	

	}

	/**
	 * Copies the notification fields into the views set up in initView.
	 */
	private void fillData() {
		tvInfoTitle.setText(data.title);
		tvTeacher.setText(data.publisher);
		tvTime.setText(data.time);
		tvContent.setText(data.content);
		tvContactor.setText(data.linker);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}

/*
 * Shows a contact's name and phone number from the call_number and linker extras, and places a
 * call from the Call button. AboutOurActivity and CampusActionInfoActivity fill those extras
 * before starting this screen.
 */
package com.normero.parent.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.normero.android.devlib.ui.activity.BaseActivity;
import com.normero.android.devlib.utils.StringUtils;
import com.normero.parent.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CallTeacherActivity extends BaseActivity implements View.OnClickListener{
    
	private TextView callNumber;
	private TextView tvLinker;
	private String numberStr;
	private String linker;
	
	private Bundle bd;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pop_call_me);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		initView();
	}

	private void initView() {
		bd = getIntent().getExtras();
		if (bd != null) {
			numberStr = bd.getString("call_number");
			linker = bd.getString("linker");
		}
		
		Button btnCall = (Button) findViewById(R.id.btn_call);
		Button btnCancel = (Button) findViewById(R.id.btn_cancel);
		callNumber = (TextView) findViewById(R.id.tv_call_number);
		tvLinker = (TextView) findViewById(R.id.tv_call_teacher);
		
		
		// Either text stays empty if its extra was missing.
		callNumber.setText(numberStr);
		tvLinker.setText(linker);
		
		btnCall.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			me.finish();
			break;
		case R.id.btn_call:
			// An empty number skips the call and the screen stays open.
			if(!StringUtils.isEmpty(numberStr)){
				// ACTION_CALL dials at once without a confirmation step in the dialer, which
				// Android allows only with the CALL_PHONE permission.
				Intent phoneIntent = new Intent("android.intent.action.CALL",  
                        Uri.parse("tel:" + numberStr));  
                //启动    
                startActivity(phoneIntent);  
			}//end if
			
			break;
		default:
			break;
		}
	}
	
	/** 
	 * 验证手机格式 
	 */
	public static boolean isMobileNumber(String mobiles) {
		// Eleven digits starting 13, 15 or 18, then any digit. After 15 the class excludes 4,
		// comma and non-digits, so 13812345678 matches and 15412345678 does not.
		String telRegex = "^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$";
		Pattern p = Pattern.compile(telRegex);
		Matcher m = p.matcher(mobiles);
		return m.matches();		
	}
}

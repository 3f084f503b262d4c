/*
 * Lets a user change their password. onCreate builds the form and reads the user id from the
 * preference config. A tap on the confirm button runs validateData, and commitData posts the old
 * and new passwords only if validateData passes. The request's listener shows the server message
 * and, on success, writes the new password back into the same config. validateData fills oldPas,
 * newPas and sureNewPas, which commitData and the listener later read, so it must run before them.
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
import com.normero.parent.model.BaseMsg;
import com.normero.parent.widget.NavibarBack;
import com.normero.parent.config.Urls;

import java.util.HashMap;

public class ChangePassWordActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Preference store from the global application, read in initView for the user id and written
	 * by reqListener after a successful change.
	 */
	private IConfig config;
    /**
     * Read once in initView and sent unchanged; it is an empty string when the user_id key is
     * absent.
     */
    private String familyId;
	
	private EditText etOldPas;
	private EditText etNewPas;
	private EditText etSureNewPas;
	private Button   btnSure;
	
	/**
	 * Snapshots of the field texts taken by validateData, so text typed after the tap does not
	 * reach the request or the stored password.
	 */
	private String oldPas;
	private String newPas;
	private String sureNewPas;

	/** on create method */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);		
		initView();		
	}
	
	/** init view */
	private void initView(){
		NavibarBack back = new NavibarBack(me);
		back.setTitle("修改密码");
		
		etOldPas  = (EditText) findViewById(R.id.et_old_pas);
		etNewPas  = (EditText) findViewById(R.id.et_new_pas);
		etSureNewPas = (EditText) findViewById(R.id.et_sure_newPas);
		btnSure      = (Button) findViewById(R.id.btn_sure);
		GlobalApplication global = getGlobalApplication();
		config = global.getPreferenceConfig();		
		familyId = config.getString("user_id", "");
		btnSure.setOnClickListener(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btn_sure:
				if(validateData()){
					commitData();
				}
				break;
			default:
				break;
		}
	}
	
	/** commit update pass  */
	private void commitData(){
		
		// The server gets the id under familyId and the passwords under pass and newpass; the
		// confirmation field is checked only on the device.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("familyId", familyId);
		params.put("pass", oldPas);
		params.put("newpass", newPas);
		
		JSONPostRequest<BaseMsg> changePasReq = new JSONPostRequest<BaseMsg>();
		changePasReq.setOnLoadCompleteListener(reqListener);
		changePasReq.startLoad(me,"正在提交数据...",Urls.API_CHANGE_PAS,BaseMsg.class, params);
	}
	
	/**
	 * A null response counts as a failed submission; any non-null response shows the server's
	 * message whether or not it succeeded.
	 */
	private JSONPostRequest.OnLoadCompleteListener<BaseMsg> reqListener = new JSONPostRequest.OnLoadCompleteListener<BaseMsg>() {

		@Override
		public void onLoadComplete(BaseMsg response) {
			if(response!=null){
				if(response.success){
					showMessage(response.message);
					//the new password is stored in config
					config.setString("pass", newPas);
				}else {
					showMessage(response.message);
				}				
			}else{
				showMessage("提交数据失败...");
			}
		}
	};
	
	/** Validate data */
	protected boolean validateData() {
		// Checks run in order and stop at the first failure, so at most one toast shows: old, new
		// and confirmation empty, then mismatch. For example, new "abc" with confirmation "abd"
		// passes every emptiness check and fails on equals.
		boolean validate = false;
		oldPas = String.valueOf(etOldPas.getText());
		newPas = String.valueOf(etNewPas.getText());
		sureNewPas = String.valueOf(etSureNewPas.getText());
		if (StringUtils.isEmpty(oldPas)) {			
			ToastUtil.showShortMessage(me, "旧密码为空");
		}else if (StringUtils.isEmpty(newPas)){
			ToastUtil.showShortMessage(me, "新密码为空");
		}else if (StringUtils.isEmpty(sureNewPas)) {			
			ToastUtil.showShortMessage(me, "确认新密码为空");
		}else if (!sureNewPas.equals(newPas)){
			ToastUtil.showShortMessage(me, "两次输入的密码不一致");
		}else{
			validate= true;
		}
		return validate;
	}

}

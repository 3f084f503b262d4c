/*
 * Collects free-text feedback of up to 300 characters and posts it, together with the stored
 * account and contact phone, when the navigation bar's "more" button is tapped. The account and
 * phone are read once in initView and reused on each submit. A text watcher keeps a
 * remaining-characters label current, and the load listener closes the screen only when the server
 * reports success.
 */
package com.normero.parent.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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

public class FeedBackActivity extends BaseActivity{

	/**
	 * Used both by the length filter on the input and by the remaining-count label, so changing it
	 * changes both.
	 */
	private static final int INPUT_COUNT_LIMIT=300;
	private EditText etFeedBack;
	private TextView tvRemainWords;
	private IConfig config;
	private String linkPhone;
	private String account;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initView();
	}
	
	private void initView(){
		//初始化导航栏---------------------------------------------------
		NavibarBack bar=new NavibarBack(me);
		bar.setTitle("意见反馈");
		bar.setMoreVisible();
		bar.setMoreText("提交");
		
		//init
		etFeedBack=(EditText)findViewById(R.id.et_feedback);
		tvRemainWords=(TextView)findViewById(R.id.tv_remaining_words);
		
		GlobalApplication global=getGlobalApplication();
		config=global.getPreferenceConfig();
		linkPhone=config.getString("linkphone", "");
		account=config.getString("account", "");
		
		//set the limits of the input count
		etFeedBack.setFilters(new InputFilter[]{new InputFilter.LengthFilter(INPUT_COUNT_LIMIT)});
		
		//bind listener
		etFeedBack.addTextChangedListener(watcher);
		
		//event listener
		bar.setListenerOnMore(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点击“提交”，上传反馈意见
				String comment=String.valueOf(etFeedBack.getText());
				// Empty text shows a toast and sends nothing.
				if(StringUtils.isEmpty(comment)){
					ToastUtil.showShortMessage(me, "反馈内容为空");
				}else{
					HashMap<String,String> params=new HashMap<String,String>();
					params.put("account", account);
					params.put("linkPhone", linkPhone);
					params.put("content", String.valueOf(etFeedBack.getText()));
					JSONPostRequest<BaseMsg> feedbackReq=new JSONPostRequest<BaseMsg>();
					feedbackReq.setOnLoadCompleteListener(listener);
					// Sends the three form fields as a JSON POST with a progress message, and the
					// result arrives in listener.
					feedbackReq.startLoad(me,"正在提交数据...", Urls.API_FEEDBACK, BaseMsg.class, params);
				}
			}
		});
	}
	
	private JSONPostRequest.OnLoadCompleteListener<BaseMsg> listener=new JSONPostRequest.OnLoadCompleteListener<BaseMsg>(){

		@Override
		public void onLoadComplete(BaseMsg response) {
			if(response!=null){
				if(response.success){
					showMessage(response.message);
					finish();
				}else{
					showMessage(response.message);
				}
			}else{
				showMessage("提交失败");
			}
		}
	};
	
	private TextWatcher watcher=new TextWatcher() {  
		
		private int selectionEnd;
		private int selectionStart;
		private CharSequence temp;  
	
		public void afterTextChanged(Editable s) {  
			// For example, with 120 characters entered the label shows 180 remaining.
			int number=INPUT_COUNT_LIMIT-s.length();
			tvRemainWords.setText("您还可以输入"+number+"个字");
			selectionStart=etFeedBack.getSelectionStart();
			selectionEnd=etFeedBack.getSelectionEnd();
			if(temp.length()>INPUT_COUNT_LIMIT)  
			{  
				s.delete(selectionStart -1, selectionEnd);  
				int tempSelection=selectionEnd;
				etFeedBack.setText(s);
				etFeedBack.setSelection(tempSelection);
			}  
		}  
	
		public void beforeTextChanged(CharSequence s, int start, int count,  
		int after) {}  
	  
		public void onTextChanged(CharSequence s, int start, int before,  
		int count) {  
			// Keeps the latest text so that afterTextChanged can check its length against the
			// limit.
			temp = s;  
		}  
    };

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}

/*
 * Shows a campus activity's details and lets the parent sign the current child up. initView finds
 * the views, reads the student id and child name from the preference config, and takes the
 * NotifyInfo passed as info_data. fillData posts the student and activity ids to the activity-info
 * API and wires the call button. The load listener stores the returned details in info and the
 * signed-up children in enterNames. The title bar's sign-up action checks both before it opens
 * ActionRegisterActivity.
 */
package com.normero.parent.activity;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.normero.android.GlobalApplication;
import com.normero.android.devlib.common.config.IConfig;
import com.normero.android.devlib.ui.activity.BaseActivity;
import com.normero.android.devlib.utils.StringUtils;
import com.normero.android.devlib.utils.ToastUtil;
import com.normero.android.devlib.volley.JSONPostRequest;
import com.normero.android.devlib.volley.RequestManager;
import com.normero.parent.R;
import com.normero.parent.model.ActionInfo;
import com.normero.parent.model.ActionResult;
import com.normero.parent.model.NotifyInfo;
import com.normero.parent.model.SignedChild;
import com.normero.parent.widget.NavibarBack;
import com.normero.parent.config.Urls;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class CampusActionInfoActivity extends BaseActivity {

	private TextView tvInfoTitle;
	private TextView tvTeacher;
	private TextView tvTime;
	private TextView tvContent;
	private TextView tvStartTime;
	private TextView tvEndTime;
	private TextView tvContectorName;
	private Button callMe;
	private TextView tvApplyedName;
	private ImageView ivPicture;

	private IConfig config;

	private String stuId;

	/**
	 * Compared with each signed-up child's trimmed name to detect an existing sign-up.
	 */
	private String currentChildName;

	private ActionInfo info;
	private NotifyInfo data;
	
	/**
	 * Accumulates the signed-up names, with a comma after each.
	 */
	private StringBuffer nameBuffer = new StringBuffer();

	private ArrayList<SignedChild> enterNames;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_action_info);

		initView();

		fillData();
	}

	private void initView() {
		NavibarBack bar = new NavibarBack(me);
		bar.setTitle("活动报名");
		bar.setMoreText("立即报名");
		bar.setMoreVisible();
		bar.setListenerOnMore(listener);

		tvInfoTitle = (TextView) findViewById(R.id.tv_action_info_title);
		tvTeacher = (TextView) findViewById(R.id.tv_teacher);
		tvTime = (TextView) findViewById(R.id.tv_time);
		ivPicture = (ImageView) findViewById(R.id.iv_picture);
		tvContent = (TextView) findViewById(R.id.tv_info_content);
		tvApplyedName = (TextView) findViewById(R.id.tv_applyyed_name);
		tvStartTime = (TextView) findViewById(R.id.tv_start_time);
		tvEndTime = (TextView) findViewById(R.id.tv_end_time);
		tvContectorName = (TextView) findViewById(R.id.tv_contactor_name);
		callMe = (Button) findViewById(R.id.btn_call_me);

		GlobalApplication global = (GlobalApplication) getApplicationContext();
		config = global.getPreferenceConfig();
		stuId = config.getString("stuId", "");
		currentChildName = config.getString("realname", "");

		Bundle bd = getIntent().getExtras();
		if (bd != null) {
			data = (NotifyInfo) bd.getParcelable("info_data");
		}
		
		tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
	}

	private void fillData() {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("stuId", stuId);
		// Requires the info_data extra, since data is read here.
		param.put("contId", data.id);
		
		JSONPostRequest<ActionResult> resultReq = new JSONPostRequest<ActionResult>();
		resultReq.setOnLoadCompleteListener(resultListener);
		resultReq.startLoad(me, "正在加载...", Urls.API_ACTION_INFO, ActionResult.class,param);
		
		callMe.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the call screen only once details have loaded and a non-blank phone
				// exists; otherwise a toast reports that there is no number.
				if(info != null && !StringUtils.isBlank(info.link_phone)){
				Bundle bd = new Bundle();
				bd.putString("linker", info.linker);
				bd.putString("call_number", info.link_phone);
				startActivity(CallTeacherActivity.class,bd);
				}else{
					ToastUtil.showShortMessage(me, "无联系号码！");
				}
			}
		});
	}
	
	private JSONPostRequest.OnLoadCompleteListener<ActionResult> resultListener = new JSONPostRequest.OnLoadCompleteListener<ActionResult>() {

		@Override
		public void onLoadComplete(ActionResult response) {
			if (response != null && response.success) {
				// Once info is set, the sign-up and call listeners treat the details as loaded.
				info = response.message.content;
				tvInfoTitle.setText(info.activity_name);
				tvTeacher.setText(info.publisher);
				tvTime.setText(info.time);
				tvContent.setText(info.acticity_content);
				tvStartTime.setText(info.start_time);
				tvEndTime.setText(info.end_time);
				
				enterNames = response.message.enteredname;
				for (int i = 0; i < enterNames.size(); i++) {
					nameBuffer.append(enterNames.get(i).realname + ",");
					// The text is reset on every pass without the last comma: for A then B it
					// shows A, then A,B. With no names the text is never set.
					tvApplyedName.setText(nameBuffer.subSequence(0,nameBuffer.length()-1));//去掉最后的','
				}
				
				tvContectorName.setText(info.linker);
				
				// A non-empty image path is loaded with a placeholder drawable; otherwise the
				// image view is removed from the layout.
				if(!StringUtils.isEmpty(info.activity_img_url)){
				RequestManager.loadImage(Urls.RESOURCE_URL_HEADER + info.activity_img_url, RequestManager.getImageListener(ivPicture,  
						CampusActionInfoActivity.this.getResources().getDrawable(R.drawable.picture_default),true));
				}
				else{
					ivPicture.setVisibility(View.GONE);
				}
			}
		}
	};
	
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			//活动详情尚未加载
			if (info == null) {
				return;
			}
			//检查当前是否已经报名
			boolean isSigned = false;
			// Exact match after trimming the listed name; the first hit ends the search.
			for (SignedChild signedChild : enterNames) {
				if(signedChild.realname.trim().equals(currentChildName)){
					isSigned = true;
					break;
				}//end if
			}//end for
			
			if(isSigned){
				ToastUtil.showShortMessage(me, "宝贝已报名！");
			}else{			
				//检查当前时间是否在活动时间段内
				SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
				Date startTimeDate;
				Date endTimeDate;
				try {
					startTimeDate = df.parse(info.start_time);
					endTimeDate = df.parse(info.end_time);
				} catch (ParseException e) {
					e.printStackTrace();
					ToastUtil.showShortMessage(me, "活动时间有误！");
					return;
				}
				
				Date now = new Date();
				// The window is inclusive: at exactly the start or end time sign-up is still
				// allowed, because before and after are strict.
				if(now.before(startTimeDate)){
					ToastUtil.showShortMessage(me, "此活动暂不能报名！");
				}else if(now.after(endTimeDate)){
					ToastUtil.showShortMessage(me, "此活动已结束，不能报名！");
				}else{
					Bundle bd = new Bundle();
					// Passes the same id that was sent as contId, under the actiId key that
					// ActionRegisterActivity reads.
					bd.putString("actiId", data.id);
					startActivity(ActionRegisterActivity.class,bd);
				}//end if		
			}//end if
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}

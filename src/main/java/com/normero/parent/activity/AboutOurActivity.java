/*
 * Shows the school's about page: title, description, a rotating image banner and a button for
 * calling the contact. onCreate calls initView, which finds the views and reads the preference
 * config, then fillData, which posts the stored school id to the about API. The load listener
 * fills the views and builds the banner from the returned image paths. It also stores the contact
 * phone and name in a bundle that the button's listener passes to CallTeacherActivity.
 */
package com.normero.parent.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.normero.android.GlobalApplication;
import com.normero.android.devlib.common.config.IConfig;
import com.normero.android.devlib.ui.activity.BaseActivity;
import com.normero.android.devlib.volley.JSONPostRequest;
import com.normero.android.devlib.widget.imageindicator.AutoImageIndicatorView;
import com.normero.parent.R;
import com.normero.parent.model.AboutOur;
import com.normero.parent.model.AboutOurInfo;
import com.normero.parent.widget.NavibarBack;
import com.normero.parent.config.Urls;

import java.util.ArrayList;
import java.util.HashMap;

public class AboutOurActivity extends BaseActivity {

	private AutoImageIndicatorView ivPicture;
	private TextView tvTitle;
	private TextView tvContent;
	private Button callMe;

	/**
	 * Full image URLs for the banner; filled only by the load listener and never cleared.
	 */
	private ArrayList<String> bannerList = new ArrayList<String>();
	
    private IConfig config;
	
    /**
     * Extras for CallTeacherActivity, created on a successful load just before the call button
     * gets its listener, so clicks before then do nothing.
     */
    private Bundle bd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_our);

		initView();

		fillData();
	}

	private void initView() {
		new NavibarBack(me).setTitle("关于我们");
		
		GlobalApplication global = (GlobalApplication) getApplicationContext();
		config = global.getPreferenceConfig();

		tvTitle = (TextView) findViewById(R.id.tv_info_title);
		tvContent = (TextView) findViewById(R.id.tv_info_content);
		ivPicture = (AutoImageIndicatorView) findViewById(R.id.iv_picture);
		callMe = (Button) findViewById(R.id.btn_call_me);
	}

	private void fillData() {
		// Falls back to an empty school id when none is stored.
		String schIdStr = config.getString("schid", "");
		
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("schId", schIdStr);

		JSONPostRequest<AboutOur> aboutReq = new JSONPostRequest<AboutOur>();
		aboutReq.setOnLoadCompleteListener(aboutListener);
	
		aboutReq.startLoad(me, "正在加载...", Urls.API_ABOUT_OUR, AboutOur.class,param);
	}

	private JSONPostRequest.OnLoadCompleteListener<AboutOur> aboutListener = new JSONPostRequest.OnLoadCompleteListener<AboutOur>() {

		@Override
		public void onLoadComplete(AboutOur response) {
			// A null or unsuccessful response shows a failure message; a successful one without a
			// message body leaves the views untouched.
			if (response != null && response.success) {
				AboutOurInfo msg = response.message;
				if (msg != null) {
					tvTitle.setText(msg.title);
					tvContent.setText(msg.school_desc);
					if(msg.img_url != null && msg.img_url.size() > 0){
						for (int i = 0; i < msg.img_url.size(); i++) {
							// Each returned image path is prefixed with the resource URL header to
							// form a banner URL.
							bannerList.add(Urls.RESOURCE_URL_HEADER + msg.img_url.get(i));
						}
						ivPicture.setBroadcastEnable(true);
						ivPicture.setBroadcastTimeIntevel(2000, 1000);
						ivPicture.setupLayoutByImageUrl(bannerList,R.drawable.xiaoyuandongtai1);
					}
					// Called whether or not any banner images were set up.
					ivPicture.show();
					
					bd = new Bundle();
					bd.putString("call_number", msg.link_phone);
					bd.putString("linker", msg.linker);
					callMe.setOnClickListener(listener);
					
				}
			} else {
				showMessage("获取数据失败...");
			}
		}
	};
	
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_call_me:
				startActivity(CallTeacherActivity.class, bd);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}

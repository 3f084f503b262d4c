/*
 * Shows the current student's sign-in record for the current month in a calendar fragment. init
 * reads the preference config and starts the request. When the server answers with success "true",
 * the returned day list and the student id go into a new CalendarView's arguments, and that
 * fragment replaces the calendar container. Any other answer, including a null response, leaves
 * the container as it was.
 */
package com.normero.parent.activity;

import android.os.Bundle;

import com.normero.android.GlobalApplication;
import com.normero.android.devlib.common.config.IConfig;
import com.normero.android.devlib.ui.activity.BaseFragmentActivity;
import com.normero.android.devlib.volley.JSONPostRequest;
import com.normero.parent.R;
import com.normero.parent.model.Signin;
import com.normero.parent.model.SigninDetail;
import com.normero.parent.model.SigninResult;
import com.normero.parent.widget.CalendarView;
import com.normero.parent.widget.NavibarBack;
import com.normero.parent.config.Urls;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class InfoCenterActivity extends BaseFragmentActivity{

	private ArrayList<Signin> signedItems;
	private CalendarView calendarFragment;
	private IConfig config;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_center);
		init();
	}
	
	private void init(){
		NavibarBack bar=new NavibarBack(this);
		bar.setTitle("个人中心");
		
		config=((GlobalApplication)getApplicationContext()).getPreferenceConfig();
		
		loadData();
	}
	
	private void loadData(){
		HashMap<String,String> params=new HashMap<String,String>();
		params.put("stuId", config.getString("stuId", ""));
		String s="";
		// Calendar.MONTH is zero-based, so 1 is added first, and single-digit months get a leading
		// zero. For example, MONTH 2 becomes "03", and the time sent is the year followed by
		// "-03".
		if(String.valueOf(Calendar.getInstance().get(Calendar.MONTH)+1).length()>1){
			s=String.valueOf(Calendar.getInstance().get(Calendar.MONTH)+1);
		}else{
			s="0"+String.valueOf(Calendar.getInstance().get(Calendar.MONTH)+1);
		}
		params.put("time", Calendar.getInstance().get(Calendar.YEAR)+"-"+s);
		JSONPostRequest<SigninResult> request=new JSONPostRequest<SigninResult>();
		request.setOnLoadCompleteListener(new JSONPostRequest.OnLoadCompleteListener<SigninResult>() {

			@Override
			public void onLoadComplete(SigninResult response) {
				if(response!=null){
					// success is compared as a string here, so only the exact text "true" loads
					// the calendar.
					if("true".equals(response.success)){
						signedItems=response.message;
						calendarFragment=new CalendarView();
						Bundle bd=new Bundle();
						// putParcelableArrayList requires the items to be Parcelable, so Signin
						// must stay Parcelable for this to compile.
						bd.putParcelableArrayList("SIGNED_DAYS", signedItems);
						bd.putString("STU_ID", config.getString("stuId", ""));
						calendarFragment.setArguments(bd);
						// commitAllowingStateLoss lets the replace go through even if the response
						// arrives after the activity's state was saved, at the cost that the
						// change may be lost on restore.
						getSupportFragmentManager().beginTransaction().replace(R.id.calendar_container, calendarFragment).commitAllowingStateLoss();
					}
				}
			}
		});
		request.startLoad(this, null, Urls.API_SIGN_IN, SigninResult.class, params);
	}
	
	/**
	 * Builds seven sample Signin entries, one per consecutive day, that all share one six-entry
	 * detail list, so a change to that list shows in every entry.
	 */
	private void initData(){
		signedItems =new ArrayList<Signin>();
		
		List<SigninDetail> details=new ArrayList<SigninDetail>();
		details.add(new SigninDetail("09:00:00","1"));
		details.add(new SigninDetail("10:00:00","2"));
		details.add(new SigninDetail("11:00:00","1"));
		details.add(new SigninDetail("12:00:00","2"));
		details.add(new SigninDetail("13:00:00","1"));
		details.add(new SigninDetail("14:00:00","2"));
		
		Signin s1=new Signin();
		s1.day="2014-2-1";
		s1.signdates=details;
		signedItems.add(s1);
		
		Signin s2=new Signin();
		s2.day="2014-2-2";
		s2.signdates=details;
		signedItems.add(s2);
		
		Signin s3=new Signin();
		s3.day="2014-2-3";
		s3.signdates=details;
		signedItems.add(s3);
		
		Signin s4=new Signin();
		s4.day="2014-2-4";
		s4.signdates=details;
		signedItems.add(s4);
		
		Signin s5=new Signin();
		s5.day="2014-2-5";
		s5.signdates=details;
		signedItems.add(s5);
		
		Signin s6=new Signin();
		s6.day="2014-2-6";
		s6.signdates=details;
		signedItems.add(s6);
		
		Signin s7=new Signin();
		s7.day="2014-2-7";
		s7.signdates=details;
		signedItems.add(s7);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}

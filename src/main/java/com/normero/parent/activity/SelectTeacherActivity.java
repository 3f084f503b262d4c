/*
 * Lists the teachers for the student id stored in preferences and opens a message screen for the
 * chosen one. initView must run before fillData, because it loads the preference config that
 * fillData reads "stuId" from. The network response fills the adapter and the teachers list. A
 * click marks an unread teacher as read and broadcasts a badge decrement.
 */
package com.normero.parent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.normero.android.GlobalApplication;
import com.normero.android.devlib.common.config.IConfig;
import com.normero.android.devlib.ui.activity.BaseActivity;
import com.normero.android.devlib.volley.JSONPostRequest;
import com.normero.parent.R;
import com.normero.parent.adapter.SelectTeacherAdapter;
import com.normero.parent.model.SelectTeacher;
import com.normero.parent.model.TeacherList;
import com.normero.parent.widget.NavibarBack;
import com.normero.parent.config.Constants;
import com.normero.parent.config.Urls;

import java.util.HashMap;
import java.util.List;

public class SelectTeacherActivity extends BaseActivity {
	private IConfig config;
	private ListView lvSelectTeacher;
	private SelectTeacherAdapter adapter;
	private List<TeacherList> teachers;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_teacher);
		
		initView();
		
		fillData();
	}

	/**
	 * 填充数据.
	 */
	private void fillData(){
		HashMap<String, String> param = new HashMap<String, String>();
		// Falls back to an empty id when none is stored.
		param.put("stuId", config.getString("stuId", ""));
		
		JSONPostRequest<SelectTeacher> teacherReq = new JSONPostRequest<SelectTeacher>();
		teacherReq.setOnLoadCompleteListener(selectTeacherListener);
		// Posts the request with a loading text; the result arrives in selectTeacherListener.
		teacherReq.startLoad(this, "正在加载数据...", Urls.API_SELECT_TEACHER, SelectTeacher.class, param);
		
	}
	
	/**
	 * 初始化视图.
	 */
	private void initView(){
		new NavibarBack(me).setTitle("选择老师");
		
		GlobalApplication global = (GlobalApplication)getApplicationContext();
		config = global.getPreferenceConfig();
		
		lvSelectTeacher = (ListView)findViewById(R.id.lv_select_teacher);
		adapter = new SelectTeacherAdapter(me);
		lvSelectTeacher.setAdapter(adapter);
		lvSelectTeacher.setOnItemClickListener(listener);
	}
	
	/**
	 * network callback.
	 */
	private JSONPostRequest.OnLoadCompleteListener<SelectTeacher> selectTeacherListener = new JSONPostRequest.OnLoadCompleteListener<SelectTeacher>() {

		@Override
		public void onLoadComplete(SelectTeacher response) {
			if(null != response){
				if(response.success){
					// A successful response with a null or empty list leaves the current list in
					// place and shows no message.
					if(null!=response.message && response.message.size()>0){
						// teachers is kept so that a click can mark the entry at the same position
						// as read.
						teachers =  response.message;
						adapter.setList(teachers);
						adapter.notifyDataSetChanged();
					}
				}else{
					showMessage("加载数据失败...");
				}
			}else{
				showMessage("加载数据失败...");
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			TeacherList item = (TeacherList) parent.getItemAtPosition(position);
			
			Bundle bd = new Bundle();
			bd.putString("teacherId", item.teacherId);
			startActivity(LeaveMsgActivity.class, bd);
			
			// Only the first open of an unread teacher lowers the badge; later clicks see isRead
			// as true and skip the broadcast.
			if(!item.isRead){
				teachers.get(position).isRead = true;
				adapter.notifyDataSetChanged();
				//发送广播更新小红点
				Intent refreshBadgeIntent = new Intent("decrement_badge_num");
				refreshBadgeIntent.putExtra("TYPE", Constants.BadgeType.MSG);
				sendBroadcast(refreshBadgeIntent);
			}
		}
	};
}

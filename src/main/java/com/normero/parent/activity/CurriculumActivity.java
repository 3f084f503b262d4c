/*
 * Shows the class timetable in a sticky-header list. onCreate sets the title, finds the list,
 * takes the preference config and calls loadData, which posts the student and school ids and
 * attaches an inline listener. On a response whose success text is "true", the listener keeps the
 * returned list, builds an adapter over it and sets up the sticky headers; every other outcome
 * shows a toast. The offset callback fades each header as it scrolls away.
 */
package com.normero.parent.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.normero.android.GlobalApplication;
import com.normero.android.devlib.common.config.IConfig;
import com.normero.android.devlib.ui.activity.BaseActivity;
import com.normero.android.devlib.utils.ToastUtil;
import com.normero.android.devlib.volley.JSONPostRequest;
import com.normero.android.devlib.widget.headerlistview.StickyListHeadersListView;
import com.normero.parent.R;
import com.normero.parent.adapter.CurriculumAdapter;
import com.normero.parent.model.Curriculum;
import com.normero.parent.model.CurriculumResult;
import com.normero.parent.widget.NavibarBack;
import com.normero.parent.config.Urls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CurriculumActivity extends BaseActivity implements StickyListHeadersListView.OnStickyHeaderOffsetChangedListener{

	private StickyListHeadersListView stickyList;
	private CurriculumAdapter adapter;
	/**
	 * Set from a successful response and handed to the adapter.
	 */
	private List<Curriculum> curriculums;
	/**
	 * Preference store; loadData reads stuId and schid from it, defaulting to empty strings.
	 */
	private IConfig config;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_curriculum);
		
		NavibarBack navibarBack = new NavibarBack(me);
		navibarBack.setTitle("课程表");
		stickyList = (StickyListHeadersListView) findViewById(R.id.list);
		GlobalApplication application = (GlobalApplication)getApplicationContext();
		config = application.getPreferenceConfig();
		loadData();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void loadData() {
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("stuId", config.getString("stuId", ""));
		params.put("schId", config.getString("schid", ""));
		params.put("type", "0");
		JSONPostRequest<CurriculumResult> request = new JSONPostRequest<CurriculumResult>();
		request.setOnLoadCompleteListener(new JSONPostRequest.OnLoadCompleteListener<CurriculumResult>() {

			@Override
			public void onLoadComplete(CurriculumResult response) {
				if(response != null){
					// success is compared as text, so only the exact lowercase string "true"
					// counts. "TRUE", null or anything else falls to the request-failed toast.
					if("true".equals(response.success))
					{
						curriculums = response.message;
						adapter = new CurriculumAdapter(me);
						adapter.setList(curriculums);
						stickyList.setAdapter(adapter);
						// Registers this activity so header offset changes reach
						// onStickyHeaderOffsetChanged below.
						stickyList.setOnStickyHeaderOffsetChangedListener(CurriculumActivity.this);
						// The empty view is set only when the server returns a list with no
						// entries.
						if(curriculums.size() == 0){
							stickyList.setEmptyView(findViewById(R.id.empty));
						}
						stickyList.setDrawingListUnderStickyHeader(true);
						stickyList.setAreHeadersSticky(true);
					}else{
						ToastUtil.showLongMessage(me, "请求失败！");
					}
					
				}else{
					// A null response marks a failed load, as opposed to a reply the server marked
					// unsuccessful.
					ToastUtil.showLongMessage(me, "加载失败！");
				}
			}
		});
		// Starts after the listener is attached, so the callback is in place before any reply
		// arrives.
		request.startLoad(me,"正在加载...",Urls.API_CURRICULUM_LIST, CurriculumResult.class, params);
	}
	
	private void initData(){
		curriculums = new ArrayList<Curriculum>();
		curriculums.add(new Curriculum("星期一", "2014-02-20","语文,数学","体育,卫生"));
		curriculums.add(new Curriculum("星期二", "2014-02-21","语文,数学","体育,卫生"));
		curriculums.add(new Curriculum("星期三", "2014-02-22","语文,数学","体育,卫生"));
		curriculums.add(new Curriculum("星期四", "2014-02-23","语文,数学","体育,卫生"));
		curriculums.add(new Curriculum("星期五", "2014-02-24","语文,数学","体育,卫生"));
		
		adapter = new CurriculumAdapter(me);
		adapter.setList(curriculums);
		stickyList.setAdapter(adapter);
		stickyList.setOnStickyHeaderOffsetChangedListener(this);
		stickyList.setEmptyView(findViewById(R.id.empty));
		stickyList.setDrawingListUnderStickyHeader(true);
		stickyList.setAreHeadersSticky(true);
	}
	
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Same fade as on the cookbook screen: an offset of 30 on a 60-pixel header gives
			// alpha 0.5.
			header.setAlpha(1 - (float) offset / header.getMeasuredHeight());
		}
	}

}

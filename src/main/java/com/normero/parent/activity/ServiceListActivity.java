/*
 * Lists service providers under a title taken from the "TITLE" extra, with an image banner above
 * the list. init sets up the banner from two drawables, attaches the adapter and the listeners,
 * fills the list from initData and turns off load-more. Tapping a row sends the chosen ServiceObj
 * as the "ITEM" parcelable to ServiceDetailActivity, which reads it back under that key.
 */
package com.normero.parent.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.normero.android.devlib.ui.activity.BaseActivity;
import com.normero.android.devlib.widget.imageindicator.AutoImageIndicatorView;
import com.normero.android.devlib.widget.pagelist.RefreshLoadMoreListView;
import com.normero.parent.R;
import com.normero.parent.adapter.ServiceListAdapter;
import com.normero.parent.model.ServiceObj;
import com.normero.parent.widget.NavibarBack;

import java.util.ArrayList;
import java.util.List;

public class ServiceListActivity extends BaseActivity implements RefreshLoadMoreListView.OnRefreshListener,AdapterView.OnItemClickListener {
	private AutoImageIndicatorView banner;
	private RefreshLoadMoreListView lvList;
	private ServiceListAdapter adapter;
	private List<ServiceObj> serviceObjs = new ArrayList<ServiceObj>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_list);
		init();
	}

	private void init(){
		NavibarBack back = new NavibarBack(me);
		back.setTitle(getIntent().getStringExtra("TITLE"));
		
		banner = (AutoImageIndicatorView) findViewById(R.id.auto_indicate_view);
		lvList = (RefreshLoadMoreListView) findViewById(R.id.lv_list);

		// The banner pages come from these two local drawables, in this order.
		Integer[] resArray = {R.drawable.xiaoyuandongtai1, R.drawable.banner};
		banner.setupLayoutByDrawable(resArray);
		
		banner.show();
		
		adapter = new ServiceListAdapter(me);
		lvList.setAdapter(adapter);
		lvList.setOnRefreshListener(this);
		lvList.setOnItemClickListener(this);
		
		// The rows are filled before setHasMore(false), so every row is present and the list
		// offers no further pages.
		initData();
		lvList.setHasMore(false);
	}
	
	/**
	 * Adds twelve identical entries built from fixed strings and hands the whole list to the
	 * adapter in one call.
	 */
	private void initData(){
		serviceObjs.add(new ServiceObj("","艾薇儿儿童摄影","成仁路123号","12345678910","blablablablabla......"));
		serviceObjs.add(new ServiceObj("","艾薇儿儿童摄影","成仁路123号","12345678910","blablablablabla......"));
		serviceObjs.add(new ServiceObj("","艾薇儿儿童摄影","成仁路123号","12345678910","blablablablabla......"));
		serviceObjs.add(new ServiceObj("","艾薇儿儿童摄影","成仁路123号","12345678910","blablablablabla......"));
		serviceObjs.add(new ServiceObj("","艾薇儿儿童摄影","成仁路123号","12345678910","blablablablabla......"));
		serviceObjs.add(new ServiceObj("","艾薇儿儿童摄影","成仁路123号","12345678910","blablablablabla......"));
		serviceObjs.add(new ServiceObj("","艾薇儿儿童摄影","成仁路123号","12345678910","blablablablabla......"));
		serviceObjs.add(new ServiceObj("","艾薇儿儿童摄影","成仁路123号","12345678910","blablablablabla......"));
		serviceObjs.add(new ServiceObj("","艾薇儿儿童摄影","成仁路123号","12345678910","blablablablabla......"));
		serviceObjs.add(new ServiceObj("","艾薇儿儿童摄影","成仁路123号","12345678910","blablablablabla......"));
		serviceObjs.add(new ServiceObj("","艾薇儿儿童摄影","成仁路123号","12345678910","blablablablabla......"));
		serviceObjs.add(new ServiceObj("","艾薇儿儿童摄影","成仁路123号","12345678910","blablablablabla......"));
		adapter.setList(serviceObjs);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	@Override
	public void onRefresh() {
	}

	@Override
	public void onMore() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// getItemAtPosition looks the row up through the list's adapter, so the object passed on
		// is the one shown at that position.
		ServiceObj item = (ServiceObj) parent.getItemAtPosition(position);
		Bundle bd = new Bundle();
		// Passed as a Parcelable; ServiceDetailActivity reads it back with
		// getParcelableExtra("ITEM").
		bd.putParcelable("ITEM", item);
		startActivity(ServiceDetailActivity.class, bd);
	}
}

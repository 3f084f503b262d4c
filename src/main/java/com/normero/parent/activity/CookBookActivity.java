/*
 * Shows a weekly food menu in a list with sticky section headers. onCreate sets up the list and
 * the preference config, then loadData posts the student and school ids read from that config. The
 * listener flattens each day's cookbook entry into its menu items, copies the day and date onto
 * every item, and hands the flat list to a new adapter. The activity also listens for header
 * offset changes and fades each header as it is pushed up.
 */
package com.normero.parent.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.normero.android.GlobalApplication;
import com.normero.android.devlib.common.config.IConfig;
import com.normero.android.devlib.ui.activity.BaseActivity;
import com.normero.android.devlib.utils.LogUtil;
import com.normero.android.devlib.volley.JSONPostRequest;
import com.normero.android.devlib.widget.headerlistview.StickyListHeadersListView;
import com.normero.parent.R;
import com.normero.parent.adapter.CookBookAdapter;
import com.normero.parent.model.CookBook;
import com.normero.parent.model.CookBooks;
import com.normero.parent.model.FoodMenu;
import com.normero.parent.widget.NavibarBack;
import com.normero.parent.config.Urls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CookBookActivity extends BaseActivity implements StickyListHeadersListView.OnStickyHeaderOffsetChangedListener {
	
	private StickyListHeadersListView stickyList;
	private CookBookAdapter cookbookAdapter;
	/**
	 * Preference store that loadData reads for the stuId and schid keys; each defaults to an empty
	 * string.
	 */
	private IConfig config;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cook_book);
		initView();
		loadData();
	}
	
	private void initView(){
		NavibarBack nav = new NavibarBack(me);
		nav.setTitle("宝贝食谱");
		stickyList = (StickyListHeadersListView) findViewById(R.id.cookBooklist);
		
		GlobalApplication application = (GlobalApplication)getApplicationContext();
		config =  application.getPreferenceConfig();
	}
	
	private void loadData(){
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("stuId", config.getString("stuId", ""));
		param.put("schId", config.getString("schid", ""));
		param.put("type", "0");
		JSONPostRequest<CookBooks> cookBookReq = new JSONPostRequest<CookBooks>();
		cookBookReq.setOnLoadCompleteListener(loadlistener);
		// Passes null where the other screens pass a progress message.
		cookBookReq.startLoad(this, null, Urls.API_COOK_BOOK, CookBooks.class, param);
	}

	
	private JSONPostRequest.OnLoadCompleteListener<CookBooks> loadlistener = new JSONPostRequest.OnLoadCompleteListener<CookBooks>() {

		@Override
		public void onLoadComplete(CookBooks response) {
			// With a null response no adapter is set and the list stays blank.
			if (response != null) {
				List<CookBook> message = response.message;
				List<FoodMenu> foodMenus = new ArrayList<FoodMenu>();
				if (message != null && message.size() > 0) {
					int temp = message.size();
					for (int i = 0; i < temp; i++) {
						CookBook tmp = message.get(i);
						List<FoodMenu> foodmenuList = tmp.foodMenu;
						if (foodmenuList != null && foodmenuList.size() > 0) {
							// each menu entry takes the day and date of its cookbook
							for (int j = 0; j < foodmenuList.size(); j++) {
								FoodMenu tmpfoodMenu = foodmenuList.get(j);
								tmpfoodMenu.dayOfWeek = tmp.dayofweek;
								tmpfoodMenu.dateTime = tmp.datetime;
							}
							// Items keep server order, so each day's items stay together. For
							// example, Monday with two items then Tuesday with one gives a flat
							// list of three, each tagged with its own day.
							foodMenus.addAll(foodmenuList);
						}
					}
				}

				cookbookAdapter = new CookBookAdapter(me);
				cookbookAdapter.setList(foodMenus);
				
				LogUtil.info("CookBook---->" + foodMenus);

				stickyList.setAdapter(cookbookAdapter);
				// The empty view is attached only when the server list itself is null or empty.
				// Days that all lack menu items give an empty adapter with no empty view.
				if (message == null || message.size() == 0) {
					stickyList.setEmptyView(findViewById(R.id.empty));
				}
				stickyList.setOnStickyHeaderOffsetChangedListener(CookBookActivity.this);
				stickyList.setDrawingListUnderStickyHeader(true);
				stickyList.setAreHeadersSticky(true);
			}
		}
	};


	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset) {
		// setAlpha exists only from Honeycomb on, so the runtime check keeps older devices from
		// calling it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Alpha falls linearly as the header is pushed. An offset of 0 gives 1, and an offset
			// of half the measured height gives 0.5.
			header.setAlpha(1 - (float) offset / header.getMeasuredHeight());
		}
	}
}

/*
 * Loads one page of "pal" items from the server and lists them, opening PalDetailActivity with the
 * tapped item's fields. loadData, called once from init, sends the page number and stores the
 * number the server returns. The click listener reads the same list field that the load callback
 * fills.
 */
package com.normero.parent.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.normero.android.devlib.ui.activity.BaseActivity;
import com.normero.android.devlib.utils.ToastUtil;
import com.normero.android.devlib.volley.JSONPostRequest;
import com.normero.parent.R;
import com.normero.parent.adapter.MorePalAdapter;
import com.normero.parent.model.NursingPal;
import com.normero.parent.model.NursingPalResult;
import com.normero.parent.widget.NavibarBack;
import com.normero.parent.config.Urls;

import java.util.HashMap;
import java.util.List;

/**
 * 更多小伙伴
 * @ClassName MorePalActivity
 */
public class MorePalActivity extends BaseActivity{
	private MorePalAdapter adapter;
	private ListView moreListView;
	private List<NursingPal> list;
	
	/**
	 * Sent as the page number and then replaced by the value in each successful reply.
	 */
	private int pageNumber = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_pal);
		init();
	}

	private void init() {
		new NavibarBack(me).setTitle("育儿伙伴");
		moreListView = (ListView) findViewById(R.id.more_pal_list);
		loadData();
		
		moreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				
				// 点击以后跳转到详情页
				Bundle bd = new Bundle();
				// list is the one assigned in the load callback, and the adapter is attached only
				// there, so positions match its entries.
				bd.putString("ICON", list.get(position).icon);
				bd.putString("NAME", list.get(position).childName);
				bd.putString("DESCN", list.get(position).contentDesc);
				// VERSION and SIZE are always sent empty from this list.
				bd.putString("VERSION", "");
				bd.putString("SIZE", "");
				bd.putString("LINK_URL",list.get(position).linkFile);

				startActivity(PalDetailActivity.class, bd);
			}
			
		});
	}

	private void loadData() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Requests 20 items of type 1.
		params.put("num", "20");
		params.put("type", "1");
		params.put("pageNumber", String.valueOf(pageNumber));

		JSONPostRequest<NursingPalResult> request = new JSONPostRequest<NursingPalResult>();
		request.setOnLoadCompleteListener(new JSONPostRequest.OnLoadCompleteListener<NursingPalResult>() {

			@Override
			public void onLoadComplete(NursingPalResult response) {

				if (response != null) {
					// Comparing with "true" first means a null success flag counts as failure
					// instead of throwing.
					if ("true".equals(response.success)) {
						list = response.message.list;
						
						// The server's page number arrives as text and is parsed, so "1" becomes 1
						// here.
						pageNumber = Integer.parseInt(response.message.pageNumber);
						
						// A new adapter is built on each successful load, and the empty view is
						// set only after this.
						adapter = new MorePalAdapter(me);
						adapter.setList(list);
						moreListView.setAdapter(adapter);
						moreListView.setEmptyView(findViewById(R.id.empty));
						
					} else {
						ToastUtil.showShortMessage(me, "加载失败！");
					}
				} else {
					ToastUtil.showShortMessage(me, "加载失败！");
				}

			}
		});

		request.startLoad(me, null, Urls.API_NURSING_PAL_MORE, NursingPalResult.class, params);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}

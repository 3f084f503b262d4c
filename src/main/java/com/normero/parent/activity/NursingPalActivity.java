/*
 * Shows a one-image banner above a grid of pal items fetched from the server. init attaches an
 * empty PalGridAdapter to the grid before the request is made. The load callback fills that same
 * adapter and attaches it again. A null reply or a success flag other than "true" shows a failure
 * toast.
 */
package com.normero.parent.activity;

import android.os.Bundle;
import android.widget.GridView;

import com.normero.android.devlib.ui.activity.BaseActivity;
import com.normero.android.devlib.utils.ToastUtil;
import com.normero.android.devlib.volley.JSONPostRequest;
import com.normero.android.devlib.widget.imageindicator.AutoImageIndicatorView;
import com.normero.parent.R;
import com.normero.parent.adapter.PalGridAdapter;
import com.normero.parent.model.NursingPal;
import com.normero.parent.model.NursingPalResult;
import com.normero.parent.widget.NavibarBack;
import com.normero.parent.config.Urls;

import java.util.HashMap;
import java.util.List;

/**
 * 育儿助手的页面
 * @ClassName NursingPalActivity
 *
 */
public class NursingPalActivity extends BaseActivity{

	private GridView palsGridView;
	private PalGridAdapter adapter;
	private List<NursingPal> list;
	private AutoImageIndicatorView banner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nursing_pal);
		init();
		initBanner();
	}

	private void init() {
		new NavibarBack(me).setTitle("育儿助手");
		palsGridView = (GridView) findViewById(R.id.pals_gridview);
		banner = (AutoImageIndicatorView) findViewById(R.id.auto_indicate_view);
		// The adapter is attached before any data arrives, so the grid already has an adapter
		// while the request is under way.
		adapter = new PalGridAdapter(me);
		palsGridView.setAdapter(adapter);
		
		loadData();
	}

	private void initBanner() {

		// The banner is given a single drawable.
		Integer resArray[] = { R.drawable.banner };

		banner.setupLayoutByDrawable(resArray);
		banner.show();
	}

	private void loadData() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Asks for 20 items of type 1, the same as MorePalActivity but with no page number.
		params.put("num", "20");
		params.put("type", "1");

		JSONPostRequest<NursingPalResult> request = new JSONPostRequest<NursingPalResult>();
		request.setOnLoadCompleteListener(new JSONPostRequest.OnLoadCompleteListener<NursingPalResult>() {

			@Override
			public void onLoadComplete(NursingPalResult response) {

				if (response != null) {
					// A null success flag counts as failure here instead of throwing.
					if ("true".equals(response.success)) {
						list = response.message.list;

						adapter.setList(list);

						// The same adapter instance is attached again after its list is replaced.
						palsGridView.setAdapter(adapter);

					} else {
						ToastUtil.showShortMessage(me, "加载失败！");
					}
				} else {
					ToastUtil.showShortMessage(me, "加载失败！");
				}

			}
		});

		request.startLoad(me, null, Urls.API_NURSING_PAL, NursingPalResult.class, params);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}

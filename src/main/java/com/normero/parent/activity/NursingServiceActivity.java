/*
 * Builds a parenting-services screen with three parts: a self-rotating banner of sample entries
 * whose caption follows the visible page, six category icons, and a list of sample
 * recommendations. init looks up the views and attaches listeners, then initData fills the banner
 * and list data. The banner listeners read the bannerObjs field each time they fire, so they see
 * the list that initData later puts there. Tapping a category icon opens ServiceListActivity with
 * a "TITLE" string chosen by the icon's view id.
 */
package com.normero.parent.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.normero.android.devlib.ui.activity.BaseActivity;
import com.normero.android.devlib.utils.ToastUtil;
import com.normero.android.devlib.widget.imageindicator.AutoImageIndicatorView;
import com.normero.android.devlib.widget.imageindicator.ImageIndicatorView;
import com.normero.parent.R;
import com.normero.parent.adapter.ServiceListAdapter;
import com.normero.parent.model.MateBannerObj;
import com.normero.parent.model.ServiceObj;
import com.normero.parent.widget.NavibarBack;

import java.util.ArrayList;
import java.util.List;

public class NursingServiceActivity extends BaseActivity implements View.OnClickListener
{
	private AutoImageIndicatorView banner;

	private TextView tvDescn;

	private ImageView ivGoods;

	private ImageView ivPhotography;

	private ImageView ivPlayground;

	private ImageView ivTraining;

	private ImageView ivTravalling;

	private ImageView ivMedicineCare;

	private TextView btnSwitch;

	private ListView lvRecommend;

	private ServiceListAdapter adapter;

	/**
	 * Rows handed to the recommendation list adapter in initData.
	 */
	private List<ServiceObj> serviceObjs = new ArrayList<ServiceObj>();

	/**
	 * Image URLs fed to the banner, built in the same order as bannerObjs, so index i in one
	 * matches index i in the other.
	 */
	private List<String> bannerList = new ArrayList<String>();

	private List<MateBannerObj> bannerObjs = new ArrayList<MateBannerObj>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nursing_service);

		// init must run first: initData uses banner, tvDescn and adapter, which only init assigns.
		init();
		initData();
	}

	private void init()
	{
		new NavibarBack(me).setTitle("育儿生活服务");

		banner = (AutoImageIndicatorView) findViewById(R.id.auto_indicate_view);
		tvDescn = (TextView) findViewById(R.id.descn);
		ivGoods = (ImageView) findViewById(R.id.goods);
		ivPhotography = (ImageView) findViewById(R.id.photography);
		ivPlayground = (ImageView) findViewById(R.id.playground);
		ivTraining = (ImageView) findViewById(R.id.trainning);
		ivTravalling = (ImageView) findViewById(R.id.traveling);
		ivMedicineCare = (ImageView) findViewById(R.id.medicine_care);
		btnSwitch = (TextView) findViewById(R.id.btn_switch);
		lvRecommend = (ListView) findViewById(R.id.lv_recommend);

		banner.setOnItemChangeListener(new ImageIndicatorView.OnItemChangeListener()
		{

			@Override
			public void onPosition(int position, int totalCount)
			{
				// The banner position indexes bannerObjs directly, so the caption always belongs
				// to the page being shown.
				tvDescn.setText(bannerObjs.get(position).title);
			}
		});

		banner.setOnItemClickListener(new ImageIndicatorView.OnItemClickListener()
		{
			@Override
			public void OnItemClick(View view, int position)
			{
				if (bannerObjs != null && bannerObjs.size() > 0)
				{
					ToastUtil.showShortMessage(
							me,
							bannerObjs.get(position).merchantId + ";" + bannerObjs.get(position).title);
				}
			}
		});

		adapter = new ServiceListAdapter(me);
		lvRecommend.setAdapter(adapter);

		btnSwitch.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// The switch button only shows a toast; the list is not changed.
				ToastUtil.showShortMessage(me, "换一组！！");
			}
		});

		// All six icons share this activity's onClick, which branches on the view id.
		ivGoods.setOnClickListener(this);
		ivPhotography.setOnClickListener(this);
		ivPlayground.setOnClickListener(this);
		ivTraining.setOnClickListener(this);
		ivTravalling.setOnClickListener(this);
		ivMedicineCare.setOnClickListener(this);
	}

	private void initData()
	{
		// Fresh lists replace the field values; the listeners set in init look the field up when
		// they fire, so they use these lists.
		bannerObjs = new ArrayList<MateBannerObj>();
		bannerList = new ArrayList<String>();

		bannerObjs.add(new MateBannerObj("", "描述1描述测试文字", "1"));
		bannerObjs.add(new MateBannerObj("", "某商家广告的描述文字测试测试2", "2"));
		bannerObjs.add(new MateBannerObj("", "描述3", "3"));
		bannerObjs.add(new MateBannerObj("", "描述4描述测试文字4", "4"));

		// With the four sample entries the URL branch is taken; an empty list would show one local
		// drawable and hide the caption.
		if (bannerObjs.size() > 0)
		{
			for (MateBannerObj obj : bannerObjs)
			{
				bannerList.add(obj.imgUrl);
			}

			// The banner gets the URL list together with the banner drawable resource.
			banner.setupLayoutByImageUrl(bannerList, R.drawable.banner);
		}
		else
		{
			Integer[] resArray = { R.drawable.banner };
			banner.setupLayoutByDrawable(resArray);
			tvDescn.setVisibility(View.GONE);
		}

		banner.setBroadcastEnable(true);
		banner.setBroadcastTimeIntevel(2000, 1000);
		// Called after the rotation settings above so the banner starts with them applied.
		banner.show();

		serviceObjs.add(new ServiceObj("", "艾薇儿儿童摄影", "成仁路123号", "12345678910", "blablablablabla......"));
		serviceObjs.add(new ServiceObj("", "艾薇儿儿童摄影", "成仁路123号", "12345678910", "blablablablabla......"));
		serviceObjs.add(new ServiceObj("", "艾薇儿儿童摄影", "成仁路123号", "12345678910", "blablablablabla......"));

		adapter.setList(serviceObjs);
		// Must follow setList so the adapter count used for measuring includes the three rows.
		setPullLvHeight(lvRecommend);
	}

	// 改变Listview显示高度，不滚动
	public void setPullLvHeight(ListView pull)
	{
		// Adds up each row's measured height; the dividers between rows are added afterwards.
		int totalHeight = 0;
		ListAdapter adapter = pull.getAdapter();
		int len = adapter.getCount();
		for (int i = 0; i < len; i++)
		{
			View listItem = adapter.getView(i, null, pull);
			// Zero for both specs is MeasureSpec.UNSPECIFIED, so each row reports its natural
			// height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = pull.getLayoutParams();
		// Example: three rows of 100 px with a 2 px divider give 300 + 2 × (3 − 1) = 304 px.
		params.height = totalHeight + (pull.getDividerHeight() * (pull.getCount() - 1));
		// Setting the params again requests a new layout with the fixed height.
		pull.setLayoutParams(params);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onClick(View v)
	{
		// The bundle carries only the category title for the next screen.
		Bundle bd = new Bundle();
		switch (v.getId())
		{
		case R.id.goods:
			bd.putString("TITLE", "儿童用品");
			break;
		case R.id.photography:
			bd.putString("TITLE", "儿童摄影");
			break;
		case R.id.playground:
			bd.putString("TITLE", "儿童游乐场");
			break;
		case R.id.trainning:
			bd.putString("TITLE", "早教培训");
			break;
		case R.id.traveling:
			bd.putString("TITLE", "亲子旅游");
			break;
		case R.id.medicine_care:
			bd.putString("TITLE", "儿童医疗");
			break;
		}

		// The same target activity opens for every icon; only the TITLE differs.
		startActivity(ServiceListActivity.class, bd);
	}
}

/*
 * Shows a school's campus feed: a banner carousel on top and one paged list that shows the notify,
 * register or news feed, chosen by tabs, with a fourth tab that opens another screen. The integer
 * flag names the active feed and decides the request URL, which adapter gets the shared notifyList
 * and which detail screen an item click opens. Refresh fetches page 1 and merges it into the list,
 * removing duplicates and sorting newest first. Load-more appends the next page. Every response
 * callback captures flag when its request starts and discards the result if the tab has changed
 * since.
 */
package com.normero.parent.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.normero.android.GlobalApplication;
import com.normero.android.devlib.common.config.IConfig;
import com.normero.android.devlib.ui.activity.BaseActivity;
import com.normero.android.devlib.utils.LogUtil;
import com.normero.android.devlib.volley.JSONPostRequest;
import com.normero.android.devlib.widget.imageindicator.AutoImageIndicatorView;
import com.normero.android.devlib.widget.pagelist.RefreshLoadMoreListView;
import com.normero.parent.R;
import com.normero.parent.adapter.CampusNewAdapter;
import com.normero.parent.adapter.CampusNotifyAdapter;
import com.normero.parent.adapter.CampusRegisterAdapter;
import com.normero.parent.model.Banner;
import com.normero.parent.model.NotifyInfo;
import com.normero.parent.model.NotifyObject;
import com.normero.parent.widget.NavibarBack;
import com.normero.parent.config.Urls;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Implements the list view's refresh listener, so pull-to-refresh calls onRefresh and scrolling to
 * the end calls onMore.
 */
public class CampusDynamicActivity extends BaseActivity implements RefreshLoadMoreListView.OnRefreshListener {

	private AutoImageIndicatorView banner;
	private RadioGroup tabs;
	private RadioButton notify;
	private RadioButton register;
	private RadioButton news;
	private RadioButton about;
	
	private CampusNotifyAdapter notifyAdapter;
	private CampusRegisterAdapter actionAdapter;
	private CampusNewAdapter newsAdapter;
	private RefreshLoadMoreListView lvContent;
	/**
	 * One list is shared by all three feeds and handed to whichever adapter is active, so every
	 * feed tab switch clears it.
	 */
	private ArrayList<NotifyInfo> notifyList = new ArrayList<NotifyInfo>();
	/**
	 * 0 is the notify feed, 1 the register feed and 2 the news feed; response callbacks compare
	 * against this value, so it must change whenever the adapter does.
	 */
	private int flag = 0;
	private IConfig config;
	private String schIdStr;//学校Id
	private String stuIdStr;//学生Id
	private String familyIdStr;//家庭Id
	/**
	 * currentPage is the last page load-more asked for; totalPage comes from the server's
	 * pageCount. Starting at 0 and 1 makes the first doMore request page 1.
	 */
	private int currentPage = 0;
	private int totalPage = 1;
	
	private ArrayList<String> bannerList = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_campus_dynamic);
		initView();
	}

	private void initView(){
		NavibarBack nbb = new NavibarBack(me);
		nbb.setTitle("校园动态");
		tabs = (RadioGroup) findViewById(R.id.tabs);
		notify = (RadioButton) findViewById(R.id.tab_rb_notify);
		register = (RadioButton) findViewById(R.id.tab_rb_register);
		news = (RadioButton) findViewById(R.id.tab_rb_news);
		about = (RadioButton) findViewById(R.id.tab_rb_about);
		lvContent = (RefreshLoadMoreListView) findViewById(R.id.lv_content);
		banner = (AutoImageIndicatorView) findViewById(R.id.auto_indicate_view);
		
	    GlobalApplication global = (GlobalApplication) getApplicationContext();
        config = global.getPreferenceConfig();
        // Values missing from preferences fall back to empty strings and are still sent as request
        // parameters.
        schIdStr = config.getString("schid", "");
        stuIdStr = config.getString("stuId", "");
        familyIdStr = config.getString("user_id", "");
		lvContent.setOnRefreshListener(this);
		// The group listener is attached below, so this check fires no callback; the notify
		// adapter and flag 0 are therefore set up by hand here.
		notify.setChecked(true);
		initBanner();
		notifyAdapter = new CampusNotifyAdapter(me);
		flag = 0;
		lvContent.setAdapter(notifyAdapter);
		lvContent.setOnItemClickListener(intemListener);
		tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.tab_rb_news://新闻
					notifyList.clear();
					currentPage = 0;
					totalPage = 1;
					lvContent.setHasMore(true);
					// The news and register adapters are rebuilt on every switch, while the notify
					// adapter is created once and reused.
					newsAdapter = new CampusNewAdapter(me);
					flag = 2;
					lvContent.setAdapter(newsAdapter);
					setTextColor(news,register,notify,about);
					break;
				case R.id.tab_rb_notify://通知
					notifyList.clear();
					currentPage = 0;
					totalPage = 1;
					lvContent.setHasMore(true);
					setTextColor(notify,register,news,about);
					flag = 0;
					lvContent.setAdapter(notifyAdapter);
					break;
				case R.id.tab_rb_register:
					notifyList.clear();
					currentPage = 0;
					totalPage = 1;
					lvContent.setHasMore(true);
					setTextColor(register,notify,news,about);
					actionAdapter = new CampusRegisterAdapter(me);
					flag = 1;
					lvContent.setAdapter(actionAdapter);
					break;
				// This tab leaves the list, flag and paging untouched and opens the about screen
				// under request code 4, which onActivityResult handles.
				case R.id.tab_rb_about:
					setTextColor(about,register,news,notify);
					Intent m_intent = new Intent(me,AboutOurActivity.class);
		            startActivityForResult(m_intent,4);
					break;
				default:
					break;
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	
		super.onActivityResult(requestCode, resultCode, data);
		// Checking notify here fires the group listener, which resets paging and restores the
		// notify adapter; the lines after it set the same values.
		if(requestCode == 4){
			notify.setChecked(true);
			notifyList.clear();
			currentPage = 0;
			totalPage = 1;
			flag = 0;
		}
	}
	
	/**
	 * The first button is drawn white and the other three in tab_text_color.
	 */
	private void setTextColor(RadioButton curRadio,RadioButton r,RadioButton r2,RadioButton r3){
		curRadio.setTextColor(Color.WHITE);
		r.setTextColor(getResources().getColor(R.color.tab_text_color));
		r2.setTextColor(getResources().getColor(R.color.tab_text_color));
		r3.setTextColor(getResources().getColor(R.color.tab_text_color));
	}
	
	private void initBanner(){
		HashMap<String, String> param = new HashMap<String, String>();
 		param.put("familyId",familyIdStr);
 		param.put("schId",schIdStr);
 		param.put("stuId",stuIdStr);
 		JSONPostRequest<Banner> bannerReq = new JSONPostRequest<Banner>();
 		bannerReq.setOnLoadCompleteListener(bannerResultListener);
 		bannerReq.startLoad(this,null,Urls.API_BANNER,Banner.class,param);
	}
	
	JSONPostRequest.OnLoadCompleteListener<Banner> bannerResultListener = new JSONPostRequest.OnLoadCompleteListener<Banner>() {
		
		@Override
		public void onLoadComplete(Banner response) {
			if (response!=null && response.success) {
				LogUtil.info("Banner---->"+ response);
				// Each img_url gets RESOURCE_URL_HEADER in front, so three entries give three
				// URLs, shown with autoplay at intervals of 2000 and 1000 ms. An empty list or a
				// failed response shows the single local drawable instead.
				if(response.message != null && response.message.size()>0){
					for(int i=0;i<response.message.size();i++){
						bannerList.add(Urls.RESOURCE_URL_HEADER+response.message.get(i).img_url);
					}
					banner.setBroadcastEnable(true);
					banner.setBroadcastTimeIntevel(2000L, 1000L);
					banner.setupLayoutByImageUrl(bannerList ,R.drawable.xiaoyuandongtai1);
				}else{
					Integer[] resArray = { R.drawable.xiaoyuandongtai1 };
					banner.setupLayoutByDrawable(resArray);
				}
			}else{
				Integer[] resArray = { R.drawable.xiaoyuandongtai1 };
				banner.setupLayoutByDrawable(resArray);
			}
			// Runs on every branch, so the banner appears even when the request fails.
			banner.show();
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
	
	private AdapterView.OnItemClickListener intemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long paramLong) {

			Bundle bd = new Bundle();
			// Items of all three feeds are read as NotifyInfo; flag only decides which detail
			// screen receives it.
			NotifyInfo item = (NotifyInfo) parent.getItemAtPosition(position);
			bd.putParcelable("info_data", item);
			if (flag ==0) {
				startActivity(NotifyInfoActivity.class, bd);
			}else if(flag == 1){
				startActivity(CampusActionInfoActivity.class, bd);
			}else if(flag == 2){
				startActivity(CampusNewsInfoActivity.class, bd);
			}
		}

	};
	//刷新
	@Override
	public void onRefresh() {
		// Turns load-more back on, since an earlier end-of-data or failure may have switched it
		// off.
		lvContent.setHasMore(true);
		doRefresh();
	}
	
	private void doRefresh(){
		HashMap<String, String> param = new HashMap<String, String>();
		// Refresh always asks for page 1 with six items and does not touch currentPage.
		param.put("num", "1");
		param.put("familyId", familyIdStr);
		param.put("schId", schIdStr);
		param.put("stuId", stuIdStr);
 		param.put("pageSize","6");
		// Captured so the callback can tell whether the user switched tabs while the request was
		// in flight.
		final int feed = flag;
		JSONPostRequest<NotifyObject> notifyReq = new JSONPostRequest<NotifyObject>();
		notifyReq.setOnLoadCompleteListener(new JSONPostRequest.OnLoadCompleteListener<NotifyObject>() {

			@Override
			public void onLoadComplete(NotifyObject response) {

				//已切换标签时不合并
				if (response!=null && response.success && feed == flag) {
					// The new page is put in front and passed through a HashSet, which removes
					// duplicates by NotifyInfo's own equality but loses order, so the list is then
					// sorted. Example: list [A(t3), B(t2)] and page [C(t4), A] become [C, A, B].
					if(response.message.list!=null&&response.message.list.size()>0){
						notifyList.addAll(0,response.message.list); 
						HashSet<NotifyInfo> set = new HashSet<NotifyInfo>(notifyList);
						notifyList.clear();
						notifyList.addAll(set);
						Collections.sort(notifyList,new Comparator<NotifyInfo>(){

							@Override
							public int compare(NotifyInfo lhs, NotifyInfo rhs) {
								// Putting rhs before lhs gives descending order by time.
								return rhs.time.compareTo(lhs.time);
							}
							
						});
						if(flag == 0){
							notifyAdapter.setList(notifyList);
							notifyAdapter.notifyDataSetChanged();
						}else if(flag == 1){
							actionAdapter.setList(notifyList);
							actionAdapter.notifyDataSetChanged();
						}else if(flag == 2){
							newsAdapter.setList(notifyList);
							newsAdapter.notifyDataSetChanged();
						}
						// totalCount arrives as a string and is parsed; when the list holds, say,
						// 14 items and totalCount is "14", load-more is switched off.
						if (notifyList.size()>=Integer.parseInt(response.message.totalCount)) {
							lvContent.setHasMore(false);
						}
					}
				}
				// Called even for failed or stale responses, so the refresh spinner always stops.
				lvContent.onRefreshComplete();
			}
		});
		// Only the endpoint differs by feed; the parameters are the same.
		if(flag == 0){
			notifyReq.startLoad(this,null,Urls.API_NOTIFY,NotifyObject.class,param);
		}else if(flag == 1){
			notifyReq.startLoad(this,null,Urls.API_ACTION,NotifyObject.class,param);
		}else if(flag == 2){
			notifyReq.startLoad(this,null,Urls.API_NEWS,NotifyObject.class,param);
		}
	}
	
	//加载更多
	@Override
	public void onMore() {
		doMore();
	}
	
	private void doMore(){
		// Increments before the check: from 0 with totalPage 1 it asks for page 1; if the server
		// then reports pageCount 3, pages 2 and 3 follow, and at 4 no request is sent.
		currentPage+=1;
		if(totalPage >= currentPage){
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("familyId",familyIdStr);
			param.put("schId",schIdStr);
			param.put("stuId",stuIdStr);
	 		param.put("num", String.valueOf(currentPage));
	 		param.put("pageSize","6");
			final int feed = flag;
			JSONPostRequest<NotifyObject> notifyReq = new JSONPostRequest<NotifyObject>();
			notifyReq.setOnLoadCompleteListener(new JSONPostRequest.OnLoadCompleteListener<NotifyObject>() {

				@Override
				public void onLoadComplete(NotifyObject response) {

					//已切换标签：这一页属于别的栏目
					if (feed != flag) {
						// Returns before touching the list or counters, which the tab switch has
						// already reset for the new feed.
						return;
					}
					if (response!=null && response.success) {
						// totalPage is refreshed from each successful response, so the page limit
						// follows the server.
						totalPage = Integer.parseInt(response.message.pageCount);
						if(response.message.list!=null&&response.message.list.size()>0){
							
							// Pages are appended in arrival order, without the dedupe and sort
							// that refresh applies.
							notifyList.addAll(response.message.list); 
							if(flag == 0){
								notifyAdapter.setList(notifyList);
								notifyAdapter.notifyDataSetChanged();
							}else if(flag == 1){
								actionAdapter.setList(notifyList);
								actionAdapter.notifyDataSetChanged();
							}else if(flag == 2){
								newsAdapter.setList(notifyList);
								newsAdapter.notifyDataSetChanged();
							}
							if (notifyList.size()>=Integer.parseInt(response.message.totalCount)) {
								lvContent.setHasMore(false);
							}
						}else{
							lvContent.setHasMore(false);
						}
					}else{
						//失败的这一页下次加载更多时重新请求
						currentPage-=1;
						lvContent.setHasMore(false);
					}
					lvContent.finishLoadingMore();
				}
			});
			if(flag == 0){
				// The page number is also sent in the offline query parameter, besides num in the
				// body.
				notifyReq.startLoad(this,null,Urls.API_NOTIFY + "?offline="+currentPage,NotifyObject.class,param);
			}else if(flag == 1){
				notifyReq.startLoad(this,null,Urls.API_ACTION + "?offline="+currentPage,NotifyObject.class,param);
			}else if(flag == 2){
				notifyReq.startLoad(this,null,Urls.API_NEWS + "?offline="+currentPage,NotifyObject.class,param);
			}
		}else{
			// currentPage stays past totalPage here until a tab switch resets it.
			lvContent.setHasMore(false);
		}
	}
}

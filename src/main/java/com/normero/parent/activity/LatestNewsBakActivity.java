/*
 * Shows a child's activity screen with three tabs (growth news, comments and photos) that share
 * one RefreshLoadMoreListView, swapping the adapter and backing list when a tab is clicked.
 * Pull-to-refresh and load-more callbacks branch on whichTabSelected to one refresh or load method
 * per tab. Each of these posts the shared params map through JSONPostRequest; its callback merges
 * the results, drops duplicates via a HashSet, sorts newest first and hands the list to that tab's
 * adapter. currPage, totalPage and whichTabSelected are shared by all tabs, so onClick resets
 * currPage, and every callback compares the tab captured at request time before touching state.
 * Badge counts come from the SUB_SECTIONS intent extra, receivers track comment counts and player
 * events, and lifecycle methods pause, reset and release the static player held by
 * GrowingNewsAdapter.
 */
package com.normero.parent.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.normero.android.GlobalApplication;
import com.normero.android.devlib.common.config.IConfig;
import com.normero.android.devlib.ui.activity.BaseActivity;
import com.normero.android.devlib.utils.StringUtils;
import com.normero.android.devlib.utils.ToastUtil;
import com.normero.android.devlib.volley.JSONPostRequest;
import com.normero.android.devlib.widget.pagelist.RefreshLoadMoreListView;
import com.normero.android.devlib.widget.viewbager.BadgeView;
import com.normero.parent.R;
import com.normero.parent.adapter.BabyPhotosAdapter;
import com.normero.parent.adapter.DailyCommentsAdapter;
import com.normero.parent.adapter.GrowingNewsAdapter;
import com.normero.parent.model.BabyPhotoResult;
import com.normero.parent.model.BabyPhotos;
import com.normero.parent.model.DailyComments;
import com.normero.parent.model.DailyCommentsResult;
import com.normero.parent.model.GrowingNews;
import com.normero.parent.model.GrowingNewsResult;
import com.normero.parent.model.Section;
import com.normero.parent.service.MediaPlayerService;
import com.normero.parent.widget.NavibarBack;
import com.normero.parent.config.Constants;
import com.normero.parent.config.Urls;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * @description
 * 孩子动态主界面
 */
public class LatestNewsBakActivity extends BaseActivity implements RefreshLoadMoreListView.OnRefreshListener,View.OnClickListener{
	/**
	 * Request body shared by every call: studentId and familyId are filled once in init, and num
	 * is overwritten before each request with the page to fetch.
	 */
	HashMap<String, String> params=new HashMap<String,String>();
	private TextView newsButton;
	private TextView commentsButton;
	private TextView photosButton;
	private RefreshLoadMoreListView contentListView;
	private BadgeView growingBadgeView;
	private BadgeView commentsBadgeView;
	private BabyPhotosAdapter photosAdapter;
	private GrowingNewsAdapter newsAdapter;
	private DailyCommentsAdapter commentsAdapter;
	/**
	 * Backing lists for the three tabs; callbacks change them in place and pass them to setList,
	 * and onClick empties the list of the tab being opened.
	 */
	private List<GrowingNews> growingNewsList = new ArrayList<GrowingNews>();
	private List<DailyComments> commentsList = new ArrayList<DailyComments>();
	private List<BabyPhotos> photosList = new ArrayList<BabyPhotos>();
	private IConfig config;
	/**
	 * Index of the open tab: 0 for growth news, 1 for comments and 2 for photos, matching the
	 * switch cases in onRefresh and onMore.
	 */
	private int whichTabSelected=0;
	/**
	 * Count of non-empty pages loaded on the current tab; 0 means nothing is loaded, which every
	 * load method accepts unconditionally. It is shared by all tabs and reset to 0 in onClick.
	 */
	private int currPage=0;
	/**
	 * Page count from the last successful load-more reply; the refresh methods and onClick leave
	 * it unchanged.
	 */
	private int totalPage=0;
	private ArrayList<Section> sectionsBadge;
	/**
	 * Handles REFRESH_GROWING_NEWS, registered in onCreate: adds one to the comment count of the
	 * growth item at POSITION, then republishes the list.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			int pos = intent.getIntExtra("POSITION", -1);
			// A missing extra yields -1 and an index past the end is skipped, but the adapter is
			// still refreshed. commentCount is a string, so "3" becomes "4", and a non-numeric
			// value makes parseInt throw NumberFormatException.
			if(pos >= 0 && pos < growingNewsList.size()){
				growingNewsList.get(pos).commentCount = String.valueOf(Integer.parseInt(growingNewsList.get(pos).commentCount)+1);
			}
			newsAdapter.setList(growingNewsList);
		}
	};
	/**
	 * Static, so it can be reached without this instance; set when the connection below binds and
	 * cleared on disconnect, so readers must check for null.
	 */
	public static MediaPlayerService mMediaPlayerService;
	private ServiceConnection mPlaybackConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// Bound to the local service: cast the IBinder and get the service instance
			MediaPlayerService.LocalBinder binder = (MediaPlayerService.LocalBinder) service;
			mMediaPlayerService = binder.getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			mMediaPlayerService = null;
		}
	};
	/**
	 * Static flag: false after the player service reports a prepared track, true again once
	 * playback completes.
	 */
	public static boolean isAllowPaly = true;
	/**
	 * Registered in onResume for the prepared and playcompleted actions and unregistered in
	 * onDestroy.
	 */
	BroadcastReceiver mPlayerEvtReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.microchid.mediaplayerservice.prepared")) {
				isAllowPaly = false;
			} else if (action.equals("com.microchid.mediaplayerservice.playcompleted")) {
				isAllowPaly = true;
			}
		}
	};

	/**
	 * Comments unread count; stays 0 unless a section with contentType "6" carries a non-blank
	 * count.
	 */
	private int commentsBadge = 0;
	public BadgeView getGrowingBadgeView() {
		return growingBadgeView;
	}

	public int getCommentsBadge() {
		return commentsBadge;
	}

	/**
	 * Growth unread count, taken from the section with contentType "4".
	 */
	private int growingBadge = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acticity_baby_latest_news_bak);
		ShareSDK.initSDK(this);
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(receiver, new IntentFilter("REFRESH_GROWING_NEWS"));
		init();
	}
	private void init() {
		NavibarBack navibarBack = new NavibarBack(me);
		navibarBack.setTitle("宝贝动态");
		newsButton=(TextView) findViewById(R.id.tab_rb_news);
		commentsButton=(TextView) findViewById(R.id.tab_rb_comments);
		photosButton=(TextView) findViewById(R.id.tab_rb_photos);
		contentListView=(RefreshLoadMoreListView) findViewById(R.id.content);
		config=((GlobalApplication)getApplicationContext()).getPreferenceConfig();
		// Missing preferences give empty strings for both ids, and these are still sent with every
		// request.
		params.put("studentId", config.getString("stuId", ""));
		params.put("familyId", config.getString("user_id", ""));
		contentListView.setOnRefreshListener(this);
		newsAdapter=new GrowingNewsAdapter(me);
		// The news tab starts selected: its adapter is installed and its button pressed, matching
		// the initial whichTabSelected of 0.
		contentListView.setAdapter(newsAdapter);
		newsButton.setBackgroundResource(R.drawable.bt_navleft_press);
		commentsButton.setBackgroundResource(R.drawable.bt_navmiddle_normal);
		photosButton.setBackgroundResource(R.drawable.bt_navright_normal);
		newsButton.setOnClickListener(this);
		commentsButton.setOnClickListener(this);
		photosButton.setOnClickListener(this);
		growingBadgeView = new BadgeView(me, newsButton);
		commentsBadgeView = new BadgeView(me, commentsButton);
		growingBadgeView.setBadgeMargin(1);
		commentsBadgeView.setBadgeMargin(1);				
        growingBadgeView.setTextSize(10);
        commentsBadgeView.setTextSize(10);
        
        // Without the extra, init returns here and both badges keep their default state.
        sectionsBadge = getIntent().getParcelableArrayListExtra("SUB_SECTIONS");
		if(sectionsBadge == null){
			return;
		}
		// Sections with blank counts are skipped. Example: count "150" shows "99+", "42" shows
		// "42", and "0" hides the badge; a non-numeric count makes parseInt throw.
		for(Section section : sectionsBadge){
			if(!StringUtils.isBlank(section.count)){
				if ("4".equals(section.contentType)) {
					growingBadge = Integer.parseInt(section.count);
					if (growingBadge > 0) {
						if (growingBadge <= 99) {
							growingBadgeView.setText(String.valueOf(growingBadge));
						} else {
							growingBadgeView.setText("99+");
						}
						growingBadgeView.show();
					} else {
						growingBadgeView.hide();
					}
				}
				if ("6".equals(section.contentType)) {
					commentsBadge = Integer.parseInt(section.count);
					if (commentsBadge > 0) {
						if (commentsBadge <= 99) {
							commentsBadgeView.setText(String.valueOf(commentsBadge));
						} else {
							commentsBadgeView.setText("99+");
						}
						commentsBadgeView.show();
					} else {
						commentsBadgeView.hide();
					}
				}
			}
		}
	}
	
	/**
	 * The first argument turns white and the other two take tab_text_color, so callers pass the
	 * clicked tab first.
	 */
	private void setTextColorOnTabClicked(TextView tvSelected, TextView tvOne, TextView tvTwo) {
		tvSelected.setTextColor(Color.WHITE);
		tvOne.setTextColor(this.getResources().getColor(R.color.tab_text_color));
		tvTwo.setTextColor(this.getResources().getColor(R.color.tab_text_color));
	}

	/**
	 * 根据tag选中不同的tab,分别刷新
	 */
	@Override
	public void onRefresh() {
		switch (whichTabSelected) {
		case 0:
			refreshGrowingNews();
			break;
		case 1:
			refreshComments();
			break;
		case 2:
			refreshPhotoList();
			break;
		}	
	}
	/**
	 * 刷新最新成长记录
	 */
	private void refreshGrowingNews() {
		// Turns load-more back on before fetching page 0, because an earlier load may have
		// switched it off.
		contentListView.setHasMore(true);
		params.put("num", String.valueOf(0));
		// Snapshot of the tab when the request is sent, so a reply arriving after a tab switch is
		// dropped.
		final int tab=whichTabSelected;
		JSONPostRequest<GrowingNewsResult> request=new JSONPostRequest<GrowingNewsResult>();
		request.setOnLoadCompleteListener(new JSONPostRequest.OnLoadCompleteListener<GrowingNewsResult>() {
			@Override
			public void onLoadComplete(GrowingNewsResult result) {
				if(result != null){
					//已切换标签时不合并
					if("true".equals(result.success) && tab==whichTabSelected){
						if(result.message.list != null && result.message.list.size() > 0){
							currPage=1;
							// The reply replaces the old list rather than extending it, and
							// currPage becomes 1 because only page 0 is now loaded.
							growingNewsList = result.message.list;									
							// The HashSet drops items that GrowingNews equals and hashCode treat
							// as identical, but it loses the order, which is why the sort follows.
							HashSet<GrowingNews> hashSet=new HashSet(growingNewsList);
							growingNewsList.clear();
							growingNewsList.addAll(hashSet);
							Collections.sort(growingNewsList, new Comparator<GrowingNews>() {//添加时排序，新的内容排在最前面
								@Override
								public int compare(GrowingNews lhs, GrowingNews rhs) {
									return rhs.time.compareTo(lhs.time);
								}
							});
							
							newsAdapter.setList(growingNewsList);
							contentListView.setAdapter(newsAdapter);
							// Example: totalCount "20" with 20 distinct items turns load-more off;
							// if duplicates were dropped above, the smaller size leaves it on.
							if(growingNewsList.size() >= Integer.parseInt(result.message.totalCount)){
								contentListView.setHasMore(false);
							}
						}
					}
				}else{
					ToastUtil.showShortMessage(me,"加载失败！");
				}
				// Runs on every outcome, including a null result, so the pull-to-refresh indicator
				// always stops.
				contentListView.onRefreshComplete();
			}
		}); 
		request.startLoad(me,null, Urls.API_GROWING_NEWS, GrowingNewsResult.class, params);
	}

	/**
	 * 刷新最新评论
	 */
	private void refreshComments() {
		// Unlike growth news, this leaves hasMore and currPage alone, and the reply is appended to
		// commentsList before the dedupe, so existing items stay.
		params.put("num", String.valueOf(0));
		final int tab=whichTabSelected;
		JSONPostRequest<DailyCommentsResult> request=new JSONPostRequest<DailyCommentsResult>();
		request.setOnLoadCompleteListener(new JSONPostRequest.OnLoadCompleteListener<DailyCommentsResult>() {
			@Override
			public void onLoadComplete(DailyCommentsResult result) {
				if(result != null){
					//已切换标签时不合并
					if("true".equals(result.success) && result.message.list != null && tab==whichTabSelected){
						commentsList.addAll(result.message.list);
						HashSet<DailyComments> hashSet=new HashSet(commentsList);
						commentsList.clear();
						commentsList.addAll(hashSet);
						Collections.sort(commentsList, new Comparator<DailyComments>() {//添加时排序，新的内容排在最前面
							@Override
							public int compare(DailyComments lhs, DailyComments rhs) {
								return rhs.time.compareTo(lhs.time);
							}
						});
						// whichTabSelected is 1 only after onClick has created commentsAdapter, so
						// the adapter exists whenever this line runs.
						commentsAdapter.setList(commentsList);
						contentListView.setAdapter(commentsAdapter);
					}
				}else{
					ToastUtil.showLongMessage(me,"加载失败！");
				}
				contentListView.onRefreshComplete();
			}
		}); 
		
		request.startLoad(me,null, Urls.API_BABY_COMMENTS, DailyCommentsResult.class, params);
	}

	/**
	 * 刷新图片墙
	 */
	private void refreshPhotoList() {
		params.put("num", String.valueOf(0));
		final int tab=whichTabSelected;
		JSONPostRequest<BabyPhotoResult> request=new JSONPostRequest<BabyPhotoResult>();
		request.setOnLoadCompleteListener(new JSONPostRequest.OnLoadCompleteListener<BabyPhotoResult>() {
			@Override
			public void onLoadComplete(BabyPhotoResult result) {
				if(result != null){
					//已切换标签时不合并
					if("true".equals(result.success) && result.message.list != null && tab==whichTabSelected){
						photosList.addAll(result.message.list);
						HashSet<BabyPhotos> hashSet=new HashSet(photosList);
						photosList.clear();
						photosList.addAll(hashSet);
						// Newest photoTime first.
						Collections.sort(photosList, new Comparator<BabyPhotos>() {
							@Override
							public int compare(BabyPhotos lhs, BabyPhotos rhs) {
								return rhs.photoTime.compareTo(lhs.photoTime);
							}
						});
						photosAdapter.setList(photosList);
						contentListView.setAdapter(photosAdapter);
					}
				}else{
					ToastUtil.showShortMessage(me,"加载失败！");
				}
				contentListView.onRefreshComplete();
			}
		}); 
		request.startLoad(me,null, Urls.API_BABY_PHOTO, BabyPhotoResult.class, params);
	}

	/**
	 * 根据tag选中不同的tab,分别加载
	 */
	@Override
	public void onMore() {
		switch (whichTabSelected) {
		case 0:
			loadGrowingNews();
			break;
		case 1:
			loadComments();
			break;
		case 2:
			loadPhotoList();
			break;
		}		
	}
	/**
	 * 加载更多成长记录
	 */
	private void loadGrowingNews() {
		// Example: the first call sends num=0 and offline=0, and a non-empty reply raises currPage
		// to 1 and sets totalPage from pageCount. With pageCount "3" the guard still passes at
		// currPage 3, so page numbers 0 through 3 are requested.
		if(currPage==0 || currPage<=totalPage){
			//familyId：用户登陆后返回的familyId studentId：学生ID num=0，则默认为首页
			params.put("num", String.valueOf(currPage));
			final int tab=whichTabSelected;
			JSONPostRequest<GrowingNewsResult> request=new JSONPostRequest<GrowingNewsResult>();
			request.setOnLoadCompleteListener(new JSONPostRequest.OnLoadCompleteListener<GrowingNewsResult>() {
				@Override
				public void onLoadComplete(GrowingNewsResult result) {
					//已切换标签：这一页属于别的栏目
					if(tab!=whichTabSelected){
						return;
					}
					if(result!= null){
						if("true".equals(result.success)){
							if(result.message.list != null && result.message.list.size() > 0){
								// Incremented once per non-empty reply, so the next request asks
								// for the following page number.
								currPage++;
								growingNewsList.addAll(result.message.list);
								// A non-numeric pageCount makes parseInt throw
								// NumberFormatException.
								totalPage=Integer.parseInt(result.message.pageCount);
								HashSet<GrowingNews> hashSet=new HashSet(growingNewsList);
								growingNewsList.clear();
								growingNewsList.addAll(hashSet);
								Collections.sort(growingNewsList, new Comparator<GrowingNews>() {//添加时排序，新的内容排在最前面
									@Override
									public int compare(GrowingNews lhs, GrowingNews rhs) {
										return rhs.time.compareTo(lhs.time);
									}
								});
								newsAdapter.setList(growingNewsList);
								// Unlike refresh, the adapter is not reinstalled;
								// notifyDataSetChanged redraws the one already attached.
								newsAdapter.notifyDataSetChanged();
								int rowCount = Integer.parseInt(result.message.totalCount);
								if(growingNewsList.size()>=rowCount ){
									contentListView.setHasMore(false);					
								}
							}else{
								// An empty page, a false success flag or a null result each end
								// paging for this tab.
								contentListView.setHasMore(false);
							}
						}else{
							contentListView.setHasMore(false);
						}
					}else{
						contentListView.setHasMore(false);
					}
					// Reached on every path except a reply for another tab, which returns early
					// without calling it.
					contentListView.finishLoadingMore();
				}
			}); 
			// The page number is sent twice: as num in the body and as the offline query
			// parameter.
			request.startLoad(me,null, Urls.API_GROWING_NEWS+"?offline="+currPage, GrowingNewsResult.class, params);
		}else{
			// currPage is past totalPage, so no request is made.
			contentListView.setHasMore(false);
		}
	}

	/**
	 * 加载更多评论
	 */
	private void loadComments() {
		// Stricter bound than growth news: with pageCount "3", loading stops once currPage reaches
		// 3, so page numbers 0 through 2 are requested.
		if(currPage==0 || currPage<totalPage){
			//familyId：用户登陆后返回的familyId studentId：学生ID num=0，则默认为首页
			params.put("num", String.valueOf(currPage));
			final int tab=whichTabSelected;
			JSONPostRequest<DailyCommentsResult> request=new JSONPostRequest<DailyCommentsResult>();
			request.setOnLoadCompleteListener(new JSONPostRequest.OnLoadCompleteListener<DailyCommentsResult>() {
				@Override
				public void onLoadComplete(DailyCommentsResult result) {
					//已切换标签：这一页属于别的栏目
					if(tab!=whichTabSelected){
						return;
					}
					if(result!=null){
						if("true".equals(result.success)){
							// This path also null-checks message itself before reading its list.
							if(result.message != null && result.message.list != null && result.message.list.size() > 0){
								currPage++;
								commentsList.addAll(result.message.list);
								totalPage=Integer.parseInt(result.message.pageCount);
								HashSet<DailyComments> hashSet=new HashSet<DailyComments>(commentsList);
								commentsList.clear();
								commentsList.addAll(hashSet);
								Collections.sort(commentsList, new Comparator<DailyComments>() {
									@Override
									public int compare(DailyComments lhs, DailyComments rhs) {
										return rhs.time.compareTo(lhs.time);
									}
								});
								commentsAdapter.setList(commentsList);
								commentsAdapter.notifyDataSetChanged();
								int rowCount = Integer.parseInt(result.message.totalCount);
								if(commentsList.size()>=rowCount ){
									contentListView.setHasMore(false);					
								}
							}else{
								contentListView.setHasMore(false);
							}
						}else{
							contentListView.setHasMore(false);
						}
					}else{
						contentListView.setHasMore(false);
					}
					contentListView.finishLoadingMore();
				}
			});
			request.startLoad(me,null, Urls.API_BABY_COMMENTS+"?offline="+currPage, DailyCommentsResult.class, params);
		}else{
			contentListView.setHasMore(false);
		}
	}
	/**
	 * 加载更多宝贝相册
	 */
	private void loadPhotoList() {
		// Same bound as comments: currPage must stay below totalPage once a page is loaded.
		if(currPage==0 || currPage<totalPage ){	
			//familyId：用户登陆后返回的familyId studentId：学生ID num=0，则默认为首页
			params.put("num", String.valueOf(currPage));
			final int tab=whichTabSelected;
			JSONPostRequest<BabyPhotoResult> request=new JSONPostRequest<BabyPhotoResult>();
			request.setOnLoadCompleteListener(new JSONPostRequest.OnLoadCompleteListener<BabyPhotoResult>() {
				@Override
				public void onLoadComplete(BabyPhotoResult result) {
					//已切换标签：这一页属于别的栏目
					if(tab!=whichTabSelected){
						return;
					}
					if(result!=null){
						if("true".equals(result.success)){
							if(result.message != null && result.message.list != null && result.message.list.size() > 0){
								currPage++;
								photosList.addAll(result.message.list);
								totalPage=Integer.parseInt(result.message.pageCount);
								HashSet<BabyPhotos> hashSet=new HashSet<BabyPhotos>(photosList);
								photosList.clear();
								photosList.addAll(hashSet);
								// Newest photoTime first, as in the photo refresh.
								Collections.sort(photosList, new Comparator<BabyPhotos>() {
									@Override
									public int compare(BabyPhotos lhs, BabyPhotos rhs) {
										return rhs.photoTime.compareTo(lhs.photoTime);
									}
								});
								photosAdapter.setList(photosList);
								photosAdapter.notifyDataSetChanged();
								int rowCount = Integer.parseInt(result.message.totalCount);
								if(photosList.size()>=rowCount ){
									contentListView.setHasMore(false);					
								}
							}else{
								contentListView.setHasMore(false);
							}
						}else{
							contentListView.setHasMore(false);
						}
					}else{
						contentListView.setHasMore(false);
					}
					contentListView.finishLoadingMore();
				}
			}); 
			// As with the other tabs, the page number goes into both num and the offline query
			// parameter.
			request.startLoad(me,null, Urls.API_BABY_PHOTO+"?offline="+currPage, BabyPhotoResult.class, params);
		}else{
			contentListView.setHasMore(false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The receiver is registered on every resume, and the shared player is reset so that audio
		// paused in onPause does not carry over.
		IntentFilter playerFilter = new IntentFilter();
		playerFilter.addAction("com.microchid.mediaplayerservice.prepared");
		playerFilter.addAction("com.microchid.mediaplayerservice.playcompleted");
		registerReceiver(mPlayerEvtReceiver, playerFilter);
		if(GrowingNewsAdapter.player != null)
			GrowingNewsAdapter.player.reset();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Only pauses, so onResume can still reset the same player instance.
		if(GrowingNewsAdapter.player != null)
			GrowingNewsAdapter.player.pause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);
		// Stops the player service and unregisters both receivers, the one from onCreate and the
		// one from onResume.
		stopService(new Intent(LatestNewsBakActivity.this, MediaPlayerService.class));
		unregisterReceiver(mPlayerEvtReceiver);
		unregisterReceiver(receiver);
		// Nulling the static field after release makes the null checks in onResume, onPause and
		// onClick skip the released player.
		if(GrowingNewsAdapter.player != null){
			GrowingNewsAdapter.player.stop();
			GrowingNewsAdapter.player.release();
			GrowingNewsAdapter.player = null;
		}
		// Cancels only through the news adapter that is current at this point.
		newsAdapter.cancelRequest(true);
	}
	@Override
	public void onClick(final View v) {	
		switch(v.getId()){
		case R.id.tab_rb_news:
			// Each case resets currPage, selects the tab, empties that tab's list, turns load-more
			// back on and installs a new adapter, so nothing from an earlier visit to the tab
			// remains; totalPage is not reset.
			currPage=0;
			whichTabSelected=0;
			growingNewsList.clear();
			setTextColorOnTabClicked(newsButton, commentsButton, photosButton);
			contentListView.setHasMore(true);
			newsAdapter=new GrowingNewsAdapter(me);
			contentListView.setAdapter(newsAdapter);
			newsButton.setBackgroundResource(R.drawable.bt_navleft_press);
			commentsButton.setBackgroundResource(R.drawable.bt_navmiddle_normal);
			photosButton.setBackgroundResource(R.drawable.bt_navright_normal);
			break;
		case R.id.tab_rb_comments:
			currPage=0;
			whichTabSelected=1;
			commentsList.clear();
			// Leaving the news tab stops the shared player and dismisses the news adapter's menu.
			if(GrowingNewsAdapter.player != null)
				GrowingNewsAdapter.player.stop();
			newsAdapter.dismissMenu();
			setTextColorOnTabClicked(commentsButton, photosButton, newsButton);
			contentListView.setHasMore(true);
			commentsAdapter=new DailyCommentsAdapter(me);
			contentListView.setAdapter(commentsAdapter);
			newsButton.setBackgroundResource(R.drawable.bt_navleft_normal);
			commentsButton.setBackgroundResource(R.drawable.bt_navmiddle_press);
			photosButton.setBackgroundResource(R.drawable.bt_navright_normal);
			// Opening comments hides its badge and broadcasts decrement_badge_num tagged with the
			// BABYDYNAMIC type and the COMMENTS subtype; the growth badge has no such step on the
			// news tab.
			commentsBadgeView.hide();
			
			Intent intent = new Intent("decrement_badge_num");
			intent.putExtra("TYPE", Constants.BadgeType.BABYDYNAMIC);
			intent.putExtra("SUB_TYPE", Constants.BadgeType.COMMENTS);
			sendBroadcast(intent);
			break;
		case R.id.tab_rb_photos:
			currPage=0;
			whichTabSelected=2;
			photosList.clear();
			if(GrowingNewsAdapter.player != null)
				GrowingNewsAdapter.player.stop();
			newsAdapter.dismissMenu();
			setTextColorOnTabClicked(photosButton, newsButton, commentsButton);
			contentListView.setHasMore(true);
			photosAdapter=new BabyPhotosAdapter(me);
			contentListView.setAdapter(photosAdapter);
			newsButton.setBackgroundResource(R.drawable.bt_navleft_normal);
			commentsButton.setBackgroundResource(R.drawable.bt_navmiddle_normal);
			photosButton.setBackgroundResource(R.drawable.bt_navright_press);
			break;
		}
	}
}

/*
 * Shows a child's activity feed as three tabs (growing news, daily comments and baby photos) in
 * one list that supports pull-to-refresh and load-more. Checking a radio button sets
 * whichTabSelected, resets paging and installs a fresh adapter. onRefresh and onMore then switch
 * on that index to a fetch method, which posts the shared params and merges the reply into that
 * tab's list. Each merge removes duplicates through a HashSet, sorts the list newest first and
 * hands it to the adapter. currPage and totalPage are shared by all tabs. One broadcast receiver
 * raises a news item's comment count, and another tracks media playback in isAllowPaly.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.sharesdk.framework.ShareSDK;

import com.normero.android.GlobalApplication;
import com.normero.android.devlib.common.config.IConfig;
import com.normero.android.devlib.ui.activity.BaseActivity;
import com.normero.android.devlib.utils.ToastUtil;
import com.normero.android.devlib.volley.JSONPostRequest;
import com.normero.android.devlib.widget.pagelist.RefreshLoadMoreListView;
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
import com.normero.parent.service.MediaPlayerService;
import com.normero.parent.widget.NavibarBack;
import com.normero.parent.config.Urls;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class LatestNewsActivity extends BaseActivity implements
		RefreshLoadMoreListView.OnRefreshListener {
	/**
	 * Request body shared by every fetch. studentId and familyId are set once in init, and num is
	 * overwritten before each request, so all three tabs post the same ids.
	 */
	HashMap<String, String> params = new HashMap<String, String>();
	private RefreshLoadMoreListView contentListView;
	private BabyPhotosAdapter photosAdapter;
	private DailyCommentsAdapter commentsAdapter;
	private GrowingNewsAdapter newsAdapter;
	private RadioGroup tabGroup;
	private RadioButton newsButton;
	private RadioButton commentsButton;
	private RadioButton photosButton;
	/**
	 * One backing list per tab. Each list is cleared when its tab is selected and rebuilt by that
	 * tab's refresh and load-more methods.
	 */
	private List<GrowingNews> growingNewsList = new ArrayList<GrowingNews>();
	private List<DailyComments> commentsList = new ArrayList<DailyComments>();
	private List<BabyPhotos> photosList = new ArrayList<BabyPhotos>();

	/**
	 * Index of the active tab: 0 is news, 1 is comments and 2 is photos. onRefresh, onMore and the
	 * stale-reply checks all compare against it.
	 */
	private int whichTabSelected = 0;

	/**
	 * Paging cursor shared by all tabs. 0 means nothing is loaded yet, each load-more that returns
	 * items adds one, and a news refresh sets it to 1.
	 */
	private int currPage = 0;
	/**
	 * Page count taken from the last load-more reply. It is not reset when the tab changes.
	 */
	private int totalPage = 0;
	private IConfig config;

	/**
	 * Static so other classes can reach the service. mPlaybackConnection sets and clears it.
	 */
	public static MediaPlayerService mMediaPlayerService;
	/**
	 * mPlayerEvtReceiver sets this to false when the player reports prepared and back to true when
	 * playback completes.
	 */
	public static boolean isAllowPaly = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.acticity_baby_latest_news);
		ShareSDK.initSDK(this);
		// Registered here and unregistered in onDestroy, so comment-count updates arrive for the
		// activity's whole life, including while it is paused.
		registerReceiver(receiver, new IntentFilter("REFRESH_GROWING_NEWS"));
		init();
	}

	private void init() {
		new NavibarBack(me).setTitle("宝贝动态");
		tabGroup = (RadioGroup) findViewById(R.id.tabs);
		newsButton = (RadioButton) findViewById(R.id.tab_rb_news);
		commentsButton = (RadioButton) findViewById(R.id.tab_rb_comments);
		photosButton = (RadioButton) findViewById(R.id.tab_rb_photos);
		contentListView = (RefreshLoadMoreListView) findViewById(R.id.content);
		config = ((GlobalApplication) getApplicationContext())
				.getPreferenceConfig();
		// Missing preferences fall back to empty strings, so both keys are always present in the
		// request body.
		params.put("studentId", config.getString("stuId", ""));
		params.put("familyId", config.getString("user_id", ""));
		contentListView.setOnRefreshListener(this);
		newsAdapter = new GrowingNewsAdapter(me);
		// News is the initial tab, which matches the starting value of whichTabSelected, 0.
		contentListView.setAdapter(newsAdapter);
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.tab_rb_news:
					// Each case resets paging to the first page, clears that tab's list and
					// installs a new adapter so no rows from the previous tab remain.
					// setHasMore(true) turns load-more back on if an earlier tab had turned it
					// off.
					currPage = 0;
					whichTabSelected = 0;
					growingNewsList.clear();
					setTextColorOnTabClicked(newsButton, commentsButton,
							photosButton);
					contentListView.setHasMore(true);
					newsAdapter = new GrowingNewsAdapter(me);
					contentListView.setAdapter(newsAdapter);
					break;
				case R.id.tab_rb_comments:
					currPage = 0;
					whichTabSelected = 1;
					commentsList.clear();
					// Leaving the news tab stops any audio the news adapter started and closes its
					// menu, because its rows are no longer shown.
					if(GrowingNewsAdapter.player!=null)
						GrowingNewsAdapter.player.stop();
					newsAdapter.dismissMenu();
					setTextColorOnTabClicked(commentsButton, photosButton,
							newsButton);
					contentListView.setHasMore(true);
					commentsAdapter = new DailyCommentsAdapter(me);
					contentListView.setAdapter(commentsAdapter);
					break;
				case R.id.tab_rb_photos:
					currPage = 0;
					whichTabSelected = 2;
					photosList.clear();
					if(GrowingNewsAdapter.player!=null)
					GrowingNewsAdapter.player.stop();
					newsAdapter.dismissMenu();
					setTextColorOnTabClicked(photosButton, newsButton,
							commentsButton);
					contentListView.setHasMore(true);
					photosAdapter = new BabyPhotosAdapter(me);
					contentListView.setAdapter(photosAdapter);
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Paints the chosen tab white and resets the other two to the tab text color. Callers pass the
	 * chosen button first.
	 */
	private void setTextColorOnTabClicked(RadioButton pressedButton,
			RadioButton unPressedButton1, RadioButton unPressedButton2) {
		pressedButton.setTextColor(Color.WHITE);
		unPressedButton1.setTextColor(getResources().getColor(
				R.color.tab_text_color));
		unPressedButton2.setTextColor(getResources().getColor(
				R.color.tab_text_color));
	}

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
		default:
			break;
		}
	}

	private void refreshGrowingNews() {
		contentListView.setHasMore(true);
		// A refresh always asks for page 0.
		params.put("num", String.valueOf(0));
		// Captured at launch so the callback can tell whether the user switched tabs while the
		// request was in flight.
		final int tab = whichTabSelected;
		JSONPostRequest<GrowingNewsResult> request = new JSONPostRequest<GrowingNewsResult>();
		request.setOnLoadCompleteListener(new JSONPostRequest.OnLoadCompleteListener<GrowingNewsResult>() {

			@Override
			public void onLoadComplete(GrowingNewsResult result) {
				if (result != null) {
					//已切换标签时不合并
					if ("true".equals(result.success) && tab == whichTabSelected) {
						// A null or empty list leaves the shown news unchanged, but the spinner
						// still stops below.
						if (result.message.list != null
								&& result.message.list.size() > 0) {
							currPage = 1;
							// The reply's list replaces the news list outright, whereas the
							// comments and photos refreshes append to what they already hold.
							// Setting currPage to 1 marks the first page as loaded.
							growingNewsList = result.message.list;
							// Copying into a HashSet drops duplicates by the model's own equality
							// but loses their order. The list is therefore sorted again by time,
							// newest first.
							HashSet<GrowingNews> hs = new HashSet<GrowingNews>(
									growingNewsList);
							growingNewsList.clear();
							growingNewsList.addAll(hs);
							Collections.sort(growingNewsList,
									new Comparator<GrowingNews>() {
										@Override
										public int compare(GrowingNews lhs,
												GrowingNews rhs) {
											return rhs.time.compareTo(lhs.time);
										}
									});
							newsAdapter.setList(growingNewsList);
							contentListView.setAdapter(newsAdapter);
						}
					}
				} else {
					ToastUtil.showShortMessage(me, "加载失败！");
				}
				// Called on every path, including a stale or empty reply, so the refresh spinner
				// always stops.
				contentListView.onRefreshComplete();
			}
		});
		request.startLoad(
				me,
				null,
				Urls.API_GROWING_NEWS,
				GrowingNewsResult.class, params);
	}

	private void refreshComments() {
		params.put("num", String.valueOf(0));
		final int tab = whichTabSelected;
		JSONPostRequest<DailyCommentsResult> request = new JSONPostRequest<DailyCommentsResult>();
		request.setOnLoadCompleteListener(new JSONPostRequest.OnLoadCompleteListener<DailyCommentsResult>() {

			@Override
			public void onLoadComplete(DailyCommentsResult result) {
				if (result != null) {
					//已切换标签时不合并
					if ("true".equals(result.success)
							&& result.message.list != null && tab == whichTabSelected) {
						// Appends to whatever the list already holds, and the set pass below
						// removes items already present. For example, 10 held plus 10 returned
						// with 3 in common leaves 17.
						commentsList.addAll(result.message.list);
						HashSet<DailyComments> hs = new HashSet<DailyComments>(
								commentsList);
						commentsList.clear();
						commentsList.addAll(hs);
						Collections.sort(commentsList,
								new Comparator<DailyComments>() {
									@Override
									public int compare(DailyComments lhs,
											DailyComments rhs) {
										return rhs.time.compareTo(lhs.time);
									}
								});
						commentsAdapter.setList(commentsList);
						contentListView.setAdapter(commentsAdapter);
					}
				} else {
					// Comments show a long toast on failure, while news and photos show a short
					// one.
					ToastUtil.showLongMessage(me, "加载失败！");
				}
				contentListView.onRefreshComplete();
			}
		});
		request.startLoad(
				me,
				null,
				Urls.API_BABY_COMMENTS,
				DailyCommentsResult.class, params);
	}

	private void refreshPhotoList() {
		params.put("num", String.valueOf(0));
		final int tab = whichTabSelected;
		JSONPostRequest<BabyPhotoResult> request = new JSONPostRequest<BabyPhotoResult>();
		request.setOnLoadCompleteListener(new JSONPostRequest.OnLoadCompleteListener<BabyPhotoResult>() {

			@Override
			public void onLoadComplete(BabyPhotoResult result) {
				if (result != null) {
					//已切换标签时不合并
					if ("true".equals(result.success)
							&& result.message.list != null && tab == whichTabSelected) {
						photosList.addAll(result.message.list);
						HashSet<BabyPhotos> hs = new HashSet<BabyPhotos>(
								photosList);
						photosList.clear();
						photosList.addAll(hs);
						// Photos are merged the same way as comments but sorted by photoTime
						// instead of time.
						Collections.sort(photosList,
								new Comparator<BabyPhotos>() {
									@Override
									public int compare(BabyPhotos lhs,
											BabyPhotos rhs) {
										return rhs.photoTime
												.compareTo(lhs.photoTime);
									}
								});
						photosAdapter.setList(photosList);
						contentListView.setAdapter(photosAdapter);
					}
				} else {
					ToastUtil.showShortMessage(me, "加载失败！");
				}
				contentListView.onRefreshComplete();
			}
		});
		request.startLoad(
				me,
				null,
				Urls.API_BABY_PHOTO,
				BabyPhotoResult.class, params);
	}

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
		default:
			break;
		}
	}

	private void loadGrowingNews() {
		// Paging stops once a page has been loaded and currPage has reached totalPage. For
		// example, with totalPage 3 and currPage 3, load-more turns off without sending a request.
		// While currPage is 0, a request is always sent.
		if (currPage != 0 && currPage >= totalPage) {
			contentListView.setHasMore(false);
		} else {
			// The page number is sent twice: as num in the body and as the offline query parameter
			// on the URL.
			params.put("num", String.valueOf(currPage));
			final int tab = whichTabSelected;
			JSONPostRequest<GrowingNewsResult> request = new JSONPostRequest<GrowingNewsResult>();
			request.setOnLoadCompleteListener(new JSONPostRequest.OnLoadCompleteListener<GrowingNewsResult>() {

				@Override
				public void onLoadComplete(GrowingNewsResult result) {
					//已切换标签：这一页属于别的栏目
					if (tab != whichTabSelected) {
						return;
					}
					if (result != null) {
						if ("true".equals(result.success)) {
							if (result.message.list != null
									&& result.message.list.size() > 0) {
								// currPage advances only when a page brings items. totalPage is
								// then read from pageCount, which must parse as an integer.
								currPage++;
								growingNewsList.addAll(result.message.list);
								totalPage = Integer
										.parseInt(result.message.pageCount);
								HashSet<GrowingNews> hs = new HashSet<GrowingNews>(
										growingNewsList);
								growingNewsList.clear();
								growingNewsList.addAll(hs);
								Collections.sort(growingNewsList,
										new Comparator<GrowingNews>() {
											@Override
											public int compare(
													GrowingNews lhs,
													GrowingNews rhs) {
												return rhs.time
														.compareTo(lhs.time);
											}
										});
								newsAdapter.setList(growingNewsList);
								newsAdapter.notifyDataSetChanged();
								int totalCount = Integer
										.parseInt(result.message.totalCount);
								// Load-more ends once the merged list size equals the server's
								// totalCount. Duplicates were already removed, so 20 of 20 stops
								// here while 19 of 20 allows another page.
								if (growingNewsList.size() == totalCount) {
									contentListView.setHasMore(false);
								}
							} else {
								// An empty list, an unsuccessful reply and a null reply all turn
								// load-more off.
								contentListView.setHasMore(false);
							}
						} else {
							contentListView.setHasMore(false);
						}
					} else {
						contentListView.setHasMore(false);
					}
					// Reached on every path except the stale-tab return above, which leaves both
					// the list and the loading state untouched.
					contentListView.finishLoadingMore();
				}
			});
			request.startLoad(
					me,
					null,
					Urls.API_GROWING_NEWS + "?offline="
							+ currPage, GrowingNewsResult.class, params);
		}
	}

	private void loadComments() {
		if (currPage != 0 && currPage >= totalPage) {
			contentListView.setHasMore(false);
		} else {
			params.put("num", String.valueOf(currPage));
			final int tab = whichTabSelected;
			JSONPostRequest<DailyCommentsResult> request = new JSONPostRequest<DailyCommentsResult>();
			request.setOnLoadCompleteListener(new JSONPostRequest.OnLoadCompleteListener<DailyCommentsResult>() {

				@Override
				public void onLoadComplete(DailyCommentsResult result) {
					//已切换标签：这一页属于别的栏目
					if (tab != whichTabSelected) {
						return;
					}
					if (result != null) {
						if ("true".equals(result.success)) {
							// Unlike the news loader, this one also checks message for null before
							// reading its list.
							if (result.message != null
									&& result.message.list != null
									&& result.message.list.size() > 0) {
								currPage++;
								commentsList.addAll(result.message.list);
								totalPage = Integer
										.parseInt(result.message.pageCount);
								HashSet<DailyComments> hs = new HashSet<DailyComments>(
										commentsList);
								commentsList.clear();
								commentsList.addAll(hs);
								Collections.sort(commentsList,
										new Comparator<DailyComments>() {
											@Override
											public int compare(
													DailyComments lhs,
													DailyComments rhs) {
												return rhs.time
														.compareTo(lhs.time);
											}
										});
								commentsAdapter.setList(commentsList);
								commentsAdapter.notifyDataSetChanged();
								int totalCount = Integer
										.parseInt(result.message.totalCount);
								if (commentsList.size() == totalCount) {
									contentListView.setHasMore(false);
								}
							} else {
								contentListView.setHasMore(false);
							}
						} else {
							contentListView.setHasMore(false);
						}
					} else {
						contentListView.setHasMore(false);
					}
					contentListView.finishLoadingMore();
				}
			});
			request.startLoad(
					me,
					null,
					Urls.API_BABY_COMMENTS + "?offline="
							+ currPage, DailyCommentsResult.class, params);
		}

	}

	private void loadPhotoList() {
		if (currPage != 0 && currPage >= totalPage) {
			contentListView.setHasMore(false);
		} else {
			params.put("num", String.valueOf(currPage));
			final int tab = whichTabSelected;
			JSONPostRequest<BabyPhotoResult> request = new JSONPostRequest<BabyPhotoResult>();
			request.setOnLoadCompleteListener(new JSONPostRequest.OnLoadCompleteListener<BabyPhotoResult>() {

				@Override
				public void onLoadComplete(BabyPhotoResult result) {
					//已切换标签：这一页属于别的栏目
					if (tab != whichTabSelected) {
						return;
					}
					if (result != null) {
						if ("true".equals(result.success)) {
							if (result.message != null
									&& result.message.list != null
									&& result.message.list.size() > 0) {
								currPage++;
								photosList.addAll(result.message.list);
								totalPage = Integer
										.parseInt(result.message.pageCount);
								HashSet<BabyPhotos> hs = new HashSet<BabyPhotos>(
										photosList);
								photosList.clear();
								photosList.addAll(hs);
								Collections.sort(photosList,
										new Comparator<BabyPhotos>() {
											@Override
											public int compare(BabyPhotos lhs,
													BabyPhotos rhs) {
												// Photo pages are ordered by photoTime, newest
												// first.
												return rhs.photoTime
														.compareTo(lhs.photoTime);
											}
										});
								photosAdapter.setList(photosList);
								photosAdapter.notifyDataSetChanged();
								int totalCount = Integer
										.parseInt(result.message.totalCount);
								if (photosList.size() == totalCount) {
									contentListView.setHasMore(false);
								}
							} else {
								contentListView.setHasMore(false);
							}
						} else {
							contentListView.setHasMore(false);
						}
					} else {
						contentListView.setHasMore(false);
					}
					contentListView.finishLoadingMore();
				}
			});
			request.startLoad(
					me,
					null,
					Urls.API_BABY_PHOTO + "?offline="
							+ currPage, BabyPhotoResult.class, params);
		}
	}

	/**
	 * Reacts to REFRESH_GROWING_NEWS by adding one to the comment count of the news item named by
	 * POSITION.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The default of -1 and the range check ignore a missing or out-of-range position. For
			// example, position 2 with commentCount "4" becomes "5", which requires the stored
			// count to parse as an integer.
			int pos = intent.getIntExtra("POSITION", -1);
			if (pos >= 0 && pos < growingNewsList.size()) {
				growingNewsList.get(pos).commentCount = String
						.valueOf(Integer
								.parseInt(growingNewsList.get(pos).commentCount) + 1);
			}
			// The adapter receives the list again even when no count changed.
			newsAdapter.setList(growingNewsList);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// The player-event receiver is registered on every resume and unregistered only in
		// onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.microchid.mediaplayerservice.prepared");
		filter.addAction("com.microchid.mediaplayerservice.playcompleted");
		registerReceiver(mPlayerEvtReceiver, filter);
		// Resets the shared news player when the screen returns, so earlier audio does not carry
		// on.
		if(GrowingNewsAdapter.player!=null)
		GrowingNewsAdapter.player.reset();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses the shared news player while the activity is in the background.
		if(GrowingNewsAdapter.player!=null)
		GrowingNewsAdapter.player.pause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Shuts down the SDK and the media service and unregisters both receivers. It then stops,
		// releases and nulls the shared news player so later null checks skip it, and finally
		// cancels the news adapter's pending requests.
		ShareSDK.stopSDK(this);
		stopService(new Intent(this, MediaPlayerService.class));
		unregisterReceiver(mPlayerEvtReceiver);
		unregisterReceiver(receiver);
		if (GrowingNewsAdapter.player != null) {
			GrowingNewsAdapter.player.stop();
			GrowingNewsAdapter.player.release();
			GrowingNewsAdapter.player = null;
		}
		newsAdapter.cancelRequest(true);
	}

	/**
	 * On connect, stores the service obtained from the LocalBinder in the static field; on
	 * disconnect, clears it.
	 */
	private ServiceConnection mPlaybackConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// 初始化服务
			mMediaPlayerService = ((MediaPlayerService.LocalBinder) service).getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			mMediaPlayerService = null;
		}
	};

	BroadcastReceiver mPlayerEvtReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 获取Action
			String action = intent.getAction();
			// Any other action leaves isAllowPaly unchanged.
			if (action.equals("com.microchid.mediaplayerservice.prepared")) {
				isAllowPaly = false;
			} else if (action
					.equals("com.microchid.mediaplayerservice.playcompleted")) {
				isAllowPaly = true;
			}
		}
	};
}

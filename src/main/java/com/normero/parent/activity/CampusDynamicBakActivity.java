/*
 * Shows a school-news screen with a remote image banner above a paged list that switches among
 * three feeds by tab, plus a fourth tab that opens another screen. The shown feed is held in flag
 * (0, 1 or 2), which picks the endpoint, the adapter and the detail screen. All three feeds share
 * notifyList, so each switch to a different tab clears it and resets paging. Pull-to-refresh
 * merges the first page into the list, load-more appends later pages, and tapping an unread item
 * reports it read and lowers the matching tab badge. Initial badge counts come from the launching
 * intent's SUB_SECTIONS extra.
 */
package com.normero.parent.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.normero.android.GlobalApplication;
import com.normero.android.devlib.common.config.IConfig;
import com.normero.android.devlib.ui.activity.BaseActivity;
import com.normero.android.devlib.utils.LogUtil;
import com.normero.android.devlib.utils.StringUtils;
import com.normero.android.devlib.volley.JSONPostRequest;
import com.normero.android.devlib.widget.imageindicator.AutoImageIndicatorView;
import com.normero.android.devlib.widget.pagelist.RefreshLoadMoreListView;
import com.normero.android.devlib.widget.viewbager.BadgeView;
import com.normero.parent.R;
import com.normero.parent.adapter.CampusNewAdapter;
import com.normero.parent.adapter.CampusNotifyAdapter;
import com.normero.parent.adapter.CampusRegisterAdapter;
import com.normero.parent.model.Banner;
import com.normero.parent.model.BaseMsg;
import com.normero.parent.model.NotifyInfo;
import com.normero.parent.model.NotifyObject;
import com.normero.parent.model.Section;
import com.normero.parent.widget.NavibarBack;
import com.normero.parent.config.Constants;
import com.normero.parent.config.Urls;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;

public class CampusDynamicBakActivity extends BaseActivity implements RefreshLoadMoreListView.OnRefreshListener, View.OnClickListener {
	private TextView notify, register, news, about;
	private RefreshLoadMoreListView lvContent;
	/**
	 * Shared by all three feeds; the adapter of the shown tab is given this same list, so clearing
	 * it empties whichever feed is displayed.
	 */
	private ArrayList<NotifyInfo> notifyList = new ArrayList<NotifyInfo>();
	private CampusNotifyAdapter notifyAdapter;
	private CampusRegisterAdapter actionAdapter;
	private CampusNewAdapter newsAdapter;
	/**
	 * Selects the feed: 0 uses API_NOTIFY and the notify tab, 1 uses API_ACTION and the register
	 * tab, 2 uses API_NEWS and the news tab.
	 */
	private int flag = 0;
	/**
	 * Last page asked for by load-more; 0 means none yet, so the first load-more requests page 1.
	 */
	private int currentPage = 0;
	/**
	 * Page count last reported by the server; starting at 1 lets the first load-more through
	 * before any count is known.
	 */
	private int totalPage = 1;
	private AutoImageIndicatorView banner;
	/**
	 * Holds full banner image URLs and is only appended to, so each successful banner reply adds
	 * its entries after any earlier ones.
	 */
	private ArrayList<String> bannerList = new ArrayList<String>();

	private String schIdStr, stuIdStr, familyIdStr;
	private IConfig config;

	/**
	 * Counts parsed from SUB_SECTIONS entries with contentType 1 and 3; after that the badge views
	 * hold the live values.
	 */
	private int notificationBadge = 0;
	private int activitiesBadge = 0;

	private BadgeView notificationBadgeView, activitiesBadgeView;
	private ArrayList<Section> sectionsBadge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_campus_dynamic_bak);

		initView();
	}

	private void initView() {
		new NavibarBack(me).setTitle("校园动态");

		notify = (TextView) findViewById(R.id.tab_rb_notify);
		register = (TextView) findViewById(R.id.tab_rb_register);
		news = (TextView) findViewById(R.id.tab_rb_news);
		about = (TextView) findViewById(R.id.tab_rb_about);
		lvContent = (RefreshLoadMoreListView) findViewById(R.id.lv_content);
		banner = (AutoImageIndicatorView) findViewById(R.id.auto_indicate_view);

		// The school, student and family ids are read once here and reused by every banner and
		// feed request; a missing key gives an empty string.
		GlobalApplication global = (GlobalApplication) getApplicationContext();
		config = global.getPreferenceConfig();
		schIdStr = config.getString("schid", "");
		stuIdStr = config.getString("stuId", "");
		familyIdStr = config.getString("user_id", "");

		lvContent.setOnRefreshListener(this);
		// The banner request starts before the adapters exist; its reply only touches bannerList
		// and the banner view.
		initBanner();
		notifyAdapter = new CampusNotifyAdapter(me);
		// Start on the notify feed, matching the pressed background given to the notify tab below.
		flag = 0;
		lvContent.setAdapter(notifyAdapter);
		lvContent.setOnItemClickListener(intemListener);
		notify.setOnClickListener(this);
		register.setOnClickListener(this);
		news.setOnClickListener(this);
		about.setOnClickListener(this);

		notify.setBackgroundResource(R.drawable.bt_navleft_press);
		register.setBackgroundResource(R.drawable.bt_navmiddle_normal);
		news.setBackgroundResource(R.drawable.bt_navmiddle_normal);
		about.setBackgroundResource(R.drawable.bt_navright_normal);

		notificationBadgeView = new BadgeView(me, notify);
		activitiesBadgeView = new BadgeView(me, register);

		notificationBadgeView.setBadgeMargin(1);
		activitiesBadgeView.setBadgeMargin(1);

		notificationBadgeView.setTextSize(10);
		activitiesBadgeView.setTextSize(10);

		// Without this extra the method returns here and neither badge is given a count.
		sectionsBadge = getIntent().getParcelableArrayListExtra("SUB_SECTIONS");
		if (sectionsBadge == null)
			return;
		for (Section section : sectionsBadge) {
			// Sections with a blank count are skipped; a non-numeric count makes Integer.parseInt
			// throw NumberFormatException.
			if (!StringUtils.isBlank(section.count)) {
				if ("1".equals(section.contentType)) {
					notificationBadge = Integer.parseInt(section.count);
					if (notificationBadge > 0) {
						// The shown number is capped: a count of 150 displays as 99, and a count
						// of 0 or less hides the badge.
						if (notificationBadge <= 99) {
							notificationBadgeView.setText(String.valueOf(notificationBadge));
						} else {
							notificationBadgeView.setText(String.valueOf(99));
						}
						notificationBadgeView.show();
					} else {
						notificationBadgeView.hide();
					}
				}

				// contentType 3 drives the register tab badge the same way, with the same cap of
				// 99.
				if ("3".equals(section.contentType)) {
					activitiesBadge = Integer.parseInt(section.count);
					if (activitiesBadge > 0) {
						if (activitiesBadge <= 99) {
							activitiesBadgeView.setText(String.valueOf(activitiesBadge));
						} else {
							activitiesBadgeView.setText(String.valueOf(99));
						}
						activitiesBadgeView.show();
					} else {
						activitiesBadgeView.hide();
					}
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 4 comes from the about tab; whatever the result code, the screen goes back
		// to the notify feed with paging reset.
		if (requestCode == 4) {
			notifyList.clear();
			currentPage = 0;
			totalPage = 1;
			flag = 0;
			lvContent.setHasMore(true);
			setTextColor(notify, register, news, about);
			lvContent.setAdapter(notifyAdapter);
			notify.setBackgroundResource(R.drawable.bt_navleft_press);
			register.setBackgroundResource(R.drawable.bt_navmiddle_normal);
			news.setBackgroundResource(R.drawable.bt_navmiddle_normal);
			about.setBackgroundResource(R.drawable.bt_navright_normal);
		}
	}

	/**
	 * Shows the first view in white and gives the other three the normal tab colour, so callers
	 * pass the selected tab first.
	 */
	private void setTextColor(TextView selected, TextView c1, TextView c2, TextView c3) {
		selected.setTextColor(Color.WHITE);
		c1.setTextColor(getResources().getColor(R.color.tab_text_color));
		c2.setTextColor(getResources().getColor(R.color.tab_text_color));
		c3.setTextColor(getResources().getColor(R.color.tab_text_color));
	}

	/**
	 * Asks for banner images for this family, school and student; the reply is handled by
	 * bannerResultListener.
	 */
	private void initBanner() {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("familyId", familyIdStr);
		param.put("schId", schIdStr);
		param.put("stuId", stuIdStr);
		JSONPostRequest<Banner> bannerReq = new JSONPostRequest<Banner>();
		bannerReq.setOnLoadCompleteListener(bannerResultListener);
		bannerReq.startLoad(this, null, Urls.API_BANNER, Banner.class, param);
	}

	JSONPostRequest.OnLoadCompleteListener<Banner> bannerResultListener = new JSONPostRequest.OnLoadCompleteListener<Banner>() {

		@Override
		public void onLoadComplete(Banner response) {
			// A null reply, a failed reply and an empty message list all fall back to the single
			// bundled banner drawable, and banner.show() runs in every case.
			if (response != null && response.success) {
				LogUtil.info("Banner---->" + response);
				if (response.message != null && response.message.size() > 0) {
					for (int i = 0; i < response.message.size(); i++) {
						// Server image paths are relative, so each one is prefixed with
						// RESOURCE_URL_HEADER.
						bannerList.add(Urls.RESOURCE_URL_HEADER + response.message.get(i).img_url);
					}
					banner.setBroadcastEnable(true);
					banner.setBroadcastTimeIntevel(2000L, 1000L);
					banner.setupLayoutByImageUrl(bannerList, R.drawable.xiaoyuandongtai1);
				} else {
					Integer res_array[] = { R.drawable.xiaoyuandongtai1 };
					banner.setupLayoutByDrawable(res_array);
				}
			} else {
				Integer res_array[] = { R.drawable.xiaoyuandongtai1 };
				banner.setupLayoutByDrawable(res_array);
			}
			banner.show();
		}
	};

	private AdapterView.OnItemClickListener intemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
			// Rows of every feed are NotifyInfo objects, passed to the detail screen under
			// info_data; the detail class is chosen by flag.
			Bundle bd = new Bundle();
			NotifyInfo item = (NotifyInfo) parent.getItemAtPosition(position);
			bd.putParcelable("info_data", item);

			if (flag == 0) {
				startActivity(NotifyInfoActivity.class, bd);
			} else if (flag == 1) {
				startActivity(CampusActionInfoActivity.class, bd);
			} else if (flag == 2) {
				startActivity(CampusNewsInfoActivity.class, bd);
			}
			// pos is one less than the clicked position and is the index in notifyList that is
			// marked read once the read call succeeds.
			final int pos = position - 1;
			// Only unread items are reported; contentType is 1 for flag 0 and 3 for flag 1, and
			// flag 2 sends none.
			if (!item.isRead) {
				HashMap<String, String> readParams = new HashMap<String, String>();
				readParams.put("contentId", item.id);
				readParams.put("stuId", config.getString("stuId", ""));
				if (flag == 0) {
					readParams.put("contentType", "1");
				} else if (flag == 1) {
					readParams.put("contentType", "3");
				}
				JSONPostRequest<BaseMsg> request = new JSONPostRequest<BaseMsg>();
				request.setOnLoadCompleteListener(new JSONPostRequest.OnLoadCompleteListener<BaseMsg>() {

					@Override
					public void onLoadComplete(BaseMsg response) {
						// The item is marked read locally only after the server confirms, and a
						// decrement_badge_num broadcast carrying TYPE and SUB_TYPE lets other
						// receivers lower their counts as well.
						if (response != null && response.success) {
							Intent refreshBadgeIntent = new Intent("decrement_badge_num");
							refreshBadgeIntent.putExtra("TYPE", Constants.BadgeType.SCHOOLDYNAMIC);

							notifyList.get(pos).isRead = true;

							if (flag == 0) {
								refreshBadgeIntent.putExtra("SUB_TYPE", Constants.BadgeType.NOTIFICATION);
								sendBroadcast(refreshBadgeIntent);
								// A fresh adapter over the same list is installed so the rows are
								// drawn again with the new read state.
								notifyAdapter = new CampusNotifyAdapter(me);
								notifyAdapter.setList(notifyList);
								lvContent.setAdapter(notifyAdapter);

								notificationBadgeView.decrement(1);
								// The badge text after the decrement is parsed back, with 99+
								// counted as 99; a value of 0 or below hides the badge, so a badge
								// showing 1 disappears after one read.
								int badgenum = 99;
								if (!"99+".equals(notificationBadgeView.getText().toString())) {
									badgenum = Integer.parseInt(notificationBadgeView.getText().toString());
								}

								if (badgenum <= 0) {
									notificationBadgeView.hide();
								}
							} else if (flag == 1) {
								// Same steps for the register feed, with SUB_TYPE ACTIVITIES and
								// the activities badge.
								actionAdapter = new CampusRegisterAdapter(me);
								actionAdapter.setList(notifyList);
								lvContent.setAdapter(actionAdapter);
								refreshBadgeIntent.putExtra("SUB_TYPE", Constants.BadgeType.ACTIVITIES);
								sendBroadcast(refreshBadgeIntent);

								activitiesBadgeView.decrement(1);
								int actbadgenum = 99;
								if (!"99+".equals(activitiesBadgeView.getText().toString())) {
									actbadgenum = Integer.parseInt(activitiesBadgeView.getText().toString());
								}

								if (actbadgenum <= 0) {
									activitiesBadgeView.hide();
								}
							}
						}
					}
				});
				request.startLoadData(me, Urls.API_READ_CONTENT, BaseMsg.class, readParams);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		// Refresh turns load-more back on before fetching, since an earlier load may have switched
		// it off.
		lvContent.setHasMore(true);
		doRefresh();
	}

	private void doRefresh() {
		HashMap<String, String> param = new HashMap<String, String>();
		// Refresh always asks for page 1 with 6 items and leaves currentPage alone, so later
		// load-more pages go on from where they were.
		param.put("num", "1");
		param.put("familyId", familyIdStr);
		param.put("schId", schIdStr);
		param.put("stuId", stuIdStr);
		param.put("pageSize", "6");
		// feed records which tab started the request, so the reply can be checked against the tab
		// shown when it arrives.
		final int feed = flag;
		JSONPostRequest<NotifyObject> notifyReq = new JSONPostRequest<NotifyObject>();
		notifyReq.setOnLoadCompleteListener(new JSONPostRequest.OnLoadCompleteListener<NotifyObject>() {

			@Override
			public void onLoadComplete(NotifyObject response) {
				// Merged only while its tab is still the shown one.
				if (response != null && response.success && feed == flag) {
					if (response.message.list != null && response.message.list.size() > 0) {
						// New items go in front, then the HashSet drops duplicates as far as
						// NotifyInfo's equals and hashCode judge them, which also loses the order.
						notifyList.addAll(0, response.message.list);
						HashSet<NotifyInfo> set = new HashSet<NotifyInfo>(notifyList);
						notifyList.clear();
						notifyList.addAll(set);

						// Order is restored by sorting on the time strings in descending String
						// order, which puts the newest first when all times share one fixed
						// format.
						Collections.sort(notifyList, new Comparator<NotifyInfo>() {
							@Override
							public int compare(NotifyInfo lhs, NotifyInfo rhs) {
								return rhs.time.compareTo(lhs.time);
							}
						});

						if (flag == 0) {
							notifyAdapter.setList(notifyList);
							notifyAdapter.notifyDataSetChanged();
						} else if (flag == 1) {
							actionAdapter.setList(notifyList);
							actionAdapter.notifyDataSetChanged();
						} else if (flag == 2) {
							newsAdapter.setList(notifyList);
							newsAdapter.notifyDataSetChanged();
						}
						// Once the merged list holds totalCount items or more, load-more is
						// switched off; for example 12 items against a totalCount of 12 stops it.
						if (notifyList.size() >= Integer.parseInt(response.message.totalCount)) {
							lvContent.setHasMore(false);
						}
					}
				}
				// The refresh indicator is stopped for every reply, including failed, empty and
				// stale ones.
				lvContent.onRefreshComplete();
			}
		});

		// Each flag value maps to one endpoint; any other value sends no request.
		if (flag == 0) {
			notifyReq.startLoad(this, null, Urls.API_NOTIFY, NotifyObject.class, param);
		} else if (flag == 1) {
			notifyReq.startLoad(this, null, Urls.API_ACTION, NotifyObject.class, param);
		} else if (flag == 2) {
			notifyReq.startLoad(this, null, Urls.API_NEWS, NotifyObject.class, param);
		}
	}

	private void doMore() {
		// The page number is advanced before the check; with totalPage 3 and currentPage 3 it
		// becomes 4, fails the check, and load-more is turned off.
		currentPage++;
		if (totalPage >= currentPage) {
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("familyId", familyIdStr);
			param.put("schId", schIdStr);
			param.put("stuId", stuIdStr);
			param.put("num", String.valueOf(currentPage));
			param.put("pageSize", "6");
			final int feed = flag;
			JSONPostRequest<NotifyObject> notifyReq = new JSONPostRequest<NotifyObject>();
			notifyReq.setOnLoadCompleteListener(new JSONPostRequest.OnLoadCompleteListener<NotifyObject>() {

				@Override
				public void onLoadComplete(NotifyObject response) {
					// The tab changed while the page loaded: it belongs to another feed.
					if (feed != flag) {
						return;
					}
					if (response != null && response.success) {
						// totalPage is taken from each successful reply, so the next load-more is
						// bounded by the latest pageCount.
						totalPage = Integer.parseInt(response.message.pageCount);
						if (response.message.list != null && response.message.list.size() > 0) {
							// Pages are appended in arrival order, without the duplicate removal
							// and sorting that refresh does.
							notifyList.addAll(response.message.list);
							if (flag == 0) {
								notifyAdapter.setList(notifyList);
								notifyAdapter.notifyDataSetChanged();
							} else if (flag == 1) {
								actionAdapter.setList(notifyList);
								actionAdapter.notifyDataSetChanged();
							} else if (flag == 2) {
								newsAdapter.setList(notifyList);
								newsAdapter.notifyDataSetChanged();
							}

							if (notifyList.size() >= Integer.parseInt(response.message.totalCount)) {
								lvContent.setHasMore(false);
							}
						} else {
							// An empty page means there is nothing more to load.
							lvContent.setHasMore(false);
						}
					} else {
						// The failed page is asked for again by the next load-more.
						currentPage--;
						lvContent.setHasMore(false);
					}
					// Reached for both successful and failed replies of the shown feed, ending the
					// load-more indicator.
					lvContent.finishLoadingMore();
				}
			});
			if (flag == 0) {
				// The page number is also added to the URL as an offline query parameter, besides
				// the num parameter.
				notifyReq.startLoad(this, null, Urls.API_NOTIFY + "?offline=" + currentPage, NotifyObject.class, param);
			} else if (flag == 1) {
				notifyReq.startLoad(this, null, Urls.API_ACTION + "?offline=" + currentPage, NotifyObject.class, param);
			} else if (flag == 2) {
				notifyReq.startLoad(this, null, Urls.API_NEWS + "?offline=" + currentPage, NotifyObject.class, param);
			}
		} else {
			// Past the last page: no request is sent, load-more is turned off and currentPage
			// stays advanced.
			lvContent.setHasMore(false);
		}
	}

	@Override
	public void onMore() {
		doMore();
	}

	@Override
	// tab_rb_notify tab_rb_register tab_rb_news tab_rb_about
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_rb_news:
			// Switching to a different tab clears the shared list and paging; tapping the tab
			// already shown only sets flag again.
			if (flag != 2) {
				notifyList.clear();
				currentPage = 0;
				totalPage = 1;

				lvContent.setHasMore(true);
				// The news and register tabs get a new adapter on each switch, while the notify
				// tab reuses notifyAdapter.
				newsAdapter = new CampusNewAdapter(me);
				lvContent.setAdapter(newsAdapter);
				setTextColor(news, register, notify, about);
				notify.setBackgroundResource(R.drawable.bt_navleft_normal);
				register.setBackgroundResource(R.drawable.bt_navmiddle_normal);
				news.setBackgroundResource(R.drawable.bt_navmiddle_press);
				about.setBackgroundResource(R.drawable.bt_navright_normal);
			}
			flag = 2;
			break;
		case R.id.tab_rb_notify:
			if (flag != 0) {
				notifyList.clear();
				currentPage = 0;
				totalPage = 1;
				lvContent.setHasMore(true);

				setTextColor(notify, register, news, about);
				lvContent.setAdapter(notifyAdapter);
				notify.setBackgroundResource(R.drawable.bt_navleft_press);
				register.setBackgroundResource(R.drawable.bt_navmiddle_normal);
				news.setBackgroundResource(R.drawable.bt_navmiddle_normal);
				about.setBackgroundResource(R.drawable.bt_navright_normal);
			}
			flag = 0;
			break;
		case R.id.tab_rb_register:
			if (flag != 1) {
				notifyList.clear();
				currentPage = 0;
				totalPage = 1;

				lvContent.setHasMore(true);
				setTextColor(register, notify, news, about);
				actionAdapter = new CampusRegisterAdapter(me);
				lvContent.setAdapter(actionAdapter);
				notify.setBackgroundResource(R.drawable.bt_navleft_normal);
				register.setBackgroundResource(R.drawable.bt_navmiddle_press);
				news.setBackgroundResource(R.drawable.bt_navmiddle_normal);
				about.setBackgroundResource(R.drawable.bt_navright_normal);
			}
			flag = 1;
			break;
		case R.id.tab_rb_about:
			setTextColor(about, register, news, notify);
			// `flag` stays unchanged, and the request code 4 is handled in `onActivityResult`.
			startActivityForResult(new Intent(me, AboutOurActivity.class), 4);
			// The about tab stays shown as pressed while the other screen is open;
			// onActivityResult restores the notify tab afterwards.
			notify.setBackgroundResource(R.drawable.bt_navleft_normal);
			register.setBackgroundResource(R.drawable.bt_navmiddle_normal);
			news.setBackgroundResource(R.drawable.bt_navmiddle_normal);
			about.setBackgroundResource(R.drawable.bt_navright_press);
			break;
		}
	}
}

/*
 * Shows a paged, pull-to-refresh list of parent-child tasks loaded from Urls.API_HOMEWORK for the
 * student id stored in the preference config. onRefresh asks for page 0, and onMore asks for the
 * next page until pageCount is reached; both merge the response into one shared list, drop
 * duplicates through a HashSet and sort it newest first. Tapping a row opens TaskDetailActivity.
 * If the task is unread, the tap also posts a read mark, and on success flags the item as read and
 * broadcasts a badge-decrement intent. The two loaders share list, pageNumber and pageCount, so
 * each one's result changes what the other requests next.
 */
package com.normero.parent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.normero.android.GlobalApplication;
import com.normero.android.devlib.common.config.IConfig;
import com.normero.android.devlib.ui.activity.BaseActivity;
import com.normero.android.devlib.volley.JSONPostRequest;
import com.normero.android.devlib.widget.pagelist.RefreshLoadMoreListView;
import com.normero.parent.R;
import com.normero.parent.adapter.ParentChildTaskAdapter;
import com.normero.parent.model.BaseMsg;
import com.normero.parent.model.HomeworkResult;
import com.normero.parent.model.ParentChildTask;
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

public class ParentChildTaskActivity extends BaseActivity implements RefreshLoadMoreListView.OnRefreshListener
{
	private RefreshLoadMoreListView taskListView;

	private ParentChildTaskAdapter adapter;

	private List<ParentChildTask> list = new ArrayList<ParentChildTask>();

	/**
	 * Only set from a successful load-more response; stays 0 until then.
	 */
	private int pageCount = 0;

	/**
	 * Page index used in the next request: onRefresh replaces it with the server's value and
	 * onMore increments it before checking and requesting.
	 */
	private int pageNumber = 0;

	/**
	 * Sent as "num", the number of tasks per page.
	 */
	private int pageSize = 10;

	private int totalCount;

	/**
	 * Preference store that supplies "stuId"; assigned in init, and read by the click listener and
	 * both loaders.
	 */
	private IConfig config;
;
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
		{
			// The list index is the click position minus one. The callback marks the tapped item
			// itself, as a refresh or load more in between may re-sort the list.
			final int pos = position - 1;
			// list is the same object given to the adapter, so pos matches the displayed row.
			final ParentChildTask item = list.get(pos);
			Bundle bd = new Bundle();
			bd.putParcelable("PARENT_CHILD_TASK", item);
			startActivity(TaskDetailActivity.class, bd);

			if (!item.isRead)
			{
				HashMap<String, String> readParams = new HashMap<String, String>();
				readParams.put("contentId", item.id);
				readParams.put("stuId", config.getString("stuId", ""));
				readParams.put("contentType", "2");
				
				JSONPostRequest<BaseMsg> request = new JSONPostRequest<BaseMsg>();
				request.setOnLoadCompleteListener(new JSONPostRequest.OnLoadCompleteListener<BaseMsg>()
				{
					@Override
					public void onLoadComplete(BaseMsg response)
					{
						if(response != null && response.success)
						{
							// item is the element held in list, so the adapter shows the new read
							// state after the notify below.
							item.isRead = true;

							adapter.notifyDataSetChanged();
							
							// 发广播将待阅消息数量减1
							Intent refreshBadgeIntent = new Intent("decrement_badge_num");
							// The TYPE extra tells receivers which badge counter to lower.
							refreshBadgeIntent.putExtra("TYPE", Constants.BadgeType.TASK);
							sendBroadcast(refreshBadgeIntent);
						}
					}
				});
				
				request.startLoadData(me, Urls.API_READ_CONTENT, BaseMsg.class, readParams);
			}
		}
	};

	public static MediaPlayerService mMediaPlayerService;

	public static boolean isAllowPaly = true;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parent_child_task);

		init();
	}

	private void init()
	{
		new NavibarBack(me).setTitle("亲子作业");

		taskListView = (RefreshLoadMoreListView) findViewById(R.id.taskListView);
		taskListView.setOnItemClickListener(listener);
		taskListView.setOnRefreshListener(this);
		adapter = new ParentChildTaskAdapter(me);
		taskListView.setAdapter(adapter);
		// Must be assigned before a refresh or a row tap, since both read stuId from it.
		config = ((GlobalApplication) getApplicationContext()).getPreferenceConfig();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onRefresh()
	{
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("stuId", config.getString("stuId", ""));
		params.put("num", String.valueOf(pageSize));
		// A refresh always asks for page 0, while the offline query parameter below carries the
		// current pageNumber.
		params.put("currentPage", "0");

		JSONPostRequest<HomeworkResult> request = new JSONPostRequest<HomeworkResult>();
		request.setOnLoadCompleteListener(new JSONPostRequest.OnLoadCompleteListener<HomeworkResult>()
		{
			@Override
			public void onLoadComplete(HomeworkResult response)
			{
				if (response != null && "true".equals(response.success) && response.message.list != null)
				{
					// Taking the server's page number lets the next onMore continue from it.
					pageNumber = Integer.parseInt(response.message.pageNumber);
					list.addAll(response.message.list);
					// Merging then rebuilding through a HashSet drops entries that are equal by
					// the task's equals and hashCode, but loses order, hence the sort.
					HashSet<ParentChildTask> set = new HashSet<ParentChildTask>(list);
					list.clear();
					list.addAll(set);
					Collections.sort(list, new Comparator<ParentChildTask>()
					{
						public int compare(ParentChildTask p1, ParentChildTask p2)
						{
							// Comparing p2 to p1 reverses the natural order, so the greatest time
							// comes first.
							return p2.time.compareTo(p1.time);
						}
					});

					adapter.setList(list);
					adapter.notifyDataSetChanged();
				}
				
				// Called whatever the outcome so the refresh indicator always stops.
				taskListView.onRefreshComplete();
			}
		});
		request.startLoad(me, null, Urls.API_HOMEWORK + "?offline=" + pageNumber, HomeworkResult.class, params);
	}

	@Override
	public void onMore()
	{
		pageNumber = pageNumber + 1;
		// Example: pageNumber 0 and pageCount 0 make the first call request page 1, exempted from
		// the check. If that reply sets pageCount to 3, pages 2 and 3 load and the next call, at 4
		// ≥ 4, turns load-more off. Without the exemption, 1 ≥ 1 would stop before pageCount was
		// ever learned.
		if (pageNumber != 1 && pageNumber >= (pageCount + 1))
		{
			taskListView.setHasMore(false);
			return;
		}

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("stuId", config.getString("stuId", ""));
		params.put("num", String.valueOf(pageSize));
		params.put("currentPage", String.valueOf(pageNumber));

		JSONPostRequest<HomeworkResult> request = new JSONPostRequest<HomeworkResult>();
		request.setOnLoadCompleteListener(new JSONPostRequest.OnLoadCompleteListener<HomeworkResult>()
		{
			@Override
			public void onLoadComplete(HomeworkResult response)
			{
				if (response != null)
				{
					if ("true".equals(response.success))
					{
						// pageCount is taken from any successful reply, even one with an empty
						// page.
						pageCount = Integer.parseInt(response.message.pageCount);

						// Same merge, dedupe and newest-first sort as onRefresh.
						if (response.message.list != null && response.message.list.size() > 0)
						{
							list.addAll(response.message.list);
							HashSet<ParentChildTask> set = new HashSet<ParentChildTask>(list);
							list.clear();
							list.addAll(set);
							Collections.sort(list, new Comparator<ParentChildTask>()
							{
								public int compare(ParentChildTask p1, ParentChildTask p2)
								{
									return p2.time.compareTo(p1.time);
								}
							});

							adapter.setList(list);
							adapter.notifyDataSetChanged();
						}
						else
						{
							// An empty page means there is nothing further to load.
							taskListView.setHasMore(false);
						}
					}
					else
					{
						// An unsuccessful reply also turns load-more off.
						taskListView.setHasMore(false);
					}
				}
				else
				{
					// A null response, too, ends further paging.
					taskListView.setHasMore(false);
				}
				
				// Runs on every path so the load-more footer always resets.
				taskListView.finishLoadingMore();
			}
		});
		// The request carries the incremented pageNumber both as currentPage and in the offline
		// query parameter.
		request.startLoad(me, null, Urls.API_HOMEWORK + "?offline=" + pageNumber, HomeworkResult.class, params);

	}

}

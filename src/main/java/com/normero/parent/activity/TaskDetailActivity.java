/*
 * Shows one parent-child homework item passed under "PARENT_CHILD_TASK". Its title, content, time
 * and publisher fill text views, and the first picture URL, if there is one, is loaded into the
 * image view.
 */
package com.normero.parent.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.normero.android.devlib.ui.activity.BaseActivity;
import com.normero.android.devlib.utils.StringUtils;
import com.normero.android.devlib.volley.RequestManager;
import com.normero.parent.R;
import com.normero.parent.model.ParentChildTask;
import com.normero.parent.widget.NavibarBack;
import com.normero.parent.config.Urls;

public class TaskDetailActivity extends BaseActivity {

	private TextView taskTitleView;
	private TextView detailTitleView;
	private TextView timeView;
	private TextView teacherView;
	private ImageView imgView;
	private ParentChildTask task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_detail);
		init();
	}

	private void init() {
		new NavibarBack(me).setTitle("亲子作业");
		taskTitleView = (TextView) findViewById(R.id.taskTitle);
		detailTitleView = (TextView) findViewById(R.id.taskDetail);
		timeView = (TextView) findViewById(R.id.time);
		teacherView = (TextView) findViewById(R.id.teacherName);
		imgView = (ImageView) findViewById(R.id.imgview);
		Bundle bd = getIntent().getExtras();
		if (bd != null) {
			// task stays null without extras, and the lines below dereference it, so the caller
			// must pass the parcel.
			task = bd.getParcelable("PARENT_CHILD_TASK");
		}

		taskTitleView.setText(task.title);
		detailTitleView.setText(task.homeworkContent);
		timeView.setText(task.time);
		teacherView.setText(task.publisher);
		// Only the first URL is used. An empty list or a blank first entry hides the image view;
		// otherwise the image loads from RESOURCE_URL_HEADER plus the path, with bg_xdefault as
		// placeholder.
		if(task.imgUrl.size() > 0){
			if (!StringUtils.isBlank(task.imgUrl.get(0))) {
				RequestManager.loadImage(Urls.RESOURCE_URL_HEADER
						+ task.imgUrl.get(0), RequestManager.getImageListener(
						imgView,  getResources().getDrawable(
								R.drawable.bg_xdefault), true));
				imgView.setVisibility(View.VISIBLE);
			} else {
				imgView.setVisibility(View.GONE);
			}
		} else {
			imgView.setVisibility(View.GONE);
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
}

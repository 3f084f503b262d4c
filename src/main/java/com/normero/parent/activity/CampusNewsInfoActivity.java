/*
 * Shows the details of one item passed in the launching intent under info_data: its title,
 * publisher, time and content, plus an image when the item has an image path. initView must run
 * before fillData, because it finds the views and reads the item that fillData uses.
 */
package com.normero.parent.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.normero.android.devlib.ui.activity.BaseActivity;
import com.normero.android.devlib.utils.StringUtils;
import com.normero.parent.R;
import com.normero.parent.model.NotifyInfo;
import com.normero.parent.widget.NavibarBack;
import com.normero.parent.config.Urls;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * 校内新闻详情
 */
public class CampusNewsInfoActivity extends BaseActivity {
	private ImageView ivPicture;
	private TextView tvNewsTitle, tvTeacher, tvTime, tvContent;
	private NotifyInfo data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.action_new_info);
		initView();
		fillData();
	}

	/**
	 * Needs data to be non-null, so the launching intent must carry an info_data extra.
	 */
	private void fillData() {
		tvNewsTitle.setText(data.title);
		tvTeacher.setText(data.publisher);
		tvTime.setText(data.time);
		tvContent.setText(data.content);

		// The image is fetched only for a non-empty img_url; it is cached on disk and in memory,
		// scaled to the exact view size in RGB_565 and faded in over 300 ms, with the default
		// picture shown while loading, for an empty URI and on failure.
		if (!StringUtils.isEmpty(data.img_url)) {
			ImageLoader imageLoader = ImageLoader.getInstance();
			DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.picture_default)
					.showImageForEmptyUri(R.drawable.picture_default).showImageOnFail(R.drawable.picture_default)
					.resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).displayer(new FadeInBitmapDisplayer(300)).build();
			imageLoader.displayImage(Urls.RESOURCE_URL_HEADER + data.img_url, ivPicture, options);
		} else {
			// With no image path the view is removed from the layout instead of being left blank.
			ivPicture.setVisibility(View.GONE);
		}
	}

	private void initView() {
		new NavibarBack(me).setTitle("学校新闻");
		tvNewsTitle = (TextView) findViewById(R.id.tv_action_info_title);
		tvTeacher = (TextView) findViewById(R.id.tv_teacher);
		tvTime = (TextView) findViewById(R.id.tv_time);
		ivPicture = (ImageView) findViewById(R.id.iv_picture);
		tvContent = (TextView) findViewById(R.id.tv_info_content);

		Bundle bd = getIntent().getExtras();
		if (bd != null) {
			data = (NotifyInfo) bd.getParcelable("info_data");
		}
		// Lets long content scroll inside its own text view.
		tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}

/*
 * Shows one item's detail page from values passed as intent extras under the keys NAME, ICON,
 * DESCN, LINK_URL, VERSION and SIZE. The icon is loaded from Urls.RESOURCE_URL_HEADER joined with
 * the ICON path at 80 by 80, with a drawable passed to the image listener for display. Version and
 * size get a fixed label and a placeholder text when blank. The install button only shows a toast.
 */
package com.normero.parent.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.normero.android.devlib.ui.activity.BaseActivity;
import com.normero.android.devlib.utils.StringUtils;
import com.normero.android.devlib.utils.ToastUtil;
import com.normero.android.devlib.volley.RequestManager;
import com.normero.parent.R;
import com.normero.parent.widget.NavibarBack;
import com.normero.parent.config.Urls;

public class PalDetailActivity extends BaseActivity
{
	private ImageView iconView;

	private TextView nameView;

	private TextView descnView;

	private Button btnInstall;

	private TextView versionView;

	private TextView sizeView;

	/**
	 * These empty defaults hold only when the intent has no extras; otherwise each field takes
	 * whatever getString returns for its key.
	 */
	String name = "";

	String iconUrl = "";

	String descn = "";

	String linkUrl = "";

	String version = "";

	String size = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pal_detail);

		init();
	}

	private void init()
	{
		new NavibarBack(me).setTitle("育儿伙伴");

		iconView = (ImageView) findViewById(R.id.icon);
		nameView = (TextView) findViewById(R.id.name);
		descnView = (TextView) findViewById(R.id.descn);
		btnInstall = (Button) findViewById(R.id.install);
		versionView = (TextView) findViewById(R.id.version);
		sizeView = (TextView) findViewById(R.id.size);

		// getExtras is null when the starting intent carried no bundle, which is why it is
		// checked.
		Bundle bd = getIntent().getExtras();
		if (bd != null)
		{
			this.name = bd.getString("NAME");
			this.iconUrl = bd.getString("ICON");
			this.descn = bd.getString("DESCN");
			this.linkUrl = bd.getString("LINK_URL");
			this.version = bd.getString("VERSION");
			this.size = bd.getString("SIZE");
		}

		// 加载图片 并且设置默认加载图片
		RequestManager.loadImage(
				Urls.RESOURCE_URL_HEADER + iconUrl,
				RequestManager.getImageListener(iconView,
						this.getResources().getDrawable(R.drawable.btn_pal_item_selector), true), 80, 80);
		
		nameView.setText(name);
		descnView.setText(descn);
		// A blank version, e.g. null or "", shows the label with the placeholder; "1.2" shows the
		// label with "1.2".
		versionView.setText(new StringBuilder("版本：")
				.append(StringUtils.isBlank(version) ? "未知" : version).toString());
		sizeView.setText(new StringBuilder("大小：")
		.append(StringUtils.isBlank(size) ? "未知" : size).toString());

		btnInstall.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Only a toast; nothing is installed or opened.
				ToastUtil.showShortMessage(me, "Click to install!");
			}
		});
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
}

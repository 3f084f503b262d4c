/*
 * Shows one service provider passed as the "ITEM" parcelable: its image, name, address and detail
 * text, with buttons to browse its pictures or to call it. init builds the image options, binds
 * the views and fills them from the item. onClick routes the two buttons to PhotoPagerActivity and
 * CallTeacherActivity.
 */
package com.normero.parent.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.normero.android.devlib.ui.activity.BaseActivity;
import com.normero.android.devlib.utils.ToastUtil;
import com.normero.parent.R;
import com.normero.parent.model.ServiceObj;
import com.normero.parent.widget.NavibarBack;
import com.normero.parent.config.Urls;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

public class ServiceDetailActivity extends BaseActivity implements View.OnClickListener{
	private TextView nameView,addressView,btnImageWatch,detailView,btnDial;
	private ImageView imageView;
	private DisplayImageOptions options = null;
	private ServiceObj item;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_detail);
		init();
	}

	private void init(){
		item = (ServiceObj) getIntent().getParcelableExtra("ITEM");
		new NavibarBack(me).setTitle("商家详情");
		// Uses bg_banner_default while the image is loading and for empty or failed URIs.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.bg_banner_default)
				.showImageForEmptyUri(R.drawable.bg_banner_default)
				.showImageOnFail(R.drawable.bg_banner_default)
				.resetViewBeforeLoading(true)
				.cacheOnDisk(true)
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300))
				.build();


		imageView = (ImageView) findViewById(R.id.iv_show_pic);
		btnImageWatch = (TextView) findViewById(R.id.btn_image_watcher);
		nameView = (TextView) findViewById(R.id.name);
		addressView = (TextView) findViewById(R.id.address);
		detailView = (TextView) findViewById(R.id.detail);
		btnDial = (TextView) findViewById(R.id.btn_dial);
		
		// The item's imageUrl is appended to Urls.RESOURCE_URL_HEADER to form the full address.
		imageLoader.displayImage(Urls.RESOURCE_URL_HEADER+item.imageUrl, imageView, options);
		nameView.setText(item.name);
		addressView.setText(item.address);
		detailView.setText(item.detail);
		
		btnImageWatch.setOnClickListener(this);
		btnDial.setOnClickListener(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_image_watcher:
			Bundle bd = new Bundle();
			// With no pictures, a toast is shown and the gallery is not opened, so
			// PhotoPagerActivity never gets an empty list from here.
			if(item.pics.size()==0){
				ToastUtil.showShortMessage(me, "暂无图片！");
				return;
			}
			// No "POSITION" is passed, so the gallery opens at its first picture. The cast needs
			// pics to be an ArrayList at runtime.
			bd.putStringArrayList("PICURLS", (ArrayList<String>)item.pics);
			bd.putString("NAME", item.name);
			bd.putString("ADDR", item.address);
			startActivity(PhotoPagerActivity.class, bd);
			break;
		case R.id.btn_dial:
			Bundle bdl = new Bundle();
			// CallTeacherActivity receives the phone number as "call_number" and the display name
			// as "linker".
			bdl.putString("call_number", item.tel);
			bdl.putString("linker", item.name);
			startActivity(CallTeacherActivity.class,bdl);
			break;
		default:
			break;
		}
	}

}

/*
 * Covers the nursing pages. The pals grid opens a pal's web page, and the last cell opens a list
 * of more pals whose rows open a detail screen. The same grid also loads inside a plain
 * FragmentActivity. A second test removes the fragment before a failed answer arrives. The
 * services path goes from category to shop list, then to shop, picture pager and call screen. grid
 * waits for all six cells before any cell is touched.
 */
package com.normero.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.normero.parent.AppTest;
import com.normero.parent.R;
import com.normero.parent.config.Urls;
import com.normero.parent.fragment.NursingPalFragment;
import com.normero.parent.model.ServiceObj;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import portal.PortalServer;

public class NursingTest extends AppTest {

	/**
	 * The six cell labels in grid order, each followed by a newline, as texts joins them.
	 */
	private static final String PALS = "儿歌大全\n睡前故事\n识字卡片\n育儿百科\n疫苗提醒\n更多\n";

	private static GridView grid(Activity screen) {
		GridView grid = (GridView) screen.findViewById(R.id.pals_gridview);
		// The cells come from the portal, so the grid is empty until its answer arrives.
		waitFor(() -> grid.getChildCount() == 6);
		return grid;
	}

	@Test
	public void palsOpenTheirPagesAndMoreOpensPalDetails() {
		signedIn();
		config().setBoolean("isFromSwitch", true);
		MainActivity main = start(MainActivity.class);
		click(main, R.id.tab_nursing_pal);
		click(main, R.id.nursing_pal);
		Activity pals = follow(main);
		GridView grid = grid(pals);
		assertEquals(PALS, texts(grid));
		grid.getChildAt(0).findViewById(R.id.pal_icon).performClick();
		Activity page = follow(pals);
		// The first pal's link is resolved against the resource host before loading.
		assertEquals(Urls.RESOURCE_URL_HEADER + "/pal/61", shadowOf((WebView) page.findViewById(R.id.wv_pal_page)).getLastLoadedUrl());

		// The sixth cell is the last one, which opens the list of more pals instead of a page.
		grid.getChildAt(5).findViewById(R.id.pal_icon).performClick();
		Activity more = follow(pals);
		ListView list = (ListView) more.findViewById(R.id.more_pal_list);
		waitFor(() -> list.getChildCount() == 4);
		assertEquals("亲子游戏\n在家也能玩的亲子游戏。\n英语启蒙\n每天五分钟英语。\n手工课堂\n简单好玩的手工。\n健康食谱\n宝宝营养餐做法。\n", texts(list));
		// Row 1 is the second pal in the list, whose details are checked below.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Activity detail = follow(more);
		assertEquals("英语启蒙", text(detail, R.id.name));
		assertEquals("每天五分钟英语。", text(detail, R.id.descn));
		// With no version or size given, the detail screen shows its fallback text.
		assertEquals("版本：未知", text(detail, R.id.version));
		assertEquals("大小：未知", text(detail, R.id.size));
		// The link is passed on as the relative path, not joined to the host.
		assertEquals("/pal/67", detail.getIntent().getStringExtra("LINK_URL"));

		// Hosting the fragment in a bare FragmentActivity shows the grid loads without
		// MainActivity.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new NursingPalFragment()).commit();
		idle();
		assertEquals(PALS, texts(grid(host)));
	}

	@Test
	public void palsFragmentLeftBeforeItsAnswerIgnoresIt() {
		int port = portal.port();
		// With the portal stopped, the fragment's request can only fail.
		portal.stop();
		try {
			FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
			NursingPalFragment pals = new NursingPalFragment();
			host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, pals).commit();
			host.getSupportFragmentManager().executePendingTransactions();
			// The fragment is removed before the failed answer can come back.
			host.getSupportFragmentManager().beginTransaction().remove(pals).commit();
			host.getSupportFragmentManager().executePendingTransactions();
			// The failed answer comes after the fragment has left.
			long end = System.currentTimeMillis() + 1000;
			// Real time is waited so the failure callback arrives while the fragment is gone; the
			// test passes if nothing throws.
			waitFor(() -> System.currentTimeMillis() > end);
		} finally {
			// Restarting in finally keeps the portal on the same port for later tests even if this
			// one fails.
			portal = PortalServer.start(port);
		}
	}

	@Test
	public void serviceCategoriesShopsPicturesAndCall() {
		signedIn();
		Activity service = fromHome(8);
		click(service, R.id.photography);
		Activity shops = follow(service);
		assertEquals("儿童摄影", text(shops, R.id.tv_navibar_title));
		ListView list = (ListView) shops.findViewById(R.id.lv_list);
		// The list counts two rows besides the twelve shops.
		assertEquals(12 + 2, list.getCount());
		// Position 1 is the first shop.
		list.performItemClick(list.getChildAt(1), 1, 0);
		Activity shop = follow(shops);
		assertEquals("艾薇儿儿童摄影 成仁路123号 blablablablabla......",
				text(shop, R.id.name) + " " + text(shop, R.id.address) + " " + text(shop, R.id.detail));
		click(shop, R.id.btn_image_watcher);
		// The listed shops have no pictures, so the watcher only shows a toast.
		assertEquals("暂无图片！", toast());
		click(shop, R.id.btn_dial);
		Activity call = follow(shop);
		assertEquals("12345678910", text(call, R.id.tv_call_number));
		assertEquals("艾薇儿儿童摄影", text(call, R.id.tv_call_teacher));

		// The shops the app lists carry no pictures; a shop with some opens them in the pager.
		ServiceObj pictured = new ServiceObj("/res/red.png", "童趣乐园", "花园路8号", "13900006666", "室内游乐场");
		// Pictures are added after construction because the constructor takes none.
		pictured.pics.addAll(List.of("/res/red.png", "/res/green.png"));
		Bundle item = new Bundle();
		item.putParcelable("ITEM", pictured);
		shop = start(ServiceDetailActivity.class, item);
		click(shop, R.id.btn_image_watcher);
		Intent pager = shadowOf(shop).getNextStartedActivity();
		assertEquals(PhotoPagerActivity.class.getName(), pager.getComponent().getClassName());
		assertEquals(List.of("/res/red.png", "/res/green.png"), pager.getStringArrayListExtra("PICURLS"));
		assertEquals("童趣乐园 花园路8号", pager.getStringExtra("NAME") + " " + pager.getStringExtra("ADDR"));
	}
}

/*
 * Covers the picture viewers. Tapping a picture in a news row opens ShowImageActivity at that
 * picture. Its save button fetches the shown picture and inserts it into the media store, and a
 * file that does not decode is reported and not saved. A service's detail screen opens
 * PhotoPagerActivity with the shop's pictures, name and address, or only a toast when it has none.
 * The first test reuses BabyDynamicTest's helpers to reach a news row with two pictures.
 */
package com.normero.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.normero.android.devlib.widget.pagelist.RefreshLoadMoreListView;
import com.normero.parent.AppTest;
import com.normero.parent.R;
import com.normero.parent.model.ServiceObj;

import org.junit.Test;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PhotoViewerTest extends AppTest {

	@Test
	public void showImageOpensAtTheTappedPictureAndSavesItToTheGallery() {
		LatestNewsBakActivity screen = BabyDynamicTest.open(LatestNewsBakActivity.class);
		RefreshLoadMoreListView list = (RefreshLoadMoreListView) screen.findViewById(R.id.content);
		// Three rows must be loaded before row 1's grid can be used.
		waitFor(() -> BabyDynamicTest.rows(list).getCount() == 3);
		GridView grid = (GridView) BabyDynamicTest.row(list, 1).findViewById(R.id.gv_pic);
		// Child 1 of the grid is the second picture, which becomes POSITION 1 in the intent.
		grid.getChildAt(1).findViewById(R.id.iv_grid_img).performClick();
		Intent intent = shadowOf(screen).peekNextStartedActivity();
		assertEquals(Arrays.asList("/res/orange.png", "/res/yellow.png"), intent.getStringArrayListExtra("PICURLS"));
		assertEquals(1, intent.getIntExtra("POSITION", -1));

		ShowImageActivity viewer = (ShowImageActivity) follow(screen);
		ViewPager pages = (ViewPager) viewer.findViewById(R.id.gallery);
		assertEquals(2, pages.getAdapter().getCount());
		assertEquals(1, pages.getCurrentItem());
		// Counters are one-based: position 1 shows "2", and the total is shown as "/2".
		assertEquals("2", text(viewer, R.id.current));
		assertEquals("/2", text(viewer, R.id.total));
		pages.setCurrentItem(0);
		idle();
		assertEquals("1", text(viewer, R.id.current));

		// Save fetches the shown picture from the portal and inserts it into the media store.
		click(viewer, R.id.download);
		waitForToast("保存成功！");
		ShadowContentResolver resolver = shadowOf(viewer.getContentResolver());
		List<ShadowContentResolver.InsertStatement> inserts = resolver.getInsertStatements();
		ShadowContentResolver.InsertStatement insert = inserts.get(inserts.size() - 1);
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
		ContentValues values = insert.getContentValues();
		// The display name is the part of the path from its last slash.
		assertEquals("/orange.png", values.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
		// The picture is stored as JPEG even though the source path ends in .png.
		assertEquals("image/jpeg", values.getAsString(MediaStore.Images.Media.MIME_TYPE));

		// Tapping the picture area closes the viewer.
		click(viewer, R.id.image_layout);
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void showImageSavesEachOfTwoTapsAndReportsAPictureThatDoesNotDecodeUnsaved() {
		// Invalid image data is refused, so the sound file in the list fails to decode.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		Bundle extras = new Bundle();
		extras.putStringArrayList("PICURLS", new ArrayList<String>(Arrays.asList("/res/orange.png", "/res/sound.wav")));
		ShowImageActivity viewer = start(ShowImageActivity.class, extras);
		// Two taps in a row each save; waiting for two toasts shows both finished.
		viewer.findViewById(R.id.download).performClick();
		viewer.findViewById(R.id.download).performClick();
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("保存成功！", toast());

		((ViewPager) viewer.findViewById(R.id.gallery)).setCurrentItem(1);
		idle();
		// Page 1 is the sound file, which cannot decode, so this third save fails.
		click(viewer, R.id.download);
		waitFor(() -> ShadowToast.shownToastCount() == 3);
		assertEquals("保存失败！", toast());
	}

	@Test
	public void photoPagerShowsAServicesPicturesNameAndAddress() {
		ServiceObj shop = new ServiceObj("/res/teal.png", "阳光儿童摄影", "成仁路123号", "12345678910", "儿童写真");
		Bundle extras = new Bundle();
		extras.putParcelable("ITEM", shop);
		ServiceDetailActivity none = start(ServiceDetailActivity.class, extras);
		click(none, R.id.btn_image_watcher);
		assertEquals("暂无图片！", toast());
		// With no pictures, nothing is started.
		assertNull(shadowOf(none).getNextStartedActivity());

		shop.pics.addAll(Arrays.asList("/res/red.png", "/res/green.png", "/res/blue.png"));
		// The shop is put again so the second screen receives its three pictures.
		extras.putParcelable("ITEM", shop);
		ServiceDetailActivity detail = start(ServiceDetailActivity.class, extras);
		click(detail, R.id.btn_image_watcher);
		PhotoPagerActivity pager = (PhotoPagerActivity) follow(detail);
		assertEquals("阳光儿童摄影", text(pager, R.id.tv_name));
		assertEquals("成仁路123号", text(pager, R.id.tv_address));
		// The pager starts on the first picture, shown one-based as 1/3.
		assertEquals("1/3", text(pager, R.id.tv_current));
		ViewPager pages = (ViewPager) pager.findViewById(R.id.pager);
		assertEquals(3, pages.getAdapter().getCount());
		pages.setCurrentItem(2);
		idle();
		// Item 2 is the third picture.
		assertEquals("3/3", text(pager, R.id.tv_current));
	}
}

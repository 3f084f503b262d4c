/*
 * Drives the child activity screens LatestNewsBakActivity and LatestNewsActivity against the
 * portal: records, daily comments and photo wall tabs, paging by scrolling, praise, read reports,
 * badges and sound playback. The helpers open a signed-in screen with the home page's badge
 * sections, take the data adapter from behind the list's header and footer, scroll until a row
 * count is reached and bring a row on screen by position. Several tests rely on state the portal
 * keeps between screens, such as a praise or a read flag, and on child 1002 having more pages than
 * child 1001.
 */
package com.normero.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.normero.android.devlib.widget.pagelist.RefreshLoadMoreListView;
import com.normero.android.devlib.widget.viewbager.BadgeView;
import com.normero.parent.AppTest;
import com.normero.parent.R;
import com.normero.parent.adapter.BabyPhotosAdapter;
import com.normero.parent.adapter.GrowingNewsAdapter;
import com.normero.parent.config.Constants.BadgeType;
import com.normero.parent.model.BabyPhotos;
import com.normero.parent.model.DailyComments;
import com.normero.parent.model.GrowingNews;
import com.normero.parent.model.PhotoImg;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

public class BabyDynamicTest extends AppTest {

	/** As the home page opens it for child 1001: two unread records (4) and two new comments (6). */
	static <T extends Activity> T open(Class<T> screen) {
		signedIn();
		return start(screen, sections("4", "6"));
	}

	private static RefreshLoadMoreListView list(Activity screen) {
		return (RefreshLoadMoreListView) screen.findViewById(R.id.content);
	}

	/** The list's own adapter, behind the refresh header and the footer. */
	static ListAdapter rows(RefreshLoadMoreListView list) {
		// The list's adapter wraps the data adapter with the refresh header and the footer, whose
		// counts would include those extra rows; the wrapped adapter counts data rows only.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** Scrolls down until the list holds count rows, as a user would to load more pages. */
	static void scrollUntil(RefreshLoadMoreListView list, int count) {
		// Each poll scrolls 400 pixels to pull the next page, and the wait ends only on an exact
		// count, so a list that passes count without equalling it never satisfies it.
		waitFor(() -> {
			list.scrollListBy(400);
			return rows(list).getCount() == count;
		});
	}

	/** The row at the list position (data rows start at 1), scrolled onto the screen. */
	static View row(RefreshLoadMoreListView list, int position) {
		// Scrolls 200 pixels at a time towards the position until it lies between the first and
		// last visible positions. getChildAt indexes only on-screen children, so the index is the
		// offset from the first visible one, e.g. position 3 with position 1 first visible is
		// child 2.
		while (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
			list.scrollListBy(position < list.getFirstVisiblePosition() ? -200 : 200);
		}
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static void praise(RefreshLoadMoreListView list, int position) {
		// The praise item is looked up in the latest PopupWindow the application shadow recorded,
		// so the menu this tap opens must be the most recent pop-up.
		row(list, position).findViewById(R.id.btn_menu).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_menu_praise).performClick();
	}

	@Test
	public void growthRecordsLoadPageByPageAndPraiseTurnsOnAndOff() {
		LatestNewsBakActivity screen = open(LatestNewsBakActivity.class);
		RefreshLoadMoreListView list = list(screen);
		// The first page gives three rows; scrolling then brings a fourth from the next page.
		waitFor(() -> rows(list).getCount() == 3);
		String first = texts(row(list, 1));
		for (String shown : new String[] { "李老师", "明明今天在美术课上画了一只大老虎。", "1\"", "来自iPhone", "赞 (2)", "评论 (1)", "阅读 (12)" }) {
			assertTrue(shown, first.contains(shown));
		}
		assertEquals(2, ((GridView) row(list, 1).findViewById(R.id.gv_pic)).getAdapter().getCount());
		assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.layout_video).getVisibility());
		assertEquals(View.GONE, row(list, 2).findViewById(R.id.sound).getVisibility());
		scrollUntil(list, 4);
		// Adapter items are indexed from 0, so item 3 is the fourth row, the first one from the
		// second page.
		assertEquals("今天学会了系鞋带。", ((GrowingNews) rows(list).getItem(3)).comment);
		// A refresh shows the first page again, and the later pages load after it as before.
		screen.onRefresh();
		waitFor(() -> rows(list).getCount() == 3);
		scrollUntil(list, 4);

		praise(list, 1);
		waitFor(() -> texts(row(list, 1)).contains("已赞 (3)"));
		// The portal keeps the praise: a new list shows it, and praising again takes it back.
		LatestNewsBakActivity again = open(LatestNewsBakActivity.class);
		RefreshLoadMoreListView list2 = list(again);
		waitFor(() -> rows(list2).getCount() > 0 && texts(row(list2, 1)).contains("已赞 (3)"));
		praise(list2, 1);
		waitFor(() -> texts(row(list2, 1)).contains("赞 (2)") && !texts(row(list2, 1)).contains("已赞"));
	}

	@Test
	public void streamedRecordSoundPreparesWithoutHoldingTheScreen() {
		RefreshLoadMoreListView list = list(open(LatestNewsBakActivity.class));
		waitFor(() -> rows(list).getCount() == 3);
		// The network takes three seconds to get the sound ready.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(portal.url() + "/res/sound.wav"), new ShadowMediaPlayer.MediaInfo(1000, 3000));
		long tapped = SystemClock.uptimeMillis();
		row(list, 1).findViewById(R.id.sound).performClick();
		idle();
		// The tap returns before the three seconds are up (the sound's download, beside it, may move the clock a little).
		assertTrue(SystemClock.uptimeMillis() - tapped < 3000);
		// The adapter's static player is still preparing after the tap, and three more seconds of
		// main-looper time let preparation finish and playback start.
		assertEquals(ShadowMediaPlayer.State.PREPARING, shadowOf(GrowingNewsAdapter.player).getState());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(GrowingNewsAdapter.player).getState());
	}

	@Test
	public void unreadRecordOpensDetailReportsReadAndLowersBadge() {
		LatestNewsBakActivity screen = open(LatestNewsBakActivity.class);
		RefreshLoadMoreListView list = list(screen);
		// The badge starts at the two unread records. Tapping list position 2 sends record 102
		// with data index 1 to the detail screen; once the read report is answered the badge drops
		// to 1 and a decrement broadcast of type BABYDYNAMIC goes out.
		BadgeView badge = screen.getGrowingBadgeView();
		assertEquals("2", badge.getText().toString());
		waitFor(() -> rows(list).getCount() == 3);
		row(list, 2).performClick();
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(DynamicDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("102", ((GrowingNews) detail.getParcelableExtra("ITEM")).id);
		assertEquals(1, detail.getIntExtra("POSITION", -1));
		waitFor(() -> "1".equals(badge.getText().toString()));
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "decrement_badge_num".equals(i.getAction()) && i.getIntExtra("TYPE", -1) == BadgeType.BABYDYNAMIC));

		// Opened again from a new list, the record comes read from the portal.
		LatestNewsBakActivity again = open(LatestNewsBakActivity.class);
		RefreshLoadMoreListView list2 = list(again);
		waitFor(() -> rows(list2).getCount() == 3);
		row(list2, 2).performClick();
		// Only the record that was opened comes back read; row 1 stays unread.
		assertTrue(((GrowingNews) shadowOf(again).getNextStartedActivity().getParcelableExtra("ITEM")).isRead);
		row(list2, 1).performClick();
		assertFalse(((GrowingNews) shadowOf(again).getNextStartedActivity().getParcelableExtra("ITEM")).isRead);
	}

	@Test
	public void commentsAndPhotoWallTabsLoadTheirPages() {
		LatestNewsBakActivity screen = open(LatestNewsBakActivity.class);
		RefreshLoadMoreListView list = list(screen);
		View commentsTab = screen.findViewById(R.id.tab_rb_comments);
		// The comments badge is taken as the tab's sibling at index 1 in the same parent.
		View commentsBadge = ((ViewGroup) commentsTab.getParent()).getChildAt(1);
		assertEquals(View.VISIBLE, commentsBadge.getVisibility());
		waitFor(() -> rows(list).getCount() == 3);

		click(screen, R.id.tab_rb_comments);
		assertEquals(View.GONE, commentsBadge.getVisibility());
		// reduce keeps the last matching broadcast, the one the comments tab click sent.
		Intent lowered = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(i -> "decrement_badge_num".equals(i.getAction())).reduce((a, b) -> b).get();
		assertEquals(BadgeType.COMMENTS, lowered.getIntExtra("SUB_TYPE", -1));
		scrollUntil(list, 4);
		String first = texts(row(list, 1));
		assertTrue(first, first.contains("李老师") && first.contains("今天上课很专心，举手回答了三个问题。"));

		click(screen, R.id.tab_rb_photos);
		scrollUntil(list, 4);
		GridView grid = (GridView) row(list, 1).findViewById(R.id.photo_grid);
		assertEquals(3, grid.getAdapter().getCount());
		// Tapping the second picture sends the viewer all three picture paths in order, with index
		// 1 as the one to show.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent viewer = shadowOf(screen).getNextStartedActivity();
		assertEquals(ShowImageActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(Arrays.asList("/res/orange.png", "/res/yellow.png", "/res/red.png"), viewer.getStringArrayListExtra("PICURLS"));
		assertEquals(1, viewer.getIntExtra("POSITION", -1));

		click(screen, R.id.tab_rb_news);
		waitFor(() -> rows(list).getCount() == 3);
	}

	@Test
	public void photoRowReboundToAnEntryWithoutPhotosKeepsNothingOfTheOld() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		// Row 0, built for an entry with one photo, is passed as convertView for entry 1, whose
		// photo list is null. The reused row must show an empty grid, and a click on it must start
		// nothing left from entry 0.
		BabyPhotosAdapter photos = new BabyPhotosAdapter(screen);
		photos.setList(Arrays.asList(new BabyPhotos("2024-05-01", new ArrayList<PhotoImg>(Arrays.asList(new PhotoImg("/res/red.png", "1")))),
				new BabyPhotos("2024-05-02", null)));
		View row = photos.getView(1, photos.getView(0, null, null), null);
		assertEquals(0, ((GridView) row.findViewById(R.id.photo_grid)).getAdapter().getCount());
		row.performClick();
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void commentsAndPhotosPageOnPastTheRecordsPageCount() {
		// Child 1002: two pages of growth records, three of daily comments and of photos.
		signedIn();
		// Child 1002's comments and photo tabs page past 4 rows to 7, while the records tab stops
		// at 4; both screen classes run the same steps.
		config().setString("stuId", "1002");
		for (Class<? extends Activity> type : Arrays.asList(LatestNewsBakActivity.class, LatestNewsActivity.class)) {
			Activity screen = start(type, sections("4", "6"));
			RefreshLoadMoreListView list = list(screen);
			scrollUntil(list, 4);
			click(screen, R.id.tab_rb_comments);
			scrollUntil(list, 7);
			click(screen, R.id.tab_rb_news);
			scrollUntil(list, 4);
			click(screen, R.id.tab_rb_photos);
			scrollUntil(list, 7);
		}
	}

	@Test
	public void answersOfTheLastTabStayOutOfTheNext() {
		// Child 1002: three pages of daily comments and of photos.
		signedIn();
		config().setString("stuId", "1002");
		for (Class<? extends Activity> type : Arrays.asList(LatestNewsBakActivity.class, LatestNewsActivity.class)) {
			Activity screen = start(type, sections("4", "6"));
			RefreshLoadMoreListView list = list(screen);
			// The first page is loaded and nothing is in flight before the refresh starts, so the
			// only pending answer is the refresh's.
			waitFor(() -> rows(list).getCount() > 0 && !loading());
			// A refresh of the records, then the comments tab before its answer.
			((RefreshLoadMoreListView.OnRefreshListener) screen).onRefresh();
			click(screen, R.id.tab_rb_comments);
			waitFor(() -> rows(list).getCount() > 0 && !loading());
			// The refresh answer is still pending when the tab changes, so a records answer
			// landing in the comments list would make item 0 something other than DailyComments.
			assertTrue(rows(list).getItem(0) instanceof DailyComments);
			// A page of comments under way, then the photo wall: it still pages to its end.
			for (int i = 0; i < 20; i++) {
				list.scrollListBy(200);
			}
			assertTrue(loading());
			click(screen, R.id.tab_rb_photos);
			scrollUntil(list, 7);
		}
	}

	@Test
	public void radioTabScreenShowsTheSameLists() {
		LatestNewsActivity screen = open(LatestNewsActivity.class);
		RefreshLoadMoreListView list = list(screen);
		scrollUntil(list, 4);
		screen.onRefresh();
		waitFor(() -> rows(list).getCount() == 3);
		scrollUntil(list, 4);
		// After the refresh and another page, item 0 is again the first record of page one.
		assertEquals("明明今天在美术课上画了一只大老虎。", ((GrowingNews) rows(list).getItem(0)).comment);
		screen.findViewById(R.id.tab_rb_comments).performClick();
		scrollUntil(list, 4);
		assertTrue(texts(row(list, 4)).contains("和小朋友相处融洽。"));
		screen.findViewById(R.id.tab_rb_photos).performClick();
		scrollUntil(list, 4);
		assertEquals("/res/purple.png", ((BabyPhotos) rows(list).getItem(3)).photoPicList.get(0).imgUrl);
	}
}

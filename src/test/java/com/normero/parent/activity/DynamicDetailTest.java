/*
 * Drives the record detail screen opened from the baby dynamic list, and the video player it leads
 * to, with media faked by Robolectric's ShadowMediaPlayer. detail() taps a row of
 * LatestNewsBakActivity through BabyDynamicTest's helpers and keeps the list in a field, so a new
 * comment count can be checked on the row behind the screen. The sound tests clear the static
 * DynamicDetailActivity.player and delete the cached sound first, so each first tap streams from
 * the portal; registered MediaInfo or exceptions decide how the fake player behaves. surface()
 * calls the SurfaceHolder callbacks by hand, since nothing draws a real surface here.
 */
package com.normero.parent.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.normero.android.devlib.utils.ExternalOverFroyoUtils;
import com.normero.android.devlib.widget.pagelist.RefreshLoadMoreListView;
import com.normero.parent.AppTest;
import com.normero.parent.R;
import com.normero.parent.model.Remark;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class DynamicDetailTest extends AppTest {

	/** The baby dynamic list the record was opened from. */
	private RefreshLoadMoreListView list;

	/** Opens the record at the list position from the baby dynamic list, as a tap on its row does. */
	private DynamicDetailActivity detail(int position) {
		LatestNewsBakActivity screen = BabyDynamicTest.open(LatestNewsBakActivity.class);
		list = (RefreshLoadMoreListView) screen.findViewById(R.id.content);
		// Waiting for three rows means the list has loaded before the tap; in this suite position
		// 1 is the record with a comment and a sound, position 2 the one with a video.
		waitFor(() -> BabyDynamicTest.rows(list).getCount() == 3);
		BabyDynamicTest.row(list, position).performClick();
		// follow starts the screen the tap asked for; the cast fails if any other screen was
		// opened.
		return (DynamicDetailActivity) follow(screen);
	}

	private static List<Remark> remarks(DynamicDetailActivity screen) {
		ListView list = (ListView) screen.findViewById(R.id.lv_dynamic_comment);
		List<Remark> all = new ArrayList<Remark>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Items are read from the adapter, not from child views, so comments scrolled out of
			// sight are counted as well.
			all.add((Remark) list.getAdapter().getItem(i));
		}
		return all;
	}

	private static Remark remark(DynamicDetailActivity screen, String content) {
		// Gives the first remark whose content equals the text, or null; calling equals on the
		// argument keeps a null r.content from throwing.
		return remarks(screen).stream().filter(r -> content.equals(r.content)).findFirst().orElse(null);
	}

	@Test
	public void commentsAreListedAndACommentAndAReplyAreAdded() {
		DynamicDetailActivity screen = detail(1);
		waitFor(() -> remarks(screen).size() == 1);
		ListView comments = (ListView) screen.findViewById(R.id.lv_dynamic_comment);
		assertTrue(texts(comments).contains("李老师") && texts(comments).contains("画得真棒！"));
		assertEquals("评论 (1)", text(screen, R.id.tv_comment_num));

		type(screen, R.id.et_send_msg, "谢谢老师的鼓励");
		click(screen, R.id.btn_send_msg);
		waitFor(() -> remark(screen, "谢谢老师的鼓励") != null);
		assertEquals("评论成功", toast());
		// A plain comment carries recommentId "-1", while the reply sent after tapping the
		// teacher's remark below carries "r1".
		assertEquals("-1", remark(screen, "谢谢老师的鼓励").recommentId);
		assertEquals("王丽", remark(screen, "谢谢老师的鼓励").senderName);
		assertEquals("评论 (2)", text(screen, R.id.tv_comment_num));
		assertEquals("", text(screen, R.id.et_send_msg));
		// The row in the list the record came from shows the new count too, not only the detail
		// screen.
		assertTrue(texts(BabyDynamicTest.row(list, 1)).contains("评论 (2)"));

		int teacherRemark = remarks(screen).indexOf(remark(screen, "画得真棒！"));
		// Tapping a remark turns the next send into a reply, which the hint shows by naming that
		// remark's sender.
		comments.performItemClick(comments.getChildAt(teacherRemark), teacherRemark, teacherRemark);
		assertEquals("回复 李老师", ((TextView) screen.findViewById(R.id.et_send_msg)).getHint().toString());
		type(screen, R.id.et_send_msg, "明明回家也在画");
		click(screen, R.id.btn_send_msg);
		waitFor(() -> remark(screen, "明明回家也在画") != null);
		assertEquals("r1", remark(screen, "明明回家也在画").recommentId);
	}

	@Test
	public void nothingTypedIsRefused() {
		DynamicDetailActivity screen = detail(1);
		waitFor(() -> remarks(screen).size() == 1);
		// Whitespace-only input is refused with the same toast as empty input.
		for (String typed : new String[] { "", "   " }) {
			type(screen, R.id.et_send_msg, typed);
			click(screen, R.id.btn_send_msg);
			assertEquals("您还没有输入任何内容！", toast());
		}
		// Nothing reached the portal: the record's comments, loaded afresh, are still the one.
		DynamicDetailActivity again = detail(1);
		waitFor(() -> remarks(again).size() == 1);
	}

	@Test
	public void soundPlaysAndIsKeptForTheNextTime() {
		// player is a static field that can outlive a screen and a test, so it is reset so that
		// the player checked below is the one this tap makes.
		DynamicDetailActivity.player = null;
		DynamicDetailActivity screen = detail(1);
		File kept = new File(ExternalOverFroyoUtils.getDiskCacheDir(screen, "WisdomParent_voice/"), "res/sound.wav");
		// Deleting the cached copy makes the first tap stream from the portal URL; the cache keeps
		// the URL path res/sound.wav under the voice folder.
		kept.delete();
		String url = portal.url() + "/res/sound.wav";
		// ShadowMediaPlayer needs info for every data source it is given; both the stream and the
		// cached file get a 1000 ms sound with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new MediaInfo(1000, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(kept.getAbsolutePath()), new MediaInfo(1000, 0));
		View mark = screen.findViewById(R.id.iv_voice_mark);

		click(screen, R.id.sound);
		ShadowMediaPlayer player = shadowOf(DynamicDetailActivity.player);
		assertEquals(DataSource.toDataSource(url), player.getDataSource());
		assertEquals(State.STARTED, player.getState());
		assertEquals(View.INVISIBLE, mark.getVisibility());
		// Meanwhile the sound is downloaded into the app's folder (PlayVoiceThread, DownloadUtil).
		waitFor(kept::exists);
		// Two seconds on the looper clock outlast the 1000 ms sound, so playback has ended and the
		// mark shows again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.VISIBLE, mark.getVisibility());

		click(screen, R.id.sound);
		// The shadow taken after the first tap now reports the cached path, so the same
		// MediaPlayer object is set to the new source and started again.
		assertEquals(DataSource.toDataSource(kept.getAbsolutePath()), player.getDataSource());
		assertEquals(State.STARTED, player.getState());
	}

	@Test
	public void videoIsDownloadedThenPlayed() throws IOException {
		DynamicDetailActivity screen = detail(2);
		File video = new File(ExternalOverFroyoUtils.getDiskCacheDir(screen, "WisdomParents_Video"), "video.mp4");
		// Deleting the video first makes the download below really write the file.
		video.delete();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_video).getVisibility());
		click(screen, R.id.iv_video);
		// The video is fetched only after the confirm dialog's positive button is pressed.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("下载成功");
		// The saved file must match the portal's test resource byte for byte.
		assertArrayEquals(getClass().getResourceAsStream("/portal/res/video.mp4").readAllBytes(), Files.readAllBytes(video.toPath()));

		click(screen, R.id.iv_video);
		// peek leaves the intent in place so that follow() below can still start it.
		Intent play = shadowOf(screen).peekNextStartedActivity();
		assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(video.getAbsolutePath(), play.getStringExtra("video_path"));

		MediaPlayer[] created = new MediaPlayer[1];
		// The create listener catches the MediaPlayer the video screen makes, which the test has
		// no other way to reach.
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> created[0] = mp);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getAbsolutePath()), new MediaInfo(1000, 0));
		PlayVideoActivity player = (PlayVideoActivity) follow(screen);
		// Playback is checked only after surfaceCreated, the callback the screen hands its player
		// to.
		surface(player, true);
		assertEquals(State.STARTED, shadowOf(created[0]).getState());
		assertEquals(DataSource.toDataSource(video.getAbsolutePath()), shadowOf(created[0]).getDataSource());
		// Tapping the video surface pauses playback and shows a toast.
		click(player, R.id.sv_video);
		assertEquals(State.PAUSED, shadowOf(created[0]).getState());
		assertEquals("暂停播放", toast());
	}

	@Test
	public void soundThatCannotBeReadIsReported() {
		DynamicDetailActivity.player = null;
		DynamicDetailActivity screen = detail(1);
		new File(ExternalOverFroyoUtils.getDiskCacheDir(screen, "WisdomParent_voice/"), "res/sound.wav").delete();
		// addException makes setting this URL as data source throw the IOException, which must end
		// in a toast instead of a crash.
		ShadowMediaPlayer.addException(DataSource.toDataSource(portal.url() + "/res/sound.wav"), new IOException("unreachable"));
		click(screen, R.id.sound);
		assertEquals("音频播放失败！", toast());
	}

	@Test
	public void streamedSoundPreparesWithoutHoldingTheScreen() {
		DynamicDetailActivity.player = null;
		DynamicDetailActivity screen = detail(1);
		new File(ExternalOverFroyoUtils.getDiskCacheDir(screen, "WisdomParent_voice/"), "res/sound.wav").delete();
		// The network takes three seconds to get the sound ready.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(portal.url() + "/res/sound.wav"), new MediaInfo(1000, 3000));
		long tapped = SystemClock.uptimeMillis();
		click(screen, R.id.sound);
		// The tap returns before the three seconds are up (the sound's download, beside it, may move the clock a little).
		assertTrue(SystemClock.uptimeMillis() - tapped < 3000);
		// PREPARING right after the tap shows preparation runs asynchronously; three more seconds
		// on the main looper finish it and playback starts.
		assertEquals(State.PREPARING, shadowOf(DynamicDetailActivity.player).getState());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(State.STARTED, shadowOf(DynamicDetailActivity.player).getState());
	}

	/** Tells the video screen's surface listeners that its surface was made (or taken away). */
	private static void surface(PlayVideoActivity screen, boolean created) {
		SurfaceView view = (SurfaceView) screen.findViewById(R.id.sv_video);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		// Every registered callback is called directly, as the system would on a real surface, and
		// idle() then runs whatever they posted.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			if (created) {
				callback.surfaceCreated(holder);
			} else {
				callback.surfaceDestroyed(holder);
			}
		}
		idle();
	}

	private static Intent video(List<MediaPlayer> created) {
		// A 10000 ms video with no preparation delay; the path is only a key for the fake player,
		// and no file has to exist there.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/video.mp4"), new MediaInfo(10000, 0));
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> created.add(mp));
		return new Intent(RuntimeEnvironment.getApplication(), PlayVideoActivity.class).putExtra("video_path", "/sdcard/video.mp4");
	}

	@Test
	public void videoLeftAndResumedGoesOnWhereItWasWithOnePlayer() {
		List<MediaPlayer> created = new ArrayList<MediaPlayer>();
		Intent intent = video(created);
		// Left before its surface was made.
		Robolectric.buildActivity(PlayVideoActivity.class, intent).setup().pause().stop().destroy();

		ActivityController<PlayVideoActivity> controller = Robolectric.buildActivity(PlayVideoActivity.class, intent).setup();
		surface(controller.get(), true);
		// Three seconds of playback on the looper clock leave the position at 3000 ms, the place
		// the resumed screen must go on from.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		controller.pause();
		surface(controller.get(), false);
		controller.stop().restart().resume();
		surface(controller.get(), true);
		// Over both screens only two players are made: the earlier one is released (END), and the
		// one made on resume plays on from 3000 ms.
		assertEquals(2, created.size());
		assertEquals(State.END, shadowOf(created.get(0)).getState());
		assertEquals(State.STARTED, shadowOf(created.get(1)).getState());
		assertEquals(3000, created.get(1).getCurrentPosition());
	}

	@Test
	public void videoErrorIsReportedAndNotRetriedForever() {
		List<MediaPlayer> created = new ArrayList<MediaPlayer>();
		PlayVideoActivity screen = start(PlayVideoActivity.class, video(created));
		surface(screen, true);
		// The error listener is fired by hand; afterwards no second player may be created, the
		// error is shown as a toast, and the pause icon is visible.
		shadowOf(created.get(0)).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		idle();
		assertEquals(1, created.size());
		assertEquals("视频播放失败！", toast());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_pause).getVisibility());
	}
}

/*
 * Exercises the conversation screen with a teacher: loading the latest page, pulling in older
 * pages, sending text, and recording and uploading sound. It also covers playing sound and caching
 * it, ordering messages stamped in the same second, recovering from a failed pull, recorder
 * failures and interruptions, and preparing streamed sound in the background. The helpers build on
 * one another. talk signs in and opens the screen for teacher 2001. list finds its ListView.
 * messages reads the rows between the list's first and last positions. pullDown uses touch to drag
 * from the top. Several tests also touch shared static state: the portal server field,
 * LeaveMsgAdapter.player and the media info registered with ShadowMediaPlayer.
 */
package com.normero.parent.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.normero.android.devlib.utils.ExternalOverFroyoUtils;
import com.normero.parent.AppTest;
import com.normero.parent.R;
import com.normero.parent.adapter.LeaveMsgAdapter;
import com.normero.parent.config.Urls;
import com.normero.parent.model.MessageInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.Util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import portal.PortalServer;

public class MessageTest extends AppTest {

	/** The conversation with 李老师, as SelectTeacherActivity opens it. */
	private static LeaveMsgActivity talk() {
		signedIn();
		Bundle teacher = new Bundle();
		teacher.putString("teacherId", "2001");
		LeaveMsgActivity screen = start(LeaveMsgActivity.class, teacher);
		// Seven rows are the five latest messages plus the first and last rows, which messages
		// skips; waiting for them means the first page has arrived.
		waitFor(() -> list(screen).getAdapter().getCount() == 7);
		return screen;
	}

	private static ListView list(Activity screen) {
		return (ListView) screen.findViewById(R.id.lv_chart_content);
	}

	/** Each message's text, or its sound path, oldest first. */
	private static List<String> messages(Activity screen) {
		List<String> out = new ArrayList<>();
		ListView list = list(screen);
		// Positions 0 and count-1 are not messages. With 7 rows, i runs 1 to 5, giving five
		// entries.
		for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
			MessageInfo m = (MessageInfo) list.getItemAtPosition(i);
			// An empty text marks a sound message, which is shown as its path and length, e.g.
			// "/res/sound.wav 1".
			out.add(m.leaveContent.isEmpty() ? m.voiceUrl + " " + m.voiceTime : m.leaveContent);
		}
		return out;
	}

	private static void touch(View view, int action, float y) {
		// The event is built with x 10, the given y and no meta state. Each event is followed by
		// idle so that whatever the list posts in response runs before the next event.
		view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, y, 0));
		idle();
	}

	/** Pulls the list down from its top, which loads the older messages. */
	private static void pullDown(ListView list) {
		// A downward drag counts as a pull only when the list sits at its top.
		list.setSelection(0);
		touch(list, MotionEvent.ACTION_DOWN, 10);
		touch(list, MotionEvent.ACTION_MOVE, 10);
		// The finger moves 590 pixels down, from y 10 to 600, and is released there, far enough
		// for the release to load the older page.
		touch(list, MotionEvent.ACTION_MOVE, 600);
		touch(list, MotionEvent.ACTION_UP, 600);
	}

	@Test
	public void teachersConversationPagesAndSendingText() throws Exception {
		signedIn();
		config().setBoolean("isFromSwitch", true);
		MainActivity main = start(MainActivity.class);
		View entry = ((ViewGroup) main.findViewById(R.id.gl_menu)).getChildAt(3);
		// The menu entry shows one unread message before its label once the count has loaded.
		waitFor(() -> texts(entry).equals("1\n给老师留言\n"));
		entry.performClick();
		Activity select = follow(main);
		ListView teachers = (ListView) select.findViewById(R.id.lv_select_teacher);
		waitFor(() -> teachers.getChildCount() == 2);
		assertEquals("李老师\n" + portalDay(0) + " 08:40:00\n明天记得带水彩笔。\n", texts(teachers.getChildAt(0)));
		// Only the teacher with an unread message shows the mark.
		assertEquals(View.VISIBLE, teachers.getChildAt(0).findViewById(R.id.iv_msg_mark).getVisibility());
		assertEquals("张老师\n" + portalDay(-4) + " 17:00:00\n[语音]\n", texts(teachers.getChildAt(1)));
		assertEquals(View.GONE, teachers.getChildAt(1).findViewById(R.id.iv_msg_mark).getVisibility());

		teachers.performItemClick(teachers.getChildAt(0), 0, 0);
		idle();
		// Opening the conversation clears the unread count on the main menu entry.
		assertEquals("给老师留言\n", texts(entry));
		Activity talk = follow(select);
		ListView list = list(talk);
		waitFor(() -> list.getAdapter().getCount() == 7);
		assertEquals(List.of("谢谢老师。", "/res/sound.wav 1", "他今天中午吃药了吗？", "吃过了，精神很好。", "明天记得带水彩笔。"), messages(talk));

		click(talk, R.id.btn_send_msg);
		assertEquals("请输入内容", toast());
		// An empty send adds no row.
		assertEquals(7, list.getAdapter().getCount());
		// Two texts a second apart, then the older messages pulled in: both stay, in the order sent.
		for (String sent : new String[] { "好的", "好的，谢谢老师" }) {
			ShadowToast.reset();
			type(talk, R.id.et_sendmessage, sent);
			click(talk, R.id.btn_send_msg);
			waitForToast("提交成功");
			assertEquals("", text(talk, R.id.et_sendmessage));
			Thread.sleep(1000);
		}
		pullDown(list);
		// Eleven rows are the five first loaded, the two just sent and the two older messages
		// pulled in, plus the first and last rows.
		waitFor(() -> list.getAdapter().getCount() == 11);
		assertEquals(List.of("李老师好，明明这两天有点咳嗽。", "好的，我会注意让他多喝水。", "谢谢老师。"), messages(talk).subList(0, 3));
		// After the older pair and the three earlier messages, positions 6 to 8 end with the last
		// loaded message followed by both sends.
		assertEquals(List.of("明天记得带水彩笔。", "好的", "好的，谢谢老师"), messages(talk).subList(6, 9));
		// A fresh screen reloads from the portal, so this shows the send was stored there and not
		// only added to the list.
		assertTrue(messages(talk()).contains("好的，谢谢老师"));
	}

	@Test
	public void recordedSoundIsUploadedAndShown() throws Exception {
		LeaveMsgActivity talk = talk();
		click(talk, R.id.iv_voice);
		View voice = talk.findViewById(R.id.btn_voice);
		touch(voice, MotionEvent.ACTION_DOWN, 10);
		// The shadow recorder writes nothing: the test puts the microphone's bytes where the app records.
		String path = shadowOf((MediaRecorder) ReflectionHelpers.getField(talk, "mRecorder")).getOutputPath();
		assertEquals(new File(Environment.getExternalStorageDirectory(), "WisdomParent"), new File(path).getParentFile());
		byte[] sound = { 1, 2, 3, 4, 5 };
		Files.write(new File(path).toPath(), sound);
		// Real time, not looper time, is waited so the recording is long enough to count; the
		// result is shown with length 1.
		long end = System.currentTimeMillis() + 1500;
		waitFor(() -> System.currentTimeMillis() > end);
		touch(voice, MotionEvent.ACTION_UP, 10);
		waitForToast("提交成功");
		List<String> shown = messages(talk);
		String sent = shown.get(shown.size() - 1);
		// The upload lands under the portal's upload path with a numbered name and a length of one
		// second.
		assertEquals("/upload/sound-1.aac 1", sent);
		assertTrue(messages(talk()).contains(sent));
		// The uploaded file is fetched back from the portal to show the recorded bytes arrived
		// unchanged.
		try (InputStream in = new URL(Urls.RESOURCE_URL_HEADER + "/upload/sound-1.aac").openStream()) {
			assertArrayEquals(sound, in.readAllBytes());
		}
	}

	@Test
	public void soundMessagePlaysAndIsKeptForNextTime() throws Exception {
		LeaveMsgActivity talk = talk();
		String url = Urls.RESOURCE_URL_HEADER + "/res/sound.wav";
		// MediaInfo(1000, 0) gives the sound a 1000 ms length and no preparation delay, so play
		// starts at once.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Child 2 is list position 2, the sound message that follows the first text.
		View row = list(talk).getChildAt(2);
		row.findViewById(R.id.layout_voice).performClick();
		idle();
		ShadowMediaPlayer player = shadowOf(LeaveMsgAdapter.player);
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		// The mark hides while the sound plays.
		assertEquals(View.INVISIBLE, row.findViewById(R.id.iv_voice_mark).getVisibility());
		// PlayVoiceThread's DownloadUtil keeps the sound where the adapter looks first next time.
		File kept = new File(ExternalOverFroyoUtils.getDiskCacheDir(talk, "WisdomParent_voice/"), "/res/sound.wav");
		waitFor(kept::exists);
		try (InputStream in = new URL(url).openStream()) {
			assertArrayEquals(in.readAllBytes(), Files.readAllBytes(kept.toPath()));
		}
		// Two seconds passes the sound's 1000 ms length, so playback completes and the mark shows
		// again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_voice_mark).getVisibility());
		// The second play is from the kept file, which needs its own media info to be playable by
		// the shadow.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(kept.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
		row.findViewById(R.id.layout_voice).performClick();
		idle();
		assertEquals(DataSource.toDataSource(kept.getAbsolutePath()), player.getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
	}

	@Test
	public void longConversationWithAnswersInTheSameSecondSorts() {
		// 李老师 answers each of sixteen questions within its second; the older pages are pulled in one by one.
		JsonArray talk = new JsonArray();
		// Each pair i = 2k and 2k+1 shares one time: k*2 minutes after 08:00. For example, i = 30
		// and 31 both get 08:30:00. publish alternates 0 and 1 within each pair.
		for (int i = 0; i < 32; i++) {
			JsonObject m = new JsonObject();
			m.addProperty("stu", "1001");
			m.addProperty("teacher", "2001");
			m.addProperty("publish", String.valueOf(i % 2));
			m.addProperty("content", "留言" + i);
			m.addProperty("time", String.format("2024-05-01 %02d:%02d:00", 8 + i / 2 * 2 / 60, i / 2 * 2 % 60));
			talk.add(m);
		}
		((JsonObject) ReflectionHelpers.getField(portal, "db")).add("messages", talk);
		ListView list = list(talk());
		// Pages are five messages. The first load gives 5 + 2 = 7 rows, each pull adds five (12 to
		// 32), and the last pull adds the remaining two, for 34.
		for (int count : new int[] { 12, 17, 22, 27, 32, 34 }) {
			pullDown(list);
			waitFor(() -> list.getAdapter().getCount() == count);
		}
		List<String> times = new ArrayList<>();
		// Positions 1 to 32 are the 32 messages, between the first and last rows.
		for (int i = 1; i < 33; i++) {
			times.add(((MessageInfo) list.getItemAtPosition(i)).leaveTime);
		}
		List<String> sorted = new ArrayList<>(times);
		Collections.sort(sorted);
		// Times in yyyy-MM-dd HH:mm:ss sort as text in time order, so a plain string sort checks
		// the list order.
		assertEquals(sorted, times);
	}

	@Test
	public void olderMessagesStillComeAfterAFailedPull() {
		ListView list = list(talk());
		int port = portal.port();
		// With the portal down the pull fails, and the first row must return to its pull prompt.
		portal.stop();
		pullDown(list);
		View header = list.getAdapter().getView(0, null, list);
		waitFor(() -> texts(header).equals("下拉刷新\n"));
		// The portal restarts on the same port because the app's requests go there.
		portal = PortalServer.start(port);
		pullDown(list);
		// The retry still loads the two older messages: 7 + 2 = 9.
		waitFor(() -> list.getAdapter().getCount() == 9);
	}

	/** The recorder as a device runs it: prepare opens the output file, start needs prepare, stop needs sound. */
	@Implements(MediaRecorder.class)
	public static class DeviceRecorder extends ShadowMediaRecorder {
		@Implementation
		protected void prepare() {
			try {
				// Opening the output for writing fails if its folder cannot be made, as on a
				// device with no room to record.
				new RandomAccessFile(getOutputPath(), "rw").close();
			} catch (IOException e) {
				throw Util.sneakyThrow(e);
			}
			super.prepare();
		}

		@Implementation
		protected void start() {
			// Start is refused unless prepare has succeeded.
			if (getState() != STATE_PREPARED) {
				throw new IllegalStateException("start called in an invalid state");
			}
			super.start();
		}

		@Implementation
		protected void stop() {
			// An empty output file means nothing was heard, and stop fails as it does on a device.
			if (new File(getOutputPath()).length() == 0) {
				throw new RuntimeException("stop failed");
			}
			super.stop();
		}
	}

	@Test
	@Config(shadows = DeviceRecorder.class)
	public void recordingThatCannotStartOrHearsNothingSendsNothing() throws Exception {
		LeaveMsgActivity talk = talk();
		click(talk, R.id.iv_voice);
		View voice = talk.findViewById(R.id.btn_voice);
		// No room to record: a file stands where the recordings' folder goes.
		File folder = new File(Environment.getExternalStorageDirectory(), "WisdomParent");
		// An empty file at the folder's path makes the recorder's prepare fail.
		Files.write(folder.toPath(), new byte[0]);
		touch(voice, MotionEvent.ACTION_DOWN, 10);
		touch(voice, MotionEvent.ACTION_UP, 10);
		assertEquals("语音时间太短", toast());
		// A tap released at once, before any sound.
		folder.delete();
		touch(voice, MotionEvent.ACTION_DOWN, 10);
		touch(voice, MotionEvent.ACTION_UP, 10);
		assertEquals("语音时间太短", toast());
		// Neither attempt adds a row.
		assertEquals(7, list(talk).getAdapter().getCount());
	}

	@Test
	public void interruptedRecordingIsNotSent() {
		signedIn();
		// An ActivityController is kept so the screen can be paused and resumed later.
		ActivityController<LeaveMsgActivity> screen = Robolectric.buildActivity(LeaveMsgActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LeaveMsgActivity.class).putExtra("teacherId", "2001")).setup();
		LeaveMsgActivity talk = screen.get();
		waitFor(() -> list(talk).getAdapter().getCount() == 7);
		click(talk, R.id.iv_voice);
		Button voice = (Button) talk.findViewById(R.id.btn_voice);
		// The gesture is taken from the button after a second: the recording ends; a tap after it is too short.
		touch(voice, MotionEvent.ACTION_DOWN, 10);
		long end = System.currentTimeMillis() + 1500;
		waitFor(() -> System.currentTimeMillis() > end);
		touch(voice, MotionEvent.ACTION_CANCEL, 10);
		// Cancelling the gesture restores the button's resting label.
		assertEquals("按住 说话", voice.getText().toString());
		touch(voice, MotionEvent.ACTION_DOWN, 10);
		touch(voice, MotionEvent.ACTION_UP, 10);
		assertEquals("语音时间太短", toast());
		// The screen pauses while recording: the recording ends there; the release after it sends nothing.
		touch(voice, MotionEvent.ACTION_DOWN, 10);
		long later = System.currentTimeMillis() + 1500;
		waitFor(() -> System.currentTimeMillis() > later);
		// The pause ends the recording; resuming gives the screen back before the release.
		screen.pause().resume();
		touch(voice, MotionEvent.ACTION_UP, 10);
		assertEquals("语音时间太短", toast());
		assertEquals(7, list(talk).getAdapter().getCount());
	}

	@Test
	public void streamedSoundPreparesWithoutHoldingTheScreen() {
		LeaveMsgActivity talk = talk();
		// The network takes three seconds to get the sound ready.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Urls.RESOURCE_URL_HEADER + "/res/sound.wav"), new ShadowMediaPlayer.MediaInfo(1000, 3000));
		View row = list(talk).getChildAt(2);
		long tapped = SystemClock.uptimeMillis();
		row.findViewById(R.id.layout_voice).performClick();
		idle();
		// The tap returns before the three seconds are up (the sound's download, beside it, may move the clock a little).
		assertTrue(SystemClock.uptimeMillis() - tapped < 3000);
		ShadowMediaPlayer player = shadowOf(LeaveMsgAdapter.player);
		// The player is still preparing until the looper is moved on by the delay.
		assertEquals(ShadowMediaPlayer.State.PREPARING, player.getState());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		assertEquals(View.INVISIBLE, row.findViewById(R.id.iv_voice_mark).getVisibility());
	}

	/**
	 * The seed messages are dated relative to today, so expected dates are built the same way in
	 * ISO form; for example, -4 means four days before today.
	 */
	private static String portalDay(int days) {
		return LocalDate.now().plusDays(days).toString();
	}
}

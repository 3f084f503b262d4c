package com.normero.parent.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.normero.android.devlib.utils.ExternalOverFroyoUtils;
import com.normero.parent.AppTest;
import com.normero.parent.R;
import com.normero.parent.adapter.LeaveMsgAdapter;
import com.normero.parent.config.Urls;
import com.normero.parent.model.MessageInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class MessageTest extends AppTest {

	/** The conversation with 李老师, as SelectTeacherActivity opens it. */
	private static LeaveMsgActivity talk() {
		signedIn();
		Bundle teacher = new Bundle();
		teacher.putString("teacherId", "2001");
		LeaveMsgActivity screen = start(LeaveMsgActivity.class, teacher);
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
		for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
			MessageInfo m = (MessageInfo) list.getItemAtPosition(i);
			out.add(m.leaveContent.isEmpty() ? m.voiceUrl + " " + m.voiceTime : m.leaveContent);
		}
		return out;
	}

	private static void touch(View view, int action, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, y, 0));
		idle();
	}

	@Test
	public void teachersConversationPagesAndSendingText() throws Exception {
		signedIn();
		config().setBoolean("isFromSwitch", true);
		MainActivity main = start(MainActivity.class);
		View entry = ((ViewGroup) main.findViewById(R.id.gl_menu)).getChildAt(3);
		waitFor(() -> texts(entry).equals("1\n给老师留言\n"));
		entry.performClick();
		Activity select = follow(main);
		ListView teachers = (ListView) select.findViewById(R.id.lv_select_teacher);
		waitFor(() -> teachers.getChildCount() == 2);
		assertEquals("李老师\n" + portalDay(0) + " 08:40:00\n明天记得带水彩笔。\n", texts(teachers.getChildAt(0)));
		assertEquals(View.VISIBLE, teachers.getChildAt(0).findViewById(R.id.iv_msg_mark).getVisibility());
		assertEquals("张老师\n" + portalDay(-4) + " 17:00:00\n[语音]\n", texts(teachers.getChildAt(1)));
		assertEquals(View.GONE, teachers.getChildAt(1).findViewById(R.id.iv_msg_mark).getVisibility());

		teachers.performItemClick(teachers.getChildAt(0), 0, 0);
		idle();
		assertEquals("给老师留言\n", texts(entry));
		Activity talk = follow(select);
		ListView list = list(talk);
		waitFor(() -> list.getAdapter().getCount() == 7);
		assertEquals(List.of("谢谢老师。", "/res/sound.wav 1", "他今天中午吃药了吗？", "吃过了，精神很好。", "明天记得带水彩笔。"), messages(talk));

		click(talk, R.id.btn_send_msg);
		assertEquals("请输入内容", toast());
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
		list.setSelection(0);
		touch(list, MotionEvent.ACTION_DOWN, 10);
		touch(list, MotionEvent.ACTION_MOVE, 10);
		touch(list, MotionEvent.ACTION_MOVE, 600);
		touch(list, MotionEvent.ACTION_UP, 600);
		waitFor(() -> list.getAdapter().getCount() == 11);
		assertEquals(List.of("李老师好，明明这两天有点咳嗽。", "好的，我会注意让他多喝水。", "谢谢老师。"), messages(talk).subList(0, 3));
		assertEquals(List.of("明天记得带水彩笔。", "好的", "好的，谢谢老师"), messages(talk).subList(6, 9));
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
		long end = System.currentTimeMillis() + 1500;
		waitFor(() -> System.currentTimeMillis() > end);
		touch(voice, MotionEvent.ACTION_UP, 10);
		waitForToast("提交成功");
		List<String> shown = messages(talk);
		String sent = shown.get(shown.size() - 1);
		assertEquals("/upload/sound-1.aac 1", sent);
		assertTrue(messages(talk()).contains(sent));
		try (InputStream in = new URL(Urls.RESOURCE_URL_HEADER + "/upload/sound-1.aac").openStream()) {
			assertArrayEquals(sound, in.readAllBytes());
		}
	}

	@Test
	public void soundMessagePlaysAndIsKeptForNextTime() throws Exception {
		LeaveMsgActivity talk = talk();
		String url = Urls.RESOURCE_URL_HEADER + "/res/sound.wav";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
		View row = list(talk).getChildAt(2);
		row.findViewById(R.id.layout_voice).performClick();
		idle();
		ShadowMediaPlayer player = shadowOf(LeaveMsgAdapter.player);
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		assertEquals(View.INVISIBLE, row.findViewById(R.id.iv_voice_mark).getVisibility());
		// PlayVoiceThread's DownloadUtil keeps the sound where the adapter looks first next time.
		File kept = new File(ExternalOverFroyoUtils.getDiskCacheDir(talk, "WisdomParent_voice/"), "/res/sound.wav");
		waitFor(kept::exists);
		try (InputStream in = new URL(url).openStream()) {
			assertArrayEquals(in.readAllBytes(), Files.readAllBytes(kept.toPath()));
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_voice_mark).getVisibility());
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(kept.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
		row.findViewById(R.id.layout_voice).performClick();
		idle();
		assertEquals(DataSource.toDataSource(kept.getAbsolutePath()), player.getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
	}

	private static String portalDay(int days) {
		return LocalDate.now().plusDays(days).toString();
	}
}

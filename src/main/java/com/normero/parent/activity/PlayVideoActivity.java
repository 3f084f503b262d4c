/*
 * Plays one video file, named by the "video_path" extra, on a SurfaceView, with tap to pause and
 * resume. Playback is tied to the surface: surfaceCreated calls play with the saved position,
 * which builds a fresh MediaPlayer, prepares it asynchronously and seeks once it is prepared.
 * surfaceDestroyed and onPause record the current position. isPlaying is shared by the tap handler
 * and the completion and error listeners, and it decides which icon iv_pause shows. onDestroy
 * stops and releases the last player.
 */
package com.normero.parent.activity;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.normero.android.devlib.ui.activity.BaseActivity;
import com.normero.android.devlib.utils.ToastUtil;
import com.normero.parent.R;

public class PlayVideoActivity extends BaseActivity {
	private MediaPlayer mediaPlayer;
	private String videoPath;
	SurfaceView sv_video;
	ImageView iv_pause;
	/**
	 * Playback offset in milliseconds, saved when the surface goes away or the activity pauses,
	 * and passed to play when the surface is created again.
	 */
	private int currentPosition = 0;
	/**
	 * Starts true because playback begins as soon as the surface exists.
	 */
	private boolean isPlaying = true;
	private SurfaceHolder svHolder;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_play_video);
		sv_video = (SurfaceView) findViewById(R.id.sv_video);
		iv_pause = (ImageView) findViewById(R.id.iv_pause);
		// surfaceview的存在是为了通过surfaceHolder展示我们的视频。所以首先给surfaceview添加一个操作holder[支架]。
		videoPath = getIntent().getStringExtra("video_path");
		svHolder = sv_video.getHolder();
		// A player can only be given a display once the surface exists, so playback starts from
		// this callback and not from onCreate.
		svHolder.addCallback(callback);
		if (Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB){	//假如3.0系统以前
			//设定holder缓冲区，同步其他资源和surfaceview的播放
			svHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		sv_video.setOnClickListener(svClick);
	}
	private View.OnClickListener svClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each tap flips isPlaying. The player is paused only if it is actually playing, but
			// the icon and the flag change either way.
			if (isPlaying){
				iv_pause.setImageResource(R.drawable.btn_video_play);	//如果在播放就换图标。
				iv_pause.setVisibility(View.VISIBLE);
				if (mediaPlayer != null && mediaPlayer.isPlaying()) {
					mediaPlayer.pause();	//暂停播放
					ToastUtil.showShortMessage(me, "暂停播放");
				}
			}else{
				iv_pause.setImageResource(R.drawable.btn_video_stop);	//如果在停止就换图标。
				iv_pause.setVisibility(View.GONE);
				// After completion isPlaying is false, so the next tap lands here;
				// MediaPlayer.start from the completed state plays again from the beginning.
				mediaPlayer.start();	
				ToastUtil.showShortMessage(me, "继续播放");
			}
			isPlaying = !isPlaying;	//切换播放状态。
		}
	};
	//surfaceview的回调。当三个事件产生时就会调用此方法。
	private SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {
		
		@Override	//当surfaceview被销毁的时候就会被调用。
		public void surfaceDestroyed(SurfaceHolder holder) {
			// 记录播放位置并停止播放
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				// Saving the position before stop lets surfaceCreated resume there. For example,
				// stopping at 12000 ms replays from 12000 ms when the surface returns.
				currentPosition = mediaPlayer.getCurrentPosition();
				mediaPlayer.stop();
			}
		}
		
		@Override	//当surfaceview首次创建后就会立即调用此方法。
		public void surfaceCreated(SurfaceHolder holder) {
			play(currentPosition);	//当surcaceview创建成功则从记录的位置进行视频播放。
		}
		
		//当surfaceview第一次被创建或者尺寸发生变化的时候调用此回调函数。
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
		}
	};
	/**
	 * 开始播放视频
	 */
	protected void play(final int msec) {
		try {
			// 释放之前的MediaPlayer对象
			if (mediaPlayer != null) {
				// Each play call replaces the player, so the previous one is released first.
				mediaPlayer.release();
			}
			// 创建MediaPlayer对象
			this.mediaPlayer = new MediaPlayer();
			// 设置播放的AudioStreamType
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// 设置播放的视频源
			mediaPlayer.setDataSource(videoPath);
			// 设置显示视频的SurfaceHolder
			mediaPlayer.setDisplay(this.svHolder);
			
			/** 准备、同步 */
			mediaPlayer.prepareAsync();

			// Once preparation finishes, playback starts and then seeks to msec. A first play with
			// 0 starts at the beginning.
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mediaPlayer.start();
					mediaPlayer.seekTo(msec);
				}
			});
			
			//监听是否完成
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					iv_pause.setImageResource(R.drawable.btn_video_play);
					iv_pause.setVisibility(View.VISIBLE);
					isPlaying = false;
				}
			});
			// 监听异常并提示
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what,
						int extra) {
					ToastUtil.showShortMessage(me, "视频播放失败！");
					isPlaying = false;
					// Returning false makes MediaPlayer call the completion listener as well, so
					// the play icon is also shown after an error.
					return false;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			// Only exceptions thrown during setup, such as from setDataSource, land here; errors
			// during playback go to the error listener.
			ToastUtil.showShortMessage(me, "视频播放失败！");
		}
	}
	
	/**
	 * 在activity暂停时被调用 
	 */
	@Override
	protected void onPause() {
		// 判断媒体是否正在播放 
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			// The position is recorded so that a later surfaceCreated can resume from it.
			currentPosition = mediaPlayer.getCurrentPosition();
			mediaPlayer.seekTo(currentPosition);
			mediaPlayer.pause();
		}
		
		super.onPause();
	}
		
	/**
	 * 在activity被销毁时被调用 
	 */
	@Override
	protected void onDestroy() {
		// 判断媒体是否正在播放 
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			// 停止播放 
			mediaPlayer.stop();
		}
		// 释放资源 
		if (mediaPlayer != null) {
			// Released after stop so that the player's native resources are freed before the
			// activity goes.
			mediaPlayer.release();
		}
		
		super.onDestroy();
	}

}

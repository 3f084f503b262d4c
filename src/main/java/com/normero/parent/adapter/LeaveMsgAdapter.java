/*
 * Renders a chat-style message list with two row layouts: left for entries whose userType is "1",
 * right for all others. Each row shows either text or a voice clip with its length, a sending or
 * failed indicator, the time, the name and an avatar. Tapping a voice row calls playVoice, which
 * drives one MediaPlayer kept in a static field and shared by every instance. playVoice stops any
 * current clip, resets the player, picks a cached file or the remote URL, and starts playback once
 * async preparation completes. The isPlayed flag ignores taps from onPrepared until onCompletion.
 */
package com.normero.parent.adapter;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.normero.android.devlib.adapter.BaseListAdapter;
import com.normero.android.devlib.common.config.IConfig;
import com.normero.android.devlib.utils.ExternalOverFroyoUtils;
import com.normero.android.devlib.utils.LogUtil;
import com.normero.android.devlib.utils.StringUtils;
import com.normero.android.devlib.utils.ToastUtil;
import com.normero.parent.R;
import com.normero.parent.model.MessageInfo;
import com.normero.parent.utils.PlayVoiceThread;
import com.normero.parent.config.Urls;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;

public class LeaveMsgAdapter extends BaseListAdapter<MessageInfo> {

	Message msg;
	/**
	 * Starts true; onPrepared clears it and onCompletion sets it again, so playVoice does nothing
	 * while a clip plays.
	 */
	private boolean isPlayed = true;
	/**
	 * path holds the full remote URL; pathStr holds the raw voiceUrl and is only logged.
	 */
	private String path,pathStr;
	private Activity activity;
	private IConfig mConfig;
	/**
	 * Static, so all adapter instances and rows reuse one player, which is created lazily on the
	 * first play.
	 */
	public static MediaPlayer player;

	public interface IMsgViewType {
		int IMVT_COM_MSG = 0;
		int IMVT_TO_MSG = 1;
	}

	static class ViewHolder {
		private ImageView userHead;
		private TextView messageChat;
		private View layoutVoice;
		private TextView tvVoiceTime;
		private TextView sendtimeChat;
		private TextView tvUserName;
		public ProgressBar progress;
		public ImageView ivFalid;
		public ImageView ivVoiceMark;
		public String isComMsg = "1";
	}

	public LeaveMsgAdapter(Activity context,IConfig config) {
		super(context);
		activity = context;
		mConfig = config;
	}

	@Override
	public int getItemViewType(int position) {
		// userType "1" maps to type 0 (left layout) and any other value to type 1; a null userType
		// throws here.
		MessageInfo entity = mList.get(position);
		return entity.userType.equals("1") ? IMsgViewType.IMVT_COM_MSG
				: IMsgViewType.IMVT_TO_MSG;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover both values returned by getItemViewType, so the ListView hands a row only
		// convertViews of the same layout.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MessageInfo entity = mList.get(position);
		String isComMsg = entity.userType;
		ViewHolder viewHolder = null;
		final ImageView voiceMark;
		final View layoutVoice;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// The layout is chosen only at inflation, which is correct because view types keep
			// left and right rows from being recycled into each other.
			if (isComMsg.equals("1")) {
				convertView = mContext.getLayoutInflater().inflate(
						R.layout.item_chart_listview_left, null);
			} else {
				convertView = mContext.getLayoutInflater().inflate(
						R.layout.item_chart_listview_right, null);
			}

			viewHolder.userHead = (ImageView) convertView
					.findViewById(R.id.iv_userHead);
			viewHolder.messageChat = (TextView) convertView
					.findViewById(R.id.tv_message_chat);
			viewHolder.layoutVoice = convertView
					.findViewById(R.id.layout_voice);
			viewHolder.tvVoiceTime = (TextView) convertView
					.findViewById(R.id.tv_voice_time);
			viewHolder.sendtimeChat = (TextView) convertView
					.findViewById(R.id.tv_sendtime_chat);
			viewHolder.tvUserName = (TextView) convertView
					.findViewById(R.id.tv_userName);
			viewHolder.ivVoiceMark = (ImageView) convertView.findViewById(R.id.iv_voice_mark);
			viewHolder.progress = (ProgressBar) convertView
					.findViewById(R.id.iv_progress);
			viewHolder.ivFalid = (ImageView) convertView
					.findViewById(R.id.iv_falid);
			viewHolder.isComMsg = isComMsg;
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Empty text marks a voice message, whose length is shown with two quotes, e.g. voiceTime
		// 12 becomes 12''.
		if (StringUtils.isEmpty(entity.leaveContent)) {
			viewHolder.layoutVoice.setVisibility(View.VISIBLE);
			viewHolder.messageChat.setVisibility(View.GONE);
			viewHolder.tvVoiceTime.setText(entity.voiceTime + "''");
		} else {
			viewHolder.layoutVoice.setVisibility(View.GONE);
			viewHolder.messageChat.setVisibility(View.VISIBLE);
			viewHolder.messageChat.setText(entity.leaveContent);
		}

		// Three states: not yet committed shows the progress bar; committed and failed shows the
		// failure icon; committed and sent hides both. Each branch sets both views, because a
		// recycled row keeps the visibility left by its previous message.
		if (!entity.isCommited) {
			viewHolder.progress.setVisibility(View.VISIBLE);
			viewHolder.ivFalid.setVisibility(View.GONE);
		} else if (entity.isCommited) {
			if (entity.isFaild) {
				viewHolder.progress.setVisibility(View.GONE);
				viewHolder.ivFalid.setVisibility(View.VISIBLE);
			} else {
				viewHolder.progress.setVisibility(View.GONE);
				viewHolder.ivFalid.setVisibility(View.GONE);
			}

		}

		viewHolder.sendtimeChat.setText(entity.leaveTime);
		viewHolder.tvUserName.setText(entity.name);

		// For userType "0" the avatar path comes from the LOCAL_PROTRAIT_PATH config entry; for
		// every other row it comes from the entity's IconUrl.
		if (isComMsg.equals("0")) {
			String localPhoto = mConfig.getString("LOCAL_PROTRAIT_PATH", "");
			setPhoto(viewHolder.userHead, Urls.RESOURCE_URL_HEADER+localPhoto);
		} else {
			setPhoto(viewHolder.userHead, Urls.RESOURCE_URL_HEADER+entity.IconUrl);
		}
		// Final copies let the anonymous listener capture this row's views and entity; the
		// listener is replaced on every bind.
		voiceMark = viewHolder.ivVoiceMark;
		layoutVoice = viewHolder.layoutVoice;
		layoutVoice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				playVoice(voiceMark,entity,layoutVoice);
			}
		});
		return convertView;

	}
	
	private void playVoice(final ImageView voiceMark,final MessageInfo entity,View layoutVoice) {
		if (isPlayed) {
			if (player == null) {
				player = new MediaPlayer();
			}
			
			pathStr = entity.voiceUrl;
			LogUtil.info("SoundSTR----->"+pathStr);
			if (!StringUtils.isEmpty(entity.voiceUrl)) {
				path = Urls.RESOURCE_URL_HEADER + entity.voiceUrl;
				// Stops a clip that is still playing before reset, so the shared player can take
				// the new source.
				if (player != null && player.isPlaying()) {
					player.stop();
				}
				// reset returns the used player to the idle state, which setDataSource requires.
				player.reset();
				try {
					// play the cached file if present, otherwise stream it and cache it in the background
					File voiceFile = new File(ExternalOverFroyoUtils.getDiskCacheDir(activity, "WisdomParent_voice/")
							.getAbsolutePath() + "/" + entity.voiceUrl);
					// On a cache miss the clip streams from the URL while PlayVoiceThread runs
					// separately. An exception from starting that thread is printed, and playback
					// still goes ahead.
					if(!voiceFile.exists()){
						try {
							new PlayVoiceThread(activity,entity.voiceUrl,path).start();
						} catch (Exception e) {
							e.printStackTrace();
						}
						player.setDataSource(path);
					}else{
						player.setDataSource(voiceFile.getAbsolutePath());
					}
				} catch (IOException e) {
					e.printStackTrace();
					// A failed setDataSource leaves isPlayed untouched, so the next tap tries
					// again.
					return;
				}
				try {
					player.setAudioStreamType(AudioManager.STREAM_MUSIC);
					player.setLooping(false);
					// prepareAsync() returns at once, also for a streamed path; onPrepared, delivered
					// on this thread after this method, starts the clip.
					player.prepareAsync();
					player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							isPlayed = false;
							player.start();
							voiceMark.setVisibility(View.INVISIBLE);
						}
					});

					player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							// Shows again the voice mark that onPrepared hid, and reopens
							// playVoice for the next tap.
							voiceMark.setVisibility(View.VISIBLE);
							isPlayed = true;
						}
					});
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			}else {
				// Shown when voiceUrl is empty; the toast says the audio path is empty.
				ToastUtil.showShortMessage(activity, "音频路径为空...");
			}
		}
	}

	private void setPhoto(ImageView headPhoto, String picUrl) {
		// Loads the avatar with Picasso, resized to 70x70 and center-cropped, with default_photo
		// shown while loading and on error.
		Picasso.with(mContext).load(picUrl)
				.placeholder(R.drawable.default_photo)
				.error(R.drawable.default_photo).resize(70, 70)
				.centerCrop().into(headPhoto);
	}

}

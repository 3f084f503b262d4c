package com.normero.parent.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.normero.android.GlobalApplication;
import com.normero.android.devlib.adapter.BaseListAdapter;
import com.normero.android.devlib.utils.ExternalOverFroyoUtils;
import com.normero.android.devlib.utils.StringUtils;
import com.normero.android.devlib.utils.ToastUtil;
import com.normero.android.devlib.volley.JSONPostRequest;
import com.normero.android.devlib.widget.viewbager.BadgeView;
import com.normero.parent.R;
import com.normero.parent.activity.DynamicDetailActivity;
import com.normero.parent.activity.LatestNewsBakActivity;
import com.normero.parent.activity.PlayVideoActivity;
import com.normero.parent.config.Constants;
import com.normero.parent.config.Urls;
import com.normero.parent.downLoad.http.AsyncHttpClient;
import com.normero.parent.downLoad.http.FileHttpResponseHandler;
import com.normero.parent.model.BaseMsg;
import com.normero.parent.model.GrowingNews;
import com.normero.parent.model.PraiseObj;
import com.normero.parent.utils.PlayVoiceThread;
import com.normero.parent.widget.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * 宝贝动态-成长记录. Sound, video and praise work as in DynamicDetailActivity; a row tap opens the
 * record there and reports it read.
 */
public class GrowingNewsAdapter extends BaseListAdapter<GrowingNews> {

	/** 所有行共用的语音播放器; the screens pause, stop and release it. */
	public static MediaPlayer player;

	private DisplayImageOptions options = null;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private PopupWindow menuWindow;
	/** The voice mark of the row whose sound is playing, shown again when it ends. */
	private ImageView playingMark;

	private ProgressDialog mProgressDialog;// 下载进度条
	private AsyncHttpClient syncHttpClient;
	private boolean isDownLoadingActiviated = true;

	public GrowingNewsAdapter(Activity context) {
		super(context);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.bg_userphoto)
				.showImageForEmptyUri(R.drawable.bg_userphoto)
				.showImageOnFail(R.drawable.bg_userphoto)
				.resetViewBeforeLoading(true)
				.cacheOnDisk(true)
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300))
				.build();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mContext.getLayoutInflater().inflate(R.layout.item_growing_news, null);
			holder.teacherImgView = (ImageView) convertView.findViewById(R.id.teacher_avatar);
			holder.teacherNameView = (TextView) convertView.findViewById(R.id.teacher_name);
			holder.commentsView = (TextView) convertView.findViewById(R.id.comments);
			holder.timeView = (TextView) convertView.findViewById(R.id.upload_time);
			holder.deviceView = (TextView) convertView.findViewById(R.id.upload_device);
			holder.imgGrid = (MyGridView) convertView.findViewById(R.id.gv_pic);
			holder.soundView = convertView.findViewById(R.id.sound);
			holder.audioLenView = (TextView) convertView.findViewById(R.id.audioLen);
			holder.voiceMark = (ImageView) convertView.findViewById(R.id.iv_voice_mark);
			holder.videoLayout = (FrameLayout) convertView.findViewById(R.id.layout_video);
			holder.videoView = (ImageView) convertView.findViewById(R.id.iv_video);
			holder.praiseView = (TextView) convertView.findViewById(R.id.tv_praise);
			holder.commentNumView = (TextView) convertView.findViewById(R.id.tv_comment_num);
			holder.browseView = (TextView) convertView.findViewById(R.id.tv_browse);
			holder.menuView = convertView.findViewById(R.id.btn_menu);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final GrowingNews news = mList.get(position);
		imageLoader.displayImage(Urls.RESOURCE_URL_HEADER + news.teacherHeadIcon, holder.teacherImgView, options);
		holder.teacherNameView.setText(news.teacherName);
		holder.commentsView.setText(news.comment);
		holder.timeView.setText(news.time);
		if (!StringUtils.isBlank(news.device)) {
			holder.deviceView.setText("来自" + news.device);
			holder.deviceView.setVisibility(View.VISIBLE);
		} else {
			holder.deviceView.setVisibility(View.GONE);
		}

		if (news.pictureList != null && news.pictureList.size() > 0) {
			GrowingNewsGridAdapter gridAdapter = new GrowingNewsGridAdapter(mContext);
			gridAdapter.setList(news.pictureList);
			if (news.pictureList.size() == 1) {
				holder.imgGrid.setColumnWidth(240);
				holder.imgGrid.setNumColumns(1);
			} else if (news.pictureList.size() == 2) {
				holder.imgGrid.setColumnWidth(190);
				holder.imgGrid.setNumColumns(2);
			} else {
				holder.imgGrid.setColumnWidth(140);
				holder.imgGrid.setNumColumns(3);
			}
			holder.imgGrid.setAdapter(gridAdapter);
			holder.imgGrid.setVisibility(View.VISIBLE);
		} else {
			holder.imgGrid.setVisibility(View.GONE);
		}

		if (news.audio != null) {
			holder.soundView.setVisibility(View.VISIBLE);
			String length = news.audio.soundLength;
			if (length.contains(".")) {
				length = length.substring(0, Math.min(length.indexOf(".") + 2, length.length()));
			}
			holder.audioLenView.setText(length + "\"");
			holder.soundView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					playSound(news, holder.voiceMark);
				}
			});
		} else {
			holder.soundView.setVisibility(View.GONE);
		}

		if (news.video != null && !StringUtils.isEmpty(news.video.videoUrl)) {
			holder.videoLayout.setVisibility(View.VISIBLE);
			imageLoader.displayImage(Urls.RESOURCE_URL_HEADER + news.video.firstFramePic, holder.videoView, options);
			holder.videoView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					playVideo(news.video.videoUrl);
				}
			});
		} else {
			holder.videoLayout.setVisibility(View.GONE);
		}

		showPraise(holder.praiseView, news.favorite);
		holder.commentNumView.setText("评论 (" + news.commentCount + ")");
		holder.browseView.setText("阅读 (" + news.readCount + ")");

		holder.menuView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMenu(v, position);
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openDetail(position);
			}
		});

		return convertView;
	}

	private void showPraise(TextView praiseView, PraiseObj favorite) {
		if (favorite == null) {
			praiseView.setText("赞 (0)");
		} else {
			praiseView.setText((favorite.isPraised ? "已赞 (" : "赞 (") + favorite.praises + ")");
		}
	}

	/**
	 * 播放语音: the cached copy when there is one, else the server's file while PlayVoiceThread
	 * caches it.
	 */
	private void playSound(GrowingNews news, final ImageView voiceMark) {
		if (StringUtils.isEmpty(news.audio.url)) {
			ToastUtil.showShortMessage(mContext, "音频路径为空...");
			return;
		}
		if (player == null) {
			player = new MediaPlayer();
		}
		if (player.isPlaying()) {
			player.stop();
		}
		player.reset();
		if (playingMark != null) {
			playingMark.setVisibility(View.VISIBLE);
		}
		String path = Urls.RESOURCE_URL_HEADER + news.audio.url;
		try {
			File voiceDir = ExternalOverFroyoUtils.getDiskCacheDir(mContext, "WisdomParent_voice/");
			File file = new File(voiceDir.getAbsolutePath() + "/" + news.audio.url);
			boolean cacheable = isInsideDir(voiceDir, file);
			if (!cacheable || !file.exists()) {// 判断文件夹中是否有该文件
				if (cacheable) {// 没有则加载
					new PlayVoiceThread(mContext, news.audio.url, path).start();
				}
				player.setDataSource(path);
			} else {
				player.setDataSource(file.getAbsolutePath());
			}
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setLooping(false);
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
					playingMark = voiceMark;
					voiceMark.setVisibility(View.INVISIBLE);
				}
			});
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					voiceMark.setVisibility(View.VISIBLE);
					playingMark = null;
				}
			});
			player.prepareAsync();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static boolean isInsideDir(File dir, File file) {
		try {
			return file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 播放视频: a downloaded copy plays in PlayVideoActivity; otherwise it is offered for download.
	 */
	private void playVideo(final String videoUrl) {
		if (!isDownLoadingActiviated) {
			ToastUtil.showShortMessage(mContext, "视频正在下载，请稍后...");
			return;
		}
		final String videoFile = videoUrl.substring(videoUrl.lastIndexOf("/"));
		File file = new File(ExternalOverFroyoUtils.getDiskCacheDir(mContext, "WisdomParents_Video")
				.getAbsolutePath() + "/" + videoFile);
		if (file.exists()) {
			Intent intent = new Intent(mContext, PlayVideoActivity.class);
			intent.putExtra("video_path", file.getAbsolutePath());
			mContext.startActivity(intent);
			return;
		}
		new AlertDialog.Builder(mContext)
				.setTitle("下载视频文件")
				.setMessage("你是否要下载该视频文件？")
				.setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						isDownLoadingActiviated = false;
						downLoad(videoFile, Urls.RESOURCE_URL_HEADER + videoUrl);
					}
				})
				.setNegativeButton("取消", null)
				.create().show();
	}

	private void downLoad(String videoFile, String videoUrl) {
		String path = ExternalOverFroyoUtils.getDiskCacheDir(mContext, "WisdomParents_Video/" + videoFile).getAbsolutePath();
		FileHttpResponseHandler handler = new FileHttpResponseHandler(path, true) {

			@Override
			public void onStart() {
				mProgressDialog = new ProgressDialog(mContext);
				mProgressDialog.setMessage("正在下载,请稍等...");
				mProgressDialog.setIndeterminate(false);
				mProgressDialog.setMax(100);
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				mProgressDialog.setCanceledOnTouchOutside(false);
				mProgressDialog.show();
			}

			@Override
			public void onProgress(long totalSize, long currentSize, long speed) {
				// totalSize is -1 when the server gives no length.
				if (totalSize > 0) {
					mProgressDialog.setProgress((int) (100L * currentSize / totalSize));
				}
			}

			@Override
			public void onSuccess(byte[] binaryData) {
				mProgressDialog.dismiss();
				isDownLoadingActiviated = true;
				ToastUtil.showShortMessage(mContext, "下载成功");
			}

			@Override
			public void onFailure(Throwable error) {
				ToastUtil.showShortMessage(mContext, "下载失败,不存在该视频资源！");
				isDownLoadingActiviated = true;
				mProgressDialog.dismiss();
			}
		};
		handler.setInterrupt(false);
		handler.setPreviousFileSize(0L);
		syncHttpClient = new AsyncHttpClient();
		syncHttpClient.download(mContext, videoUrl, handler);
	}

	/**
	 * 取消下载
	 * @param mayInterruptIfRunning
	 */
	public void cancelRequest(boolean mayInterruptIfRunning) {
		if (syncHttpClient != null)
			syncHttpClient.cancelRequests(mContext, mayInterruptIfRunning);
	}

	/**
	 * 赞/评论 menu beside the row's button.
	 */
	private void showMenu(View anchor, final int position) {
		dismissMenu();
		View menu = mContext.getLayoutInflater().inflate(R.layout.pop_growing_news_menu, null);
		menuWindow = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background lets a touch outside the pop-up close it.
		menuWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		menu.findViewById(R.id.tv_menu_praise).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissMenu();
				praise(mList.get(position));
			}
		});
		menu.findViewById(R.id.tv_menu_comment).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissMenu();
				openDetail(position);
			}
		});
		menuWindow.showAsDropDown(anchor);
	}

	public void dismissMenu() {
		if (menuWindow != null && menuWindow.isShowing()) {
			menuWindow.dismiss();
		}
	}

	/**
	 * 点赞: the portal turns the child's praise on or off and answers the record's new PraiseObj.
	 */
	private void praise(final GrowingNews news) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("contentId", news.id);
		params.put("stuId", getStuId());
		JSONPostRequest<PraiseObj> request = new JSONPostRequest<PraiseObj>();
		request.setOnLoadCompleteListener(new JSONPostRequest.OnLoadCompleteListener<PraiseObj>() {
			@Override
			public void onLoadComplete(PraiseObj response) {
				// A refusal has no count, so praises stays null.
				if (response != null && response.praises != null) {
					news.favorite = response;
					notifyDataSetChanged();
				} else {
					ToastUtil.showShortMessage(mContext, "点赞失败！");
				}
			}
		});
		request.startLoadData(mContext, Urls.API_PRAISE, PraiseObj.class, params);
	}

	/**
	 * Opens the record in DynamicDetailActivity; an unread record is then reported read.
	 */
	private void openDetail(final int position) {
		final GrowingNews news = mList.get(position);
		Intent intent = new Intent(mContext, DynamicDetailActivity.class);
		intent.putExtra("ITEM", news);
		intent.putExtra("POSITION", position);
		mContext.startActivity(intent);
		mContext.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		if (news.isRead) {
			return;
		}
		HashMap<String, String> readParams = new HashMap<String, String>();
		readParams.put("contentId", news.id);
		readParams.put("stuId", getStuId());
		readParams.put("contentType", Constants.BrowseContentType.TYPE_DYNAMIC);
		JSONPostRequest<BaseMsg> request = new JSONPostRequest<BaseMsg>();
		request.setOnLoadCompleteListener(new JSONPostRequest.OnLoadCompleteListener<BaseMsg>() {
			@Override
			public void onLoadComplete(BaseMsg response) {
				if (response != null && response.success) {
					news.isRead = true;
					Intent refreshBadgeIntent = new Intent(Constants.ACTION_REFRESH_BADGE);
					refreshBadgeIntent.putExtra("TYPE", Constants.BadgeType.BABYDYNAMIC);
					mContext.sendBroadcast(refreshBadgeIntent);
					if (mContext instanceof LatestNewsBakActivity) {
						BadgeView badge = ((LatestNewsBakActivity) mContext).getGrowingBadgeView();
						badge.decrement(1);
						if ("0".equals(badge.getText().toString())) {
							badge.hide();
						}
					}
				}
			}
		});
		request.startLoadData(mContext, Urls.API_READ_CONTENT, BaseMsg.class, readParams);
	}

	private String getStuId() {
		return ((GlobalApplication) mContext.getApplicationContext()).getPreferenceConfig().getString("stuId", "");
	}

	static class ViewHolder {
		public ImageView teacherImgView;
		public TextView teacherNameView;
		public TextView commentsView;
		public TextView timeView;
		public TextView deviceView;
		public MyGridView imgGrid;
		public View soundView;
		public TextView audioLenView;
		public ImageView voiceMark;
		public FrameLayout videoLayout;
		public ImageView videoView;
		public TextView praiseView;
		public TextView commentNumView;
		public TextView browseView;
		public View menuView;
	}

}

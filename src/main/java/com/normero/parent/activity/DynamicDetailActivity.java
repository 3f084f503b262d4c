/*
 * Shows the full detail of one child-activity post passed in by Intent, lets the user play its
 * voice clip and download or play its video, and lists and submits comments on it. onCreate runs
 * init to read the post and bind views, then fillData to render it and wire the media handlers,
 * then loadRemarks to fetch comments from the server. Comment clicks set recommentId, which
 * sendMsg sends with a new comment before reloading the list. Download state lives in
 * isDownLoadingActiviated and the progress dialog, and voice playback uses a static MediaPlayer
 * that onDestroy releases.
 */
package com.normero.parent.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.normero.android.GlobalApplication;
import com.normero.android.devlib.common.config.IConfig;
import com.normero.android.devlib.ui.activity.BaseActivity;
import com.normero.android.devlib.utils.ExternalOverFroyoUtils;
import com.normero.android.devlib.utils.LogUtil;
import com.normero.android.devlib.utils.StringUtils;
import com.normero.android.devlib.utils.ToastUtil;
import com.normero.android.devlib.volley.JSONPostRequest;
import com.normero.android.devlib.widget.NestedListView;
import com.normero.parent.R;
import com.normero.parent.adapter.GrowingNewsGridAdapter;
import com.normero.parent.adapter.RemarkAdapter;
import com.normero.parent.downLoad.http.AsyncHttpClient;
import com.normero.parent.downLoad.http.FileHttpResponseHandler;
import com.normero.parent.model.BaseMsg;
import com.normero.parent.model.GrowingNews;
import com.normero.parent.model.Remark;
import com.normero.parent.model.RemarksResult;
import com.normero.parent.utils.PlayVoiceThread;
import com.normero.parent.widget.NavibarBack;
import com.normero.parent.config.Urls;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * Serves as the click handler for the comment trigger and send button, and as the item-click
 * handler for the comment list.
 */
public class DynamicDetailActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageView teacherImgView;
	private TextView teacherNameView;
	private TextView commentsView;
	private TextView timeView;
	private TextView deviceView;
	private View soundView;
	private TextView audioLenView;
	private TextView tvPicNum;
	private ImageView ivVoiceMark;
	private GrowingNewsGridAdapter gridAdapter;
	private GridView imgGrid;
	private GrowingNews news;
	private int pos; // 当前动态的position
	private ImageLoader imageLoader;
	private IConfig config;
	private NestedListView listView;
	private RemarkAdapter adapter;
	private TextView commentNum;
	private TextView tvBrowse;
	private ImageView ivTrigger;
	private EditText etMsg;
	private Button btnSendMsg;
	private InputMethodManager inputManager = null;
	/**
	 * Reply target sent as the "recomentId" parameter: "-1" posts a top-level comment, while a
	 * remark id makes the new comment a reply to that remark.
	 */
	private String recommentId = "-1";
	/**
	 * Backing list for the comment adapter; after each successful load it is replaced by the
	 * server's list, and onItemClick indexes into it by row position.
	 */
	private List<Remark> remarks = new ArrayList<Remark>();
	/**
	 * 视频布局
	 */
	private FrameLayout layout_video;
	public ImageView iv_video;

	private ProgressDialog mProgressDialog;// 下载进度条
	private FileHttpResponseHandler fileHttpResponseHandler;
	private AsyncHttpClient syncHttpClient;
	/**
	 * False only while a video download is running, so further taps on the video thumbnail are
	 * refused until onSuccess, onFailure or the dialog's cancel sets it back to true.
	 */
	private boolean isDownLoadingActiviated = true;

	private String path;
	/**
	 * Static, so one player is shared by every instance of this activity; onDestroy stops,
	 * releases and clears it.
	 */
	public static MediaPlayer player;
	/**
	 * True when no clip is playing; a tap on the sound view starts playback only in this state,
	 * onPrepared sets it false and onCompletion sets it back.
	 */
	private boolean isPlayed = true;

	private DisplayImageOptions options = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dynamic_detail);
		// Keeps the keyboard hidden on entry and pans the window instead of resizing it when the
		// keyboard opens for the comment box.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		init();
		// finish() in init does not stop onCreate, so this return keeps fillData and loadRemarks
		// from dereferencing a null post.
		if (news == null) {
			return;
		}
		fillData();
		loadRemarks();
	}

	/**
	 * Reads the post ("ITEM") and its list position ("POSITION", default 0) from the Intent,
	 * builds the image options and adapter, and binds every view; when no post arrives it shows a
	 * toast and finishes.
	 */
	private void init() {
		if (getIntent() != null && getIntent().getExtras() != null) {
			news = getIntent().getParcelableExtra("ITEM");
			pos = getIntent().getIntExtra("POSITION", 0);
		}
		if (news == null) {
			ToastUtil.showShortMessage(me, "参数错误！");
			finish();
		}
		new NavibarBack(me).setTitle("宝贝动态-详情");
		config = ((GlobalApplication) getApplicationContext()).getPreferenceConfig();
		imageLoader = ImageLoader.getInstance();
		// Image options shared by the avatar and the video first frame: a placeholder while
		// loading, on an empty URI and on failure, disk and memory caching, and a 300 ms fade-in.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.bg_userphoto)
		.showImageForEmptyUri(R.drawable.bg_userphoto)
		.showImageOnFail(R.drawable.bg_userphoto)
		.resetViewBeforeLoading(true)
		.cacheOnDisk(true).cacheInMemory(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		 .considerExifParams(true)//考虑照片的exif参数
		.displayer(new FadeInBitmapDisplayer(300))
		.build();
		adapter = new RemarkAdapter(me);
		adapter.setList(remarks);

		teacherImgView = (ImageView) findViewById(R.id.teacher_avatar);
		teacherNameView = (TextView) findViewById(R.id.teacher_name);
		commentsView = (TextView) findViewById(R.id.comments);

		timeView = (TextView) findViewById(R.id.upload_time);
		deviceView = (TextView) findViewById(R.id.upload_device);
		soundView = findViewById(R.id.sound);
		audioLenView = (TextView) findViewById(R.id.audioLen);
		tvPicNum = (TextView) findViewById(R.id.tv_pic_num);
		ivVoiceMark = (ImageView) findViewById(R.id.iv_voice_mark);
		imgGrid = (GridView) findViewById(R.id.gv_pic);
		commentNum = (TextView) findViewById(R.id.tv_comment_num);
		tvBrowse = (TextView) findViewById(R.id.tv_browse);
		ivTrigger = (ImageView) findViewById(R.id.iv_comment);
		etMsg = (EditText) findViewById(R.id.et_send_msg);
		btnSendMsg = (Button) findViewById(R.id.btn_send_msg);
		listView = (NestedListView) findViewById(R.id.lv_dynamic_comment);
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);

		ivTrigger.setOnClickListener(this);
		btnSendMsg.setOnClickListener(this);

		layout_video = (FrameLayout) findViewById(R.id.layout_video);
		iv_video = (ImageView) findViewById(R.id.iv_video);

	}

	/**
	 * Renders the post into the bound views and installs the video and voice click handlers; needs
	 * init to have set news and the views.
	 */
	private void fillData() {
		imageLoader.displayImage(Urls.RESOURCE_URL_HEADER
				+ news.teacherHeadIcon, teacherImgView, options);
		teacherNameView.setText(news.teacherName);
		commentsView.setText(news.comment);
		// Parsing and re-formatting normalises the time to minute precision; parse reads only a
		// leading match, so trailing seconds are dropped, and if no prefix parses the raw string
		// is shown.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",
				Locale.CHINA);
		try {
			Date date = sdf.parse(news.time);
			String ds = sdf.format(date);
			timeView.setText(ds);
		} catch (Exception e) {
			timeView.setText(news.time);
		}
		if (!StringUtils.isBlank(news.device)) {
			deviceView.setText("来自" + news.device);
		}
		int count;
		// A read post shows one more view than the server count, e.g. readCount "5" with isRead
		// displays "(6)".
		if (news.isRead) {
			count = Integer.parseInt(news.readCount) + 1;
		} else {
			count = Integer.parseInt(news.readCount);
		}
		tvBrowse.setText("(" + count + ")");
		commentNum.setText("评论 (" + news.commentCount + ")");
		tvPicNum.setText("");
		if (news.pictureList != null && news.pictureList.size() > 0) {
			tvPicNum.setText(news.pictureList.size() + "");
			tvPicNum.setVisibility(View.VISIBLE);
			gridAdapter = new GrowingNewsGridAdapter(me);
			gridAdapter.setList(news.pictureList);
			// Column count follows the picture count: 1 picture gives one 240-pixel column, 2 give
			// two 190-pixel columns, and 3 or more give three 140-pixel columns.
			if (news.pictureList != null) {
				if (news.pictureList.size() == 1) {
					imgGrid.setColumnWidth(240);
					imgGrid.setNumColumns(1);
				} else if (news.pictureList.size() == 2) {
					imgGrid.setColumnWidth(190);
					imgGrid.setNumColumns(2);
				} else {
					imgGrid.setColumnWidth(140);
					imgGrid.setNumColumns(3);
				}
			}
			imgGrid.setAdapter(gridAdapter);
		} else {
			imgGrid.setVisibility(View.GONE);
		}
		// Final copy so the anonymous click listener can reach the post.
		final GrowingNews entity = news;
		if (entity.video != null && !StringUtils.isEmpty(entity.video.videoUrl)) {
			layout_video.setVisibility(View.VISIBLE);
			imageLoader.displayImage(Urls.RESOURCE_URL_HEADER+entity.video.firstFramePic, iv_video,
					options);
		} else {
			layout_video.setVisibility(View.GONE);
		}
		iv_video.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!isDownLoadingActiviated){
					ToastUtil.showShortMessage(me, "视频正在下载，请稍后...");
					return;
				}
				if (entity.video == null || StringUtils.isEmpty(entity.video.videoUrl)) {
					return;
				}
				final String videoUrl = entity.video.videoUrl;
				// The local name is the part of videoUrl from its last '/', slash included;
				// whether that file exists in the video cache directory decides between playing it
				// and offering a download.
				File file = new File(ExternalOverFroyoUtils
						.getDiskCacheDir(me, "WisdomParents_Video")
						.getAbsolutePath()
						+ "/"
						+ videoUrl.substring(videoUrl.lastIndexOf("/")));
				if (!file.exists()) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(me);
					dialog.setTitle("下载视频文件");
					dialog.setMessage("你是否要下载该视频文件？");
					dialog.setCancelable(false);
					dialog.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									try {
										isDownLoadingActiviated=false;
										// The same trailing name becomes the target under the
										// cache directory, and the download URL is the resource
										// host prefixed to the relative videoUrl.
										downLoad(videoUrl.substring(videoUrl.lastIndexOf("/")),Urls.RESOURCE_URL_HEADER+entity.video.videoUrl);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});

					dialog.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									isDownLoadingActiviated=true;
									dialog.dismiss();
								}
							});

					dialog.create().show();
				} else {

					Intent intent = new Intent(me, PlayVideoActivity.class);
					intent.putExtra("video_path", file.getAbsolutePath());
					startActivity(intent);
				}
			}
		});
		final ImageView voiceMark = ivVoiceMark;
		if (news.audio != null) {
			soundView.setVisibility(View.VISIBLE);
			String length = news.audio.soundLength;
			// Trims the length to one decimal place, e.g. "12.345" gives indexOf 2, end min(4, 6)
			// = 4, so "12.3"; with "12." the end is capped at the length, 3, leaving "12.".
			if (length.contains(".")) {
				length = length.substring(0, Math.min(length.indexOf(".") + 2, length.length()));
			}
			audioLenView.setText(length + "\"");
			soundView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (isPlayed) {
						if (player == null) {
							player = new MediaPlayer();
						}
						String soundUrl = news.audio.url;
						LogUtil.info("SoundSTR----->" + soundUrl);
						if (!StringUtils.isEmpty(soundUrl)) {
							String url = Urls.RESOURCE_URL_HEADER
									+ news.audio.url;
							path = url;
							// Stops any clip still sounding and resets the shared player so
							// setDataSource can be called again.
							if (player != null && player.isPlaying()) {
								player.stop();
							}
							player.reset();
							try {
								File voiceDir = ExternalOverFroyoUtils
										.getDiskCacheDir(me,
												"WisdomParent_voice/");
								File file = new File(voiceDir
										.getAbsolutePath()
										+ "/"
										+ news.audio.url);
								// A cached copy is used only when the file built from the audio
								// url resolves inside the voice cache directory and already
								// exists; otherwise the player streams from the remote path.
								boolean cacheable = isInsideDir(voiceDir, file);
								if (!cacheable || !file.exists()) {// 判断文件夹中是否有该文件
										// The background PlayVoiceThread is started only when the
										// path stays inside the cache directory, and the clip
										// streams from the network meanwhile.
										if (cacheable) {
											try {// 没有则加载
												new PlayVoiceThread(me,news.audio.url,path)
												.start();
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
										player.setDataSource(path);
								} else {
									player.setDataSource(file
											.getAbsolutePath());
								}
							} catch (IOException e) {
								e.printStackTrace();
								ToastUtil.showShortMessage(me, "音频播放失败！");
								return;
							}
							try {
								player.setAudioStreamType(AudioManager.STREAM_MUSIC);
								player.setLooping(false);
								// Preparation is asynchronous; playback starts in onPrepared,
								// which also hides the voice mark until onCompletion shows it
								// again.
								player.prepareAsync();
								player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
									@Override
									public void onPrepared(MediaPlayer mp) {

										isPlayed = false;
										player.start();
										voiceMark
												.setVisibility(View.INVISIBLE);
									}
								});
								player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
									@Override
									public void onCompletion(MediaPlayer mp) {
										voiceMark.setVisibility(View.VISIBLE);
										isPlayed = true;
									}
								});
							} catch (IllegalStateException e) {
								e.printStackTrace();
							}
						} else {
							ToastUtil.showShortMessage(me, "音频路径为空...");
						}
					}
				}
			});
		} else {
			soundView.setVisibility(View.GONE);
		}
	}

	/**
	 * Compares canonical paths, so "..", "." and symbolic links are resolved first; e.g. dir
	 * /c/voice and file /c/voice/a.amr give true, while /c/voice/../x resolves to /c/x and gives
	 * false. A file equal to dir also gives false because of the added separator, and any
	 * IOException gives false.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			String target = file.getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Posts the current student id from preferences, sender type "0" and the post id, then on
	 * success deduplicates the returned remarks and sorts them oldest first before handing them to
	 * the adapter and updating the count.
	 */
	private void loadRemarks() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("senderId", config.getString("stuId", ""));
		params.put("senderType", "0");
		params.put("recordId", news.id);
		JSONPostRequest<RemarksResult> request = new JSONPostRequest<RemarksResult>();
		request.setOnLoadCompleteListener(new JSONPostRequest.OnLoadCompleteListener<RemarksResult>() {
			@Override
			public void onLoadComplete(RemarksResult response) {
				if (response != null) {
					if (response.success) {
						remarks = response.message.list;
						// Duplicates are removed through a HashSet, which uses Remark's equals and
						// hashCode and drops the server's order, so the sort below restores an
						// order.
						HashSet<Remark> set = new HashSet<Remark>(remarks);
						remarks.clear();
						remarks.addAll(set);
						Collections.sort(remarks, new Comparator<Remark>() {
							@Override
							public int compare(Remark lhs, Remark rhs) {
								// Remarks with a blank or unparseable time compare as equal, so
								// they keep no defined place relative to the others.
								if (!StringUtils.isBlank(lhs.time)
										&& !StringUtils.isBlank(rhs.time)) {
									SimpleDateFormat sdf = new SimpleDateFormat(
											"yyyy-MM-dd HH:mm", Locale.CHINA);
									try {
										Date rDate = sdf.parse(rhs.time);
										Date lDate = sdf.parse(lhs.time);
										return lDate.compareTo(rDate);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								return 0;
							}
						});
						adapter.setList(remarks);
						commentNum.setText("评论 (" + remarks.size() + ")");
					} else {
						showMessage(response.message);
					}
				} else {
					ToastUtil.showShortMessage(me, "加载评论列表失败！");
				}
				// Set after every outcome, so the empty placeholder appears whenever the list
				// holds no rows.
				listView.setEmptyView(findViewById(R.id.empty));
			}
		});
		request.startLoad(me, "正在加载评论...", Urls.API_REMARK_LIST,
				RemarksResult.class, params);
	}
	
	
	/**
	 * Downloads videoUrl into the video cache directory under videoFile, showing a horizontal
	 * progress dialog that the handler callbacks update and close.
	 */
	private void downLoad(String videoFile,String videoUrl) {
		String path = ExternalOverFroyoUtils.getDiskCacheDir(me, "WisdomParents_Video/"+videoFile).getAbsolutePath();
		fileHttpResponseHandler = new FileHttpResponseHandler(path, true) {
			
			@Override
			public void onStart() {
				super.onStart();
				// The dialog is created lazily and reused across downloads; onFailure clears it so
				// the next start builds a new one.
				if (mProgressDialog == null) {
					mProgressDialog = new ProgressDialog(DynamicDetailActivity.this.me);
				}
				mProgressDialog.setMessage("正在下载,请稍等...");
				mProgressDialog.setIndeterminate(false);// 是否是不明确的状态
				mProgressDialog.setMax(100);// 最大进度
				mProgressDialog
						.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置进度条风格，风格为长形
				mProgressDialog.setCanceledOnTouchOutside(false);// 不可点击外部收取
				mProgressDialog.show();
			}
			
			@Override
			public void onProgress(long totalSize, long currentSize, long speed) {
				super.onProgress(totalSize, currentSize, speed);
				super.onProgress(totalSize, currentSize, speed);
				// Percent is computed in long arithmetic, e.g. 3,000,000 of 12,000,000 bytes gives
				// 300,000,000 / 12,000,000 = 25.
				int downloadPercent = (int) (100L * currentSize / totalSize);
				if (mProgressDialog != null) {
					mProgressDialog.setProgress(downloadPercent);
				}
			}
			
			@Override
			public void onSuccess(byte[] binaryData) {
				super.onSuccess(binaryData);
				if (mProgressDialog!= null) {
					mProgressDialog.dismiss();
				}
				isDownLoadingActiviated=true;
				ToastUtil.showShortMessage(me, "下载成功");
			}
			
			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				ToastUtil.showShortMessage(me, "下载失败,不存在该视频资源！");
				isDownLoadingActiviated=true;
				mProgressDialog.dismiss();
				mProgressDialog = null;
				
			}
		};
		
		fileHttpResponseHandler.getTempFile();
		syncHttpClient = new AsyncHttpClient();
		// Starts a fresh, uninterrupted transfer from offset 0 rather than resuming a partial
		// file.
		fileHttpResponseHandler.setInterrupt(false);
		fileHttpResponseHandler.setPreviousFileSize(0L);
		syncHttpClient.download(me,videoUrl, fileHttpResponseHandler);
		
		
	}

	/**
	 * 取消下载
	 * @param mayInterruptIfRunning
	 */
	public void cancelRequest(boolean mayInterruptIfRunning) {
		// Cancels every request the client issued for this context; does nothing before the first
		// download has created the client.
		if (syncHttpClient != null)
			syncHttpClient.cancelRequests(me, mayInterruptIfRunning);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the download and closes its dialog so neither outlives the activity, then frees
		// the shared player.
		cancelRequest(true);
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_comment:
			etMsg.setHint("评论");
			// Toggles the soft keyboard so the user can type into the comment box under the "评论"
			// hint.
			inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.btn_send_msg:
			sendMsg();
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		Remark remark = remarks.get(position);
		// Tapping one's own remark switches back to a plain comment, while tapping someone else's
		// sets the hint to reply to that sender and stores the remark id as the reply target.
		if (remark.senderId.equals(config.getString("stuId", ""))) {
			etMsg.setHint("");
			etMsg.setHint("评论");
			recommentId = "-1";
		} else {
			etMsg.setHint("回复 " + remark.senderName);
			recommentId = remark.id;
		}
		inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Rejects blank input; otherwise posts the text with the sender, post id and current reply
	 * target, and on success reloads the comments, broadcasts REFRESH_GROWING_NEWS with this
	 * post's list position so the list screen can refresh that row, and clears the box.
	 */
	private void sendMsg() {
		if (StringUtils.isBlank(etMsg.getText().toString())) {
			ToastUtil.showShortMessage(me, "您还没有输入任何内容！");
		} else {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("senderId", config.getString("stuId", ""));
			params.put("senderType", "0");
			params.put("recordId", news.id);
			params.put("recomentId", recommentId);
			params.put("cmtContent", etMsg.getText().toString());
			JSONPostRequest<BaseMsg> request = new JSONPostRequest<BaseMsg>();
			request.setOnLoadCompleteListener(new JSONPostRequest.OnLoadCompleteListener<BaseMsg>() {
				@Override
				public void onLoadComplete(BaseMsg response) {
					if (response != null) {
						ToastUtil.showShortMessage(me, response.message);
						if (response.success) {
							loadRemarks();
							Intent intent = new Intent("REFRESH_GROWING_NEWS");
							intent.putExtra("POSITION", pos);
							sendBroadcast(intent);
							etMsg.setText("");
						}
					} else {
						ToastUtil.showShortMessage(me, "提交评论失败！");
					}
				}
			});
			request.startLoad(me, "正在提交评论...",
					Urls.API_SUBMIT_COMMENT, BaseMsg.class, params);
		}
	}

}

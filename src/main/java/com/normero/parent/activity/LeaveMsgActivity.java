/*
 * Runs a chat-style screen where a parent leaves text or voice messages for one teacher and pages
 * through earlier messages. Each sent message is added to msgList at once as a pending entry, then
 * uploaded by commit, whose callback posts a result code to handler. On success the handler swaps
 * the pending entry for a committed one; on failure it removes the entry and restores the text or
 * deletes the recording. Voice recording runs while the voice button is held: a one-second Timer
 * posts ticks to the handler, which counts seconds and stops and sends at 60. History is fetched
 * page by page in onMore and onRefresh, merged into msgList, de-duplicated and re-sorted by leave
 * time.
 */
package com.normero.parent.activity;

import android.graphics.Color;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.normero.android.GlobalApplication;
import com.normero.android.devlib.common.config.IConfig;
import com.normero.android.devlib.ui.activity.BaseActivity;
import com.normero.android.devlib.utils.LogUtil;
import com.normero.android.devlib.utils.StringUtils;
import com.normero.android.devlib.utils.ToastUtil;
import com.normero.android.devlib.volley.JSONPostRequest;
import com.normero.android.devlib.widget.pagelist.RefreshLoadMoreListView;
import com.normero.parent.R;
import com.normero.parent.adapter.LeaveMsgAdapter;
import com.normero.parent.model.LeaveMsgResult;
import com.normero.parent.model.MessageInfo;
import com.normero.parent.model.MessageInfoList;
import com.normero.parent.widget.NavibarBack;
import com.normero.parent.config.Urls;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 给老师留言
 */
public class LeaveMsgActivity extends BaseActivity implements View.OnClickListener,RefreshLoadMoreListView.OnRefreshListener{
	private View layoutText;
	private Button btnVoice,btnSend;
	private ImageView ivVoice,ivText;
	private EditText etMessage;
	private RefreshLoadMoreListView lvChartContent;
	private TimerTask task;
	private Timer timer;
	private long mlTimerUnit = 1000;
	/**
	 * Seconds elapsed in the current recording, bumped once per timer tick and reset to 0 whenever
	 * recording stops.
	 */
	private long mlCount     = 0;
	private MediaRecorder mRecorder;
	private LeaveMsgAdapter mAdapter;
	/**
	 * Duration of the last recording in seconds; it is sent as soundlength and stored on the local
	 * voice entry.
	 */
	private int voiceTime = 0;
	private ArrayList<MessageInfo> msgList = new ArrayList<MessageInfo>();
	private String msgContent;
	private String path;
	private String leaveTime;
	private String teacherId;
	/**
	 * currentPage is the last history page loaded; totalPage comes from the server's pageCount in
	 * onMore and bounds onRefresh.
	 */
	private int currentPage = 1;
	private int totalPage = 1;
	ArrayList<MessageInfo> list = new ArrayList<MessageInfo>();
	private Message msg;
	/**
	 * Records whether the last send was text, so a failed upload knows whether to restore the text
	 * field or delete the voice file.
	 */
	private boolean isSendMsg = true;
	/**
	 * Set when the 60-second limit has already stopped and sent a recording, so the later
	 * ACTION_UP or ACTION_CANCEL does not stop or send it again.
	 */
	private boolean isOutTime = false;
	private IConfig config;
	private String name = "";
	private String photoUrl = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leave_message);
		initView();
		setListener();
		
		
	}

	/**
	 * Created with the main thread's looper, so timer ticks and upload callbacks are handled on
	 * the UI thread. Codes: 0 is upload failure, 1 is a one-second recording tick, 2 is upload
	 * success.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				ToastUtil.showShortMessage(me, "提交失败");
				// Removes the pending entry added just before commit, which is always the last
				// element of msgList.
				msgList.remove(msgList.size() - 1);
				mAdapter.setList(msgList);
				mAdapter.notifyDataSetChanged();
				voiceTime = 0;
				if(isSendMsg){
					etMessage.setText(msgContent);
				} else {
					File file = new File(path);
					LogUtil.info("voicePath---->" +path);
					clear(file);
				}
				
				break;
			case 1:
				mlCount++;
				int tempSec = (int) mlCount;
				@SuppressWarnings("unused")
				int tempMin = tempSec/60;
				
				tempSec %=60;

				if(mlCount>=50){
					// From second 50 the user sees the time left each tick, e.g. mlCount 52 shows
					// 8 seconds left.
					ToastUtil.showShortMessage(me, "录音时间还剩下"+(60-mlCount)+"秒了");
				}
				voiceTime = (int) mlCount;
				// On the 60th tick the timer is torn down here and the recording is sent without
				// waiting for the finger to lift.
				if (mlCount > 59) {
					if (timer != null) {
						task.cancel();
						task = null;
						timer.cancel();
						timer.purge();
						timer = null;
						handler.removeMessages(1);
					}
					mlCount = 0;
					isOutTime = true;
					btnVoice.setBackgroundResource(R.drawable.btn_speek_selector);
					btnVoice.setTextColor(Color.parseColor("#111111"));
					stopRecording();
					sendVoice();
				}
				break;
			case 2:
				ToastUtil.showShortMessage(me, "提交成功");
				// The pending entry is replaced by a committed one whose voice URL is the server's
				// returned message, so playback uses the uploaded file.
				msgList.remove(msgList.size() - 1);
				addNewData(true, false,(String)msg.obj);
				mAdapter.setList(msgList);
				mAdapter.notifyDataSetChanged();
				voiceTime = 0;
				
				break;
			default:
				break;
			}
		}

	};
	
	/**
	 * Deletes a file, or a directory and everything under it depth-first; missing paths are
	 * ignored.
	 */
	private void clear(File file){
		if(file.exists()){
			if(file.isFile()){
				file.delete();
			}else if(file.isDirectory()){
				File[] files = file.listFiles();
				for(File file2 : files){
					clear(file2);
				}
			}
			file.delete();
		}
	}

	/**
	 * Builds a message entry from the current leaveTime, msgContent and voiceTime and appends it.
	 * Non-empty msgContent makes a text entry; otherwise it is a voice entry with the given path
	 * and duration.
	 */
	private void addNewData(boolean isCommited, boolean isFaild,String path) {
		MessageInfo entity = new MessageInfo();
		entity.leaveTime = leaveTime;
		// userType "0" marks the entry as written by this user.
		entity.userType = "0";
		entity.leaveContent = msgContent;
		if(msgContent != null&& msgContent.length() > 0){
			entity.voiceUrl = "";
			entity.voiceTime = "";
		} else {
			entity.voiceUrl = path;
			entity.voiceTime = String.valueOf(voiceTime);
		}
		entity.name= name;
		entity.IconUrl= photoUrl;
		entity.isCommited = isCommited;
		entity.isFaild = isFaild;
		msgList.add(entity);
	}
	
	@Override
	public void onRefresh() {
		currentPage ++;
		if(totalPage >= currentPage){
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("stuId", config.getString("stuId", ""));
			param.put("teacId", teacherId);
			param.put("num", "5");
			param.put("currentPage", currentPage + "");
			
			JSONPostRequest<MessageInfoList> orginDataReq = new JSONPostRequest<MessageInfoList>();
			orginDataReq.setOnLoadCompleteListener(new JSONPostRequest.OnLoadCompleteListener<MessageInfoList>() {
				
				@Override
				public void onLoadComplete(MessageInfoList response) {
					if (response != null && response.success) {
						list = response.message.list;
						if (list!= null && list.size()>0) {
							// Older messages are put at the front. The HashSet then drops entries
							// equal under MessageInfo's equals and hashCode, but it loses the
							// order, so the list is sorted again below.
							msgList.addAll(0, list);
							HashSet<MessageInfo> set = new HashSet<MessageInfo>(msgList);
							msgList.clear();
							msgList.addAll(set);
							Collections.sort(msgList, new Comparator<MessageInfo>() {

			                    @Override  
			                    public int compare(MessageInfo lhs, MessageInfo rhs) {  
			                        // Leave times use the same pattern getDate produces; if either
			                        // time cannot be parsed, the pair compares as equal.
			                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);  
			                        int ret = 0;  
			                        try {  
			                            Date d1 = format.parse(lhs.leaveTime);  
			                            Date d2 = format.parse(rhs.leaveTime);  
			                            ret = d1.compareTo(d2);
			                        } catch (Exception e) {  
			                            e.printStackTrace();  
			                        }  
			                        return ret;  
			                    }  
			                });  
							mAdapter.setList(msgList);
							mAdapter.notifyDataSetChanged();
					
						} else {
							showMessage("还没有数据...");
						}
					} else {
						// Undoes the page increment so a failed load can be retried at the same
						// page.
						currentPage--;
					}
					lvChartContent.onRefreshComplete();
				}
			});
			orginDataReq.startLoad(me,null,Urls.API_LEAVE_ORGIN_DATA, MessageInfoList.class, param);
		} else {
			lvChartContent.onRefreshComplete();
		}
		
	}

	@Override
	public void onMore() {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("stuId", config.getString("stuId",""));
		param.put("teacId", teacherId);
		param.put("num", "5");
		param.put("currentPage", "1");
		LogUtil.info("leaveMsg--->"+param);
		JSONPostRequest<MessageInfoList> orginDataReq = new JSONPostRequest<MessageInfoList>();
		orginDataReq.setOnLoadCompleteListener(new JSONPostRequest.OnLoadCompleteListener<MessageInfoList>() {

			@Override
			public void onLoadComplete(MessageInfoList response) {
				if (response != null && response.success) {
					totalPage = Integer.parseInt(response.message.pageCount);
					list = response.message.list;
					if (list != null && list.size() > 0) {
						msgList.addAll(list);
						HashSet<MessageInfo> set = new HashSet<MessageInfo>(msgList);
						msgList.clear();
						msgList.addAll(set);
						Collections.sort(msgList, new Comparator<MessageInfo>() {

		                    @Override  
		                    public int compare(MessageInfo lhs, MessageInfo rhs) {  
		                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);  
		                        int ret = 0;  
		                        try {  
		                            Date d1 = format.parse(lhs.leaveTime);  
		                            Date d2 = format.parse(rhs.leaveTime);  
		                            ret = d1.compareTo(d2);
		                        } catch (Exception e) {  
		                            e.printStackTrace();  
		                        }  
		                        return ret;  
		                    }  
		                });  
						mAdapter.setList(msgList);
						mAdapter.notifyDataSetChanged();
						// Turns off load-more once the local list holds at least the server's
						// totalCount.
						if (msgList.size() >= Integer.parseInt(response.message.totalCount)) {
							lvChartContent.setHasMore(false);
						}
					} else {
						lvChartContent.setHasMore(false);
					}
					
				}
			}
		});
		orginDataReq.startLoad(me,null,Urls.API_LEAVE_ORGIN_DATA, MessageInfoList.class, param);
		// Runs right after the request is queued, before any response arrives.
		lvChartContent.setHasMore(false); // 停用more，显示下拉功能
		
	}
	
	private void setListener() {
		ivVoice.setOnClickListener(this);
		ivText.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		btnVoice.setOnTouchListener(touchListener);
	}

	private void initView() {
		// Keeps the keyboard hidden on entry and resizes the layout when it opens, so the input
		// bar stays visible.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | 
				  WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE );
		new NavibarBack(me).setTitle("给老师留言");
		
		Bundle bd = getIntent().getExtras();
		if (null != bd) {
			// teacherId stays null when the launching intent has no extras; it is sent as teacId
			// in every request.
			teacherId = bd.getString("teacherId");
		}
		GlobalApplication global = (GlobalApplication) getApplicationContext();
		config = global.getPreferenceConfig();
		// The user's name and portrait path are read once here and stamped on every locally added
		// entry.
		name = config.getString("realname", "");
		photoUrl = config.getString("LOCAL_PROTRAIT_PATH", "");
		layoutText = findViewById(R.id.layout_text);
		btnVoice = (Button) findViewById(R.id.btn_voice);
		ivVoice = (ImageView) findViewById(R.id.iv_voice);
		ivText = (ImageView) findViewById(R.id.iv_text);
		btnSend = (Button) findViewById(R.id.btn_send_msg);
		etMessage = (EditText) findViewById(R.id.et_sendmessage);
		
		lvChartContent = (RefreshLoadMoreListView) findViewById(R.id.lv_chart_content);
		lvChartContent.setOnRefreshListener(this);
		mAdapter = new LeaveMsgAdapter(me, config);
		lvChartContent.setAdapter(mAdapter);
		
		
	}
	
	/**
	 * Called after stopRecording has finished the file at path. msgContent is read from the text
	 * field, which switching to voice mode clears, so addNewData makes a voice entry.
	 */
	private void sendVoice() {
		MessageInfo mf = new MessageInfo();
		msgContent = String.valueOf(etMessage.getText());
		leaveTime =getDate();
		addNewData(false, false,path);
		mAdapter.setList(msgList);
		mAdapter.notifyDataSetChanged();
		etMessage.setText("");
		isSendMsg = false;
		// Scrolls to the newly appended pending entry.
		lvChartContent.setSelection(lvChartContent.getCount() - 1);
		File file = new File(path);
		commit(path,"",leaveTime);

	}
	
	/**
	 * Uploads one message as multipart: the file goes under "url" only when path is non-empty, so
	 * a text send passes "" and sends no file. The outcome always reaches the handler as code 2 or
	 * 0.
	 */
	private void commit(String path,String content,String leaveTime){
		Map<String, String> files = new HashMap<String, String>();
		if(!StringUtils.isEmpty(path)){
			files.put("url", path);
		} 
		
		Map<String, String> param = new HashMap<String, String>();
		param.put("stuId", config.getString("stuId",""));
		// Sends the current voiceTime for both kinds of message; it is 0 for text unless a
		// recording was just made.
		param.put("soundlength", voiceTime+"");
		param.put("msg", content);
		param.put("teacId", teacherId);

		JSONPostRequest<LeaveMsgResult> req = new JSONPostRequest<LeaveMsgResult>();
		req.setOnLoadCompleteListener(new JSONPostRequest.OnLoadCompleteListener<LeaveMsgResult>() {

			@Override
			public void onLoadComplete(LeaveMsgResult result) {
				msg = handler.obtainMessage();
				if(result != null){
					if(result.success){
						msg.what = 2;
						msg.obj = result.message;
					} else {
						msg.what = 0;
					}
				} else {
					msg.what = 0;
				}
				handler.sendMessage(msg);
			}
		});
		req.startFileUpload(me,Urls.API_LEAVE_MSG, LeaveMsgResult.class,files,param);
	}
	
	private void startRecording() {
		if (mRecorder == null) {
			mRecorder = new MediaRecorder();
		}
		
		// MediaRecorder needs source, then output format, then output file and encoder, then
		// prepare, then start; changing this order makes the setup calls throw.
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		
		String dir = Environment.getExternalStorageDirectory().getAbsolutePath()+"/WisdomParent";
        if(!new File(dir).exists()){
        	new File(dir).mkdir();
        }
        // Each recording gets a new timestamped file name, so earlier recordings are not
        // overwritten.
        path =dir + "/record_"+System.currentTimeMillis()+".aac";
		mRecorder.setOutputFile(path);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

        try {
            mRecorder.prepare();
        } catch (IOException e) {
            Log.e("START RECORDING", "prepare() failed");
            e.printStackTrace();
            mRecorder.release();
            mRecorder = null;
            return;
        }
        mRecorder.start();
		recordTime();

	}
	
	private void recordTime() {
		// Only one timer may exist at a time. It is a daemon timer whose first tick is one second
		// after start, then one every second; ticks go through the handler because TimerTask runs
		// off the UI thread.
		if (timer == null) {// 只能创建一个timer
			if (task == null) {
				task = new TimerTask() {
					public void run() {
						msg = handler.obtainMessage();
						msg.what = 1;
						handler.sendMessage(msg);
					}
				};
			}
			timer = new Timer(true);
			timer.schedule(task, mlTimerUnit, mlTimerUnit);
		}

	}
	/**
	 * Stops and releases the recorder, tears down the timer, and resets the tick count. voiceTime
	 * is left as is so the caller can still use it.
	 */
	private void stopRecording() {
		if (mRecorder != null) {
			try {
				// stop throws a RuntimeException when too little audio was captured; it is caught
				// so release still runs.
				mRecorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
	        mRecorder.release();
	        mRecorder = null;
			btnVoice.setText("按住 说话");
		}
		if (timer != null) {
			task.cancel();
			task = null;
			timer.cancel();
			timer.purge();
			timer = null;
			// Drops tick messages still queued, so none can raise mlCount after the reset.
			handler.removeMessages(1);
		}
		mlCount = 0;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// A recording in progress when the screen is left is stopped and its duration cleared, so
		// nothing is sent for it.
		if (mRecorder != null) {
            stopRecording();
            voiceTime = 0;
        }
		// The adapter's player is static and shared; it is paused here, reset on resume and
		// released on destroy.
		if (LeaveMsgAdapter.player != null) {
			LeaveMsgAdapter.player.pause();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (LeaveMsgAdapter.player != null) {
			LeaveMsgAdapter.player.reset();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (LeaveMsgAdapter.player != null) {
			LeaveMsgAdapter.player.stop();
			LeaveMsgAdapter.player.release();
			LeaveMsgAdapter.player = null;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send_msg:
			sendMsg();
			break;
		case R.id.iv_voice:
			layoutText.setVisibility(View.GONE);
			btnVoice.setVisibility(View.VISIBLE);
			ivVoice.setVisibility(View.GONE);
			ivText.setVisibility(View.VISIBLE);
			// Switching to voice clears the text so the next voice send is not taken as a text
			// message.
			msgContent = null;
			etMessage.setText("");
			hideKeyboard(ivVoice);
			break;
		case R.id.iv_text:
			layoutText.setVisibility(View.VISIBLE);
			btnVoice.setVisibility(View.GONE);
			ivVoice.setVisibility(View.VISIBLE);
			ivText.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		
	}
	
	private void sendMsg() {
		msgContent = String.valueOf(etMessage.getText());
		// An empty field only shows a prompt; nothing is added or uploaded.
		if (msgContent == null || msgContent.length() == 0) {
			ToastUtil.showShortMessage(me, "请输入内容");
		} else {
			leaveTime =getDate();
			addNewData(false, false,null);
			mAdapter.setList(msgList);
			mAdapter.notifyDataSetChanged();
			etMessage.setText("");
			isSendMsg = true;
			lvChartContent.setSelection(lvChartContent.getCount() - 1);
			hideKeyboard(btnSend);
			commit("",msgContent,leaveTime);
		}
	}
	
	/**
	 * Formats the current time with the default locale in the pattern the history sort parses.
	 */
	private String getDate() {
		Date now = new Date(); 
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sf.format(now);
	}
	
	private View.OnTouchListener touchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch ((event.getAction())) {
			case MotionEvent.ACTION_DOWN:
				showMessage("Recording...");
				isOutTime = false;
				startRecording();
				btnVoice.setText("松开 结束");
				btnVoice.setTextColor(Color.parseColor("#ffffff"));
				btnVoice.setBackgroundResource(R.drawable.btn_blue_selector);
				break;
			case MotionEvent.ACTION_UP:
				btnVoice.setBackgroundResource(R.drawable.btn_speek_selector);
				btnVoice.setTextColor(Color.parseColor("#111111"));
				// A lift sends only if the timer has not already sent at 60 seconds. voiceTime
				// above 0 means at least one tick, about one second, has passed; otherwise the
				// clip is dropped as too short.
				if (voiceTime < 60 && isOutTime == false) {
					if (voiceTime > 0) {
						stopRecording();
						sendVoice();
					} else {
						stopRecording();
						showMessage("语音时间太短");
					}
				} 
				break;
			// A cancelled gesture discards the recording without sending it.
			case MotionEvent.ACTION_CANCEL:
				btnVoice.setBackgroundResource(R.drawable.btn_speek_selector);
				btnVoice.setTextColor(Color.parseColor("#111111"));
				if (isOutTime == false) {
					stopRecording();
					voiceTime = 0;
				}
				break;
			}
			// Returning true consumes the whole gesture, so this listener receives the ACTION_UP
			// after ACTION_DOWN.
			return true;
		}
	};
	
}

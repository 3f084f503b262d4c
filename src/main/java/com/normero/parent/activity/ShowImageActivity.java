/*
 * Shows a swipeable full-screen gallery of remote pictures and lets the user save the one on
 * screen to the device's media store. The caller passes relative picture paths under "PICURLS" and
 * a start index under "POSITION". init prefixes each path with the resource URL header, gives the
 * list to the pager adapter and jumps to the chosen page. The adapter's item-change callback keeps
 * position and the current counter in step with the page shown. A download click fetches that
 * page's URL on a worker thread through getImageStream, decodes and inserts it, then posts a
 * result code to the handler, which shows a toast.
 */
package com.normero.parent.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.normero.android.devlib.ui.activity.BaseActivity;
import com.normero.android.devlib.utils.StringUtils;
import com.normero.android.devlib.utils.ToastUtil;
import com.normero.parent.R;
import com.normero.parent.widget.touchgallery.gallerrywidget.BasePagerAdapter;
import com.normero.parent.widget.touchgallery.gallerrywidget.GalleryViewPager;
import com.normero.parent.widget.touchgallery.gallerrywidget.UrlPagerAdapter;
import com.normero.parent.config.Urls;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class ShowImageActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	private GalleryViewPager gallery;
	private TextView current;
	private TextView total;

	/**
	 * Relative paths as received; replaced by the extras list whenever extras exist.
	 */
	private ArrayList<String> imageUrlList = new ArrayList<String>();
	/**
	 * Absolute URLs built from imageUrlList in the same order, so an index means the same picture
	 * in both lists; the pager and the download both read this list.
	 */
	private ArrayList<String> fullUrlList = new ArrayList<String>();

	/**
	 * Index of the page now shown, written by the adapter's item-change callback and read by the
	 * download thread to pick the URL.
	 */
	private int position = 0;
	/**
	 * Start page from the "POSITION" extra; stays 0 when no extras are passed.
	 */
	private int selectPosition = 0;

	private View fullView;
	private ImageView share,download;

	private ContentResolver cr;
	/**
	 * Folder under external storage used by saveImg; the download button inserts into the media
	 * store instead.
	 */
	private static final String ALBUM_PATH = Environment
			.getExternalStorageDirectory() + "/WisdomParent/downloads/";

	/**
	 * Built with the activity on the main thread, so handleMessage runs there and can show toasts
	 * for results posted by the download thread: what=1 means the insert returned a URI, what=0
	 * means any failure.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				ToastUtil.showShortMessage(me, "保存成功！");
				break;
			case 0:
				ToastUtil.showShortMessage(me, "保存失败！");
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_image);
		init();
	}

	private void init() {
		cr = this.me.getContentResolver();
		Bundle bd = getIntent().getExtras();
		if (bd != null) {
			imageUrlList = bd.getStringArrayList("PICURLS");
			selectPosition = bd.getInt("POSITION");
		}

		// Reassigning url only changes the loop's local copy, so the prefixed string must be added
		// to fullUrlList. Example: "/img/a.jpg" becomes RESOURCE_URL_HEADER + "/img/a.jpg", with
		// no separator added.
		for (String url : imageUrlList) {
			url = Urls.RESOURCE_URL_HEADER + url;
			fullUrlList.add(url);
		}
		fullView = findViewById(R.id.image_layout);
		gallery = (GalleryViewPager) findViewById(R.id.gallery);
		current = (TextView) findViewById(R.id.current);
		total = (TextView) findViewById(R.id.total);
		share = (ImageView) findViewById(R.id.share);
		download = (ImageView) findViewById(R.id.download);
		
		share.setOnClickListener(this);
		download.setOnClickListener(this);
		fullView.setOnClickListener(this);
		
		// Shown beside the current counter, so five pictures with the second on screen read as
		// 2/5.
		total.setText("/" + fullUrlList.size());
		UrlPagerAdapter pagerAdapter = new UrlPagerAdapter(this, fullUrlList);
		pagerAdapter
				.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener() {

					@Override
					public void onItemChange(int currentPosition) {
						position = currentPosition;
						// Pages are zero-based and the counter one-based: page 0 shows 1.
						current.setText(String.valueOf(currentPosition + 1));
					}
				});

		gallery.setOffscreenPageLimit(3);
		gallery.setAdapter(pagerAdapter);
		// Follows setAdapter so that there are pages to select.
		gallery.setCurrentItem(selectPosition);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// A click anywhere on the image layout closes the viewer.
		case R.id.image_layout:
			finish();
			break;
		case R.id.download:
			// Android forbids network access on the main thread, so the fetch, decode and insert
			// run on a new thread and report back only through handler.
			new Thread() {
				public void run() {
					// position is read when the thread runs, so the picture saved is the one shown
					// at that moment.
					if (!StringUtils.isBlank(fullUrlList.get(position))) {
						String filePath = fullUrlList.get(position);
						// The name keeps the leading slash: for ".../img/a.jpg" it is "/a.jpg",
						// passed to the media store as the title.
						String fileName = filePath.substring(filePath
								.lastIndexOf("/"));
						// Each download takes its own Message from the handler's pool.
						Message msg = handler.obtainMessage();
						// Any exception while fetching, decoding or inserting, a picture that is
						// not fetched or not decoded, and a failed insert are reported as what=0.
						try {
							InputStream in = getImageStream(filePath);
							Bitmap bitmap = BitmapFactory.decodeStream(in);
							if (in != null) {
								// The stream is closed once decoding is done, before the insert.
								in.close();
							}
							// insertImage returns the new item's URI string or null, so a null
							// bitmap or a null URI both yield what=0.
							msg.what = bitmap != null && MediaStore.Images.Media.insertImage(cr, bitmap, fileName
									, "") != null ? 1 : 0;
						} catch (Exception e) {
							msg.what = 0;
							e.printStackTrace();
						}
						handler.sendMessage(msg);
					} else {
						ToastUtil.showShortMessage(me, "图片地址错误！");
					}
				};
			}.start();

			break;
		case R.id.share:
			ToastUtil.showShortMessage(me, "分享图片");
			break;
		default:
			break;
		}
	}

	public void onClickShare() {
		Intent intent = new Intent(Intent.ACTION_SEND);  
        intent.setType("image/*");  
        intent.putExtra(Intent.EXTRA_SUBJECT, "分享");  
        intent.putExtra(Intent.EXTRA_TEXT, "终于可以了!!!");  
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
        startActivity(Intent.createChooser(intent, getTitle())); 
	}
	
	/**
	 * 保存图片至本地
	 * 
	 * @param bm
	 * @param fileName
	 * @throws IOException
	 */
	public void saveImg(Bitmap bm, String fileName) throws IOException {
		// Writes the bitmap as JPEG at quality 80 into ALBUM_PATH plus fileName. mkdir creates
		// only the last folder level, so the folders above it must already exist; stream errors
		// reach the caller as IOException.
		File dirFile = new File(ALBUM_PATH);
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
		File myCaptureFile = new File(ALBUM_PATH + fileName);
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(myCaptureFile));
		bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		bos.flush();
		bos.close();
	}

	/**
	 * Returns the response body stream only for HTTP 200. Any other status disconnects and returns
	 * null, and BitmapFactory.decodeStream returns null for a null stream.
	 */
	public InputStream getImageStream(String path) throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// Only the connect phase is bounded, at 5000 ms.
		conn.setConnectTimeout(5 * 1000);
		conn.setRequestMethod("GET");
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			return conn.getInputStream();
		}
		conn.disconnect();
		return null;
	}
}

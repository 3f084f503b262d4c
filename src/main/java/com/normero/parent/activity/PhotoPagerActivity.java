/*
 * Shows a swipeable gallery of image URLs passed in the launching intent, with a "current/total"
 * counter and a name and address caption. init reads the "PICURLS" list and the starting
 * "POSITION", builds DynammicPagerAdapter over that list and attaches pagerChange, which keeps the
 * counter and selectPosition in step as pages change. Each page inflates its own layout and loads
 * its image asynchronously through the image loader, showing a spinner while the load runs.
 * Tapping a photo finishes the activity.
 */
package com.normero.parent.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.normero.android.devlib.ui.activity.BaseActivity;
import com.normero.parent.R;
import com.normero.parent.widget.photoview.HackyViewPager;
import com.normero.parent.widget.photoview.PhotoView;
import com.normero.parent.widget.photoview.PhotoViewAttacher;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class PhotoPagerActivity extends BaseActivity implements View.OnClickListener{
	private TextView current,nameView,addressView;
	private HackyViewPager pager;
	private DynammicPagerAdapter pageAdapter;
	private ArrayList<String> imageUrlList= new ArrayList<String>();
	private ArrayList<String> fullUrlList = new ArrayList<String>();
	/**
	 * Zero-based index of the page shown; the counter displays it plus one.
	 */
	private int selectPosition = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_pager);
		init();
	}

	private void init(){
		// When there are no extras, the empty initial list and position 0 are kept. getInt also
		// yields 0 when "POSITION" is not set, as when ServiceDetailActivity launches this screen.
		Bundle bd = getIntent().getExtras();
		if(bd!=null){
			imageUrlList = bd.getStringArrayList("PICURLS");
			selectPosition  = bd.getInt("POSITION");
		}
		// Assigns the same list reference, so the adapter and the counter both read one list.
		fullUrlList = imageUrlList;
		pager = (HackyViewPager) findViewById(R.id.pager);
		
		current = (TextView) findViewById(R.id.tv_current);
		nameView = (TextView) findViewById(R.id.tv_name);
		addressView = (TextView) findViewById(R.id.tv_address);
		
		nameView.setText(getIntent().getStringExtra("NAME"));
		addressView.setText(getIntent().getStringExtra("ADDR"));
		
		pageAdapter = new DynammicPagerAdapter(fullUrlList,me,imageLoader);
		
		pager.setAdapter(pageAdapter);
		// Called after setAdapter because ViewPager ignores setCurrentItem while it has no
		// adapter.
		pager.setCurrentItem(selectPosition);
		pager.setOnPageChangeListener(pagerChange);
		
		// The counter is one-based: starting at index 2 of 5 URLs shows "3/5". The page listener
		// only fires on later page changes, so the first text is set here.
		current.setText((selectPosition+1)+"/"+fullUrlList.size());
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	/**
	 * Creates one inflated page per URL on demand and removes it when the pager discards it. The
	 * page view itself is the key object for each position.
	 */
	public class DynammicPagerAdapter extends PagerAdapter{
		private ArrayList<String> imgList = new ArrayList<String>();
		private LayoutInflater inflater;
		private ImageLoader mImageLoader;
		private DisplayImageOptions options = null;
		private Activity mContext;

		public DynammicPagerAdapter(ArrayList<String> list, Activity context,ImageLoader imageLoader) {
			inflater = context.getLayoutInflater();
			imgList = list;
			mImageLoader = imageLoader;
			mContext = context;
			// Options shared by every page: the no_photo drawable for empty or failed URIs, the
			// old bitmap cleared before reuse, disk and memory caching, RGB_565 decoding and a 300
			// ms fade-in.
			options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.no_photo)
			.showImageOnFail(R.drawable.no_photo)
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
		public int getCount() {
			// A null list counts as zero pages.
			return imgList==null?0:imgList.size();
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// attachToRoot is false because the view is added to the container at the end of this
			// method.
			View imageLayout = inflater.inflate(R.layout.item_view_pager, container, false);
			assert imageLayout != null;
			final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
			PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.image);
			// Any tap on the photo closes the gallery.
			imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
				@Override
				public void onPhotoTap(View view, float x, float y) {
					defaultFinish();
				}
			});

			
			// The spinner is shown when loading starts and hidden on both failure and completion.
			mImageLoader.displayImage(imgList.get(position), imageView, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					spinner.setVisibility(View.VISIBLE);
				}
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					spinner.setVisibility(View.GONE);
				}
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					spinner.setVisibility(View.GONE);
				}
			});
			// The returned view is also the key object, which isViewFromObject matches by equals
			// and destroyItem removes.
			container.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		
	}
	
	private ViewPager.OnPageChangeListener pagerChange = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			// For example, swiping to index 4 of 5 URLs shows "5/5".
			current.setText((position+1)+"/"+fullUrlList.size());
			selectPosition = position;
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}

/*
 * A ViewPager for browsing full-size pictures that adds no behavior; both constructors pass their
 * arguments straight to ViewPager.
 */
package com.normero.parent.widget.touchgallery.gallerrywidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 大图浏览翻页用的ViewPager
 */
public class GalleryViewPager extends ViewPager {

	public GalleryViewPager(Context context) {
		super(context);
	}

	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

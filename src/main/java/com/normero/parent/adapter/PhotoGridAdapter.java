package com.normero.parent.adapter;

import android.app.Activity;

import com.normero.parent.model.PhotoImg;

/**
 * 宝贝相册的图片格子; taps are handled by the grid's OnItemClickListener in BabyPhotosAdapter.
 */
public class PhotoGridAdapter extends PictureGridAdapter<PhotoImg> {

	public PhotoGridAdapter(Activity context) {
		super(context);
	}

	@Override
	protected String pathOf(PhotoImg item) {
		return item.imgUrl;
	}

}

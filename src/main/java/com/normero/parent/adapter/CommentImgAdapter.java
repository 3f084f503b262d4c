package com.normero.parent.adapter;

import android.app.Activity;

import com.normero.parent.model.CommentImg;

/**
 * 宝贝日常点评的图片格子
 */
public class CommentImgAdapter extends PictureGridAdapter<CommentImg> {

	public CommentImgAdapter(Activity context) {
		super(context);
	}

	@Override
	protected String pathOf(CommentImg item) {
		return item.imgUrl;
	}

}

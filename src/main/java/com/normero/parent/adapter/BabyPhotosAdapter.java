/*
 * Binds a list of BabyPhotos entries to rows, each showing the entry's upload time above a nested
 * grid of its photos, fed by a new PhotoGridAdapter on every bind. When an entry has photos,
 * tapping a grid cell or the row collects the entry's image URLs in list order and starts
 * ShowImageActivity with a left-push transition. The two paths differ only in the start index
 * passed as "POSITION". The base class supplies mList and the Activity mContext.
 */
package com.normero.parent.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.normero.android.devlib.adapter.BaseListAdapter;
import com.normero.parent.R;
import com.normero.parent.activity.ShowImageActivity;
import com.normero.parent.model.BabyPhotos;
import com.normero.parent.model.PhotoImg;
import com.normero.parent.widget.MyGridView;

import java.util.ArrayList;

/**
 * 宝贝相册
 * 
 */
public class BabyPhotosAdapter extends BaseListAdapter<BabyPhotos> {

	/**
	 * Holds only the adapter made by the latest getView call; each row's grid keeps its own
	 * instance, so this field is overwritten on every bind.
	 */
	private PhotoGridAdapter adapter;

	public BabyPhotosAdapter(Activity context) {
		super(context);
	}

	/**
	 * Each row shows one album entry: its upload time and a grid of its photos. Tapping a photo or
	 * the row opens ShowImageActivity over all photos of that entry.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Captured by the click listeners, which read the entry again when tapped rather than at
		// bind time.
		final int pos = position;
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mContext.getLayoutInflater().inflate(
					R.layout.item_baby_photos, null);
			holder.dateView = (TextView) convertView
					.findViewById(R.id.upload_time);
			holder.photoGridView = (MyGridView) convertView
					.findViewById(R.id.photo_grid);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.dateView.setText(mList.get(position).photoTime);

		// A fresh grid adapter per bind means a recycled row's grid is never left pointing at
		// another entry's photo list.
		adapter = new PhotoGridAdapter(mContext);

		// An entry with at least one photo gets its grid and both click listeners; one without
		// photos gets an empty grid and no row listener, so a recycled row keeps nothing of another
		// entry.
		if (mList.get(pos).photoPicList != null
				&& mList.get(pos).photoPicList.size() > 0) {
			adapter.setList(mList.get(position).photoPicList);
			holder.photoGridView.setAdapter(adapter);
			holder.photoGridView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							// 获取Ｇｒｉｄ所有的图片信息
							ArrayList<PhotoImg> listExtra = (ArrayList<PhotoImg>) mList
									.get(pos).photoPicList;
							// URLs are taken in list order, and "POSITION" is the tapped cell
							// index: tapping the third photo passes 2, so the viewer opens on that
							// same photo.
							ArrayList<String> listStrExtra = new ArrayList<String>();
							for (PhotoImg img : listExtra) {
								listStrExtra.add(img.imgUrl);
							}
							Bundle bd = new Bundle();
							bd.putStringArrayList("PICURLS", listStrExtra);
							bd.putInt("POSITION", arg2);
							Intent intent = new Intent(mContext,
									ShowImageActivity.class);
							intent.putExtras(bd);
							mContext.startActivity(intent);
							// Called directly after startActivity so the push-left animations
							// replace the default transition for this launch.
							mContext.overridePendingTransition(
									R.anim.push_left_in, R.anim.push_left_out);

						}
					});

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 获取Ｇｒｉｄ所有的图片信息
					ArrayList<PhotoImg> listExtra = (ArrayList<PhotoImg>) mList
							.get(pos).photoPicList;
					ArrayList<String> listStrExtra = new ArrayList<String>();
					for (PhotoImg img : listExtra) {
						listStrExtra.add(img.imgUrl);
					}
					Bundle bd = new Bundle();
					bd.putStringArrayList("PICURLS", listStrExtra);
					// A tap elsewhere on the row opens the viewer at the first photo, index 0.
					bd.putInt("POSITION", 0);
					Intent intent = new Intent(mContext,
							ShowImageActivity.class);
					intent.putExtras(bd);
					mContext.startActivity(intent);
					mContext.overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);

				}
			});
		} else {
			holder.photoGridView.setAdapter(adapter);
			convertView.setOnClickListener(null);
		}

		return convertView;
	}

	/**
	 * Caches the row's looked-up views in its tag, so a recycled row skips findViewById.
	 */
	static class ViewHolder {
		public TextView dateView;
		public MyGridView photoGridView;
	}

}

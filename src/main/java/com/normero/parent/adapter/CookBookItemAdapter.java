/*
 * Binds FoodMenu entries to rows built from the cook-book item layout, setting only the title and
 * description text; getView sets no image on the layout's picture view.
 */
package com.normero.parent.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.normero.android.devlib.adapter.BaseListAdapter;
import com.normero.parent.R;
import com.normero.parent.model.FoodMenu;

/**
 * 每日一品,每周食谱
 * 
 */
public class CookBookItemAdapter extends BaseListAdapter<FoodMenu> {

	public CookBookItemAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mContext.getLayoutInflater().inflate(
					R.layout.item_cook_book, parent, false);
			holder.cookPic = (ImageView) convertView
					.findViewById(R.id.cookPic);
			holder.cookTitle = (TextView) convertView
					.findViewById(R.id.cookTitle);
			holder.cookContent = (TextView) convertView
					.findViewById(R.id.cookContent);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both texts are set on every bind, so a recycled row shows the current entry's values.
		holder.cookTitle.setText(mList.get(position).foodTitle);
		holder.cookContent.setText(mList.get(position).foodContent);
		
		return convertView;
	}

	/**
	 * Views cached in the row's tag; cookPic is looked up but not written by getView.
	 */
	class ViewHolder {
		ImageView cookPic;
		TextView cookTitle;
		TextView cookContent;
	}

}

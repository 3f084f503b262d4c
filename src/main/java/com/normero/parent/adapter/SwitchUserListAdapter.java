/*
 * Binds the family's children into switch-user rows, each showing a name, a 70x70 photo and a
 * marker on the child whose user_id matches the id stored in preferences. That stored id is read
 * only once, in the constructor, under CommonParams.PARAM_STU_ID. The marker therefore reflects
 * the value at the time the adapter was created until a new adapter is built.
 */
package com.normero.parent.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.normero.android.GlobalApplication;
import com.normero.android.devlib.adapter.BaseListAdapter;
import com.normero.android.devlib.common.config.IConfig;
import com.normero.android.devlib.utils.StringUtils;
import com.normero.android.devlib.volley.RequestManager;
import com.normero.parent.R;
import com.normero.parent.config.Constants.CommonParams;
import com.normero.parent.config.Urls;
import com.normero.parent.model.FamilyChildList;

public class SwitchUserListAdapter extends BaseListAdapter<FamilyChildList>{

	private IConfig config;  
	private String userId;
	
	public SwitchUserListAdapter(Activity context) {
		super(context);
		config = ((GlobalApplication) mContext.getApplicationContext())
				.getPreferenceConfig();
		userId = config.getString(CommonParams.PARAM_STU_ID, "");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mContext.getLayoutInflater().inflate(R.layout.item_switch_user_list,null);
			holder.userName = (TextView)convertView.findViewById(R.id.tv_user_name);
			holder.userImg = (ImageView)convertView.findViewById(R.id.iv_user_photo);
			holder.currentUser = (ImageView)convertView.findViewById(R.id.iv_current);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.userName.setText(mList.get(position).realname);
		
		// An empty photo path skips the network call and shows photo_default directly. Otherwise
		// the path is prefixed with RESOURCE_URL_HEADER and requested at 70 by 70, with
		// photo_default and a flag passed to the listener.
		if (!StringUtils.isEmpty(mList.get(position).stu_headphoto)) {
			RequestManager.loadImage(Urls.RESOURCE_URL_HEADER
									+ mList.get(position).stu_headphoto,
					RequestManager.getImageListener(holder.userImg,
							mContext.getResources().getDrawable(R.drawable.photo_default),
							true), 70, 70);
		} else {
			holder.userImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.photo_default));
		}
		
		// Both branches set visibility, so a recycled row never keeps the marker from an earlier
		// child. GONE also frees the marker's layout space.
		if(mList.get(position).user_id.equals(userId)){
			holder.currentUser.setVisibility(View.VISIBLE);
		}else{
			holder.currentUser.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	static class ViewHolder {
		TextView userName;
		ImageView userImg;
		ImageView currentUser;
	}
}

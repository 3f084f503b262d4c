/*
 * Shows a child's electronic card from values stored in the app's preference config. onCreate must
 * run initView before initData, because initView both binds the views and reads the fields that
 * initData uses. The student id is drawn as a QR code, the portrait is fetched over the network
 * when a path is stored, and the stored sex value picks one of two icons.
 */
package com.normero.parent.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.normero.android.GlobalApplication;
import com.normero.android.devlib.barcode.EncodeUtils;
import com.normero.android.devlib.common.config.IConfig;
import com.normero.android.devlib.ui.activity.BaseActivity;
import com.normero.android.devlib.utils.StringUtils;
import com.normero.android.devlib.volley.RequestManager;
import com.normero.parent.R;
import com.normero.parent.widget.NavibarBack;
import com.normero.parent.config.Urls;
import com.google.zxing.BarcodeFormat;

import java.io.File;

public class ElectronicCardActivity extends BaseActivity {

	private ImageView ivChildPhoto;
	private ImageView ivChildSex;
	private ImageView ivQrCode;
	private TextView tvChildName;
	private TextView tvKingderName;
	
	private String schoolName;
	private String realName;
	private String imgUrl;
	private int stuSex;
	private String userId;
	private IConfig config;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electronic_card);
        initView();
        initData();
    }

	private void initView() {
		//初始化导航栏---------------------------------------------------
		NavibarBack bar=new NavibarBack(me);
		bar.setTitle("电子名片");
		
		ivChildPhoto=(ImageView)findViewById(R.id.iv_child_photo);
		ivChildSex=(ImageView)findViewById(R.id.iv_child_sex);
		ivQrCode=(ImageView)findViewById(R.id.iv_Qr_code);
		
		tvChildName=(TextView)findViewById(R.id.tv_child_name);
		tvKingderName=(TextView)findViewById(R.id.tv_kingder_name);
		
		//initialize the config
		GlobalApplication global=(GlobalApplication)getApplicationContext();
		config=global.getPreferenceConfig();
		
		//retrieve data
		schoolName=config.getString("organize_name", "");
		realName=config.getString("realname", "");
		imgUrl=config.getString("LOCAL_PROTRAIT_PATH", "");
		stuSex=config.getInt("sex", 0);//0 for 女 ,1 for 男
		// An empty student id makes initData skip the QR code and show a toast instead.
		userId=config.getString("stuId", "");
	}

	private void initData() {
		
		if (!TextUtils.isEmpty(userId)) {
            try {

                // Encodes the student id as a 900x900 QR bitmap. The file argument is a path under
                // the external storage directory, in a folder named after the package, and uses
                // the current millisecond time as the name, so each call gets a new .jpeg name.
                Bitmap qrCodeBitmap = EncodeUtils.encode(userId,BarcodeFormat.QR_CODE,null,900,900,null,null, new File(new File(Environment.getExternalStorageDirectory().getPath() + File.separator + getPackageName()).getPath() + File.separator + System.currentTimeMillis() + ".jpeg"));
                ivQrCode.setImageBitmap(qrCodeBitmap);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getBaseContext(), "生成失败", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getBaseContext(), "内容不能为空", Toast.LENGTH_SHORT).show();
        }
		
		//load profile picture
		if(!StringUtils.isEmpty(imgUrl)){
			// The stored path is relative, so it is appended to the resource URL prefix and loaded
			// at 70x70, with the default photo given to the listener.
			RequestManager.loadImage(Urls.RESOURCE_URL_HEADER+imgUrl,RequestManager.getImageListener(ivChildPhoto,getResources().getDrawable(R.drawable.photo_default), true),70,70);
		}else{
			ivChildPhoto.setImageDrawable(getResources().getDrawable(R.drawable.photo_default));
		}
		
		//student's name
		tvChildName.setText(realName);
		
		//school's name
		tvKingderName.setText(schoolName);
		
		//gender
		if(stuSex==0){//女
			ivChildSex.setImageResource(R.drawable.ic_sex_female);
		}else if(stuSex==1){//男
			ivChildSex.setImageResource(R.drawable.ic_sex_male);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}

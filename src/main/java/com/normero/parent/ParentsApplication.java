/*
 * Configures the app update service when the application starts. The check URL carries type and
 * version-species query parameters. A response delivery logs the raw JSON body and parses it with
 * Gson into a Version. The configuration is built only after both settings are applied, then
 * passed to the service's init.
 */
package com.normero.parent;

import com.normero.android.GlobalApplication;
import com.normero.android.devlib.common.upgrade.AppUpdateService;
import com.normero.android.devlib.common.upgrade.AppUpdateServiceConfiguration;
import com.normero.android.devlib.common.upgrade.Version;
import com.normero.android.devlib.common.upgrade.internal.SimpleResponseDelivery;
import com.normero.android.devlib.utils.GsonUtil;
import com.normero.android.devlib.utils.LogUtil;
import com.normero.parent.config.Urls;

public class ParentsApplication extends GlobalApplication {

	@Override
	public void onCreate() {
		super.onCreate();
		
		AppUpdateServiceConfiguration.Build config = new AppUpdateServiceConfiguration.Build();
		config.setCheckUpdateUrl(Urls.UPDATE_URL + "?type=ANDROID&versionSpecies=PARENT");
		config.setResponseDelivery(new SimpleResponseDelivery(){

			@Override
			public Version parserResponse(String jsonstr) {
				LogUtil.info("autoUpdate jsonstr：" + jsonstr);
				
				return GsonUtil.fromJson(jsonstr, Version.class);
			}			
		});
		
		AppUpdateService.init(this,config.create(this));
	}
}

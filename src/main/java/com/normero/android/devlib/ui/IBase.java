package com.normero.android.devlib.ui;

import android.os.Bundle;
import android.view.Menu;

/***
 * 
 * Description:基类接口
 */
 
public interface IBase {
	/**
	 * 
	* @Title: getMainActivityName
	* @Description: 获取每个碎片所在的Activity名称 
	* @return String    
	 */
	String getMainActivityName();
	/**
	 * 
	* @Title: getFragmentLayoutResId
	* @Description: 获取布局文件资源ID
	* @return int    
	 */
	int getFragmentLayoutResId();
	/**
	 * Setup hooks for views, listeners and data; this interface does not fix the order they are
	 * called in.
	 */
	void initComponents();
	void initMenu(Menu menu);
	
	void initEvents();
	void initLogic();
	/**
	 * 
	* @Title: getFragmentState
	* @Description: 取数据到新的fragment
	* @return Bundle
	 */
	Bundle getFragmentState();
	/**
	 * 
	* @Title: onGetNewArguments
	* @Description: 重新设置数据
	* @param arguments
	 */
	void onGetNewArguments(Bundle arguments);
	/**
	 * 
	* @Title: getTagText
	* @Description:  获取碎片标识
	* @return String    
	 */
	String getTagText();
	/**
	 * 
	* @Title: getCustomTitle
	* @Description:  获取本fragment的actionBar标识
	* @return String    
	 */
	String getCustomTitle();
	/**
	 * 
	* @Title: getBarTitle
	* @Description:  获取本fragment的actionBar标识
	* @return int    
	 */
	int getBarTitle();
	/**
	 * 
	* @Title: getBarTitleWithPath
	* @Description:  获取本fragment的actionBar标识
	* @return int    
	 */
	int getBarTitleWithPath();

}

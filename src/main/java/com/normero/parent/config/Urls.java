/*
 * Builds every server endpoint from one host prefix. BASE_URL adds the family path, and most API
 * constants append a route to it. The update and feedback addresses sit directly under
 * RESOURCE_URL_HEADER, which the adapters also prefix to image paths. Every value is computed
 * once, when the class initializes, so the system property must be set before Urls is first used;
 * changing it later has no effect.
 */
package com.normero.parent.config;

/**
 * 接口地址
 * @ClassName: Urls 
 */
public final class Urls {

	// 正式
	// The system property portal.url, when set, points every address below at another server.
	public static final String RESOURCE_URL_HEADER = System.getProperty("portal.url", "https://www.parent-portal.example");
	/**
	 * Static fields initialize in text order, so BASE_URL sees the header already set. Its
	 * trailing slash lets routes be appended without one: for example, index/login gives the
	 * header followed by /family/index/login.
	 */
	public static final String BASE_URL = RESOURCE_URL_HEADER + "/family/";
	/**
	 * No route is added, so this value equals BASE_URL exactly.
	 */
	public static final String URL_MATE_BANNERS = BASE_URL;
	/**
	 * Like API_FEEDBACK, this skips the /family/ segment and gives the header followed directly by
	 * /findItemVersion.
	 */
	public static final String UPDATE_URL = RESOURCE_URL_HEADER + "/findItemVersion";

	/** 意见反馈 */
	public static final String API_FEEDBACK = RESOURCE_URL_HEADER	
			+ "/common/saveSuggestion";

	/** 正式：登录接口 */
	public static final String API_LOGIN = BASE_URL + "index/login";
	
	/** 孩子切换/ */
	public static final String API_SWITCH_USER = BASE_URL + "index/stu";

	/** 学校新闻	 */
	public static final String API_NEWS = BASE_URL + "schnews/news";
	
	/** 老师本周作业	 */
	public static final String API_HOMEWORK = BASE_URL + "stumsg/work";
	
	/** 校园活动	 */
	public static final String API_ACTION = BASE_URL + "schnews/actity";
	
	/** 主页上通知栏	 */
	public static final String API_NOTIFY = BASE_URL + "schnews/advance";
	
	/** 获取成长记录评论	 */
	public static final String API_REMARK_LIST = BASE_URL + "stumsg/GrowthRecordComment";
	
	/** 宝宝留言前请求选择教师列表	 */
	public static final String API_SELECT_TEACHER = BASE_URL + "msg/teacmsg";
	
	/** 成长记录	 */
	public static final String API_GROWING_NEWS = BASE_URL + "stumsg/stuGroupMsg";
	
	/** 宝宝的点评	 */
	public static final String API_BABY_COMMENTS = BASE_URL + "stumsg/getStuevaluate";
	
	/** banner数据获取	 */
	public static final String API_BANNER = BASE_URL + "schnews/hotnews";
	
	/** 私人课程表	 */
	public static final String API_CURRICULUM_LIST = BASE_URL + "stumsg/getCurri";
	
	/** 每日悄悄话	 */
	public static final String API_LEAVE_ORGIN_DATA = BASE_URL + "msg/beforemsg";
	
	/** 留言	 */
	public static final String API_LEAVE_MSG = BASE_URL + "msg/send";
	
	/** 宝宝照片墙数据获取	 */
	public static final String API_BABY_PHOTO = BASE_URL + "stumsg/getStuphotowall";
	
	/** 关于我们	 */
	public static final String API_ABOUT_OUR = BASE_URL + "schnews/aboutus";
	
	/** 上传照片	 */
	public static final String API_LOAD_IMAGES = BASE_URL + "index/photoUpload";
	
	/** 签到 */
	public static final String API_SIGN_IN = BASE_URL + "index/signData";
	
	/** 活动签到接口 */
	public static final String API_ACTION_SIGN = BASE_URL + "schnews/signup";
	
	/** 活动详情接口 */
	public static final String API_ACTION_INFO = BASE_URL + "schnews/activiCont";
	
	/** 修改密码接口 */
	public static final String API_CHANGE_PAS = BASE_URL + "index/pass";
	
	/** 营养菜谱 */
	public static final String API_COOK_BOOK = BASE_URL + "stumsg/foods";
	
	/** 未读信息列表 */
	public static final String API_UNREAD_NUM = BASE_URL + "reportViewed/getUnreadCount";
	
	/** 已读内容 */
	public static final String API_READ_CONTENT = BASE_URL + "reportViewed/read";
	/** 点赞 */
	public static final String API_PRAISE = BASE_URL + "reportViewed/favorite";
	
	/** 点评 */
	public static final String API_SUBMIT_COMMENT = BASE_URL + "reportViewed/comment";
	
	/** 模拟生活好玩的伴 */
	public static final String API_NURSING_PAL = BASE_URL + "childpartner/choosed";
	
	/**接口第二页未选孩子 */
	public static final String API_NURSING_PAL_MORE = BASE_URL + "childpartner/not";
}

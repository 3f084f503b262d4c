/*
 * Holds the app's shared string keys and codes: request and response field names, Bundle extras
 * and preference keys, grouped into nested classes by screen or interface, plus server result
 * codes and unread-badge identifiers. Only the string or int value reaches the server or the
 * receiving screen. Two constants with the same field name can therefore carry different values,
 * and any change to a value must be matched on the other side.
 */
package com.normero.parent.config;

public class Constants {

    /** 键 */
    public static final String PARAM_USER_ID 	  	= "userId" 			; 
    public final static String IS_FROM_SWITCH_USER = "isFromSwitch";
	
	/** 返回数据 */
    //成功
    public final static String CODE_SUCCESS = "1";
    //错误
    public final static String CODE_FALID = "0";
    //过期
    public final static String CODE_EXPIRED = "11";
    //强制下线
    public final static String CODE_FORCE_OFFLINE = "12";
    
    /**
     * Senders and receivers match on this string value, not on the field name.
     */
    public final static String ACTION_REFRESH_BADGE = "decrement_badge_num";
    
    /**
	 * 登录接口
	 */
	public static final class Login {
		/** 账号 */
		public static final String PARAM_ACCOUNT = "account";
		/** 密码 */
		public static final String PARAM_PASS = "pass";
		
		//返回数据 start
		/** 头像地址 */
		public static final String PARAM_USER_PHOTO = "photo_url";
		/** 组织名称 */
		public static final String PARAM_ORGANIZE_NAME = "organize_name";
		/** 家长ID */
		public static final String PARAM_FAMILY_ID = "user_id";
		/** 学生ID */
		public static final String PARAM_STUID = "stuId";
		/** 学生学校ID */
		public static final String PARAM_SCHID = "schid";
		/** 学生realname */
		public static final String PARAM_STU_REALNAME = "realname";
		/** 学生sex */
		public static final String PARAM_STU_SEX = "sex";
		/** 个人中心底部url */
		public static final String PARAM_BACKGROUND_URL = "ground_url";
		/** 所有用户信息 */
		public static final String PARAM_ALL_USER_LIST = "all_user";
		/** 学生联系电话 */
		public static final String PARAM_LINK_PHONE = "linkphone";
		//返回数据 end
		
	}
	
	/**
	 * 修改密码
	 */
	public static final class ChangePass{
		/**
		 * This has the same field name as the top-level PARAM_USER_ID but sends familyId, so the
		 * enclosing class decides which key goes out.
		 */
		public static final String PARAM_USER_ID = "familyId";
		public static final String PARAM_OLD_PASS = "pass";
		public static final String PARAM_NEW_PASS = "newpass";
	}
    
    /**
     * 家校互动页面的通用接口参数
     */
    public static final class CommonParams{
    	/**
    	 * CommonParams.PARAM_STU_ID is also the preference key from which SwitchUserListAdapter
    	 * reads the id that marks the current child.
    	 */
    	public static final String PARAM_FAMILY_ID = "familyId";
    	public static final String PARAM_STU_ID = "stuId";
    	public static final String PARAM_SCH_ID = "schId";
    	public static final String PARAM_TYPE = "type";
    }
    
    /**
     * 意见反馈
     */
    public static final class FeedBack{
    	public static final String PARAM_CONTENT = "content";
    	/**
    	 * Feedback sends the user under account, a third value for a field named PARAM_USER_ID.
    	 */
    	public static final String PARAM_USER_ID = "account";
    	public static final String PARAM_LINK_PHONE = "linkPhone";
    }
    
    /**
     * 选择教师
     */
    public static final class SelectTeacher{
    	
    	public static final String PARAM_TEACHER_ID = "teacherId";
    	public static final String PARAM_TEACHER_NAME = "teacherName";
    	public static final String PARAM_TEACHER_ICON = "teacherIcon";
    }
    
    public static final class CallTeacher{
    	/**
    	 * ServiceListAdapter fills these Bundle keys with the entry's name and phone number before
    	 * it opens CallTeacherActivity.
    	 */
    	public static final String PARAM_LINKER = "linker";
    	public static final String PARAM_TEACHER_NUM = "call_number";
    }
    
    public static final class LeaveMsg{
    	public static final String PARAM_TEACHER_ID = "teacId";
    	public static final String PARAM_PER_PAGE_NUM = "num";
    	public static final String PARAM_CURRENT_PAGE = "currentPage";
    	/**
    	 * Unlike its neighbours, this holds a value rather than a key name, so changing it alters
    	 * what is sent, not which field is sent.
    	 */
    	public static final String PARAM_LEAVE_MSG_NUM = "5";
    	public static final String PARAM_LEAVE_CONTENT = "msg";
    	public static final String PARAM_VOICE_FILE = "url";
    	public static final String PARAM_VOICE_TIME = "soundlength";
    }
    
    public static final class CampusDynamicActivity{
    	public static final String PARAM_FAMILY_ID = "familyId";
    	public static final String PARAM_STU_ID = "stuId";
    	public static final String PARAM_ACTION_ID = "contId";
    	public static final String PARAM_SCH_ID = "schId";
    	public static final String PARAM_INFO_DATA = "info_data";
    	/**
    	 * Like LeaveMsg's PARAM_LEAVE_MSG_NUM, this is a value rather than a key name.
    	 */
    	public static final String PARAM_NOTIFY_DATA_NUM = "6";
    	/**
    	 * This current-page constant is num, the same string that Homework and LeaveMsg use for
    	 * PARAM_NUM and PARAM_PER_PAGE_NUM. Those two groups send their current page as
    	 * currentPage.
    	 */
    	public static final String PARAM_NOTIFY_CURRENT_PAGE = "num";
    	public static final String PARAM_NOTIFY_PAGE_SIZE = "pageSize";
    }
    
    public static final class Homework{
    	public static final String PARAM_CURRENT_PAGE = "currentPage";
    	public static final String PARAM_NUM = "num";
    }
    
    public static final class AtionSignIn {
    	public static final String PARAM_ACTION_ID = "actiId";
    }
    
    public static final class BadgeName{
    	public static final String BADGE_MSG = "msg";
    	public static final String BADGE_TASK = "task";
    	public static final String BADGE_COMMENTS = "comment";
    	public static final String BADGE_ACTIVITIES= "activity";
    }
    
    /**
     * The int codes for unread categories are not contiguous (0, 1, 2, 10, 11, 12, 20, 30), so
     * code should compare against these constants rather than use them as array indexes.
     */
    public static final class BadgeType{
    	public static final int NOTIFICATION = 1;
    	public static final int ACTIVITIES = 2;
    	public static final int BABYDYNAMIC = 10;		//宝宝动态未读   (任务，点赞)
    	public static final int GROTHRECORD = 11;		//成长记录未读	 (评论)
    	public static final int COMMENTS = 12;			//点评未读
    	public static final int MSG = 20;				//留言未读
    	public static final int TASK = 30;				//任务未读
    	public static final int SCHOOLDYNAMIC = 0;		//校园动态未读
    }
    
    //浏览内容类型
    public static final class BrowseContentType {
    	/**
    	 * These are string codes, not ints, so they are compared with equals.
    	 */
    	public static final String TYPE_NEWS = "0";//新闻
		public static final String TYPE_NOTICE = "1";//公告
		public static final String TYPE_HOMEWORK = "2";//作业
		public static final String TYPE_ACTIVITY = "3";//活动
		public static final String TYPE_DYNAMIC = "4";//宝宝动态
    }
}

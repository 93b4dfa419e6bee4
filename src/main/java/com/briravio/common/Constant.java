/*
 * Holds app-wide constants grouped into nested classes: build identifiers, debug switches, request
 * codes, broadcast action strings, form field data types, task states and modes, list loading
 * states, error codes and table identifiers. Every value here is a static compile-time constant
 * except those in SDCard, whose directory paths are instance fields computed when an SDCard object
 * is created.
 */
package com.briravio.common;

import android.os.Environment;

/**
 * 公共参数
 */
public class Constant {
	/** 版本号Code */
	public static final int VERSION_CODE = 65;
	/** 此包名 */
	public static final String packageName = "com.briravio";

	/** 版本Name */
	public static final String VERSION_NAME = "2.6.7";

	/** 调试开关 */
	public static final boolean IS_DEBUG = false;
	/**
	 * PrintDebugMsg.println reads this flag; while it is false, nothing is printed.
	 */
	public static final boolean IS_PRINT_DEBUG = false;

	/** 文档参数：文档类型 */
	public class Document {

		/**
		 * Three distinct integer codes, 1 to 3, for the document kinds named here.
		 */
		public static final int MY = 1;
		public static final int PUBLICE = 2;
		public static final int SHARE = 3;
	}

	/** 相册图片选取码 */
	public static final int RESULT_CAMERA = 900;
	/**
	 * The codes 900, 901 and 902 are distinct, so a result handler can tell the three requests
	 * apart.
	 */
	public static final int RESULT_CUSTOM_CLASS = 901;
	public static final int RESULT_ALBUM = 902;

	/** ListView显示数据状态：1进来初次加载、2下拉刷新、3加载更多 */
	public class ListView {
		/**
		 * ListLoadState holds the same three states as strings, so the two sets are not
		 * interchangeable.
		 */
		public static final int INI = 1;
		public static final int REFRESH = 2;
		public static final int LOAD_MORE = 3;
	}

	/** 广播Receiver */
	public static final String Receiver_NewMessage = "com.briravio.updatemessagecount";
	public static final String RECEIVER_IS_REPEAT = "com.briravio.activity.customers.InputCusInfo";

	/** 广播Receiver */
	public class Receiver {

		/**
		 * Every action below is a dotted, fully qualified class-style name except
		 * CusDetailUpdateTab, which uses a shorter dotted form.
		 */
		public final static String WORKBENCH = "com.briravio.action.workbench.WorkbenchFragment";
		public final static String NEW_PERS = "com.briravio.customers.NewCusFragment";
		public final static String COMMON_SIGNIN = "com.briravio.action.signin.SigninFragment";
		public final static String OTHER_LOG = "com.briravio.action.joblog.JobLogFragment";
		public final static String CUS_DETAIL = "com.briravio.activity.customers.CusDetail";
		public final static String FOLLOW_LIST = "com.briravio.activity.customers.FollowList";
		public final static String LINKMAN_LIST = "com.briravio.activity.customers.LinkManList";
		public final static String DEAL_LIST = "com.briravio.activity.customers.DealList";

		public static final String CusDetailUpdateTab="com.briravio.cusdetail.updatetab";
	}

	/** 数据类型 */
	public class DataType {
		/**
		 * Each value matches its constant's name, apart from Int, whose value is lowercase "int".
		 */
		public static final String Int = "int";
		public static final String text = "text"; // 文本
		public static final String text_phone = "text_phone"; // 电话
		public static final String text_email = "text_email"; // 邮箱
		public static final String text_mobilephone = "text_mobilephone"; // 手机
		public static final String text_url = "text_url"; // 网址
		public static final String text_idnumber = "text_idnumber"; // 身份证
		public static final String text_qq = "text_qq"; // QQ
		public static final String text_chang = "text_chang"; // 可修改文本类型	
		public static final String textarea = "textarea";
		public static final String textarea_edit = "textarea_edit";
		public static final String sex = "sex";
		public static final String yes_no = "yes_no";
		public static final String date = "date";
		public static final String datetime = "datetime";
		public static final String birthday = "birthday";
		public static final String upload = "upload";
		public static final String list = "list";
		public static final String list_multistage = "list_multistage"; // 多级联动下拉框
		public static final String grouplist = "grouplist";
		public static final String checkbox = "checkbox";
		public static final String radiobutton = "radiobutton";
		public static final String userlist = "userlist";
		public static final String intervaltime = "intervaltime";
		public static final String orderno = "orderno";
		public static final String product = "product";
		public static final String share = "share";
		public static final String files = "files";
		public static final String customersselect_single = "customersselect_single";
		public static final String productselect_single = "productselect_single";
		public static final String productselect_batch = "productselect_batch";
		
		public static final String lastfollowtask = "lastfollowtask";

	}

	/** 公共客户标识 */
	public class PublicCustomers {
		/**
		 * UserID and GroupID share the value -10.
		 */
		public static final int UserID = -10;
		public static final int GroupID = -10;
	}

	public class UpdateMsgNum {

		/**
		 * Byte codes 1 to 7, one for each counter kind named here.
		 */
		public final static byte WAIT_TASK_COUNT = 1;
		public final static byte BIRTHDAY_COUNT = 2;
		public final static byte DEAL_COUNT = 3;
		public final static byte PER_MSG_COUNT = 4;
		public final static byte SYS_MSG_COUNT = 5;
		public final static byte NOTICE_COUNT = 6;
		public final static byte CHECK_TIME = 7;
	}

	public class UpdateMsgOperate {

		/**
		 * Two byte codes, 1 for ADD and 2 for DELETE.
		 */
		public final static byte ADD = 1;

		public final static byte DELETE = 2;
	}

	/**
	 * app解锁操作类型 unlock:每次进入或从后台起来时验证 cancel_psw:取消密码 change_psw:修改密码
	 */
	public class Unlock {

		/**
		 * LockScreenReceiver sends UNLOCK as the "action" extra when it opens the unlock screen.
		 */
		public final static String UNLOCK = "unlock";
		public final static String CANCEL_PSW = "cancel_psw";
		public final static String CHANGE_PSW = "change_psw";
	}

	public static class SDCard {

		/**
		 * Each path is built when an SDCard instance is constructed, so it reflects the external
		 * storage directory at that moment. These fields are not static and are read through new
		 * Constant.SDCard().
		 */
		public final String DB_CACHE_DIR = new StringBuilder(Environment
				.getExternalStorageDirectory().getPath()).append("/Kehu51/Db")
				.toString();
		public final String PHOTO_CACHE_DIR = new StringBuilder(Environment
				.getExternalStorageDirectory().getPath())
				.append("/Kehu51/Photo").toString();
		public final String VOICE_CACHE_DIR = new StringBuilder(Environment
				.getExternalStorageDirectory().getPath())
				.append("/Kehu51/Voice").toString();
	}

	/** 首页 待办 提醒类型 */
	public class TipsClassType {
		/**
		 * These codes are not a sequence: 5, 400, 500, 501 and 600.
		 */
		public static final int WaitTask = 5;

		public static final int WorkLogComment = 500;
		public static final int WaitTaskComment = 501;
		public static final int FollowComment = 400;
		public static final int PersonalMessage = 600;
	}

	public class WaitTask {
		public class State {
			/**
			 * State codes start at 0, unlike TaskType, TaskMode and ExecuteMode, which start at 1.
			 */
			public static final int Ongoing = 0; // 待办中
			public static final int Cancel = 1; // 取消
			public static final int NoComplete = 2;// 未完成
			public static final int YesComplete = 3; // 已完成
			public static final int Timeout = 4; // 已超时
		}

		public class TaskType {
			public static final int Follow = 1; // 跟进
			public static final int Schedule = 2; // 日程
			public static final int WorkLog = 3; // 计划
			public static final int CusComplaints = 4; // 投诉					
		}

		public class TaskMode {
			public static final int Single = 1; // 单一
			public static final int Repeat = 2; // 重复
			public static final int Deadline = 3; // 期限
		}

		public class ExecuteMode {
			public static final int My = 1;
			public static final int All = 2;
			public static final int SpecificUser = 3;
		}
	}

	// 列表加载状态
	public class ListLoadState {
		// 首页加载 、下拉刷新、加载更多
		public static final String LOAD = "LOAD";
		/**
		 * Unlike Constant.ListView, these states are Strings, so they are compared with equals
		 * rather than ==.
		 */
		public static final String REFRESH = "REFRESH";
		public static final String LOAD_MORE = "LOAD_MORE";
	}

	// 错误提示
	public class ErrorCode {
		public static final String error_exists = "error_exists";
		public static final String error_notnull = "error_notnull";
		public static final String error_exists_my = "error-exists-my";
		public static final String error_exists_team = "error-exists_team";
	}

	// 表名 typeid
	public class TableName {
		/**
		 * Numeric type ids, kept apart from the string table names in Table.
		 */
		public static final int Customers = 39;
		public static final int Linkman = 3;
	}

	// Post提交返回结果
	public class TipsStr {
		/**
		 * The response text that marks a successful post.
		 */
		public static final String success = "success";
	}

	public static class Table {
		public static final String CUSTOMERS = "customers";
		public static final String LINKMAN = "linkman";
		public static final String DEAL = "deal";
	}

	// 数据表的名称
	public class DBName {
		public static final String ATTACHMENT = "attachment";
	}

	/**
	 * A page size of 5 for comment lists.
	 */
	public static final int comment_pagesize = 5;
}

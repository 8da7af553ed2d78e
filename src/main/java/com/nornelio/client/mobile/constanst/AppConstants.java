/*
 * Central app-wide settings: build flags, service domains, numeric type codes, and nested groups
 * of codes for photo uploads, message edit modes, offer templates and business kinds. Most fields
 * are compile-time constants, but several are plain static fields that other code can overwrite at
 * runtime. Two of them are computed once, when the class is first used.
 */
package com.nornelio.client.mobile.constanst;

import android.os.Environment;

import com.nornelio.client.mobile.utils.uc.UCUtils;

import java.io.File;

/**
 * Static fields initialize in textual order when the class is first used. SHOP_TYPE is read from
 * UCUtils once at that point and keeps that value unless reassigned. DEFAULT_SAVE_IMAGE_PATH is
 * built once from the external storage root and ends with a separator, so file names can be
 * appended directly.
 */
public class AppConstants {

	/**
	 * Debug模式 -- 发布版本时为 false
	 */
	public static final boolean DEBUG = false;

	/**
	 * 如果退出应用程序时杀死程序
	 */
	public static final boolean KILL_PROGRESS_ON_QUIT = false;

	/*******************
	 * 其他参数(一些不常改变的配置参数)
	 *******************/
	public static final String OFFICALURL = "http://www.vendor.example/";

	// 根据当前登录的类型来选定商户支持的业务逻辑
	public static int SHOP_TYPE = UCUtils.getInstance().getShopType();
	// 选择产品数量
	public static int SHOP_PRODUCT_COUNT = 1;

	/**
	 * Both values are final, so every caller reads the same radius of 500 and page size of 20, and
	 * changing either needs a rebuild.
	 */
	public static final int POI_RADIUS = 500;
	public static final int POI_PAGE_SIZE = 20;
	
	//代金券最大数量
	public static final int VOUCHER_MAX_NUMBER = 10000;

	// 存储加密密钥
	public static String ENCRYPTION = "YOUR_ENCRYPTION_KEY";

	// 打开网上店铺
	public static final String OPENONLINESHOP = "10003";
	// 发布产品
	public static final String TUBEPRODUCT = "10004";
	// 查看订单
	public static final String TUBEORDER = "10005";
	// 发布优惠
	public static final String PUBLISHFAVORABLE = "10006";
	// 凭证验证
	public static final String VALIDATIONOFCONSUMPTION = "10007";
	// 刷卡收费单
	public static final String CREDITCARDCHARGESHEET = "10008";
	// 销售统计
	public static final String SALESSTATISTICS = "10010";
	// 管理优惠
	public static final String MANAGEFAVORABLE = "10011";

	// 账单明细相关

	public static final int ACCOUNT_DETAIL_TOP_UP = 10102;
	/**
	 * The account-detail codes are ints, while the feature codes above are strings, so each group
	 * must be compared using its own type.
	 */
	public static final int ACCOUNT_DETAIL_GET_CASH = 10103;
	public static final int ACCOUNT_DETAIL_NET = 10104;
	public static final int ACCOUNT_DETAIL_SWIP = 10105;
	public static final int ACCOUNT_DETAIL_CANCEL_ORDER = 10106;
	public static final int ACCOUNT_DETAIL_ORDER_COMPENSATION = 10107;
    public static final int ACCOUNT_DETAIL_U = 10233;
    public static final int ACCOUNT_DETAIL_U_COMPENSATION = 10234;
	// 手续费
	public static final int ACCOUNT_DETAIL_POUNDAGE = 10122;

	// 货到付款
	public static final int CASH_DELIVERY = 10095;
	// 线上线下一起支付
	public static final int ONLINEANDCASH = 10096;

	/**
	 * Together with CASH_DELIVERY and ONLINEANDCASH, this forms three consecutive payment-mode
	 * codes, 10094 to 10096.
	 */
	public static final int ONLINE_PAY = 10094;

	/**
	 * These bundle keys are non-final, so any code may reassign them; the sender and the receiver
	 * must both read the same current value.
	 */
	public static String BUNDLE_KEY_PUSH_ORDER = "push_message_order";
	public static String BUNDLE_KEY_PUSH_INFO = "push_message_info";
	public static String BUNDLE_KEY_PUSH = "push_message";
	/**
	 * pushID has no initializer, so it stays null until something assigns it.
	 */
	public static String pushID;
	
	/**
	 * TOKENFAILURE is also non-final, unlike the feature codes.
	 */
	public static String TOKENFAILURE = "TokenFailure";
	/**
	 * WIDTH and HEIGHT start at 0 and stay 0 until some code assigns them, so readers must handle
	 * a zero size.
	 */
	public static int WIDTH = 0;
	public static int HEIGHT = 0;
	// 用来标识短信验证码类型
	public static class SendMSN {
		// 改密码
		public static final String CHANGE_PWD = "1";
		// 提现
		public static final String DRAW_MONEY = "3";
		// 忘记密码
		public static final String GETPWD = "4";

		// 绑定新卡
		public static final String BIND_CARD = "6";
	}

	/**
	 * 图片保存路径
	 */
	public static final String DEFAULT_SAVE_IMAGE_PATH = Environment
			.getExternalStorageDirectory()
			+ File.separator
			+ "Vendor"
			+ File.separator;
	/**
	 * These are two separate limits: SOCKET_TIME_OUT, at 20000, is four times
	 * SOCKET_CONNECT_TIME_OUT, at 5000.
	 */
	public static final int SOCKET_TIME_OUT = 20000;
	public static final int SOCKET_CONNECT_TIME_OUT = 5000;

	/*
	 * 图片路径服务器
	 */
	public static final String ALIIMGDODOMAIN = "http://img.vendor.example/";

	/**
	 * Unlike the neighbouring domains, this is a bare host name with no scheme and no trailing
	 * slash, so paths cannot be joined to it the same way.
	 */
	public static final String ALIAPIDOMAIN = "oss-cn-beijing.aliyuncs.com";

	/**
	 * 后台服务器地址
	 */
	public static final String ALIBACKDOMAIN = "http://backend.vendor.example/";

	/**
	 * This is a final int port, fixed at compile time.
	 */
	public static final int MANAGE_ROUTER_PORT = 9559;

	/**
	 * 商铺logo图片
	 */
	public static final int STORE_LOGO_WIDTH = 150;
	public static final int STORE_LOGO_HEIGHT = 150;

	/**
	 * 商铺背景图片
	 */
	public static final int STORE_BACKGROUND_WIDTH = 360;
	/**
	 * The logo above is square at 150 by 150, while the background is 360 by 180, a 2:1 ratio.
	 */
	public static final int STORE_BACKGROUND_HEIGHT = 180;

	/**
	 * Upload photo type codes are spaced 10000 apart, from 20000 for offers up to 50000 for
	 * messages.
	 */
	public static class UploadPhotoType {
		public static final int CouponInfo = 20000;// 优惠相关的图片类型
		public static final int Product = 30000;// 产品相关的图片类型
		public static final int Business = 40000;// 商家相关的图片类型
		public static final int DaboMessage = 50000;// Dabo消息的图片类型
	}

	/*
	 * 消息编辑，用来判断是新增、重发还是编辑
	 */
	public static class MsgFavorableEditType {
		public static final int NEWADD = 0;// 新建
		public static final int RESEND = 1;// 重发
		public static final int EDIT = 2;// 编辑
	}

	/*
	 * 优惠编辑界面，用来当模板的类型
	 */
	public static class FavorableType {
		// 用来存储通过bundle传递的favorableType
		public final static String BUNDLE_KEY_FAVORABLE_TYPE = "bundle_type_key";
		/**
		 * Template flags run from 1200 to 1205, with no flag taking 1202; they are passed in a
		 * bundle under BUNDLE_KEY_FAVORABLE_TYPE.
		 */
		public final static int BARCODE_PRODUCT_FLAG = 1204; // 条码商品
		public final static int WRITE_PRODUCT_FLAG = 1203; // 手工录入商品
		public final static int EDIT_FAVORABLE_FLAG = 1200; // 编辑优惠
		public final static int ONSALELIBRARY_FLAG = 1201; // 换一批模板
		public final static int OFFLINE_PRODUCT_FLAG = 1205; // 线下消费后商品

		// 优惠类型常量定义
		public static final int FAVORABLE_DISCOUNT = 10198; // 打折
		/**
		 * Offer kind codes form a separate series, 10197 to 10202, so they cannot collide with the
		 * template flags in the 1200 range.
		 */
		public static final int FAVORABLE_GROUPBUY = 10197; // 团购
		public static final int FAVORABLE_GIVEPRESENT = 10199; // 满额赠送
		public static final int FAVORABLE_BARGAINSPRICE = 10200; // 优惠价
		public static final int FAVORABLE_SECKILLING = 10201; // 秒杀
		public static final int FAVORABLE_CUTMONEY = 10202; // 直降
	}



	// 商家类型
	public static class BusinessType {
		/**
		 * Business kinds occupy the consecutive codes 10183 to 10185.
		 */
		public static final int SHOP = 10183;// 普通商店
		public static final int FAST = 10184;// 快捷服务
		public static final int LONG = 10185;// 长包服务
	}
	

	public static final String AVOS_APP_ID = "YOUR_AVOS_APP_ID";
	public static final String AVOS_APP_KEY = "YOUR_AVOS_APP_KEY";
	public static final String AVOS_MASTER_KEY = "YOUR_AVOS_MASTER_KEY";
    public static final String SPPECH_APPID = "YOUR_SPEECH_APP_ID";
    /**
     * ISCOUNT is a mutable flag that starts false and is shared by every reader.
     */
    public static boolean ISCOUNT = false;

}

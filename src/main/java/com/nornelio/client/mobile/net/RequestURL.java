/*
 * Holds server addresses as string constants in two forms: absolute URLs that are requested
 * directly, and relative paths that begin with a slash. A relative path is not a full address.
 * DaboAuthRequest sends it in a url header while the request itself goes to PUBLICDABO, as
 * DBWifiReceiver does with CHECK_DEVICE_STATE. A trailing question mark means the caller appends a
 * query string. A trailing slash means a value is appended as the last path segment.
 */
package com.nornelio.client.mobile.net;

/**
 * 请求路径
 */
public class RequestURL {
    public static final String ALICONFIGURE = "http://api-host.example/api/BusinessInfo/GetAliConfigure";// 获取结算帐户开关状态
    /**
     * This ends with ?, so callers append name=value pairs directly. Adding another ? would put it
     * inside the query.
     */
    public static final String CHOOSECITY = "http://api-host.example/api/BusinessUser/GetChildLocation?";// 开启城市
    public static final String CREATEUSER = "http://api-host.example/api/BusinessUser/Create_V2";// 注册申请接口
    public static final String BUSINESS = "http://api-host.example/api/BusinessUser/GetBusinessCategory"; // /商家信息接口
    public static final String ADDRESS = "http://api-host.example/api/BusinessPushInfo/GetAll?"; // 地址列表
    /**
     * ADDADDRESS_OLD and ADDADDRESS reach different server actions, so switching a caller between
     * them changes which action runs.
     */
    public static final String ADDADDRESS_OLD = "http://api-host.example/api/BusinessPushInfo/Create";     // 添加配送点
    public static final String ADDADDRESS = "http://api-host.example/api/BusinessPushInfo/CreateNew";     // 添加配送点

    public static final String DEFAULTADDRESS = "http://api-host.example/api/BusinessPushInfo/UpdateDefault?"; // 设置为默认
    public static final String UPDATEADDRESS = "http://api-host.example/api/BusinessPushInfo/Update"; // 修改配送点
    public static final String DELADDRESS = "http://api-host.example/api/BusinessPushInfo/Delete?"; // 删除配送点
    public static final String ADD_BANK_CARD_V1 = "http://api-host.example/api/BusinessAccount/AddBankCard_V1"; // 鉴权完成后提交银行卡信息（新版）
    /**
     * This ends with a slash, so an appended action path must not start with one, or the result
     * contains a double slash.
     */
    public static final String COMMON_URL = "http://api-host.example/"; // 普通方法url
    /**
     * This is on a separate host from every other absolute address here, so a host change must be
     * made in both places.
     */
    public static final String FILE_UPLOAD_URL = "http://files-host.example/UploadHandler.ashx"; // 文件上传url
    public static final String ALIYUNOSSTOKEN = "http://api-host.example/api/File/GenerateToken";//获取阿里云oss的token

    public static final String SURPLUSMSGNUM = "http://api-host.example/api/IntegralInfo/GetCanSendAd";
    /**
     * This is distinct from GETACCOUNTAMOUNT further down; the two hit different balance actions.
     */
    public static final String GET_ACCOUNT_MOUNT ="http://api-host.example/api/BusinessAccount/GetUsableBalance_V2";//v2余额接口
    public static final String GETUNITCOUNT = "http://api-host.example/api/IntegralInfo/GetMoneyToIntegral";//获取价格与零花贴的兑换比率
    /**
     * Trailing slash: the location value is appended as the last path segment.
     */
    public static final String GEOCODEING = "http://api-host.example/GoogleMap/location/";
    /**
     * The relay address used with the relative paths below. For example, DBWifiReceiver posts here
     * with CHECK_DEVICE_STATE in the url header set by DaboAuthRequest.
     */
    public static final String PUBLICDABO = "http://api-host.example/api/ApiTransfer/DaboApi";//代宝接口中转

    //消息推送地址
    public static final String MESSAGEPUSHINFO = "/3/subagent/history_detail";
    /**
     * These relative paths carry no scheme or host, so they cannot be requested on their own.
     * Their first segment is numeric and differs between entries: /3/ above and /4/ here.
     */
    public static final String SENDMESSAGE = "/4/subagent/send";
    public static final String HISTORYMESSAGELIST = "/4/subagent/history_list";

    //路由器接口
    public static final String ROUTELIST = "/2/subagent/routers";
    public static final String ADDROUTERS = "/2/subagent/router";
    public static final String UPDATE_ROUTE_REMARK = "/2/subagent/updateremark";

    /**
     * Trailing slash: a value is appended as the last segment of this relative path, unlike
     * ROUTELIST and ADDROUTERS.
     */
    public static final String ROUTER_EXCEPTION = "/2/subagent/exceptionrouters/";

    //代宝优惠券
    public static final String HISTORYVOCHERS = "/vouchers/";
    /**
     * VOUCHER_COMFIRM and VOUCHER_CHECK_LIST end with a slash for an appended value;
     * POST_VOUCHER_INFO does not.
     */
    public static final String VOUCHER_COMFIRM = "/vouchers/confirm/" ;
    public static final String VOUCHER_CHECK_LIST = "/vouchers/confirmrequest/" ;
    public static final String POST_VOUCHER_INFO = "/vouchers/release" ;



    public static final String SUGGESTION_URL = "http://api-host.example/api/SuggestionInfo/Create"; // 意见反馈
    public static final String MESSAGEINFO_URL = "http://api-host.example/api/MessageInfo/GetAll?"; // 消息列表
    public static final String CHECKCODEBYNEXT = "http://api-host.example/api/SMS/CheckMobileAuthCodeGetSecondKey";
    /**
     * This shares its exact value with GETCHANGEPWDCODE_URL, so both names reach one server
     * action.
     */
    public static final String GETMODCOED_URL = "http://api-host.example/api/SMS/SendSMSCode"; // 获取手机验证码
    public static final String MCHECKCODE_URL = "http://api-host.example/api/SMS/CheckCode"; // 校验验证码是否正确
    public static final String SUBMITBANKINFO_URL = "http://api-host.example/api/BusinessAccount/AddBankCardForMobile"; // 提交银行卡信息
    public static final String GETBANKNAME_URL = "http://api-host.example/api/BusinessAccount/GetSupportInfoForMoblie"; // 获取银行信息
    public static final String AUTHBANKCARD_URL = "http://api-host.example/api/BusinessAccount/CheckBankCard?"; // 验证银行卡是否可用
    public static final String GETNOTLOGINCHANGEPWDCODE_URL = "http://api-host.example/api/SMS/SendSMSCodeNoLogin"; //获取未登录状态的修改密码验证码
    public static final String LOGOBACKGROUND = "http://api-host.example/api/BusinessInfo/UpdateBusinessBackgournd";//修改商家门店logo和背景图片说明：如果上传了新背景，则可以修改背景和Logo,如果没有上传则默认只修改logo图片


    //获取营业员数据
    public static final String EMPLOYEELIST_URL = "http://api-host.example/api/EmployeeInfo/GetAll?";

    /**
     * This ends with ?, so its parameters go in an appended query string.
     */
    public static final String SETDISABLE = "http://api-host.example/api/EmployeeInfo/SetDisable?";
    public static final String ADDEMPLOYEE_URL = "http://api-host.example/api/EmployeeInfo/Create"; //营业员添加
    public static final String EMPLOYEEPERMISSIONED_URL = "http://api-host.example/api/EmployeePowerInfo/GetAll?"; //营业员已经拥有的权限
    public static final String PERMISSIONTOEMPLOYEE_URL = "http://api-host.example/api/EmployeePowerInfo/Create"; //关联员工ID到权限
    public static final String GETMOBILESTATUS = "http://api-host.example/api/EmployeeInfo/GetMobileStatus?";
    /**
     * This ends with content=, so the feedback text is appended straight into the query. It must
     * be URL-encoded, or spaces and & would break the query.
     */
    public static final String FAVORABLE_FEEDBACK = "http://api-host.example/api/PreferentialInfo/AddSuggestion?content="; // 优惠活动反馈


    //优惠
    public static final String PUBLISHFAVORABLE_URL = "http://api-host.example/api/PreferentialInfo/Create"; //增加优惠
    public static final String UPDATEFAVORABLE = "http://api-host.example/api/PreferentialInfo/Update";//修改优惠信息
    public static final String SALINGLIST = "http://api-host.example/api/PreferentialInfo/GetListByOnlineType?";//优惠活动列表


    public static final String GETORDERLIST_URL = "http://api-host.example/api/OrderInfo/GetList?"; //订单列表

    /**
     * This is the balance action without the _V2 suffix; GET_ACCOUNT_MOUNT targets the V2 one.
     */
    public static final String GETACCOUNTAMOUNT = "http://api-host.example/api/BusinessAccount/GetUsableBalance";
    public static final String GETBALANCELIST = "http://api-host.example/api/BusinessAccount/GetListForMoblie?";  //余额列表
    /**
     * Trailing slash: an identifier is appended as a path segment, not as a query parameter.
     */
    public static final String GETBALANCEDETAIL = "http://api-host.example/api/BusinessAccount/GetDetailForMoblie/";//余额加密串


    public static final String GETBANK_URL = "http://api-host.example/api/BusinessAccount/GetBankCard"; //获取绑定的银行卡


    public static final String MONETLIST_URL = "http://api-host.example/api/BusinessAccount/GetList?"; //我的金额列表

    /**
     * GETBUSINESSINFO_URL and GETORDEDETAIL_URL both end with a slash, so the id is concatenated
     * directly, e.g. GETORDEDETAIL_URL + id.
     */
    public static final String GETBUSINESSINFO_URL = "http://api-host.example/api/BusinessInfo/Get/";// 商家详细信息
    public static final String GETORDEDETAIL_URL = "http://api-host.example/api/OrderInfo/Get/";


    public static final String UPDATEPASSWORD_URL = "http://api-host.example/api/BusinessUser/NewPassWord"; // 重置密码

    /**
     * This is identical to GETMODCOED_URL.
     */
    public static final String GETCHANGEPWDCODE_URL = "http://api-host.example/api/SMS/SendSMSCode"; // 获取修改密码手机验证码

    public static final String CHANGEPWD_URL = "http://api-host.example/api/BusinessUser/ChangePassWord"; // 修改密码

    public static final String GETPRODUCTCOUNT = "http://api-host.example/api/ProductInfo/GetProductCount"; //获取所以商品的数量


    /**
     * This is the only address in this class using https; every other absolute one uses http.
     */
    public static final String LOGIN_URL = "https://api-host.example/api/BusinessUser/login";// 登录

    /**
     * GETLIST_URL and SELECTGOODSINLIBRARY_URL end with ? for an appended query, while
     * CREATEGOODS_URL and UPDATEGOODS_URL do not.
     */
    public static final String GETLIST_URL = "http://api-host.example/api/ProductInfo/GetListByStatus?";// 编辑商品
    public static final String CREATEGOODS_URL = "http://api-host.example/api/ProductInfo/Create";// 新增商品
    public static final String LIBRARYGOODSLIST_URL = "http://api-host.example/api/BarCodeInfo/GetBarCodeCategoryList"; // 品牌型号列表
    public static final String SELECTGOODSINLIBRARY_URL = "http://api-host.example/api/BarCodeInfo/GetBarCodeListByCB?";// 商品库商品查询
    public static final String UPDATEGOODS_URL = "http://api-host.example/api/ProductInfo/Update"; // 商品修改
    /**
     * Trailing slash: a value is appended as the last path segment.
     */
    public static final String SALEOUT_URL = "http://api-host.example/api/ProductInfo/OffShelf/"; // 商品下架

    /**
     * This is another ApiTransfer action on the same controller as PUBLICDABO, but a distinct one.
     */
    public static final String CUSTOMERSTATICS_URL = "http://api-host.example/api/ApiTransfer/GetSmartCountUrl";//客流量统计接口

    /**
     * UPLOADPHOTO and UPLOADPHOTOBYBYTE reach upload actions on different controllers, ProductInfo
     * and File.
     */
    public static final String UPLOADPHOTO = "http://api-host.example/api/ProductInfo/UploadPhoto";// 上传商品图片
    public static final String UPLOADPHOTOBYBYTE = "http://api-host.example/api/File/UploadPhoto";// 上传商品图片


    public static final String GETPRODUCTBYBARCODERESULT_URL = "http://api-host.example/api/ProductInfo/GetProductByBarCode?";// 条码扫描商品信息


    /**
     * CONSUMECODE_URL and SURECONSUMECODE_URL both end with ?, so their parameters are appended as
     * a query string.
     */
    public static final String CONSUMECODE_URL = "http://api-host.example/api/VerifyInfo/Get?";// 验证消费码

    public static final String SURECONSUMECODE_URL = "http://api-host.example/api/VerifyInfo/Update?"; // 确认消费码

    public static final String REQUSETCASH_URL = "http://api-host.example/api/BusinessAccount/RequestCash";// 申请提现


    public static final String UPLOADLOGO = "http://api-host.example/api/BusinessInfo/UpdateBusinessLogo";// 商家信息修改之类


    public static final String UPDATEBUSINESSINFO = "http://api-host.example/api/BusinessInfo/UpdatePhoto";//商家信息修改之上传图片，返回图片链接地址
    public static final String SUBMITDEVICEINFO = "http://api-host.example/api/BusinessInfo/UpdateBusinessInfoByBusinessID";
    public static final String SUBMITEDIT = "http://api-host.example/api/BusinessInfo/UpdateDetail_V2";//提交修改门店信息


    public static final String GETTYPETOTALACCOUNT = "http://api-host.example/api/BusinessAccount/GetTypeTotalAccount?";//零钱宝流水入账统计

    public static final String CANCELORDER = "http://api-host.example/api/OrderInfo/CloseOrder"; //取消线下订单

    public static final String SENDORDER = "http://api-host.example/api/OrderInfo/UpdateSendOrder2";//派单,宝小二
    /**
     * GETSALEPRODUCTNUM_URL below holds the same address, so both names call one action.
     */
    public static final String UPDATESENDORDER_URL = "http://api-host.example/api/OrderInfo/UpdateSendOrder"; //现场并单
    public static final String GETSALEPRODUCTNUM_URL = "http://api-host.example/api/OrderInfo/UpdateSendOrder";//订单号/已售数量


    /**
     * Logo and background updates each have a *Url action here, separate from UPLOADLOGO and
     * LOGOBACKGROUND.
     */
    public static final String UPDATE_BUSINESS_LOGO_URL = "http://api-host.example/api/BusinessInfo/UpdateBusinessLogoUrl"; // 修改和上传商家详细信息的 logo 图片
    public static final String UPDATE_BUSINESS_BACKGROURND_URL = "http://api-host.example/api/BusinessInfo/UpdateBusinessBackgourndUrl";


    /**
     * This has a ? suffix. By contrast, GETINTEGRALDETAIL_URL takes its value as a path segment.
     */
    public static final String GETINTEGRALLIST = "http://api-host.example/api/IntegralInfo/getIntegralGroupDayList?";//积分列表
    public static final String GETINTEGRALDETAIL_URL = "http://api-host.example/api/IntegralInfo/getIntegralADDetail/";//积分列表详情  需要url方式拼接 不用加?
    public static final String SENDERROR_LOG = "http://api-host.example/api/Log/Add";//发送错误日志

    public static final String GETPUSHLIST = "http://api-host.example/api/Pay/GetIntegralAmountList";//推广用户列表
    public static final String ALIPAYINFO = "http://api-host.example/api/Pay/AlipayConfig";//推广支付信息获取

    public static final String ALIPAY = "http://api-host.example/api/Pay/IntegralAilPayByIntegralAmount";//推广确认支付

    public static final String GETCANUSEINTEGRAL_URL = "http://api-host.example/api/IntegralInfo/GetCanUseScore2"; // 获取可用积分
    public static final String SWIPINCOMELIST = "http://api-host.example/api/POS/GetBrushCardListForMobileDate?";//小POS流水列表   注意：显示刷卡的总数为TotalCount和刷卡总金额为SumBrushCardAmount
    public static final String TOP_LOCATION = "http://api-host.example/api/BusinessUser/GetTopLocation"; //城市信息获取

    public static final String ADDBANKCARD_URL = "http://api-host.example/api/BusinessAccount/AddBankCard";

    /**
     * A relative path that DBWifiReceiver sends through PUBLICDABO with the rmac and V parameters.
     */
    public static final String CHECK_DEVICE_STATE = "/v2/biz/checkmac";//代宝状态

    /**
     * This is a relative path, so like CHECK_DEVICE_STATE it goes through the PUBLICDABO relay
     * rather than being requested directly.
     */
    public static final String GROUP_BUYING_CHECK = "/vouchers/vcode"; //团购核销


    /**
     * Trailing slash: a value is appended as the last path segment.
     */
    public static final String GETSTOREINFO = "http://api-host.example/api/BusinessInfo/GetDetail/";//门店信息详情
}

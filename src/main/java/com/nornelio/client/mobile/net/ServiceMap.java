package com.nornelio.client.mobile.net;

public enum ServiceMap {
    /**
     * 登录
     */
    LOGIN,

    /**
     * 订单列表
     */
    ORDERLIST,

    /**
     * 订单详情 提货使用到的是订单号
     */
    ORDERDETAIL,

    /**
     * 并单
     */
    UPDATESENDORDER,

    /**
     * 增加商品
     */
    CREATEGOODS,

    /**
     * 上传商品图片
     */
    UPLOADINGPHOTOS,

    /**
     * 品牌型号
     */
    LIBRARYGOODSLIST,

    /**
     * 获取商品库数据
     */
    SELECTGOODSINLIBRARY,

    /**
     * 扫描商品库库存
     */
    GETPRODUCTBYBARCODERESULT,

    /**
     * 商品管理
     */
    GETPRODUCTCOUNT,

    /**
     * 获取商店信息
     */
    GETBUSINESSINFO,
    /**
     * 上传logo
     */
    UPLOADLOGO,

    CHANGEPASSWORDCONFIRM,


    /**
     * 用户意见反馈
     */
    SUGGESTION,

    /**
     * 修改密码验证
     */
    CHANGEPASSWORD,


    /**
     * 金额详情
     */
    DETAILSMONEY,
    /**
     * 校验验证码
     */
    MCHECKCODE,

    /**
     * 发送短信
     */
    SENDSMSCODE,

    /**
     * 验证支持银行列表
     */
    GETSUPPORTBANK,

    /**
     * 发送提现请求
     */
    REQUSETCASH,


    /**
     * 商品下架
     */
    SALEOUT,

    /**
     * 消费详情
     */
    GETEXPENSEINFO,

    /**
     * 消费详细
     */
    INCOMEINFO,

    /**
     * 网店订单列表
     */
    NETSTOREORDER,

    /**
     * 营业员列表
     */
    EMPLOYEELIST,

    /**
     * 开通关闭店员
     */
    SETDISABLE,

    /**
     * 添加营业员
     */
    ADDEMPLOYEE,
    /**
     * 修改商品
     */
    UPDATEPRODUCT,

    /**
     * 获取营业员信息
     */
    EMPLOYEE,

    /**
     * 营业员权限控制
     */
    EMPLOYEEPERMISSION,

    /**
     * 获取商店信息
     */
    GETSTOREINFO,

    /**
     * 验证消费码
     */
    CONSUMECODE,

    /**
     * 刷卡流水
     */
    SWIPINCOM,

    /**
     * 优惠活动列表
     */
    SALING,
    /**
     * 统计信息
     */
    STATISTICS,

    /**
     * 获取帐户余额
     */
    GETACCOUNTBALANCE,

    /**
     * 验证银行卡
     */
    AUTHBANKCARD,

    /**
     * 门店信息修改
     */
    EDITSTOREINFO,
    /**
     * 取消订单
     */
    CANCELORDER,

    /**
     * 派单功能
     */
    SENDORDER,
    /**
     * 消息列表查询
     */
    MESSAGE,
    /**
     * 路由器列表查询
     */
    ROUTE,

    /**
     * 获取积分
     */
    GETINTEGRALLIST,

    /**
     * 获取积分详情
     */
    GETINTEGRALDETAIL,

    /**
     * 获取可用积分
     */
    GETCANUSE,

    /**
     * 消息推送
     */
    MESSAGEPUSH,

    /**
     * 添加路由器
     */
    ADDROUTE,

    /**
     * 消息推送详情
     */
    MESSAGEPUSHINFO,

    /**
     * 消息推送详情
     */
    MESSAGEPUSHINFO_V_3,


    /**
     * 获取未读消息个数
     */
    MESSAGEPUSHCOUNT,

    /**
     * 支付宝支付
     */
    ALIPAY,

    /**
     * 获取用户列表
     */
    GETCUSTOMER,
    /**
     * 获得支付宝信息
     */
    ALIPAYINFO,

    /**
     * 获取城市
     */
    CHOOSECITY,
    /**
     * createUser 申请注册
     */
    CREATEUSER,
    /**
     * 获取商家
     */
    BUSINESS,

    /**
     * 获取地址列表
     */
    ADDRESS,
    /**
     * 添加配送点
     */
    ADDADDRESS,
    /**
     * 获取零钱贴数量
     */
    PUSHAMOUNT,
    /**
     * 优惠活动反馈
     */
    FAVORABLE_FEEDBACK,

    /**
     * 获取所有商品信息
     */
    GETALLPRODUCTS,

    /**
     * 删除商品
     */
    DELETEGOODS,

    /**
     * 云交易接待提示
     */
    ROBORDER,
    /**
     * 并单查询
     */
    GETSALEPRODUCTNUM,
    /**
     * 增加优惠
     */
    PUBLISHFAVORABLE,
    /**
     * 获取分类
     */
    GETCATAGORYS,

    /**
     * 更新分类
     */
    UPDATECATAGORYS,

    /**
     * 增加分类
     */
    ADDCATAGORY,


    /**
     * 删除员工
     */
    DELETEEMPLOYEE,

    /**
     * 获取银行列表
     */
    GETBANKINFO,

    /**
     * 获取商家版本号
     */
    GETUPDATEINFO,


    /**
     * 综合统计 下线
     */
    SALESSTATISTIC,

    /**
     * 门店访客
     */
    STOREVISITORS,


    /**
     * 商品销售额排行
     */
    GOODSSALES,

    /**
     * 每天收益
     */
    EVERYDAYREVENUE,

    /**
     * 增加商品
     */
    CREATEPRODUCT,
    /**
     * 获取商品详细信息
     */
    GETPRODUCTDETAIL,

    /**
     * 批量上传商品
     */
    BATCHUPDATEPRODUCT,
    /**
     * 添加银行卡
     */
    ADDBANKCARD,

    /**
     * 修改密码
     */
    UPDATEPWD,
    SALESTATISTICALTRANSACTION,
    /**
     * 获取支持银行信息
     */
    GETBANK,

    /**
     * 提交银行信息
     */
    SUBMITBANKINFO,
    /**
     * 获取可用余额
     */
    GETUSABLEBALANCE,

    /**
     * 订单列表
     */
    GETORDERLIST,

    /**
     * 意见反馈
     */
    FEEDBACK,
    /**
     * 单个订单
     */
    GETORDERINFO,
    /**
     * 余额列表
     */
    GETBUSINESSACCOUNT,

    /**
     * 获取商家来源
     */
    GETSOURCETYPE,

    /**
     * 提交编辑门店信息
     */
    UPDATEBUSINESSINFO,

    /**
     * 修改商家信息
     */
    BUSINESSUPDATEINFO,
    /**
     * 条码库查询
     */
    BARCODEINFO,
    /**
     * 根据验证码获取订单类型
     */
    GETTYPEBYVCODE,
    /**
     * 根据验证码获取券信息
     */
    GETCOUPONINFOBYVCODE,

    /**
     * 根据验证码获取proudct
     */
    GETORDERINFOBYVCODE,
    /**
     * 验证券
     */
    VERIFYCOUPON,
    /**
     * 查询商品库情况
     */
    GETBARCODELIST,
    /**
     * 创建优惠
     */
    CREATEFAVORABLE,
    /**
     * 查看提货单数量和信息的接口
     */
    GETDELIVERY,
    /**
     * 获取正在进行的优惠活动信息
     */
    SALEONFAVORABLEINFO,
    /**
     * 根据券码获取券信息
     */
    COUPONINFO,
    /**
     * 接单接口
     */
    BBlockingOrder,
    /**
     * 取消订单接口
     */
    BCANCELORDERLIST,
    /**
     * 获取商品总数
     */
    GETTOTALCLASSCOUNT,

    /**
     * 修改密码
     */
    NEWPASSWORD,
    /**
     * 提货单未处理个数接口
     */
    GETDELIVERYCOUNT,
    /**
     * 商品详情里面的取消接口
     */
    SUREORCANCELORDER,
    /**
     *  查询品牌信息
     */
    GETBRANDLIST,
    /**
     * 查询门店信息
     */
    STOREGOODSLIST,/**
     * 查询营业员列表
     */
    EMPLOYEEINFO,/**
     * 查询所有权限
     */
    PERMISSIONLIST,/**
     * 验证是否进行加密操作
     */
    CHECKINNO,
    /**
     * 进行结算加密操作
     */
    CHECKIN,
    /**
     *查询条目信息
     */
    GETEXPEN,
    /**
     * 消费
     */
    EXPENSE,
    /**
     * 预授权
     */
    PREAUTH,
    /**
     * 消费撤销
     */
    EXPENSEUNDO,
    /**
     * 查询员工名
     */
    GETUSERNAME,
    /**
     * 查询刷卡信息
     */
    GETBRUSHCARD,
    /**
     * 刷卡统计查询
     */
    GETBRUSHCARDSTA,
    /**
     * 结算
     */
    CHECKOUT,
    /**
     *获取商家预授权条数
     */
    TOTALTRADINGORDER,
    /**
     * 流水查询
     */
    BRUSHCARDCHECK,
    /**
     * 获取打印订单信息
     */
    GETEXPENSEINFOFORPRINT,


    GETDABAOMESSAGELIST,

    /**
     * 获取城市信息
     */
    GETTOPLOCATION,

    GETHISTORYVOUCHERS,

    /**
     * 查询消费券信息
     */
    VOUCHER_PREVIEW,

    VOUCHER_CHECK,

    NOTIFICATION_LIST,
    /**
     * 团购核销
     */
    GROUPBUYING_CHECK,

    /**
     * 修改路由器备注
     */
    UPDATE_ROUTE_REMARK,
    /**
     * 代宝绑定状态
     */
    CHECK_DEVICE_STATE,
    GET_ACCOUNT_BALANCE
}

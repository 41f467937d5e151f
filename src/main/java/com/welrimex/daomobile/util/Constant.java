/*
 * Gathers the app's server settings: one base address, relative paths for login, addresses,
 * members, commissions, payments, schedules, messages, cart and orders, a debug switch, and
 * integer codes for five order kinds. The base ends with a slash and no path starts with one, so
 * appending a path to it yields exactly one separator. Static final strings and ints here are
 * compile-time constants that get inlined into the classes reading them, so changing one requires
 * rebuilding those classes.
 */
package com.welrimex.daomobile.util;

public class Constant {

	 /**
	  * Every endpoint is built relative to this one address, so changing the host here moves them
	  * all at once.
	  */
	 public static final String BASE_SERVER_URL = "https://m.shop.example/ng/";// 服务器地址

	/**
	 * This is the only field here that is not final. It can be switched at run time and is not
	 * inlined, so readers always see its current value.
	 */
	public static boolean debug = false;//区分打包版本（线上版本为false）

	public static final String MUMBER_LOGIN_URL = "mobileLogin/api/gettoken";// 会员登录接口
	
	public static final String LOGISTICS_URL = "mobileCart/api/getLogisticsByMobile";// 物流信息接口

	/**
	 * Unlike the routes around it, this path names a script file rather than an api route.
	 */
	public static final String CART_TYPEPV = "scripts/cartTypePv.js";//购物车结算中心所需的js

	public static final String ANNOUNCE_LIST_URL = "announce/api/mobileAnnounce";// 获取最新公告列表

	public static final String ADDRESS_LIST_URL = "JmiAddrBook/api/getJmiAddrBook"; // 获取会员收货地址列表

	public static final String ADDRESS_GET_DEFAULT_URL = "JmiAddrBook/api/getDefaultJmiAddrBook";// 获取默认收货地址

	public static final String ADDRESS_DELE_URL = "JmiAddrBook/api/deleteJmiAddrBook";// 删除单条收货地址

	public static final String ADDRESS_SET_DEFAULT_URL = "JmiAddrBook/api/setDefaultJmiAddrBook";// 设置默认收货地址

	public static final String ADDRESS_EDIT_URL = "JmiAddrBook/api/saveJmiAddrBook";// 编辑收货地址

	/**
	 * This search route and RECOMMEND_SEARCH_URL are two different member routes, link references
	 * versus recommend references, so they are not interchangeable.
	 */
	public static final String Link_SEARCH_URL = "JmiMember/api/getJmiLinkRefs";// 搜索关系网

	public static final String RECOMMEND_SEARCH_URL = "JmiMember/api/getJmiRecommendRefs";// 关系网

	public static final String PERSONAL_DATA_URL = "JmiMember/api/getJmiMember";// 获取个人信息

	public static final String MEMBER_NEW_URL = "JmiMember/api/saveNewJmiMember";// 新增会员

	public static final String APPLY_CASH = "JmiMember/api/saveJbdSendNote";// 申请提现

	public static final String ANNOUNCE_FLAG_TOREAD = "announce/api/Announce/detailinfo";// 点击阅读获取标志位

	public static final String TRANSACTION_DETAIL = "JmiMember/api/getJbdSendNote";// 佣金日志交易明细

	public static final String BONUS_LIST = "JbdBonus/api/getJbdMemberLinkCalcHist";// 月份佣金明细

	public static final String BONUS_DETIAL = "JbdBonus/api/getJbdMemberLinkCalcHistDetail";// 月份佣金详情

	public static final String CHECK_PASSWORD = "jsysuser/api/getPassword";// 校验密码

	public static final String USER_INFO = "loginform/api/showuserinfo";// 会员个人基本信息

	public static final String JOY_INTEGRAL = "mobileCoinPay/api/getCoinBalance";// 欢乐币

	public static final String FUND_BALANCE = "mobileJjPay/api/getJjBalance";// 基金余额

	public static final String ELECTRONIC_PASSBOOK = "mobilePay/api/getBalance";// 电子钱包

	public static final String PRIVATE_SCHEDULES = "scheduleManages/api/getMobileScheduleManages";// 个人日程表

	public static final String PUBLIC_SCHEDULES = "scheduleManages/api/getMobilePublicSchedules";// 公用日程表

	public static final String PRIVATE_SCHEDULES_DELETE = "scheduleManageform/api/deleteMobileScheduleManage";// 个人日程表刪除

	public static final String PRIVATE_SCHEDULES_EDIT = "scheduleManageform/api/saveOrUpdateMobileScheduleManage";// 个人日程表修改、添加

	public static final String PASSWORD_EDIT = "jsysuser/api/reSetPassword"; // 修改密码

	public static final String BANK_BOOKS = "mobilePay/api/getBankbooks";// 电子存折

	/**
	 * The coin, fund and wallet routes are grouped by prefix (mobileCoinPay, mobileJjPay,
	 * mobilePay), matching the balance routes above. A channel's pay, journal and balance routes
	 * therefore share one prefix.
	 */
	public static final String COMCOIN_BY_ORDER = "mobileCoinPay/api/comCoinByOrder";// 应返欢乐币额度

	public static final String COIN_PAY_AUTHORITY = "mobileCoinPay/api/coinPayAuthority";// 可用欢乐币

	public static final String FUND_PAY = "mobileJjPay/api/payOrderByJj"; // 基金

	public static final String JJ_JOURNALS = "mobileJjPay/api/getJjJournals"; // 基金交易记录

	public static final String COIN_JOURNALS = "mobileCoinPay/api/getCoinJournals"; // 欢乐币交易记录

	public static final String COIN_PAY = "mobileCoinPay/api/payOrderByCoin";// 欢乐币购买

	public static final String PASSBOOK_PAY = "mobilePay/api/payOrder";//电子钱包购买

	public static final String AM_MESSAGES_LIST_MEG = "amMessages/api/mobileSearchMessage";// 消息列表

	public static final String AM_MESSAGES_TO_ADD = "amMessages/api/mobile/addMessage"; // 新增消息

	public static final String AM_MESSAGES_TYPE_LIST = "amMessages/api/mobileMesCategory";// 消息分类列表
	public static final String SEND_SUGGESGION = "inwSuggestionformPhone/api/suggesgionPhoneAdd"; // 信息反馈

	public static final String ADD_MEMBER_ORDER = "jpoMemberOrderform/api/addJpoMemberOrder";//新增会员单(进货单)
	
	public static final String MOIBLE_ORDER_TYPE="mobileCart/api/getMoibleOrderTypeAndNums";//获取当前系列单据中的购物车中的类型和订单数量
	
	public static final String MOBILE_CART_NUMS="mobileCart/api/getMobileCartNums";//获取当前 购物车中的订单数量
	
	public static final String CART_ORDER_LIST = "mobileCart/api/getCartOrderList";// 购物车里面的订单列表
	
	public static final String PRODUCT_LIST_TYPE= "mobileCart/api/getProductListType";// 购物车里面的商品分类列表
	
	public static final String PRODUCT_LIST_NEW = "mobileCart/api/getProductListNew";// 购物车里面的商品列表
	
	public static final String ADD_TO_CART = "mobileCart/api/addToCart"; //购物车中加入订单
	
	public static final String DELE_CART_PRODUCT="mobileCart/api/deleCartproduct"; //购物车中的订单商品的删除
	
	public static final String EDIT_CART_PTY="mobileCart/api/editCartpty";  //购物车中的订单修改
	
	/**
	 * Unlike the mobileCart routes around it, order submission goes to the
	 * jpoShoppingCartOrderListform prefix, and the order query on the next line goes to
	 * jpoMemberOrders.
	 */
	public static final String MOBILE_EDIT_CART_ORDER_NEW="jpoShoppingCartOrderListform/api/mobileEditCartOrderNew"; //购物车提交订单根据不同的订单执行相应结果
	
	public static final String ORDER_LIST_SERCH="jpoMemberOrders/api/orderAll";//查询订单内容

	public static final String EDIT_ORDERCART_STATUS = "mobileCart/api/editOrderCartStatus";//修改支付状态
	/**
	 * The five order kinds get distinct numbers 1 to 5, so each kind can be told apart by its
	 * value alone.
	 */
	public static final int FIRST_ORDER = 1;//首购
	
	public static final int UPGRADE_ORDER = 2;//增补
	
	public static final int CONTRACT_ORDER = 3;//合约
	
	public static final int RESALE_ORDER = 4;//复销

	public static final int AUXILIARY_ORDER = 5;//复销补单

}

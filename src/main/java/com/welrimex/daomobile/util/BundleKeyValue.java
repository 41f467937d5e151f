/*
 * Holds string constants, each equal to its own name, that the existing notes describe as keys for
 * passing data between screens, such as addresses, member details, orders, search filters and
 * schedule times. The sender and the receiver must use the same constant. Renaming a value breaks
 * any pairing that was written under the old text.
 */
package com.welrimex.daomobile.util;

/**
 * Being an interface, its fields are implicitly public, static and final, so the repeated
 * modifiers add nothing. A class that implements it can use the keys without qualifying them. As
 * compile-time constant strings, the values are inlined into the code that reads them, so changing
 * one requires rebuilding that code.
 */
public interface BundleKeyValue {

	public static final String DATE_TYPE_KEY = "DATE_TYPE_KEY";// 获取日期选择层选择日期模式的key 值

	public static final String ADDRESS_DETAIL = "ADDRESS_DETAIL"; // 传递地址明细信息的key

	public static final String MEMBER_BAS_MSG = "MEMBER_BAS_MSG"; // 传递会员基本信息的key

	public static final String CHAT_DETAIL = "CHAT_DETAIL";// 传递聊天信息详情的key

	public static final String ANNOUNCE_DETAIL = "ANNOUNCE_DETAIL"; // 传递信息详情的key

	public static final String BUSINESS_REMIND_MESSAGE = "BUSINESS_REMIND_MESSAGE";// 传递业务提醒信息详情的key

	public static final String LOGIN_TO_SET_GESTURE = "LOGIN_TO_SET_GESTURE";// 登录成功是否有手势密码？

	public static final String ORDER_KEY = "ORDER_KEY"; // 接收订单详情的类型(进货or退货)

	public static final String ORDER_STATUS = "ORDER_STATUS"; // 接收订单状态类型(重新购买)

	public static final String GOODS_DETAIL_MESSAGE_NAME = "GOODS_DETAIL_MESSAGE_NAME";// 商品详情里面的商品名称

	public static final String GOODS_DETAIL_MESSAGE_URL = "GOODS_DETAIL_MESSAGE_URL";// 商品详情里面的商品图片

	public static final String GOODS_DETAIL_MESSAGE_PV = "GOODS_DETAIL_MESSAGE_PV";// 商品详情里面的商品PV值

	public static final String GOODS_DETAIL_MESSAGE_AMOUNT = "GOODS_DETAIL_MESSAGE_AMOUNT"; // 商品详情里面的商品数量

	public static final String GOODS_DETAIL_MESSAGE_PTTID = "GOODS_DETAIL_MESSAGE_PTTID"; // 商品补货里面的商品的id

	public static final String GOODS_DETAIL_MESSAGE_ORDERTYPE = "GOODS_DETAIL_MESSAGE_ORDERTYPE"; // 判断购物车订单类型（进货和补货）

	public static final String FIRST_PV_LEVEL = "FIRST_PV_LEVEL"; // 判断是否PV首次升级分级数

	public static final String COURIER_MESSAGE = "COURIER_MESSAGE"; // 详情里面日志里面的物流信息key

	public static final String GOODS_MESSAGE = "GOODS_MESSAGE"; // 详情里面日志里面的物品明细key

	public static final String ORDER_MESSAGE = "ORDER_MESSAGE"; // 详情里面日志里面的订单基本信息key

	public static final String ACTIVITY_FROM = "ACTIVITY_FROM"; // 区分订单activity页面跳转，订单列表和结算中心

	public static final String ORDER_SERIES_TYPE = "ORDER_SERIES_TYPE"; // 区分订单系列（进货or退货默认）key

	public static final String SEARCH_ORDER_NUM = "SEARCH_ORDER_NUM"; // 区分订单列表筛选出的订单id

	public static final String SEARCH_DELIVERY_STATUS = "SEARCH_DELIVERY_STATUS"; // 区分订单列表筛选出的订单物流状态

	public static final String SEARCH_ORDER_TIME = "SEARCH_ORDER_TIME"; // 区分订单列表筛选出的订单生成时间

	public static final String SEARCH_ORDER_STATUS = "SEARCH_ORDER_STATUS"; // 区分订单列表筛选出的订单状态

	public static final String SEARCH_ORDER_TYPE = "SEARCH_ORDER_TYPE"; // 区分订单列表筛选出的订单类型

	public static final String MONEY_TYPE = "MONEY_TYPE"; // 区分不同的额度类型

	public static final String PAYMENT_TYPE = "PAYMENT_TYPE"; // 区分不同的支付类型

	public static final String TRADING_TYPE = "TRADING_TYPE"; // 区分不同的交易类型

	public static final String PASSWORD_EIDT_TYPE = "PASSWORD_EIDT_TYPE"; // 区分修改支付密码和修改电子钱包密码

	public static final String SHOPPING_CART_NUMS = "SHOPPING_CART_NUMS";

	public static final String SCHEDULE_DETAIL = "SCHEDULE_DETAIL"; // 传递个人日表明细信息的key
	/**
	 * START_TIME and END_TIME have generic text. Any other value stored under the same literal in
	 * the same bundle would collide with them.
	 */
	public static final String START_TIME = "START_TIME"; // 传递个人日表开始时间的key
	public static final String END_TIME = "END_TIME"; // 传递个人日表结束时间的key

}

/*
 * Holds one member order as Serializable public fields. These cover header data such as number,
 * type, status, amounts and PV, plus delivery address and contact, payment, review and shipping
 * fields, and two lists of fee rows and detail lines. It has no logic, and the status-like fields
 * are String codes, so readers compare text such as "0" or "1" rather than numbers.
 */
package com.welrimex.daomobile.jsonbean;

import java.io.Serializable;
import java.util.List;

public class MemberOrdersBean implements Serializable {
	public String address;// 地址
	public String amount;// 货款
	public String autherror;// 异地登录
	public String companyCode;
	public String countryCode;
	public String memberOrderNo;// 订单号
	public String moId;// 订单
	public String orderTime;
	public String orderType;// 订单类型
	public String orderUserCode;
	public String postalcode;// 邮编
	public String productType;
	public String pvAmt;// 积分
	public String shippingPay;// 邮费
	public String status;// 订货单当前状态
	public String motId;
	public String bdPeriod;// 业绩相关周期
	public String isRetreatOrder;// 是否为退货订单
	public String locked;// 订单锁状态：0：未被锁，1：被锁
	public String locked1;// 业务锁状态：0：未被锁，1：被锁
	public String locked2;// 物流锁状态：0：未被锁，1：被锁
	public String userSpCode;// 用户供应商编号
	public String phone;
	public String firstName;
	public String lastName;
	public String mobiletele;
	public String pickup;
	public String building;
	public String town;
	public String district;
	public String province;
	public String city;
	public String email;
	public String payMode;
	public String isPay;
	public String teamCode;
	public String remark;
	public String jjAmount;// 福利
	public String submitUserCode;// 提交订单人
	public String submitTime;// 提交订单时间
	public String submitStatus;// 提交确认状态
	public String consumerAmount;// 消费积分
	public String isSpecial;
	public String checkUserCode;
	public String checkDate;// 出货单审核日期
	public String checkTime;// 审核日期时间
	public String checkDateUserCode;
	public String isFree;// 是否为积分兑换商品
	public String transactionNumber;// 邮寄单号
	public String isShipping;
	public String resendSpNo;// 重发订单编号
	public String shippingCompany;// 配送公司
	public String configStatus;// 物流配货状态：0：等待配货,1:配货完成，2：配货不足，3：指令已下，4：配货中
	public String isShipments;// "是否为代为发货：1为代发货"
	public String productAmount;// 商品金额
	public String shippingDay;
	public String isMobile;// 是否为手机端生成
	public String discountPvAmt;// 优惠积分
	public String discountAmount;// 优惠金额(一级订单)
	public String payCode;// 0:没支付 1：支付完成
	public String shippingSpecial;// 订单货号设定
	public String payByCoin;// 可使用支付的制度币
	public String payByJj;// 可使用支付的福利
	public String companyPay;// 是否为公司付款
	public String productConfigAmount;//可配货的产品数量
	/**
	 * Fee rows, one MemberOrderFeeBean each, with the detail lines below. Both element types
	 * implement Serializable, as serializing this class requires of whatever list instances are
	 * stored here.
	 */
	public List<MemberOrderFeeBean> jpoMemberOrderFee;
	public List<MemberOrderListBean> jpoMemberOrderList;// 订单明细List
}

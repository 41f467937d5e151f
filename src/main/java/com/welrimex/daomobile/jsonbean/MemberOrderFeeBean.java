/*
 * Holds one order fee row as Serializable strings: detail type, fee type, amount and mofId.
 */
package com.welrimex.daomobile.jsonbean;

import java.io.Serializable;

public class MemberOrderFeeBean implements Serializable {
	public String detailType;// 明细类型:0：订金1：货款2：货物费用
	public String feeType;// 费用类型(币种)
	public String fee;// 费用
	public String mofId;// 订单一览

}

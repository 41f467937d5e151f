/*
 * Holds one withdrawal record as strings: amounts such as remittanceMoney and fee, several times
 * and dates, status fields and late-sending remarks; Serializable allows Java serialization of the
 * whole record.
 */
package com.welrimex.daomobile.jsonbean;

import java.io.Serializable;

public class WithdrawalRecordBean implements Serializable {
	 public String 		sendRemark;
	 public String 		createTime;
	 public String 		createNo;
	 public String 		id;
	 public String 		companyCode;
	 public String 		registerStatus;
	 public String 		operaterCode;
	 public String 		operaterTime;
	 public String 		remittanceMoney;
	 public String 		supplyTime;
	 public String 		reissueStatus;
	 public String 		remittanceBNum;
	 public String 		fee;
	 public String 		sendLateRemark;
	 public String 		sendLateCause;
	 public String 		sendDate;
}

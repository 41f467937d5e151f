/*
 * Holds one points journal entry as Serializable public strings. Compared with FundListBean it
 * lacks money, lastMoney, lastJournalId, companyCode and bankbookType, and it adds coin and appId.
 */
package com.welrimex.daomobile.jsonbean;

import java.io.Serializable;

/**
 * 积分清单
 * 
 */
public class IntergralListBean implements Serializable {

	public String createrName;
	public String dataType;
	public String createrCode;
	public String createTime;
	public String dealDate;
	public String notes;
	public String moneyType;
	public String userCode;
	public String journalId;
	public String remark;
	public String balance;
	public String serial;
	public String uniqueCode;
	public String dealType;
	public String coin;
	public String appId;

}

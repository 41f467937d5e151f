/*
 * Holds one account journal entry, with every value, amounts and dates included, kept as a string
 * exactly as received; Serializable allows Java serialization of the whole entry.
 */
package com.welrimex.daomobile.jsonbean;

import java.io.Serializable;

public class PassbookListBean implements Serializable {
	public String createrName;
	public String createrCode;
	public String lastJournalId;
	public String remark;
	public String notes;
	/**
	 * lastMoney, money and balance are text, so any arithmetic on them must parse them first.
	 */
	public String lastMoney;
	public String money;
	public String balance;
	public String companyCode;
	public String dealType;
	public String dealDate;
	public String journalId;
	public String createTime;
	public String userCode;
	public String dataType;
	public String moneyType;
	public String serial;
	public String uniqueCode;
}

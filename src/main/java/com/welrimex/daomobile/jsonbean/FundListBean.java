/*
 * Holds one fund journal entry as Serializable public strings, covering balances, money and type
 * codes, creator data, dates and journal ids.
 */
package com.welrimex.daomobile.jsonbean;

import java.io.Serializable;

/**
 * 资金清单
 * 
 */
public class FundListBean implements Serializable {
	public String balance;
	public String bankbookType;
	public String companyCode;
	public String createTime;
	public String createrCode;
	public String createrName;
	public String dataType;
	public String dealDate;
	public String dealType;
	public String journalId;
	public String lastJournalId;
	/**
	 * money, lastMoney and balance are all text, so any arithmetic on them needs parsing first.
	 */
	public String lastMoney;
	public String money;
	public String moneyType;
	public String notes;
	public String remark;
	public String serial;
	public String uniqueCode;
	public String userCode;
}

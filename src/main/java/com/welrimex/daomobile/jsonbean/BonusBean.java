/*
 * Holds one bonus record as public String fields with upper-case names and no accessors or logic.
 * Every value, including those named for money, dates or weeks, is text that its reader must
 * parse.
 */
package com.welrimex.daomobile.jsonbean;

/**
 * Unlike AnnounceBean it does not implement Serializable, so it cannot be put in an Intent or
 * Bundle as a Serializable extra.
 */
public class BonusBean {
	public String ROWNUM_;
	public String ID;
	public String PET_NAME;
	public String NAME;
	public String STATUS;
	public String BANK;
	public String BANKADDRESS;
	public String BANKCARD;
	public String BANKBOOK;
	public String COMPANY_CODE;
	public String EXIT_DATE;
	public String OPERATER_CODE;
	public String OPERATER_TIME;
	public String RECOMMEND_NO;
	public String USER_CODE;
	public String MEMBER_TYPE;
	public String LINK_NO;
	public String SEND_TRACE;
	public String SEND_MONEY;
	public String SEND_STATUS_DEV;
	public String SEND_USER_DEV;
	public String SEND_REMARK;
	public String SEND_LATE_CAUSE;
	public String SEND_LATE_REMARK;
	public String SEND_DATE;
	public String SUPPLY_TIME;
	public String SEND_DATE_DEV;
	public String REMITTANCE_MONEY;
	public String REMITTANCE_B_NUM;
	public String TOTAL_DEV;
	public String CURRENT_DEV;
	public String DEDUCTED_DEV;
	public String LEADER_DEV;
	public String LEADER_DEV_PV;
	public String W_MONTH;
	public String W_YEAR;
	public String W_WEEK;
	/**
	 * f_week and SEND_DATE_str break the upper-case pattern of the other fields. Keep each name
	 * exactly as spelled when reading or setting it.
	 */
	public String f_week;
	public String START_WEEK;
	public String VALID_WEEK;
	public String SEND_DATE_str;
	public String ACTIVE;
	public String CARD_TYPE;
	public String REISSUE_STATUS;
	public String FREEZE_STATUS;
	public String BEFORE_FREEZE_STATUS;
	public String REGISTER_STATUS;

}

/*
 * Describes one personal schedule entry whose coded fields are stored as numeric strings; each
 * getXxxStr helper turns a code into a Chinese display label. Each helper parses its argument with
 * Integer.parseInt, so a null or non-numeric argument throws NumberFormatException, while a number
 * with no case returns an empty string. The helpers use only their argument, not the instance's
 * fields.
 */
package com.welrimex.daomobile.jsonbean;

import java.io.Serializable;

public class PrivateSchedule implements Serializable {

	public String startTime;
	public String endTime;
	public String id;
	public String remark;
	public String remind;
	public String scheduleName;
	public String eventType;
	public String status;
	public String place;
	public String repeat;
	public String priority;
	public String linkmanId;
	public String loginUserNo;

	/**
	 * Only the login user number is set here; all other fields start as null until assigned.
	 */
	public PrivateSchedule(String loginUserNo) {
		super();
		this.loginUserNo = loginUserNo;
	}

	/**
	 * Codes 0 to 5 have labels; for example "2" gives 会议 and "6" gives an empty string.
	 */
	public String getEventTypeStr(String str) {
		int i = Integer.parseInt(str);
		String result = "";
		switch (i) {
		case 0:
			result = "电话";
			break;
		case 1:
			result = "Email";
			break;
		case 2:
			result = "会议";
			break;
		case 3:
			result = "拜访";
			break;
		case 4:
			result = "直邮";
			break;
		case 5:
			result = "短信";
			break;

		default:
			break;
		}

		return result;
	}

	/**
	 * Codes 0 to 4 have labels; "3" gives 已完成.
	 */
	public String getStatusStr(String str) {
		int i = Integer.parseInt(str);
		String result = "";
		switch (i) {
		case 0:
			result = "未开始";
			break;
		case 1:
			result = "处理中";
			break;
		case 2:
			result = "暂停";
			break;
		case 3:
			result = "已完成";
			break;
		case 4:
			result = "延期";
			break;

		default:
			break;
		}

		return result;
	}

	/**
	 * Only 0 and 1 have labels; any other number gives an empty string.
	 */
	public String getRemindStr(String str) {
		int i = Integer.parseInt(str);
		String result = "";
		switch (i) {
		case 0:
			result = "不提醒";
			break;
		case 1:
			result = "提醒";
			break;

		default:
			break;
		}

		return result;
	}

	/**
	 * Codes 0 to 3 have labels; "-1" falls to the default branch and returns an empty string.
	 */
	public String getRepeatStr(String str) {
		int i = Integer.parseInt(str);
		String result = "";
		switch (i) {
		case 0:
			result = "不重复";
			break;
		case 1:
			result = "一次";
			break;
		case 2:
			result = "每周";
			break;
		case 3:
			result = "每月";
			break;

		default:
			break;
		}

		return result;
	}

}

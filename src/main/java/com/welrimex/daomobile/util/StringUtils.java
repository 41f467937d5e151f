/*
 * Static helpers for string checks, decimal arithmetic on numeric strings, display labels for
 * server codes, date formatting and query-string building. The label methods share one pattern:
 * isEmpty guards the input, then a chain of exact equals tests picks the text. Every label method
 * except getOrderSource falls back to an empty string. The arithmetic methods parse through
 * BigDecimal, so the digits are used as written before any conversion to double.
 */
package com.welrimex.daomobile.util;

import android.annotation.SuppressLint;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.MathContext;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串处理器
 */
public class StringUtils {
	/**
	 * 是否为空
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isEmpty(String str) {
		// Besides null and "", the four-letter text "null" also counts as empty.
		return (null == str) || (0 == str.length()) || str.equals("null");
	}

	/**
	 * 字符串是否相等
	 * 
	 * @param str1
	 * @param str2
	 * @return
	 */
	public static boolean equals(String str1, String str2) {
		return str1 == null ? str2 == null : str1.equals(str2);
	}

	/**
	 * 格式化百分比数据
	 * 
	 * @param dValue
	 * @return
	 */
	public static String formatPrecent(double dValue) {
		// The percent format multiplies by 100, so 0.1234 becomes 12.34% and 0.5 becomes 50.00%,
		// with the sign placed as the default locale puts it.
		NumberFormat percentFormat = NumberFormat.getPercentInstance();
		percentFormat.setMaximumFractionDigits(2); // 设置保留位数
		percentFormat.setMinimumFractionDigits(2); // 设置保留位数
		return percentFormat.format(dValue);
	}

	/**
	 * @param v1
	 * @param v2
	 * @return
	 */
	public static String saddString(String v1, String v2) {
		// Both strings must be plain decimals or NumberFormatException is thrown. The sum keeps
		// the larger scale, so "1.10" plus "2.2" gives "3.30".
		BigDecimal b1 = new BigDecimal(v1);
		BigDecimal b2 = new BigDecimal(v2);
		return b1.add(b2).toString();
	}

	/**
	 * @param v1
	 * @return
	 */
	public static double saddDouble(String v1) {
		BigDecimal b1 = new BigDecimal(v1);
		return b1.doubleValue();
	}

	/**
	 * 提供（相对）精确的除法运算。
	 * 
	 * @param v1
	 *            被除数
	 * @param v2
	 *            除数
	 * @return 两个参数的商
	 */
	public static double div(String v1, String v2) {
		BigDecimal b1 = new BigDecimal(v1);
		BigDecimal b2 = new BigDecimal(v2);
		// DECIMAL64 rounds to 16 significant digits, so "1" divided by "3" gives
		// 0.3333333333333333 instead of throwing on a non-terminating result. A zero divisor still
		// throws ArithmeticException.
		return b1.divide(b2, MathContext.DECIMAL64).doubleValue();
	}

	/**
	 * 提供（相对）精确的乘法运算
	 * 
	 * @param v1
	 *            被乘数
	 * @param v2
	 *            乘数
	 * @return 两个参数的积
	 */
	public static double mul(String v1, String v2) {
		BigDecimal b1 = new BigDecimal(v1);
		BigDecimal b2 = new BigDecimal(v2);
		return b1.multiply(b2).doubleValue();
	}

	/**
	 * Two null arrays count as equal and one null array does not. Elements are compared in order,
	 * and a null element in s1 throws NullPointerException.
	 */
	public static boolean isArrayEqual(String[] s1, String[] s2) {
		boolean out = true;
		if (s1 == null && s2 == null) {
			out = true;
		} else if ((s1 == null && s2 != null) || (s1 != null && s2 == null)) {
			out = false;
		} else if (s1.length != s2.length) {
			out = false;
		} else {
			for (int i = 0; i < s1.length; i++) {
				if (!s1[i].equals(s2[i])) {
					out = false;
					break;
				}
			}
		}

		return out;
	}

	public static String[] toArray(String str, String splitBy) {
		// Drops the first and last character, so "[a,b]" split by "," gives {"a","b"}. str must be
		// at least two characters long, and splitBy is a regular expression.
		String tempString = str.substring(1, str.length() - 1);
		return tempString.split(splitBy);
	}

	@SuppressLint("SimpleDateFormat")
	public static String getSimpleDate(String tempDate, boolean showHours) {
		String date = "";
		if (!isEmpty(tempDate)) {
			SimpleDateFormat sdf;
			if (showHours) {
				sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			} else {
				sdf = new SimpleDateFormat("yyyy-MM-dd");
			}
			// tempDate must be epoch milliseconds written in decimal digits. For example, "0"
			// gives 1970-01-01 in UTC, and the output follows the device's default time zone.
			long temp = Long.valueOf(tempDate);
			date = sdf.format(new Date(temp));
		}
		return date;
	}

	public static String getOrderType(String type) {
		String result = "";
		if (!isEmpty(type)) {
			// Codes must match exactly; an unknown code such as "7" gives an empty label.
			if (type.equals("4")) {
				result = "会员重销单";
			} else if (type.equals("5")) {
				result = "会员辅销单";
			} else if (type.equals("1")) {
				result = "会员首购单";
			} else if (type.equals("2")) {
				result = "会员升级单";
			} else if (type.equals("3")) {
				result = "会员续约单";
			} else if (type.equals("6")) {
				result = "店铺首购单";
			} else if (type.equals("8")) {
				result = "店铺返单";
			} else if (type.equals("9")) {
				result = "店铺重销单";
			} else if (type.equals("11")) {
				result = "二级店铺首购单";
			} else if (type.equals("12")) {
				result = "二级店铺升级单";
			} else if (type.equals("14")) {
				result = "二级店铺重消单";
			} else if (type.equals("15")) {
				result = "AUTOSHIP";
			} else if (type.equals("21")) {
				result = "梦想馆首单";
			} else if (type.equals("24")) {
				result = "梦想馆重消单";

			}
		}
		return result;
	}

	public static String getStatus(String status) {
		String result = "";
		if (!isEmpty(status)) {
			if (status.equals("1")) {
				result = "待审核";
			} else if (status.equals("2")) {
				result = "已审核";
			} else if (status.equals("3")) {
				result = "取消";
			}
		}
		return result;
	}

	public static String getCourierType(String type) {
		String result = "";
		if (!isEmpty(type)) {
			if (type.equals("DTW")) {
				result = "大田物流";
			} else if (type.equals("ZJS")) {
				result = "宅急送";
			} else if (type.equals("ZTWl")) {
				result = "中铁物流";
			} else if (type.equals("GT")) {
				result = "国通物流";
			} else if (type.equals("BZ")) {
				result = "倍智物流";
			} else if (type.equals("TXJ")) {
				result = "统新捷物流";
			} else if (type.equals("YD")) {
				result = "韵达快递";
			} else if (type.equals("ZTO")) {
				result = "中通物流";
			} else if (type.equals("EMS")) {
				result = "EMS";
			} else if (type.equals("SHUNFENG")) {
				result = "顺风物流";
			} else if (type.equals("SHENTONG")) {
				result = "申通快递";
			} else if (type.equals("HUITONG")) {
				result = "汇通快递";
			} else if (type.equals("DEBANG")) {
				result = "德邦物流";
			} else if (type.equals("YUANTONG")) {
				result = "圆通快递";
			} else if (type.equals("BAISHI")) {
				result = "百世物流";
			} else if (type.equals("BSHT")) {
				result = "百世汇通";
			}
		}
		return result;
	}

	public static String reflectReqStr(Object obj) {

		String str = "";

		if (obj != null) {
			try {
				// Only fields declared by the object's own class are read, not inherited ones, and
				// their order is whatever getDeclaredFields returns, which Java does not fix.
				Field[] fields = obj.getClass().getDeclaredFields();
				for (Field field : fields) {
					// Only String and int fields are emitted, each as "&name=value", so the result
					// begins with "&". For example, a String field q = "a b" declared before an
					// int field page = 2 gives "&q=a+b&page=2".
					if (field.getType().getName()
							.equals(String.class.getName())) {
						// A null String still emits its name, with an empty value.
						if (field.get(obj) == null) {
							str = str + "&" + field.getName() + "=";
						} else {
							str = str + "&" + field.getName() + "="
									+ URLEncoder.encode((String) field.get(obj), "UTF-8");
						}
					} else if (field.getType().getName().equals("int")) {
						str = str + "&" + field.getName() + "="
								+ field.get(obj);
					}
				}
			} catch (Exception e) {
				// An exception stops the loop, and the pairs built so far are returned.
				e.printStackTrace();
			}
		}
		return str;
	}

	public static boolean isPostCode(String value) {
		// The pattern is anchored at both ends, so exactly six digits pass; a null value throws.
		String regex = "^[0-9]{6}$";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(value);
		return m.find();
	}

	public static boolean isMobile(String value) {
		String regex = "^[1][3,4,5,8][0-9]{9}$";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(value);
		return m.find();
	}

	// 大陆地区身份证号（18位或15位）
	public static boolean isPaperNumber(String value) {
		// The 18-character form may end in a digit or X, and the 15-digit form is tried only when
		// that first form fails to match.
		String regex = "([0-9]{17}([0-9]|X))|([0-9]{15})";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(value);
		return m.find();
	}

	public static String getMemberLevel(String type) {
		String result = "";
		if (!isEmpty(type)) {
			if (type.equals("70")) {
				result = "优惠顾客";
			} else if (type.equals("350")) {
				result = "金级";
			} else if (type.equals("700")) {
				result = "白金";
			} else if (type.equals("1400")) {
				result = "钻石";
			} else if (type.equals("2750")) {
				result = "VIP";
			}
		}
		return result;
	}

	public static String getOrderSource(String str) {
		String result;
		// Unlike the other label methods, empty input gives "--", and an unknown code gets a fixed
		// fallback label instead of an empty string.
		if (isEmpty(str)) {
			result = "--";
		} else {
			if (str.equals("1")) {
				result = "手机";
			} else if (str.equals("0")) {
				result = "网页";
			} else {
				result = "其他";
			}
		}
		return result;
	}

}

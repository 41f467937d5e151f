/*
 * Holds the fixed merchant identifiers, the asset name of the signing key and the test server
 * endpoint used by MainActivity's requests.
 */
package com.dortetor.demo;

public class MerchantConfig {
	public static final String MEMBERCODE = "YOUR_MEMBER_CODE"; // 会员编号
	public static final String MERCHANTID = "YOUR_MERCHANT_ID"; // 商户号（快钱分配）
	public static final String PRIVATE_KEY_PATH = "81231005969000590.pem"; // 私钥存放路径
	public static final String MERCHANTNAME = "示例商户集团"; // 商户名称
	// 测试环境快钱的接入地址
	public static final String URL_TEST_SERVER = "https://mobile.99bill.com:443/payment";
}

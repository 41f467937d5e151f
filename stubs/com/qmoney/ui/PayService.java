// Stand-in for the payment SDK's billing service: no payment is made, every order answers unpaid.
package com.qmoney.ui;

import android.content.Intent;
import android.widget.Toast;

import com.qmoney.third.OrderInfo;
import com.qmoney.third.PayRequest;

public class PayService {
	/** payResult handed back: "0" 交易取消, "1" 成功, "2" 失败; only a test sets another. */
	public static String result = "2";

	public static void pay(PayRequest request) {
		Intent intent = new Intent().setClassName(request.activity, request.callbackClass);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("orderId", request.orderInfo.getOrderId());
		intent.putExtra("payResult", result);
		request.activity.startActivity(intent);
	}

	public static void getBindedCardsList(PayRequest request) {
		Toast.makeText(request.activity, "没有绑定的银行卡", Toast.LENGTH_SHORT).show();
	}

	public static String generateOrderSignSrc(OrderInfo o) {
		return join("orderId", o.getOrderId(), "amt", o.getAmt(), "merchantName", o.getMerchantName(),
				"productName", o.getProductName(), "unitPrice", o.getUnitPrice(), "total", o.getTotal(),
				"merchantOrderTime", o.getMerchantOrderTime());
	}

	public static String generateCardQuerySignSrc(String memberCode, String merchantId, String partnerUserId) {
		return join("memberCode", memberCode, "merchantId", merchantId, "partnerUserId", partnerUserId);
	}

	private static String join(String... pairs) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < pairs.length; i += 2) {
			if (pairs[i + 1] != null && pairs[i + 1].length() > 0) {
				sb.append(sb.length() > 0 ? "&" : "").append(pairs[i]).append('=').append(pairs[i + 1]);
			}
		}
		return sb.toString();
	}
}

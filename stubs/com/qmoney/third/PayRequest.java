// Stand-in for the payment SDK's request: keeps the calling activity, the callback class and the order.
package com.qmoney.third;

import android.app.Activity;
import android.view.View;

public class PayRequest {
	public final Activity activity;
	public final String callbackClass;
	public final OrderInfo orderInfo;

	public PayRequest(Activity activity, Class<? extends Activity> payTypeActivity, View payButton,
			String callbackPackage, String callbackClass, String memberCode, String merchantId,
			String partnerUserId, String s1, String s2, String s3, String s4, String s5, OrderInfo orderInfo) {
		this.activity = activity;
		this.callbackClass = callbackClass;
		this.orderInfo = orderInfo;
	}
}

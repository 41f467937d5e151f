// Stand-in for the payment SDK's shared fields: the current order and bound card.
package com.qmoney.tools;

import com.qmoney.base.MemCardInfo;
import com.qmoney.third.OrderInfo;

public class FusionField {
	public static OrderInfo orderInfo;
	public static MemCardInfo memCardInfo;
}

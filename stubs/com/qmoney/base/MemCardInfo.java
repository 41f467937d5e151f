// Stand-in for the payment SDK's bound-card info.
package com.qmoney.base;

public class MemCardInfo {
	private String cardName;

	public void setCardName(String cardName) { this.cardName = cardName; }
}

// Stand-in for the payment SDK's order: holds the fields the app sets.
package com.qmoney.third;

public class OrderInfo {
	private String orderId, amt, merchantName, productName, unitPrice, total, merchantOrderTime, orderSign, querySign;

	public void setOrderId(String orderId) { this.orderId = orderId; }
	public void setAmt(String amt) { this.amt = amt; }
	public void setMerchantName(String merchantName) { this.merchantName = merchantName; }
	public void setProductName(String productName) { this.productName = productName; }
	public void setUnitPrice(String unitPrice) { this.unitPrice = unitPrice; }
	public void setTotal(String total) { this.total = total; }
	public void setMerchantOrderTime(String merchantOrderTime) { this.merchantOrderTime = merchantOrderTime; }
	public void setOrderSign(String orderSign) { this.orderSign = orderSign; }
	public void setQuerySign(String querySign) { this.querySign = querySign; }

	public String getOrderId() { return orderId; }
	public String getAmt() { return amt; }
	public String getMerchantName() { return merchantName; }
	public String getProductName() { return productName; }
	public String getUnitPrice() { return unitPrice; }
	public String getTotal() { return total; }
	public String getMerchantOrderTime() { return merchantOrderTime; }
}

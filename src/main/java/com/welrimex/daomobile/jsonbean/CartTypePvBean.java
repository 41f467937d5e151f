/*
 * Holds a cart type, its value and an order PV as strings, with plain getters and setters and a
 * toString that prints all three.
 */
package com.welrimex.daomobile.jsonbean;

/**
 * The fields are public too, so callers may skip the accessors. Both paths read and write the same
 * three fields.
 */
public class CartTypePvBean {
	public String cartType;
	public String cartValue;
	public String orderPv;
	public String getCartType() {
		return cartType;
	}
	public void setCartType(String cartType) {
		this.cartType = cartType;
	}
	public String getCartValue() {
		return cartValue;
	}
	public void setCartValue(String cartValue) {
		this.cartValue = cartValue;
	}
	public String getOrderPv() {
		return orderPv;
	}
	public void setOrderPv(String orderPv) {
		this.orderPv = orderPv;
	}
	@Override
	public String toString() {
		return "CartTypePvBean [cartType=" + cartType + ", cartValue="
				+ cartValue + ", orderPv=" + orderPv + "]";
	}
	
}

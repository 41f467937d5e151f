/*
 * Holds one shopping-cart order as Serializable public fields, with its product lines in
 * cartProduct as CartProductBean items.
 */
package com.welrimex.daomobile.jsonbean;

import java.io.Serializable;
import java.util.List;

public class CartOrderBean implements Serializable {

	public String scId;
    public String companyCode;
    public String orderType;
    public String teamType;
    public String isShipments;
    public String isCheck;//是否选中(0不选,1选中)
    public String isMobile;
    public List<CartProductBean> cartProduct;
	
}

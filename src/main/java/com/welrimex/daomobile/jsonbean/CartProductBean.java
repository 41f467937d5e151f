/*
 * Holds one cart line, with its product identity, price, pv and qty as Strings plus its
 * CartProductImageBean list. Like its parent CartOrderBean, it is Serializable.
 */
package com.welrimex.daomobile.jsonbean;

import java.io.Serializable;
import java.util.List;

public class CartProductBean implements Serializable {
	
	public String sclId;
    public String scId;
    public String uniNo;
    public String productNo;
    public String productName;
    public String productDesc;
    public String pttId;
    public String orderType;
    public String price;
    public String pv;
    public String productStatus;
    public String qty;
    public List<CartProductImageBean> imageList;

}

/*
 * Describes one product sale image: its link, type, status, id and display order as strings.
 */
package com.welrimex.daomobile.jsonbean;

import java.io.Serializable;

public class ProductSaleImageListBean implements Serializable {
	public String imageLink;
	public String status;
	public String imageType;
	public String imageId;
	public String imageOrder;
}

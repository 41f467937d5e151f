/*
 * Holds a product's sale listing: pricing, dimensions, sale window, flags and descriptions as
 * strings, the underlying ProductBean, and two image lists. jpmProductSaleImages uses the
 * field-less ProductSaleImagesBean, so image details come only from jpmProductSaleImageList.
 */
package com.welrimex.daomobile.jsonbean;

import java.io.Serializable;
import java.util.List;

public class ProductSaleNewBean implements Serializable {
	public String volume;
	public List<ProductSaleImagesBean> jpmProductSaleImages;
	public String width;
	public String productName;
	public String sortFlag;
	public String productSpecification;
	public String confirm;
	public String briefIntroduction;
	public String companyCode;
	public String shipStrategy;
	public String isHidden;
	public String productNo;
	public String status;
	public String storageCordon;
	public String whoPrice;
	public String weight;
	public String endOnSale;
	public String startOnSale;
	public String length;
	public String changeabledFlag;
	public String uniNo;
	public String hotFlag;
	public ProductBean jpmProduct;
	public String remark;
	public String healthKnowledge;
	public List<ProductSaleImageListBean> jpmProductSaleImageList;
	public String height;
	public String discountPrice;
	public String productDesc;
}

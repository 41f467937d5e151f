package com.welrimex.daomobile.jsonbean;

/**
 * Has no fields or methods; it only gives jpmProductSaleImages an element type.
 */
public class ProductSaleImagesBean {
}

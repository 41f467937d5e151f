/*
 * Declares no fields, so each jpmProductSaleImages entry carries no data.
 */
package com.welrimex.daomobile.jsonbean;

import java.io.Serializable;

public class ProductSaleImagesBean implements Serializable {
}

/*
 * Holds one product image's id, status, link and type as Serializable text fields.
 */
package com.welrimex.daomobile.jsonbean;

import java.io.Serializable;

public class CartProductImageBean implements Serializable {
	
    public String imageId;
    
    public String status;
    
    public String imageLink;
    
    public String imageType;
}

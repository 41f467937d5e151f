package com.welrimex.daomobile.jsonbean;

/**
 * All four fields are strings. imageLink is stored exactly as given.
 */
public class CartProductImageBean {
	
    public String imageId;
    
    public String status;
    
    public String imageLink;
    
    public String imageType;
}

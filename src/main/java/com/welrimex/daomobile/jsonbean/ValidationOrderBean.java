/*
 * Holds an order validation result: a list of success strings, and the raw failure text that
 * getFailedMessage splits into two display parts.
 */
package com.welrimex.daomobile.jsonbean;

import java.util.List;

public class ValidationOrderBean {
	public List<String> success ;
	public String failed ;
	
	public void setFailedMessage(String  failedMessage){
		this.failed = failedMessage;
	}
	public String[] getFailedMessage(){
		String[] resultStrings=new String[2];
		// Empty list case: {"A12":[]} loses {" and is cut at the next quote, giving "A12" plus the
		// busy-network text; a null failed throws NullPointerException.
		if(failed.endsWith("\":[]}")){
			String trimmed=failed.replace("{\"", "");
			resultStrings[0] = trimmed.substring(0,trimmed.indexOf("\""));
			resultStrings[1]="服务器网络繁忙，请稍后重试！";
		}else{
			// Trace: {"A12":["x","y"]} becomes A12,x,y and splits at the first comma into "A12"
			// and "x,y"; text with no comma goes whole into the first part.
			String joined=failed.replace("{\"", "").replace("\":[\"", ",").replace("\"]}", "").replace("\",\"", ",");
			if(joined.contains(",")){
				resultStrings[0] = joined.substring(0,joined.indexOf(","));
				resultStrings[1]= joined.substring(joined.indexOf(",")+1,joined.length());
			}else{
				resultStrings[0]=joined;
				resultStrings[1]="未知错误，请稍后重试！";
			}
		}
		return resultStrings;
	}
}

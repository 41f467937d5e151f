package com.welrimex.daomobile.jsonbean;

import java.util.List;

public class ValidationOrderBean {
	public List<String> success ;
	public String failed ;
	
	public void setFailedMessage(String  failedMessage){
		this.failed = failedMessage;
	}
	/**
	 * Splits failed into [key, message]. For example, {"A":["x","y"]} becomes A,x,y, giving ["A",
	 * "x,y"]. A null failed throws NullPointerException.
	 */
	public String[] getFailedMessage(){
		String[] resultStrings=new String[2];
		String failedStr=failed;
		// An empty list, such as {"A":[]}, gives ["A"] plus the fixed busy message.
		if(failedStr.endsWith("\":[]}")){
			String tempstr1=failedStr.replace("{\"", "");
			resultStrings[0] = tempstr1.substring(0,tempstr1.indexOf("\""));
			resultStrings[1]="服务器网络繁忙，请稍后重试！";
		}else{
			String tempstr4=failedStr.replace("{\"", "").replace("\":[\"", ",").replace("\"]}", "").replace("\",\"", ",");
			// With no comma left, the whole string is the key and the message falls back to the
			// unknown-error text.
			if(tempstr4.contains(",")){
				resultStrings[0] = tempstr4.substring(0,tempstr4.indexOf(","));
				resultStrings[1]= tempstr4.substring(tempstr4.indexOf(",")+1,tempstr4.length());
			}else{
				resultStrings[0]=tempstr4;
				resultStrings[1]="未知错误，请稍后重试！";
			}
		}
		return resultStrings;
	}
}

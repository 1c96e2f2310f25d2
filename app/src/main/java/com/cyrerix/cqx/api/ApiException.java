/*
 * Checked exception carrying an integer error code beside its message; two shared instances stand
 * for network (-1) and protocol parse (-2) failures.
 */
package com.cyrerix.cqx.api;

public class ApiException extends Exception {

	/**
	 * 网络不可达
	 */
	public static final ApiException EXCEPTION_NETWORK = new ApiException("网络不可达", -1);
	/**
	 * 请求协议解析错误
	 */
	public static final ApiException EXCEPTION_API	= new ApiException("协议解析错", -2);
	
	private int errorCode;
	
	public ApiException(String detailMessge, int errorCode){
		super(detailMessge);
		this.errorCode = errorCode;
	}
	
	/**
	 * 构造异常
	 * @param errorCode 错误代码
	 */
	public ApiException(int errorCode){
		// The message is the code as text, so new ApiException(404) gives the message "404".
		super(String.valueOf(errorCode));
		this.errorCode = errorCode;
	}

	/**
	 * 获取错误代码
	 * @return 错误代码
	 */
	public int getErrorCode(){
		return errorCode;
	}
	
	/**
	 * 设置错误代码
	 * @param errorCode 错误代码
	 */
	public void setErrorCode(int errorCode){
		this.errorCode = errorCode;
	}

}

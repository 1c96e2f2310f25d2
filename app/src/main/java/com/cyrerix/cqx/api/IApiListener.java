package com.cyrerix.cqx.api;

import java.util.Map;

/**
 * obj is an untyped Object, and its real type depends on the request.
 */
public interface IApiListener {

	/**
	 * 请求返回回调
	 * @param caller 请求
	 * @param obj 数据
	 */
	void onSuccess(Map caller, Object obj);
	
	/**
	 * 请求异常回调
	 * @param caller 请求
	 * @param e 异常
	 */
	void onFail(Map caller,ApiException e);
	
}

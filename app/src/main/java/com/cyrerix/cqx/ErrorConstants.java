/*
 * Turns an error code into tip text: -1, -2 and -3 have fixed texts, and any other code is quoted.
 */
package com.cyrerix.cqx;

/**
 * 错误代码对应的提示文字
 */
public class ErrorConstants {

	public static String getErrorTips(int errorCode) {
		switch (errorCode) {
		case -1:
			return "网络不可达，请检查网络连接";
		case -2:
			return "协议解析错误";
		case -3:
			return "操作出错";
		default:
			return "服务器返回错误，错误码：" + errorCode;
		}
	}
}

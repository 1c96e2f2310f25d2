package com.cyrerix.cqx.api;

import org.json.JSONObject;

public class ApiParser {
	
	/**
	 * 解析返回状态
	 * @param json json数据
	 * @return 服务器状态
	 */
	public static int parseStatus(JSONObject json) {
		// A missing or non-integer status reads as 0.
		return JsonParser.getInt(json, "status");
	}

}

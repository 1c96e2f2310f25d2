/*
 * Holds one fault code and its description, and is Serializable; the description is handed out
 * ready for HTML display.
 */
package com.cyrerix.cqx.pojo;

import java.io.Serializable;

/**
 * 故障码bean类
 *
 */
public class ErrorCode implements Serializable{

	//故障码,故障内容
	private String code;
	private String content;
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getContent() {
		// Null text comes back as null; otherwise each CRLF pair becomes <br />, so "a\r\nb"
		// returns "a<br />b".
		if(content != null)
			return content.replaceAll("\r\n", "<br />");
		else
			return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	@Override
	public String toString() {
		String result = new StringBuilder().append(getCode()).append("\n")
				.append(getContent()).toString();
		return result;
	}
	
	
}

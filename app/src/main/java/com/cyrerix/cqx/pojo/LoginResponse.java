/*
 * Holds the two fields of a login reply, an integer permission level and the user token, with
 * plain getters and setters.
 */
package com.cyrerix.cqx.pojo;

/**
 * Description:登录响应数据
 *
 */
public class LoginResponse {

	// 权限等级
	private int grades;
	// 用户唯一标识token
	private String token;

	public int getGrades() {
		return grades;
	}

	public void setGrades(int grades) {
		this.grades = grades;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

}

/*
 * Holds a user's name, map position and inviter name in plain mutable fields with getters and
 * setters; nothing here checks them, so any of them may be null.
 */
package com.cyrerix.cqx.ui.activity;

import com.baidu.mapapi.map.LocationData;

/**
 * 推送消息中的用户信息：名字、位置和邀请人
 */
public class UserInfo {

	private String name;
	private LocationData data;
	private String inviterName;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public LocationData getData() {
		return data;
	}

	public void setData(LocationData data) {
		this.data = data;
	}

	public String getInviterName() {
		return inviterName;
	}

	public void setInviterName(String inviterName) {
		this.inviterName = inviterName;
	}
}

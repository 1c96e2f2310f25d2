/*
 * Holds one news image's URL, width, height and an integer type, each with a getter and setter;
 * the int fields are 0 until set.
 */
package com.cyrerix.cqx.pojo;

import java.io.Serializable;

/**
 * 新闻图片 
 *
 */
public class NewsImg implements Serializable {
	
    private String url;
    private int width;
    private int height;
    private int type;
    
	public String getImgUrl() {
		return url;
	}
	public void setImgUrl(String url) {
		this.url = url;
	}
	public int getImgHeight() {
		return height;
	}
	public void setImgHeight(int height) {
		this.height = height;
	}
	public int getImgWidth() {
		return width;
	}
	public void setImgWidth(int width) {
		this.width = width;
	}
	public int getImgType() {
		return type;
	}
	public void setImgType(int type) {
		this.type = type;
	}
    
}

/*
 * Holds one block of a news article: its text, an image URL and a sizes string. The accessors for
 * content and imgurl carry News-prefixed names that differ from the fields.
 */
package com.cyrerix.cqx.pojo;

import java.io.Serializable;

public class NewsBody implements Serializable {

	//新闻内容,新闻图片
	private String content;
	private String imgurl;
	private String sizes;
	public String getSizes() {
		return sizes;
	}
	public void setSizes(String sizes) {
		this.sizes = sizes;
	}
	public String getNewsContent() {
		return content;
	}
	public void setNewsContent(String content) {
		this.content = content;
	}
	public String getNewsImgurl() {
		return imgurl;
	}
	public void setNewsImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
	
	
}

/*
 * Holds one news list entry: its id, title, introduction, image URL and publish time. The getters
 * and setters have names that differ from the fields, such as getPublishTime for time.
 */
package com.cyrerix.cqx.pojo;

import java.io.Serializable;

/**
 * 新闻列表（包括标题、简介、图片、时间）
 *
 */
public class NewsList implements Serializable{
	
	private int newsId;
	private String title;
	private String intro;
	private String imgUrl;
	private String time;
	
	public int getNewsId() {
		return newsId;
	}
	public void setNewsId(int newsid) {
		this.newsId = newsid;
	}
	public String getNewsTitle() {
		return title;
	}
	public void setNewsTitle(String title) {
		this.title = title;
	}
	public String getNewsIntro() {
		return intro;
	}
	public void setNewsIntro(String intro) {
		this.intro = intro;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getPublishTime() {
		return time;
	}
	public void setPublishTime(String time) {
		this.time = time;
	}
	
}

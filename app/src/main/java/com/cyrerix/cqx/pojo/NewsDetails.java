/*
 * Holds a news article's title, introduction, publish time and its list of NewsBody blocks, and is
 * Serializable.
 */
package com.cyrerix.cqx.pojo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 新闻详情（包括标题、简介、时间）
 *
 */
public class NewsDetails implements Serializable {

	private String title;
	private String intro;
	private String publisht_at;
	/**
	 * Starts as an empty list, so getNewsBody returns null only after setNewsBody is given null.
	 */
	private List<NewsBody> newsbody = new ArrayList<NewsBody>();
	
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
	public String getNewsTime() {
		return publisht_at;
	}
	public void setNewsTime(String publisht_at) {
		this.publisht_at = publisht_at;
	}
	public List<NewsBody> getNewsBody() {
		return newsbody;
	}
	public void setNewsBody(List<NewsBody> newsbody) {
		this.newsbody = newsbody;
	}
	
}

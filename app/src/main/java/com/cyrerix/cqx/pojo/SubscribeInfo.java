/*
 * Serializable holder of two strings, bookAt and content, read and written through plain accessors
 * that do no checking, so either stays null until set.
 */
package com.cyrerix.cqx.pojo;

import java.io.Serializable;

/**
 * 预约信息
 */
public class SubscribeInfo implements Serializable {

    private String bookAt;
    private String content;

    public String getBookAt() {
        return bookAt;
    }

    public void setBookAt(String bookAt) {
        this.bookAt = bookAt;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

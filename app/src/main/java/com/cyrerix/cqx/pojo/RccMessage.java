/*
 * One vehicle message with id, title, content, send time, signature, added and type fields, plus a
 * read flag. It implements Serializable, so it can go through Java serialization, for instance
 * inside a Bundle.
 */
package com.cyrerix.cqx.pojo;

import java.io.Serializable;

/**
 * 车辆消息
 */
public class RccMessage implements Serializable {

    /**
     * The table that DBOpenHelper creates has matching msgid, title, content, added and readed
     * columns. readed is an integer there, so storing this boolean needs a conversion.
     */
    private int msgid;
    private String title;
    private String content;
    private String sentAt;
    private String signature;
    private String added;
    private int type;
    private boolean readed;

    public int getMsgid() {
        return msgid;
    }

    public void setMsgid(int msgid) {
        this.msgid = msgid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSentAt() {
        return sentAt;
    }

    public void setSentAt(String sentAt) {
        this.sentAt = sentAt;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getAdded() {
        return added;
    }

    public void setAdded(String added) {
        this.added = added;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isReaded() {
        return readed;
    }

    public void setReaded(boolean readed) {
        this.readed = readed;
    }
}

/*
 * Pairs a fault code with its text, both kept as strings and set through plain setters without
 * checks.
 */
package com.cyrerix.cqx.pojo;

/**
 * 故障码及其内容
 */
public class ErrInfo {

    private String code;
    private String content;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

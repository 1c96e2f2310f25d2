/*
 * One traffic violation record: time, area, act and code as strings, plus int fen and money, all
 * set without checks.
 */
package com.cyrerix.cqx.pojo;

/**
 * 违章记录
 */
public class Rules {

    /**
     * time is stored as text, so ordering records by it is textual unless the reader parses it.
     */
    private String time;
    private String area;
    private String act;
    private String code;
    /**
     * fen and money are ints and read 0 when unset.
     */
    private int fen;
    private int money;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAct() {
        return act;
    }

    public void setAct(String act) {
        this.act = act;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getFen() {
        return fen;
    }

    public void setFen(int fen) {
        this.fen = fen;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }
}

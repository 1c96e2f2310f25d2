/*
 * Holds a store name and two phone numbers as Strings, each null until set.
 */
package com.cyrerix.cqx.pojo;

/**
 * 4S店（名称、救援电话、服务电话）
 */
public class CarServiceStore {

    private String name;
    /**
     * The phone numbers are Strings, so leading zeros, spaces and dashes are kept as given.
     */
    private String telHelp;
    private String telService;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTelHelp() {
        return telHelp;
    }

    public void setTelHelp(String telHelp) {
        this.telHelp = telHelp;
    }

    public String getTelService() {
        return telService;
    }

    public void setTelService(String telService) {
        this.telService = telService;
    }
}

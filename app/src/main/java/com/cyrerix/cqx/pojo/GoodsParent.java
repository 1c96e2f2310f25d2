/*
 * First-level category that owns its list of GoodsChild entries, along with id, parentId, name and
 * an icon URL string.
 */
package com.cyrerix.cqx.pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品一级分类及其二级分类
 */
public class GoodsParent {

    private int id;
    private int parentId;
    private String name;
    private String iconUrl;
    /**
     * Created empty and, with no setter, never replaced. Callers add children to the list that
     * getChildList returns, which is this same instance, so getChildList never returns null.
     */
    private List<GoodsChild> childList = new ArrayList<GoodsChild>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public List<GoodsChild> getChildList() {
        return childList;
    }
}

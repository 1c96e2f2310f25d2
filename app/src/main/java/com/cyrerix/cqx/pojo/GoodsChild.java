/*
 * Second-level category entry with its own id, a childId and a display name. It holds no reference
 * back to a GoodsParent.
 */
package com.cyrerix.cqx.pojo;

/**
 * 商品二级分类
 */
public class GoodsChild {

    private int id;
    private int childId;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getChildId() {
        return childId;
    }

    public void setChildId(int childId) {
        this.childId = childId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

package com.welmenix.finance.views.adapter;

import java.io.Serializable;

/**
 * Group row of the category tree: one consumption type with its share and total.
 */
public class AllTypeDetailModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Drawable resource id. */
    private int imageId;
    private String title;
    /** Share text such as "25.00%". */
    private String weight;
    /** Total as text; TreeViewAdapter parses it with Float.parseFloat. */
    private String money;

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}

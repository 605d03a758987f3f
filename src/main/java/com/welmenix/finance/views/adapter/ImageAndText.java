package com.welmenix.finance.views.adapter;

import java.io.Serializable;

/**
 * An image and a text for one list row (consumption types, financial tools).
 */
public class ImageAndText implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Drawable resource id as decimal text. */
    private String imageId;
    private String text;
    /** Consumption-type or tool id. */
    private int type;
    /** Drawable name, e.g. "consumption12". */
    private String imageName;

    public ImageAndText(String imageId, String text) {
        this.imageId = imageId;
        this.text = text;
    }

    public String getImageId() {
        return imageId;
    }

    public String getText() {
        return text;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }
}

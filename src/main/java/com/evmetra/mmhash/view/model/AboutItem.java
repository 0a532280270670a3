package com.evmetra.mmhash.view.model;

/**
 * One row of the About screen: a drawable resource id and its label.
 */
public class AboutItem {

    private int imageId;
    private String name;

    public AboutItem(int imageId, String name) {
        this.imageId = imageId;
        this.name = name;
    }

    public int getImageId() {
        return imageId;
    }

    public String getName() {
        return name;
    }
}

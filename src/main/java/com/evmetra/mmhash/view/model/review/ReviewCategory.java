/*
 * A review category that is read through getters: an id, Eng and Myan names, and a list of image
 * strings.
 */
package com.evmetra.mmhash.view.model.review;

import java.util.List;

/**
 * A review category.
 */
public class ReviewCategory {

    private String id;
    private String nameEng;
    private String nameMyan;
    private List<String> image;

    public String getId() {
        return id;
    }

    public String getNameEng() {
        return nameEng;
    }

    public String getNameMyan() {
        return nameMyan;
    }

    public List<String> getImage() {
        return image;
    }
}

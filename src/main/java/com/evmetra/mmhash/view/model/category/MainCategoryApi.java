/*
 * A server main category that is read only through getters. status and offlinestate are plain
 * ints, so when they are absent they read as 0, meaning current and not kept offline. mobileindex
 * is an int too and reads 0 when missing, and image holds a list of image strings.
 */
package com.evmetra.mmhash.view.model.category;

import java.util.List;

/**
 * A main category. status 1 = deleted on the server; offlinestate 1 = its directory items are kept offline.
 */
public class MainCategoryApi {

    private String id;
    private int status;
    private int offlinestate;
    private String nameEng;
    private String nameMyan;
    private List<String> image;
    private boolean issubcategory;
    private int mobileindex;
    private String createdAt;

    public String getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public int getOfflinestate() {
        return offlinestate;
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

    public boolean getIssubcategory() {
        return issubcategory;
    }

    public int getMobileindex() {
        return mobileindex;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}

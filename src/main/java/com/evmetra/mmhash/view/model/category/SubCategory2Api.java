/*
 * A server second-level subcategory that is read through getters and tied to its parent by the
 * subcategory1 id string.
 */
package com.evmetra.mmhash.view.model.category;

import java.util.List;

/**
 * A second-level subcategory of subcategory1. offlinestate may be absent (null).
 */
public class SubCategory2Api {

    private String id;
    /**
     * A plain int, so a missing status reads as 0, current.
     */
    private int status;
    /**
     * Boxed, so a missing value stays null; unboxing it without a null check throws
     * NullPointerException.
     */
    private Integer offlinestate;
    private String nameEng;
    private String nameMyan;
    private List<String> image;
    private String subcategory1;
    private String createdAt;

    public String getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public Integer getOfflinestate() {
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

    public String getSubcategory1() {
        return subcategory1;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}

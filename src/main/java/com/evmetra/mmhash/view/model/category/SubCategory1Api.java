/*
 * A server first-level subcategory that is read through getters and tied to its parent by the
 * maincategory id string.
 */
package com.evmetra.mmhash.view.model.category;

import java.util.List;

/**
 * A first-level subcategory of maincategory. offlinestate may be absent (null).
 */
public class SubCategory1Api {

    private String id;
    /**
     * status and orderstate are plain ints and read as 0 when absent.
     */
    private int status;
    /**
     * Boxed, so a missing value stays null instead of 0; unboxing it to an int without a null
     * check throws NullPointerException.
     */
    private Integer offlinestate;
    private String nameEng;
    private String nameMyan;
    private List<String> image;
    private String maincategory;
    private int orderstate;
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

    public String getMaincategory() {
        return maincategory;
    }

    public int getOrderstate() {
        return orderstate;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}

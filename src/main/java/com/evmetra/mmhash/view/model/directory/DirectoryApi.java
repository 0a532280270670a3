/*
 * A server directory entry that is read only through getters. Names, job, address and description
 * each come as an Eng and a Myan field. Alongside them are contact fields, tags, a location,
 * images, the ids of the categories at each level and an order value.
 */
package com.evmetra.mmhash.view.model.directory;

import com.evmetra.mmhash.view.model.detailitem.Loc;

import java.util.List;

/**
 * A directory entry. status 1 = deleted on the server, 0 = current; offlinestate 1 = kept offline.
 */
public class DirectoryApi {

    private String id;
    /**
     * Boxed, unlike offlinestate, so a missing status stays null; unboxing it or comparing it to
     * an int throws NullPointerException when it is null.
     */
    private Integer status;
    /**
     * A plain int, so a missing value reads as 0, meaning not kept offline.
     */
    private int offlinestate;
    private String nameEng;
    private String nameMyan;
    private String jobEng;
    private String jobMyan;
    private String addressEng;
    private String addressMyan;
    private String descriptionEng;
    private String descriptionMyan;
    private String phone;
    /**
     * A plain list here; the stored rows keep tags inside a serialized TagsDb instead.
     */
    private List<String> tags;
    /**
     * Coordinates run longitude first: [96.1, 16.8] means longitude 96.1 and latitude 16.8, so
     * latitude is at index 1.
     */
    private Loc loc;
    private String time;
    private String email;
    private String facebook;
    private String website;
    private String review;
    private List<String> image;
    /**
     * Ids of the category this entry sits under at each level, from maincategory down to
     * subcategory4.
     */
    private String maincategory;
    private String subcategory1;
    private String subcategory2;
    private String subcategory3;
    private String subcategory4;
    /**
     * A plain int, so it reads 0 when absent.
     */
    private int orderstate;
    private String updatedAt;

    public String getId() {
        return id;
    }

    public Integer getStatus() {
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

    public String getJobEng() {
        return jobEng;
    }

    public String getJobMyan() {
        return jobMyan;
    }

    public String getAddressEng() {
        return addressEng;
    }

    public String getAddressMyan() {
        return addressMyan;
    }

    public String getDescriptionEng() {
        return descriptionEng;
    }

    public String getDescriptionMyan() {
        return descriptionMyan;
    }

    public String getPhone() {
        return phone;
    }

    public List<String> getTags() {
        return tags;
    }

    public Loc getLoc() {
        return loc;
    }

    public String getTime() {
        return time;
    }

    public String getEmail() {
        return email;
    }

    public String getFacebook() {
        return facebook;
    }

    public String getWebsite() {
        return website;
    }

    public String getReview() {
        return review;
    }

    public List<String> getImage() {
        return image;
    }

    public String getMaincategory() {
        return maincategory;
    }

    public String getSubcategory1() {
        return subcategory1;
    }

    public String getSubcategory2() {
        return subcategory2;
    }

    public String getSubcategory3() {
        return subcategory3;
    }

    public String getSubcategory4() {
        return subcategory4;
    }

    public int getOrderstate() {
        return orderstate;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }
}

/*
 * A server advertisement slot that is read only through getters. status is a plain int, so when
 * the body has no status it reads as 0, which is the current state.
 */
package com.evmetra.mmhash.view.model.advertisement;

/**
 * An advertisement slot. status 1 = deleted on the server, 0 = current.
 */
public class AdvertisementApi {

    private String id;
    private int status;
    private String name;
    private String categoryID;
    private String updatedAt;

    public String getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    public String getCategoryID() {
        return categoryID;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }
}

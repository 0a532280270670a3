/*
 * A server promotion that is read through getters: name, address, phone, start and end times, a
 * description title and text, images and an update time.
 */
package com.evmetra.mmhash.view.model.promotion;

import java.util.List;

/**
 * A promotion. status 1 = deleted on the server, 0 = current.
 */
public class Promotion {

    private String id;
    /**
     * A plain int, so a promotion without a status reads as 0, current.
     */
    private int status;
    private String name;
    private String address;
    private String phone;
    /**
     * startTime, endTime and updatedAt are kept as text; nothing here parses or compares them.
     */
    private String startTime;
    private String endTime;
    private String descriptionTitle;
    private String description;
    private List<String> image;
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

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getDescriptionTitle() {
        return descriptionTitle;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getImage() {
        return image;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }
}

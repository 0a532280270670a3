/*
 * A server event that is read through getters: title, description, address, phone, event time,
 * images and two timestamps.
 */
package com.evmetra.mmhash.view.model.event;

import java.util.List;

/**
 * An event. status 1 = deleted on the server, 0 = current.
 */
public class EventItem {

    private String id;
    /**
     * A plain int, so an event without a status reads as 0, current.
     */
    private int status;
    private String eventTitle;
    private String eventDescription;
    private String address;
    private String phone;
    /**
     * eventTime, createdAt and updatedAt are kept as the text that was sent; nothing here parses
     * them.
     */
    private String eventTime;
    private List<String> image;
    private String createdAt;
    private String updatedAt;

    public String getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public String getEventTitle() {
        return eventTitle;
    }

    public String getEventDescription() {
        return eventDescription;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getEventTime() {
        return eventTime;
    }

    public List<String> getImage() {
        return image;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }
}

/*
 * A server news item that is read through getters: title, body, an icon string, source text,
 * images and two timestamps kept as text.
 */
package com.evmetra.mmhash.view.model.information;

import java.util.List;

/**
 * A news item. status 1 = deleted on the server, 0 = current; image may be null.
 */
public class InformationItem {

    private String id;
    /**
     * A plain int, so an item without a status reads as 0, current.
     */
    private int status;
    private String title;
    private String body;
    private String icon;
    private String fromsource;
    private List<String> image;
    private String createdAt;
    private String updatedAt;

    public String getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getIcon() {
        return icon;
    }

    public String getFromsource() {
        return fromsource;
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

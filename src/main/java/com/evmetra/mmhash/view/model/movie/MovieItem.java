/*
 * A server movie that is read through getters: the movie and place names, phone, price, trailarid,
 * show time, director, casts, type, story, address, images and two timestamps.
 */
package com.evmetra.mmhash.view.model.movie;

import java.util.List;

/**
 * A movie. status 1 = deleted on the server, 0 = current.
 */
public class MovieItem {

    private String id;
    /**
     * A plain int, so a movie without a status reads as 0, current.
     */
    private int status;
    private String movieName;
    private String moviePlaceName;
    private String phone;
    /**
     * price, trailarid and showTime are plain text as sent; nothing here parses or checks them, so
     * a caller that needs a number or a time must convert it and handle bad input.
     */
    private String price;
    private String trailarid;
    private String showTime;
    private String director;
    private String casts;
    private String movietype;
    private String story;
    private String address;
    private List<String> image;
    private String createdAt;
    private String updatedAt;

    public String getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public String getMovieName() {
        return movieName;
    }

    public String getMoviePlaceName() {
        return moviePlaceName;
    }

    public String getPhone() {
        return phone;
    }

    public String getPrice() {
        return price;
    }

    public String getTrailarid() {
        return trailarid;
    }

    public String getShowTime() {
        return showTime;
    }

    public String getDirector() {
        return director;
    }

    public String getCasts() {
        return casts;
    }

    public String getMovietype() {
        return movietype;
    }

    public String getStory() {
        return story;
    }

    public String getAddress() {
        return address;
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

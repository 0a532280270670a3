/*
 * A place that is read through getters. Names, descriptions and addresses come in Eng and Myan
 * pairs, along with a phone, opening and closing hours, images and a location. Unlike the other
 * server items it has no id or status, so nothing in it marks a place as deleted.
 */
package com.evmetra.mmhash.view.model.place;

import com.evmetra.mmhash.view.model.detailitem.Loc;

import java.util.List;

/**
 * A well-known place.
 */
public class PlaceItem {

    private String nameEng;
    private String nameMyan;
    private String descriptionEng;
    private String descriptionMyan;
    private String addressEng;
    private String addressMyan;
    private String phone;
    /**
     * openHour and closeHour are free text; no time parsing happens here.
     */
    private String openHour;
    private String closeHour;
    private List<String> image;
    /**
     * The same point type that directory entries use, with longitude first in coordinates.
     */
    private Loc loc;

    public String getNameEng() {
        return nameEng;
    }

    public String getNameMyan() {
        return nameMyan;
    }

    public String getDescriptionEng() {
        return descriptionEng;
    }

    public String getDescriptionMyan() {
        return descriptionMyan;
    }

    public String getAddressEng() {
        return addressEng;
    }

    public String getAddressMyan() {
        return addressMyan;
    }

    public String getPhone() {
        return phone;
    }

    public String getOpenHour() {
        return openHour;
    }

    public String getCloseHour() {
        return closeHour;
    }

    public List<String> getImage() {
        return image;
    }

    public Loc getLoc() {
        return loc;
    }
}

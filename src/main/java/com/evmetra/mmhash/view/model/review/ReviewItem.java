/*
 * Holds one reviewed place as the app receives it: a name, address and description each in an
 * English and a Myanmar form, opening and closing hours, phone, price, tags and pictures. The
 * class has no constructor body or setters, so its values can only come from outside it, and any
 * field left unset reads as null.
 */
package com.evmetra.mmhash.view.model.review;

import java.util.List;

/**
 * A reviewed place.
 */
public class ReviewItem {

    private String nameEng;
    private String nameMyan;
    private String addressEng;
    private String addressMyan;
    private String descriptionEng;
    private String descriptionMyan;
    /**
     * Hours and price are plain strings, so no format or range is checked here.
     */
    private String openHour;
    private String closeHour;
    private String phone;
    private String price;
    private List<String> tags;
    /**
     * One string per picture. The getter returns this same list, so a caller's change to it also
     * changes this item.
     */
    private List<String> image;

    public String getNameEng() {
        return nameEng;
    }

    public String getNameMyan() {
        return nameMyan;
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

    public String getOpenHour() {
        return openHour;
    }

    public String getCloseHour() {
        return closeHour;
    }

    public String getPhone() {
        return phone;
    }

    public String getPrice() {
        return price;
    }

    public List<String> getTags() {
        return tags;
    }

    public List<String> getImage() {
        return image;
    }
}

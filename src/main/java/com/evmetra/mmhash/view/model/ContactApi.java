/*
 * Holds the six text fields of the contact body, each with a getter. Nothing in the class sets
 * them, so a field missing from the body reads as null.
 */
package com.evmetra.mmhash.view.model;

/**
 * Body of /getContacts: the contact object itself, without a success/data envelope.
 */
public class ContactApi {

    private String name;
    private String addressEng;
    private String addressMyan;
    private String phone;
    private String descriptionEng;
    private String descriptionMyan;

    public String getName() {
        return name;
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

    public String getDescriptionEng() {
        return descriptionEng;
    }

    public String getDescriptionMyan() {
        return descriptionMyan;
    }
}

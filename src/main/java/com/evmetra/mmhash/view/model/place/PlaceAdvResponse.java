/*
 * Wraps the success flag and one place rather than a list; data stays null if absent.
 */
package com.evmetra.mmhash.view.model.place;

/**
 * Answer of /getPlaceItemById: one place.
 */
public class PlaceAdvResponse {

    private boolean success;
    private PlaceItem data;

    public boolean getSuccess() {
        return success;
    }

    public PlaceItem getData() {
        return data;
    }
}

/*
 * Wraps the success flag and a list of advertisement slots; data stays null if the body has none.
 */
package com.evmetra.mmhash.view.model.advertisement;

import java.util.List;

/**
 * Answer of /getUpdateAdvertisement.
 */
public class AdvertisementResponse {

    private boolean success;
    private List<AdvertisementApi> data;

    public boolean getSuccess() {
        return success;
    }

    public List<AdvertisementApi> getData() {
        return data;
    }
}

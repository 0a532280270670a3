package com.evmetra.mmhash.view.model.advertisement;

import java.util.List;

/**
 * Answer of /getAdvItem: the adverts of one advertisement slot.
 */
public class AdvItemResponse {

    private boolean success;
    private List<AdvItemApi> data;

    public boolean getSuccess() {
        return success;
    }

    public List<AdvItemApi> getData() {
        return data;
    }
}

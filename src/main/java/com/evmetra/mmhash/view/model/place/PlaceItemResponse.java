package com.evmetra.mmhash.view.model.place;

import java.util.List;

/**
 * Answer of /getLoadMorePlaceItem and /getAllPlaceItems.
 */
public class PlaceItemResponse {

    private List<PlaceItem> data;

    public List<PlaceItem> getData() {
        return data;
    }
}

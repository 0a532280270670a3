/*
 * Wraps the success flag and a list of main categories; data stays null if the body has none.
 */
package com.evmetra.mmhash.view.model.category;

import java.util.List;

/**
 * Answer of /getUpdatedMainCategoryData.
 */
public class MainCategoryApiResponse {

    private boolean success;
    private List<MainCategoryApi> data;

    public boolean getSuccess() {
        return success;
    }

    public List<MainCategoryApi> getData() {
        return data;
    }
}

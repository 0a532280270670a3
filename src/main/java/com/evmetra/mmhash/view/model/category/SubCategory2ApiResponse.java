/*
 * Wraps the success flag and a list of second-level subcategories; data stays null if the body has
 * none.
 */
package com.evmetra.mmhash.view.model.category;

import java.util.List;

/**
 * Answer of /getUpdatedSubCategory2Data.
 */
public class SubCategory2ApiResponse {

    private boolean success;
    private List<SubCategory2Api> data;

    public boolean getSuccess() {
        return success;
    }

    public List<SubCategory2Api> getData() {
        return data;
    }
}

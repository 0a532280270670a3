/*
 * Wraps the success flag and a list of first-level subcategories; data stays null if the body has
 * none.
 */
package com.evmetra.mmhash.view.model.category;

import java.util.List;

/**
 * Answer of /getUpdatedSubCategory1Data.
 */
public class SubCategory1ApiResponse {

    private boolean success;
    private List<SubCategory1Api> data;

    public boolean getSuccess() {
        return success;
    }

    public List<SubCategory1Api> getData() {
        return data;
    }
}

/*
 * Carries only the list, with no success flag; data stays null if absent.
 */
package com.evmetra.mmhash.view.model.review;

import java.util.List;

/**
 * Answer of /getAllReviewCategory.
 */
public class ReviewCategoryResponse {

    private List<ReviewCategory> data;

    public List<ReviewCategory> getData() {
        return data;
    }
}

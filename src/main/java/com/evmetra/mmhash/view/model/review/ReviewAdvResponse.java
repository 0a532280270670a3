/*
 * Wraps the success flag and one review rather than a list; data stays null if absent.
 */
package com.evmetra.mmhash.view.model.review;

/**
 * Answer of /getReviewItemById: one review.
 */
public class ReviewAdvResponse {

    private boolean success;
    private ReviewItem data;

    public boolean getSuccess() {
        return success;
    }

    public ReviewItem getData() {
        return data;
    }
}

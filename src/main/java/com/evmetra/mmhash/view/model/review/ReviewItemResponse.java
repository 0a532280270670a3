/*
 * Wraps the review items of one reply in a single list, read through getData.
 */
package com.evmetra.mmhash.view.model.review;

import java.util.List;

/**
 * Answer of /getLoadMoreReviewItem.
 */
public class ReviewItemResponse {

    private List<ReviewItem> data;

    public List<ReviewItem> getData() {
        return data;
    }
}

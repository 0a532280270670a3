/*
 * Wraps the success flag and one promotion rather than a list; data stays null if absent.
 */
package com.evmetra.mmhash.view.model.promotion;

/**
 * Answer of /getPromotionById: one promotion.
 */
public class PromotionAdvResponse {

    private boolean success;
    private Promotion data;

    public boolean getSuccess() {
        return success;
    }

    public Promotion getData() {
        return data;
    }
}

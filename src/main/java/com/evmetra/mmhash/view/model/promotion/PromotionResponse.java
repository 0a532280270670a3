/*
 * Wraps the success flag and a list of promotions; data stays null if the body has none.
 */
package com.evmetra.mmhash.view.model.promotion;

import java.util.List;

/**
 * Answer of /getUpdatedPromotions.
 */
public class PromotionResponse {

    private boolean success;
    private List<Promotion> data;

    public boolean getSuccess() {
        return success;
    }

    public List<Promotion> getData() {
        return data;
    }
}

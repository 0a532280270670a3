/*
 * Wraps the success flag and one news item rather than a list; data stays null if absent.
 */
package com.evmetra.mmhash.view.model.information;

/**
 * Answer of /getNewsById: one news item.
 */
public class InformationAdvResponse {

    private boolean success;
    private InformationItem data;

    public boolean getSuccess() {
        return success;
    }

    public InformationItem getData() {
        return data;
    }
}

/*
 * Wraps the success flag and one event rather than a list; data stays null if the body has none.
 */
package com.evmetra.mmhash.view.model.event;

/**
 * Answer of /getEventById: one event.
 */
public class EventAdvResponse {

    private boolean success;
    private EventItem data;

    public boolean getSuccess() {
        return success;
    }

    public EventItem getData() {
        return data;
    }
}

/*
 * Wraps the success flag and a list of events; data stays null if the body has none.
 */
package com.evmetra.mmhash.view.model.event;

import java.util.List;

/**
 * Answer of /getUpdatedEvents.
 */
public class EventResponse {

    private boolean success;
    private List<EventItem> data;

    public boolean getSuccess() {
        return success;
    }

    public List<EventItem> getData() {
        return data;
    }
}

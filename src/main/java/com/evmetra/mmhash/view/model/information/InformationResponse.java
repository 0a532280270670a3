/*
 * Has the success flag, the section title string and the news list side by side; title or data
 * stays null if the body lacks it.
 */
package com.evmetra.mmhash.view.model.information;

import java.util.List;

/**
 * Answer of /getUpdatedInformations, with the news section's title.
 */
public class InformationResponse {

    private boolean success;
    private String title;
    private List<InformationItem> data;

    public boolean getSuccess() {
        return success;
    }

    public String getTitle() {
        return title;
    }

    public List<InformationItem> getData() {
        return data;
    }
}

package com.evmetra.mmhash.view.model.directory;

import java.util.List;

/**
 * Answer of the directory searches, syncs and pages.
 */
public class DirectoryApiResponse {

    private boolean success;
    private List<DirectoryApi> data;

    public boolean getSuccess() {
        return success;
    }

    public List<DirectoryApi> getData() {
        return data;
    }
}

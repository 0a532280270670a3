/*
 * Wraps the success flag and one directory entry rather than a list; data stays null if the body
 * has none.
 */
package com.evmetra.mmhash.view.model.detailitem;

import com.evmetra.mmhash.view.model.directory.DirectoryApi;

/**
 * Answer of /getDirectoryById: one directory item.
 */
public class DirectoryAdvResponse {

    private boolean success;
    private DirectoryApi data;

    public boolean getSuccess() {
        return success;
    }

    public DirectoryApi getData() {
        return data;
    }
}

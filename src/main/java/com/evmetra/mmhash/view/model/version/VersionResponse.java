/*
 * Pairs a success flag with the version data. success reads false and data null until filled from
 * outside.
 */
package com.evmetra.mmhash.view.model.version;

/**
 * Answer of /getandroidversion.
 */
public class VersionResponse {

    private boolean success;
    private VersionData data;

    public boolean getSuccess() {
        return success;
    }

    public VersionData getData() {
        return data;
    }
}

/*
 * Carries only the success flag; a missing flag reads as Java's default, false.
 */
package com.evmetra.mmhash.view.model;

/**
 * Answer of /createrequestinfo.
 */
public class RequestInfoResponse {

    private boolean success;

    public boolean getSuccess() {
        return success;
    }
}

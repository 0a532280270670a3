/*
 * Carries only the success flag; a missing flag reads as Java's default, false.
 */
package com.evmetra.mmhash.view.model;

/**
 * Answer of /registerDevice.
 */
public class RegisterResponse {

    private boolean success;

    public boolean getSuccess() {
        return success;
    }
}

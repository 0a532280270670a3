/*
 * Describes the newest version on offer: an integer code, a text for the user and a link.
 * versionCode reads 0 until it is filled.
 */
package com.evmetra.mmhash.view.model.version;

/**
 * The newest app version the server offers.
 */
public class VersionData {

    private int versionCode;
    private String description;
    private String appLink;

    public int getVersionCode() {
        return versionCode;
    }

    public String getDescription() {
        return description;
    }

    public String getAppLink() {
        return appLink;
    }
}

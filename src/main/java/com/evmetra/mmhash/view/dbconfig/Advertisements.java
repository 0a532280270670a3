package com.evmetra.mmhash.view.dbconfig;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A cached advertisement. Screens look up their banner by {@code name} (or by {@code categoryID})
 * and send {@code advertisementId} to the server; {@code createdAt} holds the sync date.
 */
@DatabaseTable
public class Advertisements {

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String advertisementId;
    @DatabaseField
    private String name;
    @DatabaseField
    private String categoryID;
    @DatabaseField
    private String createdAt;

    public int getId() {
        return id;
    }

    public String getAdvertisementId() {
        return advertisementId;
    }

    public void setAdvertisementId(String advertisementId) {
        this.advertisementId = advertisementId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCategoryID(String categoryID) {
        this.categoryID = categoryID;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }
}

/*
 * Maps one cached news item to an ORMLite row: title, body, icon, source and sync date as text,
 * images as a serialized ImageDb, and a read-state flag. DatabaseOpenHelper creates the table only
 * when it is missing.
 */
package com.evmetra.mmhash.view.dbconfig;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A cached news item. {@code isNew} marks an item the user has not opened yet.
 */
@DatabaseTable
public class InformationDb {

    /**
     * Assigned by the database on create; 0 until the row is saved.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String informationId;
    @DatabaseField
    private String title;
    @DatabaseField
    private String body;
    @DatabaseField
    private String icon;
    /**
     * Free text, stored as given.
     */
    @DatabaseField
    private String fromsource;
    @DatabaseField
    private String createdAt;
    /**
     * One serialized blob; it is read back whole and cannot be queried by image.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private ImageDb image;
    /**
     * A primitive boolean, so it is saved as false unless setNew(true) is called before saving.
     */
    @DatabaseField
    private boolean isNew;

    public int getId() {
        return id;
    }

    public void setInformationId(String informationId) {
        this.informationId = informationId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getFromsource() {
        return fromsource;
    }

    public void setFromsource(String fromsource) {
        this.fromsource = fromsource;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public ImageDb getImage() {
        return image;
    }

    public void setImage(ImageDb image) {
        this.image = image;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }
}

/*
 * Maps one cached promotion to an ORMLite row: name, address, phone, start and end time, a
 * description title and body, and sync date as text, images as a serialized ImageDb, and a
 * read-state flag. DatabaseOpenHelper creates the table only when it is missing.
 */
package com.evmetra.mmhash.view.dbconfig;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A cached promotion. {@code isNew} marks a promotion the user has not opened yet.
 */
@DatabaseTable
public class PromotionDb {

    /**
     * Assigned by the database on create; separate from promotionId, which the caller sets.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String promotionId;
    @DatabaseField
    private String name;
    @DatabaseField
    private String address;
    @DatabaseField
    private String phone;
    /**
     * Start and end are text, so comparing them compares characters, not times.
     */
    @DatabaseField
    private String startTime;
    @DatabaseField
    private String endTime;
    /**
     * A heading and a body are kept in separate columns.
     */
    @DatabaseField
    private String descriptionTitle;
    @DatabaseField
    private String description;
    @DatabaseField
    private String createdAt;
    /**
     * One serialized blob, read back whole and not queryable by image.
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

    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getDescriptionTitle() {
        return descriptionTitle;
    }

    public void setDescriptionTitle(String descriptionTitle) {
        this.descriptionTitle = descriptionTitle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

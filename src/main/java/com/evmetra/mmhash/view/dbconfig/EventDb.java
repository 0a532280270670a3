/*
 * Maps one cached event to an ORMLite row: text for title, description, address, phone, time and
 * sync date, the images as a serialized ImageDb, and a read-state flag. DatabaseOpenHelper creates
 * its table only when it is missing.
 */
package com.evmetra.mmhash.view.dbconfig;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A cached event. {@code isNew} marks an event the user has not opened yet.
 */
@DatabaseTable
public class EventDb {

    /**
     * Assigned by the database on create; 0 on an object never saved.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String eventId;
    @DatabaseField
    private String eventTitle;
    @DatabaseField
    private String eventDescription;
    @DatabaseField
    private String address;
    @DatabaseField
    private String phone;
    /**
     * Free text; nothing here parses or checks the time.
     */
    @DatabaseField
    private String eventTime;
    @DatabaseField
    private String createdAt;
    /**
     * Stored as one serialized blob, so it is read back whole and cannot be queried by image.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private ImageDb image;
    /**
     * A primitive boolean, so it is saved as false unless setNew(true) is called first.
     */
    @DatabaseField
    private boolean isNew;

    public int getId() {
        return id;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getEventTitle() {
        return eventTitle;
    }

    public void setEventTitle(String eventTitle) {
        this.eventTitle = eventTitle;
    }

    public String getEventDescription() {
        return eventDescription;
    }

    public void setEventDescription(String eventDescription) {
        this.eventDescription = eventDescription;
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

    public String getEventTime() {
        return eventTime;
    }

    public void setEventTime(String eventTime) {
        this.eventTime = eventTime;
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

    /**
     * ORMLite reads and writes the field directly, so the accessor's name does not affect the
     * column.
     */
    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }
}

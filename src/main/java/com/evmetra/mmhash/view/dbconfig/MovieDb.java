/*
 * Maps one cached movie to an ORMLite row: name, venue, address, phone, price, trailer id, show
 * time, director, casts, type, story and sync date as text, images as a serialized ImageDb, and a
 * read-state flag. DatabaseOpenHelper creates the table only when it is missing.
 */
package com.evmetra.mmhash.view.dbconfig;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A cached movie. {@code isNew} marks a movie the user has not opened yet.
 */
@DatabaseTable
public class MovieDb {

    /**
     * Assigned by the database on create; 0 until the row is saved.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String movieId;
    @DatabaseField
    private String movieName;
    @DatabaseField
    private String moviePlaceName;
    @DatabaseField
    private String address;
    @DatabaseField
    private String phone;
    /**
     * Kept as text, so no arithmetic or numeric sort is done on it here.
     */
    @DatabaseField
    private String price;
    /**
     * trailarid is stored as given; only its setter is defined here.
     */
    @DatabaseField
    private String trailarid;
    /**
     * Free text; nothing here parses the show time.
     */
    @DatabaseField
    private String showTime;
    @DatabaseField
    private String director;
    /**
     * All casts share one text column, so any list is whatever single string the caller sets.
     */
    @DatabaseField
    private String casts;
    @DatabaseField
    private String movietype;
    @DatabaseField
    private String story;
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

    public void setMovieId(String movieId) {
        this.movieId = movieId;
    }

    public String getMovieName() {
        return movieName;
    }

    public void setMovieName(String movieName) {
        this.movieName = movieName;
    }

    public String getMoviePlaceName() {
        return moviePlaceName;
    }

    public void setMoviePlaceName(String moviePlaceName) {
        this.moviePlaceName = moviePlaceName;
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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setTrailarid(String trailarid) {
        this.trailarid = trailarid;
    }

    public String getShowTime() {
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public String getCasts() {
        return casts;
    }

    public void setCasts(String casts) {
        this.casts = casts;
    }

    public String getMovietype() {
        return movietype;
    }

    public void setMovietype(String movietype) {
        this.movietype = movietype;
    }

    public String getStory() {
        return story;
    }

    public void setStory(String story) {
        this.story = story;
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
     * ORMLite works on the field itself, so this setter's name does not affect the column.
     */
    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }
}

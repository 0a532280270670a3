package com.evmetra.mmhash.view.dbconfig;

import com.evmetra.mmhash.view.model.detailitem.Loc;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A directory entry the user saved as a favourite. It is a copy of the entry, so it stays when the
 * entry itself changes or is removed.
 */
@DatabaseTable
public class Favorites {

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String directoryitemId;
    @DatabaseField
    private String nameEng;
    @DatabaseField
    private String nameMyan;
    @DatabaseField
    private String jobEng;
    @DatabaseField
    private String jobMyan;
    @DatabaseField
    private String addressEng;
    @DatabaseField
    private String addressMyan;
    @DatabaseField
    private String descriptionEng;
    @DatabaseField
    private String descriptionMyan;
    @DatabaseField
    private String phone;
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private TagsDb tags;
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private Loc loc;
    @DatabaseField
    private String time;
    @DatabaseField
    private String email;
    @DatabaseField
    private String facebook;
    @DatabaseField
    private String website;
    @DatabaseField
    private String review;
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private ImageDb image;
    @DatabaseField
    private String maincategory;
    @DatabaseField
    private String subcategory1;
    @DatabaseField
    private String subcategory2;
    @DatabaseField
    private String subcategory3;
    @DatabaseField
    private String subcategory4;
    @DatabaseField
    private String updatedAt;

    public String getDirectoryitemId() {
        return directoryitemId;
    }

    public void setDirectoryitemId(String directoryitemId) {
        this.directoryitemId = directoryitemId;
    }

    public String getNameEng() {
        return nameEng;
    }

    public void setNameEng(String nameEng) {
        this.nameEng = nameEng;
    }

    public String getNameMyan() {
        return nameMyan;
    }

    public void setNameMyan(String nameMyan) {
        this.nameMyan = nameMyan;
    }

    public String getJobEng() {
        return jobEng;
    }

    public void setJobEng(String jobEng) {
        this.jobEng = jobEng;
    }

    public String getJobMyan() {
        return jobMyan;
    }

    public void setJobMyan(String jobMyan) {
        this.jobMyan = jobMyan;
    }

    public String getAddressEng() {
        return addressEng;
    }

    public void setAddressEng(String addressEng) {
        this.addressEng = addressEng;
    }

    public String getAddressMyan() {
        return addressMyan;
    }

    public void setAddressMyan(String addressMyan) {
        this.addressMyan = addressMyan;
    }

    public String getDescriptionEng() {
        return descriptionEng;
    }

    public void setDescriptionEng(String descriptionEng) {
        this.descriptionEng = descriptionEng;
    }

    public String getDescriptionMyan() {
        return descriptionMyan;
    }

    public void setDescriptionMyan(String descriptionMyan) {
        this.descriptionMyan = descriptionMyan;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public TagsDb getTags() {
        return tags;
    }

    public void setTags(TagsDb tags) {
        this.tags = tags;
    }

    public Loc getLoc() {
        return loc;
    }

    public void setLoc(Loc loc) {
        this.loc = loc;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFacebook() {
        return facebook;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getReview() {
        return review;
    }

    public void setReview(String review) {
        this.review = review;
    }

    public ImageDb getImage() {
        return image;
    }

    public void setImage(ImageDb image) {
        this.image = image;
    }

    public String getMaincategory() {
        return maincategory;
    }

    public void setMaincategory(String maincategory) {
        this.maincategory = maincategory;
    }

    public String getSubcategory1() {
        return subcategory1;
    }

    public void setSubcategory1(String subcategory1) {
        this.subcategory1 = subcategory1;
    }

    public String getSubcategory2() {
        return subcategory2;
    }

    public void setSubcategory2(String subcategory2) {
        this.subcategory2 = subcategory2;
    }

    public String getSubcategory3() {
        return subcategory3;
    }

    public void setSubcategory3(String subcategory3) {
        this.subcategory3 = subcategory3;
    }

    public String getSubcategory4() {
        return subcategory4;
    }

    public void setSubcategory4(String subcategory4) {
        this.subcategory4 = subcategory4;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}

/*
 * Maps one cached main category to an ORMLite row: its id, the two names, serialized images, the
 * subcategory flag, mobileindex and the sync date. DatabaseOpenHelper creates the table only when
 * it is missing.
 */
package com.evmetra.mmhash.view.dbconfig;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A cached main category. {@code mobileindex} picks where it shows (1 home tiles, 3 emergency) and
 * its order in the spinners; {@code issubcategory} tells whether it has subcategories.
 */
@DatabaseTable
public class MainCategorys {

    /**
     * Assigned by the database on create; separate from maincategoryId, which the caller sets.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String maincategoryId;
    @DatabaseField
    private String nameEng;
    @DatabaseField
    private String nameMyan;
    /**
     * Stored as one serialized blob, read back whole.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private ImageDb image;
    /**
     * A primitive boolean, so a category saved without setIssubcategory(true) is stored as false.
     */
    @DatabaseField
    private boolean issubcategory;
    /**
     * A primitive int, so a category saved without setMobileindex is stored as 0.
     */
    @DatabaseField
    private int mobileindex;
    /**
     * Text, so ordering by it compares characters, not times.
     */
    @DatabaseField
    private String updatedAt;

    public int getId() {
        return id;
    }

    public String getMaincategoryId() {
        return maincategoryId;
    }

    public void setMaincategoryId(String maincategoryId) {
        this.maincategoryId = maincategoryId;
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

    public ImageDb getImage() {
        return image;
    }

    public void setImage(ImageDb image) {
        this.image = image;
    }

    public boolean isIssubcategory() {
        return issubcategory;
    }

    public void setIssubcategory(boolean issubcategory) {
        this.issubcategory = issubcategory;
    }

    public void setMobileindex(int mobileindex) {
        this.mobileindex = mobileindex;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}

/*
 * Maps one cached first-level subcategory to an ORMLite row: its id, two names, serialized images,
 * the parent main category, its position and the sync date. DatabaseOpenHelper creates the table
 * only when it is missing.
 */
package com.evmetra.mmhash.view.dbconfig;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A cached first-level subcategory, listed under its {@code maincategory} in {@code orderstate}
 * order.
 */
@DatabaseTable
public class SubCategory1s {

    /**
     * Assigned by the database on create; separate from subcategory1Id.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String subcategory1Id;
    @DatabaseField
    private String nameEng;
    @DatabaseField
    private String nameMyan;
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private ImageDb image;
    /**
     * A plain String with no foreign key, so the database does not check it against MainCategorys.
     */
    @DatabaseField
    private String maincategory;
    /**
     * A primitive int, so a row saved without setOrderstate gets 0.
     */
    @DatabaseField
    private int orderstate;
    /**
     * Text, so ordering by it compares characters, not times.
     */
    @DatabaseField
    private String updatedAt;

    public int getId() {
        return id;
    }

    public String getSubcategory1Id() {
        return subcategory1Id;
    }

    public void setSubcategory1Id(String subcategory1Id) {
        this.subcategory1Id = subcategory1Id;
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

    public void setMaincategory(String maincategory) {
        this.maincategory = maincategory;
    }

    public void setOrderstate(int orderstate) {
        this.orderstate = orderstate;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}

/*
 * An ORMLite row for a second-level subcategory. The server id, both names, the image and the
 * parent subcategory1 id can only be set through setters, while the generated row id and updatedAt
 * can also be read back.
 */
package com.evmetra.mmhash.view.dbconfig;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A cached second-level subcategory under {@code subcategory1}.
 */
@DatabaseTable
public class SubCategory2s {

    /**
     * ORMLite assigns this when the row is created, so it reads 0 until then; it is separate from
     * the server's subcategory2Id.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String subcategory2Id;
    @DatabaseField
    private String nameEng;
    @DatabaseField
    private String nameMyan;
    /**
     * Kept as serialized bytes in a single column, so ImageDb has to stay Serializable.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private ImageDb image;
    @DatabaseField
    private String subcategory1;
    @DatabaseField
    private String updatedAt;

    public int getId() {
        return id;
    }

    public void setSubcategory2Id(String subcategory2Id) {
        this.subcategory2Id = subcategory2Id;
    }

    public void setNameEng(String nameEng) {
        this.nameEng = nameEng;
    }

    public void setNameMyan(String nameMyan) {
        this.nameMyan = nameMyan;
    }

    public void setImage(ImageDb image) {
        this.image = image;
    }

    public void setSubcategory1(String subcategory1) {
        this.subcategory1 = subcategory1;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}

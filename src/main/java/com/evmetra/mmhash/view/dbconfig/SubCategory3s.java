package com.evmetra.mmhash.view.dbconfig;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Third-level subcategory table. NewDirectoryItemActivity makes a Dao for it, but nothing stores or
 * reads a row, so it holds only its id.
 */
@DatabaseTable
public class SubCategory3s {

    @DatabaseField(generatedId = true)
    private int id;
}

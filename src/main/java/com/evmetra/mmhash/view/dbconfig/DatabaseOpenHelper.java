package com.evmetra.mmhash.view.dbconfig;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.IOException;
import java.sql.SQLException;

/**
 * Opens the app's local database. Every table is created when the database file is first made;
 * an existing database is never dropped, so stored rows such as favourites survive.
 */
public class DatabaseOpenHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "mmhash.db";
    private static final int DATABASE_VERSION = 1;

    public DatabaseOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        createTables(connectionSource);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Only adds tables that are missing; stored rows are kept.
        createTables(connectionSource);
    }

    /**
     * Opens the database for writing, which creates it with every table on a fresh install. An
     * existing database is left as it is.
     */
    public void createDatabase() throws IOException {
        getWritableDatabase();
    }

    private void createTables(ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, Advertisements.class);
            TableUtils.createTableIfNotExists(connectionSource, MainCategorys.class);
            TableUtils.createTableIfNotExists(connectionSource, SubCategory1s.class);
            TableUtils.createTableIfNotExists(connectionSource, SubCategory2s.class);
            TableUtils.createTableIfNotExists(connectionSource, SubCategory3s.class);
            TableUtils.createTableIfNotExists(connectionSource, DirectoryItems.class);
            TableUtils.createTableIfNotExists(connectionSource, Favorites.class);
            TableUtils.createTableIfNotExists(connectionSource, EventDb.class);
            TableUtils.createTableIfNotExists(connectionSource, PromotionDb.class);
            TableUtils.createTableIfNotExists(connectionSource, MovieDb.class);
            TableUtils.createTableIfNotExists(connectionSource, InformationDb.class);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}

/*
 * Owns the one DatabaseOpenHelper that activities reach through getDatabaseOpenHelper, and holds
 * the int language status that screens pass to adapters and dialogs. It also installs MultiDex
 * when the base context is attached.
 */
package com.evmetra.mmhash.view;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.evmetra.mmhash.view.dbconfig.DatabaseOpenHelper;

public class App extends Application {

    private DatabaseOpenHelper mDatabaseOpenHelper;
    private int languageStatus = 0;

    public int getLanguageStatus() {
        return languageStatus;
    }

    public void setLanguageStatus(int languageStatus) {
        this.languageStatus = languageStatus;
    }


    @Override

    protected void attachBaseContext(Context base) {

        super.attachBaseContext(base);

        MultiDex.install(this);

    }

    @Override
    public void onCreate() {

        mDatabaseOpenHelper = new DatabaseOpenHelper(this);

        super.onCreate();
    }

    @Override
    public void onTerminate() {
        // Closes the helper and clears the reference.
        mDatabaseOpenHelper.close();
        mDatabaseOpenHelper = null;

        super.onTerminate();
    }

    public DatabaseOpenHelper getDatabaseOpenHelper() {
        return mDatabaseOpenHelper;
    }
}

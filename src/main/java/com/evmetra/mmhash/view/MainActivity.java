/*
 * Hosts the app's bottom-tab screen and, at launch, brings a local ORMLite database up to date
 * from a REST server. onCreate builds one DAO per table, restores the saved language, shows the
 * directory tab and, when a network is available, sends asynchronous Retrofit requests for main
 * categories, two sub-category levels, advertisements, one main category's directory items and the
 * latest app version. Each request carries the newest stored timestamp for its table, or "0" when
 * there is none. A success callback stores the returned batch in a list field, and a save method
 * walks that list, deleting, updating or inserting rows by server id and status. Category batches
 * can start further directory requests for entries flagged for offline use, and every directory
 * result goes through the same save method.
 */
package com.evmetra.mmhash.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.evmetra.mmhash.view.API.ApiConfig;
import com.evmetra.mmhash.view.API.ConnectApi;
import com.evmetra.mmhash.view.dbconfig.Advertisements;
import com.evmetra.mmhash.view.dbconfig.DirectoryItems;
import com.evmetra.mmhash.view.dbconfig.ImageDb;
import com.evmetra.mmhash.view.dbconfig.MainCategorys;
import com.evmetra.mmhash.view.dbconfig.SubCategory1s;
import com.evmetra.mmhash.view.dbconfig.SubCategory2s;
import com.evmetra.mmhash.view.dbconfig.TagsDb;
import com.evmetra.mmhash.view.fcm.MyFirebaseInstanceIDService;
import com.evmetra.mmhash.view.fragment.AboutFragment;
import com.evmetra.mmhash.view.fragment.DirectoryFragment;
import com.evmetra.mmhash.view.fragment.EntertainmentFragment;
import com.evmetra.mmhash.view.fragment.InformationFragment;
import com.evmetra.mmhash.view.model.advertisement.AdvertisementApi;
import com.evmetra.mmhash.view.model.advertisement.AdvertisementResponse;
import com.evmetra.mmhash.view.model.category.MainCategoryApi;
import com.evmetra.mmhash.view.model.category.MainCategoryApiResponse;
import com.evmetra.mmhash.view.model.category.SubCategory1Api;
import com.evmetra.mmhash.view.model.category.SubCategory1ApiResponse;
import com.evmetra.mmhash.view.model.category.SubCategory2Api;
import com.evmetra.mmhash.view.model.category.SubCategory2ApiResponse;
import com.evmetra.mmhash.view.model.detailitem.Loc;
import com.evmetra.mmhash.view.model.directory.DirectoryApi;
import com.evmetra.mmhash.view.model.directory.DirectoryApiResponse;
import com.evmetra.mmhash.view.model.version.VersionResponse;
import com.evmetra.mmhash.view.util.NetworkConfig;
import com.evmetra.mmhash.view.util.MMTextUtils;
import com.evmetra.mmhash.view.util.Utility;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The DAOs and the latest downloaded batches are instance state shared by the fetch and save
 * methods, so a save method only sees data after the matching fetch callback has assigned its
 * list.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Cast of getApplication, used to reach the database helper and to hand over the language
     * setting read in onCreate.
     */
    App application;
    private FirebaseAnalytics mFirebaseAnalytics;

    /*
    Database Config
     */
    private Dao<MainCategorys, Integer> mMainCategoryDao;

    /**
     * The query builders are fields, but each fetch method creates a fresh one from its DAO before
     * use, so nothing carries over between calls.
     */
    QueryBuilder<MainCategorys, Integer> mMainCategoryBuilder;

    private Dao<SubCategory1s, Integer> mSubCategory1Dao;

    QueryBuilder<SubCategory1s, Integer> mSubCategory1QueryBuilder;

    private Dao<SubCategory2s, Integer> mSubCategory2Dao;

    QueryBuilder<SubCategory2s, Integer> mSubCategory2QueryBuilder;

    private Dao<DirectoryItems, Integer> mDirectoryItemDao;

    QueryBuilder<DirectoryItems, Integer> mDirectoryItemQueryBuilder;
    private Dao<Advertisements, Integer> mAdvertisementDao;

    QueryBuilder<Advertisements, Integer> mAdvertisementQueryBuilder;
    /*
    Array List
     */
    List<MainCategoryApi> mainCategoryApiList = new ArrayList<>();
    /**
     * Like mainCategoryApiList, each list holds only the last batch from its endpoint: a success
     * callback replaces the whole reference rather than appending, and the save method that runs
     * next walks just that batch.
     */
    List<SubCategory1Api> subCategory1ApiList = new ArrayList<>();
    List<SubCategory2Api> subCategory2ApiList = new ArrayList<>();
    List<DirectoryApi> directoryApiList = new ArrayList<>();
    List<AdvertisementApi> advApiList = new ArrayList<>();

    /*
    For Preferences
     */
    String MY_PREFS_NAME = "EvmeTra";

    BottomNavigationView bottomNavigationView;

    /**
     * Static, so it is shared by every instance of this activity in the process; onCreate and the
     * directory tab set it to 0, and onResume overwrites it from the launching intent.
     */
    static int pageIndex;

    /*
    Play services
     */

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Kept so later code can reach the database helper and language status without casting
        // again.
        application = (App) getApplication();

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        //Keep the soft keyboard hidden

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Must come after mFirebaseAnalytics is assigned, because setFirebaseLog logs through it.
        setFirebaseLog();

        /*
        Handle the database
         */

        ConnectionSource mConnectionSource = ((App) getApplication()).getDatabaseOpenHelper().getConnectionSource();
        // If createDao throws, the DAO that failed and every later one stay null; the fetch
        // methods then skip their local date query and ask the server with date "0".
        try {
            mMainCategoryDao = com.j256.ormlite.dao.DaoManager.createDao(mConnectionSource, MainCategorys.class);

            mSubCategory1Dao = com.j256.ormlite.dao.DaoManager.createDao(mConnectionSource, SubCategory1s.class);
            mSubCategory2Dao = com.j256.ormlite.dao.DaoManager.createDao(mConnectionSource, SubCategory2s.class);

            mDirectoryItemDao = com.j256.ormlite.dao.DaoManager.createDao(mConnectionSource, DirectoryItems.class);

            mAdvertisementDao = com.j256.ormlite.dao.DaoManager.createDao(mConnectionSource, Advertisements.class);

        } catch (SQLException e) {
            e.printStackTrace();
        }

        /*
        Read the saved language
         */
        SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        // The key is read exactly as spelled here and defaults to 1 when nothing has been saved;
        // the value is only passed on to the application object.
        int lanugageStatus = prefs.getInt("lanugage", 1);
        application.setLanguageStatus(lanugageStatus);

        bottomNavigationView = findViewById(R.id.bottom_navigation);


        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        // Only on first creation: after a configuration change the fragment manager restores the
        // fragment that was shown, and replacing it here would discard that.
        if (savedInstanceState == null) {
            Fragment fragment = new DirectoryFragment();
            pageIndex = 0;

            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.frame_layout, fragment)
                    .commit();
        }

        // All syncing runs only when a connection is reported; offline, the screens work from
        // whatever the database already holds.
        if (NetworkConfig.getNetworkConnected(this, true)) {

            // sendGCMToken can call finish() through checkPlayServices when Play services are
            // missing and not resolvable, yet the sync calls below are still issued.
            sendGCMToken();
            /*
            Check the updated data
             */
            getMainCategoryData();
            // The four category and advertisement requests run concurrently, so their callbacks
            // can arrive in any order; each one writes only its own table and list.
            getSubCategory1Data();
            getSubCategory2Data();
            getAdvertisement();
            /*
            Main Category Directory Data
             */
            String main5_1 = "5a3130c62ff004f20529586a";

            // Directory items for this one fixed main category are refreshed on every connected
            // launch, apart from those requested through offline-flagged categories.
            getMainDirectoryItem(main5_1);

            /*
            Check for update
             */
            checkAndroidVersion();
        }
        transaction.commit();


        // Each tap builds a new fragment instance and replaces whatever is in frame_layout; only
        // the directory tab resets pageIndex, so the other tabs leave it at its last value.
        bottomNavigationView.setOnNavigationItemSelectedListener
                (new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                        Fragment selectedFragment = null;
                        // The menu item ids map one-to-one to the four fragments; onResume drives
                        // the same mapping through setSelectedItemId with page indexes 0 to 3.
                        switch (item.getItemId()) {
                            case R.id.action_directory:
                                pageIndex = 0;
                                selectedFragment = new DirectoryFragment();
                                item.setChecked(true);
                                break;
                            case R.id.action_entertainment:
                                selectedFragment = new EntertainmentFragment();
                                item.setChecked(true);
                                break;
                            case R.id.action_news:
                                selectedFragment = new InformationFragment();
                                item.setChecked(true);
                                break;
                            case R.id.action_account:
                                selectedFragment = new AboutFragment();
                                item.setChecked(true);
                                break;
                        }
                        // A new transaction per tap, committed at once, so the swap happens
                        // without back-stack entries and Back is handled by onBackPressed below.
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.frame_layout, selectedFragment);
                        transaction.commit();
                        return false;
                    }
                });


    }

    /**
     * Logs one SELECT_CONTENT event per activity creation, tagged with the task id and the calling
     * package.
     */
    private void setFirebaseLog() {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(getTaskId()));
        // getCallingPackage returns null unless the activity was started for a result, so this
        // parameter is often null.
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, getCallingPackage());
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The tab comes from the launching intent's "PageIndex" extra on the first resume; the
        // extra is then set to -1, so later resumes keep the tab the user has chosen since. A
        // missing extra gives 0, and values outside 0 to 3 leave the current selection as it is.
        pageIndex = getIntent().getIntExtra("PageIndex", 0);
        getIntent().putExtra("PageIndex", -1);

        if (pageIndex == 0) {
            // setSelectedItemId runs the navigation listener as if the tab were tapped, so it
            // replaces the shown fragment with a new instance.
            bottomNavigationView.setSelectedItemId(R.id.action_directory);
        } else if (pageIndex == 1) {
            bottomNavigationView.setSelectedItemId(R.id.action_entertainment);
        } else if (pageIndex == 2) {
            bottomNavigationView.setSelectedItemId(R.id.action_news);
        } else if (pageIndex == 3) {
            bottomNavigationView.setSelectedItemId(R.id.action_account);
        }

    }

    /*
        Get the advertisement data
         */
    private void getAdvertisement() {

        // Builds the "since" value for the advertisement request: the createdAt of the newest
        // stored advertisement, found by sorting descending and taking one row.
        String advCreateDate = "";

        if (mAdvertisementDao != null) {

            try {
                mAdvertisementQueryBuilder = mAdvertisementDao.queryBuilder();
                mAdvertisementQueryBuilder.orderBy("createdAt", false);
                mAdvertisementQueryBuilder.limit((long) 1);
                // queryForFirst returns null on an empty table, which leaves the date empty and
                // falls through to "0" below.
                Advertisements advertisements = mAdvertisementDao.queryForFirst(mAdvertisementQueryBuilder.prepare());
                if (advertisements != null) {
                    advCreateDate = advertisements.getCreatedAt();
                }

            } catch (SQLException e) {
                e.printStackTrace();
            }

        }

        // TextUtils.isEmpty also treats null as empty, so a stored row with no date is sent as "0"
        // too.
        if (TextUtils.isEmpty(advCreateDate)) {
            advCreateDate = "0";
        }

        // A new adapter and interface proxy are built per request; unlike checkAndroidVersion, no
        // request interceptor is attached here.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(ApiConfig.URL)
                .build();

        ConnectApi api = restAdapter.create(ConnectApi.class);
        restAdapter.setLogLevel(RestAdapter.LogLevel.FULL);

        // On failure nothing is stored, so the next launch asks again with the same date and gets
        // the same changes.
        api.getUpdateAdvertisement(advCreateDate, new Callback<AdvertisementResponse>() {
            @Override
            public void success(AdvertisementResponse advertisementResponse, Response response) {
                // A response with the success flag off is ignored entirely and leaves advApiList
                // holding the previous batch.
                if (advertisementResponse.getSuccess()) {
                    advApiList = advertisementResponse.getData();

                    Log.e("Advertisement Size", advApiList.size() + "adv");

                    // saveAdvertisements reads advApiList, so it has to run after the assignment
                    // above.
                    saveAdvertisements();

                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /**
     * The token service is started only when Play services are usable; checkPlayServices may close
     * the activity as a side effect.
     */
    private void sendGCMToken() {
        // Check device for Play Services APK.
        if (checkPlayServices()) {

            // The service is started only when Play services are available and Utility.isGCMTokenMissing
            // returns true. Otherwise only a log line is written.
            if(Utility.isGCMTokenMissing(getApplicationContext())){
                Log.e("Common", "Work OKAY");
                Intent intent = new Intent(this, MyFirebaseInstanceIDService.class);
                startService(intent);
            }else{
                Log.e("Common", "Not OKAY");
            }

        }
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS. Any other result returns false, and if the
     * error is one the user cannot resolve the activity is also finished. A resolvable error just
     * returns false here without any prompt.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (!apiAvailability.isUserResolvableError(resultCode)) {
                Log.i("GCM", "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Same pattern as getAdvertisement, keyed on the newest updatedAt among stored second-level
     * sub-categories; "0" when the table is empty, the DAO is missing or the query fails.
     */
    private void getSubCategory2Data() {

        String subCategory2CreateDate = "";
        if (mSubCategory2Dao != null) {
            try {
                mSubCategory2QueryBuilder = mSubCategory2Dao.queryBuilder();
                // Descending order plus limit 1 makes queryForFirst return the single newest row.
                mSubCategory2QueryBuilder.orderBy("updatedAt", false);
                mSubCategory2QueryBuilder.limit((long) 1);
                SubCategory2s subCategory2s = mSubCategory2Dao.queryForFirst(mSubCategory2QueryBuilder.prepare());
                if (subCategory2s != null) {
                    subCategory2CreateDate = subCategory2s.getUpdatedAt();
                }

            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        if (TextUtils.isEmpty(subCategory2CreateDate)) {
            subCategory2CreateDate = "0";
        }

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(ApiConfig.URL)
                .build();

        ConnectApi api = restAdapter.create(ConnectApi.class);
        restAdapter.setLogLevel(RestAdapter.LogLevel.FULL);

        // The callback stores the batch, then saveSubcategory2Data applies it; each
        // offline-flagged entry in it starts its own directory request.
        api.getUpdatedSubCategory2Data(subCategory2CreateDate, new Callback<SubCategory2ApiResponse>() {
            @Override
            public void success(SubCategory2ApiResponse subCategory2ApiResponse, Response response) {
                if (subCategory2ApiResponse.getSuccess()) {
                    subCategory2ApiList = subCategory2ApiResponse.getData();

                    saveSubcategory2Data();

                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });

    }

    /**
     * Same pattern for first-level sub-categories, keyed on their newest stored updatedAt.
     */
    private void getSubCategory1Data() {

        String subCategory1CreateDate = "";
        if (mSubCategory1Dao != null) {
            try {
                mSubCategory1QueryBuilder = mSubCategory1Dao.queryBuilder();
                mSubCategory1QueryBuilder.orderBy("updatedAt", false);
                mSubCategory1QueryBuilder.limit((long) 1);
                SubCategory1s subCategory1s = mSubCategory1Dao.queryForFirst(mSubCategory1QueryBuilder.prepare());

                if (subCategory1s != null) {
                    subCategory1CreateDate = subCategory1s.getUpdatedAt();
                }

            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        if (TextUtils.isEmpty(subCategory1CreateDate)) {
            subCategory1CreateDate = "0";
        }

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(ApiConfig.URL)
                .build();

        ConnectApi api = restAdapter.create(ConnectApi.class);
        restAdapter.setLogLevel(RestAdapter.LogLevel.FULL);

        api.getUpdatedSubCategory1Data(subCategory1CreateDate, new Callback<SubCategory1ApiResponse>() {
            @Override
            public void success(SubCategory1ApiResponse subCategory1ApiResponse, Response response) {
                if (subCategory1ApiResponse.getSuccess()) {
                    subCategory1ApiList = subCategory1ApiResponse.getData();
                    // saveSubcategory1Data may start one getSubDirectory1Item request per
                    // offline-flagged entry in this batch.
                    saveSubcategory1Data();

                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });

    }

    /**
     * Same pattern for main categories. The stored updatedAt is written from the server's
     * createdAt in saveMainCategoryData, and it is that stored value that is sent back here as the
     * date.
     */
    private void getMainCategoryData() {

        String mainCategoryDataCreateDate = "";

        if (mMainCategoryDao != null) {
            try {
                mMainCategoryBuilder = mMainCategoryDao.queryBuilder();
                mMainCategoryBuilder.orderBy("updatedAt", false);
                mMainCategoryBuilder.limit((long) 1);
                MainCategorys maincategory = mMainCategoryDao.queryForFirst(mMainCategoryBuilder.prepare());

                if (maincategory != null) {
                    mainCategoryDataCreateDate = maincategory.getUpdatedAt();
                }

            } catch (SQLException e) {
                e.printStackTrace();
            }

        }

        if (TextUtils.isEmpty(mainCategoryDataCreateDate)) {
            mainCategoryDataCreateDate = "0";
        }

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(ApiConfig.URL)
                .build();

        ConnectApi api = restAdapter.create(ConnectApi.class);
        restAdapter.setLogLevel(RestAdapter.LogLevel.FULL);

        api.getUpdatedMainCategoryData(mainCategoryDataCreateDate, new Callback<MainCategoryApiResponse>() {
            @Override
            public void success(MainCategoryApiResponse mainCategoryApiResponse, Response response) {
                if (mainCategoryApiResponse.getSuccess()) {
                    mainCategoryApiList = mainCategoryApiResponse.getData();
                    // Can fan out into one getMainDirectoryItem request for each main category
                    // whose offline state is 1.
                    saveMainCategoryData();

                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });


    }

    private void getMainDirectoryItem(String maincategoryId) {

        // The date is the newest updatedAt among this category's stored directory items. It falls
        // back to "0" on an empty table, empty date, missing DAO or query failure.
        String updatedAtDate = "";

        if (mDirectoryItemDao != null) {

            try {
                mDirectoryItemQueryBuilder = mDirectoryItemDao.queryBuilder();
                mDirectoryItemQueryBuilder.orderBy("updatedAt", false);
                mDirectoryItemQueryBuilder.limit((long) 1);
                // The filter on the category column narrows the rows before ordering and limit
                // apply. For example, if this category's stored items have updatedAt values "A"
                // and "B" with "B" sorting higher, "B" is sent.
                mDirectoryItemQueryBuilder.where().eq("maincategory", maincategoryId);
                DirectoryItems directoryItems = mDirectoryItemDao.queryForFirst(mDirectoryItemQueryBuilder.prepare());
                if (directoryItems != null) {
                    updatedAtDate = directoryItems.getUpdatedAt();
                }

            } catch (SQLException e) {
                e.printStackTrace();
            }

        }
        if (TextUtils.isEmpty(updatedAtDate)) {
            updatedAtDate = "0";
        }

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(ApiConfig.URL)
                .build();

        ConnectApi api = restAdapter.create(ConnectApi.class);
        restAdapter.setLogLevel(RestAdapter.LogLevel.FULL);

        // Both the date and the category id go to the server; a success writes through
        // saveDirectoryItem like every other directory fetch.
        api.getUpdateMainCategoryDirectory(updatedAtDate, maincategoryId, new Callback<DirectoryApiResponse>() {
            @Override
            public void success(DirectoryApiResponse directoryApiResponse, Response response) {
                if (directoryApiResponse.getSuccess()) {
                    // Overwrites the shared directory list; since saveDirectoryItem runs in the
                    // same callback, each save processes the batch this callback just received.
                    directoryApiList = directoryApiResponse.getData();

                    saveDirectoryItem();

                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });


    }


    /**
     * Applies an advertisement batch by server status. A stored item with status 1 is deleted. A
     * stored item with any other status is updated in place. An item not stored is inserted only
     * when its status is 0, so a status-1 item that was never stored is ignored.
     */
    private void saveAdvertisements() {
        if (advApiList.size() > 0) {
            for (int i = 0; i < advApiList.size(); i++) {

                AdvertisementApi apiAdv = advApiList.get(i);

                try {

                    // Returns the local primary key of the stored row with this server id, or 0
                    // when none is found; 0 is taken to mean "not stored".
                    int advExisitId = isAdvertisementExist(apiAdv.getId());

                    if (advExisitId != 0) {
                        if (apiAdv.getStatus() == 1) {
                            DeleteBuilder<Advertisements, Integer> deleteBuilder = mAdvertisementDao.deleteBuilder();
                            // Deletes by server id, which removes every row carrying that id, not
                            // only the one whose key was found.
                            deleteBuilder.where().eq("advertisementId", apiAdv.getId());
                            deleteBuilder.delete();
                        } else {
                            // The update path loads the existing row by its local key, so fields
                            // not set below keep their stored values.
                            Advertisements advertisement = mAdvertisementDao.queryForId(advExisitId);
                            advertisement.setAdvertisementId(apiAdv.getId());
                            advertisement.setName(apiAdv.getName());
                            advertisement.setCategoryID(apiAdv.getCategoryID());
                            // The stored createdAt comes from the server's updatedAt;
                            // getAdvertisement sends this value back as the date on the next sync.
                            advertisement.setCreatedAt(apiAdv.getUpdatedAt());

                            mAdvertisementDao.update(advertisement);

                        }
                    } else {
                        if (apiAdv.getStatus() == 0) {
                            Advertisements advertisement = new Advertisements();
                            advertisement.setAdvertisementId(apiAdv.getId());

                            advertisement.setName(apiAdv.getName());
                            advertisement.setCategoryID(apiAdv.getCategoryID());
                            advertisement.setCreatedAt(apiAdv.getUpdatedAt());

                            mAdvertisementDao.create(advertisement);
                        }
                    }

                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /*
    Offline Data
     */

    private void getSubDirectory1Item(String sub1CatId) {

        // Same date logic as getMainDirectoryItem, but filtered on the subcategory1 column, so
        // each first-level sub-category keeps its own newest date.
        String updatedAtDate = "";

        if (mDirectoryItemDao != null) {

            try {
                mDirectoryItemQueryBuilder = mDirectoryItemDao.queryBuilder();
                mDirectoryItemQueryBuilder.orderBy("updatedAt", false);
                mDirectoryItemQueryBuilder.limit((long) 1);
                mDirectoryItemQueryBuilder.where().eq("subcategory1", sub1CatId);
                DirectoryItems directoryItems = mDirectoryItemDao.queryForFirst(mDirectoryItemQueryBuilder.prepare());
                if (directoryItems != null) {
                    updatedAtDate = directoryItems.getUpdatedAt();
                }

            } catch (SQLException e) {
                e.printStackTrace();
            }

        }

        if (TextUtils.isEmpty(updatedAtDate)) {
            updatedAtDate = "0";
        }

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(ApiConfig.URL)
                .build();

        ConnectApi api = restAdapter.create(ConnectApi.class);
        restAdapter.setLogLevel(RestAdapter.LogLevel.FULL);
        // Logs the date about to be sent for this sub-category.
        Log.e("SubMobile Date", updatedAtDate);

        // Results go to the shared directory list and saveDirectoryItem, just like the
        // main-category directory fetch.
        api.getUpdateSubCategory1Directory(updatedAtDate, sub1CatId, new Callback<DirectoryApiResponse>() {
            @Override
            public void success(DirectoryApiResponse directoryApiResponse, Response response) {
                if (directoryApiResponse.getSuccess()) {
                    directoryApiList = directoryApiResponse.getData();

                    saveDirectoryItem();
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });

    }

    /**
     * Requests directory items for one second-level sub-category. The lookup below takes the
     * newest stored directory item without any filter, and the request itself always sends "0" as
     * its date together with the sub-category id.
     */
    private void getSubDirectory2Item(String sub2CatId) {

        if (mDirectoryItemDao != null) {
            try {
                mDirectoryItemQueryBuilder = mDirectoryItemDao.queryBuilder();
                mDirectoryItemQueryBuilder.orderBy("updatedAt", false);
                mDirectoryItemQueryBuilder.limit((long) 1);
                DirectoryItems directoryItems = mDirectoryItemDao.queryForFirst(mDirectoryItemQueryBuilder.prepare());
                if (directoryItems != null) {
                    directoryItems.getUpdatedAt();
                }

            } catch (SQLException e) {
                e.printStackTrace();
            }

        }

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(ApiConfig.URL)
                .build();

        ConnectApi api = restAdapter.create(ConnectApi.class);
        restAdapter.setLogLevel(RestAdapter.LogLevel.FULL);

        // The date argument is the literal "0", the same value the other fetches send when they
        // have nothing stored.
        api.getUpdateSubCategory2Directory("0", sub2CatId, new Callback<DirectoryApiResponse>() {
            @Override
            public void success(DirectoryApiResponse directoryApiResponse, Response response) {
                if (directoryApiResponse.getSuccess()) {
                    directoryApiList = directoryApiResponse.getData();

                    saveDirectoryItem();

                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });


    }

    /**
     * For each main category in the batch, any offline-flagged directory request is fired first
     * and runs asynchronously; the category row is then deleted, updated or inserted under the
     * same status rules as saveAdvertisements.
     */
    private void saveMainCategoryData() {

        if (mainCategoryApiList.size() > 0) {

            for (int i = 0; i < mainCategoryApiList.size(); i++) {
                MainCategoryApi maincat = mainCategoryApiList.get(i);

                // Offline state 1 means this category's directory items are fetched now, whether
                // the category itself is about to be inserted, updated or deleted.
                if (maincat.getOfflinestate() == 1) {
                    getMainDirectoryItem(maincat.getId());
                }

                try {

                    // Returns the local key, or 0 when the category is not stored or the lookup
                    // throws; in both cases the entry takes the insert branch.
                    int maincategoryIdDb = isMainCategoryExist(maincat.getId());

                    if (maincategoryIdDb != 0) {

                        if (maincat.getStatus() == 1) {
                            DeleteBuilder<MainCategorys, Integer> deleteBuilder = mMainCategoryDao.deleteBuilder();
                            deleteBuilder.where().eq("maincategoryId", maincat.getId());
                            deleteBuilder.delete();
                        } else {
                            MainCategorys mainCategory = mMainCategoryDao.queryForId(maincategoryIdDb);

                            mainCategory.setMaincategoryId(maincat.getId());
                            mainCategory.setNameEng(maincat.getNameEng());
                            mainCategory.setNameMyan(maincat.getNameMyan());

                            // The image is wrapped in a new ImageDb holder on every update,
                            // replacing the stored holder object.
                            ImageDb imageDb = new ImageDb();
                            imageDb.setImage(maincat.getImage());
                            mainCategory.setImage(imageDb);

                            mainCategory.setIssubcategory(maincat.getIssubcategory());
                            mainCategory.setMobileindex(maincat.getMobileindex());

                            // Taken from the server's createdAt; getMainCategoryData later sends
                            // the newest of these values as its date.
                            mainCategory.setUpdatedAt(maincat.getCreatedAt());
                            mMainCategoryDao.update(mainCategory);
                        }
                    } else {
                        // Only status 0 creates a row; a status-1 category that is not stored is
                        // skipped, though its offline directory request above has already been
                        // sent.
                        if (maincat.getStatus() == 0) {
                            MainCategorys mainCategory = new MainCategorys();
                            mainCategory.setMaincategoryId(maincat.getId());
                            mainCategory.setNameEng(maincat.getNameEng());
                            mainCategory.setNameMyan(maincat.getNameMyan());

                            ImageDb imageDb = new ImageDb();
                            imageDb.setImage(maincat.getImage());

                            mainCategory.setImage(imageDb);
                            mainCategory.setMobileindex(maincat.getMobileindex());
                            mainCategory.setUpdatedAt(maincat.getCreatedAt());
                            mainCategory.setIssubcategory(maincat.getIssubcategory());
                            mMainCategoryDao.create(mainCategory);
                        }
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Same status rules as the other save methods. The offline state here is checked for null
     * before comparing, so entries without one never start a directory request.
     */
    private void saveSubcategory1Data() {
        if (subCategory1ApiList.size() > 0) {
            for (int i = 0; i < subCategory1ApiList.size(); i++) {
                SubCategory1Api subCat1 = subCategory1ApiList.get(i);

                // Comparing with 1 after the null check avoids unboxing a missing value.
                if (subCat1.getOfflinestate() != null) {
                    if (subCat1.getOfflinestate() == 1) {
                        getSubDirectory1Item(subCat1.getId());
                    }
                }


                try {
                    int subCategory1IdDb = isSubCategory1Exist(subCat1.getId());

                    if (subCategory1IdDb != 0) {
                        if (subCat1.getStatus() == 1) {
                            DeleteBuilder<SubCategory1s, Integer> deleteDao = mSubCategory1Dao.deleteBuilder();
                            // Removes every row with this server id.
                            deleteDao.where().eq("subcategory1Id", subCat1.getId());
                            deleteDao.delete();
                        } else {
                            SubCategory1s subCategory1 = mSubCategory1Dao.queryForId(subCategory1IdDb);
                            subCategory1.setSubcategory1Id(subCat1.getId());
                            subCategory1.setNameEng(subCat1.getNameEng());
                            subCategory1.setNameMyan(subCat1.getNameMyan());

                            ImageDb imageDb = new ImageDb();
                            imageDb.setImage(subCat1.getImage());

                            subCategory1.setImage(imageDb);
                            subCategory1.setMaincategory(subCat1.getMaincategory());
                            subCategory1.setUpdatedAt(subCat1.getCreatedAt());
                            // Order state is copied in both the update and insert branches so
                            // stored rows can be sorted the same way.
                            subCategory1.setOrderstate(subCat1.getOrderstate());

                            mSubCategory1Dao.update(subCategory1);
                        }

                    } else {
                        if (subCat1.getStatus() == 0) {
                            SubCategory1s subCategory1 = new SubCategory1s();
                            subCategory1.setSubcategory1Id(subCat1.getId());

                            subCategory1.setNameEng(subCat1.getNameEng());
                            subCategory1.setNameMyan(subCat1.getNameMyan());

                            ImageDb imageDb = new ImageDb();
                            imageDb.setImage(subCat1.getImage());

                            subCategory1.setImage(imageDb);
                            subCategory1.setOrderstate(subCat1.getOrderstate());
                            subCategory1.setMaincategory(subCat1.getMaincategory());

                            subCategory1.setUpdatedAt(subCat1.getCreatedAt());

                            mSubCategory1Dao.create(subCategory1);
                        }

                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }


            }
        }
    }

    /**
     * Same status rules for second-level sub-categories; offline-flagged entries start
     * getSubDirectory2Item requests, each of which later writes through saveDirectoryItem.
     */
    private void saveSubcategory2Data() {

        if (subCategory2ApiList.size() > 0) {
            for (int i = 0; i < subCategory2ApiList.size(); i++) {
                SubCategory2Api subcategory2Api = subCategory2ApiList.get(i);

                if (subcategory2Api.getOfflinestate() != null) {
                    if (subcategory2Api.getOfflinestate() == 1) {
                        getSubDirectory2Item(subcategory2Api.getId());

                    }
                }

                try {

                    // 0 means not stored, whether the row is absent or the lookup failed.
                    int subCategory2IdDb = isSubCategory2Exist(subcategory2Api.getId());

                    if (subCategory2IdDb != 0) {
                        if (subcategory2Api.getStatus() == 1) {
                            DeleteBuilder<SubCategory2s, Integer> deleteBuilder = mSubCategory2Dao.deleteBuilder();
                            deleteBuilder.where().eq("subcategory2Id", subcategory2Api.getId());
                            deleteBuilder.delete();
                        } else {
                            SubCategory2s subCategory2 = mSubCategory2Dao.queryForId(subCategory2IdDb);
                            subCategory2.setSubcategory2Id(subcategory2Api.getId());
                            subCategory2.setNameEng(subcategory2Api.getNameEng());
                            subCategory2.setNameMyan(subcategory2Api.getNameMyan());

                            ImageDb imageDb = new ImageDb();
                            imageDb.setImage(subcategory2Api.getImage());

                            subCategory2.setImage(imageDb);
                            // Keeps the link to the parent first-level sub-category.
                            subCategory2.setSubcategory1(subcategory2Api.getSubcategory1());
                            subCategory2.setUpdatedAt(subcategory2Api.getCreatedAt());

                            mSubCategory2Dao.update(subCategory2);
                        }
                    } else {
                        if (subcategory2Api.getStatus() == 0) {
                            SubCategory2s subCategory2 = new SubCategory2s();
                            subCategory2.setSubcategory2Id(subcategory2Api.getId());
                            subCategory2.setNameEng(subcategory2Api.getNameEng());
                            subCategory2.setNameMyan(subcategory2Api.getNameMyan());

                            ImageDb imageDb = new ImageDb();
                            imageDb.setImage(subcategory2Api.getImage());

                            subCategory2.setImage(imageDb);
                            subCategory2.setSubcategory1(subcategory2Api.getSubcategory1());

                            subCategory2.setUpdatedAt(subcategory2Api.getCreatedAt());
                            mSubCategory2Dao.create(subCategory2);
                        }
                    }

                } catch (SQLException e) {
                    e.printStackTrace();
                }


            }
        }

    }


    /**
     * Shared by every directory fetch; it applies whichever batch was last assigned to
     * directoryApiList under the same delete, update or insert rules as the other save methods.
     */
    private void saveDirectoryItem() {
        if (directoryApiList.size() > 0) {
            for (int i = 0; i < directoryApiList.size(); i++) {
                DirectoryApi directoryApi = directoryApiList.get(i);
                try {

                    // Local key of the stored item with this server id, or 0 when none or on a
                    // query error.
                    int directoryitemIdDb = isDirectoryExist(directoryApi.getId());

                    if (directoryitemIdDb != 0) {
                        if (directoryApi.getStatus() == 1) {
                            DeleteBuilder<DirectoryItems, Integer> deleteBuilder = mDirectoryItemDao.deleteBuilder();
                            // Deletes all rows carrying this server id.
                            deleteBuilder.where().eq("directoryitemId", directoryApi.getId());
                            deleteBuilder.delete();
                        } else {
                            // Loaded from the table, so any field not overwritten below keeps its
                            // stored value.
                            DirectoryItems directoryItems = mDirectoryItemDao.queryForId(directoryitemIdDb);

                            directoryItems.setDirectoryitemId(directoryApi.getId());
                            directoryItems.setNameEng(directoryApi.getNameEng());
                            directoryItems.setNameMyan(directoryApi.getNameMyan());

                            directoryItems.setJobEng(directoryApi.getJobEng());
                            directoryItems.setJobMyan(directoryApi.getJobMyan());

                            directoryItems.setAddressEng(directoryApi.getAddressEng());
                            directoryItems.setAddressMyan(directoryApi.getAddressMyan());

                            directoryItems.setDescriptionEng(directoryApi.getDescriptionEng());
                            directoryItems.setDescriptionMyan(directoryApi.getDescriptionMyan());

                            directoryItems.setPhone(directoryApi.getPhone());

                            // Tags are stored through a new TagsDb holder on each write.
                            TagsDb tagsDb = new TagsDb();
                            tagsDb.setTags(directoryApi.getTags());
                            directoryItems.setTags(tagsDb);
                            /*
                            Loc for Database
                             */
                            Loc loc = new Loc();

                            // A location is written only when the server sent one; on update a
                            // missing location leaves the stored one unchanged.
                            if (directoryApi.getLoc() != null) {
                                loc.setCoordinates(directoryApi.getLoc().getCoordinates());
                                loc.setType(directoryApi.getLoc().getType());

                                directoryItems.setLoc(loc);
                            }

                            directoryItems.setTime(directoryApi.getTime());
                            directoryItems.setEmail(directoryApi.getEmail());
                            directoryItems.setFacebook(directoryApi.getFacebook());
                            directoryItems.setWebsite(directoryApi.getWebsite());
                            directoryItems.setReview(directoryApi.getReview());
                            directoryItems.setOrderstate(directoryApi.getOrderstate());

                            ImageDb imageDb = new ImageDb();
                            imageDb.setImage(directoryApi.getImage());

                            directoryItems.setImage(imageDb);
                            directoryItems.setMaincategory(directoryApi.getMaincategory());
                            directoryItems.setSubcategory1(directoryApi.getSubcategory1());
                            directoryItems.setSubcategory2(directoryApi.getSubcategory2());
                            directoryItems.setSubcategory3(directoryApi.getSubcategory3());
                            directoryItems.setSubcategory4(directoryApi.getSubcategory4());

                            // Stored updatedAt is the server's own value; the directory fetches
                            // send the newest of these back as their date.
                            directoryItems.setUpdatedAt(directoryApi.getUpdatedAt());

                            mDirectoryItemDao.update(directoryItems);

                        }
                    } else {
                        // Only status 0 creates a row; any other status for an unknown item is
                        // skipped.
                        if (directoryApi.getStatus() == 0) {
                            DirectoryItems directoryItems = new DirectoryItems();

                            directoryItems.setDirectoryitemId(directoryApi.getId());

                            directoryItems.setNameEng(directoryApi.getNameEng());
                            directoryItems.setNameMyan(directoryApi.getNameMyan());

                            directoryItems.setJobEng(directoryApi.getJobEng());
                            directoryItems.setJobMyan(directoryApi.getJobMyan());

                            directoryItems.setAddressEng(directoryApi.getAddressEng());
                            directoryItems.setAddressMyan(directoryApi.getAddressMyan());

                            directoryItems.setDescriptionEng(directoryApi.getDescriptionEng());
                            directoryItems.setDescriptionMyan(directoryApi.getDescriptionMyan());

                            directoryItems.setPhone(directoryApi.getPhone());

                            TagsDb tagsDb = new TagsDb();
                            tagsDb.setTags(directoryApi.getTags());

                            directoryItems.setTags(tagsDb);

                            directoryItems.setTime(directoryApi.getTime());
                            directoryItems.setEmail(directoryApi.getEmail());
                            directoryItems.setFacebook(directoryApi.getFacebook());
                            directoryItems.setWebsite(directoryApi.getWebsite());
                            directoryItems.setReview(directoryApi.getReview());
                            /*
                            Image Db
                             */
                            ImageDb imageDb = new ImageDb();
                            imageDb.setImage(directoryApi.getImage());
                            directoryItems.setImage(imageDb);

                            /*
                            Loc for Database
                             */
                            Loc loc = new Loc();

                            // On insert, a missing location leaves the new row's location unset.
                            if (directoryApi.getLoc() != null) {

                                loc.setCoordinates(directoryApi.getLoc().getCoordinates());
                                loc.setType(directoryApi.getLoc().getType());

                                directoryItems.setLoc(loc);
                            }

                            directoryItems.setMaincategory(directoryApi.getMaincategory());
                            directoryItems.setSubcategory1(directoryApi.getSubcategory1());

                            directoryItems.setSubcategory2(directoryApi.getSubcategory2());
                            directoryItems.setSubcategory3(directoryApi.getSubcategory3());
                            directoryItems.setSubcategory4(directoryApi.getSubcategory4());

                            directoryItems.setUpdatedAt(directoryApi.getUpdatedAt());
                            // Order state is copied in both branches so new and updated items sort
                            // alike.
                            directoryItems.setOrderstate(directoryApi.getOrderstate());
                            mDirectoryItemDao.create(directoryItems);

                        }
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The five exist-check methods share one shape: query the server-id column, return the first
     * match's local id, and return 0 when nothing matches or the query throws.
     */
    private int isDirectoryExist(String directory_id) {
        int directoryDbId = 0;
        QueryBuilder<DirectoryItems, Integer> queryBuilder = mDirectoryItemDao.queryBuilder();
        try {
            // queryForFirst returns null when there is no match, which keeps the result at 0.
            DirectoryItems directoryItems = queryBuilder
                    .where()
                    .eq("directoryitemId", directory_id)
                    .queryForFirst();

            if (directoryItems != null) {
                directoryDbId = directoryItems.getId();
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return directoryDbId;
    }

    /**
     * Advertisements are matched on their advertisementId column.
     */
    private int isAdvertisementExist(String adv_id) {
        int advDbId = 0;
        QueryBuilder<Advertisements, Integer> queryBuilder = mAdvertisementDao.queryBuilder();
        try {

            Advertisements advertisements = queryBuilder
                    .where()
                    .eq("advertisementId", adv_id)
                    .queryForFirst();

            if (advertisements != null) {
                advDbId = advertisements.getId();

            }


        } catch (SQLException e) {
            e.printStackTrace();
        }
        return advDbId;
    }

    /**
     * First-level sub-categories are matched on subcategory1Id.
     */
    private int isSubCategory1Exist(String sub1_id) {
        int subCat1DbId = 0;
        QueryBuilder<SubCategory1s, Integer> queryBuilder = mSubCategory1Dao.queryBuilder();

        try {
            SubCategory1s subCategory1s = queryBuilder
                    .where()
                    .eq("subcategory1Id", sub1_id)
                    .queryForFirst();

            if (subCategory1s != null) {
                subCat1DbId = subCategory1s.getId();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return subCat1DbId;
    }

    /**
     * Second-level sub-categories are matched on subcategory2Id.
     */
    private int isSubCategory2Exist(String sub2_id) {
        int subCat2DbId = 0;
        QueryBuilder<SubCategory2s, Integer> queryBuilder = mSubCategory2Dao.queryBuilder();
        try {
            SubCategory2s subCategory2s = queryBuilder
                    .where()
                    .eq("subcategory2Id", sub2_id)
                    .queryForFirst();

            if (subCategory2s != null) {
                subCat2DbId = subCategory2s.getId();
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return subCat2DbId;
    }

    /**
     * Main categories are matched on maincategoryId.
     */
    private int isMainCategoryExist(String main_id) {
        int mainCategoryDbId = 0;

        QueryBuilder<MainCategorys, Integer> queryBuilder = mMainCategoryDao.queryBuilder();

        try {
            MainCategorys maincategory = queryBuilder
                    .where()
                    .eq("maincategoryId", main_id)
                    .queryForFirst();
            if (maincategory != null) {
                mainCategoryDbId = maincategory.getId();
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return mainCategoryDbId;

    }

    /**
     * True only during the two seconds after a first Back press; the handler below clears it.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onBackPressed() {

        // A second press inside the window falls through to the default Back handling.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }

        // For example, a press at 0 ms sets the flag and shows the toast, a second press at 1500
        // ms takes the default Back path, and a press at 2500 ms only shows the toast again.
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        // The Handler is created on the main thread, so the reset runs there after 2000 ms.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);

    }

    /*
    Check the android version
    */

    private void checkAndroidVersion() {

        // Unlike the sync requests, this adapter attaches Utility.requestInterceptor to every
        // request it makes.
        RestAdapter restAdapter = new RestAdapter.Builder().setRequestInterceptor(Utility.requestInterceptor)
                .setEndpoint(ApiConfig.URL)
                .build();

        ConnectApi api = restAdapter.create(ConnectApi.class);
        restAdapter.setLogLevel(RestAdapter.LogLevel.FULL);

        // A failed version check is ignored, so no dialog appears on that launch.
        api.checkAndroidVersion(new Callback<VersionResponse>() {
            @Override
            public void success(VersionResponse versionResponse, Response response) {
                PackageInfo pinfo = null;
                try {

                    // Flag 0 requests the basic package information, which includes versionCode.
                    pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                // versionCode is the installed build's integer version, compared below with the
                // server's.
                int currentVC = pinfo.versionCode;

                if (versionResponse.getSuccess()) {
                    // A dialog appears only when the server's code is strictly greater. For
                    // example, server 12 and installed 11 shows it; 11 and 11 does not.
                    if (versionResponse.getData().getVersionCode() > currentVC) {
                        showDialogToDownload(versionResponse.getData().getDescription(), versionResponse.getData().getAppLink());
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });

    }

    /**
     * Builds the update dialog from the downloadapp layout, shows the text and a tappable link,
     * and sends the button to the store listing for this package.
     */
    private void showDialogToDownload(String description, String appLink) {

        final View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.downloadapp, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setView(view);

        TextView labelTextView = view.findViewById(R.id.label);
        TextView downloadTextView = view.findViewById(R.id.directdownload);
        Button button = view.findViewById(R.id.button);

        MMTextUtils mmTextUtils = new MMTextUtils(getApplicationContext());
        // The description is passed through Utility.replaceLabel before display, and then through
        // MMTextUtils for the same TextView.
        description = Utility.replaceLabel(description);
        labelTextView.setText(description);
        mmTextUtils.prepareSingleView(description, labelTextView);

        final AlertDialog customAlertDialog = builder.create();

        customAlertDialog.setCancelable(true);
        customAlertDialog.setCanceledOnTouchOutside(true);

        // Showing a dialog from an activity that is finishing would fail, so in that case it is
        // built but never shown.
        if (!isFinishing()) {
            customAlertDialog.show();
        }
        downloadTextView.setText(appLink);
        // Linkify turns the web URL in the text into a link the user can open directly.
        Linkify.addLinks(downloadTextView, Linkify.WEB_URLS);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog is closed before the store is opened, so it is not left showing when
                // the user comes back.
                customAlertDialog.dismiss();
                final String appPackageName = getPackageName(); // package name of the app
                try {
                    // The market: URI opens the store app; if no activity handles it, the catch
                    // opens the same listing as an https page instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });
    }

}

/*
 * Lists the directory items of one main category in a vertical list backed by EmergencyAdapter;
 * the category comes from the "ID" extra and the title from the "Name" extra. onCreate opens an
 * ORMLite DAO on the application's shared helper, loads ListItemList, and then builds the adapter
 * on that list. The toolbar SearchView passes its text to the adapter's filter. As the adapter's
 * PermissionListener, the activity checks the CALL_PHONE permission through EasyPermissions before
 * calling callPhone. Back, from either the toolbar arrow or the system button, returns to
 * MainActivity with page index 0.
 */
package com.evmetra.mmhash.view;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.github.ybq.android.spinkit.SpinKitView;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.evmetra.mmhash.view.adapter.EmergencyAdapter;
import com.evmetra.mmhash.view.dbconfig.DatabaseOpenHelper;
import com.evmetra.mmhash.view.dbconfig.DirectoryItems;
import com.evmetra.mmhash.view.listener.PermissionListener;
import com.evmetra.mmhash.view.util.MMTextUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class CommonItemListActivity extends AppCompatActivity implements SearchView.OnQueryTextListener,
        PermissionListener {

    RecyclerView mRecyclerView;
    List<DirectoryItems> ListItemList = new ArrayList<>();
    TextView txtTitle;
    String categoryID;
    String titleName, otherId;
    EmergencyAdapter adapter;
    MMTextUtils mmTextUtils;
    /**
     * Left null if createDao throws; getListData assumes it is set.
     */
    private Dao<DirectoryItems, Integer> mDataItemsDao;
    /**
     * Rebuilt on each call to getListData.
     */
    QueryBuilder<DirectoryItems, Integer> mDataItemsQueryBuilder;
    private Dao<DirectoryItems, String> mDataItemsQueryDao;
    SpinKitView loadingView;
    /**
     * Request code passed to EasyPermissions when asking for CALL_PHONE.
     */
    public static final int REQUEST_CODE_PHONE_CALL = 100;
    App global;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bus_list_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        txtTitle = (TextView) findViewById(R.id.txt_title);
        loadingView = (SpinKitView) findViewById(R.id.spin_kit);

        // The spinner is hidden from the start, because the data below loads synchronously inside
        // onCreate.
        loadingView.setVisibility(View.GONE);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
        }

        global = ((App) getApplication());
        DatabaseOpenHelper helper = ((App) getApplication()).getDatabaseOpenHelper();
        ConnectionSource connectionSource = helper.getConnectionSource();
        try {
            mDataItemsDao = DaoManager.createDao(connectionSource, DirectoryItems.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        categoryID = getIntent().getStringExtra("ID");

        titleName = getIntent().getStringExtra("Name");

        SpannableString spannableString = new SpannableString(titleName);

        mmTextUtils = new MMTextUtils(getApplicationContext());

        // Status 0 shows the title as it is; any other value also passes it through
        // prepareUnicodeView.
        if (global.getLanguageStatus() == 0) {
            txtTitle.setText(titleName);
        } else {
            txtTitle.setText(titleName);
            mmTextUtils.prepareUnicodeView(titleName, txtTitle);
        }

        toolbar.setNavigationIcon(R.drawable.back);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backHome();
            }
        });


        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(CommonItemListActivity.this,
                LinearLayoutManager.VERTICAL, false));

        // Loads before the adapter exists, so getListData skips its notify call and the adapter is
        // then created on an already filled list.
        getListData(categoryID);

        adapter = new EmergencyAdapter(CommonItemListActivity.this, ListItemList,
                this, global.getLanguageStatus());

        mRecyclerView.setAdapter(adapter);
    }

    //loading data of the given main category
    private void getListData(String cateId) {
        // cateId is null when no emergency category is stored; Log rejects a null message.
        Log.e("Category Name", cateId + "");
        // Cleared first, so a failed query leaves an empty list.
        ListItemList.clear();
        try {
            mDataItemsQueryBuilder = mDataItemsDao.queryBuilder();
            // With no % wildcards, this like matches only maincategory values equal to cateId,
            // except for any _ or % inside cateId, and SQLite compares ASCII letters
            // case-insensitively. Rows come back ordered by orderstate descending.
            mDataItemsQueryBuilder.orderBy("orderstate", false).where().like("maincategory", cateId);
            PreparedQuery<DirectoryItems> pq = mDataItemsQueryBuilder.prepare();
            List<DirectoryItems> dataItemsList = mDataItemsDao.query(pq);

            ListItemList.addAll(dataItemsList);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // The adapter is null on the first call from onCreate, which runs before the adapter is
        // built.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    //set toolbar menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(CommonItemListActivity.this);
        inflater.inflate(R.menu.menu_search, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        if (searchItem != null) {
            SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
            searchView.setOnQueryTextListener(this);
        }
        restoreActionBar();
        return super.onCreateOptionsMenu(menu);
    }

    public void restoreActionBar() {
        getSupportActionBar().setDisplayShowTitleEnabled(true);
    }

    //set search listener of search text
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        // Filtering is handled by EmergencyAdapter's Filter, and no database query runs here.
        adapter.getFilter().filter(newText);
        adapter.notifyDataSetChanged();

        return false;
    }

    private void getFilterData(String byName) {
        mmTextUtils.zgToUni(byName);

        adapter.getFilter().filter(byName);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void checkPermission() {
        // The adapter calls this through PermissionListener. If CALL_PHONE is already granted it
        // goes straight to callPhone; otherwise EasyPermissions shows the rationale string and
        // requests the permission with REQUEST_CODE_PHONE_CALL.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CALL_PHONE)) {
            // Have permission, do the thing!
            callPhone();
        } else {
            // Request one permission
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_phone),
                    REQUEST_CODE_PHONE_CALL, Manifest.permission.CALL_PHONE);
        }
    }

    private void callPhone() {
        Toast.makeText(getApplicationContext(), "Phone call", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() finishes this activity, and backHome then starts MainActivity, so
        // Back always lands on a new MainActivity with page index 0 rather than on the previous
        // screen.
        super.onBackPressed();
        backHome();
    }

    public void backHome() {
        // Sends the same PageIndex 0 extra as ChooseLanguageActivity does, and finish() removes
        // this screen from the back stack.
        Intent intent = new Intent(CommonItemListActivity.this, MainActivity.class);
        intent.putExtra("PageIndex", 0);
        startActivity(intent);
        finish();
    }
}

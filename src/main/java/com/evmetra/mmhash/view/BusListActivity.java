/*
 * Shows the directory items of one subcategory in a two-column staggered grid, where the
 * subcategory comes from the launching intent's "ID" extra. The user can narrow the items by
 * typing a search query or by picking a city from a dialog. onCreate opens an ORMLite DAO on the
 * application's shared helper and fills dataList, which is the same list object given to
 * BusListAdapter. It then builds the city list from the description column of the current
 * language. Picking a city reruns the query with a LIKE filter through setCityBusAdapter, while
 * text typed in the toolbar SearchView goes to the adapter's filter. Tapping an item stores it in
 * Temp.items and starts ContainerDetailActivity with only the "Type" extra.
 */
package com.evmetra.mmhash.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.support.ConnectionSource;
import com.evmetra.mmhash.view.adapter.BusListAdapter;
import com.evmetra.mmhash.view.adapter.CityAdapter;
import com.evmetra.mmhash.view.dbconfig.DatabaseOpenHelper;
import com.evmetra.mmhash.view.dbconfig.DirectoryItems;
import com.evmetra.mmhash.view.listener.EndlessRecyclerViewScrollListener;
import com.evmetra.mmhash.view.listener.RecyclerItemClickListener;
import com.evmetra.mmhash.view.model.Temp;
import com.evmetra.mmhash.view.util.MMTextUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BusListActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {

    RecyclerView mRecyclerView;
    private StaggeredGridLayoutManager mLayoutManager;
    /**
     * This list is shared with mAdapter: each query clears and refills this same instance instead
     * of replacing it, so the adapter sees the new rows after notifyDataSetChanged.
     */
    List<DirectoryItems> dataList = new ArrayList<>();
    private EndlessRecyclerViewScrollListener scrollListener;
    /**
     * Static, so it holds the adapter of the most recently created instance of this activity.
     */
    public static BusListAdapter mAdapter;
    TextView txtTitle, mEditText;
    Toolbar toolbar;
    boolean isFirstTime = true;
    /**
     * Left null if createDao throws in onCreate; every query method below assumes it is set.
     */
    private Dao<DirectoryItems, Integer> mDetailItemDao;
    App global;
    MMTextUtils mmTextUtils;
    /**
     * Raw description strings of the subcategory, one per row; each may hold several
     * comma-separated city names.
     */
    List<String> addresses = new ArrayList<>();
    /**
     * Distinct, trimmed city names offered in the picker dialog; it is rebuilt from hs after each
     * address, so it holds the union of the names from all rows.
     */
    List<String> mList = new ArrayList<>();

    /**
     * Collects every city name seen across addresses; the HashSet drops duplicates but has no
     * order, which is why showAlertDialog sorts mList.
     */
    Set<String> hs = new HashSet<>();
    ImageView imgIcon;
    LinearLayout mSearchLayout;
    /**
     * The last city chosen in the dialog; null until the user picks one.
     */
    String selectedCity = null;
    /**
     * Replaced in onCreate by the "ID" extra, which is null if the intent lacks it; it is bound as
     * the query value in every loader below.
     */
    String subCategoryID = "";
    /**
     * Passed unchanged to ContainerDetailActivity as its "Type" extra.
     */
    String type = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.transportationlist);

        // Keeps the keyboard hidden when the screen opens, since the city field is a TextView
        // whose clicks only open a dialog.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        txtTitle = (TextView) findViewById(R.id.txt_title);
        mEditText = (TextView) findViewById(R.id.editQuery);
        mSearchLayout = (LinearLayout) findViewById(R.id.cityLayout);
        imgIcon = (ImageView) findViewById(R.id.icon);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
        }

        // The toolbar is used here outside the null check above, so the layout must contain
        // R.id.toolbar.
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mmTextUtils = new MMTextUtils(getApplicationContext());

        global = ((App) getApplication());
        DatabaseOpenHelper helper = ((App) getApplication()).getDatabaseOpenHelper();
        ConnectionSource connectionSource = helper.getConnectionSource();
        try {
            mDetailItemDao = DaoManager.createDao(connectionSource, DirectoryItems.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // The text and the prepareUnicodeView call each carry their own copy of the prompt, so any
        // change to the prompt must be made in both literals.
        mEditText.setText(" \u1019\u103c\u102d\u102f \u1037\u1021\u1019\u100a\u103a\u1019\u103b\u102c\u1038 \u101b\u103d\u1031\u1038\u101b\u1014\u103a\u104b");
        mEditText.setHintTextColor(Color.GRAY);
        mmTextUtils.prepareUnicodeView(" \u1019\u103c\u102d\u102f \u1037\u1021\u1019\u100a\u103a\u1019\u103b\u102c\u1038 \u101b\u103d\u1031\u1038\u101b\u1014\u103a\u104b", mEditText);

        // Each of these extras is null if the caller omits it.
        subCategoryID = getIntent().getStringExtra("ID");
        String subName = getIntent().getStringExtra("Name");
        type = getIntent().getStringExtra("Type");

        // The same manager instance is also passed to EndlessRecyclerViewScrollListener below.
        mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The adapter is built before setDataList runs, because setDataList ends with
        // mAdapter.notifyDataSetChanged() and needs a non-null adapter.
        mAdapter = new BusListAdapter(BusListActivity.this,
                dataList, global.getLanguageStatus());

        mRecyclerView.setAdapter(mAdapter);

        //set data and list adapter
        setDataList(dataList, subCategoryID);

        // The city list is built only once, here; choosing a city does not rebuild it, so the
        // dialog keeps offering every city of the subcategory.
        getCityList(subCategoryID);

        // A language status of 1 adds the prepareUnicodeView pass; any other value shows the name
        // as plain text.
        if (global.getLanguageStatus() == 1) {
            txtTitle.setText(subName);

            mmTextUtils.prepareUnicodeView(subName, txtTitle);
        } else {
            txtTitle.setText(subName);
        }

        //set on recycler view item click
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(BusListActivity.this,
                new RecyclerItemClickListener.OnItemClickListener() {

                    @Override
                    public void onItemClick(View view, int i) {
                        // Reads the item from the adapter at the tapped position and hands it over
                        // through the static Temp.items rather than as an intent extra.
                        Temp.items = mAdapter.getItem(i);
                        Intent intent = new Intent(BusListActivity.this, ContainerDetailActivity.class);
                        intent.putExtra("Type", type);
                        startActivity(intent);
                    }

                }));

        //set for loading more items
        scrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public boolean onLoadMore(int page, int totalItemsCount) {
                loadMoreData(page);
                return false;
            }
        };

        mRecyclerView.addOnScrollListener(scrollListener);

        imgIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon and the surrounding layout both open the same city picker.
                showAlertDialog();
            }
        });

        mSearchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlertDialog();
            }
        });

    }

    //called when the recycler view is scrolled to its end
    private void loadMoreData(int page) {
        isFirstTime = false;
    }

    /**
     * set data from database
     */
    private void setDataList(List<DirectoryItems> dataList, String categoryCode) {
        // Keeps only rows whose subcategory1 equals categoryCode, ordered by orderstate descending
        // (the false argument), and copies them into the caller's list so the adapter holding that
        // list sees them.
        try {
            if (dataList == null) {
                mDetailItemDao.queryBuilder()
                        .orderBy("orderstate", false)
                        .where()
                        .eq("subcategory1", categoryCode)
                        .query();
            } else {
                // Clearing first means a failed query leaves the list empty instead of showing the
                // previous rows.
                dataList.clear();

                dataList.addAll(mDetailItemDao.queryBuilder()
                        .orderBy("orderstate", false)
                        .where()
                        .eq("subcategory1", categoryCode)
                        .query());

            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Runs even when the query threw, so the grid redraws from whatever the list now holds.
        mAdapter.notifyDataSetChanged();

    }

    @Override
    public boolean onQueryTextSubmit(String query) {

        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // The search text is handled by BusListAdapter's Filter, and no database query runs here.
        // Returning false leaves the SearchView's default handling in place.
        mAdapter.getFilter().filter(newText);
        mAdapter.notifyDataSetChanged();
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(BusListActivity.this);
        inflater.inflate(R.menu.menu_search, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        if (searchItem != null) {
            // The menu item's action view must be an appcompat SearchView, since it is cast to one
            // and this activity receives its text changes.
            SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
            searchView.setOnQueryTextListener(this);
        }
        restoreActionBar();
        return super.onCreateOptionsMenu(menu);
    }

    public void restoreActionBar() {
        getSupportActionBar().setDisplayShowTitleEnabled(true);
    }

    //get city list from sub category
    private void getCityList(String cat1) {

        try {
            // Reads the Myanmar description column when the language status is 1 and the English
            // one otherwise. Only the first column of each row is mapped, so each item gives one
            // string. cat1 is bound as the ? parameter, so it is passed as a value and not spliced
            // into the SQL.
            if (global.getLanguageStatus() == 1) {
                addresses = mDetailItemDao.queryRaw("select descriptionMyan from directoryitems where subcategory1 = ?",
                        new RawRowMapper<String>() {
                            @Override
                            public String mapRow(String[] columnNames, String[] resultColumns) throws SQLException {
                                String address = resultColumns[0];
                                return address;
                            }
                        }, String.valueOf(cat1)).getResults();
            } else {
                addresses = mDetailItemDao.queryRaw("select descriptionEng from directoryitems where subcategory1 = ?",
                        new RawRowMapper<String>() {
                            @Override
                            public String mapRow(String[] columnNames, String[] resultColumns) throws SQLException {
                                String address = resultColumns[0];
                                return address;
                            }
                        }, String.valueOf(cat1)).getResults();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        //filter string
        for (int i = 0; i < addresses.size(); i++) {
            String valueByComma[] = addresses.get(i).split(",");

            for (int value = 0; value < valueByComma.length; value++) {
                if (!mList.contains(valueByComma[value].trim())) {
                    mList.add(valueByComma[value].trim());
                }
            }

            // Merging into hs and copying back keeps mList equal to the set of all names seen so
            // far, so the contains check above also skips names from earlier rows.
            hs.addAll(mList);
            mList.clear();
            mList.addAll(hs);
        }

    }

    /**
     * Reloads dataList with the rows of the subcategory whose current-language description
     * contains cityName anywhere, through the pattern '%cityName%'. A longer name that contains
     * cityName also matches, and a % or _ inside cityName acts as a wildcard because the name is
     * concatenated into the pattern.
     */
    private void setCityBusAdapter(String subCatId, String cityName) {
        dataList.clear();

        try {
            if (global.getLanguageStatus() == 1) {
                dataList.addAll(mDetailItemDao.queryBuilder()
                        .orderBy("orderstate", false)
                        .where()
                        .eq("subcategory1", subCatId)
                        .and()
                        .like("descriptionMyan", "%"+cityName+"%")
                        .query());
            } else {
                dataList.addAll(mDetailItemDao.queryBuilder()
                        .orderBy("orderstate", false)
                        .where()
                        .eq("subcategory1", subCatId)
                        .and()
                        .like("descriptionEng", "%"+cityName+"%")
                        .query());
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        // The adapter's resetData runs before notifyDataSetChanged, and both run after the reload
        // even if the query threw.
        mAdapter.resetData();
        mAdapter.notifyDataSetChanged();
    }

    private void showAlertDialog(){
        GridView mDialogView = new GridView(BusListActivity.this);
        mDialogView.setPadding(5, 5, 5, 5);

        // Sorts mList in place, so the order also persists in the field for later dialogs; Strings
        // sort by UTF-16 char value, not by locale.
        Collections.sort(mList);

        // This local CityAdapter shadows the static BusListAdapter field of the same name, and the
        // item click listener below reads from this local one.
        CityAdapter mAdapter = new CityAdapter(mList, BusListActivity.this, global.getLanguageStatus());
        mDialogView.setAdapter(mAdapter);
        mDialogView.setNumColumns(3);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new ContextThemeWrapper(BusListActivity.this, android.R.style.Theme_Light_NoTitleBar);
        } else {
            new ContextThemeWrapper(BusListActivity.this, android.R.style.Theme_Material_Light_Dialog);
        }

        AlertDialog.Builder builder= new AlertDialog.Builder(BusListActivity.this, R.style.MyDialog);

        final AlertDialog alertDialog = builder.create();
        alertDialog.setView(mDialogView);
        alertDialog.show();

        // Applied after show() so that the full-screen size is set on the window of the shown
        // dialog.
        alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mDialogView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                alertDialog.dismiss();
                // The chosen name replaces the prompt and is rendered with prepareSingleView
                // rather than the prepareUnicodeView used for the prompt; the list is then
                // reloaded for that city.
                selectedCity = mAdapter.getItem(position);
                mEditText.setText(selectedCity);
                mmTextUtils.prepareSingleView(selectedCity, mEditText);

                //filter city list here
                setCityBusAdapter(subCategoryID, selectedCity);
            }
        });

    }

}

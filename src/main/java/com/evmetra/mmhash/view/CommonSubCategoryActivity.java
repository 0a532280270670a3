/*
 * Shows the sub-categories of one main category, chosen by the "ID" intent extra: a horizontal
 * strip of them, plus one inflated section per sub-category holding a horizontal list of directory
 * entries fetched from the server. onCreate wires the toolbar, builds the ORMLite DAOs from the
 * application's database helper and sets the title. getTitleBarData then reads the sub-categories
 * from the local database and passes them to setDynamicView, which builds the sections and sends
 * one request per sub-category. Tapping a sub-category opens EatDrinkItemListActivity with its id
 * and name, and tapping a directory entry opens ApiContainerDetailActivity.
 */
package com.evmetra.mmhash.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.evmetra.mmhash.view.API.ApiConfig;
import com.evmetra.mmhash.view.API.ConnectApi;
import com.evmetra.mmhash.view.adapter.DynamicAdapter;
import com.evmetra.mmhash.view.adapter.MoreCategoryAdapter;
import com.evmetra.mmhash.view.dbconfig.DirectoryItems;
import com.evmetra.mmhash.view.dbconfig.SubCategory1s;
import com.evmetra.mmhash.view.listener.RecyclerItemClickListener;
import com.evmetra.mmhash.view.model.Temp;
import com.evmetra.mmhash.view.model.directory.DirectoryApi;
import com.evmetra.mmhash.view.model.directory.DirectoryApiResponse;
import com.evmetra.mmhash.view.util.MMTextUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CommonSubCategoryActivity extends AppCompatActivity implements SearchView.OnQueryTextListener{
    private Dao<DirectoryItems, Integer> mDetailItemDao;
    private Dao<SubCategory1s, Integer> mSubCategory1Dao;
    MMTextUtils mmTextUtils;
    TextView txtTitle;
    LinearLayout containerLayout;
    SpinKitView loadingView;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Set by getTitleBarData and indexed by adapter position when a strip item is tapped, so it
     * must keep the same order as the list given to MoreCategoryAdapter.
     */
    List<SubCategory1s> subcategoryList;
    App   global;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eat_drinklist);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
        }
        toolbar.setNavigationIcon(R.drawable.back);
        loadingView = (SpinKitView) findViewById(R.id.spin_kit);
        txtTitle = (TextView) findViewById(R.id.txt_title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonSubCategoryActivity.this.finish();
            }
        });
        mmTextUtils = new MMTextUtils(getApplicationContext());
        global =  (App) getApplication();
        // Both DAOs share the application's connection source; if createDao throws, the stack
        // trace is printed and the DAO field stays null.
        ConnectionSource connectionSource = ((App)CommonSubCategoryActivity.this.getApplication()).getDatabaseOpenHelper().getConnectionSource();
        try {
            mDetailItemDao = DaoManager.createDao(connectionSource, DirectoryItems.class);
            mSubCategory1Dao = DaoManager.createDao(connectionSource, SubCategory1s.class);
        }catch(SQLException e){
            e.printStackTrace();
        }

        // Name is only the title; ID is the key compared against the maincategory column in
        // getTitleBarData.
        String name = getIntent().getStringExtra("Name");
        String id = getIntent().getStringExtra("ID");
        // Status 0 shows the name as is; any other status also passes the same text through
        // MMTextUtils.prepareSingleView.
        if (global.getLanguageStatus() == 0) {
            txtTitle.setText( name );
        } else {
            txtTitle.setText(name);
            mmTextUtils.prepareSingleView(name, txtTitle);
        }

        mRecyclerView = (RecyclerView) findViewById(R.id.morecategory);
        containerLayout = (LinearLayout)  findViewById(R.id.containerLayout);
        mLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        getTitleBarData(id);

    }

    private void getTitleBarData(String id) {
        try {
            // Selects only rows whose maincategory column equals id; when nothing matches, the
            // list is empty, so no sections are built and the strip stays blank.
            subcategoryList = mSubCategory1Dao.queryBuilder().where().eq("maincategory", id).query();
            Log.e("CategoryListSize", "" + subcategoryList.size());
            // Sections are built from the same list as the strip, so section i and strip item i
            // refer to the same sub-category.
            setDynamicView(subcategoryList);
            mAdapter = new MoreCategoryAdapter(this, subcategoryList, global.getLanguageStatus());
            mRecyclerView.setAdapter(mAdapter);
            // The tapped position is looked up in subcategoryList at tap time; language status 1
            // sends getNameMyan, and any other value sends getNameEng.
            mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
                public void onItemClick(View view, int position) {
                    Intent intent = new Intent(CommonSubCategoryActivity.this, EatDrinkItemListActivity.class);
                    intent.putExtra("Id", subcategoryList.get(position).getSubcategory1Id());
                    if (global.getLanguageStatus() == 1) {
                        intent.putExtra("Name", subcategoryList.get(position).getNameMyan());
                    } else {
                        intent.putExtra("Name", subcategoryList.get(position).getNameEng());
                    }
                    startActivity(intent);
                }
            }));

        }catch(SQLException e){
            e.printStackTrace();
        }

    }

    /**
     * Rows are appended to containerLayout at once, in list order, so their order follows the
     * query and not the order in which the responses return; for example, three sub-categories
     * give three rows and three separate requests.
     */
    private void setDynamicView(List<SubCategory1s> subcategoryList) {
        for(int i=0;i < subcategoryList.size();i++){
            final SubCategory1s mSubCategory = subcategoryList.get(i);
            // Shared by this row's callback and click listener; it stays empty until the row's
            // request succeeds, so before then the row's list has no adapter and nothing to tap.
            final List<DirectoryApi> detailItemList = new ArrayList<DirectoryApi>();

            LayoutInflater layoutinflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Margins of 2 pixels on every side, applied in the success callback, because a row
            // inflated with a null parent loses its root layout attributes from the XML.
            final LinearLayout.LayoutParams Buttonparams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            Buttonparams.setMargins(2, 2, 2, 2);
            final View addView = layoutinflater.inflate(R.layout.row_item, null);
            TextView textOut = (TextView)addView.findViewById(R.id.label);
            TextView seeAlltxt = (TextView)addView.findViewById(R.id.seeall);

            // Status 1 uses the localized see-all text and getNameMyan, each passed through
            // prepareSingleView; any other status uses English text and getNameEng.
            if (global.getLanguageStatus() == 1 ) {
                seeAlltxt.setText("အားလုံး" + " >");
                mmTextUtils.prepareSingleView("အားလုံး" + " >",seeAlltxt);

                textOut.setText( " " + mSubCategory.getNameMyan());
                mmTextUtils.prepareSingleView(" " +mSubCategory.getNameMyan(), textOut);

            } else {
                seeAlltxt.setText("See All >");
                textOut.setText(mSubCategory.getNameEng());
            }

            // The label and the see-all text both open EatDrinkItemListActivity with the same
            // extras as a tap in the strip.
            textOut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(CommonSubCategoryActivity.this, EatDrinkItemListActivity.class);
                    intent.putExtra("Id", mSubCategory.getSubcategory1Id());
                    if (global.getLanguageStatus() == 1) {
                        intent.putExtra("Name", mSubCategory.getNameMyan());
                    } else {
                        intent.putExtra("Name", mSubCategory.getNameEng());
                    }
                    startActivity(intent);
                }
            });

            seeAlltxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(CommonSubCategoryActivity.this, EatDrinkItemListActivity.class);
                    intent.putExtra("Id", mSubCategory.getSubcategory1Id());
                    if (global.getLanguageStatus() == 1) {
                        intent.putExtra("Name", mSubCategory.getNameMyan());
                    } else {
                        intent.putExtra("Name", mSubCategory.getNameEng());
                    }
                    startActivity(intent);
                }
            });

            // This local variable shadows the field of the same name and is the row's own list.
            final RecyclerView mRecyclerView = (RecyclerView) addView.findViewById(R.id.recycler_view);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));


            // A new RestAdapter and ConnectApi are built for every row, so each sub-category is
            // fetched by its own request.
            RestAdapter adapter = new RestAdapter.Builder()
                    .setEndpoint(ApiConfig.URL)
                    .build();
            ConnectApi api = adapter.create(ConnectApi.class);
            adapter.setLogLevel(RestAdapter.LogLevel.FULL);

            // Retrofit 1 delivers this callback on the main thread, so it may touch views. Every
            // response, success or failure, hides the shared spinner, so it disappears when the
            // first request returns; with an empty list no request is sent, and nothing here hides
            // it.
            api.getFirstDirectory2(mSubCategory.getSubcategory1Id(), new Callback<DirectoryApiResponse>() {
                @Override
                public void success(DirectoryApiResponse directoryApiResponse, Response response) {
                    loadingView.setVisibility(View.GONE);
                    // A response whose success flag is false leaves the row's list empty and its
                    // layout params unset.
                    if (directoryApiResponse.getSuccess()) {
                        // Clearing and refilling keeps the same list object that the click
                        // listener holds.
                        detailItemList.clear();
                        detailItemList.addAll(directoryApiResponse.getData());
                        DynamicAdapter adapter = new DynamicAdapter(CommonSubCategoryActivity.this, detailItemList, global.getLanguageStatus());
                        mRecyclerView.setAdapter(adapter);
                        addView.setLayoutParams(Buttonparams);
                    }


                }

                @Override
                public void failure(RetrofitError error) {
                    loadingView.setVisibility(View.GONE);
                }
            });

            // The tapped entry reaches ApiContainerDetailActivity through the static
            // Temp.mDirectory instead of an intent extra, so it is set before startActivity.
            mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
                public void onItemClick(View view, int position) {
                    Temp.mDirectory = detailItemList.get(position);
                    Intent intent = new Intent(CommonSubCategoryActivity.this, ApiContainerDetailActivity.class);
                    startActivity(intent);
                }
            }));

            containerLayout.addView(addView);

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menu_search into the toolbar; a tap on any of its items reaches
        // onOptionsItemSelected.
        new MenuInflater(this).inflate(R.menu.menu_search, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        return false;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item opens the search screen
        startActivity(new Intent(CommonSubCategoryActivity.this, SearchItemActivity.class));

        return super.onOptionsItemSelected(item);
    }


    public void restoreActionBar() {
        getSupportActionBar().setDisplayShowTitleEnabled(true);

    }
}

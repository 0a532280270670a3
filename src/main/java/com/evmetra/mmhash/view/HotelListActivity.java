/*
 * Shows the directory entries of one category, fetched from the server, in a two-column staggered
 * grid with a search filter. onCreate reads the category "ID" and "Name" extras and starts
 * getHotelDetailData, whose callback builds the ApiDataAdapter once the response arrives. Tapping
 * an item passes it to ApiContainerDetailActivity through the static Temp.mDirectory. An endless
 * scroll listener reports page numbers to loadMoreData, and setDataList reads stored
 * DirectoryItems rows for a given subcategory2 value from the local database.
 */
package com.evmetra.mmhash.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.evmetra.mmhash.view.API.ApiConfig;
import com.evmetra.mmhash.view.API.ConnectApi;
import com.evmetra.mmhash.view.adapter.ApiDataAdapter;
import com.evmetra.mmhash.view.dbconfig.DirectoryItems;
import com.evmetra.mmhash.view.listener.EndlessRecyclerViewScrollListener;
import com.evmetra.mmhash.view.listener.RecyclerItemClickListener;
import com.evmetra.mmhash.view.model.Temp;
import com.evmetra.mmhash.view.model.directory.DirectoryApi;
import com.evmetra.mmhash.view.model.directory.DirectoryApiResponse;
import com.evmetra.mmhash.view.util.MMTextUtils;
import com.evmetra.mmhash.view.util.Utility;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class HotelListActivity extends AppCompatActivity implements SearchView.OnQueryTextListener{

    Toolbar toolbar;
    RecyclerView mRecyclerView;
    TextView txtTitle;

    App global;
    MMTextUtils mmTextUtils;
    /**
     * DAO for locally stored DirectoryItems rows, used by setDataList.
     */
    private Dao<DirectoryItems, Integer> mDetailItemDao;
    List<DirectoryItems> dataList=new ArrayList<>();
    /**
     * Filled from the response of a successful request and passed to the adapter.
     */
    List<DirectoryApi> detailList;
    /**
     * Stays null until the first response arrives, because the adapter is only built in the
     * request callback.
     */
    public ApiDataAdapter mAdapter;
    SpinKitView loadingView;

    private StaggeredGridLayoutManager mLayoutManager;
    private EndlessRecyclerViewScrollListener scrollListener;
    boolean isFirstTime=true;


    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hotel_list);

        toolbar = findViewById(R.id.toolbar);
        mRecyclerView = findViewById(R.id.recycler_view);
        txtTitle = findViewById(R.id.txt_title);

        if (toolbar != null) {
            this.setSupportActionBar(toolbar);
            this.getSupportActionBar().setTitle("");
        }

        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                backHome();
            }
        });

        mmTextUtils=new MMTextUtils(getApplicationContext());
        global=(App)this.getApplication();

        ConnectionSource connectionSource=((App)getApplication()).getDatabaseOpenHelper().getConnectionSource();
        try {
            mDetailItemDao= DaoManager.createDao(connectionSource,DirectoryItems.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Utility.showInternetDialog receives the language status so it can pick the language of
        // its message.
        Utility.showInternetDialog(this,global.getLanguageStatus());
        // Must be found before getHotelDetailData runs, because that method shows the loader
        // straight away.
        loadingView = findViewById(R.id.spin_kit);

        String categoryID =getIntent().getStringExtra("ID");
        String categoryName=getIntent().getStringExtra("Name");
        // The request runs asynchronously, so the layout manager and listeners below are in place
        // before its callback can attach an adapter.
        getHotelDetailData(categoryID);

        // Both branches show the category name; a language status of 1 also shapes the text with
        // prepareSingleView.
        if(global.getLanguageStatus()==1){
            txtTitle.setText(categoryName);
            mmTextUtils.prepareSingleView(categoryName,txtTitle);
        }else{
            txtTitle.setText(categoryName);
        }
        // Two columns in a vertical staggered grid; the same manager is handed to the endless
        // scroll listener so it can track the visible positions.
        mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Temp.mDirectory is a static handoff that ApiContainerDetailActivity reads, so it
                // is set before the activity starts.
                Temp.mDirectory = mAdapter.getItem(position);
                Intent i = new Intent(HotelListActivity.this, ApiContainerDetailActivity.class);
                startActivity(i);
            }
        }));

        scrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public boolean onLoadMore(int page, int totalItemsCount) {
                loadMoreData(page);
                return false;
            }
        };
        mRecyclerView.addOnScrollListener(scrollListener);

    }

    /**
     * Requests the directory for category id with an empty first argument, showing the loader
     * until a reply or an error arrives.
     */
    private void getHotelDetailData(String id){
        loadingView.setVisibility(View.VISIBLE);
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(ApiConfig.URL).build();
        ConnectApi service = restAdapter.create(ConnectApi.class);
        restAdapter.setLogLevel(RestAdapter.LogLevel.FULL);

        service.getUpdateMainCategoryDirectory("", id, new Callback<DirectoryApiResponse>() {
            @Override
            public void success(DirectoryApiResponse directoryApiResponse, Response response) {
                loadingView.setVisibility(View.GONE);
                boolean isSuccess = directoryApiResponse.getSuccess();
                if (isSuccess) {
                    detailList = directoryApiResponse.getData();
                }

                // Runs on every successful HTTP response: detailList is replaced only when the
                // body reports success, and a new adapter is attached in both cases.
                mAdapter = new ApiDataAdapter(HotelListActivity.this, detailList, global.getLanguageStatus());
                mRecyclerView.setAdapter(mAdapter);

            }

            @Override
            public void failure(RetrofitError error) {
                // A failed request only hides the loader; no adapter is attached, so the grid
                // stays empty.
                loadingView.setVisibility(View.GONE);
            }
        });

    }

    private void loadMoreData(int currentPage){
        isFirstTime=false;
        // Pages are 1-based with 10 items each, so page 1 gives offset 0 and page 3 gives 10*3-10
        // = 20.
        int offSet=(10*currentPage)-10;
        Log.e("Error", "current_page" + currentPage + "offSet" + offSet);

    }

    /**
     * Loads the stored rows whose subcategory2 column equals id; a list passed in is cleared and
     * refilled in place, and an SQL error is logged.
     */
    private void setDataList(List<DirectoryItems> dataList,String id){
        try {
            if(dataList==null){
                dataList=mDetailItemDao.queryBuilder().where().eq("subcategory2",id).query();
            }else{
                dataList.clear();
                dataList.addAll(mDetailItemDao.queryBuilder().where().eq("subcategory2",id).query());
            }


        } catch (SQLException e) {
            Log.e("Tab","SQL exception",e);
        }

    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // The adapter comes with the server's answer; until then there is nothing to filter.
        if (mAdapter != null) {
            mAdapter.getFilter().filter(newText);
            mAdapter.notifyDataSetChanged();
        }
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.menu_search, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        if (item != null) {
            SearchView sv = (SearchView) MenuItemCompat.getActionView(item);
            sv.setOnQueryTextListener(this);
        }
        restoreActionBar();
        return super.onCreateOptionsMenu(menu);
    }

    public void restoreActionBar() {
        getSupportActionBar().setDisplayShowTitleEnabled(true);
    }

    /**
     * Calls the default back handling first, then backHome, which opens MainActivity and finishes
     * this screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        backHome();
    }

    /**
     * Opens MainActivity with PageIndex 0 and finishes this screen.
     */
    public void backHome(){
        Intent i = new Intent(this, MainActivity.class);
        i.putExtra("PageIndex",0);
        startActivity(i);
        finish();
    }


}

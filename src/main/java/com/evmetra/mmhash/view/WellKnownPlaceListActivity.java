/*
 * Shows places from the server in a two-column staggered grid, loaded page by page, with a search
 * box that filters the adapter. onCreate sets the title for the current language, shows the
 * internet dialog, binds the adapter to dataList and requests offset 0. Mugen then calls
 * onLoadMore near the end of the list, which advances countIndex by 10 and requests that offset.
 * isLoading is true while a request is pending, so Mugen does not start another one. Each page is
 * appended to dataList, and search text goes to mAdapter's filter.
 */
package com.evmetra.mmhash.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.mugen.Mugen;
import com.mugen.MugenCallbacks;
import com.mugen.attachers.BaseAttacher;
import com.evmetra.mmhash.view.API.ApiConfig;
import com.evmetra.mmhash.view.API.ConnectApi;
import com.evmetra.mmhash.view.adapter.WellKnownPlaceAdapter;
import com.evmetra.mmhash.view.model.place.PlaceItem;
import com.evmetra.mmhash.view.model.place.PlaceItemResponse;
import com.evmetra.mmhash.view.util.MMTextUtils;
import com.evmetra.mmhash.view.util.Utility;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class WellKnownPlaceListActivity extends AppCompatActivity implements SearchView.OnQueryTextListener{

    Toolbar toolbar;
    TextView txtTitle;
    private StaggeredGridLayoutManager mLayoutManager;
    RecyclerView mRecyclerView;
    List<PlaceItem> dataList = new ArrayList<>();
    /**
     * Static, so it belongs to the class rather than to one activity instance; onQueryTextChange
     * filters through it and getPlaceItemAPI replaces it.
     */
    public static WellKnownPlaceAdapter mAdapter;
    SpinKitView loadingView;
    MMTextUtils mmTextUtils;
    String subId;
    App global;
    boolean isFirstTime = true;
    boolean isLoading = false;
    /**
     * Page size, and the step by which the request offset grows.
     */
    final int DEFAULT_PER_PAGE = 10;
    /**
     * Offset of the most recently requested page: 0, 10, 20, and so on.
     */
    int countIndex = 0;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hotel_list);
        toolbar = findViewById(R.id.toolbar);
        mRecyclerView = findViewById(R.id.recycler_view);
        if(toolbar != null){
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
        }
        txtTitle = findViewById(R.id.txt_title);
        loadingView = findViewById(R.id.spin_kit);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               backHome();
            }
        });
        mmTextUtils = new MMTextUtils(getApplicationContext());
        global = (App)getApplication();
        // Status 1 shows the fixed Myanmar title and runs it through prepareSingleView; any other
        // status shows the English title.
        if(global.getLanguageStatus() == 1)
        {
            txtTitle.setText("ထင်ပေါ်ကျော်ကြား လူသိများသော နေရာများ");
            mmTextUtils.prepareSingleView("ထင်ပေါ်ကျော်ကြား လူသိများသော နေရာများ",txtTitle);

        }
        else
        {
            txtTitle.setText("Well Known Places");
        }
        // Two columns, scrolling vertically.
        mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);

        Utility.showInternetDialog(this,global.getLanguageStatus());
        // Bound before the first request so each successful page can be appended and shown with
        // notifyDataSetChanged.
        mAdapter = new WellKnownPlaceAdapter(this, dataList,global.getLanguageStatus());
        mRecyclerView.setAdapter(mAdapter);
        getLoadMoreData(0);
        // hasLoadedAllItems always returns false, so Mugen keeps asking for pages for as long as
        // the user scrolls.
        BaseAttacher attacher = Mugen.with(mRecyclerView, new MugenCallbacks() {
            @Override
            public void onLoadMore() {
                countIndex += DEFAULT_PER_PAGE;
                getLoadMoreData(countIndex);
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }

            @Override
            public boolean hasLoadedAllItems() {
                return false;
            }
        }).start();

//then set the configuration
        attacher.setLoadMoreEnabled(true);
        // Load more fires when the list is scrolled to within 2 items of its end.
        attacher.setLoadMoreOffset(2);
    }
    /**
     * page is an item offset rather than a page number, and it is sent as a string.
     */
    private void getLoadMoreData(int page) {
        isLoading = true;
        loadingView.setVisibility(View.VISIBLE);
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(ApiConfig.URL)
                .build();

        ConnectApi connectApi = restAdapter.create(ConnectApi.class);
        restAdapter.setLogLevel(RestAdapter.LogLevel.FULL);
        connectApi.getLoadMorePlaceItem(String.valueOf(page), new Callback<PlaceItemResponse>() {
            @Override
            public void success(PlaceItemResponse placeItemResponse, Response response) {
                isLoading = false;
                loadingView.setVisibility(View.GONE);
                // Appends to the existing list instead of replacing it, then redraws the whole
                // adapter.
                dataList.addAll(placeItemResponse.getData());
                mAdapter.notifyDataSetChanged();

            }

            @Override
            public void failure(RetrofitError error) {
                // Clearing the flag and stepping back the offset on failure lets the next scroll
                // request the same page again.
                isLoading = false;
                // Worked example: if the request at 20 fails, countIndex becomes 10 and the next
                // onLoadMore adds 10 and asks for 20 again. A failed first request at 0 sets it to
                // -10, so the retry asks for 0.
                countIndex = page - DEFAULT_PER_PAGE;
                loadingView.setVisibility(View.GONE);

            }
        });
    }
    /**
     * Fetches every place in one request, then replaces both dataList and the static adapter
     * instead of appending.
     */
    private void getPlaceItemAPI() {
        loadingView.setVisibility(View.VISIBLE);
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(ApiConfig.URL)
                .build();

        ConnectApi connectApi = restAdapter.create(ConnectApi.class);
        restAdapter.setLogLevel(RestAdapter.LogLevel.FULL);
        connectApi.getAllPlaceItems(new Callback<PlaceItemResponse>() {
            @Override
            public void success(PlaceItemResponse placeItemResponse, Response response) {
                loadingView.setVisibility(View.GONE);
                dataList = placeItemResponse.getData();
                mAdapter = new WellKnownPlaceAdapter(WellKnownPlaceListActivity.this, dataList,global.getLanguageStatus());
                mRecyclerView.setAdapter(mAdapter);
            }

            @Override
            public void failure(RetrofitError error) {
               loadingView.setVisibility(View.GONE);

            }
        });
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * Filters on every change to the text.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        mAdapter.getFilter().filter(newText);
        mAdapter.notifyDataSetChanged();
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.menu_search, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        // The listener is attached only when the inflated menu contains the search item.
        if (item != null) {
            SearchView sv = (SearchView) MenuItemCompat
                    .getActionView(item);

            sv.setOnQueryTextListener(this);
        }

        restoreActionBar();
        return super.onCreateOptionsMenu(menu);
    }

    public void restoreActionBar() {
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        backHome();
    }
    /**
     * Starts MainActivity with PageIndex 0 and finishes this activity.
     */
    public void backHome()
    {
        Intent i = new Intent(this,MainActivity.class);
        i.putExtra("PageIndex",0);
        startActivity(i);
        finish();
    }
}

package com.evmetra.mmhash.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.mugen.Mugen;
import com.mugen.MugenCallbacks;
import com.mugen.attachers.BaseAttacher;
import com.evmetra.mmhash.view.API.ApiConfig;
import com.evmetra.mmhash.view.API.ConnectApi;
import com.evmetra.mmhash.view.adapter.ApiDataAdapter;
import com.evmetra.mmhash.view.listener.RecyclerItemClickListener;
import com.evmetra.mmhash.view.model.Temp;
import com.evmetra.mmhash.view.model.directory.DirectoryApi;
import com.evmetra.mmhash.view.model.directory.DirectoryApiResponse;
import com.evmetra.mmhash.view.util.MMTextUtils;
import com.evmetra.mmhash.view.util.Utility;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Paged list of the directory items of the subcategory given in the "Id" extra, in a two-column
 * grid. The first page comes from getFirstDirectory1, later pages from getLoadMoreDirectory1 with
 * the same id as the user scrolls.
 */
public class EatDrinkItemListActivity extends AppCompatActivity {

    Toolbar toolbar;
    TextView txtTitle;
    private StaggeredGridLayoutManager mLayoutManager;
    RecyclerView mRecyclerView;
    List<DirectoryApi> dataList = new ArrayList<>();
    ApiDataAdapter mAdapter;
    SpinKitView loadingView;
    MMTextUtils mmTextUtils;
    String subId;
    App global;
    /**
     * Set while a page request is in flight, so Mugen starts no other load-more meanwhile.
     */
    boolean isLoading = false;
    final int DEFAULT_PER_PAGE = 10;
    /**
     * Item offset of the last requested page: 0, 10, 20, and so on.
     */
    int countIndex = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hotel_list);
        toolbar = findViewById(R.id.toolbar);
        mRecyclerView = findViewById(R.id.recycler_view);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
        }
        txtTitle = findViewById(R.id.txt_title);
        loadingView = findViewById(R.id.spin_kit);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mmTextUtils = new MMTextUtils(getApplicationContext());
        global = (App) getApplication();

        subId = getIntent().getStringExtra("Id");
        String name = getIntent().getStringExtra("Name");
        txtTitle.setText(name);
        if (global.getLanguageStatus() == 1) {
            mmTextUtils.prepareSingleView(name, txtTitle);
        }
        mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);

        Utility.showInternetDialog(this, global.getLanguageStatus());
        // The adapter is built on dataList itself, so appended pages show after
        // notifyDataSetChanged.
        mAdapter = new ApiDataAdapter(this, dataList, global.getLanguageStatus());
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The detail screen gets the selected entry from Temp, not from the intent.
                Temp.mDirectory = mAdapter.getItem(position);
                Intent i = new Intent(EatDrinkItemListActivity.this, ApiContainerDetailActivity.class);
                startActivity(i);
            }
        }));

        getFirstData(subId);
        BaseAttacher attacher = Mugen.with(mRecyclerView, new MugenCallbacks() {
            @Override
            public void onLoadMore() {
                countIndex += DEFAULT_PER_PAGE;
                getLoadMoreData(subId, countIndex);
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
        attacher.setLoadMoreEnabled(true);
        attacher.setLoadMoreOffset(2);
    }

    private void getFirstData(String id) {
        isLoading = true;
        loadingView.setVisibility(View.VISIBLE);
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(ApiConfig.URL)
                .build();
        ConnectApi connectApi = restAdapter.create(ConnectApi.class);
        restAdapter.setLogLevel(RestAdapter.LogLevel.FULL);
        connectApi.getFirstDirectory1(id, pageCallback);
    }

    /**
     * skip is an item offset, sent as a string, with the same subcategory id as the first page.
     */
    private void getLoadMoreData(String id, int skip) {
        isLoading = true;
        loadingView.setVisibility(View.VISIBLE);
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(ApiConfig.URL)
                .build();
        ConnectApi connectApi = restAdapter.create(ConnectApi.class);
        restAdapter.setLogLevel(RestAdapter.LogLevel.FULL);
        connectApi.getLoadMoreDirectory1(id, String.valueOf(skip), pageCallback);
    }

    /**
     * Appends each page to the list. A failure only hides the spinner, so the next scroll asks
     * again.
     */
    private final Callback<DirectoryApiResponse> pageCallback = new Callback<DirectoryApiResponse>() {
        @Override
        public void success(DirectoryApiResponse directoryApiResponse, Response response) {
            isLoading = false;
            loadingView.setVisibility(View.GONE);
            if (directoryApiResponse.getSuccess() && directoryApiResponse.getData() != null) {
                dataList.addAll(directoryApiResponse.getData());
                mAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void failure(RetrofitError error) {
            isLoading = false;
            loadingView.setVisibility(View.GONE);
        }
    };
}

/*
 * Shows the review items of one category, whose id and display name arrive as Intent extras, by
 * fetching a page from the server through Retrofit and appending it to dataList. onCreate sets up
 * the toolbar, title and layout manager, starts the fetch with offset 0, and only then builds the
 * adapter around dataList. Retrofit 1 posts its callback to the main thread, so it runs after
 * onCreate has assigned mAdapter. A tapped row is passed to ReviewDetailActivity through the
 * static Temp.mReviewItem rather than through Intent extras.
 */
package com.evmetra.mmhash.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.evmetra.mmhash.view.API.ApiConfig;
import com.evmetra.mmhash.view.API.ConnectApi;
import com.evmetra.mmhash.view.adapter.ReviewItemAdapter;
import com.evmetra.mmhash.view.listener.RecyclerItemClickListener;
import com.evmetra.mmhash.view.model.Temp;
import com.evmetra.mmhash.view.model.review.ReviewItem;
import com.evmetra.mmhash.view.model.review.ReviewItemResponse;
import com.evmetra.mmhash.view.util.MMTextUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ReviewItemListActivity extends AppCompatActivity implements SearchView.OnQueryTextListener{

    RecyclerView mRecyclerView;
    public ReviewItemAdapter mAdapter;
    Toolbar toolbar;
    TextView txtTitle;
    SpinKitView loadingView;
    String subId;
    List<ReviewItem> dataList = new ArrayList<>();
    MMTextUtils mmTextUtils;
    private LinearLayoutManager mLayoutManager;
    boolean isFirstTime = true;
    boolean isLoading = false;
    final int DEFAULT_PER_PAGE = 10;
    App global;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_list_layout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // The action bar title is blanked because the category name is shown in txtTitle
            // instead.
            getSupportActionBar().setTitle("");
        }

        txtTitle = (TextView) findViewById(R.id.txt_title);
        loadingView = (SpinKitView) findViewById(R.id.spin_kit);

        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mmTextUtils = new MMTextUtils(getApplicationContext());
        global = ((App)getApplication());

        String _title = getIntent().getStringExtra("Name");

        // Only when the app's language status is 1 is the title also passed through
        // mmTextUtils.prepareSingleView; any other status shows the raw extra.
        if(global.getLanguageStatus() == 1){
            txtTitle.setText(_title);
            mmTextUtils.prepareSingleView(_title, txtTitle);
        }else{
            txtTitle.setText(_title);
        }

        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // An offset of 0 asks for the first page; a null categoryID extra is sent as it is.
        getLoadMoreData(getIntent().getStringExtra("categoryID"), 0);

        mRecyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                        // The position indexes dataList directly, so it has to match the order in
                        // which the adapter shows the rows.
                        Temp.mReviewItem = dataList.get(position);
                        Intent intent = new Intent(ReviewItemListActivity.this, ReviewDetailActivity.class);
                        startActivity(intent);
                    }
                })
        );

        mAdapter = new ReviewItemAdapter(this, dataList, global.getLanguageStatus());
        mRecyclerView.setAdapter(mAdapter);

    }

    /**
     * Builds a fresh RestAdapter on every call and shows the spinner until either callback hides
     * it; lastCount is sent as text, so 0 becomes "0".
     */
    private void getLoadMoreData(String id, int lastCount) {

        loadingView.setVisibility(View.VISIBLE);
        final RestAdapter mRestAdapter = new RestAdapter.Builder()
                .setEndpoint(ApiConfig.URL)
                .build();
        ConnectApi mConnectApi = mRestAdapter.create(ConnectApi.class);
        mRestAdapter.setLogLevel(RestAdapter.LogLevel.FULL);

        mConnectApi.getLoadMoreReviewItem(id, String.valueOf(lastCount), new Callback<ReviewItemResponse>() {
            @Override
            public void success(ReviewItemResponse res, Response response) {

                loadingView.setVisibility(View.GONE);
                // Appends rather than replaces, so each successful call adds its page after the
                // rows already loaded, with no check for duplicates.
                dataList.addAll(res.getData());
                mAdapter.notifyDataSetChanged();

            }

            @Override
            public void failure(RetrofitError error) {
                // On failure only the spinner is hidden; the list keeps whatever it held and no
                // message is shown.
                loadingView.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(R.menu.menu_search, menu);
        MenuItem searchViewMenuItem = menu.findItem(R.id.action_search);
        if (searchViewMenuItem != null) {
            android.support.v7.widget.SearchView mSearchView = (android.support.v7.widget.SearchView) MenuItemCompat
                    .getActionView(searchViewMenuItem);
            mSearchView.setOnQueryTextListener(this);
        }
        // Turns the action bar title display back on, but the title text itself was set to empty
        // in onCreate.
        restoreActionBar();
        return super.onCreateOptionsMenu(menu);
    }

    public void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
    }


    /**
     * Returning false from both query callbacks leaves the SearchView to its default behaviour;
     * nothing here filters dataList.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }
}

/*
 * Loads every review category from the server once in onCreate and shows them in a two-column
 * staggered grid. The success callback replaces dataList with the response and builds a
 * ReviewCategoryAdapter, passing it the app's language status. Tapping a category opens
 * ReviewItemListActivity with its id and a name chosen by that same language status. The search
 * box is wired to this activity, but its callbacks do no filtering.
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
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.evmetra.mmhash.view.API.ApiConfig;
import com.evmetra.mmhash.view.API.ConnectApi;
import com.evmetra.mmhash.view.adapter.ReviewCategoryAdapter;
import com.evmetra.mmhash.view.listener.RecyclerItemClickListener;
import com.evmetra.mmhash.view.model.review.ReviewCategory;
import com.evmetra.mmhash.view.model.review.ReviewCategoryResponse;
import com.evmetra.mmhash.view.util.MMTextUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ReviewCategoryListActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {

    RecyclerView mRecyclerView;

    Toolbar toolbar;
    TextView txtTitle;

    /**
     * Empty until the category request succeeds; the click handler reads positions from it, and no
     * adapter is set before then.
     */
    List<ReviewCategory> dataList = new ArrayList<>();

    public ReviewCategoryAdapter mAdapter;
    private StaggeredGridLayoutManager mLayoutManager;
    boolean isFirstTime = true;
    boolean isLoading = false;
    final int DEFAULT_PER_PAGE =10;
    SpinKitView loadingView;
    String subId;
    App global;
    MMTextUtils mmTextUtils;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_list_layout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
        }
        txtTitle = (TextView) findViewById(R.id.txt_title);
        loadingView = (SpinKitView) findViewById(R.id.spin_kit);
        toolbar.setNavigationIcon(R.drawable.back);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backHome();
            }
        });
        mmTextUtils = new MMTextUtils(getApplicationContext());
        global = (App) getApplication();
        // The title comes only from the Title extra, with no language-based fallback as in the
        // promotion list.
        String title = getIntent().getStringExtra("Title");
        txtTitle.setText(title);
        mmTextUtils.prepareSingleView(title,txtTitle);
        // Two vertical columns whose item heights may differ, so the columns can fill unevenly.
        mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The request starts in every onCreate, so each recreation of the activity fetches the
        // categories again.
        getReviewCategoryAPI();

        /**
         * Click Event on RecyclerView Item */
        mRecyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Intent intent = new Intent(ReviewCategoryListActivity.this,ReviewItemListActivity.class);
                        // Positions index dataList directly, which lines up with the adapter
                        // because both were built from the same response.
                        intent.putExtra("categoryID",dataList.get(position).getId());

                        // Language status 1 selects getNameMyan; any other value selects
                        // getNameEng.
                        if(global.getLanguageStatus()==1) {
                            intent.putExtra("Name", dataList.get(position).getNameMyan());
                        }
                        else{
                            intent.putExtra("Name", dataList.get(position).getNameEng());
                        }
                        startActivity(intent);
                    }
                })
        );
    }


    private void getReviewCategoryAPI() {
        loadingView.setVisibility(View.VISIBLE);
        // No request interceptor is set here, unlike the promotion request.
        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint(ApiConfig.URL)
                .build();
        ConnectApi api = adapter.create(ConnectApi.class);
        adapter.setLogLevel(RestAdapter.LogLevel.FULL);

        // Retrofit 1 calls back on the main thread, so the adapter can be set directly here. On
        // failure only the spinner is hidden and the grid stays empty.
        api.getAllReviewCategory(new Callback<ReviewCategoryResponse>() {
            @Override
            public void success(ReviewCategoryResponse response, Response response2) {
                loadingView.setVisibility(View.GONE);
                dataList = response.getData();
                // A new adapter replaces any earlier one each time a response arrives.
                mAdapter = new ReviewCategoryAdapter(ReviewCategoryListActivity.this, dataList,global.getLanguageStatus());
                mRecyclerView.setAdapter(mAdapter);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                loadingView.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning false with no filtering leaves typed text without effect on the grid.
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.menu_search, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        if (item != null) {
            SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
            searchView.setOnQueryTextListener(this);
        }
        restoreActionBar();
        return super.onCreateOptionsMenu(menu);
    }

    public void restoreActionBar() {
        getSupportActionBar().setDisplayShowTitleEnabled(true);
    }
    @Override
    public void onBackPressed() {
        // super finishes this activity, then backHome opens MainActivity on page index 1 and calls
        // finish again.
        super.onBackPressed();
        backHome();
    }
    public void backHome() {
        Intent intent = new Intent(ReviewCategoryListActivity.this, MainActivity.class);
        intent.putExtra("PageIndex",1);
        startActivity(intent);
        finish();
    }
}

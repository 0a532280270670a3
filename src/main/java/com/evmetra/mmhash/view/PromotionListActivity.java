/*
 * Shows promotions stored in the local ORMLite table and keeps that table in step with the server.
 * setTempData runs on every resume and after each sync, and reads the rows into itemList and a
 * fresh PromotionAdapter. getPromotionApi sends the newest stored createdAt value to the server.
 * savePromotionData then applies each returned promotion as a delete, update or insert, trims the
 * table and reloads the list. Tapping a row clears its new flag in the database and hands the item
 * to PromotionDetailActivity through the static Temp.mPromotion field, while the search box
 * filters the adapter.
 */
package com.evmetra.mmhash.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.evmetra.mmhash.view.API.ApiConfig;
import com.evmetra.mmhash.view.API.ConnectApi;
import com.evmetra.mmhash.view.adapter.PromotionAdapter;
import com.evmetra.mmhash.view.dbconfig.ImageDb;
import com.evmetra.mmhash.view.dbconfig.PromotionDb;
import com.evmetra.mmhash.view.listener.RecyclerItemClickListener;
import com.evmetra.mmhash.view.model.Temp;
import com.evmetra.mmhash.view.model.promotion.Promotion;
import com.evmetra.mmhash.view.model.promotion.PromotionResponse;
import com.evmetra.mmhash.view.util.MMTextUtils;
import com.evmetra.mmhash.view.util.Utility;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PromotionListActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {

    RecyclerView mRecyclerView;
    Toolbar toolbar;
    TextView txtTitle;

    List<Promotion> dataList = new ArrayList<>();

    public PromotionAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    boolean isFirstTime = true;
    boolean isLoading = false;
    final int DEFAULT_PER_PAGE =10;
    /**
     * Backing list for the adapter; setTempData refills this same instance with the current rows
     * instead of replacing it.
     */
    List<PromotionDb> itemList = new ArrayList<>();
    /**
     * Last batch returned by the server, replaced on each successful response and read by
     * savePromotionData.
     */
    List<Promotion> promotionApiList = new ArrayList<>();
    SwipeRefreshLayout simpleSwipeRefreshLayout;
    /**
     * Rebuilt on each getPromotionApi call to find the single newest row by createdAt.
     */
    QueryBuilder<PromotionDb, Integer> mPromotionQueryBuilder;
    /**
     * Stays null if DAO creation fails in onCreate; getPromotionApi checks for that and then falls
     * back to the "0" sync value.
     */
    private Dao<PromotionDb, Integer> mPromotionDao;
    SpinKitView loadingView;
    String subId;
    App global;
    /**
     * Title shown when the app language status is 1 and no Title extra was given.
     */
    String mmPromotionString = "\u1015\u101b\u102d\u102f\u1019\u102d\u102f\u1038\u101b\u103e\u1004\u103a\u1038\u1019\u103b\u102c\u1038";
    MMTextUtils mmTextUtils;
    static  int countIndex;
    int status;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.refreshlayout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        simpleSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.simpleSwipeRefreshLayout);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
        }
        txtTitle = (TextView) findViewById(R.id.txt_title);
        loadingView = (SpinKitView) findViewById(R.id.spin_kit);
        toolbar.setNavigationIcon(R.drawable.back);
        // A missing "Status" extra reads as 0, in which case no fetch starts here and only a swipe
        // refresh pulls from the server.
        status = getIntent().getIntExtra("Status",0);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backHome();
            }
        });
        mmTextUtils = new MMTextUtils(getApplicationContext());
        global = (App) getApplication();

        // The DAO comes from the application's shared database helper, so the list, click and sync
        // code all use one connection source.
        ConnectionSource connectionSource = ((App) getApplication()).getDatabaseOpenHelper().getConnectionSource();
        try {
            mPromotionDao = DaoManager.createDao(connectionSource, PromotionDb.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // A Title extra takes precedence over the language-based default title.
        String title = getIntent().getStringExtra("Title");
        if(title == null) {
            if (global.getLanguageStatus() == 1) {
                txtTitle.setText(mmPromotionString);
                mmTextUtils.prepareSingleView(mmPromotionString, txtTitle);
            } else {
                txtTitle.setText("Promotions");
            }
        }
        else{
            txtTitle.setText(title);
            mmTextUtils.prepareSingleView(title, txtTitle);
        }
        // use a linear layout mLayoutManager
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Hidden until getPromotionApi makes it visible; both Retrofit callbacks hide it again.
        loadingView.setVisibility(View.GONE);
        if(status !=0) getPromotionApi();

        simpleSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe indicator is cleared at once; progress for the fetch is shown by the
                // SpinKit view instead.
                simpleSwipeRefreshLayout.setRefreshing(false);
                    getPromotionApi();
            }
        });

        mRecyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        try {
                            // The adapter item's id is used as the primary key for queryForId, and
                            // the row's new flag is cleared and saved before the detail screen
                            // opens. An SQL error is only printed and the detail screen still
                            // opens.
                            PromotionDb pdb = mPromotionDao.queryForId(mAdapter.getItem(position).getId());
                            pdb.setNew(false);
                            mPromotionDao.update(pdb);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        /** Send global data to next activity */
                        Temp.mPromotion = mAdapter.getItem(position);
                        Intent intent = new Intent(PromotionListActivity.this,PromotionDetailActivity.class);
                        startActivity(intent);
                    }
                })
        );
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here means rows changed while the user was on another screen are shown on
        // return.
        setTempData();
    }
    private void setTempData() {
        try {
            // Both branches order by promotionId descending; the else branch keeps the same list
            // object and swaps its contents.
            if (itemList == null) {
                itemList = mPromotionDao.queryBuilder().orderBy("promotionId",false).query();
            } else {
                itemList.clear();
                itemList.addAll(mPromotionDao.queryBuilder().orderBy("promotionId",false).query());
            }

            // A new adapter is built on every reload and replaces the previous one on the
            // RecyclerView.
            mAdapter = new PromotionAdapter(this, itemList);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();

        } catch (SQLException e) {
            Log.e("Tab", "SQL exception", e);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {

        // Submit does nothing extra, since filtering already happens on each text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Filtering is delegated to the adapter's Filter; returning false lets the SearchView keep
        // its default handling.
        mAdapter.getFilter().filter(newText);
        mAdapter.notifyDataSetChanged();
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.menu_search, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        if (item != null) {
            SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
            // Registers this activity as the query listener, so typing drives onQueryTextChange.
            searchView.setOnQueryTextListener(this);
        }

        restoreActionBar();

        return super.onCreateOptionsMenu(menu);
    }

    public void restoreActionBar() {
        getSupportActionBar().setDisplayShowTitleEnabled(true);
    }
    private void getPromotionApi() {
        String simpleDateStr = "";
        loadingView.setVisibility(View.VISIBLE);
        if (mPromotionDao != null) {
            try {
                mPromotionQueryBuilder = mPromotionDao.queryBuilder();
                // Ordering by createdAt descending with limit 1 yields the newest stored row; its
                // createdAt holds the server's updatedAt from savePromotionData, so it marks how
                // far the last sync got.
                mPromotionQueryBuilder.orderBy("createdAt", false);
                mPromotionQueryBuilder.limit(1L);
                PromotionDb promotionF = mPromotionDao.queryForFirst(mPromotionQueryBuilder.prepare());
                if(promotionF != null)
                    simpleDateStr = promotionF.getCreatedAt();
            }
            catch(SQLException e){
                e.printStackTrace();
            }
        }
        // With an empty table, no DAO or an SQL error, as on a first launch, the request sends "0"
        // in place of a timestamp.
        if(TextUtils.isEmpty(simpleDateStr)) simpleDateStr="0";
        // Unlike the review category request, this adapter adds Utility.requestInterceptor to each
        // call.
        RestAdapter adapter = new RestAdapter.Builder()
                .setRequestInterceptor(Utility.requestInterceptor)
                .setEndpoint(ApiConfig.URL)
                .build();

        ConnectApi api = adapter.create(ConnectApi.class);
        adapter.setLogLevel(RestAdapter.LogLevel.FULL);
        Log.e("LogID",simpleDateStr);
        // Retrofit 1 runs this callback on the Android main thread, so the view updates and the
        // database writes in savePromotionData happen there.
        api.getUpdatedPromotions(simpleDateStr,new Callback<PromotionResponse>() {
            @Override
            public void success(PromotionResponse response, Response response2) {
                loadingView.setVisibility(View.GONE);

                boolean success = response.getSuccess();

                // When the server reports no success, the local table and the list are left as
                // they are.
                if (success) {
                    promotionApiList = response.getData();
                    savePromotionData();
                    Log.e("LogID",""+promotionApiList.size());
                }

            }

            @Override
            public void failure(RetrofitError retrofitError) {
                loadingView.setVisibility(View.GONE);
            }


        });
    }

    private void savePromotionData() {
        // An empty batch skips the writes, the trim and the reload.
        if(promotionApiList.size() > 0){
            for(int i=0;i<promotionApiList.size();i++){
                Promotion singlePromotionApi = promotionApiList.get(i);
                int promotionId = 0;
                try {
                    // isPromotionExist maps the server id to the local primary key, with 0 meaning
                    // no row was found.
                    promotionId = isPromotionExist(singlePromotionApi.getId());
                Log.e("WeatherId",""+promotionId);
                    if(promotionId !=0){
                        // For a known promotion, status 1 removes every row carrying that server
                        // id, and any other status overwrites the stored fields. Example: an id
                        // already stored arriving with status 1 is deleted; with status 0 it is
                        // updated.
                        if(singlePromotionApi.getStatus() == 1) {
                            DeleteBuilder<PromotionDb, Integer> deleteBuilder =
                                    mPromotionDao.deleteBuilder();

                            deleteBuilder.where().eq("promotionId", singlePromotionApi.getId());
                            deleteBuilder.delete();
                        }
                        else {
                            // The row keeps its earlier new flag; only an insert sets it to true.
                            PromotionDb pdb = mPromotionDao.queryForId(promotionId);
                            pdb.setPromotionId(singlePromotionApi.getId());
                            pdb.setName(singlePromotionApi.getName());
                            pdb.setAddress(singlePromotionApi.getAddress());
                            pdb.setPhone(singlePromotionApi.getPhone());
                            pdb.setStartTime(singlePromotionApi.getStartTime());
                            pdb.setEndTime(singlePromotionApi.getEndTime());
                            pdb.setDescriptionTitle(singlePromotionApi.getDescriptionTitle());
                            pdb.setDescription(singlePromotionApi.getDescription());


                            // A fresh ImageDb is attached on each update, holding the server's
                            // image value.
                            ImageDb image = new ImageDb();
                            image.setImage(singlePromotionApi.getImage());
                            pdb.setImage(image);

                            // The server's updatedAt is stored as createdAt, the value
                            // getPromotionApi later sends as the sync point and the trim orders
                            // by.
                            pdb.setCreatedAt(singlePromotionApi.getUpdatedAt());
                            mPromotionDao.update(pdb);
                        }
                    }
                    else{
                        // An unknown promotion is inserted only when its status is 0; an unknown
                        // id with status 1 is skipped, since there is nothing to delete.
                        if(singlePromotionApi.getStatus() == 0) {
                            PromotionDb pdb = new PromotionDb();

                            pdb.setPromotionId(singlePromotionApi.getId());
                            pdb.setName(singlePromotionApi.getName());
                            pdb.setAddress(singlePromotionApi.getAddress());
                            pdb.setPhone(singlePromotionApi.getPhone());
                            pdb.setStartTime(singlePromotionApi.getStartTime());
                            pdb.setEndTime(singlePromotionApi.getEndTime());
                            pdb.setDescriptionTitle(singlePromotionApi.getDescriptionTitle());
                            pdb.setDescription(singlePromotionApi.getDescription());

                            ImageDb image = new ImageDb();
                            image.setImage(singlePromotionApi.getImage());
                            pdb.setImage(image);

                            pdb.setCreatedAt(singlePromotionApi.getUpdatedAt());
                            // New rows start with the new flag set; onItemClick clears it.
                            pdb.setNew(true);
                            mPromotionDao.create(pdb);
                        }

                    }

                } catch (SQLException e) {
                    // An SQL error on one promotion is printed and the loop moves on to the next.
                    e.printStackTrace();
                }

            }

            // keep only the 20 most recent promotions
            String deleteQuery = "delete\n" +
                    "from promotiondb\n" +
                    "where promotionId not in (\n" +
                    "    select promotionId\n" +
                    "    from promotiondb\n" +
                    "    order by createdAt desc\n" +
                    "    limit 20\n" +
                    ")";
            Log.e("New Query ",deleteQuery);
            try {
                // The trim runs after all writes, so rows inserted in this batch are ranked
                // against older ones by createdAt; an error is printed and the reload still
                // happens.
                mPromotionDao.executeRawNoArgs(deleteQuery);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            // Reloads the list so the adapter reflects the writes and the trim.
            setTempData();
        }

    }
    /**
     * Finds the first row whose promotionId column equals the server id and returns its local
     * primary key; returns 0 when nothing matches or the query throws.
     */
    private int isPromotionExist(String pId){
        QueryBuilder<PromotionDb, Integer>queryBuilder = mPromotionDao.queryBuilder();
        try {
            PromotionDb pdb = queryBuilder.where()
                    .eq("promotionId", pId).
                            queryForFirst();
            if (pdb != null) {
                return pdb.getId();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }
    @Override
    public void onBackPressed() {
        // super finishes this activity first, and backHome then opens MainActivity and calls
        // finish again.
        super.onBackPressed();
        backHome();
    }
    /**
     * Opens MainActivity with PageIndex 1 and closes this screen; both the toolbar arrow and the
     * back key come here.
     */
    public void backHome() {
        Intent intent = new Intent(PromotionListActivity.this, MainActivity.class);
        intent.putExtra("PageIndex",1);
        startActivity(intent);
        finish();
    }

}

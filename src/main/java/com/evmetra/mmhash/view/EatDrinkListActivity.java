/*
 * Shows one main category's subcategories as a horizontal strip plus one row per subcategory, each
 * row listing that subcategory's directory items from the local ORMLite database, and keeps those
 * cached items in step with the server. onCreate reads the category id and name from the intent
 * and opens three DAOs. getTitleBarData then loads the subcategories, and setDynamicView builds
 * each row from cached items while firing a Retrofit request whose results saveDirectoryItem
 * writes back as inserts, updates or deletes. advShow looks up an advertisement for the category
 * and, if one exists, loads its items into a ViewPager that a Timer advances until onDestroy
 * cancels it. Taps open the item-list or detail screens, and back navigation returns to
 * MainActivity when the screen was opened with HomePage 1.
 */
package com.evmetra.mmhash.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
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
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.evmetra.mmhash.view.API.ApiConfig;
import com.evmetra.mmhash.view.API.ConnectApi;
import com.evmetra.mmhash.view.adapter.DynamicCacheAdapter;
import com.evmetra.mmhash.view.adapter.MoreCategoryAdapter;
import com.evmetra.mmhash.view.adapter.SliderPagerAdapter;
import com.evmetra.mmhash.view.dbconfig.Advertisements;
import com.evmetra.mmhash.view.dbconfig.DirectoryItems;
import com.evmetra.mmhash.view.dbconfig.ImageDb;
import com.evmetra.mmhash.view.dbconfig.SubCategory1s;
import com.evmetra.mmhash.view.dbconfig.TagsDb;
import com.evmetra.mmhash.view.listener.RecyclerItemClickListener;
import com.evmetra.mmhash.view.model.Temp;
import com.evmetra.mmhash.view.model.advertisement.AdvItemApi;
import com.evmetra.mmhash.view.model.advertisement.AdvItemResponse;
import com.evmetra.mmhash.view.model.detailitem.Loc;
import com.evmetra.mmhash.view.model.directory.DirectoryApi;
import com.evmetra.mmhash.view.model.directory.DirectoryApiResponse;
import com.evmetra.mmhash.view.util.MMTextUtils;
import com.evmetra.mmhash.view.util.Utility;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements the SearchView query callbacks, but both return false, so typed text is never
 * filtered here; searching goes through SearchItemActivity from the options menu instead.
 */
public class EatDrinkListActivity extends AppCompatActivity implements SearchView.OnQueryTextListener{
    /**
     * The three DAOs are created once in onCreate from the application's shared connection source
     * and are used by every query and write below.
     */
    private Dao<DirectoryItems, Integer> mDirectoryItemDao;
    /**
     * Reassigned for each subcategory inside setDynamicView and only used within that loop pass.
     */
    QueryBuilder<DirectoryItems, Integer> mDataItemsQueryBuilder;
    private Dao<SubCategory1s, Integer> mSubCategory1Dao;
    private Dao<Advertisements, Integer> mAdvertisementDao;
    /**
     * The strip's click listener indexes this same list by adapter position, so it must stay in
     * the order the adapter was given.
     */
    List<SubCategory1s> subcategoryList;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    RelativeLayout advertisementLayout;
    LinearLayout containerLayout;
    /**
     * 1 means back navigation goes to MainActivity; any other value just finishes this screen.
     */
    int homePageStatus=1;
    TextView txtTitle;
    MMTextUtils mmTextUtils;
    App global;
    /**
     * Shared buffer for server results: each subcategory response clears and refills it just
     * before saveDirectoryItem reads it.
     */
    List<DirectoryApi> directoryApiList =new ArrayList<>();
    SpinKitView loadingView;
    /**
     * Replaced by the shuffled response list; the slider runnable reads its size on every tick.
     */
    List<AdvItemApi> apiList = new ArrayList<>();
    private ViewPager vp_slider;
    /**
     * Index of the slider page to show next, advanced by the timer runnable.
     */
    int page_position = 0;
    /**
     * Stays null until advertisement items arrive, which is why onDestroy checks it.
     */
    Timer swipeTimer;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eat_drink_advlist);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // The toolbar's own title is blanked because the category name is shown in txtTitle
            // instead.
            getSupportActionBar().setTitle("");
        }
        loadingView = (SpinKitView) findViewById(R.id.spin_kit);
        advertisementLayout = (RelativeLayout)findViewById(R.id.advLayout);
        vp_slider = (ViewPager) findViewById(R.id.vp_slider);
        toolbar.setNavigationIcon(R.drawable.back);
        txtTitle=(TextView)findViewById(R.id.txt_title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backHome();
            }
        });
        mmTextUtils=new MMTextUtils(getApplicationContext());
        global = (App)getApplication();
        Utility.showInternetDialog(this,global.getLanguageStatus());
        // All three DAOs come from the connection source owned by the application's database
        // helper.
        ConnectionSource source = ((App)getApplication()).getDatabaseOpenHelper().getConnectionSource();
        try {
            mDirectoryItemDao = DaoManager.createDao(source, DirectoryItems.class);
            mSubCategory1Dao=DaoManager.createDao(source, SubCategory1s.class);
            mAdvertisementDao=DaoManager.createDao(source, Advertisements.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Name and ID come from the launching screen; HomePage defaults to 1 when missing, so such
        // callers are sent back to MainActivity.
        String name = getIntent().getStringExtra("Name");
        String mainCategoryId=getIntent().getStringExtra("ID");
        homePageStatus=getIntent().getIntExtra("HomePage",1);
        Log.e("ItemID",mainCategoryId);

        // Status 0 sets the name as plain text; any other status also passes the name through
        // prepareUnicodeView on the same view.
        if(global.getLanguageStatus()==0)
        {
            txtTitle.setText(name);
        }
        else {
            txtTitle.setText(name);
            mmTextUtils.prepareUnicodeView(name,txtTitle);
        }
        mRecyclerView = (RecyclerView) findViewById(R.id.morecategory);
        containerLayout=(LinearLayout)findViewById(R.id.containerLayout);
        // Horizontal strip of subcategories at the top of the screen.
        mLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);

        mRecyclerView.setLayoutManager(mLayoutManager);
        // The spinner is hidden from the start, and nothing in this class shows it again.
        loadingView.setVisibility(View.GONE);
        // Rows are built before the advertisement lookup; both start network requests that finish
        // later on their callbacks.
        getTitleBarData(mainCategoryId);
        advShow(mainCategoryId);
    }

    /**
     * Loads the main category's subcategories ordered by orderstate descending (ascending false),
     * builds the per-subcategory rows, then fills the strip with the same list. If the query
     * throws, neither the rows nor the strip are built and subcategoryList stays null.
     */
    private void getTitleBarData(String maincategoryid) {
        try {
            subcategoryList = mSubCategory1Dao.queryBuilder().orderBy("orderstate",false).where().eq("maincategory",maincategoryid).query();
            Log.e("CategoryListSize",subcategoryList.size()+"");
           setDynamicView(subcategoryList);
            mAdapter = new MoreCategoryAdapter(this,subcategoryList,global.getLanguageStatus());
            mRecyclerView.setAdapter(mAdapter);
            // Position maps straight into subcategoryList; language status 1 sends the Myanmar
            // name to the item list screen, any other status the English name.
            mRecyclerView.addOnItemTouchListener(
                    new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            Intent intent=new Intent(EatDrinkListActivity.this,EatDrinkItemListActivity.class);
                            intent.putExtra("Id", subcategoryList.get(position).getSubcategory1Id());
                            if(global.getLanguageStatus()==1)
                            {
                                intent.putExtra("Name", subcategoryList.get(position).getNameMyan());
                            }
                            else {
                                intent.putExtra("Name", subcategoryList.get(position).getNameEng());
                            }


                            startActivity(intent);

                        }
                    })
            );
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds one inflated row per subcategory, appended to containerLayout in list order. Each row
     * shows the items already cached in the database for that subcategory and, at the same time,
     * requests fresh items from the server to update that cache.
     */
    private void setDynamicView(List<SubCategory1s> list) {
        for(int i= 0; i<list.size();i++) {
            final SubCategory1s mSubCategory = list.get(i);
            final List<DirectoryApi> detailItemList = new ArrayList<>();
            Log.e("SubCategory1List ", mSubCategory.getSubcategory1Id() + "list");
            LayoutInflater layoutinflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(2, 2, 2, 2);
            // Inflated with no parent, so the params set below (full width, wrapped height, 2 px
            // margins) decide how the row sits in the container.
            View newView = layoutinflater.inflate(R.layout.row_item, null);
            TextView txtTitle = (TextView) newView.findViewById(R.id.label);
            TextView txtSeeAll = (TextView) newView.findViewById(R.id.seeall);
            // Status 1 gives Myanmar labels run through MMTextUtils; any other status gives plain
            // English labels.
            if (global.getLanguageStatus() == 1) {

                txtSeeAll.setText("အားလုံး >");
                mmTextUtils.prepareSingleView("အားလုံး >", txtSeeAll);
                txtTitle.setText(" " + mSubCategory.getNameMyan());
                mmTextUtils.prepareUnicodeView(" " + mSubCategory.getNameMyan(), txtTitle);

            } else {
                txtSeeAll.setText("See All >");
                txtTitle.setText(mSubCategory.getNameEng());

            }
            // The title and the See All label open the same item list; the final mSubCategory
            // captured here keeps each row's listeners tied to its own subcategory.
            txtTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(EatDrinkListActivity.this, EatDrinkItemListActivity.class);
                    intent.putExtra("Id", mSubCategory.getSubcategory1Id());
                    if (global.getLanguageStatus() == 1) {

                        intent.putExtra("Name", mSubCategory.getNameMyan());
                    } else {
                        intent.putExtra("Name", mSubCategory.getNameEng());
                    }
                    startActivity(intent);
                }
            });
            txtSeeAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(EatDrinkListActivity.this, EatDrinkItemListActivity.class);
                    intent.putExtra("Id", mSubCategory.getSubcategory1Id());
                    if (global.getLanguageStatus() == 1) {

                        intent.putExtra("Name", mSubCategory.getNameMyan());
                    } else {
                        intent.putExtra("Name", mSubCategory.getNameEng());
                    }
                    startActivity(intent);
                }
            });
            RecyclerView recyclerView = (RecyclerView) newView.findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setEndpoint(ApiConfig.URL)
                    .build();
            ConnectApi connectApi = restAdapter.create(ConnectApi.class);
            restAdapter.setLogLevel(RestAdapter.LogLevel.FULL);
            // Asynchronous: by the time this returns, the row's adapter already holds the cached
            // list read below, so fresh items reach the database only and appear the next time
            // these rows are built.
            connectApi.getFirstDirectory2(mSubCategory.getSubcategory1Id(), new Callback<DirectoryApiResponse>() {
                @Override
                public void success(DirectoryApiResponse directoryApiResponse, Response response) {
                    // When success is false, or on failure, nothing is written and the cached rows
                    // stay as they were.
                    if (directoryApiResponse.getSuccess() == true) {
                        detailItemList.clear();
                        detailItemList.addAll(directoryApiResponse.getData());
                        // Retrofit 1 on Android runs callbacks on the main thread, so responses
                        // for different subcategories take turns using this shared list rather
                        // than overlapping.
                        directoryApiList.clear();
                        directoryApiList.addAll(directoryApiResponse.getData());
                        saveDirectoryItem();
                    }

                }

                @Override
                public void failure(RetrofitError error) {
                }
            });
            final List<DirectoryItems> dataList = new ArrayList<>();
            try {
                mDataItemsQueryBuilder = mDirectoryItemDao.queryBuilder();
                // Matches subcategory1 with like on the bare id, adding no wildcards, and orders
                // by orderstate descending, the same order the strip uses.
                mDataItemsQueryBuilder.orderBy("orderstate", false).where().like("subcategory1", mSubCategory.getSubcategory1Id());
                PreparedQuery<DirectoryItems> preparedQuery = mDataItemsQueryBuilder.prepare();
                dataList.addAll(mDirectoryItemDao.query(preparedQuery));

            } catch (SQLException e) {
                Log.e("Tab", "SQL exception", e);
            }
            Log.e("DataList", dataList.size() + "Hello" + mSubCategory.getSubcategory1Id());
            // If nothing is cached yet, the row is still added with an empty list under its title.
            recyclerView.setAdapter(new DynamicCacheAdapter(this, dataList,global.getLanguageStatus()));
            newView.setLayoutParams(layoutParams);
            recyclerView.addOnItemTouchListener(
                    new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // The tapped item is handed over through the static Temp.items; the
                            // intent itself carries only an empty Type.
                            Temp.items = dataList.get(position);
                            Intent intent = new Intent(EatDrinkListActivity.this, ContainerDetailActivity.class);
                            intent.putExtra("Type", "");
                            startActivity(intent);
                        }
                    })
            );
            containerLayout.addView(newView);
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        new MenuInflater(this).inflate(R.menu.menu_search, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every options item selection opens the search screen, whichever item was picked.
        startActivity(new Intent(this,SearchItemActivity.class));
        return super.onOptionsItemSelected(item);
    }

    /**
     * Turns the action bar title back on after onCreate blanked it.
     */
    public void restoreActionBar() {
        getSupportActionBar().setDisplayShowTitleEnabled(true);
    }
    /**
     * Applies the latest server batch to the local table item by item. Present locally with
     * offlinestate 0 means delete; present with any other offlinestate means overwrite every
     * field; absent with status 0 and offlinestate 1 means insert; any other absent item is
     * skipped. Example: an item first arrives absent with status 0 and offlinestate 1, so it is
     * created; if a later batch sends it with offlinestate 0, it is found and deleted.
     */
    private void saveDirectoryItem() {
        if (directoryApiList.size() > 0) {
            for (int i = 0; i < directoryApiList.size(); i++) {
                DirectoryApi api = directoryApiList.get(i);

                try {
                    // obId is the local primary key of the matching row, or 0 for no match.
                    int obId = isDirectoryExist(api.getId());
                    if (obId != 0) {

                        if (api.getOfflinestate() == 0) {
                            DeleteBuilder<DirectoryItems, Integer> deleteBuilder = mDirectoryItemDao.deleteBuilder();
                            // Deletes by server id, so every local row carrying that
                            // directoryitemId is removed, not only the one found.
                            deleteBuilder.where().eq("directoryitemId", api.getId());
                            deleteBuilder.delete();
                        } else {
                            // The row is reloaded by primary key and its fields overwritten, so
                            // update replaces it in place under the same key.
                            DirectoryItems items = mDirectoryItemDao.queryForId(obId);
                            items.setDirectoryitemId(api.getId());
                            items.setNameEng(api.getNameEng());
                            items.setNameMyan(api.getNameMyan());
                            items.setJobEng(api.getJobEng());
                            items.setJobMyan(api.getJobMyan());
                            items.setAddressEng(api.getAddressEng());
                            items.setAddressMyan(api.getAddressMyan());
                            items.setDescriptionEng(api.getDescriptionEng());
                            items.setDescriptionMyan(api.getDescriptionMyan());
                            items.setPhone(api.getPhone());
                            TagsDb tagsDb = new TagsDb();
                            tagsDb.setTags(api.getTags());
                            items.setTags(tagsDb);
                            Loc loc = new Loc();
                            // Loc is set only when the server sends one; otherwise an updated row
                            // keeps its old loc and a new row gets none.
                            if(api.getLoc()!=null) {
                                loc.setCoordinates(api.getLoc().getCoordinates());
                                loc.setType(api.getLoc().getType());
                                items.setLoc(loc);
                            }
                            items.setTime(api.getTime());
                            items.setEmail(api.getEmail());
                            items.setFacebook(api.getFacebook());
                            items.setWebsite(api.getWebsite());
                            items.setReview(api.getReview());
                            ImageDb imageDb=new ImageDb();
                            imageDb.setImage(api.getImage());
                            items.setOrderstate(api.getOrderstate());
                            items.setImage(imageDb);
                            items.setMaincategory(api.getMaincategory());
                            items.setSubcategory1(api.getSubcategory1());
                            items.setSubcategory2(api.getSubcategory2());
                            items.setSubcategory3(api.getSubcategory3());
                            items.setSubcategory4(api.getSubcategory4());
                            items.setUpdatedAt(api.getUpdatedAt());
                            mDirectoryItemDao.update(items);
                        }
                    } else {
                        // Only items with status 0 and offlinestate 1 are cached; every other new
                        // item is never inserted.
                        if (api.getStatus() == 0 && api.getOfflinestate() == 1) {
                            DirectoryItems items = new DirectoryItems();
                            items.setDirectoryitemId(api.getId());
                            items.setNameEng(api.getNameEng());
                            items.setNameMyan(api.getNameMyan());
                            items.setJobEng(api.getJobEng());
                            items.setJobMyan(api.getJobMyan());
                            items.setAddressEng(api.getAddressEng());
                            items.setAddressMyan(api.getAddressMyan());
                            items.setDescriptionEng(api.getDescriptionEng());
                            items.setDescriptionMyan(api.getDescriptionMyan());
                            items.setPhone(api.getPhone());
                            items.setOrderstate(api.getOrderstate());
                            TagsDb tagsDb = new TagsDb();
                            tagsDb.setTags(api.getTags());
                            items.setTags(tagsDb);
                            items.setTime(api.getTime());
                            items.setEmail(api.getEmail());
                            items.setFacebook(api.getFacebook());
                            items.setWebsite(api.getWebsite());
                            items.setReview(api.getReview());
                            ImageDb imageDb=new ImageDb();
                            imageDb.setImage(api.getImage());
                            items.setImage(imageDb);
                            Loc loc = new Loc();
                            if(api.getLoc()!=null) {
                                loc.setCoordinates(api.getLoc().getCoordinates());
                                loc.setType(api.getLoc().getType());
                                items.setLoc(loc);
                            }
                            items.setMaincategory(api.getMaincategory());
                            items.setSubcategory1(api.getSubcategory1());
                            items.setSubcategory2(api.getSubcategory2());
                            items.setSubcategory3(api.getSubcategory3());
                            items.setSubcategory4(api.getSubcategory4());
                            items.setUpdatedAt(api.getUpdatedAt());
                            mDirectoryItemDao.create(items);

                        }
                    }
                } catch (SQLException e) {
                    // The catch sits inside the loop, so one failing item does not stop the rest
                    // of the batch.
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Returns the local primary key of the first row with the given server id, or 0 when there is
     * none or the query throws; callers treat 0 as absent.
     */
    private int isDirectoryExist(String directoryId) {
        QueryBuilder<DirectoryItems, Integer> queryBuilder = mDirectoryItemDao.queryBuilder();
        DirectoryItems items = null;
        int result = 0;
        try {
            items = queryBuilder.where().eq("directoryitemId", directoryId).queryForFirst();
            if (items != null) {
                result = items.getId();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Finds the advertisement tied to this category and, when one exists, fetches its items into
     * the auto-advancing slider; otherwise the advertisement area is hidden.
     */
    private void advShow(String mCategoryId) {
        QueryBuilder<Advertisements,Integer> advQueryBuilder=mAdvertisementDao.queryBuilder();
        Advertisements advResult = null;
        String advId = null;
        try {
            // Only the first advertisement row for the category is used, and only its id.
            advResult=advQueryBuilder.where().eq("categoryID",mCategoryId).queryForFirst();
            if(advResult!=null){
                advId=advResult.getAdvertisementId();
            }

        } catch (SQLException e) {
            e.printStackTrace();
            Log.e("AdvItem FUCK",e.getMessage());
        }
        // With no advertisement id, no request is made and the timer is never created.
        if(advId==null){
            advertisementLayout.setVisibility(View.GONE);
        }else {

            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setEndpoint(ApiConfig.URL)
                    .build();
            ConnectApi connectApi = restAdapter.create(ConnectApi.class);
            restAdapter.setLogLevel(RestAdapter.LogLevel.FULL);
            connectApi.getAdvItem(advId, new Callback<AdvItemResponse>() {
                @Override
                public void success(AdvItemResponse advItemResponse, Response response) {

                    if (advItemResponse.getSuccess() == true) {
                        // The response list is shuffled in place, so slides appear in a new random
                        // order each time the screen opens.
                        apiList =advItemResponse.getData();
                        Collections.shuffle(apiList);
                        SliderPagerAdapter viewPagerAdapter = new SliderPagerAdapter(
                                EatDrinkListActivity.this,apiList);
                        vp_slider.setAdapter(viewPagerAdapter);

                        // Auto-advance the advertisement slider every five seconds.
                        final Handler handler = new Handler();
                        final Runnable update = new Runnable() {
                            @Override
                            public void run() {
                                // Each tick moves one page forward and resets to 0 once the
                                // counter equals the list size.
                                if (page_position == apiList.size()) {
                                    page_position = 0;
                                } else {
                                    page_position = page_position+1 ;
                                }
                                vp_slider.setCurrentItem(page_position, true);
                            }
                        };
                        // The first tick comes after 100 ms and later ticks every 5000 ms. The
                        // timer is kept in a field, and onDestroy cancels it.
                        swipeTimer = new Timer();
                        swipeTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                handler.post(update);
                            }
                        }, 100, 5000);
                    }

                }

                @Override
                public void failure(RetrofitError error) {
                }
            });

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The slider's timer exists only once the advertisements have loaded.
        if (swipeTimer != null) {
            swipeTimer.cancel();
        }
    }
    @Override
    public void onBackPressed() {
        // super finishes this activity, and backHome still runs afterwards, so a HomePage 1 screen
        // also starts MainActivity.
        super.onBackPressed();
        backHome();
    }

    public void backHome()
    {
        // Status 1 starts MainActivity on page 0 and finishes; any other status only finishes,
        // returning to whatever screen is below in the stack.
        if(homePageStatus==1)
        {
            Intent intent=new Intent(this,MainActivity.class);
            intent.putExtra("PageIndex",0);
            startActivity(intent);
            finish();
        }else {
            finish();
        }
    }
    @Override
    public boolean onQueryTextSubmit(String newText) {
        // Returning false leaves the SearchView's default handling in place.
        return false;
    }


    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning false means text changes are not consumed here.
        return false;
    }
}

/*
 * Lists the sub-categories of one main category from the local ORMLite database and, on a tap,
 * opens BusListActivity for the chosen one. onCreate creates the DAOs first. getSubCategoryData
 * then fills the list, and for each sub-category getSubDirectory1Item asks the server for
 * directory items newer than the newest stored updatedAt. saveDirectoryItem writes that batch into
 * the local table, inserting, updating or deleting rows by directoryitemId. Separately, advShow
 * loads a banner set into the ViewPager, and a Timer posts page changes to the main thread every
 * five seconds until onDestroy cancels it. Both back paths go through backHome, which reopens
 * MainActivity at page index 0.
 */
package com.evmetra.mmhash.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.evmetra.mmhash.view.API.ApiConfig;
import com.evmetra.mmhash.view.API.ConnectApi;
import com.evmetra.mmhash.view.adapter.SliderPagerAdapter;
import com.evmetra.mmhash.view.adapter.SubCategoryAdapter;
import com.evmetra.mmhash.view.dbconfig.Advertisements;
import com.evmetra.mmhash.view.dbconfig.DirectoryItems;
import com.evmetra.mmhash.view.dbconfig.ImageDb;
import com.evmetra.mmhash.view.dbconfig.SubCategory1s;
import com.evmetra.mmhash.view.dbconfig.TagsDb;
import com.evmetra.mmhash.view.listener.RecyclerItemClickListener;
import com.evmetra.mmhash.view.model.advertisement.AdvItemApi;
import com.evmetra.mmhash.view.model.advertisement.AdvItemResponse;
import com.evmetra.mmhash.view.model.detailitem.Loc;
import com.evmetra.mmhash.view.model.directory.DirectoryApi;
import com.evmetra.mmhash.view.model.directory.DirectoryApiResponse;
import com.evmetra.mmhash.view.util.MMTextUtils;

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

public class TransportationListActivity extends AppCompatActivity {

    TextView txtTitle;
    RecyclerView mRecyclerView;
    SubCategoryAdapter mAdapter;
    /**
     * Sub-categories of the current main category, ordered by orderstate; getSubCategoryData
     * replaces it and also loops over it to start the syncs.
     */
    List<SubCategory1s> itemList = new ArrayList<>();
    App global;
    private Dao<SubCategory1s,Integer> mSubCategoryDao;
    private Dao<DirectoryItems,Integer> mDirectoryItemDao ;
    QueryBuilder<SubCategory1s,Integer> mSubCategoryBuilder;
    /**
     * Rebuilt on each getSubDirectory1Item call, so it only holds the most recent lookup.
     */
    QueryBuilder<DirectoryItems,Integer> mDirectoryItemQueryBuilder;
    /**
     * Overwritten by each successful directory response and read straight away by
     * saveDirectoryItem inside the same callback.
     */
    List<DirectoryApi> directoryApiList = new ArrayList<>();
    MMTextUtils mmTextUtils;
    private ViewPager vp_slider;
    /**
     * Index of the banner currently shown; only the Update runnable in advShow changes it.
     */
    int page_position = 0;
    /**
     * Stays null until the banners have loaded.
     */
    Timer timer;
    /**
     * Banner items from the server, shuffled when they arrive.
     */
    List<AdvItemApi> apiList = new ArrayList<>();
    private Dao<Advertisements,Integer> mAdvertisementDao;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transportation_list);
        mRecyclerView = findViewById(R.id.category_recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        Toolbar toolbar = findViewById(R.id.toolbar);
        txtTitle = findViewById(R.id.txt_title);
        global = (App)getApplication();
        vp_slider = findViewById(R.id.vp_slider);
        // A single connection source from the App's database helper backs all three DAOs.
        ConnectionSource source = ((App)getApplication()).getDatabaseOpenHelper().getConnectionSource();

        // A failure only prints the stack trace and leaves the DAO fields null;
        // getSubDirectory1Item checks the directory DAO for null before it queries.
        try {
            mSubCategoryDao = DaoManager.createDao(source,SubCategory1s.class);
            mDirectoryItemDao = DaoManager.createDao(source,DirectoryItems.class);
            mAdvertisementDao = DaoManager.createDao(source,Advertisements.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if(toolbar != null)
        {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
        }
        mmTextUtils = new MMTextUtils(this);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backHome();
            }
        });

        // ID is the main category id that filters the sub-category query; Name is only used for
        // the title.
        String name = getIntent().getStringExtra("Name");
        String id = getIntent().getStringExtra("ID");

        // Runs the query and starts one network sync per sub-category before the title is set.
        getSubCategoryData(id);
        // Status 1 is the Myanmar mode, since the tap handler then sends getNameMyan; in that mode
        // the title also goes through prepareSingleView.
        if(global.getLanguageStatus() == 1)
        {
            txtTitle.setText(name);
            mmTextUtils.prepareSingleView(name,txtTitle);
        }
        else
        {
            txtTitle.setText(name);
        }
        // Sends the tapped sub-category's id, its name in the current language, and a Type extra
        // chosen from its English name.
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent i = new Intent(TransportationListActivity.this,BusListActivity.class);
                i.putExtra("ID",mAdapter.getItem(position).getSubcategory1Id());
                if(global.getLanguageStatus() == 1)
                {
                    i.putExtra("Name",mAdapter.getItem(position).getNameMyan());
                }
                else
                {
                    i.putExtra("Name",mAdapter.getItem(position).getNameEng());
                }
                // The first substring that matches, in this order, decides the Type. A name
                // containing both "Vehicle" and "Cargo" gets "Bus", and a name matching none of
                // the words sends no Type extra.
                if(mAdapter.getItem(position).getNameEng().contains("Vehicle"))
                {
                    i.putExtra("Type","Bus");
                }
                else if(mAdapter.getItem(position).getNameEng().contains("Lorry"))
                {
                    i.putExtra("Type","Truck");
                }
                else if(mAdapter.getItem(position).getNameEng().contains("Vessel"))
                {
                    i.putExtra("Type","Craft");
                }
                else if(mAdapter.getItem(position).getNameEng().contains("Cargo"))
                {
                    i.putExtra("Type","Ship");
                }
                else if(mAdapter.getItem(position).getNameEng().contains("Railway"))
                {
                    i.putExtra("Type","Train");
                }
                else if(mAdapter.getItem(position).getNameEng().contains("Flight"))
                {
                    i.putExtra("Type","Plane");
                }
                else if(mAdapter.getItem(position).getNameEng().contains("Ticket"))
                {
                    i.putExtra("Type","Ticket");
                }

                startActivity(i);
            }
        }));

        // Banner loading starts last and does not depend on the list sync.
        advShow();
    }

    /**
     * Selects the rows whose maincategory equals id, sorted ascending by orderstate, and binds a
     * fresh adapter to them.
     */
    private void getSubCategoryData(String id) {
        try {
            itemList = mSubCategoryDao.queryBuilder().orderBy("orderstate",true)
                    .where().eq("maincategory",id).query();
            Log.e("CategoryListSize",""+itemList.size());
            mAdapter = new SubCategoryAdapter(this,itemList,global.getLanguageStatus());
            mRecyclerView.setAdapter(mAdapter);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // This loop still runs when the query threw. itemList then keeps its previous contents,
        // which start out as an empty list, so no requests are sent.
        for(int i = 0;i<itemList.size();i++)
        {
            // Each call is asynchronous, so the responses for different sub-categories can arrive
            // in any order.
            getSubDirectory1Item(itemList.get(i).getSubcategory1Id());
        }

    }
    /**
     * Does an incremental sync for one sub-category: it finds the newest stored updatedAt and
     * sends it with the id, so the server can answer with later changes.
     */
    private void getSubDirectory1Item(String subcategory1Id) {
        String lastUpdateTime ="";

        if(mDirectoryItemDao != null)
        {
                try {
                    // Sorting descending by updatedAt with a limit of 1 makes queryForFirst return
                    // the newest row for this sub-category.
                    mDirectoryItemQueryBuilder = mDirectoryItemDao.queryBuilder();
                    mDirectoryItemQueryBuilder.where().eq("subcategory1",subcategory1Id);
                    mDirectoryItemQueryBuilder.orderBy("updatedAt",false);
                    mDirectoryItemQueryBuilder.limit(1L);
                    PreparedQuery<DirectoryItems> preparedQuery = mDirectoryItemQueryBuilder.prepare();
                    DirectoryItems directoryItem = mDirectoryItemDao.queryForFirst(preparedQuery);
                    if(directoryItem != null)
                    {
                        lastUpdateTime =  directoryItem.getUpdatedAt();
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }

        }
        // When there are no stored rows, the DAO is null or the lookup failed, lastUpdateTime is
        // still empty, and "0" is sent in its place.
        if(TextUtils.isEmpty(lastUpdateTime))
        {
            lastUpdateTime = "0";
        }
        // A new RestAdapter against ApiConfig.URL is built for every request.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(ApiConfig.URL)
                .build();
        ConnectApi connectApi = restAdapter.create(ConnectApi.class);
        restAdapter.setLogLevel(RestAdapter.LogLevel.FULL);
        Log.e("SubMobile Date",lastUpdateTime);
        Log.e("ID",subcategory1Id);
        // Retrofit 1 runs this callback on the main thread, so saveDirectoryItem does its database
        // writes there.
        connectApi.getUpdateSubCategory1Directory(lastUpdateTime, subcategory1Id, new Callback<DirectoryApiResponse>() {
            @Override
            public void success(DirectoryApiResponse directoryApiResponse, Response response) {
                // An unsuccessful response, or a network failure, leaves the local table
                // unchanged.
                if(directoryApiResponse.getSuccess())
                {
                    directoryApiList = directoryApiResponse.getData();
                    saveDirectoryItem();

                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }
    /**
     * For each server record, looks up the local row by directoryitemId. If the row exists, status
     * 1 deletes it and any other status overwrites it field by field. If it does not exist, the
     * record is created only when status is 0. So a status-1 record with no local row is ignored,
     * and so is a new record with status 2.
     */
    private void saveDirectoryItem() {
        if(directoryApiList.size() > 0)
        {
            for(int i = 0;i<directoryApiList.size();i++)
            {
                DirectoryApi api = directoryApiList.get(i);
                try
                {
                    // A return of 0 means no row was found, which relies on stored primary keys
                    // never being 0.
                    int ids = isDirectoryExist(api.getId());
                    if(ids != 0)
                    {
                        if(api.getStatus() == 1)
                        {
                            // Removes every row that has this directoryitemId, not only the one
                            // whose key isDirectoryExist returned.
                            DeleteBuilder<DirectoryItems,Integer> mDeleteBuilder = mDirectoryItemDao.deleteBuilder();
                            mDeleteBuilder.where().eq("directoryitemId",api.getId());
                            mDeleteBuilder.delete();
                        }
                        else {
                        // Reloads the row by the primary key found above, then copies over every
                        // server field.
                        DirectoryItems item = mDirectoryItemDao.queryForId(ids);
                        item.setDirectoryitemId(api.getId());
                        item.setNameEng(api.getNameEng());
                        item.setNameMyan(api.getNameMyan());
                        item.setJobEng(api.getJobEng());
                        item.setJobMyan(api.getJobMyan());
                        item.setAddressEng(api.getAddressEng());
                        item.setAddressMyan(api.getAddressMyan());
                        item.setDescriptionEng(api.getDescriptionEng());
                        item.setDescriptionMyan(api.getDescriptionMyan());
                        item.setPhone(api.getPhone());
                        TagsDb tagsDb = new TagsDb();
                        tagsDb.setTags(api.getTags());
                        item.setTags(tagsDb);
                        // The location is replaced only when the server sends one; otherwise the
                        // row keeps its previous location.
                        Loc loc = new Loc();
                        if(api.getLoc() != null)
                        {
                            loc.setCoordinates(api.getLoc().getCoordinates());
                            loc.setType(api.getLoc().getType());
                            item.setLoc(loc);
                        }
                        item.setTime(api.getTime());
                        item.setEmail(api.getEmail());
                        item.setFacebook(api.getFacebook());
                        item.setWebsite(api.getWebsite());
                        item.setReview(api.getReview());
                        ImageDb imageDb = new ImageDb();
                        imageDb.setImage(api.getImage());
                        item.setImage(imageDb);
                        item.setMaincategory(api.getMaincategory());
                        item.setSubcategory1(api.getSubcategory1());
                        item.setSubcategory2(api.getSubcategory2());
                        item.setSubcategory3(api.getSubcategory3());
                        item.setSubcategory4(api.getSubcategory4());
                        // Storing the server's updatedAt makes this record the baseline for the
                        // next incremental request.
                        item.setUpdatedAt(api.getUpdatedAt());
                        item.setOrderstate(api.getOrderstate());
                        mDirectoryItemDao.update(item);
                        }
                    }
                    else
                    {
                        if(api.getStatus() == 0)
                        {
                            DirectoryItems item = new DirectoryItems();
                            item.setDirectoryitemId(api.getId());
                            item.setNameEng(api.getNameEng());
                            item.setNameMyan(api.getNameMyan());
                            item.setJobEng(api.getJobEng());
                            item.setJobMyan(api.getJobMyan());
                            item.setAddressEng(api.getAddressEng());
                            item.setAddressMyan(api.getAddressMyan());
                            item.setDescriptionEng(api.getDescriptionEng());
                            item.setDescriptionMyan(api.getDescriptionMyan());
                            item.setPhone(api.getPhone());
                            TagsDb tagsDb = new TagsDb();
                            tagsDb.setTags(api.getTags());
                            item.setTags(tagsDb);
                            item.setTime(api.getTime());
                            item.setEmail(api.getEmail());
                            item.setFacebook(api.getFacebook());
                            item.setWebsite(api.getWebsite());
                            item.setReview(api.getReview());
                            ImageDb imageDb = new ImageDb();
                            imageDb.setImage(api.getImage());
                            item.setImage(imageDb);
                            // A new row gets a location only when the server record carries one.
                            Loc loc = new Loc();
                            if(api.getLoc() != null)
                            {
                                loc.setCoordinates(api.getLoc().getCoordinates());
                                loc.setType(api.getLoc().getType());
                                item.setLoc(loc);
                            }
                            item.setMaincategory(api.getMaincategory());
                            item.setSubcategory1(api.getSubcategory1());
                            item.setSubcategory2(api.getSubcategory2());
                            item.setSubcategory3(api.getSubcategory3());
                            item.setSubcategory4(api.getSubcategory4());
                            item.setUpdatedAt(api.getUpdatedAt());
                            item.setOrderstate(api.getOrderstate());
                            mDirectoryItemDao.create(item);
                        }

                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Returns the local primary key of the first row with this directoryitemId, or 0 when there is
     * no such row or the query fails.
     */
    private int isDirectoryExist(String id) {
        QueryBuilder<DirectoryItems,Integer> directoryBuilder = mDirectoryItemDao.queryBuilder();
        try {
            DirectoryItems items = directoryBuilder.where().eq("directoryitemId",id).queryForFirst();
            if(items != null)
            {
                return items.getId();
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return 0;
    }
    /**
     * Uses the advertisement id stored under the name "Transportation" when that row exists, and
     * the built-in default id otherwise.
     */
    private void advShow() {
        String advId = "5a8e835c11d35a1200efbc5a";
        QueryBuilder<Advertisements,Integer> builder = mAdvertisementDao.queryBuilder();
        try {
            Advertisements item = builder.where().eq("name","Transportation").queryForFirst();
            if(item != null)
            {
                advId = item.getAdvertisementId();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(ApiConfig.URL)
                .build();

        ConnectApi connectApi = restAdapter.create(ConnectApi.class);
        restAdapter.setLogLevel(RestAdapter.LogLevel.FULL);
        connectApi.getAdvItem(advId, new Callback<AdvItemResponse>() {
            @Override
            public void success(AdvItemResponse advItemResponse, Response response) {

                if(advItemResponse.getSuccess())
                {
                    apiList = advItemResponse.getData();
                    // Shuffling shows the banners in a different order each time the screen opens.
                    Collections.shuffle(apiList);
                    SliderPagerAdapter adapter = new SliderPagerAdapter(TransportationListActivity.this,apiList);
                    vp_slider.setAdapter(adapter);
                    // The Handler is created in this main-thread callback, so the Timer thread
                    // only posts Update and the ViewPager is always changed on the UI thread.
                    final Handler handler = new Handler();
                    final Runnable Update = new Runnable() {
                        @Override
                        public void run() {
                            // Cycles page_position through 0..size-1. With 3 banners the sequence
                            // is 1, 2, 0, 1, and so on.
                            if(page_position >= apiList.size() - 1)
                            {
                                // With an empty list, size()-1 is -1, so the index stays at 0.
                                page_position = 0;

                            }
                            else
                            {
                                page_position = page_position+1;
                            }
                            vp_slider.setCurrentItem(page_position,true);
                        }
                    };
                    timer = new Timer();
                    // The first tick comes after 100 ms and then one every 5000 ms; the first tick
                    // moves from page 0 to page 1.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            handler.post(Update);
                        }
                    },100,5000);
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The slider's timer exists only once the advertisements have loaded.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, backHome still opens MainActivity.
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

/*
 * Keeps a local copy of events in step with the server and lists it, newest event id first, with a
 * search filter. On opening (only when the "Status" extra is non-zero) and on each swipe refresh,
 * getEventApi sends the newest stored createdAt value as a cursor. saveEventData then deletes,
 * updates or inserts rows for each returned item, trims the table with a raw query and reloads the
 * list through setTempData. onResume also rebuilds the list from the database. Tapping a row
 * clears its new flag in the database and passes the adapter item to EventDetailActivity through
 * the static Temp.meventdb.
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
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.evmetra.mmhash.view.API.ApiConfig;
import com.evmetra.mmhash.view.API.ConnectApi;
import com.evmetra.mmhash.view.adapter.EventAdapter;
import com.evmetra.mmhash.view.dbconfig.EventDb;
import com.evmetra.mmhash.view.dbconfig.ImageDb;
import com.evmetra.mmhash.view.listener.RecyclerItemClickListener;
import com.evmetra.mmhash.view.model.Temp;
import com.evmetra.mmhash.view.model.event.EventItem;
import com.evmetra.mmhash.view.model.event.EventResponse;
import com.evmetra.mmhash.view.util.MMTextUtils;
import com.evmetra.mmhash.view.util.Utility;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class EventListActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {

    Toolbar toolbar;
    TextView txtTitle;
    RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    /**
     * Copied from the "Status" intent extra, with 0 when the extra is absent; only a non-zero
     * value makes onCreate fetch from the server.
     */
    int status;
    String titleString;

    private Dao<EventDb, Integer> mEventDao;
    QueryBuilder<EventDb, Integer> mEventQueryBuilder;
    /**
     * Static, and replaced by a fresh adapter on every setTempData call, so any code holding an
     * older reference sees a stale list.
     */
    public static EventAdapter mAdapter;
    SwipeRefreshLayout simpleSwipeRefreshLayout;

    SpinKitView loadingView;

    App global;

    MMTextUtils mmTextUtils;
    boolean isFirstTime=true;
    boolean isLoading = false;
    final int DEFAULT_PER_PAGE = 10;
    /**
     * One list instance is reused across reloads: setTempData clears and refills it rather than
     * replacing it.
     */
    List<EventDb> itemList=new ArrayList<>();
    static int countIndex;
    /**
     * Holds the data of the last successful response and is read by saveEventData right after it
     * is assigned.
     */
    List<EventItem> eventApiList=new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.refreshlayout);

        toolbar = findViewById(R.id.toolbar);
        mRecyclerView = findViewById(R.id.recycler_view);
        simpleSwipeRefreshLayout = findViewById(R.id.simpleSwipeRefreshLayout);


        if (toolbar != null) {
            this.setSupportActionBar(toolbar);
            this.getSupportActionBar().setTitle("");
        }

        txtTitle=findViewById(R.id.txt_title);
        loadingView=findViewById(R.id.spin_kit);

        toolbar.setNavigationIcon(R.drawable.back);
        // getIntExtra returns 0 when "Status" is missing, and 0 means the screen opens on stored
        // data alone.
        status=getIntent().getIntExtra("Status",0);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                backHome();
            }
        });

        mmTextUtils=new MMTextUtils(getApplicationContext());

        global = (App) this.getApplication();

        // If DAO creation throws, mEventDao stays null; getEventApi checks for that and then skips
        // the cursor lookup.
        ConnectionSource connectionSource=global.getDatabaseOpenHelper().getConnectionSource();
        try {
            mEventDao= DaoManager.createDao(connectionSource,EventDb.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        titleString=getIntent().getStringExtra("Title");
        // With no "Title" extra, a language status of 1 selects the fixed Unicode title shaped by
        // prepareSingleView, and any other status selects the plain "Events".
        if(titleString==null){
            if(global.getLanguageStatus()==1){
                txtTitle.setText("\u1015\u103d\u1032\u1019\u103b\u102c\u1038 \u1005\u1010\u102f\u1012\u102e\u1010\u102c\u1019\u103b\u102c\u1038");
                mmTextUtils.prepareSingleView("\u1015\u103d\u1032\u1019\u103b\u102c\u1038 \u1005\u1010\u102f\u1012\u102e\u1010\u102c\u1019\u103b\u102c\u1038",txtTitle);
            }else{
                txtTitle.setText("Events");
            }
        }else{
            txtTitle.setText(titleString);
            mmTextUtils.prepareSingleView(titleString,txtTitle);
        }



        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Runs before the list adapter exists; the rows themselves appear when onResume calls
        // setTempData.
        if(status !=0) getEventApi();



        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    // The adapter item's getId is the local primary key, so queryForId reloads
                    // that row and the update clears its new flag before the detail screen opens.
                    EventDb eventDb = mEventDao.queryForId(mAdapter.getItem(position).getId());
                    eventDb.setNew(false);
                    mEventDao.update(eventDb);
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                // Temp.meventdb is a static handoff that EventDetailActivity reads, so it is set
                // before startActivity.
                Temp.meventdb = mAdapter.getItem(position);
                Intent i = new Intent(EventListActivity.this, EventDetailActivity.class);
                startActivity(i);

            }
        }));

        simpleSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The built-in refresh spinner is stopped at once because getEventApi shows the
                // SpinKit loading view while the request runs.
                simpleSwipeRefreshLayout.setRefreshing(false);
                getEventApi();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here makes changes made on the detail screen or by a sync show up when the
        // user returns.
        setTempData();
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Reads every stored event ordered by eventId descending, refills itemList in place and
     * attaches a new EventAdapter; a query failure is logged and the current adapter is left in
     * place.
     */
    private void setTempData(){
        try {
            if(itemList==null){
                itemList=mEventDao.queryBuilder().orderBy("eventId",false).query();
            }else{
                itemList.clear();
                itemList.addAll(mEventDao.queryBuilder().orderBy("eventId",false).query());
            }

            mAdapter = new EventAdapter(this,itemList);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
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
        // Filtering runs through the adapter's Filter, so the search only narrows the rows the
        // adapter already holds; returning false keeps the SearchView's default handling.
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
     * Fetches only events changed since the newest stored createdAt value, so each call asks for a
     * delta rather than the whole list.
     */
    private void getEventApi(){
        loadingView.setVisibility(View.VISIBLE);
        String createdAT="";
        if(mEventDao!=null){
            try {
                // Sorting createdAt descending with limit 1 picks the latest stored timestamp;
                // since saveEventData writes the server's updatedAt into createdAt, this is the
                // last update time already seen.
                mEventQueryBuilder=mEventDao.queryBuilder();
                mEventQueryBuilder.orderBy("createdAt",false);
                mEventQueryBuilder.limit(1L);
                PreparedQuery<EventDb> pq=mEventQueryBuilder.prepare();
                EventDb eventDb = mEventDao.queryForFirst(pq);
                if(eventDb!=null) createdAT=eventDb.getCreatedAt();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // An empty table, a null DAO or a failed query leaves the cursor empty, and "0" is sent
        // instead so the server returns everything.
        if(TextUtils.isEmpty(createdAT)) createdAT="0";

        // Utility.requestInterceptor is attached to every request made through this adapter, and
        // full logging is switched on after the service is created.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setRequestInterceptor(Utility.requestInterceptor)
                .setEndpoint(ApiConfig.URL).build();
        ConnectApi service = restAdapter.create(ConnectApi.class);
        restAdapter.setLogLevel(RestAdapter.LogLevel.FULL);

        Log.e("LogID", createdAT);
        service.getUpdatedEvents(createdAT, new Callback<EventResponse>() {
            @Override
            public void success(EventResponse eventResponse, Response response) {
                loadingView.setVisibility(View.GONE);
                boolean isSuccess = eventResponse.getSuccess();
                // Data is stored only when the body reports success; a false flag leaves the
                // database and the list as they were.
                if (isSuccess) {
                    eventApiList = eventResponse.getData();
                    saveEventData();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // On a network or parse error only the loader is hidden, so the list keeps showing
                // the stored events.
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Does nothing for an empty response, so neither the trim nor the reload runs when the server
     * reports no changes.
     */
    private void saveEventData(){


        if(eventApiList.size()>0){
            for (int x=0;x<eventApiList.size();x++){
                EventItem eventItem=eventApiList.get(x);

                // Each item has its own try block, so an SQL error on one item is printed and the
                // loop goes on with the next.
                try {
                    // Returns the local primary key for the server id, or 0 when the event is not
                    // stored yet.
                    int eventId=isEventExists(eventItem.getId());

                    Log.e("WeatherId",eventId+"");

                    if(eventId!=0){
                        // Status 1 on a stored event removes it, matched by eventId, so any
                        // duplicate rows with that server id are deleted too; any other status
                        // overwrites the stored fields.
                        if(eventItem.getStatus()==1){
                            DeleteBuilder<EventDb, Integer> deleteBuilder = mEventDao.deleteBuilder();
                            deleteBuilder.where().eq("eventId",eventItem.getId());
                            deleteBuilder.delete();
                        }else{
                            EventDb eventDb=mEventDao.queryForId(eventId);
                            eventDb.setEventId(eventItem.getId());
                            eventDb.setEventTitle(eventItem.getEventTitle());
                            eventDb.setEventDescription(eventItem.getEventDescription());
                            eventDb.setAddress(eventItem.getAddress());
                            eventDb.setPhone(eventItem.getPhone());
                            eventDb.setEventTime(eventItem.getEventTime());
                            // The server's updatedAt goes into createdAt, which is both the sync
                            // cursor and the key the trim query ranks by.
                            eventDb.setCreatedAt(eventItem.getUpdatedAt());


                            ImageDb imageDb=new ImageDb();
                            imageDb.setImage(eventItem.getImage());

                            eventDb.setImage(imageDb);
                            mEventDao.update(eventDb);
                        }


                    }else{
                        // A status 0 item not yet stored is inserted and flagged as new. An
                        // unknown item with any other status, for example a status 1 deletion the
                        // device never stored, is skipped.
                        if(eventItem.getStatus()==0){
                            EventDb eventDb=new EventDb();
                            eventDb.setEventId(eventItem.getId());
                            eventDb.setEventTitle(eventItem.getEventTitle());
                            eventDb.setEventDescription(eventItem.getEventDescription());
                            eventDb.setAddress(eventItem.getAddress());
                            eventDb.setPhone(eventItem.getPhone());
                            eventDb.setEventTime(eventItem.getEventTime());
                            eventDb.setCreatedAt(eventItem.getUpdatedAt());
                            ImageDb imageDb=new ImageDb();
                            imageDb.setImage(eventItem.getImage());

                            eventDb.setImage(imageDb);
                            eventDb.setNew(true);
                            mEventDao.create(eventDb);
                        }

                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }

            }
            // keeps only the 15 most recently created events
            String qry = "delete\n" +
                    "from eventdb\n" +
                    "where eventId not in (\n" +
                    "    select eventId\n" +
                    "    from eventdb\n" +
                    "    order by createdAt desc\n" +
                    "    limit 15\n" +
                    ")";
            Log.e("New Query ",qry);
            try {
                // The raw SQL uses the table and column names eventdb, eventId and createdAt
                // directly, so they must match the names EventDb is mapped to.
                mEventDao.executeRawNoArgs(qry);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            // The list is reloaded after the trim, so it shows only the kept rows.
            setTempData();
        }

    }

    /**
     * Returns the local primary key of the first row whose eventId equals the server id. It
     * returns 0 when no row matches or the query throws, so an error makes the caller treat the
     * item as new.
     */
    private int isEventExists(String id){
        QueryBuilder<EventDb,Integer> qb=mEventDao.queryBuilder();
        EventDb eventDb=null;
        try {
            eventDb=qb.where().eq("eventId",id).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if(eventDb!=null){
            return eventDb.getId();
        }else{
            return 0;
        }
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
        backHome();
    }

    /**
     * Always opens MainActivity with PageIndex 1 and finishes this screen, both for the toolbar
     * arrow and for the back key.
     */
    public void backHome(){
        Intent i = new Intent(this, MainActivity.class);
        i.putExtra("PageIndex",1);
        startActivity(i);
        finish();
    }


}

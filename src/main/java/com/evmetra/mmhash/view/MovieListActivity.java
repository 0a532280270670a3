/*
 * Shows the locally stored movies in a searchable list and keeps that table in step with a remote
 * movie service. onCreate wires the views, the ORMLite DAO, item clicks and pull-to-refresh, and
 * fetches right away only when the "Status" extra is nonzero. getMoviesApi sends the newest stored
 * createdAt value to the server, saveMovieData applies each returned item as a delete, update or
 * insert, trims the table, and setTempData reloads the list. onResume also calls setTempData, and
 * typed search text filters the adapter. The selected row reaches MovieDetailActivity through
 * Temp.mMovieDb rather than through intent extras.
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
import com.evmetra.mmhash.view.adapter.MovieItemAdapter;
import com.evmetra.mmhash.view.dbconfig.ImageDb;
import com.evmetra.mmhash.view.dbconfig.MovieDb;
import com.evmetra.mmhash.view.listener.RecyclerItemClickListener;
import com.evmetra.mmhash.view.model.Temp;
import com.evmetra.mmhash.view.model.movie.MovieItem;
import com.evmetra.mmhash.view.model.movie.MovieResponse;
import com.evmetra.mmhash.view.util.MMTextUtils;
import com.evmetra.mmhash.view.util.Utility;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as its own search listener; onCreateOptionsMenu attaches it to the search view in the menu.
 */
public class MovieListActivity extends AppCompatActivity implements SearchView.OnQueryTextListener{
    MMTextUtils mmTextUtils;
    Toolbar toolbar;
    RecyclerView mRecyclerView;
    TextView txtTitle;
    SpinKitView loadingView;
    App global;
    SwipeRefreshLayout simpleSwipeRefreshLayout;
    /**
     * Read from the "Status" extra with a default of 0, and 0 means no server fetch when the
     * screen opens.
     */
    int status;
    private Dao<MovieDb, Integer> mMovieDao;
    QueryBuilder<MovieDb, Integer> mMovieQueryBuilder;
    /**
     * The list object handed to each new adapter; setTempData refills it in place.
     */
    List<MovieDb> itemList = new ArrayList<MovieDb>();
    List<MovieItem> dataList = new ArrayList<>();
    String subId;
    /**
     * Rebuilt on every setTempData call, and the click and search handlers always use the current
     * instance.
     */
    public static MovieItemAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    boolean isFirstTime = true;
    boolean isLoading = false;
    final int DEFAULT_PER_PAGE = 10;
    /**
     * Holds the data of the last successful response until saveMovieData has applied it.
     */
    List<MovieItem> movieApiList = new ArrayList<>();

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
        txtTitle = (TextView)findViewById(R.id.txt_title);
        loadingView = (SpinKitView)findViewById(R.id.spin_kit);
        toolbar.setNavigationIcon(R.drawable.back);
        status = getIntent().getIntExtra("Status",0);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backHome();
            }
        });
        mmTextUtils = new MMTextUtils(getApplicationContext());
        global = (App)this.getApplication();
        ConnectionSource connectionSource = global.getDatabaseOpenHelper().getConnectionSource();
        try {
            // If the DAO cannot be created, mMovieDao stays null, and getMoviesApi then skips the
            // timestamp lookup and requests with "0".
            mMovieDao = DaoManager.createDao(connectionSource, MovieDb.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        getIntent().getStringExtra("Title");
        // Language status 1 selects the alternative title, which is also passed through
        // prepareSingleView; any other value shows "Movies".
        if (global.getLanguageStatus() == 1){
            txtTitle.setText("ရုပ်ရှင်များ");
            mmTextUtils.prepareSingleView("ရုပ်ရှင်များ",txtTitle);
        }
        else{
            txtTitle.setText("Movies");
        }

        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    // Finds the stored row by the adapter item's primary id and clears its new
                    // flag before opening the detail screen; an SQL error is only printed, and the
                    // detail screen still opens.
                    MovieDb movieDb = mMovieDao.queryForId(mAdapter.getItem(position).getId());
                    movieDb.setNew(false);
                    mMovieDao.update(movieDb);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                Temp.mMovieDb = mAdapter.getItem(position);
                Intent intent = new Intent(MovieListActivity.this,MovieDetailActivity.class);
                startActivity(intent);

            }
        }));
        simpleSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped at once, because loadingView shows progress for the
                // fetch instead.
                simpleSwipeRefreshLayout.setRefreshing(false);
                getMoviesApi();
            }
        });
        // Hidden until getMoviesApi starts a request.
        loadingView.setVisibility(View.GONE);
        if (status != 0)
            getMoviesApi();
    }
    @Override
    protected  void onResume(){
        super.onResume();
        // Reloads on every return to this screen, so changes made while another screen was
        // showing, such as a cleared new flag, become visible.
        setTempData();
    }




    private void setTempData() {
        try {
            if (itemList == null) {
                // Rows are ordered by movieId, descending.
                itemList = mMovieDao.queryBuilder().orderBy("movieId",false).query();
            }
            else{
                itemList.clear();
                itemList.addAll(mMovieDao.queryBuilder().orderBy("movieId",false).query());
            }

            // A new adapter wraps the same itemList each time, replacing the static reference.
            mAdapter = new MovieItemAdapter(this,itemList);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        } catch (SQLException sqle) {
            Log.e("Tab", "SQL exception", sqle);
        }
    }
    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView itself.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        // The query is passed through zgToUni before the adapter's filter sees it.
        String s = mmTextUtils.zgToUni(newText);
        mAdapter.getFilter().filter(s);
        mAdapter.notifyDataSetChanged();
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.menu_search, menu);
        final MenuItem searchItem = menu.findItem(R.id.action_search);
        if (searchItem != null) {
            // The menu item's action view must be the support SearchView for this cast to succeed.
            SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
            searchView.setOnQueryTextListener(this);
        }
        restoreActionBar();
        return super.onCreateOptionsMenu(menu);
    }
    public void restoreActionBar() {
        getSupportActionBar().setDisplayShowTitleEnabled(true);
    }
    private void getMoviesApi() {
        loadingView.setVisibility(View.VISIBLE);
        String createAt = "";
        if(mMovieDao != null) {
            try {
                mMovieQueryBuilder = mMovieDao.queryBuilder();
                // Ordering by createdAt descending with a limit of 1 yields the single newest row,
                // and its createdAt becomes the request marker.
                mMovieQueryBuilder.orderBy("createdAt",false);
                mMovieQueryBuilder.limit(1L);
                MovieDb movieDb = mMovieDao.queryForFirst(mMovieQueryBuilder.prepare());
                if(movieDb != null)
                createAt = movieDb.getCreatedAt();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // An empty table, a row without createdAt, or a failed lookup all send "0" as the marker.
        if(TextUtils.isEmpty(createAt))
            createAt = "0";

        RestAdapter adapter = new RestAdapter.Builder()
                .setRequestInterceptor(Utility.requestInterceptor)
                .setEndpoint(ApiConfig.URL)
                .build();
        ConnectApi api = adapter.create(ConnectApi.class);
        // The log level is set on the adapter after create, and it still applies to this adapter's
        // requests.
        adapter.setLogLevel(RestAdapter.LogLevel.FULL);
        Log.e("LogID",createAt);

        // Retrofit 1 delivers these callbacks on the Android main thread, so saving and reloading
        // run on the UI thread.
        api.getUpdatedMovies(createAt,new Callback<MovieResponse>() {
                    @Override
                    public void success(MovieResponse movieResponse, Response response) {
                        loadingView.setVisibility(View.GONE);
                        // Data is stored only when the response's success flag is true; otherwise
                        // the spinner is hidden and nothing changes.
                        if (movieResponse.getSuccess()) {
                            movieApiList = movieResponse.getData();
                            saveMovieData();
                            Log.e("LogID", movieApiList.size() + "");

                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // A failed request only hides the spinner, and the list keeps its current
                        // rows.
                        loadingView.setVisibility(View.GONE);
                    }
                }
        );
    }
    private void saveMovieData(){
        // An empty response skips the trim and the reload entirely.
        if(movieApiList.size() > 0){
            MovieItem item;
            for(int i=0; i<movieApiList.size(); i++){
                item = movieApiList.get(i);
                try {
                    // Gets the local primary key for the server id, or 0 when there is none.
                    int movieId = isMovieExist(item.getId());
                    Log.e("WeatherId",movieId + "" + item.getStatus());
                    // For a known id, status 1 deletes the row and any other status overwrites it.
                    // For an unknown id, only status 0 inserts. For example, an unknown item with
                    // status 1 is ignored.
                    if(movieId != 0){
                        if(item.getStatus() == 1) {
                            DeleteBuilder<MovieDb, Integer> deleteBuilder = mMovieDao.deleteBuilder();
                            // Deletes by server movieId, so every local row with that id is
                            // removed.
                            deleteBuilder.where().eq("movieId", item.getId());
                            deleteBuilder.delete();
                        }
                        else {
                            MovieDb db = mMovieDao.queryForId(movieId);
                            db.setMovieId(item.getId());
                            db.setMovieName(item.getMovieName());
                            db.setMoviePlaceName(item.getMoviePlaceName());
                            db.setPhone(item.getPhone());
                            db.setPrice(item.getPrice());
                            db.setTrailarid(item.getTrailarid());
                            db.setShowTime(item.getShowTime());
                            db.setDirector(item.getDirector());
                            db.setCasts(item.getCasts());
                            db.setMovietype(item.getMovietype());
                            db.setStory(item.getStory());
                            // createdAt stores the server's updatedAt, so the next request's
                            // marker moves forward to the latest update seen.
                            db.setCreatedAt(item.getUpdatedAt());
                            db.setAddress(item.getAddress());
                            ImageDb img = new ImageDb();
                            img.setImage(item.getImage());
                            db.setImage(img);
                            mMovieDao.update(db);
                        }
                    }
                    else{
                        if(item.getStatus() == 0){
                            MovieDb db = new MovieDb();
                            db.setMovieId(item.getId());
                            db.setMovieName(item.getMovieName());
                            db.setMoviePlaceName(item.getMoviePlaceName());
                            db.setPhone(item.getPhone());
                            db.setPrice(item.getPrice());
                            db.setTrailarid(item.getTrailarid());
                            db.setShowTime(item.getShowTime());
                            db.setDirector(item.getDirector());
                            db.setCasts(item.getCasts());
                            db.setMovietype(item.getMovietype());
                            db.setStory(item.getStory());
                            db.setCreatedAt(item.getUpdatedAt());
                            db.setAddress(item.getAddress());
                            ImageDb img = new ImageDb();
                            img.setImage(item.getImage());
                            db.setImage(img);
                            // Only inserted rows are marked new; updated rows keep whatever flag
                            // they had.
                            db.setNew(true);
                            mMovieDao.create(db);
                        }
                    }

                } catch (SQLException e) {
                    e.printStackTrace();
                }

            }
            // Keep only the 12 most recently created movies
            String newQuery = "delete\n" +
                    "from moviedb\n" +
                    "where movieId not in (\n" +
                    "    select movieId\n" +
                    "    from moviedb\n" +
                    "    order by createdAt desc\n" +
                    "    limit 12\n" +
                    ")";
            Log.e("New Query ",newQuery);
            try {
                // Trimming uses createdAt, which holds update times, so recently updated movies
                // survive; with 15 rows, the 3 with the oldest values are deleted.
                mMovieDao.executeRawNoArgs(newQuery);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            // Reloads only after all changes and the trim, so the list shows the final table.
            setTempData();
        }
    }
    /**
     * Returns the primary key of the first row whose movieId matches; 0 also stands for no match
     * or an SQL error.
     */
    private int isMovieExist(String id) {
        QueryBuilder<MovieDb, Integer> query = mMovieDao.queryBuilder();
        MovieDb mCheckItem;
        try {
            mCheckItem = query.where().eq("movieId", id).queryForFirst();
            if (mCheckItem != null) {
                return mCheckItem.getId();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        backHome();
    }

    /**
     * The toolbar arrow and the back key both end here: it starts MainActivity with PageIndex 1
     * and finishes this activity.
     */
    public void backHome() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("PageIndex", 1);
        startActivity(intent);
        finish();
    }
}

/*
 * Builds the home screen for the entertainment section: a rotating advertisement slider, a
 * current-weather panel and four category cards, three of which carry badges counting newly
 * arrived promotions, movies and events. On view creation it opens OrmLite DAOs from the app's
 * database helper, seeds three new-item counters from SharedPreferences, and starts one
 * incremental Retrofit sync per category, keyed by the newest locally stored createdAt value. Each
 * sync merges server items into its local table, adds newly inserted rows to its counter, writes
 * the counter back to preferences and trims the table to ten rows. onResume turns the stored
 * counters into badges, and tapping a card clears its counter before opening that category's list
 * and finishing the host activity.
 */
package com.evmetra.mmhash.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.squareup.picasso.Picasso;
import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.WeatherConfig;
import com.survivingwithandroid.weather.lib.client.volley.WeatherClientDefault;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.CurrentWeather;
import com.survivingwithandroid.weather.lib.model.Weather;
import com.survivingwithandroid.weather.lib.provider.IWeatherProvider;
import com.survivingwithandroid.weather.lib.provider.WeatherProviderFactory;
import com.survivingwithandroid.weather.lib.provider.openweathermap.OpenweathermapProviderType;
import com.survivingwithandroid.weather.lib.request.WeatherRequest;
import com.evmetra.mmhash.view.API.ApiConfig;
import com.evmetra.mmhash.view.API.ConnectApi;
import com.evmetra.mmhash.view.App;
import com.evmetra.mmhash.view.EventListActivity;
import com.evmetra.mmhash.view.MovieListActivity;
import com.evmetra.mmhash.view.PromotionListActivity;
import com.evmetra.mmhash.view.R;
import com.evmetra.mmhash.view.ReviewCategoryListActivity;
import com.evmetra.mmhash.view.adapter.SliderPagerAdapter;
import com.evmetra.mmhash.view.dbconfig.Advertisements;
import com.evmetra.mmhash.view.dbconfig.EventDb;
import com.evmetra.mmhash.view.dbconfig.ImageDb;
import com.evmetra.mmhash.view.dbconfig.MovieDb;
import com.evmetra.mmhash.view.dbconfig.PromotionDb;
import com.evmetra.mmhash.view.model.advertisement.AdvItemApi;
import com.evmetra.mmhash.view.model.advertisement.AdvItemResponse;
import com.evmetra.mmhash.view.model.event.EventItem;
import com.evmetra.mmhash.view.model.event.EventResponse;
import com.evmetra.mmhash.view.model.movie.MovieItem;
import com.evmetra.mmhash.view.model.movie.MovieResponse;
import com.evmetra.mmhash.view.model.promotion.Promotion;
import com.evmetra.mmhash.view.model.promotion.PromotionResponse;
import com.evmetra.mmhash.view.util.MMTextUtils;
import com.evmetra.mmhash.view.util.Utility;
import com.evmetra.mmhash.view.util.WeatherIconMapper;
import com.evmetra.mmhash.view.util.WeatherUtil;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Fragment whose views, DAOs, sync results and counters all live in instance fields; onCreateView
 * assigns them, so it must run before the other methods here.
 */
public class EntertainmentFragment extends Fragment {

    /**
     * One dot view per advertisement, rebuilt by addBottomDots on every page change.
     */
    private TextView[] dots;
    private ViewPager vp_slider;
    private LinearLayout ll_dots;

    /**
     * Holds the configuration built in getWeatherData.
     */
    private WeatherConfig config;
    /**
     * Static, so every instance of this fragment shares one client; each onCreateView rebuilds it
     * through initWeatherClient, attached to the current activity.
     */
    private static WeatherClient weatherclient;
    private TextView cityText;
    private TextView temp;
    private ImageView imgView;
    private TextView tempMin;
    private TextView tempMax;
    private TextView rain;
    private TextView hum;
    private TextView windSpeed;
    private TextView unitTemp;
    private TextView condDescr;
    private TextView dateText;
    private TextView cloud;

    /**
     * Application object, used for the database helper and the language status, where 0 selects
     * the English labels and titles in this class.
     */
    App global;

    TextView txtPromotionNoti,txtMovieNoti,txtEventNoti;
    SharedPreferences prefs ;
    /**
     * Name of the private SharedPreferences file holding the three new-item counters under the
     * keys EventCount, PromotionCount and MovieCount.
     */
    public static String MY_PREFS_NAME = "Zeyar_Enertainment";

    /**
     * Created in onCreateView; the sync methods skip their newest-row lookup when these are null,
     * while the other methods use them directly.
     */
    private Dao<PromotionDb, Integer> mPromotionDao;
    private Dao<MovieDb, Integer> mMovieDao;
    private Dao<EventDb, Integer> mEventDao;
    private Dao<Advertisements,Integer> mAdvertisementDao;
    /**
     * Rebuilt on each sync call, so each holds the newest-row query of its last sync.
     */
    QueryBuilder<PromotionDb, Integer> mPromotionQueryBuilder;
    QueryBuilder<MovieDb, Integer> mMovieQueryBuilder;
    QueryBuilder<EventDb, Integer> mEventQueryBuilder;
    RelativeLayout pagerLayout;
    ImageView promotionIcon,reviewIcon,movieIcon,eventIcon;

    TextView txtReview,txtPromotion,txtEntertainment,txtEvent;
    CardView reviewLayout,promotionLayout,movieLayout,eventLayout;

    /**
     * Formatters use the default locale; getWeatherData feeds their outputs into the Utility
     * converters, and simpleFormat's hh field is the 12-hour clock, so 14:05 prints as 02:05.
     */
    SimpleDateFormat sdfDay = new SimpleDateFormat("E");
    SimpleDateFormat sdfDayOfMonth = new SimpleDateFormat("dd");
    SimpleDateFormat sdfMonth = new SimpleDateFormat("MMM");
    SimpleDateFormat sdfHour = new SimpleDateFormat("hh");
    SimpleDateFormat sdfMinute = new SimpleDateFormat("mm");
    SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm");

    MMTextUtils mmTextUtils;

    /**
     * Non-English titles, used for the card labels and for the Title extra when the language
     * status is not 0.
     */
    String mmReviewString = " \u101b\u102e\u1017\u103b\u1030\u1038\u1019\u103b\u102c\u1038";
    String mmPromotionString = "\u1015\u101b\u102d\u102f\u1019\u102d\u102f\u1038\u101b\u103e\u1004\u103a\u1038\u1019\u103b\u102c\u1038";
    String mmEventString = "\u1015\u103d\u1032\u1019\u103b\u102c\u1038";
    String mmMovieString = "\u101b\u102f\u1015\u103a\u101b\u103e\u1004\u103a\u1019\u103b\u102c\u1038";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        global = (App) getActivity().getApplication();
        // Inflating with a null parent means the root's layout_ attributes are not resolved
        // against the container.
        View rootView = inflater.inflate(R.layout.entertainment_page, null);
        vp_slider = (ViewPager) rootView.findViewById(R.id.vp_slider);
        ll_dots = (LinearLayout) rootView.findViewById(R.id.ll_dots);
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        txtPromotionNoti = (TextView) rootView.findViewById(R.id.txtPromotionNoti);
        txtMovieNoti = (TextView) rootView.findViewById(R.id.txtMovieNoti);
        txtEventNoti = (TextView) rootView.findViewById(R.id.txtEventNoti);
        pagerLayout = (RelativeLayout) rootView.findViewById(R.id.pagerLayout);
        promotionIcon = (ImageView) rootView.findViewById(R.id.promotionIcon);
        reviewIcon = (ImageView) rootView.findViewById(R.id.reviewIcon);
        movieIcon = (ImageView) rootView.findViewById(R.id.movieIcon);
        eventIcon = (ImageView) rootView.findViewById(R.id.eventIcon);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        // All four DAOs share the helper's single connection source; a SQLException is only
        // printed and leaves that DAO and every DAO after it null.
        ConnectionSource connectionSource = global.getDatabaseOpenHelper().getConnectionSource();
        try {
            mPromotionDao = DaoManager.createDao(connectionSource, PromotionDb.class);
            mMovieDao = DaoManager.createDao(connectionSource, MovieDb.class);
            mEventDao = DaoManager.createDao(connectionSource, EventDb.class);
            mAdvertisementDao = DaoManager.createDao(connectionSource,Advertisements.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        Utility.showInternetHomeDialog(getContext(),global.getLanguageStatus());
        // Counters are seeded from preferences before the syncs start, so each save method adds
        // its new rows on top of the stored count; for example, 2 stored promotions plus 3 new
        // inserts stores 5.
        eventCount = getEventCount();
        promotionCount = getPromotionCount();
        movieCount = getMovieCount();

        // The three syncs are asynchronous; their callbacks can finish in any order and after
        // onResume has drawn the badges, in which case the new counts show only on the next
        // onResume.
        getPromotionApi();
        getMoviesApi();
        getEventApi();

        reviewLayout = (CardView) rootView.findViewById(R.id.cardView5);
        promotionLayout = (CardView) rootView.findViewById(R.id.cardView3);
        movieLayout = (CardView) rootView.findViewById(R.id.cardView4);
        eventLayout = (CardView) rootView.findViewById(R.id.cardView6);
        cityText = (TextView) rootView.findViewById(R.id.location);
        dateText = (TextView) rootView.findViewById(R.id.datetext);
        temp = (TextView) rootView.findViewById(R.id.temp);
        condDescr = (TextView) rootView.findViewById(R.id.descrWeather);
        imgView = (ImageView) rootView.findViewById(R.id.imgWeather);
        unitTemp = (TextView) rootView.findViewById(R.id.tempUnit);
        txtEntertainment = (TextView) rootView.findViewById(R.id.txtEntertainment);
        txtEvent = (TextView) rootView.findViewById(R.id.txtEvent);
        txtPromotion = (TextView) rootView.findViewById(R.id.txtPromotion);
        txtReview = (TextView) rootView.findViewById(R.id.txtReview);
        mmTextUtils = new MMTextUtils(getContext());
        setLabel(global.getLanguageStatus());

        // Pager height is 22% of screen height, truncated: a 1920-pixel-high screen gives 422. The
        // params object is edited in place before the view's first layout pass, so the new size
        // applies when it is first laid out.
        int pagerHeight = (int) (getScreenHeight()*0.22f);
        LinearLayout.LayoutParams pagerLayoutParams = (LinearLayout.LayoutParams) pagerLayout.getLayoutParams();
        pagerLayoutParams.height = pagerHeight;

        // Square weather icon at 12% of screen width: a 1080-pixel-wide screen gives 129 by 129.
        int imgWeatherHeight = (int) (getScreenWidth()*0.12f);
        LinearLayout.LayoutParams iconWeatherLayoutParams = (LinearLayout.LayoutParams) imgView.getLayoutParams();
        iconWeatherLayoutParams.height = imgWeatherHeight;
        iconWeatherLayoutParams.width = imgWeatherHeight;

        // Category icons get a height of 13% of screen width, 140 on a 1080-pixel screen; their
        // widths stay as the layout defines them.
        int iconHeight = (int) (getScreenWidth()*0.13f);
        FrameLayout.LayoutParams pIconLayoutParams = (FrameLayout.LayoutParams) promotionIcon.getLayoutParams();
        pIconLayoutParams.height = iconHeight;
        FrameLayout.LayoutParams rIconLayoutParams = (FrameLayout.LayoutParams) reviewIcon.getLayoutParams();
        rIconLayoutParams.height = iconHeight;
        FrameLayout.LayoutParams mIconLayoutParams = (FrameLayout.LayoutParams) movieIcon.getLayoutParams();
        mIconLayoutParams.height = iconHeight;
        FrameLayout.LayoutParams eIconLayoutParams = (FrameLayout.LayoutParams) eventIcon.getLayoutParams();
        eIconLayoutParams.height = iconHeight;

        // init needs mAdvertisementDao from above, and initWeatherClient must run before
        // getWeatherData, which calls the static client it builds.
        init();
        initWeatherClient();
        getWeatherData();
        // Each card listener picks the Title extra by language status, clears the matching counter
        // where the card has one, starts the list activity and then finishes the host activity,
        // removing it from the back stack.
        eventLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent eventIntent = new Intent(getActivity(),EventListActivity.class);
                if (global.getLanguageStatus() == 0){
                    eventIntent.putExtra("Title","Events");
                } else {
                    eventIntent.putExtra("Title",mmEventString);
                }

                // Zeroing the stored count before leaving makes the badge disappear when this
                // screen is next shown; the isNew flags in the table are not changed by this code.
                setEventCount(0);
                startActivity(eventIntent);
                getActivity().finish();
            }
        });
        promotionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent promotionIntent = new Intent(getActivity(), PromotionListActivity.class);
                if (global.getLanguageStatus() == 0){
                    promotionIntent.putExtra("Title","Promotions");
                } else {
                    promotionIntent.putExtra("Title", mmPromotionString);
                }
                setPromotionCount(0);
                startActivity(promotionIntent);
                getActivity().finish();
            }
        });
        movieLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent movieIntent = new Intent(getActivity(),MovieListActivity.class);
                if (global.getLanguageStatus() == 0){
                    movieIntent.putExtra("Title","Movies");
                } else {
                    movieIntent.putExtra("Title", mmMovieString);
                }
                setMovieCount(0);
                startActivity(movieIntent);
                getActivity().finish();
            }
        });
        // Reviews have no counter or badge, so this listener only navigates.
        reviewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent reviewIntent = new Intent(getActivity(), ReviewCategoryListActivity.class);
                if (global.getLanguageStatus() == 0){
                    reviewIntent.putExtra("Title","Reviews");
                } else {
                    reviewIntent.putExtra("Title", mmReviewString);
                }
                startActivity(reviewIntent);
                getActivity().finish();
            }
        });

        return rootView;
    }

    /**
     * Last movie page from the server; replaced wholesale on each successful response and read by
     * saveMovieData.
     */
    List<MovieItem> movieApiList = new ArrayList<>();

    /**
     * Incremental movie sync: the newest stored createdAt, found by a descending sort limited to
     * one row, becomes the cursor sent to getUpdatedMovies; "0" is sent instead when the table is
     * empty, the DAO is null or the lookup throws.
     */
    private void getMoviesApi(){
        String updatedAt = "";
        if (mMovieDao!=null){
            try {
                mMovieQueryBuilder = mMovieDao.queryBuilder();
                mMovieQueryBuilder.orderBy("createdAt", false);
                mMovieQueryBuilder.limit(Long.valueOf(1));
                MovieDb movieDb = mMovieDao.queryForFirst(mMovieQueryBuilder.prepare());
                if (movieDb!=null){
                    updatedAt = movieDb.getCreatedAt();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(updatedAt)){
            updatedAt = "0";
        }
        // A new RestAdapter is built on every call, carrying the shared request interceptor from
        // Utility and the endpoint from ApiConfig.
        RestAdapter apater = new RestAdapter.Builder()
                .setRequestInterceptor(Utility.requestInterceptor)
                .setEndpoint(ApiConfig.URL)
                .build();
        ConnectApi connectApi = apater.create(ConnectApi.class);
        apater.setLogLevel(RestAdapter.LogLevel.FULL);
        Log.e("LogID",updatedAt);
        // Retrofit 1 delivers callbacks on the Android main thread, so saveMovieData does its
        // database writes on that thread. The failure callback does nothing, leaving the table and
        // counter as they were.
        connectApi.getUpdatedMovies(updatedAt, new Callback<MovieResponse>() {
            @Override
            public void success(MovieResponse movieResponse, Response response) {
                // A response whose success flag is false is dropped the same way as a transport
                // failure.
                if (movieResponse.getSuccess()){
                    movieApiList = movieResponse.getData();
                    saveMovieData();
                    Log.e("LogID", "" + movieApiList.size());
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }
    /**
     * Last event page from the server, replaced on each successful response and read by
     * saveEventData.
     */
    List<EventItem> eventApiList = new ArrayList<>();
    /**
     * Same cursor logic as getMoviesApi for events: the newest stored createdAt, or "0", is sent
     * to getUpdatedEvents.
     */
    private void getEventApi(){
        String updatedAt = "";
        if (mEventDao!=null){
            try {
                mEventQueryBuilder = mEventDao.queryBuilder();
                mEventQueryBuilder.orderBy("createdAt", false);
                mEventQueryBuilder.limit(Long.valueOf(1));
                EventDb eventDb = mEventDao.queryForFirst(mEventQueryBuilder.prepare());
                if (eventDb!=null){
                    updatedAt = eventDb.getCreatedAt();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(updatedAt)){
            updatedAt = "0";
        }
        RestAdapter apater = new RestAdapter.Builder()
                .setRequestInterceptor(Utility.requestInterceptor)
                .setEndpoint(ApiConfig.URL)
                .build();
        ConnectApi connectApi = apater.create(ConnectApi.class);
        apater.setLogLevel(RestAdapter.LogLevel.FULL);
        Log.e("LogID",updatedAt);
        connectApi.getUpdatedEvents(updatedAt, new Callback<EventResponse>() {
            @Override
            public void success(EventResponse eventResponse, Response response) {
                if (eventResponse.getSuccess()){
                    eventApiList = eventResponse.getData();
                    saveEventData();
                    Log.e("LogID", "" + eventApiList.size());
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }
    /**
     * Last promotion page from the server, replaced on each successful response and read by
     * savePromotionData.
     */
    List<Promotion> promotionApiList = new ArrayList<>();
    /**
     * Same cursor logic as getMoviesApi for promotions; the cursor column here holds the server's
     * updatedAt, as savePromotionData stores it.
     */
    private void getPromotionApi(){
        String updatedAt = "";
        if (mPromotionDao!=null){
            try {
                mPromotionQueryBuilder = mPromotionDao.queryBuilder();
                mPromotionQueryBuilder.orderBy("createdAt", false);
                mPromotionQueryBuilder.limit(Long.valueOf(1));
                PromotionDb promotionDb = mPromotionDao.queryForFirst(mPromotionQueryBuilder.prepare());
                if (promotionDb!=null){
                    updatedAt = promotionDb.getCreatedAt();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(updatedAt)){
            updatedAt = "0";
        }
        RestAdapter apater = new RestAdapter.Builder()
                .setRequestInterceptor(Utility.requestInterceptor)
                .setEndpoint(ApiConfig.URL)
                .build();
        ConnectApi connectApi = apater.create(ConnectApi.class);
        apater.setLogLevel(RestAdapter.LogLevel.FULL);
        Log.e("LogID",updatedAt);
        connectApi.getUpdatedPromotions(updatedAt, new Callback<PromotionResponse>() {
            @Override
            public void success(PromotionResponse promotionResponse, Response response) {
                if (promotionResponse.getSuccess()){
                    promotionApiList = promotionResponse.getData();
                    savePromotionData();
                    Log.e("LogID", "" + promotionApiList.size());
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }
    /**
     * New-promotion counter; seeded from preferences in onCreateView, incremented once per
     * inserted row and written back by savePromotionData.
     */
    int promotionCount = 0;
    /**
     * Merges the downloaded promotions into promotiondb by server id: status 1 removes a stored
     * row, any other status on a stored row overwrites its fields, and status 0 on an unknown id
     * inserts a row flagged new. An unknown id with any status other than 0 is skipped. An empty
     * list returns before the counter write and the trim.
     */
    private void savePromotionData(){
        if (promotionApiList.size()>0){
            for (int i = 0;i<promotionApiList.size();i++){
                Promotion promotion = promotionApiList.get(i);
                try {
                    // 0 means no local row, which relies on generated local ids never being 0.
                    int promotionDbId = isPromotionExist(promotion.getId());
                    Log.e("WeatherId",promotionDbId+"");
                    if (promotionDbId!=0){
                        if (promotion.getStatus() == 1){
                            // Deletes by server promotionId rather than by local id, so every
                            // stored row with that server id is removed.
                            DeleteBuilder<PromotionDb,Integer> dBuilder = mPromotionDao.deleteBuilder();
                            dBuilder.where().eq("promotionId",promotion.getId());
                            dBuilder.delete();
                        } else {
                            PromotionDb promotionDb = mPromotionDao.queryForId(promotionDbId);
                            promotionDb.setPromotionId(promotion.getId());
                            promotionDb.setName(promotion.getName());
                            promotionDb.setAddress(promotion.getAddress());
                            promotionDb.setPhone(promotion.getPhone());
                            promotionDb.setStartTime(promotion.getStartTime());
                            promotionDb.setEndTime(promotion.getEndTime());
                            promotionDb.setDescriptionTitle(promotion.getDescriptionTitle());
                            promotionDb.setDescription(promotion.getDescription());
                            ImageDb imageDb = new ImageDb();
                            imageDb.setImage(promotion.getImage());
                            promotionDb.setImage(imageDb);
                            // The stored createdAt is taken from the item's updatedAt, and this
                            // column is what getPromotionApi later sends as its cursor.
                            promotionDb.setCreatedAt(promotion.getUpdatedAt());
                            mPromotionDao.update(promotionDb);
                        }

                    } else {
                        if (promotion.getStatus() == 0){
                            PromotionDb promotionDb = new PromotionDb();
                            promotionDb.setPromotionId(promotion.getId());
                            promotionDb.setName(promotion.getName());
                            promotionDb.setAddress(promotion.getAddress());
                            promotionDb.setPhone(promotion.getPhone());
                            promotionDb.setStartTime(promotion.getStartTime());
                            promotionDb.setEndTime(promotion.getEndTime());
                            promotionDb.setDescriptionTitle(promotion.getDescriptionTitle());
                            promotionDb.setDescription(promotion.getDescription());
                            ImageDb imageDb = new ImageDb();
                            imageDb.setImage(promotion.getImage());
                            promotionDb.setImage(imageDb);
                            promotionDb.setCreatedAt(promotion.getUpdatedAt());
                            promotionDb.setNew(true);
                            mPromotionDao.create(promotionDb);
                            // Only inserts count; updates and deletes leave the counter unchanged.
                            promotionCount++;
                        }
                    }

                } catch (SQLException e) {
                    // A SQLException on one item only skips that item; the loop goes on with the
                    // next.
                    e.printStackTrace();
                }
            }
            // Raw SQL keeps the ten rows with the newest createdAt and deletes every other row, so
            // with 12 rows the two oldest go. It runs after the counter is saved, so the counter
            // still includes any newly inserted row the trim removes.
            String queryDeleteOne = "delete\n" +
                    "from promotiondb\n" +
                    "where promotionId not in (\n" +
                    "    select promotionId\n" +
                    "    from promotiondb\n" +
                    "    order by createdAt desc\n" +
                    "    limit 10\n" +
                    ")";
            Log.e("New Query ",queryDeleteOne);
            setPromotionCount(promotionCount);
            try {
                mPromotionDao.executeRawNoArgs(queryDeleteOne);
            } catch (SQLException e) {
                e.printStackTrace();
            }

        }
    }
    /**
     * New-movie counter, handled like promotionCount.
     */
    int movieCount = 0;

    /**
     * Same merge rules as savePromotionData, applied to moviedb and keyed by movieId; here the
     * stored createdAt comes from the item's own createdAt.
     */
    private void saveMovieData(){
        if (movieApiList.size()>0){
            for (int i = 0;i<movieApiList.size();i++){
                MovieItem movieItem = movieApiList.get(i);
                try {
                    int movieDbId = isMovieExist(movieItem.getId());
                    Log.e("WeatherId",movieDbId+"");
                    if (movieDbId!=0){
                        if (movieItem.getStatus() == 1) {
                            DeleteBuilder<MovieDb, Integer> dBuilder = mMovieDao.deleteBuilder();
                            dBuilder.where().eq("movieId", movieItem.getId());
                            dBuilder.delete();
                        } else {
                            MovieDb movieDb = mMovieDao.queryForId(movieDbId);
                            movieDb.setMovieId(movieItem.getId());
                            movieDb.setMovieName(movieItem.getMovieName());
                            movieDb.setMoviePlaceName(movieItem.getMoviePlaceName());
                            movieDb.setPhone(movieItem.getPhone());
                            movieDb.setPrice(movieItem.getPrice());
                            movieDb.setTrailarid(movieItem.getTrailarid());
                            movieDb.setShowTime(movieItem.getShowTime());
                            movieDb.setDirector(movieItem.getDirector());
                            movieDb.setCasts(movieItem.getCasts());
                            movieDb.setMovietype(movieItem.getMovietype());
                            movieDb.setStory(movieItem.getStory());
                            movieDb.setCreatedAt(movieItem.getCreatedAt());
                            movieDb.setAddress(movieItem.getAddress());
                            ImageDb imageDb = new ImageDb();
                            imageDb.setImage(movieItem.getImage());
                            movieDb.setImage(imageDb);
                            mMovieDao.update(movieDb);
                        }

                    } else {
                        if (movieItem.getStatus() == 0){
                            MovieDb movieDb = new MovieDb();
                            movieDb.setMovieId(movieItem.getId());
                            movieDb.setMovieName(movieItem.getMovieName());
                            movieDb.setMoviePlaceName(movieItem.getMoviePlaceName());
                            movieDb.setPhone(movieItem.getPhone());
                            movieDb.setPrice(movieItem.getPrice());
                            movieDb.setTrailarid(movieItem.getTrailarid());
                            movieDb.setShowTime(movieItem.getShowTime());
                            movieDb.setDirector(movieItem.getDirector());
                            movieDb.setCasts(movieItem.getCasts());
                            movieDb.setMovietype(movieItem.getMovietype());
                            movieDb.setStory(movieItem.getStory());
                            movieDb.setCreatedAt(movieItem.getCreatedAt());
                            movieDb.setAddress(movieItem.getAddress());
                            ImageDb imageDb = new ImageDb();
                            imageDb.setImage(movieItem.getImage());
                            movieDb.setImage(imageDb);
                            movieDb.setNew(true);
                            mMovieDao.create(movieDb);
                            // Only inserts count towards the movie badge.
                            movieCount++;
                        }
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            // Keeps the ten moviedb rows with the newest createdAt and deletes the rest, after the
            // counter has been saved.
            String queryDeleteOne = "delete\n" +
                    "from moviedb\n" +
                    "where movieId not in (\n" +
                    "    select movieId\n" +
                    "    from moviedb\n" +
                    "    order by createdAt desc\n" +
                    "    limit 10\n" +
                    ")";
            Log.e("New Query ",queryDeleteOne);
            setMovieCount(movieCount);
            try {
                mMovieDao.executeRawNoArgs(queryDeleteOne);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * New-event counter, handled like promotionCount.
     */
    int eventCount = 0;
    /**
     * Same merge rules as savePromotionData, applied to eventdb and keyed by eventId, with
     * createdAt copied from the item's createdAt.
     */
    private void saveEventData(){
        if (eventApiList.size()>0){
            for (int i = 0;i<eventApiList.size();i++){
                EventItem eventItem = eventApiList.get(i);
                try {
                    int eventDbId = isEventExists(eventItem.getId());
                    Log.e("WeatherId",eventDbId+"");
                    if (eventDbId!=0){
                        if (eventItem.getStatus()==1){
                            DeleteBuilder<EventDb,Integer> dBuilder = mEventDao.deleteBuilder();
                            dBuilder.where().eq("eventId",eventItem.getId());
                            dBuilder.delete();
                        } else {
                            EventDb eventDb = mEventDao.queryForId(eventDbId);
                            eventDb.setEventId(eventItem.getId());
                            eventDb.setEventTitle(eventItem.getEventTitle());
                            eventDb.setEventDescription(eventItem.getEventDescription());
                            eventDb.setAddress(eventItem.getAddress());
                            eventDb.setPhone(eventItem.getPhone());
                            eventDb.setEventTime(eventItem.getEventTime());
                            eventDb.setCreatedAt(eventItem.getCreatedAt());
                            ImageDb imageDb = new ImageDb();
                            imageDb.setImage(eventItem.getImage());
                            eventDb.setImage(imageDb);
                            mEventDao.update(eventDb);
                        }

                    } else {
                        if (eventItem.getStatus() == 0){
                            EventDb eventDb = new EventDb();
                            eventDb.setEventId(eventItem.getId());
                            eventDb.setEventTitle(eventItem.getEventTitle());
                            eventDb.setEventDescription(eventItem.getEventDescription());
                            eventDb.setAddress(eventItem.getAddress());
                            eventDb.setPhone(eventItem.getPhone());
                            eventDb.setEventTime(eventItem.getEventTime());
                            eventDb.setCreatedAt(eventItem.getCreatedAt());
                            ImageDb imageDb = new ImageDb();
                            imageDb.setImage(eventItem.getImage());
                            eventDb.setImage(imageDb);
                            eventDb.setNew(true);
                            mEventDao.create(eventDb);
                            // Only inserts count towards the event badge.
                            eventCount++;
                        }
                    }

                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            // Keeps the ten eventdb rows with the newest createdAt and deletes the rest, after the
            // counter has been saved.
            String queryDeleteOne = "delete\n" +
                    "from eventdb\n" +
                    "where eventId not in (\n" +
                    "    select eventId\n" +
                    "    from eventdb\n" +
                    "    order by createdAt desc\n" +
                    "    limit 10\n" +
                    ")";
            Log.e("New Query ",queryDeleteOne);
            setEventCount(eventCount);
            try {
                mEventDao.executeRawNoArgs(queryDeleteOne);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Returns the local id of the first row with this server promotionId, or 0 when there is none
     * or the query throws; callers treat 0 as absent.
     */
    private int isPromotionExist(String promotionId) {
        QueryBuilder<PromotionDb,Integer> builder = mPromotionDao.queryBuilder();
        try {
            PromotionDb promotionValue = builder.where().eq("promotionId",promotionId).queryForFirst();
            if (promotionValue!=null){
                return promotionValue.getId();
            } else
                return 0;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Movie lookup with the same 0-for-absent or failed contract as isPromotionExist.
     */
    private int isMovieExist(String movieId) {
        QueryBuilder<MovieDb,Integer> builder = mMovieDao.queryBuilder();
        try {
            MovieDb movieValue = builder.where().eq("movieId",movieId).queryForFirst();
            if (movieValue!=null){
                return movieValue.getId();
            } else
                return 0;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Event lookup with the same 0-for-absent or failed contract as isPromotionExist.
     */
    private int isEventExists(String eventId) {
        QueryBuilder<EventDb,Integer> builder = mEventDao.queryBuilder();
        try {
            EventDb eventValue = builder.where().eq("eventId",eventId).queryForFirst();
            if (eventValue!=null){
                return eventValue.getId();
            } else
                return 0;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Badges read the stored preference counters, not the tables; the local names shadow the
     * movieCount and eventCount fields. A count of 0 hides the badge, and a positive count shows
     * it as plain digits, for example 3 shows "3".
     */
    @Override
    public void onResume() {
        super.onResume();
        long promoCount = getPromotionCount();
        if (promoCount>0){
            txtPromotionNoti.setVisibility(View.VISIBLE);
            txtPromotionNoti.setText(""+promoCount);
        } else {
            txtPromotionNoti.setVisibility(View.GONE);
        }
        long movieCount = getMovieCount();
        if (movieCount>0){
            txtMovieNoti.setVisibility(View.VISIBLE);
            txtMovieNoti.setText(""+movieCount);
        } else {
            txtMovieNoti.setVisibility(View.GONE);
        }
        long eventCount = getEventCount();
        if (eventCount>0){
            txtEventNoti.setVisibility(View.VISIBLE);
            txtEventNoti.setText(""+eventCount);
        } else {
            txtEventNoti.setVisibility(View.GONE);
        }
    }

    /**
     * Counts promotion rows flagged isNew with a COUNT query and returns 0 on SQLException; it
     * works from the table, independent of the preference counters.
     */
    private long checkPromotionCount() {
        QueryBuilder<PromotionDb,Integer> builder = mPromotionDao.queryBuilder();
        builder.setCountOf(true);
        try {
            Where<PromotionDb, Integer> mWhere = builder.where();
            mWhere.eq("isNew",true);
            builder.setWhere(mWhere);
            PreparedQuery<PromotionDb> preparedQuery = builder.prepare();
            return mPromotionDao.countOf(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Movie version of checkPromotionCount, counting rows flagged isNew.
     */
    private long checkMovieCount(){
        QueryBuilder<MovieDb,Integer> builder = mMovieDao.queryBuilder();
        builder.setCountOf(true);
        try {
            Where<MovieDb, Integer> mWhere = builder.where();
            mWhere.eq("isNew",true);
            builder.setWhere(mWhere);
            PreparedQuery<MovieDb> preparedQuery = builder.prepare();
            return mMovieDao.countOf(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Event version of checkPromotionCount, counting rows flagged isNew.
     */
    private long checkEventCount(){
        QueryBuilder<EventDb,Integer> builder = mEventDao.queryBuilder();
        builder.setCountOf(true);
        try {
            Where<EventDb, Integer> mWhere = builder.where();
            mWhere.eq("isNew", true);
            builder.setWhere(mWhere);
            PreparedQuery<EventDb> preparedQuery = builder.prepare();
            return mEventDao.countOf(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }
    /**
     * Status 0 gives English labels; any other value sets the non-English strings and then passes
     * each one through MMTextUtils.prepareSingleView.
     */
    private void setLabel(int languageStatus){
        if (languageStatus == 0){
            txtReview.setText("Reviews");
            txtPromotion.setText("Promotions");
            txtEntertainment.setText("Movies");
            txtEvent.setText("Events");
        } else {
            txtReview.setText(mmReviewString);
            txtPromotion.setText(mmPromotionString);
            txtEvent.setText(mmEventString);
            txtEntertainment.setText(mmMovieString);
            mmTextUtils.prepareSingleView(mmReviewString,txtReview);
            mmTextUtils.prepareSingleView(mmPromotionString,txtPromotion);
            mmTextUtils.prepareSingleView(mmEventString,txtEvent);
            mmTextUtils.prepareSingleView(mmMovieString,txtEntertainment);
        }
    }
    /**
     * Loads the slider and starts its timer. The advertisement id comes from the local row named
     * Entertainment, with the hard-coded id as the fallback when there is no such row or the query
     * fails.
     */
    private void init(){
        String imageId = "5a8e835c11d35a1200efbc5a";
        QueryBuilder<Advertisements, Integer> builder = mAdvertisementDao.queryBuilder();
        try {
            Advertisements advertisements = builder.where().eq("name", "Entertainment").queryForFirst();
            if (advertisements!=null){
                imageId = advertisements.getAdvertisementId();

            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // This adapter is built without the request interceptor that the three sync calls use.
        RestAdapter adpater = new RestAdapter.Builder()
                .setEndpoint(ApiConfig.URL)
                .build();
        ConnectApi connectApi = adpater.create(ConnectApi.class);
        adpater.setLogLevel(RestAdapter.LogLevel.FULL);
        connectApi.getAdvItem(imageId, new Callback<AdvItemResponse>() {
            @Override
            public void success(AdvItemResponse advItemResponse, Response response) {
                // On success the ad list is shuffled, so the order differs between loads; then a
                // fresh adapter is set and the dots are drawn with the first page selected.
                if (advItemResponse.getSuccess()){
                    apiList = advItemResponse.getData();
                    Collections.shuffle(apiList);
                    sliderPagerAdapter = new SliderPagerAdapter(getActivity(),apiList);
                    vp_slider.setAdapter(sliderPagerAdapter);
                    addBottomDots(0);
                }

            }

            @Override
            public void failure(RetrofitError error) {

            }
        });

        // Auto-advance the slider every five seconds
        final Handler handler = new Handler();
        // Cycles page_position from 0 up to the list size and back to 0: with 3 ads it goes 1, 2,
        // 3, 0, 1; while apiList is still empty it stays at 0.
        final Runnable Update = new Runnable() {
            public void run() {
                if (page_position == apiList.size()) {
                    page_position = 0;
                } else {
                    page_position = page_position+1;
                }
                // page_position changes only here; user swipes do not update it, so the next tick
                // continues from the timer's own position.
                vp_slider.setCurrentItem(page_position, true);
            }
        };
        // First tick after 100 ms, then every 5000 ms on the Timer's background thread; posting
        // through the Handler, created on the main thread during onCreateView, moves the page
        // change onto that thread.
        swipeTimer = new Timer();
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 100, 5000);
        /** The pager listener will be called with notifications of page changes */
        vp_slider.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int position) {
                // Redraws all dots on every page change, highlighting the selected one.
                addBottomDots(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // init() starts the slider's timer again when the view is created anew.
        swipeTimer.cancel();
    }

    /** This Method will dynamically add Bottom dots to Viewpager .Dots indicate possition of Screen in ViewPager */
    private void addBottomDots(int currentPage) {
        // The array is recreated from apiList's size on each call and the container cleared first,
        // so dots never pile up; with 4 ads and page 2, four black dots are added and the third
        // turns white.
        dots = new TextView[apiList.size()];
        ll_dots.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            // Without an activity no dots are created, and the highlight below is skipped as well.
            if (getActivity()!=null){
                dots[i] = new TextView(getActivity());
                dots[i].setText(Html.fromHtml("&#8226;"));
                dots[i].setTextSize(32);
                dots[i].setTextColor(Color.parseColor("#000000"));
                ll_dots.addView(dots[i]);
            }
        }
        // The length check keeps an empty ad list from indexing dots[0].
        if (getActivity()!=null && dots.length > 0)
            dots[currentPage].setTextColor(Color.parseColor("#FFFFFF"));
    }
    /**
     * Current advertisement items; starts empty so the timer and dot code can run before the
     * response arrives.
     */
    List<AdvItemApi> apiList = new ArrayList<>();

    SliderPagerAdapter sliderPagerAdapter;
    /**
     * Page the timer moves the slider to next; starts at 0.
     */
    int page_position = 0;
    /**
     * Created in init and cancelled in onDestroyView.
     */
    Timer swipeTimer;

    /**
     * Builds the static client for the OpenWeatherMap provider with metric units, language code
     * mm, and limits of six cities and six forecast days. Errors from building the client or
     * creating the provider are swallowed; if build throws, weatherclient keeps its previous
     * static value, which is null on the first run.
     */
    private void initWeatherClient() {
        WeatherClient.ClientBuilder builder = new WeatherClient.ClientBuilder();
        // Use this to initialize the config
        WeatherConfig config = new WeatherConfig();
        config.ApiKey = WeatherUtil.keyString;
        config.unitSystem = WeatherConfig.UNIT_SYSTEM.M;
        config.lang = "mm";
        config.maxResult = 6; // Max number of cities retrieved
        config.numDays = 6; // Max num of days in the forecast

        try {
            weatherclient = builder.attach(getActivity())
                    .provider(new OpenweathermapProviderType())
                    .httpClient(WeatherClientDefault.class)
                    .config(config)
                    .build();
        } catch (Throwable e) {
        }

        // The config is applied again after build, then a provider created from the same config
        // replaces the one set by the builder.
        weatherclient.updateWeatherConfig(config);

        try {

            IWeatherProvider provider = WeatherProviderFactory.createProvider(new OpenweathermapProviderType(), config);

            weatherclient.setProvider(provider);
        } catch (Throwable e) {
        }
    }


    /**
     * Requests current conditions for the fixed location id through the static client, so
     * initWeatherClient must have run first. Both error callbacks are empty, leaving the panel as
     * laid out.
     */
    private void getWeatherData() {
        config = new WeatherConfig();
        config.lang = "mm";
        config.maxResult = 6; // Max number of cities retrieved
        config.numDays = 6; // Max num of days in the forecast
        config.unitSystem = WeatherConfig.UNIT_SYSTEM.M;
        weatherclient.getCurrentCondition(new WeatherRequest("1308522"), new WeatherClient.WeatherEventListener() {
            @Override
            public void onWeatherRetrieved(CurrentWeather currentWeather) {
                Log.e("Weather Info", currentWeather.toString());
                Date todayDate = new Date();
                Calendar calendar = new GregorianCalendar();
                calendar.setTime(todayDate);
                // strUTF joins the hour and minute, each passed through
                // Utility.convertToBurmeseDay, with fixed non-English words around them.
                String strUTF = "\u101a\u1014\u1031.   "+ Utility.convertToBurmeseDay(sdfHour.format(calendar.getTime())+" \u1014\u102c\u101b\u102e "+Utility.convertToBurmeseDay(sdfMinute.format(calendar.getTime())))+" \u1019\u102d\u1014\u1005\u103a";
                String strUTF8 = Utility.convertToBurmeseDays(sdfDay.format(calendar.getTime()))+" "+Utility.convertToBurmeseDay(sdfDayOfMonth.format(calendar.getTime()))+" - "+Utility.convertToBurmeseMonth(sdfMonth.format(calendar.getTime()) +" "+Utility.convertToBurmeseDay(sdfHour.format(calendar.getTime()) + " \u1014\u102c\u101b\u102e "+Utility.convertToBurmeseDay(sdfMinute.format(calendar.getTime())))+" \u1019\u102d\u1014\u1005\u103a");
                // Only status exactly 1 takes this branch; every other value shows the
                // English-format date and city.
                if (global.getLanguageStatus()== 1){
                    dateText.setText(strUTF);
                    mmTextUtils.prepareSingleView(strUTF,dateText);
                    cityText.setText("\u1019\u102f\u1036\u101b\u103c\u102c");
                    mmTextUtils.prepareSingleView("\u1019\u102f\u1036\u101b\u103c\u102c",cityText);
                } else {
                    dateText.setText(simpleFormat.format(todayDate));
                    cityText.setText("Monywa");
                }
                Weather weather = currentWeather.weather;
                // Shown as condition followed by the description in parentheses.
                condDescr.setText(weather.currentCondition.getCondition() + "(" + weather.currentCondition.getDescr() + ")");
                String temperature = String.valueOf(weather.temperature.getTemp());
                temp.setText(temperature);
                mmTextUtils.prepareSingleView(temperature,temp);
                unitTemp.setText(currentWeather.getUnit().tempUnit);

                // The bundled icon from WeatherIconMapper shows first; the Picasso load into the
                // same view replaces it once the remote PNG arrives.
                imgView.setImageResource(WeatherIconMapper.getWeatherResource(weather.currentCondition.getIcon(), weather.currentCondition.getWeatherId()));

                Log.e("Image URL ", WeatherUtil.iconURL + weather.currentCondition.getIcon() );
                // Picasso needs a context, so the remote icon load is skipped when the fragment is
                // no longer attached.
                if (getActivity()!=null){
                    Picasso.with(getActivity()).load(WeatherUtil.iconURL + weather.currentCondition.getIcon() + ".png").into(imgView);
                }
            }

            @Override
            public void onWeatherError(WeatherLibException e) {
            }

            @Override
            public void onConnectionError(Throwable throwable) {
            }
        });
    }
    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background;
     * without an activity nothing is written, so a count saved from a callback after detach is
     * lost.
     */
    private void setEventCount(int eventCount){
        if (getActivity()!=null){
            SharedPreferences.Editor editor = getActivity().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
            editor.putInt("EventCount", eventCount);
            editor.apply();
        }
    }
    /**
     * Returns the stored event count, or 0 when there is no activity or no stored value.
     */
    private int getEventCount(){
        if (getActivity()!=null){
            SharedPreferences prefs = getActivity().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
            int count = prefs.getInt("EventCount", 0);
            return count;
        } else {
            return 0;
        }
    }
    /**
     * Same write path as setEventCount, under the PromotionCount key.
     */
    private void setPromotionCount(int promotionCount){
        if (getActivity()!=null){
            SharedPreferences.Editor editor = getActivity().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
            editor.putInt("PromotionCount", promotionCount);
            editor.apply();
        }
    }
    /**
     * Returns the stored promotion count, or 0 without an activity or stored value.
     */
    private int getPromotionCount(){
        if (getActivity()!=null){
            SharedPreferences prefs = getActivity().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
            int count = prefs.getInt("PromotionCount", 0);
            return count;
        } else {
            return 0;
        }
    }
    /**
     * Same write path as setEventCount, under the MovieCount key.
     */
    private void setMovieCount(int movieCount){
        if (getActivity()!=null){
            SharedPreferences.Editor editor = getActivity().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
            editor.putInt("MovieCount", movieCount);
            editor.apply();
        }
    }
    /**
     * Returns the stored movie count, or 0 without an activity or stored value.
     */
    private int getMovieCount(){
        if (getActivity()!=null){
            SharedPreferences prefs = getActivity().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
            int count = prefs.getInt("MovieCount", 0);
            return count;
        } else {
            return 0;
        }
    }


    /**
     * Pixel height of the default display, read through the activity's window manager; needs an
     * attached activity.
     */
    public int getScreenHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenHeight = displayMetrics.heightPixels;
        int screenWidth = displayMetrics.widthPixels;
        return screenHeight;
    }

    /**
     * Pixel width of the default display, read the same way as getScreenHeight; needs an attached
     * activity.
     */
    public int getScreenWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenHeight = displayMetrics.heightPixels;
        int screenWidth = displayMetrics.widthPixels;
        return screenWidth;
    }
}

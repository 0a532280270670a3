/*
 * Shows a list of information entries cached in a local ORMLite table, with an advertisement
 * slider that advances on its own. onCreateView wires the views and DAOs, then calls init, which
 * loads the slider items over Retrofit and starts a repeating timer. Each onResume asks the server
 * for entries changed since the newest stored createdAt. saveInformationData merges that batch
 * into the table and trims it, and setTempData reloads itemList into a new adapter. The click
 * handler reads the tapped row from itemList by position, so the list and the adapter must stay in
 * step.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.evmetra.mmhash.view.API.ApiConfig;
import com.evmetra.mmhash.view.API.ConnectApi;
import com.evmetra.mmhash.view.App;
import com.evmetra.mmhash.view.InformationDetailActivity;
import com.evmetra.mmhash.view.R;
import com.evmetra.mmhash.view.adapter.InformationAdapter;
import com.evmetra.mmhash.view.adapter.SliderPagerAdapter;
import com.evmetra.mmhash.view.dbconfig.Advertisements;
import com.evmetra.mmhash.view.dbconfig.ImageDb;
import com.evmetra.mmhash.view.dbconfig.InformationDb;
import com.evmetra.mmhash.view.listener.RecyclerItemClickListener;
import com.evmetra.mmhash.view.model.Temp;
import com.evmetra.mmhash.view.model.advertisement.AdvItemApi;
import com.evmetra.mmhash.view.model.advertisement.AdvItemResponse;
import com.evmetra.mmhash.view.model.information.InformationItem;
import com.evmetra.mmhash.view.model.information.InformationResponse;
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

public class InformationFragment extends Fragment {

    RecyclerView dataRecyclerView;
    InformationAdapter mAdapter;
    /**
     * Reused by getInformationsApi to find the newest row; isInformationExist declares its own
     * local variable of the same name instead of using this field.
     */
    QueryBuilder<InformationDb, Integer> mInformationQueryBuilder;
    TextView txtTitleLabel;
    TextView newsTitleLabel;
    MMTextUtils mmTextUtils;
    App global;
    private ViewPager vp_slider;
    private LinearLayout ll_dots;
    private LinearLayoutManager mLayoutManager;
    private Dao<InformationDb, Integer> mInformationDao;
    private Dao<Advertisements,Integer> mAdvertisementDao;

    /**
     * Replaced wholesale by the response list on each successful sync, so it holds only the latest
     * batch, not the whole table.
     */
    List<InformationItem> dataApiList = new ArrayList<>();
    /**
     * Handed to each new InformationAdapter. setTempData clears and refills this same list object,
     * so a position from a click maps to the row the adapter is showing.
     */
    List<InformationDb> itemList = new ArrayList<>();
    String titleLabelString = "\u1014\u1031\u102c\u1000\u103a\u1006\u102f\u102f\u1036\u1038\u101b \u101e\u1010\u1004\u103a\u1038\u1019\u103b\u102c\u1038";

    private TextView[] dots;
    /**
     * Index of the slider page the timer moves to next; it wraps to 0 once it equals the number of
     * loaded ad items.
     */
    int page_position = 0;
    Timer swipeTimer;
    /**
     * Starts empty, so the timer's wrap check and addBottomDots can run before the ad request
     * answers.
     */
    List<AdvItemApi> apiList = new ArrayList<>();
    SliderPagerAdapter sliderPagerAdapter;

    /**
     * Preferences file that holds the "NewsTitle" string, written by saveTitleName and read back
     * in onCreateView.
     */
    String MY_PREFS_NAME = "EvmeTra";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent, so layout parameters from the container are not applied to
        // the root view.
        View rootView = inflater.inflate(R.layout.news_list, null);

        // The App instance supplies the shared database helper and the language setting used
        // below.
        global = (App) getActivity().getApplication();

        txtTitleLabel = (TextView) rootView.findViewById(R.id.latestNewsLabel);
        dataRecyclerView = (RecyclerView) rootView.findViewById(R.id.lists_recycler_view);

        vp_slider = (ViewPager) rootView.findViewById(R.id.vp_slider);
        ll_dots = (LinearLayout) rootView.findViewById(R.id.ll_dots);

        newsTitleLabel = (TextView) rootView.findViewById(R.id.gazetteLabel);

        mmTextUtils = new MMTextUtils(getActivity());

        ConnectionSource connectionSource = global.getDatabaseOpenHelper().getConnectionSource();

        // If DAO creation fails, the DAOs stay null; getInformationsApi checks for that and falls
        // back to a full sync with syncDate "0".
        try {
            mInformationDao = DaoManager.createDao(connectionSource, InformationDb.class);
            mAdvertisementDao = DaoManager.createDao(connectionSource, Advertisements.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // A language status of 1 selects the Unicode-rendered title; any other value shows the
        // English label.
        if(global.getLanguageStatus() == 1) {
            txtTitleLabel.setText(titleLabelString);
            mmTextUtils.prepareUnicodeView(titleLabelString,txtTitleLabel);
        } else {
            txtTitleLabel.setText("Latest News");
        }

        SharedPreferences prefs = getActivity().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        // Shows a built-in default until a successful sync has stored the server's title.
        newsTitleLabel.setText(
                prefs.getString("NewsTitle","The Monywa Gazette News"));

        mLayoutManager = new LinearLayoutManager(getContext());
        dataRecyclerView.setLayoutManager(mLayoutManager);

        dataRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                try {
                    // Looks up the row by the database id of the entry at the same position in
                    // itemList and clears its new flag before the detail screen opens.
                    InformationDb informationDb = mInformationDao.queryForId(itemList.get(position).getId());
                    informationDb.setNew(false);
                    mInformationDao.update(informationDb);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                // The detail activity gets the chosen item from the static Temp field rather than
                // from intent extras, so this must be set before startActivity.
                Temp.mInformationItem = mAdapter.getItem(position);
                Intent intent = new Intent(getActivity(), InformationDetailActivity.class);
                startActivity(intent);
                // The host activity is finished, so leaving the detail screen does not return to
                // it.
                getActivity().finish();
            }
        }));
        // init reads mAdvertisementDao, so it has to run after the DAO block above.
        init();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so each return to the screen triggers a new sync and redraw.
        getInformationsApi();
    }

    /**
     * Derives syncDate from the stored rows, then requests entries changed after it.
     */
    private void getInformationsApi() {

        String syncDate = "";
        if (mInformationDao != null) {
            try {

                mInformationQueryBuilder = mInformationDao.queryBuilder();
                // Sorting createdAt descending with a limit of 1 picks the row with the largest
                // stored timestamp value.
                mInformationQueryBuilder.orderBy("createdAt", false);
                mInformationQueryBuilder.limit((long) 1);

                InformationDb informationDb = mInformationDao.queryForFirst(mInformationQueryBuilder.prepare());

                if (informationDb != null) {
                    syncDate = informationDb.getCreatedAt();
                }

            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        // An empty table or a failed query also leaves syncDate empty, and "0" then requests the
        // full set.
        if (TextUtils.isEmpty(syncDate)) {
            syncDate = "0";
        }

        // This request carries the interceptor from Utility; the ad request in init is built
        // without it.
        RestAdapter adapter = new RestAdapter.Builder()
                .setRequestInterceptor(Utility.requestInterceptor)
                .setEndpoint(ApiConfig.URL)
                .build();

        ConnectApi api = adapter.create(ConnectApi.class);
        adapter.setLogLevel(RestAdapter.LogLevel.FULL);

        Log.e("LogID",syncDate);
        api.getUpdatedInformations(syncDate, new Callback<InformationResponse>() {
            @Override
            public void success(InformationResponse informationResponse, Response response) {

                // Only a true success flag updates the title and the table. A false flag leaves
                // the list as it was and does not redraw it.
                if (informationResponse.getSuccess()) {
                    saveTitleName(informationResponse.getTitle());
                    dataApiList = informationResponse.getData();
                    saveInformationData();
                    Log.e("LogID",dataApiList.size()+"");
                }

            }

            @Override
            public void failure(RetrofitError error) {
                // On a network failure the list is still drawn from rows cached by earlier syncs.
                setTempData();
            }
        });
    }

    private void saveTitleName(String title) {
        // The answer can arrive after the tab was left; the next visit saves the title then.
        if (getActivity() == null) {
            return;
        }
        // apply writes in the background; the stored title is read the next time onCreateView
        // runs.
        SharedPreferences.Editor editor = getActivity().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString("NewsTitle", title);
        editor.apply();
    }

    /**
     * Merges the latest server batch into the table item by item, trims the table, and redraws the
     * list.
     */
    private void saveInformationData() {

        if (dataApiList.size() > 0) {

            for (int i = 0; i < dataApiList.size(); i++) {

                InformationItem informationItem = dataApiList.get(i);

                try {

                    // Returns the local primary key for the server id; 0 is read as "not stored
                    // yet".
                    int information_db_id = isInformationExist(informationItem.getId());
                    Log.e("informationId",information_db_id+"");

                    if (information_db_id != 0) {

                        // status 1 marks an item removed on the server
                        if (informationItem.getStatus() == 1) {

                            DeleteBuilder<InformationDb, Integer> deleteBuilder = mInformationDao.deleteBuilder();
                            // Deletes by server id, so every stored row carrying that
                            // informationId is removed, not only the one found above.
                            deleteBuilder.where().eq("informationId",informationItem.getId());
                            deleteBuilder.delete();

                        } else {

                            // An existing row keeps its isNew flag as it was; only the content
                            // fields and timestamp are overwritten.
                            InformationDb infoDb = mInformationDao.queryForId(information_db_id);
                            infoDb.setInformationId(informationItem.getId());
                            infoDb.setTitle(informationItem.getTitle());
                            infoDb.setBody(informationItem.getBody());
                            infoDb.setIcon(informationItem.getIcon());
                            infoDb.setFromsource(informationItem.getFromsource());

                            // The image URL is wrapped in a new ImageDb on every update.
                            ImageDb image = new ImageDb();
                            image.setImage(informationItem.getImage());

                            infoDb.setImage(image);

                            // The server's updatedAt is stored as createdAt, and
                            // getInformationsApi sends the newest createdAt as syncDate on the next
                            // sync.
                            infoDb.setCreatedAt(informationItem.getUpdatedAt());

                            mInformationDao.update(infoDb);

                        }

                    } else {

                        // An unknown item is inserted only when its status is 0; any other status
                        // is skipped, so a removed entry that was never stored is not created.
                        if (informationItem.getStatus() == 0) {
                            InformationDb infoDb = new InformationDb();
                            infoDb.setInformationId(informationItem.getId());
                            infoDb.setTitle(informationItem.getTitle());
                            infoDb.setBody(informationItem.getBody());
                            infoDb.setIcon(informationItem.getIcon());
                            infoDb.setFromsource(informationItem.getFromsource());

                            ImageDb image = new ImageDb();
                            image.setImage(informationItem.getImage());

                            infoDb.setImage(image);

                            infoDb.setCreatedAt(informationItem.getUpdatedAt());

                            // Only freshly inserted rows are marked new; the click handler clears
                            // the flag once the entry is opened.
                            infoDb.setNew(true);

                            mInformationDao.create(infoDb);

                        }
                    }
                } catch (SQLException e) {
                    // An error on one item is logged, and the loop goes on with the next item.
                    e.printStackTrace();
                }
            }

            // keep only the 20 most recent entries
            String query = "delete\n" +
                    "from informationdb\n" +
                    "where informationId not in (\n" +
                    "    select informationId\n" +
                    "    from informationdb\n" +
                    "    order by createdAt desc\n" +
                    "    limit 20\n" +
                    ")";

            Log.e("New Query ",query);

            try {
                // Runs only after a non-empty batch. For example, with 25 stored rows, the 5 whose
                // createdAt values sort lowest are deleted.
                mInformationDao.executeRawNoArgs(query);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        // Runs whether or not the batch had items, so an empty answer still redraws the list from
        // the table.
        setTempData();

    }

    /**
     * Finds the first row whose informationId matches; a query error also returns 0, so the caller
     * then treats the item as new.
     */
    private int isInformationExist(String informationId) {

        QueryBuilder<InformationDb, Integer> mInformationQueryBuilder = mInformationDao.queryBuilder();

        try {
            InformationDb infoDb = mInformationQueryBuilder.where().eq("informationId", informationId).queryForFirst();

            if (infoDb != null) {

                return infoDb.getId();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Reloads every row ordered by informationId descending, which is not the createdAt order used
     * when trimming.
     */
    private void setTempData() {
        try {

            // itemList starts as a non-null empty list, so normally the else branch refills the
            // existing list in place.
            if (itemList == null) {
                itemList = mInformationDao.queryBuilder().orderBy("informationId", false).query();
            } else {
                itemList.clear();
                itemList.addAll(mInformationDao.queryBuilder().orderBy("informationId", false).query());
            }

            // A new adapter is built on each reload, and mAdapter is the one the click handler
            // reads items from.
            mAdapter = new InformationAdapter(getActivity(), itemList);
            dataRecyclerView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();

        } catch (SQLException e) {
            Log.e("Tab", "SQL exception", e);
        }
    }

    private void init() {

        // Default ad id, used when no Advertisements row named "Information" exists or the lookup
        // fails.
        String advID = "5a8e835c11d35a1200efbc5a";
        QueryBuilder<Advertisements,Integer> mAdvertisementQueryBuilder = mAdvertisementDao.queryBuilder();

        try {
            Advertisements advertisementsInfo = mAdvertisementQueryBuilder.where().eq("name","Information").queryForFirst();

            if (advertisementsInfo != null) {
                advID = advertisementsInfo.getAdvertisementId();
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint(ApiConfig.URL)
                .build();

        ConnectApi api = adapter.create(ConnectApi.class);
        adapter.setLogLevel(RestAdapter.LogLevel.FULL);

        api.getAdvItem(advID, new Callback<AdvItemResponse>() {
            @Override
            public void success(AdvItemResponse advItemResponse, Response response) {
                if (advItemResponse.getSuccess()) {

                    apiList = advItemResponse.getData();

                    // Shuffled so each load shows the ads in a different order.
                    Collections.shuffle(apiList);

                    sliderPagerAdapter = new SliderPagerAdapter(getActivity(), apiList);
                    vp_slider.setAdapter(sliderPagerAdapter);

                    // Draws the dots once the items exist, marking page 0 as current.
                    addBottomDots(0);

                }
            }

            // On failure nothing changes, so the slider keeps whatever adapter and items it
            // already had.
            @Override
            public void failure(RetrofitError error) {

            }
        });

        // advance the slider every 5 seconds, wrapping back to the start
        final android.os.Handler handler = new android.os.Handler();
        // Posted through the handler because TimerTask runs on the timer's own thread, while
        // ViewPager has to be changed on the thread that created the handler.
        final Runnable update = new Runnable() {
            @Override
            public void run() {
                // With 3 items, page_position goes 1, 2, 3 and then back to 0 on the next tick.
                if (page_position == apiList.size()) {
                    page_position = 0;
                } else {
                    page_position = page_position + 1;
                }

                vp_slider.setCurrentItem(page_position, true);

            }
        };

        swipeTimer = new Timer();
        // The first tick comes after 100 ms, then one every 5000 ms until onDestroyView cancels
        // the timer.
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(update);
            }
        }, 100, 5000);

        // Keeps the dots in step with manual swipes as well as moves made by the timer.
        vp_slider.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                addBottomDots(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // init() starts the slider's timer again when the view is created anew.
        swipeTimer.cancel();
    }

    /**
     * Rebuilds one bullet per ad item in black, then turns the one at currentPage white.
     */
    private void addBottomDots(int currentPage) {

        dots = new TextView[apiList.size()];

        ll_dots.removeAllViews();
        for (int i = 0; i < dots.length; i++) {

            // Skipped once the fragment has no activity, so a late ad response adds no views.
            if (getActivity() != null) {
                dots[i] = new TextView(getActivity());
                dots[i].setText(Html.fromHtml("&#8226;"));
                dots[i].setTextSize(32);
                dots[i].setTextColor(Color.parseColor("#000000"));
                ll_dots.addView(dots[i]);
            }
        }


        // The length check keeps an empty item list from indexing into an empty array.
        if (getActivity() != null && dots.length > 0) {
            dots[currentPage].setTextColor(Color.parseColor("#FFFFFF"));
        }

    }
}

/*
 * Builds the directory home screen: a toolbar padded below the status bar, an auto-advancing
 * advertisement slider with dot indicators, three section shortcuts and a grid of six category
 * tiles. onCreateView binds the views, sizes the slider, creates ORMLite DAOs from the
 * application's connection source, then calls init() to load and rotate adverts and
 * getCategoryList() to fill the tiles, so the DAOs have to be created before either call. Each
 * navigation handler starts its target and then finishes the host activity, so leaving this screen
 * replaces it rather than stacking on top of it. The slider state (apiList, page_position,
 * swipeTimer) is shared by the Retrofit callback, the timer's main-thread runnable and the
 * page-change listener. Text is chosen by global.getLanguageStatus(): 1 selects the Myanmar-script
 * strings, which are also passed through MMTextUtils.prepareSingleView, and any other value
 * selects English.
 */
package com.evmetra.mmhash.view.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.evmetra.mmhash.view.API.ApiConfig;
import com.evmetra.mmhash.view.API.ConnectApi;
import com.evmetra.mmhash.view.AdvancedSearchActivity;
import com.evmetra.mmhash.view.App;
import com.evmetra.mmhash.view.CommonItemListActivity;
import com.evmetra.mmhash.view.EatDrinkListActivity;
import com.evmetra.mmhash.view.HotelListActivity;
import com.evmetra.mmhash.view.MoreCategoryActivity;
import com.evmetra.mmhash.view.R;
import com.evmetra.mmhash.view.TransportationListActivity;
import com.evmetra.mmhash.view.WellKnownPlaceListActivity;
import com.evmetra.mmhash.view.adapter.HomeCircleAdapter;
import com.evmetra.mmhash.view.adapter.SliderPagerAdapter;
import com.evmetra.mmhash.view.dbconfig.Advertisements;
import com.evmetra.mmhash.view.dbconfig.MainCategorys;
import com.evmetra.mmhash.view.model.advertisement.AdvItemApi;
import com.evmetra.mmhash.view.model.advertisement.AdvItemResponse;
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

public class DirectoryFragment extends Fragment {

    LinearLayout categoryLayout, wellKnownLayout, emergencyLayout, searchLayout;
    TextView txtCategory, txtPlace, txtEmergency;
    LinearLayout mLayout1, mLayout2, mLayout3, mLayout4, mLayout5, mLayout6;
    TextView txtView1, txtView2, txtView3, txtView4, txtView5, txtView6;
    ImageView imgView1, imgView2, imgView3, imgView4, imgView5, imgView6;
    MMTextUtils mmTextUtils;
    App global;
    TextView searchEdit;
    HomeCircleAdapter mAdapter;

    /**
     * Index the timer's runnable last moved the slider to; it wraps back to 0 once it reaches
     * apiList.size().
     */
    int page_position = 0;
    Timer swipeTimer;

    /**
     * Refilled in place by getCategoryList with the rows whose mobileindex is 1; only the first
     * six rows are shown as tiles.
     */
    List<MainCategorys> categoryList = new ArrayList<>();
    /**
     * Starts empty and is replaced by the response data only after a successful advert call, so
     * the slider runnable and addBottomDots see an empty list until then.
     */
    List<AdvItemApi> apiList = new ArrayList<>();

    SliderPagerAdapter sliderPagerAdapter;
    private ViewPager vp_slider;
    private LinearLayout ll_dots;
    RelativeLayout pagerLayout;
    /**
     * One bullet TextView per advert, rebuilt from scratch on every page selection.
     */
    private TextView[] dots;

    /**
     * Both DAOs are created in onCreateView before init() and getCategoryList() query them; a
     * SQLException there is only printed.
     */
    private Dao<MainCategorys, Integer> mCategoryDao;
    private Dao<Advertisements, Integer> mAdvertisementDao;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.directory_homepage, null);
        vp_slider = (ViewPager) view.findViewById(R.id.vp_slider);
        pagerLayout = (RelativeLayout) view.findViewById(R.id.pagerLayout);
        ll_dots = (LinearLayout) view.findViewById(R.id.ll_dots);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        searchEdit = (TextView) view.findViewById(R.id.searchEdittext);
        searchLayout = (LinearLayout) view.findViewById(R.id.searchLayout);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        categoryLayout = (LinearLayout) view.findViewById(R.id.categoryLayout);
        wellKnownLayout = (LinearLayout) view.findViewById(R.id.wellknownLayout);
        emergencyLayout = (LinearLayout) view.findViewById(R.id.emergencyLayout);
        txtCategory = (TextView) view.findViewById(R.id.categoryLabel);
        txtPlace = (TextView) view.findViewById(R.id.placeLabel);
        txtEmergency = (TextView) view.findViewById(R.id.emergencyLabel);
        mLayout1 = (LinearLayout) view.findViewById(R.id.layout1);
        mLayout2 = (LinearLayout) view.findViewById(R.id.layout2);
        mLayout3 = (LinearLayout) view.findViewById(R.id.layout3);
        mLayout4 = (LinearLayout) view.findViewById(R.id.layout4);
        mLayout5 = (LinearLayout) view.findViewById(R.id.layout5);
        mLayout6 = (LinearLayout) view.findViewById(R.id.layout6);
        txtView1 = (TextView) view.findViewById(R.id.txtLabel1);
        txtView2 = (TextView) view.findViewById(R.id.txtLabel2);
        txtView3 = (TextView) view.findViewById(R.id.txtLabel3);
        txtView4 = (TextView) view.findViewById(R.id.txtLabel4);
        txtView5 = (TextView) view.findViewById(R.id.txtLabel5);
        txtView6 = (TextView) view.findViewById(R.id.txtLabel6);
        imgView1 = (ImageView) view.findViewById(R.id.imgView1);
        imgView2 = (ImageView) view.findViewById(R.id.imgView2);
        imgView3 = (ImageView) view.findViewById(R.id.imgView3);
        imgView4 = (ImageView) view.findViewById(R.id.imgView4);
        imgView5 = (ImageView) view.findViewById(R.id.imgView5);
        imgView6 = (ImageView) view.findViewById(R.id.imgView6);

        mmTextUtils = new MMTextUtils(getActivity());

        // Top padding equals the status bar height so the toolbar content starts below it; for
        // example a 63-pixel status bar pushes the content 63 pixels down.
        toolbar.setPadding(0, getStatusBarHeight(), 0, 0);
        // Slider height is 26% of the screen height, truncated: a 1920-pixel-tall screen gives
        // (int) 499.2 = 499 pixels.
        int pagerHeight = (int) (getScreenHeight() * 0.26f);
        FrameLayout.LayoutParams pagerParams = (FrameLayout.LayoutParams) pagerLayout.getLayoutParams();
        // Editing the returned params object in place is enough because the view has not been laid
        // out yet.
        pagerParams.height = pagerHeight;
        global = (App) getActivity().getApplication();
        ConnectionSource connectionSource = global.getDatabaseOpenHelper().getConnectionSource();

        try
        {
            mCategoryDao = DaoManager.createDao(connectionSource, MainCategorys.class);
            mAdvertisementDao = DaoManager.createDao(connectionSource, Advertisements.class);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }


        // The same language flag is checked again in getCategoryList and in every click handler,
        // so the labels and the Name extras stay in the same language.
        if (global.getLanguageStatus() == 1) {
            txtCategory.setText("အမျိုးအစားများ");
            txtPlace.setText("ထင်ရှားသော နေရာများ");
            txtEmergency.setText("အရေးပေါ်");
            mmTextUtils.prepareSingleView("အမျိုးအစားများ", txtCategory);
            mmTextUtils.prepareSingleView("ထင်ရှားသော နေရာများ", txtPlace);
            mmTextUtils.prepareSingleView("အရေးပေါ်", txtEmergency);

        } else {

            txtCategory.setText("Categories");
            txtPlace.setText("Well Known Places");
            txtEmergency.setText("Emergency");
        }
        // init() and getCategoryList() both query the DAOs created above; init() also starts the
        // slider timer that onDestroyView cancels.
        init();
        // A touch listener runs on every touch event, starting with ACTION_DOWN, not only on a
        // completed tap; it opens the search screen, finishes the host and returns false, so the
        // event is not consumed.
        searchLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Intent i = new Intent(getActivity(), AdvancedSearchActivity.class);
                startActivity(i);
                getActivity().finish();
                return false;
            }
        });
        // Same as the search layout: touching the text field itself opens the search screen
        // instead of starting text input here.
        searchEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Intent i = new Intent(getActivity(), AdvancedSearchActivity.class);
                startActivity(i);
                getActivity().finish();
                return false;
            }
        });
        getCategoryList();

        wellKnownLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), WellKnownPlaceListActivity.class);
                startActivity(i);
                getActivity().finish();
            }
        });
        categoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), MoreCategoryActivity.class);
                startActivity(i);
                getActivity().finish();
            }
        });
        // Opens the shared list screen for the emergency category, passing its ID and a localized
        // Name.
        emergencyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), CommonItemListActivity.class);
                // The ID is the first category with mobileindex 3. It is null if there is none
                // or that query throws.
                i.putExtra("ID", getEmergencyItem());
                if(global.getLanguageStatus() == 1)
                {
                    i.putExtra("Name", "အရေးပေါ် ");
                }
                else{
                    i.putExtra("Name", "Emergency");
                }
                startActivity(i);
                getActivity().finish();
            }
        });
        return view;
    }
    /**
     * Reloads the mobileindex-1 rows, then fills the six tiles only when there are at least six
     * (size > 5), in the order the query returns them. With five or fewer rows, the tiles keep
     * their layout defaults and get no click listeners. A SQLException is logged, and since
     * clear() ran before the query, the list is left empty.
     */
    private void  getCategoryList(){
        try {
            // categoryList is initialised at its declaration, so the else branch is the one that
            // normally runs, and it keeps the same list instance.
            if (categoryList == null) {
                categoryList = mCategoryDao.queryBuilder().where().eq("mobileindex",1).query();
            } else {
                categoryList.clear();
                categoryList.addAll(mCategoryDao.queryBuilder().where().eq("mobileindex",1).query());
            }
        } catch (SQLException e) {
            Log.e("Tab", "SQL exception", e);

        }
        // For example, four matching rows fail this test and leave every tile untouched.
        if(categoryList.size() > 5){
            final MainCategorys mCategory1 = categoryList.get(0);
            final MainCategorys mCategory2 = categoryList.get(1);
            final MainCategorys mCategory3 = categoryList.get(2);
            final MainCategorys mCategory4 = categoryList.get(3);
            final MainCategorys mCategory5 = categoryList.get(4);
            final MainCategorys mCategory6 = categoryList.get(5);
            // In Myanmar mode each name is both set as text and passed to prepareSingleView for
            // its view.
            if(global.getLanguageStatus() == 1)
            {
                txtView1.setText(mCategory1.getNameMyan());
                txtView2.setText(mCategory2.getNameMyan());
                txtView3.setText(mCategory3.getNameMyan());
                txtView4.setText(mCategory4.getNameMyan());
                txtView5.setText(mCategory5.getNameMyan());
                txtView6.setText(mCategory6.getNameMyan());
                mmTextUtils.prepareSingleView(mCategory1.getNameMyan(), txtView1);
                mmTextUtils.prepareSingleView(mCategory2.getNameMyan(), txtView2);
                mmTextUtils.prepareSingleView(mCategory3.getNameMyan(), txtView3);
                mmTextUtils.prepareSingleView(mCategory4.getNameMyan(), txtView4);
                mmTextUtils.prepareSingleView(mCategory5.getNameMyan(), txtView5);
                mmTextUtils.prepareSingleView(mCategory6.getNameMyan(), txtView6);
            }
            else{
                txtView1.setText(mCategory1.getNameEng());
                txtView2.setText(mCategory2.getNameEng());
                txtView3.setText(mCategory3.getNameEng());
                txtView4.setText(mCategory4.getNameEng());
                txtView5.setText(mCategory5.getNameEng());
                txtView6.setText(mCategory6.getNameEng());
            }
            // Image height is 12% and label height is 10% of the screen width: a 1080-pixel-wide
            // screen gives (int) 129.6 = 129 and 108 pixels for every tile.
            float swidth = (float) getScreenWidth();
            int imageHeight = (int)(swidth*0.12f);
            int textHeight = (int)(swidth*0.1f);
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) imgView1.getLayoutParams();
            LinearLayout.LayoutParams txtParams1 = (LinearLayout.LayoutParams) txtView1.getLayoutParams();
            params1.height = imageHeight;
            txtParams1.height = textHeight;
            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) imgView2.getLayoutParams();
            LinearLayout.LayoutParams txtParams2 = (LinearLayout.LayoutParams) txtView2.getLayoutParams();
            params2.height = imageHeight;
            txtParams2.height = textHeight;
            LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) imgView3.getLayoutParams();
            LinearLayout.LayoutParams txtParams3 = (LinearLayout.LayoutParams) txtView3.getLayoutParams();
            params3.height = imageHeight;
            txtParams3.height = textHeight;
            LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) imgView4.getLayoutParams();
            LinearLayout.LayoutParams txtParams4 = (LinearLayout.LayoutParams) txtView4.getLayoutParams();
            params4.height = imageHeight;
            txtParams4.height = textHeight;
            LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) imgView5.getLayoutParams();
            LinearLayout.LayoutParams txtParams5 = (LinearLayout.LayoutParams) txtView5.getLayoutParams();
            params5.height = imageHeight;
            txtParams5.height = textHeight;
            LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams) imgView6.getLayoutParams();
            LinearLayout.LayoutParams txtParams6 = (LinearLayout.LayoutParams) txtView6.getLayoutParams();
            params6.height = imageHeight;
            txtParams6.height = textHeight;

            // Each tile loads the first entry of its category's image list through Glide, which
            // fetches it asynchronously into the ImageView.
            Glide.with(getActivity()).load(mCategory1.getImage().getImage().get(0)).into(imgView1);
            Glide.with(getActivity()).load(mCategory2.getImage().getImage().get(0)).into(imgView2);
            Glide.with(getActivity()).load(mCategory3.getImage().getImage().get(0)).into(imgView3);
            Glide.with(getActivity()).load(mCategory4.getImage().getImage().get(0)).into(imgView4);
            Glide.with(getActivity()).load(mCategory5.getImage().getImage().get(0)).into(imgView5);
            Glide.with(getActivity()).load(mCategory6.getImage().getImage().get(0)).into(imgView6);
            // Tiles 1, 4, 5 and 6 all open EatDrinkListActivity with the category ID, the
            // localized name and HomePage set to 1.
            mLayout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getContext(), EatDrinkListActivity.class);
                    i.putExtra("ID", mCategory1.getMaincategoryId());
                    if(global.getLanguageStatus() == 1){
                        i.putExtra("Name", mCategory1.getNameMyan());
                    }else{
                        i.putExtra("Name", mCategory1.getNameEng());
                    }
                    i.putExtra("HomePage", 1);
                    startActivity(i);
                    getActivity().finish();

                }
            });
            mLayout4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getContext(), EatDrinkListActivity.class);
                    i.putExtra("ID", mCategory4.getMaincategoryId());
                    if(global.getLanguageStatus() == 1){
                        i.putExtra("Name", mCategory4.getNameMyan());
                    }else{
                        i.putExtra("Name", mCategory4.getNameEng());
                    }
                    i.putExtra("HomePage", 1);
                    startActivity(i);
                    getActivity().finish();
                }
            });
            mLayout5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getContext(), EatDrinkListActivity.class);
                    i.putExtra("ID", mCategory5.getMaincategoryId());
                    if(global.getLanguageStatus() == 1){
                        i.putExtra("Name", mCategory5.getNameMyan());
                    }else{
                        i.putExtra("Name", mCategory5.getNameEng());
                    }
                    i.putExtra("HomePage", 1);
                    startActivity(i);
                    getActivity().finish();
                }
            });
            // Tile 2 opens TransportationListActivity and, unlike the EatDrink tiles, sends no
            // HomePage extra.
            mLayout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getContext(), TransportationListActivity.class);
                    i.putExtra("ID", mCategory2.getMaincategoryId());
                    if(global.getLanguageStatus() == 1){
                        i.putExtra("Name", mCategory2.getNameMyan());
                    }else{
                        i.putExtra("Name", mCategory2.getNameEng());
                    }
                    startActivity(i);
                    getActivity().finish();
                }
            });
            // Tile 3 picks its target by isIssubcategory(): true opens EatDrinkListActivity with
            // HomePage 1, and false opens HotelListActivity without it.
            mLayout3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCategory3.isIssubcategory()){
                        Intent i = new Intent(getContext(), EatDrinkListActivity.class);
                        i.putExtra("ID", mCategory3.getMaincategoryId());
                        if(global.getLanguageStatus() == 1){
                            i.putExtra("Name", mCategory3.getNameMyan());
                        }else{
                            i.putExtra("Name", mCategory3.getNameEng());
                        }
                        i.putExtra("HomePage", 1);
                        startActivity(i);
                        getActivity().finish();

                    }else{
                        Intent i = new Intent(getContext(), HotelListActivity.class);
                        i.putExtra("ID", mCategory3.getMaincategoryId());
                        if(global.getLanguageStatus() == 1){
                            i.putExtra("Name", mCategory3.getNameMyan());
                        }else{
                            i.putExtra("Name", mCategory3.getNameEng());
                        }
                        startActivity(i);
                        getActivity().finish();

                    }
                }
            });
            mLayout6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getContext(), EatDrinkListActivity.class);
                    i.putExtra("ID", mCategory6.getMaincategoryId());
                    if(global.getLanguageStatus() == 1){
                        i.putExtra("Name", mCategory6.getNameMyan());
                    }else{
                        i.putExtra("Name", mCategory6.getNameEng());
                    }
                    i.putExtra("HomePage", 1);
                    startActivity(i);
                    getActivity().finish();

                }
            });

        }

    }
    /**
     * Looks up the category for the emergency shortcut, meaning the first row with mobileindex 3.
     * It returns null when there is no such row or the query throws.
     */
    public String getEmergencyItem(){
        String catID = null;
        try
        {
            // queryForFirst gives the first matching row or null; with no orderBy, which row
            // counts as first is left to the database.
            MainCategorys mCategory = mCategoryDao.queryBuilder().where().eq("mobileindex", 3).queryForFirst();
            if (mCategory != null) {
                catID = mCategory.getMaincategoryId();
            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return catID;
    }

    /**
     * Resolves the advert ID from the Advertisements row named "DirectoryHome" and keeps the
     * built-in ID when no row matches or the query throws. It then requests that advert's items
     * asynchronously and starts the auto-advance timer right away, without waiting for the
     * response.
     */
    private void init() {
        String advID = "5a6f1a481a4587950d3996d9";
        QueryBuilder<Advertisements, Integer> builder = mAdvertisementDao.queryBuilder();
        try
        {
            Advertisements advertisement = builder.where().eq("name", "DirectoryHome").queryForFirst();
            if(advertisement != null){
                advID = advertisement.getAdvertisementId();
            }

        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(ApiConfig.URL)
                .build();
        ConnectApi api = restAdapter.create(ConnectApi.class);
        restAdapter.setLogLevel(RestAdapter.LogLevel.FULL);
        // Retrofit 1 runs this callback on the main thread, so the view updates inside success()
        // can touch the slider directly.
        api.getAdvItem(advID, new Callback<AdvItemResponse>() {
            @Override
            public void success(AdvItemResponse advItemResponse, Response response) {
                // Only a response whose success flag is true replaces apiList; a failure or a
                // false flag leaves the slider without an adapter, because failure() does nothing.
                if (advItemResponse.getSuccess()) {
                    apiList = advItemResponse.getData();
                    // Shuffling reorders the response's list in place, so each load shows the
                    // adverts in a random order before the adapter and the first dot are set.
                    Collections.shuffle(apiList);
                    sliderPagerAdapter = new SliderPagerAdapter(getActivity(), apiList);
                    vp_slider.setAdapter(sliderPagerAdapter);
                    addBottomDots(0);
                }
            }
            @Override
            public void failure(RetrofitError error) {

            }
        });

        // The Handler binds to the thread calling init(), which is the main thread in
        // onCreateView, so the posted runnable can change the ViewPager.
        final Handler handler = new Handler();

        final Runnable Update = new Runnable() {
            @Override
            public void run() {
                // With three adverts, page_position runs 1, 2, 3, 0, 1, and so on; ViewPager
                // clamps 3 to the last page 2, so that page holds for two ticks before wrapping.
                // With no adverts it stays at 0.
                if (page_position == apiList.size()) {
                    page_position = 0;
                } else {
                    page_position = page_position + 1;
                }
                vp_slider.setCurrentItem(page_position, true);
            }
        };

        // Auto-advance the slider every 5 seconds on the main thread
        swipeTimer = new Timer();
        // The first tick comes 100 ms after scheduling; TimerTask runs on the Timer's own thread,
        // which is why it only posts Update.
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 100, 5000);

        // Every selection, whether from a user swipe or from the timer, redraws the dots with the
        // new page highlighted.
        vp_slider.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                addBottomDots(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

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
     * Rebuilds one black bullet per advert and turns the current one white. The bullets are
     * skipped while the fragment has no activity. When the array is not empty, currentpage has to
     * be a valid index into it.
     */
    private void addBottomDots(int currentpage) {
        dots = new TextView[apiList.size()];
        ll_dots.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            if (getActivity() != null) {
                dots[i] = new TextView(getActivity());
                // The HTML numeric entity renders as a bullet character, and setTextSize(32) is in
                // scale-independent pixels.
                dots[i].setText(Html.fromHtml("&#8226;"));
                dots[i].setTextSize(32);
                dots[i].setTextColor(Color.parseColor("#000000"));
                ll_dots.addView(dots[i]);
            }
        }

        if (getActivity() != null && dots.length > 0) {
            dots[currentpage].setTextColor(Color.parseColor("#FFFFFF"));
        }
    }
    /**
     * Looks up the platform's status_bar_height dimension by name; getIdentifier returns 0 when it
     * is absent, and the method then returns 0.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Returns metrics.heightPixels.
     */
    public int getScreenHeight() {
        // Reads the default display of the host activity's window, so the fragment has to be
        // attached when this is called.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int h = metrics.heightPixels;
        int w = metrics.widthPixels;
        return h;
    }
    /**
     * Returns metrics.widthPixels.
     */
    public int getScreenWidth() {
        // Same lookup as getScreenHeight; getCategoryList uses the width to size the tile images
        // and labels.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int h = metrics.heightPixels;
        int w = metrics.widthPixels;
        return w;
    }

}

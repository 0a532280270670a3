/*
 * Builds a search request from free text plus an optional main category and subcategory, and shows
 * a rotating advertisement slider. onCreate binds views, creates ORMLite DAOs from the
 * application's shared database helper, fills the category spinner from the local database and
 * wires the listeners. Choosing a category refills the subcategory spinner and sets isSubCategory,
 * which the search click handler reads when it builds the Intent extras for
 * AdvanceSearchListActivity. advShow fetches the advertisement items over Retrofit, and a Timer
 * pages the ViewPager while addBottomDots redraws the indicator from apiList. The DAOs are created
 * first because the spinner and slider setup that follows queries them.
 */
package com.evmetra.mmhash.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.evmetra.mmhash.view.API.ApiConfig;
import com.evmetra.mmhash.view.API.ConnectApi;
import com.evmetra.mmhash.view.adapter.CatSpinAdapter;
import com.evmetra.mmhash.view.adapter.SliderPagerAdapter;
import com.evmetra.mmhash.view.adapter.SubSpinAdapter;
import com.evmetra.mmhash.view.dbconfig.Advertisements;
import com.evmetra.mmhash.view.dbconfig.MainCategorys;
import com.evmetra.mmhash.view.dbconfig.SubCategory1s;
import com.evmetra.mmhash.view.model.advertisement.AdvItemApi;
import com.evmetra.mmhash.view.model.advertisement.AdvItemResponse;
import com.evmetra.mmhash.view.util.MMTextUtils;
import com.evmetra.mmhash.view.util.NetworkConfig;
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

public class AdvancedSearchActivity extends AppCompatActivity {

    ImageView backButton;
    LinearLayout subcategoryLayout1,categoryLayout;
    TextView txtTitle,txtCategoryLabel,txtSubCategoryLabel1;
    EditText editSearch;
    Spinner spnCategory,spnSubCategory1;
    Button searchButton,btnSearch;

    private Dao<MainCategorys, Integer> mCategoryDao;
    /**
     * Rebuilt on every call to setCategorySpinner and used only inside that method.
     */
    QueryBuilder<MainCategorys, Integer> mCategoryQueryBuilder;
    private Dao<SubCategory1s, Integer> mSubCategory1Dao;
    /**
     * A fresh builder is taken on each category change, so the previous main-category filter never
     * carries over into the next query.
     */
    QueryBuilder<SubCategory1s, Integer> mSubCategory1QueryBuilder;

    MMTextUtils mmTextUtils;
    App global;
    CatSpinAdapter catAdp;
    SubSpinAdapter subCatAdp;
    private LinearLayout ll_dots;
    private ViewPager vp_slider;

    String categoryLang = "Category အမျိုးအစား";
    String subCategoryLang = "SubCategory အမျိုးအစား";
    String searchLang = "ရှာမည်";

    /**
     * Set to true after a non-placeholder category with subcategories is chosen and to false after
     * one without; picking the placeholder leaves it unchanged.
     */
    boolean isSubCategory = false;

    /**
     * Moved forward on each timer tick and reset to 0 once it equals apiList.size().
     */
    int page_position = 0;
    Timer swipeTimer;
    /**
     * Starts empty, so the timer runnable and addBottomDots see size 0 until the response arrives;
     * the success callback replaces the whole list.
     */
    List<AdvItemApi> apiList = new ArrayList<>();
    private TextView[] dots;

    SliderPagerAdapter sliderPagerAdapter;

    private Dao<Advertisements, Integer> mAdvertisementDao;
    private static int NUM_PAGES = 0;
    private static int currentPage = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advance_layout);

        backButton = (ImageView) findViewById(R.id.backButton);
        editSearch = (EditText) findViewById(R.id.searchEdittext);
        categoryLayout =(LinearLayout) findViewById(R.id.categoryLayout);
        subcategoryLayout1 =(LinearLayout) findViewById(R.id.subcategoryLayout1);

        txtCategoryLabel = (TextView) findViewById(R.id.categoryLabel);
        txtSubCategoryLabel1 = (TextView) findViewById(R.id.subcategoryLabel1);

        spnCategory =(Spinner) findViewById(R.id.categorySpinner);
        spnSubCategory1 = (Spinner) findViewById(R.id.subcategorySpinner1);

        searchButton = (Button) findViewById(R.id.searchButton);

        vp_slider = (ViewPager) findViewById(R.id.vp_slider);
        ll_dots = (LinearLayout) findViewById(R.id.ll_dots);


        mmTextUtils = new MMTextUtils(this);
        global = (App) getApplication();

        // The helper is created in App.onCreate, so it exists before any activity asks for it.
        ConnectionSource connectionSource = ((App) getApplication()).getDatabaseOpenHelper().getConnectionSource();
        // On failure the stack trace is printed and the affected DAO fields stay null.
        try {
            mCategoryDao = DaoManager.createDao(connectionSource, MainCategorys.class);
            mSubCategory1Dao = DaoManager.createDao(connectionSource, SubCategory1s.class);
            mAdvertisementDao = DaoManager.createDao(connectionSource, Advertisements.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        txtCategoryLabel.setText(categoryLang);
        txtSubCategoryLabel1.setText(subCategoryLang);
        searchButton.setText(searchLang);

        mmTextUtils.prepareSingleView(categoryLang, txtCategoryLabel);
        mmTextUtils.prepareSingleView(subCategoryLang, txtSubCategoryLabel1);
        mmTextUtils.prepareSingleView(searchLang, searchButton);


        // The subcategory row stays hidden until a category with subcategories is chosen.
        setSubCategoryDefault();
        // The adapter is set before the listener is attached, so catAdp is non-null when the
        // spinner reports its first selection.
        setCategorySpinner();
        getCategorySelectedEvent();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backHome();
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection, a dialog is shown in the current language and nothing else
                // happens.
                if (!NetworkConfig.getNetworkConnected(AdvancedSearchActivity.this)) {
                    Utility.showInternetDialog(AdvancedSearchActivity.this, global.getLanguageStatus());
                } else {
                    // Empty or whitespace-only text makes the click do nothing.
                    if (editSearch.getText().toString().trim().length() > 0) {
                        String searchName = editSearch.getText().toString().trim();
                        String mainCatId = "";
                        String subCatId = "";
                        // Position 0 is the placeholder, which has no id, so mainCatId stays
                        // empty; position 2 reads the second database row, because the list is
                        // shifted by one.
                        if (spnCategory.getSelectedItemPosition() != 0) {
                            mainCatId = catAdp.getItem(spnCategory.getSelectedItemPosition())
                                    .getMaincategoryId();
                        }
                        // The subcategory id is read only while the selected category is flagged
                        // as having subcategories and one is selected; otherwise "SubCategory"
                        // stays an empty string.
                        if (isSubCategory && spnSubCategory1.getSelectedItemPosition() != AdapterView.INVALID_POSITION) {
                            subCatId = subCatAdp.getItem(spnSubCategory1.getSelectedItemPosition())
                                    .getSubcategory1Id();
                        }

                        // All three extras are always sent, with empty strings for any filter left
                        // unset.
                        Intent intent = new Intent(AdvancedSearchActivity.this, AdvanceSearchListActivity.class);
                        intent.putExtra("SearchName", searchName);
                        intent.putExtra("MainCategory", mainCatId);
                        intent.putExtra("SubCategory", subCatId);
                        startActivity(intent);
                    }
                }
            }
        });
        // Runs last because it relies on mAdvertisementDao created above.
        advShow();
    }

    /**
     * Lists all categories sorted by mobileindex ascending, behind the placeholder. On
     * SQLException the spinner is left without an adapter.
     */
    private void setCategorySpinner() {
        try {
            mCategoryQueryBuilder = mCategoryDao.queryBuilder();
            mCategoryQueryBuilder.orderBy("mobileindex", true);

            // First entry is the "choose category" placeholder
            List<MainCategorys> mainCatResultList = new ArrayList<MainCategorys>();
            MainCategorys listCat = new MainCategorys();
            listCat.setNameMyan(" အမျိုးအစား ရွေးမယ်၊၊");
            listCat.setNameEng(" Choose Category ");
            mainCatResultList.add(listCat);
            mainCatResultList.addAll(mCategoryQueryBuilder.query());

            catAdp = new CatSpinAdapter(AdvancedSearchActivity.this, mainCatResultList, global.getLanguageStatus());
            catAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnCategory.setAdapter(catAdp);

        } catch (SQLException e) {
        }
    }

    /**
     * Fills the spinner only with rows whose maincategory column equals the given id, and adds no
     * placeholder, so position 0 is a real subcategory. An empty result leaves the selection at
     * INVALID_POSITION, which the search handler checks.
     */
    private void setSubCategorySpinner(String maiCatId) {
        try {
            mSubCategory1QueryBuilder = mSubCategory1Dao.queryBuilder();
            mSubCategory1QueryBuilder.where().eq("maincategory", maiCatId);
            PreparedQuery<SubCategory1s> preparedQuery = mSubCategory1QueryBuilder.prepare();

            List<SubCategory1s> subCat1ResultList = new ArrayList<SubCategory1s>();
            subCat1ResultList.addAll(mSubCategory1Dao.query(preparedQuery));
            subCatAdp = new SubSpinAdapter(AdvancedSearchActivity.this, subCat1ResultList, global.getLanguageStatus());
            subCatAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnSubCategory1.setAdapter(subCatAdp);

        } catch (SQLException e) {
        }
    }

    private void getCategorySelectedEvent() {
        spnCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (catAdp.getItem(position).isIssubcategory()) {
                    // The placeholder row is ignored here even if its flag is set, so visibility
                    // and isSubCategory keep their previous values.
                    if (position != 0) {
                        subcategoryLayout1.setVisibility(View.VISIBLE);
                        setSubCategorySpinner(catAdp.getItem(position).getMaincategoryId());
                        isSubCategory = true;
                    }
                } else {
                    // Clearing the flag keeps the search from sending the subcategory id left over
                    // from an earlier category.
                    isSubCategory = false;
                    setSubCategoryDefault();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void setSubCategoryDefault() {
        subcategoryLayout1.setVisibility(View.GONE);
    }

    /**
     * Looks up the advertisement row named "Search". If there is none, or the query throws, advId
     * stays null and no request, timer or page listener is set up.
     */
    private void advShow() {
        QueryBuilder<Advertisements, Integer> advQueryBuilder = mAdvertisementDao.queryBuilder();
        String advId = null;
        try {
            Advertisements advertisements = advQueryBuilder.where().eq("name","Search")
                    .queryForFirst();
            if (advertisements != null) {
                advId = advertisements.getAdvertisementId();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if(advId != null){
            // The endpoint comes from ApiConfig.URL, and FULL logging is set on the adapter after
            // the service is created.
            RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(ApiConfig.URL).build();
            ConnectApi connectApi = restAdapter.create(ConnectApi.class);
            restAdapter.setLogLevel(RestAdapter.LogLevel.FULL);
            connectApi.getAdvItem(advId, new Callback<AdvItemResponse>() {
                @Override
                public void success(AdvItemResponse advItemResponse, Response response) {
                    // The list is shuffled, so the order differs on each visit, and the dots are
                    // reset to the first page.
                    if (advItemResponse.getSuccess()) {
                        apiList = advItemResponse.getData();
                        Collections.shuffle(apiList);

                        sliderPagerAdapter = new SliderPagerAdapter(AdvancedSearchActivity.this, apiList);

                        vp_slider.setAdapter(sliderPagerAdapter);
                        addBottomDots(0);
                    }
                }

                // Failures are ignored: the slider stays empty while the timer keeps ticking.
                @Override
                public void failure(RetrofitError error) {

                }
            });

            // Created on the main thread, so each Update posted from the Timer's background thread
            // changes the ViewPager on the UI thread.
            final Handler handler = new Handler();

            final Runnable Update = new Runnable() {
                public void run() {
                    if (page_position == apiList.size())
                        page_position = 0;
                    else
                        page_position = page_position + 1;

                    vp_slider.setCurrentItem(page_position, true);
                }
            };

            // Advance the slider every 5 seconds on the main thread
            swipeTimer = new Timer();
            // Starts 100 ms after scheduling, which can be before the advertisement response has
            // arrived.
            swipeTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.post(Update);
                }
            }, 100, 5000);

            // Every page change, from the timer or from a user swipe, redraws the dots.
            vp_slider.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int pos) {
                    addBottomDots(pos);
                }
                @Override public void onPageScrollStateChanged(int arg0) {}
                @Override public void onPageScrolled(int arg0, float arg1, int arg2) {}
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

    /**
     * Rebuilds every dot on each call: it removes the old views, adds one per item in black, then
     * turns the current one white. For example, with 4 items and currentPage 2, the third dot is
     * white; with no items, no dot is highlighted. The parameter hides the static field of the
     * same name.
     */
    private void addBottomDots(int currentPage) {
        dots = new TextView[apiList.size()];
        ll_dots.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            // Html.fromHtml turns the entity into its single character.
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(32);
            dots[i].setTextColor(Color.parseColor("#000000"));
            ll_dots.addView(dots[i]);
        }
        if (dots.length > 0)
            dots[currentPage].setTextColor(Color.parseColor("#FFFFFF"));
    }

    @Override
    public void onBackPressed() {
        // The super call already finishes this screen; backHome then opens MainActivity as well.
        super.onBackPressed();
        backHome();
    }

    /**
     * Opens MainActivity with PageIndex 0 and finishes this activity, so it is not left on the
     * back stack.
     */
    public void backHome(){
        Intent intent = new Intent(AdvancedSearchActivity.this,MainActivity.class);
        intent.putExtra("PageIndex",0);
        startActivity(intent);
        finish();
    }
}

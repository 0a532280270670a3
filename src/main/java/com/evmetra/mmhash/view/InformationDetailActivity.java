/*
 * Shows one information item: its title, body, date and an optional image slider. The item comes
 * from Temp, picked by the "Status" intent extra. After the views are filled, advShow looks up a
 * stored advertisement id by screen name. If one exists, it fetches the ads through Retrofit and
 * rotates them in a second pager on a Timer, which onDestroy cancels. Back navigation from the
 * toolbar, the back key or the share flow returns to MainActivity with PageIndex 2.
 */
package com.evmetra.mmhash.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.viewpagerindicator.CirclePageIndicator;
import com.evmetra.mmhash.view.API.ApiConfig;
import com.evmetra.mmhash.view.API.ConnectApi;
import com.evmetra.mmhash.view.adapter.SliderPagerAdapter;
import com.evmetra.mmhash.view.adapter.SlidingImage_Adapter;
import com.evmetra.mmhash.view.dbconfig.Advertisements;
import com.evmetra.mmhash.view.dbconfig.InformationDb;
import com.evmetra.mmhash.view.model.Temp;
import com.evmetra.mmhash.view.model.advertisement.AdvItemApi;
import com.evmetra.mmhash.view.model.advertisement.AdvItemResponse;
import com.evmetra.mmhash.view.model.information.InformationItem;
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

public class InformationDetailActivity extends AppCompatActivity {

    String body;
    String time;
    String subtitle;

    InformationDb mItem;
    MMTextUtils mmTextUtils;

    TextView textTitle, textBody, textTime , barTitle;
    ImageView shareButton;

    CardView mImageCardView;
    RelativeLayout advLayout;

    /**
     * Source selector from the "Status" extra. 0 reads Temp.mInformationItem, and any other value
     * reads Temp.mInfo.
     */
    int status = 0;

    /**
     * URLs for the item's image slider. They are filled in onCreate before initImage builds the
     * adapter over them.
     */
    private List<String> ImagesArray = new ArrayList<String>();
    private static ViewPager mPager;
    private static int currentPage = 0;
    /**
     * Page count for the image slider, set in initImage from ImagesArray.size().
     */
    private static int NUM_PAGES = 0;

    /**
     * Fixed toolbar title. It is passed through prepareUnicodeView like the other texts.
     */
    String titleLabelString = "\u1014\u1031\u102c\u1000\u103a\u1006\u102f\u102f\u1036\u1038\u101b \u101e\u1010\u1004\u103a\u1038\u1019\u103b\u102c\u1038";

    App global;

    private ViewPager vp_slider;

    /**
     * Index of the advertisement page the slider timer moves to next.
     */
    int page_position = 0;
    /**
     * Created only when the advertisement request succeeds, so it can still be null in onDestroy.
     */
    Timer swipeTimer;

    // Dao
    private Dao<Advertisements, Integer> mAdvertisementDao;

    /**
     * Advertisements from the last successful request, in shuffled order.
     */
    List<AdvItemApi> apiList = new ArrayList<AdvItemApi>();

    InformationItem apiItem;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_detail);
        barTitle = (TextView) findViewById(R.id.title);
        textTitle = (TextView) findViewById(R.id.txtTitle);
        textBody = (TextView) findViewById(R.id.txtBody);
        textTime = (TextView) findViewById(R.id.txtTime);
        mImageCardView = (CardView) findViewById(R.id.imageCardView);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        global = (App) getApplication();

        ConnectionSource cs = global.getDatabaseOpenHelper().getConnectionSource();
        try {
            // The DAO is used only by advShow to find this screen's advertisement row.
            mAdvertisementDao = DaoManager.createDao(cs, Advertisements.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        advLayout = (RelativeLayout) findViewById(R.id.advLayout);

        shareButton = (ImageView) findViewById(R.id.shareButton);

        vp_slider = (ViewPager) findViewById(R.id.vp_slider);

        // Picks the data source. The two item types keep images differently: InformationDb nests
        // the list under getImage().getImage(), while InformationItem returns it from getImage()
        // directly.
        status = getIntent().getIntExtra("Status", 0);
        if (status == 0) {
            mItem = Temp.mInformationItem;

            body = Utility.replaceLabel(mItem.getBody());
            subtitle = Utility.replaceLabel(mItem.getTitle());
            time = mItem.getCreatedAt();
            // A null or empty image list hides both the pager and its card. Otherwise the URLs are
            // copied into ImagesArray before initImage reads them.
            if (mItem.getImage().getImage() == null) {
                hideImage();
            } else {
                if (mItem.getImage().getImage().size() == 0) {
                    hideImage();
                } else {
                    ImagesArray.addAll(mItem.getImage().getImage());
                    initImage();
                }
            }
        } else {
            apiItem = Temp.mInfo;

            body = Utility.replaceLabel(apiItem.getBody());
            subtitle = Utility.replaceLabel(apiItem.getTitle());
            time = apiItem.getCreatedAt();

            if (apiItem.getImage() == null) {
                hideImage();
            } else {
                if (apiItem.getImage().size() == 0) {
                    hideImage();
                } else {
                    ImagesArray.addAll(apiItem.getImage());
                    initImage();
                }
            }

        }

        // Each text is set on its view first and then passed with that view to prepareUnicodeView.
        mmTextUtils = new MMTextUtils(this);
        barTitle.setText(titleLabelString);
        mmTextUtils.prepareUnicodeView(titleLabelString, barTitle);

        textTitle.setText(subtitle);
            textBody.setText(body);
        mmTextUtils.prepareUnicodeView(subtitle, textTitle);
        mmTextUtils.prepareUnicodeView(body, textBody);

        // Utility formats the item's creation time for display before it is shown.
        String dateStr = Utility.getShowDateFormatDetail(time);
        textTime.setText(dateStr);
        mmTextUtils.prepareUnicodeView(dateStr,textTime);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
        }
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backHome();
            }
        });


        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Joins title and body with a newline and converts them with uniToZg. The result
                // is then offered to any app that accepts ACTION_SEND with text/plain.
                String textToShare = mmTextUtils.uniToZg(subtitle + "\n" + body);
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, textToShare);
                shareIntent.setType("text/plain");
                startActivity(shareIntent);

            }
        });


        // Runs last, after advLayout and vp_slider have been looked up, since it may hide the
        // first or fill the second.
        advShow();

    }

    /**
     * Hides both the pager and its surrounding card, so no empty image area remains.
     */
    private void hideImage() {
        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setVisibility(View.GONE);
        mImageCardView.setVisibility(View.GONE);
    }

    /**
     * Attaches a SlidingImage_Adapter over ImagesArray and links the circle indicator to the same
     * pager.
     */
    private void initImage() {
        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(new SlidingImage_Adapter(InformationDetailActivity.this, ImagesArray));
        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(mPager);
        final float density = getResources().getDisplayMetrics().density;

        //Set circle indicator radius
        indicator.setRadius(5 * density);
        NUM_PAGES = ImagesArray.size();

        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            public void run() {
                if (currentPage == NUM_PAGES) {
                    currentPage = 0;
                }
                mPager.setCurrentItem(currentPage++, true);
            }
        };

        // Pager listener over indicator
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Keeps currentPage in step with the page the user swiped to.
                currentPage = position;

            }

            @Override
            public void onPageScrolled(int pos, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int pos) {

            }
        });
    }

    /**
     * Looks up this screen's advertisement id and then loads its ads from the API without
     * blocking.
     */
    private void advShow() {

        QueryBuilder<Advertisements, Integer> queryBuilder = mAdvertisementDao.queryBuilder();

        String aduid = null;
        try {
            // Only the first row named "InformationDetail" counts. No row or an SQLException
            // leaves aduid null.
            Advertisements ad = queryBuilder.where().eq("name", "InformationDetail").queryForFirst();
            if (ad != null) {
                aduid = ad.getAdvertisementId();
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Without an id, the advertisement area is hidden and no request is made.
        if (aduid == null) {
            advLayout.setVisibility(View.GONE);
        } else {

            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setEndpoint(ApiConfig.URL)
                    .build();
            ConnectApi api = restAdapter.create(ConnectApi.class);


            restAdapter.setLogLevel(RestAdapter.LogLevel.FULL);

            // Retrofit runs this request in the background and reports the result through the
            // callback.
            api.getAdvItem(aduid, new Callback<AdvItemResponse>() {

                @Override
                public void success(AdvItemResponse advItemResponse, Response response) {

                    // Only a response whose success flag is true fills the slider. Otherwise
                    // nothing is shown.
                    if (advItemResponse.getSuccess()) {
                        apiList = advItemResponse.getData();
                        // Shuffling gives a different ad order each time the screen loads.
                        Collections.shuffle(apiList);

                        SliderPagerAdapter sliderPagerAdapter = new SliderPagerAdapter(InformationDetailActivity.this, apiList);
                        vp_slider.setAdapter(sliderPagerAdapter);

                        // The Handler is created here, so posted Runnables run on the thread that
                        // runs this callback, not on the Timer's own thread.
                        final Handler handler = new Handler();

                        // Advances the slider to the next advertisement
                        final Runnable Update = new Runnable() {
                            public void run() {
                                if (page_position == apiList.size()) {
                                    page_position = 0;
                                } else {
                                    page_position = page_position + 1;
                                }
                                vp_slider.setCurrentItem(page_position, true);
                            }
                        };

                        //  Adding Delay Call
                        swipeTimer = new Timer();
                        // The first tick comes after 100 ms, then one every 5000 ms. Each tick
                        // only posts Update, so the pager is changed on the Handler's thread.
                        swipeTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                handler.post(Update);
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
            // Stops further ticks, so no page changes are posted for a destroyed activity.
            swipeTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        backHome();
    }

    /**
     * Opens MainActivity with PageIndex 2 and finishes this screen, so it is not left on the back
     * stack.
     */
    public void backHome() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("PageIndex", 2);
        startActivity(intent);
        finish();
    }
}

/*
 * Shows one promotion in full: its name, address, description, dates and phone numbers, a paged
 * title-image carousel, and an advertisement slider that advances on its own. The promotion comes
 * from one of two static holders on Temp, chosen by the "Status" extra. A value of 0 selects the
 * stored PromotionDb record, and any other value selects the Promotion object. The same value
 * later decides where back navigation goes. onCreate sets everything up in order: the DAO, the
 * text fields, the phone rows, the title pager, the listeners and, last, advShow, which needs that
 * DAO. The ad slider's Timer is the only background work, and onDestroy cancels it.
 */
package com.evmetra.mmhash.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.evmetra.mmhash.view.dbconfig.PromotionDb;
import com.evmetra.mmhash.view.model.Temp;
import com.evmetra.mmhash.view.model.advertisement.AdvItemApi;
import com.evmetra.mmhash.view.model.advertisement.AdvItemResponse;
import com.evmetra.mmhash.view.model.promotion.Promotion;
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

public class PromotionDetailActivity extends AppCompatActivity {

    /**
     * NUM_PAGES, currentPage and mPager are static, so every instance of this activity shares
     * them, and each initTitleImage call overwrites them with the newest promotion's pager and
     * image count.
     */
    private static int NUM_PAGES = 0;
    private static int currentPage = 0;
    private static ViewPager mPager;
    LinearLayout layoutContainer;
    RelativeLayout advLayout;
    Toolbar toolbar;
    String title, address, description, startDate, endDate, descriptionTitle, phone, name;
    TextView txtTitle, txtDescription, txtDescriptionTitle, txtAddress, txtStartDate, txtEndDate;
    MMTextUtils mmTextUtils;
    ImageView shareButton;
    private Dao<Advertisements, Integer> mAdvertisementDao;
    PromotionDb mDetailItem;
    App global;
    /**
     * Copied from the "Status" extra; 0 means the promotion came from Temp.mPromotion, and
     * anything else means Temp.mPromotionApi. onCreate, initTitleImage and backHome all branch on
     * it.
     */
    int status = 0;
    int Id;

    //Advertisement
    int page_position = 0;
    Timer swipeTimer;
    /**
     * Starts empty and is replaced by the server's list once the ad request succeeds.
     */
    List<AdvItemApi> apiList = new ArrayList<>();
    private ViewPager vp_slider;
    Promotion mPromotionApi;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promotion_detail);
        layoutContainer = (LinearLayout) findViewById(R.id.phoneLayout);
        global = (App) getApplication();
        ConnectionSource connectionSource = global.getDatabaseOpenHelper()
                .getConnectionSource();

        // The DAO reads the Advertisements table that advShow queries; if creating it fails, the
        // exception is only printed and mAdvertisementDao stays null.
        try {
            mAdvertisementDao = DaoManager.createDao(connectionSource,
                    Advertisements.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        txtTitle = (TextView) findViewById(R.id.title);
        txtDescriptionTitle = (TextView) findViewById(R.id.descriptionTitle);
        txtDescription = (TextView) findViewById(R.id.txtDescription);
        txtAddress = (TextView) findViewById(R.id.txtAddress);
        txtStartDate = (TextView) findViewById(R.id.txtStartDate);
        txtEndDate = (TextView) findViewById(R.id.txtEndDate);
        advLayout = (RelativeLayout) findViewById(R.id.advLayout);
        vp_slider = (ViewPager) findViewById(R.id.vp_slider);

        mmTextUtils = new MMTextUtils(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        shareButton = (ImageView) findViewById(R.id.shareButton);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
        }
        toolbar.setNavigationIcon(R.drawable.back);
        // A missing extra defaults to 0, the PromotionDb path.
        status = getIntent().getIntExtra("Status",0);
        if(status == 0){
            mDetailItem = Temp.mPromotion;

            // Both branches fill the same String fields, so the rest of onCreate, the share button
            // and setPhoneLayout work the same whichever source was used. Text fields pass through
            // Utility.replaceLabel, while dates and phone are taken as they are.
            name = Utility.replaceLabel(mDetailItem.getName());
            descriptionTitle = Utility.replaceLabel(mDetailItem.getDescriptionTitle());
            description = Utility.replaceLabel(mDetailItem.getDescription());
            address = Utility.replaceLabel(mDetailItem.getAddress());
            startDate = mDetailItem.getStartTime();
            endDate = mDetailItem.getEndTime();
            phone = mDetailItem.getPhone();
        }else {
            mPromotionApi = Temp.mPromotionApi;
            name = Utility.replaceLabel(mPromotionApi.getName());
            descriptionTitle = Utility.replaceLabel(mPromotionApi.getDescriptionTitle());
            description = Utility.replaceLabel(mPromotionApi.getDescription());
            address = Utility.replaceLabel(mPromotionApi.getAddress());
            startDate = mPromotionApi.getStartTime();
            endDate = mPromotionApi.getEndTime();
            phone = mPromotionApi.getPhone();
        }

        // Each text is set first and then handed to mmTextUtils.prepareUnicodeView together with
        // its TextView.
        txtTitle.setText(name);
        mmTextUtils.prepareUnicodeView(name,txtTitle);
        txtAddress.setText(address);
        mmTextUtils.prepareUnicodeView(address,txtAddress);
        txtDescriptionTitle.setText(descriptionTitle);
        mmTextUtils.prepareUnicodeView(descriptionTitle,txtDescriptionTitle);
        txtDescription.setText(description);
        mmTextUtils.prepareUnicodeView(description,txtDescription);
        txtStartDate.setText("Start Date : " + startDate);
        txtEndDate.setText("End Date : " + endDate);
        mmTextUtils.prepareUnicodeView(startDate,txtStartDate);
        mmTextUtils.prepareUnicodeView(endDate,txtEndDate);
        // The phone rows can only be built here, after phone has been assigned by one of the
        // branches above.
        setPhoneLayout(phone);
        initTitleImage();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backHome();

            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joins the shown fields with newlines, description title first and name last,
                // converts the whole text with mmTextUtils.uniToZg and sends it as a plain-text
                // ACTION_SEND intent.
                String shareText = descriptionTitle + "\n" + description + "\n" + address + "\n" + phone + "\n" + name;
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, mmTextUtils.uniToZg(shareText));
                sharingIntent.setType("text/plain");
                startActivity(sharingIntent);
            }
        });
        // Called last; the ad request is asynchronous, so the page shows before any ads arrive.
        advShow();
    }

    /**
     * Turns a phone string into one row per number inside layoutContainer. A non-blank value not
     * starting with "0" gets "0" prepended, so "9123456" becomes "09123456". A value containing a
     * comma is split on commas and each part gets its own row; otherwise a single row is added.
     * Shown numbers are trimmed and stripped of hyphens, so " 09-123-456" displays as "09123456".
     */
    private void setPhoneLayout(final String phoneNumbers) {
        String phone = phoneNumbers;
        if(phoneNumbers.startsWith("0") == false){
            if(phoneNumbers.trim().length() >0){
                phone = "0" + phoneNumbers;
            }
        }

        // A value that is blank after trimming adds no rows, leaving layoutContainer empty.
        if(phone.trim().length() > 0){
            if(phone.contains(",")){
                String[] phones = phone.split(",");
                for(int i=0; i < phones.length; i++){
                    LayoutInflater layoutInflater =
                            (LayoutInflater)getBaseContext()
                                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);


                    // One-pixel margins on every side separate the stacked rows.
                    lp.setMargins(1,1,1,1);

                    // Inflated without a parent, so the layout params are set by hand before the
                    // row is added to layoutContainer.
                    View promoItemView = layoutInflater.inflate(R.layout.phone_item,null);

                    TextView txtPhone = (TextView) promoItemView.findViewById(R.id.txtPhone);

                    txtPhone.setText(phones[i].trim().replaceAll("-", ""));
                    mmTextUtils.prepareSingleView(phones[i].trim().replaceAll("-", ""),txtPhone);
                    final ImageView phoneButton = (ImageView) promoItemView.findViewById(R.id.phone);
                    final ImageView messageButton = (ImageView) promoItemView.findViewById(R.id.message);

                    promoItemView.setLayoutParams(lp);
                    // The listeners read the number back from txtPhone, so they act on the
                    // trimmed, hyphen-free text rather than the raw part.
                    messageButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            callMessage(txtPhone.getText().toString().trim());
                        }
                    });

                    // A tap on the row opens the dialer, a long press copies the number, and the
                    // message icon's own listener opens SMS.
                    promoItemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            callPhone(txtPhone.getText().toString().trim());
                        }
                    });
                    promoItemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            copyPhone(txtPhone.getText().toString().trim());
                            // Returning true consumes the long press, so no click follows the
                            // copy.
                            return true;
                        }
                    });
                    layoutContainer.addView(promoItemView);
                }
            }else {
                // Builds the same row as the loop above, for a value that holds only one number.
                LayoutInflater layoutInflater =
                        (LayoutInflater)getBaseContext()
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View promoItemView = layoutInflater.inflate(R.layout.phone_item,null);
                final ImageView phoneButton = (ImageView) promoItemView.findViewById(R.id.phone);
                final ImageView messageButton = (ImageView) promoItemView.findViewById(R.id.message);
                final TextView txtPhone = (TextView) promoItemView.findViewById(R.id.txtPhone);
                txtPhone.setText(phone.trim().replaceAll("-", ""));
                mmTextUtils.prepareSingleView(phone.trim().replaceAll("-", ""),txtPhone);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(1,1,1,1);
                promoItemView.setLayoutParams(lp);
                messageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        callMessage(txtPhone.getText().toString().trim());
                    }
                });

                promoItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        callPhone(txtPhone.getText().toString().trim());
                    }
                });
                promoItemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        copyPhone(txtPhone.getText().toString().trim());
                        return true;
                    }
                });
                layoutContainer.addView(promoItemView);
            }
        }
    }

    /**
     * Fills the title-image pager from whichever promotion source status selects and records the
     * image count in NUM_PAGES. The CirclePageIndicator is bound to the pager, and its listener
     * keeps currentPage equal to the page the user swipes to.
     */
    private void initTitleImage() {

        mPager = (ViewPager) findViewById(R.id.pager);
        if(status == 0){
            mPager.setAdapter(new SlidingImage_Adapter(PromotionDetailActivity.this, mDetailItem.getImage().getImage()));
            NUM_PAGES = mDetailItem.getImage().getImage().size();
        }else {
            mPager.setAdapter(new SlidingImage_Adapter(PromotionDetailActivity.this, mPromotionApi.getImage()));
            NUM_PAGES = mPromotionApi.getImage().size();
        }

        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);

        indicator.setViewPager(mPager);

        // setRadius takes pixels, so 5 is scaled by screen density; at density 2.0 the dots get a
        // 10-pixel radius.
        final float density = getResources().getDisplayMetrics().density;

        //Set circle indicator radius
        indicator.setRadius(5 * density);

        // Created but never scheduled, so the title pager does not auto-scroll
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            public void run() {
                // Wraps back to the first image once the counter reaches the image count; with 3
                // images the calls show pages 0, 1 and 2, and the counter then resets to 0.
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
                // Keeps currentPage in step with manual swipes, so an auto-advance would continue
                // from the page on screen.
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
     * Copies the number to the system clipboard, using content.ClipboardManager from Honeycomb on
     * and the older text.ClipboardManager before it, then shows a long toast.
     */
    private void copyPhone(String phoneNumber) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData.newPlainText("text label", phoneNumber);
            clipboard.setPrimaryClip(clip);
        } else {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(phoneNumber);
        }
        Toast.makeText(getApplicationContext(), "Copy Phone Number", Toast.LENGTH_LONG).show();
    }
    /**
     * Opens an SMS compose screen addressed to the number with an empty body. If no installed app
     * handles sms: URIs, startActivity throws ActivityNotFoundException and a short toast is shown
     * instead.
     */
    private void callMessage(String phoneNumber) {
        Intent sentIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + phoneNumber));
        sentIntent.putExtra("sms_body", "");
        try {
            startActivity(sentIntent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "Message failed, please try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so the user still has to place
     * the call. A missing dialer app is caught the same way as in callMessage.
     */
    private void callPhone(String phoneNumber) {
        Intent call = new Intent(Intent.ACTION_DIAL);
        call.setData(Uri.parse("tel:" + phoneNumber));
        try {
            startActivity(call);
        } catch (ActivityNotFoundException activityException) {
            Toast.makeText(this, "Call faild, please try again later.",
                    Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Looks up this screen's advertisement id in the local Advertisements table, then fetches that
     * ad set from the server and starts an auto-rotating slider. If no row matches or the query
     * throws, advLayout is hidden. A failed or unsuccessful request leaves advLayout visible with
     * no adapter on the slider.
     */
    private void advShow(){
        QueryBuilder<Advertisements, Integer> qb = mAdvertisementDao
                .queryBuilder();
        String id = null;
        try {
            // queryForFirst returns the first row whose name is "PromotionDetail", or null when
            // there is none.
            Advertisements advertisements = qb.where().eq("name", "PromotionDetail").queryForFirst();
            if(advertisements!= null) {
                id = advertisements.getAdvertisementId();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if(id == null) {
            advLayout.setVisibility(View.GONE);
        }
        else {
            // The request is asynchronous; the Callback methods run later, after onCreate has
            // returned.
            RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(ApiConfig.URL).build();
            ConnectApi api = restAdapter.create(ConnectApi.class);
            restAdapter.setLogLevel(RestAdapter.LogLevel.FULL);
            api.getAdvItem(id,new Callback<AdvItemResponse>() {
                @Override
                public void success(AdvItemResponse apiResponse, Response response) {
                    // Only a response flagged as successful fills the slider; any other response
                    // changes nothing.
                    if (apiResponse.getSuccess() == true) {

                        apiList = apiResponse.getData();
                        // The list is shuffled in place, so the ads appear in a different order
                        // each time the activity is created.
                        Collections.shuffle(apiList);
                        SliderPagerAdapter adapter = new SliderPagerAdapter(PromotionDetailActivity.this, apiList);
                        vp_slider.setAdapter(adapter);

                        //Auto start of viewpager
                        final Handler handler = new Handler();
                        final Runnable Update = new Runnable() {
                            public void run() {
                                // With 3 ads the ticks set positions 1, 2, 0, 1 and so on; 2 is
                                // the last index.
                                if (page_position >= apiList.size() - 1) {
                                    page_position = 0;
                                } else {
                                    page_position = page_position + 1;
                                }
                                vp_slider.setCurrentItem(page_position, true);
                            }
                        };
                        swipeTimer = new Timer();
                        // The first tick comes after 100 ms, moving straight from the first ad to
                        // the second, and later ticks come every 5000 ms until onDestroy cancels
                        // the timer.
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
            swipeTimer.cancel();
        }
    }
    /**
     * super.onBackPressed finishes this activity first, and backHome then decides whether to
     * reopen the list.
     */
    public void onBackPressed() {

        super.onBackPressed();
        backHome();
    }
    /**
     * With status 0 the method only finishes the activity. Otherwise it starts
     * PromotionListActivity with "Status" set to 1, carrying the non-zero mode over, and then
     * finishes, so the list is shown again.
     */
    public void backHome(){
        if(status == 0){
            finish();
        }else {
            Intent intent = new Intent(this, PromotionListActivity.class);
            intent.putExtra("Status", 1);
            startActivity(intent);
            finish();
        }
    }
}

/*
 * Shows one event's details (title, description, address, date, phone numbers and an image pager)
 * with a rotating advertisement slider below them. onCreate picks the event source from the
 * "Status" intent extra and copies its fields into strings. It then fills the text views, builds
 * the phone rows and the image pager, and finally starts the advertisement lookup. Advertisement
 * loading goes from a local ORMLite row to a Retrofit request, whose success callback installs the
 * slider and a Timer that onDestroy cancels. Status also decides where backHome sends the user, so
 * one value steers data reading, image choice and navigation.
 */
package com.evmetra.mmhash.view;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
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
import com.evmetra.mmhash.view.dbconfig.EventDb;
import com.evmetra.mmhash.view.model.Temp;
import com.evmetra.mmhash.view.model.advertisement.AdvItemApi;
import com.evmetra.mmhash.view.model.advertisement.AdvItemResponse;
import com.evmetra.mmhash.view.model.event.EventItem;
import com.evmetra.mmhash.view.util.MMTextUtils;
import com.evmetra.mmhash.view.util.Utility;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class EventDetailActivity extends AppCompatActivity {

    /**
     * Event record used when status is 0; it is read from Temp.meventdb rather than from the
     * intent.
     */
    EventDb mDetailItem;
    /**
     * Event record used when status is nonzero; it is only assigned in that branch of onCreate, so
     * it stays null when status is 0.
     */
    EventItem mEventItem;
    String descriptionTitle,title;
    Toolbar toolbar;
    ImageView shareButton;
    TextView txtDescriptionTitle, txtDescription,txtAddress,txtTitle,txtDate;
    /**
     * These pager fields are static, so they are shared by every instance of this activity rather
     * than held per screen; the indicator listener keeps currentPage in step with swipes.
     */
    private static ViewPager mPager;
    private static int currentPage = 0;
    private static int NUM_PAGES = 0;
    MMTextUtils mmTextUtils;
    /**
     * page_position is the slider page the advertisement timer moves to next; it starts at 0 and
     * is only changed inside the Runnable posted through the Handler.
     */
    int Id,page_position = 0;
    /**
     * The timer is created only after a successful advertisement response and stays null
     * otherwise, which onDestroy checks.
     */
    Timer swipeTimer;
    RelativeLayout advLayout;
    /**
     * The response list replaces this list on success and is then shuffled in place, so the
     * advertisement order differs per visit.
     */
    List<AdvItemApi> apiList = new ArrayList<>();
    private ViewPager vp_slider;
    App global;
    private Dao<Advertisements,Integer> daoAdv;
    String eventTitle,eventDescription,address,startDate,phone;
    LinearLayout layoutContainer;

    /**
     * A value of 0 selects mDetailItem as the data source and a plain finish on back; any other
     * value selects mEventItem and a return to EventListActivity.
     */
    int status = 0;
    @Override
         protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_detail);
        layoutContainer= (LinearLayout) findViewById(R.id.phoneLayout);
        mDetailItem = Temp.meventdb;
        txtTitle = (TextView) findViewById(R.id.title);
        txtDescriptionTitle = (TextView) findViewById(R.id. descriptionTitle);
        txtDescription = (TextView) findViewById(R.id.txtDescription);
        txtAddress = (TextView) findViewById(R.id.txtAddress);
        txtDate = (TextView) findViewById(R.id.txtDate);
        global = ((App)getApplication());
        // The DAO is built on the application's shared database helper; if creation fails, the
        // exception is only printed and daoAdv stays null.
        ConnectionSource connectionSource = global.getDatabaseOpenHelper().getConnectionSource();
        try {
            daoAdv = DaoManager.createDao(connectionSource, Advertisements.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
         mmTextUtils = new MMTextUtils(this);
        toolbar = (Toolbar) findViewById(R.id. toolbar);
        shareButton = (ImageView) findViewById(R.id. shareButton);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
        }
        toolbar.setNavigationIcon(R.drawable.back);
        // Status is read before the data branch below because it decides which Temp field is
        // dereferenced.
        status= getIntent().getIntExtra("Status",0);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                backHome();
            }
        });
        // Both branches fill the same five strings, so the code after the if/else does not depend
        // on which record type was used.
        if(status==0) {

            eventTitle = Utility.replaceLabel(mDetailItem.getEventTitle());
            eventDescription = Utility.replaceLabel(mDetailItem.getEventDescription());
            address = mDetailItem.getAddress();
            startDate = mDetailItem.getEventTime();
            phone = mDetailItem.getPhone();

        }else{

            mEventItem = Temp.meventItem;
            eventTitle = Utility.replaceLabel(mEventItem.getEventTitle());
            eventDescription = Utility.replaceLabel(mEventItem.getEventDescription());
            address = mEventItem.getAddress();
            startDate = mEventItem.getEventTime();
            phone = mEventItem.getPhone();

        }
        // Each view gets setText first and then prepareUnicodeView with the same string, so the
        // helper sees the text already in place.
        txtTitle.setText( eventTitle);
        mmTextUtils.prepareUnicodeView(eventTitle,txtTitle);
        txtAddress.setText(address);
        mmTextUtils.prepareUnicodeView(address,txtAddress);
        txtDescriptionTitle.setText(eventTitle);
        mmTextUtils.prepareUnicodeView(eventTitle,txtDescriptionTitle);
        txtDescription.setText(eventDescription);
        mmTextUtils.prepareUnicodeView(eventDescription,txtDescription);
        txtDate.setText(startDate);
        mmTextUtils.prepareUnicodeView(startDate,txtDate);
        advLayout = (RelativeLayout) findViewById(R.id. advLayout);
        vp_slider = (ViewPager) findViewById(R.id. vp_slider);
        // This call runs after the views are found because setPhoneLayout adds rows into
        // layoutContainer.
        setPhoneLayout(phone);
        initTitleImage();

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fields are joined with newlines, so title "A", description "B", address "C" and
                // phone "1" give "A\nB\nC\n1\n"; the whole block goes through uniToZg before
                // sharing.
                String data = eventTitle+"\n"+ eventDescription + "\n" + address + "\n" + phone +"\n";
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, mmTextUtils.uniToZg(data));
                sharingIntent.setType("text/plain");
                startActivity(sharingIntent);
            }
        });
        // The lookup is called last, so the text and phone rows are already shown while it runs.
        advShow();
    }

    /**
     * Turns the phone string into one clickable row per number inside layoutContainer. The phone
     * string must be non-null, and an empty or blank string adds no rows.
     */
    private void setPhoneLayout(String phone) {
        String attachPhone;
        // Only the start of the whole string is checked, so with several numbers only the first
        // gets the leading 0. For example, "91-234,0456" becomes "091-234,0456", which is split
        // into "091234" and "0456" after trimming and removing dashes.
        if (!phone.startsWith("0") && phone.trim().length()>0) {
            attachPhone = "0" + phone;
        } else {
            attachPhone = phone;
        }
        if(attachPhone.trim().length()>0) {

            // A comma means several numbers, and each piece gets its own inflated phone_item row
            // with the same handlers.
            if (attachPhone.contains(",")) {
                String[] arrPhone = attachPhone.split(",");
                for (int x = 0; x < arrPhone.length; x++) {
                    LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(1, 1, 1, 1);
                    View view = layoutInflater.inflate(R.layout.phone_item, null);
                    final TextView txtPhone = (TextView) view.findViewById(R.id.txtPhone);
                    // The click handlers later read back this trimmed, dash-free text, so calls,
                    // messages and copies all use the cleaned number.
                    txtPhone.setText(arrPhone[x].trim().replaceAll("-",""));
                    mmTextUtils.prepareSingleView(arrPhone[x].trim().replaceAll("-",""), txtPhone);
                    ImageView call = (ImageView) view.findViewById(R.id.phone);
                    ImageView message = (ImageView) view.findViewById(R.id.message);

                    //set to view
                    view.setLayoutParams(params);
                    message.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            callMessage(txtPhone.getText().toString().trim());

                        }
                    });
                    // Tapping the row dials, the message icon opens SMS, and a long press copies.
                    // Returning true from onLongClick consumes the event so no click follows.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            callPhone(txtPhone.getText().toString().trim());
                        }
                    });
                    view.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            copyPhone(txtPhone.getText().toString().trim());
                            return true;
                        }
                    });

                    // Rows are appended in the order the numbers appear in the string.
                    layoutContainer.addView(view);
                }
            } else {

                // This is the same row setup as the loop above, for a string with no comma.
                LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
                View view = layoutInflater.inflate(R.layout.phone_item, null);
                ImageView call = (ImageView) view.findViewById(R.id.phone);
                ImageView message = (ImageView) view.findViewById(R.id.message);
                final TextView txtPhone = (TextView) view.findViewById(R.id.txtPhone);
                txtPhone.setText(attachPhone.trim().replaceAll("-",""));
                mmTextUtils.prepareSingleView(attachPhone.trim().replaceAll("-",""), txtPhone);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(1, 1, 1, 1);
                //set to view
                view.setLayoutParams(params);
                message.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        callMessage(txtPhone.getText().toString().trim());
                    }
                });
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        callPhone(txtPhone.getText().toString().trim());
                    }
                });
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        copyPhone(txtPhone.getText().toString().trim());
                        return true;
                    }
                });
                layoutContainer.addView(view);

            }
        }

    }




    /**
     * Fills the top image pager from whichever record status selects and links the circle
     * indicator to it; NUM_PAGES is set to the image count.
     */
    private void initTitleImage() {
         mPager = (ViewPager) findViewById(R.id.pager);
         if(status==0) {
             mPager.setAdapter(new SlidingImage_Adapter(this, mDetailItem.getImage().getImage()));
             NUM_PAGES = mDetailItem.getImage().getImage().size();
         }else{
             mPager.setAdapter(new SlidingImage_Adapter(this, mEventItem.getImage()));
             NUM_PAGES = mEventItem.getImage().size();
         }
        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);

        indicator.setViewPager(mPager);
        final float density = getResources().getDisplayMetrics().density;

        // The radius is 5 dp converted to pixels, so a density of 2.0 gives 10 px.
        indicator.setRadius(5 * density);

        final Handler handler = new Handler();
        // Update wraps currentPage to 0 once it equals NUM_PAGES, then moves the pager to it and
        // increments. For 3 images it shows pages 0, 1, 2, 0.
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
                // Keeps currentPage equal to the page the user swiped to, so the wrap check above
                // counts from there.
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
     * Copies the number to the system clipboard, using ClipData on Honeycomb and later and the
     * older android.text clipboard below it. A toast is shown in both cases.
     */
    private void copyPhone(String phone) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("text label", phone);
            clipboard.setPrimaryClip(clip);
        } else {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(phone);
        }
        Toast.makeText(getApplicationContext(), "Copy Phone Number", Toast.LENGTH_LONG).show();
    }
    private void callMessage(String number) {
        // The sms: URI opens a messaging app addressed to the number with an empty body. If no app
        // handles it, the ActivityNotFoundException is caught and a toast is shown.
        Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + number));
        sendIntent.putExtra("sms_body", "");
        try {
            startActivity(sendIntent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "Message failed, please try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    private void callPhone(String number) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call, so no call permission is needed. If there is no dialer app, the exception becomes
        // a toast.
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + number));
        try {
            startActivity(callIntent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "Call faild, please try again later.", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // backHome runs after the default back handling.
        backHome();
    }

    /**
     * With status 0 the activity just closes. Otherwise it starts EventListActivity with Status 1
     * and then closes, so the list reopens in that mode.
     */
    public void backHome() {
        if(status==0) {
          finish();
        }else{
            Intent intent = new Intent(this, EventListActivity.class);
            intent.putExtra("Status", 1);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Looks up the local Advertisements row named "EventDetail". If there is no row, or the query
     * fails, the advertisement area is hidden and no request is made.
     */
    private void advShow(){
        QueryBuilder<Advertisements, Integer> queryBuilder = daoAdv.queryBuilder();
        String advId = null;
        try {
            Advertisements adv =queryBuilder.where().eq("name","EventDetail").queryForFirst();
            if(adv!=null) {
                advId = adv.getAdvertisementId();
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        if(advId==null){
            advLayout.setVisibility(View.GONE);
        }else {

            // Retrofit builds the client against ApiConfig.URL; getAdvItem runs asynchronously and
            // reports to the callback below.
            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setEndpoint(ApiConfig.URL).build();
            ConnectApi api = restAdapter.create(ConnectApi.class);
            restAdapter.setLogLevel(RestAdapter.LogLevel.FULL);
            api.getAdvItem(advId, new retrofit.Callback<AdvItemResponse>() {

                @Override
                public void success(AdvItemResponse advItemResponse, Response response) {

                    // Only a response whose getSuccess() is true fills the slider. Otherwise, and
                    // on failure, the slider gets no adapter and no timer.
                    if (advItemResponse.getSuccess()) {
                        apiList = advItemResponse.getData();
                        Collections.shuffle(apiList);
                        SliderPagerAdapter adapter = new SliderPagerAdapter(EventDetailActivity.this, apiList);
                        vp_slider.setAdapter(adapter);

                        // A Handler is bound to the thread that creates it. The Timer thread posts
                        // Update through it, so the pager is only changed on that thread.
                        final Handler handler = new Handler();
                        final Runnable Update = new Runnable() {
                            public void run() {
                                // page_position moves up by one each tick and is set back to 0
                                // once it already equals the list size.
                                if (page_position == apiList.size()) {
                                    page_position = 0;
                                } else {
                                    page_position = page_position + 1;
                                }
                                vp_slider.setCurrentItem(page_position, true);
                            }
                        };

                        // The first tick comes after 100 ms, then one every 5000 ms, until
                        // onDestroy cancels the timer.
                        swipeTimer = new Timer();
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
            // Cancelling stops further ticks, so the timer thread no longer posts page changes
            // after the activity is gone.
            swipeTimer.cancel();
        }
    }

}

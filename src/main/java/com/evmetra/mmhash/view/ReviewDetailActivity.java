/*
 * Shows the details of one review item: title, address, description sections with their own image
 * pagers, price, phone rows, tags, opening hours and an advertisement slider. onCreate reads the
 * item from the static Temp.mReviewItem, picks the Myan or English fields by the application's
 * language status (1 selects Myan), builds each section through the private setup methods and
 * calls advShow last. advShow looks up an advertisement id in the local ORMLite table and, when
 * one exists, fetches the ads through Retrofit and starts a Timer that rotates them every five
 * seconds; onDestroy cancels that timer. The static currentPage and NUM_PAGES are shared by every
 * image pager's page-change listener in this class.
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
import com.wefika.flowlayout.FlowLayout;
import com.evmetra.mmhash.view.API.ApiConfig;
import com.evmetra.mmhash.view.API.ConnectApi;
import com.evmetra.mmhash.view.adapter.SliderPagerAdapter;
import com.evmetra.mmhash.view.adapter.SlidingImage_Adapter;
import com.evmetra.mmhash.view.dbconfig.Advertisements;
import com.evmetra.mmhash.view.model.Temp;
import com.evmetra.mmhash.view.model.advertisement.AdvItemApi;
import com.evmetra.mmhash.view.model.advertisement.AdvItemResponse;
import com.evmetra.mmhash.view.model.review.ReviewItem;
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

public class ReviewDetailActivity extends AppCompatActivity{
    /**
     * Receives one phone_item row per number from setPhoneLayout; it is the view with id
     * phoneLayout.
     */
    LinearLayout layoutContainer;
    Toolbar toolbar;
    TextView txtTitle;
    TextView txtAddress;
    TextView txtOpenHour;
    TextView txtCloseHour;
    TextView txtCost;
    /**
     * Copied from the static Temp.mReviewItem in onCreate, so the caller must set that holder
     * before starting this activity, or the first getter call in onCreate throws.
     */
    ReviewItem mDetailItem;
    String title;
    MMTextUtils mmTextUtils;
    /**
     * timeLayout is hidden when there is no open hour; reviewLayout receives the inflated
     * description sections from setUpDescription.
     */
    LinearLayout timeLayout,reviewLayout;
    /**
     * Taken from the item in onCreate; setTagLayout calls size() on it, so it must be non-null.
     */
    List<String> tagList;
    FlowLayout tagLayoutContainer;
    ImageView shareButton;
    int Id;
    App global;
    /**
     * Index of the advertisement page shown last; the timer's update step moves it forward and
     * wraps it to 0.
     */
    int page_position = 0;
    /**
     * Created only in the advertisement success callback, so it stays null when no ad id is found
     * or the request fails.
     */
    Timer swipeTimer;
    /**
     * Static, so one value is shared across all instances of this activity; initTitleImage points
     * it at the header pager.
     */
    private static ViewPager mPager;
    /**
     * Page last selected in any image pager; every page-change listener in this class writes it.
     */
    private static int currentPage = 0;
    /**
     * Set to the item's total image count by initTitleImage and again by every description
     * section.
     */
    private static int NUM_PAGES = 0;
    RelativeLayout advLayout;
    /**
     * DAO for the local advertisement table, used by advShow; it keeps null if creation in
     * onCreate throws.
     */
    private Dao<Advertisements, Integer> mAdvertisementDao;
    /**
     * Replaced by the server's list when an advertisement response is flagged as successful.
     */
    List<AdvItemApi> apiList = new ArrayList<AdvItemApi>();
    /**
     * Pager that holds the advertisement slides filled by advShow.
     */
    private ViewPager vp_slider;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.review_detail);
        layoutContainer = (LinearLayout) findViewById(R.id.phoneLayout);
        mDetailItem = Temp.mReviewItem;

        global = (App) getApplication();
        ConnectionSource connectionSource = global.getDatabaseOpenHelper().getConnectionSource();

        try {
            // On SQLException the stack trace is printed and the DAO field keeps null.
            mAdvertisementDao = DaoManager.createDao(connectionSource, Advertisements.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }


        txtTitle = (TextView) findViewById(R.id.title);
        advLayout = (RelativeLayout) findViewById(R.id.advLayout);
        vp_slider = (ViewPager) findViewById(R.id.vp_slider);
        reviewLayout = (LinearLayout) findViewById(R.id.reviewLayout);
        txtAddress = (TextView) findViewById(R.id.txtAddress);
        txtOpenHour =(TextView) findViewById(R.id.txtOpenHour);
        txtCloseHour = (TextView) findViewById(R.id.txtCloseHour);
        txtCost = (TextView) findViewById(R.id.txtCost);
        mmTextUtils = new MMTextUtils(ReviewDetailActivity.this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        shareButton = (ImageView) findViewById(R.id.shareButton);
        tagLayoutContainer = (FlowLayout) findViewById(R.id.tagLayout);
        vp_slider = (ViewPager) findViewById(R.id.vp_slider);
        timeLayout = (LinearLayout) findViewById(R.id.timeLayout);
        // The action bar title is blanked so the toolbar shows no default label; the item's name
        // goes into txtTitle instead.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
        }
        toolbar.setNavigationIcon(R.drawable.back);
        // The back arrow closes this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReviewDetailActivity.this.finish();
            }
        });
        // The Myan fields pass through Utility.replaceLabel before display; nameMyan and des are
        // also captured by the share button, whatever the language status.
        String nameMyan = Utility.replaceLabel(mDetailItem.getNameMyan());
        String des = Utility.replaceLabel(mDetailItem.getDescriptionMyan());
        String addressMyan = Utility.replaceLabel(mDetailItem.getAddressMyan());
        String openHour = mDetailItem.getOpenHour();
        String closeHour = mDetailItem.getCloseHour();
        final String phone = mDetailItem.getPhone();
        String cost = mDetailItem.getPrice();
        tagList = mDetailItem.getTags();

        // Status 1 shows the Myan name and address, each followed by prepareUnicodeView on its
        // view; any other value shows the English name and address as they are.
        if (global.getLanguageStatus() == 1) {
            txtTitle.setText(nameMyan);
            mmTextUtils.prepareUnicodeView(nameMyan,txtTitle);
            txtAddress.setText(addressMyan);
            mmTextUtils.prepareUnicodeView(addressMyan,txtAddress);
        }else{
            txtTitle.setText(mDetailItem.getNameEng());
            txtAddress.setText(mDetailItem.getAddressEng());
        }
        setUpDescription();

        // The price is shown the same way in both languages and always goes through
        // prepareUnicodeView.
        txtCost.setText(cost);
        mmTextUtils.prepareUnicodeView(cost,txtCost);

        // Phone rows and the header image pager both read mDetailItem, so they must run after it
        // is assigned.
        setPhoneLayout(phone);
        initTitleImage();

        // Share sends the Myan name and description as plain text, joined by a newline and
        // converted with mmTextUtils.uniToZg; startActivity lets the system resolve the receiving
        // app.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, mmTextUtils.uniToZg(nameMyan + "\n" + des));
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });
        setTagLayout();
        // The hours row is hidden when the open hour is null or blank. Otherwise status 1 formats
        // both hours with getOpenFormatMM and getCloseFormatMM, and any other status prefixes the
        // raw values with Open and Close.
        if (mDetailItem.getOpenHour() == null) {
            timeLayout.setVisibility(View.GONE);
        }else if (mDetailItem.getOpenHour().trim().length() == 0) {
            timeLayout.setVisibility(View.GONE);
        }else if (global.getLanguageStatus() == 1) {
            timeLayout.setVisibility(View.VISIBLE);
            String open =  getOpenFormatMM(mDetailItem.getOpenHour());
            String close =  getCloseFormatMM(mDetailItem.getCloseHour());
            txtOpenHour.setText(open);
            mmTextUtils.prepareSingleView(open,txtOpenHour);
            txtCloseHour.setText(close);
            mmTextUtils.prepareSingleView(close,txtCloseHour);
        }else {
            txtOpenHour.setText("Open  => " + mDetailItem.getOpenHour());
            txtCloseHour.setText("Close => " + mDetailItem.getCloseHour());
        }

        // Runs last; it may start an asynchronous request whose callback fills vp_slider later.
        advShow();

    }

    // Sections are separated by "<@#@#>"; each holds a title, a body and the index of its first image
    private void setUpDescription() {
        // Only a description that contains the separator produces sections; any other description
        // adds nothing to reviewLayout.
        if (global.getLanguageStatus() == 1) {
            if (mDetailItem.getDescriptionMyan().contains("<@#@#>")) {
                String[] des = mDetailItem.getDescriptionMyan().split("<@#@#>");

                for (int j = 0; j < des.length; j++) {
                    LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );
                    lp.setMargins(1, 1, 1, 1);
                    // Inflated with a null parent, so LayoutParams are set explicitly before the
                    // view is added to reviewLayout.
                    View view = inflater.inflate(R.layout.place_detail_item, null);
                    TextView title = (TextView) view.findViewById(R.id.textTitle);
                    TextView body = (TextView) view.findViewById(R.id.textBody);
                    ViewPager mPager = (ViewPager) view.findViewById(R.id.pager);

                    // Myan sections split on commas into title, body and image start index, so a
                    // comma inside the title or body moves the index into another field. Fewer
                    // than three fields, or a non-numeric third field, throws while the screen is
                    // built.
                    String[] item = des[j].split(",");
                    int i = Integer.parseInt(item[2].trim());
                    String name = Utility.replaceLabel(item[0].trim());
                    String bodytext = Utility.replaceLabel(item[1].trim());
                    title.setText(name);
                    body.setText(bodytext);
                    mmTextUtils.prepareUnicodeView(name,title);
                    mmTextUtils.prepareUnicodeView(bodytext,body);

                    CirclePageIndicator indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
                    List images = new ArrayList();
                    // One image is taken per field from index 2 onward, counting up from the
                    // parsed index. Example: fields Title, Body, 3 give image 3; fields Title,
                    // Body, 3, x give images 3 and 4. An index past the end of the image list
                    // throws.
                    for (int z = 2; z < item.length; z++) {
                        images.add(mDetailItem.getImage().get(i));
                        i++;
                    }
                    mPager.setAdapter(new SlidingImage_Adapter(ReviewDetailActivity.this, images));
                    indicator.setViewPager(mPager);
                    final float density = getResources().getDisplayMetrics().density;
                    indicator.setRadius(5 * density);
                    // Each section overwrites the shared count with the item's total image count,
                    // not the number of images in this section.
                    NUM_PAGES = mDetailItem.getImage().size();
                    final Handler handler = new Handler();

                    Runnable runnable = new Runnable() {
                        public void run() {
                            if (currentPage == NUM_PAGES) {
                                currentPage = 0;
                            }
                            mPager.setCurrentItem(currentPage++, true);
                        }
                    };

                    // Selecting a page in any section pager stores its position in the static
                    // currentPage.
                    indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int i, float v, int i1) {
                        }

                        @Override
                        public void onPageScrollStateChanged(int i) {

                        }

                        @Override
                        public void onPageSelected(int i) {
                            currentPage = i;
                        }
                    });
                    view.setLayoutParams(lp);
                    reviewLayout.addView(view);
                }
            }
        }else{
            // The English branch builds the same views, except that sections split on the token
            // !@!@!@ and the title and body skip prepareUnicodeView.
            if (mDetailItem.getDescriptionEng().contains("<@#@#>")) {
                String[] desEng = mDetailItem.getDescriptionEng().split("<@#@#>");
                for (int a = 0; a < desEng.length; a++) {
                    LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    LinearLayout.LayoutParams reviewParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );
                    reviewParams.setMargins(1, 1, 1, 1);
                    View view = inflater.inflate(R.layout.place_detail_item, null);
                    TextView title = (TextView) view.findViewById(R.id.textTitle);
                    TextView body = (TextView) view.findViewById(R.id.textBody);
                    ViewPager mPager = (ViewPager) view.findViewById(R.id.pager);

                    // Example: the section Menu!@!@!@Some text!@!@!@0 yields title Menu, body Some
                    // text and image start index 0.
                    String[] item = desEng[a].split("!@!@!@");
                    int i = Integer.parseInt(item[2].trim());
                    String name = Utility.replaceLabel(item[0].trim());
                    String bodytext = Utility.replaceLabel(item[1].trim());
                    body.setText(bodytext);

                    if (name != null) {
                        title.setText(name);
                    } else {
                        title.setText("");
                    }
                    CirclePageIndicator indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
                    List images = new ArrayList();
                    for (int z = 2; z < item.length; z++) {
                        images.add(mDetailItem.getImage().get(i));
                        i++;
                    }
                    mPager.setAdapter(new SlidingImage_Adapter(ReviewDetailActivity.this, images));
                    indicator.setViewPager(mPager);
                    final float density = getResources().getDisplayMetrics().density;
                    indicator.setRadius(5 * density);
                    NUM_PAGES = mDetailItem.getImage().size();
                    final Handler handler = new Handler();
                    Runnable runnable = new Runnable() {
                        public void run() {
                            if (currentPage == NUM_PAGES) {
                                currentPage = 0;
                            }
                            mPager.setCurrentItem(currentPage++, true);
                        }
                    };
                    indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int i, float v, int i1) {
                        }

                        @Override
                        public void onPageScrollStateChanged(int i) {

                        }

                        @Override
                        public void onPageSelected(int i) {
                            currentPage = i;
                        }
                    });
                    view.setLayoutParams(reviewParams);
                    reviewLayout.addView(view);
                }
            }
        }
    }

    /**
     * An AM time gets the same prefix and suffix as getOpenFormatMM, a PM time the same as
     * getCloseFormatMM; the middle is Utility.convertToBurmeseDay of the input with the AM or PM
     * marker removed. Input with neither marker returns an empty string, and input with both takes
     * the AM branch.
     */
    private String getDateFormatMM(String dateString) {
        String strDate = "";
        if (dateString.contains("AM")) {
            strDate = "\u1016\u103d\u1004\u1037\u103a\u1001\u103b\u102d\u1014\u103a => \u1014\u1036\u1014\u1000\u103a " + Utility.convertToBurmeseDay(dateString).replace("AM", "") + " \u1014\u102c\u101b\u102e";
        } else if (dateString.contains("PM")) {
            strDate = "\u1015\u102d\u1010\u103a\u1001\u103b\u102d\u1014\u103a => \u100a\u1014\u1031  " + Utility.convertToBurmeseDay(dateString).replace("PM", "") + " \u1014\u102c\u101b\u102e";
        }
        return strDate;
    }

    /**
     * Wraps the open hour in fixed label strings, choosing one wording when the input contains AM
     * and another when it contains PM, with AM checked first. Input with neither marker yields an
     * empty string, so the open row shows nothing; dateString must be non-null because contains is
     * called on it.
     */
    private String getOpenFormatMM(String dateString) {
        String strDate = "";
        if (dateString.contains("AM")) {
            strDate = "\u1016\u103d\u1004\u1037\u103a\u1001\u103b\u102d\u1014\u103a => \u1014\u1036\u1014\u1000\u103a " + Utility.convertToBurmeseDay(dateString).replace("AM", "") + " \u1014\u102c\u101b\u102e";
        } else if (dateString.contains("PM")) {
            strDate = "\u1016\u103d\u1004\u1037\u103a\u1001\u103b\u102d\u1014\u103a  => \u100a\u1014\u1031  " + Utility.convertToBurmeseDay(dateString).replace("PM", "") + " \u1014\u102c\u101b\u102e";
        }
        return strDate;
    }

    /**
     * Builds the closing label the same way as getOpenFormatMM, with its own prefix; dateString
     * must be non-null because contains is called on it.
     */
    private String getCloseFormatMM(String dateString) {
        String strDate = "";
        if (dateString.contains("AM")) {
            strDate = "\u1015\u102d\u1010\u103a\u1001\u103b\u102d\u1014\u103a  => \u1014\u1036\u1014\u1000\u103a " + Utility.convertToBurmeseDay(dateString).replace("AM", "") + " \u1014\u102c\u101b\u102e";
        } else if (dateString.contains("PM")) {
            strDate = "\u1015\u102d\u1010\u103a\u1001\u103b\u102d\u1014\u103a => \u100a\u1014\u1031  " + Utility.convertToBurmeseDay(dateString).replace("PM", "") + " \u1014\u102c\u101b\u102e";
        }
        return strDate;
    }

    /**
     * Adds one hashtag_item TextView per tag to the FlowLayout, in list order, with 5-pixel
     * margins so the tags wrap across lines; an empty list adds nothing.
     */
    private void setTagLayout() {
        if (tagList.size() > 0) {
            for (int u = 0; u < tagList.size(); u++) {
                FlowLayout.LayoutParams tagParams = new FlowLayout.LayoutParams(
                        FlowLayout.LayoutParams.WRAP_CONTENT,
                        FlowLayout.LayoutParams.WRAP_CONTENT
                );
                tagParams.setMargins(5,5,5,5);
                TextView text = (TextView)getLayoutInflater().inflate(R.layout.hashtag_item, null);

                final String tag = tagList.get(u);
                text.setText(tag);
                mmTextUtils.prepareUnicodeView(tag,text);
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                text.setLayoutParams(tagParams);
                tagLayoutContainer.addView(text);
            }
        }
    }

    private void setPhoneLayout(String phone) {
        // Numbers without a leading zero get one prepended
        if (!phone.startsWith("0") && phone.trim().length()>0) {
            // Example: 9123456 becomes 09123456. Only the start of the whole string is checked, so
            // in 9123, 9456 only the first number gains the zero.
            phone = "0" + phone;
        }
        // A blank string adds no rows. A comma-separated string becomes one row per entry;
        // otherwise one row is built for the whole string.
        if (phone.trim().length() > 0) {
            if (phone.contains(",")) {
                final String[] mobileItem = phone.split(",");
                for (int i = 0; i < mobileItem.length; i++) {
                    LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );
                    lp.setMargins(1, 1, 1, 1);
                    View view = inflater.inflate(R.layout.phone_item, null);
                    final TextView txtPhone = (TextView) view.findViewById(R.id.txtPhone);
                    // Each entry is trimmed and its hyphens removed, so 09-123-456 shows as
                    // 09123456; the click handlers read this cleaned text back from txtPhone.
                    txtPhone.setText(mobileItem[i].trim().replaceAll("-",""));
                    mmTextUtils.prepareSingleView(mobileItem[i].trim().replaceAll("-",""),txtPhone);
                    ImageView phoneIcon = (ImageView) view.findViewById(R.id.phone);
                    ImageView message = (ImageView) view.findViewById(R.id.message);
                    view.setLayoutParams(lp);

                    // The message icon opens an SMS app, tapping the row opens the dialer and a
                    // long press copies the number; returning true from onLongClick consumes the
                    // press so no click follows it.
                    message.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callMessage(txtPhone.getText().toString().trim());
                        }
                    });

                    view.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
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
            } else {
                // The single-number path builds the same row with the same three actions as the
                // loop above.
                LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                View view = inflater.inflate(R.layout.phone_item, null);
                ImageView phoneIcon = (ImageView) view.findViewById(R.id.phone);
                ImageView message = (ImageView) view.findViewById(R.id.message);
                final TextView txtPhone = (TextView) view.findViewById(R.id.txtPhone);
                txtPhone.setText(phone.trim().replaceAll("-",""));
                mmTextUtils.prepareSingleView(phone.trim().replaceAll("-",""),txtPhone);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                lp.setMargins(1, 1, 1, 1);
                view.setLayoutParams(lp);

                message.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callMessage(txtPhone.getText().toString().trim());
                    }
                });

                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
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
     * Fills the header pager with all of the item's images and attaches the circle indicator,
     * whose radius is 5 density-independent units converted to pixels (10 px at density 2). It
     * also stores the pager in the static mPager and sets the shared NUM_PAGES to the image count.
     */
    private void initTitleImage() {
        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(new SlidingImage_Adapter(ReviewDetailActivity.this, mDetailItem.getImage()));
        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(mPager);
        final float density = getResources().getDisplayMetrics().density;
        indicator.setRadius(5 * density);
        NUM_PAGES = mDetailItem.getImage().size();
        final Handler handler = new Handler();

        Runnable runnable = new Runnable() {
            public void run() {
                if (currentPage == NUM_PAGES) {
                    currentPage = 0;
                }
                mPager.setCurrentItem(currentPage++, true);
            }
        };

        // Keeps currentPage in step with user swipes on the header pager.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int i) {
                currentPage = i;
            }
        });
    }
    /**
     * Copies the number to the system clipboard and shows a long toast. Before Honeycomb only the
     * older android.text.ClipboardManager exists, hence the version branch; newer devices get a
     * plain-text ClipData.
     */
    @SuppressWarnings("deprecation")
    private void copyPhone(String copy){
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(copy);
        } else {
            ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("text label",copy);
            clipboard.setPrimaryClip(clip);
        }
        Toast.makeText(getApplicationContext(), "Copy Phone Number", Toast.LENGTH_LONG).show();
    }
    /**
     * Opens a messaging app for the number through the sms: scheme, with the "sms_body" extra
     * empty.
     */
    private void callMessage(String phoneNumber){
        Intent myIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("sms:"+phoneNumber));
        myIntent.putExtra("sms_body", "");
        try {
            // When no app handles the sms: URI, startActivity throws ActivityNotFoundException and
            // a short toast is shown instead.
            startActivity(myIntent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "Message failed, please try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to the
     * user, so no call permission is needed; a missing dialer app is caught and reported with a
     * toast.
     */
    private void callPhone(String phoneNumber){
        Intent call = new Intent(Intent.ACTION_DIAL);
        call.setData(Uri.parse("tel:" + phoneNumber));

        try{
            startActivity(call);
        }
        catch(ActivityNotFoundException activityException){
            Toast.makeText(ReviewDetailActivity.this,"Call faild, please try again later.",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uses the advertisement id of the first Advertisements row whose name column equals
     * ReviewDetail. No row, or a query error, leaves the id null and hides advLayout; otherwise
     * the ads are requested asynchronously through ConnectApi.getAdvItem.
     */
    private void advShow(){
        QueryBuilder<Advertisements, Integer> advertisementQueryBuilder = mAdvertisementDao.queryBuilder();
        String id = null;
        try {
            Advertisements advertisements = advertisementQueryBuilder.where().eq("name","ReviewDetail").queryForFirst();
            if (advertisements != null){
                id = advertisements.getAdvertisementId();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (id == null){
            advLayout.setVisibility(View.GONE);
        }else{


            // A new RestAdapter is built on each call against ApiConfig.URL, and FULL logging
            // records headers and bodies of requests and responses.
            RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(ApiConfig.URL).build();
            ConnectApi api = restAdapter.create(ConnectApi.class);
            restAdapter.setLogLevel(RestAdapter.LogLevel.FULL);

            api.getAdvItem(id, new retrofit.Callback<AdvItemResponse>() {
                @Override
                public void success(AdvItemResponse advItemResponse, Response response) {
                    // Only a response flagged as successful fills the slider; an unsuccessful flag
                    // or a network failure leaves it empty and starts no timer.
                    if (advItemResponse.getSuccess()) {
                        apiList = advItemResponse.getData();
                        // Shuffling makes the ad order vary from one visit to the next.
                        Collections.shuffle(apiList);
                        SliderPagerAdapter mAdapter = new SliderPagerAdapter(ReviewDetailActivity.this,apiList);
                        vp_slider.setAdapter(mAdapter);
                        // Retrofit delivers this callback on the main thread, so the Handler is
                        // bound to it; the Timer runs on its own thread and posts update here
                        // because views may only change on the main thread.
                        final Handler handler = new Handler();
                        final Runnable update = new Runnable() {
                            public void run() {
                                // Steps through the pages and wraps after the last one. Example
                                // with three ads: page_position goes 1, 2, 0, 1. With an empty
                                // list, size() - 1 is -1, so the position stays 0.
                                if (page_position >= apiList.size() - 1) {
                                    page_position = 0;
                                } else {
                                    page_position = page_position + 1;
                                }
                                vp_slider.setCurrentItem(page_position, true);
                            }
                        };
                        swipeTimer = new Timer();
                        swipeTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                handler.post(update);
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
            // Cancelling stops the Timer thread from scheduling further slide changes after the
            // activity is destroyed.
            swipeTimer.cancel();
        }
    }
}

/*
 * Shows one place item from Temp.mPlaceItem as a detail screen: a header image pager, phone rows
 * with dial, message and copy actions, address, opening hours, description sections with their own
 * image pagers, a map marker, and a rotating advertisement slider. onCreate binds the views and
 * creates the advertisement DAO, then requests the map asynchronously. It then runs showDataById,
 * setUpDescription, initTitleImage and advShow in that order, and each of them reads mDetail. The
 * static currentPage and NUM_PAGES are shared by every image pager listener in the class.
 * onDestroy stops the slider timer that advShow starts once advertisements arrive.
 */
package com.evmetra.mmhash.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.viewpagerindicator.CirclePageIndicator;
import com.evmetra.mmhash.view.API.ApiConfig;
import com.evmetra.mmhash.view.API.ConnectApi;
import com.evmetra.mmhash.view.adapter.SliderPagerAdapter;
import com.evmetra.mmhash.view.adapter.SlidingImage_Adapter;
import com.evmetra.mmhash.view.customview.ControllableAppBarLayout;
import com.evmetra.mmhash.view.dbconfig.Advertisements;
import com.evmetra.mmhash.view.model.Temp;
import com.evmetra.mmhash.view.model.advertisement.AdvItemApi;
import com.evmetra.mmhash.view.model.advertisement.AdvItemResponse;
import com.evmetra.mmhash.view.model.place.PlaceItem;
import com.evmetra.mmhash.view.util.MMTextUtils;
import com.evmetra.mmhash.view.util.Utility;
import com.evmetra.mmhash.view.widget.WorkaroundMapFragment;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements OnMapReadyCallback so that getMapAsync(this) in onCreate hands the map back through
 * onMapReady.
 */
public class WellKnownDetailActivity extends AppCompatActivity implements
        OnMapReadyCallback {

    ControllableAppBarLayout appBarLayout;
    LinearLayout layoutContainer, timeLayoutContainer, addressLayout, slideLayout,
            timeLayout, descriptionLayout, mapLayout;
    TextView txtTitle, txtAddress, txtWebsite, txtOpenHour, txtCloseHour,
            mapTitleLabel, txtHeader;
    CollapsingToolbarLayout collapsingToolbar;
    /**
     * The place being shown. onCreate sets it before any listener or fill method runs, and all of
     * them dereference it.
     */
    PlaceItem mDetail;
    /**
     * A copy of the place's phone text, with a leading 0 added by showDataById when it is missing.
     */
    String phone;

    private GoogleMap mMap;
    WorkaroundMapFragment mapFragment;
    MMTextUtils mmTextUtils;
    ImageView mapButton, seemore;

    /**
     * Static, so one value is shared by all pager listeners here and by every instance of this
     * activity. onPageSelected writes the position into it.
     */
    private static int currentPage = 0;
    /**
     * Each pager setup overwrites this with the full image count of mDetail, not with the count of
     * the pager being set up.
     */
    private static int NUM_PAGES = 0;
    private static ViewPager mPager;
    NestedScrollView nestedScrollView;
    App global;

    /**
     * Created from the application's connection source in onCreate and queried by advShow.
     */
    private Dao<Advertisements, Integer> mAdvertisementDao;
    private ViewPager vp_slider;
    /**
     * Index of the advertisement page the timer moves to next.
     */
    int page_position = 0;
    /**
     * Created only when the advertisement request succeeds, so it stays null until then.
     */
    Timer timer;
    /**
     * Starts empty and is replaced by the response list in advShow.
     */
    List<AdvItemApi> apiList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.place_detail);

        layoutContainer = (LinearLayout) findViewById(R.id.phoneLayout);
        timeLayoutContainer = (LinearLayout) findViewById(R.id.timeLayout);
        addressLayout = (LinearLayout) findViewById(R.id.addressLayout);
        txtAddress = (TextView) findViewById(R.id.txtAddress);
        nestedScrollView = (NestedScrollView) findViewById(R.id.nestedscrollview);
        txtHeader = (TextView) findViewById(R.id.title);
        mapButton = (ImageView) findViewById(R.id.mapButton);
        slideLayout = (LinearLayout) findViewById(R.id.slideLayout);
        timeLayout = (LinearLayout) findViewById(R.id.timeLayout);
        descriptionLayout = (LinearLayout) findViewById(R.id.descriptionLayout);
        vp_slider = (ViewPager) findViewById(R.id.vp_slider);
        mapLayout = (LinearLayout) findViewById(R.id.mapLayout);
        appBarLayout = (ControllableAppBarLayout) findViewById(R.id.appbar);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        txtTitle = (TextView) findViewById(R.id.txt_title);
        txtWebsite = (TextView) findViewById(R.id.txtWebsite);
        mapTitleLabel = (TextView) findViewById(R.id.mapLabel);
        txtOpenHour = (TextView) findViewById(R.id.txtopenHour);
        txtCloseHour = (TextView) findViewById(R.id.txtCloseHour);
        global = (App) getApplication();

        // The DAO must exist before advShow runs at the end of onCreate, because advShow builds
        // its query from it.
        ConnectionSource connectionSource = global.getDatabaseOpenHelper().getConnectionSource();
        try {
            mAdvertisementDao = DaoManager.createDao(connectionSource, Advertisements.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        setSupportActionBar(toolbar);
        // The toolbar title stays empty; the app bar state listener in showDataById puts the place
        // name into txtHeader or txtTitle instead.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The place comes from a static holder rather than from the intent extras. It must be set
        // before the click listener and the fill methods below run.
        mDetail = Temp.mPlaceItem;
        FragmentManager fm = getSupportFragmentManager();
        // An existing map fragment is reused, for example after the activity is recreated. A new
        // one is created and committed only when none is attached to R.id.map, so no second copy
        // is added.
        mapFragment = (WorkaroundMapFragment) fm.findFragmentById(R.id.map);
        if (mapFragment == null) {
            mapFragment = WorkaroundMapFragment
                    .newInstance();
            fm.beginTransaction().replace(R.id.map, mapFragment).commit();
        }

        // onMapReady is called later, after onCreate has returned, so mDetail is already set by
        // then.
        mapFragment.getMapAsync(this);

        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        mmTextUtils = new MMTextUtils(getApplicationContext());

        mapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Coordinate index 0 is treated as longitude and index 1 as latitude.
                if (mDetail.getLoc() != null) {
                    Double longitude;
                    // The value is read through its string form, and every minus sign is removed.
                    // For example, -96.15 becomes 96.15.
                    String left = String.valueOf(mDetail.getLoc().getCoordinates().get(0));
                    if (left.startsWith("-")) {
                        longitude = Double.parseDouble(left.replace("-", ""));
                    } else
                        longitude = Double.parseDouble(left);
                    Intent mIntent = new Intent(WellKnownDetailActivity.this, MapDetailActivity.class);
                    mIntent.putExtra("Longitude", longitude);
                    // Latitude is passed as the boxed coordinate value. The three extras use the
                    // keys Longitude, Latitude and Name.
                    mIntent.putExtra("Latitude", (Serializable) mDetail.getLoc().getCoordinates().get(1));
                    mIntent.putExtra("Name", mDetail.getNameMyan());
                    startActivity(mIntent);
                }
            }
        });

        // Phone, address and hours are filled first, then the description sections are appended,
        // then the header pager is set up. The advertisement request starts last.
        showDataById();
        setUpDescription();
        initTitleImage();
        advShow();
    }

    /**
     * Uses the description for the current language and splits it on "<@#@#>" into sections. Each
     * section is split into fields: header, body, and a 1-based start index into
     * mDetail.getImage(). When the marker is absent, no section views are added, even if
     * description text exists. Language status 1 selects the Myan text with comma separators, and
     * any other status selects the Eng text with "!@!@!@" separators.
     */
    private void setUpDescription() {
        if (global.getLanguageStatus() == 1) {
            if (mDetail.getDescriptionMyan().contains("<@#@#>")) {
                String[] array = mDetail.getDescriptionMyan().split("<@#@#>");
                for (int i = 0; i < array.length; i++) {

                    LayoutInflater mInflater = (LayoutInflater) getBaseContext()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(1, 1, 1, 1);
                    // The view is inflated without a parent, so the XML root's layout params are
                    // not applied. The params are set explicitly before the view is added.
                    View mView = mInflater.inflate(R.layout.place_detail_item, null);
                    TextView txtHeader = (TextView) mView.findViewById(R.id.textTitle);
                    TextView txtBody = (TextView) mView.findViewById(R.id.textBody);
                    final ViewPager mPager = (ViewPager) mView.findViewById(R.id.pager);
                    String newValue = array[i];
                    // Commas separate the fields here, so header and body must not contain commas.
                    // A section needs at least three fields, or newArray[2] throws.
                    String[] newArray = newValue.split(",");
                    // The start index is 1-based. Integer.parseInt throws NumberFormatException
                    // when the trimmed field is not a number.
                    int arrayStart = Integer.parseInt(newArray[2].trim());
                    String header = Utility.replaceLabel(newArray[0].trim());
                    String body = Utility.replaceLabel(newArray[1].trim());
                    txtBody.setText(body);

                    if (header != null) {
                        txtHeader.setText(header);
                        // The header is prepared with prepareUnicodeView and the body with
                        // prepareSingleView, each after its setText.
                        mmTextUtils.prepareUnicodeView(header, txtHeader);
                    } else {
                        txtHeader.setText("");
                    }
                    mmTextUtils.prepareSingleView(body, txtBody);

                    CirclePageIndicator mIndicator = (CirclePageIndicator) mView.findViewById(R.id.indicator);
                    List imageList = new ArrayList();
                    // Every field from index 2 onward adds one image, starting at the given index.
                    // For "Hall, Big room, 3, x" there are 4 fields, so j runs 2 and 3, and get(2)
                    // and get(3) are added.
                    for (int j = 2; j < newArray.length; j++) {

                        imageList.add(mDetail.getImage().get(arrayStart - 1));
                        arrayStart++;
                    }
                    mPager.setAdapter(new SlidingImage_Adapter(
                            WellKnownDetailActivity.this, imageList));
                    mIndicator.setViewPager(mPager);
                    // The indicator radius of 5 is scaled by screen density. On a density of 2.0
                    // that gives 10 pixels.
                    final float density = getResources().getDisplayMetrics().density;
                    mIndicator.setRadius(5 * density);
                    // This is the total image count of the place, not the number of images in this
                    // section's pager.
                    NUM_PAGES = mDetail.getImage().size();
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
                    mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                        @Override
                        public void onPageSelected(int position) {
                            // Any pager's indicator writes the shared static position, so the last
                            // pager the user touched decides currentPage.
                            currentPage = position;

                        }

                        @Override
                        public void onPageScrolled(int pos, float arg1, int arg2) {
                        }

                        @Override
                        public void onPageScrollStateChanged(int pos) {

                        }
                    });
                    mView.setLayoutParams(layoutParams);
                    // Sections are appended in the order they appear in the description string.
                    descriptionLayout.addView(mView);
                }
            }
        } else {
            // Mirrors the branch above with two differences: fields are split on "!@!@!@" instead
            // of commas, and no MMTextUtils preparation runs on the header or body.
            if (mDetail.getDescriptionEng().contains("<@#@#>")) {
                String[] array = mDetail.getDescriptionEng().split("<@#@#>");
                for (int i = 0; i < array.length; i++) {

                    LayoutInflater mInflater = (LayoutInflater) getBaseContext()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(1, 1, 1, 1);
                    View mView = mInflater.inflate(R.layout.place_detail_item, null);
                    TextView txtHeader = (TextView) mView.findViewById(R.id.textTitle);
                    TextView txtBody = (TextView) mView.findViewById(R.id.textBody);
                    final ViewPager mPager = (ViewPager) mView.findViewById(R.id.pager);
                    String newValue = array[i];
                    // With this separator, commas are allowed inside the header and body.
                    String[] newArray = newValue.split("!@!@!@");

                    // The start index is still 1-based, so a value of 1 selects the first image of
                    // mDetail.getImage().
                    int arrayStart = Integer.parseInt(newArray[2].trim());
                    String header = Utility.replaceLabel(newArray[0].trim());
                    String body = Utility.replaceLabel(newArray[1].trim());
                    txtBody.setText(body);
                    if (header != null) {
                        txtHeader.setText(header);
                    } else {
                        txtHeader.setText("");
                    }

                    CirclePageIndicator mIndicator = (CirclePageIndicator) mView.findViewById(R.id.indicator);
                    List imageList = new ArrayList();
                    for (int j = 2; j < newArray.length; j++) {

                        // Same rule as the other branch: one image for each field after the
                        // second, taken from consecutive indexes.
                        imageList.add(mDetail.getImage().get(arrayStart - 1));
                        arrayStart++;
                    }
                    mPager.setAdapter(new SlidingImage_Adapter(
                            WellKnownDetailActivity.this, imageList));
                    mIndicator.setViewPager(mPager);
                    final float density = getResources().getDisplayMetrics().density;
                    mIndicator.setRadius(5 * density);
                    NUM_PAGES = mDetail.getImage().size();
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
                    mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                        @Override
                        public void onPageSelected(int position) {
                            currentPage = position;

                        }

                        @Override
                        public void onPageScrolled(int pos, float arg1, int arg2) {
                        }

                        @Override
                        public void onPageScrollStateChanged(int pos) {

                        }
                    });
                    mView.setLayoutParams(layoutParams);
                    descriptionLayout.addView(mView);
                }
            }

        }
    }

    /**
     * Fills the header pager with every image of the place and attaches the circle indicator to
     * it. It sets NUM_PAGES and keeps currentPage in step with the selected page.
     */
    private void initTitleImage() {

        // Assigns the static pager field, which the Update runnable and later setups read.
        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(new SlidingImage_Adapter(WellKnownDetailActivity.this, mDetail.getImage()));
        CirclePageIndicator mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        mIndicator.setViewPager(mPager);
        final float density = getResources().getDisplayMetrics().density;
        mIndicator.setRadius(5 * density);
        NUM_PAGES = mDetail.getImage().size();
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
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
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
     * Stores the map, turns off zoom controls, and places a marker at the place location with
     * camera zoom 15. When the first coordinate's string form is empty, it hides the map section
     * instead.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        mMap.getUiSettings().setZoomControlsEnabled(false);
        ((WorkaroundMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).setListener(new WorkaroundMapFragment.OnTouchListener() {
            @Override
            public void onTouch() {
                nestedScrollView.requestDisallowInterceptTouchEvent(true);
            }
        });

        // With no location, the map stays visible at its default camera and gets no marker.
        if (mDetail.getLoc() != null) {
            if (String.valueOf(mDetail.getLoc().getCoordinates().get(0)).length() > 0) {
                Double longitude;
                String left = String.valueOf(mDetail.getLoc().getCoordinates().get(0));
                // Longitude is derived the same way as in the map button listener, with every
                // minus sign removed.
                if (left.startsWith("-")) {
                    longitude = Double.parseDouble(left.replace("-", ""));
                } else
                    longitude = Double.parseDouble(left);

                // LatLng takes latitude first, so coordinate index 1 comes before the derived
                // longitude.
                LatLng placeLatLng = new LatLng(mDetail.getLoc().getCoordinates().get(1), longitude);
                mMap.addMarker(new MarkerOptions().position(placeLatLng).title(mDetail.getNameMyan()));
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .zoom(15.0f)
                        .target(placeLatLng)
                        .build();
                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            } else {
                mapLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills the phone rows, the address, the opening hours and the map label. It also registers
     * the app bar listener that moves the place name between the expanded header and the collapsed
     * toolbar title.
     */
    private void showDataById() {
        phone = mDetail.getPhone();
        // For example, "91234567" becomes "091234567", "0912" is unchanged, and an empty or blank
        // string stays as it is because of the length check.
        if (!phone.startsWith("0") && phone.trim().length() > 0)
            phone = "0" + phone;

        // Visibility depends only on the Eng address, even when the Myan address is the one
        // displayed.
        if (mDetail.getAddressEng() == null) {
            addressLayout.setVisibility(View.GONE);
        } else if (mDetail.getAddressEng().trim().length() == 0) {
            addressLayout.setVisibility(View.GONE);
        } else {
            if (global.getLanguageStatus() == 1) {
                txtAddress.setText(" " + mDetail.getAddressMyan());
                mmTextUtils.prepareSingleView(" " + mDetail.getAddressMyan(), txtAddress);
            } else {
                txtAddress.setText(" " + mDetail.getAddressEng());
            }
        }

        // Only one of txtHeader and txtTitle holds the name at a time: the collapsed state clears
        // the header and the expanded state clears the title.
        appBarLayout.setOnStateChangeListener(new ControllableAppBarLayout.OnStateChangeListener() {
            @Override public void onStateChange(final ControllableAppBarLayout.State toolbarChange) {
                switch (toolbarChange) {
                    case COLLAPSED:
                        txtHeader.setText("");
                        if (global.getLanguageStatus() == 1) {
                            txtTitle.setText(" " + mDetail.getNameMyan());
                            mmTextUtils.prepareUnicodeView(mDetail.getNameMyan(), txtTitle);
                        } else
                            txtTitle.setText(" " + mDetail.getNameEng());

                        break;

                    case EXPANDED:
                        txtTitle.setText("");
                        if (global.getLanguageStatus() == 1) {
                            txtHeader.setText(" " + mDetail.getNameMyan());
                            mmTextUtils.prepareUnicodeView(mDetail.getNameMyan(), txtHeader);
                        } else
                            txtHeader.setText(" " + mDetail.getNameEng());
                        // The collapsing toolbar's own title is cleared on expand, so only
                        // txtHeader shows the name.
                        collapsingToolbar.setTitle("");
                        break;
                }

            }
        });

        // Only the open hour decides whether the hours row is shown; the close hour is not
        // checked. mapTitleLabel is set only inside the shown branch, so when hours are hidden the
        // label keeps its layout text.
        if (mDetail.getOpenHour() == null) {
            timeLayout.setVisibility(View.GONE);
        } else if (mDetail.getOpenHour().length() == 0) {
            timeLayout.setVisibility(View.GONE);
        } else {
            if (global.getLanguageStatus() == 1) {
                timeLayout.setVisibility(View.VISIBLE);
                // The MM formatters return an empty string when the hour contains neither "AM" nor
                // "PM".
                String open = getOpenFormatMM(mDetail.getOpenHour());
                String close = getCloseFormatMM(mDetail.getCloseHour());
                txtOpenHour.setText(open);
                mmTextUtils.prepareSingleView(open, txtOpenHour);
                txtCloseHour.setText(close);
                mmTextUtils.prepareSingleView(close, txtCloseHour);
                // The same fixed label string is set and then prepared by MMTextUtils.
                mapTitleLabel.setText("\u1031\u103b\u1019\u1015\u102f\u102f\u1036");
                mmTextUtils.prepareSingleView("\u1031\u103b\u1019\u1015\u102f\u102f\u1036", mapTitleLabel);
            } else {
                txtOpenHour.setText("Open  => " + mDetail.getOpenHour());
                txtCloseHour.setText("Close => " + mDetail.getCloseHour());
                mapTitleLabel.setText("MAP");
            }
        }
        // A comma splits the phone text into one row per number, and hyphens are stripped from
        // each number. For example, "912, 913-4" becomes "0912, 913-4", giving the rows "0912" and
        // "9134". Only the first number gets the leading 0.
        if (phone.trim().length() > 0) {
            if (phone.contains(",")) {
                String[] phoneArray = phone.split(",");
                for (int i = 0; i < phoneArray.length; i++) {
                    LayoutInflater mInflater = (LayoutInflater) getBaseContext()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(1, 1, 1, 1);
                    View mView = mInflater.inflate(R.layout.phone_item, null);
                    // Each row has its own final TextView, so its listeners read that row's number
                    // when clicked.
                    final TextView txtPhone = (TextView) mView.findViewById(R.id.txtPhone);
                    txtPhone.setText(phoneArray[i].trim().replaceAll("-", ""));
                    mmTextUtils.prepareSingleView(phoneArray[i].trim().replaceAll("-", ""), txtPhone);
                    ImageView call = (ImageView) mView.findViewById(R.id.phone);
                    ImageView message = (ImageView) mView.findViewById(R.id.message);
                    mView.setLayoutParams(layoutParams);

                    message.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The number is read from the TextView at click time, so it matches
                            // the displayed text after hyphens are removed.
                            callMessage(txtPhone.getText().toString().trim());
                        }
                    });

                    // A tap anywhere on the row opens the dialer. The call image gets no listener
                    // of its own here.
                    mView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callPhone(txtPhone.getText().toString().trim());
                        }

                    });

                    // Returning true consumes the long press, so after copying, the click
                    // listener does not run on release.
                    mView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            copyPhone(txtPhone.getText().toString().trim());
                            return true;
                        }
                    });
                    layoutContainer.addView(mView);
                }
            } else {

                // The single-number case builds the same row as the loop above, with the same
                // three actions.
                LayoutInflater mInflater = (LayoutInflater) getBaseContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View mView = mInflater.inflate(R.layout.phone_item, null);
                ImageView call = (ImageView) mView.findViewById(R.id.phone);
                ImageView message = (ImageView) mView.findViewById(R.id.message);
                final TextView txtPhone = (TextView) mView.findViewById(R.id.txtPhone);
                txtPhone.setText(phone.trim().replaceAll("-", ""));
                mmTextUtils.prepareSingleView(phone.trim().replaceAll("-", ""), txtPhone);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(1, 1, 1, 1);
                mView.setLayoutParams(layoutParams);

                message.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callMessage(txtPhone.getText().toString().trim());
                    }
                });

                mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callPhone(txtPhone.getText().toString().trim());
                    }

                });

                // Returning true consumes the long press, as in the multi-number rows, so a copy
                // does not also open the dialer.
                mView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        copyPhone(txtPhone.getText().toString().trim());
                        return true;
                    }
                });
                layoutContainer.addView(mView);
            }
        } else {
            // With no phone text, the whole phone container is hidden.
            layoutContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Checks "AM" before "PM", converts the value with Utility.convertToBurmeseDay, and removes
     * the marker from the converted text. The result is wrapped in fixed prefix and suffix
     * strings, and the method returns "" when neither marker is present.
     */
    private String getDateFormatMM(String value) {
        String output = "";
        if (value.contains("AM")) {
            output = "\u1016\u103d\u1004\u1037\u103a\u1001\u103b\u102d\u1014\u103a"
                    + " => \u1014\u1036\u1014\u1000\u103a "
                    + Utility.convertToBurmeseDay(value).replace("AM", "")
                    + " \u1014\u102c\u101b\u102e";
        } else if (value.contains("PM")) {
            output = "\u1015\u102d\u1010\u103a\u1001\u103b\u102d\u1014\u103a"
                    + " => \u100a\u1014\u1031  "
                    + Utility.convertToBurmeseDay(value).replace("PM", "")
                    + " \u1014\u102c\u101b\u102e";
        }
        return output;
    }

    /**
     * Used for the opening hour. Both branches start with the same leading string and differ only
     * in the connective text placed before the converted time.
     */
    private String getOpenFormatMM(String value) {
        String output = "";
        if (value.contains("AM")) {
            output = "\u1016\u103d\u1004\u1037\u103a\u1001\u103b\u102d\u1014\u103a"
                    + " => \u1014\u1036\u1014\u1000\u103a "
                    + Utility.convertToBurmeseDay(value).replace("AM", "")
                    + " \u1014\u102c\u101b\u102e";
        } else if (value.contains("PM")) {
            output = "\u1016\u103d\u1004\u1037\u103a\u1001\u103b\u102d\u1014\u103a"
                    + "  => \u100a\u1014\u1031  "
                    + Utility.convertToBurmeseDay(value).replace("PM", "")
                    + " \u1014\u102c\u101b\u102e";
        }
        return output;
    }

    /**
     * Used for the closing hour. Both branches share the closing prefix and differ in the
     * connective text; the result is "" when neither marker is present.
     */
    private String getCloseFormatMM(String value) {
        String output = "";
        if (value.contains("AM")) {
            output = "\u1015\u102d\u1010\u103a\u1001\u103b\u102d\u1014\u103a  => \u1014\u1036\u1014\u1000\u103a "
                    + Utility.convertToBurmeseDay(value).replace("AM", "")
                    + " \u1014\u102c\u101b\u102e";
        } else if (value.contains("PM")) {
            output = "\u1015\u102d\u1010\u103a\u1001\u103b\u102d\u1014\u103a"
                    + " => \u100a\u1014\u1031  "
                    + Utility.convertToBurmeseDay(value).replace("PM", "")
                    + " \u1014\u102c\u101b\u102e";
        }
        return output;
    }

    /**
     * Reads the private mCollapsingTextHelper field, then looks up mTextPaint on it, by
     * reflection. setTitle runs only when both lookups succeed; if either field is absent, the
     * exception skips straight to the empty catch and the title stays unchanged.
     */
    private void makeCollapsingToolbarLayoutLooksGood(String text) {
        try {
            Field field = collapsingToolbar.getClass().getDeclaredField("mCollapsingTextHelper");
            field.setAccessible(true);

            Object object = field.get(collapsingToolbar);
            field = object.getClass().getDeclaredField("mTextPaint");
            field.setAccessible(true);

            collapsingToolbar.setTitle(text);
        } catch (Exception e) {
            // ignore... do nothing.
        }
    }

    /**
     * On API level 11 and above, the number is copied as a plain-text ClipData through the content
     * ClipboardManager. Older levels use the text ClipboardManager, which is deprecated and is why
     * the warning is suppressed. The toast is shown in both cases.
     */
    @SuppressWarnings("deprecation")
    private void copyPhone(String phone) {
        int sdk = android.os.Build.VERSION.SDK_INT;
        if (sdk >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData
                    .newPlainText("text label", phone);
            clipboard.setPrimaryClip(clip);
        } else {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(phone);
        }

        Toast.makeText(getApplicationContext(), "Copy Phone Number",
                Toast.LENGTH_LONG).show();

    }

    /**
     * Catches ActivityNotFoundException when no installed app handles the sms intent and shows a
     * short toast instead.
     */
    private void callMessage(String phone) {

        // The "sms:" URI opens a messaging app addressed to this number with an empty body.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + phone));
        i.putExtra("sms_body", "");
        try {
            startActivity(i);
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(WellKnownDetailActivity.this, "Message failed, please try again later.", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; the user places the call. A
     * missing dialer app is reported with a toast rather than a crash.
     */
    private void callPhone(String phone) {

        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phone));
        try {
            startActivity(intent);
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(WellKnownDetailActivity.this,
                    "Call faild, please try again later.", Toast.LENGTH_SHORT)
                    .show();
        }

    }

    /**
     * Adds no menu items of its own and returns whatever the superclass returns.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Finishes the activity for every selected item, including the home-up arrow enabled in
     * onCreate.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Chooses an advertisement id, fetches its items through Retrofit, shuffles them into the
     * slider, and starts a timer that advances the slider. A failed request leaves the slider
     * without an adapter and no timer is created.
     */
    private void advShow() {
        // Fallback id, kept when no row named WellKnownPlaceDetail exists or the query throws
        // SQLException.
        String adv = "5a8e835c11d35a1200efbc5a";
        QueryBuilder<Advertisements, Integer> advertisementIntegerQueryBuilder = mAdvertisementDao.queryBuilder();
        try {
            // Only the first matching row is used, even if several rows have that name.
            Advertisements advertisements = advertisementIntegerQueryBuilder.where().eq("name", "WellKnownPlaceDetail").queryForFirst();
            if (advertisements != null) {
                adv = advertisements.getAdvertisementId();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(ApiConfig.URL).build();
        ConnectApi connectApi = restAdapter.create(ConnectApi.class);
        restAdapter.setLogLevel(RestAdapter.LogLevel.FULL);
        // The request is asynchronous, and on Android Retrofit delivers the callback on the main
        // thread, so the views can be touched in success.
        connectApi.getAdvItem(adv, new retrofit.Callback<AdvItemResponse>() {
            @Override
            public void success(AdvItemResponse advItemResponse, Response response) {
                // A response whose success flag is false is ignored in the same way as a failure.
                if (advItemResponse.getSuccess()) {
                    apiList = advItemResponse.getData();
                    // The order is shuffled on every request, so the first advertisement shown
                    // varies between openings.
                    Collections.shuffle(apiList);
                    SliderPagerAdapter mAdapter = new SliderPagerAdapter(WellKnownDetailActivity.this, apiList);
                    vp_slider.setAdapter(mAdapter);
                    // The Handler is created on the main thread, so update runs there even though
                    // the Timer fires on its own background thread.
                    final Handler handler = new Handler();
                    final Runnable update = new Runnable() {
                        @Override
                        public void run() {
                            // page_position climbs by one per tick and resets to 0 only after
                            // reaching the last index. With three ads the targets are 1, 2, 0, 1
                            // and so on.
                            if (page_position >= apiList.size() - 1) {
                                // With a single advertisement, size minus one is 0, so the
                                // position stays at 0. An empty list gives -1, which also resets
                                // the position to 0.
                                page_position = 0;
                            } else {
                                page_position = page_position + 1;
                            }
                            vp_slider.setCurrentItem(page_position, true);
                        }
                    };

                    timer = new Timer();
                    // The first move happens 100 ms after scheduling, and each later move 5000 ms
                    // after the one before.
                    timer.schedule(new TimerTask() {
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The slider's timer exists only once the advertisements have loaded.
        if (timer != null) {
            // Cancelling stops the Timer thread, so it no longer posts slider moves after the
            // activity is destroyed.
            timer.cancel();
        }
    }
}

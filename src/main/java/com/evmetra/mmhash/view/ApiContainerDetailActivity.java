/*
 * Displays one directory entry, taken from Temp.mDirectory, as a scrolling detail page with a
 * collapsing header, a map, contact rows, opening hours, images and tags. onCreate binds the
 * views, opens an ORMLite DAO for the Favorites table, reads the entry and wires the buttons. It
 * then calls showDataById, which fills every section and hides the ones with no data. The map
 * arrives asynchronously, so onMapReady places the marker later from the same entry. Favorite
 * state lives in the isFavorite flag, which is read once from the database at start and flipped by
 * the floating button as rows with the entry's id are added or deleted.
 */
package com.evmetra.mmhash.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.squareup.picasso.Picasso;
import com.wefika.flowlayout.FlowLayout;
import com.evmetra.mmhash.view.customview.ControllableAppBarLayout;
import com.evmetra.mmhash.view.dbconfig.Favorites;
import com.evmetra.mmhash.view.dbconfig.ImageDb;
import com.evmetra.mmhash.view.dbconfig.TagsDb;
import com.evmetra.mmhash.view.model.Temp;
import com.evmetra.mmhash.view.model.detailitem.Loc;
import com.evmetra.mmhash.view.model.directory.DirectoryApi;
import com.evmetra.mmhash.view.util.MMTextUtils;
import com.evmetra.mmhash.view.util.Utility;
import com.evmetra.mmhash.view.widget.WorkaroundMapFragment;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnMapReadyCallback so that getMapAsync in onCreate can hand the ready map back to
 * this activity's onMapReady.
 */
public class ApiContainerDetailActivity extends AppCompatActivity implements OnMapReadyCallback {
    ImageView editButton, mapButton, titleBg;
    /**
     * Filled from the entry by showDataById; phone is then given a leading "0", and facebook is
     * read again by its click listener after that method returns.
     */
    String address, phone,job,time,facebook;
    /**
     * Kept as fields because the app bar listener reads them each time the bar collapses or
     * expands, long after showDataById has finished.
     */
    String mmName,engName;

    TextView txtAddress, txtDescription, txtDescriptionTitle,txtFacebook, txtHeader, imageLabel, txtTitle,txtEmail,txtJob, txtWebsite,mapTitleLabel;
    LinearLayout layoutContainer, slideLayout, descriptionLayout, emailLayout,timeLayoutContainer,imageLayout,jobLayout,tagLayout,
            reviewLayout,mapLayout,facebookLayout,websiteLayout;
    /**
     * Holds the tag chips; tagLayout is the surrounding section, which is hidden when there are no
     * tags.
     */
    FlowLayout tagLayoutContainer;
    /**
     * Mirrors whether a Favorites row with this entry's id exists; set by hasFavoriteData in
     * onCreate and flipped by each floating button click, which also adds or deletes the row.
     */
    boolean isFavorite;
    /**
     * Told to stop intercepting touches while the map is touched, so that map drags are not taken
     * as page scrolls.
     */
    NestedScrollView nestedScrollView;
    private GoogleMap mMap;
    WorkaroundMapFragment mapFragment;

    MMTextUtils mmTextUtils;

    App global;

    CollapsingToolbarLayout collapsingToolbar;
    ControllableAppBarLayout appBarLayout;

    /**
     * The entry being shown; every section, the favorite row and the map marker are built from it.
     */
    DirectoryApi mDetail;
    /**
     * Created in onCreate from the App's database helper and used by all three favorite methods;
     * it stays null if createDao throws.
     */
    private Dao<Favorites, Integer> mFavoriteDao;

    FloatingActionButton mFolatingButton;
    /**
     * Copy of the entry's tags, filled in onCreate before showDataById reads it; an entry with
     * null tags leaves it empty, so the tag section is hidden.
     */
    List<String> tagList=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The common_detail layout must contain every id looked up below, because each lookup
        // result is used without a null check.
        setContentView(R.layout.common_detail);

        layoutContainer = (LinearLayout) this.findViewById(R.id.phoneLayout);
        timeLayoutContainer = (LinearLayout) this.findViewById(R.id.timeLayout);
        tagLayoutContainer=(FlowLayout) this.findViewById(R.id.tagLayout);



        txtAddress = (TextView) this.findViewById(R.id.txtAddress);
        txtDescription = (TextView) this.findViewById(R.id.txtDescription);
        txtDescriptionTitle = (TextView) this.findViewById(R.id.descriptionTitle);

        nestedScrollView=(NestedScrollView) this.findViewById(R.id.nestedscrollview);

        txtHeader = (TextView) this.findViewById(R.id.title);

        editButton = (ImageView) findViewById(R.id.editButton);
        mapButton = (ImageView) findViewById(R.id.mapButton);
        titleBg=(ImageView) findViewById(R.id.backdrop);
        slideLayout = (LinearLayout) this.findViewById(R.id.slideLayout);
        imageLayout = (LinearLayout) this.findViewById(R.id.imageLayout);
        jobLayout = (LinearLayout) this.findViewById(R.id.jobLayout);
        tagLayout=(LinearLayout)this.findViewById(R.id.tagsLayout);
        descriptionLayout = (LinearLayout) this.findViewById(R.id.descriptionLayout);
        emailLayout = (LinearLayout) this.findViewById(R.id.emailLayout);
        websiteLayout = (LinearLayout) this.findViewById(R.id.websiteLayout);
        mapLayout = (LinearLayout) this.findViewById(R.id.mapLayout);
        reviewLayout = (LinearLayout) this.findViewById(R.id.reviewLayout);
        facebookLayout = (LinearLayout) this.findViewById(R.id.facebookLayout);
        txtFacebook = (TextView) this.findViewById(R.id.txtFacebook);

        appBarLayout = (ControllableAppBarLayout) this.findViewById(R.id.appbar);
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        txtTitle = (TextView) findViewById(R.id.txt_title);
        txtJob=(TextView)this.findViewById(R.id.txtJob) ;
        txtEmail=(TextView)this.findViewById(R.id.txtEmail);
        txtWebsite=(TextView)this.findViewById(R.id.txtWebsite);
        mapTitleLabel=(TextView)this.findViewById(R.id.mapLabel);
        imageLabel=(TextView)this.findViewById(R.id.imageLabel);


        global = (App) this.getApplication();

        // The connection source comes from the App's open helper, so this DAO works on the
        // app-wide database rather than opening one of its own.
        ConnectionSource connectionSource = ((App) getApplication()).getDatabaseOpenHelper().getConnectionSource();
        try {
            mFavoriteDao = DaoManager.createDao(connectionSource, Favorites.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // setSupportActionBar must come before getSupportActionBar. The built-in title is cleared
        // because the name is drawn in custom text views by the app bar listener, and the
        // navigation arrow simply finishes the activity.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The caller must place the entry in Temp.mDirectory before starting this activity; the
        // lines below dereference it straight away, starting with getId for the favorite check.
        mDetail=Temp.mDirectory;

        FragmentManager fragmentManager=getSupportFragmentManager();
             // After a configuration change, the fragment manager restores the map fragment
             // itself, so a new one is only created and added when none is found; adding it every
             // time would stack a second map.
             mapFragment=(WorkaroundMapFragment)fragmentManager.findFragmentById(R.id.map);
        if(mapFragment==null) {
            mapFragment = WorkaroundMapFragment.newInstance();

            fragmentManager.beginTransaction().replace(R.id.map, mapFragment).commit();
        }
         // mDetail is assigned above, before this request, which matters because onMapReady reads
         // it as soon as the map is ready.
         mapFragment.getMapAsync(this);


        collapsingToolbar = (CollapsingToolbarLayout) this.findViewById(R.id.collapsing_toolbar);

        mmTextUtils=new MMTextUtils(getApplicationContext());



        // Needs mFavoriteDao from above. The icon chosen next must match this result so that the
        // first click of the button takes the right branch.
        isFavorite=hasFavoriteData(mDetail.getId());
        mFolatingButton=(FloatingActionButton)this.findViewById(R.id.fabButton);
        if(isFavorite){

                mFolatingButton.setImageDrawable(getResources().getDrawable(R.drawable.favorite));

        }else{

                mFolatingButton.setImageDrawable(getResources().getDrawable(R.drawable.defaultfav));

        }

        // Each click toggles between the two states. When the entry is a favorite, the click
        // deletes every row with this id and shows the default icon; otherwise it stores a full
        // copy of the entry and shows the filled icon. isFavorite is flipped either way.
        mFolatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isFavorite){
                    removeFavoriteItem(mDetail.getId());

                    mFolatingButton.setImageDrawable(getResources().getDrawable(R.drawable.defaultfav));
                    isFavorite=false;
                }else {

                    addFavoriteItem();
                    isFavorite=true;
                    mFolatingButton.setImageDrawable(getResources().getDrawable(R.drawable.favorite));

                }


            }
        });


        editButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The entry reaches the edit screen through the shared Temp slot rather than the
                // intent; the only extra passed is "Type" set to "Online".
                Temp.mDirectory=mDetail;

                Intent mainIntent = new Intent(getApplicationContext(), EditDirectoryItemActivity.class);
                mainIntent.putExtra("Type","Online");

                startActivity(mainIntent);
            }

        });

        mapButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                // Coordinates are read in longitude, latitude order: index 0 is the longitude and
                // index 1 the latitude, the same order onMapReady uses. Only the Myan name is sent
                // as "Name", whatever the language status.
                if(mDetail.getLoc()!=null) {

                    String longitude=String.valueOf(mDetail.getLoc().getCoordinates().get(0));
                    if(longitude.startsWith("-")){
                         longitude=longitude.replace("-","");
                    }

                    Double mLongitude=Double.parseDouble(longitude);
                    Intent intent = new Intent(ApiContainerDetailActivity.this, MapDetailActivity.class);
                    intent.putExtra("Longitude", mLongitude);
                    intent.putExtra("Latitude", (Serializable) mDetail.getLoc().getCoordinates().get(1));
                    intent.putExtra("Name", mDetail.getNameMyan());
                    startActivity(intent);
                }

                }

        });

        // Tags are copied before showDataById runs, because that method builds the tag chips from
        // tagList.
        if (mDetail.getTags() != null) {
            tagList.addAll(mDetail.getTags());
        }
        // Must stay last in onCreate, since it relies on every view bound above and on tagList.
        showDataById();
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        mMap.getUiSettings().setZoomControlsEnabled(false);



        // Looked up again from the fragment manager; this local shadows the field, but both refer
        // to the fragment with id R.id.map.
        WorkaroundMapFragment mapFragment = (WorkaroundMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // Catch the listener of view
        mapFragment.setListener(new WorkaroundMapFragment.OnTouchListener() {
            @Override
            public void onTouch() {
                // Stops the scroll view from taking over the gesture, so that dragging pans the
                // map instead of scrolling the page.
                nestedScrollView.requestDisallowInterceptTouchEvent(true);
            }
        });


        // An entry without a location hides both the map section and the map button. With a
        // location, the button is shown and the map is centred on the point.
        if(mDetail.getLoc()!=null) {
            mapButton.setVisibility(View.VISIBLE);
            if(String.valueOf(mDetail.getLoc().getCoordinates().get(0)).length()<=0){


                mapLayout.setVisibility(View.GONE);
                mapButton.setVisibility(View.GONE);

            }else {
                String longitude=String.valueOf(mDetail.getLoc().getCoordinates().get(0));
                if(longitude.startsWith("-")){
                    longitude=longitude.replace("-","");
                }

                Log.e("Longitude show1",""+longitude);

                Double mLongitude=Double.parseDouble(longitude);
                Log.e("Longitude show2",""+mLongitude);
                Log.e("Latitude show",""+ String.valueOf(mDetail.getLoc().getCoordinates().get(1)));
                // LatLng takes the latitude first, so index 1 goes first and the longitude parsed
                // above goes second; for example, coordinates [96.1, 16.8] give LatLng(16.8,
                // 96.1).
                LatLng latLng = new LatLng(mDetail.getLoc().getCoordinates().get(1), mLongitude);
                mMap.addMarker(new MarkerOptions().position(latLng).title(mDetail.getNameMyan()));
                // Zoom level 15 is applied through an animated camera move, so the view slides to
                // the marker rather than jumping.
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .zoom(15)
                        .target(latLng)
                        .build();
                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }


        }else{
            mapLayout.setVisibility(View.GONE);
            mapButton.setVisibility(View.GONE);

        }

    }

    /**
     * Deletes by the entry's id rather than by the DAO's integer key, so every row saved for this
     * entry is removed, duplicates included; SQL errors are only printed.
     */
    private void removeFavoriteItem(String directoryItemId) {
        try {
            DeleteBuilder<Favorites, Integer> deleteBuilder = mFavoriteDao.deleteBuilder();
            deleteBuilder.where().eq("directoryitemId", directoryItemId);
            deleteBuilder.delete();
        }catch (SQLException e){
            e.printStackTrace();
        }
    }

    /**
     * Copies every field of the entry into a new Favorites row. Tags and images are wrapped in
     * TagsDb and ImageDb holders, and the location is set only when the entry has one.
     */
    private void addFavoriteItem() {
        try{
            Favorites item= new Favorites();
            item.setDirectoryitemId(mDetail.getId());
            item.setNameEng(mDetail.getNameEng());
            item.setNameMyan(mDetail.getNameMyan());
            item.setJobEng(mDetail.getJobEng());
            item.setJobMyan(mDetail.getJobMyan());
            item.setAddressEng(mDetail.getAddressEng());
            item.setAddressMyan(mDetail.getAddressMyan());
            item.setDescriptionEng(mDetail.getDescriptionEng());
            item.setDescriptionMyan(mDetail.getDescriptionMyan());
            item.setPhone(mDetail.getPhone());

            TagsDb tagsDb=new TagsDb();
            tagsDb.setTags(mDetail.getTags());
            item.setTags(tagsDb);
            Loc loc=new Loc();
            if(mDetail.getLoc()!=null){
                loc.setCoordinates(mDetail.getLoc().getCoordinates());
                loc.setType(mDetail.getLoc().getType());
                item.setLoc(loc);
            }
            item.setTime(mDetail.getTime());
            item.setEmail(mDetail.getEmail());
            item.setFacebook(mDetail.getFacebook());
            item.setWebsite(mDetail.getWebsite());
            item.setReview(mDetail.getReview());
            ImageDb imageDb=new ImageDb();
            imageDb.setImage(mDetail.getImage());
            item.setImage(imageDb);
            item.setMaincategory(mDetail.getMaincategory());
            item.setSubcategory1(mDetail.getSubcategory1());
            item.setSubcategory2(mDetail.getSubcategory2());
            item.setSubcategory3(mDetail.getSubcategory3());
            item.setSubcategory4(mDetail.getSubcategory4());
            item.setUpdatedAt(mDetail.getUpdatedAt());

            // Inserts a new row on each call; nothing here checks for an existing one, so that
            // depends on isFavorite in the click listener.
            mFavoriteDao.create(item);
        }catch (SQLException e){
            e.printStackTrace();
        }
    }

    /**
     * Counts the rows whose directoryitemId equals id. Any count above zero means the entry is a
     * favorite, and a query failure is reported as not a favorite.
     */
    private boolean hasFavoriteData(String id) {
        QueryBuilder<Favorites, Integer> result = mFavoriteDao.queryBuilder();
        long count = 0;
        try {
            count = result.where().eq("directoryitemId", id).countOf();
            Log.e("Data Exist"," Roww");

            if (count > 0) {
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Fills every detail section from mDetail and hides each section whose value is empty. The
     * App's language status decides between Myan and Eng text for the description, address and
     * job.
     */
    private void showDataById(){

        mmName=mDetail.getNameMyan();
        engName=mDetail.getNameEng();
        address=mDetail.getAddressMyan();
        phone=mDetail.getPhone();
        job=mDetail.getJobMyan();
        time=mDetail.getTime();
        facebook=mDetail.getFacebook();
        String email=mDetail.getEmail();
        final String website=mDetail.getWebsite();

        // A non-empty number without a leading zero gets one, so "9123" becomes "09123". With
        // several comma-separated numbers, only the start of the whole string is checked, so
        // "9123,9456" becomes "09123,9456".
        if (!phone.startsWith("0") && phone.trim().length() > 0) {
            phone = "0" + phone;
        }

        // Status 1 selects the Myan fields and passes each text through mmTextUtils after setting
        // it; any other status uses the Eng fields with plain setText.
        if (global.getLanguageStatus() == 1) {
            txtDescription.setText(Utility.replaceLabel(mDetail.getDescriptionMyan()));
            mmTextUtils.prepareSingleView(Utility.replaceLabel(mDetail.getDescriptionMyan()),txtDescription);

            // Fixed section heading used when the language status is 1, passed through mmTextUtils
            // like the other texts in this branch.
            txtDescriptionTitle.setText("အကြောင်းအရာ");
            mmTextUtils.prepareSingleView("အကြောင်းအရာ",txtDescriptionTitle);

            if (address != null && address.length() > 0) {
                // Each double comma becomes a blank line, so "Shop 1,,Main Road" is shown as two
                // lines with an empty line between them; a leading space is added before display.
                if (address.contains(",,")) {
                    address = address.replaceAll(",,", "\n\n");

                }
                txtAddress.setText(" " + address);
                mmTextUtils.prepareUnicodeView(address,txtAddress);
            }

            if (job.length() > 0) {

                txtJob.setText(" " + mDetail.getJobMyan());

                mmTextUtils.prepareUnicodeView(mDetail.getJobMyan(),txtJob);
            } else {
                jobLayout.setVisibility(View.GONE);
            }


        } else {
            txtDescription.setText(mDetail.getDescriptionEng());
            txtDescriptionTitle.setText("Description");
            // The English branch replaces the Myan address read earlier with the Eng one, then
            // applies the same double-comma rule.
            address = mDetail.getAddressEng();
            if (address != null && address.length() > 0) {
                if (mDetail.getAddressEng().contains(",,")) {
                    address = mDetail.getAddressEng().replaceAll(",,", "\n\n");

                } else {
                    address = mDetail.getAddressEng();

                }
                txtAddress.setText(" " + address);
            }

            if (job.length() > 0) {

                txtJob.setText(" " + mDetail.getJobEng());

            } else {
                jobLayout.setVisibility(View.GONE);
            }




        }

        // The email, website, review and Facebook sections are shown in both languages and hidden
        // when their value is empty; the review section is also hidden when the review is null.
        if (email.length() > 0) {
            txtEmail.setText(email);
        } else {
            emailLayout.setVisibility(View.GONE);
        }

        // website is final so that the click listener can capture it; tapping the text opens it
        // through goToWebPage.
        if (website.length() > 0) {
            txtWebsite.setText(website);
            txtWebsite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToWebPage(website);
                }
            });
        } else {
            websiteLayout.setVisibility(View.GONE);
        }


        if(mDetail.getReview()!=null) {
            if (mDetail.getReview().length() == 0) {
                reviewLayout.setVisibility(View.GONE);
            }
        }else{
            reviewLayout.setVisibility(View.GONE);
        }


        if (facebook.length() > 0) {
            txtFacebook.setText(facebook);
            txtFacebook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToWebPage(facebook);
                }
            });
        } else {
            facebookLayout.setVisibility(View.GONE);
        }
        // The header backdrop loads the first image when there is at least one; otherwise the view
        // stays visible with whatever the layout gives it.
        titleBg.setVisibility(View.VISIBLE);
        if(mDetail.getImage().size()>0) {
            Picasso.with(this).load(mDetail.getImage().get(0)).into(titleBg);
        }



        // Each image becomes a 400 by 300 pixel thumbnail, stretched with FIT_XY, loaded by
        // Picasso and appended to slideLayout. Tapping any thumbnail puts the whole image list in
        // Temp.mImageList and opens ImageViewPagerActivity.
        if(mDetail.getImage().size()>0) {
            for (int i = 0; i < mDetail.getImage().size(); i++) {

                ImageView imageView = new ImageView(this);
                LinearLayout.LayoutParams l1 = new LinearLayout.LayoutParams(400, 300);
                l1.setMargins(3, 3, 3, 3);
                imageView.setLayoutParams(l1);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.requestLayout();
                Picasso.with(this).load(mDetail.getImage().get(i)).into(imageView);

                final String imageUrl = mDetail.getImage().get(i);
                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        final Intent intent = new Intent(ApiContainerDetailActivity.this, ImageViewPagerActivity.class);

                        Temp.mImageList=mDetail.getImage();
                        startActivity(intent);
                    }
                });

                slideLayout.addView(imageView);
            }
        }else{
            imageLayout.setVisibility(View.GONE);
        }

        // The name moves between the large header and the toolbar title. COLLAPSED shows it in
        // txtTitle and clears txtHeader; EXPANDED does the reverse and also clears the collapsing
        // toolbar's own title, so only the custom text is visible.
        appBarLayout.setOnStateChangeListener(new ControllableAppBarLayout.OnStateChangeListener() {
            @Override
            public void onStateChange(ControllableAppBarLayout.State toolbarChange) {
                switch (toolbarChange) {
                    case COLLAPSED:
                        txtHeader.setText("");
                        if (global.getLanguageStatus() == 1) {

                            txtTitle.setText(" " + mmName);

                            mmTextUtils.prepareUnicodeView(mmName,txtTitle);
                        } else {
                            txtTitle.setText(engName);

                        }

                        break;
                    case EXPANDED:
                        txtTitle.setText("");
                        if (global.getLanguageStatus() == 1) {
                            txtHeader.setText(" " + mmName);
                            mmTextUtils.prepareUnicodeView(mmName,txtHeader);
                        } else {
                            txtHeader.setText(engName);

                        }
                        collapsingToolbar.setTitle("");
                        break;

                }
            }
        });

        // Numbers are split on commas into one phone_item row each, trimmed and with dashes
        // removed; for example, "09-456, 09-789" gives rows "09456" and "09789".
        if (phone.trim().length() > 0) {

            if (phone.contains(",")) {
                String[] phoneArray = phone.split(",");
                for (int i = 0; i < phoneArray.length; i++) {

                    // Each row dials on tap, opens messaging from its message icon and copies the
                    // number on long press. All three read the number back from the row's text
                    // view when they fire.
                    LayoutInflater vi = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    LinearLayout.LayoutParams l2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    l2.setMargins(1, 1, 1, 1);
                    View v1 = vi.inflate(R.layout.phone_item, null);
                    final TextView txtPhone = (TextView) v1.findViewById(R.id.txtPhone);
                    txtPhone.setText(phoneArray[i].trim().replaceAll("-",""));
                    mmTextUtils.prepareSingleView(phoneArray[i].trim().replaceAll("-",""),txtPhone);

                    ImageView phone = (ImageView) v1.findViewById(R.id.phone);
                    ImageView message = (ImageView) v1.findViewById(R.id.message);

                    v1.setLayoutParams(l2);

                    message.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            callMessage(txtPhone.getText().toString().trim());

                        }
                    });

                    v1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            callPhone(txtPhone.getText().toString().trim());
                        }
                    });

                    v1.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            copyPhone(txtPhone.getText().toString().trim());
                            return true;
                        }
                    });

                    layoutContainer.addView(v1);


                }
            } else {
                // Single-number case: the same row as in the loop, built once from the whole
                // string.
                LayoutInflater vi = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View v1 = vi.inflate(R.layout.phone_item, null);

                final ImageView phoneIcon = (ImageView) v1.findViewById(R.id.phone);
                final ImageView message = (ImageView) v1.findViewById(R.id.message);

                final TextView txtPhone = (TextView) v1.findViewById(R.id.txtPhone);
                txtPhone.setText(phone.trim().replaceAll("-",""));
                mmTextUtils.prepareSingleView(phone.trim().replaceAll("-",""),txtPhone);

                LinearLayout.LayoutParams l2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                l2.setMargins(1, 1, 1, 1);
                v1.setLayoutParams(l2);

                message.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callMessage(txtPhone.getText().toString().trim());
                    }
                });

                v1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callPhone(txtPhone.getText().toString().trim());
                    }
                });

                v1.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        copyPhone(txtPhone.getText().toString().trim());
                        return true;
                    }
                });
                layoutContainer.addView(v1);
            }

        }




        // Hours follow the same pattern as phones, split on commas into time_item views, with each
        // part trimmed and its dashes removed. An empty string hides the container.
        if (time.trim().length() > 0) {

            if (time.contains(",")) {
                String[] timeArray = time.split(",");
                for (int i = 0; i < timeArray.length; i++) {

                    LayoutInflater vi = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    LinearLayout.LayoutParams l2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    l2.setMargins(1, 1, 1, 1);
                    View v1 = vi.inflate(R.layout.time_item, null);
                    final TextView txtTime = (TextView) v1.findViewById(R.id.txtTime);
                    txtTime.setText(timeArray[i].trim().replaceAll("-",""));
                    mmTextUtils.prepareSingleView(timeArray[i].trim().replaceAll("-",""),txtTime);
                    v1.setLayoutParams(l2);
                    timeLayoutContainer.addView(v1);
                }
            } else {
                LayoutInflater vi = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View v1 = vi.inflate(R.layout.time_item, null);

                final TextView txtTime = (TextView) v1.findViewById(R.id.txtTime);
                txtTime.setText(time.trim().replaceAll("-",""));
                mmTextUtils.prepareSingleView(time.trim().replaceAll("-",""),txtTime);

                LinearLayout.LayoutParams l2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                l2.setMargins(1, 1, 1, 1);
                v1.setLayoutParams(l2);
                timeLayoutContainer.addView(v1);
            }

        }else{
            timeLayoutContainer.setVisibility(View.GONE);
        }


        // Each tag becomes a hashtag_item text view prefixed with "#" and added to the flow layout
        // with 5 pixel margins; tapping it only shows a Snackbar naming the tag.
        if(tagList.size()>0) {
            for (int i = 0; i < tagList.size(); i++) {

                FlowLayout.LayoutParams flowLayoutParams = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);

                flowLayoutParams.setMargins(5, 5, 5, 5);

                TextView textView = (TextView) getLayoutInflater().inflate(R.layout.hashtag_item, null);

                final String tagString=tagList.get(i);
                textView.setText("#" + tagString);

                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Snackbar.make(v,"#" + tagString+" Clicked",Snackbar.LENGTH_LONG)
                                .show();
                    }
                });

                textView.setLayoutParams(flowLayoutParams);

                tagLayoutContainer.addView(textView);
            }
        }else{
            tagLayout.setVisibility(View.GONE);

        }



    }


    /**
     * Before Honeycomb only the older android.text ClipboardManager exists, so the SDK check picks
     * which API to use. Both paths put the number on the clipboard and then show a toast.
     */
    private void copyPhone(String phone) {
        int sdk = android.os.Build.VERSION.SDK_INT;
        if (sdk < android.os.Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) this
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(phone);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) this
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData
                    .newPlainText("text label", phone);
            clipboard.setPrimaryClip(clip);
        }
        Toast.makeText(getApplicationContext(), "Copy Phone Number",
                Toast.LENGTH_LONG).show();
    }

    /**
     * If no app can handle the sms: URI, the ActivityNotFoundException is caught and a short toast
     * is shown instead.
     */
    private void callMessage(String phone) {

        // Opens a messaging app addressed to the number via an sms: URI. The sms_body extra
        // leaves the message text empty.
        Intent messageIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("sms:" + phone));
        messageIntent.putExtra("sms_body", "");
        try {
            startActivity(messageIntent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(ApiContainerDetailActivity.this, "Message failed, please try again later.", Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * ACTION_DIAL opens the dialer with the number filled in, without placing the call. If no app
     * handles it, a short toast is shown instead.
     */
    private void callPhone(final String phone) {

        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phone));

        try {

            startActivity(intent);
        } catch (ActivityNotFoundException activityException) {
            Toast.makeText(ApiContainerDetailActivity.this, "Call faild, please try again later.", Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * The url is handed to whichever app handles ACTION_VIEW for it; one stored without a scheme
     * gets "http://", so that a browser takes it.
     */
    public void goToWebPage(String url) {
        if (Uri.parse(url).getScheme() == null) {
            url = "http://" + url;
        }
        Intent startBrowser = new Intent(android.content.Intent.ACTION_VIEW,Uri.parse(url));
        startActivity(startBrowser);
    }

}

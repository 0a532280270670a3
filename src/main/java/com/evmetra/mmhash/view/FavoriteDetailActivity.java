/*
 * Shows the detail screen for a directory item that the caller hands over through the static field
 * Temp.mFavorite, and lets the user add it to or remove it from the local favorites table.
 * onCreate binds the layout views, opens an ORMLite DAO for Favorites and checks whether a row
 * with the item's directoryitemId exists to pick the floating button's icon. It then requests the
 * map asynchronously and calls showDataById to fill in text, images, phone rows, time rows and
 * tags. onMapReady runs later, once the map is available, and either places a marker at the item's
 * location or hides the map section. Phone rows send taps to the dialer, the message button to a
 * messaging app and long presses to the clipboard.
 */
package com.evmetra.mmhash.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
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
import com.evmetra.mmhash.view.util.MMTextUtils;
import com.evmetra.mmhash.view.util.Utility;
import com.evmetra.mmhash.view.widget.WorkaroundMapFragment;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class FavoriteDetailActivity extends AppCompatActivity implements OnMapReadyCallback {
    ImageView mapButton;
    WorkaroundMapFragment mapFragment;
    ImageView titleBg;
    ImageView editButton;
    LinearLayout layoutContainer,emailLayout,websiteLayout,reviewLayout,slideLayout,descriptionLayout,imageLayout,jobLayout,timeLayoutContainer,tagLayout,mapLayout;
    FlowLayout tagLayoutContainer;
    /**
     * Hashtags copied from the item in onCreate; showDataById reads this list, so it must be
     * filled before that call.
     */
    List<String> tagList = new ArrayList<>();
    private Dao<Favorites,Integer> mFavoriteDao;
    TextView txtAddress,txtDescription,txtDescriptionTitle,txtHeader,txtTitle,txtJob,txtEmail,txtWebsite,mapTitleLabel,imageLabel;
    /**
     * Whether the item already has a row in the favorites table. It is set from the database once
     * in onCreate and then flipped by each tap on the floating button, which keeps the button icon
     * in step with it.
     */
    boolean isFavorite;
    ControllableAppBarLayout appBarLayout;
    MMTextUtils mmTextUtils;
    App global;
    /**
     * Value of the launching intent's "Type" extra. showDataById calls equals on it, so the intent
     * must carry this extra.
     */
    String detailType="";
    /**
     * The item being shown, taken from Temp.mFavorite. Every method here reads it without a null
     * check, so the caller must set that field before starting this activity.
     */
    Favorites mDetail;
    FloatingActionButton mFolatingButton;
    NestedScrollView nestedScrollView;
    CollapsingToolbarLayout collapsingToolbar;
    private GoogleMap mMap;
    /**
     * Values copied from mDetail by showDataById; the app bar listener reads name later, whenever
     * the toolbar collapses or expands.
     */
    String phone,address,name,job,time;
    /**
     * Binds all views, sets up the favorite, edit and map buttons, and then fills the screen from
     * mDetail. The DAO must exist before hasFavoriteData runs, and tagList must be filled before
     * showDataById reads it.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_detail);
        layoutContainer=(LinearLayout)findViewById(R.id.phoneLayout);
        timeLayoutContainer=(LinearLayout)findViewById(R.id.timeLayout);
        tagLayoutContainer=(FlowLayout)findViewById(R.id.tagLayout);
        txtAddress=(TextView)findViewById(R.id.txtAddress);
        txtDescription=(TextView)findViewById(R.id.txtDescription);
        txtDescriptionTitle=(TextView)findViewById(R.id.descriptionTitle);
        nestedScrollView=(NestedScrollView)findViewById(R.id.nestedscrollview);
        txtHeader=(TextView)findViewById(R.id.title);
        editButton=(ImageView)findViewById(R.id.editButton);
        mapButton=(ImageView)findViewById(R.id.mapButton);
        titleBg=(ImageView)findViewById(R.id.backdrop) ;
        slideLayout=(LinearLayout) findViewById(R.id.slideLayout) ;
        imageLayout=(LinearLayout)findViewById(R.id.imageLayout) ;
        jobLayout=(LinearLayout)findViewById(R.id.jobLayout) ;
        tagLayout=(LinearLayout)findViewById(R.id.tagsLayout) ;
        descriptionLayout=(LinearLayout) findViewById(R.id.descriptionLayout) ;
        emailLayout=(LinearLayout) findViewById(R.id.emailLayout) ;
        websiteLayout=(LinearLayout) findViewById(R.id.websiteLayout) ;
        mapLayout=(LinearLayout) findViewById(R.id.mapLayout) ;
        reviewLayout=(LinearLayout)findViewById(R.id.reviewLayout) ;

        appBarLayout=(ControllableAppBarLayout)findViewById(R.id.appbar);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        txtTitle=(TextView)findViewById(R.id.txt_title);
        txtJob=(TextView)findViewById(R.id.txtJob) ;
        txtEmail=(TextView)findViewById(R.id.txtEmail);
        txtWebsite=(TextView)findViewById(R.id.txtWebsite);
        mapTitleLabel=(TextView)findViewById(R.id.mapLabel);
        imageLabel=(TextView)findViewById(R.id.imageLabel);
        setSupportActionBar(toolbar);
        // The empty title keeps the action bar from drawing a label of its own; the item name is
        // shown through txtTitle and txtHeader instead.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Up navigation just closes this screen rather than starting a parent activity.
                finish();
            }
        });
        mDetail= Temp.mFavorite;
        FragmentManager fm = getSupportFragmentManager();
        // Reuses the map fragment that the framework kept after a configuration change. A new one
        // is created only when none is attached, so a second fragment is never stacked in the same
        // container.
        mapFragment = (WorkaroundMapFragment) fm.findFragmentById(R.id.map);
        if (mapFragment == null) {
            mapFragment = WorkaroundMapFragment.newInstance();
            fm.beginTransaction().replace(R.id.map, mapFragment).commit();
        }
        global = (App) getApplication();
        // The DAO is built on the application's shared database helper. If creating it throws, the
        // error is only printed and mFavoriteDao stays null.
        ConnectionSource connectionSource = ((App) this.getApplication()).getDatabaseOpenHelper().getConnectionSource();
        try {
            mFavoriteDao= DaoManager.createDao(connectionSource, Favorites.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // The callback fires asynchronously, so onMapReady may run after showDataById has already
        // filled the screen.
        mapFragment.getMapAsync(FavoriteDetailActivity.this);
        collapsingToolbar=(CollapsingToolbarLayout)findViewById(R.id.collapsing_toolbar);


        mmTextUtils=new MMTextUtils(getApplicationContext());
        // The initial favorite state comes from counting rows that match this item's
        // directoryitemId.
        isFavorite=hasFavoriteData(mDetail.getDirectoryitemId());
        mFolatingButton = (FloatingActionButton) findViewById(R.id.fabButton);
        if(isFavorite){
            mFolatingButton.setImageDrawable( getResources().getDrawable(R.drawable.favorite));
        }
        else {
            mFolatingButton.setImageDrawable( getResources().getDrawable(R.drawable.defaultfav));
        }

        mFolatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The in-memory flag and the icon are flipped right after the database call. The
                // add and remove helpers swallow SQLException, so a failed write does not stop the
                // flip.
                if(isFavorite){
                    removeFavoriteItem(mDetail.getDirectoryitemId());
                    mFolatingButton.setImageDrawable( getResources().getDrawable(R.drawable.defaultfav));
                    isFavorite=false;
                }
                else {
                    addFavoriteItem();
                    isFavorite=true;
                    mFolatingButton.setImageDrawable( getResources().getDrawable(R.drawable.favorite));
                }
            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit screen gets the item through the static Temp.items field rather than
                // the intent, and the "Offline" type is passed as an extra.
                Temp.items = mDetail;
                Intent intentEdit = new Intent(getApplicationContext(), EditDirectoryItemActivity.class);
                intentEdit.putExtra("Type", "Offline");
                startActivity(intentEdit);
            }
        });
        mapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mDetail.getLoc()!=null) {
                    // Index 0 of the coordinates list is read as longitude and index 1 as
                    // latitude, both here and in onMapReady.
                    String lng = String.valueOf(mDetail.getLoc().getCoordinates().get(0));

                    if (lng.startsWith("-")) {
                        lng = lng.replace("-", "");
                    }
                    Double longitude = Double.parseDouble(lng);
                    Intent i=new Intent(FavoriteDetailActivity.this,MapDetailActivity.class);
                    i.putExtra("Longitude",longitude);
                    i.putExtra("Latitude",mDetail.getLoc().getCoordinates().get(1));
                    i.putExtra("Name",mDetail.getNameMyan());
                    startActivity(i);
                }


            }
        });
        detailType=getIntent().getStringExtra("Type");
        // Tags are copied only when both the tags wrapper and its inner list are non-null;
        // otherwise tagList stays empty and showDataById hides the tag section.
        if(mDetail.getTags()!=null&&mDetail.getTags().getTags()!=null){
            tagList.addAll(mDetail.getTags().getTags());
        }
        showDataById();


    }
    /**
     * Called by the map fragment once the map has loaded. It configures the map and then either
     * marks the item's location or hides the map UI.
     */
    @Override
    public void onMapReady(com.google.android.gms.maps.GoogleMap googleMap ) {
        mMap =   googleMap;

        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL );
        mMap.getUiSettings().setZoomControlsEnabled(false);
        ((WorkaroundMapFragment) getSupportFragmentManager().findFragmentById(R.id.map))
                .setListener(new WorkaroundMapFragment.OnTouchListener() {
                    @Override
                    public void onTouch() {
                        // Stops the surrounding NestedScrollView from taking touch events while
                        // the user drags the map, so gestures pan the map instead of scrolling the
                        // page.
                        nestedScrollView.requestDisallowInterceptTouchEvent(true);
                    }
                });
        // With a location, the map button is shown and a marker is placed; without one, both the
        // map section and the button are hidden.
        if (mDetail.getLoc() != null) {
            mapButton.setVisibility(View.VISIBLE);
            if (String.valueOf(mDetail.getLoc().getCoordinates().get(0)).length() > 0) {
                Log.e("Longitude", "" +String.valueOf(mDetail.getLoc().getCoordinates().get(0)));
                Log.e("Latitude", "" +String.valueOf(mDetail.getLoc().getCoordinates().get(1)));
                String longitude = String.valueOf(mDetail.getLoc().getCoordinates().get(0));

                if (longitude.startsWith("-")) {
                    longitude = longitude.replace("-", "");
                }
                Double lng = Double.parseDouble(longitude);


                // Add a marker at the item's location and move the camera
                LatLng myPosition = new LatLng(mDetail.getLoc().getCoordinates().get(1), lng);
                mMap.addMarker(new MarkerOptions().position(myPosition).title( mDetail.getNameMyan()));
                // Zoom level 12 frames the marker together with its surrounding area;
                // animateCamera moves there smoothly rather than jumping.
                CameraPosition cameraPosition = new CameraPosition.Builder().zoom(12f).target(myPosition).build();
                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            } else {
                mapLayout.setVisibility(View.GONE);
            }
        } else {
            mapLayout.setVisibility(View.GONE);
            mapButton.setVisibility(View.GONE);
        }
    }
    /**
     * Deletes every favorites row whose directoryitemId column equals id, so duplicate rows for
     * the same item are removed together. An SQLException is printed and otherwise ignored.
     */
    private  void removeFavoriteItem(String id){

        DeleteBuilder<Favorites, Integer> deleteBuilder;
        try {
            deleteBuilder = mFavoriteDao.deleteBuilder();
            deleteBuilder.where().eq("directoryitemId", id);
            deleteBuilder.delete();

        } catch (SQLException e) {
            e.printStackTrace();
        }


    }
    /**
     * Builds a new Favorites row by copying each field of mDetail and inserts it through the DAO.
     * The tags and images are wrapped in new TagsDb and ImageDb holders, so getTags() and
     * getImage() must be non-null here.
     */
    private  void addFavoriteItem(){
        try {
            Favorites favorites = new Favorites();
            favorites.setDirectoryitemId(mDetail.getDirectoryitemId());
            favorites.setNameEng(mDetail.getNameEng());
            favorites.setNameMyan(mDetail.getNameMyan());
            favorites.setJobEng(mDetail.getJobEng());
            favorites.setJobMyan(mDetail.getJobMyan());
            favorites.setAddressEng(mDetail.getAddressEng());
            favorites.setAddressMyan(mDetail.getAddressMyan());
            favorites.setDescriptionEng(mDetail.getDescriptionEng());
            favorites.setDescriptionMyan(mDetail.getDescriptionMyan());
            favorites.setPhone(mDetail.getPhone());
            TagsDb tagsDb=new TagsDb();
            tagsDb.setTags(mDetail.getTags().getTags());
            favorites.setTags(tagsDb);
            Loc loc = new Loc();
            // The location is attached only when the item has one; otherwise the new row is saved
            // with no loc value.
            if (mDetail.getLoc() != null) {
                loc.setCoordinates(mDetail.getLoc().getCoordinates());
                loc.setType(mDetail.getLoc().getType());
                favorites.setLoc(loc);
            }
            favorites.setTime(mDetail.getTime());
            favorites.setEmail(mDetail.getEmail());
            favorites.setFacebook(mDetail.getFacebook());
            favorites.setWebsite(mDetail.getWebsite());
            favorites.setReview(mDetail.getReview());
            ImageDb imageDb=new ImageDb();
            imageDb.setImage(mDetail.getImage().getImage());
            favorites.setImage(imageDb);
            favorites.setMaincategory(mDetail.getMaincategory());
            favorites.setSubcategory1(mDetail.getSubcategory1());
            favorites.setSubcategory2(mDetail.getSubcategory2());
            favorites.setSubcategory3(mDetail.getSubcategory3());
            favorites.setSubcategory4(mDetail.getSubcategory4());
            favorites.setUpdatedAt(mDetail.getUpdatedAt());
            // create inserts a new row each time it is called; it does not first check for an
            // existing row with the same directoryitemId.
            mFavoriteDao.create(favorites);
            Log.e("Favorite",String.valueOf(favorites.getAddressEng()));

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns true when at least one favorites row has the given directoryitemId. It returns false
     * when none match or when the query throws SQLException.
     */
    private boolean hasFavoriteData(String id){
        QueryBuilder<Favorites,Integer> queryBuilder=mFavoriteDao.queryBuilder();
        try {
            // countOf asks the database for a count instead of loading the rows, which is enough
            // for an existence check.
            long count=queryBuilder.where().eq("directoryitemId",id).countOf();
            Log.e("Data Exist"," Roww");
            if(count>0)
                return true;

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return false;
    }
    /**
     * Fills every section of the screen from mDetail and hides each section whose data is empty.
     * Phone, time, email, website and the English job field must be non-null, since their length
     * or methods are used without checks.
     */
    private void  showDataById(){
        name=mDetail.getNameMyan();
        address=mDetail.getAddressMyan();
        phone=mDetail.getPhone();
        job=mDetail.getJobEng();
        time=mDetail.getTime();
        String email=mDetail.getEmail(),website=mDetail.getWebsite();
        // Adds a leading zero to a non-empty number, for example 9123456 becomes 09123456. The
        // check looks at the whole string, including comma-separated lists.
        if(!phone.startsWith("0")&&phone.trim().length()>0)
            phone="0"+phone;
        // The four transport types give the description title its own icon and share one label
        // text; any other type falls back to the plain label further down.
        if(detailType.equals("Bus")){
            Drawable img = getBaseContext().getResources().getDrawable( R.drawable.bus);
            txtDescriptionTitle.setCompoundDrawablesWithIntrinsicBounds(img,null,null,null);
            txtDescriptionTitle.setText( "\u101c\u1019\u103a\u1038\u1000\u103c\u1031\u102c\u1004\u103a\u1038\u1019\u103b\u102c\u1038 ");
        }
        else if(detailType.equals("Truck")){
            Drawable img = getBaseContext().getResources().getDrawable( R.drawable.truck);
            txtDescriptionTitle.setCompoundDrawablesWithIntrinsicBounds(img,null,null,null);
            txtDescriptionTitle.setText( "\u101c\u1019\u103a\u1038\u1000\u103c\u1031\u102c\u1004\u103a\u1038\u1019\u103b\u102c\u1038 ");
        }
        else if(detailType.equals("Plane")){
            Drawable img = getBaseContext().getResources().getDrawable( R.drawable.plane);
            txtDescriptionTitle.setCompoundDrawablesWithIntrinsicBounds(img,null,null,null);
            txtDescriptionTitle.setText( "\u101c\u1019\u103a\u1038\u1000\u103c\u1031\u102c\u1004\u103a\u1038\u1019\u103b\u102c\u1038 ");
        }
        else if(detailType.equals("Train")){
            Drawable img = getBaseContext().getResources().getDrawable( R.drawable.train);
            txtDescriptionTitle.setCompoundDrawablesWithIntrinsicBounds(img,null,null,null);
            txtDescriptionTitle.setText( "\u101c\u1019\u103a\u1038\u1000\u103c\u1031\u102c\u1004\u103a\u1038\u1019\u103b\u102c\u1038 ");
        }
        else{
            txtDescriptionTitle.setText("\u1021\u1000\u103c\u1031\u102c\u1004\u103a\u1038\u1021\u101b\u102c");

            // Unlike the branches above, this branch also passes the label through MMTextUtils so
            // it renders in the Myanmar text mode.
            mmTextUtils.prepareSingleView("\u1021\u1000\u103c\u1031\u102c\u1004\u103a\u1038\u1021\u101b\u102c",txtDescriptionTitle);
        }

        // Language status 1 selects the Myanmar fields, each rendered through prepareUnicodeView;
        // any other value selects the English fields and an English title.
        if(global.getLanguageStatus()==1)
        {
            txtDescription.setText(mDetail.getDescriptionMyan());
            mmTextUtils.prepareUnicodeView(mDetail.getDescriptionMyan(),txtDescription);
            if(address!=null&&address.length()>0){
                txtAddress.setText(" "+address);
                mmTextUtils.prepareUnicodeView(address,txtAddress);
            }
            if(job.length()>0){
                txtJob.setText(" "+mDetail.getJobMyan());
                mmTextUtils.prepareUnicodeView(mDetail.getJobMyan(),txtJob);

            }
            else{
                jobLayout.setVisibility(View.GONE);
            }
        }
        else {
            txtDescription.setText(mDetail.getDescriptionEng());
            txtDescriptionTitle.setText("Description");
            // Overwrites the Myanmar address read at the start of the method with the English one,
            // so the empty check below tests the text that will actually be shown.
            address=mDetail.getAddressEng();
            if(address!=null&&address.length()>0){
                txtAddress.setText(" "+mDetail.getAddressEng());

            }
            if(job.length()>0){
                txtJob.setText(" "+mDetail.getJobEng());
            }
            else{
                jobLayout.setVisibility(View.GONE);
            }

        }

        // Email and website rows are hidden when their strings are empty.
        if(email.length()>0){
            txtEmail.setText(email);
        }
        else{
            emailLayout.setVisibility(View.GONE);
        }
        if(website.length()>0){
            txtWebsite.setText(website);
        }
        else{
            websiteLayout.setVisibility(View.GONE);
        }
        // The review section is hidden when the review is null or empty; otherwise it is left
        // visible with the layout's own content.
        if(mDetail.getReview()==null){

            reviewLayout.setVisibility(View.GONE);
        }
        else {
            if(mDetail.getReview().length()==0)
                reviewLayout.setVisibility(View.GONE);
        }
        titleBg.setVisibility(View.VISIBLE);
        if(mDetail.getImage().getImage().size()>0){
            // The first image becomes the collapsing header backdrop. "localhost" in the stored
            // URL is swapped for Utility.IPAddress so the device can reach the image server.
            Picasso.with(this).load(mDetail.getImage().getImage().get(0).replace("localhost",Utility.IPAddress)).into(titleBg);
        }
        if(mDetail.getImage().getImage().size()>0) {
            // Adds one 300x300 pixel thumbnail per image to the horizontal strip, each loaded by
            // Picasso with the same host replacement as the backdrop.
            for (int i = 0; i < mDetail.getImage().getImage().size(); i++) {
                ImageView mImageView = new ImageView(this);
                LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(300, 300);
                lParam.setMargins(3, 3, 3, 3);
                mImageView.setLayoutParams(lParam);
                mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                mImageView.requestLayout();
                Picasso.with(this)
                        .load(mDetail.getImage().getImage().get(i).replace("localhost", Utility.IPAddress))
                        .into(mImageView);
                // The click handler passes the stored image string without the host replacement,
                // and the image screen receives it that way.
                final String imageName = mDetail.getImage().getImage().get(i);
                mImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(FavoriteDetailActivity.this, ControlItemImageActivity.class);
                        i.putExtra("ImageName", imageName);
                        startActivity(i);
                    }
                });
                slideLayout.addView(mImageView);
            }
        }
        else{
            imageLayout.setVisibility(View.GONE);
        }
        // The listener moves the item name between the expanded header and the collapsed toolbar
        // title, so only one of the two shows it at a time.
        appBarLayout.setOnStateChangeListener(new ControllableAppBarLayout.OnStateChangeListener() {
            @Override
            public void onStateChange(ControllableAppBarLayout.State toolbarChange) {
                switch (toolbarChange) {
                    case COLLAPSED:
                        txtHeader.setText("");
                        txtTitle.setText(" "+name);
                        mmTextUtils.prepareUnicodeView(name,txtTitle);
                        break;
                    case EXPANDED:
                        txtTitle.setText("");
                        txtHeader.setText(" "+name);
                        mmTextUtils.prepareUnicodeView(name,txtHeader);
                        // Clearing the CollapsingToolbarLayout's own title stops its built-in
                        // label from being drawn over txtHeader.
                        collapsingToolbar.setTitle("");

                        break;

                    default:

                        break;
                }
            }
        });
        // A comma-separated phone string produces one row per number, for example "0912,09-45"
        // gives rows for 0912 and 0945. Hyphens are removed and each part is trimmed.
        if(phone.trim().length()>0) {
            if(phone.contains(",")){
                String[] strings=phone.split(",");
                for(int i=0;i<strings.length;i++){
                    LayoutInflater li = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    LinearLayout.LayoutParams lParam=new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT
                    );
                    lParam.setMargins(1,1,1,1);
                    View vi = li.inflate(R.layout.phone_item, null);
                    final TextView txtPhone=(TextView)vi.findViewById(R.id.txtPhone);
                    txtPhone.setText(strings[i].trim().replaceAll("-",""));
                    mmTextUtils.prepareSingleView(strings[i].trim().replaceAll("-",""),txtPhone);
                    final ImageView btnPhone=(ImageView)vi.findViewById(R.id.phone);
                    final ImageView btnMessage=(ImageView)vi.findViewById(R.id.message);
                    vi.setLayoutParams(lParam);
                    // The message, tap and long-press handlers read the number back from the row's
                    // TextView, so each row acts on its own number.
                    btnMessage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callMessage(txtPhone.getText().toString().trim());
                        }
                    });
                    vi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callPhone(txtPhone.getText().toString().trim());
                        }
                    });
                    vi.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            copyPhone(txtPhone.getText().toString().trim());
                            // Returning true consumes the long press, so on release the click
                            // listener does not also run after the number is copied.
                            return true;
                        }
                    });
                    layoutContainer.addView(vi);

                }
            }
            else {
                // A single number gets the same row layout and the same three handlers as the
                // comma-separated case.
                LayoutInflater li = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View vi = li.inflate(R.layout.phone_item, null);

                ImageView btnPhone=(ImageView)vi.findViewById(R.id.phone);
                ImageView btnMessage=(ImageView)vi.findViewById(R.id.message);
                final TextView txtPhone=(TextView)vi.findViewById(R.id.txtPhone);
                txtPhone.setText(phone.trim().replaceAll("-",""));
                mmTextUtils.prepareSingleView(phone.trim().replaceAll("-",""),txtPhone);
                LinearLayout.LayoutParams lParam=new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT
                );
                lParam.setMargins(1,1,1,1);
                vi.setLayoutParams(lParam);
                btnMessage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callMessage(txtPhone.getText().toString().trim());
                    }
                });
                vi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callPhone(txtPhone.getText().toString().trim());
                    }
                });
                vi.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        copyPhone(txtPhone.getText().toString().trim());
                        return true;
                    }
                });
                layoutContainer.addView(vi);
            }

        }
        // Opening times are split on commas the same way as phones, each part trimmed and stripped
        // of hyphens. An empty time string hides the whole time section.
        if(time.trim().length()>0) {
            if(time.contains(",")){
                String[] strings=time.split(",");
                for(int i=0;i<strings.length;i++){
                    LayoutInflater li = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    LinearLayout.LayoutParams lParam=new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT
                    );
                    lParam.setMargins(1,1,1,1);
                    View vi = li.inflate(R.layout.time_item, null);
                    TextView txtTime=(TextView)vi.findViewById(R.id.txtTime);
                    txtTime.setText(strings[i].trim().replaceAll("-",""));
                    mmTextUtils.prepareSingleView(strings[i].trim().replaceAll("-",""),txtTime);
                    vi.setLayoutParams(lParam);
                    timeLayoutContainer.addView(vi);
                }
            }
            else {
                LayoutInflater li = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View vi = li.inflate(R.layout.time_item, null);

                TextView txtTime=(TextView)vi.findViewById(R.id.txtTime);
                txtTime.setText(time.trim().replaceAll("-",""));
                mmTextUtils.prepareSingleView(time.trim().replaceAll("-",""),txtTime);
                LinearLayout.LayoutParams lParam=new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT
                );
                lParam.setMargins(1,1,1,1);
                vi.setLayoutParams(lParam);
                timeLayoutContainer.addView(vi);

            }

        }
        else{
            timeLayoutContainer.setVisibility(View.GONE);
        }
        // Each tag becomes a "#tag" chip in the FlowLayout, which wraps chips onto new lines as
        // they fill the width.
        if(tagList.size()>0) {
            for(int i=0;i<tagList.size();i++) {
                FlowLayout.LayoutParams params=new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(5,5,5,5);
                TextView  tv = (TextView)getLayoutInflater().inflate(R.layout.hashtag_item, null);
                final String tagString =tagList.get(i);
                tv.setText("#"+tagString);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap only shows a short Snackbar naming the tag.
                        Snackbar.make(v,"#"+tagString+" Clicked",Snackbar.LENGTH_SHORT).show();
                    }

                });
                tv.setLayoutParams(params);
                tagLayoutContainer.addView(tv);

            }
        }
        else{
            tagLayout.setVisibility(View.GONE);
        }
        // Hides the map button early for items without a location, before onMapReady has run.
        if(mDetail.getLoc()==null){
            mapButton.setVisibility(View.GONE);

        }
    }
    /**
     * Copies a number to the clipboard and confirms it with a toast. On API 11 and later it uses
     * android.content.ClipboardManager with a plain-text ClipData; on older releases it falls back
     * to the deprecated android.text.ClipboardManager.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @SuppressWarnings("deprecation")
    private  void copyPhone(String number){
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            android.content.ClipboardManager clipboard= (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData.newPlainText("text label",number);
            clipboard.setPrimaryClip(clip);
        } else {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            clipboard.setText(number);
        }
        Toast.makeText(getApplicationContext(),"Copy Phone Number",Toast.LENGTH_LONG).show();
    }

    private  void callMessage(String number){
        // The "sms:" URI opens a messaging app addressed to the number, with an empty sms_body.
        Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"+number));
        sendIntent.putExtra("sms_body", "");
        try {
            startActivity(sendIntent);
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(this, "Message failed, please try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call, so no
     * call permission is needed. When no dialer app is installed, the ActivityNotFoundException is
     * caught and a toast is shown instead.
     */
    private  void callPhone(String number){
        Intent intent = new Intent (Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:"+number));
        try {
            startActivity(intent);


        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(FavoriteDetailActivity.this, "Call faild, please try again later.", Toast.LENGTH_SHORT).show();
        }
    }
}

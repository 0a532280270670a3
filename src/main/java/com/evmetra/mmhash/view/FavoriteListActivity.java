/*
 * Shows the favorites saved in the local database as a vertical list and gives the Back arrow and
 * the back key one exit path to the main screen. onCreate builds the Favorites DAO and sets the
 * title from the app's language status, then calls getCategoryData, which loads every stored row
 * once and attaches a FavoriteAdapter. The activity passes itself to the adapter as a
 * PermissionListener, so the adapter can call checkPermission to request the phone-call
 * permission.
 */
package com.evmetra.mmhash.view;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.evmetra.mmhash.view.adapter.FavoriteAdapter;
import com.evmetra.mmhash.view.dbconfig.Favorites;
import com.evmetra.mmhash.view.listener.PermissionListener;
import com.evmetra.mmhash.view.listener.RecyclerItemClickListener;
import com.evmetra.mmhash.view.util.MMTextUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class FavoriteListActivity extends AppCompatActivity implements PermissionListener {

    RecyclerView mRecyclerView;
    TextView txtTitle;
    FavoriteAdapter mAdapter;
    App global;
    List<Favorites> itemList=new ArrayList<>();
    private Dao<Favorites, Integer> mFavoriteDao;
    QueryBuilder<Favorites,Integer> mFavoriteQueryBuilder;
    MMTextUtils mmTextUtils;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_category);

        mRecyclerView = findViewById(R.id.category_recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        Toolbar toolbar = findViewById(R.id.toolbar);
        txtTitle=findViewById(R.id.txt_title);
        // The App instance provides both the language status used for the title and adapter and
        // the database helper the DAO is built from.
        global=(App)getApplication();
        mmTextUtils=new MMTextUtils(this);

        ConnectionSource connectionSource=((App)getApplication()).getDatabaseOpenHelper().getConnectionSource();
        try {
            // If DAO creation throws, mFavoriteDao stays null and the query in getCategoryData
            // will fail.
            mFavoriteDao= DaoManager.createDao(connectionSource,Favorites.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (toolbar != null) {
            this.setSupportActionBar(toolbar);
            this.getSupportActionBar().setTitle("");
        }

        toolbar.setNavigationIcon(R.drawable.back);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                backHome();
            }
        });

        // A language status of 1 selects the fixed Unicode title shaped by prepareSingleView; any
        // other value shows "Favorite".
        if(global.getLanguageStatus()==1){
            txtTitle.setText("\u1014\u103e\u1005\u103a\u101e\u1000\u103a\u101b\u102c\u1019\u103b\u102c\u1038");
            mmTextUtils.prepareSingleView("\u1014\u103e\u1005\u103a\u101e\u1000\u103a\u101b\u102c\u1019\u103b\u102c\u1038",txtTitle);
        }else{
            txtTitle.setText("Favorite");
        }

        getCategoryData();
    }

    /**
     * Loads all Favorites rows with no filter or ordering, so they appear in the order the query
     * returns them; on an SQL error nothing is attached and the list stays empty.
     */
    private void getCategoryData(){
        try {
            itemList=mFavoriteDao.queryBuilder().query();
            Log.e("CategoryListSize",""+itemList.size());

            // The third argument is this activity as PermissionListener, and the language status
            // is passed so the adapter can choose how it renders text.
            mAdapter = new FavoriteAdapter(this, itemList, this, global.getLanguageStatus());
            mRecyclerView.setAdapter(mAdapter);

            mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                }
            }));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }



    @Override
    public void checkPermission() {
        EasyPermissions.requestPermissions(this, getString(R.string.rationale_phone),
                CommonItemListActivity.REQUEST_CODE_PHONE_CALL, Manifest.permission.CALL_PHONE);
    }

    /**
     * Overridden without calling super, so backHome alone closes the screen and the same
     * MainActivity page always opens.
     */
    @Override
    public void onBackPressed() {
        backHome();
    }

    /**
     * Opens MainActivity with PageIndex 3 and finishes this activity.
     */
    public void backHome(){
        Intent i = new Intent(this, MainActivity.class);
        i.putExtra("PageIndex",3);
        startActivity(i);
        finish();
    }


}

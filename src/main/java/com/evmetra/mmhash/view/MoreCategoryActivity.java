/*
 * Reads the MainCategorys table through an ORMLite DAO and shows it as a vertical list under a
 * title that follows the language status. onCreate builds the DAO from the App object's database
 * helper before getCategoryData queries it. getCategoryData also sets up the item clicks, which
 * pass the category id and a language-dependent name on to the next screen. Both the toolbar arrow
 * and the system back button leave through backHome.
 */
package com.evmetra.mmhash.view;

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
import com.j256.ormlite.support.ConnectionSource;
import com.evmetra.mmhash.view.adapter.CategoryAdapter;
import com.evmetra.mmhash.view.dbconfig.MainCategorys;
import com.evmetra.mmhash.view.listener.RecyclerItemClickListener;
import com.evmetra.mmhash.view.util.MMTextUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists every stored main category. A category with subcategories opens CommonSubCategoryActivity,
 * any other one the hotel-style list, both with the "ID" and "Name" extras.
 */
public class MoreCategoryActivity extends AppCompatActivity {

    RecyclerView mRecyclerView;
    TextView txtTitle;
    CategoryAdapter mAdapter;
    App global;
    List<MainCategorys> categoryList = new ArrayList<>();
    /**
     * Created in onCreate and used by getCategoryData, so it has to exist before that query runs.
     */
    private Dao<MainCategorys, Integer> mCategoryDao;
    MMTextUtils mmTextUtils;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_category);

        mRecyclerView = findViewById(R.id.category_recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        Toolbar toolbar = findViewById(R.id.toolbar);
        txtTitle = findViewById(R.id.txt_title);
        global = (App) getApplication();
        mmTextUtils = new MMTextUtils(this);

        // The connection source comes from the database helper held by the App object.
        ConnectionSource connectionSource = ((App) getApplication()).getDatabaseOpenHelper().getConnectionSource();
        try {
            mCategoryDao = DaoManager.createDao(connectionSource, MainCategorys.class);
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

        // The same heading as the Directory tab's link to this screen.
        if (global.getLanguageStatus() == 1) {
            // Language status 1 uses this title text and also runs prepareSingleView on it; the
            // English title gets no such step.
            txtTitle.setText("အမျိုးအစားများ");
            mmTextUtils.prepareSingleView("အမျိုးအစားများ", txtTitle);
        } else {
            txtTitle.setText("Categories");
        }

        // Runs last, after the DAO, toolbar and title are set up.
        getCategoryData();
    }

    /**
     * Loads all MainCategorys rows in stored order. A failed query leaves the list without an
     * adapter.
     */
    private void getCategoryData() {
        try {
            // The query returns a new list that replaces the initial empty ArrayList, and the
            // adapter below is built on that new list.
            categoryList = mCategoryDao.queryBuilder().query();
            // Logs the row count at error level under the tag CategoryListSize, for example "12"
            // for twelve rows.
            Log.e("CategoryListSize", "" + categoryList.size());

            mAdapter = new CategoryAdapter(this, categoryList, global.getLanguageStatus());
            mRecyclerView.setAdapter(mAdapter);

            // The click listener is added inside the try, after the adapter, so a failed query
            // leaves the list with no click handling either.
            mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // position indexes the adapter's data, which is categoryList as loaded above.
                    MainCategorys mCategory = mAdapter.getItem(position);
                    if (mCategory.isIssubcategory()) {
                        // Its back only finishes, which returns here.
                        Intent i = new Intent(MoreCategoryActivity.this, CommonSubCategoryActivity.class);
                        // Both branches send the id under "ID" and a "Name" chosen by language
                        // status: getNameMyan for status 1, getNameEng otherwise.
                        i.putExtra("ID", mCategory.getMaincategoryId());
                        if (global.getLanguageStatus() == 1) {
                            i.putExtra("Name", mCategory.getNameMyan());
                        } else {
                            i.putExtra("Name", mCategory.getNameEng());
                        }
                        startActivity(i);
                    } else {
                        // Its back opens MainActivity itself, so this screen closes, as the home
                        // tile closes MainActivity.
                        Intent i = new Intent(MoreCategoryActivity.this, HotelListActivity.class);
                        i.putExtra("ID", mCategory.getMaincategoryId());
                        if (global.getLanguageStatus() == 1) {
                            i.putExtra("Name", mCategory.getNameMyan());
                        } else {
                            i.putExtra("Name", mCategory.getNameEng());
                        }
                        startActivity(i);
                        finish();
                    }
                }
            }));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * MainActivity was finished when this screen opened, so back reopens it at the Directory tab.
     */
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the screen closes only through the finish in
        // backHome, after MainActivity has been started.
        backHome();
    }

    public void backHome() {
        Intent i = new Intent(this, MainActivity.class);
        // backHome is shared by the toolbar arrow and the back button, so both reopen MainActivity
        // with PageIndex 0.
        i.putExtra("PageIndex", 0);
        startActivity(i);
        finish();
    }
}

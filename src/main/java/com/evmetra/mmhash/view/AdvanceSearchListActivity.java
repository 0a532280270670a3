/*
 * Runs an advanced directory search from the "SearchName", "MainCategory" and "SubCategory" intent
 * extras and lists the results in a RecyclerView. onCreate binds the views, sets labels from
 * either English literals or the class's Unicode string fields depending on
 * App.getLanguageStatus(), then calls searchData once. searchData converts a Zawgyi-encoded name
 * to Unicode, sends the Retrofit request and, on a non-empty result, installs a SearchApiAdapter
 * whose row taps store the chosen DirectoryApi in Temp.mDirectory and open
 * ApiContainerDetailActivity. An empty result or a network failure shows the retry layout, whose
 * button closes the screen.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.evmetra.mmhash.view.API.ApiConfig;
import com.evmetra.mmhash.view.API.ConnectApi;
import com.evmetra.mmhash.view.adapter.SearchApiAdapter;
import com.evmetra.mmhash.view.dbconfig.DirectoryItems;
import com.evmetra.mmhash.view.listener.RecyclerItemClickListener;
import com.evmetra.mmhash.view.model.Temp;
import com.evmetra.mmhash.view.model.directory.DirectoryApi;
import com.evmetra.mmhash.view.model.directory.DirectoryApiResponse;
import com.evmetra.mmhash.view.util.MMTextUtils;
import com.evmetra.mmhash.view.util.Utility;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AdvanceSearchListActivity extends AppCompatActivity {
    App global;
    RecyclerView mRecyclerView;
    SpinKitView loadingView;
    List<DirectoryItems> ListItemList = new ArrayList<>();
    String searchName, mainCateogry, subCategory;
    /**
     * These are used only when the language status is not 0, and each is passed to
     * prepareUnicodeView together with the view that shows it.
     */
    String titleName = "\u101b\u103e\u102c\u1016\u103d\u1031\u1011\u102c\u1038\u101e\u100a\u1037\u103a \u1021\u101b\u102c\u1019\u103b\u102c\u1038", retryLabelString = "\u101b\u103d\u102c\u1016\u103d\u1031\u101c\u102f\u102d\u101e\u1031\u102c \u1021\u1001\u103b\u1000\u103a\u1021\u101c\u1000\u103a\u1021\u102c\u1038 \u1019\u1010\u103d\u1031\u1037\u101b\u103e\u102d\u101e\u1031\u1038\u1015\u102b\u104a\u104a", retryButtonString = " \u1015\u103c\u1014\u103a\u101b\u103e\u102c\u1019\u101a\u103a";
    TextView txtTitle, retryLabel;
    Button retryButton;
    MMTextUtils mmTextUtils;
    SearchApiAdapter mAdapter;
    /**
     * Replaced wholesale by the data list of each successful response.
     */
    List<DirectoryApi> apiList = new ArrayList<>();
    LinearLayout retryLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_list_layout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        txtTitle = (TextView) findViewById(R.id.txt_title);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
        }

        global = (App) getApplication();
        retryLayout = (LinearLayout) findViewById(R.id.retryLayout);
        retryLabel = (TextView) findViewById(R.id.retryLabel);
        retryButton = (Button) findViewById(R.id.retryButton);

        searchName = getIntent().getStringExtra("SearchName");
        mainCateogry = getIntent().getStringExtra("MainCategory");
        subCategory = getIntent().getStringExtra("SubCategory");

        mmTextUtils = new MMTextUtils(getApplicationContext());
        loadingView = (SpinKitView) findViewById(R.id.spin_kit);
        // Status 0 selects the English literals; any other value selects the string fields above.
        if (global.getLanguageStatus() == 0) {
            txtTitle.setText("Search Result");
            retryLabel.setText("Sorry, your search data doesn't exist !");
            retryButton.setText("Retry");
        } else {
            txtTitle.setText(titleName);
            mmTextUtils.prepareUnicodeView(titleName, txtTitle);
            retryLabel.setText(retryLabelString);
            mmTextUtils.prepareUnicodeView(retryLabelString, retryLabel);
            retryButton.setText(retryButtonString);
            mmTextUtils.prepareUnicodeView(retryButtonString, retryButton);
        }

        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdvanceSearchListActivity.this.finish();
            }
        });

        // Retry sends no new request; like the toolbar's back icon, it only closes this screen.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdvanceSearchListActivity.this.finish();
            }
        });


        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Vertical and not reversed, so results appear in the order the server returns them.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        searchData(searchName, mainCateogry, subCategory);
    }


    private void searchData(String nameCondition, String mainCondition, String subCondition) {
        // The spinner stays visible until either callback hides it.
        loadingView.setVisibility(View.VISIBLE);
        // Zawgyi-encoded input is converted to Unicode before searching
        if (nameCondition != null) {
            // A detector result of 1 also stores the name in the searchName field, 2 converts it
            // from Zawgyi to Unicode before sending, and any other result sends it unchanged.
            switch (mmTextUtils.detector(nameCondition)) {
                case 1:
                    this.searchName = nameCondition;
                    break;
                case 2:
                    nameCondition = Utility.changeFromZawgyiToUni(nameCondition);
                    break;
                default:
                    break;
            }
        } else {
            nameCondition = null;
        }

        RestAdapter mRestAdapter = new RestAdapter.Builder()
                .setEndpoint(ApiConfig.URL)
                .build();

        ConnectApi connectAPI = mRestAdapter.create(ConnectApi.class);

        mRestAdapter.setLogLevel(RestAdapter.LogLevel.FULL);

        // The request is asynchronous; both callbacks change views, so the layout bound in
        // onCreate must already be in place.
        connectAPI.getAdvanceSearchDirectoryItem(nameCondition,mainCondition,subCondition, new Callback<DirectoryApiResponse>() {
            @Override
            public void success(DirectoryApiResponse directoryApiResponse, Response response) {
                // Logs the final request URL, including the search parameters, at error level
                // under the tag "URL".
                Log.e("URL",response.getUrl().toString());
                loadingView.setVisibility(View.GONE);
                apiList = directoryApiResponse.getData();
                // A response with an empty data list is treated like "no results" and shows the
                // retry layout instead of an adapter.
                if (apiList.size() > 0) {
                    mAdapter = new SearchApiAdapter(AdvanceSearchListActivity.this, apiList, global.getLanguageStatus());
                    mRecyclerView.setAdapter(mAdapter);
                    // The touch listener is added inside the success path; because searchData runs
                    // once from onCreate, one listener is attached.
                    mRecyclerView.addOnItemTouchListener(
                            new RecyclerItemClickListener(AdvanceSearchListActivity.this, new RecyclerItemClickListener.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    // The position is resolved through the adapter that shows the
                                    // rows, so the tapped item matches its row; the detail screen
                                    // reads it from Temp.mDirectory.
                                    Temp.mDirectory = mAdapter.getItem(position);
                                    Intent detail = new Intent(AdvanceSearchListActivity.this, ApiContainerDetailActivity.class);
                                    startActivity(detail);
                                }
                            })
                    );
                } else {
                    retryLayout.setVisibility(View.VISIBLE);
                }


            }

            @Override
            public void failure(RetrofitError error) {
                // A failure shows the same retry layout as an empty result, and the spinner is
                // hidden in both cases.
                retryLayout.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
            }
        });
    }
}

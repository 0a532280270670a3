/*
 * Searches directory entries by a keyword typed into an EditText and lists the results in a
 * RecyclerView. Either the keyboard's search action or any key-down event runs performSearch with
 * the trimmed text. Input that the detector marks with code 2 is converted before it is sent to
 * the server. A search that returns rows replaces apiList and installs a new adapter in the static
 * mAdapter field; the click listener, added only once, reads through that field and so always
 * indexes the newest results. The chosen entry goes to ApiContainerDetailActivity through the
 * static Temp.mDirectory.
 */
package com.evmetra.mmhash.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evmetra.mmhash.view.API.ApiConfig;
import com.evmetra.mmhash.view.API.ConnectApi;
import com.evmetra.mmhash.view.adapter.SearchApiAdapter;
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

public class SearchItemActivity extends AppCompatActivity {
    RecyclerView mRecyclerView;
    /**
     * Static, so the field is shared by every instance of this activity and outlives any one of
     * them; the click listener looks it up at tap time.
     */
    public static SearchApiAdapter mAdapter;

    ImageView imageBack;
    EditText editSearch;
    ProgressDialog dialog;

    List<DirectoryApi> apiList = new ArrayList<>();
    MMTextUtils mmTextUtils;
    private StaggeredGridLayoutManager mLayoutManager;
    App global;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_layout);

        imageBack = (ImageView) findViewById(R.id.backButton);
        editSearch = (EditText) findViewById(R.id.searchEdittext);
        // One dialog is reused for every search; it is shown before each request and dismissed in
        // both callbacks.
        dialog = new ProgressDialog(this);
        mRecyclerView = (RecyclerView)findViewById(R.id.recycler_view);


        editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The key-event branch lets a hardware Enter press start the search too; returning
                // true consumes the action. Text such as "  tea " is searched as "tea".
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    performSearch(editSearch.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });

        editSearch.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {}
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Text that trims to nothing, such as "   ", clears the results. The null check
                // skips this before any search has installed an adapter.
                if(editSearch.getText().toString().trim().length() == 0){
                    if(mAdapter!=null){
                        apiList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                }

            }
        });

        mmTextUtils = new MMTextUtils(getApplicationContext());
        global = ((App)getApplication());
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(SearchItemActivity.this));

    }

    private void performSearch(String keyword) {

        if(keyword!=null){

            // Any code other than 2 leaves the keyword exactly as typed.
            int detectedCode = mmTextUtils.detector(keyword);
            switch (detectedCode){
                // 2: Zawgyi-encoded input, converted to Unicode before searching
                case 2:
                    keyword = Utility.changeFromZawgyiToUni(keyword);
                    break;
                default:
                    break;
            }
        }

        dialog.setMessage("Loading ...");
        dialog.show();
        final RestAdapter mRestAdapter = new RestAdapter.Builder()
                .setEndpoint(ApiConfig.URL)
                .build();
        ConnectApi mConnectApi = mRestAdapter.create(ConnectApi.class);
        mRestAdapter.setLogLevel(RestAdapter.LogLevel.FULL);


        mConnectApi.getSearchDirectoryItem(keyword, new Callback<DirectoryApiResponse>() {
            @Override
            public void success(DirectoryApiResponse res, Response response) {

                dialog.dismiss();
                // An answer with rows replaces apiList, and a new adapter is built around it.
                // Each search with results installs a fresh adapter on the RecyclerView.
                if(res.getData().size()> 0) {
                    // firstResults must be read before setAdapter, because after that call the
                    // RecyclerView always has an adapter.
                    apiList = res.getData();
                    boolean firstResults = mRecyclerView.getAdapter() == null;
                    mAdapter = new SearchApiAdapter(SearchItemActivity.this, apiList, global.getLanguageStatus());
                    mRecyclerView.setAdapter(mAdapter);
                    // The touch listener is added only on the first search with results; without
                    // this check every later search would add one more listener to the
                    // RecyclerView.
                    if (firstResults) mRecyclerView.addOnItemTouchListener(
                            new RecyclerItemClickListener(SearchItemActivity.this, new RecyclerItemClickListener.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {

                                    // Reads through the static mAdapter when the row is tapped, so
                                    // after a newer search the position indexes the newest
                                    // results.
                                    Temp.mDirectory = mAdapter.getItem(position);
                                    Intent intent = new Intent(SearchItemActivity.this, ApiContainerDetailActivity.class);

                                    startActivity(intent);
                                }
                            })
                    );

                }else{
                    // An empty answer leaves apiList and the current adapter untouched, so the
                    // previous results stay on screen under the toast.
                    Toast.makeText(getApplicationContext(), "Not Exist", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void failure(RetrofitError error) {

                // A failed request only closes the dialog; the user gets no message and the old
                // results remain.
                dialog.dismiss();
            }
        });
    }


}

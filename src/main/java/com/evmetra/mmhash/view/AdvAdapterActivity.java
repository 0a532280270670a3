/*
 * Routes an intent carrying "Type" and "Id" extras to a detail screen by fetching that item over
 * Retrofit, or to a list or main screen when the id is null or blank. onCreate picks a branch by
 * case-insensitive type. Each get method builds a RestAdapter on ApiConfig.URL, calls the matching
 * ConnectApi lookup and, when the response reports success, stores its data in a static Temp field
 * before starting the detail activity that reads it. The advadapter layout shows only while this
 * activity waits; it finishes after starting another screen or on a network failure.
 */
package com.evmetra.mmhash.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.evmetra.mmhash.view.API.ApiConfig;
import com.evmetra.mmhash.view.API.ConnectApi;
import com.evmetra.mmhash.view.model.Temp;
import com.evmetra.mmhash.view.model.detailitem.DirectoryAdvResponse;
import com.evmetra.mmhash.view.model.event.EventAdvResponse;
import com.evmetra.mmhash.view.model.information.InformationAdvResponse;
import com.evmetra.mmhash.view.model.movie.MovieAdvResponse;
import com.evmetra.mmhash.view.model.place.PlaceAdvResponse;
import com.evmetra.mmhash.view.model.promotion.PromotionAdvResponse;
import com.evmetra.mmhash.view.model.review.ReviewAdvResponse;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AdvAdapterActivity extends AppCompatActivity {
    /**
     * Both are read once from the launching intent in onCreate and not changed afterwards.
     */
    String type,id;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advadapter);
        type = getIntent().getStringExtra("Type");
        id = getIntent().getStringExtra("Id");
        // The Directory branch passes id to getDirectory without the null or blank check the other
        // branches make.
        if(type.equalsIgnoreCase("Directory")){
            getDirectory(id);
        }else if(type.equalsIgnoreCase("Place")){
            if (id == null){
                Intent listIntent = new Intent(this,WellKnownPlaceListActivity.class);
                startActivity(listIntent);
                this.finish();
            }else {
                // This check sits in the else branch because trim() needs a non-null id.
                if(id.trim().length() == 0){
                    Intent listIntent = new Intent(this,WellKnownPlaceListActivity.class);
                    startActivity(listIntent);
                    this.finish();
                }else {
                    getPlace(id);
                }
            }
        }else if(type.equalsIgnoreCase("Promotion")){
            if (id == null){
                Intent listIntent = new Intent(this,PromotionListActivity.class);
                startActivity(listIntent);
                this.finish();
            }else {
                if(id.trim().length() == 0){
                    Intent listIntent = new Intent(this,PromotionListActivity.class);
                    startActivity(listIntent);
                    this.finish();
                }else {
                    getPromotion(id);
                }
            }
        }else if(type.equalsIgnoreCase("Event")){
            if (id == null){
                Intent listIntent = new Intent(this,EventListActivity.class);
                startActivity(listIntent);
                this.finish();
            }else {
                if(id.trim().length() == 0){
                    Intent listIntent = new Intent(this,EventListActivity.class);
                    startActivity(listIntent);
                    this.finish();
                }else {
                    getEvent(id);
                }
            }
        }else if(type.equalsIgnoreCase("Movies")){
            if (id == null){
                Intent listIntent = new Intent(this,MovieListActivity.class);
                startActivity(listIntent);
                this.finish();
            }else {
                if(id.trim().length() == 0){
                    Intent listIntent = new Intent(this,MovieListActivity.class);
                    startActivity(listIntent);
                    this.finish();
                }else {
                    getMovie(id);
                }
            }
        }else if(type.equalsIgnoreCase("Review")){
            if (id == null){
                Intent listIntent = new Intent(this,ReviewCategoryListActivity.class);
                startActivity(listIntent);
                this.finish();
            }else {
                if(id.trim().length() == 0){
                    Intent listIntent = new Intent(this,ReviewCategoryListActivity.class);
                    startActivity(listIntent);
                    this.finish();
                }else {
                    getReview(id);
                }
            }
        }else if(type.equalsIgnoreCase("Information")){
            if (id == null){
                Intent mainActivity = new Intent(this,MainActivity.class);
                startActivity(mainActivity);
                this.finish();
            }else {
                if(id.trim().length() == 0){
                    Intent mainActivity = new Intent(this,MainActivity.class);
                    startActivity(mainActivity);
                    this.finish();
                }else {
                    getInformation(id);
                }
            }
        }
    }

    /**
     * A new RestAdapter and ConnectApi proxy are built for each call; the request runs
     * asynchronously and the callbacks handle navigation.
     */
    private void getInformation(String id) {
        RestAdapter mRestAdapter = new RestAdapter.Builder()
                .setEndpoint(ApiConfig.URL)
                .build();

        ConnectApi connectAPI = mRestAdapter.create(ConnectApi.class);

        // FULL makes Retrofit log the headers and bodies of each request and response made through
        // this adapter.
        mRestAdapter.setLogLevel(RestAdapter.LogLevel.FULL);

        connectAPI.getNewsById(id, new Callback<InformationAdvResponse>() {
            @Override
            public void success(InformationAdvResponse informationAdvResponse, Response response) {
                // If the server reports no success, nothing is started and this activity stays
                // open showing its layout.
                if (informationAdvResponse.getSuccess()) {
                    // The item travels to the detail screen through a static Temp field rather
                    // than intent extras, so it must be stored before startActivity.
                    Temp.mInfo = informationAdvResponse.getData();
                    Intent notice = new Intent(AdvAdapterActivity.this,InformationDetailActivity.class);
                    // The "Status" extra of 1 is sent to the Information, Movie, Event and
                    // Promotion detail screens but not to the Review, Place or Directory ones; the
                    // receiving activity decides what it means.
                    notice.putExtra("Status",1);
                    startActivity(notice);
                    AdvAdapterActivity.this.finish();

                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A network or conversion failure closes this screen without opening anything,
                // returning the user to the previous screen.
                AdvAdapterActivity.this.finish();
            }
        });
    }

    /**
     * Same flow as getInformation, storing the result in Temp.mReviewItem and opening
     * ReviewDetailActivity without a Status extra.
     */
    private void getReview(String id) {
        RestAdapter mRestAdapter = new RestAdapter.Builder()
                .setEndpoint(ApiConfig.URL)
                .build();

        ConnectApi connectAPI = mRestAdapter.create(ConnectApi.class);

        mRestAdapter.setLogLevel(RestAdapter.LogLevel.FULL);

        connectAPI.getReviewItemById(id, new Callback<ReviewAdvResponse>() {
            @Override
            public void success(ReviewAdvResponse reviewAdvResponse, Response response) {
                if (reviewAdvResponse.getSuccess()) {
                    Temp.mReviewItem = reviewAdvResponse.getData();
                    Intent detail = new Intent(AdvAdapterActivity.this,ReviewDetailActivity.class);
                    startActivity(detail);
                    AdvAdapterActivity.this.finish();

                }
            }

            @Override
            public void failure(RetrofitError error) {
                AdvAdapterActivity.this.finish();
            }
        });
    }

    /**
     * Same flow, storing into Temp.mMovieItem and opening MovieDetailActivity with Status 1.
     */
    private void getMovie(String id) {
        RestAdapter mRestAdapter = new RestAdapter.Builder()
                .setEndpoint(ApiConfig.URL)
                .build();

        ConnectApi connectAPI = mRestAdapter.create(ConnectApi.class);

        mRestAdapter.setLogLevel(RestAdapter.LogLevel.FULL);

        connectAPI.getMovieById(id, new Callback<MovieAdvResponse>() {
            @Override
            public void success(MovieAdvResponse movieAdvResponse, Response response) {
                if (movieAdvResponse.getSuccess()) {
                    Temp.mMovieItem = movieAdvResponse.getData();
                    Intent detail = new Intent(AdvAdapterActivity.this, MovieDetailActivity.class);
                    detail.putExtra("Status",1);
                    startActivity(detail);
                    AdvAdapterActivity.this.finish();

                }
            }

            @Override
            public void failure(RetrofitError error) {
                AdvAdapterActivity.this.finish();
            }
        });
    }

    /**
     * Same flow, storing into Temp.meventItem and opening EventDetailActivity with Status 1.
     */
    private void getEvent(String id) {
        RestAdapter mRestAdapter = new RestAdapter.Builder()
                .setEndpoint(ApiConfig.URL)
                .build();

        ConnectApi connectAPI = mRestAdapter.create(ConnectApi.class);

        mRestAdapter.setLogLevel(RestAdapter.LogLevel.FULL);

        connectAPI.getEventById(id, new Callback<EventAdvResponse>() {
            @Override
            public void success(EventAdvResponse eventAdvResponse, Response response) {
                if (eventAdvResponse.getSuccess()) {
                    Temp.meventItem = eventAdvResponse.getData();
                    Intent detail = new Intent(AdvAdapterActivity.this,EventDetailActivity.class);
                    detail.putExtra("Status",1);
                    startActivity(detail);
                    AdvAdapterActivity.this.finish();

                }
            }

            @Override
            public void failure(RetrofitError error) {
                AdvAdapterActivity.this.finish();
            }
        });
    }

    /**
     * Same flow, storing into Temp.mPromotionApi and opening PromotionDetailActivity with Status
     * 1.
     */
    private void getPromotion(String id) {
        RestAdapter mRestAdapter = new RestAdapter.Builder()
                .setEndpoint(ApiConfig.URL)
                .build();

        ConnectApi connectAPI = mRestAdapter.create(ConnectApi.class);

        mRestAdapter.setLogLevel(RestAdapter.LogLevel.FULL);

        connectAPI.getPromotionById(id, new Callback<PromotionAdvResponse>() {
            @Override
            public void success(PromotionAdvResponse promotionAdvResponse, Response response) {
                if (promotionAdvResponse.getSuccess()) {
                    Temp.mPromotionApi = promotionAdvResponse.getData();
                    Intent detail = new Intent(AdvAdapterActivity.this,PromotionDetailActivity.class);
                    detail.putExtra("Status",1);
                    startActivity(detail);
                    AdvAdapterActivity.this.finish();

                }
            }

            @Override
            public void failure(RetrofitError error) {
                AdvAdapterActivity.this.finish();
            }
        });
    }

    /**
     * Same flow, storing into Temp.mPlaceItem and opening WellKnownDetailActivity.
     */
    private void getPlace(String id) {
        RestAdapter mRestAdapter = new RestAdapter.Builder()
                .setEndpoint(ApiConfig.URL)
                .build();

        ConnectApi connectAPI = mRestAdapter.create(ConnectApi.class);

        mRestAdapter.setLogLevel(RestAdapter.LogLevel.FULL);

        connectAPI.getPlaceItemById(id, new Callback<PlaceAdvResponse>() {
            @Override
            public void success(PlaceAdvResponse placeAdvResponse, Response response) {
                if (placeAdvResponse.getSuccess()) {
                    Temp.mPlaceItem = placeAdvResponse.getData();
                    Intent detail = new Intent(AdvAdapterActivity.this,WellKnownDetailActivity.class);
                    startActivity(detail);
                    AdvAdapterActivity.this.finish();

                }
            }

            @Override
            public void failure(RetrofitError error) {
                AdvAdapterActivity.this.finish();
            }
        });
    }

    /**
     * Same flow, storing into Temp.mDirectory and opening ApiContainerDetailActivity, the same
     * screen AdvanceSearchListActivity opens for a tapped result.
     */
    private void getDirectory(String id) {
        RestAdapter mRestAdapter = new RestAdapter.Builder()
                .setEndpoint(ApiConfig.URL)
                .build();

        ConnectApi connectAPI = mRestAdapter.create(ConnectApi.class);

        mRestAdapter.setLogLevel(RestAdapter.LogLevel.FULL);

        connectAPI.getDirectoryById(id, new Callback<DirectoryAdvResponse>() {
            @Override
            public void success(DirectoryAdvResponse directoryAdvResponse, Response response) {
                if (directoryAdvResponse.getSuccess()) {
                    Temp.mDirectory = directoryAdvResponse.getData();
                    Intent detail = new Intent(AdvAdapterActivity.this, ApiContainerDetailActivity.class);
                    startActivity(detail);
                    AdvAdapterActivity.this.finish();

                }
            }

            @Override
            public void failure(RetrofitError error) {
                // The Directory failure path is the only one in this class that logs the error, at
                // error level under the tag "Hello ID".
                Log.e("Hello ID",error.toString());
                AdvAdapterActivity.this.finish();
            }
        });
    }
}

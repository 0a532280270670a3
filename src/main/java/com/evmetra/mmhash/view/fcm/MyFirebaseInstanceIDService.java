/*
 * Sends each refreshed Firebase instance ID token to the app's server and records the outcome
 * locally. When the platform reports a new token, onTokenRefresh reads it and hands it to
 * sendRegistrationToServer. That method builds a Retrofit adapter for ApiConfig.URL and calls
 * registerDevice asynchronously. A reply whose success flag is set stores the token through
 * Utility, and a failed call (RetrofitError) clears the stored token instead.
 */
package com.evmetra.mmhash.view.fcm;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.evmetra.mmhash.view.API.ApiConfig;
import com.evmetra.mmhash.view.API.ConnectApi;
import com.evmetra.mmhash.view.model.RegisterResponse;
import com.evmetra.mmhash.view.util.Utility;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        Log.e("Common Token", "DDDDOOO");
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.e("Token: ", "refreshed");
        sendRegistrationToServer(refreshedToken);
    }

    private void sendRegistrationToServer(final String token) {
        Log.e("Token", "registering");
        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint(ApiConfig.URL)
                .build();

        ConnectApi service = adapter.create(ConnectApi.class);
        adapter.setLogLevel(RestAdapter.LogLevel.FULL);


        service.registerDevice(token, new Callback<RegisterResponse>() {
            @Override
            public void success(RegisterResponse registerResponse, Response response) {
                // A reply that arrives but reports no success leaves any previously stored token
                // as it was; only the failure path below clears it.
                if (registerResponse.getSuccess()) {
                    Log.e("Register ", "Success");
                    Utility.saveGCMToken(token, getApplicationContext());
                }

            }

            @Override
            public void failure(RetrofitError error) {

                Utility.removeGCMToken(getApplicationContext());
                Log.e("register fail", "GET FAILTURE");

            }
        });
    }
}

/*
 * Shows the app's contact details, fetched once from the server in onCreate, and lets the user
 * dial either of two phone numbers. getUpdateContact stores name, address and phones in fields,
 * then updateUI writes them into the views in the language chosen by the App's language status.
 * The phone rows read the phone fields at tap time, and both toolbar back and system back go to
 * MainActivity instead of the previous screen.
 */
package com.evmetra.mmhash.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evmetra.mmhash.view.API.ApiConfig;
import com.evmetra.mmhash.view.API.ConnectApi;
import com.evmetra.mmhash.view.model.ContactApi;
import com.evmetra.mmhash.view.util.MMTextUtils;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ContactUsActivity extends AppCompatActivity {
    TextView txtName;
    TextView textNumber1, textNumber2, textAddress, textdescValue, textdescLabel, txtTitle;
    Toolbar toolbar;
    String name = "mmhash";
    String addressEng= "12 Sample Street, Example Ward, Sampletown";
    String descriptionEng = "";
    String descriptionMyan = "";
    /**
     * Empty until the contact response arrives, so a tap before then dials an empty number.
     */
    String phoneNumber1 = "";
    String phoneNumber2 = "";
    MMTextUtils mmTextUtils;
    App global;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_us);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        txtTitle = (TextView) findViewById(R.id.txt_title);
        txtName = (TextView) findViewById(R.id.name);
        global = (App) getApplication();
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
        }
        textNumber1 =(TextView) findViewById(R.id.phonenumber1);
        textNumber2 =(TextView) findViewById(R.id.phonenumber2);
        textAddress =(TextView) findViewById(R.id.address);
        textdescLabel =(TextView) findViewById(R.id.descLabel);
        textdescValue =(TextView) findViewById(R.id.descValue);

        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContactUsActivity.this.backHome();
            }
        });

        mmTextUtils = new MMTextUtils(this);
        // Status 1 shows the localized title through prepareSingleView; any other status shows the
        // English title.
        if (global.getLanguageStatus() == 1) {
            txtTitle.setText("ဆက်သွယ်ရန်");
            mmTextUtils.prepareSingleView("ဆက်သွယ်ရန်",txtTitle);

        } else {
            txtTitle.setText("Contact Us");
        }

        final LinearLayout layout1 = (LinearLayout) findViewById(R.id.phoneLayout1);
        final LinearLayout layout2 = (LinearLayout) findViewById(R.id.phoneLayout2);

        // The request is asynchronous, so the listeners below are attached before any data
        // arrives.
        getUpdateContact();

        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
             callPhone(phoneNumber1);
            }
        });
        layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callPhone(phoneNumber2);
            }
        });
    }

    private void getUpdateContact() {

        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint(ApiConfig.URL)
                .build();
        ConnectApi api = adapter.create(ConnectApi.class);
        adapter.setLogLevel(RestAdapter.LogLevel.FULL);
        api.getContacts(new Callback<ContactApi>() {
            @Override
            public void success(ContactApi contactApi, Response response) {
                name = contactApi.getName();
                addressEng = contactApi.getAddressEng();
                // Only the first two comma-separated parts are used: "a,b,c" gives "a" and "b",
                // and a value with no comma leaves phoneNumber2 empty; whitespace around the parts
                // is kept.
                String [] phones = contactApi.getPhone().split(",");
                phoneNumber1 = phones[0];
                phoneNumber2 = phones.length > 1 ? phones[1] : "";
                updateUI(contactApi);
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the fields keep their initial values and updateUI is not called, so
                // the views keep their layout text.
                Toast.makeText(ContactUsActivity.this, "Loading failed, please try again later.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void updateUI(ContactApi contactApi) {
        // Status 1 fills description and address from the Myan getters through prepareUnicodeView;
        // otherwise the Eng values are used, while name and phone numbers are the same in both
        // branches.
        if (global.getLanguageStatus() == 1 ){
            textdescLabel.setText("အ\u200bကြောင်းအရာ");
            mmTextUtils.prepareUnicodeView("အ\u200bကြောင်းအရာ", textdescLabel);
            textdescValue.setText(contactApi.getDescriptionMyan());
            mmTextUtils.prepareUnicodeView(contactApi.getDescriptionMyan(), textdescValue);
            textAddress.setText(contactApi.getAddressMyan());
            mmTextUtils.prepareUnicodeView(contactApi.getAddressMyan(), textAddress);
        }else {
            textdescLabel.setText("Description");
            textdescValue.setText(contactApi.getDescriptionEng());
            textAddress.setText(addressEng);
        }

        txtName.setText(name);
        textNumber1.setText(phoneNumber1);
        textNumber2.setText(phoneNumber2);

    }

    private void sendSMS(String phone) {
        Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + phone));
        smsIntent.putExtra("sms_body", "");
        try {
            startActivity(smsIntent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "Message failed, please try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    private void callPhone(String phone){
        // ACTION_DIAL only opens the dialer with the number filled in and the user places the
        // call, so no call permission is needed; if no app handles it, a toast is shown.
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + phone));
        try {
            startActivity(callIntent);
        }catch(ActivityNotFoundException ex){
            Toast.makeText(this,"Call faild, please try again later.",Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onBackPressed() {
        // System back also goes through backHome, so this screen always leads to MainActivity.
        backHome();
    }

    public void backHome() {
        Intent intent = new Intent(this, MainActivity.class);
        // The current activity is finished after starting MainActivity with PageIndex 3, so it
        // does not stay on the back stack.
        intent.putExtra("PageIndex", 3);
        startActivity(intent);
        finish();
    }
}

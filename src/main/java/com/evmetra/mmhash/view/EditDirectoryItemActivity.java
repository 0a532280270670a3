/*
 * Shows a form prefilled from a directory entry so the user can submit corrected details, then
 * posts the edited fields to the server and closes itself after a short confirmation. onCreate
 * binds the views and sets every label text. It then takes the entry from one of two static fields
 * of Temp, chosen by the "Type" extra: "Offline" reads a DirectoryItems record, and any other
 * value reads a DirectoryApi record. Rows whose stored time, website, Facebook or email value is
 * empty are hidden. The send button runs sendDataToAPI, whose asynchronous callback opens
 * showSuccessDialog on a successful response or shows a toast on failure.
 */
package com.evmetra.mmhash.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evmetra.mmhash.view.API.ApiConfig;
import com.evmetra.mmhash.view.API.ConnectApi;
import com.evmetra.mmhash.view.dbconfig.DirectoryItems;
import com.evmetra.mmhash.view.model.RequestInfoResponse;
import com.evmetra.mmhash.view.model.Temp;
import com.evmetra.mmhash.view.model.directory.DirectoryApi;
import com.evmetra.mmhash.view.util.MMTextUtils;

import java.util.Timer;
import java.util.TimerTask;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class EditDirectoryItemActivity extends AppCompatActivity {
    /**
     * Only one of these two is filled, chosen by the Type extra in onCreate; the other keeps its
     * default null for the life of the activity.
     */
    DirectoryItems mDirectory;
    DirectoryApi mApiDirectory;
    MMTextUtils mmTextUtils;

    TextView txtNameLabel;
    TextView txtJobLabel;
    TextView txtAddressLabel;
    TextView txtPhoneLabel;
    TextView txtTimeLabel;
    TextView txtEmailLabel;
    TextView txtWebsiteLabel;
    TextView txtFacebookLabel;
    TextView txtTitle;
    EditText editName;
    EditText editJob;
    EditText editAddress;
    EditText editPhone;
    EditText editTime;
    EditText editEmail;
    EditText editWebsite;
    EditText editFacebook;
    EditText editRemark;
    TextView txtRemarkLabel;
    Button btnCancel;
    Button btnSend;
    Toolbar toolbar;
    /**
     * Label and button texts are fixed strings held in the activity rather than resources; each
     * one is both set on its view and passed with that view to MMTextUtils in onCreate.
     */
    String title="\u1021\u1001\u103b\u1000\u103a\u1021\u101c\u1000\u103a \u1015\u103c\u102f\u1015\u103c\u1004\u103a\u200b\u1031\u101c\u103e\u103b\u1031\u102c\u1000\u103a\u1011\u102c\u1038\u101b\u1014\u103a";
    String categoryLang="Category အမျိုးအစား";
    String nameLang="အမည်";
    String jobLang="အလုပ်အကိုင်";
    String addressLang="ေနရပ္လိပ္စာ";
    String phoneLang="ဖုန်း နံပါတ်";
    String emailLang="Email";
    String websiteLang="Website";
    String facebookLang="Facebook";
    String timeLang="အချိန်";
    String cancelLang="\u1019\u101c\u102f\u1015\u103a\u1006\u1031\u102c\u1004\u103a\u1010\u1031\u102c.\u1015\u102b";
    String sendLang="\u1015\u1031\u1038\u1015\u102f\u102f\u102d.\u1019\u100a\u103a";
    String remark="မှတ်ချက်";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_directory);


        txtTitle=(TextView)findViewById(R.id.txt_title);
        txtNameLabel=(TextView) findViewById(R.id.nameLabel);
        txtJobLabel=(TextView) findViewById(R.id.jobLabel);
        txtAddressLabel=(TextView) findViewById(R.id.addressLabel);
        txtPhoneLabel=(TextView) findViewById(R.id.phoneLabel);
        txtTimeLabel=(TextView) findViewById(R.id.timeLabel);
        txtEmailLabel=(TextView) findViewById(R.id.emailLabel);
        txtWebsiteLabel=(TextView) findViewById(R.id.websiteLabel);
        txtFacebookLabel = (TextView) findViewById(R.id.facebookLabel);
        txtRemarkLabel=(TextView) findViewById(R.id.remarkLabel);
        btnCancel=(Button) findViewById(R.id.cancelButton);
        btnSend=(Button) findViewById(R.id.sendButton);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        editName=(EditText) findViewById(R.id.nameEditText);
        editJob=(EditText) findViewById(R.id.jobEditText);
        editAddress=(EditText) findViewById(R.id.addressEditText);
        editPhone=(EditText) findViewById(R.id.phoneEditText);
        editTime=(EditText) findViewById(R.id.timeEditText);
        editEmail=(EditText) findViewById(R.id.emailEditText);
        editWebsite=(EditText) findViewById(R.id.websiteEditText);
        editFacebook=(EditText) findViewById(R.id.facebookEditText);
        editRemark=(EditText) findViewById(R.id.remarkEditText);
        // Built before any label is set because every label text below is passed through it.
        mmTextUtils=new MMTextUtils(getApplicationContext());

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
        }
        toolbar.setNavigationIcon(R.drawable.back);
        // The toolbar back arrow and the cancel button both just finish the activity, discarding
        // any edits without sending anything.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent i=getIntent();
        // Only the exact string "Offline" selects the local record below; any other value,
        // including a different letter case, selects the API record.
        String type=i.getStringExtra("Type");

        //Prepare Lable Text
        txtTitle.setText(title);
        txtNameLabel.setText(nameLang);
        txtJobLabel.setText(jobLang);
        txtAddressLabel.setText(addressLang);
        txtPhoneLabel.setText(phoneLang);
        txtTimeLabel.setText(timeLang);
        txtEmailLabel.setText(emailLang);
        txtWebsiteLabel.setText(websiteLang);
        txtFacebookLabel.setText(facebookLang);
        txtRemarkLabel.setText(remark);
        btnCancel.setText(cancelLang);
        btnSend.setText(sendLang);

        // Each call pairs a label string with the view that was just given that same text, so the
        // setText calls above must come first.
        mmTextUtils.prepareSingleView(title,txtTitle);
        mmTextUtils.prepareSingleView(nameLang,txtNameLabel);
        mmTextUtils.prepareSingleView(jobLang,txtJobLabel);
        mmTextUtils.prepareSingleView(addressLang,txtAddressLabel);
        mmTextUtils.prepareSingleView(phoneLang,txtPhoneLabel);
        mmTextUtils.prepareSingleView(timeLang,txtTimeLabel);
        mmTextUtils.prepareSingleView(emailLang,txtEmailLabel);
        mmTextUtils.prepareSingleView(websiteLang,txtWebsiteLabel);
        mmTextUtils.prepareSingleView(facebookLang,txtFacebookLabel);
        mmTextUtils.prepareSingleView(remark,txtRemarkLabel);
        mmTextUtils.prepareSingleView(cancelLang,btnCancel);
        mmTextUtils.prepareSingleView(sendLang,btnSend);


        if(type.equals("Offline")) {
            // The entry comes from the static Temp.items rather than from the intent, so it must
            // already hold the selected record; its time, website, Facebook and email getters must
            // return non-null strings because length() is called on each.
            mDirectory=Temp.items;
            //hide empty view
            if(mDirectory.getTime().length()==0){
                txtTimeLabel.setVisibility(View.GONE);
                editTime.setVisibility(View.GONE);
            }
            if(mDirectory.getWebsite().length()==0){
                txtWebsiteLabel.setVisibility(View.GONE);
                editWebsite.setVisibility(View.GONE);
            }
            if(mDirectory.getFacebook().length()==0){
                txtFacebookLabel.setVisibility(View.GONE);
                editFacebook.setVisibility(View.GONE);
            }
            if(mDirectory.getEmail().length()==0){
                txtEmailLabel.setVisibility(View.GONE);
                editEmail.setVisibility(View.GONE);
            }
            // Name, address and job go through uniToZg before display, while phone, Facebook,
            // website, email and time are shown exactly as stored.
            editName.setText(mmTextUtils.uniToZg(mDirectory.getNameMyan()));
            editAddress.setText(mmTextUtils.uniToZg(mDirectory.getAddressMyan()));
            editPhone.setText(mDirectory.getPhone());
            editJob.setText(mmTextUtils.uniToZg(mDirectory.getJobMyan()));
            editFacebook.setText(mDirectory.getFacebook());
            editWebsite.setText(mDirectory.getWebsite());
            editEmail.setText(mDirectory.getEmail());
            editTime.setText(mDirectory.getTime());
        }
        else{
            // Same steps as the offline branch, but reading the DirectoryApi record held in
            // Temp.mDirectory, which likewise must be set before this activity starts.
            mApiDirectory = Temp.mDirectory;
            if(mApiDirectory.getTime().length()==0){
                txtTimeLabel.setVisibility(View.GONE);
                editTime.setVisibility(View.GONE);
            }
            if(mApiDirectory.getWebsite().length()==0){
                txtWebsiteLabel.setVisibility(View.GONE);
                editWebsite.setVisibility(View.GONE);
            }
            if(mApiDirectory.getFacebook().length()==0){
                txtFacebookLabel.setVisibility(View.GONE);
                editFacebook.setVisibility(View.GONE);
            }
            if(mApiDirectory.getEmail().length()==0){
                txtEmailLabel.setVisibility(View.GONE);
                editEmail.setVisibility(View.GONE);
            }
            editPhone.setText(mApiDirectory.getPhone());
            editName.setText(mmTextUtils.uniToZg(mApiDirectory.getNameMyan()));
            editAddress.setText(mmTextUtils.uniToZg(mApiDirectory.getAddressMyan()));
            editPhone.setText(mApiDirectory.getPhone());
            editJob.setText(mmTextUtils.uniToZg(mApiDirectory.getJobMyan()));
            editFacebook.setText(mApiDirectory.getFacebook());
            editWebsite.setText(mApiDirectory.getWebsite());
            editEmail.setText(mApiDirectory.getEmail());
            editTime.setText(mApiDirectory.getTime());
        }


        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Each tap issues its own request with whatever the form holds at that moment.
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendDataToAPI();
            }
        });
    }

    //call interface
    private void sendDataToAPI() {
        // Values are read at tap time and trimmed, so a field holding only spaces is sent as an
        // empty string. Remark is the one field onCreate never prefills, so it holds only what the
        // user types.
        String name=editName.getText().toString().trim();
        String job=editJob.getText().toString().trim();
        String address=editAddress.getText().toString().trim();
        String phone=editPhone.getText().toString().trim();
        String time=editTime.getText().toString().trim();
        String email=editEmail.getText().toString().trim();
        String website=editWebsite.getText().toString().trim();
        String facebook=editFacebook.getText().toString().trim();
        String remark = editRemark.getText().toString().trim();
        String catname = "";
        String subcatname = "";
        String subcat2name = "";
        String subcat3name = "";
        String subcat4name = "";

        // A fixed string sent with every request, whichever data source filled the form.
        String sourceName="\u103b\u1015\u1033\u103b\u1015\u1004\u1039\u101b\u1014\u1039";
        // A new RestAdapter and ConnectApi proxy are built on every send, both pointed at
        // ApiConfig.URL.
        RestAdapter adapter=new RestAdapter.Builder().setEndpoint(ApiConfig.URL).build();
        ConnectApi api=adapter.create(ConnectApi.class);
        // FULL logging writes the request and response headers and bodies to the log, which
        // includes every value the user typed.
        adapter.setLogLevel(RestAdapter.LogLevel.FULL);

        // Arguments are positional and must follow the parameter order of
        // ConnectApi.sendRequestInfo. The category and subcategory names always go out empty,
        // and sourceName is sent as the last field.
        api.sendRequestInfo(name, job,address,phone,time,email,website,facebook, catname,subcatname,subcat2name,subcat3name,subcat4name,remark,sourceName,new Callback<RequestInfoResponse>() {
            @Override
            public void success(RequestInfoResponse res, Response response) {
                // Only a response whose success flag is true opens the dialog; a reply that parses
                // but reports false shows nothing and leaves the activity open with the form still
                // filled.
                if (res.getSuccess()) {
                    showSuccessDialog();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Retrofit routes network, HTTP and conversion errors alike to this method; the
                // form keeps its contents, so the user can tap send again.
                Toast.makeText(EditDirectoryItemActivity.this, "Sending failed, please try again later.", Toast.LENGTH_SHORT).show();
            }
        });
    }
    private void showSuccessDialog(){
        // Builds a title-less dialog with its own MMTextUtils instance, shows a fixed confirmation
        // message and then schedules the activity to close.
        final Dialog dialog = new Dialog(EditDirectoryItemActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.successrequest);
        TextView textView = (TextView) dialog.findViewById(R.id.label);
        MMTextUtils mmTextUtils = new MMTextUtils(getApplicationContext());

        String msg = "\u1021\u1001\u103b\u1000\u103a\u1021\u101c\u1000\u103a\u1019\u103b\u102c\u1038\u1021\u102c\u1038 \u1021\u1031\u102c\u1004\u103a\u1019\u103c\u1004\u103a\u1005\u103d\u102c \u1015\u102f\u102f\u102d\u1037\u1006\u1031\u102c\u1004\u103a\u1015\u103c\u102e\u1038\u101e\u103d\u102c\u1038\u1015\u102b\u1015\u103c\u102e\u104b";
        textView.setText(msg);
        mmTextUtils.prepareSingleView(msg,textView);
        // The user may dismiss the dialog early with back or an outside touch, but the timer below
        // still finishes the activity afterwards.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // The dialog is not shown if the activity is already finishing, yet the timer is scheduled
        // in either case.
        if (!EditDirectoryItemActivity.this.isFinishing()) {
            dialog.show();
        }
        // Timer runs its task once, on its own background thread rather than the UI thread.
        // Example: a success at time T shows the dialog at T and closes both the dialog and the
        // activity at T plus 3 seconds.
        final Timer t = new Timer();
        t.schedule(new TimerTask() {
            public void run() {
                dialog.dismiss(); // when the task active then close the dialog
                finish(); // and close this activity
                t.cancel(); // and end the timer's thread
            }
        }, 3000); // after 3 seconds (3000 milliseconds), the task will be active.
    }

}

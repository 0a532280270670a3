/*
 * Shows a form for a new directory entry and sends it to a remote API. onCreate binds the views,
 * sets their fixed label strings, creates ORMLite DAOs over the application's database and fills
 * the category spinner from the local MainCategorys table. Picking a category that has
 * subcategories fills one subcategory spinner from SubCategory1s. The send button reads the fields
 * plus the names of the chosen category and subcategory and posts them through Retrofit. The
 * adapters catAdp and subCatAdp and the isSubCategory flag link the selection listener to the send
 * step. A successful reply shows a dialog, then the screen returns to MainActivity.
 */
package com.evmetra.mmhash.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.evmetra.mmhash.view.API.ApiConfig;
import com.evmetra.mmhash.view.API.ConnectApi;
import com.evmetra.mmhash.view.adapter.CatSpinAdapter;
import com.evmetra.mmhash.view.adapter.SubSpinAdapter;
import com.evmetra.mmhash.view.dbconfig.MainCategorys;
import com.evmetra.mmhash.view.dbconfig.SubCategory1s;
import com.evmetra.mmhash.view.dbconfig.SubCategory2s;
import com.evmetra.mmhash.view.dbconfig.SubCategory3s;
import com.evmetra.mmhash.view.model.RequestInfoResponse;
import com.evmetra.mmhash.view.util.NetworkConfig;
import com.evmetra.mmhash.view.util.MMTextUtils;
import com.evmetra.mmhash.view.util.Utility;

import java.sql.SQLException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Handles one entry per visit: after a successful send, or on back or toolbar navigation, the
 * screen finishes and MainActivity is started again.
 */
public class NewDirectoryItemActivity extends AppCompatActivity{

    TextView txtTitle;
    TextView txtCategoryLabel, txtSubCategoryLabel1,txtSubCategoryLabel2,txtSubCategoryLabel3,txtSubCategoryLabel4;
    TextView txtNameLabel, txtJobLabel, txtAddressLabel, txtPhoneLabel, txtTimeLabel;
    TextView txtEmailLabel, txtWebsiteLabel, txtFacebookLabel;
    TextView txtRemarkLabel;
    Spinner spnCategory;
    Spinner spnSubCategory1,spnSubCategory2, spnSubCategory3,spnSubCategory4;
    Button btnCancel, btnSend;
    Toolbar toolbar;
    EditText editName, editJob, editAddress, editPhone, editTime;
    EditText editEmail, editWebsite, editFacebook, editRemark;
    MMTextUtils mmTextUtils;
    LinearLayout subcategoryLayout1,subcategoryLayout2,subcategoryLayout3,subcategoryLayout4;

    /**
     * Fixed label and button texts, assigned in onCreate and each passed again to mmTextUtils with
     * the same string; the label language does not follow global.getLanguageStatus().
     */
    String title = "\u1021\u1001\u103b\u1000\u103a\u1021\u101c\u1000\u103a \u1021\u101e\u1005\u103a\u200b\u1031\u101c\u103e\u103b\u1031\u102c\u1000\u103a\u1011\u102c\u1038\u101b\u1014\u103a";
    String categoryLang = "Category \u1021\u1019\u103b\u102d\u102f\u1038\u1021\u1005\u102c\u1038";
    String nameLang = "\u1021\u1019\u100a\u103a";
    String jobLang = "\u1021\u101c\u102f\u1015\u103a\u1021\u1000\u102d\u102f\u1004\u103a";
    String addressLang = "\u1031\u1014\u101b\u1015\u1039\u101c\u102d\u1015\u1039\u1005\u102c";
    String phoneLang = "\u1016\u102f\u1014\u103a\u1038 \u1014\u1036\u1015\u102b\u1010\u103a";
    String emailLang = "Email";
    String websiteLang = "Website";
    String facebookLang = "Facebook";
    String timeLang = "\u1021\u1001\u103b\u102d\u1014\u103a";
    String remark = "\u1019\u103e\u1010\u103a\u1001\u103b\u1000\u103a";
    String cancelLang = "\u1019\u101c\u102f\u1015\u103a\u1006\u1031\u102c\u1004\u103a\u1010\u1031\u102c.\u1015\u102b";
    String sendLang = "\u1015\u1031\u1038\u1015\u102f\u102f\u102d.\u1019\u100a\u103a";

    /**
     * Rebuilt whenever the category list or subcategory list is loaded; sendDataToAPI reads the
     * current selection through them.
     */
    CatSpinAdapter catAdp;
    SubSpinAdapter subCatAdp;
    App global;
    /**
     * Set by the category listener and read by sendDataToAPI; only while true is subCatAdp
     * consulted, so it must stay in step with the visibility of subcategoryLayout1.
     */
    boolean isSubCategory = false;

    /**
     * Created in onCreate from the connection source that App's database helper supplies; the
     * query methods below need these before they run.
     */
    private Dao<MainCategorys, Integer> mCategoryDao;
    private Dao<SubCategory1s, Integer> mSubCategory1Dao;
    private Dao<SubCategory2s, Integer> mSubCategory2Dao;
    private Dao<SubCategory3s, Integer> mSubCategory3Dao;

    /**
     * Hold the most recent builder; each load makes a new one, so a filter from an earlier call is
     * not carried over.
     */
    QueryBuilder<MainCategorys, Integer> mCategoryQueryBuilder;
    QueryBuilder<SubCategory1s, Integer> mSubCategory1QueryBuilder;
    QueryBuilder<SubCategory2s, Integer> mSubCategory2QueryBuilder;
    QueryBuilder<SubCategory3s, Integer> mSubCategory3QueryBuilder;

    /**
     * Views are bound first, then the DAOs, the labels and the spinners; listeners come last so a
     * callback never sees an unbound view or an empty adapter.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addnew_directory);

        txtTitle = (TextView)findViewById(R.id.txt_title);
        txtCategoryLabel = (TextView)findViewById(R.id.categoryLabel);
        txtSubCategoryLabel1 = (TextView)findViewById(R.id.subcategoryLabel1);
        txtSubCategoryLabel2 = (TextView)findViewById(R.id.subcategoryLabe2);
        txtSubCategoryLabel3 = (TextView)findViewById(R.id.subcategoryLabe3);
        txtSubCategoryLabel4 = (TextView)findViewById(R.id.subcategoryLabe4);
        txtNameLabel = (TextView)findViewById(R.id.nameLabel);
        txtJobLabel = (TextView)findViewById(R.id.jobLabel);
        txtAddressLabel = (TextView)findViewById(R.id.addressLabel);
        txtPhoneLabel = (TextView)findViewById(R.id.phoneLabel);
        txtTimeLabel = (TextView)findViewById(R.id.timeLabel);
        txtEmailLabel = (TextView)findViewById(R.id.emailLabel);
        txtWebsiteLabel = (TextView)findViewById(R.id.websiteLabel);
        txtFacebookLabel = (TextView)findViewById(R.id.facebookLabel);
        txtRemarkLabel = (TextView)findViewById(R.id.remarkLabel);

        spnCategory = (Spinner)findViewById(R.id.categorySpinner);
        spnSubCategory1 = (Spinner)findViewById(R.id.subcategorySpinner1);
        spnSubCategory2 = (Spinner)findViewById(R.id.subcategorySpinner2);
        spnSubCategory3 = (Spinner)findViewById(R.id.subcategorySpinner3);
        spnSubCategory4 = (Spinner)findViewById(R.id.subcategorySpinner4);

        btnCancel = (Button)findViewById(R.id.cancelButton);
        btnSend = (Button)findViewById(R.id.sendButton);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        editName = (EditText)findViewById(R.id.nameEditText);
        editJob = (EditText)findViewById(R.id.jobEditText);
        editAddress = (EditText)findViewById(R.id.addressEditText);
        editPhone = (EditText)findViewById(R.id.phoneEditText);
        editTime = (EditText)findViewById(R.id.timeEditText);
        editEmail = (EditText)findViewById(R.id.emailEditText);
        editWebsite = (EditText)findViewById(R.id.websiteEditText);
        editFacebook = (EditText)findViewById(R.id.facebookEditText);

        mmTextUtils = new MMTextUtils(getApplicationContext());
        subcategoryLayout1 = (LinearLayout) findViewById(R.id.subcategoryLayout1);
        subcategoryLayout2 = (LinearLayout)findViewById(R.id.subcategoryLayout2);
        subcategoryLayout3 = (LinearLayout)findViewById(R.id.subcategoryLayout3);
        subcategoryLayout4 = (LinearLayout)findViewById(R.id.subcategoryLayout4);
        editRemark = (EditText)findViewById(R.id.remarkEditText);

        // setTitle("") clears the action bar title, leaving the text in txtTitle as the only
        // heading.
        if(toolbar != null){
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
        }
        // The toolbar's back arrow goes through backHome, like the system back key.
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backHome();
            }
        });

        global = (App)this.getApplication();
        // App is the application class; its database helper's connection source backs every DAO
        // below.
        ConnectionSource connectionSource = ((App) getApplication()).getDatabaseOpenHelper().getConnectionSource();
        try {
            mCategoryDao = DaoManager.createDao(connectionSource, MainCategorys.class);

            mSubCategory1Dao = DaoManager.createDao(connectionSource, SubCategory1s.class);
            mSubCategory2Dao = DaoManager.createDao(connectionSource, SubCategory2s.class);
            mSubCategory3Dao = DaoManager.createDao(connectionSource, SubCategory3s.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Each label gets its text, and the same string is then handed to prepareSingleView with
        // that view.
        txtTitle.setText(title);
        txtCategoryLabel.setText(categoryLang);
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

        mmTextUtils.prepareSingleView(title, txtTitle);
        mmTextUtils.prepareSingleView(categoryLang, txtCategoryLabel);
        mmTextUtils.prepareSingleView(nameLang, txtNameLabel);
        mmTextUtils.prepareSingleView(jobLang, txtJobLabel);
        mmTextUtils.prepareSingleView(addressLang, txtAddressLabel);
        mmTextUtils.prepareSingleView(phoneLang, txtPhoneLabel);
        mmTextUtils.prepareSingleView(timeLang, txtTimeLabel);
        mmTextUtils.prepareSingleView(emailLang, txtEmailLabel);
        mmTextUtils.prepareSingleView(websiteLang, txtWebsiteLabel);
        mmTextUtils.prepareSingleView(facebookLang, txtFacebookLabel);
        mmTextUtils.prepareSingleView(cancelLang, btnCancel);
        mmTextUtils.prepareSingleView(sendLang, btnSend);
        mmTextUtils.prepareSingleView(remark, txtRemarkLabel);

        // Hides all four subcategory rows before any category is chosen; the listener shows row
        // one again when needed.
        setSubCategoryDefault();
        setCategorySpinner();
        // The listener calls catAdp.getItem, so setCategorySpinner must run first to set catAdp.
        getCategorySelectedEvent();

        // Cancel only closes this screen; unlike backHome, it starts no new MainActivity.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sending needs both a network connection and a non-empty name; each missing
                // condition shows its own toast and nothing is sent.
                if(NetworkConfig.getNetworkConnected(NewDirectoryItemActivity.this, false))
                {
                    if(editName.getText().toString().length() > 0)
                    {
                        sendDataToAPI();
                    }
                    else{
                        Utility.showToastData(NewDirectoryItemActivity.this,"\u1014\u102c\u1019\u100a\u103a\u101b\u102d\u102f\u1000\u103a\u1011\u100a\u103a.\u101b\u1014\u103a\u101c\u102d\u102f\u1021\u1015\u103a\u1015\u102b\u101e\u100a\u103a");
                    }
                }
                else{
                    Utility.showToastData(NewDirectoryItemActivity.this, "Internet \u1016\u103d\u1004\u103a.\u101b\u1014\u103a\u101c\u102d\u102f\u1021\u1015\u103a\u1015\u102b\u101e\u100a\u103a...");
                }

            }
        });
    }

    /**
     * Collapses every subcategory row with GONE, so hidden rows take no space in the layout.
     */
    private void setSubCategoryDefault(){
        subcategoryLayout1.setVisibility(View.GONE);
        subcategoryLayout2.setVisibility(View.GONE);
        subcategoryLayout3.setVisibility(View.GONE);
        subcategoryLayout4.setVisibility(View.GONE);
    }

    /**
     * Fires for each selection change, including the first item the spinner selects once its
     * adapter is set.
     */
    private void getCategorySelectedEvent(){
        spnCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Only the first subcategory row is shown and filled; rows two to four stay
                // hidden.
                if( catAdp.getItem(position).isIssubcategory() ){
                    subcategoryLayout1.setVisibility(View.VISIBLE);

                    // The category's main category id filters the SubCategory1s query in
                    // setSubCategorySpinner.
                    setSubCategorySpinner(catAdp.getItem(position).getMaincategoryId());

                    isSubCategory = true;
                }
                else{
                    // Clearing the flag stops sendDataToAPI from reading subCatAdp, which may
                    // still hold the list from a category chosen earlier.
                    isSubCategory = false;

                    setSubCategoryDefault();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Loads the subcategories of one main category into spnSubCategory1 and sets that row's label.
     */
    private void setSubCategorySpinner(String mainCatId)
    {
        Log.e("MainCategory", mainCatId);

        List<SubCategory1s> subCat1s = null;
        try {
            // Filters on the column "maincategory" by plain equality with the id, so a category id
            // with no matching rows gives an empty spinner.
            mSubCategory1QueryBuilder = mSubCategory1Dao.queryBuilder();
            mSubCategory1QueryBuilder.where().eq("maincategory",mainCatId);
            PreparedQuery<SubCategory1s> preparedQuery = mSubCategory1QueryBuilder.prepare();
            subCat1s = mSubCategory1Dao.query(preparedQuery);

            // A new adapter replaces subCatAdp each call, so the send step always reads the list
            // of the current category.
            subCatAdp = new SubSpinAdapter(this,subCat1s, global.getLanguageStatus());
            subCatAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnSubCategory1.setAdapter(subCatAdp);
        } catch (SQLException e) {

        }

        // A language status of 1 uses the fixed label and passes it through prepareSingleView; any
        // other value uses the English text without that call.
        if( global.getLanguageStatus() == 1)
        {
            txtSubCategoryLabel1.setText("\u1031\u1014\u102c\u1000\u1039\u1011\u1015\u1039 Category \u1011\u1015\u1039\u1031\u101b\u103c\u1038\u1015\u102b\u104b");
            mmTextUtils.prepareSingleView("\u1031\u1014\u102c\u1000\u1039\u1011\u1015\u1039 Category \u1011\u1015\u1039\u1031\u101b\u103c\u1038\u1015\u102b\u104b", txtSubCategoryLabel1);
        }
        else {
            txtSubCategoryLabel1.setText("Choose SubCategory ");
        }
    }

    /**
     * Reads every MainCategorys row in ascending "mobileindex" order, so the spinner position of a
     * category is its rank in that order.
     */
    private void setCategorySpinner(){
        List<MainCategorys> mainCategorys =null;
        try {
            mCategoryQueryBuilder = mCategoryDao.queryBuilder();
            mCategoryQueryBuilder.orderBy("mobileindex",true);
            mainCategorys = mCategoryQueryBuilder.query();

            catAdp = new CatSpinAdapter(this,mainCategorys, global.getLanguageStatus());

            catAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnCategory.setAdapter(catAdp);
        } catch (SQLException e) {

        }
    }


    /**
     * Reads all fields as trimmed strings; empty fields are sent as empty strings.
     */
    private void sendDataToAPI(){
        final String name = editName.getText().toString().trim();
        final String job = editJob.getText().toString().trim();
        final String address = editAddress.getText().toString().trim();
        final String phone = editPhone.getText().toString().trim();
        final String time = editTime.getText().toString().trim();
        final String email = editEmail.getText().toString().trim();
        final String website = editWebsite.getText().toString().trim();
        final String facebook = editFacebook.getText().toString().trim();
        final String remark = editRemark.getText().toString().trim();
        // The category name sent is getNameMyan of the selected item, whichever language the
        // spinner shows.
        final String catname = catAdp.getItem(spnCategory.getSelectedItemPosition()).getNameMyan();

        String subcatname = "";
        // With no subcategory row shown, subcatname stays empty.
        if( isSubCategory == true){
            subcatname = subCatAdp.getItem(spnSubCategory1.getSelectedItemPosition()).getNameMyan();
        }
        // Subcategory levels two and three always go out empty, since only the first level is ever
        // selected on this screen.
        final String subcat2name = "";
        final String subcat3name = "";

        // Every request from this screen carries an empty subcat4name and the same fixed sourceName.
        final String subcat4name = "";
        final String sourceName = "\u1021\u101e\u1005\u103a";

        // A new RestAdapter is built on every send from ApiConfig.URL.
        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint(ApiConfig.URL)
                .build();

        ConnectApi api = adapter.create(ConnectApi.class);
        // BASIC logs only the request line and the status, not the contact details typed into
        // the form.
        adapter.setLogLevel(RestAdapter.LogLevel.BASIC);

        // The request is asynchronous; the form stays on screen until the callback decides what
        // follows.
        api.sendRequestInfo(name, job, address, phone, time, email, website, facebook, catname, subcatname, subcat2name, subcat3name, subcat4name, remark, sourceName, new Callback<RequestInfoResponse>() {
            @Override
            public void success(RequestInfoResponse response, Response response2) {
                // Only a reply whose success flag is true leads on; a false flag, like the failure
                // path below, shows nothing and leaves the form as it was.
                boolean result = response.getSuccess();
                if( result ){
                    showSuccessDialog();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {

            }
        });
    }

    /**
     * Confirms a successful send, then leaves the screen on a timer.
     */
    private void showSuccessDialog()
    {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.successrequest);

        TextView txtTitle = (TextView)dialog.findViewById(R.id.label);

        MMTextUtils mmTextUtils = new MMTextUtils(getApplicationContext());

        txtTitle.setText("\u1021\u1001\u103b\u1000\u103a\u1021\u101c\u1000\u103a\u1019\u103b\u102c\u1038\u1021\u102c\u1038 \u1021\u1031\u102c\u1004\u103a\u1019\u103c\u1004\u103a\u1005\u103d\u102c \u1015\u102f\u102f\u102d\u1037\u1006\u1031\u102c\u1004\u103a\u1015\u103c\u102e\u1038\u101e\u103d\u102c\u1038\u1015\u102b\u1015\u103c\u102e\u104b");

        mmTextUtils.prepareSingleView("\u1021\u1001\u103b\u1000\u103a\u1021\u101c\u1000\u103a\u1019\u103b\u102c\u1038\u1021\u102c\u1038 \u1021\u1031\u102c\u1004\u103a\u1019\u103c\u1004\u103a\u1005\u103d\u102c \u1015\u102f\u102f\u102d\u1037\u1006\u1031\u102c\u1004\u103a\u1015\u103c\u102e\u1038\u101e\u103d\u102c\u1038\u1015\u102b\u1015\u103c\u102e\u104b", txtTitle);

        // The user may close the dialog early by back or by touching outside it, but the scheduled
        // task below runs either way.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        // Skips show while the activity is finishing, since a dialog cannot be shown for a window
        // that is going away.
        if (!isFinishing())
            dialog.show();

        // Close the dialog and return to the main screen after three seconds
        Timer timer = new Timer();
        // A java.util.Timer runs the task on its own thread after 3000 ms; it dismisses the dialog
        // and calls backHome.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                dialog.dismiss();

                backHome();

            }
        }, 3000);
    }

    /**
     * Back does not just pop this activity; it always goes through backHome.
     */
    @Override
    public void onBackPressed() {
        backHome();
    }

    /**
     * Shared exit path for back, the toolbar arrow and the success timer: starts MainActivity and
     * finishes this one.
     */
    public void backHome(){
        Intent intent = new Intent(this,MainActivity.class);
        // Passes the page index 3 so MainActivity can choose the page to show on return.
        intent.putExtra("PageIndex",3);
        startActivity(intent);
        finish();
    }
}

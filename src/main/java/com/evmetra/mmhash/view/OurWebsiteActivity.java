/*
 * Loads one fixed URL into a WebView with JavaScript turned on, under a toolbar whose title
 * follows the language status. Both the toolbar arrow and the system back button leave through
 * backHome.
 */
package com.evmetra.mmhash.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evmetra.mmhash.view.util.MMTextUtils;

/**
 * Shows the organisation's website inside the app. Links open in the same WebView.
 */
public class OurWebsiteActivity extends AppCompatActivity {

    Toolbar toolbar;
    TextView txtTitle;
    WebView webView;
    App global;
    MMTextUtils mmTextUtils;

    /**
     * Loaded once in onCreate; nothing else on this screen changes the page.
     */
    String websiteURL = "https://www.example.com/";

    /**
     * Title used only when the language status is 1, and then also passed through
     * prepareSingleView.
     */
    String myanmarLabel = "\u101d\u1000\u103a\u1006\u102d\u102f\u1012\u103a";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.our_website);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        txtTitle = (TextView) findViewById(R.id.txt_title);
        webView = (WebView) findViewById(R.id.webView);
        global = (App) getApplication();

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
        }

        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backHome();
            }
        });

        mmTextUtils = new MMTextUtils(this);
        if (global.getLanguageStatus() == 1) {
            txtTitle.setText(myanmarLabel);
            mmTextUtils.prepareSingleView(myanmarLabel, txtTitle);
        } else {
            txtTitle.setText("Our Website");
        }

        // JavaScript is off by default in a WebView; this turns it on for every page loaded here.
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient is enough, because a WebView with no client set hands link clicks
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(websiteURL);
    }

    /**
     * MainActivity was finished when this screen opened, so back opens it again at the About tab.
     */
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back never steps through the WebView's history and
        // always leaves the screen.
        backHome();
    }

    public void backHome() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("PageIndex", 3);
        // MainActivity is started before finish, so this screen leaves the stack and MainActivity
        // takes its place.
        startActivity(intent);
        finish();
    }
}

/*
 * Fills a detail screen for one movie taken from a static Temp holder. It builds labelled text
 * fields, one row for each phone number and an image pager, and offers plain-text sharing.
 * onCreate first copies the chosen source into string fields; showText, setPhoneLayout,
 * initTitleImage and the share listener read only those fields, so they behave the same for either
 * source. Each phone row opens the dialer on tap, an SMS composer from its message icon, and
 * copies the number on a long press.
 */
package com.evmetra.mmhash.view;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.viewpagerindicator.CirclePageIndicator;
import com.evmetra.mmhash.view.adapter.SlidingImage_Adapter;
import com.evmetra.mmhash.view.dbconfig.MovieDb;
import com.evmetra.mmhash.view.model.Temp;
import com.evmetra.mmhash.view.model.movie.MovieItem;
import com.evmetra.mmhash.view.util.MMTextUtils;
import com.evmetra.mmhash.view.util.Utility;

import java.util.List;

/**
 * Shows one movie. The "Status" extra picks the source: 0 reads the MovieDb held in Temp.mMovieDb,
 * any other value reads the MovieItem in Temp.mMovieItem. Back navigation also depends on it.
 */
public class MovieDetailActivity extends AppCompatActivity {

    Toolbar toolbar;
    ImageView shareButton;
    TextView txtTitle, txtCinema, txtAddress, txtShowTime, txtPrice, txtDirector, txtCasts, txtType, txtStory;
    LinearLayout layoutContainer;
    MMTextUtils mmTextUtils;
    App global;
    String movieName, moviePlaceName, address, showTime, price, director, casts, movieType, story, phone;
    List<String> images;
    /**
     * Holds the Status extra; backHome reads it again, so it must stay as set in onCreate.
     */
    int status = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.movie_detail);
        layoutContainer = (LinearLayout) findViewById(R.id.phoneLayout);
        txtTitle = (TextView) findViewById(R.id.txt_title);
        txtCinema = (TextView) findViewById(R.id.txtCinema);
        txtAddress = (TextView) findViewById(R.id.txtAddress);
        txtShowTime = (TextView) findViewById(R.id.txtShowTime);
        txtPrice = (TextView) findViewById(R.id.txtPrice);
        txtDirector = (TextView) findViewById(R.id.txtDirector);
        txtCasts = (TextView) findViewById(R.id.txtCasts);
        txtType = (TextView) findViewById(R.id.txtType);
        txtStory = (TextView) findViewById(R.id.txtStory);
        global = (App) getApplication();
        mmTextUtils = new MMTextUtils(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        shareButton = (ImageView) findViewById(R.id.shareButton);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backHome();
            }
        });

        // A missing extra gives 0 and takes the MovieDb path.
        status = getIntent().getIntExtra("Status", 0);
        if (status == 0) {
            MovieDb movie = Temp.mMovieDb;
            // Only the movie name and the story pass through Utility.replaceLabel; every other
            // field is used as stored.
            movieName = Utility.replaceLabel(movie.getMovieName());
            moviePlaceName = movie.getMoviePlaceName();
            address = movie.getAddress();
            showTime = movie.getShowTime();
            price = movie.getPrice();
            director = movie.getDirector();
            casts = movie.getCasts();
            movieType = movie.getMovietype();
            story = Utility.replaceLabel(movie.getStory());
            phone = movie.getPhone();
            // MovieDb keeps its image list inside a wrapper object, hence getImage().getImage();
            // MovieItem returns the list directly.
            images = movie.getImage().getImage();
        } else {
            MovieItem movie = Temp.mMovieItem;
            movieName = Utility.replaceLabel(movie.getMovieName());
            moviePlaceName = movie.getMoviePlaceName();
            address = movie.getAddress();
            showTime = movie.getShowTime();
            price = movie.getPrice();
            director = movie.getDirector();
            casts = movie.getCasts();
            movieType = movie.getMovietype();
            story = Utility.replaceLabel(movie.getStory());
            phone = movie.getPhone();
            images = movie.getImage();
        }

        // Labels follow the chosen language; the movie's own texts come in one language only.
        if (global.getLanguageStatus() == 1) {
            // Label and value are joined into one string, so the prepareUnicodeView call in
            // showText handles both together.
            showText(txtShowTime, "ပြသချိန် : " + showTime);
            showText(txtPrice, "ဈေးနှုန်း : " + price);
            showText(txtDirector, "ဒါရိုက်တာ : " + director);
            showText(txtCasts, "သရုပ်ဆောင်များ : " + casts);
            showText(txtType, "အမျိုးအစား : " + movieType);
        } else {
            showText(txtShowTime, "Show Time : " + showTime);
            showText(txtPrice, "Price : " + price);
            showText(txtDirector, "Director : " + director);
            showText(txtCasts, "Casts : " + casts);
            showText(txtType, "Type : " + movieType);
        }
        showText(txtTitle, movieName);
        showText(txtCinema, moviePlaceName);
        showText(txtAddress, address);
        showText(txtStory, story);
        // For an empty or blank phone string setPhoneLayout returns at once and the phone
        // container stays empty.
        setPhoneLayout(phone);
        initTitleImage();

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shared text is name, cinema, address, show time, price and phone, each on
                // its own line with no labels; director, casts, type and story are not included.
                String data = movieName + "\n" + moviePlaceName + "\n" + address + "\n" + showTime + "\n"
                        + price + "\n" + phone + "\n";
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                // The joined text is run through mmTextUtils.uniToZg before it is put in
                // EXTRA_TEXT.
                sharingIntent.putExtra(Intent.EXTRA_TEXT, mmTextUtils.uniToZg(data));
                sharingIntent.setType("text/plain");
                startActivity(sharingIntent);
            }
        });
    }

    /**
     * Every movie text goes through prepareUnicodeView here, while the phone rows use
     * prepareSingleView instead.
     */
    private void showText(TextView view, String text) {
        view.setText(text);
        mmTextUtils.prepareUnicodeView(text, view);
    }

    /**
     * One phone_item row per comma-separated number, trimmed and without hyphens. As on the other
     * detail screens, a leading "0" is added once to the whole string when it lacks one.
     */
    private void setPhoneLayout(String phoneNumbers) {
        if (TextUtils.isEmpty(phoneNumbers) || phoneNumbers.trim().length() == 0) {
            return;
        }
        // For example "912345,0955" becomes "0912345,0955", while "0912,955" is left as it is, so
        // only the first number can gain the 0.
        if (!phoneNumbers.startsWith("0")) {
            phoneNumbers = "0" + phoneNumbers;
        }
        LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        for (String number : phoneNumbers.split(",")) {
            // Inflating with a null parent drops the layout's root parameters, so LayoutParams are
            // set below before the row is added.
            View view = layoutInflater.inflate(R.layout.phone_item, null);
            final TextView txtPhone = (TextView) view.findViewById(R.id.txtPhone);
            ImageView message = (ImageView) view.findViewById(R.id.message);
            // Example: " 09-123-456" is shown as "09123456".
            txtPhone.setText(number.trim().replaceAll("-", ""));
            mmTextUtils.prepareSingleView(number.trim().replaceAll("-", ""), txtPhone);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(1, 1, 1, 1);
            view.setLayoutParams(params);
            message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each listener reads the number back from its own row's TextView, so it acts
                    // on that row's number; txtPhone is final so the anonymous listeners can
                    // capture it.
                    callMessage(txtPhone.getText().toString().trim());
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callPhone(txtPhone.getText().toString().trim());
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    copyPhone(txtPhone.getText().toString().trim());
                    // Returning true consumes the long press, so the row's click handler does not
                    // also fire and open the dialer.
                    return true;
                }
            });
            layoutContainer.addView(view);
        }
    }

    private void initTitleImage() {
        ViewPager mPager = (ViewPager) findViewById(R.id.pager);
        // The pager shows the images list chosen in onCreate, and the circle indicator follows the
        // pager's current page.
        mPager.setAdapter(new SlidingImage_Adapter(this, images));
        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(mPager);
        // A radius of 5 dp is converted to pixels, for example 10 px at density 2.
        indicator.setRadius(5 * getResources().getDisplayMetrics().density);
    }

    private void copyPhone(String phone) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip holds only the number; "text label" is just the clip's description.
        clipboard.setPrimaryClip(ClipData.newPlainText("text label", phone));
        Toast.makeText(getApplicationContext(), "Copy Phone Number", Toast.LENGTH_LONG).show();
    }

    private void callMessage(String number) {
        Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + number));
        // The sms: URI carries the recipient, and the empty sms_body opens the composer with no
        // text filled in.
        sendIntent.putExtra("sms_body", "");
        try {
            startActivity(sendIntent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "Message failed, please try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    private void callPhone(String number) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        // For example "tel:09123456".
        callIntent.setData(Uri.parse("tel:" + number));
        try {
            startActivity(callIntent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "Call faild, please try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        backHome();
    }

    /**
     * Status 0 simply returns to the movie list. Otherwise a fresh MovieListActivity is started
     * with Status 1 before this one closes.
     */
    public void backHome() {
        if (status == 0) {
            finish();
        } else {
            Intent intent = new Intent(this, MovieListActivity.class);
            intent.putExtra("Status", 1);
            startActivity(intent);
            finish();
        }
    }
}

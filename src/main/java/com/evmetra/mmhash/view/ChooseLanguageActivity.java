/*
 * Handles the first launch. If PrefManager reports the app has run before, it forwards to
 * MainActivity. Otherwise it offers a Myanmar or English radio choice and calls
 * DatabaseOpenHelper.createDatabase. On Next it marks the first launch done and opens MainActivity
 * with page index 0. The chosen language is stored as an int under the key "lanugage" in the
 * "EvmeTra" preferences, 1 for the Myanmar button and 0 for the English one.
 */
package com.evmetra.mmhash.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evmetra.mmhash.view.dbconfig.DatabaseOpenHelper;
import com.evmetra.mmhash.view.util.MMTextUtils;
import com.evmetra.mmhash.view.util.PrefManager;

import java.io.IOException;

public class ChooseLanguageActivity extends AppCompatActivity {

    Button nextButton;
    private PrefManager prefManager; 
    
    RadioGroup radioGroup;
    TextView txtMyanmarLabel, txtEnglishLabel;
    RadioButton radioMyanmar, radioEnglish;

    String myanmarLabel = "\u1018\u102c\u101e\u102c\u1005\u1000\u102c\u1038 \u101b\u103d\u1031\u1038\u1001\u103b\u101a\u103a\u1015\u102b\u104a\u104a";
    String myanmarRadio = " မြန်မာ";
    String MY_PREFS_NAME = "EvmeTra";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefManager = new PrefManager(this);
        
        // isFirstTimeLaunch is read before any layout is set; once it is false, later starts go
        // straight to MainActivity.
        if (!prefManager.isFirstTimeLaunch()) {
            launchHomeScreen();
            finish();
        }
        
        setContentView(R.layout.firsttime_languagesetting);

        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        txtMyanmarLabel = (TextView) findViewById(R.id.myanmarLabel);
        txtEnglishLabel = (TextView) findViewById(R.id.englishLabel);
        radioMyanmar = (RadioButton) findViewById(R.id.radioMyanmar);
        radioEnglish = (RadioButton) findViewById(R.id.radioEnglish);
        nextButton = (Button) findViewById(R.id.nextButton);

        MMTextUtils mmTextUtils = new MMTextUtils(this);

        txtMyanmarLabel.setText(myanmarLabel);
        txtEnglishLabel.setText("Choose Language");

        // Myanmar is checked before the listener is attached, so this default does not call
        // setLanguage; a preference is written only when the user changes the selection.
        radioMyanmar.setChecked(true);

        radioMyanmar.setText(myanmarRadio);
        radioEnglish.setText("English");

        mmTextUtils.prepareSingleView(myanmarLabel, txtMyanmarLabel);
        mmTextUtils.prepareSingleView(myanmarRadio, radioMyanmar);

        //check radio button status
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radioMyanmar) {
                    setLanguage(1);
                } else if (checkedId == R.id.radioEnglish) {
                    setLanguage(0);
                }
            }
        });

        //set on next button click
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared only when Next is pressed, so leaving this screen any other
                // way shows it again on the next launch.
                prefManager.setFirstTimeLaunch(false);
                // Launch main activity
                Intent intent = new Intent(ChooseLanguageActivity.this, MainActivity.class);
                intent.putExtra("PageIndex", 0);
                startActivity(intent);
                finish();
            }
        });
        
        // Runs on every onCreate that reaches this point; an IOException from createDatabase is
        // only printed.
        copyDb();
    }
    
    private void launchHomeScreen() {
        prefManager.setFirstTimeLaunch(false);
        Intent intent = new Intent(ChooseLanguageActivity.this, MainActivity.class);
        intent.putExtra("PageIndex", 0);
        startActivity(intent);
        finish();
    }

    //copy Database
    public void copyDb() {
        DatabaseOpenHelper helper = new DatabaseOpenHelper(this);
        try {
            helper.createDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * apply() writes asynchronously, and the key spelling "lanugage" must match wherever this
     * setting is read back.
     */
    private void setLanguage(int languageStatus) {
        SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
        editor.putInt("lanugage", languageStatus);
        editor.apply();
    }

}

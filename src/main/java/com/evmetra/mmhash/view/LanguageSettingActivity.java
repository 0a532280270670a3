/*
 * Lets the user switch the app language between Myanmar (1) and English (0). The current value
 * from App sets the title text and which radio button starts checked. A change is written to
 * shared preferences and to App at once. Back navigation returns to MainActivity with PageIndex 3.
 */
package com.evmetra.mmhash.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evmetra.mmhash.view.util.MMTextUtils;

public class LanguageSettingActivity extends AppCompatActivity{

    App global;

    RadioGroup radioGroup;

    Toolbar toolbar;

    TextView txtTitle;

    /**
     * Name of the preferences file that setLanguage writes the choice to.
     */
    String MY_PREFS_NAME = "EvmeTra";

    MMTextUtils mmTextUtils;

    /**
     * Title text used when the language status is 1.
     */
    String myanmarLabel = "\u1018\u102c\u101e\u102c\u1005\u1000\u102c\u1038 \u101b\u103d\u1031\u1038\u1001\u103b\u101a\u103a\u1015\u102b\u104a\u104a";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.language_setting);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        txtTitle = (TextView) findViewById(R.id.txt_title);

        RadioButton radioButton1 = (RadioButton) findViewById(R.id.radioMyanmar);
        RadioButton radioButton2 = (RadioButton) findViewById(R.id.radioEnglish);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
        }

        global = (App) getApplication();

        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               backHome();
            }
        });

        mmTextUtils = new MMTextUtils(getApplicationContext());
        // Status 1 shows the Myanmar title through prepareSingleView. Any other value shows the
        // English title.
        if(global.getLanguageStatus() == 1){
            txtTitle.setText(myanmarLabel);
            mmTextUtils.prepareSingleView(myanmarLabel,txtTitle);
        }else{
            txtTitle.setText("Choose Language");
        }

        // The Myanmar button is always labelled in Myanmar script, whatever the current language.
        radioButton1.setText(" \u1019\u103c\u1014\u103a\u1019\u102c");
        mmTextUtils.prepareSingleView(" \u1019\u103c\u1014\u103a\u1019\u102c",radioButton1);

        // The buttons are checked before the listener is attached below, so this starting state
        // does not call setLanguage.
        if(global.getLanguageStatus() == 1){
            radioButton1.setChecked(true);
            radioButton2.setChecked(false);
        }else{
            radioButton1.setChecked(false);
            radioButton2.setChecked(true);
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button to a status: radioMyanmar gives 1 and radioEnglish gives
                // 0. Other ids change nothing.
                if(checkedId == R.id.radioMyanmar){
                    setLanguage(1);
                } else if (checkedId == R.id.radioEnglish) {
                    setLanguage(0);
                }
            }
        });

    }

    private void setLanguage(int status){
        // apply() writes in the background. The value is stored under the key "lanugage", so
        // readers must use that exact spelling.
        SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
        editor.putInt("lanugage",status);
        editor.apply();
        // Updating App too lets other screens see the new language without rereading the
        // preferences.
        global.setLanguageStatus(status);
    }

    @Override
    public void onBackPressed() {
        // super is not called. backHome opens MainActivity and finishes this activity instead.
        backHome();
    }

    public void backHome() {
        Intent intent = new Intent(this, MainActivity.class);
        // PageIndex 3 tells MainActivity which page to open.
        intent.putExtra("PageIndex", 3);
        startActivity(intent);
        finish();
    }
}

/*
 * Builds the About screen: a vertical list of nine entries with icons, plus a line showing the
 * installed version name. The list labels come from one of two index-matched arrays, chosen by the
 * app's language status. onCreateView inflates the layout, fills the version text, calls
 * setAboutItemList to populate the adapter, and installs a touch listener that maps each tapped
 * position to an action. Most actions start another activity and finish the host. The Facebook and
 * rating entries open external targets with fallbacks, and the last entry shows library licenses
 * in a dialog.
 */
package com.evmetra.mmhash.view.fragment;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evmetra.mmhash.view.App;
import com.evmetra.mmhash.view.ContactUsActivity;
import com.evmetra.mmhash.view.FavoriteListActivity;
import com.evmetra.mmhash.view.LanguageSettingActivity;
import com.evmetra.mmhash.view.NewDirectoryItemActivity;
import com.evmetra.mmhash.view.OurWebsiteActivity;
import com.evmetra.mmhash.view.R;
import com.evmetra.mmhash.view.adapter.AboutAdapter;
import com.evmetra.mmhash.view.listener.RecyclerItemClickListener;
import com.evmetra.mmhash.view.model.AboutItem;
import com.evmetra.mmhash.view.welcome.WelcomeActivity;
import com.evmetra.mmhash.view.widget.SimpleDividerItemDecoration;

import de.psdev.licensesdialog.LicensesDialog;
import de.psdev.licensesdialog.licenses.ApacheSoftwareLicense20;
import de.psdev.licensesdialog.licenses.ISCLicense;
import de.psdev.licensesdialog.licenses.MITLicense;
import de.psdev.licensesdialog.model.Notice;
import de.psdev.licensesdialog.model.Notices;

import java.util.ArrayList;
import java.util.List;

public class AboutFragment extends Fragment {
    AboutAdapter mAdapter;
    /**
     * Labels for list positions 0 to 8. A change in count or order here must be matched in
     * myanmarArr and in the position checks of the click handler.
     */
    String[] categoryArr = new String[]{"Visit Our website", "Add New Business", "Like Us on Facebook ", " Contact Us", " Favorite", "Language","User Manual ", " Rate Us", "License"};
    /**
     * Alternate labels used when global.getLanguageStatus() returns 1. Entry i must describe the
     * same action as categoryArr[i].
     */
    String[] myanmarArr = new String[]{
            "\u101d\u1000\u103a\u1006\u102d\u102f\u1012\u103a\u1010\u103d\u1004\u103a \u101c\u102c\u101b\u1031\u102c\u1000\u103a\u101c\u1031\u1037\u101c\u102c\u101b\u1014\u103a",
            "\u1021\u101e\u1005\u103a \u1010\u1005\u103a\u1001\u102f \u1011\u100a\u1037\u103a\u101b\u1014\u103a",
            "\u1016\u1031\u1037\u1005\u103a\u1016\u102f\u1010\u103a \u1005\u102c\u1019\u103b\u1000\u103a\u1014\u103e\u102c\u101e\u103d\u102c\u1038\u101b\u1014\u103a ",
            " \u1006\u1000\u103a\u101e\u103d\u101a\u103a\u101b\u1014\u103a ",
            "  \u1014\u103e\u1005\u103a\u101e\u1000\u103a\u101b\u102c\u1019\u103b\u102c\u1038 ",
            "\u1018\u102c\u101e\u102c\u1005\u1000\u102c\u1038",
            "\u1021\u101e\u102f\u1036\u1038\u103b\u1015\u1033\u1015\u102f\u1036 ",
            " \u1005\u1036\u1014\u103e\u102f\u1014\u103a\u1038 \u101e\u1010\u103a\u1019\u103e\u1010\u103a\u101b\u1014\u103a",
            " \u101c\u102d\u102f\u1004\u103a\u1005\u1004\u103a"};
    /**
     * Held by the fragment instance, so it can outlive a destroyed view; setAboutItemList clears
     * it before refilling.
     */
    List<AboutItem> itemList = new ArrayList<>();
    RecyclerView mRecyclerView;
    /**
     * Application object cast to App; it supplies the language status read in setAboutItemList.
     */
    App global;
    TextView txtVesrionName;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.about_page, null);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.lists_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Must be assigned before setAboutItemList runs, since that method reads the language
        // status from global.
        global = (App) getActivity().getApplication();
        txtVesrionName = (TextView)view.findViewById(R.id.textVesrionName);

        // versionName comes from this package's own PackageInfo. NameNotFoundException is only
        // printed, which leaves txtVesrionName unchanged.
        String versionName = null;
        try {
            versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(),0).versionName;
            txtVesrionName.setText("Version "+versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        setAboutItemList();



        // The listener reports the tapped adapter position, and each check below compares it with
        // one index from the order built in setAboutItemList. Positions 0 to 8 must therefore stay
        // in step with that order. The checks are separate ifs, but any position matches at most
        // one of them.
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onItemClick(View view, int position) {

                if (position == 0) {
                    Intent intent = new Intent(getActivity(), OurWebsiteActivity.class);
                    startActivity(intent);
                    // Finishing the host after starting the target means pressing back from the
                    // target does not return to this screen.
                    getActivity().finish();
                }
                if (position == 1) {
                    Intent intent = new Intent(getActivity(), NewDirectoryItemActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }
                if (position == 2) {
                    // Tries the Facebook app URI first. Any exception, including
                    // ActivityNotFoundException when nothing handles that scheme, falls back to
                    // the web page. The host activity stays open in both cases.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000000/"));
                        startActivity(intent);
                    } catch (Exception e) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/example-page/"));
                        startActivity(intent);
                    }

                }
                if (position == 3) {
                    Intent intent = new Intent(getActivity(), ContactUsActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }
                if (position == 4) {
                    Intent intent = new Intent(getActivity(), FavoriteListActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }
                if (position == 5) {
                    Intent intent = new Intent(getActivity(), LanguageSettingActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }
                if (position == 6) {
                    Intent intent = new Intent(getActivity(), WelcomeActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }
                if (position == 7) {
                    Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    // NO_HISTORY keeps the store page off the back stack once the user leaves it.
                    // NEW_DOCUMENT with MULTIPLE_TASK opens it as a task of its own rather than
                    // inside this app's task.
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
                    }
                }
                if (position == 8) {
                    showMultipleLicense();
                }
            }
        }));
        return view;
    }


    /**
     * Fills itemList with nine AboutItems, each pairing a fixed drawable with the label at the
     * same index, then binds a new AboutAdapter. myanmarArr is used when the language status is 1
     * and categoryArr for any other value. Example: status 1 gives item 7 the help icon and
     * myanmarArr[6], while status 0 or 2 gives it categoryArr[6].
     */
    private void setAboutItemList() {
        if (global.getLanguageStatus() == 1) {
            // Clearing first stops repeated calls on the same fragment instance from appending a
            // second set of nine items.
            itemList.clear();

            AboutItem item1 = new AboutItem(R.drawable.website, myanmarArr[0]);

            AboutItem item2 = new AboutItem(R.drawable.addnew, myanmarArr[1]);

            AboutItem item3 = new AboutItem(R.drawable.facebook_set, myanmarArr[2]);

            AboutItem item4 = new AboutItem(R.drawable.contact, myanmarArr[3]);

            AboutItem item5 = new AboutItem(R.drawable.favorite_set, myanmarArr[4]);

            AboutItem item6 = new AboutItem(R.drawable.language, myanmarArr[5]);
            AboutItem item7 = new AboutItem(R.drawable.help, myanmarArr[6]);
            AboutItem item8 = new AboutItem(R.drawable.playstore, myanmarArr[7]);
            AboutItem item9 = new AboutItem(R.drawable.license, myanmarArr[8]);

            itemList.add(item1);
            itemList.add(item2);
            itemList.add(item3);
            itemList.add(item4);
            itemList.add(item5);
            itemList.add(item6);
            itemList.add(item7);
            itemList.add(item8);
            itemList.add(item9);

        } else {
            itemList.clear();

            AboutItem item1 = new AboutItem(R.drawable.website, categoryArr[0]);

            AboutItem item2 = new AboutItem(R.drawable.addnew, categoryArr[1]);

            AboutItem item3 = new AboutItem(R.drawable.facebook_set, categoryArr[2]);

            AboutItem item4 = new AboutItem(R.drawable.contact, categoryArr[3]);

            AboutItem item5 = new AboutItem(R.drawable.favorite_set, categoryArr[4]);

            AboutItem item6 = new AboutItem(R.drawable.language, categoryArr[5]);

            AboutItem item7 = new AboutItem(R.drawable.help, categoryArr[6]);
            AboutItem item8 = new AboutItem(R.drawable.playstore, categoryArr[7]);
            AboutItem item9 = new AboutItem(R.drawable.license, categoryArr[8]);

            itemList.add(item1);
            itemList.add(item2);
            itemList.add(item3);
            itemList.add(item4);
            itemList.add(item5);
            itemList.add(item6);
            itemList.add(item7);
            itemList.add(item8);
            itemList.add(item9);

        }
        // Decorations accumulate on a RecyclerView, so calling this method twice on the same view
        // would draw each divider twice. onCreateView calls it once per inflated view.
        mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));

        mAdapter = new AboutAdapter(getActivity(), itemList);

        mRecyclerView.setAdapter(mAdapter);

    }

    /**
     * Lists one notice per bundled library in a LicensesDialog with a light AppCompat dialog
     * theme. setIncludeOwnLicense(true) adds the dialog library's own notice. Called from the
     * position 8 tap.
     */
    public void showMultipleLicense() {


        final Notices notices = new Notices();
        // add a notice
        notices.addNotice(new Notice("Retrofit", "http://square.github.io/retrofit/", "Copyright 2013 Square, Inc.", new ApacheSoftwareLicense20()));
        notices.addNotice(new Notice("Glide", "https://github.com/bumptech/glide", "Copyright 2014 Google, Inc. All rights reserved.", new MITLicense()));
        notices.addNotice(new Notice("MMText Library", "https://github.com/htoomyintnaung/mmtext", "DO WHAT THE FUCK YOU WANT TO PUBLIC LICENSE Version 2, December 2004", null));
        notices.addNotice(new Notice("Material Dialog", "https://github.com/afollestad/material-dialogs", "Copyright (c) 2015 Aidan Michael Follestad", new MITLicense()));
        notices.addNotice(new Notice("ORMLite Android", "https://github.com/j256/ormlite-android", "", new ISCLicense()));


        new LicensesDialog.Builder(getActivity())
                .setThemeResourceId(R.style.Base_Theme_AppCompat_Light_Dialog)
                .setNotices(notices)
                .setIncludeOwnLicense(true)
                .build()
                .show();
    }
}

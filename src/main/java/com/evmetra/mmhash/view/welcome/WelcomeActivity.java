/*
 * Shows a four-page guide in a ViewPager, one title and one text per page, with Skip and Next
 * buttons and a circle indicator. onCreate chooses the English or the Myanmar arrays from the
 * app's language status. The adapter and the listeners read only those chosen arrays, so the
 * choice must come before the adapter is set. Skip, Done on the last page and back all leave
 * through backHome, which opens MainActivity with PageIndex 3 and finishes this screen. All text
 * goes through setText, which also turns Zawgyi text into Unicode.
 */
package com.evmetra.mmhash.view.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evmetra.mmhash.view.App;
import com.evmetra.mmhash.view.MainActivity;
import com.evmetra.mmhash.view.R;
import com.evmetra.mmhash.view.util.MMTextUtils;
import com.viewpagerindicator.CirclePageIndicator;

/**
 * The user manual opened from the About tab: one page for each of the four tabs. Skip, Done and
 * back all open MainActivity again at the About tab, because the About row finished it.
 */
public class WelcomeActivity extends AppCompatActivity {

    ViewPager viewPager;
    CirclePageIndicator indicator;
    Button btnSkip, btnNext;
    App global;
    MMTextUtils mmTextUtils;

    /**
     * One entry per page, in the order of the tabs. The Myanmar arrays hold the same pages.
     */
    String[] titleArr = new String[]{"Directory", "Entertainment", "News", "About"};
    /**
     * The arrays of one language must keep the same length and order. getCount uses titles.length
     * and instantiateItem indexes texts by the same position, so a shorter texts array would
     * throw.
     */
    String[] textArr = new String[]{
            "Find restaurants, hotels, transport, emergency numbers and well-known places by category, and see their phones, opening hours and map.",
            "Events, movies, promotions and reviews, with today's weather.",
            "Read the latest news and share it with your friends.",
            "Add a new business, keep your favorites, change the language and contact us."};
    /**
     * Index 0 is Skip and index 1 is Next. Index 2 takes Next's place on the last page.
     */
    String[] buttonArr = new String[]{"Skip", "Next", "Done"};
    String[] myanmarTitleArr = new String[]{
            "\u101c\u1019\u103a\u1038\u100a\u103d\u103e\u1014\u103a",
            "\u1016\u103b\u1031\u102c\u103a\u1016\u103c\u1031\u101b\u1031\u1038",
            "\u101e\u1010\u1004\u103a\u1038\u1019\u103b\u102c\u1038",
            "\u1021\u1000\u103c\u1031\u102c\u1004\u103a\u1038"};
    String[] myanmarTextArr = new String[]{
            "\u1005\u102c\u1038\u101e\u1031\u102c\u1000\u103a\u1006\u102d\u102f\u1004\u103a\u104a \u101f\u102d\u102f\u1010\u101a\u103a\u104a \u1001\u101b\u102e\u1038\u101e\u103d\u102c\u1038\u101c\u102c\u101b\u1031\u1038\u104a \u1021\u101b\u1031\u1038\u1015\u1031\u102b\u103a \u1016\u102f\u1014\u103a\u1038\u1014\u1036\u1015\u102b\u1010\u103a\u1019\u103b\u102c\u1038\u1014\u103e\u1004\u1037\u103a \u1011\u1004\u103a\u101b\u103e\u102c\u1038\u101e\u1031\u102c \u1014\u1031\u101b\u102c\u1019\u103b\u102c\u1038\u1000\u102d\u102f \u1021\u1019\u103b\u102d\u102f\u1038\u1021\u1005\u102c\u1038\u1021\u101c\u102d\u102f\u1000\u103a \u101b\u103e\u102c\u1016\u103d\u1031\u1015\u103c\u102e\u1038 \u1016\u102f\u1014\u103a\u1038\u104a \u1016\u103d\u1004\u1037\u103a\u1001\u103b\u102d\u1014\u103a\u1014\u103e\u1004\u1037\u103a \u1019\u103c\u1031\u1015\u102f\u1036\u1000\u102d\u102f \u1000\u103c\u100a\u1037\u103a\u1015\u102b\u104b",
            "\u1015\u103d\u1032\u1019\u103b\u102c\u1038\u104a \u101b\u102f\u1015\u103a\u101b\u103e\u1004\u103a\u1019\u103b\u102c\u1038\u104a \u1015\u101b\u102d\u102f\u1019\u102d\u102f\u1038\u101b\u103e\u1004\u103a\u1038\u1019\u103b\u102c\u1038\u104a \u101b\u102e\u1017\u103b\u1030\u1038\u1019\u103b\u102c\u1038\u1014\u103e\u1004\u1037\u103a \u101a\u1014\u1031\u1037 \u101b\u102c\u101e\u102e\u1025\u1010\u102f\u1000\u102d\u102f \u1000\u103c\u100a\u1037\u103a\u1015\u102b\u104b",
            "\u1014\u1031\u102c\u1000\u103a\u1006\u102f\u1036\u1038\u101b \u101e\u1010\u1004\u103a\u1038\u1019\u103b\u102c\u1038\u1000\u102d\u102f \u1016\u1010\u103a\u1015\u103c\u102e\u1038 \u1019\u102d\u1010\u103a\u1006\u103d\u1031\u1019\u103b\u102c\u1038\u1011\u1036 \u1019\u103b\u103e\u101d\u1031\u1015\u102b\u104b",
            "\u101c\u102f\u1015\u103a\u1004\u1014\u103a\u1038\u1021\u101e\u1005\u103a \u1011\u100a\u1037\u103a\u101b\u1014\u103a\u104a \u1014\u103e\u1005\u103a\u101e\u1000\u103a\u101b\u102c\u1019\u103b\u102c\u1038\u104a \u1018\u102c\u101e\u102c\u1005\u1000\u102c\u1038 \u1015\u103c\u1031\u102c\u1004\u103a\u1038\u101b\u1014\u103a\u1014\u103e\u1004\u1037\u103a \u1000\u103b\u103d\u1014\u103a\u102f\u1015\u103a\u1010\u102d\u102f\u1037\u1000\u102d\u102f \u1006\u1000\u103a\u101e\u103d\u101a\u103a\u101b\u1014\u103a\u104b"};
    String[] myanmarButtonArr = new String[]{
            "\u1000\u103b\u1031\u102c\u103a\u1019\u100a\u103a",
            "\u101b\u103e\u1031\u1037\u101e\u102d\u102f\u1037",
            "\u1015\u103c\u102e\u1038\u1015\u103c\u102e"};

    /**
     * Point at either the English or the Myanmar arrays, chosen once in onCreate. They are null
     * before that.
     */
    String[] titles, texts, buttons;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);
        viewPager = (ViewPager) findViewById(R.id.pager);
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        btnSkip = (Button) findViewById(R.id.btn_skip);
        btnNext = (Button) findViewById(R.id.btn_next);
        global = (App) getApplication();
        mmTextUtils = new MMTextUtils(this);

        // Status 1 picks Myanmar. Any other value, 0 included, falls back to English.
        if (global.getLanguageStatus() == 1) {
            titles = myanmarTitleArr;
            texts = myanmarTextArr;
            buttons = myanmarButtonArr;
        } else {
            titles = titleArr;
            texts = textArr;
            buttons = buttonArr;
        }
        // The buttons start as Skip and Next because the pager opens on page 0.
        setText(btnSkip, buttons[0]);
        setText(btnNext, buttons[1]);

        // The adapter is set first, since the indicator reads its pages from the pager's adapter.
        viewPager.setAdapter(new WelcomePagerAdapter());
        indicator.setViewPager(viewPager);
        // The indicator holds the pager's own listener, so page changes are heard through it.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With four titles, position 3 is the last page, so Next becomes Done there. Going
                // back to position 2 turns it into Next again.
                setText(btnNext, position == titles.length - 1 ? buttons[2] : buttons[1]);
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backHome();
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On page 3 this gives 4, which is not below titles.length, so the same button
                // then acts as Done.
                int next = viewPager.getCurrentItem() + 1;
                if (next < titles.length) {
                    viewPager.setCurrentItem(next);
                } else {
                    backHome();
                }
            }
        });
    }

    /**
     * The text is set before the check because prepareSingleView only replaces Zawgyi text.
     * English or Unicode text stays as set here.
     */
    private void setText(TextView view, String text) {
        view.setText(text);
        mmTextUtils.prepareSingleView(text, view);
    }

    @Override
    public void onBackPressed() {
        // Back does not only close the screen. It reopens MainActivity at tab 3.
        backHome();
    }

    public void backHome() {
        Intent intent = new Intent(this, MainActivity.class);
        // PageIndex 3 is the About tab, the last of the four pages' tabs.
        intent.putExtra("PageIndex", 3);
        startActivity(intent);
        // Finishing leaves no manual page behind the reopened MainActivity.
        finish();
    }

    /**
     * Builds each page from welcome_slide: the tab's name and what it offers.
     */
    class WelcomePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The page count follows the chosen titles array, which holds four entries in either
            // language.
            return titles.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as its key, so comparing by identity is
            // enough.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view is inflated without attaching it, then added to the container by hand,
            // because instantiateItem must add its own page.
            View view = LayoutInflater.from(WelcomeActivity.this).inflate(R.layout.welcome_slide, container, false);
            setText((TextView) view.findViewById(R.id.title), titles[position]);
            setText((TextView) view.findViewById(R.id.text), texts[position]);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object o) {
            // Removes the view that instantiateItem added. A page built again later has its texts
            // set and converted again.
            container.removeView((View) o);
        }
    }
}

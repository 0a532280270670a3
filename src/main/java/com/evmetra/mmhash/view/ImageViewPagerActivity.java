/*
 * Shows a swipeable gallery of image URLs read from the shared Temp.mImageList. onCreate hands
 * that list to the inner adapter. The adapter builds one TouchImageView per page, loads its
 * picture with Picasso, and removes the view when the pager discards the page. Temp.mImageList
 * must be filled before this activity starts.
 */
package com.evmetra.mmhash.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.evmetra.mmhash.view.adapter.ExtendedViewPager;
import com.evmetra.mmhash.view.adapter.TouchImageView;
import com.evmetra.mmhash.view.model.Temp;

import java.util.ArrayList;
import java.util.List;

public class ImageViewPagerActivity extends AppCompatActivity {

    List<String> showImageList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imagepager);

        // The field now refers to the list held in Temp, not a copy, so the pager shows what that
        // list holds. An empty list gives zero pages.
        showImageList = Temp.mImageList;
        ExtendedViewPager viewPager = (ExtendedViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new TouchImageAdapter(showImageList));

    }

    class TouchImageAdapter extends PagerAdapter {

        private List<String> imageList;

        public TouchImageAdapter(List<String> imageList){
            this.imageList = imageList;
        }

        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Each page gets a new view. Picasso fills it by the URL at this position without
            // blocking, so a page can appear blank until loading ends.
            TouchImageView img = new TouchImageView(container.getContext());
             Picasso.with(ImageViewPagerActivity.this)
                            .load(imageList.get(position))
                            .into(img);
            container.addView(img, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The view itself is the page key, which isViewFromObject compares by identity and
            // destroyItem casts back to remove it.
            return img;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

}

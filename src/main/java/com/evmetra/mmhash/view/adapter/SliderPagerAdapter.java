/*
 * Feeds a ViewPager of advertisement slides, one page per AdvItemApi, each showing the item's
 * first image through Glide. Tapping a page opens AdvAdapterActivity with the item's advtype and
 * itemid as the Type and Id extras. instantiateItem inflates the page, adds it to the container
 * and returns that same view. This is why isViewFromObject compares by identity and destroyItem
 * removes the object it is handed.
 */
package com.evmetra.mmhash.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evmetra.mmhash.view.AdvAdapterActivity;
import com.evmetra.mmhash.view.R;
import com.evmetra.mmhash.view.model.advertisement.AdvItemApi;

import java.util.List;

public class SliderPagerAdapter extends PagerAdapter {
    Activity activity;
    List<AdvItemApi> image_arraylist;
    private LayoutInflater layoutInflater;
    public SliderPagerAdapter(Activity home, List<AdvItemApi> IMAGES) {
        this.activity = home;
        this.image_arraylist = IMAGES;
    }
    @Override
    public Object instantiateItem(ViewGroup view, final int position) {
        // The inflater is fetched from the Activity on every page build.
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View imageLayout = layoutInflater.inflate(R.layout.layout_slider, view, false);
        final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.im_slider);
        // getImage() must hold at least one entry. The launcher icon shows while loading and again
        // if the load fails, and the request uses the application context rather than the
        // Activity.
        Glide.with(activity.getApplicationContext())
                .load(image_arraylist.get(position).getImage().get(0))
                .apply(new RequestOptions()
                        .placeholder(R.drawable.ic_launcher)
                        .error(R.drawable.ic_launcher))
                .into(imageView);
        imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity, AdvAdapterActivity.class);
                // position is captured when the page is built, and the click reads the item at
                // that index when it fires.
                i.putExtra("Type", getItem(position).getAdvtype());
                i.putExtra("Id",getItem(position).getItemid());
                activity.startActivity(i);
            }
        });
        view.addView(imageLayout);
        return imageLayout;
    }
    public AdvItemApi getItem(int i) {
        return image_arraylist.get(i);
    }



    @Override
    public int getCount() {
        return image_arraylist.size();
    }
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the page view itself as the key object.
        return view == object;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}

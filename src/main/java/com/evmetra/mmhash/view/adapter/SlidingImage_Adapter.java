/*
 * Pages through a list of image URLs in a ViewPager, loading each one with Glide. Tapping an image
 * opens ControlItemImageActivity with that URL as the ImageName extra. getCount treats a null list
 * as empty, and each page is the inflated view itself, added in instantiateItem and removed in
 * destroyItem.
 */
package com.evmetra.mmhash.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.evmetra.mmhash.view.ControlItemImageActivity;
import com.evmetra.mmhash.view.R;

import java.util.List;

public class SlidingImage_Adapter extends PagerAdapter{
    Context context;
    List<String> arrayList;
    LayoutInflater layoutInflater;
    public SlidingImage_Adapter(Context context,List<String> arrayList){
        this.context=context;
        layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.arrayList=arrayList;
    }

    @Override
    public int getCount() {
        if(arrayList!=null){
            return arrayList.size();
        }else{
            return 0;
        }

    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // This cast and the one in destroyItem need the root of slidingimages_layout to be a
        // LinearLayout, or they throw ClassCastException.
        return view==((LinearLayout)o);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = layoutInflater.inflate(R.layout.slidingimages_layout,container,false);
        ImageView imageView = (ImageView)view.findViewById(R.id.viewPagerItem_image1);
        // Each list entry is passed to Glide as the load source exactly as stored.
        Glide.with(context).load(arrayList.get(position)).into(imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context,ControlItemImageActivity.class);
                // The list is read when the click fires, so the extra holds whatever entry sits at
                // this index then.
                i.putExtra("ImageName",arrayList.get(position));
                context.startActivity(i);
            }
        });


        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int index, Object o) {
        container.removeView((LinearLayout)o);
    }
}

/*
 * Binds MainCategorys to category_item rows in a RecyclerView, showing a Myanmar or English name
 * by languageStatus and the first image URL through Picasso. The adapter's holder type is
 * HomeCircleAdapter.ViewHolder. onCreateViewHolder and onBindViewHolder use that class and its
 * mView field rather than the ViewHolder declared at the bottom of this class.
 */
package com.evmetra.mmhash.view.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evmetra.mmhash.view.R;
import com.evmetra.mmhash.view.dbconfig.MainCategorys;
import com.evmetra.mmhash.view.util.MMTextUtils;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<HomeCircleAdapter.ViewHolder> {

    private List<MainCategorys> itemlist;
    Context mContext;
    ProgressDialog dialog;
    MMTextUtils mmTextUtils;
    int languageStatus;

    List<MainCategorys> originalList ;

    public CategoryAdapter(Context c, List<MainCategorys> itemlist, int languageStatus) {
        this.mContext = c;
        this.itemlist = itemlist;
        // originalList is the same object as itemlist, and itemlist is never replaced here.
        originalList = itemlist;
        this.languageStatus = languageStatus;
        mmTextUtils = new MMTextUtils(mContext);

    }
    public MainCategorys getItem(int position) {
        return itemlist.get(position);
    }


    @Override
    public HomeCircleAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view

            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.category_item, parent, false);

            // Must be HomeCircleAdapter.ViewHolder to match the adapter's generic type.
            return new HomeCircleAdapter.ViewHolder(v);

    }

    @Override
    public void onBindViewHolder(HomeCircleAdapter.ViewHolder holder, int position) {
        // Both views are looked up on each bind because the holder stores only the row's root
        // view.
        TextView textView = (TextView) holder.mView.findViewById(R.id.textView);
        ImageView mImageView = (ImageView) holder.mView.findViewById(R.id.profile_image);

        if (languageStatus==1){
            // Status 1 shows a leading space before the Myanmar name; prepareUnicodeView gets the
            // name without it.
            textView.setText(" "+itemlist.get(position).getNameMyan());
            mmTextUtils.prepareUnicodeView(itemlist.get(position).getNameMyan(), textView);
        }else {
            textView.setText(itemlist.get(position).getNameEng());
        }

        // getImage() is not null-checked here, unlike in BusListAdapter. Only the first URL is
        // loaded; the view is cleared first so a recycled row keeps no earlier image.
        Picasso.with(mContext).cancelRequest(mImageView);
        mImageView.setImageDrawable(null);
        // An empty URL list leaves the row without an image. With URLs a and b, only a is loaded.
        if (itemlist.get(position).getImage().getImage().size()>0){
            Picasso.with(mContext).load(itemlist.get(position).getImage().getImage().get(0)).into(mImageView);
        }


    }


    @Override
    public int getItemCount() {
        return itemlist.size();
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }


    /**
     * Keeps the row's root view in mView.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public View mView;

        public ViewHolder(View v) {
            super(v);
            mView = v;
        }
    }

}

/*
 * Binds DirectoryApi entries to dynamic_item rows in a RecyclerView, with no filtering. itemlist
 * is set once by the constructor and read by getItem, getItemCount and every bind. Each row shows
 * the Myanmar name with a leading space when languageStatus is 1, or else the English name.
 * Picasso loads the first URL from the entry's image list.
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
import com.evmetra.mmhash.view.model.directory.DirectoryApi;
import com.evmetra.mmhash.view.util.MMTextUtils;

import java.util.List;

public class DynamicAdapter extends RecyclerView.Adapter<DynamicAdapter.ViewHolder> {

    private List<DirectoryApi> itemlist;
    Context mContext;
    ProgressDialog dialog;
    MMTextUtils mmTextUtils;
    /**
     * 1 selects Myanmar names; any other value selects English.
     */
    int languageStatus;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public View mView;

        public ViewHolder(View v) {
            super(v);
            mView = v;
        }
    }
    List<DirectoryApi> originalList ;

    public DynamicAdapter(Context c, List<DirectoryApi> itemlist, int languageStatus) {
        this.mContext = c;
        this.itemlist = itemlist;
        originalList = itemlist;
        mmTextUtils = new MMTextUtils(mContext);
        this.languageStatus = languageStatus;

    }
    public DirectoryApi getItem(int position) {
        return itemlist.get(position);
    }


    @Override
    public DynamicAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view

            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.dynamic_item, parent, false);

            return new DynamicAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(DynamicAdapter.ViewHolder holder, int position) {

            // Both views are found again on each bind, as the holder keeps only the root view.
            TextView textView = (TextView) holder.mView.findViewById(R.id.textView);
            ImageView imageView = (ImageView) holder.mView.findViewById(R.id.imageView);

            if (languageStatus==1){
                textView.setText(" "+itemlist.get(position).getNameMyan());
                // prepareUnicodeView receives the name without the leading space shown in the
                // text.
                mmTextUtils.prepareUnicodeView(itemlist.get(position).getNameMyan(), textView);
            }else {
                textView.setText(itemlist.get(position).getNameEng());
            }

            // Only the first URL is loaded. The view is cleared first, so an entry with no images
            // keeps no earlier image.
            Picasso.with(mContext).cancelRequest(imageView);
            // Cancelling before clearing means a load still pending for the view's earlier entry
            // cannot land on this row.
            imageView.setImageDrawable(null);
            // getImage() must not be null. With URLs a and b, only a is loaded.
            if (itemlist.get(position).getImage().size()>0){
                String url = itemlist.get(position).getImage().get(0);

                Picasso.with(mContext)
                        .load(url)
                        .into(imageView);

            }


    }


    @Override
    public int getItemCount() {
        return itemlist.size();
    }
}

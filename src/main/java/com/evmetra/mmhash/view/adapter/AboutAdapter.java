/*
 * Binds AboutItem entries to RecyclerView rows inflated from about_item, each showing the entry's
 * name and a drawable resource image. The constructor keeps a reference to the list it is given,
 * not a copy. getItem, getItemCount and every bind read that same object, so changes to it show
 * once the RecyclerView is notified.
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

import com.evmetra.mmhash.view.R;
import com.evmetra.mmhash.view.model.AboutItem;
import com.evmetra.mmhash.view.util.MMTextUtils;

import java.util.List;

public class AboutAdapter extends RecyclerView.Adapter<AboutAdapter.ViewHolder> {

    private List<AboutItem> itemlist;
    Context mContext;
    ProgressDialog dialog;
    MMTextUtils mmTextUtils;


    List<AboutItem> originalList ;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public View mView;

        public ViewHolder(View v) {
            super(v);
            mView = v;
        }
    }

    public AboutAdapter(Context context, List<AboutItem> itemlist) {
        this.mContext = context;
        this.itemlist = itemlist;

        // originalList points at the same list object as itemlist, not a copy.
        originalList = itemlist;
        // One MMTextUtils is built here and reused for every bound row.
        mmTextUtils = new MMTextUtils(mContext);

    }

    public AboutItem getItem(int position) {
        return itemlist.get(position);
    }


    @Override
    public AboutAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
            View v =
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.about_item, parent, false);

            return new AboutAdapter.ViewHolder(v);

    }

    @Override
    public void onBindViewHolder(AboutAdapter.ViewHolder holder, int position) {

        // Both child views are looked up on every bind, since the holder keeps only the row's root
        // view.
        TextView textView = (TextView) holder.mView.findViewById(R.id.txtLabel);

        ImageView imageView = (ImageView) holder.mView.findViewById(R.id.imgItem);

        textView.setText(itemlist.get(position).getName());

        // The text is already set when the name and view are handed to prepareSingleView.
        mmTextUtils.prepareSingleView(itemlist.get(position).getName(), textView);

        // getImageId must return a drawable resource id.
        imageView.setImageResource(itemlist.get(position).getImageId());


    }

    @Override
    public int getItemCount() {
        return itemlist.size();
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }


}

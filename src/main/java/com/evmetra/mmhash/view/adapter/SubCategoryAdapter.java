/*
 * Shows subcategories as rows of a name and a first image in a RecyclerView, with no filtering.
 * languageStatus 1 shows the Myanmar name with a leading space and MMTextUtils preparation, and
 * any other value shows the English name. The image URLs sit one level deeper than in the other
 * adapters, behind getImage().getImage(). itemlist and originalList both refer to the list given
 * to the constructor.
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
import com.evmetra.mmhash.view.dbconfig.SubCategory1s;
import com.evmetra.mmhash.view.util.MMTextUtils;

import java.util.List;

public class SubCategoryAdapter extends RecyclerView.Adapter<SubCategoryAdapter.ViewHolder> {
    Context mContext;
    private List<SubCategory1s> itemlist ;
    List<SubCategory1s> originalList ;


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View mView;
        public ViewHolder(View v) {
            super(v);
            mView = v;
        }
    }

    int languageStatus;
    MMTextUtils mmTextUtils;
    ProgressDialog dialog;
    public SubCategoryAdapter(Context context, List<SubCategory1s> list,int languageStatus) {
        mContext =context;
        itemlist =list;
        this.originalList = list;
        mmTextUtils = new MMTextUtils(mContext);
        this.languageStatus = languageStatus;
    }
    public SubCategory1s getItem(int position) {
        // Indexes itemlist, the same list the rows are bound from.
        return itemlist.get(position);
    }

    @Override
    public SubCategoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemView = null;
            // attachToRoot is false because RecyclerView adds the row itself.
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.subcategory_item, parent, false);
        return new ViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        TextView textView = (TextView) holder.mView.findViewById(R.id.textView);
        ImageView imageView = (ImageView) holder.mView.findViewById(R.id.profile_image);
        if (languageStatus == 1) {
            // The space is only in the displayed text; prepareUnicodeView gets the bare name.
            textView.setText(" " + itemlist.get(position).getNameMyan());
            mmTextUtils.prepareUnicodeView(itemlist.get(position).getNameMyan(), textView);

        } else {
            textView.setText(itemlist.get(position).getNameEng());

        }
        // The object returned by getImage() must not be null. Only a non-empty inner list starts a
        // Picasso load, and its first entry is used as the URL; otherwise the view is left cleared.
        Picasso.with(mContext).cancelRequest(imageView);
        imageView.setImageDrawable(null);
        if(itemlist.get(position).getImage().getImage().size()>0){
            // The first URL is loaded as stored, with no host replacement.
            Picasso.with(mContext).load(itemlist.get(position).getImage().getImage().get(0)).into(imageView);
        }

    }


    @Override
    public int getItemCount() {
        // The row count is the size of the constructor's list, since nothing replaces itemlist.
        return itemlist.size();
    }
    private boolean isPositionHeader(int position) {
        return position == 0;
    }
}

/*
 * Shows PromotionDb entries as promotion_item rows, with a search by name. Each bind sets the
 * name, the description title and labelled start and end times, loads the first image with Picasso
 * and colours the row by isNew. getFilter returns one shared NameFilter that builds a match list
 * from originalList into itemlist, and resetData restores originalList. Both lists begin as the
 * same list passed to the constructor, and filtering only reads it.
 */
package com.evmetra.mmhash.view.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evmetra.mmhash.view.R;
import com.evmetra.mmhash.view.dbconfig.PromotionDb;
import com.evmetra.mmhash.view.util.MMTextUtils;

import java.util.ArrayList;
import java.util.List;

public class PromotionAdapter extends RecyclerView.Adapter<PromotionAdapter.ViewHolder> implements Filterable {
    /**
     * The list the rows show; it is replaced by filter results, or by originalList through
     * resetData.
     */
    private List<PromotionDb> itemlist;
    private int[] mUsernameColors;
    private NameFilter filter;


    Context mContext;
    ProgressDialog dialog;
    /**
     * The full list every query is matched against, so each search starts over from all
     * promotions.
     */
    List<PromotionDb> originalList;
    MMTextUtils mmTextUtils;
    public PromotionAdapter(Context context, List<PromotionDb> objects) {
        mContext = context;
        itemlist = objects;
        originalList = objects;
        mmTextUtils=new MMTextUtils(context);
    }

    /**
     * Indexes itemlist, so after a search the position refers to the filtered results.
     */
    public PromotionDb getItem(int position) {
        return itemlist.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.promotion_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Views are found on each bind because the ViewHolder stores only the root view.
        TextView title=(TextView)holder.mView.findViewById(R.id.promotionTitle);
        TextView name=(TextView)holder.mView.findViewById(R.id.name);
        TextView startTime=(TextView)holder.mView.findViewById(R.id.starttime);
        TextView endTime=(TextView)holder.mView.findViewById(R.id.endtime);
        ImageView imageView=(ImageView)holder.mView.findViewById(R.id.imageView);
        name.setText(itemlist.get(position).getName());
        mmTextUtils.prepareUnicodeView(itemlist.get(position).getName(),name);
        title.setText(itemlist.get(position).getDescriptionTitle());
        mmTextUtils.prepareUnicodeView(itemlist.get(position).getDescriptionTitle(), title);
        // The labelled text is set first; prepareSingleView then receives only the raw time value,
        // not the labelled string.
        startTime.setText("  Start Date : "+itemlist.get(position).getStartTime());
        endTime.setText("  End Date : "+itemlist.get(position).getEndTime());
        mmTextUtils.prepareSingleView(itemlist.get(position).getStartTime(),startTime);
        mmTextUtils.prepareSingleView(itemlist.get(position).getEndTime(),endTime);
        // Set to visible on every bind, so the row's visibility does not depend on an earlier
        // bind.
        imageView.setVisibility(View.VISIBLE);
        // The image is loaded only when at least one entry exists. Otherwise imageView is left
        // cleared.
        Picasso.with(mContext).cancelRequest(imageView);
        // Together with the cancel above, clearing stops a recycled row from showing, or later
        // receiving, the previous promotion's image.
        imageView.setImageDrawable(null);
        if(itemlist.get(position).getImage().getImage().size()>0){
            Picasso.with(mContext)
                    .load(itemlist.get(position).getImage().getImage().get(0))
                    .into(imageView);
        }

        // Set in both branches so a recycled row never keeps its previous item's colour.
        if(itemlist.get(position).isNew()){
            holder.mView.setBackgroundColor(mContext.getResources().getColor(R.color.mt_gray1));
        }else{
            holder.mView.setBackgroundColor(Color.WHITE);
        }

    }


    @Override
    public int getItemCount() {
        return itemlist.size();
    }

    /**
     * Restores the full list but does not notify, so rows change only after a later
     * notifyDataSetChanged.
     */
    public void resetData() {
        itemlist = originalList;
    }

    /* (non-Javadoc)
     * @see android.widget.Filterable#getFilter()
     */
    @Override
    public Filter getFilter() {
        // Created once and reused on every call.
        if(filter == null) {
            filter = new NameFilter();
        }
        return filter;
    }

    //View Holder Class
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public View mView;


        public ViewHolder(View view) {
            super(view);
            mView = view;

        }


    }

    /**
     * Matches are computed on the Filter's worker thread from originalList; publishResults swaps
     * them in on the UI thread and notifies.
     */
    private class NameFilter extends Filter {

        /* (non-Javadoc)
         * @see android.widget.Filter#performFiltering(java.lang.CharSequence)
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // Logs each query; a null one prints as "null".
            Log.e("Search Result ",String.valueOf(constraint));
            // A null or empty query publishes originalList itself rather than a copy.
            if(constraint != null && constraint.length() != 0) {
                List<PromotionDb> list = new ArrayList<PromotionDb>();
                for(PromotionDb item: originalList) {
                    // Uppercased prefix match on the name.
                    if(item.getName().toUpperCase().startsWith(constraint.toString().toUpperCase())) {
                        // The outer prefix test has already passed, so every length branch adds
                        // the item; e.g. "pr" and "PRO" both keep a name starting "Promo".
                        if(constraint.toString().length() == 1){
                            list.add(item);
                        }else if(constraint.toString().length() == 2){
                            if(item.getName().toUpperCase().startsWith(constraint.toString().toUpperCase())){
                                list.add(item);
                            }
                        }else if(constraint.toString().length() >= 3){
                            if(item.getName().toUpperCase().startsWith(constraint.toString().toUpperCase())){
                                list.add(item);
                            }
                        }
                    }
                }
                // count mirrors the match size; publishResults reads only values.
                results.values = list;
                results.count = list.size();
            } else {
                results.values = originalList;
                results.count = originalList.size();
            }
            return results;
        }

        /* (non-Javadoc)
         * @see android.widget.Filter#publishResults(java.lang.CharSequence, android.widget.Filter.FilterResults)
         */
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Only a filtering that failed, with no values, leaves itemlist as it was; a query
            // with no matches shows the empty list.
            if(results.values == null) {
                notifyDataSetChanged();
            } else {
                itemlist = (List<PromotionDb>) results.values;
                notifyDataSetChanged();
            }
        }

    }
}

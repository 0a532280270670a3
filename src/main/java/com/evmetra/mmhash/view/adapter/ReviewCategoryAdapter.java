/*
 * Shows review categories in a RecyclerView as rows of a name and an optional first image, and
 * narrows them by a typed query. The constructor stores the same list as both originalList and
 * itemlist. NameFilter always reads originalList, and publishResults swaps its result into
 * itemlist, which getItemCount, getItem and onBindViewHolder all read. languageStatues 1 picks the
 * Myanmar name and any other value the English one, yet the filter matches only the Myanmar name.
 * Filter delivers publishResults on the main thread, so itemlist is replaced there just before the
 * adapter is notified.
 */
package com.evmetra.mmhash.view.adapter;

import android.content.Context;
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
import com.evmetra.mmhash.view.model.review.ReviewCategory;
import com.evmetra.mmhash.view.util.MMTextUtils;
import com.evmetra.mmhash.view.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class ReviewCategoryAdapter extends RecyclerView.Adapter<ReviewCategoryAdapter.ViewHolder> implements Filterable {
    Context mContext;
    private List<ReviewCategory> itemlist ;
    private NameFilter filter;
    /**
     * 1 selects the Myanmar name, which also goes through MMTextUtils; every other value selects
     * the English name.
     */
    private int languageStatues;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View mView;
        public ViewHolder(View v) {
            super(v);
            mView = v;
        }
    }

    MMTextUtils mmTextUtils;
    /**
     * Keeps the list passed in; itemlist may point at a filtered list and goes back to this one
     * through resetData.
     */
    List<ReviewCategory> originalList ;

    /**
     * The list is stored as given, not copied, so the caller's later edits show in both itemlist
     * and originalList and still need a notify call to be drawn.
     */
    public ReviewCategoryAdapter(Context context, List<ReviewCategory> list,int languagestatus) {
        mContext =context;
        itemlist =list;
        this.originalList = list;
        mmTextUtils = new MMTextUtils(mContext);
        this.languageStatues = languagestatus;
    }
    /**
     * The position indexes the list currently shown, so after filtering it maps to the filtered
     * entries, not to originalList.
     */
    public ReviewCategory getItem(int position) {
        return itemlist.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.place_item, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        TextView textView = (TextView) holder.mView.findViewById(R.id.textView);
        ImageView imageView = (ImageView) holder.mView.findViewById(R.id.imageView);
        if (languageStatues == 1){
            textView.setText(itemlist.get(position).getNameMyan());
            // Only the Myanmar branch passes the text to prepareUnicodeView; English text is set
            // as is.
            mmTextUtils.prepareUnicodeView(itemlist.get(position).getNameMyan(),textView);
        }else{
            textView.setText(itemlist.get(position).getNameEng());
        }
        imageView.setScaleType(ImageView.ScaleType.CENTER);

        // A category with no image is left with a cleared view.
        Picasso.with(mContext).cancelRequest(imageView);
        imageView.setImageDrawable(null);
        // Cancelling first stops a load started by an earlier bind of this recycled view from
        // landing here. getImage() must not be null, and only its first entry is loaded.
        if (itemlist.get(position).getImage().size() > 0) {
            String profile_path= itemlist.get(position).getImage().get(0);

            // String.replace swaps every occurrence of "localhost" in the path, so a path stored
            // with that host is fetched from Utility.IPAddress instead.
            Picasso.with(mContext).load(profile_path.replace("localhost", Utility.IPAddress)).into(imageView);
        }
    }


    @Override
    public int getItemCount() {
        return itemlist.size();
    }

    /**
     * Points itemlist back at originalList but does not notify, so the caller must call
     * notifyDataSetChanged for the rows to change.
     */
    public void resetData() {
        itemlist = originalList;
    }


    @Override
    public Filter getFilter() {
        // Created once and then reused by every later getFilter call.
        if (filter == null) {
            filter = new NameFilter();
        }
        return filter;
    }



    private class NameFilter extends Filter{

        /**
         * Runs on the Filter worker thread and reads only originalList. A null or empty query
         * returns originalList itself. Matching is a case-insensitive prefix test on the Myanmar
         * name.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            Log.e("Search Result ",String.valueOf(constraint));
            //if constraint is empty return the original names
            if(constraint == null || constraint.length() == 0){
                results.values = originalList;
                results.count = originalList.size();
                return results;
            }

            //Filter Logic
            List<ReviewCategory> nameList = new ArrayList<>();
            for(ReviewCategory n : originalList){
                if(n.getNameMyan().toUpperCase().startsWith(constraint.toString().toUpperCase())){

                    // Every query length from 1 upward reaches one of these branches and each adds
                    // n, so a name that passed the prefix test above is added once; for "ab",
                    // names starting with "AB" or "ab" are kept.
                    if(constraint.toString().length() == 1){
                        nameList.add(n);
                    }else if(constraint.toString().length() == 2){
                        if(n.getNameMyan().toUpperCase().startsWith(constraint.toString().toUpperCase())){
                            nameList.add(n);
                        }

                    }else if(constraint.toString().length() >= 3){
                        if(n.getNameMyan().toUpperCase().startsWith(constraint.toString().toUpperCase())){
                            nameList.add(n);
                        }
                    }
                }
            }
            results.values = nameList;
            results.count = nameList.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {


            // Only a filtering that failed, with no values, leaves itemlist as it was; a query
            // with no matches shows the empty list.
            if(results.values == null){
                notifyDataSetChanged();
            }else{
                // The cast holds because values only ever comes from performFiltering, as
                // originalList or the new list.
                itemlist = (List<ReviewCategory>) results.values;
                notifyDataSetChanged();
            }

        }
    }

}

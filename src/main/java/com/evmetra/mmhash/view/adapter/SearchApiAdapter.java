/*
 * Shows directory search results as rows of a name, a job and a first image, and filters them by a
 * typed query. originalList holds the list given to the constructor, itemlist is what is
 * displayed, and the NameFilter result replaces itemlist in publishResults. languageStatus 1 shows
 * the Myanmar name and job, each with a leading space and passed to MMTextUtils; any other value
 * shows the English ones as is. The filter compares only getNameMyan, so in English mode a query
 * still matches against the Myanmar names.
 */
package com.evmetra.mmhash.view.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evmetra.mmhash.view.R;
import com.evmetra.mmhash.view.model.directory.DirectoryApi;
import com.evmetra.mmhash.view.util.MMTextUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchApiAdapter extends RecyclerView.Adapter<SearchApiAdapter.ViewHolder>  implements Filterable {
    int languageStatus;
    Context mContext;
    private List<DirectoryApi> itemlist ;
    List<DirectoryApi> originalList ;
    private NameFilter filter;
    private int[] mUsernameColors;

    ProgressDialog dialog;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View mView;
        public ViewHolder(View v) {
            super(v);
            mView = v;
        }
    }

    MMTextUtils mmTextUtils;


    /**
     * itemlist and originalList start as the same list object as the caller's.
     */
    public SearchApiAdapter(Context context, List<DirectoryApi> list,int languageStatus) {
        mContext =context;
        itemlist =list;
        this.originalList = list;
        mmTextUtils = new MMTextUtils(mContext);
        this.languageStatus = languageStatus;
    }
    /**
     * Reads itemlist, so the position means the filtered position once a query has been published.
     */
    public DirectoryApi getItem(int position) {
        return itemlist.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.search_item, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        TextView textView = (TextView) holder.mView.findViewById(R.id.textView);
        TextView textView2 = (TextView) holder.mView.findViewById(R.id.textView2);
        ImageView imageView = (ImageView) holder.mView.findViewById(R.id.imageView);
        if (languageStatus == 1) {
            // The leading space is added only to the displayed text; prepareUnicodeView receives
            // the name without it.
            textView.setText(" " + itemlist.get(position).getNameMyan());
            mmTextUtils.prepareUnicodeView(itemlist.get(position).getNameMyan(), textView);
            textView2.setText(" " + itemlist.get(position).getJobMyan());
            mmTextUtils.prepareUnicodeView(itemlist.get(position).getJobMyan(), textView2);
        } else {
            textView.setText(itemlist.get(position).getNameEng());
            textView2.setText(itemlist.get(position).getJobEng());

        }
        // Set back to visible on every bind, so a recycled row always shows its image slot.
        imageView.setVisibility(View.VISIBLE);

        // Here the URL is loaded unchanged, and rows without an image are left cleared.
        Picasso.with(mContext).cancelRequest(imageView);
        imageView.setImageDrawable(null);
        // getImage() must not be null; an empty list leaves the slot cleared by the lines above.
        if(itemlist.get(position).getImage().size()>0){
            String url=itemlist.get(position).getImage().get(0);
            Picasso.with(mContext)
                    .load(url)
                    .into(imageView);
        }
    }


    @Override
    public int getItemCount() {
        // Counts itemlist, so the row count follows the last published filter result.
        return itemlist.size();
    }

    /**
     * Swaps back to the full list but does not notify; the caller must call notifyDataSetChanged.
     */
    public void resetData() {
        itemlist = originalList;
    }


    @Override
    public Filter getFilter() {
        // One Filter instance is created lazily and kept for the adapter's lifetime.
        if (filter == null) {
            filter = new NameFilter();
        }
        return filter;
    }



    private class NameFilter extends Filter{

        /**
         * A null or empty query returns the full list. Otherwise it does a case-insensitive prefix
         * test on getNameMyan.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            //if constraint is empty return the original names
            if(constraint == null || constraint.length() == 0){
                results.values = originalList;
                results.count = originalList.size();
                return results;
            }

            //Filter Logic
            List<DirectoryApi> nameList = new ArrayList<>();
            // Reads originalList each time, so narrowing and widening a query both work from the
            // full set.
            for(DirectoryApi n : originalList){
                if(n.getNameMyan().toUpperCase().startsWith(constraint.toString().toUpperCase())){

                    // Every length from 1 up lands in one of these branches and each adds n, so
                    // each match is added once.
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
                // values is only ever a List<DirectoryApi> built by performFiltering, which makes
                // the cast hold.
                itemlist = (List<DirectoryApi>) results.values;
                notifyDataSetChanged();
            }
        }
    }
}

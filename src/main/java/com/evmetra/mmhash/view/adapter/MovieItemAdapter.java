/*
 * Shows MovieDb entries as movie_item rows and supports a search by movie name. Each bind sets the
 * movie name and place name through mmTextUtils, loads the first image with Picasso, and colours
 * the row by isNew. getFilter returns a single NameFilter that builds a new match list from
 * originalList and swaps it into itemlist, and resetData restores originalList. Both lists start
 * as the list passed to the constructor.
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
import com.evmetra.mmhash.view.dbconfig.MovieDb;
import com.evmetra.mmhash.view.util.MMTextUtils;

import java.util.ArrayList;
import java.util.List;

public class MovieItemAdapter extends RecyclerView.Adapter<MovieItemAdapter.ViewHolder> implements Filterable {
    /**
     * The list the rows are read from; it is replaced by filter results, or by originalList
     * through resetData.
     */
    private List<MovieDb> itemlist;
    private int[] mUsernameColors;
    private NameFilter filter;


    Context mContext;
    ProgressDialog dialog;
    /**
     * The unfiltered list each search scans, so results never depend on a previous query.
     */
    List<MovieDb> originalList;
    MMTextUtils mmTextUtils;
    public MovieItemAdapter(Context context, List<MovieDb> objects) {
        mContext = context;
        itemlist = objects;
        originalList = objects;
        mmTextUtils=new MMTextUtils(context);
    }

    /**
     * The position indexes itemlist, so after a search it refers to the filtered results, not the
     * full list.
     */
    public MovieDb getItem(int position) {
        return itemlist.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.movie_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Views are looked up with findViewById on every bind, since the ViewHolder keeps only the
        // root view.
        TextView title=(TextView)holder.mView.findViewById(R.id.movieName);
        TextView address=(TextView)holder.mView.findViewById(R.id.address);
        ImageView imageView=(ImageView)holder.mView.findViewById(R.id.imageView);
        title.setText(itemlist.get(position).getMovieName());
        mmTextUtils.prepareUnicodeView(itemlist.get(position).getMovieName(), title);
        address.setText(itemlist.get(position).getMoviePlaceName());
        mmTextUtils.prepareUnicodeView(itemlist.get(position).getMoviePlaceName(),address);
        // Only the first image is loaded, and only when the list is non-empty. With no images,
        // imageView is left cleared.
        imageView.setVisibility(View.VISIBLE);
        // Cancelling any pending load and clearing the drawable stop a recycled row from showing,
        // or later receiving, the previous movie's image.
        Picasso.with(mContext).cancelRequest(imageView);
        imageView.setImageDrawable(null);
        if(itemlist.get(position).getImage().getImage().size()>0){

            Picasso.with(mContext)
                    .load(itemlist.get(position).getImage().getImage().get(0))
                    .into(imageView);
        }

        // Set in both branches so a recycled row takes the colour of its new item.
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
     * Swaps back the full list without notifying; the change shows only after a later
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
        // Built on first use and reused afterward.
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
     * performFiltering runs off the UI thread and publishResults runs on it, as Filter does;
     * itemlist is replaced only in publishResults.
     */
    private class NameFilter extends Filter {

        /* (non-Javadoc)
         * @see android.widget.Filter#performFiltering(java.lang.CharSequence)
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // Logs every query, including null, which String.valueOf renders as "null".
            Log.e("Search Result ",String.valueOf(constraint));
            // A null or empty query publishes the full original list itself.
            if(constraint != null && constraint.length() != 0) {
                List<MovieDb> list = new ArrayList<MovieDb>();
                for(MovieDb item: originalList) {
                    // One character matches anywhere in the uppercased name, but two or more
                    // characters must be a prefix. For example, against "HELLO", "E" matches and
                    // "EL" does not.
                    if(item.getMovieName().toUpperCase().contains(constraint.toString().toUpperCase())) {
                        // Length 1 keeps the contains match, while lengths 2 and 3 or more apply
                        // the same prefix test, so for "HELLO" the query "HE" is kept.
                        if(constraint.toString().length() == 1){
                            list.add(item);
                        }else if(constraint.toString().length() == 2){
                            if(item.getMovieName().toUpperCase().startsWith(constraint.toString().toUpperCase())){
                                list.add(item);
                            }
                        }else if(constraint.toString().length() >= 3){
                            if(item.getMovieName().toUpperCase().startsWith(constraint.toString().toUpperCase())){
                                list.add(item);
                            }
                        }
                    }
                }
                // count mirrors the list size; publishResults reads only values.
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
                itemlist = (List<MovieDb>) results.values;
                notifyDataSetChanged();
            }
        }

    }
}

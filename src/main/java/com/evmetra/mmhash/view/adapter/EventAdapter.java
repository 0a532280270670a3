/*
 * Shows EventDb entries as rows with title, address, event time and at most one image, and marks
 * new events with a gray background. Each bound text goes into its TextView and, together with
 * that view, through MMTextUtils. Searching goes through NameFilter, which matches titles against
 * originalList. It replaces the itemlist reference read by getItemCount, getItem and
 * onBindViewHolder, and resetData restores originalList.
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
import com.evmetra.mmhash.view.dbconfig.EventDb;
import com.evmetra.mmhash.view.util.MMTextUtils;

import java.util.ArrayList;
import java.util.List;

public class EventAdapter extends RecyclerView.Adapter<EventAdapter.ViewHolder> implements Filterable {

    Context mContext;
    ProgressDialog dialog;
    MMTextUtils mmTextUtils;
    private NameFilter filter;
    private int[] mUsernameColors;
    private List<EventDb> itemlist;
    List<EventDb> originalList;

    public EventAdapter(Context mContext, List<EventDb> itemlist) {
        this.mContext=mContext;
        this.itemlist=itemlist;
        this.originalList=itemlist;
        mmTextUtils=new MMTextUtils(mContext);

    }
    public EventDb getItem(int position){
        return itemlist.get(position);
    }

    @Override
    public EventAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_item, parent, false);
        return new EventAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(EventAdapter.ViewHolder holder, int position) {
        final   TextView eventTitle=(TextView)holder.mView.findViewById(R.id.eventTitle);
        TextView address=(TextView)holder.mView.findViewById(R.id.address);
        TextView date=(TextView)holder.mView.findViewById(R.id.date);
        ImageView imageView=(ImageView)holder.mView.findViewById(R.id.imageView);
            eventTitle.setText(itemlist.get(position).getEventTitle());
            mmTextUtils.prepareUnicodeView(itemlist.get(position).getEventTitle(),eventTitle);
        address.setText(itemlist.get(position).getAddress());
        mmTextUtils.prepareUnicodeView(itemlist.get(position).getAddress(),address);
        date.setText(itemlist.get(position).getEventTime());
        mmTextUtils.prepareUnicodeView(itemlist.get(position).getEventTime(),date);
            // The image view is made visible and emptied before each load, and any pending Picasso
            // request for it is cancelled, so a recycled row shows neither the old image nor one
            // that arrives late.
            imageView.setVisibility(View.VISIBLE);
            Picasso.with(mContext).cancelRequest(imageView);
            imageView.setImageDrawable(null);
            if(itemlist.get(position).getImage().getImage().size()>0){
                String str= itemlist.get(position).getImage().getImage().get(0);
                Picasso.with(mContext).load(str).into(imageView);

            }

        // New events get a gray background
        if(itemlist.get(position).isNew()){
            // Both branches set a color, so a recycled row that was gray for a new event turns
            // white when bound to an old one.
            holder.mView.setBackgroundColor(mContext.getResources().getColor(R.color.mt_gray1));
        }
        else{
            holder.mView.setBackgroundColor(Color.WHITE);
        }


    }
    /**
     * Creates the NameFilter on first use and reuses it afterwards.
     */
    public Filter getFilter() {
        if (filter == null) {
            filter = new NameFilter();
        }
        return filter;
    }

    @Override
    public int getItemCount() {
        return itemlist.size();
    }

    /**
     * Points itemlist back at originalList but does not notify the RecyclerView; the caller must
     * do that.
     */
    public void resetData(){
        itemlist=originalList;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public View mView;

        public ViewHolder(View view) {
            super(view);
            mView=view;
        }
    }
    private class NameFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // Filter runs this on a worker thread. It reads originalList and returns either a new
            // list or, for an empty query, originalList itself, for publishResults to install on
            // the UI thread.
            FilterResults results = new FilterResults();
            Log.e("Search Result ",charSequence.toString());

            if (charSequence != null && charSequence.length() != 0) {


                List<EventDb> filterlist = new ArrayList<>();
                for (EventDb mEventDb:originalList){
                    // An event is added for a case-insensitive title-prefix match. For example,
                    // "Mus" and "Musi" match "Music Night".
                    if (mEventDb.getEventTitle().toUpperCase().startsWith(charSequence.toString().toUpperCase())) {


                // The outer prefix test has already passed, so every length branch adds the event:
                // length 1 adds directly, and lengths 2 and above repeat the same test.
                if(charSequence.toString().length() == 1) {
                    filterlist.add(mEventDb);
                }
                else if(charSequence.toString().length() == 2) {
                    if (mEventDb.getEventTitle().toUpperCase().startsWith(charSequence.toString().toUpperCase())) {
                        filterlist.add(mEventDb);
                    }
                }
                else if(charSequence.toString().length() >= 3) {

                    if (mEventDb.getEventTitle().toUpperCase().startsWith(charSequence.toString().toUpperCase())) {
                        filterlist.add(mEventDb);
                    }
                }
                    }
                }

                results.values = filterlist;
                results.count = filterlist.size();
            }

            else {

                // An empty query returns originalList itself, so the adapter shows the full list
                // again and itemlist becomes that same object.
                results.values = originalList;
                results.count = originalList.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

            // Only a filtering that failed, with no values, leaves itemlist as it was; a query
            // with no matches shows the empty list.
            if (filterResults.values == null) {
                notifyDataSetChanged();
            }
            else {
                itemlist = (List<EventDb>) filterResults.values;
                notifyDataSetChanged();
            }
        }

    }

}

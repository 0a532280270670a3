/*
 * Binds InformationDb entries to newsitem rows and lets a title search narrow them. Each bind
 * fills the title and body through Utility.replaceLabel, a source label, an icon and a first image
 * loaded with Glide, a background chosen by isNew, and a relative creation time. getFilter hands
 * out one NameFilter that scans originalList and replaces itemlist with the matches, and resetData
 * puts originalList back. Both lists start as the same list object, and the filter only reads it,
 * so each search result is a new list.
 */
package com.evmetra.mmhash.view.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evmetra.mmhash.view.R;
import com.evmetra.mmhash.view.dbconfig.InformationDb;
import com.evmetra.mmhash.view.util.MMTextUtils;
import com.evmetra.mmhash.view.util.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class InformationAdapter extends RecyclerView.Adapter<InformationAdapter.ViewHolder> implements Filterable {
    /**
     * The list the rows are currently read from; it is swapped for filter results, and back to
     * originalList by resetData.
     */
    private List<InformationDb> itemlist;

    private NameFilter filter;

    Context mContext;
    ProgressDialog dialog;
    /**
     * The full unfiltered list that every search starts from, so narrowing a query, e.g. "AB"
     * after "A", still scans all items rather than the previous results.
     */
    List<InformationDb> originalList;
    MMTextUtils mmTextUtils;
    /**
     * Static, so one parser is shared by every adapter instance; the 'T' and 'Z' are quoted
     * literals that must appear as those letters, and the time is read in the device's default
     * zone.
     */
    public final static SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    public InformationAdapter(Context context, List<InformationDb> objects) {
        mContext = context;
        itemlist = objects;
        originalList = objects;
        mmTextUtils=new MMTextUtils(context);
    }

    public InformationDb getItem(int position) {
        return itemlist.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.newsitem, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
            TextView catname = (TextView) holder.mView.findViewById(R.id.newsname);
            TextView date = (TextView) holder.mView.findViewById(R.id.time);
            TextView title = (TextView) holder.mView.findViewById(R.id.newsTitle);
            TextView content = (TextView) holder.mView.findViewById(R.id.newsBody);
            ImageView catimg = (ImageView) holder.mView.findViewById(R.id.newsimage1);
            ImageView news = (ImageView) holder.mView.findViewById(R.id.newsImage);

            title.setText(Utility.replaceLabel(itemlist.get(position).getTitle()));
            // replaceLabel is applied again to the same title, so the text passed to
            // prepareUnicodeView matches what setText received.
            mmTextUtils.prepareUnicodeView(Utility.replaceLabel(itemlist.get(position).getTitle()), title);

            String contents = Utility.replaceLabel(itemlist.get(position).getBody());

            content.setText(contents);
            mmTextUtils.prepareUnicodeView(Utility.replaceLabel(itemlist.get(position).getBody()), content);

            // A null icon clears catimg, so a recycled view shows no earlier icon.
            if (itemlist.get(position).getIcon() != null)
                Glide.with(mContext).load(itemlist.get(position).getIcon()).into(catimg);
            else
                Glide.with(mContext).clear(catimg);

            if (itemlist.get(position).getFromsource() != null) {
                catname.setText(itemlist.get(position).getFromsource());
                mmTextUtils.prepareUnicodeView(itemlist.get(position).getFromsource(), catname);
            } else {
                // Without a source, a fixed label is shown and passed through prepareUnicodeView
                // like any other source name.
                catname.setText("\u1019\u102f\u1036\u101b\u103d\u102c\u1002\u1031\u1007\u1000\u103a \u101e\u1010\u1004\u103a\u1038");
                mmTextUtils.prepareUnicodeView("\u1019\u102f\u1036\u101b\u103d\u102c\u1002\u1031\u1007\u1000\u103a \u101e\u1010\u1004\u103a\u1038", catname);
            }

        // Reset to visible on every bind because a recycled row may have been hidden for an
        // earlier item that had no image.
        news.setVisibility(View.VISIBLE);
        if (itemlist.get(position).getImage().getImage().size() > 0) {

            Glide.with(mContext).load(itemlist.get(position).getImage().getImage().get(0)).into(news);

        } else
            news.setVisibility(View.GONE);

            // The background is set in both branches so a recycled row never keeps the colour of
            // its previous item.
            if (itemlist.get(position).isNew()) {
                holder.mView.setBackgroundColor(mContext.getResources().getColor(R.color.mt_gray1));
            } else {
                holder.mView.setBackgroundColor(Color.parseColor("#f2f2f2"));
            }

            try {

                // Utility.getShowDateFormat turns getCreatedAt into text that inputFormat must
                // parse; DateUtils then renders the gap to now at minute resolution, e.g. a time
                // 90 seconds old reads as 1 minute ago.
                String updatedDate = Utility.getShowDateFormat(itemlist.get(position).getCreatedAt());
                Date d = inputFormat.parse(updatedDate);
                CharSequence timeAgo = DateUtils.getRelativeTimeSpanString(d.getTime(), Calendar.getInstance().getTimeInMillis(), DateUtils.MINUTE_IN_MILLIS);

                date.setText((String)timeAgo);

            } catch (ParseException e) {
                e.printStackTrace();
                Log.d("Date Error ",e.getMessage());
            }

        }


    @Override
    public int getItemCount() {
        return itemlist.size();
    }

    /**
     * Points itemlist back at the full list without calling notifyDataSetChanged, so the screen
     * updates only after a later notification.
     */
    public void resetData() {
        itemlist = originalList;
    }

    /* (non-Javadoc)
     * @see android.widget.Filterable#getFilter()
     */
    @Override
    public Filter getFilter() {
        // Created lazily and reused, so every call returns the same NameFilter.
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

    //Filtering for Search
    private class NameFilter extends Filter {

        /* (non-Javadoc)
         * @see android.widget.Filter#performFiltering(java.lang.CharSequence)
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Runs on the Filter's worker thread; publishResults later applies the result on the
            // UI thread.
            FilterResults results = new FilterResults();
            if(constraint != null && constraint.length() != 0) {
                List<InformationDb> list = new ArrayList<InformationDb>();
                for(InformationDb item: originalList) {
                    // Uppercased prefix match on the title.
                    if(item.getTitle().toUpperCase().startsWith(constraint.toString().toUpperCase())) {
                        // The outer check has already matched the prefix, so every branch here
                        // adds the item; e.g. "ne" adds a title starting "News".
                        if(constraint.toString().length() == 1){
                            list.add(item);
                        }else if(constraint.toString().length() == 2){
                            if(item.getTitle().toUpperCase().startsWith(constraint.toString().toUpperCase())){
                                list.add(item);
                            }
                        }else if(constraint.toString().length() >= 3){
                            if(item.getTitle().toUpperCase().startsWith(constraint.toString().toUpperCase())){
                                list.add(item);
                            }
                        }
                    }
                }
                results.values = list;
                results.count = list.size();
            } else {
                // An empty or null query returns the full list itself, not a copy.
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
                itemlist = (List<InformationDb>) results.values;
                notifyDataSetChanged();
            }
        }

    }
}

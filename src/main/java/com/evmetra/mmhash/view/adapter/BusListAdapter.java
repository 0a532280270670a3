/*
 * Shows DirectoryItems in bus_item rows of a RecyclerView and filters them by the start of their
 * Myanmar name. Rows read itemlist. The filter always searches originalList, the constructor's
 * list, and publishResults points itemlist at the matches before refreshing. resetData returns
 * itemlist to originalList without a refresh. languageStatus picks Myanmar or English names for
 * all rows, and each row's image comes from the first URL in the entry's image holder.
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
import com.evmetra.mmhash.view.dbconfig.DirectoryItems;
import com.evmetra.mmhash.view.util.MMTextUtils;

import java.util.ArrayList;
import java.util.List;

public class BusListAdapter extends RecyclerView.Adapter<BusListAdapter.ViewHolder> implements Filterable {

    private List<DirectoryItems> itemlist;
    Context mContext;
    ProgressDialog dialog;
    MMTextUtils mmTextUtils;
    /**
     * Value 1 means Myanmar names; anything else means English.
     */
    int languageStatus;

    private int[] mUsernameColors;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View mView;
        public ViewHolder(View v) {
            super(v);
            mView = v;
        }
    }
    List<DirectoryItems> originalList ;
    private BusListAdapter.NameFilter filter;

    public BusListAdapter(Context c, List<DirectoryItems> itemlist, int languageStatus) {
        this.mContext = c;
        this.itemlist = itemlist;
        // Same list object as itemlist until a filter result replaces itemlist; originalList
        // itself is never reassigned or modified here.
        originalList = itemlist;
        mmTextUtils = new MMTextUtils(mContext);
        this.languageStatus = languageStatus;

    }
    public DirectoryItems getItem(int position) {
        return itemlist.get(position);
    }

    @Override
    public BusListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bus_item, parent, false);

        return new BusListAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(BusListAdapter.ViewHolder holder, int position) {

        TextView textView = (TextView) holder.mView.findViewById(R.id.textView);

        ImageView imageView = (ImageView) holder.mView.findViewById(R.id.imageView);

        // With status 1 the shown text has a leading space, but prepareUnicodeView gets the bare
        // name.
        if (languageStatus==1){
            textView.setText(" "+itemlist.get(position).getNameMyan());
            mmTextUtils.prepareUnicodeView(itemlist.get(position).getNameMyan(), textView);
        }else {
            textView.setText(itemlist.get(position).getNameEng());
        }

        // The image holder may be null, so it is checked before its list. Only the first URL is
        // loaded; the view is cleared first so a recycled row keeps no earlier image.
        Picasso.with(mContext).cancelRequest(imageView);
        // With the cancel just before it, a load still pending for this view's previous entry can
        // no longer land on the new row.
        imageView.setImageDrawable(null);
        // An entry whose holder is null or whose URL list is empty stays without an image. With
        // URLs a and b, only a is loaded.
        if (null != itemlist.get(position).getImage() && itemlist.get(position).getImage().getImage().size()>0) {
            Picasso.with(mContext).load(itemlist.get(position).getImage().getImage().get(0)).into(imageView);
        }
    }

    @Override
    public int getItemCount() {
        return itemlist.size();
    }


    public void resetData() {
        // The caller must refresh the RecyclerView after this, as nothing is notified.
        itemlist=originalList;
    }


    @Override
    public Filter getFilter() {
        // Created once, then reused.
        if (filter==null)
        {
            filter=new BusListAdapter.NameFilter();
        }
        return filter;
    }


    private class NameFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults results = new FilterResults();
            // Null or empty input yields originalList itself, so the full list returns when the
            // query is cleared.
            if (constraint != null && constraint.length() != 0){
                List<DirectoryItems> filterList=new ArrayList<DirectoryItems>();
                // Scanning in originalList order keeps matches in that order: query ka over Kan,
                // Aka, KAW gives Kan, KAW.
                for (int i = 0; i <originalList.size() ; i++) {
                    // This is a case-insensitive prefix match on the Myanmar name.
                    if ((originalList.get(i).getNameMyan().toUpperCase())
                            .startsWith(constraint.toString().toUpperCase()))
                    {
                        // All three length branches repeat the outer test, so any entry passing it
                        // is added for any query length.
                        if (constraint.toString().length()==1){
                            filterList.add(originalList.get(i));
                        }else if (constraint.toString().length()==2){

                            if ((originalList.get(i).getNameMyan().toUpperCase())
                                    .startsWith(constraint.toString().toUpperCase())){
                                filterList.add(originalList.get(i));

                            }
                        }else if (constraint.toString().length()>=3){
                            if ((originalList.get(i).getNameMyan().toUpperCase())
                                    .startsWith(constraint.toString().toUpperCase())){
                                filterList.add(originalList.get(i));

                            }
                        }

                    }


                }


                // A query with no matches still stores an empty, non-null list.
                results.values = filterList;
                results.count = filterList.size();

            }
            else
            {
                results.values = originalList;
                results.count = originalList.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Only a filtering that failed, with no values, leaves itemlist as it was; a query
            // with no matches shows the empty list.
            if(results.values == null) {
                notifyDataSetChanged();
            }
            else {
                // publishResults runs on the UI thread after performFiltering finishes on a worker
                // thread. The cast holds since both branches store a List of DirectoryItems.
                itemlist = (List<DirectoryItems>) results.values;
                notifyDataSetChanged();

            }
        }
    }

}

/*
 * Shows DirectoryApi entries in bus_item rows of a RecyclerView and filters them by the start of
 * their Myanmar name. Rows read itemlist, while originalList keeps the constructor's list. The
 * filter always searches originalList, and publishResults points itemlist at the result before
 * refreshing. resetData points itemlist back without a refresh. languageStatus, fixed at
 * construction, picks Myanmar or English names for all rows.
 */
package com.evmetra.mmhash.view.adapter;

import android.app.ProgressDialog;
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
import com.evmetra.mmhash.view.model.directory.DirectoryApi;
import com.evmetra.mmhash.view.util.MMTextUtils;

import java.util.ArrayList;
import java.util.List;

public class ApiDataAdapter extends RecyclerView.Adapter<ApiDataAdapter.ViewHolder> implements Filterable {

    private List<DirectoryApi> itemlist;
    Context mContext;
    ProgressDialog dialog;
    MMTextUtils mmTextUtils;
    /**
     * 1 selects Myanmar names; any other value selects English names.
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
    List<DirectoryApi> originalList ;
    private NameFilter filter;

    public ApiDataAdapter (Context c, List<DirectoryApi> itemlist, int languageStatus) {
        this.mContext = c;
        this.itemlist = itemlist;
        // Starts as the same object as itemlist. Filtering points itemlist at new lists but never
        // modifies originalList, so every search runs over the full set.
        originalList = itemlist;
        mmTextUtils = new MMTextUtils(mContext);
        this.languageStatus = languageStatus;

    }
    public DirectoryApi getItem(int position) {
        return itemlist.get(position);
    }

    @Override
    public ApiDataAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bus_item, parent, false);

        return new ApiDataAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ApiDataAdapter.ViewHolder holder, int position) {
        TextView textView = (TextView) holder.mView.findViewById(R.id.textView);

        ImageView imageView = (ImageView) holder.mView.findViewById(R.id.imageView);

        // For status 1 the row shows a leading space before the Myanmar name, while
        // prepareUnicodeView receives the name without it.
        if (languageStatus==1){
            textView.setText(" "+itemlist.get(position).getNameMyan());
            mmTextUtils.prepareUnicodeView(itemlist.get(position).getNameMyan(), textView);
        }else {
            textView.setText(itemlist.get(position).getNameEng());
        }

        imageView.setVisibility(View.VISIBLE);

        // Only the first image URL is loaded; an entry with no images clears the ImageView.
        if (itemlist.get(position).getImage().size()>0){
            String url = itemlist.get(position).getImage().get(0);

            // Cancelling the pending load for this ImageView keeps an earlier request from
            // finishing later and overwriting the new row's image.
            Picasso.with(mContext).cancelRequest(imageView);
            Picasso.with(mContext)
                    .load(url)
                    .into(imageView);
        }else {
            Picasso.with(mContext).cancelRequest(imageView);
            // Clearing the drawable removes a picture left from this view's earlier bind.
            imageView.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return itemlist.size();
    }


    /**
     * Nothing is notified here, so rows keep showing the old list until the caller refreshes.
     */
    public void resetData() {
        itemlist=originalList;
    }


    @Override
    public Filter getFilter() {
        // Built on first request and reused by later calls.
        if (filter==null)
        {
            filter=new ApiDataAdapter.NameFilter();
        }
        return filter;
    }


    private class NameFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults results = new FilterResults();

            // String.valueOf turns a null constraint into the text null, so this log line does not
            // throw.
            Log.e("Search Result ", String.valueOf(constraint));

            // A null or empty query returns originalList itself, so clearing the search shows
            // every entry again.
            if (constraint != null && constraint.length() != 0){

                List<DirectoryApi> filterList=new ArrayList<DirectoryApi>();
                // Entries are tested in originalList order, so matches keep that order: query mo
                // over Moon, Lemon, MOTH gives Moon, MOTH.
                for (int i = 0; i <originalList.size() ; i++) {
                    // This is a case-insensitive prefix match on the Myanmar name: "ab" matches
                    // "Abc" but not "cab".
                    if ((originalList.get(i).getNameMyan().toUpperCase())
                            .startsWith(constraint.toString().toUpperCase()))
                    {
                        // Each length branch repeats the outer prefix test, so every entry that
                        // passed it is added whatever the query length.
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


                // An empty match list is still a non-null value, with count 0.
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
                // performFiltering runs on a worker thread and publishResults on the UI thread, so
                // itemlist is reassigned only on the UI thread. The cast holds because both
                // filtering branches store a List of DirectoryApi.
                itemlist = (List<DirectoryApi>) results.values;
                notifyDataSetChanged();

            }
        }
    }

}

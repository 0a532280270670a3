/*
 * Lists review items as rows with a name, an address, a first image and a row of tag chips, and
 * narrows them by a typed query. originalList keeps the list passed in and itemlist is what the
 * RecyclerView shows. NameFilter builds its result from originalList, and publishResults swaps
 * that result into itemlist before notifying. languageStatus 1 shows the Myanmar name and address
 * through MMTextUtils, and any other value shows the English ones, while the filter always matches
 * the Myanmar name. Each bind clears the image and the tag views, so a recycled row keeps nothing
 * from its earlier item.
 */
package com.evmetra.mmhash.view.adapter;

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
import com.wefika.flowlayout.FlowLayout;
import com.evmetra.mmhash.view.R;
import com.evmetra.mmhash.view.model.review.ReviewItem;
import com.evmetra.mmhash.view.util.MMTextUtils;
import com.evmetra.mmhash.view.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class ReviewItemAdapter extends RecyclerView.Adapter<ReviewItemAdapter.ViewHolder> implements Filterable {
    Context mContext;
    private List<ReviewItem> itemlist ;
    private NameFilter filter;
    /**
     * Starts at 0 until the constructor sets it; only 1 selects the Myanmar text.
     */
    int languageStatus = 0;
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View mView;
        public ViewHolder(View v) {
            super(v);
            mView = v;
        }
    }
    MMTextUtils mmTextUtils;
    /**
     * Full list as given to the constructor; filtering reads it and never changes it.
     */
    List<ReviewItem> originalList ;
    public ReviewItemAdapter(Context context, List<ReviewItem> list,int language) {
        mContext =context;
        itemlist =list;
        this.originalList = list;
        mmTextUtils = new MMTextUtils(mContext);
        languageStatus=language;
    }
    /**
     * Indexes itemlist, so after a filter the position refers to the filtered entries.
     */
    public ReviewItem getItem(int position) {
        return itemlist.get(position);
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.reviewitem, parent, false);
        return new ViewHolder(itemView);
    }
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        TextView reviewNameTextView = (TextView) holder.mView.findViewById(R.id.reviewname);
        TextView addressTextView = (TextView) holder.mView.findViewById(R.id.address);
        ImageView imageView = (ImageView) holder.mView.findViewById(R.id.imageView);

        // The Myanmar branch prepares both the name and the address views; the English branch sets
        // plain text only.
        if (languageStatus ==1) {
            reviewNameTextView.setText(itemlist.get(position).getNameMyan());
            mmTextUtils.prepareUnicodeView(itemlist.get(position).getNameMyan(), reviewNameTextView);
            addressTextView.setText(itemlist.get(position).getAddressMyan());
            mmTextUtils.prepareUnicodeView(itemlist.get(position).getAddressMyan(), addressTextView);
        } else {
            reviewNameTextView.setText(itemlist.get(position).getNameEng());
            addressTextView.setText(itemlist.get(position).getAddressEng());
        }
        //Get Tags List
        List<String> tags_list= itemlist.get(position).getTags();
        //Create Tag by LayoutParams
        FlowLayout flowLayout = (FlowLayout) holder.mView.findViewById(R.id.tagLayout);
        // Drop tags left over from a recycled row
        flowLayout.removeAllViews();

        // Only rows with at least one image start a load; the others are left cleared. "localhost"
        // in the URL is replaced with Utility.IPAddress first.
        Picasso.with(mContext).cancelRequest(imageView);
        imageView.setImageDrawable(null);
        // getImage() must not be null; only its first entry is shown.
        if (itemlist.get(position).getImage().size() > 0) {
            String resource=itemlist.get(position).getImage().get(0);
            // Every "localhost" in the stored URL is replaced with Utility.IPAddress before
            // loading.
            Picasso.with(mContext).load(resource.replace("localhost",Utility.IPAddress)).into(imageView);
        }


        // getTags() must not be null. One TextView chip is built per tag and added to the
        // FlowLayout in list order; an empty list leaves the row as removeAllViews left it.
        if(tags_list.size()>0) {
            for(int i=0;i<tags_list.size();i++) {
                FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
                // setMargins and setPadding take raw pixels, while setTextSize(12) is in sp.
                lp.setMargins(5, 5, 5, 5);

                TextView textView = new TextView(mContext);
                // theme_color is read from the adapter's Context resources for every chip.
                textView.setBackgroundColor(mContext.getResources().getColor(R.color.theme_color));
                textView.setTextColor(Color.WHITE);
                textView.setPadding(10, 10, 10, 10);
                textView.setTextSize(12);
                String tag = tags_list.get(i);
                textView.setText(tag);
                // Tags go through prepareUnicodeView whatever languageStatus is, unlike the name
                // and address.
                mmTextUtils.prepareUnicodeView(tag, textView);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                // The params must be set before addView so the FlowLayout lays out the chip with
                // the 5-pixel margins.
                textView.setLayoutParams(lp);

                flowLayout.addView(textView);
            }
        }
    }
    @Override
    public int getItemCount() {
        return itemlist.size();
    }

    public void resetData() {
        // Restores the unfiltered list without notifying; the caller must call
        // notifyDataSetChanged afterwards.
        itemlist = originalList;
    }
    @Override
    public Filter getFilter() {
        // Built on first use and reused after that.
        if (filter == null) {
            filter = new NameFilter();
        }
        return filter;
    }
    private class NameFilter extends Filter{
        /**
         * Runs off the main thread and builds a fresh list from originalList. A null or empty
         * query returns originalList itself. Otherwise it does a case-insensitive prefix match on
         * getNameMyan.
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
            List<ReviewItem> nameList = new ArrayList<>();
            // Scans originalList, not itemlist, so each query starts from the full set whatever
            // was filtered before.
            for(ReviewItem n : originalList){
                if(n.getNameMyan().toUpperCase().startsWith(constraint.toString().toUpperCase())){

                    // Any non-empty query length falls into one of these branches, and each adds
                    // n, so every prefix match is added once.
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
                // values is only ever originalList or the new list from performFiltering, so the
                // cast holds.
                itemlist = (List<ReviewItem>) results.values;
                notifyDataSetChanged();
            }
        }
    }
}

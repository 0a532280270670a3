package com.evmetra.mmhash.view.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.evmetra.mmhash.view.WellKnownDetailActivity;
import com.evmetra.mmhash.view.model.Temp;
import com.evmetra.mmhash.view.model.place.PlaceItem;
import com.evmetra.mmhash.view.util.MMTextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Well-known places in place_item cards: the name in the chosen language and the first image. A tap on
 * a card opens WellKnownDetailActivity for that place. originalList is the caller's own list, so pages
 * the caller appends are searched too; the filter matches the start of the Myanmar or English name.
 */
public class WellKnownPlaceAdapter extends RecyclerView.Adapter<WellKnownPlaceAdapter.ViewHolder> implements Filterable {

    Context mContext;
    private List<PlaceItem> itemlist;
    List<PlaceItem> originalList;
    private NameFilter filter;
    MMTextUtils mmTextUtils;
    int languageStatus;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View mView;

        public ViewHolder(View v) {
            super(v);
            mView = v;
        }
    }

    public WellKnownPlaceAdapter(Context context, List<PlaceItem> list, int languageStatus) {
        mContext = context;
        itemlist = list;
        originalList = list;
        mmTextUtils = new MMTextUtils(mContext);
        this.languageStatus = languageStatus;
    }

    public PlaceItem getItem(int position) {
        return itemlist.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.place_item, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        TextView textView = (TextView) holder.mView.findViewById(R.id.textView);
        ImageView imageView = (ImageView) holder.mView.findViewById(R.id.imageView);
        PlaceItem item = itemlist.get(position);

        // languageStatus 1 shows the Myanmar name through MMTextUtils; any other value the English name.
        if (languageStatus == 1) {
            textView.setText(item.getNameMyan());
            mmTextUtils.prepareUnicodeView(item.getNameMyan(), textView);
        } else {
            textView.setText(item.getNameEng());
        }

        // A recycled card would otherwise keep the previous place's image.
        Picasso.with(mContext).cancelRequest(imageView);
        imageView.setImageDrawable(null);
        if (item.getImage() != null && item.getImage().size() > 0) {
            Picasso.with(mContext)
                    .load(item.getImage().get(0))
                    .into(imageView);
        }

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                // WellKnownDetailActivity reads the place from Temp.mPlaceItem.
                Temp.mPlaceItem = getItem(adapterPosition);
                mContext.startActivity(new Intent(mContext, WellKnownDetailActivity.class));
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemlist.size();
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new NameFilter();
        }
        return filter;
    }

    private class NameFilter extends Filter {

        /**
         * A null or empty query gives the full list; otherwise the places whose Myanmar or English name
         * starts with the query, ignoring case.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            if (constraint == null || constraint.length() == 0) {
                results.values = originalList;
                results.count = originalList.size();
                return results;
            }

            String query = constraint.toString().toUpperCase();
            List<PlaceItem> nameList = new ArrayList<>();
            for (PlaceItem n : new ArrayList<>(originalList)) {
                if (startsWith(n.getNameMyan(), query) || startsWith(n.getNameEng(), query)) {
                    nameList.add(n);
                }
            }
            results.values = nameList;
            results.count = nameList.size();
            return results;
        }

        private boolean startsWith(String name, String query) {
            return name != null && name.toUpperCase().startsWith(query);
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            itemlist = (List<PlaceItem>) results.values;
            notifyDataSetChanged();
        }
    }
}

/*
 * Binds a list of DirectoryItems to RecyclerView rows, each showing a name and at most one image.
 * onCreateViewHolder inflates the dynamic_item layout. onBindViewHolder then fills it from
 * itemlist at the given position, using the Myanmar or English name according to languageStatus
 * and loading the first image URL through Picasso. getItemCount and getItem read that same
 * itemlist, which the adapter holds by reference.
 */
package com.evmetra.mmhash.view.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evmetra.mmhash.view.R;
import com.evmetra.mmhash.view.dbconfig.DirectoryItems;
import com.evmetra.mmhash.view.util.MMTextUtils;

import java.util.List;

public class DynamicCacheAdapter extends RecyclerView.Adapter<DynamicCacheAdapter.ViewHolder> {
    Context mContext;
    ProgressDialog dialog;
    MMTextUtils mmTextUtils;
    int languageStatus;
    private List<DirectoryItems> itemlist;
    List<DirectoryItems> originalList;

    /**
     * languageStatus selects the display language: 1 shows the Myanmar name, any other value the English
     * name. itemlist is kept by reference, not copied.
     */
    public DynamicCacheAdapter(Context mContext, List<DirectoryItems> itemlist,int languageStatus) {
        this.mContext=mContext;
        this.itemlist=itemlist;
        this.originalList=itemlist;
        mmTextUtils=new MMTextUtils(mContext);
        this.languageStatus=languageStatus;


    }
    /**
     * Returns the element at position in the current itemlist; a position outside 0 to size - 1
     * makes List.get throw IndexOutOfBoundsException.
     */
    public DirectoryItems getItem(int position){
        return itemlist.get(position);
    }

    @Override
    public DynamicCacheAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dynamic_item, parent, false);
        return new DynamicCacheAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(DynamicCacheAdapter.ViewHolder holder, final int position) {
        // The holder keeps only the row's root view, so both child views are looked up again on
        // every bind.
        TextView name= (TextView)holder.mView.findViewById(R.id.textView);
        ImageView imageView=(ImageView)holder.mView.findViewById(R.id.imageView);
        if(languageStatus==1) {
            // The shown text gets a leading space, while MMTextUtils is handed the name without
            // it, together with the view.
            name.setText(" " + itemlist.get(position).getNameMyan());
            mmTextUtils.prepareUnicodeView(itemlist.get(position).getNameMyan(),name);
        }
        else{
            name.setText(itemlist.get(position).getNameEng());
        }
        // Only the first image URL is loaded. An empty image list leaves the view cleared.
        Picasso.with(mContext).cancelRequest(imageView);
        // Cancelling the earlier request and clearing the drawable keep a recycled row from
        // showing, or later receiving, the image of the row it displayed before.
        imageView.setImageDrawable(null);
        if(itemlist.get(position).getImage().getImage().size()>0){
            String str= itemlist.get(position).getImage().getImage().get(0);
            Picasso.with(mContext).load(str).into(imageView);
        }

    }

    @Override
    public int getItemCount() {
        return itemlist.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View mView;

        public ViewHolder(View view) {
            super(view);
            mView=view;
        }
    }

}

/*
 * Shows a list of MainCategorys as circular image tiles in a RecyclerView. onCreateViewHolder
 * inflates home_category_item, and the ViewHolder keeps only the root view. onBindViewHolder looks
 * up the text and image views on every bind, picks the name by languageStatus and loads the first
 * image with Glide. itemlist and originalList are the same list object passed to the constructor,
 * so changes the caller makes to that list show once the adapter is notified.
 */
package com.evmetra.mmhash.view.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evmetra.mmhash.view.R;
import com.evmetra.mmhash.view.dbconfig.MainCategorys;
import com.evmetra.mmhash.view.util.MMTextUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class HomeCircleAdapter extends RecyclerView.Adapter<HomeCircleAdapter.ViewHolder> {
    private List<MainCategorys> itemlist;

    Context mContext;
    ProgressDialog dialog;
    List<MainCategorys> originalList;
    /**
     * 1 selects getNameMyan for each row; any other value selects getNameEng.
     */
    int languageStatus;
    MMTextUtils mmTextUtils;


    public HomeCircleAdapter(Context context, List<MainCategorys> objects, int status) {
        mContext = context;
        itemlist = objects;
        originalList = objects;
        languageStatus = status;
        mmTextUtils=new MMTextUtils(mContext);
    }

    /**
     * Reads from itemlist, so position must be in 0 to getItemCount()-1 or List.get throws.
     */
    public MainCategorys getItem(int position) {
        return itemlist.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.home_category_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TextView catname = (TextView) holder.mView.findViewById(R.id.textView);
        CircleImageView catimage = (CircleImageView) holder.mView.findViewById(R.id.profile_image);
        // Only the getNameMyan branch also passes the text to mmTextUtils.prepareUnicodeView; the
        // English name is set as it is.
        if (languageStatus == 1) {
            catname.setText(itemlist.get(position).getNameMyan());
            mmTextUtils.prepareUnicodeView(itemlist.get(position).getNameMyan(), catname);
        } else {
            catname.setText(itemlist.get(position).getNameEng());

        }

        // The first image entry is loaded; an item with none is left with a cleared view.
        if (itemlist.get(position).getImage().getImage().size() > 0) {
            Glide.with(mContext).load(itemlist.get(position).getImage().getImage().get(0)).into(catimage);
        } else {
            Glide.with(mContext).clear(catimage);
        }

    }



    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    @Override
    public int getItemCount() {
        return itemlist.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public View mView;

        public ViewHolder(View view) {
            super(view);
            mView = view;
        }
    }

}

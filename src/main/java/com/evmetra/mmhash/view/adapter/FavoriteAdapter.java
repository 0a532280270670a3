/*
 * Lists saved Favorites as rows with name, address and phone number, and lets the user open, call
 * or search them. onBindViewHolder fills each row in the language set by languageStatus. A tap on
 * the row stores the item in the static Temp.mFavorite and starts FavoriteDetailActivity. A tap on
 * the phone area opens a number chooser when CALL_PHONE is granted, and otherwise calls
 * listener.checkPermission. Choosing a number dials it through callPhone. NameFilter searches
 * originalList by English name and swaps the itemlist reference that every bind, getItem and
 * getItemCount read; resetData restores originalList.
 */
package com.evmetra.mmhash.view.adapter;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.evmetra.mmhash.view.FavoriteDetailActivity;
import com.evmetra.mmhash.view.R;
import com.evmetra.mmhash.view.dbconfig.Favorites;
import com.evmetra.mmhash.view.listener.PermissionListener;
import com.evmetra.mmhash.view.model.Temp;
import com.evmetra.mmhash.view.util.MMTextUtils;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class FavoriteAdapter extends RecyclerView.Adapter<FavoriteAdapter.ViewHolder> implements Filterable {
    Context mContext;
    ProgressDialog dialog;
    MMTextUtils mmTextUtils;
    int languageStatus;
    private NameFilter filter;
    PermissionListener listener;
    private List<Favorites> itemlist;
    List<Favorites> originalList;

    /**
     * languageStatus picks the language (1 = Myanmar). itemlist and originalList start as the same list
     * object. listener is asked to obtain CALL_PHONE when it is missing.
     */
    public FavoriteAdapter(Context mContext, List<Favorites> itemlist, PermissionListener listener,int languageStatus) {
        this.mContext=mContext;
        this.itemlist=itemlist;
        this.originalList=itemlist;
        this.listener=listener;
        mmTextUtils=new MMTextUtils(mContext);
        this.languageStatus=languageStatus;


    }
    public Favorites getItem(int position){
        return itemlist.get(position);
    }


    @Override
    public FavoriteAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.favorite_itemview, parent, false);
        return new FavoriteAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(FavoriteAdapter.ViewHolder holder, final int position) {

        TextView name= (TextView)holder.mView.findViewById(R.id.name);

        TextView job=(TextView)holder.mView.findViewById(R.id.txtJob);
        TextView phoneno= (TextView)holder.mView.findViewById(R.id.txtPhoneNo);
        LinearLayout l=(LinearLayout)holder.mView.findViewById(R.id.phoneLayout);
        ImageView imageView=(ImageView)holder.mView.findViewById(R.id.imageView);
        if(languageStatus==1) {
            name.setText(itemlist.get(position).getNameMyan());
            mmTextUtils.prepareUnicodeView(itemlist.get(position).getNameMyan(),name);
            job.setText(itemlist.get(position).getAddressMyan());
            mmTextUtils.prepareUnicodeView(itemlist.get(position).getAddressMyan(),job);
            // The phone number is shown exactly as stored in both languages, with no leading space
            // or added zero.
            phoneno.setText(itemlist.get(position).getPhone());

        }
        else{
            name.setText(itemlist.get(position).getNameEng());
            job.setText(itemlist.get(position).getAddressEng());
            phoneno.setText(itemlist.get(position).getPhone());
        }
        // Listeners are replaced on every bind and capture the bind-time position, which is looked
        // up in itemlist when tapped. The item reaches the detail screen through the static
        // Temp.mFavorite, while the intent carries only an empty "Type" extra.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Temp.mFavorite=getItem(position);
                Intent mIntent=new Intent(mContext,FavoriteDetailActivity.class);
                mIntent.putExtra("Type","");
                mContext.startActivity(mIntent);

            }
        });
        // Taps on the phone area go to this listener rather than the row's. Without CALL_PHONE no
        // chooser opens on this tap, and obtaining the permission is left to the listener.
        l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(EasyPermissions.hasPermissions(mContext, Manifest.permission.CALL_PHONE)){
                    showMobileAlertDialog(position);
                }else{


                    listener.checkPermission();

                }
            }
        });
    }
    /**
     * Offers the stored number split on commas, with the first entry preselected. Entries are
     * neither trimmed nor given a leading zero, so "0911-222, 0933-444" lists "0911-222" and "
     * 0933-444"; picking the first dials "0911222" once dashes are removed.
     */
    private void showMobileAlertDialog(final int position) {

        String[] str;
        String number = getItem(position).getPhone().trim();
        if (number.contains(",")) {
            str = number.split(",");

        } else {
            str = new String[]{number};

        }
        new MaterialDialog.Builder(mContext)
                .theme(Theme.LIGHT)
                .title("Choose Phone Number")
                .items(str)
                .itemsCallbackSingleChoice(0, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        callPhone(text.toString().replace("-", ""));
                        return false;
                    }
                })
                .positiveText("Call")
                .show().setCancelable(true);
    }

    /**
     * Starts a direct ACTION_CALL to "tel:" plus phno. It returns silently when CALL_PHONE is not
     * granted at that moment, and shows a short toast when no activity handles the intent.
     */
    private void callPhone(String phno){
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:"+phno));
        try {
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            mContext.startActivity(intent);
        }catch(android.content.ActivityNotFoundException ex){
            Toast.makeText(mContext,
                    "Call faild, please try again later.",Toast.LENGTH_SHORT).show();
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

    /**
     * Points itemlist back at originalList without notifying the RecyclerView; the caller must
     * refresh it.
     */
    public void resetData(){
        itemlist=originalList;
    }

    /**
     * Creates the NameFilter on first use and reuses that instance.
     */
    public Filter getFilter() {
        if (filter == null) {
            filter = new NameFilter();
        }
        return filter;
    }

    private class NameFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // Filter runs this on a worker thread and only reads originalList, so every query
            // starts from the full list and deleting characters widens the results again.
            FilterResults results = new FilterResults();
            Log.e("Search Result ",charSequence.toString());

            if (charSequence != null && charSequence.length() != 0) {


                List<Favorites> filterlist = new ArrayList();
                for (Favorites mFavorite:originalList){
                    // An item is added for a case-insensitive prefix match. For example, "Ann"
                    // and "Anna" keep "Anna".
                    if (mFavorite.getNameEng().toUpperCase().startsWith(charSequence.toString().toUpperCase())) {

                        // The outer prefix test has already passed, so each length branch adds the
                        // item: length 1 adds directly, and the longer branches repeat the same
                        // test.
                        if(charSequence.toString().length() == 1) {
                            filterlist.add(mFavorite);
                        }
                        else if(charSequence.toString().length() == 2) {
                            if (mFavorite.getNameEng().toUpperCase().startsWith(charSequence.toString().toUpperCase())) {
                                filterlist.add(mFavorite);
                            }
                        }
                        else if(charSequence.toString().length() >= 3) {

                            if (mFavorite.getNameEng().toUpperCase().startsWith(charSequence.toString().toUpperCase())) {
                                filterlist.add(mFavorite);
                            }
                        }
                    }
                }


                results.values = filterlist;
                results.count = filterlist.size();
            }
            else {


                // An empty query returns originalList itself, not a copy, so publishResults makes
                // itemlist that same object again.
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
            } else {
                itemlist = (List<Favorites>) filterResults.values;
                notifyDataSetChanged();
            }
        }

    }

}

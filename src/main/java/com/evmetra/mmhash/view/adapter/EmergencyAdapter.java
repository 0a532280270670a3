/*
 * Lists DirectoryItems as contact rows with a name, an address and a phone number, and lets the
 * user search, call or open an entry. onBindViewHolder fills each row in the language chosen by
 * languageStatus and wires its clicks. The phone area and number open a number chooser when
 * CALL_PHONE is granted, and otherwise call listener.checkPermission. The name and address store
 * the item in the static Temp.items and start ContainerDetailActivity. Picking a number in the
 * chooser dials it through callPhone. NameFilter always searches originalList and swaps the
 * itemlist reference that getItemCount, getItem and every bind read; resetData points it back at
 * originalList.
 */
package com.evmetra.mmhash.view.adapter;

import android.Manifest;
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
import com.evmetra.mmhash.view.ContainerDetailActivity;
import com.evmetra.mmhash.view.R;
import com.evmetra.mmhash.view.dbconfig.DirectoryItems;
import com.evmetra.mmhash.view.listener.PermissionListener;
import com.evmetra.mmhash.view.model.Temp;
import com.evmetra.mmhash.view.util.MMTextUtils;
import com.evmetra.mmhash.view.util.Utility;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class EmergencyAdapter extends RecyclerView.Adapter<EmergencyAdapter.ViewHolder> implements Filterable {
    Context mContext;
    PermissionListener listener;
    MMTextUtils mmTextUtils;
    private NameFilter filter;
    public static final int REQUEST_CODE_CAMERA=100;
    public static int position;
    int languageStatus=1;

    private List<DirectoryItems> itemlist;
    private List<DirectoryItems> originalList;

    /**
     * languageStatus picks the language (1 = Myanmar). itemlist and originalList start as the same list
     * object. listener is asked to obtain CALL_PHONE when it is missing.
     */
    public EmergencyAdapter(Context mContext, List<DirectoryItems> itemlist, PermissionListener listener,int languageStatus) {
        this.mContext=mContext;
        this.itemlist=itemlist;
        this.originalList=itemlist;
        this.listener=listener;
        mmTextUtils=new MMTextUtils(this.mContext);
        this.languageStatus=languageStatus;

    }


    @Override
    public EmergencyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.emergency_item, parent, false);
        return new EmergencyAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(EmergencyAdapter.ViewHolder holder, final int position) {

        TextView txtPhoneChar=(TextView)holder.mView.findViewById(R.id.txt_icon);
        txtPhoneChar.setVisibility(View.GONE);
        TextView name= (TextView)holder.mView.findViewById(R.id.name);
        final TextView phoneno= (TextView)holder.mView.findViewById(R.id.txtPhoneNo);
        ImageView phoneImg=(ImageView)holder.mView.findViewById(R.id.phone);
        final TextView job=(TextView)holder.mView.findViewById(R.id.txtJob);
        LinearLayout l=(LinearLayout)holder.mView.findViewById(R.id.phoneLayout);

        if(languageStatus==1) {
            name.setText(" " + Utility.replaceLabel(itemlist.get(position).getNameMyan()));

            job.setText(" " + Utility.replaceLabel(itemlist.get(position).getAddressMyan()));
            mmTextUtils.prepareUnicodeView(Utility.replaceLabel(itemlist.get(position).getNameMyan()),name);
            mmTextUtils.prepareUnicodeView(Utility.replaceLabel(itemlist.get(position).getAddressMyan()),job);
        }
        else{
            name.setText(" "+itemlist.get(position).getNameEng());
            job.setText(" "+itemlist.get(position).getAddressEng());

        }

        // Show the first number, adding a leading zero when it is missing
        if(itemlist.get(position).getPhone().trim().length()>0) {
            l.setVisibility(View.VISIBLE);
            // Only the first comma-separated number appears in the row, and the dialog offers the
            // rest. That first part is used as split, without trimming; for example "9123,0945"
            // shows " 09123".
            if (itemlist.get(position).getPhone().contains(",")) {
                String phn = itemlist.get(position).getPhone();
                String[] str = phn.split(",");
                if (str[0].startsWith("0")){
                    phoneno.setText(" " + str[0]);
                }
                else{
                    phoneno.setText(" 0" + str[0]);
                }
            }
            else if(!itemlist.get(position).getPhone().trim().startsWith("0") && itemlist.get(position).getPhone().length()>0){
                phoneno.setText(" 0"+itemlist.get(position).getPhone().trim());


            }else {
                phoneno.setText(" " + itemlist.get(position).getPhone().trim());
            }
        }
        else{
            phoneno.setText("");
            // INVISIBLE, unlike GONE, keeps the phone area's space in the row, so rows without a
            // number keep the same layout.
            l.setVisibility(View.INVISIBLE);
        }
        // Listeners are set again on every bind, replacing those of the row this holder showed
        // before. Each captures the bind-time position and reads itemlist only when tapped.
        l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(EasyPermissions.hasPermissions(mContext, Manifest.permission.CALL_PHONE)){
                    showMobileAlertDialog(position);
                }else{


                    // Without CALL_PHONE the chooser is not opened on this tap; obtaining the
                    // permission is left to the listener.
                    listener.checkPermission();

                }
            }
        });
        phoneno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(EasyPermissions.hasPermissions(mContext, Manifest.permission.CALL_PHONE)){
                    showMobileAlertDialog(position);
                }else{


                    listener.checkPermission();

                }

            }
        });
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item reaches the detail screen through the static Temp.items, set before the
                // activity starts; the intent itself carries only an empty "Type" extra.
                Temp.items=getItem(position);
                Intent mIntent=new Intent(mContext, ContainerDetailActivity.class);
                mIntent.putExtra("Type","");
                mContext.startActivity(mIntent);

            }
        });
        // The address opens the same detail screen as the name, through the same Temp.items
        // hand-off.
        job.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Temp.items=getItem(position);
                Intent mIntent=new Intent(mContext, ContainerDetailActivity.class);
                mIntent.putExtra("Type","");
                mContext.startActivity(mIntent);

            }
        });


    }
    /**
     * Offers every comma-separated number, with the first one preselected. A number without commas
     * gives a one-entry list. As in the row, a number missing its leading zero gets one.
     */
    private void showMobileAlertDialog(final int position){
        String[] str;
        String number=getItem(position).getPhone().trim();
        if(number.contains(",")){
            str=number.split(",");

        }
        else{
            str=new String[]{number};

        }
        // Each nonempty entry that does not start with 0 after trimming becomes its trimmed form
        // with a leading 0, so " 9123" turns into "09123". Entries already starting with 0 are
        // kept as they were, spaces included, and empty entries stay empty.
        for(int i=0;i<str.length;i++){
            if(!str[i].trim().startsWith("0") && str[i].trim().length()>0){
                str[i]="0"+str[i].trim();
            }
        }
        new MaterialDialog.Builder(mContext)
                .theme(Theme.LIGHT)
                .title("Choose Phone Number")
                .items(str)
                .itemsCallbackSingleChoice(0, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        // The text of the chosen entry is dialed with every dash removed, so
                        // "09-123-456" dials "09123456".
                        callPhone(text.toString().replace("-",""));
                        return false;
                    }
                })
                .positiveText("Call")
                .show().setCancelable(true);
    }

    @Override
    public int getItemCount() {
        return itemlist.size();
    }
    /**
     * Starts a direct ACTION_CALL to the tel: URI built from phno. If CALL_PHONE is not granted at
     * that moment it returns without calling or showing anything; if no activity handles the
     * intent, a short toast appears instead.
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




    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View mView;

        public ViewHolder(View view) {
            super(view);
            mView=view;

        }
    }

    public DirectoryItems getItem(int position){
        return itemlist.get(position);
    }

    /**
     * Points itemlist back at originalList without notifying the RecyclerView, so the caller must
     * call notifyDataSetChanged for the rows to change.
     */
    public void resetData(){
        itemlist=originalList;
    }

    /**
     * Creates the NameFilter on first use and returns that same instance afterwards.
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

            // Filter runs this on a worker thread; it only reads originalList and builds a new
            // result, leaving the swap of itemlist to publishResults on the UI thread.
            FilterResults results = new FilterResults();


            Log.e("Search Result ",charSequence.toString());

            // An empty query returns originalList itself, not a copy, so publishResults makes
            // itemlist and originalList the same object again.
            if (charSequence == null || charSequence.length() == 0) {

                Log.e("Comon Name",originalList.size()+"");

                results.values = originalList;
                results.count = originalList.size();
            } else {
                List<DirectoryItems> filterlist = new ArrayList();

                // Matching is a case-insensitive substring test on the Myanmar name only, whatever
                // languageStatus is; a query "ab" keeps a name containing "xAbY". Because each run
                // scans originalList, shortening the query widens the results again.
                for (DirectoryItems mDirectoryItems:originalList){

                    if (mDirectoryItems.getNameMyan().toUpperCase().contains(charSequence.toString().toUpperCase())) {
                        filterlist.add(mDirectoryItems);
                    }

                }



                results.values = filterlist;
                results.count = filterlist.size();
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
                itemlist = (List<DirectoryItems>) filterResults.values;
                notifyDataSetChanged();
            }
        }

    }

}

/*
 * Backs a spinner of subcategories. getView builds the closed spinner's view from spinner_item and
 * always shows the Myanmar name. getDropDownView takes ArrayAdapter's own view and picks the
 * Myanmar or English name by languageStatus, where 1 means Myanmar.
 */
package com.evmetra.mmhash.view.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evmetra.mmhash.view.R;
import com.evmetra.mmhash.view.dbconfig.SubCategory1s;
import com.evmetra.mmhash.view.util.MMTextUtils;

import java.util.ArrayList;
import java.util.List;

public class SubSpinAdapter extends ArrayAdapter<SubCategory1s> {

    Activity context;
    /**
     * The constructor replaces this with the caller's list, the same object handed to
     * ArrayAdapter.
     */
    List<SubCategory1s> list = new ArrayList<SubCategory1s>();
    TextView txtData;
    MMTextUtils mmTextUtils;
    int languageStatus;
    public SubSpinAdapter(Activity context, List<SubCategory1s> list,int languageStatus) { // List ထဲမှ item တန်ဖိုးတွေကို ဖတ်လိုက်ခြင်း

        super(context, R.layout.spinner_item,list);
        this.context = context;
        this.list = list;
        mmTextUtils = new MMTextUtils(context);
        this.languageStatus = languageStatus;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflate the layout for the spinner
        View view = context.getLayoutInflater().inflate(R.layout.spinner_item, null);
        // Every call inflates a new view and convertView is ignored; txtData always ends up
        // holding the view built last.
        txtData = (TextView) view.findViewById(R.id.textSpinner);
        // Shows the Myanmar name through prepareSingleView whatever languageStatus is.
        txtData.setText(list.get(position).getNameMyan());
        mmTextUtils.prepareSingleView(list.get(position).getNameMyan(), txtData);
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // ArrayAdapter's view for this position is cast, so the layout it inflates must have a
        // TextView root. The text ArrayAdapter puts in it is overwritten below.
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
         if (languageStatus==1){
             view.setText(list.get(position).getNameMyan());
             mmTextUtils.prepareSingleView(list.get(position).getNameMyan(),view);
        }
         else{
             view.setText(list.get(position).getNameEng());
         }


        return view;
    }
}

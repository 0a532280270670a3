/*
 * Supplies MainCategorys to a Spinner. The selected-item view always shows the Myanmar name, while
 * drop-down rows show Myanmar or English by languageStatus. Both views read names from the same
 * list handed to ArrayAdapter.
 */
package com.evmetra.mmhash.view.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evmetra.mmhash.view.R;
import com.evmetra.mmhash.view.dbconfig.MainCategorys;
import com.evmetra.mmhash.view.util.MMTextUtils;

import java.util.ArrayList;
import java.util.List;

public class CatSpinAdapter extends ArrayAdapter<MainCategorys> {
    TextView txtData;
    MMTextUtils mmTextUtils;
    Activity context;
    List<MainCategorys> list = new ArrayList<>();
    /**
     * 1 selects Myanmar names in the drop-down; other values select English.
     */
    int languageStatus;
    public CatSpinAdapter(Activity context, List<MainCategorys> list, int languageStatus) {
        super(context, R.layout.spinner_item, list);
        this.context = context;
        this.list = list;
        mmTextUtils = new MMTextUtils(context);
        this.languageStatus = languageStatus;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, ignoring convertView. With a null parent, the
        // layout root gets no layout params from the Spinner.
        View row = context.getLayoutInflater().inflate(R.layout.spinner_item, null);
        txtData = (TextView) row.findViewById(R.id.textSpinner);
        txtData.setText(list.get(position).getNameMyan());
        mmTextUtils.prepareSingleView(list.get(position).getNameMyan(), txtData);
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // ArrayAdapter builds this view from spinner_item, whose root must then be a TextView. Its
        // default text is replaced below.
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);

        if (languageStatus == 1) {
            view.setText(list.get(position).getNameMyan());

            mmTextUtils.prepareSingleView(list.get(position).getNameMyan(), view);

        } else{
            view.setText(list.get(position).getNameEng());
        }



        return view;
    }

    @Override
    public MainCategorys getItem(int position) {
        return super.getItem(position);
    }
}

/*
 * Adapts strings to autocomplete_item rows, caching each row's TextView in a ViewHolder kept as
 * the row's tag. The city_item layout passed to the ArrayAdapter constructor is not the one
 * getView inflates, so rows built here come from autocomplete_item. Both language settings show
 * the string unchanged; only status 1 also passes it to prepareUnicodeView.
 */
package com.evmetra.mmhash.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmetra.mmhash.view.R;
import com.evmetra.mmhash.view.util.MMTextUtils;

import java.util.List;

public class CustomAutoAdapter extends ArrayAdapter<String> implements View.OnClickListener{

    private List<String> dataSet;
    Context mContext;
    MMTextUtils mmTextUtils;
    int languageStatus;
    // View lookup cache
    private static class ViewHolder {

        TextView txtName;
        ImageView info;
    }

    public CustomAutoAdapter(List<String> data, Context context, int languageStatus) {
        super(context, R.layout.city_item, data);
        this.dataSet = data;
        this.mContext=context;
        this.languageStatus = languageStatus;
        mmTextUtils = new MMTextUtils(mContext);

    }

    @Override
    public void onClick(View v) {

            // Needs an Integer position in the clicked view's tag, or the cast throws.
            int position=(Integer)v.getTag();
            getItem(position);

    }

    private int lastPosition = -1;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        String dataModel = getItem(position);
        ViewHolder viewHolder; // view lookup cache stored in tag

        // A recycled convertView already holds the ViewHolder tagged in this branch, so lookups
        // run only once per row view.
        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.autocomplete_item, parent, false);

            viewHolder.txtName = (TextView) convertView.findViewById(R.id.textViewItem);

            convertView.setTag(viewHolder);
        } else {

            viewHolder = (ViewHolder) convertView.getTag();
        }

        lastPosition = position;

        if (languageStatus==1){
            // No leading space is added here, unlike the city list.
            viewHolder.txtName.setText(dataModel);
            mmTextUtils.prepareUnicodeView(dataModel, viewHolder.txtName);
        }else {
            viewHolder.txtName.setText(dataModel);
        }

        return convertView;
    }

}

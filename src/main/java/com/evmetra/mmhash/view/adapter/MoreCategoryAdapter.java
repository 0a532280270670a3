/*
 * Lists SubCategory1s names as header_row_item rows, picking getNameMyan or getNameEng by the
 * status given at construction. The ViewHolder finds the categorytitle view once when it is
 * created, so onBindViewHolder only sets text.
 */
package com.evmetra.mmhash.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evmetra.mmhash.view.R;
import com.evmetra.mmhash.view.dbconfig.SubCategory1s;
import com.evmetra.mmhash.view.util.MMTextUtils;

import java.util.List;

public class MoreCategoryAdapter extends RecyclerView.Adapter<MoreCategoryAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Held by reference and never copied, so the adapter shows whatever the list holds at its next
     * notification.
     */
    private List<SubCategory1s> mDataSet;
    MMTextUtils mmTextUtils;
    int languageStatus;
    /**
     * Default Constructor
     *
     * @param context The context from your app
     * @param data    The list you want to display.
     * @param status  1 shows the Myanmar names, anything else the English ones.
     */
    public MoreCategoryAdapter(Context context, List<SubCategory1s> data,int status) {
        mContext = context;
        mDataSet = data;
        mmTextUtils=new MMTextUtils(mContext);
        languageStatus=status;
    }

    @Override
    public MoreCategoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with mContext rather than the parent's context, using parent only for layout
        // parameters without attaching to it.
        View v = LayoutInflater.from(mContext).inflate(R.layout.header_row_item, parent, false);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(MoreCategoryAdapter.ViewHolder holder, int position) {
        if (languageStatus==1){
            // A leading space is added to the getNameMyan text, and the same padded string goes to
            // prepareUnicodeView; the English name is set without it.
            holder.mTitleView.setText(" "+mDataSet.get(position).getNameMyan());
            mmTextUtils.prepareUnicodeView(" "+mDataSet.get(position).getNameMyan(), holder.mTitleView);
        }else{
            holder.mTitleView.setText(mDataSet.get(position).getNameEng());
        }

    }


    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTitleView;

        public ViewHolder(View itemView) {
            super(itemView);
            mTitleView = (TextView) itemView.findViewById(R.id.categorytitle);
        }
    }
}

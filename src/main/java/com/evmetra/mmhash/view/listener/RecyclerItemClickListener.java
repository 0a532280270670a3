package com.evmetra.mmhash.view.listener;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports a single tap on a RecyclerView row with the row's adapter position. It never intercepts the
 * touch, so views inside the row still get their own clicks.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final OnItemClickListener mListener;
    private final GestureDetector mGestureDetector;

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        mListener = listener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        // Every event goes to the detector, which answers true only on the up of a tap.
        if (mGestureDetector.onTouchEvent(e)) {
            View child = view.findChildViewUnder(e.getX(), e.getY());
            if (child != null) {
                int position = view.getChildAdapterPosition(child);
                if (position != RecyclerView.NO_POSITION) {
                    mListener.onItemClick(child, position);
                }
            }
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}

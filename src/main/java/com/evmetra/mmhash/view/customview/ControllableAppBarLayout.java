/*
 * Turns the app bar's raw scroll offset into one of three states and reports only changes. The
 * offset listener added in the constructor computes the state and keeps it in state, which
 * setOnStateChangeListener also reads to replay the latest state to a newly set listener.
 */
package com.evmetra.mmhash.view.customview;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.util.AttributeSet;

/**
 * An AppBarLayout that tells its listener whenever it becomes fully expanded, fully collapsed or
 * neither. A listener set after the first layout is told the current state at once.
 */
public class ControllableAppBarLayout extends AppBarLayout {

    public enum State {
        COLLAPSED,
        EXPANDED,
        IDLE
    }

    /**
     * Only one listener is held; setting another replaces it, and null stops reports.
     */
    public interface OnStateChangeListener {
        void onStateChange(State state);
    }

    private OnStateChangeListener onStateChangeListener;
    private State state;

    public ControllableAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnOffsetChangedListener(new OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                State newState;
                // The offset is 0 when fully expanded and grows negative as the bar collapses;
                // with a scroll range of 300, -120 gives IDLE and -300 or less gives COLLAPSED.
                if (verticalOffset == 0) {
                    newState = State.EXPANDED;
                } else if (-verticalOffset >= getTotalScrollRange()) {
                    newState = State.COLLAPSED;
                } else {
                    newState = State.IDLE;
                }
                // state starts null, so the first callback is always reported; after that a report
                // goes out only when the state differs, so a long scroll through the middle
                // reports IDLE once.
                if (newState != state) {
                    state = newState;
                    if (onStateChangeListener != null) {
                        onStateChangeListener.onStateChange(state);
                    }
                }
            }
        });
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        onStateChangeListener = listener;
        if (listener != null && state != null) {
            listener.onStateChange(state);
        }
    }
}

// Stand-in for PhotoView 2.x (com.github.chrisbanes:PhotoView), because no registry here serves it (JitPack only).
// It hands on to the served PhotoView 1.2.4 (com.github.chrisbanes.photoview:library, package
// uk.co.senab.photoview), which does the zooming.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

public class PhotoView extends uk.co.senab.photoview.PhotoView {

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

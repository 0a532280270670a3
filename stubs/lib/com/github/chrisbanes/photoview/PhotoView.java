// Stand-in for PhotoView 2.x (com.github.chrisbanes:PhotoView), because no registry here serves it (JitPack only).
// An ImageView with its own attacher, which hands on to the served PhotoView 1.2.4
// (com.github.chrisbanes.photoview:library, package uk.co.senab.photoview) for the zooming; getAttacher() gives it.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    private final PhotoViewAttacher attacher;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        attacher = new PhotoViewAttacher(this);
    }

    public PhotoViewAttacher getAttacher() {
        return attacher;
    }

    /** A new image resets the zoom to fit it, as the attacher's update does. */
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (attacher != null) {
            attacher.update();
        }
    }
}

// Stand-in for PhotoView 2.x (com.github.chrisbanes:PhotoView), because no registry here serves it (JitPack only).
// It hands on to the served PhotoView 1.2.4 (com.github.chrisbanes.photoview:library, package
// uk.co.senab.photoview), whose attacher adds pinch zoom to an ImageView; update() is inherited.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public class PhotoViewAttacher extends uk.co.senab.photoview.PhotoViewAttacher {

    public PhotoViewAttacher(ImageView imageView) {
        super(imageView);
    }
}

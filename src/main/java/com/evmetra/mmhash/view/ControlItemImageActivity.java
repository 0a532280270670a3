/*
 * Shows one image, whose URL comes from the ImageName intent extra, full screen in a PhotoView so
 * it can be pinch-zoomed.
 */
package com.evmetra.mmhash.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.github.chrisbanes.photoview.PhotoView;
import com.github.chrisbanes.photoview.PhotoViewAttacher;
import com.squareup.picasso.Picasso;

public class ControlItemImageActivity extends AppCompatActivity {
    PhotoView imageView;
    PhotoViewAttacher mAttacher;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_zoom_layout);
        imageView = (PhotoView) findViewById(R.id.zoomImage);
        String url = getIntent().getStringExtra("ImageName");
        // Whitespace is trimmed off the URL before loading; Picasso fetches the image
        // asynchronously and sets it on the view when done.
        Picasso.with(this).load(url.trim()).into(imageView);
        // The view's own attacher gives the pinch zoom. update() recomputes the image bounds.
        mAttacher = imageView.getAttacher();
        mAttacher.update();
    }
}

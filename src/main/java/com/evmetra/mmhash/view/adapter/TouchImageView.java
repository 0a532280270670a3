package com.evmetra.mmhash.view.adapter;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that fits its image inside itself, zooms it with two fingers (up to three times) and,
 * while zoomed, pans it with one finger without letting an edge move into the view.
 */
public class TouchImageView extends ImageView {

    private static final float MAX_ZOOM = 3f;

    private final Matrix mMatrix = new Matrix();
    private final RectF mImageRect = new RectF();
    private final ScaleGestureDetector mScaleDetector;
    /** 1 while the whole image fits the view. */
    private float mZoom = 1f;
    private float mLastX;
    private float mLastY;

    public TouchImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = Math.max(1f / mZoom, Math.min(detector.getScaleFactor(), MAX_ZOOM / mZoom));
                mZoom *= factor;
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInside();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!hasImage()) {
            return super.onTouchEvent(event);
        }
        mScaleDetector.onTouchEvent(event);
        if (event.getPointerCount() > 1) {
            // Two fingers are a pinch, never a page turn.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Carry on from the finger that stays down.
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(stays);
                mLastY = event.getY(stays);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mScaleDetector.isInProgress() && mZoom > 1f) {
                    mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                    keepInside();
                }
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            default:
                break;
        }
        return true;
    }

    /** True while zoomed in and the image reaches further past the view's edge in that direction. */
    @Override
    public boolean canScrollHorizontally(int direction) {
        if (!hasImage() || mZoom <= 1f) {
            return false;
        }
        imageRect();
        if (direction < 0) {
            return mImageRect.left < -0.5f;
        }
        return mImageRect.right > getWidth() + 0.5f;
    }

    private boolean hasImage() {
        Drawable d = getDrawable();
        return d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0;
    }

    /** Shows the whole image, centred and as large as fits. */
    private void fitImage() {
        // The ImageView constructor may set a drawable before this class's fields exist.
        if (mMatrix == null || !hasImage() || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        Drawable d = getDrawable();
        float scale = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate((getWidth() - scale * d.getIntrinsicWidth()) / 2f,
                (getHeight() - scale * d.getIntrinsicHeight()) / 2f);
        mZoom = 1f;
        setImageMatrix(mMatrix);
    }

    /** Centres the image along a side where it is smaller than the view, else closes any gap at an edge. */
    private void keepInside() {
        imageRect();
        mMatrix.postTranslate(correction(mImageRect.left, mImageRect.right, getWidth()),
                correction(mImageRect.top, mImageRect.bottom, getHeight()));
        setImageMatrix(mMatrix);
    }

    private static float correction(float start, float end, float size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2f - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }

    private void imageRect() {
        Drawable d = getDrawable();
        mImageRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mMatrix.mapRect(mImageRect);
    }
}

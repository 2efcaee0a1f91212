package com.mivorio.dev759880.app852477;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Receives a photo that AppSettings loaded in the background. The view is set only while its tag
 * still names that photo: a recycled cell may wait for another photo by then.
 */
public class ThumbnailCallback {
    private final ImageView view;
    private final String path;

    public ThumbnailCallback(ImageView view, String path) {
        this.view = view;
        this.path = path;
    }

    public void onDrawableLoaded(BitmapDrawable drawable) {
        if (path.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            view.setTag(null);
        }
    }
}

/*
 * Puts a loaded bitmap into an image view, optionally with a scale type, and skips null input.
 */
package com.galsaza.view.pagesmsccontent.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

/** Shows a loaded image. */
public class ImageViewUtils {

    public static void setImageBitmap(ImageView view, Bitmap bitmap) {
        // A null bitmap leaves the current image shown.
        if (view != null && bitmap != null) {
            view.setImageBitmap(bitmap);
        }
    }

    public static void setImageBitmap(ImageView view, Bitmap bitmap, ImageView.ScaleType scaleType) {
        if (view != null && bitmap != null) {
            // The scale type is set first so the new bitmap is laid out with it; null input
            // changes nothing.
            view.setScaleType(scaleType);
            view.setImageBitmap(bitmap);
        }
    }
}

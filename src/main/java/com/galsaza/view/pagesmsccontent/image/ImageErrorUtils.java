/*
 * Puts a fallback drawable into an image view after its image failed to load.
 */
package com.galsaza.view.pagesmsccontent.image;

import android.content.Context;
import android.widget.ImageView;

/** Shows the fallback image of a view whose image could not be loaded. */
public class ImageErrorUtils {

    public static void setErrorImage(ImageView view, Context context, int drawableRes) {
        // A missing view or context leaves the view unchanged instead of throwing.
        if (view == null || context == null) {
            return;
        }
        view.setImageDrawable(context.getResources().getDrawable(drawableRes));
    }
}

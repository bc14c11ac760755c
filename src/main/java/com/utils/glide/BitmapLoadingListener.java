/*
 * Callbacks for a bitmap load: onSuccess with the bitmap, or onError.
 */
package com.utils.glide;

import android.graphics.Bitmap;

/** Result of GlideMgtUtil.loadBitmap, delivered on the main thread. */
public interface BitmapLoadingListener {
    void onSuccess(Bitmap bitmap);

    void onError();
}

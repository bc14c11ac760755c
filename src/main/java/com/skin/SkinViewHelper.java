/*
 * Helpers that set a TextView's text and typeface in one call.
 */
package com.skin;

import android.graphics.Typeface;
import android.widget.TextView;

/** Sets skinned text on views. */
public final class SkinViewHelper {

    private SkinViewHelper() {
    }

    /** Sets the text in the view's typeface with the given style (Typeface.NORMAL, BOLD ...). */
    public static void setText(TextView view, String text, int style) {
        view.setText(text);
        // Keeps the view's current typeface and applies only the given style.
        view.setTypeface(view.getTypeface(), style);
    }

    /** Sets the text in the font loaded from the app's assets, e.g. "fonts/Helvetica-Bold.otf". */
    public static void setTextWithFont(TextView view, String text, String fontAssetPath) {
        view.setText(text);
        // Creates a new Typeface from the asset on every call; a missing asset throws.
        view.setTypeface(Typeface.createFromAsset(view.getContext().getAssets(), fontAssetPath));
    }
}

/*
 * Looks up resources by name at run time through getIdentifier in the app's own package, with the
 * application instance as the default context. A missing string falls back to its key, while a
 * missing array or drawable gives null. The tint helpers make tinted copies with their own state,
 * and getStateDrawable combines two tinted drawables into a pressed/normal selector.
 */
package com.skin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.core.graphics.drawable.DrawableCompat;

import com.galsaza.app.WAApplication;

/**
 * Skinned strings and drawables, looked up by resource name, plus tinting helpers. A string key
 * that names no string resource is shown as it is.
 */
public final class SkinStrings {

    private SkinStrings() {
    }

    /** The string resource named key, or the key itself when there is none. */
    public static String getString(String key) {
        return getString(WAApplication.instance, 0, key);
    }

    /** The string resource named key, or the key itself. The int is not used. */
    public static String getString(Context context, int unused, String key) {
        int id = identifier(context, key, "string");
        // A missing key is shown as it stands; for example, getString("ximalaya_No_Results")
        // returns that same text when no string resource has that name.
        return id == 0 ? key : context.getString(id);
    }

    /** The string-array resource named key, or null when there is none. */
    public static String[] getStringArray(String key) {
        Context context = WAApplication.instance;
        int id = identifier(context, key, "array");
        // Callers must check for null here, unlike with getString.
        return id == 0 ? null : context.getResources().getStringArray(id);
    }

    /** The display form of a header title or button label: upper case. */
    public static String formatTitle(String text) {
        // toUpperCase with no locale argument uses the device's default locale, and a null text
        // throws NullPointerException.
        return text.toUpperCase();
    }

    /** The drawable resource named name, or null when there is none. */
    public static Drawable getDrawable(String name) {
        return getDrawable(WAApplication.instance, 0, name);
    }

    /** The drawable resource named name, or null. The int is not used. */
    public static Drawable getDrawable(Context context, int unused, String name) {
        int id = identifier(context, name, "drawable");
        return id == 0 ? null : context.getResources().getDrawable(id);
    }

    /**
     * A drawable that shows the pressed image in pressedColor while pressed and the normal image
     * in normalColor otherwise; null when the normal image is missing.
     */
    public static Drawable getStateDrawable(Context context, String normalName, int normalColor,
                                            String pressedName, int pressedColor) {
        // The result is null only when the normal image is missing; a missing pressed image still
        // gives a selector that holds just the normal state.
        Drawable normal = tintDrawable(getDrawable(context, 0, normalName), normalColor);
        if (normal == null)
            return null;
        StateListDrawable states = new StateListDrawable();
        Drawable pressed = tintDrawable(getDrawable(context, 0, pressedName), pressedColor);
        if (pressed != null)
            states.addState(new int[]{android.R.attr.state_pressed}, pressed);
        // The empty state set matches every state, and a StateListDrawable uses the first matching
        // entry. It must therefore be added after the pressed entry, or the pressed image would
        // never show.
        states.addState(new int[]{}, normal);
        return states;
    }

    /** A mutable copy of the drawable that takes a tint; null stays null. */
    public static Drawable wrapDrawable(Drawable drawable) {
        // mutate gives the drawable its own state, so a tint does not spread to other drawables
        // loaded from the same resource.
        return drawable == null ? null : DrawableCompat.wrap(drawable.mutate());
    }

    /**
     * A tinted copy of the drawable, with its bounds, or its own size when it has none (so that
     * setCompoundDrawables shows it); null stays null.
     */
    public static Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
        if (drawable == null)
            return null;
        Drawable.ConstantState state = drawable.getConstantState();
        // newDrawable makes a separate instance, so the caller's drawable keeps its own tint. A
        // drawable with no constant state is wrapped itself and so is tinted in place.
        Drawable copy = wrapDrawable(state == null ? drawable : state.newDrawable());
        DrawableCompat.setTintList(copy, colors);
        Rect bounds = drawable.getBounds();
        // A drawable with no intrinsic size reports -1 for width and height.
        if (bounds.isEmpty())
            copy.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        else
            copy.setBounds(bounds);
        return copy;
    }

    public static Drawable tintDrawable(Drawable drawable, int color) {
        // One colour for every state.
        return tintDrawable(drawable, ColorStateList.valueOf(color));
    }

    public static Drawable tintDrawable(Context context, Drawable drawable, int color) {
        // The context is not used.
        return tintDrawable(drawable, color);
    }

    /** normalColor, with activeColor while pressed, checked or selected. */
    public static ColorStateList createColorStateList(int normalColor, int activeColor) {
        // The first matching state set wins and the empty one matches all, so it goes last. A
        // pressed, checked or selected view takes activeColor, and any other view takes
        // normalColor.
        return new ColorStateList(new int[][]{
                {android.R.attr.state_pressed},
                {android.R.attr.state_checked},
                {android.R.attr.state_selected},
                {}
        }, new int[]{activeColor, activeColor, activeColor, normalColor});
    }

    private static int identifier(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource has that name and type, and every caller treats
        // 0 as missing.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}

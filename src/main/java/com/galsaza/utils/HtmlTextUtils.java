/*
 * Builds HTML strings for Html.fromHtml from skin strings. Format templates receive an img tag
 * whose src is a drawable resource id, and getImageGetter turns that id back into a drawable at
 * its intrinsic size. The two work as a pair, since the getter parses every src as an integer.
 */
package com.galsaza.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

import com.medion.speaker.R;
import com.skin.SkinStrings;

/** HTML helpers for Html.fromHtml: colours, inline images and the localized tips. */
public final class HtmlTextUtils {

    private HtmlTextUtils() {
    }

    /** "#rrggbb" for a font tag; alpha is dropped. */
    public static String toHexColor(int color) {
        // Masking keeps the low 24 bits. For example, 0xFF336699 gives "#336699".
        return String.format("#%06X", color & 0xFFFFFF);
    }

    /** Resolves img src values that are drawable resource ids, e.g. "<img src='2131232433'/>". */
    public static Html.ImageGetter getImageGetter(final Context context) {
        return new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                // A src that is not a decimal integer throws NumberFormatException.
                Drawable d = context.getResources().getDrawable(Integer.parseInt(source));
                // Html.fromHtml lays the image out by these bounds. A drawable without them has
                // zero size.
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                return d;
            }
        };
    }

    /** Favourites empty tip, step 1: the more button next to a song or album. */
    public static String getSecondTipHtml() {
        // The template's %s receives the more button's image.
        return String.format(SkinStrings.getString("favorite_Tap_s_next_to_a_song_or_album"), img(R.drawable.skin_tip_more));
    }

    /** Favourites empty tip, step 2. */
    public static String getThirdTipHtml() {
        return SkinStrings.getString("favorite_then_choose_Add_to_Favorites");
    }

    public static String getAlarmEmptyHtml() {
        // The empty alarm list tip puts the add button's image into the template.
        return String.format(SkinStrings.getString("alarm_Tap_s_to_add_an_alarm"), img(R.drawable.skin_tip_add));
    }

    /** Local playlists are created with the add button. */
    public static String getLocalPlaylistTip() {
        // Uses the same template as getPlaylistTip, but its %s receives an image.
        return String.format(SkinStrings.getString("mymusic_Tap_s_to_create_a_playlist"), img(R.drawable.skin_tip_add));
    }

    /** Playlists are created after the Edit button; callers colour the Edit label. */
    public static String getPlaylistTip() {
        // Here the %s receives the plain Edit label text, not an img tag.
        return String.format(SkinStrings.getString("mymusic_Tap_s_to_create_a_playlist"), SkinStrings.getString("mymusic_Edit"));
    }

    private static String img(int drawableId) {
        // The src is single-quoted. For example, id 42 gives "<img src='42'/>".
        return "<img src='" + drawableId + "'/>";
    }
}

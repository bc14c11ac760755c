/*
 * Gives the alarm settings pages a shared theme through initPageView. It paints the given view
 * with the off-state color, then looks for a header inside that view and recolors the header, its
 * title text and the tinted icons of its back and right-hand buttons. The header and its children
 * are searched for under the view passed in, so header styling only takes effect when that view
 * contains the header.
 */
package com.galsaza.view.alarm;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.medion.speaker.R;
import com.skin.SkinStrings;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.BaseDeviceFragment;
import config.ThemeColors;

public class AlarmBaseFragment extends BaseDeviceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initPageView(View v) {
        // A null view is ignored, and a view without a header gets only the page background, so
        // its title and buttons keep their layout styling.
        if (null == v)
            return;

        int bkColor = ThemeColors.switchOffColor;
        v.setBackgroundColor(bkColor);

        View rLayout = v.findViewById(R.id.vheader);
        if (rLayout == null)
            return;

        int bkColor_header = ThemeColors.highlightColor;
        rLayout.setBackgroundColor(bkColor_header);

        View view = rLayout.findViewById(R.id.vback);
        if (view != null && view instanceof Button) {
            Button btn = (Button) view;
            int resId = R.drawable.select_icon_menu_back;
            // The icon is wrapped and then tinted with the same color state list that is given to
            // the label, so the icon and the text follow the same states; if either value is null,
            // the button is left as laid out.
            Drawable dr = WAApplication.instance.getResources().getDrawable(resId);
            dr = SkinStrings.wrapDrawable(dr);
            ColorStateList csl = SkinStrings.createColorStateList(ThemeColors.switchOnColor, ThemeColors.borderColor);
            if (csl != null && dr != null) {
                btn.setTextColor(csl);
                dr = SkinStrings.tintDrawable(dr, csl);
                btn.setBackground(dr);
            }
        }
        view = rLayout.findViewById(R.id.vtitle);
        if (view != null && view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setTextColor(ThemeColors.switchOnColor);
        }
        view = rLayout.findViewById(R.id.vmore);
        if (view != null && view instanceof Button) {
            Button btn = (Button) view;
            // The right-hand button gets the search icon here; pages in this package that use it
            // as a text "Done" button clear this background right after calling initPageView.
            int resId = R.drawable.select_icon_navigation_search;
            Drawable dr = WAApplication.instance.getResources().getDrawable(resId);
            dr = SkinStrings.wrapDrawable(dr);
            ColorStateList csl = SkinStrings.createColorStateList(ThemeColors.switchOnColor, ThemeColors.borderColor);
            if (csl != null && dr != null) {
                dr = SkinStrings.tintDrawable(dr, csl);
                btn.setTextColor(csl);
                btn.setBackground(dr);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

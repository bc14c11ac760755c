/*
 * Shows the Qobuz slide menu with text rows and a left icon. The icon is the item's selected or
 * default drawable, depending on whether its title equals the title given to setSelectedItem. Taps
 * go to the menu listener with the row position.
 */
package com.galsaza.adapter.qobuz;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsaza.model.qobuz.QobuzMenuItem;

/** The slide menu: the row whose title is selected shows its selected icon. */
public class QobuzSlideMenuAdapter extends QobuzAdapter {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position);
    }

    private OnMenuItemClickListener listener;
    private String selectedTitle;

    public QobuzSlideMenuAdapter(Context context) {
        super(context);
    }

    /**
     * Stores the title only; the icon changes when rows are next bound.
     */
    public void setSelectedItem(String title) {
        selectedTitle = title;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected String bind(Object item, TextView title, TextView subtitle, ImageView icon) {
        QobuzMenuItem menu = (QobuzMenuItem) item;
        title.setText(menu.title);
        // Sets only the left drawable; the top, right and bottom slots are cleared to 0.
        title.setCompoundDrawablesWithIntrinsicBounds(menu.title.equals(selectedTitle)
                ? menu.selectedIconRes : menu.defaultIconRes, 0, 0, 0);
        subtitle.setText("");
        // Returning null hides the image view, since the icon is drawn beside the title instead.
        return null;
    }

    @Override
    protected boolean clickable() {
        return true;
    }

    @Override
    protected void onRowClick(int position) {
        listener.onMenuItemClick(position);
    }
}

package com.galsaza.view.pagesmsccontent;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.medion.speaker.R;

import java.util.Observable;
import java.util.Observer;

import config.ThemeColors;

/**
 * Base of the pages: the page's root view, the hooks a page overrides, and the shared header,
 * empty view and back button handling.
 */
public abstract class BaseFragment extends Fragment implements Observer {

    protected View rootView;

    public void initViews() {
    }

    public void bindListeners() {
    }

    public void initData() {
    }

    public void applySkin() {
    }

    public void applyVisibility() {
    }

    /** Called after the page's data changed. */
    public void onDataChanged() {
    }

    public void onSkinChanged() {
    }

    @Override
    public void update(Observable observable, Object data) {
    }

    /** Colours the page and its header (vheader with vback, vtitle and vmore) with the theme. */
    public void initPageView(View v) {
        if (v == null) {
            return;
        }
        v.setBackgroundColor(ThemeColors.contentBackgroundColor);
        View header = v.findViewById(R.id.vheader);
        if (header == null) {
            return;
        }
        header.setBackgroundColor(ThemeColors.headerBackgroundColor);
        for (int id : new int[]{R.id.vback, R.id.vtitle, R.id.vmore}) {
            View view = header.findViewById(id);
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(ThemeColors.headerTextColor);
            }
        }
    }

    /** Sets the text of the page's empty view. */
    public void setEmptyText(View root, String text) {
        View view = root == null ? null : root.findViewById(R.id.emtpy_textview);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    protected void setEmptyViewVisible(View root, boolean visible) {
        View layout = root == null ? null : root.findViewById(R.id.emtpy_layout);
        if (layout != null) {
            layout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** The button closes this page. */
    public void bindBackButton(Button button) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentNavigator.goBack(getActivity());
            }
        });
    }
}

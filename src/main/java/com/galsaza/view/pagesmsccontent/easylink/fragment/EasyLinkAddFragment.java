/*
 * Inflates the static instructions layout for the first EasyLink setup page; the page holds no
 * state or logic.
 */
package com.galsaza.view.pagesmsccontent.easylink.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.medion.speaker.R;

/** First page of the device setup: tells how to put a new speaker into setup mode. */
public class EasyLinkAddFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.frag_easylink_add, container, false);
    }
}

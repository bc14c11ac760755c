/*
 * Shows the voice service's skills page in an embedded WebView, with a back control that returns
 * through FragmentNavigator. Everything happens in onCreateView: the layout is inflated, the
 * shared page setup runs, and the back view is made visible and wired. The page then loads once
 * each time the view is created.
 */
package com.galsaza.view.pagesmsccontent.baiduvoice.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.medion.speaker.R;
import com.skin.SkinStrings;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;

/** The skill store: the voice service's page of skills, shown in a WebView. */
public class DuerosSkillStoreFragment extends DuerosBaseFragment {

    public DuerosSkillStoreFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_dueros_skill_store, container, false);
        initPageView(rootView);
        rootView.findViewById(R.id.vback).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.vback).setOnClickListener(v -> FragmentNavigator.goBack(getActivity()));
        ((TextView) rootView.findViewById(R.id.vtitle)).setText(SkinStrings.getString("dueros_skills_store"));
        WebView webView = (WebView) rootView.findViewById(R.id.id_webView);
        // A plain WebViewClient makes links followed in the page load inside this WebView instead
        // of being handed to an outside browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getString(R.string.dueros_base_url) + "/skills");
        return rootView;
    }
}

/*
 * Shows the page that confirms the speaker's sign-in to the voice service and moves the flow on to
 * the first tip page. onCreateView inflates the layout, then initViews finds the views and sets
 * the skinned texts, then bindListeners wires the Next button. The order matters because
 * bindListeners uses the nextButton field that initViews assigns.
 */
package com.galsaza.view.pagesmsccontent.baiduvoice.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.medion.speaker.R;
import com.skin.SkinStrings;

/** Tells that the speaker is signed in; Next opens the first tip page. */
public class DuerosLoginSuccessFragment extends DuerosBaseFragment {
    Button nextButton;

    public DuerosLoginSuccessFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_dueros_login_success, container, false);
        initViews();
        bindListeners();
        return rootView;
    }

    @Override
    public void initViews() {
        nextButton = (Button) rootView.findViewById(R.id.vbtn1);
        initPageView(rootView);
        ((TextView) rootView.findViewById(R.id.vtitle)).setText(SkinStrings.getString("dueros_login"));
        ((TextView) rootView.findViewById(R.id.vtxt_label)).setText(SkinStrings.getString("dueros_login_success"));
        // All three texts come from SkinStrings keys rather than Android string resources, so the
        // active skin decides the wording.
        nextButton.setText(SkinStrings.getString("dueros_Next"));
    }

    @Override
    public void bindListeners() {
        nextButton.setOnClickListener(v -> openNext(new DuerosLoginTips1Fragment()));
    }
}

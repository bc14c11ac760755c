/*
 * The first page of a sign-in flow. onCreateView fills a default DuerosDataInfo when none was
 * handed over, inflates the layout, then runs initViews before bindListeners, because the listener
 * needs loginButton to have been found. The button fills authInfo from string resources and passes
 * control to DuerosLoginFragment through openNext.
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
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosAuthInfo;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosDataInfo;

/** Entry page of the Dueros flow: tells what signing in gives and opens the login page. */
public class DuerosIntroFragment extends DuerosBaseFragment {
    Button loginButton;

    public DuerosIntroFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Opened from the home list it has no data info: the flow runs in the launcher for the
        // current speaker.
        if (dataInfo == null) {
            dataInfo = new DuerosDataInfo();
            // Only R.id.vfrag and the current speaker are set here; the other DuerosDataInfo
            // fields keep their defaults.
            dataInfo.frameId = R.id.vfrag;
            dataInfo.deviceItem = WAApplication.instance.currentDevice;
        }
        // Inflated with attachToRoot false, because the fragment manager attaches the view this
        // method returns.
        rootView = inflater.inflate(R.layout.frag_dueros_intro, container, false);
        initViews();
        bindListeners();
        return rootView;
    }

    @Override
    public void initViews() {
        loginButton = (Button) rootView.findViewById(R.id.vbtn1);
        initPageView(rootView);
        ((TextView) rootView.findViewById(R.id.vtitle)).setText(SkinStrings.getString("dueros_login"));
        ((TextView) rootView.findViewById(R.id.vtxt1)).setText(SkinStrings.getString("dueros_intro_tips"));
        loginButton.setText(SkinStrings.getString("dueros_login"));
    }

    @Override
    public void bindListeners() {
        loginButton.setOnClickListener(v -> {
            // Creates a fresh DuerosAuthInfo on each tap, so a second tap starts from clean values
            // rather than the previous ones.
            authInfo = new DuerosAuthInfo();
            authInfo.clientId = getString(R.string.dueros_client_id);
            authInfo.redirectUri = getString(R.string.dueros_redirect_uri);
            openNext(new DuerosLoginFragment());
        });
    }
}

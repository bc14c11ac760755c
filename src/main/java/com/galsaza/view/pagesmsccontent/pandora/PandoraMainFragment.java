/*
 * Pandora page that shows the account name stored in PandoraLoginSessions, with a back button and
 * a button that opens the login form. The view is inflated on every onCreateView, and then the
 * views are filled and the listeners are bound, in that order. The login button replaces the
 * host's R.id.vfrag content with a new PandoraLoginFragment.
 */
package com.galsaza.view.pagesmsccontent.pandora;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galsaza.action.pandora.PandoraLoginSessions;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.medion.speaker.R;
import com.skin.SkinStrings;

import config.ThemeColors;

/** The Pandora page after login: the account logged in; the top-right button opens the login form. */
public class PandoraMainFragment extends BasePandoraFragment {

    private TextView accountView;
    private Button backButton;
    private Button loginButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container is passed so layout attributes resolve against it, and false leaves adding
        // the view to the fragment system.
        rootView = inflater.inflate(R.layout.frag_pandora_main, container, false);
        // The views are filled before the listeners are bound, because bindListeners uses the
        // buttons found here.
        initViews();
        bindListeners();
        return rootView;
    }

    @Override
    public void initViews() {
        accountView = (TextView) rootView.findViewById(R.id.vpandora_label);
        backButton = (Button) rootView.findViewById(R.id.vback);
        loginButton = (Button) rootView.findViewById(R.id.vmore);
        initPageView(rootView);
        ((TextView) rootView.findViewById(R.id.vtitle)).setText(SkinStrings.getString("Pandora").toUpperCase());
        loginButton.setText(SkinStrings.getString("pandora_Login"));
        // The name is read once, when the view is built; a later change in PandoraLoginSessions
        // shows only after the view is rebuilt.
        accountView.setText(PandoraLoginSessions.Name);
        accountView.setTextColor(ThemeColors.titleColor);
    }

    @Override
    public void bindListeners() {
        bindBackButton(backButton);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap places a new login fragment in R.id.vfrag in place of this page.
                FragmentNavigator.replaceFragment(getActivity(), R.id.vfrag, new PandoraLoginFragment(), false);
            }
        });
    }
}

/*
 * Signs the user in to Qobuz with a name and password, and opens the home page once a token
 * exists. onCreateView first drops the stored user when the loggedOut flag is set, then builds the
 * form and, if the stored user already has an auth token, moves on at once. login shows a progress
 * dialog while PlaylistApi checks the credentials, stores the returned user on success and shows
 * an error text on failure.
 */
package com.galsaza.view.pagesmsccontent.qobuz;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galsaza.action.qobuz.AudioSettingsManager;
import com.galsaza.action.qobuz.PlaylistApi;
import com.galsaza.app.WAApplication;
import com.galsaza.model.qobuz.QobuzGetUserInfoItem;
import com.galsaza.utils.StringUtils2;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.medion.speaker.R;
import com.skin.SkinStrings;

/** Qobuz sign-in; a signed-in user goes straight to the Qobuz home page. */
public class QobuzLoginFragment extends QobuzBaseFragment {

    private EditText userEdit;
    private EditText passwordEdit;
    private TextView errorText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Consumes the flag once, so the stored user is dropped before the token check below.
        if (loggedOut) {
            loggedOut = false;
            AudioSettingsManager.getInstance().setUserInfo(null);
        }
        rootView = inflater.inflate(R.layout.frag_qobuz_login, null);
        ((TextView) rootView.findViewById(R.id.vtitle)).setText(SkinStrings.getString("qobuz_Qobuz").toUpperCase());
        userEdit = (EditText) rootView.findViewById(R.id.vuser);
        passwordEdit = (EditText) rootView.findViewById(R.id.vpassword);
        errorText = (TextView) rootView.findViewById(R.id.vlogin_error);
        initPageView(rootView);
        bindBackButton((Button) rootView.findViewById(R.id.vback));
        rootView.findViewById(R.id.vlogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        // A non-empty token from an earlier sign-in skips the form.
        if (!StringUtils2.isEmpty(AudioSettingsManager.getInstance().getUserInfo().auth_token)) {
            openHome();
        }
        return rootView;
    }

    private void login() {
        // Clears the previous error before each try.
        errorText.setText("");
        WAApplication.instance.showProgressDialog(getActivity(), true, SkinStrings.getString("qobuz_Please_wait"));
        // Only the user name is trimmed; the password is sent as typed.
        PlaylistApi.login(userEdit.getText().toString().trim(), passwordEdit.getText().toString(),
                new PlaylistApi.QobuzUserInfoCallback() {
                    @Override
                    public void onSuccess(QobuzGetUserInfoItem item) {
                        // The dialog is hidden on both outcomes.
                        WAApplication.instance.showProgressDialog(getActivity(), false, null);
                        AudioSettingsManager.getInstance().setUserInfo(item);
                        openHome();
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        WAApplication.instance.showProgressDialog(getActivity(), false, null);
                        errorText.setText(SkinStrings.getString("qobuz_Login_failed"));
                    }
                });
    }

    /** Puts the Qobuz home page in this page's place. */
    private void openHome() {
        // Pops the newest entry of the parent manager's back stack before the home page replaces
        // the content of vfrag.
        getParentFragmentManager().popBackStack();
        FragmentNavigator.replaceFragment(getActivity(), R.id.vfrag, new QobuzMainFragment(), true);
    }
}

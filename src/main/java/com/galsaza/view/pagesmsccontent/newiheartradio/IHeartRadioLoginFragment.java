/*
 * Logs an iHeartRadio account in on a speaker and moves on to the home page. On the first view
 * creation it asks the speaker for its user at once, and login sends the typed account and then
 * asks again. readUser is the single way out: it hides the progress dialog and, when the speaker
 * answers with msg "Auto_Define" and the page is still attached, saves the user and replaces this
 * page with the home page. The sign-up link swaps this page for the sign-up page in the same
 * container.
 */
package com.galsaza.view.pagesmsccontent.newiheartradio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galsaza.action.iheartradio.IHeartRadioActionManager;
import com.galsaza.action.iheartradio.IHeartRadioDeviceManager;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.newiheartradio.IHeartRadioLoginInfo;
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.newiheartradio.liveradio.IHeartRadioBaseFragment;
import com.galsaza.view.pagesmsccontent.newiheartradio.utils.DialogHelper;
import com.galsaza.view.pagesmsccontent.newiheartradio.utils.PasswordCipher;
import com.medion.speaker.R;
import com.skin.SkinStrings;

/**
 * iHeartRadio login: logs the account in on the speaker and opens the home page; goes straight
 * home when the speaker already has a user logged in.
 */
public class IHeartRadioLoginFragment extends IHeartRadioBaseFragment {

    /**
     * Filled in initViews and read when login is tapped.
     */
    private EditText accountEdit;
    private EditText passwordEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and reused, so the user check runs only on this first build.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_niheartradio_login, null);
            initViews();
            bindListeners();
            initPageView(rootView);
            // Already logged in on the speaker: home at once.
            readUser();
        }
        return rootView;
    }

    @Override
    public void initViews() {
        ((TextView) rootView.findViewById(R.id.vtitle)).setText(SkinStrings.getString("iheartradio_iHeartRadio"));
        rootView.findViewById(R.id.vmore).setVisibility(View.INVISIBLE);
        accountEdit = (EditText) rootView.findViewById(R.id.iheart_accont_edit);
        passwordEdit = (EditText) rootView.findViewById(R.id.iheart_password_edit);
        accountEdit.setHint(SkinStrings.getString("iheartradio_Email_Address"));
        passwordEdit.setHint(SkinStrings.getString("iheartradio_Password"));
        ((Button) rootView.findViewById(R.id.btn_login)).setText(SkinStrings.getString("iheartradio_Log_In"));
        ((TextView) rootView.findViewById(R.id.tv_sign_up)).setText(SkinStrings.getString("iheartradio_Don_t_have_an_account__Sign_Up"));
    }

    @Override
    public void bindListeners() {
        // Relies on initViews having found the views first.
        bindBackButton((Button) rootView.findViewById(R.id.vback));
        rootView.findViewById(R.id.tv_sign_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IHeartRadioSignUpFragment f = new IHeartRadioSignUpFragment();
                f.setPageHelper(pageHelper);
                // Replaces this page with no back stack entry and passes pageHelper on, so the
                // sign-up page uses the same activity and container.
                FragmentNavigator.replaceFragment(pageHelper.getFragmentActivity(), pageHelper.getFragId(), f, false);
            }
        });
        rootView.findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account is trimmed of surrounding spaces; the password is sent as typed.
                login(accountEdit.getText().toString().trim(), passwordEdit.getText().toString());
            }
        });
    }

    private DeviceItem device() {
        // useSecondaryDevice, from the base class, picks the secondary speaker over the current
        // one.
        return useSecondaryDevice ? WAApplication.instance.secondaryDevice : WAApplication.instance.currentDevice;
    }

    private void login(String account, String password) {
        // The dialog shows with a 20-second limit; readUser or the failure path hides it.
        WAApplication.instance.showProgressDialog(pageHelper.getFragmentActivity(), 20000L,
                SkinStrings.getString("iheartradio_Loading____"));
        IHeartRadioDeviceManager.getInstance().login(device(), "iHeartRadio", account,
                PasswordCipher.encrypt(password, '\u1e00'), "", new IHeartRadioDeviceManager.IHeartRadioLoginCallback() {
                    @Override
                    public void onSuccess(IHeartRadioLoginInfo info) {
                        // The login info is saved under this page's deviceId before the user is
                        // read.
                        IHeartRadioActionManager.getInstance().saveLoginItem(info, deviceId);
                        // On success the page moves on only through readUser, so it waits for the
                        // speaker's answer about its user.
                        readUser();
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        // Hides the progress dialog, then a confirm dialog reports the failure;
                        // its OK button only closes it.
                        WAApplication.instance.showProgressDialog(pageHelper.getFragmentActivity(), false, null);
                        DialogHelper.showConfirmDialog(pageHelper.getFragmentActivity(), "",
                                SkinStrings.getString("iheartradio_Login_failure"), SkinStrings.getString("iheartradio_OK"),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        DialogHelper.dismissDialog();
                                    }
                                });
                    }
                });
    }

    /** Opens the home page when the speaker has a user logged in. */
    private void readUser() {
        IHeartRadioDeviceManager.getInstance().getUserInfo(device(), "iHeartRadio",
                new IHeartRadioDeviceManager.IHeartRadioUserInfoCallback() {
                    @Override
                    public void onSuccess(NIHeartRadioGetUserInfoItem info) {
                        // Hidden on every answer, because login left it showing.
                        WAApplication.instance.showProgressDialog(pageHelper.getFragmentActivity(), false, null);
                        // Any other msg leaves this page shown with the dialog hidden. The isAdded
                        // check stops a late answer from replacing pages after this one was left.
                        if ("Auto_Define".equals(info.msg) && isAdded()) {
                            // Cached with IHeartRadioActionManager under this page's deviceId.
                            IHeartRadioActionManager.getInstance().saveUserInfo(info, deviceId);
                            IHeartRadioMainFragment main = new IHeartRadioMainFragment();
                            main.setPageHelper(pageHelper);
                            // No back stack entry is added, so Back from the home page does not
                            // return to the login.
                            FragmentNavigator.replaceFragment(pageHelper.getFragmentActivity(), pageHelper.getFragId(), main, false);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        // A failed check leaves the login form shown.
                        WAApplication.instance.showProgressDialog(pageHelper.getFragmentActivity(), false, null);
                    }
                });
    }
}

/*
 * Lets the user sign in to Deezer with a username and password and, on success, replaces this page
 * with the Deezer home page. initViews fills the fields from the credentials saved in
 * DeezerUserStore. attemptLogin checks the input, encrypts the password through WiimuNDK and
 * starts DeezerLoginAction, whose LoginCallback then saves or clears the credentials and user
 * info. The fragment's username and password fields carry the entered values from attemptLogin to
 * the callback. Paging of the content pager is switched off while this page is set up.
 */
package com.galsaza.view.pagesmsccontent.deezer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.medion.speaker.R;
import com.skin.SkinStrings;
import com.galsaza.action.deezer.DeezerLoginAction;
import com.galsaza.action.deezer.DeezerUserStore;
import com.galsaza.app.WAApplication;
import com.galsaza.model.deezer.DeezerLoginUserInfoItem;
import com.galsaza.model.deezer.DeezerUserInfoItem;
import com.galsaza.ndk.WiimuNDK;
import com.galsaza.utils.StringUtils2;
import com.galsaza.view.dlg.OptionDialog;
import com.galsaza.view.pagesmsccontent.ContentPagerHelper;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import config.ThemeColors;

/**
 * An Fragment for login page, entry point of a Deezer login.
 *
 *
 */
public class LoginFragment extends BaseFragment {
    private Button backButton, moreButton, loginButton;
    private TextView titleView;
    private EditText usernameField, passwordField;
    private TextView signupText;
    @SuppressWarnings("unused")
    private View headerView;
    /**
     * click listener.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Back hides the soft keyboard before closing the page, so the keyboard does not stay
            // open over the next page.
            if (v == backButton) {
                hideKeyboard();
                closePage();
            } else if (v == loginButton) {
                attemptLogin();
            }
        }

    };

    public LoginFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired once. When the page is shown again, the same rootView and
        // the entered text are returned.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_rhapsody_login, null);
            initViews();
            bindListeners();

            applySkin();
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Swiping between content pages is disabled while the login form is in use.
        ContentPagerHelper.setPagingEnabled(false);
    }

    /* (non-Javadoc)
     * @see com.galsaza.view.pagesmsccontent.deezer.BaseFragment#initViews()
     */
    @Override
    public void initViews() {
        headerView = rootView.findViewById(R.id.vheader);
        backButton = (Button) rootView.findViewById(R.id.vback);
        moreButton = (Button) rootView.findViewById(R.id.vmore);
        titleView = (TextView) rootView.findViewById(R.id.vtitle);

        usernameField = (EditText) rootView.findViewById(R.id.et_username);
        usernameField.setHint(
                SkinStrings.getString(WAApplication.instance, 0, "deezer_Email_Username")
        );

        passwordField = (EditText) rootView.findViewById(R.id.et_passwd);
        passwordField.setHint(
                SkinStrings.getString(WAApplication.instance, 0, "deezer_Password")
        );

        loginButton = (Button) rootView.findViewById(R.id.vconfirm);
        loginButton.setText(
                SkinStrings.getString(WAApplication.instance, 0, "deezer_Login")
        );

        signupText = (TextView) rootView.findViewById(R.id.vsignup);

        // init the strings.
        titleView.setText(
                SkinStrings.getString(WAApplication.instance, 0, "deezer_Deezer_Login").toUpperCase()
        );
        // The more button keeps its space in the header but is not shown.
        moreButton.setVisibility(View.INVISIBLE);

        //init the page view
        initPageView(rootView);

        setupSignupText();

        // The fields are prefilled only when both the saved name and password are non-empty. A
        // failed login stores empty strings, so after one the form starts blank.
        DeezerUserInfoItem userInfo = getSavedUserInfo();
        if (userInfo != null) {
            if (!StringUtils2.isEmpty(userInfo.user_name)
                    && !StringUtils2.isEmpty(userInfo.user_password)) {
                usernameField.setText(userInfo.user_name);
                passwordField.setText(userInfo.user_password);
            }
        }

    }

    /* (non-Javadoc)
     * @see com.galsaza.view.pagesmsccontent.deezer.BaseFragment#bindListeners()
     */
    @Override
    public void bindListeners() {
        backButton.setOnClickListener(clickListener);
        loginButton.setOnClickListener(clickListener);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void applySkin() {
        super.applySkin();

        // The button background is wrapped so it can be tinted with a color state list built from
        // the theme tint and divider colors. The theme subtitle color is then used for the text.
        Drawable drawable = WAApplication.instance.getResources().getDrawable(R.drawable.btn_background);
        drawable = SkinStrings.wrapDrawable(drawable);
        drawable = SkinStrings.tintDrawable(drawable,
                SkinStrings.createColorStateList(ThemeColors.tintColor, ThemeColors.dividerColor));

        loginButton.setBackground(drawable);
        loginButton.setTextColor(ThemeColors.subtitleColor);
    }

    protected void hideKeyboard() {
        boolean bShowing = false;
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null & imm.isActive()) {
            bShowing = true;
        }

        if (bShowing) {
            // Whichever field is chosen, its window token names the same window, which is all
            // hideSoftInputFromWindow needs.
            EditText editText = usernameField.isActivated() ? usernameField : passwordField;
            imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Make the "Sign up now" text partially clickable.
     */
    private void setupSignupText() {
        String part1 = SkinStrings.getString(WAApplication.instance, 0, "deezer_Don_t_have_an_account_");
        String part2 = SkinStrings.getString(WAApplication.instance, 0, "deezer_Sign_up_now");

        // The prompt text plus a space is set first, and the link text is then appended as a span,
        // so only the second string reacts to taps.
        signupText.setText(part1 + " ");
        signupText.setTextColor(ThemeColors.titleColor);

        SpannableString partContent = new SpannableString(part2);
        partContent.setSpan(new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // The link color comes from the theme, and the underline is removed.
                ds.setColor(ThemeColors.linkColor);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View v) {
                openSignupPage();
            }
        }, 0, part2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        signupText.append(partContent);
        signupText.setHighlightColor(0); // no highlight when click.
        // LinkMovementMethod is needed for the ClickableSpan to receive taps at all.
        signupText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /*
     * 打开注册
     */
    private void openSignupPage() {
        // Opens a constant sign-up address in whatever app handles ACTION_VIEW. Any exception,
        // such as no app being able to handle the intent, is swallowed, so the tap simply does
        // nothing.
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri url = Uri.parse("http://dzr.fm/airable");
            intent.setData(url);
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Values entered at the latest attemptLogin. LoginCallback reads them on success to save them,
     * and a new attempt made before the callback arrives overwrites them.
     */
    String username;
    String password;

    /**
     * 试图登录.
     */
    private void attemptLogin() {

        username = usernameField.getText().toString();
        password = passwordField.getText().toString();

        // The username is checked before the password, so an empty form reports only the username.
        if (StringUtils2.isEmpty(username)) {
            showDialog(
                    SkinStrings.getString(WAApplication.instance, 0, "deezer_Hint"),
                    SkinStrings.getString(WAApplication.instance, 0, "deezer_The_username_can_t_be_empty"),
                    SkinStrings.getString(WAApplication.instance, 0, "deezer_Confirm")
            );
        } else if (StringUtils2.isEmpty(password)) {
            showDialog(
                    SkinStrings.getString(WAApplication.instance, 0, "deezer_Hint"),
                    SkinStrings.getString(WAApplication.instance, 0, "deezer_The_password_can_t_be_empty"),
                    SkinStrings.getString(WAApplication.instance, 0, "deezer_Confirm")
            );
        } else {
            // Only the encrypted password is passed to the login action. The plain text is kept in
            // the password field so it can be saved on success.
            String encryptedPassword = new WiimuNDK().encryptPwd(password);
            showLoading(
                    SkinStrings.getString(WAApplication.instance, 0, "deezer_Log_in____"), true, 20000);

            if (callback == null) {
                callback = new LoginCallback();
            }
            // The same LoginCallback is reused for every attempt. The provider name is passed as
            // Deezer, and the fourth argument is empty.
            DeezerLoginAction.getInstance().login("Deezer", username, encryptedPassword, "", callback);
        }

    }

    LoginCallback callback;


    class LoginCallback
            implements DeezerLoginAction.Listener {

        @Override
        public void onSuccess(DeezerUserInfoItem userInfo) {
            // The result is cast to DeezerLoginUserInfoItem. The login counts as successful only
            // when both error and message are empty.
            DeezerLoginUserInfoItem info = (DeezerLoginUserInfoItem) userInfo;
            if (StringUtils2.isEmpty(info.error)
                    && StringUtils2.isEmpty(info.message)) {
                // Saves the values entered at attemptLogin, which initViews reads back on the next
                // visit, and then stores the returned user info.
                LoginFragment.this.saveCredentials(username, password);

                DeezerUserStore.getInstance().saveUserInfo(userInfo);
                WAApplication.instance.showProgressDialog(LoginFragment.this.getActivity(), false, null);

                Activity activity = LoginFragment.this.getActivity();
                // The fragment may already be detached. In that case navigation is skipped, but
                // the credentials and user info stay saved.
                if (activity == null) return;

                // Navigation runs on the UI thread. The home fragment replaces this page in vfrag,
                // and the activity, which must be a MusicContentPagersActivity, rebuilds its tabs.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DeezerHomeFragment frag = new DeezerHomeFragment();
                        FragmentNavigator.replaceFragment(
                                LoginFragment.this.getActivity(),
                                R.id.vfrag,
                                frag, false);

                        ((MusicContentPagersActivity) LoginFragment.this.getActivity()).refreshTabs();
                    }
                });

            } else {
                // A rejected login clears the saved credentials and shows the returned message as
                // a centered toast.
                saveCredentials("", "");
                WAApplication.instance.showProgressDialog(LoginFragment.this.getActivity(), false, null);
                WAApplication.instance.showToast(LoginFragment.this.getActivity(), true,
                        info.message,
                        Gravity.CENTER);
            }
        }

        @Override
        public void onError(Throwable e) {
            // Any error clears the saved credentials, closes the progress dialog and shows a
            // generic failure toast.
            LoginFragment.this.saveCredentials("", "");
            WAApplication.instance.showProgressDialog(LoginFragment.this.getActivity(), false, null);
            String msg = SkinStrings.getString(WAApplication.instance, 0, "deezer_Login_failed");
            WAApplication.instance.showToast(LoginFragment.this.getActivity(), true,
                    msg,
                    Gravity.CENTER);
        }

    }

    private void showDialog(String title, String msg, String btn) {
        // The dialog is shown before its texts are set. It has no cancel button and cannot be
        // cancelled by back or outside taps, so the confirm button is the only way to close it.
        final OptionDialog dialog = new OptionDialog(getActivity(), R.style.CustomDialog);
        dialog.show();
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setButtonText(btn);
        dialog.showCancelButton(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnConfirmListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Both store helpers go through the DeezerUserStore singleton, so the saved values are shared
     * with every other user of that store.
     */
    private void saveCredentials(String username, String password) {
        DeezerUserStore.getInstance().saveCredentials(username, password);
    }

    private DeezerUserInfoItem getSavedUserInfo() {
        return DeezerUserStore.getInstance().getUserInfo();
    }
}

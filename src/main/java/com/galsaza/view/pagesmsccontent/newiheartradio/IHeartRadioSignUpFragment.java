/*
 * Drives a sign-up form for the radio service and, once the account exists, logs the selected
 * device into it. Text watchers and the agreement checkbox keep the submit button disabled until
 * every required field is filled. A click validates the input, sends the sign-up request, then
 * chains through the device manager: device login with loginListener, then fetchUserInfo with
 * userInfoListener. The progress dialog opened on submit stays up across that chain and is closed
 * by whichever step ends it. The email and encrypted password are kept in fields between the click
 * and the callbacks that need them.
 */
package com.galsaza.view.pagesmsccontent.newiheartradio;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.medion.speaker.R;
import com.skin.SkinStrings;
import com.galsaza.action.iheartradio.IHeartRadioActionManager;
import com.galsaza.action.iheartradio.IHeartRadioDeviceManager;
import com.galsaza.action.iheartradio.api.IHeartRadioAction;
import com.galsaza.action.log.LogManager;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.newiheartradio.IHeartRadioLoginItem;
import com.galsaza.model.newiheartradio.IHeartRadioLoginInfo;
import com.galsaza.model.newiheartradio.NIHRSignUpItem;
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;
import com.galsaza.view.dlg.MessageDialogManager;
import com.galsaza.view.dlg.msgdlg.MessageDlgItem;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.newiheartradio.liveradio.IHeartRadioBaseFragment;
import com.galsaza.view.pagesmsccontent.newiheartradio.utils.DialogHelper;
import com.galsaza.view.pagesmsccontent.newiheartradio.utils.PasswordCipher;
import com.galsaza.view.pagesmsccontent.ContentPagerHelper;
import config.palette.ColorPalette;

import java.util.Calendar;

/**
 * Lives inside the shared content pager: pageHelper supplies the activity and container id for
 * navigation, and handler is used to get back onto the UI thread from device callbacks.
 */
public class IHeartRadioSignUpFragment extends IHeartRadioBaseFragment {

    private Button moreButton;
    private Button backButton;
    private TextView titleView;

    private Button signInButton;
    private EditText accountEdit;
    private EditText passwordEdit;

    private TextView genderLabel;
    private RadioGroup genderGroup;
    private RadioButton maleRadio, femaleRadio;
    private EditText zipCodeEdit, birthYearEdit;
    private CheckBox agreeCheckBox;
    private TextView agreeText;
    /**
     * Follows the gender radio group and starts as true, matching a form with no choice made; the
     * sign-up call shown here does not pass it.
     */
    private boolean male = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired only once, so a fragment shown again reuses the same view
        // with its listeners and skin in place. Inflating with a null parent leaves the layout
        // parameters to the container that later adds it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_niheartradio_sign_up, null);
            initViews();
            bindListeners();
            applySkin();

            initPageView(rootView);
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so all four edit texts and the checkbox exist. With empty
        // fields the button starts disabled, which also replaces the enabled background set in
        // applySkin.
        updateSignUpButton();
        ContentPagerHelper.setPagingEnabled(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * setBackground needs API 16, which the TargetApi annotation covers.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void initViews() {
        View header = rootView.findViewById(R.id.vheader);
        header.setBackground(null);

        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        moreButton = (Button) rootView.findViewById(R.id.vmore);
        // INVISIBLE rather than GONE keeps its space, so the title stays where the header layout
        // puts it.
        moreButton.setVisibility(View.INVISIBLE);

        titleView.setText(SkinStrings.getString(WAApplication.instance, 0, "iheartradio_Sign_Up"));
        backButton = (Button) rootView.findViewById(R.id.vback);

        signInButton = (Button) rootView.findViewById(R.id.btn_sign_in);
        accountEdit = (EditText) rootView.findViewById(R.id.iheart_accont_edit);
        passwordEdit = (EditText) rootView.findViewById(R.id.iheart_password_edit);

        genderLabel = (TextView) rootView.findViewById(R.id.tv_label);
        genderGroup = (RadioGroup) rootView.findViewById(R.id.vradio_group);
        maleRadio = (RadioButton) rootView.findViewById(R.id.radio_male);
        femaleRadio = (RadioButton) rootView.findViewById(R.id.radio_female);
        zipCodeEdit = (EditText) rootView.findViewById(R.id.et_zip_code);
        birthYearEdit = (EditText) rootView.findViewById(R.id.et_birth_year);
        agreeCheckBox = (CheckBox) rootView.findViewById(R.id.cb_agree);
        agreeText = (TextView) rootView.findViewById(R.id.tv_agree);


        signInButton.setText(SkinStrings.getString(WAApplication.instance, 0, "iheartradio_Sign_Up"));

        accountEdit.setHint(SkinStrings.getString(WAApplication.instance, 0, "iheartradio_Email_Address"));
        passwordEdit.setHint(SkinStrings.getString(WAApplication.instance, 0, "iheartradio_Password"));
        zipCodeEdit.setHint(SkinStrings.getString(WAApplication.instance, 0, "iheartradio_ZIP_Code"));
        birthYearEdit.setHint(SkinStrings.getString(WAApplication.instance, 0, "iheartradio_Birth_Year"));

        genderLabel.setText(SkinStrings.getString(WAApplication.instance, 0, "iheartradio_Gender__optional_"));
        maleRadio.setText(SkinStrings.getString(WAApplication.instance, 0, "iheartradio_Male"));
        femaleRadio.setText(SkinStrings.getString(WAApplication.instance, 0, "iheartradio_Female"));
    }

    /**
     * Focus is cleared first so the field does not keep the cursor once the keyboard closes; the
     * window token is that of the view passed in.
     */
    private void hideKeyboard(View edit) {
        edit.clearFocus();
        InputMethodManager imManager = (InputMethodManager) edit.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        // isActive only reports whether the input method is in use at all; the check skips the
        // call when no manager is available or none is active.
        if (imManager != null && imManager.isActive()) {
            imManager.hideSoftInputFromWindow(edit.getWindowToken(), 0);
        }
    }

    @Override
    public void bindListeners() {
        // The keyboard is closed for all four fields, because any one of them may hold focus when
        // back is pressed.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(accountEdit);
                hideKeyboard(passwordEdit);
                hideKeyboard(zipCodeEdit);
                hideKeyboard(birthYearEdit);

                IHeartRadioLoginFragment frag_nihr_login = new IHeartRadioLoginFragment();
                // The login fragment is built before these checks but is shown only when both the
                // helper and its activity exist; without them the click does nothing.
                if (pageHelper == null)
                    return;
                if (pageHelper.getFragmentActivity() == null)
                    return;
                frag_nihr_login.setPageHelper(pageHelper);
                FragmentNavigator.showFragment(pageHelper.getFragmentActivity(), pageHelper.getFragId(), frag_nihr_login, false);
            }
        });

        // The same watcher is shared by all four fields, so editing any one of them re-evaluates
        // the button state.
        accountEdit.addTextChangedListener(inputWatcher);
        passwordEdit.addTextChangedListener(inputWatcher);
        zipCodeEdit.addTextChangedListener(inputWatcher);
        birthYearEdit.addTextChangedListener(inputWatcher);

        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = accountEdit.getText().toString();
                String password = passwordEdit.getText().toString();
                String zipCode = zipCodeEdit.getText().toString();
                String birthYear = birthYearEdit.getText().toString();

                // Without a handler the login callback could not post its work back, so sign-up is
                // not started at all.
                if (handler == null)
                    return;
                // The pattern needs at least one character on each side of an @ across the whole
                // string: "a@b" passes, while "@b" and "a@" fail.
                if (!email.matches(".+[@].+")) {
                    WAApplication.instance.showToast(pageHelper.getFragmentActivity(), true,
                            SkinStrings.getString(WAApplication.instance, 0, "iheartradio_Invalid_Email_"));
                    return;
                }

                // Checks run in a fixed order, email, then password, then birth year, and only the
                // first failure is reported as a toast. The zip code is checked only for being
                // non-empty, through the button state.
                if (!isValidPassword(password)) {
                    WAApplication.instance.showToast(pageHelper.getFragmentActivity(), true,
                            SkinStrings.getString(WAApplication.instance, 0, "iheartradio_Password_must_be_4_32_characters_"));
                    return;
                }

                // The raw text is checked here, untrimmed; a value that only the trimmed check in
                // updateSignUpButton accepts, such as a year with a trailing space, fails to parse
                // and is rejected.
                if (!isValidBirthYear(birthYear)) {
                    WAApplication.instance.showToast(pageHelper.getFragmentActivity(), true,
                            SkinStrings.getString(WAApplication.instance, 0, "iheartradio_Please_enter_a_valid_birth_year_"));
                    return;
                }

                // The dialog opened here is closed only by a failure path below or by
                // userInfoListener, never on the sign-up success itself.
                WAApplication.instance.showProgressDialog(pageHelper.getFragmentActivity(), 20000L, SkinStrings.getString(WAApplication.instance, 0, "iheartradio_Loading____"));

                // The device login gets the encrypted password, the sign-up request the plain one
                String encryptedPassword = PasswordCipher.encrypt(password, '\u1e00');
                // Stored on the fragment because the sign-up callback runs later and hands these
                // two values to the device login.
                IHeartRadioSignUpFragment.this.email = email;
                IHeartRadioSignUpFragment.this.encryptedPassword = encryptedPassword;

                // The password is read again from the field instead of the local variable; both
                // come from the same text at click time.
                IHeartRadioAction.signUp(email, passwordEdit.getText().toString(), zipCode, birthYear,
                        new IHeartRadioAction.IHeartRadioSignUpCallback() {
                            @Override
                            public void onResult(NIHRSignUpItem item) {
                                // The device is chosen when the result arrives, so a change of
                                // useSecondaryDevice in between affects which device is logged in.
                                DeviceItem deviceItem = useSecondaryDevice ? WAApplication.instance.secondaryDevice :
                                        WAApplication.instance.currentDevice;
                                // On success the progress dialog is left open; loginListener and
                                // then userInfoListener carry on and close it.
                                if (item != null && item.success) {
                                    IHeartRadioDeviceManager.getInstance().login(deviceItem, "iHeartRadio",
                                            IHeartRadioSignUpFragment.this.email,
                                            IHeartRadioSignUpFragment.this.encryptedPassword, "", loginListener);
                                } else {
                                    WAApplication.instance.showProgressDialog(pageHelper.getFragmentActivity(), false, null);

                                    MessageDlgItem dlgItem = new MessageDlgItem();
                                    dlgItem.activity = pageHelper.getFragmentActivity();
                                    dlgItem.title = "";
                                    // A null item gives the generic failure text; otherwise the
                                    // server's error description is shown as it came.
                                    dlgItem.message = item == null ? SkinStrings.getString("iheartradio_Fail") : item.errors_description;
                                    dlgItem.btnConfimText = SkinStrings.getString("iheartradio_OK");
                                    dlgItem.btnConfimColor = ColorPalette.redColor;

                                    MessageDialogManager.show(dlgItem, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            MessageDialogManager.dismiss();
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onError(String message) {
                                WAApplication.instance.showProgressDialog(pageHelper.getFragmentActivity(), false, null);
                                // A null error message is turned into an empty string before being
                                // shown; this path closes the box through DialogHelper, while the
                                // result path above uses MessageDialogManager.
                                showDialog("", message == null ? "" : message,
                                        SkinStrings.getString("iheartradio_OK"), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                DialogHelper.dismissDialog();
                                            }
                                        });
                            }
                        });
            }
        });

        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_male:
                        male = true;
                        break;
                    case R.id.radio_female:
                        male = false;
                        break;
                    // Any id other than the two radios, such as the -1 a RadioGroup reports when
                    // cleared, falls back to male.
                    default:
                        male = true;
                        break;
                }
            }
        });

        // Ticking or unticking the agreement changes the button state exactly like editing a field
        // does.
        agreeCheckBox.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        updateSignUpButton();
                    }
                });

        // Tapping the page background closes the keyboard. hasFocus on a ViewGroup is also true
        // when a child holds focus, so an active edit text triggers this.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (rootView.hasFocus()) {
                    rootView.clearFocus();

                    hideKeyboard(accountEdit);
                    hideKeyboard(passwordEdit);
                    hideKeyboard(zipCodeEdit);
                    hideKeyboard(birthYearEdit);
                }

                // Returning false leaves the touch unconsumed, so child views and scrolling still
                // receive it.
                return false;
            }
        });
    }

    /**
     * Passes the listener on unchanged; it is the caller's job to dismiss the dialog, as onError
     * does.
     */
    private void showDialog(String title, String message, String btnConfirmText, View.OnClickListener listener) {
        DialogHelper.showConfirmDialog(pageHelper.getFragmentActivity(), title, message,
                btnConfirmText, listener);
    }

    /**
     * Picks the primary or secondary device the same way as the sign-up callback, then hands the
     * result to userInfoListener.
     */
    private void fetchUserInfo() {
        DeviceItem deviceItem = useSecondaryDevice ? WAApplication.instance.secondaryDevice :
                WAApplication.instance.currentDevice;

        IHeartRadioDeviceManager.getInstance().getUserInfo(deviceItem, "iHeartRadio", userInfoListener);
    }

    @Override
    public void applySkin() {
        super.applySkin();

        // Must run after initViews, because it writes into agreeText.
        setupAgreementText();

        // This enabled look is provisional: onActivityCreated calls updateSignUpButton, which sets
        // the disabled background while fields are empty.
        signInButton.setBackgroundResource(R.drawable.iheart_button_4_select);
        Drawable drawable = resources.getDrawable(R.drawable.select_icon_menu_back);
        // The back icon is wrapped and tinted with a state list built from white and gray, so it
        // changes colour with the button state. The null checks skip the background when either is
        // missing.
        drawable = SkinStrings.tintDrawable(SkinStrings.wrapDrawable(drawable), SkinStrings.createColorStateList(resources.getColor(R.color.white), resources.getColor(R.color.gray)));
        if (backButton != null && drawable != null)
            backButton.setBackground(drawable);
    }

    /**
     * Builds the line as plain agree text, a clickable terms link, the joining text, and a
     * clickable privacy link ending in a full stop. setText has to come before the appends, or the
     * earlier parts would be overwritten.
     */
    private void setupAgreementText() {
        String agree = SkinStrings.getString(WAApplication.instance,
                0, "iheartradio_I_agree_to_the_");
        String termsOfService = SkinStrings.getString(WAApplication.instance,
                0, "iheartradio_Terms_of_Service");
        String and = SkinStrings.getString(WAApplication.instance, 0, "iheartradio__and_");
        String privacyPolicy = SkinStrings.getString(WAApplication.instance,
                0, "iheartradio_Privacy_Policy") + ".";

        agreeText.setText(agree);

        SpannableString termsOfServiceSpanString = new SpannableString(termsOfService);
        // Each span covers its whole string, from 0 to its length; EXCLUSIVE_EXCLUSIVE keeps the
        // link from growing onto text appended right after it.
        termsOfServiceSpanString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.WHITE);
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                openTermsOfService();
            }
        }, 0, termsOfService.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreeText.append(termsOfServiceSpanString);

        agreeText.append(and);

        SpannableString privacyPolicySpanString = new SpannableString(privacyPolicy);
        privacyPolicySpanString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.WHITE);
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                openPrivacyPolicy();
            }
        }, 0, privacyPolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreeText.append(privacyPolicySpanString);

        // A transparent highlight stops the text from being tinted while a link is pressed.
        agreeText.setHighlightColor(Color.TRANSPARENT);
        // Without LinkMovementMethod the ClickableSpans draw but never receive taps.
        agreeText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Opens the privacy page with a plain ACTION_VIEW intent, leaving the choice of app to the
     * system; openTermsOfService below does the same for the terms page.
     */
    private void openPrivacyPolicy() {
        Intent it = new Intent();
        it.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse("http://www.iheart.com/news/iheartradiocom-privacy-and-cookie-notice-12516929/");
        it.setData(content_url);
        startActivity(it);
    }

    private void openTermsOfService() {
        Intent it = new Intent();
        it.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse("http://www.iheart.com/news/terms-of-use-11584658/");
        it.setData(content_url);
        startActivity(it);
    }

    /**
     * Fields are trimmed, so input of only spaces counts as empty. Gender is optional and is not
     * part of the check.
     */
    private void updateSignUpButton() {
        String email = accountEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        String zipCode = zipCodeEdit.getText().toString().trim();
        String birthYear = birthYearEdit.getText().toString().trim();
        boolean agreed = agreeCheckBox.isChecked();

        // All four fields must be non-empty and the box ticked: for example, with everything
        // filled but the box unticked, the button stays disabled.
        if (!email.equals("") && !password.equals("") && !zipCode.equals("")
                && !birthYear.equals("") && agreed) {
            setSignUpEnabled(true);
        } else {
            setSignUpEnabled(false);
        }
    }

    /**
     * The enabled flag and the background always change together, so the look of the button
     * matches whether it accepts clicks.
     */
    private void setSignUpEnabled(boolean enabled) {
        if (enabled) {
            signInButton.setEnabled(true);
            signInButton.setBackgroundResource(R.drawable.iheart_button_4_select);
        } else {
            signInButton.setEnabled(false);
            signInButton.setBackgroundResource(R.drawable.iheart_button_3_default);
        }
    }

    /**
     * Created as a field initializer, so it already exists when bindListeners attaches it. Only
     * onTextChanged does work, updating the button on every keystroke.
     */
    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            updateSignUpButton();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Counts chars, not words or bytes: "abc" (3) fails, "abcd" (4) passes, and 33 characters
     * fail.
     */
    public boolean isValidPassword(String password) {
        if (password.length() >= 4 && password.length() <= 32)
            return true;
        else
            return false;
    }

    /**
     * Accepts an age from 1 to 100 years measured against the current calendar year: current year
     * minus 1 and minus 100 pass, the current year itself and current year minus 101 fail.
     */
    public boolean isValidBirthYear(String birthYear) {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int ageLimit = 100;

        try {
            // Non-numeric or empty text makes parseInt throw; the catch turns that into false, the
            // same as an age out of range.
            int value = year - Integer.parseInt(birthYear);
            if (value >= 1 && value <= ageLimit)
                return true;
        } catch (Exception e) {
            return false;
        }

        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Filled by the submit click just before the sign-up request and read by its callback for the
     * device login.
     */
    String email = "";
    String encryptedPassword = "";

    /**
     * Second step of the chain, called after the sign-up succeeds. Success posts to the handler
     * because the work below touches views; failure only logs and closes the progress dialog, with
     * no message for the user.
     */
    private IHeartRadioDeviceManager.IHeartRadioLoginCallback loginListener = new IHeartRadioDeviceManager.IHeartRadioLoginCallback() {
        @Override
        public void onSuccess(final IHeartRadioLoginInfo info) {
            // With no handler the success is dropped and the progress dialog stays open.
            if (handler == null)
                return;

            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The account and password are read again from the fields when the runnable
                    // runs, not taken from the values stored at submit time.
                    String finalAccount = accountEdit.getText().toString();
                    String finalPassword = passwordEdit.getText().toString();

                    ((IHeartRadioLoginItem) info).account = finalAccount;
                    ((IHeartRadioLoginItem) info).password = finalPassword;

                    // The login is stored under the chosen device's UUID; with no extended device
                    // info nothing is stored, but the user info is still fetched.
                    DeviceInfoExt deviceInfo = (useSecondaryDevice ? WAApplication.instance.secondaryDevice :
                            WAApplication.instance.currentDevice).devInfoExt;
                    if (deviceInfo != null) {
                        IHeartRadioActionManager.getInstance().saveLoginItem(info, deviceInfo.getDeviceUUID());
                    }

                    // Starts the last step; the progress dialog is still open and userInfoListener
                    // closes it.
                    fetchUserInfo();
                }
            });
        }

        @Override
        public void onFailure(Throwable error) {
            // The log text says that login through the device failed.
            LogManager.ActionLogger.log("MUZO-UI", "从盒子登录失败！！！");

            WAApplication.instance.showProgressDialog(pageHelper.getFragmentActivity(), false, null);
        }
    };

    /**
     * Last step of the chain: its msg decides the outcome. "Auto_Define" saves the user info and
     * moves to the main page, "not login" and "action timeout" show a failure dialog, and any
     * other msg does nothing further.
     */
    private IHeartRadioDeviceManager.IHeartRadioUserInfoCallback userInfoListener = new IHeartRadioDeviceManager.IHeartRadioUserInfoCallback() {
        @Override
        public void onSuccess(final NIHeartRadioGetUserInfoItem userInfo) {
            LogManager.ActionLogger.log("MUZO-UI", "从盒子获取用户信息成功！！！");

            // The progress dialog is closed before the handler check, so even with no handler the
            // spinner does not stay up.
            WAApplication.instance.showProgressDialog(pageHelper.getFragmentActivity(), false, null);
            if (handler == null)
                return;
            // 回主线程处理,成功后切换Fragment
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // msg must not be null here, since equals is called on it; the checks compare
                    // exact, case-sensitive strings.
                    if (userInfo.msg.equals("Auto_Define")) {
                        LogManager.ActionLogger.log("MUZO-UI", "盒子已经有iHeartRadio用户登录！！！"
                                + "      msg: " + userInfo.msg + ", name: " + userInfo.name
                                + ", deviceId: " + userInfo.profileId);

                        // The log before this call records that the device already has a logged-in
                        // user; the info is saved under deviceId, a field this file uses but does
                        // not assign.
                        IHeartRadioActionManager.getInstance().saveUserInfo(userInfo, deviceId);
                        // 切换Fragment
                        IHeartRadioMainFragment frag_nihr_main = new IHeartRadioMainFragment();
                        if (pageHelper.getFragmentActivity() == null)
                            return;
                        frag_nihr_main.setPageHelper(pageHelper);
                        FragmentNavigator.showFragment(pageHelper.getFragmentActivity(), pageHelper.getFragId(), frag_nihr_main, false);
                    } else if (userInfo.msg.equals("not login")) {
                        LogManager.ActionLogger.log("MUZO-UI", "盒子没有iHeartRadio用户登录！！！");
                        // This branch and the timeout one post a second runnable from a task
                        // already on the handler, so their dialog appears one loop pass later;
                        // they differ only in the message key.
                        if (handler == null)
                            return;

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                WAApplication.instance.showProgressDialog(pageHelper.getFragmentActivity(), false, null);

                                MessageDlgItem dlgItem = new MessageDlgItem();
                                dlgItem.activity = pageHelper.getFragmentActivity();
                                dlgItem.title = "";
                                dlgItem.message = SkinStrings.getString("iheartradio_Login_failure");
                                dlgItem.btnConfimText = SkinStrings.getString("iheartradio_OK");
                                dlgItem.btnConfimColor = ColorPalette.redColor;

                                MessageDialogManager.show(dlgItem, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        MessageDialogManager.dismiss();
                                    }
                                });

                            }
                        });
                    } else if (userInfo.msg.equals("action timeout")) {
                        LogManager.ActionLogger.log("MUZO-UI", "用户登录超时！！！");
                        if (handler == null)
                            return;

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                WAApplication.instance.showProgressDialog(pageHelper.getFragmentActivity(), false, null);

                                MessageDlgItem dlgItem = new MessageDlgItem();
                                dlgItem.activity = pageHelper.getFragmentActivity();
                                dlgItem.title = "";
                                dlgItem.message = SkinStrings.getString("iheartradio_Login_failed");
                                dlgItem.btnConfimText = SkinStrings.getString("iheartradio_OK");
                                dlgItem.btnConfimColor = ColorPalette.redColor;

                                MessageDialogManager.show(dlgItem, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        MessageDialogManager.dismiss();
                                    }
                                });
                            }
                        });
                    }
                }
            });
        }

        @Override
        public void onFailure(Throwable error) {
            // The log text says that fetching user info from the device failed; as in the login
            // step, only the progress dialog is closed.
            LogManager.ActionLogger.log("MUZO-UI", "从盒子获取用户信息失败！！！");

            WAApplication.instance.showProgressDialog(pageHelper.getFragmentActivity(), false, null);
        }
    };

    /**
     * The page draws its own title in the header set up in initViews.
     */
    @Override
    public boolean shouldShowTitle() {
        return false;
    }

    /**
     * Left empty: all setup happens in onCreateView and onActivityCreated.
     */
    @Override
    protected void onPageReady() {

    }
}

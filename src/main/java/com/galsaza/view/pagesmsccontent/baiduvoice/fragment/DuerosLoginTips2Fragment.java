/*
 * Shows the second tips page after login, with the close-microphone tip, the device name, an
 * animation or device images, and a Next button that ends the flow. Next picks its exit from
 * dataInfo.fromAddr. From the setup host it opens EasyLinkAddFragment when that is enabled and
 * supported, and otherwise finishes the activity; with fromAddr 0 it calls backToMain on a
 * MusicContentPagersActivity host, and with fromAddr 2 it finishes the activity. setupAnimation
 * tries one named GIF drawable, then a second, and only when neither exists falls back to device
 * images drawn by a helper.
 */
package com.galsaza.view.pagesmsccontent.baiduvoice.fragment;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.medion.speaker.R;
import com.skin.SkinStrings;
import com.skin.SkinViewHelper;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.PlatformUtils;
import com.galsaza.utils.StringUtils2;
import com.galsaza.view.custom_view.GifView;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.amazon.AmazonAlexaHelper;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosAuthInfo;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosDataInfo;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosLoginInfo;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.fragment.EasyLinkAddFragment;
import config.AppConfig;
import config.theme.colors.ButtonColors;

public class DuerosLoginTips2Fragment extends DuerosBaseFragment {
    Button nextButton;
    private ImageView settingsIcon;
    private TextView deviceNameView;
    private TextView closeMicText;
    private ImageView imageView1 = null;
    private ImageView imageView2 = null;
    private ImageView imageView3 = null;

    public DuerosLoginTips2Fragment() {
    }

    /**
     * These three overrides store into the base fields just as the inherited setters do, so
     * openExtensionPage and the click listener read the same values.
     */
    @Override
    public void setAuthInfo(DuerosAuthInfo authInfo) {
        this.authInfo = authInfo;
    }

    @Override
    public void setDataInfo(DuerosDataInfo dataInfo) {
        this.dataInfo = dataInfo;
    }

    @Override
    public void setLoginInfo(DuerosLoginInfo loginInfo) {
        this.loginInfo = loginInfo;
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The activity is looked up on every click; a detached fragment ignores Next, while
            // the settings path relies on the null check inside openExtensionPage.
            FragmentActivity parentActivity = getActivity();
            if (v == nextButton) {
                if (parentActivity == null) {
                    return;
                }
                // dataInfo must be non-null here; a fromAddr other than 0, 1 or 2 makes Next do
                // nothing.
                if (dataInfo.fromAddr == 1) {
                    // All three conditions must hold to open the add page, which is switched in
                    // with false, unlike the true used for the earlier pages; otherwise the whole
                    // setup activity is closed.
                    if (AppConfig.easyLinkEnabled && PlatformUtils.isSupported() && parentActivity instanceof LinkDeviceAddActivity) {
                        EasyLinkAddFragment easyLinkAddFragment = new EasyLinkAddFragment();
                        ((LinkDeviceAddActivity) parentActivity).switchFragment(easyLinkAddFragment, false);
                    } else {
                        parentActivity.finish();
                    }
                } else if (dataInfo.fromAddr == 0) {
                    // With any other host activity, Next does nothing on this path.
                    if (parentActivity instanceof MusicContentPagersActivity) {
                        ((MusicContentPagersActivity) parentActivity).backToMain(true);
                    }
                } else if (dataInfo.fromAddr == 2) {
                    parentActivity.finish();
                }
            } else if (v == settingsIcon) {
                openExtensionPage();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_dueros_login_success_tips2, container, false);
        initViews();
        bindListeners();
        initData();
        return rootView;
    }

    @Override
    public void initViews() {
        deviceNameView = (TextView) rootView.findViewById(R.id.device_name);
        settingsIcon = (ImageView) rootView.findViewById(R.id.dueros_setting);
        closeMicText = (TextView) rootView.findViewById(R.id.vtxt_close_microphone);
        imageView1 = (ImageView) rootView.findViewById(R.id.vimg1);
        imageView2 = (ImageView) rootView.findViewById(R.id.vimg2);
        imageView3 = (ImageView) rootView.findViewById(R.id.vimg3);
        nextButton = (Button) rootView.findViewById(R.id.vbtn1);
        initPageView(rootView);

        // closeMicText and nextButton are set without null checks, so the layout must provide
        // both.
        closeMicText.setText(SkinStrings.getString("dueros_far_tips2_tips1"));

        nextButton.setText(SkinStrings.getString("dueros_Next"));

        // dataInfo must be set before the view is built; the name falls back to ssidName as on the
        // first tips page.
        if (dataInfo.deviceItem != null) {
            if (dataInfo.deviceItem != null) {
                String name = dataInfo.deviceItem.Name;
                if (StringUtils2.isEmpty(name)) {
                    name = dataInfo.deviceItem.ssidName;
                }
                if (deviceNameView != null) {
                    SkinViewHelper.setText(deviceNameView, name, 0);
                }
            }
        }
        // Runs last in initViews because it needs rootView and the three image views looked up
        // above.
        setupAnimation();
    }

    private void setupAnimation() {
        // getIdentifier returns 0 when the app package has no drawable of that name, and that
        // drives the fallback chain: a build with only the second drawable shows that one, and a
        // build with neither shows the device images.
        int resID = WAApplication.instance.getResources().getIdentifier("alexa_anim_far", "drawable", WAApplication.instance.getPackageName());
        if (resID != 0) {
            showGif(resID);
        } else {
            resID = WAApplication.instance.getResources().getIdentifier("amazon_alexa_001", "drawable", WAApplication.instance.getPackageName());
            if (resID != 0) {
                showGif(resID);
            } else {
                showFallbackImage();
            }
        }
    }

    private void showFallbackImage() {
        // The helper gets the device item and all three image views to fill.
        AmazonAlexaHelper.showDeviceImages(dataInfo.deviceItem, imageView1, imageView2, imageView3);
    }

    /**
     * All three static images are hidden so only the GIF shows; the gif view is used without a
     * null check, so the layout must contain it.
     */
    private void showGif(int resID) {
        imageView1.setVisibility(View.GONE);
        imageView2.setVisibility(View.GONE);
        imageView3.setVisibility(View.GONE);
        GifView gifView = (GifView) rootView.findViewById(R.id.gif);
        gifView.setVisibility(View.VISIBLE);
        gifView.setMovieResource(resID);
    }

    @Override
    public void bindListeners() {
        // settingsIcon is also used without a check here and in applyStyles, so the layout must
        // contain dueros_setting.
        nextButton.setOnClickListener(clickListener);
        settingsIcon.setOnClickListener(clickListener);
    }

    @Override
    public void initData() {
        applyStyles();
    }

    private void applyStyles() {
        // button style
        Drawable originalDrawable = WAApplication.instance.getResources().getDrawable(R.drawable.alexa_button1);
        Drawable wrappedDrawable = SkinStrings.wrapDrawable(originalDrawable);
        ColorStateList color = SkinStrings.createColorStateList(ButtonColors.buttonNormalColor, ButtonColors.buttonPressedColor);
        Drawable tintedDrawable = SkinStrings.tintDrawable(wrappedDrawable, color);
        if (nextButton != null && tintedDrawable != null) {
            nextButton.setBackground(tintedDrawable);
            nextButton.setTextColor(ButtonColors.buttonTextColor);
        }
        // Hiding with INVISIBLE keeps the icon's slot, so the header looks the same whether or not
        // settings are enabled.
        settingsIcon.setVisibility(AppConfig.settingsVisible ? View.VISIBLE : View.INVISIBLE);
    }
}

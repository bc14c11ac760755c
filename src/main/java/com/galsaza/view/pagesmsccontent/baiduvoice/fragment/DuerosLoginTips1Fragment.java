/*
 * Shows the first tips page after a successful login, with a title, a subtitle, four example
 * lines, the device name and a Next button. initViews reads dataInfo.deviceItem, so dataInfo must
 * be set before the view is created. Next moves to the second tips page through openNext, carrying
 * all three info objects, and the settings icon opens the extension page. applyStyles tints the
 * Next button with the themed button colours and shows or hides the settings icon according to
 * AppConfig.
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

import com.medion.speaker.R;
import com.skin.SkinStrings;
import com.skin.SkinViewHelper;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.StringUtils2;
import config.AppConfig;
import config.theme.colors.ButtonColors;

public class DuerosLoginTips1Fragment extends DuerosBaseFragment {
    Button nextButton;
    private ImageView settingsIcon;
    private TextView deviceNameView;
    private TextView titleLabel;
    private TextView subtitleLabel;

    private TextView tipText1;
    private TextView tipText2;
    private TextView tipText3;
    private TextView tipText4;

    public DuerosLoginTips1Fragment() {
    }

    /**
     * One listener serves both clickable views and tells them apart by identity.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == nextButton) {
                // dataInfo must be set here: fromAddr 1 opens the page on the setup host's back
                // stack, else its frameId picks the container for the next page.
                openNext(new DuerosLoginTips2Fragment());
            } else if (v == settingsIcon) {
                openExtensionPage();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_dueros_login_success_tips1, container, false);
        initViews();
        bindListeners();
        initData();
        return rootView;
    }

    @Override
    public void initViews() {
        deviceNameView = (TextView) rootView.findViewById(R.id.device_name);
        settingsIcon = (ImageView) rootView.findViewById(R.id.dueros_setting);
        nextButton = (Button) rootView.findViewById(R.id.vbtn1);
        // Runs after the lookups so the base styling is applied to this layout; it hides the
        // header's back button once that button is tinted.
        initPageView(rootView);

        titleLabel = (TextView) rootView.findViewById(R.id.vtxt_label);

        subtitleLabel = (TextView) rootView.findViewById(R.id.vtxt_label2);

        tipText1 = (TextView) rootView.findViewById(R.id.vtxt1);
        tipText2 = (TextView) rootView.findViewById(R.id.vtxt2);
        tipText3 = (TextView) rootView.findViewById(R.id.vtxt3);
        tipText4 = (TextView) rootView.findViewById(R.id.vtxt4);

        // These labels are set without null checks, so the layout must provide every one of them.
        titleLabel.setText(SkinStrings.getString("dueros_OK_title"));
        subtitleLabel.setText(SkinStrings.getString("dueros_you_can_ask_dueros"));

        tipText1.setText(SkinStrings.getString("dueros_far_tips1_tips1"));
        tipText2.setText(SkinStrings.getString("dueros_far_tips1_tips2"));
        tipText3.setText(SkinStrings.getString("dueros_far_tips1_tips3"));
        tipText4.setText(SkinStrings.getString("dueros_far_tips1_tips4"));

        nextButton.setText(SkinStrings.getString("dueros_Next"));

        if (dataInfo.deviceItem != null) {
            if (dataInfo.deviceItem != null) {
                // The device's Name is shown, and ssidName is used instead when
                // StringUtils2.isEmpty reports Name as empty.
                String name = dataInfo.deviceItem.Name;
                if (StringUtils2.isEmpty(name)) {
                    name = dataInfo.deviceItem.ssidName;
                }
                if (deviceNameView != null) {
                    SkinViewHelper.setText(deviceNameView, name, 0);
                }
            }
        }
    }

    @Override
    public void bindListeners() {
        // Both views must exist in the layout, since either being null throws here.
        nextButton.setOnClickListener(clickListener);
        settingsIcon.setOnClickListener(clickListener);
    }

    @Override
    public void initData() {
        applyStyles();
    }

    private void applyStyles() {
        Drawable originalDrawable = WAApplication.instance.getResources().getDrawable(R.drawable.alexa_button1);
        Drawable wrappedDrawable = SkinStrings.wrapDrawable(originalDrawable);
        // The normal and pressed colours give the button a separate pressed-state tint.
        ColorStateList color = SkinStrings.createColorStateList(ButtonColors.buttonNormalColor, ButtonColors.buttonPressedColor);
        Drawable tintedDrawable = SkinStrings.tintDrawable(wrappedDrawable, color);
        if (nextButton != null && tintedDrawable != null) {
            nextButton.setBackground(tintedDrawable);
            nextButton.setTextColor(ButtonColors.buttonTextColor);
        }
        // INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift when
        // settings are turned off.
        settingsIcon.setVisibility(AppConfig.settingsVisible ? View.VISIBLE : View.INVISIBLE);
    }
}

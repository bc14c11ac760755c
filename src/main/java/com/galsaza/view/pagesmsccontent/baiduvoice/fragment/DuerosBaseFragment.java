/*
 * Base for the setup-flow pages: it holds the data, auth and login info objects that each page
 * hands to the next, and it restyles the common header. Pages that call initPageView on their
 * inflated root get the launch background, a transparent header, a tinted back button and a themed
 * title. openNext copies all three info objects into the next page and picks the host from
 * dataInfo.fromAddr, while openExtensionPage passes on only dataInfo. The tips pages read dataInfo
 * while building their views, so the setters must run before onCreateView.
 */
package com.galsaza.view.pagesmsccontent.baiduvoice.fragment;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.medion.speaker.R;
import com.skin.SkinStrings;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.BaseDeviceFragment;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosAuthInfo;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosDataInfo;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosLoginInfo;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import config.theme.colors.ButtonColors;

public class DuerosBaseFragment extends BaseDeviceFragment {
    /**
     * Flow state shared along the pages; each stays null until its setter runs, and openNext hands
     * the same object references to the next page.
     */
    DuerosDataInfo dataInfo = null;
    DuerosAuthInfo authInfo = null;
    DuerosLoginInfo loginInfo = null;
    /**
     * Each subclass sets this in onCreateView before its init methods run.
     */
    public View rootView;

    public DuerosBaseFragment() {}

    public void setAuthInfo(DuerosAuthInfo authInfo) {
        this.authInfo = authInfo;
    }

    public void setDataInfo(DuerosDataInfo dataInfo) {
        this.dataInfo = dataInfo;
    }

    public void setLoginInfo(DuerosLoginInfo loginInfo) {
        this.loginInfo = loginInfo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initPageView(View view) {
        super.initPageView(view);
        // Replaces whatever background the layout declares with the launch image, for every page
        // that calls this.
        view.setBackground(WAApplication.instance.getResources().getDrawable(R.drawable.launchflow_launchimage_001_an));
        View vheader = view.findViewById(R.id.vheader);
        if (vheader == null) {
            return;
        }

        if (vheader == null) {
            return;
        }

        styleTitleBar(vheader);
    }

    /**
     * Makes the header transparent, tints the back button and colours the title; each child is
     * looked up by id and skipped when it is missing or of another view type.
     */
    private void styleTitleBar(View v) {
        v.setBackgroundColor(WAApplication.instance.getResources().getColor(R.color.transparent));

        View backBtn = v.findViewById(R.id.vback);
        if ((backBtn != null) && (backBtn instanceof Button)) {
            // Back icon
            Drawable iconOriginalDrawable = WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_menu_back);
            Drawable iconDrawable = SkinStrings.wrapDrawable(iconOriginalDrawable);
            ColorStateList buttonTextColors = SkinStrings.createColorStateList(ButtonColors.backButtonNormalColor, ButtonColors.backButtonPressedColor);

            // The back button is tinted and then hidden only when both the colour list and the
            // wrapped icon exist; a page that needs it, such as the login page, must make it
            // visible again after calling initPageView.
            if ((buttonTextColors != null) && (iconDrawable != null)) {
                ((Button) backBtn).setTextColor(buttonTextColors);
                Drawable tintedIcon = SkinStrings.tintDrawable(iconDrawable, buttonTextColors);

                backBtn.setBackground(tintedIcon);
                backBtn.setVisibility(View.GONE);
            }
        }

        View vtitle = v.findViewById(R.id.vtitle);
        if ((vtitle != null) && (vtitle instanceof TextView)) {
            ((TextView) vtitle).setTextColor(ButtonColors.titleTextColor);
        }
    }

    /**
     * Does nothing when the fragment is detached or dataInfo is null, since there is then no
     * activity or frameId to show the page in.
     */
    protected void openExtensionPage() {

        FragmentActivity parentActivity = getActivity();
        if (parentActivity == null) {
            return;
        }
        if (dataInfo == null) {
            return;
        }
        DuerosExtensionFragment duerosExtensionFragment = new DuerosExtensionFragment();
        duerosExtensionFragment.setDataInfo(dataInfo);
        FragmentNavigator.showFragment(parentActivity, dataInfo.frameId, duerosExtensionFragment, true);
    }

    /**
     * Opens the next page of the flow with this page's info: in the setup host on its back stack
     * (fromAddr 1), else in dataInfo's frame.
     */
    void openNext(DuerosBaseFragment next) {
        // The next page gets the same three references, so later pages read and change the same
        // objects.
        next.setDataInfo(dataInfo);
        next.setAuthInfo(authInfo);
        next.setLoginInfo(loginInfo);
        // dataInfo must be non-null here, and with fromAddr 1 the host must be
        // LinkDeviceAddActivity or the cast throws.
        if (dataInfo.fromAddr == 1) {
            ((LinkDeviceAddActivity) getActivity()).switchFragment(next, true);
        } else {
            FragmentNavigator.showFragment(getActivity(), dataInfo.frameId, next, false);
        }
    }
}

/*
 * Shows the settings rows that the main page builds and acts on taps. The logged-in row asks to
 * log out, the explicit content row opens a subpage, and the two legal rows open web pages through
 * a view intent. setItems must be called before the view is created, because initViews gives
 * settingItems to the adapter only then. Logging out sets IHeartRadioApi.skipLogoutPrompt and
 * shows a progress dialog that either logout callback or a 20 second timer hides. On success the
 * host activity is reset and the login page replaces this one; on failure the flag is cleared
 * again.
 */
package com.galsaza.view.pagesmsccontent.newiheartradio;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.medion.speaker.R;
import com.pulltorefresh.library.view.PTRListView;
import com.pulltorefresh.library.view.PullToRefreshBase;
import com.skin.SkinStrings;
import com.galsaza.action.iheartradio.IHeartRadioActionManager;
import com.galsaza.action.iheartradio.IHeartRadioDeviceManager;
import com.galsaza.action.iheartradio.api.IHeartRadioApi;
import com.galsaza.adapter.iheartradio.SettingsListAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.newiheartradio.IHeartRadioLoginInfo;
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;
import com.galsaza.model.newiheartradio.SettingItem;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.dlg.OptionDialog;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.ContentPagerHelper;
import com.galsaza.view.pagesmsccontent.newiheartradio.liveradio.IHeartRadioBaseFragment;

import config.ThemeColors;
import config.palette.ColorPalette;

import java.util.List;

/**
 * iHeartRadio 设置页
 * 由菜单"Settings"项进入
 */
public class IHeartRadioSettingsFragment extends IHeartRadioBaseFragment {
    View header;
    /**
     * Declared here, so it hides the rootView field that the base class provides; onCreateView
     * builds it once and hands it to initPageView.
     */
    private View rootView = null;
    private PTRListView listView;
    private SettingsListAdapter settingsAdapter;
    /**
     * Set by setItems. The click listener indexes it with the same positions the adapter uses.
     */
    private List<SettingItem> settingItems;
    private Button backButton;
    private TextView titleView;
    private Button moreButton;
    /**
     * Only one logout dialog exists at a time. It is closed before a new one is made, on each
     * visible refresh and on destroy.
     */
    private OptionDialog logoutDialog = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and returned unchanged if the fragment's view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_iheartradio_settings_layout, null);
            initViews();
            bindListeners();
            initData();
            initPageView(rootView);
        }
        return rootView;
    }

    @Override
    public void initViews() {
        header = rootView.findViewById(R.id.vheader);
        listView = rootView.findViewById(R.id.vlist);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setJustScrolling(true);

        settingsAdapter = new SettingsListAdapter(getActivity());
        // Items reach the adapter only if setItems ran before this point; a later call to setItems
        // does not update the adapter.
        if (settingItems != null) {
            settingsAdapter.setItems(settingItems);
        }
        listView.setAdapter(settingsAdapter);

        // header controls
        backButton = rootView.findViewById(R.id.vback);
        titleView = rootView.findViewById(R.id.vtitle);
        moreButton = rootView.findViewById(R.id.vmore);

        // 标题大写
        titleView.setText(SkinStrings.getString(WAApplication.instance, 0, "iheartradio_Settings").toUpperCase());
        // INVISIBLE hides the button but keeps its space in the header.
        moreButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void bindListeners() {
        // 返回按钮
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back pops this page through FragmentNavigator instead of using the main page's
                // header logic.
                FragmentNavigator.goBack(getActivity());
            }
        });

        // 列表点击
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // These are compared with the titles from the main page's buildSettingsItems, which
            // uses the same skin string keys.
            final String accountLabel = SkinStrings.getString(WAApplication.instance, 0, "iheartradio_Logged_In_As");
            final String explicitLabel = SkinStrings.getString(WAApplication.instance, 0, "iheartradio_Explicit_Content");
            final String termsLabel = SkinStrings.getString(WAApplication.instance, 0, "iheartradio_Terms_of_Use");
            final String privacyLabel = SkinStrings.getString(WAApplication.instance, 0, "iheartradio_Privacy_Policy");

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // For example, the Logged In As row is item 1 and arrives as position 2; the
                // header row at 0 becomes -1 and is ignored.
                pos -= 1; // 适配下拉刷新头部偏移
                if (pos < 0) return;
                // 只处理可点击的 interactive 项
                if (settingsAdapter.getItemViewType(pos) == 0) return; // section type
                // Read from settingItems with the same index the adapter used for its view type,
                // so both must hold the same list.
                SettingItem item = settingItems.get(pos);
                // Tapping the logged-in row asks for logout confirmation instead of opening a
                // page.
                if (item.title.equals(accountLabel)) {
                    // Account cell: 登出确认
                    showLogoutDialog();
                } else if (item.title.equals(explicitLabel)) {
                    showExplicitContentPage();
                } else if (item.title.equals(termsLabel)) {
                    openTermsOfUse();
                } else if (item.title.equals(privacyLabel)) {
                    openPrivacyPolicy();
                }
            }
        });
    }

    /**
     * 显示 Explicit Content 页面
     */
    private void showExplicitContentPage() {
        ExplicitContentFragment fragment = new ExplicitContentFragment();
        // The subpage gets a reference back to this page and is shown in pageHelper's fragment
        // slot.
        fragment.setParentFragment(this);
        fragment.setHeaderVisible(true);
        FragmentNavigator.showFragment(pageHelper.getFragmentActivity(), pageHelper.getFragId(), fragment, true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Turns swiping between content pages back on after the main page turned it off.
        ContentPagerHelper.setPagingEnabled(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is closed here so it is not left showing after the fragment is destroyed.
        if (logoutDialog != null && logoutDialog.isShowing()) {
            logoutDialog.dismiss();
            logoutDialog = null;
        }
    }

    /**
     * 打开隐私政策网页
     */
    private void openPrivacyPolicy() {
        Intent intent = new Intent();
        // A plain VIEW intent with a web address lets the system choose which app opens it; the
        // terms page below works the same way.
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse("http://www.iheart.com/news/iheartradiocom-privacy-and-cookie-notice-12516929/");
        intent.setData(content_url);
        startActivity(intent);
    }

    /**
     * 打开使用条款网页
     */
    private void openTermsOfUse() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse("http://www.iheart.com/news/terms-of-use-11584658/");
        intent.setData(content_url);
        startActivity(intent);
    }

    /**
     * 显示登出确认对话框
     */
    private void showLogoutDialog() {
        if (logoutDialog != null && logoutDialog.isShowing()) {
            logoutDialog.dismiss();
            logoutDialog = null;
        }

        // Built on getActivity(), while the main page's notice uses pageHelper's activity.
        logoutDialog = new OptionDialog(getActivity(), R.style.CustomDialog);
        logoutDialog.show();
        logoutDialog.setTitle(SkinStrings.getString(WAApplication.instance, 0, "iheartradio_Logout"));
        logoutDialog.setMessage(SkinStrings.getString(WAApplication.instance, 0, "iheartradio_Would_you_like_to_log_out_"));
        logoutDialog.setCancelButton(SkinStrings.getString(WAApplication.instance, 0, "iheartradio_Cancel"), ThemeColors.linkColor);
        // Both buttons use the theme's link colour.
        logoutDialog.setConfirmButton(SkinStrings.getString(WAApplication.instance, 0, "iheartradio_Log_Out"), ThemeColors.linkColor);
        logoutDialog.showCancelButton(true);
        // An outside touch does not close it; only the two buttons and the listener below act on
        // it.
        logoutDialog.setCanceledOnTouchOutside(false);

        logoutDialog.setDialogClickListener(new OptionDialog.DialogClickListener() {
            @Override
            public void clickCancel() {
                logoutDialog.dismiss();
            }

            @Override
            public void clickOption() {
                // 设置跳过本次登出提示
                IHeartRadioApi.skipLogoutPrompt = true;
                // The flag is set before logout starts so the main page's next visible refresh
                // skips its logged-out notice; onFailure clears it again.
                performLogout();
                // The dialog closes as soon as the request is sent, not when the result arrives.
                logoutDialog.dismiss();
            }
        });
    }

    @Override
    public void initData() {
        rootView.setBackgroundColor(ColorPalette.nearBlackColor);
    }

    public void setItems(List<SettingItem> items) {
        this.settingItems = items;
    }

    // ==================== 登出逻辑 ====================

    private IHeartRadioDeviceManager.IHeartRadioLoginCallback logoutCallback = new IHeartRadioDeviceManager.IHeartRadioLoginCallback() {
        @Override
        public void onSuccess(IHeartRadioLoginInfo info) {
            // Hides the progress dialog that performLogout showed.
            WAApplication.instance.showProgressDialog(getActivity(), false, null);
            // If there is no handler, the progress dialog is still hidden but no page switch
            // happens.
            if (handler == null) return;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The switch is skipped if the fragment is detached by the time the runnable
                    // runs.
                    if (getActivity() == null) return;
                    // 重置内容并切回登录页
                    if (getActivity() instanceof MusicContentPagersActivity) {
                        ((MusicContentPagersActivity) getActivity()).resetContent();
                    } else if (getActivity() instanceof AlarmMusicSelectActivity) {
                        ((AlarmMusicSelectActivity) getActivity()).closeSelector();
                    }
                    // After the host is reset (pager content reset, or alarm selector closed), the
                    // login page replaces this page in pageHelper's slot.
                    IHeartRadioLoginFragment f = new IHeartRadioLoginFragment();
                    f.setPageHelper(pageHelper);
                    FragmentNavigator.replaceFragment(pageHelper.getFragmentActivity(),
                            pageHelper.getFragId(), f, false);
                }
            });
        }

        @Override
        public void onFailure(Throwable t) {
            // On failure the progress dialog is hidden and a failure toast is shown.
            WAApplication.instance.showProgressDialog(getActivity(), false, null);
            WAApplication.instance.showToast(getActivity(), true,
                    SkinStrings.getString(WAApplication.instance, 0, "iheartradio_Log_out_failed"));
            // 登出失败则清除跳过标志
            IHeartRadioApi.skipLogoutPrompt = false;
        }
    };

    /**
     * 执行登出流程
     */
    private void performLogout() {
        WAApplication.instance.showProgressDialog(getActivity(), true,
                SkinStrings.getString(WAApplication.instance, 0, "iheartradio_Logging_out___"));
        // A fallback that hides the progress dialog after 20 * 1000 ms = 20 s, whether or not a
        // callback has arrived by then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                WAApplication.instance.showProgressDialog(getActivity(), false, null);
            }
        }, 20 * 1000);
        // useSecondaryDevice picks which of the application's two devices is logged out.
        DeviceItem devInfo = useSecondaryDevice ? WAApplication.instance.secondaryDevice : WAApplication.instance.currentDevice;
        // The flow ends in logoutCallback's onSuccess or onFailure.
        IHeartRadioDeviceManager.getInstance().logout(devInfo, "iHeartRadio", logoutCallback);
    }

    /**
     * 刷新 Explicit Content 值
     */
    public void refreshCustomRadioState() {
        // Returns without changes if the user info or its customRadio is missing. Otherwise "0"
        // shows Off, "1" shows On, and any other value shows an empty string.
        NIHeartRadioGetUserInfoItem userInfo = IHeartRadioActionManager.getInstance().getUserInfo(deviceId);
        if (userInfo == null) return;
        String cr = userInfo.customRadio;
        if (cr == null) return;

        String value = "";
        if (cr.equals("0")) {
            value = SkinStrings.getString("iheartradio_Off");
        } else if (cr.equals("1")) {
            value = SkinStrings.getString("iheartradio_On");
        }
        // Only the adapter's explicit-content value changes; settingItems keeps the values it was
        // built with.
        settingsAdapter.updateCustomRadioValue(value);
        settingsAdapter.notifyDataSetChanged();
    }

    // ==================== 生命周期 ====================

    @Override
    protected void onVisibleRefresh() {
        super.onVisibleRefresh();
        // Any logout dialog still open is closed each time the page becomes visible again.
        if (logoutDialog != null && logoutDialog.isShowing()) {
            logoutDialog.dismiss();
            logoutDialog = null;
        }
    }

    @Override
    protected int getBackgroundColor() {
        // Same near-black colour that initData sets on rootView.
        return ColorPalette.nearBlackColor;
    }

    @Override
    public boolean shouldShowTitle() {
        // Returns false, so the base class shows no title; this page's header shows the upper-case
        // title instead.
        return false;
    }
}

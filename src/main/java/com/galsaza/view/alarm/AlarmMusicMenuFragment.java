/*
 * Lists the music sources an alarm can use and routes a tapped source to the screen that picks
 * content from it. initViews builds the menu with a fixed preset-content entry first, followed by
 * the sources from LocalMusicManager, and bindListeners dispatches each tap by the item's source
 * name. Several sources first check device capability through isServiceSupported and show a toast
 * when it fails. Douban, iHeartRadio and Rhapsody also ask the device for the account login state
 * behind a progress dialog before starting AlarmMusicSelectActivity with the source type and a
 * hasLogin extra. Those three share one handler for a 20-second fallback that hides the dialog.
 */
package com.galsaza.view.alarm;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.medion.speaker.R;
import com.skin.SkinStrings;
import com.galsaza.action.douban.DoubanUserInfoManager;
import com.galsaza.action.iheartradio.IHeartRadioActionManager;
import com.galsaza.action.iheartradio.IHeartRadioDeviceManager;
import com.galsaza.action.log.LogManager;
import com.galsaza.action.rhapsody.RhapsodyAccountManager;
import com.galsaza.action.rhapsody.RhapsodyUserInfoManager;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.capability.DeviceCapability;
import com.galsaza.model.capability.DeviceCapabilityChecker;
import com.galsaza.model.local_music.LocalMusicManager;
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;
import com.galsaza.model.rhapsody.RhapsodyGetUserInfoItem;
import com.galsaza.service.DeviceService;
import com.galsaza.view.alarm.adapter.AlarmMusicAdapter;
import com.galsaza.view.alarm.bean.AlarmMusicItem;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import config.ThemeColors;

import java.util.ArrayList;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemDouban;

public class AlarmMusicMenuFragment extends AlarmBaseFragment {
    private Button backButton, moreButton;
    TextView titleView;
    private View rootView, headerView;
    private ListView musicListView;
    private AlarmMusicAdapter adapter;
    private String sourceName = "";
    private String sourceUrl = "";

    /**
     * Holds only the 20-second dialog fallbacks; each open method clears it before posting a new
     * one.
     */
    private Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A reused root view is detached from its old parent before being returned, since a view
        // can have only one parent. Inflating with the container but without attaching keeps the
        // container's layout parameters.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_alarm_music_menu, container, false);
        } else if (rootView.getParent() != null) {
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            viewGroup.removeView(rootView);
        }

        initViews();
        bindListeners();
        initData();

        return rootView;
    }

    @Override
    public void initViews() {

        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        backButton = (Button) rootView.findViewById(R.id.vback);
        moreButton = (Button) rootView.findViewById(R.id.vmore);
        headerView = rootView.findViewById(R.id.vheader);
        // INVISIBLE hides the button but keeps the space it takes in the header, unlike GONE.
        moreButton.setVisibility(View.INVISIBLE);

        titleView.setText(SkinStrings.getString("alarm_Music"));

        musicListView = (ListView) rootView.findViewById(R.id.frg_ttmusic_listview);

        // The preset entry is always at position 0, ahead of the sources from LocalMusicManager.
        ArrayList<AlarmMusicItem> items = buildMusicMenu();
        adapter = new AlarmMusicAdapter(getActivity(), items);
        musicListView.setAdapter(adapter);

        initPageView(rootView);

        View lineBottom = rootView.findViewById(R.id.line_container);
        lineBottom.setBackgroundColor(ThemeColors.switchOffColor);
    }

    private ArrayList<AlarmMusicItem> buildMusicMenu() {
        ArrayList<AlarmMusicItem> items = new ArrayList<>();

        AlarmMusicItem presetSongs = new AlarmMusicItem();
        presetSongs.setTitle(SkinStrings.getString("alarm_Preset_Content"));
        presetSongs.setSourceName("PresetSongs");
        presetSongs.setType(1);

        items.add(presetSongs);

        ArrayList<AlarmMusicItem> musicItems = LocalMusicManager.getAlarmMusicSources(getActivity());
        items.addAll(musicItems);

        return items;
    }

    @Override
    public void bindListeners() {
        // Returning true consumes touches that land on blank parts of the page, so they stop here.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to the previous fragment; the host activity stays open.
                FragmentNavigator.goBack(getActivity());
            }
        });

        musicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                AlarmMusicItem item = (AlarmMusicItem) adapter.getItem(i);
                // Source names are compared ignoring case. MyFavouriteQueue matches but does
                // nothing, and a name matching no branch leaves the tap without effect.
                String sourceName = item.getSourceName();
                if (sourceName.equalsIgnoreCase("MyFavouriteQueue")) {

                } else if (sourceName.equalsIgnoreCase("PresetSongs")) {
                    // Preset content opens in this activity, replacing this fragment in the same
                    // container; the other sources open AlarmMusicSelectActivity.
                    FragmentNavigator.replaceFragment(getActivity(), R.id.vfrag, new AlarmFavoriteFragment(), true);
                } else if (sourceName.equalsIgnoreCase("TuneIn")) {
                    Intent intent = new Intent(getActivity(), AlarmMusicSelectActivity.class);
                    startActivity(intent.putExtra("MusicSourceType", "TuneIn"));
                } else if (sourceName.equalsIgnoreCase("Douban")) {
                    // Each checked source passes its own service type number. When the check
                    // fails, a toast is shown and nothing opens.
                    if (!isServiceSupported(11, WAApplication.instance.currentDevice)) {
                        showFirmwareOutdated();
                        return;
                    }

                    openDouban();
                } else if (sourceName.equalsIgnoreCase("iHeartRadio")) {
                    if (!isServiceSupported(17, WAApplication.instance.currentDevice)) {
                        showFirmwareOutdated();
                        return;
                    }

                    openIHeartRadio();
                } else if (sourceName.equalsIgnoreCase("Ximalaya")) {
                    if (!isServiceSupported(15, WAApplication.instance.currentDevice)) {
                        showFirmwareOutdated();
                        return;
                    }
                    Intent intent = new Intent(getActivity(), AlarmMusicSelectActivity.class);
                    startActivity(intent.putExtra("MusicSourceType", "Ximalaya"));
                } else if (sourceName.equalsIgnoreCase("Qingtingfm")) {
                    if (!isServiceSupported(14, WAApplication.instance.currentDevice)) {
                        showFirmwareOutdated();
                        return;
                    }
                    Intent intent = new Intent(getActivity(), AlarmMusicSelectActivity.class);
                    startActivity(intent.putExtra("MusicSourceType", "Qingtingfm"));
                } else if (sourceName.equalsIgnoreCase("Rhapsody")) {
                    if (!isServiceSupported(23, WAApplication.instance.currentDevice)) {
                        showFirmwareOutdated();
                        return;
                    }

                    openRhapsody();
                } else if (sourceName.equalsIgnoreCase("Tidal")) {
                    // TuneIn, Tidal and UPnPServer skip the capability check and open the picker
                    // directly.
                    Intent intent = new Intent(getActivity(), AlarmMusicSelectActivity.class);
                    startActivity(intent.putExtra("MusicSourceType", "Tidal"));
                } else if (!sourceName.equalsIgnoreCase(org.teleal.cling.support.playqueue.callback.d.a.b)
                        && sourceName.equalsIgnoreCase("UPnPServer")) {
                    Intent intent = new Intent(getActivity(), AlarmMusicSelectActivity.class);
                    startActivity(intent.putExtra("MusicSourceType", "UPnPServer"));
                }
            }
        });
    }

    // A missing device counts as supporting every service.
    public static boolean isServiceSupported(final int serviceType, final DeviceItem device) {

        // With no device selected, every service counts as supported, so every source stays
        // usable.
        if (device == null) {
            return true;
        } else {
            int streams = device.devStatus.streams;
            int plm_support = device.devStatus.plm_support;
            int capability = device.devStatus.capability;

            // A streamAll of -1 makes the check use the streams value instead. Either way the
            // result is the checker's answer for the capability built from the capability and
            // plm_support fields plus that stream value.
            if (device.devStatus.streamAll != -1) {
                boolean isSupport = DeviceCapabilityChecker.isSupported(new DeviceCapability(capability, plm_support, device.devStatus.streamAll),
                        serviceType);
                if (isSupport) {
                    return true;
                } else {
                    return false;
                }
            } else {
                boolean isSupport = DeviceCapabilityChecker.isSupported(new DeviceCapability(capability, plm_support, streams), serviceType);
                if (isSupport) {
                    return true;
                } else {
                    return false;
                }
            }
        }
    }

    @Override
    public void initData() {
        // Nothing is loaded here; the menu is fully built in initViews.
        noop();
    }

    public void showFirmwareOutdated() {
        // Uses the application context, so the toast does not depend on this fragment's activity.
        Toast.makeText(WAApplication.instance.getApplicationContext(), SkinStrings.getString("content_Current_version_is_out_of_date__Please_upgrade_your_firmware_"),
                Toast.LENGTH_SHORT).show();
    }

    private void openIHeartRadio() {
        final DeviceInfoExt deviceInfoExt = WAApplication.instance.currentDevice.devInfoExt;
        // Returns before showing any dialog when the device has no extended info.
        if (deviceInfoExt == null)
            return;
        String strLoading = SkinStrings.getString("alarm_Loading____");
        WAApplication.instance.showProgressDialog(getActivity(), true, strLoading);
        // This 20 s fallback is not removed when a callback arrives. It runs later and hides the
        // indicator a second time, which matters only if no callback ever comes; a later request
        // removes it first, so it does not hide that request's indicator.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                WAApplication.instance.showProgressDialog(getActivity(), false, null);
            }
        }, 20000);

        // Success and failure both hide the dialog right away. Only success can open the picker;
        // failure ends with a toast.
        IHeartRadioDeviceManager.getInstance().getUserInfo(WAApplication.instance.currentDevice, "iHeartRadio", new IHeartRadioDeviceManager.IHeartRadioUserInfoCallback() {
            @Override
            public void onSuccess(NIHeartRadioGetUserInfoItem userInfoItem) {
                LogManager.ActionLogger.log("MUZO-UI", "IHEART_NEW 从盒子获取用户信息成功！！！");
                WAApplication.instance.showProgressDialog(getActivity(), false, null);

                boolean hasLogin = false;
                // "Auto_Define" means a user is already logged in on the device: hasLogin becomes
                // true and the user info is saved under the device UUID. "not login" and "action
                // timeout" are only logged and leave hasLogin false.
                if (userInfoItem.msg.equals("Auto_Define")) {
                    LogManager.ActionLogger.log("MUZO-UI",
                            "IHEART_NEW 盒子已经有iHeartRadio用户登录！！！      msg: " + userInfoItem.msg + "  customRadio: " + userInfoItem.customRadio + ", name: "
                                    + userInfoItem.name + ", profileId: " + userInfoItem.profileId);
                    hasLogin = true;

                    String UUID = deviceInfoExt.getDeviceUUID();
                    IHeartRadioActionManager.getInstance().saveUserInfo(userInfoItem, UUID);
                } else if (userInfoItem.msg.equals("not login")) {
                    LogManager.ActionLogger.log("MUZO-UI", "IHEART_NEW 盒子没有iHeartRadio用户登录！！！");
                } else if (userInfoItem.msg.equals("action timeout")) {
                    LogManager.ActionLogger.log("MUZO-UI", "IHEART_NEW 用户登录超时！！！");
                }

                // Stops here if the fragment was detached during the request, so no activity is
                // started; the dialog has already been hidden.
                if (getActivity() == null)
                    return;
                Intent intent = new Intent(getActivity(), AlarmMusicSelectActivity.class);
                startActivity(intent.putExtra("MusicSourceType", "iHeartRadio").putExtra("hasLogin", hasLogin));
            }

            @Override
            public void onFailure(Throwable error) {
                LogManager.ActionLogger.log("MUZO-UI", "IHEART_NEW 从盒子获取用户信息失败！！！");
                WAApplication.instance.showProgressDialog(getActivity(), false, null);
                WAApplication.instance.showToast(getActivity(), true, SkinStrings.getString("alarm_Fail"));
            }
        });
    }

    /**
     * Intentionally empty; it is the whole body of initData.
     */
    private void noop() {

    }

    private void openDouban() {
        String strLoading = SkinStrings.getString("alarm_Loading____");
        WAApplication.instance.showProgressDialog(getActivity(), true, strLoading);

        // Clears any fallback left by an earlier request, so an older timer cannot hide this
        // request's dialog early.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                WAApplication.instance.showProgressDialog(getActivity(), false, null);
            }
        }, 20000);

        // A new manager is created for each request.
        final DoubanUserInfoManager manager = new DoubanUserInfoManager();
        manager.requestUserInfo(WAApplication.instance.currentDevice, new DeviceService.DoubanSourceCallback() {
            @Override
            public void onSuccess(SourceItemDouban item) {
                WAApplication.instance.showProgressDialog(getActivity(), false, null);
                if (getActivity() == null)
                    return;
                Intent intent = new Intent(getActivity(), AlarmMusicSelectActivity.class);
                boolean hasLogin = false;
                // A logged-in result copies the account fields from the item into the intent.
                // Unlike iHeartRadio and Rhapsody, a failed request still opens the Douban picker,
                // with hasLogin false.
                if (item.isLoginOK()) {
                    hasLogin = true;
                    intent.putExtra("MarkSearch", item.MarkSearch);
                    intent.putExtra("Name", item.Name);
                    intent.putExtra("Icon", item.Icon);
                    intent.putExtra("Login_username", item.Login_username);
                    intent.putExtra("Login_password", item.Login_password);
                }
                startActivity(intent.putExtra("MusicSourceType", "Douban").putExtra("hasLogin", hasLogin));
            }

            @Override
            public void onFailure(Throwable error) {
                WAApplication.instance.showProgressDialog(getActivity(), false, null);
                if (getActivity() == null)
                    return;
                Intent intent = new Intent(getActivity(), AlarmMusicSelectActivity.class);
                startActivity(intent.putExtra("MusicSourceType", "Douban").putExtra("hasLogin", false));
            }
        });
    }

    private void openRhapsody() {
        String strLoading = SkinStrings.getString("alarm_Loading____");
        WAApplication.instance.showProgressDialog(getActivity(), true, strLoading);
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                WAApplication.instance.showProgressDialog(getActivity(), false, null);
            }
        }, 20000);

        // The request is keyed by the current device's uuid, which assumes a device is selected.
        RhapsodyUserInfoManager.getInstance().requestUserInfo(WAApplication.instance.currentDevice.uuid, "Rhapsody", new RhapsodyUserInfoManager.RhapsodyUserInfoCallback() {
            @Override
            public void onSuccess(RhapsodyGetUserInfoItem userInfoItem) {
                WAApplication.instance.showProgressDialog(getActivity(), false, null);
                boolean hasLogin = false;
                // Only "Auto_Define" counts as logged in, and then the user is saved for this
                // device; every other message leaves hasLogin false.
                if (userInfoItem.msg.equals("Auto_Define")) {
                    hasLogin = true;
                    RhapsodyAccountManager.getInstance().saveUser(userInfoItem, WAApplication.instance.currentDevice.uuid, "Rhapsody");
                } else if (userInfoItem.msg.equals("action timeout")) {

                } else if (userInfoItem.msg.equals("not login")) {

                }

                if (getActivity() == null)
                    return;
                Intent intent = new Intent(getActivity(), AlarmMusicSelectActivity.class);
                startActivity(intent.putExtra("MusicSourceType", "Rhapsody").putExtra("hasLogin", hasLogin));
            }

            @Override
            public void onFailure(Throwable error) {
                // A failed request shows the fail toast and opens no picker.
                WAApplication.instance.showProgressDialog(getActivity(), false, null);
                WAApplication.instance.showToast(getActivity(), true, SkinStrings.getString("alarm_Fail"));
            }
        });
    }
}

/*
 * Binds a checkbox to the speaker account's custom radio setting. initViews sets the box from the
 * cached user info, and then bindListeners hooks a listener that sends the change, reloads the
 * user info and tells the parent settings page to refresh. The view is inflated once and reused,
 * so these steps run only on the first onCreateView.
 */
package com.galsaza.view.pagesmsccontent.newiheartradio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galsaza.action.iheartradio.IHeartRadioActionManager;
import com.galsaza.action.iheartradio.api.IHeartRadioAction;
import com.galsaza.action.iheartradio.api.IHeartRadioRequests;
import com.galsaza.app.WAApplication;
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;
import com.galsaza.view.pagesmsccontent.newiheartradio.liveradio.IHeartRadioBaseFragment;
import com.medion.speaker.R;
import com.skin.SkinStrings;

import java.util.List;

/** The Explicit Content option: turns the account's custom (artist) radio on or off. */
public class ExplicitContentFragment extends IHeartRadioBaseFragment {

    /**
     * The settings page told after a change; when it is null, no page is told.
     */
    private IHeartRadioSettingsFragment parent;
    /**
     * Read only when the view is first built.
     */
    private boolean headerVisible = true;
    private CheckBox explicitBox;

    public void setParentFragment(IHeartRadioSettingsFragment parent) {
        this.parent = parent;
    }

    public void setHeaderVisible(boolean visible) {
        headerVisible = visible;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing rootView keeps the box and its listener when the page returns.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_niheartradio_explicit, null);
            initViews();
            bindListeners();
            initPageView(rootView);
        }
        return rootView;
    }

    @Override
    public void initViews() {
        // Runs before bindListeners, so setting the box's initial state below does not fire the
        // change listener.
        rootView.findViewById(R.id.vheader).setVisibility(headerVisible ? View.VISIBLE : View.GONE);
        ((TextView) rootView.findViewById(R.id.vtitle)).setText(SkinStrings.getString("iheartradio_Explicit_Content").toUpperCase());
        rootView.findViewById(R.id.vmore).setVisibility(View.INVISIBLE);
        explicitBox = (CheckBox) rootView.findViewById(R.id.cb_explicit);
        explicitBox.setText(SkinStrings.getString("iheartradio_Explicit_Content"));
        NIHeartRadioGetUserInfoItem user = IHeartRadioActionManager.getInstance().getUserInfo(deviceId);
        // Checked only when cached user info exists and its customRadio is "1"; with no info the
        // box shows unchecked.
        explicitBox.setChecked(user != null && "1".equals(user.customRadio));
    }

    @Override
    public void bindListeners() {
        bindBackButton((Button) rootView.findViewById(R.id.vback));
        explicitBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, final boolean checked) {
                // Loading shows with a ten-second limit, and every callback path below hides it.
                showLoading(SkinStrings.getString("iheartradio_Loading____"), true, 10000L);
                // Sends the new state for this page's deviceId.
                IHeartRadioAction.setExplicitContent(deviceId, checked, new IHeartRadioAction.ActionCallback() {
                    @Override
                    public void onSuccess() {
                        // The speaker reports the user's new setting.
                        IHeartRadioRequests.loadUserInfo(true, new IHeartRadioAction.ListCallback() {
                            @Override
                            public void onSuccess(List items, boolean hasMoreData) {
                                // The parent is asked to refresh only after the reload succeeded,
                                // so it reads the new setting.
                                showLoading(null, false, 0);
                                if (parent != null) {
                                    parent.refreshCustomRadioState();
                                }
                            }

                            @Override
                            public void onFailure(Throwable error) {
                                // A failed reload only hides the loading; the parent is not
                                // refreshed.
                                showLoading(null, false, 0);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        showLoading(null, false, 0);
                        // Only a failed setting request shows a toast.
                        WAApplication.instance.showToast(getActivity(), true, SkinStrings.getString("iheartradio_Fail"));
                    }
                });
            }
        });
    }
}

/*
 * Shows the speakers the transmitter has paired with and sends commands about them to the speaker.
 * onCreateView builds the list, gives items to the adapter and calls initData, which sends
 * getBTSpeakers. Every command goes through send, whose callback replaces items when the answer is
 * a JSON array and otherwise asks for the list again. Row callbacks from BTDeviceAdapter turn a
 * position into a command carrying that device's ad.
 */
package com.galsaza.view.pagesdevconfig.bt_transmitter.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.medion.speaker.R;
import com.skin.SkinStrings;
import com.galsaza.action.DeviceActions;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.http.AlexaAlarmResponse;
import com.galsaza.utils.http.ApiCallback;
import com.galsaza.view.pagesdevconfig.bt_transmitter.data.BTDeviceItem;
import com.galsaza.view.pagesmsccontent.BaseFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The BT speakers the speaker's transmitter knows: a row tap connects one, its options forget or
 * disconnect it; the list is read again from the speaker after each.
 */
public class BTSpeakerSettingFragment extends BaseFragment implements BTDeviceAdapter.OnItemActionListener {
    /**
     * Protected so that BTDeviceListener can swap it before the view exists; send replaces the
     * whole list instead of editing it.
     */
    protected List<BTDeviceItem> items = new ArrayList<>();
    protected BTDeviceAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_bt_speakers, null);
        ((TextView) rootView.findViewById(R.id.vtitle)).setText(SkinStrings.getString("home_bt_speakers"));
        rootView.findViewById(R.id.vback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        adapter = new BTDeviceAdapter(getActivity());
        adapter.setListener(this);
        adapter.setItems(items);
        ((ListView) rootView.findViewById(R.id.bt_list)).setAdapter(adapter);
        initPageView(rootView);
        // Runs after the adapter exists, because the answer's callback calls adapter.setItems.
        initData();
        return rootView;
    }

    @Override
    public void initData() {
        send("getBTSpeakers");
    }

    /** Sends a command, then shows the list the speaker answers with. */
    void send(String command) {
        DeviceActions.send(WAApplication.instance.currentDevice, command, new ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                String body = ((AlexaAlarmResponse) response).body;
                // Only a body starting with [ is read as the list; any other body leads to a fresh
                // getBTSpeakers, so the screen is reread after each command.
                if (body.startsWith("[")) {
                    // Wrapped in an ArrayList because Arrays.asList returns a fixed-size view.
                    items = new ArrayList<>(Arrays.asList(new Gson().fromJson(body, BTDeviceItem[].class)));
                    adapter.setItems(items);
                } else {
                    send("getBTSpeakers");
                }
            }

            @Override
            public void onFailure(Exception e) {
                WAApplication.instance.showToast(getActivity(), true, SkinStrings.getString("content_Fail"));
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        // A device whose ct is 1 is already connected, so tapping it sends nothing.
        if (items.get(position).ct != 1) {
            send("connectBT:" + items.get(position).ad);
        }
    }

    @Override
    public void onMoreClick(int position) {
        // Only flips the local flag and redraws the list; nothing is sent to the speaker.
        items.get(position).bItemMoreOption = !items.get(position).bItemMoreOption;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onForgetClick(int position) {
        send("forgetBT:" + items.get(position).ad);
    }

    @Override
    public void onDisconnectClick(int position) {
        send("disconnectBT:" + items.get(position).ad);
    }
}

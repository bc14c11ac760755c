/*
 * Shows four streaming-quality choices and saves the one the user picks to AudioSettingsManager.
 * buildQualityItems creates the rows in a fixed order: 24-bit/192 kHz, 24-bit/96 kHz, CD, then
 * MP3. It checks the row whose quality code (4 down to 1) matches the stored value, and enables
 * the two hi-res rows only when the user's credentials allow hi-res streaming. A tap on an enabled
 * CD or MP3 row goes straight to streamingHandler. A tap on a hi-res row first passes two
 * confirmation dialogs. The handler takes the list position from msg.what, checks only that row
 * and stores the matching code.
 */
package com.galsaza.view.pagesmsccontent.qobuz.fragments.streaming;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.medion.speaker.R;
import com.pulltorefresh.library.view.PTRListView;
import com.pulltorefresh.library.view.PullToRefreshBase;
import com.skin.SkinStrings;
import com.galsaza.action.qobuz.AudioSettingsManager;
import com.galsaza.adapter.qobuz.StreamingQualityAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.qobuz.QobuzGetUserInfoItem;
import com.galsaza.model.qobuz.QobuzStreamingItem;
import com.galsaza.view.dlg.OptionDialog;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.qobuz.QobuzBaseFragment;
import com.galsaza.view.pagesmsccontent.qobuz.QobuzDialogHelper;

import java.util.ArrayList;
import java.util.List;

public class StreamingQualityFragment extends QobuzBaseFragment
{
    private Resources resources;
    /**
     * Bound to the looper of the thread that constructs the fragment; it receives list positions
     * as msg.what from the click listener and from showMobileDataWarning.
     */
    private Handler streamingHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            int index = msg.what;

            for (int i = 0; i < items.size(); i++)
            {
                QobuzStreamingItem item = items.get(i);

                // Exactly one row ends up checked. For example, position 1 gives code 3, which is
                // the 96 kHz row.
                if (index == i)
                {
                    item.bChecked = true;
                    // List position 0..3 maps to quality code 4..1
                    selectedIndex = 4 - index;
                    AudioSettingsManager.getInstance().setStreamingQuality(selectedIndex);
                }
                else
                {
                    item.bChecked = false;
                }

                items.set(i, item);
            }

            listAdapter.setItems(items);
            listAdapter.notifyDataSetChanged();
        }
    };
    private TextView titleView = null;
    private Button backButton = null;
    private Button moreButton = null;
    private StreamingQualityAdapter listAdapter = null;
    private List<QobuzStreamingItem> items = new ArrayList<>();
    /**
     * Holds the quality code (1–4) read from or written to AudioSettingsManager, not a list
     * position.
     */
    int selectedIndex = 0;
    private QobuzGetUserInfoItem userInfo = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.frag_qobuz_streaming, null);
            initViews();
            bindListeners();
            initData();
        }

        return rootView;
    }

    @Override
    public void initViews()
    {
        this.resources = WAApplication.instance.getResources();
        this.titleView = ((TextView) rootView.findViewById(R.id.vtitle));
        this.backButton = ((Button) rootView.findViewById(R.id.vback));
        this.moreButton = ((Button) rootView.findViewById(R.id.vmore));
        this.pullListView = ((PTRListView) rootView.findViewById(R.id.vlist));
        // Only pulling from the end is allowed on this list.
        this.pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // -1 is the colour int 0xFFFFFFFF, so the loading text is opaque white.
        this.pullListView.getLoadingLayoutProxy().setLoadingTextColor(ColorStateList.valueOf(-1));
        this.pullListView.getRefreshableView().setScrollingCacheEnabled(false);
        initPageView(rootView);
        // The more button is hidden but still takes its space in the layout.
        this.moreButton.setVisibility(View.INVISIBLE);
        this.moreButton.setBackgroundResource(R.drawable.select_icon_more);
        this.titleView.setText(SkinStrings.getString("qobuz_Streaming").toUpperCase());
        this.titleView.setEllipsize(TextUtils.TruncateAt.END);

        // Read before buildQualityItems, because it decides whether the hi-res rows are enabled.
        userInfo = AudioSettingsManager.getInstance().getUserInfo();

        buildQualityItems();

        // Created here so bindListeners can register its click listener on it.
        listAdapter = new StreamingQualityAdapter(getActivity());
        listAdapter.setItems(items);
        this.pullListView.setAdapter(this.listAdapter);
    }

    @Override
    public void bindListeners()
    {
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                FragmentNavigator.goBack(getActivity());
            }
        });
        listAdapter.setOnItemClickListener(new StreamingQualityAdapter.ItemClickListener()
        {

            @Override
            public void onItemClick(final int position)
            {
                QobuzStreamingItem item = items.get(position);
                // Disabled rows, which can only be the hi-res ones, ignore taps.
                if (!item.enable)
                {
                    return;
                }

                // Positions 0 and 1 are the hi-res rows, which need both warnings confirmed first.
                if (position <= 1)
                {
                    showHiResWarning(position);
                }
                else
                {
                    streamingHandler.sendEmptyMessage(position);
                }
            }
        });
    }

    private void buildQualityItems()
    {
        // A stored code outside 1–4 leaves every row unchecked.
        selectedIndex = AudioSettingsManager.getInstance().getStreamingQuality();

        QobuzStreamingItem highResItem = new QobuzStreamingItem();
        if (selectedIndex == 4)
        {
            highResItem.bChecked = true;
        }
        else
        {
            highResItem.bChecked = false;
        }

        // Missing user info or credentials disable the row, the same as lacking hi-res permission.
        if (userInfo != null && userInfo.credentialItem != null)
        {
            if (userInfo.credentialItem.parameters_hires_purchases_streaming)
            {
                highResItem.enable = true;
            }
            else
            {
                highResItem.enable = false;
            }
        }
        else
        {
            highResItem.enable = false;
        }

        highResItem.name = SkinStrings.getString("HiRes - 24 bits / up to 192 kHz");
        highResItem.icon_id = R.drawable.global_choice_an;

        // Rows must be added in this order, because the handler maps position p to code 4 - p.
        items.add(highResItem);

        QobuzStreamingItem highResItem2 = new QobuzStreamingItem();
        if (selectedIndex == 3)
        {
            highResItem2.bChecked = true;
        }
        else
        {
            highResItem2.bChecked = false;
        }

        if (userInfo != null && userInfo.credentialItem != null)
        {
            if (userInfo.credentialItem.parameters_hires_purchases_streaming)
            {
                highResItem2.enable = true;
            }
            else
            {
                highResItem2.enable = false;
            }
        }
        else
        {
            highResItem2.enable = false;
        }

        highResItem2.name = SkinStrings.getString("HiRes - 24 bits / up to 96 kHz");
        highResItem2.icon_id = R.drawable.global_choice_an;

        items.add(highResItem2);

        QobuzStreamingItem cdItem = new QobuzStreamingItem();
        if (selectedIndex == 2)
        {
            cdItem.bChecked = true;
        }
        else
        {
            cdItem.bChecked = false;
        }
        // The CD and MP3 rows are always selectable, whatever the account allows.
        cdItem.enable = true;
        cdItem.name = SkinStrings.getString("CD - 16 bits / 44,1 kHz");
        cdItem.icon_id = R.drawable.global_choice_an;

        items.add(cdItem);

        QobuzStreamingItem mp3Item = new QobuzStreamingItem();
        if (selectedIndex == 1)
        {
            mp3Item.bChecked = true;
        }
        else
        {
            mp3Item.bChecked = false;
        }
        mp3Item.enable = true;
        mp3Item.name = SkinStrings.getString("MP3 - 320kbps");
        mp3Item.icon_id = R.drawable.global_choice_an;

        items.add(mp3Item);
    }

    /**
     * Cancel leaves the current selection untouched; OK leads to the mobile data warning for the
     * same position.
     */
    private void showHiResWarning(final int position)
    {
        QobuzDialogHelper.showTipDialog(getActivity(), SkinStrings.getString("Important"), SkinStrings.getString("qobuz_The_Hi_Res_files_are_large_and_quickly_fill_your_storage_space__nFor_an_optimal_listening_experience"), SkinStrings.getString("qobuz_Cancel"), SkinStrings.getString("OK"), new OptionDialog.DialogClickListener()
        {
            @Override
            public void clickCancel()
            {
                QobuzDialogHelper.dismissTipDialog();
            }

            @Override
            public void clickOption()
            {
                QobuzDialogHelper.dismissTipDialog();
                showMobileDataWarning(position);
            }
        });
    }

    private void showMobileDataWarning(final int position)
    {
        QobuzDialogHelper.showTipDialog(getActivity(), SkinStrings.getString("Important"), SkinStrings.getString("qobuz_One_more_thing__Access_from_mobile_networks_to_large_Hi_Res_files_may_quickly_consume_your_data_plan"), SkinStrings.getString("qobuz_Cancel"), SkinStrings.getString("OK"), new OptionDialog.DialogClickListener()
        {
            @Override
            public void clickCancel()
            {
                QobuzDialogHelper.dismissTipDialog();
            }

            @Override
            public void clickOption()
            {
                // The selection is applied only after both warnings have been confirmed.
                streamingHandler.sendEmptyMessage(position);
                QobuzDialogHelper.dismissTipDialog();
            }
        });
    }
}

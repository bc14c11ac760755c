/*
 * Shows one host's nickname and description above that host's albums. setHostInfo must be called
 * before the view is created, because initViews reads the host at once. The album load starts
 * after super.initViews, so albumCallback already has its adapter and empty label.
 */
package com.galsaza.view.pagesmsccontent.ximalaya.host;

import android.widget.TextView;

import com.galsaza.action.ximalaya.XmlyActions;
import com.galsaza.model.ximalaya_new.XmlyNewZhuboItemInfo;
import com.galsaza.view.pagesmsccontent.ximalaya.XmlyAlbumPageFragment;
import com.medion.speaker.R;

/** A host: the nickname, the introduction and the host's albums. */
public class XmlyHostDetailFragment extends XmlyAlbumPageFragment {
    private XmlyNewZhuboItemInfo host;

    public void setHostInfo(XmlyNewZhuboItemInfo host) {
        this.host = host;
    }

    @Override
    public void initViews() {
        super.initViews();
        ((TextView) rootView.findViewById(R.id.vtitle)).setText(host.nickname);
        ((TextView) rootView.findViewById(R.id.vdesc)).setText(host.vdesc);
        XmlyActions.loadHostAlbums(host.id, albumCallback);
    }
}

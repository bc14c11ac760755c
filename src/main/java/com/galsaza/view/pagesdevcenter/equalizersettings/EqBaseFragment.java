/*
 * A base for EQ pages: creating any of them makes sure the speaker's passthrough reports are
 * converted into events. Subclasses also get a main-looper handler for UI work.
 */
package com.galsaza.view.pagesdevcenter.equalizersettings;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.galsaza.view.pagesdevcenter.PassthroughEvents;

/** Base of the EQ pages: the page's root view and a main-thread handler. */
public class EqBaseFragment extends Fragment {
    protected View rootView;
    protected Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PassthroughEvents.listen();
    }
}

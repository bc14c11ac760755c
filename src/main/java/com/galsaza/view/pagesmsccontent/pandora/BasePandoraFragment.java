package com.galsaza.view.pagesmsccontent.pandora;

import com.galsaza.view.pagesmsccontent.BaseFragment;

/** Base of the Pandora pages: the shared page base, shown in the host's R.id.vfrag. */
public abstract class BasePandoraFragment extends BaseFragment {
}

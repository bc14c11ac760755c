package com.galsaza.view.pagesmsccontent.deezer;

/** Base of the Deezer search page. */
public class BaseFragment2 extends BaseFragment {
}

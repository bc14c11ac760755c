package com.galsaza.model.ximalaya_new;

/** Base of the items the Ximalaya web API answers with. */
public class XmlyNewBaseItem {
}

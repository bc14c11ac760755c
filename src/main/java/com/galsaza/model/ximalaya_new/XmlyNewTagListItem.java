/*
 * Holds one tag name of a category, read from the API's JSON.
 */
package com.galsaza.model.ximalaya_new;

/** A tag of a category. */
public class XmlyNewTagListItem extends XmlyNewBaseItem {
    public String tag_name;
}

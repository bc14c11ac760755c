/*
 * One catalogue category, read from the API's JSON by field name.
 */
package com.galsaza.model.ximalaya_new;

/** A category of the catalogue. */
public class XmlyNewCategoriesListItem extends XmlyNewBaseItem {
    public int id;
    public String category_name;
}

/*
 * Gives setCategory a second name, setCategoryTag, which passes the tag name where setCategory
 * takes its second argument.
 */
package com.galsaza.view.pagesmsccontent.xmly;

/** The albums of a category with a tag, in the album list's Hot, Recent and Classic tabs. */
public class XmlyTagAlbumsFragment extends XmlyNewAlbumListFragment {

    public void setCategoryTag(int categoryId, String tagName) {
        setCategory(categoryId, tagName);
    }
}

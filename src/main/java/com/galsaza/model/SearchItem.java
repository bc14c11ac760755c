/*
 * Holds one search keyword, set at construction.
 */
package com.galsaza.model;

/** A keyword picked in the search dialog. */
public class SearchItem {
    public String keyword;

    public SearchItem(String keyword) {
        this.keyword = keyword;
    }
}

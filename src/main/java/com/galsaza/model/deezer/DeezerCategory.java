/*
 * Two plain strings per playlist row, with no logic.
 */
package com.galsaza.model.deezer;

/** A row of the add-to-playlist list: name is what the service takes, title what is shown. */
public class DeezerCategory {
    public String name;
    public String title;
}

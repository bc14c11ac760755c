/*
 * All five fields are strings; body is kept unparsed.
 */
package com.galsaza.model.rhapsody;

/** An editorial post: title, summary, image and its HTML body. */
public class RhapsodyPost {
    public String id;
    public String name;
    public String description;
    public String body;
    public String image;
}

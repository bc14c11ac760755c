/*
 * A success flag and an error description string.
 */
package com.galsaza.model.newiheartradio;

/** The answer to a sign-up request. */
public class NIHRSignUpItem {
    public boolean success;
    public String errors_description;
}

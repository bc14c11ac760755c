/*
 * A plain holder of the account's name and password strings.
 */
package com.galsaza.model.deezer;

/** The Deezer account signed in on this phone. */
public class DeezerUserInfoItem {
    public String user_name;
    public String user_password;
}

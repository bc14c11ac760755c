/*
 * Adds the sign-in error fields to the account's name and password.
 */
package com.galsaza.model.deezer;

/** The service's answer to a sign-in: error and message are empty when it succeeded. */
public class DeezerLoginUserInfoItem extends DeezerUserInfoItem {
    public String error;
    public String message;
}

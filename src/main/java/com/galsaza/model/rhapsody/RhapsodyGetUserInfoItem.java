/*
 * The login status string and the account's user name.
 */
package com.galsaza.model.rhapsody;

/** The speaker's answer about its service login: msg "Auto_Define" when logged in. */
public class RhapsodyGetUserInfoItem {
    public String msg;
    public String username;
}

/*
 * The user fields default to empty strings rather than null; credentialItem starts null.
 */
package com.galsaza.model.qobuz;

/** The signed-in Qobuz user. */
public class QobuzGetUserInfoItem extends QobuzBaseItem {
    public String username = "";
    public String login = "";
    public String id = "";
    public String auth_token = "";
    public QobuzCredentialItem credentialItem;
}

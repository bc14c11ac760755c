/*
 * Holds the OAuth client identity that the token request sends along with the authorization code.
 */
package com.galsaza.view.pagesmsccontent.baiduvoice.model;

/** The OAuth client the login runs for. */
public class DuerosAuthInfo {
    public String clientId;
    /** URL-encoded redirect URI. */
    public String redirectUri;
}

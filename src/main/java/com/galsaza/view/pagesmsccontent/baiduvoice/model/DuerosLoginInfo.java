/*
 * Both fields start null; the token page reads code for the exchange and sets accessToken only
 * after the speaker accepts the token.
 */
package com.galsaza.view.pagesmsccontent.baiduvoice.model;

/** What the login returned: the authorization code, then the token it was exchanged for. */
public class DuerosLoginInfo {
    public String code;
    public String accessToken;
}

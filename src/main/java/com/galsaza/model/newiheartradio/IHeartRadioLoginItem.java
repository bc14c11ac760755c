/*
 * Adds the account and password used to the answer's message.
 */
package com.galsaza.model.newiheartradio;

/** A login made on the speaker, with the account it was made with. */
public class IHeartRadioLoginItem extends IHeartRadioLoginInfo {
    public String account;
    public String password;
}

/*
 * A plain holder of the user's status message, name, profile id and artist-radio flag, all as
 * strings.
 */
package com.galsaza.model.newiheartradio;

/**
 * The iHeartRadio user logged in on a speaker. msg is "Auto_Define" when one is, "not login" when
 * none is; customRadio "1" allows artist radio, "0" does not.
 */
public class NIHeartRadioGetUserInfoItem {
    public String msg;
    public String name;
    public String profileId;
    public String customRadio;
}

package com.galsaza.model.newiheartradio;

/** The iHeartRadio account logged in on a speaker; msg is "Auto_Define" when there is one. */
public class NIHeartRadioGetUserInfoItem {
    public String msg;
    public String customRadio;
    public String name;
    public String profileId;
}

package com.galsaza.model.rhapsody;

/** The Rhapsody account logged in on a speaker; msg is "Auto_Define" when there is one. */
public class RhapsodyGetUserInfoItem {
    public String msg;
}

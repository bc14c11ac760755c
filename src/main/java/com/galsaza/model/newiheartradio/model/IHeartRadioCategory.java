/*
 * A category's id and name, both strings.
 */
package com.galsaza.model.newiheartradio.model;

public class IHeartRadioCategory {
    public String id;
    public String name;
}

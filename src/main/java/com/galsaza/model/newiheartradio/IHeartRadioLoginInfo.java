/*
 * Holds only the answer's message string.
 */
package com.galsaza.model.newiheartradio;

/** The speaker's answer to an iHeartRadio account command. */
public class IHeartRadioLoginInfo {
    public String msg;
}

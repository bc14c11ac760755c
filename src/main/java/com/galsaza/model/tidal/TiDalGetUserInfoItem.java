/*
 * msg defaults to "" rather than null; the other fields start null.
 */
package com.galsaza.model.tidal;

/** The TIDAL user logged in on the speaker; msg is "Auto_Define" when there is one. */
public class TiDalGetUserInfoItem {
    public String msg = "";
    public String userId;
    public String sessionId;
    public String username;
    public String picture;
}

/*
 * subStatus defaults to ""; userMessage and the typed name and password start null.
 */
package com.galsaza.model.tidal;

/** A login answer (subStatus and userMessage as TIDAL sends them on failure) and the account typed. */
public class TiDalLoginItem extends TiDalLoginBaseItem {
    public String subStatus = "";
    public String userMessage;
    public String userName;
    public String userpwd;
}

/*
 * Fields of one live radio entry, named as the API's JSON names them.
 */
package com.galsaza.model.ximalaya_new;

/** A live radio. */
public class XmlyNewZhiboItemInfo extends XmlyNewBaseItem {
    public long id;
    public String radio_name;
    public String program_name;
    public String radio_desc;
    public String rate64_aac_url;
}

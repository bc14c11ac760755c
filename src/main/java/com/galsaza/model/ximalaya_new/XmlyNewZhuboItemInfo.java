/*
 * One host entry: numeric id, nickname and vdesc text, named as in JSON.
 */
package com.galsaza.model.ximalaya_new;

/** A host (announcer). */
public class XmlyNewZhuboItemInfo extends XmlyNewBaseItem {
    public long id;
    public String nickname;
    public String vdesc;
}

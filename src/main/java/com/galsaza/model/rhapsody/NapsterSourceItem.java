/*
 * A queue source that also records the speaker account's user name.
 */
package com.galsaza.model.rhapsody;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

/** A queue source of the service, played under the account logged in on the speaker. */
public class NapsterSourceItem extends SourceItemBase {
    public String loginUserName;
}

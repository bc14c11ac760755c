// Stand-in for the vendor UPnP play-queue library: a Pandora queue with its login and proxy.
package org.teleal.cling.support.playqueue.callback.browsequeue.total;

public class SourceItemPandora extends SourceItemBase {
    public String Http_proxy = "";
    public String MarkSearch = "";
    public String Login_username = "";
    public String Login_password = "";

    public boolean isLoginOK() {
        return Login_username != null && Login_username.length() > 0;
    }
}

// Stand-in for the vendor UPnP play-queue library: a Douban channel queue with its login.
package org.teleal.cling.support.playqueue.callback.browsequeue.total;

public class SourceItemDouban extends SourceItemBase {
    public String Group_name = "";
    public String Icon = "";
    public String PicUrl = "";
    public String StationID = "";
    public String MarkSearch = "";
    public String Login_username = "";
    public String Login_password = "";

    public boolean isLoginOK() {
        return Login_username != null && Login_username.length() > 0;
    }
}

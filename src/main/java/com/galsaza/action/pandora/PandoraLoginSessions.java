/*
 * Holds the Pandora login of this run in static fields and keeps the last saved login in the
 * private "pandora_login" preferences. saveLoginInfo writes both at once. The getters read either
 * this run's proxy or the stored name, password and per-user proxy, and split "host:port" into two
 * parts.
 */
package com.galsaza.action.pandora;

import android.content.Context;
import android.content.SharedPreferences;

import com.galsaza.app.WAApplication;

/** The Pandora login of this run (Name, Pwd, proxy) and the last one saved on the phone. */
public class PandoraLoginSessions {

    public static String Name = "";
    public static String Pwd = "";
    private static String proxy = "";

    public static boolean isLoginOK() {
        // A login counts as made once Name is non-empty, which saveLoginInfo sets; saving an empty
        // user name leaves this false.
        return Name != null && Name.length() > 0;
    }

    /** This run's proxy as [host, port]. */
    public static String[] getLoginProxyInfo() {
        return split(proxy);
    }

    /** The saved login as [name, password, key of its proxy]; empty when none was saved. */
    public static String[] getLoginInfo() {
        String name = prefs().getString("name", null);
        // The third element repeats the name because the proxy was stored under "proxy_" + user,
        // so it is the key getLoginProxyInfo(key) needs.
        return name == null ? new String[0] : new String[]{name, prefs().getString("password", ""), name};
    }

    /** The proxy saved under the key as [host, port]. */
    public static String[] getLoginProxyInfo(String key) {
        return split(prefs().getString("proxy_" + key, ""));
    }

    /** Makes the login this run's and saves it; httpProxy is "host:port" or "". */
    public static void saveLoginInfo(String user, String pwd, String httpProxy) {
        Name = user;
        Pwd = pwd;
        proxy = httpProxy == null ? "" : httpProxy;
        prefs().edit().putString("name", user).putString("password", pwd).putString("proxy_" + user, proxy).apply();
    }

    private static String[] split(String hostPort) {
        int colon = hostPort.lastIndexOf(':');
        return colon < 0 ? new String[]{hostPort, ""} : new String[]{hostPort.substring(0, colon), hostPort.substring(colon + 1)};
    }

    private static SharedPreferences prefs() {
        return WAApplication.instance.getSharedPreferences("pandora_login", Context.MODE_PRIVATE);
    }
}

/*
 * Saves and reads the last Douban user name and password as strings in the "douban_login"
 * preferences, opened anew on each call.
 */
package com.galsaza.action.douban;

import android.content.Context;
import android.content.SharedPreferences;

import com.galsaza.app.WAApplication;

/** The last Douban login, kept on the phone to fill the login form. */
public class DoubanAccountStore {

    /** [user name, password]; null entries when none was saved. */
    public static String[] loadLogin() {
        // Index 0 is the user and 1 the password, read separately.
        return new String[]{prefs().getString("user", null), prefs().getString("password", null)};
    }

    public static void saveLogin(String user, String pwd) {
        prefs().edit().putString("user", user).putString("password", pwd).apply();
    }

    private static SharedPreferences prefs() {
        return WAApplication.instance.getSharedPreferences("douban_login", Context.MODE_PRIVATE);
    }
}

/*
 * Keeps the Deezer account in the "deezer_user" preferences as a signed_in marker plus the user
 * name and password. getUserInfo rebuilds a DeezerUserInfoItem from these only while the marker
 * exists. saveUserInfo sets the marker, and saving an empty user name through saveCredentials
 * clears it.
 */
package com.galsaza.action.deezer;

import android.content.Context;
import android.content.SharedPreferences;

import com.galsaza.app.WAApplication;
import com.galsaza.model.deezer.DeezerUserInfoItem;

/** Keeps the signed-in Deezer account on the phone. */
public class DeezerUserStore {

    private static DeezerUserStore instance;

    /**
     * Created lazily under the class lock, so concurrent first calls still share one instance.
     */
    public static synchronized DeezerUserStore getInstance() {
        if (instance == null)
            instance = new DeezerUserStore();
        return instance;
    }

    private static SharedPreferences prefs() {
        return WAApplication.instance.getSharedPreferences("deezer_user", Context.MODE_PRIVATE);
    }

    /** Remembers who signed in; the credentials stay as saveCredentials left them. */
    public void saveUserInfo(DeezerUserInfoItem info) {
        prefs().edit().putBoolean("signed_in", true).apply();
    }

    /** Empty credentials sign the account out. */
    public void saveCredentials(String user, String pwd) {
        SharedPreferences.Editor editor = prefs().edit().putString("user_name", user).putString("user_password", pwd);
        // user must not be null, since isEmpty is called on it; a sign-out still writes the empty
        // strings before the marker is dropped.
        if (user.isEmpty())
            editor.remove("signed_in");
        editor.apply();
    }

    /** The saved account, or null when none is signed in. */
    public DeezerUserInfoItem getUserInfo() {
        // Only the presence of the key counts, not its boolean value.
        if (!prefs().contains("signed_in"))
            return null;
        DeezerUserInfoItem info = new DeezerUserInfoItem();
        info.user_name = prefs().getString("user_name", "");
        info.user_password = prefs().getString("user_password", "");
        return info;
    }
}

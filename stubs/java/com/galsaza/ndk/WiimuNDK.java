// Stand-in for the app's native library (com.galsaza.ndk): the password scramble sent to the
// speaker's service logins. The scramble undoes itself, so the stubs server gets a password back
// by calling encryptPwd on what it received.
package com.galsaza.ndk;

public class WiimuNDK {

    /** Reverses the text and rotates each printable ASCII character by 47 (ROT47). */
    public String encryptPwd(String pwd) {
        StringBuilder out = new StringBuilder(pwd.length());
        for (int i = pwd.length() - 1; i >= 0; i--) {
            char c = pwd.charAt(i);
            out.append(c >= 33 && c <= 126 ? (char) (33 + (c - 33 + 47) % 94) : c);
        }
        return out.toString();
    }
}

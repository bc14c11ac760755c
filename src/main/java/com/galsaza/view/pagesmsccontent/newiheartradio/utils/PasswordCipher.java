/*
 * Turns a password into hex text for the speaker, with four hex digits per character.
 */
package com.galsaza.view.pagesmsccontent.newiheartradio.utils;

/** Hides a password sent to the speaker: each character XOR key, written as 4 hex digits. */
public class PasswordCipher {

    public static String encrypt(String plain, char key) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < plain.length(); i++) {
            // Both values are 16-bit chars, so each result fits in exactly four digits; 'A' (0x41)
            // with key 0x20 gives "0061".
            out.append(String.format("%04x", plain.charAt(i) ^ key));
        }
        return out.toString();
    }
}

/*
 * Compares strings by their pinyin without separators, so Chinese text sorts by its romanized
 * spelling among Latin text.
 */
package com.galsaza.utils.text;

/** Orders text as the sort keys do: by its pinyin, ignoring case. */
public class StringCompareUtil {

    public static int compare(String a, String b) {
        return PinyinConverter.toPinyin(a, "").compareToIgnoreCase(PinyinConverter.toPinyin(b, ""));
    }
}

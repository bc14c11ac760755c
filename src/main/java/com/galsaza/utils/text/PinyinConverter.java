/*
 * Turns Chinese text into lowercase, toneless pinyin with pinyin4j. One shared output format, set
 * up once in the static block, serves every call. Characters with no reading are copied as they
 * are.
 */
package com.galsaza.utils.text;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/** Chinese text as pinyin, for sort keys. */
public class PinyinConverter {

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as v.
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * Replaces each Chinese character with its first reading in pinyin, followed by the separator
     * when more text comes; other characters stay as they are. Null if the conversion fails.
     */
    public static String toPinyin(String text, String separator) {
        StringBuilder sb = new StringBuilder();
        try {
            // A null text throws NullPointerException here, and the catch below does not handle
            // it.
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
                // Non-Chinese characters get null back and are appended unchanged, with no
                // separator after them.
                if (readings == null || readings.length == 0) {
                    sb.append(c);
                } else {
                    // For a character with several readings, only the first is used.
                    sb.append(readings[0]);
                    // The separator depends only on position, not on what comes next. For example,
                    // "中文" with " " gives "zhong wen", "中a" gives "zhong a", and "a中" gives
                    // "azhong".
                    if (i < text.length() - 1)
                        sb.append(separator);
                }
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            return null;
        }
        return sb.toString();
    }
}

/*
 * Gives a title's pinyin spelling for the A-Z sort through one shared instance.
 */
package com.galsaza.view.pagesmsccontent.mymusic.sortcharacters;

import com.galsaza.utils.text.PinyinConverter;

/** The spelling of a title for the A-Z sort: Chinese characters become pinyin. */
public class SortCharacterHelper {

    /**
     * Created eagerly with the class, so getInstance never returns null.
     */
    private static final SortCharacterHelper instance = new SortCharacterHelper();

    public static SortCharacterHelper getInstance() {
        return instance;
    }

    public String getSpelling(String text) {
        // A null text stays null instead of reaching the converter.
        return text == null ? null : PinyinConverter.toPinyin(text, "");
    }
}

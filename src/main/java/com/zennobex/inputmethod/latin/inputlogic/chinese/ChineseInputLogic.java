package com.zennobex.inputmethod.latin.inputlogic.chinese;

/**
 * The pinyin input logic that InputLogic hands to the keyboard switcher. Only its reset is
 * written here; the pinyin engine and its candidates come with the Chinese keyboard.
 */
public class ChineseInputLogic {
    /**
     * Drops the pinyin being composed; nothing is composed yet.
     */
    public void resetState() {
    }
}

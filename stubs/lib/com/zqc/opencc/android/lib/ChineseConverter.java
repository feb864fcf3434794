package com.zqc.opencc.android.lib;

import android.content.Context;

import com.github.houbb.opencc4j.util.ZhTwConverterUtil;

/**
 * Stand-in for the android-opencc library's converter (com.github.qichuan:android-opencc, a JNI
 * build of OpenCC that is not served): the conversion is handed on to opencc4j
 * (com.github.houbb:opencc4j), a pure-Java OpenCC port.
 */
public final class ChineseConverter {

    private ChineseConverter() {
    }

    /**
     * Converts simplified Chinese text to Taiwan traditional with Taiwan phrases (S2TWP, the only
     * type the app uses); the context is unused, opencc4j ships its own dictionaries.
     */
    public static String convert(String text, ConversionType type, Context context) {
        if (text == null) {
            return null;
        }
        return ZhTwConverterUtil.toTraditional(text);
    }
}

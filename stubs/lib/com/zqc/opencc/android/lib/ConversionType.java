package com.zqc.opencc.android.lib;

/**
 * Stand-in for the android-opencc library's conversion types: only the one the app uses,
 * simplified to Taiwan traditional with Taiwan phrases.
 */
public enum ConversionType {
    S2TWP
}

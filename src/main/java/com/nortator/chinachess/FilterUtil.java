package com.nortator.chinachess;

/**
 * 剪贴板文字过滤
 */
public class FilterUtil {

    /**
     * 去除特殊字符: keeps letters, digits, punctuation and spaces; drops emoji, symbols and
     * control characters.
     */
    public static String getFilteredText(String text) {
        // A null input returns an empty string, so callers need no null check.
        if (text == null) {
            return "";
        }
        // Tabs and newlines are also dropped, because \p{Zs} covers only space separators.
        return text.replaceAll("[^\\p{L}\\p{N}\\p{P}\\p{Zs}]", "");
    }
}

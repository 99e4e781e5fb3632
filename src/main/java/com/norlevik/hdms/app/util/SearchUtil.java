/*
 * Turns a search string into keywords and highlights every case-insensitive occurrence of those
 * keywords in a TextView. parseKeys yields the trimmed keyword list that parseSearchSourse takes
 * as keys; an empty keys list just shows the text unstyled.
 */
package com.norlevik.hdms.app.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norlevik.hdms.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 搜索关键字
 */
public class SearchUtil {

    /**
     * 按空格切开，去掉空段
     */
    public static List<String> parseKeys(String keyWord) {
        List<String> keys = new ArrayList<>();
        if (keyWord == null) return keys;
        // Only the space character splits; e.g. " java  android " gives "", "java", "", "android",
        // and the empty pieces are dropped. A tab inside a piece stays part of that keyword.
        for (String key : keyWord.split(" ")) {
            if (key.trim().length() > 0) {
                keys.add(key.trim());
            }
        }
        return keys;
    }

    /**
     * 把 source 显示在 textView 上，其中的关键字（不分大小写）用强调色标出
     */
    public static void parseSearchSourse(String source, TextView textView, List<String> keys) {
        if (source == null) return;
        SpannableString spannable = new SpannableString(source);
        String lower = source.toLowerCase(Locale.getDefault());
        // The accent color is resolved once and shared by all spans; a new span object is still
        // needed for each match.
        int color = ContextCompat.getColor(textView.getContext(), R.color.colorAccent);
        for (String key : keys) {
            String lowerKey = key.toLowerCase(Locale.getDefault());
            int index = lower.indexOf(lowerKey);
            while (index >= 0) {
                spannable.setSpan(new ForegroundColorSpan(color), index, index + lowerKey.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Searching resumes after the end of each match, so overlapping occurrences are
                // not all marked; e.g. key "aa" in "aaa" marks only positions 0..2.
                index = lower.indexOf(lowerKey, index + lowerKey.length());
            }
        }
        textView.setText(spannable);
    }
}

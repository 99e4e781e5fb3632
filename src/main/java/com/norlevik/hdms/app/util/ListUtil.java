/*
 * Null-tolerant list checks, plus in-place trimming that drops elements from the front so only the
 * tail of the list remains.
 */
package com.norlevik.hdms.app.util;

import java.util.List;

public class ListUtil {

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNotEmpty(List<?> list) {
        return !isEmpty(list);
    }

    /**
     * 从头删除，直到只剩 count 个
     */
    public static void removeObjectFromBeginUntilIsCount(List<?> list, int count) {
        // Removes index 0 until size equals count, e.g. size 5 with count 3 removes two elements;
        // count 0 empties the list.
        while (list.size() > count) {
            list.remove(0);
        }
    }
}

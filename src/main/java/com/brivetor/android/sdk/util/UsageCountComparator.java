package com.brivetor.android.sdk.util;

import java.util.Comparator;
import java.util.Map;

/**
 * Ranks usage counts, most used first; equal counts go by id.
 */
class UsageCountComparator implements Comparator<Map.Entry<String, Integer>> {

    @Override
    public int compare(Map.Entry<String, Integer> first, Map.Entry<String, Integer> second) {
        int byCount = second.getValue().compareTo(first.getValue());
        return byCount != 0 ? byCount : first.getKey().compareTo(second.getKey());
    }
}

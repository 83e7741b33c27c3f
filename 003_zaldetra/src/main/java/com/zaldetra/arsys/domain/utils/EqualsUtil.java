package com.zaldetra.arsys.domain.utils;

import java.util.BitSet;
import java.util.Collection;
import java.util.List;

/**
 * Null-safe equality checks used by the equals methods of the domain objects.
 */
public final class EqualsUtil {

    private EqualsUtil() {
    }

    /**
     * Two bit sets are equal when both are null or empty, or when they have the same bits set.
     * A null bit set equals an empty one.
     */
    public static boolean isBitSetEqual(BitSet first, BitSet second) {
        boolean firstEmpty = first == null || first.isEmpty();
        boolean secondEmpty = second == null || second.isEmpty();
        if (firstEmpty || secondEmpty) {
            return firstEmpty == secondEmpty;
        }
        return first.equals(second);
    }

    /**
     * Two collections are equal when both are null or empty, or when they hold the same elements
     * the same number of times, in any order. A null collection equals an empty one.
     */
    public static boolean isEqual(Collection<?> first, Collection<?> second) {
        boolean firstEmpty = first == null || first.isEmpty();
        boolean secondEmpty = second == null || second.isEmpty();
        if (firstEmpty || secondEmpty) {
            return firstEmpty == secondEmpty;
        }
        if (first.size() != second.size()) {
            return false;
        }
        return first.containsAll(second) && second.containsAll(first) && sameCounts(first, second);
    }

    /**
     * Two integer lists are equal when both are null or empty, or when they hold the same values
     * in the same order. A null list equals an empty one.
     */
    public static boolean isOrderedIntegerListEqual(List<Integer> first, List<Integer> second) {
        boolean firstEmpty = first == null || first.isEmpty();
        boolean secondEmpty = second == null || second.isEmpty();
        if (firstEmpty || secondEmpty) {
            return firstEmpty == secondEmpty;
        }
        return first.equals(second);
    }

    private static boolean sameCounts(Collection<?> first, Collection<?> second) {
        for (Object element : first) {
            if (count(first, element) != count(second, element)) {
                return false;
            }
        }
        return true;
    }

    private static int count(Collection<?> collection, Object element) {
        int count = 0;
        for (Object candidate : collection) {
            if (element == null ? candidate == null : element.equals(candidate)) {
                count++;
            }
        }
        return count;
    }
}

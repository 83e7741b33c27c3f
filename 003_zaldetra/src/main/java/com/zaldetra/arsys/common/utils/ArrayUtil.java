package com.zaldetra.arsys.common.utils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

public class ArrayUtil {

    private ArrayUtil() {
    }

    /**
     * When dealing with arrays, you can only expand and contract the array by
     * creating a new array and only copying the data (instead of changing the
     * length field of the object). This routine will create such a new array
     * with the specified new size.
     *
     * @param oldArray is the array that shall be copied
     * @param newSize  is the length of the resulting array.
     * @return new array with specified new size.
     */
    public static Object resizeArray(Object oldArray, int newSize) {
        // Throws IllegalArgumentException when oldArray is not an array.
        int oldSize = java.lang.reflect.Array.getLength(oldArray);
        Class<?> elementType = oldArray.getClass().getComponentType();
        // Slots beyond the old length keep the element type's default value: null, 0 or false. A
        // negative newSize throws NegativeArraySizeException.
        Object newArray = java.lang.reflect.Array.newInstance(
                elementType, newSize);
        // When shrinking, the tail is dropped. For example, old length 5 with newSize 3 copies
        // only elements 0 to 2.
        int preserveLength = Math.min(oldSize, newSize);

        if (0 < preserveLength) {
            System.arraycopy(oldArray, 0, newArray, 0, preserveLength);
        }

        return newArray;
    }

    public static List<Integer> asList(int... array) {
        List<Integer> list = new ArrayList<Integer>(array.length);
        for (int i : array) {
            list.add(i);
        }
        return list;
    }

    public static List<String> asList(String... array) {
        List<String> list = new ArrayList<String>(array.length);
        for (String i : array) {
            list.add(i);
        }
        return list;
    }

    public static List<Integer> splitAndParse(String number, SplitError enu, String delim) {
        Pattern pattern = Pattern.compile(delim);
        return splitAndParse(number, enu, pattern);
    }

    /**
     * Blank tokens are skipped, so "1, ,2" split on "," gives [1, 2]. Values outside the int range
     * also raise NumberFormatException. enu is consulted only when a parse fails.
     */
    public static List<Integer> splitAndParse(String number, SplitError enu, Pattern delimPattern) {
        String[] strArray = delimPattern.split(number);
        List<Integer> result = new ArrayList<Integer>(strArray.length);
        for (String str : strArray) {
            try {
                // Trimming allows spaces around the delimiters.
                str = str.trim();
                if (!str.isEmpty()) {
                    Integer value = Integer.valueOf(str);
                    result.add(value);
                }
            } catch (NumberFormatException e) {
                switch (enu) {
                    case SUPPRESS:
                        break;
                    case THROW_NFE:
                        throw e;
                }
            }
        }
        return result;
    }

    /**
     * Order is kept and null elements are added as they are. A null inner array throws
     * NullPointerException.
     */
    public static List<Integer> mergeArraysIntoList(Integer[]... interfaceFieldIdArrays) {
        List<Integer> list = new LinkedList<Integer>();
        for (Integer[] interfaceFieldIdArray : interfaceFieldIdArrays) {
            for (Integer integer : interfaceFieldIdArray) {
                list.add(integer);
            }
        }
        return list;
    }

    public enum SplitError {
        SUPPRESS, THROW_NFE
    }
}

/*
 * Maps integer codes 0 to 4 onto kinds of filter field-ID list, with UNKNOWN as the fallback. A
 * static map is filled once at class load from every constant, so get can turn a code back into
 * its constant without scanning.
 */
package com.zaldetra.arsys.domain.field;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum FieldIdListType {
    AR_FILTER_FIELD_IDS_NONE(0),
    AR_FILTER_FIELD_IDS_ALL(1),
    AR_FILTER_FIELD_IDS_LIST(2),
    AR_FILTER_FIELD_IDS_CHANGED(3),
    AR_FILTER_FIELD_IDS_UNKNOWN(4);

    private final static Map<Integer,FieldIdListType> lookup = new HashMap<Integer, FieldIdListType>();

    static {
        for(FieldIdListType fieldIdListType : EnumSet.allOf(FieldIdListType.class))
            lookup.put(fieldIdListType.getValue(), fieldIdListType);
    }

    private int value;

    FieldIdListType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static FieldIdListType get(int fieldIDListTypeValue) {
        FieldIdListType ret = AR_FILTER_FIELD_IDS_UNKNOWN;
        // Any value at or above UNKNOWN's code of 4 returns UNKNOWN without a lookup, e.g. get(7)
        // gives UNKNOWN. A negative value passes this test, finds no key in the map and yields
        // null, e.g. get(-1).
        if (fieldIDListTypeValue < AR_FILTER_FIELD_IDS_UNKNOWN.value)
            ret = lookup.get(fieldIDListTypeValue);
        return ret;
    }
}

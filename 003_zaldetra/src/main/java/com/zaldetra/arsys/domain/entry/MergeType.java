/*
 * Enumerates merge behaviors, each with an integer code from 1 to 6 and an upper-case label used
 * by toString. A static map from code to constant, filled once at class load, lets get turn a
 * stored code back into its constant.
 */
package com.zaldetra.arsys.domain.entry;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Specifies the behavior to use when merging an entry.
 */
public enum MergeType {

    DupError(Integer.valueOf(1),"DUP_ERROR"), DupNewId(Integer.valueOf(2),"DUP_NEW_ID"), DupOverwrite(Integer.valueOf(3),"DUP_OVERWRITE"),
    DupMerge(Integer.valueOf(4),"DUP_MERGE"),  GenNewId(Integer.valueOf(5),"GEN_NEW_ID"), DupMergeErrorOnIdMismatch(Integer.valueOf(6),"DUP_MERGE_ERROR_ON_ID_MISMTACH"); 

    private final Integer mergeType;
    private final String  strValue;

    MergeType(Integer mergeType, String strValue) {
        this.mergeType = mergeType;
        this.strValue = strValue;
    }

    public Integer getValue() {
        return mergeType;
    }

    private static final Map<Integer, MergeType> lookup =
            new HashMap<Integer, MergeType>();

    static {
        for( MergeType mt : EnumSet.allOf(MergeType.class))
             lookup.put(mt.getValue(), mt);
    }

    /**
     * For example, get(4) returns DupMerge, get(0) falls back to DupError, and get(7) or any other
     * unmapped code returns null.
     */
    public static MergeType get(int requestedMergeType) {
        MergeType mergeType = lookup.get(requestedMergeType);
        // 0 is treated as DupError
        if(mergeType==null && (requestedMergeType==0))
            mergeType = MergeType.DupError;

        return mergeType;
    }

    @Override
    public String toString() {
        return strValue;
    }
}

/*
 * Enumerates full-text-search actions, each tied to a fixed integer code, and maps codes back to
 * constants through a lookup table that is filled once when the class loads. Two predicates sort
 * the actions. One flags schema, field, global and search-dataset changes as serial. The other
 * flags the single-entry operations.
 */
package com.zaldetra.arsys.server.fts.impl.jms;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * FTS action types.
 *
 */
public enum FTSActionType {

    CREATE_ENTRY(0),
    SET_ENTRY(1),
    DELETE_ENTRY(2),
    INDEX_ENTRY(3),
    SCHEMA_DELETE_INDEX(4),
    SCHEMA_REINDEX(5),
    INDEX_FORM_UPDATED_SINCE(6),
    FIELD_REINDEX(7),
    FIELD_DELETE_INDEX(8),
    GLOBAL_REINDEX(9),
    INDEX_PENDING_TASKS(10),
    COGINITIVE_SEARCH_FIELD_DELETE(20),
    COGINITIVE_SEARCH_FIELD_ENABLE(21),
    COGINITIVE_SEARCH_DATASET_ADD_RECORD_DEFINITION(22),
    COGINITIVE_SEARCH_DATASET_REMOVE_RECORD_DEFINITION(23);

    /**
     * Integer code of the action. Codes 0 to 10 run without gaps, and the search actions jump to
     * 20 to 23.
     */
    private int val;

    private FTSActionType(int val) {
        this.val = val;
    }

    public int getVal() {
        return val;
    }

    //Reverse-lookup map for getting an action type from its value
    private static final Map<Integer, FTSActionType> LOOK_UP = new HashMap<Integer, FTSActionType>();

    static {
        // Every constant is registered under its code. Codes are distinct, so no entry overwrites
        // another.
        for (FTSActionType actionType : EnumSet.allOf(FTSActionType.class)) {
            LOOK_UP.put(actionType.getVal(), actionType);
        }
    }

    /**
     * Returns null for a code that no constant carries, such as 11 or 15, because the lookup is a
     * plain HashMap get.
     */
    public static FTSActionType get(int actionType) {
        return LOOK_UP.get(actionType);
    }

    /**
     * The argument must be non-null, since a switch on null throws NullPointerException. The entry
     * actions, INDEX_FORM_UPDATED_SINCE and INDEX_PENDING_TASKS all fall through to false.
     */
    public static boolean isOperationSerial(FTSActionType actionType) {
        switch (actionType) {
            case SCHEMA_DELETE_INDEX:
            case SCHEMA_REINDEX:
            case FIELD_REINDEX:
            case FIELD_DELETE_INDEX:
            case GLOBAL_REINDEX:
            case COGINITIVE_SEARCH_FIELD_DELETE:
            case COGINITIVE_SEARCH_FIELD_ENABLE:
            case COGINITIVE_SEARCH_DATASET_ADD_RECORD_DEFINITION:
            case COGINITIVE_SEARCH_DATASET_REMOVE_RECORD_DEFINITION:
                return true;
            default:
                return false;
        }
    }

    /**
     * Only CREATE_ENTRY, SET_ENTRY, DELETE_ENTRY and INDEX_ENTRY give true. A null argument throws
     * NullPointerException, as in isOperationSerial.
     */
    public static boolean isEntryOperation(FTSActionType actionType) {
        switch (actionType) {
            case CREATE_ENTRY:
            case SET_ENTRY:
            case DELETE_ENTRY:
            case INDEX_ENTRY:
                return true;
            default:
                return false;
        }
    }
}

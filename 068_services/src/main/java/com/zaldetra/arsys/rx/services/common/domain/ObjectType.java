package com.zaldetra.arsys.rx.services.common.domain;

import java.util.HashMap;
import java.util.Map;

/**
 * The kind of definition that a modification log entry is about. Each id is the one the
 * modification log stores for that kind of object, so that a stored id reads back as its type.
 */
public enum ObjectType {
    NAMED_LIST(20),
    RECORD_DEFINITION(60),
    ASSOCIATION(80),
    PROCESS_DEFINITION(90),
    VIEW_DEFINITION(100),
    LOCALIZABLE_STRING(120),
    RULE_DEFINITION(130),
    DOCUMENT_DEFINITION(140),
    WEBAPI_DEFINITION(150),
    EVENT_DEFINITION(160),
    EVENT_STATISTICS_DEFINITION(170);

    private static final Map<Integer, ObjectType> TYPE_BY_ID = new HashMap<Integer, ObjectType>();
    static {
        for (ObjectType type : values()) {
            TYPE_BY_ID.put(type.value, type);
        }
    }

    private final int value;

    ObjectType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /**
     * @return the type of the given id, or null for an unknown one
     */
    public static ObjectType getTypeById(int id) {
        return TYPE_BY_ID.get(id);
    }

    /**
     * @return the id of the type named exactly so, or -1 for a name that is no type
     */
    public static int getValueByType(String type) {
        return contains(type) ? valueOf(type).value : -1;
    }

    /**
     * @return whether the given text is exactly the name of a type
     */
    public static boolean contains(String type) {
        for (ObjectType objectType : values()) {
            if (objectType.name().equals(type)) {
                return true;
            }
        }
        return false;
    }
}

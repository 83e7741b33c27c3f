package com.zaldetra.arsys.rx.services.common.domain;

import java.util.HashMap;
import java.util.Map;

/**
 * What was done to a definition in a modification log entry. The ids are those the modification
 * log stores for its operations.
 */
public enum ObjectModificationType {
    CREATE(0),
    DELETE(1),
    MODIFY(2);

    private static final Map<Integer, ObjectModificationType> TYPE_BY_ID = new HashMap<Integer, ObjectModificationType>();
    static {
        for (ObjectModificationType type : values()) {
            TYPE_BY_ID.put(type.value, type);
        }
    }

    private final int value;

    ObjectModificationType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /**
     * @return the operation of the given id, or null for an unknown one
     */
    public static ObjectModificationType getObjectModificationType(int id) {
        return TYPE_BY_ID.get(id);
    }

    /**
     * @return whether the given text is exactly the name of an operation
     */
    public static boolean contains(String type) {
        for (ObjectModificationType modificationType : values()) {
            if (modificationType.name().equals(type)) {
                return true;
            }
        }
        return false;
    }
}

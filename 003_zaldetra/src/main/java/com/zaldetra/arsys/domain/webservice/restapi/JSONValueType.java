/*
 * Lists the JSON value kinds a mapping can carry, each with an int code. Each array kind's code is
 * its scalar kind's code plus 10. getJSONType turns a code back into its constant.
 */
package com.zaldetra.arsys.domain.webservice.restapi;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum JSONValueType {
	BOOLEAN(0), INTEGER(1), STRING(2), NULL(3), NUMERIC(4),
	ARRAY_OF_BOOLEAN(10), ARRAY_OF_INTEGER(11), ARRAY_OF_STRING(12), ARRAY_OF_NULL(13), ARRAY_OF_NUMERIC(14) ;
    private int type;
    private static final Map<Integer, JSONValueType> lookup = new HashMap<Integer, JSONValueType>();
    static {
        for (JSONValueType s : EnumSet.allOf(JSONValueType.class))
            lookup.put(s.type, s);
    }

    private JSONValueType(int type) {
        this.type = type;
    }

    /**
     * Returns null for a code that no constant has, such as 5 or 15.
     */
    public static JSONValueType getJSONType(int type) {
        return lookup.get(type);
    }
}

/*
 * Maps access-control user kinds to their reserved context value strings and back; any unmatched
 * string resolves to UNKNOWN.
 */
package com.zaldetra.arsys.server.domain.statistics.ararm.data;

import com.zaldetra.arsys.ararm.data.ARArmReservedContexts;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum AccessControlUserType {

    ADMIN(ARArmReservedContexts.ContextValues.ACCESS_CONTROL_USER_TYPE_ADMIN.getValue()),
    NON_ADMIN(ARArmReservedContexts.ContextValues.ACCESS_CONTROL_USER_TYPE_NON_ADMIN.getValue()),
    UNKNOWN(ARArmReservedContexts.ContextValues.ACCESS_CONTROL_USER_TYPE_UNKOWN.getValue());

    private String name;

    /**
     * Reverse index from context value to constant, filled once by the static block; if two
     * constants shared a value, the later one would win.
     */
    private static final Map<String, AccessControlUserType> LOOKUP = new HashMap<String, AccessControlUserType>();

    static {
        for (AccessControlUserType accessControlUserType : EnumSet.allOf(AccessControlUserType.class)) {
            LOOKUP.put(accessControlUserType.getName(), accessControlUserType);
        }
    }

    AccessControlUserType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static AccessControlUserType getAccessControlUserTypeByName(String name) {
        AccessControlUserType ret = LOOKUP.get(name);
        // A null or unrecognised name is not an error: HashMap.get returns null, and UNKNOWN is
        // returned instead.
        if(ret == null){
            ret = UNKNOWN;
        }
        return ret;
    }
}

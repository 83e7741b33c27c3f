/*
 * Names where an entry call came from, pairing each origin's reserved context value with its
 * position in a selection field. Lookup by value never returns null and falls back to OTHER.
 */
package com.zaldetra.arsys.server.domain.statistics.ararm.data;

import com.zaldetra.arsys.ararm.data.ARArmReservedContexts;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum CallSource {
    // Enum values
    API(ARArmReservedContexts.ContextValues.ENTRY_CALL_ORIGIN_API.getValue(), 0),
    WORKFLOW(ARArmReservedContexts.ContextValues.ENTRY_CALL_ORIGIN_WORKFLOW.getValue(), 1),
    ESCALATION(ARArmReservedContexts.ContextValues.ENTRY_CALL_ORIGIN_ESCALATION.getValue(), 2),
    OTHER(ARArmReservedContexts.ContextValues.ENTRY_CALL_ORIGIN_OTHER.getValue(), 3);

    private String name;
    /**
     * Selection positions run from 0 to 3 in declaration order, so API is 0 and OTHER is 3.
     */
    private long selectionFieldValue;

    private static final Map<String, CallSource> LOOKUP = new HashMap<String, CallSource>();

    static {
        for (CallSource callSource : EnumSet.allOf(CallSource.class)) {
            LOOKUP.put(callSource.getName(), callSource);
        }
    }

    CallSource(String name, long selectionFieldValue) {
        this.name = name;
        this.selectionFieldValue = selectionFieldValue;
    }

    public String getName() {
        return name;
    }

    public long getSelectionFieldValue() {
        return selectionFieldValue;
    }

    /**
     * Returns the CallSource matching the value in the name parameter.
     *
     * @param name the name of the call source to search for.
     * @return matching CallSource.
     */
    public static CallSource getCallSourceByName(String name) {
        CallSource ret = LOOKUP.get(name);
        // Any value not in LOOKUP, including null, ends up here, so an unrecognised origin string
        // reports OTHER and a selection value of 3.
        if (ret == null) {
            ret = OTHER;
        }
        return ret;
    }
}

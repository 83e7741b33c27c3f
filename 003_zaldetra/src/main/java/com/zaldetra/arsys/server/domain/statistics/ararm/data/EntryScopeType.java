package com.zaldetra.arsys.server.domain.statistics.ararm.data;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum EntryScopeType {
    // Enum values (position in selection field)
    SERVER(0), APPLICATION(1), FORM(2);

    /**
     * Keys are boxed Longs. Looking up with an Integer key would find nothing.
     */
    private static final Map<Long, EntryScopeType> LOOKUP = new HashMap<Long, EntryScopeType>();

    static {
        for (EntryScopeType entryScopeType : EnumSet.allOf(EntryScopeType.class)) {
            LOOKUP.put(entryScopeType.getSelectionIndex(), entryScopeType);
        }
    }

    private long selectionIndex;

    EntryScopeType(long val) {
        this.selectionIndex = val;
    }

    public long getSelectionIndex() {
        return this.selectionIndex;
    }

    /**
     * Returns EntryScopeType based on the index.
     *
     * @param index the selection index.
     * @return entry scope for the selection index provided.
     */
    public static EntryScopeType getEntryScopeByIndex(Long index) {
        // Returns null for a null index or any index other than 0, 1 or 2.
        return LOOKUP.get(index);
    }

}

package com.zaldetra.arsys.server.domain.statistics.ararm.data;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum StatisticsCollectionStatus {
    // Enum values
    OFF(0), ON(1), COUNT(2);

    private int index;

    /**
     * Keys are boxed Integers taken from each constant's index.
     */
    private static final Map<Integer, StatisticsCollectionStatus> LOOKUP = new HashMap<Integer, StatisticsCollectionStatus>();

    static {
        for (StatisticsCollectionStatus collectionStatus : EnumSet.allOf(StatisticsCollectionStatus.class)) {
            LOOKUP.put(collectionStatus.getIndex(), collectionStatus);
        }
    }

    StatisticsCollectionStatus(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Returns the StatisticsCollectionStatus matching the index parameter.
     *
     * @param index the status index of the StatisticsCollectionStatus to search for.
     * @return matching StatisticsCollectionStatus.
     */
    public static StatisticsCollectionStatus getStatisticsCollectionStatusByIndex(Integer index) {
        // Returns null for a null index or any index other than 0, 1 or 2.
        return LOOKUP.get(index);
    }
}

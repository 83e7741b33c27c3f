/*
 * Sorts a list of event statistics by a caller-supplied sequence of sort keys. The constructor
 * copies the input list and turns each recognised key and its direction into a comparator. With no
 * keys given, it falls back to name ascending. The comparators are combined in a
 * MultiAttributeComparator, and sortEventStatisticsList sorts the copy with it.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.eventstatistics.EventStatistics;
import com.zaldetra.arsys.domain.metadata.MetadataSortInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class EventStatisticsSortHelper {

    /**
     * Each comparator calls compareTo directly on the getter results, so the compared property
     * must be non-null on every element. The descending variants swap the arguments rather than
     * negating the result.
     */
    private static final Comparator<EventStatistics> EVENT_STATISTICS_NAME_ASC_COMPARATOR = (d1, d2) -> d1.getName().compareTo(d2.getName());

    private static final Comparator<EventStatistics> EVENT_STATISTICS_NAME_DSC_COMPARATOR = (d1, d2) -> d2.getName().compareTo(d1.getName());

    private static final Comparator<EventStatistics> EVENT_STATISTICS_LASTUPDATETIME_ASC_COMPARATOR = (d1, d2) -> d1.getLastUpdateTime().compareTo(d2.getLastUpdateTime());

    private static final Comparator<EventStatistics> EVENT_STATISTICS_LASTUPDATETIME_DSC_COMPARATOR = (d1, d2) -> d2.getLastUpdateTime().compareTo(d1.getLastUpdateTime());

    private static final Comparator<EventStatistics> EVENT_STATISTICS_OWNER_ASC_COMPARATOR = (d1, d2) -> d1.getOwner().compareTo(d2.getOwner());

    private static final Comparator<EventStatistics> EVENT_STATISTICS_OWNER_DSC_COMPARATOR = (d1, d2) -> d2.getOwner().compareTo(d1.getOwner());

    private final List<EventStatistics> eventStatistics;

    private final MultiAttributeComparator<EventStatistics> multiAttributeComparator;

    public EventStatisticsSortHelper(List<EventStatistics> eventStatistics, List<MetadataSortInfo> sortByList) {
        // Sorting works on this copy, so the caller's list keeps its original order.
        this.eventStatistics = new ArrayList<>(eventStatistics);
        List<Comparator<EventStatistics>> comparators = new ArrayList<>();

        if (!CollectionUtils.isEmpty(sortByList)) {
            for (MetadataSortInfo sortBy : sortByList) {
                String sortByPropertyName = sortBy.getPropertyName();
                // Any sort order other than ASCENDING is treated as descending.
                boolean sortAscending = sortBy.getMetadataSortOrder() == MetadataSortInfo.MetadataSortOrder.ASCENDING;

                // Unrecognised property names add no comparator and are skipped silently. For
                // example, [owner DESC, foo ASC] yields only the owner-descending comparator.
                switch (sortByPropertyName) {
                    case "name":
                        if (sortAscending) {
                            comparators.add(EVENT_STATISTICS_NAME_ASC_COMPARATOR);
                        } else {
                            comparators.add(EVENT_STATISTICS_NAME_DSC_COMPARATOR);
                        }
                        break;
                    case "owner":
                        if (sortAscending) {
                            comparators.add(EVENT_STATISTICS_OWNER_ASC_COMPARATOR);
                        } else {
                            comparators.add(EVENT_STATISTICS_OWNER_DSC_COMPARATOR);
                        }
                        break;
                    case "lastUpdateTime":
                        if (sortAscending) {
                            comparators.add(EVENT_STATISTICS_LASTUPDATETIME_ASC_COMPARATOR);
                        } else {
                            comparators.add(EVENT_STATISTICS_LASTUPDATETIME_DSC_COMPARATOR);
                        }
                        break;
                }
            }
        } else {
            // Applies when sortByList is null or empty.
            comparators.add(EVENT_STATISTICS_NAME_ASC_COMPARATOR);
        }
        multiAttributeComparator = new MultiAttributeComparator<>(comparators);
    }

    public List<EventStatistics> sortEventStatisticsList() {
        // Collections.sort is stable, so elements that tie on every key keep their input order.
        // Each call re-sorts and returns the same internal list instance.
        Collections.sort(eventStatistics, multiAttributeComparator);
        return eventStatistics;
    }

}

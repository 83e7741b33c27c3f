/*
 * Builds one bundle's LicenseUsageCount for the two search-usage operations. For each usage event
 * it reads the usage attribute and the capacity attribute named for that operation in a static
 * table. populateMonthlyCount keeps one value per month and, as a side effect, stores the capacity
 * in maxValue. convert then copies maxValue into the result, so it must call populateMonthlyCount
 * first. The usage attribute name is resolved in the constructor and handed to the parent
 * converter, whose fields hold the events, bundle, count type and period.
 */
package com.zaldetra.arsys.server.rx.services.license.converter;

import com.zaldetra.arsys.domain.utils.DateTimeUtil;
import com.zaldetra.arsys.rx.services.event.domain.UsageEvent;
import com.zaldetra.arsys.rx.services.license.domain.LicenseCountType;
import com.zaldetra.arsys.rx.services.license.domain.LicenseUsageCount;
import com.zaldetra.arsys.server.internal.aspects.ConsumptionMeasurementManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;

/**
 * Converter implementation for cognitive search specific events
 * For these operations, we need to include the capacity in the resultant LicenseUsageCount object
 */

public class CognitiveSearchEventsToLicenseUsageConvertor extends UsageEventsToLicenseUsageCountConverter {

    /**
     * Keys inside each per-operation entry of attributesByOperation: one names the capacity
     * attribute, the other the usage attribute.
     */
    private static final String CAPACITY = "capacity";
    private static final String EVENT_ATTRIBUTE = "eventAttribute";
    private String operationName;
    /**
     * Capacity read from the first counted event. It stays 0 when no event carries the usage
     * attribute, and it is not reset between calls on the same instance.
     */
    private long maxValue;

    // an attribute map containing usage and capacity attribute for a particular operation
    static Map<String, Map<String, String>> attributesByOperation;

    static {
        Map<String, String> searchDiskUsageAttributes = new HashMap<>();
        searchDiskUsageAttributes.put(EVENT_ATTRIBUTE, "diskUsage");
        searchDiskUsageAttributes.put(CAPACITY, "maxDiskUsage");

        Map<String, String> searchDocumentUsageAttributes = new HashMap<>();
        searchDocumentUsageAttributes.put(EVENT_ATTRIBUTE, "documentUsage");
        searchDocumentUsageAttributes.put(CAPACITY, "maxDocumentUsage");

        attributesByOperation = new HashMap<>();
        // Keys are lower case; every lookup lower-cases the operation name first.
        attributesByOperation.put("searchdiskusage", searchDiskUsageAttributes);
        attributesByOperation.put("searchdocumentusage", searchDocumentUsageAttributes);
    }

    public CognitiveSearchEventsToLicenseUsageConvertor(String operationName, List<UsageEvent> usageEvents, String bundleId, LicenseCountType countType,
                                                        Date usageStartDate, Date usageEndDate) {
        // Any operation name other than the two table keys makes the lookup return null, and the
        // constructor throws NullPointerException.
        super(usageEvents, bundleId, attributesByOperation.get(operationName.toLowerCase()).get(EVENT_ATTRIBUTE), countType, usageStartDate, usageEndDate);
        this.operationName = operationName;
    }

    @Override
    public LicenseUsageCount convert() {
        LicenseUsageCount licenseUsageCount = new LicenseUsageCount();
        licenseUsageCount.setBundleId(bundleId);
        licenseUsageCount.setCountType(countType);
        // A null or empty event list leaves both count and capacity unset on the result.
        if (CollectionUtils.isNotEmpty(usageEvents)) {
            Map<String, Long> monthlyCount = populateMonthlyCount(usageEvents);
            licenseUsageCount.setCount(monthlyCount);
            licenseUsageCount.setCapacity(maxValue);
        }

        return licenseUsageCount;
    }



    @Override
    protected Map<String, Long> populateMonthlyCount(List<UsageEvent> usageEventList) {
        String yearAndMonthDateString;
        long countValue;
        SimpleDateFormat yearMonthFormatter = new SimpleDateFormat("yyyy-MM");
        TreeMap<String, Long> monthlyCount = new TreeMap<>(DateTimeUtil.sortDateStrings(yearMonthFormatter));

        // Only events whose attribute map contains the usage attribute are kept. The others
        // contribute neither a month nor the capacity.
        List<UsageEvent> usageEventsWithStorageAttribute = usageEventList.stream()
                .filter(usageEvent -> {
                    if (usageEvent.getAttributesMap() != null && !usageEvent.getAttributesMap().isEmpty()
                            && usageEvent.getAttributesMap().containsKey(eventAttributeName)) {
                        return true;
                    }
                    return false;
                })
                .collect(Collectors.toList());

        if (CollectionUtils.isNotEmpty(usageEventsWithStorageAttribute)) {
            for (UsageEvent usageEvent : usageEventsWithStorageAttribute) {
                countValue = 0;
                yearAndMonthDateString = null;

                Map<String, String> eventAttributeMap = usageEvent.getAttributesMap();
                Date createdTimestamp = usageEvent.getCreatedTimestamp();

                // The month key comes from the creation timestamp; an event created on 2018-03-05
                // counts under 2018-03.
                yearAndMonthDateString = DateTimeUtil.getDateStringWithYearAndMonthOnlyFromUTCDate(createdTimestamp);
                countValue = ConsumptionMeasurementManager.getEventAttributeValue(eventAttributeMap, this.eventAttributeName);
                if (monthlyCount.size() == 0) {
                    // the capacity is taken from the first event that is counted
                    maxValue = ConsumptionMeasurementManager.getEventAttributeValue(eventAttributeMap, attributesByOperation.get(operationName.toLowerCase()).get(CAPACITY));
                }
                // Only the first value seen for a month is kept, so the result depends on event
                // order. For example, Jan 10, then Jan 12, then Feb 15 gives {2018-01=10,
                // 2018-02=15}.
                if (monthlyCount.get(yearAndMonthDateString) == null) {
                    monthlyCount.put(yearAndMonthDateString, countValue);
                }
            }
        }

        return monthlyCount;
    }
}

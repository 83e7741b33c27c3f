/*
 * Builds one LicenseUsageCount for a bundle from a list of usage events: a month-keyed map of an
 * attribute's value plus their total. convert sets the bundle id and count type, then, only when
 * events exist, asks populateMonthlyCount for the map and calculateTotalCount for the sum. The map
 * holds the value from the first event that carries the attribute, at that event's creation month
 * as formatted by DateTimeUtil, and zero for each other month DateTimeUtil lists for the start and
 * end dates.
 */
package com.zaldetra.arsys.server.rx.services.license.converter;

import com.zaldetra.arsys.domain.utils.DateTimeUtil;
import com.zaldetra.arsys.rx.services.common.Converter;
import com.zaldetra.arsys.rx.services.event.domain.UsageEvent;
import com.zaldetra.arsys.rx.services.license.domain.LicenseCountType;
import com.zaldetra.arsys.rx.services.license.domain.LicenseUsageCount;
import com.zaldetra.arsys.server.internal.aspects.ConsumptionMeasurementManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;

public class UsageEventsToLicenseUsageCountConverter implements Converter<LicenseUsageCount> {

    protected List<UsageEvent> usageEvents;
    protected String eventAttributeName;
    protected String bundleId;
    protected LicenseCountType countType;
    protected Date usageStartDate;
    protected Date usageEndDate;
    protected static final String YEAR_MONTH_FORMAT = "yyyy-MM";

    public UsageEventsToLicenseUsageCountConverter(List<UsageEvent> usageEvents, String bundleId, String eventAttributeName, LicenseCountType countType, Date usageStartDate, Date usageEndDate) {
        this.usageEvents = usageEvents;
        this.eventAttributeName = eventAttributeName;
        this.bundleId = bundleId;
        this.countType = countType;
        this.usageStartDate = usageStartDate;
        this.usageEndDate = usageEndDate;
    }

    @Override
    public LicenseUsageCount convert() {
        LicenseUsageCount licenseUsageCount = new LicenseUsageCount();
        licenseUsageCount.setBundleId(bundleId);
        licenseUsageCount.setCountType(countType);

        // A null or empty event list leaves count and total unset on the result rather than zero.
        if(CollectionUtils.isNotEmpty(usageEvents)) {
            Map<String, Long> monthlyCount = populateMonthlyCount(usageEvents);
            licenseUsageCount.setCount(monthlyCount);

            long totalCount = calculateTotalCount(monthlyCount);
            licenseUsageCount.setTotal(totalCount);
        }
        return licenseUsageCount;
    }

    protected long calculateTotalCount(Map<String, Long> monthlyCount) {
        // Sums with a 0L seed, so an empty map gives 0; example: values 0, 12 and 0 give 12.
        long totalCount = monthlyCount.values().stream().reduce(0L, Long::sum);
        return totalCount;
    }

    protected Map<String, Long> populateMonthlyCount(List<UsageEvent> usageEventList) {
        SimpleDateFormat yearMonthFormatter = new SimpleDateFormat(YEAR_MONTH_FORMAT);
        // Keyed by month strings and ordered by the comparator DateTimeUtil.sortDateStrings builds
        // from the yyyy-MM formatter.
        TreeMap<String, Long> monthlyCount = new TreeMap<>(DateTimeUtil.sortDateStrings(yearMonthFormatter));

        //keep only events that carry the attribute
        List<UsageEvent> usageEventsWithStorageAttribute = usageEventList.stream().filter(usageEvent->{
            if(usageEvent.getAttributesMap() != null && !usageEvent.getAttributesMap().isEmpty()
                    && usageEvent.getAttributesMap().containsKey(eventAttributeName)) return true;
            return false;
        }).collect(Collectors.toList());

        if(CollectionUtils.isNotEmpty(usageEventsWithStorageAttribute))
        {
            // Only the first matching event is read; later matching events do not affect the
            // counts.
            UsageEvent usageEvent = usageEventsWithStorageAttribute.get(0);
            long countValue = 0l;
            String yearAndMonthDateString = null;
            Map<String,String> eventAttributeMap = usageEvent.getAttributesMap();
            Date createdTimestamp = usageEvent.getCreatedTimestamp();
            yearAndMonthDateString = DateTimeUtil.getDateStringWithYearAndMonthOnlyFromUTCDate(createdTimestamp);
            // The attribute's value, not a count of events, becomes that month's figure.
            countValue = ConsumptionMeasurementManager.getEventAttributeValue(eventAttributeMap, eventAttributeName);
            monthlyCount.put(yearAndMonthDateString, countValue);
        }

        //fill months without usage with zero
        List<String> monthsInYearAndMonthFormatForDateRange = DateTimeUtil.getMonthsInYearAndMonthFormatForDateRange(usageStartDate, usageEndDate);
        for(String month: monthsInYearAndMonthFormatForDateRange){
            // Existing entries are kept, so the event's month keeps its value; example: a
            // three-month range with value 12 in the middle month yields 0, 12, 0, and if no event
            // matched every month is 0.
            if(!monthlyCount.containsKey(month)){
                monthlyCount.put(month,0l);
            }
        }
        return monthlyCount;
    }
}

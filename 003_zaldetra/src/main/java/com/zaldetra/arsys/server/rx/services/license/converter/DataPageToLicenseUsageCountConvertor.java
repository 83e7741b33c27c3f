/*
 * Counts, per month, the rows of a telemetry DataPage that carry a value for one group-by
 * attribute, and returns a single LicenseUsageCount of type BY_MONTH. Each row is an event
 * statistic for one time period, and its first group-by entry must be that attribute. Rows with a
 * null value are skipped. The bundleId argument is stored as the count's bundle id exactly as
 * given, so it can be a label rather than a real bundle.
 */
package com.zaldetra.arsys.server.rx.services.license.converter;

import com.zaldetra.arsys.domain.utils.DateTimeUtil;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.event.domain.EventStatisticsPerTimePeriod;
import com.zaldetra.arsys.rx.services.license.domain.LicenseCountType;
import com.zaldetra.arsys.rx.services.license.domain.LicenseUsageCount;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;

// Convert the datapage which groups by an attribute which is indicated by an eventAttributeName.
public class DataPageToLicenseUsageCountConvertor {

    static protected final String YEAR_MONTH_FORMAT = "yyyy-MM";
    String attributeName;
    DataPage dataPage;
    String bundleId;

    /**
     * Only stores the arguments; attributeName is validated when convert runs.
     */
    public DataPageToLicenseUsageCountConvertor(DataPage dataPage, String bundleId, String attributeName) {
        this.dataPage = dataPage;
        this.bundleId = bundleId;
        this.attributeName = attributeName;
    }

    public LicenseUsageCount convert() {
        LicenseUsageCount licenseUsageCount = new LicenseUsageCount();
        licenseUsageCount.setCountType(LicenseCountType.BY_MONTH);
        licenseUsageCount.setBundleId(bundleId);
        licenseUsageCount.setCount(getMonthlyCountByAttribute(dataPage));
        return licenseUsageCount;
    }

    private TreeMap<String, Long> getMonthlyCountByAttribute(DataPage dataPage) {
        SimpleDateFormat yearMonthFormatter = new SimpleDateFormat(YEAR_MONTH_FORMAT);
        TreeMap<String, Long> monthlyCount = new TreeMap<>(DateTimeUtil.sortDateStrings(yearMonthFormatter));

        // This check runs before the null-page check, so a blank name fails even when there is no
        // data.
        if (StringUtils.isBlank(attributeName)) {
            throw new IllegalArgumentException("Group by attribute name can't be null or blank.");
        }

        // A null page or null data gives an empty map, not an error.
        if (dataPage == null || dataPage.getData() == null) {
            return monthlyCount;
        }

        List<? extends Object> data = dataPage.getData();
        for (Object object : data) {
            // Every element must be an EventStatisticsPerTimePeriod; any other type fails with
            // ClassCastException.
            EventStatisticsPerTimePeriod eventStatisticsPerTimePeriod = (EventStatisticsPerTimePeriod)object;
            Map<String, String> groupByAttribute = eventStatisticsPerTimePeriod.getGroupByAttributeValuesByName();
            // Only the first group-by entry is checked, and its key is compared case-sensitively
            // with attributeName.
            Optional<Map.Entry<String, String>> groupByEntry = groupByAttribute.entrySet().stream().findFirst();
            if (!groupByEntry.isPresent() || !attributeName.equals(groupByEntry.get().getKey())) {
                throw new IllegalArgumentException(String.format("Datapage query does not contain group by attribute: %s.", attributeName));
            }
            String attributeValue = groupByEntry.get().getValue();
            if (attributeValue != null) {
                String intervalRaw = eventStatisticsPerTimePeriod.getInterval();
                String interval = getFormattedDate(intervalRaw);
                // Each row with a value adds one to its month. Rows for users a and b in 2018-01
                // and user a in 2018-02 give {2018-01=2, 2018-02=1}. The current value is read
                // through MapUtils.getInteger, defaulting to 0, and stored back as a long.
                monthlyCount.put(interval, (long)(MapUtils.getInteger(monthlyCount, interval, 0) + 1));
            }
        }

        return monthlyCount;
    }

    /**
     * A string that cannot be parsed raises RxFrameworkException 8790, whose message names the
     * input and the pattern and whose cause is the ParseException.
     */
    private String getFormattedDate(String dateString) {
        try {
            return DateTimeUtil.getFormattedDate(dateString, YEAR_MONTH_FORMAT);
        } catch (ParseException e) {
            String errorMsg = String.format("Could not parse %s with specified date format %s.", dateString, YEAR_MONTH_FORMAT);
            throw new RxFrameworkException(8790, errorMsg, e);
        }
    }

}

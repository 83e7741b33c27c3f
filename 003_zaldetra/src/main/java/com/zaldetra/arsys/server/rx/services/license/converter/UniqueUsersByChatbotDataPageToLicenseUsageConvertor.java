/*
 * Turns a data page of per-period event statistics into one LicenseUsageCount per chatbot, holding
 * how many rows fell into each year-month. getMonthlyCountByBot walks the rows, keys each bot by
 * the id or id-plus-name form taken from its first row, and counts rows per month in a TreeMap
 * ordered by a comparator built from the yyyy-MM formatter. While grouping it fills bundleIdByKey,
 * which convert then reads to label each result, so the grouping must run before that map is read.
 */
package com.zaldetra.arsys.server.rx.services.license.converter;

import com.zaldetra.arsys.domain.utils.DateTimeUtil;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.event.domain.EventStatisticsPerTimePeriod;
import com.zaldetra.arsys.rx.services.license.domain.LicenseUsageCount;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;

public class UniqueUsersByChatbotDataPageToLicenseUsageConvertor {

    /**
     * Pattern used both to reduce each row's interval to its month and to build the comparator
     * that orders the month keys.
     */
    protected static final String YEAR_MONTH_FORMAT = "yyyy-MM";

    String attributeName;
    DataPage dataPage;
    /**
     * Filled by getMonthlyCountByBot with one entry per bot key and read by convert afterwards, so
     * it holds nothing until grouping has run.
     */
    private final Map<String, String> bundleIdByKey = new HashMap<>();

    public UniqueUsersByChatbotDataPageToLicenseUsageConvertor(DataPage dataPage, String attributeName, Date startDate, Date endDate) {
        this.dataPage = dataPage;
        this.attributeName = attributeName;
    }

    public List<LicenseUsageCount> convert(){

        HashMap<String,TreeMap<String, Long>> monthlyCountsByBotId = getMonthlyCountByBot(dataPage);

        List<LicenseUsageCount> licenseusageCounts = new ArrayList<>();

        // Iteration follows HashMap order, so the order of bots in the returned list is not
        // defined; only bundle id and monthly counts are set on each result.
        for (Map.Entry<String,TreeMap<String, Long>> entry : monthlyCountsByBotId.entrySet()) {

            LicenseUsageCount licesneUsageCount = new LicenseUsageCount();
            String key = entry.getKey();
            // the bot's name when its first row carries one, otherwise its key
            String keyName = bundleIdByKey.get( key );

            licesneUsageCount.setBundleId( keyName );
            licesneUsageCount.setCount(entry.getValue());
            licenseusageCounts.add(licesneUsageCount);
        }
        return licenseusageCounts;
    }

    private HashMap<String, TreeMap<String, Long>> getMonthlyCountByBot(DataPage dataPage ) {

        // The check runs before the data is looked at, so a blank name fails even for a null or
        // empty page.
        if (StringUtils.isBlank(attributeName)) {
            throw new IllegalArgumentException("Group by attribute name can't be null or blank.");
        }

        HashMap<String,TreeMap<String, Long>> monthlyCountsByBot = new HashMap<>();
        HashMap<String,String> monthlyCountKeyById = new HashMap<>();

        SimpleDateFormat yearMonthFormatter = new SimpleDateFormat(YEAR_MONTH_FORMAT);

        // A null page or null data list yields an empty map, and convert then returns an empty
        // list.
        if (dataPage != null && dataPage.getData() != null) {
            List<? extends Object> data = dataPage.getData();
            for(Object object: data) {
                // Every element must be an EventStatisticsPerTimePeriod; any other type raises
                // ClassCastException.
                EventStatisticsPerTimePeriod eventStatisticsPerTimePeriod = (EventStatisticsPerTimePeriod) object;
                Map<String, String> groupByAttribute = eventStatisticsPerTimePeriod.getGroupByAttributeValuesByName();
                String chatbotId = groupByAttribute.get("chatbotId");
                String chatbotName = groupByAttribute.get("chatbotName");
                String keyByBotIdORNameAndBotId = null;
                // Example: chatbotId 7 with name Helper gives key 7-Helper, and with no name the
                // key is just 7; an empty name is not null, so it gives key 7-.
                keyByBotIdORNameAndBotId = chatbotName==null ? chatbotId : (chatbotId +"-"+ chatbotName);
                String intervalTimeRaw = eventStatisticsPerTimePeriod.getInterval();
                String intervalTime = getFormattedDate(intervalTimeRaw);
                // The first row seen for an id fixes its key, so later rows with a different or
                // missing name still land in the same bucket.
                if(!monthlyCountKeyById.containsKey(chatbotId)){
                    monthlyCountKeyById.put(chatbotId,keyByBotIdORNameAndBotId);
                }
                String key = monthlyCountKeyById.get(chatbotId);

                // A row without chatbotId reaches this check after its null id was recorded above,
                // and then aborts the whole conversion.
                if (chatbotId == null) {
                    throw new IllegalArgumentException(String.format("Datapage query does not contain group by attribute: %s.", attributeName));
                }

                if (!monthlyCountsByBot.containsKey(chatbotId) && !monthlyCountsByBot.containsKey(key)) {
                    TreeMap<String, Long> treeMap = new TreeMap<>(DateTimeUtil.sortDateStrings(yearMonthFormatter));
                    monthlyCountsByBot.put(key, treeMap);
                    // Example: key 7-Helper gets bundle id Helper, while an empty or missing name
                    // makes the key itself the bundle id.
                    bundleIdByKey.put(key, StringUtils.isEmpty(chatbotName) ? key : chatbotName);
                }

                TreeMap<String, Long> monthlyCount = monthlyCountsByBot.get(key);

                // Each row adds one, whatever statistics it holds; two rows for the same bot and
                // month leave that month at 2.
                int countValue = MapUtils.getInteger(monthlyCount, intervalTime, 0) + 1;
                monthlyCount.put(intervalTime, (long) countValue);
            }
        }
        return monthlyCountsByBot;
    }

    private String getFormattedDate(String dateString) {
        try {
            return DateTimeUtil.getFormattedDate(dateString,YEAR_MONTH_FORMAT);
        } catch (ParseException e) {
            String errorMsg = String.format("Could not parse %s with specified date format %s.",
                    dateString,YEAR_MONTH_FORMAT);
            // Parse failures are rethrown as RxFrameworkException with code 8790, carrying the raw
            // string and the original exception.
            throw new RxFrameworkException(8790, errorMsg, e);
        }
    }
}

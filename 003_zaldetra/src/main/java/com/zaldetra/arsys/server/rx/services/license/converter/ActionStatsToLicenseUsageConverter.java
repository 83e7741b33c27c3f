/*
 * Turns the per-application statistics of one ActionStats into a LicenseUsage that holds one
 * LicenseUsageCount per application, each with its monthly counts and total. The constructor only
 * stores its inputs. convert does the work and builds new objects on every call. When a bundle id
 * is given, only the application whose name matches it, ignoring case, is kept.
 */
package com.zaldetra.arsys.server.rx.services.license.converter;

import com.zaldetra.arsys.domain.telemetry.ActionStats;
import com.zaldetra.arsys.domain.telemetry.AppStats;
import com.zaldetra.arsys.domain.utils.DateTimeUtil;
import com.zaldetra.arsys.rx.services.common.Converter;
import com.zaldetra.arsys.rx.services.license.domain.LicenseCountType;
import com.zaldetra.arsys.rx.services.license.domain.LicenseUsage;
import com.zaldetra.arsys.rx.services.license.domain.LicenseUsageCount;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class ActionStatsToLicenseUsageConverter implements Converter<LicenseUsage> {

    /**
     * May be null; convert then returns a usage with an empty count list.
     */
    private ActionStats actionStats;
    private String operation;
    private String bundleId;
    private LicenseCountType countType;
    private Date startDate;
    private Date endDate;
    /*
     * Monthly count keys are year-month strings like 2018-01.
     */
    private static final String YEAR_MONTH_FORMAT = "yyyy-MM";

    public ActionStatsToLicenseUsageConverter(ActionStats actionStats, String operation, String bundleId,
    		LicenseCountType countType, Date startDate, Date endDate) {
        this.actionStats = actionStats;
        this.operation = operation;
        this.bundleId = bundleId;
        this.countType = countType;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    @Override
    public LicenseUsage convert() {
        LicenseUsage licenseUsage = new LicenseUsage(operation, startDate, endDate);
        List<LicenseUsageCount> licenseUsageCount = getLicenseUsageCountFromActionStats();
        licenseUsage.setLicenseUsageCount(licenseUsageCount);
        return licenseUsage;
    }

    private List<LicenseUsageCount> getLicenseUsageCountFromActionStats() {
        List<LicenseUsageCount> licenseUsageCount = new ArrayList<>();
        // Null stats or an empty application list give an empty, non-null list, so callers can
        // iterate without a null check.
        if (actionStats != null) {
            List<AppStats> appStats = actionStats.getAppsStats();
            if (CollectionUtils.isNotEmpty(appStats)) {
                licenseUsageCount = appStats.stream()
                        .filter(appStatsObj -> {
                            // A blank bundle id (null, empty or spaces) keeps every application.
                            // Otherwise "MyApp" would keep an application named "myapp".
                            if (StringUtils.isNotBlank(bundleId)) {
                                return appStatsObj.getAppName().equalsIgnoreCase(bundleId);
                            }
                            return true;
                        })
                        .map(appStatsObj -> appStatsToLicenseUsageCountMapper(appStatsObj))
                        .collect(Collectors.toList());
            }
        }
        return licenseUsageCount;
    }

    private LicenseUsageCount appStatsToLicenseUsageCountMapper(AppStats appStatObj) {
        LicenseUsageCount licenseUsageCount = new LicenseUsageCount();
        // A null AppStats yields a LicenseUsageCount with nothing set, not null.
        if (appStatObj != null) {
        	licenseUsageCount.setBundleId(appStatObj.getAppName());
            licenseUsageCount.setCountType(countType);
            // Created on each call, so no formatter instance is shared between threads. The
            // TreeMap is ordered by the comparator DateTimeUtil derives from this yyyy-MM pattern,
            // and the application's monthly counts are copied into it.
            SimpleDateFormat yearMonthFormatter = new SimpleDateFormat(YEAR_MONTH_FORMAT);
            TreeMap<String, Long> monthlyCount = new TreeMap<>(DateTimeUtil.sortDateStrings(yearMonthFormatter));
            monthlyCount.putAll(appStatObj.getMonthlyCount());
            licenseUsageCount.setCount(monthlyCount);
            licenseUsageCount.setTotal(appStatObj.getTotal());
        }
        return licenseUsageCount;
    }
}

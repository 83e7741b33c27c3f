/*
 * Answers license usage queries in two ways: by handing them to a LicensableService registered
 * under a lower-cased name, or by reading consumption events, action statistics and telemetry
 * metrics and turning them into LicenseUsage and LicenseUsageCount objects through converters.
 * Each query method builds a LicenseUsage that holds the operation and the requested dates, then
 * fills it with one count per bundle. A null bundle id widens the query to every bundle id the
 * ConsumptionMeasurementManager reports. Missing start and end dates are defaulted by two helpers
 * before events are read. The repository, consumption manager and telemetry service come in
 * through setters and must be set before any method that uses them is called.
 */
package com.zaldetra.arsys.server.rx.services.license;

import com.zaldetra.arsys.domain.telemetry.ActionStats;
import com.zaldetra.arsys.domain.utils.DateTimeUtil;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.event.EventMetricsDataPageQueryParameterBuilder;
import com.zaldetra.arsys.rx.services.event.domain.EventStatisticsFrequency;
import com.zaldetra.arsys.rx.services.event.domain.UsageEvent;
import com.zaldetra.arsys.rx.services.license.LicensableService;
import com.zaldetra.arsys.rx.services.license.LicenseService;
import com.zaldetra.arsys.rx.services.license.domain.LicenseAgreementAcceptance;
import com.zaldetra.arsys.rx.services.license.domain.LicenseCountType;
import com.zaldetra.arsys.rx.services.license.domain.LicenseUsage;
import com.zaldetra.arsys.rx.services.license.domain.LicenseUsageCount;
import com.zaldetra.arsys.rx.services.license.repository.LicenseAgreementAcceptanceRepository;
import com.zaldetra.arsys.rx.services.telemetry.TelemetryService;
import com.zaldetra.arsys.server.internal.aspects.ConsumptionMeasurementManager;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.DateTimeConversionUtil;
import com.zaldetra.arsys.server.rx.services.license.converter.ActionStatsToLicenseUsageConverter;
import com.zaldetra.arsys.server.rx.services.license.converter.CognitiveSearchEventsToLicenseUsageConvertor;
import com.zaldetra.arsys.server.rx.services.license.converter.DataPageToLicenseUsageCountConvertor;
import com.zaldetra.arsys.server.rx.services.license.converter.UniqueUsersByChatbotDataPageToLicenseUsageConvertor;
import com.zaldetra.arsys.server.rx.services.license.converter.UsageEventsToLicenseUsageCountConverter;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;

public class LicenseServiceImpl implements LicenseService {

	/**
	 * Used as the bundle id of the single total count, so the count is labelled with this text
	 * instead of a bundle.
	 */
	private static final String TOTAL_UNIQUE_USERS_LABEL = "Total Unique Users";
	/**
	 * Event statistics name grouped by user only; it feeds the total-unique-users count in the
	 * chat-by-user path.
	 */
	private static final String EVENTSTAT_NAME_CONVERSATIONCOUNT_BYUSER = "com.zaldetra.dsm.innovationsuite.cognitive_ChatByUser By User Name";
	/**
	 * Event statistics name grouped by user and bot; it feeds the per-chatbot counts in the
	 * chat-by-user path.
	 */
	private static final String EVENTSTAT_NAME_CONVERSATIONCOUNT_BYUSER_BYGROUP = "com.zaldetra.dsm.innovationsuite.cognitive_ChatByUser User Name By Bot Id";

	/**
	 * Registry keyed by lower-cased service name. Registering a second service under a name that
	 * differs only in case replaces the first. The concurrent map lets registration and lookup run
	 * on different threads.
	 */
	private ConcurrentMap<String, LicensableService> registeredLicensableServices = new ConcurrentHashMap<String, LicensableService>();
	private ConsumptionMeasurementManager consumptionMeasurementManager;
	/**
	 * Group-by attribute names passed to the telemetry converters: the user name for the total
	 * count and the chatbot id for the per-bot counts.
	 */
	private static final String ATTRIBUTE_NAME_USERNAME = "UserName";
	private static final String ATTRIBUTE_NAME_BOTID = "chatbotid";

	private TelemetryService telemetryService;
	private LicenseAgreementAcceptanceRepository licenseAgreementAcceptanceRepository;

	public void setLicenseAgreementAcceptanceRepository(LicenseAgreementAcceptanceRepository licenseAgreementAcceptanceRepository) {
		this.licenseAgreementAcceptanceRepository = licenseAgreementAcceptanceRepository;
	}

	public void setConsumptionMeasurementManager(ConsumptionMeasurementManager consumptionMeasurementManager) {
		this.consumptionMeasurementManager = consumptionMeasurementManager;
	}
	
	public void setTelemetryService(TelemetryService telemetryService) {
		this.telemetryService = telemetryService;
	}
	
	/**
	 * The acceptance of the bundle's license agreement as stored, or null when it was not accepted.
	 */
	@Override
	public LicenseAgreementAcceptance getLicenseAgreementAcceptance(String bundleId) {
		return licenseAgreementAcceptanceRepository.getByBundleId(bundleId);
	}

	@Override
	public void createLicenseAgreementAcceptance(LicenseAgreementAcceptance licenseAgreementAcceptance) {
		licenseAgreementAcceptanceRepository.create(licenseAgreementAcceptance);
	}

	@Override
	public void registerLicensableService(LicensableService licensableService,
			String serviceName) {
		// Lower-casing the key makes lookups case-insensitive, so "Search" and "search" share one
		// slot. A null serviceName throws NullPointerException.
		registeredLicensableServices.put(serviceName.toLowerCase(), licensableService);
	}

	@Override
	public LicenseUsage getLicenseUsage(String licenseType, String operation, String bundleId,
			LicenseCountType countType, String startDateString,
			String endDateString) {
		// The type is lower-cased to match the registry keys. An unknown type raises
		// RxFrameworkException 13005 with the type as its argument.
		LicensableService licensableService = registeredLicensableServices.get(licenseType.toLowerCase());
		if (licensableService == null){
		    throw new RxFrameworkException(13005, licenseType);
        }

		Date startDate = null;
		Date endDate = null;

		// A null or empty string leaves the date null. These nulls go to the licensable service
		// unchanged; they are not defaulted here.
		if (StringUtils.isNotEmpty(startDateString)) {
			startDate = DateTimeConversionUtil.stringToDate(startDateString);
		}

		if (StringUtils.isNotEmpty(endDateString)) {
			endDate = DateTimeConversionUtil.stringToDate(endDateString);
		}

		LicenseUsage licenseUsage = new LicenseUsage(operation, startDate, endDate);

		// If bundle id is null then this will fetch usages for all the bundles
		if (bundleId != null){
			List<String> bundleIds = consumptionMeasurementManager.getBundleIds();
			// If the manager knows some bundles and this id is not among them, the result is
			// returned with no counts and the licensable service is never called. If the known
			// list is empty or null, the check is skipped and the service is asked anyway.
			if (CollectionUtils.isNotEmpty(bundleIds) && !bundleIds.contains(bundleId))
			{
				return licenseUsage;
			}
		}

		// The placeholder built above is discarded; the caller gets whatever the licensable
		// service returns.
		licenseUsage = licensableService.getLicenseUsage(operation, bundleId, countType, startDate, endDate);
		return licenseUsage;
	}

	@Override
	public LicenseUsage getLicenseUsageOfApiCalls(String operation,
			String domain, String bundleId, LicenseCountType countType,
			Date startDate, Date endDate) {

		// The raw, possibly null dates go to the manager, while the converter gets the defaulted
		// dates, which label the resulting usage period.
		ActionStats actionStats = consumptionMeasurementManager.getLicenseUsageStats(domain, operation, startDate, endDate);
		ActionStatsToLicenseUsageConverter actionStatsToLicenseUsageCountConverter = new ActionStatsToLicenseUsageConverter(actionStats
				, operation, bundleId, countType, getUsageStartDate(startDate), getUsageEndDate(endDate));
		
		return actionStatsToLicenseUsageCountConverter.convert();
	}

	private Date getUsageEndDate(Date endDate) {
		// A missing end date means "up to now", taken when the call is made.
		return (endDate == null) ? new Date() : endDate;
	}

	/* Without a given start date, the start date defaults to the first day of next month. */
	private Date getUsageStartDate(Date startDate) {
		return (startDate == null) ? DateUtils.ceiling(new Date(), Calendar.MONTH) : startDate;
	}

	@Override
	public LicenseUsage getLicenseUsage(String operation, String domain, String bundleId, String eventAttributeName,
	                                    LicenseCountType countType, Date startDate, Date endDate) {

		// The result keeps the dates exactly as given, possibly null, while the counts are
		// computed over the defaulted period.
		LicenseUsage licenseUsage = new LicenseUsage(operation, startDate, endDate);
		if (bundleId != null) {
			// With a bundle id there is exactly one count, even when the operation is chatbyuser.
			LicenseUsageCount licenseUsageCount = getLicenseUsageCount(operation, domain, countType, getUsageStartDate(startDate), getUsageEndDate(endDate), bundleId);
			licenseUsage.getLicenseUsageCount().add(licenseUsageCount);
		} else {
            // if bundleId is null and the operation is not chat by user, then return the usages of all the bundles.
            if (!StringUtils.equalsAnyIgnoreCase(operation, "chatbyuser")) {
                // One count per known bundle, in list order. An empty bundle list yields a usage
                // with no counts.
                List<String> bundleIds = consumptionMeasurementManager.getBundleIds();
                for (String appId : bundleIds) {
                    LicenseUsageCount licenseUsageCount = getLicenseUsageCount(operation, domain, countType, getUsageStartDate(startDate), getUsageEndDate(endDate), appId);
                    licenseUsage.getLicenseUsageCount().add(licenseUsageCount);
                }
            } else {
                // Chat-by-user counts come from telemetry metrics rather than per-bundle events,
                // so they are keyed by chatbot and by a total label instead of bundle ids.
                List<LicenseUsageCount> chatByUserLicenseCounts = getChatByUserLicenseUsageCounts(domain, countType, getUsageStartDate(startDate), getUsageEndDate(endDate));
                licenseUsage.getLicenseUsageCount().addAll(chatByUserLicenseCounts);
            }
        }
        return licenseUsage;
    }

    @Override
    public LicenseUsage getLicenseUsageOfStorage(String operation, String domain, String bundleId, LicenseCountType countType, Date startDate, Date endDate) {

        // Same per-bundle logic as the non-chat branch of getLicenseUsage, without the
        // chat-by-user case.
        LicenseUsage licenseUsage = new LicenseUsage(operation, startDate, endDate);
		// If bundle id is null then this will fetch usages for all the bundles
		if (bundleId == null){
			List<String> bundleIds = consumptionMeasurementManager.getBundleIds();
			for (String appId : bundleIds) {
				LicenseUsageCount licenseUsageCount = getLicenseUsageCount(operation, domain, countType, getUsageStartDate(startDate), getUsageEndDate(endDate), appId);
				licenseUsage.getLicenseUsageCount().add(licenseUsageCount);
			}
			return licenseUsage;
		}
		
		LicenseUsageCount licenseUsageCount = getLicenseUsageCount(operation, domain, countType, getUsageStartDate(startDate), getUsageEndDate(endDate), bundleId);
		licenseUsage.getLicenseUsageCount().add(licenseUsageCount);
		return licenseUsage;
	}

	/**
	 * Runs two telemetry queries over the same period. The first, grouped by user and bot, becomes
	 * one count per chatbot. The second, grouped by user, becomes a single count labelled
	 * TOTAL_UNIQUE_USERS_LABEL, which is appended after the per-bot counts.
	 */
	private List<LicenseUsageCount> getChatByUserLicenseUsageCounts(String domain, LicenseCountType countType, Date usageStartDate, Date usageEndDate) {
		List<LicenseUsageCount> counts = new ArrayList<>();
		DataPageQueryParameters dataPageQueryParameters = buildDataPageQueryParam(usageStartDate, usageEndDate, EVENTSTAT_NAME_CONVERSATIONCOUNT_BYUSER_BYGROUP);
		DataPage dataPage = telemetryService.getEventMetricsByNameDataPage(dataPageQueryParameters);

		UniqueUsersByChatbotDataPageToLicenseUsageConvertor dataPageToLicenseUsageConvertor
				= new UniqueUsersByChatbotDataPageToLicenseUsageConvertor(dataPage, ATTRIBUTE_NAME_BOTID, usageStartDate, usageEndDate);
		counts.addAll(dataPageToLicenseUsageConvertor.convert());

		dataPageQueryParameters = buildDataPageQueryParam(usageStartDate, usageEndDate, EVENTSTAT_NAME_CONVERSATIONCOUNT_BYUSER);
		dataPage = telemetryService.getEventMetricsByNameDataPage(dataPageQueryParameters);
		DataPageToLicenseUsageCountConvertor userCount = new DataPageToLicenseUsageCountConvertor(dataPage, TOTAL_UNIQUE_USERS_LABEL, ATTRIBUTE_NAME_USERNAME);
		counts.add(userCount.convert());
		return counts;
	}

	/**
	 * Reads the events for one bundle, domain, operation and period once, then picks a converter
	 * by operation, ignoring case. The two search operations use the cognitive-search converter,
	 * which also reports capacity. "classifier" sums on the numOfclassifiers attribute. Every
	 * other operation passes a null attribute name to the base converter.
	 */
	private LicenseUsageCount getLicenseUsageCount(String operation, String domain, LicenseCountType countType, Date usageStartDate, Date usageEndDate, String bundleId) {
		String eventAttributeName = null;
		UsageEventsToLicenseUsageCountConverter usageEventToLicenseUsageConverter;

		List<UsageEvent> usageEvents = consumptionMeasurementManager.getAllEvents(bundleId, domain, operation, usageStartDate, usageEndDate);

		LicenseUsageCount licenseUsageCount;

		// The lower-case names here match the keys of the cognitive-search converter's attribute
		// table. An operation matched here but missing from that table would fail in its
		// constructor.
		if (StringUtils.equalsAnyIgnoreCase(operation, "searchdiskusage", "searchdocumentusage")) {
		    usageEventToLicenseUsageConverter = new CognitiveSearchEventsToLicenseUsageConvertor(operation, usageEvents, bundleId, countType, usageStartDate, usageEndDate);
		    licenseUsageCount = usageEventToLicenseUsageConverter.convert();
        } else {
            if ("classifier".equalsIgnoreCase(operation)) {
                eventAttributeName = "numOfclassifiers";
            }
            usageEventToLicenseUsageConverter = new UsageEventsToLicenseUsageCountConverter(usageEvents, bundleId, eventAttributeName, countType, usageStartDate, usageEndDate);
            licenseUsageCount = usageEventToLicenseUsageConverter.convert();
        }

        return licenseUsageCount;
    }

	/**
	 * Asks for every matching row: an infinite page size starting at index 0, at monthly
	 * frequency. The time of day is dropped, so a period from 2018-01-15 10:00 to 2018-03-02 08:00
	 * is queried as fromDate 2018-01-15 and toDate 2018-03-02.
	 */
	private DataPageQueryParameters buildDataPageQueryParam(Date usageStartDate, Date usageEndDate, String eventStatisticsName) {
		LocalDate fromDate = DateTimeUtil.getUTCLocalDateFromDate(usageStartDate);
    	LocalDate toDate = DateTimeUtil.getUTCLocalDateFromDate(usageEndDate);
		String fromDateTime = fromDate.format(DateTimeFormatter.ISO_LOCAL_DATE);
    	String toDateTime = toDate.format(DateTimeFormatter.ISO_LOCAL_DATE);
    	Map<String, List<String>> queryParametersByName = new EventMetricsDataPageQueryParameterBuilder()
    	        .defaultDataPageType().pageSize(DataPage.INFINITE_PAGE_SIZE).startIndex(0).eventStatisticsName(eventStatisticsName).
    	        frequency(EventStatisticsFrequency.MONTHLY.name()).fromDate(fromDateTime).toDate(toDateTime).build();
    	DataPageQueryParameters dataPageQueryParameters = new DataPageQueryParameters(queryParametersByName);
    	return dataPageQueryParameters;
    }
}

/*
 * After each execution of a method annotated with ConsumptionMeasuredMethod, the aspect builds a
 * small attribute map: a user name plus chat, provider or service-type data chosen by operation.
 * It posts that map as a usage event to the internal event track service, and every call to that
 * service is gated by isTelemetryServiceConfigured. The chatbyuser operation is posted only after
 * a license check that passes through ARTransactionalManager, the Spring transaction aspect and
 * two closures. The same class also answers usage queries: counts summed over bundles, action
 * stats, and event lists split into monthly ranges and 500-record pages.
 */
package com.zaldetra.arsys.server.internal.aspects;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.telemetry.ActionStats;
import com.zaldetra.arsys.domain.utils.DateTimeUtil;
import com.zaldetra.arsys.rx.services.chat.domain.CognitiveChatRequest;
import com.zaldetra.arsys.rx.services.cognitive.domain.CognitiveActionDescriptor;
import com.zaldetra.arsys.rx.services.common.SystemConfiguration;
import com.zaldetra.arsys.rx.services.common.SystemConfigurationService;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.event.domain.UsageEvent;
import com.zaldetra.arsys.rx.services.license.LicenseManagementService;
import com.zaldetra.arsys.rx.services.license.ServiceLicenseType;
import com.zaldetra.arsys.rx.services.license.domain.ServiceLicenseDescriptor;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.ConsumptionMeasuredMethod;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.common.DateTimeConversionUtil;
import com.zaldetra.arsys.server.rx.services.event.InternalEventTrackService;
import com.zaldetra.arsys.server.telemetry.TelemetryServiceUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.lang.reflect.Method;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

@Aspect
public class ConsumptionMeasurementManager {

    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(ConsumptionMeasurementManager.class);
    public static final String PLURAL_SUFFIX = "s";
    public static final String NUM_OF = "numOf";
    public static final String CHAT_BOT_PROVIDER = "chatbotProvider";
    public static final String CHAT_BOT_ID = "chatbotId";
    public static final String CHAT_BOT_NAME = "chatbotName";
    /**
     * Page size that getMaxOneMonthEvents passes to getActionList. getAllEvents passes 0 in its
     * place.
     */
    public static final int DEFAULT_PAGE_SIZE = 500;
    public enum Frequency {DAILY, WEEKLY, MONTHLY, QUARTERLY, YEARLY, UNDEFINED};
    /**
     * USER_NAME, SERVICE_TYPE and PROVIDER_NAME are keys of the posted attribute maps. Each branch
     * of captureConsumptionForMeasurement adds a USER_NAME entry.
     */
    public static final String USER_NAME = "UserName";
    private static final String SERVICE_TYPE = "ServiceType";
    private static final String PROVIDER_NAME = "ProviderName";
    /**
     * Lower-case chat variable key. Its value is posted under the separate USER_NAME key.
     */
    private static final String LOGIN_NAME = "loginName";

    /**
     * Injected through the setters below. They are null on the instance made in ajc$postClinit, so
     * they must be set before any advice or query reaches them.
     */
    private InternalEventTrackService internaleventTrackService;
    private TelemetryServiceUtils telemetryServiceUtils;
    private LicenseManagementService rxLicenseManagementService;
    private SystemConfigurationService systemConfigurationService;

    /**
     * Keeps the throwable from creating the singleton, so that aspectOf can report it as the
     * cause.
     */
    private static Throwable ajc$initFailureCause;
    /**
     * The instance returned by aspectOf. It stays null only if ajc$postClinit threw.
     */
    public static ConsumptionMeasurementManager ajc$perSingletonInstance;
    /**
     * Static description of the isServiceLicensed execution, built in ajc$preClinit. It is used to
     * create the join point and is also handed to the transaction advice.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    // Aspect singleton and join point setup
    static {
        ajc$preClinit();
        // ajc$preClinit runs first so the static part exists before anything uses it. A failure
        // while creating the instance is stored, not thrown, so class loading still succeeds and
        // aspectOf later raises NoAspectBoundException with that cause.
        try {
            ajc$postClinit();
        } catch (Throwable e) {
            ajc$initFailureCause = e;
        }
    }

    public void setInternalEventTrackService(final InternalEventTrackService internalEventTrackService) {
        this.internaleventTrackService = internalEventTrackService;
    }

    public void setTelemetryServiceUtils(final TelemetryServiceUtils telemetryServiceUtils) {
        this.telemetryServiceUtils = telemetryServiceUtils;
    }

    public void setRxLicenseManagementService(final LicenseManagementService rxLicenseManagementService) {
        this.rxLicenseManagementService = rxLicenseManagementService;
    }

    public void setSystemConfigurationService(SystemConfigurationService systemConfigurationService) {
        this.systemConfigurationService = systemConfigurationService;
    }

    @After("anyConsumptionMeasuredMethod(consumptionMeasuredAnnotation)")
    public void captureConsumptionForMeasurement(final JoinPoint jp, final ConsumptionMeasuredMethod consumptionMeasuredAnnotation) {
        // A blank operation in the annotation falls back to the intercepted method's name. For
        // example, a method named chatbyuser with no operation set takes the chat branch.
        String operation = consumptionMeasuredAnnotation.operation();
        if(StringUtils.isBlank(operation)) {
            Method method = ((MethodSignature)jp.getSignature()).getMethod();
            operation = method.getName();
        }
        String domain = consumptionMeasuredAnnotation.domain();
        // Every event from this advice uses the default bundle scope as its bundle id.
        String bundleId = Definition.getDefaultBundleScope();

        // Operation names are compared case-sensitively here, although postEvent lower-cases them
        // before sending. Only this branch checks the license, and an unlicensed chat posts
        // nothing.
        if("chatbyuser".equals(operation)) {
            if(isServiceLicensed(ThreadLocalStorage.getCallContext(), domain, operation) ) {
                // The chat variables chatbot_id and chatbot_name are posted under the camel-case
                // keys CHAT_BOT_ID and CHAT_BOT_NAME.
                List<AbstractMap.SimpleEntry<String, String>> attributeEntries = Stream.of(new AbstractMap.SimpleEntry<>(USER_NAME, getChatAttributeValue(jp, ConsumptionMeasurementManager.LOGIN_NAME)), 
                        new AbstractMap.SimpleEntry<>(CHAT_BOT_ID, getChatAttributeValue(jp, "chatbot_id")),
                        new AbstractMap.SimpleEntry<>(CHAT_BOT_NAME, getChatAttributeValue(jp, "chatbot_name")))
                        .collect(Collectors.toList());
                Map<String, String> eventAttributes = buildEventAttributeMap(attributeEntries);
                postEvent(bundleId, domain, operation, eventAttributes, false);
            }

        } else if("Translate".equals(operation)) {
            // The provider comes from system configuration. When it is unset,
            // getTranslationProvider throws before the map is built, so no Translate event is
            // posted and the exception leaves the advice.
            List<AbstractMap.SimpleEntry<String, String>> attributeEntries = Stream.of(new AbstractMap.SimpleEntry<>(USER_NAME, getChatAttributeValue(jp, ConsumptionMeasurementManager.LOGIN_NAME)), 
                    new AbstractMap.SimpleEntry<>(PROVIDER_NAME, getTranslationProvider()))
                    .collect(Collectors.toList());
            Map<String, String> eventAttributes = buildEventAttributeMap(attributeEntries);
            postEvent(bundleId, domain, operation, eventAttributes, false);

        } else {
            // Other operations post the annotation's serviceType as it is. An empty string is
            // kept, because buildEventAttributeMap filters out only null values.
            String serviceType = consumptionMeasuredAnnotation.serviceType();
            List<AbstractMap.SimpleEntry<String, String>> attributeEntries = Stream.of(new AbstractMap.SimpleEntry<>(USER_NAME, getChatAttributeValue(jp, ConsumptionMeasurementManager.LOGIN_NAME)),
                    new AbstractMap.SimpleEntry<>(SERVICE_TYPE, serviceType))
                    .collect(Collectors.toList());
            Map<String, String> eventAttributes = buildEventAttributeMap(attributeEntries);
            postEvent(bundleId, domain, operation, eventAttributes, false);
        }
    }

    /**
     * Looks only at argument index 2 of the intercepted call, and only when that argument is a
     * CognitiveChatRequest.
     */
    private String getChatAttributeValue(final JoinPoint jp, final String attributeName) {
        String attributeValue = null;
        if (jp != null) {
            CognitiveChatRequest chatRequest = null;
            Object[] args = jp.getArgs();

            // The length check guards args[2]. A method with fewer than three arguments, or with
            // another type in that position, gives no chat request and so a null value.
            if (args != null && args.length >= 3 && args[2] instanceof CognitiveChatRequest){
                chatRequest = (CognitiveChatRequest) args[2];
            }

            if (chatRequest != null) {
                Map<String, Object> chatVariables = chatRequest.getChatVariables();
                if (MapUtils.isNotEmpty(chatVariables)) {
                    // The stored chat variable must be a String, otherwise this cast throws
                    // ClassCastException.
                    attributeValue = (String)chatVariables.get(attributeName);
                }
            }
        }

        // The fallback to the actual user, or "ANONYMOUS", applies only when the name asked for
        // equals LOGIN_NAME. Any other name can come back null, and buildEventAttributeMap then
        // drops it.
        if (LOGIN_NAME.equals(attributeName) && StringUtils.isEmpty(attributeValue)) {
            attributeValue = ContextUtils.getContext().getActualUser();
            return (StringUtils.isEmpty(attributeValue)) ? "ANONYMOUS" : attributeValue;
        }
        return attributeValue;
    }

    /**
     * Does nothing when telemetry registrations are not done, so the event is dropped with no log
     * line. The operation is lower-cased before sending, so Translate is stored as translate; the
     * query methods lower-case too, so lookups match. With shouldThrowException true, the
     * exception is logged and then rethrown unchanged.
     */
    public void postEvent(String bundleId, String domain, String operation, Map<String, String> eventAttributes, boolean shouldThrowException) {
        if(isTelemetryServiceConfigured()) {
            try {
                LOGGER.info("Posting event to telemetry: bundle id: " + bundleId +
                        " , " +" domain= " + domain + " , operation=" + operation  + ", eventAttributes=" +  eventAttributes);
                internaleventTrackService.postEvent(bundleId, domain, operation.toLowerCase(), eventAttributes);
                LOGGER.info("Posted event to telemetry Successfully.");
            } catch (Exception e) {
                LOGGER.error("Exception while posting event data to  telemetry: ", e);
                if (shouldThrowException) {
                    throw e;
                }
            }
        }
    }

    /**
     * Matches execution of any method carrying ConsumptionMeasuredMethod and binds that annotation
     * to the advice parameter.
     */
    @Pointcut("execution(@com.zaldetra.arsys.server.internal.annotation.ConsumptionMeasuredMethod * *(..)) && @annotation(consumptionMeasuredAnnotation)")
    public void anyConsumptionMeasuredMethod(ConsumptionMeasuredMethod consumptionMeasuredAnnotation) {}

    /**
     * Returns an empty ActionStats, never null, when telemetry is not ready, the domain is blank
     * or either date is null. Once those checks pass, operation must be non-null because it is
     * lower-cased without a check. Dates are sent as UTC strings.
     */
    public ActionStats getLicenseUsageStats(final String domain, final String operation, final Date startDate, final Date endDate) {
        ActionStats actionStats = new ActionStats();
        if(isTelemetryServiceConfigured() && StringUtils.isNotBlank(domain) &&
                startDate != null && endDate != null) {
            actionStats = internaleventTrackService.getActionStatsByAction(domain, operation.toLowerCase(),
                    DateTimeUtil.getUTCTimeStringFromDate(startDate), DateTimeUtil.getUTCTimeStringFromDate(endDate));
        }
        return actionStats;
    }

    /**
     * Returns an empty list when telemetry is not ready. Otherwise it returns the service's list
     * as is, which the four-argument getEventsCount treats as possibly null.
     */
    public List<String> getBundleIds() {
        List<String> bundleIds = new ArrayList<>();
        if(isTelemetryServiceConfigured()) {
            bundleIds = internaleventTrackService.getAppList();
        }
        return bundleIds;
    }

    /**
     * Makes a single query for the whole range, passing 0 as the page size where
     * getMaxOneMonthEvents passes 500. It returns an empty list under the same conditions that
     * give an empty result in getLicenseUsageStats.
     */
    public List<UsageEvent> getAllEvents(final String appId, final String domain, final String operation,
            final Date startDate, final Date endDate) {
        if(isTelemetryServiceConfigured() && StringUtils.isNotBlank(domain) &&
                startDate != null && endDate != null) {

            LocalDateTime fromDate = DateTimeUtil.getUTCLocalDateTimeFromDate(startDate);
            LocalDateTime toDate = DateTimeUtil.getUTCLocalDateTimeFromDate(endDate);
            // Truncating to seconds removes fractions, so both bounds format as
            // yyyy-MM-ddTHH:mm:ss with no fractional part.
            String fromDateTime = fromDate.truncatedTo(ChronoUnit.SECONDS).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME);
            String toDateTime = toDate.truncatedTo(ChronoUnit.SECONDS).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME);
            return internaleventTrackService.getActionList(appId, domain, operation.toLowerCase(),
                    fromDateTime, toDateTime, 0);
        }
        return Collections.emptyList();
    }

    /**
     * This method will break down the date range specified into monthly chunks to retrieve events from telemetry.
     * @param appId bundle id.
     * @param domain service.
     * @param operation service operation.
     * @param startDate start date
     * @param endDate end date
     * @return list of events that occurred within the specified date range.
     */
    public List<UsageEvent> getEvents(final String appId, final String domain, final String operation,
            final Date startDate, final Date endDate) {
        List<UsageEvent> completeEvents = new ArrayList<>();
        List<UsageEvent> oneMonthEvents = null;

        // Divide date into Months and then query telemetry
        Date monthlyStartDate = startDate;
        // Month and year of both ends decide whether one query is enough or the range has to be
        // walked month by month.
        int monthOfStartDate = DateTimeUtil.getMonth(startDate, Locale.getDefault());
        int monthOfEndDate = DateTimeUtil.getMonth(endDate, Locale.getDefault());
        int yearOfStartDate = DateTimeUtil.getYear(startDate, Locale.getDefault());
        int yearOfEndDate = DateTimeUtil.getYear(endDate, Locale.getDefault());
        LocalDateTime monthlyStartLocalDate = null;
        LocalDateTime monthlyEndLocalDate = null;

        //check if start date and end date is within within same month
        if (yearOfStartDate != yearOfEndDate || monthOfStartDate != monthOfEndDate) {
            // Each pass queries from monthlyStartDate to midnight starting the next month, or to
            // endDate once the end's month is reached. Example: a start in mid-January and an end
            // in mid-March give three chunks: start to 1 February, 1 February to 1 March, and 1
            // March to end. The loop then stops because 1 April is not before the end.
            while (monthlyStartDate.before(endDate)) {
                monthlyStartLocalDate = DateTimeUtil.getUTCLocalDateTimeFromDate(monthlyStartDate);
                // If end date goes beyond current month, reset to last day of the given month.
                if (DateTimeUtil.getMonth(monthlyStartDate, Locale.getDefault()) != monthOfEndDate
                        || DateTimeUtil.getYear(monthlyStartDate, Locale.getDefault()) != yearOfEndDate) {
                    // Chunk end covers the whole last day of the start's month. Example: a start
                    // in February gives day 29 in a leap year and day 28 otherwise.
                    monthlyEndLocalDate = monthlyStartLocalDate.withDayOfMonth(monthlyStartLocalDate.getMonth()
                            .length(monthlyStartLocalDate.toLocalDate().isLeapYear()));
                    // End date will be the next day 00:00:00 given Telemetry services will provide data upto 00:00:00 of end date.
                    monthlyEndLocalDate = monthlyEndLocalDate.truncatedTo(ChronoUnit.DAYS).plusDays(1);
                } else {
                    // This is for the last set of dates ranges to query.
                    monthlyEndLocalDate = DateTimeUtil.getUTCLocalDateTimeFromDate(endDate);
                }

                oneMonthEvents = getMaxOneMonthEvents(appId, domain, operation, monthlyStartLocalDate, monthlyEndLocalDate);
                completeEvents.addAll(oneMonthEvents);

                // Increment start date for the next chunk
                monthlyStartDate = DateUtils.addMonths(monthlyStartDate, 1);
                monthlyStartDate = DateUtils.truncate(monthlyStartDate, Calendar.MONTH);
            }
        } else {
            // Start and end date is in same month
            monthlyStartLocalDate =  DateTimeUtil.getUTCLocalDateTimeFromDate(monthlyStartDate);
            monthlyEndLocalDate = DateTimeUtil.getUTCLocalDateTimeFromDate(endDate);
            oneMonthEvents = getMaxOneMonthEvents(appId, domain, operation, monthlyStartLocalDate, monthlyEndLocalDate);
            completeEvents.addAll(oneMonthEvents);
        }
        return completeEvents;
    }

    /**
     * Telemetry supports maximum 500 records at a time. This method will query the telemetry service for matching events.
     * @param appId - Bundle Id
     * @param domain - Domain (service)
     * @param operation - Service Operation.
     * @param startLocalDate - Monthly start date
     * @param endLocalDate - Monthly end date
     * @return events within the given date range
     */
    private List<UsageEvent> getMaxOneMonthEvents(final String appId, final String domain,
            final String operation, final LocalDateTime startLocalDate,
            final LocalDateTime endLocalDate) {
        List<UsageEvent> maxOneMonthEventData = new ArrayList<>();

        // Telemetry could receive more than 500 events for a month. We must retrieve all events from the month.
        long currentEventsReceivedCount = 0;
        List<UsageEvent> chunkedEvents = null;

        if(isTelemetryServiceConfigured()) {
            Date startTimeOffset = DateTimeUtil.getDateFromLocalUTCDateTime(startLocalDate);
            Date endDate = DateTimeUtil.getDateFromLocalUTCDateTime(endLocalDate);
            // Get number of events available for a certain start and end date range
            long totalEventsCount = getEventsCount(domain, appId, operation, startTimeOffset, endDate);

            // A count of zero skips the loop and returns an empty list.
            if(totalEventsCount > 0) {
                // Repeats until the running total reaches the count taken before the loop, or
                // until a page comes back empty. With full pages of 500, a count of 1200 takes
                // three requests, and the total goes 500, 1000, 1500.
                do {
                    // Query for 500 records at a time.
                    LocalDateTime monthStartLocalDate = DateTimeUtil.getUTCLocalDateTimeFromDate(startTimeOffset);
                    String fromDateTime = monthStartLocalDate.truncatedTo(ChronoUnit.SECONDS).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME);
                    // The upper bound stays at the chunk end on every page; only the lower bound
                    // moves between requests.
                    String toDateTime = endLocalDate.truncatedTo(ChronoUnit.SECONDS).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME);

                    chunkedEvents = internaleventTrackService.getActionList(appId, domain, operation.toLowerCase(),
                            fromDateTime, toDateTime, DEFAULT_PAGE_SIZE);

                    if(CollectionUtils.isNotEmpty(chunkedEvents)) {
                        currentEventsReceivedCount += chunkedEvents.size();
                        // Store the events from the month in an array.
                        maxOneMonthEventData.addAll(chunkedEvents);
                        // Continue from the timestamp of the first event in the chunk
                        startTimeOffset = chunkedEvents.get(0).getCreatedTimestamp();
                    } else {
                        // No more events returned; stop instead of querying forever
                        break;
                    }
                } while(currentEventsReceivedCount < totalEventsCount);
            }
        }
        return maxOneMonthEventData;
    }

    /**
     * Note the parameter order: domain comes first here, while getActionCount receives bundleId
     * first. Returns 0 when telemetry is not ready, and the action is lower-cased to match how
     * postEvent stores it.
     */
    public long getEventsCount(final String domain, final String bundleId, final String action,
            final Date startDate, final Date endDate) {
        long eventsCount = 0L;

        if(isTelemetryServiceConfigured()) {
            eventsCount = internaleventTrackService.getActionCount(bundleId, domain, action.toLowerCase(),
                    DateTimeUtil.getUTCTimeStringFromDate(startDate), DateTimeUtil.getUTCTimeStringFromDate(endDate));
        }

        return eventsCount;
    }

    /**
     *
     * @param domain (service name)
     * @param action service operation.
     * @param startDateString start date string
     * @param endDateString end date string
     * @return events count.
     */
    public long getEventsCount(final String domain, final String action, final String startDateString, final String endDateString) {

        // An empty string becomes null and leads to the IllegalArgumentException below, without
        // any parse attempt.
        Date startDate = StringUtils.isNotEmpty(startDateString) ? DateTimeConversionUtil.stringToDate(startDateString) : null;
        Date endDate = StringUtils.isNotEmpty(endDateString) ? DateTimeConversionUtil.stringToDate(endDateString) : null;

        if (startDate != null && endDate != null) {
            // A null bundle list gives 0. An empty list also sums to 0, and no count query is
            // made.
            List<String> bundleIds = getBundleIds();
            if(bundleIds == null) {
                return 0;
            }

            // Sums the per-bundle counts. Example: two bundles with 3 and 4 events in the range
            // give 7.
            return bundleIds.stream().mapToLong(bundleId -> getEventsCount(domain, bundleId, action, startDate, endDate)).sum();
        }
        throw new IllegalArgumentException("Invalid start date or end date specified.");
    }

    /**
     * Returns 0 when the map is null or empty, the name is null or absent, or the stored value is
     * null. Example: the string 12 gives 12, while a non-numeric string makes Long.valueOf throw
     * NumberFormatException.
     */
    public static long getEventAttributeValue(Map<String, String> eventAttributeMap, String eventAttributeName) {
        long eventAttributeValue = 0;

        if(eventAttributeMap != null && !eventAttributeMap.isEmpty() && eventAttributeName != null &&
                eventAttributeMap.containsKey(eventAttributeName)) {
            String eventAttributeStringValue = eventAttributeMap.get(eventAttributeName);
            eventAttributeValue = eventAttributeStringValue != null ? Long.valueOf(eventAttributeStringValue) : 0;
        }

        return eventAttributeValue;
    }

    /**
     * Only ARException is turned into false, with a warning. telemetryServiceUtils must be set,
     * and other runtime exceptions propagate to the caller.
     */
    private boolean isTelemetryServiceConfigured() {
        try {
            return telemetryServiceUtils.areRequiredRegistrationsDone();
        } catch(ARException ex) {// NOSONAR
            LOGGER.warn("Error while checking telemetry service configuration status", ex);
            return false;
        }
    }

    /**
     * Drops null values because Collectors.toMap throws on a null value. A duplicate key would
     * also throw, but each caller passes distinct keys.
     */
    private Map<String, String> buildEventAttributeMap(List<AbstractMap.SimpleEntry<String, String>> entries) {
        return entries.stream()
                .filter(entry -> entry.getValue() != null) // Filter key-value pairs with values as null
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
    }

    // convert ZonedDateTime to Date.
    Date getDate(final ZonedDateTime fromDateTime) {
        // Keeps the instant and drops the zone, so the same instant in different zones gives equal
        // Date values.
        Instant instant = fromDateTime.toInstant();
        return Date.from(instant);
    }
    
    // Runs the license check through the transaction aspects
    @Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
    private boolean isServiceLicensed(final CallContext callContext, String domain, String operation) {
        try {
            // The three arguments become the join point's arguments. The same values, plus this
            // and the join point, fill the five-slot state in the order both closures read them
            // back: instance, callContext, domain, operation, point.
            Object[] joinPointArgs = new Object[3];
            joinPointArgs[0] = callContext;
            joinPointArgs[1] = domain;
            joinPointArgs[2] = operation;
            JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, joinPointArgs);
            ARTransactionalManager transactionalManager = ARTransactionalManager.aspectOf();
            Object[] closureState = new Object[5];
            closureState[0] = this;
            closureState[1] = callContext;
            closureState[2] = domain;
            closureState[3] = operation;
            closureState[4] = point;
            // Call chain: manageTransaction receives AjcClosure3, whose run calls
            // isServiceLicensed_aroundBody2. That method enters the Spring transaction advice with
            // AjcClosure1, whose run calls isServiceLicensed_aroundBody0 for the real check. The
            // boolean is boxed by the closures and unboxed here.
            return Conversions.booleanValue(transactionalManager.manageTransaction(
                    ((AroundClosure) new ConsumptionMeasurementManager$AjcClosure3(closureState)).linkClosureAndJoinPoint(69648)));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * True only if some descriptor is licensed and its name equals the type's name. A null list or
     * an empty list gives false.
     */
    private boolean matchesServiceLicenseType(final List<ServiceLicenseDescriptor> serviceLicenseDescriptors, final ServiceLicenseType serviceLicenseType) {
        if (serviceLicenseDescriptors == null) {
            return false;
        }
        return serviceLicenseDescriptors.stream()
                .filter(desc -> desc.isLicensed())
                .anyMatch(desc -> desc.getName().equals(serviceLicenseType.getName()));
    }
    
    /**
     * Missing configuration, a null value or an empty string all throw RxFrameworkException
     * wrapping ARException. Any other value is turned into a String with toString.
     */
    private String getTranslationProvider() {
        SystemConfiguration configuartionValue = systemConfigurationService.getConfiguration(ServerInfo.TRANSLATION_SERVICE_PROVIDER.getConfigurationName());
        String translationProviderConfiguration = (configuartionValue != null && configuartionValue.getValue()!=null) ? configuartionValue.getValue().toString() : null;
        if (StringUtils.isEmpty(translationProviderConfiguration)) {
            throw new RxFrameworkException(new ARException(2,
                    6558, "Translation Provider is not configured"));
        }
        return translationProviderConfiguration;
    }

    /**
     * Returns the singleton, or throws NoAspectBoundException carrying the init failure saved by
     * the static block.
     */
    public static ConsumptionMeasurementManager aspectOf() {
        if (ajc$perSingletonInstance == null) {
            throw new NoAspectBoundException("com.zaldetra.arsys.server.internal.aspects.ConsumptionMeasurementManager",
                    ajc$initFailureCause);
        }
        return ajc$perSingletonInstance;
    }

    public static boolean hasAspect() {
        return ajc$perSingletonInstance != null;
    }

    private static void ajc$postClinit() {
        // Creates the instance with every service field still null.
        ajc$perSingletonInstance = new ConsumptionMeasurementManager();
    }

    // Actual license check, executed inside the transaction
    static final boolean isServiceLicensed_aroundBody0(ConsumptionMeasurementManager instance, CallContext callContext,
            String domain, String operation, JoinPoint point) {
        List<ServiceLicenseDescriptor> serviceLicenseDescriptors = null;
        try {
            // License descriptors are read under an internal admin call context created here, not
            // under the context of the caller whose method was intercepted.
            CallContext callcontext = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
            // The thread-local storage is seeded from the current context before the admin context
            // is set. The finally block runs cleanUp and resetCallContext whether or not the
            // lookup throws.
            ThreadLocalStorage.initialize(ContextUtils.getContext());
            ContextUtils.setCallContext(callcontext);
            serviceLicenseDescriptors = instance.rxLicenseManagementService.getServiceLicenseDescriptors("0");
        } finally {
            ThreadLocalStorage.cleanUp();
            ContextUtils.resetCallContext();
        }
        // The license type to match is derived from domain and operation through
        // CognitiveActionDescriptor. This happens after the finally block has already reset the
        // context.
        CognitiveActionDescriptor actionDescriptor = CognitiveActionDescriptor.getEnum(domain, operation);
        ServiceLicenseType serviceLicenseType = actionDescriptor.getServiceLicenseType();

        return instance.matchesServiceLicenseType(serviceLicenseDescriptors, serviceLicenseType);
    }

    // Applies the Spring transaction aspect around the license check
    static final boolean isServiceLicensed_aroundBody2(ConsumptionMeasurementManager instance, CallContext callContext,
            String domain, String operation, JoinPoint point) {
        // Hands AjcClosure1, holding the same five values, to the Spring transaction aspect's
        // around advice together with the isServiceLicensed static part. The advice can then find
        // the transaction attributes declared on isServiceLicensed from that signature.
        AbstractTransactionAspect transactionAspect = AnnotationTransactionAspect.aspectOf();
        Object[] closureState = new Object[5];
        closureState[0] = instance;
        closureState[1] = callContext;
        closureState[2] = domain;
        closureState[3] = operation;
        closureState[4] = point;
        return Conversions.booleanValue(transactionAspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(instance,
                new ConsumptionMeasurementManager$AjcClosure1(closureState), ajc$tjp_0));
    }

    private static void ajc$preClinit() {
        // Describes isServiceLicensed by its class, parameter types, parameter names and return
        // type as a method-execution static part. That one object serves both the join point and
        // the transaction advice.
        Factory factory = new Factory("ConsumptionMeasurementManager.java", ConsumptionMeasurementManager.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "isServiceLicensed",
                "com.zaldetra.arsys.server.internal.aspects.ConsumptionMeasurementManager",
                "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:java.lang.String",
                "callContext:domain:operation", "", "boolean"), 616);
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is erased, so any throwable, checked ones included, leaves the method as
        // it is. The RuntimeException return type only lets callers write throw rethrow$(...).
        throw (T) thrown;
    }
}

/*
 * Forwards telemetry operations to a TelemetryWebTarget, adding the telemetry user, password and
 * pod id read from ExternalServicesConfiguration so that callers pass only domain arguments. Every
 * public operation rereads that configuration on each call and reaches the endpoint through
 * getTelemetryWebTarget. Queries and definition writes first check that the stored telemetry
 * registration status is SUCCESS, some only conditionally, while source registration, existence
 * checks and the version call skip that check. Definition writes look the definition up under the
 * default tenant's alias and then register or update it. Their failures pass through
 * handleException, which either throws or turns the failure into a logged warning on the current
 * call context.
 */
package com.zaldetra.arsys.server.telemetry;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.event.UsageEventMessage;
import com.zaldetra.arsys.domain.event.UsageEventMessagePage;
import com.zaldetra.arsys.domain.telemetry.ActionStats;
import com.zaldetra.arsys.domain.telemetry.EventSource;
import com.zaldetra.arsys.domain.telemetry.EventSourceResponse;
import com.zaldetra.arsys.domain.telemetry.NotificationConfigRequest;
import com.zaldetra.arsys.domain.telemetry.ReportStats;
import com.zaldetra.arsys.domain.tenant.Tenant;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.event.domain.EventDefinition;
import com.zaldetra.arsys.rx.services.event.domain.EventStatisticsDefinition;
import com.zaldetra.arsys.rx.services.event.domain.EventStatisticsPerTimePeriod;
import com.zaldetra.arsys.rx.services.event.domain.UsageEvent;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.ExternalServicesConfiguration;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

/**
 * Holds no per-call state besides the shared web target, so one instance can serve successive
 * calls; credentials are never cached here.
 */
public class TelemetryServiceUtils {

    /**
     * Built once in the constructor and never reassigned in this class; volatile makes the
     * constructed instance visible to any thread that reads it through the getter.
     */
    private volatile TelemetryWebTarget telemetryWebTarget;

    /**
     * Source of ExternalServicesConfiguration, which every method reads again at call time instead
     * of keeping a copy.
     */
    private final Configurator configurator;

    /**
     * Supplies the default tenant and its alias, which are used as the tenant name for all
     * definition and notification registrations.
     */
    private final TenantService tenantService;
    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(TelemetryServiceUtils.class);

    /**
     * The web target gets the same configurator, so it and this class see the same configuration
     * source.
     */
    public TelemetryServiceUtils(final Configurator configurator, final TenantService tenantService) {

        this.configurator = configurator;

        this.tenantService = tenantService;
        this.telemetryWebTarget = new TelemetryWebTarget(configurator);
    }

    /**
     * Every endpoint call in this class goes through this getter rather than the field, so a
     * subclass that overrides it redirects all operations, for example to a test double.
     */
    protected TelemetryWebTarget getTelemetryWebTarget() {
        return telemetryWebTarget;
    }

    /**
     * Runs without the registration-status check, so it can be called while the stored status is
     * not yet SUCCESS.
     */
    public void registerTelemetryEventSourceForTenant(final EventSource eventSource) throws ARException {

        //
        // Get configuration details
        //

        final ExternalServicesConfiguration config = configurator.getConfiguration(ExternalServicesConfiguration.class);

        // Credentials are fetched fresh on each call, so a changed telemetry user or password
        // takes effect on the next call without rebuilding this object.
        final String telemetryUser = config.getTelemetryUser();
        final String telemetryPassword = config.getTelemetryUserPassword();

        //
        // Call endpoint
        //

        getTelemetryWebTarget().registerEventSource(eventSource, telemetryUser, telemetryPassword);

    }

    /**
     * Mirror of registerTelemetryEventSourceForTenant with the same credentials and the same
     * absence of a status check.
     */
    public void unRegisterTelemetryEventSourceForTenant(final EventSource eventSource) throws ARException {

        //
        // Get configuration details
        //

        final ExternalServicesConfiguration config = configurator.getConfiguration(ExternalServicesConfiguration.class);

        final String telemetryUser = config.getTelemetryUser();
        final String telemetryPassword = config.getTelemetryUserPassword();

        //
        // Call endpoint
        //

        getTelemetryWebTarget().unRegisterEventSource(eventSource, telemetryUser, telemetryPassword);

    }

    /**
     * Looks up the event source registered for the given tenant name; like source registration,
     * this does not require a SUCCESS status first.
     */
    public EventSourceResponse getTenantRegistrationDetails(final String tenantName) throws ARException {

        //
        // Get configuration details
        //

        final ExternalServicesConfiguration config = configurator.getConfiguration(ExternalServicesConfiguration.class);

        final String telemetryUser = config.getTelemetryUser();
        final String telemetryPassword = config.getTelemetryUserPassword();

        // The configured pod id serves as the source system id here, whereas the statistics and
        // action queries below take sourceSystemId from the caller.
        final String sourceSystemId = config.getInnvoationSuitePodId();

        //
        // Call endpoint
        //

        return getTelemetryWebTarget().getEventSource(sourceSystemId, tenantName, telemetryUser, telemetryPassword);

    }

    /**
     * Returns per-action statistics for one action in a namespace over the given date range; the
     * dates are forwarded as strings without any parsing in this class.
     */
    public ActionStats getActionStatsByAction(final String sourceSystemId, final String tenantName,
                                              final String actionNs, final String action, final String fromDate,
                                              final String toDate) throws ARException {

        // Throws ARException(2, 6700, ...) unless the stored status is exactly SUCCESS; its
        // boolean result is ignored because this overload throws instead of returning false.
        validateThatRequiredRegistrationsAreDone();

        //
        // Get configuration details
        //

        final ExternalServicesConfiguration config = configurator.getConfiguration(ExternalServicesConfiguration.class);

        final String telemetryUser = config.getTelemetryUser();
        final String telemetryPassword = config.getTelemetryUserPassword();

        //
        // Call endpoint
        //

        return getTelemetryWebTarget().getActionStatsByAction(sourceSystemId, tenantName, actionNs,
                action, fromDate, toDate, telemetryUser, telemetryPassword);

    }

    /**
     * Namespace-wide variant of getActionStatsByAction, returning a ReportStats rather than an
     * ActionStats.
     */
    public ReportStats getActionStatsByActionNamespace(final String sourceSystemId, final String tenantName,
                                                       final String actionNs, final String fromDate,
                                                       final String toDate) throws ARException {

        validateThatRequiredRegistrationsAreDone();

        //
        // Get configuration details
        //

        final ExternalServicesConfiguration config = configurator.getConfiguration(ExternalServicesConfiguration.class);

        final String telemetryUser = config.getTelemetryUser();
        final String telemetryPassword = config.getTelemetryUserPassword();

        //
        // Call endpoint
        //

        return getTelemetryWebTarget().getActionStatsByActionNamespace(sourceSystemId, tenantName, actionNs,
                fromDate, toDate, telemetryUser, telemetryPassword);

    }

    /**
     * Fetches up to pageSize raw messages in one call and converts them into UsageEvent objects;
     * there is no cursor, so only a single batch is returned.
     */
    public List<UsageEvent> getActionList(final String sourceSystemId, final String appId, final String tenantName,
                                          final String actionNs, final String action, final String fromDate,
                                          final String toDate, final int pageSize) throws ARException {

        validateThatRequiredRegistrationsAreDone();

        //
        // Get configuration details
        //

        final ExternalServicesConfiguration config = configurator.getConfiguration(ExternalServicesConfiguration.class);

        final String telemetryUser = config.getTelemetryUser();
        final String telemetryPassword = config.getTelemetryUserPassword();

        //
        // Call endpoint
        //

        final List<UsageEventMessage> actionList = getTelemetryWebTarget().getActionList(sourceSystemId, appId,
                tenantName, actionNs, action, fromDate, toDate, telemetryUser, telemetryPassword, pageSize);

        // Conversion parses each created timestamp; a malformed one raises an unchecked parse
        // exception out of this method rather than an ARException.
        return buildUsageEventList(actionList);

    }

    /**
     * Cursor-based variant: cursorState is forwarded as given and the web target's page is
     * returned unchanged, without the UsageEvent conversion that getActionList applies.
     */
    public UsageEventMessagePage getActionPage(final String sourceSystemId, final String appId, final String tenantName,
                                          final String actionNs, final String action, final String fromDate,
                                          final String toDate, final int pageSize, String cursorState) throws ARException {

        validateThatRequiredRegistrationsAreDone();

        //
        // Get configuration details
        //

        final ExternalServicesConfiguration config = configurator.getConfiguration(ExternalServicesConfiguration.class);

        final String telemetryUser = config.getTelemetryUser();
        final String telemetryPassword = config.getTelemetryUserPassword();

        //
        // Call endpoint
        //

        UsageEventMessagePage actionList = getTelemetryWebTarget().getActionList(sourceSystemId, appId,
                tenantName, actionNs, action, fromDate, toDate, telemetryUser, telemetryPassword, pageSize, cursorState);


        return actionList;

    }

    /**
     * Lists the app ids known for the given source system and tenant, after the
     * registration-status check.
     */
    public List<String> getAppList(final String sourceSystemId, final String tenantName) throws ARException {

        validateThatRequiredRegistrationsAreDone();

        //
        // Get configuration details
        //

        final ExternalServicesConfiguration config = configurator.getConfiguration(ExternalServicesConfiguration.class);

        final String telemetryUser = config.getTelemetryUser();
        final String telemetryPassword = config.getTelemetryUserPassword();

        //
        // Call endpoint
        //

        return getTelemetryWebTarget().getAppList(sourceSystemId, tenantName, telemetryUser, telemetryPassword);

    }

    /**
     * The web target's getActionCount takes appId first and sourceSystemId fourth, so the
     * arguments are reordered here compared with this method's own parameter order.
     */
    public long getActionCount(final String sourceSystemId, final String appId, final String tenantName,
                               final String actionNs, final String action, final String fromDate,
                               final String toDate) throws ARException {

        validateThatRequiredRegistrationsAreDone();

        //
        // Get configuration details
        //

        final ExternalServicesConfiguration config = configurator.getConfiguration(ExternalServicesConfiguration.class);

        final String telemetryUser = config.getTelemetryUser();
        final String telemetryPassword = config.getTelemetryUserPassword();

        //
        // Call endpoint
        //

        return getTelemetryWebTarget().getActionCount(appId, actionNs, action, sourceSystemId, tenantName, fromDate,
                toDate, telemetryUser, telemetryPassword);

    }

    /**
     * Builds one UsageEvent per message, copying the action, namespace, actor and attributes map
     * and converting the timestamp to a Date; an empty input gives an empty list, and a null list
     * fails on size().
     */
    private List<UsageEvent> buildUsageEventList(final List<UsageEventMessage> messages) {

        // Presized to the message count because each message yields exactly one event.
        final List<UsageEvent> events = new ArrayList<>(messages.size());

        messages.stream().forEach(message -> {

            final UsageEvent event = new UsageEvent();

            event.setAction(message.getAction());
            event.setActionNs(message.getActionNs());

            event.setActor(message.getActor());
            event.setAttributesMap(message.getAttributesMap());

            // Timestamps arrive as text and are read as UTC wall-clock times; see getUtcDate for
            // the accepted form.
            final Date createdDateUtc = getUtcDate(message.getCreatedTimestamp());

            event.setCreatedTimestamp(createdDateUtc);

            events.add(event);

        });

        return events;

    }

    /**
     * Overwrites the request's source system id and tenant name before sending, so any values the
     * caller set there are replaced.
     */
    public void registerNotificationConfigDetails(final NotificationConfigRequest request) throws ARException {

        validateThatRequiredRegistrationsAreDone();

        //
        // Get configuration details
        //

        final ExternalServicesConfiguration config = configurator.getConfiguration(ExternalServicesConfiguration.class);

        final String telemetryUser = config.getTelemetryUser();
        final String telemetryPassword = config.getTelemetryUserPassword();

        //
        // Prepare request before call
        //

        request.setSourceSystemId(config.getInnvoationSuitePodId());
        // The tenant name is the default tenant's alias, the same alias under which event
        // definitions are registered.
        request.setTenantName(getTenantNameRegisteredWithTelemetry());

        //
        // Call endpoint
        //

        getTelemetryWebTarget().registerNotificationConfigDetails(request, telemetryUser, telemetryPassword);
    }

    /**
     * Convenience overload using tenant id "0" and keeping the registration check enabled.
     */
    public void registerEventDefinition(
            final EventDefinition eventDefinition,
            final boolean throwExceptionIfTelemetryNotConfigured) throws ARException {
        registerEventDefinition("0", eventDefinition, throwExceptionIfTelemetryNotConfigured);
    }

    public void registerEventDefinition(
            String tenantId, final EventDefinition eventDefinition,
            final boolean throwExceptionIfTelemetryNotConfigured) throws ARException {
        // Delegates with checkTelemetryRegistration set to true, so only the four-argument form
        // can skip the status check.
        registerEventDefinition(tenantId, eventDefinition, throwExceptionIfTelemetryNotConfigured, true);
    }

    /**
     * Registers the definition when the telemetry service does not know it yet, and otherwise
     * updates it. The status check runs only when checkTelemetryRegistration is true and the
     * definition name carries a bundle id.
     */
    public void registerEventDefinition(
            String tenantId,
            final EventDefinition eventDefinition,
            final boolean throwExceptionIfTelemetryNotConfigured,
            final boolean checkTelemetryRegistration) throws ARException {

        boolean isTelemetryConfigured = false;
        if(checkTelemetryRegistration) {
            // A name with no bundle id counts as root-scoped and proceeds even if the registration
            // status is not SUCCESS.
            if(!isRootScopedDefinition(eventDefinition.getName())) {
                // Validate Telemetry registration that needs to be done before using Telemetry
                isTelemetryConfigured = validateThatRequiredRegistrationsAreDone(throwExceptionIfTelemetryNotConfigured);
            }
            else {
                // Root-scoped definitions bypass the status check entirely.
                isTelemetryConfigured = true;
            }
        }
        else {
            // The caller opted out of the status check, so the call to the endpoint always goes
            // ahead.
            isTelemetryConfigured = true;
        }

        // Reached with false only when the non-throwing check found telemetry unconfigured; the
        // skip is silent apart from the info log written by the check.
        if(!isTelemetryConfigured) {
            return;
        }

        //
        // Get configuration details
        //

        final ExternalServicesConfiguration config = configurator.getConfiguration(ExternalServicesConfiguration.class);

        final String telemetryUser = config.getTelemetryUser();
        final String telemetryPassword = config.getTelemetryUserPassword();

        //
        // Call endpoint
        //

        try {

            // The alias comes from the tenant service's default tenant alias regardless of the
            // tenantId argument.
            final Tenant tenant = tenantService.getDefaultTenant();
            final String alias = getAlias(tenant.getTenantId());

            // A null result means the service has no such definition, and it selects registration
            // instead of update on the next line.
            final String eventDef = getTelemetryWebTarget().getEventDefinition(eventDefinition, config.getInnvoationSuitePodId(),
                    alias, telemetryUser, telemetryPassword);

            // Doing the lookup first lets the same call serve both first-time registration and
            // later changes to the definition.
            if(eventDef == null) {
                getTelemetryWebTarget().registerEventDefinition(eventDefinition, config.getInnvoationSuitePodId(),
                        alias, telemetryUser, telemetryPassword);
            }
            else {
                getTelemetryWebTarget().updateEventDefinition(eventDefinition, config.getInnvoationSuitePodId(),
                        alias, telemetryUser, telemetryPassword);
            }
        }
        catch (Exception ex) {
            // Catches runtime exceptions from the web target as well as ARException; errors from
            // the status check above happen outside this try and propagate unwrapped.
            handleException(ContextUtils.getContext(), ex, throwExceptionIfTelemetryNotConfigured);
        }
    }

    /**
     * With the flag set, an ARException is rewrapped as ARException(2, 6700) with the original as
     * cause, and any other exception is wrapped in RuntimeException. Without the flag, the failure
     * is logged as a warning and added to the call context as a message with 1 and 6700, and the
     * caller continues normally.
     */
    private void handleException(
            final CallContext context,
            final Exception ex,
            final boolean throwExceptionIfTelemetryNotConfigured) throws ARException {

        if(throwExceptionIfTelemetryNotConfigured) {

            if(ex instanceof ARException) {

                throw new ARException(2, 6700, ex);

            } else {

                // Wrapping in RuntimeException lets non-ARException failures leave a method
                // declared only to throw ARException.
                throw new RuntimeException(ex);
            }
        }
        else {
            // Not configured to throw: log and report a warning on the call context instead
            LOGGER.warn(ex.getLocalizedMessage());

            // Uses 1 where the thrown form uses 2, keeping code 6700, so the caller's context
            // records the problem without failing the operation.
            context.addMessage(
                    1,
                    6700,
                    ex.getLocalizedMessage());
        }
    }

    /**
     * True when the bundle id extracted from the name is null or empty, for example for a name
     * with no bundle prefix.
     */
    boolean isRootScopedDefinition(String name) {
        return StringUtils.isEmpty(Definition.getBundleIdFromDefinitionName(name));
    }

    /**
     * Performs no status check and no exception handling, so ARException from the configurator or
     * the web target reaches the caller directly; true means the lookup returned a non-null value.
     */
    public boolean isEventDefinitionRegistered(
            String tenantId, final EventDefinition eventDef) throws ARException {

        //
        // Get configuration details
        //
        final ExternalServicesConfiguration config = configurator.getConfiguration(ExternalServicesConfiguration.class);

        final String telemetryUser = config.getTelemetryUser();
        final String telemetryPassword = config.getTelemetryUserPassword();

        final String sourceSystemId = config.getInnvoationSuitePodId();
        // Resolves to the default tenant's alias whatever tenantId is passed.
        final String tenantName = getAlias(tenantId);

        //
        // Call endpoint
        //
        if (getTelemetryWebTarget().getEventDefinition(eventDef,
                                              sourceSystemId, tenantName, telemetryUser, telemetryPassword) != null) {
            return true;
        }

        return false;
    }

    /**
     * Same existence check as isEventDefinitionRegistered, applied to a statistics definition
     * under the default tenant's alias.
     */
    public boolean isEventStatisticsDefinitionRegistered(
            String tenantId, final EventStatisticsDefinition eventStatDefinition) throws ARException {

        //
        // Get configuration details
        //

        final ExternalServicesConfiguration config = configurator.getConfiguration(ExternalServicesConfiguration.class);

        final String telemetryUser = config.getTelemetryUser();
        final String telemetryPassword = config.getTelemetryUserPassword();

        final String sourceSystemId = config.getInnvoationSuitePodId();

        final String tenantName = getAlias(tenantId);

        //
        // Call endpoint
        //
        if (getTelemetryWebTarget().getEventStatisticsDefinition(eventStatDefinition, sourceSystemId, tenantName, telemetryUser,
                                      telemetryPassword) != null) {
            return true;
        }
        return false;
    }

    /**
     * Same root-scoped bypass as registerEventDefinition, but with no way to skip the status check
     * for bundle-scoped definitions.
     */
    public void updateEventDefinition(final EventDefinition eventDefinition,
                                      final boolean throwExceptionIfTelemetryNotConfigured) throws ARException {

        boolean isTelemetryConfigured =  false;
        if(!isRootScopedDefinition(eventDefinition.getName())) {
            // Validate Telemetry registration that needs to be done before using Telemetry
            isTelemetryConfigured = validateThatRequiredRegistrationsAreDone(throwExceptionIfTelemetryNotConfigured);
        }
        else {
            isTelemetryConfigured = true;
        }

        if(!isTelemetryConfigured) {
            return;
        }

        //
        // Call endpoint
        //

        try {
            // Configuration is read inside the try, so an ARException from reading it is routed
            // through handleException instead of propagating as is.
            final ExternalServicesConfiguration config = configurator.getConfiguration(ExternalServicesConfiguration.class);

            final String telemetryUser = config.getTelemetryUser();
            final String telemetryPassword = config.getTelemetryUserPassword();

            final Tenant tenant = tenantService.getDefaultTenant();
            // The private helper registers the definition when it is absent, so an update call can
            // create a new definition.
            updateEventDefinition(tenant.getTenantId(), eventDefinition, config, telemetryUser, telemetryPassword);
        }
        catch (Exception ex) {
            handleException(ContextUtils.getContext(), ex, throwExceptionIfTelemetryNotConfigured);
        }
    }

    /**
     * Lookup followed by register or update under the default alias; it has no exception handling
     * of its own and relies on its public callers to catch failures.
     */
    private void updateEventDefinition(
            String tenantId, final EventDefinition eventDefinition,
            final ExternalServicesConfiguration config, final String telemetryUser, final String telemetryPassword)
            throws ARException {

        String alias = getAlias(tenantId);

        final String eventDef = getTelemetryWebTarget().getEventDefinition(eventDefinition, config.getInnvoationSuitePodId(),
                alias, telemetryUser, telemetryPassword);

        if(eventDef == null) {
            getTelemetryWebTarget().registerEventDefinition(eventDefinition, config.getInnvoationSuitePodId(),
                    alias, telemetryUser, telemetryPassword);
        }
        else {
            getTelemetryWebTarget().updateEventDefinition(eventDefinition, config.getInnvoationSuitePodId(),
                    alias, telemetryUser, telemetryPassword);
        }
    }

    /**
     * Unlike event definitions, statistics definitions get no root-scoped bypass, so only
     * checkTelemetryRegistration set to false skips the status check.
     */
    public void registerEventStatisticsDefinition(
            String tenantId,
            final EventStatisticsDefinition eventStatisticsDefinition,
            final boolean throwExceptionIfTelemetryNotConfigured,
            final boolean checkTelemetryRegistration) throws ARException {

        boolean isTelemetryConfigured = false;

        if(checkTelemetryRegistration) {
            // Validate Telemetry registration that needs to be done before using Telemetry
            isTelemetryConfigured = validateThatRequiredRegistrationsAreDone(throwExceptionIfTelemetryNotConfigured);
        }
        else {
            isTelemetryConfigured = true;
        }

        if(!isTelemetryConfigured) {
            return;
        }

        //
        // Call endpoint
        //

        try {

            final ExternalServicesConfiguration config = configurator.getConfiguration(ExternalServicesConfiguration.class);

            final String telemetryUser = config.getTelemetryUser();
            final String telemetryPassword = config.getTelemetryUserPassword();

            final Tenant tenant = tenantService.getDefaultTenant();
            // The tenant passed on is always the default tenant, not the tenantId argument.
            upsertEventStatisticsDefinition(tenant.getTenantId(), eventStatisticsDefinition,
                                            config, telemetryUser, telemetryPassword);
        }
        catch (Exception ex) {
            handleException(ContextUtils.getContext(), ex, throwExceptionIfTelemetryNotConfigured);
        }
    }

    /**
     * Convenience overload using tenant id "0" with the status check enabled.
     */
    public void registerEventStatisticsDefinition(final EventStatisticsDefinition eventStatisticsDefinition,
                                                  final boolean throwExceptionIfTelemetryNotConfigured) throws ARException {
        registerEventStatisticsDefinition("0", eventStatisticsDefinition, throwExceptionIfTelemetryNotConfigured, true);
    }

    public void registerEventStatisticsDefinition(
            String tenantId, final EventStatisticsDefinition eventStatisticsDefinition,
            final boolean throwExceptionIfTelemetryNotConfigured) throws ARException {
        // Keeps the status check enabled; pass false through the four-argument overload to skip
        // it.
        registerEventStatisticsDefinition(
            tenantId, eventStatisticsDefinition,
            throwExceptionIfTelemetryNotConfigured,
            true);
    }

    /**
     * Always performs the status check, then goes through the same lookup-then-register-or-update
     * helper as registration, so an absent definition is created.
     */
    public void updateEventStatisticsDefinition(final EventStatisticsDefinition eventStatisticsDefinition,
        final boolean throwExceptionIfTelemetryNotConfigured) throws ARException {

        // Validate Telemetry registration that needs to be done before using Telemetry
        boolean isTelemetryConfigured = validateThatRequiredRegistrationsAreDone(throwExceptionIfTelemetryNotConfigured);
        if(!isTelemetryConfigured) {
            return;
        }

        //
        // Call endpoint
        //
        try {

            final ExternalServicesConfiguration config = configurator.getConfiguration(ExternalServicesConfiguration.class);

            final String telemetryUser = config.getTelemetryUser();
            final String telemetryPassword = config.getTelemetryUserPassword();

            final Tenant tenant = tenantService.getDefaultTenant();
            upsertEventStatisticsDefinition(tenant.getTenantId(), eventStatisticsDefinition,
                                            config, telemetryUser, telemetryPassword);
        }
        catch (Exception ex) {
            handleException(ContextUtils.getContext(), ex, throwExceptionIfTelemetryNotConfigured);
        }
    }

    /**
     * A null lookup result means the statistics definition is absent and leads to registration;
     * any other value leads to update.
     */
    private void upsertEventStatisticsDefinition(
            String tenantId, final EventStatisticsDefinition eventStatisticsDefinition,
            final ExternalServicesConfiguration config, final String telemetryUser, final String telemetryPassword)
        throws ARException {

        String alias = getAlias(tenantId);
        final String eventStatisticsDef = getTelemetryWebTarget().getEventStatisticsDefinition(
            eventStatisticsDefinition, config.getInnvoationSuitePodId(),
            alias, telemetryUser, telemetryPassword);

        if(eventStatisticsDef == null) {
            getTelemetryWebTarget().registerEventStatisticsDefinition(
                    eventStatisticsDefinition, config.getInnvoationSuitePodId(),
                    alias, telemetryUser, telemetryPassword);
        }
        else {
            getTelemetryWebTarget().updateEventStatisticsDefinition(
                    eventStatisticsDefinition, config.getInnvoationSuitePodId(),
                    alias, telemetryUser, telemetryPassword);
        }
    }

    /**
     * Sends the delete directly with no prior lookup; failures, including ones for a definition
     * that does not exist, go through handleException.
     */
    public void deleteEventStatisticsDefinition(final EventStatisticsDefinition eventStatisticsDefinition,
                                                final boolean throwExceptionIfTelemetryNotConfigured) throws ARException {

        // Validate Telemetry registration that needs to be done before using Telemetry
        boolean isTelemetryConfigured = validateThatRequiredRegistrationsAreDone(throwExceptionIfTelemetryNotConfigured);
        if(!isTelemetryConfigured) {
            return;
        }

        //
        // Call endpoint
        //
        try {
            final ExternalServicesConfiguration config = configurator.getConfiguration(ExternalServicesConfiguration.class);

            final String telemetryUser = config.getTelemetryUser();
            final String telemetryPassword = config.getTelemetryUserPassword();

            final Tenant tenant = tenantService.getDefaultTenant();
            getTelemetryWebTarget().deleteEventStatisticsDefinition(
                eventStatisticsDefinition, config.getInnvoationSuitePodId(),
                getAlias(tenant.getTenantId()), telemetryUser, telemetryPassword);
        }
        catch (Exception ex) {
            handleException(ContextUtils.getContext(), ex, throwExceptionIfTelemetryNotConfigured);
        }
    }

    /**
     * Requires an ISO local date-time with no offset or zone suffix; a trailing zone designator or
     * a null value makes parse throw.
     */
    private Date getUtcDate(final String createdTimestamp) {

        LocalDateTime createdLdtUtc = LocalDateTime.parse(createdTimestamp);
        // The parsed wall-clock time is read as UTC, so the resulting Date is the same instant
        // whatever the JVM's default zone is.
        return Date.from(createdLdtUtc.atZone(ZoneId.of("UTC")).toInstant());

    }

    /**
     * Reads the stored status fresh each time; an ARException from reading the configuration
     * propagates to the caller.
     */
    public boolean areRequiredRegistrationsDone() throws ARException {

        final ExternalServicesConfiguration config = configurator.getConfiguration(ExternalServicesConfiguration.class);

        return evaluateRegistrationStatus(config.getTelemetryRegistrationStatus());

    }

    private boolean evaluateRegistrationStatus(String registrationStatus) {

        // Null-safe and case-sensitive: only the exact value SUCCESS passes, so a value such as
        // success in lower case counts as not registered.
        if (registrationStatus != null && registrationStatus.equals("SUCCESS")) {

            return true;
        }

        return false;
    }

    /**
     * Throwing form: returns true or throws, and never returns false.
     */
    public boolean validateThatRequiredRegistrationsAreDone() throws ARException {
        return validateThatRequiredRegistrationsAreDone(true);
    }

    /**
     * With the flag true, any failure, whether reading the configuration or a non-SUCCESS status,
     * throws. With the flag false, a configuration read error or a non-SUCCESS status returns
     * false after an info log.
     */
    public boolean validateThatRequiredRegistrationsAreDone(final boolean throwExceptionIfTelemetryNotConfigured) throws ARException {
        boolean isTelemetryConfigured = false;

        try {
            isTelemetryConfigured = areRequiredRegistrationsDone();
        } catch(ARException e) {
            if(throwExceptionIfTelemetryNotConfigured) {
                throw e;
            }
        }

        if(!isTelemetryConfigured) {
            if(throwExceptionIfTelemetryNotConfigured) {
                String errorMsg = "Cannot proceed because Telemetry service is not configured. Please contact Example Corp support";
                // Uses the same 2 and 6700 as handleException's rethrow, so callers see one error
                // code for both cases.
                throw new ARException(2, 6700, errorMsg);
            } else {
                String errorMessage = "Telemetry operations will not be performed as Telemetry service is not configured.";
                // Logged at info, not warn, because a missing configuration is an accepted state
                // in the non-throwing mode.
                LOGGER.info(errorMessage);
            }
        }

        return isTelemetryConfigured;
    }

    /**
     * Rejects null and the empty string only; a whitespace-only id passes, since
     * StringUtils.isEmpty does not trim.
     */
    public void validateAppId(final String appId) throws ARException {

        if (StringUtils.isEmpty(appId)) {
            throw new ARException(2, 6700, "Default bundle scope/App Id must be provided.");
        }

    }

    /**
     * Resolves to the default tenant's alias, the same tenant name used for definition
     * registration.
     */
    private String getTenantNameRegisteredWithTelemetry() throws ARException {

        return getAlias("0");
    }

    /**
     * Takes no id despite its name and always returns the default tenant.
     */
    protected Tenant getTenantByTenantId() throws ARException {

        return tenantService.getDefaultTenant();
    }

    /**
     * The alias comes from tenantService.getDefaultTenantAlias, so every tenantId yields the same
     * result.
     */
    private String getAlias(String tenantId) throws ARException {
        return tenantService.getDefaultTenantAlias();
    }

    /**
     * Returns the number of event groups the service reports for one statistics definition over
     * the date range, grouped by frequency, after the status check.
     */
    public int getTotalEventGroupCount(
            String sourceSystemId,
            final String appId,
            final String tenantName,
            final String actionNs,
            final String action,
            final String statisticsName,
            final String fromDate,
            final String toDate,
            String frequency) throws ARException {

        validateThatRequiredRegistrationsAreDone();

        //
        // Get configuration details
        //

        final ExternalServicesConfiguration config = configurator.getConfiguration(ExternalServicesConfiguration.class);

        final String telemetryUser = config.getTelemetryUser();
        final String telemetryPassword = config.getTelemetryUserPassword();

        //
        // Call endpoint
        //

        final int count = getTelemetryWebTarget().getTotalEventGroupCount(sourceSystemId, tenantName, actionNs,
                action, statisticsName, fromDate, toDate, frequency, telemetryUser, telemetryPassword);

        return count;
    }

    /**
     * Fetches statistics bucketed per time period; groupByKeys and eventAttributeNames are
     * forwarded as given, and the list from the web target is returned unchanged.
     */
    public List<EventStatisticsPerTimePeriod> getEventStatistics(
            String sourceSystemId,
            final String appId,
            final String tenantName,
            final String actionNs,
            final String action,
            final String statisticsName,
            final String fromDate,
            final String toDate,
            final String frequency,
            final List<String> groupByKeys,
            final List<String> eventAttributeNames
    )
            throws ARException {

        validateThatRequiredRegistrationsAreDone();
        //
        // Get configuration details
        //
        final ExternalServicesConfiguration config = configurator.getConfiguration(ExternalServicesConfiguration.class);
        final String telemetryUser = config.getTelemetryUser();
        final String telemetryPassword = config.getTelemetryUserPassword();

        List<EventStatisticsPerTimePeriod> eventStatisticsPerTimePeriodrList = getTelemetryWebTarget().getEventStatistics(
                sourceSystemId, tenantName, actionNs, action, statisticsName, fromDate, toDate, frequency, groupByKeys,
                eventAttributeNames, telemetryUser, telemetryPassword);
        return eventStatisticsPerTimePeriodrList;
    }

    /**
     * Skips the registration-status check, so the service version can be queried with the
     * configured credentials before registration completes.
     */
    public String getVersion() throws ARException {
        final ExternalServicesConfiguration config = configurator.getConfiguration(ExternalServicesConfiguration.class);
        final String telemetryUser = config.getTelemetryUser();
        final String telemetryPassword = config.getTelemetryUserPassword();
        return getTelemetryWebTarget().getVersion(telemetryUser,telemetryPassword);
    }
}

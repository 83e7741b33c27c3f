/*
 * Turns the in-memory per-application statistics held by an ApplicationStatisticsManager into
 * stored entries on a statistics form, and answers live statistics queries from that same manager.
 * A static table pairs each statistic with the reserved field that stores it.
 * createApplicationStatisticsEntry walks that table to turn the manager's aggregated values into a
 * field-value map, adds core and application-identity fields, and creates one entry through the
 * entry service. Lookup and renaming find stored entries whose application-name field equals a
 * given name; renaming rewrites each matching entry and then re-registers the in-memory statistics
 * under the new name. setEntryService must be called before any method that creates, reads or
 * updates entries.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.statistics.ApplicationStatistic;
import com.zaldetra.arsys.domain.statistics.FormStatistic;
import com.zaldetra.arsys.domain.statistics.Statistic;
import com.zaldetra.arsys.domain.statistics.StatisticValue;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.repository.ApplicationStatisticRepository;
import com.zaldetra.arsys.server.domain.runtime.WorkflowExecutorFactory;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.statistics.ApplicationStatisticsInfo;
import com.zaldetra.arsys.server.domain.statistics.ApplicationStatisticsManager;
import com.zaldetra.arsys.server.internal.InternalUsers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The Class ApplicationStatisticRepositoryImpl.
 */
public class ApplicationStatisticRepositoryImpl implements ApplicationStatisticRepository {

	/** The entry service interface. */
	private EntryService entryService;

	/** The application statistics manager. */
	private final ApplicationStatisticsManager applicationStatisticsManager;

	/**
	 * Pairs each statistic with the reserved field that receives its value in a stored entry.
	 * Insertion order is kept, so both the field map built on entry creation and the id list below
	 * follow the order of the put calls.
	 */
	private static final Map<Statistic, ReservedFieldId> STATISTICS_TO_FIELD_IDS_MAP;

	/**
	 * Ids of the statistics form's fields in a fixed order: core fields first, then the four
	 * identity fields, then each mapped statistic field in table order.
	 */
	private static final List<Integer> APPLICATION_STATISTICS_FIELD_IDS;

	static {
		STATISTICS_TO_FIELD_IDS_MAP = new LinkedHashMap<>();
		// StartTime is the only key that is converted on entry creation: its stored long becomes a
		// Date rather than being written as is.
		STATISTICS_TO_FIELD_IDS_MAP.put(ApplicationStatistic.StartTime, ReservedFieldId.APP_STATS_SERVER_START_TIME);
		STATISTICS_TO_FIELD_IDS_MAP.put(FormStatistic.CreateEntryApiCount, ReservedFieldId.APP_STATS_FRM_CR_ENTRY);
		STATISTICS_TO_FIELD_IDS_MAP.put(FormStatistic.CreateEntryApiTime, ReservedFieldId.APP_STATS_FRM_CR_ENTRY_TIME);
		STATISTICS_TO_FIELD_IDS_MAP.put(FormStatistic.DeleteEntryApiCount, ReservedFieldId.APP_STATS_FRM_DEL_ENTRY);
		STATISTICS_TO_FIELD_IDS_MAP.put(FormStatistic.DeleteEntryApiTime, ReservedFieldId.APP_STATS_FRM_DEL_ENTRY_TIME);
		STATISTICS_TO_FIELD_IDS_MAP.put(FormStatistic.GetEntryApiCount, ReservedFieldId.APP_STATS_FRM_GE);
		STATISTICS_TO_FIELD_IDS_MAP.put(FormStatistic.GetEntryApiTime, ReservedFieldId.APP_STATS_FRM_GE_TIME);
		STATISTICS_TO_FIELD_IDS_MAP.put(FormStatistic.GetListEntryApiCount, ReservedFieldId.APP_STATS_FRM_GLE);
		STATISTICS_TO_FIELD_IDS_MAP.put(FormStatistic.GetListEntryApiTime, ReservedFieldId.APP_STATS_FRM_GLE_TIME);
		STATISTICS_TO_FIELD_IDS_MAP.put(FormStatistic.MergeEntryApiCount, ReservedFieldId.APP_STATS_FRM_MERGE_ENTRY);
		STATISTICS_TO_FIELD_IDS_MAP.put(FormStatistic.MergeEntryApiTime, ReservedFieldId.APP_STATS_FRM_MERGE_ENTRY_TIME);
		STATISTICS_TO_FIELD_IDS_MAP.put(FormStatistic.SetEntryApiCount, ReservedFieldId.APP_STATS_FRM_SE);
		STATISTICS_TO_FIELD_IDS_MAP.put(FormStatistic.SetEntryApiTime, ReservedFieldId.APP_STATS_FRM_SE_TIME);
		STATISTICS_TO_FIELD_IDS_MAP.put(FormStatistic.EntryApiRelatedTime, ReservedFieldId.APP_STATS_FRM_ENTRY_API_CALLS);
		STATISTICS_TO_FIELD_IDS_MAP.put(FormStatistic.FilterSkippedQualCount, ReservedFieldId.APP_STATS_FILTER_SKIPPED);
		STATISTICS_TO_FIELD_IDS_MAP.put(FormStatistic.FilterSkippedDisabledCount, ReservedFieldId.APP_STATS_DISABLED_FILTERS);
		STATISTICS_TO_FIELD_IDS_MAP.put(FormStatistic.TotalFilterProcessTime, ReservedFieldId.APP_STATS_FILTER_PROC_TIME);
		STATISTICS_TO_FIELD_IDS_MAP.put(FormStatistic.TotalFilterActionsCount, ReservedFieldId.APP_STATS_FILTER_EXECS);
		STATISTICS_TO_FIELD_IDS_MAP.put(FormStatistic.FilterSetFieldsFilterApiActionCount, ReservedFieldId.APP_STATS_FILTER_SF_FLTAPI);
		STATISTICS_TO_FIELD_IDS_MAP.put(FormStatistic.FilterSetFieldsProcessActionCount, ReservedFieldId.APP_STATS_FILTER_SF_PROC);
		STATISTICS_TO_FIELD_IDS_MAP.put(FormStatistic.FilterSetFieldSqlsActionCount, ReservedFieldId.APP_STATS_FILTER_SF_SQL);
		STATISTICS_TO_FIELD_IDS_MAP.put(FormStatistic.FilterSetFieldsActionCount, ReservedFieldId.APP_STATS_FILTER_SF);
		STATISTICS_TO_FIELD_IDS_MAP.put(FormStatistic.FilterCallGuideActionCount, ReservedFieldId.APP_STATS_FILTER_CALL_GUIDE);
		STATISTICS_TO_FIELD_IDS_MAP.put(FormStatistic.FilterExitGuideActionCount, ReservedFieldId.APP_STATS_FILTER_EXIT_GUIDE);
		STATISTICS_TO_FIELD_IDS_MAP.put(FormStatistic.FilterDirectSqlActionCount, ReservedFieldId.APP_STATS_FILTER_SQL);
		STATISTICS_TO_FIELD_IDS_MAP.put(FormStatistic.FilterGotoActionCount, ReservedFieldId.APP_STATS_FILTER_GOTO);
		STATISTICS_TO_FIELD_IDS_MAP.put(FormStatistic.FilterGotoGuideLabelActionCount, ReservedFieldId.APP_STATS_FILTER_GOTO_GUIDE);
		STATISTICS_TO_FIELD_IDS_MAP.put(FormStatistic.FilterLogActionCount, ReservedFieldId.APP_STATS_FILTER_LOG);
		STATISTICS_TO_FIELD_IDS_MAP.put(FormStatistic.FilterMessageActionCount, ReservedFieldId.APP_STATS_FILTER_MSG);
		STATISTICS_TO_FIELD_IDS_MAP.put(FormStatistic.FilterNotifyActionCount, ReservedFieldId.APP_STATS_FILTER_NOTIFY);
		STATISTICS_TO_FIELD_IDS_MAP.put(FormStatistic.FilterPushFieldsActionCount, ReservedFieldId.APP_STATS_FILTER_PF);
		STATISTICS_TO_FIELD_IDS_MAP.put(FormStatistic.FilterRunProcessActionCount, ReservedFieldId.APP_STATS_FILTER_RUN_PROC);
		STATISTICS_TO_FIELD_IDS_MAP.put(FormStatistic.EscalationSkippedQualCount, ReservedFieldId.APP_STATS_ESCL_SKIPPED);
		STATISTICS_TO_FIELD_IDS_MAP.put(FormStatistic.EscalationSkippedDisabledCount, ReservedFieldId.APP_STATS_ESCL_DISABLED);
		STATISTICS_TO_FIELD_IDS_MAP.put(FormStatistic.TotalEscalationProcessTime, ReservedFieldId.APP_STATS_ESCL_PROC_TIME);
		STATISTICS_TO_FIELD_IDS_MAP.put(FormStatistic.TotalEscalationActionsCount, ReservedFieldId.APP_STATS_ESCL_EXEC);
		STATISTICS_TO_FIELD_IDS_MAP.put(FormStatistic.EscalationSetFieldsFilterApiActionCount, ReservedFieldId.APP_STATS_ESCL_SF_FLTAPI);
		STATISTICS_TO_FIELD_IDS_MAP.put(FormStatistic.EscalationSetFieldsProcessActionCount, ReservedFieldId.APP_STATS_ESCL_SF_PROC);
		STATISTICS_TO_FIELD_IDS_MAP.put(FormStatistic.EscalationSetFieldSqlsActionCount, ReservedFieldId.APP_STATS_ESCL_SF_SQL);
		STATISTICS_TO_FIELD_IDS_MAP.put(FormStatistic.EscalationSetFieldsActionCount, ReservedFieldId.APP_STATS_ESCL_SF);
		STATISTICS_TO_FIELD_IDS_MAP.put(FormStatistic.EscalationDirectSqlActionCount, ReservedFieldId.APP_STATS_ESCL_DIRECT_SQL);
		STATISTICS_TO_FIELD_IDS_MAP.put(FormStatistic.EscalationLogActionCount, ReservedFieldId.APP_STATS_ESCL_LOG);
		STATISTICS_TO_FIELD_IDS_MAP.put(FormStatistic.EscalationNotifyActionCount, ReservedFieldId.APP_STATS_ESCL_NOTIFY);
		STATISTICS_TO_FIELD_IDS_MAP.put(FormStatistic.EscalationPushFieldsActionCount, ReservedFieldId.APP_STATS_ESCL_PF);
		STATISTICS_TO_FIELD_IDS_MAP.put(FormStatistic.EscalationRunProcessActionCount, ReservedFieldId.APP_STATS_ESCL_RUN_PROC);
		// These last three keys and StartTime are ApplicationStatistic constants; every other key
		// in the table is a FormStatistic.
		STATISTICS_TO_FIELD_IDS_MAP.put(ApplicationStatistic.NumberConsumedAppFixedLicenses, ReservedFieldId.APP_STATS_FIXED_LIC);
		STATISTICS_TO_FIELD_IDS_MAP.put(ApplicationStatistic.NumberConsumedAppFloatingLicenses, ReservedFieldId.APP_STATS_FLOATING_LIC);
		STATISTICS_TO_FIELD_IDS_MAP.put(ApplicationStatistic.NumberDeniedAppFloatingdLicenses, ReservedFieldId.APP_STATS_FLOATING_LIC_DENIED);

		// Filled once when the class loads and never changed by the methods shown.
		APPLICATION_STATISTICS_FIELD_IDS = new ArrayList<>();
		APPLICATION_STATISTICS_FIELD_IDS.add(ReservedFieldId.CORE_ENTRY_ID.id());
		APPLICATION_STATISTICS_FIELD_IDS.add(ReservedFieldId.CORE_SUBMITTER.id());
		APPLICATION_STATISTICS_FIELD_IDS.add(ReservedFieldId.CORE_CREATE_DATE.id());
		APPLICATION_STATISTICS_FIELD_IDS.add(ReservedFieldId.CORE_ASSIGNED_TO.id());
		APPLICATION_STATISTICS_FIELD_IDS.add(ReservedFieldId.CORE_LAST_MODIFIED_BY.id());
		APPLICATION_STATISTICS_FIELD_IDS.add(ReservedFieldId.CORE_MODIFIED_DATE.id());
		APPLICATION_STATISTICS_FIELD_IDS.add(ReservedFieldId.CORE_STATUS.id());
		APPLICATION_STATISTICS_FIELD_IDS.add(ReservedFieldId.CORE_SHORT_DESCRIPTION.id());

		// Identity fields, which addSpecificFormFields fills only when the manager holds info for
		// the application.
		APPLICATION_STATISTICS_FIELD_IDS.add(ReservedFieldId.APP_STATS_LOGGING_TYPE.id());
		APPLICATION_STATISTICS_FIELD_IDS.add(ReservedFieldId.APP_STATS_NAME.id());
		APPLICATION_STATISTICS_FIELD_IDS.add(ReservedFieldId.APP_STATS_SERVER_NAME.id());
		APPLICATION_STATISTICS_FIELD_IDS.add(ReservedFieldId.APP_STATS_SERVER_TCP_PORT.id());
		// Appending the map's values keeps the statistic field ids in the same order as the table
		// above.
		final Collection<ReservedFieldId> values = STATISTICS_TO_FIELD_IDS_MAP.values();
		for (ReservedFieldId reservedFieldId : values) {
			APPLICATION_STATISTICS_FIELD_IDS.add(reservedFieldId.id());
		}
	}

	/**
	 * Instantiates a new application statistic repository.
	 */
	public ApplicationStatisticRepositoryImpl() {
		// Each repository instance creates its own manager. Every method here reaches it through
		// getApplicationStatisticsManager, so all of them share that one instance.
		applicationStatisticsManager = new ApplicationStatisticsManager();
	}

	/**
	 * Sets the entry service.
	 *
	 * @param entryService
	 *            the new entry service
	 */
	public void setEntryService(final EntryService entryService) {
		// Not final and not set by the constructor; create, getEntries and the rename method all
		// dereference it, so it must be set first.
		this.entryService = entryService;
	}

	/**
	 * Exposes the same manager instance that the other methods read and update, so statistics
	 * recorded through it show up in queries and new entries.
	 */
	@Override
	public ApplicationStatisticsManager getApplicationStatisticsManager() {
		return applicationStatisticsManager;
	}

	/**
	 * Gets the application statistics.
	 *
	 * @param context
	 *            the call context
	 * @param appId
	 *            the application id
	 * @param formId
	 *            the form id
	 * @param requestedFormStatistics
	 *            the requested form statistics
	 * @param requestedAppStatistics
	 *            the requested application statistics
	 * @return the application statistics
	 * @throws ARException
	 *             the AR exception
	 */
	@Override
	public ServerInfoMap getApplicationStatistics(final CallContext context, final String appId, final String formId,
			final List<FormStatistic> requestedFormStatistics, final List<ApplicationStatistic> requestedAppStatistics) throws ARException {

		// The call context is not used; the result depends only on the manager's in-memory data
		// for the given application and form ids.
		final ApplicationStatisticsManager applicationStatisticsManager = getApplicationStatisticsManager();

		final ServerInfoMap serverInfoMap = applicationStatisticsManager.query(appId, formId, requestedFormStatistics,
				requestedAppStatistics);

		return serverInfoMap;
	}

	/**
	 * Creates the application statistics entry.
	 *
	 * @param context
	 *            the call context
	 * @param formName
	 *            the application statistics form name
	 * @param applicationName
	 *            the application name
	 * @return the created entry's id
	 * @throws ARException
	 *             the AR exception
	 */
	@Override
	public String createApplicationStatisticsEntry(final CallContext context, final String formName, final String applicationName)
			throws ARException {

		final ApplicationStatisticsManager applicationStatisticsManager = getApplicationStatisticsManager();

		// Aggregated values keyed by statistic; a statistic absent from this map is handled in the
		// loop below.
		final Map<Statistic, StatisticValue> statisticsMap = applicationStatisticsManager.aggregateAppStatistic(applicationName);

		// The entry id is null because the entry does not exist yet; only the form locator is
		// used, to build field locators.
		final EntryLocator locator = new EntryLocatorImpl(formName, null);
		final FormLocator formLocator = locator.getFormLocator();
		final Map<FieldLocator, Value> fieldsValueMap = new LinkedHashMap<>();

		// Produces one field value for every statistic in the table, whether or not the aggregate
		// contains it.
		for (Map.Entry<Statistic, ReservedFieldId> mapEntry : STATISTICS_TO_FIELD_IDS_MAP.entrySet()) {
			final Statistic statistic = mapEntry.getKey();
			final ReservedFieldId reservedFieldId = mapEntry.getValue();

			final FieldLocator fieldLocator = new FieldLocatorImpl(formLocator, reservedFieldId.id());
			StatisticValue statisticValue = statisticsMap.get(statistic);
			Value value = null;
			// StartTime has no zero default, so it must be present in the aggregate. Date(long)
			// reads the long as milliseconds since the epoch; for example, 1000 gives one second
			// past the epoch.
			if (statistic.equals(ApplicationStatistic.StartTime)) {
				final Date startTime = new Date(statisticValue.getLong());
				value = new ValueImpl(startTime);
			} else {
				// A statistic missing from the aggregate is stored as zero. For example, if the
				// aggregate has no MergeEntryApiCount, its field gets the value of a
				// StatisticValue built from 0L.
				if (statisticValue == null) {
					statisticValue = new StatisticValue(0L);
				}
				value = statisticValue.getValue();
			}

			fieldsValueMap.put(fieldLocator, value);
		}

		// Appends status, submitter, assigned-to and short description after the statistic fields.
		addCoreFields(formLocator, fieldsValueMap);

		final ApplicationStatisticsInfo applicationStatisticsInfo = applicationStatisticsManager
				.getApplicationStatisticsInfo(applicationName);
		// When the manager has no info for this name, no application name, logging type, server
		// name or port is written, so nothing in the map carries the application name.
		if (applicationStatisticsInfo != null) {
			addSpecificFormFields(formLocator, fieldsValueMap, applicationStatisticsInfo);
		}

		// The entry service receives a filter executor context derived from the caller's context,
		// not the caller's context itself. The new entry's id is returned as the service gives it.
		final WorkflowExecutorContext filterContext = WorkflowExecutorFactory.getInstance().createFilterExecutorContext(context);
		final String entryId = entryService.createEntry(filterContext, formName, fieldsValueMap);
		return entryId;
	}

	/**
	 * Gets the entries.
	 *
	 * @param context
	 *            the call context
	 * @param applicationStatisticsFormName
	 *            the application statistics form name
	 * @param applicationName
	 *            the application name
	 * @return the entries
	 * @throws ARException
	 *             the AR exception
	 */
	@Override
	public List<Entry> getEntries(final CallContext context, final String applicationStatisticsFormName,
			final String applicationName) throws ARException {
		// Selects entries on the named form whose application-name field equals applicationName.
		final Qualification qual = buildApplicationNameQualification(applicationName);
		// The remaining query arguments are fixed values passed straight to the entry service.
		return this.entryService.getEntries(context, applicationStatisticsFormName, qual, null, null, 0, 999999999, null);
	}

	/**
	 * Sets the application statistics app name.
	 *
	 * @param context
	 *            the call context
	 * @param applicationStatisticsFormName
	 *            the application statistics form name
	 * @param oldApplicationName
	 *            the current application name
	 * @param newApplicationName
	 *            the new application name
	 * @throws ARException
	 *             the AR exception
	 */
	@Override
	public void setApplicationStatisticsAppName(final CallContext context, final String applicationStatisticsFormName,
			final String oldApplicationName, final String newApplicationName) throws ARException {
		// Stored entries are rewritten before the in-memory registration changes. If setEntry
		// throws partway, the entries already saved carry the new name while the manager still
		// uses the old one.
		final List<Entry> entries = getEntries(context, applicationStatisticsFormName, oldApplicationName);
		for (Entry entry : entries) {
			final Map<FieldLocator, Value> fieldValues = entry.getFieldValues();
			final FieldLocator locator = new FieldLocatorImpl(entry.getLocator().getFormLocator(),
					ReservedFieldId.APP_STATS_NAME.id());
			// Map.put on an existing key keeps the old key object. Removing first makes the newly
			// built locator the stored key, and replaces the old name value.
			fieldValues.remove(locator);
			final Value value = new ValueImpl(newApplicationName);
			fieldValues.put(locator, value);
			// The edited map is set back explicitly, so the change holds whether or not
			// getFieldValues returned the entry's own map.
			entry.setFieldValues(fieldValues);
			// A new filter executor context is created for each entry that is saved.
			final WorkflowExecutorContext filterContext = WorkflowExecutorFactory.getInstance().createFilterExecutorContext(context);
			this.entryService.setEntry(filterContext, entry, null);
		}

		final ApplicationStatisticsManager applicationStatisticsManager = getApplicationStatisticsManager();
		final ApplicationStatisticsInfo applicationStatisticsInfo = applicationStatisticsManager
				.getApplicationStatisticsInfo(oldApplicationName);
		// The manager is only re-registered when it knows the old name. The descriptor is read
		// before removal because it is passed on to the new registration.
		if (applicationStatisticsInfo != null) {
			final String oldDescriptor = applicationStatisticsManager.getApplicationDescriptor(oldApplicationName);
			applicationStatisticsManager.removeApplicationStatistics(oldApplicationName);
			// Configurator, statistics and logging type carry over unchanged, so only the
			// application name differs after the rename.
			applicationStatisticsManager.addApplicationStatistics(applicationStatisticsInfo.getConfigurator(), newApplicationName,
					oldDescriptor, applicationStatisticsInfo.getStatistics(), applicationStatisticsInfo.getLoggingType());
		}

	}

	/**
	 * Builds the application name qualification.
	 *
	 * @param applicationName
	 *            the application name
	 * @return the qualification
	 */
	private Qualification buildApplicationNameQualification(final String applicationName) {
		// create the field operand
		final FieldOperand fieldOperand = new FieldOperand(ReservedFieldId.APP_STATS_NAME.id());
		// create the value operand
		final ValueOperand valueOperand = new ValueOperand(new ValueImpl(applicationName));
		// create the app name query
		final Qualification ret = new RelationalQualificationImpl(fieldOperand, RelationalQualification.OPERATOR.Equal, valueOperand);

		// A single equality test on the application-name field, with no other conditions.
		return ret;
	}

	/**
	 * Adds the core fields.
	 *
	 * @param formLocator
	 *            the form locator
	 * @param fieldsValueMap
	 *            the fields value map
	 * @throws ARException
	 *             the AR exception
	 */
	private void addCoreFields(final FormLocator formLocator, final Map<FieldLocator, Value> fieldsValueMap) throws ARException {
		// Status is set to the enum value for NEW and the submitter to the internal server user's
		// name. Assigned-to is written as a ValueImpl wrapping null, and the short description as
		// the literal "blank".
		addEnumFieldValueToMap(fieldsValueMap, formLocator, ReservedFieldId.CORE_STATUS.id(), CoreField.StatusValues.NEW.getValue());
		addStringFieldValueToMap(fieldsValueMap, formLocator, ReservedFieldId.CORE_SUBMITTER.id(), InternalUsers.ARSERVER.getName());
		addStringFieldValueToMap(fieldsValueMap, formLocator, ReservedFieldId.CORE_ASSIGNED_TO.id(), null);
		addStringFieldValueToMap(fieldsValueMap, formLocator, ReservedFieldId.CORE_SHORT_DESCRIPTION.id(), "blank");
	}

	/**
	 * Adds the specific form fields.
	 *
	 * @param formLocator
	 *            the form locator
	 * @param fieldsValueMap
	 *            the fields value map
	 * @param applicationStatisticsInfo
	 *            the application statistics info
	 * @throws ARException
	 *             the AR exception
	 */
	private void addSpecificFormFields(final FormLocator formLocator, final Map<FieldLocator, Value> fieldsValueMap,
			final ApplicationStatisticsInfo applicationStatisticsInfo) throws ARException {
		// The port goes through the string helper, so getPortNumber supplies a String. The logging
		// type is stored as its enum integer.
		addStringFieldValueToMap(fieldsValueMap, formLocator, ReservedFieldId.APP_STATS_NAME.id(), applicationStatisticsInfo.getAppName());
		addEnumFieldValueToMap(fieldsValueMap, formLocator, ReservedFieldId.APP_STATS_LOGGING_TYPE.id(),
				applicationStatisticsInfo.getLoggingType().getValue());
		addStringFieldValueToMap(fieldsValueMap, formLocator, ReservedFieldId.APP_STATS_SERVER_NAME.id(),
				applicationStatisticsInfo.getServerName());
		addStringFieldValueToMap(fieldsValueMap, formLocator, ReservedFieldId.APP_STATS_SERVER_TCP_PORT.id(),
				applicationStatisticsInfo.getPortNumber());
	}

	/**
	 * Adds a string value to a map of field values
	 *
	 * @param fieldsValueMap
	 *            the fields value map
	 * @param formLocator
	 *            the form locator
	 * @param fieldId
	 *            id of the field with the string value
	 * @param value
	 *            the field string value
	 */
	private void addStringFieldValueToMap(final Map<FieldLocator, Value> fieldsValueMap, final FormLocator formLocator, final int fieldId,
			final String value) {
		// Builds the locator from the given form and field id. A null value is still wrapped and
		// stored, not skipped.
		final FieldLocator fieldLocator = new FieldLocatorImpl(formLocator, fieldId);
		fieldsValueMap.put(fieldLocator, new ValueImpl(value));
	}

	/**
	 * Adds an enum value to a map of field values
	 *
	 * @param fieldsValueMap
	 *            the fields value map
	 * @param formLocator
	 *            the form locator
	 * @param fieldId
	 *            id of the field with the enum value
	 * @param value
	 *            the field enum value
	 */
	private void addEnumFieldValueToMap(final Map<FieldLocator, Value> fieldsValueMap, final FormLocator formLocator, final int fieldId,
			final int value) {
		final FieldLocator fieldLocator = new FieldLocatorImpl(formLocator, fieldId);
		// The int is boxed and tagged explicitly as DataType.ENUM, unlike the string helper, which
		// relies on the ValueImpl(String) constructor.
		fieldsValueMap.put(fieldLocator, new ValueImpl(Integer.valueOf(value), DataType.ENUM));
	}

}

package com.zaldetra.arsys.server.domain.service.impl;
import com.zaldetra.arsys.common.threadlocal.ThreadContext;
import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.CommonUuid32Generator;
import com.zaldetra.arsys.domain.constants.ServerConfigKey;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.EntryValueList;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.form.VendorForm;
import com.zaldetra.arsys.domain.locale.LocalizationInfo;
import com.zaldetra.arsys.domain.locators.AggregateFunctionField;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.locators.impl.AggregateFunctionFieldImpl;
import com.zaldetra.arsys.domain.locators.impl.QueryFieldLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.QuerySourceFormLocator;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.query.QuerySource;
import com.zaldetra.arsys.domain.query.impl.FormQuerySource;
import com.zaldetra.arsys.domain.query.impl.QueryResultSet;
import com.zaldetra.arsys.domain.query.impl.TopQuery;
import com.zaldetra.arsys.domain.statistics.StatisticEnum;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.accesscontrol.AccessControlUtil;
import com.zaldetra.arsys.server.domain.ServerObjectType;
import com.zaldetra.arsys.server.domain.accesscontrol.impl.cachemanager.GenericAccessControl;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseService;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.internal.InternalUserCallContext;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.platform.spring.ContextFactory;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AccessControlServiceImpl implements AccessControlService {
	private EntryRepository entryRepository;

	private FormRepository formRepository;

	private LicenseService licenseService;

	private Configurator configurator;

	private AccessControlUtil accessControlUtil;

	private GenericAccessControl genericAccessControl;

	private static AccessControlService accessControlService;

	private static class ServerLog {
		static final Logger LOG = LoggerFactory.getLogger(ServerLog.class);
	}

	@Override
	public EntryAccessHelper authorizeGetEntry(CallContext context, List<Integer> fieldIds,
			boolean suppressFieldAccessWarning, Form form) throws ARException {
		EntryAccessHelper entryAccessHelper = null;
		if (doAuthorization(context)) {
			boolean originalIsAdmin = context.isAdminUser();
			// The admin flag is cleared while the helper is built so that it checks permissions as
			// for a regular user. The finally block restores the caller's value even when the
			// helper throws.
			context.setAdminUser(false);
			try {
				if (!(form instanceof VendorForm)) {
					QuerySourceFormLocator formLocator = new QuerySourceFormLocator(form.getName());
					List<QueryFieldLocator> fieldLocators = new ArrayList<>(fieldIds.size());
					for (int fieldId : fieldIds)
						fieldLocators.add(new QueryFieldLocatorImpl(fieldId, formLocator));
					QuerySource formSource = new FormQuerySource(form);
					List<QuerySource> sources = Collections.singletonList(formSource);
					entryAccessHelper = new EntryAccessHelper(context, context.getUserObject(), fieldLocators,
							suppressFieldAccessWarning, sources, null, null, null, null, this, accessControlUtil,
							null);
					// The caller's list is refilled from the locator list handed to the helper.
					// After the call it holds the field IDs the locators carry once the helper is
					// built, not the IDs that were passed in.
					fieldIds.clear();
					for (QueryFieldLocator fieldLocator : fieldLocators) {
						fieldIds.add(fieldLocator.getFieldId());
					}
				} else {
					// Vendor forms take the raw field ID list, so this branch does not rewrite the
					// caller's list.
					entryAccessHelper = new VendorEntryAccessHelper(context, context.getUserObject(), fieldIds,
							suppressFieldAccessWarning, (VendorForm) form, this, accessControlUtil);
				}
			} finally {
				context.setAdminUser(originalIsAdmin);
			}
		}
		// A null result means no authorization applied. The postProcess methods accept null and
		// then leave the results untouched.
		return entryAccessHelper;
	}
	
	@Override
	public EntryAccessHelper authorizeGetEntryFormMFS(CallContext context, List<Integer> fieldIds,
			boolean suppressFieldAccessWarning, Form form) throws ARException {
		EntryAccessHelper entryAccessHelper = null;
		if (doAuthorization(context)) {
			boolean originalIsAdmin = context.isAdminUser();
			context.setAdminUser(false);
			try {
				if (!(form instanceof VendorForm)) {
					QuerySourceFormLocator formLocator = new QuerySourceFormLocator(form.getName());
					List<QueryFieldLocator> fieldLocators = new ArrayList<>(fieldIds.size());
					for (int fieldId : fieldIds)
						fieldLocators.add(new QueryFieldLocatorImpl(fieldId, formLocator));
					QuerySource formSource = new FormQuerySource(form);
					List<QuerySource> sources = Collections.singletonList(formSource);
					entryAccessHelper = new MFSEntryAccessHelper(context, form.getName(),context.getUserObject(), fieldLocators,
							suppressFieldAccessWarning, sources, this, accessControlUtil);
					fieldIds.clear();
					for (QueryFieldLocator fieldLocator : fieldLocators) {
						fieldIds.add(fieldLocator.getFieldId());
					}
				} else {
					entryAccessHelper = new VendorEntryAccessHelper(context, context.getUserObject(), fieldIds,
							suppressFieldAccessWarning, (VendorForm) form, this, accessControlUtil);
				}
			} finally {
				context.setAdminUser(originalIsAdmin);
			}
		}
		return entryAccessHelper;
	}

	@Override
	public EntryAccessHelper authorizeGetEntries(CallContext context, List<Integer> queryFields,
			boolean suppressFieldAccessWarning, Form form, Qualification qualification, List<SortInfo> sortInfoList,
			List<Integer> requestedFieldIds)
			throws ARException {
		EntryAccessHelper entryAccessHelper = null;
		if (doAuthorization(context)) {
			boolean originalIsAdmin = context.isAdminUser();
			context.setAdminUser(false);
			try {
				QuerySourceFormLocator formLocator = new QuerySourceFormLocator(form.getName());
				List<QueryFieldLocator> fieldLocators = new ArrayList<>(queryFields.size());
				for (int fieldId : queryFields)
					fieldLocators.add(new QueryFieldLocatorImpl(fieldId, formLocator));
				QuerySource formSource = new FormQuerySource(form);
				List<QuerySource> sources = Collections.singletonList(formSource);
				entryAccessHelper = new EntryAccessHelper(context, context.getUserObject(), fieldLocators, suppressFieldAccessWarning,
						sources, qualification, null, null, sortInfoList, this, accessControlUtil, requestedFieldIds);
				queryFields.clear();
				for (QueryFieldLocator fieldLocator : fieldLocators) {
					queryFields.add(fieldLocator.getFieldId());
				}
			} finally {
				context.setAdminUser(originalIsAdmin);
			}
		}
		return entryAccessHelper;
	}

	/**
	 * Authorization is skipped (false) only for an admin context that either does not read data as
	 * the user, or whose user object the generic access control also reports as admin. Every other
	 * context goes through the access helpers.
	 */
	private boolean doAuthorization(CallContext context) {
		if (context.isAdminUser() && (!context.isGetDataAsUser() || genericAccessControl.isAdminUser(context.getUserObject())))
			return false;
		return true;
	}

	/**
	 * Besides the plain check, an admin with restricted admin access on this form is also
	 * authorized.
	 */
	private boolean doAuthorization(CallContext context, Form form) {
		if (!doAuthorization(context) && !hasRestrictedAdminAccess(form.getName(), ServerObjectType.ARSYS_FORM))
			return false;
		return true;
	}

	@Override
	public EntryAccessHelper authorizeGetEntryStatistics(CallContext context, String formName, Qualification qualification,
			List<Integer> groupByList, StatisticEnum statistic, ArithmeticOrRelationalOperand operand) throws ARException {
		EntryAccessHelper entryAccessHelper = null;
		if (doAuthorization(context)) {
			boolean originalIsAdmin = context.isAdminUser();
			context.setAdminUser(false);
			try {
				QuerySourceFormLocator formLocator = new QuerySourceFormLocator(formName);
				// The statistic's numeric value selects the aggregate function.
				AggregateFunctionField.AggregateFunction function = AggregateFunctionField.AggregateFunction.get(statistic.getValue());
				// Field ID 0 stands for an operand that is not a field, in which case no field is
				// aggregated.
				int fieldId = 0;
				if (operand instanceof FieldOperand)
					fieldId = ((FieldOperand) operand).getFieldId();
				QueryFieldLocator fieldLocator = new AggregateFunctionFieldImpl(fieldId, formLocator, function);
				List<QueryFieldLocator> fieldLocators = Collections.singletonList(fieldLocator);
				// The form is looked up by name here, unlike the other methods, which receive the
				// Form object.
				QuerySource formSource = new FormQuerySource(formRepository.get(formName));
				List<QuerySource> sources = Collections.singletonList(formSource);
				List<QueryFieldLocator> groupBy = null;
				if (groupByList != null) {
					groupBy = new ArrayList<>(groupByList.size());
					for (int groupById : groupByList)
						groupBy.add(new QueryFieldLocatorImpl(groupById, formLocator));
				}
				entryAccessHelper = new EntryAccessHelper(context, context.getUserObject(), fieldLocators, false, sources, qualification,
						groupBy, null, null, this, accessControlUtil, null);
			} finally {
				context.setAdminUser(originalIsAdmin);
			}
		}
		return entryAccessHelper;
	}

	@Override
	public EntryAccessHelper authorizeGetEntries(CallContext context, Form form, List<String> entryIds, List<Integer> fieldIds,
			boolean suppressFieldAccessWarning) throws ARException {
		EntryAccessHelper entryAccessHelper = null;
		if (doAuthorization(context)) {
			boolean originalIsAdmin = context.isAdminUser();
			context.setAdminUser(false);
			try {
				if (!(form instanceof VendorForm)) {
					QuerySourceFormLocator formLocator = new QuerySourceFormLocator(form.getName());
					List<QueryFieldLocator> fieldLocators = new ArrayList<>(fieldIds.size());
					for (int fieldId : fieldIds)
						fieldLocators.add(new QueryFieldLocatorImpl(fieldId, formLocator));
					QuerySource formSource = new FormQuerySource(form);
					List<QuerySource> sources = Collections.singletonList(formSource);
					entryAccessHelper = new EntryAccessHelper(context, context.getUserObject(), fieldLocators,
							suppressFieldAccessWarning, sources, null, null, null, null, this, accessControlUtil, null);
					fieldIds.clear();
					for (QueryFieldLocator fieldLocator : fieldLocators) {
						fieldIds.add(fieldLocator.getFieldId());
					}
				} else {
					entryAccessHelper = new VendorEntryAccessHelper(context, context.getUserObject(), fieldIds,
							suppressFieldAccessWarning, (VendorForm) form, this, accessControlUtil);
				}
			} finally {
				context.setAdminUser(originalIsAdmin);
			}
		}
		return entryAccessHelper;
	}

	@Override
	public void postProcessServiceEntry(CallContext context, List<Integer> fieldIds, boolean suppressFieldAccessWarning, Form form,
			Entry entry) throws ARException {
		if (doAuthorization(context)) {
			boolean originalIsAdmin = context.isAdminUser();
			context.setAdminUser(false);
			try {
				QuerySourceFormLocator formLocator = new QuerySourceFormLocator(form.getName());
				List<QueryFieldLocator> fieldLocators = new ArrayList<>(fieldIds.size());
				// Only field IDs that exist on the form get locators. Unknown IDs are dropped
				// silently.
				for (int fieldId : fieldIds) {
					if (form.containsField(fieldId))
						fieldLocators.add(new QueryFieldLocatorImpl(fieldId, formLocator));
				}
				QuerySource formSource = new FormQuerySource(form);
				List<QuerySource> sources = Collections.singletonList(formSource);
				List<QueryFieldLocator> skipFieldPostProcessing = null;
				// When access warnings are not suppressed, entry fields that were not requested
				// are listed so post-processing skips them. With warnings suppressed the skip list
				// is empty.
				if (!suppressFieldAccessWarning) {
					Set<Integer> extraFieldIds = entry.getFieldIds();
					extraFieldIds.removeAll(fieldIds);
					skipFieldPostProcessing = new ArrayList<>(extraFieldIds.size());
					for (int fieldId : extraFieldIds)
						skipFieldPostProcessing.add(new QueryFieldLocatorImpl(fieldId, formLocator));
				} else {
					skipFieldPostProcessing = Collections.emptyList();
				}
				EntryAccessHelper entryAccessHelper = new ServiceEntryAccessHelper(context, context.getUserObject(), fieldLocators,
						suppressFieldAccessWarning, sources, skipFieldPostProcessing, this, accessControlUtil);
				entryAccessHelper.postProcessEntry(entry);
			} finally {
				context.setAdminUser(originalIsAdmin);
			}
		}
	}

	@Override
	public EntryAccessHelper authorizeGetEntriesFromMultipleForms(CallContext context, TopQuery query) throws ARException {
		EntryAccessHelper entryAccessHelper = null;
		if (doAuthorization(context)) {
			boolean originalIsAdmin = context.isAdminUser();
			context.setAdminUser(false);
			try {
				entryAccessHelper = new EntryAccessHelper(context, context.getUserObject(), query.getFields(), true,
						query.getSources(), query.getQualifier(), query.getGroupBy(), query.getHaving(), query.getSortBy(), this,
						accessControlUtil, null);
			} finally {
				context.setAdminUser(originalIsAdmin);
			}
		}
		return entryAccessHelper;
	}

	@Override
	public void shouldAllowEntryOperation(CallContext context, Filter.ExecutionEvent event, Entry entry, EntryLocator locator)
			throws ARException {
		InternalUsers internalUser = InternalUsers.getInternalUserByName(context.getUser());
		String formName = locator.getFormLocator().getFormName();
		Form form = formRepository.get(formName);
		// The unlicensed-server entry limit is checked only for non-SET events on a server that is
		// neither licensed nor in its grace period, and only for callers that are not internal
		// users.
		if (!Filter.ExecutionEvent.SET.equals(event)
	            && ! licenseService.isServerLicensed()
	            && ! licenseService.isServerRunningInGracePeriod() && internalUser == null)
	        		checkUnlicensedServerEntryLimit(context, form);
		boolean isAdminUser = false;
		// A sub-administrator of the form skips the form access check. Anyone else without access
		// gets error 353 naming the form.
		if (isSubAdministratorOf(context, form)) {
			isAdminUser = true;
		} else {
			boolean accessAllowed = hasAccess(context, form);
			if (!accessAllowed) {
				throw new ARException(2, 353, formName);
			}
		}
		
		// Even a sub-administrator goes through the entry helper when submitter mode is locked,
		// the event is not CREATE, and the context carries an execution event other than MERGE.
		boolean needSubmitterModeCheck = (isSubmitterModeLocked()
				&& !event.equals(Filter.ExecutionEvent.CREATE) && context.getExecutionEvent() != null && !context.getExecutionEvent()
				.equals(Filter.ExecutionEvent.MERGE));
		
		if (!isAdminUser || needSubmitterModeCheck) {
			EntryOperationHelper entryHelper = new EntryOperationHelper(context, event, form, entry, locator, entryRepository,
					needSubmitterModeCheck, this, accessControlUtil, licenseService);
			entryHelper.allowWriteAccess(context);
		}
	}

	@Override
	public void shouldAllowSetEntryWithOverwriteOption(CallContext context, Filter.ExecutionEvent event, Entry entry,
			EntryLocator locator) throws ARException {
		InternalUsers internalUser = InternalUsers.getInternalUserByName(context.getUser());
		String formName = locator.getFormLocator().getFormName();
		Form form = formRepository.get(formName);
		if (!Filter.ExecutionEvent.SET.equals(event)
	            && ! licenseService.isServerLicensed()
	            && ! licenseService.isServerRunningInGracePeriod() && internalUser == null)
			checkUnlicensedServerEntryLimit(context, form);
		boolean isAdminUser = false;
		if (isSubAdministratorOf(context, form)) {
			isAdminUser = true;
		} else {
			boolean accessAllowed = hasAccess(context, form);
			if (!accessAllowed) {
				throw new ARException(2, 353, formName);
			}
		}
		// Unlike shouldAllowEntryOperation, this path never requests the submitter-mode check. The
		// helper runs only for non-administrators.
		if (!isAdminUser) {
			EntryOperationHelper entryHelper = new EntryOperationHelper(context, event, form, entry, locator, entryRepository, false,
					this, accessControlUtil, licenseService);
			entryHelper.allowWriteAccess(context);
		}
	}

	public static CallContext createInternalAdminUser(InternalUsers internalUser, int rpcSocketNum, boolean alwaysGenerateNewTraceId, String overlayGroup) {	
		CallContext context = new InternalUserCallContext(internalUser);
		int rpcSocketNumTemp = 0;
		CallContext ctxt = ContextUtils.getContext();
		int overlayGroupInt = 0;
	    if(overlayGroup != null && !overlayGroup.isEmpty())
		{
			try {
				overlayGroupInt = Integer.parseInt(overlayGroup);
			} catch (NumberFormatException e) {
				overlayGroup = null;
			}
		}
		// Overlay group precedence: an explicit numeric string first, then the tenant group of an
		// active Rx call, then the system default. A string that does not parse was nulled above,
		// so it falls through to the next source.
		if(overlayGroup != null && !overlayGroup.isEmpty())
		{
			context.setOverlayGroup(overlayGroupInt);
		}
		else if(ctxt != null && ctxt.isRxCall())
		{
			// If validating the Rx call's tenant overlay group fails, the system default is used
			// instead of failing the call.
			try {
				accessControlService.validateAndUpdateOverlayGroupForTenantInContext(ctxt);
				context.setOverlayGroup(ctxt.getOverlayGroup());
			} catch (ARException e) {
				int overlaygrp = getSystemDefaultOverlayGroup();
				context.setOverlayGroup(overlaygrp);
			}
		}
		else
		{
			int overlaygrp = getSystemDefaultOverlayGroup();
			context.setOverlayGroup(overlaygrp);
		}
		LocalizationInfo localeInfo = new LocalizationInfo();
		// The JVM default locale and UTF-8 are used regardless of the caller's localization.
		localeInfo.setLocale(Locale.getDefault());
		localeInfo.setCharset(StandardCharsets.UTF_8);
		context.setLocalizationInfo(localeInfo);
		CallContext callContext = ThreadLocalStorage.getCallContext();
		String coreId = null;
		int counter = 0;
		// Logging, messages, client type, transaction flags and trace IDs are inherited from the
		// thread's current call context when there is one.
		if (callContext != null) {
			context.setLogMask(callContext.getLogMask());
			context.setMessages(callContext.getMessages());
			context.setLogMessage(callContext.getLogMessage());
			context.setClientType(callContext.getClientType());
			context.setWithinRxDefinitionTransaction(callContext.isWithinRxDefinitionTransaction());
			context.setWithinRxInstanceTransaction(callContext.isWithinRxInstanceTransaction());
			rpcSocketNumTemp = callContext.getRpcSocketNum();
			context.setSkipProcessHistory(callContext.isSkipProcessHistory());
			coreId = callContext.getCoreId();
			counter = callContext.getCounter();
		}
		// An RPC socket number of 0 means unset. The lookup order is the call context, then the
		// thread context, then the argument.
		if (rpcSocketNumTemp == 0){
			ThreadContext tc = ThreadLocalContext.getThreadContext();
			if(tc != null)
				rpcSocketNumTemp = tc.getRpcSocketNumber();
		}
		if (rpcSocketNumTemp == 0)
			rpcSocketNumTemp = rpcSocketNum;

		// A forced new trace ID always restarts the counter at 1 and ignores any inherited core
		// ID.
		if (alwaysGenerateNewTraceId) {
			coreId = CommonUuid32Generator.generateReducedLengthGUID();
			counter = 1;
		} else {
			if (coreId == null){
				ThreadContext tc = ThreadLocalContext.getThreadContext();
				if(tc != null){
					coreId = tc.getCoreId();
					counter = tc.getCounter();
				}
			}
			// The counter is locked only when no core ID was found on either the call context or
			// the thread context.
			if (coreId == null) {
				coreId = CommonUuid32Generator.generateReducedLengthGUID();
				counter = 1;
				context.setCounterLocked(true);
			}
		}
		context.setCoreId(coreId);
		context.setCounter(counter);
		context.setRpcSocketNum(rpcSocketNumTemp);
		context.setClientRpc(rpcSocketNumTemp);
		return context;
	}

	private static int getSystemDefaultOverlayGroup() {
		int overlaygrp = 0;
		try {
			// The configurator is fetched as a bean here because this static method cannot use the
			// instance field.
			Configurator configurator = (Configurator) ContextFactory.createSpringBean("configurator");
			CommonConfiguration commonConfig = configurator.getConfiguration(CommonConfiguration.class);
			overlaygrp	= commonConfig.getOverlayMode();
		} catch (ARException e) {
			ServerLog.LOG.warn("Error getting common configuration.",e);
			// If the configuration cannot be read, the configured default overlay mode is used,
			// with a warning logged.
			overlaygrp = ServerConfigKey.DefaultOverlayMode.getIntDefaultValue();
		}
		return overlaygrp;
	}

	public static CallContext createInternalAdminUser(InternalUsers internalUser) {
		// Overloads that take no socket number fall back to 10 when no socket number is found on
		// the call or thread context.
		int rpcSocketNum = 10;
		return createInternalAdminUser(internalUser, rpcSocketNum, false, null);
	}
	public static CallContext createInternalAdminUser(InternalUsers internalUser, String overlayGroup) {
		int rpcSocketNum = 10;
		return createInternalAdminUser(internalUser, rpcSocketNum, false, overlayGroup);
	}

	public static CallContext createInternalAdminUser(InternalUsers internalUser, int rpcSocketNum) {
		return createInternalAdminUser(internalUser, rpcSocketNum, false,null);
	}

	public static CallContext createCallContextForDataImport(){
		CallContext callContext = new InternalUserCallContext(InternalUsers.ARSERVER);
		// Data import always runs in overlay group 1 inside a bulk entry transaction, without
		// inheriting anything from the current thread.
		callContext.setOverlayGroup(1);
		callContext.setWithinBulkEntryTransaction(true);
		return callContext;
	}

	@Override
	public void postProcessReadResults(EntryAccessHelper entryAccessHelper, Entry entry) throws ARException {
		if (entryAccessHelper != null)
			entryAccessHelper.postProcessEntry(entry);
	}

	@Override
	public void postProcessReadResults(EntryAccessHelper entryAccessHelper, List<Entry> entryList) throws ARException {
		if (entryAccessHelper != null)
			entryAccessHelper.postProcessEntries(entryList);
	}

	@Override
	public void postProcessResultsFromMultipleForm(EntryAccessHelper entryAccessHelper, QueryResultSet results)
			throws ARException {
		if (entryAccessHelper != null)
			entryAccessHelper.postProcessEntries(results);
	}

	@Override
	public void postProcessResultsFromMultiSchemaEntries(EntryAccessHelper entryAccessHelper, TopQuery query,
			List<EntryValueList> results) throws ARException {
		if (entryAccessHelper != null)
			entryAccessHelper.postProcessEntriesForMultiSchemaValues(query, results);
	}
}

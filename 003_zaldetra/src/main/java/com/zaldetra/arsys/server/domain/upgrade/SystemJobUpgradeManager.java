package com.zaldetra.arsys.server.domain.upgrade;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;

/**
 * Makes sure every SystemJobRecord has an entry in the "AR System Job" form. Only missing entries
 * are created, and all of them are created inside one DB transaction.
 */
public class SystemJobUpgradeManager {
	private static final String COGNITIVE_SEARCH_USAGE_REPORT_GUID = "AGGADGG8ECDC0AQGLE5SQFNH8O1LIZ";
	private static final String JOB_TYPE_REPORT_DATA_IMPORT = "Report";
	private static final String COGNITIVE_SEARCH_USAGE_REPORT_DATA = "Cognitive Search usage Report";
	private static final String IMPORT_EVENT_SCHEDULER_GUID = "AGGHU05KBC3R9APOZGIOPOBV78ETRF";
	private static final String JOB_TYPE_EVENT_DATA_IMPORT = "Event Data Import";
	private static final String IMPORT_EVENT_STATISTICS_REPORT_DATA = "Import Event Statistics Report Data";
	private static final int STATUS_ACTIVE = 0;
	private static final int TYPE_HOURLY = 1;
	private static final int TYPE_RUN_ONCE = 0;

	/**
	 * Each constant ties a fixed guid to the short description, report value and job type written
	 * into its entry. Entries are found again by this guid, so changing one makes the next upgrade
	 * create a second entry.
	 */
	enum SystemJobRecord {
		COGNITIVE_SEARCH_USAGE_REPORT(COGNITIVE_SEARCH_USAGE_REPORT_GUID, COGNITIVE_SEARCH_USAGE_REPORT_DATA,
				JOB_TYPE_REPORT_DATA_IMPORT, TYPE_RUN_ONCE), IMPORT_EVENT_SCHEDULER(IMPORT_EVENT_SCHEDULER_GUID,
						IMPORT_EVENT_STATISTICS_REPORT_DATA, JOB_TYPE_EVENT_DATA_IMPORT, TYPE_HOURLY);
		private String guid;
		private String name;
		private String report;
		private int jobType;

		/**
		 * The second argument becomes the short description (name) and the third the report value.
		 * Swapping them at a call site writes each into the other's field.
		 */
		SystemJobRecord(String guid, String name, String reportName, int type) {
			this.guid = guid;
			this.jobType = type;
			this.name = name;
			this.report = reportName;
		}
	}
	// SystemJobRecord map by guid
	static Map<String, SystemJobRecord> systemJobRecordsByGUID = new HashMap<String, SystemJobRecord>();
	// system job form name
	private static final String AR_SYSTEM_JOB = "AR System Job";
	private ARTransactionalManager arTransactionManager;
	private TenantService tenantService;
	private EntryRepository entryRepository;
	// logger to use
	private static final Logger LOGGER;

	static {
		// add each system job record to the map by its guid.
		for (SystemJobRecord cognitiveServiceType : SystemJobRecord.values()) {
			// Keyed by guid, so two constants sharing a guid would leave only the later one in the
			// map.
			systemJobRecordsByGUID.put(cognitiveServiceType.guid, cognitiveServiceType);
		}
		LOGGER = PlatformLogFactory.getCommonLogger(SystemJobUpgradeManager.class);
	}

	public SystemJobUpgradeManager(ARTransactionalManager arTransactionalManager, TenantService tenantService,
			EntryRepository entryRepository) {
		arTransactionManager = arTransactionalManager;
		this.tenantService = tenantService;
		this.entryRepository = entryRepository;
	}

	/**
	 * Service method to upgrade the entry of AR System Job for Event stats and usage report
	 *
	 * @throws ARException
	 */
	public void upgrade() throws ARException {
		// get threadLocal
		CallContext ctx = ThreadLocalStorage.getCallContext();
		String txnNamePrefix = "ARSystemJobEntry";
		arTransactionManager.startDBTransaction(txnNamePrefix);
		try {
			// HashMap iteration order is unspecified, so the order in which missing entries are
			// created is not fixed.
			for (Map.Entry<String, SystemJobRecord> systemJobEntry : systemJobRecordsByGUID.entrySet()) {
				LOGGER.info(
						"systemJobEntry Context . " + systemJobEntry.getKey() + " " + systemJobEntry.getValue().name);
				// check if AR System Job entry already exists or not.
				Entry arSystemJobEntry = getEntryForEventReportDataScheduler(ctx, systemJobEntry.getValue());
				// if entry not found then only add the entry else continue
				if (arSystemJobEntry == null) {
					LOGGER.info("'AR System Job' does not exists for [{}]. Creating now.", systemJobEntry.getValue().name);
					// call the add entry for the system job entry.
					addEntryForEventReportDataScheduler(ctx, systemJobEntry.getValue());
				} else {
					LOGGER.info("'AR System Job' entry already exists for [{}].", systemJobEntry.getValue().name);
				}
			}
		} catch (ARException e) {
			LOGGER.error("Error adding 'AR System Job' entry", e);
			// Roll back before rethrowing, so an error on any record also undoes entries already
			// created in this run.
			arTransactionManager.rollbackDBTransaction(e);
			throw e;
		}
		// Reached only when every record was found or created without an ARException.
		arTransactionManager.commitDBTransaction();
	}

	/*
	 * Service method to create the entry for the given system job record in AR System Job
	 *
	 * @param ctx
	 *
	 * @param systemJobRecord
	 *
	 * @throws ARException
	 */
	private void addEntryForEventReportDataScheduler(CallContext ctx, SystemJobRecord systemJobRecord) throws ARException {
		LOGGER.info("AR System Job entry does not exist for [{}]. Creating it.", systemJobRecord.name);
		// Create an internal admin user context.
		CallContext callContext = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
		EntryLocatorImpl entryLocator = new EntryLocatorImpl(AR_SYSTEM_JOB, null);
		Entry newEntry = new EntryImpl(entryLocator);
		newEntry.put(ReservedFieldId.CORE_SUBMITTER.id(), new ValueImpl(InternalUsers.ARSERVER.getName()));
		newEntry.put(ReservedFieldId.CORE_LAST_MODIFIED_BY.id(), new ValueImpl(InternalUsers.ARSERVER.getName()));
		newEntry.put(ReservedFieldId.CORE_SHORT_DESCRIPTION.id(), new ValueImpl(systemJobRecord.name));
		newEntry.put(ReservedFieldId.CORE_STATUS.id(), new ValueImpl(STATUS_ACTIVE));
		// The guid goes into both GUID and RECORD_ID. The existence check looks the entry up by
		// this guid, so the next run finds it and does not add it again.
		newEntry.put(ReservedFieldId.GUID.id(), new ValueImpl(systemJobRecord.guid));
		newEntry.put(ReservedFieldId.RECORD_ID.id(), new ValueImpl(systemJobRecord.guid));
		// jobType is 0 for run once and 1 for hourly, following TYPE_RUN_ONCE and TYPE_HOURLY.
		newEntry.put(90019, new ValueImpl(systemJobRecord.jobType));
		newEntry.put(90021, new ValueImpl(systemJobRecord.report));
		// The entry is created under an internal ARSERVER admin context, not the caller's
		// thread-local context.
		entryRepository.createEntry(new WorkflowExecutorContext(callContext), callContext, newEntry, true);
	}

	/*
	 * Service method to get the AR System Job entry for the guid of the given system job record
	 *
	 * @param ctx
	 *
	 * @param systemJobRecord
	 *
	 * @throws ARException
	 */
	private Entry getEntryForEventReportDataScheduler(CallContext ctx, SystemJobRecord systemJobRecord) throws ARException {
		// Stays null when the lookup throws an error that counts as ignorable for code 302. The
		// caller reads null as "create it".
		Entry entry = null;
		try {
			// Create an internal admin user context.
			CallContext callContext = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
			// look up the entry by form name and guid.
			entry = entryRepository.getEntryByAppGUID(callContext, AR_SYSTEM_JOB, systemJobRecord.guid, null);
		} catch (ARException e) {
			// check if Entry does not exist then ignore otherwise throw exception.
			if (!ExceptionUtil.isExceptionIgnorable(e, 302)) {
				// Any other lookup error propagates, and upgrade() rolls back the whole
				// transaction.
				throw (e);
			}
		}
		return (entry);
	}
}

/*
 * Runs license data upgrades against the repositories and transaction manager injected at
 * construction. The first upgrade removes duplicate rows from the current license usage form's
 * table, then adds an index over the grouping fields and commits. It retries the index update on
 * failure, with the retryCount field shared across attempts. The second upgrade runs three steps
 * in order under one internal admin context and one transaction. Those steps copy each "User
 * Named" license entry into fixed and floating variants in two license forms, then add the
 * INNOVATION_SUITE_USER_NAMED count to the "AR User Fixed" entry. The constructor opens a JDBC
 * connection, and the duplicate cleanup does nothing when that connection could not be obtained.
 */
package com.zaldetra.arsys.server.domain.upgrade;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.IndexInfo;
import com.zaldetra.arsys.domain.form.impl.IndexInfoImpl;
import com.zaldetra.arsys.domain.license.UserLicense;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.repository.ContainerRepository;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.domain.util.Uuid32Generator;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.platform.spring.ContextFactory;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LicenseUpgradeManager {

	private final SystemFormService systemFormService;
	private final FormRepository formRepository;
	private final EntryRepository entryRepository;
	private final ARTransactionalManager arTransactionManager;
	private final Configurator configurator;
	private final ContainerRepository containerRepository;
	/**
	 * Opened by the constructor and left null when opening fails;
	 * deleteDuplicateEntryFromCurrentLicenseUsage returns at once while it is null.
	 */
	private Connection connection = null;
	private static final Log LOGGER = LogFactory.getLog(ServerGroupUpgradeManager.class);
	/**
	 * Counts attempts of the index update. It starts at 1, rises by one on each recoverable
	 * failure and is never reset, so the retry limit spans every call made on the same instance.
	 */
	private int retryCount = 1;
	/**
	 * Field ids used to build SQL column names as "C" followed by the id; for example, USER_NAME
	 * yields column C2991 and TYPE_OF_RECORD yields C2998.
	 */
	private static final int REQUEST_ID = 1;
	private static final int SHORT_DESCRIPTION = 8;
	private static final int USER_NAME = 2991;
	private static final int APPLCIATION_NAME = 2994;
	private static final int LICENSE_TYPE = 2995;
	private static final int SERVER_NAME = 2996;
	private static final int TYPE_OF_RECORD = 2998;
	
	/**
	 * Form names passed to getEntries and EntryLocatorImpl. The first identifies the
	 * per-application license form and the second the tenant license form.
	 */
	public static final String SMART_APP_LICENSE = "AR System Application Licenses";
	public static final String SMART_APP_TENANT_LICENSE = "AR System Licenses";	
	
	/**
	 * The qualification 1 = 1 holds for every row, so queries using it read all entries of a form.
	 * It is built once in the static block below.
	 */
	private static final Qualification GET_DATA_QUALIFIER;

	/**
	 * Marks the source entries to copy and is the text replaced when building fixed and floating
	 * names. The INNOVATION_SUITE_USER_NAMED entry also contains it, so both copy steps exclude it
	 * explicitly.
	 */
	private static final String USER_NAMED_SUBSTRING = "User Named";
	private static final String INNOVATION_SUITE_USER_NAMED = "HelixPlatform User Named";

	static {
		ValueOperand leftOperand =  new ValueOperand(new ValueImpl(1));
		ValueOperand rightOperand  = new ValueOperand(new ValueImpl(1));
		GET_DATA_QUALIFIER  = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
	}

	public LicenseUpgradeManager(SystemFormService systemFormService, FormRepository formRepository,
			 					 EntryRepository entryRepository, ContainerRepository containerRepository, 
			 					 ARTransactionalManager txnManager, Configurator configurator) {

		 this.systemFormService = systemFormService;
		 this.formRepository = formRepository;
		 this.entryRepository = entryRepository;
		 this.containerRepository =containerRepository;
		 this.arTransactionManager = txnManager;
		 this.configurator = configurator;

		// The data source is looked up as the Spring bean "dataSource" rather than injected like
		// the other collaborators.
		javax.sql.DataSource dataSource = ((javax.sql.DataSource) ContextFactory.createSpringBean("dataSource")); 
		try {
			connection = dataSource.getConnection();
			connection.setAutoCommit(false);
		} catch (SQLException ex) {
			LOGGER.error(ex);
			if(connection != null) {
				try {
					connection.close();
				} catch (SQLException e){
					LOGGER.error(e.getMessage());
				}
				connection = null;
			}
			LOGGER.error(ex);
		} 
	}

	public void deleteDuplicateEntryFromCurrentLicenseUsage() {
		// No work is done and no transaction is started when the constructor could not open a
		// connection.
		if(connection == null) {
			return;
		}
		try {
		arTransactionManager.startDBTransaction("CurrentLicenseUsage");
		final String formName = systemFormService.getFormName(SystemFormType.CURRENT_LICENSE_USAGE, true);
		final int id = formRepository.getIdByName(formName);
		// The physical table is "T" followed by the form id; a form id of 57 gives table T57.
		final String tableName = String.format("%s%d", "T", id);
		// A modifiable copy is taken so its index list can be extended here and then written back
		// by formRepository.update below.
		Form currLicenseUsageForm = formRepository.getModifiableCopy(formName);
		List<Integer> list = new ArrayList<>();
		list.add(SHORT_DESCRIPTION);
		list.add(USER_NAME);
		list.add(APPLCIATION_NAME);
		list.add(LICENSE_TYPE);
		list.add(SERVER_NAME);
		list.add(TYPE_OF_RECORD);
		// The index name joins "I", the form id, 0 and SHORT_DESCRIPTION with underscores; form id
		// 57 gives I57_0_8.
		String indexName = new StringBuilder().append("I").append(id).append("_").append(0).append("_").append(SHORT_DESCRIPTION).toString();
		IndexInfo indexInfo = new IndexInfoImpl(indexName, list, true);
		// Now we have the form and indexInfo..add the indexInfo to the form's
		// indexList
		List<IndexInfo> indexInfoList = currLicenseUsageForm.getIndexInfos();
		indexInfoList.add(indexInfo);
		FormSetCriteria criteria = new FormSetCriteria();
		criteria.shouldSetIndexList();
		//Delete the duplicate entries with record type 1
		StringBuffer mainQuery = new StringBuffer("DELETE FROM ").append(tableName).append(" where C").append(REQUEST_ID).append
		(" not in (SELECT REQUESTID FROM  (SELECT  min(C").append(REQUEST_ID).append(") as REQUESTID FROM ").append(tableName)
			.append(" where C").append(TYPE_OF_RECORD).append("= 1 GROUP BY C").append(USER_NAME).append(", C").append(APPLCIATION_NAME).
				append(", C").append(LICENSE_TYPE).append(", C").append(SERVER_NAME).append(") TMP) and C").append(TYPE_OF_RECORD).append(" = 1");
		// For rows with TYPE_OF_RECORD 1, each group of equal user, application, license type and
		// server keeps only its lowest request id. With ids 5, 9 and 12 in one group, rows 9 and
		// 12 are deleted.
		entryRepository.executeSql(mainQuery.toString());
		//Delete the duplicate entries with record type 0
		StringBuffer subQuery = new StringBuffer("DELETE FROM ").append(tableName).append(" where C").append(REQUEST_ID).append
				(" not in (SELECT REQUESTID FROM  (SELECT  min(C").append(REQUEST_ID).append(") as REQUESTID FROM ").append(tableName)
				.append(" where C").append(TYPE_OF_RECORD).append(" = 0 GROUP BY C").append(USER_NAME).append(", C").append(APPLCIATION_NAME).
					append(", C").append(LICENSE_TYPE).append(") TMP) and C").append(TYPE_OF_RECORD).append(" = 0");
			// Rows with TYPE_OF_RECORD 0 are grouped without the server column, so duplicates that
			// differ only by server also collapse to the row with the smallest request id. The
			// deletes run before the form update that adds the index.
			entryRepository.executeSql(subQuery.toString());
		try{
		// The changed index list is written only after both deletes, and the commit covers the
		// deletes and the update together.
		formRepository.update(currLicenseUsageForm, criteria, false);
		arTransactionManager.commitDBTransaction();
		} catch (ARException e) {
			// The retry count is tested before it is raised. Failures at counts 1 to 5 retry, and
			// a failure at count 6 rolls back, giving at most six attempts in total.
			if (retryCount > 5) {
				/* Already retried 5 times. Looks like issue is something else;
				 * rollback transactions and return.
				 */
				arTransactionManager.rollbackTransactions(e);
				LOGGER.error(new StringBuilder("Error while creating index. Retry Failed.").append(e).toString());
				return;
			} else {
				// this is an exception which may be recoverable; log and retry
				LOGGER.info(new StringBuilder("Error while creating index. Retry count ").append(retryCount).toString());
				retryCount++;
				// A retry reruns the whole method from the start, including the transaction start,
				// both deletes and a fresh copy of the form.
				deleteDuplicateEntryFromCurrentLicenseUsage();
			}
		}
	}catch (Throwable t) {
		// Any other error or exception from the deletes, name lookups or repository calls is
		// logged here and the transactions are rolled back.
		LOGGER.error(new StringBuilder("Error while deleting duplicate entry in CurrentLicenseUsageForm. ").append(t).toString());
		arTransactionManager.rollbackTransactions(t);
	}
}
	
	/**
	 * AR System Application Licenses entry for smart licensing in innovation suite
	 *
	 */
	public void createSmartAppsLicenseEntriesToAlignISAppsWithRemedy() {
				
		LOGGER.info("Entered createSmartAppsLicenseEntriesToAlignISAppsToRemedy");
		arTransactionManager.startDBTransaction("createSmartAppsLicenseEntriesToAlignISAppsToRemedy");
		try {			
			// One internal admin context for ARSERVER is shared by all three steps, which run
			// inside the single transaction started above.
			CallContext context = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
			// Order matters here. The second step can create "AR User Fixed" from an "AR User
			// Named" entry, and the third step then adds the INNOVATION_SUITE_USER_NAMED count to
			// that entry instead of creating a new one.
			createSmartLicenseEntriesToAlignISAppsWithRemedy(context);
			createARSystemLicenseEntriesToAlignISAppWithRemedy(context);
			updateARSystemLicenseUserFixedEntry(context);
			arTransactionManager.commitDBTransaction();
		}catch(ARException e){
			// Only ARExceptions that the steps let through reach this point, such as a failed read
			// in the first step, which that step rethrows. The rollback then undoes every step.
			arTransactionManager.rollbackDBTransaction(e);
			LOGGER.error("Rollback in createSmartAppsLicenseEntriesToAlignISAppsWithRemedy", e);
		}
		LOGGER.info("Exiting createSmartAppsLicenseEntriesToAlignISAppsWithRemedy");								
	}
		

	private void createSmartLicenseEntriesToAlignISAppsWithRemedy(CallContext callContext) throws ARException {
		

		List<Integer> appLicenseFieldIds = new ArrayList<>();
		appLicenseFieldIds.add(ReservedFieldId.SMART_APP_LIC_NAME.id());
		appLicenseFieldIds.add(ReservedFieldId.SMART_APP_NAME.id());
		appLicenseFieldIds.add(ReservedFieldId.SMART_APP_LIC_OVERLAY_GRP.id());

		List<Entry> appLicenseEntries = null;
		try {

			// Reads every entry of SMART_APP_LICENSE, fetching only the license name, application
			// name and overlay group fields.
			appLicenseEntries = entryRepository.getEntries(callContext, SMART_APP_LICENSE, GET_DATA_QUALIFIER, appLicenseFieldIds, null, 0, 0, null);

			for (Entry appLicenseEntry : appLicenseEntries) {

				Value appLicenseNameVal = appLicenseEntry.get(ReservedFieldId.SMART_APP_LIC_NAME.id());

				if (appLicenseNameVal != null) {
					String appLicenseName = appLicenseNameVal.getStringValue();


					// An entry is copied only if its license name contains USER_NAMED_SUBSTRING
					// and is not exactly INNOVATION_SUITE_USER_NAMED.
					if (appLicenseName != null && !appLicenseName.equals(INNOVATION_SUITE_USER_NAMED) && appLicenseName.contains(USER_NAMED_SUBSTRING)) {

						// Removes the marker and trims the result; "Foo User Named" yields the
						// application name "Foo".
						String appName = appLicenseName.replace(USER_NAMED_SUBSTRING, "").trim();
						
						
						Value appOverlayGrpVal = appLicenseEntry.get(ReservedFieldId.SMART_APP_LIC_OVERLAY_GRP.id());
						// The overlay group of the source entry is carried over unchanged to both
						// new entries.
						createSmartAppLicenseEntries(callContext,  appName, appOverlayGrpVal.getStringValue());

					}
				}
			}
		} catch (ARException e) {

			LOGGER.error("Failed in processing Application License entries", e);
			throw e;
		}
	}

	/**
	 * Creates the fixed and floating AR System Application Licenses entries for an application.
	 * @param context
	 * @throws ARException
	 */
	private void createSmartAppLicenseEntries(CallContext context, String appName, String overlayGroup) throws ARException {

		// Fixed is created before floating, and each variant checks on its own whether it already
		// exists.
		createSmartAppEntry(context, appName, overlayGroup, UserLicense.LicenseType.FIXED);
		createSmartAppEntry(context, appName, overlayGroup, UserLicense.LicenseType.FLOATING);

	}

	private void createSmartAppEntry(CallContext context, String appName, String overlayGroup, UserLicense.LicenseType licType) throws ARException {

		// The suffix appended to the application name: " User Fixed" or " User Floating". Any
		// other license type leaves it empty.
		String licSubString = "";
		if (UserLicense.LicenseType.FIXED == licType) {
			licSubString = " User Fixed";
		} else if (UserLicense.LicenseType.FLOATING == licType) {
			licSubString = " User Floating";
		}

		// Gives, for example, "Foo Application" for the application name field.
		String applicationString = appName + " " + "Application";

		Entry smartAppEntry = new EntryImpl(new EntryLocatorImpl(SMART_APP_LICENSE, ""));

		// AR System Applications
		smartAppEntry.put(ReservedFieldId.SMART_APP_NAME.id(), new ValueImpl(applicationString));

		// AR System Application License
		smartAppEntry.put(ReservedFieldId.SMART_APP_LIC_NAME.id(), new ValueImpl(appName + licSubString));

		// AR System Application License Type
		smartAppEntry.put(ReservedFieldId.SMART_APP_LIC_TYPE.id(), new ValueImpl(licType.getValue()));

		// AR System Application License Overlay Group
		smartAppEntry.put(ReservedFieldId.SMART_APP_LIC_OVERLAY_GRP.id(), new ValueImpl(overlayGroup));

		// The same generated value fills both RECORD_ID and GUID.
		String guid = Uuid32Generator.generate32ByteGuiD("AG");
		smartAppEntry.put(ReservedFieldId.RECORD_ID.id(), new ValueImpl(guid));
		smartAppEntry.put(ReservedFieldId.GUID.id(), new ValueImpl(guid));

		// Matches an existing entry by its full license name, such as "Foo User Fixed", so a
		// repeated upgrade does not create a second copy.
		Qualification applicationLicenseQualification = getAppLicenseNameQual(appName + licSubString);

		LOGGER.info(new StringBuilder().append("Create Smart License entry for :").append(appName).append(licSubString).toString());
		try {
			List<Entry> entries = null;
			try {
				List<Integer> fieldIds = Arrays.asList(ReservedFieldId.CORE_ENTRY_ID.id());
				entries = entryRepository.getEntries(context, SMART_APP_LICENSE, applicationLicenseQualification, fieldIds, null, 0, 1000, null);
			} catch (ARException arException) {
				// ignore any exception for getEntries; the entry is created when none is found
			}
			// If any matching entry exists, nothing is created. A failed lookup leaves entries
			// null and counts as not found.
			if (entries != null && !entries.isEmpty()) {
				LOGGER.info(new StringBuilder().append("Smart License Entry found : ").append(appName).append(licSubString).toString());
			} else {
				entryRepository.createEntry(null, context, smartAppEntry, true);				
				LOGGER.info(new StringBuilder().append("Smart License entry created for :").append(appName).append(licSubString).toString());

			}

		} catch (ARException e) {
			// Creation errors are logged and not rethrown, so the remaining applications are still
			// processed and the outer transaction is not rolled back for them.
			LOGGER.error(new StringBuilder().append("Smart License entry creation failed for appName [{}] ").append(appName).toString(), e);
		}

	}

	/**
	 * AR System Licenses entry for smart licensing in innovation suite
	 *
	 */
	private void createARSystemLicenseEntriesToAlignISAppWithRemedy(CallContext callContext) throws ARException {
		

		List<Integer> appLicenseFieldIds = new ArrayList<>();
		appLicenseFieldIds.add(ReservedFieldId.LICENSE_FORM_FEATURE.id());
		appLicenseFieldIds.add(ReservedFieldId.LICENSE_FORM_NUMBER.id());

		List<Entry> appLicenseEntries = null;
		try {

			// Reads every entry of SMART_APP_TENANT_LICENSE, fetching only the feature name and
			// the license count.
			appLicenseEntries = entryRepository.getEntries(callContext, SMART_APP_TENANT_LICENSE, GET_DATA_QUALIFIER, appLicenseFieldIds, null, 0, 0, null);

			for (Entry appLicenseEntry : appLicenseEntries) {

				Value appLicenseNameVal = appLicenseEntry.get(ReservedFieldId.LICENSE_FORM_FEATURE.id());

				if (appLicenseNameVal != null) {
					String appLicenseName = appLicenseNameVal.getStringValue();


					// The same selection rule as the application form: the feature contains
					// USER_NAMED_SUBSTRING but is not INNOVATION_SUITE_USER_NAMED.
					if (appLicenseName != null && !appLicenseName.equals(INNOVATION_SUITE_USER_NAMED) && appLicenseName.contains(USER_NAMED_SUBSTRING)) {

					
						Value amount = appLicenseEntry.get(ReservedFieldId.LICENSE_FORM_NUMBER.id());
						// The count of the "User Named" entry becomes the count of the fixed copy,
						// while the floating copy sets its own count to 0.
						createARSystemLicenseAppEntries(callContext,  appLicenseName, amount.getIntValue());
					

					}
				}
				}
			} catch (ARException e) {

		}
	}

	/**
	 * Creates the fixed and floating AR System Licenses entries for a license type.
	 * @param context
	 * @throws ARException
	 */
	private void createARSystemLicenseAppEntries(CallContext context, String licenseType, int amount ) throws ARException {

		createARSystemLicenseAppEntry(context, licenseType, amount, UserLicense.LicenseType.FIXED);
		createARSystemLicenseAppEntry(context, licenseType, amount, UserLicense.LicenseType.FLOATING);

	}

	private void createARSystemLicenseAppEntry(CallContext context, String licenseType, int amount, UserLicense.LicenseType licType) throws ARException {
		
				
		// Only the local copy of licenseType is changed, so the floating call still receives the
		// original name. "AR User Named" with 10 gives "AR User Fixed" with 10 and "AR User
		// Floating" with 0.
		if (UserLicense.LicenseType.FIXED == licType) {
			licenseType = licenseType.replace(USER_NAMED_SUBSTRING, "User Fixed");
		} else if (UserLicense.LicenseType.FLOATING == licType) {
			licenseType = licenseType.replace(USER_NAMED_SUBSTRING, "User Floating");
			amount = 0;
		}
		Entry entry = new EntryImpl(new EntryLocatorImpl(SMART_APP_TENANT_LICENSE, null));
		ValueImpl licenseTypeVal = new ValueImpl(licenseType, DataType.CHAR);
		ValueImpl numLicenses = new ValueImpl(Integer.valueOf(amount), DataType.INTEGER);
		entry.put(ReservedFieldId.LICENSE_FORM_FEATURE.id(), licenseTypeVal);
		entry.put(ReservedFieldId.LICENSE_FORM_NUMBER.id(), numLicenses);
		// The short description reuses the feature value, so both fields hold the same license
		// name.
		entry.put(ReservedFieldId.CORE_SHORT_DESCRIPTION.id(), licenseTypeVal);
		
		String guid = Uuid32Generator.generate32ByteGuiD("AG");
		entry.put(ReservedFieldId.RECORD_ID.id(), new ValueImpl(guid));
		entry.put(ReservedFieldId.GUID.id(), new ValueImpl(guid));
		// The existence check uses the rewritten name, so an already present "AR User Fixed" entry
		// is left as it is with its own count.
		Qualification applicationLicenseQualification = getARSystemAppLicenseNameQual(licenseType);
		
		LOGGER.info(new StringBuilder().append("Create AR System License entry for :").append(licenseType).toString());
		try {
			List<Entry> entries = null;
			try {
				List<Integer> fieldIds = Arrays.asList(ReservedFieldId.CORE_ENTRY_ID.id());
				entries = entryRepository.getEntries(context,SMART_APP_TENANT_LICENSE, applicationLicenseQualification, fieldIds, null, 0, 1000, null);
			} catch (ARException arException) {
				// ignore any exception for getEntries; the entry is created when none is found
			}
			if (entries != null && !entries.isEmpty()) {
				LOGGER.info(new StringBuilder().append("AR System License entry found for :").append(licenseType).toString());
			} else {
				entryRepository.createEntry(null, context, entry, true);				
				LOGGER.info(new StringBuilder().append("AR System License entry created for :").append(licenseType).toString());
			}
		} catch (ARException e) {
			// Failures are logged and swallowed, as in the application form step.
			LOGGER.error(new StringBuilder().append("AR System License entry creation failed for appName [{}] ").append(licenseType).toString(), e);
		}
	}


	private void updateARSystemLicenseUserFixedEntry(CallContext context) throws ARException {

		LOGGER.info("Start updateARSystemLicenseUserFixedEntry");
		// Looks for the INNOVATION_SUITE_USER_NAMED entry in the tenant license form, reading its
		// entry id and count.
		Qualification applicationLicenseQualification = getARSystemAppLicenseNameQual(INNOVATION_SUITE_USER_NAMED);
		try {
			List<Entry> entries = null;

			try {
				List<Integer> fieldIds = Arrays.asList(ReservedFieldId.CORE_ENTRY_ID.id(),ReservedFieldId.LICENSE_FORM_NUMBER.id());
				entries = entryRepository.getEntries(context,SMART_APP_TENANT_LICENSE, applicationLicenseQualification, fieldIds, null, 0, 1000, null);	
			} catch (ARException arException) {

			}
			if(entries != null && entries.size() > 0) {

				// If several entries match, only the first one returned is used.
				Entry entryHelix = entries.get(0);
				int helixLicenseAmount  = entryHelix.get(ReservedFieldId.LICENSE_FORM_NUMBER.id()).getIntValue();
				LOGGER.info(new StringBuilder().append("Helix license amount : ").append(helixLicenseAmount).toString());
				// The qualification is reused for the target "AR User Fixed" entry, and entries is
				// cleared so that a failed lookup counts as not found.
				applicationLicenseQualification = getARSystemAppLicenseNameQual("AR User Fixed");
				entries = null;
				try {
					List<Integer> fieldIds = Arrays.asList(ReservedFieldId.CORE_ENTRY_ID.id(),ReservedFieldId.LICENSE_FORM_NUMBER.id());
					entries = entryRepository.getEntries(context,SMART_APP_TENANT_LICENSE, applicationLicenseQualification, fieldIds, null, 0, 1000, null);
				} catch (ARException arException) {

				}
				if(entries != null && entries.size() > 0) {
					Entry entryUserFixed = entries.get(0);	
					int userFixedLicenseAmount  = entryUserFixed.get(ReservedFieldId.LICENSE_FORM_NUMBER.id()).getIntValue();
					LOGGER.info(new StringBuilder().append("AR User Fixed license amount : ").append(userFixedLicenseAmount).toString());
					// The counts are added and written back in place. For example, "AR User Fixed"
					// at 25 plus an INNOVATION_SUITE_USER_NAMED count of 10 becomes 35.
					entryUserFixed.put(ReservedFieldId.LICENSE_FORM_NUMBER.id(), new ValueImpl(userFixedLicenseAmount + helixLicenseAmount));
					WorkflowExecutorContext wfContext = new WorkflowExecutorContext(context);
					entryRepository.setEntryNow(context, entryUserFixed, new Date(), false);
				} else {
					// When no "AR User Fixed" entry exists, one is created carrying just the
					// INNOVATION_SUITE_USER_NAMED count, with the same field layout as
					// createARSystemLicenseAppEntry.
					LOGGER.info(new StringBuilder().append("Create New entry for AR User Fixed license amount : ").append(helixLicenseAmount).toString());
					Entry entry = new EntryImpl(new EntryLocatorImpl(SMART_APP_TENANT_LICENSE, null));
					ValueImpl licenseTypeVal = new ValueImpl("AR User Fixed", DataType.CHAR);
					ValueImpl numLicenses = new ValueImpl(Integer.valueOf(helixLicenseAmount), DataType.INTEGER);
					entry.put(ReservedFieldId.LICENSE_FORM_FEATURE.id(), licenseTypeVal);
					entry.put(ReservedFieldId.LICENSE_FORM_NUMBER.id(), numLicenses);
					entry.put(ReservedFieldId.CORE_SHORT_DESCRIPTION.id(), licenseTypeVal);
					String guid = Uuid32Generator.generate32ByteGuiD("AG");
					entry.put(ReservedFieldId.RECORD_ID.id(), new ValueImpl(guid));
					entry.put(ReservedFieldId.GUID.id(), new ValueImpl(guid));
					entryRepository.createEntry(null, context, entry, true);

				}
			} else {
				// Without an INNOVATION_SUITE_USER_NAMED entry, the fixed entry is neither read
				// nor changed.
				LOGGER.info("No HelixPlatform User Named entry found");
			}
			LOGGER.info("End updateARSystemLicenseUserFixedEntry");

		} catch (ARException e) {
			LOGGER.error("Exception in updateARSystemLicenseUserFixedEntry", e);
		}
	}
	/**
	 * @param licenseName
	 *            AR System Licenses, license feature field
	 * @return Qualification
	 */
	private Qualification getARSystemAppLicenseNameQual(String licenseName) {
		// Builds LICENSE_FORM_FEATURE = licenseName, an exact match on the feature field of the
		// tenant license form.
		FieldOperand leftOperand = new FieldOperand(ReservedFieldId.LICENSE_FORM_FEATURE.id());
		ValueOperand rightOperand = new ValueOperand(new ValueImpl(licenseName));
		return new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
	}
	/**
	 * @param licenseName
	 *            AR System Application Licenses, field AR System Application License
	 * @return Qualification
	 */
	private Qualification getAppLicenseNameQual(String licenseName) {
		// Builds SMART_APP_LIC_NAME = licenseName, an exact match on the license name field of the
		// application license form.
		FieldOperand leftOperand = new FieldOperand(ReservedFieldId.SMART_APP_LIC_NAME.id());
		ValueOperand rightOperand = new ValueOperand(new ValueImpl(licenseName));
		return new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
	}
}

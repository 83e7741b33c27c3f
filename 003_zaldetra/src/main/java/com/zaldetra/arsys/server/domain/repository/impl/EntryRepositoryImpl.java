/*
 * Resolves each form through FormRepository and hands entry reads and writes to an EntryDAO that
 * EntryDAOFactory picks for the form, the form type or the query sources. Before an insert,
 * createEntry fills default values, diary items, core audit fields and a formatted entry ID, and
 * after a duplicate-key error it retries with a new record ID, GUID or entry ID. Creates, sets and
 * deletes may be deferred in ThreadLocalStorage and are flushed in create, set, delete order when
 * setBulkEntryMode receives RELEASE. Around DAO calls the context locale may be switched and then
 * restored, and group qualifications are converted for the write event and back to GET.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.logger.LogType;
import com.zaldetra.arsys.domain.constants.Keyword;
import com.zaldetra.arsys.domain.constants.LogLevel;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.UserContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.EntryStatisticsResult;
import com.zaldetra.arsys.domain.entry.EntryValueList;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.CurrencyField;
import com.zaldetra.arsys.domain.field.DataField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldAwareDataStore;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.field.impl.CharacterFieldImpl;
import com.zaldetra.arsys.domain.field.impl.LocalizedCharacterFieldImpl;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.IndexInfo;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.query.impl.VendorQuerySource;
import com.zaldetra.arsys.domain.form.ShadowFormAuditInfo;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.form.VendorForm;
import com.zaldetra.arsys.domain.form.impl.FormImpl;
import com.zaldetra.arsys.domain.form.impl.SortInfoImpl;
import com.zaldetra.arsys.domain.locale.LocalizationInfo;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.query.QuerySet;
import com.zaldetra.arsys.domain.query.QuerySource;
import com.zaldetra.arsys.domain.query.impl.QueryResultSet;
import com.zaldetra.arsys.domain.query.impl.TopQuery;
import com.zaldetra.arsys.domain.statistics.StatisticEnum;
import com.zaldetra.arsys.domain.utils.DateTimeUtil;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.CurrencyValue;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.DiaryItem;
import com.zaldetra.arsys.domain.value.DiaryListValue;
import com.zaldetra.arsys.domain.value.LocalizedFieldValue;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.DiaryListValueImpl;
import com.zaldetra.arsys.domain.value.impl.LocalizedFieldValueImpl;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.accesscontrol.AccessControlUtil;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ImmutableConfiguration;
import com.zaldetra.arsys.server.domain.ebo.supportedsystemlocale.SupportedSystemLocaleService;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.runtime.context.FilterExecutorJavaContextItem;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContextItem;
import com.zaldetra.arsys.server.domain.util.DatatypeConversionUtil;
import com.zaldetra.arsys.server.domain.util.KeywordEvaluator;
import com.zaldetra.arsys.server.domain.util.Uuid32Generator;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.internal.BulkEntryMode;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.EntryApiTransactional;
import com.zaldetra.arsys.server.internal.annotation.ServerMetricCollector;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.logger.SqlLogger;
import com.zaldetra.arsys.server.persistence.dao.entry.DynamicJoinHelper;
import com.zaldetra.arsys.server.persistence.dao.entry.EBORegistry;
import com.zaldetra.arsys.server.persistence.dao.entry.EntryDAO;
import com.zaldetra.arsys.server.persistence.dao.entry.EntryDAOFactory;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.HistoryTableSQLConvertor;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.LocalizedValueTableSQLConverter;
import com.zaldetra.arsys.server.persistence.dao.entry.impl.JoinFormEntryDAOImpl;
import com.zaldetra.arsys.server.persistence.dao.entry.impl.RegularFormEntryDAOImpl;
import com.zaldetra.arsys.server.persistence.dao.entry.impl.VendorFormEntryDAOImpl;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.entry.impl.PostgreSQLSQLHelper;
import com.zaldetra.arsys.server.persistence.entry.impl.SQLHelperImpl;
import com.zaldetra.arsys.server.persistence.entry.impl.SQLServerSQLHelper;
import com.zaldetra.arsys.server.persistence.sql.SelectSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.StringOperand;
import com.zaldetra.arsys.server.persistence.sql.table.Table;
import com.zaldetra.arsys.server.thread.DeferredEntry;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.sql.DataSource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.ImmutablePair;
import org.springframework.jdbc.datasource.DataSourceUtils;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class EntryRepositoryImpl implements EntryRepository
{
    /**
     * Shared SqlLogger: debug lines record locale restores and duplicate-key retries, and error
     * lines record failed record-ID lookups and failed record-ID retries.
     */
    protected static final SqlLogger LOGGER = new SqlLogger(EntryRepositoryImpl.class);

    /**
     * Runs raw SQL and tells which database dialect is in use; createEntry and
     * getListValuesFromMultiSchemaEntries branch on whether it is a PostgreSQLSQLHelper or an
     * SQLServerSQLHelper, and it also supplies the temp table thresholds.
     */
    private final SQLHelper sqlHelper;
    /**
     * Returns the EntryDAO for a form, a form type or a list of query sources; most methods here
     * treat a null DAO for a form as a form with no stored entries.
     */
    private final EntryDAOFactory entryDAOFactory;
    private final DynamicJoinHelper dynamicJoinHelper;

    protected final FormRepository formRepository;
    protected final AccessControlUtil accessControlUtil;
    private final KeywordEvaluator keywordEvaluator;
    private final Configurator configurator;
    private final ARTransactionalManager arTransactionManager;

    /**
     * Injected through setSupportedSystemLocaleService rather than the constructor; while it is
     * null, setLocaleInContext leaves the locale unchanged, and removeUnSupportedLocaleValues
     * calls it for every locale key other than en and en-US.
     */
    private SupportedSystemLocaleService supportedSystemLocaleService;

    /**
     * Takes every collaborator except the locale service; init then sets up the join helper and
     * clears vendor join data tied to this host.
     */
    public EntryRepositoryImpl(final SQLHelper sqlHelper,
                               final EntryDAOFactory entryDAOFactory,
                               final DynamicJoinHelper dynamicJoinHelper,
                               final FormRepository formRepository,
                               final AccessControlUtil accessControlUtil,
                               final KeywordEvaluator keywordEvaluator,
                               final Configurator configurator,
                               final ARTransactionalManager arTransactionManager)
    {
        this.sqlHelper = sqlHelper;
        this.entryDAOFactory = entryDAOFactory;
        this.dynamicJoinHelper = dynamicJoinHelper;
        this.formRepository = formRepository;
        this.accessControlUtil = accessControlUtil;
        this.keywordEvaluator = keywordEvaluator;
        this.configurator = configurator;
        this.arTransactionManager = arTransactionManager;
    }

    /**
     * <p>Initializes the dynamic join helper and removes leftover local vendor data of join forms
     * for this host.
     */
	@Override
	public void init(Configurator configurator) {
		// The dynamic join helper is initialised first, so it is ready even when reading the host
		// name below fails.
		dynamicJoinHelper.init();

		try {
			// The full host name is the criteria passed to deleteLocalVendorData for each vendor
			// in a join; an ARException while reading the configuration is caught, and init ends
			// without deleting anything.
			ImmutableConfiguration immutableConfig = configurator.getConfiguration(ImmutableConfiguration.class);
            if (immutableConfig != null) {
                String fullHostName = immutableConfig.getFullHostname();
                deleteJoinVendorsData(fullHostName);
            }
		} catch (ARException e) {

		}
	}

    /**
     * <p>Deletes the local vendor data of join forms that matches the given criteria.
     */
	@Transactional(readOnly = false, rollbackFor = { ARException.class }, propagation = Propagation.REQUIRED)
	private void deleteJoinVendorsData(String criteria) throws ARException {

		// Each vendor ID from getVendorsInJoin is cleaned separately through the vendor entry DAO;
		// when the factory has no vendor DAO, nothing is deleted.
		final List<Integer> vendorIds = formRepository.getVendorsInJoin();
		final VendorFormEntryDAOImpl entryDAO = (VendorFormEntryDAOImpl) entryDAOFactory.getVendorEntryDAO();

		if (entryDAO == null) {
			return;
		}

		for (Integer vendorId : vendorIds) {
			entryDAO.deleteLocalVendorData(vendorId, criteria, sqlHelper);
		}
	}

    /**
     * Same as the four-argument createEntry, but its annotation asks for a new transaction, so
     * this insert commits or rolls back apart from any transaction the caller holds.
     */
    @Override
    @Transactional(readOnly = false, rollbackFor = { ARException.class }, propagation = Propagation.REQUIRES_NEW)
    public String createEntryInNewTransaction(WorkflowExecutorContext filterExecContext, CallContext context, Entry entry, boolean updateCoreFieldValues) throws ARException{
        return createEntry(filterExecContext, context, entry, updateCoreFieldValues);
    }

    /**
     * Prepares an entry with the same steps as the overridden createEntry below, but loads the
     * form with the fields of all overlay groups, then delegates to the private createEntry and
     * returns the entry ID used.
     */
    public String createEntry(CallContext context, Entry entry, boolean updateCoreFieldValues, WorkflowExecutorContext executorContext) throws ARException
    {
        String formName = entry.getLocator().getFormLocator().getFormName();
        Form form = formRepository.getFormWithFieldsOfAllOverlayGroups(context, formName);

        Date date = context.getLastOperationTime();

        // Defaults are added before diary expansion, so the appended text of a diary default
        // becomes a diary item stamped with the caller and the context's last operation time.
        addFieldsWithDefaultValues(context, form, entry.getFieldValues());
        expandEntryDiaryValues(entry, context.getUser(), date, null);

        // Core fields are written only when the form has them; with updateCoreFieldValues set,
        // existing values are overwritten, apart from the escalation-user exemption inside the
        // helpers.
        if (form.containsField(ReservedFieldId.CORE_LAST_MODIFIED_BY.id())) {
            addLastModifyBy(entry, form, context.getUser(), updateCoreFieldValues);
        }

        if (form.containsField(ReservedFieldId.CORE_CREATE_DATE.id())) {
            addCreateDate(entry, form, date, updateCoreFieldValues);
        }

        if (form.containsField(ReservedFieldId.CORE_MODIFIED_DATE.id())) {
            addModifyDate(entry, form, context.getUser(), date, updateCoreFieldValues);
        }

        // Field 399 is the schema identifier; on create it is set to the form GUID and replaces
        // any supplied value.
        if (form.containsField(399)) {
            addSchemaIdentifier(entry, form);
        }

        // With status history disabled on the form, any supplied status history value is dropped
        // before storage.
        if (form.isStatusHistoryDisabled())
            entry.remove(ReservedFieldId.CORE_STATUS_HISTORY.id());

        String entryId = entry.getEntryId();

        // Display-only, placeholder and join forms take no ID from the counter, so entryId stays
        // whatever the entry carried, possibly null. For other forms a supplied ID moves the
        // counter through updateNextEntryId, while an empty one takes the next counter value; e.g.
        // 121 becomes "IN0000000000121" for prefix IN and length 15.
        if ((form.getFormType() != Form.FormType.DISPLAY_ONLY) &&
                (form.getFormType() != Form.FormType.PLACEHOLDER) &&
                (form.getFormType() != Form.FormType.JOIN))
        {
            if (entryId != null && entryId.length() != 0)
            {
                // new entry Id is specified
                // so, update the NextId form property which has keeps next value
                // of Request ID field
                updateNextEntryId(form, entryId);
            }
            else
            {
                // entry Id is not specified
                // so, give new entry ID
                // the ID is based on template prefix + (concatinated) Counter value
                entryId = getNextEntryId(form);
                // format the new entry id
                if (entryId != null)
                {
                    // formatEntryId pads the raw counter value with zeros and puts the
                    // default-value prefix of the entry ID field in front.
                    entryId = formatEntryId(form, entryId);
                }
            }
        }

        return createEntry(executorContext, context, entry, form, entryId);
    }

    /**
     * Variant used by workflow callers; it differs from the public createEntry above only in
     * loading the form with formRepository.get(formName).
     */
    @Override
    public String createEntry(WorkflowExecutorContext filterExecContext, CallContext context, Entry entry, boolean updateCoreFieldValues) throws ARException
    {
        String formName = entry.getLocator().getFormLocator().getFormName();
        Form form = formRepository.get(formName);

        Date date = context.getLastOperationTime();

        addFieldsWithDefaultValues(context, form, entry.getFieldValues());
        expandEntryDiaryValues(entry, context.getUser(), date, null);

        if (form.containsField(ReservedFieldId.CORE_LAST_MODIFIED_BY.id())) {
            addLastModifyBy(entry, form, context.getUser(), updateCoreFieldValues);
        }

        if (form.containsField(ReservedFieldId.CORE_CREATE_DATE.id())) {
            addCreateDate(entry, form, date, updateCoreFieldValues);
        }

        if (form.containsField(ReservedFieldId.CORE_MODIFIED_DATE.id())) {
            addModifyDate(entry, form, context.getUser(), date, updateCoreFieldValues);
        }

        if (form.containsField(399)) {
            addSchemaIdentifier(entry, form);
        }

        if (form.isStatusHistoryDisabled())
            entry.remove(ReservedFieldId.CORE_STATUS_HISTORY.id());

        String entryId = entry.getEntryId();

        if ((form.getFormType() != Form.FormType.DISPLAY_ONLY) &&
            (form.getFormType() != Form.FormType.PLACEHOLDER) &&
            (form.getFormType() != Form.FormType.JOIN))
        {
            if (entryId != null && entryId.length() != 0)
            {
                // new entry Id is specified
                // so, update the NextId form property which has keeps next value
                // of Request ID field
                updateNextEntryId(form, entryId);
            }
            else
            {
                // entry Id is not specified
                // so, give new entry ID
                // the ID is based on template prefix + (concatinated) Counter value
                entryId = getNextEntryId(form);
                // format the new entry id
                if (entryId != null)
                {
                    entryId = formatEntryId(form, entryId);
                }
            }
        }
        return createEntry(filterExecContext, context, entry, form, entryId);
    }

    /**
     * Stores a fully prepared entry and returns the ID it ended up under. With no DAO for the form
     * it stores and publishes nothing and returns entryId unchanged. Otherwise the entry is either
     * deferred for a later bulk release or written at once with duplicate-key recovery; in both
     * cases the ID is then published to the context and the thread, and the entry is recorded for
     * referential-integrity listeners.
     */
    @ServerMetricCollector(contextParamIndex = 1, dbOperationType = "WRITE")
    private String createEntry(WorkflowExecutorContext filterExecContext, CallContext context, Entry entry, Form form, String entryId) throws ARException
    {
    	EntryDAO entryDAO = entryDAOFactory.getEntryDAO(form);
        Locale originalLocale = null;

        if (entryDAO != null)
        {
        	// Deferral needs bulk mode START, a persistent DAO and a non-null workflow executor
        	// context; if any one is missing, the entry is written at once.
        	BulkEntryMode bulkEntryMode = ThreadLocalStorage.getBulkEntryMode();
            if (bulkEntryMode != null
                    && bulkEntryMode.equals(BulkEntryMode.START)
                    && entryDAO.isPersistentDAO()
                    && filterExecContext != null) {

                // The ID is set and the attachments are written now, before the entry is queued,
                // so the deferred entry carries the same ID this method returns.
                entry.setEntryId(entryId);
                entryDAO.createAttachment(context, form, entry);

                FilterExecutorJavaContextItem item = null;
                // The current workflow item is cast to FilterExecutorJavaContextItem; deferred
                // entries are kept per item, and setBulkEntryMode can release them per item.
                item = (FilterExecutorJavaContextItem) filterExecContext.getCurrentWorkflowContextItem();
                ThreadLocalStorage.addDeferredEntry(item, Operation.CREATE, form.getName(), new DeferredEntry(entry, null));
            } else {
                // Group qualification values are converted for the CREATE event before the DAO
                // sees them and converted back for GET in the finally block, so the caller's entry
                // ends up in read form even when the insert fails.
                accessControlUtil.fixGroupQualification(entry, Filter.ExecutionEvent.CREATE);
                // A savepoint is taken only for a PostgreSQLSQLHelper with a regular-form DAO;
                // rolling back to it after a constraint violation keeps the transaction usable for
                // the retries below.
                Savepoint savePoint = null; // Savepoint to be used if Postgres database is used.
                if(sqlHelper instanceof PostgreSQLSQLHelper && entryDAO instanceof RegularFormEntryDAOImpl){
                    savePoint = arTransactionManager.createSavePoint();
                }

                try {
                    // Both checks read the form's fields in overlay group -2, and they run before
                    // every immediate insert, including each retry that re-enters this method.
                    boolean haveAttach = doesFormHaveAttachmentField(context, form);
                    boolean haveLocalizedCharFields = doesFormHaveLocalizedCharFields(context, form);

                    // The original locale is saved only when present; the finally block puts it
                    // back after setLocaleInContext may have replaced the context's
                    // LocalizationInfo.
                    if (haveLocalizedCharFields) {
                        if (context != null && context.getLocalizationInfo() != null && context.getLocalizationInfo().getLocale() != null) {
                            originalLocale = context.getLocalizationInfo().getLocale();
                        }
                        setLocaleInContext(context)  ;
                    }

                    // The DAO returns the ID actually used, which replaces the one passed in.
                    entryId = entryDAO.createEntry(context, form, entry, entryId, haveAttach, haveLocalizedCharFields);

                } catch (ARException e) {
                    // Only a duplicate key (message 382) on a regular form is recovered; any other
                    // ARException, or a 382 from another DAO type, is rethrown unchanged.
                    if (e.getLastStatus().first().getMessageNum() == 382 && entryDAO instanceof RegularFormEntryDAOImpl) {
                        // this is an operation on a regular form and duplicate key is generated
                        // so not recover by using same entry ID, instead create new entry
                        // ARException can be called, if duplicate key is on entity id OR history table

                        // Roll back to the savepoint so that the Postgres transaction stays usable
                        // after the constraint violation.
                        if (savePoint!= null) {
                            arTransactionManager.rollbackToSavePoint(savePoint);
                        }

                        // The conflict is put on the history table when the cause message names
                        // the form's history table, either as given or in lower case; that choice
                        // decides, in retryCreateIfConflictingEntryId, between trying new IDs and
                        // deleting a leftover entry.
                        final Table tableH = HistoryTableSQLConvertor.convertToTable(form.getId());
                        boolean hasConflictHEntry = e.getCause().getMessage() != null && (e.getCause().getMessage().contains(tableH.getName()) || e.getCause().getMessage().contains(tableH.getName().toLowerCase()));

                        LOGGER.debug(ThreadLocalStorage.getLogContext(), e.toString());

                        // The record-ID retry runs first. It returns null when the entry has no
                        // record ID, when no stored entry has that record ID, or when its own
                        // retry failed, and the entry-ID retry then starts from the ID held before
                        // the first retry.
                        final String origEntryId = entryId;
                        String successEntryId = retryCreateEntryIfConflictingRecordId(filterExecContext, context, entry, form, entryId, hasConflictHEntry);
                        if (successEntryId != null) {
                            entryId = successEntryId;
                        } else {
                            // A 302 from the entry-ID retry rethrows the first duplicate-key
                            // exception; any other failure of the retry is rethrown as it is.
                            try {
                                entryId = retryCreateIfConflictingEntryId(filterExecContext, context, entry, form, origEntryId, hasConflictHEntry);
                            }catch (ARException ie) {
                                // If the retry fails because the entry is not found, rethrow the original exception.
                                if (ie.getLastStatus().first().getMessageNum() != 302) {
                                    throw ie;
                                } else {
                                    throw e;
                                }
                            }
                        }
                    } else {
                        // some other exception
                        throw e;
                    }
                } finally {
                    // Runs on success and on failure; originalLocale stays null when the form has
                    // no localized character fields, so the context is left as it is then.
                    if(originalLocale!= null) {
                        LOGGER.debug("#createEntry : Setting context locale info :: " + originalLocale);
                        context.getLocalizationInfo().setLocale(originalLocale);
                    }
                    accessControlUtil.fixGroupQualification(entry, Filter.ExecutionEvent.GET);
                }
                // Release the Save Point if Postgres DB.
                if (savePoint!= null) {
                    // Reached only when no exception escaped the try block above.
                    arTransactionManager.releaseSavePoint(savePoint);
                }
            }
            // Publish the created entry id
            context.setLastEntryId(entryId);
            // Besides the call context, the ID goes to ThreadLocalContext; for a deferred create
            // this is the ID set on the entry before it was queued, since the DAO has not run yet.
            ThreadLocalContext.putLastEntryId(entryId);
            // add the form name and entry for listeners who needs to know what is created/set/deleted.
            ThreadLocalStorage.addEntryForReferentialIntegrityCheck(Operation.CREATE, form.getName(), entry);
        }
        return entryId;
    }

	/**
	 * Handles a duplicate key caused by a record ID that is already stored. If another entry holds
	 * the same record ID, this entry gets a new "AG"-prefixed 32-byte GUID as its record ID and is
	 * created again under the same entry ID. Returns the stored ID on success, and null when there
	 * is no record ID, no match, a failed lookup or a failed retry, so that the caller falls back
	 * to the entry-ID retry.
	 */
	private String retryCreateEntryIfConflictingRecordId(
			WorkflowExecutorContext filterExecContext, CallContext context,
			Entry entry, Form form, String entryId, boolean hasConflictHEntry)
			throws ARException {
		// If RECORD_ID is not specified return
		if (!entry.contains(ReservedFieldId.RECORD_ID.id()))
			return null;

		Entry dbEntry = null;
		String recordId = entry.get(ReservedFieldId.RECORD_ID.id())
				.getStringValue();

		// Only the entry ID field is read. A 302 means no stored entry has this record ID, so the
		// conflict lies elsewhere; any other error is logged; both cases leave dbEntry null.
		try {
			dbEntry = getEntryByAppGUID(context, form.getName(), recordId,
					Collections
							.singletonList(ReservedFieldId.CORE_ENTRY_ID.id()));
		} catch (ARException exception) {
			if (ExceptionUtil.hasException(exception, 302)) {
				LOGGER.debug(ThreadLocalStorage.getLogContext(),
						"No entry found with record id " + recordId
								+ ".The Unique Index Violation error is not for c379!");
			} else {
				LOGGER.error(ThreadLocalStorage.getLogContext(),
						"Error while retrieving entry with recordId", exception);
			}

		}

		if (dbEntry == null) {
			return null;
		}
		// No new record id is generated for forms with identity fields
        if (!MapUtils.isEmpty(form.getIdentityFields())) {
            throw new ARException(2, 382);
        }
		// A Uuid32Generator is built from the configurator each time;
		// retryCreateIfConflictingEntryId uses the same "AG" prefix for its regenerated values.
		Uuid32Generator uuidGenerator = new Uuid32Generator(configurator);
		String newRecordId = uuidGenerator.generate32ByteGuiDWithPrefix("AG");
		entry.put(CoreField.RECORD_ID.id(), new ValueImpl(newRecordId,
				DataType.CHAR));

		try {
			// The retry goes back through the private createEntry, so a second duplicate key goes
			// through the same recovery again; an ARException that still escapes is logged and
			// turned into null.
			return createEntry(filterExecContext, context, entry, form, entryId);
		} catch (ARException arException) {
			LOGGER.error(ThreadLocalStorage.getLogContext(),
					"Retry createEntry with new RecordId failed", arException);
			return null;
		}
	}

    /**
     * Scans the form's fields, as read in overlay group -2, for an attachment data type and stops
     * at the first match; the result is passed to entryDAO.createEntry as haveAttach. Both the
     * thread-local UserContext and the call context are switched to -2 for the read and restored
     * in finally, so an exception leaves neither changed.
     */
    private boolean doesFormHaveAttachmentField(CallContext context, Form form) throws ARException {
        boolean formContainsAttachField = false;
        // Check if form contains any field of Type Attachment
        Form fullForm = formRepository.get(form.getId(), -2);
        int threadLocalOverlayGroup =0;
        UserContext userContext = ThreadLocalStorage.getUserContext();
        if(userContext != null) {
            threadLocalOverlayGroup = userContext.getOverlayGroup();
            userContext.setOverlayGroup(-2);
        }
        int existingOverlayMode = context.getOverlayGroup();
        context.setOverlayGroup(-2);

        try {
            final List<Field> fields = formRepository.getFieldsFullModeAware(fullForm, null);
            for (Field field : fields) {
                if (field.getDataType().equals(DataType.ATTACHMENT)) {
                    formContainsAttachField = true;
                    break;
                }
            }

        } finally {
            context.setOverlayGroup(existingOverlayMode);
            if(userContext != null) {
                userContext.setOverlayGroup(threadLocalOverlayGroup);
            }
        }

        return formContainsAttachField;
    }

    /**
     * Works like doesFormHaveAttachmentField but looks for LOCALIZED_CHAR and switches only the
     * call context's overlay group, not the thread-local UserContext. Callers use a true result to
     * switch the context locale around their DAO call.
     */
    private boolean doesFormHaveLocalizedCharFields(CallContext context, Form form) throws ARException {
        boolean formContainsLocalizedCharField = false;
        // Check if form contains any field of Type LOCALIZED_CHAR
        Form fullForm = formRepository.get(form.getId(), -2);
        int existingOverlayMode = context.getOverlayGroup();
        context.setOverlayGroup(-2);

        try {
            final List<Field> fields = formRepository.getFieldsFullModeAware(fullForm, null);
            for (Field field : fields) {
                if (field.getDataType().equals(DataType.LOCALIZED_CHAR)) {
                    formContainsLocalizedCharField = true;
                    break;
                }
            }

        } finally {
            context.setOverlayGroup(existingOverlayMode);
        }

        return formContainsLocalizedCharField;
    }

	/**
	 * Picks a new way to insert after a duplicate key and then calls the private createEntry.
	 * Without a history-table conflict, it walks the entry ID counter until a lookup finds no
	 * entry and inserts under that ID; if the very first lookup finds nothing, the original ID is
	 * free, so only a generated GUID or RECORD_ID that is already stored is replaced, and
	 * otherwise the lookup exception is thrown. With a history-table conflict, a leftover entry
	 * with the same ID is deleted and the insert repeated under that ID.
	 */
	private String retryCreateIfConflictingEntryId(
			WorkflowExecutorContext filterExecContext, CallContext context,
			Entry entry, Form form, String entryId, boolean hasConflictHEntry)
			throws ARException {
	    List<Integer> fieldIds = new ArrayList<>(1);
	    fieldIds.add(ReservedFieldId.CORE_ENTRY_ID.id());
        String newEntryId = entryId;

		if(!hasConflictHEntry) {
    		int loopCount = 0;
            // Generate new entry ids until one is not found in the DB
            while (true) {
                // Each pass reads only the entry ID field for newEntryId; a successful read means
                // the ID is taken, and the counter moves on below. Example: "IN0000000000101" is
                // found, the counter gives 102, which is formatted to "IN0000000000102"; if that
                // lookup fails, the loop ends and the insert uses it.
                EntryLocator locator = new EntryLocatorImpl(form.getName(), newEntryId);
                try {
                    getEntry(context, locator, fieldIds);
                } catch (ARException ex) {
                    // Throwing exception only for the first time
                    if (loopCount == 0 && ex.getLastStatus().first().getMessageNum() == 302) {
                        // Only values the server generated are replaced; a caller-supplied GUID or
                        // record ID is left as it is, and the lookup exception is thrown, which
                        // the caller turns back into the first duplicate-key exception.
                        if (entry.isGuidValueGenerated()) {
                            if (entry.contains(ReservedFieldId.GUID.id())) {
                                // entry has field GUID, Check if field GUID is unique
                                for(IndexInfo index : form.getIndexInfos()){
                                    if (index.isUnique() && index.getIndexFields().contains(ReservedFieldId.GUID.id())) {
                                        Qualification guidQual = new RelationalQualificationImpl(new FieldOperand(ReservedFieldId.GUID.id()), RelationalQualification.OPERATOR.Equal,
												new ValueOperand(entry.get(ReservedFieldId.GUID.id())));
                                        if (getNumberOfEntriesInDB(context, form, guidQual) > 0) {
                                            // if the guid is already present on DB
                                            // then regenerate GUID and retry the operation.
                                            Uuid32Generator uuidGenerator = new Uuid32Generator(configurator);

											String guid = uuidGenerator.generate32ByteGuiDWithPrefix("AG");
											Value value = new ValueImpl(guid, DataType.CHAR);
                                            entry.put(ReservedFieldId.GUID.id(), value);
                                            entry.setGuidValueGenerated(false);
                                            return createEntry(filterExecContext, context, entry, form, newEntryId);
                                        }
                                    }
                                }
                            }
                            if (entry.contains(ReservedFieldId.RECORD_ID.id())) {
                                // entry has field C379, Check if field C379 is unique
                                for(IndexInfo index : form.getIndexInfos()){
                                    // Same check for RECORD_ID, but skipped for forms with
                                    // identity fields, as in
                                    // retryCreateEntryIfConflictingRecordId.
                                    if (index.isUnique() && MapUtils.isEmpty(form.getIdentityFields()) && index.getIndexFields().contains(ReservedFieldId.RECORD_ID.id())) {
                                        Qualification guidQual = new RelationalQualificationImpl(new FieldOperand(ReservedFieldId.RECORD_ID.id()), RelationalQualification.OPERATOR.Equal, new ValueOperand(entry.get(ReservedFieldId.RECORD_ID.id())));
                                        if (getNumberOfEntriesInDB(context, form, guidQual) > 0) {
                                            // if the guid is already present on DB
                                            // then regenerate GUID and retry the operation.
                                            Uuid32Generator uuidGenerator = new Uuid32Generator(configurator);
                                            String guid = uuidGenerator.generate32ByteGuiDWithPrefix("AG");
                                            Value value = new ValueImpl(guid, DataType.CHAR);
                                            entry.put(ReservedFieldId.RECORD_ID.id(), value);
                                            entry.setGuidValueGenerated(false);
                                            return createEntry(filterExecContext, context, entry, form, newEntryId);
                                        }
                                    }
                                }
                            }

                        }

                        //if guid not there then throw original exception
                        throw ex;
                    } else {
                        break;
                    }
                }
                // The next counter value is formatted as in createEntry and stored on the entry,
                // so the next lookup and the final insert both use it.
                newEntryId = getNextEntryId(form);
                if (newEntryId != null) {
                    newEntryId = formatEntryId(form, newEntryId);
                }
                entry.setEntryId(newEntryId);
                loopCount++;
            }
        } else {
            // The conflict is on the history table: delete the leftover entry before retrying
            EntryDAO entryDAO = entryDAOFactory.getEntryDAO(form);
            if (entryDAO instanceof RegularFormEntryDAOImpl) {
                Operand entryIdOperand = new StringOperand(newEntryId);
                boolean isStatusHEntryExists = ((RegularFormEntryDAOImpl)entryDAO).isStatusHistoryEntryExist(form, entryIdOperand);
                if (isStatusHEntryExists)
                    entryDAO.deleteEntry(context, form, new EntryLocatorImpl(form.getName(), newEntryId));
            }
        }
        // This check runs after a new ID was chosen or the leftover entry was deleted, so that
        // work has already happened when 899 is thrown.
        if (entry.isRecordInstance() && context.isWithinRxInstanceTransaction() && (!context.isBundleDeploymentCall())) {
            // a duplicate primary key within a record instance transaction is an error
            throw new ARException(2, 899);
        }
		return createEntry(filterExecContext, context, entry, form, newEntryId);

	}

    /**
     * Defers the update unless inside an Rx instance transaction or while bulk mode is RELEASE, so
     * a null bulk mode also counts as deferred; the private setEntry still writes at once when a
     * batch SQL builder map is set.
     */
    @Override
    public void setEntry(WorkflowExecutorContext filterExecContext, CallContext context, Entry entry, Date lastReadTimeStamp, boolean updateCoreFieldValues) throws ARException
    {
        BulkEntryMode bulkEntryMode = ThreadLocalStorage.getBulkEntryMode();
        // defer the update unless it is within an Rx instance transaction
        // or the bulk mode is being released.
        boolean deferred = !context.isWithinRxInstanceTransaction()
                && bulkEntryMode != BulkEntryMode.RELEASE;
        setEntry(filterExecContext, context, entry, lastReadTimeStamp, updateCoreFieldValues, deferred);
    }

    /**
     * Always writes at once and passes no workflow context, so nothing is queued for a workflow
     * item.
     */
    @Override
    public void setEntryNow(CallContext context, Entry entry, Date timestamp, boolean updateCoreFieldValues) throws ARException{
        setEntry(null, context, entry, timestamp, updateCoreFieldValues, false);
    }

    /**
     * Updates an existing entry only when it carries at least one storable data field and the DAO
     * is persistent; otherwise the call does nothing, not even the referential-integrity record.
     * It merges diary values with the stored ones, stamps last-modified-by and the modified date,
     * drops the schema identifier and, when the form disables it, status history, then either
     * queues the entry or writes it with group qualifications converted for SET and back to GET.
     */
    @ServerMetricCollector(contextParamIndex = 1, dbOperationType = "WRITE")
    private void setEntry(WorkflowExecutorContext filterExecContext, CallContext context, Entry entry, Date lastReadTimeStamp, boolean updateCoreFieldValues, boolean deferred) throws ARException{
        if(entry.isEmptyEntry()) {
            return;
        }
        String formName = entry.getLocator().getFormLocator().getFormName();

        Form form = formRepository.get(formName);

        if (entryHasAtleastOneDataField(entry, form)) {

            EntryDAO entryDAO = entryDAOFactory.getEntryDAO(form);

            if (entryDAO != null && entryDAO.isPersistentDAO()) {

                // The modified date and the new diary timestamps use the wall clock here, whereas
                // createEntry uses the context's last operation time.
                Date currentDate = new Date(System.currentTimeMillis());
                // Runs before the write and may read the stored entry, so that the write carries
                // the stored diary items together with the new ones.
                mergeEntryDiaryValues(context, entry, currentDate, updateCoreFieldValues);

                // Unlike createEntry, these helpers run without checking whether the form contains
                // the fields.
                addLastModifyBy(entry, form, context.getUser(), updateCoreFieldValues);
                addModifyDate(entry, form, context.getUser(), currentDate, updateCoreFieldValues);

                // the schema identifier field is not updated on set
                if (form.containsField(399)) {
                    entry.remove(399);
                }

                if (form.isStatusHistoryDisabled())
                    entry.remove(ReservedFieldId.CORE_STATUS_HISTORY.id());
                // Deferral also needs no batch SQL builder map in ThreadLocalStorage; attachments
                // are written now, and the entry is queued together with lastReadTimeStamp.
                if (deferred == true && ThreadLocalStorage.getBatchSqlBuilderMap() == null) {

                    entryDAO.setAttachment(context, form, entry);

                    FilterExecutorJavaContextItem item = null;
                    if (filterExecContext != null ) {
                        item = (FilterExecutorJavaContextItem) filterExecContext.getCurrentWorkflowContextItem();
                    }
                    ThreadLocalStorage.addDeferredEntry(item, Operation.SET, formName, new DeferredEntry(entry, lastReadTimeStamp));
                } else {
                    accessControlUtil.fixGroupQualification(entry, Filter.ExecutionEvent.SET);
                    try{
                        entryDAO.setEntry(context, form, entry, lastReadTimeStamp);
                    }
                    finally {
                        accessControlUtil.fixGroupQualification(entry, Filter.ExecutionEvent.GET);
                    }
                }

                // add the form name and entry for listeners who needs to know what is created/set/deleted.
                ThreadLocalStorage.addEntryForReferentialIntegrityCheck(Operation.SET, formName, entry);
            }
        }
    }

    /**
     * True when any key other than Request ID names a form field that is a DataField and whose
     * option is not DISPLAY. Example: an entry holding only Request ID, or only fields missing
     * from the form, gives false, and setEntry skips the write.
     */
    private boolean entryHasAtleastOneDataField(Entry entry, Form form) {
        // When entry is empty with only core request id field (default support for update fields), do not
        // perform setEntry
        if(!entry.isEmptyEntry()){
            boolean entryHasDataField = false;
            for (FieldLocator locator : entry.getFieldValues().keySet()) {
                // skip core request id field because Request ID is not a data field.
                if (locator.getFieldId() == CoreField.REQUEST_ID.id()) {
                    continue;
                }
                // reserved fields can exist as input but in a display form so check if the field has field option of display
                // or not.
                Field field = form.getField(locator.getFieldId());
                if (field != null && field instanceof DataField && field.getFieldOption() != Field.FieldOption.DISPLAY) {
                    entryHasDataField = true;
                    break;
                }
            }
            return entryHasDataField;
        }
        return false;
    }

    /**
     * Deletes one entry at once or queues its locator under the current workflow item, which is
     * null without a workflow context; with no DAO for the form, nothing happens. In both cases
     * the locator is recorded for referential-integrity listeners.
     */
    @ServerMetricCollector(contextParamIndex = 1, dbOperationType = "WRITE")
    @Override
    public void deleteEntry(WorkflowExecutorContext filterExecContext, CallContext context, EntryLocator locator) throws ARException
    {
        String formName = locator.getFormLocator().getFormName();
        Form form = formRepository.get(formName);
        EntryDAO entryDAO = entryDAOFactory.getEntryDAO(form);

        if (entryDAO != null)
        {
        	BulkEntryMode bulkEntryMode = ThreadLocalStorage.getBulkEntryMode();
            // delete now if it is within an Rx instance transaction, the bulk mode is being released,
            // the DAO is not persistent or a batch SQL builder map is set; otherwise defer the delete.
            if(context.isWithinRxInstanceTransaction() || bulkEntryMode == BulkEntryMode.RELEASE || !entryDAO.isPersistentDAO() || ThreadLocalStorage.getBatchSqlBuilderMap() != null)
            {
                entryDAO.deleteEntry(context, form, locator);
            }
            else
            {
                FilterExecutorJavaContextItem item = null;
                if (filterExecContext != null) {
                    item = (FilterExecutorJavaContextItem)filterExecContext.getCurrentWorkflowContextItem();
                }
                ThreadLocalStorage.addDeferredDeleteEntry(item, formName, locator);
            }
            // add the form name and entry for listeners who needs to know what is created/set/deleted.
            ThreadLocalStorage.addDeletedEntryForReferentialIntegrityCheck(formName, locator);
        }
    }

    /**
     * Delegates with no extra qualification.
     */
    @Override
    public Entry getEntry(CallContext context, EntryLocator locator, List<Integer> fieldIds) throws ARException
    {
        return getEntry(context, locator, null, fieldIds);
    }

    /**
     * Looks up RECORD_ID equal to guid and asks for at most one entry from position 0, with no
     * sort and no match count; when none is found it throws 302 with the GUID in the message.
     */
    @Override
    public Entry getEntryByAppGUID(CallContext context, String formName, String guid, List<Integer> fieldIds) throws ARException {
        FieldOperand leftOperand = new FieldOperand(ReservedFieldId.RECORD_ID.id());
        ValueOperand rightOperand = new ValueOperand(new ValueImpl(guid));
        Qualification qualification = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
        List<Entry> entries = getEntries(context, formName, qualification, fieldIds, null,0,1,null);
        if (entries != null && !entries.isEmpty()) {
            return entries.get(0);
        }
        throw new ARException(2, 302, "GUID/Record_ID : "
                + guid);

    }

    /**
     * Reads one entry through the DAO and returns it with group qualifications converted for GET.
     * With access-all-fields on the context, fieldIds is replaced by every local field of the
     * form, which needs the form to be a FormImpl. A missing DAO throws 302, the code that
     * retryCreateIfConflictingEntryId reads as not found.
     */
    @ServerMetricCollector(contextParamIndex = 0, dbOperationType = "READ")
    @Override
    public Entry getEntry(CallContext context, EntryLocator locator, Qualification qual, List<Integer> fieldIds) throws ARException
    {
        Form form = formRepository.get(locator.getFormLocator().getFormName());
        List<Integer> unmodifiableFieldIds = fieldIds;

        if (context.isAccessAllFields()) {
            unmodifiableFieldIds = new ArrayList<Integer>(((FormImpl) form).getLocalFields().keySet());
        }

        EntryDAO entryDAO = entryDAOFactory.getEntryDAO(form);

        if (entryDAO == null)
        {
            throw new ARException(2, 302);
        }

        // optimization to remove duplicate fieldIds
        Set<Integer> ids = getUniqueFieldIds(unmodifiableFieldIds);
        Entry entry = entryDAO.getEntry(context, form, locator, qual, ids);

        return accessControlUtil.fixGroupQualification(entry, Filter.ExecutionEvent.GET);
    }

    /**
     * Plain read with no score map and without attachment content.
     */
    @Override
    public List<Entry> getEntries(CallContext context, String formName, Qualification qual, List<Integer> fieldIds, List<SortInfo> sortInfo, int startEntry, int maxEntries, Value numMatches) throws ARException
    {

       return getEntriesWithLoadAttachmentOption(context, formName, qual, fieldIds, sortInfo, null, startEntry, maxEntries, numMatches, false);
    }


    /**
     * Reads the entries between startEntry and endEntry, with the same field and sort handling as
     * getEntries but no workflow ordering. Vendor forms and joins with vendor sources are rejected
     * with UnsupportedOperationException, a missing DAO gives an empty list, and Request ID is
     * added to the requested fields unless the call is an expand-menu call.
     */
    @Override
    public List<Entry> getEntriesForChunk(CallContext context, String formName, String startEntry, String endEntry,
   		Qualification qual, List<Integer> fieldIds, List<SortInfo> sortInfo) throws ARException
    {
    	Form form = formRepository.get(formName);
		if (form instanceof VendorForm || (form instanceof JoinForm && ((JoinForm) form).getVendorSourcesCount() > 0)) {
    		//Not supported for Join on Vendor, use Join Form with Base Forms.
			throw new UnsupportedOperationException("This operation is not supported for vendor form / join form with vendor forms");
		}

    	EntryDAO entryDAO = entryDAOFactory.getEntryDAO(form);
    	if (entryDAO == null) {
    		return new ArrayList<>();
    	}
    	// optimization to remove duplicate fieldIds
		Set<Integer> ids = getUniqueFieldIds(fieldIds);
		if(ids != null && !context.isExpandMenuAPI()) {
			ids.add(CoreField.REQUEST_ID.id());
		}

		sortInfo = handleNullOrEmptySortList(context, sortInfo, form);

		// No workflow ordering for chunks.
		List<Entry> entries = entryDAO.getEntriesForChunk(context, form, startEntry, endEntry, qual, ids, getUniqueSortInfo(sortInfo), false);
		accessControlUtil.fixGroupQualification(entries, Filter.ExecutionEvent.GET);
		return entries;
    }

    @Override
    public List<Entry> getEntries(CallContext context, String formName, Qualification qual, List<Integer> fieldIds, List<SortInfo> sortInfo, int startEntry, int maxEntries, Value numMatches, Map<String, Float> entryScoreMap) throws ARException
    {
        return getEntriesWithLoadAttachmentOption(context, formName, qual, fieldIds, sortInfo,entryScoreMap, startEntry, maxEntries, numMatches, false);

    }

    @Override
    public List<Entry> getEntriesWithAttachments(CallContext context, String formName, Qualification qual, List<Integer> fieldIds, List<SortInfo> sortInfo, int startEntry, int maxEntries, Value numMatches) throws ARException {
        return getEntriesWithLoadAttachmentOption(context, formName, qual, fieldIds, sortInfo, null,  startEntry, maxEntries, numMatches, true);
    }
    @Override
    public List<Entry> getEntriesWithAttachments(CallContext context, String formName, Qualification qual, List<Integer> fieldIds, List<SortInfo> sortInfo, int startEntry, int maxEntries, Value numMatches, Map<String, Float> entryScoreMap) throws ARException {
        return getEntriesWithLoadAttachmentOption(context, formName, qual, fieldIds, sortInfo, entryScoreMap, startEntry, maxEntries, numMatches, true);

    }
    /**
     * Loads member forms and base-form information only when a member is missing or a member count
     * is zero or less; otherwise the join is left as it is.
     */
    @Override
    public void setJoinFormWithBaseFormInfoIfNotSet(JoinForm join) throws ARException {
        if ((join.getMemberA()==null || join.getMemberB()==null) || (join.getMemberACount()<=0||join.getMemberBCount()<=0)) {
            // Set member forms and did form and schema id below information for join enterprise forms
            formRepository.setJoinFormWithBaseFormInfo(join);
        }
    }

    /**
     * Gets entries of a form.
     *
     * @param loadAttachementContent whether the content of attachments is loaded
     */
    @ServerMetricCollector(contextParamIndex = 0, dbOperationType = "READ")
    private List<Entry> getEntriesWithLoadAttachmentOption(CallContext context, String formName, Qualification qual, List<Integer> fieldIds, List<SortInfo> sortInfo, Map<String,Float> entryScoreMap,  int startEntry, int maxEntries, Value numMatches, boolean loadAttachementContent) throws ARException
    {
        // Common path of the getEntries and getEntriesWithAttachments overloads that take a
        // qualification. It completes join member information, adds Request ID to the requested
        // fields unless the call is an expand-menu call, falls back to the form's sort or a
        // Request ID sort, switches the locale when the form has localized character fields,
        // strips unsupported locales for get-by-id and export calls, and converts group
        // qualifications for GET. Without a DAO it returns an empty list.
        Form form = formRepository.get(formName);
        // Set member forms and did form and schema id below information for join enterprise forms
        if (form instanceof JoinForm) {
            setJoinFormWithBaseFormInfoIfNotSet((JoinForm) form);
        }
        List<Integer> unmodifiableFieldIds = fieldIds;

        if (context.isAccessAllFields()) {
            unmodifiableFieldIds = new ArrayList<Integer>(((FormImpl) form).getLocalFields().keySet());
        }

        EntryDAO entryDAO = entryDAOFactory.getEntryDAO(form);

        if(entryDAO != null){

            // optimization to remove duplicate fieldIds
            Set<Integer> ids = getUniqueFieldIds(unmodifiableFieldIds);
            if(ids != null && !context.isExpandMenuAPI()) {
                ids.add(CoreField.REQUEST_ID.id());
            }
            sortInfo = handleNullOrEmptySortList(context, sortInfo, form);

            // For a join with vendor sources, member forms A and B are looked up by name and
            // stored on the join when not yet set, before the DAO builds its query.
            if(form instanceof JoinForm && ((JoinForm)form).getVendorSourcesCount()>0 )
            {
                JoinForm joinForm = (JoinForm)form;
                Form memberForm = joinForm.getMemberA();

                if(memberForm == null) {
                    memberForm = formRepository.get(joinForm.getMemberAName());
                    joinForm.setMemberA(memberForm);
                }
                memberForm = joinForm.getMemberB();
                if (memberForm == null) {
                    memberForm = formRepository.get(joinForm.getMemberBName());
                    joinForm.setMemberB(memberForm);
                }

            }
            Locale originalLocale = null;
            List<Entry> entries = new ArrayList<>();
            try {
                boolean haveLocalizedCharFields = doesFormHaveLocalizedCharFields(context, form);
                if (haveLocalizedCharFields) {
                    if (context != null && context.getLocalizationInfo() != null && context.getLocalizationInfo().getLocale() != null) {
                        originalLocale = context.getLocalizationInfo().getLocale();
                    }
                    setLocaleInContext(context);
                }

                // The sort list is deduplicated in its given order before the DAO call.
                entries =  entryDAO.getEntries(context, form, qual, ids, getUniqueSortInfo(sortInfo), startEntry, maxEntries, numMatches, loadAttachementContent, entryScoreMap);
                // Runs while the switched locale is still in place, before the finally block
                // restores the original.
                removeUnSupportedLocaleValues(context, entries);
            } finally {
                if(originalLocale!= null) {
                    LOGGER.debug("#getEntriesWithLoadAttachmentOption : Setting context locale info :: " + originalLocale);
                    context.getLocalizationInfo().setLocale(originalLocale);
                }
            }
            accessControlUtil.fixGroupQualification(entries, Filter.ExecutionEvent.GET);
            return entries;

        }else{
            return new ArrayList<>();
        }
    }

    /**
     * For localized character fields , we only support en-US and system locales on API layers.
     * For example , if user has locale it-IT then on Get(byId) and Export API's , we only return en-US and it value and strip off other locale values with
     * exception of system locale.
     */
    private void removeUnSupportedLocaleValues(CallContext context, List<Entry> entries) throws ARException {
        // Only for Get by ID and Export calls.
        if(CollectionUtils.isEmpty(entries)
                || (!context.isGetByIdCall() && !context.isExport())) {
            // Nothing is stripped for an empty or null list, or for calls that are neither
            // get-by-id nor export.
            return;
        }
        for(Entry entry: entries) {
            Map<FieldLocator, Value> valueByFieldLocator = entry.getFieldValues();
            for(Map.Entry<FieldLocator, Value> valueByFieldLocatorEntry : valueByFieldLocator.entrySet()) {
                Value value = valueByFieldLocatorEntry.getValue();
                if ((value != null) && (value.getDataType() == DataType.LOCALIZED_CHAR) && (value.getValue() instanceof LocalizedFieldValue)) {
                    LocalizedFieldValue localizedFieldValue = (LocalizedFieldValue) value.getValue();
                    Map<String, String> valuesByLocale = localizedFieldValue.getValueByLocale();
                    Iterator<Map.Entry<String, String>> iterator = valuesByLocale.entrySet().iterator();
                    while(iterator.hasNext()) {
                        Map.Entry<String,String> valuesByLocaleEntry = iterator.next();
                        // Keys are compared with en-US and en ignoring case; any other key stays
                        // only when the service reports its lower-cased form as a system locale.
                        // Example: with it as a system locale, keys en-US, it and de keep en-US
                        // and it and drop de.
                        if(!valuesByLocaleEntry.getKey().equalsIgnoreCase("en-US") && !valuesByLocaleEntry.getKey().equalsIgnoreCase("en")) {
                            boolean isSystemLocale = supportedSystemLocaleService.isSystemLocale(context, valuesByLocaleEntry.getKey().toLowerCase());
                            if(!isSystemLocale) {
                                // If not system locale and locale being passed is not en-US or en , then remove
                                iterator.remove();
                            }

                        }
                    }
                }
            }
        }
    }

    @Override
    public List<Entry> getChunkLimits(CallContext context, String formName, Qualification qual, List<SortInfo> sortInfo, int chunkSize) throws ARException {
    	// Only Request ID is requested; the DAO gets chunkSize and the deduplicated sort, and no
    	// group qualification conversion is applied to the result.
    	Set<Integer> fieldIds = Collections.singleton(CoreField.REQUEST_ID.id());
    	Form form = formRepository.get(formName);
		EntryDAO entryDAO = entryDAOFactory.getEntryDAO(form);
		if (entryDAO == null) {
			return new ArrayList<>();
		}
		sortInfo = handleNullOrEmptySortList(context, sortInfo, form);
		List<Entry> entries = entryDAO.getChunkLimits(context, form, qual, fieldIds, getUniqueSortInfo(sortInfo), chunkSize);
		return entries;
    }

	/**
	 * A non-empty list is returned unchanged. A null or empty list becomes the form's own sort
	 * list when it has one; otherwise Request ID ascending, unless the common configuration turns
	 * default sorting off or the call is an expand-menu call, and then the null or empty list is
	 * returned. Without a configurator, default sorting counts as on.
	 */
	private List<SortInfo> handleNullOrEmptySortList(CallContext context, List<SortInfo> sortInfo, Form form)
			throws ARException {

		if (sortInfo == null || sortInfo.size() == 0) {
			List<SortInfo> formSortInfo = form.getSortInfos();
			if (formSortInfo != null && formSortInfo.size() > 0) {
				sortInfo = formSortInfo;
			} else {
				boolean defaultSortByEntryID = true;
				if (configurator != null) {
					CommonConfiguration commonConfig = configurator.getConfiguration(CommonConfiguration.class);
					defaultSortByEntryID = commonConfig.isDefaultSortByEntryID();
				}
				if (defaultSortByEntryID && !context.isExpandMenuAPI()) {
					sortInfo = new ArrayList<SortInfo>(1);
					sortInfo.add(new SortInfoImpl(CoreField.REQUEST_ID.id(), SortInfo.SortOrder.ASCENDING));
				}
			}
		}
		return sortInfo;

	}

    /**
     * Fetches the entries with the given IDs. The IDs are deduplicated and sorted as strings, so
     * "10" comes before "9"; Request ID is added whenever field IDs were given, even for
     * expand-menu calls; access-all-fields replaces fieldIds with every local field of the form.
     */
    @Override
    public List<Entry> getEntries(CallContext context, String formName, List<String> entryIds, List<Integer> fieldIds, Qualification qual) throws ARException
    {
        Form form = formRepository.get(formName);

        if (context.isAccessAllFields()) {
            fieldIds = new ArrayList<Integer>(((FormImpl) form).getLocalFields().keySet());
        }

        EntryDAO entryDAO = entryDAOFactory.getEntryDAO(form);
        if (entryDAO == null) {
            return new ArrayList<>();
        }

        // optimization to remove duplicate fieldIds
        Set<Integer> ids = getUniqueFieldIds(fieldIds);
        if(ids != null){
            ids.add(CoreField.REQUEST_ID.id());
        }

        List<Entry> entries = entryDAO.getEntries(context, form, getUniqueEntryIds(entryIds), ids, qual);
        accessControlUtil.fixGroupQualification(entries, Filter.ExecutionEvent.GET);
        return entries;
    }

    /**
     * Updates every entry matching qual with fieldValues in one DAO call and returns the DAO's
     * count, or 0 without a DAO. Unlike setEntry, it adds no core field values, merges no diary
     * values, never defers and converts no group qualifications.
     */
    @ServerMetricCollector(contextParamIndex = 0, dbOperationType = "WRITE")
    @Override
    public int setEntries(CallContext context, String formName, Qualification qual, Map<FieldLocator, Value> fieldValues) throws ARException
    {
        Form form = formRepository.get(formName);
        EntryDAO entryDAO = entryDAOFactory.getEntryDAO(form);
        if (entryDAO == null) {
            return 0;
        }

        return entryDAO.setEntries(context, form, qual, fieldValues);
    }

    /**
     * Runs in its own transaction. The form comes from the first entry's parent locator, so all
     * entries are taken to belong to that form, and the regular-form DAO is used whatever the form
     * type; a null or empty list does nothing.
     */
    @Override
    @Transactional(readOnly = false, rollbackFor = { ARException.class }, propagation = Propagation.REQUIRES_NEW)
    public void bulkPersistEntriesForHG(CallContext context, List<Entry> modifiedEntries, List<Integer[]> dynamicGroups) throws ARException {
        if (modifiedEntries!= null && modifiedEntries.size()>0) {
            FormLocator formLocator = modifiedEntries.get(0).getParentLocator();
            Form form = formRepository.get(formLocator.getFormName());
            EntryDAO entryDAO = entryDAOFactory.getEntryDAO(Form.FormType.REGULAR);
            RegularFormEntryDAOImpl regularFormEntryDAOImpl = (RegularFormEntryDAOImpl) entryDAO;
            regularFormEntryDAOImpl.bulkPersistEntriesForHG(context, form, modifiedEntries, dynamicGroups);
        }
    }

    /**
     * Unlike single-form reads, the locale switch runs whatever fields the sources have; the
     * original locale is restored in finally, and each result row gets its group qualifications
     * converted for GET. A null result is returned as null.
     */
    @Override
    public QueryResultSet getEntriesFromMultipleForms(CallContext context, TopQuery query, int startEntry, int maxEntries, Value numMatches, List<FieldAwareDataStore> dataStores) throws ARException {
        EntryDAO entryDAO = entryDAOFactory.getEntryDAO(query.getSources());
        QueryResultSet entries = null;
        Locale originalLocale = null;
        try {
            if (context != null && context.getLocalizationInfo() != null && context.getLocalizationInfo().getLocale() != null) {
                originalLocale = context.getLocalizationInfo().getLocale();
            }
            setLocaleInContext(context);
            entries = entryDAO.getEntriesFromMultipleForms(context,query, startEntry, maxEntries, numMatches, dataStores);
        } finally {
            if(originalLocale!= null) {
                LOGGER.debug("#getEntriesFromMultipleForms : Setting context locale :: " + originalLocale);
                context.getLocalizationInfo().setLocale(originalLocale);
            }
        }

        if(entries != null){
            for(Map<QueryFieldLocator, Value> row: entries.getResults()){
                accessControlUtil.fixGroupQualification(row, Filter.ExecutionEvent.GET);
            }
            return entries;
        }
        return entries;
    }

    /**
     * Returns null when the form has no DAO.
     */
    @Override
    public AttachmentValue getAttachment(CallContext context, EntryLocator locator, int fieldId) throws ARException
    {
        Form form = formRepository.get(locator.getFormLocator().getFormName());
        EntryDAO entryDAO = entryDAOFactory.getEntryDAO(form);
        if (entryDAO == null) {
            return null;
        }
        return entryDAO.getAttachment(context, form, locator, fieldId);
    }

    @Override
    public Map<String, AttachmentValue> getAttachments(CallContext context, String formName,
            List<EntryLocator> locators, int fieldId) throws ARException
    {
        Form form = formRepository.get(formName);
        EntryDAO entryDAO = entryDAOFactory.getEntryDAO(form);
        if (entryDAO == null) {
            return null;
        }
        return entryDAO.getAttachments(context, form, locators, fieldId);
    }

    /**
     * Passes the statistic request straight to the DAO; returns an empty list without a DAO.
     */
    @Override
    public List<EntryStatisticsResult> getEntryStatistics(CallContext context, String formName, Qualification qual,
            List<Integer> groupByList, StatisticEnum statistic, ArithmeticOrRelationalOperand operand)
            throws ARException
    {
    	Form form = formRepository.get(formName);

        EntryDAO entryDAO = entryDAOFactory.getEntryDAO(form);
        if (entryDAO == null) {
            return new ArrayList<>();
        }

        List<EntryStatisticsResult> entryStatistics = entryDAO.getEntryStatistics(context, form, qual,
                groupByList, statistic, operand);

        return entryStatistics;
    }

    /**
     * The bulk mode is kept per thread in ThreadLocalStorage.
     */
    @Override
    public BulkEntryMode getBulkEntryMode() {
        return ThreadLocalStorage.getBulkEntryMode();
    }

    /**
     * Same as the three-argument form with releaseCurrentItem false.
     */
    @Override
    public void setBulkEntryMode(WorkflowExecutorContext execContext, BulkEntryMode bulkEntryMode)
            throws ARException {
        setBulkEntryMode(execContext, bulkEntryMode, false);
    }

    /**
     * With RELEASE and an executor context, flushes the deferred creates, then the sets, then the
     * deletes for the current workflow item (releaseCurrentItem is passed to ThreadLocalStorage
     * along with it), and flags a pending commit when anything was flushed. Any other mode, or
     * RELEASE without a context, only stores the mode.
     */
    @Override
    public void setBulkEntryMode(WorkflowExecutorContext execContext, BulkEntryMode bulkEntryMode, boolean releaseCurrentItem)
            throws ARException {
        if (execContext != null && bulkEntryMode == BulkEntryMode.RELEASE) {
            CallContext context = execContext.getCallContext();
            WorkflowExecutorContextItem execContextItem = execContext.getCurrentWorkflowContextItem();

            Map<String, List<DeferredEntry>> deferredCreateEntries = ThreadLocalStorage.getDeferredEntries(execContextItem, Operation.CREATE, releaseCurrentItem);
            // The logged totals count the form names in each map, not the entries.
            if (deferredCreateEntries.size() > 0) {
                LOGGER.info(ThreadLocalStorage.getLogContext(), "Total bulk create entries to be persisted: " + deferredCreateEntries.size());
            }
            bulkPersistEntries(context, deferredCreateEntries, Operation.CREATE);

            Map<String, List<DeferredEntry>> deferredSetEntries = ThreadLocalStorage.getDeferredEntries(execContextItem, Operation.SET, releaseCurrentItem);
            bulkPersistEntries(context, deferredSetEntries, Operation.SET);

            if (deferredSetEntries.size() > 0) {
                LOGGER.info(ThreadLocalStorage.getLogContext(), "Total bulk set entries to be persisted: " + deferredSetEntries.size());
            }

            Map<String, List<EntryLocator>> deferredDeleteEntries = ThreadLocalStorage.getDeferredDeleteEntries(execContextItem, releaseCurrentItem);
            if (deferredDeleteEntries.size() > 0) {
                LOGGER.info(ThreadLocalStorage.getLogContext(), "Total bulk delete entries to be persisted: " + deferredDeleteEntries.size());
            }
            bulkDeleteEntries(context, deferredDeleteEntries);

            // if any pending entry created, updated or deleted, then commit the TX to make these changes public to other session
            if((deferredCreateEntries != null && !deferredCreateEntries.isEmpty())
                    || (deferredSetEntries != null && !deferredSetEntries.isEmpty())
                    || (deferredDeleteEntries != null && !deferredDeleteEntries.isEmpty())) {
                ThreadLocalStorage.setEntryPendingCommit(true);
            }
        }

        // The new mode is stored after the flush, so the earlier mode is still in
        // ThreadLocalStorage while the flush runs.
        ThreadLocalStorage.putBulkEntryMode(bulkEntryMode);
    }

    /**
     * Groups deferred entries by form type in first-seen order, skipping names with no form and
     * display-only forms. For each type it converts group qualifications for the operation's
     * event, merges diary values among repeated entries of one ID, hands all forms of that type to
     * the type's DAO, and restores the GET form in finally. The returned list starts empty and is
     * not filled here.
     */
    @Override
    public List<String> bulkPersistEntries(CallContext context, Map<String, List<DeferredEntry>> formToEntriesMap, Operation operation)
            throws ARException {
        List<String> entriesId = new ArrayList<>();

        if (formToEntriesMap != null && !formToEntriesMap.isEmpty()) {
            Map<Form.FormType, Map<String, List<DeferredEntry>>> formTypeToFormNameToEntriesMap = new LinkedHashMap<>();
            Map<String,Form> formNameToObj = new LinkedHashMap<>();
            // group forms by type
            for (Map.Entry<String, List<DeferredEntry>> entry: formToEntriesMap.entrySet()) {
                String formName = entry.getKey();
                Form form = formRepository.get(formName);
                if(form == null) {
                    continue;
                }
                formNameToObj.put(formName, form);
                Form.FormType formType = form.getFormType();
                if(formType == Form.FormType.DISPLAY_ONLY) {
                    // data for display only forms are not stored in DB
                    continue;
                }

                // formNameToObj also keeps display-only forms, because they are added before the
                // type check; only the per-type grouping skips them.
                Map<String, List<DeferredEntry>> nameToEntries = formTypeToFormNameToEntriesMap.get(formType);
                if (nameToEntries == null) {
                    nameToEntries = new LinkedHashMap<>();
                    formTypeToFormNameToEntriesMap.put(formType, nameToEntries);
                }

                nameToEntries.put(formName, entry.getValue());
            }


            // now for each group calls its DAO to persist entries in bulk
            for (Map.Entry<Form.FormType, Map<String, List<DeferredEntry>>> entriesMap : formTypeToFormNameToEntriesMap.entrySet()) {
                Form.FormType type = entriesMap.getKey();
                // The DAO is chosen by form type, so one DAO call covers every form of that type.
                EntryDAO entryDAO = entryDAOFactory.getEntryDAO(type);
                fixGroupQualification(entriesMap.getValue(), operation.getExecutionEvent());

                mergeEntryDiaryValues(entriesMap.getValue());
                try{
                    entryDAO.bulkPersistEntries(context, entriesMap.getValue(), formNameToObj, operation);
                }
                finally{
                    fixGroupQualification(entriesMap.getValue(), Filter.ExecutionEvent.GET);
                }
            }
            return entriesId;
        }

        return entriesId;
    }

    /**
     * Within each form, the first deferred entry for an ID becomes the running state; each later
     * entry for that ID gets the diary items gathered so far plus its own new ones, matched by
     * timestamp. Example: two sets on entry 5 that add items at t1 and t2 leave the second entry
     * holding [t1, t2].
     */
    private void mergeEntryDiaryValues(Map<String, List<DeferredEntry>> value) {
        for (Map.Entry<String, List<DeferredEntry>> mapEntry : value.entrySet()) {
            String formName = mapEntry.getKey();
            List<DeferredEntry> deferredEntries = mapEntry.getValue();
            Map<String, Entry> entries = new HashMap<>();
            for (DeferredEntry deferredEntry : deferredEntries) {
                Entry currEntry = deferredEntry.getEntry();
                String enntryId = currEntry.getEntryId();
                Entry prevEntry = entries.get(enntryId);
                if (prevEntry == null) {
                    EntryLocator entryLocator = new EntryLocatorImpl(formName, enntryId);
                    prevEntry = new EntryImpl(entryLocator, currEntry.getFieldValues());
                    entries.put(enntryId, prevEntry);
                } else {
                    mergeEntryDiaryValues(currEntry, prevEntry);
                }
            }
        }
    }

    /**
     * Stored items of dbEntry come first, then items of txnEntry whose timestamp is not yet
     * present; the result replaces the field in txnEntry when non-empty and is then copied to
     * dbEntry, so dbEntry carries the running list forward. Items with equal timestamps count as
     * duplicates even when their text differs.
     */
    private void mergeEntryDiaryValues(Entry txnEntry, Entry dbEntry) {
        Set<Integer> diaryFieldIds = getDiaryFieldIds(txnEntry);

        for (Integer fieldId: diaryFieldIds) {
            DiaryListValueImpl newDiaryListValue = new DiaryListValueImpl();
            Value dbValue = dbEntry.get(fieldId.intValue());
            Set<Date> timestampSet = new HashSet<>();
            if (dbValue != null && dbValue.getDataType() == DataType.DIARY) {
                DiaryListValue dbDiaryValue = dbValue.getDiaryValue();
                if (dbDiaryValue != null) {
                    for (DiaryItem dbDiaryItem : dbDiaryValue) {
                        timestampSet.add(dbDiaryItem.getTimestamp());
                    }
                    newDiaryListValue.addAll(dbDiaryValue);
                }
            }

            DiaryListValue txnDiaryValue = txnEntry.get(fieldId.intValue()).getDiaryValue();
            if (txnDiaryValue != null) {
                for(DiaryItem txnDiaryItem: txnDiaryValue) {
                    if (!timestampSet.contains(txnDiaryItem.getTimestamp())) {
                        newDiaryListValue.add(txnDiaryItem);
                    }
                }
            }

            if (newDiaryListValue.size() > 0) {
                txnEntry.put(fieldId.intValue(), new ValueImpl(newDiaryListValue));
            }

            dbEntry.put(fieldId.intValue(), txnEntry.get(fieldId.intValue()));
        }
    }

    /**
     * Collects the IDs of fields whose value is DIARY with a non-null diary list; the cast needs
     * the list to be a DiaryListValueImpl.
     */
    private Set<Integer> getDiaryFieldIds(Entry entry) {
        Set<FieldLocator> fieldsLoc = entry.getFieldValues().keySet();

        Set<Integer> diaryFieldIds = new HashSet<>();

        for(FieldLocator fieldLocator : fieldsLoc) {
            Value value = entry.get(fieldLocator);
            if(value != null && value.getDataType() == DataType.DIARY) {
                DiaryListValueImpl diaryV = (DiaryListValueImpl)value.getDiaryValue();
                if(diaryV != null) {
                    diaryFieldIds.add(fieldLocator.getFieldId());
                }
            }
        }

        return diaryFieldIds;
    }


    /**
     * Applies fixGroupQualification with the given event to every deferred entry of every form in
     * the map.
     */
    private void fixGroupQualification(Map<String, List<DeferredEntry>> formNameToEntriesMap, Filter.ExecutionEvent executionEvent) throws ARException {
        for(Map.Entry<String, List<DeferredEntry>> nameToEntries : formNameToEntriesMap.entrySet()) {
            List<DeferredEntry> deferredEntryList = nameToEntries.getValue();
            for(DeferredEntry deferredEntry : deferredEntryList) {
                accessControlUtil.fixGroupQualification(deferredEntry.getEntry(), executionEvent);
            }
        }
    }

    /**
     * Groups the locators by form type as bulkPersistEntries does, skipping unknown and
     * display-only forms, and lets each type's DAO delete them in bulk.
     */
    @Override
    public void bulkDeleteEntries(CallContext context, Map<String, List<EntryLocator>> formNameToEntryLocatorsMap)
            throws ARException {
        if (formNameToEntryLocatorsMap != null && !formNameToEntryLocatorsMap.isEmpty()) {
            Map<Form.FormType, Map<String, List<EntryLocator>>> formTypeToFormNameToEntryLocatorsMap = new LinkedHashMap<>();
            Map<String,Form> formNameToObj = new LinkedHashMap<>();
            // group forms by type
            for (Map.Entry<String, List<EntryLocator>> entry: formNameToEntryLocatorsMap.entrySet()) {
                String formName = entry.getKey();
                Form form = formRepository.get(formName);
                if(form == null) {
                    continue;
                }
                formNameToObj.put(formName, form);
                Form.FormType formType = form.getFormType();
                if(formType == Form.FormType.DISPLAY_ONLY) {
                    // data for display only forms are not stored in DB
                    continue;
                }

                Map<String, List<EntryLocator>> nameToEntryLocators = formTypeToFormNameToEntryLocatorsMap.get(formType);
                if (nameToEntryLocators == null) {
                    nameToEntryLocators = new LinkedHashMap<>();
                    formTypeToFormNameToEntryLocatorsMap.put(formType, nameToEntryLocators);
                }

                nameToEntryLocators.put(formName, entry.getValue());
            }

            // now for each group calls its DAO to delete entries in bulk
            for (Map.Entry<Form.FormType, Map<String, List<EntryLocator>>> entry : formTypeToFormNameToEntryLocatorsMap.entrySet()) {
                Form.FormType type = entry.getKey();
                EntryDAO entryDAO = entryDAOFactory.getEntryDAO(type);
                entryDAO.bulkDeleteEntries(context, entry.getValue(), formNameToObj);

                // Runs after each type's delete, so queued create and set listeners are dropped
                // only for entries whose delete call returned.
                removeDeferredSetAndCreateListenersForDeletedEntries(entry.getValue());
            }
        }
    }

    private void removeDeferredSetAndCreateListenersForDeletedEntries(Map<String, List<EntryLocator>> formNameToEntryLocatorMap) {
        // remove deferred set listeners if any entry has not yet been set.. due to deletion
        for (Map.Entry<String, List<EntryLocator>> nameToEntries : formNameToEntryLocatorMap.entrySet()) {
            String formName = nameToEntries.getKey();
            List<EntryLocator> entries = nameToEntries.getValue();

            Iterator<EntryLocator> iterator = entries.iterator();
            while (iterator.hasNext()) {
                EntryLocator entryLocator = iterator.next();
                // remove the deferred set and create listeners for the handled id
                ThreadLocalStorage.removeDeferredCreateAndSetListenersForDeletedEntry(entryLocator , formName);
            }
        }
    }

    @Override
    public EBORegistry getEboRegistry() {
        return entryDAOFactory.getEboRegistry();
    }

    /**
     * Runs the SQL text through the helper with no parameters.
     */
    @Override
    public void executeSql(String sqlCommand) throws ARException {
        sqlHelper.executeSQL(sqlCommand);
    }

    /**
     * Binds each instance ID as a string parameter in list order, starting at 1, and runs one
     * update; the number of parameter markers must equal instanceIds.size(). The connection comes
     * from Spring's DataSourceUtils, so it joins a transaction bound to the thread, and it is
     * released in finally; failures, including on close, go to
     * ExceptionUtil.translateSQLException.
     */
    @Override
    public void executeSql(String sqlCommand, List<String> instanceIds) throws ARException {
        DataSource dataSource = sqlHelper.getDataSource();
        Connection conn = DataSourceUtils.getConnection(dataSource);
        PreparedStatement preparedStatement = null;
        try {
            preparedStatement = conn.prepareStatement(sqlCommand);
            int index = 1;
            for (String instanceId: instanceIds) {
                preparedStatement.setString(index, instanceId);
                index++;
            }
            preparedStatement.executeUpdate();
        } catch(Exception ex) {
            ExceptionUtil.translateSQLException(ex, dataSource, null, LogLevel.ERROR, LogType.SQL, ThreadLocalStorage.getLogContext());
        } finally {
            if(preparedStatement!= null) {
                try {
                    preparedStatement.close();
                } catch (Exception e) {
                    ExceptionUtil.translateSQLException(e, dataSource, null, LogLevel.ERROR, LogType.SQL, ThreadLocalStorage.getLogContext());
                }
            }
            DataSourceUtils.releaseConnection(conn, dataSource);
        }
    }

    @Override
    public void executeSqlForgivingViewErrors(String sqlCommand) throws ARException {
        sqlHelper.executeSqlForgivingViewErrors(sqlCommand);
    }

    @Override
    public List<HashMap<String, Value>> getSqlResults(String sqlCommand, int maxRetrieve, Value numMatches) throws ARException {
        return sqlHelper.getListResults(sqlCommand, maxRetrieve, numMatches);
    }

    /**
     * For each DIARY field with pending appended text, turns that text into a diary item stamped
     * with user and currentTime. When diaryFieldIds is given, the ID of every DIARY field is added
     * to it, whether or not that field had appended text.
     */
    private void expandEntryDiaryValues(Entry entry, String user, Date currentTime, List<Integer> diaryFieldIds) {
        Set<FieldLocator> fieldsLoc = entry.getFieldValues().keySet();

        for(FieldLocator fieldLocator : fieldsLoc) {
            Value value = entry.get(fieldLocator);
            if(value != null && value.getDataType() == DataType.DIARY) {

                DiaryListValueImpl diaryV = (DiaryListValueImpl)value.getDiaryValue();
                if(diaryFieldIds != null) {
                    diaryFieldIds.add(fieldLocator.getFieldId());
                }
                if(diaryV != null && diaryV.getAppendedText() != null) {
                    diaryV.expandDiaryListValue(user, currentTime);
                }
            }
        }
    }
    /**
     * Prepares diary fields for a set: it expands appended text, then, unless ThreadLocalStorage
     * asks for replace behaviour, reads the stored diary values and puts the stored items first,
     * followed by submitted items whose timestamp is not stored yet. Fields that
     * ThreadLocalStorage lists as provided are skipped, keeping only the submitted items, unless
     * the context asks for append behaviour. Returns early when the entry has no diary field.
     */
    private void mergeEntryDiaryValues(CallContext context, Entry txnEntry, Date currentTime, boolean updateCoreFieldValues) throws ARException {
        List<Integer> diaryFieldIds = new ArrayList<Integer>();
        expandEntryDiaryValues(txnEntry, context.getUser(), currentTime, diaryFieldIds);
        if (diaryFieldIds.isEmpty()) {
            return;
        }

        //flag to ignore Diary Merge when Entry Diary Fields are changing on the go.
        if(ThreadLocalStorage.isReplaceBehaviorOnDiaryMerge()) {
            return;
        }
        List<Integer> providedDiaryFields = ThreadLocalStorage.getProvidedDiaryFieldsOnMerge();
        // One read fetches all diary fields of the stored entry; because it goes through getEntry,
        // access-all-fields and the GET conversion apply to it.
        Entry dbEntry = getEntry(context, txnEntry.getLocator(), diaryFieldIds);

        for (Integer fieldId: diaryFieldIds) {
            if( !(context.isAppendBehaviorOnDiaryMerge()) && providedDiaryFields != null && providedDiaryFields.contains(fieldId)) {
                continue;
            }
            DiaryListValueImpl newDiaryListValue = new DiaryListValueImpl();
            Value dbValue = dbEntry.get(fieldId.intValue());
            Set<Date> timestampSet = new HashSet<>();
            if (dbValue != null && dbValue.getDataType() == DataType.DIARY) {
                DiaryListValue dbDiaryValue = dbValue.getDiaryValue();
                if (dbDiaryValue != null) {
                    for (DiaryItem dbDiaryItem : dbDiaryValue) {
                        timestampSet.add(dbDiaryItem.getTimestamp());
                    }
                    newDiaryListValue.addAll(dbDiaryValue);
                }
            }

            DiaryListValue txnDiaryValue = null;
            if (txnEntry.get(fieldId.intValue()) != null) {
                txnDiaryValue = txnEntry.get(fieldId.intValue()).getDiaryValue();
            }
            if (txnDiaryValue != null) {
                for(DiaryItem txnDiaryItem: txnDiaryValue) {
                    if (!timestampSet.contains(txnDiaryItem.getTimestamp())) {
                        newDiaryListValue.add(txnDiaryItem);
                    }
                }
            }

            if (newDiaryListValue.size() > 0) {
                txnEntry.put(fieldId.intValue(), new ValueImpl(newDiaryListValue));
            }
        }
    }

    /**
     * A TreeSet gives natural string order without duplicates, e.g. ["9", "10", "9"] becomes
     * ["10", "9"]; null gives an empty set.
     */
    private Set<String> getUniqueEntryIds(List<String> entryIds) {
        Set<String> set = new TreeSet<String>();
        if(entryIds != null) {
            set.addAll(entryIds);
        }
        return set;
    }

    /**
     * Keeps first-seen order and drops entries that SortInfo equality treats as the same; null
     * stays null.
     */
    private Set<SortInfo> getUniqueSortInfo(List<SortInfo> info) {
        if(info != null) {
            Set<SortInfo> set = new LinkedHashSet<SortInfo>();
            set.addAll(info);
            return set;
        }
        return null;
    }

    private Set<Integer> getUniqueFieldIds(List<Integer> fieldIds) {
        if(fieldIds != null) {
            Set<Integer> set = new LinkedHashSet<Integer>();
            set.addAll(fieldIds);
            return set;
        }
        return null;
    }

    /**
     * Asks the form repository for the next counter value and returns it as a decimal string with
     * no prefix or padding. Passing null asks for a new value, whereas updateNextEntryId passes a
     * parsed number.
     */
    public String getNextEntryId(Form form) throws ARException
    {
        return Long.toString(formRepository.getNewEntryId(form, null));
    }

    /**
     * Derives the numeric part of a caller-supplied entry ID and passes it to
     * formRepository.getNewEntryId, so the counter takes it into account. An ID without the entry
     * ID field's default prefix, or one whose rest is not an int after the prefix (e.g. "ININ101"
     * with prefix "IN"), leaves the counter alone. Example: prefix "IN" and "IN00042" strip to
     * "00042", and 42 is passed.
     */
    private void updateNextEntryId(Form form, String inEntryId) throws ARException
    {
        String entryId = inEntryId;
        long entryIdNumber;
        String defaultPrefix = null;

        CharacterFieldImpl field = (CharacterFieldImpl)form.getField(ReservedFieldId.CORE_ENTRY_ID.id());

        if (field != null)
        {
            Value defValue = field.getDefaultValue();

            if (defValue != null && defValue.getDataType() != DataType.NULL)
            {
                defaultPrefix = defValue.getStringValue();

                if (defaultPrefix != null)
                {
                    // An ID equal to the prefix alone strips to an empty string, which fails both
                    // parses below, so the method returns without a call.
                    if (inEntryId.startsWith(defaultPrefix)==false)
                    {
                        // ID does not start with prefix
                        return;
                    }
                    else if(inEntryId.length() > defaultPrefix.length()){
                        // check the Id doesn't start with more than 1 prefix.
                        try{
                            Integer.parseInt(inEntryId.substring(defaultPrefix.length()));
                        }catch(Exception e){
                            // check the id doesn't start with more than 1 prefix.
                            // For example :prefix "IN" generates "IN101" and incoming id is "ININ101"
                            return;
                        }
                    }
                    // strip the prefix
                    entryId = inEntryId.substring(defaultPrefix.length(), entryId.length());
                }
            }
        }

        try
        {
            // parse entryID to integer value
            entryIdNumber = Integer.parseInt(entryId);
        }
        catch (NumberFormatException nfe)
        {
            // unable to parse entryID
            // test last n-characters of entryId for digits
            StringBuilder stringBuilder = new StringBuilder();
            // Trailing digits are collected backwards and then reversed; e.g. "REQ-77" gives "77"
            // and passes 77. A digit run too large for an int fails the second parse and also
            // returns without updating.
            for (int i = entryId.length() - 1; i > 0; i--)
            {
                char charAt = entryId.charAt(i);

                if (Character.isDigit(charAt) != true)
                {
                    break;
                }

                stringBuilder.append(charAt);
            }

            try
            {
                entryIdNumber = Integer.parseInt(stringBuilder.reverse().toString());
            }
            catch (NumberFormatException nfe2)
            {
                // cant determine entry ID number, so return
                return;
            }
        }
        formRepository.getNewEntryId(form, entryIdNumber);
    }

    /**
     * Builds prefix, then zeros, then entryId, up to the entry ID field's maximum length capped at
     * 15, counting the prefix in bytes of the server charset, or of UTF-8 when the configuration
     * cannot be read. Example: prefix "IN", length 15, entryId "121" gives 15 - 3 - 2 = 10 zeros,
     * so "IN0000000000121". When the form has no entry ID field, entryId is returned unchanged.
     */
    public String formatEntryId(Form form, String entryId)
    {
        StringBuilder formatedEntryId = null;
        String prefix = null;
        int prefixLength = 0;

        CharacterFieldImpl field = (CharacterFieldImpl)form.getField(ReservedFieldId.CORE_ENTRY_ID.id());

        if (field != null)
        {
            formatedEntryId = new StringBuilder();

            Value defValue = field.getDefaultValue();

            if (defValue != null && defValue.getDataType() != DataType.NULL)
            {
                prefix = defValue.getStringValue();

                if (prefix != null)
                {
                    formatedEntryId.append(prefix);
                    // get length of prefix in bytes of the server charset
                    String charsetName;
                    try {
                        charsetName = configurator.getConfiguration(ImmutableConfiguration.class).getServerCharsetName();
                    } catch (ARException e) {
                        charsetName = "UTF-8";
                    }
                    try
                    {
                        byte[] bytes = prefix.getBytes(charsetName);
                        prefixLength = bytes.length;
                    }
                    catch (UnsupportedEncodingException e)
                    {
                        // assume the length as 1 bytes.
                        prefixLength = prefix.length();
                    }
                }
            }

            // The cap of 15 applies even when the field allows a longer value.
            int maxLength = Math.min(field.getMaxLength(), 15);

            // With a limit of one, leading zeros of entryId are stripped instead of padded, e.g.
            // "007" becomes "7" after any prefix; an ID made only of zeros adds nothing.
            if (maxLength == 1)
            {
                for (int j = 0; j < entryId.length(); j++)
                {
                    String subString = entryId.substring(j, j + 1);

                    if (subString.equals("0") != true)
                    {
                        formatedEntryId.append(entryId.substring(j));
                        break;
                    }
                }
            }
            else
            {
                // A zero or negative count adds no zeros, so an ID already at or over the limit is
                // appended as it is.
                int numberOfLeadingZero = maxLength - entryId.length();

                if (prefix != null)
                {
                    numberOfLeadingZero -= prefixLength;
                }

                for (int i = 0; i < numberOfLeadingZero; i++)
                {
                    formatedEntryId.append("0");
                }

                formatedEntryId.append(entryId);
            }
        }


        if (formatedEntryId == null)
        {
            return entryId;
        }
        return formatedEntryId.toString();
    }

    /**
     * Sets last-modified-by to user when forced, or when the entry's value is missing, null or an
     * empty string. Forcing is cancelled only when the user is the escalation user and the form is
     * an archive shadow form, so that pair keeps a non-empty supplied name. The value is cast to
     * String.
     */
    private void addLastModifyBy(Entry entry, Form form, String user, boolean forceCoreFieldValues)
    {
        String formName = form.getName();

        FieldLocator fieldLocator = new FieldLocatorImpl(formName, ReservedFieldId.CORE_LAST_MODIFIED_BY.id());

        Value value = entry.get(fieldLocator);
        // not forced for the escalation user on archive shadow forms
        forceCoreFieldValues = forceCoreFieldValues &&
        (!user.equals(InternalUsers.ESCALATION_USER.getName()) ||
                !form.isArchiveShadowForm());
        if ((forceCoreFieldValues == true ) || value == null || value.getValue() == null
                || ((String) value.getValue()).length() == 0)
        {
            value = new ValueImpl(user);
            // insert into fieldValues
            entry.put(fieldLocator, value);
        }
    }

    /**
     * Unlike the other two core helpers, it has no escalation-user exemption; a supplied non-null
     * date is kept unless forcing is on.
     */
    private void addCreateDate(Entry entry, Form form, Date date, boolean forceCoreFieldValues)
    {
        String formName = form.getName();

        FieldLocator fieldLocator = new FieldLocatorImpl(formName, ReservedFieldId.CORE_CREATE_DATE.id());

        Value value = entry.get(fieldLocator);

        if (forceCoreFieldValues || value == null || value.getValue() == null)
        {
            value = new ValueImpl(date);
            // insert into fieldValues
            entry.put(fieldLocator, value);
        }
    }

    /**
     * Same forcing rule as addLastModifyBy, but only a missing or null value counts as absent.
     */
    private void addModifyDate(Entry entry, Form form, String user, Date date, boolean forceCoreFieldValues)
    {
        String formName = form.getName();

        FieldLocator fieldLocator = new FieldLocatorImpl(formName, ReservedFieldId.CORE_MODIFIED_DATE.id());

        Value value = entry.get(fieldLocator);
        // not forced for the escalation user on archive shadow forms
        forceCoreFieldValues = forceCoreFieldValues &&
        (!user.equals(InternalUsers.ESCALATION_USER.getName()) ||
                !form.isArchiveShadowForm());

        if ((forceCoreFieldValues == true) || value == null || value.getValue() == null)
        {
            value = new ValueImpl(date);
            // insert into fieldValues
            entry.put(fieldLocator, value);
        }
    }

    /**
     * Field 399 always takes the form's GUID, whatever the entry held.
     */
    private void addSchemaIdentifier(Entry entry, Form form)
    {
        String formName = form.getName();

        FieldLocator fieldLocator = new FieldLocatorImpl(formName, 399);

        Value value = entry.get(fieldLocator);

        value = new ValueImpl(form.getGuid());

        // insert into fieldValues
        entry.put(fieldLocator, value);
    }

    /**
     * Runs addFieldWithDefaultValue for every field of the form and fills fieldValues in place.
     */
    @Override
    public void addFieldsWithDefaultValues(CallContext context, Form form, Map<FieldLocator, Value> fieldValues) throws ARException
    {
        Map<Integer, Field> fieldMap = form.getUnmodifiableFields();

        Collection<Field> fields = fieldMap.values();

        for (Field field : fields)
        {
            addFieldWithDefaultValue(context, form, field, fieldValues);
        }
    }

    /**
     * Puts a field's default into fieldValues only when no value is present for it, evaluating
     * keyword defaults and expanding keywords in character and diary defaults, then completes
     * localized character values with per-locale defaults. For AR_AUDITOR on a non-Rx form with
     * shadow audit info, fields that are not audit core fields are skipped entirely.
     */
    @Override
    public void addFieldWithDefaultValue(CallContext context, Form form, Field field, Map<FieldLocator, Value> fieldValues) throws ARException
    {
        Value defVal = null;
        if (!form.isRxDefinition() && context.getUser().equals("AR_AUDITOR") && (!ReservedFieldId.coreFieldForAudit(field.getId())) && form.getAuditInfo() instanceof ShadowFormAuditInfo)
            return;

        Value value = fieldValues.get(new FieldLocatorImpl(form.getName(), field.getId()));
        if (field instanceof CurrencyField) {
            CurrencyField currencyField;
            try {
                // Currency defaults are worked out on a clone of the field, so the default
                // carrying the functional currency list is set on the clone rather than on the
                // form's field; a failed clone becomes ARException 8790.
                currencyField = (CurrencyField) field.clone();
            } catch (CloneNotSupportedException e) {
                throw new ARException(2, 8790, e.toString());
            }

            CurrencyValue curr = null;
            if (currencyField.getDefaultValue() != null) {
                curr = (CurrencyValue) currencyField.getDefaultValue().getValue();
                if (curr != null && curr.getValue() != null) {
                    curr.setFuncCurrencyList(DatatypeConversionUtil.calculateFunctionalCurrencyList(currencyField.getFunctionalInfos(), curr));
                    currencyField.setDefaultValue(new ValueImpl(curr));
                }
            }

            defVal = currencyField.getDefaultValue();
        } else {
            defVal = field.getDefaultValue();
        }
        // A supplied value blocks the default even when its content is null; only a default with
        // non-null content is used, and it is cloned before being changed.
        if (value == null && defVal != null && defVal.getValue() != null) {
            try {
                value = (Value) defVal.clone();
            } catch (CloneNotSupportedException e) {
                throw new ARException(2, 8790, e);
            }
            if (value!=null) {
                if (value.getDataType()== DataType.KEYWORD) {
                    Keyword key = (Keyword) value.getValue();
                    // A DATE keyword whose result is a Date is reduced with
                    // DateTimeUtil.convertTimeToDate; any other result copies type and value. A
                    // null result leaves the cloned keyword value as it was.
                    Value val = keywordEvaluator.evaluate(context, key, form, field);
                    if (val != null) {
                        if (key != null && key.getDataType() == DataType.DATE && val.getValue() != null && val.getValue() instanceof Date) {
                            value.setDataType(DataType.DATE);
                            value.setValue(DateTimeUtil.convertTimeToDate((Date) val.getValue()));

                        } else {
                            value.setDataType(val.getDataType());
                            value.setValue(val.getValue());
                        }

                        // For a diary field, the keyword's string becomes the appended text of a
                        // new diary list, which expandEntryDiaryValues later turns into an item; a
                        // DATE field that receives a TIME result is converted to a date.
                        if (field.getDataType() == DataType.DIARY) {
                            value.setDataType(DataType.DIARY);
                            value.setValue(new DiaryListValueImpl());
                            DiaryListValue v = value.getDiaryValue();
                            v.setAppendedText(val.getStringValue());
                        } else if(field.getDataType() == DataType.DATE && val.getDataType() == DataType.TIME) {
                            value.setDataType(DataType.DATE);
                            value.setValue(DatatypeConversionUtil.convertTimeToDate(val).getValue());
                        }

                    }
                }
                // expand keywords in character and diary default values
                else if (value != null && (value.getDataType() == DataType.CHAR || value.getDataType() == DataType.DIARY))
                {
                	// Keywords inside CHAR and DIARY default text are expanded; for a diary field,
                	// the expanded text becomes the appended text of a new diary list.
                	String expandedString = keywordEvaluator.expandKeywordsInString(context, value.getStringValue(), form, field);
                    value.setValue(expandedString);
                    if (field.getDataType() == DataType.DIARY) {
                        value.setDataType(DataType.DIARY);
                        value.setValue(new DiaryListValueImpl());
                        DiaryListValue v = value.getDiaryValue();
                        v.setAppendedText(expandedString);
                    }
                }
            }
            fieldValues.put(new FieldLocatorImpl(form.getName(), field.getId()), value);
        }

        // A missing value becomes an empty localized value, stored only if locale defaults exist;
        // a plain String becomes the value of a new LocalizedFieldValueImpl with an empty map and
        // is stored; an existing LocalizedFieldValueImpl is completed in place.
        if(field.getDataType().equals((DataType.LOCALIZED_CHAR))) {
            LocalizedFieldValue localizedFieldValue = null;
            Map<String,String> localizedFieldValueMap = null;
            if (value == null) {
                localizedFieldValue = new LocalizedFieldValueImpl();
                localizedFieldValue.setValueByLocale(new HashMap<>());
            } else if (value.getValue() instanceof LocalizedFieldValueImpl) {
                localizedFieldValue = (LocalizedFieldValueImpl) value.getValue();

            } else if (value.getValue() instanceof String) {
                localizedFieldValue = new LocalizedFieldValueImpl();
                localizedFieldValue.setValueByLocale(new HashMap<>());
                localizedFieldValue.setValue((String) value.getValue());
                defVal = new ValueImpl(localizedFieldValue);
                fieldValues.put(new FieldLocatorImpl(form.getName(), field.getId()), defVal);
            }

            if (localizedFieldValue != null) {
                localizedFieldValueMap = localizedFieldValue.getValueByLocale();

                // Locale defaults fill only locales missing from the map; e.g. {"en-US": "Hi"}
                // with defaults en-US "Hello" and fr "Bonjour" gives {"en-US": "Hi", "fr":
                // "Bonjour"}. The cast needs the field to be a LocalizedCharacterFieldImpl.
                Map<String, Value> defaultLocaleValues = ((LocalizedCharacterFieldImpl) field).getDefaultValueByLocale();
                if (defaultLocaleValues != null && !defaultLocaleValues.isEmpty()) {
                    for (Map.Entry<String, Value> defaultLocaleValue : defaultLocaleValues.entrySet()) {
                        if( localizedFieldValueMap != null) {
                            String userProvidedLocaleValue = localizedFieldValueMap.get(defaultLocaleValue.getKey());
                            if(userProvidedLocaleValue == null) {
                                localizedFieldValueMap.put(defaultLocaleValue.getKey(), defaultLocaleValue.getValue().getStringValue());
                            }
                        }
                    }
                    defVal = new ValueImpl(localizedFieldValue);
                    fieldValues.put(new FieldLocatorImpl(form.getName(), field.getId()), defVal);
                }
            }
        }

    }

    /**
     * Counts matching entries through the DAO; a join with vendor sources is counted through
     * getJoinOnVendorEntryCount instead.
     */
    @Override
    public int getNumberOfEntriesInDB(CallContext context, Form form, Qualification qual) throws ARException
    {
        EntryDAO entryDAO = entryDAOFactory.getEntryDAO(form);
        if (entryDAO != null) {
            if ((form instanceof JoinForm) && (((JoinForm) form).getVendorSourcesCount() > 0)) {
                // if join form with vendor, always fetch information from the vendor table, which we use as a query set for
                // join form with vendor.
                return getJoinOnVendorEntryCount(form, qual);
            }
            return entryDAO.getNumberOfEntriesInDB(form, qual);
        }
        // no DAO, no stored entries
        return 0;
    }

    /**
     * Counts by running getEntries for Request ID alone with at most one entry and reading the
     * total from numMatches; it needs a CallContext in ThreadLocalStorage and returns 0 without
     * one.
     */
    @Transactional(readOnly = false, rollbackFor = { ARException.class }, propagation = Propagation.REQUIRED)
    private int getJoinOnVendorEntryCount(Form form, Qualification qual) throws ARException
    {

	List<Integer> fieldIds = new ArrayList<>();
	fieldIds.add(CoreField.REQUEST_ID.id());
	Value numMatches = new ValueImpl();

    	CallContext callContext = ThreadLocalStorage.getCallContext();
    	if(callContext != null) {
    		this.getEntries(callContext, form.getName(), qual, fieldIds, null, 0, 1, numMatches);
    		return numMatches.getIntValue();
    	}

    	return 0;
    }

    /**
     * Acts only when the DAO is a JoinFormEntryDAOImpl and the join lists vendor sources;
     * joinVendorGuid is passed on to select the data to delete.
     */
    @Override
    @Transactional(readOnly = false, rollbackFor = { ARException.class }, propagation = Propagation.REQUIRED)
    public void deleteVendorDataForJoinOnVendor(JoinForm joinForm, String joinVendorGuid) throws ARException {
        EntryDAO entryDAO = entryDAOFactory.getEntryDAO(joinForm);;
        if (entryDAO instanceof JoinFormEntryDAOImpl)
        {
            List<VendorQuerySource> vendorQuerySources = joinForm.getVendorSources();
            if (vendorQuerySources != null) {
                ((JoinFormEntryDAOImpl) entryDAO).deleteVendorData(vendorQuerySources, joinVendorGuid);
            }
        }
    }

    /**
     * Setter injection for the locale service; until it is called, locale switching is skipped.
     */
    public void setSupportedSystemLocaleService(SupportedSystemLocaleService supportedSystemLocaleService) {
        this.supportedSystemLocaleService = supportedSystemLocaleService;
    }

    /**
     * For a non-distinct query without group-by, Request ID is appended to the caller's
     * selectionList if absent, changing that list in place, and the default sort rules apply;
     * distinct or grouped queries keep their list and sort as given. Group qualifications in the
     * result values are converted.
     */
    @Override
    public List<EntryValueList> getListValuesFromEntries(CallContext context, String formName, Qualification qual,
            List<ArithmeticOrRelationalOperand> selectionList, List<SortInfo> sortInfo,
            List<ArithmeticOrRelationalOperand> groupByList, Qualification having, int startEntry, int maxEntries,
            Value numMatches, boolean distinct, Map<String, Float> entryScoreMap) throws ARException
    {
        Form form = formRepository.get(formName);

        EntryDAO entryDAO = entryDAOFactory.getEntryDAO(form);
        if (entryDAO == null) {
            return new ArrayList<>();
        }

        if(!distinct && ( groupByList == null || groupByList.isEmpty()))
        {
            FieldOperand requestIdField = new FieldOperand(CoreField.REQUEST_ID.id());
            // contains relies on FieldOperand equality to spot a Request ID operand that is
            // already selected.
            if (!selectionList.contains(requestIdField)) {
                selectionList.add(requestIdField);
            }
            sortInfo = handleNullOrEmptySortList(context, sortInfo, form);
        }

        List<EntryValueList> entryValues = entryDAO.getListValuesFromEntries(context, form, qual, selectionList, getUniqueSortInfo(sortInfo), having, startEntry, maxEntries, numMatches, groupByList, distinct, entryScoreMap);
        accessControlUtil.fixGroupQualificationInFieldValues(entryValues);
        return entryValues;

    }

    /**
     * Deduplicates the selection list in order and writes it back to the query. A single QuerySet
     * source takes the set-operator DAO path with all data store lists; otherwise only the first
     * data store list is passed. The current connection is captured before the DAO runs, so the
     * cleanup below runs on that connection.
     */
    @Override
    public ImmutablePair<List<EntryValueList>, SelectSqlBuilder> getListValuesFromMultiSchemaEntries(CallContext context, TopQuery query,
            int startEntry, int maxEntries, boolean distinct, Value numMatches, List<List<FieldAwareDataStore>> dataStores) throws ARException {
        List<ArithmeticOrRelationalOperand> uniqueSelectionList = getUniqueSelectionList(query.getSelectionList());
        query.setSelectionList(uniqueSelectionList);

        // Determine if it's a user set operator query.
        QuerySet querySet = null;
        boolean userSetOperatorQuery = false;
        if (query.getSources() != null && query.getSources().size() == 1) {
            QuerySource qs = query.getSources().get(0);
            if (qs instanceof QuerySet) {
                querySet = (QuerySet) qs;
                userSetOperatorQuery = true;
            }
        }
        ImmutablePair<List<EntryValueList>, SelectSqlBuilder> entryValuesToSelectBuilder = null;

        Connection conn = arTransactionManager.getCurrentConnection();
        try {

            if(userSetOperatorQuery) {
                EntryDAO entryDAO = entryDAOFactory.getEntryDAO(query.getSources());

                entryValuesToSelectBuilder = entryDAO.getListValuesWithSetOperators(context, entryDAOFactory, querySet, query, startEntry, maxEntries, distinct, numMatches, dataStores);
            } else {
                EntryDAO entryDAO = entryDAOFactory.getEntryDAO(query.getSources());
                entryValuesToSelectBuilder = entryDAO.getListValuesFromMultiSchemaEntries(context, query, startEntry, maxEntries, distinct, numMatches, dataStores.get(0));
            }

            accessControlUtil.fixGroupQualificationInFieldValues((entryValuesToSelectBuilder != null) ? entryValuesToSelectBuilder.getLeft() : Collections.emptyList());
        } finally {
            // Only for an SQLServerSQLHelper with advanced query options on: the flag is cleared
            // and the cleanup statements run on the captured connection, after success and after
            // failure.
            if (sqlHelper instanceof SQLServerSQLHelper && context.isAdvancedQueryOptions()) {
                context.setAdvancedQueryOptions(false);
                cleanUpAdvancedConnectionparameters(conn);
            }
        }

        return entryValuesToSelectBuilder;
    }

    /*
     * Returns the ids of the join form entries that depend on the given member form entry.
     */
    @Override
    @EntryApiTransactional(rollbackFor = { ARException.class }, propagation = Propagation.REQUIRED)
    public Set<String> getDependentJoinEntryIds(CallContext context, EntryLocator memberFormEntryLocator, String joinFormName) throws ARException {

    	// Returns, in insertion order, the IDs of join entries tied to a member entry; a null
    	// locator, a null form locator or a blank join name gives an empty set. The member form's
    	// position is its index in the primary list, or its secondary index plus the primary list
    	// size; e.g. primary [F1, F2] and secondary [F3] put F3 at 2. The join name must name a
    	// join form, because of the cast below.
    	Set<String> dependentJoinEntryIds = new LinkedHashSet<>();
		if(memberFormEntryLocator == null || memberFormEntryLocator.getFormLocator() == null
				|| StringUtils.isBlank(joinFormName)){
			return dependentJoinEntryIds;
		}
		String memberEntryId = memberFormEntryLocator.getEntryId();
		FormLocator memberFormLocator = memberFormEntryLocator.getFormLocator();
		String memberFormName = memberFormLocator.getFormName();

		// Retrieve the join form e columns for primary and secondary related to member form A, B
		List<String> returnListA = new ArrayList<>();
		List<String> returnListB = new ArrayList<>();
		JoinForm joinForm = (JoinForm) this.formRepository.get(joinFormName);
		this.formRepository.getJoinDownLinkRegularForms(joinForm, returnListA, returnListB);

		int joinFormEcolumnIndexFromPrimary = -1;
		int joinFormEcolumnIndexFromSecondary = -1;

		// The ecolumn index will be -1 if the memberForm do not exist as either primary or secoandary.
		joinFormEcolumnIndexFromPrimary = returnListA.indexOf(memberFormName);
		joinFormEcolumnIndexFromSecondary = returnListB.indexOf(memberFormName);
		// secondary e columns follow the primary ones
		if (joinFormEcolumnIndexFromSecondary != -1 ) {
			joinFormEcolumnIndexFromSecondary += returnListA.size();
		}
		int joinFormId = this.formRepository.getIdByName(joinFormName);

		if (joinFormEcolumnIndexFromPrimary != -1 || joinFormEcolumnIndexFromSecondary != -1) {
			EntryDAO entryDAO = this.entryDAOFactory.getEntryDAO(joinForm);;
			if (entryDAO instanceof JoinFormEntryDAOImpl) {
				// Only a JoinFormEntryDAOImpl does the lookup; with any other DAO, or when the
				// member is in neither list, the empty set is returned.
				dependentJoinEntryIds = ((JoinFormEntryDAOImpl) entryDAO).getDependentJoinEntryIds(context, joinFormId, memberEntryId, joinFormEcolumnIndexFromPrimary, joinFormEcolumnIndexFromSecondary);
			}
		}
		return dependentJoinEntryIds;
    }

    @Override
    public Set<Integer> getFieldsWithNullValueInDB(CallContext context, String formName, List<Integer> fieldIds) throws ARException {
        Form form = formRepository.get(formName);
        EntryDAO entryDAO = entryDAOFactory.getEntryDAO(form);
        if (entryDAO == null) {
            return Collections.emptySet();
        }
        return entryDAO.getFieldsWithNullValueInDB(context, form, fieldIds);
    }

    /**
     * Replaces the context's LocalizationInfo when the user's locale is not supported. A full
     * locale that is a system locale, or exactly en-US or en, changes nothing; otherwise the
     * language alone is used when it is a system locale or en, else en-US. Example: it-IT with
     * only it as a system locale becomes it, and xx-YY becomes en-US. Callers restore the original
     * afterwards.
     */
    private void setLocaleInContext(CallContext context) throws ARException {
        String inputLocale = LocalizedValueTableSQLConverter.getCurrentUserLocale(context);
        if(supportedSystemLocaleService == null) {
            //For unit tests, supportedSystemLocaleService will be null and hence we treat it as "en".
            return;
        }
        boolean isInputLocaleIsASystemlocale = supportedSystemLocaleService.isSystemLocale(context,inputLocale.toLowerCase());
        if ((isInputLocaleIsASystemlocale) || (inputLocale.equals("en-US")) || (inputLocale.equals("en"))) {
            // Language is in supported system locale, so nothing to do, if it not a system locale then we
            // default to en if user locale is non english
            return;

        }
        if (context != null && context.getLocalizationInfo() != null && context.getLocalizationInfo().getLocale() != null) {
            String userLocaleLanguage = context.getLocalizationInfo().getLocale().getLanguage();

            boolean isuserLocaleLanguageIsASystemlocale = supportedSystemLocaleService.isSystemLocale(context,userLocaleLanguage.toLowerCase());

            if ((!isuserLocaleLanguageIsASystemlocale) && (!userLocaleLanguage.equals("en"))) {
                // if original locale is not a system locale , then we always default to English.
                LocalizationInfo localeInfo = new LocalizationInfo();
                localeInfo.setLocale(LocalizationInfo.parseLocale("en-US"));
                LOGGER.debug("#setLocaleInContext : Setting context locale info :: "+ localeInfo);
                context.setLocalizationInfo(localeInfo);
            } else {
                LocalizationInfo localeInfo = new LocalizationInfo();
                localeInfo.setLocale(LocalizationInfo.parseLocale(userLocaleLanguage));
                LOGGER.debug("#setLocaleInContext : Setting context locale info :: "+ localeInfo);
                context.setLocalizationInfo(localeInfo);
            }
        }

    }

    /**
     * Lower IN-operand threshold of the SQL helper, used as the entry count for temp tables.
     */
    @Override
    public int getTempTableEntryThreshold(){
        return sqlHelper.getInOperandThresholdLow();
    }

    @Override
    public int getFTSResultSizeEntryThreshold(){
        return sqlHelper.getInOperandThresholdHigh();
    }

    /**
     * A null form stands for a query and picks the join-type DAO.
     */
    @Override
    public String createTempTable(List<Value> values, Form currentForm) throws ARException {
        Form.FormType formType = null;
        // For query support.
        if(currentForm == null){
            formType = Form.FormType.JOIN;
        }else{
            formType = currentForm.getFormType();
        }
        EntryDAO entryDAO = entryDAOFactory.getEntryDAO(formType);
        return entryDAO.createTempTable(values);
    }

    /**
     * The temp table sequence is reset before the DAO cleans up; unlike createTempTable,
     * currentForm must not be null.
     */
    @Override
    public void cleanTempTables(Qualification qual, Form currentForm) throws ARException{
        EntryDAO entryDAO = entryDAOFactory.getEntryDAO(currentForm.getFormType());
        // reset temp table sequence
        ThreadLocalStorage.resetTempTableSequence();
        entryDAO.cleanTempTables(qual);
    }

    /**
     * Runs " SET CONCAT_NULL_YIELDS_NULL OFF " on the given connection with one Statement, which
     * try-with-resources closes; a null connection is skipped and an SQLException is ignored.
     */
    protected void cleanUpAdvancedConnectionparameters(Connection connection) throws ARException
    {

        if (connection != null) {
            List<String> advancedConnectionProperties = new ArrayList<>();
            advancedConnectionProperties.add(" SET CONCAT_NULL_YIELDS_NULL OFF ");
            boolean areAdvancedPropertiesFound = true;
            if( advancedConnectionProperties == null || advancedConnectionProperties.isEmpty()) {
                areAdvancedPropertiesFound = false;
            }

            if (areAdvancedPropertiesFound) {
                try (Statement statement = connection.createStatement()) {
                    for (String advancedQueryOptionSql : advancedConnectionProperties) {
                        statement.execute(advancedQueryOptionSql);
                    }
                } catch (SQLException e) {

                }
            }
        }
    }

    /**
     * Keeps first-seen order and drops operands equal to an earlier one; null stays null.
     */
    private List<ArithmeticOrRelationalOperand> getUniqueSelectionList(List<ArithmeticOrRelationalOperand> selectionList) {
        if(selectionList != null) {
            Set<ArithmeticOrRelationalOperand> set = new LinkedHashSet<>(selectionList);
            return new ArrayList<ArithmeticOrRelationalOperand>(set);
        }
        return null;
    }

    /**
     * Pass-through to the form's DAO with no null check on the DAO.
     */
    @Override
    public void bulkPersistEntriesIntoSTable(Form form, List<Entry> entries) throws ARException {
        EntryDAO entryDAO = entryDAOFactory.getEntryDAO(form);
        entryDAO.bulkPersistEntriesIntoSTable(form, entries);
    }

    @Override
    public void deleteFieldDataFromSTable(Form form, List<Integer> rlsFieldIds) throws ARException {
        EntryDAO entryDAO = entryDAOFactory.getEntryDAO(form);
        entryDAO.deleteFieldDataFromSTable(form, rlsFieldIds);
    }

    /**
     * Resets the temp table sequence, then casts sqlHelper to SQLHelperImpl to run the post-select
     * SQL.
     */
    @Override
    public void executePostSelectSQL(SelectSqlBuilder selectSqlBuilder) {

        // Reset the Temp table incremental sequence
        ThreadLocalStorage.resetTempTableSequence();
        ((SQLHelperImpl)sqlHelper).executePostSelectSQL(selectSqlBuilder);
    }

    /**
     * Indicates how entries should be stored in the DB.
     */
    public enum Operation {
        /**
         * Each constant pairs a display name with the Filter.ExecutionEvent that
         * bulkPersistEntries uses to convert group qualifications before the bulk write; CREATE
         * and SET also key the deferred entries in ThreadLocalStorage.
         */
        SET("Set", Filter.ExecutionEvent.SET),
        CREATE("Create",Filter.ExecutionEvent.CREATE),
        DELETE("Delete",Filter.ExecutionEvent.DELETE);

        private final String name;
        private final Filter.ExecutionEvent executionEvent;

        private Operation(String name, Filter.ExecutionEvent executionEvent) {
            this.name = name;
            this.executionEvent = executionEvent;
        }

        public String getName() {
            return name;
        }

        public Filter.ExecutionEvent getExecutionEvent() {
            return executionEvent;
        }
    }

}

/*
 * Translates entry operations on forms into SQL. It covers single and listed entry reads, chunked
 * reads, statistics, multi-form, multi-schema and set-operator queries, bulk writes and deletes,
 * and temporary value tables. A read builds a SelectSqlBuilder in a fixed order: columns, then
 * sorts (which may wrap the main table in a weight join), then FROM tables, criteria converted
 * from qualifications and limits. SQLHelper runs it, and prepareEntry turns each returned row into
 * an Entry. Attachment, attachment data, status history and localized value tables are joined or
 * written through their own convertors. ThreadLocalStorage carries the call context, vendor join
 * GUID and source alias index between calls.
 */
package com.zaldetra.arsys.server.persistence.dao.entry;

import com.zaldetra.arsys.common.utils.ARMessageFormatter;
import com.zaldetra.arsys.common.utils.logger.LogType;
import com.zaldetra.arsys.domain.constants.PredefinedClientType;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.EntryStatisticsResult;
import com.zaldetra.arsys.domain.entry.EntryValueList;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.CharacterField;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.CurrencyField;
import com.zaldetra.arsys.domain.field.DataField;
import com.zaldetra.arsys.domain.field.DecimalField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldAwareDataStore;
import com.zaldetra.arsys.domain.field.FieldLengthUnits;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.field.SelectionField;
import com.zaldetra.arsys.domain.field.impl.CurrencyFieldImpl;
import com.zaldetra.arsys.domain.field.impl.LocalizedCharacterFieldImpl;
import com.zaldetra.arsys.domain.field.impl.SelectionFieldImpl;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.form.RegularForm;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.form.ViewForm;
import com.zaldetra.arsys.domain.form.impl.JoinFormImpl;
import com.zaldetra.arsys.domain.locators.AggregateFunctionField;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.locators.impl.DeleteEntryLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.TempTableOperand;
import com.zaldetra.arsys.domain.qual.impl.ValueListOperand;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.query.QueryBase;
import com.zaldetra.arsys.domain.query.QuerySet;
import com.zaldetra.arsys.domain.query.QuerySource;
import com.zaldetra.arsys.domain.query.impl.FormQuerySource;
import com.zaldetra.arsys.domain.query.impl.QueryResultSet;
import com.zaldetra.arsys.domain.query.impl.TopQuery;
import com.zaldetra.arsys.domain.query.impl.VendorQuerySource;
import com.zaldetra.arsys.domain.statistics.StatisticEnum;
import com.zaldetra.arsys.domain.utils.FieldOperandEvaluator;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.CurrencyValue;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.FuncCurrencyInfo;
import com.zaldetra.arsys.domain.value.LocalizedFieldValue;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.LocalizedFieldValueImpl;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.repository.impl.EntryRepositoryImpl;
import com.zaldetra.arsys.server.domain.service.FieldValueLocaleConfigurationService;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.domain.util.CharacterCountUtil;
import com.zaldetra.arsys.server.domain.util.DatatypeConversionUtil;
import com.zaldetra.arsys.server.domain.util.Uuid32Generator;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.logger.ARLogger;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.AttachmentDataTableSQLConvertor;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.AttachmentDetailSQLConvertor;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.HistoryTableSQLConvertor;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.LocalizedValueTableSQLConverter;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.MainDataTableSQLConvertor;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.NamedQuerySourceToTableMap;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.OperandSQLConvertor;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.QualificationCriteriaSQLConvertor;
import com.zaldetra.arsys.server.persistence.dao.entry.impl.STableHelper;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.entry.impl.OracleSQLHelper;
import com.zaldetra.arsys.server.persistence.entry.impl.QueryResult;
import com.zaldetra.arsys.server.persistence.entry.impl.SQLHelperImpl;
import com.zaldetra.arsys.server.persistence.sql.AbstractColumnValueSqlHolder;
import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.DeleteSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.DropTableSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.InsertSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.Order;
import com.zaldetra.arsys.server.persistence.sql.QuerySetOrder;
import com.zaldetra.arsys.server.persistence.sql.SelectSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.SetOperatorSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderFactory;
import com.zaldetra.arsys.server.persistence.sql.UpdateSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.UpsertSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.criteria.BinaryLogicalCriteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.Criteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.RelationalCriteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.BinaryArithmeticOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.ByteArrayOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.ColumnOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.DateOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.NullOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.NumericalOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.QuestionMarkOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.StringOperand;
import com.zaldetra.arsys.server.persistence.sql.table.QuerySetTable;
import com.zaldetra.arsys.server.persistence.sql.table.Table;
import com.zaldetra.arsys.server.persistence.sql.table.dynamic.SubqueryTempTable;
import com.zaldetra.arsys.server.persistence.sql.table.dynamic.TempTableWithData;
import com.zaldetra.arsys.server.persistence.sql.table.join.LeftJoinTable;
import com.zaldetra.arsys.server.persistence.sql.table.tempdb.VendorTable;
import com.zaldetra.arsys.server.thread.DeferredEntry;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.tuple.ImmutablePair;

/**
 * Concrete subclasses supply getPrimaryIdColumn, the left-hand column for joins on attachment data
 * tables. They may assign staticJoinHelper, which the vendor join paths dereference. They may also
 * override addSchemaIdentifierColValue to write a schema column into side-table inserts.
 */
@SuppressWarnings("nls")
public abstract class AbstractEntryDAO implements EntryDAO {

    /**
     * Suffix appended to the aliases of computed columns. buildStatisticColumn aliases its column
     * as the statistic's toString plus this suffix. buildNotNullCountColumn aliases a null-count
     * column as the original column name plus it, so a column named C becomes CSTAT.
     */
    private final static String STAT_COLUMN_SUFFIX = "STAT";
    
    /**
     * Key in the flag map that addColumnsForGetOperation creates and addColumns threads through.
     * Both keys start false. This attachment flag turns true once the attachment detail join is
     * added without attachment data, so that join is added only once per select.
     */
    protected static final String ATTACHMENT_TABLE_ADDED = "ATTACHMENT_TABLE_ADDED";
    /**
     * Flag key for the localized value table join. addColumns sets it after the first localized
     * character field adds the join, so later localized fields only add their columns.
     */
    protected static final String LOCALIZED_TABLE_ADDED  = "LOCALIZED_TABLE_ADDED";
    
    /**
     * Static logger shared by every subclass instance, logging under the SQL log type. getEntry
     * writes its not-found status to it at debug level, and bulkDeleteEntries writes failed
     * batches at trace level.
     */
    protected final static ARLogger LOGGER = new ARLogger(AbstractEntryDAO.class, LogType.SQL);

    /**
     * Executes generated SQL and maps result rows. The constructor takes it from
     * sqlBuilderFactory; setSqlHelper can later replace it without touching the factory.
     */
    protected SQLHelper sqlHelper;
    /**
     * Source of fresh select, insert, update, delete and set-operator builders; each operation
     * asks it for new builders instead of reusing one.
     */
    protected SqlBuilderFactory sqlBuilderFactory;
    protected SystemFormService systemFormService;

    /**
     * Supplies CommonConfiguration for the server max retrieve and locale lists, the read-only
     * database flag read in the constructor, and adjustMaxRetrieve for the multi-form queries.
     */
    protected final Configurator configurator;
    /**
     * Resolves vendor query sources into VendorTable entries before multi-form and multi-schema
     * queries convert their sources. Those queries clean the sources through it in their finally
     * blocks.
     */
    private final DynamicJoinHelper dynamicJoinHelper;
    /**
     * The constructor sets this to null. The vendor join paths call processJoinVendors and
     * deleteJoinVendorsData on it for join forms with vendor sources, so a subclass must assign it
     * before such forms are queried.
     */
    protected StaticJoinHelper staticJoinHelper;
    /**
     * Converts qualifications into SQL Criteria, either against a single table or through a
     * NamedQuerySourceToTableMap; it is built around mainDataTableSQLConvertor.
     */
    protected QualificationCriteriaSQLConvertor qualificationCriteriaSQLConvertor;
    protected MainDataTableSQLConvertor mainDataTableSQLConvertor;
    /**
     * A separate operand convertor built with both the main-table and the qualification
     * convertors, then installed into mainDataTableSQLConvertor. buildStatisticColumn,
     * addDecimalValue and createTempTable use it.
     */
    protected OperandSQLConvertor operandSQLConvertor;
    /**
     * The operand convertor owned by qualificationCriteriaSQLConvertor. Select lists, sorts and
     * group-by lists of the list-value queries convert their operands through it, so they resolve
     * the same way the criteria do.
     */
    private final OperandSQLConvertor operandConvertor;
    /**
     * Optional. While it is null isServerLocalized returns false, which turns off every
     * localized-table join, sort and column in this class.
     */
    protected FieldValueLocaleConfigurationService fieldValueLocaleConfigurationService;

    /**
     * @param sqlBuilderFactory
     *            a concrete builder
     * @param systemFormService
     *            a concrete service
     * @param configurator
     * @param dynamicJoinHelper
     */
    protected AbstractEntryDAO(SqlBuilderFactory sqlBuilderFactory,
            SystemFormService systemFormService, Configurator configurator, DynamicJoinHelper dynamicJoinHelper) {
        // The wiring order matters. The main-table convertor must exist before the qualification
        // convertor that wraps it. The standalone operand convertor is created last and installed
        // back into the main-table convertor, so the two refer to each other.
        this.sqlBuilderFactory = sqlBuilderFactory;
        sqlHelper = sqlBuilderFactory.getSQLHelper();
        this.systemFormService = systemFormService;

        this.configurator = configurator;
        this.dynamicJoinHelper = dynamicJoinHelper;
        // The read-only flag is read once here and handed to the main-table convertor as a plain
        // boolean.
        boolean isReadOnlyDB = this.configurator.isReadOnlyDB();

        mainDataTableSQLConvertor = new MainDataTableSQLConvertor(isReadOnlyDB);
        qualificationCriteriaSQLConvertor = new QualificationCriteriaSQLConvertor(mainDataTableSQLConvertor);
        operandConvertor = qualificationCriteriaSQLConvertor.getOperandSQLConvertor();
        operandSQLConvertor = new OperandSQLConvertor(mainDataTableSQLConvertor, qualificationCriteriaSQLConvertor);
        mainDataTableSQLConvertor.setOperandSQLConvertor(operandSQLConvertor);

        staticJoinHelper = null;

    }

    /**
     * Injected after construction; until it is called, isServerLocalized reports false and no
     * localized behaviour is active.
     */
    public void setFieldValueLocaleConfigurationService(
            FieldValueLocaleConfigurationService fieldValueLocaleConfigurationService) {
        this.fieldValueLocaleConfigurationService = fieldValueLocaleConfigurationService;
    }

    /**
     * Get the persistent flag: all DAO accessing database are persistent, non
     * persistent DAO will override this.
     */
    @Override
    public boolean isPersistentDAO() {
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zaldetra.arsys.server.persistence.dao.entry.EntryDAO#getEntry(com.zaldetra.
     * arsys.domain.context.CallContext,
     * com.zaldetra.arsys.domain.form.Form,com.zaldetra.arsys.domain.locators.EntryLocator,
     * com.zaldetra.arsys.domain.qual.Qualification, java.util.Set)
     */
    @Override
    public Entry getEntry(CallContext context, Form form, EntryLocator locator, Qualification qual,
            Set<Integer> fieldIds) throws ARException {
        // Reads one row. The main table is the only FROM table, the requested field columns are
        // added, and createGetEntryCriteria matches the locator's entry id, ANDed with qual when
        // one is given.
        int formId = form.getId();

        SelectSqlBuilder selectSqlBuilder = sqlBuilderFactory.getSelectSqlBuilder();

        Table table = MainDataTableSQLConvertor.convertToTable(formId);
        selectSqlBuilder.addFromTable(table);

        addColumnsForGetOperation(fieldIds, form, selectSqlBuilder, false);

        selectSqlBuilder.setCriteria(createGetEntryCriteria(form, table, locator, qual));

        // getRowEntry returns null when no row matches. That case is logged at debug level and
        // raised as ARException(2, 302) carrying the locator text, so callers never receive a null
        // entry.
        Map<FieldLocator, Value> fieldsValue = sqlHelper.getRowEntry(context, selectSqlBuilder, form, fieldIds);

        if (fieldsValue == null) {
            StatusInfo status = new StatusInfo(2, 302, locator.toString());
            LOGGER.debug(context, status.toString());
            throw new ARException(2, 302, locator.toString());
        }

        // The system form type is looked up only for EBO forms, where prepareEntry may ask
        // systemFormService for an entry instance of that type.
        boolean isEboForm = systemFormService.isEboForm(form);

        // Obtain system form type
        SystemFormType systemFormType = isEboForm ? systemFormService.checkIfSystemFormCandidate(form) : null;

        Entry entry = prepareEntry(form, locator, fieldsValue, isEboForm, systemFormType);
        // prepareEntry has already set the locator; the entry id is copied from the locator as
        // well, not from the row's request id value.
        entry.setEntryId(locator.getEntryId());

        return entry;
    }

    /**
     * Returns the configured locale list as an array, or an empty array when the list is null, so
     * callers can iterate without a null check.
     */
    public String[] getServerSupportedLocales() throws ARException {
        CommonConfiguration configuration = configurator.getConfiguration(CommonConfiguration.class);
        List<String> supportedLocales = configuration.getLocaleList();
        if (supportedLocales != null) {
            return supportedLocales.stream().toArray(i -> new String[i]);
        }else {
            return new String[0];
        }
    }

    /**
     * All localized behaviour in this class depends on this check; without a configuration service
     * the server is treated as not localized.
     */
    public boolean isServerLocalized() {
        if (fieldValueLocaleConfigurationService == null) {
            return false;
        } else {
            return fieldValueLocaleConfigurationService.isServerFieldValueLocalized();
        }
    }

    /**
     * Take the map fieldValues and prepare a new entry
     * 
     * @param form
     * @param entryLocator
     * @param fieldValues
     * @param isEboForm
     * @param systemFormType
     *            indicates the type of system form, and or not a system form at
     *            all. If != null it is a system form and will create the
     *            corresponding class instance for the entry
     * @return
     * @throws ARException
     */
    private Entry prepareEntry(Form form, EntryLocator entryLocator, Map<FieldLocator, Value> fieldValues,
            boolean isEboForm, SystemFormType systemFormType) throws ARException {
        // Builds an Entry from one result row. An EBO form may get a system-form instance from
        // systemFormService; any other form, or a null from that service, gets a plain EntryImpl.
        Entry entry = null;
        if (isEboForm) {
            entry = systemFormService.newEntry(form, systemFormType);
        }

        String formName = form.getName();
        if (entry == null) {
            entry = new EntryImpl();
        }
        // List reads pass a null locator, so it is rebuilt from the row's REQUEST_ID value. If the
        // row has no such value, the locator carries the form name and a null entry id. When both
        // locator and map are null, the entry keeps a null locator.
        if (entryLocator == null && fieldValues != null) {
            Value entryIdVal = fieldValues.get(new FieldLocatorImpl(formName, CoreField.REQUEST_ID.id()));
            if (entryIdVal != null) {
                entryLocator = new EntryLocatorImpl(formName, entryIdVal.getStringValue());
            } else {
                entryLocator = new EntryLocatorImpl(formName, null);
            }
        }
        entry.setEntryLocator(entryLocator);
        // The row map goes to the entry as is, keeping the FieldLocator keys produced by
        // SQLHelper.
        entry.setFieldValues(fieldValues);
        return entry;
    }

    /**
     * add limit statement only if startEntry or maxEntries specified
     * 
     * @param selectSqlBuilder
     * @param startEntry
     * @param maxEntries
     */
    protected void addLimit(SelectSqlBuilder selectSqlBuilder, int startEntry, int maxEntries) {
        // The value 999999999 is folded into 0 so it takes the no-maximum path. Examples: start 0
        // with max 101 sets a limit of (0, 101); start 5 with max 0 sets an offset-only limit of
        // 5; start 1 with max 0, or start 0 with Integer.MAX_VALUE, adds no limit.
        if (maxEntries == 999999999) {
            maxEntries = 0;
        }
        // A limit is added only for an offset past the first entry or a finite positive maximum; a
        // negative maximum counts as none.
        boolean limitRequested = (startEntry > 1) || ((maxEntries > 0) && (maxEntries < Integer.MAX_VALUE));
        if (limitRequested) {
            if (maxEntries > 0) {
                selectSqlBuilder.setLimit(startEntry, maxEntries);
            } else {
                selectSqlBuilder.setLimit(startEntry);
            }
        }
    }

    /**
     * Process Join Vendor Forms, this function will modify the Vendor form.
     * self-join table and also the main criteria for the getEntries It will
     * process this only if isFirstGetCallForVendorJoin is true, because
     * vendor_<vendor_form> table will be populated once for the first getEntries
     * call.
     * 
     * @param context
     * @param form
     * @param criteria
     * @param attachTableAdded
     * @return Vendor Join GUID
     * @throws ARException
     */
    protected String processJoinVendorForms(CallContext context, Form form, Criteria criteria, boolean attachTableAdded,
            SelectSqlBuilder selectSqlBuilder, boolean useAlias) throws ARException {
        // Delegates with a null alias index; only the set-operator leaves built in
        // getSelectSqlBuilder pass an index of their own.
        return processJoinVendorFormsWithAliasIndex(context, form, criteria, attachTableAdded, selectSqlBuilder,
                useAlias, null);
    }

    /**
     * Process Join Vendor Forms, this function will modify the Vendor form.
     * self-join table and also the main criteria for the getEntries It will
     * process this only if isFirstGetCallForVendorJoin is true, because
     * vendor_<vendor_form> table will be populated once for the first getEntries
     * call.
     * 
     * @param context
     * @param form
     * @param criteria
     * @param attachTableAdded
     * @return Vendor Join GUID
     * @throws ARException
     */
    private String processJoinVendorFormsWithAliasIndex(CallContext context, Form form, Criteria criteria,
            boolean attachTableAdded, SelectSqlBuilder selectSqlBuilder, boolean useAlias, Value aliasIndex)
            throws ARException {
        // Only join forms with at least one vendor source are touched. For any other form the
        // builder is left as it is and null is returned.
        Criteria vendorJoinCriteria = null;
        boolean newGuidGenerated = false;
        boolean populateVendorData = true;
        String vendorGuid = null;
        if (form instanceof JoinForm && ((JoinForm) form).getVendorSourcesCount() > 0) {

            // A GUID already in ThreadLocalStorage is reused. Only the first get call for it
            // populates vendor rows, flipping the thread-local flag, and later calls skip
            // population. Without a GUID, this call generates one and populates.
            vendorGuid = ThreadLocalStorage.getJoinVendorGuid();
            if (vendorGuid != null) {
                if (ThreadLocalStorage.isFirstGetCallForVendorJoin()) {
                    // Populate Vendor Data only first time
                    populateVendorData = true;
                    ThreadLocalStorage.setFirstGetCallForVendorJoin(false);
                } else {
                    populateVendorData = false;
                }
            } else {
                // Generate the vendor guid for the first time and populate
                vendorGuid = new Uuid32Generator(configurator).getVendorJoinGuid();
                newGuidGenerated = true;
            }

            // processJoinVendors returns criteria that ties the join to the vendor rows under this
            // GUID. It is ANDed onto the passed criteria, and the merged criteria replaces the
            // builder's criteria.
            vendorJoinCriteria = staticJoinHelper.processJoinVendors(context, (JoinForm) form, vendorGuid,
                    populateVendorData, attachTableAdded, useAlias, aliasIndex);
            criteria = BinaryLogicalCriteria.merge(criteria, vendorJoinCriteria,
                    BinaryLogicalCriteria.BinaryLogicalOperator.AND);
            selectSqlBuilder.setCriteria(criteria);
        }
        // Only a newly generated guid is returned
        if (newGuidGenerated) {
            return vendorGuid;
        } else {
            return null;
        }
    }
    /*
     * (non-Javadoc)
     *
     * @see
     * com.zaldetra.arsys.server.persistence.dao.entry.EntryDAO#getEntriesForChunk
     * (com.zaldetra.arsys.domain.context.CallContext,
     * com.zaldetra.arsys.domain.form.Form, java.lang.String, java.lang.String,
     * com.zaldetra.arsys.domain.qual.Qualification, java.util.Set, java.util.Set)
     */
    @Override
    public List<Entry> getEntriesForChunk(CallContext context, Form form, String startEntry, String endEntry,
            Qualification qual, Set<Integer> fieldIds, Set<SortInfo> sortInfo, boolean includeAttachments)
            throws ARException {
        // Reads one chunk of entries whose ids fall after startEntry and up to endEntry. The
        // select is built in the order columns, sorts, FROM, index hint, side tables, criteria.
        int formId = form.getId();

        SelectSqlBuilder selectSqlBuilder = sqlBuilderFactory.getSelectSqlBuilder();

        Table table = MainDataTableSQLConvertor.convertToTable(formId);

        addColumnsForGetOperation(fieldIds, form, selectSqlBuilder, includeAttachments);

        // Sorting runs before the FROM table is added because a weight sort could replace the
        // table with a join. No score map is passed here, so the table stays the main table.
        table = addSortInfo(context, sortInfo, form, selectSqlBuilder, table, null);

        selectSqlBuilder.addFromTable(table);
        /*
         * If the database is Oracle with case sensitivity and functional index enabled
         * then we will add index hints
         */
        if ((sqlHelper instanceof OracleSQLHelper)
                && (sqlHelper.getDbConfig().getDbCaseSensitivity().getValue() == 1)
                && sqlHelper.getDbConfig().getDbFunctionalIndex()
                && form instanceof RegularForm) {
            // The hint is set on the table object already added to the builder, so it still
            // reaches the generated FROM clause.
            table.setUseIndexHint(true);
        }

        // Table query on special fields
        if (!(form instanceof ViewForm)) {
            // View forms get no attachment, history or localized side joins for fields named in
            // the qualification.
            addSpecialFieldsTable(selectSqlBuilder, qual, form);
        }

        Criteria criteria = getCriteriaForChunkOperation(form, startEntry, endEntry, qual);
        selectSqlBuilder.setCriteria(criteria);

        List<Entry> entries = new ArrayList<>();
        QueryResult<LinkedHashMap<FieldLocator, Value>> queryResult = null;
        // No addLimit call is made and 0 is passed for both start and max; the chunk bounds come
        // only from the id criteria.
        if (includeAttachments) {
            queryResult = sqlHelper.getEntryResultSubSetWithAttachment(context, selectSqlBuilder, form, fieldIds, 0, 0);
        } else {
            queryResult = sqlHelper.getEntryResultSubSet(context, selectSqlBuilder, form, fieldIds, 0, 0);
        }
        List<LinkedHashMap<FieldLocator, Value>> listResults = queryResult.getResult();

        if ((listResults != null) && (!listResults.isEmpty())) {

            // EBO detection and system form type are computed once per call, not once per row.
            boolean isEboForm = systemFormService.isEboForm(form);
            // Obtain system form type
            SystemFormType systemFormType = isEboForm ? systemFormService.checkIfSystemFormCandidate(form) : null;

            for (LinkedHashMap<FieldLocator, Value> fieldsValue : listResults) {
                Entry entry = prepareEntry(form, null, fieldsValue, isEboForm, systemFormType);
                entries.add(entry);
            }

            return entries;
        }

        return entries;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.zaldetra.arsys.server.persistence.dao.entry.EntryDAO#getEntries(com.zaldetra.
     * arsys.domain.context.CallContext, com.zaldetra.arsys.domain.form.Form,
     * com.zaldetra.arsys.domain.qual.Qualification, java.util.Set, java.util.Set,
     * java.util.Set, int, int, com.zaldetra.arsys.domain.value.Value)
     */
    @Override
    public List<Entry> getEntries(CallContext context, Form form, Qualification qual,
            Set<Integer> fieldIds, Set<SortInfo> sortInfo, int startEntry, int maxEntries, Value numMatches,
            boolean includeAttachments, Map<String, Float> entryScoreMap) throws ARException {
        // Main list read. It adds columns, sorts, FROM, criteria and a limit with one extra row,
        // then an optional in-select count and vendor join. After execution come count
        // bookkeeping, optional localized expansion and vendor cleanup.
        int formId = form.getId();

        SelectSqlBuilder selectSqlBuilder = sqlBuilderFactory.getSelectSqlBuilder();

        // With relevance scores, the builder is told to skip its temp-table cleanup; those scores
        // are what addSortInfo turns into a weight temp table joined to the main table.
        if ((entryScoreMap != null) && (entryScoreMap.size() > 0)) {
            selectSqlBuilder.setSkipTempTableCleanup(true);
        }
        // Expand-menu calls decide DISTINCT first. The first field id in the set's iteration order
        // is then checked, and if its JDBC type code equals 2005 the default sort that addSortInfo
        // would add is switched off for this context.
        if (context.isExpandMenuAPI()) {
            handleExpandMenuQuery(context, fieldIds, sortInfo, selectSqlBuilder, form);
            Integer firstFieldId = 0;
            if ((fieldIds != null) && !fieldIds.isEmpty()) {
                for (Integer field : fieldIds) {
                    // The loop only picks the first element and breaks, because firstFieldId is
                    // still 0 on the first pass.
                    if (firstFieldId == 0) {
                        firstFieldId = field;
                        break;
                    }
                }
                Field firstField = form.getField(firstFieldId);
                if (this.sqlHelper.getJDBCType(firstField) == 2005) {
                    context.setAddDefaultSort(false);
                }
            }
        }

        Table table = MainDataTableSQLConvertor.convertToTable(formId);

        // The returned flags record which side joins were added; the attachment flag is passed on
        // to processJoinVendorForms below.
        Map<String, Boolean> joinTables = addColumnsForGetOperation(fieldIds, form, selectSqlBuilder,
                includeAttachments);

        // Sets special table for weight and changes ordering fields.
        table = addSortInfo(context, sortInfo, form, selectSqlBuilder, table, entryScoreMap);

        // The possibly wrapped table, not the bare main table, is what goes into FROM and what
        // postProcessForNumMatches later hands to count queries.
        selectSqlBuilder.addFromTable(table);

        Criteria criteria = addCriteriaForGetOperation(form, qual, selectSqlBuilder);

        // Read only for the max-entries warning raised in postProcessForNumMatches.
        int serverMaxRetrieve = retrieveServerMaxRetrieve();

        // Check if retrieve value is within the server/user max retrieve
        // values and
        // returns limits
        int adjustedMaxEntries = EntryDAOHelper.getAdjustedMaxEntries(context, form, maxEntries, configurator);
        // Example: an adjusted maximum of 100 becomes 101. If 101 rows come back,
        // postProcessForNumMatches drops the last one and knows more entries exist. An adjusted
        // maximum of 0 means no limit and no extra row.
        boolean limitNumEntries = (adjustedMaxEntries > 0);
        // Get extra entry, to see if the request asked for more entries than
        // available
        if (limitNumEntries) {
            adjustedMaxEntries++;
        }

        addLimit(selectSqlBuilder, startEntry, adjustedMaxEntries);

        if (numMatches != null) {
            // Asks the builder to return the total match count with the rows, so
            // postProcessForNumMatches can avoid a separate COUNT query.
            selectSqlBuilder.setGetCountAsPartOfSelect(true);
        }

        // addColumnsForGetOperation seeds the flag map with both keys, so the attachment flag
        // lookup finds a value. A non-null GUID means this call created vendor rows and deletes
        // them below.
        String VendorGuid = processJoinVendorForms(context, form, criteria,
                joinTables.get(ATTACHMENT_TABLE_ADDED).booleanValue(), selectSqlBuilder, false);

        List<Entry> entries = new ArrayList<>();

        QueryResult queryResult = null;
        try {
            // Start and the adjusted maximum are passed to the helper here as well as set as SQL
            // limits on the builder.
            if (includeAttachments) {
                queryResult = sqlHelper.getEntryResultSubSetWithAttachment(context, selectSqlBuilder, form, fieldIds,
                        startEntry, adjustedMaxEntries);
            } else {
                queryResult = sqlHelper.getEntryResultSubSet(context, selectSqlBuilder, form, fieldIds, startEntry,
                        adjustedMaxEntries);
            }
            List<LinkedHashMap<FieldLocator, Value>> listResults = queryResult.getResult();

            if ((listResults != null) && (!listResults.isEmpty())) {

                boolean isEboForm = systemFormService.isEboForm(form);
                // Obtain system form type
                SystemFormType systemFormType = isEboForm ? systemFormService.checkIfSystemFormCandidate(form) : null;

                for (LinkedHashMap<FieldLocator, Value> fieldsValue : listResults) {
                    Entry entry = prepareEntry(form, null, fieldsValue, isEboForm, systemFormType);
                    entries.add(entry);
                }
            }
            // The original maxEntries is passed for the warning text, while adjustedMaxEntries
            // still includes the extra row; the in-select count, if any, comes from the query
            // result.
            postProcessForNumMatches(context, form, qual, startEntry, maxEntries, numMatches, table, criteria,
                    serverMaxRetrieve, adjustedMaxEntries, limitNumEntries, entries, queryResult.getNumMatches());

            // Localized expansion runs only on a localized server, when a requested field is
            // localized and the call is a get-by-id or an export. Each entry costs one extra query
            // on the localized table, plus one on the main table for users whose locale is not
            // English.
            if (isServerLocalized() && hasLocalizedFieldsRequested(form, fieldIds) && isGetByIdOrExportCall(context)) {
                // Replace the localized field values of every entry with the values of all locales
                for (Entry TTableEntry : entries) {
                    // Each localized field's value becomes a Value wrapping a LocalizedFieldValue
                    // with its per-locale strings. These are put into the map from getFieldValues,
                    // overwriting the single-locale values under the same FieldLocator keys.
                    Map<Integer, Value> valuesByLocale = getLocaleValues(context, form, TTableEntry);
                    Map<FieldLocator, Value> updatedFieldValues = new HashMap<>();
                    for (Map.Entry<Integer, Value> entry : valuesByLocale.entrySet()) {
                        FieldLocator localFieldLocator = new FieldLocatorImpl(form.getName(), entry.getKey());
                        updatedFieldValues.put(localFieldLocator, entry.getValue());
                    }

                    Map<FieldLocator, Value> existingFieldValues = TTableEntry.getFieldValues();
                    for (Map.Entry<FieldLocator, Value> updatedValue : updatedFieldValues.entrySet()) {
                        existingFieldValues.put(updatedValue.getKey(), updatedValue.getValue());
                    }
                }
            }

            // Vendor rows are deleted only after a successful read; an exception skips this call
            // and goes straight to the finally block.
            if ((VendorGuid != null) && (VendorGuid.length() > 0)) {
                staticJoinHelper.deleteJoinVendorsData(((JoinForm) form).getVendorSources(), VendorGuid);
            }

        } finally {
            ((SQLHelperImpl) sqlHelper).executePostSelectSQL(selectSqlBuilder);
        }

        return entries;
    }

    /**
     * True for get-by-id calls and exports, the two call kinds for which getEntries expands
     * localized fields into all locales.
     */
    private boolean isGetByIdOrExportCall(CallContext context) {
        if (context.isGetByIdCall()) {
            return true;
        }
        if (context.isExport()) {
            return true;
        }
        return false;
    }

    /**
     * A null field set means every field of the form. Display-only and weight fields are skipped,
     * and the search stops at the first DataField of type LOCALIZED_CHAR.
     */
    private boolean hasLocalizedFieldsRequested(Form form, Set<Integer> fieldIds) {
        boolean hasLocalizedFieldsRequested = false;
        Map<Integer, Field> unmodifiableFields = form.getUnmodifiableFields();
        Set<Integer> localFieldIds = fieldIds;
        if (localFieldIds == null) {
            Set<Integer> keySet = unmodifiableFields.keySet();
            localFieldIds = keySet;
        }
        for (Integer fieldId : localFieldIds) {
            Field field = form.getField(fieldId.intValue());
            if (field != null && field.getFieldOption() != Field.FieldOption.DISPLAY && !field.isWeightField()) {
                if (field instanceof DataField) {
                    DataType dataType = field.getDataType();
                    if (dataType.equals(DataType.LOCALIZED_CHAR)) {
                        hasLocalizedFieldsRequested = true;
                        break;
                    }
                }
            }
        }
        return hasLocalizedFieldsRequested;
    }

    /**
     * Collects every stored locale for each localized field of one entry. It selects the localized
     * columns plus the locale column from the localized value table, filtered on the entry id,
     * giving one row per locale.
     */
    private Map<Integer, Value> getLocaleValues(CallContext context, Form form, Entry TTableEntry) throws ARException {
        Map<Integer, Value> finalValues = new HashMap<>(0);
        Operand entryIdOperand = new StringOperand(TTableEntry.getEntryId());

        int formId = form.getId();
        Set<Integer> fieldsToFetch = new HashSet<>();

        SelectSqlBuilder selectSqlBuilder = sqlBuilderFactory.getSelectSqlBuilder();

        Table table = LocalizedValueTableSQLConverter.convertToTable(formId);
        selectSqlBuilder.addFromTable(table);

        // All non-display localized fields of the form are fetched, not only the requested ones,
        // so the result can cover fields the caller did not ask for.
        Map<Integer, Field> unmodifiableFields = form.getUnmodifiableFields();

        Set<Integer> keySet = unmodifiableFields.keySet();

        for (Integer fieldId : keySet) {
            Field field = unmodifiableFields.get(fieldId);
            if (field.getDataType().equals(DataType.LOCALIZED_CHAR) && field.getFieldOption() != Field.FieldOption.DISPLAY) {

                Column fieldColumn = LocalizedValueTableSQLConverter.convertToFieldColumn(formId,
                        fieldId);
                fieldsToFetch.add(fieldId);
                selectSqlBuilder.addColumn(fieldColumn);
            }
        }

        // The locale column is fetched with the values so each row's strings can be filed under
        // that row's locale.
        Column localeColumn = LocalizedValueTableSQLConverter.convertToFieldColumn(formId,
                ReservedFieldId.CORE_LOCALE.id());
        selectSqlBuilder.addColumn(localeColumn);
        fieldsToFetch.add(ReservedFieldId.CORE_LOCALE.id());

        Column primaryIdColumn = LocalizedValueTableSQLConverter.convertToFieldColumn(formId,
                ReservedFieldId.CORE_ENTRY_ID.id());
        Operand idColumn = new ColumnOperand(primaryIdColumn);
        Criteria criteria = new RelationalCriteria(RelationalCriteria.RelationalOperator.EQUAL, idColumn,
                entryIdOperand);

        selectSqlBuilder.setCriteria(criteria);

        List<LinkedHashMap<FieldLocator, Value>> listResults = null;

        QueryResult<LinkedHashMap<FieldLocator, Value>> resultSet = sqlHelper.getAllEntryResultSet(context,
                selectSqlBuilder, form, fieldsToFetch);
        listResults = resultSet.getResult();
        // Example: field 1001 has rows (fr, Bonjour) and (de, Hallo), main-table value Hello, and
        // the user locale is fr. The result holds Hello with fr mapped to Bonjour and de to Hallo.
        // The French user then triggers getDefaultLocaleValues, which adds en-US from the main
        // table.
        if (listResults != null && !listResults.isEmpty()) {
            String userLocale = LocalizedValueTableSQLConverter.getCurrentUserLocale(context);
            for (LinkedHashMap<FieldLocator, Value> fieldsValue : listResults) {
                FieldLocator localFieldLocator = new FieldLocatorImpl(form.getName(), ReservedFieldId.CORE_LOCALE.id());
                Value locale = fieldsValue.get(localFieldLocator);
                for (Map.Entry<FieldLocator, Value> entry : fieldsValue.entrySet()) {
                    if (entry.getKey().getFieldId() == ReservedFieldId.CORE_LOCALE.id()) {
                        // Ignore locale value and already fetched.
                        continue;
                    }
                    // The wrapper is created the first time a field id is seen. Its base value is
                    // the entry's own main-table value, and English users also get that value
                    // under en-US.
                    if (finalValues.get(entry.getKey().getFieldId()) == null) {
                        LocalizedFieldValue localizedFieldValue = new LocalizedFieldValueImpl();
                        FieldLocator fieldLocator = new FieldLocatorImpl(form.getName(), entry.getKey().getFieldId());
                        Value defaultValue = TTableEntry.get(fieldLocator);
                        String defaultString = defaultValue != null ? (String) defaultValue.getValue() : null;
                        localizedFieldValue.setValue(defaultString);
                        finalValues.put(entry.getKey().getFieldId(), new ValueImpl(localizedFieldValue));

                        if ("en-US".equalsIgnoreCase(userLocale) || "en".equalsIgnoreCase(userLocale)) {
                            localizedFieldValue.getValueByLocale().put("en-US", defaultString);
                        }
                        // store the en locale as en-US
                        if ("en".equals(locale.getStringValue())) {
                            // The rename happens in the branch that first creates a field's
                            // wrapper, and it changes the row's locale Value in place, so later
                            // columns of the same row are filed under en-US too.
                            locale.setValue("en-US");
                        }
                    }
                    // Every non-locale column of the row is filed under the row's locale,
                    // overwriting any earlier string for that locale and field.
                    Value localizedFieldValue = finalValues.get(entry.getKey().getFieldId());

                    ((LocalizedFieldValueImpl) localizedFieldValue.getValue()).getValueByLocale().put(
                            locale.getStringValue(), (String) entry.getValue().getValue());

                }
            }
        } else {
            // With no localized rows, each localized field still gets a wrapper holding only the
            // main-table value, plus the en-US slot for English users.
            for (Integer localizedFieldId : fieldsToFetch) {
                if (localizedFieldId == ReservedFieldId.CORE_LOCALE.id()) {
                    // Ignore locale value and already fetched.
                    continue;
                }
                LocalizedFieldValue localizedFieldValue = new LocalizedFieldValueImpl();
                FieldLocator fieldLocator = new FieldLocatorImpl(form.getName(), localizedFieldId);
                Value defaultValue = TTableEntry.get(fieldLocator);
                localizedFieldValue.setValue(defaultValue != null ? (String) defaultValue.getValue() : null);
                String userLocale = LocalizedValueTableSQLConverter.getCurrentUserLocale(context);
                if (userLocale.equalsIgnoreCase("en-US") || userLocale.equalsIgnoreCase("en")) {
                    localizedFieldValue.getValueByLocale().put("en-US",
                            defaultValue != null ? (String) defaultValue.getValue() : null);
                }
                finalValues.put(localizedFieldId, new ValueImpl(localizedFieldValue));
            }
        }
        // This check reads the user locale from the thread's call context rather than the context
        // parameter. For any locale other than en-US or en, the English slot is then filled from
        // the main table.
        if (!LocalizedValueTableSQLConverter.getCurrentUserLocale(ThreadLocalStorage.getCallContext()).equalsIgnoreCase(
                "en-US")
                && !LocalizedValueTableSQLConverter.getCurrentUserLocale(ThreadLocalStorage.getCallContext())
                .equalsIgnoreCase("en")) {
            getDefaultLocaleValues(context, form, TTableEntry, finalValues);
        }
        return finalValues;
    }

    /**
     * Overlays the en-US slot of wrappers already built with the entry's main-table values. Field
     * ids missing from finalValues are ignored, so no new fields are added here.
     */
    private void getDefaultLocaleValues(CallContext context, Form form, Entry TTableEntry,
            Map<Integer, Value> finalValues) throws ARException {

        Operand entryIdOperand = new StringOperand(TTableEntry.getEntryId());
        int formId = form.getId();
        Set<Integer> fieldsToFetch = new HashSet<>();

        SelectSqlBuilder selectSqlBuilder = sqlBuilderFactory.getSelectSqlBuilder();

        // The main table is read, not the localized table; the values found there are the ones
        // filed under en-US.
        Table table = MainDataTableSQLConvertor.convertToTable(formId);
        selectSqlBuilder.addFromTable(table);

        Map<Integer, Field> unmodifiableFields = form.getUnmodifiableFields();

        Set<Integer> keySet = unmodifiableFields.keySet();

        for (Integer fieldId : keySet) {
            Field field = unmodifiableFields.get(fieldId);
            if (field.getDataType().equals(DataType.LOCALIZED_CHAR) && field.getFieldOption() != Field.FieldOption.DISPLAY) {

                Column fieldColumn = MainDataTableSQLConvertor.convertToFieldColumn(formId,
                        fieldId);
                fieldsToFetch.add(fieldId);
                selectSqlBuilder.addColumn(fieldColumn);
            }
        }

        Column primaryIdColumn = MainDataTableSQLConvertor.convertToFieldColumn(formId,
                ReservedFieldId.CORE_ENTRY_ID.id());
        Operand idColumn = new ColumnOperand(primaryIdColumn);
        Criteria criteria = new RelationalCriteria(RelationalCriteria.RelationalOperator.EQUAL, idColumn,
                entryIdOperand);

        selectSqlBuilder.setCriteria(criteria);

        List<LinkedHashMap<FieldLocator, Value>> listResults = null;

        QueryResult<LinkedHashMap<FieldLocator, Value>> resultSet = sqlHelper.getAllEntryResultSet(context,
                selectSqlBuilder, form, fieldsToFetch);
        listResults = resultSet.getResult();

        if (listResults != null && !listResults.isEmpty()) {

            for (LinkedHashMap<FieldLocator, Value> fieldsValue : listResults) {

                for (Map.Entry<FieldLocator, Value> entry : fieldsValue.entrySet()) {
                    if (finalValues.get(entry.getKey().getFieldId()) != null) {
                        Value localizedFieldValue = finalValues.get(entry.getKey().getFieldId());

                        ((LocalizedFieldValueImpl) localizedFieldValue.getValue()).getValueByLocale().put(
                                "en-US",
                                (String) entry.getValue().getValue());
                        finalValues.put(entry.getKey().getFieldId(), localizedFieldValue);
                    }
                }
            }
        }
    }

    /**
     * Runs the filtered, sorted read with a chunk size set on the builder and wraps each returned
     * row as an entry. No addLimit call is made; start 0 and 999999999 are passed to the helper.
     */
    @Override
    public List<Entry> getChunkLimits(CallContext context, Form form, Qualification qual, Set<Integer> fieldIds,
            Set<SortInfo> sortInfo, int chunkSize) throws ARException {
        int formId = form.getId();
        SelectSqlBuilder selectSqlBuilder = sqlBuilderFactory.getSelectSqlBuilder();

        Table table = MainDataTableSQLConvertor.convertToTable(formId);

        addColumnsForGetOperation(fieldIds, form, selectSqlBuilder, false);

        table = addSortInfo(context, sortInfo, form, selectSqlBuilder, table, null);

        selectSqlBuilder.addFromTable(table);

        addCriteriaForGetOperation(form, qual, selectSqlBuilder);

        // A chunk size of zero or less leaves the builder's chunk setting untouched.
        if (chunkSize > 0) {
            selectSqlBuilder.setChunkSize(chunkSize);
        }

        List<Entry> entries = new ArrayList<>();
        QueryResult<LinkedHashMap<FieldLocator, Value>> queryResult = null;
        try {
            queryResult = sqlHelper.getEntryResultSubSet(context, selectSqlBuilder, form, fieldIds, 0, 999999999);
            List<LinkedHashMap<FieldLocator, Value>> listResults = queryResult.getResult();

            if ((listResults != null) && (!listResults.isEmpty())) {

                boolean isEboForm = systemFormService.isEboForm(form);
                // Obtain system form type
                SystemFormType systemFormType = isEboForm ? systemFormService.checkIfSystemFormCandidate(form) : null;

                for (LinkedHashMap<FieldLocator, Value> fieldsValue : listResults) {
                    Entry entry = prepareEntry(form, null, fieldsValue, isEboForm, systemFormType);
                    entries.add(entry);
                }

                return entries;
            }

        } finally {
            ((SQLHelperImpl) sqlHelper).executePostSelectSQL(selectSqlBuilder);
        }

        return entries;
    }

    /**
     * Adds the order by clauses for the given sort info; sorting by weight joins the weight temp table.
     * @param context
     * @param sortInfo
     * @param form
     * @param selectSqlBuilder
     * @param table
     * @param entryScoreMap
     * @return
     * @throws ARException
     */
    private Table addSortInfo(CallContext context, Set<SortInfo> sortInfo, Form form, SelectSqlBuilder selectSqlBuilder,
            Table table, Map<String, Float> entryScoreMap) throws ARException {
        // Returns the table to use in FROM. That is the input table, or a left join with a weight
        // temp table when a weight sort meets a non-empty score map.
        Order order = null;
        if ((sortInfo != null) && !sortInfo.isEmpty()) {
            for (SortInfo sortInfoForField : sortInfo) {
                // if field is weight, get it from relevancy list and assign it
                // to passed weight table: tempTableWithWeightInfo
                if ((sortInfoForField.getFieldId() == ReservedFieldId.WEIGHT.id()) && (entryScoreMap != null)
                        && !entryScoreMap.isEmpty()) {
                    table = addSortByWeight(form, entryScoreMap, selectSqlBuilder, table, sortInfoForField);
                    continue;
                }
                // Query the field and do the order by
                if (sortInfoForField.getFieldId() != 0) {
                    Field field = form.getField(sortInfoForField.getFieldId());
                    if (field != null) {
                        Column orderColumn = mainDataTableSQLConvertor.convertToFieldColumn(form.getId(), field);
                        // The column gets the JDBC type of the field's data type before it may be
                        // swapped for a localized-table column.
                        orderColumn.setType(sqlHelper.getJDBCType(field.getDataType()));
                        // For localized fields on a localized server with a non-English user, the
                        // order uses the localized table column, matching the localized join that
                        // addColumns and addSpecialFieldsTable add for such users.
                        if (field instanceof LocalizedCharacterFieldImpl
                                && isServerLocalized()
                                && !LocalizedValueTableSQLConverter.getCurrentUserLocale(ThreadLocalStorage.getCallContext())
                                        .equalsIgnoreCase("en-US")
                                && !LocalizedValueTableSQLConverter.getCurrentUserLocale(ThreadLocalStorage.getCallContext())
                                        .equalsIgnoreCase("en")) {
                            orderColumn = LocalizedValueTableSQLConverter.convertToFieldColumn(form.getId(),
                                    field.getId());
                        }
                        Order.OrderType orderType = Order.OrderType.ASCENDING;
                        if (sortInfoForField.getSortOrder().equals(SortInfo.SortOrder.DESCENDING)) {
                            orderType = Order.OrderType.DESCENDING;
                        }
                        order = new Order(orderColumn, orderType);
                        selectSqlBuilder.addOrder(order);
                    }
                }
            }
            return table;
        }
        // Add default sort by "1"
        else if (context.isExpandMenuAPI() && context.isAddDefaultSort()) {
            // Reached only when no sort info is given: expand-menu calls that kept default sorting
            // get an ascending order on the numeric operand 1.
            order = new QuerySetOrder(new NumericalOperand(Integer.valueOf(1)), Order.OrderType.ASCENDING);
            selectSqlBuilder.addOrder(order);
        }
        return table;
    }

    /**
     * Finishes a limited read. It drops the probe row, sets numMatches or the context's lastCount
     * and lastCountQuery, and raises the max-entries warning. adjustedMaxEntries arrives including
     * the extra row.
     */
    protected <T> void postProcessForNumMatches(CallContext context, Form form, Qualification qual, int startEntry,
            int maxEntries, Value numMatches, Table table, Criteria criteria, int serverMaxRetrieve,
            int adjustedMaxEntries, boolean limitNumEntries, List<T> queryResultList, Value numMatchesFromSelectQuery)
            throws ARException {
        int count = queryResultList.size();
        int actualEntriesRetrieved = count;

        // Remove extra entry if it was asked
        boolean foundExtraEntry = false;
        // Example: maximum 10 means 11 rows were requested. If 11 arrived, the eleventh is
        // removed, foundExtraEntry is set, and adjustedMaxEntries drops back to 10.
        if (limitNumEntries && (queryResultList.size() == adjustedMaxEntries)) {
            queryResultList.remove(adjustedMaxEntries - 1);
            foundExtraEntry = true;
        }
        if (limitNumEntries) {
            adjustedMaxEntries--;
        }

        int lastCount = count;
        // With numMatches requested, a real total is fetched only when the page was cut short or
        // came back empty past the start; otherwise the rows seen plus startEntry is the total.
        // Example: startEntry 20 and 5 rows give 25.
        if (numMatches != null) {
            if ((limitNumEntries && foundExtraEntry) || ((count == 0) && (startEntry > 0))) {
                // The count returned with the select is preferred; a separate COUNT query runs
                // only when it is missing.
                if (numMatchesFromSelectQuery != null && numMatchesFromSelectQuery.getValue() != null) {
                    count = numMatchesFromSelectQuery.getIntValue();
                } else {
                    count = getNumberOfEntryInDB(table, criteria, form, qual);
                }
            } else {
                count = count + startEntry;
            }
            numMatches.setValue(count);
            numMatches.setDataType(DataType.INTEGER);
            lastCount = count;
        }
        else if ((limitNumEntries && foundExtraEntry) 
                || ((count == 0) && (startEntry > 0))) {
            // Without numMatches no count query runs. Its SQL text is stored on the context and
            // lastCount is set to -1, so the context carries the query instead of a number.
            SelectSqlBuilder numberOfEntryInDBQueryBuilder = buildNumberOfEntryInDBQuery(table, criteria, form, qual);
            String lastCountQuery = numberOfEntryInDBQueryBuilder.generateSQL(sqlHelper);
            context.setLastCountQuery(lastCountQuery);
            lastCount = -1;
        } else {
            // Example: startEntry 0 and 7 rows give lastCount 7.
            lastCount = count + startEntry;
        }

        context.setLastCount(lastCount);

        // actualEntriesRetrieved counts rows before the extra one was removed. An adjusted 10
        // against 11 retrieved raises the warning; 10 against 10 does not.
        if (limitNumEntries && (adjustedMaxEntries < actualEntriesRetrieved)) {
            EntryDAOHelper.raiseMaxEntryWarn(context, maxEntries, serverMaxRetrieve, null);
        }
    }

    /**
     * Retrieve the server max retrieve value from the config.
     * <p>
     * If max retrieve value is not set, zero will be returned.
     * 
     * @return max retrieve value
     * @throws ARException
     */
    protected int retrieveServerMaxRetrieve() throws ARException {
        // The configuration value is narrowed to int; zero is returned when no CommonConfiguration
        // is available.
        int serverMaxRetrieve = 0;
        CommonConfiguration commonConfiguration = this.configurator.getConfiguration(CommonConfiguration.class);
        if (commonConfiguration != null) {
            serverMaxRetrieve = (int) commonConfiguration.getServerMaxEntries();
        }
        return serverMaxRetrieve;
    }

    /**
     * Processes the qualification and sets the criteria for further processing.
     * 
     * @param form
     * @param qual
     * @param selectSqlBuilder
     * @return
     * @throws ARException
     */
    protected Criteria addCriteriaForGetOperation(Form form, Qualification qual, SelectSqlBuilder selectSqlBuilder)
            throws ARException {
        // The qualification is converted against the form's main table built here, not against the
        // table passed to FROM.
        Criteria criteria = null;

        Table t = MainDataTableSQLConvertor.convertToTable(form.getId());

        criteria = qualificationCriteriaSQLConvertor.convert(qual, sqlHelper, form, t);

        // Side tables for the qualification's fields are joined before the criteria is set, so
        // criteria on attachment, history or localized fields has its tables; view forms skip
        // this.
        if (!(form instanceof ViewForm)) {
            addSpecialFieldsTable(selectSqlBuilder, qual, form);
        }

        selectSqlBuilder.setCriteria(criteria);

        return criteria;
    }

    /**
     * Function creates a criteria object based on the chunk my entry ids
     * @param form
     * @param startEntryId
     * @param endEntryId
     * @param qual
     * @return
     * @throws ARException 
     */
    protected Criteria getCriteriaForChunkOperation(Form form, String startEntryId, String endEntryId,
            Qualification qual) throws ARException {
        // Builds id > startEntryId AND id <= endEntryId on the entry id column, leaving out a
        // bound that is null or empty, and ANDs the converted qualification on top. Example: start
        // 10 and end 20 select ids after 10 up to and including 20, both given as string operands.
        Table t = MainDataTableSQLConvertor.convertToTable(form.getId());

        Criteria qualCriteria = null;
        if (qual != null) {
            qualCriteria = qualificationCriteriaSQLConvertor.convert(qual, sqlHelper, form, t);
        }

        Operand idColumn = new ColumnOperand(MainDataTableSQLConvertor.convertToFieldColumn(form.getId(),
                ReservedFieldId.CORE_ENTRY_ID.id()));

        RelationalCriteria startCriteria = null;
        if ((startEntryId != null) && (startEntryId.length() > 0)) {
            Operand startEntryIdOperand = new StringOperand(startEntryId);
            startCriteria = new RelationalCriteria(RelationalCriteria.RelationalOperator.GREATER, idColumn,
                    startEntryIdOperand);
        }

        RelationalCriteria endCriteria = null;
        if ((endEntryId != null) && (endEntryId.length() > 0)) {
            Operand endEntryIdOperand = new StringOperand(endEntryId);
            endCriteria = new RelationalCriteria(RelationalCriteria.RelationalOperator.SMALLER_OR_EQUAL, idColumn,
                    endEntryIdOperand);
        }

        Criteria finalCriteria = null;
        finalCriteria = BinaryLogicalCriteria.merge(startCriteria, endCriteria,
                BinaryLogicalCriteria.BinaryLogicalOperator.AND);
        if (qualCriteria != null) {
            finalCriteria = BinaryLogicalCriteria.merge(finalCriteria, qualCriteria,
                    BinaryLogicalCriteria.BinaryLogicalOperator.AND);
        }

        return finalCriteria;

    }

    private Table addSortByWeight(Form form, Map<String, Float> entryScoreMap, SelectSqlBuilder selectSqlBuilder,
            Table table, SortInfo sortInfoForField) throws ARException {
        // The temp table's FVALUE column is typed like the form's request id field so it matches
        // the entry id it is joined to. The table is then joined and ordered by weight.
        Field entryIdField = form.getField(CoreField.REQUEST_ID.id());
        DataType entryIdDataType = entryIdField.getDataType();
        Table tempTableWithWeightInfo = populateTempTableWithWeightInfo(entryIdDataType, entryScoreMap);
        if (tempTableWithWeightInfo != null) {
            table = getJoinTableWithWeightTable(table, tempTableWithWeightInfo);
            addSortByWeightColumn(selectSqlBuilder, tempTableWithWeightInfo, sortInfoForField);
        }
        return table;
    }

    /**
     * Left joins the main table to the weight table on entry id = FVALUE, so entries without a
     * score still appear, with no weight. Returns null when no weight table is given.
     */
    protected Table getJoinTableWithWeightTable(Table mainTable, Table tempTableWithWeightInfo) {
        Table mainJoinTempWeightTable = null;
        if (tempTableWithWeightInfo != null) {
            Operand leftOperand = new ColumnOperand(MainDataTableSQLConvertor.convertToFieldColumn(mainTable,
                    ReservedFieldId.CORE_ENTRY_ID.id()));
            Operand rightOperand = new ColumnOperand(new Column("FVALUE", tempTableWithWeightInfo));
            Criteria joinCriteria = new RelationalCriteria(RelationalCriteria.RelationalOperator.EQUAL, leftOperand,
                    rightOperand);
            mainJoinTempWeightTable = new LeftJoinTable(mainTable, tempTableWithWeightInfo, joinCriteria);
        }
        return mainJoinTempWeightTable;
    }

    /**
     * Orders by the temp table's WEIGHT column, descending only when the sort info asks for it.
     */
    protected void addSortByWeightColumn(SelectSqlBuilder selectSqlBuilder, Table tempTableWithWeightInfo,
            SortInfo weightSortInfo) {
        Column weightCol = new Column("WEIGHT", tempTableWithWeightInfo);
        Order.OrderType orderType = Order.OrderType.ASCENDING;
        if (weightSortInfo.getSortOrder().equals(SortInfo.SortOrder.DESCENDING)) {
            orderType = Order.OrderType.DESCENDING;
        }
        Order order = new Order(weightCol, orderType);
        selectSqlBuilder.addOrder(order);
    }

    /**
     * Builds a temp table with one row per score entry, FVALUE holding the entry id and WEIGHT the
     * score; a null or empty map gives null.
     */
    protected Table populateTempTableWithWeightInfo(DataType entryIdDataType, Map<String, Float> entryWeightMap)
            throws ARException {
        Table weightTable = null;
        if ((entryWeightMap != null) && !entryWeightMap.isEmpty()) {
            Column fValueCol = new Column("FVALUE");
            fValueCol.setType(sqlHelper.getJDBCType(entryIdDataType));

            Column weightCol = new Column("WEIGHT");
            weightCol.setType(sqlHelper.getJDBCType(DataType.REAL));

            // The FVALUE size is the longest entry id converted to database code units. On Oracle
            // it is raised to 512 when smaller, and to the helper's max varchar size when between
            // 512 and that size. Example with a max of 4000: 60 becomes 512, 2000 becomes 4000 and
            // 5000 stays 5000.
            int maxLength = 0;
            for (String entryId : entryWeightMap.keySet()) {
                maxLength = Math.max(maxLength, entryId.length());
            }
            int columnSize = CharacterCountUtil.getLengthInDBCodeUnits(
                    FieldLengthUnits.AR_LENGTH_UNIT_CHAR,
                    maxLength, false);
            String dbTypeName = sqlHelper.getDbConfig()
                    .getDbType();
            // The type name check is case-insensitive and matches any configured type name that
            // contains ORACLE.
            if (dbTypeName != null && dbTypeName.toUpperCase().contains("ORACLE")) {
                if (columnSize <= 512) {
                    columnSize = 512;
                } else if (columnSize <= sqlHelper.getMaxSqlVarCharSize()) {
                    columnSize = sqlHelper.getMaxSqlVarCharSize();
                }
            }
            fValueCol.setSize(columnSize);

            List<Column> columnList = new ArrayList<>();
            columnList.add(fValueCol);
            columnList.add(weightCol);

            List<Map<Column, Operand>> columnOperandsList = new ArrayList<>();

            for (String entryId : entryWeightMap.keySet()) {
                Float score = entryWeightMap.get(entryId);

                // Each row maps both columns to operands: the id as a string operand and the score
                // as a numerical operand.
                Map<Column, Operand> columnOperandPair = new HashMap<>();

                columnOperandPair.put(fValueCol, new StringOperand(entryId));
                columnOperandPair.put(weightCol, new NumericalOperand(score));
                columnOperandsList.add(columnOperandPair);
            }

            // The temp table is registered on its own select builder from the helper's factory,
            // not on the caller's builder; the caller only joins the returned table.
            SelectSqlBuilder selectSqlBuilder = sqlHelper.getSqlBuilderFactory().getSelectSqlBuilder();

            String tempTableName = sqlHelper.generateTempTableName(fValueCol.getType(), columnList);
            weightTable = new TempTableWithData(tempTableName, selectSqlBuilder, columnList, columnOperandsList);
            selectSqlBuilder.addFromTable(weightTable);
            selectSqlBuilder.setSelectOnTempTable(true, sqlHelper);
            return weightTable;

        }
        return weightTable;
    }

    /**
     * Joins the side tables needed by fields the qualification refers to, so the converted
     * criteria can reference their columns; with no field operands it returns at once.
     */
    private void addSpecialFieldsTable(SelectSqlBuilder selectSqlBuilder, Qualification qual, Form form) {
        boolean attachExists = false;
        boolean localizedFieldExists = false;
        List<QueryFieldLocator> fields = FieldOperandEvaluator.getFieldOperands(qual);
        if ((fields == null) || (fields.size() == 0)) {
            return;
        }

        for (QueryFieldLocator qfl : fields) {
            int fieldId = qfl.getFieldId();
            // Field id 0 and ids that are not on the form are skipped.
            if (fieldId == 0) {
                continue;
            }

            Field fld = form.getField(fieldId);
            if (fld == null) {
                continue;
            }

            // The attachment detail join and the localized join are each added at most once per
            // call, guarded by the local flags.
            if (fld.getDataType() == DataType.ATTACHMENT) {
                if (!attachExists) {
                    addDetailsAttachTable(selectSqlBuilder, form, fieldId);
                    attachExists = true;
                }
            } else if ((fld.getDataType() == DataType.CHAR) && (fieldId == ReservedFieldId.CORE_STATUS_HISTORY.id())) {
                // Skip status history for Rx forms that have it disabled
                if (!form.isRxDefinition() || !form.isStatusHistoryDisabled()) {
                    addHistoryTable(selectSqlBuilder, form);
                }
            } else if (fld.getDataType() == DataType.LOCALIZED_CHAR) {
                // The localized join is needed only for non-English users on a localized server,
                // the same condition addColumns applies to localized columns.
                if (!localizedFieldExists && isServerLocalized() && 
                        !LocalizedValueTableSQLConverter.getCurrentUserLocale(ThreadLocalStorage.getCallContext())
                                .equalsIgnoreCase("en-US")
                        && !LocalizedValueTableSQLConverter.getCurrentUserLocale(ThreadLocalStorage.getCallContext())
                        .equalsIgnoreCase("en")) {
                    addDetailsLocalizedCharTable(selectSqlBuilder, form, fieldId);
                    localizedFieldExists = true;
                }
            }
        }
    }

    /**
     * Looks at each named source except the '@' key that has more than one table. Its first table
     * is treated as the main table, and every table whose name starts with B, H or L becomes a
     * left join from it through the matching convertor. Tables with other names yield nothing.
     */
    private List<Table> findSpecialFieldsTableFromLookupMap(NamedQuerySourceToTableMap tableLookupMap) {
        List<Table> result = new ArrayList<>();
        Set<String> sourceKeys = tableLookupMap.keySet();
        for (String k : sourceKeys) {
            if (k.equals("@")) {
                continue;
            }
            List<Table> tables = tableLookupMap.getTables(k);
            if (tables != null && tables.size() > 1) {
                Table mainTable = tables.get(0);
                for (Table t : tables) {
                    LeftJoinTable j = null;
                    if (t.getName().startsWith("B")) {
                        j = AttachmentDetailSQLConvertor.convertToJoinTable(mainTable, t);
                    } else if (t.getName().startsWith("H")) {
                        j = HistoryTableSQLConvertor.convertToJoinTable(mainTable, t);
                    } else if (t.getName().startsWith("L")){
                        j = LocalizedValueTableSQLConverter.convertToJoinTable(mainTable, t);
                    }
                    if (j != null) {
                        result.add(j);
                    }
                }
            }
        }
        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zaldetra.arsys.server.persistence.dao.entry.EntryDAO#getEntries(com.zaldetra.
     * arsys.domain.context.CallContext, com.zaldetra.arsys.domain.form.Form,
     * java.util.Set, java.util.Set, com.zaldetra.arsys.domain.qual.Qualification)
     */
    @Override
    public List<Entry> getEntries(CallContext context, Form form, Set<String> entryIds, Set<Integer> fieldIds,
            Qualification qual) throws ARException {
        // Reads the given entries by turning the id set into an IN qualification on the entry id,
        // ANDed with qual. The ids then go through the same conversion and side-table logic as any
        // qualification.
        int formId = form.getId();

        SelectSqlBuilder selectSqlBuilder = sqlBuilderFactory.getSelectSqlBuilder();

        Table table = MainDataTableSQLConvertor.convertToTable(formId);
        selectSqlBuilder.addFromTable(table);
        addColumnsForGetOperation(fieldIds, form, selectSqlBuilder, false);

        RelationalQualification inQual = new RelationalQualificationImpl();
        inQual.setOperator(RelationalQualification.OPERATOR.In);
        FieldOperand leftOperand = new FieldOperand(ReservedFieldId.CORE_ENTRY_ID.id());
        inQual.setLeftOperand(leftOperand);
        List<Value> entryValues = new ArrayList<>();
        // Each id becomes one Value in the IN list, so the list grows with the size of the set.
        for (String entryId : entryIds) {
            Value entryValue = new ValueImpl(entryId);
            entryValues.add(entryValue);
        }
        ValueListOperand rightOperand = new ValueListOperand(entryValues);
        inQual.setRightOperand(rightOperand);


        Qualification mergedQual = BinaryLogicalQualificationImpl.merge(inQual, qual,
                BinaryLogicalQualification.OPERATOR.And);

        List<Entry> entries = new ArrayList<>();
        List<LinkedHashMap<FieldLocator, Value>> listResults = null;
        try {
            Criteria criteria = qualificationCriteriaSQLConvertor.convert(mergedQual, sqlHelper, form, table);

            if (!(form instanceof ViewForm)) {
                addSpecialFieldsTable(selectSqlBuilder, mergedQual, form);
            }

            // The vendor join step that follows always reports that no attachment table was added,
            // since it is given false.
            selectSqlBuilder.setCriteria(criteria);
            // Process Join Vendor Forms
            String vendorGuid = processJoinVendorForms(context, form, criteria, false, selectSqlBuilder, false);

            QueryResult<LinkedHashMap<FieldLocator, Value>> allEntryResultSet = sqlHelper.getAllEntryResultSet(context,
                    selectSqlBuilder, form, fieldIds);
            // A null result set from the helper leaves listResults null, which the code below
            // treats like an empty result.
            if (allEntryResultSet != null) {
                listResults = allEntryResultSet.getResult();
            }

            // Delete all the vendor rows inserted based on guid
            if ((vendorGuid != null) && (vendorGuid.length() > 0)) {
                // Vendor rows are removed inside the try, and only when this call generated the
                // GUID.
                staticJoinHelper.deleteJoinVendorsData(((JoinForm) form).getVendorSources(), vendorGuid);
            }
        } finally {
            LOGGER.debug(context, "Performing post sql query cleanup");
            ((SQLHelperImpl) sqlHelper).executePostSelectSQL(selectSqlBuilder);
        }

        if ((listResults != null) && (!listResults.isEmpty())) {

            boolean isEboForm = systemFormService.isEboForm(form);
            // Obtain system form type
            SystemFormType systemFormType = isEboForm ? systemFormService.checkIfSystemFormCandidate(form) : null;

            for (LinkedHashMap<FieldLocator, Value> fieldsValue : listResults) {
                Entry entry = prepareEntry(form, null, fieldsValue, isEboForm, systemFormType);
                entries.add(entry);
            }

            return entries;
        }
        // Create an empty entry with a null value for each of the field ids
        // requested.
        if (context.isAccessAllFields() && (listResults == null || listResults.isEmpty())) {
            Entry emptyEntry = new EntryImpl();
            for (Integer fid : fieldIds) {
                emptyEntry.put(fid.intValue(), null);
            }
            entries.add(emptyEntry);
            return entries;
        }
        return entries;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zaldetra.arsys.server.persistence.dao.entry.EntryDAO#setEntries(com.zaldetra.
     * arsys.domain.context.CallContext, com.zaldetra.arsys.domain.form.Form,
     * com.zaldetra.arsys.domain.qual.Qualification, java.util.Map)
     */
    @Override
    public int setEntries(CallContext context, Form form, Qualification qual, Map<FieldLocator, Value> fieldValues)
            throws ARException {

        int numEntriesUpdated = 0;

        return numEntriesUpdated;
    }

    /**
     * 
     * @param context
     * @param query
     * @param startEntry
     * @param maxEntries
     * @param numMatches
     * @param dataStores
     * @return QueryResultSet
     * @throws ARException
     */
    @Override
    public QueryResultSet getEntriesFromMultipleForms(CallContext context, TopQuery query, int startEntry,
            int maxEntries, Value numMatches, List<FieldAwareDataStore> dataStores) throws ARException {

        // Runs one TopQuery across several forms and vendor sources. A shared
        // NamedQuerySourceToTableMap maps query sources to SQL tables for columns, sorts,
        // criteria, having and group-by.
        SelectSqlBuilder selectSqlBuilder = sqlBuilderFactory.getSelectSqlBuilder();
        // Temp-table cleanup on this builder is skipped; vendor sources are cleaned by
        // dynamicJoinHelper, and the builder's post-select SQL runs in the finally block.
        selectSqlBuilder.setSkipTempTableCleanup(true);

        Map<Integer, VendorTable> vendorFormToTableMap = new HashMap<>();
        QueryResultSet result = null;

        try {
            // Process dataStores and fill vendorFormToTableMap
            dynamicJoinHelper.handleVendorSources(context, dataStores, vendorFormToTableMap, startEntry, maxEntries);

            // convertToTables fills the lookup map and needs the vendor tables found above, so
            // vendor handling must come first.
            NamedQuerySourceToTableMap lookupMap = new NamedQuerySourceToTableMap();
            List<Table> tables = mainDataTableSQLConvertor.convertToTables(query.getSources(), query.getFields(),
                    sqlHelper, lookupMap, vendorFormToTableMap);

            selectSqlBuilder.addFromTables(tables);

            // A LinkedHashSet keeps the query's field order and drops a sort field that is also in
            // the field list.
            Set<QueryFieldLocator> selectFromFields = new LinkedHashSet<>();
            // for forming the selectOperand and its relevant DB tables
            selectFromFields.addAll(query.getFields());

            // Sort fields flagged addToSelectList are selected as well as sorted on.
            if (query.getSortBy() != null) {
                for (SortInfo sortInfo : query.getSortBy()) {
                    // for forming the selectOperand and its relevant DB tables
                    if (sortInfo.isAddToSelectList()) {
                        selectFromFields.add(sortInfo.getFieldLocator());
                    }
                }
            }

            boolean includeColumnAlias = true;
            // Columns are keyed by name with aliases included; the same map goes to convertToOrder
            // and to the helper for mapping results.
            Map<String, Column> columns = MainDataTableSQLConvertor.convertToFieldColumns(selectFromFields, lookupMap,
                    includeColumnAlias);
            selectSqlBuilder.addColumns(new ArrayList<>(columns.values()));

            List<Order> orders = MainDataTableSQLConvertor.convertToOrder(query.getSortBy(), lookupMap, columns);
            selectSqlBuilder.addOrderList(orders);

            // the vendorFormToTableMap is passed so that vendor sources are resolved in the criteria
            Criteria criteria = qualificationCriteriaSQLConvertor.convert(query.getQualifier(), sqlHelper, lookupMap,
                                                                          vendorFormToTableMap);
            selectSqlBuilder.setCriteria(criteria);
            
            Criteria havingCriteria = qualificationCriteriaSQLConvertor.convert(query.getHaving(), sqlHelper, lookupMap,
                    vendorFormToTableMap);
            selectSqlBuilder.addHaving(havingCriteria);
            
            Set<QueryFieldLocator> groupByFields = new LinkedHashSet<>();
            if (query.getGroupBy() != null) {
               groupByFields.addAll(query.getGroupBy());
            }

            // Group-by columns are built without aliases, unlike the select columns.
            Map<String, Column> groupByColumns = MainDataTableSQLConvertor.convertToFieldColumns(groupByFields, lookupMap, false);
            selectSqlBuilder.addGroupByList(new ArrayList<>(groupByColumns.values()));

            int serverMaxRetrieve = retrieveServerMaxRetrieve();
            // The maximum comes from configurator.adjustMaxRetrieve here, while single-form reads
            // use EntryDAOHelper.getAdjustedMaxEntries.
            int maxEntriesFromDB = (int) this.configurator.adjustMaxRetrieve(context, maxEntries);
            boolean limitNumEntries = (maxEntriesFromDB > 0);

            // Get extra entry, to see if the request asked for more entries than
            // available
            if (limitNumEntries) {
                maxEntriesFromDB++;
            }

            // The limit and side tables are added after the criteria. The side tables are also
            // appended to tables, so count queries see the same FROM list.
            processForLimitAndSpecialTables(startEntry, selectSqlBuilder, lookupMap, tables, maxEntriesFromDB);

            if (numMatches != null) {
                selectSqlBuilder.setGetCountAsPartOfSelect(true);
            }

            result = sqlHelper.getEntryResultSubSet(context, selectSqlBuilder, lookupMap,
                    selectFromFields,
                    columns, startEntry, maxEntriesFromDB);

            // count is taken before the extra row is removed, and the private
            // postProcessForNumMatches uses it to detect overflow.
            int count = result.size();
            boolean foundExtraEntry = false;

            if (limitNumEntries && result.size() == maxEntriesFromDB) {
                result.getResults().remove(maxEntriesFromDB - 1);
                foundExtraEntry = true;
            }

            postProcessForNumMatches(context, maxEntries, numMatches, tables, criteria, startEntry, serverMaxRetrieve,
                    maxEntriesFromDB, limitNumEntries, count, foundExtraEntry, result.getNumMatches(), false,
                    selectSqlBuilder.getSelectOperandList());

        } finally {
            // Vendor sources are cleaned and post-select SQL runs whether the query succeeded or
            // failed.
            dynamicJoinHelper.cleanVendorSources(vendorFormToTableMap, sqlHelper);
            //clean the temporary tables created if any
            ((SQLHelperImpl) sqlHelper).executePostSelectSQL(selectSqlBuilder);
        }

        return result;
    }

    /**
     * Adds the limit and the special field tables to the select.
     *
     * @param startEntry
     * @param selectSqlBuilder
     * @param lookupMap
     * @param tables
     * @param maxEntriesFromDB
     * @throws ARException
     */
    private void processForLimitAndSpecialTables(int startEntry, SelectSqlBuilder selectSqlBuilder,
            NamedQuerySourceToTableMap lookupMap, List<Table> tables, int maxEntriesFromDB) throws ARException {
        // The side-table joins go to both the builder and the caller's table list. The private
        // postProcessForNumMatches builds its COUNT query from that list, so the count joins the
        // same tables as the select.
        addLimit(selectSqlBuilder, startEntry, maxEntriesFromDB);
        List<Table> specialTables = findSpecialFieldsTableFromLookupMap(lookupMap);
        selectSqlBuilder.addFromTables(specialTables);
        tables.addAll(specialTables);
        selectSqlBuilder.setSelectOnTempTable(true, sqlHelper);
    }

    @Override
    public List<EntryStatisticsResult> getEntryStatistics(CallContext context, Form form, Qualification qual,
            List<Integer> groupByList, StatisticEnum statistic, ArithmeticOrRelationalOperand operand)
            throws ARException {

        // Computes one statistic per group of the group-by fields. FROM is the status history join
        // for non-Rx forms when the operand is a status history operand, and the main table
        // otherwise.
        int formId = form.getId();

        SelectSqlBuilder selectSqlBuilder = sqlBuilderFactory.getSelectSqlBuilder();

        Table table;
        if (!form.isRxDefinition() && (operand != null)
                && operand.getOperandType().equals(ArithmeticOrRelationalOperand.OperandType.StatusHistory)) {
            table = HistoryTableSQLConvertor.convertToJoinTable(formId);
        } else {
            table = MainDataTableSQLConvertor.convertToTable(formId);
        }
        selectSqlBuilder.addFromTable(table);

        List<Column> columns = new ArrayList<>();
        // Insertion order is kept so the helper can map result columns back to fields in select
        // order.
        Map<Column, Field> columnFieldMap = new LinkedHashMap<>();
        // Group-by fields must be data fields other than attachment and currency. Each is
        // selected, grouped and ordered ascending, except that field id 0 and the weight field are
        // not ordered.
        if (groupByList != null) {
            for (Integer integer : groupByList) {
                Field field = form.getField(integer.intValue());

                if (field != null) {
                    DataType dataType = field.getDataType();
                    if ((field instanceof DataField) && dataType != DataType.ATTACHMENT
                            && dataType != DataType.CURRENCY) {
                        Column column = MainDataTableSQLConvertor.convertToFieldColumn(formId, field.getId());
                        column.setType(sqlHelper.getJDBCType(dataType));
                        columns.add(column);
                        columnFieldMap.put(column, field);
                        selectSqlBuilder.addGroupBy(column);

                        if ((field.getId() != 0) && (field.getId() != ReservedFieldId.WEIGHT.id())) {
                            Order.OrderType orderType = Order.OrderType.ASCENDING;
                            Order order = new Order(column, orderType);
                            selectSqlBuilder.addOrder(order);
                        }
                    }
                }
            }
        }
        selectSqlBuilder.addColumns(columns);

        // The statistic column is added after the group-by columns, making it the last select
        // column.
        Column statisticColumn = buildStatisticColumn(form, statistic, operand);
        selectSqlBuilder.addColumn(statisticColumn);
        // The qualification is converted against the form's main table even when FROM is the
        // history join.
        Table t = MainDataTableSQLConvertor.convertToTable(form.getId());

        Criteria criteria = qualificationCriteriaSQLConvertor.convert(qual, sqlHelper, form, t);
        selectSqlBuilder.setCriteria(criteria);

        // SQL is generated outside the try block, so errors from generation propagate unchanged.
        // Any exception from running it, an ARException included, is rewrapped as ARException(2,
        // 126) with its message.
        String sqlStatement = selectSqlBuilder.generateSQL(sqlHelper);

        try {

            List<EntryStatisticsResult> entryStatisticsResultSet = sqlHelper
                    .getEntryStatisticsResultSet(context, selectSqlBuilder, sqlStatement, form,
                            statistic, columns, statisticColumn, columnFieldMap);
            return entryStatisticsResultSet;

        } catch (Exception e) {
            throw new ARException(2, 126, e.getMessage());
        }

    }

    /**
     * 
     * @param sqlBuilder
     * @param formId
     * @param fieldId
     * @param field
     * @param currency
     */
    protected void addCurrencyValue(UpsertSqlBuilder sqlBuilder, int formId, int fieldId, CurrencyField field,
            CurrencyValue currency) {

        // Writes a currency value into its set of main-table columns; a null currency adds no
        // columns at all.
        if (currency != null) {
            BigDecimal currencyValue = currency.getValue();
            String currencyCode = currency.getCurrencyCode();
            Date conversionDate = currency.getConversionDate();
            List<FuncCurrencyInfo> funcCurrencyList = currency.getFuncCurrencyList();

            Column decimalColumn = MainDataTableSQLConvertor.convertToCurrencyFieldDecimalValueColumn(formId, fieldId);
            // Example: with precision 2, HALF_UP stores 10.005 as 10.01 and 10.004 as 10.00.
            if (currencyValue != null) {
                currencyValue = currencyValue.setScale(field.getPrecision(), RoundingMode.HALF_UP);
            }
            sqlBuilder.addValue(decimalColumn, currencyValue == null ? null : currencyValue);

            // Code and conversion date are added with whatever value they hold, null included.
            Column codeColumn = MainDataTableSQLConvertor.convertToCurrencyFieldCodeColumn(formId, fieldId);
            sqlBuilder.addValue(codeColumn, currencyCode);

            Column conversionDateColumn = MainDataTableSQLConvertor.convertToCurrencyFieldDateColumn(formId, fieldId);
            sqlBuilder.addValue(conversionDateColumn, conversionDate);

            // handle functional info
            if (funcCurrencyList != null) {
                for (FuncCurrencyInfo funcCurrencyInfo : funcCurrencyList) {
                    BigDecimal currencyValueFunc = funcCurrencyInfo.getValue();
                    String currencyCodeFunc = funcCurrencyInfo.getCurrencyCode();

                    // Functional entries lacking a code or a value are skipped; the rest go into a
                    // column chosen by currency code.
                    if ((currencyCodeFunc == null) || (currencyValueFunc == null)) {
                        continue;
                    }

                    Column funcCurrencyInfoColumn = MainDataTableSQLConvertor.convertToCurrencyFieldTypeColumn(formId,
                            fieldId, currencyCodeFunc);
                    CurrencyField.CurrencyDetail currencyDetail = field.getFunctionalInfoForCurrencyCode(currencyCodeFunc);
                    // A functional value is rounded to the precision of the field's functional
                    // detail for its code; without such a detail it is stored unrounded.
                    if (currencyDetail != null) {
                        currencyValueFunc = currencyValueFunc.setScale(currencyDetail.getPrecision(),
                                RoundingMode.HALF_UP);
                    }
                    sqlBuilder.addValue(funcCurrencyInfoColumn, currencyValueFunc);
                }
            }
        }
    }

    /**
     * Add parameter decimal
     * 
     * @param sqlBuilder
     * @param formId
     * @param field
     * @param value
     */
    protected void addDecimalValue(UpsertSqlBuilder sqlBuilder, int formId, DecimalField field, Value value)
            throws ARException {
        // The column is declared as width 28 with the field's precision as digits. A non-null
        // value is first converted to that precision by DatatypeConversionUtil, which is given it
        // as a BigDecimal. A null Value or null content passes through unconverted.
        Column decimalColumn = MainDataTableSQLConvertor.convertToFieldColumn(formId, field.getId());
        decimalColumn.setType(sqlHelper.getJDBCType(field));
        decimalColumn.setSize(28);
        decimalColumn.setDecimalDigits(field.getPrecision());
        Value decimalVal = value;
        if ((decimalVal != null) && (decimalVal.getValue() != null)) {
            decimalVal = new ValueImpl(DatatypeConversionUtil.convertToDecimalFieldPrecision(
                    (BigDecimal) value.getValue(), field));
        }
        Operand convertValueOperand = operandSQLConvertor.convertValueOperand(decimalVal);
        sqlBuilder.addValue(decimalColumn, convertValueOperand);
    }

    protected void addValuesIntoTableB(UpsertSqlBuilder sqlBuilder, int formId, int fieldId,
            AttachmentValue attachedValue) {
        // A null attachment still writes all three detail columns, each with a null value.
        Long compressedSize = null;
        Long originalSize = null;
        String fileName = null;
        if (attachedValue != null) {
            compressedSize = attachedValue.getCompressedSize();
            originalSize = attachedValue.getOriginalSize();
            fileName = attachedValue.getName();
        }
        Column compressedColumn = AttachmentDetailSQLConvertor.convertToFileCompressedSizeColumn(formId, fieldId);
        sqlBuilder.addValue(compressedColumn, compressedSize);
        Column originalColumn = AttachmentDetailSQLConvertor.convertToFileOriginalSizeColumn(formId, fieldId);
        sqlBuilder.addValue(originalColumn, originalSize);
        Column fileNameColumn = AttachmentDetailSQLConvertor.convertToFilePathNameColumn(formId, fieldId);
        sqlBuilder.addValue(fileNameColumn, fileName);
    }

    protected void addValuesIntoTableL(UpsertSqlBuilder sqlBuilder, int formId, int fieldId,
            String localizedValue) {
        // Only AbstractColumnValueSqlHolder builders receive the value, and only if the column is
        // not yet in their list. The first value added for a field stays and later ones are
        // dropped.
        Column localeValueColumn = LocalizedValueTableSQLConverter.convertToFieldColumn(formId, fieldId);
        if (sqlBuilder instanceof AbstractColumnValueSqlHolder) {
            if (!((AbstractColumnValueSqlHolder)sqlBuilder).getColumnList().contains(localeValueColumn)){
                sqlBuilder.addValue(localeValueColumn, localizedValue);
            }
        }
    }

    /**
     * Sets the locale and record id columns on a localized-table builder, with column names taken
     * from the main-table convertor.
     */
    protected void addCommonValuesIntoTableL(UpsertSqlBuilder sqlBuilder, int formId, String locale, String entryGuid) {
        Column localeColumn = MainDataTableSQLConvertor.convertToFieldColumn(formId,
                ReservedFieldId.CORE_LOCALE.id());
        sqlBuilder.addValue(localeColumn, locale);
        Column guidColumn = MainDataTableSQLConvertor.convertToFieldColumn(formId, ReservedFieldId.RECORD_ID.id());
        sqlBuilder.addValue(guidColumn, entryGuid);
    }

    /**
     * Writes the changed-by user and time-changed columns for one status value's pair of history
     * columns; a null user or date becomes a NullOperand.
     */
    protected void addValuesIntoTableH(UpsertSqlBuilder sqlBuilderH, Table historyTable, int enumValue,
            String user, Date date) {
        Column userColumnH = HistoryTableSQLConvertor.convertToChangedByUserColumn(enumValue, historyTable);
        Operand changedByUserOperand = (user != null) ? new StringOperand(user) : new NullOperand();
        sqlBuilderH.addValue(userColumnH, changedByUserOperand);

        Column dateColumnH = HistoryTableSQLConvertor.convertToTimeChangedColumn(enumValue, historyTable);
        Operand timeChangedOperand = (date != null) ? new DateOperand(date) : new NullOperand();
        sqlBuilderH.addValue(dateColumnH, timeChangedOperand);
    }

    /**
     * Runs inserts in a fixed order. Every main and side builder goes first, then each attachment
     * data builder as a prepared statement, then the S table batch.
     */
    protected void executeInsertSQLStatement(InsertSqlBuildersContainer builders) throws ARException {
        List<UpsertSqlBuilder> listOfAllBuilders = builders.getListOfAllBuilders();
        for (UpsertSqlBuilder upsertSqlBuilder : listOfAllBuilders) {
            sqlHelper.executeSQL(upsertSqlBuilder);
        }

        Map<String, UpsertSqlBuilder> upsertSqlBuilderBCMap = builders.getUpsertSqlBuilderBCMap();
        Set<String> fromNames = upsertSqlBuilderBCMap.keySet();
        for (String formName : fromNames) {
            UpsertSqlBuilder builder = upsertSqlBuilderBCMap.get(formName);
            sqlHelper.executePreparedStatement(builder);
    
        }

        executeInsertSqlForSTable(builders);
    }

    protected void executeInsertSqlForSTable(SqlBuildersContainer builders) throws ARException {
        UpsertSqlBuilder upsertSqlBuilderS = builders.getUpsertSqlBuilderS();
        executeInsertSqlForSTable(upsertSqlBuilderS);
    }

    /**
     * A null builder is skipped. A builder with no entries yields an empty list, which is still
     * passed to executeUpsertBatchSQL with the code list holding 382.
     */
    private void executeInsertSqlForSTable(UpsertSqlBuilder upsertSqlBuilderS) throws ARException {
        if (upsertSqlBuilderS != null) {
            List<UpsertSqlBuilder> upsertSqlBuilderList = new ArrayList<>(1);
    
            if (upsertSqlBuilderS.getEntriesCounter() > 0) {
                upsertSqlBuilderList.add(upsertSqlBuilderS);
            }
            sqlHelper.executeUpsertBatchSQL(upsertSqlBuilderList, null, null, Arrays.asList(382));
        }
    }

    /**
     * Each builder must update at least one row. The first that updates none throws, so later
     * builders and the attachment data and S table steps do not run.
     */
    protected void executeUpdateSQLStatement(UpdateSqlBuildersContainer builders) throws ARException {
        List<UpsertSqlBuilder> listOfAllBuilders = builders.getListOfAllBuilders();
        for (UpsertSqlBuilder upsertSqlBuilder : listOfAllBuilders) {
            int numUpdates = sqlHelper.executeSQL(upsertSqlBuilder);
    
            // For zero updated rows the code is 302 by default. It becomes 309 only when the
            // builder carries a timestamp criterion and re-selecting with the builder's own select
            // finds exactly one row.
            if (numUpdates > 0) {
                continue;
            }
            // updated zero lines, indicates 'entry not found' or
            // modification stamp compliance failed, we must generate the proper
            // error code
            int errorCode = 302;
    
            // Problem modification timestamp compliance of table T and by eval
            // checking the target entry is still in the database
            if ((upsertSqlBuilder instanceof UpdateSqlBuilder)
                    && ((UpdateSqlBuilder) upsertSqlBuilder).hasTimestampCriteria()) {
                UpdateSqlBuilder updateSqlBuilder = (UpdateSqlBuilder) upsertSqlBuilder;
                List<HashMap<String, Value>> list = sqlHelper.getListResults(
                        updateSqlBuilder.generateSelectSQLForUpdatedEntry(), 0, null);
                if (list.size() == 1) {
                    errorCode = 309;
                }
            }
            throw new ARException(2, errorCode);
        }

        // Update B table
        Map<String, UpsertSqlBuilder> upsertSqlBuilderBCMap = builders.getUpsertSqlBuilderBCMap();
        // After the main updates, attachment data builders run as prepared statements, then
        // attachment data deletes, then S table deletes, with the S table inserts last.
        Set<String> fromNames = upsertSqlBuilderBCMap.keySet();
        for (String formName : fromNames) {
            UpsertSqlBuilder builder = upsertSqlBuilderBCMap.get(formName);
            sqlHelper.executePreparedStatement(builder);
    
        }
        // Delete B Table
        List<DeleteSqlBuilder> deleteSqlBuilderBCList = builders.getDeleteSqlBuilderBCList();
        if (deleteSqlBuilderBCList != null) {
            for (DeleteSqlBuilder deleteSqlBuilderBC : deleteSqlBuilderBCList) {
                sqlHelper.executeSQL(deleteSqlBuilderBC);
            }
        }
        List<DeleteSqlBuilder> deleteSqlBuilderSList = builders.getDeleteSqlBuilderSList();
        // S table deletes run before the S table inserts from executeInsertSqlForSTable.
        sqlHelper.executeDeleteBatchSQL(null, deleteSqlBuilderSList, false);
    
        executeInsertSqlForSTable(builders);
    
    }

    /**
     * The main builder is optional, but the attachment data map must be non-null because its key
     * set is read; the two delete lists may be null.
     */
    protected void executeUpsertBCSQLStatement(UpsertSqlBuilder upsertSqlBuilder, Map<String, UpsertSqlBuilder> upsertSqlBuilderBCMap, List<DeleteSqlBuilder> deleteSQLBuilderBList, List<DeleteSqlBuilder> deleteSqlBuilderBCList)
                throws ARException {
        if (upsertSqlBuilder != null) {
            sqlHelper.executeSQL(upsertSqlBuilder);
        }
    
        // Update B table
        Set<String> fromNames = upsertSqlBuilderBCMap.keySet();
        for (String formName : fromNames) {
            UpsertSqlBuilder builder = upsertSqlBuilderBCMap.get(formName);
            sqlHelper.executePreparedStatement(builder);
        }
    
        // Delete B Table
        if (deleteSQLBuilderBList != null){
            for (DeleteSqlBuilder deleteSQLBuilderB : deleteSQLBuilderBList) {
                sqlHelper.executeSQL(deleteSQLBuilderB);
            }
        }
        if (deleteSqlBuilderBCList != null) {
            for (DeleteSqlBuilder deleteSqlBuilderBC : deleteSqlBuilderBCList) {
                sqlHelper.executeSQL(deleteSqlBuilderBC);
            }
        }
    }

    /**
     * 
     * @param formId
     * @param entryIdOperand
     * @return
     */
    protected InsertSqlBuilder createInsertSQLBuilderForTableB(int formId, Operand entryIdOperand,
            String schemaIdentifier) {
        // Builds an insert into the attachment detail table seeded with the entry id; the schema
        // hook gets batch false and does nothing in this class.
        InsertSqlBuilder insertSqlBuilderB = sqlBuilderFactory.getInsertSqlBuilder();
        // insert into table B
        Table tableB = AttachmentDetailSQLConvertor.convertToTable(formId);
        insertSqlBuilderB.setTable(tableB);
        Column idColumnB = AttachmentDetailSQLConvertor.convertToFieldColumn(formId, ReservedFieldId.CORE_ENTRY_ID.id());
        insertSqlBuilderB.addValue(idColumnB, entryIdOperand);
    
        addSchemaIdentifierColValue(insertSqlBuilderB, schemaIdentifier, tableB, false);
        return insertSqlBuilderB;
    }

    protected InsertSqlBuilder createInsertSQLBuilderForTableL(int formId, Operand entryIdOperand,
            String schemaIdentifier) {
        // Builds an insert into the localized value table seeded with the entry id column; locale,
        // record id and values can be added through addCommonValuesIntoTableL and
        // addValuesIntoTableL.
        InsertSqlBuilder insertSqlBuilderL = sqlBuilderFactory.getInsertSqlBuilder();
        // insert into table L
        Table tableL = LocalizedValueTableSQLConverter.convertToTable(formId);
        insertSqlBuilderL.setTable(tableL);
        Column idColumnB = AttachmentDetailSQLConvertor.convertToFieldColumn(formId, ReservedFieldId.CORE_ENTRY_ID.id());
        insertSqlBuilderL.addValue(idColumnB, entryIdOperand);
    
        addSchemaIdentifierColValue(insertSqlBuilderL, schemaIdentifier, tableL, false);
        return insertSqlBuilderL;
    }

    /**
     * 
     * @param formId
     * @param entryIdOperand
     * @return
     */
    protected InsertSqlBuilder createInsertSQLBuilderForTableBC(int formId, int fieldId, Operand entryIdOperand,
            byte[] blobValue, String schemaIdentifier) {
        // Columns are registered first and their values then set by column name. addBatch at the
        // end queues this row, so the returned builder already holds one batched row.
        InsertSqlBuilder insertSqlBuilderBC = sqlBuilderFactory.getInsertSqlBuilder();
        Column idColumnBC = AttachmentDataTableSQLConvertor.convertToEntryIDColumn(formId, fieldId);
        Column blobColumnBC = AttachmentDataTableSQLConvertor.convertToDataColumn(formId, fieldId);
        Table tableBC = AttachmentDataTableSQLConvertor.convertToTable(formId, fieldId);
    
        insertSqlBuilderBC.setTable(tableBC);
        insertSqlBuilderBC.addColumn(idColumnBC);
        insertSqlBuilderBC.addColumn(blobColumnBC);
    
        insertSqlBuilderBC.setValue(idColumnBC.getName(), entryIdOperand);
        insertSqlBuilderBC.setValue(blobColumnBC.getName(), new ByteArrayOperand(blobValue));
    
        // batch is true here, unlike the B, L and H builders.
        addSchemaIdentifierColValue(insertSqlBuilderBC, schemaIdentifier, tableBC, true);
    
        insertSqlBuilderBC.addBatch();
        return insertSqlBuilderBC;
    }

    protected void createInsertSQLBuilderForTableBCAndAddToMap(Map<String, UpsertSqlBuilder> insertSqlBuilderBCMap,
                int formId, int fieldId, Operand entryIdOperand, byte[] blobValue, String schemaIdentifier) {
        InsertSqlBuilder insertSqlBuilderBC = createInsertSQLBuilderForTableBC(formId, fieldId, entryIdOperand,
                    blobValue, schemaIdentifier);
        // The map is keyed by the BC table's name; a second builder for a table of the same name
        // replaces the earlier one.
        insertSqlBuilderBCMap.put(insertSqlBuilderBC.getTableName(), insertSqlBuilderBC);
    }

    protected void createInsertSQLBuilderForTableH(UpsertSqlBuilder insertSqlBuilderH, int formId,
                Operand entryIdOperand, String schemaIdentifier) {
        // Reuses the caller's builder instead of creating one, setting its table and the entry id
        // column.
        Table tableH = HistoryTableSQLConvertor.convertToTable(formId);
        insertSqlBuilderH.setTable(tableH);
    
        Column idColumnH = HistoryTableSQLConvertor.convertToEntryIDColumn(formId);
        insertSqlBuilderH.addValue(idColumnH, entryIdOperand);
    
        addSchemaIdentifierColValue(insertSqlBuilderH, schemaIdentifier, tableH, false);
    }

    /**
     * If value is null, we create a Null operand.
     * 
     * @param value
     * @return
     */
    public static Operand getOperand(String value) {
        // Lets callers pass nullable values straight to builders: null becomes a NullOperand
        // instead of a string, date or number operand.
        if (value == null) {
            return new NullOperand();
        } else {
            return new StringOperand(value);
        }
    }

    /**
     * If value is null, we create a Null operand.
     * 
     * @param value
     * @return
     */
    public static Operand getOperand(Date value) {
        // Same null rule for dates.
        if (value == null) {
            return new NullOperand();
        } else {
            return new DateOperand(value);
        }
    }

    /**
     * If value is null, we create a Null operand.
     * 
     * @param value
     * @return
     */
    public static Operand getOperand(Number value) {
        // Same null rule for numbers.
        if (value == null) {
            return new NullOperand();
        } else {
            return new NumericalOperand(value);
        }
    }

    // Update B
    protected UpdateSqlBuilder createUpdateSQLBuilderForTableB(int formId, Operand entryIdOperand) {
        // The entry id operand appears in the WHERE criteria and is also registered through
        // addWhereClauseValue.
        UpdateSqlBuilder updateSqlBuilderB = sqlBuilderFactory.getUpdateSqlBuilder();
    
        Table tableB = AttachmentDetailSQLConvertor.convertToTable(formId);
        updateSqlBuilderB.setTable(tableB);
    
        // Set criteria
        Operand idColumn = new ColumnOperand(AttachmentDetailSQLConvertor.convertToFieldColumn(formId,
                    ReservedFieldId.CORE_ENTRY_ID.id()));
        Criteria criteria = new RelationalCriteria(RelationalCriteria.RelationalOperator.EQUAL, idColumn,
                    entryIdOperand);
        updateSqlBuilderB.setCriteria(criteria);
        updateSqlBuilderB.addWhereClauseValue(entryIdOperand);
        return updateSqlBuilderB;
    }

    protected UpdateSqlBuilder createUpdateSQLBuilderForTableL(int formId, Operand entryIdOperand, String locale) {
        // Matches one localized row by entry id and locale together, since the localized table
        // holds a row per locale of an entry.
        UpdateSqlBuilder updateSqlBuilderL = sqlBuilderFactory.getUpdateSqlBuilder();
    
        Table tableL = LocalizedValueTableSQLConverter.convertToTable(formId);
        updateSqlBuilderL.setTable(tableL);
    
        // Set criteria
        Operand idColumn = new ColumnOperand(LocalizedValueTableSQLConverter.convertToFieldColumn(formId,
                    ReservedFieldId.CORE_ENTRY_ID.id()));
        Criteria criteria = new RelationalCriteria(RelationalCriteria.RelationalOperator.EQUAL, idColumn,
                    entryIdOperand);
        Operand localeColumn = new ColumnOperand(LocalizedValueTableSQLConverter.convertToFieldColumn(formId,
                ReservedFieldId.CORE_LOCALE.id()));
        Operand localeOperand = new StringOperand(locale);
        Criteria localeCriteria = new RelationalCriteria(RelationalCriteria.RelationalOperator.EQUAL, localeColumn,
                localeOperand);
        Criteria completeCriteria = BinaryLogicalCriteria.merge(criteria, localeCriteria,
                BinaryLogicalCriteria.BinaryLogicalOperator.AND);
        updateSqlBuilderL.setCriteria(completeCriteria);
        return updateSqlBuilderL;
    }

    /**
     * Creates the update builder for the BC table and attaches an insert builder for the same data to it.
     * @param updateSqlBuilderBCMap
     * @param formId
     * @param fieldId
     * @param entryIdOperand
     * @param blobValue
     * @param schemaIdentifier
     */
    protected void createUpdateSQLBuilderForTableBCAndAddToMap(Map<String, UpsertSqlBuilder> updateSqlBuilderBCMap,
                int formId, int fieldId, Operand entryIdOperand, byte[] blobValue, String schemaIdentifier) {
        // The WHERE clause compares the entry id column with a question-mark placeholder. The
        // entry id is added as its where-clause value just before addBatch queues the row.
        UpdateSqlBuilder updateSqlBuilderBC = sqlBuilderFactory.getUpdateSqlBuilder();
        Column idColumnBC = AttachmentDataTableSQLConvertor.convertToEntryIDColumn(formId, fieldId);
    
        Column blobColumnBC = AttachmentDataTableSQLConvertor.convertToDataColumn(formId, fieldId);
        Table tableBC = AttachmentDataTableSQLConvertor.convertToTable(formId, fieldId);
        updateSqlBuilderBC.setTable(tableBC);
    
        updateSqlBuilderBC.addColumn(blobColumnBC);
        updateSqlBuilderBC.setValue(blobColumnBC.getFullName(), new ByteArrayOperand(blobValue));
    
        // Set criteria entry ID column is equal to ?
        Operand idColumnOperandBC = new ColumnOperand(idColumnBC);
        Criteria criteriaBC = new RelationalCriteria(RelationalCriteria.RelationalOperator.EQUAL, idColumnOperandBC,
                    new QuestionMarkOperand());
        updateSqlBuilderBC.setCriteria(criteriaBC);
    
        // The update is flagged as a missing-attachment candidate and carries an insert builder
        // for the same entry and data, built by createInsertSQLBuilderForTableBC.
        updateSqlBuilderBC.setMissingAttachmentCandidate(true);
    
        // Insert builder for the BC table attached to the update
        InsertSqlBuilder insertSqlBuilder = createInsertSQLBuilderForTableBC(formId, fieldId, entryIdOperand, blobValue,
                schemaIdentifier);
        updateSqlBuilderBC.setInsertSqlBuilder(insertSqlBuilder);
    
        // Keyed by BC table name, like the insert map.
        updateSqlBuilderBCMap.put(tableBC.getName(), updateSqlBuilderBC);
    
        // Set value criteria ?
        updateSqlBuilderBC.addWhereClauseValue(entryIdOperand);
    
        updateSqlBuilderBC.addBatch();
    }

    protected void createUpdateSQLBuilderForTableH(UpdateSqlBuilder updateSqlBuilderH, int formId,
                Operand entryIdOperand) {
        // Points the caller's builder at the history table, matching by entry id and registering
        // the id as a where-clause value.
        Table tableH = HistoryTableSQLConvertor.convertToTable(formId);
        updateSqlBuilderH.setTable(tableH);
    
        // Set criteria
        Operand idColumnH = new ColumnOperand(HistoryTableSQLConvertor.convertToEntryIDColumn(formId));
        Criteria criteria = new RelationalCriteria(RelationalCriteria.RelationalOperator.EQUAL, idColumnH,
                    entryIdOperand);
        updateSqlBuilderH.setCriteria(criteria);
        updateSqlBuilderH.addWhereClauseValue(entryIdOperand);
    }

    protected DeleteSqlBuilder createDeleteSqlBuilderForTableB(int formId, Operand entryIdOperand) {
        // Deletes the attachment detail row of an entry, with the id both in the criteria and as a
        // where-clause value.
        DeleteSqlBuilder deleteSqlBuilderB = sqlBuilderFactory.getDeleteSqlBuilder();
        // delete from table B
        Table tableB = AttachmentDetailSQLConvertor.convertToTable(formId);
        deleteSqlBuilderB.setTable(tableB);
    
        // Set criteria
        Operand idColumn = new ColumnOperand(AttachmentDetailSQLConvertor.convertToFieldColumn(formId,
                    ReservedFieldId.CORE_ENTRY_ID.id()));
        Criteria criteria = new RelationalCriteria(RelationalCriteria.RelationalOperator.EQUAL, idColumn,
                    entryIdOperand);
        deleteSqlBuilderB.setCriteria(criteria);
        deleteSqlBuilderB.addWhereClauseValue(entryIdOperand);
    
        return deleteSqlBuilderB;
    }

    protected DeleteSqlBuilder createDeleteSqlBuilderForTableBC(int formId, Integer fieldId, Operand entryIdOperand) {
        // fieldId must be non-null, since it is unboxed for the entry id column.
        DeleteSqlBuilder deleteSqlBuilderBC = sqlBuilderFactory.getDeleteSqlBuilder();
        // delete from table BC
        Table tableBC = AttachmentDataTableSQLConvertor.convertToTable(formId, fieldId);
        deleteSqlBuilderBC.setTable(tableBC);
    
        // Set criteria
        Operand idColumn = new ColumnOperand(AttachmentDataTableSQLConvertor.convertToEntryIDColumn(formId,
                    fieldId.intValue()));
        Criteria criteria = new RelationalCriteria(RelationalCriteria.RelationalOperator.EQUAL, idColumn,
                    entryIdOperand);
        deleteSqlBuilderBC.setCriteria(criteria);
        deleteSqlBuilderBC.addWhereClauseValue(entryIdOperand);
        return deleteSqlBuilderBC;
    }

    protected DeleteSqlBuilder createDeleteSqlBuilderForTableL(int formId, Operand entryIdOperand) {
        // Deletes every localized row of the entry, whatever its locale, because only the entry id
        // is matched.
        DeleteSqlBuilder deleteSqlBuilderL = sqlBuilderFactory.getDeleteSqlBuilder();
        // delete from table L
        Table tableL = LocalizedValueTableSQLConverter.convertToTable(formId);
        deleteSqlBuilderL.setTable(tableL);
        // Set criteria
        Operand idColumn = new ColumnOperand(LocalizedValueTableSQLConverter.convertToFieldColumn(formId,
                    ReservedFieldId.CORE_ENTRY_ID.id()));
        Criteria criteria = new RelationalCriteria(RelationalCriteria.RelationalOperator.EQUAL, idColumn,
                entryIdOperand);
        deleteSqlBuilderL.setCriteria(criteria);
        return deleteSqlBuilderL;
    }

    protected void executeDeleteSQLStatement(DeleteSqlBuilder sqlBuilderT, DeleteSqlBuilder sqlBuilderB, List<? extends DeleteSqlBuilder> sqlBuilderBCList, DeleteSqlBuilder sqlBuilderH) throws ARException {
        // The main builder is required and runs first. Attachment data deletes run only when an
        // attachment detail builder is given, right after it, and the history delete runs last
        // when present.
        sqlHelper.executeSQL(sqlBuilderT);
        if (sqlBuilderB != null){
            // Delete from B table first followed by BC table(s).
            sqlHelper.executeSQL(sqlBuilderB);
            for (DeleteSqlBuilder sqlBuilderBC : sqlBuilderBCList) {
                sqlHelper.executeSQL(sqlBuilderBC);
            }
        }
        if (sqlBuilderH != null) {
            sqlHelper.executeSQL(sqlBuilderH);
        }
    }

    /**
     * Counts matching rows with the COUNT(*) builder from buildNumberOfEntryInDBQuery, read
     * through queryForInt.
     */
    protected int getNumberOfEntryInDB(Table table, Criteria criteria, Form form, Qualification qual)
            throws ARException {
        int numOfEntry = 0;
        SelectSqlBuilder selectSqlBuilder = buildNumberOfEntryInDBQuery(table, criteria, form, qual);
        numOfEntry = sqlHelper.queryForInt(selectSqlBuilder);
        return numOfEntry;
    }

    /**
     * Builds the COUNT(*) query for the given table and criteria.
     * 
     * @param table
     * @param criteria
     * @param form
     * @param qual
     * @return
     */
    private SelectSqlBuilder buildNumberOfEntryInDBQuery(Table table, Criteria criteria, Form form, Qualification qual) {
        // Reuses the select's table, which may include a weight join, and its criteria. It joins
        // side tables for qual so criteria on attachment, history or localized fields still
        // resolve. postProcessForNumMatches also turns this builder into SQL text for
        // lastCountQuery.
        SelectSqlBuilder selectSqlBuilder = sqlBuilderFactory.getSelectSqlBuilder();
        selectSqlBuilder.addFromTable(table);
        selectSqlBuilder.addColumn(new Column("*", AggregateFunctionField.AggregateFunction.COUNT, null));
        selectSqlBuilder.setCriteria(criteria);
        
        if (qual != null) {
            addSpecialFieldsTable(selectSqlBuilder, qual, form);
        }
        return selectSqlBuilder;
    }

    /**
     * The column name for the count function is chosen by the SQL helper
     * from the distinct flag and the select operands.
     * 
     * @param table
     * @param criteria
     * @param distinct
     * @param selectOperandList
     * @return
     * @throws ARException
     */
    protected int getNumberOfEntryInDB(List<Table> table, Criteria criteria, boolean distinct,
            List<Operand> selectOperandList) throws ARException {
        
        // The count column is chosen by the helper from the distinct flag and the select operands,
        // over the same table list and criteria as the select.
        SelectSqlBuilder selectSqlBuilder = sqlBuilderFactory.getSelectSqlBuilder();
        selectSqlBuilder.addFromTables(table);
        String columnNameForCountFunction = sqlHelper.getColumnNamesForCountFunction(distinct, selectOperandList);
        selectSqlBuilder.addColumn(new Column(columnNameForCountFunction,
                AggregateFunctionField.AggregateFunction.COUNT, null));
        selectSqlBuilder.setCriteria(criteria);

        selectSqlBuilder.setSelectOnTempTable(true, false);
        
        int numOfEntry = sqlHelper.queryForInt(selectSqlBuilder);
        return numOfEntry;
    }

    protected Map<String, Boolean> addColumnsForGetOperation(Set<Integer> fieldIds, Form form,
            SelectSqlBuilder selectSqlBuilder, boolean includeAttachments) throws ARException {

        // The client type is read from the thread's call context, which may be null.
        CallContext callContext = ThreadLocalStorage.getCallContext();

        Map<Integer, Field> unmodifiableFields = form.getUnmodifiableFields();
        Set<Integer> localFieldIds = fieldIds;
        boolean statusHistoryRequested = false;
        Map<String, Boolean> joinTables = new HashMap<>();
        joinTables.put(ATTACHMENT_TABLE_ADDED, false);
        joinTables.put(LOCALIZED_TABLE_ADDED, false);
        // A null field set selects every field of the form.
        if (localFieldIds == null) {
            Set<Integer> keySet = unmodifiableFields.keySet();
            localFieldIds = keySet;
        }
        for (Integer fieldId : localFieldIds) {
            // Status history is not a plain column. For DSO clients and Rx forms it is requested
            // only when the form has it enabled; for everyone else, whenever its id is in the set.
            if (fieldId.intValue() == CoreField.STATUS_HISTORY.id()) {
                if (((callContext != null) && PredefinedClientType.DSO.equals(callContext.getClientType()))
                    || form.isRxDefinition()) {
                    statusHistoryRequested = !form.isStatusHistoryDisabled();
                } else {
                    statusHistoryRequested = true;
                }
            } else {
                joinTables = addColumns(selectSqlBuilder, form, joinTables, fieldId, includeAttachments);
            }
        }

        // History columns need the form's status field; a form without one raises ARException(2,
        // 157).
        if (statusHistoryRequested) {
            // add special table for the status field history
            SelectionField field = (SelectionFieldImpl) form.getField(CoreField.STATUS.id());
            if (field == null) {
                throw new ARException(2, 157, ARMessageFormatter.createFormAndFieldIdErrMsg(
                        form.getName(), ReservedFieldId.CORE_ENTRY_ID.id()));
            }
            addHistoryTable(selectSqlBuilder, form);
            addHistoryColumns(selectSqlBuilder, form.getId(), field);
        }

        // Add the REQUEST_ID column when no other column was selected
        if (selectSqlBuilder.getSelectColumnList().isEmpty()) {
            Column column = MainDataTableSQLConvertor.convertToFieldColumn(form.getId(), ReservedFieldId.CORE_ENTRY_ID.id());
            selectSqlBuilder.addColumn(column);
        }

        return joinTables;
    }

    protected void addDetailsAttachTable(SelectSqlBuilder selectSqlBuilder, Form form, Integer fieldId) {
        // Join forms pass their entry id count to the join builder, other forms 0.
        int numChildren = (form instanceof JoinForm)? form.getEntryIdCount() : 0;
        LeftJoinTable leftJoin = AttachmentDetailSQLConvertor.convertToJoinTable(form.getId(), numChildren);
        selectSqlBuilder.addFromTable(leftJoin);
    }

    protected void addDetailsLocalizedCharTable(SelectSqlBuilder selectSqlBuilder, Form form, Integer fieldId) {
        int numChildren = (form instanceof JoinForm)? form.getEntryIdCount() : 0;
        LeftJoinTable leftJoin = LocalizedValueTableSQLConverter.convertToJoinTable(form.getId(), numChildren);
        selectSqlBuilder.addFromTable(leftJoin);
    }

    protected void addDetailsLocalizedCharColumns(SelectSqlBuilder selectSqlBuilder, int formId,
            Integer fieldId) {
        // Each localized field yields three select columns: the localized-table value, the
        // base-locale value from the table aliased a named BLC plus the field id, and the
        // main-table value named TC plus the field id. Example: field 1001 gives BLC1001 and
        // TC1001 next to the localized column.
        Column localizedCharColumn = LocalizedValueTableSQLConverter.convertToFieldColumn(formId, fieldId);
        selectSqlBuilder.addColumn(localizedCharColumn);

        // add base locale
        Column localizedCharColumnBaseLocale = LocalizedValueTableSQLConverter.convertToFieldColumnWithTableAlias(formId,
                fieldId, "a");
        localizedCharColumnBaseLocale.setAliasName("BLC" + (fieldId));
        selectSqlBuilder.addColumn(localizedCharColumnBaseLocale);

        //remove the column added in T table
        selectSqlBuilder.getSelectColumnList().remove(
                MainDataTableSQLConvertor.convertToFieldColumn(formId, fieldId));
        Column tTableColumn = MainDataTableSQLConvertor.convertToFieldColumn(formId, fieldId);
        tTableColumn.setAliasName("TC" + (fieldId));
        selectSqlBuilder.addColumn(tTableColumn);

    }

    protected void addDetailsAttachColumns(SelectSqlBuilder selectSqlBuilder, int formId, Integer fieldId) {
        List<Column> attachDetailColumns = AttachmentDetailSQLConvertor.convertToFieldMetadataColumns(formId, fieldId);
        selectSqlBuilder.addColumns(attachDetailColumns);
    }

    /**
     * add attachment related columns,tables in main query
     * 
     * @param selectSqlBuilder
     * @param formId
     * @param fieldId
     */
    protected void addDataAttachTableAndColumn(SelectSqlBuilder selectSqlBuilder, int formId, Integer fieldId, Column leftColumn) {
        // Left joins the attachment data table on leftColumn and selects its data column, without
        // the detail table or metadata columns.
        LeftJoinTable leftJoin = AttachmentDataTableSQLConvertor.convertToJoinTable(formId, fieldId, leftColumn);
        selectSqlBuilder.addFromTable(leftJoin);
        Column dataColumn = AttachmentDataTableSQLConvertor.convertToDataColumn(formId, fieldId);
        selectSqlBuilder.addColumn(dataColumn);
    }

    protected void addDetailsDataAttachTableAndColumn(SelectSqlBuilder selectSqlBuilder, Form form, Integer fieldId, Column leftColumn) {
        buildAttachTableAndColumn(selectSqlBuilder, form, fieldId, leftColumn);
    }

    /**
     * Nests the attachment data join inside the detail join, selects the data column and metadata
     * columns, and returns the data column; buildNotNullCountColumn turns that column into a null
     * count. Join forms pass the sum of their member A and B counts.
     */
    protected Column buildAttachTableAndColumn(SelectSqlBuilder selectSqlBuilder, Form form, Integer fieldId, Column leftColumn) {
        // Adds the attachment detail and data tables, the data column and the metadata columns

        int numChildren = (form instanceof JoinForm) ? ((JoinForm)form).getMemberACount()
                + ((JoinForm)form).getMemberBCount() : 0;
        int formId = form.getId();
        LeftJoinTable leftJoin = AttachmentDetailSQLConvertor.convertToJoinTable(formId, numChildren);
        leftJoin = AttachmentDataTableSQLConvertor.convertToMultipleJoinTable(formId, fieldId, leftColumn, leftJoin);
        selectSqlBuilder.addFromTable(leftJoin);
        Column dataColumn = AttachmentDataTableSQLConvertor.convertToDataColumn(formId, fieldId);
        selectSqlBuilder.addColumn(dataColumn);

        addDetailsAttachColumns(selectSqlBuilder, formId, fieldId);
        return dataColumn;
    }

    /**
     * Selects the shared currency columns plus one column per functional currency code defined on
     * the field; the field must be a CurrencyFieldImpl.
     */
    protected void addCurrencyColumns(SelectSqlBuilder selectSqlBuilder, int formId, Field field) {
        int fieldId = field.getId();
        List<Column> convertToCurrencyNonSpecificColumns = MainDataTableSQLConvertor
                .convertToCurrencyNonSpecificColumns(formId, fieldId);
        selectSqlBuilder.addColumns(convertToCurrencyNonSpecificColumns);

        // handle functional data
        CurrencyFieldImpl currencyFieldImpl = (CurrencyFieldImpl) field;
        List<CurrencyField.CurrencyDetail> functionalInfos = currencyFieldImpl.getFunctionalInfos();

        if (functionalInfos != null) {
            for (CurrencyField.CurrencyDetail currencyDetail : functionalInfos) {
                String currencyCode = currencyDetail.getCurrencyCode();
                Column funcCurrencyInfoColumn = MainDataTableSQLConvertor.convertToCurrencyFieldTypeColumn(formId,
                        fieldId, currencyCode);
                selectSqlBuilder.addColumn(funcCurrencyInfoColumn);
            }
        }
    }

    protected void addHistoryTable(SelectSqlBuilder selectSqlBuilder, Form form) {
        LeftJoinTable leftJoin = HistoryTableSQLConvertor.convertToJoinTable(form.getId());
        selectSqlBuilder.addFromTable(leftJoin);
    }

    protected void addHistoryColumns(SelectSqlBuilder selectSqlBuilder, int formId, SelectionField statusField) {
        List<Column> columns = HistoryTableSQLConvertor.convertToFieldMetadataColumns(formId, statusField);
        selectSqlBuilder.addColumns(columns);

    }

    protected void addColumn(SelectSqlBuilder selectSqlBuilder, int formId, Integer fieldId) {
        Column column = MainDataTableSQLConvertor.convertToFieldColumn(formId, fieldId.intValue());
        selectSqlBuilder.addColumn(column);
    }

    /**
     * Adds the select columns, and any side joins needed, for one field. Null, display-only,
     * weight and non-data fields add nothing, and the same flag map is returned.
     */
    protected Map<String, Boolean> addColumns(SelectSqlBuilder selectSqlBuilder, Form form, Map<String, Boolean> joinTables,
            Integer fieldId, boolean includeAttachments) throws ARException {
        int formId = form.getId();
        Field field = form.getField(fieldId);
        if ((field != null) && (field.getFieldOption() != Field.FieldOption.DISPLAY) && !field.isWeightField()) {
            DataType dataType = field.getDataType();
            if (field instanceof DataField) {
                if (dataType.equals(DataType.ATTACHMENT)) {
                    // When attachments are included, each attachment field adds its own
                    // detail-plus-data join and the flag stays false. Otherwise the detail join is
                    // added once and the flag records it.
                    if (!joinTables.get(ATTACHMENT_TABLE_ADDED)) {
                        if (includeAttachments) {
                            Column primaryIdColumn = getPrimaryIdColumn(form, fieldId);
                            addDetailsDataAttachTableAndColumn(selectSqlBuilder, form, fieldId, primaryIdColumn);
                        } else {
                            addDetailsAttachTable(selectSqlBuilder, form, fieldId);
                            joinTables.put(ATTACHMENT_TABLE_ADDED, true);
                        }
                    }
                    // Metadata columns are added here only without attachment data, because
                    // buildAttachTableAndColumn already adds them.
                    if (!includeAttachments) {
                        addDetailsAttachColumns(selectSqlBuilder, formId, fieldId);
                    }
                } else if (dataType.equals(DataType.CURRENCY)) {
                    addCurrencyColumns(selectSqlBuilder, formId, field);
                } else if (dataType.equals(DataType.LOCALIZED_CHAR)) {
                    // Localized fields read from the localized table only on a localized server,
                    // for users whose locale is neither en-US nor en; everyone else gets the plain
                    // main-table column.
                    if (isServerLocalized() && 
                            !LocalizedValueTableSQLConverter.getCurrentUserLocale(ThreadLocalStorage.getCallContext())
                                    .equalsIgnoreCase("en-US")
                            && !LocalizedValueTableSQLConverter.getCurrentUserLocale(ThreadLocalStorage.getCallContext())
                            .equalsIgnoreCase("en")) {
                        if (!joinTables.get(LOCALIZED_TABLE_ADDED)) {
                            addDetailsLocalizedCharTable(selectSqlBuilder, form, fieldId);
                            joinTables.put(LOCALIZED_TABLE_ADDED, true);
                        }
                        addDetailsLocalizedCharColumns(selectSqlBuilder, formId, fieldId);
                    } else {
                        addColumn(selectSqlBuilder, formId, fieldId);
                    }
                }
                else {
                    addColumn(selectSqlBuilder, formId, fieldId);
                }
            }
        }

        return joinTables;
    }

    /**
     * Left-hand column that attachment data joins are keyed on; addColumns and
     * buildNotNullCountColumn pass it to the join builders.
     */
    public abstract Column getPrimaryIdColumn(Form form, int fieldId);

    /**
     * Replaces only the helper; the factory set by the constructor or setSqlBuilderFactory is
     * kept.
     */
    public void setSqlHelper(SQLHelper sqlHelper) {
        this.sqlHelper = sqlHelper;
    }

    public void setSqlBuilderFactory(SqlBuilderFactory sqlBuilderFactory) {
        this.sqlBuilderFactory = sqlBuilderFactory;
    }

    /**
     * Creates the column used for statistic processing. the name of column will have the structure:
     * STATISTIC+STAT_COLUMN_SUFFIX
     * 
     * @param form
     * @param statistic
     * @param operand
     * @return
     * @throws ARException
     */
    protected Column buildStatisticColumn(Form form, StatisticEnum statistic,
            ArithmeticOrRelationalOperand operand) throws ARException {

        // Builds the column text as the statistic command applied to the operand. COUNT without an
        // operand gives COUNT(*), and SUM on a field gives SUM of that field's column SQL. A null
        // converted operand gives the command with empty parentheses.
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append(statistic.getCommand());

        stringBuilder.append("(");

        if (statistic.equals(StatisticEnum.COUNT) && (operand == null)) {
            stringBuilder.append("*");
        }  else {
            // The lookup map holds only this form's main table, so field operands resolve to
            // main-table columns.
            NamedQuerySourceToTableMap lookupMap = new NamedQuerySourceToTableMap();
            lookupMap.put(new FormQuerySource(form), MainDataTableSQLConvertor.convertToTable(form.getId()));
            Operand sqlOperand = operandSQLConvertor.convertToOperand(operand, sqlHelper, lookupMap, null);
            if (sqlOperand != null) {
                // For AVG, arithmetic and column operands are generated through
                // generateSQLWithCast; other operands, and every other command, use plain SQL
                // generation.
                if (statistic.getCommand().equals("AVG")){
                    if (sqlOperand instanceof BinaryArithmeticOperand){
                        BinaryArithmeticOperand sqlBinaryArithmeticOperand = (BinaryArithmeticOperand)sqlOperand; 
                        stringBuilder.append(sqlBinaryArithmeticOperand.generateSQLWithCast(new SqlBuilderContext(sqlHelper, false)));
                    } else if (sqlOperand instanceof ColumnOperand) {
                        ColumnOperand columnOperand = (ColumnOperand)sqlOperand;
                        stringBuilder.append(columnOperand.generateSQLWithCast(new SqlBuilderContext(sqlHelper, false)));
                    } else {
                        stringBuilder.append(sqlOperand.generateSQL(new SqlBuilderContext(sqlHelper, false)));
                    }
                }else {
                    stringBuilder.append(sqlOperand.generateSQL(new SqlBuilderContext(sqlHelper, false)));
                }
            }
        }
        stringBuilder.append(")");
        Column statisticColumn = new Column(stringBuilder.toString());
        // The alias is the statistic's toString plus STAT, which the helper can use to find the
        // value.
        statisticColumn.setAliasName(statistic.toString() + STAT_COLUMN_SUFFIX);
        return statisticColumn;
    }

    @Override
    public void createAttachment(CallContext context, Form form, Entry entry) throws ARException{
        
    }

    @Override
    public void setAttachment(CallContext context, Form form, Entry entry) throws ARException{
        
    }
    
    /**
     * Without a qualification, the criteria is built directly as entry id column equal to the
     * entry id string, with explicit type conversion on the column when the helper requires it.
     * With one, an Equal qualification on the entry id is ANDed with it and both are converted
     * together.
     */
    protected Criteria createGetEntryCriteria(Form form, Table table, EntryLocator locator, Qualification qual)
            throws ARException {
        
        Criteria criteria = null; 
        
        if (qual == null) {
            Operand fieldIdOperand = new ColumnOperand(MainDataTableSQLConvertor.convertToFieldColumn(
                    form.getId(), ReservedFieldId.CORE_ENTRY_ID.id()));
            if ((sqlHelper != null) && sqlHelper.isFormRequestIdFieldConversionRequired(form)) {
                ((ColumnOperand)fieldIdOperand).setExplicitDataTypeConversion(true);
            }
            Operand entryIdOperand = new StringOperand(locator.getEntryId());
            criteria = new RelationalCriteria(RelationalCriteria.RelationalOperator.EQUAL, fieldIdOperand,
                    entryIdOperand);
        } else {
            FieldOperand fieldIdOperand = new FieldOperand(ReservedFieldId.CORE_ENTRY_ID.id());
            ValueOperand entryIdOperand = new ValueOperand(new ValueImpl(locator.getEntryId()));
            RelationalQualificationImpl entryIdQual = new RelationalQualificationImpl();
            entryIdQual.setOperator(RelationalQualification.OPERATOR.Equal);
            entryIdQual.setLeftOperand(fieldIdOperand);
            entryIdQual.setRightOperand(entryIdOperand);
                
            BinaryLogicalQualification combinedQual = new BinaryLogicalQualificationImpl();
            combinedQual.setOperator(BinaryLogicalQualification.OPERATOR.And);
            combinedQual.setLeftOperand(entryIdQual);
            combinedQual.setRightOperand(qual);
            criteria = qualificationCriteriaSQLConvertor.convert(combinedQual, sqlHelper, form, table);
        }
        
        return criteria;
    }
    
    @Override
    public int getNumberOfEntriesInDB(Form form, Qualification qual) throws ARException {
        // Counts rows of the form's main table matching qual, joining the side tables the
        // qualification needs.
        Table table = MainDataTableSQLConvertor.convertToTable(form.getId());
        Criteria criteria = qualificationCriteriaSQLConvertor.convert(qual, sqlHelper, form, table);
        return getNumberOfEntryInDB(table, criteria, form, qual);
    }

    @Override
    public void bulkPersistEntries(CallContext context, Map<String, List<DeferredEntry>> formNameToEntriesMap,
            Map<String, Form> formNameToFormObj, EntryRepositoryImpl.Operation operation) throws ARException {
        // Collects builders for every form first, then runs them at the end in three batches. Main
        // and side builders go together with attachment data, then S table deletes, then S table
        // inserts.
        SqlBuildersContainer builders = null;
        List<UpsertSqlBuilder> upsertSqlBuilderList = new ArrayList<>();
        Map<String, UpsertSqlBuilder> upsertSqlBuilderBCMap = new HashMap<>();
        List<UpsertSqlBuilder> upsertSqlBuilderSList = new LinkedList<>();
        List<DeleteSqlBuilder> deleteSqlBuilderSList = new LinkedList<>();
        
        for (Map.Entry<String, List<DeferredEntry>> nameToEntries : formNameToEntriesMap.entrySet()) {
            String formName = nameToEntries.getKey();
            List<DeferredEntry> entries = nameToEntries.getValue();
            Form form = formNameToFormObj.get(formName);

            // Forms whose entry list is null, or that have no Form object in formNameToFormObj,
            // are skipped.
            if (entries != null && form != null) {

                // CREATE builds insert builders; any other operation builds update builders.
                if (operation.equals(EntryRepositoryImpl.Operation.CREATE)) {
                    // Bulk Insert ENTRIES
                    builders = generateInsertSqlBuilders(context, form, entries);
                } else {
                    // Bulk Update ENTRIES
                    builders = generateUpdateSqlBuilders(context, form, entries);

                }

                upsertSqlBuilderList.addAll(builders.getListOfAllBuilders());
                if (builders.getUpsertSqlBuilderBCMap() != null) {
                    // putAll merges each form's attachment data builders; a later form's builder
                    // replaces an earlier one under the same table name.
                    upsertSqlBuilderBCMap.putAll(builders.getUpsertSqlBuilderBCMap());
                }
                // S builders with no entries are left out of the final batch.
                if (builders.getUpsertSqlBuilderS() != null && builders.getUpsertSqlBuilderS().getEntriesCounter() > 0) {
                    upsertSqlBuilderSList.add(builders.getUpsertSqlBuilderS());
                }
                // Only update containers carry S table deletes.
                if (builders instanceof UpdateSqlBuildersContainer) {
                    deleteSqlBuilderSList.addAll(((UpdateSqlBuildersContainer) builders).getDeleteSqlBuilderSList());
                }
            }
        }

        /*
         * Commiting the queries.
         */
        sqlHelper.executeUpsertBatchSQL(upsertSqlBuilderList, upsertSqlBuilderBCMap, null, null);
        // S table deletes run before the S table inserts, in the same order
        // executeUpdateSQLStatement uses.
        sqlHelper.executeDeleteBatchSQL(null, deleteSqlBuilderSList, false);
        sqlHelper.executeUpsertBatchSQL(upsertSqlBuilderSList, null, null,
                Arrays.asList(382));

    }

    /**
     * Splits the list of entry locators into lists of at most the given size.
     * 
     * @param entries
     * @param splitSize
     * @return
     */
    private List<List<EntryLocator>> getSplittedListForEntryLocator(List<EntryLocator> entries, int splitSize) {
        // Example: five locators with size 2 give [a, b], [c, d], [e]; an empty input gives no
        // lists.
        LinkedList<List<EntryLocator>> entryLocatorList = new LinkedList<>();

        List<EntryLocator> currentList = new ArrayList<>(splitSize);
        for (EntryLocator entryLocator : entries) {
            if (currentList.size() == splitSize) {
                entryLocatorList.add(currentList);
                currentList = new ArrayList<>(splitSize);
            }
            currentList.add(entryLocator);
        }
        if (currentList.size() > 0) {
            entryLocatorList.add(currentList);
        }

        return entryLocatorList;
    }

    @Override
    public void bulkDeleteEntries(CallContext context, Map<String, List<EntryLocator>> formNameToEntryLocatorMap,
            Map<String, Form> formNameToFormObj) throws ARException {

        // Deletes per form in chunks no larger than the helper's temp-table threshold, running
        // each chunk's batch before building the next.
        List<DeleteSqlBuilder> deleteSqlBuilderList = new ArrayList<>();
        for (Map.Entry<String, List<EntryLocator>> nameToEntries : formNameToEntryLocatorMap.entrySet()) {
            String formName = nameToEntries.getKey();

            List<EntryLocator> entries = nameToEntries.getValue();
            Form form = formNameToFormObj.get(formName);

            // split the entry locators into lists no longer than the threshold
            int inOperandThresholdHigh = sqlHelper.getServerTempTableThreshold();
            List<List<EntryLocator>> splittedListForEntryLocator = getSplittedListForEntryLocator(entries,
                    inOperandThresholdHigh);

            for (List<EntryLocator> entryList : splittedListForEntryLocator) {

                // A chunk's main and attachment data delete builders go into one batch; a null
                // container adds nothing.
                DeleteSqlBuildersContainer builders = generateDeleteSqlBuilders(context, form, entryList);
                if (builders != null) {
                    List<DeleteSqlBuilder> temp = builders.getListOfAllBuilders();
                    if (temp != null) {
                        deleteSqlBuilderList.addAll(temp);
                    }
                    temp = builders.getDeleteSqlBuilderBCList();
                    if (temp != null) {
                        deleteSqlBuilderList.addAll(temp);
                    }
                }

                try {
                    sqlHelper.executeDeleteBatchSQL(null, deleteSqlBuilderList);
                } catch (ARException ex) {
                    if (LOGGER.isTraceEnabled()) {
                        LOGGER.trace(context, "Unable to execute sql commands for delete ", ex);
                    }
                    // A failed batch is rethrown when the ignorable check for code 566 returns
                    // true, or when the chunk's first locator came from an API call. In any other
                    // case the exception goes no further and the loop moves on to the next chunk.
                    if (ExceptionUtil.isExceptionIgnorable(ex, 566)) {
                        throw ex;
                    }
                    if (entryList.get(0) instanceof DeleteEntryLocatorImpl) {
                        if (((DeleteEntryLocatorImpl)entryList.get(0)).getCallSource() == DeleteEntryLocatorImpl.CallSource.API) {
                            throw ex;
                        }
                    }
                    if (!context.isViewFormDeleteEntriesRetry()) {
                        // mark the context so that the delete is retried entry by entry
                        context.setViewFormDeleteEntriesRetry(true);
                    }
                    //this will swallow the error.
                } finally {
                    // Clearing in finally keeps one chunk's builders out of the next chunk's
                    // batch, whether the batch succeeded or not.
                    deleteSqlBuilderList.clear();
                }
            }
        }
    }

    /**
     * Removes every single quote from the id, so AB'C becomes ABC; null is returned unchanged.
     */
    protected String checkEntryIdForDelete(String entryId) {
        if (entryId != null) {
            String id = entryId.replaceAll("'", "");
            return id;
        }
        return entryId;
    }

    /**
     * Creates a copy of entry object after removing fields with display option.
     * 
     * @param form
     * @param entry
     * @return
     * @throws ARException
     */
    public static Entry trimDisplayFieldValues(Form form, Entry entry) throws ARException {

        // Removes display-only fields from the clone's field map through its iterator, which
        // allows removal while iterating. Fields not on the form are kept, and a failed clone
        // becomes ARException(2, 8790).
        try {
            entry = entry.clone();
            Map<FieldLocator, Value> fieldValues = entry.getFieldValues();
            Iterator<FieldLocator> itr = fieldValues.keySet().iterator();
            while (itr.hasNext()) {
                FieldLocator fieldLocator = itr.next();
                Field field = form.getField(fieldLocator.getFieldId());
                if (field != null) {
                    Field.FieldOption fieldOption = field.getFieldOption();
                    if (fieldOption.equals(Field.FieldOption.DISPLAY)) {
                        itr.remove();
                    }
                }
            }
            return entry;

        } catch (CloneNotSupportedException ex) {
            throw new ARException(2, 8790, ex.toString());
        }
    }

    @Override
    public String createTempTable(List<Value> values) throws ARException {
        // Builds a one-column FVALUE temp table from the values and returns its name. The type
        // comes from the first value, so the list must be non-empty, and every value is sized as
        // that type.
        Column col = new Column("FVALUE");
        DataType dataType = values.get(0).getDataType();
        col.setType(sqlHelper.getJDBCType(dataType));

        // CHAR values size the column like the weight table: longest string in code units, raised
        // on Oracle to 512 or to the max varchar size, with collation turned on.
        if (dataType == DataType.CHAR) {
            int maxLength = 0;
            for (Value value : values) {
                maxLength = Math.max(maxLength, value.getStringValue().length());
            }
            int columnSize = CharacterCountUtil.getLengthInDBCodeUnits(FieldLengthUnits.AR_LENGTH_UNIT_CHAR, maxLength,
                    false);
            String dbTypeName = sqlHelper.getDbConfig().getDbType();
            if (dbTypeName != null && dbTypeName.toUpperCase().contains("ORACLE")) {
                if (columnSize <= 512) {
                    columnSize = 512;
                } else if (columnSize <= sqlHelper.getMaxSqlVarCharSize()) {
                    columnSize = sqlHelper.getMaxSqlVarCharSize();
                }
            }
            col.setSize(columnSize);
            col.setUseCollation(true);
        } else if (dataType == DataType.DECIMAL) {
            // DECIMAL uses width 28 and the largest BigDecimal scale as digits: 1.5 (scale 1)
            // and 123.45 (scale 2) give 2, the digits after the point.
            col.setSize(28);

            int maxPrecision = 0;
            for (Value value : values) {
                maxPrecision = Math.max(maxPrecision, value.getDecimalValue()
                        .scale());
            }
            col.setDecimalDigits(maxPrecision);
        }

        // Each value becomes an operand through the shared operand convertor, giving one
        // temp-table row per value.
        List<Operand> operands = new ArrayList<>(values.size());
        for (Value value : values) {
            operands.add(operandSQLConvertor.convertValueOperand(value));
        }

        String tempTableName = sqlHelper.generateTempTableName(col.getType(), Arrays.asList(col));
        // The table is registered on a separate select builder from the helper's factory, and
        // callers refer to it only by the returned name. cleanTempTablesRecursively drops tables
        // named by TempTableOperand values.
        SubqueryTempTable tempTable = new SubqueryTempTable(tempTableName, col, operands);
        SelectSqlBuilder selectSqlBuilder = sqlHelper.getSqlBuilderFactory().getSelectSqlBuilder();
        selectSqlBuilder.addColumn(col);
        selectSqlBuilder.addFromTable(tempTable);
        selectSqlBuilder.setSelectOnTempTable(true, sqlHelper);

        return tempTableName;
    }

    @Override
    public void cleanTempTables(Qualification qual) throws ARException {
        cleanTempTablesRecursively(qual);
    }

    /**
     * Walks the qualification tree depth-first. A relational node whose right operand is a
     * TempTableOperand has that table dropped at once, and binary logical nodes recurse into both
     * sides. Any other node, null included, is ignored.
     */
    private void cleanTempTablesRecursively(Qualification qual) throws ARException {
        if (qual instanceof RelationalQualification) {
            RelationalQualification relQual = (RelationalQualification) qual;
            ArithmeticOrRelationalOperand rightOperand = relQual.getRightOperand();
            if (rightOperand instanceof TempTableOperand) {
                TempTableOperand tempTableOperand = (TempTableOperand) rightOperand;
                SqlBuilderFactory factory = sqlHelper.getSqlBuilderFactory();
                DropTableSqlBuilder dropTableSqlBuilder = factory.getDropTableSqlBuilder();
                // A SubqueryTempTable carrying only the name is enough for the DROP statement.
                SubqueryTempTable tempTable = new SubqueryTempTable(tempTableOperand.getValue(), (List) null, (List) null);
                dropTableSqlBuilder.setTable(tempTable);

                String cleanupSQL = dropTableSqlBuilder.generateSQL(sqlHelper);
                sqlHelper.executeSQL(cleanupSQL);
            }
        } else if (qual instanceof BinaryLogicalQualification) {
            BinaryLogicalQualification binQual = (BinaryLogicalQualification) qual;
            Qualification leftOperand = binQual.getLeftOperand();
            cleanTempTablesRecursively(leftOperand);

            Qualification rightOperand = binQual.getRightOperand();
            cleanTempTablesRecursively(rightOperand);
        }
    }

    /**
     * DISTINCT is used only when the request id is not requested, the context asks for menu sort
     * order or every sort field is selected, and no selected character field is too long. Example:
     * fields {8, 7} sorted by 8, both short, give DISTINCT; adding the request id field turns it
     * off.
     */
    protected void handleExpandMenuQuery(CallContext callContext, Set<Integer> fieldIds, Set<SortInfo> sortInfo, SelectSqlBuilder selectSqlBuilder, Form form) {
        if (!fieldIds.contains(CoreField.REQUEST_ID.id())) {
            if (callContext.isMenuSortOrder() || isSortInfoSubsetOfFields(sortInfo, fieldIds)) {
                if (!isFieldTooLongForDistinct(form, fieldIds)) {
                    selectSqlBuilder.setDistinct(true);
                } else {
                    selectSqlBuilder.setDistinct(false);
                }
            } else {
                selectSqlBuilder.setDistinct(false);
            }
        } else {
            selectSqlBuilder.setDistinct (false);
        }
    }

    /**
     * Returns true if a character field is longer than the maximum varchar size or has no length limit,
     * in which case the SQL distinct clause should not be applied
     * @param form
     * @param fieldIds
     * @return
     */
    private boolean isFieldTooLongForDistinct(Form form, Set<Integer> fieldIds) {
        // Lengths are measured in database code units, taking the field's length units and
        // encryption at rest into account. A length of 0, or one above the helper's max varchar
        // size, returns true; non-character fields are ignored.
        for (int fieldId : fieldIds) {
            Field field = form.getField(fieldId);
            if (field instanceof CharacterField) {
                CharacterField charField = (CharacterField) field;
                int fieldLength = CharacterCountUtil.getLengthInDBCodeUnits(charField.getLengthUnits(),
                        charField.getMaxLength(), charField.isEncryptionAtRestEnabled());
                if ((fieldLength > sqlHelper.getMaxSqlVarCharSize()) || (fieldLength == 0)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks whether every sort field is one of the fields requested to be returned.
     * 
     * @param sortInfos
     * @param fieldIds
     * @return
     */
    boolean isSortInfoSubsetOfFields(Set<SortInfo> sortInfos, Set<Integer> fieldIds) {
        // A null or empty sort set counts as a subset, so it never blocks DISTINCT.
        boolean result = true;
        if (sortInfos != null) {
            for (SortInfo sortInfo : sortInfos) {
                if (!fieldIds.contains(sortInfo.getFieldId())) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public List<EntryValueList> getListValuesFromEntries(CallContext context, Form form, Qualification qual,
            List<ArithmeticOrRelationalOperand> selectionList, Set<SortInfo> sortInfoList, Qualification having,
            int startEntry, int maxEntries, Value numMatches, List<ArithmeticOrRelationalOperand> groupByList, boolean distinct,
            Map<String, Float> entryScoreMap) throws ARException {

        // Returns computed select-list values instead of entries. Selection, sort, having and
        // group-by operands are converted through a lookup map holding only this form's main table
        // under the form name.
        int formId = form.getId();

        SelectSqlBuilder selectSqlBuilder = sqlBuilderFactory.getSelectSqlBuilder();
        // Prepared-operand generation for the HAVING clause is switched off for this builder.
        selectSqlBuilder.setGeneratePreparedOperandsForHavingClause(false);

        Table table = MainDataTableSQLConvertor.convertToTable(formId);
        NamedQuerySourceToTableMap lookupMap = createTableLookupMap(form, table);

        selectSqlBuilder.setAppendSelectColumnAlias(true);
        addSelectListForGetOperation(selectionList, selectSqlBuilder, lookupMap);
        // A weight sort with scores can replace the table with a weight join, so the table is
        // added to FROM only after sorting.
        table = addSortForGetOperation(sortInfoList, selectSqlBuilder, entryScoreMap, form, table, lookupMap);
        selectSqlBuilder.addFromTable(table);

        // WHERE criteria take the form conversion path with side-table joins, while HAVING is
        // converted through the lookup map.
        Criteria criteria = addCriteriaForGetOperation(form, qual, selectSqlBuilder);
        Criteria havingCriteria = qualificationCriteriaSQLConvertor.convert(having, sqlHelper, lookupMap, null);
        selectSqlBuilder.addHaving(havingCriteria);
        addGroupByListForGetOperation(groupByList, selectSqlBuilder, lookupMap);
        selectSqlBuilder.setDistinct(distinct);

        int serverMaxRetrieve = retrieveServerMaxRetrieve();

        int adjustedMaxEntries = EntryDAOHelper.getAdjustedMaxEntries(context, form, maxEntries, configurator);

        boolean limitNumEntries = adjustedMaxEntries > 0;
        if (limitNumEntries) {
            adjustedMaxEntries++; // always get one more row to determine if a warning must be printed
        }
        addLimit(selectSqlBuilder, startEntry, adjustedMaxEntries);

        // User requested query count
        if (numMatches != null) {
            // numMatches will be returned only when the getCountAsPartOfSelect is
            // true
            selectSqlBuilder.setGetCountAsPartOfSelect(true);
        }

        QueryResult<EntryValueList> queryResult = null;
        try {
            // The result list itself goes to postProcessForNumMatches, so the extra row is removed
            // from the list that is returned. No in-select count is passed, so a needed total
            // comes from a COUNT query.
            queryResult = sqlHelper.getListValuesFromEntries(context, selectSqlBuilder, form, selectionList);

            postProcessForNumMatches(context, form, qual, startEntry,
                    maxEntries, numMatches, table, criteria, serverMaxRetrieve, adjustedMaxEntries, limitNumEntries,
                    queryResult.getResult(), null);
        } finally {
            ((SQLHelperImpl) sqlHelper).executePostSelectSQL(selectSqlBuilder);
        }
        return queryResult.getResult();
    }

    /**
     * @param sortInfoList
     * @param selectSqlBuilder
     * @param entryScoreMap
     * @param form
     * @param table
     * @param lookupMap 
     * @throws ARException
     */
    private Table addSortForGetOperation(Collection<SortInfo> sortInfoList, SelectSqlBuilder selectSqlBuilder,
            Map<String, Float> entryScoreMap, Form form, Table table, NamedQuerySourceToTableMap lookupMap) throws ARException {
        // Multi-schema and set-operator callers pass null scores, form and table, so for them the
        // weight branch is never taken and the returned table is null.
        Order order = null;
        Table outputTable = table;
        if (sortInfoList != null) {
            for (SortInfo sortInfo : sortInfoList) {
                if ((sortInfo.getFieldId() == ReservedFieldId.WEIGHT.id())
                    && (entryScoreMap != null) && !entryScoreMap.isEmpty()) {
                    outputTable = addSortByWeight(form, entryScoreMap, selectSqlBuilder, table, sortInfo);
                } else {
                    Operand sortOperand = operandConvertor.convertToOperand(sortInfo.getSortOperand(), sqlHelper, lookupMap, null);
                    Order.OrderType orderType = Order.OrderType.ASCENDING;
                    if (sortInfo.getSortOrder().equals(SortInfo.SortOrder.DESCENDING)) {
                        orderType = Order.OrderType.DESCENDING;
                    }
                    order = new Order(sortOperand, orderType);
                    selectSqlBuilder.addOrder(order);
                }
            }
        }
        return outputTable;
    }

    /**
     * @param sortInfoList
     * @param selectSqlBuilder
     * @param entryScoreMap
     * @param form
     * @param table
     * @param lookupMap 
     * @throws ARException
     */
    private Table addSortForQuerySetGetOperation(Collection<SortInfo> sortInfoList, SelectSqlBuilder selectSqlBuilder,
            Map<String, Float> entryScoreMap, Form form, Table table, NamedQuerySourceToTableMap lookupMap) throws ARException {
        // Same as addSortForGetOperation except the orders are QuerySetOrder instances, used for
        // the outer select over set-operator results.
        Order order = null;
        Table outputTable = table;
        if (sortInfoList != null) {
            for (SortInfo sortInfo : sortInfoList) {
                if ((sortInfo.getFieldId() == ReservedFieldId.WEIGHT.id())
                    && (entryScoreMap != null) && !entryScoreMap.isEmpty()) {
                    outputTable = addSortByWeight(form, entryScoreMap, selectSqlBuilder, table, sortInfo);
                } else {
                    Operand sortOperand = operandConvertor.convertToOperand(sortInfo.getSortOperand(), sqlHelper, lookupMap, null);
                    Order.OrderType orderType = Order.OrderType.ASCENDING;
                    if (sortInfo.getSortOrder().equals(SortInfo.SortOrder.DESCENDING)) {
                        orderType = Order.OrderType.DESCENDING;
                    }
                    order = new QuerySetOrder(sortOperand, orderType);
                    selectSqlBuilder.addOrder(order);
                }
            }
        }
        return outputTable;
    }

    /**
     * @param selectionList
     * @param selectSqlBuilder
     * @param lookupMap 
     * @throws ARException
     */
    private void addSelectListForGetOperation(List<ArithmeticOrRelationalOperand> selectionList,
            SelectSqlBuilder selectSqlBuilder, NamedQuerySourceToTableMap lookupMap) 
                    throws ARException {
        // Operands are added in list order; the list must be non-null.
        for (ArithmeticOrRelationalOperand selection : selectionList) {
            Operand selectOperand = operandConvertor.convertToOperand(selection, sqlHelper, lookupMap, null);
            selectSqlBuilder.addSelectOperand(selectOperand);
        }
    }
    
    private void addGroupByListForGetOperation(List<ArithmeticOrRelationalOperand> groupByList,
            SelectSqlBuilder selectSqlBuilder, NamedQuerySourceToTableMap lookupMap) 
                    throws ARException {        
        // A null group-by list adds nothing.
        if (groupByList == null) {
            return;
        }
        for (ArithmeticOrRelationalOperand groupBy : groupByList) {
            Operand groupByOperand = operandConvertor.convertToOperand(groupBy, sqlHelper, lookupMap, null);
            selectSqlBuilder.addGroupBy(groupByOperand);
        }
    }
    /**
     * @param form
     * @param t
     * @return
     */
    private NamedQuerySourceToTableMap createTableLookupMap(Form form, Table t) {
        // The source is keyed by the form under its own name.
        NamedQuerySourceToTableMap lookupMap = new NamedQuerySourceToTableMap();
        lookupMap.put(new FormQuerySource(form, form.getName()), t);
        return lookupMap;
    }

    @Override
    public ImmutablePair<List<EntryValueList>, SelectSqlBuilder> getListValuesFromMultiSchemaEntries(CallContext context, TopQuery query,
            int startEntry, int maxEntries, boolean distinct, Value numMatches, List<FieldAwareDataStore> dataStores)
            throws ARException {
        // Runs a TopQuery over several schemas and vendor sources and returns the rows together
        // with the builder used. The thread's source alias index starts at 0 and is cleared in
        // finally.
        List<EntryValueList> result = null;
        QueryResult<EntryValueList> queryResult = null;
        ImmutablePair<List<EntryValueList>, SelectSqlBuilder> queryResultToSelectBuilder = null;

        Map<Integer, VendorTable> vendorFormToTableMap = new HashMap<>();
        Map<String, Form> vendorGUIDs = new HashMap<>();
        
        Criteria criteria = null;
        SelectSqlBuilder selectSqlBuilder = sqlBuilderFactory.getSelectSqlBuilder();
        selectSqlBuilder.setGeneratePreparedOperandsForHavingClause(false);
        ThreadLocalStorage.setSourceAliasIndex(new ValueImpl(0));
        List<VendorQuerySource> vendorSources = new ArrayList<>(dataStores.size());

        try {

            // Data stores are processed before the sources are converted: vendor tables must
            // already be in vendorFormToTableMap, and vendor join criteria placed on the builder
            // here survive the later criteria merge.
            for (FieldAwareDataStore src : dataStores) {
                processFieldAwareDataStore(context, startEntry, maxEntries, vendorSources, vendorFormToTableMap, vendorGUIDs, criteria,
                        selectSqlBuilder, src);
            }
            
            List<QueryFieldLocator> selectFields = new ArrayList<> ();
            for (ArithmeticOrRelationalOperand operand : query.getSelectionList()) {
                if (operand instanceof FieldOperand) {
                    selectFields.add(((FieldOperand)operand).getFieldLocator());
                }
            }
            NamedQuerySourceToTableMap lookupMap = new NamedQuerySourceToTableMap();
            List<Table> tables = mainDataTableSQLConvertor.convertSources(query.getSources(),
                    sqlHelper, query.getFields(), lookupMap, vendorFormToTableMap);

            selectSqlBuilder.addFromTables(tables);

            // expanded select list: sort operands flagged for the select list are added too
            List<ArithmeticOrRelationalOperand> selectionList = new LinkedList<>();
            selectionList.addAll(query.getSelectionList());
            if (query.getSortBy() != null) {
                for (SortInfo sortInfo : query.getSortBy()) {
                    if (sortInfo.isAddToSelectList()) { // added for select eventual select list elements
                        selectionList.add(sortInfo.getSortOperand());
                    }
                }
            }
            selectSqlBuilder.setAppendSelectColumnAlias(true);
            addSelectListForGetOperation(selectionList, selectSqlBuilder, lookupMap);
            
            addSortForGetOperation(query.getSortBy(), selectSqlBuilder, null, null, null, lookupMap);
            
            // the vendorFormToTableMap is passed so that vendor sources are resolved in the criteria
            criteria = qualificationCriteriaSQLConvertor.convertQualifier(query.getQualifier(), sqlHelper, lookupMap,
                    vendorFormToTableMap);
            // The builder's current criteria, which holds any vendor join conditions, is ANDed
            // with the converted qualifier.
            Criteria finalCriteria = BinaryLogicalCriteria.merge(selectSqlBuilder.getCriteria(), criteria,
                    BinaryLogicalCriteria.BinaryLogicalOperator.AND);
            selectSqlBuilder.setCriteria(finalCriteria);
            
            Criteria havingCriteria = qualificationCriteriaSQLConvertor.convertQualifier(query.getHaving(), sqlHelper, lookupMap,
                    vendorFormToTableMap);
            selectSqlBuilder.addHaving(havingCriteria);
            
            addGroupByListForGetOperation(query.getGroupByOperands(), selectSqlBuilder, lookupMap);

            selectSqlBuilder.setDistinct(distinct);

            int serverMaxRetrieve = retrieveServerMaxRetrieve();
            int maxEntriesFromDB = (int) configurator.adjustMaxRetrieve(context, maxEntries);
            boolean limitNumEntries = (maxEntriesFromDB > 0);

            // Get extra entry, to see if the request asked for more entries than
            // available
            if (limitNumEntries) {
                maxEntriesFromDB++;
            }

            processForLimitAndSpecialTables(startEntry, selectSqlBuilder, lookupMap, tables, maxEntriesFromDB);

            if (numMatches != null) {
                // this will trigger the call of the count() function
                selectSqlBuilder.setGetCountAsPartOfSelect(true);
            }

            //used for the conversion to EntryList object
            Map<String, Column> columns = new HashMap<> ();
            queryResult = sqlHelper.getListValuesFromMultiSchemaEntries(context, selectSqlBuilder, lookupMap,
                    query.getSelectionList(), columns,
                    startEntry,
                    maxEntriesFromDB);

            // count is taken before the extra row is removed.
            result = queryResult.getResult();
            int count = result.size();
            boolean foundExtraEntry = false;

            if (limitNumEntries && result.size() == maxEntriesFromDB) {
                result.remove(maxEntriesFromDB - 1);
                foundExtraEntry = true;
            }
            postProcessForNumMatches(context, maxEntries, numMatches, tables, criteria, startEntry, serverMaxRetrieve,
                    maxEntriesFromDB, limitNumEntries, count, foundExtraEntry, queryResult.getNumMatches(),
                    distinct, selectSqlBuilder.getSelectOperandList());

        } finally {
            // The pair is built in finally, but it is returned only on success, since an exception
            // propagates past the return.
            ThreadLocalStorage.setSourceAliasIndex(null);
            queryResultToSelectBuilder = ImmutablePair.of(result, selectSqlBuilder);
            // clean the temporary tables created if any
            dynamicJoinHelper.cleanVendorSources(vendorFormToTableMap, sqlHelper);

            // Every vendor GUID generated during this query has its vendor rows deleted, and
            // setOraDestBuffTooSmallErrCount resets that counter on the context to 0.
            if (vendorGUIDs != null && vendorGUIDs.size() > 0) {
                Iterator<Map.Entry<String, Form>> iterator = vendorGUIDs.entrySet().iterator();

                while (iterator.hasNext()) {
                    Map.Entry<String, Form> map = iterator.next();
                    staticJoinHelper.deleteJoinVendorsData(((JoinForm)map.getValue()).getVendorSources(), map.getKey());

                }
            }
            context.setOraDestBuffTooSmallErrCount(0);
        }

        return queryResultToSelectBuilder;
    }
     
    /*
    * Function processed FieldAwareDataStore object to generate the corresponding SQLs
    */
    private void processFieldAwareDataStore(CallContext context, int startEntry, int maxEntries,
            List<VendorQuerySource> vendorSources, Map<Integer, VendorTable> vendorFormToTableMap,
            Map<String, Form> vendorGUIDs, Criteria criteria, SelectSqlBuilder selectSqlBuilder, FieldAwareDataStore src)
            throws ARException {

        // A TopQuery is unwrapped by recursing into each of its sources before its own forms are
        // handled.
        if (src instanceof TopQuery) {
            List<QuerySource> querySourcesList = ((TopQuery) src).getSources();
            for (QuerySource querySource : querySourcesList) {
                processFieldAwareDataStore(context, startEntry, maxEntries, vendorSources, vendorFormToTableMap, vendorGUIDs,
                        criteria, selectSqlBuilder, querySource);
            }
         }


        if (src.getForms() != null) {
            Collection<Form> forms = src.getForms().values();
            for (Form sourceForm : forms) {
    
                // Join forms take the vendor join path with aliasing on and report a GUID only
                // when they generated one. Every other form hands the whole source to
                // handleVendorSource, once per such form.
                if (sourceForm instanceof JoinFormImpl) {
                    String guid = processJoinVendorForms(context, sourceForm, selectSqlBuilder.getCriteria(), false,
                            selectSqlBuilder, true);
                    
                    if (guid != null) {
                        vendorGUIDs.put(guid, sourceForm);
                    }
                } else {
    
                    dynamicJoinHelper.handleVendorSource(context, (QuerySource) src,
                            vendorSources,
                            vendorFormToTableMap, startEntry, maxEntries);
                }
            }
        }
    }

    /**
     * Unlike the protected version, count here is the row count before removal and is not offset
     * by startEntry. Any startEntry above 0 makes it fetch a total.
     */
    private void postProcessForNumMatches(CallContext context, int maxEntries, Value numMatches, List<Table> tables,
            Criteria criteria, int startEntry, int serverMaxRetrieve, int maxEntriesFromDB, boolean limitNumEntries, int count,
            boolean foundExtraEntry, Value numMatchesFromSelect,
            boolean distinct, List<Operand> selectOperandList) throws ARException {
        if (limitNumEntries) {
            maxEntriesFromDB--;
        }
    
        if (numMatches != null) {
            // Example: maximum 10 fetched as 11, with 11 rows back, takes the total from the
            // select's count or from a COUNT query over the same tables and criteria.
            if ((limitNumEntries && foundExtraEntry) || (startEntry > 0)) {
                if ((numMatchesFromSelect != null) && (numMatchesFromSelect.getValue() != null)) {
                    count = (numMatchesFromSelect.getIntValue());
                } else {
                    count = getNumberOfEntryInDB(tables, criteria, distinct, selectOperandList);
                }
            }
            numMatches.setValue(count);
            numMatches.setDataType(DataType.INTEGER);
        }
    
        // maxEntriesFromDB is back at the requested maximum here, and a count above it raises the
        // warning.
        if (limitNumEntries && maxEntriesFromDB < count) {
            EntryDAOHelper.raiseMaxEntryWarn(context, maxEntries, serverMaxRetrieve, null);
        }
    }
    @Override
    public Map<String,AttachmentValue> getAttachments(CallContext context, Form form, List<EntryLocator> locators, int fieldId) throws ARException {
        // Calls getAttachment once per locator and keys results by entry id, so duplicate ids keep
        // the last value.
        Map<String,AttachmentValue> values = new HashMap<>();
        for (EntryLocator locator : locators) {
            values.put(locator.getEntryId(), getAttachment(context, form, locator, fieldId));
        }
        return values;
     }

    /**
     * Query with set operators.
     * 
     * @param context
     * @param entryDAOFactory
     * @param querySet
     * @param query
     * @param startEntry
     * @param maxEntries
     * @param bDistinct
     * @param numMatches
     * @param dataStores
     * @return
     * @throws ARException
     */
    @Override
    public ImmutablePair<List<EntryValueList>, SelectSqlBuilder> getListValuesWithSetOperators(CallContext context,
            EntryDAOFactory entryDAOFactory, QuerySet querySet, TopQuery query,
            int startEntry, int maxEntries, boolean bDistinct, Value numMatches,
            List<List<FieldAwareDataStore>> dataStores)
                    throws ARException {
        // The outer select reads from tables converted from the query's sources. Each
        // QuerySetTable among them is given a SetOperatorSqlBuilder for the whole querySet,
        // starting at data-store index 0.
        List<EntryValueList> result = null;
        QueryResult<EntryValueList> queryResult = null;
        ImmutablePair<List<EntryValueList>, SelectSqlBuilder> queryResultToSelectBuilder = null;
        Map<Integer, VendorTable> vendorFormToTableMap = new HashMap<>();
        Map<String, Form> vendorGUIDs = new HashMap<>();
        NamedQuerySourceToTableMap lookupMap = new NamedQuerySourceToTableMap();
        int dataStoreIndex = 0;

        SelectSqlBuilder selectSqlBuilder = sqlBuilderFactory.getSelectSqlBuilder();
        selectSqlBuilder.setGeneratePreparedOperandsForHavingClause(false);
        ThreadLocalStorage.setSourceAliasIndex(new ValueImpl(0));

        try {
            List<Table> tables = mainDataTableSQLConvertor.convertToTables(query.getSources(), query.getFields(),
                    sqlHelper, lookupMap, vendorFormToTableMap);
            // the lookup map of the first query is filled while building the set operator
            // builders and then attached to the main lookup map
            NamedQuerySourceToTableMap firstQueryLookupMap = new NamedQuerySourceToTableMap();
            for (Table table : tables) {
                if (table instanceof QuerySetTable) {
                    QuerySetTable querySetTable = (QuerySetTable) table;
                    querySetTable.setQuerySetBuilder(
                            getSetOperatorSqlBuilder(
                                    context, querySet, vendorFormToTableMap, vendorGUIDs, dataStores,
                                    dataStoreIndex, firstQueryLookupMap, true, startEntry, maxEntries));
               }
            }
            
            // Attaching the first query's map lets the outer select resolve fields through the
            // sources of the leftmost query.
            lookupMap.setFirstQuerySourceToTableMap(firstQueryLookupMap);
            
            selectSqlBuilder.addFromTables(tables);

            // expanded select list: sort operands flagged for the select list are added too
            List<ArithmeticOrRelationalOperand> selectionList = new LinkedList<>();
            selectionList.addAll(query.getSelectionList());
            if (query.getSortBy() != null) {
                for (SortInfo sortInfo : query.getSortBy()) {
                    if (sortInfo.isAddToSelectList()) { // added for select eventual select list elements
                        selectionList.add(sortInfo.getSortOperand());
                    }
                }
            }
            selectSqlBuilder.setAppendSelectColumnAlias(true);
            addSelectListForGetOperation(selectionList, selectSqlBuilder, lookupMap);
            
            addSortForQuerySetGetOperation(query.getSortBy(), selectSqlBuilder, null, null, null, lookupMap);
            
            // Outer criteria and having use no vendor map, since vendor sources are handled in the
            // leaf selects.
            Criteria criteria = qualificationCriteriaSQLConvertor.convert(query.getQualifier(), sqlHelper, lookupMap, null);
            selectSqlBuilder.setCriteria(criteria);
            
            Criteria havingCriteria = qualificationCriteriaSQLConvertor.convert(query.getHaving(), sqlHelper, lookupMap, null);
            selectSqlBuilder.addHaving(havingCriteria);
            
            addGroupByListForGetOperation(query.getGroupByOperands(), selectSqlBuilder, lookupMap);
            
            int serverMaxRetrieve = retrieveServerMaxRetrieve();

            int maxEntriesFromDB = (int) configurator.adjustMaxRetrieve(context, maxEntries);
            boolean limitNumEntries = (maxEntriesFromDB > 0);

            // Get extra entry, to see if the request asked for more entries than
            // available
            if (limitNumEntries) {
                maxEntriesFromDB++;
            }

            // Only the outer select gets a limit; leaf selects built by getSelectSqlBuilder have
            // none.
            addLimit(selectSqlBuilder, startEntry, maxEntriesFromDB);

            // Used for the conversion to EntryList object
            Map<String, Column> columns = new HashMap<>();

            selectSqlBuilder.setDistinct(bDistinct);
            
            queryResult = sqlHelper.getListValuesFromMultiSchemaEntries(
                    context, selectSqlBuilder,
                    lookupMap,
                    selectionList, columns, 
                    startEntry,
                    maxEntriesFromDB);

            result = queryResult.getResult();
            int count = result.size();
            boolean foundExtraEntry = false;

            if (limitNumEntries && result.size() == maxEntriesFromDB) {
                result.remove(maxEntriesFromDB - 1);
                foundExtraEntry = true;
            }
            
            // No in-select count is requested in this method, so a needed total comes from a COUNT
            // over the outer tables.
            postProcessForNumMatches(context, maxEntries, numMatches, tables, criteria, startEntry, 
                serverMaxRetrieve,
                    maxEntriesFromDB, limitNumEntries, count, foundExtraEntry, null, bDistinct, selectSqlBuilder.getSelectOperandList());
        } finally {
            ThreadLocalStorage.setSourceAliasIndex(null);
            queryResultToSelectBuilder = ImmutablePair.of(result, selectSqlBuilder);
            // clean the temporary tables created if any
            dynamicJoinHelper.cleanVendorSources(vendorFormToTableMap, sqlHelper);

            if (vendorGUIDs != null && vendorGUIDs.size() > 0) {
                for (Map.Entry<String, Form> map : vendorGUIDs.entrySet()) {
                    staticJoinHelper.deleteJoinVendorsData(((JoinForm)map.getValue()).getVendorSources(), map.getKey());
                }
            }
        }

        return queryResultToSelectBuilder;
        
        
    }

    /**
     * generate setOperatorSqlBuilder
     * 
     * @param context
     * @param querySet
     * @param vendorFormToTableMap
     * @param vendorGUIDs
     * @param dataStores
     * @param dataStoreIndex
     * @param lookupMap
     * @param firstLeftQuery
     * @param startEntry
     * @param maxEntries
     * @return SetOperatorSqlBuilder
     * @throws ARException
     */
    private SetOperatorSqlBuilder getSetOperatorSqlBuilder(CallContext context, QuerySet querySet,
            Map<Integer, VendorTable> vendorFormToTableMap, Map<String, Form> vendorGUIDs,
            List<List<FieldAwareDataStore>> dataStores,
            int dataStoreIndex, NamedQuerySourceToTableMap lookupMap, boolean firstLeftQuery,
            int startEntry, int maxEntries)
                    throws ARException {

        // Builds the set-operator tree recursively, giving each TopQuery leaf the data-store list
        // at the current index. Example: for (Q1 op Q2) op Q3, Q1 is built at index 0 with the
        // lookup map and Q2 at 1. The root's index then advances by two, and Q3 is built at 2.
        SetOperatorSqlBuilder setOpSqlBuilder = sqlBuilderFactory.getSetOperatorSqlBuilder();
        setOpSqlBuilder.setSetOperator(querySet.getSetOperator());

        QueryBase leftQuery = querySet.getLeftQuery();
        QueryBase rightQuery = querySet.getRightQuery();

        if (leftQuery instanceof TopQuery) {
            TopQuery query = (TopQuery) leftQuery;
            setOpSqlBuilder
                    .setLeftSqlBuilder(getSelectSqlBuilder(
                    context, query, dataStores.get(dataStoreIndex),
                            vendorFormToTableMap,
                    vendorGUIDs, dataStoreIndex, lookupMap, firstLeftQuery,
                    startEntry, maxEntries));
            // dataStoreIndex is a local copy, so each recursion level advances its own counter.
            dataStoreIndex++;
        } else if (leftQuery instanceof QuerySet) {
            setOpSqlBuilder.setLeftSqlBuilder(getSetOperatorSqlBuilder(context,
                    (QuerySet) leftQuery,
                    vendorFormToTableMap, vendorGUIDs,
                    dataStores, dataStoreIndex, lookupMap, firstLeftQuery, startEntry, maxEntries));
            dataStoreIndex += countTopQueries(leftQuery);
        }

        // Right-hand leaves never get the lookup map or the first-query flag.
        if (rightQuery instanceof TopQuery) {
            TopQuery query = (TopQuery) rightQuery;
            setOpSqlBuilder
                    .setRightSqlBuilder(getSelectSqlBuilder(context, query,
                            dataStores.get(dataStoreIndex),
                            vendorFormToTableMap, vendorGUIDs,
                            dataStoreIndex, null, false, startEntry, maxEntries));
            ++dataStoreIndex;
        } else if (rightQuery instanceof QuerySet) {
            setOpSqlBuilder
                    .setRightSqlBuilder(getSetOperatorSqlBuilder(context, (QuerySet) rightQuery,
                            vendorFormToTableMap,
                            vendorGUIDs, dataStores, dataStoreIndex, null, false, startEntry, maxEntries));
        }
        return setOpSqlBuilder;
    }

    /**
     * Counts the TopQuery leaves of a query, each of which uses one data-store index.
     */
    private int countTopQueries(QueryBase query) {
        if (query instanceof TopQuery) {
            return 1;
        }
        if (query instanceof QuerySet) {
            return countTopQueries(((QuerySet) query).getLeftQuery())
                    + countTopQueries(((QuerySet) query).getRightQuery());
        }
        return 0;
    }

    /**
     * Builds the select of one query of a set operator query.
     * 
     * @param context
     * @param query
     * @param dataStores
     * @param vendorFormToTableMap
     * @param vendorGUIDs
     * @param dataStoreIndex
     * @param lookupMap2
     * @param firstLeftQuery
     * @param startEntry
     * @param maxEntries
     * @return
     * @throws ARException
     */
    private SelectSqlBuilder getSelectSqlBuilder(CallContext context, TopQuery query, List<FieldAwareDataStore> dataStores,
            Map<Integer, VendorTable> vendorFormToTableMap,
            Map<String, Form> vendorGUIDs, int dataStoreIndex,
            NamedQuerySourceToTableMap lookupMap2, boolean firstLeftQuery,
            int startEntry, int maxEntries)
                    throws ARException {
        // Builds one leaf select of a set-operator query with its own alias index, dataStoreIndex
        // + 1. Leaf 0 uses 1, while the outer query's thread-local index is 0.
        SelectSqlBuilder selectSqlBuilder = sqlBuilderFactory.getSelectSqlBuilder();
        selectSqlBuilder.setGeneratePreparedOperandsForHavingClause(false);
        Collection<Form> forms = null;
        List<VendorQuerySource> vendorSources = new ArrayList<>(dataStores.size());

        Value aliasIndex = new ValueImpl(dataStoreIndex+1);
        for (FieldAwareDataStore src : dataStores) {
            forms = src.getForms().values();
            for (Form sourceForm : forms) {

                if (sourceForm instanceof JoinFormImpl) {
                    String guid = processJoinVendorFormsWithAliasIndex(context, sourceForm, selectSqlBuilder.getCriteria(), false,
                            selectSqlBuilder, true, aliasIndex);
                    if (guid != null) {
                        vendorGUIDs.put(guid, sourceForm);
                    }
                } else {
                    dynamicJoinHelper.handleVendorSource(context, (QuerySource) src,
                            vendorSources,
                            vendorFormToTableMap, startEntry, maxEntries);
                }
            }

        }
        // The first left leaf uses the caller's map instead of a fresh one; this is how
        // getListValuesWithSetOperators gets firstQueryLookupMap filled.
        NamedQuerySourceToTableMap lookupMap = new NamedQuerySourceToTableMap();

        // the first left query uses the given lookup map
        if (firstLeftQuery && lookupMap2 != null) {
            lookupMap = lookupMap2;
        }
        
        List<Table> tables = mainDataTableSQLConvertor.convertToTables(query.getSources(), query.getFields(),
                sqlHelper, lookupMap, vendorFormToTableMap, new ValueImpl(dataStoreIndex+1));
        

        selectSqlBuilder.addFromTables(tables);

        // expanded select list: sort operands flagged for the select list are added too
        List<ArithmeticOrRelationalOperand> selectionList = new LinkedList<>();
        selectionList.addAll(query.getSelectionList());

        if (query.getSortBy() != null) {
            for (SortInfo sortInfo : query.getSortBy()) {
                // added for select eventual select list elements
                if (sortInfo.isAddToSelectList()) {
                    selectionList.add(sortInfo.getSortOperand());
                }
            }
        }
        selectSqlBuilder.setAppendSelectColumnAlias(true);
        addSelectListForGetOperation(selectionList, selectSqlBuilder, lookupMap);
        
        addSortForGetOperation(query.getSortBy(), selectSqlBuilder, null, null, null, lookupMap);

        // the vendorFormToTableMap is passed so that vendor sources are resolved in the criteria
        Criteria qualCrit = qualificationCriteriaSQLConvertor.convert(query.getQualifier(), sqlHelper, lookupMap, vendorFormToTableMap);
        // Vendor join criteria already on the builder are kept by ANDing them with the converted
        // qualifier.
        Criteria finalCriteria = BinaryLogicalCriteria.merge(selectSqlBuilder.getCriteria(), qualCrit,
                BinaryLogicalCriteria.BinaryLogicalOperator.AND);
        selectSqlBuilder.setCriteria(finalCriteria);
        Criteria havingCriteria = qualificationCriteriaSQLConvertor.convert(query.getHaving(), sqlHelper, lookupMap, vendorFormToTableMap);
        selectSqlBuilder.addHaving(havingCriteria);
        addGroupByListForGetOperation(query.getGroupByOperands(), selectSqlBuilder, lookupMap);
        // DISTINCT comes from each query itself, not from the caller's flag.
        selectSqlBuilder.setDistinct(query.isDistinct());

        // The leaf's side-table joins go to both its builder and its table list.
        List<Table> specialTables = findSpecialFieldsTableFromLookupMap(lookupMap);
        selectSqlBuilder.addFromTables(specialTables);
        tables.addAll(specialTables);
        selectSqlBuilder.setSelectOnTempTable(true, sqlHelper);
        return selectSqlBuilder;
    }

    protected void addSchemaIdentifierColValue(UpsertSqlBuilder insertSqlBuilder, String schemaIdentifier, Table table, boolean batch) {
        // no implementation here; subclasses may implement it if the target DB supports it
    }

    @Override
    public void bulkPersistEntriesIntoSTable(Form form, List<Entry> entries) throws ARException {
        // Fills one S table insert builder for all entries, skipping field id 1 and values that
        // are null or of type NULL, then runs it as one batch.
        InsertSqlBuilder insertSqlBuilderS = STableHelper.createInsertSQLBuilderForTableS(sqlBuilderFactory, form.getId());

        for (Entry entry : entries) {
            String entryId = entry.getEntryId();
            Operand entryIdOperand = new StringOperand(entryId);
            for (Map.Entry<FieldLocator, Value> fieldIdValuePair : entry.getFieldValues().entrySet()) {
                int fieldId = fieldIdValuePair.getKey().getFieldId();
                if (fieldId == 1) {
                    continue;
                }

                Value value = fieldIdValuePair.getValue();
                if (value != null && value.getDataType() != DataType.NULL) {
                    STableHelper.addValuesIntoTableS(insertSqlBuilderS, entryIdOperand, fieldId, value);
                }
            }
        }
        executeInsertSqlForSTable(insertSqlBuilderS);
    }

    @Override
    public void deleteFieldDataFromSTable(Form form, List<Integer> fieldIds) throws ARException {
        // One delete builder covers all given field ids of the form.
        DeleteSqlBuilder deleteSqlBuilderS = STableHelper.createDeleteSQLBuilderForTableS(sqlBuilderFactory, form.getId(), fieldIds);
        List<DeleteSqlBuilder> deleteSqlBuilderList = new ArrayList<>(1);
        deleteSqlBuilderList.add(deleteSqlBuilderS);
        sqlHelper.executeDeleteBatchSQL(null, deleteSqlBuilderList, false);
    }

    @Override
    public Set<Integer> getFieldsWithNullValueInDB(CallContext context, Form form, List<Integer> fieldIds) throws ARException {
        // Finds fields holding nulls with one query. Each field selects COUNT(*)-COUNT(column),
        // the number of counted rows where it is null. The WHERE clause ORs an Equal comparison
        // with an empty ValueImpl for each field.
        int formId = form.getId();
        SelectSqlBuilder selectSqlBuilder = sqlBuilderFactory.getSelectSqlBuilder();

        Table table = MainDataTableSQLConvertor.convertToTable(formId);
        selectSqlBuilder.addFromTable(table);

        Map<Column, Field> columnFieldMap = new LinkedHashMap<>();
        Qualification qual = null;

        // Fields not on the form, and fields for which no column can be built, are left out of
        // both the select and the WHERE clause.
        for (Integer fieldId : fieldIds) {
            Field field = form.getField(fieldId);
            if (field == null) {
                continue;
            }

            Column column = buildNotNullCountColumn(form, field, selectSqlBuilder);
            if (column == null) {
                continue;
            }
            columnFieldMap.put(column, field);
            selectSqlBuilder.addColumn(column);
            
            ArithmeticOrRelationalOperand fieldOprand = new FieldOperand(fieldId.intValue());
            ArithmeticOrRelationalOperand nullVal = new ValueOperand(new ValueImpl());
            RelationalQualificationImpl rel = 
                    new RelationalQualificationImpl(fieldOprand, RelationalQualification.OPERATOR.Equal, nullVal);
            
            if(qual == null){
                qual = rel;
            } else {
                qual = new BinaryLogicalQualificationImpl(qual, BinaryLogicalQualification.OPERATOR.Or, rel);
            }
        }
        
        // With no usable field, no query runs and an empty set is returned.
        if (columnFieldMap.size() == 0){
            return Collections.emptySet();
        }

        Table t = MainDataTableSQLConvertor.convertToTable(form.getId());

        Criteria criteria = qualificationCriteriaSQLConvertor.convert(qual, sqlHelper, form, t);
        selectSqlBuilder.setCriteria(criteria);

        // The helper receives the SQL text and the column-to-field map and decides which fields
        // count as having nulls.
        String sqlStatement = selectSqlBuilder.generateSQL(sqlHelper);
        return sqlHelper.getFieldsWithNullValueInDB(sqlStatement, form, columnFieldMap);
    }

    /**
     * Attachment fields join their detail and data tables onto the builder and count the data
     * column; currency fields count the decimal value column; other data fields count their
     * main-table column.
     */
    protected Column buildNotNullCountColumn(Form form, Field field, SelectSqlBuilder selectSqlBuilder) {
        int formId = form.getId();
        Column column = null;
        if ((field != null) && (field.getFieldOption() != Field.FieldOption.DISPLAY) && !field.isWeightField()) {
            DataType dataType = field.getDataType();
            if (field instanceof DataField) {
                if (dataType.equals(DataType.ATTACHMENT)) {
                    Column primaryIdColumn = getPrimaryIdColumn(form, field.getId());
                    column = buildAttachTableAndColumn(selectSqlBuilder, form, field.getId(), primaryIdColumn);
                } else if (dataType.equals(DataType.CURRENCY)) {
                    column = MainDataTableSQLConvertor.convertToCurrencyFieldDecimalValueColumn(formId, field.getId());
                } else {
                    column = MainDataTableSQLConvertor.convertToFieldColumn(formId, field.getId());
                }
            }
        }
        
        // The column is rewritten in place into COUNT(*)-COUNT(full name), detached from its table
        // since the full name already sits inside the expression, and aliased as its old name plus
        // STAT. Example: column C7 becomes COUNT(*)-COUNT of its full name, aliased C7STAT.
        if (column != null) {
            String columnName = column.getName();
            column.setName(String.format("COUNT(*)-COUNT(%s)", column.getFullName()));
            column.setTable((Table) null);
            column.setAliasName(columnName + STAT_COLUMN_SUFFIX);
        }
        
        return column;
    }
}

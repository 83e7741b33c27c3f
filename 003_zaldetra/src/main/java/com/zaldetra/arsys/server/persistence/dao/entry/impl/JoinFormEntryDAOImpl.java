/*
 * Reads entries and attachments of join forms, whose entry ids may be composite: each split part
 * is matched against its own join-map index column. getEntry builds one select over the form's
 * main data table and ANDs together the per-part equalities and any qualification. It then lets
 * processJoinVendorForms shape the query, reads a single row, and finally removes vendor data
 * under the guid that call returned. The attachment readers join the attachment tables on the
 * field's join-map index column, and chunked reads put an E-column range ahead of the inherited
 * criteria. Create, set, delete and the SQL-builder generators change nothing, and
 * getDependentJoinEntryIds runs a hand-built SQL string through the shared sqlHelper.
 */
package com.zaldetra.arsys.server.persistence.dao.entry.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.JoinFieldMapping;
import com.zaldetra.arsys.domain.field.JoinFieldMapping.JoinMapIndex;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.query.impl.VendorQuerySource;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.persistence.dao.entry.AbstractEntryDAO;
import com.zaldetra.arsys.server.persistence.dao.entry.DeleteSqlBuildersContainer;
import com.zaldetra.arsys.server.persistence.dao.entry.DynamicJoinHelper;
import com.zaldetra.arsys.server.persistence.dao.entry.InsertSqlBuildersContainer;
import com.zaldetra.arsys.server.persistence.dao.entry.StaticJoinHelper;
import com.zaldetra.arsys.server.persistence.dao.entry.UpdateSqlBuildersContainer;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.AttachmentDetailSQLConvertor;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.JoinEntryQualificationCriteriaSQLConvertor;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.JoinFormHistoryTableSQLConvertor;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.MainDataTableSQLConvertor;
import com.zaldetra.arsys.server.persistence.entry.impl.PostgreSQLSQLHelper;
import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.SelectSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderFactory;
import com.zaldetra.arsys.server.persistence.sql.criteria.BinaryLogicalCriteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.BinaryLogicalCriteria.BinaryLogicalOperator;
import com.zaldetra.arsys.server.persistence.sql.criteria.Criteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.RelationalCriteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.RelationalCriteria.RelationalOperator;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.ColumnOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.NullOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.StaticListOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.StringOperand;
import com.zaldetra.arsys.server.persistence.sql.table.Table;
import com.zaldetra.arsys.server.thread.DeferredEntry;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.springframework.jdbc.support.rowset.SqlRowSet;

/**
 * Entry DAO for join forms: reads go through the inherited sqlBuilderFactory and sqlHelper, and
 * the static join helper is kept for clearing vendor data after a read.
 */
public class JoinFormEntryDAOImpl extends AbstractEntryDAO {

    /**
     * The shared dependencies go to the superclass; the static join helper is kept for the vendor
     * cleanup in getEntry and deleteVendorData.
     */
    public JoinFormEntryDAOImpl(SqlBuilderFactory sqlBuilderFactory, SystemFormService systemFormService,
            Configurator configurator, DynamicJoinHelper dynamicJoinHelper, StaticJoinHelper staticJoinHelper) {
        super(sqlBuilderFactory, systemFormService, configurator, dynamicJoinHelper);
        this.staticJoinHelper = staticJoinHelper;
        // Replaces the qualification convertor with a join-specific one that wraps
        // mainDataTableSQLConvertor, so qualifications in getEntry become criteria over the join's
        // main data table.
        this.qualificationCriteriaSQLConvertor = new JoinEntryQualificationCriteriaSQLConvertor(mainDataTableSQLConvertor);
    }

    //JoinFormEntryDAO does not support the CRUD operation on itself
    public String createEntry(CallContext context, Form form, Entry entry, String entryIdValuePrefix, boolean isBatch, boolean overrideEntries) throws ARException {
        // Returns null without writing anything, so no entry id is produced.
        return null;
    }

    /**
     * Empty body: the call returns normally and nothing is deleted.
     */
    public void deleteEntry(CallContext context, Form form, EntryLocator entryLocator) throws ARException {

    }

    /**
     * Empty body: the call returns normally and no field is updated.
     */
    public void setEntry(CallContext context, Form form, Entry entry, Date lastChaged) throws ARException {

    }


    /**
     * Returns the entry keyed by the CORE_ENTRY_ID value read from the row. It throws
     * ARException(2, 302) when no row matches, and returns null when the row has no entry id
     * value.
     */
    public Entry getEntry(CallContext context, Form form, EntryLocator entryLocator, Qualification qual, Set<Integer> fieldsToSelect) throws ARException {

        Entry entry = null;
        int formId = form.getId();

        SelectSqlBuilder selectSqlBuilder = this.sqlBuilderFactory.getSelectSqlBuilder();
        final Table table = MainDataTableSQLConvertor.convertToTable(formId);
        selectSqlBuilder.addFromTable(table);

        // The caller's set is changed in place so the request id column is always read. A null set
        // is passed on unchanged to addColumnsForGetOperation.
        if (fieldsToSelect != null)
            fieldsToSelect.add(CoreField.REQUEST_ID.id());

        this.addColumnsForGetOperation(fieldsToSelect, form, selectSqlBuilder, false);

        // check if it is a join entry.
        Criteria criteria = null;
        // A non-null result means a composite id. Part i is compared with join-map index column i,
        // so parts ["A", "B"] give column0 = 'A' AND column1 = 'B'.
        String[] splitEntryIds = EntryImpl.splitEntryId(entryLocator.getEntryId());

        if (splitEntryIds != null)
        {
            for (int i = 0; i<splitEntryIds.length; i++)
            {
                final com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand idColumn =
                        new ColumnOperand(MainDataTableSQLConvertor.convertToJoinMapIndexColumn(formId, i));

                // inject explicit data types conversion for PostgreSQL
                if (this.sqlHelper instanceof PostgreSQLSQLHelper)
                    ((ColumnOperand) idColumn).setExplicitDataTypeConversion(true);

                Operand entryIdOperand = null;
                // A null or empty part is compared through a NullOperand instead of a string
                // literal, so that member position matches a missing value.
                if (splitEntryIds[i] == null || splitEntryIds[i].length() == 0)
                    entryIdOperand = new NullOperand();
                else
                    entryIdOperand = new StringOperand(splitEntryIds[i]);

                Criteria newCriteria = new RelationalCriteria(RelationalOperator.EQUAL, idColumn, entryIdOperand);
                // Criteria are chained left-deep, so three parts give ((c0 AND c1) AND c2).
                if (criteria == null)
                    criteria = newCriteria;
                else
                    criteria = new BinaryLogicalCriteria(criteria, newCriteria, BinaryLogicalOperator.AND);
            }

            // add qualification clause
            if (qual != null)
            {
                // The qualification is converted against the same main table and ANDed after all
                // id parts, so it can only narrow the id match.
                Criteria rlsCriteria = this.qualificationCriteriaSQLConvertor.convert(qual, sqlHelper, form, table);
                if (criteria == null)
                    criteria = rlsCriteria;
                else
                    criteria = new BinaryLogicalCriteria(criteria, rlsCriteria, BinaryLogicalOperator.AND);
            }

            // add where clause for join table.
            if (criteria != null)
            {
                // Criteria stays null only if the split gave no parts and there is no
                // qualification; the select is then left without a where clause.
                selectSqlBuilder.setCriteria(criteria);
            }
        }
        // the entry id is not a composite join entry id.
        else
            selectSqlBuilder.setCriteria(this.createGetEntryCriteria(form, table, entryLocator, qual));


        // Runs after the where clause is set and before the row read, because the read uses
        // whatever this call adds to the builder. The guid it returns is needed for the cleanup
        // that follows.
        String vendorGuid = this.processJoinVendorForms(context, form, criteria, false, selectSqlBuilder, false);

        final LinkedHashMap<FieldLocator, Value> fieldsValue = sqlHelper.getRowEntry(context, selectSqlBuilder, form, fieldsToSelect);

        // Cleanup runs only for a non-empty guid. It comes before the not-found check so it also
        // happens when no row was returned.
        if (vendorGuid !=null && vendorGuid.length() > 0)
        {
            staticJoinHelper.deleteJoinVendorsData(((JoinForm) form).getVendorSources(), vendorGuid);
        }

        // A null map means no row matched; the error carries the locator text.
        if (fieldsValue == null)
            throw new ARException(2, 302, entryLocator.toString());

        // The entry locator is rebuilt from the stored id value, not from the caller's locator, so
        // a composite id comes back in its stored form.
        final Value entryIDValue = fieldsValue.get(new FieldLocatorImpl(form.getName(), ReservedFieldId.CORE_ENTRY_ID.id()));
        if (entryIDValue != null)
            entry = new EntryImpl(new EntryLocatorImpl(form.getName(), entryIDValue.getStringValue()), fieldsValue);

        return entry;
    }

    /**
     * Reads one attachment field value. It returns null when the field has no join mapping or the
     * row holds no value for it, and throws ARException(2, 302) when no row matches.
     */
    public AttachmentValue getAttachment(CallContext context, Form form,
            EntryLocator entryLocator, int attachmentsFieldId)
            throws ARException {
        AttachmentValue attachmentValue = null;

        int formId = form.getId();

        Field attachmentField = form.getField(attachmentsFieldId);
        // The cast requires the field's map to be a JoinFieldMapping; a null map skips the query
        // entirely.
        JoinFieldMapping fieldMap = (JoinFieldMapping) attachmentField.getFieldMap();
        if (fieldMap != null)
        {
            SelectSqlBuilder selectSqlBuilder = this.sqlBuilderFactory.getSelectSqlBuilder();

            final Column primaryIdColumn =  AttachmentDetailSQLConvertor.convertToFieldColumn(formId, ReservedFieldId.CORE_ENTRY_ID.id());
            selectSqlBuilder.addColumn(primaryIdColumn);

            JoinMapIndex joinMapIndex = fieldMap.getIndex();
            // The mapping index picks which member's join-map index column the attachment tables
            // are joined on.
            final Column joinMapIndexColumn =  AttachmentDetailSQLConvertor.convertToJoinMapIndexColumn(formId, joinMapIndex.value());

            this.addDataAttachTableAndColumn(selectSqlBuilder, formId, attachmentsFieldId, joinMapIndexColumn);

            this.addDetailsAttachColumns(selectSqlBuilder, formId, attachmentsFieldId);

            // A composite id gives a per-part criteria from getEcolumnCriteria. A null result
            // means the id is not composite, so the entry id column is matched directly instead.
            Criteria criteria = this.getEcolumnCriteria(formId, entryLocator.getEntryId());
            if (criteria == null) {
                final Operand idColumn = new ColumnOperand(primaryIdColumn);
                final Operand entryIdOperand = new StringOperand(entryLocator.getEntryId());
                criteria = new RelationalCriteria(RelationalOperator.EQUAL,idColumn,entryIdOperand);
            }
            selectSqlBuilder.setCriteria(criteria);

            Set<Integer> fieldIds = new TreeSet<Integer>();

            fieldIds.add(attachmentsFieldId);

            LinkedHashMap<FieldLocator, Value> fieldsValue = sqlHelper.getRowEntry(context, selectSqlBuilder, form, fieldIds, true);

            // Only the debug log carries the locator; the thrown exception holds just the codes 2
            // and 302.
            if(fieldsValue == null) {
                StatusInfo status = new StatusInfo(2, 302, entryLocator.toString());
                LOGGER.debug(context, status.toString());

                throw new ARException(2, 302);
            }


            FieldLocatorImpl fieldLocator = new FieldLocatorImpl(form.getName(), attachmentsFieldId);
            //Check if the value exist and it is not null
            final Value value = fieldsValue.get(fieldLocator);
            // A missing key and a stored null both leave the result as null.
            if(value != null)
            {
                final Value tempValue = fieldsValue.get(fieldLocator);
                if(tempValue != null) {
                    attachmentValue = tempValue.getAttachmentValue();
                }
            }
        }
        return attachmentValue;
    }

    /**
     * Batch form of getAttachment: one IN query over the entry id column. The result maps each
     * entry id string to its attachment. It is empty when the field has no join mapping or no rows
     * come back, and rows without an id or attachment are left out.
     */
    public Map<String, AttachmentValue> getAttachments(CallContext context, Form form,
            List<EntryLocator> entryLocators, int attachmentsFieldId)
            throws ARException {
        Map<String, AttachmentValue> values = new HashMap<>();
        AttachmentValue attachmentValue = null;

        int formId = form.getId();

        Field attachmentField = form.getField(attachmentsFieldId);
        JoinFieldMapping fieldMap = (JoinFieldMapping) attachmentField.getFieldMap();
        if (fieldMap != null)
        {
            SelectSqlBuilder selectSqlBuilder = this.sqlBuilderFactory.getSelectSqlBuilder();

            Column primaryIdColumn =  AttachmentDetailSQLConvertor.convertToFieldColumn(formId, ReservedFieldId.CORE_ENTRY_ID.id());
            selectSqlBuilder.addColumn(primaryIdColumn);

            JoinMapIndex joinMapIndex = fieldMap.getIndex();
            Column joinMapIndexColumn =  AttachmentDetailSQLConvertor.convertToJoinMapIndexColumn(formId, joinMapIndex.value());

            this.addDataAttachTableAndColumn(selectSqlBuilder, formId, attachmentsFieldId, joinMapIndexColumn);

            this.addDetailsAttachColumns(selectSqlBuilder, formId, attachmentsFieldId);

            final Operand idColumn = new ColumnOperand(primaryIdColumn);
            List<Operand> entryIdOperandList = new ArrayList<>();
            for (EntryLocator entryLocator: entryLocators)
            {
                // Each id goes through the inherited checkEntryIdForDelete before it enters the IN
                // list. Ids are not split here, unlike getAttachment, so only whole ids are
                // matched.
                final Operand entryIdOperand = new StringOperand(this.checkEntryIdForDelete(entryLocator.getEntryId()));
                entryIdOperandList.add(entryIdOperand);
            }

            StaticListOperand listOperand = new StaticListOperand(entryIdOperandList);

            // One statement covers all locators: entry id IN ('x', 'y', ...).
            Criteria criteria = new RelationalCriteria(RelationalOperator.IN,idColumn,listOperand);
            selectSqlBuilder.setCriteria(criteria);

            Set<Integer> fieldIds = new TreeSet<>();

            // add ID
            fieldIds.add(ReservedFieldId.CORE_ENTRY_ID.id());
            fieldIds.add(attachmentsFieldId);

            List<LinkedHashMap<FieldLocator, Value>> listResults = sqlHelper.getAllEntriesWithAttachments(context, selectSqlBuilder, form, fieldIds);

            if(listResults != null) {
                for (LinkedHashMap<FieldLocator, Value> fieldsValue : listResults) {
                    FieldLocatorImpl fieldLocator = new FieldLocatorImpl(form.getName(), attachmentsFieldId);
                    //Check if the value exist and it is not null
                    final Value value = fieldsValue.get(fieldLocator);
                    if (value != null) {
                        final Value tempValue = fieldsValue.get(fieldLocator);
                        if (tempValue != null) {
                            attachmentValue = tempValue.getAttachmentValue();

                            FieldLocatorImpl entryIdFieldLocator = new FieldLocatorImpl(form.getName(), ReservedFieldId.CORE_ENTRY_ID.id());
                            final Value entryIdValue = fieldsValue.get(entryIdFieldLocator);
                            if (entryIdValue!=null) {
                                // HashMap.put means a repeated entry id keeps the attachment from
                                // the last row read.
                                values.put(entryIdValue.getStringValue(), attachmentValue);
                            }
                        }
                    }
                }

                return values;
            }

            return values;
        }
        return values;
    }


    /**
     * Returns null without building any SQL; the delete and insert generators below do the same.
     */
    public UpdateSqlBuildersContainer generateUpdateSqlBuilders(CallContext context, Form form, List<DeferredEntry> deferredEntry) throws ARException {
        return null;
    }


    public DeleteSqlBuildersContainer generateDeleteSqlBuilders(CallContext context, Form form, List<EntryLocator> entryLocator) throws ARException {
        return null;
    }


    public InsertSqlBuildersContainer generateInsertSqlBuilders(CallContext context, Form form, List<DeferredEntry> deferredEntries) throws ARException {
        return null;
    }


    /**
     * Returns false for every join form.
     */
    @Override
    public boolean isPersistentDAO() {
        return false;
    }

    /**
     * Returns the attachment join-map index column for the field's mapping index, not an entry id
     * column. The field must exist and carry a JoinFieldMapping, because neither it nor its map is
     * null-checked here.
     */
    @Override
    public Column getPrimaryIdColumn(Form form, int fieldId) {
        int formId = form.getId();
        Field attachmentField = form.getField(fieldId);
        JoinFieldMapping fieldMap = (JoinFieldMapping) attachmentField.getFieldMap();
        JoinMapIndex joinMapIndex = fieldMap.getIndex();
        final Column joinMapIndexColumn =  AttachmentDetailSQLConvertor.convertToJoinMapIndexColumn(formId, joinMapIndex.value());

        return joinMapIndexColumn;
    }

    @Override
    protected void addHistoryTable(SelectSqlBuilder selectSqlBuilder, Form form)
    {
        // History is read from a join table built from the whole form definition rather than from
        // a single form id.
        selectSqlBuilder.addFromTable(JoinFormHistoryTableSQLConvertor.convertToJoinTable(form));
    }

    public void deleteVendorData(List<VendorQuerySource> vendorSources, String joinVendorGuid) throws ARException {
        // With no static join helper configured the call does nothing.
        if (staticJoinHelper != null)
            staticJoinHelper.deleteJoinVendorsData(vendorSources, joinVendorGuid);
    }

    /**
     * This function returns a criteria that capture the chunkIds and qualification criteria.
     */
    @Override
    protected Criteria getCriteriaForChunkOperation(Form form, String fromChunkId, String toChunkId, Qualification qual) throws ARException
    {
        Criteria finalCriteria = null;
        Criteria criteria = super.getCriteriaForChunkOperation(form, fromChunkId, toChunkId, qual);
        Criteria eColCriteria = null;

        // The chunk range on the E-columns is ANDed ahead of the base criteria. When both chunk
        // ids are null the base criteria is returned as is.
        if ( (fromChunkId !=null) || (toChunkId !=null))// E-Col
        {
            // Only reached when at least one chunk id is non-null. For example, from parts ["10",
            // "20"] and to parts ["10", "30"] give column0 = '10' AND column1 between '20' and
            // '30', ahead of the base criteria.
            eColCriteria = this.getEColumnCriteria(form, fromChunkId, toChunkId);
            finalCriteria = new BinaryLogicalCriteria(eColCriteria, criteria, BinaryLogicalOperator.AND);
        }
        else
            finalCriteria = criteria;

        return finalCriteria;
    }

    /**
     * Return the set of joinEntryIds that use the memberEntryId as entries of one of the E-Columns.
     */
    public Set<String> getDependentJoinEntryIds(CallContext context, int joinFormId, String memberEntryId, int joinFormEcolumnIndexFromPrimary, int joinFormEcolumnIndexFromSecondary) throws ARException
    {
        // Select Keys from Query_join where Query_join.{E1ColId} = SchemaEntryId OR Query_join.{E2ColId} = SchemaEntryId

        Set<String> dependentJoinEntryIds = new LinkedHashSet<String>();
        // The SQL stays empty only when both indexes are -1, and in that case the check before the
        // query skips running it.
        String sql = "";
        // Single quotes in the member id are doubled because the value is concatenated inside
        // quotes. For example, O'Neil becomes O''Neil.
        String escapedMemberEntryId = escapeSqlLiteral(memberEntryId);
        if ( (joinFormEcolumnIndexFromPrimary !=-1) && (joinFormEcolumnIndexFromSecondary !=-1))
        {
            // For example, joinFormId 5, indexes 1 and 2 and member X give: select C1 from  T5
            // where E1='X' OR E2='X'.
            sql = new StringBuilder("select C1 ").append("from  T").append(joinFormId).append(" where ").append("E").append(joinFormEcolumnIndexFromPrimary).append("='").append(escapedMemberEntryId).append("' OR ").append("E").append(joinFormEcolumnIndexFromSecondary).append("='").append(escapedMemberEntryId).append("'").toString();
        }
        else if (joinFormEcolumnIndexFromPrimary !=-1)
        {
            // Only the primary index is set, so a single E-column equality is used.
            sql = new StringBuilder("select C1 ").append("from  T").append(joinFormId).append(" where ").append("E").append(joinFormEcolumnIndexFromPrimary).append("='").append(escapedMemberEntryId).append("'").toString();
        }
        else if (joinFormEcolumnIndexFromSecondary !=-1)
        {
            // Only the secondary index is set; this mirrors the branch above.
            sql = new StringBuilder("select C1 ").append("from  T").append(joinFormId).append(" where ").append("E").append(joinFormEcolumnIndexFromSecondary).append("='").append(escapedMemberEntryId).append("'").toString();
        }

        if ( (joinFormEcolumnIndexFromPrimary !=-1) || (joinFormEcolumnIndexFromSecondary !=-1))
        {
            // Runs as literal SQL through sqlHelper, without the criteria builders used elsewhere
            // in this class.
            SqlRowSet rowSet = sqlHelper.queryForRowSet(sql);
            if (rowSet != null)
            {
                while(rowSet.next())
                {
                    // The LinkedHashSet keeps query order and stores a join entry id once even if
                    // several rows return it.
                    dependentJoinEntryIds.add(rowSet.getString(1));
                }
            }
        }
        return dependentJoinEntryIds;
    }

    // doubles single quotes so the value stays inside a quoted SQL literal
    private static String escapeSqlLiteral(String value)
    {
        // Null passes through as null; every other value has each ' replaced by ''.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Builds the per-part match on the attachment detail table's join-map index columns. An empty
     * part becomes IS NULL and any other part becomes an equality. It returns null for a null id
     * or one that does not split, and callers then fall back to a plain id match.
     */
    private Criteria getEcolumnCriteria(int formId, String entryId) throws ARException
    {
        Criteria criteria = null;
        String[] splitEntryIds = entryId == null ? null : EntryImpl.splitEntryId(entryId);

        if (splitEntryIds != null)
        {
            for (int i = 0; i<splitEntryIds.length; i++)
            {
                // Part i maps to attachment join-map index column i, the same positional rule
                // getEntry applies to the main table.
                final com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand idColumn =
                        new ColumnOperand(AttachmentDetailSQLConvertor.convertToJoinMapIndexColumn(formId, i));
                Criteria innerCriteria = null;
                Operand valueOperand = null;
                String entry = splitEntryIds[i];

                if (entry == null || entry.length() == 0){
                    valueOperand = new NullOperand();
                    // IS with a NullOperand here, where getEntry uses EQUAL for an empty part.
                    innerCriteria = new RelationalCriteria(RelationalOperator.IS, idColumn, valueOperand);
                }
                else
                {
                    valueOperand = new StringOperand(entry);
                    innerCriteria = new RelationalCriteria(RelationalOperator.EQUAL, idColumn, valueOperand);
                }

                if (criteria == null)
                    criteria = innerCriteria;
                else
                    criteria = new BinaryLogicalCriteria(criteria, innerCriteria, BinaryLogicalOperator.AND);
            }
            return criteria;
        }
        return criteria;
    }

    /**
     * Chooses the E-column range by which chunk ids split into parts. With both, createCriteria
     * builds a lexical range over the parts. With only the start, the first column gets a lower
     * bound, and with only the end it gets an upper bound. Any other combination returns null.
     */
    protected Criteria getEColumnCriteria(Form form, String fromChunkId, String toChunkId) throws ARException {
        Criteria retVal = null;

        String[] splitStartEntryIds = (fromChunkId != null) ? EntryImpl.splitEntryId(fromChunkId) : null;
        String[] splitEndEntryIds = (toChunkId != null) ? EntryImpl.splitEntryId(toChunkId) : null;

        // Both arrays must be non-null and non-empty before the part-by-part range is built.
        if ((splitStartEntryIds != null) && (splitStartEntryIds.length > 0) && (splitEndEntryIds != null) && (splitEndEntryIds.length > 0))
        {
            retVal = createCriteria(form, splitStartEntryIds, splitEndEntryIds);
        }
        else if ((splitEndEntryIds == null) && (splitStartEntryIds != null))
        {
            retVal = createStartEntryCriteria(splitStartEntryIds, form);
        }
        else if ((splitEndEntryIds != null) && (splitStartEntryIds == null))
        {
            retVal = createEndEntryCriteria(splitEndEntryIds, form);
        }

        return retVal;
    }

    /**
     * Only the first part bounds the range: column0 <= part0, or column0 IS NULL when that part is
     * empty. Later parts are ignored.
     */
    private Criteria createEndEntryCriteria(String[] splitEndEntryIds, Form form)
    {
        Operand idColumn = new ColumnOperand(MainDataTableSQLConvertor.convertToJoinMapIndexColumn(form.getId(), 0));
        Operand endtEntryIdOperand = null;
        RelationalCriteria endECriteria = null;

        // A non-empty first part gives an inclusive upper bound, so an end id whose first part is
        // "30" keeps rows with column0 up to and including '30'.
        if ((splitEndEntryIds[0] != null) && (splitEndEntryIds[0].length() != 0))
        {
            endtEntryIdOperand = new StringOperand(splitEndEntryIds[0]);
            endECriteria = new RelationalCriteria(RelationalOperator.SMALLER_OR_EQUAL, idColumn, endtEntryIdOperand);
        }
        else
        {
            endtEntryIdOperand = new NullOperand();
            endECriteria = new RelationalCriteria(RelationalOperator.IS, idColumn, endtEntryIdOperand);
        }

        return endECriteria;
    }

    /**
     * Mirror of createEndEntryCriteria: column0 >= part0, or IS NULL when the first part is empty.
     */
    private Criteria createStartEntryCriteria(String[] splitStartEntryIds, Form form)
    {
        Operand idColumn = new ColumnOperand(MainDataTableSQLConvertor.convertToJoinMapIndexColumn(form.getId(), 0));
        Operand startEntryIdOperand = null;
        RelationalCriteria startECriteria = null;


        // A non-empty first part gives an inclusive lower bound on column0 compared as a string.
        if ((splitStartEntryIds[0] != null) && (splitStartEntryIds[0].length() != 0))
        {
            startEntryIdOperand = new StringOperand(splitStartEntryIds[0]);
            startECriteria = new RelationalCriteria(RelationalOperator.GREATER_OR_EQUAL, idColumn, startEntryIdOperand);
        }
        else
        {
            startEntryIdOperand = new NullOperand();
            startECriteria = new RelationalCriteria(RelationalOperator.IS, idColumn, startEntryIdOperand);
        }

        return startECriteria;
    }

    /**
     * Walks the parts in order. Each part that is equal in both ids pins its column with EQUAL.
     * The first part that differs becomes a range on its column, and the loop then stops, so later
     * parts add nothing. The loop runs for the length of the start array and reads the end array
     * at the same index.
     */
    private Criteria createCriteria(Form form, String[] splitStartEntryIds, String[] splitEndEntryIds)
    {
        Criteria finalCriteria = null;
        boolean done = false;

        for (int i = 0;i<splitStartEntryIds.length;i++)
        {
            Criteria curCriteria = null;

            Operand idColumn = new ColumnOperand(MainDataTableSQLConvertor.convertToJoinMapIndexColumn(form.getId(), i));

            Operand startEntryIdOperand = null;

            if ((splitStartEntryIds[i] != null) && (splitStartEntryIds[i].length() != 0))
                startEntryIdOperand = new StringOperand(splitStartEntryIds[i]);
            else
                startEntryIdOperand = new NullOperand();

            Operand endEntryIdOperand = null;
            if ((splitEndEntryIds[i] != null) && (splitEndEntryIds[i].length() != 0))
                endEntryIdOperand = new StringOperand(splitEndEntryIds[i]);
            else
                endEntryIdOperand = new NullOperand();

            // Equal parts, including two empty ones, take the EQUAL branch, so an empty pair is
            // compared with a NullOperand.
            if (splitStartEntryIds[i].equals(splitEndEntryIds[i]))
            {
                Criteria startECriteria = new RelationalCriteria(RelationalOperator.EQUAL, idColumn, startEntryIdOperand);
                curCriteria = startECriteria;
            }
            else
            {
                // A side that is a NullOperand contributes no bound and is handed to merge as
                // null. From "20" to an empty part, for example, keeps only column >= '20'.
                Criteria startECriteria = (startEntryIdOperand instanceof NullOperand) ? null: new RelationalCriteria(RelationalOperator.GREATER_OR_EQUAL, idColumn, startEntryIdOperand);
                Criteria endECriteria = (endEntryIdOperand instanceof NullOperand) ? null: new RelationalCriteria(RelationalOperator.SMALLER_OR_EQUAL, idColumn, endEntryIdOperand);
                curCriteria = BinaryLogicalCriteria.merge(startECriteria, endECriteria, BinaryLogicalOperator.AND);

                // Set after the first differing part, so the break below ends the walk once that
                // range is added.
                done = true;
            }

            if (finalCriteria == null)
                finalCriteria = curCriteria;
            else
                finalCriteria = BinaryLogicalCriteria.merge(finalCriteria, curCriteria, BinaryLogicalOperator.AND);

            if (done)
                break;
        }
        return finalCriteria;
    }
}

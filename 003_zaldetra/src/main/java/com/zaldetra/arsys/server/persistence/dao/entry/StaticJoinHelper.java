/*
 * Builds SQL criteria and fills per-form vendor tables for join forms whose vendor sources are
 * fixed on the form. processJoinVendors can pull rows for each distinct vendor form through its
 * ARDBC extension. handleVendorForm and initInsertSqlBuilders batch-insert those rows into vendor
 * tables, tagged with the records locator string. processJoinVendors then returns one criteria
 * that ANDs a per-position test: the join guid column equals the locator or is compared with
 * NullOperand, optionally on the attachment table too. deleteJoinVendorsData removes rows carrying
 * a given locator from both vendor tables of each distinct vendor form. The four field and VUI
 * id-change hooks do nothing.
 */
package com.zaldetra.arsys.server.persistence.dao.entry;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.CurrencyField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.form.VendorForm;
import com.zaldetra.arsys.domain.query.impl.VendorQuerySource;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.plugin.ExtensionFactory;
import com.zaldetra.arsys.server.domain.service.listener.FormServiceListenerRegistrarImpl;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.AttachmentDetailSQLConvertor;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.MainDataTableSQLConvertor;
import com.zaldetra.arsys.server.persistence.dao.entry.impl.BulkingInsertDAOHelper;
import com.zaldetra.arsys.server.persistence.dao.entry.impl.RegularFormEntryDAOImpl;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderFactory;
import com.zaldetra.arsys.server.persistence.sql.UpsertSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.criteria.BinaryLogicalCriteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.Criteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.RelationalCriteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.ColumnOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.NullOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.StringOperand;
import com.zaldetra.arsys.server.persistence.sql.table.Table;
import com.zaldetra.arsys.server.persistence.sql.table.tempdb.VendorTable;
import com.zaldetra.arsys.services.v1.extension.ARDBCExtension;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Join form helper class for joins whose format is created during creation of the form
 *
 */
public class StaticJoinHelper extends AbstractJoinHelper{

    /**
     * Constructor
     *
     * @param sqlHelper - instance of {@link SQLHelper} class
     * @param formServiceListenerRegistrar
     * @param extensionFactory
     */
    public StaticJoinHelper(SQLHelper sqlHelper,
                            FormServiceListenerRegistrarImpl formServiceListenerRegistrar,
                            ExtensionFactory extensionFactory) {
        super(sqlHelper, formServiceListenerRegistrar, extensionFactory);
    }

    /**
     * Returns null when the join form has no vendor sources, because the loop never runs. On the
     * first pass, combinedVendorQual is still null and is handed to merge, so a single source
     * relies on merge accepting a null operand. With populateVendorData set, vendor rows are
     * fetched and inserted before the criteria is built, so the returned criteria can match them
     * under recordsLocator.
     */
    public Criteria processJoinVendors(CallContext context,
                                   JoinForm joinForm,
                                   String recordsLocator,
                                   boolean populateVendorData,
                                   boolean attachTableAdded,
                                   boolean useAlias,
                                   Value index) throws ARException {
        List<VendorQuerySource> vendorSources = joinForm.getVendorSources();
        // Holds the ids of vendor forms already seen, so a form appearing at several positions is
        // fetched only once. The id is added on every pass, including repeats, which only
        // lengthens the list.
        List<Integer> processedForms = new ArrayList<Integer>(vendorSources.size());
        Criteria combinedVendorQual = null;
        // One operand holding the locator is shared by every equality built below, on both the
        // main and attachment tables.
        Operand valueOperand = new StringOperand(recordsLocator);
        Table joinTable = null;
        Table joinBTable = null;
        // With aliasing, a null index falls back to 0, and both tables take the alias built from
        // that same index. Without aliasing, the plain tables of the join form are used.
        if (useAlias) {
            if (index == null) {
                index = new ValueImpl(0);
            }
            joinTable = MainDataTableSQLConvertor.convertToTable(joinForm.getId(), MainDataTableSQLConvertor.buildSelectFromTableAlias(index));
            joinBTable = AttachmentDetailSQLConvertor.convertToTable(joinForm.getId(), MainDataTableSQLConvertor.buildSelectFromTableAlias(index));
        } else {
            joinTable = MainDataTableSQLConvertor.convertToTable(joinForm.getId());
            joinBTable = AttachmentDetailSQLConvertor.convertToTable(joinForm.getId());
        }
        // The position i, not the form id, selects the guid column. For sources [A, B, A], columns
        // 0, 1 and 2 are each tested, yet form A is fetched only at i = 0.
        for (int i = 0; i < vendorSources.size(); i++) {
            VendorQuerySource vendorSource = vendorSources.get(i);
            // The contains check runs before this pass's id is added, so the first occurrence of a
            // form triggers the fetch.
            if (populateVendorData && !processedForms.contains(vendorSource.getId())) {
                handleVendorForm(context, vendorSource, recordsLocator);
            }
            processedForms.add(vendorSource.getId());
            Column guidColumn = new Column(MainDataTableSQLConvertor.convertToJoinGuidJoinColumn(joinTable, i));
            Criteria vendorQual = new RelationalCriteria(RelationalCriteria.RelationalOperator.EQUAL,
                                                         new ColumnOperand(guidColumn), valueOperand);
            Criteria vendorQualForNullValues = new RelationalCriteria(RelationalCriteria.RelationalOperator.EQUAL,
                                                                      new ColumnOperand(guidColumn), new NullOperand());
            // Position i passes when its guid column equals the locator OR matches the null
            // operand, e.g. (col0 = locator OR col0 = NULL).
            vendorQual = BinaryLogicalCriteria.merge(vendorQual, vendorQualForNullValues, BinaryLogicalCriteria.BinaryLogicalOperator.OR);
            // When the attachment table is part of the query, the same locator-or-null test is
            // built on its guid column for position i. It is ANDed with the main-table test, so
            // both tables must pass.
            if (attachTableAdded) {
                //add join on table B
                Column guidColumnOnB = new Column(MainDataTableSQLConvertor.convertToJoinGuidJoinColumn(joinBTable, i));
                Criteria vendorQualOnB = new RelationalCriteria(RelationalCriteria.RelationalOperator.EQUAL,
                                                                new ColumnOperand(guidColumnOnB), valueOperand);
                Criteria vendorQualOnBForNullValues = new RelationalCriteria(RelationalCriteria.RelationalOperator.EQUAL,
                                                                             new ColumnOperand(guidColumnOnB), new NullOperand());
                vendorQualOnB = BinaryLogicalCriteria.merge(vendorQualOnB, vendorQualOnBForNullValues, BinaryLogicalCriteria.BinaryLogicalOperator.OR);
                vendorQual = BinaryLogicalCriteria.merge(vendorQual, vendorQualOnB, BinaryLogicalCriteria.BinaryLogicalOperator.AND);
            }
            // Each position's test is ANDed onto the running result. Two sources give (q1 AND (q0
            // AND null-start)), with the newest test placed first.
            combinedVendorQual = BinaryLogicalCriteria.merge(vendorQual, combinedVendorQual, BinaryLogicalCriteria.BinaryLogicalOperator.AND);
        }
        return combinedVendorQual;
    }
    
    /**
     * Casts the source's form to VendorForm, so a source backed by any other form type fails here
     * with a ClassCastException. The extension is looked up by the vendor name and the form's
     * bundle scope.
     */
    private void handleVendorForm(CallContext context, VendorQuerySource vendorSource, String recordsLocator) throws ARException {
        VendorForm vendorForm = (VendorForm)vendorSource.getForm();
        String vendorName = vendorForm.getVendorName();
        ARDBCExtension extension = (ARDBCExtension) extensionFactory.getExtension(vendorName, ARDBCExtension.class, vendorForm.getBundleScope());
        
        // No extension registered for the vendor is reported as an ARException carrying the vendor
        // name.
        if (extension == null) {
            throw new ARException(2, 8755, vendorName);
        }
        // The extension runs under an internal context, whose messages are copied back to the
        // caller's context after the fetch.
        InternalCallContext icc = extensionFactory.getInternalCallContext(context);
        Set<Integer> fields = vendorSource.getVendorQuery().getFieldIds();
        // A null or empty field set from the vendor query means every field of the vendor form is
        // requested. A non-empty set gets the request id added so each fetched row carries its
        // record id.
        if (fields == null || fields.size() == 0) {
            fields = new HashSet<Integer>();
            fields.addAll(vendorForm.getUnmodifiableFields().keySet());
        } else { //insert the vendor record id if needed
            fields.add(CoreField.REQUEST_ID.id());
        }
        // Fetches matches of the vendor query's qualifier starting at offset 0, with an upper
        // bound of 999999999 entries.
        List<Entry> entries = extension.getListEntryWithFields(icc,
                                                               vendorForm,
                                                               vendorSource.getVendorQuery().getQualifier(),
                                                               null,
                                                               fields,
                                                               0,
                                                               999999999,
                                                               null);
        // Messages are copied even when the fetch returned nothing.
        context.setMessages(icc.getMessages());
        // A null or empty result inserts nothing and leaves the vendor tables untouched.
        if (entries != null && !entries.isEmpty()) {
            //we pick the ordered set of fields from the first entry
            InsertSqlBuildersContainer sqlBuilders = this.initInsertSqlBuilders(vendorForm, entries.get(0).getFieldIds());
            // The vendor table takes the name of the vendor form's main data table.
            VendorTable vendorTable = new VendorTable(MainDataTableSQLConvertor.convertToTable(vendorForm.getId()).getName());
            BulkingInsertDAOHelper bulkingDAOHelper = new BulkingInsertDAOHelper(sqlHelper.getSqlBuilderFactory());
            // Rows are written tagged with recordsLocator, the same string that processJoinVendors
            // and deleteJoinVendorsData compare against.
            bulkingDAOHelper.fillTempTableWithValues(sqlBuilders, vendorForm, entries, vendorTable, recordsLocator, true, true);
            sqlHelper.executePreparedBatchUpsert(sqlBuilders.getUpsertSqlBuilder());
            // The attachment-table batch runs only if initInsertSqlBuilders created a B builder,
            // that is, when at least one attachment field qualified.
            if (sqlBuilders.getUpsertSqlBuilderB() != null) {
                sqlHelper.executePreparedBatchUpsert(sqlBuilders.getUpsertSqlBuilderB());

            }

        }
        
    }

    /**
     * Deletes, for each distinct vendor form id, the rows whose base guid column equals the given
     * string. It deletes from two vendor tables: one named after the main data table and one named
     * after the attachment-details table. An empty list deletes nothing.
     */
    public void deleteJoinVendorsData(List<VendorQuerySource> vendorSources, String criteria) {
        List<Integer> processedForms = new ArrayList<Integer>(vendorSources.size());
        Operand valueOperand = new StringOperand(criteria);
        // The where clause is built once and reused for both tables of every form.
        Column guidColumn = new Column(MainDataTableSQLConvertor.convertToJoinGuidBaseColumn(null));
        Criteria where = new RelationalCriteria(RelationalCriteria.RelationalOperator.EQUAL,
                                                new ColumnOperand(guidColumn), valueOperand);
        
        for (VendorQuerySource vendorSource : vendorSources) {
            int vendorFormId = vendorSource.getId();
            // Repeated form ids are skipped, so each form's tables are deleted from once.
            if (!processedForms.contains(vendorFormId)) {
                VendorTable table = MainDataTableSQLConvertor.convertToVendorTable(vendorFormId);
                table.delete(sqlHelper, where);
                //also delete from table B
                table = new VendorTable(MainDataTableSQLConvertor.convertToAttachDetailsTable(vendorFormId).getName());
                table.delete(sqlHelper, where);

            }
            processedForms.add(vendorFormId);
        }
        
        
    }
    
    /**
     * Builds the main-table insert builder on the vendor table, adding columns per requested field
     * in the iteration order of fieldIds. The attachment-table builder is created lazily, so it
     * stays null when no attachment field qualifies. Fields missing from the form, the
     * status-history field and display-only fields add no column.
     */
    private InsertSqlBuildersContainer initInsertSqlBuilders(Form form, Set<Integer> fieldIds) throws ARException {
        SqlBuilderFactory sqlBuilderFactory = sqlHelper.getSqlBuilderFactory();
        UpsertSqlBuilder insertSqlBuilderT = sqlBuilderFactory.getInsertSqlBuilder();
        UpsertSqlBuilder insertSqlBuilderB = null;
        int formId = form.getId();

        VendorTable vendorTable = new VendorTable(MainDataTableSQLConvertor.convertToTable(formId).getName());
        insertSqlBuilderT.setTable(vendorTable);

        // Add specific insert columns according to the entry field type
        for (Integer fieldId : fieldIds) {
            Field field = form.getField(fieldId);
            if (field == null ||
                field.getId() == CoreField.STATUS_HISTORY.id() ||
                field.getFieldOption() == Field.FieldOption.DISPLAY) {
                continue; // not in the form or display only field
            }

            // Add B table for attachment
            if (field.getDataType().equals(DataType.ATTACHMENT)) {
                // An attachment field adds columns only if it also passes
                // RegularFormEntryDAOImpl.isValidDataField. Otherwise it contributes nothing to
                // either table.
                if (!Field.FieldOption.DISPLAY.equals(field.getFieldOption()) &&
                    RegularFormEntryDAOImpl.isValidDataField(field) &&
                    fieldId != ReservedFieldId.CORE_STATUS_HISTORY.id()) {
                    // Init the insert builder for the B table once, instead of in every iterations when needed.
                    if (insertSqlBuilderB == null) {
                        // On the first qualifying attachment, the B builder gets its table and the
                        // entry id column, so the id column always comes before any per-attachment
                        // column.
                        insertSqlBuilderB = sqlBuilderFactory.getInsertSqlBuilder();

                        Table tableB = AttachmentDetailSQLConvertor.convertToTable(formId);
                        insertSqlBuilderB.setTable(tableB);

                        Column idColumnB = AttachmentDetailSQLConvertor.convertToFieldColumn(formId, ReservedFieldId.CORE_ENTRY_ID.id());
                        insertSqlBuilderB.addColumn(idColumnB);
                    }

                    // Each qualifying attachment field adds three B columns: compressed size,
                    // original size and file path name.
                    Column compressedColumn = AttachmentDetailSQLConvertor.convertToFileCompressedSizeColumn(formId, fieldId);
                    insertSqlBuilderB.addColumn(compressedColumn);
                    Column originalColumn = AttachmentDetailSQLConvertor.convertToFileOriginalSizeColumn(formId, fieldId);
                    insertSqlBuilderB.addColumn(originalColumn);
                    Column fileNameColumn = AttachmentDetailSQLConvertor.convertToFilePathNameColumn(formId, fieldId);
                    insertSqlBuilderB.addColumn(fileNameColumn);
                }
            } else if (field.getDataType().equals(DataType.CURRENCY)) {
                // Add the non-specific currency columns plus one column per functional currency
                List<Column> currencyColumns = MainDataTableSQLConvertor.convertToCurrencyNonSpecificColumns(form.getId(), fieldId);

                // A currency field maps to its non-specific columns plus one column per functional
                // currency code. With two functional currencies, that is the non-specific columns
                // plus 2. A null functional list adds only the non-specific columns.
                List<CurrencyField.CurrencyDetail> functionalInfos = ((CurrencyField)field).getFunctionalInfos();
                if (functionalInfos != null) {
                    for (CurrencyField.CurrencyDetail currencyDetail : functionalInfos) {
                        String currencyCode = currencyDetail.getCurrencyCode();
                        Column funcCurrencyInfoColumn = MainDataTableSQLConvertor.convertToCurrencyFieldTypeColumn(form.getId(), field.getId(), currencyCode);
                        currencyColumns.add(funcCurrencyInfoColumn);
                    }
                }

                for (Column currCol : currencyColumns) {
                    insertSqlBuilderT.addColumn(currCol);
                }
            } else {
                // Every other data type maps to a single column on the vendor table.
                Column columnT = MainDataTableSQLConvertor.convertToFieldColumn(vendorTable, fieldId);
                insertSqlBuilderT.addColumn(columnT);
            }
        }
        // Only the main and attachment slots are filled; the remaining five slots of the container
        // are null.
        InsertSqlBuildersContainer ret = new InsertSqlBuildersContainer(insertSqlBuilderT,
                                                                        insertSqlBuilderB,
                                                                        null,
                                                                        null,
                                                                        null,
                                                                        null,
                                                                        null);
        return ret;

    }


    /**
     * Field and VUI id changes require no work from this helper, so all four listener hooks are
     * empty.
     */
    @Override
    public void beforeFieldIdChange(CallContext context, Form form, int fieldId, int newId) throws ARException {
        //intentionally left blank
    }

    @Override
    public void afterFieldIdChange(CallContext context, Form form, int fieldId, int newId) throws ARException {
        //intentionally left blank
    }

    @Override
    public void beforeVuiIdChange(CallContext context, Form form, int vuiId, int newVuiId) throws ARException {
        //intentionally left blank
    }

    @Override
    public void afterVuiIdChange(CallContext context, Form form, int vuiId, int newVuiId) throws ARException {
        //intentionally left blank
    }
}

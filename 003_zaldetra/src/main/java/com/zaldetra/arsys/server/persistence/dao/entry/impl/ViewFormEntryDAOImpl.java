/*
 * Reads and writes entries of forms handled as ViewForm by building SQL through the inherited
 * builder factory and running it through the inherited sqlHelper. Writes address the table "T"
 * plus the form id and columns "C" plus the field id, encrypt each non-currency value and convert
 * it using the external data type from the field's ViewFieldMapping. When sqlHelper is an
 * OracleSQLHelper, each write runs first with the CallContext view-form fallback flag off and, on
 * any exception, is rebuilt and rerun once with the flag on, after which the flag is reset;
 * generation code reads that flag, so it is state shared through the context. Entry ids longer
 * than 15 characters are compacted on the way in by dropping every 16th character and expanded on
 * the way out by inserting '|' after every 15 characters. Reads gather select columns through
 * addColumns, turn qualifications into criteria with the view convertors and then fix up
 * attachment names and entry ids in the rows returned.
 */
package com.zaldetra.arsys.server.persistence.dao.entry.impl;

import com.zaldetra.arsys.common.utils.ARMessageFormatter;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.EntryValueList;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.AttachmentField;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.CurrencyField;
import com.zaldetra.arsys.domain.field.DataField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.field.ViewFieldMapping;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.form.ViewForm;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.CurrencyValue;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.FuncCurrencyInfo;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.AttachmentValueImpl;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.repository.impl.EntryRepositoryImpl;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.domain.util.encrypt.EncryptionUtil;
import com.zaldetra.arsys.server.persistence.dao.entry.AbstractEntryDAO;
import com.zaldetra.arsys.server.persistence.dao.entry.DeleteSqlBuildersContainer;
import com.zaldetra.arsys.server.persistence.dao.entry.DynamicJoinHelper;
import com.zaldetra.arsys.server.persistence.dao.entry.EntryDAOHelper;
import com.zaldetra.arsys.server.persistence.dao.entry.InsertSqlBuildersContainer;
import com.zaldetra.arsys.server.persistence.dao.entry.UpdateSqlBuildersContainer;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.MainDataTableSQLConvertor;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.ViewMainDataTableSQLConvertor;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.ViewOperandSQLConvertor;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.ViewQualificationCriteriaSQLConvertor;
import com.zaldetra.arsys.server.persistence.entry.impl.OracleSQLHelper;
import com.zaldetra.arsys.server.persistence.entry.impl.QueryResult;
import com.zaldetra.arsys.server.persistence.entry.impl.SQLHelperImpl;
import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.ColumnFactory;
import com.zaldetra.arsys.server.persistence.sql.DeleteSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.InsertSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.Order;
import com.zaldetra.arsys.server.persistence.sql.SelectSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderFactory;
import com.zaldetra.arsys.server.persistence.sql.UpdateSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.UpsertSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.criteria.BinaryLogicalCriteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.Criteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.RelationalCriteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.ColumnOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.OperandFactory;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.QuestionMarkOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.StaticListOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.StringOperand;
import com.zaldetra.arsys.server.persistence.sql.table.Table;
import com.zaldetra.arsys.server.thread.DeferredEntry;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;

/**
 * Uses the inherited sqlHelper, sqlBuilderFactory, configurator and convertor fields; the
 * constructor swaps in view-specific convertors, so every conversion in this class goes through
 * them.
 */
public class ViewFormEntryDAOImpl extends AbstractEntryDAO {

    /**
     * The regex is "zero or more quotes followed by a quote", so find() returns true for any text
     * that contains at least one single quote.
     */
    private final static Pattern pattern = Pattern.compile("\'*\'"); // for check occurrence of single quotes(') in viewFormFieldName

    /**
     * Builds the three convertors in dependency order: the qualification convertor is given the
     * main data table convertor, and the operand convertor is given both. Reordering these lines
     * would pass a null or stale convertor. The read-only database flag from the configurator is
     * handed to the main data table convertor.
     */
    public ViewFormEntryDAOImpl(SqlBuilderFactory sqlBuilderFactory, SystemFormService systemFormService, Configurator configurator, DynamicJoinHelper dynamicJoinHelper) {
        super(sqlBuilderFactory, systemFormService, configurator, dynamicJoinHelper);
        OperandFactory operandFactory = sqlBuilderFactory.getOperandFactory();
        ColumnFactory columnFactory = sqlBuilderFactory.getColumnFactory();

        mainDataTableSQLConvertor = new ViewMainDataTableSQLConvertor(columnFactory, configurator.isReadOnlyDB());
        qualificationCriteriaSQLConvertor = new ViewQualificationCriteriaSQLConvertor(
                operandFactory, mainDataTableSQLConvertor);
        operandSQLConvertor = new ViewOperandSQLConvertor(operandFactory, mainDataTableSQLConvertor, qualificationCriteriaSQLConvertor);
    }

    /**
     * Builds one insert for the entry and runs it. The returned id is the entryId passed in. The
     * entry's field value map gains the entry id value as a side effect of building the insert.
     */
    @Override
    public String createEntry(final CallContext context, final Form form,
    		final Entry entry, final String entryId, final boolean hasAttach, final boolean hasLocalizedCharFields)
            throws ARException {

    	InsertSqlBuildersContainer buildersContainer = generateInsertSqlBuilder(context, form,
    			entry, entryId);
    	UpsertSqlBuilder insertSqlBuilder = buildersContainer.getUpsertSqlBuilder();
    	// On Oracle the first attempt runs with fallback off. Any exception, not just an SQL
    	// error, triggers one rebuilt retry in fallback mode. An exception from the retry
    	// propagates to the caller.
    	if (sqlHelper instanceof OracleSQLHelper) {
    		try {
    			context.setViewFormFallbackMode(false);
    			sqlHelper.executeSQL(insertSqlBuilder);
    		} catch (Exception e) {
    			// The builder is generated again after the flag is set so that code which reads
    			// the fallback flag during generation sees the new mode. Reusing the first builder
    			// would repeat the same statement.
    			context.setViewFormFallbackMode(true);
    			try {
    				buildersContainer = generateInsertSqlBuilder(context, form, entry,
    						entryId);
    				insertSqlBuilder = buildersContainer.getUpsertSqlBuilder();
    				sqlHelper.executeSQL(insertSqlBuilder);
    			} finally {
    				// The finally block resets the flag even when the retry fails, so later calls
    				// on the same context start in normal mode.
    				context.setViewFormFallbackMode(false);
    			}
    		}
    	} else {
    		sqlHelper.executeSQL(insertSqlBuilder);
    	}
        return entryId;
    }

    /**
     * Builds a single-row insert into "T" plus the form id; for form id 42 the table is "T42" and
     * field 7 becomes column "C7". The form must be a ViewForm or the cast fails.
     */
    private InsertSqlBuildersContainer generateInsertSqlBuilder(final CallContext context, final Form form,
    		final Entry entry, final String entryId) throws ARException {
    	ViewForm viewForm = (ViewForm) form;
    	Map<FieldLocator, Value> fieldValues = entry.getFieldValues();
    	InsertSqlBuilder insertSqlBuilder = sqlBuilderFactory.getInsertSqlBuilder();
    	Table table = new Table(new StringBuilder().append("T").append(form.getId())
    			.toString());
    	insertSqlBuilder.setTable(table);

    	// add the entry ID to the field values
    	FieldLocator idFieldLocator = new FieldLocatorImpl(entry.getParentLocator(),
                ReservedFieldId.CORE_ENTRY_ID.id());
    	// Writes the entry id into the caller's own field value map under the core entry id field,
    	// so the id column is inserted along with the other fields, and the caller's entry keeps
    	// this value afterwards.
    	fieldValues.put(idFieldLocator, new ValueImpl(entryId));
    	Set<FieldLocator> keySet = fieldValues.keySet();
    	for (FieldLocator fieldLocator : keySet) {
    		int fieldId = fieldLocator.getFieldId();
    		Value value = fieldValues.get(fieldLocator);
    		Field field = viewForm.getField(fieldId);

    		// A value is inserted only if the field exists on the view form, the value is
    		// non-null, the field is not display-only, it is a DataField and it is not the record
    		// id field. Any key that fails a test is skipped without an error.
    		if (field != null && value != null
    				&& !Field.FieldOption.DISPLAY.equals(field.getFieldOption())
    				&& field instanceof DataField
    				&& field.getId() != CoreField.RECORD_ID.id()) {
    			// It's a currency field
    			if (field instanceof CurrencyField) {
    				// Currency values go through the inherited addCurrencyValue, which receives
    				// the form id rather than the table, and they are not passed through
    				// encryption.
    				addCurrencyValue(insertSqlBuilder, form.getId(), fieldId
    						, (CurrencyField) field, value.getCurrencyValue());
    			} else {// All other fields
                    // Encryption happens before conversion, so the operand carries the stored
                    // (possibly encrypted) form of the value.
                    value = EncryptionUtil.encryptDatatAtRest(context, form
                            .getName(), field, value);
    				ViewFieldMapping viewFieldMapping = (ViewFieldMapping) field.getFieldMap();

    				Column column = new Column(new StringBuilder().append("C").append(
    						field.getId()).toString(), table);
    				// Uses the view convertor overload that takes sqlHelper and the external
    				// column data type from the field's mapping, so the literal matches the
    				// external column rather than the form field's own type.
    				Operand operand = ((ViewOperandSQLConvertor) operandSQLConvertor)
    						.convertValueOperand(value, sqlHelper, viewFieldMapping.getExtFieldDataType());
    				insertSqlBuilder.addValue(column, operand);
    			}
    		}
    	}
        InsertSqlBuildersContainer ret = new InsertSqlBuildersContainer(
                                                                  insertSqlBuilder);

        return ret;
    }


    /**
     * Builds one batched insert for many entries of one form. The column list is fixed once from
     * the form's unmodifiable fields; each entry then sets values by column name and is closed
     * with addBatch.
     */
    @Override
    public InsertSqlBuildersContainer generateInsertSqlBuilders(final CallContext context,
    		final Form form, final List<DeferredEntry> entries)
    				throws ARException {
    	ViewForm viewForm = (ViewForm) form;
    	InsertSqlBuilder insertSqlBuilder = sqlBuilderFactory.getInsertSqlBuilder();
    	Table table = new Table(new StringBuilder().append("T").append(form.getId())
    			.toString());
    	insertSqlBuilder.setTable(table);

    	// Columns come from the keys of the unmodifiable-fields map, filtered by the same display,
    	// DataField and record-id rules used for the values below. A value whose column was not
    	// declared here is still passed to setValue.
    	Map<Integer, Field> unmodifiableFields = viewForm.getUnmodifiableFields();
    	Set<Integer> fieldsId = unmodifiableFields.keySet();
    	for (Integer fieldId : fieldsId) {
    		Field field = form.getField(fieldId.intValue());

    		if (field != null
    				&& !Field.FieldOption.DISPLAY.equals(field.getFieldOption())
    				&& field instanceof DataField
    				&& field.getId() != CoreField.RECORD_ID.id()) {
    			// It's a currency field
    			if (field instanceof CurrencyField) {
    				// Declares the decimal, code and conversion-date columns, plus one column for
    				// each functional currency defined on the field.
    				addCurrencyColumns(insertSqlBuilder, table, fieldId, (CurrencyField) field);
    			} else { // all other fields
    				Column column = new Column(new StringBuilder().append("C").append(
    						field.getId()).toString(), table);
    				insertSqlBuilder.addColumn(column);
    			}
    		}
    	}

    	// Each entry's field value map is changed in place by adding its entry id, as in the
    	// single-row insert.
    	for (DeferredEntry defferedEntry : entries) {
    		Entry entry = defferedEntry.getEntry();
    		String entryId = entry.getEntryId();
    		Map<FieldLocator, Value> fieldValues = entry.getFieldValues();

    		// add the entry ID to the field values
    		FieldLocator idFieldLocator = new FieldLocatorImpl(entry.getParentLocator(), ReservedFieldId.CORE_ENTRY_ID.id());
    		fieldValues.put(idFieldLocator, new ValueImpl(entryId));
    		Set<FieldLocator> keySet = fieldValues.keySet();
    		for (FieldLocator fieldLocator : keySet) {
    			int fieldId = fieldLocator.getFieldId();
    			Value value = fieldValues.get(fieldLocator);
    			Field field = viewForm.getField(fieldId);

    			if (field != null
    					&& value != null
    					&& !Field.FieldOption.DISPLAY.equals(field.getFieldOption())
    					&& field instanceof DataField
    					&& field.getId() != CoreField.RECORD_ID.id()) {
    				// It's a currency field
    				if (field instanceof CurrencyField) {
    					// Sets currency parts by column full name; a null currency value sets
    					// nothing for this field in the row.
    					addCurrencyValueForBulk(insertSqlBuilder, table,
    							fieldId, value.getCurrencyValue());

    				} else { // all other fields
                        value = EncryptionUtil.encryptDatatAtRest(context, form
                                .getName(), field, value);
    					Column column = new Column(new StringBuilder().append("C")
    							.append(field.getId()).toString(), table);
    					// The batch path uses the single-argument convertValueOperand, with no
    					// sqlHelper and no external data type, unlike the single-row insert.
    					Operand operand = operandSQLConvertor.convertValueOperand(value);

    					// Values are matched to the declared columns by the short column name ("C"
    					// plus the field id).
    					insertSqlBuilder.setValue(column.getName(), operand);
    				}
    			}
    		}
            // Closes the current row; values set after this line belong to the next entry.
            insertSqlBuilder.addBatch();

    	}
        InsertSqlBuildersContainer ret = new InsertSqlBuildersContainer(
                                                                  insertSqlBuilder);

        return ret;
    }


    /**
     * Strips display-only values first, then builds a single update keyed on the entry id and runs
     * it with the same Oracle fallback retry as createEntry. The trimmed entry is what both
     * attempts use.
     */
    @Override
    public void setEntry(final CallContext context, final Form form, Entry entry, final Date lastReadTimeStamp)
            throws ARException {
        // remove display field
        entry = trimDisplayFieldValues(form, entry);
        // A null timestamp is passed, so this update carries no last-read check from this method;
        // lastReadTimeStamp is not used.
        UpdateSqlBuildersContainer updateSqlBuildersContainer = generateUpdateSqlBuilder(
        		context, form, entry, null);
        List<UpsertSqlBuilder> upsertSqlBuilderList = updateSqlBuildersContainer.getUpsertSqlBuilderList();
     	// generateUpdateSqlBuilder always puts exactly one builder in the container, so index 0 is
     	// the whole update.
     	UpsertSqlBuilder upsertSqlBuilder = upsertSqlBuilderList.get(0);
    	if (sqlHelper instanceof OracleSQLHelper) {
    		try {
    			context.setViewFormFallbackMode(false);
    			sqlHelper.executeSQL(upsertSqlBuilder);
    		} catch (Exception e) {
    			context.setViewFormFallbackMode(true);
    			try {
    				updateSqlBuildersContainer = generateUpdateSqlBuilder(context,
    						form, entry, null);
    				upsertSqlBuilderList = updateSqlBuildersContainer.getUpsertSqlBuilderList();
    				upsertSqlBuilder = upsertSqlBuilderList.get(0);
    				sqlHelper.executeSQL(upsertSqlBuilder);
    			} finally {
    				context.setViewFormFallbackMode(false);
    			}
    		}
    	} else {
    		sqlHelper.executeSQL(upsertSqlBuilder);
    	}
    }

	/**
	 * Builds "UPDATE T<formId> SET ... WHERE C<entryIdField> = '<entryId>'". Display-only values
	 * are not filtered here, and null values are not skipped; setEntry trims display fields before
	 * calling.
	 */
	private UpdateSqlBuildersContainer generateUpdateSqlBuilder(final CallContext context,
			final Form form, final Entry entry, final Date timestamp) throws ARException {
		ViewForm viewForm = (ViewForm) form;
    	viewForm.getTableName();
    	// The fallback flag is read once, at build time, which is why the callers rebuild the
    	// builder after changing it.
    	boolean isWithinFallbackMode = context.isViewFormFallbackMode();
    	UpdateSqlBuilder updateSqlBuilder = sqlBuilderFactory.getUpdateSqlBuilder();
    	Table table = new Table(new StringBuilder().append("T").append(form.getId())
    			.toString());
    	updateSqlBuilder.setTable(table);

    	// Get Criteria
    	Operand entryIdOperand = new StringOperand(entry.getEntryId());
    	// The form must define the core entry id field; its mapping is cast to ViewFieldMapping.
    	Field fieldPK = form.getField(ReservedFieldId.CORE_ENTRY_ID.id());
    	ViewFieldMapping viewFieldMapping = (ViewFieldMapping)fieldPK.getFieldMap();
        if(isWithinFallbackMode && !pattern.matcher(viewFieldMapping.getExternalFieldName()).find()){
        }
    	// The id column is marked for explicit data type conversion so the comparison with the
    	// string operand is made with the column converted.
    	Operand idColumn = new ColumnOperand(new Column(new StringBuilder().append("C").append(
    			fieldPK.getId()).toString(), table));
    	((ColumnOperand)idColumn).setExplicitDataTypeConversion(true);
    	Criteria criteria = new RelationalCriteria(
    			RelationalCriteria.RelationalOperator.EQUAL, idColumn, entryIdOperand);
    	updateSqlBuilder.setCriteria(criteria);

    	Map<FieldLocator, Value> fieldValues = entry.getFieldValues();
    	Set<FieldLocator> keySet = fieldValues.keySet();
    	for (FieldLocator fieldLocator : keySet) {
    		int fieldId = fieldLocator.getFieldId();
    		// Request id and record id values are never written back, so the key the WHERE clause
    		// matches on is not updated.
    		if (fieldId != CoreField.REQUEST_ID.id()
    				&& fieldId != CoreField.RECORD_ID.id()) {

    			Value value = fieldValues.get(fieldLocator);
    			Field field = form.getField(fieldId);
    			if ((field != null) && (field instanceof DataField)) {
    				// It's a currency field - add currency column
    				if (field instanceof CurrencyField) {
    					// Currency values use the inherited addCurrencyValue;
    					// value.getCurrencyValue() is called on the value from the map without a
    					// null check.
    					addCurrencyValue(updateSqlBuilder, form.getId(), fieldId,
    							(CurrencyField) field, value.getCurrencyValue());
    				} else {
    					ViewFieldMapping fieldMapping = (ViewFieldMapping) field.getFieldMap();
                        value = EncryptionUtil.encryptDatatAtRest(context, form.getName(), field, value);
                        if(isWithinFallbackMode && !pattern.matcher(fieldMapping.getExternalFieldName()).find()){
                        }

    					Column column = new Column(new StringBuilder().append(
    							"C").append(field.getId()).toString(), table);
    					// Same conversion as the single insert: the external data type from the
    					// field mapping picks the literal form.
    					Operand operand = ((ViewOperandSQLConvertor) operandSQLConvertor)
    							.convertValueOperand(value, sqlHelper, fieldMapping.getExtFieldDataType());

    					updateSqlBuilder.addValue(column, operand);
    				}
    			}
    		}
    	}
    	UpdateSqlBuildersContainer ret = new UpdateSqlBuildersContainer();
		ret.addBuilder(updateSqlBuilder);

		return ret;
	}

	/**
	 * Builds one update builder per entry, each with one batched row, all sharing the same table
	 * and the same criteria object. Entries are processed in list order, and the returned
	 * container holds the builders in that order.
	 */
	@Override
	public UpdateSqlBuildersContainer generateUpdateSqlBuilders(final CallContext context, final Form form,
			final List<DeferredEntry> entries) throws ARException {
		UpdateSqlBuildersContainer ret = new UpdateSqlBuildersContainer();
		ViewForm viewForm = (ViewForm) form;
    	viewForm.getTableName();

    	Table table = new Table(new StringBuilder().append("T").append(form.getId())
    			.toString());

    	// Get Criteria
    	boolean isWithinFallbackMode = context.isViewFormFallbackMode();
    	// The entry id field lookup and its mapping cast happen before the loop, so a form without
    	// that field fails before any builder is made.
    	Field fieldPK = form.getField(ReservedFieldId.CORE_ENTRY_ID.id());
    	ViewFieldMapping viewFieldMapping = (ViewFieldMapping)fieldPK.getFieldMap();
        if(isWithinFallbackMode && !pattern.matcher(viewFieldMapping.getExternalFieldName()).find()){
        }
    	Operand idColumn = new ColumnOperand(new Column(new StringBuilder().append("C").append(
    			fieldPK.getId()).toString(), table));
    	((ColumnOperand)idColumn).setExplicitDataTypeConversion(true);
    	// The WHERE value is a placeholder; each builder binds its own entry id through
    	// addWhereClauseValue below. The criteria object is shared across builders, not copied.
    	Criteria criteria = new RelationalCriteria(
    			RelationalCriteria.RelationalOperator.EQUAL, idColumn, new QuestionMarkOperand());


    	for (DeferredEntry defferedEntry : entries) {
    		Entry entry = defferedEntry.getEntry();
    		// A fresh builder per entry means each update lists only the columns that entry
    		// carries.
    		UpdateSqlBuilder updateSqlBuilder = sqlBuilderFactory.getUpdateSqlBuilder();

    		updateSqlBuilder.setTable(table);
    		updateSqlBuilder.setCriteria(criteria);
    		String entryId = entry.getEntryId();
    		Map<FieldLocator, Value> fieldValues = entry.getFieldValues();

    		// add the entry ID to the field values
    		FieldLocator idFieldLocator = new FieldLocatorImpl(entry.getParentLocator(), ReservedFieldId.CORE_ENTRY_ID.id());
    		// Adds the entry id to the caller's value map, as the inserts do; the request id and
    		// record id filters below then decide whether it is written.
    		fieldValues.put(idFieldLocator, new ValueImpl(entryId));
    		Set<FieldLocator> keySet = fieldValues.keySet();
    		for (FieldLocator fieldLocator : keySet) {
    			int fieldId = fieldLocator.getFieldId();
    			Value value = fieldValues.get(fieldLocator);
    			Field field = viewForm.getField(fieldId);

    			if (field != null
    					&& value != null
    					&& !Field.FieldOption.DISPLAY.equals(field.getFieldOption())
    					&& field instanceof DataField
    					&& field.getId() != CoreField.RECORD_ID.id()
    					&& field.getId() != CoreField.REQUEST_ID.id()) {
    				// currency field -> add 3 currency columns + type columns
    				if (field instanceof CurrencyField) {
    					// For an update, the currency column list is declared per entry from the
    					// functional currencies present in the value, then each part is bound by
    					// full name.
    					addCurrencyColumns(updateSqlBuilder, table, Integer.valueOf(fieldId), value.getCurrencyValue());
    					addCurrencyValueForBulk(updateSqlBuilder, table,
    							fieldId, value.getCurrencyValue());
    				} else {
    					ViewFieldMapping viewFieldMap = (ViewFieldMapping) field.getFieldMap();
                        value = EncryptionUtil.encryptDatatAtRest(context, form.getName(), field, value);
                        if(isWithinFallbackMode && !pattern.matcher(viewFieldMap.getExternalFieldName()).find()){
                        }

    					Column column = new Column(new StringBuilder().append("C")
    							.append(field.getId()).toString(), table);
    					// The column is declared and then its value is set under
    					// column.getFullName(), unlike the batch insert, which keys values by
    					// short name.
    					updateSqlBuilder.addColumn(column);
    					Operand operand = ((ViewOperandSQLConvertor) operandSQLConvertor)
    							.convertValueOperand(value, sqlHelper, viewFieldMap.getExtFieldDataType());
    					updateSqlBuilder.setValue(column.getFullName(),
    								operand);
     				}
    			}
    		}
    		// Binds the entry id to the placeholder in the shared criteria for this builder's row.
    		Operand entryIdOperand = new StringOperand(entry.getEntryId());
            updateSqlBuilder.addWhereClauseValue(entryIdOperand);

            // Each builder is closed as a batch of one before it is added to the container.
            updateSqlBuilder.addBatch();
    		ret.addBuilder(updateSqlBuilder);
    	}

		return ret;
	}

	/**
	 * Deletes one entry by wrapping its locator in a one-element list and reusing the bulk delete
	 * builder, so the SQL is "DELETE ... WHERE C<id> IN ('<entryId>')". It uses the same Oracle
	 * fallback retry as createEntry, rebuilding the builder on retry.
	 */
	@Override
    public void deleteEntry(final CallContext context, final Form form, final EntryLocator locator) throws ARException {
	    List<EntryLocator> entriesLocator = new ArrayList<EntryLocator>();
        entriesLocator.add(locator);
        DeleteSqlBuildersContainer deleteSqlBuilders = generateDeleteSqlBuilders(context, form,	entriesLocator);
        DeleteSqlBuilder deleteSqlBuilder =  deleteSqlBuilders.getDeleteSqlBuilder();

        if (sqlHelper instanceof OracleSQLHelper) {
        	try {
        		context.setViewFormFallbackMode(false);
                sqlHelper.executeSQL(deleteSqlBuilder);
        	} catch (Exception e) {
        		context.setViewFormFallbackMode(true);

        		try {
                    deleteSqlBuilders = generateDeleteSqlBuilders(context, form,	entriesLocator);
                    deleteSqlBuilder =  deleteSqlBuilders.getDeleteSqlBuilder();
                    sqlHelper.executeSQL(deleteSqlBuilder);
				} finally {
					context.setViewFormFallbackMode(false);
				}
        	}
		} else {
        	sqlHelper.executeSQL(deleteSqlBuilder);
        }
    }

	/**
	 * Builds a single delete with an IN list of every locator's entry id, in locator order. An
	 * empty locator list yields an empty IN list.
	 */
	@Override
    public DeleteSqlBuildersContainer generateDeleteSqlBuilders(final CallContext context, final Form form,
                                                                final List<EntryLocator> entriesLocator) throws ARException {

		DeleteSqlBuilder deleteSqlBuilder = sqlBuilderFactory.getDeleteSqlBuilder();
    	Table table = new Table(new StringBuilder().append("T").append(form.getId())
    			.toString());
    	deleteSqlBuilder.setTable(table);
    	List<Operand> entryIdOperandList = new ArrayList<Operand>();
     	// Get Criteria
        for (EntryLocator locator : entriesLocator) {
        	// Each id first passes through the inherited checkEntryIdForDelete, so the value in
        	// the IN list may differ from the locator's raw id.
        	Operand entryIdOperand = new StringOperand(checkEntryIdForDelete(locator.getEntryId()));
        	entryIdOperandList.add(entryIdOperand);
        }

        StaticListOperand listOperand = new StaticListOperand(entryIdOperandList);
        Field fieldPK = form.getField(ReservedFieldId.CORE_ENTRY_ID.id());

        // Error 2/157 names the form and the core entry id field when the form has no such field.
        // The id operands have already been built by then, but no SQL is produced.
        if(fieldPK == null){
          throw new ARException(2, 157,
        		  ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), ReservedFieldId.CORE_ENTRY_ID.id()));
        }

        Operand idColumn = new ColumnOperand(new Column(new StringBuilder().append("C").append(
        		fieldPK.getId()).toString(), table));
        ((ColumnOperand)idColumn).setExplicitDataTypeConversion(true);
        Criteria criteria = new RelationalCriteria(
        		RelationalCriteria.RelationalOperator.IN, idColumn, listOperand);
        deleteSqlBuilder.setCriteria(criteria);

        // Only the main delete builder is set; the four other slots in the container are null.
        DeleteSqlBuildersContainer ret = new DeleteSqlBuildersContainer(
                                                                  deleteSqlBuilder, null, null, null, null );

        return ret;
	}

    /**
     * Removes the separator after each 15-character block: the characters at indexes 15, 31, 47
     * and so on are dropped. For "AAAAAAAAAAAAAAA|BBB" (19 chars) it appends the first 15
     * characters, skips index 15, then appends "BBB", giving an 18-character id. An id of 15
     * characters or fewer comes back unchanged.
     */
    private static String compactEntryId(String entryId) {
    	final StringBuilder buffer = new StringBuilder();
        int startIndex = 0;
        for(int endIndex = 15 ; endIndex < entryId.length(); endIndex += 16) {
            buffer.append(entryId.substring(startIndex, endIndex));
            startIndex = endIndex + 1; // leaving out last char i.e. the separator
        }
        if(startIndex < entryId.length()) {
            buffer.append(entryId.substring(startIndex, entryId.length()));
        }
        return buffer.toString();
    }

    /**
     * Reads one row from "T" plus the form id by entry id plus the optional qualification. It
     * returns an EntryImpl whose locator holds the compacted id when the incoming id was longer
     * than 15 characters.
     */
    @Override
    public Entry getEntry(final CallContext context, final Form form, EntryLocator locator, final Qualification qual,
            final Set<Integer> fieldIds) throws ARException {
    	// The join flags start false, but addColumns sets both to true on its first call.
    	final Map<String, Boolean> joinTables = new HashMap<String, Boolean>();
        joinTables.put("ATTACHMENT_TABLE_ADDED", false);
        joinTables.put("LOCALIZED_TABLE_ADDED", false);
    	String entryId = locator.getEntryId();
    	// Long ids arrive in separated form and are compacted both for the query and for the
    	// locator of the returned entry; the attachment name prefix below also uses the compacted
    	// id.
    	if(entryId.length() > 15) {
	        entryId = compactEntryId(entryId);
    		locator = new EntryLocatorImpl(locator.getFormLocator().getFormName(), entryId);
    	}

        int formId = form.getId();
        SelectSqlBuilder selectSqlBuilder = sqlBuilderFactory
                .getSelectSqlBuilder();

        Table table = MainDataTableSQLConvertor.convertToTable(formId);
        selectSqlBuilder.addFromTable(table);

        // Ensures the entry id column is selected when the builder starts with no columns, before
        // the requested fields are added.
        if (selectSqlBuilder.getSelectColumnList().isEmpty()) {
            Column column = MainDataTableSQLConvertor.convertToFieldColumn(
                    form.getId(), ReservedFieldId.CORE_ENTRY_ID.id());
            selectSqlBuilder.addColumn(column);
        }
        for(Integer fieldId: fieldIds) {
        	addColumns(selectSqlBuilder, form, joinTables, fieldId, false);
        }

        // The inherited createGetEntryCriteria combines the locator and the qualification into the
        // WHERE clause.
        Criteria criteria = createGetEntryCriteria(form, table, locator, qual);

        selectSqlBuilder.setCriteria(criteria);

        LinkedHashMap<FieldLocator, Value> fieldsValue = sqlHelper.getRowEntry(
                selectSqlBuilder, form, fieldIds);


        // A null row means nothing matched; error 2/302 is raised with the locator's text.
        if (fieldsValue != null) {
        	updateAttachmentName(form, fieldsValue, entryId);
            return new EntryImpl(locator, fieldsValue);

        } else {
            throw new ARException(2, 302, locator
                            .toString());
        }
    }

    /**
     * Runs a paged, optionally sorted query from a qualification and builds one Entry per row with
     * long ids expanded. executePostSelectSQL always runs afterwards, even when the query throws;
     * sqlHelper must be a SQLHelperImpl for that cast.
     */
    @Override
    public List<Entry> getEntries(final CallContext context, final Form form, final Qualification qual,
            final Set<Integer> fieldIds, final Set<SortInfo> sortInfo, final int startEntry, final int maxEntries,
            final Value numMatches, final boolean includeAttachments, final Map<String, Float> entryScoreMap) throws ARException {
    	final Map<String, Boolean> joinTables = new HashMap<String, Boolean>();
		joinTables.put("ATTACHMENT_TABLE_ADDED", false);
		joinTables.put("LOCALIZED_TABLE_ADDED", false);
		int formId = form.getId();
		SelectSqlBuilder selectSqlBuilder = sqlBuilderFactory
				.getSelectSqlBuilder();
        // For expand-menu calls, the inherited handleExpandMenuQuery may change fieldIds, sort
        // info or the builder before columns are added.
        if(context.isExpandMenuAPI())
        {
            handleExpandMenuQuery(context, fieldIds, sortInfo, selectSqlBuilder, form);
        }

		Table table = MainDataTableSQLConvertor.convertToTable(formId);
		selectSqlBuilder.addFromTable(table);
		for(Integer fieldId: fieldIds) {
        	addColumns(selectSqlBuilder, form, joinTables, fieldId, false);
		}
		// table may come back as a join with a temporary weight table when sorting by weight; it
		// is passed on to postProcessForNumMatches.
		table = addSortInfo(sortInfo, form, selectSqlBuilder, table, entryScoreMap);

		// A separate plain main table is used to convert the qualification, so criteria refer to
		// the main table rather than the weight join.
		Table t = MainDataTableSQLConvertor.convertToTable(form.getId());
		List<Entry> entries = new ArrayList<Entry>();
    	try {
		  Criteria criteria = qualificationCriteriaSQLConvertor.convert(qual,
				sqlHelper, form, t);


		  selectSqlBuilder.setCriteria(criteria);

		  int serverMaxRetrieve = retrieveServerMaxRetrieve();

		  int adjustedMaxEntries = EntryDAOHelper.getAdjustedMaxEntries(context,
				form, maxEntries, configurator);
		  // When a limit is in force, one row more than the adjusted maximum is requested; for an
		  // adjusted maximum of 100 the query asks for 101 rows. A zero or negative adjusted
		  // maximum means no limit and is passed through unchanged.
		  boolean limitNumEntries = adjustedMaxEntries > 0;
		  if (limitNumEntries) {
			adjustedMaxEntries++;
		  }
		  addLimit(selectSqlBuilder, startEntry, adjustedMaxEntries);

		  // The match count is fetched in the same query only when the caller supplied numMatches
		  // to receive it.
		  if (numMatches != null) { // Get count in the same query if required
			selectSqlBuilder.setGetCountAsPartOfSelect(true);
		  }
		  QueryResult<LinkedHashMap<FieldLocator, Value>> queryResult = null;
		  if(includeAttachments){
			  queryResult = sqlHelper.getEntryResultSubSetWithAttachment(context,
						selectSqlBuilder, form, fieldIds, startEntry, adjustedMaxEntries);
		  }else{
			  queryResult = sqlHelper.getEntryResultSubSet(context,
							selectSqlBuilder, form, fieldIds, startEntry,
							adjustedMaxEntries);
		  }
		  List<LinkedHashMap<FieldLocator, Value>> listResults = queryResult.getResult();
			if(listResults != null){
				for(LinkedHashMap<FieldLocator, Value> fieldsValue : listResults) {
					Entry entry = new EntryImpl(form.getName(), fieldsValue);
					// Rows hold compacted ids; each long id is expanded back to the '|'-separated
					// form before the entry is returned.
					postProcessEntryId(entry);
					entries.add(entry);
				}
			}

		  // Receives both the original maxEntries and the incremented adjusted value, together
		  // with the limit flag and the count from the query.
		  postProcessForNumMatches(context, form, qual, startEntry,
				maxEntries, numMatches, table, criteria, serverMaxRetrieve,
				adjustedMaxEntries, limitNumEntries, entries, queryResult.getNumMatches());
    	} finally {

    		((SQLHelperImpl) sqlHelper).executePostSelectSQL(selectSqlBuilder);
		}
		return entries;
}

    /**
     * Runs a sorted query with the given fields and qualification, with an optional chunk size,
     * and returns every row as an entry without attachments and with long ids expanded. Unlike
     * getEntries, no post-select SQL is run here.
     */
    @Override
    public List<Entry> getChunkLimits(final CallContext context, final Form form,
    		final Qualification qual, final Set<Integer> fieldIds, final Set<SortInfo> sortInfo, final int chunkSize) throws ARException {
      final Map<String, Boolean> joinTables = new HashMap<String, Boolean>();
      joinTables.put("ATTACHMENT_TABLE_ADDED", false);
      joinTables.put("LOCALIZED_TABLE_ADDED", false);
      int formId = form.getId();

      SelectSqlBuilder selectSqlBuilder = sqlBuilderFactory.getSelectSqlBuilder();

      Table table = MainDataTableSQLConvertor.convertToTable(formId);
      selectSqlBuilder.addFromTable(table);
      for(Integer fieldId: fieldIds) {
      	addColumns(selectSqlBuilder, form, joinTables, fieldId, false);
      }
      // No score map is passed, so a weight sort entry falls into the plain ordering branch of
      // addSortInfo.
      table = addSortInfo(sortInfo, form, selectSqlBuilder, table, null);

      Table t = MainDataTableSQLConvertor.convertToTable(form.getId());
      Criteria criteria = qualificationCriteriaSQLConvertor.convert(qual, sqlHelper, form, t);

      selectSqlBuilder.setCriteria(criteria);

      // A chunk size of zero or less leaves the builder's chunking as it is.
      if (chunkSize > 0) {
        selectSqlBuilder.setChunkSize(chunkSize);
      }

      // Starts at row 0 with a fixed upper bound of 999999999 rows.
      return executeQueryAndReturnEntries(context, form, fieldIds, 0, 999999999, selectSqlBuilder, false);
    }

	/**
	 * Adds an ORDER BY for each sort entry in iteration order and returns the table to select
	 * from, which is either the input table or a join with a temporary weight table. A null
	 * sortInfo returns the table unchanged.
	 */
	private Table addSortInfo(final Set<SortInfo> sortInfo, final Form form,
			final SelectSqlBuilder selectSqlBuilder, Table table, final Map<String, Float> entryScoreMap) throws ARException {
		if (sortInfo != null) {
			for (SortInfo sortInfoForField : sortInfo) {
				// The weight path is taken only when the sort field is the weight field and the
				// score map is non-empty; with an empty or null map the weight field is ordered
				// like any other column.
				if ((sortInfoForField.getFieldId() == ReservedFieldId.WEIGHT.id())&&(entryScoreMap != null && !entryScoreMap.isEmpty())) {
					// The temporary table's key type follows the request id field's data type, so
					// the form must define that field for this branch.
					Field entryIdField = form.getField(CoreField.REQUEST_ID.id());
					DataType entryIdDataType = entryIdField.getDataType();
					Table tempTableWithWeightInfo = populateTempTableWithWeightInfo(entryIdDataType,entryScoreMap);

					// If no temporary table could be built, this sort entry is dropped and the
					// table is left unchanged.
					if(tempTableWithWeightInfo != null) {
						table = getJoinTableWithWeightTable(table,
								tempTableWithWeightInfo);
						addSortByWeightColumn(selectSqlBuilder,
								tempTableWithWeightInfo, sortInfoForField);
					}
				} else {
					Column orderColumn = MainDataTableSQLConvertor.convertToFieldColumn(form.getId(), sortInfoForField.getFieldId());
					// Ascending unless the sort order is explicitly DESCENDING.
					Order.OrderType orderType = Order.OrderType.ASCENDING;
					if(sortInfoForField.getSortOrder().equals(SortInfo.SortOrder.DESCENDING))
						orderType = Order.OrderType.DESCENDING;
					Order order = new Order(orderColumn, orderType);
					selectSqlBuilder.addOrder(order);
				}
			}
			return table;
		}
		return table;
	}

	/**
	 * Fetches a subset of rows, with or without attachment data, and turns each row into an Entry
	 * with its id expanded. A null result list yields an empty list, never null.
	 */
	private List<Entry> executeQueryAndReturnEntries(final CallContext context, final Form form,
			final Set<Integer> fieldIds, final int startEntry, final int maxEntries,
			final SelectSqlBuilder selectSqlBuilder, final boolean includeAttachments)
			throws ARException {
		List<Entry> entries = new ArrayList<Entry>();
		QueryResult<LinkedHashMap<FieldLocator, Value>> queryResult;
		  if(includeAttachments){
			  queryResult = sqlHelper.getEntryResultSubSetWithAttachment(context,
						selectSqlBuilder, form, fieldIds, startEntry, maxEntries);
		  }else{
			  queryResult = sqlHelper.getEntryResultSubSet(context,
							selectSqlBuilder, form, fieldIds, startEntry,
							maxEntries);
		  }
		List<LinkedHashMap<FieldLocator, Value>> listResults = queryResult.getResult();
		if(listResults != null){
			for(LinkedHashMap<FieldLocator, Value> fieldsValue : listResults) {
				Entry entry = new EntryImpl(form.getName(), fieldsValue);
				postProcessEntryId(entry);

				entries.add(entry);
			}
			return entries;
		} else {
			return entries;
		}
	}

	/**
	 * Rewrites the entry's id in place only when it is longer than 15 characters.
	 */
	private void postProcessEntryId(final Entry entry) {
		String entryId = entry.getEntryId();
		if (shoudPostProcess(entryId)) {
			final String newEntryId = postProcess(entryId);
			entry.setEntryId(newEntryId);
		}
	}

	/**
	 * Inserts '|' after every full 15-character block that is followed by more characters. A
	 * 20-character id becomes 15 characters, '|', then the last 5 (21 in total); a 30-character id
	 * becomes 15, '|', 15, with no trailing separator. For ids that carried a separator at each
	 * 16th position, this reverses compactEntryId.
	 */
	private String postProcess(final String entryId) {
        final StringBuilder buffer = new StringBuilder();
        int startIndex = 0;
        for(int endIndex = 15 ; endIndex < entryId.length(); endIndex += 15) {
            buffer.append(entryId.substring(startIndex, endIndex));
            buffer.append('|');
            startIndex = endIndex;
        }
        if(startIndex < entryId.length()) {
            buffer.append(entryId.substring(startIndex));
        }
        return buffer.toString();
	}

	/**
	 * True only for a non-null id longer than 15 characters, so nulls and short ids are left
	 * alone.
	 */
	private boolean shoudPostProcess(final String entryId) {
		if(entryId != null && entryId.length() > 15) {
			return true;
		} else {
			return false;
		}
	}

    /**
     * Fetches all rows whose entry id is in entryIds, ANDed with the qualification, with no
     * paging. Long ids in the results are expanded. Post-select SQL runs even on failure.
     */
    @Override
	public List<Entry> getEntries(final CallContext context, final Form form,
			final Set<String> entryIds, final Set<Integer> fieldIds,
			final Qualification qual) throws ARException {

       	final Map<String, Boolean> joinTables = new HashMap<String, Boolean>();
        joinTables.put("ATTACHMENT_TABLE_ADDED", false);
        joinTables.put("LOCALIZED_TABLE_ADDED", false);
        int formId = form.getId();
        SelectSqlBuilder selectSqlBuilder = sqlBuilderFactory
                .getSelectSqlBuilder();

        Table table = MainDataTableSQLConvertor.convertToTable(formId);
        selectSqlBuilder.addFromTable(table);
    	for (Integer fieldId : fieldIds) {
            addColumns(selectSqlBuilder, form, joinTables, fieldId, false);
    	}
        Criteria criteria = null;
        // The IN criteria is built only when entryIds is non-null; with a null set only the
        // qualification's criteria reach merge.
        if (entryIds != null) {
    		Operand idColumn = new ColumnOperand(MainDataTableSQLConvertor
    				.convertToFieldColumn(formId, ReservedFieldId.CORE_ENTRY_ID
    						.id()));
    		((ColumnOperand)idColumn).setExplicitDataTypeConversion(true);
    		List<Operand> entryIdOperands = new ArrayList<Operand>();
    		for (String entryId : entryIds) {
    			Operand entryIdOperand = new StringOperand(entryId);
    			entryIdOperands.add(entryIdOperand);
    		}
    		Operand staticEntryIdListOperand = new StaticListOperand(
    				entryIdOperands);
    		criteria = new RelationalCriteria(RelationalCriteria.RelationalOperator.IN, idColumn,
    				staticEntryIdListOperand);
    	}

        List<LinkedHashMap<FieldLocator, Value>> listResults = null;
        List<Entry> entries = new ArrayList<Entry>();
        try {
            Criteria incomingCriteria = qualificationCriteriaSQLConvertor
        			.convert(qual, sqlHelper, form, table);

        	// Combines the id list and the converted qualification with AND through
        	// BinaryLogicalCriteria.merge.
        	criteria = BinaryLogicalCriteria.merge(criteria,
        			incomingCriteria, BinaryLogicalCriteria.BinaryLogicalOperator.AND);

        	selectSqlBuilder.setCriteria(criteria);

            // getAllEntryResultSet takes no start or limit, so every matching row is returned.
            listResults = sqlHelper.getAllEntryResultSet(context,
                selectSqlBuilder, form, fieldIds).getResult();
        } finally {
            ((SQLHelperImpl) sqlHelper).executePostSelectSQL(selectSqlBuilder);
        }

        if(listResults != null){
			for(LinkedHashMap<FieldLocator, Value> fieldsValue : listResults) {
				Entry entry = new EntryImpl(form.getName(), fieldsValue);
				postProcessEntryId(entry);
				entries.add(entry);
			}
			return entries;
		}
		else {
			return entries;
		}
	}

    /**
     * Reads one attachment field of one entry by selecting only the entry id and that field's
     * column. Returns null when the row exists but has no value for the field.
     */
    @Override
    public AttachmentValue getAttachment(final CallContext context, final Form form, final EntryLocator locator, final int fieldId)
            throws ARException {
        AttachmentValue attachmentValue = null;
        int formId = form.getId();

		SelectSqlBuilder selectSqlBuilder = sqlBuilderFactory
                .getSelectSqlBuilder();

        Column primaryIdColumn = MainDataTableSQLConvertor.convertToFieldColumn(formId, ReservedFieldId.CORE_ENTRY_ID.id());
        selectSqlBuilder.addColumn(primaryIdColumn);

        Column attachColumn = MainDataTableSQLConvertor.convertToFieldColumn(formId, fieldId);
        selectSqlBuilder.addColumn(attachColumn);

        Table table = MainDataTableSQLConvertor.convertToTable(formId);
        selectSqlBuilder.addFromTable(table);



        Operand idColumn = new ColumnOperand(primaryIdColumn);
        String entryId = locator.getEntryId();
        // Long IDs arrive in the separated form and are compacted as in getEntry.
        if(entryId.length() > 15) {
            entryId = compactEntryId(entryId);
        }
        Operand entryIdOperand = new StringOperand(entryId);

        Criteria criteria = new RelationalCriteria(
        		RelationalCriteria.RelationalOperator.EQUAL, idColumn, entryIdOperand);
        selectSqlBuilder.setCriteria(criteria);

        Set<Integer> fieldIds = new TreeSet<Integer>();
        fieldIds.add(fieldId);

        LinkedHashMap<FieldLocator, Value> fieldsValue =
        	sqlHelper.getRowEntry(selectSqlBuilder, form, fieldIds, true);
        // A missing row logs status 2/302 with the locator at debug level and then throws 2/302
        // without message text.
        if (fieldsValue == null) {
            StatusInfo status = new StatusInfo(2, 302, locator.toString());
            LOGGER.debug(context, status.toString());

            throw new ARException(2, 302);
        }

        // Applies the same name prefix and size lookup as getEntry, using the compacted id.
        updateAttachmentName(form, fieldsValue, entryId);

        // The value is looked up with a new locator built from the form name and field id, so this
        // depends on locator equality with the keys produced by getRowEntry.
        FieldLocatorImpl fieldLocator = new FieldLocatorImpl(form.getName(), fieldId);
        Value value = fieldsValue.get(fieldLocator);

        if(value != null)
            attachmentValue = value.getAttachmentValue();

        return attachmentValue;
    }

    /**
     * Adds one field's column through the view main data table convertor instance, which receives
     * the whole Field rather than only its id.
     */
    public void addColumn(final SelectSqlBuilder selectSqlBuilder,
            final Integer formId, final Field field) {
        Column column = mainDataTableSQLConvertor.convertToFieldColumn(
                formId.intValue(), field);
        selectSqlBuilder.addColumn(column);
    }


    /**
     * Adds the select columns for one field and returns the same joinTables map it was given.
     * Display-only fields, weight fields and non-data fields add nothing; includeAttachments is
     * not read.
     */
    @Override
    public Map<String, Boolean> addColumns(final SelectSqlBuilder selectSqlBuilder,
                                                final Form form, final Map<String, Boolean> joinTables,
                                                final Integer fieldId, final boolean includeAttachments) {
       // Both join flags are set true on every call, whether or not the field is added; this
       // method itself adds only main-table columns.
       joinTables.put("ATTACHMENT_TABLE_ADDED", true);
       joinTables.put("LOCALIZED_TABLE_ADDED", true);
       int formId = form.getId();
       Field field = form.getField(fieldId.intValue());
       if (field != null && field.getFieldOption() != Field.FieldOption.DISPLAY
    		   && !field.isWeightField() && field instanceof DataField) {
    	   // Currency is a complex fields - add its columns
    	   if (field instanceof CurrencyField) {
    		   // Currency fields expand to several columns through the inherited
    		   // addCurrencyColumns overload that takes the form id and the field.
    		   addCurrencyColumns(selectSqlBuilder, formId, field);
    	   }else
    		   addColumn(selectSqlBuilder, Integer.valueOf(formId), field);
       }
       return joinTables;
    }

    /**
     * For each attachment field in the row whose value has a name, prefixes the name with
     * "<entryId>_". When the stored original size is 0, it first queries the real size. An empty
     * entryId leaves every name unchanged.
     */
    private void updateAttachmentName(final Form form, final LinkedHashMap<FieldLocator, Value> fieldsValue,
            final String entryId) throws ARException {
        Set<FieldLocator> locators = fieldsValue.keySet();
        for (FieldLocator l : locators) {
            Field field = form.getField(l.getFieldId());
            if (!(field instanceof AttachmentField)) {
                continue;
            }
            // The attachment value is cast to AttachmentValueImpl because the setters used below
            // are called on that class.
            AttachmentValueImpl attVal = (AttachmentValueImpl) fieldsValue.get(l).getAttachmentValue();

                if (attVal != null && attVal.getName() != null && entryId.length() > 0) {
                    if (attVal.getOriginalSize() == 0) {
                        // size unknown: query the attachment size directly
                        int formId = form.getId();

                        Column primaryIdColumn = MainDataTableSQLConvertor
                                .convertToFieldColumn(formId,
                                        ReservedFieldId.CORE_ENTRY_ID.id());
                        Table table = MainDataTableSQLConvertor
                                .convertToTable(formId);

                        Operand idColumn = new ColumnOperand(primaryIdColumn);
                        Operand entryIdOperand = new StringOperand(entryId);

                        Criteria criteria = new RelationalCriteria(
                                RelationalCriteria.RelationalOperator.EQUAL, idColumn,
                                entryIdOperand);

                        SelectSqlBuilder selectSqlBuilder = sqlBuilderFactory.getSelectSqlBuilder();
                        // Builds the size query from the attachment column name, the main table
                        // and an entry id equality criteria, then runs it as raw SQL.
                        String sql = selectSqlBuilder.generateSQLForAttachmentSize(new StringBuilder().append("C").append(field.getId()).toString(), table, criteria);
                        int originalSize = sqlHelper.getAttachmentSize(sql);

                        // A positive size sets both the compressed and the original size to the
                        // same number and prefixes the name.
                        if (originalSize > 0) {

                                attVal.setName(new StringBuilder().append(
                                        entryId).append("_")
                                        .append(attVal.getName()).toString());
                                attVal.setCompressedSize(originalSize);
                                attVal.setOriginalSize(originalSize);

                        } else {// set to null
                            // A size of zero or less clears the name, so callers see this
                            // attachment as having no name.
                            attVal.setName(null);
                        }

                    } else {
                        // Known size: only the name changes; with entryId "000000000000123" and
                        // name "a.txt" it becomes "000000000000123_a.txt".
                        attVal.setName(new StringBuilder().append(entryId)
                                .append("_").append(attVal.getName())
                                .toString());
                    }
                }
        }
    }

    /**
     * Returns null for every form and form id.
     */
    @Override
    public Column getPrimaryIdColumn(final Form form, final int formId) {
        return null;
    }

	/**
	 * Gets the value lists from the superclass and converts long request IDs
	 * into their separated form.
	 */
	@Override
	public List<EntryValueList> getListValuesFromEntries(
			CallContext context,
			 Form form, 
			 Qualification qual,
			 List<ArithmeticOrRelationalOperand> selectionList, 
			 Set<SortInfo> sortInfoList,
			 Qualification having,
			 int startEntry,
			 int maxEntries,
			 Value numMatches, 
			List<ArithmeticOrRelationalOperand> groupByList,
			boolean distinct,
			final Map<String, Float> entryScoreMap)
			throws ARException {

		// call super class's method to get the list data
		List<EntryValueList> entryValues = super.getListValuesFromEntries(
				context, form, qual, selectionList, sortInfoList, having,
				startEntry, maxEntries, numMatches, groupByList, distinct,  entryScoreMap);

		// The superclass result may be null, and it is then returned as is; otherwise each row's
		// Request ID value is expanded in place.
		if (entryValues != null) {
			// fake a field operand for the RequestID
			FieldOperand entryIdFieldOperand = new FieldOperand(
					CoreField.REQUEST_ID.id());
			// The lookup operand is built from the request id field id and the CHAR data type.
			entryIdFieldOperand.setOperandFieldDataType(DataType.CHAR);
			// loop through the entry value lists to get the entry ID value
			for (EntryValueList entryValue : entryValues) {
				Value entryIdValue = entryValue.get(entryIdFieldOperand);
				if (entryIdValue != null) {
					String entryId = entryIdValue.getStringValue();
					if (shoudPostProcess(entryId)) {
						final String newEntryId = postProcess(entryId);
						// The value object inside the list is changed directly, so no new list is
						// built.
						entryIdValue.setValue(newEntryId);
					}
				}
		
			}
		}
		return entryValues;
	}

     /**
      * Declares, in order, the decimal, code and conversion-date columns, then one column per
      * functional currency defined on the field, for the batched insert. The column set is the
      * same for every row in the batch.
      */
     private void addCurrencyColumns(InsertSqlBuilder insertSqlBuilder,
			Table table, Integer fieldId, CurrencyField currencyField) {
		Column decimalColumn = MainDataTableSQLConvertor
				.convertToCurrencyFieldDecimalValueColumn(table, fieldId.intValue());
		insertSqlBuilder.addColumn(decimalColumn);
		Column codeColumn = MainDataTableSQLConvertor
				.convertToCurrencyFieldCodeColumn(table, fieldId.intValue());
		insertSqlBuilder.addColumn(codeColumn);
		Column conversionDateColumn = MainDataTableSQLConvertor
				.convertToCurrencyFieldDateColumn(table, fieldId.intValue());
		insertSqlBuilder.addColumn(conversionDateColumn);
    	for(CurrencyField.CurrencyDetail functionalCurrency : currencyField.getFunctionalInfos()){
    		Column funcCurrencyInfoColumn = MainDataTableSQLConvertor
                .convertToCurrencyFieldTypeColumn(table, fieldId.intValue(), functionalCurrency.getCurrencyCode());
            insertSqlBuilder.addColumn(funcCurrencyInfoColumn);
    		}
     }


/**
 * Update variant: the same three base columns, but functional currency columns come from the
 * currency codes present in the value, not from the field definition. A null value or a null
 * functional list adds only the three base columns.
 */
private void addCurrencyColumns(UpdateSqlBuilder insertSqlBuilder,
		Table table, Integer fieldId, CurrencyValue currencyVal) {
	Column decimalColumn = MainDataTableSQLConvertor
			.convertToCurrencyFieldDecimalValueColumn(table, fieldId.intValue());
	insertSqlBuilder.addColumn(decimalColumn);
	Column codeColumn = MainDataTableSQLConvertor
			.convertToCurrencyFieldCodeColumn(table, fieldId.intValue());
	insertSqlBuilder.addColumn(codeColumn);
	Column conversionDateColumn = MainDataTableSQLConvertor
			.convertToCurrencyFieldDateColumn(table, fieldId.intValue());
	insertSqlBuilder.addColumn(conversionDateColumn);
		if(currencyVal != null && currencyVal.getFuncCurrencyList() != null) {
	 	for(FuncCurrencyInfo functionalCurrency : currencyVal.getFuncCurrencyList()){ 
	    		Column funcCurrencyInfoColumn = MainDataTableSQLConvertor
	            .convertToCurrencyFieldTypeColumn(table, fieldId.intValue(), functionalCurrency.getCurrencyCode());
	            insertSqlBuilder.addColumn(funcCurrencyInfoColumn);
	    		}
			}
 }

/**
 * Sets the currency parts of the current row by column full name: decimal value, currency code,
 * conversion date, then each functional currency value. A null currency sets nothing, so those
 * columns keep whatever the builder holds for them.
 */
private void addCurrencyValueForBulk(UpsertSqlBuilder insertSqlBuilderT,
				Table table, int fieldId, CurrencyValue currency) {
			if (currency != null) {
				BigDecimal currencyValue = currency.getValue();
				String currencyCode = currency.getCurrencyCode();
				Date conversionDate = currency.getConversionDate();
				List<FuncCurrencyInfo> funcCurrencyList = currency
						.getFuncCurrencyList();

				// currency value
				Column decimalColumn = MainDataTableSQLConvertor
						.convertToCurrencyFieldDecimalValueColumn(table, fieldId);
				// Null parts are handed to getOperand as null rather than skipped, so the decimal,
				// code and date are always set when the currency itself is present.
				Operand operand = AbstractEntryDAO
						.getOperand(currencyValue == null ? null : currencyValue);
				insertSqlBuilderT.setValue(decimalColumn.getFullName(),
								operand);

				// currency code
				Column codeColumn = MainDataTableSQLConvertor
						.convertToCurrencyFieldCodeColumn(table, fieldId);
				operand = AbstractEntryDAO.getOperand(currencyCode);
				insertSqlBuilderT.setValue(codeColumn.getFullName(), operand);

				// conversion date
				Column conversionDateColumn = MainDataTableSQLConvertor
						.convertToCurrencyFieldDateColumn(table, fieldId);
				operand = AbstractEntryDAO.getOperand(conversionDate);
				insertSqlBuilderT.setValue(conversionDateColumn
						.getFullName(), operand);

				// functional currency
				if (funcCurrencyList != null) {
					for (FuncCurrencyInfo funcCurrencyInfo : funcCurrencyList) {
						BigDecimal currencyValueFunc = funcCurrencyInfo.getValue();
						String currencyCodeFunc = funcCurrencyInfo
								.getCurrencyCode();
						// A functional currency with a null code or a null value is skipped, since
						// its column name needs the code.
						if (currencyCodeFunc != null 
								&& currencyValueFunc != null) {
							Column funcCurrencyInfoColumn = MainDataTableSQLConvertor.
									convertToCurrencyFieldTypeColumn(table,
											fieldId,
									currencyCodeFunc);
							operand = AbstractEntryDAO
									.getOperand(currencyValueFunc);
							insertSqlBuilderT.setValue(funcCurrencyInfoColumn.getFullName(), operand);
						}
					}
				}
			}
		}

        /**
         * Runs the inherited bulk persistence for all forms, and on Oracle applies the same
         * fallback pattern: first with the flag off, then, after any exception, one full rerun of
         * every form with it on. The flag is always reset afterwards.
         */
        @Override
        public void bulkPersistEntries(final CallContext context,
                final Map<String, List<DeferredEntry>> formNameToEntriesMap,
                final Map<String, Form> formNameToFormObj,
                final EntryRepositoryImpl.Operation operation)
                        throws ARException {
            if (sqlHelper instanceof OracleSQLHelper) {
                context.setViewFormFallbackMode(false);
                try {
                    super.bulkPersistEntries(context, formNameToEntriesMap,
                            formNameToFormObj, operation);
                } catch (Exception e) {
                    context.setViewFormFallbackMode(true);
                    try {
                        super.bulkPersistEntries(context, formNameToEntriesMap,
                                formNameToFormObj, operation);
                    } finally {
                        context.setViewFormFallbackMode(false);
                    }
                }
            } else {
                super.bulkPersistEntries(context, formNameToEntriesMap,
                        formNameToFormObj, operation);
            }
        }

       /**
        * Bulk delete with the Oracle fallback, plus a second path: after a successful first pass,
        * the context can request a rerun in fallback mode.
        */
       @Override
        public void bulkDeleteEntries(final CallContext context, final Map<String, List<EntryLocator>> formNameToEntryLocatorMap,
                final Map<String, Form> formNameToFormObj) throws ARException {
    	   if (sqlHelper instanceof OracleSQLHelper) {
               context.setViewFormFallbackMode(false);

               try {
                   super.bulkDeleteEntries(context, formNameToEntryLocatorMap, formNameToFormObj);

                   // The retry request is read from the context after the first pass. An exception
                   // from this fallback rerun is caught by the outer catch below, which runs the
                   // delete a third time in fallback mode.
                   if(context.isViewFormDeleteEntriesRetry()) {
                       context.setViewFormFallbackMode(true);
                       try {
                           super.bulkDeleteEntries(context, formNameToEntryLocatorMap, formNameToFormObj);
                       } finally {
                           context.setViewFormFallbackMode(false);
                       }
                   }
               } catch (Exception e) {
                   // Any exception from the first pass starts one fallback rerun; an exception
                   // from that rerun propagates to the caller once the flag has been reset.
                   context.setViewFormFallbackMode(true);
                   try {
                       super.bulkDeleteEntries(context, formNameToEntryLocatorMap, formNameToFormObj);
                   } finally {
                       context.setViewFormFallbackMode(false);
                   }
               }
           } else {
               super.bulkDeleteEntries(context, formNameToEntryLocatorMap, formNameToFormObj);
           }

        }
}

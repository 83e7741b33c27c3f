/*
 * Keeps the database views behind a view form in step with its fields, where the form reads an
 * existing external table or view. Nearly every field or table change drops and rebuilds two
 * views. The first is named from the form id and selects the source's external columns under
 * generated per-field column names. The second is named after the form's SQL view name and selects
 * from the first under normalized field names. The second view's SQL goes through the thread's
 * deferred DDL store: on PostgreSQL it runs at once with the first view, and elsewhere it is only
 * queued.
 */
package com.zaldetra.arsys.server.persistence.entry.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CurrencyField;
import com.zaldetra.arsys.domain.field.DataField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldMapping;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.field.ViewFieldMapping;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.ViewForm;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.MainDataTableSQLConvertor;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.CreateViewSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.DropViewSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.SelectSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderFactory;
import com.zaldetra.arsys.server.persistence.sql.TableExistsSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.table.Table;
import com.zaldetra.arsys.server.thread.DeferredSQL;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Table-level operations for view forms, where every column-level change turns into a full rebuild
 * of the generated views.
 */
public class ViewFormDataTableBuilderImpl extends FormDataTableBuilderImpl<ViewForm>
{
    private final SystemFormService systemFormService;
    
    /**
     * Matches any name holding at least one single quote, such as a literal expression, so the
     * column-quoting step below leaves such names alone.
     */
    private static final Pattern pattern = Pattern.compile("'*'");

    public ViewFormDataTableBuilderImpl(SQLHelper sqlHelper, SqlBuilderFactory sqlBuilderFactory,
            String dbOwner, SystemFormService systemFormService) {
        super(sqlHelper, sqlBuilderFactory, dbOwner);
        this.systemFormService = systemFormService;
    }

    /**
     * The view's select list is derived from all of the form's fields, so adding columns means
     * rebuilding the whole view rather than altering it.
     */
    @Override
    public void createColumn(ViewForm form, List<Field> fields) throws ARException {
        reCreateViewTable(form);
    }

    @Override
    public void createColumn(ViewForm form, Field field) throws ARException {
        reCreateViewTable(form);
    }

    /**
     * Dropping fields also rebuilds the view, because the new select list simply leaves the
     * removed fields out.
     */
    @Override
    public void deleteColumn(ViewForm form, List<Field> fields) throws ARException {
        reCreateViewTable(form);
    }

    /**
     * The form must already hold the updated field under the same id. The view is rebuilt only
     * when both the old and new mappings exist and differ; a null mapping on either side leaves
     * the views untouched.
     */
    @Override
    public void modifyColumn(ViewForm form, Field oldField) throws ARException {
        FieldMapping oldFieldMapping = oldField.getFieldMap();
        Field newField = form.getField(oldField.getId());
        FieldMapping newFieldMapping = newField.getFieldMap();

        if( (oldFieldMapping != null) && (newFieldMapping != null) && !oldFieldMapping.equals(newFieldMapping)) {
            reCreateViewTable(form);
        }
    }

    @Override
    public void createTable(ViewForm form) throws ARException {
        // Refuses to build views over a source that none of the database's probe queries can
        // reach, throwing an error that names the table.
        if (!sourceExists(form.getTableName())) {
            String errorMessage = "Invalid object name '%s'.";
            errorMessage = String.format(errorMessage, form.getTableName());
            throw new ARException(2, 552, errorMessage);
        }
        createViewTable(form);
    }


    @Override
    public void deleteTable(ViewForm form) throws ARException {
        deleteViewTable(form);
    }

    @Override
    public void renameView(ViewForm newForm, ViewForm existingForm) throws ARException {
        // Renaming is only queued; with no deferred DDL store on the current thread the call does
        // nothing.
        DeferredSQL deferredSQLs = ThreadLocalStorage.getDeferredDDLSQLs();
        if (deferredSQLs != null) {
			deferredSQLs.addSQL(sqlHelper.buildRenameViewSQL(existingForm.getSQLViewName(), newForm.getSQLViewName()));
        }
    }

    /**
     * The drop runs first and its errors are ignored, so a rebuild works whether or not the views
     * currently exist, and the create does not meet a view of the same name.
     */
    private void reCreateViewTable(ViewForm viewForm) throws ARException {

        deleteViewTable(viewForm);
        createViewTable(viewForm);
    }

    /**
     * The list starts with the form-id view and is extended below, so it must stay a mutable list.
     */
    private void createViewTable(ViewForm viewForm) throws ARException {
		List<String> createJoinTableSQLs = buildCreateViewFormViewSQL(viewForm);

        DeferredSQL deferredSQLs = ThreadLocalStorage.getDeferredDDLSQLs();

        // On PostgreSQL the order is: form-id view, then any pending deferred DDL, then the form's
        // named view, then the dependent views. All of them run in one execute call. Draining the
        // store here means that queued SQL is not run again later.
        if (sqlHelper instanceof PostgreSQLSQLHelper) {
            //for PostgreSQL, run the pending deferred DDL SQLs before the view creation
            if(deferredSQLs != null) {
            	List<String> ddlSQLs = deferredSQLs.getAndClearAllSQLs();
            	createJoinTableSQLs.addAll(ddlSQLs);
			}

			//create view
			String formViewSQL = buildCreateFormViewSQL(viewForm);
            createJoinTableSQLs.add(formViewSQL);

			//recreate dependent views of view
			if(deferredSQLs != null){
                createJoinTableSQLs.addAll(deferredSQLs.getRecreateDependentViewsSQLs());
            }
        } else if (deferredSQLs != null) {
            deferredSQLs.addSQL(buildCreateFormViewSQL(viewForm));
		}

        sqlHelper.executeDDLStatementList(createJoinTableSQLs, true);
    }

    private void deleteViewTable(ViewForm viewForm) throws ARException {
        List<String> deleteJoinTableSQLs = buildDeleteViewFormViewSQL(viewForm);
        // Errors are ignored so a view that is already gone does not stop a rebuild or a delete.
        sqlHelper.executeDDLStatementListIgnoreErrors(deleteJoinTableSQLs, true);

        DeferredSQL deferredSQLs = ThreadLocalStorage.getDeferredDDLSQLs();

        if (deferredSQLs != null) {
			// The drop of the named view is recorded against this form in the deferred store
			// rather than executed now.
			deferredSQLs.addDeleteViewSQL(viewForm, buildDropFormViewSQL(viewForm));
        }
        String srcTableName = viewForm.getTableName();
        if (srcTableName.contains(" ")) {
            srcTableName = new StringBuilder().append("\"").append(srcTableName).append("\"").toString();
        }
    }

	/**
	 * Wraps the single statement in a new list so the caller can append further DDL to it.
	 */
	private List<String> buildCreateViewFormViewSQL(ViewForm viewForm) throws ARException {
		List<String> createViewSQLs = new ArrayList<String>();

		createViewSQLs.add(buildCreateTViewSQL(viewForm));

		return createViewSQLs;
	}

    /**
     * Builds CREATE VIEW for the form-id view: one view column per eligible field, each selecting
     * the field's external column from the source table.
     */
    private String buildCreateTViewSQL(ViewForm viewForm) throws ARException {

		// A form counts as a metadata system form either directly, or through the source table
		// name; only the second route loads primary key fields from the system form's own
		// definition.
		SystemFormType systemFormType = isMetadataSystemForm(viewForm);
                Set<Field> fieldSet = new LinkedHashSet<Field>();
                if( systemFormType == null )
                {
                    systemFormType = isMetadataMappedViewForm(viewForm);
                    if( systemFormType != null )
                    {
                        getPKFields(systemFormType, fieldSet);
                    }
                }
                
		// Compound keys mean more than one primary key field, for example two keys whose values
		// are joined into a single entry id expression.
		boolean isCompoundPrimaryKeyCase = ((systemFormType != null) &&
				(systemFormType.getPrimaryKeyFields() != null ) && (systemFormType.getPrimaryKeyFields().length > 1) );

        CreateViewSqlBuilder createViewSqlBuilder = sqlBuilderFactory.getCreateViewSqlBuilder();

        // The view's columns are generated from field ids by the convertor, while the select list
        // uses the source's own column names; both are filled in the same order so they pair up
        // position by position.
        Table view = MainDataTableSQLConvertor.convertToTable(viewForm.getId());
        createViewSqlBuilder.setView(view);
        SelectSqlBuilder selectSqlBuilder = sqlBuilderFactory.getSelectSqlBuilder();
        createViewSqlBuilder.setSelectSqlBuilder(selectSqlBuilder);

        String srcTableName = viewForm.getTableName();

        // Generate the view field SelectSqlBuilder that come from the source table field with its native column name.
        // Except the field whose field option is DISPLAY.
        if (srcTableName.contains(" ")) {
            srcTableName = new StringBuilder().append("\"").append(srcTableName).append("\"").toString();
        }
        Collection<Field> viewFields = getFieldsForCreateView(viewForm);
        Map<String,Integer> columnSizeMap = new HashMap<String,Integer>();
        // Fills the map in place with the source's column metadata; the quoting check below looks
        // names up upper-cased with double quotes removed.
        getExtTableFieldsMetadata(srcTableName, columnSizeMap);
        for (Field field : viewFields) {
            if (field instanceof DataField && field.getFieldMap() instanceof ViewFieldMapping && field.getFieldOption() != Field.FieldOption.DISPLAY) {
                int fieldId = field.getId();
                // A currency field maps to several source columns named from its external name
                // plus a suffix. External name AMT gives AMTC, AMTD and AMTV for the code, date
                // and value columns.
                if (field instanceof CurrencyField) {
                    String srcColumnName = ((ViewFieldMapping)field.getFieldMap()).getExternalFieldName();
                    view.addColumn(MainDataTableSQLConvertor.convertToCurrencyFieldCodeColumn(view, fieldId));
                    selectSqlBuilder.addColumn(new Column(new StringBuilder().append(srcColumnName).append("C").toString()));
                    view.addColumn(MainDataTableSQLConvertor.convertToCurrencyFieldDateColumn(view, fieldId));
                    selectSqlBuilder.addColumn(new Column(new StringBuilder().append(srcColumnName).append("D").toString()));
                    view.addColumn(MainDataTableSQLConvertor.convertToCurrencyFieldDecimalValueColumn(view, fieldId));
                    selectSqlBuilder.addColumn(new Column(new StringBuilder().append(srcColumnName).append("V").toString()));

                    // This is to build column clause of the CREATE VIEW command.
                    CurrencyField currencyField = (CurrencyField)field;
                    // Each functional currency adds one more pair. For field 536870913 with code
                    // USD, view column C536870913USD selects source column AMTUSD.
                    for(CurrencyField.CurrencyDetail currencyDetail : currencyField.getFunctionalInfos()) {
                        view.addColumn(new Column(new StringBuilder().append("C").append(fieldId).append(currencyDetail.getCurrencyCode()).toString(), view));
                        selectSqlBuilder.addColumn(new Column(new StringBuilder().append(srcColumnName).append(currencyDetail.getCurrencyCode()).toString()));
                    }
                } else {
                    view.addColumn(MainDataTableSQLConvertor.convertToFieldColumn(view, fieldId));
                    String srcColumnName = null;
                    boolean alreadyQuoted=false;
                    // With compound keys, field 1 and the record id field both select the joined
                    // key expression instead of a single column.
                    if (field.getId() == 1 && isCompoundPrimaryKeyCase)
                    {
                        srcColumnName = 
                            getCompoundEntryIdColumnName(viewForm, systemFormType.getPrimaryKeyFields(), fieldSet);
                    }
                    else if (fieldId == ReservedFieldId.RECORD_ID.id() &&
                                isCompoundPrimaryKeyCase)
                    {
                        srcColumnName = 
                            getCompoundEntryIdColumnName(viewForm, systemFormType.getPrimaryKeyFields(), fieldSet);
                    }
                    else
                    {
                        srcColumnName = 
                            ((ViewFieldMapping)field.getFieldMap()).getExternalFieldName();
                        if (srcColumnName.contains(" ")) {
                            srcColumnName = new StringBuilder().append("\"").append(srcColumnName).append("\"").toString();
                            alreadyQuoted=true;
                        }
                    }
		    boolean quoteRequired=false;
		    // Without metadata for the source, no extra quoting is applied.
		    if( columnSizeMap != null && !columnSizeMap.isEmpty() )
		    {
			// Quote is required when the column is not a known column of the source table
			// and the name contains no single quote.
			quoteRequired = !(
				 columnSizeMap.keySet().contains(srcColumnName.replaceAll("\"", "").toUpperCase()) ||
				            pattern.matcher(srcColumnName).find() );
		    }
                    // Extra quoting applies only on Oracle. A name missing from the metadata,
                    // holding no single quote and not yet quoted, such as myCol, becomes "myCol".
                    if( quoteRequired && !alreadyQuoted &&
			(sqlHelper instanceof OracleSQLHelper) )
                    {
                        srcColumnName = new StringBuilder().append("\"").append(srcColumnName).append("\"").toString();
                    }
                    selectSqlBuilder.addColumn(new Column(srcColumnName));
                }
            }
        }
        // The source table name here is the quoted form when it contained spaces.
        selectSqlBuilder.addFromTable(new Table(srcTableName));

        return createViewSqlBuilder.generateSQL(this.sqlHelper);
    }

    /**
     * Resolves the system form by its default name and collects the field object for each of its
     * primary key ids. The linked set keeps key order and merges duplicates. If the form is not
     * found, the set stays empty, and the key expression falls back to the view form's own fields.
     */
    private void getPKFields(SystemFormType systemFormType, Set<Field> fieldSet)
        throws ARException
    {
        Form form = formRepository.get(systemFormType.getDefaultName());
        if( form != null )
        {
            for (int pkField : systemFormType.getPrimaryKeyFields()) {
                fieldSet.add(form.getField(pkField));
            }

        }
    }

    /**
     * Overridable hook that fills the caller's map with the source table's column metadata.
     */
    protected void getExtTableFieldsMetadata(String srcTableName, Map<String,Integer> columnSizeMap) {
	sqlHelper.queryColumnMetadata(srcTableName, columnSizeMap);
    }

    /**
     * Generates the compound key column expression.
     */
    private String getCompoundEntryIdColumnName(ViewForm viewForm, int [] primaryKeyFields, Set<Field> fieldSet)
    {
        String columnName = null;
        if( fieldSet != null && !fieldSet.isEmpty() )
        {
            for( Field field : fieldSet )
            {
                String dbColumnName = ((ViewFieldMapping)field.getFieldMap()).getExternalFieldName();
                columnName = buildConcatColumnName(columnName, field, dbColumnName);
            }

            return columnName;
        }
        for( int primaryKeyField : primaryKeyFields )
        {
            Field field = viewForm.getField(primaryKeyField);
            String dbColumnName = ((ViewFieldMapping)field.getFieldMap()).getExternalFieldName();
            columnName = buildConcatColumnName(columnName, field, dbColumnName);
        }
        return columnName;
    }

    private String buildConcatColumnName(String columnName, Field field, String dbColumnName) {
        //Cast the value to text before concatenation for field-1 and any field whose datatype is not Char
        if( field.getId() == 1 || DataType.CHAR != field.getDataType()) {
            dbColumnName = sqlHelper.buildCastToStrSQL(dbColumnName,
                       256);
        }

        // The first key column starts the expression; each later one is added after a '-'
        // separator literal.
        if(columnName == null) {
            columnName = dbColumnName;
        } else { //Include - in between
            columnName = sqlHelper.buildConcatSQL(columnName," '-' ");
            columnName = sqlHelper.buildConcatSQL(columnName, dbColumnName);
        }

        return columnName;
    }

    /**
     * Returns the system form type only when its category is metadata and the form holds every
     * primary key field; an empty key array passes that check.
     */
    private SystemFormType isMetadataSystemForm(Form form) {
        SystemFormType systemFormType = systemFormService.checkIfSystemFormCandidate(form);
        if (systemFormType != null && SystemFormType.SystemFormCategory.METADATA == systemFormType.getCategory()) {
			int[] pks = systemFormType.getPrimaryKeyFields();
        	for (int pk : pks) {
        		if (!form.containsField(pk)) {
        			return null;
				}
			}
			return systemFormType;
        }
        return null;
    }

    /**
     * Adds a fixed prefix to the source table name and asks the service whether that names a
     * metadata system form. A null form or table name gives null.
     */
    private SystemFormType isMetadataMappedViewForm(ViewForm viewForm)
    {
            String metaDataTable = null;
            if( viewForm != null )
            {
                metaDataTable = viewForm.getTableName();
            }
            if( metaDataTable != null )
            {
                metaDataTable = new StringBuilder().append("AR System Metadata: ").append(metaDataTable).toString();
                SystemFormType systemFormType = systemFormService.checkIfSystemFormCandidate(metaDataTable);
                if (systemFormType != null && SystemFormType.SystemFormCategory.METADATA == systemFormType.getCategory()) {
                             return systemFormType;
                     }
            }

        return null;
    }

    @Override
    public String buildCreateFormViewSQL(Form viewForm) throws ARException {
        CreateViewSqlBuilder createViewSqlBuilder = sqlBuilderFactory.getCreateViewSqlBuilder();

        Table view = new Table(viewForm.getSQLViewName());
        createViewSqlBuilder.setView(view);
        SelectSqlBuilder selectSqlBuilder = sqlBuilderFactory.getSelectSqlBuilder();
        createViewSqlBuilder.setSelectSqlBuilder(selectSqlBuilder);
        Table tView = MainDataTableSQLConvertor.convertToTable(viewForm.getId());

        // Generate the view columns from the view form fields.
        // Except the field whose field option is DISPLAY.
        Collection<Field> viewFields = getFieldsForCreateView(viewForm);
        for (Field field : viewFields) {
            if (field instanceof DataField && field.getFieldMap() instanceof ViewFieldMapping && field.getFieldOption() != Field.FieldOption.DISPLAY)
            {
                String columnName = normalizeName(field.getName());
                if (field instanceof CurrencyField) {
                    // A currency field expands into the convertor's non-specific currency columns
                    // on both sides, named from the field name for this view and from the field id
                    // for the source.
                    view.addColumns(MainDataTableSQLConvertor.convertToCurrencyNonSpecificColumns(view, columnName));
                    selectSqlBuilder.addColumns(MainDataTableSQLConvertor.convertToCurrencyNonSpecificColumns(tView, field.getId()));
                } else {
                    view.addColumn(new Column(columnName));
                    int fieldId = field.getId();
                    selectSqlBuilder.addColumn(MainDataTableSQLConvertor.convertToFieldColumn(tView, fieldId));
                }
            }
        }
        selectSqlBuilder.addFromTable(tView);

        return createViewSqlBuilder.generateSQL(sqlHelper);
    }


    /**
     * The drop targets the form-id table with the named view attached, so the builder decides
     * which view names the statement covers.
     */
    private List<String> buildDeleteViewFormViewSQL(ViewForm viewForm) {
        List<String> dropViewSqls = new ArrayList<String>();
        DropViewSqlBuilder dropViewSqlBuilder = sqlBuilderFactory.getDropViewSqlBuilder();

        Table viewTable = MainDataTableSQLConvertor.convertToTable(viewForm.getId());

        viewTable.setViewName(viewForm.getSQLViewName());

        dropViewSqlBuilder.setView(viewTable);

        dropViewSqls.add(dropViewSqlBuilder.generateSQL(sqlHelper));

        return dropViewSqls;
    }

    /**
     *
     * @param tableName
     *
     * @return true if a source check query succeeds or there is nothing to check; false otherwise
     */
    private boolean sourceExists(String tableName) {
        TableExistsSqlBuilder tableExistsSqlBuilder = sqlHelper.getSqlBuilderFactory()
                .getTableExistsSqlBuilder();
        tableExistsSqlBuilder.setTable(tableName);
        List<String> sqls = tableExistsSqlBuilder.generateViewFormSourceSQL(sqlHelper);
        if (sqls == null || sqls.isEmpty()) {
            return true;
        }
        for (String sql : sqls) {
            try {
                if (sql.isEmpty()) {
                    continue;
                }
                List<HashMap<String, Value>> rows = sqlHelper.getListResults(sql, 1, null);
                if (rows.size() < 0) {
                    continue;
                }
                return true;
            } catch (Throwable throwable) {
                continue;
            }
        }
        return false;
    }
}

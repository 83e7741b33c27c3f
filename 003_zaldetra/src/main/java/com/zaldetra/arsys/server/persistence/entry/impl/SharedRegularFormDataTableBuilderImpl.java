/*
 * Builds and runs the SQL that keeps tables and views in step with forms whose entries live in a
 * shared data table. A form whose data form name names another form writes into that form's
 * tables, which getDataSourceSchemaId and getDataSourceForm resolve. For such inheritor forms the
 * overrides add or remove only the form's own columns instead of creating or dropping tables, and
 * leave history tables alone. Rows of one form are told apart by field 399, into which the form's
 * GUID is written and on which deletes, null-updates and view criteria filter. Each inheritor also
 * gets views named after its own id that select its rows from the source tables; the T view must
 * be built first because it collects the attachment fields the B and BC views need.
 */
package com.zaldetra.arsys.server.persistence.entry.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.AttachmentField;
import com.zaldetra.arsys.domain.field.CharacterField;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.CurrencyField;
import com.zaldetra.arsys.domain.field.DataField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.field.SelectionField;
import com.zaldetra.arsys.domain.field.impl.CharacterFieldImpl;
import com.zaldetra.arsys.domain.field.impl.LocalizedCharacterFieldImpl;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.RegularForm;
import com.zaldetra.arsys.server.domain.util.MetadataUtil;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.AttachmentDataTableSQLConvertor;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.AttachmentDetailSQLConvertor;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.HistoryTableSQLConvertor;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.LocalizedValueTableSQLConverter;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.MainDataTableSQLConvertor;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.CreateIndexSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.CreateViewSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.DeleteSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.DropViewSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.Index;
import com.zaldetra.arsys.server.persistence.sql.ModifyTableSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.SelectSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderFactory;
import com.zaldetra.arsys.server.persistence.sql.UpdateSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.criteria.Criteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.RelationalCriteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.ColumnOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.SelectSqlOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.StringOperand;
import com.zaldetra.arsys.server.persistence.sql.table.Table;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Specialises the regular form table builder for shared-data forms; most overrides branch on
 * isRootSharedDataForm, letting the root form build real tables through the superclass while other
 * forms target the data-source form's tables.
 */
public class SharedRegularFormDataTableBuilderImpl extends
		RegularFormDataTableBuilderImpl {

	public SharedRegularFormDataTableBuilderImpl(SQLHelper sqlHelper,
			SqlBuilderFactory sqlBuilderFactory, String dbOwner) {
		super(sqlHelper, sqlBuilderFactory, dbOwner);
	}

	/**
	 * Resolves which form id owns the physical tables. A form counts as redirected only when its
	 * data form name is set and differs from its own name; for example a form "Child" (id 20)
	 * whose data form name is "Parent" (id 10) returns 10, while "Parent" itself, or a form with
	 * no data form name, returns its own id.
	 */
	@Override
	public int getDataSourceSchemaId(Form form) throws ARException {
		String dataFormName = form.getDataFormName();
		if ((dataFormName != null) && (!dataFormName.equals(form.getName()))) {
			// This is a shared inheritor form. Its data is saved in
			// underlying shared form table.
			Form sourceForm = formRepository.get(dataFormName);
			return sourceForm.getId();
		} else {
			// This is root shared form or a regular form
			return form.getId();
		}
	}

	/**
	 * Root shared forms keep every field; for any other form a field carrying a source schema name
	 * was inherited from another form, so false keeps it out and only the form's own fields get
	 * columns.
	 */
	@Override
	protected boolean needtoCreateOrModifyColumn(Form form, Field field) {
		// For inheritor forms, a field is included only if it is a non-shared field.
		if (!form.isRootSharedDataForm()) {
			if (field.getSourceSchemaName() != null) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Non-reserved fields always get a column; reserved core field ids get one only on the root
	 * shared form, since other forms write into the data-source form's table through
	 * getDataSourceSchemaId.
	 */
	@Override
	protected boolean needToCreateCoreFieldColumn(Form form, Field field) {
	
		// Reserved core field columns are created only for root shared forms.
		if (CoreField.isReservedCoreFieldId(field.getId())
				&& ((!form.isRootSharedDataForm()))) {
			return false;
		}

		return true;
	}

	/**
	 * For an inheritor no table is created: each stored field of its own becomes ADD-column
	 * statements on the data-source form's T table. The two list parameters belong to the caller
	 * and are filled as a side effect: attachment fields are collected instead of getting T
	 * columns, while localized character fields are collected and still get T columns.
	 */
	@Override
	protected List<String> buildCreateTTableSQL(Form form,
			List<AttachmentField> attFields,
			List<CharacterField> localizedCharFields) throws ARException {
		if (form.isRootSharedDataForm()) {
			return super.buildCreateTTableSQL(form, attFields,
					localizedCharFields);
		} else {
			List<String> modifyTableSQLs = new ArrayList<String>();
			// The table comes from the data-source form's id, not the inheritor's, so the new
			// columns land in the shared table.
			Table table = MainDataTableSQLConvertor
					.convertToTable(getDataSourceSchemaId(form));
			ModifyTableSqlBuilder modifyTableSqlBuilder = sqlBuilderFactory
					.getModifyTableSqlBuilder();
			modifyTableSqlBuilder.setAction(ModifyTableSqlBuilder.ColumnAction.Add);
			modifyTableSqlBuilder.setTable(table);

			Collection<Field> fields = (form.getUnmodifiableFields().values());
			for (Field field : fields) {
				if ((!(field instanceof DataField))
						|| (field.getFieldOption() == Field.FieldOption.DISPLAY)) {
					// Display fields and view fields are not stored
					continue;
				}

				if (field.getSourceSchemaName() != null) {
					// Skip fields of shared inheritor forms
					continue;
				}

				// Attachments get no T-table column; they are only recorded in the caller's list.
				if (field instanceof AttachmentField) {
					attFields.add((AttachmentField) field);
					continue;
				}

				// No continue here, so a localized character field is both recorded for the L
				// table and given T columns below.
				if (field instanceof LocalizedCharacterFieldImpl) {
					localizedCharFields.add((CharacterField) field);
				}

				List<Column> columns = buildTTableColumns(field, null);
				// One builder is reused; setColumn replaces the column before each generateSQL, so
				// every column yields its own statements and a field mapped to several columns
				// adds several ALTERs.
				for (Column column : columns) {
					modifyTableSqlBuilder.setColumn(column);
					modifyTableSQLs
							.addAll(modifyTableSqlBuilder.generateSQL(sqlHelper));
				}
				
			}
			return modifyTableSQLs;			
		}				
	}

	@Override
	protected List<String> buildCreateHTableSQL(Form form) throws ARException {
		if (form.isRootSharedDataForm()) {
			return super.buildCreateHTableSQL(form);
		} else {
			// Only root shared forms use H table, so we do nothing for inheritor forms. 
			return new ArrayList<String>();
		}		
	}

	/**
	 * For inheritors, instead of a new B table, each given attachment field's metadata columns are
	 * added to the data-source form's B table, one generated statement list per column; an empty
	 * attachment list yields no SQL.
	 */
	@Override
	protected List<String> buildCreateBTableSQL(Form form,
			List<AttachmentField> attachmentFields) throws ARException {
		if (form.isRootSharedDataForm()) {
			return super.buildCreateBTableSQL(form, attachmentFields);
		} else {
			Table table = AttachmentDetailSQLConvertor
					.convertToTable(getDataSourceSchemaId(form));			
			ModifyTableSqlBuilder modifyTableSqlBuilder = sqlBuilderFactory
					.getModifyTableSqlBuilder();
			modifyTableSqlBuilder.setAction(ModifyTableSqlBuilder.ColumnAction.Add);
			modifyTableSqlBuilder.setTable(table);			
			List<String> modifyTableSQLs = new ArrayList<String>();
			for (AttachmentField attField : attachmentFields) {
				List<Column> attCols = buildAttachmentMetadataColumns(attField);

				for (Column col : attCols) {
					modifyTableSqlBuilder.setColumn(col);
					modifyTableSQLs
							.addAll(modifyTableSqlBuilder.generateSQL(sqlHelper));
				}
			}
			return modifyTableSQLs;
		}
	}

	/**
	 * This API returns source form whose data is stored in form table.
	 */
	private Form getDataSourceForm(Form form) throws ARException {
		// Same test as getDataSourceSchemaId, but the Form itself is returned so callers can read
		// both its id and its fields; a data form name equal to the form's own name means no
		// redirection.
		String dataFormName = form.getDataFormName();
		if ((dataFormName != null) && (!dataFormName.equals(form.getName()))) {
			Form sourceForm = formRepository.get(dataFormName);
			return sourceForm;
		}
		else {
			// form is not a shared inheritor form; it is the source form 
			return form;
		}
	}
	
	/**
	 * Collects the source form's localized character fields from a copy of its modifiable field
	 * map; buildCreateLTableSQL uses it to build the source form's own L table when that table is
	 * missing.
	 */
	private List<CharacterField> getLocalizedCharFields(Form sourceForm) {
		List<CharacterField> localizedFields = new ArrayList<CharacterField>();		
		List<Field> fields = new ArrayList<Field>(sourceForm.getModifiableFields().values());
		for (Field f :  fields) {
			if ((f instanceof LocalizedCharacterFieldImpl)) {
				localizedFields.add((CharacterField)f);			
			}
			
		}				
		return localizedFields;		
	}	

	/**
	 * For inheritors, localized fields add columns to the data-source form's L table. Example:
	 * inheritor id 20 on source id 10 whose L table is absent gives the create-L-table statements
	 * for form 10 first, then ADD-column statements on that table for each of form 20's localized
	 * fields. When the form is its own source but not the root, no creation step runs and only the
	 * ADDs are made.
	 */
	@Override
	protected List<String> buildCreateLTableSQL(Form form,
			List<CharacterField> localizedCharFields) throws ARException {
		if (form.isRootSharedDataForm()) {
			return super.buildCreateLTableSQL(form, localizedCharFields);
		} else {			
			List<String> createLTableSQL = new ArrayList<String>();			
			Form sourceForm = getDataSourceForm(form);
			int sourceFormId = sourceForm.getId();
			
			// Create the L table of the source form if it does not exist yet.
			if ((sourceFormId != form.getId()) && (!isLTablePresent((sourceFormId)))) {
				// Built from the source form and the source form's localized fields, not the
				// inheritor's, so the table gets the source's layout before the inheritor's
				// columns are added.
				createLTableSQL = super.buildCreateLTableSQL(sourceForm, getLocalizedCharFields(sourceForm));
			} 
			
			Table table = LocalizedValueTableSQLConverter.convertToTable(sourceFormId);
			ModifyTableSqlBuilder modifyTableSqlBuilder = sqlBuilderFactory
					.getModifyTableSqlBuilder();
			modifyTableSqlBuilder.setAction(ModifyTableSqlBuilder.ColumnAction.Add);
			modifyTableSqlBuilder.setTable(table);			
			// Creation statements, if any, are copied in first so the ADD statements that follow
			// target a table that exists by the time they run.
			List<String> modifyTableSQLs = new ArrayList<String>(createLTableSQL);
			
			for (CharacterField localizedCharField : localizedCharFields) {
				List<Column> Cols = buildLocalizedCharMetadataColumns(localizedCharField);				
				for (Column col : Cols) {
					modifyTableSqlBuilder.setColumn(col);
					modifyTableSQLs.addAll(modifyTableSqlBuilder.generateSQL(sqlHelper));
				}
			}
			return modifyTableSQLs;
		}
	}

	/**
	 * Only a root shared form that is not an Rx definition truncates; every other form returns
	 * without running SQL.
	 */
	@Override
	public void truncateStatusHistory(RegularForm form)
			throws ARException {

		if (form.isRootSharedDataForm() && (!form.isRxDefinition())) {
			super.truncateStatusHistory(form);
		}
		// H tables are used only by root shared forms. For inheritor forms, we
		// should not touch H tables. 
	}
	
	/**
	 * Inheritors get an empty list whatever the old status field is, so status-field changes reach
	 * the tables only through the root shared form.
	 */
	@Override
	protected List<String> buildAlterTableSQL(Form form,
			SelectionField oldStatusField) throws ARException {
		if (form.isRootSharedDataForm()) {
			return super.buildAlterTableSQL(form, oldStatusField);
		} else {
			List<String> updateSQL = new ArrayList<String>();		
	
			// Nothing to alter for inheritor forms
	
			return updateSQL;		
		}
	}
	
	/**
	 * Inherited fields are filtered out first; if none remain, an empty list is returned and the
	 * superclass is never called with an empty field list.
	 */
	@Override
	protected List<String> buildDropColumnSQL(Form form, List<Field> fields)
			throws ARException {
		List<Field> columnDeleteList = new ArrayList<Field>();

		filterFields(form, fields, columnDeleteList);
		if (columnDeleteList.size() > 0) {
			return super.buildDropColumnSQL(form, columnDeleteList);
		}

		return new ArrayList<String>();

	}
	
	/**
	 * An inheritor's rows sit in the data-source form's table, so instead of dropping a table only
	 * its own stored columns are dropped; non-data, display-only and inherited fields are skipped,
	 * and with none left the result is empty.
	 */
	@Override
	protected List<String> buildDropTableSQL(Form form) throws ARException {
		
		if (form.isRootSharedDataForm()) {
			return super.buildDropTableSQL(form);
		}  
			
		List<String> dropColumnSQL = new ArrayList<String>();
				
		Map<Integer, Field> fields = form.getUnmodifiableFields();
		List<Field> fieldToDeleted = new ArrayList<Field>();

		for (Field field : fields.values()) {
			//Filter display-only field
			if (!(field instanceof DataField)
					|| (field.getFieldOption() == Field.FieldOption.DISPLAY)) {
				continue;
			}
						

			if (field.getSourceSchemaName() == null) {
				fieldToDeleted.add(field);
			}
		}
		if (!fieldToDeleted.isEmpty()) {
			// Goes through this class's buildDropColumnSQL, so the inherited-field filter applies
			// again before the superclass sees the list.
			dropColumnSQL = buildDropColumnSQL(form, fieldToDeleted);
		}

		return dropColumnSQL;
		
	}
	
	/**
	 * Root shared forms delete nothing here; for other forms the history rows (skipped for Rx
	 * definitions) and then the T-table rows are removed.
	 */
	@Override
	protected void executeDeletEntriesCall(Form form) throws ARException {
		// Entries are deleted here only for inheritor forms
		if (!form.isRootSharedDataForm()) {
			if (!form.isRxDefinition()) {
				// History rows go first: their delete picks entry ids from the T table by GUID,
				// and those T rows would be gone after the T delete.
				sqlHelper.executeSQL(buildStatusHistoryTableSQLForDeleteEntries(form));
			}
			sqlHelper.executeSQL(buildDeleteEntriesSQL(form));
		}
	}
	
	
	
		/**
		 * Deletes from the data-source T table only the rows whose field 399 column equals this
		 * form's GUID, so other forms' rows in the same table stay; when
		 * buildSchemaIdentifierCriteria returns null no restriction is added here.
		 */
		protected DeleteSqlBuilder buildDeleteEntriesSQL(Form form) throws ARException {								
			DeleteSqlBuilder deleteEntriesSqlBuilder = sqlBuilderFactory
					.getDeleteSqlBuilder();					
										
			Table targetTable = MainDataTableSQLConvertor.convertToTable(getDataSourceSchemaId(form));
			deleteEntriesSqlBuilder.setTable(targetTable.getName());

			deleteEntriesSqlBuilder.setCriteria(buildSchemaIdentifierCriteria(form,targetTable));													
					
			return deleteEntriesSqlBuilder;				
		}

		/**
		 * Returns null, meaning no filter, when the form lacks field 399, or when it is not the
		 * root yet is its own data form; otherwise the criterion is field-399 column equals the
		 * form's GUID. An inheritor whose data form is another form gets the equality, and so does
		 * a root shared form whenever field 399 exists. Callers pass the result straight to
		 * setCriteria.
		 */
		private Criteria buildSchemaIdentifierCriteria(Form form, Table table) throws ARException {								
			String dataFormName = form.getDataFormName();	
			Field schemUuidField = form.getField(399);			
			if (schemUuidField == null || 
					(!form.isRootSharedDataForm() && dataFormName.equals(form.getName()))) {
				return null;
			}
			else {
				Operand leftOperand = new ColumnOperand(MainDataTableSQLConvertor.convertToFieldColumn(table,
						399));										
				return new RelationalCriteria(RelationalCriteria.RelationalOperator.EQUAL,leftOperand,new StringOperand(form.getGuid()));								
		    }
		}
					
		
		/**
		 * Targets the data-source H table. The IN filter is set only when field 399 exists and the
		 * form is not its own data form; otherwise the delete is generated with no criteria from
		 * here. The subquery from getSelectEntryIdSqlBuilder limits the delete to history of this
		 * form's entries.
		 */
		protected String buildStatusHistoryTableSQLForDeleteEntries(Form form)
					throws ARException {								
			DeleteSqlBuilder deleteEntriesSqlBuilder = sqlBuilderFactory
					.getDeleteSqlBuilder();					
										
			Table historyTable = HistoryTableSQLConvertor.convertToTable(getDataSourceSchemaId(form));					
			deleteEntriesSqlBuilder.setTable(historyTable.getName());		
			
			String dataFormName = form.getDataFormName();	
			Field schemUuidField = form.getField(399);			
			if ((schemUuidField != null) && (!dataFormName.equals(form.getName()))) {
			
				Operand leftOperand = new ColumnOperand(HistoryTableSQLConvertor.convertToEntryIDColumn(historyTable));		

				Criteria delInCriteria = new RelationalCriteria(
					RelationalCriteria.RelationalOperator.IN,
					leftOperand, new SelectSqlOperand(
							getSelectEntryIdSqlBuilder(form)));
			
				deleteEntriesSqlBuilder.setCriteria(delInCriteria);		
			}					
			
			return deleteEntriesSqlBuilder.generateSQL(sqlHelper);				
		}		
		
		/**
		 * Builds a select of column C1 from the data-source T table under
		 * buildSchemaIdentifierCriteria; it serves as the IN subquery for history deletes and
		 * attachment null-updates. A new builder is made on each call, so each outer statement
		 * owns its own subquery.
		 */
		private SelectSqlBuilder getSelectEntryIdSqlBuilder(Form form) throws ARException {
						 SelectSqlBuilder selectEntryIdBuilder = sqlBuilderFactory.getSelectSqlBuilder();
						 Table tTable = MainDataTableSQLConvertor.convertToTable(getDataSourceSchemaId(form));
						 
						 selectEntryIdBuilder.addFromTable(tTable);
						 
						 Column col = new Column("C1",tTable);
						 selectEntryIdBuilder.addColumn(col);
						
						 selectEntryIdBuilder.setCriteria(buildSchemaIdentifierCriteria(form,tTable));
						 return selectEntryIdBuilder;
		}		
		
		/**
		 * Splits the given fields: each stored attachment field yields its own BC and B
		 * statements, the rest are combined into one T-table UPDATE, and all statements run one by
		 * one in that order. Non-data and display-only fields are ignored.
		 */
		protected void updateColumnValuesToNull(Form form, List<Field> fields) throws ARException {
			List<String> listSqls = new ArrayList<String>();
			int formId = getDataSourceSchemaId(form);			
			UpdateSqlBuilder updateTTableSql = sqlBuilderFactory.getUpdateSqlBuilder();					
			Table mainTable = MainDataTableSQLConvertor.convertToTable(formId);			
			updateTTableSql.setTable(mainTable);				
			List<Field> nonAttachFields = new ArrayList<Field>();
						
			for (Field f : fields) {
				if (!(f instanceof DataField)
						|| (f.getFieldOption() == Field.FieldOption.DISPLAY)) {
					//Filter display-only field
					continue;
				}
				if (f instanceof AttachmentField) {
					listSqls.addAll(buildUpdateAttachValuesToNullSQL(form,f));
				} else {
					nonAttachFields.add(f);
				}						
			}
			// Added after every attachment statement, so the T-table update runs last; with no
			// non-attachment fields nothing is added.
			listSqls.addAll(buildUpdateNonAttachValuesToNullSQL(form,nonAttachFields));		
			
			for (String sql : listSqls) {
				sqlHelper.executeSQL(sql);			
			}
		}
		
		/**
		 * Builds one UPDATE for all given fields on the data-source T table: a currency field
		 * contributes every column convertToCurrencyColumns returns, any other field a single
		 * column, each set to null, and rows are limited by buildSchemaIdentifierCriteria. A
		 * currency field mapped to n columns plus one plain field gives one statement nulling n+1
		 * columns; an empty list gives no statement.
		 */
		protected List<String> buildUpdateNonAttachValuesToNullSQL(Form form,List<Field> fields) throws ARException {
			List<String> listSqls = new ArrayList<String>();
			if (fields.size() > 0) {
				int formId = getDataSourceSchemaId(form);			
				UpdateSqlBuilder updateTTableSql = sqlBuilderFactory.getUpdateSqlBuilder();		
				Table mainTable = MainDataTableSQLConvertor.convertToTable(formId);			
				updateTTableSql.setTable(mainTable);
				for (Field f : fields) {					
					int fieldId = f.getId();
					
					if (f instanceof CurrencyField) {			
						List<Column> metaColumns = MainDataTableSQLConvertor.convertToCurrencyColumns(mainTable, (CurrencyField)f);
						for (Column c : metaColumns) {						
							updateTTableSql.addValue(c,(String)null);
						}
					} else {
						updateTTableSql.addValue(MainDataTableSQLConvertor.convertToFieldColumn(formId, fieldId), (String)null);
					}									
				}		
				updateTTableSql.setCriteria(buildSchemaIdentifierCriteria(form,mainTable));
				listSqls.add(updateTTableSql.generateSQL(sqlHelper));
				return listSqls;				
			}	
			
			return listSqls;
		}
		
		
		/**
		 * Produces exactly two statements for one attachment field: first the BC table's data
		 * column is nulled, then the field's metadata columns in the B table; both restrict rows
		 * with an IN on entry ids from getSelectEntryIdSqlBuilder, so only this form's entries
		 * change.
		 */
		protected List<String> buildUpdateAttachValuesToNullSQL(Form form,Field field) throws ARException {
			 List<String> listSqls = new ArrayList<String>();
			 
			 int formId = getDataSourceSchemaId(form);			
			 int attachFieldId = field.getId();			
			
			// Update BC table
			 UpdateSqlBuilder updateAttachmentTable = sqlBuilderFactory.getUpdateSqlBuilder();
			  
			 updateAttachmentTable.setTable(AttachmentDataTableSQLConvertor.convertToTable(formId, attachFieldId));			
			 updateAttachmentTable.addValue(AttachmentDataTableSQLConvertor.convertToDataColumn(formId, attachFieldId), (String)null);				
			
			 Operand leftOperand = new ColumnOperand(AttachmentDataTableSQLConvertor.convertToEntryIDColumn(formId,attachFieldId));		

			 Criteria updateInCriteria = new RelationalCriteria(
						RelationalCriteria.RelationalOperator.IN,
						leftOperand, new SelectSqlOperand(
								getSelectEntryIdSqlBuilder(form)));
				
			 updateAttachmentTable.setCriteria(updateInCriteria); 		
			 listSqls.add(updateAttachmentTable.generateSQL(sqlHelper));
			
			// Update B table
			 UpdateSqlBuilder updateAttachmentDetails = sqlBuilderFactory.getUpdateSqlBuilder();		 
			 updateAttachmentDetails.setTable(AttachmentDetailSQLConvertor.convertToTable(formId));			
			
			 List<Column> metaColumns = AttachmentDetailSQLConvertor.convertToFieldMetadataColumns(formId, attachFieldId);		
			 for (Column c : metaColumns) {
				 updateAttachmentDetails.addValue(c, (String)null);			
			 }		

			 // The B table is matched on its request-id column rather than a BC entry-id column,
			 // against the same entry-id subquery.
			 leftOperand = new ColumnOperand(AttachmentDetailSQLConvertor.convertToFieldColumn(formId,CoreField.REQUEST_ID.id()));		

			 updateInCriteria = new RelationalCriteria(
						RelationalCriteria.RelationalOperator.IN,
						leftOperand, new SelectSqlOperand(
								getSelectEntryIdSqlBuilder(form)));
				
			 updateAttachmentDetails.setCriteria(updateInCriteria); 		
			 listSqls.add(updateAttachmentDetails.generateSQL(sqlHelper));
		
			 return listSqls;
		}		
		
		
		
		/**
		 * For each data-shared form named as a source of this form, emits drop-then-create pairs
		 * for the form view and the SH view, and for non-root sources also the shared T/B/BC/H/L
		 * views followed by a separate L view drop and create. A null source set returns an empty
		 * list.
		 */
		@Override
		public List<String> buildAffectedFormsView(Form form) throws ARException {										
			
			List<String> viewsSQL = new ArrayList<String>();
			
			Set<String> sourceForms = form.getSourceFormNames();
			if (sourceForms != null) {
				for (String sourceFormName : sourceForms) {
					Form sourceForm = formRepository.get(sourceFormName);
					// Refresh the views of forms sharing the underlying table
					if (sourceForm.isDataShared()) {					
					
						viewsSQL.add(buildDropFormViewSQL(sourceForm));
						viewsSQL.add(buildCreateFormViewSQL(sourceForm));
						
						viewsSQL.add(buildDropFormSHViewSQL(sourceForm));
						viewsSQL.add(buildCreateFormSHViewSQL(sourceForm));
						if (!sourceForm.isRootSharedDataForm()) {
							// No need to process table view if the form is root 
							viewsSQL.addAll(createSharedFormViewsSQL(sourceForm,true));							
							viewsSQL.addAll(createSharedFormViewForLTable(sourceForm,true));
														
						}						
						// Recursion walks the source form's own source forms, so with A sourcing B
						// and B sourcing C, both shared, B's statements come before C's; a form
						// that is not data-shared is skipped together with everything reachable
						// only through it.
						viewsSQL.addAll(buildAffectedFormsView(sourceForm));
					}				
				}	
				return viewsSQL;
				
			} else {
				return viewsSQL;
			}	
		}		
				
		/**
		 * Acts only when the changed fields include id 399; the statements run and the method
		 * returns at the first match, so a second 399 entry does nothing more. Statements target
		 * the data-source form's tables but write this form's GUID.
		 */
		@Override
		protected void buildAndExecuteUpdateSchemaIdentifierColumnSQL(RegularForm form, List<Field> fields)
				throws ARException {																				
		
			for (Field fls : fields) {														
			
				if (fls.getId() == 399) {														
					int formId = getDataSourceSchemaId(form);																		
																
					List<String> sqlList = buildUpdateSchemaIdentifierColumnSQL(form,formId,form.getGuid());
					for (String sql : sqlList) {							
						sqlHelper.executeSQL(sql);					
					}		
					return;
				}					
			}
		}		
		

		/**
		 * Emits UPDATEs setting column 399 to the identifier in the T, H and B tables of formId
		 * and in the BC table of each stored attachment field of form, so a form with two such
		 * attachment fields yields five statements. No criteria are set on any of them here.
		 */
		protected List<String> buildUpdateSchemaIdentifierColumnSQL(Form form,int formId,String schemaIdentifier) {					
						
			List<String> updateSql = new ArrayList<String>();					

			// Update T table
			Table table = MainDataTableSQLConvertor.convertToTable(formId);										
			updateSql.add(buildUpdateSchemaIdentifierColumnSQL(table,schemaIdentifier));
													
			// Update H table
			Table hTable = HistoryTableSQLConvertor.convertToTable(formId);							
			updateSql.add(buildUpdateSchemaIdentifierColumnSQL(hTable,schemaIdentifier));		
						
			// Update B table
			Table bTable = AttachmentDetailSQLConvertor.convertToTable(formId);						
			updateSql.add(buildUpdateSchemaIdentifierColumnSQL(bTable,schemaIdentifier));					
						
			// Update BC tables of attachment fields
			Collection<Field> fields = (form.getUnmodifiableFields().values());				
			for (Field field : fields) {
				if (!(field instanceof DataField)
						|| (field.getFieldOption() == Field.FieldOption.DISPLAY)) {
					// Display fields and view fields are not stored
					continue;
				}		
				
				if (field instanceof AttachmentField) {
					// Update BC table
					Table bcTable = AttachmentDataTableSQLConvertor.convertToTable(formId,field.getId());
					updateSql.add(buildUpdateSchemaIdentifierColumnSQL(bcTable,schemaIdentifier));					
				} 
			} 
			
			return updateSql;
		}            		
		
		/**
		 * The column comes from the main-table convertor even for H, B and BC tables; it is
		 * resolved against whichever table is passed in.
		 */
		private String buildUpdateSchemaIdentifierColumnSQL(Table table,String schemaIdentifier) {
			UpdateSqlBuilder updateSchemaUuidSql = sqlBuilderFactory.getUpdateSqlBuilder();					
			updateSchemaUuidSql.setTable(table);				
			Column col = MainDataTableSQLConvertor.convertToFieldColumn(table,399);							
			updateSchemaUuidSql.addValue(col,schemaIdentifier);
			return updateSchemaUuidSql.generateSQL(sqlHelper);
		}
							
						
		/**
		 * Only the root shared form gets a non-unique index on its field-399 column; for a table
		 * named X the index is named IXC399_ci. Other forms get an empty list, which also makes
		 * the add-column path skip indexes for them.
		 */
		@Override
		protected List<String> generateSchemaIdentifierIndex(Form form,Table table) {			
			List<String> createIndexSQLs = new ArrayList<String>();
			
			if (form.isRootSharedDataForm()) {
				// We only add schemaUuid index for root shared form, and not for inheritor form
				CreateIndexSqlBuilder createIndexSqlBuilder = sqlBuilderFactory
						.getCreateIndexSqlBuilder();
				String indexName = new StringBuilder("I").append(table.getName())
						.append("C").append(399).append("_ci")
						.toString();
				Index indx = new Index(indexName, table);
				indx.setUnique(false);
				Column col = MainDataTableSQLConvertor.convertToFieldColumn(table,399);
				col.setType(12);
				indx.addColumn(col);
				createIndexSqlBuilder.setIndex(indx);
				createIndexSQLs.add(createIndexSqlBuilder.generateSQL(sqlHelper));
								
			}
			
			return createIndexSQLs;
		}			
		
		/**
		 * Appends to the caller's columnDeleteList, in input order, every field without a source
		 * schema name; the list is not cleared first.
		 */
		protected void filterFields(Form form, List<Field> fields,
				List<Field> columnDeleteList) throws ARException {
			for (Field field : fields) {
				if (field.getSourceSchemaName() != null) {
					// Does not delete column for fields of a inheritor shared form
					continue;
				}
				columnDeleteList.add(field);					
			}
		}
		
		/**
		 * Builds the full set of shared views, attachment and localized views included.
		 */
		protected List<String> createViewsForSharedDataFormSQL(Form form) throws ARException {					
			return createViewsForSharedDataFormSQL(form,true,true);							
		}
		
		/**
		 * Root forms get an empty list. For others the order is T view, then B and BC views if
		 * requested, then H view unless the form is an Rx definition, then L view if requested.
		 */
		private List<String> createViewsForSharedDataFormSQL(Form form,boolean includeAttachmentFields,boolean includeLocalizedFields) throws ARException {											
			
			List<String> sharedFormViews = new ArrayList<String>();					
				
			if (!form.isRootSharedDataForm()) {
				// No need to process table view if the form is root 
				List<AttachmentField> attachFields = new ArrayList<AttachmentField>();
								
				// createTView must run first: it fills attachFields, the only source of the
				// attachment fields the B and BC views are built from.
				sharedFormViews.add(createTView(form,attachFields));	
				
				if (includeAttachmentFields) {
					sharedFormViews.add(createBView(form,attachFields));					
					sharedFormViews.addAll(createBCView(form,attachFields));							
				}
				if (!form.isRxDefinition()) {
					sharedFormViews.add(createHView(form));
				}
				if (includeLocalizedFields) {					
					sharedFormViews.add(createLView(form));							
				}									
			}				
			return sharedFormViews;
		}
		
		/**
		 * Non-root forms get just their L view; root forms get an empty list.
		 */
		protected List<String> createViewsForSharedDataFormForLTable(Form form)
				throws ARException {

			List<String> sharedFormViews = new ArrayList<String>();

			if (!form.isRootSharedDataForm()) {
				sharedFormViews.add(createLView(form));
			}
			return sharedFormViews;
		}
		
		@Override
		public List<String> createSharedFormViewsSQL(Form form, boolean bRecreate) throws ARException {						
			return createSharedFormViewsSQL(form,bRecreate,true,true);		
		}
		
		/**
		 * With bRecreate the drop statements precede the create statements in one list; the same
		 * two flags go to both halves, so attachment and localized views are dropped and recreated
		 * together.
		 */
		private List<String> createSharedFormViewsSQL(Form form, boolean bRecreate,boolean includeAttachments,boolean includeLocalizedFields) throws ARException {						
			
			List<String> sharedFormViewsSQL = new ArrayList<String>();
			
			if (bRecreate) {									
				sharedFormViewsSQL.addAll(dropViewsForSharedDataFormSQL(form,includeAttachments,includeLocalizedFields));		
			}			
			sharedFormViewsSQL.addAll(createViewsForSharedDataFormSQL(form,includeAttachments,includeLocalizedFields));
			return sharedFormViewsSQL;		
		}
		
		/**
		 * Same drop-then-create order as the full version, limited to the L view.
		 */
		@Override
		protected List<String> createSharedFormViewForLTable(Form form,boolean bRecreate)
				throws ARException {

			List<String> sharedFormViewsSQL = new ArrayList<String>();

			if (bRecreate) {
				sharedFormViewsSQL.addAll(dropViewForSharedDataFormForLTable(form));
			}
			sharedFormViewsSQL.addAll(createViewsForSharedDataFormForLTable(form));

			return sharedFormViewsSQL;
		}
		
		@Override
		protected List<String> dropViewsForSharedDataFormSQL(Form form) throws ARException {	
			return dropViewsForSharedDataFormSQL(form,true,true);
		}
		
		/**
		 * One DropViewSqlBuilder is reused by swapping its view; statements come as T, H (non-Rx
		 * only), B, a BC view for each attachment field of the form, then L. Every view name uses
		 * the form's own id, matching the names the create methods give the views.
		 */
		private List<String> dropViewsForSharedDataFormSQL(Form form,boolean includeAttachmentFields,boolean includeLocalizedFields) throws ARException {					
			List<String> sharedFormDropViewsSQL = new ArrayList<String>();			
			if (!form.isRootSharedDataForm()) {
				// No need to process table view if the form is root 

				DropViewSqlBuilder dropViewSqlBuilder = sqlBuilderFactory
						.getDropViewSqlBuilder();
				int formID = form.getId();

				sharedFormDropViewsSQL.add(dropTView(form));
				
				if (!form.isRxDefinition()) {
					Table historyTable = HistoryTableSQLConvertor.convertToTable(formID);
					dropViewSqlBuilder.setView(historyTable);
					sharedFormDropViewsSQL.add(dropViewSqlBuilder
							.generateSQL(sqlHelper));
				}
				
				if (includeAttachmentFields) {
					Table joinBTable = AttachmentDetailSQLConvertor.convertToTable(formID);
					dropViewSqlBuilder.setView(joinBTable);
					sharedFormDropViewsSQL.add(dropViewSqlBuilder.generateSQL(sqlHelper));					
					
					Collection<Field> fields = (form.getUnmodifiableFields().values());
					for (Field f : fields) {
						if (!(f instanceof AttachmentField)) {
							continue;
						}				
						
						int attFieldId = f.getId();
						dropViewSqlBuilder.setView(AttachmentDataTableSQLConvertor.convertToTable(formID, attFieldId));
						sharedFormDropViewsSQL.add(dropViewSqlBuilder.generateSQL(sqlHelper));					
										
					}								
				}
				
				if (includeLocalizedFields) {
					Table LTable = LocalizedValueTableSQLConverter.convertToTable(formID);
					dropViewSqlBuilder.setView(LTable);
					sharedFormDropViewsSQL.add(dropViewSqlBuilder
								.generateSQL(sqlHelper));
					
				}
				
			}
			return sharedFormDropViewsSQL;			
		}
		
		/**
		 * Drops only the view named after this form's L table; root forms yield nothing.
		 */
		@Override
		protected List<String> dropViewForSharedDataFormForLTable(Form form)
				throws ARException {

			List<String> sharedFormDropViewsSQL = new ArrayList<String>();

			if (!form.isRootSharedDataForm()) {
				DropViewSqlBuilder dropViewSqlBuilder = sqlBuilderFactory
						.getDropViewSqlBuilder();
				int formID = form.getId();

				Table LTable = LocalizedValueTableSQLConverter
						.convertToTable(formID);
				dropViewSqlBuilder.setView(LTable);
				sharedFormDropViewsSQL.add(dropViewSqlBuilder
						.generateSQL(sqlHelper));				
			}
			
			return sharedFormDropViewsSQL;
		}
		
		/**
		 * Uses its own builder and names the view from the form's id, matching the view
		 * createTView creates.
		 */
		private String dropTView(Form form) {
			DropViewSqlBuilder dropViewSqlBuilder = sqlBuilderFactory
					.getDropViewSqlBuilder();		
			Table viewTable = MainDataTableSQLConvertor.convertToTable(form.getId());			
			dropViewSqlBuilder.setView(viewTable);
			return dropViewSqlBuilder.generateSQL(sqlHelper);
		}
		
		/**
		 * Creates a view named after the form's own T table that selects from the data-source T
		 * table under the tenant criteria. Non-data, display-only and status-history fields are
		 * left out, and attachments are handed back through the list instead of becoming columns.
		 */
		@Override		
		public String createTView(Form form, List<AttachmentField> attachmentFields)
				throws ARException {													
			CreateViewSqlBuilder createViewSqlBuilder = sqlBuilderFactory
					.getCreateViewSqlBuilder();		
			SelectSqlBuilder selectSqlBuilder = sqlBuilderFactory.getSelectSqlBuilder();
			createViewSqlBuilder.setSelectSqlBuilder(selectSqlBuilder);
			List<Integer> lnewdynamicFields = new ArrayList<Integer>();

			int formID = form.getId();
			Table viewTable = MainDataTableSQLConvertor.convertToTable(formID);
			createViewSqlBuilder.setView(viewTable);		

			// Build table from
			Table sourceTable = MainDataTableSQLConvertor.convertToTable(getDataSourceSchemaId(form));
			selectSqlBuilder.addFromTable(sourceTable);

			// Build criteria
			Criteria criteria = buildSchemaIdentifierCriteriaForAllInheritorFormsForTenant(form,sourceTable);
			selectSqlBuilder.setCriteria(criteria);
			
			Collection<Field> fields = getFieldsForCreateView(form);
			for (Field field : fields) {
				if ((!(field instanceof DataField))
						|| (field.getFieldOption() == Field.FieldOption.DISPLAY)
						|| (field.getId() == CoreField.STATUS_HISTORY.id())) {
					continue;
				}

				// The list may be null when the caller does not need the attachment fields; they
				// are still kept out of the view.
				if (field instanceof AttachmentField) {
					if (attachmentFields != null) {
						attachmentFields.add((AttachmentField) field);
					}
					continue;
				}

				int fieldId = field.getId();

				if (field instanceof CurrencyField) {
					// In main table, currency field will be stored in multiple columns.
					viewTable.addColumns(MainDataTableSQLConvertor.convertToCurrencyColumns(viewTable, (CurrencyField)field));
					selectSqlBuilder.addColumns(MainDataTableSQLConvertor.convertToCurrencyColumns(sourceTable, (CurrencyField)field));
				}
				else {
					// View and select columns are added in pairs in the same order, keeping the
					// view's column list aligned with the select list.
					viewTable.addColumn(MainDataTableSQLConvertor.convertToFieldColumn(viewTable, fieldId));		
					selectSqlBuilder.addColumn(MainDataTableSQLConvertor.convertToFieldColumn(sourceTable, fieldId));										
					if(MetadataUtil.isDynamicGroupField(field.getId())) {
						lnewdynamicFields.add(field.getId());
					}
				}					
			}
			
			// Dynamic group fields, besides their normal column, get a column from
			// convertToCTVFieldColumn appended after all regular columns, again paired between the
			// view (form id) and the source (data-source id).
			for (Integer dynamicField :lnewdynamicFields)
			{
				viewTable.addColumn(MainDataTableSQLConvertor.convertToCTVFieldColumn(formID, dynamicField));
				selectSqlBuilder.addColumn(MainDataTableSQLConvertor.convertToCTVFieldColumn(getDataSourceSchemaId(form), dynamicField));
			}
			

			return createViewSqlBuilder.generateSQL(sqlHelper);
		}			
		
		/**
		 * View on the data-source B table limited to this form's rows: request-id and field-399
		 * columns first, then each given attachment's metadata columns, added in pairs to view and
		 * select; the source table is built with "b" as a second convertor argument.
		 */
		protected String createBView(Form form, List<AttachmentField> attachmentFields)
				throws ARException {				
			int formID = form.getId();							
			Table bView = AttachmentDetailSQLConvertor.convertToTable(formID);
			
			Table bSharedFormView = AttachmentDetailSQLConvertor.convertToTable(getDataSourceSchemaId(form),"b");
			
			CreateViewSqlBuilder createViewSqlBuilder = sqlBuilderFactory
					.getCreateViewSqlBuilder();
			createViewSqlBuilder.setView(bView);
			
			// Build view select
			SelectSqlBuilder selectSqlBuilder = sqlBuilderFactory.getSelectSqlBuilder();
			createViewSqlBuilder.setSelectSqlBuilder(selectSqlBuilder);
			
			bView.addColumn(AttachmentDetailSQLConvertor.convertToFieldColumn(bView,CoreField.REQUEST_ID.id()));
			bView.addColumn(convertToSchemaUuidCol(bView));
			
			selectSqlBuilder.addColumn(AttachmentDetailSQLConvertor.convertToFieldColumn(bSharedFormView,CoreField.REQUEST_ID.id()));
			selectSqlBuilder.addColumn(convertToSchemaUuidCol(bSharedFormView));
						
			for (AttachmentField attField : attachmentFields) {
				bView.addColumns(AttachmentDetailSQLConvertor.convertToFieldMetadataColumns(bView, attField.getId()));		
				selectSqlBuilder.addColumns(AttachmentDetailSQLConvertor.convertToFieldMetadataColumns(bSharedFormView, attField.getId()));
			}			
					
			selectSqlBuilder.addFromTable(bSharedFormView);
			
			// Build criteria
			Criteria criteria = buildSchemaIdentifierCriteriaForAllInheritorForms(form,bSharedFormView);
			selectSqlBuilder.setCriteria(criteria);						
			
			return createViewSqlBuilder.generateSQL(sqlHelper);
		}		
		
		
		/**
		 * One view per attachment field with entry-id, data and field-399 columns. The create
		 * builder is reused but a fresh select builder is made per field, so no columns carry over
		 * between views; an empty list returns an empty list.
		 */
		protected List<String> createBCView(Form form, List<AttachmentField> attachmentFields)
				throws ARException {				
			int formID = form.getId();			
			int dataSourceSchemaId = getDataSourceSchemaId(form);
			List<String> returnSQL = new ArrayList<String>(
					attachmentFields.size());
			CreateViewSqlBuilder createViewSqlBuilder = sqlBuilderFactory
					.getCreateViewSqlBuilder();			
			
			// Create view for every BC
			for (AttachmentField attField : attachmentFields) {
				int attFieldId = attField.getId();				
				Table bcView = AttachmentDataTableSQLConvertor.convertToTable(formID, attFieldId);
				Table bcSharedFormView = AttachmentDataTableSQLConvertor.convertToTable(dataSourceSchemaId, attFieldId);
				
				bcView.addColumn(AttachmentDataTableSQLConvertor.convertToEntryIDColumn(formID, attFieldId));
				bcView.addColumn(AttachmentDataTableSQLConvertor.convertToDataColumn(formID, attFieldId));
				bcView.addColumn(convertToSchemaUuidCol(bcView));				
				createViewSqlBuilder.setView(bcView);
								
				// Build view select
				SelectSqlBuilder selectSqlBuilder = sqlBuilderFactory.getSelectSqlBuilder();
				createViewSqlBuilder.setSelectSqlBuilder(selectSqlBuilder);
				
				selectSqlBuilder.addColumn(AttachmentDataTableSQLConvertor.convertToEntryIDColumn(dataSourceSchemaId, attFieldId));
				selectSqlBuilder.addColumn(AttachmentDataTableSQLConvertor.convertToDataColumn(dataSourceSchemaId, attFieldId));
				selectSqlBuilder.addColumn(convertToSchemaUuidCol(bcSharedFormView));				
														
				selectSqlBuilder.addFromTable(bcSharedFormView);
								
				// Build criteria
				Criteria criteria = buildSchemaIdentifierCriteriaForAllInheritorForms(form,bcSharedFormView);
				selectSqlBuilder.setCriteria(criteria);										
				
				returnSQL.add(createViewSqlBuilder.generateSQL(sqlHelper));				
			}
			return returnSQL;
		}							
							
		/**
		 * Rx definitions return null. The history row layout depends on the number of values in
		 * the data-source form's Status selection field, and the same count goes to view and
		 * select so both have matching columns; four status values give convertToRow with 4 on
		 * both sides.
		 */
		protected String createHView(Form form)				
				throws ARException {				
			
			if (form.isRxDefinition()) {
				return null;
			}
			
			int formID = form.getId();			
			int dataSourceSchemaId = getDataSourceSchemaId(form);
			Form dataSourceForm = formRepository.get(dataSourceSchemaId);
		    Field statusField = dataSourceForm.getField(CoreField.STATUS.id());
		    int numOfStatus =  ((SelectionField)statusField).getUnmodifiableValues().size();
			
			Table historyTable = HistoryTableSQLConvertor.convertToTable(form.getId());
			Table baseHTable = HistoryTableSQLConvertor.convertToTable(dataSourceSchemaId);
			
			// Build view select
			SelectSqlBuilder selectSqlBuilder = sqlBuilderFactory.getSelectSqlBuilder();
			selectSqlBuilder.addColumns(HistoryTableSQLConvertor.convertToRow(dataSourceSchemaId,numOfStatus));
			selectSqlBuilder.addColumn(convertToSchemaUuidCol(baseHTable));
			
			historyTable.addColumns(HistoryTableSQLConvertor.convertToRow(formID,numOfStatus));
			historyTable.addColumn(convertToSchemaUuidCol(historyTable));
					
			CreateViewSqlBuilder createViewSqlBuilder = sqlBuilderFactory.getCreateViewSqlBuilder();
			createViewSqlBuilder.setView(historyTable);
			createViewSqlBuilder.setSelectSqlBuilder(selectSqlBuilder);						
			
			selectSqlBuilder.addFromTable(baseHTable);								
			
			// Build criteria
			Criteria criteria = buildSchemaIdentifierCriteriaForAllInheritorForms(form,baseHTable);
			selectSqlBuilder.setCriteria(criteria);
			
			return createViewSqlBuilder.generateSQL(sqlHelper);
		}
		
		/**
		 * Of the form's view fields, keeps only request id, record id, field 399 and localized
		 * character fields, then appends the locale column last on both view and select.
		 */
		protected String createLView(Form form)
				throws ARException {										
			CreateViewSqlBuilder createViewSqlBuilder = sqlBuilderFactory
					.getCreateViewSqlBuilder();		
			SelectSqlBuilder selectSqlBuilder = sqlBuilderFactory.getSelectSqlBuilder();
			createViewSqlBuilder.setSelectSqlBuilder(selectSqlBuilder);			

			int formId = form.getId();
			Table viewTable = LocalizedValueTableSQLConverter.convertToTable(formId);
			createViewSqlBuilder.setView(viewTable);		

			// Build table from													
			int dataSourceFormId = getDataSourceSchemaId(form);
			Table sourceTable = LocalizedValueTableSQLConverter.convertToTable(dataSourceFormId);
			selectSqlBuilder.addFromTable(sourceTable);

			// Build criteria
			Criteria criteria = buildSchemaIdentifierCriteriaForAllInheritorForms(form,sourceTable);
			selectSqlBuilder.setCriteria(criteria);
			
			Collection<Field> fields = getFieldsForCreateView(form);
			for (Field field : fields) {
				int fieldId = field.getId();
				if ((fieldId != CoreField.REQUEST_ID.id())
						&& (fieldId != CoreField.RECORD_ID.id())
						&& (fieldId != 399) 
						&& (!(field instanceof LocalizedCharacterFieldImpl))) {
					continue;
				}
				
				viewTable.addColumn(LocalizedValueTableSQLConverter.convertToFieldColumn(viewTable, fieldId));
				selectSqlBuilder.addColumn(LocalizedValueTableSQLConverter.convertToFieldColumn(sourceTable, fieldId));												
			}
			
			// Add locale column
			viewTable.addColumn(LocalizedValueTableSQLConverter.convertToFieldColumn(formId, ReservedFieldId.CORE_LOCALE.id()));
			selectSqlBuilder.addColumn(LocalizedValueTableSQLConverter.convertToFieldColumn(dataSourceFormId, ReservedFieldId.CORE_LOCALE.id()));

			return createViewSqlBuilder.generateSQL(sqlHelper);
		}										
		
		/**
		 * Only when the form has field 399: a throwaway CharacterFieldImpl with max length 128
		 * lets buildColumn decide the column type, and the column is renamed "C" plus the field id
		 * before it is added to the table.
		 */
		@Override
		protected void addSchemaUuidColumn(Form form, Table table) throws ARException {	
			
			Field schemaUuidField = form.getField(399);
			if (schemaUuidField != null) {
				CharacterField ufield = new CharacterFieldImpl();		
						
				ufield.setMaxLength(128);
				Column schemaUuidCol = buildColumn(ufield, null);
				
				schemaUuidCol.setName(new StringBuilder("C")
					.append(schemaUuidField.getId()).toString());
			
				table.addColumn(schemaUuidCol);				
			}															
		}					
		
		/**
		 * Reuses one ADD builder over the form's own H, B and L tables and each stored
		 * attachment's BC table; for each table setSchemaUuidColumn prepares the column, and its
		 * ALTER statements are followed by any index from generateSchemaIdentifierIndex, which is
		 * empty unless the form is the root shared form.
		 */
		@Override
		protected List<String> buildCreateSchemaUuidColumnInTables(Form form) throws ARException {
			List<String> addSchemaUuidColumnSql = new ArrayList<String>();
			
			int formId = form.getId();
																																	
			ModifyTableSqlBuilder modifySqlBuilder = sqlBuilderFactory
					.getModifyTableSqlBuilder();
			modifySqlBuilder.setAction(ModifyTableSqlBuilder.ColumnAction.Add);
			 
			// H table 								
			Table hTable = HistoryTableSQLConvertor.convertToTable(formId);						
			setSchemaUuidColumn(form,hTable,modifySqlBuilder);							

			modifySqlBuilder.setTable(hTable);			
			addSchemaUuidColumnSql.addAll(modifySqlBuilder.generateSQL(sqlHelper));									
			addSchemaUuidColumnSql.addAll(generateSchemaIdentifierIndex(form,hTable));												
						
			// B table 
			Table bTable = AttachmentDetailSQLConvertor.convertToTable(formId);						
			modifySqlBuilder.setTable(bTable);							
			setSchemaUuidColumn(form,bTable,modifySqlBuilder);
			
			addSchemaUuidColumnSql.addAll(modifySqlBuilder.generateSQL(sqlHelper));													
			addSchemaUuidColumnSql.addAll(generateSchemaIdentifierIndex(form,bTable));			
														
			// L table 
			Table lTable = LocalizedValueTableSQLConverter.convertToTable(formId);							
			modifySqlBuilder.setTable(lTable);			
			setSchemaUuidColumn(form,lTable,modifySqlBuilder);

			addSchemaUuidColumnSql.addAll(modifySqlBuilder.generateSQL(sqlHelper));										
			addSchemaUuidColumnSql.addAll(generateSchemaIdentifierIndex(form,lTable));									
			
			// Add schemauuid column into BC table
			Collection<Field> fields = (form.getUnmodifiableFields().values());
			for (Field field : fields) {
				if (!(field instanceof DataField)
						|| (field.getFieldOption() == Field.FieldOption.DISPLAY)) {
					// Uninterested fields 
					continue;
				}		
								
				if (field instanceof AttachmentField) {
					Table bcTable = AttachmentDataTableSQLConvertor.convertToTable(formId,field.getId());
					
					modifySqlBuilder.setTable(bcTable);								
					setSchemaUuidColumn(form, bcTable, modifySqlBuilder);									
					
					addSchemaUuidColumnSql.addAll(modifySqlBuilder.generateSQL(sqlHelper));			
					addSchemaUuidColumnSql.addAll(generateSchemaIdentifierIndex(form,bcTable));
				} 
			}						
			return addSchemaUuidColumnSql;			
		}
					
		/**
		 * Counterpart of the add method with the Remove action over the same tables; for each
		 * table the index drop is emitted before the column drop, since the index is built on that
		 * column.
		 */
		@Override
		protected List<String> buildDropSchemaUuidColumnInTables(Form form) throws ARException {
			
			List<String> dropSchemaUuidColumnSql = new ArrayList<String>();
			
			int formId = form.getId();										
																									
			ModifyTableSqlBuilder modifySqlBuilder = sqlBuilderFactory
					.getModifyTableSqlBuilder();
			modifySqlBuilder.setAction(ModifyTableSqlBuilder.ColumnAction.Remove);		
				
			// H table 
			Table hTable = HistoryTableSQLConvertor.convertToTable(formId);						
			setSchemaUuidColumn(form, hTable, modifySqlBuilder);
			modifySqlBuilder.setTable(hTable);
			dropSchemaUuidColumnSql.addAll(generateDropSchemaIdentifierIndex(hTable));					
			dropSchemaUuidColumnSql.addAll(modifySqlBuilder.generateSQL(sqlHelper));			
						
			// B table 
			Table bTable = AttachmentDetailSQLConvertor.convertToTable(formId);										
			modifySqlBuilder.setTable(bTable);			
			setSchemaUuidColumn(form, bTable, modifySqlBuilder);						
			dropSchemaUuidColumnSql.addAll(generateDropSchemaIdentifierIndex(bTable));										
			dropSchemaUuidColumnSql.addAll(modifySqlBuilder.generateSQL(sqlHelper));			
			
			// L table 
			Table lTable = LocalizedValueTableSQLConverter.convertToTable(formId);																		
			modifySqlBuilder.setTable(lTable);			
			setSchemaUuidColumn(form, lTable, modifySqlBuilder);						
			dropSchemaUuidColumnSql.addAll(generateDropSchemaIdentifierIndex(lTable));			
			dropSchemaUuidColumnSql.addAll(modifySqlBuilder.generateSQL(sqlHelper));			
										
			Collection<Field> fields = (form.getUnmodifiableFields().values());				
			for (Field field : fields) {
				if (!(field instanceof DataField)
						|| (field.getFieldOption() == Field.FieldOption.DISPLAY)) {
					// Uninterested fields 
					continue;
				}		
								
				if (field instanceof AttachmentField) {
					// Drop schema UUID column from BC table

					Table bcTable = AttachmentDataTableSQLConvertor.convertToTable(formId,field.getId());										
					modifySqlBuilder.setTable(bcTable);						
					setSchemaUuidColumn(form, bcTable, modifySqlBuilder);
					
					dropSchemaUuidColumnSql.addAll(generateDropSchemaIdentifierIndex(bcTable));
					dropSchemaUuidColumnSql.addAll(modifySqlBuilder.generateSQL(sqlHelper));
				}					
			}
														
			return dropSchemaUuidColumnSql;				
		}
		
		/**
		 * Always recreates all views, with attachments and localized fields.
		 */
		@Override
		public void buildFormView(RegularForm form) throws ARException {
			buildFormView(form,true,true);
		}
	
		/**
		 * Generates drop-then-create statements for the form's shared views and runs them as one
		 * DDL list; for a root shared form both halves are empty.
		 */
		@Override
		public void buildFormView(RegularForm form,boolean includeAttachments,boolean includeLocalizedFields) throws ARException {
			
			List<String> createTableSQLs = createSharedFormViewsSQL(form, true,includeAttachments,includeLocalizedFields);					
			sqlHelper.executeDDLStatementList(createTableSQLs);
		}		
}

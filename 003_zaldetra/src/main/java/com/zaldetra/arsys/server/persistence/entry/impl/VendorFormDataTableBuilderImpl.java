/*
 * Generates and runs the DDL for a vendor form's storage: a main T table, an attachment B table
 * and a localized L table, each derived from the form id. The public create, delete and modify
 * methods build lists of SQL strings through the private builders and pass them to
 * sqlHelper.executeDDLStatementList, while buildCreateVendorDataTableSQL only returns its
 * statements. Column changes are gated on the T table existing, so a missing table yields an empty
 * statement list rather than an error. Field-to-column mapping is shared by
 * buildVendorTableColumns and buildColumn, which take the JDBC type from sqlHelper and size
 * VARCHAR columns through CharacterCountUtil. Attachment fields are not mapped to T columns; they
 * are collected into a side list and become metadata columns on the B table.
 */
package com.zaldetra.arsys.server.persistence.entry.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.AttachmentField;
import com.zaldetra.arsys.domain.field.CharacterField;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.CurrencyField;
import com.zaldetra.arsys.domain.field.CurrencyField.CurrencyDetail;
import com.zaldetra.arsys.domain.field.DataField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.Field.FieldOption;
import com.zaldetra.arsys.domain.field.IntegerField;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.field.impl.CharacterFieldImpl;
import com.zaldetra.arsys.domain.field.impl.IntegerFieldImpl;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.VendorForm;
import com.zaldetra.arsys.server.domain.util.CharacterCountUtil;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.AttachmentDetailSQLConvertor;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.LocalizedValueTableSQLConverter;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.MainDataTableSQLConvertor;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.CreateTableSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.DropTableSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.ModifyTableSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.ModifyTableSqlBuilder.ColumnAction;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderFactory;
import com.zaldetra.arsys.server.persistence.sql.table.Table;
import com.zaldetra.arsys.server.persistence.sql.table.tempdb.VendorTable;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds the data tables of vendor forms.
 */
public class VendorFormDataTableBuilderImpl extends FormDataTableBuilderImpl<VendorForm> {
	public VendorFormDataTableBuilderImpl(final SQLHelper sqlHelper, final SqlBuilderFactory sqlBuilderFactory,
			final String dbOwner) {
		super(sqlHelper, sqlBuilderFactory, dbOwner);
	}

	@Override
	public void createColumn(final VendorForm form, final Field field) throws ARException {
		// Wraps the single field in a list so single and batch additions share one SQL path.
		List<Field> fields = new ArrayList<Field>();
		fields.add(field);

		createColumn(form, fields);
	}

	@Override
	public void createColumn(final VendorForm form, final List<Field> fields) throws ARException {
		// When the T table does not exist the list is empty, and an empty list is still handed to
		// the executor.
		List<String> addColumnSQLs = buildAddColumnSQL(form, fields);

		sqlHelper.executeDDLStatementList(addColumnSQLs);
	}

	@Override
	public void deleteColumn(final VendorForm form, final List<Field> fields) throws ARException {
		// Uses the same column derivation as creation, so the dropped names match the ones
		// created, including the B table metadata columns of any attachment fields.
		List<String> dropColumnSQLs = buildDropColumnSQL(form, fields);

		sqlHelper.executeDDLStatementList(dropColumnSQLs);
	}

	@Override
	public void modifyColumn(final VendorForm form, final Field oldField) throws ARException {

		// oldField is the previous definition; the current one is looked up from the form by the
		// same id inside the builders.
		VendorTable table = MainDataTableSQLConvertor.convertToVendorTable(form.getId());

		if (table.exists(sqlHelper) == true) {
			List<String> alterColumnsSQLs = new ArrayList<String>();
			// A null oldField, or a field that is neither character nor currency, leaves the list
			// empty.
			if (oldField != null) {
				if (oldField instanceof CharacterField) {
					alterColumnsSQLs.addAll(buildAlterCharacterColumnSQL(form, oldField));
				} else if (oldField instanceof CurrencyField) {
					alterColumnsSQLs.addAll(buildAlterCurrencyColumnsSQL(form, (CurrencyField) oldField));
				}
			}
			sqlHelper.executeDDLStatementList(alterColumnsSQLs);
		}
	}

	/**
	 * To build alter column SQL statements for adding columns to a Vendor table.
	 */
	private List<String> buildAddColumnSQL(final Form form, final List<Field> fields) {
		return buildAddDropColumnSQL(form, fields, ColumnAction.Add);
	}

	/**
	 * To build alter column SQL statements for dropping columns to a Vendor table.
	 */
	private List<String> buildDropColumnSQL(final Form form, final List<Field> fields) {
		return buildAddDropColumnSQL(form, fields, ColumnAction.Remove);
	}

	/**
	 * To build alter column SQL statements for adding/dropping columns to a Vendor table.
	 */
	private List<String> buildAddDropColumnSQL(final Form form, final List<Field> fields, final ColumnAction action) {
		VendorTable table = MainDataTableSQLConvertor.convertToVendorTable(form.getId());

		List<String> addDropColumnSQLs = new ArrayList<String>();
		if (table.exists(sqlHelper) == true) {
			// One builder serves every column: action and table are set once and only the column
			// changes per iteration, and each generateSQL call can return several statements.
			ModifyTableSqlBuilder modifySqlBuilder = sqlBuilderFactory.getModifyTableSqlBuilder();
			modifySqlBuilder.setAction(action);
			modifySqlBuilder.setTable(table);
			List<AttachmentField> attFields = new ArrayList<AttachmentField>();
			// Fills attFields as a side effect, so the B table statements below must be built
			// after this call.
			List<Column> columns = buildVendorTableColumns(form, fields, attFields);

			for (Column c : columns) {
				modifySqlBuilder.setColumn(c);
				List<String> modifySqls = modifySqlBuilder.generateSQL(sqlHelper);

				addDropColumnSQLs.addAll(modifySqls);
			}
			addDropColumnSQLs.addAll(buildAlterBTableSQL(form, attFields, action));
			return addDropColumnSQLs;
		}
		return addDropColumnSQLs;
	}

	/**
	 * To build alter column SQL statements for alter columns
	 */
	private List<String> buildAlterCharacterColumnSQL(final Form form, final Field oldField) {

		int fieldId = oldField.getId();
		// Both the old and the current definition are cast to CharacterField further down when the
		// column stays VARCHAR.
		Field newField = form.getField(oldField.getId());
		Table targetTable = MainDataTableSQLConvertor.convertToTable(form.getId());

		Column col = MainDataTableSQLConvertor.convertToFieldColumn(targetTable, fieldId);

		List<String> alterColumnSQLs = new ArrayList<String>();

		int oldFieldType = sqlHelper.getJDBCType(oldField);
		int newFieldType = sqlHelper.getJDBCType(newField);
		// The column always carries the new type, whichever branch is taken below.
		col.setType(newFieldType);

		// A CLOB that stays a CLOB has no length to change, so no statement is produced.
		if (!(newFieldType == Types.CLOB && oldFieldType == Types.CLOB)) {
			// Switching between VARCHAR and CLOB changes the column type rather than its length.
			if ((newFieldType == Types.CLOB && oldFieldType == Types.VARCHAR)
					|| (newFieldType == Types.VARCHAR && oldFieldType == Types.CLOB))
			{
				ModifyTableSqlBuilder modifySqlBuilder = sqlBuilderFactory.getModifyTableSqlBuilder();
				modifySqlBuilder.setAction(ColumnAction.Modify_Type);
				modifySqlBuilder.setTable(targetTable);
				modifySqlBuilder.setColumn(col);
				alterColumnSQLs.addAll(modifySqlBuilder.generateSQL(sqlHelper));

			} else {
				// If column type is varchar
				int oldLength = CharacterCountUtil.getLengthInDBCodeUnits(
						((CharacterField) oldField).getLengthUnits(), ((CharacterField) oldField).getMaxLength(),
						oldField.isEncryptionAtRestEnabled());
				
				int newLength = CharacterCountUtil.getLengthInDBCodeUnits(
						((CharacterField) newField).getLengthUnits(), ((CharacterField) newField).getMaxLength(),
						newField.isEncryptionAtRestEnabled());
				
				col.setSize(newLength);

				// Only growth emits SQL; an equal or smaller new length leaves the column as it
				// is.
				if (newLength > oldLength) {
					ModifyTableSqlBuilder modifySqlBuilder = sqlBuilderFactory.getModifyTableSqlBuilder();
					modifySqlBuilder.setAction(ColumnAction.Modify_Length);
					modifySqlBuilder.setTable(targetTable);
					modifySqlBuilder.setColumn(col);
					// The entry ID column gets extra room and one more join map index column per 15 characters.
					if (fieldId == ReservedFieldId.CORE_ENTRY_ID.id()) {
						// For example, a new maximum length of 45 gives ceil(45/15) - 1 = 2, so
						// the column size becomes newLength + 2; a length of 15 adds nothing.
						int charsToAdd = (int) Math.ceil((double) ((CharacterField) newField).getMaxLength() / 15) - 1;
						col.setSize(charsToAdd + newLength);

						// The Modify_Length statements are generated here, before the same builder
						// is switched to Add below.
						alterColumnSQLs.addAll(modifySqlBuilder.generateSQL(sqlHelper));
									
						// Counts of join-map index columns, one per started block of 15
						// characters: old length 30 gives 2 and new length 45 gives 3, so the loop
						// adds only the column with index 2.
						int numEColsOld = (int) Math.ceil((double) ((CharacterField) oldField).getMaxLength() / 15);
						int numEColsNew = (int) Math.ceil((double) ((CharacterField) newField).getMaxLength() / 15);
						
						// Each index column holds 15 characters, converted to DB code units with
						// the new field's length units and encryption setting.
						int columnSize = CharacterCountUtil.getLengthInDBCodeUnits(
								((CharacterField) newField).getLengthUnits(), 
								15,
								newField.isEncryptionAtRestEnabled());

						modifySqlBuilder.setAction(ColumnAction.Add);
						modifySqlBuilder.setTable(targetTable);

						for (int j = numEColsOld; j < numEColsNew; j++) {
							Column joinMapIdxCol = AttachmentDetailSQLConvertor.convertToJoinMapIndexColumn(
									targetTable, j);
							// Each added index column takes the JDBC type of the old field
							// definition.
							joinMapIdxCol.setType(sqlHelper.getJDBCType(oldField));
							joinMapIdxCol.setSize(columnSize);
							modifySqlBuilder.setColumn(joinMapIdxCol);
							alterColumnSQLs.addAll(modifySqlBuilder.generateSQL(sqlHelper));
						}
					} else {
						alterColumnSQLs.addAll(modifySqlBuilder.generateSQL(sqlHelper));
					}
				}
			}
		}
		return alterColumnSQLs;
	}

	/**
	 * To build alter column SQL statements to modified currency column(s)
	 */
	private List<String> buildAlterCurrencyColumnsSQL(final Form form, final CurrencyField prevField) {

		List<String> alterSQLs = new ArrayList<String>();
		// The current definition is assumed to still be a currency field.
		CurrencyField currField = (CurrencyField) form.getField(prevField.getId());

		List<CurrencyDetail> oldCurrencyDetails = prevField.getFunctionalInfos();
		List<CurrencyDetail> newCurrencyDetails = currField.getFunctionalInfos();

		Map<String, CurrencyDetail> removedCurrencyDetailMap = new HashMap<String, CurrencyDetail>();
		Map<String, CurrencyDetail> addedCurrencyDetailMap = new HashMap<String, CurrencyDetail>();

		// Differences are found with List.contains, so they depend on CurrencyDetail.equals; a
		// detail that differs in any compared property lands in both maps under the same code, and
		// its column is dropped and then added again.
		for (CurrencyDetail detail : oldCurrencyDetails) {
			if (newCurrencyDetails.contains(detail) == false) {
				// Keyed by currency code, so two details with the same code collapse into one
				// entry.
				removedCurrencyDetailMap.put(detail.getCurrencyCode(), detail);
			}
		}

		for (CurrencyDetail detail : newCurrencyDetails) {
			if (oldCurrencyDetails.contains(detail) == false) {
				addedCurrencyDetailMap.put(detail.getCurrencyCode(), detail);
			}
		}

		Table targetTable = MainDataTableSQLConvertor.convertToTable(form.getId());

		if (!removedCurrencyDetailMap.isEmpty()) {

			// Removed columns are named from the previous definition, which is the one whose
			// columns exist in the table.
			List<Column> cols = MainDataTableSQLConvertor.convertToCurrencyColumns(targetTable, prevField);

			for (Column col : cols) {
				Set<String> currencyCodes = removedCurrencyDetailMap.keySet();
				for (String currencyCode : currencyCodes) {
					// Matching is by substring of the column name; each matching column gets its
					// own Remove statement.
					if (col.getName().contains(currencyCode)) {
						ModifyTableSqlBuilder modifySqlBuilder = sqlBuilderFactory.getModifyTableSqlBuilder();
						modifySqlBuilder.setAction(ColumnAction.Remove);
						modifySqlBuilder.setTable(targetTable);
						modifySqlBuilder.setColumn(col);
						alterSQLs.addAll(modifySqlBuilder.generateSQL(sqlHelper));
					}
				}
			}
		}

		// Added columns are generated after all removals, so drops precede adds in the returned
		// list.
		if (!addedCurrencyDetailMap.isEmpty()) {
			List<Column> cols = MainDataTableSQLConvertor.convertToCurrencyColumns(targetTable, currField);
			for (Column col : cols) {
				Set<String> currencyCodes = addedCurrencyDetailMap.keySet();
				for (String currencyCode : currencyCodes) {
					if (col.getName().contains(currencyCode)) {
						ModifyTableSqlBuilder modifySqlBuilder = sqlBuilderFactory.getModifyTableSqlBuilder();
						modifySqlBuilder.setTable(targetTable);
						modifySqlBuilder.setAction(ColumnAction.Add);
						modifySqlBuilder.setColumn(col);
						alterSQLs.addAll(modifySqlBuilder.generateSQL(sqlHelper));
					}
				}
			}
		}
		return alterSQLs;
	}

	/**
	 * To build CREATE TABLE statements of vendor form data tables.
	 */
	public List<String> buildCreateVendorDataTableSQL(final Form form) {
		List<String> returnSql = new ArrayList<String>();
		// The table name is "T" followed by the form id, for example form 42 gives T42.
		String pseudoName = new StringBuilder("T").append(form.getId()).toString();
		VendorTable table = new VendorTable(pseudoName);

		// An existing table yields an empty list, so no CREATE statements are repeated.
		if (table.exists(sqlHelper) == false) {

			CreateTableSqlBuilder createTableSqlBuilder = sqlBuilderFactory.getCreateTableSqlBuilder();
			List<AttachmentField> attFields = new ArrayList<AttachmentField>();

			if (table.getColumns().size() == 0) {
				List<Column> vendorColumns = buildVendorTableColumns(form, 
					new ArrayList<Field>(form.getUnmodifiableFields().values()), attFields);
				table.addColumns(vendorColumns);

				// Add fixed columns.
				table.addColumns(MainDataTableSQLConvertor.convertToVendorJoinMapIndexColumns(form.getId(),
						form.getField(ReservedFieldId.CORE_ENTRY_ID.id()), sqlHelper));

				CharacterField cfield = new CharacterFieldImpl();
				cfield.setMaxLength(385);
				// buildGUIDColumn overrides the size with 385 after the column is built.
				Column gUId = buildGUIDColumn(cfield);
				table.addColumn(gUId);

				cfield = new CharacterFieldImpl();
				cfield.setMaxLength(400);
				Column uniqueRowId = buildUniqueRowIdColumn(cfield);

				table.addColumn(uniqueRowId);
			}

			// Order matters: the T table and its indexes first, then the B table from the
			// attachments collected above, then the L table.
			createTableSqlBuilder.setTable(table);
			returnSql.add(createTableSqlBuilder.generateSQL(sqlHelper));

			returnSql.addAll(VendorTable.buildCreateIndexSQL(sqlHelper, table));
			returnSql.addAll(buildCreateBTableSQLs(form, attFields, table));
			returnSql.addAll(buildCreateLTableSQLs(form));
		}
		
		return returnSql;
	}

	/**
	 * To build T tables columns.
	 */
	private List<Column> buildVendorTableColumns(final Form form, final List<Field> vendorFormFields, 
		final List<AttachmentField> attFields) {
		List<Column> vendorTableColumns = new ArrayList<Column>(vendorFormFields.size());
			
		for (Field field : vendorFormFields) {
			// Status history and display-only fields get no column.
			if ((field.getId() != CoreField.STATUS_HISTORY.id())
					&& (field.getFieldOption() != FieldOption.DISPLAY)) {

				if (field instanceof AttachmentField) {
					attFields.add((AttachmentField) field);
				} else if (field instanceof CurrencyField) {
					// A currency field expands into a DECIMAL value column, a VARCHAR(4) code
					// column, a TIMESTAMP date column, and one column per functional currency, so
					// two functional currencies give five columns.
					List<Column> currencyColumns = new ArrayList<Column>();

					Column currencyVal =
							MainDataTableSQLConvertor.convertToCurrencyFieldDecimalValueColumn(form.getId(), field.getId());
					currencyVal.setType(Types.DECIMAL);
					currencyColumns.add(currencyVal);

					Column currencyCode =
							MainDataTableSQLConvertor.convertToCurrencyFieldCodeColumn(form.getId(), field.getId());
					currencyColumns.add(currencyCode);

					currencyCode.setType(Types.VARCHAR);
					currencyCode.setSize(4);

					Column currencyDate =
							MainDataTableSQLConvertor.convertToCurrencyFieldDateColumn(form.getId(), field.getId());
					currencyDate.setType(Types.TIMESTAMP);
					currencyColumns.add(currencyDate);

					List<CurrencyDetail> functionalInfos = ((CurrencyField) field).getFunctionalInfos();
					if (functionalInfos != null) {
						for (CurrencyField.CurrencyDetail currencyDetail : functionalInfos) {
							String code = currencyDetail.getCurrencyCode();
							Column funcCurrencyInfoColumn =
									MainDataTableSQLConvertor.convertToCurrencyFieldTypeColumn(form.getId(), field.getId(),
											code);
							// Functional currency columns take the JDBC type that sqlHelper
							// assigns to the currency field itself.
							funcCurrencyInfoColumn.setType(sqlHelper.getJDBCType(field));
							currencyColumns.add(funcCurrencyInfoColumn);
						}
					}

					vendorTableColumns.addAll(currencyColumns);

				} else if (field instanceof DataField) {
					// Fields that are not DataField instances fall through every branch and
					// produce no column.
					Column col = MainDataTableSQLConvertor.convertToFieldColumn(form.getId(), field.getId());
					col.setType(sqlHelper.getJDBCType(field));

					// Only character fields mapped to VARCHAR get a size; CLOB columns stay
					// unsized.
					if ((field instanceof CharacterField) && (col.getType() == Types.VARCHAR)) {
						int colLength = ((CharacterField) field).getMaxLength();
						// Extra characters for the Request ID field, one per 15 characters after the first 15
						if (field.getId() == CoreField.REQUEST_ID.id()) {
							// For example, a Request ID of length 30 gives ceil(30/15) - 1 = 1, so
							// the column holds 31 characters; length 16 gives 17.
							int charsToAdd = (int) Math.ceil((double) colLength / 15) - 1;
							colLength = colLength + charsToAdd;
						}

						int columnSize = CharacterCountUtil.getLengthInDBCodeUnits(
								((CharacterField) field).getLengthUnits(), colLength, field.isEncryptionAtRestEnabled());
						col.setSize(columnSize);
					}
					vendorTableColumns.add(col);
				}
			}
		}
		return vendorTableColumns;
	}

	/**
	 * To build B table DDL's.
	 */
	private List<String> buildCreateBTableSQLs(final Form form, final List<AttachmentField> attachmentFields,
			final VendorTable tTable) {
		Table bTable = AttachmentDetailSQLConvertor.convertToTable(form.getId());
		CreateTableSqlBuilder createTableSqlBuilder = sqlBuilderFactory.getCreateTableSqlBuilder();
		createTableSqlBuilder.setTable(bTable);

		// add the request id for each table
		CharacterField cfield = (CharacterField) form.getField(CoreField.REQUEST_ID.id());
		Column entryIdColumn = buildColumn(cfield);
		entryIdColumn.setName(new StringBuilder("C").append(ReservedFieldId.CORE_ENTRY_ID.id()).toString());
		bTable.addColumn(entryIdColumn);

		List<Column> eColumns = MainDataTableSQLConvertor.convertToVendorJoinMapIndexColumns(form.getId(),
				form.getField(ReservedFieldId.CORE_ENTRY_ID.id()), sqlHelper);
		bTable.addColumns(eColumns);

		// Built from the Request ID field, but its size is overridden to 385.
		Column gUId = buildGUIDColumn(cfield);
		bTable.addColumn(gUId);

		cfield = new CharacterFieldImpl();
		cfield.setMaxLength(400);
		Column uniqueRowId = buildUniqueRowIdColumn(cfield);
		bTable.addColumn(uniqueRowId);

		// Each attachment field contributes three metadata columns.
		for (AttachmentField attField : attachmentFields) {
			bTable.addColumns(buildAttachmentMetadataColumns(attField));
		}

		List<String> createBTableSQLs = new ArrayList<String>();
		createBTableSQLs.add(createTableSqlBuilder.generateSQL(sqlHelper));
		createBTableSQLs.addAll(VendorTable.buildCreateIndexSQL(sqlHelper, bTable));

		// The extra index over the join-map index columns is created only when such columns exist.
		if ((eColumns != null) && (eColumns.size() > 0)) {
			createBTableSQLs.add(VendorTable.buildCreateE32ColIndexSQL(sqlHelper, eColumns, bTable));
		}

		return createBTableSQLs;
	}

	/**
	 * To build L table DDL's.
	 */
	private List<String> buildCreateLTableSQLs(final Form form) {
		Table lTable = LocalizedValueTableSQLConverter.convertToTable(form.getId());
		CreateTableSqlBuilder createTableSqlBuilder = sqlBuilderFactory.getCreateTableSqlBuilder();
		createTableSqlBuilder.setTable(lTable);

		// The L table repeats the entry id, join-map index, GUID and unique row id columns of the
		// B table layout, then adds record id and locale columns.
		CharacterField cfield = (CharacterField) form.getField(CoreField.REQUEST_ID.id());
		Column entryIdColumn = buildColumn(cfield);
		entryIdColumn.setName(new StringBuilder("C").append(ReservedFieldId.CORE_ENTRY_ID.id()).toString());
		lTable.addColumn(entryIdColumn);

		lTable.addColumns(MainDataTableSQLConvertor.convertToVendorJoinMapIndexColumns(form.getId(),
				form.getField(ReservedFieldId.CORE_ENTRY_ID.id()), sqlHelper));

		Column gUId = buildGUIDColumn(cfield);
		lTable.addColumn(gUId);

		cfield = new CharacterFieldImpl();
		cfield.setMaxLength(400);
		Column uniqueRowId = buildUniqueRowIdColumn(cfield);
		lTable.addColumn(uniqueRowId);

		Field recordIdField = form.getField(CoreField.RECORD_ID.id());
		Column recordIdColumn = buildColumn(recordIdField);
		lTable.addColumn(recordIdColumn);

		// The locale column is a 15-character field with the reserved locale id; buildColumn names
		// the column from that id.
		CharacterField localeField = new CharacterFieldImpl();
		localeField.setMaxLength(15);
		localeField.setId(ReservedFieldId.CORE_LOCALE.id());
		localeField.setName("Locale");
		Column localeColumn = buildColumn(localeField);
		lTable.addColumn(localeColumn);

		List<String> createLTableSQLs = new ArrayList<String>();
		createLTableSQLs.add(createTableSqlBuilder.generateSQL(sqlHelper));
		createLTableSQLs.addAll(VendorTable.buildCreateIndexSQL(sqlHelper, lTable));

		return createLTableSQLs;
	}

	private Column buildGUIDColumn(final CharacterField cfield) {
		// The size set here replaces the code-unit size computed by buildColumn, so the passed
		// maximum length affects only the type.
		Column guidColmn = buildColumn(cfield);
		guidColmn.setName("GUID");
		guidColmn.setSize(385);

		return guidColmn;
	}

	private Column buildUniqueRowIdColumn(final CharacterField cfield) {
		Column guidColmn = buildColumn(cfield);
		// As with the GUID column, a fixed size of 400 replaces the computed one.
		guidColmn.setName("UNIQUEROWID");
		guidColmn.setSize(400);

		return guidColmn;
	}

	/**
	 * To build ALTER SQL for attachment columns.
	 */
	private List<String> buildAlterBTableSQL(final Form form, final List<AttachmentField> attachmentFields,
			final ColumnAction action) {
		List<String> modifySQL = new ArrayList<String>();

		// No attachment fields means an empty list and no B table statement.
		if (attachmentFields.isEmpty() == false) {
			Table bTable = AttachmentDetailSQLConvertor.convertToTable(form.getId());
			// One builder is reused: action and table stay fixed while each metadata column is set
			// in turn.
			ModifyTableSqlBuilder modifySqlBuilder = sqlBuilderFactory.getModifyTableSqlBuilder();
			modifySqlBuilder.setAction(action);
			modifySqlBuilder.setTable(bTable);

			for (AttachmentField attField : attachmentFields) {
				List<Column> attColumns = buildAttachmentMetadataColumns(attField);
				for (Column c : attColumns) {
					modifySqlBuilder.setColumn(c);
					modifySQL.addAll(modifySqlBuilder.generateSQL(sqlHelper));
				}
			}

			return modifySQL;
		}

		return modifySQL;
	}

	/**
	 * To build attachment column.
	 */
	private List<Column> buildAttachmentMetadataColumns(final AttachmentField field) {

		// For an attachment field with id 600 this yields C600 as VARCHAR of 255 characters and
		// CO600 and CC600 as integer columns.
		List<Column> columns = new ArrayList<Column>();
		int fieldId = field.getId();
		CharacterField cfield = new CharacterFieldImpl();
		cfield.setMaxLength(255);
		Column c = buildColumn(cfield);
		c.setName(new StringBuilder("C").append(fieldId).toString());
		columns.add(c);

		IntegerField cofield = new IntegerFieldImpl();
		Column co = buildColumn(cofield);
		co.setName(new StringBuilder("CO").append(fieldId).toString());
		columns.add(co);

		IntegerField ccfield = new IntegerFieldImpl();
		Column cc = buildColumn(ccfield);
		cc.setName(new StringBuilder("CC").append(fieldId).toString());
		columns.add(cc);

		return columns;
	}

	/**
	 * To build table column.
	 */
	private Column buildColumn(final Field field) {
		// No table is given, so the column is named from the field id alone and its owner is set
		// when it is added to a table.
		Column column = MainDataTableSQLConvertor.convertToFieldColumn(null, field.getId());
		column.setType(sqlHelper.getJDBCType(field));

		if ((field instanceof CharacterField) && (column.getType() == Types.VARCHAR)) {
			int colLength = ((CharacterField) field).getMaxLength();
			// Extra characters for the Request ID field, one per 15 characters after the first 15
			if (field.getId() == CoreField.REQUEST_ID.id()) {
				// Same Request ID padding as in buildVendorTableColumns: a length of 45 becomes 47
				// before the code-unit conversion.
				int charsToAdd = (int) Math.ceil((double) colLength / 15) - 1;
				colLength = colLength + charsToAdd;
			}
			int columnSize = CharacterCountUtil.getLengthInDBCodeUnits(
					((CharacterField) field).getLengthUnits(), colLength, field.isEncryptionAtRestEnabled());
			column.setSize(columnSize);
		}

		// Core fields flagged as not-null, plus Request ID, get NOT NULL columns.
		if (CoreField.isNotNullCoreField(field.getId()) || (field.getId() == CoreField.REQUEST_ID.id())) {
			column.setNotNull(true);
		}

		return column;
	}

	@Override
	public void deleteTable(final VendorForm form) throws ARException {
		List<String> deleteTableSQLs = buildDropTableSQL(form);
		sqlHelper.executeDDLStatementList(deleteTableSQLs);
	}

	protected List<String> buildDropTableSQL(final Form form) throws ARException {
		List<String> dropTableSQLs = new ArrayList<String>();
		DropTableSqlBuilder dropTableSqlBuilder = sqlBuilderFactory.getDropTableSqlBuilder();
		// The table ids come from getDataSourceSchemaId rather than directly from form.getId().
		int formID = getDataSourceSchemaId(form);

		VendorTable tTable = MainDataTableSQLConvertor.convertToVendorTable(formID);

		// Only the T table's existence is checked; the B and L drops are generated without their
		// own checks.
		if (tTable.exists(sqlHelper) == true) {

			// Drop attachment table
			Table bTable = AttachmentDetailSQLConvertor.convertToTable(formID);
			dropTableSqlBuilder.setTable(bTable);
			dropTableSQLs.add(dropTableSqlBuilder.generateSQL(sqlHelper));

			// Drop L tables
			Table lTable = LocalizedValueTableSQLConverter.convertToTable(formID);
			dropTableSqlBuilder.setTable(lTable);
			dropTableSQLs.add(dropTableSqlBuilder.generateSQL(sqlHelper));

			// drop data table
			dropTableSqlBuilder.setTable(tTable);
			dropTableSQLs.add(dropTableSqlBuilder.generateSQL(sqlHelper));
		}

		return dropTableSQLs;

	}
	/**
	 * Vendor forms get no SQL view, so this does nothing.
	 */
	@Override
    public void recreateFormSQLView(final VendorForm form) throws ARException {}
}

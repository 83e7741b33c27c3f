/*
 * Builds and runs the DDL that keeps a regular form's database tables, columns, indexes and views
 * in line with its field definitions. Each public operation assembles SQL strings from Table,
 * Column and Index models produced by the SQL convertors and by SqlBuilderFactory builders. It
 * then hands the list to sqlHelper, usually as one batch per call. View work is not executed
 * directly: it is queued on the thread's DeferredSQL from ThreadLocalStorage when one exists, and
 * silently skipped otherwise. Several protected hooks return empty lists or do nothing here, so
 * subclasses can add schema-uuid columns, shared-form views and entry deletion without changing
 * the main flows.
 */
package com.zaldetra.arsys.server.persistence.entry.impl;

import com.zaldetra.arsys.domain.archive.ArchiveTargetDef;
import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.AttachmentField;
import com.zaldetra.arsys.domain.field.CharacterField;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.CurrencyField;
import com.zaldetra.arsys.domain.field.CurrencyField.CurrencyDetail;
import com.zaldetra.arsys.domain.field.DataField;
import com.zaldetra.arsys.domain.field.DecimalField;
import com.zaldetra.arsys.domain.field.DiaryField;
import com.zaldetra.arsys.domain.field.EnumItem;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldCLOBStorageOptions;
import com.zaldetra.arsys.domain.field.IntegerField;
import com.zaldetra.arsys.domain.field.RegularFieldMapping;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.field.SelectionField;
import com.zaldetra.arsys.domain.field.TableField;
import com.zaldetra.arsys.domain.field.impl.CharacterFieldImpl;
import com.zaldetra.arsys.domain.field.impl.DateTimeFieldImpl;
import com.zaldetra.arsys.domain.field.impl.DecimalFieldImpl;
import com.zaldetra.arsys.domain.field.impl.FieldImpl;
import com.zaldetra.arsys.domain.field.impl.IntegerFieldImpl;
import com.zaldetra.arsys.domain.field.impl.LocalizedCharacterFieldImpl;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.IndexInfo;
import com.zaldetra.arsys.domain.form.RegularForm;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.configuration.data.DBConfiguration;
import com.zaldetra.arsys.server.domain.repository.impl.FormRepositoryImpl;
import com.zaldetra.arsys.server.domain.util.CharacterCountUtil;
import com.zaldetra.arsys.server.domain.util.MetadataUtil;
import com.zaldetra.arsys.server.logger.SqlLogger;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.AttachmentDataTableSQLConvertor;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.AttachmentDetailSQLConvertor;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.HistoryTableSQLConvertor;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.IndexConverter;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.LocalizedValueTableSQLConverter;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.MainDataTableSQLConvertor;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.CreateIndexSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.CreateTableSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.DropIndexSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.DropTableSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.Index;
import com.zaldetra.arsys.server.persistence.sql.ModifyTableSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.PrimaryKey;
import com.zaldetra.arsys.server.persistence.sql.RenameIndexSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.SelectSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderFactory;
import com.zaldetra.arsys.server.persistence.sql.TruncateSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.table.Table;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.DeferredSQL;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.sql.Connection;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.jdbc.datasource.DataSourceUtils;

/**
 * Table names come from form.getId() in some builders and from getDataSourceSchemaId(form) in
 * others, so a change to how either id is resolved affects which tables the sibling steps of one
 * operation touch; formRepository, sqlHelper, sqlBuilderFactory and dbOwner are inherited from
 * FormDataTableBuilderImpl.
 */
public class RegularFormDataTableBuilderImpl extends
		FormDataTableBuilderImpl<RegularForm> {

	/**
	 * Marks when an error-tolerant SQL list runs relative to the main alter statements in
	 * modifyColumn: BEFORE lists run ahead of them and AFTER lists behind them, both through
	 * executeDDLStatementListIgnoreErrors, so a failing statement in either phase does not stop
	 * the change.
	 */
	enum IgnoreErrorSQLPhase {
		BEFORE, AFTER;
	};

	/**
	 * Used by deleteTable to record the hash of the connection it obtains.
	 */
	private static final SqlLogger LOGGER = new SqlLogger(
			RegularFormDataTableBuilderImpl.class);

	/**
	 * dbOwner is passed to the base class and is later read by doesColumnExist when it builds the
	 * column-metadata query.
	 */
	public RegularFormDataTableBuilderImpl(final SQLHelper sqlHelper,
			final SqlBuilderFactory sqlBuilderFactory, final String dbOwner) {
		super(sqlHelper, sqlBuilderFactory, dbOwner);
	}

	@Override
	public void createColumn(final RegularForm form,
			final List<Field> fields, FormSetCriteria setCriteria) throws ARException {
		// First create L Table for L Fields if L Table not present and create
		// Columns for L Fields
		// in L Table.
		if (isLocalizedFieldPresent(fields)) {
			// These ADD COLUMN statements assume the L table exists; the branch below prefixes
			// them with its CREATE TABLE when it does not, so both cases run as one executed list
			// before any main-table DDL.
			final List<String> addLTableColumnSQLs = buildAddLTableColumnSQL(
					form, fields);
			// View SQL for the L table is appended after the column adds, so the view is rebuilt
			// against the new columns; in this class the hook returns an empty list.
			List<String> addLViewColumnSQLs = createSharedFormViewForLTable(
					form, true);
			addLTableColumnSQLs.addAll(addLViewColumnSQLs);
			// Example: for a form with no L table, the executed list is CREATE TABLE for it
			// followed by one ADD COLUMN per localized field and then any view SQL.
			if (isLTablePresent(form.getId())) {
				sqlHelper.executeDDLStatementList(addLTableColumnSQLs);
			} else {
				// An empty localized field list makes the CREATE hold only the key, record-id and
				// locale columns; the localized columns come from the ADD statements appended
				// after it, so they are not created twice.
				final List<String> createLTableSQL = buildCreateLTableSQL(
						form, new ArrayList<>());
				createLTableSQL.addAll(addLTableColumnSQLs);
				sqlHelper.executeDDLStatementList(createLTableSQL);
			}
		}
		// Stays null only until one of the two branches below assigns it, so the list executed
		// afterwards is never null.
		List<String> addColumnSQLs = null;
		// A null criteria counts as "no type conversion"; main-table columns are built only when
		// setCriteria is null or shouldConvertFieldType() returns false, otherwise an empty list
		// is executed and only the L-table work above and the hooks below take effect.
		if(null ==  setCriteria ||
				( null !=  setCriteria && !setCriteria.shouldConvertFieldType())) {			
			addColumnSQLs = buildAddColumnSQL(form, fields);
			// Finegrained Db config change impl
			// --------------------------------------------------------------
			final DBConfiguration dbConfig = sqlHelper.getDbConfig();
			// The database configuration may append statements to the list in place before it
			// runs; getDbConfig can return null, in which case the list runs unchanged.
			if (dbConfig != null && addColumnSQLs != null) {
				dbConfig.appendDBConfigSQLForField(form, addColumnSQLs);
			}
			// --------------------------------------------------------------
		}else{
			addColumnSQLs =  new ArrayList<String>();
		}
		// Main-table DDL runs after the L-table DDL and before the schema-identifier hook, which
		// may rely on the new columns.
		sqlHelper.executeDDLStatementList(addColumnSQLs);
		// Generate sql query for updating schema uuid column in all the tables
		// if
		// form is backed by data dictionary form
		buildAndExecuteUpdateSchemaIdentifierColumnSQL(form, fields);

		// Store 'Create Or Recreate Form View' SQL in the list
		final DeferredSQL deferredSQLs = ThreadLocalStorage
				.getDeferredDDLSQLs();
		// With no DeferredSQL bound to the thread, no view recreation is queued for this change.
		if (deferredSQLs != null) {
			deferredSQLs.addRecreateViewSQLs(form,
					buildRecreateFormSQLViewSQL(form));
		}
	}

	/**
	 * Returns true at the first LocalizedCharacterFieldImpl; an empty list gives false, so
	 * createColumn then skips all L-table work.
	 */
	private boolean isLocalizedFieldPresent(List<Field> fields) {

		for (Field f : fields) {
			if (f instanceof LocalizedCharacterFieldImpl) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void createColumn(final RegularForm form, final List<Field> fields)
			throws ARException {
		// Delegates with null criteria, so main-table columns are always built on this path.
		createColumn(form, fields, null);
	}

	@Override
	public void createColumn(final RegularForm form, final Field field)
			throws ARException {
		// Wraps the single field in a one-element list and goes through the list overload, which
		// applies the same L-table and view steps.
		final List<Field> fields = new ArrayList<>();
		fields.add(field);
		this.createColumn(form, fields);
	}

	/**
	 * Chooses an alter path by the old field's kind, after looking up the current definition by
	 * the same id: character, currency, the reserved status id, then decimal. Because currency is
	 * tested before decimal, a field matching both takes the currency path. Statements then run in
	 * three steps: the BEFORE ignore-error list, the main alter list, and the AFTER ignore-error
	 * list. View recreation is queued rather than executed.
	 */
	@Override
	public void modifyColumn(final RegularForm form, final Field oldField)
			throws ARException {
		List<String> alterColumnsSQLs = null;
		List<String> recreateViewSQLs = null;
		final DeferredSQL deferredSQLs = ThreadLocalStorage
				.getDeferredDDLSQLs();
		// Filled only by buildAlterCharacterColumnSQL, and only when a request-id length change
		// happens on Oracle with case-insensitive functional indexes; it carries the primary-key
		// index drops and recreates that must not abort the change.
		Map<IgnoreErrorSQLPhase, List<String>> alterColumnsSQLSIgnoredErrors = new LinkedHashMap<>();

		if (oldField != null) {
			final Field newField = form.getField(oldField.getId());

			// needtoCreateOrModifyColumn returns true in this class, so this view-only branch is
			// reached only when a subclass overrides it.
			if (!needtoCreateOrModifyColumn(form, newField)) {
				// column need not change, only recreate the view
				recreateViewSQLs = buildRecreateFormSQLViewSQL(form);
				if (deferredSQLs != null) {
					deferredSQLs.addRecreateViewSQLs(form, recreateViewSQLs);
				}
			} else if (oldField instanceof CharacterField) {

				// Example: a VARCHAR field widened from 50 to 100 produces a Modify_Length
				// statement, so views are queued for recreation; narrowing it produces an empty
				// list and no view work.
				alterColumnsSQLs = buildAlterCharacterColumnSQL(form, oldField, alterColumnsSQLSIgnoredErrors);
				if (alterColumnsSQLs != null && alterColumnsSQLs.size() > 0) {
					if (deferredSQLs != null) {
						// For a PostgreSQLSQLHelper the character path queues no view recreation
						// even when columns change.
						if (!(sqlHelper instanceof PostgreSQLSQLHelper)) {
							recreateViewSQLs = buildRecreateFormSQLViewSQL(form);
							deferredSQLs.addRecreateViewSQLs(form,
									recreateViewSQLs);
						}
					}
				}
			} else if (oldField instanceof CurrencyField) {
				// Adds and drops functional-currency columns; views are queued only when at least
				// one statement was produced.
				alterColumnsSQLs = buildAlterCurrencyColumnsSQL(form,
						(CurrencyField) oldField);
				if (alterColumnsSQLs != null && alterColumnsSQLs.size() > 0) {
					if (deferredSQLs != null) {
						recreateViewSQLs = buildRecreateFormSQLViewSQL(form);
						deferredSQLs.addRecreateViewSQLs(form, recreateViewSQLs);
					}
				}
			} else if (oldField.getId() == ReservedFieldId.CORE_STATUS.id()) {
				alterColumnsSQLs = buildAlterTableSQL(form,
						(SelectionField) oldField);
				if (alterColumnsSQLs != null && alterColumnsSQLs.size() > 0) {
					if (deferredSQLs != null) {
						recreateViewSQLs = new ArrayList<String>();
						recreateViewSQLs.add(buildDropFormSHViewSQL(form));
						recreateViewSQLs.add(buildCreateFormSHViewSQL(form));
						deferredSQLs.addSQLs(recreateViewSQLs);
					}
				}
			} else if (oldField instanceof DecimalField) {
				// Produces SQL only when precision grows; an unchanged or smaller precision leaves
				// the list empty and queues nothing.
				alterColumnsSQLs = buildAlterDecimalColumnsSQL(form,
						(DecimalField) oldField);
				if (alterColumnsSQLs != null && alterColumnsSQLs.size() > 0) {
					if (deferredSQLs != null) {
						recreateViewSQLs = buildRecreateFormSQLViewSQL(form);
						deferredSQLs.addRecreateViewSQLs(form, recreateViewSQLs);
					}
				}
			}
		}
		// Either phase list may be absent from the map; both null and empty lists are skipped
		// below.
		List<String> executeSQLsBeforeWithoutErrors =
			alterColumnsSQLSIgnoredErrors.get(IgnoreErrorSQLPhase.BEFORE);
		List<String> executeSQLsAftereWithoutErrors =
			alterColumnsSQLSIgnoredErrors.get(IgnoreErrorSQLPhase.AFTER);
		if(null != executeSQLsBeforeWithoutErrors &&
				!executeSQLsBeforeWithoutErrors.isEmpty()) {
			sqlHelper.executeDDLStatementListIgnoreErrors
								(executeSQLsBeforeWithoutErrors);
		}
		// Runs between the two phases, so on Oracle the primary-key indexes are dropped before the
		// constraint drop, the length change and the constraint recreate, and are recreated
		// afterwards; alterColumnsSQLs is still null when oldField is null or no branch matched.
		sqlHelper.executeDDLStatementList(alterColumnsSQLs);
		if(null != executeSQLsAftereWithoutErrors &&
				!executeSQLsAftereWithoutErrors.isEmpty()) {
			sqlHelper.executeDDLStatementListIgnoreErrors
							(executeSQLsAftereWithoutErrors);
		}
	}

	@Override
	public void modifyColumnForChangeId(final RegularForm form,
			final Field newField, final int oldFieldId) throws ARException {
		// Used only on the attachment path, where the table rename is appended after the column
		// renames.
		List<String> alterTableSQLs = null;
		List<String> alterColumnsSQLs = null;
		List<String> recreateViewSQLs = null;
		final DeferredSQL deferredSQLs = ThreadLocalStorage.getDeferredDDLSQLs();
		if (newField != null) {
			// Attachment fields need renames in two tables plus a rename of the per-field BC table
			// itself.
			if (newField instanceof AttachmentField) {
				alterColumnsSQLs = buildAlterAttachmentColumnSQLForChangeId(
						form, newField.getId(), oldFieldId);
				alterTableSQLs = buildAlterAttachmentTableSQLForChangeId(form,
						newField.getId(), oldFieldId);
				// The BC-table rename goes last because alterBCTableColumns addresses that table
				// by its old-id name; running the table rename first would leave the column rename
				// pointing at a table that no longer exists.
				alterColumnsSQLs.addAll(alterTableSQLs);
				if (alterColumnsSQLs != null && alterColumnsSQLs.size() > 0) {
					if (deferredSQLs != null) {
						recreateViewSQLs = buildRecreateFormSQLViewSQL(form);
						deferredSQLs.addRecreateViewSQLs(form,
								recreateViewSQLs);
					}
				}

			} else if (newField instanceof CurrencyField) {
				// Currency fields span several columns, one per suffix and per functional
				// currency, so each is renamed separately.
				alterColumnsSQLs = buildAlterCurrencyColumnSQLForChangeId(form,
						newField, oldFieldId);
				if (alterColumnsSQLs != null && alterColumnsSQLs.size() > 0) {
					if (deferredSQLs != null) {
						recreateViewSQLs = buildRecreateFormSQLViewSQL(form);
						deferredSQLs.addRecreateViewSQLs(form, recreateViewSQLs);
					}
				}
			} else if (newField instanceof TableField) {
				// Table fields own no columns here, so the method returns before any SQL is built
				// or executed.
				return;
			} else {
				// Every other field kind is a single main-table column rename from the old-id
				// column name to the new-id one.
				alterColumnsSQLs = buildAlterColumnSQLForChangeId(form,
						newField.getId(), oldFieldId);

				if (alterColumnsSQLs != null && alterColumnsSQLs.size() > 0) {
					if (deferredSQLs != null) {
						recreateViewSQLs = buildRecreateFormSQLViewSQL(form);
						deferredSQLs.addRecreateViewSQLs(form, recreateViewSQLs);
					}
				}
			}

		}
		sqlHelper.executeDDLStatementList(alterColumnsSQLs);
	}

	/**
	 * Builds one Modify_Name statement on the main table whose target column is named for
	 * newFieldId and whose old column is named for oldFieldId; both names come from
	 * MainDataTableSQLConvertor so they follow the same scheme.
	 */
	private List<String> buildAlterColumnSQLForChangeId(final RegularForm form,
			final int newFieldId, final int oldFieldId) {
		final List<String> alterColumnSQLs = new ArrayList<String>();
		final Table targetTable = MainDataTableSQLConvertor
				.convertToTable(form.getId());
		Column col = MainDataTableSQLConvertor.convertToFieldColumn(
				targetTable, newFieldId);

		final ModifyTableSqlBuilder modifySqlBuilder = sqlBuilderFactory
				.getModifyTableSqlBuilder();
		modifySqlBuilder.setAction(ModifyTableSqlBuilder.ColumnAction.Modify_Name);
		modifySqlBuilder.setTable(targetTable);
		modifySqlBuilder.setColumn(col);

		modifySqlBuilder.setOldColumn(MainDataTableSQLConvertor
				.convertToFieldColumn(targetTable, oldFieldId));

		alterColumnSQLs.addAll(modifySqlBuilder.generateSQL(sqlHelper));
		return alterColumnSQLs;
	}

	/**
	 * Collects renames for the per-field BC table first and then for the three columns of the
	 * attachment detail table; the table-level rename is built separately by
	 * buildAlterAttachmentTableSQLForChangeId.
	 */
	private List<String> buildAlterAttachmentColumnSQLForChangeId(
			final RegularForm form, final int newFieldId, final int oldFieldId) {
		final List<String> alterColumnSQLs = new ArrayList<>();

		alterBCTableColumns(form, newFieldId, oldFieldId, alterColumnSQLs);

		alterBTableColumns(form, newFieldId, oldFieldId, alterColumnSQLs);
		return alterColumnSQLs;

	}

	/**
	 * Builds the old column list by cloning newField and giving the clone oldFieldId, so both
	 * lists come from one definition and differ only by id. They have the same length and order
	 * and can be paired by position. If cloning fails the stack trace is printed and an empty list
	 * returned, so no rename runs.
	 */
	private List<String> buildAlterCurrencyColumnSQLForChangeId(
			final RegularForm form, final Field newField, final int oldFieldId)
			throws ARException {
		final List<String> alterCurrencyColumnSQLs = new ArrayList<String>();
		Field oldField = null;
		try {
			oldField = (Field) newField.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		if (oldField != null) {
			oldField.setId(oldFieldId);

			// Example: a currency field with functional currencies USD and EUR yields five columns
			// on each side, the value, code and date columns followed by USD and EUR, and five
			// renames.
			final List<Column> newCurrencycolumns = this.buildTTableColumns(
					newField, null);
			final List<Column> oldCurrencycolumns = this.buildTTableColumns(
					oldField, null);
			final Table targetTable = MainDataTableSQLConvertor
					.convertToTable(form.getId());
			int i = 0;
			for (Column currencycolumn : newCurrencycolumns) {

				final ModifyTableSqlBuilder modifySqlBuilder = sqlBuilderFactory
						.getModifyTableSqlBuilder();
				modifySqlBuilder
						.setAction(ModifyTableSqlBuilder.ColumnAction.Modify_Name);
				modifySqlBuilder.setTable(targetTable);
				modifySqlBuilder.setColumn(currencycolumn);
				// i walks the old list in step with the new one, pairing each new column with the
				// old column at the same position.
				modifySqlBuilder.setOldColumn(oldCurrencycolumns.get(i++));
				alterCurrencyColumnSQLs.addAll(modifySqlBuilder
						.generateSQL(sqlHelper));

			}
			return alterCurrencyColumnSQLs;
		}
		return alterCurrencyColumnSQLs;

	}

	private void alterBCTableColumns(final RegularForm form,
			final int newFieldId, final int oldFieldId,
			final List<String> alterColumnSQLs) {
		// The table is the BC table named for oldFieldId, because the table rename to the new id
		// is built later and runs after this column rename.
		final Table targetTable = AttachmentDataTableSQLConvertor
				.convertToTable(form.getId(), oldFieldId);
		// The column objects come from AttachmentDetailSQLConvertor while the table comes from
		// AttachmentDataTableSQLConvertor, so the renamed column follows the detail-table naming
		// for the field id.
		Column col = AttachmentDetailSQLConvertor.convertToFieldColumn(
				targetTable, newFieldId);

		final ModifyTableSqlBuilder modifySqlBuilder = sqlBuilderFactory
				.getModifyTableSqlBuilder();
		modifySqlBuilder.setAction(ModifyTableSqlBuilder.ColumnAction.Modify_Name);
		modifySqlBuilder.setTable(targetTable);
		modifySqlBuilder.setColumn(col);

		modifySqlBuilder.setOldColumn(AttachmentDetailSQLConvertor
				.convertToFieldColumn(targetTable, oldFieldId));

		alterColumnSQLs.addAll(modifySqlBuilder.generateSQL(sqlHelper));

	}

	private void alterBTableColumns(final RegularForm form,
			final int newFieldId, final int oldFieldId,
			final List<String> alterColumnSQLs) {
		// Renames the field's three columns in the attachment detail table: the value column, the
		// compressed-size column and the original-size column, each from its old-id name to its
		// new-id name.
		final Table targetTable = AttachmentDetailSQLConvertor
				.convertToTable(form.getId());

		Column col = AttachmentDetailSQLConvertor.convertToFieldColumn(
				targetTable, newFieldId);
		ModifyTableSqlBuilder modifySqlBuilder = sqlBuilderFactory
				.getModifyTableSqlBuilder();
		modifySqlBuilder.setAction(ModifyTableSqlBuilder.ColumnAction.Modify_Name);
		modifySqlBuilder.setTable(targetTable);
		modifySqlBuilder.setColumn(col);

		modifySqlBuilder.setOldColumn(AttachmentDetailSQLConvertor
				.convertToFieldColumn(targetTable, oldFieldId));
		alterColumnSQLs.addAll(modifySqlBuilder.generateSQL(sqlHelper));

		// modify compressed size column
		col = AttachmentDetailSQLConvertor.convertToFileCompressedSizeColumn(
				targetTable, newFieldId);
		// A new builder is taken for each rename, so no column or old-column setting from the
		// previous statement is carried over.
		modifySqlBuilder = sqlBuilderFactory.getModifyTableSqlBuilder();
		modifySqlBuilder.setAction(ModifyTableSqlBuilder.ColumnAction.Modify_Name);
		modifySqlBuilder.setTable(targetTable);
		modifySqlBuilder.setColumn(col);

		modifySqlBuilder.setOldColumn(AttachmentDetailSQLConvertor
				.convertToFileCompressedSizeColumn(targetTable, oldFieldId));
		alterColumnSQLs.addAll(modifySqlBuilder.generateSQL(sqlHelper));

		// modify original size column
		col = AttachmentDetailSQLConvertor.convertToFileOriginalSizeColumn(
				targetTable, newFieldId);
		modifySqlBuilder = sqlBuilderFactory.getModifyTableSqlBuilder();
		modifySqlBuilder.setAction(ModifyTableSqlBuilder.ColumnAction.Modify_Name);
		modifySqlBuilder.setTable(targetTable);
		modifySqlBuilder.setColumn(col);

		modifySqlBuilder.setOldColumn(AttachmentDetailSQLConvertor
				.convertToFileOriginalSizeColumn(targetTable, oldFieldId));

		alterColumnSQLs.addAll(modifySqlBuilder.generateSQL(sqlHelper));

	}

	private List<String> buildAlterAttachmentTableSQLForChangeId(
			final RegularForm form, final int newFieldId, final int oldFieldId) {
		final List<String> alterColumnSQLs = new ArrayList<>();

		final Table bTable = AttachmentDataTableSQLConvertor.convertToTable(
				form.getId(), oldFieldId);
		final ModifyTableSqlBuilder modifySqlBuilder = sqlBuilderFactory
				.getModifyTableSqlBuilder();
		modifySqlBuilder
				.setTableAction(ModifyTableSqlBuilder.TableAction.Modify_Name);
		// The old table is the BC table named for oldFieldId; setTable below receives the new name
		// as a string, which makes this a table rename instead of a column change.
		modifySqlBuilder.setOldTable(bTable);
		// The new table name is the BC table name built for the form id and the new field id.
		modifySqlBuilder.setTable(AttachmentDataTableSQLConvertor.convertToTable(
				form.getId(), newFieldId).getName());
		alterColumnSQLs.addAll(modifySqlBuilder.generateSQL(sqlHelper));
		return alterColumnSQLs;
	}

	@Override
	public void deleteColumn(final RegularForm form,
			final List<Field> fields) throws ARException {
		// Drop statements run right away, while the view recreation that reflects the missing
		// columns is only queued.
		final List<String> dropColumnSQLs = buildDropColumnSQL(form, fields);
		sqlHelper.executeDDLStatementList(dropColumnSQLs);

		// Store 'Create Or Recreate Form View' SQL in the list
		final DeferredSQL deferredSQLs = ThreadLocalStorage
				.getDeferredDDLSQLs();
		if (deferredSQLs != null) {
			deferredSQLs.addRecreateViewSQLs(form,
					buildRecreateFormSQLViewSQL(form));
		}
	}

	/**
	 * One IndexInfo may turn into several Index objects through IndexConverter, each giving its
	 * own CREATE INDEX statement; the database configuration may then append extra statements
	 * before execution.
	 */
	@Override
	public void createIndex(final RegularForm form,
			final List<IndexInfo> indexInfos) throws ARException {
		// Finegrained Db config change impl
		// --------------------------------------------------------------
		final List<String> createIndexSQLs = buildCreateIndexSQL(indexInfos,
				form);
		final DBConfiguration dbConfig = sqlHelper.getDbConfig();
		if (dbConfig != null && createIndexSQLs != null) {
			dbConfig.appendDBConfigSQLForIndex(form, createIndexSQLs);
		}
		// --------------------------------------------------------------

		sqlHelper.executeDDLStatementList(createIndexSQLs);
	}

	@Override
	public void createIndex(final RegularForm form,
			final IndexInfo indexInfo) throws ARException {
		// singletonList is immutable, which is enough because buildCreateIndexSQL only reads the
		// list.
		this.createIndex(form, Collections.singletonList(indexInfo));
	}

	@Override
	public void deleteIndex(final Form form,
			final List<IndexInfo> indexInfos) throws ARException {
		// Drop statements are built through the same IndexConverter mapping as creation, so they
		// name the same indexes.
		final List<String> dropIndexSQLs = buildDropIndexSQL(form, indexInfos);
		sqlHelper.executeDDLStatementList(dropIndexSQLs);
	}

	@Override
	public void deleteIndex(final Form form, final IndexInfo indexInfo)
			throws ARException {
		// Wraps the single index in a list and reuses the list overload.
		List<IndexInfo> indexNames = new ArrayList<IndexInfo>();
		indexNames.add(indexInfo);
		this.deleteIndex(form, indexNames);
	}

	@Override
	public void renameIndex(final Form oldForm, final Form updForm,
			int fieldId, int newFieldId) throws ARException {
		// Index renames are built by pairing old and new index definitions by position; only pairs
		// whose names differ produce SQL.
		final List<String> renameIndexSQLs =
								buildRenameIndexSQL(oldForm, updForm,
										fieldId, newFieldId);
		sqlHelper.executeDDLStatementList(renameIndexSQLs);
	}

	@Override
	public void createTable(final RegularForm form) throws ARException {
		// Generate SQL query to create the table
		final List<String> createTableSQLs = buildCreateTableSQL(form);

		// Finegrained Db config change impl
		// ---------------------------------------------
		final DBConfiguration dbConfig = sqlHelper.getDbConfig();
		// Configuration SQL is appended before the shared-view and affected-view statements, so it
		// runs right after the table DDL it refers to.
		if (dbConfig != null && createTableSQLs != null) {
			dbConfig.appendDBConfigSQLForForm(form, createTableSQLs);
		}
		// ---------------------------------------------

		// Generate SQL query to create views for shared data form
		createTableSQLs.addAll(createSharedFormViewsSQL(form, false));

		// Generate SQL query to recreate views of affected forms
		createTableSQLs.addAll(buildAffectedFormsView(form));

		// Execute CreateTable SQL
		sqlHelper.executeDDLStatementList(createTableSQLs);

		// Store 'Create Form views' SQL in the list
		final List<String> createViewSQLs = new ArrayList<String>();
		// The form's own view and SH view are only queued, and run after this call's tables exist;
		// with no DeferredSQL on the thread they are not created by this call.
		createViewSQLs.add(buildCreateFormViewSQL(form));
		createViewSQLs.add(buildCreateFormSHViewSQL(form));
		final DeferredSQL deferredSQLs = ThreadLocalStorage
				.getDeferredDDLSQLs();
		if (deferredSQLs != null) {
			deferredSQLs.addSQLs(createViewSQLs);
		}
	}

	@Override
	public void deleteTable(final RegularForm form) throws ARException {
		// The connection is obtained and released right away only to log its hash code; the drops
		// below go through sqlHelper.
		Connection connection = DataSourceUtils.getConnection(sqlHelper
				.getDataSource());
		if (connection != null) {
			LOGGER.info(ContextUtils.getContext(), "DELETE TABLE CONNECTION:"
					+ connection.hashCode());
			DataSourceUtils.releaseConnection(connection,
					sqlHelper.getDataSource());
		}
		// Generate SQL query to drop the tables
		final List<String> deleteTableSQLs = buildDropTableSQL(form);
		// Generate and add SQL query to drop views for shared data form
		deleteTableSQLs.addAll(dropViewsForSharedDataFormSQL(form));

		// Generate and add SQL query to recreate views of affected forms
		deleteTableSQLs.addAll(buildAffectedFormsView(form));
		// Execute DropTable SQL ignoring errors

		sqlHelper.executeDDLStatementListIgnoreErrors(deleteTableSQLs);

		// Delete the entries, if a derived class does so
		executeDeletEntriesCall(form);

		// Store 'Delete Form views' SQL in the list
		final List<String> dropViewSQLs = new ArrayList<String>();
		// View drops are queued through addDeleteViewSQLs, separately from the table drops, which
		// already ran with errors ignored so a missing table does not stop the rest of the list.
		dropViewSQLs.add(buildDropFormViewSQL(form));
		dropViewSQLs.add(buildDropFormSHViewSQL(form));
		final DeferredSQL deferredSQLs = ThreadLocalStorage
				.getDeferredDDLSQLs();
		if (deferredSQLs != null) {
			deferredSQLs.addDeleteViewSQLs(form, dropViewSQLs);
		}
	}

	@Override
	public void renameView(final RegularForm newForm,
			final RegularForm existingForm) throws ARException {
		// Nothing is executed here: both renames are only queued, and without a DeferredSQL on the
		// thread this method has no effect.
		List<String> sqls = new ArrayList<>();

		sqls.add(sqlHelper.buildRenameViewSQL(existingForm.getSQLViewName(),
				newForm.getSQLViewName()));

		// Forms where isRxDefinition() is true get only the main view renamed; the SH view rename
		// is skipped for them.
		if(!newForm.isRxDefinition()) {
			sqls.add(sqlHelper.buildRenameViewSQL(existingForm.getSQLSHViewName(),
					newForm.getSQLSHViewName()));
		}

		final DeferredSQL deferredSQLs = ThreadLocalStorage
				.getDeferredDDLSQLs();
		if (deferredSQLs != null) {
			deferredSQLs.addSQLs(sqls);
		}
	}

	@Override
	public void truncateStatusHistory(RegularForm form) throws ARException {
		// Forms where isRxDefinition() is true have no history table created by
		// buildCreateHTableSQL, so the truncate is skipped for them; for other forms it runs at
		// once through executeSQL, not as part of a DDL list.
		if(!form.isRxDefinition()) {
			TruncateSqlBuilder truncateSqlBuilder = sqlBuilderFactory
					.getTruncateSqlBuilder();
			Table hTable = HistoryTableSQLConvertor.convertToTable(getDataSourceSchemaId(form));
			truncateSqlBuilder.setTable(hTable);
			sqlHelper.executeSQL(truncateSqlBuilder.generateSQL(sqlHelper));
		}
	}

	protected List<String> buildAlterTableSQL(Form form, SelectionField oldStatusField)
			throws ARException {

		// Stays empty for forms where isRxDefinition() is true, since those have no history table.
		final List<String> sqls = new ArrayList<>();
		
		if(!form.isRxDefinition()) {
			final ModifyTableSqlBuilder modifySqlBuilder = sqlBuilderFactory
					.getModifyTableSqlBuilder();
			// Status columns live in the history table; the new status definition is read from
			// form by the reserved status id.
			final Table hTable = HistoryTableSQLConvertor.convertToTable(form
					.getId());
			modifySqlBuilder.setTable(hTable);
	
			final SelectionField newStatusField = ((SelectionField) form
					.getField(ReservedFieldId.CORE_STATUS.id()));
	
			List<EnumItem> addedItems = new LinkedList<>();
			List<EnumItem> removedItems = new LinkedList<>();
	
			// Example: old status items 0, 1, 2 and new items 0, 1, 3 give added {3} and removed
			// {2}, so columns T3 and U3 are added and T2 and U2 dropped, unless a base form still
			// defines item 2.
			findAddedAndRemovedHistoryItems(oldStatusField, newStatusField,
					addedItems, removedItems);
	
			// The builder is set to Add for the first loop and switched to Remove before the
			// second, so the two loops must stay in this order.
			modifySqlBuilder.setAction(ModifyTableSqlBuilder.ColumnAction.Add);
			for (final EnumItem addedEnumItem : addedItems) {
				List<Column> cols = this.buildColumn(addedEnumItem);
				for (Column c : cols) {
					// Each add first queries the database, so a column already present is skipped
					// instead of making the ALTER fail.
					if (!this.doesColumnExist(hTable, c)) {
						modifySqlBuilder.setColumn(c);
						sqls.addAll(modifySqlBuilder.generateSQL(sqlHelper));
					}	
				}
			}
	
			// Removed items are checked against a base form first: with overlay property 2 the
			// base is fetched with overlay group argument 0, and any item it still defines keeps
			// its columns.
			if (!removedItems.isEmpty()) {
				// check if there is any overlay,
				// and get enums of base form in case of plain form and overlay
				// in case of overlay
				Set<EnumItem> baseStatusEnums = null;
				int overlayProperty = form.getOverlayProperty();
				if (overlayProperty == 2) {
					// plain form and overlay case
					final Form baseForm = formRepository.get(form.getId(), 0);
					// A missing base form or base status field leaves baseStatusEnums null, and
					// every removed item's columns are then dropped.
					if (baseForm != null) {
						final SelectionField baseField = (SelectionField) baseForm
								.getField(ReservedFieldId.CORE_STATUS.id());
						if (baseField != null) {
							baseStatusEnums = baseField.getUnmodifiableValues();
						}
					}
				}
	
				modifySqlBuilder
						.setAction(ModifyTableSqlBuilder.ColumnAction.Remove);
				for (final EnumItem removedEnumItem : removedItems) {
					// check whether this status enum is present in base form
					boolean enumColumnNeedsToStay = false;
					// Items are compared by enum item number, so a renamed item that keeps its
					// number still counts as present in the base.
					if (overlayProperty == 2
							&& baseStatusEnums != null) {
						// plain form and overlay case, look in base
						for (final EnumItem item : baseStatusEnums) {
							if (item.getEnumItemNumber() == removedEnumItem
									.getEnumItemNumber()) {
								enumColumnNeedsToStay = true;
								break;
							}
						}
					}
					// Dropped columns are not checked for existence, unlike added ones.
					if (enumColumnNeedsToStay == false) {
						List<Column> cols = this.buildColumn(removedEnumItem);
						for (Column c : cols) {
							modifySqlBuilder.setColumn(c);
							sqls.addAll(modifySqlBuilder.generateSQL(sqlHelper));
						}
					}
				}
			}
		}

		return sqls;
	}

	private boolean doesColumnExist(Table hTable, Column c) {
		// Returns true only when the metadata query yields exactly one row; a failing query
		// returns false, so the caller goes on to try the ADD.
		SelectSqlBuilder selectSqlBuilder = sqlBuilderFactory
				.getSelectSqlBuilder();
		List<HashMap<String, Value>> listResults = null;
		String columnExistSql = null;
		try {
			columnExistSql = selectSqlBuilder.generateSQLForColumnInfo(
							hTable.getName(), c.getName(), dbOwner);
			listResults = sqlHelper.getListResults(columnExistSql, 1, null);
		} catch (ARException e) {
			return false;
		}
		if (listResults != null && 1 == listResults.size()) {
			return true;
		}
		return false;
	}

	private void findAddedAndRemovedHistoryItems(
			final SelectionField oldStatusField,
			final SelectionField newStatusField, List<EnumItem> addedItems,
			List<EnumItem> removedItems) {
		// When the old field is null every new item counts as added; when the new field is null
		// every old item counts as removed; when both are null both lists stay empty.
		if (oldStatusField == null) {
			if (newStatusField == null) {
				return;
			} else {
				// all status are new
				addedItems.addAll(newStatusField.getUnmodifiableValues());
				return;
			}
		}

		if (newStatusField == null) { // status removed
			removedItems.addAll(oldStatusField.getUnmodifiableValues());
			return;
		}

		// Get the new/old enum items.
		final Set<EnumItem> newEnums = newStatusField
				.getUnmodifiableValues();
		final Set<EnumItem> oldEnums = oldStatusField
				.getUnmodifiableValues();

		// Items are matched by enum item number through getEnumIndex, where -1 means the number is
		// absent from the other field.
		for (final EnumItem item : newEnums) {
			final int newNumber = item.getEnumItemNumber();
			final int oldIndex = oldStatusField.getEnumIndex(newNumber);
			if (oldIndex == -1) {
				addedItems.add(item);
			}
		}

		// Example: old numbers {1, 2} and new numbers {2, 4} give added {4} and removed {1}.
		for (final EnumItem item : oldEnums) {
			final int oldNumber = item.getEnumItemNumber();
			final int newIndex = newStatusField.getEnumIndex(oldNumber);
			if (newIndex == -1) {
				removedItems.add(item);
			}
		}
	}

	private Index buildTermVectorIndex(final Table table, final Column column) {
		final StringBuilder indexName = new StringBuilder();
		// The index name is "i", the table name without its first character, "_", the column name,
		// "_" and the full table name; for a table "T42" and a column "C7" that is "i42_C7_T42".
		final String tableId = table.getName().substring(1);
		indexName.append("i").append(tableId).append("_")
				.append(column.getName()).append("_").append(table.getName());
		final Index index = new Index(indexName.toString(), table);
		index.addColumn(column);
		return index;
	}

	protected List<String> buildAddColumnSQL(final Form form,
			final List<Field> fields) throws ARException {
		// Collects statements field by field; term-vector index and schema-uuid statements are
		// appended only after every column add, so the columns they depend on are created first.
		final List<String> addColumnSQLs = new ArrayList<>();
		final List<Index> termVectorIndexes = new ArrayList<>();
		final ModifyTableSqlBuilder modifySqlBuilder = sqlBuilderFactory
				.getModifyTableSqlBuilder();
		final CreateIndexSqlBuilder createIndexSqlBuilder = sqlBuilderFactory
				.getCreateIndexSqlBuilder();
		// The Add action is set once and the builder is reused, with setTable and setColumn
		// changed before each generateSQL.
		modifySqlBuilder.setAction(ModifyTableSqlBuilder.ColumnAction.Add);
		final int formID = getDataSourceSchemaId(form);
		boolean adSchemaUuidCol = false;
		for (final Field f : fields) {
			// Only data fields that are not display-only, and that pass needtoCreateOrModifyColumn
			// (true in this class), get storage.
			if (f instanceof DataField
					&& f.getFieldOption() != Field.FieldOption.DISPLAY
					&& this.needtoCreateOrModifyColumn(form, f)) {
				// Attachment fields get their own BC table plus three metadata columns in the
				// attachment detail table, not a main-table column.
				if (f instanceof AttachmentField) {
					final AttachmentField attField = (AttachmentField) f;
					addColumnSQLs
							.addAll(this.buildCreateBCTableSQL(form, attField));
					final Table targetTable = AttachmentDetailSQLConvertor
							.convertToTable(formID);
					modifySqlBuilder.setTable(targetTable);
					final List<Column> metaColumns = this
							.buildAttachmentMetadataColumns(attField);
					for (Column c : metaColumns) {
						modifySqlBuilder.setColumn(c);
						final List<String> modifySqls = modifySqlBuilder
								.generateSQL(sqlHelper);
						addColumnSQLs.addAll(modifySqls);
					}
				} else {
					// Non-attachment fields add one or more main-table columns: a currency field
					// adds several, and a dynamic-group field adds an extra column from
					// convertToCTVFieldColumn.
					final Table targetTable = MainDataTableSQLConvertor
							.convertToTable(formID);
					modifySqlBuilder.setTable(targetTable);

					final List<Column> columns = this.buildTTableColumns(f,
							null);
					for (final Column c : columns) {
						modifySqlBuilder.setColumn(c);
						final List<String> modifySqls = modifySqlBuilder
								.generateSQL(sqlHelper);
						addColumnSQLs.addAll(modifySqls);
						// Term-vector columns are only remembered here; their indexes are
						// generated after the loop, once all ADD COLUMN statements are in the
						// list.
						if (c.getType() == DataType.TERMVECTOR.toInt()) {
							termVectorIndexes.add(this.buildTermVectorIndex(
									targetTable, c));
						}
					}

					// Inline Data dictionary changes
					if (f.getId() == 399) {
						// Field 399 adds an index on the main table through
						// generateSchemaIdentifierIndex, which returns nothing in this class, and
						// flags the extra columns added below.
						addColumnSQLs
								.addAll(generateSchemaIdentifierIndex(
										form, targetTable));
						adSchemaUuidCol = true;
					}
				}
			}
		}

		// The same index builder is reused for each collected term-vector index.
		for (final Index index : termVectorIndexes) {
			createIndexSqlBuilder.setIndex(index);
			addColumnSQLs.add(createIndexSqlBuilder
					.generateTermVectorIndex(sqlHelper));
		}
		// Inline Data dictionary changes - Add schema uuid column (if found) in
		// base tables after adding columns to main table
		if (adSchemaUuidCol) {
			// Adds the field-399 column to the other tables after the main-table columns; in this
			// class the hook returns an empty list.
			addColumnSQLs
					.addAll(buildCreateSchemaUuidColumnInTables(form));
		}

		return addColumnSQLs;
	}

	protected List<String> buildAddLTableColumnSQL(final Form form,
			final List<Field> fields) throws ARException {
		// Only LocalizedCharacterFieldImpl fields contribute: each gets one L-table column named
		// "C" plus its id, typed from the field itself.
		final List<String> addColumnSQLs = new ArrayList<>();
		final ModifyTableSqlBuilder modifySqlBuilder = sqlBuilderFactory
				.getModifyTableSqlBuilder();
		modifySqlBuilder.setAction(ModifyTableSqlBuilder.ColumnAction.Add);
		final int formID = getDataSourceSchemaId(form);
		for (final Field f : fields) {
			if (this.needtoCreateOrModifyColumn(form, f)) {
				if (f instanceof LocalizedCharacterFieldImpl) {
					final LocalizedCharacterFieldImpl localizedCharField = (LocalizedCharacterFieldImpl) f;
					final Table targetTable = LocalizedValueTableSQLConverter
							.convertToTable(formID);
					modifySqlBuilder.setTable(targetTable);

					final List<Column> metaColumns = buildLocalizedCharMetadataColumns(localizedCharField);
					for (final Column c : metaColumns) {
						modifySqlBuilder.setColumn(c);
						final List<String> modifySqls = modifySqlBuilder
								.generateSQL(sqlHelper);
						addColumnSQLs.addAll(modifySqls);
					}
				}
			}
		}
		return addColumnSQLs;
	}

	private List<String> buildAlterDecimalColumnsSQL(final Form form,
			final DecimalField prevField) throws ARException {
		List<String> alterSQLs = new ArrayList<>();
		// The current definition is looked up by the old field's id, and the cast assumes it is
		// still a DecimalField.
		final int fieldId = prevField.getId();

		final DecimalField currField = (DecimalField) form.getField(fieldId);
		// Example: precision 2 raised to 4 yields one Modify_Length statement for a column of size
		// 28 with 4 decimal digits, while 4 lowered to 2 yields none, so existing data is never
		// narrowed here.
		if (currField.getPrecision() > prevField.getPrecision()) {
			final int schemaId = getDataSourceSchemaId(form);
			final Table targetTable = MainDataTableSQLConvertor
					.convertToTable(schemaId);
			Column column = buildDecimalFieldColumn(currField, targetTable);

			final ModifyTableSqlBuilder modifySqlBuilder = sqlBuilderFactory
					.getModifyTableSqlBuilder();
			modifySqlBuilder
					.setAction(ModifyTableSqlBuilder.ColumnAction.Modify_Length);
			modifySqlBuilder.setTable(targetTable);
			modifySqlBuilder.setColumn(column);
			alterSQLs.addAll(modifySqlBuilder.generateSQL(sqlHelper));
		}

		return alterSQLs;
	}

	private List<String> buildAlterCurrencyColumnsSQL(final Form form,
			final CurrencyField prevField) throws ARException {
		// Works out which functional currencies were removed and added, and protects any currency
		// code that another overlay group's copy of the field still uses. Drops are combined into
		// one statement, while adds are one statement each.
		List<String> alterSQLs = new ArrayList<>();
		final int fieldId = prevField.getId();

		final CurrencyField currField = (CurrencyField) form.getField(fieldId);
		List<CurrencyDetail> oldCurrencyDetails = prevField.getFunctionalInfos();
		List<CurrencyDetail> newCurrencyDetails = currField.getFunctionalInfos();

		// Removed is old minus new and added is new minus old; removeAll compares entries with
		// CurrencyDetail.equals.
		List<CurrencyDetail> removedCurrencyDetails = new ArrayList<CurrencyDetail>(
				oldCurrencyDetails);
		removedCurrencyDetails.removeAll(newCurrencyDetails);

		List<CurrencyDetail> addedCurrencyDetails = new ArrayList<CurrencyDetail>(
				newCurrencyDetails);
		addedCurrencyDetails.removeAll(oldCurrencyDetails);

		final int schemaId = getDataSourceSchemaId(form);
		final Table targetTable = MainDataTableSQLConvertor
				.convertToTable(schemaId);

		// Functional Currencies of the other overlays of the form
		Set<String> funcCurrencyCodes = getFunctionalCurrencyCodesOfOtherOverlays(
				form, fieldId);

		// The drop builder is created lazily, so no drop SQL is generated when nothing needs
		// removing.
		ModifyTableSqlBuilder removeColumnsSqlBuilder = null;
		// Example: old USD and EUR, new EUR and JPY, with another overlay group using USD: USD is
		// kept, nothing is dropped, and only a JPY column is added.
		for (CurrencyDetail detail : removedCurrencyDetails) {
			if (funcCurrencyCodes.contains(detail.getCurrencyCode())) {
				continue;
			}
			if (removeColumnsSqlBuilder == null) {
				removeColumnsSqlBuilder = sqlBuilderFactory
						.getModifyTableSqlBuilder();
				removeColumnsSqlBuilder
						.setAction(ModifyTableSqlBuilder.ColumnAction.Remove);
				removeColumnsSqlBuilder.setTable(targetTable);
			}
			// Each column for removal is registered through setColumnForDrop, and generateSQL is
			// called once after the loop.
			Column column = MainDataTableSQLConvertor
					.convertToCurrencyFieldTypeColumn(targetTable, fieldId,
							detail.getCurrencyCode());
			removeColumnsSqlBuilder.setColumnForDrop(column);
		}
		// remove the columns altogether
		if (removeColumnsSqlBuilder != null) {
			alterSQLs.addAll(removeColumnsSqlBuilder.generateSQL(sqlHelper));
		}

		// The skip here also applies to adds, so a code already used by another overlay group gets
		// no new column.
		for (CurrencyDetail detail : addedCurrencyDetails) {
			if (funcCurrencyCodes.contains(detail.getCurrencyCode())) {
				continue;
			}
			Column column = buildColumn(currField, detail);
			final ModifyTableSqlBuilder modifySqlBuilder = sqlBuilderFactory
					.getModifyTableSqlBuilder();
			modifySqlBuilder.setTable(targetTable);
			modifySqlBuilder.setAction(ModifyTableSqlBuilder.ColumnAction.Add);
			modifySqlBuilder.setColumn(column);
			alterSQLs.addAll(modifySqlBuilder.generateSQL(sqlHelper));
		}
		return alterSQLs;
	}

	// get the functional currency codes of this field in the overlays
	// of other overlay groups
	private Set<String> getFunctionalCurrencyCodesOfOtherOverlays(Form form,
			int fieldId) throws ARException {
		// Collects every functional currency code from this field's copies in overlay groups other
		// than this form's; a null result from the repository gives an empty set. The cast assumes
		// each returned field is a CurrencyField.
		int thisOverlayGroup = form.getOverlayGroupId();
		Set<String> funcCurrencyCodes = new HashSet<String>();
		List<Field> overlayFields = formRepository.getFieldOfAllOverlays(form,
				fieldId, false);
		if (overlayFields != null) {
			for (Field field : overlayFields) {
				if (thisOverlayGroup == field.getOverlayGroupId()) {
					continue;
				} else {
					List<CurrencyDetail> currencyDetails = ((CurrencyField) field)
							.getFunctionalInfos();
					for (CurrencyDetail currencyDetail : currencyDetails) {
						funcCurrencyCodes.add(currencyDetail.getCurrencyCode());
					}
				}
			}
			return funcCurrencyCodes;
		} else {
			return funcCurrencyCodes;
		}
	}

	protected List<String> buildAlterCharacterColumnSQL(Form form,
			Field oldField, Map<IgnoreErrorSQLPhase, List<String>>
			alterColumnsSQLSIgnoredErrors) throws ARException {
		// Chooses one alter by the JDBC types of the old and new definitions: CLOB to CLOB changes
		// nothing; VARCHAR to CLOB changes type with a storage option; CLOB to VARCHAR changes
		// type with the new length; VARCHAR to VARCHAR only widens. Password fields are at least
		// 255 wide. A longer request-id column also rebuilds the primary keys and, on Oracle,
		// indexes on the field.
		final int fieldId = oldField.getId();
		boolean isRequestIdChange = false;
		final Field newField = form.getField(oldField.getId());
		final int schemaId = getDataSourceSchemaId(form);

		final Table targetTable = MainDataTableSQLConvertor
				.convertToTable(schemaId);
		final Column col = MainDataTableSQLConvertor.convertToFieldColumn(
				targetTable, fieldId);

		List<String> alterColumnSQLs = new ArrayList<String>();
		// between CLOB and Varchar or vice versa
		final int oldFieldType = sqlHelper.getJDBCType(oldField);
		// Types come from sqlHelper, so whether a length maps to VARCHAR or CLOB is decided by the
		// helper's rules.
		final int newFieldType = sqlHelper.getJDBCType(newField);

		// The new type is set before branching, so every ALTER built below carries the new type.
		col.setType(newFieldType);
		if (newFieldType == Types.CLOB && oldFieldType == Types.CLOB) {
			// CLOB to CLOB, nothing to alter
		} else if (newFieldType == Types.CLOB && oldFieldType == Types.VARCHAR) {
			// An explicit in-row or out-of-row option wins; any other option falls back to the
			// repository's default.
			FieldCLOBStorageOptions storageOptionForCLOB = ((CharacterField) newField)
					.getStorageOptionForCLOB();
			switch (storageOptionForCLOB) {
			case AR_STORE_OPT_INROW:
				col.setStoreClobInRow(true);
				break;
			case AR_STORE_OPT_OUTROW:
				col.setStoreClobInRow(false);
				break;
			default:
				col.setStoreClobInRow(((FormRepositoryImpl) formRepository)
						.isStoreClobInRow());
				break;
			}

			final ModifyTableSqlBuilder modifySqlBuilder = sqlBuilderFactory
					.getModifyTableSqlBuilder();
			modifySqlBuilder.setAction(ModifyTableSqlBuilder.ColumnAction.Modify_Type);
			modifySqlBuilder.setTable(targetTable);
			modifySqlBuilder.setColumn(col);
			alterColumnSQLs.addAll(modifySqlBuilder.generateSQL(sqlHelper));
		} else if (newFieldType == Types.VARCHAR && oldFieldType == Types.CLOB) {
			// The new width is computed from the field's length units, maximum length and
			// encryption-at-rest flag.
			int newLength = CharacterCountUtil.getLengthInDBCodeUnits(
					((CharacterField) newField).getLengthUnits(),
					((CharacterField) newField).getMaxLength(),
					newField.isEncryptionAtRestEnabled());
			if (FormRepositoryImpl.isPasswordField(newField)) {
				// Example: a password field with a computed width of 100 gets a column width of
				// 255; a width of 300 stays 300.
				if(newLength < 255)
					newLength = 255;
			}
			col.setSize(newLength);

			final ModifyTableSqlBuilder modifySqlBuilder = sqlBuilderFactory
					.getModifyTableSqlBuilder();
			modifySqlBuilder.setAction(ModifyTableSqlBuilder.ColumnAction.Modify_Type);
			modifySqlBuilder.setTable(targetTable);
			modifySqlBuilder.setColumn(col);
			alterColumnSQLs.addAll(modifySqlBuilder.generateSQL(sqlHelper));
		} else { // Varchar to Varchar
			// Both widths go through getLengthInDBCodeUnits, so the comparison below is in the
			// same units on both sides.
			int oldLength = CharacterCountUtil
					.getLengthInDBCodeUnits((CharacterField) oldField);
			int newLength = CharacterCountUtil
					.getLengthInDBCodeUnits((CharacterField) newField);
			if (FormRepositoryImpl.isPasswordField(newField)) {
				if(newLength < 255)
					newLength = 255;				
			}
			// RequestID size is 15 in DB;
			// the related tables are modified below when
			// newLength > oldLength
			if (newField.getId() == ReservedFieldId.CORE_ENTRY_ID.id()) {
				// The request-id width is forced to 15 whatever the field says. Example: an old
				// computed width of 10 gives 15 > 10 and the column is widened, while an old width
				// of 15 or more generates nothing.
				isRequestIdChange = true;
				newLength = 15;
				col.setNotNull(true);
			}
			col.setSize(newLength);
			// Only widening produces SQL; an equal or smaller new width leaves the list empty.
			if (newLength > oldLength) {
				final ModifyTableSqlBuilder modifySqlBuilder = sqlBuilderFactory
						.getModifyTableSqlBuilder();
				modifySqlBuilder.setAction(ModifyTableSqlBuilder.ColumnAction.Modify_Length);
				modifySqlBuilder.setTable(targetTable);
				modifySqlBuilder.setColumn(col);
				alterColumnSQLs.addAll(modifySqlBuilder.generateSQL(sqlHelper));

				// A localized field keeps a copy of its value in the L table, so that column is
				// widened to the same length and type.
				if (oldField instanceof LocalizedCharacterFieldImpl) {
					final Table targetLTable = LocalizedValueTableSQLConverter
							.convertToTable(schemaId);
					final Column lcol = LocalizedValueTableSQLConverter
							.convertToFieldColumn(targetLTable, fieldId);
					lcol.setSize(newLength);
					lcol.setType(newFieldType);
					final ModifyTableSqlBuilder modifySqlBuilderL = sqlBuilderFactory
							.getModifyTableSqlBuilder();
					modifySqlBuilderL.setAction(ModifyTableSqlBuilder.ColumnAction.Modify_Length);
					modifySqlBuilderL.setTable(targetLTable);
					modifySqlBuilderL.setColumn(lcol);
					alterColumnSQLs.addAll(modifySqlBuilderL
							.generateSQL(sqlHelper));
				}
				if (isRequestIdChange) {
					// Final order is: constraint drops for the main and attach-details tables,
					// then the length changes, then the attach-details request-id alter, then the
					// constraint recreates. addAll(0, ...) puts the drops at the front.
					alterColumnSQLs
							.addAll(generateSQLForRelatedTablesPKField(form,
									fieldId, newFieldType));
					// the primary key constraint is dropped before the alter
					// sqls for the length change and created again after them
					alterColumnSQLs.addAll(0,
							generateDropPrimaryKeyConstraintSQLs(form, alterColumnsSQLSIgnoredErrors));
					alterColumnSQLs.addAll(generateCreatePrimaryKeyConstraintSQLs(form, alterColumnsSQLSIgnoredErrors));
				}

				// drop existing function index on the column and create new
				// function index
				DBConfiguration dbConfiguration = sqlHelper.getDbConfig();
				// Indexes on the field from any overlay are dropped at the head of the list and
				// recreated at its end, so on Oracle they come before even the constraint drops
				// and after the constraint recreates.
				if (sqlHelper instanceof OracleSQLHelper
						&& dbConfiguration
								.getDbCaseSensitivity()
								.equals(DBConfiguration.CaseSensitive.AR_CASE_SENSITIVE_NO)
						&& (dbConfiguration.getDbFunctionalIndex())) {
					List<IndexInfo> indexInfo = getIndexAssociatedWithField(
							form, oldField.getId());
					if (indexInfo != null && !indexInfo.isEmpty()) {
						alterColumnSQLs.addAll(0, buildDropIndexSQL(form,
								indexInfo));
						alterColumnSQLs.addAll(buildCreateIndexSQL(indexInfo,
								form));
					}
				}
			}
		}
		return alterColumnSQLs;
	}

	// alter the Request ID column of the attachment details table
	private List<String> generateSQLForRelatedTablesPKField(Form form,
			int fieldId, int newFieldType) {

		// Widens the field's column in the attach-details table to the same width 15 and not-null
		// setting as the main-table request id, so both tables match again before the primary keys
		// are recreated.
		List<String> relatedTablesPKSQLs = new ArrayList<>();

		final Table targetTable = MainDataTableSQLConvertor
				.convertToAttachDetailsTable(form.getId());
		final Column col = MainDataTableSQLConvertor.convertToFieldColumn(
				targetTable, fieldId);
		col.setType(newFieldType);
		col.setSize(15);
		col.setNotNull(true);

		final ModifyTableSqlBuilder modifySqlBuilder = sqlBuilderFactory
				.getModifyTableSqlBuilder();
		modifySqlBuilder.setAction(ModifyTableSqlBuilder.ColumnAction.Modify_Length);
		modifySqlBuilder.setTable(targetTable);
		modifySqlBuilder.setColumn(col);
		relatedTablesPKSQLs.addAll(modifySqlBuilder.generateSQL(sqlHelper));

		return relatedTablesPKSQLs;
	}

	private List<String> createPkSQL(Form form,
			boolean isAttachDetailsTable) {
		// Writes the SQL text by hand instead of through a builder: " ALTER TABLE X ADD CONSTRAINT
		// pk_X PRIMARY KEY ( C<id> ) ", where X is the table name and <id> the reserved entry-id
		// field id.
		List<String> dropPkSQLs = new ArrayList<>(1);
		Table table = isAttachDetailsTable ? MainDataTableSQLConvertor
				.convertToAttachDetailsTable(form.getId()) : MainDataTableSQLConvertor
				.convertToTable(form.getId());

		StringBuilder dropPkSql = new StringBuilder();
		dropPkSql.append(new StringBuilder(" ALTER TABLE ").append(
				table.getName()).append(" ADD CONSTRAINT pk_").toString())
				.append(table.getName()).append(" PRIMARY KEY ( ");
		dropPkSql.append("C")
				.append(ReservedFieldId.CORE_ENTRY_ID.id());

		dropPkSql.append(" ) ");
		dropPkSQLs.add(dropPkSql.toString());
		return dropPkSQLs;

	}

	private List<String> dropPkSQL(Form form,
			boolean isAttachDetailsTable) {
		// Uses the same "pk_" plus table-name constraint name as createPkSQL, so a drop from here
		// and a create from there refer to the same constraint.
		List<String> dropPkSQLs = new ArrayList<>(1);
		Table table = isAttachDetailsTable ? MainDataTableSQLConvertor
				.convertToAttachDetailsTable(form.getId()) : MainDataTableSQLConvertor
				.convertToTable(form.getId());

		StringBuilder dropPkSql = new StringBuilder();
		dropPkSql.append(new StringBuilder(" ALTER TABLE ").append(
				table.getName()).append(" DROP CONSTRAINT pk_").toString())
				.append(table.getName());

		dropPkSQLs.add(dropPkSql.toString());
		return dropPkSQLs;

	}

	/**
	 * Returns indexes associated with given field id in a form of any overlay.
	 */
	private List<IndexInfo> getIndexAssociatedWithField(final Form form,
			final int fieldId) {
		// Gathers index definitions from this form and from every other overlay group into a
		// HashSet, so an index shared by overlays is counted once under IndexInfo equality. A
		// repository ARException ends the overlay lookup, but the indexes gathered so far are
		// still scanned.
		List<IndexInfo> associatedIndex = new ArrayList<IndexInfo>();
		final Set<IndexInfo> allIndexInfo = new HashSet<IndexInfo>();
		if (form.getIndexInfos() != null) {
			allIndexInfo.addAll(form.getIndexInfos());
		}
		try {
			int formId = form.getId();
			int thisOverlayGroup = form.getOverlayGroupId();
			final int[] overlayGroups = formRepository
					.getObjectOverlayGroups(formId);
			for (int overlayGroup : overlayGroups) {
				if (overlayGroup != thisOverlayGroup) {
					final Form overlay = formRepository.get(formId,
							overlayGroup);
					if (overlay.getIndexInfos() != null) {
						allIndexInfo.addAll(overlay.getIndexInfos());
					}
				}
			}
		} catch (ARException e) {
			// ignoring for now
		}
		for (IndexInfo indexInfo : allIndexInfo) {
			for (Integer indexFieldId : indexInfo.getIndexFields()) {
				// Comparing the Integer with the int fieldId unboxes it, so the match is by value;
				// the inner break adds each index at most once.
				if (indexFieldId == fieldId) {
					associatedIndex.add(indexInfo);
					break;
				}
			}
		}
		return associatedIndex;
	}

	protected List<String> buildDropColumnSQL(final Form form, final List<Field> fields) throws ARException {
		// Attachment fields produce their statements at once: a drop of the BC table and drops of
		// the detail-table metadata columns. Other fields' main-table columns are gathered in one
		// builder and dropped by a single statement after the loop; field 399's other-table
		// columns are dropped last.
		final List<String> dropColumnSQLs = new ArrayList<>();
		final DropTableSqlBuilder dropSqlBuilder = sqlBuilderFactory
				.getDropTableSqlBuilder();
		final ModifyTableSqlBuilder attachDropBuilder = sqlBuilderFactory
				.getModifyTableSqlBuilder();
		attachDropBuilder.setAction(ModifyTableSqlBuilder.ColumnAction.Remove);

		final ModifyTableSqlBuilder localizedCharFieldDropBuilder = sqlBuilderFactory
				.getModifyTableSqlBuilder();
		localizedCharFieldDropBuilder.setAction(ModifyTableSqlBuilder.ColumnAction.Remove);

		final ModifyTableSqlBuilder dropColumnsSqlBuilder = sqlBuilderFactory
				.getModifyTableSqlBuilder();
		dropColumnsSqlBuilder.setAction(ModifyTableSqlBuilder.ColumnAction.Remove);
		int formID = getDataSourceSchemaId(form);
		// The main-table drop builder targets the table for getDataSourceSchemaId, and all
		// non-attachment columns are registered on it.
		Table dropColumnsTable = MainDataTableSQLConvertor.convertToTable(formID);
		boolean dropNonAttachFields = false;
		dropColumnsSqlBuilder.setTable(dropColumnsTable);
		boolean dropSchemaUuidField = false;
		for (final Field f : fields) {
			if (f instanceof DataField 
					&& f.getFieldOption() != Field.FieldOption.DISPLAY) {
				final int fieldId = f.getId();
				if (f instanceof AttachmentField) {
					dropSqlBuilder
							.setTable(AttachmentDataTableSQLConvertor
									.convertToTable(formID, fieldId));
					dropColumnSQLs
							.add(dropSqlBuilder.generateSQL(sqlHelper));

					final Table attachTable = AttachmentDetailSQLConvertor
							.convertToTable(formID);
					attachDropBuilder.setTable(attachTable);
					final List<Column> metaColumns = AttachmentDetailSQLConvertor
							.convertToFieldMetadataColumns(formID, fieldId);
					for (Column c : metaColumns) {
						attachDropBuilder.setColumn(c);
						final List<String> modifySqls = attachDropBuilder
								.generateSQL(sqlHelper);
						dropColumnSQLs.addAll(modifySqls);
					}
				} else {
					// Flags that at least one main-table column was registered, so the combined
					// drop is generated only when it has columns.
					dropNonAttachFields = true;
					// A currency field registers all its main-table columns, as returned by
					// convertToCurrencyColumns.
					if (f instanceof CurrencyField) {
						List<Column> metaColumns = MainDataTableSQLConvertor
								.convertToCurrencyColumns(dropColumnsTable,
										(CurrencyField) f);
						for (Column c : metaColumns) {
							dropColumnsSqlBuilder
									.setAction(ModifyTableSqlBuilder.ColumnAction.Remove);
							dropColumnsSqlBuilder.setTable(dropColumnsTable);
							dropColumnsSqlBuilder.setColumnForDrop(c);
						}
					} else {
						// The index on the field-399 column is dropped right away, so it comes
						// before the combined column drop in the list.
						if (fieldId == 399) {
							// Inline Data dictionary changes
							// Drop Schema uuid index if found on main table
							dropColumnSQLs.addAll(generateDropSchemaIdentifierIndex(dropColumnsTable));
							dropSchemaUuidField = true;
						}

						dropColumnsSqlBuilder
								.setAction(ModifyTableSqlBuilder.ColumnAction.Remove);
						dropColumnsSqlBuilder.setTable(dropColumnsTable);
						MainDataTableSQLConvertor.convertToFieldColumn(
								dropColumnsTable, fieldId);

						dropColumnsSqlBuilder
								.setColumnForDrop(MainDataTableSQLConvertor
										.convertToFieldColumn(dropColumnsTable,
												fieldId));
					}
					// Localized fields also lose their L-table column; this runs after their
					// main-table column was registered and adds its statement at once.
					if (f instanceof LocalizedCharacterFieldImpl) {
						// Now remove Localized Character FieldIds from L
						// table.
						final CharacterField localizedCharField = (CharacterField) f;
						final Table targetTable = LocalizedValueTableSQLConverter
								.convertToTable(formID);
						localizedCharFieldDropBuilder.setTable(targetTable);
						final List<Column> metaColumns = buildLocalizedCharMetadataColumns(localizedCharField);
						for (final Column c : metaColumns) {
							localizedCharFieldDropBuilder.setColumn(c);
							final List<String> modifySqls
								=localizedCharFieldDropBuilder
									.generateSQL(sqlHelper);
							dropColumnSQLs.addAll(modifySqls);
						}
					}
				}
			}
		}

		// Finally, generate the drop of the collected main table columns
		if (dropNonAttachFields) {
			// generateSQL runs once, after every field has registered its columns through
			// setColumnForDrop.
			List<String> dropSqls =
					dropColumnsSqlBuilder.generateSQL(sqlHelper);
			dropColumnSQLs.addAll(dropSqls);
		}
		// Inline Data dictionary changes - Drop schema uuid column (if found) in
		// base tables after dropping columns from main table
		if (dropSchemaUuidField) {
			// Drops the field-399 column from the other tables after the main-table drop; the hook
			// returns an empty list in this class.
			dropColumnSQLs
					.addAll(buildDropSchemaUuidColumnInTables(form));
		}

		return dropColumnSQLs;
	}

	private List<String> buildCreateIndexSQL(
			final List<IndexInfo> indexInfos, final Form form)
			throws ARException {
		// A null input returns null rather than an empty list.
		if (indexInfos == null) {
			return null;
		}
		final List<String> createIndexSQLs = new ArrayList<>();
		final CreateIndexSqlBuilder createIndexSqlBuilder = sqlBuilderFactory
				.getCreateIndexSqlBuilder();
		// One builder is reused for every index; each Index from IndexConverter becomes one CREATE
		// statement.
		for (IndexInfo idxInfo : indexInfos) {
			final List<Index> indexList = IndexConverter.convert(idxInfo, form,
					sqlHelper, this.getDataSourceSchemaId(form));
			for (Index index : indexList) {
				createIndexSqlBuilder.setIndex(index);
				createIndexSQLs.add(createIndexSqlBuilder.generateSQL(sqlHelper));
			}
		}
		return createIndexSQLs;
	}

	private List<String> buildDropIndexSQL(final Form form,
			final List<IndexInfo> indexInfos) throws ARException {
		// A null input returns null rather than an empty list.
		if (indexInfos == null) {
			return null;
		}

		final List<String> dropIndexSQLs = new ArrayList<>();
		// Index objects come from the same IndexConverter call as buildCreateIndexSQL, so drops
		// name the same indexes that creation made.
		for (IndexInfo idxInfo : indexInfos) {
			final DropIndexSqlBuilder dropIndexSqlBuilder = sqlBuilderFactory
					.getDropIndexSqlBuilder();
			final List<Index> indexList = IndexConverter.convert(idxInfo, form,
					sqlHelper, this.getDataSourceSchemaId(form));
			for (Index index : indexList) {
				dropIndexSqlBuilder.setIndex(index);
				dropIndexSQLs.add(dropIndexSqlBuilder.generateSQL(sqlHelper));
			}
		}
		return dropIndexSQLs;
	}

	private List<String> buildRenameIndexSQL(final Form existingForm,
			final Form newForm, final int existingFieldId, final int newFieldId) {
		// Pairs the i-th existing index definition with the i-th new one and renames only pairs
		// whose names differ, ignoring case. Within a pair the converted indexes are also matched
		// by position. A null list on either side gives an empty result.
		final List<String> renameIndexSQLs = new ArrayList<>();
		final List<IndexInfo> existingIndexInfos = existingForm.getIndexInfos();
		final List<IndexInfo> newIndexInfos = newForm.getIndexInfos();
		final RenameIndexSqlBuilder renameIndexSqlBuilder = 
							sqlBuilderFactory.getRenameIndexSqlBuilder();
		if(existingIndexInfos != null && newIndexInfos != null){
			// The loop is bounded by the existing list's size, so the new form must list at least
			// as many index definitions in the same order.
			for(int i = 0; i < existingIndexInfos.size(); i++){
				IndexInfo existingIndexInfo = existingIndexInfos.get(i);
				IndexInfo newIndexInfo = newIndexInfos.get(i);
				if(!existingIndexInfo.getIndexName().equalsIgnoreCase(
												newIndexInfo.getIndexName())) {
					List<Index> oldIndexList = IndexConverter.convert(
							   existingIndexInfo, existingForm, existingFieldId);
					List<Index> newIndexList = IndexConverter.convert(
									 newIndexInfo, newForm, newFieldId);
                    int j = 0;
					for (final Index oldIndex : oldIndexList) {
						renameIndexSqlBuilder.setIndex(oldIndex,
														newIndexList.get(j++));
						renameIndexSQLs.add(
							renameIndexSqlBuilder.generateSQL(sqlHelper));
					}
				}
			}
			return renameIndexSQLs;
		}
		return renameIndexSQLs;
	}

	protected List<String> buildCreateTableSQL(final Form form)
			throws ARException {
		final List<String> createTableSQLs = new ArrayList<>();
		final List<AttachmentField> attFields = new ArrayList<>(1);
		final List<CharacterField> localizedCharFields = new ArrayList<>(1);

		// The main-table build also fills attFields and localizedCharFields, and the B, BC and L
		// table builds below read those lists, so it must run first.
		createTableSQLs.addAll(this.buildCreateTTableSQL(form, attFields,
				localizedCharFields));

		createTableSQLs.addAll(this.buildCreateHTableSQL(form));
		createTableSQLs.addAll(this.buildCreateBTableSQL(form, attFields));
		createTableSQLs.addAll(this.buildCreateBCTableSQL(form, attFields));
		// The L table is always created, even when the form has no localized fields; it then holds
		// only its key and locale columns.
		createTableSQLs.addAll(this.buildCreateLTableSQL(form,
				localizedCharFields));
		if (form.isSecurityTableEnabled()) {
			createTableSQLs.addAll(buildCreateSTableSQL(form));			
		}
		// Form-level indexes come last, after every table they may cover has been created.
		if (form.getIndexInfos() != null) {
			createTableSQLs.addAll(buildCreateIndexSQL(form.getIndexInfos(), form));
		}
		return createTableSQLs;
	}

	/**
	 * This method returns the primary key sql statement to be executed on
	 * the BC table. ColumnName is hard coded to entryId
	 */
	private List<String> generateBCTablePrimaryKeySQL(final Form form,
			final AttachmentField attField) {

		// Builds a unique index named "I" plus the BC table name plus "_ci" on its entryId column;
		// for a table named X that is "IX_ci". A null or empty result from generatePrimaryKeyIndex
		// adds nothing.
		final List<String> createIndexSQLs = new ArrayList<>();
		final CreateIndexSqlBuilder createIndexSqlBuilder = sqlBuilderFactory
				.getCreateIndexSqlBuilder();

		final String indexName = new StringBuilder("I").append(
				AttachmentDataTableSQLConvertor.convertToTable(form.getId(),
						attField.getId()).getName()).append("_ci").toString();

		final String tableName = AttachmentDataTableSQLConvertor
				.convertToTable(form.getId(), attField.getId()).getName();
		final Table table = new Table(tableName);

		final Index indx = new Index(indexName, table);
		indx.setUnique(true);
		final Column col = new Column("entryId", table);
		col.setType(Types.VARCHAR);
		indx.addColumn(col);

		createIndexSqlBuilder.setIndex(indx);
		final String sql = createIndexSqlBuilder
				.generatePrimaryKeyIndex(sqlHelper);
		if (sql != null && sql.length() > 0) {
			createIndexSQLs.add(sql);
		}
		return createIndexSQLs;
	}

	/**
	 * This method returns the primary key sql statement to be executed on
	 * the B table. ColumnName is hard coded to C1
	 */
	private List<String> generateBTablePrimaryKeySQL(final Form form) {

		// Uses "B" plus the form id as the table name, so for form 42 the index is "IB42_ci" on
		// column C1. A null or empty result from generatePrimaryKeyIndex adds nothing.
		final List<String> createIndexSQLs = new ArrayList<>();
		final CreateIndexSqlBuilder createIndexSqlBuilder = sqlBuilderFactory
				.getCreateIndexSqlBuilder();

		final String indexName = new StringBuilder("I").append("B")
				.append(form.getId()).append("_ci").toString();
		final String tableName = new StringBuilder("B").append(form.getId())
				.toString();
		final Table table = new Table(tableName);

		final Index indx = new Index(indexName, table);
		indx.setUnique(true);
		final Column col = new Column("C1", table);
		col.setType(Types.VARCHAR);
		indx.addColumn(col);

		createIndexSqlBuilder.setIndex(indx);
		final String sql = createIndexSqlBuilder
				.generatePrimaryKeyIndex(sqlHelper);
		if (sql != null && sql.length() > 0) {
			createIndexSQLs.add(sql);
		}
		return createIndexSQLs;
	}

	/**
	 * This method returns the primary key sql statement to be executed on
	 * the H table. Here ColumnName is hard coded to entryId.
	 */
	private List<String> generateHTablePrimaryKeySQL(final Form form) {

		// A unique index named "I" plus the history table name plus "_ci" on entryId; nothing is
		// added if the helper returns no SQL.
		final List<String> createIndexSQLs = new ArrayList<>();
		final CreateIndexSqlBuilder createIndexSqlBuilder = sqlBuilderFactory
				.getCreateIndexSqlBuilder();

		final String indexName = new StringBuilder("I").append(
				HistoryTableSQLConvertor.convertToTable(form.getId()).getName())
				.append("_ci").toString();
		final String tableName = HistoryTableSQLConvertor.convertToTable(
				form.getId()).getName();
		final Table table = new Table(tableName);

		final Index indx = new Index(indexName, table);
		indx.setUnique(true);
		final Column col = new Column("entryId", table);
		col.setType(Types.VARCHAR);
		indx.addColumn(col);

		createIndexSqlBuilder.setIndex(indx);
		final String sql = createIndexSqlBuilder
				.generatePrimaryKeyIndex(sqlHelper);
		if (sql != null && sql.length() > 0) {
			createIndexSQLs.add(sql);
		}

		return createIndexSQLs;
	}

	private List<String> generateSTablePrimaryKeySQL(Table table) {
		// The index covers every primary-key column of the given table, so the table's primary key
		// must be set before this call, as buildCreateSTableSQL does.
		final List<String> createIndexSQLs = new LinkedList<>();
		final CreateIndexSqlBuilder createIndexSqlBuilder = sqlBuilderFactory
				.getCreateIndexSqlBuilder();

		final String tableName = table.getName();
		final String indexName = new StringBuilder("I").append(tableName)
				.append("_ci").toString();

		final Index indx = new Index(indexName, table);
		indx.setUnique(true);
		for (final Column pkColumn : table.getPrimaryKey().getColumns()) {
			indx.addColumn(pkColumn);
		}

		createIndexSqlBuilder.setIndex(indx);
		final String sql = createIndexSqlBuilder
				.generatePrimaryKeyIndex(sqlHelper);
		if (sql != null && sql.length() > 0) {
			createIndexSQLs.add(sql);
		}

		return createIndexSQLs;

	}

	/**
	 * This method returns the primary key sql statement to be executed on
	 * the T table. Here ColumnName is hard coded to C1
	 */
	private List<String> generateTTablePrimaryKeySQL(final Form form) {

		// The index name "I" plus the main table name plus "_ci" is the same name
		// dropTTablePrimaryKeyIndex builds, so that method drops the index made here.
		final List<String> createIndexSQLs = new ArrayList<>();
		final CreateIndexSqlBuilder createIndexSqlBuilder = sqlBuilderFactory
				.getCreateIndexSqlBuilder();

		final String indexName = new StringBuilder("I").append(
				MainDataTableSQLConvertor.convertToTable(form.getId())
						.getName()).append("_ci").toString();
		final String tableName = MainDataTableSQLConvertor.convertToTable(
				form.getId()).getName();
		final Table table = new Table(tableName);

		final Index indx = new Index(indexName, table);
		indx.setUnique(true);
		final Column col = new Column("C1", table);
		col.setType(Types.VARCHAR);
		indx.addColumn(col);

		createIndexSqlBuilder.setIndex(indx);
		final String sql = createIndexSqlBuilder
				.generatePrimaryKeyIndex(sqlHelper);
		if (sql != null && sql.length() > 0) {
			createIndexSQLs.add(sql);
		}
		return createIndexSQLs;
	}

	private List<String> generateDropPrimaryKeyConstraintSQLs(Form form,
			Map<IgnoreErrorSQLPhase, List<String>> alterColumnsSQLSIgnoredErrors) {
		// Returns the constraint drops for the main and attach-details tables. On Oracle with
		// case-insensitive functional indexes it also appends the primary-key index drops to the
		// map's BEFORE list, creating that entry if it is absent, so they run with errors ignored
		// ahead of the main list.
		List<String> reGeneratePrimaryKeySQLs = new ArrayList<>();
		List<String> sqlsToExecuteBeforeWithoutErrors =
				alterColumnsSQLSIgnoredErrors.get(IgnoreErrorSQLPhase.BEFORE);
		if(null == sqlsToExecuteBeforeWithoutErrors) {
			sqlsToExecuteBeforeWithoutErrors = new ArrayList<>();
		}
		if(isOracleCaseInsensitiveWithFunctionalIndex()) {
			sqlsToExecuteBeforeWithoutErrors.addAll
					(dropTTablePrimaryKeyIndex(form));
			sqlsToExecuteBeforeWithoutErrors.addAll
					(dropBTablePrimaryKeyIndex(form));
			alterColumnsSQLSIgnoredErrors.put(IgnoreErrorSQLPhase.BEFORE,
					sqlsToExecuteBeforeWithoutErrors);
		}
		// The main table is handled before the attach-details table, matching the order of the
		// recreate.
		reGeneratePrimaryKeySQLs.addAll(dropPkSQL(form, false));
		reGeneratePrimaryKeySQLs.addAll(dropPkSQL(form, true));
		return reGeneratePrimaryKeySQLs;
	}

	private List<String> generateCreatePrimaryKeyConstraintSQLs(Form form,
			Map<IgnoreErrorSQLPhase, List<String>> alterColumnsSQLSIgnoredErrors) {
		// Mirrors the drop side: returns constraint creates for the main and attach-details
		// tables, and on Oracle with case-insensitive functional indexes adds the primary-key
		// index creates to the map's AFTER list.
		List<String> sqlsToExecuteAfterWithoutErrors =
				alterColumnsSQLSIgnoredErrors.get(IgnoreErrorSQLPhase.AFTER);
		if(null == sqlsToExecuteAfterWithoutErrors) {
			sqlsToExecuteAfterWithoutErrors = new ArrayList<>();
		}
		List<String> reGeneratePrimaryKeySQLs = new ArrayList<>();
		reGeneratePrimaryKeySQLs.addAll(createPkSQL(form, false));
		reGeneratePrimaryKeySQLs.addAll(createPkSQL(form, true));
		if(isOracleCaseInsensitiveWithFunctionalIndex()) {
			sqlsToExecuteAfterWithoutErrors.addAll
						(generateTTablePrimaryKeySQL(form));
			sqlsToExecuteAfterWithoutErrors.addAll
					(generateBTablePrimaryKeySQL(form));
			alterColumnsSQLSIgnoredErrors.put(IgnoreErrorSQLPhase.AFTER,
												sqlsToExecuteAfterWithoutErrors);
		}
		return reGeneratePrimaryKeySQLs;
	}

	private boolean isOracleCaseInsensitiveWithFunctionalIndex() {
		// True only when the helper is an OracleSQLHelper, its configuration is non-null, case
		// sensitivity equals AR_CASE_SENSITIVE_NO and the functional-index flag is set; every
		// other case yields false.
		boolean caseInsensitiveWithFunctionalIndex = false;
		if (sqlHelper instanceof OracleSQLHelper) {
			DBConfiguration dbConfig = sqlHelper.getDbConfig();
			if (dbConfig != null) {
				boolean isCaseSensitive = dbConfig
						.getDbCaseSensitivity() == DBConfiguration.CaseSensitive.AR_CASE_SENSITIVE_NO;
				if (isCaseSensitive
						&& dbConfig.getDbFunctionalIndex()) {
					caseInsensitiveWithFunctionalIndex = true;
				}
			}
		}
		return caseInsensitiveWithFunctionalIndex;
	}

	private List<String> dropTTablePrimaryKeyIndex(final Form form) {
		// Rebuilds the index model that generateTTablePrimaryKeySQL creates and turns it into a
		// drop; nothing is added if the helper returns no SQL.
		List<String> dropIndexSQLs = new ArrayList<>();
		final DropIndexSqlBuilder dropIndexSqlBuilder = sqlBuilderFactory
				.getDropIndexSqlBuilder();
		final String indexName = new StringBuilder("I").append(
				MainDataTableSQLConvertor.convertToTable(form.getId())
						.getName()).append("_ci").toString();
		final String tableName = MainDataTableSQLConvertor.convertToTable(
				form.getId()).getName();
		final Table table = new Table(tableName);

		final Index indx = new Index(indexName, table);
		indx.setUnique(true);
		final Column col = new Column("C1", table);
		col.setType(Types.VARCHAR);
		indx.addColumn(col);
		dropIndexSqlBuilder.setIndex(indx);
		final String sql = dropIndexSqlBuilder.generateSQL(sqlHelper);
		if (sql != null && sql.length() > 0) {
			dropIndexSQLs.add(sql);
		}
		return dropIndexSQLs;
	}

	private List<String> dropBTablePrimaryKeyIndex(final Form form) {
		// The index name is "I" plus the attach-details table name plus "_ci", while the Table
		// object is named "B" plus the form id; nothing is added if the helper returns no SQL.
		List<String> dropIndexSQLs = new ArrayList<>();
		final DropIndexSqlBuilder dropIndexSqlBuilder = sqlBuilderFactory
				.getDropIndexSqlBuilder();
		final String indexName = new StringBuilder("I").append(
				MainDataTableSQLConvertor
						.convertToAttachDetailsTable(form.getId()).getName())
				.append("_ci").toString();
		final String tableName = new StringBuilder("B").append(form.getId())
				.toString();
		final Table table = new Table(tableName);

		final Index indx = new Index(indexName, table);
		indx.setUnique(true);
		final Column col = new Column("C1", table);
		col.setType(Types.VARCHAR);
		indx.addColumn(col);
		dropIndexSqlBuilder.setIndex(indx);
		final String sql = dropIndexSqlBuilder.generateSQL(sqlHelper);
		if (sql != null && sql.length() > 0) {
			dropIndexSQLs.add(sql);
		}
		return dropIndexSQLs;
	}

	protected List<String> buildDropTableSQL(final Form form)
			throws ARException {
		// Drop order: security table if enabled, history table unless isRxDefinition() is true,
		// detail table, each BC table, L table if present, and the main table last; one builder is
		// reused for the single-table drops.
		final List<String> dropTableSQLs = new ArrayList<>();
		final DropTableSqlBuilder dropTableSqlBuilder = sqlBuilderFactory
				.getDropTableSqlBuilder();
		final int formID = getDataSourceSchemaId(form);
		if (form.isSecurityTableEnabled()) {
			dropTableSQLs.add(buildDropSTableSQL(form));			
		}
		if(!form.isRxDefinition()) {
			final Table historyTable = HistoryTableSQLConvertor
					.convertToTable(formID);
			dropTableSqlBuilder.setTable(historyTable);
			dropTableSQLs.add(dropTableSqlBuilder.generateSQL(sqlHelper));
		}

		Table bTable = AttachmentDetailSQLConvertor.convertToTable(formID);
		dropTableSqlBuilder.setTable(bTable);
		dropTableSQLs.add(dropTableSqlBuilder.generateSQL(sqlHelper));

		// Drop BC table for each attachment
		dropTableSQLs.addAll(this.buildDeleteBCTableSQL(form));

		// The L table is dropped only when isLTablePresent reports it, unlike the other tables,
		// which are always listed.
		if (this.isLTablePresent(formID)) {
			Table lTable = LocalizedValueTableSQLConverter
					.convertToTable(formID);
			dropTableSqlBuilder.setTable(lTable);
			dropTableSQLs.add(dropTableSqlBuilder.generateSQL(sqlHelper));
		}

		// Drop T table last
		final Table viewTable = MainDataTableSQLConvertor
				.convertToTable(formID);
		// The main table is dropped after every table built alongside it.
		dropTableSqlBuilder.setTable(viewTable);
		dropTableSQLs.add(dropTableSqlBuilder.generateSQL(sqlHelper));

		return dropTableSQLs;
	}

	private String buildDropSTableSQL(Form form) {
		DropTableSqlBuilder dropTableSqlBuilder = sqlBuilderFactory
				.getDropTableSqlBuilder();

		// Drops the table from convertToSecurityTable for the form id.
		Table sTable = MainDataTableSQLConvertor
				.convertToSecurityTable(form.getId());
		dropTableSqlBuilder.setTable(sTable);

		return dropTableSqlBuilder.generateSQL(sqlHelper);
	}

	protected List<String> buildCreateTTableSQL(final Form form,
			List<AttachmentField> attFields,
			List<CharacterField> localizedCharFields) throws ARException {
		// Builds the main table from every stored field, excluding non-data, display-only and
		// status-history fields. Attachment and localized fields are also recorded in the caller's
		// lists, and attachment fields get no main-table column. The result is CREATE TABLE, then
		// term-vector indexes, the primary-key index and the hook's schema-identifier index.
		final Table table = MainDataTableSQLConvertor.convertToTable(form
				.getId());
		final CreateTableSqlBuilder createTableSqlBuilder = sqlBuilderFactory
				.getCreateTableSqlBuilder();
		final CreateIndexSqlBuilder createIndexSqlBuilder = sqlBuilderFactory
				.getCreateIndexSqlBuilder();
		createTableSqlBuilder.setTable(table);
		final List<Index> termVectorIndexes = new ArrayList<>();
		final Collection<Field> fields = form.getUnmodifiableFields().values();
		Map<String, Integer> columnSizeMap = null;
		// An archive shadow form reads the column sizes of its source form's main table, so its
		// character columns are at least as wide. A failed lookup is ignored and leaves the map
		// empty or partly filled, so the sizes then come from the field definitions alone.
		if (form.isArchiveShadowForm()) {
			columnSizeMap = new HashMap<>(fields.size());
			ArchiveTargetDef archiveInfo = form.getArchiveTargetDef();
			String mainFormName = archiveInfo.getSourceForm();
			int mainFormId;
			try {
				mainFormId = formRepository.getIdByName(mainFormName);
				Table mainFormTable = MainDataTableSQLConvertor
						.convertToTable(mainFormId);
				sqlHelper.queryColumnMetadata(mainFormTable.getName(),
						columnSizeMap);
			} catch (ARException ignored) {
			}
		}
		// Column order in the CREATE follows the value order of form.getUnmodifiableFields().
		for (final Field field : fields) {
			if (field instanceof DataField
					&& field.getFieldOption() != Field.FieldOption.DISPLAY
					&& field.getId() != CoreField.STATUS_HISTORY.id()) {
				// Attachment fields get no main-table column; they are handed to the caller to
				// build B and BC tables.
				if (field instanceof AttachmentField) {
					attFields.add((AttachmentField) field);
				} else {
					// Localized fields still get their main-table column; they are also collected
					// so the L table gets a matching column.
					if (field instanceof LocalizedCharacterFieldImpl) {
						localizedCharFields.add((CharacterField) field);
					}
					final List<Column> columns = this.buildTTableColumns(field,
							columnSizeMap);
					if (field.getId() == CoreField.REQUEST_ID.id()) {
						// add only one column
						final Column column = columns.get(0);
						// Only the first column of the request-id field is kept, and it becomes
						// the table's single primary-key column.
						table.addColumn(column);

						final PrimaryKey pk = table.addPrimaryKey();
						pk.addColumn(column);
					} else {
						for (final Column column : columns) {
							table.addColumn(column);
							if (column.getType() == DataType.TERMVECTOR
									.toInt()) {
								termVectorIndexes.add(this.buildTermVectorIndex(
										table, column));
							}
						}
					}
				}
			}
		}

		final List<String> createTableSQLs = new ArrayList<>();

		// generate table creation statement
		createTableSQLs.add(createTableSqlBuilder.generateSQL(sqlHelper));

		// generate term vector index creation statements
		for (final Index index : termVectorIndexes) {
			// Term-vector indexes follow the CREATE TABLE statement in the list, so they run once
			// the table exists.
			createIndexSqlBuilder.setIndex(index);
			createTableSQLs.add(createIndexSqlBuilder
					.generateTermVectorIndex(sqlHelper));
		}
		// generate primary key index statement
		createTableSQLs.addAll(generateTTablePrimaryKeySQL(form));

		// Inline Data dictionary changes
		createTableSQLs.addAll(generateSchemaIdentifierIndex(form,
				table));
		return createTableSQLs;
	}

	protected List<String> buildCreateLTableSQL(final Form form,
			final List<CharacterField> localizedCharFields) throws ARException {
		final Table lTable = LocalizedValueTableSQLConverter
				.convertToTable(form.getId());
		final CreateTableSqlBuilder createTableSqlBuilder = sqlBuilderFactory
				.getCreateTableSqlBuilder();
		createTableSqlBuilder.setTable(lTable);

		// The request-id column is built from the form's own field, so its type and width match
		// the main table.
		final Field c1field = form.getField(CoreField.REQUEST_ID.id());
		final Column c1 = buildColumn(c1field, null);
		lTable.addColumn(c1);
		// The record-id column is added only when the form defines that core field, and it is not
		// part of the primary key.
		final Field c379field = form.getField(CoreField.RECORD_ID.id());
		if (c379field != null) {
			final Column c379 = buildColumn(c379field, null);
			lTable.addColumn(c379);
		}
		// The locale column comes from a fresh CharacterFieldImpl with maximum length 15 and the
		// reserved locale id.
		final CharacterField clfield = new CharacterFieldImpl();
		clfield.setMaxLength(15);
		clfield.setId(ReservedFieldId.CORE_LOCALE.id());
		clfield.setName("Locale");
		final Column cl = buildColumn(clfield, null);
		lTable.addColumn(cl);

		// The key is request id plus locale, so each entry holds one row per locale.
		final PrimaryKey pk = lTable.addPrimaryKey();
		pk.addColumn(c1);
		pk.addColumn(cl);

		for (CharacterField localizedCharField : localizedCharFields) {
			final List<Column> metaColumns = this
					.buildLocalizedCharMetadataColumns(localizedCharField);
			lTable.addColumns(metaColumns);
		}
		// Inline Data dictionary changes
		addSchemaUuidColumn(form, lTable);

		final List<String> createTableSQLs = new ArrayList<>();
		createTableSQLs.add(createTableSqlBuilder.generateSQL(sqlHelper));

		createTableSQLs.addAll(generateSchemaIdentifierIndex(form,
				lTable));

		return createTableSQLs;
	}

	protected List<String> buildCreateHTableSQL(final Form form)
			throws ARException {
		// Forms where isRxDefinition() is true get no history table; the empty list is immutable,
		// which suits callers that only addAll from it.
		if(form.isRxDefinition()) {
			return Collections.emptyList();
		}

		final Table table = HistoryTableSQLConvertor.convertToTable(form.getId());
		final CreateTableSqlBuilder createTableSqlBuilder = sqlBuilderFactory
				.getCreateTableSqlBuilder();
		createTableSqlBuilder.setTable(table);

		// entryId comes from a fresh 15-character field renamed to "entryId", made not-null and
		// used as the sole primary key.
		final CharacterField entryIdField = new CharacterFieldImpl();
		entryIdField.setMaxLength(15);
		final Column entryId = buildColumn(entryIdField, null);
		entryId.setName("entryId");
		entryId.setNotNull(true);
		table.addColumn(entryId);

		final PrimaryKey pk = table.addPrimaryKey();
		pk.addColumn(entryId);
		final SelectionField statusField = (SelectionField) form
				.getField(ReservedFieldId.CORE_STATUS.id());
		// Each status item adds two columns through buildColumn(EnumItem); for items 0, 1 and 2
		// these are T0, U0, T1, U1, T2 and U2, and a form with no status field gets none.
		if (statusField != null) {
			final Set<EnumItem> enumItems = statusField
					.getUnmodifiableValues();
			for (final EnumItem enumItem : enumItems) {
				table.addColumns(buildColumn(enumItem));
			}
		}
		// Inline Data dictionary changes
		addSchemaUuidColumn(form, table);
		final List<String> createTableSQLs = new ArrayList<>();
		createTableSQLs.add(createTableSqlBuilder.generateSQL(sqlHelper));
		createTableSQLs.addAll(generateHTablePrimaryKeySQL(form));
		createTableSQLs.addAll(generateSchemaIdentifierIndex(form,
				table));
		return createTableSQLs;
	}

	protected List<String> buildCreateBTableSQL(final Form form,
			final List<AttachmentField> attachmentFields) throws ARException {
		final Table bTable = AttachmentDetailSQLConvertor.convertToTable(form
				.getId());

		final CreateTableSqlBuilder createTableSqlBuilder = sqlBuilderFactory
				.getCreateTableSqlBuilder();
		createTableSqlBuilder.setTable(bTable);

		// The request-id column is built from the form's field and is the sole primary key.
		final Field c1field = form.getField(CoreField.REQUEST_ID.id());
		final Column c1 = buildColumn(c1field, null);
		bTable.addColumn(c1);

		final PrimaryKey pk = bTable.addPrimaryKey();
		pk.addColumn(c1);

		// Each attachment field adds three columns, for example C9, CO9 and CC9 for field 9.
		for (AttachmentField attField : attachmentFields) {
			final List<Column> metaColumns = this
					.buildAttachmentMetadataColumns(attField);
			bTable.addColumns(metaColumns);
		}
		// Inline Data dictionary changes
		addSchemaUuidColumn(form, bTable);

		final List<String> createTableSQLs = new ArrayList<>();
		createTableSQLs.add(createTableSqlBuilder.generateSQL(sqlHelper));
		createTableSQLs.addAll(generateBTablePrimaryKeySQL(form));
		createTableSQLs.addAll(generateSchemaIdentifierIndex(form,
				bTable));
		return createTableSQLs;
	}

	private List<String> buildCreateBCTableSQL(final Form form,
			final List<AttachmentField> attFields) throws ARException {
		final List<String> createTableSQLs = new ArrayList<>();
		// One BC table, with its own primary-key index, per attachment field collected by
		// buildCreateTTableSQL.
		for (final AttachmentField attField : attFields) {
			createTableSQLs.addAll(this.buildCreateBCTableSQL(form, attField));
		}
		return createTableSQLs;
	}

	private List<String> buildCreateBCTableSQL(final Form form,
			final AttachmentField attField) throws ARException {
		final CreateTableSqlBuilder createTableSqlBuilder = sqlBuilderFactory
				.getCreateTableSqlBuilder();
		// The table is named from getDataSourceSchemaId and the field id; it holds entryId, which
		// is 15 wide, not-null and the primary key, and the attachment field's own column.
		final int formID = getDataSourceSchemaId(form);
		final int fieldId = attField.getId();
		final Table bcTable = AttachmentDataTableSQLConvertor.convertToTable(
				formID, fieldId);

		final CharacterField entryIdField = new CharacterFieldImpl();
		entryIdField.setMaxLength(15);
		final Column entryId = buildColumn(entryIdField, null);
		entryId.setName("entryId");
		entryId.setNotNull(true);
		bcTable.addColumn(entryId);

		final PrimaryKey pk = bcTable.addPrimaryKey();
		pk.addColumn(entryId);

		final Column bc = this.buildColumn(attField, null);
		bcTable.addColumn(bc);
		createTableSqlBuilder.setTable(bcTable);
		// Inline Data dictionary changes
		addSchemaUuidColumn(form, bcTable);

		final List<String> createTableSQLs = new ArrayList<>();
		createTableSQLs.add(createTableSqlBuilder.generateSQL(sqlHelper));
		createTableSQLs.addAll(generateBCTablePrimaryKeySQL(form, attField));
		createTableSQLs.addAll(generateSchemaIdentifierIndex(form,
				bcTable));
		return createTableSQLs;
	}

	private List<String> buildCreateSTableSQL(Form form) throws ARException {
		 // Builds the security table with entryId (15 characters), labelId (integer) and
		 // labelValue (255 characters), all not-null and together forming the primary key; a
		 // unique index over the same three columns follows the CREATE.
		 List<String> createTableSQLs = new LinkedList<>();
		Table table = MainDataTableSQLConvertor
				.convertToSecurityTable(form.getId());

		CreateTableSqlBuilder createTableSqlBuilder = sqlBuilderFactory
				.getCreateTableSqlBuilder();
		createTableSqlBuilder.setTable(table);

		CharacterField entryIdField = new CharacterFieldImpl();
		entryIdField.setMaxLength(15);
		Column entryIdColumn = buildColumn(entryIdField, null);
		entryIdColumn.setName("entryId");
		entryIdColumn.setNotNull(true);
		table.addColumn(entryIdColumn);

		IntegerField labelIdField = new IntegerFieldImpl();
		Column labelIdColumn = buildColumn(labelIdField, null);
		labelIdColumn.setName("labelId");
		labelIdColumn.setNotNull(true);
		table.addColumn(labelIdColumn);

		CharacterField labelValueField = new CharacterFieldImpl();
		labelValueField.setMaxLength(255);
		Column labelValueColumn = buildColumn(labelValueField, null);
		labelValueColumn.setName("labelValue");
		labelValueColumn.setNotNull(true);
		table.addColumn(labelValueColumn);

		PrimaryKey pk = table.addPrimaryKey();
		pk.addColumn(entryIdColumn);
		pk.addColumn(labelIdColumn);
		pk.addColumn(labelValueColumn);

		createTableSQLs.add(createTableSqlBuilder.generateSQL(sqlHelper));
		createTableSQLs.addAll(generateSTablePrimaryKeySQL(table));
		return createTableSQLs;
	}

	protected Column buildColumn(final Field field,
			final Map<String, Integer> columnSizeMap)
			throws ARException {
		// The name comes from convertToFieldColumn with no table; the type comes from sqlHelper,
		// and a VARCHAR from an archive map can still turn into a CLOB below. Core fields listed
		// by isNotNullCoreField, and the request id, are made not-null.
		final Column column = MainDataTableSQLConvertor
				.convertToFieldColumn(null, field.getId());

		final int type = sqlHelper.getJDBCType(field);
		column.setType(type);
		if (field instanceof CharacterField) {
			if (type == Types.VARCHAR) {
				int maxLen = ((CharacterField) field).getMaxLength();
				if (field.getId() == ReservedFieldId.CORE_ENTRY_ID.id()
						&& maxLen == 1) {
					maxLen = 15;
				}
				// The width is the field's length in database code units, not its raw maximum
				// length.
				int columnSize = CharacterCountUtil
						.getLengthInDBCodeUnits((CharacterField) field);
				// Example: a computed width of 100 and a source-table width of 300 give a size of
				// 300; if 300 exceeds getMaxSqlVarCharSize the column becomes a CLOB with the
				// repository's in-row default, yet size 300 is still set.
				if (columnSizeMap != null) {
					final Integer mainFormColumnSize = columnSizeMap
							.get(column.getName());
					if (mainFormColumnSize != null) {
						columnSize = Math.max(columnSize, mainFormColumnSize);
						if (columnSize > sqlHelper.getMaxSqlVarCharSize()) {
							column.setType(Types.CLOB);
							column.setStoreClobInRow(((FormRepositoryImpl) formRepository)
									.isStoreClobInRow());
						}
					}
				}

				column.setSize(columnSize);

			} else if (type == Types.CLOB) {
				// set store clob in row/outrow for clob columns
				FieldCLOBStorageOptions storageOptionForCLOB = ((CharacterField) field)
						.getStorageOptionForCLOB();
				// An explicit in-row or out-of-row option wins; any other value uses the
				// repository's default.
				switch (storageOptionForCLOB) {
				case AR_STORE_OPT_INROW:
					column.setStoreClobInRow(true);
					break;
				case AR_STORE_OPT_OUTROW:
					column.setStoreClobInRow(false);
					break;
				default:
					column.setStoreClobInRow(((FormRepositoryImpl) formRepository)
							.isStoreClobInRow());
					break;
				}
			}
		} else if (field instanceof DiaryField) {
			// Diary columns always use the repository's in-row default.
			final FormRepositoryImpl formRepositoryImpl = ((FormRepositoryImpl) formRepository);
			column.setStoreClobInRow(formRepositoryImpl.isStoreClobInRow());
		}
		final int fieldId = field.getId();
		if (CoreField.isNotNullCoreField(fieldId)
				|| fieldId == CoreField.REQUEST_ID.id()) {
			column.setNotNull(true);
		}

		return column;
	}

	protected List<Column> buildAttachmentMetadataColumns(
			final AttachmentField field) throws ARException {

		// Each column is typed from a fresh placeholder field with no id set, then renamed, so
		// only the type comes from buildColumn; for field 9 the names are C9, CO9 and CC9.
		final List<Column> columns = new ArrayList<>();
		final int fieldId = field.getId();

		final CharacterField cfield = new CharacterFieldImpl();
		cfield.setMaxLength(255);
		final Column c = this.buildColumn(cfield, null);
		c.setName(new StringBuilder("C").append(fieldId).toString());
		columns.add(c);

		// - the field to store compressed size - int
		final IntegerField cofield = new IntegerFieldImpl();
		final Column co = this.buildColumn(cofield, null);
		co.setName(new StringBuilder("CO").append(fieldId).toString());
		columns.add(co);

		// the field to store original size - int
		final IntegerField ccfield = new IntegerFieldImpl();
		final Column cc = this.buildColumn(ccfield, null);
		cc.setName(new StringBuilder("CC").append(fieldId).toString());
		columns.add(cc);
		return columns;
	}

	protected List<Column> buildLocalizedCharMetadataColumns(
			final CharacterField field) throws ARException {

		final List<Column> columns = new ArrayList<>();
		final int fieldId = field.getId();
		// Unlike the attachment columns, this one is typed from the field itself, so it matches
		// the main-table column's type and width.
		final Column cv = this.buildColumn(field, null);
		cv.setName(new StringBuilder("C").append(fieldId).toString());
		columns.add(cv);
		return columns;
	}

	private List<Column> buildColumn(final EnumItem enumItem)
			throws ARException {
		final List<Column> returnColumns = new ArrayList<>();
		// Example: item 3 yields T3, an integer column, and U3, a 254-character column; removal in
		// buildAlterTableSQL rebuilds the same names to drop them.
		final int itemNum = enumItem.getEnumItemNumber();
		final IntegerField tField = new IntegerFieldImpl();
		final Column t = this.buildColumn(tField, null);
		t.setName(new StringBuilder("T").append(itemNum).toString());
		returnColumns.add(t);

		final CharacterField ufield = new CharacterFieldImpl();
		ufield.setMaxLength(254);
		final Column u = this.buildColumn(ufield, null);
		u.setName(new StringBuilder("U").append(itemNum).toString());
		returnColumns.add(u);
		return returnColumns;
	}

	private Column buildColumn(final DecimalField field) {
		// No table is attached to the column, which suits the table-definition paths that add the
		// column to a Table afterwards.
		return this.buildDecimalFieldColumn(field, null);
	}

	private Column buildDecimalFieldColumn(final DecimalField field,
			final Table table) {
		// The size is always 28 and the decimal digits equal the field's precision, so precision 2
		// gives 28 with 2 decimals.
		Column column = MainDataTableSQLConvertor.convertToFieldColumn(table,
				field.getId());
		column.setType(sqlHelper.getJDBCType(field));
		column.setSize(28);
		column.setDecimalDigits(field.getPrecision());

		return column;
	}

	private List<Column> buildColumn(final CurrencyField field)
			throws ARException {
		// Placeholder fields copy the currency field's map and id, so buildColumn names them like
		// the field's own column before a suffix is added. With base name N and functional
		// currencies USD and EUR the result is NV, NC, ND, NUSD and NEUR, in that order.
		final List<Column> columns = new ArrayList<>();

		// Transaction field with T+V
		final DecimalField vfield = new DecimalFieldImpl();
		((FieldImpl) vfield).setFieldMap(field.getFieldMap());
		vfield.setId(field.getId());
		vfield.setPrecision(field.getPrecision());
		final Column cv = this.buildColumn(vfield);
		// The value column takes the currency field's precision.
		cv.setName(new StringBuilder(String.valueOf(cv.getName())).append("V").toString());
		columns.add(cv);

		// the field to store Currency Code
		final CharacterField ccfield = new CharacterFieldImpl();
		((FieldImpl) ccfield).setFieldMap(field.getFieldMap());
		// The code column is 4 characters wide.
		ccfield.setId(field.getId());
		ccfield.setMaxLength(4);
		final Column cc = this.buildColumn(ccfield, null);
		cc.setName(new StringBuilder(String.valueOf(cc.getName())).append("C").toString());
		columns.add(cc);

		// the field to store Date
		final DateTimeFieldImpl cdfield = new DateTimeFieldImpl();
		// The date column takes its type from a DateTimeFieldImpl through sqlHelper.
		cdfield.setFieldMap(field.getFieldMap());
		cdfield.setId(field.getId());
		final Column cd = this.buildColumn(cdfield, null);
		cd.setName(new StringBuilder(String.valueOf(cd.getName())).append("D").toString());
		columns.add(cd);

		// a column for each functional currency
		final List<CurrencyDetail> currencyDetails = field.getFunctionalInfos();
		// One column per functional currency, in getFunctionalInfos order;
		// buildAlterCurrencyColumnsSQL uses the same builder for the columns it adds later.
		for (final CurrencyDetail currencyDetail : currencyDetails) {
			final Column detailColumn = buildColumn(field, currencyDetail);
			columns.add(detailColumn);
		}

		return columns;
	}

	private Column buildColumn(CurrencyField field, CurrencyDetail currencyDetail) {

		// DecimalField for functional currency
		final DecimalField ffield = new DecimalFieldImpl();
		((FieldImpl) ffield).setFieldMap(field.getFieldMap());
		// Each functional-currency column has its own precision from the CurrencyDetail and is
		// named with the currency code as suffix.
		ffield.setId(field.getId());
		ffield.setPrecision(currencyDetail.getPrecision());
		final Column cf = this.buildColumn(ffield);
		cf.setName(new StringBuilder(String.valueOf(cf.getName())).append(
				currencyDetail.getCurrencyCode()).toString());

		return cf;
	}

	protected List<Column> buildTTableColumns(final Field field,
			final Map<String, Integer> columnSizeMap)
			throws ARException {
		// Decimal fields never use columnSizeMap, since only character widths are widened from an
		// archive source.
		final List<Column> columns = new ArrayList<>();
		if (field instanceof DecimalField) {
			if (field instanceof CurrencyField) {
				final List<Column> currencyColumns = this
						.buildColumn((CurrencyField) field);
				columns.addAll(currencyColumns);
			} else {
				Column column = this.buildColumn((DecimalField) field);
				columns.add(column);
			}
		} else {
			Column column = this.buildColumn(field, columnSizeMap);
			columns.add(column);
			
			// Dynamic-group fields get an extra column from convertToCTVFieldColumn, built from
			// the field's form id, so the field must be linked to its form.
			if (MetadataUtil.isDynamicGroupField(field.getId()))
				columns.add(MainDataTableSQLConvertor
						.convertToCTVFieldColumn(field.getForm().getId(), field.getId()));
		}
		return columns;
	}

	private List<String> buildDeleteBCTableSQL(final Form form) {
		// Lists a BC table drop for each attachment field with a RegularFieldMapping that is not
		// display-only; the names use form.getId() rather than getDataSourceSchemaId.
		final List<String> returnSQL = new ArrayList<>(1);
		final DropTableSqlBuilder dropTableSqlBuilder = sqlBuilderFactory
				.getDropTableSqlBuilder();
		final int formID = form.getId();
		final Collection<Field> fields = form.getUnmodifiableFields()
				.values();
		for (final Field f : fields) {
			if (f instanceof AttachmentField
					&& f.getFieldMap() instanceof RegularFieldMapping
					&& f.getFieldOption() != Field.FieldOption.DISPLAY) {
				final int attFieldId = f.getId();
				dropTableSqlBuilder
						.setTable(AttachmentDataTableSQLConvertor
								.convertToTable(formID, attFieldId));
				returnSQL.add(dropTableSqlBuilder.generateSQL(sqlHelper));
			}
		}
		return returnSQL;
	}

	@Override
	public void deleteColumnForOverlayField(RegularForm form, Field overlayField)
			throws ARException {
		// Acts only on fields with overlay property 2 set, and of those only on currency fields;
		// anything else returns without SQL.
		if (!overlayField.isOverlayPropertySet(2)) {
			return;
		}
		if(overlayField instanceof CurrencyField) {
			sqlHelper.executeDDLStatementList(buildDropFunctionalCurrencyColumnSQl(
					form, (CurrencyField) overlayField));
		}
	}

	private List<String> buildDropFunctionalCurrencyColumnSQl(Form form,
			CurrencyField field) throws ARException {
		// Treats all of the field's functional currencies as removed and drops each column, except
		// where a code is still used by another overlay group; each drop is its own statement.
		List<String> alterSQLs = new ArrayList<String>();

		final int fieldId = field.getId();
		List<CurrencyDetail> removedCurrencyDetails = field
				.getFunctionalInfos();

		// Functional Currencies of the other overlays of the form
		Set<String> funcCurrencyCodes = getFunctionalCurrencyCodesOfOtherOverlays(
				form, fieldId);

		Table targetTable = MainDataTableSQLConvertor.convertToTable(form
				.getId());

		for (CurrencyDetail detail : removedCurrencyDetails) {
			if (funcCurrencyCodes.contains(detail.getCurrencyCode())) {
				continue;
			}
			Column column = MainDataTableSQLConvertor
					.convertToCurrencyFieldTypeColumn(targetTable, fieldId,
							detail.getCurrencyCode());

			final ModifyTableSqlBuilder modifySqlBuilder = sqlBuilderFactory
					.getModifyTableSqlBuilder();
			modifySqlBuilder.setAction(ModifyTableSqlBuilder.ColumnAction.Remove);
			modifySqlBuilder.setTable(targetTable);
			modifySqlBuilder.setColumn(column);
			alterSQLs.addAll(modifySqlBuilder.generateSQL(sqlHelper));
		}
		return alterSQLs;
	}

	/**
	 * This method may be overridden in the derived class to decide
	 * whether the core field column needs to be created.
	 * 
	 * @return true if it need to create the column in the form.
	 */
	protected boolean needToCreateCoreFieldColumn(final Form form,
			final Field field) {
		// Returns true in this class; a subclass can override it to skip a core field's column.
		return true;
	}

	protected boolean needtoCreateOrModifyColumn(final Form form,
			final Field field) {
		// Returns true in this class, so every field passes the gates in createColumn,
		// modifyColumn, buildAddColumnSQL and buildAddLTableColumnSQL unless a subclass overrides
		// it.
		return true;
	}

	/**
	 * This method may be overridden in the derived class to delete the
	 * entries of the form.
	 */
	protected void executeDeletEntriesCall(final Form form)
				throws ARException {

	}

	/**
	 * This method should be overiden by derived class; to identify the fields
	 * to generate sql for updating schema uuid column in all the tables
	 */
	protected void buildAndExecuteUpdateSchemaIdentifierColumnSQL(
								final RegularForm form,
								final List<Field> fields)
									throws ARException {
	};

	/**
	 * This method should be overiden by derived class; to generate sql for
	 * creating index in all tables on schema identifier column
	 */
	protected List<String> generateSchemaIdentifierIndex(
											final Form form,
											final Table table) {
		// Returns an empty list here, so none of the create paths that call it add a
		// schema-identifier index unless a subclass supplies one.
		return new ArrayList<String>();
	}

	/**
	 * Generates sql for dropping index on schema identifier column from the
	 * main table
	 */
	protected List<String> generateDropSchemaIdentifierIndex(
											final Table table) {
		// Builds a drop for the non-unique index named "I", the table name, "C399" and "_ci"; for
		// a table named X that is "IXC399_ci", on its field-399 column.
		final List<String> dropIndexSQLs = new ArrayList<>();
		final DropIndexSqlBuilder dropIndexSqlBuilder = sqlBuilderFactory
				.getDropIndexSqlBuilder();
		final String indexName = new StringBuilder("I").append(table.getName())
				.append("C").append(399).append("_ci").toString();
		final Index indx = new Index(indexName, table);
		indx.setUnique(false);
		final Column col = MainDataTableSQLConvertor
				.convertToFieldColumn(table, 399);
		col.setType(Types.VARCHAR);

		indx.addColumn(col);
		dropIndexSqlBuilder.setIndex(indx);
		dropIndexSQLs.add(dropIndexSqlBuilder.generateSQL(sqlHelper));
		return dropIndexSQLs;
	}

	// Create Shared Schema Views sql statements
	@Override
	public List<String> createSharedFormViewsSQL(final Form form,
			boolean bRecreate) throws ARException {
		// Returns an empty list here, so createTable adds no shared-form view SQL unless a
		// subclass overrides it.
		return new ArrayList<String>();
	}

	protected List<String> createSharedFormViewForLTable(final Form form,
			boolean bRecreate) throws ARException {
		// Returns an empty list here; createColumn appends its result to the L-table statements.
		return new ArrayList<String>();
	}

	// Drop views related to shared data form sql statements
	protected List<String> dropViewsForSharedDataFormSQL(final Form form)
			throws ARException {
		// Returns an empty list here; deleteTable appends its result to the drop list.
		return new ArrayList<String>();
	}

	/**
	 * Returns an empty list here.
	 */
	protected List<String> dropViewForSharedDataFormForLTable(final Form form)
			throws ARException {
		return new ArrayList<String>();
	}

	/**
	 * This method should be implemented by derived class; to add the
	 * Schema/Form Uuid column in the table
	 */
	protected void addSchemaUuidColumn(final Form form, final Table table)
			throws ARException {

	}

	/**
	 * This method should be implemented by derived class; to drop the
	 * Schema/Form Uuid column in the table
	 */
	protected void dropSchemaUuidColumn(final Form form, final Table table)
			throws ARException {

	}

	protected List<String> buildCreateSchemaUuidColumnInTables(Form form)
			throws ARException {
		// Returns an empty list here; buildAddColumnSQL appends it only when field 399 was added.
		return new ArrayList<String>();
	}

	protected List<String> buildDropSchemaUuidColumnInTables(Form form)
			throws ARException {
		// Returns an empty list here; buildDropColumnSQL appends it only when field 399 was
		// dropped.
		return new ArrayList<String>();
	}

	/**
	 * Sets the SCHEMA_UUID column on the builder; with default column when
	 * the form has no schema uuid field
	 */
	protected void setSchemaUuidColumn(
			final Form form, final Table table,
			final ModifyTableSqlBuilder modifySqlBuilder)
			throws ARException {
		// When the form defines field 399 the column is a 128-character column named "C" plus that
		// id; otherwise the default from convertToSchemaUuidCol is used, which carries no type or
		// size settings.
		final Field schemaUuidField = form.getField(399);
		if (schemaUuidField != null) {
			// add a column with string length as 128 characters
			final CharacterField ufield = new CharacterFieldImpl();
			ufield.setMaxLength(128);
			final Column schemaUuidCol = this.buildColumn(ufield, null);
			schemaUuidCol.setName(new StringBuilder("C")
					.append(schemaUuidField.getId()).toString());
			modifySqlBuilder.setColumn(schemaUuidCol);
		} else {
			modifySqlBuilder.setColumn(convertToSchemaUuidCol(table));
		}
	}

	protected Column convertToSchemaUuidCol(Table table) {
		// The default column is named "C399" with no type or size set.
		return new Column("C399", table);
	}

	/**
	 * Returning default implementation. For Data dictionary table, may need to
	 * override this to return false in inheriting class.
	 */
	@Override
	public boolean shouldAddCTVColumn(final int fieldId) {
		// Adds the extra column only for dynamic-group field ids, the same test buildTTableColumns
		// uses.
		return MetadataUtil.isDynamicGroupField(fieldId);
	}

	@Override
	public void generateRecreateFormSQLView(final RegularForm form,
			boolean recreateSHView) throws ARException {
		// Store 'Create Or Recreate Form View' SQL in the list
		List<String> recreateViewSQLs = null;
		final DeferredSQL deferredSQLs = ThreadLocalStorage
				.getDeferredDDLSQLs();
		// Both recreations are only queued, so without a DeferredSQL on the thread this method
		// does nothing. The SH view is dropped and recreated through addSQLs only when
		// recreateSHView is true.
		if (deferredSQLs != null) {
			recreateViewSQLs = buildRecreateFormSQLViewSQL(form);
			deferredSQLs.addRecreateViewSQLs(form, recreateViewSQLs);
			if (recreateSHView) {
				recreateViewSQLs = new ArrayList<String>();
				recreateViewSQLs.add(buildDropFormSHViewSQL(form));
				recreateViewSQLs.add(buildCreateFormSHViewSQL(form));
				deferredSQLs.addSQLs(recreateViewSQLs);
			}
		}

	}

	@Override
	public void createSTable(final RegularForm form) throws ARException {
		// Generate SQL query to create the table
		final List<String> createTableSQLs = buildCreateSTableSQL(form);
		// Runs the security-table CREATE and its unique index as one list, apart from createTable.
		sqlHelper.executeDDLStatementList(createTableSQLs);
	}

	@Override
	public void deleteSTable(final RegularForm form) throws ARException {
		// Generate SQL query to drop the table
		final String deleteTableSQL = buildDropSTableSQL(form);
		// Runs a single DROP of the security table, built the same way buildDropTableSQL builds
		// it.
		sqlHelper.executeDDLStatement(deleteTableSQL);
	}

}

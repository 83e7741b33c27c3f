/*
 * Maintains a per-form pool of temporary vendor tables, each named TV<formId>_<n> and given
 * columns derived from the form's current field definitions plus GUID and UNIQUEROWID.
 * createObject names a new table from an incrementing counter and creates it in the database only
 * when it does not already exist. validateObject re-creates a table that has disappeared,
 * rebuilding its column list first. destroyObject drops the table. The ObjectPool base class is
 * left to decide when each of these is called.
 */
package com.zaldetra.arsys.server.persistence.dao.entry;

import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.AttachmentField;
import com.zaldetra.arsys.domain.field.CharacterField;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.CurrencyField;
import com.zaldetra.arsys.domain.field.DataField;
import com.zaldetra.arsys.domain.field.DecimalField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.server.domain.pool.ObjectPool;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.util.CharacterCountUtil;
import com.zaldetra.arsys.server.logger.SqlLogger;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.MainDataTableSQLConvertor;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.CreateTableSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderFactory;
import com.zaldetra.arsys.server.persistence.sql.table.tempdb.VendorTable;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class VendorTablePool extends ObjectPool<VendorTable> {

	private static final SqlLogger LOGGER = new SqlLogger(VendorTablePool.class);

	private final int formId;
	private final SQLHelper sqlHelper;

	private final FormRepository formRepository;

	/**
	 * Next suffix for generated table names; it only ever grows, so names are not reused within
	 * this pool instance.
	 */
	private int numTables;
	private int formMaxVendorTempTablesProperty;

	/**
	 * Built once from the configurator's read-only flag and used to map ordinary data fields to
	 * columns.
	 */
	private final MainDataTableSQLConvertor mainDataTableSQLConvertor;

	public VendorTablePool(int formId, int maxPoolSize, SQLHelper sqlHelper,
			FormRepository formRepository) {
		super(maxPoolSize);

		this.formId = formId;
		this.sqlHelper = sqlHelper;
		this.formRepository = formRepository;
		boolean isReadOnlyDB = sqlHelper.getConfigurator().isReadOnlyDB();
		this.mainDataTableSQLConvertor = new MainDataTableSQLConvertor(isReadOnlyDB);
	}

	@Override
	public VendorTable createObject() throws ARException {

		ThreadLocalStorage.getLogContext();
		// use an incremental counter to build the table name
		String pseudoName = buildVendorTableName(formId, numTables++);

		VendorTable table = new VendorTable(pseudoName);

		createObject(table);

		return table;
	}

	protected void createObject(VendorTable table) throws ARException {
		LogContext logContext = ThreadLocalStorage.getLogContext();

		// An existing table is kept as it is and no columns are added to the object in that case.
		boolean tableExists = table.exists(sqlHelper);

		if (!tableExists) {
			SqlBuilderFactory sqlBuilderFactory = sqlHelper
					.getSqlBuilderFactory();
			CreateTableSqlBuilder createTableSqlBuilder = sqlBuilderFactory
					.getCreateTableSqlBuilder();

			if (LOGGER.isInfoEnabled(logContext)) {
				LOGGER.info(logContext,
						"Creating a new table in the pool: " + toString());
			}
			// The form-derived columns come first, then GUID as VARCHAR(385), then UNIQUEROWID as
			// VARCHAR(400). validateObject repeats this layout.
			List<Column> cols = buildColumnList();
			table.addColumns(cols);
			Column guidColumn = new Column("GUID", null);
			guidColumn.setType(Types.VARCHAR);
			guidColumn.setSize(385);
			table.addColumn(guidColumn);
			Column uniqueRowIdColumn = new Column("UNIQUEROWID", null);
			uniqueRowIdColumn.setType(Types.VARCHAR);
			uniqueRowIdColumn.setSize(400);
			table.addColumn(uniqueRowIdColumn);

			table.create(createTableSqlBuilder, sqlHelper);

			if (LOGGER.isInfoEnabled(logContext)) {
				LOGGER.info(logContext, table.toString() + "created.");
			}

		} else {
			if (LOGGER.isInfoEnabled(logContext)) {
				LOGGER.info(logContext, table.toString() + "exists already.");
			}

		}
	}

	/**
	 * Dropping the table removes it from the database, not only from the pool.
	 */
	@Override
	public void destroyObject(VendorTable table) {
		table.drop(sqlHelper);
	}

	/**
	 * Re-creates a missing table from the form's current definition. The result depends only on
	 * whether the table has a name, so an existing table always validates.
	 */
	@Override
	public boolean validateObject(VendorTable table) throws ARException {

		boolean tableExists = table.exists(sqlHelper);
		if (!tableExists) {
			LogContext logContext = ThreadLocalStorage.getLogContext();
			SqlBuilderFactory sqlBuilderFactory = sqlHelper
					.getSqlBuilderFactory();
			CreateTableSqlBuilder createTableSqlBuilder = sqlBuilderFactory
					.getCreateTableSqlBuilder();

			if (LOGGER.isInfoEnabled(logContext)) {
				LOGGER.info(logContext,
						"Creating a new table in the pool: " + toString());
			}
			// The object may still hold columns from its first creation, so without clearing them
			// the columns would be added twice.
			table.clearColumns();
			List<Column> cols = buildColumnList();
			table.addColumns(cols);

			Column guidColumn = new Column("GUID", null);
			guidColumn.setType(Types.VARCHAR);
			guidColumn.setSize(385);
			table.addColumn(guidColumn);
			Column uniqueRowIdColumn = new Column("UNIQUEROWID", null);
			uniqueRowIdColumn.setType(Types.VARCHAR);
			uniqueRowIdColumn.setSize(400);
			table.addColumn(uniqueRowIdColumn);

			table.create(createTableSqlBuilder, sqlHelper);

			if (LOGGER.isInfoEnabled(logContext)) {
				LOGGER.info(logContext, table.toString() + "created.");
			}
		}
		if (table.getName() != null) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void shelveObject(VendorTable obj) throws ARException {

	}

	public int getFormId() {
		return formId;
	}

	/**
	 * Builds names such as "TV500_3" for form 500 and number 3. A negative number returns null,
	 * which validateObject then reports as invalid.
	 */
	static String buildVendorTableName(int formId, int tableNum) {
		if (tableNum < 0)
			return null;
		String name = "TV" + formId + "_" + tableNum;
		return name;
	}

	/**
	 * Maps each field of the form to columns, in the form's field order. Fields that are not
	 * DataFields and match no branch add nothing.
	 */
	private List<Column> buildColumnList() throws ARException {

		Form form = formRepository.get(formId);
		Collection<Field> allFields = form.getUnmodifiableFields().values();
		List<Column> columns = new ArrayList<Column>(allFields.size());
		for (Field field : allFields) {
			// Status history fields and display-only fields get no column.
			if (field.getId() == CoreField.STATUS_HISTORY.id()
					|| field.getFieldOption() == Field.FieldOption.DISPLAY) {
				continue;
			} else if (field instanceof AttachmentField) {
				continue;
			} else if (field instanceof CurrencyField) {
				List<Column> currencyColumns = new ArrayList<Column>();
				Column currencyVal = MainDataTableSQLConvertor
						.convertToCurrencyFieldDecimalValueColumn(formId,
								field.getId());
				currencyVal.setType(Types.DECIMAL);
				currencyColumns.add(currencyVal);
				Column currencyCode = MainDataTableSQLConvertor
						.convertToCurrencyFieldCodeColumn(formId,
								field.getId());
				currencyColumns.add(currencyCode);
				currencyCode.setType(Types.VARCHAR);
				currencyCode.setSize(4);
				Column currencyDate = MainDataTableSQLConvertor
						.convertToCurrencyFieldDateColumn(formId, field.getId());
				currencyDate.setType(Types.INTEGER);
				currencyColumns.add(currencyDate);

				List<CurrencyField.CurrencyDetail> functionalInfos = ((CurrencyField) field)
						.getFunctionalInfos();

				// Each functional currency code gets its own column, typed with the field's JDBC
				// type.
				if (functionalInfos != null) {
					for (CurrencyField.CurrencyDetail currencyDetail : functionalInfos) {
						String code = currencyDetail.getCurrencyCode();
						Column funcCurrencyInfoColumn = MainDataTableSQLConvertor
								.convertToCurrencyFieldTypeColumn(formId,
										field.getId(), code);
						funcCurrencyInfoColumn.setType(sqlHelper
								.getJDBCType(field));
						currencyColumns.add(funcCurrencyInfoColumn);
					}
				}
				columns.addAll(currencyColumns);
			} else if (field instanceof DataField) {
				Column col = mainDataTableSQLConvertor.convertToFieldColumn(
						formId, field);
				col.setType(sqlHelper.getJDBCType(field));
				if (field instanceof CharacterField) {
					// Only character columns that map to VARCHAR get an explicit size, computed
					// from length units, maximum length and the encryption-at-rest setting.
					if(col.getType() == Types.VARCHAR) {
						int columnSize = CharacterCountUtil.getLengthInDBCodeUnits(
								((CharacterField) field).getLengthUnits(),
								((CharacterField) field).getMaxLength(),
								field.isEncryptionAtRestEnabled());
						col.setSize(columnSize);
					}
				} else if (field instanceof DecimalField) {
					// The field's precision becomes the column's digits after the decimal point.
					int precision = ((DecimalField) field).getPrecision();
					col.setDecimalDigits(precision);
				}
				columns.add(col);
			}
		}
		return columns;
	}

	public int getFormMaxVendorTempTablesProperty() {
		return formMaxVendorTempTablesProperty;
	}

	public void setFormMaxVendorTempTablesProperty(int propVal) {
		formMaxVendorTempTablesProperty = propVal;
	}
}

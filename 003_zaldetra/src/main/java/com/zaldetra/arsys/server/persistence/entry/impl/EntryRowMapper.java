package com.zaldetra.arsys.server.persistence.entry.impl;

import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.field.impl.CharacterFieldImpl;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.ViewForm;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.query.NamedQuerySource;
import com.zaldetra.arsys.domain.query.impl.FormQuerySource;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.util.encrypt.EncryptionUtil;
import com.zaldetra.arsys.server.logger.SqlLogger;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.MainDataTableSQLConvertor;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.table.Table;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import org.springframework.jdbc.core.RowMapper;

/**
 * Maps rows to ResultSet
 */
public class EntryRowMapper implements RowMapper<LinkedHashMap<FieldLocator, Value>> {

	private static final SqlLogger LOGGER = new SqlLogger(EntryRowMapper.class);

	private final  ValueDecipherer  decipherer;
	private final Set<FieldLocator> fieldLocators;
	private final NamedQuerySource querySource;

	private final Table table;

	private final Form form;

	private final SQLHelper sqlHelper;

	private Value numMatches;

	/**
	 * Constructor which takes a sql helper, result form and set of field ids within the result
	 * @param helper SQLHelper implementation
	 * @param form result set form
	 * @param fieldIds set of field ids in the result
	 */
	public EntryRowMapper(SQLHelper helper, Form form, Set<Integer>fieldIds) {

		sqlHelper = helper;
		this.form = form;

		querySource = new FormQuerySource(form);

		table = MainDataTableSQLConvertor.convertToTable(form.getId());

		// With null field ids, every field of the form is mapped in the form's key order.
		if (null == fieldIds) {

			//
			// Instead of re-copying the set, a pointer is used.
			//
			fieldIds = form.getUnmodifiableFields().keySet() ;

		}

		String formName = form.getName();

		// The insertion-ordered set fixes the key order of every mapped row.
		fieldLocators    = new LinkedHashSet<>(fieldIds.size());

		for (Integer fieldId: fieldIds) {

			fieldLocators.add(new FieldLocatorImpl(formName, fieldId));

		}

		// View forms get their own decipherer; all others use the default.
		if (form instanceof ViewForm) {
			decipherer = new ViewFormValueDecipherer(sqlHelper, new HashMap<>(0));
		} else {
			decipherer = new ValueDecipherer(sqlHelper, new HashMap<>(0));
		}
	}

	protected void setLoadAttachmentContent(boolean loadContent) { decipherer.setLoadAttachmentContent(loadContent); }

	/**
	 * @return the number of matches for a given query
	 */
	public Value getNumMatches()
	{
		return numMatches;
	}

	@Override
	public LinkedHashMap<FieldLocator, Value> mapRow(ResultSet rs, int rowNum) throws SQLException {

		// Spring's row extractors pass 0-based row numbers, so the match count is read once, on
		// the first row only.
		if (rowNum == 0) {
			getNumMatches(rs);
		}

		LinkedHashMap<FieldLocator, Value> results = new LinkedHashMap<>();

		if (rowNum == 0) {
			LogContext logContext = ThreadLocalStorage.getLogContext();
			LOGGER.debug(logContext, "Starting to map result set from SQL query to field values");

		}

		Field field = null;

		for (FieldLocator fLocator: fieldLocators) {

			field = null;
			field = form.getField(fLocator.getFieldId());

			if (fLocator.getFieldId() == ReservedFieldId.CORE_LOCALE.id() && field == null){
				// The query may return the C5 column without a corresponding field in the form.
				// The field is added explicitly to avoid a null getting added to the values list.
				field = new CharacterFieldImpl();
				field.setId(ReservedFieldId.CORE_LOCALE.id());
			}

			// display fields have no value in the result set
			if (field != null && Field.FieldOption.DISPLAY != field.getFieldOption()) {

				// Every locator gets an entry. Display fields, missing fields and null values all
				// become an empty ValueImpl, so each row map has one entry per locator.
				Value value = decipherer.decipherValue(field, rs, querySource, table);

				if (value != null) {
					try {
						// Data-at-rest decryption runs before encrypted-field decryption.
						EncryptionUtil.decryptDataAtRest(field, value);
						EncryptionUtil.decryptDataForEncryptedFieldString(field, value);
					} catch (ARException e) {
						// Wrapped because mapRow may only throw SQLException.
						throw new SQLException(e);
					}
					results.put(fLocator, value);
				} else {
					results.put(fLocator, new ValueImpl());
				}
			} else {
				results.put(fLocator, new ValueImpl());
			}

		}

		return results;

	}

	/**
	 * numMatches stays null when the result set has no AR_NUM_MATCHES_$ column.
	 */
	private void getNumMatches(ResultSet rs) {
		try {
			if (hasColumn(rs, "AR_NUM_MATCHES_$")) {
				numMatches = decipherer.decipherIntegerValue("AR_NUM_MATCHES_$", rs);
			}
		} catch (SQLException e) {
			// We ignore the exception so that it doesn't kill the query
		}

	}

	/**
	 * Exact, case-sensitive match on the names of JDBC's 1-based columns.
	 */
	public static boolean hasColumn(ResultSet rs, String columnName) throws SQLException {
		ResultSetMetaData rsmd = rs.getMetaData();
		int columns = rsmd.getColumnCount();
		for (int x = 1; x <= columns; x++) {
			if (columnName.equals(rsmd.getColumnName(x))) {
				return true;
			}
		}
		return false;
	}

}

/*
 * Turns each multi-form query row into an ordered map from field locator to value, with one entry
 * for every locator in the set's iteration order. For each locator it resolves a source alias,
 * looks up the source and main table in sourceMap, then the field. Values are deciphered by a
 * view-form or standard decipherer and decrypted before they are stored. Mapping the row with
 * rowNum 0 also reads the match count into numMatches, which getNumMatches() returns afterwards;
 * the row handler and the Oracle extractor in this package both pass 0 for the first row they
 * keep.
 */
package com.zaldetra.arsys.server.persistence.entry.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ViewFieldMapping;
import com.zaldetra.arsys.domain.locators.AggregateFunctionField;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.query.NamedQuerySource;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.util.DatatypeConversionUtil;
import com.zaldetra.arsys.server.domain.util.encrypt.EncryptionUtil;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.NamedQuerySourceToTableMap;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.table.Table;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.springframework.jdbc.core.RowMapper;

/**
 * RowMapper for Multi-Form Entry queries.
 * 
 */
public class MultiFormEntryRowMapper implements
		RowMapper<LinkedHashMap<QueryFieldLocator, Value>> {

	/**
	 * Standard decipherer, built from the SQL helper and the field-to-column map. Its column map
	 * is also shared with the view-form decipherer.
	 */
	private final ValueDecipherer decipherer;
	/**
	 * Created only when a view-mapped field is first met.
	 */
	private ViewFormValueDecipherer viewFormDecipherer;
	private final Set<QueryFieldLocator> fieldLocators;
	protected final NamedQuerySourceToTableMap sourceMap;
	protected final SQLHelper sqlHelper;
	/**
	 * Kept across mapRow calls; it stays null until a first row has been read successfully.
	 */
	private Value numMatches;

	public MultiFormEntryRowMapper(SQLHelper sqlHelper,
			NamedQuerySourceToTableMap sourceMap,
			Set<QueryFieldLocator> fieldLocators,
			Map<String, Column> fieldColumnMap) {
		this.sqlHelper = sqlHelper;
		this.fieldLocators = fieldLocators;
		this.sourceMap = sourceMap;
		this.decipherer = new ValueDecipherer(sqlHelper, fieldColumnMap);
	}

	/**
	 * The flag reaches only the standard decipherer; the view-form decipherer is built without it.
	 */
	protected void setLoadAttachmentContent(boolean loadAttachments) {
		decipherer.setLoadAttachmentContent(loadAttachments);
	}

	public Value getNumMatches() {
		return numMatches;
	}

	@Override
	public LinkedHashMap<QueryFieldLocator, Value> mapRow(ResultSet rs,
			int rowNum) throws SQLException {
		// Only the first mapped row reads the count column, so the count is read once for each
		// result.
		if (rowNum == 0) {
			getNumMatches(rs);
		}
		LinkedHashMap<QueryFieldLocator, Value> results = new LinkedHashMap<QueryFieldLocator, Value>();

		for (QueryFieldLocator fLocator : fieldLocators) {
			Field field = null;
			NamedQuerySource currentSource = null;
			Table currentTable = null;
			String sourceAlias = null;
			// "@" is the alias for the current query source. Otherwise the locator's named source
			// is used, and with neither, the field stays unresolved.
			if (fLocator.isCurrentQuerySource()) {
				sourceAlias = "@";
			} else if (fLocator.getQuerySourceLocator() != null) {
				sourceAlias = fLocator.getQuerySourceLocator().getName();
			}

			if (sourceAlias != null) {
				currentSource = this.sourceMap.getSource(sourceAlias);
				currentTable = this.sourceMap.getMainTable(sourceAlias);
			}

			if (currentSource != null) {
				field = currentSource.getField(fLocator);
			}

			// Unresolved fields and DISPLAY fields still get a key, holding an empty ValueImpl, so
			// every row map has the same keys.
			if ((field != null)
					&& (field.getFieldOption() != Field.FieldOption.DISPLAY)) {

				Value value = null;
				if (field.getFieldMap() instanceof ViewFieldMapping) {
					value = getViewFormValueDecipherer().decipherValue(field,
							rs, currentSource, currentTable);
				} else {
					value = this.decipherer.decipherValue(field, rs,
							currentSource, currentTable);
					// a COUNT aggregate value is converted to integer type
					if ((fLocator instanceof AggregateFunctionField)
							&& (((AggregateFunctionField) fLocator)
									.getAggregateFunction() == AggregateFunctionField.AggregateFunction.COUNT)) {
						// If the conversion fails, the deciphered value is stored unconverted.
						try {
							value = DatatypeConversionUtil
									.convertValueToInteger(value);
						} catch (com.zaldetra.arsys.domain.etc.ARException e) {
							// ignore error
						}
					}
				}
				if (value != null) {
					try {
						// Data-at-rest decryption runs first, then encrypted-field string
						// decryption, both on the same value. Either failure is wrapped in an
						// SQLException, which aborts the mapping of this row.
						EncryptionUtil.decryptDataAtRest(field, value);
						EncryptionUtil.decryptDataForEncryptedFieldString(
								field, value);
					} catch (ARException e) {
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

	private ViewFormValueDecipherer getViewFormValueDecipherer() {
		if (viewFormDecipherer == null) {
			viewFormDecipherer = new ViewFormValueDecipherer(sqlHelper,
					decipherer.columns);
		}

		return viewFormDecipherer;
	}

	private void getNumMatches(ResultSet rs) {
		try {
			// If the column cannot be read, numMatches keeps its earlier value, which is null when
			// no count has been read yet.
			numMatches = decipherer.decipherIntegerValue("AR_NUM_MATCHES_$", rs);
		} catch (SQLException ex) {
		}
	}

}

/*
 * Serves rows already held in memory, as a list of ordered column maps, through the JDBC ResultSet
 * interface, with a cursor that is an index into that list. Positioning methods (next, previous,
 * first, last, absolute, relative, beforeFirst, afterLast) change the index, pass it to the
 * metadata object's setCurrentRow, and load the row map that the column getters then read. Getters
 * that read the row find a value by 1-based position in the map's key order or by matching a label
 * against its keys, then parse the value's text or cast it. A positioning call must load a row
 * before any such getter runs. Update methods either throw SQLFeatureNotSupportedException or only
 * log.
 */
package com.zaldetra.arsys.jdbc.core;

import com.zaldetra.arsys.jdbc.logger.ARJDBCLogger;
import com.zaldetra.arsys.jdbc.model.query.base.IARQuery;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ResultSet implements java.sql.ResultSet {

	/**
	 * One logger per instance, named after the runtime class. Public methods log an info entry on
	 * entry; relative and the two getObject(…, Class) forms do not log for themselves.
	 */
	private ARJDBCLogger logger = ARJDBCLogger.getLogger(this.getClass());

	/**
	 * Cursor index into resultListWithEntryMap: -1 is before the first row, 0 to totalListCnt is
	 * on a row, and totalListCnt + 1 is after the last row.
	 */
	private int currListPos = -1;
	/**
	 * Index of the last row, not the row count: the constructor sets it to size - 1, so 5 rows
	 * give 4 and an empty list gives -1. close resets it to 0.
	 */
	private int totalListCnt = 0;
	/**
	 * Only FETCH_FORWARD, FETCH_UNKNOWN and FETCH_REVERSE steer next and previous, and
	 * FETCH_REVERSE swaps their directions. Any other value stored through setFetchDirection makes
	 * both of them return false.
	 */
	private int fetchDirection = ResultSet.FETCH_FORWARD;
	private int scrollType;
	private int concurrency;

	/**
	 * Metadata handed in by the constructor and returned by getMetaData. Every method that changes
	 * currListPos also passes the new value to its setCurrentRow, including -1 and totalListCnt +
	 * 1 for positions off the rows.
	 */
	private ResultSetMetaData rsmd;

	/**
	 * Rows in cursor order. Each LinkedHashMap keeps its columns in insertion order, and that is
	 * the order the positional getters count through. close sets this to null, which is the state
	 * isClosed reports.
	 */
	private List<LinkedHashMap<String, Object>> resultListWithEntryMap = null;

	/**
	 * Row at the current cursor position; set when the cursor is moved onto a row
	 */
	LinkedHashMap<String, Object> mapAtCurrentLoc;

	/**
	 * Constructor for ResultSet
	 * 
	 * @param query
	 * @param resultListWithEntryMap
	 * @param rsmd
	 */
	public ResultSet(IARQuery query, List<LinkedHashMap<String, Object>> resultListWithEntryMap, ResultSetMetaData rsmd) {
		// The list is kept by reference. totalListCnt is fixed on the next line, so rows added to
		// the list later lie outside the cursor's range.
		this.resultListWithEntryMap = resultListWithEntryMap;
		// An empty list gives -1, so first and last return false, and next returns false at once
		// because -1 is not below -1.
		this.totalListCnt = resultListWithEntryMap.size() - 1;
		this.rsmd = rsmd;

		logger.logInfo("Creating new ResultSet");
	}

	/**
	 * Get a value from current row as object for the column index passed in
	 * 
	 * @param columnIndex
	 * @return object val
	 */
	private Object getObjectVal(int columnIndex) {
		// Walks the values in column order, counting from 0, and stops when the count equals
		// columnIndex - 1, so columnIndex 2 on values (a, b, c) returns b. An index of 0, below 0
		// or past the row width never matches, so the last value walked is returned. An empty row
		// returns null.
		Iterator<Object> itVal = mapAtCurrentLoc.values().iterator();
		Object valToRtn = null;
		int i = 0;
		while (itVal.hasNext()) {
			valToRtn = itVal.next();
			if (columnIndex - 1 == i) {
				break;
			}
			i++;
		}
		return valToRtn;
	}

	/**
	 * Get a value from current row as object for the column whose key is the name passed in or ends
	 * with "." and that name, else for the first column whose key ends with the name
	 * 
	 * @param columnLabel
	 * @return object val
	 */
	private Object getObjectVal(String columnLabel) {
		// A key equal to the label, or whose field part after "Form." is the label, wins. Otherwise
		// the first key in column order that ends with the label wins. With keys "F.Short Name"
		// then "F.Name", the label "Name" returns the value of "F.Name".
		Iterator<String> itVal = mapAtCurrentLoc.keySet().iterator();
		Object valToRtn = null;
		String suffixKey = null;
		while (itVal.hasNext()) {
			String nextVal = itVal.next();
			if (nextVal.equals(columnLabel) || nextVal.endsWith("." + columnLabel)) {
				return mapAtCurrentLoc.get(nextVal);
			}
			// Only the first suffix match is remembered. The loop still runs on, because a later
			// key may be an exact or dotted match, and such a match takes priority.
			if (suffixKey == null && nextVal.endsWith(columnLabel)) {
				suffixKey = nextVal;
			}
		}
		// When no key matches at all the result stays null, and the label getters turn that into
		// null, false or 0.
		if (suffixKey != null) {
			valToRtn = mapAtCurrentLoc.get(suffixKey);
		}
		return valToRtn;
	}

	/**
	 * Returns null for every interface, and isWrapperFor reports false, so the wrapper methods
	 * lead to no underlying object.
	 */
	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		logger.logInfo("ResultSet.unwrap");
		return null;
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		logger.logInfo("ResultSet.isWrapperFor");
		return false;
	}

	/**
	 * Moves one row in the fetch direction. Forward or unknown advances until the cursor sits on
	 * totalListCnt, and reverse steps back until it sits on 0. With 3 rows in forward mode, calls
	 * from -1 return true three times (positions 0, 1, 2), then false with the cursor still at 2.
	 * In reverse mode from the initial -1 it returns false at once, and after afterLast its first
	 * call lands on the last row.
	 */
	@Override
	public boolean next() throws SQLException {
		logger.logInfo("ResultSet.next");

		if (fetchDirection == ResultSet.FETCH_FORWARD || fetchDirection == ResultSet.FETCH_UNKNOWN) {
			if (currListPos < totalListCnt) {
				this.currListPos++;
				this.mapAtCurrentLoc = resultListWithEntryMap.get(this.currListPos);
				this.rsmd.setCurrentRow(currListPos);
				return true;
			} else {
				return false;
			}
		} else if (fetchDirection == ResultSet.FETCH_REVERSE) {
			if (currListPos > 0) {
				this.currListPos--;
				this.mapAtCurrentLoc = resultListWithEntryMap.get(this.currListPos);
				this.rsmd.setCurrentRow(currListPos);
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * Drops the row list, which is what isClosed checks, and moves the cursor before the first
	 * row, passing -1 to the metadata. totalListCnt becomes 0.
	 */
	@Override
	public void close() throws SQLException {
		logger.logInfo("ResultSet.close");

		resultListWithEntryMap = null;
		this.currListPos = -1;
		this.rsmd.setCurrentRow(currListPos);
		this.totalListCnt = 0;
	}

	/**
	 * Always false, even when the last getter found no value and returned null, false or 0. A
	 * stored 0 and a missing value look the same through this method.
	 */
	@Override
	public boolean wasNull() throws SQLException {
		logger.logInfo("ResultSet.wasNull");
		return false;
	}

	/**
	 * Looks the column up twice and returns the value's toString. A missing value gives null, not
	 * the text "null".
	 */
	@Override
	public String getString(int columnIndex) throws SQLException {
		logger.logInfo("ResultSet.getString.columnIndex");
		return getObjectVal(columnIndex) == null ? null : getObjectVal(columnIndex).toString();
	}

	/**
	 * Boolean.parseBoolean is true only for "true" in any letter case, so a stored "1" or "yes"
	 * reads as false here, while getObject with Boolean.class accepts "1".
	 */
	@Override
	public boolean getBoolean(int columnIndex) throws SQLException {
		logger.logInfo("ResultSet.getBoolean");
		Object objVal = getObjectVal(columnIndex);
		return objVal == null ? false : Boolean.parseBoolean(objVal.toString());
	}

	/**
	 * Returns 0 for any column. Among the numeric getters, only int, long, float and double read
	 * the row.
	 */
	@Override
	public byte getByte(int columnIndex) throws SQLException {
		logger.logInfo("ResultSet.getByte");
		return 0;
	}

	@Override
	public short getShort(int columnIndex) throws SQLException {
		logger.logInfo("ResultSet.getShort");
		return 0;
	}

	/**
	 * Parses the value's text with Integer.parseInt, so "42" gives 42, while "42.0", " 42" or text
	 * beyond the int range throws NumberFormatException, an unchecked exception rather than
	 * SQLException. A missing value gives 0.
	 */
	@Override
	public int getInt(int columnIndex) throws SQLException {
		logger.logInfo("ResultSet.getInt int");
		Object objVal = getObjectVal(columnIndex);
		return objVal == null ? 0 : Integer.parseInt(objVal.toString());
	}

	/**
	 * Same rules as getInt, using Long.parseLong: whole numbers only, with no decimal point or
	 * spaces. A missing value gives 0L.
	 */
	@Override
	public long getLong(int columnIndex) throws SQLException {
		logger.logInfo("ResultSet.getLong int");
		Object objVal = getObjectVal(columnIndex);
		return objVal == null ? 0l : Long.parseLong(objVal.toString());
	}

	/**
	 * Float.parseFloat ignores surrounding whitespace and accepts forms such as "1.5" and "2e3".
	 * Text that is not a number throws NumberFormatException.
	 */
	@Override
	public float getFloat(int columnIndex) throws SQLException {
		logger.logInfo("ResultSet.getFloat int");
		Object objVal = getObjectVal(columnIndex);
		return objVal == null ? 0f : Float.parseFloat(objVal.toString());
	}

	/**
	 * Parsed with Double.parseDouble under the same rules as getFloat. A missing value gives 0.0.
	 */
	@Override
	public double getDouble(int columnIndex) throws SQLException {
		logger.logInfo("ResultSet.getDouble int");
		Object objVal = getObjectVal(columnIndex);
		return objVal == null ? 0 : Double.parseDouble(objVal.toString());
	}

	/**
	 * Returns null for any column. The index forms of the byte-array, stream, Time and
	 * single-argument BigDecimal getters do the same.
	 */
	@Override
	public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
		logger.logInfo("ResultSet.getBigDecimal");
		return null;
	}

	@Override
	public byte[] getBytes(int columnIndex) throws SQLException {
		logger.logInfo("ResultSet.getBytes");
		return null;
	}

	/**
	 * Casts the stored object without converting it. A java.sql.Date comes back as it is and null
	 * gives null, while a String or a plain java.util.Date throws ClassCastException.
	 */
	@Override
	public Date getDate(int columnIndex) throws SQLException {
		logger.logInfo("ResultSet.getDate");
		return ((Date) getObjectVal(columnIndex));
	}

	@Override
	public Time getTime(int columnIndex) throws SQLException {
		logger.logInfo("ResultSet.getTime");
		return null;
	}

	/**
	 * Cast like getDate: only a stored java.sql.Timestamp, or null, passes.
	 */
	@Override
	public Timestamp getTimestamp(int columnIndex) throws SQLException {
		logger.logInfo("ResultSet.getTimestamp");
		return ((Timestamp) getObjectVal(columnIndex));
	}

	@Override
	public InputStream getAsciiStream(int columnIndex) throws SQLException {
		logger.logInfo("ResultSet.getAsciiStream");
		return null;
	}

	@Deprecated
	@Override
	public InputStream getUnicodeStream(int columnIndex) throws SQLException {
		logger.logInfo("ResultSet.getUnicodeStream");
		return null;
	}

	@Override
	public InputStream getBinaryStream(int columnIndex) throws SQLException {
		logger.logInfo("ResultSet.getBinaryStream");
		return null;
	}

	/**
	 * Resolves the label through getObjectVal(String), which accepts a plain field name for a
	 * dotted key, unlike getObject(String), which needs the exact key.
	 */
	@Override
	public String getString(String columnLabel) throws SQLException {
		logger.logInfo("ResultSet.getString.columnLabel: " + columnLabel);
		// The label is resolved twice, and both lookups return the same entry for an unchanged row.
		return getObjectVal(columnLabel) == null ? null : getObjectVal(columnLabel).toString();
	}

	/**
	 * Same parse as getBoolean(int): only "true" in any letter case gives true.
	 */
	@Override
	public boolean getBoolean(String columnLabel) throws SQLException {
		logger.logInfo("ResultSet.getBoolean.columnLable: " + columnLabel);
		return getObjectVal(columnLabel) == null ? false : Boolean.parseBoolean(getObjectVal(columnLabel).toString());
	}

	@Override
	public byte getByte(String columnLabel) throws SQLException {
		logger.logInfo("ResultSet.getByte");
		return 0;
	}

	@Override
	public short getShort(String columnLabel) throws SQLException {
		logger.logInfo("ResultSet.getShort");
		return 0;
	}

	/**
	 * Like getInt(int) but resolved by label. Each call searches the row's keys twice, once for
	 * the null test and once for the value.
	 */
	@Override
	public int getInt(String columnLabel) throws SQLException {
		logger.logInfo("ResultSet.getInt.columnLable: " + columnLabel);
		return getObjectVal(columnLabel) == null ? 0 : Integer.parseInt(getObjectVal(columnLabel).toString());
	}

	@Override
	public long getLong(String columnLabel) throws SQLException {
		logger.logInfo("ResultSet.getLong.columnLable: " + columnLabel);
		// Long.parseLong on the matched value's text. A non-numeric or fractional value throws
		// NumberFormatException.
		return getObjectVal(columnLabel) == null ? 0l : Long.parseLong(getObjectVal(columnLabel).toString());
	}

	@Override
	public float getFloat(String columnLabel) throws SQLException {
		logger.logInfo("ResultSet.getFloatg.columnLable: " + columnLabel);
		return getObjectVal(columnLabel) == null ? 0f : Float.parseFloat(getObjectVal(columnLabel).toString());
	}

	@Override
	public double getDouble(String columnLabel) throws SQLException {
		logger.logInfo("ResultSet.getDouble.columnLable: " + columnLabel);
		return getObjectVal(columnLabel) == null ? 0 : Double.parseDouble(getObjectVal(columnLabel).toString());
	}

	@Deprecated
	@Override
	public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException {
		logger.logInfo("ResultSet.getBigDecimal");
		return null;
	}

	@Override
	public byte[] getBytes(String columnLabel) throws SQLException {
		logger.logInfo("ResultSet.getBytes");
		return null;
	}

	/**
	 * Casts to java.sql.Date. A value of any other class throws ClassCastException.
	 */
	@Override
	public Date getDate(String columnLabel) throws SQLException {
		logger.logInfo("ResultSet.getDate.columnLable: " + columnLabel);
		return getObjectVal(columnLabel) == null ? null : ((Date) getObjectVal(columnLabel));
	}

	/**
	 * Unlike getTime(int), which returns null for any column, this form reads the row and casts
	 * the value to java.sql.Time.
	 */
	@Override
	public Time getTime(String columnLabel) throws SQLException {
		logger.logInfo("ResultSet.getTime.columnLable: " + columnLabel);
		return getObjectVal(columnLabel) == null ? null : ((Time) getObjectVal(columnLabel));
	}

	@Override
	public Timestamp getTimestamp(String columnLabel) throws SQLException {
		logger.logInfo("ResultSet.getTimestamp.columnLable: " + columnLabel);
		return getObjectVal(columnLabel) == null ? null : ((Timestamp) getObjectVal(columnLabel));
	}

	@Override
	public InputStream getAsciiStream(String columnLabel) throws SQLException {
		logger.logInfo("ResultSet.getAsciiStream");
		return null;
	}

	@Deprecated
	@Override
	public InputStream getUnicodeStream(String columnLabel) throws SQLException {
		logger.logInfo("ResultSet.getUnicodeStream");
		return null;
	}

	@Override
	public InputStream getBinaryStream(String columnLabel) throws SQLException {
		logger.logInfo("ResultSet.getBinaryStream");
		return null;
	}

	/**
	 * No warnings are collected anywhere here, so this returns null, and clearWarnings only logs.
	 */
	@Override
	public SQLWarning getWarnings() throws SQLException {
		logger.logInfo("ResultSet.getWarnings");
		return null;
	}

	@Override
	public void clearWarnings() throws SQLException {
		logger.logInfo("ResultSet.clearWarnings");

	}

	/**
	 * Named cursors are not offered. This throws SQLFeatureNotSupportedException rather than
	 * returning null.
	 */
	@Override
	public String getCursorName() throws SQLException {
		logger.logInfo("ResultSet.getCursorName");
		throw new SQLFeatureNotSupportedException();
	}

	/**
	 * Returns the instance given to the constructor, the same one that receives setCurrentRow on
	 * each cursor move.
	 */
	@Override
	public ResultSetMetaData getMetaData() throws SQLException {
		logger.logInfo("inside ResultSet getMetaData");
		return this.rsmd;
	}

	/**
	 * Repeats the positional walk of getObjectVal(int): columnIndex 1 is the first key put into
	 * the row map, and an index outside 1 to the row width returns the last value.
	 */
	@Override
	public Object getObject(int columnIndex) throws SQLException {
		logger.logInfo("ResultSet.getObject.columnIndex int");
		Iterator<Object> itVal = mapAtCurrentLoc.values().iterator();
		Object valToRtn = null;
		int i = 0;
		while (itVal.hasNext()) {
			valToRtn = itVal.next();
			if (columnIndex - 1 == i) {
				break;
			}
			i++;
		}
		return valToRtn;
	}

	/**
	 * Looks up the exact key only, with none of the dotted-name or suffix matching the other label
	 * getters use. With a key "F.Name", getString("Name") finds the value but getObject("Name")
	 * returns null. getObject(String, Class) inherits this exact-key rule.
	 */
	@Override
	public Object getObject(String columnLabel) throws SQLException {
		logger.logInfo("ResultSet.getObject.columnLabel string");
		return mapAtCurrentLoc.get(columnLabel);
	}

	/**
	 * Returns 0 for every label. No index is derived from the row map.
	 */
	@Override
	public int findColumn(String columnLabel) throws SQLException {
		logger.logInfo("ResultSet.findColumn");
		return 0;
	}

	@Override
	public Reader getCharacterStream(int columnIndex) throws SQLException {
		logger.logInfo("ResultSet.getCharacterStream.columnIndex");
		return null;
	}

	@Override
	public Reader getCharacterStream(String columnLabel) throws SQLException {
		logger.logInfo("ResultSet.getCharacterStream.columnLabel");
		return null;
	}

	@Deprecated
	@Override
	public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
		logger.logInfo("ResultSet.getBigDecimal.columnIndex");
		return null;
	}

	@Override
	public BigDecimal getBigDecimal(String columnLabel) throws SQLException {
		logger.logInfo("ResultSet.getBigDecimal.columnLabel");
		return null;
	}

	/**
	 * True whenever the cursor is -1: an untouched cursor, including one on an empty result, and
	 * the position after beforeFirst, close, a relative move past the start or a negative absolute
	 * beyond the start.
	 */
	@Override
	public boolean isBeforeFirst() throws SQLException {
		logger.logInfo("ResultSet.getBigDecimal.isBeforeFirst");
		return currListPos == -1;
	}

	/**
	 * With 3 rows (totalListCnt 2), the only such position is 3, which afterLast reaches and
	 * absolute(4) or any higher row reaches through its cap.
	 */
	@Override
	public boolean isAfterLast() throws SQLException {
		logger.logInfo("ResultSet.isAfterLast");
		// afterLast, and absolute past the end, put the cursor past totalListCnt. next stops on the
		// last row instead.
		return currListPos > totalListCnt;
	}

	/**
	 * On an empty result, absolute(1) sets the cursor to min(0, -1 + 1) = 0, and the totalListCnt
	 * > -1 test keeps isFirst false there.
	 */
	@Override
	public boolean isFirst() throws SQLException {
		logger.logInfo("ResultSet.isAfter");
		return currListPos == 0 && totalListCnt > -1;
	}

	/**
	 * Compares with the last index only. On an empty result the untouched cursor -1 equals
	 * totalListCnt -1, so this returns true.
	 */
	@Override
	public boolean isLast() throws SQLException {
		logger.logInfo("ResultSet.isLast");
		return currListPos == totalListCnt;
	}

	/**
	 * Moves only the index. mapAtCurrentLoc still holds the row read last, so getters keep
	 * returning its values until another row is loaded.
	 */
	@Override
	public void beforeFirst() throws SQLException {
		logger.logInfo("ResultSet.beforeFirst");
		this.currListPos = -1;
		this.rsmd.setCurrentRow(currListPos);

	}

	/**
	 * Puts the cursor one past the last index, the position isAfterLast tests. From here previous
	 * in forward mode, or next in reverse mode, lands on the last row.
	 */
	@Override
	public void afterLast() throws SQLException {
		logger.logInfo("ResultSet.afterLast");
		this.currListPos = totalListCnt + 1;
		this.rsmd.setCurrentRow(currListPos);

	}

	/**
	 * Loads the row map for the current position when it is on a row.
	 */
	private boolean loadCurrentRow() {
		// Reads the row only for an index from 0 to totalListCnt and returns whether it did, a
		// result absolute passes back to its caller. Off-row positions leave mapAtCurrentLoc
		// unchanged.
		if (currListPos > -1 && currListPos <= totalListCnt) {
			this.mapAtCurrentLoc = resultListWithEntryMap.get(this.currListPos);
			return true;
		}
		return false;
	}

	/**
	 * Sets index 0 before loading, so loadCurrentRow finds it in range. With an empty list nothing
	 * moves and false is returned.
	 */
	@Override
	public boolean first() throws SQLException {
		logger.logInfo("ResultSet.first");
		if (resultListWithEntryMap.size() > 0) {
			this.currListPos = 0;
			this.rsmd.setCurrentRow(currListPos);
			loadCurrentRow();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Jumps to totalListCnt, the last index. With 5 rows that is index 4, and getRow then reports
	 * 5.
	 */
	@Override
	public boolean last() throws SQLException {
		logger.logInfo("ResultSet.last");
		if (resultListWithEntryMap.size() > 0) {
			this.currListPos = totalListCnt;
			this.rsmd.setCurrentRow(currListPos);
			loadCurrentRow();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Converts the 0-based index to JDBC's 1-based row number, so index 2 gives 3. Positions off
	 * the rows, before the first or after the last, give 0.
	 */
	@Override
	public int getRow() throws SQLException {
		logger.logInfo("Calling ResultSet.getRow");
		return (currListPos < 0 || currListPos > totalListCnt) ? 0 : currListPos + 1;
	}

	/**
	 * A positive row counts from 1 and is capped at one past the end, and a negative row counts
	 * back from the end and is floored at -1. With 5 rows (totalListCnt 4), absolute(3) gives
	 * index 2 and true, and absolute(9) gives min(8, 5) = 5, after the last row, and false.
	 * absolute(-1) gives 5 - 1 = 4, the last row, and absolute(-7) gives max(-2, -1) = -1 and
	 * false. Row 0 returns false and leaves the cursor where it was.
	 */
	@Override
	public boolean absolute(int row) throws SQLException {
		logger.logInfo("ResultSet.absolute");
		if (row > 0) {
			this.currListPos = Math.min(row - 1, this.totalListCnt + 1);
			this.rsmd.setCurrentRow(currListPos);
			return loadCurrentRow();
		}
		// row is < 0 so count from the end
		else if (row < 0) {
			this.currListPos = Math.max(this.totalListCnt + 1 + row, -1);
			this.rsmd.setCurrentRow(currListPos);
			return loadCurrentRow();
		} else {
			return false;
		}
	}

	/**
	 * Moves a cursor to a relative position.
	 */
	@Override
	public boolean relative(int rows) throws SQLException {
		// Returns true in each case of rows, even when the cursor ends off the rows or next and
		// previous could not move. Steps of 1 and -1 go through next and previous and so follow
		// the fetch direction. Larger steps always move toward higher or lower indexes.
		if (rows == 0) {
			return true;
		} else if (rows == 1) {
			next();
			return true;
		} else if (rows == -1) {
			previous();
			return true;
		} else if (rows > 0) {
			// clamp at the last row
			if (currListPos + rows < totalListCnt) {
				// Reached while the sum stays below the last index: with 5 rows (totalListCnt 4)
				// at index 1, relative(2) lands on 3. A sum of 4 or more, as with relative(3) or
				// relative(10), takes the branch below and stops on 4.
				this.currListPos += rows;
				this.rsmd.setCurrentRow(currListPos);
				loadCurrentRow();
				return true;
			} else {
				this.currListPos = this.totalListCnt;
				this.rsmd.setCurrentRow(currListPos);
				loadCurrentRow();
				return true;
			}
		}
		// rows is < 0 so move back, clamping before the first row
		else if (rows < 0) {
			// From index 3, relative(-2) lands on 1. relative(-5) would reach -2, so the cursor is
			// set to -1 instead, and no row is loaded, which leaves mapAtCurrentLoc on the
			// previous row.
			if (currListPos + rows > -1) {
				this.currListPos += rows;
				this.rsmd.setCurrentRow(currListPos);
				loadCurrentRow();
				return true;
			} else {
				this.currListPos = -1;
				this.rsmd.setCurrentRow(currListPos);
				return true;
			}
		} else {
			return false;
		}
	}

	/**
	 * Mirror of next: in FETCH_REVERSE it moves toward higher indexes, otherwise toward lower
	 * ones. It stops on index 0 or totalListCnt rather than moving off the rows, so from the
	 * initial -1 in forward mode it returns false.
	 */
	@Override
	public boolean previous() throws SQLException {
		logger.logInfo("ResultSet.previous");

		if (fetchDirection == ResultSet.FETCH_REVERSE) {
			if (currListPos < totalListCnt) {
				this.currListPos++;
				this.rsmd.setCurrentRow(currListPos);
				this.mapAtCurrentLoc = resultListWithEntryMap.get(this.currListPos);
				return true;
			} else {
				return false;
			}
		} else if (fetchDirection == ResultSet.FETCH_FORWARD || fetchDirection == ResultSet.FETCH_UNKNOWN) {
			if (currListPos > 0) {
				this.currListPos--;
				this.rsmd.setCurrentRow(currListPos);
				this.mapAtCurrentLoc = resultListWithEntryMap.get(this.currListPos);
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * Stores any int without checking it against the FETCH_ constants. Values other than those
	 * three make next and previous return false.
	 */
	@Override
	public void setFetchDirection(int direction) throws SQLException {
		logger.logInfo("ResultSet.setFetchDirection");
		this.fetchDirection = direction;
	}

	@Override
	public int getFetchDirection() throws SQLException {
		logger.logInfo("Calling ResultSet.getFetchDirection");
		return this.fetchDirection;
	}

	/**
	 * The size hint is ignored and getFetchSize reports 0, since all rows are already in memory.
	 */
	@Override
	public void setFetchSize(int rows) throws SQLException {
		logger.logInfo("ResultSet.setFetchSize");

	}

	@Override
	public int getFetchSize() throws SQLException {
		logger.logInfo("Calling ResultSet.getFetchSize");
		return 0;
	}

	@Override
	public int getType() throws SQLException {
		logger.logInfo("Calling ResultSet.getType");
		return this.scrollType;
	}

	@Override
	public int getConcurrency() throws SQLException {
		logger.logInfo("ResultSet.getConcurrency");
		return this.concurrency;
	}

	/**
	 * The row-state queries throw SQLFeatureNotSupportedException, as most of the update methods
	 * below do.
	 */
	@Override
	public boolean rowUpdated() throws SQLException {
		logger.logInfo("ResultSet.rowUpdated");
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public boolean rowInserted() throws SQLException {
		logger.logInfo("ResultSet.rowInserted");
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public boolean rowDeleted() throws SQLException {
		logger.logInfo("ResultSet.rowDeleted");
		throw new SQLFeatureNotSupportedException();
	}

	/**
	 * Column updates by index and by label throw SQLFeatureNotSupportedException. No method here
	 * writes to the row maps.
	 */
	@Override
	public void updateNull(int columnIndex) throws SQLException {
		logger.logInfo("ResultSet.updateNull");
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void updateBoolean(int columnIndex, boolean x) throws SQLException {
		logger.logInfo("ResultSet.updateBoolean");
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void updateByte(int columnIndex, byte x) throws SQLException {
		logger.logInfo("ResultSet.updateByte");
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void updateShort(int columnIndex, short x) throws SQLException {
		logger.logInfo("ResultSet.updateShort");
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void updateInt(int columnIndex, int x) throws SQLException {
		logger.logInfo("ResultSet.updateInt");
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void updateLong(int columnIndex, long x) throws SQLException {
		logger.logInfo("ResultSet.updateLong");
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void updateFloat(int columnIndex, float x) throws SQLException {
		logger.logInfo("ResultSet.updateFloat");
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void updateDouble(int columnIndex, double x) throws SQLException {
		logger.logInfo("ResultSet.updateDouble");
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException {
		logger.logInfo("ResultSet.updateBigDecimal");
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void updateString(int columnIndex, String x) throws SQLException {
		logger.logInfo("ResultSet.updateString");
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void updateBytes(int columnIndex, byte[] x) throws SQLException {
		logger.logInfo("ResultSet.updateBytes");
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void updateDate(int columnIndex, Date x) throws SQLException {
		logger.logInfo("ResultSet.updateDate");
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void updateTime(int columnIndex, Time x) throws SQLException {
		logger.logInfo("ResultSet.updateTime");
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException {
		logger.logInfo("ResultSet.updateTimestamp");
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException {
		logger.logInfo("ResultSet.updateAsciiStream");
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException {
		logger.logInfo("ResultSet.updateBinaryStream");
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException {
		logger.logInfo("ResultSet.updateCharacterStream");
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException {
		logger.logInfo("ResultSet.updateObject");
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void updateObject(int columnIndex, Object x) throws SQLException {
		logger.logInfo("ResultSet.updateObject");
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void updateNull(String columnLabel) throws SQLException {
		logger.logInfo("ResultSet.updateNull");
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void updateBoolean(String columnLabel, boolean x) throws SQLException {
		logger.logInfo("ResultSet.updateBoolean");
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void updateByte(String columnLabel, byte x) throws SQLException {
		logger.logInfo("ResultSet.updateByte");
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void updateShort(String columnLabel, short x) throws SQLException {
		logger.logInfo("ResultSet.updateShort");
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void updateInt(String columnLabel, int x) throws SQLException {
		logger.logInfo("ResultSet.updateInt");
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void updateLong(String columnLabel, long x) throws SQLException {
		logger.logInfo("ResultSet.updateLong");
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void updateFloat(String columnLabel, float x) throws SQLException {
		logger.logInfo("ResultSet.updateFloat");
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void updateDouble(String columnLabel, double x) throws SQLException {
		logger.logInfo("ResultSet.updateDouble");
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException {
		logger.logInfo("ResultSet.updateBigDecimal");
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void updateString(String columnLabel, String x) throws SQLException {
		logger.logInfo("ResultSet.updateString");
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void updateBytes(String columnLabel, byte[] x) throws SQLException {
		logger.logInfo("ResultSet.updateBytes");
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void updateDate(String columnLabel, Date x) throws SQLException {
		logger.logInfo("ResultSet.updateDate");
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void updateTime(String columnLabel, Time x) throws SQLException {
		logger.logInfo("ResultSet.updateTime");
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException {
		logger.logInfo("ResultSet.updateTimestampt");
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException {
		logger.logInfo("ResultSet.updateAsciiStream");
		throw new SQLFeatureNotSupportedException();

	}

	@Override
	public void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException {
		logger.logInfo("ResultSet.updateBinaryStream");
		throw new SQLFeatureNotSupportedException();

	}

	@Override
	public void updateCharacterStream(String columnLabel, Reader reader, int length) throws SQLException {
		logger.logInfo("ResultSet.updateObject");
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException {
		logger.logInfo("ResultSet.updateObject");
		throw new SQLFeatureNotSupportedException();

	}

	@Override
	public void updateObject(String columnLabel, Object x) throws SQLException {
		logger.logInfo("ResultSet.updateObject");
		throw new SQLFeatureNotSupportedException("updateObject");
	}

	/**
	 * insertRow, updateRow and deleteRow throw with the operation's name as the message.
	 */
	@Override
	public void insertRow() throws SQLException {
		logger.logInfo("ResultSet.insertRow");
		throw new SQLFeatureNotSupportedException("insertRow");
	}

	@Override
	public void updateRow() throws SQLException {
		logger.logInfo("ResultSet.updateRow");
		throw new SQLFeatureNotSupportedException("updateRow");
	}

	@Override
	public void deleteRow() throws SQLException {
		logger.logInfo("ResultSet.deleteRow");
		throw new SQLFeatureNotSupportedException("deleteRow");
	}

	/**
	 * Only logs. The rows come from the list given at construction and are not read again.
	 */
	@Override
	public void refreshRow() throws SQLException {
		logger.logInfo("ResultSet.refreshRow");

	}

	@Override
	public void cancelRowUpdates() throws SQLException {
		logger.logInfo("ResultSet.cancelRowUpdates");
		throw new SQLFeatureNotSupportedException();

	}

	@Override
	public void moveToInsertRow() throws SQLException {
		logger.logInfo("ResultSet.moveToInsertRow");
		throw new SQLFeatureNotSupportedException();
	}

	/**
	 * Only logs. moveToInsertRow throws, so the cursor is never on an insert row to leave.
	 */
	@Override
	public void moveToCurrentRow() throws SQLException {
		logger.logInfo("ResultSet.moveToCurrentRow");

	}

	/**
	 * Returns null. No statement is linked to this result set.
	 */
	@Override
	public Statement getStatement() throws SQLException {
		logger.logInfo("Calling ResultSet.getStatement");
		return null;
	}

	/**
	 * The type-map forms return null for any column and ignore the map.
	 */
	@Override
	public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException {
		logger.logInfo("Calling ResultSet.getObject.columnIndex.3");
		return null;
	}

	@Override
	public Ref getRef(int columnIndex) throws SQLException {
		logger.logInfo("ResultSet.getRef");
		return null;
	}

	@Override
	public Blob getBlob(int columnIndex) throws SQLException {
		logger.logInfo("ResultSet.getBlob");
		return null;
	}

	@Override
	public Clob getClob(int columnIndex) throws SQLException {
		logger.logInfo("ResultSet.getClob");
		return null;
	}

	@Override
	public Array getArray(int columnIndex) throws SQLException {
		logger.logInfo("ResultSet.getArray");
		return null;
	}

	@Override
	public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException {
		logger.logInfo("Calling ResultSet.getObject.columnIndex");
		return null;
	}

	@Override
	public Ref getRef(String columnLabel) throws SQLException {
		logger.logInfo("ResultSet.getRef");
		return null;
	}

	@Override
	public Blob getBlob(String columnLabel) throws SQLException {
		logger.logInfo("ResultSet.getBlob");
		return null;
	}

	@Override
	public Clob getClob(String columnLabel) throws SQLException {
		logger.logInfo("ResultSet.getClob");
		return null;
	}

	@Override
	public Array getArray(String columnLabel) throws SQLException {
		logger.logInfo("ResultSet.getArray");
		return null;
	}

	/**
	 * The Calendar forms return null for every column, unlike getDate(int) and getTimestamp(int),
	 * which read the row.
	 */
	@Override
	public Date getDate(int columnIndex, Calendar cal) throws SQLException {
		logger.logInfo("ResultSet.getDate");
		return null;
	}

	@Override
	public Date getDate(String columnLabel, Calendar cal) throws SQLException {
		logger.logInfo("ResultSet.getDate");
		return null;
	}

	@Override
	public Time getTime(int columnIndex, Calendar cal) throws SQLException {
		logger.logInfo("ResultSet.getTime");
		return null;
	}

	@Override
	public Time getTime(String columnLabel, Calendar cal) throws SQLException {
		logger.logInfo("ResultSet.getTime");
		return null;
	}

	@Override
	public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
		logger.logInfo("ResultSet.getTimestamp");
		return null;
	}

	@Override
	public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException {
		logger.logInfo("ResultSet.getTimestamp");
		return null;
	}

	@Override
	public URL getURL(int columnIndex) throws SQLException {
		logger.logInfo("Calling ResultSet.getURL.columnIndex");
		return null;
	}

	@Override
	public URL getURL(String columnLabel) throws SQLException {
		logger.logInfo("Calling ResultSet.getURL.columnLabel");
		return null;
	}

	/**
	 * The Ref, Array and RowId updates, the Blob and Clob object forms, and the index forms of
	 * updateNString and updateNClob(NClob) only log and return, where the other update methods
	 * throw.
	 */
	@Override
	public void updateRef(int columnIndex, Ref x) throws SQLException {
		logger.logInfo("ResultSet.updateRef");

	}

	@Override
	public void updateRef(String columnLabel, Ref x) throws SQLException {
		logger.logInfo("ResultSet.updateRef");

	}

	@Override
	public void updateBlob(int columnIndex, Blob x) throws SQLException {
		logger.logInfo("ResultSet.updateBlob");

	}

	@Override
	public void updateBlob(String columnLabel, Blob x) throws SQLException {
		logger.logInfo("ResultSet.updateBlob");

	}

	@Override
	public void updateClob(int columnIndex, Clob x) throws SQLException {
		logger.logInfo("ResultSet.updateClob");

	}

	@Override
	public void updateClob(String columnLabel, Clob x) throws SQLException {
		logger.logInfo("ResultSet.updateClob");

	}

	@Override
	public void updateArray(int columnIndex, Array x) throws SQLException {
		logger.logInfo("ResultSet.updateArray");

	}

	@Override
	public void updateArray(String columnLabel, Array x) throws SQLException {
		logger.logInfo("ResultSet.updateArray");

	}

	@Override
	public RowId getRowId(int columnIndex) throws SQLException {
		logger.logInfo("Calling ResultSet.getRowId");
		return null;
	}

	@Override
	public RowId getRowId(String columnLabel) throws SQLException {
		logger.logInfo("Calling ResultSet.getRowId");
		return null;
	}

	@Override
	public void updateRowId(int columnIndex, RowId x) throws SQLException {
		logger.logInfo("ResultSet.updateRowId");

	}

	@Override
	public void updateRowId(String columnLabel, RowId x) throws SQLException {
		logger.logInfo("ResultSet.updateRowId");

	}

	@Override
	public int getHoldability() throws SQLException {
		logger.logInfo("ResultSet.getHoldability");
		return 0;
	}

	/**
	 * True once close has set the row list to null.
	 */
	@Override
	public boolean isClosed() throws SQLException {
		logger.logInfo("ResultSet.isClosed");
		return resultListWithEntryMap == null;
	}

	@Override
	public void updateNString(int columnIndex, String nString) throws SQLException {
		logger.logInfo("ResultSet.updateNString");

	}

	@Override
	public void updateNString(String columnLabel, String nString) throws SQLException {
		logger.logInfo("ResultSet.updateNString");
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void updateNClob(int columnIndex, NClob nClob) throws SQLException {
		logger.logInfo("ResultSet.updateNClob");

	}

	@Override
	public void updateNClob(String columnLabel, NClob nClob) throws SQLException {
		logger.logInfo("ResultSet.updateNClob");
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public NClob getNClob(int columnIndex) throws SQLException {
		logger.logInfo("ResultSet.getNClob");
		return null;
	}

	@Override
	public NClob getNClob(String columnLabel) throws SQLException {
		logger.logInfo("ResultSet.getNClob");
		return null;
	}

	@Override
	public SQLXML getSQLXML(int columnIndex) throws SQLException {
		logger.logInfo("ResultSet.getSQLXML");
		return null;
	}

	@Override
	public SQLXML getSQLXML(String columnLabel) throws SQLException {
		logger.logInfo("ResultSet.getSQLXML");
		return null;
	}

	@Override
	public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException {
		logger.logInfo("ResultSet.updateSQLXML");
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException {
		logger.logInfo("ResultSet.updateSQLXML");
		throw new SQLFeatureNotSupportedException();
	}

	/**
	 * getNString and getNCharacterStream return null for every column, unlike getString, which
	 * reads the row.
	 */
	@Override
	public String getNString(int columnIndex) throws SQLException {
		logger.logInfo("ResultSet.getNString.columnIndex");
		return null;
	}

	@Override
	public String getNString(String columnLabel) throws SQLException {
		logger.logInfo("ResultSet.getNString.columnLabel");
		return null;
	}

	@Override
	public Reader getNCharacterStream(int columnIndex) throws SQLException {
		logger.logInfo("ResultSet.getNCharacterStream");
		return null;
	}

	@Override
	public Reader getNCharacterStream(String columnLabel) throws SQLException {
		logger.logInfo("ResultSet.getNCharacterStream");
		return null;
	}

	@Override
	public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
		logger.logInfo("ResultSet.updateNCharacterStream");
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void updateNCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
		logger.logInfo("ResultSet.updateNCharacterStream");
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException {
		logger.logInfo("ResultSet.updateAsciiStream");
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException {
		logger.logInfo("ResultSet.updateBinaryStream");
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
		logger.logInfo("ResultSet.updateCharacterStream");
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException {
		logger.logInfo("ResultSet.updateAsciiStream");
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException {
		logger.logInfo("ResultSet.updateBinaryStream");
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void updateCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
		logger.logInfo("ResultSet.updateCharacterStream");
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void updateBlob(int columnIndex, InputStream inputStream, long length) throws SQLException {
		logger.logInfo("ResultSet.updateBlob");
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void updateBlob(String columnLabel, InputStream inputStream, long length) throws SQLException {
		logger.logInfo("ResultSet.updateBlob");
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void updateClob(int columnIndex, Reader reader, long length) throws SQLException {
		logger.logInfo("ResultSet.updateClob");
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void updateClob(String columnLabel, Reader reader, long length) throws SQLException {
		logger.logInfo("ResultSet.updateClob");
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException {
		logger.logInfo("ResultSet.updateNClob");
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException {
		logger.logInfo("ResultSet.updateNClob");
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException {
		logger.logInfo("ResultSet.updateNCharacterStream");
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void updateNCharacterStream(String columnLabel, Reader reader) throws SQLException {
		logger.logInfo("ResultSet.updateNCharacterStream");
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException {
		logger.logInfo("ResultSet.updateAsciiStream");
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException {
		logger.logInfo("ResultSet.updateBinaryStream");
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void updateCharacterStream(int columnIndex, Reader x) throws SQLException {
		logger.logInfo("ResultSet.updateCharacterStream");
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException {
		logger.logInfo("ResultSet.updateAsciiStream");
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException {
		logger.logInfo("ResultSet.updateBinaryStream");
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void updateCharacterStream(String columnLabel, Reader reader) throws SQLException {
		logger.logInfo("ResultSet.updateCharacterStream");
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void updateBlob(int columnIndex, InputStream inputStream) throws SQLException {
		logger.logInfo("ResultSet.updateBlob");
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void updateBlob(String columnLabel, InputStream inputStream) throws SQLException {
		logger.logInfo("ResultSet.updateBlob");
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void updateClob(int columnIndex, Reader reader) throws SQLException {
		logger.logInfo("ResultSet.updateClob");
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void updateClob(String columnLabel, Reader reader) throws SQLException {
		logger.logInfo("ResultSet.updateClob");
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void updateNClob(int columnIndex, Reader reader) throws SQLException {
		logger.logInfo("ResultSet.updateNClob");
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void updateNClob(String columnLabel, Reader reader) throws SQLException {
		logger.logInfo("ResultSet.updateNClob");
		throw new SQLFeatureNotSupportedException();
	}


	// JDBC 4.1

	@Override
	public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
		// Reads the value by 1-based position through getObject(int) and hands it to
		// convertObject. For example, column 2 holding "17" asked for as Integer.class gives 17.
		return convertObject(getObject(columnIndex), type);
	}

	/**
	 * Uses the exact-key lookup of getObject(String), so a dotted key such as "F.Name" must be
	 * asked for in full before the value is converted.
	 */
	@Override
	public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
		return convertObject(getObject(columnLabel), type);
	}

	/**
	 * The column's value as the asked type: as it is when it already has that type, else through
	 * its text (String, the number types, Boolean, BigDecimal, Date, Time, Timestamp).
	 */
	private static <T> T convertObject(Object value, Class<T> type) throws SQLException {
		// A missing type is rejected before the value is looked at.
		if (type == null) {
			throw new SQLException("No type given");
		}
		// Class.cast accepts null, so a missing value comes back as null for any type. A value
		// already of the asked class, or of a subclass, is returned untouched.
		if (value == null || type.isInstance(value)) {
			return type.cast(value);
		}
		// The trimmed text feeds every parse below except String, which keeps the value's own
		// toString with its spaces.
		String text = value.toString().trim();
		try {
			Object converted;
			if (type == String.class) {
				converted = value.toString();
			} else if (type == Integer.class) {
				// Going through BigDecimal accepts decimal and exponent text and drops the
				// fraction, so "12.7" gives 12 and "3e2" gives 300. A value beyond the int range
				// keeps only its low 32 bits rather than failing.
				converted = Integer.valueOf(new java.math.BigDecimal(text).intValue());
			} else if (type == Long.class) {
				converted = Long.valueOf(new java.math.BigDecimal(text).longValue());
			} else if (type == Short.class) {
				// shortValue keeps the low 16 bits, so "70000" gives 70000 - 65536 = 4464.
				converted = Short.valueOf(new java.math.BigDecimal(text).shortValue());
			} else if (type == Double.class) {
				// Double.valueOf and Float.valueOf take the trimmed text, so "1.5e3" gives 1500.0.
				converted = Double.valueOf(text);
			} else if (type == Float.class) {
				converted = Float.valueOf(text);
			} else if (type == java.math.BigDecimal.class) {
				converted = new java.math.BigDecimal(text);
			} else if (type == Boolean.class) {
				// Never fails: "1", or "true" in any letter case, gives true, and anything else,
				// such as "yes" or "0", gives false.
				converted = Boolean.valueOf(text.equals("1") || Boolean.parseBoolean(text));
			} else if (type == java.sql.Timestamp.class) {
				// Any java.util.Date, which includes java.sql.Date and java.sql.Time, is copied by
				// its millisecond value. Other values must be text in the yyyy-[m]m-[d]d
				// hh:mm:ss[.f...] form Timestamp.valueOf reads.
				converted = value instanceof java.util.Date ? new java.sql.Timestamp(((java.util.Date) value).getTime())
						: java.sql.Timestamp.valueOf(text);
			} else if (type == java.sql.Date.class) {
				// Text must be in the yyyy-[m]m-[d]d form. A Timestamp value is copied by its
				// milliseconds, so its time of day stays inside the resulting Date's value.
				converted = value instanceof java.util.Date ? new java.sql.Date(((java.util.Date) value).getTime())
						: java.sql.Date.valueOf(text);
			} else if (type == java.sql.Time.class) {
				// Text must be in the hh:mm:ss form that Time.valueOf reads.
				converted = value instanceof java.util.Date ? new java.sql.Time(((java.util.Date) value).getTime())
						: java.sql.Time.valueOf(text);
			} else {
				// Any other type ends here, including Byte and primitive classes such as
				// int.class. This SQLException is not an IllegalArgumentException, so it passes
				// the catch below unchanged.
				throw new SQLException("Cannot convert " + value.getClass().getName() + " to " + type.getName());
			}
			return type.cast(converted);
		} catch (IllegalArgumentException e) {
			// NumberFormatException extends IllegalArgumentException, so bad numeric text and bad
			// date text both surface as this SQLException, with the original exception as its
			// cause.
			throw new SQLException("Cannot convert '" + text + "' to " + type.getName(), e);
		}
	}

}

/*
 * Serves an in-memory list of fetched rows through the java.sql.ResultSet interface, where each
 * row is a LinkedHashMap from field name to value. A zero-based cursor index into that list is
 * moved by next, previous, first, last, absolute and relative, and each move that lands on a row
 * loads that map into currentRow. Each change of the index is also passed to the shared
 * ResultSetMetaData through setRowIndex, so metadata calls refer to the same row. Value getters
 * read currentRow either by 1-based position in the map's insertion order or by a name matched
 * exactly, after a dot, or as a suffix, and the numeric and boolean getters parse the value's
 * toString. Until a cursor move lands on a row, currentRow is null, so reads must come after such
 * a move, and close drops the row list, which is also what isClosed tests.
 */
package com.zaldetra.arsys.jdbc.core;

import com.zaldetra.arsys.jdbc.logging.DriverLog;
import com.zaldetra.arsys.jdbc.query.metadata.ResultMetadata;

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
import java.util.Set;

public class ResultSet implements java.sql.ResultSet {

    /**
     * One DriverLog per instance, obtained for this object's runtime class, so a subclass logs
     * under its own class; nearly every interface method writes a line through it before doing its
     * work.
     */
    private DriverLog logger = DriverLog.getInstance(this.getClass());

    /**
     * Zero-based position into rows; -1 means before the first row and lastIndex + 1 means after
     * the last, and any value in between names the row held in currentRow once a move has loaded
     * it.
     */
    private int cursorIndex = -1;
    /**
     * Index of the last row, derived in the constructor as rows.size() - 1, so an empty list gives
     * -1 and every forward move fails at once; the bounds checks in next, previous, absolute and
     * relative all compare against it.
     */
    private int lastIndex = 0;
    /**
     * Starts as FETCH_FORWARD; next and previous swap their direction when it is FETCH_REVERSE,
     * treat FETCH_UNKNOWN as forward, and for any other value neither of them moves.
     */
    private int fetchDirection = FETCH_FORWARD;
    private int resultSetType;
    private int concurrency;
    /**
     * Metadata on the ResultSet
     */
    private ResultSetMetaData metaData;
    /**
     * The list of values for the ResultSet
     */
    private List rows = null;
    /**
     * The current "row" of the result set.  (Name -> Value)
     */
    LinkedHashMap currentRow;
    /**
     * ResultSet Implementation.
     *
     * @param resultMetadata The metadata for the result set.
     * @param rows          The data in this result set.
     * @param metaData      Metadata about the data.
      */
    public ResultSet(ResultMetadata resultMetadata, List rows, ResultSetMetaData metaData) {
        // copy values into instance variables
        this.rows = rows;
        // Requires a non-null list, since size() is called at once. For three rows lastIndex is 2
        // and next() walks the cursor -1, 0, 1, 2; for an empty list lastIndex is -1, so the first
        // next() compares -1 < -1 and returns false.
        lastIndex = rows.size() - 1;
        // The metadata object is held and shared, not copied; each cursor move below calls
        // setRowIndex on it so it tracks the current row.
        this.metaData = metaData;
        logger.logMisc("Creating new ResultSet");
    }

    /**
     * Gets the data in a particular field, given the index and the currentRow member variable.
     * @param index The desired position, starting at 1.
     * @return The Object containing the value for the specified index.
     */
    private Object getValueAt(int index){
        // Column positions follow the insertion order of the LinkedHashMap values. Column 1 is
        // therefore whichever entry was put into the row map first. currentRow must already have
        // been loaded by a cursor move onto a row before this is called.
        int i = 0;
        // Walks the values counting i from 0 and stops when i equals index - 1. For values [a, b,
        // c] and index 2: i = 0 gives a without a match, i = 1 gives b and matches, so b is
        // returned. The walk is repeated on every call, so its cost grows with the column
        // position.
        Object val = null;
        for (Iterator itr = currentRow.values().iterator(); itr.hasNext();) {
            val = itr.next();
            if (index-1 == i) {
                break;
            }
            i++;
        }
        return val;
    }

    /**
     * Gets the data in a particular field, given the name and the currentRow member variable.
     * @param label The field that we desire the value of.
     * @return The value of the field named by the label or by "Form." and the label, else of the
     *         first field whose name ends with the label, or null.
     */
    private Object getValueByLabel(String label){
        // A key equal to the label, or whose field part after "Form." is the label, wins.
        // Otherwise matches by suffix, and the first key in insertion order wins. For keys
        // "F.Request ID" then "F.ID", the label "ID" returns the value under "F.ID".
        Object val = null;
        // Holds the first key that only ends with the label; it is consulted only after the whole
        // row has been scanned without an exact or dot-separated match.
        String suffixKey = null;
        // The raw keySet is cast to Set<String>, so a key that is not a String would throw
        // ClassCastException when the loop reaches it.
        for (String key : (Set<String>) currentRow.keySet()) {
            // A key ending in a dot followed by the label returns at once, whatever text comes
            // before the dot, so both "Form.Status" and "X.Status" match the label "Status".
            if (key.equals(label) || key.endsWith("." + label)) {
                return currentRow.get(key);
            }
            // Looser than the dot test: for the label "Status", the key "F.OldStatus" also
            // qualifies here. Only the first such key is kept, so key order decides between
            // several loose matches.
            if (suffixKey == null && key.endsWith(label)) {
                suffixKey = key;
            }
        }
        // With no key matching at all, null is returned, so callers cannot tell an absent column
        // from a column whose value is null.
        if (suffixKey != null) {
            val = currentRow.get(suffixKey);
        }
        return val;
    }

// --- Interface to this class ---//

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        logger.logMisc("ResultSet.unwrap");
        return null;
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        logger.logMisc("ResultSet.isWrapperFor");
        return false;
    }

    /**
     * Moves the cursor forward one row from its current position.<br /><br />
     * <p/>
     * Before the first call to the method, the cursor is before the first row.<br /><br />
     * <p/>
     * The behavior is determined by the fetchDirection set in setFetchDirection().  If it is FETCH_FORWARD
     * or FETCH_UNKNOWN, then the first row is in front of the cursor.  If it is FETCH_REVERSE, then
     * next moves towards the first row.
     *
     * @return boolean  True if the pointer is pointing to a valid row.
     */
    @Override
    public boolean next() throws SQLException {

        if ( fetchDirection == FETCH_FORWARD || fetchDirection == FETCH_UNKNOWN){
            // At lastIndex or beyond, for example after afterLast(), this returns false and leaves
            // both the index and currentRow as they were.
            if (cursorIndex < lastIndex) {
                cursorIndex++;
                // currentRow is replaced here, in previous(), first(), last(), absolute() and
                // relative(). Every value getter reads from it.
                currentRow = (LinkedHashMap) rows.get(cursorIndex);
                // Keeps the metadata's row position equal to the cursor; without it metadata calls
                // would describe a different row from the getters.
                metaData.setRowIndex(cursorIndex);
                return true;
            }
            return false;
        }

        // Reverse mode walks toward index 0 and stops there. With three rows, after afterLast()
        // the cursor is 3 and next() gives 2, 1, 0 and then false; from the before-first position
        // -1 it returns false at once.
        if (fetchDirection == FETCH_REVERSE){

            if (cursorIndex > 0) {
                cursorIndex--;
                currentRow = (LinkedHashMap) rows.get(cursorIndex);
                metaData.setRowIndex(cursorIndex);
                return true;
            }
            return false;
        }
        // Reached only when fetchDirection holds a value other than the three constants, which
        // setFetchDirection accepts; the cursor stays put.
        return false;
    }

    @Override
    public void close() throws SQLException {
        logger.logMisc("ResultSet.close");

        // Dropping the list is what isClosed reports; cursor methods that read rows need the list,
        // so they must not be called after close.
        rows = null;
        cursorIndex = -1;
        // The metadata is put back to the before-first position so it agrees with the reset
        // cursor.
        metaData.setRowIndex(cursorIndex);
        lastIndex = 0;
    }

    @Override
    public boolean wasNull() throws SQLException {
        logger.logMisc("ResultSet.wasNull");
        return false;
    }

    @Override
    public String getString(int columnIndex) throws SQLException {
        logger.logMisc("ResultSet.getString.columnIndex");
        // getValueAt runs twice when the value is non-null, once for the test and once for
        // toString, each time walking the row from its first column.
        return (getValueAt(columnIndex)==null?null:getValueAt(columnIndex).toString());
    }

    @Override
    public boolean getBoolean(int columnIndex) throws SQLException {
        logger.logMisc("ResultSet.getBoolean");
        // Boolean.parseBoolean yields true only for the text "true" in any letter case; "1", "yes"
        // or an empty string give false, and a null value gives false too.
        return (getValueAt(columnIndex)==null?false:Boolean.parseBoolean(getValueAt(columnIndex).toString()));
    }

    @Override
    public byte getByte(int columnIndex) throws SQLException {
        logger.logMisc("ResultSet.getByte");
        return 0;
    }

    @Override
    public short getShort(int columnIndex) throws SQLException {
        logger.logMisc("ResultSet.getShort");
        return 0;
    }

    @Override
    public int getInt(int columnIndex) throws SQLException {
        logger.logMisc("ResultSet.getInt int");
        // A null value maps to 0; otherwise the value's text must be a plain integer, and text
        // such as "12.5" or "" makes Integer.parseInt throw NumberFormatException, which is
        // unchecked and not an SQLException.
        Object val = getValueAt(columnIndex);
        if( val == null ){
            return 0;
        }
        return Integer.parseInt(val.toString());
    }

    @Override
    public long getLong(int columnIndex) throws SQLException {
        logger.logMisc("ResultSet.getLong int");
        Object val = getValueAt(columnIndex);
        if( val == null ){
            return 0;
        } 
        // As in getInt, null gives 0, and Long.parseLong accepts the range of a long, so
        // "3000000000" works here but would fail in getInt.
        return Long.parseLong(val.toString());
    }

    @Override
    public float getFloat(int columnIndex) throws SQLException {
        logger.logMisc("ResultSet.getFloat int");
        Object val = getValueAt(columnIndex);
        if( val == null ){
            return 0;
        }
        // Float.parseFloat accepts decimal and exponent forms such as "12.5" or "1e3"; non-numeric
        // text throws NumberFormatException.
        return Float.parseFloat(val.toString());
    }

    @Override
    public double getDouble(int columnIndex) throws SQLException {
        logger.logMisc("ResultSet.getDouble int");
        Object val = getValueAt(columnIndex);
        if( val == null ){
            return 0;
        }
        // Same path as getFloat with double precision; a null value returns 0.0.
        return Double.parseDouble(val.toString());
    }

    @SuppressWarnings("deprecation")
	@Override
    public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
        logger.logMisc("ResultSet.getBigDecimal");
        return null;
    }

    @Override
    public byte[] getBytes(int columnIndex) throws SQLException {
        logger.logMisc("ResultSet.getBytes");
        return null;
    }

    @Override
    public Date getDate(int columnIndex) throws SQLException {
        logger.logMisc("ResultSet.getDate");
        // A plain cast: the stored value must already be a java.sql.Date or null, and any other
        // type, such as a String, throws ClassCastException.
        return (Date) getValueAt(columnIndex);
    }

    @Override
    public Time getTime(int columnIndex) throws SQLException {
        logger.logMisc("ResultSet.getTime");
        return null;
    }

    @Override
    public Timestamp getTimestamp(int columnIndex) throws SQLException {
        logger.logMisc("ResultSet.getTimestamp");
        // Casts like getDate, so the stored value must be a java.sql.Timestamp or null.
        return (Timestamp) getValueAt(columnIndex);
    }

    @Override
    public InputStream getAsciiStream(int columnIndex) throws SQLException {
        logger.logMisc("ResultSet.getAsciiStream");
        return null;
    }

    @SuppressWarnings("deprecation")
	@Override
    public InputStream getUnicodeStream(int columnIndex) throws SQLException {
        logger.logMisc("ResultSet.getUnicodeStream");
        return null;
    }

    @Override
    public InputStream getBinaryStream(int columnIndex) throws SQLException {
        logger.logMisc("ResultSet.getBinaryStream");
        return null;
    }

    @Override
    public String getString(String columnLabel) throws SQLException {
        logger.logMisc("ResultSet.getString.columnLabel: " + columnLabel);
        // Looks the column up through getValueByLabel. Null stays null, as in getString(int).
        return (getValueByLabel(columnLabel)==null?null:getValueByLabel(columnLabel).toString());
    }

    @Override
    public boolean getBoolean(String columnLabel) throws SQLException {
        logger.logMisc("ResultSet.getBoolean.columnLable: " + columnLabel);
        // Label lookup runs twice for a non-null value; the same parseBoolean rule applies, so
        // only "true" in any case gives true.
        return (getValueByLabel(columnLabel)==null?false:Boolean.parseBoolean(getValueByLabel(columnLabel).toString()));
    }

    @Override
    public byte getByte(String columnLabel) throws SQLException {
        logger.logMisc("ResultSet.getByte");
        return 0;
    }

    @Override
    public short getShort(String columnLabel) throws SQLException {
        logger.logMisc("ResultSet.getShort");
        return 0;
    }

    @Override
    public int getInt(String columnLabel) throws SQLException {
        logger.logMisc("ResultSet.getInt.columnLable: " + columnLabel);
        // Resolves the label through getValueByLabel, so "ID" may match "F.ID" or a key ending in
        // "ID"; null gives 0 and non-integer text throws NumberFormatException.
        return (getValueByLabel(columnLabel)==null?0:Integer.parseInt(getValueByLabel(columnLabel).toString()));
    }

    @Override
    public long getLong(String columnLabel) throws SQLException {
        logger.logMisc("ResultSet.getLong.columnLable: " + columnLabel);
        // Same label matching and null-to-zero rule as getInt(String), parsed with Long.parseLong.
        return (getValueByLabel(columnLabel)==null?0:Long.parseLong(getValueByLabel(columnLabel).toString()));
    }

    @Override
    public float getFloat(String columnLabel) throws SQLException {
        logger.logMisc("ResultSet.getFloatg.columnLable: " + columnLabel);
        // Same label matching as the other label getters; null gives 0 and the text is parsed with
        // Float.parseFloat.
        return (getValueByLabel(columnLabel)==null?0:Float.parseFloat(getValueByLabel(columnLabel).toString()));
    }

    @Override
    public double getDouble(String columnLabel) throws SQLException {
        logger.logMisc("ResultSet.getDouble.columnLable: " + columnLabel);
        // Same label matching; null gives 0.0 and the text is parsed with Double.parseDouble.
        return (getValueByLabel(columnLabel)==null?0:Double.parseDouble(getValueByLabel(columnLabel).toString()));
    }

    @SuppressWarnings("deprecation")
	@Override
    public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException {
        logger.logMisc("ResultSet.getBigDecimal");
        return null;
    }

    @Override
    public byte[] getBytes(String columnLabel) throws SQLException {
        logger.logMisc("ResultSet.getBytes");
        return null;
    }

    @Override
    public Date getDate(String columnLabel) throws SQLException {
        logger.logMisc("ResultSet.getDate.columnLable: " + columnLabel);
        // The null test keeps a missing or null field from reaching the cast; a non-null value
        // must already be a java.sql.Date, or the cast throws ClassCastException.
        return (getValueByLabel(columnLabel)==null?null:(Date) getValueByLabel(columnLabel));
    }

    @Override
    public Time getTime(String columnLabel) throws SQLException {
        logger.logMisc("ResultSet.getTime.columnLable: " + columnLabel);
        // A non-null value must already be a java.sql.Time, or the cast throws ClassCastException.
        return (getValueByLabel(columnLabel)==null?null:(Time) getValueByLabel(columnLabel));
    }

    @Override
    public Timestamp getTimestamp(String columnLabel) throws SQLException {
        logger.logMisc("ResultSet.getTimestamp.columnLable: " + columnLabel);
        // A non-null value must already be a java.sql.Timestamp, or the cast throws
        // ClassCastException.
        return (getValueByLabel(columnLabel)==null?null:(Timestamp) getValueByLabel(columnLabel));
    }

    @Override
    public InputStream getAsciiStream(String columnLabel) throws SQLException {
        logger.logMisc("ResultSet.getAsciiStream");
        return null;
    }

    @SuppressWarnings("deprecation")
	@Override
    public InputStream getUnicodeStream(String columnLabel) throws SQLException {
        logger.logMisc("ResultSet.getUnicodeStream");
        return null;
    }

    @Override
    public InputStream getBinaryStream(String columnLabel) throws SQLException {
        logger.logMisc("ResultSet.getBinaryStream");
        return null;
    }

    @Override
    public SQLWarning getWarnings() throws SQLException {
        logger.logMisc("ResultSet.getWarnings");
        return null;
    }

    @Override
    public void clearWarnings() throws SQLException {
        logger.logMisc("ResultSet.clearWarnings");

    }

    @Override
    public String getCursorName() throws SQLException {
        logger.logMisc("ResultSet.getCursorName");
        // Named cursors are not offered, so the call fails with the SQLException subclass reserved
        // for unsupported features.
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public ResultSetMetaData getMetaData() throws SQLException {
        // Returns the same object the cursor methods update, so its row position follows later
        // moves of this result set.
        return metaData;
    }

    @Override
    public Object getObject(int columnIndex) throws SQLException {
        // Reads by position with the same walk as getValueAt, returning the stored object itself
        // without any string conversion.
        int i = 0;
        Object val = null;
        for (Iterator itr = currentRow.values().iterator(); itr.hasNext();) {
            val = itr.next();
            if (columnIndex-1 == i) {
                break;
            }
            i++;
        }
        return val;
    }

    @Override
    public Object getObject(String columnLabel) throws SQLException {
        logger.logMisc("ResultSet.getObject.columnLabel string");
        // Exact key lookup only, unlike getString(String): the label "ID" does not find a key
        // "F.ID" here, and returns null instead.
        return currentRow.get(columnLabel);
    }

    @Override
    public int findColumn(String columnLabel) throws SQLException {
        logger.logMisc("ResultSet.findColumn");
        return 0;
    }

    @Override
    public Reader getCharacterStream(int columnIndex) throws SQLException {
        logger.logMisc("ResultSet.getCharacterStream.columnIndex");
        return null;
    }

    @Override
    public Reader getCharacterStream(String columnLabel) throws SQLException {
        logger.logMisc("ResultSet.getCharacterStream.columnLabel");
        return null;
    }

    @Override
    public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
        logger.logMisc("ResultSet.getBigDecimal.columnIndex");
        return null;
    }

    @Override
    public BigDecimal getBigDecimal(String columnLabel) throws SQLException {
        logger.logMisc("ResultSet.getBigDecimal.columnLabel");
        return null;
    }

    @Override
    public boolean isBeforeFirst() throws SQLException {
        logger.logMisc("ResultSet.getBigDecimal.isBeforeFirst");
        // True only while cursorIndex is -1: after construction, beforeFirst(), or relative() or
        // absolute() clamping to the start.
        return cursorIndex == -1;
    }

    @Override
    public boolean isAfterLast() throws SQLException {
        logger.logMisc("ResultSet.isAfterLast");
        // True only after afterLast() or an absolute() call past the end, both of which set the
        // cursor to lastIndex + 1.
        return cursorIndex > lastIndex;
    }

    @Override
    public boolean isFirst() throws SQLException {
        logger.logMisc("ResultSet.isAfter");
        // The lastIndex test requires at least one row before the cursor at 0 counts as first.
        return cursorIndex == 0 && lastIndex > -1;
    }

    @Override
    public boolean isLast() throws SQLException {
        logger.logMisc("ResultSet.isLast");
        return cursorIndex == lastIndex;
    }

    @Override
    public void beforeFirst() throws SQLException {
        logger.logMisc("ResultSet.beforeFirst");
        // Puts the cursor at -1, so in forward mode the next call to next() lands on row index 0.
        cursorIndex = -1;
        metaData.setRowIndex(cursorIndex);
    }

    @Override
    public void afterLast() throws SQLException {
        logger.logMisc("ResultSet.afterLast");
        // One past the last row; in reverse mode next() then lands on the last row, and in forward
        // mode previous() does.
        cursorIndex = lastIndex + 1;
        metaData.setRowIndex(cursorIndex);
    }

    @Override
    public boolean first() throws SQLException {
        logger.logMisc("ResultSet.first");
        // The index, metaData and currentRow all move to the first row.
        if (rows.size()>0){
            cursorIndex=0;
            metaData.setRowIndex(cursorIndex);
            currentRow = (LinkedHashMap) rows.get(cursorIndex);
            return true;
        }
        // An empty list returns false and leaves the cursor where it was.
        return false;
    }

    @Override
    public boolean last() throws SQLException {
        logger.logMisc("ResultSet.last");
        if (rows.size()>0){
            // Like first(), this moves the index, metaData and currentRow. An empty list
            // returns false and leaves the cursor where it was.
            cursorIndex=lastIndex;
            metaData.setRowIndex(cursorIndex);
            currentRow = (LinkedHashMap) rows.get(cursorIndex);
            return true;
        }
        return false;
    }

    @Override
    public int getRow() throws SQLException {
        logger.logMisc("Calling ResultSet.getRow");
        // Converts the zero-based index to a 1-based row number: cursor 2 reports row 3, while the
        // before-first and after-last positions report 0.
        return (cursorIndex < 0 || cursorIndex > lastIndex) ? 0 : cursorIndex + 1;
    }

    @Override
    public boolean absolute(int row) throws SQLException {
        logger.logMisc("ResultSet.absolute");

        // Positive rows are 1-based from the start and clamp to one past the end. With three rows,
        // absolute(2) sets index 1 and returns true; absolute(10) sets min(9, 3) = 3, after the
        // last row, and returns false.
        if (row > 0) {
            this.cursorIndex = Math.min(row - 1, lastIndex + 1);
            metaData.setRowIndex(this.cursorIndex);
            if (this.cursorIndex > lastIndex) {
                return false;
            }
            currentRow = (LinkedHashMap) rows.get(this.cursorIndex);
            return true;

        } else if (row < 0) {
            // Negative rows count back from the end and clamp to before the first row. With three
            // rows, absolute(-1) gives 2 + 1 - 1 = 2, the last row; absolute(-5) gives max(-2, -1)
            // = -1 and returns false.
            this.cursorIndex = Math.max(lastIndex + 1 + row, -1);
            metaData.setRowIndex(this.cursorIndex);
            if (this.cursorIndex < 0) {
                return false;
            }
            currentRow = (LinkedHashMap) rows.get(this.cursorIndex);
            return true;
        }
        // Zero returns false and leaves the cursor unchanged.
        return false;
    }

    @Override
    public boolean relative(int offset) throws SQLException {

        // A zero offset stays on the current row and returns true.
        if (offset == 0) {
            return true;
        } else if (offset == 1) {
            this.next();
            return true;
        } else if (offset == -1) {
            this.previous();
            return true;
        }

        // Larger offsets move the index and metaData, and currentRow when they land on a row.
        if (offset > 0) {
            // Offsets that stay inside the list move exactly. With five rows (lastIndex 4) and the
            // cursor at 0, offset 3 lands on index 3; offset 4 fails this test but the clamp below
            // lands on index 4 all the same.
            if (cursorIndex + offset < lastIndex) {
                cursorIndex = cursorIndex + offset;
                metaData.setRowIndex(cursorIndex);
                currentRow = (LinkedHashMap) rows.get(cursorIndex);
                return true;
            }

            // Any longer jump is clamped to the last row, not past it, and still returns true:
            // with the cursor at 0 and five rows, offset 10 ends on index 4.
            cursorIndex = lastIndex;
            metaData.setRowIndex(cursorIndex);
            // Skips loading a row when the list is empty, where lastIndex is -1.
            if (cursorIndex > -1) {
                currentRow = (LinkedHashMap) rows.get(cursorIndex);
            }
            return true;
        } else if (offset < 0) {
            // Negative offsets that stay at or above index 0 move exactly: from index 3, offset -2
            // lands on index 1.
            if (cursorIndex + offset > -1) {
                cursorIndex = cursorIndex + offset;
                metaData.setRowIndex(cursorIndex);
                currentRow = (LinkedHashMap) rows.get(cursorIndex);
                return true;
            }

            // A jump before the first row clamps to -1, the before-first position, and returns
            // true; currentRow is not reloaded.
            cursorIndex = -1;
            metaData.setRowIndex(cursorIndex);
            return true;
        }

        return false;
    }

    /**
     * Moves the cursor to the previous row from its current position.
     * <p/>
     * If the fetch direction is FETCH_FORWARD or FETCH_UNKNOWN, then the previous row
     * is before the cursor.  If the fetch direction is FETCH_REVERSE, then the
     * previous row is actually after the cursor.
     */
    @Override
    public boolean previous() throws SQLException {
        logger.logMisc("ResultSet.previous");

        // In reverse mode previous() moves toward higher indexes, so from the before-first
        // position -1 it lands on index 0.
        if (fetchDirection == FETCH_REVERSE){
            if (cursorIndex < lastIndex) {
                cursorIndex++;
                metaData.setRowIndex(cursorIndex);
                currentRow = (LinkedHashMap) rows.get(cursorIndex);
                return true;
            }
            return false;

        } else if (fetchDirection == FETCH_FORWARD || fetchDirection == FETCH_UNKNOWN){
            // Forward mode stops at index 0; from the after-last position lastIndex + 1 it lands
            // on the last row.
            if (cursorIndex > 0) {
                cursorIndex--;
                metaData.setRowIndex(cursorIndex);
                currentRow = (LinkedHashMap) rows.get(cursorIndex);
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public void setFetchDirection(int direction) throws SQLException {
        logger.logMisc("ResultSet.setFetchDirection");
        // The value is stored without a range check; it changes only how later next() and
        // previous() calls step, not the current position.
        this.fetchDirection = direction;
    }

    @Override
    public int getFetchDirection() throws SQLException {
        logger.logMisc("Calling ResultSet.getFetchDirection");
        return fetchDirection;
    }

    @Override
    public void setFetchSize(int rowCount) throws SQLException {
        logger.logMisc("ResultSet.setFetchSize");
        // All rows are already held in the list given to the constructor, and the hint is not
        // stored anywhere.
        return;
    }

    @Override
    public int getFetchSize() throws SQLException {
        logger.logMisc("Calling ResultSet.getFetchSize");
        return 0;
    }

    @Override
    public int getType() throws SQLException {
        logger.logMisc("Calling ResultSet.getType");
        return resultSetType;
    }

    @Override
    public int getConcurrency() throws SQLException {
        logger.logMisc("ResultSet.getConcurrency");
        return concurrency;
    }

    @Override
    public boolean rowUpdated() throws SQLException {
        logger.logMisc("ResultSet.rowUpdated");
        // Rows cannot be changed here, so change tracking is reported as unsupported rather than
        // answered with false.
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public boolean rowInserted() throws SQLException {
        logger.logMisc("ResultSet.rowInserted");
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public boolean rowDeleted() throws SQLException {
        logger.logMisc("ResultSet.rowDeleted");
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateNull(int columnIndex) throws SQLException {
        logger.logMisc("ResultSet.updateNull");
        // From here most update methods throw SQLFeatureNotSupportedException, an SQLException, so
        // a caller finds out at the call that the rows list cannot be written through this class.
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateBoolean(int columnIndex, boolean x) throws SQLException {
        logger.logMisc("ResultSet.updateBoolean");
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateByte(int columnIndex, byte x) throws SQLException {
        logger.logMisc("ResultSet.updateByte");
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateShort(int columnIndex, short x) throws SQLException {
        logger.logMisc("ResultSet.updateShort");
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateInt(int columnIndex, int x) throws SQLException {
        logger.logMisc("ResultSet.updateInt");
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateLong(int columnIndex, long x) throws SQLException {
        logger.logMisc("ResultSet.updateLong");
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateFloat(int columnIndex, float x) throws SQLException {
        logger.logMisc("ResultSet.updateFloat");
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateDouble(int columnIndex, double x) throws SQLException {
        logger.logMisc("ResultSet.updateDouble");
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException {
        logger.logMisc("ResultSet.updateBigDecimal");
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateString(int columnIndex, String x) throws SQLException {
        logger.logMisc("ResultSet.updateString");
        // Same rule as the other updaters: the value is not stored and the current row is left
        // untouched.
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateBytes(int columnIndex, byte[] x) throws SQLException {
        logger.logMisc("ResultSet.updateBytes");
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateDate(int columnIndex, Date x) throws SQLException {
        logger.logMisc("ResultSet.updateDate");
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateTime(int columnIndex, Time x) throws SQLException {
        logger.logMisc("ResultSet.updateTime");
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException {
        logger.logMisc("ResultSet.updateTimestamp");
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException {
        logger.logMisc("ResultSet.updateAsciiStream");
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException {
        logger.logMisc("ResultSet.updateBinaryStream");
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException {
        logger.logMisc("ResultSet.updateCharacterStream");
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException {
        logger.logMisc("ResultSet.updateObject");
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateObject(int columnIndex, Object x) throws SQLException {
        logger.logMisc("ResultSet.updateObject");
        // Both updateObject overloads by index throw, whether or not a scale or length is given.
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateNull(String columnLabel) throws SQLException {
        logger.logMisc("ResultSet.updateNull");
        // The label-based updaters repeat the index-based set and throw the same exception.
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateBoolean(String columnLabel, boolean x) throws SQLException {
        logger.logMisc("ResultSet.updateBoolean");
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateByte(String columnLabel, byte x) throws SQLException {
        logger.logMisc("ResultSet.updateByte");
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateShort(String columnLabel, short x) throws SQLException {
        logger.logMisc("ResultSet.updateShort");
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateInt(String columnLabel, int x) throws SQLException {
        logger.logMisc("ResultSet.updateInt");
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateLong(String columnLabel, long x) throws SQLException {
        logger.logMisc("ResultSet.updateLong");
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateFloat(String columnLabel, float x) throws SQLException {
        logger.logMisc("ResultSet.updateFloat");
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateDouble(String columnLabel, double x) throws SQLException {
        logger.logMisc("ResultSet.updateDouble");
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException {
        logger.logMisc("ResultSet.updateBigDecimal");
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateString(String columnLabel, String x) throws SQLException {
        logger.logMisc("ResultSet.updateString");
        // No label matching happens before the throw, so an unknown label fails the same way as a
        // known one.
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateBytes(String columnLabel, byte[] x) throws SQLException {
        logger.logMisc("ResultSet.updateBytes");
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateDate(String columnLabel, Date x) throws SQLException {
        logger.logMisc("ResultSet.updateDate");
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateTime(String columnLabel, Time x) throws SQLException {
        logger.logMisc("ResultSet.updateTime");
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException {
        logger.logMisc("ResultSet.updateTimestampt");
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException {
        logger.logMisc("ResultSet.updateAsciiStream");
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException {
        logger.logMisc("ResultSet.updateBinaryStream");
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateCharacterStream(String columnLabel, Reader reader, int length) throws SQLException {
        logger.logMisc("ResultSet.updateObject");
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException {
        logger.logMisc("ResultSet.updateObject");
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateObject(String columnLabel, Object x) throws SQLException {
        logger.logMisc("ResultSet.updateObject");
        // This throw and the three row operations below carry the method name as the exception
        // message; the other throws have none.
        throw new SQLFeatureNotSupportedException("updateObject");
    }

    @Override
    public void insertRow() throws SQLException {
        logger.logMisc("ResultSet.insertRow");
        // Inserting is unsupported, which is also why moveToInsertRow throws and the cursor can
        // never sit on an insert row.
        throw new SQLFeatureNotSupportedException("insertRow");
    }

    @Override
    public void updateRow() throws SQLException {
        logger.logMisc("ResultSet.updateRow");
        throw new SQLFeatureNotSupportedException("updateRow");
    }

    @Override
    public void deleteRow() throws SQLException {
        logger.logMisc("ResultSet.deleteRow");
        throw new SQLFeatureNotSupportedException("deleteRow");
    }

    @Override
    public void refreshRow() throws SQLException {
        // Nothing is reloaded; currentRow keeps the values loaded by the last cursor move.
        logger.logMisc("ResultSet.refreshRow");
        // Do nothing
    }

    @Override
    public void cancelRowUpdates() throws SQLException {
        logger.logMisc("ResultSet.cancelRowUpdates");
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void moveToInsertRow() throws SQLException {
        logger.logMisc("ResultSet.moveToInsertRow");
        // Throws like insertRow, so there is no insert row to move to.
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void moveToCurrentRow() throws SQLException {
        // Only logs; since moveToInsertRow always throws, the cursor is already on its current row
        // and nothing needs restoring.
        logger.logMisc("ResultSet.moveToCurrentRow");
    }

    @Override
    public Statement getStatement() throws SQLException {
        logger.logMisc("Calling ResultSet.getStatement");
        return null;
    }

    @Override
    public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException {
        logger.logMisc("Calling ResultSet.getObject.columnIndex.3");
        return null;
    }

    @Override
    public Ref getRef(int columnIndex) throws SQLException {
        logger.logMisc("ResultSet.getRef");
        return null;
    }

    @Override
    public Blob getBlob(int columnIndex) throws SQLException {
        logger.logMisc("ResultSet.getBlob");
        return null;
    }

    @Override
    public Clob getClob(int columnIndex) throws SQLException {
        logger.logMisc("ResultSet.getClob");
        return null;
    }

    @Override
    public Array getArray(int columnIndex) throws SQLException {
        logger.logMisc("ResultSet.getArray");
        return null;
    }

    @Override
    public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException {
        logger.logMisc("Calling ResultSet.getObject.columnIndex");
        return null;
    }

    @Override
    public Ref getRef(String columnLabel) throws SQLException {
        logger.logMisc("ResultSet.getRef");
        return null;
    }

    @Override
    public Blob getBlob(String columnLabel) throws SQLException {
        logger.logMisc("ResultSet.getBlob");
        return null;
    }

    @Override
    public Clob getClob(String columnLabel) throws SQLException {
        logger.logMisc("ResultSet.getClob");
        return null;
    }

    @Override
    public Array getArray(String columnLabel) throws SQLException {
        logger.logMisc("ResultSet.getArray");
        return null;
    }

    @Override
    public Date getDate(int columnIndex, Calendar cal) throws SQLException {
        logger.logMisc("ResultSet.getDate");
        return null;
    }

    @Override
    public Date getDate(String columnLabel, Calendar cal) throws SQLException {
        logger.logMisc("ResultSet.getDate");
        return null;
    }

    @Override
    public Time getTime(int columnIndex, Calendar cal) throws SQLException {
        logger.logMisc("ResultSet.getTime");
        return null;
    }

    @Override
    public Time getTime(String columnLabel, Calendar cal) throws SQLException {
        logger.logMisc("ResultSet.getTime");
        return null;
    }

    @Override
    public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
        logger.logMisc("ResultSet.getTimestamp");
        return null;
    }

    @Override
    public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException {
        logger.logMisc("ResultSet.getTimestamp");
        return null;
    }

    @Override
    public URL getURL(int columnIndex) throws SQLException {
        logger.logMisc("Calling ResultSet.getURL.columnIndex");
        return null;
    }

    @Override
    public URL getURL(String columnLabel) throws SQLException {
        logger.logMisc("Calling ResultSet.getURL.columnLabel");
        return null;
    }

    @Override
    public void updateRef(int columnIndex, Ref x) throws SQLException {
        logger.logMisc("ResultSet.updateRef");

    }

    @Override
    public void updateRef(String columnLabel, Ref x) throws SQLException {
        logger.logMisc("ResultSet.updateRef");

    }

    @Override
    public void updateBlob(int columnIndex, Blob x) throws SQLException {
        logger.logMisc("ResultSet.updateBlob");

    }

    @Override
    public void updateBlob(String columnLabel, Blob x) throws SQLException {
        logger.logMisc("ResultSet.updateBlob");

    }

    @Override
    public void updateClob(int columnIndex, Clob x) throws SQLException {
        logger.logMisc("ResultSet.updateClob");

    }

    @Override
    public void updateClob(String columnLabel, Clob x) throws SQLException {
        logger.logMisc("ResultSet.updateClob");

    }

    @Override
    public void updateArray(int columnIndex, Array x) throws SQLException {
        logger.logMisc("ResultSet.updateArray");

    }

    @Override
    public void updateArray(String columnLabel, Array x) throws SQLException {
        logger.logMisc("ResultSet.updateArray");

    }

    @Override
    public RowId getRowId(int columnIndex) throws SQLException {
        logger.logMisc("Calling ResultSet.getRowId");
        return null;
    }

    @Override
    public RowId getRowId(String columnLabel) throws SQLException {
        logger.logMisc("Calling ResultSet.getRowId");
        return null;
    }

    @Override
    public void updateRowId(int columnIndex, RowId x) throws SQLException {
        logger.logMisc("ResultSet.updateRowId");
    }

    @Override
    public void updateRowId(String columnLabel, RowId x) throws SQLException {
        logger.logMisc("ResultSet.updateRowId");
    }

    @Override
    public int getHoldability() throws SQLException {
        logger.logMisc("ResultSet.getHoldability");
        return 0;
    }

    @Override
    public boolean isClosed() throws SQLException {
        logger.logMisc("ResultSet.isClosed");
        // Tied to the row list alone: the constructor's non-null list makes the set open, and
        // close() sets the list to null.
        return rows == null;
    }

    @Override
    public void updateNString(int columnIndex, String nString) throws SQLException {
        logger.logMisc("ResultSet.updateNString");
    }

    @Override
    public void updateNString(String columnLabel, String nString) throws SQLException {
        logger.logMisc("ResultSet.updateNString");
        // The label form throws, so label-based NString updates fail at the call.
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateNClob(int columnIndex, NClob nClob) throws SQLException {
        logger.logMisc("ResultSet.updateNClob");
    }

    @Override
    public void updateNClob(String columnLabel, NClob nClob) throws SQLException {
        logger.logMisc("ResultSet.updateNClob");
        // The label form throws, like the other NClob update overloads that take a Reader.
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public NClob getNClob(int columnIndex) throws SQLException {
        logger.logMisc("ResultSet.getNClob");
        return null;
    }

    @Override
    public NClob getNClob(String columnLabel) throws SQLException {
        logger.logMisc("ResultSet.getNClob");
        return null;
    }

    @Override
    public SQLXML getSQLXML(int columnIndex) throws SQLException {
        logger.logMisc("ResultSet.getSQLXML");
        return null;
    }

    @Override
    public SQLXML getSQLXML(String columnLabel) throws SQLException {
        logger.logMisc("ResultSet.getSQLXML");
        return null;
    }

    @Override
    public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException {
        logger.logMisc("ResultSet.updateSQLXML");
        // XML updates are unsupported in both the index and the label form.
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException {
        logger.logMisc("ResultSet.updateSQLXML");
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public String getNString(int columnIndex) throws SQLException {
        logger.logMisc("ResultSet.getNString.columnIndex");
        return null;
    }

    @Override
    public String getNString(String columnLabel) throws SQLException {
        logger.logMisc("ResultSet.getNString.columnLabel");
        return null;
    }

    @Override
    public Reader getNCharacterStream(int columnIndex) throws SQLException {
        logger.logMisc("ResultSet.getNCharacterStream");
        return null;
    }

    @Override
    public Reader getNCharacterStream(String columnLabel) throws SQLException {
        logger.logMisc("ResultSet.getNCharacterStream");
        return null;
    }

    @Override
    public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
        logger.logMisc("ResultSet.updateNCharacterStream");
        // The length-taking stream updaters from here on throw for both index and label forms,
        // with long lengths as well as the int-length forms above.
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateNCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
        logger.logMisc("ResultSet.updateNCharacterStream");
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException {
        logger.logMisc("ResultSet.updateAsciiStream");
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException {
        logger.logMisc("ResultSet.updateBinaryStream");
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
        logger.logMisc("ResultSet.updateCharacterStream");
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException {
        logger.logMisc("ResultSet.updateAsciiStream");
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException {
        logger.logMisc("ResultSet.updateBinaryStream");
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
        logger.logMisc("ResultSet.updateCharacterStream");
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateBlob(int columnIndex, InputStream inputStream, long length) throws SQLException {
        logger.logMisc("ResultSet.updateBlob");
        // Blob, Clob and NClob updates from a stream or reader with a length throw too, so no
        // large-object data is accepted.
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateBlob(String columnLabel, InputStream inputStream, long length) throws SQLException {
        logger.logMisc("ResultSet.updateBlob");
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateClob(int columnIndex, Reader reader, long length) throws SQLException {
        logger.logMisc("ResultSet.updateClob");
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateClob(String columnLabel, Reader reader, long length) throws SQLException {
        logger.logMisc("ResultSet.updateClob");
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException {
        logger.logMisc("ResultSet.updateNClob");
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException {
        logger.logMisc("ResultSet.updateNClob");
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException {
        logger.logMisc("ResultSet.updateNCharacterStream");
        // The forms without a length throw in the same way, so omitting the length does not change
        // the outcome.
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateNCharacterStream(String columnLabel, Reader reader) throws SQLException {
        logger.logMisc("ResultSet.updateNCharacterStream");
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException {
        logger.logMisc("ResultSet.updateAsciiStream");
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException {
        logger.logMisc("ResultSet.updateBinaryStream");
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateCharacterStream(int columnIndex, Reader x) throws SQLException {
        logger.logMisc("ResultSet.updateCharacterStream");
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException {
        logger.logMisc("ResultSet.updateAsciiStream");
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException {
        logger.logMisc("ResultSet.updateBinaryStream");
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateCharacterStream(String columnLabel, Reader reader) throws SQLException {
        logger.logMisc("ResultSet.updateCharacterStream");
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateBlob(int columnIndex, InputStream inputStream) throws SQLException {
        logger.logMisc("ResultSet.updateBlob");
        // Blob, Clob and NClob updates without a length throw in both index and label forms,
        // ending the unsupported update set.
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateBlob(String columnLabel, InputStream inputStream) throws SQLException {
        logger.logMisc("ResultSet.updateBlob");
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateClob(int columnIndex, Reader reader) throws SQLException {
        logger.logMisc("ResultSet.updateClob");
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateClob(String columnLabel, Reader reader) throws SQLException {
        logger.logMisc("ResultSet.updateClob");
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateNClob(int columnIndex, Reader reader) throws SQLException {
        logger.logMisc("ResultSet.updateNClob");
        // The last NClob form throws the same exception as the rest, so every Reader-based update
        // in the class fails at the call.
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateNClob(String columnLabel, Reader reader) throws SQLException {
        logger.logMisc("ResultSet.updateNClob");
        throw new SQLFeatureNotSupportedException();
    }
}

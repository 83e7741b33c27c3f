/*
 * Answers JDBC column metadata from a list of LinkedHashMaps, one per row, whose keys are field
 * names and whose values are cell values. Every column lookup reads the single row at rowIndex,
 * which is 0 until setRowIndex changes it. Column order is the map's insertion order. JDBC's
 * 1-based column number is turned into a 0-based position in that order. Names come from the keys
 * and types from the runtime class of the values. The remaining methods log and return fixed
 * answers.
 */
package com.zaldetra.arsys.jdbc.core;

import com.zaldetra.arsys.jdbc.logging.DriverLog;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.LinkedHashMap;
import java.util.List;

public class ResultSetMetaData implements java.sql.ResultSetMetaData {
  /**
   * Each element is cast to LinkedHashMap on use, and its keys are cast to String.
   */
  private List outputList;
  /**
   * When outputList is non-empty, this must be a valid index into it, or List.get throws
   * IndexOutOfBoundsException.
   */
  private int rowIndex;
  private DriverLog log = DriverLog.getInstance(getClass());

  public ResultSetMetaData(List outputList) {
    log.logMisc("inside ResultSetMetaData.constructor : outputList : " + outputList);
    this.outputList = outputList;
  }

  @Override
  public Object unwrap(Class iface) throws SQLException {
    log.logMisc("inside ResultSetMetaData.unwrap");
    return null;
  }

  @Override
  public boolean isWrapperFor(Class iface) throws SQLException {
    log.logMisc("inside ResultSetMetaData.isWrapperFor");
    return false;
  }

  @Override
  public int getColumnCount() throws SQLException {
    // An empty list reports zero columns instead of reading a row.
    if (outputList.size() <= 0) return 0;
    LinkedHashMap map = (LinkedHashMap) outputList.get(rowIndex);
    return map.size();
  }

  /**
   * This and the per-column attribute methods below ignore the column number and return the same
   * answer for every column.
   */
  @Override
  public boolean isAutoIncrement(int column) throws SQLException {
    log.logMisc("inside ResultSetMetaData.isAutoIncrement");
    return false;
  }

  @Override
  public boolean isCaseSensitive(int column) throws SQLException {
    log.logMisc("inside ResultSetMetaData.isCaseSensitive");
    return true;
  }

  @Override
  public boolean isSearchable(int column) throws SQLException {
    log.logMisc("inside ResultSetMetaData.isSearchable");
    return false;
  }

  @Override
  public boolean isCurrency(int column) throws SQLException {
    log.logMisc("inside ResultSetMetaData.isCurrency");
    return false;
  }

  @Override
  public int isNullable(int column) throws SQLException {
    log.logMisc("inside ResultSetMetaData.isNullable");
    // 0 equals ResultSetMetaData.columnNoNulls.
    return 0;
  }

  @Override
  public boolean isSigned(int column) throws SQLException {
    log.logMisc("inside ResultSetMetaData.isSigned");
    return false;
  }

  @Override
  public int getColumnDisplaySize(int column) throws SQLException {
    log.logMisc("inside ResultSetMetaData.getColumnDisplaySize");
    if (outputList.size() <= 0) return 0;
    // Column 1 maps to key position 0; only the upper bound is checked, so a column below 1 gives
    // a negative array index.
    --column;
    LinkedHashMap map = (LinkedHashMap) outputList.get(rowIndex);
    if (column >= map.size()) return 0;
    // The size is the length of the key, not of any value: a key "Form.Status" gives 11.
    String fieldType = (String) map.keySet().toArray()[column];
    return fieldType.length();
  }

  @Override
  public String getColumnLabel(int column) throws SQLException {
    log.logMisc("inside ResultSetMetaData.getColumnLabel");
    // Labels are always the same as names.
    return getColumnName(column);
  }

  @Override
  public String getColumnName(int column) throws SQLException {
    if (outputList.size() <= 0) return null;
    --column;
    LinkedHashMap map = (LinkedHashMap) outputList.get(rowIndex);
    if (column >= map.size()) return null;
    // With no '.', indexOf gives -1 and the whole key is returned; "HPD.Status" yields "Status".
    String fieldName = (String) map.keySet().toArray()[column];
    // drop everything up to and including the first '.'
    return fieldName.substring(fieldName.indexOf(".") + 1, fieldName.length());
  }

  @Override
  public String getSchemaName(int column) throws SQLException {
    log.logMisc("inside ResultSetMetaData.getSchemaName");
    return null;
  }

  @Override
  public int getPrecision(int column) throws SQLException {
    log.logMisc("inside ResultSetMetaData.getPrecision");
    return 0;
  }

  @Override
  public int getScale(int column) throws SQLException {
    log.logMisc("inside ResultSetMetaData.getScale");
    return 0;
  }

  @Override
  public String getTableName(int column) throws SQLException {
    log.logMisc("inside ResultSetMetaData.getTableName");
    return null;
  }

  @Override
  public String getCatalogName(int column) throws SQLException {
    log.logMisc("inside ResultSetMetaData.getCatalogName");
    return null;
  }

  @Override
  public int getColumnType(int column) throws SQLException {
    log.logMisc("inside ResultSetMetaData.getColumnType Param val:" + column);
    // -1 signals an empty list or a column past the last key, as distinct from 0 for a null value.
    if (outputList.size() <= 0) return -1;
    --column;
    LinkedHashMap rowFields = (LinkedHashMap) outputList.get(rowIndex);
    if (column >= rowFields.size()) return -1;
    // Values are read by the same position as the keys in getColumnName, so name and type describe
    // the same entry.
    Object value = rowFields.values().toArray()[column];
    int sqlType = 0;
    // A null cell leaves 0, which is the value of java.sql.Types.NULL.
    if (value != null) sqlType = toSqlType(value);
    return sqlType;
  }

  // Long values are reported as DOUBLE; anything unrecognised as VARCHAR
  private int toSqlType(Object value) {
    // Date here is java.sql.Date, so a plain java.util.Date value matches no branch and is
    // reported as VARCHAR.
    return (value instanceof Float) ? java.sql.Types.FLOAT
        : (value instanceof Integer) ? java.sql.Types.INTEGER
            : (value instanceof Double) ? java.sql.Types.DOUBLE
                : (value instanceof Timestamp) ? java.sql.Types.TIMESTAMP
                    : (value instanceof Date) ? java.sql.Types.DATE
                        : (value instanceof Long) ? java.sql.Types.DOUBLE
                            : (value instanceof String) ? java.sql.Types.VARCHAR
                                : java.sql.Types.VARCHAR;
  }

  @Override
  public String getColumnTypeName(int column) throws SQLException {
    log.logMisc("inside ResultSetMetaData.getColumnTypeName");
    return null;
  }

  @Override
  public boolean isReadOnly(int column) throws SQLException {
    log.logMisc("inside ResultSetMetaData.isReadOnly");
    return false;
  }

  @Override
  public boolean isWritable(int column) throws SQLException {
    log.logMisc("inside ResultSetMetaData.isWritable");
    return false;
  }

  @Override
  public boolean isDefinitelyWritable(int column) throws SQLException {
    log.logMisc("inside ResultSetMetaData.isDefinitelyWritable");
    return false;
  }

  @Override
  public String getColumnClassName(int column) throws SQLException {
    log.logMisc("inside ResultSetMetaData.getColumnClassName");
    return null;
  }

  /**
   * Chooses which row's map supplies names and types; the index is not checked here, so a bad one
   * fails on the next lookup.
   */
  public void setRowIndex(int index) {
    this.rowIndex = index;
  }

}

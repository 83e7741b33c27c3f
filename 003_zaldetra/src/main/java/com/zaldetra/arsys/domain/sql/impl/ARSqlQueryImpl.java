/*
 * Mutable holder with no checks or conversions: the one-argument constructor and the setters store
 * values as given, and the getters return them unchanged.
 */
package com.zaldetra.arsys.domain.sql.impl;

import com.zaldetra.arsys.domain.sql.ARSqlQuery;

import java.util.Map;

/**
 * The plain holder behind {@link ARSqlQuery}: the statement, its date and date-time formats, the
 * bind variables by position, the paging values and the generated-keys flag.
 */
public class ARSqlQueryImpl implements ARSqlQuery {
    private String sql;
    private String dateFormat;
    private String dateTimeFormat;
    private int startIndex;
    private int totalRowsLeft;
    /**
     * Stays null until setBindVariables runs. The map is kept as the same object, not copied, so
     * later changes to it by the caller show in this query's bindings.
     */
    private Map<Integer, Object> bindVariables;
    private boolean returnGeneratedKeys;

    /**
     * Every field keeps its Java default here: null for the three strings and the map, 0 for both
     * ints, and false for returnGeneratedKeys.
     */
    public ARSqlQueryImpl() {
    }

    public ARSqlQueryImpl(String sql) {
        this.sql = sql;
    }

    @Override
    public void setSql(String sql) {
        this.sql = sql;
    }

    @Override
    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    @Override
    public void setDateTimeFormat(String dateTimeFormat) {
        this.dateTimeFormat = dateTimeFormat;
    }

    @Override
    public String getSql() {
        return sql;
    }

    @Override
    public String getDateFormat() {
        return dateFormat;
    }

    @Override
    public String getDateTimeFormat() {
        return dateTimeFormat;
    }

    @Override
    public int getStartIndex() {
        return startIndex;
    }

    @Override
    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    @Override
    public int getTotalRowsLeft() {
        return totalRowsLeft;
    }

    @Override
    public void setTotalRowsLeft(int totalRowsLeft) {
        this.totalRowsLeft = totalRowsLeft;
    }

    @Override
    public Map<Integer, Object> getBindVariables() {
        return bindVariables;
    }

    @Override
    public void setBindVariables(Map<Integer, Object> bindVariables) {
        this.bindVariables = bindVariables;
    }

    @Override
    public boolean isReturnGeneratedKeys() {
        return returnGeneratedKeys;
    }

    @Override
    public void setReturnGeneratedKeys(boolean returnGeneratedKeys) {
        this.returnGeneratedKeys = returnGeneratedKeys;
    }

    @Override
    public String toString() {
        // Prints only the statement and the start index; the formats, bind values, row count and
        // generated-keys flag are left out.
        return "ARSqlQueryImpl [sql=" + sql + ", startIndex=" + startIndex + "]";
    }
}

package com.zaldetra.arsys.services.v1.platform.impl;

import com.zaldetra.arsys.common.utils.logger.LogType;
import com.zaldetra.arsys.domain.constants.LogLevel;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.sql.ARSqlQuery;
import com.zaldetra.arsys.domain.sql.ARSqlResultSet;
import com.zaldetra.arsys.domain.sql.ColumnMetaData;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.zaldetra.arsys.services.v1.platform.SQLApi;

import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.rowset.SqlRowSet;
import org.springframework.jdbc.support.rowset.SqlRowSetMetaData;

/**
 * Runs the query of an SQLApi call on the server's own database through its SQL helper. Bind
 * variables go in as statement parameters in the order of their positions; rows before the
 * query's start index are skipped; date and date-time values come back as text in the query's
 * formats when it gives them, otherwise as the database returns them.
 */
public class SQLApiImpl implements SQLApi {

    private final SQLHelper sqlHelper;

    public SQLApiImpl(SQLHelper sqlHelper) {
        this.sqlHelper = sqlHelper;
    }

    @Override
    public ARSqlResultSet executeARSqlQuery(CallContext context, ARSqlQuery query) throws ARException {
        SqlRowSet rowSet = null;
        try {
            Map<Integer, Object> bindVariables = query.getBindVariables();
            if (bindVariables == null || bindVariables.isEmpty()) {
                rowSet = sqlHelper.queryForRowSet(query.getSql());
            } else {
                rowSet = new JdbcTemplate(sqlHelper.getDataSource()).queryForRowSet(query.getSql(),
                        new TreeMap<>(bindVariables).values().toArray());
            }
        } catch (Exception e) {
            ExceptionUtil.translateSQLException(e, sqlHelper.getDataSource(), null, LogLevel.ERROR, LogType.SQL,
                    ThreadLocalStorage.getLogContext());
        }
        List<ColumnMetaData> metaData = new ArrayList<>();
        List<List<Object>> rows = new ArrayList<>();
        // A statement that gives no result set (or an error swallowed above) gives no rows
        if (rowSet != null) {
            SqlRowSetMetaData rowSetMetaData = rowSet.getMetaData();
            for (int column = 1; column <= rowSetMetaData.getColumnCount(); column++) {
                metaData.add(new ColumnMetaDataImpl(rowSetMetaData.getColumnLabel(column),
                        rowSetMetaData.getColumnType(column)));
            }
            SimpleDateFormat dateFormat = query.getDateFormat() == null ? null : new SimpleDateFormat(query.getDateFormat());
            SimpleDateFormat dateTimeFormat = query.getDateTimeFormat() == null ? null : new SimpleDateFormat(query.getDateTimeFormat());
            if (query.getStartIndex() > 0) {
                rowSet.absolute(query.getStartIndex());
            }
            while (rowSet.next()) {
                List<Object> row = new ArrayList<>(metaData.size());
                for (int column = 1; column <= metaData.size(); column++) {
                    Object value = rowSet.getObject(column);
                    // a type the driver has no Java class for (e.g. a case-insensitive text) comes as its text
                    if (metaData.get(column - 1).getDataType() == Types.OTHER && value != null) {
                        value = rowSet.getString(column);
                    } else if (value instanceof java.sql.Date && dateFormat != null) {
                        value = dateFormat.format(value);
                    } else if (value instanceof Timestamp && dateTimeFormat != null) {
                        value = dateTimeFormat.format(value);
                    }
                    row.add(value);
                }
                rows.add(row);
            }
        }
        return new ARSqlResultSetImpl(metaData, rows, query.getStartIndex());
    }

    /** One result column: its label and its JDBC type code. */
    static class ColumnMetaDataImpl implements ColumnMetaData {
        private final String columnLabel;
        private final int dataType;

        ColumnMetaDataImpl(String columnLabel, int dataType) {
            this.columnLabel = columnLabel;
            this.dataType = dataType;
        }

        @Override
        public String getColumnLabel() {
            return columnLabel;
        }

        @Override
        public int getDataType() {
            return dataType;
        }
    }

    /** All rows of the query, read at once; next() moves to the following row, getRow() gives it. */
    static class ARSqlResultSetImpl implements ARSqlResultSet {
        private final List<ColumnMetaData> metaData;
        private final List<List<Object>> rows;
        private final int startIndex;
        private int current = -1;

        ARSqlResultSetImpl(List<ColumnMetaData> metaData, List<List<Object>> rows, int startIndex) {
            this.metaData = metaData;
            this.rows = rows;
            this.startIndex = startIndex;
        }

        @Override
        public List<ColumnMetaData> getMetaData() {
            return metaData;
        }

        @Override
        public boolean next() {
            if (current < rows.size()) {
                current++;
            }
            return current < rows.size();
        }

        @Override
        public List<Object> getRow() {
            return rows.get(current);
        }

        @Override
        public List<List<Object>> getRows() {
            return rows;
        }

        @Override
        public int getStartIndex() {
            return startIndex;
        }

        /** The rows after the current one. */
        @Override
        public int getTotalRowsLeft() {
            return Math.max(0, rows.size() - current - 1);
        }
    }
}

package com.zaldetra.arsys.stubs.arserver;

import com.zaldetra.arsys.arrpc.ArGetListSQL12In;
import com.zaldetra.arsys.arrpc.ArGetListSQL12Out;
import com.zaldetra.arsys.arrpc.ArValueList;
import com.zaldetra.arsys.arrpc.ArValueListList;
import com.zaldetra.arsys.arrpc.ArValueStruct;
import com.zaldetra.arsys.arrpc.arrpc;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 59, direct SQL: the statement runs as sent on the rows the stand-in keeps (arschema, field,
 * T&lt;schemaId&gt;, ...). A query answers its rows (at most maxRetrieve when that is set) and the
 * number of matches; any other statement answers no rows. Ids a statement changes in the data
 * dictionary tables then reach the definitions ({@link DataDictionary}). Only administrators may
 * send SQL.
 */
class SqlProcedures extends Procedures {

    SqlProcedures(Store store) {
        super(store);
    }

    @Override
    void register(Map<Integer, Procedure<?, ?>> procedures) {
        on(procedures, arrpc.ArGetListSQL, ArGetListSQL12In::new, ArGetListSQL12Out::new, (in, out) -> {
            if (!new SessionProcedures(store).groupsOf(user(in)).contains(SessionProcedures.ADMIN_GROUP)) {
                throw new ServerError(353, "Only administrators can perform this operation", user(in));
            }
            List<ArValueList> rows = new ArrayList<>();
            int matches = 0;
            List<DataDictionary.Change> changes;
            try (DataDictionary.Recording recording = DataDictionary.record();
                    Statement statement = store.connection().createStatement()) {
                if (statement.execute(in.sqlCommand)) {
                    try (ResultSet result = statement.getResultSet()) {
                        int columns = result.getMetaData().getColumnCount();
                        while (result.next()) {
                            matches++;
                            if (in.maxRetrieve > 0 && rows.size() >= in.maxRetrieve) {
                                continue;
                            }
                            ArValueStruct[] row = new ArValueStruct[columns];
                            for (int i = 0; i < columns; i++) {
                                row[i] = value(result.getObject(i + 1));
                            }
                            rows.add(new ArValueList(row));
                        }
                    }
                }
                changes = recording.changes();
            } catch (SQLException e) {
                throw new ServerError(552, "Failure during SQL operation to the database", e.getMessage());
            }
            try {
                // ids changed in the data dictionary reach the definitions and tables, as procedure 183 changes them
                new DataDictionary(store).apply(changes);
            } catch (SQLException e) {
                throw new ServerError(552, "Failure during SQL operation to the database", e.getMessage());
            }
            out.valueListList = new ArValueListList(rows.toArray(new ArValueList[0]));
            out.numMatches = matches;
        });
    }

    /** A column's value as the server sends it: integers, reals, decimals, text or null. */
    private static ArValueStruct value(Object column) throws SQLException {
        if (column == null) {
            return new ArValueStruct(0, null);
        }
        if (column instanceof Integer || column instanceof Short || column instanceof Byte) {
            return new ArValueStruct(2, column);
        }
        if (column instanceof Long) {
            long number = (Long) column;
            return number == (int) number ? new ArValueStruct(2, number) : new ArValueStruct(10, column.toString());
        }
        if (column instanceof Double || column instanceof Float) {
            return new ArValueStruct(3, column);
        }
        if (column instanceof BigDecimal) {
            return new ArValueStruct(10, ((BigDecimal) column).toPlainString());
        }
        if (column instanceof byte[]) {
            return new ArValueStruct(4, new String((byte[]) column, StandardCharsets.ISO_8859_1));
        }
        if (column instanceof java.sql.Clob) {
            java.sql.Clob clob = (java.sql.Clob) column;
            return new ArValueStruct(4, clob.getSubString(1, (int) clob.length()));
        }
        return new ArValueStruct(4, column.toString());
    }
}

/*
 * Classifies SQL statements as select, update, insert, delete or DDL by reserved context value
 * strings, with a reverse map from string to constant filled by the static block.
 */
package com.zaldetra.arsys.server.domain.statistics.ararm.data;

import com.zaldetra.arsys.ararm.data.ARArmReservedContexts;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum SqlOperationType {

    SELECT(ARArmReservedContexts.ContextValues.DB_SQL_OPERATION_SELECT.getValue()),
    UPDATE(ARArmReservedContexts.ContextValues.DB_SQL_OPERATION_UPDATE.getValue()),
    INSERT(ARArmReservedContexts.ContextValues.DB_SQL_OPERATION_INSERT.getValue()),
    DELETE(ARArmReservedContexts.ContextValues.DB_SQL_OPERATION_DELETE.getValue()),
    DDL(ARArmReservedContexts.ContextValues.DB_SQL_OPERATION_DDL.getValue()),;

    private String name;

    private static final Map<String, SqlOperationType> LOOKUP = new HashMap<String, SqlOperationType>();

    static {
        for (SqlOperationType sqlOperationType : EnumSet.allOf(SqlOperationType.class)) {
            LOOKUP.put(sqlOperationType.getName(), sqlOperationType);
        }
    }

    SqlOperationType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static SqlOperationType getSqlOperationTypeByName(String name) {
        // Returns null when the name matches no constant, for example a null argument or a value
        // outside the five operation types; no default constant is used.
        return LOOKUP.get(name);
    }
}

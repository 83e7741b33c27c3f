/*
 * Declares database-specific helpers for converting a column's SQL type and for the string
 * concatenation operator.
 */
package com.zaldetra.arsys.server.persistence.sql;

public interface UtilitySqlBuilder {

    Column convertColumnType(Column column, int sqlType, Integer lengthPrecision, Integer scale);

    String getConcatOperator();
}

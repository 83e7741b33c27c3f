/*
 * Declares a builder that collects a target table, columns and their values (numbers, strings,
 * dates or operands), plus where-clause operands and batched rows, and produces prepared-statement
 * items from a context.
 */
package com.zaldetra.arsys.server.persistence.sql;

import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.table.Table;

import java.util.Date;
import java.util.List;

public interface UpsertSqlBuilder extends SqlBuilder, PreparedStatmentSqlBuilder {
    void setTable(Table table);

    void setTable(String table);

    void addColumn(Column column);

    void addValue(Column column, Number v);

    void addValue(Column column, String v);

    void addValue(Column column, Date v);

    void addValue(Column column, Operand v);

    void setValue(String column, Operand v);

    void addWhereClauseValue(Operand v);

    void addBatch();

    int getEntriesCounter();

    List<Operand> getValues();

    String getTableName();

    /**
     * Redeclared from a super-interface, so every upsert builder must produce its
     * prepared-statement items from the given context.
     */
    @Override
    PrepareStatementItems generatePrepareStatementItems(SqlBuilderContext context);
}

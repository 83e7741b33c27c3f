/*
 * Provides DB2 string utilities: a fixed "+" concatenation operator, and a column conversion that
 * returns a copy made by the Column copy constructor, with the requested type, length and old type
 * unused.
 */
package com.zaldetra.arsys.server.persistence.sql.db.db2;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.UtilitySqlBuilder;

public class DB2UtilitySqlBuilder implements UtilitySqlBuilder {
    protected SQLHelper sqlHelper;

    public DB2UtilitySqlBuilder(SQLHelper sqlHelper) {
        this.sqlHelper = sqlHelper;
    }

    @Override
    public String getConcatOperator() {
        return "+";
    }

    @Override
    public Column convertColumnType(Column column, int newType, Integer length, Integer oldType) {

        return new Column(column);
    }
}

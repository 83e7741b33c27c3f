package com.zaldetra.arsys.server.persistence.sql.db.mysql;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractCreateTableSqlBuilder;

/**
 * This class generates the SQL statement required to create the table.
 *
 *
 */
public class MySqlCreateTableSqlBuilder extends AbstractCreateTableSqlBuilder {

    /**
     * This class generates the SQL statement needed to create a table for saving the result of the
     * subquery.
     *
     * @param sqlHelper
     *            SQLHelper instance
     */
    public MySqlCreateTableSqlBuilder(SQLHelper sqlHelper) {
        super(sqlHelper);
    }

    /**
     * Generation of SQL Statement for sub-Query
     *
     * @return TempTable for sub-Query in MySQL
     */
    @Override
    protected String generateSQLForSubqueryTempTable() {
        // A temporary table is visible only to the current session and is dropped when that
        // session ends.
        StringBuilder create = new StringBuilder();
        create.append("CREATE TEMPORARY TABLE ").append(table.getName()).append(" (");

        // The column list comes from the base class.
        addColumns(create);

        create.append(")");

        return create.toString();
    }
}

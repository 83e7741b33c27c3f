package com.zaldetra.arsys.server.persistence.sql.db.mysql;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractSetOperatorSqlBuilder;

/**
 * This class creates the SQL statement for Set operations such as intersection, union, etc..
 *
 *
 */
public class MySqlSetOperatorSqlBuilder extends AbstractSetOperatorSqlBuilder {
    /**
     * Constructor
     *
     * @param sqlHelper
     *            SQLHelper
     */
    public MySqlSetOperatorSqlBuilder(SQLHelper sqlHelper) {
        // Set operations use the inherited SQL generation with no MySQL-specific changes.
        super(sqlHelper);
    }
}

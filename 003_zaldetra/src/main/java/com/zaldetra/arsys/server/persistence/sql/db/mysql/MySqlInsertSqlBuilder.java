/*
 * A MySQL insert builder with no overrides; the base builder produces the statement from the
 * helper.
 */
package com.zaldetra.arsys.server.persistence.sql.db.mysql;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractInsertSqlBuilder;

public class MySqlInsertSqlBuilder extends AbstractInsertSqlBuilder {

    public MySqlInsertSqlBuilder(SQLHelper sqlHelper) {
        super(sqlHelper);
    }
}

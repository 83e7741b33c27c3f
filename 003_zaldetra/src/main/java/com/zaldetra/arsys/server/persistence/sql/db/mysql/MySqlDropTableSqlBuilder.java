/*
 * A MySQL drop-table builder that relies wholly on the base builder and supplies only the helper.
 */
package com.zaldetra.arsys.server.persistence.sql.db.mysql;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractDropTableSqlBuilder;

public class MySqlDropTableSqlBuilder extends AbstractDropTableSqlBuilder {

    public MySqlDropTableSqlBuilder(SQLHelper sqlHelper) {
        super(sqlHelper);
    }
}

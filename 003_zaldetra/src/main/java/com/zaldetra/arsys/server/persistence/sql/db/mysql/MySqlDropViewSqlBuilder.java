/*
 * A MySQL drop-view builder that relies wholly on the base builder and supplies only the helper.
 */
package com.zaldetra.arsys.server.persistence.sql.db.mysql;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractDropViewSqlBuilder;

public class MySqlDropViewSqlBuilder extends AbstractDropViewSqlBuilder {

    public MySqlDropViewSqlBuilder(SQLHelper sqlHelper) {
        super(sqlHelper);
    }
}

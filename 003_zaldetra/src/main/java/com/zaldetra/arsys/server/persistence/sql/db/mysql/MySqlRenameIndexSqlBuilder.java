/*
 * A MySQL rename-index builder that inherits its statement generation unchanged and passes the
 * helper to the base class.
 */
package com.zaldetra.arsys.server.persistence.sql.db.mysql;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractRenameIndexSqlBuilder;

public class MySqlRenameIndexSqlBuilder extends AbstractRenameIndexSqlBuilder {
    public MySqlRenameIndexSqlBuilder(SQLHelper sqlHelper) {
        super(sqlHelper);
    }
}

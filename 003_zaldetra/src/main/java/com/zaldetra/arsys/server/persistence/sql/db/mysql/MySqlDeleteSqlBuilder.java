/*
 * A MySQL delete builder that adds nothing of its own and hands the helper to the base builder.
 */
package com.zaldetra.arsys.server.persistence.sql.db.mysql;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractDeleteSqlBuilder;

public class MySqlDeleteSqlBuilder extends AbstractDeleteSqlBuilder {

    public MySqlDeleteSqlBuilder(SQLHelper sqHelper) {
        super(sqHelper);
    }
}

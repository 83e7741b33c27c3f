/*
 * Oracle update builder that differs from the generic one only by switching on skipComputedColumn.
 */
package com.zaldetra.arsys.server.persistence.sql.db.oracle;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractUpdateSqlBuilder;

public class OracleUpdateSqlBuilder extends AbstractUpdateSqlBuilder {

    public OracleUpdateSqlBuilder(SQLHelper sqlHelper) {
        super(sqlHelper);
        // Assigned after super returns, so this value wins over any default that the parent
        // constructor sets.
        skipComputedColumn = true;
    }

}

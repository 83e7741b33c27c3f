/*
 * Oracle row-count builder that keeps all the behaviour of
 * AbstractTableNamesWithRowCountSqlBuilder; it only forwards the helper and the factory that
 * created it to that superclass.
 */
package com.zaldetra.arsys.server.persistence.sql.db.oracle;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractTableNamesWithRowCountSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderFactory;

public class OracleTableNamesWithRowCountSqlBuilder extends AbstractTableNamesWithRowCountSqlBuilder {

    public OracleTableNamesWithRowCountSqlBuilder(SQLHelper sqlHelper, SqlBuilderFactory sqlBuilderFactory) {
        super(sqlHelper, sqlBuilderFactory);
    }

}

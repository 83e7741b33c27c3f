package com.zaldetra.arsys.server.persistence.sql.db.mysql;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractCreateIndexSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.Column;

import java.sql.Types;

/**
 * This class creates the SQL Statement needed to create the index.
 *
 *
 */
public class MySqlCreateIndexSqlBuilder extends AbstractCreateIndexSqlBuilder {
    /**
     * Constructor
     *
     * @param sqlHelper SQLHelper object
     */
    public MySqlCreateIndexSqlBuilder(SQLHelper sqlHelper) {
        // The index to build is held by the base class and read as index in generateSQL.
        super(sqlHelper);
    }

    /**
     * Get the cluster clause
     *
     * @return Cluster clause
     */
    @Override
    protected String getClusterClause() {
        // Emitted between UNIQUE and INDEX only when the index is marked as clustered.
        return "CLUSTERED ";
    }

    /**
     * Generate the SQL statement
     *
     * @param sqlHelper
     *            sql helper
     * @return SQL
     */
    public String generateSQL(SQLHelper sqlHelper) {
        // Builds one statement, for example "CREATE UNIQUE INDEX I1 ON T (a, b(255))" for a unique
        // index on a plain column a and a CLOB b of size 0.
        StringBuilder sql = new StringBuilder();

        sql.append("CREATE ");
        if (index.isUnique()) {
            sql.append("UNIQUE ");
        }
        if (index.isCluster()) {
            sql.append(getClusterClause());
        }
        sql.append("INDEX ").append(index.getName());
        sql.append(" ON ").append(index.getTable());
        sql.append(" (");

        int i = 0;

        // Default prefix length for CLOB columns whose size is not positive.
        int prefixLength = 255;
        for (Column col : index.getColumns()) {
            String indexStr = col.toString();
            // If datatype is CLOB, then you need the prefix
            if (col.getType() == Types.CLOB) {
                // A positive CLOB size replaces the prefix length, so a size of 100 produces
                // "b(100)".
                if (col.getSize() > 0) {
                    prefixLength = col.getSize();
                }
                indexStr = col.toString() + "(" + prefixLength + ")";
            }

            // A comma goes before every column except the first, so a single column gives "(a)".
            if (i > 0) {
                sql.append(", ").append(indexStr);
            } else {
                sql.append(indexStr);
            }

            i++;
        }
        sql.append(")");

        return sql.toString();
    }
}

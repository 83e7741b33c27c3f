/*
 * Generates PostgreSQL index DDL on top of the shared builder, working from the inherited index
 * field. Clustering is not part of CREATE INDEX here; it is issued as separate statements, and
 * term-vector indexes become GIN indexes.
 */
package com.zaldetra.arsys.server.persistence.sql.db.postgresql;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractCreateIndexSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.Column;

import java.util.ArrayList;
import java.util.List;

public class PostgreSQLCreateIndexSqlBuilder extends AbstractCreateIndexSqlBuilder {

    public PostgreSQLCreateIndexSqlBuilder(SQLHelper sqlHelper) {
        super(sqlHelper);
    }

    @Override
    protected String getClusterClause() {
        // Empty because this builder clusters a table through separate statements, which
        // createCluster returns.
        return "";
    }

    @Override
    protected List<String> createCluster() {
        List<String> sqlList = new ArrayList<String>();

        // Order matters: ALTER TABLE ... CLUSTER ON records the index as the table's cluster
        // index, then CLUSTER on the table rewrites it by that index. The bare CLUSTER statement
        // needs that recorded index.
        StringBuilder builder = new StringBuilder("ALTER TABLE ");
        builder.append(index.getTable()).append(" CLUSTER ON ").append(index.getName());
        sqlList.add(builder.toString());

        sqlList.add(new StringBuilder("CLUSTER ").append(index.getTable()).toString());
        return sqlList;
    }

    @Override
    public String generateTermVectorIndex(SQLHelper sqlHelper) {
        StringBuilder sql = new StringBuilder();
        // Only the first index column is used. For example, column c on table t gives CREATE INDEX
        // name ON t USING gin (c).
        sql.append("CREATE INDEX ").append(index.getName()).append(" ON ").append(index.getTable().getName())
                .append(" USING gin (").append(index.getColumns().get(0).getName()).append(")");

        return sql.toString();
    }
}

/*
 * Fixes a JoinTable's type to INNER, so its name and SQL read "left INNER JOIN right"; everything
 * else comes from JoinTable.
 */
package com.zaldetra.arsys.server.persistence.sql.table.join;

import com.zaldetra.arsys.server.persistence.sql.criteria.Criteria;
import com.zaldetra.arsys.server.persistence.sql.table.Table;

public class InnerJoinTable extends JoinTable {
    public InnerJoinTable(String leftTableName, String rightTableName, Criteria joinCriteria) {
        super(leftTableName, rightTableName, joinCriteria);
    }

    public InnerJoinTable(Table leftTable, Table rightTable, Criteria joinCriteria) {
        super(leftTable, rightTable, joinCriteria);
    }

    @Override
    public JoinType getJoinType() {
        return JoinType.INNER;
    }
}

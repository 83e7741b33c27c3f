/*
 * Fixes a JoinTable's type to RIGHT, so it reads "left RIGHT JOIN right"; merge can build one but
 * applies no localized-field rewriting to it.
 */
package com.zaldetra.arsys.server.persistence.sql.table.join;

import com.zaldetra.arsys.server.persistence.sql.criteria.Criteria;
import com.zaldetra.arsys.server.persistence.sql.table.Table;

public class RightJoinTable extends JoinTable {
    public RightJoinTable(String leftTableName, String rightTableName, Criteria joinCriteria) {
        super(leftTableName, rightTableName, joinCriteria);
    }

    public RightJoinTable(Table leftTable, Table rightTable, Criteria joinCriteria) {
        super(leftTable, rightTable, joinCriteria);
    }

    @Override
    public JoinType getJoinType() {
        return JoinType.RIGHT;
    }
}

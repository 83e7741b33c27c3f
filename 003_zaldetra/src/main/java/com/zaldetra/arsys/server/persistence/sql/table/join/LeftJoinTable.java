/*
 * Fixes a JoinTable's type to LEFT. merge builds these nodes, and its localized-field rewriting
 * and multitable hierarchy branch match only LEFT joins. The alias constructor wraps each name and
 * alias pair in a new Table.
 */
package com.zaldetra.arsys.server.persistence.sql.table.join;

import com.zaldetra.arsys.server.persistence.sql.criteria.Criteria;
import com.zaldetra.arsys.server.persistence.sql.table.Table;

public class LeftJoinTable extends JoinTable {
    public LeftJoinTable(String leftTableName, String rightTableName, Criteria joinCriteria) {
        super(leftTableName, rightTableName, joinCriteria);
    }

    public LeftJoinTable(Table leftTable, Table rightTable, Criteria joinCriteria) {
        super(leftTable, rightTable, joinCriteria);
    }

    public LeftJoinTable(String leftTableName, String leftTableAlias, String rightTableName, String rightTableAlias, Criteria joinCriteria) {
        super(leftTableName, leftTableAlias, rightTableName, rightTableAlias, joinCriteria);
    }

    @Override
    public JoinType getJoinType() {
        return JoinType.LEFT;
    }
}

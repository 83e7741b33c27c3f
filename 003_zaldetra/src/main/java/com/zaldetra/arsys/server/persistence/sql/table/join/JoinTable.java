/*
 * Models a SQL join as a binary tree whose leaves are tables and whose inner nodes are joins;
 * merge grows the tree by making the current tree the new left child. Subclasses supply only the
 * join type. merge and contains let callers combine many two-table joins into one tree.
 * generateSQL, generatePreSelectSQL and generatePostSelectSQL each visit the left side before the
 * right, so setup, FROM text and cleanup come out in table order. Join criteria reach the
 * right-hand table through a criteria stack in the shared context.
 */
package com.zaldetra.arsys.server.persistence.sql.table.join;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.Criteria;
import com.zaldetra.arsys.server.persistence.sql.table.Table;
import com.zaldetra.arsys.server.persistence.sql.table.TopQueryTable;

import java.util.List;

public abstract class JoinTable extends Table {
    public enum JoinType {LEFT, RIGHT, INNER};

    /**
     * Not final, so mergeLocalizedFieldQueries can splice a new join beneath an existing node.
     */
    private Table leftTable;
    private Table rightTable;

    /**
     * Plays no part in equals or hashCode.
     */
    private final Criteria joinCriteria;

    public JoinTable(String leftTableName, String rightTableName, Criteria joinCriteria) {
        this.leftTable = new Table(leftTableName);
        this.rightTable = new Table(rightTableName);

        this.joinCriteria = joinCriteria;
    }

    public JoinTable(String leftTableName, String leftTableAlias, String rightTableName, String rightTableAlias, Criteria joinCriteria) {
        this.leftTable = new Table(leftTableName, leftTableAlias);
        this.rightTable = new Table(rightTableName, rightTableAlias);

        this.joinCriteria = joinCriteria;
    }

    public JoinTable(Table leftTable, Table rightTable, Criteria joinCriteria) {
        this.leftTable = leftTable;
        this.rightTable = rightTable;

        this.joinCriteria = joinCriteria;
    }

    public abstract JoinType getJoinType();

    @Override
    public String getName() {
        // A left "A", right "B" and type LEFT give "A LEFT JOIN B"; nested joins contribute their
        // own compound names.
        return leftTable.getName() + " " + getJoinType() + " JOIN " + rightTable.getName();
    }

    public Table getLeftTable() {
        return leftTable;
    }

    public Table getRightTable() {
        return rightTable;
    }

    public void setLeftTable(Table leftTable) {
        this.leftTable = leftTable;
    }

    public void setRightTable(Table rightTable) {
        this.rightTable = rightTable;
    }

    public Criteria getJoinCriteria() {
        return joinCriteria;
    }

    public boolean contains(Table t) {
        boolean doesExist = false;

        // Matches the whole join first, then searches the left side, and searches the right side
        // only if the left fails.
        if(equals(t)) {
            return true;
        }

        if(leftTable instanceof JoinTable) {
            doesExist = ((JoinTable)leftTable).contains(t);
        } else {
            doesExist = leftTable.equals(t);
        }

        if(doesExist) {
            return true;
        } else {
            if(rightTable instanceof JoinTable) {
                doesExist = ((JoinTable)rightTable).contains(t);
            } else {
                doesExist = rightTable.equals(t);
            }
        }

        // If no subtree matched, a join t whose side is itself a join still counts when its left
        // table lies at this tree's leftmost end and its right table at the rightmost end.
        if(doesExist) {
            return true;
        } else {
            // Special multitable hierarchy localization queries
            // (MTREL_B (MTREL_A LEFT JOIN B) LEFT JOIN (A LEFT JOIN MTREL_A))
            if (t instanceof JoinTable &&
                    (((JoinTable) t).getLeftTable() instanceof JoinTable || ((JoinTable) t).getRightTable() instanceof JoinTable) &&
                    containsAsLeftTable(((JoinTable) t).getLeftTable()) && containsAsRightTable(((JoinTable) t).getRightTable())) {
                return true;
            }
        }

        return doesExist;
    }

    /**
     * Follows right children only and compares t with the final leaf, so A JOIN (B JOIN C) tests t
     * against C alone, never against the nested join.
     */
    public boolean containsAsRightTable(Table t) {
        boolean doesExist = false;

        if(rightTable instanceof JoinTable) {
            doesExist = ((JoinTable)rightTable).containsAsRightTable(t);
        } else {
            doesExist = rightTable.equals(t);
        }

        return doesExist;
    }

    /**
     * Follows left children only, so (A JOIN B) JOIN C tests t against A alone.
     */
    public boolean containsAsLeftTable(Table t) {
        boolean doesExist = false;

        if(leftTable instanceof JoinTable) {
            doesExist = ((JoinTable)leftTable).containsAsLeftTable(t);
        } else {
            doesExist = leftTable.equals(t);
        }

        return doesExist;
    }

    /**
     * Counts leaves, so (A LEFT JOIN B) INNER JOIN C gives 2 + 1 = 3.
     */
    public int getBaseTablesCount() {
        int count = 0;

        if(leftTable instanceof JoinTable) {
            count += ((JoinTable)leftTable).getBaseTablesCount();
        } else {
            count++;
        }

        if(rightTable instanceof JoinTable) {
            count += ((JoinTable)rightTable).getBaseTablesCount();
        } else {
            count++;
        }

        return count;
    }


    /**
     * Stacks tableToBeAdded's right table, criteria and join type on top of this tree when its
     * left table is already present. Returns the new root, or null when no branch matches. Only
     * LEFT merges in the first two branches pass through mergeLocalizedFieldQueries.
     */
    public JoinTable merge(JoinTable tableToBeAdded) {
        JoinTable newJoin = null;

        // With this = A JOIN B, adding A LEFT JOIN C gives (A JOIN B) LEFT JOIN C. A nested left
        // join that contains A also qualifies.
        if(leftTable.equals(tableToBeAdded.getLeftTable())
                || leftTable instanceof JoinTable && ((JoinTable)leftTable).contains(tableToBeAdded.getLeftTable())) {
            //current table's left table is equal to or contains tableToBeAdded's leftTable
            switch(tableToBeAdded.getJoinType()) {
                case LEFT:
                    newJoin = new LeftJoinTable(this, tableToBeAdded.getRightTable(), tableToBeAdded.getJoinCriteria());
                    newJoin = mergeLocalizedFieldQueries(tableToBeAdded.getRightTable(), newJoin);
                    break;
                case RIGHT:
                    newJoin = new RightJoinTable(this, tableToBeAdded.getRightTable(), tableToBeAdded.getJoinCriteria());
                    break;
                case INNER:
                    newJoin = new InnerJoinTable(this, tableToBeAdded.getRightTable(), tableToBeAdded.getJoinCriteria());
                    break;
            }
        } else if(rightTable.equals(tableToBeAdded.getLeftTable())) {
            switch(tableToBeAdded.getJoinType()) {
                case LEFT:
                    newJoin = new LeftJoinTable(this, tableToBeAdded.getRightTable(), tableToBeAdded.getJoinCriteria());
                    newJoin = mergeLocalizedFieldQueries(tableToBeAdded.getRightTable(), newJoin);
                    break;
                case RIGHT:
                    newJoin = new RightJoinTable(this, tableToBeAdded.getRightTable(), tableToBeAdded.getJoinCriteria());
                    break;
                case INNER:
                    newJoin = new InnerJoinTable(this, tableToBeAdded.getRightTable(), tableToBeAdded.getJoinCriteria());
                    break;
            }
        } else if(tableToBeAdded.getLeftTable() instanceof LeftJoinTable && leftTable.equals(((LeftJoinTable) tableToBeAdded.getLeftTable()).getLeftTable())) {
            // Special multitable hierarchy localization queries
            // (MTREL_B (MTREL_A LEFT JOIN B) LEFT JOIN (A LEFT JOIN MTREL_A))
            final LeftJoinTable leftJoinTable = (LeftJoinTable) tableToBeAdded.getLeftTable();
            // Here the added join is (A LEFT JOIN X) LEFT JOIN Y, where A equals this tree's left
            // table. Both joins are replayed on top, giving (this LEFT JOIN X) LEFT JOIN Y.
            JoinTable prelimJoin = new LeftJoinTable(this, leftJoinTable.getRightTable(), leftJoinTable.getJoinCriteria());
            newJoin = new LeftJoinTable(prelimJoin, tableToBeAdded.getRightTable(), tableToBeAdded.getJoinCriteria());
        }

        return newJoin;
    }

    /**
     * Acts only when findTable is a left join whose string form appears in this tree's string
     * form. It walks the left spine to the join whose right table name matches findTable's right
     * table. If the table just left of that join has findTable's left table name, it inserts
     * findTable's right table as a left join directly above the matched node. Otherwise newJoin is
     * returned unchanged.
     */
    private JoinTable mergeLocalizedFieldQueries(Table findTable, JoinTable newJoin){
        boolean found = false;
        JoinTable currentJoin = null;
        JoinTable currentJoinParent = null;
        if(findTable instanceof LeftJoinTable && this.toString().contains(findTable.toString())){
            Table current = this;
            if(current instanceof JoinTable) {
                currentJoin = (JoinTable)current;
                // Walks left children only; if no name matches, currentJoin stops at the lowest
                // join and found stays false.
                while (current instanceof JoinTable) {
                    currentJoin = (JoinTable) current;
                    if (currentJoin.getRightTable().getName().equals(((LeftJoinTable) findTable).getRightTable().getName())){
                        found = true;
                        break;
                    }
                    // Keeps the parent so the new node can replace the match in place; it stays
                    // null when the root itself matches.
                    currentJoinParent = currentJoin;
                    current = ((JoinTable) current).getLeftTable();
                }
            }
            // The matched node's left child ends in its right table, or is itself that table when
            // the node is the lowest join.
            Table leftEnd = currentJoin.getLeftTable() instanceof JoinTable ? ((JoinTable)currentJoin.getLeftTable()).getRightTable() : currentJoin.getLeftTable();
            if (found && leftEnd.getName().equals(((LeftJoinTable) findTable).getLeftTable().getName())) {
                currentJoin = new LeftJoinTable(currentJoin, ((JoinTable) findTable).getRightTable(), ((JoinTable) findTable).getJoinCriteria());
                // Splicing into a parent rewrites this tree in place, so this tree, not the join
                // merge built, becomes the result. When the root matched, the new node is the
                // result.
                if (currentJoinParent != null) {
                    currentJoinParent.setLeftTable(currentJoin);
                    newJoin = this;
                }else{
                    newJoin = currentJoin;
                }
            }
        }
        return newJoin;
    }

    /**
     * Renders left side, join keyword, then right side, as in "A LEFT JOIN B". For an ordinary
     * right table the criteria go onto the context stack first, so that side can pop them and
     * place its own ON clause, as TempTableWithData does.
     */
    @Override
    public String generateSQL (SqlBuilderContext context) {
        final StringBuilder builder = new StringBuilder();

        builder.append(leftTable.generateSQL(context));
        builder.append(" " + getJoinType() + " JOIN ");

        // pushing criteria into context only if not Top Query table
        if(! (rightTable instanceof TopQueryTable)) {
            context.pushCriteria(getJoinCriteria());
        }

        builder.append(rightTable.generateSQL(context));

        // A TopQueryTable right side never received the criteria, so the ON clause is appended
        // here after it.
        if(rightTable instanceof TopQueryTable) {
            builder.append(" ON ").append(getJoinCriteria().generateSQL(context));
        }

        return builder.toString();
    }

    /**
     * Runs left setup, then right. A null side contributes nothing, two nulls give null, and two
     * strings are joined with no separator.
     */
    @Override
    public String generatePreSelectSQL(SqlBuilderContext context) throws ARException {
        String leftSql = leftTable.generatePreSelectSQL(context);
        String rightSql = rightTable.generatePreSelectSQL(context);

        if(leftSql != null && rightSql != null) {
            return leftSql + rightSql;
        } else if (leftSql == null) {
            return rightSql;
        } else {
            return leftSql;
        }
    }

    /**
     * Collects cleanup statements from the left side, then the right, into one shared list.
     */
    @Override
    public void generatePostSelectSQL(SqlBuilderContext context, List<String> statements) {
        leftTable.generatePostSelectSQL(context, statements);
        rightTable.generatePostSelectSQL(context, statements);
    }

    /**
     * Combines Table's hash with both sides and the join type, the same fields equals compares.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();

        result = prime * result + ((leftTable == null) ? 0 : leftTable.hashCode());
        result = prime * result + ((rightTable == null) ? 0 : rightTable.hashCode());
        result = prime * result + getJoinType().hashCode();

        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }

        if (!super.equals(obj)) {
            return false;
        }

        // Requiring the same class means an INNER and a LEFT join of the same tables never compare
        // equal.
        if (getClass() != obj.getClass()) {
            return false;
        }

        final JoinTable other = (JoinTable) obj;

        if (leftTable == null) {
            if (other.leftTable != null) {
                return false;
            }
        } else if (!leftTable.equals(other.leftTable)) {
            return false;
        }

        if (rightTable == null) {
            if (other.rightTable != null) {
                return false;
            }
        } else if (!rightTable.equals(other.rightTable)) {
            return false;
        }

        if (getJoinType() != other.getJoinType()) {
            return false;
        }

        return true;
    }
}

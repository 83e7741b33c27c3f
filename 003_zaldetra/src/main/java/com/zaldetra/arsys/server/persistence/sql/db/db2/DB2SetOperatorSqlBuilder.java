package com.zaldetra.arsys.server.persistence.sql.db.db2;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractSetOperatorSqlBuilder;

/**
 * This class represents the SET OPERATOR sql builder for IBM DB2 DBMS.
 */
public class DB2SetOperatorSqlBuilder extends AbstractSetOperatorSqlBuilder {

    /**
     * SET OPERATOR sql builder for DB2 DBMS.
     * 
     * @param sqlHelper
     *            the sql helper for which this builder was created
     */
    public DB2SetOperatorSqlBuilder(SQLHelper sqlHelper) {
        super(sqlHelper);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getSetOperatorString() {
        String op = " UNION ";

        // Codes 0 to 3 map to UNION, UNION ALL, INTERSECT and EXCEPT. Any other value keeps the
        // UNION set by the initializer.
        switch (setOperator) {
        case 0: // union
            op = " UNION ";
            break;
        case 1: // union all
            op = " UNION ALL";
            break;
        case 2: // intersect
            op = " INTERSECT ";
            break;
        case 3: // except
            op = " EXCEPT ";
            break;
        default:
            break;
        }

        return op;
    }

}

/*
 * Supplies SQL Server's set-operator keyword and the row-number filter used to page combined
 * results.
 */
package com.zaldetra.arsys.server.persistence.sql.db.mssql;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractSetOperatorSqlBuilder;

public class MsSqlSetOperatorSqlBuilder extends AbstractSetOperatorSqlBuilder
{
    private static final String ALIAS_ROW_NUMBER = "AR_RowNumber_Alias$1";

    public MsSqlSetOperatorSqlBuilder(SQLHelper sqlHelper) {
        super(sqlHelper);
    }

    protected String getSetOperatorString() {
        String op = " UNION ";
        // Codes 0 to 3 map to UNION, UNION ALL, INTERSECT and EXCEPT; any other code keeps the
        // UNION default.
        switch (this.setOperator) {
            case 0:
                op = " UNION ";
                break;
            case 1:
                op = " UNION ALL";
                break;
            case 2:
                op = " INTERSECT ";
                break;
            case 3:
                op = " EXCEPT ";              
                break;
        }
        return op;
    }
    
    @Override
    protected String getLimitWhereClause() {
    	int lowRange = this.limitStartIndex;
    	int highRange = getTopValue();
		// A nonzero start index is raised by one to give the first row number kept: start 10 with
		// a top value of 20 yields "WHERE (AR_RowNumber_Alias$1 >= 11) AND (AR_RowNumber_Alias$1
		// <= 20)". Start 0 stays 0, which admits every row up to the top value.
		if (this.limitStartIndex != 0) {
			lowRange++;
		}
		
		StringBuilder sb = new StringBuilder();
		sb.append(" WHERE (");
		sb.append(ALIAS_ROW_NUMBER);
		sb.append(" >= ");
		sb.append(lowRange);
		sb.append(") AND (");
		sb.append(ALIAS_ROW_NUMBER);
		sb.append(" <= ");
		sb.append(highRange);
		sb.append(")");
												
		return sb.toString();
	}
}

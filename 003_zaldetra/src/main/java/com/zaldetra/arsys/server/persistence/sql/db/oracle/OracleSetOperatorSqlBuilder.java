/*
 * Supplies the Oracle WHERE clause that limits a set-operator query by the row-number alias that
 * the select builder also uses.
 */
package com.zaldetra.arsys.server.persistence.sql.db.oracle;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractSetOperatorSqlBuilder;

public class OracleSetOperatorSqlBuilder extends AbstractSetOperatorSqlBuilder {
	
	private static final String ROW_NUM_ALIAS = "AR_RowNumber_Alias$1";

	public OracleSetOperatorSqlBuilder(SQLHelper sqlHelper) {
		super(sqlHelper);
	}
	
	@Override
	protected String getLimitWhereClause() {
		int lowRange = limitStartIndex;
		int topVal = getTopValue(); // inclusive
		// A long keeps topVal + 1 from overflowing. Start 10 and top 30 give " WHERE
		// (AR_RowNumber_Alias$1 > 10) AND (AR_RowNumber_Alias$1 < 31)".
		long highRange = topVal + 1L; // exclusive
		// If user does not want to limit we only check > lowLimit
		StringBuilder sb = new StringBuilder();
		sb.append(" WHERE (");
		sb.append(ROW_NUM_ALIAS); sb.append(" > "); sb.append(lowRange);
		
		if(topVal != 0) // 0 means no upper limit
		{
			sb.append(") AND (");
			sb.append(ROW_NUM_ALIAS); sb.append(" < "); sb.append(highRange);
		}
		sb.append(")");
		return sb.toString();
	}
}

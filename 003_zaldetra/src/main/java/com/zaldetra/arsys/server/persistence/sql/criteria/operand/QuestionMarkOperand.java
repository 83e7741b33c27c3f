/*
 * An operand whose SQL and string form are always the literal ?, the JDBC parameter placeholder.
 * It keeps no source alias: setSourceAlias ignores its argument and getSourceAlias returns null.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria.operand;

import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;

public class QuestionMarkOperand extends AbstractOperand<String> {

    public QuestionMarkOperand() {
        super("?");
    }

    @Override
    public String toString() {
        return value;
    }

    @Override
    public String generateSQL(SqlBuilderContext context) {
        return value;
    }

	@Override
	public void setSourceAlias(String sourceAlias) {
		
	}

	@Override
	public String getSourceAlias() {
		return null;
	}
}

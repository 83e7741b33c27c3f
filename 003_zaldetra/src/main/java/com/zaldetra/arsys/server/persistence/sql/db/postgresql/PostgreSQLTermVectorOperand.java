/*
 * Renders a value wrapped in to_tsvector(...), PostgreSQL's text-search vector conversion, either
 * as a bound parameter or inline.
 */
package com.zaldetra.arsys.server.persistence.sql.db.postgresql;

import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.AbstractOperand;

public class PostgreSQLTermVectorOperand extends AbstractOperand<String>{

	public PostgreSQLTermVectorOperand(String value) {
		super(value);
	}
	
	@Override
	public String generateSQL(final SqlBuilderContext context) {
		final StringBuilder ret = new StringBuilder();
		ret.append("to_tsvector(");
		// In prepared mode, a ? is written and this operand is registered to supply its value.
		// Otherwise the value is appended verbatim, with no quoting.
		if(context.isPreparedStatment()){
			ret.append("?");
			context.addPreparedStatementOperand(this);
		} else {
			ret.append(this.value);
		}
		ret.append(")");
		return ret.toString();
	}
	
	/**
	 * The alias is ignored and the getter returns null.
	 */
	@Override
	public void setSourceAlias(final String sourceAlias) {
		
	}

	@Override
	public String getSourceAlias() {
		return null;
	}

}

/*
 * Holds a date as whole seconds since the epoch and emits it either as a prepared-statement
 * placeholder, registering itself with the context, or as the literal number; it carries no source
 * alias.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria.operand;

import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;

import java.util.Date;

public class DateOperand extends AbstractOperand<Long> {

	public DateOperand(Date date) {
		// Integer division drops the milliseconds: 1700000000999 ms becomes 1700000000.
		super(date.getTime() / 1000L);
	}

	@Override
	public String toString() {
		return new Date(this.value * 1000L).toString();
	}

	@Override
	public String generateSQL(SqlBuilderContext context) {
		String ret = null;
		if (context.isPreparedStatment()) {
                    ret = "?";
                    context.addPreparedStatementOperand(this);
		} else {
                    ret = new StringBuilder().append(this.value).toString();
		}
		return ret;
	}

	@Override
	public void setSourceAlias(String sourceAlias) {
	}

	@Override
	public String getSourceAlias() {
		return null;
	}
}

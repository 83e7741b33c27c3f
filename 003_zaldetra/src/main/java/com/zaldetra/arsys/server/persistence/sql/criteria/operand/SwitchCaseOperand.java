/*
 * Renders a simple CASE. It passes the when/then map and else operand to AbstractCaseOperand and
 * supplies the switch operand's SQL as the additional text the base class requests.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria.operand;

import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;

import java.util.Map;

public class SwitchCaseOperand extends AbstractCaseOperand {
	private Operand switchOperand;

	public SwitchCaseOperand(Operand switchOperand,
			Map<Operand, Operand> whenThenList, Operand elseOperand) {
		super(whenThenList, elseOperand);
		this.switchOperand = switchOperand;
	}

	@Override
	protected String generateAdditionalSql(SqlBuilderContext ctx) {
		return switchOperand.generateSQL(ctx);
	}	
	
	public String getAlias() {
		return null;
	}

	/**
	 * Aliases are not kept: this setter ignores its argument, and getAlias returns null.
	 */
	public void setAlias(String aliasName) {
		
	}
	
	public void setSourceAlias(String sourceAlias) {}
	
	public String getSourceAlias() {
		return null;
	}

}

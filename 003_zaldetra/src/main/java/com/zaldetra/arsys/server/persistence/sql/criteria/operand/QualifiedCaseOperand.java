/*
 * A case operand built from a condition-to-result map and an else operand. It keeps an output
 * alias but no source alias: setSourceAlias ignores its argument and getSourceAlias returns null.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria.operand;

import com.zaldetra.arsys.server.persistence.sql.criteria.Criteria;

import java.util.Map;

public class QualifiedCaseOperand extends AbstractCaseOperand {

	private String aliasName;

	public QualifiedCaseOperand(Map<Criteria, Operand> whenThenList, Operand elseOperand) {
		super(whenThenList, elseOperand);
	}

	@Override
	public String getAlias() {
		return aliasName;
	}

	@Override
	public void setAlias(String aliasName) {
		this.aliasName = aliasName;
	}

	@Override
	public void setSourceAlias(String sourceAlias) {
		
	}

	@Override
	public String getSourceAlias() {
		return null;
	}
}

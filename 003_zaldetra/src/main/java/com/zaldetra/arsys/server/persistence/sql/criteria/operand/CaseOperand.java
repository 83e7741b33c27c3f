package com.zaldetra.arsys.server.persistence.sql.criteria.operand;

/**
 * Adds no methods; AbstractCaseOperand implements it.
 */
public interface CaseOperand extends Operand {

	//empty interface that extends Operand and will identify these operands as those used in the
	//CASE statement in SQL
}

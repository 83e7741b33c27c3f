/*
 * Renders a SQL Server SUBSTRING call whose length argument cannot be negative. The constructor
 * builds the complete operand once, using the inherited buildCaseOperandForSubStrFunction with LEN
 * as the length function. generateSQL only renders that stored operand. The override below changes
 * how the inherited length is computed by clamping it at zero.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria.operand.mssql;

import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.Criteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.RelationalCriteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.CaseOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.GenericFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.NumericalOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.QualifiedCaseOperand;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MsSqlSubStrFunctionOperand extends GenericFunctionOperand
{
	/**
	 * Built in the constructor and reused on every generateSQL call, so each call renders the same
	 * expression.
	 */
	private CaseOperand caseOperand;

	public MsSqlSubStrFunctionOperand(String dbFunctionName, List<Operand> arguments)
	{
		super("SUBSTRING", arguments);
		caseOperand = buildCaseOperandForSubStrFunction("LEN");
	}

	@Override
	protected Operand buildLengthOperandForSubStrFunction(Operand startPosOperand, Operand endPosOperand, NumericalOperand incrementOperand)
	{
		// Keeps the parent's length expression and wraps it: CASE WHEN length < 0 THEN 0, with the
		// unwrapped length as the fallback.
		Operand lengthOperand = super.buildLengthOperandForSubStrFunction(startPosOperand, endPosOperand, incrementOperand);
		Map<Criteria, Operand> whenThenList = new LinkedHashMap<Criteria, Operand>(1);
		Operand zeroValueOperand = new NumericalOperand(0);

		// The same lengthOperand object is used in the test and as the fallback, so both render
		// identical SQL. For example, a computed length of -2 yields 0, which SUBSTRING accepts.
		Criteria condition = new RelationalCriteria(RelationalCriteria.RelationalOperator.SMALLER, lengthOperand, zeroValueOperand);
		whenThenList.put(condition, zeroValueOperand);

		CaseOperand wrapperCaseOperand = new QualifiedCaseOperand(whenThenList, lengthOperand);
		return wrapperCaseOperand;
	}

	@Override
	public String generateSQL(SqlBuilderContext context)
	{
		return caseOperand.generateSQL(context);
	}
}

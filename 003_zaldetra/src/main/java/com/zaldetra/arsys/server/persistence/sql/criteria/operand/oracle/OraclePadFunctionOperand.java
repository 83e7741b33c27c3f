/*
 * Delegates the whole pad expression to a CaseOperand, which an inherited helper builds once in
 * the constructor using Oracle's LENGTH function name. generateSQL only returns that CaseOperand's
 * SQL for the given context.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria.operand.oracle;

import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.CaseOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.GenericFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;

import java.util.List;

public class OraclePadFunctionOperand extends GenericFunctionOperand
{
	private CaseOperand caseOperand;
	
	public OraclePadFunctionOperand(String dbFunctionName, List<Operand> arguments)
	{
		super(dbFunctionName, arguments);
		// The CaseOperand is created once for each instance, and every later generateSQL call
		// reuses it.
		caseOperand = buildCaseOperandForPadFunction("LENGTH");
	}
	
	@Override
	// the pad expression is built with Oracle's LENGTH function
    public String generateSQL(SqlBuilderContext context)
	{
      return this.caseOperand.generateSQL(context);
	}
   

}

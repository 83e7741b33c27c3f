/*
 * Maps the character-index function to Oracle's INSTR, passing the arguments unchanged to the
 * generic function rendering.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria.operand.oracle;

import com.zaldetra.arsys.server.persistence.sql.criteria.operand.GenericFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;

import java.util.List;

public class OracleCharIndexFunctionOperand extends GenericFunctionOperand
{

	public OracleCharIndexFunctionOperand(List<Operand> arguments)
	{
		super("INSTR", arguments);
	}
}

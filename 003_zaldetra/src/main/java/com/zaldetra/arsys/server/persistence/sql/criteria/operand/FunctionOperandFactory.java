/*
 * Contract that maps a function code and its argument operands to a function operand, and a
 * function operand back to its code; creation may throw ARException.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria.operand;

import com.zaldetra.arsys.domain.constants.FunctionCode;
import com.zaldetra.arsys.domain.etc.ARException;

import java.util.List;

public abstract interface FunctionOperandFactory {

	public abstract FunctionOperand getFunctionOperand(FunctionCode code, List<Operand> operands) throws ARException;

	public abstract FunctionCode getFunctionCode(FunctionOperand functionOperand);
}

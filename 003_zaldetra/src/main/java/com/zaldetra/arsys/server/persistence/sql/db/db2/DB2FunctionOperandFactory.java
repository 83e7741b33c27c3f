package com.zaldetra.arsys.server.persistence.sql.db.db2;

import com.zaldetra.arsys.server.persistence.sql.criteria.operand.AbstractFunctionOperandFactory;

/**
 * Function operand factory for IBM DB2: the generic function operands apply.
 */
public class DB2FunctionOperandFactory extends AbstractFunctionOperandFactory {
}

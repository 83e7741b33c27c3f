/*
 * Supplies only the function name CHARINDEX to GenericFunctionOperand and passes the arguments
 * through unchanged, leaving all SQL rendering to the base class.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria.operand.mssql;

import com.zaldetra.arsys.server.persistence.sql.criteria.operand.GenericFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;

import java.util.List;

public class MsSqlCharIndexFunctionOperand extends GenericFunctionOperand {

    public MsSqlCharIndexFunctionOperand(List<Operand> arguments) {
        super("CHARINDEX", arguments);
    }

}

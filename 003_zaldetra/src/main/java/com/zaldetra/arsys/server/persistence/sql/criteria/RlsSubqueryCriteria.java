/*
 * A relational criterion whose SQL is rendered with the context's escaping of
 * single-quote-surrounded strings switched on.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria;

import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;

public class RlsSubqueryCriteria extends RelationalCriteria {

    public RlsSubqueryCriteria(RelationalOperator operator, Operand leftOperand, Operand rightOperand) {
        super(operator, leftOperand, rightOperand);

    }

    public String generateSQL(SqlBuilderContext context) {
        try {
            context.setEscapeSingleQuoteSurroundedString(true);
            return super.generateSQL(context);
        } finally {
            // Runs even on failure, and resets to false rather than to a saved earlier value.
            context.setEscapeSingleQuoteSurroundedString(false);
        }
    }
}

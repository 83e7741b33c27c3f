package com.zaldetra.arsys.server.persistence.sql.criteria.oracle;

import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.Criteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.oracle.OracleModOperand;

import java.util.List;

/**
 * The SQL document builder to construct a SQL for basic {@link Criteria} that
 * wraps mod operation.
 */
public class OracleModCriteria implements Criteria {

    /**
     * The wrapped mod operand
     */
    private OracleModOperand modOperand;

    public OracleModCriteria(OracleModOperand modOperand) {
        this.modOperand = modOperand;
    }

    /**
     * All SQL comes from the wrapped mod operand, so the criteria text is exactly the operand's
     * text with no added parentheses or operator.
     */
    @Override
    public String generateSQL(SqlBuilderContext context) {
        return modOperand.generateSQL(context);
    }

    /**
     * A mod criteria adds no follow-up statements to the post-select list.
     */
    @Override
    public void generatePostSelectSQL(SqlBuilderContext context, List<String> sqls) {
    }
}

package com.zaldetra.arsys.server.persistence.dao.entry.convertor;

/**
 * This convertor class converts {@link com.zaldetra.arsys.domain.query.Query} to a complete SQL {@link com.zaldetra.arsys.server.persistence.sql.criteria.Criteria} for a join query.
 */
public class JoinQualificationCriteriaSQLConvertor extends QualificationCriteriaSQLConvertor {

    /**
     * Replaces the operand convertor with the join variant, which receives this instance as its
     * criteria convertor.
     */
    public JoinQualificationCriteriaSQLConvertor(MainDataTableSQLConvertor mainDataTableSQLConvertor) {
        operandSQLConvertor =
                new JoinOperandSQLConvertor(mainDataTableSQLConvertor, this);
    }

}

/*
 * A row-level security condition whose SQL comes entirely from the SQL helper. The helper builds
 * it from the column operands, the user and group values and an implementation selector given at
 * construction; the builder context is ignored.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria;

import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.ColumnOperand;

import java.util.List;
import java.util.Set;

public class RowLevelSecurityCriteria implements Criteria {
    private Set<ColumnOperand> fieldOperands;
    private Set<ValueOperand> userAndGroupValues;
    private SQLHelper sqlHelper;
    private int rlsImplementation;

    public RowLevelSecurityCriteria(SQLHelper sqlHelper, Set<ColumnOperand> fieldOperands, Set<ValueOperand> userAndGroupValues, int rlsImplementation) {
        this.sqlHelper = sqlHelper;
        this.fieldOperands = fieldOperands;
        this.userAndGroupValues = userAndGroupValues;
        this.rlsImplementation = rlsImplementation;
    }


    @Override
    public String generateSQL(SqlBuilderContext context) {
        // Each call builds the SQL again from the stored sets; nothing is cached.
        return this.sqlHelper.buildRowLevelSecuritySQL(fieldOperands, userAndGroupValues, rlsImplementation);
    }


    @Override
    public void generatePostSelectSQL(SqlBuilderContext context, List<String> statements) {
        // nothing to do
    }
}

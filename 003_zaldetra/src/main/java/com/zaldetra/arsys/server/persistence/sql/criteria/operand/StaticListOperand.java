/*
 * Renders a list of operands as a parenthesised, comma-separated SQL list such as (a, b, c), and
 * an empty list gives (). Aliases and source aliases are ignored.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria.operand;

import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;

import java.util.ArrayList;
import java.util.List;

public class StaticListOperand extends AbstractOperand<List<Operand>> {

    public StaticListOperand(List<Operand> operandList) {
        super(operandList);
    }

    @Override
    public String toString() {
        // Members render inline into a fresh context, as StringOperand.toString does.
        return generateSQL(new SqlBuilderContext(null, false));
    }

    @Override
    public String generateSQL(SqlBuilderContext context) {
        List<String> valuesList = new ArrayList<>();
        // The buffer capacity starts at 2 for the parentheses and adds each member's length plus 2
        // for a ", " separator. The estimate only sizes the builder and never affects the output.
        int sqlLength = 2;
        boolean firstOperand = true;
        // Each member renders once, in list order, into the shared context, before any joining
        // happens.
        for (Operand operand : value) {
            String operandSql = operand.generateSQL(context);
            valuesList.add(operandSql);
            sqlLength += 2 + operandSql.length();
        }

        StringBuilder builder = new StringBuilder(sqlLength);

        builder.append("(");
        for (String operandSql : valuesList) {
            // The first member gets no separator, so one member gives (a).
            if (!firstOperand) {
                builder.append(", ");
            }
            builder.append(operandSql);
            firstOperand = false;
        }

        builder.append(")");

        return builder.toString();
    }

    @Override
    public String getAlias() {
        return null;
    }

    @Override
    public void setAlias(String aliasName) {
        
    }

    @Override
    public void setSourceAlias(String sourceAlias) {
        
    }

    @Override
    public String getSourceAlias() {
        return null;
    }
}

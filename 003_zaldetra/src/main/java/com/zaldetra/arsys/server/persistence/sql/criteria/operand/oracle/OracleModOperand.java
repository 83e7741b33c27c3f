/*
 * Writes a predicate, "MOD(<column name>, <chunkSize>) = 0", that is true for rows whose column
 * value is an exact multiple of chunkSize. For example, column C1 with chunkSize 100 gives
 * "MOD(C1, 100) = 0".
 */
package com.zaldetra.arsys.server.persistence.sql.criteria.operand.oracle;

import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.ModOperand;

public class OracleModOperand
    extends ModOperand {

    public OracleModOperand(Column column,
                             int chunkSize) {
        super(column, chunkSize);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String generateSQL(SqlBuilderContext context) {
        String valueName = value.getName();
        // The 11 counts the fixed text: "MOD(" is 4 characters, ", " is 2, and ") = 0" is 5.
        int sqlLength = 11 + valueName.length() +
            Integer.toString(chunkSize).length();

        StringBuilder builder = new StringBuilder(sqlLength);

        builder.append("MOD(");
        builder.append(valueName);
        builder.append(", ");
        builder.append(chunkSize);
        builder.append(") = 0");

        return builder.toString();

    }

}

/*
 * Renders the CONVERT function for SQL Server as a CAST expression. Argument 0 is the expression
 * to convert and argument 1 a String type spec whose prefix picks the target type and whose
 * remaining text becomes the length. generateSQL checks the prefix, maps it through
 * retrieveTargetDataType, and adds any length from retrieveTargetDataTypeLength. Specs with an
 * unknown prefix throw IllegalArgumentException.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria.operand.mssql;

import com.zaldetra.arsys.server.persistence.entry.impl.UnicodeSQLServerSQLHelper;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.GenericFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;

import java.util.List;

public class MsSqlConvertFunctionOperand extends GenericFunctionOperand {

    public static final String CHARACTER = "CHARACTER";
    public static final String NUMERIC = "NUMERIC";
    public static final String DECIMAL = "DECIMAL";
    public static final String DATETIME = "DATETIME";

    public MsSqlConvertFunctionOperand(List<Operand> arguments) {
        super("CONVERT", arguments);
    }

    @Override
    public String generateSQL(SqlBuilderContext context) {
        // Argument 1 must hold a String value; the prefix match below is case-sensitive, so
        // "character" is rejected.
        String receivedDataType = (String) arguments.get(1).getValue();
        String field = arguments.get(0).generateSQL(context);
        // the conversion is rendered as a CAST expression
        if (receivedDataType.startsWith(CHARACTER) || receivedDataType.startsWith(NUMERIC)
                || receivedDataType.startsWith(DECIMAL) || receivedDataType.startsWith(DATETIME)) {
            // CHARACTER becomes VARCHAR or NVARCHAR, while NUMERIC, DECIMAL and DATETIME keep
            // their names.
            String targetDataType = retrieveTargetDataType(receivedDataType, context);
            if (targetDataType == null) {
                throw new IllegalArgumentException(new StringBuilder("Invalid target datatype  ")
                        .append(receivedDataType).append(" received").toString());
            }

            String targetDataTypeLength = retrieveTargetDataTypeLength(receivedDataType, context);
            // 12 covers "(CAST(" (6), " AS " (4) and "))" (2), and 2 more covers the parentheses
            // around a length. For example, "CHARACTER20" on field col gives (CAST(col AS
            // VARCHAR(20))).
            int sqlLength = 12 + field.length() + targetDataType.length() +
                    (targetDataTypeLength != null ? (targetDataTypeLength.length() + 2) : 0);
            StringBuilder builder = new StringBuilder(sqlLength);
            builder.append("(CAST(");
            builder.append(field);
            builder.append(" AS ");
            builder.append(
                    new StringBuilder(String.valueOf(targetDataType)).append(
                            (targetDataTypeLength != null ? new StringBuilder("(").append(targetDataTypeLength).append(")")
                                    .toString() : "")).toString());
            builder.append("))");
            return builder.toString();
        }
        // Any spec not starting with one of the four prefixes ends here.
        throw new IllegalArgumentException(new StringBuilder("Invalid target datatype  ").append(receivedDataType)
                .append(" received").toString());
    }

    private String retrieveTargetDataType(String receivedDataType, SqlBuilderContext context) {
        String dataType;
        if (receivedDataType.startsWith(CHARACTER)) {
            // The Unicode SQL Server helper gets NVARCHAR so character data keeps its Unicode
            // type; every other helper gets VARCHAR.
            if (context.getSqlHelper() instanceof UnicodeSQLServerSQLHelper) {
                dataType = "NVARCHAR";
            } else {
                dataType = "VARCHAR";
            }
        } else if (receivedDataType.startsWith(NUMERIC))
            dataType = NUMERIC;
        else if (receivedDataType.startsWith(DECIMAL))
            dataType = DECIMAL;
        else if (receivedDataType.startsWith(DATETIME))
            dataType = DATETIME;
        else
            dataType = null;

        return dataType;
    }

    /**
     * The suffix after the prefix is returned as it stands and is later wrapped in parentheses. It
     * should therefore hold no parentheses of its own: "NUMERIC10,2" yields "10,2" and then
     * NUMERIC(10,2).
     */
    private String retrieveTargetDataTypeLength(String receivedDataType, SqlBuilderContext context) {
        String dataTypeLength = null;

        // DATETIME has no branch, so any text after DATETIME is dropped and no length is emitted.
        if (receivedDataType.startsWith(CHARACTER)) {
            if (receivedDataType.length() > CHARACTER.length())
                dataTypeLength = receivedDataType.substring(CHARACTER.length());
        } else if (receivedDataType.startsWith(NUMERIC)) {
            if (receivedDataType.length() > NUMERIC.length())
                dataTypeLength = receivedDataType.substring(NUMERIC.length());
        } else if (receivedDataType.startsWith(DECIMAL)) {
            if (receivedDataType.length() > DECIMAL.length())
                dataTypeLength = receivedDataType.substring(DECIMAL.length());
        }

        return dataTypeLength;
    }

}

package com.zaldetra.arsys.server.persistence.sql.criteria.operand.mssql;

import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.GenericDirectDbFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.OperandUtil;

import java.util.List;

/**
 * SQL Server form of a direct database function call. Only date, time and enum arguments are
 * rewritten here; the rest is handled by the base class.
 */
public class MsSqlDirectDbFunctionOperand extends GenericDirectDbFunctionOperand {
    public MsSqlDirectDbFunctionOperand(List<Operand> arguments) {
        super(arguments);
    }

    /**
     * For DB specific date, datetime and time data types,
     * convert them to the required format as the query will be executed directly
     *
     * @param arg
     * @param context
     * @param sourceDataType
     * @return argument SQL with date and time changed to the needed format for this db
     */
    @Override
    protected String generateSQLForTimestamp(Operand arg, SqlBuilderContext context, DataType sourceDataType) {
        // TIME uses the custom-function DST conversion and DATE the date-only SQL Server
        // conversion. Any other type, date-time included, keeps its own generateSQL output.
        if (sourceDataType == DataType.TIME) {
            return OperandUtil.convertToDstTimeZoneForCustomFunction(context, arg);
        } else if (sourceDataType == DataType.DATE) {
            return OperandUtil.convertToMsSqlDateOnlyWithTimeZone(context, arg);
        } else {
            return arg.generateSQL(context);
        }
    }

    /**
     * For DB specific enum data types,
     * convert them to the required format as the query will be executed directly
     *
     * @param arg
     * @param context
     * @param sourceDataType
     * @return arg enum as SQL
     */
    @Override
    protected String generateSQLForEnum(Operand arg, SqlBuilderContext context, DataType sourceDataType) {
        // Enum arguments always go through the shared enum conversion, whatever sourceDataType is.
        return OperandUtil.convertToSQLQueryForEnum(context, arg);
    }
}

package com.zaldetra.arsys.server.persistence.sql.criteria.operand.oracle;

import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.GenericDirectDbFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.OperandUtil;

import java.util.List;

/**
 * Specific DBFunctionOperand for Oracle to fetch result from DB directly
 *
 */
public class OracleDirectDbFunctionOperand extends GenericDirectDbFunctionOperand {

    public OracleDirectDbFunctionOperand(List<Operand> arguments) {
        super(arguments);
    }

    /**
     * TIME sources get the DST time-zone conversion and DATE sources the Oracle date-only
     * conversion. Every other type uses the operand's own SQL unchanged.
     */
    @Override
    protected String generateSQLForTimestamp(Operand arg, SqlBuilderContext context, DataType sourceDataType) {
        if (sourceDataType == DataType.TIME) {
            return OperandUtil.convertToDstTimeZoneForCustomFunction(context, arg);
        } else if (sourceDataType == DataType.DATE) {
            return OperandUtil.convertToOracleDateOnlyWithTimeZone(context, arg);
        }
        return arg.generateSQL(context);
    }

    /**
     * This method generates the actual sql query corresponding to the operand being of type Enum
     * @param arg
     * @param context
     * @param sourceDataType
     */
    @Override
    protected String generateSQLForEnum(Operand arg, SqlBuilderContext context, DataType sourceDataType) {
        // sourceDataType is not consulted; every enum goes through the same conversion.
        return OperandUtil.convertToSQLQueryForEnum(context, arg);
    }

}

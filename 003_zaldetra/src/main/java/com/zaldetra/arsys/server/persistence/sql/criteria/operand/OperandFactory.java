/*
 * Declares builders for date, date-only, time-only and term-vector operands from a Value, the
 * first three also taking a column name.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria.operand;

import com.zaldetra.arsys.domain.value.Value;

public interface OperandFactory {

	Operand getDateOperand(Value fd, String columnName);

    Operand getDateOnlyOperand(Value fd, String columnName);

    Operand getTimeOnlyOperand(Value fd, String columnName);

	Operand getTermVectorOperand(Value fd);

}

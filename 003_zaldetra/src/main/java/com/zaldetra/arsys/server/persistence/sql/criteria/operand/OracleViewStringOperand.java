/*
 * Binds a StringOperand through setObject with an explicit vendor type code instead of the
 * parent's binding. SQL generation is inherited unchanged.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria.operand;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class OracleViewStringOperand extends StringOperand {

    public OracleViewStringOperand(String value) {
        super(value);
    }

    @Override
    public void setPreparedStatementParam(PreparedStatement preparedStatement, int offset) throws SQLException {
        // vendor-specific Oracle SQL type code
        preparedStatement.setObject(offset, getValue(), 999);
    }
}

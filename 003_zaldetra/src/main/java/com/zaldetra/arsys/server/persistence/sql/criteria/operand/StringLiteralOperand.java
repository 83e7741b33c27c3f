/*
 * A StringOperand that writes its raw value straight into the SQL instead of using StringOperand's
 * rendering. It keeps its own alias.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria.operand;

import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;

public class StringLiteralOperand extends StringOperand {

    private String aliasName;

    public StringLiteralOperand(String value) {
        super(value);
    }

    @Override
    public String generateSQL(SqlBuilderContext context) {
        return value;
    }

    @Override
    public void setAlias(String aliasName) {
        this.aliasName = aliasName;
    }

    @Override
    public String getAlias() {
        return aliasName;
    }
}

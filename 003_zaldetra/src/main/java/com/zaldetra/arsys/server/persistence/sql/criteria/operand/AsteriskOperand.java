/*
 * Operand whose SQL is a bare asterisk in every context; its value is null, and generateSQL does
 * not register it as a prepared-statement parameter.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria.operand;

import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;

public class AsteriskOperand extends AbstractOperand
{
    public AsteriskOperand()
    {
        super(null);
    }

	@Override
	public void setSourceAlias(String alias) {
		//Unused in the specific class.
	}

	@Override
	public String getSourceAlias() {
	
		return null;
	}
    
	@Override
	public String generateSQL(SqlBuilderContext criteria)
	{
		return "*";
	}
}

/*
 * Emits the SQL keyword NULL whatever the context, so toString can pass a null context to
 * generateSQL. It holds a null value and keeps no source alias.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria.operand;

import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;

public class NullOperand  extends AbstractOperand<Object>{

	public NullOperand() {
		super(null);
	}

	@Override
	public String toString() {
		return this.generateSQL(null);
	}

	
	public String generateSQL(SqlBuilderContext context) {
		return "NULL";
	}

    public void setSourceAlias(String sourceAlias) {
         
    }

    public String getSourceAlias() {
       return null;
    }
	

}

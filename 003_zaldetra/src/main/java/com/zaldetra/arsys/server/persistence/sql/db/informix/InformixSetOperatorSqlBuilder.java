/*
 * An Informix set-operator builder that only forwards its SQLHelper to the base class and
 * overrides nothing.
 */
package com.zaldetra.arsys.server.persistence.sql.db.informix;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractSetOperatorSqlBuilder;

public class InformixSetOperatorSqlBuilder extends AbstractSetOperatorSqlBuilder {

	public InformixSetOperatorSqlBuilder(SQLHelper helper){
		super(helper);
	}
	
}

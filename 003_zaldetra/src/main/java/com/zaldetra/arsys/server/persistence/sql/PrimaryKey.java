/*
 * A LocalConstraint for a table's primary key, adding nothing beyond its name and table.
 */
package com.zaldetra.arsys.server.persistence.sql;

import com.zaldetra.arsys.server.persistence.sql.table.Table;

public class PrimaryKey extends LocalConstraint {
	public PrimaryKey(String name, Table table) {
		super(name, table);
	}
}

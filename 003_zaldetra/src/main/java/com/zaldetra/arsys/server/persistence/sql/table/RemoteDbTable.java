/*
 * Table in another database that keeps a database name and an optional schema name and puts them
 * before its table name.
 */
package com.zaldetra.arsys.server.persistence.sql.table;

public class RemoteDbTable extends Table {

	private String dbName;
	private String schemaName;

	public RemoteDbTable(String name, String dbName, String schemaName) {
		super(name);
		this.dbName = dbName;
		this.schemaName = schemaName;
	}

	public RemoteDbTable(String name, String aliasName, String dbName, String schemaName) {
		super(name, aliasName);
		this.dbName = dbName;
		this.schemaName = schemaName;
	}

	public String getDbName() {
		return dbName;
	}

	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

	public void setSchemaName(String schemaName) {
		this.schemaName = schemaName;
	}

	public String getSchemaName() {
		return schemaName;
	}

	@Override
	public String getName() {
		// Example: database db1, schema s and table t give db1.s.t, and without a schema db1.t;
		// getNameWithAlias and toString in Table use this name too.
		return dbName + "." + (schemaName != null ? (schemaName + ".") : "") + super.getName();
	}

}

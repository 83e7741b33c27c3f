/*
 * Creates metadata tables and manages their views. It combines table layouts from a
 * MetadataDefinitionBuilder with view and column naming rules from MetadataTableType, and it sends
 * the resulting SQL through SQLHelper. createTable produces one CREATE TABLE statement plus one
 * statement per index and runs them together as a single DDL list. The names used for table
 * creation come from the definition builder, while the names and columns used for views come from
 * MetadataTableType, so the definition builder must have been built before its table names or
 * definitions are asked for.
 */
package com.zaldetra.arsys.server.persistence.metadata.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.metadata.MetadataDefinitionBuilder;
import com.zaldetra.arsys.server.persistence.metadata.MetadataTableType;
import com.zaldetra.arsys.server.persistence.metadata.MetadataTableViewBuilder;
import com.zaldetra.arsys.server.persistence.sql.CreateIndexSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.CreateTableSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.Index;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderFactory;
import com.zaldetra.arsys.server.persistence.sql.table.Table;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class MetadataTableViewBuilderImpl implements MetadataTableViewBuilder {

	private final SQLHelper sqlHelper;
	private final MetadataDefinitionBuilder metadataTableDefinitionBuilder;
	
	public MetadataTableViewBuilderImpl(final SQLHelper sqlHelper, final TenantService tenantService, final MetadataDefinitionBuilder metadataTableDefinitionBuilder) {
		this.sqlHelper = sqlHelper;
		this.metadataTableDefinitionBuilder = metadataTableDefinitionBuilder;
	}

	@Override
	public Set<String> getTableNamesForViewCreation() {
		return MetadataTableType.getAllTableNames();
	}

	@Override
	public String getViewName(final String tableName) {
		return MetadataTableType.getViewName(tableName);
	}

	@Override
	public void createOrUpdateView(final String tableName) throws ARException {
		
		String objPropColumnName = MetadataTableType.getObjPropColumnName(tableName);
	}

	@Override
	public void deleteView(final String tableName)
			throws ARException {
	}
	
	@Override
	public void deleteView(final String viewName, boolean isView)
			throws ARException {
	}

	/**
	 * Creates the table and its indexes from the metadata table definition;
	 * does nothing if no definition exists for the table name.
	 */
	@Override
	public void createTable(final String tableName) throws ARException {
		
		// A single builder from the factory is reused for every index below, so setIndex must be
		// called before each generateSQL.
		SqlBuilderFactory factory = sqlHelper.getSqlBuilderFactory();
		CreateTableSqlBuilder createTableBuilder = factory.getCreateTableSqlBuilder();
		Table metadataTable = metadataTableDefinitionBuilder.getTableDefinition(tableName);
		if (metadataTable == null) {
			return;
		}
		createTableBuilder.setTable(metadataTable);
		// The table statement goes first so that every index statement runs after the table it
		// refers to exists.
		List<String> sqls = new LinkedList<String>();
		sqls.add(createTableBuilder.generateSQL(sqlHelper));
		
		CreateIndexSqlBuilder createIndexBuilder = factory.getCreateIndexSqlBuilder();
		// A table with no index rows gives an empty loop here, leaving a list with only the CREATE
		// TABLE statement.
		List<Index> indexes = metadataTable.getIndexes();
		
		for (Index index : indexes) {
			createIndexBuilder.setIndex(index);
			sqls.add(createIndexBuilder.generateSQL(sqlHelper));
		}
		
		// All statements go to SQLHelper in one call, in list order; how failures inside the list
		// are handled is up to SQLHelper.
		sqlHelper.executeDDLStatementList(sqls);
		
	}

	@Override
	public Set<String> getTableNamesForTableCreation() {
		// Delegates to the definition builder, which must already be built because its map is null
		// before build().
		return metadataTableDefinitionBuilder.getAllTableNames();
	}

	@Override
	public void dropAndRecreateViews(final String tableName)
			throws ARException {
		// The view is rebuilt from the table name, the view name from MetadataTableType, a null
		// third argument, and the overlay-group and object-property column names that
		// MetadataTableType gives for this table.
		String objPropColumnName = MetadataTableType.getObjPropColumnName(tableName);
		sqlHelper.dropAndRecreateViews(tableName,
				getViewName(tableName),
				null,
				MetadataTableType.getOverlayGroupColumnName(tableName),
				objPropColumnName);
		
	}
}

/*
 * Turns a fixed, in-code list of metadata table layouts into Table objects (columns, primary key
 * and indexes), keyed by table name, for other persistence code to use. build() walks the static
 * tableDefnArray and fills tableDefinitions, and getAllTableNames() and getTableDefinition() only
 * read that map afterwards. Because the map stays null until build() runs, build() must be called
 * before either getter. Each column's domain DataType is turned into a JDBC type through the
 * injected SQLHelper, so the resulting column types depend on the database dialect that SQLHelper
 * serves.
 */
package com.zaldetra.arsys.server.persistence.metadata.impl;

import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.metadata.MetadataDefinitionBuilder;
import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.Index;
import com.zaldetra.arsys.server.persistence.sql.PrimaryKey;
import com.zaldetra.arsys.server.persistence.sql.table.Table;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DefaultMetadataTableDefinitionBuilderImpl implements MetadataDefinitionBuilder {
	
	/**
	 * Each row is {tableName, String[][] columns} or {tableName, String[][] columns, Object[][]
	 * indexes}. A column row is {name, isPk, isRequired, DataType code as a decimal string, length
	 * or null}, and an index row is {name, isCluster, isUnique, String[] column names}. Flags are
	 * strings parsed with Boolean.parseBoolean, so only "true" (in any letter case) counts as set.
	 * Primary-key columns are keyed in row order, so ft_pending gets the key (serverName, seqNum,
	 * indexServerName) even though seqNum sits later in the list.
	 */
	private static Object[][] tableDefnArray = new Object[][]{
         // Table : ft_pending
         {"ft_pending",
          new String[][] {
             // column name, pk, isRequired, type, length
             new String[]{"serverName", "true", "true", (DataType.CHAR.toInt()+""), "64"},
             new String[]{"schemaId", "false", "true", (DataType.INTEGER.toInt()+""),null},
             new String[]{"fieldId", "false", "true", (DataType.INTEGER.toInt()+""),null},

             new String[]{"entryId", "false", "false", (DataType.CHAR.toInt()+""), "4000"},
             new String[]{"recordDataSetId", "false", "false", (DataType.CHAR.toInt()+""), "4000"},
             new String[]{"operationType", "false", "true", (DataType.INTEGER.toInt()+""), null},
             new String[]{"updateTime", "false", "false", (DataType.INTEGER.toInt()+""), null},
             new String[]{"seqNum", "true", "true", (DataType.INTEGER.toInt()+""), null},
             new String[]{"indexServerName", "true", "true", (DataType.CHAR.toInt()+""), "64"},
             new String[]{"arVersion", "false", "false", (DataType.CHAR.toInt()+""), "16"},
         },  new Object[][] {
             // index name, is cluster, unique, col_names array
            {"ft_pendi_sch_entr_indsvr_ind", "false", "true", new String[]{"schemaId", "entryId", "indexServerName"}}
         }
   		 },
         // table definition for schema_id_mapping
         {"schema_id_mapping",
          new String[][] { // column name, pk, isRequired, type, length
             new String[]{"schemaId", "true", "true", (DataType.INTEGER.toInt()+""), null},
             new String[]{"originalSchemaId", "false", "true", (DataType.INTEGER.toInt()+""), null},
             new String[]{"schemaHash", "false", "true", (DataType.CHAR.toInt()+""), "255"},
         }},
         // table definition for ft_schedule
         {"ft_schedule",
          new String[][] { // column name, pk, isRequired, type, length
        	 new String[]{"indexServerName", "true", "true", (DataType.CHAR.toInt()+""), "64"},
        	 new String[]{"schemaId", "true", "true", (DataType.INTEGER.toInt()+""), null},
             new String[]{"lastScanTime", "false", "false", (DataType.INTEGER.toInt()+""), null},
         }},
         // table definition for servgrp_applic
         {"servgrp_applic",
          new String[][] { // column name, pk, isRequired, type, length
              new String[]{"userName", "true", "true", (DataType.CHAR.toInt()+""), "254"},
              new String[]{"serverName", "true", "true", (DataType.CHAR.toInt()+""), "64"},
              new String[]{"licDescriptor", "true", "true", (DataType.CHAR.toInt()+""), "50"},
              new String[]{"groupId", "false", "true", (DataType.INTEGER.toInt()+""), null},
          }, new Object[][] {
              {"servgrp_applic_ind", "false", "false", new String[]{"userName"}}
          }},
              
          // table definition for servgrp_userlic
          {"servgrp_userlic",
           new String[][] { // column name, pk, isRequired, type, length
               new String[]{"userName", "true", "true", (DataType.CHAR.toInt()+""), "254"},
               new String[]{"serverName", "true", "true", (DataType.CHAR.toInt()+""), "64"},
               new String[]{"groupId", "false", "true", (DataType.INTEGER.toInt()+""), null},
           },  new Object[][] {
           		// index name, is cluster, unique, col_names array
              	{"servgrp_usrlic_ind", "false", "false", new String[]{"userName"}}
          	}},
          	// table definition for hg_pending
          	{"hg_pending",
          	 new String[][] { // column name, pk, isRequired, type, length
          		new String[]{"seqNum", "true", "true", (DataType.INTEGER.toInt()+""), null},
          		new String[]{"id", "false", "false", (DataType.CHAR.toInt()+""), "15"},
          		new String[]{"recordType", "false", "false", (DataType.CHAR.toInt()+""), "100"},
          		new String[]{"command", "false", "false", (DataType.CHAR.toInt()+""), "100"},
          }},
          	// table definition for hgcontrol
          	{"hgcontrol",
          	 new String[][] { // column name, pk, isRequired, type, length
          		new String[]{"schemaId", "true", "true", (DataType.INTEGER.toInt()+""), null},
          		new String[]{"entryId", "false", "false", (DataType.CHAR.toInt()+""), "15"},
          		new String[]{"uniq", "false", "false", (DataType.CHAR.toInt()+""), "31"},
          		new String[]{"groupList", "false", "false", (DataType.CHAR.toInt()+""), "4000"},
          }},	  
         // table definition for user_cache
         {"user_cache",
          new String[][] { // column name, pk, isRequired, type, length
              new String[]{"serverId", "false", "true", (DataType.INTEGER.toInt()+""), null},
              new String[]{"entryId", "false", "true", (DataType.CHAR.toInt()+""), "15"},
              new String[]{"userName", "true", "true", (DataType.CHAR.toInt()+""), "254"},
              new String[]{"password", "false", "false", (DataType.CHAR.toInt()+""), "255"},
              new String[]{"authUserName", "false", "false", (DataType.CHAR.toInt()+""), "254"},
              new String[]{"shortAuthString", "false", "false", (DataType.CHAR.toInt()+""), "255"},
              new String[]{"longAuthString", "false", "false", (DataType.DIARY.toInt()+""), null},
              new String[]{"licensePool", "false", "false", (DataType.CHAR.toInt()+""), "30"},
              new String[]{"email", "false", "false", (DataType.CHAR.toInt()+""), "255"},
              new String[]{"notifyMech", "false", "false", (DataType.INTEGER.toInt()+""), null},
              new String[]{"licType", "false", "false", (DataType.INTEGER.toInt()+""), null},
              new String[]{"licTypeFText", "false", "false", (DataType.INTEGER.toInt()+""), null},
              new String[]{"licTypeReserv1", "false", "false", (DataType.INTEGER.toInt()+""), null},
              new String[]{"licTypeApp", "false", "false", (DataType.DIARY.toInt()+""), null},
              new String[]{"timestamp", "false", "false", (DataType.INTEGER.toInt()+""), null},
              new String[]{"validateKey", "false", "false", (DataType.CHAR.toInt()+""), "30"},
              new String[]{"shortGroup", "false", "false", (DataType.CHAR.toInt()+""), "255"},
              new String[]{"longGroup", "false", "false", (DataType.DIARY.toInt()+""), null},
              new String[]{"shortCompGroup", "false", "false", (DataType.CHAR.toInt()+""), "255"},
              new String[]{"longCompGroup", "false", "false", (DataType.DIARY.toInt()+""), null},
              new String[]{"fixedLicChange", "false", "false", (DataType.DIARY.toInt()+""), null},
              new String[]{"badPwd", "false", "false", (DataType.INTEGER.toInt()+""), null},
              new String[]{"badPwdTotal", "false", "false", (DataType.INTEGER.toInt()+""), null},
              new String[]{"pwdChange", "false", "false", (DataType.INTEGER.toInt()+""), null},
              new String[]{"allowedClientType", "false", "false", (DataType.CHAR.toInt()+""), "255"},
          }, new Object[][] {
              // index name, is cluster, unique, col_names array
              {"user_cache_ind", "false", "true", new String[]{"serverId", "entryId"}},
			  {"user_cache_ind3", "false", "false", new String[]{"timestamp"}},
			  {"user_cache_entryId_ind", "false", "true", new String[]{"entryId"}}
          }},
          // table definition for upgrade_tracker
          {"upgrade_tracker",
           new String[][] { // column name, pk, isRequired, type, length
        	   new String[]{"requestId", "true", "true", (DataType.CHAR.toInt()+""), "15"},
        	   new String[]{"componentName", "false", "true", (DataType.CHAR.toInt()+""), "255"},
        	   new String[]{"componentVersion", "false", "true", (DataType.CHAR.toInt()+""), "255"},
        	   new String[]{"componentStatus", "false", "true", (DataType.CHAR.toInt()+""), "255"},
        	   new String[]{"description", "false", "false", (DataType.CHAR.toInt()+""), "255"},
        	   new String[]{"attachment", "false", "false", (DataType.ATTACHMENT.toInt()+""), null},
        	   new String[]{"longDescription", "false", "false", (DataType.DIARY.toInt()+""), null},
        	   new String[]{"executionStartTime", "false", "false", (DataType.INTEGER.toInt()+""), null},
        	   new String[]{"executionCompletionTime", "false", "false", (DataType.INTEGER.toInt()+""), null},
        	   new String[]{"commandLineArguments", "false", "false", (DataType.DIARY.toInt()+""), null},
        	   new String[]{"serverName", "false", "true", (DataType.CHAR.toInt()+""), "255"},
        	   new String[]{"serverConnectName", "false", "false", (DataType.CHAR.toInt()+""), "255"},
        	   new String[]{"returnRequestId", "false", "false", (DataType.CHAR.toInt()+""), "255"},
         }}, 
          // table definition for rls_migrationstatus
         {"rls_migrationstatus",
              new String[][] { // column name, pk, isRequired, type, length
                  new String[]{"schemaid", "true", "true", (DataType.INTEGER.toInt()+""), null},
                  new String[]{"lastprocessedid", "false", "false", (DataType.CHAR.toInt()+""), "128"},
                  new String[]{"totalrows", "false", "false", (DataType.INTEGER.toInt()+""), null},
                  new String[]{"rowsprocessed", "false", "false", (DataType.INTEGER.toInt()+""), null},
                  new String[]{"status", "false", "false", (DataType.CHAR.toInt()+""), "128"},
         	}}
    }; 
    /**
     * Stays null until build() runs, and each build() call replaces it with a new map instead of
     * merging into the old one.
     */
    private Map<String, Table> tableDefinitions = null;
    
    /**
     * Used only to map each column's DataType to a dialect-specific JDBC type while building.
     */
    private final SQLHelper sqlHelper;
    
    public DefaultMetadataTableDefinitionBuilderImpl(final SQLHelper sqlHelper) {
        this.sqlHelper = sqlHelper;
    }
    
	@Override
	public void build() {
		// Builds from the static array; subclasses or tests can call the protected overload with
		// other rows in the same layout.
		build(tableDefnArray);
	}

	/**
	 * A later row with the same table name overwrites the earlier one, because the map put at the
	 * end of each iteration replaces by key.
	 */
	protected void build (Object[][] tableDefns) {
        tableDefinitions = new HashMap<>();
        for (final Object[] tableDefn : tableDefns) {
            final String tableName = (String) tableDefn[0];
            Table table = new Table(tableName);
            // The primary key is created lazily, so a table with no "true" pk flag, such as
            // hg_pending if its flag were false, gets no primary key at all.
            PrimaryKey pk = null;
            for ( final String[] columnDefn : (String[][]) tableDefn[1] ) {
                final String columName =  columnDefn[0];
                final Column column = new Column(columName);
                final boolean isPkColumn = Boolean.parseBoolean(columnDefn[1]);
                // Columns join the key in the order they are read, and the key is always named
                // "PK", whatever the table.
                if ( isPkColumn ) {
                    if ( pk == null ) {
                    	// addPrimaryKey is called at most once per table, because pk is non-null
                    	// for every later key column.
                    	table.addPrimaryKey("PK");
                        pk = table.getPrimaryKey();
                    }
                    // The column is added to the key before its nullability, type and size are
                    // set, so the key and the table share this same Column object.
                    pk.addColumn(column);
                }
                final boolean isRequired = Boolean.parseBoolean(columnDefn[2]);
                column.setNotNull(isRequired);
                // The code is stored as text in the array, so a non-numeric entry throws
                // NumberFormatException and stops the whole build.
                final int dataType = Integer.parseInt(columnDefn[3]);
                // The int code is first mapped back to a DataType, then SQLHelper maps that to a
                // JDBC type. For example, DIARY columns such as longAuthString get whatever type
                // the helper chooses for DIARY.
                column.setType(sqlHelper.getJDBCType(DataType.toDataType(dataType)));
                // A null length leaves the column size unset. That is how every INTEGER, DIARY and
                // ATTACHMENT row in the array is written, while CHAR rows carry lengths such as
                // "64" or "4000".
                final String sizeStr = columnDefn[4];
                if ( sizeStr != null  )
                {
                    final int size = Integer.parseInt(sizeStr);
                    column.setSize(size);
                }
                table.addColumn(column);
            }
            // Index definitions are optional. Tables written as two-element rows, such as
            // schema_id_mapping or ft_schedule, skip this block and get no indexes.
            final boolean hasIndexInfo = tableDefn.length > 2;
            if ( hasIndexInfo ) {
                for ( final Object[] indexDefn : (Object[][]) tableDefn[2] ) {
                    final String indexName = (String) indexDefn[0];
                    // The index is registered on the table before its flags and columns are set,
                    // so it is filled in place.
                    final Index index = table.addIndex(indexName);
                    final boolean isCluster = Boolean.parseBoolean((String)indexDefn[1]);
                    index.setCluster(isCluster);
                    final boolean isUniq    = Boolean.parseBoolean((String)indexDefn[2]);
                    index.setUnique(isUniq);
                    // Index columns keep the order of the name array. For example,
                    // ft_pendi_sch_entr_indsvr_ind covers (schemaId, entryId, indexServerName).
                    for ( final String columName :  (String[]) indexDefn[3]) {
                        final Column ixColumn = table.getColumn(columName);
                        // A name that matches no column of this table is skipped silently instead
                        // of failing, so a misspelled name leaves the index with fewer columns.
                        if (ixColumn != null) {
                            index.addColumn(ixColumn);
                        }
                    }
                }
            }
            // The table is stored only after its columns and indexes are complete, so a lookup
            // never sees a partly built table.
            tableDefinitions.put(tableName, table);
        }
	}

	@Override
	public Set<String> getAllTableNames() {
		// Returns the map's live key view, not a copy. A later build() swaps in a new map, so a
		// view obtained earlier keeps showing the old names.
		return tableDefinitions.keySet();
	}

	@Override
	public Table getTableDefinition(String tableName) {
		// Returns null for a name that was not defined; MetadataTableViewBuilderImpl.createTable
		// checks for that null and skips creating the table.
		return tableDefinitions.get(tableName);
	}

}

package com.zaldetra.arsys.server.persistence.metadata;

import com.zaldetra.arsys.server.persistence.sql.table.Table;

import java.util.Set;

/**
 * Source of metadata table definitions, looked up by the table names that getAllTableNames
 * returns.
 */
public interface MetadataDefinitionBuilder {

    void build();

    /**
     * Return the list of all tables in this schema
     * @return All of the table names
     */
    Set<String> getAllTableNames();

    /**
     * Return the table schema for the specified table
     * @param tableName The table name to return the Table object for
     * @return The Table object for the specified table, null if no table with that name exists
     */
    Table getTableDefinition(String tableName);
}

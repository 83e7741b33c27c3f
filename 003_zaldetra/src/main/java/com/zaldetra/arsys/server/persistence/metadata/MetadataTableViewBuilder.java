package com.zaldetra.arsys.server.persistence.metadata;

import com.zaldetra.arsys.domain.etc.ARException;

import java.util.Set;

/**
 * Creates, rebuilds and drops views and tables for metadata tables; every method takes the table
 * name, not the view name.
 */
public interface MetadataTableViewBuilder {
    /**
     * @return The names of the tables for which views will be created.
     */
    Set<String> getTableNamesForViewCreation();
    
    /**
     * @return The names of the tables for which tables will be created.
     */
    Set<String> getTableNamesForTableCreation();
    
    String getViewName(final String tableName);
    
    void createOrUpdateView(final String tableName) throws ARException;
    
    void dropAndRecreateViews(final String tableName) throws ARException;

    void deleteView(final String tableName) throws ARException;
    
    void deleteView(final String tableName, final boolean deleteOnly) throws ARException;
    
    void createTable(final String tableName) throws ARException;
}

package com.zaldetra.arsys.server.persistence.dao.entry.convertor;

import com.zaldetra.arsys.domain.query.NamedQuerySource;
import com.zaldetra.arsys.server.persistence.sql.table.Table;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A helper map class. It maps the query source in the query to the table in SQL query.
 * <p/>
 * The form name in the SQL query is optional. i.e. if there's only one form, in SQLServer - FROM HPD:Help_Desk, in Qualification operand -
 * 'HPD:Help_Desk'.'7', without From section, it will be FROM HPD:Help_Desk, in Qualification operand - '7'. However, with join structure,
 * only one form is insufficient, while all the query sources must be from the same form in simple select query. So data need to be get by
 * finding QuerySource first
 */
public class NamedQuerySourceToTableMap {
    /**
     * Each value is a two-element array: [0] is the NamedQuerySource, and [1] is a List<Table>
     * whose first entry is the main table. "@" and the first source's name share the same array.
     */
    private final Map<String, Object[]> lookupMap = new HashMap<>();
    private final boolean isRecursiveQueryMap;
    /**
     * for recursive query qualification/logical condition datasource can exist in another NamedQuerySourceToTableMap if qualification or
     * logical condition is on query, whose reference is fully qualified name ( form_name_qualified i.e. form1.form2)
     */
    private NamedQuerySourceToTableMap firstQuerySourceToTableMap;

    public NamedQuerySourceToTableMap() {
        this(false);
    }

    public NamedQuerySourceToTableMap(boolean isRecursiveQueryMap) {
        this.isRecursiveQueryMap = isRecursiveQueryMap;
    }

    /**
     * Instantiate a new instance which replicates the provided map.
     * 
     * @param copyFrom
     *            The map to copy
     */
    public NamedQuerySourceToTableMap(NamedQuerySourceToTableMap copyFrom) {
        // The lookup map is copied shallowly, so the value arrays and table lists are shared with
        // copyFrom. A table added through put(String, Table) on either map shows in both. The
        // linked first map is copied recursively.
        this(copyFrom.isRecursiveQueryMap);
        if (copyFrom.lookupMap != null) {
            lookupMap.putAll(copyFrom.lookupMap);
        }
        if (copyFrom.firstQuerySourceToTableMap != null) {
            this.firstQuerySourceToTableMap = new NamedQuerySourceToTableMap(copyFrom.firstQuerySourceToTableMap);
        }
    }

    /**
     * Link a named query source to its mapped SQL table.
     * 
     * @param querySourceName
     *            The query source name/alias.
     * @param source
     *            The NamedQuerySource.
     * @param mainTable
     *            The SQL main table for this source.
     */
    public void put(String querySourceName, NamedQuerySource source, Table mainTable) {
        // A null name is ignored. Reusing an existing name replaces its entry, along with any
        // secondary tables. "@" still points at the first value.
        if (querySourceName == null) {
            return;
        }
        List<Table> tables = new ArrayList<>(1);
        tables.add(mainTable);
        Object[] value = { source, tables };
        // The first source is also registered under the "@" key
        if ((lookupMap.size() == 0)) {
            lookupMap.put("@", value);
        }
        lookupMap.put(querySourceName, value);
    }

    /**
     * Link a named query source to its mapped SQL table using the source's alias as key.
     * 
     * @param source
     *            The NamedQuerySource.
     * @param mainTable
     *            The SQL main table for this source.
     */
    public void put(NamedQuerySource source, Table mainTable) {
        if (source == null) {
            return;
        }
        put(source.getAlias(), source, mainTable);
    }

    /**
     * Link some SQL table to its SQL query source.
     * 
     * @param querySourceName
     *            The query source name/alias
     * @param table
     *            The SQL table to add. It will be automatically aliased based on the query source name.
     */
    public void put(String querySourceName, Table table) {
        // Adds a secondary table to an existing source. The table must be non-null because its
        // name is read before any check. Nothing happens for "@", an unknown source, an empty name
        // or a table name already listed.
        String tableName = table.getName();
        // Only the "@" key is refused. Adding under the first source's real name still changes the
        // list seen through "@", since both keys share it.
        if ((querySourceName == null) || (querySourceName.equals("@")) || (!lookupMap.containsKey(querySourceName))
                || (tableName == null) || (tableName.length() == 0) || (containsTable(querySourceName, tableName))) {
            return;
        }
        @SuppressWarnings("unchecked")
        List<Table> tables = (List<Table>) lookupMap.get(querySourceName)[1];
        Table mainTable = tables.get(0);
        // The alias is the main alias plus the table name's first letter plus the count before
        // adding. For example, with main alias "x" and one table listed, "Foo" becomes "xF1".
        table.setAliasName(new StringBuilder(String.valueOf(mainTable.getAliasName())).append(tableName.charAt(0)).append(tables.size()).toString());
        tables.add(table);
    }

    /**
     * Return the number of query sources in the map.
     * 
     * @return The number of query sources in the map.
     */
    public int size() {
        // This counts keys, including "@", so one registered source gives 2.
        return lookupMap.size();
    }

    /**
     * Retrieve a linked NamedQuerySource from a query source name.
     * 
     * @param querySourceName
     *            The query source name
     * @return The NamedQuerySource from the map
     */
    public NamedQuerySource getSource(String querySourceName) {
        // For names missing here, falls back to the linked first map, one level only. That map's
        // own link is not searched.
        if ((querySourceName != null) && (lookupMap.containsKey(querySourceName))) {
            return (NamedQuerySource) lookupMap.get(querySourceName)[0];
        } else if (querySourceName == null) {
            return null;
        } else if (firstQuerySourceToTableMap != null) {
            Map<String, Object[]> newLookUpMap = firstQuerySourceToTableMap.lookupMap;
            if (newLookUpMap != null) {
                Object[] namedQuerySources = newLookUpMap.get(querySourceName);
                if ((namedQuerySources != null) && (namedQuerySources.length > 0) && (namedQuerySources[0] instanceof NamedQuerySource)) {
                    return (NamedQuerySource) namedQuerySources[0];
                }
            }
        }
        return null;
    }

    /**
     * Retrieve the main (root) SQL table from a query source name.
     * 
     * @param querySourceName
     *            The query source name
     * @return The main SQL table of the query source
     */
    public Table getMainTable(String querySourceName) {
        // Same one-level fallback as getSource. getTable, getTables and containsTable never fall
        // back.
        if ((querySourceName != null) && (lookupMap.containsKey(querySourceName))) {
            @SuppressWarnings("unchecked")
            List<Table> tables = (List<Table>) lookupMap.get(querySourceName)[1];
            return tables.get(0);
        } else if (querySourceName == null) {
            return null;
        } else if (firstQuerySourceToTableMap != null) {
            Map<String, Object[]> newLookUpMap = firstQuerySourceToTableMap.lookupMap;
            if (newLookUpMap != null) {
                Object[] namedQuerySources = newLookUpMap.get(querySourceName);
                if ((namedQuerySources != null) && (namedQuerySources.length > 1) && (namedQuerySources[1] instanceof List<?>)) {
                    @SuppressWarnings("unchecked")
                    List<Table> listNamedQuerySource = (List<Table>) namedQuerySources[1];
                    if ((listNamedQuerySource != null) && (!listNamedQuerySource.isEmpty())) {
                        return listNamedQuerySource.get(0);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Retrieve a particular SQL table from a query source name and a table name.
     * 
     * @param querySourceName
     *            The query source name
     * @param tableName
     *            The SQL table name
     * @return The first SQL table having the specified table name in the query source
     */
    public Table getTable(String querySourceName, String tableName) {
        if ((querySourceName != null) && (lookupMap.containsKey(querySourceName))) {
            @SuppressWarnings("unchecked")
            List<Table> tables = (List<Table>) lookupMap.get(querySourceName)[1];
            for (Table t : tables) {
                if (t.getName().equals(tableName)) {
                    return t;
                }
            }
        }
        return null;
    }

    /**
     * Retrieve the list of SQL tables from a query source name.
     * 
     * @param querySourceName
     *            The query source name
     * @return The list of SQL tables in the query source. There must be at least one.
     */
    public List<Table> getTables(String querySourceName) {
        if ((querySourceName != null) && (lookupMap.containsKey(querySourceName))) {
            @SuppressWarnings("unchecked")
            List<Table> tables = (List<Table>) lookupMap.get(querySourceName)[1];
            return tables;
        }
        return null;
    }

    /**
     * Test the presence of a specific SQL table in a query source.
     * 
     * @param querySourceName
     *            The query source name
     * @param tableName
     *            The SQL table name
     * @return <code>true</code> if the table name is already mapped in this query source
     */
    public boolean containsTable(String querySourceName, String tableName) {
        if ((querySourceName != null) && (lookupMap.containsKey(querySourceName))) {
            @SuppressWarnings("unchecked")
            List<Table> tables = (List<Table>) lookupMap.get(querySourceName)[1];
            for (Table t : tables) {
                if (t.getName().equals(tableName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Retrieves the set of query source names (or their alias) for which a mapping exists in the current map.
     * 
     * @return The set of query source names/aliases for which a SQL table mapping exists in the map.
     */
    public Set<String> keySet() {
        // This is the live key view, and it includes "@" once anything is registered.
        return lookupMap.keySet();
    }

    /**
     * Removes only this key. If it was the first source, "@" still refers to it.
     */
    public void remove(String aliasName) {
        lookupMap.remove(aliasName);
    }

    public boolean isRecursiveQueryMap() {
        return isRecursiveQueryMap;
    }

    public NamedQuerySourceToTableMap getFirstQuerySourceToTableMap() {
        return firstQuerySourceToTableMap;
    }

    public void setFirstQuerySourceToTableMap(NamedQuerySourceToTableMap firstQuerySourceToTableMap) {
        this.firstQuerySourceToTableMap = firstQuerySourceToTableMap;
    }
}

/*
 * Drops a view with CASCADE while keeping what is needed to rebuild the views that depend on it.
 * Before the DROP text is returned, the PostgreSQL catalog is queried for dependent views,
 * recursively. Their "CREATE OR REPLACE VIEW" statements are collected in an ordered map and
 * handed to the thread's deferred DDL store, if there is one. isSchemaView is a separate static
 * name test.
 */
package com.zaldetra.arsys.server.persistence.sql.db.postgresql;

import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractDropViewSqlBuilder;
import com.zaldetra.arsys.server.thread.DeferredSQL;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PostgreSQLDropViewSqlBuilder extends AbstractDropViewSqlBuilder {

    protected static final Logger LOGGER = LoggerFactory.getLogger(PostgreSQLDropViewSqlBuilder.class);
    
    public PostgreSQLDropViewSqlBuilder(SQLHelper sqlHelper) {
        super(sqlHelper);
    }

    /**
     * Generate a PostgreSQL-specific SQL command to drop the builder's view.
     * 
     * @param sqlHelper not used.
     */
    @Override
    public String generateSQL(SQLHelper sqlHelper) {
        return generateSQL(table.getName());
    }

    /**
     * The dependents are looked up now, while the view still exists, because the returned DROP
     * only takes effect when it is executed. CASCADE would remove the dependent views, so their
     * recreate statements are gathered here.
     */
    public String generateSQL(String viewName) {
        StringBuilder sql = new StringBuilder();
        // DROP VIEW
        sql.append("DROP VIEW IF EXISTS ").append(viewName) //$NON-NLS-1$
                .append(" CASCADE;"); //$NON-NLS-1$
        // LinkedHashMap keeps insertion order, which becomes the order in which views are
        // recreated.
        Map<String, String> dependentViewsSQLs = new LinkedHashMap<String, String>();
        Map<String, String> dependentCustomViewsSQLs = new LinkedHashMap<String, String>();
        getDependentViews(viewName, dependentViewsSQLs, dependentCustomViewsSQLs, false);
        // With no deferred store on this thread, the collected statements are only logged. The
        // dropped view's own name is then removed from the store after the dependents are added.
        DeferredSQL deferredDDLSQLs = ThreadLocalStorage.getDeferredDDLSQLs();
        if (deferredDDLSQLs != null) {
            deferredDDLSQLs.addRecreateDependentViewsSQLs(dependentViewsSQLs);
            deferredDDLSQLs.removeRecreateDependentViewsSQLs(viewName);
        }
        LOGGER.debug("Dependent views for : " + viewName + " --" + //$NON-NLS-1$ //$NON-NLS-2$
                dependentViewsSQLs.keySet());
        return sql.toString();
    }

    public void getDependentViews(String schemaName, Map<String, String> sqls, Map<String, String> customSqls,
            boolean isMetadataView) {
        if (schemaName == null) {
            return;
        }
        getAllDependentViews(schemaName, sqls, customSqls, isMetadataView);

    }

    /*
     * Collects recreate statements for all views depending on the given object, recursively.
     */
    private void getAllDependentViews(String schemaName, Map<String, String> sqls, Map<String, String> customSqls,
            boolean isMetadataView) {
        // A null result, which also covers a failed query, or an empty result ends this branch of
        // the recursion.
        List<HashMap<String, Value>> viewList = getDependentViews(schemaName, isMetadataView);
        if (viewList == null || viewList.isEmpty()) {
            return;
        }
        for (Map<String, Value> viewMap : viewList) {
            String viewName = null;
            if (viewMap != null) {
                Value viewNameVal = viewMap.get("vname[@index=0]");
                if (viewNameVal != null) {
                    viewName = viewNameVal.getStringValue();
                }
            }
            String viewDef = null;
            if (viewMap != null) {
                Value viewDefVal = viewMap.get("vdef[@index=1]");
                if (viewDefVal != null) {
                    viewDef = viewDefVal.getStringValue();
                }
            }
            // Rows missing either the view name or the view definition are skipped.
            if (viewName == null || viewDef == null) {
                continue;
            }
            // Keys are upper-cased, so "v_orders" and "V_ORDERS" share one entry. Removing the key
            // before putting it back moves an already-seen view to the end of the map. A view
            // found again deeper in the chain is therefore recreated after the views it reads
            // from.
            sqls.remove(viewName.toUpperCase());
            StringBuilder sql = new StringBuilder();
            sql.append("CREATE OR REPLACE VIEW ").append(viewName) //$NON-NLS-1$
                    .append(" AS ").append(viewDef); //$NON-NLS-1$

            sqls.put(viewName.toUpperCase(), sql.toString());

            // This recurses through the public overload, which checks for null, so views built on
            // this view are collected as well. Deeper views are passed null for the custom map.
            getDependentViews(viewName, sqls, null, isMetadataView);
        }
    }

    /*
     * Queries the catalog for views that depend on the given table; returns null on failure.
     */
    private List<HashMap<String, Value>> getDependentViews(String tableName, boolean isMetadataView) {
        StringBuilder getViewsSQL = new StringBuilder();
        // The query finds the rewrite rules of views whose dependencies point at attributes of any
        // relation with this name. The name is lower-cased to match PostgreSQL's folding of
        // unquoted identifiers, and single quotes are doubled for the literal, so O'Hara becomes
        // o''hara.
        getViewsSQL.append("SELECT DISTINCT r.ev_class::regclass as vname, pg_get_viewdef(r.ev_class, true) as vdef")
        .append(" FROM pg_attribute as a join pg_depend as d on d.refobjid = a.attrelid AND d.refobjsubid = a.attnum")
        .append(" join pg_rewrite as r ON d.objid = r.oid WHERE a.attrelid in (SELECT oid FROM pg_class")
        .append(" WHERE relname = '")
        .append(tableName.toLowerCase().replace("'", "''"))
        .append("') "); //$NON-NLS-1$

        List<HashMap<String, Value>> resultList = null;
        
        try {
            // Any exception leaves resultList null, and the caller treats that the same as having
            // no dependents.
            resultList = sqlHelper.getListResults(getViewsSQL.toString(), 0, null);
        } catch (Exception e) {
        }

        return resultList;
    }

    public static boolean isSchemaView(String schemaName) {
        /*
         * Schema views start with T, H or B followed by a digit.
         */
        String name = schemaName.toUpperCase();
        // The name is upper-cased first. "t5" and "H12" match, "TX1" fails the digit test, and "T"
        // alone fails the length test.
        if ((name.startsWith("T") || name.startsWith("H") || name.startsWith("B")) && name.length() > 1 //$NON-NLS-1$ //$NON-NLS-2$
                && Character.isDigit(name.charAt(1))) {
            return true;
        }
        return false;
    }
}

package com.zaldetra.arsys.server.thread;

import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.Form.FormType;
import com.zaldetra.arsys.domain.form.IndexInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Collects DDL to run later. ddlSqls keeps statement groups in insertion order, and
 * recreateViewSQLs and renameIndexSQLs point to groups inside ddlSqls by form id.
 */
public class DeferredSQL {
    
    private final Map<Integer, List<String>> recreateViewSQLs = new HashMap<Integer, List<String>>();
    private final Map<Integer, List<String>> renameIndexSQLs = new HashMap<Integer, List<String>>();
    private final List<List<String>> ddlSqls = new ArrayList<List<String>>();
    
    /**
     * This map contains the create / drop SQLs against the dependent views.
     * <p>
     * <font color="red"><b>NOTE: KEY is viewName in uppercase.</b></font>
     */
    private final Map<String, String> recreateDependentViewsSQLs = new LinkedHashMap<String, String>();
    
    private final Map<String, String> recreateDependentCustomViewsSQLs = new LinkedHashMap<String, String>();
    
    private final Map<String,Set<IndexInfo>> formToCreateIndexList = new HashMap<>();
    
    /** 
     * The objects present in this list need to be refresh in the cache.
     */
    private final ConcurrentMap<Integer, FormType> cacheObjectsToRefresh = new ConcurrentHashMap<>();
    
    public void addSQLs(List<String> newSQLs) {

        if (null == newSQLs || newSQLs.isEmpty()) {
            return;
        }
        // The caller's list is stored, not copied, so later changes to it show up in getAllSQLs.
        ddlSqls.add(newSQLs);
    }

    public void addSQL(String newSQL) {

        if (null == newSQL || newSQL.isEmpty()) {
            return;
        }
        List<String> newSQLs = new ArrayList<String>();
        newSQLs.add(newSQL);
        ddlSqls.add(newSQLs);
    }

    public void addDeleteViewSQL(Form form, String deleteViewSQL) {

        List<String> sqls = new ArrayList<String>();
        sqls.add(deleteViewSQL);
        addDeleteViewSQLs(form, sqls);
    }

    public void addDeleteViewSQLs(Form form, List<String> deleteViewSQLs) {

        if (null == deleteViewSQLs || deleteViewSQLs.isEmpty()) {
            return;
        }

        // Any pending recreate for this form is dropped before the delete is queued. The delete
        // then goes to the end of the order.
        int key = form.getId();
        // check if present in recreate view sql
        List<String> recreateViewSQL = recreateViewSQLs.remove(key);
        if (recreateViewSQL != null) {
            // List.remove matches by equals, so it removes the first group with the same
            // statements.
            ddlSqls.remove(recreateViewSQL);
        }

        ddlSqls.add(deleteViewSQLs);
    }

    public void addRecreateViewSQLs(Form form, List<String> newSQLs) {

        if (null == newSQLs || newSQLs.isEmpty()) {
            return;
        }

        int key = form.getId();
        // replace any earlier recreate view sql of this form
        List<String> recreateViewSQL = recreateViewSQLs.remove(key);
        if (recreateViewSQL != null) {
            ddlSqls.remove(recreateViewSQL);
        }

        // ArrayList.add always returns true, so the id map and the dependent-view removal always
        // run.
        boolean added = ddlSqls.add(newSQLs);
        if (added) {
            recreateViewSQLs.put(key, newSQLs);
            recreateDependentViewsSQLs.remove(form.getSQLViewName().toUpperCase());
        }
    }

    public void addRenameIndexSQLs(Form form, List<String> newSQLs) {
        if (null == newSQLs || newSQLs.isEmpty()) {
            return;
        }

        int key = form.getId();

        // Only the latest group per form is kept in renameIndexSQLs, but earlier groups stay
        // queued in ddlSqls.
        boolean added = ddlSqls.add(newSQLs);
        if (added) {
            renameIndexSQLs.put(key, newSQLs);
        }

    }

    /**
     * renameIndexSQLs and recreateDependentCustomViewsSQLs are not cleared here.
     */
    public void clear() {

        ddlSqls.clear();
        recreateViewSQLs.clear();
        recreateDependentViewsSQLs.clear();
        formToCreateIndexList.clear();
        cacheObjectsToRefresh.entrySet().clear();
    }

    /**
     * Flattens the groups in order and leaves them queued. For example, groups [a, b] and [c] give
     * [a, b, c].
     */
    public List<String> getAllSQLs() {

        List<String> result = new ArrayList<String>();

        for (List<String> s : ddlSqls) {
            result.addAll(s);
        }

        return result;
    }

    /**
     * Empties only ddlSqls; the form-id maps keep their references.
     */
    public List<String> getAndClearAllSQLs() {

        List<String> result = new ArrayList<String>();

        for (List<String> s : ddlSqls) {
            result.addAll(s);
        }
        ddlSqls.clear();
        return result;
    }
    
    public static Set<IndexInfo> getDeferredCreateIndexList() {
        return null;
    }

    /**
     * Adds recreate dependent views SQLs.
     * 
     * @param newSQLs
     *        Contains view SQL for recreation against their view names as
     *        key.
     */
    public void addRecreateDependentViewsSQLs(Map<String, String> newSQLs) {

        if (null == newSQLs || newSQLs.isEmpty()) {
            return;
        }
        // A view name that is already present gets the new SQL but keeps its first insertion
        // position.
        recreateDependentViewsSQLs.putAll(newSQLs);
    }

    /**
     * Adds the recreate dependent custom views SQLs.
     *
     * @param newSQLs
     *          Contains view SQL for recreation against their view names as
     *          key.
     */
    public void addRecreateDependentCustomViewsSQLs(Map<String, String> newSQLs) {

        if (null == newSQLs || newSQLs.isEmpty()) {
            return;
        }
        recreateDependentCustomViewsSQLs.putAll(newSQLs);
    }

    /**
     * Adds recreate dependent view SQL.
     * 
     * @param key
     *        View name of view SQL. View names are stored in the uppercase.
     * @param newSQL
     *        View SQL for recreation.
     */
    public void addRecreateDependentViewsSQL(String key, String newSQL) {

        // A null or empty key or SQL is ignored.
        if (null == key || key.isEmpty() || null == newSQL || newSQL.isEmpty()) {
            return;
        }
        
        recreateDependentViewsSQLs.put(key, newSQL);
    }

    /**
     * Removes recreate dependent views SQL from the
     * {@link #recreateDependentViewsSQLs} map.
     * 
     * @param viewName
     *        the name of view whose recreate dependent views SQL has to be
     *        removed.
     */
    public void removeRecreateDependentViewsSQLs(String viewName) {

        if (null == viewName) {
            return;
        }
        // The name is upper-cased here, but the put methods store keys exactly as given.
        recreateDependentViewsSQLs.remove(viewName.toUpperCase());
    }

    /**
     * It returns a list of the recreate dependent views SQLs and removes all
     * the entries from the {@link #recreateDependentViewsSQLs} map.
     * 
     */
    public List<String> getRecreateDependentViewsSQLs() {

        // Takes a snapshot and then clears, so each SQL is returned only once.
        List<String> dependentViewsSQLs = new ArrayList<String>(recreateDependentViewsSQLs.values());
        recreateDependentViewsSQLs.clear();
        return dependentViewsSQLs;
    }

    /**
     * It returns a map of the recreate dependent views SQLs and removes all
     * the entries from the {@link #recreateDependentViewsSQLs} map.
     * 
     */
    public Map<String, String> getRecreateDependentViewsSQLsMap() {

        Map<String, String> dependentViewsSQLsMap = new LinkedHashMap<String, String>(recreateDependentViewsSQLs);
        recreateDependentViewsSQLs.clear();
        return dependentViewsSQLsMap;
    }

    /**
     * It returns a list of the recreate dependent custom views SQLs and
     * removes all the entries from the
     * {@link #recreateDependentCustomViewsSQLs} map.
     * 
     */
    public List<String> getRecreateDependentCustomViewsSQLs() {

        List<String> dependentCustomViewsSQLs = new ArrayList<String>(recreateDependentCustomViewsSQLs.values());
        recreateDependentCustomViewsSQLs.clear();
        return dependentCustomViewsSQLs;
    }

    public Map<String,Set<IndexInfo>> getFormToCreateIndexList() {
        // Returns the live map, not a copy.
        return formToCreateIndexList;
    }
    
    public void addCreateIndexListForForm(String formName, Set<IndexInfo> createIndexes) {
        formToCreateIndexList.put(formName, createIndexes);
    }

    /**
     * A second call for the same id replaces the form type.
     */
    public void addToCacheObjectsToRefresh(Integer id, FormType formType) {
        cacheObjectsToRefresh.put(id, formType);        
    }

    public ConcurrentMap<Integer, FormType> getCacheObjectsToRefresh() {
        return cacheObjectsToRefresh;
    }
}

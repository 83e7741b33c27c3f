/*
 * Gathers the SQL builders produced while updating an entry, grouped by table kind. The upsert
 * kinds are T, B, H, SH and L lists, a BC map keyed by string, and a single S builder. There are
 * also delete lists for BC and S. Callers add builders through the add and set methods and later
 * read them back through the getters, which return the stored collections themselves.
 * getListOfAllBuilders flattens only the T, B, H, SH and L lists into a new list, in that order.
 */
package com.zaldetra.arsys.server.persistence.dao.entry;

import com.zaldetra.arsys.server.persistence.sql.DeleteSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.UpdateSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.UpsertSqlBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Container of SQL builder objects used
 * during the update operation of an entry
 * 
 */
public class UpdateSqlBuildersContainer implements SqlBuildersContainer {

    private List<UpsertSqlBuilder> upsertSqlBuilderList = new ArrayList<UpsertSqlBuilder>();
    private List<UpsertSqlBuilder> upsertSqlBuilderBList = new ArrayList<UpsertSqlBuilder>();
    private List<UpsertSqlBuilder> upsertSqlBuilderHList = new ArrayList<UpsertSqlBuilder>();
    private List<UpsertSqlBuilder> upsertSqlBuilderSHList = new ArrayList<UpsertSqlBuilder>();
	private List<UpsertSqlBuilder> upsertSqlBuilderLList = new ArrayList<UpsertSqlBuilder>();

    /**
     * Keyed by string, so adding a map with a key already present replaces the earlier builder for
     * that key.
     */
    private Map<String, UpsertSqlBuilder> upsertSqlBuilderBCMap = new HashMap<String, UpsertSqlBuilder>();
    private List<DeleteSqlBuilder> deleteSqlBuilderBCList = new ArrayList<DeleteSqlBuilder>();

    private List<DeleteSqlBuilder> deleteSqlBuilderSList = new LinkedList<DeleteSqlBuilder>(); 

    /**
     * Only one S upsert builder is kept; each set call replaces the previous one, and it stays
     * null until set.
     */
    private UpsertSqlBuilder upsertSqlBuilderS;

    /**
     * Null builders are skipped, and the L list is appended only when it is non-empty. The SH
     * argument is an UpdateSqlBuilder stored in an upsert list, so UpdateSqlBuilder must be an
     * UpsertSqlBuilder.
     */
    public void addBuilders(UpdateSqlBuilder updateSqlBuilderT,
                            UpsertSqlBuilder updateSqlBuilderB, UpsertSqlBuilder updateSqlBuilderH,
                            UpdateSqlBuilder updateSqlBuilderSH, List<UpsertSqlBuilder> updateSqlBuilderL) {
        if (updateSqlBuilderT != null) {
            upsertSqlBuilderList.add(updateSqlBuilderT);
        }
        if (updateSqlBuilderB != null) {
            upsertSqlBuilderBList.add(updateSqlBuilderB);
        }
        if (updateSqlBuilderH != null) {
            upsertSqlBuilderHList.add(updateSqlBuilderH);
        }
        if (updateSqlBuilderSH != null) {
            upsertSqlBuilderSHList.add(updateSqlBuilderSH);
        }
		if (updateSqlBuilderL != null && updateSqlBuilderL.size() > 0) {
            upsertSqlBuilderLList.addAll(updateSqlBuilderL);
        }
    }

    /**
     * Uses HashMap.putAll, so passing a null map throws NullPointerException.
     */
    public void addBCBuilders(Map<String, UpsertSqlBuilder> updateSqlBuilderBCMap) {
        upsertSqlBuilderBCMap.putAll(updateSqlBuilderBCMap);
    }
    
    /**
     * Uses ArrayList.addAll, so passing a null list throws NullPointerException.
     */
    public void addDeleteBuilders(List<DeleteSqlBuilder> deleteSqlBuilderBCList) {
        this.deleteSqlBuilderBCList.addAll(deleteSqlBuilderBCList);
    }

    /**
     * Unlike addBuilders, this adds to the T list without a null check, so a null builder is
     * stored as is.
     */
    public void addBuilder(UpdateSqlBuilder updateSqlBuilder) {
        upsertSqlBuilderList.add(updateSqlBuilder);
    }

    public List<UpsertSqlBuilder> getUpsertSqlBuilderList() {
        return upsertSqlBuilderList;
    }

    @Override
    public Map<String, UpsertSqlBuilder> getUpsertSqlBuilderBCMap() {
        return upsertSqlBuilderBCMap;
    }
    
    @Override
    public List<DeleteSqlBuilder> getDeleteSqlBuilderBCList() {
        return deleteSqlBuilderBCList;
    }

    /**
     * Returns a fresh list each call, in the order T, B, H, SH, L. The S builder, the BC map and
     * both delete lists are left out and must be read through their own getters.
     */
    @Override
    public List<UpsertSqlBuilder> getListOfAllBuilders() {
        List<UpsertSqlBuilder> builderList = new ArrayList<UpsertSqlBuilder>();
        if (upsertSqlBuilderList != null) {
            builderList.addAll(upsertSqlBuilderList);
        }
        if (upsertSqlBuilderBList != null) {
            builderList.addAll(upsertSqlBuilderBList);
        }
        if (upsertSqlBuilderHList != null) {
            builderList.addAll(upsertSqlBuilderHList);
        }

        if (upsertSqlBuilderSHList != null) {
            builderList.addAll(upsertSqlBuilderSHList);
        }
        if (upsertSqlBuilderLList != null && upsertSqlBuilderLList.size() > 0) {
            builderList.addAll(upsertSqlBuilderLList);
        }

        return builderList;
    }

    /**
     * Set the upsert builder for the S table.
     * @param upsertSqlBuilderS The upsert builder for the S table.
     */
    public void setUpsertSqlBuilderS(UpsertSqlBuilder upsertSqlBuilderS) {
        this.upsertSqlBuilderS = upsertSqlBuilderS;
    }

    /**
     * Add a delete builder for the S table.
     * @param deleteSqlBuilderS The delete builder for the S table.
     */
    public void addDeleteSqlBuilderS(DeleteSqlBuilder deleteSqlBuilderS) {
        deleteSqlBuilderSList.add(deleteSqlBuilderS);
    }

    @Override
    public UpsertSqlBuilder getUpsertSqlBuilderS() {
        return upsertSqlBuilderS;
    }

    /**
     * Returns the stored list itself, so changes made by the caller affect this container.
     */
    public List<DeleteSqlBuilder> getDeleteSqlBuilderSList() {
        return deleteSqlBuilderSList;
    }

}

/*
 * Groups reserved distributed-operation field ids into named sets and answers membership questions
 * about them. Each constant copies its id array into a sorted set, so a repeated id would be
 * stored once. Static helpers test whether a single field id is in the core or unmapped group, and
 * whether a form's fields include every id of the basic or master group.
 */
package com.zaldetra.arsys.server.domain.form;

import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;

import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public enum DsoFieldGroups
{
    /**
     * The core and unmapped groups share most ids; unmapped adds the to-mapping, to-schema and
     * to-server ids and lacks the current schema and current server ids.
     */
    DsoCoreFieldIds(new Integer[]{
            ReservedFieldId.DISTRIB_TRANS_STATE.id(),
            ReservedFieldId.DISTRIB_UPDATE_STATE.id(),
            ReservedFieldId.DISTRIB_MASTER_FLAG.id(),
            ReservedFieldId.DISTRIB_CUR_SCHEMA.id(),
            ReservedFieldId.DISTRIB_CUR_SERVER.id(),
            ReservedFieldId.DISTRIB_FROM_MAPPING.id(),
            ReservedFieldId.DISTRIB_FROM_ENTRYID.id(),
            ReservedFieldId.DISTRIB_TO_ENTRYID.id(),
            ReservedFieldId.DISTRIB_MAP_HISTORY.id(),
            ReservedFieldId.DISTRIB_FROM_SCHEMA_2.id(),
            ReservedFieldId.DISTRIB_FROM_SERVER_2.id(),
            ReservedFieldId.DISTRIB_FROM_POOL.id()
    }),
    DsoUnmappedFieldIds(new Integer[]{
            ReservedFieldId.DISTRIB_TO_MAPPING.id(),
            ReservedFieldId.DISTRIB_TRANS_STATE.id(),
            ReservedFieldId.DISTRIB_UPDATE_STATE.id(),
            ReservedFieldId.DISTRIB_MASTER_FLAG.id(),
            ReservedFieldId.DISTRIB_FROM_MAPPING.id(),
            ReservedFieldId.DISTRIB_FROM_ENTRYID.id(),
            ReservedFieldId.DISTRIB_TO_ENTRYID.id(),
            ReservedFieldId.DISTRIB_MAP_HISTORY.id(),
            ReservedFieldId.DISTRIB_FROM_SCHEMA_2.id(),
            ReservedFieldId.DISTRIB_FROM_SERVER_2.id(),
            ReservedFieldId.DISTRIB_FROM_POOL.id(),
            ReservedFieldId.DISTRIB_TO_SCHEMA_2.id(),
            ReservedFieldId.DISTRIB_TO_SERVER_2.id()
    }),
    DsoKeyFieldIds(new Integer[]{
            ReservedFieldId.DISTRIB_MASTER_FLAG.id(),
            ReservedFieldId.DISTRIB_FROM_SCHEMA_2.id(),
            ReservedFieldId.DISTRIB_FROM_SERVER_2.id(),
            ReservedFieldId.DISTRIB_FROM_POOL.id(),
            ReservedFieldId.DISTRIB_FROM_ENTRYID.id()
    }),
    DsoMasterFieldIds(new Integer[]{
            ReservedFieldId.DISTRIB_MASTER_FLAG.id()
    }),
    DsoBasicFieldIds(new Integer[]{
            ReservedFieldId.DISTRIB_MASTER_FLAG.id(),
            ReservedFieldId.DISTRIB_FROM_SCHEMA_2.id(),
            ReservedFieldId.DISTRIB_FROM_SERVER_2.id(),
            ReservedFieldId.DISTRIB_FROM_POOL.id()
    })
    ;

    /**
     * Filled only by the constructor; ids() hands out this set itself, not a copy, so a caller
     * that changes it changes the group for all users.
     */
    private final Set<Integer> ids = new TreeSet<Integer>();

    DsoFieldGroups(final Integer[] ids) {
        for ( Integer id : ids )  { this.ids.add(id); }
    }

    public Set<Integer> ids() { return ids; }

    /**
     * The int is boxed to Integer before the lookup in the set.
     */
    public static boolean isDsoCoreFieldId(int fieldId) { return DsoCoreFieldIds.ids().contains(fieldId); }

    public static boolean isDsoUnmappedFieldId(int fieldId) { return DsoUnmappedFieldIds.ids().contains(fieldId); }

    public static Set<Integer> getDsoKeyFieldIds() { return DsoKeyFieldIds.ids(); }

    /**
     * True only when the form's field map holds every id of the group; a null map gives false. For
     * example, a form with the master flag field but no pool field passes the master check and
     * fails the basic check.
     */
    private static boolean hasDsoFieldsOf(Form f, DsoFieldGroups fieldGroup) {
        Map<Integer, Field> fieldMap = f.getUnmodifiableFields();

        if ( fieldMap != null && fieldMap.keySet().containsAll(fieldGroup.ids())) {
            return true;
        }
        return false;
    }

    public static boolean hasDsoBasicFields(Form f) { return hasDsoFieldsOf(f, DsoBasicFieldIds); }

    public static boolean hasDsoMasterFields(Form f) { return hasDsoFieldsOf(f, DsoMasterFieldIds); }
}

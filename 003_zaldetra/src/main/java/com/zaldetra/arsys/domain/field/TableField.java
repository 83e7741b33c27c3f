package com.zaldetra.arsys.domain.field;

import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.workflow.DynamicReferenceAware;

import java.util.List;
import java.util.Set;

/**
 * A table field that also takes part in dynamic references. Columns are tracked by field id, and
 * their ids can be rewritten in place when referenced fields are renumbered.
 */
public interface TableField extends Field, DynamicReferenceAware {

    public int getColumnCount();

    public void setColumnCount(int columns);

    public int getMaxRetrieve();

    public void setMaxRetrieve(int maxRetrieve);

    public void setQualifier(Qualification qualification);

    public Qualification getQualifier();

    public Set<Integer> getColumnIds();

    public Set<Integer> getColumnIdsNoParent();

    public void addColumn(ColumnField column, final boolean visibleColumn, boolean allInRole);

    public void removeColumn(int columnId);

    public Set<ColumnField> getColumns();

    public List<SortInfo> getSortInfos(boolean includeInvisibleColumns);

    /**
     * Changes all references to the specified oldId to a newId.
     * @param oldId id of the matching originalId we should replace.
     * @param newId id to use instead of oldId.
     */
    public void changeColumnFieldId(int oldId, int newId);
    
    /**
     * Changes all references to the specified oldId to a newId if the data source matches.
     * @param oldId id of the matching originalId we should replace.
     * @param newId id to use instead of oldId.
     * @param dataSource data source a reference must have to be changed.
     */
    public boolean changeDataFieldId(int oldId, int newId, ColumnField.DataSource dataSource);
}

/*
 * JPA entity for one filter_mapping row. The inherited workflowObjectId and workflowOverlayGroup
 * attributes are stored in filterId and filterOverlayGroup, and those two columns tie the row to
 * its FilterEntity.
 */
package com.zaldetra.arsys.server.persistence;

import com.zaldetra.arsys.server.domain.service.impl.MetadataServiceHelper;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.PreUpdate;
import javax.persistence.Table;

@Entity
@Table(name = "filter_mapping")
@AttributeOverrides({
        @AttributeOverride(name = "workflowObjectId",   column = @Column(name = "filterId")),
        @AttributeOverride(name = "workflowOverlayGroup", column = @Column(name = "filterOverlayGroup"))})
public class FilterMappingEntity extends WorkflowMappingEntity {
	private static final long serialVersionUID = 3381124154331296683L;

    // Lazy, read-only join: the key columns are written only through the inherited attributes, so
    // setting filter alone does not change which filter the row belongs to.
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumns ({
        @JoinColumn(name="filterId", referencedColumnName="filterId", updatable=false, insertable=false),
        @JoinColumn(name="filterOverlayGroup", referencedColumnName="overlayGroup", updatable=false, insertable=false)})
    private FilterEntity filter;

    public FilterEntity getFilter() {
        return filter;
    }

    // JPA calls this before each update of a mapping row, which runs
    // MetadataServiceHelper.onUpdateListenerOfChild.
    @PreUpdate
    public void setChangeableAttrForUpdateOfActiveLinkMappingEntity() {
        MetadataServiceHelper.onUpdateListenerOfChild();
    }

    public void setFilter(FilterEntity filter) {
        this.filter = filter;
    }
}

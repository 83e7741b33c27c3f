/*
 * Maps one row of actlink_mapping, which links an active link to a schema at position objIndex.
 * The inherited workflowObjectId and workflowOverlayGroup are stored as actlinkId and
 * actlinkOverlayGroup. The activeLink relation reads those same columns but cannot write them, so
 * the foreign key comes only from the inherited scalar setters.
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
@Table(name = "actlink_mapping")
@AttributeOverrides({
        @AttributeOverride(name = "workflowObjectId", column = @Column(name = "actlinkId")),
        @AttributeOverride(name = "workflowOverlayGroup", column = @Column(name = "actlinkOverlayGroup"))
})
public class ActiveLinkMappingEntity extends WorkflowMappingEntity {

	private static final long serialVersionUID = 822658055547689950L;

	// Loaded lazily and joined on both the link id and its overlay group, with both join columns
	// marked read-only.
	@ManyToOne(fetch = FetchType.LAZY)
    @JoinColumns({
        @JoinColumn(name = "actlinkId", referencedColumnName = "actlinkId", updatable = false, insertable = false),
        @JoinColumn(name = "actlinkOverlayGroup", referencedColumnName = "overlayGroup", updatable = false, insertable = false)
    })
    private ActiveLinkEntity activeLink;

    public ActiveLinkEntity getActiveLink() {
        return activeLink;
    }

    // Only changes the in-memory reference; the stored link comes from setWorkflowObjectId and
    // setWorkflowOverlayGroup.
    public void setActiveLink(ActiveLinkEntity activeLinkEntity) {
        this.activeLink = activeLinkEntity;
    }

    public ActiveLinkMappingEntity() {
    }
    
    // Sets the inherited key, schema and position fields through their setters, so the row is
    // linked to its active link without activeLink ever being set.
    public ActiveLinkMappingEntity(Integer actlinkId, Integer schemaId, Integer objIndex, String overlayGroup) {
        this.setWorkflowObjectId(actlinkId);
        this.setSchemaId(schemaId);
        this.setObjIndex(objIndex);
        this.setWorkflowOverlayGroup(overlayGroup);
    }

    // JPA calls this before each update of a mapping row; it forwards to
    // MetadataServiceHelper.onUpdateListenerOfChild without passing this entity.
    @PreUpdate
    public void setChangeableAttrForUpdateOfActiveLinkMappingEntity() {
    	MetadataServiceHelper.onUpdateListenerOfChild();
    }
}

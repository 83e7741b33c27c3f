/*
 * Mapped base for active link actions that maps the inherited owner id to actlinkId and adds a
 * lazy link back to the owning active link.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.AttributeOverride;
import javax.persistence.Column;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;

/**
 * Specification for active link action types.
 *
 */
@MappedSuperclass
@AttributeOverride(name = "workflowObjectId", column = @Column(name = "actlinkId"))
public abstract class ActiveLinkActionEntity extends ActionEntity {
    private static final long serialVersionUID = -633870520507439772L;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumns(value = {
	    @JoinColumn(name = "actlinkId", referencedColumnName = "actlinkId", updatable = false, insertable = false),
	    @JoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup", updatable = false, insertable = false) })
    private ActiveLinkEntity activeLink;

    public ActiveLinkEntity getActiveLink() {
	return activeLink;
    }

    public void setActiveLink(final ActiveLinkEntity input) {
	activeLink = input;
    }

}

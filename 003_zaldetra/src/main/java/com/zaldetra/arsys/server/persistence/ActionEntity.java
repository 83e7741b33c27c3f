/*
 * Common mapped base for stored workflow actions, keyed by the owning object id, the action's sort
 * index and the overlay group; subclasses rename the owner id column and add their own per-action
 * columns.
 */
package com.zaldetra.arsys.server.persistence;

import com.zaldetra.arsys.server.domain.service.impl.MetadataServiceHelper;

import java.io.Serializable;
import java.util.Comparator;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.PreUpdate;

@MappedSuperclass
public abstract class ActionEntity implements Serializable {
    private static final long serialVersionUID = 8222561695271240033L;
    
    /**
     * Orders actions by ascending actionIndex and counts a null entity as index 0; for indexes 3
     * and 5 it returns 3 - 5 = -2, so the first sorts before the second.
     */
    public static class ActionEntityComparator implements Comparator<ActionEntity> {
	@Override
	public int compare(final ActionEntity lhs, final ActionEntity rhs) {
	    final int lai = lhs != null ? lhs.getActionIndex() : 0;
	    final int rai = rhs != null ? rhs.getActionIndex() : 0;
	    return lai - rai;
	}
    }

    @Id
    @Column(name = "override_me")
    protected int workflowObjectId;
    /**
     * sort order, not necessarily the index of the parent's list
     **/
    @Id
    @Column(name = "actionIndex")
    protected int actionIndex;
    @Id
    @Column(name = "overlayGroup")
    protected String overlayGroup;

    public int getWorkflowObjectId() {
	return workflowObjectId;
    }

    public void setWorkflowObjectId(final int workflowObjectId) {
	this.workflowObjectId = workflowObjectId;
    }

    public int getActionIndex() {
	return actionIndex;
    }

    public void setActionIndex(final int actionIndex) {
	this.actionIndex = actionIndex;
    }

    public String getOverlayGroup() {
	return overlayGroup;
    }

    public void setOverlayGroup(final String overlayGroup) {
	this.overlayGroup = overlayGroup;
    }

    // /{@inheritDoc}
    @Override
    public String toString() {
	final StringBuilder sb = new StringBuilder();
	sb.append(getClass().getSimpleName());
	sb.append("workflowObjectId=" + getWorkflowObjectId());
	sb.append("actionId=" + getActionIndex());
	sb.append("overlayGroup=" + getOverlayGroup());
	return sb.toString();
    }

    /**
     * Listener method called on every update of ActionEntity and its child entities.
     */
    @PreUpdate
    public void actionEntityUpdateListener() {
	// Runs before each update flush of any subclass entity, but not on insert or delete.
	MetadataServiceHelper.onUpdateListenerOfChild();
    }

}

/*
 * Persists one named argument of a Launch Macro action in actlink_macro_parm. It does not extend
 * ActionEntity and declares its own key of actlinkId, actionIndex, name and overlayGroup, so one
 * macro can hold many parameters but each name only once.
 */
package com.zaldetra.arsys.server.persistence;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Specifics for a Macro parameter (argument) for a Launch Macro active link action.
 *
 * TODO Javadoc all attributes.
 *
 */
@Entity
@Table(name = "actlink_macro_parm")
public class ActiveLinkActionMacroParamEntity implements Serializable {
    private static final long serialVersionUID = 5385793799925017599L;
    @Column(name = "recordId", updatable = false)
    private int recordId;
    /**
     * Mapped straight to actlinkId here, since there is no inherited column to override.
     */
    @Id
    @Column(name = "actlinkId")
    private int workflowObjectId;
    @Id
    @Column(name = "actionIndex")
    private int actionIndex;
    /**
     * As part of the key, the name tells apart the parameters of one macro: a macro keyed (12, 0,
     * g) with parameters A and B gives the rows (12, 0, A, g) and (12, 0, B, g).
     */
    @Id
    @Column(name = "name")
    private String name;
    @Column(name = "value")
    private String value;
    @Id
    @Column(name = "overlayGroup")
    private String overlayGroup;
    /**
     * Joins on the three key columns it shares with the macro row and may not write them, so the
     * link follows from the key fields alone; there is no setter, and getParent returns the macro
     * whose key matches those values.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumns(value = {
	    @JoinColumn(name = "actlinkId", referencedColumnName = "actlinkId", updatable = false, insertable = false),
	    @JoinColumn(name = "actionIndex", referencedColumnName = "actionIndex", updatable = false, insertable = false),
	    @JoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup", updatable = false, insertable = false) })
    private ActiveLinkActionMacroEntity parent;

    public ActiveLinkActionMacroEntity getParent() {
	return this.parent;
    }

    public int getRecordId() {
	return recordId;
    }

    public void setRecordId(final int recordId) {
	this.recordId = recordId;
    }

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

    public String getName() {
	return name;
    }

    public void setName(final String name) {
	this.name = name;
    }

    public String getValue() {
	return value;
    }

    public void setValue(final String value) {
	this.value = value;
    }

    public String getOverlayGroup() {
	return overlayGroup;
    }

    public void setOverlayGroup(final String overlayGroup) {
	this.overlayGroup = overlayGroup;
    }

}

/*
 * Persists a Call Guide active link action in actlink_call, adding guide and server columns and an
 * embedded assigned value to the inherited three-part key. The entity only holds and exposes these
 * values; the owning active link is reached through the inherited read-only relation.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Specifics for a Call Guide active link action.
 *
 * TODO Javadoc all attributes
 *
 */
@Entity
@Table(name = "actlink_call")
public class ActiveLinkActionCallEntity extends ActiveLinkActionEntity {
    private static final long serialVersionUID = 509482615923446176L;

    /**
     * Set on insert only; updates never write this column back.
     */
    @Column(name = "recordId", updatable = false)
    private int recordId;
    @Column(name = "serverName")
    private String serverName;
    @Column(name = "guideName")
    private String guideName;
    @Column(name = "guideMode")
    private int guideMode;
    @Column(name = "guideTableId")
    private int guideTableId;
    @Column(name = "sampleServer")
    private String sampleServer;
    @Column(name = "sampleGuide")
    private String sampleGuide;

    /**
     * The fields of AssignedValueEntity map to columns of the actlink_call row itself rather than
     * to a separate table, so the embedded object has no key of its own and is saved and loaded
     * together with this action.
     */
    @Embedded
    // no mapped by..column needs to exist on this side
    private AssignedValueEntity assignedValue;

    public int getRecordId() {
	return recordId;
    }

    public void setRecordId(final int recordId) {
	this.recordId = recordId;
    }

    public String getServerName() {
	return serverName;
    }

    public void setServerName(final String serverName) {
	this.serverName = serverName;
    }

    public String getGuideName() {
	return guideName;
    }

    public void setGuideName(final String guideName) {
	this.guideName = guideName;
    }

    public int getGuideMode() {
	return guideMode;
    }

    public void setGuideMode(final int guideMode) {
	this.guideMode = guideMode;
    }

    public int getGuideTableId() {
	return guideTableId;
    }

    public void setGuideTableId(final int guideTableId) {
	this.guideTableId = guideTableId;
    }

    public String getSampleServer() {
	return sampleServer;
    }

    public void setSampleServer(final String sampleServer) {
	this.sampleServer = sampleServer;
    }

    public String getSampleGuide() {
	return sampleGuide;
    }

    public void setSampleGuide(final String sampleGuide) {
	this.sampleGuide = sampleGuide;
    }

    public AssignedValueEntity getAssignedValue() {
	return assignedValue;
    }

    public void setAssignedValue(final AssignedValueEntity assignedValue) {
	this.assignedValue = assignedValue;
    }

    // /{@inheritDoc}
    @Override
    public String toString() {
	// Builds on the superclass text and adds each column in declaration order.
	final StringBuilder sb = new StringBuilder();
	sb.append(super.toString());
	sb.append(", recordId=" + recordId);
	sb.append(", serverName=" + serverName);
	sb.append(", guideName=" + guideName);
	sb.append(", guideMode=" + guideMode);
	sb.append(", guideTableId=" + guideTableId);
	sb.append(", sampleServer=" + sampleServer);
	sb.append(", sampleGuide=" + sampleGuide);
	// Wraps the embedded value's own text in parentheses so its pairs stay apart from this
	// entity's; when assignedValue is null the output reads assignedValue=(null).
	sb.append(", assignedValue=(" + assignedValue + ")");
	return sb.toString();
    }

}

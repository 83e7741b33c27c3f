/*
 * Maps one row of the actlink_push table to a JPA entity built on AssignmentEntity. It adds a
 * record id, two embedded value groups and a read-only link back to the owning ActiveLinkEntity.
 * The inherited workflowObjectId is stored in the actlinkId column, and the activeLink join reads
 * that same column together with overlayGroup, so the key values are written through the other
 * mappings and not through the relationship.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.AttributeOverride;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "actlink_push")
@AttributeOverride(name = "workflowObjectId", column = @Column(name = "actlinkId"))
public class ActiveLinkActionPushAssignmentEntity extends AssignmentEntity {

    private static final long serialVersionUID = -5918116726683575366L;

    /**
     * Written on insert only; a value changed after the row exists is not sent in later updates.
     */
    @Column(name = "recordId", updatable = false)
    private int recordId;

    @Embedded
    private AssignedValueEntity assignedValue;

    @Embedded
    private SampleObjectEntity sampleObject;

    /**
     * Both join columns are neither insertable nor updatable, so setActiveLink changes only the
     * in-memory reference and never the stored actlinkId or overlayGroup. The linked active link
     * is fetched lazily on first access.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumns(value = {
            @JoinColumn(name = "actlinkId", referencedColumnName = "actlinkId", updatable = false, insertable = false),
            @JoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup", updatable = false, insertable = false) })
    private ActiveLinkEntity activeLink;

    /**
     * @return the recordId
     */
    public int getRecordId() {
        return recordId;
    }

    /**
     * @param recordId
     *            the recordId to set
     */
    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    /**
     * @return the activeLink
     */
    public ActiveLinkEntity getActiveLink() {
        return activeLink;
    }

    /**
     * @param activeLinkEntity
     *            the activeLink to set
     */
    public void setActiveLink(ActiveLinkEntity activeLinkEntity) {
        this.activeLink = activeLinkEntity;
    }

    /**
     * @return the assignedValue
     */
    public AssignedValueEntity getAssignedValue() {
        return assignedValue;
    }

    /**
     * @param assignedValue
     *            the assignedValue to set
     */
    public void setAssignedValue(AssignedValueEntity assignedValue) {
        this.assignedValue = assignedValue;
    }

    /**
     * @return the sampleObject
     */
    public SampleObjectEntity getSampleObject() {
        return sampleObject;
    }

    /**
     * @param sampleObject
     *            the sampleObject to set
     */
    public void setSampleObject(SampleObjectEntity sampleObject) {
        this.sampleObject = sampleObject;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Starts with the superclass text and wraps each embedded value in parentheses; activeLink
        // is left out, so printing the entity does not force the lazy load.
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        sb.append(", recordId=" + recordId);
        sb.append(", assignedValue=(" + assignedValue + ")");
        sb.append(", sampleObject=(" + sampleObject + ")");
        return sb.toString();
    }
}

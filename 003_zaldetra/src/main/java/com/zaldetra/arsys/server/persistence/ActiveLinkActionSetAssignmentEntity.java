/*
 * Maps a row of actlink_set to a JPA entity extending AssignmentEntity. It combines a record id,
 * keyword and parameter lists stored through LobConverter, two embedded value groups and a lazily
 * loaded link to the owning ActiveLinkEntity. The inherited workflowObjectId is redirected to the
 * actlinkId column, which the activeLink join also reads together with overlayGroup. Because that
 * join is read-only, the key values are persisted only through the other mappings of those
 * columns.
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

import org.eclipse.persistence.annotations.Convert;
import org.eclipse.persistence.annotations.Converter;

@Entity
@Table(name = "actlink_set")
@AttributeOverride(name = "workflowObjectId", column = @Column(name = "actlinkId"))
public class ActiveLinkActionSetAssignmentEntity extends AssignmentEntity {

    private static final long serialVersionUID = 1562875326282053468L;

    /**
     * Included in inserts but never in updates, so it has to be set before the entity is first
     * persisted.
     */
    @Column(name = "recordId", updatable = false)
    private int recordId;

    /**
     * Converted by the EclipseLink converter named lobConverter on every read and write of this
     * column.
     */
    @Column(name = "keywordList")
    @Converter(name = "lobConverter", converterClass = LobConverter.class)
    @Convert("lobConverter")
    private String keywordList;

    /**
     * parameter list
     */
    @Column(name = "parameterList")
    @Converter(name = "lobConverter", converterClass = LobConverter.class)
    @Convert("lobConverter")
    private java.lang.String parameterList;

    /**
     * Both embedded groups are stored as columns of actlink_set itself rather than in their own
     * tables.
     */
    @Embedded
    private AssignedValueEntity assignedValue;

    @Embedded
    private SampleObjectEntity sampleObject;

    /**
     * Both join columns are marked insertable = false and updatable = false, so setActiveLink has
     * no effect on the stored key. To point the row at another active link, change the values
     * mapped to actlinkId and overlayGroup through the other mappings.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumns(value = {
            @JoinColumn(name = "actlinkId", referencedColumnName = "actlinkId", insertable = false, updatable = false),
            @JoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup", insertable = false, updatable = false) })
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
     * @return the keywordList
     */
    public String getKeywordList() {
        return keywordList;
    }

    /**
     * @param keywordList
     *            the keywordList to set
     */
    public void setKeywordList(String keywordList) {
        this.keywordList = keywordList;
    }

    /**
     * @return the parameterList
     */
    public java.lang.String getParameterList() {
        return parameterList;
    }

    /**
     * @param parameterList
     *            the parameterList to set
     */
    public void setParameterList(java.lang.String parameterList) {
        this.parameterList = parameterList;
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
        // Lists fields after the superclass text, using the labels keywordlist and parameterlist,
        // and leaves out activeLink so printing does not trigger the lazy load.
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        sb.append(", recordId=" + recordId);
        sb.append(", keywordlist=" + keywordList);
        sb.append(", parameterlist=" + parameterList);
        sb.append(", assignedValue=(" + assignedValue + ")");
        sb.append(", sampleObject=(" + sampleObject + ")");
        return sb.toString();
    }
}

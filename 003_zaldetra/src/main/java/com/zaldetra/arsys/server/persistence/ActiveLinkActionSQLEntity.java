/*
 * Maps a row of the actlink_sql table to a JPA entity extending ActiveLinkActionEntity, holding a
 * record id, an embedded assigned value and two text columns. The keyword and parameter lists are
 * read and written through the EclipseLink converter registered as lobConverter and implemented by
 * LobConverter, while the other fields map directly to their columns.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.eclipse.persistence.annotations.Convert;
import org.eclipse.persistence.annotations.Converter;

@Entity
@Table(name = "actlink_sql")
public class ActiveLinkActionSQLEntity extends ActiveLinkActionEntity {

    private static final long serialVersionUID = 5828711996009370385L;

    /**
     * Set on insert and then left out of updates, so a later setRecordId on a persisted entity
     * does not reach the database.
     */
    @Column(name = "recordId", updatable = false)
    private int recordId;

    /**
     * Its attributes are stored as columns of actlink_sql itself, not in a separate table.
     */
    @Embedded
    private AssignedValueEntity assignedValue;

    /**
     * Every value stored to or loaded from this column passes through LobConverter.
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

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Builds on the superclass text and adds each field; a null list or assigned value prints
        // as "null".
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        sb.append(", recordId=" + recordId);
        sb.append(", keywordList=" + keywordList);
        sb.append(", parameterList=" + parameterList);
        sb.append(", assignedValue=(" + assignedValue + ")");
        return sb.toString();
    }

}

package com.zaldetra.arsys.server.persistence;

import com.zaldetra.arsys.server.domain.service.impl.MetadataServiceHelper;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.PreUpdate;

/**
 * Mapped superclass for assignment records, keyed by workflow object, action index, field id and overlay group
 * 
 */
@MappedSuperclass
public abstract class AssignmentEntity implements Serializable {
    /**
     * Changing this value makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = -7050818401379732731L;

    /**
     * The column name override_me applies unless an entity extending this class overrides the
     * mapping of workflowObjectId.
     */
    @Id
    @Column(name = "override_me")
    private int workflowObjectId;

    @Id
    @Column(name = "actionIndex")
    private int actionIndex;

    @Id
    @Column(name = "fieldId")
    private int fieldId;

    @Id
    @Column(name = "overlayGroup")
    private String overlayGroup;

    /**
     * @return the workflowObjectId
     */
    public int getWorkflowObjectId() {
        return workflowObjectId;
    }

    /**
     * @param workflowObjectId the workflowObjectId to set
     */
    public void setWorkflowObjectId(int workflowObjectId) {
        this.workflowObjectId = workflowObjectId;
    }

    /**
     * @return the actionIndex
     */
    public int getActionIndex() {
        return actionIndex;
    }

    /**
     * @param actionIndex the actionIndex to set
     */
    public void setActionIndex(int actionIndex) {
        this.actionIndex = actionIndex;
    }

    /**
     * @return the fieldId
     */
    public int getFieldId() {
        return fieldId;
    }

    /**
     * @param fieldId the fieldId to set
     */
    public void setFieldId(int fieldId) {
        this.fieldId = fieldId;
    }

    public String getOverlayGroup() {
        return overlayGroup;
    }

    public void setOverlayGroup(String overlayGroup) {
        this.overlayGroup = overlayGroup;
    }

    /**
     * Reports only the concrete class name. Key values are not included.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName());
        return sb.toString();
    }
    
    /**
     * Called before each update of a row of any extending entity, not on insert or delete.
     */
    @PreUpdate
	public void assignmentEntityUpdateListener() {
    	MetadataServiceHelper.onUpdateListenerOfChild();
	}
}

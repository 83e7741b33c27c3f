/*
 * Shared JPA mapping superclass for rows that tie a workflow object to a schema; concrete
 * subclasses inherit all of its columns. The primary key is composite, made of the workflow object
 * id, the workflow overlay group, the schema id and overlayExtended, while objIndex and recordId
 * are plain data columns.
 */
package com.zaldetra.arsys.server.persistence;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

/**
 * This class maps table columns with a particular workflow(filter/active link/..)
 * 
 */
@MappedSuperclass
public abstract class WorkflowMappingEntity implements Serializable
{

    private static final long serialVersionUID = 5682207862172245458L;

    @Id
    @Column(name = "override_me1")
    private int workflowObjectId;
    
    @Id
    @Column(name = "override_me2")
    private String workflowOverlayGroup;

    @Id
    @Column(name = "schemaId")
    private int schemaId;
    
    @Column(name = "objIndex")
    private int objIndex;
    
    /**
     * Written only on insert: JPA leaves this column out of UPDATE statements, so changing it on a
     * managed entity does not reach the database.
     */
    @Column(name = "recordId", updatable=false)
    private int recordId;
    
    @Id
    @Column(name = "overlayExtended")
    private int overlayExtended;
    
    public WorkflowMappingEntity()
    {
    }
    
    public int getWorkflowObjectId()
    {
        return workflowObjectId;
    }

    public void setWorkflowObjectId(int workflowObjectId)
    {
        this.workflowObjectId = workflowObjectId;
    }
    
    public String getWorkflowOverlayGroup()
    {
        return workflowOverlayGroup;
    }

    public void setWorkflowOverlayGroup(String overlayGroup)
    {
        this.workflowOverlayGroup = overlayGroup;
    }
    
    public int getSchemaId()
    {
        return schemaId;
    }

    public void setSchemaId(int schemaId)
    {
        this.schemaId = schemaId;
    }
    
    public int getObjIndex()
    {
        return objIndex;
    }

    public void setObjIndex(int objIndex)
    {
        this.objIndex = objIndex;
    }
    
    public int getRecordId()
    {
        return recordId;
    }

    public void setRecordId(int recordId)
    {
        this.recordId = recordId;
    }
    
    public int getOverlayExtended()
    {
        return overlayExtended;
    }

    public void setOverlayExtended(int overlayExtended)
    {
        this.overlayExtended = overlayExtended;
    }

	@Override
	public String toString() 
	{
		// Joins object id, schema id, objIndex and recordId with single spaces, so ids 5 and 12
		// with index 0 and record 7 give "5 12 0 7"; overlay group and overlayExtended are left
		// out.
		return new StringBuilder(String.valueOf(workflowObjectId)).append(" ").append(schemaId).append(" ").append(objIndex).append(" ").append(recordId).toString();
	}
    
}

/*
 * Abstract base for workflow object entities that adds, on top of ManagedObjectEntity, a contract
 * each subclass fills: a connection type, short and long query text, and the action, assignment
 * and mapping entity classes it works with.
 */
package com.zaldetra.arsys.server.persistence;

import java.io.Serializable;
import java.util.Collection;

/**
 * Defines workflow objects entity contract. 
 * 
 */
public abstract class WorkflowObjectEntity extends ManagedObjectEntity implements Serializable
{

    private static final long serialVersionUID = 4811865890913602801L;

    public abstract int getWkConnType();
    
    public abstract void setWkConnType(int wkConnType);
    
    public abstract String getQueryShort();
    
    public abstract void setQueryShort(String queryShort);

    public abstract String getQueryLong();

    public abstract void setQueryLong(String queryLong);
    
    public abstract Collection<Class<? extends ActionEntity>> getActionTypes();
    
    public abstract Collection<Class<? extends AssignmentEntity>> getAssignmentTypes();
    
    public abstract Class<? extends WorkflowMappingEntity> getMappingEntityType();
    
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        // The runtime subclass's simple name is appended right after the parent's text with no
        // separator, so parent text S, class name N and id 9 give "SN, id=9".
        sb.append(getClass().getSimpleName());
        sb.append(new StringBuilder(", id=").append(getId()).toString());
        return sb.toString();
    }

}

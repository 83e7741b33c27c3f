/*
 * Abstract base for workflow info types; it holds no state of its own and only forwards the eight
 * info values to MetadataInfoEntity's constructor.
 */
package com.zaldetra.arsys.server.persistence;

public abstract class WorkflowInfoEntity extends MetadataInfoEntity
{
    public WorkflowInfoEntity()
    {
    }
    
    public WorkflowInfoEntity(int id, String name,
        int lastUpdateTime, String version, String smObjProp, String objProp,
        int overlayProp, String overlayGroup)
    {
        super(id, name, lastUpdateTime, version, smObjProp, objProp,
            overlayProp, overlayGroup);
    }
}

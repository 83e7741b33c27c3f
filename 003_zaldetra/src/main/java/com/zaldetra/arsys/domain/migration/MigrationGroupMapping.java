package com.zaldetra.arsys.domain.migration;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;

/**
 * Represents a MigrationGroupMapping. This interface pairs the methods used for a group mapping entry in the AR System
 * Runtime framework.
 */
public interface MigrationGroupMapping extends EntryBackedObject {

    /**
     * Set the source group ID to be migrated.
     * 
     * @param sourceGroupId
     */
    void setSourceGroupId(Integer sourceGroupId);

    /**
     * Get the source group ID to be migrated
     * 
     * @return the source group ID
     */
    Integer getSourceGroupId();

    /**
     * Set the source group name to be migrated.
     * 
     * @param sourceGroupName
     */
    void setSourceGroupName(String sourceGroupName);

    /**
     * Get the source group name to be migrated.
     * 
     * @return the source group name
     */
    String getSourceGroupName();

    /**
     * Set the target group name to be migrated to.
     * 
     * @param targetGroupName
     */
    void setTargetGroupName(String targetGroupName);

    /**
     * Get the target group name to be migrated to.
     * 
     * @return the target group name
     */
    String getTargetGroupName();

    /**
     * Get the target group ID to be migrated to.
     * 
     * @return the target group ID
     */
    Integer getTargetGroupId();

    /**
     * Set the target group ID to be migrated to.
     * 
     * @param targetGroupId
     */
    void setTargetGroupId(Integer targetGroupId);

}

/*
 * Keeps one mutable ARObjectTimestamp for each of the CREATE, UPDATE and DELETE actions, all
 * starting at the time passed to the constructor; callers read and overwrite the last time of an
 * action by its ActionTypes value.
 */
package com.zaldetra.arsys.domain.statistics;

import com.zaldetra.arsys.domain.constants.ActionTypes;

import java.util.EnumMap;
import java.util.Map;

public class ARObjectOperationTimestamps
{
    private final Map<ActionTypes, ARObjectTimestamp> objectTypeToTimestampsMap = new EnumMap<>(ActionTypes.class);

    public ARObjectOperationTimestamps(long currentTimeMillis)
    {
        objectTypeToTimestampsMap.put(ActionTypes.CREATE, new ARObjectTimestamp(currentTimeMillis));
        objectTypeToTimestampsMap.put(ActionTypes.UPDATE, new ARObjectTimestamp(currentTimeMillis));
        objectTypeToTimestampsMap.put(ActionTypes.DELETE, new ARObjectTimestamp(currentTimeMillis));
    }

    /**
     * Returns 0 when the map has no entry for the action, including for a null argument.
     */
    public long getLastActionTimestamp(ActionTypes actionType)
    {
        final ARObjectTimestamp objectTimestamp = objectTypeToTimestampsMap.get(actionType);
        long timestamp = 0;
        if (objectTimestamp != null)
        {
            timestamp = objectTimestamp.getTimestamp();
        }

        return timestamp;
    }

    /**
     * Updates the existing timestamp object in place; an action with no entry is silently ignored.
     */
    public void setLastActionTimestamp(final ARObjectType objectType, final ActionTypes actionType, final long timestamp)
    {
        final ARObjectTimestamp objectTimestamp = objectTypeToTimestampsMap.get(actionType);
        if (objectTimestamp != null)
        {
            objectTimestamp.setTimestamp(timestamp);
        }
    }
}

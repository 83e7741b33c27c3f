/*
 * Declares a cache of long timestamps: the server start time and change times for metadata,
 * groups, users, roles and application state. Each change time has a getter and a setter, and the
 * server start time has only a getter.
 */
package com.zaldetra.arsys.server.cache;

import com.zaldetra.arsys.domain.constants.ActionTypes;
import com.zaldetra.arsys.domain.statistics.ARObjectType;

public interface ARObjectTimestampCache {

    void invalidate(final String key);

    long getServerStartTime();

    long getMetadataChangeTime();

    void setMetadataChangeTime(final long changeTime);

    long getGroupChangeTime();

    void setGroupChangeTime(final long changeTime);

    long getUserChangeTime();

    void setUserChangeTime(final long changeTime);

    long getRoleChangeTime();

    void setRoleChangeTime(final long changeTime);

    long getApplicationStateChangeTime();

    void setApplicationStateChangeTime(final long changeTime);

    /**
     * Overload that scopes the metadata change time to one object type and action type pair,
     * unlike the unscoped version.
     */
    void setMetadataChangeTime(final ARObjectType objectType, final ActionTypes actionType, final long updateTime);

    long getMetadataChangeTime(final ARObjectType objectType, final ActionTypes actionType);
}

/*
 * Keeps change timestamps for metadata, groups, users, roles and application state as Long values
 * in an Ehcache. Each value sits under a key made by prefixing nodeFqn to a fixed path. Metadata
 * also has one timestamp per object type and per create, update or delete action. Setters write
 * through putElement and getters read through getLongValue. A key with no element reads as the
 * time this instance was created, so init only needs to seed some keys.
 */
package com.zaldetra.arsys.server.cache.impl.ehcache;

import com.zaldetra.arsys.domain.constants.ActionTypes;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.statistics.ARObjectType;
import com.zaldetra.arsys.server.cache.ARObjectTimestampCache;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;

import java.util.EnumSet;
import java.util.Set;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

import org.springframework.transaction.annotation.Propagation;

/**
 * Object timestamp cache using EHCache.
 */
public class ARObjectTimestampCacheImpl extends AbstractCacheImpl
implements ARObjectTimestampCache
{
	/**
	 * Taken once at construction; init writes it, and getLongValue returns it for any missing key.
	 */
	private final long serverStartTime = System.currentTimeMillis();

	private static final String METADATACHANGETIME_PATH = "MetadataChangeTime";

	private static final String GROUPCHANGETIME_PATH = "GroupChangeTime";

	private static final String USERCHANGETIME_PATH = "UserChangeTime";

    private static final String ROLECHANGETIME_PATH = "RoleChangeTime";

    private static final String APPLICATIONSTATECHANGETIME_PATH = "ApplicationStateChangeTime";

	public ARObjectTimestampCacheImpl(Ehcache cache, String nodeFqn, boolean stopReplicationInAppsUpgradeMode)
	{
		super(cache, null, nodeFqn, stopReplicationInAppsUpgradeMode);
	}

	public void init()
	{
		// Seeds only the metadata, group and user times; role and application-state times read as
		// this same value through the getLongValue fallback until they are set.
		setMetadataChangeTime(serverStartTime);
		setGroupChangeTime(serverStartTime);
		setUserChangeTime(serverStartTime);
		// EnumSet.allOf yields every constant, so each object type gets three keys, one each for
		// CREATE, UPDATE and DELETE.
		final Set<ARObjectType> objectTypes = EnumSet.allOf(ARObjectType.class);
		for (final ARObjectType objectType : objectTypes)
		{
			setMetadataChangeTime(objectType, ActionTypes.CREATE, serverStartTime);
			setMetadataChangeTime(objectType, ActionTypes.UPDATE, serverStartTime);
			setMetadataChangeTime(objectType, ActionTypes.DELETE, serverStartTime);
		}
	}

    @Override
    public void invalidate(String serverURL)
    {
        // Removes the element at nodeFqn followed by serverURL; a later getter reading that key
        // returns serverStartTime.
        final String path = buildFqnPath(serverURL);
        removeElement(path);
    }

    @Override
    public long getServerStartTime()
    {
        return serverStartTime;
    }

    @Override
    public long getMetadataChangeTime()
    {
        return getLongValue(METADATACHANGETIME_PATH);
    }

    /**
     * Declares REQUIRED propagation, like the per-type metadata methods, whereas the group, user,
     * role and application-state setters declare REQUIRES_NEW.
     */
    @Override
	@CacheOnlyTransactional(readOnly = false, rollbackFor = ARException.class,
			propagation = Propagation.REQUIRED)
    public void setMetadataChangeTime(long timestamp) {
        final String path = buildFqnPath(METADATACHANGETIME_PATH);
        putElement(path, Long.valueOf(timestamp));
    }

	@Override
	public long getGroupChangeTime()
	{
		return getLongValue(GROUPCHANGETIME_PATH);
	}

	@Override
	@CacheOnlyTransactional(readOnly = false, rollbackFor = ARException.class,
			propagation = Propagation.REQUIRES_NEW)
	public void setGroupChangeTime(long timestamp)
	{
		final String path = buildFqnPath(GROUPCHANGETIME_PATH);
		putElement(path, Long.valueOf(timestamp));
	}

	@Override
	public long getUserChangeTime()
	{
		return getLongValue(USERCHANGETIME_PATH);
	}

	@Override
	@CacheOnlyTransactional(readOnly = false, rollbackFor = ARException.class,
			propagation = Propagation.REQUIRES_NEW)
	public void setUserChangeTime(long timestamp)
	{
		final String path = buildFqnPath(USERCHANGETIME_PATH);
		putElement(path, Long.valueOf(timestamp));
	}

    @Override
    @CacheOnlyTransactional(readOnly = false, rollbackFor = ARException.class,
            propagation = Propagation.REQUIRED)
    public void setMetadataChangeTime(ARObjectType objType, ActionTypes actionType, long timestamp)
    {
        // Keys nest under the metadata path: with nodeFqn "n1/", an object type named X and an
        // action whose string form is Y, the key is "n1/MetadataChangeTime/X/Y".
        final String path = buildFqnPath(METADATACHANGETIME_PATH + "/" + objType.name() + "/" + actionType);
        putElement(path, Long.valueOf(timestamp));
    }

    @Override
    @CacheOnlyTransactional(readOnly = false, rollbackFor = ARException.class,
            propagation = Propagation.REQUIRED)
    public long getMetadataChangeTime(ARObjectType objType, ActionTypes actionType)
    {
        // Builds the same key as the setter above, so the two formats must change together.
        return getLongValue(METADATACHANGETIME_PATH + "/" + objType.name() + "/" + actionType);
    }


	/**
	 * Starts from serverStartTime and replaces it only when the cache holds an element for the
	 * key; that element must hold a Long, or the cast throws ClassCastException.
	 */
	private long getLongValue(final String path) {
		long timestamp = getServerStartTime();
		final String key = buildFqnPath(path);
		final Element value = getElement(key);
		if (value != null) {
			timestamp = (Long)value.getObjectValue();
		}
		return timestamp;
	}

    private String buildFqnPath(String path) {
        // String.valueOf turns a null nodeFqn into the text "null" instead of throwing. No
        // separator is added, so nodeFqn "n1/" and path "UserChangeTime" give the key
        // "n1/UserChangeTime".
        StringBuilder builder= new StringBuilder(String.valueOf(nodeFqn));
        builder.append(path);
        return builder.toString();
	}

    @Override
    public long getRoleChangeTime()
    {
        return getLongValue(ROLECHANGETIME_PATH);
    }

    @Override
    @CacheOnlyTransactional(readOnly = false, rollbackFor = ARException.class,
            propagation = Propagation.REQUIRES_NEW)
    public void setRoleChangeTime(long timestamp)
    {
        final String path = buildFqnPath(ROLECHANGETIME_PATH);
        putElement(path, Long.valueOf(timestamp));
    }


    @Override
    public long getApplicationStateChangeTime()
    {
        return getLongValue(APPLICATIONSTATECHANGETIME_PATH);
    }

    @Override
    @CacheOnlyTransactional(readOnly = false, rollbackFor = ARException.class,
            propagation = Propagation.REQUIRES_NEW)
    public void setApplicationStateChangeTime(long timestamp)
    {
        final String path = buildFqnPath(APPLICATIONSTATECHANGETIME_PATH);
        putElement(path, Long.valueOf(timestamp));
    }
}

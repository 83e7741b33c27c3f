/*
 * Keeps last-change times for metadata and for users, groups, roles and application state, storing
 * every one of them in the injected ARObjectTimestampCache rather than in the manager itself.
 * Per-object-type times are kept separately for CREATE, UPDATE and DELETE, and recording through
 * the four-argument setLastActionTimestamp also moves the overall metadata change time. That
 * method chooses between a parallel-import path and a normal path that treats renames specially.
 * The many getLast...Time methods are fixed lookups through getLastActionTimestamp that hand back
 * the stored long as a Date.
 */
package com.zaldetra.arsys.server.domain.statistics;

import com.zaldetra.arsys.domain.constants.ActionTypes;
import com.zaldetra.arsys.domain.criteria.MetadataSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.statistics.ARObjectOperationTimestamps;
import com.zaldetra.arsys.domain.statistics.ARObjectType;
import com.zaldetra.arsys.server.cache.ARObjectTimestampCache;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.logger.StartupTraceLogger;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;

import java.util.Date;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import org.springframework.transaction.annotation.Propagation;

/**
 * Class to manage the timestamps associated with different object types and their supported action types
 */
public class ARObjectTimestampManager {

	/**
	 * Startup trace logger, used here only to mark construction.
	 */
	private static final StartupTraceLogger STARTUP_LOGGER = new StartupTraceLogger("arstartup_trace");

	private final ARObjectTimestampCache cache;

    public ARObjectTimestampManager(ARObjectTimestampCache cache) {
        this.cache = cache;
		STARTUP_LOGGER.info("Initializing TimeStamp Manager.");
    }

	/**
     * Returns the map of all object timestamps currently held in the cache
     * @return object map of all timestamps
     */
    public Map<ARObjectType, ARObjectOperationTimestamps> getObjectTypeToTimestampsMap() {
    	// A fresh EnumMap is built on every call, one entry per ARObjectType, so callers receive a
    	// snapshot rather than a live view of the cache.
    	Map<ARObjectType, ARObjectOperationTimestamps> objectTypeToTimestampsMap = new EnumMap<>(ARObjectType.class);

    	Set<ARObjectType> enums = EnumSet.allOf(ARObjectType.class);
    	for (ARObjectType e : enums) {
      		// Each entry gets its own timestamps object seeded with the server start time and then
      		// filled with that type's CREATE, UPDATE and DELETE times from the cache; no other
      		// action types are copied.
      		ARObjectOperationTimestamps arObjOpTimestamp = new ARObjectOperationTimestamps(this.cache.getServerStartTime());
      		arObjOpTimestamp.setLastActionTimestamp(e, ActionTypes.CREATE, this.cache.getMetadataChangeTime(e, ActionTypes.CREATE));
      		arObjOpTimestamp.setLastActionTimestamp(e, ActionTypes.UPDATE, this.cache.getMetadataChangeTime(e, ActionTypes.UPDATE));
      		arObjOpTimestamp.setLastActionTimestamp(e, ActionTypes.DELETE, this.cache.getMetadataChangeTime(e, ActionTypes.DELETE));
      		objectTypeToTimestampsMap.put(e, arObjOpTimestamp);
      	}

    	return objectTypeToTimestampsMap;
    }

    public void setLastActionTimestamp(ARObjectType objectType, ActionTypes actionType, Object[] args, long timestamp) {
        // The context flag picks the path: during a parallel import the action type is recorded as
        // given, with no rename handling; otherwise rename detection runs first and the overall
        // metadata time is then set to the same timestamp.
        if (ContextUtils.getContext().isParallelImport()) {
            setLastActionTimestampForParallelImport(objectType, actionType, timestamp);
        } else {
            setLastActionTimestampInCache(objectType, actionType, args, timestamp);
            cache.setMetadataChangeTime(timestamp);
        }
    }

    /**
     * The synchronized modifier serializes parallel-import writers on this manager, and the
     * annotation requests a new cache-only transaction that rolls back on ARException.
     */
    @CacheOnlyTransactional(readOnly = false, rollbackFor = ARException.class,propagation = Propagation.REQUIRES_NEW)
    private synchronized void setLastActionTimestampForParallelImport(ARObjectType objectType, ActionTypes actionType, long timestamp) {
        setLastActionTimestamp(objectType, actionType, timestamp);
    }

	/**
     * Sets the Last Metadata Action timestamp for giving object and action type
     * @param objectType object type for which the timestamp is to be set
     * @param actionType action type for which the timestamp is to be set
     * @param timestamp last action timestamp to set
     */
    public void setLastActionTimestamp(ARObjectType objectType, ActionTypes actionType, long timestamp) {
       	// The per-type time and the overall metadata time are both set to the same timestamp, in
       	// that order.
       	cache.setMetadataChangeTime(objectType, actionType, timestamp);
       	cache.setMetadataChangeTime(timestamp);
    }

    /**
     * Gets the timestamp associated with the latest action done on a particular type of object
     * @param objectType object type for which timestamp is queried
     * @param actionType action type for which timestamp is queried
     * @return valid Date object representing the latest action of the kind specified
     */
    public Date getLastActionTimestamp(ARObjectType objectType, ActionTypes actionType) {
    	// The cached long is read as milliseconds since the epoch, as the Date(long) constructor
    	// expects.
    	return new Date (this.cache.getMetadataChangeTime(objectType, actionType));
    }

	/**
	 * The convenience getters below each fix one object type and one action; the form times read
	 * the Schema object type.
	 */
	public Date getLastActiveLinkCreationTime() {
        return getLastActionTimestamp(ARObjectType.ActiveLink, ActionTypes.CREATE);
    }

    public Date getLastActiveLinkDeletionTime() {
        return getLastActionTimestamp(ARObjectType.ActiveLink, ActionTypes.DELETE);
    }

    public Date getLastActiveLinkModificationTime() {
        return getLastActionTimestamp(ARObjectType.ActiveLink, ActionTypes.UPDATE);
    }

    public Date getLastContainerCreationTime() {
        return getLastActionTimestamp(ARObjectType.Container, ActionTypes.CREATE);
    }

    public Date getLastContainerDeletionTime() {
        return getLastActionTimestamp(ARObjectType.Container, ActionTypes.DELETE);
    }

    public Date getLastContainerModificationTime() {
        return getLastActionTimestamp(ARObjectType.Container, ActionTypes.UPDATE);
    }

    public Date getLastEscalationCreationTime() {
        return getLastActionTimestamp(ARObjectType.Escalation, ActionTypes.CREATE);
    }

    public Date getLastEscalationDeletionTime() {
        return getLastActionTimestamp(ARObjectType.Escalation, ActionTypes.DELETE);
    }

    public Date getLastEscalationModificationTime() {
        return getLastActionTimestamp(ARObjectType.Escalation, ActionTypes.UPDATE);
    }

    public Date getLastFilterCreationTime() {
        return getLastActionTimestamp(ARObjectType.Filter, ActionTypes.CREATE);
    }

    public Date getLastFilterDeletionTime() {
        return getLastActionTimestamp(ARObjectType.Filter, ActionTypes.DELETE);
    }

    public Date getLastFilterModificationTime() {
        return getLastActionTimestamp(ARObjectType.Filter, ActionTypes.UPDATE);
    }

    public Date getLastFormCreationTime() {
        return getLastActionTimestamp(ARObjectType.Schema, ActionTypes.CREATE);
    }

    public Date getLastFormDeletionTime() {
        return getLastActionTimestamp(ARObjectType.Schema, ActionTypes.DELETE);
    }

    public Date getLastFormModificationTime() {
        return getLastActionTimestamp(ARObjectType.Schema, ActionTypes.UPDATE);
    }

    public Date getLastImageCreationTime() {
        return getLastActionTimestamp(ARObjectType.Image, ActionTypes.CREATE);
    }

    public Date getLastImageDeletionTime() {
        return getLastActionTimestamp(ARObjectType.Image, ActionTypes.DELETE);
    }

    public Date getLastImageModificationTime() {
        return getLastActionTimestamp(ARObjectType.Image, ActionTypes.UPDATE);
    }

    public Date getLastMenuCreationTime() {
        return getLastActionTimestamp(ARObjectType.Menu, ActionTypes.CREATE);
    }

    public Date getLastMenuDeletionTime() {
        return getLastActionTimestamp(ARObjectType.Menu, ActionTypes.DELETE);
    }

    public Date getLastMenuModificationTime() {
        return getLastActionTimestamp(ARObjectType.Menu, ActionTypes.UPDATE);
    }

    /**
     * The overall metadata, group, user, role and application-state times below are plain long
     * pass-throughs to the cache, with no conversion or checks.
     */
    public long getLastMetadataChangeTime() {
        return this.cache.getMetadataChangeTime();
    }

    public void setLastMetadataChangeTime(long lastMetadataChangeTime) {
        this.cache.setMetadataChangeTime(lastMetadataChangeTime);
    }

    public long getLastGroupChangeTime() {
        return this.cache.getGroupChangeTime();
    }

    public void setLastGroupChangeTime(long lastGroupChangeTime) {
        this.cache.setGroupChangeTime(lastGroupChangeTime);
    }

   	public long getLastUserChangeTime() {
        return this.cache.getUserChangeTime();
    }

    public void setLastUserChangeTime(long lastUserChangeTime) {
       	 this.cache.setUserChangeTime(lastUserChangeTime);
    }

    public long getLastRoleChangeTime() {
        return this.cache.getRoleChangeTime();
    }

    public void setLastRoleChangeTime(long lastRoleChangeTime) {
        this.cache.setRoleChangeTime(lastRoleChangeTime);
    }

    public long getLastApplicationStateChangeTime() {
        return this.cache.getApplicationStateChangeTime();
    }

    public void setLastApplicationStateChangeTime(long lastApplicationStateChangeTime) {
        this.cache.setApplicationStateChangeTime(lastApplicationStateChangeTime);
    }

	/**
	 * Normal-path writer: it updates only per-type times and leaves the overall metadata time to
	 * its caller.
	 */
	public void setLastActionTimestampInCache(ARObjectType objectType, ActionTypes actionType, Object[] args, long timestamp) {
		// an update may be a rename; a rename counts as a create and a delete
		if (actionType.equals(ActionTypes.UPDATE)) {
			// The criteria sits at a different argument position for containers, index 3 instead
			// of index 2; a null or too-short args array means no criteria and the update is
			// recorded as a plain UPDATE.
			Object criteria = null;
			if (objectType.equals(ARObjectType.Container)) {
				criteria = (((args != null) && (args.length > 3)) ? args[3] : null);
			} else {
				criteria =  (((args != null) && (args.length > 2)) ? args[2] : null);
			}
			// Example: an UPDATE of a Filter at time T whose args[2] is a MetadataSetCriteria with
			// shouldSetNewName true sets the Filter's CREATE and DELETE times to T and leaves its
			// UPDATE time untouched.
			if ((criteria != null) && (criteria instanceof MetadataSetCriteria)) {
				boolean isShouldSetNewName = ((MetadataSetCriteria)criteria).shouldSetNewName();
				if (isShouldSetNewName) {
					this.cache.setMetadataChangeTime(objectType, ActionTypes.CREATE, timestamp);
					this.cache.setMetadataChangeTime(objectType, ActionTypes.DELETE, timestamp);
					// Returning here keeps a rename from also counting as an update.
					return;
				}
			}
		}

		// Creates, deletes and any update without a renaming criteria are recorded under the
		// action type as given.
		this.cache.setMetadataChangeTime(objectType, actionType, timestamp);
	}
}

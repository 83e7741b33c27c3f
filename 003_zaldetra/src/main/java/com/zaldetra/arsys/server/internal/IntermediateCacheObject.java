/*
 * Holds an object together with a key, id, name and type, all fixed at construction. Only the
 * overlay group can be set afterwards.
 */
package com.zaldetra.arsys.server.internal;

public class IntermediateCacheObject{
	private final Object object;
	private final String key;
	private final Integer objectId;
	private final String objectName;
	private final String objectType;
	/**
	 * The only field that can change after construction. It stays null until setOverlayGroup is
	 * called, so callers must handle a null group.
	 */
	private Integer overlayGroup;

	public IntermediateCacheObject(final Object object, final String key, final Integer objectId, final String objectName, final String objectType) {
		this.object = object;
		this.key = key;
		this.objectId = objectId;
		this.objectName = objectName;
		this.objectType = objectType;
	}

	public String getObjectType() {
		return objectType;
	}
	public Integer getObjectId() {
		return objectId;
	}
	public String getObjectName() {
		return objectName;
	}
	public Object getObject() {
		return object;
	}
	public String getKey() {
		return key;
	}

	public Integer getOverlayGroup() {
		return overlayGroup;
	}

	public void setOverlayGroup(Integer overlayGroup) {
		this.overlayGroup = overlayGroup;
	}

	/**
	 * Prints the id, name, type and overlay group but leaves out the wrapped object and the key.
	 */
	@Override
	public String toString() {
		return "IntermediateCacheObject [objectId=" + objectId + ", objectName=" + objectName + ", objectType=" + objectType + ", overlayGroup=" + overlayGroup + "]";
	}


}

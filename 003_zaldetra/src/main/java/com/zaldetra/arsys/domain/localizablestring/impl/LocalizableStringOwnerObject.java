package com.zaldetra.arsys.domain.localizablestring.impl;

import com.zaldetra.arsys.domain.metadata.Scope;

import java.io.Serializable;

public class LocalizableStringOwnerObject implements Serializable, Cloneable {
	
	private static final long serialVersionUID = 5392394980309564853L;
	
	int id;
	int overlayGroup;
	String stringId;
	String bundle;
	int ownerType;
	String ownerId;
	/**
	 * New owners start with PUBLIC scope, and clone and equalsProperties carry that default.
	 */
	Scope scope = Scope.PUBLIC;

	/**
	 * @return the stringId
	 */
	public String getStringId() {
		return stringId;
	}

	/**
	 * @param stringId the stringId to set
	 */
	public void setStringId(String stringId) {
		this.stringId = stringId;
	}

	/**
	 * @return the bundle
	 */
	public String getBundle() {
		return bundle;
	}

	/**
	 * @param bundle to set
	 */
	public void setBundle(String bundle) {
		this.bundle = bundle;
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @return the overlayGroup
	 */
	public int getOverlayGroup() {
		return overlayGroup;
	}

	/**
	 * @param overlayGroup the overlayGroup to set
	 */
	public void setOverlayGroup(int overlayGroup) {
		this.overlayGroup = overlayGroup;
	}

	/**
	 * @param ownerId the ownerId to set
	 */
	public void setOwnerId(int ownerId) {
		// Stored as a decimal string, for example 42 becomes "42". Because equals compares
		// strings, an id set as "042" does not match one set from 42.
		this.ownerId = Integer.toString(ownerId);
	}
	
	/**
	 * @return the ownerId
	 */
	public String getOwnerId() {
		return ownerId;
	}

	
	/**
	 * @param ownerId the ownerId to set
	 */
	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	/**
	 * @return the ownerType
	 */
	public int getOwnerType() {
		return ownerType;
	}

	/**
	 * @param ownerType the ownerType to set
	 */
	public void setOwnerType(int ownerType) {
		this.ownerType = ownerType;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#clone()
	 */
	@Override
	public LocalizableStringOwnerObject clone() throws CloneNotSupportedException {

		// Shallow copy. All fields are ints, Strings or the Scope reference, so the copy shares no
		// list with the original.
		LocalizableStringOwnerObject object = (LocalizableStringOwnerObject) super.clone();
		return object;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		// Exact class match. Checks the identifying fields id, bundle, overlayGroup and stringId,
		// then the remaining properties.
		if (getClass() != obj.getClass()) {
			return false;
		}
		LocalizableStringOwnerObject localizableStringOwnerObject = (LocalizableStringOwnerObject) obj;
		if (id != localizableStringOwnerObject.getId()) {
			return false;
		}
		if (bundle == null) {
			if (localizableStringOwnerObject.bundle != null)
				return false;
		} else if (!bundle.equals(localizableStringOwnerObject.bundle))
			return false;
		if (overlayGroup != localizableStringOwnerObject.overlayGroup) {
			return false;
		}
		if (stringId == null) {
			if (localizableStringOwnerObject.stringId != null)
				return false;
		} else if (!stringId.equals(localizableStringOwnerObject.stringId))
			return false;
		return equalsProperties(obj);
	}
	
	/**
	 * tests if two objects are equal comparing values of properties, not ID.
	 * @param obj
	 * @return boolean true if both are equal.
	 */
	public boolean equalsProperties(Object obj) {
		// Compares ownerId, ownerType and scope only. Scope is compared by reference.
		if (getClass() != obj.getClass()) {
			return false;
		}
		LocalizableStringOwnerObject localizableStringOwnerObject = (LocalizableStringOwnerObject) obj;
		if (ownerId == null) {
			if (localizableStringOwnerObject.ownerId != null)
				return false;
		} else if (!ownerId.equals(localizableStringOwnerObject.ownerId))
			return false;
		if (ownerType != localizableStringOwnerObject.getOwnerType()) {
			return false;
		}
		if (scope != localizableStringOwnerObject.getScope()) {
			return false;
		}
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Sums every field that equals compares. Int overflow wraps around, which still gives a
		// consistent hash.
		return ((bundle != null) ? bundle.hashCode() : 0)
				+ ((scope != null) ? scope.hashCode() : 0)
				+ ((stringId != null) ? stringId.hashCode() : 0) + id
				+ ((ownerId != null) ? ownerId.hashCode() : 0) + ownerType
				+ overlayGroup;
	}

	/**
	 * @return the Scope
	 */
	public Scope getScope() {
		return scope;
	}

	/**
	 * @param scope the scope to set
	 */
	public void setScope(Scope scope) {
		this.scope = scope;
	}

}

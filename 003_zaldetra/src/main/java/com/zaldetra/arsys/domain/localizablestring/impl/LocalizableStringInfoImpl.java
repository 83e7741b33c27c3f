/*
 * Holds a read-only view of a localizable string: the constructor passes the shared metadata to
 * MetadataInfoImpl and keeps the bundle, locale, string ID, default string and owner list, which
 * the getters then return unchanged. No setters exist, so these values are fixed once the object
 * is built. Equality and hashing combine the superclass result with these five fields.
 */
package com.zaldetra.arsys.domain.localizablestring.impl;

import com.zaldetra.arsys.domain.localizablestring.LocalizableStringInfo;
import com.zaldetra.arsys.domain.metadata.impl.MetadataInfoImpl;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;

import java.util.Date;
import java.util.List;

/**
 * Implementation for LocalizableStringInfo interface
 *
 */

public class LocalizableStringInfoImpl extends MetadataInfoImpl implements LocalizableStringInfo {

	private static final long serialVersionUID = 8502172767200879467L;
	
	protected String stringId;
	protected String locale;
	protected String bundle;
	protected String string;
	protected List<LocalizableStringOwnerObject> ownerObjects;
	
	/**
	 * The owner list is stored as the same reference the caller passed in. Later changes to that
	 * list therefore show through getOwnerObjects, equals and hashCode.
	 */
	public LocalizableStringInfoImpl(int id, String name, Date lastUpdateTime, SMObjectPropertyMap smObjProps, ObjectPropertyMap objProps,
	        String bundle, String locale, String stringId, String string, List<LocalizableStringOwnerObject> ownerObjects, String guid) {
		super(id, name, lastUpdateTime, smObjProps, objProps, guid);
		
		this.bundle = bundle;
		this.locale = locale;
		this.stringId = stringId;
		this.string = string;
		this.ownerObjects = ownerObjects;
	}
	
	/**
	 * @return the stringId
	 */
	public String getStringId() {
		return stringId;
	}

	/**
	 * @return String local in which this localised string is defined.
	 */
	public String getLocale() {
		return locale;
	}
	
	/**
	 * @return the bundle
	 */
	public String getBundle() {
		return bundle;
	}

	/**
	 * @return List of objects that are strings with this ID
	 */
	public List<LocalizableStringOwnerObject> getOwnerObjects() {
		return ownerObjects;
	}
	
	 /**
     * @return String default string of this LocalizableStrings.
     */
    public String getString() {
    	return string;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
	public boolean equals(Object obj) {
    	// The inherited metadata comparison runs first. The getClass check that follows makes a
    	// subclass instance unequal even when every field matches.
    	if (!super.equals(obj)) {
    		return false;
    	}
		if (getClass() != obj.getClass())
			return false;
		LocalizableStringInfoImpl localizableString = (LocalizableStringInfoImpl) obj;
		if (bundle == null) {
			if (localizableString.bundle != null)
				return false;
		} else if (!bundle.equals(localizableString.bundle))
			return false;
		if (locale == null) {
			if (localizableString.locale != null)
				return false;
		} else if (!locale.equals(localizableString.locale))
			return false;
		if (stringId == null) {
			if (localizableString.stringId != null)
				return false;
		} else if (!stringId.equals(localizableString.stringId))
			return false;
		if (string == null) {
			if (localizableString.string != null)
				return false;
		} else if (!string.equals(localizableString.string))
			return false;
		// List.equals depends on order and compares elements with
		// LocalizableStringOwnerObject.equals. For example, lists [a, b] and [b, a] are unequal.
		if (ownerObjects == null) {
			if (localizableString.ownerObjects != null)
				return false;
		} else if (!ownerObjects.equals(localizableString.ownerObjects))
			return false;
		return true;
	}
    
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode()
	{
		// Each null field adds zero to the sum. Int overflow simply wraps around, which is
		// harmless here. Every field checked in equals contributes, so equal objects give equal
		// sums as long as the superclass keeps the same rule.
		return ((bundle!=null)?bundle.hashCode():0) + ((locale!=null)?locale.hashCode():0) + ((stringId!=null)?stringId.hashCode():0) + ((string!=null)?string.hashCode():0) + ((ownerObjects!=null)?ownerObjects.hashCode():0) + super.hashCode();
	}	

}

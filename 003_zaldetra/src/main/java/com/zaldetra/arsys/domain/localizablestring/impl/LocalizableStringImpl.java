package com.zaldetra.arsys.domain.localizablestring.impl;

import com.zaldetra.arsys.domain.localizablestring.LocalizableString;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.impl.LocalizableStringLocatorImpl;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.metadata.impl.MetadataDefImpl;

import java.util.ArrayList;
import java.util.List;

public class LocalizableStringImpl extends MetadataDefImpl implements LocalizableString {

	private static final long serialVersionUID = -5845562026387596673L;
	
	protected String stringId;
	protected String locale;
	protected String bundle;
	protected String string;
	protected List<LocalizableStringOwnerObject> ownerObjects;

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
	 * @return String local in which this localised string is defined.
	 */
	public String getLocale() {
		return locale;
	}
	
	/**
     * @param locale, String local in which this localised string is defined.
     */
	public void setLocale(String locale) {
		this.locale = locale;
	}
	
	/**
	 * @return the bundle
	 */
	public String getBundle() {
		return bundle;
	}

	/**
	 * @param bundle the bundle to set
	 */
	public void setBundle(String bundle) {
		this.bundle = bundle;
	}
	
	/**
	 * @return List of objects that are strings with this ID
	 */
	public List<LocalizableStringOwnerObject> getOwnerObjects() {
		return ownerObjects;
	}
	
	/**
	 * List of objects that are strings with this ID + all of the overlays
	 * @return List of objects that are strings with this ID + all of the overlays
	 */
	public List<LocalizableStringOwnerObject> getAllOwnerObjects() {
		// Parent owners come first, and duplicates among them are kept. Owners of this object are
		// appended only if equals finds no match. The result is always a new list, empty when
		// nothing is found. The recursion walks the whole parent chain. A parent that is not a
		// LocalizableString fails the cast.
		List<LocalizableStringOwnerObject> allOwnerObjects = new ArrayList<LocalizableStringOwnerObject>();
		if (parent != null) {
			List<LocalizableStringOwnerObject> pOwnerObjects = ((LocalizableString) parent).getAllOwnerObjects();
			if (pOwnerObjects != null) {
				allOwnerObjects.addAll(pOwnerObjects);
			}
		}
		if (ownerObjects != null) {
			for (LocalizableStringOwnerObject ownerObject : ownerObjects){
				if (!allOwnerObjects.contains(ownerObject)) {
						allOwnerObjects.add(ownerObject);
				}
			}
		}
		return allOwnerObjects;
	}
	
	/**
	 * @param ownerObjects List of objects that are strings with this ID
	 */
	public void setOwnerObjects(List<LocalizableStringOwnerObject> ownerObjects) {
		this.ownerObjects = ownerObjects;
	}
	
	public MetadataType getType() {
		return MetadataType.LOCALIZABLE_STRING;
	}
	
	/**
	 * @return MetadataDefLocator to the current object; no scope information is included in the locator for this object
	 * @see com.zaldetra.arsys.domain.metadata.MetadataDef#getMetadataDefLocator()
	 */
	public MetadataDefLocator getMetadataDefLocator() {
		// Built on the first call from the name, id and overlay group current at that time, then
		// reused. Later changes to those values do not reach a locator that already exists.
		if (locator == null)
			locator = new LocalizableStringLocatorImpl(getName(), getId(), getOverlayGroupId());
		
		return locator;
	}
	
	 /**
     * @return String default string of this LocalizableStrings.
     */
    public String getString() {
    	return string;
    }        
    
    /**
     * @param string, sets default string of this LocalizableStrings. 
     */
    public void setString(String string) {
    	this.string = string;
    }

    /**
     * Clones this object using extendMask and inheritMask. The owner objects
     * are deep-copied into a new list.
     * 
     * @param extendMask
     * @param inheritMask
     * @return the cloned LocalizableString
     * @throws CloneNotSupportedException
     */
    @Override
    public LocalizableString clone(Long extendMask, Long inheritMask) throws CloneNotSupportedException {
        LocalizableStringImpl obj = (LocalizableStringImpl)super.clone(extendMask, inheritMask);
        // Gives the clone its own list of cloned owners, so edits to its owners do not reach this
        // object. A null element in the list throws.
        if (obj.ownerObjects != null) {
        	int len = obj.ownerObjects.size();
        	List<LocalizableStringOwnerObject> list = new ArrayList<LocalizableStringOwnerObject>(len);
        	for (int i = 0; i < len; ++i) {
        		list.add(obj.ownerObjects.get(i).clone());
        	}
        	obj.setOwnerObjects(list);
        }
        return obj;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
	public boolean equals(Object obj) {
    	if (!super.equals(obj)) {
    		return false;
    	}
		// Exact class match, so a subclass instance is never equal. Owner lists are compared with
		// List.equals, so order and owner ids matter.
		if (getClass() != obj.getClass())
			return false;
		LocalizableStringImpl localizableString = (LocalizableStringImpl) obj;
		if (ownerObjects == null) {
			if (localizableString.ownerObjects != null)
				return false;
		} else if (!ownerObjects.equals(localizableString.ownerObjects))
			return false;
		return equalsProperties(obj);
	}
    
    /**
     * Compares only bundle, locale, stringId and string. It ignores owners and inherited state.
     * Objects that are not LocalizableStringImpl fail the cast.
     */
    public boolean equalsProperties(Object obj) {
    	LocalizableStringImpl localizableString = (LocalizableStringImpl) obj;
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
		return true;
    }

    public boolean equalsProperties2(Object obj) {
		boolean result = equalsProperties(obj);
		if (!result) {
			return result;
		}
    	LocalizableStringImpl localizableString = (LocalizableStringImpl) obj;
		if (ownerObjects == null) {
			if (localizableString.ownerObjects != null)
				return false;
		} else if (localizableString.ownerObjects == null || ownerObjects.size() != localizableString.ownerObjects.size())
			return false;
		else {
			// Owners are matched by position using owner equalsProperties, so ids, bundles and
			// overlay groups are ignored, but order still matters.
			for (int i=0; i < ownerObjects.size(); i++){
				if (!ownerObjects.get(i).equalsProperties(localizableString.ownerObjects.get(i))) {
					return false;
				}                     
			}
		}
		return true;
    }
    
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode()
	{
		// Every field summed here is also compared in equals. Objects that are equal only by
		// equalsProperties may still hash differently.
		return ((bundle!=null)?bundle.hashCode():0) + ((locale!=null)?locale.hashCode():0) + ((stringId!=null)?stringId.hashCode():0) + ((string!=null)?string.hashCode():0) + ((ownerObjects!=null)?ownerObjects.hashCode():0) + super.hashCode();
	}	

}

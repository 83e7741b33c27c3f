/*
 * Locates a localizable string by name, ID and overlay group, like the other metadata locators,
 * and adds three mutable values: bundle, locale and string ID. They start as null and are set only
 * through the setters. Both equals and hashCode build on the superclass and then add these three
 * values.
 */
package com.zaldetra.arsys.domain.locators.impl;

import com.zaldetra.arsys.domain.locators.LocalizableStringLocator;

import java.util.Objects;

/**
 * This class is an implementation of the LocalizableStringLocator to locate localizable strings.
 * 
 * @see LocalizableStringLocator
 */
public class LocalizableStringLocatorImpl extends MetadataDefLocatorImpl implements LocalizableStringLocator 
{

	private static final long serialVersionUID = -7451006850119898809L;
	
	/**
	 * Package-private, so classes in this package can read and write these fields directly without
	 * going through the setters.
	 */
	String bundle;
	String locale;
	String stringId;
    /**
     * Full constructor for strings.
     * 
     * @param stringName
     *            - unique string name
     * @param stringId
     *            - string ID
     * @param overlayGroup
     *            - overlay group
     */
    public LocalizableStringLocatorImpl(String stringName, int stringId, int overlayGroup)
    {
        super(stringName, stringId, overlayGroup);
    }
    
    /**
     * Default constructor for strings.
     * 
     * @param stringName
     *            - unique string name
     */
    public LocalizableStringLocatorImpl(String stringName)
    {
        super(stringName);
    }

	public String getBundle() {
		return bundle;
	}

	public void setBundle(String bundle) {
		this.bundle = bundle;
	}

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public String getStringId() {
		return stringId;
	}

	public void setStringId(String stringId) {
		this.stringId = stringId;
	}
    
    @Override
    public boolean equals(Object obj){
    	// The superclass returns false for null, for a different runtime class, or for a different
    	// name, ID or overlay group.
    	if (!super.equals(obj)){
    		return false;
    	}
    	if (getClass() != obj.getClass()){
    		return false;
    	}
    	// The cast is safe because super.equals has already required the same runtime class.
    	LocalizableStringLocatorImpl localizableString = (LocalizableStringLocatorImpl) obj;
    	// Each of the three values is compared null-safely: two nulls are equal, and null never
    	// equals a non-null value.
    	if (bundle == null){
    		if (localizableString.bundle != null){
    			return false;
    		}
    	} else if (!bundle.equals(localizableString.bundle)){
    		return false;
    	}
    	if (locale == null){
    		if (localizableString.locale != null){
    			return false;
    		}
    	} else if (!locale.equals(localizableString.locale)){
    		return false;
    	}
    	if (stringId == null){
    		if (localizableString.stringId != null){
    			return false;
    		}
    	} else if (!stringId.equals(localizableString.stringId)){
    		return false;
    	}
    	return true;
    }

    @Override
    public int hashCode(){
    	// A null value adds 0, so a locator with no bundle, locale or string ID hashes the same as
    	// its superclass. Setting any of the three changes the hash, so set them before the
    	// locator goes into a hash-based collection.
    	return Objects.hashCode(bundle) + Objects.hashCode(locale) + Objects.hashCode(stringId) + super.hashCode();
    }
}

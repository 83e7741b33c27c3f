package com.zaldetra.arsys.domain.localizablestring;

import com.zaldetra.arsys.domain.localizablestring.impl.LocalizableStringOwnerObject;
import com.zaldetra.arsys.domain.metadata.MetadataDef;

import java.util.List;

/**
 * Writable form of LocalizableStringInfo. The getters from that interface are redeclared here, and
 * each gets a setter. getAllOwnerObjects is only available on this interface. It also returns
 * owners inherited through the parent chain, not only the owners stored on this object.
 */
public interface LocalizableString extends MetadataDef, LocalizableStringInfo {
	/**
	 * Returns ID of the LocalizableString object 
	 * @return the stringId
	 */
	@Override
    public String getStringId();
	
	/**
	 * Sets ID of the LocalizableString object 
	 * @param stringId the stringId to set
	 */
	public void setStringId(String stringId);

	 /**
     * @return String default string of this LocalizableStrings.
     */
	@Override
    public String getString();
	
    /**
     * @param string, sets default string of this LocalizableStrings. 
     */
	public void setString(String string);

	/**
	 * @return String local in which this localised string is defined.
	 */
	@Override
    public String getLocale();
	
	/**
     * @param locale, String local in which this localised string is defined.
     */
	public void setLocale(String locale);

	/**
	 * @return List of objects that are strings with this ID
	 */
	@Override
	public List<LocalizableStringOwnerObject> getOwnerObjects();
	
	/**
	 * @param ownerObjects List of objects that are strings with this ID
	 */
	public void setOwnerObjects(List<LocalizableStringOwnerObject> ownerObjects);
	
	/**
	 * Returns name of resource bundle where a missing locale should point to. 
	 * @return String name of resource bundle where a missing locale should point to. 
	 */
	@Override
	public String getBundle();
	
	/**
	 * Sets name of resource bundle where a missing locale should point to. 
	 */
	public void setBundle(String bundle);

	/**
	 * List of objects that are strings with this ID + all of the overlays
	 * @return List of objects that are strings with this ID + all of the overlays
	 */
	public List<LocalizableStringOwnerObject> getAllOwnerObjects();
}

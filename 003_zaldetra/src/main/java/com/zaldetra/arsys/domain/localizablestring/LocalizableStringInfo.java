package com.zaldetra.arsys.domain.localizablestring;

import com.zaldetra.arsys.domain.localizablestring.impl.LocalizableStringOwnerObject;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;

import java.util.List;

/**
 * Read-only view of a localizable string. It has no setters; LocalizableString adds them.
 */
public interface LocalizableStringInfo extends MetadataInfo {
	/**
	 * @return the stringId
	 */
	public String getStringId();
	
	 /**
     * @return String default string of this LocalizableStrings.
     */
	public String getString();

	/**
     * @return String name of resource bundle where a missing locale should point to.
     */
	public String getBundle();
	
	/**
     * @return String local in which this localised string is defined.
     */
	public String getLocale();
	

	/**
	 * @return List of objects that are strings with this ID
	 */
	public List<LocalizableStringOwnerObject> getOwnerObjects();	
}

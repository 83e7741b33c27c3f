package com.zaldetra.arsys.domain.view;

import com.zaldetra.arsys.domain.accesscontrol.PermissionAware;
import com.zaldetra.arsys.domain.accesscontrol.ViewComponentPermissionLevel;
import com.zaldetra.arsys.domain.metadata.MetadataDef;

import java.util.Map;

/**
 * A view component def as defined in the AR System metadata definition
 * framework.
 * 
 * <p/>
 * A view component belongs to a view. Container view components may contain
 * their own child component defs.
 */
public interface ViewComponent extends MetadataDef, PermissionAware<ViewComponentPermissionLevel> {
	/**
	 * Get the view metadata id of this view component
	 * 
	 * @return metadata id
	 */
	public int getViewMetaDataId();

	/**
	 * Set the view metadata id of this view component
	 * 
	 * @param viewMetaDataId
	 *            metadata id
	 */
	public void setViewMetaDataId(int viewMetaDataId);

	/**
	 * Retrieve the globally unique object identifier (GUID)
	 * 
	 * @return the GUID
	 */
	public String getGuid();

	/**
	 * Set the GUID
	 */
	public void setGuid(String guid);

	/**
	 * Get the component type of this view component
	 * 
	 * @return component type
	 */
	public String getComponentType();

	/**
	 * Set the component type of this view component
	 * 
	 * @param componentType
	 *            component type
	 */
	public void setComponentType(String componentType);

	/**
	 * Get the container flag of this view component
	 * 
	 * @return container flag
	 */
	public boolean isContainer();

	/**
	 * Set the container flag of this view component
	 * 
	 * @param ifContainer
	 *            container flag
	 */
	public void setContainer(boolean ifContainer);

	/**
	 * Get the properties of this view component
	 * 
	 * @return map of property keys and values
	 */
	public Map<String, String> getPropertiesByName();

	/**
	 * Set the properties of this view component
	 * 
	 * @param propertiesByName
	 *            map of property keys and values
	 */
	public void setPropertiesByName(Map<String, String> propertiesByName);

	/**
	 * Returns a copy built with the given masks, which are passed down to every nested clone. In
	 * the implementations shown, the copy gets its own properties map, localized strings map and
	 * permission items, so editing the copy does not change the source. A null or empty properties
	 * map comes back as null in the copy.
	 */
	ViewComponent clone(Long extendMask, Long inheritMask) throws CloneNotSupportedException;

	/**
	 * @return the mapping of localized strings keyed by their ids
	 */
	public Map<String, String> getLocalizedStrings();

	/**
	 * @param localizedStringsById
	 *            the mapping of localized strings keyed by their ids
	 */
	public void setLocalizedStrings(Map<String, String> localizedStringsById);
}

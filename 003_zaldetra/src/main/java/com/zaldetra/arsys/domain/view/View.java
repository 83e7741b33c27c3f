package com.zaldetra.arsys.domain.view;

import com.zaldetra.arsys.domain.accesscontrol.PermissionAware;
import com.zaldetra.arsys.domain.accesscontrol.ViewPermissionLevel;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;

import java.util.List;

/**
 * A view definition object as defined in the AR System metadata definition
 * framework.
 * 
 * <p/>
 * Each view def consists of a set of view component defs, a layout and its
 * input and output parameters.
 */
public interface View extends MetadataDef, MetadataInfo, PermissionAware<ViewPermissionLevel> {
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
	 * Get the component children of this view
	 * 
	 * @return list of view components
	 */
	public List<ViewComponent> getComponents();

	/**
	 * Set the component children of this view
	 * 
	 * @param components
	 *            list of view components
	 */
	public void setComponents(List<ViewComponent> components);

	/**
	 * Get the layout string of this view
	 */
	public String getLayout();

	/**
	 * Set the layout string of this view
	 */
	public void setLayout(String layout);

	/**
	 * Get the input parameters of this view
	 * 
	 * @return list of view parameters
	 */
	public List<ViewParameter> getInputParams();

	/**
	 * Set the input parameters of this view
	 * 
	 * @param inputParams
	 *            list of view parameters
	 */
	public void setInputParams(List<ViewParameter> inputParams);

	/**
	 * Get the output parameters of this view
	 * 
	 * @return list of view parameters
	 */
	public List<ViewParameter> getOutputParams();

	/**
	 * Set the output parameters of this view
	 * 
	 * @param outputParams
	 *            list of view parameters
	 */
	public void setOutputParams(List<ViewParameter> outputParams);

	/**
	 * @return the appOwner id
	 */
	public int getAppOwner();

	/**
	 * @param appOwner
	 *            the appOwner id to set
	 */
	public void setAppOwner(int appOwner);

	/**
	 * @return the viewType
	 */
	public String getViewType();

	/**
	 * @param viewType
	 *            the viewType to set
	 */
	public void setViewType(String viewType);

	/**
	 * @return the styles
	 */
	public String getStyles();

	/**
	 * @param styles
	 *            the styles to set
	 */
	public void setStyles(String styles);

	/**
	 * @return the localizableStringsPopulated
	 */
	public boolean isLocalizableStringsPopulated();

	/**
	 * @param localizableStringsPopulated
	 *            the localizableStringsPopulated to set
	 */
	public void setLocalizableStringsPopulated(boolean localizableStringsPopulated);

	/**
	 * @return the targetViewDefinitionGuid
	 */
	public String getTargetViewDefinitionGuid();

	/**
	 * @param targetViewDefinitionGuid
	 *            the targetViewDefinitionGuid to set
	 */
	public void setTargetViewDefinitionGuid(String targetViewDefinitionGuid);

	/**
	 * @return the targetExtensionContainerGuid
	 */
	public String getTargetExtensionContainerGuid();

	/**
	 * @param targetExtensionContainerGuid
	 *            the targetExtensionContainerGuid to set
	 */
	public void setTargetExtensionContainerGuid(String targetExtensionContainerGuid);

}

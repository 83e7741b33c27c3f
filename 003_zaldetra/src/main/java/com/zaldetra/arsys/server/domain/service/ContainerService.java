package com.zaldetra.arsys.server.domain.service;

import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.container.ContainerInfo;
import com.zaldetra.arsys.domain.container.ContainerType;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ContainerGetCriteria;
import com.zaldetra.arsys.domain.criteria.ContainerGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.ContainerSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.server.domain.runtime.init.Initializer;
import com.zaldetra.arsys.server.domain.validation.handler.MetadataValidationHandler;

import java.util.List;
import java.util.Map;

/**
 * Container manipulation APIs
 *
 */
public interface ContainerService extends MetadataService, Initializer
{
	/**
	 * Create container
	 *
	 * @param callContext
	 * @param container container's definition to be created
	 * @param ignoreUnknowns ignore application object references which do not exist
	 */
	void createContainer(CallContext callContext, Container container, boolean ignoreUnknowns) throws ARException;

	/**
	 * Modify container
	 *
	 * @param callContext
	 * @param containerName name of container to be modified
	 * @param container new container's definition to replace old one
	 * @param setCriteria set container options
	 * @param ignoreUnknowns ignore application object references which do not exist
	 */
	void setContainer(CallContext callContext, String containerName, Container container, ContainerSetCriteria setCriteria, boolean ignoreUnknowns) throws ARException;

	/**
	 * Delete container
	 *
	 * @param callContext
	 * @param containerName name of container to be deleted
	 * @param deleteOptions delete options
	 */
	void deleteContainer(CallContext callContext, String containerName, DeleteOptions deleteOptions) throws ARException;

	/**
	 * Called with a definition that has already been deleted, so containers can drop references to
	 * it.
	 */
	void cleanUpReferences(CallContext callContext, MetadataDef deletedDef) throws ARException;
	/**
	 * Called after a definition changes; updatedDef supplies the value that container references
	 * are updated to.
	 */
	void updateInternalReferenceName(CallContext callContext, MetadataDef updatedDef) throws ARException;
	/**
	 * oldReferenceNameId picks out the references to update; updatedDef supplies their new value.
	 */
	void updateInternalReferenceNameId(CallContext callContext, MetadataDef updatedDef, int oldReferenceNameId) throws ARException;
	/**
	 * Get container
	 *
	 * @param callContext
	 * @param definitionName name of container to get
	 * @param getCriteria get container options
	 * @return container
	 */
	Container getContainer(CallContext callContext, String definitionName, ContainerGetCriteria getCriteria) throws ARException;

	/**
	 *  Get container using locator
	 *
	 * @param callContext
 	 * @param containerLocator
	 * @param getCriteria get containers options
	 * @return container
	 */
	Container getContainer(CallContext callContext, MetadataDefLocator containerLocator, ContainerGetCriteria getCriteria) throws ARException;

	/**
	 * Get list of containers
	 *
	 * @param callContext
	 * @param objectPropertyMask
	 * @param objectPropertyTagList
	 * @param getCriteria get containers options
	 * @return list of containers
	 */
	List<Container> getContainers(CallContext callContext, long objectPropertyMask, List<String> objectPropertyTagList, ContainerGetCriteria getCriteria) throws ARException;

	/**
	 *  Get list of containers
	 *
	 * @param callContext
	 * @param objectPropertyMask
	 * @param objectPropertyTagList
	 * @param containerTypes
	 * @param getAllTypes
	 * @param referenceList
	 * @param recursive
	 * @param containerGetMultiCriteria
	 * @return list of containers
	 */
	List<Container> getContainers(CallContext callContext, long objectPropertyMask, List<String> objectPropertyTagList, List<ContainerType> containerTypes, boolean getAllTypes, List<String> referenceList, boolean recursive, ContainerGetMultiCriteria containerGetMultiCriteria) throws ARException;

	/**
	 * Get containers by locators
	 *
	 * @param callContext
	 * @param objectPropertyMask
	 * @param objectLocatorsList
	 * @param containerTypes
	 * @param getAllTypes
	 * @param referenceList
	 * @param recursive
	 * @param containerGetMultiCriteria
	 * @return list of containers
	 */
	List<Container> getContainersByLocators(CallContext callContext, long objectPropertyMask, List<? extends MetadataDefLocator> objectLocatorsList, List<ContainerType> containerTypes, boolean getAllTypes, List<String> referenceList, boolean recursive, ContainerGetMultiCriteria containerGetMultiCriteria) throws ARException;
	
	
	/**
	 * Get list of container info structures.
	 *
	 * @param callContext
	 * @param objectPropertyMask
	 * @param objectPropertyTagList
	 * @param containerTypes
	 * @param getAllTypes
	 * @param referenceList list of container names. All containers who refer to these specific containers will be selected.
	 * @param recursive
	 * @param properties
	 * @return list of container infos.
	 */
	List<ContainerInfo> getContainerInfos(
			CallContext callContext, 
			long objectPropertyMask, 
			List<String> objectPropertyTagList, 
			List<ContainerType> containerTypes, 
			boolean getAllTypes, 
			List<String> referenceList,
			boolean recursive,
			ObjectPropertyMap properties) 
	throws ARException; 
	
	
	/**
	 * Get list of container info structures.
	 *
	 * @param callContext
	 * @param objectPropertyMask
	 * @param objectLocatorsList List of MetadataDefLocator.
	 * @param containerTypes
	 * @param getAllTypes
	 * @param referenceList list of container LocatorIds. 
	 * @param recursive
	 * @param properties
	 * @return list of container infos.
	 */	
	List<ContainerInfo> getContainerInfosByLocators(
			CallContext callContext, 
			long objectPropertyMask, 
			List<? extends MetadataDefLocator> objectLocatorsList, 
			List<ContainerType> containerTypes, 
			boolean getAllTypes, 
			List<String> referenceList,
			boolean recursive,
			ObjectPropertyMap properties) // The properties to be included in the return object. 
	throws ARException;
	
	/**
	 *  Get list of filters within application (transitive)
	 *
	 * @param callContext
	 * @param applicationName application name
	 */
	List<String> getApplicationFilterNames(CallContext callContext, String applicationName) throws ARException;

	/**
	 * Get list of escalations within application (transitive)
	 *
	 * @param callContext
	 * @param applicationName application name
	 */
	List<String> getApplicationEscalationNames(CallContext callContext, String applicationName) throws ARException;

	/**
	 * Get list of menu definitions within application (transitive)
	 *
	 * @param callContext
	 * @param applicationName application name
	 */
	List<String> getApplicationMenuNames(CallContext callContext, String applicationName) throws ARException;

	/**
	 * Get list of active links within application (transitive)
	 *
	 * @param callContext
	 * @param applicationName application name
	 */
	List<String> getApplicationActlinkNames(CallContext callContext, String applicationName) throws ARException;

	/**
	 * Get list of active links guides within application
	 *
	 * @param callContext
	 * @param applicationName application name
	 */
	List<String> getApplicationActlinkGuideNames(CallContext callContext, String applicationName) throws ARException;

	/**
	 * Get list of filter guides within application
	 *
	 * @param callContext
	 * @param applicationName application name
	 */
	List<String> getApplicationFilterGuideNames(CallContext callContext, String applicationName) throws ARException;

	/**
	 *  Get list of web service definitions within application (transitive)
	 *
	 * @param callContext
	 * @param applicationName application name
	 */
	List<String> getApplicationWebServiceNames(CallContext callContext, String applicationName) throws ARException;

	/**
	 * Get list of association definitions within application (transitive)
	 *
	 * @param callContext
	 * @param applicationName application name
	 */
	List<String> getApplicationAssociationNames(CallContext callContext, String applicationName) throws ARException;

	/**
	 * Exposes the handler used to validate metadata definitions for this service.
	 */
	MetadataValidationHandler getValidationHandler();
	
	/**
	 * Invalidate the container definition cached in containerCatalog cache
	 *
	 * @param callContext
	 * @param containerNames names of containers to invalidate
	 */	
	void invalidateInCache(CallContext callContext, List<String> containerNames) throws ARException;
	
	/**
	 * Registers this service's listeners. Each call registers them again, so it is meant to run
	 * once.
	 */
	void registerListeners();

	/*
     * Add the reference of newly added form to application definition file.
     */
    void addApplicationFormReference(final CallContext callContext, final String applicationName,
        final Form form) throws ARException;

    /**
     * forceFlag is a plain int passed through to the delete; the accepted values are not
     * restricted by this signature.
     */
    void deleteAll(CallContext callContext, int forceFlag) throws ARException;
    
    /**
     * Looks up an application container by name alone, without a CallContext. includeCache decides
     * whether the cache takes part in the lookup.
     */
    Container getApplication(String applicationName, boolean includeCache) throws ARException;

    /**
     * Retrieve containers which were added in the given definition under application block.
     * @param callContext callContext
     * @param definition
     * @param appIds includes application names/GUIds if needed, if its empty then all containers with application block defined will be returned
     * @param revision
     * @param isTransient
     * @throws ARException
     */
    Map<String, List<Container>> getContainersFromDef(CallContext callContext, byte[] definition, List<String> appIds, int revision, boolean isTransient) throws ARException;
    
    /**
     * Mask application container's fields used for downstream operations
     * @param application application container
     */
    void sanitizeApplicationContainer(Container application);

}

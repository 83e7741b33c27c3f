package com.zaldetra.arsys.server.domain.validation;

import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.container.ContainerType;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ContainerGetCriteria;
import com.zaldetra.arsys.domain.criteria.ContainerGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.ContainerSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;

import java.util.List;

/**
 * Container validator interface.
 */
public interface ContainerValidator {

    /**
     * Container getContainer validator
     * @param context The call context.
     * @param docLocators Locator for object that retrieved.
     * @param propsToSearch Object properties to search.
     */
    void validateGetContainer(CallContext context,
                              MetadataDefLocator docLocators,
                              ContainerGetCriteria propsToSearch)
            throws ARException;

    /**
     * Container GetContainersByLocators validator
     * @param context The call context.
     * @param changedSince The timestamp for getting only container objects
     *                     that were changed since the given time
     * @param docLocators The Locator list for object that retrieved.
     * @param propsToSearch Object properties to search.
     */
    void validateGetContainersByLocators(CallContext context,
                                         long changedSince,
                                         List<? extends MetadataDefLocator> docLocators,
                                         List<ContainerType> containerTypeList,
                                         boolean getAll,
                                         List<String> objectPropertyList,
                                         boolean includeHiddenProps,
                                         ContainerGetMultiCriteria propsToSearch)
            throws ARException;

    /**
     * validate CreateContainer method
     *
     * @param context The call context.
     * @param in The object to be created.
     */
    void validateCreateContainer(CallContext context,
                                 Container in,
                                 boolean issueWarnings)
            throws ARException;

    /**
     * Container SetContainer validator
     * @param context The call context.
     * @param objectName the name of container that will be updated.
     * @param toUpdate new object information.
     */
    void validateUpdateContainer(CallContext context,
                                 String objectName,
                                 Container toUpdate,
                                 ContainerSetCriteria propsToSearch,
                                 boolean issueWarnings)
            throws ARException;

    /**
     * Container DeleteContainer validator
     * @param context The call context.
     */
    void validateDeleteContainer(CallContext context,
                                 String objectName,
                                 DeleteOptions propsToSearch)
            throws ARException;

    /**
     * Validate references on Container
     */
    void validateReferences(CallContext context,
                            Container in,
                            boolean checkAppLock)
            throws ARException;
}

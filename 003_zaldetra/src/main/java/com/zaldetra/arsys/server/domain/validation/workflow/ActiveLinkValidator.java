/*
 * Declares the validation hooks for active link create, set, delete and read requests. Each hook
 * receives the CallContext, which carries the overlay group, the import flag and the collected
 * messages, and rejects a request by throwing ARException. Set and read hooks also receive
 * criteria saying which properties are involved.
 */
package com.zaldetra.arsys.server.domain.validation.workflow;

import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ActiveLinkGetCriteria;
import com.zaldetra.arsys.domain.criteria.ActiveLinkGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.ActiveLinkSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.workflow.ActiveLink;

import java.util.List;

public interface ActiveLinkValidator {


    void validateCreateActiveLink(final CallContext validationContext, final ActiveLink newActiveLink) throws ARException ;

    /**
     * The criteria flags tell an implementation which properties of newActiveLink are actually
     * being changed.
     */
    void validateSetActiveLink(final CallContext validationContext, final ActiveLink newActiveLink, final ActiveLinkSetCriteria activeLinkSetCriteria) throws ARException ;

    void validateDeleteActiveLink(final CallContext validationContext, final String name, final DeleteOptions deleteOptions)
            throws ARException;

    void validateGetActiveLink(final CallContext validationContext, final String objectName, final ActiveLinkGetCriteria getCriteria)
            throws ARException ;

    /**
     * Same check as the name form, but the object is addressed by a metadata locator.
     */
    void validateGetActiveLink(final CallContext validationContext, final MetadataDefLocator arObjectLocator, final ActiveLinkGetCriteria getCriteria)
            throws ARException;

    /**
     * changedSince and propertiesToMatch are the filters of the name listing being requested.
     */
    void validateGetActiveLinkNames(final CallContext validationContext, final String formName,
                                    final long changedSince, final ObjectPropertyMap propertiesToMatch)  throws ARException;

    void validateGetActiveLinkLocators(final CallContext validationContext, final String formName,
                                       final long changedSince, final ObjectPropertyMap propertiesToMatch)  throws ARException;

    void validateGetActiveLinks(final CallContext validationContext, final long changedSince,
                                final List<String> activeLinkNames,
                                final ActiveLinkGetMultiCriteria getMultiCriteria)  throws ARException;

    /**
     * Multi-get addressed by locators instead of by names.
     */
    void validateGetActiveLinksByLocators(final CallContext validationContext, final long changedSince,
                                          final List<? extends MetadataDefLocator> activeLinkLocators,
                                          final ActiveLinkGetMultiCriteria getMultiCriteria)  throws ARException;


}

/*
 * Declares the checks run before association calls: create, update, delete, fetching one
 * association by name or by locator, and fetching a form's association names or several
 * associations. The fetch checks also take first and maximum retrieve values and a timeout. Every
 * validate method takes the call context and reports a failure by throwing ARException.
 * markValidityForRuntime differs: it takes only the association and declares no checked exception.
 */
package com.zaldetra.arsys.server.domain.validation;

import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.AssociationGetCriteria;
import com.zaldetra.arsys.domain.criteria.AssociationGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.AssociationSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.AssociationLocator;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;

import java.util.List;

public interface AssociationValidator {

    void validateCreateAssociation(CallContext callContext, Association association) throws ARException;
    void validateSetAssociation(CallContext callContext, Association association, AssociationSetCriteria assocSetCriteria) throws ARException;
    void validateDeleteAssociation(CallContext callContext, String associationName, DeleteOptions deleteOptions) throws ARException;
    void validateGetAssociation(CallContext callContext, String associationName, AssociationGetCriteria associationGetCriteria) throws ARException;
    void validateGetAssociationNames(CallContext callContext, String schemaName, int firstRetrieve, int maxRetrieve, long timeout, int modifiedSince) throws ARException;
    void validateGetAssociations(CallContext callContext, List<String> associationNames, String schemaName, int firstRetrieve, int maxRetrieve, long timeout, AssociationGetMultiCriteria assocGetMultiCriteria) throws ARException;
    /**
     * Takes the same parameters as validateGetAssociations, except that the associations are given
     * as locators of any MetadataDefLocator subtype.
     */
    void validateGetAssociationsByLocators(CallContext callContext, List<? extends MetadataDefLocator> associationLocators, String schemaName, int firstRetrieve, int maxRetrieve, long timeout, AssociationGetMultiCriteria assocGetMultiCriteria) throws ARException;
    void markValidityForRuntime(Association association);

    /**
     * Overloads the by-name validateGetAssociation above, identifying the association by a locator
     * instead of a name.
     */
    void validateGetAssociation(CallContext callContext, AssociationLocator locator, AssociationGetCriteria assocGetCriteria) throws ARException ;


}

/*
 * Filters association names down to those usable for an entry's form. A name is kept when its
 * association is enabled and valid, and its primary form is the entry's form or, for an
 * inheritable association, one of that form's field-inheritance source forms. Names whose lookup
 * fails are dropped silently, so the result is a subset of the input in input order.
 */
package com.zaldetra.arsys.server.domain.validation;

import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.server.domain.repository.AssociationRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RelatedEntryValidatorImpl implements RelatedEntryValidator
{
    private final AssociationRepository associationRepository;
    private final FormRepository formRepository;
    
    public RelatedEntryValidatorImpl(AssociationRepository associationRepository, FormRepository formRepository) {
        this.associationRepository = associationRepository;
        this.formRepository = formRepository;
    }
    
    @Override
    public List<String> validateGetRelatedEntryLocators(CallContext context,
                                                 EntryLocator inLocator,
                                                 List<String> associationNames) throws ARException {
        
        // The result keeps input order, and a name repeated in the input is kept each time; a null
        // name list throws NullPointerException here, before any check.
        List<String> validAssociationNames = new ArrayList<String>(associationNames.size());
        String formName = inLocator.getFormLocator().getFormName();
        
        // A locator without a form name yields an empty list, not an error.
        if (formName == null) {
            return validAssociationNames;
        }
        
        for (String associationName : associationNames) {
            try {
                // An ARException from any call in this block drops only this name, and the loop
                // goes on; other exceptions propagate.
                Association association = associationRepository.get(associationName);
                String primaryFormname = association.getPrimaryForm();
                
                // Disabled or invalid associations are dropped even when their primary form
                // matches.
                if (!association.isEnabled() || !association.isValid()) {
                    continue;
                }
                
                boolean validAssociation = false;
                
                if (formName.equals(primaryFormname)) {
                    validAssociation = true;
                }
                
                // Tried only when there is no direct match; the set is rebuilt per association.
                // Example: entry form "Child" with field-inheritance source "Parent" keeps an
                // inheritable association whose primary form is "Parent".
                if (!validAssociation && association.isInheritable()) {
                    // the related entry could be the source form of the field inheritance
                    Set<String> sourceForms = new HashSet<String>();
                    formRepository.getFieldInheritanceAllSourceFormsSharingAssociations(formName, sourceForms);
                    if (sourceForms.contains(primaryFormname)) {
                        validAssociation = true;
                    }
                }
                
                if (validAssociation) {
                    validAssociationNames.add(associationName);
                }
                
            } catch (ARException e) {
                // association not found, ignore
            }
            
        }
        return validAssociationNames;
    }
}

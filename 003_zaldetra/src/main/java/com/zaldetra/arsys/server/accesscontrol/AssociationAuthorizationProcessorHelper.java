/*
 * Guards association operations in two stages. Each preprocess method first rejects an association
 * whose client type isValidClientTypeForMetadata refuses, then requires sub-administrator rights,
 * or for reads access rights, and throws ARException otherwise. The postprocess methods filter
 * lists in place and return the same list. Their first pass drops client-type mismatches for every
 * caller, admins included; their second pass, skipped for admins, drops entries the caller can
 * neither administer nor access. Names and locators are resolved through AssociationRepository so
 * that their client type can be checked.
 */
package com.zaldetra.arsys.server.accesscontrol;

import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.association.AssociationInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.server.domain.ServerObjectType;
import com.zaldetra.arsys.server.domain.repository.AssociationRepository;
import com.zaldetra.arsys.server.domain.service.AccessControlService;

import java.util.Iterator;
import java.util.List;

public class AssociationAuthorizationProcessorHelper extends AbstractAuthorizationProcessorHelper
{

    private final AssociationRepository associationRepository;

    public AssociationAuthorizationProcessorHelper(AccessControlService accessControlService, AssociationRepository associationRepository)
    {
        super(accessControlService);
        this.associationRepository = associationRepository;
    }

    public void createAssociationPreprocess(CallContext context, Association association) throws ARException
    {

        // A null association skips the client-type check but is still handed to
        // isSubAdministratorOf below.
        if (association != null && (!isValidClientTypeForMetadata(context, association)))
        {
            throw new ARException(2, 8631, association.getName());
        }

        // There is no isAdminUser shortcut: create and set depend entirely on the service's
        // sub-administrator answer.
        if (!accessControlService.isSubAdministratorOf(context, association))
        {
            throw new ARException(2, 304, context.getUser());
        }
    }

    public void setAssociationPreprocess(CallContext context, Association association) throws ARException
    {

        if (association != null && (!isValidClientTypeForMetadata(context, association)))
        {
            throw new ARException(2, 8631, association.getName());
        }

        if (!accessControlService.isSubAdministratorOf(context, association))
        {
            throw new ARException(2, 491, context.getUser());
        }
    }

    public void deleteAssociationPreprocess(CallContext context, String name) throws ARException
    {

        // The info is fetched only for the client-type check; an unknown name yields null, skips
        // that check and goes straight to the sub-administrator test.
        AssociationInfo info = associationRepository.getInfo(name);

        if (info != null && (!isValidClientTypeForMetadata(context, info)))
        {
            throw new ARException(2, 8631, name);
        }

        if (!accessControlService.isSubAdministratorOf(context, name, ServerObjectType.ARSYS_ASSOCIATION))
        {
            throw new ARException(2, 491, context.getUser());
        }
    }

    public void getAssociationPreprocess(CallContext context, String name) throws ARException
    {

        AssociationInfo info = associationRepository.getInfo(name, true);
        if (info != null && (!isValidClientTypeForMetadata(context, info)))
        {
            throw new ARException(2, 8631, name);
        }

        if (!isAssociationAccessible(context, name))
        {
            throw new ARException(2, 491, context.getUser());
        }
    }

    /**
     * True when the caller is a sub-administrator of the named association or has access to it,
     * with no separate admin shortcut; getAssociationPreprocess relies on it for reads.
     */
    public boolean isAssociationAccessible(CallContext context, String name) throws ARException
    {

        if (!accessControlService.isSubAdministratorOf(context, name, ServerObjectType.ARSYS_ASSOCIATION)
         && !accessControlService.hasAccess(context, name, ServerObjectType.ARSYS_ASSOCIATION))
        {
            return false;
        } else
        {
            return true;
        }
    }

    public List<Association> getAssociationsPostprocess(CallContext context, List<Association> associations) throws ARException
    {

        // Null and empty lists come back unchanged; any other list is modified in place, so it
        // must support Iterator.remove.
        if (associations == null || associations.isEmpty())
        {
            return associations;
        }

        for (Iterator<Association> itr = associations.iterator(); itr.hasNext();)
        {
            Association association = itr.next();
            if (!isValidClientTypeForMetadata(context, association))
            {
                itr.remove();
            }
        }

        // Admins return after the client-type pass only, so they still lose mismatched
        // associations but skip the access pass.
        if (context.isAdminUser())
        {
            return associations;
        }

        for (Iterator<Association> it = associations.iterator(); it.hasNext();)
        {
            Association association = it.next();
            // An entry survives if either check passes. Example: a non-admin who administers X and
            // can read Y, but has neither right for Z, is left with X and Y.
            if (!accessControlService.isSubAdministratorOf(context, association) && !accessControlService.hasAccess(context, association, true))
            {
                it.remove();
            }
        }
        return associations;
    }

    public List<String> getAssociationNamesPostprocess(CallContext context, List<String> associationNames) throws ARException
    {

        if (associationNames == null || associationNames.isEmpty())
        {
            return associationNames;
        }

        for (Iterator<String> itr = associationNames.iterator(); itr.hasNext();)
        {
            String associationName = itr.next();
            AssociationInfo info = associationRepository.getInfo(associationName, true);
            // Names with no repository info are dropped in this first pass, so even an admin never
            // sees an unknown name.
            if (info == null || !isValidClientTypeForMetadata(context, info))
            {
                itr.remove();
            }
        }

        if (context.isAdminUser())
        {
            return associationNames;
        }

        for (Iterator<String> it = associationNames.iterator(); it.hasNext();)
        {
            String associationName = it.next();
            if (!(accessControlService.isSubAdministratorOf(context, associationName, ServerObjectType.ARSYS_ASSOCIATION) || accessControlService.hasAccess(
                    context, associationName, ServerObjectType.ARSYS_ASSOCIATION)))
            {
                it.remove();
            }
        }
        return associationNames;
    }

    public List<MetadataDefLocator> getAssociationLocatorsPostprocess(CallContext context, List<MetadataDefLocator> associationLocators) throws ARException
    {

        if (associationLocators == null || associationLocators.isEmpty())
        {
            return associationLocators;
        }

        for (Iterator<MetadataDefLocator> itr = associationLocators.iterator(); itr.hasNext();)
        {
            MetadataDefLocator locator = itr.next();
            AssociationInfo info = associationRepository.getInfo(locator, true);
            if (info == null || !isValidClientTypeForMetadata(context, info))
            {
                itr.remove();
            }
        }

        if (context.isAdminUser())
        {
            return associationLocators;
        }

        for (Iterator<MetadataDefLocator> it = associationLocators.iterator(); it.hasNext();)
        {
            MetadataDefLocator associationLocator = it.next();
            // The access pass uses only the locator's definition name, with the same name-based
            // checks as getAssociationNamesPostprocess.
            String associationName = associationLocator.getMetadataDefName();
            if (!(accessControlService.isSubAdministratorOf(context, associationName, ServerObjectType.ARSYS_ASSOCIATION) || accessControlService.hasAccess(
                    context, associationName, ServerObjectType.ARSYS_ASSOCIATION)))
            {
                it.remove();
            }
        }
        return associationLocators;
    }
}

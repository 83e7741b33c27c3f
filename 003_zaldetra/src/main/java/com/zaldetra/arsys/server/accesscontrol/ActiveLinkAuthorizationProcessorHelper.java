/*
 * Enforces access rules around active link operations. The preprocess methods run ahead of a
 * create, set, delete or get and throw ARException when the caller fails the admin,
 * sub-administrator or access checks delegated to AccessControlService. The postprocess methods
 * trim what was read and change it in place, either blanking group lists or removing list entries.
 * Permission lists are pruned through the inherited removeInvalidPermissions, which gets one
 * group-id map for the whole call.
 */
package com.zaldetra.arsys.server.accesscontrol;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.workflow.ActiveLink;
import com.zaldetra.arsys.domain.workflow.ActiveLinkInfo;
import com.zaldetra.arsys.domain.workflow.impl.ActiveLinkImpl;
import com.zaldetra.arsys.server.domain.ServerObjectType;
import com.zaldetra.arsys.server.domain.repository.ActiveLinkRepository;
import com.zaldetra.arsys.server.domain.service.AccessControlService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ActiveLinkAuthorizationProcessorHelper extends AbstractAuthorizationProcessorHelper
{

    private final ActiveLinkRepository activeLinkRepository;

    public ActiveLinkAuthorizationProcessorHelper(AccessControlService accessControlService, ActiveLinkRepository activeLinkRepository)
    {
        super(accessControlService);
        this.activeLinkRepository = activeLinkRepository;
    }

    public void createActiveLinkPreprocess(CallContext context, ActiveLink activeLink) throws ARException
    {
        // Admins pass without consulting the service; anyone else must be a sub-administrator of
        // the given active link, and set follows the same rule with the same error.
        if (!context.isAdminUser() && !accessControlService.isSubAdministratorOf(context, activeLink))
        {
            throw new ARException(2, 304, context.getUser());
        }
    }

    public void setActiveLinkPreprocess(CallContext context, ActiveLink newActiveLink) throws ARException
    {

        if (!context.isAdminUser() && !accessControlService.isSubAdministratorOf(context, newActiveLink))
        {
            throw new ARException(2, 304, context.getUser());
        }
    }

    public void deleteActiveLinkPreprocess(CallContext context, String name) throws ARException
    {

        // Same rule as create, but only the name is known, so the check is made by name and object
        // type and a different error number is raised.
        if (!context.isAdminUser()
         && !accessControlService.isSubAdministratorOf(context, name, ServerObjectType.ARSYS_ACTIVELINK))
        {
            throw new ARException(2, 347, context.getUser());
        }
    }

    public void getActiveLinkPreprocess(CallContext context, String name) throws ARException
    {

        // There is no isAdminUser shortcut here: every caller, admins included, passes only if one
        // of the two service checks succeeds by name.
        if (!accessControlService.isSubAdministratorOf(context, name, ServerObjectType.ARSYS_ACTIVELINK)
         && !accessControlService.hasAccess(context, name, ServerObjectType.ARSYS_ACTIVELINK))
        {
            throw new ARException(2, 347, context.getUser());
        }
    }

    public ActiveLink getActiveLinkPostprocess(CallContext context, ActiveLink activeLink) throws ARException
    {

        // iterate current and inheritance parents
        Map<Integer, Boolean> groupIdsCache = new HashMap<>();
        if (activeLink != null)
        {
            // Walks from the given link up through getParentDef until null, so every inherited
            // level is filtered as well; each level must be an ActiveLinkImpl or the cast throws
            // ClassCastException.
            for (ActiveLinkImpl current = (ActiveLinkImpl) activeLink; current != null; current = (ActiveLinkImpl) current.getParentDef())
            {
                if (context.isAdminUser() || accessControlService.hasAccess(context, current))
                {
                    // Own and inherited permissions are both pruned, reusing one groupIdsCache
                    // across all levels of the chain.
                    super.removeInvalidPermissions(current.getPermissions(), groupIdsCache);
                    super.removeInvalidPermissions(current.getInheritedPermissions(), groupIdsCache);
                } else
                {
                    // A level the caller cannot access keeps its definition but loses its group
                    // list, which is replaced by an empty mutable list.
                    current.setGroupList(new ArrayList<>()); // empty list
                }
            }
        }
        return activeLink;
    }

    public void getActiveLinksPostprocess(CallContext context, List<? extends ActiveLinkInfo> actlinks) throws ARException
    {
        getActiveLinksPostprocessHelper(context, actlinks);
    }

    public void getActiveLinkNamesPostprocess(CallContext context, List<String> activeLinkNames) throws ARException
    {
        getActiveLinksPostprocessHelper(context, activeLinkNames);
    }

    public void getActiveLinkLocatorsPostprocess(CallContext context, List<MetadataDefLocator> locators) throws ARException
    {
        getActiveLinksPostprocessHelper(context, locators);
    }

    /**
     * Shared by the three list postprocessors. Elements may be names, locators or ActiveLinkInfo
     * and are resolved one by one, so mixed lists work. Rejected elements are removed through the
     * iterator, so the list must support Iterator.remove. Example: a non-admin given ["A", "B"]
     * with access only to A is left with ["A"].
     */
    private void getActiveLinksPostprocessHelper(CallContext context, List<?> list) throws ARException
    {

        if (list == null)
        {
            return;
        }

        Map<Integer, Boolean> groupIdsCache = new HashMap<>();

        for (Iterator<?> itr = list.iterator(); itr.hasNext();)
        {
            Object element = itr.next();
            ActiveLinkInfo actlinkInfo = null;
            if (element instanceof String)
            {
                String name = (String) element;
                // For names and locators, the permissions pruned below belong to the info returned
                // by the repository, not to the list element.
                actlinkInfo = activeLinkRepository.getInfo(name);
            } else if (element instanceof MetadataDefLocator)
            {
                MetadataDefLocator locator = (MetadataDefLocator) element;
                actlinkInfo = activeLinkRepository.getInfo(locator);
            } else if (element instanceof ActiveLinkInfo)
            {
                actlinkInfo = (ActiveLinkInfo) element;
            } else
            {
                // A null element fails every instanceof test and reaches this branch, so
                // getClass() throws NullPointerException instead.
                throw new IllegalArgumentException("unexpected type: " + element.getClass());
            }
            if (context.isAdminUser() || accessControlService.isSubAdministratorOf(context, actlinkInfo) || accessControlService.hasAccess(context, actlinkInfo))
            {
                super.removeInvalidPermissions(actlinkInfo.getPermissions(), groupIdsCache);
            } else
            {
                itr.remove();
            }
        }
    }

}

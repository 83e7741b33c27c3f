/*
 * Provides two checks shared by authorization processors. The first drops permission items whose
 * group no longer exists, using the group service reached through the stored AccessControlService.
 * It records each group's existence in a map owned by the caller, so passing the same map across
 * calls avoids repeat lookups. The second refuses certain client types for objects whose
 * server-managed properties carry a non-blank rx definition type.
 */
package com.zaldetra.arsys.server.accesscontrol;

import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.accesscontrol.PermissionLevel;
import com.zaldetra.arsys.domain.constants.PredefinedClientType;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.service.AccessControlService;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * A helper class with shared authorization functionality
 */
public abstract class AbstractAuthorizationProcessorHelper
{
    protected AccessControlService accessControlService;

    public AbstractAuthorizationProcessorHelper(AccessControlService accessControlService)
    {
        this.accessControlService = accessControlService;
    }

    /**
     * Removes items in place through the iterator, so the caller's collection must support
     * removal. Example: items with group ids 5, 5 and 0 where group 5 is gone: the first 5 is
     * looked up, removed and cached as FALSE; the second 5 is removed from the cache without a
     * lookup; the 0 item is kept.
     */
    public <T extends PermissionLevel> void removeInvalidPermissions(Collection<PermissionItem<T>> permissions, Map<Integer, Boolean> groupIdsCache)
            throws ARException
    {
        // Returns before the group service is fetched, so a null or empty collection needs no
        // cache and no service.
        if (permissions == null || permissions.size() <= 0)
            return ; 

        Boolean isGroupValid;
        GroupService groupService = accessControlService.getGroupService();
        for (Iterator<PermissionItem<T>> iterator = permissions.iterator(); iterator.hasNext();)
        {
            PermissionItem<?> permissionItem = iterator.next();
            int groupId = permissionItem.getGroupId();
            // Items with a group id of zero or less are never checked and always kept.
            if (groupId > 0)
            {
                isGroupValid = groupIdsCache.get(groupId);
                if (isGroupValid == null)
                {
                    // If existsById throws, the ARException propagates and any items already
                    // removed stay removed.
                    if (!groupService.existsById(groupId))
                    {
                        iterator.remove();
                        groupIdsCache.put(groupId, Boolean.FALSE);
                    }
                    else
                        groupIdsCache.put(groupId, Boolean.TRUE);
                }
                else
                {
                    if (!isGroupValid.booleanValue())
                        iterator.remove();
                }
            }
        }
    }

    /**
     * Checks whether the rx definition type is non-blank. If so and the client
     * type is DevStudio, ARMigrator or ARChangeId, returns false.
     * 
     * @param context
     *            user's call context
     * @param metadataInfo
     *            object's metadata
     * @return true if the client type isn't denied or rx-definition-type is
     *         blank, false otherwise
     */
    protected boolean isValidClientTypeForMetadata(final CallContext context, final MetadataInfo metadataInfo)
    {
        // Null metadata always passes the check.
        if (metadataInfo != null)
        {
        	Boolean isRxDefinition = false;
            SMObjectPropertyMap serverManagedProperties = metadataInfo.getServerManagedProperties();
            if (serverManagedProperties != null) {
	            Value rxDefinitionType = serverManagedProperties.get(ObjectPropertyName.SMOPROP_RX_DEFINITION_TYPE);
	            // Blank covers null, empty and whitespace-only strings, so a whitespace-only type
	            // is not treated as an rx definition.
	            if (rxDefinitionType != null  && StringUtils.isNotBlank(rxDefinitionType.getStringValue())) {
	            	isRxDefinition = true;
	            }	            	
            }
            // Only DevStudio, ARMigrator and ARChangeId are refused, and a null client type
            // passes.
            if (isRxDefinition && context.getClientType() != null &&
                    (context.getClientType().equals(PredefinedClientType.DevStudio)
                            || context.getClientType().equals(PredefinedClientType.ARMigrator)
                            || context.getClientType().equals(PredefinedClientType.ARChangeId)))
                return false;
        }
        return true;
    }

}

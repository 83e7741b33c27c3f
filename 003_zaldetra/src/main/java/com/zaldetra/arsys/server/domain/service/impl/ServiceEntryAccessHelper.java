/*
 * Decides per query field whether an access-check failure blocks the field. A field is blocked
 * only if the parent check denies it and it is also one of the post-processing fields given to the
 * constructor.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.query.QuerySource;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.server.accesscontrol.AccessControlUtil;
import com.zaldetra.arsys.server.domain.service.AccessControlService;

import java.util.List;

public class ServiceEntryAccessHelper extends EntryAccessHelper
{
    public ServiceEntryAccessHelper(CallContext callContext, User user, List<QueryFieldLocator> selectedFields, boolean suppressFieldAccessWarning, List<QuerySource> querySources, List<QueryFieldLocator> postProcessingFields, AccessControlService accessControlService, AccessControlUtil accessControlUtil) throws ARException
    {
        super(callContext, user, suppressFieldAccessWarning, querySources, accessControlService, accessControlUtil);
        
        // The post-processing fields are added, and aggregate mode is turned off, before
        // processFields runs.
        fieldsForPostProcessing.addAll(postProcessingFields);
        isAggregateCall = false;
        processFields(selectedFields, querySources);
        
        // Both caches are emptied once field processing ends, so nothing cached while building
        // this helper outlives the constructor.
        isSubAdministratorCache.clear();
        groupOperandCache.clear();
    }
    
    @Override
    protected boolean doPreProcessing(QueryFieldLocator fieldLocator)
    {
        // For example, a denied field that is in fieldsForPostProcessing gives false, and a denied
        // field that is not in it gives true.
        boolean allowed = super.doPreProcessing(fieldLocator);
        if (!allowed && fieldsForPostProcessing.contains(fieldLocator))
        {
            return false;
        }
        return true;
    }
}

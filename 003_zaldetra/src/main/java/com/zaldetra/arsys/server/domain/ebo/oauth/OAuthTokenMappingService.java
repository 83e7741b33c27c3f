package com.zaldetra.arsys.server.domain.ebo.oauth;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.oauth.OAuthTokenMapping;
import com.zaldetra.arsys.server.domain.ebo.EBOService;

/**
 * Service interface to expose AREARSystemOAuthTokenMapping form utility functions
 *
 */
public interface OAuthTokenMappingService extends EBOService<OAuthTokenMapping> {

    /**
     * Get the OAuth token mapping for the given ARSystem OAuth Token Mapping form entry belonging to given loginName and oAuthConfigGuid
     * @param context call context to talk to ARServer impersonating as another user with admin permissions
     * @param loginName login name of the user whose 'OAuthTokenMapping' needs to be searched and returned.
     * @param oAuthConfigGUID 'OAuth Config GUID' for the 'OAuthTokenMapping' needs to be searched and returned.
     * @return OAuth token mapping of the user.
     * @throws ARException if an error occurs while finding ARSystem OAuth Token Mapping form entry
     */
    OAuthTokenMapping getOAuthTokenMappingByLoginNameAndConfigGUID(CallContext context, String loginName, String oAuthConfigGUID)
            throws ARException;

    /**
     * Get the OAuth token mapping from the database only for the given ARSystem OAuth token mapping form entry belonging to given loginName and oAuthConfigGuid.
     *  All other calling methods should go through getOAuthTokenMappingByLoginNameAndConfigGUID method instead of this.
     * @param context call context to talk to ARServer impersonating as another user with admin permissions
     * @param loginName login name of the user whose 'OAuthTokenMapping' needs to be searched and returned.
     * @param oAuthConfigGuid 'OAuth Config GUID' for the 'OAuthTokenMapping' needs to be searched and returned.
     * @return OAuth token mapping of the user.
     * @throws ARException if an error occurs while finding ARSystem OAuth Token Mapping form entry
     */
    OAuthTokenMapping getOAuthTokenMappingByLoginNameAndConfigGUIDFromDB(CallContext context, String loginName, String oAuthConfigGuid)
            throws ARException;

    /**
     * Removes the cached mapping for this login name and config GUID; cached entries are named
     * loginName_configGUID (see OAuthTokenMappingImpl.getName). Call this after the mapping entry
     * changes, so lookups through getOAuthTokenMappingByLoginNameAndConfigGUID do not keep
     * returning the old token. getOAuthTokenMappingByLoginNameAndConfigGUIDFromDB reads only the
     * database.
     */
    void removeFromCacheByLoginNameAndConfigGUID(CallContext context, String loginName, String oAuthConfigGuid) throws ARException;

}

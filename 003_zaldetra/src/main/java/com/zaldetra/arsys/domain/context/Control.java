package com.zaldetra.arsys.domain.context;

import com.zaldetra.arsys.domain.constants.ClientType;
import com.zaldetra.arsys.domain.constants.RLSImplementation;
import com.zaldetra.arsys.domain.form.VuiType;
import com.zaldetra.arsys.domain.locale.LocalizationInfo;

import java.io.Serializable;
import java.util.BitSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implementations are Serializable, so every value they hold must also be serializable, or
 * serialization fails at runtime.
 */
public interface Control extends Serializable {

    /**
     * Returns user
     *
     * @return
     */
    String getUser();

    /**
     * Sets user
     */
    void setUser(String user);

    /**
     * Returns password
     *
     * @return
     */
    String getPassword();

    /**
     * Sets password
     */
    void setPassword(String password);

    /**
     * Returns LocaleInfo
     *
     * @return
     */
    LocalizationInfo getLocalizationInfo();

    /**
     * Sets LocaleInfo
     */
    void setLocalizationInfo(LocalizationInfo localizationInfo);

    /**
     * Returns client api version
     *
     * @return
     */
    int getClientApiVersion();

    /**
     * Sets client api version
     */
    void setClientApiVersion(int clientApiVersion);

    /**
     * Returns cache id
     *
     * @return
     */
    int getCacheId();

    /**
     * Sets cache id
     */
    void setCacheId(int cachedId);

    /**
     * Returns log mask as Bitset
     *
     * @return
     */
    BitSet getLogMask();

    /**
     * Sets log mask as BitSet
     */
    void setLogMask(BitSet logMask);

    /**
     * Sets log mask as integer
     */
    void setLogMask(int logMask);

    /**
     * Returns whether override existing session
     *
     * @return
     */
    boolean doesOverrideExistingSession();

    /**
     * Sets whether override existing session
     */
    void setOverrideExistingSession(boolean overrideExistingSession);

    /**
     * Return true if access all fields
     */
    boolean isAccessAllFields();

    /**
     * Sets this context to access all fields
     *
     * @param accessAllFields
     */
    void setAccessAllFields(boolean accessAllFields);

    /**
     * Returns ClientType
     *
     * @return
     */
    ClientType getClientType();

    /**
     * Sets ClientType
     */
    void setClientType(ClientType clientType);

    /**
     * Returns VuiType
     *
     * @return
     */
    VuiType getVuiType();

    /**
     * Sets VuiType
     */
    void setVuiType(VuiType vuiType);

    /**
     * Returns request id
     *
     * @return
     */
    int getRequestId();

    /**
     * Sets request id
     */
    void setRequestId(int requestId);

    /**
     * Returns true if call is finished
     *
     * @return
     */
    boolean isDone();

    /**
     * Sets whether the call is finished
     */
    void setDone(boolean done);

    /**
     * Returns max response
     *
     * @return
     */
    int getMaxResponse();

    /**
     * Sets max response
     */
    void setMaxResponse(int maxResponse);

    /**
     * Returns timeout value in seconds
     *
     * @return
     */
    int getTimeoutInSeconds();

    /**
     * Sets timeout value in seconds
     */
    void setTimeoutInSeconds(int timeoutInSeconds);

    /**
     * Returns impersonated user
     *
     * @return
     */
    String getImpersonatedUser();

    /**
     * Sets impersonated user
     */
    void setImpersonatedUser(String impersonatedUser);

    /**
     * Returns guid token used for authenticating user
     *
     * @return
     */
    String getAuthGuid();

    /**
     * Sets guid token used for authenticating user
     */
    void setAuthGuid(String authToken);

    /**
     * Returns token used for authenticating user
     *
     * @return
     */
    String getAuthToken();

    /**
     * Sets token used for authenticating user
     */
    void setAuthToken(String authToken);

    /**
     * Returns true is auth token is validated
     *
     * @return
     */
    boolean isValidateWithAuthToken();

    /**
     * Sets whether auth token is validated
     */
    void setValidateWithAuthToken(boolean validateWithAuthToken);

    /**
     * Returns guid
     *
     * @return
     */
    String getClientGuid();

    /**
     * Sets guid
     */
    void setClientGuid(String clientGuid);

    /**
     * Returns the auth string
     *
     * @return
     */
    String getAuthString();

    /**
     * Sets auth string
     */
    void setAuthString(String authString);

    /**
     * Returns ip address
     *
     * @return
     */
    String getClientIPAddress();

    /**
     * Sets ip address
     */
    void setClientIPAddress(String ipAddress);

    /**
     * Returns Overle Group Id as it string
     *
     * @return
     */
    String getOverlayGroupStr();

    /**
     * Sets Overle Group Id
     */
    public void setOverlayGroup(int overlayGroupId);

    /**
     * Return Overle Group Id
     *
     * @return
     */
    public int getOverlayGroup();

    /**
     * Sets whether this context is for design timne.
     */
    void setDesignTime(boolean isDesignTime);

    /**
     * Returns true if this context is for design timne.
     *
     * @return
     */
    boolean isDesignTime();

    /**
     * Sets client transaction handle.
     */
    void setClientTransactionHandle(String clientTransactionHandle);

    /**
     * Sets RPCID
     */
    void setRpcId(int rpcId);

    /**
     * Returns RPC socket number
     *
     * @return
     */
    int getRpcSocketNum();

    /**
     * Sets RPC socket number
     */
    void setRpcSocketNum(int rpcSocketNum);

    /**
     * Returns service stat msg
     *
     * @return
     */
    String getServiceStatMsg();

    /**
     * Sets service stat msg.
     */
    void setServiceStatMsg(String serviceStatMsg);

    /**
     * Sets content indicating what transport is used.
     */
    void setTransport(Transport transport);

    /**
     * Sets process correlation Id.
     */
    void setProcessCorrelationId(String processCorrelationId);

    /**
     * Returns process correlation Id.
     *
     * @return
     */
    String getProcessCorrelationId();

    /**
     * Returns assigned overlay group.
     *
     * @return
     */
    int getAssignedOverlayGroup();

    /**
     * Returns overlay group mapping;
     *
     * @return
     */
    Map<String, String> getOverlayGroupMapping();

    /**
     * Sets overlay group mapping.
     */
    void setOverlayGroupMapping(String value);

    /**
     * Returns list of custom group.
     *
     * @return
     */
    List<Integer> getCustomGroupList();

    /**
     * Sets custom group list.
     */
    void setCustomGroupList(List<Integer> customGroupList);

    /**
     * Return true if progress view is supported.
     *
     * @return
     */
    boolean isProgressiveViewSupported();

    /**
     * Sets whether progress view is supported.
     */
    void setIsProgressiveViewSupported(boolean isProgressiveViewSupported);

    /**
     * Return IMS JWT token.
     *
     * @return
     */
    String getImsJwtToken();

    /**
     * Sets IMS JWT token.
     */
    void setImsJwtToken(String imsJwtToken);

    /**
     * Sets whether IMS JWT token is validated.
     */
    void setImsJwtTokenValidated(boolean validated);

    /**
     * Returns true if IMS JWT token is validated.
     *
     * @return
     */
    boolean isImsJwtTokenValidated();

    /**
     * Returns a string set of restrictOperations tag to allow/disallow operations.
     *
     * @return
     */
    Set<String> getRestrictOperationsAllowedTags();

    /**
     * Sets the strictOperations allowed tags to allow/disallow operations.
     *
     * @param restrictOperationsAllowedTags
     */
    void setRestrictOperationsAllowedTags(Set<String> restrictOperationsAllowedTags);

    /**
     * Appends the strictOperations allowed tag to allow/disallow operations.
     *
     * @param restrictOperationsAllowedTag
     */
    void setRestrictOperationsAllowedTag(String restrictOperationsAllowedTag);

    /**
     * Sets overlay group mapping.
     */
    void setOverlayGroupMapping(Map<String, String> overlayGroupMapping);

    /**
     * This method returns the Rest url that was specified in the callContext value.
     */
    String getRestUrl();

    /**
     * Sets rest Url in the callContext
     *
     * @param restUrl
     */
    void setRestUrl(String restUrl);

    /**
     * This method specifies if all locale variants should be queried to eliminate duplicate results. The locale variants include
     * client locale, language locale, fallback locale and fallback languange locale
     * 
     * @param shouldQueryAllLocales
     *            Boolean
     */
    void setShouldQueryAllLocales(boolean shouldQueryAllLocales);

    /**
     * This method returns whether all locales should be queried to eliminate duplicates <br>
     * The locale variants include client locale, language locale, fallback locale and fallback languange locale
     *
     * @return boolean
     */
    boolean shouldQueryAllLocales();

    /**
     * Sets the origin that must match the origin header of the HTTP request that is initiating a server call.
     */
    void setAllowedOrigin(String allowedOrigin);

    /**
     * This method returns the origin set by setAllowedOrigin
     */
    String getAllowedOrigin();

    /**
     * This method sets IsLogoutRequest flag in the callContext, if the specific ARServer's API can be used for Logout.
     */
    void setLogoutRequest(boolean isLogoutRequest);

    /**
     * This method gets IsLogoutRequest flag from the callContext.
     */
    boolean isLogoutRequest();

    /**
     * This method sets tenant ID in the callContext,if call context factory wants to pass the tenant ID information to call
     * handlers.
     */
    void setTenantId(String tenantID);

    /**
     * This method returns the tenant ID set by setTenantId
     */
    String getTenantId();

    /**
     * This method specifies the Access Enforcer RLS implementation that should be used for this call context (Default
     * Mapping/AR Mapping/No RLS)
     * 
     * @param rlsMode
     */
    void setRlsMode(RLSImplementation rlsMode);

}

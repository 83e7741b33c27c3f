package com.zaldetra.arsys.server.domain.service.impl;
import com.zaldetra.arsys.domain.constants.ClientType;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.license.LicenseLevel;
import com.zaldetra.arsys.domain.license.UserLicense;
import com.zaldetra.arsys.domain.locale.LocalizationInfo;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.user.SessionInfo;
import com.zaldetra.arsys.domain.user.SessionInstance;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.domain.user.UserType;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.accesscontrol.AuthenticationResponse;
import com.zaldetra.arsys.server.domain.accesscontrol.impl.cachemanager.GenericAccessControl;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseService;
import com.zaldetra.arsys.server.domain.ebo.overlay.OverlayGroupService;
import com.zaldetra.arsys.server.domain.ebo.user.UserService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.domain.user.SessionDataCache;
import com.zaldetra.arsys.server.domain.user.impl.SessionData;
import com.zaldetra.arsys.server.domain.user.impl.SessionInfoImpl;
import com.zaldetra.arsys.server.domain.user.impl.SessionInstanceImpl;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.logger.ThreadLogger;
import com.zaldetra.arsys.server.logger.UserLogger;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.SneakyThrows;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Transactional;

public class AccessControlServiceImpl implements AccessControlService {

    private EntryRepository entryRepository;
    
    private FormRepository formRepository;

    private UserService userService;


    private LicenseService licenseService;

    private TenantService tenantService;

    private Configurator configurator;

    private OverlayGroupService overlayGroupService;
    
    private SessionDataCache sessionDataCache;

    private final static ThreadLogger THREAD_LOGGER  = ThreadLogger.getLogger();
    
    private static class ServerLog {
        static final Logger LOG = LoggerFactory.getLogger(ServerLog.class);
    }
    
    private static class UserLog {
        static final UserLogger LOG = new UserLogger(UserLog.class);
    }

    @Transactional
    @SneakyThrows
    public boolean checkSpecialOperationAccessTransactional(Method method, Object[] args) {

        // if there is no method to look at, then it is not one of the
        // exceptions
        if (method == null || args == null) {
            return false;
        }

        String methodName = method.getName();

        if (methodName.equals("deleteEntry") || methodName.equals("xmlDeleteEntry")) {

            // get the form for this entry and make sure it allows the delete
            String formName = (String) args[1];
            Form form = formRepository.get(formName);

            if(!hasAccess((CallContext) args[0], form)) {
                throw new ARException(2, 353, formName);
            }
            
            //Allow Incase of User Is a Sub Admin of That Particular Form.
            if(isSubAdministratorOf((CallContext) args[0], form)) {
                return true;
            }
            
            ObjectPropertyMap props = form.getProperties();
            Value prop = props == null ? null : props.get(ObjectPropertyName.FORM_ALLOW_DELETE);

            if (prop != null && prop.getDataType() == DataType.INTEGER) {

                int val = prop.getIntValue();
                if (val == 1)
                    return true;
            }
            throw new ARException(2, 3225);
        }

        return false;
    }   
    
    @Override
    @Transactional
    @SneakyThrows
    public void addUserSession(CallContext context, AuthenticationResponse authenticationResponse) {

        User user = context.getUserObject();
        String userName = user.getName();
        String authString = context.getAuthString();

        if( context.getAuthGuid() != null ) {
            return;
        }

        String password = context.isImpersonating() ? null : context.getPassword();
        SessionData sessionData = sessionDataCache.getUserSession(userName);
        SessionInfo sessionInfo = null;
        
        // This is a special check for RCU API's. Basically if session data is not found and it is RCU API Call, execution part will get skipped
        if (sessionData != null || !"RCU".equalsIgnoreCase(context.getApiShortName())) {
            
            if (sessionData == null) {
                sessionData = sessionDataCache.addUser(userName, new SessionData(new SessionInfoImpl(user), this));
                sessionInfo = sessionData.getSessionInfo();
                setSessionInfoLocalization(sessionInfo, ContextUtils.getUserNameWithDomain());

                // The forced password change is only checked when a new session is created.
                if (!context.isRxCall() && user.getForcePasswordChangeOnLogin()) {
                    context.addMessage(1, 8102);
                }
            } else {
                 sessionInfo = sessionData.getSessionInfo();
                 setSessionInfoImpersonatedUserLocale(context, sessionInfo);                 
                if (sessionInfo.getLastAccessed() > sessionDataCache.getLastExtAuthSyncTime().getTime()) {                        
                    sessionInfo.setExternalSyncNeededForExtUser(false);                                                   
                } 
            }
            
            CommonConfiguration commonConfiguration = configurator.getConfiguration(CommonConfiguration.class);
            if ((trackApiCallInstance(context) && !context.getApiLicensingLevel().equals(LicenseLevel.None))
                    || context.doesOverrideExistingSession()) {

            	ClientType clientType = context.getClientType();
            	if (sessionInfo.getClientGuid(clientType) == null)
            	{
            		ServerLog.LOG.debug("Before calling verifyClientMachine, setting client guid to " + context.getClientGuid() + "client type=" + clientType + " for user " + context.getUser());
            		sessionInfo.setClientGuid(clientType, context.getClientGuid());
            	}
                boolean enableIpRestriction = commonConfiguration.isEnableIpRestriction();
                if (enableIpRestriction) {
                    verifyClientMachine(sessionInfo, context);
                }
            }

            if (commonConfiguration.getDisabledClientList() != null && isClientDisabled(context, commonConfiguration.getDisabledClientList())) {
                throw new ARException(2, 8937);
            }
            // check allowed client
            List clientTypes = user.getAllowedClientTypes();
            if (clientTypes != null) {
                if (clientTypes.size() > 0) {
                    if (!clientTypes.contains(context.getClientType())) {
                        throw new ARException(2, 8937);
                    }                    
                }
            }
            
            SessionInstance sessionInstance = getCurrentUserSessionInstance(context, userName);

            // This is a special check for RCU API's. Basically if session Instance is not found and it is RCU API Call, execution part will get skipped
            if (sessionInstance != null || !"RCU".equalsIgnoreCase(context.getApiShortName())) {
                if (sessionInstance == null) {
                    sessionInstance = new SessionInstanceImpl(context, context.getCacheId(), user.getUserType(), authenticationResponse.isValidatedWithAuthToken());
                    sessionInstance.setPassword(null); 
                    sessionDataCache.addSessionInstance(userName, sessionInstance);
                    
                    if(UserLog.LOG.isDebugEnabled())
                        UserLog.LOG.debug(context,"addUserSession for " + userName + " created new SessionInstance with UserType = " + user.getUserType() + " context.cacheID = "
                                    + context.getCacheId() + " context.authGuid = " + context.getAuthGuid() + " context.authString = " + context.getAuthString());
                    
                    if (UserLog.LOG.isInfoEnabled()) {
                        String extraText = "";
                        if (context.isImpersonating())
                            extraText = user.isGuestUser() ? "(guest,impersonated)" : "(impersonated)";
                        else
                            extraText = user.isGuestUser() ? "(guest)" : "";
                        extraText += "(session id " + context.getCacheId() + ")"; 
                        String logLine = licenseService.getUserLogLine(3, userName + " " + extraText, null, user.getWriteLicenseType());
                        UserLog.LOG.info(context,logLine);
                    }
                } else {
                    // When validated with an auth token, the password and auth string are not kept in the session.
                    if (authenticationResponse.isValidatedWithAuthToken()) {
                        sessionInstance.setValidatedWithAuthToken(true);
                        sessionInstance.setPassword(null); 
                        sessionInstance.setAuthString(null); 
                    } else {
                        sessionInstance.setValidatedWithAuthToken(false);
                        sessionInstance.setPassword(password);
                        sessionInstance.setAuthString(authString);
                    }
                }

                long lastAccess = context.getLastOperationTime().getTime();
                if(!context.getApiLicensingLevel().equals(LicenseLevel.None)) {
                    if(!sessionInfo.isLicenseAssigned("AR User")) {
                        licenseService.assignWriteLicenses(context, UserLicense.LicenseTag.WRITE, null, lastAccess);
                        sessionInfo.setLicenseAssigned("AR User");
                    } else {
                        licenseService.updateWriteLicenses(context, UserLicense.LicenseTag.WRITE, null, lastAccess);
                    }
                }
                
                setImpersonatedInUserSession(sessionInstance,context);
                
                sessionInfo.setLastAccessed(lastAccess,context.getUserObject());
                sessionInstance.setLastAccessed(lastAccess);
                sessionInstance.setSessionInstanceInUse();
            }
        }
        if (sessionInfo != null && sessionInfo.getLocaleInfo() != null && !context.isImpersonating()) {
            context.setLocalizationInfo(sessionInfo.getLocaleInfo());
        } else if ((sessionInfo != null && context.isImpersonating() && !StringUtils.isBlank(sessionInfo.getImpersonatedUserLocale(context.getImpersonatedUser())))) {
            final String impersonatedUserLocale = sessionInfo.getImpersonatedUserLocale(context.getImpersonatedUser());
            //Set locale info to context
            LocalizationInfo localeInfo = new LocalizationInfo();
            localeInfo.setLocale(LocalizationInfo.parseLocale(impersonatedUserLocale));
            localeInfo.setCustomDateFormat("");
            localeInfo.setCustomTimeFormat("");
            localeInfo.setSeparators("");
            THREAD_LOGGER.debug(ThreadLocalStorage.getLogContext(),
                    "#addUserSession : Setting context locale info :: " + localeInfo);
            context.setLocalizationInfo(localeInfo);
        }
    }

    @Override
    public void updateUserSession(CallContext context) {

        if( context.getAuthGuid() != null ) {
            return;
        }

        long lastAccess = System.currentTimeMillis();

        String userName;
        if (context.getUserObject() != null)
            userName = context.getUserObject().getName();
        else
            userName = context.getUser();

        SessionData sessionData = sessionDataCache.getUserSession(userName);
        if (sessionData != null) {

            SessionInstance currentSession = sessionData.getSessionInstance(context.getCacheId());

            if (currentSession != null) {
                currentSession.setLastAccessed(lastAccess);
                currentSession.setSessionInstanceNotInUse();
            }

            SessionInfo sessionInfo = sessionData.getSessionInfo();
            if (sessionInfo != null) {
                sessionInfo.setLastAccessed(lastAccess,context.getUserObject());
            }
        }
        
        context.setAuthGuid(null);
        context.setCurrentForm(null);
    }
    
    @Override
    @Transactional
    @SneakyThrows
    public void removeLDAPUserFromInternalCache(CallContext callContext, User user) {
        if(user != null && UserType.LDAP.equals(user.getUserType())) {
            userService.removeUserFromInternalCache(user.getName(), true);            
            if(!callContext.isRxCall()) {
                User userFromUserCache = userService.getUserCacheDAO().getUserByName(user.getName());
                if(userFromUserCache != null) {                    
                    if(user.getAuthenticationLoginName() != null)
                        userFromUserCache.setAuthenticationLoginName(user.getAuthenticationLoginName());
                    if(user.getAuthenticationString() != null)
                        userFromUserCache.setAuthenticationString(user.getAuthenticationString());
                    userService.addToInternalCache(userFromUserCache);
                }
            }
        }
    }
    
    @Override
    @SneakyThrows
    public User getUserByUserName(CallContext callContext, String userName) {
        return getUser(userName);
    }  
    
    /**
     * Resolves the overlay group to use for the call from the context overlay group and the user's overlay groups.
     *
     * @param context
     * @return overlayGroup
     */
    @Override
    @SneakyThrows
    public Integer getValidOverlayGroup(CallContext context)   {

        //Finalize Overlay Group
        Integer overlayGroupInContext = context.getOverlayGroup();
        boolean isDesignApiCall = context.isDesignCall();
        User user = context.getUserObject();

        Integer defaultOverlayGroup;

        List overlayGroupListOrig = user.getOverlayGroupList();

        boolean isUserOverlayGroupEmpty  =  overlayGroupListOrig == null || overlayGroupListOrig.isEmpty();
        List<Integer> overlayGroupList = null;
        if (!isUserOverlayGroupEmpty)
        {
            overlayGroupList = new ArrayList<Integer>(overlayGroupListOrig.size());
            overlayGroupList.addAll(overlayGroupListOrig);

            overlayGroupList.remove(new Integer(999999999));
            isUserOverlayGroupEmpty = overlayGroupList.isEmpty();
        }

        defaultOverlayGroup = getDefaultUserOverlayGroup(context,overlayGroupList);

        if (overlayGroupInContext == -1) {
            overlayGroupInContext = 0;
        }
        else if (overlayGroupInContext == 0)
        {
            overlayGroupInContext = null;
        }

        if (overlayGroupInContext == null)
            return defaultOverlayGroup;

        Integer overlayGroup = null;
        //check if user is admin-user with no overlay group set.
        if (GenericAccessControl.getInstance().isAdminUser(user) && isUserOverlayGroupEmpty)
        {
            if(isDesignApiCall)
            {
                if(overlayGroupInContext == -2)
                {
                    overlayGroup = -2;
                }
                else
                {
                    // get the child tree for the default overlay group and check if overlayGroupIncontext is present in it.
                    int[] overlayGroupsChildTree = overlayGroupService.getOverlayGroupsChildTree(defaultOverlayGroup);

                    Set<Integer> childOverlayGroupsSet = Arrays.stream(overlayGroupsChildTree).boxed().collect(Collectors.toSet());
                    if (childOverlayGroupsSet.contains(overlayGroupInContext)) {
                        overlayGroup = overlayGroupInContext;
                    }
                    else
                    {
                        throw new ARException(2, 8632, "OverlayGroup : " + overlayGroupInContext);
                    }
                }
            }
            // this is a runtime context: check if the overlayGroup in context is visible
            else
            {
                boolean isOverlayGroupVisible = tenantService.isOverlayGroupVisible(context, overlayGroupInContext);

                if (isOverlayGroupVisible)
                {
                    overlayGroup = overlayGroupInContext;
                }
                //Default OverlayGroup
                else {
                    overlayGroup = defaultOverlayGroup;
                }
            }
        }
        else
        {

            //if the overlay group list is empty, then default overlay group.
            if (isUserOverlayGroupEmpty)
            {
                overlayGroupList = Arrays.asList(defaultOverlayGroup);
            }

            if(!isDesignApiCall)
            {
                //include ancestor overlay groups.
                Set<Integer> allowedOverlayGroups = new HashSet<Integer>();
                for (int permittedOverlayGroup : overlayGroupList)
                {
                    allowedOverlayGroups.add(permittedOverlayGroup);
                    int[] ancestorOverlayGroups = overlayGroupService.getAncestorOverlayGroups(permittedOverlayGroup);
                    if (ancestorOverlayGroups != null && ancestorOverlayGroups.length > 0)
                        allowedOverlayGroups.addAll(Arrays.stream(ancestorOverlayGroups).boxed().collect(Collectors.toSet()));
                }
                if (allowedOverlayGroups.contains(overlayGroupInContext))
                    overlayGroup = overlayGroupInContext;
                else
                    overlayGroup = defaultOverlayGroup;
            }
            else
            {
                if (overlayGroupList.contains(overlayGroupInContext))
                {
                    overlayGroup = overlayGroupInContext;
                }
                else
                {
                    if (context.isRxCall()) {
                        throw new ARException(2, 8632, "OverlayGroup : " + overlayGroupInContext);
                    }
                    else
                    {
                        // validation is bypassed for calls that are not Rx calls.
                        overlayGroup = overlayGroupInContext;
                    }
                }
            }
        }
       return overlayGroup;
    }

    @Override
    @SneakyThrows
    public Collection getUserAccessibleOverlayGroups(CallContext context) {
        return buildUserAccessibleOverlayGroups(context);
    }
    
    private String getPreferredUserLocale(String userName) {

        String preferredLocale = null;
        if (InternalUsers.getInternalUserByName(userName) == null) {
            try {

                setInternalCallContext();
                List<Integer> fieldIds = Arrays.asList(ReservedFieldId.USER_PREFERENCE_PREFERENCE_VALUE.id());
                Qualification qualification = buildUserLocaleQualification(userName);
                List<Entry> entries = entryRepository.getEntries(ContextUtils.getContext(), SystemFormType.USER_PREFERENCE.getDefaultName(), qualification, fieldIds, null, 0, 0, null);
                if (entries != null && entries.size() > 0) {

                    Entry entry = entries.get(0);
                    preferredLocale = entry.get(ReservedFieldId.USER_PREFERENCE_PREFERENCE_VALUE.id()).getStringValue();

                    if (StringUtils.isBlank(preferredLocale)) {
                        preferredLocale = null;
                    }
                }
            } catch (ARException ex) {
                throw new RxFrameworkException(ex);
            } finally {
                ContextUtils.resetCallContext();
            }
        }

        return preferredLocale;
    }
}

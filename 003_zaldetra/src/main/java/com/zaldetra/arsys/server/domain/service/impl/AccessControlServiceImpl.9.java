package com.zaldetra.arsys.server.domain.service.impl;
import com.zaldetra.arsys.domain.accesscontrol.FieldPermissionLevel;
import com.zaldetra.arsys.domain.constants.SharedServerConfigKey;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.tenant.Tenant;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.domain.user.UserImpl;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.common.RxBundle;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.server.accesscontrol.AuthenticationProcessor;
import com.zaldetra.arsys.server.accesscontrol.AuthorizationProcessor;
import com.zaldetra.arsys.server.domain.ServerObjectType;
import com.zaldetra.arsys.server.domain.accesscontrol.AuthenticationResponse;
import com.zaldetra.arsys.server.domain.accesscontrol.impl.AuthenticationResponseImpl;
import com.zaldetra.arsys.server.domain.accesscontrol.impl.cachemanager.GenericAccessControl;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseService;
import com.zaldetra.arsys.server.domain.ebo.overlay.OverlayGroupService;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.AuthTokenService;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.domain.user.impl.NamedSystemUser;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.logger.UserLogger;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

public class AccessControlServiceImpl implements AccessControlService
{
    /** a logger */
    private static class ServerLog
    {
        private final static Logger LOG = LoggerFactory.getLogger(ServerLog.class);
    }

    /** a logger */
    private static class UserLog
    {
        private final static UserLogger LOG = new UserLogger(UserLog.class);
    }

    private AuthenticationProcessor authenticationProcessor;
    private LicenseService licenseService;
    private TenantService tenantService;
    private Configurator configurator;
    private AuthTokenService authTokenService;
    private OverlayGroupService overlayGroupService;
    private GenericAccessControl genericAccessControl;
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_9;
    private static JoinPoint.StaticPart ajc$tjp_10;
    private static JoinPoint.StaticPart ajc$tjp_11;

    /**
     * Fields with neither change nor view access are left out of the map, so an empty id
     * collection gives an empty map and a missing key means no access. Duplicate ids simply
     * overwrite with the same level.
     */
    private Map<Integer, Integer> getStaticFieldPermissionTypeByFieldId(CallContext context, Form form,Collection<Integer> fieldIds) throws ARException {
        Map<Integer, Integer> fieldPermissionsMap = new HashMap<>();
        boolean isFormAccessible = true;
        Set userGroups = null;
        // Form access is computed once and passed to every per-field check instead of being
        // re-evaluated for each field.
        isFormAccessible = hasAccess(context.getUserObject(), form);
        for (Integer fieldId : fieldIds) {
            Field field = form.getField(fieldId.intValue());
            // Change wins over view: a field that is open at create is reported as CHANGE even
            // when the user has no regular change access.
            if (hasAccess(context.getUserObject(), form, field, AuthorizationProcessor.FieldAccess.REGULAR_CHANGE,
                    isFormAccessible, userGroups) || field.getCreateMode().equals(Field.CreateMode.OPEN_AT_CREATE)) {
                fieldPermissionsMap.put(fieldId, Integer.valueOf(FieldPermissionLevel.CHANGE.getTypeValue()));
            }
            else if (hasAccess(context.getUserObject(), form, field, AuthorizationProcessor.FieldAccess.REGULAR_VIEW,
                    isFormAccessible, userGroups)) {
                fieldPermissionsMap.put(fieldId, Integer.valueOf(FieldPermissionLevel.VIEW.getTypeValue()));
            }
        }
        return fieldPermissionsMap;
    }

    /**
     * This method will return the user locale for the provided user
     *
     * @param userName
     * @return String
     */
    @Override
    public String getUserLocale(String userName) {
        // The domain part is stripped first so the per-user lookup matches on the bare login name.
        userName = ContextUtils.getUserNameWithoutDomain(userName);
        setInternalCallContext();
        String localeValue = null;
        try {
            // The configured locale takes priority; the per-user preference is consulted only when
            // the configured value is null or blank.
            localeValue = getPreferredLocaleConfiguration();
            if(localeValue == null || localeValue.isBlank()) {
                localeValue = getPreferredUserLocale(userName);
            }
        } catch (Exception e) {
            // keep whatever locale was found so far
        } finally {
            // Always resets the context set up above, so the internal call context does not stay
            // on the thread after this call.
            ContextUtils.resetCallContext();
        }
        return localeValue;
    }

    /**
     * Looks up the preferred locale of the given user inside a managed transaction.
     * @return String
     */
    @Override
    @CacheOnlyTransactional(readOnly = true, propagation = Propagation.REQUIRED )
    @Transactional(readOnly = false, propagation = Propagation.REQUIRED)
    public String getPreferredUserLocale(String userName) {
        try {
            String name = userName;
            // The lookup body runs inside the transaction manager; anything it throws is passed on
            // through rethrow$.
            JoinPoint point = Factory.makeJP(ajc$tjp_9, this, this, name);
            ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            Object[] args = new Object[3];
            args[0] = this;
            args[1] = name;
            args[2] = point;
            return (String) manager.manageTransaction(((AroundClosure) new AccessControlServiceImpl$AjcClosure33(args))
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    /**
     * Returns the configured locale, looked up inside a managed transaction.
     *
     * @return String
     */
    @Override
    @CacheOnlyTransactional(readOnly = true, propagation = Propagation.REQUIRED )
    @Transactional(readOnly = false, propagation = Propagation.REQUIRED)
    public String getPreferredLocaleConfiguration() {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_10, this, this);
            ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            Object[] args = new Object[2];
            args[0] = this;
            args[1] = point;
            return (String) manager.manageTransaction(((AroundClosure) new AccessControlServiceImpl$AjcClosure39(args))
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    /**
     * Sets up the call context for internal operations inside a managed transaction.
     * @return void
     */
    @Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor=ARException.class)
    private void setInternalCallContext(){
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_11, this, this);
            ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            Object[] args = new Object[2];
            args[0] = this;
            args[1] = point;
            manager.manageTransaction(((AroundClosure) new AccessControlServiceImpl$AjcClosure43(args))
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }



    /**
     * This method constructs the qualification for getting locale for a user
     *
     * @param userName
     *            is name of the user.
     * @return qualification object.
     */
    private Qualification buildUserLocaleQualification(String userName) {
        // Login name equals userName AND setting name equals the preferred user locale key
        Qualification qual1 = new RelationalQualificationImpl(
                new FieldOperand(ReservedFieldId.USER_PREFERENCE_LOGIN_NAME.id()),
                RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(userName)));
        Qualification qual2 = new RelationalQualificationImpl(
                new FieldOperand(ReservedFieldId.USER_PREFERENCE_SETTING_NAME.id()),
                RelationalQualification.OPERATOR.Equal, new ValueOperand(
                        new ValueImpl(SharedServerConfigKey.PreferredUserLocale.getKey())));

        Qualification completeQualification =
                new BinaryLogicalQualificationImpl(qual1,
                        BinaryLogicalQualification.OPERATOR.And, qual2);
        return completeQualification;
    }

    /**
     * Returns false without further checks when there is no call context or no restricted-admin
     * properties, or when the preconditions fail. Only a decision reached past the preconditions
     * is logged.
     */
    public boolean hasRestrictedAdminAccess(String metadataDefName, ServerObjectType type) {
        CallContext callContext = ThreadLocalStorage.getCallContext();

        boolean hasRestrictedAccess = false;
        if (callContext != null && callContext.getRestrictedAdminAccessProps() != null) {
            RxBundle ownerBundle = getOwnerBundle(metadataDefName);
            if (arePreconditionsChecked(metadataDefName, type, callContext, ownerBundle)) {
                Set<String> bundleFriendList = ownerBundle.getBundlesFriendList();
                String callingBundleName = callContext.getRestrictedAdminAccessProps().getBundleName();
                // The owning bundle always has access to its own definitions. Any other bundle
                // needs to be on the owner's friend list, and neither bundle id may start with
                // "com.zaldetra.arsys.".
                if (!callingBundleName.equals(ownerBundle.getId())) {
                    hasRestrictedAccess = !isOOTBBundleDef(ownerBundle, callingBundleName) && !bundleFriendList.isEmpty() && bundleFriendList.contains(callingBundleName);
                } else {
                    hasRestrictedAccess = true;
                }
                addLog(metadataDefName, hasRestrictedAccess);
            } else {
                return hasRestrictedAccess;
            }
        } else {
            return hasRestrictedAccess;
        }
        return hasRestrictedAccess;
    }

    public RxBundle getOwnerBundle(String metadataDefName)
    {
        RxBundle ownerBundle = Definition.getBundleFromDefinitionName(metadataDefName);
        return ownerBundle;
    }

    private void addLog(String metadataDefName, boolean hasRestrictedAccess) {
        if (hasRestrictedAccess) {
            ServerLog.LOG.debug("Restricted admin accesss is granted for:" + metadataDefName);
        } else {
            ServerLog.LOG.debug("Restricted admin accesss is denied for:" + metadataDefName);
        }
    }

    // True when either the owner bundle or the calling bundle is an AR system bundle
    private boolean isOOTBBundleDef(RxBundle ownerBundle, String callingBundleName) {
        if (ownerBundle.getId().startsWith("com.zaldetra.arsys.") || callingBundleName.startsWith("com.zaldetra.arsys.")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true only for non-design calls on Rx definitions that have an owner bundle. A lookup
     * error is logged and counts as not passed.
     */
    private boolean arePreconditionsChecked(String metadataDefName, ServerObjectType type, CallContext callContext, RxBundle ownerBundle) {
        boolean conditionChecked = false;
        try {
            // The metadata is fetched before the design-call test, so a lookup error is logged
            // even for design calls.
            MetadataInfo metaDataObj = getMetadataInfoByName(metadataDefName, type);

            if (callContext.isDesignCall()) {
                return conditionChecked;
            }
            if (!isNotRxObject(metadataDefName, ownerBundle, metaDataObj)) {
                conditionChecked = true;
            }
        } catch (ARException e) {
            ServerLog.LOG.error("Error occured while retrieving form.", e);
        }
        return conditionChecked;
    }

    /**
     * A null owner bundle counts as not Rx, which stops the caller before it reads the bundle's
     * friend list. Metadata that is absent does not by itself count as not Rx.
     */
    private boolean isNotRxObject(String metadataDefName, RxBundle defOwnerBundle, MetadataInfo metaDataObj) {
        if (Definition.isRootScoped(metadataDefName) ||
                (metaDataObj != null && !metaDataObj.isRxDefinition()) ||
                defOwnerBundle == null) {
            return true;
        }
        return false;
    }

    @Override
    public void validateAndUpdateOverlayGroupForTenantInContext(CallContext callContext) throws ARException {
        final Integer overlayGroupInContext = callContext.getOverlayGroup();
        boolean isDesignApiCall = callContext.isDesignCall();
        // Without a user object, an overlay group already in the context is kept; only a missing
        // one defaults to 0.
        if(callContext.getUserObject() == null) {
            if(overlayGroupInContext == null) {
                callContext.setOverlayGroup(0);
            }
        } else if(callContext.getUserObject().isGuestUser()) {
            // Guest users always get the default overlay group, whatever the context asked for.
            callContext.setOverlayGroup(overlayGroupService.getDefaultOverlayGroupId(callContext));
        } else {
            if (isDesignApiCall) {
                callContext.setOverlayGroup(getValidOverlayGroup(callContext));
            } else {
                // A requested group of -1 maps to 0; any other value, and every design call, is
                // replaced by the validated group.
                if(!"-1".equals(Integer.toString(overlayGroupInContext))) {
                    callContext.setOverlayGroup(getValidOverlayGroup(callContext));
                }
                else {
                    callContext.setOverlayGroup(0);
                }
            }
        }
    }

    @Override
    public void validateAndUpdateTenantIdInContext(CallContext callContext) throws ARException {
        final Tenant identifiedTenant = tenantService.getDefaultTenant();
        if (callContext.getOverlayGroup() != 0 && identifiedTenant != null) {
            final String domainIdentifier = identifiedTenant.getDomainIdentifier();
            // An empty domain identifier is not copied, leaving any earlier assignment in place.
            // The tenant id is set regardless.
            if (domainIdentifier != null && domainIdentifier.length() > 0) {
                callContext.setAssignedDomainIdentifier(domainIdentifier);
            }
        }
        callContext.setTenantId(identifiedTenant.getTenantId());
    }

    /**
     * Body of the transactional authentication: authenticates the user of the context,
     * stores the resolved user in the context, and logs failed attempts.
     */
    static final AuthenticationResponse authenticateWithTransaction_aroundBody0(AccessControlServiceImpl service,
            CallContext context, JoinPoint point) {
        try {
            AuthenticationResponse response = null;
            // Named system users skip the authentication processor and get a success response
            // carrying their own user object.
            if (context.getUserObject() != null && context.getUserObject() instanceof NamedSystemUser) {
                response = new AuthenticationResponseImpl();
                response.setUser(context.getUserObject());
                response.setLoginStatus(0);
                response.setErrorOrWarningCode(0);
                return response;
            }
            String username = context.getUser();
            // A null or empty user name never reaches the processor and ends in ARException(2,
            // 149).
            if (username != null && !username.isEmpty()) {
                response = service.authenticationProcessor.authenticate(context);
                // Login status 0 and 1 take the success path; anything from 2 up is handled as a
                // failed login.
                if (response.getLoginStatus() < 2) {
                    User user = service.getAuthenticatedUser(context, response);
                    // A token is created only when the context has none, so a token supplied by
                    // the caller is kept.
                    if (context.getAuthToken() == null || context.getAuthToken().isEmpty()) {
                        String jwtAuthToken = service.authTokenService.createToken(context);
                        context.setAuthToken(jwtAuthToken);
                    }
                    User clonedUser = null;
                    try {
                        // Role resolution, last access and custom groups below change the copy,
                        // not the user object returned by getAuthenticatedUser.
                        clonedUser = (User) ((Entry) user).clone();
                    } catch (CloneNotSupportedException e) {}
                    if (clonedUser != null) {
                        service.resolveFunctionalRolesToGroup(clonedUser);
                        if (context.getUserObject() != null) {
                            // Last access is carried over from the user object the context held
                            // before authentication.
                            clonedUser.setLastAccess(context.getUserObject().getLastAccess());
                        }
                    }
                    context.setUserObject(clonedUser);
                    if (clonedUser != null && context.isCustomGroupListDefined()) {
                        clonedUser.setIsCustomGroupListDefined(true);
                        service.updateUserWithCustomGroupList(context, clonedUser);
                    }
                    // For internal admin workflow calls, the admin flag already in the context is
                    // kept.
                    if (!service.isInternalAdminUserForWorkflow(context)) {
                        context.setAdminUser(service.genericAccessControl.isAdminUser(clonedUser));
                    }
                    context.setSubAdminPrivileges(service.genericAccessControl.hasSubAdminPrivileges(clonedUser));
                    context.setLogMask(service.validateClientLogMask(context.getLogMask(), clonedUser));
                    // The context is stored on the thread after the user and privilege flags are
                    // set and before the password-attempt handling.
                    ThreadLocalStorage.putCallContext(context);
                    service.handleMaxPasswordAttempts(context, clonedUser, true);
                    // With status 1, the error or warning code is added as a context message
                    // unless it is 59.
                    if (response.getLoginStatus() == 1 && response.getErrorOrWarningCode() != 59) {
                        context.addMessage(1, response.getErrorOrWarningCode());
                    }
                } else {
                    int errorCode = response.getErrorOrWarningCode();
                    if (response.isBadPasswordAttempt()) {
                        // A non-zero code from the attempt handling replaces the processor's code,
                        // both in the response and in the log line.
                        int maxAttemptCode = service.handleMaxPasswordAttempts(context, response.getUser(), false);
                        if (maxAttemptCode != 0) {
                            response.setErrorOrWarningCode(maxAttemptCode);
                            errorCode = maxAttemptCode;
                        }
                    }
                    // The failure log line is built only when info logging is enabled; the
                    // response is returned either way.
                    if (UserLog.LOG.isInfoEnabled()) {
                        String infoText = null;
                        User badUser = response.getUser();
                        // Without a user in the response, the log uses the context's actual user
                        // name; String.valueOf writes a null name as "null".
                        String badUserName = badUser != null ? badUser.getName() : context.getActualUser();
                        switch (errorCode) {
                            case 329:
                                infoText = new StringBuilder(String.valueOf(badUserName)).append("   ")
                                        .append("(password)").toString();
                                break;
                            case 612:
                                infoText = new StringBuilder(String.valueOf(badUserName)).append("   ").append("(user)")
                                        .toString();
                                break;
                            // 615 is tagged the same as 612.
                            case 615:
                                infoText = new StringBuilder(String.valueOf(badUserName)).append("   ").append("(user)")
                                        .toString();
                                break;
                            case 623:
                                infoText = new StringBuilder(String.valueOf(badUserName)).append("   ")
                                        .append("(authentication)").toString();
                                break;
                            case 624:
                                infoText = new StringBuilder(String.valueOf(badUserName)).append("   ")
                                        .append("(lockout)").toString();
                                break;
                            default:
                                infoText = badUserName;
                                break;
                        }
                        // The API name is looked up from the context's short name through the
                        // configured descriptor map.
                        infoText = String.format("%s %s from %s (protocol %d) at IP address %s", infoText,
                                service.configurator.getApiDescriptorMap()
                                .getApiNameFromShortName(context.getApiShortName()), context.getClientType().getName(),
                                Integer.valueOf(context.getClientApiVersion()), context.getClientIPAddress());
                        UserLog.LOG.info(context, service.licenseService.getUserLogLine(4, infoText, null, null));
                    }
                }
                return response;
            }
            throw new ARException(2, 149);
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    /**
     * Runs the authentication body through the Spring transaction aspect.
     */
    static final AuthenticationResponse authenticateWithTransaction_aroundBody2(AccessControlServiceImpl impl,
            CallContext context, JoinPoint point) {
        // Runs the body above inside the Spring annotation transaction aspect, using the join
        // point in ajc$tjp_0.
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] args = new Object[3];
        args[0] = impl;
        args[1] = context;
        args[2] = point;
        return (AuthenticationResponse) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
                new AccessControlServiceImpl$AjcClosure1(args), ajc$tjp_0);
    }

    /**
     * Body of the password update: stores the new password when the response asks for it.
     */
    static final void updateUserPassword_aroundBody4(AccessControlServiceImpl service, CallContext context,
            AuthenticationResponse response, JoinPoint point) {
        // Nothing is written unless the response asks for a password update.
        if (response.shouldUpdatePassword()) {
            User responseUser = response.getUser();
            // A fresh user carrying only the locator and the password is passed on, so no other
            // fields of the response user are part of the update.
            User user = new UserImpl();
            user.setEntryLocator(responseUser.getLocator());
            user.setPassword(responseUser.getPassword());
            service.updatePasswordInUserCacheAndUser(context, user);
        }
    }

}

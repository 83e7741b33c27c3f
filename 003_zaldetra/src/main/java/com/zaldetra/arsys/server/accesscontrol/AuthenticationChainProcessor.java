/*
 * Authenticates a caller for one request and returns an AuthenticationResponse carrying a login
 * status, an error or warning code and, when known, the User. commonAuthenticationChecks first
 * tries the stored user record, an auth GUID, special internal-user passwords, a cached session,
 * an auth token or a validated IMS JWT token. Only when that leaves the login unresolved does
 * authenticate pick a JAAS configuration name from the chaining settings and run a LoginContext,
 * whose principals then choose the user builder. The settings sit in a nested AuthInfo behind a
 * read-write lock, loaded by init and merged by update on configuration changes. Both setters must
 * run before authenticate.
 */
package com.zaldetra.arsys.server.accesscontrol;

import com.zaldetra.arsys.common.encrypt.AREncryptionException;
import com.zaldetra.arsys.common.encrypt.utils.EncryptionHelper;
import com.zaldetra.arsys.common.utils.ARUtilEgcp;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.PredefinedClientType;
import com.zaldetra.arsys.domain.constants.ServerConfigKey;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.etc.ServerInfoTag;
import com.zaldetra.arsys.domain.statistics.ServerStatistic;
import com.zaldetra.arsys.domain.user.SessionInfo;
import com.zaldetra.arsys.domain.user.SessionInstance;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.domain.user.UserType;
import com.zaldetra.arsys.server.domain.accesscontrol.AuthenticationResponse;
import com.zaldetra.arsys.server.domain.accesscontrol.impl.AuthenticationResponseImpl;
import com.zaldetra.arsys.server.domain.accesscontrol.impl.cachemanager.GenericAccessControl;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.AuthConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.DSOConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.LicenseConfiguration;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.ebo.group.ComputedGroupService;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.ebo.user.impl.UserServiceImpl;
import com.zaldetra.arsys.server.domain.plugin.ExtensionFactory;
import com.zaldetra.arsys.server.domain.repository.ServerStatisticRepository;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.AuthTokenService;
import com.zaldetra.arsys.server.domain.statistics.ServerStatisticsManager;
import com.zaldetra.arsys.server.domain.user.SessionDataCache;
import com.zaldetra.arsys.server.domain.user.builder.LDAPUserBuilder;
import com.zaldetra.arsys.server.domain.user.builder.OSUserBuilder;
import com.zaldetra.arsys.server.domain.user.impl.SessionData;
import com.zaldetra.arsys.server.domain.util.encrypt.EncryptionUtil;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.logger.UserLogger;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;

import java.nio.charset.Charset;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.security.auth.Subject;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

/**
 * Listens to CommonConfiguration and AuthConfiguration changes through update, and serves
 * authentication calls through the two authenticate overloads.
 */
public class AuthenticationChainProcessor implements AuthenticationProcessor  {

    /**
     * Used only to ask whether an LDAP user's session must be re-checked externally.
     */
    private final ExternalAuthenticationProcessor externalAuthenticationProcessor;
    /**
     * Every read and write of this holder, including the writes in updateAuthInfo, happens while
     * authInfoLock is held, so callers always see a complete set of six settings.
     */
    private final AuthInfo authInfo;
    private final ReadWriteLock authInfoLock;
    private final Configurator configurator;
    /**
     * Not final and set through setAccessControlService after construction; authenticate and the
     * check helpers use it without a null test.
     */
    private AccessControlService accessControlService;
    private final SessionDataCache sessionDataCache;
    private static final Logger LOGGER = PlatformLogFactory.getLogger(AuthenticationChainProcessor.class);
    private static final UserLogger USERLOG = new UserLogger(UserLogger.class);
    /**
     * Names from here to ARS_OS_AREA, plus ARS, OS and AREA, are JAAS login configuration names
     * passed to LoginContext. OS, AREA, LDAP, AUTH_TOKEN and ARS are also compared with principal
     * types after login.
     */
    private static final String DEFAULT = "DEFAULT";
    private static final String DEFAULT_OS = "DEFAULT_OS";
    private static final String ARS_AREA = "ARS_AREA";
    private static final String ARS_AREA_OS = "ARS_AREA_OS";
    private static final String AREA_ARS = "AREA_ARS";
    private static final String AREA_ARS_OS = "AREA_ARS_OS";
    private static final String AREA_OS = "AREA_OS";
    private static final String OS_AREA = "OS_AREA";
    private static final String ARS_OS_AREA = "ARS_OS_AREA";
    private static final String OS_ARS = "OS_ARS";
    private static final String ARS = "ARS";
    private static final String OS = "OS";
    private static final String AREA = "AREA";
    private static final String LDAP = "LDAP";
    private static final String AUTH_TOKEN = "AUTH_TOKEN";
    private final AccessControlUtil accessControlUtil;
    private final ExtensionFactory extensionFactory;
    private final ComputedGroupService computedGroupService;
    private final GroupService groupService;
    private final AuthTokenService authTokenService;
    /**
     * A failed login for this exact name, or for any name starting with DWP_USER75, is only
     * logged: no bad-password count, no error code and no guest fallback.
     */
    private static final String TEST_ADMIN = "qa_operator";
    private static final String DWP_USER75 = "DwpUser75";

    /**
     * Stores the collaborators and starts AuthInfo from the server defaults, not from the live
     * configuration. Loading the real values is left to init. Both listener registrations pass
     * false for the transaction and synchronous flags.
     */
    public AuthenticationChainProcessor(final ExternalAuthenticationProcessor externalAuthenticationProcessor,
                                        final Configurator configurator,
                                        final AccessControlUtil accessControlUtil,
                                        final SessionDataCache sessionDataCache,
                                        final ExtensionFactory extensionFactory,
                                        final ComputedGroupService computedGroupService,
                                        final GroupService groupService,
                                        final AuthTokenService authTokenService) throws ARException {
        this.configurator = configurator;
        this.externalAuthenticationProcessor = externalAuthenticationProcessor;
        this.accessControlUtil = accessControlUtil;
        this.sessionDataCache = sessionDataCache;
        this.extensionFactory = extensionFactory;
        this.computedGroupService = computedGroupService;
        this.groupService = groupService;
        this.authTokenService = authTokenService;
        authInfo = new AuthInfo();
        authInfoLock = new ReentrantReadWriteLock();
        boolean isTrxRequired = false;
        boolean isSynch = false;
        configurator.registerConfigurationChangeListener(CommonConfiguration.class,this, isTrxRequired, isSynch);
        configurator.registerConfigurationChangeListener(AuthConfiguration.class,this, isTrxRequired, isSynch);
    }

    @Override
    public void init() throws ARException {
        initAuthInfoMap();
    }

    /**
     * Reads every value from the two configuration objects before taking the write lock, so the
     * lock covers only the in-memory replacement.
     */
    private void initAuthInfoMap() throws ARException {
        final AuthConfiguration config = configurator.getConfiguration(AuthConfiguration.class);
        final CommonConfiguration commonConfig = configurator.getConfiguration(CommonConfiguration.class);
        final int chainingMode = config.getAuthChainingMode();
        final boolean xrefBlankPasswords = config.isCrossrefBlankPassword();
        final boolean useEtcPasswordFile = config.isUseEtcPasswordFile();
        final boolean displayGeneralAuthError = config.isDisplayGeneralAuthErr();
        final int rpcProgramNo = config.getExternalAuthSocket();
        final int operatingMode = commonConfig.getOperatingMode();
        final Lock writeLock = authInfoLock.writeLock();
        writeLock.lock();
        try {
            updateAuthInfo(chainingMode, xrefBlankPasswords, useEtcPasswordFile, displayGeneralAuthError, rpcProgramNo, operatingMode);
        } finally {
            writeLock.unlock();
        }

    }

    /**
     * Callers must hold the write lock. authError is recomputed inside updateSettings from the new
     * display flag.
     */
    private void updateAuthInfo(int chainingMode, boolean xrefBlankPasswords, boolean usePasswordFile, boolean displayGeneralAuthError, int rpcProgramNo, int operatingMode) {
        authInfo.updateSettings(chainingMode, xrefBlankPasswords, usePasswordFile, displayGeneralAuthError, rpcProgramNo, operatingMode);

    }

    private AuthInfo getAuthInfo() {
        return authInfo;
    }

    @Override
    public void update(final ConfigurationInfo configurationInfo) throws ARException {
        final ARConfiguration config = configurationInfo.getConfiguration();
        final Lock readLock = authInfoLock.readLock();
        int chainingMode;
        boolean xRefBlankPasswords,  usePasswordFile, displayGeneralAuthError;
        int rpcProgramNo;
        int operatingMode;
        readLock.lock();
        try {
            chainingMode = authInfo.getChainMode();
            xRefBlankPasswords = getAuthInfo().getXrefBlankPasswords();
            usePasswordFile = getAuthInfo().getUsePasswordFile();
            displayGeneralAuthError = getAuthInfo().getDisplayGeneralAuthError();
            rpcProgramNo = getAuthInfo().getRpcProgramNumber();
            operatingMode = getAuthInfo().getOperatingMode();
        }
        finally {
            readLock.unlock();
        }
        ServerInfoMap configurationChangeMap = configurationInfo.getChangedConfiguration();
        Set<ServerInfoTag> changedConfiguration = configurationChangeMap.keySet();
        for(ServerInfoTag serverInfoTag : changedConfiguration){
            // Each tag is cast to ServerInfo. The configuration object is then cast to
            // AuthConfiguration or CommonConfiguration by key, so the object must match the type
            // that owns the changed key.
            ServerInfo serverInfo = (ServerInfo) serverInfoTag;
            switch (serverInfo) {
                case AUTH_CHAINING_MODE:
                    chainingMode = ((AuthConfiguration)config).getAuthChainingMode();
                    break;
                case XREF_PASSWORDS:
                    xRefBlankPasswords = ((AuthConfiguration)config).isCrossrefBlankPassword();
                    break;
                case USE_ETC_PASSWD:
                    usePasswordFile = ((AuthConfiguration)config).isUseEtcPasswordFile();
                    break;
                case GENERAL_AUTH_ERR:
                    displayGeneralAuthError = ((AuthConfiguration)config).isDisplayGeneralAuthErr();
                    // falls through: the external auth socket is re-read as well
                case AP_RPC_SOCKET:
                    rpcProgramNo = ((AuthConfiguration)config).getExternalAuthSocket();
                    break;
                case OPERATING_MODE:
                    operatingMode = ((CommonConfiguration)config).getOperatingMode();
                    break;
                default:
                    break;
            }
        }
        final Lock writeLock = authInfoLock.writeLock();
        writeLock.lock();
        try {
            updateAuthInfo(chainingMode, xRefBlankPasswords, usePasswordFile, displayGeneralAuthError, rpcProgramNo, operatingMode);
        }
        finally {
            writeLock.unlock();
        }
    }

    /**
     * Plain mutable holder with no synchronization of its own; the outer authInfoLock guards it.
     * authError is derived and kept in step with displayGeneralAuthError by both the constructor
     * and updateSettings.
     */
    public static class AuthInfo {
        private int chainingMode;
        private int authError;
        private boolean xRefBlankPasswords;
        private boolean usePasswordFile;
        private boolean displayGeneralAuthError;
        private AbstractAuthenticationProcessor rootAuthenticationProcessor = null;
        private int rpcProgramNumber;
        private int operatingMode;

        AuthInfo(){
            chainingMode = ServerConfigKey.AuthChainingMode.getIntDefaultValue();
            xRefBlankPasswords = ServerConfigKey.CrossrefBlankPassword.getBoolDefaultValue();
            usePasswordFile = ServerConfigKey.UsePasswordFile.getBoolDefaultValue();
            displayGeneralAuthError = ServerConfigKey.DisplayGeneralAuthErr.getBoolDefaultValue();
            // Worked value: with displayGeneralAuthError true, authError is 623; with false, it is
            // 329.
            authError = displayGeneralAuthError ? 623 : 329;
            rpcProgramNumber = ServerConfigKey.ExternalAuthRPCSocket.getIntDefaultValue();
            operatingMode = ServerConfigKey.OperatingMode.getIntDefaultValue();
        }

        void updateSettings(final int chainingMode, final boolean xrefBlankPasswords, final boolean usePasswordFile,
        final boolean displayGeneralAuthError, final int rpcProgramNo, final int operatingMode){
            this.chainingMode = chainingMode;
            this.xRefBlankPasswords =  xrefBlankPasswords;
            this.usePasswordFile = usePasswordFile;
            this.displayGeneralAuthError = displayGeneralAuthError;
            this.rpcProgramNumber = rpcProgramNo;
            this.operatingMode = operatingMode;
            authError = displayGeneralAuthError ? 623 : 329;
        }

        void setRoot(AbstractAuthenticationProcessor rootAuthenticationProcessor){
            this.rootAuthenticationProcessor = rootAuthenticationProcessor;
        }

        AbstractAuthenticationProcessor getRoot(){
            return this.rootAuthenticationProcessor;
        }

        public int getChainMode() {
            return chainingMode;
        }

        /**
         * Returns the stored chaining mode unchanged, the same value as getChainMode.
         */
        public int getEffectiveChainMode() {
            return chainingMode;
        }

        public boolean getXrefBlankPasswords() {
            return this.xRefBlankPasswords;
        }

        public boolean getUsePasswordFile() {
            return usePasswordFile;
        }

        public boolean getDisplayGeneralAuthError() {
            return displayGeneralAuthError;
        }

        public int getAuthError() {
            return authError;
        }

        public int getRpcProgramNumber() {
            return rpcProgramNumber;
        }

        public int getOperatingMode() {
            return operatingMode;
        }
    }

    @Override
    public AuthenticationResponse authenticate(final CallContext context) throws ARException {
        return authenticate(context, context.getActualUser(), context.getPassword());
    }

    /**
     * Returns whether AREA is enabled, i.e. the external authentication RPC program number is the AREA one.
     */
    private boolean isAREAEnabled() {
        final Lock readLock = authInfoLock.readLock();
        int rpcProgramNo;
        readLock.lock();
        try {
            rpcProgramNo = authInfo.getRpcProgramNumber();
        }
        finally {
            readLock.unlock();
        }

        // The result depends only on this fixed RPC program number; every other configured value
        // counts as AREA disabled.
        if(rpcProgramNo == 390695) {
            return true;
        }
        else {
            return false;
        }
    }

    @Override
    public AuthenticationResponse authenticate(final CallContext context, String userName, String password) throws ARException {

        LoginContext lc = null;

        String userDBPassword = null;
        String authenticationLoginName = null;
        String authenticationString = null;
        int logInErrorCode = 623;  // 623 or 329, depending on the general auth error setting
        AuthenticationResponse response = new AuthenticationResponseImpl();
        // The context's auth string is passed to the callback handler as the domain.
        final String domainName = context.getAuthString();

        String[] userDetails = accessControlService.getTenantService().getTenantIdForUser(userName);

        String chainingString = null;
        boolean arAuthentication = false;

        final Lock readLock = authInfoLock.readLock();
        int chainingMode;
        Boolean usePasswordFile;
        Boolean isCrossrefBlankPassword;
        Boolean displayGeneralAuthError;
        // Copies the settings once under the read lock, so one call uses a consistent set even if
        // update runs at the same time.
        readLock.lock();
        try {
            chainingMode = authInfo.getEffectiveChainMode();
            usePasswordFile = authInfo.getUsePasswordFile();
            isCrossrefBlankPassword = authInfo.getXrefBlankPasswords();
            displayGeneralAuthError = authInfo.getDisplayGeneralAuthError();

        }
        finally {
            readLock.unlock();
        }

        try {
            // Worked value: with the general error display off, failures report 329 instead of
            // 623. The same code is later checked when deciding about the bad-password count.
            if(!displayGeneralAuthError){
                logInErrorCode = 329;
            }
            // May settle the login completely, for example through a matching cached session, a
            // valid token or an auth GUID. It may also throw an ARException, which the ARException
            // handler below turns into status 2.
            response = commonAuthenticationChecks(context, userName, password, response, logInErrorCode);
            final User dbUser = response.getUser();
            if(dbUser != null) {
                userDBPassword = dbUser.getPassword();
                authenticationLoginName = dbUser.getAuthenticationLoginName();
                authenticationString = dbUser.getAuthenticationString();
            }
            // The JAAS chain runs only when the status is not 0, the code is not the login error
            // code, and the code is neither 59 nor 304. Email Engine clients are the exception:
            // they enter the chain even after a login-error result. Example: an unknown user with
            // guests allowed gets status 1 and code 59, and skips the chain.
            if(response.getLoginStatus() != 0  &&
                    (response.getErrorOrWarningCode() != logInErrorCode || context.getClientType() == PredefinedClientType.EmailEngine) &&
                    (response.getErrorOrWarningCode() != 59 && response.getErrorOrWarningCode() != 304)){

                Boolean isInUserForm = true;
                // Special user names always use the DEFAULT chain and skip the mode table.
                if (UserServiceImpl.isSpecialUserName(userName, context)) {
                    chainingString = DEFAULT;
                } else {

                    // With no stored user and AREA enabled, the password goes through
                    // EncryptionUtil.getPasswordStr. isInUserForm becomes false, which selects the
                    // AREA-only names below, without ARS.
                    if (dbUser == null && isAREAEnabled()) {
                        password = EncryptionUtil.getPasswordStr(password);
                        isInUserForm = false;
                    }

                    boolean maxPassAttemptsPassed;

                    chainingString = DEFAULT;
                    // Modes 1 to 4 leave DEFAULT in place unless blank-password cross-reference or
                    // the password file is on. Example for mode 2: with AREA enabled, a stored
                    // user gets AREA_ARS and an unknown user gets AREA; with AREA disabled, it
                    // gives OS_ARS.
                    switch (chainingMode) {
                        case 0:
                            chainingString = DEFAULT;

                            // Mode 0 sets the alternative name before the stored-password check
                            // below, which may switch it back to DEFAULT.
                            if (isCrossrefBlankPassword || usePasswordFile) {
                                if (isAREAEnabled()) {
                                    chainingString = isInUserForm ? ARS_AREA : AREA;
                                } else {
                                    chainingString = DEFAULT_OS;
                                }
                            }
                            // Only mode 0 consults the maximum-password-attempts check, and it
                            // feeds the result into hasValidPassword.
                            maxPassAttemptsPassed = accessControlService.isMaxPasswordAttemptsPassed(context, dbUser);

                            // When the stored password does not validate against an empty string,
                            // mode 0 falls back to DEFAULT, so the OS or AREA chains apply only to
                            // stored passwords that validate as empty.
                            if (userDBPassword != null && !EncryptionUtil.hasValidPassword(userDBPassword, "", maxPassAttemptsPassed)) {
                                chainingString = DEFAULT;
                            }
                            break;

                        case 1:
                            if (!isCrossrefBlankPassword && !usePasswordFile) {
                                break;
                            }
                            if (isAREAEnabled()) {
                                chainingString = isInUserForm ? ARS_AREA : AREA;
                            } else {
                                chainingString = DEFAULT_OS;
                            }
                            break;

                        case 2:
                            if (!isCrossrefBlankPassword && !usePasswordFile) {
                                break;
                            }
                            if (isAREAEnabled()) {
                                chainingString = isInUserForm ? AREA_ARS : AREA;
                            } else {
                                chainingString = OS_ARS;
                            }
                            break;

                        case 3:
                            if (!isCrossrefBlankPassword && !usePasswordFile) {
                                break;
                            }
                            if (isAREAEnabled()) {
                                chainingString = isInUserForm ? ARS_OS_AREA : OS_AREA;
                            } else {
                                chainingString = DEFAULT_OS;
                            }
                            break;
                        case 4:
                            if (!isCrossrefBlankPassword && !usePasswordFile) {
                                break;
                            }
                            if (isAREAEnabled()) {
                                chainingString = isInUserForm ? ARS_AREA_OS : AREA_OS;
                            } else {
                                chainingString = DEFAULT_OS;
                            }
                            break;
                        default:
                            // An unknown mode throws code 9096. The ARException handler below
                            // catches it, so the response ends with status 2 and 9096.
                            throw new ARException(2, 9096);
                    }
                    LOGGER.debug("Actual Authentication Chaining Applied:" + chainingString);
                }
                final String userNameNoDomain = userDetails[0];
                final ARSCallbackHandler handler = new ARSCallbackHandler(userNameNoDomain, password, userDBPassword, domainName, isCrossrefBlankPassword.toString(), context, this.extensionFactory, authenticationLoginName, authenticationString, isInUserForm);
                // Uses this class's AuthenticationConfiguration as the JAAS configuration source.
                // A failed login() throws LoginException, which is handled in the first catch
                // block.
                lc = new LoginContext(chainingString, null, handler, AuthenticationConfiguration.getInstance());
                lc.login();

                Subject subject = lc.getSubject();
                // Worked path: a login that yields no principal sets status 2 and code 59, then
                // throws. For ordinary users the LoginException handler replaces the code with
                // logInErrorCode.
                if (subject == null || (subject != null && subject.getPrincipals().size() < 1)) {
                    response.setLoginStatus(2);
                    response.setErrorOrWarningCode(59);
                    LOGGER.debug("Principal object not found");
                    throw new LoginException("There is no principal after successful login");
                }
                // The first OS, AREA or LDAP principal builds the returned user and ends the loop.
                // AUTH_TOKEN and ARS principals only set flags, and the loop goes on. If none of
                // the three builder types appears, the user from commonAuthenticationChecks stays
                // on the response.
                final Set<UserPrincipal> principals = lc.getSubject().getPrincipals(UserPrincipal.class);
                for (UserPrincipal userPrincipal : principals) {
                    LOGGER.debug("Principals : " + userPrincipal.getName());

                    if (OS.equalsIgnoreCase(userPrincipal.getPrincipalType())) {
                        LOGGER.debug("Got response from OS.");
                        final OSUserBuilder newUser = new OSUserBuilder(dbUser);
                        newUser.buildUser(context, userName, userDBPassword, null);
                        response.setUser(newUser.getUser());
                        break;
                    }
                    else if (AREA.equalsIgnoreCase(userPrincipal.getPrincipalType())) {

                        LOGGER.debug("Got response from Area-SSO.");
                        final LDAPUserBuilder ldapUser = new LDAPUserBuilder(dbUser, userPrincipal, configurator, computedGroupService, groupService, accessControlUtil);
                        // The AREA path hands the AuthConfiguration to the builder, while the LDAP
                        // path passes null. Either path adds the built user to the internal cache
                        // only when buildUser returns true.
                        final boolean addToCache = ldapUser.buildUser(context, userName, userDBPassword, configurator.getConfiguration(AuthConfiguration.class));
                        response.setUser(ldapUser.getUser());
                        if (addToCache) {
                            this.accessControlService.getUserService().addToInternalCache(ldapUser.getUser());
                        }
                        break;
                    }
                    else if (LDAP.equalsIgnoreCase(userPrincipal.getPrincipalType())) {
                        LOGGER.debug("Got response from LDAP.");
                        final LDAPUserBuilder ldapUser = new LDAPUserBuilder(dbUser, userPrincipal, configurator, computedGroupService, groupService, accessControlUtil);
                        final boolean addToCache = ldapUser.buildUser(context, userName, userDBPassword, null);
                        response.setUser(ldapUser.getUser());
                        if (addToCache) {
                            this.accessControlService.getUserService().addToInternalCache(ldapUser.getUser());
                        }
                        break;
                    }
                    else if(AUTH_TOKEN.equalsIgnoreCase(userPrincipal.getPrincipalType())){
                        response.setValidatedWithAuthToken(true);
                    }
                    else if (ARS.equalsIgnoreCase(userPrincipal.getPrincipalType())) {
                        arAuthentication = true;
                    }
                }

                // Re-hashing needs a stored user with a password and an ARS principal. The
                // password conversion above happens only when there is no stored user, so the
                // password hashed here is the one supplied.
                if (null != dbUser) {
                    if (null != userDBPassword && arAuthentication) {
                        boolean shouldUpdatePwd = false;
                        final AuthConfiguration config = configurator.getConfiguration(AuthConfiguration.class);
                        // PBKDF2 is checked before SHA-256, so PBKDF2 wins when both are enabled.
                        // Example: PBKDF2 on and a stored value starting with "a$" gives a new
                        // PBKDF2 hash and updatePassword(true). A value already starting with "b$"
                        // is left alone.
                        if (config.isUsePBKDF2()) {
                            if (!userDBPassword.startsWith("b$")) {
                                response.getUser().setPassword(createPbkdf2PasswordHash(password));
                                shouldUpdatePwd = true;
                            }
                        } else if (config.isUseSHA256()) {
                            if (!userDBPassword.startsWith("a$")) {
                                response.getUser().setPassword(createSha256PasswordHash(password));
                                shouldUpdatePwd = true;
                            }
                        }
                        if (shouldUpdatePwd) {
                            response.updatePassword(true);
                        }
                    }
                }

                // Reached only when login() succeeded and at least one principal was present.
                response.setLoginStatus(0);
                response.setErrorOrWarningCode(0);
            }

        }

        catch (final LoginException ex) {

            // Special users get an error log only; the response keeps the status and code from the
            // checks.
            if (UserServiceImpl.isSpecialUserName(userName, context)) {
                LOGGER.error("Special users (Distributed Server,Remedy Application Service,MidTier Service) : " + userName + " password is wrong: " , ex);
            } else if (! userName.equals(TEST_ADMIN) && !userName.startsWith(DWP_USER75)) {


                // bad password attempts are only counted for the DEFAULT chain or when no authentication string is given
                boolean incrementBadPasswordCount = false;
                if (StringUtils.equals(chainingString, DEFAULT) || StringUtils.isEmpty(context.getAuthString())) {

                    // logInErrorCode is only ever 623 or 329, so this flag follows the outer
                    // condition.
                    incrementBadPasswordCount = (logInErrorCode == 623 || logInErrorCode == 329);

                }
                if (incrementBadPasswordCount) {
                    // Needs setServerStatisticRepository to have been called. The statistic is
                    // counted per RPC socket number from the context.
                    final ServerStatisticsManager serverStatisticsManager = serverStatisticRepository.getServerStatisticsManager();
                    serverStatisticsManager.incrementStatisticValue(context.getRpcSocketNum(), ServerStatistic.BadPasswordAttemptCount, false);
                }

                response.setErrorOrWarningCode(logInErrorCode);
                response.setBadPasswordAttempt(incrementBadPasswordCount);
                //remove all error messages in the chain
                if (chainingMode != 3 || chainingMode == 4) {
                    // Runs for every chaining mode except 3, so in mode 3 the chain modules' error
                    // messages stay on the context.
                    context.removeErrorMessages();
                }

                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Authentication failed: " + userName, ex);
                }
                final AuthConfiguration authConfig = configurator.getConfiguration(AuthConfiguration.class);
                // Guest fallback: no stored user, the password file and guests both allowed, and a
                // LoginException that is not a FailedLoginException. Those together give status 1
                // with code 59.
                User tempUser = accessControlService.getUserForAuth(context, userName);
                if (tempUser == null && authConfig.isUseEtcPasswordFile() && authConfig.isAllowGuests() && !(ex instanceof FailedLoginException)) {
                    try {
                        response.setLoginStatus(1);
                        response.setErrorOrWarningCode(59);
                        User user = null;
                        // A user object is attached only for names that are neither internal nor
                        // special and that already have a current session instance.
                        if (InternalUsers.getInternalUserByName(userName) == null &&
                                !UserServiceImpl.isSpecialUserName(userName, context)) {
                            if (accessControlService.getCurrentUserSessionInstance(context, userName) != null) {
                                user = accessControlService.getUser(userName);
                            }
                        }
                        if (user != null) {
                            response.setUser(user);
                        }
                    } catch (final ARException e) {
                        throw e;
                    }
                }
            }
            else{
                // For these names the response keeps whatever status and code it held before the
                // failed login.
                LOGGER.error("DWP user: " + userName + " password is wrong: " , ex);
            }

        } catch (final ARException ex) {
            // Covers codes thrown by the mode switch and by commonAuthenticationChecks, such as
            // 9096 or 623. The code comes from the first status message of the exception.
            response.setLoginStatus(2);
            response.setErrorOrWarningCode(ex.getLastStatus().first().getMessageNum());
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Authentication failed: {}" + userName, ex);
            }
        }
        catch (final Exception ex) {
            // Only the code changes here; the login status stays as it was before the exception.
            response.setErrorOrWarningCode(8908);
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Authentication failed: " + userName, ex);
            }
        }

        return response;
    }

    /**
     * Produces the SHA-256 form that the "a$" prefix test in authenticate recognizes.
     */
    private String createSha256PasswordHash(final String passedPwd) throws ARException {
        return EncryptionUtil.getPasswordHashUsingSha256(passedPwd);
    }

    /**
     * Produces the PBKDF2 form that the "b$" prefix test in authenticate recognizes.
     */
    private String createPbkdf2PasswordHash(String passedPwd) throws ARException {
        return EncryptionUtil.getPasswordHashUsingPbkdf2(passedPwd);
    }

    /**
     * Returns true only for an existing session whose auth GUID does not validate and whose API
     * short name is not RCU. An LDAP session is flagged when the external processor says so or
     * when its session info asks for it; otherwise the session must have been validated with a
     * token. When the external processor asks, a cache-wide flag is also set through
     * setExternalSyncNeeded.
     */
    private boolean checkIfExtSyncIsNeeded(CallContext context, SessionInstance userSession) throws ARException{
        boolean syncNeeded = false;
        if(LOGGER.isTraceEnabled()){
            LOGGER.trace("in checkIfExtSyncIsNeeded for " + context.getUser() + " UserType = " + userSession.getUserType()
                    + " in session = "+ userSession.getSessionId());
        }
        if(userSession != null && ! sessionDataCache.validateAuthGuid(context.getUser(), context.getAuthGuid()) &&
                !"RCU".equals(context.getApiShortName())) {
            //check if ext sync is needed
            if (userSession.getUserType().equals(UserType.LDAP)) {
                syncNeeded = this.externalAuthenticationProcessor.isSyncNeeded(context);
                if (syncNeeded) {
                    this.sessionDataCache.setExternalSyncNeeded();
                }
                SessionData sessionData = this.sessionDataCache.getUserSession(context.getUser());
                if(sessionData != null){
                    SessionInfo sessionInfo = sessionData.getSessionInfo();
                    if(sessionInfo != null && sessionInfo.getExternalSyncNeededForExtUser()){
                        syncNeeded = true;
                        if(LOGGER.isDebugEnabled()){
                            LOGGER.debug(String.format("The session instance for user %s needs to perform ext auth", context.getUser()));
                        }
                    }
                }

            } else if (userSession.isValidatedWithAuthToken()) {
                syncNeeded = true;
            }
        }
        else{
            syncNeeded = false;
        }
        return syncNeeded;
    }

    /**
     * Both password and auth string must match. Two nulls count as a match. Example: a null
     * supplied password against a stored non-null one gives false. A non-null password is checked
     * through hasValidPassword, with the attempts flag false.
     */
    private boolean isInstancePasswordAndAuthStringMatch(SessionInstance userSession, String suppliedPassword, String suppliedAuthString) throws ARException {
        boolean passwordMatch = ((suppliedPassword == null) && (userSession.getPassword() == null)) ||
                                ((suppliedPassword != null) && EncryptionUtil.hasValidPassword(userSession.getPassword(), suppliedPassword, false));

        if( !passwordMatch )
            return false;

        boolean authStringMatch = ((suppliedAuthString == null) && (userSession.getAuthString() == null)) ||
                                   ((suppliedAuthString != null) && suppliedAuthString.equals(userSession.getAuthString()));
    return authStringMatch;
    }


    /**
     * Resolves as much as it can without JAAS. It returns status 0 when any route succeeds, 2 with
     * logInErrorCode or 304 on a definite failure, 1 with 59 for a guest, or an untouched response
     * when the password file is in use. ARExceptions raised inside propagate to the caller.
     */
    private AuthenticationResponse commonAuthenticationChecks(final CallContext context, final String userName, final String suppliedPassword, final AuthenticationResponse response, final int logInErrorCode) throws ARException {
        User user = null;
        boolean caseMismatch = false;

        try {
            // An internal user whose name is not also special is never looked up, so user stays
            // null and the no-user branch applies.
            if ((InternalUsers.getInternalUserByName(userName) == null) || UserServiceImpl.isSpecialUserName(userName, context))  {
                // Without a current session the auth-specific lookup is used; with one, the plain
                // getUser lookup is used.
                if(accessControlService.getCurrentUserSessionInstance(context, userName) == null)  {
                    user = accessControlService.getUserForAuth(context, userName);
                }else{
                   user =  accessControlService.getUser(userName);
                }
            }

            // Example: a stored user named "User1" and a supplied "user1" count as a mismatch. The
            // user is dropped, and the guest route below refuses it.
            caseMismatch = checkUserNameCaseMismatch(user, userName);
            if (caseMismatch)  {
                user = null;
            }

            // When impersonating, an unknown or guest user clears the impersonated user. A
            // non-admin gets 304, and authenticate treats 304 as final.
            if (context.isImpersonating()) {
                if ((user == null) || user.isGuestUser()) {
                    context.setImpersonatedUser(null);
                } else if (!GenericAccessControl.getInstance().isAdminUser(user)) {
                    response.setLoginStatus(2);
                    response.setErrorOrWarningCode(304);

                    return response;
                }
            }

            if ((user != null) && (!user.isGuestUser())) {

                response.setUser(user);
                boolean authenticated = false;


                // A GUID that fails validation throws code 623, which ends as status 2 in
                // authenticate's ARException handler. A valid one authenticates at once.
                if (context.getAuthGuid() != null) {
                    if (!accessControlService.validateAuthGuid(context ,user)) {
                        LOGGER.error("Auth Guid is different for user " + userName);
                        throw new ARException(2, 623);
                    }
                    authenticated = true;
                }


                // A special user or Email Engine client with the right password is marked as
                // admin. A wrong password sets the login error, and authenticate still sends an
                // Email Engine client through the JAAS chain.
                if (UserServiceImpl.isSpecialUserName(userName, context) || (context.getClientType() != null &&
                        context.getClientType().equals(PredefinedClientType.EmailEngine))) {
                    if (validateSpecialUsers(context, userName, suppliedPassword)) {
                        context.setAdminUser(true);
                        authenticated = true;
                    } else {
                        response.setLoginStatus(2);
                        response.setErrorOrWarningCode(logInErrorCode);
                    }
                }

                // Session reuse applies only with a nonzero cache id and when nothing has
                // authenticated yet. It needs no external sync, the same user name as the context
                // user, and matching password and auth string. An RCU call with no session is
                // accepted.
                if (! authenticated && context.getCacheId() != 0) {
                    SessionInstance userSession = accessControlService.getCurrentUserSessionInstance(context, userName);
                    if (userSession != null) {
                        if (checkIfExtSyncIsNeeded(context, userSession)) {
                            authenticated = false;
                        } else if ((userName != null) && (userName.equals(context.getUser())) &&
                                    isInstancePasswordAndAuthStringMatch(userSession, suppliedPassword, context.getAuthString())) {
                            authenticated = true;
                        }
                    } else if ("RCU".equals(context.getApiShortName())) {
                        authenticated = true;
                    }
                }

                if (context.getAuthToken() != null) {
                    // The token is always validated when present, and the logout-request flag is
                    // passed along.
                    boolean isTokenValid = authTokenService.validateToken(userName, context.getAuthToken(), context.isLogoutRequest());
                    // When the context asks for token validation and nothing else has
                    // authenticated, an invalid token throws 623 and a valid one completes the
                    // login.
                    if (context.isValidateWithAuthToken() && !authenticated) {
                        if(!isTokenValid) {
                            LOGGER.error("Auth token is different for user " + userName);
                            throw new ARException(2, 623);
                        }
                        if (isTokenValid) {
                            response.setUser(user);
                            response.setLoginStatus(0);
                            response.setErrorOrWarningCode(0);
                            response.setValidatedWithAuthToken(true);
                            authenticated = true;
                        }

                    }
                    // Authenticated by another route but holding an invalid token: without an auth
                    // GUID the session is logged out; with one, only the token is dropped. Either
                    // way a fresh token is created and put on the context.
                    if (!isTokenValid && authenticated) {
                        if (context.getAuthGuid() == null) {
                            logoutUser(context);
                        } else {
                            context.setAuthToken(null);
                        }
                        String newToken = authTokenService.createToken(context);
                        context.setAuthToken(newToken);
                    }
                }
                // A validated IMS JWT token authenticates the stored user whatever the earlier
                // steps decided.
                if (context.getImsJwtToken() != null && context.isImsJwtTokenValidated() ){
                    response.setUser(user);
                    authenticated = true;
                }
                if (authenticated) {
                    response.setLoginStatus(0);
                    response.setErrorOrWarningCode(0);
                }
            }

            else
            {
                AuthConfiguration authConfig = configurator.getConfiguration(AuthConfiguration.class);
                // With the password file in use the response is returned untouched, so
                // authenticate's chain condition decides what happens next.
                if (authConfig.isUseEtcPasswordFile()) {
                    return response;
                }

                if (authConfig.isAllowGuests() && !caseMismatch) {
                    response.setLoginStatus(1);
                    response.setErrorOrWarningCode(59);
                    if (user != null) {
                        response.setUser(user);
                    }
                } else {
                    response.setLoginStatus(2);
                    response.setErrorOrWarningCode(logInErrorCode);
                }

            }
            return response;
        }

        catch (final ARException e) {
            throw e;
        }
    }

    /**
     * Places the user and its admin flag on the context, then releases the session for the
     * domainless name and cache id. It invalidates the current token and finally clears it from
     * the context.
     */
    private void logoutUser(final CallContext context) throws ARException {
        final String userName = ContextUtils.getUserNameWithoutDomain(context.getUser());
        final User user = this.accessControlService.getUser(context.getUser());
        if (user != null) {
            final boolean isAdmin = GenericAccessControl.getInstance().isAdminUser(user);
            context.setUserObject(user);
            context.setAdminUser(isAdmin);
        }
        accessControlService.releaseCurrentUser(context, userName, context.getCacheId(),true);
        accessControlService.invalidateAuthToken(context.getAuthToken());
        context.setAuthToken(null);
    }

    /**
     * The domainless part of the supplied name must equal the stored name exactly, case included.
     * A null user never counts as a mismatch.
     */
    private boolean checkUserNameCaseMismatch(final User user, final String userName) throws ARException {
        boolean caseMismatch = false;

        String[] userDetails = accessControlService.getTenantService().getTenantIdForUser(userName);

        final String userNameNoDomain = userDetails[0];

        if ((user != null) && (!userNameNoDomain.equals(user.getName()))) {
            caseMismatch = true;
        }
        return caseMismatch;
    }

    /**
     * Returns true only when the decoded supplied password matches the configured secret for one
     * of the listed internal users, or for an Email Engine client. The ARSIGNAL user is always
     * accepted. Any other name, or a decryption failure, gives false. A missing DSO license throws
     * code 9103.
     */
    private boolean validateSpecialUsers(final CallContext context, final String userName, final String password) throws ARException {

        final boolean isExtension = context.getIsExtension();
        boolean isPasswordValid = false;
        boolean doubleEncryption = false;
        String specialUserPwdString = null;

        try {
            final ARUtilEgcp egcp = new ARUtilEgcp();
            final Charset defaultCharset = Charset.defaultCharset();
            byte[] pwdBytes = null;
            String originalPwd = "";
            if(password != null) {
                    // The supplied password may be encrypted; decrypt it before comparing.
                    pwdBytes = password.getBytes(defaultCharset);
                    // A supplied password with the AES prefix is decrypted once. The call counts
                    // as double encrypted only if the result is itself encrypted and the call
                    // comes from an extension.
                    boolean isAesEncrypted = EncryptionHelper.validateEncryptionPrefix(password);
                    if (isAesEncrypted) {
                        pwdBytes = EncryptionHelper.decryptAsBytes(password, defaultCharset, 0);
                        final String pwdStr = new String(pwdBytes);
                        if(EncryptionHelper.isEncrypted(pwdStr) && isExtension  ){
                            doubleEncryption = true;
                        }
                    }

                    else {
                        // Without that prefix, the password is decrypted once either when it is
                        // double encrypted and the call comes from an extension, or when its
                        // length matches the legacy form. Otherwise the raw bytes are compared as
                        // they are.
                        boolean isLegacyEncrypted = EncryptionHelper.validateEncryptionLength(password); 

                        if (EncryptionHelper.isDoubleEncrypted(password) && isExtension) {
                            pwdBytes = EncryptionHelper.decryptAsBytes(password, defaultCharset, 0);
                            doubleEncryption = true;
                        } else if (isLegacyEncrypted) {
                            pwdBytes = EncryptionHelper.decryptAsBytes(password, defaultCharset, 0);
                        }
                    }
            }

            if (pwdBytes != null) {
                originalPwd = new String(pwdBytes);
            } else {
                LOGGER.info("Password for the user is null " + userName);
            }
            if (userName.equals(InternalUsers.MT_USER.getName())) {
                final AuthConfiguration config = configurator.getConfiguration(AuthConfiguration.class);
                // Clients below API version 8 are compared against a null configured password, and
                // that null is passed on to mangleMT.
                specialUserPwdString = context.getClientApiVersion() >= 8 ? config.getMidtierPassword() : null;

                // With double encryption the supplied value is decrypted once more and compared
                // with the configured password. Otherwise the configured password is transformed
                // by mangleMT and compared with the decoded supplied one.
                if (doubleEncryption && specialUserPwdString != null) {
                    final byte[] origPwdBytes = EncryptionHelper.decryptAsBytes(originalPwd, defaultCharset, 0);
                    isPasswordValid = specialUserPwdString.equals(new String(origPwdBytes));
                } else {
                    final String mtPassword = egcp.mangleMT(specialUserPwdString);
                    isPasswordValid = mtPassword.equals(originalPwd);
                }
            } else if ((userName.equals(InternalUsers.APP_USER.getName())) || ((context.getClientType() != null) &&
                            (context.getClientType().equals(PredefinedClientType.EmailEngine)))) {
                final AuthConfiguration config = configurator.getConfiguration(AuthConfiguration.class);
                // Same version gate and comparison rule as the MT user, using the application
                // service password and mangleRA.
                specialUserPwdString = context.getClientApiVersion() >= 8 ? config.getAppSvcPassword() : null;
                if(doubleEncryption && specialUserPwdString != null){
                    final byte[] origPwdBytes = EncryptionHelper.decryptAsBytes(originalPwd, defaultCharset, 0);
                    isPasswordValid = specialUserPwdString.equals(new String(origPwdBytes));
                } else {
                    final String raPassword = egcp.mangleRA(specialUserPwdString);
                    isPasswordValid = raPassword.equals(originalPwd);
                }
            } else if (userName.equals(InternalUsers.DS_USER.getName())) {
                final LicenseConfiguration licenseConfig = configurator.getConfiguration(LicenseConfiguration.class);
                // The DS user is checked only when DSO is licensed, using mangleDS in the
                // single-encryption case.
                if (licenseConfig.isDsoLicensed()) {
                    final DSOConfiguration config = configurator.getConfiguration(DSOConfiguration.class);
                    specialUserPwdString = context.getClientApiVersion() >= 8 ? config.getDsoPassword() : null;
                    if(doubleEncryption && specialUserPwdString != null){
                        final String decryptedPwd = EncryptionHelper.decrypt(originalPwd, Charset.defaultCharset(), 0, false);
                        isPasswordValid = specialUserPwdString.equals(decryptedPwd);
                    } else {
                        final String dsPassword = egcp.mangleDS(specialUserPwdString);
                        isPasswordValid = dsPassword.equals(originalPwd);
                    }
                } else {
                    // Not an AREncryptionException, so this escapes the catch below and reaches
                    // authenticate's ARException handler through commonAuthenticationChecks.
                    throw new ARException(2, 9103);
                }
            } else if (userName.equals(InternalUsers.ARSIGNAL_USER.getName())) {
                // the ARSIGNAL user is accepted without a password check
                isPasswordValid = true;
            }
        } catch (final AREncryptionException e) {
            // A decryption failure leaves isPasswordValid false, so the special user is rejected.
            LOGGER.error("cannot decrypt the password", e);
        }

        return isPasswordValid;
    }

    @Override public AuthenticationResponse authenticateWithTransaction(CallContext context) throws ARException
    {
        return null;
    }

    /**
     * Must be called before any authenticate call, since the service is used there without a null
     * test.
     */
    public void setAccessControlService(AccessControlService accessControlService) {
        this.accessControlService = accessControlService;
    }

    /**
     * Set only through its setter and read only when a failed login increments the bad-password
     * statistic.
     */
    private ServerStatisticRepository serverStatisticRepository;

    public void setServerStatisticRepository(ServerStatisticRepository serverStatisticRepository) {
        this.serverStatisticRepository = serverStatisticRepository;
    }

}

/*
 * Holds the state of one API call or internal thread for its whole run: who the caller is, how
 * they connected, the status messages, the trace id, the qualification-validation setup and many
 * per-call mode flags. Setters for the user, the impersonated user and the client type also copy
 * the value into ThreadLocalContext, so code on the same thread can read it there. Messages go
 * into a capped concurrent sorted set. pushMessageChunk can move that set aside into a chunk list,
 * and mergeLogMessageChunksForSetGetEntry later folds the chunks together. The set overloads for
 * qualification validation fix a category and the forms in scope, and the is-predicates read that
 * category back. clone is shallow, so clones share every referenced collection. Transient fields
 * come back null after deserialization, and some getters rebuild them lazily.
 */
package com.zaldetra.arsys.domain.context;

import com.zaldetra.arsys.common.threadlocal.ThreadContext;
import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.logger.LogType;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.ClientType;
import com.zaldetra.arsys.domain.constants.PredefinedClientType;
import com.zaldetra.arsys.domain.constants.RLSImplementation;
import com.zaldetra.arsys.domain.constants.TransactionType;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.etc.StatusInfoComparator;
import com.zaldetra.arsys.domain.field.FieldAwareDataStore;
import com.zaldetra.arsys.domain.field.TableField;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.form.VuiType;
import com.zaldetra.arsys.domain.license.LicenseLevel;
import com.zaldetra.arsys.domain.locale.LocalizationInfo;
import com.zaldetra.arsys.domain.menu.QueryMenu;
import com.zaldetra.arsys.domain.qual.impl.ValueSetQueryOperand;
import com.zaldetra.arsys.domain.query.RecursiveQuerySource;
import com.zaldetra.arsys.domain.query.impl.JoinQuerySource;
import com.zaldetra.arsys.domain.query.impl.VendorQuerySource;
import com.zaldetra.arsys.domain.rpc.RpcQueueByClientType;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.workflow.ActiveLink;
import com.zaldetra.arsys.domain.workflow.Escalation;
import com.zaldetra.arsys.domain.workflow.Filter;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * CallContext class stores contextual information for an API call.
 */
public class CallContext implements InternalCallContext, SessionContext, UserContext, ValidationContext,
        KeywordEvaluatorContext, LogContext, QualificationValidationContext, TransactionContext, Serializable,
        Cloneable {

    /**
     * Read only by addToMessages, to decide when a rejected message is written to the console. The
     * capped message set gets the literal 200 in the constructor and in setMessages, which equals
     * this value.
     */
    private static final int MAX_NUM_OF_MESSAGES = 200;
    /**
     * The longest trace id that validateAndResetTraceId keeps. A longer id is cut down to its last
     * 50 characters.
     */
    private static final short MAX_TRACEID_LENGTH = 50;
    private static final long serialVersionUID = -8720482704643229388L;
    /**
     * Static, so one counter serves every context in the process, and only setCacheId reads it.
     * Ids allocated from it are therefore distinct within a run. As a static field it is not part
     * of the serialized state.
     */
    private static AtomicInteger sessionId = new AtomicInteger();

    private boolean isAdmin = false;

    private boolean authenticated = false;
    private boolean hasSubAdminPrivileges = false;
    private boolean newCacheIdAllocated = false; // a flag to remember allocation of a cache ID
    private int cacheId = 0;

    /**
     * Starts as an empty string rather than null, so a fresh context already has a user name for
     * getUser and for the equals check in isSaasAdmin.
     */
    private String user = "";
    private String password;

    private String assignedDomainIdentifier;
    private String organizationId;

    private LocalizationInfo localeInfo;
    private String authString;

    /**
     * A null value means no impersonation; isImpersonating tests exactly that.
     */
    private String impersonatedUser = null;

    private String authGuid;
    private String authToken;
    private boolean isValidateWithAuthToken=false;

    private String imsJwtToken;
    private boolean imsJwtTokenValidated;

    // last used form
    private String currentForm;

    private String clientTransactionHandle;
    private Filter.ExecutionEvent execEvent;

    private boolean copyCacheOk = true;

    // Transaction Type of the context
    private TransactionType txType;

    private boolean getDataAsUser = false;
    private boolean ftSearchEnabled = true;

    private boolean isStructAdmin = false;
    private boolean hasStructSubAdminPrivileges = false;

    /*
     * The flag that indicates whether to fetch relationships or not from RX objects.
     */
    private boolean skipRelationShips = false;

    private String serviceStatMsg = null;
    private int actualPoolNumber = 1;

    private boolean menuSortOrder = false;

    private boolean designCall = false;
    private boolean designTime = false;
    private boolean entryApiCall;

    private boolean isArchiveContext = false;
    /**
     * Transient, so it is null after deserialization. The setters below always store a new
     * concurrent sorted set in it, never the caller's set.
     */
    private transient Set<Integer> shadowFieldsToCreate;
    private transient Set<Integer> shadowFieldsToModify;

    private Transport transport = Transport.INTERNAL;

    private boolean isReadOnlyApiCall = false;
    
    private boolean isRunByEscalation = false;
    // Process correlation id
    private String processCorrelationId = "";

    /**
     * Defaults to NONE until setEntryApiMode changes it.
     */
    private EntryApiMode entryApiMode = EntryApiMode.NONE;
    private boolean accessAllFields = false;

    private int logToForm = 0;

    private String currentProcess;


    // This flag is true if the call is received as arcache upcall.
    private boolean callReceivedFromArcache = false;
    private boolean shouldQueryAllLocales;
    private boolean bundleDeploymentCall;
    private boolean bundleUndeploymentCall;

    private String migrationMode;
    private boolean isParallelImport;
    private String eventTypeName;
    private String allowedOrigin;

    private boolean getByIdCall;
    private boolean skipProcessHistory;
    private boolean shouldPersistJMSMessages = true;
    private boolean logoutRequest = false;

    private RLSImplementation rlsMode;
    
    private boolean singleTransactionOperation = false;

    private boolean configEntryApiCall = false;

    private boolean isErrorHandlerImport = false;
    private boolean addDefaultSort = true;

    private int logToFormMask = 0;
    private String coreId;
    private int counter;
    private boolean isCounterLocked;
    private boolean isSkipPreparedStatement = false;
    private boolean appendBehaviorOnDiaryMerge = false;
    private boolean doTempLogging;
    private boolean advancedQueryOptions;
    private boolean usePlaintextForEncryptedFieldString = false;
    private boolean isExport;
    private String  exportingBundleName;
    private boolean forceDeleteRecords = false;
    private boolean sentFtsMessageForBulkEntry;
    /**
     * Transient, and null until one of the setOverlayGroupMapping overloads runs. The string
     * overload always leaves a non-null map.
     */
    private transient Map<String, String> overlayGroupMapping;
    /**
     * The overlay detail of the definition files parsed during a bundle deployment, keyed by
     * "bundleId,path"; shared by the clones of this context that parse the files in parallel.
     */
    private transient Map<String, String> iMetaDataMap = new ConcurrentHashMap<String, String>();
    /**
     * Null until set. The single-tag setter replaces the whole set rather than adding to it.
     */
    private Set<String> restrictOpsAllowedTags;
    
    private boolean configChangeLockAcquired = false;

    private String restUrl;
    private boolean connectorConfigurationIncluded;

    private RestrictedAccessProperties restrictedAdminAccessProps; // holds the restricted access properties of the user attempting the admin operation.

    private boolean rxCall;

    private boolean entryApiCallWithRecursiveSource = false;
    private boolean viewFormFallbackMode = false;
    private boolean viewFormDeleteEntriesRetry = false;

    private boolean isCallEncrypted = false;

    /**
     * Created lazily by getProperties, so that getter never hands out null.
     */
    private ContextProperties contextProperties;
    private boolean expandMenuAPI = false;
    private boolean limitEntries = true;

    /**
     * Transient, so a deserialized context has no user object, and getUser falls back to the plain
     * user field.
     */
    private transient User userObject;

    public static final int ARTC_RPC_FAST_START = 390620;
    public static final int ARTC_RPC_LIST_START = 390635;

    /**
     * AR_RPC_DISTRIB and ARTC_RPC_NT_SERVER share the value 390601. callTypeMap therefore holds a
     * single entry for that number, labelled "Alert".
     */
    public static final int AR_RPC_DISTRIB = 390601;
    public static final int ARTC_RPC_NT_SERVER = 390601;
    public static final int AR_RPC_FTS = 390602;
    public static final int ARTC_RPC_ESCALATION = 390603;
    public static final int AR_RPC_APPROVAL = 390609;
    public static final int AR_RPC_FORK = 390610;
    public static final int AR_RPC_SIGNAL = 390611;
    public static final int AR_RPC_DASHBOARDS= 390619;
    public static final int ARTC_RPC_MAX_FAST = 15;
    public static final int ARTC_RPC_MAX_LIST = 35;
    public static final int ARTC_RPC_ADMIN = 390600;

    /**
     * These thread numbers share the int key space of callTypeMap with the socket numbers above.
     * The same map labels both background threads and RPC queues, and a small number never
     * collides with the 3906xx range.
     */
    public static final int AR_PROCESS_MAIN_THREAD_NUM =0;
    public static final int AR_ARCHIVE_THREAD_NUM =1;
    public static final int AR_SERVERGROUP_THREAD_NUM =2;
    public static final int AR_COMPUTEDGROUP_THREAD_NUM =3;
    public static final int AR_APP_LIC_AUDIT_THREAD_NUM =4;
    public static final int AR_SERVER_STATS_THREAD_NUM =5;
    public static final int AR_APP_STATS_THREAD_NUM =6;
    public static final int AR_FTDISPATCHER_THREAD_NUM =7;
    public static final int AR_PRELOAD_TABLE_THREAD_NUM =8;
    public static final int AR_HG_THREAD_NUM =9;
    public static final int AR_INIT_THREAD_NUM =10;
    public static final int AR_CACHE_THREAD_NUM =11;
    public static final int AR_ASSIGNMENT_ENGINE_THREAD_NUM=12;
    public static final int AR_EXPIRATION_MONITOR_THREAD_NUM=13;
    public static final int PROCESS_ORCHESTRATION_THREAD_NUM =14;

    public static final int AR_MIN_SPECIAL_THREAD_NUM =0;
    /**
     * Evaluates to 12, so AR_USER_MESSAGE_THREAD_NUM below is 13.
     */
    public static final int AR_MAX_SPECIAL_THREAD_NUM =AR_ASSIGNMENT_ENGINE_THREAD_NUM;
    public static final int AR_USER_MESSAGE_THREAD_NUM =(AR_MAX_SPECIAL_THREAD_NUM + 1);

    /**
     * Marks that no last count is known. It is the initial value of lastCount and the value
     * resetForReuse restores.
     */
    public static final int NO_LAST_COUNT = -1;

    /**
     * Filled once in the static block. After that, getCallType only reads it.
     */
    private static final Map<Integer,String> callTypeMap = new HashMap<>();
    static {
        // private queue
        callTypeMap.put(-1, "Dispatcher");
        callTypeMap.put(ARTC_RPC_ADMIN, "Admin");
        callTypeMap.put(ARTC_RPC_FAST_START, "Fast");
        callTypeMap.put(ARTC_RPC_LIST_START, "List");
        callTypeMap.put(ARTC_RPC_ESCALATION, "Escalation");
        // Because ARTC_RPC_NT_SERVER equals AR_RPC_DISTRIB, both names resolve to this label.
        callTypeMap.put(ARTC_RPC_NT_SERVER, "Alert");
        callTypeMap.put(AR_RPC_FTS, "FTS");
        callTypeMap.put(AR_RPC_DASHBOARDS, "Flashboard");

        // Thread numbers that have no entry, such as AR_HG_THREAD_NUM (9), fall through to the
        // "Prv:" form in getCallType.
        callTypeMap.put(AR_ARCHIVE_THREAD_NUM, "Archive");
        callTypeMap.put(AR_SERVERGROUP_THREAD_NUM, "ServGroup");
        callTypeMap.put(AR_COMPUTEDGROUP_THREAD_NUM, "CmptdGroup");
        callTypeMap.put(AR_APP_LIC_AUDIT_THREAD_NUM, "AppLicAudt");
        callTypeMap.put(AR_SERVER_STATS_THREAD_NUM, "ServStats");
        callTypeMap.put(AR_APP_STATS_THREAD_NUM, "AppStats");
        callTypeMap.put(AR_FTDISPATCHER_THREAD_NUM, "FTDispatch");
        callTypeMap.put(AR_PRELOAD_TABLE_THREAD_NUM, "Preload");

        callTypeMap.put(AR_PROCESS_MAIN_THREAD_NUM, "Main");
        callTypeMap.put(AR_INIT_THREAD_NUM, "Init");
        callTypeMap.put(AR_CACHE_THREAD_NUM, "CacheOp");
        callTypeMap.put(AR_ASSIGNMENT_ENGINE_THREAD_NUM, "AssignEng");
        callTypeMap.put(AR_EXPIRATION_MONITOR_THREAD_NUM, "ExpireMntr");
        callTypeMap.put(PROCESS_ORCHESTRATION_THREAD_NUM, "Process");
    }

    private List<Integer> customGroupList;

    /**
     * Looks up the label for a socket or thread number and falls back to a prefixed number.
     * Example: 390635 gives "List", 0 gives "Main", -1 gives "Dispatcher", and 390700 has no
     * entry, so it gives "Prv:390700".
     */
    public static String getCallType(int rpcSocketNum) {
        String callType = callTypeMap.get(rpcSocketNum);
        if (callType == null) {
            callType = "Prv:"+rpcSocketNum;
        }
        return callType;
    }

    private boolean isProgressiveViewSupported = false;

    private String tenantId;

    private boolean bArchiveOverlayCreated = false;
    private boolean bAuditOverlayCreated = false;
    
    private boolean isInternalRxWorkflowCall = false;

    /*Flag to track if the call is a bundle deployment rollback*/
    private boolean isBundleDeploymentRollback = false;

    /**
     * Null until one of the setLogMask overloads runs. The int overload creates it on first use
     * and reuses the same object afterwards.
     */
    private BitSet logMask;

    public boolean isAuditOverlayCreated() {
        return bAuditOverlayCreated;
    }

    public void setAuditOverlayCreated(boolean bAuditOverlayCreated) {
        this.bAuditOverlayCreated = bAuditOverlayCreated;
    }

    public boolean isArchiveOverlayCreated() {
        return bArchiveOverlayCreated;
    }

    public void setArchiveOverlayCreated(boolean bArchiveOverlayCreated) {
        this.bArchiveOverlayCreated = bArchiveOverlayCreated;
    }

    @Override
    public List<Integer> getCustomGroupList() {
        return customGroupList;
    }

    @Override
    public void setCustomGroupList(List<Integer> customGroupList) {
        this.customGroupList = customGroupList;
    }

    @Override
    public boolean isRunByEscalation() {
        return isRunByEscalation;
    }

    @Override
    public void setRunByEscalation(boolean isRunByEscalation) {
        this.isRunByEscalation = isRunByEscalation;
    }

    @Override
    public User getUserObject() {
        return userObject;
    }

    public void setUserObject(User userObject) {
        this.userObject = userObject;
    }

    /**
     * Starts as Unknown, so toString has a name to print. setClientType may still replace it with
     * null.
     */
    private ClientType clientType = PredefinedClientType.Unknown;
    private VuiType vuiType;
    private int clientApiVersion;
    private String clientIPAddr;
    private String clientGuid;
    private LicenseLevel apiLicenseLevel;
    private int apiSeqId;
    private String apiShortName;
    private String callDetails;
    private String resultLogDetails;
    private int timeoutInSeconds;
    /**
     * Default response cap of 500000, kept until setMaxResponse changes it.
     */
    private int maxResponse = 500000;
    private long timeSpentInQueueInMillis;
	private Date lastOperationTime;
    private int requestId = 0;
    private boolean done;
    private StatusInfo logMessage;
    /**
     * The constructor creates it as a capped concurrent sorted set ordered by
     * StatusInfoComparator. Two messages that the comparator treats as equal are stored only once.
     */
    private SortedSet<StatusInfo> messages;
    private boolean hasFatalError;
    /**
     * Null until pushMessageChunk, getMessageChunks or setMessageChunks creates a list.
     */
    private List<SortedSet<StatusInfo>> messageChunks;
    private String lastEntryId;
    private int lastCount = NO_LAST_COUNT;
    private String lastCountQuery;
    private boolean withinBulkEntryTransaction;
    private boolean withinRxDefinitionTransaction;
    private boolean withinRxInstanceTransaction;
    private int keywordValueListSep;
    private int overlayGroup;
    /**
     * Set by setOverlayGroup, so callers can tell an explicitly assigned group 0 apart from the
     * default 0.
     */
    private boolean isOverlayGroupSet;
    private ImportOption importOptions;

    /**
     * Package-private, so classes in the same package can write these fields directly.
     * setRpcSocketNum is the path that also refreshes callType; a direct write to rpcSocketNum
     * leaves callType at its old value.
     */
    int rpcSocketNum;
    int clientRpc;
    int rpcId;
    /**
     * Null until setRpcSocketNum or setCallType runs, because no constructor assigns it.
     */
    String callType;
    private boolean isExtension;

    private int transactionTimeout;

    private String exportedServerVersion;

    public final boolean getIsExtension() {
        return isExtension;
    }


    /**
     * Example: with clientRpc 0 and rpcSocketNum 390620 this returns 390620. After
     * setClientRpc(390635) it returns 390635.
     */
    @Override
    public int getClientRpc() {
        // falls back to the socket number when no client RPC was set
        if (clientRpc == 0) {
            return rpcSocketNum;
        }
        return clientRpc;
    }

    public void setClientRpc(int clientRpc) {
        this.clientRpc = clientRpc;
    }

    @Override
    public int getRpcSocketNum() {
        return rpcSocketNum;
    }

    /**
     * Keeps the socket number and its label in step. Example: 390603 stores callType "Escalation".
     */
    @Override
    public void setRpcSocketNum(int rpcSocketNum) {
        this.rpcSocketNum=rpcSocketNum;
        setCallType(rpcSocketNum);
    }

    @Override
    public int getRpcId() {
        return rpcId;
    }

    @Override
    public void setRpcId(int rpcId) {
        this.rpcId=rpcId;
    }

    @Override
    public String getCallType() {
        return callType;
    }

    /**
     * Builds the default state: a message set capped at 200, the current time as last operation
     * time, fresh localization info and license level None. importOptions stays null, so isImport
     * is false. messageChunks, logMask and the qualification category stay null until first use.
     */
    public CallContext() {
        importOptions = null;
        messages = new FixedSizeSkipListSet<>(new StatusInfoComparator(), 200);
        lastOperationTime = new Date();
        localeInfo = new LocalizationInfo();
        apiLicenseLevel = LicenseLevel.None;
        isExtension= false;

    }

    /**
     * Runs the default constructor first. For an extension it then sets the client API version to
     * 28 and the charset of the new localization info to UTF-8. A false argument leaves the
     * defaults.
     */
    public CallContext(boolean isExtension) {
        this();
        this.isExtension = isExtension;
        if (isExtension) {
            clientApiVersion = 28;
            localeInfo.setCharset(StandardCharsets.UTF_8);
        }
    }

    /**
     * Stores the credentials directly in the fields, so the thread-local user that setUser would
     * publish is not touched here.
     */
    public CallContext(String userName, String passwd) {
        this();
        user = userName;
        password = passwd;
    }

    /**
     * Clears per-request state so the same context can serve another request. The qualification
     * category goes back to NONE with no data stores, import mode ends, and the user object is
     * dropped, so getUser returns the plain user field again. The last entry, last count, fatal
     * flag, current form and two merge flags are cleared. Messages, credentials, trace id, cache
     * id and vendor sources are kept, and done is set to true.
     */
    public void resetForReuse(){

        resetQualValidationContext();
        setImportOptions(null);
        setUserObject(null);
        setRequestId(0);
        setLastEntryId(null);
        setLastCount(NO_LAST_COUNT);
        setFatalError(false);
        setDone(true);
        setCurrentForm(null);
        setSkipRelationShips(false);
        setAppendBehaviorOnDiaryMerge(false);
    }

    /**
     * A user object takes priority over the plain field. Example: with user set to "userA" and a
     * user object named "userB", this returns "userB"; once the object is cleared it returns
     * "userA".
     */
    @Override
    public String getUser() {
        if ( userObject != null ){
            return userObject.getName();
        } else {
            return user;
        }
    }

    /**
     * Also publishes the name to the thread-local context, where it stays for this thread until
     * something sets it again. If a user object is present, getUser still returns the object's
     * name.
     */
    @Override
    public void setUser(String user) {
        this.user = user;
        ThreadLocalContext.setActualUser(user);
    }

    // Returns the user name set on this context, ignoring the user object.
    @Override
    public String getActualUser() {
        return user;
    }

    @Override
    public String getPassword() {
        return password;
    }

    @Override
    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public LocalizationInfo getLocalizationInfo() {
        return localeInfo;
    }

    @Override
    public void setLocalizationInfo(LocalizationInfo localeInfo) {
        this.localeInfo = localeInfo;
    }

    @Override
    public String getAuthString() {
        return authString;
    }

    @Override
    public void setAuthString(String authString) {
        this.authString = authString;
    }

    @Override
    public String getImpersonatedUser() {
        return impersonatedUser;
    }

    /**
     * Mirrors the value into the thread-local context. Passing null makes isImpersonating return
     * false.
     */
    @Override
    public void setImpersonatedUser(String impersonatedUser) {
        this.impersonatedUser = impersonatedUser;
        ThreadLocalContext.setImpersonateUser(impersonatedUser);
    }

    @Override
    public boolean isImpersonating() {
        return this.impersonatedUser != null;
    }

    @Override
    public String getAuthGuid() {
        return this.authGuid;
    }

    @Override
    public void setAuthGuid(String authGuid) {
        this.authGuid = authGuid;
    }

    @Override
    public String getAuthToken() {
        return this.authToken;
    }

    @Override
    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    /**
     * Needs the admin flag plus one of two things: a user object marked as a SaaS user, or the
     * plain user field equal to a fixed installer account name. The name check reads the field,
     * not getUser, so the user object's name plays no part in it.
     */
    public boolean isSaasAdmin() { // Used to check if caller is a valid saas admin
        return isAdmin && ((userObject != null && userObject.isSaasUser()) ||
                user.equals("Action Request Installer Account"));
    }

    @Override
    public boolean isValidateWithAuthToken() {
        return isValidateWithAuthToken;
    }

    @Override
    public void setValidateWithAuthToken(boolean validateWithAuthToken) {
        this.isValidateWithAuthToken = validateWithAuthToken;
    }

    @Override
    public boolean isAdminUser() {
        return isAdmin;
    }

    @Override
    public void setAdminUser(boolean isAdmin) {
        this.isAdmin = isAdmin;
    }

    public boolean hasStructSubAdminPrivileges() {
        return hasStructSubAdminPrivileges;
    }

    public void setStructSubAdminPrivileges(boolean hasStructSubAdminPrivileges) {
        this.hasStructSubAdminPrivileges = hasStructSubAdminPrivileges;
    }

    @Override
    public boolean isStructAdminUser() {
        return isStructAdmin;
    }

    @Override
    public void setStructAdminUser(boolean isStructAdmin) {
        this.isStructAdmin = isStructAdmin;
    }

    public boolean hasSubAdminPrivileges() {
        return hasSubAdminPrivileges;
    }

    public void setSubAdminPrivileges(boolean hasSubAdminPrivileges) {
        this.hasSubAdminPrivileges = hasSubAdminPrivileges;
    }

    @Override
    public int getCacheId() {
        return cacheId;
    }

    /**
     * Zero or a negative value asks for a new id: the shared counter is incremented and
     * newCacheIdAllocated is set. Example: in a fresh process, setCacheId(0) gives 1, and another
     * context's setCacheId(-5) then gives 2. setCacheId(42) stores 42 and leaves the flag alone.
     */
    @Override
    public void setCacheId(int cacheId) {
        if ( cacheId <= 0 ) {
            this.cacheId = sessionId.incrementAndGet();
            newCacheIdAllocated = true;
        } else {
            this.cacheId = cacheId;
        }
    }

    /**
     * Nothing in this class clears the flag. Once an id has been allocated it stays true, even
     * after resetForReuse or a later positive setCacheId.
     */
    public boolean isNewCacheIdAllocated() {
        return newCacheIdAllocated;
    }

    @Override
    public String getClientGuid() {
        return clientGuid;
    }

    @Override
    public void setClientGuid(String clientGuid) {
        this.clientGuid = clientGuid;
    }

    @Override
    public String getClientIPAddress() {
        return clientIPAddr;
    }

    @Override
    public void setClientIPAddress(String address) {
        clientIPAddr = address;
    }

    @Override
    public ClientType getClientType() {
        return clientType;
    }

    /**
     * A null type is stored here but not pushed to the thread-local context, which keeps its
     * previous client type name.
     */
    @Override
    public void setClientType(ClientType type) {
        clientType = type;
        if ( type != null ) {
            ThreadLocalContext.setClientType(type.getName());
        }
    }

    /**
     * Checks whether this client may use the RPC queue it arrived on, passing the client type,
     * socket number, API version, extension flag, program number, the queue mapping and the
     * server's program number to RpcQueueByClientType. On failure it throws ARException with type
     * 2, number 8206 and the serialized queue mapping as text.
     */
    public void validateClientTypeWithRpcQueue(Map<Integer,Integer> rpcQueueByClientType, Value rpcProgmNumberServer) throws ARException {
        // Read before the extension override below, so the check sees the caller's own version.
        // The context keeps 28 afterwards, whether or not the check passes.
        int checkClientApiVersion = clientApiVersion;
        if (isExtension) {
            clientApiVersion = 28;
        }
        int programNumber = 0;
        // With no thread context the program number stays 0.
        ThreadContext tc = ThreadLocalContext.getThreadContext();
        if(tc != null){
            programNumber = tc.getProgram();
        }
        if (!RpcQueueByClientType.validateClientTypeToRpcQueue(clientType,rpcSocketNum, checkClientApiVersion,isExtension,programNumber,rpcQueueByClientType,rpcProgmNumberServer)) {
            throw new ARException(2, 8206, RpcQueueByClientType.serialize(rpcQueueByClientType));
        }
    }

    @Override
    public VuiType getVuiType() {
        return vuiType;
    }

    @Override
    public void setVuiType(VuiType type) {
        vuiType = type;
    }

    @Override
    public String getRestUrl() {
        return restUrl;
    }

    @Override
    public void setRestUrl(String restUrl) {
        this.restUrl = restUrl;
    }

    @Override
    public boolean doesOverrideExistingSession() {
        return overrideExistingSession;
    }

    @Override
    public void setOverrideExistingSession(boolean override) {
        overrideExistingSession = override;
    }

    public LicenseLevel getApiLicensingLevel() {
        return apiLicenseLevel;
    }

    public void setApiLicensingLevel(LicenseLevel level) {
        apiLicenseLevel = level;
    }

    @Override
    public int getApiSeqId() {
        return apiSeqId;
    }

    public void setApiSeqId(int id) {
        apiSeqId = id;
    }

    public String getApiShortName() {
        return apiShortName;
    }

    public void setApiShortName(String shortName) {
        apiShortName = shortName;
    }

    public String getLogCallDetails() {
        return callDetails;
    }

    @Override
    public void setLogCallDetails(String details) {
        callDetails = details;
    }

    @Override
    public void setLogCallDetails(String shortName, String details) {
        apiShortName = shortName;
        callDetails = details;
    }

    public long getTimeSpentInQueueInMillis() {
        return timeSpentInQueueInMillis;
    }

    public void setTimeSpentInQueueInMillis(long time) {
        timeSpentInQueueInMillis = time;
    }

    @Override
    public BitSet getLogMask() {
        return logMask;
    }

    @Override
    public void setLogMask(BitSet mask) {
        logMask = mask;
    }

    /**
     * Rebuilds the bit set from an int. The existing bits are cleared, then each log type's bit
     * index takes the matching bit of the mask. Example: with mask 6 (binary 110), types with bit
     * index 1 or 2 are set and index 0 stays clear. Because the mask is an int, only indexes 0 to
     * 31 line up with separate mask bits.
     */
    @Override
    public void setLogMask(int mask) {
        if ( logMask == null ) {
            // The same object is reused across calls, so a BitSet handed in through
            // setLogMask(BitSet) is cleared and overwritten here.
            logMask = new BitSet();
        }
        //Clear the existing values
        logMask.clear();
        //Set each log type's bit from the matching bit of the mask.
        for ( int i=0; i < LogType.values().length; i++ ) {
            int index = LogType.values()[i].getBitIndex();
            logMask.set( index, ( (1 << index) & mask ) != 0 );
        }
    }

    @Override
    public int getMaxResponse() {
        return maxResponse;
    }

    @Override
    public void setMaxResponse(int maxResponse) {
        this.maxResponse = maxResponse;
    }

    /**
     * Both spellings read the same field, and setTimeOutInSeconds and setTimeoutInSeconds both
     * write it.
     */
    @Override
    public int getTimeOutInSeconds() {
        return timeoutInSeconds;
    }

    @Override
    public int getTimeoutInSeconds() {
        return timeoutInSeconds;
    }

    @Override
    public void setTimeoutInSeconds(int timeoutSetting) {
        timeoutInSeconds = timeoutSetting;
    }

    @Override
    public void setTimeOutInSeconds(int timeoutSetting) {
        timeoutInSeconds = timeoutSetting;
    }

    @Override
    public Date getLastOperationTime() {
        return lastOperationTime;
    }

    public void setLastOperationTime(Date lastOperationTime) {
        this.lastOperationTime = lastOperationTime;
    }

    @Override
    public int getClientApiVersion() {
        return clientApiVersion;
    }

    @Override
    public void setClientApiVersion(int version) {
        this.clientApiVersion = version;
    }

    @Override
    public int getRequestId() {
        return requestId;
    }

    @Override
    public void setRequestId(int id) {
        requestId = id;
    }

    @Override
    public boolean isDone() {
        return done;
    }

    @Override
    public void setDone(boolean done) {
        this.done = done;
    }

    @Override
    public StatusInfo getLogMessage() {
        return logMessage;
    }

    @Override
    public void setLogMessage(StatusInfo logMessage) {
        this.logMessage = logMessage;
    }

    @Override
    public SortedSet<StatusInfo> getMessages() {
        return messages;
    }

    /**
     * Null restores an empty capped set of 200 instead of storing null, so the add methods always
     * have a target. A non-null set is stored as given and has a size cap only if it carries one
     * itself.
     */
    @Override
    public void setMessages(SortedSet<StatusInfo> messages) {
        if (messages == null) {
            this.messages = new FixedSizeSkipListSet<>(new StatusInfoComparator(), 200);
        } else {
            this.messages = messages;
        }
    }

    /**
     * Null is replaced with a new empty list, in line with the lazy creation in getMessageChunks.
     */
    public void setMessageChunks(List<SortedSet<StatusInfo>> messageChunks) {
        if(messageChunks == null) {
            this.messageChunks = new LinkedList<>();
        } else {
            this.messageChunks = messageChunks;
        }
    }

    /**
     * ConcurrentSkipListSet inherits addAll from AbstractCollection, which calls the overridden
     * add for each element. On the default capped set the limit therefore applies here too. Unlike
     * addToMessages, nothing is logged when messages are dropped.
     */
    @Override
    public void addMessages(Collection<StatusInfo> message) {
        messages.addAll(message);
    }

    @Override
    public void addMessage(StatusInfo message) {
        addToMessages(message);
    }

    @Override
    public void addMessage(int messageType, int messageNumber, String appendedText) {
        StatusInfo statusInfo = new StatusInfo(messageType, messageNumber, appendedText);
        addToMessages(statusInfo);
    }

    /**
     * Writes to the console only when add rejects the message and the set already holds more than
     * 200 entries. It prints the trace core id and counter, then the message. A duplicate rejected
     * while the set is still smaller is dropped silently.
     */
    private void addToMessages(StatusInfo message) {
        //The message set ignores new items once its limit is reached; this is only logged.
        if(!messages.add(message)  && (messages.size() > MAX_NUM_OF_MESSAGES)) {
            PlatformLogFactory.printConsoleMsg(String.format("***Total messages max limit reached for TraceId %s:%d*****",getCoreId(), getCounter()));
            PlatformLogFactory.printConsoleMsg(message.toString());
        }
    }

    @Override
    public void addMessage(int messageType, int messageNumber) {
        addMessage(messageType, messageNumber, null);
    }

    /**
     * The overloads without a type use message type 1.
     */
    @Override
    public void addMessage(int messageNumber, String appendedText) {
        addMessage(1, messageNumber, appendedText);
    }

    @Override
    public void addMessage(int messageNumber) {
        addMessage(1, messageNumber);
    }

    /**
     * Moves the current message set to the end of the chunk list and starts a new empty capped
     * set, so later messages go into a separate chunk. Two pushes followed by more messages
     * produce the layout that mergeLogMessageChunksForSetGetEntry expects: two chunks plus the
     * current set.
     */
    public void pushMessageChunk() {
        if(messageChunks == null) {
            messageChunks = new LinkedList<>();
        }
        messageChunks.add(messages);
        setMessages(null);
    }

    /**
     * Never returns null; the first call creates an empty list.
     */
    public List<SortedSet<StatusInfo>> getMessageChunks() {
        if(messageChunks == null) {
            messageChunks = new LinkedList<>();
        }
        return messageChunks;
    }

    /**
     * When there are exactly two message chunks, appends the text of the 8914 message of the
     * second chunk, and of the current messages, to the 8914 message of the first chunk,
     * and removes the merged message from the second chunk.
     */
    public void mergeLogMessageChunksForSetGetEntry() {
        // Does nothing unless there are exactly two chunks and both of them are non-empty.
        if (this.messageChunks != null && this.messageChunks.size() == 2) {
            final int AUDIT_LOG_CODE = 8914;
            SortedSet<StatusInfo> setMessageChunk = this.messageChunks.get(0);
            SortedSet<StatusInfo> getMessageChunk = this.messageChunks.get(1);
            if (!setMessageChunk.isEmpty() && !getMessageChunk.isEmpty()) {
                StatusInfo setStatusInfo = null;
                // search for 8914 in set message chunk
                boolean found = false;
                // Finds the first type-0 message number 8914 in comparator order. The found flag
                // is needed because setStatusInfo still holds the last element visited when there
                // is no match.
                for (Iterator<StatusInfo> setStatusItr = setMessageChunk.iterator(); setStatusItr.hasNext();) {
                    setStatusInfo = setStatusItr.next();
                    if (setStatusInfo.getMessageType() == 0 && setStatusInfo.getMessageNum() == AUDIT_LOG_CODE) {
                        found = true;
                        break;
                    }
                }
                if (found) {
                    StatusInfo getStatusInfo = null;
                    for (Iterator<StatusInfo> getStatusItr = getMessageChunk.iterator(); getStatusItr.hasNext();) {
                        getStatusInfo = getStatusItr.next();
                        // search for 8914 in get message chunk
                        if (getStatusInfo.getMessageType() == 0 && getStatusInfo.getMessageNum() == AUDIT_LOG_CODE) {
                            // Example: first-chunk text "A", second-chunk text "B" and
                            // current-message text "C" give "ABC", stored on the first chunk's
                            // message. With no 8914 among the current messages the result is "AB".
                            StringBuffer logMsg = new StringBuffer();
                            logMsg.append(setStatusInfo.getMessageText() + getStatusInfo.getMessageText());
                            // Check the current messages
                            if (!this.getMessages().isEmpty()) {
                                StatusInfo msgStatusInfo = null;
                                for (Iterator<StatusInfo> msgItr = this.getMessages().iterator(); msgItr.hasNext();) {
                                    msgStatusInfo = msgItr.next();
                                    // search for 8914 in current messages
                                    if (msgStatusInfo.getMessageType() == 0 && msgStatusInfo.getMessageNum() == AUDIT_LOG_CODE) {
                                        logMsg.append(msgStatusInfo.getMessageText());
                                        break;
                                    }
                                }
                            }
                            // set the new message
                            setStatusInfo.setMessageText(logMsg.toString());
                            // remove the merged message from the get chunk
                            getStatusItr.remove();
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes all messages of type
     * @param messageType
     */
    @Override
    public void removeMessages(int messageType) {
        // Iterators of the default concurrent skip-list set are weakly consistent, so removing
        // while iterating does not throw ConcurrentModificationException.
        for (Iterator<StatusInfo> itr = messages.iterator(); itr.hasNext();) {
            StatusInfo m = itr.next();
            if (m.getMessageType() == messageType) {
            	itr.remove();
            }
        }
    }

    @Override
    public void removeErrorMessages() {
        // Types 2 and above count as errors here. Types 0 and 1 are kept.
        for (Iterator<StatusInfo> itr = messages.iterator(); itr.hasNext();) {
            StatusInfo m = itr.next();
            if (m.getMessageType() >= 2) {
            	itr.remove();
            }
        }
    }

    @Override
    public void removeSuccessMessages() {
        for (Iterator<StatusInfo> itr = messages.iterator(); itr.hasNext();) {
            StatusInfo m = itr.next();
            if (m.getMessageType() == 0) {
            	itr.remove();
            }
        }
    }

    /**
     * Removes every message that matches both type and number, not just the first one.
     */
    @Override
    public void removeErrorMessage(int messageType, int messageNumber) {
        for (Iterator<StatusInfo> itr = messages.iterator(); itr.hasNext();) {
            StatusInfo m = itr.next();
            if (m.getMessageType() == messageType && m.getMessageNum() == messageNumber) {
                itr.remove();
            }
        }
    }
    
    /**
     * Matches type and number for any type, not only error types.
     */
    public boolean hasErrorMessage(int messageType, int messageNumber) {
        for (Iterator<StatusInfo> itr = messages.iterator(); itr.hasNext();) {
            StatusInfo m = itr.next();
            if (m.getMessageType() == messageType && m.getMessageNum() == messageNumber) {
              return true;
            }
        }
        return false;
    }

    @Override
    public void setFatalError(boolean fatal) {
        hasFatalError = fatal;
    }

    @Override
    public boolean hasFatalError() {
        return hasFatalError;
    }

    @Override
    public String getLastEntryId() {
        return lastEntryId;
    }

    public void setLastEntryId(String lastEntryId) {
        this.lastEntryId = lastEntryId;
    }

    @Override
    public int getLastCount() {
        return lastCount;
    }

    public void setLastCount(int lastCount) {
        this.lastCount = lastCount;
    }

    @Override
    public String getLastCountQuery() {
        return lastCountQuery;
    }

    public void setLastCountQuery(String lastCountQuery) {
        this.lastCountQuery = lastCountQuery;
    }

    @Override
    public boolean isWithinBulkEntryTransaction() {
        return withinBulkEntryTransaction;
    }

    public void setWithinBulkEntryTransaction(boolean withinBulkEntryTransaction) {
        this.withinBulkEntryTransaction = withinBulkEntryTransaction;
    }

    @Override
    public boolean isWithinRxDefinitionTransaction() {
        return withinRxDefinitionTransaction;
    }

    public void setWithinRxDefinitionTransaction(boolean withinRxDefinitionTransaction) {
        this.withinRxDefinitionTransaction = withinRxDefinitionTransaction;
    }

    @Override
    public boolean isWithinRxInstanceTransaction() {
        return withinRxInstanceTransaction;
    }

    public void setWithinRxInstanceTransaction(boolean withinRxInstanceTransaction) {
        this.withinRxInstanceTransaction = withinRxInstanceTransaction;
    }

    public boolean isSingleTransactionOperation() {
        return singleTransactionOperation;
    }

    public void setSingleTransactionOperation(boolean singleTransactionOperation) {
        this.singleTransactionOperation = singleTransactionOperation;
    }
        
    @Override
    public int getKeywordValueListSep() {
        return keywordValueListSep;
    }

    public void setKeywordValueListSep(int keywordValueListSep) {
        this.keywordValueListSep = keywordValueListSep;
    }

    @Override
    public String getCurrentForm() {
        return currentForm;
    }

    @Override
    public void setCurrentForm(String currentForm) {
        this.currentForm = currentForm;
    }

    /**
     * Always null in this class, as are getLastGuideName and, for isInternal, false.
     */
    @Override
    public String getCurrentWorkflowName() {
        return null;
    }

    @Override
    public Filter.ExecutionEvent getExecutionEvent() {
        return execEvent;
    }

    public void setExecutionEvent(Filter.ExecutionEvent execEvent) {
        this.execEvent = execEvent;
    }

    @Override
    public String getLastGuideName() {
        return null;
    }

    public boolean isInternal() {
        return false;
    }

    public String getClientTransactionHandle() {
		return clientTransactionHandle;
	}

    @Override
    public void setClientTransactionHandle(String clientTransactionHandle) {
		this.clientTransactionHandle = clientTransactionHandle;
	}

	/**
	 * Formats the user field, overlay group, client IP and client type name. It calls getName on
	 * clientType, so it needs a non-null client type. A null IP prints as "null".
	 */
	@Override
	public String toString() {
		return String.format("%s (overlayGroup %d) from %s, %s", user, overlayGroup, clientIPAddr,
				clientType.getName());
	}

    /**
     * Null until one of the set overloads or resetQualValidationContext runs, because no
     * constructor assigns it. The is-predicates below call equals on it, so one of those must run
     * first.
     */
    private QualificationValidationContext.QualificationCategory category;

    /**
     * Each set overload records a category and the forms whose fields the qualification may
     * reference. The workflow, menu or field object itself is not stored, and action indexes are
     * ignored.
     */
    @Override
    public void set(ActiveLink activeLink, Form form) {
        category = QualificationCategory.ACTIVE_LINK_RUN_IF;
        setDataStores(form);
    }

    /**
     * Two-form overloads put the second form at index 1, which getRemoteStore returns.
     */
    @Override
    public void set(ActiveLink activeLink, int actionIndex, Form form1, Form form2) {
        category = QualificationCategory.ACTIVE_LINK_SET_IF;
        setDataStores(form1, form2);
    }

    /**
     * Only this overload writes eventTypeName. The value stays from the last filter run-if setup
     * even after other categories are set or the context is reset, and a null filter stores null.
     */
    @Override
    public void set(Filter filter, Form form) {
        category = QualificationCategory.FILTER_RUN_IF;
        setDataStores(form);
        this.eventTypeName = (filter != null) ? filter.getEventName() : null;
    }

    @Override
    public void set(Filter filter, int actionIndex, Form form) {
        category = QualificationCategory.FILTER_SET_IF;
        setDataStores(form);
    }

    @Override
    public void set(Escalation escalation, Form form) {
        category = QualificationCategory.ESCALATION_RUN_IF;
        setDataStores(form);
    }

    @Override
    public void set(Escalation escalation, int actionIndex, Form form) {
        category = QualificationCategory.ESCALATION_SET_IF;
        setDataStores(form);
    }

    @Override
    public void set(QueryMenu menu, Form form) {
        category = QualificationCategory.QUERY_MENU_CRITERION;
        setDataStores(form);
    }

    @Override
    public void set(TableField field, Form form1, Form form2) {
        category = QualificationCategory.TABLE_FIELD_CRITERION;
        setDataStores(form1, form2);
    }

    @Override
    public void set(Form form) {
        category = QualificationCategory.SINGLE_FORM_SEARCH_CRITERION;
        setDataStores(form);
    }

    @Override
    public void set(JoinForm form, Form formA, Form formB) {
        category = QualificationCategory.JOIN_FORM_CRITERION;
        setDataStores(formA, formB);
    }

    /**
     * Copies the caller's list, so later changes to that list do not reach this context. The list
     * must not be null, because its size is read first.
     */
    @Override
    public void set(List<FieldAwareDataStore> dataStores) {
        category = QualificationCategory.MULTI_FORM_SEARCH_CRITERION;
        this.dataStores = new ArrayList<>(dataStores.size());
        this.dataStores.addAll(dataStores);
    }

    @Override
    public void set(JoinQuerySource querySource, List<FieldAwareDataStore> dataStores) {
        category = QualificationCategory.MULTI_FORM_SEARCH_JOIN_CRITERION;
        this.dataStores = new ArrayList<>(dataStores.size());
        this.dataStores.addAll(dataStores);
    }

    @Override
    public void set(RecursiveQuerySource querySource, List<FieldAwareDataStore> dataStores) {
        category = QualificationCategory.MULTI_FORM_SEARCH_RECURSIVE_CRITERION;
        this.dataStores = new ArrayList<>(dataStores.size());
        this.dataStores.addAll(dataStores);
    }

    @Override
    public void set(ValueSetQueryOperand querySource, List<FieldAwareDataStore> dataStores) {
        category = QualificationCategory.MULTI_FORM_SEARCH_VALUE_SET_CRITERION;
        this.dataStores = new ArrayList<>(dataStores.size());
        this.dataStores.addAll(dataStores);
    }

    /**
     * Takes any category, including the push-if categories that no other overload here sets.
     */
    @Override
    public void set(QualificationCategory category, List<FieldAwareDataStore> dataStores) {
        this.category = category;
        this.dataStores = new ArrayList<>(dataStores.size());
        this.dataStores.addAll(dataStores);
    }

    /**
     * Does not touch vendorQuerySources or eventTypeName.
     */
    @Override
    public void resetQualValidationContext() {
        category = QualificationCategory.NONE;
        dataStores = null;
    }

    @Override
    public QualificationCategory getQualificationCategory() {
        return category;
    }

    /**
     * When dataStores is null, each call returns a new empty list, so items added to it are not
     * kept.
     */
    @Override
    public List<FieldAwareDataStore> getDataStores() {
        if (dataStores == null) {
            return new ArrayList<>();
        }
        return dataStores;
    }

    /**
     * Derived from importOptions, so setImportOptions(null) and resetForReuse both end import
     * mode. isExport is a separate flag.
     */
    @Override
    public boolean isImport() {
        return (importOptions != null);
    }

    public boolean isExport() {
        return isExport;
    }

    public void setExport(boolean isExport) {
        this.isExport = isExport;
    }

    public String getExportingBundleName() {
        return exportingBundleName;
    }

    public void setExportingBundleName(String exportingBundleName) {
        this.exportingBundleName = exportingBundleName;
    }

    @Override
    public ImportOption getImportOptions() {
        return importOptions;
    }

    public void setImportOptions(ImportOption importOptions) {
        this.importOptions = importOptions;
    }

    /**
     * Only the three run-if categories count here. Push-if categories can only arrive through
     * set(QualificationCategory, List).
     */
    @Override
    public boolean isRunIf() {
        return category.equals(QualificationCategory.ACTIVE_LINK_RUN_IF)
            || category.equals(QualificationCategory.FILTER_RUN_IF)
            || category.equals(QualificationCategory.ESCALATION_RUN_IF);
    }

    @Override
    public boolean isFilter() {
        return category.equals(QualificationCategory.FILTER_SET_IF)
            || category.equals(QualificationCategory.FILTER_RUN_IF)
            || category.equals(QualificationCategory.FILTER_PUSH_IF);
    }

    @Override
    public boolean isEscalation() {
        return category.equals(QualificationCategory.ESCALATION_PUSH_IF)
            || category.equals(QualificationCategory.ESCALATION_RUN_IF)
            || category.equals(QualificationCategory.ESCALATION_SET_IF);
    }

    @Override
    public boolean isActiveLink() {
        return category.equals(QualificationCategory.ACTIVE_LINK_PUSH_IF)
            || category.equals(QualificationCategory.ACTIVE_LINK_RUN_IF)
            || category.equals(QualificationCategory.ACTIVE_LINK_SET_IF);
    }

    @Override
    public boolean isWorkflowDef() {
        return isFilter() || isEscalation() || isActiveLink();
    }

    /**
     * overrideExistingSession backs the session override accessors above. dataStores is transient
     * and comes back null after deserialization, which getDataStores and getRemoteStore both allow
     * for.
     */
    private boolean overrideExistingSession;
    private transient List<FieldAwareDataStore> dataStores;
    /** vendorQuerySources used as data stores. */
    private transient List<VendorQuerySource> vendorQuerySources;

    private void setDataStores(Form form) {
        dataStores = new ArrayList<>(1);
        dataStores.add(form);
    }

    private void setDataStores(Form form1, Form form2) {
        dataStores = new ArrayList<>(2);
        dataStores.add(form1);
        dataStores.add(form2);
    }

    /**
     * Returns index 1 only when exactly two stores are present. A single store, or a list of
     * three, gives null.
     */
    @Override
    public FieldAwareDataStore getRemoteStore() {
        if (dataStores != null && dataStores.size() == 2) {
            return dataStores.get(1);
        }
        return null;
    }

    /**Returns the list of {@link VendorQuerySource} objects of the current context representing the sources for the current
     operation.*/
    @Override
    public List<VendorQuerySource> getVendorSources() {
        return vendorQuerySources;
    }

    /** Adds the {@link VendorQuerySource} objects to the current context as the sources for the current
        operation.*/
    @Override
    public void setVendorSources(List<VendorQuerySource> vendorSources) {
        if (vendorSources != null && vendorSources.size() != 0) {
            if (this.vendorQuerySources == null) {
                this.vendorQuerySources = new ArrayList<>(vendorSources.size());
            }
            this.vendorQuerySources.addAll(vendorSources);
        }
    }

    private String actLinkAppOwnerName = null;

    private int oraDestBuffTooSmallErrCount = 0;

    private boolean handleDST = false;

    /**
     * overlay group with which a call has to be made
     */
    private int assignedOverlayGroup;

    /**
     * Returns the overlay group.
     *
     * @return overlayGroup
     */
    @Override
    public int getOverlayGroup() {
        return overlayGroup;
    }

    /**
     * Decimal text of the overlay group; group 1 gives "1".
     */
    @Override
    public String getOverlayGroupStr() {
        return Integer.toString(getOverlayGroup());
    }

    @Override
    public void setOverlayGroup(int overlayGroup) {
        this.overlayGroup = overlayGroup;
        isOverlayGroupSet = true;
    }

    public boolean isOverlayGroupSet() {
        return isOverlayGroupSet;
    }

    /**
     * Clears only the flag and keeps the group value.
     */
    public void resetOverlayGroupSetFlag() {
        isOverlayGroupSet = false;
    }

    /**
     * Created lazily, so this getter never returns null. setProperties(null) makes the next call
     * create a fresh object.
     */
    @Override
    public ContextProperties getProperties() {
        if(contextProperties == null)
            contextProperties = new ContextProperties();
        return contextProperties;
    }

    public void setProperties(ContextProperties contextProperties) {
        this.contextProperties = contextProperties;
    }

    /**
     * Example: 390609 has no entry in callTypeMap, so callType becomes "Prv:390609".
     */
    public void setCallType(int rpcSocketNumber) {
        callType = getCallType(rpcSocketNumber);
    }

    public void setCopyCacheOk(boolean copyCacheOk) {
        this.copyCacheOk = copyCacheOk;
    }

    public boolean isCopyCacheOk() {
        return this.copyCacheOk;
    }

    public TransactionType getTxType() {
        return txType;
    }

    public void setTxType(TransactionType txType) {
        this.txType = txType;
    }

    public void setGetDataAsUser(boolean getDataAsUser){
        this.getDataAsUser = getDataAsUser;

    }

    public boolean isGetDataAsUser(){
        return this.getDataAsUser;
    }

    /**
     * True when any one of five markers is present: bulk entry, a non-null client transaction
     * handle, a single-transaction operation, or either Rx transaction.
     */
    public boolean isClientManagedOrBulkEntryTransaction() {
        //A single transaction operation is also treated as a client managed transaction.
        if (isWithinBulkEntryTransaction() ||
            clientTransactionHandle != null ||
            singleTransactionOperation ||
            isWithinRxDefinitionTransaction() ||
            isWithinRxInstanceTransaction()) {
            return true;
        }
        return false;
    }

    public void setFTSearchEnabled(boolean ftSearchEnabled) {
        this.ftSearchEnabled = ftSearchEnabled;
    }

    public boolean isFTSearchEnabled() {
        return this.ftSearchEnabled;
    }

	@Override
	public String getServiceStatMsg() {
		return serviceStatMsg;
	}

	@Override
	public void setServiceStatMsg(String serviceStatMsg) {
		this.serviceStatMsg = serviceStatMsg;
	}

	@Override
	public void setActualPoolNumber(int poolNumber) {
		this.actualPoolNumber = poolNumber;
	}

	@Override
	public int getActualPoolNumber() {
		return actualPoolNumber;
	}

    public void setSkipRelationShips(boolean skip) {
        this.skipRelationShips = skip;
    }

    public boolean isSkipRelationShips() {
        return this.skipRelationShips;
    }

    /**
     * Derived from the API short name, independent of the expandMenuAPI flag that getExpandMenuAPI
     * returns.
     */
    public boolean isExpandMenuAPI() {
        return "EXPQRY".equals(apiShortName) || "EXPSS".equals(apiShortName);
    }

    public boolean getExpandMenuAPI() {
        return this.expandMenuAPI;
    }

    public void setExpandMenuAPI(boolean flag) {
        this.expandMenuAPI = flag;
    }

    public boolean isMenuSortOrder() {
        return this.menuSortOrder;
    }

    public void setMenuSortOrder(boolean menuSortOrder) {
        this.menuSortOrder = menuSortOrder;
    }

    /**
     * Object.clone makes a shallow copy. The clone shares the message set, chunk list, data
     * stores, vendor sources, metadata map and other referenced objects with this context, while
     * primitives such as counter and cacheId are copied. CloneNotSupportedException does not
     * occur, since the class implements Cloneable.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();

    }

    public String getAssignedDomainIdentifier() {
        return assignedDomainIdentifier;
    }

    public void setAssignedDomainIdentifier(String assignedDomainIdentifier) {
        this.assignedDomainIdentifier = assignedDomainIdentifier;
    }

    public boolean isArchiveContext() {
        return isArchiveContext;
    }

    public void setArchiveContext(boolean isArchiveContext) {
        this.isArchiveContext = isArchiveContext;
    }

    public Set<Integer> getShadowFieldsToCreate() {
        return shadowFieldsToCreate;
    }

    /**
     * Copies into a new concurrent sorted set, so the caller's set is not shared; null yields an
     * empty set. The getter returns null until this runs.
     */
    public void setShadowFieldsToCreate(Set<Integer> shadowFieldsToCreate) {
        if (shadowFieldsToCreate == null) {
            this.shadowFieldsToCreate = new ConcurrentSkipListSet<>();
        } else {
            this.shadowFieldsToCreate = new ConcurrentSkipListSet<>(shadowFieldsToCreate);
        }
    }

    public Set<Integer> getShadowFieldsToModify() {
        return shadowFieldsToModify;
    }

    public void setShadowFieldsToModify(Set<Integer> shadowFieldsToModify) {
        if (shadowFieldsToModify == null) {
            this.shadowFieldsToModify = new ConcurrentSkipListSet<>();
        } else {
            this.shadowFieldsToModify = new ConcurrentSkipListSet<>(shadowFieldsToModify);
        }
    }

    public boolean isDesignCall() {
        return designCall;
    }

    public void setDesignCall(boolean designCall) {
        this.designCall = designCall;
    }

    public boolean isEntryApiCall() {
        return entryApiCall;
    }

    public void setEntryApiCall(boolean entryApiCall) {
        this.entryApiCall = entryApiCall;
    }

    public Transport getTransport() {
        return transport;
    }

    @Override
    public void setTransport(Transport transport) {
        this.transport = transport;
    }

    /**
     * Derived from the API short name only: "GLVFE" or "GLVFMSE". It does not read the
     * advancedQueryOptions flag.
     */
    @Override
    public boolean isAdvancedQueryApi() {
        return "GLVFE".equals(apiShortName) || "GLVFMSE".equals(apiShortName);
    }

    public boolean isReadOnlyApiCall() {
        return isReadOnlyApiCall;
    }

    public void setReadOnlyApiCall(boolean isReadOnlyApiCall) {
        this.isReadOnlyApiCall = isReadOnlyApiCall;
    }

    @Override
    public String getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    @Override
    public void setProcessCorrelationId(String processCorrelationId) {
        this.processCorrelationId = processCorrelationId;
    }

    @Override
    public String getProcessCorrelationId() {
        return this.processCorrelationId;
    }

    public EntryApiMode getEntryApiMode() {
        return entryApiMode;
    }

    public void setEntryApiMode(EntryApiMode entryApiMode) {
        this.entryApiMode = entryApiMode;
    }

    /**
     * Requires the admin flag. For a non-admin this returns false even when the field is true.
     */
    @Override
    public boolean isAccessAllFields() {
        return isAdminUser() && accessAllFields;
    }

    @Override
    public void setAccessAllFields(boolean accessAllFields) {
        this.accessAllFields = accessAllFields;
    }

    public int getLogToForm() {
        return logToForm;
    }

    public void setLogToForm(int logToForm) {
        this.logToForm = logToForm;
    }

    public boolean isConfigEntryApiCall() {
        return configEntryApiCall;
    }
    
    public void setConfigEntryApiCall(boolean configEntryApiCall) {
        this.configEntryApiCall = configEntryApiCall;
    }

    public String getResultLogDetails() {
        return resultLogDetails;
    }

    public void setResultLogDetails(String resultDetails) {
        this.resultLogDetails = resultDetails;
    }

    public boolean isAdvancedQueryOptions() {
        return advancedQueryOptions;
    }

    public void setAdvancedQueryOptions(boolean advancedQueryOptions) {
        this.advancedQueryOptions = advancedQueryOptions;
    }

    public boolean isErrorHandlerImport() {
        return isErrorHandlerImport;
    }

    public void setErrorHandlerImport(boolean isErrorHandlerImport) {
        this.isErrorHandlerImport = isErrorHandlerImport;
    }

    public boolean isAddDefaultSort() {
        return addDefaultSort;
    }

    @Override
    public int getAssignedOverlayGroup() {
        return assignedOverlayGroup;
    }

    public void setAssignedOverlayGroup(int assignedOverlayGroup) {
        this.assignedOverlayGroup = assignedOverlayGroup;
    }

    @Override
    public Map<String, String> getOverlayGroupMapping() {
        return overlayGroupMapping;
    }

    @Override
    public void setOverlayGroupMapping(Map<String, String> overlayGroupMapping) {
        this.overlayGroupMapping = overlayGroupMapping;
    }

    /**
     * Example: "a:1,b:2,c" gives {a=1, b=2}. "x:1:2" and "a:" are skipped because split yields
     * three and one parts. A repeated key keeps its last value, and null leaves an empty map
     * rather than null.
     */
    @Override
    public void setOverlayGroupMapping(String overlayGroupsMappingString) {
        // key:value pairs are separated by ','
        // key and value are separated by ':'
        // malformed pairs are skipped

        this.overlayGroupMapping = new HashMap<>();
        if(overlayGroupsMappingString == null)
            return;

        String[] overlayGroupsMappingArray = overlayGroupsMappingString.split(",");
        if(overlayGroupsMappingArray == null || overlayGroupsMappingArray.length <= 0)
            return;

        for(String overlayGroupMappingString : overlayGroupsMappingArray) {
            String[] overlayGroupMappingArray = overlayGroupMappingString.split(":");
            if(overlayGroupMappingArray != null && overlayGroupMappingArray.length == 2) {
                this.overlayGroupMapping.put(overlayGroupMappingArray[0], overlayGroupMappingArray[1]);
            }
        }
    }

    public Map<String, String> getIMetaDataMap() {
        // A transient field: a deserialized context starts a new map.
        if (iMetaDataMap == null) {
            iMetaDataMap = new ConcurrentHashMap<String, String>();
        }
        return iMetaDataMap;
    }

    @Override
    public Set<String> getRestrictOperationsAllowedTags() {
        return restrictOpsAllowedTags;
    }

    @Override
    public void setRestrictOperationsAllowedTags(Set<String> restrictOpsAllowedTags) {
        this.restrictOpsAllowedTags = restrictOpsAllowedTags;
    }

    /**
     * Stores a new one-element set. An earlier set passed to the plural setter is replaced, not
     * changed.
     */
    @Override
    public void setRestrictOperationsAllowedTag(String tag) {
        // replaces the allowed tags with this single tag
        Set<String> tags = new HashSet<>(1);
        tags.add(tag);
        setRestrictOperationsAllowedTags(tags);
    }

    public boolean isConfigChangeLockAcquired() {
        return configChangeLockAcquired;
    }

    public void setConfigChangeLockAcquired(boolean configChangeLockAcquired) {
        this.configChangeLockAcquired = configChangeLockAcquired;
    }

    public void setAddDefaultSort(boolean addDefaultSort) {
        this.addDefaultSort = addDefaultSort;
    }

    public boolean isViewFormFallbackMode() {
        return viewFormFallbackMode;
    }

    public void setViewFormFallbackMode(boolean viewFormFallbackMode) {
        this.viewFormFallbackMode = viewFormFallbackMode;
    }

    public boolean isViewFormDeleteEntriesRetry() {
        return viewFormDeleteEntriesRetry;
    }

    public void setViewFormDeleteEntriesRetry(boolean viewFormDeleteEntriesRetry) {
        this.viewFormDeleteEntriesRetry = viewFormDeleteEntriesRetry;
    }

    public void setActiveLinkAppOwner(String actLinkAppOwnerName) {
        this.actLinkAppOwnerName = actLinkAppOwnerName;
    }

    public String getActiveLinkAppOwner() {
        return actLinkAppOwnerName;
    }

    public boolean isEntryApiCallWithRecursiveSource() {
        return entryApiCallWithRecursiveSource;
    }

    public void setEntryApiCallWithRecursiveSource(boolean entryApiCallWithRecursiveSource) {
        this.entryApiCallWithRecursiveSource = entryApiCallWithRecursiveSource;
    }

    /**
     * True only for a non-null, non-empty list.
     */
    public boolean isCustomGroupListDefined() {
        if (customGroupList != null && !customGroupList.isEmpty()) {
            return true;
        }
        return false;
    }

    public boolean isCallEncrypted() {
        return isCallEncrypted;
    }

    public void setCallEncrypted(boolean isCallEncrypted) {
        this.isCallEncrypted = isCallEncrypted;
    }

    public int getLogToFormMask() {
        return logToFormMask;
    }

    public void setLogToFormMask(int logToFormMask) {
        this.logToFormMask = logToFormMask;
    }

    /*Counter of the destination buffer too small errors.*/

    public void setOraDestBuffTooSmallErrCount(int count) {
        this.oraDestBuffTooSmallErrCount  = count;
    }

    public int getOraDestBuffTooSmallErrCount() {
        return oraDestBuffTooSmallErrCount;
    }

	@Override
	public String getCoreId() {
		return this.coreId;
	}

	/**
	 * Re-checks the length after every core id change; see validateAndResetTraceId.
	 */
	@Override
	public void setCoreId(String coreId) {
		this.coreId = coreId;
		validateAndResetTraceId();
	}

	/**
	 * Example: core id "abc" with counter 7 gives "abc:7". With no core id the result is an empty
	 * string, whatever the counter is.
	 */
	@Override
	public String getTraceId() {
		return (coreId != null) ? new StringBuilder(coreId).append(":").append(counter).toString() : "";
	}

	/**
	 * Splits at the last colon, so the core id may itself contain colons. A string without a colon
	 * makes substring throw, which is caught, and both parts stay unchanged. A non-numeric tail is
	 * caught after the core id is already set, so the new core id is kept together with the old
	 * counter.
	 */
	@Override
	public void setTraceId(String traceId) {
		if(traceId == null) return;
		try {
			int index = traceId.lastIndexOf(":");
			this.setCoreId(traceId.substring(0, index));
			this.setCounter(Integer.parseInt(traceId.substring(index + 1)));
		} catch (Exception ignore) { //malformed traceIds are ignored
		}
	}

	/**
	 * Keeps only the last 50 chars of the traceId if it is longer. Called from the setters {@link #setCoreId(String)}
	 * and {@link #setCounter(int)}.
	 */
	private void validateAndResetTraceId() {
		// Example: a 60-character core id with counter 7 gives a 62-character id. Its last 50
		// characters are the last 48 of the core id plus ":7", and setTraceId splits that back
		// into core id and counter. The nested setters re-run this check, which now sees 50
		// characters and stops. With no core id the id is empty and nothing changes.
		String orgTraceId = this.getTraceId();
		if(orgTraceId.length() > MAX_TRACEID_LENGTH) {
			String newTraceId = orgTraceId.substring(orgTraceId.length() - MAX_TRACEID_LENGTH);
			this.setTraceId(newTraceId);
		}
	}

	/**
	 * Runs the same length check as setCoreId. This setter does not consult isCounterLocked; that
	 * flag is only stored and returned.
	 */
	@Override
	public void setCounter(int counter) {
		this.counter = counter;
		validateAndResetTraceId();
	}

	@Override
	public int getCounter() {
		return this.counter;
	}

	@Override
	public void setCounterLocked(boolean isCounterLocked) {
		this.isCounterLocked = isCounterLocked;
	}

	@Override
	public boolean isCounterLocked() {
		return this.isCounterLocked;
	}

	public boolean isLimitEntries() {
		return limitEntries;
	}

	public void setLimitEntries(boolean limitEntries) {
		this.limitEntries = limitEntries;
	}

	public boolean isAuthenticated() {
		return authenticated;
	}

	public void setAuthenticated(boolean isAuthenticated) {
		this.authenticated = isAuthenticated;
	}

	@Override
	public boolean isSkipPreparedStatement() {
		return isSkipPreparedStatement;
	}

	@Override
	public void setSkipPreparedStatement(boolean shouldSkipPreparedStatement) {
		this.isSkipPreparedStatement = shouldSkipPreparedStatement;
	}

	public boolean isAppendBehaviorOnDiaryMerge() {
		return this.appendBehaviorOnDiaryMerge;
	}

	public void setAppendBehaviorOnDiaryMerge(boolean appendBehaviorOnDiaryMerge) {
		this.appendBehaviorOnDiaryMerge = appendBehaviorOnDiaryMerge ;
	}

	public boolean isDoTempLogging() {
		return this.doTempLogging;
	}

    public void setDoTempLogging(boolean doTempLogging) {
        this.doTempLogging = doTempLogging;
    }

    @Override
    public boolean isProgressiveViewSupported() {
        return isProgressiveViewSupported;
    }

    @Override
    public void setIsProgressiveViewSupported(boolean isProgressiveSupported) {
        isProgressiveViewSupported = isProgressiveSupported;
    }

    @Override
    public String getImsJwtToken() {
        return this.imsJwtToken;
    }

    @Override
    public void setImsJwtToken(String imsJwtToken) {
        this.imsJwtToken = imsJwtToken;
    }

    @Override
    public void setImsJwtTokenValidated(boolean imsJwtTokenValidated) {
        this.imsJwtTokenValidated = imsJwtTokenValidated;
    }

    @Override
    public boolean isImsJwtTokenValidated(){
        return imsJwtTokenValidated;
    }

    public boolean isSentFtsMessageForBulkEntry() {
        return sentFtsMessageForBulkEntry;
    }

    public void setSentFtsMessageForBulkEntry(boolean sentFtsMessageForBulkEntry) {
        this.sentFtsMessageForBulkEntry = sentFtsMessageForBulkEntry;
    }

    public String getCurrentProcess() {
        return currentProcess;
    }

    public void setCurrentProcess(String currentProcess) {
        this.currentProcess = currentProcess;
    }

    public boolean isCallReceivedFromArcache() {
        return callReceivedFromArcache;
    }

    public void setCallReceivedFromArcache(boolean callReceivedFromArcache) {
        this.callReceivedFromArcache = callReceivedFromArcache;
    }

    @Override
    public void setDesignTime(boolean designTime) {
        this.designTime = designTime;
    }

    @Override
    public boolean isDesignTime() {
        return designTime;
    }

    @Override
    public void setShouldQueryAllLocales(boolean shouldQueryAllLocales) {
        this.shouldQueryAllLocales = shouldQueryAllLocales;
    }

    @Override
    public boolean shouldQueryAllLocales(){
        return shouldQueryAllLocales;
    }

    @Override
    public void setAllowedOrigin(String allowedOrigin) {
        this.allowedOrigin = allowedOrigin;
    }

    @Override
    public String getAllowedOrigin() {
        return allowedOrigin;
    }

    public boolean isBundleDeploymentCall() {
        return bundleDeploymentCall;
    }

    public void setBundleDeploymentCall(boolean bundleDeploymentCall) {
        this.bundleDeploymentCall = bundleDeploymentCall;
    }

    public void setBundleUndeploymentCall(boolean bundleUndeploymentCall) {
        this.bundleUndeploymentCall = bundleUndeploymentCall;
    }

    public boolean isBundleUndeploymentCall() {
        return bundleUndeploymentCall;
    }

    public String getMigrationMode() {
        return migrationMode;
    }

    public void setMigrationMode(String migrationMode) {
        this.migrationMode = migrationMode;
    }

    public boolean isParallelImport() {
        return isParallelImport;
    }

    public void setParallelImport(boolean isParallelImport) {
        this.isParallelImport = isParallelImport;
    }

    @Override
    public String getEventTypeName() {
        return eventTypeName;
    }

    public void setExportedServerVersion(String exportedServerVersion) {
        this.exportedServerVersion = exportedServerVersion;
    }

    public String getExportedServerVersion() {
        return exportedServerVersion;
    }

    public boolean isGetByIdCall() {
        return getByIdCall;
    }

    public void setGetByIdCall(boolean getByIdCall) {
        this.getByIdCall = getByIdCall;
    }

    public boolean isForceDeleteRecords() {
        return forceDeleteRecords;
    }

    public void setForceDeleteRecords(boolean forceDeleteRecords) {
        this.forceDeleteRecords = forceDeleteRecords;
    }

    public boolean isSkipProcessHistory() {
        return skipProcessHistory;
    }

    public void setSkipProcessHistory(boolean skipProcessHistory) {
        this.skipProcessHistory = skipProcessHistory;
    }

    public boolean shouldPersistJMSMessages() {
        return shouldPersistJMSMessages;
    }

    public void setShouldPersistJMSMessages(boolean shouldPersistJMSMessages) {
        this.shouldPersistJMSMessages = shouldPersistJMSMessages;
    }

    public boolean isConnectorConfigurationIncluded() {
        return connectorConfigurationIncluded;
    }

    public void setConnectorConfigurationIncluded(boolean connectorConfigurationIncluded) {
        this.connectorConfigurationIncluded = connectorConfigurationIncluded;
    }

    @Override
    public void setLogoutRequest(boolean logoutRequest) {
        this.logoutRequest = logoutRequest;
    }

    @Override
    public boolean isLogoutRequest() {
        return logoutRequest;
    }

    public RestrictedAccessProperties getRestrictedAdminAccessProps() {
        return restrictedAdminAccessProps;
    }

    public void setRestrictedAdminAccessProps(RestrictedAccessProperties restrictedAdminAccessProps) {
        this.restrictedAdminAccessProps = restrictedAdminAccessProps;
    }


    @Override
    public boolean isRxCall() {
        return rxCall;
    }

    @Override
    public void setRxCall(boolean rxCall) {
        this.rxCall=rxCall;
    }

    @Override
    public String getTenantId() {
        return tenantId;
    }

    @Override
    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public RLSImplementation getRlsMode() {
        return rlsMode;
    }

    @Override
    public void setRlsMode(RLSImplementation rlsMode) {
        this.rlsMode = rlsMode;
    }

    public boolean isInternalRxWorkflowCall() {
        return isInternalRxWorkflowCall;
    }

    public void setInternalRxWorkflowCall(boolean isInternalRxWorkflowCall) {
        this.isInternalRxWorkflowCall = isInternalRxWorkflowCall;
    }
    /**
     * Concurrent sorted set that refuses new elements once its size has passed maxSize. A refused
     * add returns false, the same result a duplicate gets.
     */
    static class FixedSizeSkipListSet<E> extends ConcurrentSkipListSet<E> {
        private static final long serialVersionUID = 758281646627886275L;
        private int maxSize;

        public FixedSizeSkipListSet(Comparator<E> comparator,int maxSize){
            super(comparator);
            this.maxSize = maxSize;
        }
        @Override
        public boolean add(E e){
            return addWithLimit(e);
        }

        private boolean addWithLimit(E message) {
            // The size is checked before adding, so adds succeed while the size is anywhere from 0
            // to maxSize. With maxSize 200 the set can reach 201 elements. On a concurrent
            // skip-list set, size counts the elements by traversal.
            if(size() <= maxSize){
                return super.add(message);
            }
            return false;
        }
    }
    
    public void setHandleDST(boolean flag)
    {
        this.handleDST = flag;
    }
    
    public boolean getHandleDST()
    {
        return handleDST;
    }
    
    @Override
    public boolean isUsePlaintextForEncryptedFieldString() {
        return usePlaintextForEncryptedFieldString;
    }

    @Override
    public void setUsePlaintextForEncryptedFieldString(boolean flag) {
        this.usePlaintextForEncryptedFieldString = flag;
    }

    public boolean isBundleDeploymentRollback() {
        return isBundleDeploymentRollback;
    }

    public void setBundleDeploymentRollback(boolean isBundleDeploymentRollback) {
        this.isBundleDeploymentRollback = isBundleDeploymentRollback;
    }

    public int getTransactionTimeout() {
        return transactionTimeout;
    }

    public void setTransactionTimeout(int transactionTimeout) {
        this.transactionTimeout = transactionTimeout;
    }
}

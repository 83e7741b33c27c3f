/*
 * Holds the per-session RPC settings for one server connection and builds the control struct sent
 * with each API call. The constructor sets defaults and registers a server context, keyed by
 * "name:port", in the ProxyManager map that all instances share. setSessionVariable and
 * getSessionVariable read and write the settings by integer tag. loadRpcControlStruct copies those
 * settings and the caller's user context into one reused struct, then calls fillAuthString and
 * fillReservedPropList. The machine GUID and the host address are static, so every instance in the
 * process shares them.
 */
package com.zaldetra.arsys.apitransport.session;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ProxyManager;
import com.zaldetra.arsys.api.session.b;
import com.zaldetra.arsys.apitransport.ApiUserContextI;
import com.zaldetra.arsys.apitransport.ApiValueBase;
import com.zaldetra.arsys.apitransport.chunking.ARChunkProcessorFactory;
import com.zaldetra.arsys.arencrypt.AREncryptionException;
import com.zaldetra.arsys.arrpc.ArBoolean;
import com.zaldetra.arsys.arrpc.ArByteList;
import com.zaldetra.arsys.arrpc.ArControlStruct12;
import com.zaldetra.arsys.arrpc.ArLocalizationInfo;
import com.zaldetra.arsys.arrpc.ArPropList;
import com.zaldetra.arsys.arrpc.ArPropStruct;
import com.zaldetra.arsys.arrpc.ArValueStruct;
import com.zaldetra.arsys.utils.ARMachineGUID;
import com.zaldetra.arsys.utils.StringByteUtil;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;

import org.apache.log4j.Logger;

public class ArRpcCallContext {
    private AREncryptAPISessionNodeBase encCtx;
    private String serverKey;
    // reused for each API call
    private ArControlStruct12 controlStruct;
    /**
     * isAnEncryptedAPICall is true only when encryptAPICalls is true and skipXdrEncryption is
     * false, so with these defaults it stays false until both setters flip them.
     */
    private boolean encryptAPICalls = false;
    private boolean skipXdrEncryption = true;
    // the following are session based variables
    private int apiClientType;
    private int vuiType;
    private boolean threadIdFlag;
    private int ignoreErrorNum;
    private int clientXdrSizeLimit;
    private int timeoutDefault;
    private int timeoutShort;
    private int timeoutLong;
    private String clientId;
    private int rpcTimeout;
    
    /**
     * Computed once when the class loads; when it is null or empty, clientId falls back to the
     * host address.
     */
    private final static String machineGuid = ARMachineGUID.setMachineGuid();
    // cache client IP address
    private static String hostAddress = null;
    private static Logger logger = Logger.getLogger(ArRpcCallContext.class);

    /**
     * Defaults must be set first, because registerServerContext only fills serverKey, which
     * getServerContext needs for every later lookup.
     */
    protected ArRpcCallContext(String serverName, int serverPort)
    {
        initDefaults();
        registerServerContext(serverName, serverPort);
    }

    private void initDefaults()
    {
        encCtx = new AREncryptAPISessionNodeBase();
        // The host address is resolved by the first instance only; on failure it is pinned to
        // "localhost", so later instances do not try again.
        if (null == hostAddress) {
            try {
                hostAddress = InetAddress.getLocalHost().getHostAddress();
            } catch (UnknownHostException e) {
                hostAddress = "localhost";
                logger.error("Unknow InetAddress getLocalHost, "
                        + e.getLocalizedMessage());
            }
        }

        // clientId can be the MachineGuid or IP address
        if (null != machineGuid && 0 != machineGuid.length()) {
            clientId = machineGuid;
        } else {
            clientId = hostAddress;
        }
        
        // These match the fallbacks elsewhere: setSessionVariable restores 120, 300 and 1800 for
        // non-positive timeouts, and getClampedXdrSize returns 500000 when neither side gives a
        // limit.
        clientXdrSizeLimit = 500000;
        timeoutDefault = 120;
        timeoutShort = 300;
        timeoutLong = 1800;
        threadIdFlag = false;        
    }

    protected void cleanRpcCallContext()
    {
        
    }
    
    protected void setEncryptAPICalls(boolean encryptAPICalls) {
        this.encryptAPICalls = encryptAPICalls;
    }
    
    public boolean isAnEncryptedAPICall() {
        if (encryptAPICalls 
                && !skipXdrEncryption
                ) {
            return true;
        } else {
            return false;
        }
    }
    
    protected void setSkipXdrEncryption(boolean skipXdr) {
        this.skipXdrEncryption = skipXdr;
    }

    
    /**
     * @return if the server character set is empty, it will return default (windows-1252) 
     */
    public String getServerCharSetName()
    {
        String servCharSet = null;
        if (getServerContext() != null) {
            servCharSet = getServerContext().getServerCharSetName();
        }

        // The fallback also applies when no server context is found for serverKey, so callers
        // always get a usable charset name for encoding.
        if (servCharSet == null)
        {
            servCharSet = "windows-1252";
        }

        return servCharSet;
    }
    
    public boolean isLocalizedServerFlag() {
        if (getServerContext() != null) {
            return getServerContext().isLocalizedServerFlag();
        } else {
            return false;
        }
    }
    
    /**
     * Looks up the shared map on every call rather than caching, so every caller here checks the
     * result for null.
     */
    public ARServerContext getServerContext() {
        return (ARServerContext) ProxyManager.getServerContextMap().get(serverKey);
    }
    
    protected String getServerKey() {
        return serverKey;
    }
    
    /**
     * A call context for "srv" and port 2020 uses key "srv:2020". An existing entry is kept, so
     * all call contexts for the same server and port share the first context registered.
     */
    private void registerServerContext(String serverName, int port) {
        // creating a connection with server's context
        serverKey = serverName + ":" + port;
        if (!ProxyManager.getServerContextMap().containsKey(serverKey)) {
            ARServerContext context = new ARServerContext();
            context.setServer(serverName);
            context.setPort(port);
            ProxyManager.getServerContextMap().put(serverKey, context);
        }
    }
    
    /**
     * Builds a fresh value per call, and unknown tags get the no-argument ApiValueBase after an
     * error is logged. Tag 6 reflects the ProxyManager pooling flag instead of a field here.
     */
    public ApiValueBase getSessionVariable(int tag) {
        int tempInt;
        ApiValueBase value = new ApiValueBase();
        switch (tag) {
        case 1:
            value = new ApiValueBase(clientXdrSizeLimit);
            break;
        case 2:
            // getTLB creates a storage block for the current thread if none exists. A thread
            // timeout of 300 returns 300, while 120 or less falls back to timeoutDefault.
            if (ApiThreadLocalStorageBlock.getTLB().getInitConnectTimeout() > 120)
            {
                tempInt = ApiThreadLocalStorageBlock.getTLB()
                        .getInitConnectTimeout();
                value = new ApiValueBase(tempInt);
            }
            else
            {
                value = new ApiValueBase(timeoutDefault);
            }
            break;
        case 3:
            value = new ApiValueBase(timeoutShort);
            break;
        case 4:
            value = new ApiValueBase(timeoutLong);
            break;
        case 5:
            value = new ApiValueBase(ignoreErrorNum);
            break;
        case 6:
            value = new ApiValueBase(
                    ProxyManager.isUseConnectionPooling() ? 1 : 0);
            break;

        case 7:
            value = new ApiValueBase(apiClientType);
            break;

        case 8:
            value = new ApiValueBase(vuiType);
            break;

        case 9:
            value = new ApiValueBase(threadIdFlag ? 1 : 0);
            break;

        case 12:
            value = new ApiValueBase(rpcTimeout);
            break;

        case 1960:
            value = new ApiValueBase(clientId);
            break;

        default:
            logger.error("tag " + tag
                    + " is not supported in getSessionVarible()");
            break;
        }

        return value;
    }

    /**
     * The value is unpacked by data type before the tag is examined: 2 as Integer, 40 as Long, 4
     * as String. Any other type throws before a field changes. Only the matching local is set and
     * the rest keep 0 or null, so tag 5 passed as an integer sees lngMod 0 and sets ignoreErrorNum
     * to 0.
     */
    public void setSessionVariable(int tag, ApiValueBase value)
            throws ARException {
        String strVal = null;
        long lngMod = 0;
        int intVal = 0;

        int dataType = value.getDataType().toInt();
        switch (dataType) {
        case 2:
            // These casts assume the stored object matches the declared data type; a mismatch
            // throws ClassCastException.
            intVal = (Integer) value.getValue();
            break;
        case 40:
            lngMod = (Long) value.getValue();
            break;
        case 4:
            strVal = (String) value.getValue();
            break;
        default:
            logger.error("dataType " + dataType
                    + " is not supported in setSessionVarible()");
            throw new ARException(2, 110);
        }

        switch (tag) {
            case 1:
                this.clientXdrSizeLimit = getClampedXdrSize(intVal);
                break;
            // Zero or negative values restore the defaults from initDefaults instead of being
            // stored.
            case 2:
                if (intVal > 0)
                {
                    this.timeoutDefault = intVal;
                }
                else
                {
                    this.timeoutDefault = 120;
                }
                break;
            case 3:
                if (intVal > 0)
                {
                    this.timeoutShort = intVal;
                }
                else
                {
                    this.timeoutShort = 300;
                }
                break;
            case 4:
                if (intVal > 0)
                {
                    this.timeoutLong = intVal;
                }
                else
                {
                    this.timeoutLong = 1800;
                }
                break;
            case 5:

                // Only 0 or a value inside the listed ranges is stored; anything else is dropped
                // silently and the previous value stays.
                if (lngMod == 0 || lngMod == 390600 || (lngMod >= 390619 && lngMod <= 390669)
                        || (lngMod >= 390680 && lngMod <= 390694)
                        || (lngMod >= 390696 && lngMod <= 390699))
                {
                    this.ignoreErrorNum = (int) lngMod;
                }
                break;
            case 7:
                this.apiClientType = intVal;
                break;
            case 8:
                this.vuiType = intVal;
                break;
            case 9:
                // Only exactly 1 turns the flag on; every other integer turns it off.
                this.threadIdFlag = (intVal == 1) ? true : false;
                break;
            case 12:
                this.rpcTimeout = intVal;
                break;
            case 1960:
                // A null string, for example when the value was an integer type, leaves the
                // current client id in place.
                if (strVal != null)
                {
                    this.clientId = strVal;
                }
                break;
            // Tag 6 and any unlisted tag are ignored, so pooling cannot be changed through this
            // method.
            default:
                break;
        }
    }
    
    /**
     * When both limits are nonzero the smaller wins: server 300000 and request 1000000 give
     * 300000. When only one is nonzero it is used. When both are zero, or no server context
     * exists, the result is 500000.
     */
    private int getClampedXdrSize(int reqClientSize)
    {
        int retlimit = 500000;
        int servlimit = 0;

        ARServerContext serverContext = getServerContext();
        if (serverContext != null)
        {
            servlimit = serverContext.getRpcClientXDRSizeLimit();
        }

        if ((servlimit != 0) && (reqClientSize != 0))
        {
            retlimit = Math.min(servlimit, reqClientSize);
        }
        else
        {
            if (servlimit != 0)
            {
                retlimit = servlimit;
            }
            else
            {
                if (reqClientSize != 0)
                {
                    retlimit = reqClientSize;
                }
            }

        }
        return retlimit;
    }

    /**
     * Returns seconds. Operation 182 is fixed at 28800 before any lookup.
     */
    public int getTimeOutSetting(int opId) {
        if (opId == 182)
        {
        	return 28800; //seconds in 8 hours
        }
        // The category from b.if_().getTimeOut picks the short (2) or long (3) setting; any other
        // category uses the default.
        int op = b.if_().getTimeOut(opId);
        int timeoutVal;

        switch (op)
        {
            case 2:
                timeoutVal = timeoutShort;
                break;
            case 3:
                timeoutVal = timeoutLong;
                break;
            default:
                timeoutVal = timeoutDefault;
                break;
        }

        // Operations 34 and 35 get at least 28800: a long timeout of 1800 becomes 28800, while
        // 36000 is kept.
        if ((opId == 34 ||
            opId == 35) &&
            timeoutVal < 28800)
        {
            timeoutVal = 28800; //seconds in 8 hours
        }

        return timeoutVal;
    }
    
    
    /**
     * Fills the reused control struct with the user context data for the
     * given operation.
     */
    public ArControlStruct12 loadRpcControlStruct(ApiUserContextI userContext, int opCode)
            throws ARException {
        // Created lazily once per call context and reused afterward.
        if (controlStruct == null) {
            controlStruct = new ArControlStruct12();
        }

        // A null user is sent as an empty string.
        controlStruct.setUser(userContext.getUser() == null ? "" : userContext
                .getUser());
        controlStruct.setLocaleInfo(new ArLocalizationInfo(
                userContext.getLocale(), "UTF-8", userContext.getTimeZone(),
                userContext.getCustomDateFormat(), userContext
                        .getCustomTimeFormat(), ""));

        // The response size limit is set only for operations that support chunking; others send 0.
        if (ARChunkProcessorFactory.isChunkingSupportedCall(opCode)) {
            controlStruct.setMaxResponse(clientXdrSizeLimit);
        } else {
            controlStruct.setMaxResponse(0);
        }
        
        // controlled through session scope
        controlStruct.setVuiType(vuiType);

        controlStruct.setApiClientType(apiClientType);

        controlStruct.setDone(new ArBoolean((byte) 1));
        controlStruct.setCacheId((int) userContext.getCacheId());
        controlStruct.setRequestId(0);
        // Reads tag 12, which is rpcTimeout and 0 unless set through setSessionVariable.
        controlStruct.setTimeout(getSessionVariable(12).getIntValue());
        // When logging is null the log mask is not touched, so the value from an earlier load of
        // the reused struct remains.
        if (userContext.getLogging() != null) {
            controlStruct.setLogMask((int) userContext.getLogging().getType());
        }
        // The flag sets the low bit; otherwise the whole threadID is cleared to zero.
        if (threadIdFlag) {
            controlStruct.threadID |= 1;
        } else {
            controlStruct.threadID &= 0;
        }

        // Must run after the cache id is set above, because fillReservedPropList may replace it
        // with the impersonator's cache id.
        try {
            // will be refilled on each api call
            fillAuthString(userContext);

            fillReservedPropList(userContext);

            controlStruct.password.setPasswordStr(userContext.getPassword(),
                    getServerCharSetName());
        } catch (AREncryptionException e) {
            // Encryption failures keep their own error number, and encoding failures are reported
            // as 9062.
            throw new ARException(2,
                    e.getErrorNum(), e.getLocalizedMessage());
        } catch (UnsupportedEncodingException e) {
            throw new ARException(2,
                    9062, e.getLocalizedMessage());
        }
        return controlStruct;
    }
    
    /**
     * Builds "<byte length>:<authentication>:<client>", where the length is counted in the server
     * charset. For example, "abc" with client "h" gives "3:abc:h"; null or empty authentication
     * gives "0::h". The byte array gets one byte more than the encoded string.
     */
    private void fillAuthString(ApiUserContextI userContext) throws UnsupportedEncodingException {
        String clientVersionOfConnectedServer = null;
        byte[] arrOfBytes = null;

        boolean lessOrEqualSixFlag = false;
        // With no server context the flag stays false, so the host address is sent.
        if (getServerContext() != null && getServerContext().getServerMajorVersion() <= 6) {
            lessOrEqualSixFlag = true;
        }

        // clientId (MachineGuid or IP address) is sent only for client type 9
        // against servers of major version 6 or lower; otherwise the IP address.
        if ((apiClientType == 9) && lessOrEqualSixFlag) {
            clientVersionOfConnectedServer = clientId;
        } else {
            clientVersionOfConnectedServer = hostAddress;
        }

        String authentication = userContext.getAuthentication();
        if (null != authentication && 0 != authentication.length()) {
            String authString = (authentication.getBytes(getServerCharSetName()).length) 
                    + ":" + authentication + ":" + clientVersionOfConnectedServer;
            arrOfBytes = StringByteUtil.stringToMaxByteArray(authString, getServerCharSetName(), authString.getBytes(getServerCharSetName()).length + 1);
        } else {
            String authString = "0" + ":" + "" + ":" + clientVersionOfConnectedServer;
            arrOfBytes = StringByteUtil.stringToMaxByteArray(authString, getServerCharSetName(), authString.getBytes(getServerCharSetName()).length + 1);
        }

        controlStruct.setAuthString(new ArByteList(
                7, arrOfBytes));
    }
    
    /**
     * Counts the non-empty entries first to size the array exactly, then fills it in a fixed
     * order: client id, transaction, impersonator, session token, overlay, design overlay. Both
     * passes must test the same conditions, or the array overflows or keeps null slots. With only
     * impersonator and overlay set, the size is 3.
     */
    private void fillReservedPropList(ApiUserContextI userContext) throws UnsupportedEncodingException {
        String impersonatorID = userContext.getImpersonatedUser();

        String userSessionToken = userContext.getUserSessionGuid();

        userContext.getOverlayObjType();

        String overlayArg = userContext.getOverlayGroup();
        String designOverlayArg = userContext.getDesignOverlayGroup();
        String transactionName = null;
        // Only ARServerUser contexts carry a transaction name; other contexts log a warning and
        // send no transaction entry.
        if (userContext instanceof ARServerUser) {
            transactionName = ((ARServerUser) userContext).getTransactionHandle();
        } else {
            logger.warn("Context is not type of ARServerUser");
        }

        // the client id entry is always present, the others only when set
        int sizeOfReservedList = 1;
        if ((impersonatorID != null) && (impersonatorID.length() != 0)) {
            sizeOfReservedList += 1;
        }

        if ((userSessionToken != null) && (userSessionToken.length() != 0)) {
            sizeOfReservedList += 1;
        }

        if ((overlayArg != null) && (overlayArg.length() != 0)) {
            sizeOfReservedList += 1;
        }

        if ((designOverlayArg != null) && (designOverlayArg.length() != 0)) {
            sizeOfReservedList += 1;
        }

        if ((transactionName != null) && (transactionName.length() != 0)) {
            sizeOfReservedList += 1;
        }
        
        ArPropStruct[] props = new ArPropStruct[sizeOfReservedList];

        int index = 0;

        props[index] = new ArPropStruct(
                2, new ArValueStruct(
                        4, clientId));
        index += 1;

        if ((transactionName != null) && (transactionName.length() != 0)) {
            props[index] = new ArPropStruct(60037,
                    new ArValueStruct(4, transactionName));
            index += 1;
        }

        if ((impersonatorID != null) && (impersonatorID.length() != 0)) {
            props[index] = new ArPropStruct(
                    1,
                    new ArValueStruct(4, userContext
                            .getImpersonatedUser()));
            // A nonzero impersonated cache id replaces the cache id loadRpcControlStruct set from
            // the user context.
            if (userContext.getImpersonatedCacheId() != 0) {
                // override cache to use the one for the impersonator
                controlStruct.cacheId = (int) userContext
                        .getImpersonatedCacheId();
            }
            index += 1;
        }

        if ((userSessionToken != null) && (userSessionToken.length() != 0)) {
            props[index] = new ArPropStruct(0,
                    new ArValueStruct(4, userSessionToken));
            index += 1;
        }
        
        if ((overlayArg != null) && (overlayArg.length() != 0)) {
            props[index] = new ArPropStruct(
                    60058,
                    new ArValueStruct(4, overlayArg));
            index += 1;
        }

        if ((designOverlayArg != null) && (designOverlayArg.length() != 0)) {
            props[index] = new ArPropStruct(
                    60059,
                    new ArValueStruct(4, designOverlayArg));
            index += 1;
        }
        
        // initialize the record
        controlStruct.setReservedPropList(new ArPropList(props));
    }

    /**
     * Each instance creates its own encryption context in initDefaults, so it is not shared
     * between call contexts.
     */
    public AREncryptAPISessionNodeBase getEncCtx() {
        return encCtx;
    }
}

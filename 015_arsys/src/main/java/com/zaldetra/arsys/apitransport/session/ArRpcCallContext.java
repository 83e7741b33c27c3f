package com.zaldetra.arsys.apitransport.session;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ProxyManager;
import com.zaldetra.arsys.api.session.RpcTimeOutConfigProvider;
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

/**
 * This class is responsible for the holding RPC control data.
 * It serves as a wrapper and utility class which holds and uses session data and the
 * {@link ARServerContext}
 * and allocates appropriate resources before API client executes APIs.
 * It also holds information such as <i>ApiClientType</i> and <i>VuiType</i>.
 *
 */
public class ArRpcCallContext {
    /** An instance of AREncryptAPISessionNodeBase. This encapsulates the keys and meta data in
      * the encrypted API call;
      */
    private AREncryptAPISessionNodeBase encCtx;

    /** Key into the server context map, in the form serverName:port. */
    private String serverKey;

    private ArControlStruct12 controlStruct;

    /** Flag that is set for an encrypted API call. */
    private boolean encryptAPICalls = false;

    /** If true, XDR encryption is skipped. The default for this flag is true */
    private boolean skipXdrEncryption = true;

    private int apiClientType;

    private int vuiType;

    /** Flag that indicates whether the thread id is enabled in control struct. */
    private boolean threadIdEnabled;

    /** the program number of the client */
    private int programNumber;

    private int maxResponseSize;

    private int normalTimeOut;

    private int longTimeOut;

    private int xLongTimeOut;

    private String clientIdentifier;

    private int timeout;

    /**
     * Computed once per class load. When it is null or empty, clientIdentifier falls back to the
     * host address.
     */
    private static final String machineGuid = ARMachineGUID.setMachineGuid();

    private static String hostAddress = null;

    private static Logger logger = Logger.getLogger(ArRpcCallContext.class);

    /**
     * initialize the context based on a given server name and port
     * 
     * @param serverName
     *            String obj which represents the name of the server <i>Not the
     *            IP address</i>
     * @param port
     *            rpc port number of server
     */
    protected ArRpcCallContext(String serverName, int port) {
        initDefaults();
        registerServerContext(serverName, port);
    }

    /**
     * initializes the default values of the RPC control data as well as user
     * control data
     */
    private void initDefaults() {
        encCtx = new AREncryptAPISessionNodeBase();
        // hostAddress is static and resolved once. On failure "localhost" is kept, so later
        // contexts do not retry the lookup.
        if (hostAddress == null) {
            try {
                hostAddress = InetAddress.getLocalHost().getHostAddress();
            } catch (UnknownHostException e) {
            	
            	hostAddress = "localhost";
            	logger.error("Unknow InetAddress getLocalHost, "+e.getLocalizedMessage());
            }
        }
        // set clientIdentifier as machineGuid if it is not null or empty
        if (machineGuid == null || machineGuid.length() == 0) {
            clientIdentifier = hostAddress;
        } else {
            clientIdentifier = machineGuid;
        }
        // setSessionVariable restores these same timeout defaults when given zero or a negative
        // value.
        maxResponseSize = 500000;
        normalTimeOut = 120;
        longTimeOut = 300;
        xLongTimeOut = 1800;
        threadIdEnabled = false;
    }

    /**
     * Clean resources the current context occupies. Nothing is held that needs releasing.
     */
    protected void cleanRpcCallContext() {

    }

    protected void setEncryptAPICalls(boolean flag) {
        this.encryptAPICalls = flag;
    }

    /**
     * Get the flag.
     * 
     * @return true if this RPC context is to be used for Encrypted API calls.
     */
    public boolean isAnEncryptedAPICall() {
        // Both flags must agree. skipXdrEncryption starts true, so a context counts as encrypted
        // only after it is set false and encryptAPICalls is set true.
        return encryptAPICalls && !this.skipXdrEncryption;
    }

    protected void setSkipXdrEncryption(boolean skip) {
        this.skipXdrEncryption = skip;
    }

    /**
     * @return Returns the AR server character set name.
     */
    public String getServerCharSetName() {

        // Falls back to windows-1252 when there is no server context or it reports no charset.
        // Every byte-length calculation in setAuthentication uses this name.
        String charSetName = null;
        if (this.getServerContext() != null)
            charSetName = getServerContext().getServerCharSetName();
        if (charSetName == null)
            charSetName = "windows-1252";
        return charSetName;
    }

    public boolean isLocalizedServerFlag() {

        if (this.getServerContext() != null)
            return getServerContext().isLocalizedServerFlag();
        return false;
    }

    /**
     * find the server context based on the server name and port number, passed
     * at the instantiation of this class
     * 
     * @return ARServerContext server context with settings inherited from the
     *         server
     */
    public ARServerContext getServerContext() {
        // Looked up on every call rather than cached. Returns null when the map has no entry for
        // serverKey; callers here check for that.
        return ProxyManager.getServerContextMap().get(
                serverKey);
    }

    /**
     * Get current instance of serverKey.
     * 
     * @return The current instance of serverKey.
     */
    protected String getServerKey() {
        return this.serverKey;
    }

    /**
     * Create the ProxyManager's server context map entry associated
     * with the instance's serverName:port.
     * 
     * @param serverName
     *            The server name for the server context map entry.
     * @param port
     *            The port for the server context map entry.
     */
    private void registerServerContext(String serverName, int port) {
        // Keyed by name and port. An existing entry is kept, so every context for the same server
        // and port shares one ARServerContext.
        serverKey = serverName + ":" + port;
        if (!ProxyManager.getServerContextMap().containsKey(serverKey)) {
            ARServerContext svrCxt = new ARServerContext();
            svrCxt.setServer(serverName);
            svrCxt.setPort(port);
            ProxyManager.getServerContextMap().put(serverKey, svrCxt);
        }
    }

    /**
     * Get the session variable value for the given tag.
     * 
     * @param tag
     *            tag for the session variable.
     * @return the set value of the session variable for the specified tag.
     */
    public ApiValueBase getSessionVariable(int tag) {
        // An unsupported tag is logged and returns an empty ApiValueBase instead of throwing.
        ApiValueBase value = new ApiValueBase();
        switch (tag) {
        case 1: // max response size
            value = new ApiValueBase(maxResponseSize);
            break;

        case 2: // normal rpc timeout
        	// A per-thread connect timeout above 120 overrides the normal timeout. Example: a
        	// thread value of 300 with normalTimeOut 60 gives 300, while a thread value of 90
        	// gives 60.
        	int initConnecTimeout =  ApiThreadLocalStorageBlock.getTLB().getInitConnectTimeout();
            if(initConnecTimeout > 120){
            	 value = new ApiValueBase(ApiThreadLocalStorageBlock.getTLB().getInitConnectTimeout());
            }else{
                value = new ApiValueBase(normalTimeOut);
            }
            break;

        case 3: // long rpc timeout
            value = new ApiValueBase(longTimeOut);
            break;

        case 4: // xlong rpc timeout
            value = new ApiValueBase(xLongTimeOut);
            break;

        case 5: // program number
            value = new ApiValueBase(programNumber);
            break;

        case 6: // use connection pool
            value = new ApiValueBase(ProxyManager.isUseConnectionPooling() ? 1 : 0);
            break;

        case 7: // api client type
            value = new ApiValueBase(apiClientType);
            break;

        case 8: // vui type
            value = new ApiValueBase(vuiType);
            break;

        case 9: // thread id in control struct
            value = new ApiValueBase(threadIdEnabled ? 1 : 0);
            break;

        case 12: // performance timeout
            value = new ApiValueBase(timeout);
            break;

        case 1960: // client identifier
            value = new ApiValueBase(clientIdentifier);
            break;
        default:
            logger.error("tag " + tag + " is not supported in getSessionVarible()");
        }
        return value;
    }

    /**
     * sets the session variable based on the enumeration provided
     * 
     * @param tag
     *            value at which to a particular parameter is operated on
     * @param value
     *            Value of the parameter of associated with the tag/constant
     *            passed
     * @throws ARException if an exception occured
     */
    public void setSessionVariable(int tag, ApiValueBase value) throws ARException {
        int intVal = 0;
        long longVal = 0;
        String strVal = null;
        // The value type is checked before the tag. Only values read as Integer, String or Long
        // are accepted; any other type throws, even for a tag that would ignore it. A type that
        // does not fit the tag leaves intVal at 0. For example, tag 2 given a string resets the
        // normal timeout to 120.
        int dataType = value.getDataType().toInt();
        switch (dataType) {
        case 2:
            intVal = ((Integer) value.getValue()).intValue();
            break;
        case 4:
            strVal = (String) value.getValue();
            break;
        case 40:
            longVal = ((Long) value.getValue()).longValue();
            break;
        default:
            logger.error("dataType " + dataType + " is not supported in setSessionVarible()");
            throw new ARException(2, 110);
        }
        // Tags without a case here, such as 6, are accepted and silently ignored.
        switch (tag) {
        case 1:
            this.maxResponseSize = computeMaxResponse(intVal);
            break;

        case 2:
            // Zero or a negative value restores the default rather than disabling the timeout.
            if (intVal <= 0) {
                normalTimeOut = 120;
            } else {
                normalTimeOut = intVal;
            }
            break;

        case 3:
            if (intVal <= 0) {
                longTimeOut = 300;
            } else {
                longTimeOut = intVal;
            }
            break;

        case 4:
            if (intVal <= 0) {
                xLongTimeOut = 1800;
            } else {
                xLongTimeOut = intVal;
            }
            break;

        // Only the Long form is read. An Integer value therefore gives 0 and resets programNumber
        // to 0, and any unlisted number leaves it unchanged without an error.
        case 5:
            // only accept known program numbers
            if (longVal == 0L
                    || longVal == 390600L
                    || (longVal >= 390619L && longVal <= 390669L)
                    || (longVal >= 390680L && longVal <= 390694L)
                    || (longVal >= 390680L && longVal <= 390699L))
                this.programNumber = (int) longVal;
            break;

        case 7:
            this.apiClientType = intVal;
            break;

        case 8:
            this.vuiType = intVal;
            break;

        case 9:
            // Only exactly 1 enables it; any other value disables it.
            this.threadIdEnabled = (intVal == 1) ? true : false;
            break;

        case 12:
            this.timeout = intVal;
            break;

        case 1960:
            // A null string keeps the previous identifier, while an empty string is stored.
            if (strVal != null) {
                this.clientIdentifier = strVal;
            }
            break;
        }
    }

    /**
     * Takes the smaller of the server XDR limit and the requested limit, with 0 meaning unset on
     * either side. Examples: server 300000 with request 1000000 gives 300000; server 0 with
     * request 0 gives 500000. The server limit is read at call time, so a context without a server
     * limit uses only the request.
     */
    private int computeMaxResponse(int maxResponseLimit) {
        int max;
        int serverLimit = 0;
        ARServerContext aRServerContext = getServerContext();
        if (aRServerContext != null) {
            serverLimit = aRServerContext.getRpcClientXDRSizeLimit();
        }
        if (serverLimit != 0 && maxResponseLimit != 0) {
            max = Math.min(serverLimit, maxResponseLimit);
        } else if (serverLimit != 0) {
            max = serverLimit;
        } else if (maxResponseLimit != 0) {
            max = maxResponseLimit;
        } else {
            max = 500000;
        }
        return max;
    }

    /**
     * The level returned by RpcTimeOutConfigProvider.getTimeOutConfig().getTimeOut selects the
     * timeout: 2 is long, 3 is xlong, and any other value is normal.
     */
    public int getTimeOutSetting(int errorNum) {
    	
        // error 182 always uses the longest timeout
        if( errorNum == 182 ){
            return 28800;
        }
        int set_timeout = RpcTimeOutConfigProvider.getTimeOutConfig().getTimeOut(errorNum);
        int timeout = 0;
        switch (set_timeout) {
        case 2:
            timeout = this.longTimeOut;
            break;
        case 3:
            timeout = this.xLongTimeOut;
            break;
        default:
            timeout = this.normalTimeOut;
            break;
        }

        // Raises 34 and 35 to at least 28800 but keeps a larger configured value. For example,
        // xlong 1800 gives 28800, while 36000 stays 36000.
        if (errorNum == 34 || errorNum == 35) {
            return (timeout < 28800) ? 28800 : timeout;
        } else {
            return timeout;
        }
    }

    /**
     * Loads the control struct with the information in {@link ApiUserContextI}
     * context and sets appropriate fields
     * 
     * @param context
     *            API user cotnext passed by the client application
     * @param op API op code
     * @return {@link ArControlStruct12} The loaded ControlStruct
     * @throws ARException if an exception occurs
     */
    public ArControlStruct12 loadRpcControlStruct(ApiUserContextI context, int op)
            throws ARException {
        // One control struct is reused for every load on this context. Every field is therefore
        // set on each call, or the value from the previous call would be sent.
        if (controlStruct == null) {
            controlStruct = new ArControlStruct12();
        }

        controlStruct.setUser((context.getUser() == null ? "" : context.getUser()));
        controlStruct.setLocaleInfo(new ArLocalizationInfo(context.getLocale(),
                "UTF-8", context.getTimeZone(), context
                        .getCustomDateFormat(), context.getCustomTimeFormat(),
                ""));

        // Only chunking-capable calls carry the response size limit; all others send 0.
        if (ARChunkProcessorFactory.isChunkingSupportedCall(op)) {
            controlStruct.setMaxResponse(maxResponseSize);
        } else {
            controlStruct.setMaxResponse(0);
        }
        controlStruct.setVuiType(this.vuiType);
        controlStruct.setApiClientType(this.apiClientType);
        controlStruct.setDone(new ArBoolean((byte)1));// AR_BOOL_BOOLEAN_TRUE
        controlStruct.setCacheId((int) context.getCacheId());
        controlStruct.setRequestId(0);

        // Tag 12 reads the timeout field, which stays 0 unless set.
        controlStruct.setTimeout(getSessionVariable(12)
                .getIntValue());

        if (context.getLogging() != null && context.getLogging().isEnabled()) {
            controlStruct.setLogMask((int) context.getLogging().getType());
        } else {
            controlStruct.setLogMask(0);
        }

        // Enabling sets only the low bit and keeps the others, while disabling clears every bit.
        if (threadIdEnabled) {
            controlStruct.threadID |= 0x01;
        } else {
            controlStruct.threadID &= 0x00;
        }

        // setReservedProps runs after setCacheId because it may override cacheId with the
        // impersonated cache id. Encryption failures become an ARException with their own error
        // number, and encoding failures use 9062.
        try {
            setAuthentication(context);
            setReservedProps(context);
            controlStruct.password.setPasswordStr(context.getPassword(), getServerCharSetName());
        } catch (AREncryptionException are) {
            throw new ARException(2, are.getErrorNum(), are
                    .getLocalizedMessage());
        } catch (UnsupportedEncodingException ue) {
            throw new ARException(2, 9062, ue.getLocalizedMessage());
        }
        return controlStruct;
    }

    private void setAuthentication(ApiUserContextI context) throws UnsupportedEncodingException {
        String clientID = null;
        boolean matchServerVersion = false;

        // When there is no server context, the server is treated as newer than version 6, so the
        // host address is sent.
        if (getServerContext() != null && getServerContext().getServerMajorVersion() <= 6) {
            matchServerVersion = true;
        }

        // api client type 9 on servers up to major version 6 sends the client identifier
        if ((this.apiClientType == 9) && matchServerVersion) {
            clientID = clientIdentifier;
        } else {
            clientID = hostAddress;
        }

        String externalAuthStr = null;
        String authStr = context.getAuthentication();
        if (authStr != null && authStr.length() != 0) {
            // The length is counted in server charset bytes, not characters. Example: "abc" with
            // client id "h" gives "3:abc:h", and a null or empty string gives "0::h".
            externalAuthStr = authStr.getBytes(getServerCharSetName()).length + ":" + authStr + ":"
                    + clientID;
        } else {
            externalAuthStr = "0::" + clientID;
        }
        // The maximum size is the encoded length plus one byte.
        byte[] authBytes = StringByteUtil.stringToMaxByteArray(externalAuthStr,
                getServerCharSetName(), externalAuthStr.getBytes(getServerCharSetName()).length + 1);
        controlStruct.setAuthString(new ArByteList(7, authBytes));
    }

    private void setReservedProps(ApiUserContextI context) throws UnsupportedEncodingException {
        String impersonatedUser = context.getImpersonatedUser();
        String gros = context.getUserSessionGuid();
        context.getOverlayObjType();
        int granularMode = context.getGranularMode();
        String overlayGroup = context.getOverlayGroup();
        String designOverlayGroup = context.getDesignOverlayGroup();
        String tranHandlePropVal = null;
        String clientIPAddress = context.getEndClientIPAddress();
        String serviceStatisticsMsg = context.getServiceStatMsg();

        // context must be server user
        if (context instanceof ARServerUser) {
            tranHandlePropVal = ((ARServerUser) context).getTransactionHandle();
        } else {
            logger.warn("Context is not type of ARServerUser");
        }

        // This count must equal the entries filled below. Each optional entry is counted and
        // filled under the same non-empty check, and a mismatch would leave a null slot or
        // overflow the array.
        int arrayLength = 1; // include client id key always
        if (impersonatedUser != null && impersonatedUser.length() != 0) {
            arrayLength++; // for impersonated user key
        }
        if (gros != null && gros.length() != 0) {
            arrayLength++; // for 0 key
        }
        if (overlayGroup != null && overlayGroup.length() != 0) {
            arrayLength++; // for 60058 key
        }
        if (designOverlayGroup != null && designOverlayGroup.length() != 0) {
            arrayLength++; // for 60059 key
        }
        if (tranHandlePropVal != null && tranHandlePropVal.length() != 0) {
            arrayLength++; // for transaction id key
        }
        if (clientIPAddress != null && clientIPAddress.length() != 0) {
            arrayLength++; // for client location key
        }
        if (serviceStatisticsMsg != null && serviceStatisticsMsg.length() != 0) {
            arrayLength++; // for service statistics msg key
        }
        arrayLength++; // for granularMode key

        ArPropStruct[] propList = new ArPropStruct[arrayLength];
        // Fill order differs from counting order; only the totals must match. Client id always
        // comes first and granular mode always last.
        int i = 0;
        // client id
        propList[i++] = new ArPropStruct(2, new ArValueStruct(
                4, clientIdentifier));

        if (tranHandlePropVal != null && tranHandlePropVal.length() != 0) {
            // transaction id
            propList[i++] = new ArPropStruct(60037,
                    new ArValueStruct(4, tranHandlePropVal));
        }

        if (impersonatedUser != null && impersonatedUser.length() != 0) {
            // impersonated user
            propList[i++] = new ArPropStruct(1,
                    new ArValueStruct(4, context
                            .getImpersonatedUser()));
            // A nonzero impersonated cache id replaces the cacheId set in loadRpcControlStruct and
            // is narrowed to int.
            if (context.getImpersonatedCacheId() != 0L) {
                controlStruct.cacheId = (int) context.getImpersonatedCacheId();
            }
        }

        if (gros != null && gros.length() != 0) {
            // user session guid is sent under key 0
            propList[i++] = new ArPropStruct(0,
                    new ArValueStruct(4, gros));
        }

        if (overlayGroup != null && overlayGroup.length() != 0) {
            propList[i++] = new ArPropStruct(60058,
                    new ArValueStruct(4, overlayGroup));
        }

        if (designOverlayGroup != null && designOverlayGroup.length() != 0) {
            propList[i++] = new ArPropStruct(60059,
                    new ArValueStruct(4, designOverlayGroup));
        }

        if (clientIPAddress != null && clientIPAddress.length() != 0) {
            // client location
            propList[i++] = new ArPropStruct(60071,
                    new ArValueStruct(4, clientIPAddress));
        }

        if (serviceStatisticsMsg != null && serviceStatisticsMsg.length() != 0) {
            // service statistics msg
            propList[i++] = new ArPropStruct(60073,
                    new ArValueStruct(4, serviceStatisticsMsg));
        }
        
        // granular mode
        propList[i++] = new ArPropStruct(60068,
                new ArValueStruct(2,
                        Integer.valueOf(granularMode)));

        controlStruct.setReservedPropList(new ArPropList(propList));
    }

    public AREncryptAPISessionNodeBase getEncCtx() {
        return encCtx;
    }
}

/*
 * Holds the per-connection settings for RPC calls to one server (timeouts, response size limit,
 * client identity, session flags) and fills one reusable ArControlStruct12 before each call. The
 * constructor seeds defaults and then registers one ARServerContext per "server:port" key in
 * ProxyManager's shared map. getServerContext looks that entry up on every use, so charset, server
 * version and XDR limit always come from the shared context. Session variables are read and
 * written by integer tag through getSessionVariable and setSessionVariable. loadRpcControlStruct
 * copies the user context and these settings into the struct, then builds the auth string,
 * reserved properties and password in that order.
 */
package com.zaldetra.arsys.apitransport.session;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ProxyManager;
import com.zaldetra.arsys.api.session.ApiCallTimeoutTable;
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

// holds the control values and timeouts used for rpc calls to one ar server

public class ArRpcCallContext {

	private AREncryptAPISessionNodeBase encSessionNode;
	/**
	 * Key "server:port" into ProxyManager's server context map, set once by registerServerContext
	 * and used by every getServerContext lookup.
	 */
	private String serverKey;
	/**
	 * Created lazily by the first loadRpcControlStruct and then reused, so each call overwrites
	 * its fields and any field not rewritten keeps the previous call's value.
	 */
	private ArControlStruct12 controlStruct;
	private boolean encryptApiCalls=false;
	/**
	 * Because this defaults to true, isAnEncryptedAPICall returns true only after both
	 * setEncryptAPICalls(true) and setSkipXdrEncryption(false).
	 */
	private boolean skipXdrEncryption = true;
	private int apiClientType;
	private int vuiType;
	private boolean threadIdEnabled;
	/**
	 * Holds 0 or a value from the ranges accepted by tag 5 in setSessionVariable; other values are
	 * dropped there.
	 */
	private int suppressedErrorNum;
	private int maxResponseSize;
	/**
	 * Timeouts are in seconds, as the eight-hour floor of 8*60*60 in getTimeOutSetting implies; 0
	 * or negative values set through tags 2 to 4 fall back to these defaults.
	 */
	private int shortTimeout;
	private int mediumTimeout;
	private int longTimeout;
	private String clientIdentity;
	/**
	 * Tag 12 value, copied into the control struct's timeout on every call; it stays 0 until set.
	 */
	private int timeout;
	private static final String machineGuid;
	/**
	 * Shared by all instances and resolved only by the first instance whose initDefaults sees it
	 * null.
	 */
	private static String localHostAddress = null;
	private static Logger logger = Logger.getLogger(ArRpcCallContext.class);

	static {
		// Computed once at class load; an empty or null result makes clientIdentity fall back to
		// the host address.
		machineGuid = ARMachineGUID.setMachineGuid();
	}

	protected ArRpcCallContext(String server, int port){
		// Defaults must be set before registration so the object is complete even when the server
		// context already exists.
		initDefaults();
		registerServerContext(server, port); //add to server map
	}

	private void initDefaults() {
		encSessionNode=new AREncryptAPISessionNodeBase();
		if(localHostAddress==null){
			try { 
				localHostAddress = InetAddress.getLocalHost().getHostAddress(); 
			} catch (UnknownHostException unkhex){ 
				// If the host lookup fails, the literal "localhost" is used, and later instances
				// reuse it without retrying.
				localHostAddress = "localhost"; 
				logger.error("Unknow InetAddress getLocalHost, "+unkhex.getLocalizedMessage());
			}
		}
		if(machineGuid!=null && machineGuid.length()!=0){
			clientIdentity	= machineGuid;
		} else {
			clientIdentity	= localHostAddress;
		}
		// These defaults match the fallbacks that setSessionVariable applies to non-positive
		// timeouts.
		maxResponseSize = 500000;  //default
		shortTimeout = 120;
		mediumTimeout = 300;
		longTimeout = 1800;
		threadIdEnabled =false;
	}

	protected void cleanRpcCallContext(){
	}

	protected void setEncryptAPICalls(boolean useEncryption){
		// enable or disable the encryption
		encryptApiCalls= useEncryption;
	}

	public boolean isAnEncryptedAPICall(){
		// return true if the call is an encrypted call
		return (encryptApiCalls && !skipXdrEncryption);
	}

	protected void setSkipXdrEncryption(boolean skipIt){
		skipXdrEncryption = skipIt;
	}

	public String getServerCharSetName(){
		String serverCharSet = null;
		if(getServerContext() != null){
			serverCharSet = getServerContext().getServerCharSetName();
		}
		if(serverCharSet == null){
			// Used when no server context exists or it reports no charset; this name also sizes
			// the auth string and encodes the password.
			serverCharSet = "windows-1252"; // default encoding for apitransport cc client
		}
		return serverCharSet;
	}

	public boolean isLocalizedServerFlag(){
		if(getServerContext() != null){
			return getServerContext().isLocalizedServerFlag();
		}
		return false;
	}

	public ARServerContext getServerContext(){
		// Returns whatever the shared map holds now, which can be null if the entry is absent.
		return (ARServerContext)ProxyManager.getServerContextMap().get(serverKey);
	}

	protected String getServerKey(){
		return this.serverKey;
	}

	private void registerServerContext(String server, int port){
		// One time only, storage of infos in the serverContextMap
		this.serverKey = server+":"+port;
		// If another instance already registered this key, its existing context and any server
		// data in it are kept.
		if (!ProxyManager.getServerContextMap().containsKey(this.serverKey)) { //ensure only one Context per server
			ARServerContext servCtx=new ARServerContext();
			servCtx.setServer(server);
			servCtx.setPort(port);
			ProxyManager.getServerContextMap().put(this.serverKey, servCtx);
		}
	}

	public ApiValueBase getSessionVariable(int variable) {
		ApiValueBase returnValueBase = new ApiValueBase(); // all tags return a 0 value if a tag is not supported

		switch (variable) {
		case 1:
			returnValueBase = new ApiValueBase(maxResponseSize);
			break;
		case 2:
			returnValueBase =  new ApiValueBase(shortTimeout);
			break;
		case 3:
			returnValueBase = new ApiValueBase(mediumTimeout);
			break;
		case 4:
			returnValueBase = new ApiValueBase(longTimeout);
			break;
		case 5:
			returnValueBase = new ApiValueBase(suppressedErrorNum);
			break;
		case 6:
			// Tag 6 reports the global pooling flag; setSessionVariable has no case for it, so it
			// cannot be set here.
			returnValueBase = new ApiValueBase(ProxyManager.isUseConnectionPooling()?1:0);
			break;
		case 7:
			returnValueBase = new ApiValueBase(apiClientType);
			break;
		case 8:
			returnValueBase = new ApiValueBase(vuiType);
			break;
		case 9:
			returnValueBase = new ApiValueBase(threadIdEnabled?1:0);
			break;
		case 12:
			returnValueBase = new ApiValueBase(timeout);
			break;
		case 1960:
			returnValueBase = new ApiValueBase(this.clientIdentity);
			break;
		default:
			logger.error("tag "+variable+" is not supported in getSessionVarible()");
		}
		return returnValueBase;
	}

	public void setSessionVariable(int variable, ApiValueBase value) throws ARException {
		// initialize and set temporary variables
		int Internalint = 0;
		long Internallong = 0L;
		String Internalstr = null;
		int dataType = value.getDataType().toInt();

		// save the correct values e.g. extract the value from ApiValueBase
		switch(dataType) {
		case 2:
			Internalint = (Integer)value.getValue();
			break;
		case 4:
			Internalstr = (String)value.getValue();
			break;
		case 40:
			Internallong = (Long)value.getValue();
			break;
		default:
			logger.error("dataType "+dataType+" is not supported in setSessionVarible()");
			throw new ARException(2, 110);
		} 

		// set the values
		switch (variable) {
		case 1:
			// Example: requesting 800000 against a server XDR limit of 300000 stores 300000.
			maxResponseSize = computeRpcSizeLimit(Internalint);
			break;
		case 2:
			if (Internalint<=0){
				shortTimeout = 120;
			} else {
				shortTimeout = Internalint;
			}
			break;
		case 3:
			if (Internalint<=0){
				mediumTimeout = 300;
			} else {
				mediumTimeout = Internalint;
			}
			break;
		case 4:
			if (Internalint<=0){
				longTimeout = 1800;
			} else {
				longTimeout = Internalint;
			}
			break;
		case 5:
			// Reads only the long temporary, so an int-typed value arrives as 0, passes the check
			// and clears the suppressed error; e.g. 390650 is stored, while 390670 is silently
			// ignored.
			if (! (Internallong==0L || Internallong==390600L || 
					(Internallong>=390619L && Internallong<=390669L) ||
					(Internallong>=390680L && Internallong<=390694L) ||
					(Internallong>=390696L && Internallong<=390699L)) ){ 
				// if is not a in REMEDY internally used errornum
				break;
			}
			suppressedErrorNum = (int)Internallong;
			break;
		case 7:
			apiClientType = Internalint;
			break;
		case 8:
			vuiType = Internalint;
			break;
		case 9:
			// only integer-value 1 is used as true 
			threadIdEnabled = Internalint==1;
			break;
		case 12:
			timeout = Internalint;
			break;
		case 1960:
			// A null or non-string value leaves clientIdentity unchanged.
			if (Internalstr!=null){ 
				clientIdentity = Internalstr;
			}
			break;
		// Unknown tags, including 6, are ignored without an error.
		default:
		}
	}

	//Determines the maximum RPC envelope size limit of this connection between AR and client  
	private int computeRpcSizeLimit(int maxResponseSize) {
		// Example: server 0 with request 0 gives 500000; server 0 with request 200000 gives
		// 200000.
		int computedRpcSizeLimit=500000;		// default size is 500.000 bytes for a response in AR
		int arServerRpcXdrSizeLimit=0;
		ARServerContext sctx = getServerContext();	
		if(sctx!=null){
			arServerRpcXdrSizeLimit = sctx.getRpcClientXDRSizeLimit();
		}
		if (arServerRpcXdrSizeLimit!=0 && maxResponseSize!=0){
			computedRpcSizeLimit = Math.min(arServerRpcXdrSizeLimit, maxResponseSize); //max_response is never larger than the server limit
		} else if(arServerRpcXdrSizeLimit!=0) {
			computedRpcSizeLimit = arServerRpcXdrSizeLimit;
		} else if (maxResponseSize!=0){
			// if the server limit is not set
			computedRpcSizeLimit = maxResponseSize;
		}
		return computedRpcSizeLimit;
	}

	public int getTimeOutSetting(int apiCall){ 
		int timeout=0;
		// Call 182 gets 28800 seconds regardless of the configured timeouts.
		if (apiCall==182){ // this is a special case with an 8hr default. 
			return 8*60*60; // maybe some other values may get this condition too
		}
		// The table's class 2 selects the medium timeout, 3 the long one, and anything else the
		// short one.
		switch(ApiCallTimeoutTable.getInstance().getTimeOut(apiCall)){
		case 2:
			timeout = mediumTimeout;
			break;
		case 3:
			timeout = longTimeout;
			break;
		default:
			timeout = shortTimeout;
		}
		// Calls 34 and 35 are raised to at least 28800 seconds; e.g. a long timeout of 1800
		// becomes 28800.
		if ((apiCall==34 && timeout<(8*60*60)) || 
				(apiCall==35 && timeout<(8*60*60))) {
			return 8*60*60;	// these calls get at least 8 hours
		}
		return timeout;
	}


	// Build control struct, setup data for AR RPC calls
	public ArControlStruct12 loadRpcControlStruct(ApiUserContextI userCtx, int apiCode) throws ARException{
		if(controlStruct==null){
			controlStruct = new ArControlStruct12();
		}
		// user
		controlStruct.setUser((userCtx.getUser()==null)?"":userCtx.getUser()); // if user==null, a null pointer exception occours
		// locale infos
		controlStruct.setLocaleInfo(new ArLocalizationInfo(userCtx.getLocale(), 
				"UTF-8",
				userCtx.getTimeZone(), 
				userCtx.getCustomDateFormat(),
				userCtx.getCustomTimeFormat(),
				""));

		// max response
		if(ARChunkProcessorFactory.isChunkingSupportedCall(apiCode)){
			// Calls that do not support chunking send 0 instead of the size limit.
			controlStruct.setMaxResponse(maxResponseSize);
		}else{
			controlStruct.setMaxResponse(0);
		}

		// if vuiType set vuiType to value
		controlStruct.setVuiType(vuiType);
		// if apiClientType set apiClientType to value
		controlStruct.setApiClientType(apiClientType);
		controlStruct.setDone(new ArBoolean((byte)1)); //immer auf true lassen für multi-chunking 
		controlStruct.setCacheId((int)userCtx.getCacheId());
		controlStruct.setRequestId(0); //default
		// Reads tag 12, which is the timeout field.
		controlStruct.setTimeout(getSessionVariable(12).getIntValue());
		// Without logging, the log mask from an earlier call stays in the reused struct.
		if (userCtx.getLogging()!=null) {
			controlStruct.setLogMask((int)userCtx.getLogging().getType()); // cast is correct for 4 bytes
		}

		if(threadIdEnabled){
			// Sets bit 0 when enabled; otherwise the whole threadID field is cleared.
			controlStruct.threadID |= 1;
		}else{
			controlStruct.threadID &= 0;
		}

		try {
			// The order matters: addReservedProps may replace the cacheId set above with the
			// impersonated user's cache id, and the password is set last with the server charset.
			buildAuthString(userCtx);
			addReservedProps(userCtx);
			// password
			controlStruct.password.setPasswordStr(userCtx.getPassword(), getServerCharSetName());
		} catch (AREncryptionException aex) {
			throw new ARException(2, aex.getErrorNum(), aex.getLocalizedMessage());
		} catch (UnsupportedEncodingException uex){
			// A charset the JVM cannot encode is reported as error 9062.
			throw new ARException(2, 9062, uex.getLocalizedMessage());
		}
		return this.controlStruct;
	}

	private void buildAuthString(ApiUserContextI userCtx) throws UnsupportedEncodingException {
		String localAuth = null;
		int ver_flag = 0;
		// With no server context, ver_flag stays 0 and the host address is used.
		if (getServerContext() != null && getServerContext().getServerMajorVersion() <= 6) {
			ver_flag = 1; // old server flag
		}
		// The client identity is sent only for client type 9 on a server with major version 6 or
		// lower.
		String clientHostOrClientGuid = ((this.apiClientType == 9) && (ver_flag==1))?clientIdentity:localHostAddress;
		String localNodeId = null;
		String localAuthPart = userCtx.getAuthentication();
		if (localAuthPart!=null && localAuthPart.length()!=0){
			localAuth = localAuthPart.getBytes(getServerCharSetName()).length+":"+localAuthPart+":"+clientHostOrClientGuid;
		} else { 
			localAuth = 0+"::"+clientHostOrClientGuid;
		}
		// The buffer is the encoded length plus one byte for the terminating zero.
		controlStruct.setAuthString(new ArByteList(7, StringByteUtil.stringToMaxByteArray(localAuth, getServerCharSetName(), localAuth.getBytes(getServerCharSetName()).length+1))); // + terminating zero '\0'
		// authString as array of bytes
	}

	private void addReservedProps(ApiUserContextI userCtx) throws UnsupportedEncodingException{
		// Starts at 1 for the client identity property, which is always sent.
		int propCount = 1;
		String impUser = userCtx.getImpersonatedUser();
		String userSessionGuid = userCtx.getUserSessionGuid();
		int overlayObjType = userCtx.getOverlayObjType();
		String overlayGroup = userCtx.getOverlayGroup();
		String designOverlayGroup = userCtx.getDesignOverlayGroup();

		// Each counting condition must match its filling condition below exactly, or the array is
		// too short or leaves null slots.
		if(impUser!=null && impUser.length()!=0) propCount++;
		if(userSessionGuid!=null && userSessionGuid.length()!=0) propCount++;
		// Only overlay types 0 and 1 add a property; any other value sends none.
		if(overlayObjType==0 || overlayObjType==1) propCount++;
		if(overlayGroup!=null && overlayGroup.length()!=0) propCount++;
		if(designOverlayGroup!=null && designOverlayGroup.length()!=0) propCount++;

		ArPropStruct[] props = new ArPropStruct[propCount];
		int propPos = 0;
		props[propPos] = new ArPropStruct(2, new ArValueStruct(4, this.clientIdentity)); //add client identify
		propPos++;
		if(impUser!=null && impUser.length()!=0) {
			props[propPos] = new ArPropStruct(1, new ArValueStruct(4, userCtx.getImpersonatedUser()));
			// A non-zero impersonated cache id overrides the cache id that loadRpcControlStruct
			// copied from the user.
			if(userCtx.getImpersonatedCacheId()!=0L){
				// set the impersonated user cache id
				controlStruct.cacheId = (int)userCtx.getImpersonatedCacheId(); 
			}
			propPos++;
		}
		if(userSessionGuid!=null && userSessionGuid.length()!=0){
			props[propPos] = new ArPropStruct(0, new ArValueStruct(4, userSessionGuid));
			propPos++;
		}
		if(overlayObjType==0 || overlayObjType==1){
			props[propPos] = new ArPropStruct(60061, new ArValueStruct(2, Integer.valueOf(overlayObjType)));
			propPos++;
		}
		if(overlayGroup!=null && overlayGroup.length()!=0){
			props[propPos] = new ArPropStruct(60058, new ArValueStruct(4, overlayGroup));
			propPos++;
		}
		if(designOverlayGroup!=null && designOverlayGroup.length()!=0){
			props[propPos] = new ArPropStruct(60059, new ArValueStruct(4, designOverlayGroup));
			propPos++;
		}
		// The list replaces any reserved properties left from an earlier call on the reused
		// struct.
		controlStruct.setReservedPropList(new ArPropList(props));
	}

	public AREncryptAPISessionNodeBase getEncCtx(){
		return encSessionNode;
	}

}

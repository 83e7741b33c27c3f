/*
 * Holds the settings of one server session and turns them, with a user's credentials, into the
 * control struct sent with each request. The constructor fills in defaults and registers a server
 * context keyed "host:port" in the map held by ProxyManager. Sessions to the same host and port
 * share that context, and later calls read it for the encoding, the secure flag, the major version
 * and the server's response cap. Session variables are read and written by integer tag.
 * buildControl reuses one control struct per instance and refills it on every call.
 */
package com.zaldetra.arsys.api.session;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ProxyManager;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.api.chunking.ChunkProcessorFactory;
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
import java.util.Map;

import org.apache.log4j.Logger;

public class ApiSessionSettings {
	
	private AREncryptAPISessionNodeBase encryptSessionNode;
	private String serverKey;
	private ArControlStruct12 controlStruct;
	private boolean encrypted = false;
	private boolean suspended = true;
	private int apiClientType;
	private int vuiType;
	private boolean useThreadId;
	private int dbRequestType;
	private int maxResponse;
	private int defaultTimeout;
	private int shortTimeout;
	private int longTimeout;
	private String sessionId;
	/**
	 * Computed once when the class loads and shared by all instances; when it is null or empty,
	 * the session id falls back to the local host address.
	 */
	private static final String machineGuid = ARMachineGUID.setMachineGuid();
	/**
	 * Static and resolved by the first instance to run initDefaults; later instances reuse it even
	 * if the host's address has changed since.
	 */
	private static String localHost = null;
	/**
	 * Whether file menus read through this session try the locale-specific file names before the
	 * plain one.
	 */
	private boolean fileMenuUseLocales = true;
	private static Logger logger = Logger.getLogger(ApiSessionSettings.class);
	
	protected ApiSessionSettings(String host, int port) {
		this.initDefaults();
		this.registerServer(host, port);
	}
	
	/**
	 * The session id prefers a non-empty machine GUID and otherwise uses the local host address.
	 * That address is "localhost" when the lookup failed. Timeouts are in the same unit the server
	 * receives in the control struct.
	 */
	private void initDefaults(){
		encryptSessionNode = new AREncryptAPISessionNodeBase();
		if (localHost == null) {
			try {
				localHost = InetAddress.getLocalHost().getHostAddress();
			} catch (UnknownHostException ex) {
				localHost = "localhost";
				logger.error("Unknow InetAddress getLocalHost, " + ex.getLocalizedMessage());
			}
		}
		if(machineGuid != null && machineGuid.length() != 0){
			sessionId = machineGuid;
		}else{
			sessionId = localHost;
		}
		maxResponse = 500000;
		defaultTimeout = 120;
		shortTimeout = 300;
		longTimeout = 1800;
		useThreadId = false;
	}
	
	protected void onReset(){
	}
	
	protected void setEncrypted(boolean encripted){
		this.encrypted = encripted;
	}
	
	/**
	 * A new instance is not ready, because encrypted starts false and suspended starts true; both
	 * setters must be called before this returns true.
	 */
	public boolean isReady(){
		return this.encrypted && !this.suspended;
	}
	
	protected void setSuspended(boolean suspended){
		this.suspended = suspended;
	}
	
	/**
	 * The server context's product type is used as the charset name, with windows-1252 as the
	 * fallback. The auth string's byte length and the password bytes both depend on this value.
	 */
	public String getEncoding(){
		String encoding = null;
		if(this.getServerContext() != null){
			encoding = this.getServerContext().getProductType();
		}
		if(encoding == null){
			encoding = "windows-1252";
		}
		return encoding;
	}
	
	public boolean isServerEncrypted() {
		if(this.getServerContext() != null){
			return this.getServerContext().getSecure();
		}
		return false;
	}

	/**
	 * Returns null when the key is no longer present in the shared map.
	 */
	protected ServerVersion getServerContext(){
		return (ServerVersion) ProxyManager.getServerContextMap().get(this.serverKey);
	}

	protected String getServerKey(){
		return this.serverKey;
	}
	
	/**
	 * An existing context is kept, so a second session to the same host and port does not replace
	 * it. A new context stores the host in productName and the port in buildNumber.
	 */
	private void registerServer(String host, int port) {
		this.serverKey = host + ":" + port;
		if (!ProxyManager.getServerContextMap().containsKey(this.serverKey))
		{
			ServerVersion serverVersion = new com.zaldetra.arsys.apitransport.session.ARServerContext();
			serverVersion.setProductName(host);
			serverVersion.setBuildNumber(port);
			((Map) ProxyManager.getServerContextMap()).put(this.serverKey, serverVersion);
		}
	}
	
	/**
	 * Unknown tags are logged and return null. Tag 6 reports the global ProxyManager pooling flag
	 * rather than a field of this session, and setSessionVariable has no case for it.
	 */
	public Value getSessionVariable(int tag){
		Value value = null;
		switch (tag) {
			case 1:
				value = new Value(this.maxResponse);
				break;
			
			case 2:
				value = new Value(this.defaultTimeout);
				break;
			
			case 3:
				value = new Value(this.shortTimeout);
				break;
			
			case 4:
				value = new Value(this.longTimeout);
				break;
			
			case 5:
				value = new Value(this.dbRequestType);
				break;
				
			case 6:
				value = new Value(ProxyManager.isUseConnectionPooling()? 1 : 0);
				break;
				
			case 7:
				value = new Value(this.apiClientType);
				break;
				
			case 8:
				value = new Value(this.vuiType);
				break;
				
			case 9:
				value = new Value(this.useThreadId?1:0);
				break;
			
			case 1960:
				value = new Value(this.sessionId);
				break;
			
			default:
				logger.error("tag " + tag + " is not supported in getSessionVarible()");
				break;
		}
		return value;
	}

	public void setSessionVariable(int tag, Value value) throws ARException{
		int intValue = 0;
		long longValue = 0;
		String stringValue = null;
		int dataType = value.getDataType().toInt();
		
		// Only no value (0), the int (2), string (4) and long (40) data types are accepted. Any
		// other type throws before a tag is applied. Values of the other types leave intValue 0,
		// longValue 0 and stringValue null.
		switch (dataType){
			case 0: break; // no value, e.g. tag 1960 when there is no API source GUID
			case 2:
				intValue = (Integer)value.getValue();
				break;
			
			case 4:
				stringValue = (String)value.getValue();
				break;
				
			case 40:
				longValue = (Long)value.getValue();
				break;
				
			default:
				logger.error("dataType " + dataType + " is not supported in setSessionVarible()");
				throw new ARException(2, 110);
		}
		
		// A value of the wrong type leaves the number at 0, which then selects the default. For
		// example, tag 2 given a string value sets defaultTimeout to 120. Unknown tags are ignored
		// without logging, unlike in the getter.
		switch (tag) {
			case 1:
				this.maxResponse = this.resolveMaxResponse(intValue);
				break;
			
			case 2:
				if (intValue <= 0){
					this.defaultTimeout = 120;
				}else{
					this.defaultTimeout = intValue;
				}
				break;
				
			case 3:
				if (intValue <= 0){
					this.shortTimeout = 300;
				}else{
					this.shortTimeout = intValue;
				}
				break;
			
			case 4:
				if (intValue <= 0){
					this.longTimeout = 1800;
				}else{
					this.longTimeout = intValue;
				}
				break;
				
			case 5:
				// Tag 5 reads only the long value. An int value therefore arrives as 0 and clears
				// dbRequestType, and a long outside these ranges leaves the previous value
				// unchanged.
				if(longValue == 0L || longValue == 390600L ||
						(longValue >= 390619L && longValue <= 390669L) ||
						(longValue >= 390680L && longValue <= 390694L))
				{
					this.dbRequestType = (int)longValue;
				}
				break;
			
			case 7:
				this.apiClientType = intValue;
				break;
				
			case 8:
				this.vuiType = intValue;
				break;
				
			case 9:
				// Only exactly 1 enables the thread id; 0, 2 or any other value disables it.
				this.useThreadId = intValue == 1;
				break;
				
			case 1960:
				// A null string, from type 0 or any non-string type, keeps the current session id.
				if(stringValue != null){
					this.sessionId = stringValue;
				}
				break;
				
			default:
				break;
		}
	}
	
	/**
	 * Zero means "no limit given". When both limits are non-zero, the smaller one wins. For
	 * example, server 100000 and user 500000 give 100000; server 0 and user 20000 give 20000; both
	 * 0 give the default 500000.
	 */
	private int resolveMaxResponse(int userMaxResponse){
		int resultMaxResponse = 500000;
		int serverMaxResponse = 0;
		ServerVersion version = this.getServerContext();
		if(version != null){
			serverMaxResponse = version.getApiCode();
		}
		if(serverMaxResponse != 0 && userMaxResponse != 0){
			resultMaxResponse = Math.min(serverMaxResponse, userMaxResponse);
		}else if(serverMaxResponse != 0){
			resultMaxResponse = serverMaxResponse;
		}else if(userMaxResponse != 0){
			resultMaxResponse = userMaxResponse;
		}
		return resultMaxResponse;
	}
	
	/**
	 * Opcode 182 returns 28800 before any classification. Otherwise the opcode class picks the
	 * short, long or default timeout. Opcodes 34 and 35 are then raised to at least 28800, so a
	 * longTimeout of 1800 becomes 28800, while 30000 stays 30000.
	 */
	public int getTimeout(int opcode){
		int resultTimeout = 0;
		if(opcode == 182) {
			return 28800;
		}
		int opClass = OpcodeCategories.getOpcodeClass(opcode);
		switch (opClass){
			case 2:
				resultTimeout = this.shortTimeout;
				break;
			
			case 3:
				resultTimeout = this.longTimeout;
				break;
				
			default:
				resultTimeout = this.defaultTimeout;
				break;
		}
		if((opcode == 34 || opcode == 35) && resultTimeout < 28800){
			return 28800;
		}else{
			return resultTimeout;
		}
	}

	/**
	 * Every call overwrites and returns the same ArControlStruct12 instance, so a struct returned
	 * earlier changes when the next request is built.
	 */
	public ArControlStruct12 buildControl(ARServerUser user, int opcode) throws ARException {
		if(this.controlStruct == null) {
			this.controlStruct = new ArControlStruct12();
		}
		
		this.controlStruct.setUser(user.getUser() != null? user.getUser() : "");
		this.controlStruct.setLocaleInfo(new ArLocalizationInfo(user.getLocale(),
				"UTF-8", user.getTimeZone(), user.getCustomDateFormat(), user.getCustomTimeFormat(),""));
		// The session's max response is sent only for opcodes that ChunkProcessorFactory treats as
		// chunked; every other request carries 0.
		if (ChunkProcessorFactory.isChunked(opcode)) {
			this.controlStruct.setMaxResponse(maxResponse);
		} else {
			this.controlStruct.setMaxResponse(0);
		}

		this.controlStruct.setVuiType(this.vuiType);
		this.controlStruct.setApiClientType(this.apiClientType);
		this.controlStruct.setDone(new ArBoolean((byte)1));
		this.controlStruct.setCacheId((int)user.getCacheId());
		this.controlStruct.setRequestId(0);
		this.controlStruct.setTimeout(this.getTimeout(opcode));
		if(user.getLogging() != null){
			this.controlStruct.setLogMask((int)user.getLogging().getType());
		}
		// When enabled, the lowest bit is set and the other bits are kept; when disabled, the
		// whole field is cleared to 0.
		if(useThreadId){
			this.controlStruct.threadID = this.controlStruct.threadID | 1;
		}else{
			this.controlStruct.threadID = this.controlStruct.threadID & 0;
		}
		// setReservedProps runs after setCacheId because it may replace the cache id with the
		// impersonated user's id. Encryption errors keep their own error number, and an unknown
		// encoding maps to error 9062.
		try {
			this.setAuthString(user);
			this.setReservedProps(user);
			this.controlStruct.password.setPasswordStr(user.getPassword(),this.getEncoding());
		} catch (AREncryptionException ex) {
			throw new ARException(2,ex.getErrorNum(), ex.getLocalizedMessage());
		} catch (UnsupportedEncodingException ex) {
			throw new ARException(2,9062,ex.getLocalizedMessage());
		}
		return this.controlStruct;
	}
	
	private void setAuthString(ARServerUser userSettings) throws UnsupportedEncodingException{
		String clientGuid = null;
		if (apiClientType == 9 && getServerContext().getMajorVersion() <= 6) {
			clientGuid = sessionId;
		}else{
			clientGuid = localHost;
		}
		String authentication = userSettings.getAuthentication();
		String authString;
		if (authentication != null && authentication.length() != 0)	{
			int length = authentication.getBytes(this.getEncoding()).length;
			authString = length + ":" + authentication + ":" + clientGuid;
		}else{
			authString = "0::" + clientGuid;
		}
		this.controlStruct.setAuthString(new ArByteList(7,StringByteUtil.stringToMaxByteArray(authString,this.getEncoding(),authString.getBytes(this.getEncoding()).length + 1)));
	}
	
	/**
	 * The list is sized exactly by counting first and then filled under the same conditions in the
	 * same order. The session id always comes first with id 2, followed by the impersonated user
	 * (1), the user session GUID (0) and the transaction handle (60037) when each is non-empty.
	 * For example, an impersonated user plus a transaction handle gives three entries.
	 */
	private void setReservedProps(ARServerUser user) throws UnsupportedEncodingException{
		String impersonatedUser = user.getImpersonatedUser();
		String userSessionGuid = user.getUserSessionGuid();
		String transactionHandle = user.getTransactionHandle();
		int propCount = 1;
		if(impersonatedUser != null && impersonatedUser.length()!=0){
		   propCount++;
		}
		if(userSessionGuid != null && userSessionGuid.length()!=0){
		   propCount++;
		}
		if(transactionHandle != null && transactionHandle.length()!=0){
		   propCount++;
		}
		ArPropStruct[] reservedPropList = new ArPropStruct[propCount];
		int index = 0;
		reservedPropList[index] = new ArPropStruct(2, new ArValueStruct(4,this.sessionId));
		index ++;
		if (impersonatedUser != null && impersonatedUser.length()!=0) {
			reservedPropList[index] = new ArPropStruct(1, new ArValueStruct(4,user.getImpersonatedUser()));
			// A zero impersonated cache id leaves the user's own cache id from buildControl in
			// place.
			if (user.getImpersonatedCacheId()!=0L){
				this.controlStruct.cacheId = (int)user.getImpersonatedCacheId();
			}
			index++;
		}
		if(userSessionGuid != null && userSessionGuid.length()!=0){
		   reservedPropList[index] = new ArPropStruct(0, new ArValueStruct(4,userSessionGuid));
		   index++;
		}
		if(transactionHandle != null && transactionHandle.length()!=0){
		   reservedPropList[index] = new ArPropStruct(60037, new ArValueStruct(4, transactionHandle));
		   index++;
		}
		this.controlStruct.setReservedPropList(new ArPropList(reservedPropList));
	}
	
	public AREncryptAPISessionNodeBase getEncryptNode(){
		return this.encryptSessionNode;
	}

	/**
	 * The control struct for one request of the session, as ProxyJRpc asks for it.
	 */
	public ArControlStruct12 createControlStruct(ARServerUser user, int opcode) throws ARException {
		return buildControl(user, opcode);
	}

	/**
	 * The value of a session configuration option (the session variables).
	 */
	public Value getSessionConfiguration(int option) {
		return getSessionVariable(option);
	}

	/**
	 * Sets a session configuration option (the session variables).
	 */
	public void setSessionConfiguration(int option, Value value) throws ARException {
		setSessionVariable(option, value);
	}

	/**
	 * @return whether file menus expanded for this session try locale-specific file names first
	 */
	public boolean getFileMenuContext() {
		return fileMenuUseLocales;
	}

	/**
	 * Defaults to true; false makes file menus skip the locale-specific names.
	 */
	public void setFileMenuContext(boolean useLocales) {
		this.fileMenuUseLocales = useLocales;
	}
}

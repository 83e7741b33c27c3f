package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.session.ApiPropertyManagerImpl;
import com.zaldetra.arsys.apitransport.ApiPropertyManagerI;
import com.zaldetra.arsys.apitransport.ApiProxyI;
import com.zaldetra.arsys.apitransport.ApiUserContextBase;
import com.zaldetra.arsys.utils.LocaleUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Represents the information that a user needs to access a BMC Remedy AR System
 * server, including the user name, password, AR System server name, and access
 * privilege information.
 */
public class ARServerUser extends ApiUserContextBase {
	private static final Logger logger = Logger.getLogger(ARServerUser.class);
	
	private String m_user;
	private String m_password;
	private String m_authentication;;
	private String m_timeZone;
	private String m_customDateFormat;
	private String m_customTimeFormat;
	private String m_server;
	private int m_port;
	private List<StatusInfo> m_lastStatus;
	private List<List<StatusInfo>> m_lastStatusList;
	private boolean m_isUserVerified;
	private LoggingInfo m_loggingInfo;
	private String m_locale;
	private String m_transactionHandle = null;
	/**
	 * Tri-state capability cache: -1 means the server has not been asked yet, 0 means not
	 * supported, 1 means supported. setServer sets all of these back to -1.
	 */
	private int m_isGetMultipleFieldSupported = -1; // -1 unknown,0 not supported, 1
													// supported
	private final boolean m_isGetMultipleEntryBlocksSupported = true;
	private int m_isGetMultipleActlinkSupported = -1; // -1 unknown,0 not
														// supported, 1 supported
	private int m_isGetMultipleEscalationsSupported = -1; // -1 unknown,0 not
															// supported, 1
															// supported
	private int m_isGetMultipleFiltersSupported = -1; // -1 unknown,0 not
														// supported, 1
														// supported
	private int m_isGetMultipleContainersSupported = -1; // -1 unknown, 0 not
															// supported, 1
															// supported
	private int m_isGetMultipleCharMenusSupported = -1; // -1 unknown, 0 not
														// supported, 1
														// supported
	private int m_isGetMultipleVuisSupported = -1; // -1 unknown, 0 not
														// supported, 1
														// supported
	private String m_versionString = null;
	private int m_chunkResponseSize = 500000;
	private int m_timeoutNormal = 120;
	private int m_timeoutLong = 300;
	private int m_timeoutXLong = 1800;

	private int m_lockToSocketNumber = 0;
	private int m_clientType = 0;
	private int m_vuiType = 0;
	private boolean m_overridePrevIP = false;

	private int m_lastCount = 0;
	private String m_lastId = "";
	private String m_reservedParam1 = null;
	// where are we saving the master set of args for the call
	private ArrayList<Object> m_bulkEntryTxnArgs;

	private ExtendedClassRegistry m_ecr;
	private int currentObj;
	private String currentOp;
	private String defaultOutputDirectory;
	private Session session;
	private long logFilePtr;

	private com.zaldetra.arsys.api.internal.ApiCallLogger m_apiRecorder = null;
	private boolean isRecorderInitialized = false;

	private Class<ApiProxyI> proxyClass = null;
	private Class<ApiProxyI> proxyJRpcClass = null;

	private static ApiPropertyManagerI apiPropMgr = new ApiPropertyManagerImpl("APIPROPERTYMANAGER");

	@Deprecated
	protected Proxy m_proxy; // deprecated

	/**
	 * RPC queue numbers. The MIN/MAX pairs are inclusive bounds, so the special range holds 51
	 * queues (390619 to 390669) and the private range holds 15 (390680 to 390694).
	 */
	public static final int AR_RPC_ADMIN_QUEUE = 390600;
	public static final int AR_RPC_DEFAULT_QUEUE = 0;
	public static final int AR_RPC_SPEC_QUEUE_MIN = 390619;
	public static final int AR_RPC_SPEC_QUEUE_MAX = 390669;
	public static final int AR_RPC_PRIVATE_QUEUE_MIN = 390680;
	public static final int AR_RPC_PRIVATE_QUEUE_MAX = 390694;

	// Use HashMap to contain the list of commands (command name as key,array of objects containing command description pattern,
	// number of arguments and description)
		private static Map<String, Object[]> applicationCommands = new HashMap<String, Object[]>();
		/**
		 * Every name added to this list is also a key of applicationCommands.
		 */
		private static List<String> appCmdsWithLastArgAsIs = new ArrayList<String>();

		static
		{
			applicationCommands.put("Distributed-Transfer", new Object[] {});
			applicationCommands.put("Distributed-Update", new Object[] {});
			applicationCommands.put("Distributed-Update-Chained", new Object[] {});
			applicationCommands.put("Distributed-Return", new Object[] {});
			applicationCommands.put("Distributed-Delete", new Object[] {});
			applicationCommands.put("Application-Command", new Object[] {});
			applicationCommands.put("Application-Signal", new Object[] {});
			applicationCommands.put("Application-Event", new Object[] {"%1$s","Initiates a server event."});
			applicationCommands.put("Application-Confirm-Password", new Object[] {"%1$s","Validates if the password is the password for the current user."});
			applicationCommands.put("Application-Parse-Qual", new Object[] {"%1$s %2$s",Integer.valueOf(2),"Converts a qualification String into an internal representation."});
			applicationCommands.put("Application-Parse-Qual-Filter", new Object[] {"%1$s %2$s",Integer.valueOf(3),"Converts a Run If filter qualification String into an internal representation."});
			applicationCommands.put("Application-Parse-Qual-SField", new Object[] {"%1$s %2$s %3$s",Integer.valueOf(4),"Converts a Set Fields or Push Fields filter qualification String into an internal representation."});
			applicationCommands.put("Application-Get-Approval-Join", new Object[] {});
			applicationCommands.put("Application-Map-Names-To-Ids", new Object[] {"%1$s %2$s",Integer.valueOf(6),"Maps the names of the fields or keywords in the String to an internal ID representation."});
			applicationCommands.put("Application-Map-Ids-To-Names", new Object[] {"%1$s %2$s",Integer.valueOf(7),"Maps the IDs of the fields or keywords in the String to a name representation."});
			applicationCommands.put("Application-Parse-Val-SField", new Object[] {"%1$s %2$s %3$s %4$s",Integer.valueOf(8),"Converts a Set Fields or Push Fields filter assignment statement into an internal representation."});
			applicationCommands.put("Application-Format-Qual", new Object[] {"%1$s %2$s",Integer.valueOf(9),"Converts an internal representation of a qualifier into a qualification String from the indicated VUI."});
			applicationCommands.put("Application-Format-Qual-Filter", new Object[] {"%1$s %2$s",Integer.valueOf(10),"Converts an internal representation of a qualifier from a filter Run If into a qualification String."});
			applicationCommands.put("Application-Format-Qual-SField", new Object[] {"%1$s %2$s %3$s",Integer.valueOf(11),"Converts an internal representation of a qualifier from a Set Fields or Push Fields filter action into a qualification String."});
			applicationCommands.put("Application-Format-Val-SField", new Object[] {"%1$s %2$s %3$s %4$s",Integer.valueOf(12),"Converts an internal representation of a Set Fields or Push Fields assignment into an assignment statement."});
			applicationCommands.put("Application-Delete-Entry", new Object[] {"%1$s %2$s","Deletes the specified entry."});
			applicationCommands.put("Application-Get-DetSig-Join", new Object[] {});
			applicationCommands.put("Application-Confirm-Group", new Object[] {"%1$s","Confirms whether current user is member of a group"});
			applicationCommands.put("Application-Bus-Time-Add", new Object[] {"%1$s %2$s %3$s %4$s %5$s %6$s","Returns a new time that is the requested offset into the future, taking business hours into account."});
			applicationCommands.put("Application-Bus-Time-Diff", new Object[] {"%1$s %2$s %3$s %4$s %5$s","Returns an integer that represents the number of seconds between the start and stop time, taking business hours into account."});
			applicationCommands.put("Application-Bus-Time-Subtract", new Object[] {"%1$s %2$s %3$s %4$s %5$s %6$s","Returns a new time that is the requested offset into the past, taking business hours into account."});
			applicationCommands.put("Application-Generate-GUID", new Object[] {"%1$s","Generates a GUID"});
			applicationCommands.put("Application-Parse-Qual-L", new Object[] {"%1$s %2$s %3$s",Integer.valueOf(20),"For the indicated VUI, converts a qualification String with labels into an internal representation."});
			applicationCommands.put("Application-Format-Qual-L", new Object[] {"%1$s %2$s %3$s",Integer.valueOf(21),"Converts an internal representation of a qualifier into a qualification String using labels."});
			applicationCommands.put("Application-Map-Names-To-Ids-L", new Object[] {"%1$s %2$s %3$s",Integer.valueOf(22),"For the indicated VUI, maps the labels of the fields or keywords in the String to an internal ID representation."});
			applicationCommands.put("Application-Map-Ids-To-Names-L", new Object[] {"%1$s %2$s %3$s",Integer.valueOf(23),"For the indicated VUI, maps the IDs of the fields or keywords in the String to a name representation using labels. If the field label is blank, the database name will be used."});
			applicationCommands.put("Application-Format-Qual-ID", new Object[] {"%1$s %2$s",Integer.valueOf(24),"Converts an internal representation of a qualifier into a qualification String using ID format."});
			applicationCommands.put("PERFORM-ACTION-ADD-ATTACHMENT", new Object[] {"%1$s %2$s","Adds an attachment to an attachment field, and returns a value of 0 (Successful)."});
			applicationCommands.put("PERFORM-ACTION-DELETE-ATTACHMENT", new Object[] {"%1$s","Deletes an attachment from an attachment field, and returns a value of 0 (Successful)."});
			applicationCommands.put("PERFORM-ACTION-SAVE-ATTACHMENT", new Object[] {"%1$s %2$s","Saves an attachment from an attachment field to a file, and returns a value of 0 (Successful)."});
			applicationCommands.put("Application-Get-Form-Alias", new Object[] {"%1$s %2$s",Integer.valueOf(28),"Retrieves the appropriate form alias for the specified form and VUI. If you do not include a VUI, the default VUI is used."});
			applicationCommands.put("Application-Get-Form-Name", new Object[] {"%1$s %2$s",Integer.valueOf(29),"Retrieves the form name for the specified form alias and VUI. If you do not include a VUI, the default VUI is used."});
			applicationCommands.put("Application-Get-Approval-Join-2", new Object[] {});
			applicationCommands.put("Application-Get-DetSig-Join-2", new Object[] {});
			applicationCommands.put("Application-Query-Delete-Entry", new Object[] {"%1$s %2$s","Deletes all entries matching the specified qualification."});
			applicationCommands.put("Application-Copy-Field-Value", new Object[] {"%1$s %2$s","Copies a field on the current form to another field on the current form."});
			applicationCommands.put("Application-Get-License-Count", new Object[] {});
			applicationCommands.put("Application-Release-Pending", new Object[] {"","Causes database operations caused by the current workflow to be sent to the database immediately."});
			applicationCommands.put("Application-Get-Locale-VuiID", new Object[] {"",Integer.valueOf(36)});
			applicationCommands.put("Application-Parse-Qual-SField-L", new Object[] {"",Integer.valueOf(37)});
			appCmdsWithLastArgAsIs.add("Application-Format-Qual");
			appCmdsWithLastArgAsIs.add("Application-Format-Qual-Filter");
			appCmdsWithLastArgAsIs.add("Application-Format-Qual-ID");
			appCmdsWithLastArgAsIs.add("Application-Format-Qual-L");
			appCmdsWithLastArgAsIs.add("Application-Format-Qual-SField");
			appCmdsWithLastArgAsIs.add("Application-Format-Val-SField");
			appCmdsWithLastArgAsIs.add("Application-Parse-Qual");
			appCmdsWithLastArgAsIs.add("Application-Parse-Qual-Filter");
			appCmdsWithLastArgAsIs.add("Application-Parse-Qual-L");
			appCmdsWithLastArgAsIs.add("Application-Parse-Qual-SField");
			appCmdsWithLastArgAsIs.add("Application-Parse-Val-SField");
			appCmdsWithLastArgAsIs.add("Application-Parse-Qual-SField-L");
			appCmdsWithLastArgAsIs.add("Application-Query-Delete-Entry");
		}

	/**
	 * Retrieves the BMC Remedy AR System server's proxy information for the
	 * context, which is the server to which this class instance is connected.
	 * 
	 * @return The proxy information.
	 */
	@Deprecated
	public Proxy getProxy() {
		return m_proxy;
	}

	/**
	 * Sets the proxy for the context, which is the server to which this class
	 * instance is connected.
	 */
	@Deprecated
	public void setProxy(Proxy proxy) {
		m_proxy = proxy;
	}

	////////////////////////////////////////////////////////////////
	/**
	 * Default contructor for the empty ARServerUser object.
	 * 
	 */
	public ARServerUser() {
		clearFields();
	}

	/**
	 * Constructor for predefined User.
	 * 
	 * @param user
	 *            A string specifying the user name.
	 * @param password
	 *            A string specifying the user password.
	 * @param locale
	 *            A string specifying the locale with which to create the
	 *            context, for example, es_ES.
	 * @param server
	 *            A string specifying the host name of the AR System server.
	 */
	public ARServerUser(String user, String password, String locale, String server) {
		// clearFields runs first so that the setters below apply to a blank context.
		// setLastStatus(null) leaves no status list.
		clearFields();
		setUser(user);
		setPassword(password);
		// An empty authentication string is passed rather than null.
		setAuthentication("");
		setLocale(locale);
		setServer(server);
		setLastStatus(null);
	}

	/**
	 * Constructor for predefined User with an authentication string.
	 * 
	 * @param user
	 *            A string specifying the user name.
	 * @param password
	 *            A string specifying the user password.
	 * @param authentication
	 *            A string specifying the authentication string.
	 * @param locale
	 *            A string specifying the locale with which to create the
	 *            context, for example, es_ES.
	 * @param server
	 *            A string specifying the host name of the AR System server.
	 */
	public ARServerUser(String user, String password, String authentication, String locale, String server) {
		clearFields();
		setUser(user);
		setPassword(password);
		setAuthentication(authentication);
		setLocale(locale);
		setServer(server);
		setLastStatus(null);
	}

	/**
	 * Constructor for predefined User with an authentication string and a
	 * port.
	 * 
	 * @param user
	 *            A string specifying the user name.
	 * @param password
	 *            A string specifying the user password.
	 * @param authentication
	 *            A string specifying the authentication string.
	 * @param locale
	 *            A string specifying the locale with which to create the
	 *            context, for example, es_ES.
	 * @param server
	 *            A string specifying the host name of the AR System server.
	 * @param port
	 *            The port number of the AR System server.
	 */
	public ARServerUser(String user, String password, String authentication, String locale, String server, int port) {
		// setServer resets the cached server capabilities but not the port, so the port must be
		// set after it.
		clearFields();
		setUser(user);
		setPassword(password);
		setAuthentication(authentication);
		setLocale(locale);
		setServer(server);
		setPort(port);
		setLastStatus(null);
	}

	/**
	 * Constructor for predefined User with a port.
	 * 
	 * @param user
	 *            A string specifying the user name.
	 * @param password
	 *            A string specifying the user password.
	 * @param locale
	 *            A string specifying the locale with which to create the
	 *            context, for example, es_ES.
	 * @param server
	 *            A string specifying the host name of the AR System server.
	 * @param port
	 *            The port number of the AR System server.
	 */
	public ARServerUser(String user, String password, String locale, String server, int port) {
		clearFields();
		setUser(user);
		setPassword(password);
		setAuthentication("");
		setLocale(locale);
		setServer(server);
		setPort(port);
		setLastStatus(null);
	}

	/**
	 * Constructor for predefined User with time zone and custom date and time
	 * formats.
	 * 
	 * @param user
	 *            A string specifying the user name.
	 * @param password
	 *            A string specifying the user password.
	 * @param authentication
	 *            A string specifying the authentication string.
	 * @param locale
	 *            A string specifying the locale with which to create the
	 *            context, for example, es_ES.
	 * @param timeZone
	 *            A string specifying the time zone.
	 * @param customDateFormat
	 *            A string specifying the custom date format with which to
	 *            create the context, for example, mm/dd/yyyy.
	 * @param customTimeFormat
	 *            A string specifying the custom time format with which to
	 *            create the context, for example, hh:mm:ss am.
	 * @param initialServer
	 *            A string specifying the host name of the AR System server to
	 *            which to connect.
	 */
	public ARServerUser(String user, String password, String authentication, String locale, String timeZone,
			String customDateFormat, String customTimeFormat, String initialServer) {
		clearFields();
		setUser(user);
		setPassword(password);
		setAuthentication(authentication);
		setLocale(locale);
		setTimeZone(timeZone);
		setCustomDateFormat(customDateFormat);
		setCustomTimeFormat(customTimeFormat);
		setServer(initialServer);
		setLastStatus(null);
	}

	/**
	 * Constructor for predefined Native Authenticated User.
	 * 
	 * @param info
	 *            A {@link ARNativeAuthenticationInfo} object
	 * @param locale
	 *            A string specifying the locale with which to create the
	 *            context, for example, es_ES.
	 * @param server
	 *            A string specifying the host name of the AR System server.
	 */
	public ARServerUser(ARNativeAuthenticationInfo info, String locale, String server) {
		clearFields();
		setUser(info.getUser());
		// A native-authenticated context carries the auth string and session GUID instead of a
		// password, so the password is set to empty.
		setPassword("");
		setAuthentication(info.getAuthString());
		setLocale(locale);
		setServer(server);
		setLastStatus(null);
		setUserSessionGuid(info.getUserSessionGuid());
	}

	/**
	 * Sets information for the current context.
	 * 
	 * @param info
	 *            A {@link ARNativeAuthenticationInfo} object
	 */
	public void setUserContext(ARNativeAuthenticationInfo info) {
		// This does not reset m_isUserVerified or the server caches. isAdministrator and similar
		// checks keep returning the flags from the last verification until setServer or verifyUser
		// runs again.
		setUser(info.getUser());
		setPassword("");
		setAuthentication(info.getAuthString());
		setUserSessionGuid(info.getUserSessionGuid());
	}

	/**
	 * Logs the current user in to the BMC Remedy AR System server.
	 * 
	 * @throws ARException
	 *             If unsuccessful.
	 */
	public void login() throws ARException {
		try {
			// The ARException is rethrown unchanged, so login behaves exactly like verifyUser.
			verifyUser();
		} catch (ARException e) {
			throw e;
		}
	}

	@Override
	public void setOperationTime(Timestamp operationTime) {
		this.m_operationTime = operationTime;
	}

	/**
	 * Terminates a program's connection to a BMC Remedy AR System server.
	 */
	public void logout() {
		// getApiRecorder creates and starts a recorder if none is active, so this call is recorded
		// even on a fresh object.
		getApiRecorder().recordCall("ARTermination", "term");
		if (session != null) {
			// The field is cleared before removeServer is called, so this object no longer points
			// at the session while it is being detached. The local copy keeps the reference needed
			// for that call.
			Session session = this.session;
			setSession(null); 
			session.removeServer(this);
		}

		ApiProxyI proxy = null;
		
		// A failure while releasing the user on the proxy is swallowed. Logout always finishes the
		// cleanup in the finally block.
		try {
			proxy = ProxyManager.getProxyManager().getProxy(this);
			if (isProxyJRpc(proxy)) {
				((ProxyJRpc)proxy).releaseARServerUser(this);
			} else if (isProxy(proxy)) {
				((Proxy)proxy).releaseARServerUser(this);
			}
		} catch (ARException e) {
			// Ignore
        } finally {		
			// The proxy is always handed back, and the recorder is stopped and dropped. The next
			// recorded call then builds a new recorder. User, password and server survive logout,
			// so the object can log in again.
			getApiRecorder().recordStatus(getLastStatus());
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
			
			getApiRecorder().stop();
			m_cacheId = 0L;
			m_operationTime = null;
			m_lastStatus = null;
			m_proxyI = null;
			m_customDateFormat = null;
			m_customTimeFormat = null;
			m_reservedParam1 = null;
			m_apiRecorder = null;
			isRecorderInitialized = false;
        }
	}

	/**
	 * Clears only the proxy, locale, time zone, format and log-interface fields. User, password,
	 * server and port are left untouched.
	 */
	private void clearFields() {
		m_proxyI = null;
		m_timeZone = null;
		m_locale = null;
		m_customDateFormat = null;
		m_customTimeFormat = null;
		m_logInterface = null;
	}

	/**
	 * @deprecated Use {@link #logout()} instead.
	 */
	@Deprecated
	public void clear() {
		logout();
	}

	/**
	 * Retrieves the user's user name.
	 * 
	 * @return The user name.
	 */
	public String getUser() {
		return m_user;
	}

	/**
	 * Specifies the user's user name.
	 * 
	 * @param user
	 *            The user name.
	 */
	public void setUser(String user) {
		m_user = user;
	}

	/**
	 * Retrieves the user's password.
	 * 
	 * @return The password.
	 * @see #setPassword(String)
	 */
	public String getPassword() {
		return m_password;
	}

	/**
	 * Specifies the user's password. The password is stored in the
	 * ARServerUser object, and you can view it with a call to
	 * {@link #getPassword()}.
	 * 
	 * @param password
	 *            The password
	 */
	public void setPassword(String password) {
		m_password = password;
	}

	/**
	 * Retrieves the context's authentication string.
	 * 
	 * @return The authentication alias.
	 */
	public String getAuthentication() {
		return m_authentication;
	}

	/**
	 * Specifies an authentication alias.
	 * 
	 * @param authentication
	 *            The authentication alias.
	 */
	public void setAuthentication(String authentication) {
		m_authentication = authentication;
	}

	/**
	 * Sets native authentication information for the ARServerUser context.
	 * 
	 * @param info
	 *            the native authentication info
	 */
	public void setNativeAuthenticationInfo(ARNativeAuthenticationInfo info) {
		setUser(info.getUser());
		setPassword("");
		setAuthentication(info.getAuthString());
		setUserSessionGuid(info.getUserSessionGuid());
	}

	/**
	 * Retrieves the context's locale; for example, es_CA.
	 * 
	 * @return The locale.
	 */
	public String getLocale() {
		return m_locale;
	}

	/**
	 * Assigns a locale to the context.
	 * 
	 * @param locale
	 *            The locale, for example, es_ES.
	 */
	public void setLocale(String locale) {
		// The value also goes to LocaleUtil, so the change reaches beyond this object's own field.
		m_locale = locale;
		LocaleUtil.setLocale(m_locale); 
	}

	/**
	 * Retrieves the time zone of this context.
	 * 
	 * @return The time zone.
	 */
	public String getTimeZone() {
		return m_timeZone;
	}

	/**
	 * Assigns a time zone to a context.
	 * 
	 * @param timeZone
	 *            The time zone.
	 */
	public void setTimeZone(String timeZone) {
		m_timeZone = timeZone;
	}

	/**
	 * Retrieves the custom date format that is being used with the context.
	 * 
	 * @return The custom date format specified as a pattern.
	 */
	public String getCustomDateFormat() {
		return m_customDateFormat;
	}

	/**
	 * Sets the date format used with the context with a custom date format.
	 * 
	 * @param customDateFormat
	 */
	public void setCustomDateFormat(String customDateFormat) {
		m_customDateFormat = customDateFormat;
		LocaleUtil.setCustomDateFormat(m_customDateFormat); 
	}

	/**
	 * Retrieves the custom time format for the context.
	 * 
	 * @return The custom time format specified as a pattern.
	 */
	public String getCustomTimeFormat() {
		return m_customTimeFormat;
	}

	/**
	 * Sets the time format used with a context with a custom time format.
	 * 
	 * @param customTimeFormat
	 */
	public void setCustomTimeFormat(String customTimeFormat) {
		m_customTimeFormat = customTimeFormat;
		LocaleUtil.setCustomTimeFormat(m_customTimeFormat);
	}

	/**
	 * Retrieves the port number for socket calls to the specified AR System
	 * server instance.
	 * 
	 * @return The port number.
	 */
	public int getPort() {
		return m_port;
	}

	/**
	 * Assigns a port number to a context.
	 * 
	 * @param port
	 *            The port number
	 */
	public void setPort(int port) {
		m_port = port;
	}

	/**
	 * Retrieves the AR System server against which the runtime process is
	 * operating.
	 * 
	 * @return The server name.
	 */
	public String getServer() {
		return m_server;
	}

	/**
	 * Sets the AR System server and resets the cached server information.
	 * 
	 * @param server
	 *            A string specifying the AR System server name.
	 */
	public void setServer(String server) {
		m_server = server;
		// Cached version and capability flags describe the previous server and are reset to
		// unknown. Verification is also cleared, so admin checks verify again against the new
		// server.
		m_versionString = null;
		m_isUserVerified = false;
		m_isGetMultipleFieldSupported = -1;
		m_isGetMultipleActlinkSupported = -1;
		m_isGetMultipleEscalationsSupported = -1;
		m_isGetMultipleFiltersSupported = -1;
		m_isGetMultipleContainersSupported = -1;
		m_isGetMultipleCharMenusSupported = -1;
		m_isGetMultipleVuisSupported = -1;
		// Any bulk entry transaction is switched off whenever the server changes.
		activateBulkEntryTxn(false);
	}

	// sets or clears the cached version string
	protected void setVersionString(String versionString) {
		m_versionString = versionString;
	}

	/**
	 * Retrieves the status from the most recent call that returned RPC status
	 * records. Typically, this status is a list of messages.
	 * 
	 * @return a list of status records returned by the server
	 */
	public List<StatusInfo> getLastStatus() {
		return m_lastStatus;
	}

	/**
	 * Stores status records returned by the server in the last call that
	 * returned status records.
	 * 
	 * @param m_lastStatus
	 *            a list of StatusInfo objects
	 */
	public void setLastStatus(List<StatusInfo> m_lastStatus) {
		// A null argument clears the stored status. A non-null list is appended to the existing
		// status instead of replacing it, so records accumulate until a null is set. An empty list
		// leaves the current status unchanged.
		List<StatusInfo> filteredStatusList = filterLoggedStatus(m_lastStatus);
		if (filteredStatusList == null)
			this.m_lastStatus = filteredStatusList;
		else {
			if (this.m_lastStatus == null)
				this.m_lastStatus = new ArrayList<StatusInfo>();
			this.m_lastStatus.addAll(filteredStatusList);
		}
	}

	/**
	 * Retrieves the status from the most recent {@linkplain Entry} call that
	 * returned RPC status records. Typically, this status is a list of
	 * messages.
	 * 
	 * @return The list of status records returned by the server.
	 */
	public List<List<StatusInfo>> getMultiLastStatus() {
		return m_lastStatusList;
	}

	/**
	 * Stores status records returned by the server in the last call that
	 * returned status records.
	 * 
	 * @param m_lastStatusList
	 *            a list of lists of StatusInfo objects
	 */
	public void setMultiLastStatus(List<List<StatusInfo>> m_lastStatusList) {
		// Null clears the multi-status. Otherwise the existing outer list is reused and refilled,
		// and null inner lists are skipped. Inner lists are stored by reference, not copied.
		if (m_lastStatusList == null) {
			this.m_lastStatusList = null;
			return;
		}

		if (this.m_lastStatusList == null) {
			this.m_lastStatusList = new ArrayList<List<StatusInfo>>();
		}

		this.m_lastStatusList.clear();

		for (List<StatusInfo> lastStatus : m_lastStatusList) {
			if (lastStatus != null)
				this.m_lastStatusList.add(lastStatus);
		}
	}

	/**
	 * Keeps one entry per call that reported errors. With both arguments null the list ends up
	 * empty rather than null.
	 */
	public void setMultiLastStatus(List<StatusInfo> call1Errors, List<StatusInfo> call2Errors) {
		if (m_lastStatusList == null) {
			m_lastStatusList = new ArrayList<List<StatusInfo>>();
		}

		m_lastStatusList.clear();

		if (call1Errors != null)
			m_lastStatusList.add(call1Errors);
		if (call2Errors != null)
			m_lastStatusList.add(call2Errors);
	}

	/**
	 * Messages numbered 8914 carry log text. With a log interface set, the text is logged and the
	 * status stays in the list. Otherwise the status is removed only when m_loggingInfo exists and
	 * its log call returns true. The caller's list is modified in place.
	 */
	private List<StatusInfo> filterLoggedStatus(List<StatusInfo> statusList) {
		if (statusList != null && statusList.size() > 0) {
			for (int i = 0; i < statusList.size(); i++) {
				if (statusList.get(i).getMessageNum() == 8914) { // status carrying
																	// log text
					if (m_logInterface != null) {
						m_logInterface.log(statusList.get(i).getMessageText());
					} else {
						if (m_loggingInfo == null || !m_loggingInfo.log(statusList.get(i).getMessageText()))
							continue;
						else {
							statusList.remove(i);
							// Removal shifts the following entries left, so the index steps back
							// to examine the element that moved into slot i.
							i--;
						}
					}
				}
			}
		}

		return statusList;
	}
	
	/**
	 * Checks if the user is an AR System administrator, verifying the user
	 * first if that has not been done yet.
	 * 
	 * @return A true or false value.
	 */
	public boolean isAdministrator() throws ARException {
		// Verification happens at most once per server, because verifyUser marks the user verified
		// even when it throws. After a failed verification this returns whatever flag value is
		// currently held.
		if (!m_isUserVerified) {
			verifyUser();
		}
		return m_adminFlag;
	}

	/**
	 * Checks if the user is an AR System Sub-Administrator, verifying the user
	 * first if that has not been done yet.
	 * 
	 * @return A true or false value.
	 */
	public boolean isSubAdministrator() throws ARException {
		if (!m_isUserVerified) {
			verifyUser();
		}
		return m_subAdminFlag;
	}

	/**
	 * Checks if the user is a member of the Customize group, verifying the
	 * user first if that has not been done yet.
	 * 
	 * @return A true or false value.
	 */
	public boolean isMemberOfCustomizeGroup() throws ARException {
		if (!m_isUserVerified) {
			verifyUser();
		}
		return m_customFlag;
	}

	/**
	 * Retrieves the logging information associated with this object.
	 * 
	 * @return The logging information.
	 */
	@Override
	public LoggingInfo getLogging() {
		return m_loggingInfo;
	}

	/**
	 * Assigns logging information to this object.
	 * 
	 * @param loggingInfo
	 *            The information about logging.
	 * @throws ARException
	 *             if unsuccessful
	 */
	public void setLogging(LoggingInfo loggingInfo) throws ARException {
		m_loggingInfo = loggingInfo;
	}

	/**
	 * Configures logging through an external log interface.
	 * 
	 * @param logInterface
	 *            Any object that implements the interface
	 *            {@linkplain IARServerLogInterface}.
	 */
	public void setLogInterface(IARServerLogInterface logInterface) {
		this.m_logInterface = logInterface;
	}

	/**
	 * Retrieves the version of the server to which this ARServerUser object is
	 * connected.
	 * 
	 * @return A string specifying the version of the server.
	 * @deprecated Use {@linkplain #getServerVersion()} instead.
	 */
	@Deprecated
	public String getVersionString() {
		return getServerVersion();
	}

	private void createApiRecorder() {
		m_apiRecorder = new com.zaldetra.arsys.api.internal.ApiCallLogger(0, null);
	}
	
	/**
	 * Returns the API recorder, first creating it and starting the recording
	 * if it does not exist or has not been initialized.
	 * 
	 * @return instance of ApiCallLogger
	 */
	private com.zaldetra.arsys.api.internal.ApiCallLogger getApiRecorder(){
		// The second check inside the lock stops two threads from both creating and starting a
		// recorder. The recorder is started with 0, which means the configured count, and with the
		// default user derived from this instance.
		if((m_apiRecorder == null) || (!isRecorderInitialized)) {			
			synchronized(this){
				if((m_apiRecorder == null) || (!isRecorderInitialized)){
					createApiRecorder();
					startRecording(0, null);
				}
			}
		}
		
		return m_apiRecorder;
	}

	/**
	 * Activates the recording of calls made by the API.
	 * 
	 * @param numOfApisToRecord
	 *            Number of API calls to keep in the recording; 0 takes the
	 *            configured value.
	 * @param user
	 *            The user name to be used. If not passed, the user, server and
	 *            port of this ARServerUser instance are used when available.
	 * @return A list of strings containing recording ids of each new recording
	 *         started.
	 */
	public List<String> startRecording(int numOfApisToRecord, String user) {
		if (m_apiRecorder == null) {
			createApiRecorder();
		}
		// A count of 0 means the value comes from Config.
		if (numOfApisToRecord == 0)
			numOfApisToRecord = Config.getInstance().getApiRecording();
		String recordingUser = user;
		if ((recordingUser == null) || recordingUser.equals("")) {
			if ((m_user != null) && (m_server != null)) {
				// With no user passed, the recording user is the user, server and port joined with
				// no separator. For example, user "Demo", server "srv" and port 0 give "Demosrv0".
				// If either the user or the server is null, the passed value is used as is.
				recordingUser = m_user + m_server + m_port;
			}
		}
		List<String> rv = m_apiRecorder.start(numOfApisToRecord, recordingUser);
		// The recorder is marked initialized only after start returns. If start throws, the next
		// getApiRecorder call builds a new recorder.
		isRecorderInitialized = true;
		return rv;
	}

	/**
	 * Deactivates the recording of calls made by the API.
	 */
	public void stopRecording() {
		if (m_apiRecorder != null) {
			m_apiRecorder.stop();
		}
	}

	/**
	 * Verifies that the user name and password are valid. If valid, returns
	 * nothing. If not, returns an error.
	 * 
	 * @throws ARException
	 *             If unsuccessful.
	 */
	public void verifyUser() throws ARException {
		getApiRecorder().recordCall("ARVerifyUser", "ver");
		ApiProxyI proxy = null;
		
		try {
			// Either proxy type receives the same verify call. The proxy is always released in the
			// finally block, even when the call throws.
			proxy = ProxyManager.getProxyManager().getProxy(this);
			if (isProxyJRpc(proxy)) {
				((ProxyJRpc)proxy).ARVerifyUser(this);
			} else if (isProxy(proxy)) {
				((Proxy)proxy).ARVerifyUser(this);
			}
		} finally{
			// Set in the finally block, so a failed verification still counts as verified and is
			// not retried by isAdministrator and the related checks.
			m_isUserVerified = true;
			getApiRecorder().recordUserStatus(getLastStatus(), this);
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
	}

	public void createForm(Form form) throws ARException {
		createForm(form, null, null);
	}

	public void createForm(Form form, String filename) throws ARException {
		createForm(form, filename, null);
	}

	void createForm(Form form, String filename, String appLicenseKey) throws ARException {
		// The call is recorded before the change flags are computed and before any proxy work.
		getApiRecorder().recordCall("ARCreateForm", "cs", form, filename, appLicenseKey);
		// Change flags must be computed before the proxy serializes the form, or the server
		// receives no field changes.
		form.calculateChangeFlagsOnSet(); // to set the change flags before
											// calling the proxy
		ApiProxyI proxy = null;
		
		try {
			proxy = ProxyManager.getProxyManager().getProxy(this);
			// Only the JRpc proxy receives the filename and license key. The other proxy gets just
			// the form.
			if (isProxyJRpc(proxy)) {
				((ProxyJRpc)proxy).ARCreateForm(this, form, filename, appLicenseKey);
			} else if (isProxy(proxy)) {
				((Proxy)proxy).ARCreateForm(this, form);
			}
		} finally {
			getApiRecorder().recordStatus(getLastStatus());
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
		// This runs only when the call succeeds. If it throws, the form keeps its change flags, so
		// a retry sends the same changes.
		form.resetChangeFlags(); // to reset the change flags after the call
	}

	public void deleteForm(String formName, int schema) throws ARException {
		deleteForm(formName, schema, null, null);
	}

	public void deleteForm(String formName, int schema, String nameSpace) throws ARException {
		deleteForm(formName, schema, nameSpace, null);
	}

}

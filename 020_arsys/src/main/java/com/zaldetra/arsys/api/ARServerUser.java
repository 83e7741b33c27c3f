package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ApiRecorder;
import com.zaldetra.arsys.utils.LocaleUtil;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * The class representing a user with which to perform operations
 * on the AR System server. An object of this class is
 * used to specify the AR server and the login and authentication
 * information to be used when interacting with the server.
 */
public class ARServerUser {

	private static final Logger logger = Logger.getLogger(ARServerUser.class);
	
	// unique server id representing this user
	private long m_cacheId;
	// the operation time at this client perspective
	private Timestamp m_operationTime;
	// User's properties
	private String  m_user;				// login name
	private String  m_password;			// password
	private String  m_authentication;	// authentication chars
	private String  userSessionGuid;
	private String  m_timeZone;			
	private String  m_customDateFormat;
	private String  m_customTimeFormat;	
	// server info
	private String	m_server;			// Name of server
	private int		m_port;				// Port number
	// status history from last call
	private List<StatusInfo> m_lastStatus;
	private List<List<StatusInfo> > m_lastStatusList;
	
	private boolean m_isUserVerified;	// has the user been verified
	private boolean m_adminFlag;		// is user a member of Admin group?
	private boolean m_subAdminFlag;		// is user a member of Sub-Admin group?
	private boolean m_customFlag;		// is user a member of Customize group?
	
	private LoggingInfo  m_loggingInfo;		    // where logging is going to
	private IARServerLogInterface m_logInterface;	// alternate logging
	
	private String m_locale;			// locale to use
	private String m_transactionHandle = null;	// id used in handling transaction

	// the impersonated user login
	private String  m_impersonatedUser;

	// unique server id representing the impersonated user
	private long m_impersonatedCacheId;

	// GetMultiple support flags; -1 means support has not been determined yet
	private int m_isGetMultipleFieldSupported = -1;
	/**
	 * Final and always true, so unlike the other flags it is never reset by setServer.
	 */
	private final boolean m_isGetMultipleEntryBlocksSupported = true; // Always true

	// GetMultiple related Commands Supported

	private int m_isGetMultipleActlinkSupported = -1;
	private int m_isGetMultipleEscalationsSupported = -1;
	private int m_isGetMultipleFiltersSupported = -1;
	private int m_isGetMultipleContainersSupported = -1;
	private int m_isGetMultipleCharMenusSupported = -1;
	private int m_isGetMultipleVuisSupported = -1;
	private String m_versionString = null;

	// proxy being used to access to AR Server
	private Proxy	m_proxy = null;

	/** Response chunk size */
	private int m_chunkResponseSize = 500000;
	
	/** Normal timeout */
	private int m_timeoutNormal = 120;
	/** Long timeout */
	private int m_timeoutLong = 300;
	/** Extra long timeout */
	private int m_timeoutXLong = 1800;
	
	/** Socket pool number that API calls are locked to */
	private int m_lockToSocketNumber = 0;
	
	private int		m_clientType = 0;
	public static final int AR_RPC_ADMIN_QUEUE = 390600;
	public static final int AR_RPC_DEFAULT_QUEUE =0;
	public static final int AR_RPC_SPEC_QUEUE_MIN =390619;
	public  static final int AR_RPC_SPEC_QUEUE_MAX =390669;
	public  static final int AR_RPC_PRIVATE_QUEUE_MIN =390680;
	public  static final int AR_RPC_PRIVATE_QUEUE_MAX =390694;
	private int		m_vuiType = 0;	
	private boolean m_overridePrevIP = false;
	private int m_lastCount = 0;
	private String m_lastId = "";
	
	private String		m_reservedParam1 = null;
		
	/** Value used to hold the bulk entry transaction arguments **/
	private ArrayList<Object> m_bulkEntryTxnArgs;

	// registry of extended classes
	private ExtendedClassRegistry m_ecr;

	/** Current object type for server side logging */
	private int currentObj;

	/** Value used to indicate the current operation performed by the user 
	 */
	private String currentOp;
	
	private String defaultOutputDirectory;
	
	/** Default session instance, may be overridden with {@link #setSession} */
	private Session session;
	
	// Pointer for JAVA ServerSide logging  
	private long logFilePtr;

	/**
	 * Package-private, so other classes in this package read and write it directly.
	 */
	Map<Integer, Value> userSession = new HashMap<>();

	// application command name -> { argument format, command type (optional), description (optional) }
	private static Map<String, Object[]> applicationCommands = new HashMap<>();
	// application commands whose last argument is kept as is
	private static List<String> appCmdsWithLastArgAsIs = new ArrayList<>();

	static {
		applicationCommands.put("Distributed-Transfer", new Object[0]);
		applicationCommands.put("Distributed-Update", new Object[0]);
		applicationCommands.put("Distributed-Update-Chained", new Object[0]);
		applicationCommands.put("Distributed-Return", new Object[0]);
		applicationCommands.put("Distributed-Delete", new Object[0]);
		applicationCommands.put("Application-Command", new Object[0]);
		applicationCommands.put("Application-Signal", new Object[0]);
		applicationCommands.put("Application-Event", new Object[]{"%1$s", "Initiates a server event."});
		applicationCommands.put("Application-Confirm-Password",
				new Object[]{"%1$s", "Validates if the password is the password for the current user."});
		applicationCommands.put("Application-Parse-Qual",
				new Object[]{"%1$s %2$s", 2, "Converts a qualification String into an internal representation."});
		applicationCommands.put("Application-Parse-Qual-Filter",
				new Object[]{"%1$s %2$s", 3,
				"Converts a Run If filter qualification String into an internal representation."});
		applicationCommands.put("Application-Parse-Qual-SField",
				new Object[]{"%1$s %2$s %3$s", 4,
				"Converts a Set Fields or Push Fields filter qualification String into an internal representation."});
		applicationCommands.put("Application-Get-Approval-Join", new Object[0]);
		applicationCommands.put("Application-Map-Names-To-Ids",
				new Object[]{"%1$s %2$s", 6,
				"Maps the names of the fields or keywords in the String to an internal ID representation."});
		applicationCommands.put("Application-Map-Ids-To-Names",
				new Object[]{"%1$s %2$s", 7,
				"Maps the IDs of the fields or keywords in the String to a name representation."});
		applicationCommands.put("Application-Parse-Val-SField",
				new Object[]{"%1$s %2$s %3$s %4$s", 8,
				"Converts a Set Fields or Push Fields filter assignment statement into an internal representation."});
		applicationCommands.put("Application-Format-Qual",
				new Object[]{"%1$s %2$s", 9,
				"Converts an internal representation of a qualifier into a qualification String from the indicated VUI."});
		applicationCommands.put("Application-Format-Qual-Filter",
				new Object[]{"%1$s %2$s", 10,
				"Converts an internal representation of a qualifier from a filter Run If into a qualification String."});
		applicationCommands.put("Application-Format-Qual-SField",
				new Object[]{"%1$s %2$s %3$s", 11,
				"Converts an internal representation of a qualifier from a Set Fields or Push Fields filter action into a qualification String."});
		applicationCommands.put("Application-Format-Val-SField",
				new Object[]{"%1$s %2$s %3$s %4$s", 12,
				"Converts an internal representation of a Set Fields or Push Fields assignment into an assignment statement."});
		applicationCommands.put("Application-Delete-Entry", new Object[]{"%1$s %2$s", "Deletes the specified entry."});
		applicationCommands.put("Application-Get-DetSig-Join", new Object[0]);
		applicationCommands.put("Application-Confirm-Group",
				new Object[]{"%1$s", "Confirms whether current user is member of a group"});
		applicationCommands.put("Application-Bus-Time-Add",
				new Object[]{"%1$s %2$s %3$s %4$s %5$s %6$s",
				"Returns a new time that is the requested offset into the future, taking business hours into account."});
		applicationCommands.put("Application-Bus-Time-Diff",
				new Object[]{"%1$s %2$s %3$s %4$s %5$s",
				"Returns an integer that represents the number of seconds between the start and stop time, taking business hours into account."});
		applicationCommands.put("Application-Bus-Time-Subtract",
				new Object[]{"%1$s %2$s %3$s %4$s %5$s %6$s",
				"Returns a new time that is the requested offset into the past, taking business hours into account."});
		applicationCommands.put("Application-Generate-GUID", new Object[]{"%1$s", "Generates a GUID"});
		applicationCommands.put("Application-Parse-Qual-L",
				new Object[]{"%1$s %2$s %3$s", 20,
				"For the indicated VUI, converts a qualification String with labels into an internal representation."});
		applicationCommands.put("Application-Format-Qual-L",
				new Object[]{"%1$s %2$s %3$s", 21,
				"Converts an internal representation of a qualifier into a qualification String using labels."});
		applicationCommands.put("Application-Map-Names-To-Ids-L",
				new Object[]{"%1$s %2$s %3$s", 22,
				"For the indicated VUI, maps the labels of the fields or keywords in the String to an internal ID representation."});
		applicationCommands.put("Application-Map-Ids-To-Names-L",
				new Object[]{"%1$s %2$s %3$s", 23,
				"For the indicated VUI, maps the IDs of the fields or keywords in the String to a name representation using labels. If the field label is blank, the database name will be used."});
		applicationCommands.put("Application-Format-Qual-ID",
				new Object[]{"%1$s %2$s", 24,
				"Converts an internal representation of a qualifier into a qualification String using ID format."});
		applicationCommands.put("PERFORM-ACTION-ADD-ATTACHMENT",
				new Object[]{"%1$s %2$s",
				"Adds an attachment to an attachment field, and returns a value of 0 (Successful)."});
		applicationCommands.put("PERFORM-ACTION-DELETE-ATTACHMENT",
				new Object[]{"%1$s",
				"Deletes an attachment from an attachment field, and returns a value of 0 (Successful)."});
		applicationCommands.put("PERFORM-ACTION-SAVE-ATTACHMENT",
				new Object[]{"%1$s %2$s",
				"Saves an attachment from an attachment field to a file, and returns a value of 0 (Successful)."});
		applicationCommands.put("Application-Get-Form-Alias",
				new Object[]{"%1$s %2$s", 28,
				"Retrieves the appropriate form alias for the specified form and VUI. If you do not include a VUI, the default VUI is used."});
		applicationCommands.put("Application-Get-Form-Name",
				new Object[]{"%1$s %2$s", 29,
				"Retrieves the form name for the specified form alias and VUI. If you do not include a VUI, the default VUI is used."});
		applicationCommands.put("Application-Get-Approval-Join-2", new Object[0]);
		applicationCommands.put("Application-Get-DetSig-Join-2", new Object[0]);
		applicationCommands.put("Application-Query-Delete-Entry",
				new Object[]{"%1$s %2$s", "Deletes all entries matching the specified qualification."});
		applicationCommands.put("Application-Copy-Field-Value",
				new Object[]{"%1$s %2$s", "Copies a field on the current form to another field on the current form."});
		applicationCommands.put("Application-Get-License-Count", new Object[0]);
		applicationCommands.put("Application-Release-Pending",
				new Object[]{"",
				"Causes database operations caused by the current workflow to be sent to the database immediately."});
		applicationCommands.put("Application-Get-Locale-VuiID", new Object[]{"", 36});
		applicationCommands.put("Application-Parse-Qual-SField-L", new Object[]{"", 37});
		// Only the names listed below keep their last argument as is; every other command is
		// absent from this list.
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
	
	public ARServerUser() {
		resetFields();
	}

	/**
	 * The authentication string is set to empty, and the port is not set here, so it keeps its
	 * default of 0.
	 */
	public ARServerUser(String user, String password, String locale,
			String server)
	{
		resetFields();
		setUser(user);
		setPassword(password);
		setAuthentication("");
		setLocale(locale);
		setServer(server);
		// Passing null clears any previously held status instead of appending to it.
		setLastStatus(null);		
	}

	public ARServerUser(String user, String password, String authentication,
			String locale, String server)
	{
		resetFields();
		setUser(user);
		setPassword(password);
		setAuthentication(authentication);
		setLocale(locale);
		setServer(server);
		setLastStatus(null);		
	}

	public ARServerUser(String user, String password, String authentication,
			String locale, String server, int port)
	{
		resetFields();
		setUser(user);
		setPassword(password);
		setAuthentication(authentication);
		setLocale(locale);
		setServer(server);
		setPort(port);
		setLastStatus(null);		
	}

	public ARServerUser(String user, String password, String locale,
			String server, int port)
	{
		resetFields();
		setUser(user);
		setPassword(password);
		setAuthentication("");
		setLocale(locale);
		setServer(server);
		setPort(port);
		setLastStatus(null);		
	}

	public ARServerUser(String user, String password, String authentication,
			String locale, String timeZone, String customDateFormat, 
			String customTimeFormat, String server)
	{
		resetFields();
		setUser(user);
		setPassword(password);
		setAuthentication(authentication);
		setLocale(locale);
		setTimeZone(timeZone);
		setCustomDateFormat(customDateFormat);
		setCustomTimeFormat(customTimeFormat);
		setServer(server);
		setLastStatus(null);		
	}

	/**
	 * The password is set to empty, and the authentication string and session GUID come from the
	 * native info. The port is not set here and keeps its default of 0.
	 */
	public ARServerUser(ARNativeAuthenticationInfo anai, String locale, String server) {
		resetFields();
		this.setUser(anai.getUser());
		this.setPassword("");
		this.setAuthentication(anai.getAuthString());
		this.setLocale(locale);
		this.setServer(server);
		this.setLastStatus(null);		
        this.setUserSessionGuid(anai.getUserSessionGuid());
		
	}

	/**
	 * verifyUser failures are rethrown unchanged.
	 */
	public void login() throws ARException
	{
		try {
			verifyUser();
		}
		catch (ARException e) { throw e; }
	}

	public void logout()
	{
		// Recorded first, while the recorder still exists. If none was running, getApiRecorder
		// creates and starts one here.
		getApiRecorder().recordCall("ARTermination", "term", new Object[0]);

		if(session != null)
		{
			// The session reference is cleared before removeServer runs, so during removal this
			// user no longer points at the old session.
			Session oldSession = session;
			setSession(null);
			oldSession.removeServer(this);
		}
		
		Proxy proxy = null;
		// A failed release is swallowed, and the finally block still records status, returns the
		// proxy and stops recording.
		try {
			proxy = ProxyManager.getProxyManager().getProxy(this);
			proxy.releaseARServerUser(this);
		} catch (ARException e) {
			// release failed, so ignore
		} finally {
			// end recording API Calls
			getApiRecorder().recordStatus(getLastStatus());
			// The status is recorded before the proxy is released and before the recorder is
			// stopped.
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
			getApiRecorder().stop();

			// Only per-connection state is cleared. User, password, authentication, server, port
			// and locale are kept, so the same object still holds its login details.
			m_cacheId = 0;
			m_operationTime = null;
			m_lastStatus = null;
			m_proxy = null;
			m_customDateFormat = null;
			m_customTimeFormat = null;
			m_reservedParam1 = null;
			// Nulling both recorder fields makes the next getApiRecorder call start a new
			// recording.
			m_apiRecorder = null;
			isRecorderInitialized = false;
		}
	}

	/**
	 * Called first by every constructor so the setters that follow run against cleared fields. The
	 * locale is nulled directly here, without going through LocaleUtil.
	 */
	private void resetFields() {
		m_proxy = null;
		m_timeZone = null;
		m_locale = null;
		m_customDateFormat = null;
		m_customTimeFormat = null;
		m_logInterface = null;
	}

	/**
	 * @deprecated Use {@link #logout}
	 */
	@Deprecated
	public void clear() { logout(); }	

	/**
	 * Returns the Unique ID for this session.
	 */
    public long getCacheId() {	return m_cacheId; }
	protected void setCacheId(long id) { m_cacheId = id; }

	/**
	 * Returns the operation time for this User session.
	 */
	public Timestamp getOperationTime() { return m_operationTime; }
	protected void setOperationTime(Timestamp t) { m_operationTime = t; }

	/**
	 * Returns the user name 
	 */
	public String getUser() { return m_user; }
	
	/**
	 * Sets the user name.
	 */
	public void setUser(String user) { m_user = user; }

	/**
	 * Returns the user's password.
	 */
	public String getPassword() { return m_password; }
	
	/**
	 * Sets the password.
	 */
	public void setPassword(String password) { m_password = password; }

	/**
	 * Returns the authentication string.
	 */
	public String getAuthentication() { return m_authentication; }
	
	/**
	 * Sets the authentication string.
	 */
	public void setAuthentication(String authentication) { 
		m_authentication = authentication; 
	}
	
	private void setUserSessionGuid(String userSessionGuid) { 
		this.userSessionGuid = userSessionGuid;
	}

	public String getUserSessionGuid() { 
		return this.userSessionGuid;
	}

	/**
	 * Replaces the credentials with the native authentication data and empties the password. This
	 * and the native-info constructor are the only places the session GUID is set.
	 */
	public void setNativeAuthenticationInfo(ARNativeAuthenticationInfo anai) {
		this.setUser(anai.getUser());
		this.setPassword("");
		this.setAuthentication(anai.getAuthString());
		this.setUserSessionGuid(anai.getUserSessionGuid());
	}
		
	/**
	 * Returns the locale to be used by the server.
	 */
	public String getLocale() { return m_locale; }

	/**
	 * Sets the locale to be sent to the server.
	 */
	public void setLocale(String locale) { 
		m_locale = locale; 
		// The value is also handed to LocaleUtil, so it is not confined to this field.
		LocaleUtil.setLocale(locale);
	}

	/**
	 * Returns the time zone to be used by the server.
	 */
	public String getTimeZone() { return m_timeZone; }
	
	/**
	 * Sets the time zone that should be passed to the server.
	 */
	public void setTimeZone(String timeZone) { m_timeZone = timeZone; }

	/**
	 * Returns the Custom Date Format
	 */
	public String getCustomDateFormat() { return m_customDateFormat; }
	/**
	 * Sets the custom date format.
	 */
	public void setCustomDateFormat(String customDateFormat) { 
		m_customDateFormat = customDateFormat; 
		// The format is also handed to LocaleUtil, as with setLocale.
		LocaleUtil.setCustomDateFormat(customDateFormat);
	}

	/**
	 * Returns the Custom Time Format
	 */
	public String getCustomTimeFormat() { return m_customTimeFormat; }
	/**
	 * Sets the custom time format.
	 */
	public void setCustomTimeFormat(String customTimeFormat) { 
		m_customTimeFormat = customTimeFormat; 
		// The format is also handed to LocaleUtil, as with setLocale.
		LocaleUtil.setCustomTimeFormat(customTimeFormat);
	}

	/**
	 * Returns the port.
	 * @return port
	 */
	public int getPort() {
		return m_port;
	}

	/**
	 * Sets the port number.
	 * @param port
	 */
	public void setPort(int port) { m_port = port; }

	/**
	 * Returns the server name.
	 */
	public String getServer() { return m_server; }

	/**
	 * Sets the server name and resets the cached information about
	 * the previous server.
	 */
	public void  setServer(String server) {
		// Anything learned from the previous server is discarded: version, verification and every
		// GetMultiple flag go back to -1 (not yet determined), and any bulk entry transaction is
		// switched off. Port and cache id are left unchanged.
		m_server = server;
		m_versionString = null;
		m_isUserVerified = false;
		m_isGetMultipleFieldSupported = -1;
		m_isGetMultipleActlinkSupported = -1;
		m_isGetMultipleEscalationsSupported = -1;
		m_isGetMultipleFiltersSupported = -1;
		m_isGetMultipleContainersSupported = -1;
		m_isGetMultipleCharMenusSupported = -1;
		m_isGetMultipleVuisSupported = -1;
		activateBulkEntryTxn(false);
	}

	/**
	 * Sets the server's version string.
	 */
	protected void setVersionString(String version) { m_versionString = version; }

	/**
	 * Returns the last status list.
	 */
	public List<StatusInfo> getLastStatus() { return m_lastStatus; }

	/**
	 * Sets the last status list for the user object.
	 */
	protected void setLastStatus(List<StatusInfo> status) {
		// A null list clears the last status, while a non-null list is appended to whatever is
		// already held, so statuses pile up across calls until null is passed. Prompt messages
		// that were logged are filtered out first, and an empty list changes nothing.
		List<StatusInfo> filteredStatusList = logAndFilterStatus(status);
		if (filteredStatusList == null) {
			m_lastStatus = filteredStatusList;
		} else	{
			if (m_lastStatus == null)
				m_lastStatus = new ArrayList<StatusInfo>(); 
			m_lastStatus.addAll(filteredStatusList);
		}
	}

	/**
	 * Returns the last multi status list.
	 */
	public List<List<StatusInfo> > getMultiLastStatus() {
		return m_lastStatusList;
	}

	/**
	 * Sets the last multi status list for the user object.
	 */
	public void  setMultiLastStatus(List<List<StatusInfo> > multiStatus) {

		// Unlike setLastStatus, this replaces rather than appends, and null inner lists are
		// dropped. For example, [[a], null, [b]] is stored as [[a], [b]].
		if (multiStatus == null) {
			m_lastStatusList = null;
			return;
		}
		
		if (m_lastStatusList == null) {
			m_lastStatusList = new ArrayList<List<StatusInfo> >();
		}
		
		m_lastStatusList.clear();
		
		for (List<StatusInfo> statuses : multiStatus) {
			if (statuses != null) {
				m_lastStatusList.add(statuses);
			}
		}
	}

	/*
	 * Logs messages of type AR_RETURN_PROMPT (8914). When they are logged
	 * through the logging info, they are removed from the status list.
	 */
	private List<StatusInfo> logAndFilterStatus(List<StatusInfo> status)
	{
		if (status != null && status.size() > 0)
		{
			// Messages with number 8914 are dropped from the list only when LoggingInfo.log
			// returns true. When a log interface is set, the message is logged but stays in the
			// list. The i-- after remove keeps the index on the element that slid into the freed
			// slot, so adjacent prompts are not skipped.
			for (int i = 0; i < status.size(); i++)
			{
				if (status.get(i).getMessageNum() == 8914L) // AR_RETURN_PROMT
				{
					// are we logging via the LogInterface?
					if (m_logInterface != null)
						m_logInterface.log(status.get(i).getMessageText());
					else if (m_loggingInfo != null && m_loggingInfo.log(status.get(i).getMessageText()))
						status.remove(i--);
				}
			}
		}

		// The caller's list is changed in place and then returned as is, so null stays null and an
		// empty list stays empty.
		return status;
	}
	
	protected void logApiTime(String cmd)
	{
		// A new formatter per call keeps this free of shared SimpleDateFormat state, which is not
		// thread-safe.
		SimpleDateFormat dateFormat = new SimpleDateFormat("EEE MMM dd yyyy HH:mm:ss.SSS");
		long timeInMillis = System.currentTimeMillis();
		String msg = "<CLAT> /* " + dateFormat.format(timeInMillis) + " */" + cmd + "\n";
		// are we logging via the LogInterface?
		if (m_logInterface != null)
			m_logInterface.log(msg);
		else if (m_loggingInfo != null)
			m_loggingInfo.log(msg);
	}

	public boolean isAdministrator() throws ARException
	{
		// Verification runs lazily and can throw ARException. After setServer clears the verified
		// flag, the next call verifies again.
		if (!m_isUserVerified) verifyUser();
		return m_adminFlag;
	}
	public boolean isSubAdministrator() throws ARException
	{
		if (!m_isUserVerified) verifyUser();
		return m_subAdminFlag;
	}
	public boolean isMemberOfCustomizeGroup() throws ARException 
	{
		if (!m_isUserVerified) verifyUser();
		return m_customFlag;
	}
	protected void setAdminFlag(boolean adminFlag) { m_adminFlag = adminFlag; }
	protected void setSubAdminFlag(boolean subAdminFlag) { m_subAdminFlag = subAdminFlag; }
	protected void setCustomFlag(boolean customFlag) { m_customFlag = customFlag; }

	/**
	 * returns the logging for this user session
	 */
	public LoggingInfo getLogging() { return m_loggingInfo; }

	/**
	 * Sets the logging for this user session.
	 */
	public void setLogging(LoggingInfo loggingInfo) throws ARException
	{
		// Replacing LoggingInfo has no effect while a log interface is set, because the interface
		// takes precedence.
		m_loggingInfo = loggingInfo;
	}

	/**
	 * Sets the user objects logging interface.
	 */
	public void setLogInterface(IARServerLogInterface logInterface) { m_logInterface = logInterface; }

	/**
	 * Returns this user session's proxy object.
	 * @return proxy
	 */
	public Proxy getProxy() {
		return m_proxy;
	}

	/**
	 * Sets this user session's proxy object. 
	 * @param proxy
	 */
	public void setProxy(Proxy proxy) { m_proxy = proxy; }

	/**
	 * Is this user session holding a proxy
	 */
	public boolean isProxyInContext() { return m_proxy != null; }


	/**
	 * @deprecated Replaced by {@link ARServerUser#getServerVersion()}
	 * returns the version String
	 */
	@Deprecated
	public String getVersionString() { return getServerVersion(); }

	private ApiRecorder m_apiRecorder = null;
	private boolean isRecorderInitialized = false;

	private void createApiRecorder() {
		m_apiRecorder = new ApiRecorder(0, null);
	}

	/**
	 * The null and flag test is repeated inside the lock so only one thread creates and starts the
	 * recorder. Because logout nulls the recorder and clears the flag, the next call after logout
	 * builds and starts a fresh one.
	 */
	private ApiRecorder getApiRecorder(){
		if (m_apiRecorder == null || !isRecorderInitialized) {
			synchronized (this) {
				if (m_apiRecorder == null || !isRecorderInitialized) {
					createApiRecorder();
					startRecording(0, null);
				}
			}
		}
		return m_apiRecorder;
	}

	/**
	 * An apiRecording of 0 falls back to the configured recording level. Passing a non-null
	 * fileName still leaves the recorder initialized.
	 */
	public List<String> startRecording(int apiRecording, String fileName) {
		if (m_apiRecorder == null) {
			createApiRecorder();
		}
		
		if(apiRecording == 0) {
			apiRecording = Config.getInstance().getApiRecording();
        }
		
        // The default file name is user, server and port concatenated with no separator, e.g. user
        // "u1", server "host", port 2020 gives "u1host2020". It is only built when both user and
        // server are non-null.
        if ((fileName == null || fileName.equals("")) && m_user != null && m_server != null) {
        	fileName = m_user + m_server + m_port;
        }
		List<String> recorderMessages = m_apiRecorder.start(apiRecording, fileName);
		// Set after start so getApiRecorder stops re-creating the recorder from here on.
		isRecorderInitialized = true;	
		return recorderMessages;
	}

	public void stopRecording(){
		if (m_apiRecorder != null) {
			m_apiRecorder.stop();
		}
	}

}

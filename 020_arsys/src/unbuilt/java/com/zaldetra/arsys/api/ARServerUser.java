package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ApiRecorder;
import com.zaldetra.arsys.utils.LocaleUtil;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import com.zaldetra.arsys.api.apiconverter.ArStatusInfo;
import com.zaldetra.arsys.qual.AssignmentContext;
import com.zaldetra.arsys.qual.FormAssignmentContext;
import com.zaldetra.arsys.qual.FormQualifierContext;
import com.zaldetra.arsys.qual.QualificationCompiler;
import com.zaldetra.arsys.qual.QualifierContext;
import java.io.IOException;
import com.zaldetra.arsys.utils.ARFileHandler;
import java.math.BigDecimal;
import java.util.Iterator;
import java.util.StringTokenizer;
import com.zaldetra.arsys.api.internal.ConversionUtil;
import com.zaldetra.arsys.qual.AssignInfoDecoder;
import com.zaldetra.arsys.qual.AssignInfoEncoder;
import com.zaldetra.arsys.qual.AssignInfoReader;
import com.zaldetra.arsys.qual.AssignmentEncoder;
import com.zaldetra.arsys.qual.QualifierEncoder;
import com.zaldetra.arsys.qual.TokenReader;
import com.zaldetra.thirdparty.org.apache.commons.lang.builder.EqualsBuilder;
import com.zaldetra.thirdparty.org.apache.commons.lang.builder.HashCodeBuilder;
import com.zaldetra.thirdparty.org.apache.commons.lang.builder.ToStringBuilder;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
	/**
	 * Null means no client-managed transaction is set. It is cleared by
	 * removeClientManagedTransaction and by a successful endClientManagedTransaction.
	 */
	private String m_transactionHandle = null;	// id used in handling transaction

	/**
	 * Null when no user is impersonated. setImpersonatedUser never stores an empty string here.
	 */
	// the impersonated user login
	private String  m_impersonatedUser;

	/**
	 * Declared long, but setImpersonatedCacheId writes it from an int.
	 */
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

	// default response size
	/** Response chunk size */
	private int m_chunkResponseSize = 500000;
	
	// default normal timeout (in seconds).
	/** Normal timeout */
	private int m_timeoutNormal = 120;
	// default long timeout (in seconds).
	/** Long timeout */
	private int m_timeoutLong = 300;
	// default extra long timeout (in seconds).
	/** Extra long timeout */
	private int m_timeoutXLong = 1800;
	
	/**
	 * 0 selects the default queue. usePrivateRpcQueue changes this value only after the server
	 * accepts the new queue.
	 */
	// default RPC queue
	/** Socket pool number that API calls are locked to */
	private int m_lockToSocketNumber = 0;
	
	// default client type
	private int		m_clientType = 0;
	public static final int AR_RPC_ADMIN_QUEUE = 390600;
	public static final int AR_RPC_DEFAULT_QUEUE =0;
	public static final int AR_RPC_SPEC_QUEUE_MIN =390619;
	public  static final int AR_RPC_SPEC_QUEUE_MAX =390669;
	public  static final int AR_RPC_PRIVATE_QUEUE_MIN =390680;
	public  static final int AR_RPC_PRIVATE_QUEUE_MAX =390694;
	// default VUI type
	private int		m_vuiType = 0;	
	// default, do not override previous IP Address.
	private boolean m_overridePrevIP = false;
	/**
	 * Set by create, merge and the list calls, and only when the server call returns. A failed
	 * call leaves the previous values.
	 */
	/**
	 * Match count from the most recent block or multi-schema list-entry query. It starts at 0 and
	 * the other calls leave it unchanged.
	 */
	//	last count of session
	private int m_lastCount = 0;
	//	last Id of session
	private String m_lastId = "";
	
	private String		m_reservedParam1 = null;
		
	/**
	 * Arguments of the operations requested during a bulk entry transaction.
	 * Null when no bulk entry transaction is active.
	 */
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

	/**
	 * Keyed by special command name. Element 0, when it is a String, is the argument pattern used
	 * by executeSpecialCommand.
	 */
	// application command name -> { argument format, command type (optional), description (optional) }
	private static Map<String, Object[]> applicationCommands = new HashMap<>();
	// commands whose last argument is passed on as is, even when it contains a space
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


    public void verifyUser() throws ARException {
      // The call is recorded with an empty argument array because ARVerifyUser takes only the
      // user.
      getApiRecorder().recordCall("ARVerifyUser", "ver", new Object[0]);
      Proxy p = ProxyManager.getProxyManager().getProxy(this);
      // The proxy is taken from the manager for this user and must be handed back in finally on
      // every path.
      try
      {
        p.ARVerifyUser(this);
      } finally {
        // This flag is set in the finally block, so it is set whether or not ARVerifyUser throws.
        m_isUserVerified = true;
        getApiRecorder().recordStatus(getLastStatus(), this);
        ProxyManager.getProxyManager().releaseProxy(p, this);
      }
    }

    public void createForm(Form form) throws ARException {
      getApiRecorder().recordCall("ARCreateForm", "cs", form);
      // Change flags are computed before the proxy call so that the request carries them.
      form.calculateChangeFlagsOnSet();
      Proxy p = ProxyManager.getProxyManager().getProxy(this);
      try
      {
        p.ARCreateForm(this, form);
      } finally {
        getApiRecorder().recordStatus(getLastStatus());
        ProxyManager.getProxyManager().releaseProxy(p, this);
      }

      // The flags are reset only when the proxy call returned. If it throws, the flags computed
      // above stay set, so a retry sends the same changes again.
      form.resetChangeFlags();
    }

    public void deleteForm(String id, int deleteOption)
      throws ARException
    {
      getApiRecorder().recordCall("ARDeleteForm", "ds", id, 
        Integer.valueOf(deleteOption));
      Proxy p = ProxyManager.getProxyManager().getProxy(this);
      try
      {
        p.ARDeleteForm(this, id, deleteOption);
      } finally {
        getApiRecorder().recordStatus(getLastStatus());
        ProxyManager.getProxyManager().releaseProxy(p, this);
      }
    }

    public Form getForm(String id) throws ARException {
      return getForm(id, null);
    }

    public Form getForm(String id, FormCriteria criteria) throws ARException {
      getApiRecorder().recordCall("ARGetForm", "gs", id);
      Proxy p = ProxyManager.getProxyManager().getProxy(this);
      Form result = null;
      try
      {
        result = p.ARGetForm(this, id, criteria);
      } finally {
        // Status and proxy release are in the finally block, so the proxy is always returned, even
        // when ARGetForm throws.
        getApiRecorder().recordStatus(getLastStatus(), result);
        ProxyManager.getProxyManager().releaseProxy(p, this);
      }

      // The name is taken from the requested id, not from the server's copy. The flags are then
      // cleared, so the fetched form starts with no pending changes before its hash is computed
      // for the given criteria.
      result.setName(id);
      result.resetChangeFlags();
      // The hash depends on the criteria, so forms fetched with different criteria are not
      // comparable by hash.
      result.calculateHashCodeOnGet(criteria);
      return result;
    }

    public void setForm(Form form) throws ARException {
      getApiRecorder().recordCall("ARSetForm", "ss", form);
      // Flags are cleared only when ARSetForm returns.
      form.calculateChangeFlagsOnSet();
      Proxy p = ProxyManager.getProxyManager().getProxy(this);
      try
      {
        p.ARSetForm(this, form);
      } finally {
        getApiRecorder().recordStatus(getLastStatus());
        ProxyManager.getProxyManager().releaseProxy(p, this);
      }
      form.resetChangeFlags();
    }

    public List<String> getListForm() throws ARException {
      // 1024 is passed through as the form type. It is not above 1024, so it is recorded with
      // excludeCustom false.
      return getListForm(0L);
    }

    public List<String> getListDisplayOnlyForm(long changedSince)
      throws ARException
    {
      // Recorded as type 6 with excludeCustom true.
      return getListForm(changedSince, 1030);
    }

    public List<String> getListViewForm(long changedSince) throws ARException {
      // Recorded as type 3 with excludeCustom true.
      return getListForm(changedSince, 1027);
    }

    public List<String> getListVendorForm(long changedSince) throws ARException {
      // Recorded as type 8 with excludeCustom true.
      return getListForm(changedSince, 1032);
    }

    public List<String> getListJoinForm(long changedSince) throws ARException {
      // Recorded as type 2 with excludeCustom true.
      return getListForm(changedSince, 1026);
    }

    public List<String> getListRegularForm(long changedSince)
      throws ARException
    {
      // Recorded as type 1 with excludeCustom true.
      return getListForm(changedSince, 1025);
    }

    public List<String> getListForm(long changedSince) throws ARException {
      return getListForm(changedSince, 1024);
    }

    public List<String> getListForm(long changedSince, int formType) throws ARException {
      // Only the exact values 4 and 5 are rejected, and only in this overload. The overloads that
      // take candidateForm pass any type straight through.
      if ((formType == 4) || (formType == 5)) {
        throw new IllegalArgumentException(
          "To find uplink/downlink forms, the candidate form name must be supplied.");
      }
      return getListForm(changedSince, formType, null);
    }

    public List<String> getListForm(long changedSince, int formType, String candidateForm) throws ARException
    {
      return getListForm(changedSince, formType, candidateForm, null);
    }

    public List<String> getListForm(long changedSince, int formType, String candidateForm, int[] criteriaFieldIdList) throws ARException
    {
      return getListForm(changedSince, formType, candidateForm, criteriaFieldIdList, null);
    }

    public List<String> getListForm(long changedSince, int formType, String candidateForm, int[] criteriaFieldIdList, ObjectPropertyMap props)
      throws ARException
    {
      // The type split is worked out only when recording is on. It has no effect on the request
      // itself.
      if (getApiRecorder().isRecording())
      {
        int formTypeNoExclude = formType;
        boolean excludeCustom = false;

        // A formType above 1024 is recorded as the base type plus excludeCustom true, so 1025 is
        // recorded as type 1 with excludeCustom true and 1030 as type 6. Exactly 1024 is not above
        // 1024, so it is recorded unchanged with excludeCustom false. The proxy always receives
        // the unsplit formType.
        if (formType > 1024)
        {
          excludeCustom = true;
          formTypeNoExclude = formType - 1024;
        }

        if (candidateForm != null)
        {
          // The two recordings differ only in whether candidateForm is included.
          getApiRecorder().recordCall("ARGetListForm", "gls", 
            Long.valueOf(changedSince), 
            Integer.valueOf(formTypeNoExclude), 
            Boolean.valueOf(excludeCustom), 
            candidateForm, 
            criteriaFieldIdList, 
            props);
        }
        else {
          getApiRecorder().recordCall("ARGetListForm", "gls", 
            Long.valueOf(changedSince), 
            Integer.valueOf(formTypeNoExclude), 
            Boolean.valueOf(excludeCustom), 
            criteriaFieldIdList, 
            props);
        }
      }

      // If the proxy call throws, null is recorded as the result before the exception propagates.
      List result = null;
      Proxy p = ProxyManager.getProxyManager().getProxy(this);
      try
      {
        result = p.ARGetListForm(this, changedSince, formType, candidateForm, criteriaFieldIdList, props);
      } finally {
        getApiRecorder().recordStatus(getLastStatus(), result);
        ProxyManager.getProxyManager().releaseProxy(p, this);
      }

      return result;
    }

    public List<FormAliasInfo> getListFormAliases(long changedSince, int formType, String candidateForm, int[] criteriaFieldIdList, String alias) throws ARException
    {
      // The recording keeps the raw formType, so values above 1024 are not split as they are in
      // getListForm.
      if (getApiRecorder().isRecording())
      {
        if (formType > 1024)
        {
          int formTypeNoExclude = formType - 1024;
        }

        if (candidateForm != null)
        {
          getApiRecorder().recordCall("ARGetListFormWithAlias", "glsa", 
            Long.valueOf(changedSince), 
            Integer.valueOf(formType), 
            candidateForm, 
            criteriaFieldIdList, 
            alias);
        }
        else {
          getApiRecorder().recordCall("ARGetListFormWithAlias", "glsa", 
            Long.valueOf(changedSince), 
            Integer.valueOf(formType), 
            criteriaFieldIdList, 
            alias);
        }
      }

      List result = null;
      Proxy p = ProxyManager.getProxyManager().getProxy(this);
      try
      {
        result = p.ARGetListFormWithAlias(this, changedSince, formType, candidateForm, criteriaFieldIdList, alias);
      } finally {
        getApiRecorder().recordStatus(getLastStatus(), result);
        ProxyManager.getProxyManager().releaseProxy(p, this);
      }

      return result;
    }

    public List<Form> getListFormObjects(long changedSince, int formType, String candidateForm, int[] criteriaFieldIdList, FormCriteria criteria)
      throws ARException
    {
      if (getApiRecorder().isRecording())
      {
        int formTypeNoExclude = formType;
        boolean excludeCustom = false;

        if (formType > 1024)
        {
          excludeCustom = true;
          formTypeNoExclude = formType - 1024;
        }

        // Unlike getListForm, this recording leaves out candidateForm and criteria, though both
        // are sent to the server.
        getApiRecorder().recordCall("ARGetListFormObjects", "gms", 
          Long.valueOf(changedSince), 
          Integer.valueOf(formTypeNoExclude), 
          Boolean.valueOf(excludeCustom), 
          criteriaFieldIdList);
      }
      List result = null;
      Proxy p = ProxyManager.getProxyManager().getProxy(this);
      try
      {
        result = p.ARGetListFormObjects(this, changedSince, formType, candidateForm, criteriaFieldIdList, criteria);
      } finally {
        getApiRecorder().recordStatus(getLastStatus(), result);
        ProxyManager.getProxyManager().releaseProxy(p, this);
      }

      // A null result from the proxy is returned as is, not turned into an empty list.
      if (result == null) {
        return null;
      }
      // Null entries are skipped. Every non-null Form has its flags cleared and its hash computed
      // from the same criteria used for the fetch.
      for (int i = 0; i < result.size(); i++)
      {
        if (result.get(i) == null)
          continue;
        ((Form)result.get(i)).resetChangeFlags();
        ((Form)result.get(i)).calculateHashCodeOnGet(criteria);
      }
      return result;
    }

    public void deleteFields(String formName, int[] fieldIdList, int deleteOption) throws ARException
    {
      getApiRecorder().recordCall("ARDeleteMultipleFields", "dmsf", 
        formName, 
        fieldIdList, 
        Integer.valueOf(deleteOption));
      Proxy p = ProxyManager.getProxyManager().getProxy(this);
      try
      {
        p.ARDeleteMultipleFields(this, formName, fieldIdList, deleteOption);
      } finally {
        getApiRecorder().recordStatus(getLastStatus());
        ProxyManager.getProxyManager().releaseProxy(p, this);
      }
    }

    public List<ExtFieldCandidatesInfo> getListViewFormFieldCandidates(String queryFromName) throws ARException {
      getApiRecorder().recordCall("ARGetMultipleExtFieldCandidates", "gmxfc", queryFromName);
      Proxy p = ProxyManager.getProxyManager().getProxy(this);
      Object paramObj = null;
      List result = null;
      try
      {
        // The leading Integer and the inner argument array are sent together as one Object[]. The
        // vendor variant uses a different leading value and adds vendorName.
        result = p.ARGetMultipleExtFieldCandidates(this, new Object[] { Integer.valueOf(3), new Object[] { queryFromName } });
      } finally {
        // Only the proxy release is in the finally block, so status is recorded only when the
        // proxy call returns.
        ProxyManager.getProxyManager().releaseProxy(p, this);
      }
      getApiRecorder().recordStatus(getLastStatus(), result);
      return result;
    }

    public List<ExtFieldCandidatesInfo> getListVendorFormFieldCandidates(String queryFromName, String vendorName)
      throws ARException
    {
      getApiRecorder().recordCall("ARGetMultipleExtFieldCandidates", "gmxfc", 
        queryFromName, 
        vendorName);
      Proxy p = ProxyManager.getProxyManager().getProxy(this);
      Object paramObj = null;
      List result = null;
      try
      {
        result = p.ARGetMultipleExtFieldCandidates(this, new Object[] { Integer.valueOf(5), new Object[] { queryFromName, vendorName } });
      } finally {
        ProxyManager.getProxyManager().releaseProxy(p, this);
      }
      getApiRecorder().recordStatus(getLastStatus(), result);
      return result;
    }

    public List<ExtFormCandidatesInfo> getListExtFormCandidates(int createType) throws ARException
    {
      getApiRecorder().recordCall("ARGetListExtFormCandidates", "glxsc", 
        Integer.valueOf(createType));
      Proxy p = ProxyManager.getProxyManager().getProxy(this);
      Object paramObj = null;
      List result = null;
      try
      {
        result = p.ARGetListExtFormCandidates(this, createType);
      } finally {
        ProxyManager.getProxyManager().releaseProxy(p, this);
      }
      getApiRecorder().recordStatus(getLastStatus(), result);
      return result;
    }

    public void createContainer(Container container) throws ARException {
      createContainer(container, false);
    }

    public void createContainer(Container container, boolean isWriteObject)
      throws ARException
    {
      getApiRecorder().recordCall("ARCreateContainer", "cco", container, 
        Boolean.valueOf(isWriteObject));
      // Flags are computed before sending and cleared only after the proxy call returns.
      container.calculateChangeFlagsOnSet();

      Proxy p = ProxyManager.getProxyManager().getProxy(this);
      try
      {
        p.ARCreateContainer(this, container, isWriteObject);
      } finally {
        getApiRecorder().recordStatus(getLastStatus());
        ProxyManager.getProxyManager().releaseProxy(p, this);
      }

      container.resetChangeFlags();
    }

    public void deleteContainer(String id, int containerType) throws ARException {
      getApiRecorder().recordCall("ARDeleteContainer", "dco", id, 
        Integer.valueOf(containerType));
      Proxy p = ProxyManager.getProxyManager().getProxy(this);
      try
      {
        p.ARDeleteContainer(this, id, containerType);
      } finally {
        getApiRecorder().recordStatus(getLastStatus());
        ProxyManager.getProxyManager().releaseProxy(p, this);
      }
    }

    public Container getContainer(String id) throws ARException {
      return getContainer(id, null);
    }

    public Container getContainer(String id, ContainerCriteria criteria) throws ARException
    {
      getApiRecorder().recordCall("ARGetContainer", "gco", id);

      Proxy p = ProxyManager.getProxyManager().getProxy(this);
      Container result = null;
      try
      {
        result = p.ARGetContainer(this, id, criteria);
      } finally {
        getApiRecorder().recordStatus(getLastStatus(), result);
        ProxyManager.getProxyManager().releaseProxy(p, this);
      }
      // The name is set only when a result came back.
      if (result != null) {
        result.setName(id);
      }
      result.calculateHashCodeOnGet(criteria);
      return result;
    }

    public void setContainer(Container container) throws ARException {
      setContainer(container, false);
    }

    public void setContainer(Container container, boolean isWriteObject) throws ARException
    {
      getApiRecorder().recordCall("ARSetContainer", "sco", container, 
        Boolean.valueOf(isWriteObject));
      // Same flag order as createContainer: compute before sending, clear only on success.
      container.calculateChangeFlagsOnSet();
      Proxy p = ProxyManager.getProxyManager().getProxy(this);
      try
      {
        p.ARSetContainer(this, container, isWriteObject);
      } finally {
        getApiRecorder().recordStatus(getLastStatus());
        ProxyManager.getProxyManager().releaseProxy(p, this);
      }
      container.resetChangeFlags();
    }

    public List<String> getListContainer(long changedSince, int[] containerTypes, boolean fillNames, List<ContainerOwner> owners, ObjectPropertyMap props)
      throws ARException
    {
      getApiRecorder().recordCall("ARGetListContainer", "glco", 
        Long.valueOf(changedSince), 
        containerTypes, 
        Boolean.valueOf(fillNames), 
        owners, 
        props);
      Proxy p = ProxyManager.getProxyManager().getProxy(this);
      Object result = null;
      List outContainerList = null;
      try
      {
        List arResultObject = p.ARGetListContainer(this, changedSince, 
          containerTypes, fillNames, owners, props);

        // Only the key of each ContainerListInfo is kept. If the proxy call throws,
        // outContainerList stays null and null is what gets recorded.
        outContainerList = new ArrayList(arResultObject.size());
        for (int i = 0; i < arResultObject.size(); i++)
        {
          outContainerList.add(
            ((ContainerListInfo)arResultObject.get(i)).getKey());
        }
      }
      finally
      {
        getApiRecorder().recordStatus(getLastStatus(), outContainerList);
        ProxyManager.getProxyManager().releaseProxy(p, this);
      }
      return outContainerList;
    }

    public List<Container> getListContainerObjects(long changedSince, int[] containerTypes, boolean fillNames, List<ContainerOwner> owners, ObjectPropertyMap props, ContainerCriteria criteria)
      throws ARException
    {
      getApiRecorder().recordCall("ARGetListContainerObjects", "glco", 
        Long.valueOf(changedSince), 
        containerTypes, 
        Boolean.valueOf(fillNames), 
        owners, 
        props, 
        criteria);
      Proxy p = ProxyManager.getProxyManager().getProxy(this);
      Object result = null;
      List arResultObject = null;
      try
      {
        arResultObject = p.ARGetListContainerObjects(this, changedSince, 
          containerTypes, fillNames, owners, props, criteria);
      }
      finally {
        // The proxy is released before status is recorded, so a failing call records no status.
        ProxyManager.getProxyManager().releaseProxy(p, this);
      }
      getApiRecorder().recordStatus(getLastStatus(), arResultObject);
      // Entries are processed only when the list is non-null and non-empty, and null containers
      // are skipped.
      if ((arResultObject != null) && (!arResultObject.isEmpty())) {
        for (Container container : (List<Container>) arResultObject) {
          if (container != null) {
            container.calculateHashCodeOnGet(criteria);
          }
        }
      }
      return arResultObject;
    }

    public List<Container> getListContainerObjects(List<String> list) throws ARException
    {
      getApiRecorder().recordCall("ARGetMultipleContainerObjects", "gmco", list);
      Proxy p = ProxyManager.getProxyManager().getProxy(this);
      List result = null;

      // Every part of each container is requested. The same criteria are passed to
      // calculateHashCodeOnGet, so the hash covers what was actually retrieved.
      ContainerCriteria criteria = new ContainerCriteria();
      criteria.setRetrieveAll(true);
      try
      {
        // The call uses changedSince 0, which applies no time filter, and fillNames true.
        result = p.ARGetMultipleContainerObjects(this, 0L, list, true, null, null, null, criteria);
      }
      finally
      {
        getApiRecorder().recordStatus(getLastStatus(), result);
        ProxyManager.getProxyManager().releaseProxy(p, this);
      }

      if ((result != null) && (!result.isEmpty())) {
        for (Container container : (List<Container>) result) {
          if (container != null) {
            container.calculateHashCodeOnGet(criteria);
          }
        }
      }
      return result;
    }

    public List<MenuItem> expandMenu(Menu menu) throws ARException {
      return expandMenu(menu, null, null);
    }

    public List<MenuItem> expandMenu(Menu menu, Entry insideEntry, Entry insideIndexField)
      throws ARException
    {
      if (getApiRecorder().isRecording())
      {
        // Only a ServerSideMenu is recorded with its entry context and server. Any other menu is
        // recorded by itself.
        if ((menu instanceof ServerSideMenu))
        {
          String aliases = "";
          String menuServer = ((ServerSideMenu)menu).getServer();
          getApiRecorder().recordCall("ARExpandMenu", "ec", menu, insideEntry, insideIndexField, 
            Integer.valueOf(0), menuServer, aliases);
        } else {
          getApiRecorder().recordCall("ARExpandMenu", "ec", menu);
        }
      }

      Proxy p = ProxyManager.getProxyManager().getProxy(this);
      List resultMenuList = null;
      try {
        // A ListMenu carries its own items and is answered without a server call. The proxy is
        // still acquired and released, and status is still recorded.
        if ((menu instanceof ListMenu)) {
          resultMenuList = menu.getContent();
        } else {
          resultMenuList = p.ARExpandMenu(this, menu, insideEntry, insideIndexField);
        }
      } finally {
        getApiRecorder().recordStatus(getLastStatus(), resultMenuList);
        ProxyManager.getProxyManager().releaseProxy(p, this);
      }
      return resultMenuList;
    }

    public List<MenuItem> expandMenu(String menuName) throws ARException
    {
      return expandMenu(menuName, null, null);
    }

    public List<MenuItem> expandMenu(String menuRefName, Entry insideEntry, Entry insideIndexField)
      throws ARException
    {
      // The menu is fetched with everything retrieved, so one call to expandMenu by name makes two
      // proxy round trips: one to get the menu and one to expand it.
      MenuCriteria criteria = new MenuCriteria();
      criteria.setRetrieveAll(true);
      return expandMenu(getMenu(menuRefName, criteria), insideEntry, insideIndexField);
    }

    public void createMenu(Menu menu) throws ARException {
      getApiRecorder().recordCall("ARCreateMenu", "cc", menu);
      // Flags are computed before sending and cleared only if ARCreateMenu returns.
      menu.calculateChangeFlagsOnSet();
      Proxy p = ProxyManager.getProxyManager().getProxy(this);
      try
      {
        p.ARCreateMenu(this, menu);
      } finally {
        getApiRecorder().recordStatus(getLastStatus());
        ProxyManager.getProxyManager().releaseProxy(p, this);
      }

      menu.resetChangeFlags();
    }

    public void deleteMenu(String id, int deleteOption) throws ARException {
      getApiRecorder().recordCall("ARDeleteMenu", "dc", id, 
        Integer.valueOf(deleteOption));
      Proxy p = ProxyManager.getProxyManager().getProxy(this);
      try
      {
        p.ARDeleteMenu(this, id, deleteOption);
      } finally {
        getApiRecorder().recordStatus(getLastStatus());
        ProxyManager.getProxyManager().releaseProxy(p, this);
      }
    }

    public Menu getMenu(String id, MenuCriteria criteria) throws ARException {
      getApiRecorder().recordCall("ARGetMenu", "gc", id);

      Proxy p = ProxyManager.getProxyManager().getProxy(this);
      Menu result = null;
      try
      {
        result = p.ARGetMenu(this, id, criteria);
      } finally {
        getApiRecorder().recordStatus(getLastStatus(), result);
        ProxyManager.getProxyManager().releaseProxy(p, this);
      }

      // The hash is computed from the criteria used for the fetch, so it covers only what was
      // retrieved.
      result.calculateHashCodeOnGet(criteria);
      return result;
    }

    public void setMenu(Menu menu) throws ARException {
      getApiRecorder().recordCall("ARSetMenu", "sc", menu);
      // Flags are cleared only when ARSetMenu returns, so a failed set keeps the pending changes.
      menu.calculateChangeFlagsOnSet();
      Proxy p = ProxyManager.getProxyManager().getProxy(this);
      try
      {
        p.ARSetMenu(this, menu);
      } finally {
        getApiRecorder().recordStatus(getLastStatus());
        ProxyManager.getProxyManager().releaseProxy(p, this);
      }
      menu.resetChangeFlags();
    }

    public List<String> getListMenu(long changedSince, List<String> refTypeList, List<String> menuStyleList)
      throws ARException
    {
      return getListMenu(changedSince, refTypeList, menuStyleList, null);
    }

    public List<String> getListMenu(long changedSince, List<String> refTypeList, List<String> menuStyleList, ObjectPropertyMap props)
      throws ARException
    {
      getApiRecorder().recordCall("ARGetListMenu", "glc", 
        Long.valueOf(changedSince), 
        refTypeList, 
        menuStyleList, 
        props);

      Proxy p = ProxyManager.getProxyManager().getProxy(this);
      List result = null;
      try
      {
        result = p.ARGetListMenu(this, changedSince, refTypeList, menuStyleList, props);
      } finally {
        getApiRecorder().recordStatus(getLastStatus(), result);
        ProxyManager.getProxyManager().releaseProxy(p, this);
      }

      return result;
    }

    public List<Menu> getListMenuObjects(long changedSince, List<String> refTypeList, List<String> menuStyleList, MenuCriteria menuCriteria)
      throws ARException
    {
      getApiRecorder().recordCall("ARGetListMenuObjects", "gmc", 
        Long.valueOf(changedSince), 
        refTypeList, 
        menuStyleList);

      // A null criteria is replaced with a default one after the call is recorded. Both the proxy
      // call and calculateHashCodeOnGet therefore always get a non-null criteria, while the
      // recording may show null.
      if (null == menuCriteria) {
        menuCriteria = new MenuCriteria();
      }

      Proxy p = ProxyManager.getProxyManager().getProxy(this);
      List result = null;
      try
      {
        result = p.ARGetListMenuObjects(this, changedSince, refTypeList, menuStyleList, menuCriteria);
      } finally {
        getApiRecorder().recordStatus(getLastStatus(), result);
        ProxyManager.getProxyManager().releaseProxy(p, this);
      }

      if (result == null) {
        return null;
      }
      for (int i = 0; i < result.size(); i++)
      {
        if (result.get(i) == null)
          continue;
        ((Menu)result.get(i)).resetChangeFlags();
        ((Menu)result.get(i)).calculateHashCodeOnGet(menuCriteria);
      }
      return result;
    }

    public List<Menu> getListMenuObjects(long changedSince, List<String> excludeRefTypeList, MenuCriteria menuCriteria)
      throws ARException
    {
      getApiRecorder().recordCall("ARGetListMenuObjects", "gmc", 
        Long.valueOf(changedSince), 
        excludeRefTypeList, 
        menuCriteria);

      // As in the other overload, the recording sees the caller's criteria, which may be null, and
      // the default only applies from here on.
      if (null == menuCriteria) {
        menuCriteria = new MenuCriteria();
      }

      Proxy p = ProxyManager.getProxyManager().getProxy(this);
      List result = null;
      try
      {
        result = p.ARGetListMenuObjects(this, changedSince, excludeRefTypeList, menuCriteria);
      } finally {
        getApiRecorder().recordStatus(getLastStatus(), result);
        ProxyManager.getProxyManager().releaseProxy(p, this);
      }

      if (result == null) {
        return null;
      }
      for (int i = 0; i < result.size(); i++)
      {
        if (result.get(i) == null)
          continue;
        ((Menu)result.get(i)).resetChangeFlags();
        ((Menu)result.get(i)).calculateHashCodeOnGet(menuCriteria);
      }
      return result;
    }

    public void createField(Field field, boolean param) throws ARException
    {
      getApiRecorder().recordCall("ARCreateField", "csf", field, 
        Boolean.valueOf(param));
      // The display instance is converted to a variant and back so that fixDisplayPropsForAR can
      // adjust it in variant form. The field then holds the adjusted map before the change flags
      // are computed.
      Object variant = ARTypeMgr.getInstance().ObjectToVariant(field.getDisplayInstance(), this);
      DisplayInstanceMap.fixDisplayPropsForAR("DisplayInstanceMap", variant);
      field.setDisplayInstance((DisplayInstanceMap)
        ARTypeMgr.getInstance().ObjectFromVariant(DisplayInstanceMap.class, variant, this));
      field.calculateChangeFlagsOnSet();
      Proxy p = ProxyManager.getProxyManager().getProxy(this);
      try
      {
        int fieldId = p.ARCreateField(this, field, param);
        // The key is rebuilt from the field's form and the id the server returned, so any id the
        // caller set beforehand is replaced.
        field.setKey(new FieldKey(field.getForm(), fieldId));
      } finally {
        getApiRecorder().recordStatus(getLastStatus());
        ProxyManager.getProxyManager().releaseProxy(p, this);
      }

      field.resetChangeFlags();
    }

    public void createMultipleFields(List<Field> insertFieldList)
      throws ARException
    {
      getApiRecorder().recordCall("ARCreateMultipleField", "cmsf", insertFieldList);

      // Every field is prepared before the proxy is taken, so a failure while preparing one field
      // means no proxy is acquired for the batch.
      for (Field field : insertFieldList)
      {
        Object variant = ARTypeMgr.getInstance().ObjectToVariant(field.getDisplayInstance(), this);
        DisplayInstanceMap.fixDisplayPropsForAR("DisplayInstanceMap", variant);
        field.setDisplayInstance((DisplayInstanceMap)
          ARTypeMgr.getInstance().ObjectFromVariant(DisplayInstanceMap.class, variant, this));
        field.calculateChangeFlagsOnSet();
      }
      Proxy p = ProxyManager.getProxyManager().getProxy(this);
      try
      {
        List fieldIds = p.ARCreateMultipleFields(this, insertFieldList);
        // Field ids are matched to fields by position, so this relies on the returned list having
        // one id per field in insertFieldList order. Each field gets its key before its flags are
        // reset.
        for (int i = 0; i < insertFieldList.size(); i++)
        {
          ((Field)insertFieldList.get(i)).setKey(new FieldKey(((Field)insertFieldList.get(i)).getForm(), ((Integer)fieldIds.get(i)).intValue()));
          ((Field)insertFieldList.get(i)).resetChangeFlags();
        }
      } finally {
        ProxyManager.getProxyManager().releaseProxy(p, this);
      }

      // Status is recorded after the finally block, so a failed create releases the proxy but
      // records no status.
      getApiRecorder().recordStatus(getLastStatus());
    }

/**
 * Client-side access to an AR System server for a single user session.
 */


    public com.zaldetra.arsys.api.Field getField(String formName, int fieldId)
            throws ARException {
        FieldCriteria fieldCriteria = new FieldCriteria();
        fieldCriteria.setRetrieveAll(true);
        return getField(formName, fieldId, fieldCriteria);
    }

    /**
     * Retrieves a single field of a form.
     *
     * @param formName
     *            The form owning the field.
     * @param fieldID
     *            The ID of the field.
     * @param criteria
     *            The properties of the field to retrieve.
     * @return The retrieved field.
     * @throws ARException
     *            If the server call fails.
     */
    public com.zaldetra.arsys.api.Field getField(String formName, int fieldID,
            FieldCriteria criteria) throws ARException {
        // Every recorded call is paired with a recordResult. In most methods that pairing sits in
        // the finally block, so a failing call is recorded too.
        getApiRecorder().recordCall("ARGetField", "gsf", formName, fieldID);
        // Every path that takes a proxy releases it in a finally block, including when the server
        // call throws.
        Proxy p = ProxyManager.getProxyManager().getProxy(this);
        Field f = null;
        try {
            f = p.ARGetField(this, formName, fieldID, criteria);
        } finally {
            // must get this one since proxy.ARGetField may throw exception
            getApiRecorder().recordResult(getLastStatus(), f);
            ProxyManager.getProxyManager().releaseProxy(p, this);
        }
        // This is reached only when ARGetField returns, because an exception leaves through the
        // finally block. The hash is calculated last, after the display properties are fixed.
        f.resetChangeFlags();
        DisplayInstanceMap.fixARDisplayProps(f.getDisplayInstance());
        f.calculateHashCodeOnGet(criteria);
        return f;
    }

    /**
     * Updates the properties of an existing field on the server.
     *
     * @param field
     *            The field to update.
     * @throws ARException
     *            If the server call fails.
     */
    public void setField(com.zaldetra.arsys.api.Field field) throws ARException {
        getApiRecorder().recordCall("ARSetField", "ssf", field);
        // The display instance is converted to its variant form, fixed in place, then converted
        // back and stored. Change flags are calculated afterwards, so they cover the fixed
        // properties.
        Object obj = ARTypeMgr.getInstance().ObjectToVariant(field.getDisplayInstance(), this);
        DisplayInstanceMap.fixDisplayPropsForAR(DisplayInstanceMap.class.getSimpleName(), obj);
        field.setDisplayInstance(ARTypeMgr.getInstance().ObjectFromVariant(DisplayInstanceMap.class, obj, this));
        field.calculateChangeFlagsOnSet();
        Proxy p = ProxyManager.getProxyManager().getProxy(this);
        try {
            p.ARSetField(this, field);
        } finally {
            getApiRecorder().recordResult(getLastStatus());
            ProxyManager.getProxyManager().releaseProxy(p, this);
        }
        // Flags are reset only after ARSetField returns. If it throws, the field keeps its change
        // flags.
        field.resetChangeFlags();
    }

    /**
     * Updates several fields in one server call. The change flags of a field
     * are reset only when its own status holds no error.
     *
     * @param fieldList
     *            The fields to update.
     * @throws ARException
     *            If the server call fails.
     */
    public void setMultipleFields(List<com.zaldetra.arsys.api.Field> fieldList)
            throws ARException {
        getApiRecorder().recordCall("ARSetMultipleFields", "smsf", fieldList);
        // All fields are converted before the single server call. A conversion failure throws
        // before any proxy is taken and before any field is sent.
        for (com.zaldetra.arsys.api.Field displayInstance : fieldList) {
            Object obj = ARTypeMgr.getInstance().ObjectToVariant(displayInstance.getDisplayInstance(), this);
            DisplayInstanceMap.fixDisplayPropsForAR(DisplayInstanceMap.class.getSimpleName(), obj);
            displayInstance.setDisplayInstance(ARTypeMgr.getInstance().ObjectFromVariant(DisplayInstanceMap.class, obj, this));
            displayInstance.calculateChangeFlagsOnSet();
        }
        Proxy p = ProxyManager.getProxyManager().getProxy(this);
        try {
            p.ARSetMultipleFields(this, fieldList);
        } finally {
            ProxyManager.getProxyManager().releaseProxy(p, this);
            getApiRecorder().recordResult(getLastStatus());
        }
        // The statuses from getMultiLastStatus are read by position, so status i must belong to
        // fieldList.get(i). A field whose own status has an error keeps its change flags. If fewer
        // statuses than fields come back, List.get throws IndexOutOfBoundsException.
        for (int fieldIndex = 0; fieldIndex < fieldList.size(); fieldIndex++) {
            com.zaldetra.arsys.api.Field displayInstance = fieldList.get(fieldIndex);
            ArStatusInfo status = (ArStatusInfo)getMultiLastStatus().get(fieldIndex);
            if(!status.hasError()) {
                displayInstance.resetChangeFlags();
            }            
        }
    }

    /**
     * Retrieves the IDs of the fields of a form.
     *
     * @param schemaName
     *            The form name.
     * @param fieldType
     *            The field type mask.
     * @param changedSince
     *            The time stamp of the last change.
     * @return The field IDs.
     * @throws ARException
     *            If the server call fails.
     */
    public List<Integer> getListField(String schemaName, int fieldType,
            long changedSince) throws ARException {
        getApiRecorder().recordCall("ARGetListField", "glsf", schemaName, changedSince, fieldType);
        List<Integer> fields = null;
        Proxy p = ProxyManager.getProxyManager().getProxy(this);
        try {
            fields = p.ARGetListField(this, schemaName, fieldType, changedSince);
        } finally {
            getApiRecorder().recordResult(getLastStatus(), fields);			
            ProxyManager.getProxyManager().releaseProxy(p, this);
        }
        return fields;
    }

    public List<com.zaldetra.arsys.api.Field> getListFieldObjects(String schemaName)
            throws ARException {
        // This is the same as calling with mask 511 and changedSince 0, with every field property
        // retrieved.
        return getListFieldObjects(schemaName, 511, 0);
    }

    public List<com.zaldetra.arsys.api.Field> getListFieldObjects(String schemaName,
            int fieldTypeMask) throws ARException {
        return getListFieldObjects(schemaName, fieldTypeMask, 0);
    }
    
    /**
     * Get the fields following to the constraints given in parameters.
     * @param schemaName The schema name
     * @param fieldTypeMask The mask to retrieve the fields
     * @param changedSince The time stamp for the last change in fields 
     * @return List of fields
     * @throws ARException
     */
    public List<com.zaldetra.arsys.api.Field> getListFieldObjects(String schemaName, int fieldTypeMask,
            long changedSince) throws ARException {
        FieldCriteria fieldCriteria = new FieldCriteria();
        fieldCriteria.setRetrieveAll(true);
        return getListFieldObjects(schemaName, fieldTypeMask, changedSince, fieldCriteria);
    }
    
    public List<com.zaldetra.arsys.api.Field> getListFieldObjects(String schemaName,
            int fieldTypeMask, long changedSince, FieldCriteria criteria) throws ARException {
        getApiRecorder().recordCall("ARGetMultipleFields", "gmsf", schemaName, changedSince, fieldTypeMask);
        Proxy p = ProxyManager.getProxyManager().getProxy(this);
        List<com.zaldetra.arsys.api.Field> fields = null;
        try {
            fields = p.ARGetListFieldObjects(this, schemaName, fieldTypeMask,
                    changedSince, criteria);
        } finally {
            getApiRecorder().recordResult(getLastStatus(), fields);            
            ProxyManager.getProxyManager().releaseProxy(p, this);
        }
        // A null result is returned as null, not as an empty list. Null elements are skipped and
        // left in place.
        if (fields == null) {
            return null;
        }
        for (int fieldIndex = 0; fieldIndex < fields.size(); fieldIndex++) {
            if (fields.get(fieldIndex) != null) {
                fields.get(fieldIndex).resetChangeFlags();
                fields.get(fieldIndex).calculateHashCodeOnGet(criteria);
            }
        }
        return fields;
    }

    public List<com.zaldetra.arsys.api.Field> getListFieldObjects(String schemaName,
            int[] fieldIdList) throws ARException {
        FieldCriteria fieldCriteria = new FieldCriteria();
        fieldCriteria.setRetrieveAll(true);
        return getListFieldObjects(schemaName, fieldIdList, fieldCriteria);
    }

    /**
     * Retrieves the fields of a form that have the given IDs.
     *
     * @param schemaName
     *            The form name.
     * @param fieldList
     *            The IDs of the fields to retrieve.
     * @param criteria
     *            The properties of the fields to retrieve.
     * @return The retrieved fields, or {@code null}.
     * @throws ARException
     *            If the server call fails.
     */
    public List<com.zaldetra.arsys.api.Field> getListFieldObjects(String schemaName,
                                                      int[] fieldList,
                                                      FieldCriteria criteria) throws ARException {
        getApiRecorder().recordCall("ARGetMultipleFields", "gmsf", schemaName, fieldList);
        Proxy p = ProxyManager.getProxyManager().getProxy(this);
        List<com.zaldetra.arsys.api.Field> fields;
        try {
            fields = p.ARGetMultipleFields(this, schemaName, fieldList, criteria);
        } finally {
            ProxyManager.getProxyManager().releaseProxy(p, this);
        }
        // Here the result is recorded outside the finally block, so it is recorded only when the
        // server call returns.
        getApiRecorder().recordResult(getLastStatus(), fields);
        if (fields == null) {
            return null;
        }
        for (int fieldIndex = 0; fieldIndex < fields.size(); fieldIndex++) {
            if (fields.get(fieldIndex) != null) {
                fields.get(fieldIndex).resetChangeFlags();
                fields.get(fieldIndex).calculateHashCodeOnGet(criteria);
            }
        }
        return fields;
    }

    /**
     * Creates a view on the server and stores the new VUI ID in the view.
     *
     * @param view
     *            The view to create.
     * @throws ARException
     *             If the server call fails.
     */
    public void createView(View view) throws ARException {
        getApiRecorder().recordCall("ARCreateView", "cv", view);
        Object obj = ARTypeMgr.getInstance().ObjectToVariant(view.getDisplayProperties(), this);
        // For views, the variant is wrapped in a two-element array with 0 first and named
        // "DisplayPropertyMap". The field path passes the variant directly instead.
        DisplayInstanceMap.fixDisplayPropsForAR("DisplayPropertyMap", new Object[]{0, obj});
        view.setDisplayProperties(ARTypeMgr.getInstance().ObjectFromVariant(ViewDisplayPropertyMap.class, obj, this));
        view.calculateChangeFlagsOnSet();
        Proxy p = ProxyManager.getProxyManager().getProxy(this);
        try {
            int vuiId = p.ARCreateView(this, view);
            // The new VUI id is stored on the view before the finally block runs. On failure, the
            // recorded id is whatever the view held before.
            view.setVUIId(vuiId);
        } finally {
            getApiRecorder().recordResult(getLastStatus(), view.getVUIId());            
            ProxyManager.getProxyManager().releaseProxy(p, this);
        }
        view.resetChangeFlags();
    }
    
    /**
     * Deletes a field of a form.
     *
     * @param schemaName
     *            Form name
     * @param fieldID
     *            the ID of the field to delete.
     * @param option
     *            the delete option
     * @throws ARException
     *             If the server call fails.
     */
    public void deleteField(String schemaName, int fieldID, int option)
            throws ARException {
        getApiRecorder().recordCall("ARDeleteField", "dsf", schemaName, fieldID, option);
        Proxy p = ProxyManager.getProxyManager().getProxy(this);
        try {
            p.ARDeleteField(this, schemaName, fieldID, option);
        } finally {
            getApiRecorder().recordResult(getLastStatus());
            ProxyManager.getProxyManager().releaseProxy(p, this);
        }
    }    

    /**
     * The {@code deleteView} method is used to delete a view from the server.
     * 
     * @param schemaName
     *            The name of the schema.
     * 
     * @param vuiId
     *            The id of the view to delete.
     * 
     * @throws ARException
     *             If the server call fails.
     */
    public void deleteView(String schemaName, int vuiId) throws ARException {
        getApiRecorder().recordCall("ARDeleteView", "dv", schemaName, vuiId);
        Proxy p = ProxyManager.getProxyManager().getProxy(this);
        try {
            p.ARDeleteView(this, schemaName, vuiId);
        } finally {
            getApiRecorder().recordResult(getLastStatus());
            ProxyManager.getProxyManager().releaseProxy(p, this);
        }
    }

    /**
     * Retrieves a single view of a form.
     *
     * @param schemaName
     *            The form name.
     * @param viewID
     *            The VUI ID of the view.
     * @param criteria
     *            The properties of the view to retrieve.
     * @return The retrieved view.
     * @throws ARException
     *             If the server call fails.
     */
    public View getView(String schemaName, int viewID, ViewCriteria criteria) throws ARException {
        getApiRecorder().recordCall("ARGetView", "gv", schemaName, viewID);
        Proxy p = ProxyManager.getProxyManager().getProxy(this);
        View v = null;
        try {
            v = p.ARGetView(this, schemaName, viewID, criteria);
        } finally {
            getApiRecorder().recordResult(getLastStatus(), v);            
            ProxyManager.getProxyManager().releaseProxy(p, this);
        }
        // This is reached only when ARGetView returns. The two-argument overload passes a null
        // criteria, and it reaches calculateHashCodeOnGet as is.
        v.resetChangeFlags();
        v.calculateHashCodeOnGet(criteria);
        return v;
    }

    public View getView(String schemaName, int viewID) throws ARException {
        // This passes a null criteria through to the server call and the hash calculation.
        return getView(schemaName, viewID, null);
    }

    /**
     * Updates an existing view on the server.
     *
     * @param view
     *            the view object to be updated
     * 
     * @throws ARException
     *             If the server call fails.
     */
    public void setView(View view) throws ARException {
        getApiRecorder().recordCall("ARSetView", "sv", view);
        Object obj = ARTypeMgr.getInstance().ObjectToVariant(view.getDisplayProperties(), this);
        DisplayInstanceMap.fixDisplayPropsForAR("DisplayPropertyMap", new Object[]{0, obj});
        view.setDisplayProperties(ARTypeMgr.getInstance().ObjectFromVariant(ViewDisplayPropertyMap.class, obj, this));
        view.calculateChangeFlagsOnSet();
        Proxy p = ProxyManager.getProxyManager().getProxy(this);
        try {
            p.ARSetView(this, view);
        } finally {
            getApiRecorder().recordResult(getLastStatus());            
            ProxyManager.getProxyManager().releaseProxy(p, this);
        }
        view.resetChangeFlags();
    }
    
    /**
     * Retrieves the VUI IDs of the views of a form.
     *
     * @param schemaName Dependent form name.
     * @param lastChanged The time stamp of the last change.
     * @return The VUI IDs.
     * @throws ARException
     *        If the server call fails.
     */
    public List<Integer> getListView(String schemaName, long lastChanged)
            throws ARException {
        getApiRecorder().recordCall("ARGetListView", "glsv", schemaName, lastChanged);
        Proxy p = ProxyManager.getProxyManager().getProxy(this);
        List<Integer> views = null;
        try {
            views = p.ARGetListView(this, schemaName, lastChanged);
        } finally {
            getApiRecorder().recordResult(getLastStatus(), views);            
            ProxyManager.getProxyManager().releaseProxy(p, this);
        }
        return views;
    }

    /**
     * Retrieves the views of a form.
     *
     * @param schemaName
     *            The form name.
     * @param changedSince
     *            The time stamp of the last change.
     * @param criteria
     *            The criteria.
     * @return The retrieved views, or {@code null}.
     * @throws ARException
     *             If the server call fails.
     */
    public List<View> getListViewObjects(String schemaName,
            long changedSince, ViewCriteria criteria) throws ARException {
        getApiRecorder().recordCall("ARGetListViewObjects", "gmsv", schemaName, changedSince, criteria);
        Proxy p = ProxyManager.getProxyManager().getProxy(this);
        List<View> viewInfoArray;
        try {
            viewInfoArray = p.ARGetListViewObjects(this, schemaName, changedSince, criteria);
        } finally {
            ProxyManager.getProxyManager().releaseProxy(p, this);
        }
        getApiRecorder().recordResult(getLastStatus(), viewInfoArray);
        // As with fields, a null list is returned unchanged and null views are skipped.
        if (viewInfoArray == null) {
            return null;
        }
        for (int viewIndex = 0; viewIndex < viewInfoArray.size(); viewIndex++) {
            if (viewInfoArray.get(viewIndex) != null) {
                viewInfoArray.get(viewIndex).resetChangeFlags();
                viewInfoArray.get(viewIndex).calculateHashCodeOnGet(criteria);
            }
        }
        return viewInfoArray;
    }

    public static String encodeDiary(DiaryListValue value) throws ARException {
        return value.encode();
    }

    public DiaryListValue decodeDiary(String encodedDiary) throws ARException {
        return DiaryListValue.decode(encodedDiary);
    }

    public QualifierInfo parseQualification(String qualification, List<com.zaldetra.arsys.api.Field> fieldList,
            List<com.zaldetra.arsys.api.Field> otherFieldList, int option) throws ARException {
        return parseQualification(qualification, fieldList, otherFieldList, option, false);
    }

    /**
     * Parses a qualification string, either on the server or locally,
     * depending on the configuration. Returns {@code null} for an empty string.
     */
    public QualifierInfo parseQualification(String qualification, List<com.zaldetra.arsys.api.Field> fieldList,
            List<com.zaldetra.arsys.api.Field> otherFieldList, int option, boolean parseFlag) throws ARException {
        // Both null and empty input return null before any proxy is taken. Unlike the server calls
        // above, parsing is never recorded.
        if (qualification != null && qualification.length() != 0) {
            QualifierInfo info;
            // The configuration is read on every call, so a changed flag takes effect on the next
            // parse without recreating this object.
            if (Config.getInstance().getUseLegacyQualParser()) {
                Proxy p = ProxyManager.getProxyManager().getProxy(this);
                try {
                    info = p.ARGetQualifier(this, qualification, fieldList, otherFieldList, option);
                } finally {
                    ProxyManager.getProxyManager().releaseProxy(p, this);
                }
            } else {
                // The context takes otherFieldList first and fieldList fourth, which is the
                // reverse of this method's parameter order. parseFlag only affects this local
                // path, and the legacy parser ignores it.
                QualifierContext context = new FormQualifierContext(otherFieldList, 0, "", fieldList, getLocale(), option);
                context.setParseFlag(parseFlag);
                context.setServerUser(this);
                info = QualificationCompiler.parseQualification(qualification, context);
            }
            return info;
        }
        return null;
    }

    /**
     * Parses an assignment string, either on the server or locally,
     * depending on the configuration. Returns {@code null} for an empty string.
     */
    public AssignInfo parseAssignment(String assignment, String qualification, com.zaldetra.arsys.api.Field field,
            List<com.zaldetra.arsys.api.Field> fieldList, List<com.zaldetra.arsys.api.Field> otherFieldList, String sourceName,
            String targetName, int option, boolean flag, boolean firstKind, boolean secondKind, int qualOption)
            throws ARException {
        if (assignment != null && assignment.length() != 0) {
            AssignInfo info;
            if (Config.getInstance().getUseLegacyAssignParser()) {
                Proxy p = ProxyManager.getProxyManager().getProxy(this);
                try {
                    info = p.ARGetAssignment(this, assignment, qualification, field, fieldList, otherFieldList,
                            sourceName, targetName, option, flag, firstKind, secondKind, qualOption);
                } finally {
                    ProxyManager.getProxyManager().releaseProxy(p, this);
                }
            } else {
                int assignKind = 0;
                // When both firstKind and secondKind are true, the kind is 7. It stays 0 when
                // neither is set. These flags only steer the local parser, while the legacy path
                // passes them through unchanged.
                if (firstKind) {
                    assignKind = 7;
                } else if (secondKind) {
                    assignKind = 8;
                }
                // The two lists are passed in swapped order compared with this method's
                // parameters. The qualification is parsed with parseFlag false. A null or empty
                // qualification gives a null qualifierInfo, and that null is still set on the
                // context.
                QualifierInfo qualifierInfo = parseQualification(qualification, otherFieldList, fieldList, qualOption);
                AssignmentContext context = new FormAssignmentContext(fieldList, 0, new String(), otherFieldList,
                        getLocale(), field, qualification, assignKind, sourceName, targetName, qualOption);
                context.setQualifierInfo(qualifierInfo);
                info = QualificationCompiler.parseAssignment(assignment, context);
            }
            return info;
        }
        return null;
    }

    /**
     * Formats an assignment as a string. Field IDs left in the result are
     * mapped to names where possible.
     */
    public String formatAssignment(AssignInfo info, List<com.zaldetra.arsys.api.Field> fieldList,
            com.zaldetra.arsys.api.Field field, boolean flag) throws ARException {
        String assignment = null;
        if (Config.getInstance().getUseLegacyAssignFormatter()) {
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try {
                assignment = p.ARGetAssignmentString(this, info, field, fieldList, flag);
            } finally {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
        } else {
            try {
                assignment = QualificationCompiler.formatAssignment(info, fieldList, getLocale(), field, flag);
            } catch (ARException e) {
                logger.error("Error formating assignment", e);
            }
        }
        // Ids are mapped to names only when the text still holds field ids, the field and its form
        // are known, the assign type is not 7 and a function is present. An unmapped string is
        // still returned when any of these fails.
        if (assignment != null && Util.isFieldIdPresent(assignment) && field != null && field.getForm() != null
                && info.getAssignType() != 7 && info.getFunction() != null) {
            try {
                // Each parameter whose assign type is not 7 runs the mapping once more on the
                // current string. With three such parameters the special command runs three times,
                // each time on the output of the previous run. Every parameter must be an
                // AssignInfo, and a ClassCastException is not caught here.
                for (int paramIndex = 0; paramIndex < info.getFunction().getParameterList().size(); paramIndex++) {
                    if (((AssignInfo) info.getFunction().getParameterList().get(paramIndex)).getAssignType() != 7) {
                        assignment = executeSpecialCommand("Application-Map-Ids-To-Names", field.getForm(), assignment)
                                .getOutput();
                    }
                }
            } catch (ARException e) {
                logger.debug("Could not map field ids to names", e);
            }
        }
        return assignment;
    }

    /**
     * Formats a qualification as a string, either on the server or locally,
     * depending on the configuration.
     */
    public String formatQualification(QualifierInfo info, List<com.zaldetra.arsys.api.Field> fieldList,
            List<com.zaldetra.arsys.api.Field> otherFieldList, int option, boolean flag) throws ARException {
        String qualification;
        if (Config.getInstance().getUseLegacyQualFormatter()) {
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try {
                qualification = p.ARGetQualifierString(this, info, fieldList, otherFieldList, option, flag);
            } finally {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
        } else {
            // The local formatter always receives false for the last two flags, so flag only
            // reaches the legacy path. Errors here propagate, unlike in formatAssignment.
            qualification = QualificationCompiler.formatQualification(this, info, fieldList, otherFieldList,
                    getLocale(), option, false, false);
        }
        return qualification;
    }

    public String createEntry(String formName, Entry entry) throws ARException {
        getApiRecorder().recordCall("ARCreateEntry", "ce", formName, entry);
        Proxy p = ProxyManager.getProxyManager().getProxy(this);
        String entryId;
        try {
            entryId = p.ARCreateEntry(this, formName, entry);
            entry.setEntryId(entryId);
            // m_lastId and the entry's id change only when ARCreateEntry returns. After an
            // exception both keep their previous values.
            m_lastId = entryId;
        } finally {
            // This runs in the finally block, so the transaction is dropped after a failing call
            // as well as after a returned call with message type 2.
            resetTransactionOnError();
            ProxyManager.getProxyManager().releaseProxy(p, this);
        }
        // The result is recorded after the finally block, so a call that throws leaves the
        // recorded call without a result.
        getApiRecorder().recordResult(getLastStatus(), new Object[]{entryId});
        return entryId;
    }

    public void deleteEntry(String formName, String entryId, int option) throws ARException {
        // The id is split on '|' only for the recording, and the server receives the unsplit
        // string. For example, "A|B" is recorded as ["A", "B"], and null is recorded as an empty
        // array.
        getApiRecorder().recordCall("ARDeleteEntry", "de", formName,
                entryId != null ? entryId.split("\\|") : new String[0], option);
        Proxy p = ProxyManager.getProxyManager().getProxy(this);
        try {
            p.ARDeleteEntry(this, formName, entryId, option);
        } finally {
            resetTransactionOnError();
            ProxyManager.getProxyManager().releaseProxy(p, this);
        }
        getApiRecorder().recordResult(getLastStatus());
    }

    public Entry getEntry(String formName, String entryId, int[] fieldIds) throws ARException {
        getApiRecorder().recordCall("ARGetEntry", "ge", formName,
                entryId != null ? entryId.split("\\|") : new String[0], fieldIds);
        Proxy p = ProxyManager.getProxyManager().getProxy(this);
        Entry entry;
        try {
            entry = p.ARGetEntry(this, formName, entryId, fieldIds);
        } finally {
            resetTransactionOnError();
            ProxyManager.getProxyManager().releaseProxy(p, this);
        }
        getApiRecorder().recordResult(getLastStatus(), entry);
        return entry;
    }

    // Applies the same check as resetTransactionOnError.
    private void resetTransactionOnWarning() {
        resetTransactionOnError();
    }

    // Drops the current transaction when the first status of the last call is an error.
    private void resetTransactionOnError() {
        // Only the first status decides the outcome. A null or empty status list, or a null first
        // entry, leaves the transaction handle as it is.
        List<StatusInfo> lastStatus = getLastStatus();
        if (lastStatus != null && !lastStatus.isEmpty()) {
            StatusInfo info = lastStatus.get(0);
            if (info != null && info.getMessageType() == 2) {
                setTransactionHandle(null);
            }
        }
    }

    public void setEntry(String formName, String entryId, Entry entry, Timestamp timestamp, int option)
            throws ARException {
        getApiRecorder().recordCall("ARSetEntry", "se", formName,
                entryId != null ? entryId.split("\\|") : new String[0], entry, timestamp, option);
        Proxy p = ProxyManager.getProxyManager().getProxy(this);
        try {
            p.ARSetEntry(this, formName, entryId, entry, timestamp, option);
        } finally {
            getApiRecorder().recordResult(getLastStatus());
            // This runs after the result is recorded and before the proxy is released, whether or
            // not ARSetEntry threw.
            resetTransactionOnError();
            ProxyManager.getProxyManager().releaseProxy(p, this);
        }
    }

    public Entry executeService(String formName, String entryId, Entry entry, int[] fieldIds) throws ARException {
        getApiRecorder().recordCall("ARServiceEntry", "sve", formName, entryId, entry, fieldIds);
        Proxy p = ProxyManager.getProxyManager().getProxy(this);
        Entry result = null;
        try {
            result = p.ARServiceEntry(this, formName, entryId, entry, fieldIds);
        } finally {
            resetTransactionOnError();
            ProxyManager.getProxyManager().releaseProxy(p, this);
            // The result is recorded after the proxy is released and even when the call threw. In
            // that case it is recorded as null.
            getApiRecorder().recordLabeledResult(getLastStatus(), "Entry Information: \n", new Object[]{result});
        }
        return result;
    }

    public String xmlExecuteService(String s, String s1, String s2, String s3, String s4, String s5)
            throws ARException {
        // None of the six arguments are recorded, only the call name.
        getApiRecorder().recordCall("ARXMLServiceEntry", "xmlsve", new Object[0]);
        Proxy p = ProxyManager.getProxyManager().getProxy(this);
        String result = null;
        try {
            result = p.ARXMLServiceEntry(this, s, s1, s2, s3, s4, s5);
        } finally {
            getApiRecorder().recordResult(getLastStatus(), new Object[]{result});
            resetTransactionOnError();
            ProxyManager.getProxyManager().releaseProxy(p, this);
        }
        return result;
    }

    public String mergeEntry(String formName, Entry entry, int option) throws ARException {
        getApiRecorder().recordCall("ARMergeEntry", "me", formName, entry, option);
        String entryId = null;
        Proxy p = ProxyManager.getProxyManager().getProxy(this);
        try {
            entryId = p.ARMergeEntry(this, formName, entry, option);
            // The entry id and m_lastId are updated only when ARMergeEntry returns. The result is
            // recorded either way, with a null id after a failure.
            entry.setEntryId(entryId);
            m_lastId = entryId;
        } finally {
            resetTransactionOnError();
            getApiRecorder().recordResult(getLastStatus(), new Object[]{entryId});
            ProxyManager.getProxyManager().releaseProxy(p, this);
        }
        return entryId;
    }

    public List<EntryListInfo> getListEntry(String formName, QualifierInfo qualifier, int firstRetrieve,
            int maxRetrieve, List<SortInfo> sortList, List<EntryListFieldInfo> fieldList, boolean useLocale,
            OutputInteger numMatches) throws ARException {
        getApiRecorder().recordCall("ARGetListEntry", "gle", formName, qualifier, fieldList, sortList,
                firstRetrieve, maxRetrieve, numMatches, useLocale);
        Proxy p = ProxyManager.getProxyManager().getProxy(this);
        List<EntryListInfo> entries = null;
        try {
            entries = p.ARGetListEntry(this, formName, qualifier, firstRetrieve, maxRetrieve, fieldList, sortList,
                    useLocale, numMatches);
            // The count comes from numMatches when the caller supplies it, otherwise from the size
            // of the returned page. With 250 matches and maxRetrieve 100, m_lastCount is 250 when
            // numMatches is given and 100 when it is not.
            m_lastCount = numMatches != null ? numMatches.intValue() : entries.size();
        } finally {
            resetTransactionOnError();
            getApiRecorder().recordResult(getLastStatus(), entries);
            ProxyManager.getProxyManager().releaseProxy(p, this);
        }
        return entries;
    }

    public List<Entry> getListEntryObjects(String formName, QualifierInfo qualifier, int firstRetrieve,
            int maxRetrieve, List<SortInfo> sortList, int[] fieldIds, boolean useLocale, OutputInteger numMatches)
            throws ARException {
        getApiRecorder().recordCall("ARGetListEntryWithFields", "glewf", formName, qualifier, sortList, fieldIds,
                firstRetrieve, maxRetrieve, numMatches, useLocale);
        List<Entry> entries = null;
        Proxy p = ProxyManager.getProxyManager().getProxy(this);
        try {
            entries = p.ARGetListEntryWithFields(this, formName, qualifier, firstRetrieve, maxRetrieve, sortList,
                    fieldIds, useLocale, numMatches);
            m_lastCount = numMatches != null ? numMatches.intValue() : entries.size();
        } finally {
            resetTransactionOnError();
            getApiRecorder().recordResult(getLastStatus(), entries);
            ProxyManager.getProxyManager().releaseProxy(p, this);
        }
        return entries;
    }

    public Entry getOneEntryObject(String formName, QualifierInfo qualifier, List<SortInfo> sortList,
            int[] fieldIds, boolean useLocale, OutputInteger numMatches) throws ARException {
        getApiRecorder().recordCall("ARGetOneEntryWithFields", "goewf", formName, qualifier, sortList, fieldIds,
                useLocale, numMatches);
        Entry entry = null;
        Proxy p = ProxyManager.getProxyManager().getProxy(this);
        try {
            entry = p.ARGetOneEntryWithFields(this, formName, qualifier, sortList, fieldIds, useLocale, numMatches);
            // Without numMatches the count is 1, whether or not an entry matched.
            m_lastCount = numMatches != null ? numMatches.intValue() : 1;
        } finally {
            resetTransactionOnError();
            getApiRecorder().recordResult(getLastStatus(), entry);
            ProxyManager.getProxyManager().releaseProxy(p, this);
        }
        return entry;
    }

/**
 * This class performs BMC Remedy AR System administrator operations on BMC Remedy AR System Server.
 */


	//// Operations

	/** Retrieves list of entries for a given schemaName.
	 * 
	 * @param schemaName Name of base schemaName.
	 * @param fieldIdList List of fields for which values are to be retrieved.
	 * @param assocField The entryid field containing list of entry id's to be retrived.
	 * @returns List of entries.
	 * @throws ARException
	 */
	public List<Entry> getListEntryObjects ( String schemaName, List<String> fieldIdList, int[] assocField  ) throws ARException
	{
		getApiRecorder().record("ARGetMultipleEntries", "gme", schemaName, fieldIdList, assocField);
		List<Entry> list = null;        
		Proxy proxy;
		proxy = ProxyManager.getProxyManager().getProxy(this);

		try {
			list = proxy.ARGetMultipleEntries (this, schemaName, fieldIdList, assocField);
		} finally {
			resetTransactionOnWarning(); 
			// This call records its result but leaves m_lastCount unchanged.
			getApiRecorder().record(this.getLastStatus(), list);
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
		return list;
	}


	/** Retrieves list of base form entries based on specified queries (blocking interface).
	 * 
	 * Standard call wrapper will be used.
	 * @param schemaName Form name.
	 * @param qualification Qualification.
	 * @param firstRetrieve First entry to retrieve (0 based index).
	 * @param maxRetrieve Total number of entries to retrieve.
	 * If list is not complete all remaining entries will be stored on the server and underlying API will return blockID to get any remaining entries in chunks.
	 * @param sortInfoList List of sort information objects.
	 * @param fieldIdList List of integers identifying fields for which values are to be in each returned entry.
	 * @param getListFields Flag indicating wether to fill reserved list fields blocks.
	 * @throws ARException
	 */
	public void getListEntryObjects(String schemaName, QualifierInfo qualification, int firstRetrieve, int maxRetrieve, List<SortInfo> sortInfoList, int[] fieldIdList, boolean getListFields, OutputInteger numMatches, IARRowIterator iterator) throws ARException
	{
		final String funcName = "ARGetListEntryBlocks";
		final String tag = "gleb";
		getApiRecorder().record(funcName, tag, schemaName, qualification, firstRetrieve, maxRetrieve, sortInfoList, fieldIdList, getListFields, numMatches);

		Proxy proxy;
		proxy = ProxyManager.getProxyManager().getProxy(this);
		// Zero means no server block is held, and the finally clause relies on that to decide
		// whether ARFreeEntryBlock is needed.
		int blockId = 0;

		try
		{
			// Both outputs start at 0, so if the server fills neither one the loop does not run,
			// and m_lastCount ends at 0 when numMatches is null.
			OutputInteger totalEntries = new OutputInteger(0);
			OutputInteger returnedNumMatches = new OutputInteger(0);

			//entries are fetched in blocks of 1000
			blockId = proxy.ARGetListEntryBlocks(this, schemaName, qualification, 1000, firstRetrieve, maxRetrieve, sortInfoList, fieldIdList, getListFields, totalEntries, returnedNumMatches, numMatches);

			//number of blocks to fetch
			int size = totalEntries.intValue();

			//sending the entry info record by record

			for (int i = 0 ; i < size ; i++)
			{
				// Blocks are requested by index 0 to size-1 under the block id issued above. A
				// null block is skipped rather than treated as the end, so later blocks are still
				// fetched. Each entry goes to the callback as soon as its block arrives, and
				// nothing is collected here.
				List<Entry> entries = proxy.ARGetEntryBlock(this, blockId, i);
				if (entries != null) {
					for (Entry entry : entries) {

						iterator.iteratorCallback(entry);
					}
				}
			}

			// m_lastCount takes the server's total match count when the caller supplied
			// numMatches, and otherwise the count that came back with the block request.
			if (numMatches != null)
				m_lastCount = numMatches.intValue();
			else
				m_lastCount = returnedNumMatches.intValue();
		}
		finally
		{
			// The block is freed only when the server issued a nonzero block id, so a failure
			// inside ARGetListEntryBlocks frees nothing. A failure while fetching blocks, or one
			// thrown by the callback, still reaches this free. The transaction reset happens only
			// in this case here, while the other entry calls always reset it.
			if (blockId != 0)
			{
				//release the entry block held on the server
				proxy.ARFreeEntryBlock(this, blockId);
				//reseting the transaction
				resetTransactionOnWarning();
			}
			getApiRecorder().record(this.getLastStatus());
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
	}


	/** Retrieves list of entries based on specified queries
	 * 
	 * Standard call wrapper will be used.
	 * @param qualifier Query.
	 * @param firstRetrieve First entry to retrieve (0 based index).
	 * @param maxRetrieve Total number of entries to retrieve.
	 * @param getListFields Flag indicating where to fill reserved list fields blocks.
	 * @returns List of QuerySourceValues
	 * @throws ARException
	 */
	public List<QuerySourceValues> getListEntryObjects(RegularQuery qualifier, int firstRetrieve, int maxRetrieve, boolean getListFields, OutputInteger numMatches) throws ARException
	{
		final String funcName = "ARGetListEntryWithMultiSchemaFields";
		final String tag = "glmsf";
		getApiRecorder().record(funcName, tag, qualifier, firstRetrieve, maxRetrieve, numMatches, getListFields);
		List<QuerySourceValues> entries = null;


		Proxy proxy;
		proxy = ProxyManager.getProxyManager().getProxy(this);

		try
		{
			entries = proxy.ARGetListEntryWithMultiSchemaFields(this, qualifier, firstRetrieve, maxRetrieve, getListFields, numMatches);

			// A caller-supplied numMatches wins; otherwise m_lastCount is the number of entries
			// returned.
			if (numMatches != null)
				m_lastCount = numMatches.intValue();
			else
				m_lastCount = entries.size();
		}
		finally
		{
			// Here the proxy is released before the status is recorded, the reverse of most other
			// calls in this class.
			resetTransactionOnWarning();
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
			getApiRecorder().record(this.getLastStatus(), entries);
		}
		return entries;
	}


	/** Retrieves BLOB data for specific entry and field and stores data into given file.
	 * 
	 * @param schemaName
	 * @param entryID
	 * @param field
	 * @param location
	 * @throws ARException
	 */
	public void getEntryBlob(java.lang.String schemaName, java.lang.String entryID, int field, java.lang.String location) throws ARException {

		final String tag = "geb";
		final String funcName = "ARGetEntryBlob";
		getApiRecorder().record(funcName, tag, schemaName, entryID, field, location);
		Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
		try {
			proxy.ARGetEntryBlob(this, schemaName, entryID, field, location);
		} finally {
			resetTransactionOnWarning();
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
		// This record sits outside the finally, so it runs only after a normal return.
		getApiRecorder().record(this.getLastStatus());
	}

	/** Retrieves BLOB data for specific field for entry
	 * 
	 * @param schemaName
	 * @param entryID
	 * @param field
	 * @returns BLOB value
	 * @throws ARException
	 */
	public byte[] getEntryBlob(java.lang.String schemaName, java.lang.String entryID, int field) throws ARException {
		final String tag = "geb";
		final String funcName = "ARGetEntryBlob";
		getApiRecorder().record(funcName, tag, schemaName, entryID, field);

		Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
		byte[] blob = null;
		try {
			blob = proxy.ARGetEntryBlob(this, schemaName, entryID, field);
		} finally {
			resetTransactionOnWarning();
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
		// As above, the result is recorded only after a normal return, once the proxy has been
		// released.
		getApiRecorder().record(this.getLastStatus(), new Object[]{blob});
		return blob;
	}

	/** Function used to execute an external process
	 * 
	 * Standard call wrapper will be used, giving informations about:
	 *  - name of function;
	 *  - parameters;
	 *  - result.
	 * @param command      - process command including parameters
	 * @returns ProcessResult object
	 * @throws ARException
	 */
	public ProcessResult executeProcess(String command) throws ARException
	{
		// Output capture defaults to on.
		return executeProcess(command, true);
	}

	/** Function used to execute an external process
	 * 
	 * Standard call wrapper will be used, giving informations about:
	 *  - name of function;
	 *  - parameters;
	 *  - result.
	 * @param command      - process command including parameters
	 * @param captureOutput - whether to capture the process output
	 * @returns ProcessResult object
	 * @throws ARException
	 */
	public ProcessResult executeProcess(String command, boolean captureOutput) throws ARException
	{
		final String tag = "proc";
		final String functionName = "ARExecuteProcess";

		getApiRecorder().record(functionName, tag, command, captureOutput);

		Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
		ProcessResult res = null;
		try {
			res = proxy.ARExecuteProcess(this, command, captureOutput);
		} finally {
			// No transaction reset is done here, unlike the entry calls. The status is recorded
			// before the proxy is released.
			getApiRecorder().record(this.getLastStatus(), res);
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
		return res;
	}

	/**
	 * Converts map of field values to list of Value instances.
	 * @param fieldValues map of field values
	 * @return list of values, or null if the map is null or empty
	 */
	private List<Value> toValueList(Map<Integer, Object> fieldValues){
		//Convert data from fieldValue structure to list of values
		List<Value> fieldValueList = null;
		// A null or empty map yields null rather than an empty list, so the server receives null
		// for "no values".
		if ( fieldValues != null && fieldValues.size() > 0 ) {
			fieldValueList = new ArrayList<Value>();
			// Only the map's values are kept and the integer keys are dropped. Their order follows
			// the map's own iteration order, so a HashMap gives no fixed field order.
			for ( Object value : fieldValues.values() ) {
				// Each raw value is first converted to its AR form and then wrapped with no server
				// user attached.
				fieldValueList.add(Value.createInstance ((Object[]) Value.ConvertToARValue(value), (ARServerUser) null));
			}
		}
		return fieldValueList;
	}

	/** Used to execute a process for an action of an active link on BMC Remedy AR System Server.
	 * 
	 * @param activeLinkName ActiveLink Name
	 * @param actionOrderId Action Order Id
	 * @param commandType Action type
	 * @param actionOrderId1 Integer value passed with the command
	 * @param timestampValue Timestamp value
	 * @param fieldValues Map of values for the action, converted to a list of Value
	 * @param elseValues Map of values for the else action, converted to a list of Value
	 * @return Returns back processResult of the executed process.
	 * @throws ARException if the AR System call fails.
	 */
	protected ProcessResult executeProcessForActiveLink(String activeLinkName, int actionOrderId, ExecuteProcessActionType commandType, int actionOrderId1, Timestamp timestampValue, Map<Integer,Object> fieldValues, Map<Integer,Object> elseValues) throws ARException
	{
		// The synchronous flag defaults to true.
		return executeProcessForActiveLink(activeLinkName, actionOrderId, commandType, actionOrderId1, timestampValue, fieldValues, elseValues, true);
	}

	/** Used to execute a process for an action of an active link on BMC Remedy AR System Server. 
	 * 
	 * @param activeLinkName ActiveLink Name 
	 * @param actionOrderId Action Order Id
	 * @param commandType Action type
	 * @param actionOrderId1 Integer value passed with the command
	 * @param timestampValue Timestamp value
	 * @param fieldValues Map of values for the action, converted to a list of Value
	 * @param elseValues Map of values for the else action, converted to a list of Value
	 * @param synchronous flag passed to the server with the call
	 * @return Returns back processResult of the executed process.
	 * @throws ARException if the AR System call fails.
	 */
	protected ProcessResult executeProcessForActiveLink(String activeLinkName, int actionOrderId, ExecuteProcessActionType commandType, int actionOrderId1, Timestamp timestampValue, Map<Integer,Object> fieldValues, Map<Integer,Object> elseValues, boolean synchronous )throws ARException
	{
		List<Value> fieldValueList = toValueList(fieldValues);
		List<Value> elseValueList = toValueList(elseValues);
		// The enum is passed on as its int value, and both maps go through toValueList, so empty
		// maps reach the server as null lists.
		return executeProcessForActiveLink(activeLinkName, actionOrderId, commandType.intValue(), actionOrderId1, timestampValue, fieldValueList, elseValueList, synchronous);	
	}

	/** Used to execute a process for an action of an active link on BMC Remedy AR System Server. 
	 * 
	 * @param activeLinkName ActiveLink Name 
	 * @param actionOrderId Action Order Id
	 * @param commandType Action type
	 * @param actionOrderId1 Integer value passed with the command
	 * @param timestampValue Timestamp value
	 * @param fieldValues List of Value for the action
	 * @param elseValues List of Value for the else action
	 * @return Returns back processResult of the executed process.
	 * @throws ARException if the AR System call fails.
	 */
	public ProcessResult executeProcessForActiveLink(String activeLinkName, int actionOrderId, int commandType, int actionOrderId1, Timestamp timestampValue, List<Value> fieldValues, List<Value> elseValues) throws ARException
	{
		// The synchronous flag defaults to true.
		return executeProcessForActiveLink(activeLinkName, actionOrderId, commandType, actionOrderId1, timestampValue, fieldValues, elseValues, true);
	}


	/** Used to execute a process for an action of an active link on BMC Remedy AR System Server. 
	 * 
	 * @param activeLinkName ActiveLink Name 
	 * @param actionOrderId Action Order Id
	 * @param commandType Action type
	 * @param actionOrderId1 Integer value passed with the command
	 * @param timestampValue Timestamp value
	 * @param fieldValues List of Value for the action
	 * @param elseValues List of Value for the else action
	 * @param synchronous flag passed to the server with the call
	 * @return Returns back processResult of the executed process.
	 * @throws ARException if the AR System call fails.
	 */
	public ProcessResult executeProcessForActiveLink(String activeLinkName, int actionOrderId, int commandType, int actionOrderId1, Timestamp timestampValue, List<Value> fieldValues, List<Value> elseValues, boolean synchronous)throws ARException
	{
		final String funcName = "ARExecuteProcessForActiveLink";
		final String tag = "epal";
		getApiRecorder().record(funcName, tag, activeLinkName, actionOrderId, commandType, actionOrderId1, timestampValue, fieldValues, elseValues, synchronous, "F");

		Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
		ProcessResult processResult = null;
		try
		{
			processResult = proxy.ARExecuteProcessForActiveLink(this, activeLinkName, actionOrderId, commandType, actionOrderId1, timestampValue, fieldValues, elseValues, synchronous);	
		}
		finally
		{
			// The result is recorded even when the call threw, in which case processResult is
			// still null.
			getApiRecorder().record(this.getLastStatus(), "ProcessResult: ", new Object[]{processResult});
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
		return processResult;

	}

	/** Used to retrieve SQL result for an action of an active link.
	 * 
	 * @param activeLinkName ActiveLink Name 
	 * @param actionOrderId Action Order Id
	 * @param commandType Action type
	 * @param timeStampValue Timestamp value
	 * @param fietlValues List of Value for the action
	 * @param elseValues List of Value for the else action
	 * @param commandType1 Integer value passed with the command
	 * @param synchronous flag passed to the server with the call
	 * @return Returns the SQL result.
	 * @throws ARException if the AR System call fails.
	 */
	public SQLResult getListSQLForActiveLink(String activeLinkName, int actionOrderId, int commandType,
			Timestamp timeStampValue, List<Value> fietlValues, List<Value> elseValues, int commandType1, boolean synchronous)
			throws ARException {
		final String funcName = "ARGetListSQLForActiveLink";
		final String tag = "sqlal";
		getApiRecorder().record(funcName, tag, activeLinkName
			, actionOrderId, commandType, timeStampValue, fietlValues, elseValues, commandType1, synchronous);

		Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
		SQLResult sqlResult = null;

		try {
			sqlResult = proxy.ARGetListSQLForActiveLink(this, activeLinkName
					, actionOrderId, commandType,timeStampValue, fietlValues
					, elseValues, commandType1, synchronous);
		} finally {
			// The result is recorded even when the call threw, in which case sqlResult is still
			// null.
			getApiRecorder().record(this.getLastStatus(), sqlResult);
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}

		return sqlResult;
	}
	/** Retrieves ActiveLink object from the server
	 * 
	 *  @param activeLinkName Active Link name to retrieve
	 *	@return ActiveLink object
	 * @throws ARException
	 */

	public ActiveLink getActiveLink(String activeLinkName) throws ARException {

		return getActiveLink(activeLinkName, null);

	}

	/**
	 * Fetches one active link and post-processes it on the client. Unlike the list methods, it
	 * also prepares field assignments. All post-processing runs only when the server call returned
	 * normally.
	 */
	public ActiveLink getActiveLink(String activeLinkName, ActiveLinkCriteria activeLinkCriteria) throws ARException {


		// active link object type
		setCurrentObj(6);

		final String tag = "gal";
		final String funcName = "ARGetActiveLink";

		// Only the name is recorded; the criteria go to the server but not to the recorder.
		getApiRecorder().record(funcName, tag, activeLinkName);


		Proxy proxy;
		ActiveLink activeLink = null;
		proxy = ProxyManager.getProxyManager().getProxy(this);
		try {
			activeLink = proxy.ARGetActiveLink(this, activeLinkName, activeLinkCriteria, null);	
		}finally {
			getApiRecorder().record(this.getLastStatus(), activeLink);    
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}


		// Open-window sample info is parsed separately for the action list and the else list, each
		// only when that list is present.
		if (activeLink.getActionList() != null)
			activeLink.parseOpenWindowSampleInfo(60016);
		if (activeLink.getElseList()!=null)
			activeLink.parseOpenWindowSampleInfo(60017);

		// The hash code is computed against the same criteria used for the fetch. Those criteria
		// are null when the method is reached through the single-argument overload.
		activeLink.calculateHashCodeOnGet(activeLinkCriteria);

		// Field assignments are prepared after the proxy has been released; these calls receive
		// this user rather than the proxy.
		Action.prepareFieldAssignments(activeLink.getActionList(), this);
		Action.prepareFieldAssignments(activeLink.getElseList(), this);

		return  activeLink;
	}
	
	/**
	 * Retrieves list of ActiveLink names
	 * 
	 * @return List of ActiveLink names
	 * @throws ARException
	 */

	public List<String> getListActiveLink() throws ARException {
		return getListActiveLink(null, 0);
	}
	
	/**
	 * get Active Link Name 
	 * @param filterQualif - qualifier for filter active link name
	 * @return list of string
	 * @throws ARException
	 */
	public List<String> getListActiveLink(String filterQualif) throws ARException {
		
		return getListActiveLink(filterQualif, 0);
	}
	
	/**
	 * This method is used to obtain list of ActiveLink names that are changed after a particular timeStamp.
	 * @param timeStamp - date value for which the need of active links is required
	 * @return List of ActiveLink names 
	 * @throws ARException
	 */
	public List<String> getListActiveLink(long timeStamp) throws ARException {
		return getListActiveLink(null, timeStamp);
	}

	
	/**
	 * get active link based on condition and time stamp
	 * @param filterQualif - qualifier for filter active link name
	 * @param timeStamp - date value for which the need of active links is required
	 * @return list of strings
	 * @throws ARException
	 */
	public List<String> getListActiveLink(String filterQualif, long timeStamp) throws ARException {
		return getListActiveLink(filterQualif, timeStamp, null);
	}
	/**
	 * This is the base name-list call. The shorter overloads pass a null qualifier, a timestamp of
	 * 0 and null properties.
	 */
	public List<String> getListActiveLink(String filterQualif, long timeStamp, ObjectPropertyMap props) throws ARException {
		
		final String tag = "glal";
		final String funcName = "ARGetListActiveLink";
		// The "T" or "F" marker in the record tells whether a qualifier was given, and the
		// qualifier itself is recorded only when present.
		if(filterQualif!=null)
			getApiRecorder().record(funcName, tag, "T", filterQualif, timeStamp, props);
		else
			getApiRecorder().record(funcName, tag, "F", timeStamp, props);

		Proxy proxy;

		proxy = ProxyManager.getProxyManager().getProxy(this);
		List<String> list = null;
		try
		{		
			list = proxy.ARGetListActiveLink(this, filterQualif, timeStamp, props);
		} finally {
			getApiRecorder().record(this.getLastStatus(), list);  
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}

		return list;
	}
	
	public List<ActiveLink> getListActiveLinkObjects(String filterQualif) throws ARException {
		return getListActiveLinkObjects(filterQualif, 0);
	}

	/**
	 * Defaults to criteria with retrieve-all set, whereas getActiveLink(name) passes null
	 * criteria.
	 */
	public List<ActiveLink> getListActiveLinkObjects(String filterQualif, long timeStamp) throws ARException {

		ActiveLinkCriteria activeLinkCriteria= new ActiveLinkCriteria();
		activeLinkCriteria.setRetrieveAll(true);
		return getListActiveLinkObjects(filterQualif, timeStamp, activeLinkCriteria);

	}


	/**
	 * Retrieves list of ActiveLink objects
	 * 
	 * @param filterQualif - qualifier for filter active link name
	 * @param timeStamp - date value for which the need of active links is required
	 * @param activeLinkCriteria - active link criteria
	 * @return List of ActiveLink objects
	 * @throws ARException
	 */
	public List<ActiveLink> getListActiveLinkObjects(String filterQualif, long timeStamp, ActiveLinkCriteria activeLinkCriteria) throws ARException {

		// active link object type
		setCurrentObj(6);

		final String tag = "glal";
		final String funcName = "ARGetListActiveLink";
		if(filterQualif!=null)
			getApiRecorder().record(funcName, tag, "T", filterQualif, timeStamp, null);
		else
			getApiRecorder().record(funcName, tag, "F", timeStamp, null);
		
		List<ActiveLink> list = null;
		Proxy proxy;

		proxy = ProxyManager.getProxyManager().getProxy(this);
		try {
			list = proxy.ARGetListActiveLinkObjects(this, filterQualif, timeStamp, activeLinkCriteria);	
		} finally {
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
		// This is recorded after the proxy is released and only when the server call returned
		// normally, so a thrown exception leaves no result record.
		getApiRecorder().record(this.getLastStatus(), list);
		if (list != null)
		{
			if (!list.isEmpty())
			{

				// Each non-null element gets the same open-window parsing and hash-code step as
				// getActiveLink, but not the field-assignment preparation.
				for (int i = 0; i < list.size(); i++)
				{
					ActiveLink activeLink = (ActiveLink)list.get(i);
					if (activeLink != null)
					{
						if (activeLink.getActionList() != null)
							activeLink.parseOpenWindowSampleInfo(60016);
						if (activeLink.getElseList()!=null)
							activeLink.parseOpenWindowSampleInfo(60017);

						activeLink.calculateHashCodeOnGet(activeLinkCriteria);
					}
				}
			}
		}  
		return list;
	}

	/**
	 * Retrieves all ActiveLink objects.
	 * @return List of ActiveLink objects
	 * @throws ARException
	 */
	public List<ActiveLink> getListActiveLinkObjects() throws ARException  {
		// This takes two server round trips: first all names with no qualifier and timestamp 0,
		// then the objects for those names.
		List<String> names = getListActiveLink();
		return getListActiveLinkObjects(names);
	}

	/**
	 * Retrieves ActiveLink objects with the given names.
	 * @param names ActiveLink names
	 * @return List of ActiveLink objects
	 * @throws ARException
	 */
	public List<ActiveLink> getListActiveLinkObjects(List<String> names) throws ARException {
		ActiveLinkCriteria activeLinkCriteria= new ActiveLinkCriteria();
		activeLinkCriteria.setRetrieveAll(true);

		return getListActiveLinkObjects(names, activeLinkCriteria);
	}

	public List<ActiveLink> getListActiveLinkObjects(List<String> names, ActiveLinkCriteria activeLinkCriteria) throws ARException {
		return getListActiveLinkObjects(names, 0, activeLinkCriteria);
	}

	/**
	 * Fetches active links by an explicit name list. The shorter overloads pass timestamp 0. A
	 * null result is returned as is, and null elements are skipped during post-processing.
	 */
	public List<ActiveLink> getListActiveLinkObjects(List<String> names, long timeStamp, ActiveLinkCriteria activeLinkCriteria) throws ARException {

		// active link object type
		setCurrentObj(6);

		final String funcName = "ARGetMultipleActiveLinks";
		final String tag = "gmal";

		getApiRecorder().record(funcName, tag, timeStamp, names);
		List<ActiveLink> activelinks = null;     
		Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
		try {
			activelinks = proxy.ARGetMultipleActiveLinks(this, timeStamp, names, activeLinkCriteria);	
		} finally {
			getApiRecorder().record(this.getLastStatus(), activelinks);      
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
		if (activelinks != null)
			if (!activelinks.isEmpty())
				for (int i = 0; i < activelinks.size(); i++)
				{
					ActiveLink activeLink = (ActiveLink)activelinks.get(i);
					if (activeLink != null)
					{
						if (activeLink.getActionList() != null)
							activeLink.parseOpenWindowSampleInfo(60016);
						if (activeLink.getElseList()!=null)
							activeLink.parseOpenWindowSampleInfo(60017);

						activeLink.calculateHashCodeOnGet(activeLinkCriteria);
					}
				}
		return activelinks;
	}

	
	/** Creates given ActiveLink on server
	 * 
	 * Standard call wrapper will be used, ActiveLink objects will be preprocessed, to introduce changes to server side.
	 *  @param activeLink Active Link object to create on server 
	 * @throws ARException
	 */

	public void createActiveLink(ActiveLink activeLink) throws ARException  
	{

		// active link object type
		setCurrentObj(6);

		final String tag = "cal";
		final String funcName = "ARCreateActiveLink";

		getApiRecorder().record(funcName, tag, activeLink);        

		// Order matters here: the link is preprocessed and its field assignments are fixed before
		// the change flags are computed, so the flags match what is actually sent.
		activeLink.preprocessInActiveLink();

		Action.fixFieldAssignments(activeLink.getActionList(), this);
		Action.fixFieldAssignments(activeLink.getElseList(), this);

		activeLink.calculateChangeFlagsOnSet();


		Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
		try {
			proxy.ARCreateActiveLink(this, activeLink);
			setProxy(proxy); // keep the proxy in use for the post-processing calls
			// Post-processing runs only after the server accepted the create, and it stays inside
			// the try so the proxy is still held.
			activeLink.postprocessInActiveLink(this);
			activeLink.postprocessGroupListInActiveLink(this);
			// With a pooling manager, the proxy pinned above is cleared here so this user does not
			// keep a reference to a pooled proxy after the finally releases it. With other
			// managers it stays set. This line is skipped if either post-processing step throws.
			if (ProxyManager.getProxyManager() instanceof PoolingProxyManager)
				setProxy(null);
		} finally {
			getApiRecorder().record(this.getLastStatus());  
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}

		// The flags are reset only after a successful create. If the call throws they stay set, so
		// a retry sends the same changes.
		activeLink.resetChangeFlags();
	}

	/** Deletes ActiveLink on server
	 * 
	 * Standard call wrapper will be used.
	 * @param activeLinkName Active Link name to delete
	 * @param actionOrder Appropriate action's order
	 * @throws ARException
	 */

	public void deleteActiveLink(String activeLinkName, int actionOrder) throws ARException {

		final String tag = "dal";
		final String funcName = "ARDeleteActiveLink";

		getApiRecorder().record(funcName, tag, activeLinkName, actionOrder);        

		Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
		try {
			proxy.ARDeleteActiveLink(this, activeLinkName, actionOrder);
		} finally {
			getApiRecorder().record(this.getLastStatus());  
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
	}

	/** Sets parameters for an active link on the AR System server
	 * 
	 * Standard call wrapper will be used, ActiveLink objects will be preprocessed, to introduce changes to server side.
	 *  @param  activeLink The new active link
	 * @throws ARException
	 */

	public void setActiveLink(ActiveLink activeLink) throws ARException  {

		// active link object type
		setCurrentObj(6);

		final String tag = "sal";
		final String funcName = "ARSetActiveLink";

		getApiRecorder().record(funcName, tag, activeLink);        

		activeLink.preprocessInActiveLink();
		// The session's current local form is switched to this link's primary form before its
		// field assignments are fixed, and it is not restored afterwards.
		this.getSession().setCurrentLocalForm(activeLink.getPrimaryForm());
		Action.fixFieldAssignments(activeLink.getActionList(), this);
		Action.fixFieldAssignments(activeLink.getElseList(), this);

		activeLink.calculateChangeFlagsOnSet();
		Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
		try {
			proxy.ARSetActiveLink(this, activeLink);	
			setProxy(proxy); // keep the proxy in use for the post-processing calls
			// Only postprocessInActiveLink runs on update; the group-list post-processing done by
			// createActiveLink is not repeated here.
			activeLink.postprocessInActiveLink(this);
			if (ProxyManager.getProxyManager() instanceof PoolingProxyManager)
				setProxy(null);
		} finally {
			getApiRecorder().record(this.getLastStatus());
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
		// As with create, the flags are cleared only after the server call succeeded.
		activeLink.resetChangeFlags();
	}


	/** Gets Filter object from the server
	 * 
	 *  @param filterName Filter name to retrieve
	 *	@return Filter object
	 * @throws ARException
	 */

	public Filter getFilter(String filterName) throws ARException {

		return getFilter(filterName, null);
	}


	/** Gets Filter object from the server
	 * 
	 *  @param filterName Filter name to retrieve
	 *	@param filterCriteria - instance of {@link FilterCriteria}	
	 *	@return Filter object
	 * @throws ARException
	 */

	public Filter getFilter(String filterName, FilterCriteria filterCriteria) throws ARException {

		// filter object type
		setCurrentObj(5);

		final String tag = "gf";
		final String funcName = "ARGetFilter";

		getApiRecorder().record(funcName, tag, filterName);        

		Proxy proxy;
		Filter object = null;
		proxy = ProxyManager.getProxyManager().getProxy(this);
		try {
			object = proxy.ARGetFilter(this, filterName, filterCriteria, null);
		} finally {
			getApiRecorder().record(this.getLastStatus(), object);  
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}

		// Filters get no open-window parsing; only the hash code and the field-assignment
		// preparation run, and only after a normal return.
		object.calculateHashCodeOnGet(filterCriteria);
		Action.prepareFieldAssignments(object.getActionList(), this);
		Action.prepareFieldAssignments(object.getElseList(), this);

		return  object;
	}

	/** Gets list of Filter names from the server
	 * 
	 * @return List of Filter names
	 * @throws ARException
	 */

	public List<String> getListFilter() throws ARException {
		return getListFilter(null, 0);
	}

	/**
	 * Retrieves list of Filter object names from the server. Returned list can be filtered to contain only required Filter object names.
	 * Standard call wrapper will be used.
	 * @param filterName Qualification for Filter names in returned list.
	 * @return List of Filter object names.
	 * @throws ARException.
	 */
	public List<String> getListFilter(String filterName) throws ARException {
		return getListFilter(filterName, 0);
	}

	/**
	 * This method is used to obtain list of Filter names that are changed after a particular timeStamp.
	 * @param timeStamp - date value for which the need of filters is required 
	 * @return List of Filter names
	 * @throws ARException
	 */
	public List<String> getListFilter(long timeStamp) throws ARException {
		return getListFilter(null, timeStamp);
	}

	/**
	 * Retrieves list of Filter object names from the server. Returned list can be filtered to contain only required Filter object names. 
	 * Standard call wrapper will be used.
	 * @param filterName Qualification for Filter names in returned list.
	 * @param timeStamp Time that should be used to determine if the object was changed AFTER (not inclusive) given timestamp. If no changes are required timestamp should be 0.
	 * @return List of Filter object names.
	 * @throws ARException.
	 */
	public List<String> getListFilter(String filterName, long timeStamp) throws ARException {
		return getListFilter(filterName, timeStamp, null);
	}

	
	public List<String> getListFilter(String filterName, long timeStamp, ObjectPropertyMap props) throws ARException {

		final String tag = "glf";
		final String funcName = "ARGetListFilter";
		if(filterName!=null)
			getApiRecorder().record(funcName, tag, "T", filterName, timeStamp, props);
		else
			getApiRecorder().record(funcName, tag, "F", timeStamp, props);


		Proxy proxy;
		List<String> list = null;

		proxy = ProxyManager.getProxyManager().getProxy(this);
		try {
			list = proxy.ARGetListFilter(this, filterName, timeStamp, props);
		} finally {
			getApiRecorder().record(this.getLastStatus(), list);  
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}

		return list;
	}


	/** Gets Filter objects from the server
	 * 
	 *  @param filterName Qualification for Filter names
	 *	@return List of Filter objects
	 * @throws ARException
	 */

	public List<Filter> getListFilterObjects(String filterName) throws ARException {

		return getListFilterObjects(filterName, 0);
	}

	/**
	 * Retrieves list of Filter objects from the server. Returned list can be filtered to contain only required Filter object names. 
	 * Standard call wrapper will be used.
	 * @param filterName Qualification for Filter names in returned list.
	 * @param timeStamp Time that should be used to determine if the object was changed AFTER (not inclusive) given timestamp. If no changes are required timestamp should be 0.
	 * @return List of Filter objects.
	 * @throws ARException.
	 */
	public List<Filter> getListFilterObjects(String filterName, long timeStamp) throws ARException {

		FilterCriteria filterCriteria= new FilterCriteria();
		filterCriteria.setRetrieveAll(true);
		return getListFilterObjects(filterName, timeStamp, filterCriteria);
	}


	/** Gets Filter objects from the server
	 * 
	 *  @param filterName Qualification for Filter names
	 *	@param timeStamp Time that should be used to determine if the object was changed AFTER (not inclusive) given timestamp. If no changes are required timestamp should be 0.
	 *	@param filterCriteria instance of {@link FilterCriteria}
	 *	@return List of Filter objects
	 * @throws ARException
	 */

	public List<Filter> getListFilterObjects(String filterName, long timeStamp, FilterCriteria filterCriteria) throws ARException {

		// filter object type
		setCurrentObj(5);

		final String tag = "gmf";
		final String funcName = "ARGetMultipleFilters";

		if(filterName!=null)
			getApiRecorder().record(funcName, tag, "T", filterName, timeStamp);
		else
			getApiRecorder().record(funcName, tag, "F", timeStamp);


		Proxy proxy;
		List<Filter> list = null;
		proxy = ProxyManager.getProxyManager().getProxy(this);
		try {
			// The proxy method called here differs from the recorded function name,
			// ARGetMultipleFilters.
			list = proxy.ARGetListFilterObjects(this, filterName, timeStamp, filterCriteria);

		} finally {
			getApiRecorder().record(this.getLastStatus(), list);  
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
		if (list !=null && !list.isEmpty())
			for (Filter filter : list) {
				if (filter != null) {
					filter.calculateHashCodeOnGet(filterCriteria);
				}
			}
		return list;
	}

	/**
	 * Retrieves all Filter objects.
	 * @return List of Filter objects
	 * @throws ARException
	 */
	public List<Filter> getListFilterObjects() throws ARException  {
		List<String> names = getListFilter();
		return getListFilterObjects(names);
	}

	/**
	 * Retrieves Filter objects with the given names.
	 * @param names Filter names
	 * @return List of Filter objects
	 * @throws ARException
	 */
	public List<Filter> getListFilterObjects(List<String> names) throws ARException {
		FilterCriteria filterCriteria= new FilterCriteria();
		filterCriteria.setRetrieveAll(true);
		return getListFilterObjects(names, filterCriteria);
	}

	public List<Filter> getListFilterObjects(List<String> names, FilterCriteria filterCriteria) throws ARException {
		return getListFilterObjects(names, 0, filterCriteria);
	}

	public List<Filter> getListFilterObjects(List<String> names, long timeStamp, FilterCriteria filterCriteria) throws ARException {

		// filter object type
		setCurrentObj(5);

		final String funcName = "ARGetMultipleFilters";
		final String tag = "gmf";

		getApiRecorder().record(funcName, tag, timeStamp, names, filterCriteria);
		List<Filter> list = null;     
		Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
		try {
			list = proxy.ARGetMultipleFilters(this, timeStamp, names, filterCriteria);
		} finally {
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
		// As with the active-link list, the result is recorded only after a normal return, once
		// the proxy has been released.
		getApiRecorder().record(this.getLastStatus(), list);      

		if (list !=null && !list.isEmpty())
			for (Filter filter : list) {
				if (filter != null) {
					filter.calculateHashCodeOnGet(filterCriteria);
				}
			}
		return list;
	}

	/** Creates given Filter on server
	 * 
	 * Standard call wrapper will be used, Filter object will be preprocessed, to introduce changes to server side.
	 *  @param filter <code>Filter</code> object 
	 * @throws ARException
	 */

	public void createFilter(Filter filter) throws ARException  {

		// filter object type
		setCurrentObj(5);

		final String tag = "cf";
		final String funcName = "ARCreateFilter";

		getApiRecorder().record(funcName, tag, filter);        

		// Filters have no preprocessing step; only their field assignments are fixed, before the
		// change flags are computed.
		Action.fixFieldAssignments(filter.getActionList(), this);
		Action.fixFieldAssignments(filter.getElseList(), this);

		filter.calculateChangeFlagsOnSet();

		Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
		try {
			proxy.ARCreateFilter(this, filter);
		} finally {
			getApiRecorder().record(this.getLastStatus());  
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
		// The flags are reset only after a successful create, so a failed call leaves them set for
		// a retry.
		filter.resetChangeFlags();
	}

	/** Deletes Filter on server
	 * 
	 * Standard call wrapper will be used.
	 @param filterName Filter name to delete
	 * @param actionOrder Appropriate action's order
	 * @throws ARException
	 */

	public void deleteFilter(String filterName, int actionOrder) throws ARException {
		final String tag = "df";
		final String funcName = "ARDeleteFilter";

		getApiRecorder().record(funcName, tag, filterName, actionOrder);   

		Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
		try {
			proxy.ARDeleteFilter(this, filterName, actionOrder);
		} finally {
			getApiRecorder().record(this.getLastStatus());  
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
	}

	/** Sets parameters for an filter on the AR System server
	 * 
	 * Standard call wrapper will be used, Filter object will be preprocessed, to introduce changes to server side.
	 *  @param filter The new filter
	 * @throws ARException
	 */

	public void setFilter(Filter filter) throws ARException  {

		// filter object type
		setCurrentObj(5);

		final String tag = "sf";
		final String funcName = "ARSetFilter";

		getApiRecorder().record(funcName, tag, filter);        

		// Field assignments are fixed before the flags are computed, so the flags reflect the
		// assignments actually sent.
		Action.fixFieldAssignments(filter.getActionList(), this);
		Action.fixFieldAssignments(filter.getElseList(), this);
		filter.calculateChangeFlagsOnSet();

		Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
		try {
			proxy.ARSetFilter(this, filter);
		} finally {
			getApiRecorder().record(this.getLastStatus());            
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
		// The flags are reset only after the server accepted the update.
		filter.resetChangeFlags();
	}   


	/**
	 * The wire value comes from intValue(), not ordinal(). The codes are not contiguous (there is
	 * no 1), so the two differ from SetFields onward.
	 */
	/**
	 * Integer representation of the IDs corresponding to arrays of type <code>ExecuteProcessActionType</code>
	 */
	/** ExecuteProcessAction
	 * 
	 */
	public static enum ExecuteProcessActionType{
		/**
		 * These ints are what intValue passes to the server as the command type. They are not
		 * contiguous, since no literal maps to 1, so ordinal() cannot stand in for intValue().
		 */
		Unknown(0),SetFields(2), //0x2
		RunProcess(3);
		//0x3
		private int value;

		private ExecuteProcessActionType(int value){
			this.value = value;
		}

		/**
		 * Returns int value of enum literal.
		 * @return int value
		 */
		public int intValue(){
			return value;
		}
	}

	
/**
 * Manages a session with an AR System server and performs API operations through a set of methods that correspond to
 * server API functions.
 * 
 * <p>Each operation obtains a proxy from the {@code ProxyManager}, calls the server through it and releases the proxy
 * again in a {@code finally} block.</p>
**/

 
	/**
	 * Returns the list of local host IDs known to the server.
	 * 
	 * @return The list of local host IDs.
	 * @throws ARException
	 */
	public List<String> getAllLocalHostIDs() throws ARException
	{
		List<String> errorList = null;
		Proxy proxy = null;
		
		// The proxy is obtained outside the try block. If getProxy throws, there is no proxy to
		// release and the finally block is never entered. Every operation in this class keeps this
		// order.
		proxy = ProxyManager.getProxyManager().getProxy(this);
		
		try
		{
			errorList = proxy.ARGetAllLocalHostIDs(this);
		}
		finally
		{
			// This method records nothing. It only obtains the proxy, calls it and releases it.
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}

		return errorList;
	}
	
	/**
	 * Gets an escalation from the server without criteria.
	 * 
	 * @param name - The name of the escalation
	 * @return The escalation from the server
	 * @throws ARException
	 */
	public Escalation getEscalation(String name) throws ARException
	{
		return getEscalation(name, null);
	}

	/**
	 * Gets an escalation from the server.
	 * 
	 * @param name The name of the escalation.
	 * @param criteria - The escalation criteria that selects which parts of the escalation are retrieved.
	 * @return The escalation from the server
	 * @throws ARException
	 */
	public Escalation getEscalation(String name, EscalationCriteria criteria) throws ARException
	{
		// Set before recording and before the proxy is obtained. deleteEscalation and the
		// name-list overloads do not call it.
		setCurrentObj(9);
		getApiRecorder().record("ARGetEscalation", "ges", name);
		Escalation escalation = null;
		Proxy proxy = null;
		proxy = ProxyManager.getProxyManager().getProxy(this);
		try
		{
			escalation = proxy.ARGetEscalation(this, name, criteria, null);
		}
		finally
		{
			// Runs on success and on failure. When the call throws, escalation is still null, so
			// the recorder receives the status together with a null result.
			getApiRecorder().record(getLastStatus(), escalation);
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
		
		// Reached only when the proxy call returned normally, because an exception leaves the
		// method through the finally block. The hash is computed with the same criteria that were
		// sent to the server, so the overload without criteria passes null here as well.
		escalation.calculateHashCodeOnGet(criteria);
		// The action and else lists are prepared after retrieval. createEscalation and
		// setEscalation apply fixFieldAssignments to the same two lists before sending, so a
		// change to one direction needs the matching change in the other.
		Action.prepareFieldAssignments(escalation.getActionList(), this);
		Action.prepareFieldAssignments(escalation.getElseList(), this);
		return escalation;
	}

	/**
	 * Gets the names of the escalations on the server.
	 * 
	 * @return The escalation names
	 * @throws ARException
	 * @see com.zaldetra.arsys.api.ARServerUser#getListEscalation(String, long, ObjectPropertyMap)
	 */
	public List<String> getListEscalation() throws ARException
	{
		// All escalation list overloads end in the three-argument form. This one passes no pattern
		// and index 0, and one step further, null properties.
		return getListEscalation(null, 0L);
	}
	
	
	/**
	 * Gets the names of the escalations on the server.
	 * 
	 * @param pattern - An optional string to filter the search results, may be null
	 * @return The escalation names
	 * @throws ARException
	 * @see com.zaldetra.arsys.api.ARServerUser#getListEscalation(String, long, ObjectPropertyMap)
	 */
	public List<String> getListEscalation(String pattern) throws ARException
	{
		return getListEscalation(pattern, 0L);
	}

	/**
	 * Gets the names of the escalations on the server.
     * 
	 * @param index The value passed on to the server with the request.
	 * @return The escalation names
	 * @throws ARException
	 * @see com.zaldetra.arsys.api.ARServerUser#getListEscalation(String, long, ObjectPropertyMap)
	 */
	public List<String> getListEscalation(long index) throws ARException
	{
		return getListEscalation(null, index);
	}

	/**
	 * Gets the names of the escalations on the server.
	 * 
	 * @param pattern - An optional string to filter the search results, may be null
	 * @param index The value passed on to the server with the request.
	 * @return The escalation names
	 * @throws ARException
	 * @see com.zaldetra.arsys.api.ARServerUser#getListEscalation(String, long, ObjectPropertyMap)
	 */
	public List<String> getListEscalation(String pattern, long index) throws ARException
	{
		// A null properties map is passed on to the proxy as it is.
		return getListEscalation(pattern, index, null);
	}

	/**
	 * Gets the names of the escalations on the server.
	 * 
	 * @param pattern - An optional string to filter the search results, may be null
	 * @param index The value passed on to the server with the request.
	 * @param  properties The set of object properties to match.
	 * @return The escalation names
	 * @see com.zaldetra.arsys.api.ObjectPropertyMap
	 * @throws ARException
	 */
	public List<String> getListEscalation(String pattern, long index, ObjectPropertyMap properties) throws ARException
	{
        // With "T" the pattern is recorded before the index and properties. With "F" no pattern is
        // recorded, so a null pattern never appears in the record.
        if (pattern != null) {
            getApiRecorder().record("ARGetListEscalation", "gles", "T", pattern, Long.valueOf(index), properties);
        } else {
            getApiRecorder().record("ARGetListEscalation", "gles", "F", Long.valueOf(index), properties);
        }
		Proxy proxy = null;
		proxy = ProxyManager.getProxyManager().getProxy(this);
		List<String> list = null;
		try
		{
			list = proxy.ARGetListEscalation(this, pattern, index, properties);
		}
		finally
		{
			// When the call throws, list is still null and is recorded as such.
			getApiRecorder().record(getLastStatus(), list);
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}

		return list;
	}

	/**
	 * Returns the list of escalation definitions from the server.
	 * 
	 * @param pattern - An optional string to filter the search results, may be null
	 * @param index The value passed on to the server with the request.
	 * @param criteria The escalation criteria that selects which parts of the escalations are retrieved.
     * @see com.zaldetra.arsys.api.EscalationCriteria
     * @return List of escalation definitions
	 * @throws ARException
	 */
	public List<Escalation> getListEscalationObjects(String pattern, long index, EscalationCriteria criteria)
			throws ARException
	{
		setCurrentObj(9);
		// Same "T"/"F" scheme as getListEscalation, without the properties.
		if (pattern != null) {
            getApiRecorder().record("ARGetMultipleEscalations", "gmes", "T", pattern, Long.valueOf(index));
        } else {
            getApiRecorder().record("ARGetMultipleEscalations", "gmes", "F", Long.valueOf(index));
        }
		Proxy proxy = null;
		proxy = ProxyManager.getProxyManager().getProxy(this);
		List<Escalation> list = null;
		try
		{
			list = proxy.ARGetListEscalationObjects(this, pattern, index, criteria);
		}
		finally
		{
			getApiRecorder().record(getLastStatus(), list);
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
		
		// A null or empty list is returned as it is, and null elements are skipped. Unlike
		// getEscalation, the field assignments of the returned escalations are not prepared here.
		if (list != null && !list.isEmpty()) {
			for (Escalation escalation: list) {
				if (escalation != null) {
					escalation.calculateHashCodeOnGet(criteria);
				}
			}
		}

		return list;
	}

	/**
	 * Creates an escalation on the server. 
	 * 
	 * @param escalation - escalation definition which is to be created on the server
	 * @throws ARException
	 */
	public void createEscalation(Escalation escalation) throws ARException
	{
        setCurrentObj(9);
        getApiRecorder().record("ARCreateEscalation", "ces", escalation);
        // Both the action list and the else list are fixed on the caller's escalation object
        // before anything is sent to the server.
        Action.fixFieldAssignments(escalation.getActionList(), this);
        Action.fixFieldAssignments(escalation.getElseList(), this);
        // Change flags are calculated after the field assignments are fixed and before the proxy
        // is obtained, so they reflect the object in the form it is sent.
        escalation.calculateChangeFlagsOnSet();
		Proxy proxy = null;
		proxy = ProxyManager.getProxyManager().getProxy(this);
		try
		{
			proxy.ARCreateEscalation(this, escalation);
		}
		finally
		{
            getApiRecorder().record(getLastStatus());
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
		// Skipped when the server call throws, so the change flags calculated above stay set on
		// the object after a failed create.
		escalation.resetChangeFlags();
	}

	/**
	 * Deletes an escalation from the server. 
	 * 
	 * @param name - The name of the escalation
     * @param componentDeleteOption A value that indicates the flag options for the delete function
	 * @throws ARException
	 */
	public void deleteEscalation(String name, int componentDeleteOption) throws ARException
	{
        getApiRecorder().record("ARDeleteEscalation", "des", name, Integer.valueOf(componentDeleteOption));
		Proxy proxy = null;
		proxy = ProxyManager.getProxyManager().getProxy(this);
		try
		{
			proxy.ARDeleteEscalation(this, name, componentDeleteOption);
		}
		finally
		{
            getApiRecorder().record(getLastStatus());
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
	}

	/**
	 * Modifies an escalation on the server. 
	 * 
	 * @param escalation - escalation definition which is to be modified on the server
	 * @throws ARException
	 */
	public void setEscalation(Escalation escalation) throws ARException
	{
        setCurrentObj(9);
        getApiRecorder().record("ARSetEscalation", "ses", escalation);
        Action.fixFieldAssignments(escalation.getActionList(), this);
        Action.fixFieldAssignments(escalation.getElseList(), this);
        // Same order as in createEscalation: fix both lists, then calculate the change flags, then
        // call the server.
        escalation.calculateChangeFlagsOnSet();
		Proxy proxy = null;
		proxy = ProxyManager.getProxyManager().getProxy(this);
		try
		{
			proxy.ARSetEscalation(this, escalation);
		}
		finally
		{
            getApiRecorder().record(getLastStatus());
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
		// Same rule as in createEscalation: the flags are reset only after a successful call, and
		// a failure leaves them as calculated.
		escalation.resetChangeFlags();
	}

	/**
	 * Gets multiple entry points. 
	 *  
	 * @param index - The value passed on to the server with the request
	 * @param point - The names passed on to the server with the request
	 * @param key - The keys passed on to the server with the request
	 * @param type - The type of entry points
	 * @param pattern - The pattern passed on to the server with the request
	 * @param isWeb - The flag passed on to the server with the request
	 * @see com.zaldetra.arsys.api.EntryPointInfo
	 * @throws ARException
	 */
	public List<EntryPointInfo> getListEntryPoint(long index, List<String> point, int[] key, int type, String pattern, boolean isWeb) throws ARException
	{
        getApiRecorder().record("ARGetMultipleEntryPoints", "gmep", Long.valueOf(index), point, key, pattern, Integer.valueOf(type), Boolean.valueOf(isWeb));
		Proxy proxy = null;
		List<EntryPointInfo> list = null;
		proxy = ProxyManager.getProxyManager().getProxy(this);
		try
		{
			list = proxy.ARGetMultipleEntryPoints(this, index, point, key, type, pattern, isWeb);
		}
		finally
		{
            getApiRecorder().record(getLastStatus(), list);
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
		return list;
	}

	/**
	 * Gets server information. 
	 * 
	 * @param keyList - The requested values of the server
	 * @throws ARException
	 */
	public ServerInfoMap getServerInfo(int[] keyList) throws ARException
	{
        getApiRecorder().record("ARGetServerInfo", "gsi", new Object[] { keyList });
		Proxy proxy = null;
		proxy = ProxyManager.getProxyManager().getProxy(this);
		ServerInfoMap serverInfoMap = null;
		try
		{
			serverInfoMap = proxy.ARGetServerInfo(this, keyList);
		}
		finally
		{
            getApiRecorder().record(getLastStatus(), serverInfoMap);
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
		return serverInfoMap;
	}

	/**
	 * Modifies server information. 
	 * 
	 * @param serverInfoMap The server information to set.
     * @see com.zaldetra.arsys.api.ServerInfoMap
	 * @throws ARException
	 */
	public void setServerInfo(ServerInfoMap serverInfoMap) throws ARException
	{
        getApiRecorder().record("ARSetServerInfo", "ssi", serverInfoMap);
		Proxy proxy = null;
		proxy = ProxyManager.getProxyManager().getProxy(this);
		try
		{
			proxy.ARSetServerInfo(this, serverInfoMap);
		}
		finally
		{
            getApiRecorder().record(getLastStatus());
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
	}

	/**
	 * Gets server statistics. 
	 * 
	 * @param operationType The requested statistics of the server.
	 * @throws ARException
	 */	
	public ServerInfoMap getServerStatistics(int[] operationType) throws ARException
	{
        getApiRecorder().record("getServerStatistics", "gss", new Object[] { operationType });
		Proxy proxy = null;
		proxy = ProxyManager.getProxyManager().getProxy(this);
		ServerInfoMap serverInfoMap = null;
		try
		{
			serverInfoMap = proxy.ARGetServerStatistics(this, operationType);
		}
		finally
		{
            getApiRecorder().record(getLastStatus(), serverInfoMap);
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
		return serverInfoMap;
	}

	/**
	 * Creates a support file on the server. 
	 * 
	 * @param supportFile The support file which is to be created on the server.
	 * @return The ID of the created file.
     * @see com.zaldetra.arsys.api.SupportFile
	 * @throws ARException
	 * @throws IOException
	 */
	public int createSupportFile(SupportFile supportFile) throws ARException, IOException
	{
        getApiRecorder().record("ARCreateSupportFile", "cfl", supportFile);
		Proxy proxy = null;
		int id = 0;
		proxy = ProxyManager.getProxyManager().getProxy(this);
		try
		{
			id = proxy.ARCreateSupportFile(this, supportFile);
		}
		finally
		{
            // If the call throws, id is still 0, so the recorder logs a file ID of 0 for the
            // failed call.
            getApiRecorder().record(getLastStatus(), "File ID : ", new Object[] { Integer.valueOf(id) });
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
		return id;
	}

	/**
	 * Deletes a support file from the server. 
	 * @param key The key identifying the support file.
	 * @throws ARException
	 */
	public void deleteSupportFile(SupportFileKey key) throws ARException
	{
        getApiRecorder().record("ARDeleteSupportFile", "dfl", key);
		Proxy proxy = null;
		proxy = ProxyManager.getProxyManager().getProxy(this);
		try
		{
			proxy.ARDeleteSupportFile(this, key);
		}
		finally
		{
            getApiRecorder().record(getLastStatus());
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
	}

	/**
	 * Gets a support file from the server. 
	 * 
	 * @param name The name of an object related to the file.
	 * @param id The ID identifying the file on the server
	 * 
     * @see com.zaldetra.arsys.api.SupportFile
	 * @throws ARException
	 */	
	public SupportFile getSupportFile(String name, int id) throws ARException
	{
		return getSupportFile(name, id, null);
	}
	
	/**
	 * Gets a support file from the server. 
	 * 
	 * @param name The name of an object related to the file.
	 * @param id The ID identifying the file on the server
	 * @param path The location where the file is to be stored.
	 * 
     * @see com.zaldetra.arsys.api.SupportFile
	 * @throws ARException
	 */
	public SupportFile getSupportFile(String name, int id, String path) throws ARException
	{
		// The two-argument form reaches here with a null path. Both shorter forms end in the
		// five-argument method with fixed object and file types.
		return getSupportFile(name, id, 1, 0, path);
	}

    /**
     * Gets a support file from the server.
     *
     * @param name       The name of an object related to the file.
     * @param id         The ID identifying the file on the server.
     * @param objectType Type of the object related to the file.
     * @param fileType   Type of the file.
     * @param path       The location where the file is to be stored.
     * @throws ARException
     * @see com.zaldetra.arsys.api.SupportFile
     */
    public SupportFile getSupportFile(String name, int id, int objectType,
                                      int fileType, String path)
            throws ARException {
        getApiRecorder().record("ARGetSupportFile", "gfl", objectType, name, fileType, id, path);
        SupportFile supportFile = null;
        Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
        try {
            supportFile = proxy.ARGetSupportFile(this, name, id, objectType, fileType, path);
        } finally {

            getApiRecorder().record(getLastStatus(), supportFile);
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
        return supportFile;
    }
	
	/**
	 * Sets a support file on the server.
	 * 
	 * @param supportFile
	 *            The support file which is to be set on the server.
     * @see com.zaldetra.arsys.api.SupportFile
	 * @throws ARException
	 */	
	public void setSupportFile(SupportFile supportFile) throws ARException
	{
        getApiRecorder().record("ARSetSupportFile", "sfl", supportFile);
		Proxy proxy = null;
		proxy = ProxyManager.getProxyManager().getProxy(this);
		try
		{
			proxy.ARSetSupportFile(this, supportFile);
		}
		finally
		{
            getApiRecorder().record(getLastStatus());
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
	}

	/**
	 * Gets the IDs of support files.
	 * 
	 * @param objectType Type of the object related to the files.
	 * @param name The name of an object related to the files.
	 * @param fileType Type of the files.
	 * @param index The value passed on to the server with the request.
     * @return The support file IDs.
	 * @throws ARException
	 */	
	public List<Integer> getListSupportFile(int objectType, String name, int fileType, long index) throws ARException
	{
        getApiRecorder().record("ARGetListSupportFile", "glfl", Integer.valueOf(objectType), name, Integer.valueOf(fileType), Long.valueOf(index));
		Proxy proxy = null;
		List<Integer> list = null;
		proxy = ProxyManager.getProxyManager().getProxy(this);
		try
		{
			list = proxy.ARGetListSupportFile(this, objectType, name, fileType, index);
		}
		finally
		{
            getApiRecorder().record(getLastStatus(), list);
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
		return list;
	}

	/**
	 * Gets a list of support files.
	 * 
	 * @param objectType Type of the object related to the files.
	 * @param name The name of an object related to the files.
	 * @param fileType Type of the files.
	 * @param index The value passed on to the server with the request.
	 * @return The support file list.
     * @see com.zaldetra.arsys.api.SupportFile
	 * @throws ARException
	 */	
	public List<SupportFile> getListSupportFileObjects(int objectType, String name, int fileType, long index) throws ARException
	{
		// There are no recorder calls here, unlike getListSupportFile. The proxy is only obtained,
		// called and released.
		List<SupportFile> list = null;
		Proxy proxy = null;
		proxy = ProxyManager.getProxyManager().getProxy(this);
		try
		{
			list = proxy.ARGetListSupportFileObjects(this, objectType, name, fileType, index);
		}
		finally
		{
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
		return list;
	}
	
	/**
	 * Gets multiple currency ratio sets. 
	 * 
	 * @param listOfTimestamps The list of timestamps to get the ratio sets for.
	 * @return The list of currency ratio sets.
	 * @throws ARException
	 */
	@SuppressWarnings("unchecked")	
	public List<String> getMultipleCurrencyRatioSets(List<Timestamp> listOfTimestamps) throws ARException
	{
        getApiRecorder().record("ARGetMultipleCurrencyRatioSets", "gmcrs", listOfTimestamps);
		List<String> multipleCurrencyRatioList = null;
		Proxy proxy = null;
		proxy = ProxyManager.getProxyManager().getProxy(this);
		try
		{
			multipleCurrencyRatioList = proxy.ARGetMultipleCurrencyRatioSets(this, listOfTimestamps);
		}
		finally
		{
            getApiRecorder().record(getLastStatus(), multipleCurrencyRatioList);
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
		return multipleCurrencyRatioList;
	}

	/**
	 * Gets a list of groups.
	 * 
	 * @param user The login ID of the user for whom to list groups, or null.
	 * @param password The password of the user for whom to list the groups.
	 * @return The group list.
     *  @see com.zaldetra.arsys.api.GroupInfo
	 * @throws ARException
	 */
	@SuppressWarnings("unchecked")	
	public List<GroupInfo> getListGroup(String user, String password) throws ARException
	{
        if (user == null) {
            getApiRecorder().record("ARGetListGroup", "glg", "F");
        } else {
            // The real password goes only to the proxy, and the recording holds a fixed
            // placeholder instead. "T" is followed by the user and the placeholder, while "F"
            // stands alone, so the flag marks which form the record takes.
            getApiRecorder().record("ARGetListGroup", "glg", "T", user, "<password here>");
        }
		List<GroupInfo> list = null;
		Proxy proxy = null;
		proxy = ProxyManager.getProxyManager().getProxy(this);
		try
		{
			list = proxy.ARGetListGroup(this, user, password);
		}
		finally
		{
            getApiRecorder().record(getLastStatus(), list);
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}

		return list;
	}
	
	/**
	 * Gets a list of roles.
     * 
	 * @param name The name passed on to the server with the request.
	 * @param user The login ID of the user for whom to list roles, or null.
     * @param password The password of the user for whom to list the roles.
	 * @return The role list.
	 *  @see com.zaldetra.arsys.api.RoleInfo
	 * @throws ARException
	 */
	@SuppressWarnings("unchecked")	
	public List<RoleInfo> getListRole(String name, String user, String password) throws ARException
	{	
	    if (user == null) {
            getApiRecorder().record("ARGetListRole" , "glr", name, "F");
        } else {
            // Same scheme as getListGroup. The name is always recorded, followed either by "T"
            // with the user and a placeholder in place of the password, or by "F" alone.
            getApiRecorder().record("ARGetListRole" , "glr", name, "T", user, "<password here>");
        }
		List<RoleInfo> list = null;
		Proxy proxy = null;
		proxy = ProxyManager.getProxyManager().getProxy(this);
		try
		{
			list = proxy.ARGetListRole(this, name, user, password);			
		}
		finally
		{
            getApiRecorder().record(getLastStatus(), list);
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
		return list;
	}

	/**
	 * Gets a user list.
	 *  
	 * @return The user list.
	 * @see com.zaldetra.arsys.api.UserInfo
	 * @throws ARException
	 */	
	public List<UserInfo> getListUser() throws ARException
	{
		return getListUser(2);
	}

	/**
	 * Gets a user list.
	 *  
	 * @param type The type of user to be listed.
     * @return The user list.
	 * @throws ARException
	 */
	public List<UserInfo> getListUser(int type) throws ARException
	{
		return getListUser(type, 0L);
	}

	/**
	 * Gets a user list.
	 *  
	 * @param type The type of user to be listed.
	 * @param index The value passed on to the server with the request.
     * @see com.zaldetra.arsys.api.UserInfo
     * @return The user list.
	 * @throws ARException
	 */	
    @SuppressWarnings("unchecked")
    public List<UserInfo> getListUser(int type, long index) throws ARException
    {
        getApiRecorder().record("ARGetListUser", "glu", Integer.valueOf(type), Long.valueOf(index));
        List<UserInfo> list = null;
        Proxy proxy = null;
        proxy = ProxyManager.getProxyManager().getProxy(this);
        try
        {
            list = proxy.ARGetListUser(this, type, index);
        }
        finally
        {
            getApiRecorder().record(getLastStatus(), list);
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }

        return list;
    }

	/**
	 * Returns the list of application states on the server.
	 * 
	 * @return The application state list
	 * @throws ARException
	 */
	@SuppressWarnings("unchecked")	
	public List<String> getListApplicationState() throws ARException
	{
        getApiRecorder().record("ARGetListApplicationState", "glas", new Object[0]);
		List<String> list = null;
		Proxy proxy = null;
		proxy = ProxyManager.getProxyManager().getProxy(this);
		try
		{
			list = proxy.ARGetListApplicationState(this);
		}
		finally
		{
            getApiRecorder().record(getLastStatus(), list);
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}

		return list;
	}

	/**
	 * Returns the state of the specified application.
	 * 
	 * @param name The name of the application
	 * @return The application state
	 * @throws ARException
	 */	
	public String getApplicationState(String name) throws ARException
	{
        getApiRecorder().record("ARGetApplicationState", "gas", name);
		String state = null;
		Proxy proxy = null;
		proxy = ProxyManager.getProxyManager().getProxy(this);
		try
		{
			state = proxy.ARGetApplicationState(this, name);
		}
		finally
		{
            getApiRecorder().record(getLastStatus(), "Application State Data: ", new Object[] { state });
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
			
		return state;
	}

	/**
	 * Sets the state of the specified application.
	 * 
	 * @param name The name of the application
	 * @param value The new state
	 * @throws ARException
	 */	
	public void setApplicationState(String name, String value) throws ARException
	{
        getApiRecorder().record("ARSetApplicationState", "sas", name, value);
		Proxy proxy = null;
		proxy = ProxyManager.getProxyManager().getProxy(this);
		try
		{
			proxy.ARSetApplicationState(this, name, value);
		}
		finally
		{
            getApiRecorder().record(getLastStatus());
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}		
	}
	
	/**
	 * Returns information about the server licenses.
	 * 
	 * @param type The license type to list.
	 * @see com.zaldetra.arsys.api.LicenseInfo
	 * @throws ARException
	 */
	@SuppressWarnings("unchecked")	
	public List<LicenseInfo> getListLicense(String type) throws ARException
	{
        getApiRecorder().record("ARGetListLicense", "gll", type);
		Proxy proxy = null;
		List<LicenseInfo> listLicenseInfo = null;
		proxy = ProxyManager.getProxyManager().getProxy(this);
		try
		{
			listLicenseInfo = proxy.ARGetListLicense(this, type);
		}
		finally
		{
            getApiRecorder().record(getLastStatus(), listLicenseInfo);
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}

		return listLicenseInfo;
	}

	
	/**
	 * Returns the users on the server that are registered to receive alerts. 
	 * 
	 * @throws ARException
	 */
	@SuppressWarnings("unchecked")
	public List<String> getListAlertUser() throws ARException
	{
        getApiRecorder().record("ARGetListAlertUser", "glau");
		Proxy proxy = null;
		List<String> alertUsers = null;
		proxy = ProxyManager.getProxyManager().getProxy(this);
		try
		{
			alertUsers = proxy.ARGetListAlertUser(this);
		}
		finally
		{
            getApiRecorder().record(getLastStatus(), "users List: \n", new Object[] { alertUsers });
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
		return alertUsers;
	}	
	
	/**
	 * Gets the text for an error message.
	 * 
	 * @param msgId The number of the message.
     * @return The text for the error message
     * @throws ARException
	 */
	public String getTextForErrorMessage(int msgId) throws ARException
	{
		String message = null;
        getApiRecorder().record("ARGetTextForErrorMessage", "gem", Integer.valueOf(msgId));
		Proxy proxy = null;
		proxy = ProxyManager.getProxyManager().getProxy(this);
		try
		{			
			message = proxy.ARGetTextForErrorMessage(this, msgId);			
		}
		finally
		{
            getApiRecorder().record(getLastStatus(), "Error Text : ", new Object[] { message });
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
		return message;
	}

	/**
	 * Returns the character set used by the server.
	 * 
	 * @return Character set used by the server
	 * @throws ARException
	 */	
	public String getServerCharSet() throws ARException
	{
		String charSet = null;
		Proxy proxy = null;
        getApiRecorder().record("ARGetServerCharSet", "gscs");
		proxy = ProxyManager.getProxyManager().getProxy(this);
		try{
			charSet = proxy.ARGetServerCharSet(this);
		}finally{
            getApiRecorder().record(getLastStatus(), new Object[] {charSet});
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}	
		return charSet;
	}
	
	/**
	 * Makes this session impersonate another user.
	 * 
	 * @param impersonatedUser The name of the user to impersonate.
	 * @throws ARException
	 */
	public void impersonateUser(String impersonatedUser)
	    throws ARException
	{
		Proxy proxy = null;
		proxy = ProxyManager.getProxyManager().getProxy(this);
		try
		{
			// This method neither records to the API recorder nor sets the impersonation fields
			// itself. It only passes the name to the proxy.
			proxy.ARSetImpersonatedUser(this, impersonatedUser);
		}
		finally
		{
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
	}
	
	protected void setImpersonatedUser(String impersonatedUser) {
		// Null and empty are treated alike: an empty name clears the field. getImpersonatedUser
		// therefore returns either null or a non-empty name, never "".
		if ((impersonatedUser == null) || (impersonatedUser.length() == 0)) {
			m_impersonatedUser = null;
		} else {
			m_impersonatedUser = impersonatedUser;
		}
	}
	
	/**
	 * Retrieves the user name of the user that this object is impersonating.
	 * 
	 * @return User name.
	 */
	public String getImpersonatedUser()
	{
		return m_impersonatedUser;
	}
	
	protected void setImpersonatedCacheId(int cacheId) {	
		// The int widens to the long field, so a value set here stays within int range. For
		// example, 42 is stored as 42L.
		m_impersonatedCacheId = cacheId;
	}
	
	/**
	 * Retrieves the cache ID of the impersonated user.
	 * 
	 * @return The cache ID
	 */
	
	public long getImpersonatedCacheId()
	{		
		return m_impersonatedCacheId;
	}
	
	/**
	 * Retrieves statistics about the entries of a form.
     * @param form The name of the form for which to gather statistics.
     * @param qualifier The qualification that selects the entries used in the calculations.
     * @param operandTree The operand that specifies which values to gather statistics on.
     * @param actionType The statistic operation passed on to the server.
     * @param statOperation The values passed on to the server with the request.
     * @return Returns a list of entry statistics.
	 * @throws ARException
	 */
	@SuppressWarnings("unchecked")
	public List<StatisticsResultInfo> getEntryStatistics(String form, 
                                                         QualifierInfo qualifier,
                                                         ArithmeticOrRelationalOperand operandTree,
                                                         int actionType,
                                                         int[] statOperation) throws ARException
	{
		List<StatisticsResultInfo> entryStatisticsResults = null;
		Proxy proxy = null;
        getApiRecorder().record("ARGetEntryStatistics", "stat", form, qualifier, operandTree, Integer.valueOf(actionType), statOperation);
		proxy = ProxyManager.getProxyManager().getProxy(this);
		try
		{
			entryStatisticsResults = proxy.ARGetEntryStatistics(this, form, qualifier, operandTree, 
			                                                    actionType, statOperation);
		}
		finally
		{
			// Runs whether or not the call threw, and always before the proxy is released.
			resetTransactionOnWarning();
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
        // This is outside the finally block, so the status and the results are recorded only when
        // the call returned normally. An exception skips the recording for this operation.
        getApiRecorder().record(getLastStatus(), entryStatisticsResults);
		return entryStatisticsResults;
	}

	/**
	 * Performs an SQL command on the server.
     * 
     * @param command The SQL command to be performed.
     * @param maxRows The maximum number of rows to be returned
     * @param getColumns Whether column names are retrieved.
     * @return The result of the SQL command.
     * @throws ARException
	 */	
	public SQLResult getListSQL(String command, int maxRows, boolean getColumns) throws ARException
	{		
		Proxy proxy = null;
		SQLResult sqlResult = null;
		getApiRecorder().record("ARGetListSQL", "glsql", command, Integer.valueOf(maxRows), Boolean.valueOf(getColumns));
		proxy = ProxyManager.getProxyManager().getProxy(this);
		try
		{			
			sqlResult = proxy.ARGetListSQL(this, command, maxRows, getColumns);			
		}
		finally
		{
            getApiRecorder().record(getLastStatus(), sqlResult);
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
		return sqlResult;
	}
	
	/**
	 * Registers to receive alerts from the server.
	 * 
	 * @param queue The value passed on to the server with the request.
     * @param registerForEvent The events to register for.
	 * @throws ARException
	 */	
    public void registerForAlerts(int queue, int registerForEvent)
            throws ARException {
        getApiRecorder().record("ARRegisterForAlerts", "rfa", Integer.valueOf(queue), Integer.valueOf(registerForEvent));
        Proxy proxy = null;
        proxy = ProxyManager.getProxyManager().getProxy(this);
        try {
            proxy.ARRegisterForAlerts(this, queue, registerForEvent);
        } finally {
            getApiRecorder().record(getLastStatus());
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
    }
	
	/**
	 * Deregisters from receiving alerts from the server.
	 * @param queue The value passed on to the server with the request.
	 * @throws ARException
	 */
	public void deregisterForAlerts(int queue) throws ARException
	{
        getApiRecorder().record("ARDeregisterForAlerts", "dfa", Integer.valueOf(queue));
		Proxy proxy = null;
		proxy = ProxyManager.getProxyManager().getProxy(this);
		try
		{
			proxy.ARDeregisterForAlerts(this, queue);
		}
		finally
		{
            getApiRecorder().record(getLastStatus());
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
	}
	
	/**
	 *  Creates an alert event.
	 * @return The entry ID of the created event.
	 * @throws ARException
	 */
	public String createAlertEvent(String server, String schema, int eventType, String userToAlert, String message, 
									String longMessage, String appSource) throws ARException
	{
        getApiRecorder().record("ARCreateAlertEvent", "cae", server, schema, Integer.valueOf(eventType), userToAlert, message, longMessage, appSource);
		String entryId = null;
		Proxy proxy = null;
		proxy = ProxyManager.getProxyManager().getProxy(this);
		try
		{
			entryId = proxy.ARCreateAlertEvent(this, server, schema, eventType, userToAlert, message, longMessage, appSource);
		}
		finally
		{
            getApiRecorder().record(getLastStatus(), "Entry id: ", new Object[] { entryId });
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
		return entryId;
	}
	
	/**
	 * Counts the alerts matching a qualification.
	 * 
	 * @param qualifierInfo The qualification for the alerts.
     * @throws ARException
     */
	public int getAlertCount(QualifierInfo qualifierInfo) throws ARException
    {
        getApiRecorder().record("ARGetAlertCount", "gac", qualifierInfo);
        int alertCount = 0;
        Proxy proxy = null;
        proxy = ProxyManager.getProxyManager().getProxy(this);
        try
        {
            alertCount = proxy.ARGetAlertCount(this, qualifierInfo);
        }
        finally
        {
            // Likewise, alertCount stays 0 when the call throws, and 0 is what gets recorded.
            getApiRecorder().record(getLastStatus(), "ALert Count = ", new Object[] { Integer.valueOf(alertCount) });
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
        return alertCount;
    }
    
    /**
     * Encodes a qualification into a string.
     * 
     * @param qualifier The qualification.
     * @return The encoded qualification.
     * @throws ARException
     * @deprecated Use {@link com.zaldetra.arsys.api.ARServerUser#encodeQualification} instead.
     */
    @Deprecated
    public String encodeARQualifierStruct(QualifierInfo qualifier) throws ARException
    {
        // Only delegates, so the behaviour and exceptions are those of encodeQualification.
        return encodeQualification(qualifier);
    }

    /**
     * Decodes a string into a qualification.
     * 
     * @param encodedQual The encoded qualification.
     * @return The QualifierInfo that represents the qualification.
     * @throws ARException
     * @deprecated Use {@link com.zaldetra.arsys.api.ARServerUser#decodeQualification} instead.
     */
    @Deprecated
    public QualifierInfo decodeARQualifierStruct(String encodedQual) throws ARException
    {
        // Only delegates, so the behaviour and exceptions are those of decodeQualification.
        return decodeQualification(encodedQual);
    }
    
    /**
     * Encodes an assignment into a string.
     * 
     * @param assignment The assignment.
     * @return           The encoded assignment.
     * @throws ARException
     * @deprecated Use {@link com.zaldetra.arsys.api.ARServerUser#encodeAssignment} instead.
     */
    @Deprecated
    public String encodeARAssignStruct(AssignInfo assignment) throws ARException
    {
        return encodeAssignment(assignment);
    }
    
    /**
     * Decodes a string into an assignment.
     * 
     * @param encodedAssign The encoded assignment.
     * @return              The AssignInfo representing the assignment.
     * @throws ARException
     * @deprecated Use {@link com.zaldetra.arsys.api.ARServerUser#decodeAssignment} instead.
     */
    @Deprecated
    public AssignInfo decodeARAssignStruct(String encodedAssign) throws ARException
    {
        return decodeAssignment(encodedAssign);
    }
    
    /**
     * Decodes an alert message.
     * 
     * @param alertInfo            The criteria selecting what to decode.
     * @param alertObject          The alert message, a String or a byte array.
     * @param alertPropertiesToMap The value passed on to the server with the request.
     * @return                     The decoded alert message.
     * @throws ARException
     */
    public AlertMessageInfo decodeAlertMessage(AlertMessageCriteria alertInfo, Object alertObject, int alertPropertiesToMap) throws ARException
    {
        
        //alertObject could be either a String or a byte array
        if ((alertObject instanceof String) || (alertObject instanceof byte[]))
        {
            getApiRecorder().record("ARDecodeAlertMessage", "dcam", alertObject);
            AlertMessageInfo info = null;
             Proxy proxy = null;
             proxy = ProxyManager.getProxyManager().getProxy(this);
            try{
                info = proxy.ARDecodeAlertMessage(this, alertInfo, alertObject, alertPropertiesToMap);
            }finally{
                // Here the proxy is released before the status is recorded, the reverse of the
                // order used by the other operations.
                ProxyManager.getProxyManager().releaseProxy(proxy, this);
                getApiRecorder().record(getLastStatus(), "DecodeAlertMessage Results: ", new Object[] { info });
            }
            return info;
        }
        else
        {
            // Reached for any other type, including null, because instanceof is false for null. No
            // proxy is obtained and nothing is recorded before the exception.
            throw new IllegalArgumentException("Invalid message object type");
        }
    }


	/**
	 * Retrieves the local host ID.
     *
     * Uses: RPC call
	 * @return String value of localHostID
	 * @throws ARException
	 */
	public String getLocalHostID() throws ARException
	{
		// Unlike most calls here, this one is not recorded. The proxy is still released in the
		// finally block when the call throws.
		Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
		try
		{
			return proxy.ARGetLocalHostID(this);
		}
		finally
		{
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
	}

	/**
	 * Converts a string to a list of menu items.
	 * @param menu_string the encoded menu
	 * @return a list that contains the menu items decoded from the given string
	 * @throws ARException
	 */
	public List<MenuItem> convertStringToListMenu(String menu_string) throws ARException
	{
		// Decodes locally; no proxy is taken and nothing is recorded.
		return MenuItem.decode(menu_string);
	}
	
	/**
	 * Creates an entry in a server form from its XML representation.
	 * @param schemaName The name of the server form for which to create an entry
	 * @param key        The key string
	 * @param entry      The entry to create in XML
	 * @param options    The data options in XML format
	 * @return           The resulting xml in String format
	 * @throws ARException
	 */
	public String xmlCreateEntry(String schemaName, 
								 String key,
								 String entry,
								 String options) 
								 throws ARException {
		
		getApiRecorder().recordCall("ARXMLCreateEntry", "xmlce");
        
		Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
		
		String returnStr = null;
		try {
          returnStr = proxy.ARXMLCreateEntry(this, schemaName, key, entry, options);
        } finally {
	        // This runs in the finally block, so it runs even when the call throws. In that case
	        // returnStr is still null and is recorded as the result. The warning reset is done
	        // before the proxy goes back to the manager.
	        getApiRecorder().recordResult(this.getLastStatus(), returnStr);
            resetTransactionOnWarning();
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
		return returnStr;
	}
	
	/**
	 * Modifies the field values of an existing entry identified by a qualification, using XML.
	 * @param schemaName
	 * @param key
	 * @param entry
	 * @param qualifier
	 * @param options
	 * @param getTime
	 * @return the string version of the xml
	 * @throws ARException
	 */
	public String xmlSetEntry(String schemaName,
						      String key,
						      String entry,
						      String qualifier,
						      String options,
						      String getTime)
							  throws ARException{

		getApiRecorder().recordCall("ARXMLSetEntry", "xmlse");

        Proxy proxy = ProxyManager.getProxyManager().getProxy(this);

        String returnString = null;
		try {
          returnString =  proxy.ARXMLSetEntry(this, schemaName, key, entry, qualifier, options, getTime);
        } finally {
          // Same order as in xmlCreateEntry: the result is recorded and warnings are reset even
          // when the call throws, and only then is the proxy released.
          getApiRecorder().recordResult(this.getLastStatus(), returnString);

          resetTransactionOnWarning();
          ProxyManager.getProxyManager().releaseProxy(proxy, this);
         }
		return returnString;
	}
	
	/**
	 * Returns XML for fields of one or more entries in a server form. 
	 * @param schemaName
	 * @param fields
	 * @param key
	 * @param options
	 * @return the xml of the entries
	 * @throws ARException
	 */
	public String xmlGetEntry(String schemaName,
							  String fields,
							  String key,
							  String options) 
							  throws ARException {
		
		getApiRecorder().recordCall("ARXMLGetEntry", "xmlge");

         Proxy proxy = ProxyManager.getProxyManager().getProxy(this);

        String returnString = null;
		try{
			 returnString = proxy.ARXMLGetEntry(this, schemaName, fields, key, options);
        } finally {
          // Same order as in xmlCreateEntry. A failed call records a null result.
          getApiRecorder().recordResult(this.getLastStatus(), returnString);
          resetTransactionOnWarning();
          ProxyManager.getProxyManager().releaseProxy(proxy, this);
         }
		return returnString;
	}


	/**
	 * Checks if bulk transaction is currently active
	 * @return true if a bulk transaction is active
	 */
	protected boolean isBulkEntryTxnActive()
	{
		if (m_bulkEntryTxnArgs != null)
			return true;
		else
			return false;
	}

	/**
	 * Starts or stops collecting the arguments of a bulk entry transaction.
	 * @param state
	 */
	protected void activateBulkEntryTxn(boolean state)
	{
		if (state)
			m_bulkEntryTxnArgs = new ArrayList<Object>();
		else
			m_bulkEntryTxnArgs = null;
	}

	/**
	 * Notifies that an operation has been requested during a bulk transaction.
	 * Adds the operation arguments to the arguments list.
	 * @param opeArgs Arguments of the operation.
	 */
	protected void addBulkEntryTxnArgs(Object opeArgs)
	{
		// Arguments given while no bulk transaction is active are silently dropped.
		if(m_bulkEntryTxnArgs != null)
		{
			m_bulkEntryTxnArgs.add(opeArgs);
		}
	}

	/**
	 * Returns the list of arguments collected during the bulk transaction.
	 * @return Operations arguments list.
	 */
	protected List<Object> getBulkEntryTxnArgs()
	{
		// Returns the collecting list itself, or null when no bulk transaction is active.
		return m_bulkEntryTxnArgs;
	}

	/**
	 * Begins a transaction.
	 * @throws ARException
	 */
	public void beginBulkEntryTransaction() throws ARException
	{
		getApiRecorder().recordCall("ARBeginBulkEntryTransaction", "bbet");
		Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
		try
		{
			proxy.ARBeginBulkEntryTransaction(this);
			// This ARServerUser object has to be associated with the same proxy
			//	during bulk transaction.
			setProxy(proxy);
		}
		finally
		{
			getApiRecorder().recordResult(this.getLastStatus());
			resetTransactionOnWarning();
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}

	}

	/**
	 * This method ends a bulk transaction.
	 * @param isAtomAllOrNothing
	 * @return List of entry IDs and errors.
	 * @throws ARException
	 */
	public List<BulkEntryReturn> endBulkEntryTransaction(int isAtomAllOrNothing) throws ARException
	{
		getApiRecorder().recordCall("AREndBulkEntryTransaction", "ebet", isAtomAllOrNothing);
		Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
		List<BulkEntryReturn> bulkEntriesRes = null;
		try
		{
			bulkEntriesRes = proxy.AREndBulkEntryTransaction(this, isAtomAllOrNothing);
		}
		finally
		{
			// This runs in the finally block, so a failed end of transaction is still recorded,
			// with a null result list.
			getApiRecorder().recordResult(this.getLastStatus(), bulkEntriesRes);
			// With the pooling proxy manager, this user is no longer tied to the transaction's proxy.
			if (ProxyManager.getProxyManager().getClass() == PoolingProxyManager.class)
			{
				setProxy(null);
				resetTransactionOnWarning();
			}
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
		return bulkEntriesRes;
	}

	/**
	 * Returns the ratio for fromCurrency to toCurrency found in the given list of ratios.
	 * @param rates              String containing currency ratios separated by '/'. Each ratio starts
	 *                           with the three-letter code of the source currency, followed by the
	 *                           three-letter code of the target currency and the ratio value.
	 * @param fromCurrency       value specifies the currency code before the translation is made.
	 * @param toCurrency         value specifies the currency code to which the translation is made.
	 * @return The BigDecimal value of the ratio or null if not found.
	 * @throws ARException
	 */
	public BigDecimal getCurrencyRatio(String rates, String fromCurrency,
									   String toCurrency) throws ARException {
		getApiRecorder().recordCall("ARGetCurrencyRatio", "gcr", rates, fromCurrency, toCurrency);
		StringTokenizer tok = new StringTokenizer(rates, "/");
		String cur = null;
		while (tok.hasMoreTokens()) {
			cur = tok.nextToken();
			// Each '/'-separated token needs at least six characters, or substring throws
			// StringIndexOutOfBoundsException. The first matching token wins. For example, with
			// "USDEUR0.92/EURUSD1.08", USD to EUR returns 0.92, and a pair that appears in no
			// token returns null. fromCurrency and toCurrency must not be null. The text after the
			// sixth character must parse as a BigDecimal, or NumberFormatException is thrown.
			if (fromCurrency.compareTo(cur.substring(0, 3)) == 0
				&& toCurrency.compareTo(cur.substring(3, 6)) == 0) {
				getApiRecorder().recordResult(this.getLastStatus(), new BigDecimal(cur.substring(6)));
				return new BigDecimal(cur.substring(6));
			}
		}
		getApiRecorder().recordResult(this.getLastStatus());
		return null;
	}

	/**
	 * Obtains the locale, timestamp, and value of the localized field.
	 * @param criteria the criteria to search
	 * @param localizedrequestinfo the request to perform
	 * @return the localized value found
	 * @throws ARException
	 */
	public LocalizedValueInfo getLocalizedValue(LocalizedValueCriteria criteria, LocalizedRequestInfo localizedrequestinfo) throws ARException {
		getApiRecorder().recordCall("ARGetLocalizedValue", "glv", localizedrequestinfo, criteria);
		LocalizedValueInfo rc = null;
		Proxy proxy = null;
		try {
			proxy = ProxyManager.getProxyManager().getProxy(this);
			rc = proxy.ARGetLocalizedValue(this, criteria, localizedrequestinfo);
		} finally {
			getApiRecorder().recordResult(this.getLastStatus(), rc);
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
		return rc;
	}

	/**
	 * Obtains the locale, timestamp, and value of multiple localized fields.
	 * @param criteria the criteria to search
	 * @param localizedrequestinfo request to perform 
	 * @return list of localized values found
	 * @throws ARException if a problem occurred searching for localized values
	 */
	public List<LocalizedValueInfo> getMultipleLocalizedValues(LocalizedValueCriteria criteria,
			List<LocalizedRequestInfo> localizedrequestinfo) throws ARException {
		getApiRecorder().recordCall("ARGetMultipleLocalizedValues", "gmlv", localizedrequestinfo, criteria);
		List<LocalizedValueInfo> rc = null;
		Proxy proxy = null;
		try {
			proxy = ProxyManager.getProxyManager().getProxy(this);
			rc = proxy.ARGetMultipleLocalizedValues(this, criteria, localizedrequestinfo);
		} finally {
			getApiRecorder().recordResult(this.getLastStatus(), rc);
			ProxyManager.getProxyManager().releaseProxy(proxy, this);			
		}
		return rc;
	}

	/**
	 * Exports the specified definitions in a definition format and returns the string.
	 * @param structitemlist A List of type StructItemInfo, which identifies the definitions 
	 * 							and their attributes to export.
	 * @return A String containing the exported definitions.
	 * @throws ARException
	 */
	@Deprecated	
	public String exportDef(List<StructItemInfo> structitemlist) throws ARException {

		boolean isSystem = false;
		// For persistent objects the system flag is always false. Otherwise it is read from the
		// first item. An empty list leaves it false, and the overload that is called next rejects
		// an empty list with IllegalArgumentException.
		Class clazz = ARTypeMgr.getElementClassFromList(structitemlist);
		if (IARPersistentObject.class.isAssignableFrom(clazz)) {
			isSystem = false;
		} else if (structitemlist.size() > 0 && structitemlist.get(0) instanceof StructItemInfo)
		{
			StructItemInfo item = structitemlist.get(0);
			isSystem = (item.getType() & 0x40000000)>0;
		}
		return exportDef(structitemlist, isSystem);
	}

	/**
	 * Exports the specified definitions in a definition format and returns the string.
	 * 
	 * @param structItemList A List of type StructItemInfo, which identifies the definitions and their attributes to export.
	 * @param asSystemDefinition true to export the definitions in system format.
	 * @return  A String containing the exported definitions.
	 * @throws ARException
	 */
	@Deprecated
	public String exportDef(List<StructItemInfo> structItemList, boolean asSystemDefinition) throws ARException
	{
		return exportDef(structItemList, asSystemDefinition, (WorkflowLockInfo)null);
	}

	/**
	 * Exports the specified definitions in a definition format and returns the string.
	 * 
	 * @param structItemList  A List of StructItemInfo or persistent objects, which identifies the definitions to export.
	 * @param _asSystemDefinition true to export the definitions in system format.
	 * @param workflowLockInfo Lock information for the exported definitions.
	 * @return  A String containing the exported definitions.
	 * @throws ARException
	 */
	@Deprecated
	public String exportDef(List structItemList,
			boolean _asSystemDefinition, WorkflowLockInfo workflowLockInfo) throws ARException {
		// Null and empty lists are rejected before the element class is looked up. Persistent
		// objects are wrapped in new StructItemInfo objects that carry the system flag. A list
		// that already holds StructItemInfo objects is passed on as the same list.
		if (structItemList == null || structItemList.size() <= 0) {
			throw new IllegalArgumentException("Invalid items for export operation");
		}
		Class clazz = ARTypeMgr.getElementClassFromList(structItemList);
		List<StructItemInfo> structItemInfo;
		if (IARPersistentObject.class.isAssignableFrom(clazz)) {
			structItemInfo = new ArrayList<StructItemInfo>();
			Iterator it = structItemList.iterator();
			StructItemInfo item;
			while(it.hasNext())
			{
				item = new StructItemInfo((IARPersistentObject)it.next(), _asSystemDefinition);
				structItemInfo.add(item);
			}
		} else {
			structItemInfo = structItemList;
			if (structItemInfo == null) {
				throw new IllegalArgumentException("Invalid items for export operation");
			}

		}
		return exportDef(structItemInfo, _asSystemDefinition, null, 0, workflowLockInfo);
	}
	
	/**
	 * Exports the specified definitions in a definition format and returns the string.
	 * 
	 * @param structItemList  A List of type StructItemInfo, which identifies the definitions and their attributes to export.
	 * @param workflowLockInfo  Lock information for the exported definitions.
	 * @return  A String containing the exported definitions.
	 * @throws ARException
	 */
	@Deprecated
	public String exportDef(List<StructItemInfo> structItemList, WorkflowLockInfo workflowLockInfo) throws ARException
	{
		return exportDef(structItemList, null, 0, workflowLockInfo);
	}

	/**
	 * Exports the specified definitions in a definition format and returns the string.
	 * The system format is used if the first item is marked as a system definition.
	 *
	 * @param structItemList   A List of type StructItemInfo, which identifies the definitions and their attributes to export.
	 * @param objectScope      The scope of the exported data.
	 * @param requestedLocale  Specifies the locale for which to export data.
	 * @param workflowLockInfo Lock information for the exported definitions.
	 * @return  A String containing the exported definitions.
	 * @throws ARException
	 */
	@Deprecated
	public String exportDef(List<StructItemInfo> structItemList, String objectScope, int requestedLocale,
							WorkflowLockInfo workflowLockInfo) throws ARException
	{
		boolean asSystemDefinition = false;
		if (structItemList.size() > 0) {
			// The first item alone decides the format for the whole list. The next overload then
			// sets or clears the flag on every item to match.
			asSystemDefinition = (structItemList.get(0).getType() & 0x40000000) > 0;
		}
		return exportDef(structItemList, asSystemDefinition, objectScope, requestedLocale, workflowLockInfo);
	}

	/**
	 * Exports the specified definitions in a definition format and returns the string.
	 *
	 * @param structItemList  A List of type StructItemInfo, which identifies the definitions and their attributes to export.
     * @param asSystemDefinition true to export the definitions in system format.
     * @param objectScope  The scope of the exported data.
	 * @param requestedLocale   Specifies the locale for which to export data.
	 * @param workflowLockInfo  Lock information for the exported definitions.
	 * @return  A String containing the exported definitions.
	 * @throws ARException
	 */
	@Deprecated
	public String exportDef(List<StructItemInfo> structItemList, 
							boolean asSystemDefinition,
							String objectScope, 
							int requestedLocale,
							WorkflowLockInfo workflowLockInfo) throws ARException {
		StructItemInfo siInfo;
		if(asSystemDefinition)
		{
			for(Iterator it = structItemList.iterator(); it.hasNext();)
			{
				siInfo = (StructItemInfo) it.next();
				// This edits the caller's StructItemInfo objects in place, so the flag stays set
				// on them after the export. The bit is set here and cleared by the other branch.
				// For example, a type of 5 becomes 0x40000005 and is turned back into 5 by
				// 0xbfffffff, which keeps every other bit.
				siInfo.setType(siInfo.getType()|0x40000000);
			}
		}
		else
		{
			for(Iterator it = structItemList.iterator(); it.hasNext();)
			{
				siInfo = (StructItemInfo) it.next();
				siInfo.setType(siInfo.getType()&0xbfffffff);
			}

		}
		getApiRecorder().recordCall("ARExport", "exp", structItemList, asSystemDefinition, objectScope, requestedLocale, workflowLockInfo);
		Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
		String retBuf = null;
		try {
			retBuf = proxy.ARExport(this, structItemList, objectScope, requestedLocale, workflowLockInfo);
		} finally {
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
		// Unlike the other calls, the result is recorded only when the export returns normally.
		// When ARExport throws, the call stays recorded without a result.
		getApiRecorder().recordResult(this.getLastStatus(), retBuf);
		return retBuf;
	}	

	/**
	 * Exports the specified definitions to a file.
	 * @param structItemList  A java.util.List object that identifies the definitions and their attributes to export.
	 * @param asSystemDefinition true to export the definitions in system format.
	 * @param fileName         A String value that specifies the name of the desired file.
	 * @param overwriteFile    Passed to the export together with the file name.
	 * @throws ARException
	 * @throws IOException
	 */
	public void exportDefToFile(List<StructItemInfo> structItemList, boolean asSystemDefinition, String fileName,
			boolean overwriteFile)
			throws ARException, IOException {
		exportDefToFile(structItemList, asSystemDefinition, null, fileName, overwriteFile);
	}

    /**
	 * Exports the specified definitions to a file.
	 * @param structItemList The definitions and their attributes to export.
	 * @param asSystemDefinition true to export the definitions in system format.
	 * @param workflowLockInfo  Lock information for the exported definitions.
	 * @param fileName        the desired file name.
	 * @param overwriteFile   Passed to the export together with the file name.
	 * @throws ARException
	 * @throws IOException
	 */
	public void exportDefToFile(List<StructItemInfo> structItemList, boolean asSystemDefinition,
			WorkflowLockInfo workflowLockInfo, String fileName, boolean overwriteFile)
		throws ARException, IOException
	{
		exportDefToFile(structItemList, asSystemDefinition, null, 0, workflowLockInfo, fileName, overwriteFile);
	}
	
	/**
	 * Exports the specified definitions to a file.
	 * @param structItemList The definitions to export, as StructItemInfo or persistent objects.
     * @param asSystemDefinition true to export the definitions in system format.
	 * @param objectScope     The scope of the exported data.
	 * @param requestedLocale Specifies the locale for which to export data.
     * @param workflowLockInfo Lock information for the exported definitions.
	 * @param fileName        the desired file name.
	 * @param overwriteFile   Passed to the export together with the file name.
	 * @throws ARException
	 * @throws IOException
	 */
	public void exportDefToFile(List structItemList, boolean asSystemDefinition, String objectScope,
								int requestedLocale, WorkflowLockInfo workflowLockInfo, String fileName,
								boolean overwriteFile)
		throws ARException, IOException {
		Class clazz = ARTypeMgr.getElementClassFromList(structItemList);
		// A null element class means the items cannot be exported, so this throws before any proxy
		// is taken or any call is recorded.
		if (clazz == null) {
			throw new IllegalArgumentException("Invalid items for export operation");
		}
		List<StructItemInfo> structItemInfo;
		if (IARPersistentObject.class.isAssignableFrom(clazz)) {
			structItemInfo = new ArrayList<StructItemInfo>();
			Iterator it = structItemList.iterator();
			StructItemInfo item;
			while(it.hasNext())
			{
				// Wrapped items take the system flag from asSystemDefinition. The loop below then
				// sets or clears the flag on every item again.
				item = new StructItemInfo((IARPersistentObject)it.next(), asSystemDefinition);
				structItemInfo.add(item);
			}
		} else {
			structItemInfo = structItemList;
			if (structItemInfo == null) {
				throw new IllegalArgumentException("Invalid items for export operation");
			}
		}
		StructItemInfo siInfo;
		if(asSystemDefinition)
			{
				for(Iterator it = structItemInfo.iterator(); it.hasNext();)
				{
					siInfo = (StructItemInfo) it.next();
					siInfo.setType(siInfo.getType()|0x40000000);
				}
			}
			else
			{
				for(Iterator it = structItemInfo.iterator(); it.hasNext();)
				{
					siInfo = (StructItemInfo) it.next();
					siInfo.setType(siInfo.getType()&0xbfffffff);
				}

			}
		// The recording shows a placeholder instead of the real file name. Scope and locale are
		// left out of the record when no scope is given and the locale is not positive.
		if(objectScope == null && requestedLocale <= 0 )
			getApiRecorder().recordCall("ARExport", "exp", structItemList, workflowLockInfo, "** FILE NAME **");
		else
			getApiRecorder().recordCall("ARExport", "exp", structItemList, workflowLockInfo, objectScope, requestedLocale, "** FILE NAME **");
		Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
		try {
			proxy.ARExport(this, structItemInfo, objectScope, requestedLocale,
					workflowLockInfo, fileName, overwriteFile);
		} finally {
			// The result is recorded even when the export throws.
			getApiRecorder().recordResult(this.getLastStatus());
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
	}	
		
	protected String exportFile(String fileName) throws ARException {
		Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
		String ret = null;
		try {
			ret = proxy.ARExportFile(this, fileName);
		} finally {
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
		return ret;
	}
	
	public void importDefFromFile(String inputFilePath)
			throws ARException, IOException {
		// Uses objectAction 1 and a null item list, the same defaults as importDefFromBuffer.
		importDefFromFile(inputFilePath, 1);
	}
	
	public void importDefFromFile(String inputFilePath, int objectAction)
		 throws ARException, IOException {
		importDefFromFile(inputFilePath, objectAction, null);
	}

	public void importDefFromFile(String inputFilePath, 
			                      List<StructItemInfo> structItemList)
		 throws ARException, IOException {
		importDefFromFile(inputFilePath, 1, structItemList);
	}
	
	public void importDefFromFile(String inputFilePath, 
			int objectAction, 
			List<StructItemInfo> structItemList)
			throws ARException, IOException  {
		// The whole file is read into one string before the import, so memory use grows with the
		// file size.
		importDefFromBuffer(ARFileHandler.readTextFile(inputFilePath), 
							                                objectAction,
							                                structItemList);	
	}


	/**
	 * This method imports a string that contains definitions.
	 * @param importDefBuf    String containing the definition file contents.
	 * @throws ARException
	 */
	@Deprecated
	public void importDefFromBuffer(String importDefBuf) throws ARException
	{
		importDefFromBuffer(importDefBuf, 1); 
	}

	/**
	 * This method imports a string that contains definitions.
	 * @param importDefBuf    String containing the definition file contents.
	 * @param objectAction    The action that the import uses for processing the definitions.
	 * @throws ARException
	 */
	@Deprecated
	public void importDefFromBuffer(String importDefBuf, int objectAction) throws ARException { 
		importDefFromBuffer(importDefBuf, objectAction, null);
	}
	
	/**
	 * This method imports a string that contains definitions.
	 * @param importDefBuf    String containing the definition file contents.
	 * @param listStruItem    The definitions to import from the buffer.
	 * @throws ARException
	 */
	@Deprecated
	public void importDefFromBuffer(String importDefBuf, 
			                        List<StructItemInfo> listStruItem) throws ARException
	{
		importDefFromBuffer(importDefBuf, 1, listStruItem);
	}

	/**
	 * This method imports a string that contains definitions.
	 * @param importDefBuf    String containing the definition file contents.
	 * @param objectAction	  The action that the import uses for processing the definitions.
	 * @param listStruItem    The definitions to import from the buffer.
	 * @throws ARException
	 */
	@Deprecated
	public void importDefFromBuffer(String importDefBuf, 
			                        int objectAction,
			                        List<StructItemInfo> listStruItem) throws ARException {
		// The buffer is not recorded; a placeholder stands in for its contents. A null
		// listStruItem is passed to ARImport as it is.
		getApiRecorder().recordCall("ARImport", "imp", listStruItem, "** FILE NAME **", objectAction);
		Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
		try {
			proxy.ARImport(this, listStruItem, importDefBuf, objectAction);
		} finally {
			getApiRecorder().recordResult(this.getLastStatus());
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
	}

	/**
	 * Verifies whether a requested license is valid on the server.
	 * @param licenseType     String containing the type of license to validate.
	 * @return                A LicenseValidInfo object describing the license.
	 * @throws ARException
	 */
	public LicenseValidInfo validateLicense(String licenseType) throws ARException {
		getApiRecorder().recordCall("ARValidateLicense", "vl", licenseType);
		Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
		LicenseValidInfo retval = null;
		try {
			retval = proxy.ARValidateLicense(this, licenseType);
		} finally {
			getApiRecorder().recordResult(this.getLastStatus(), retval);
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
		return retval;
	}

	public List<LicenseValidInfo> validateMultipleLicense(java.util.List<String> licenseTypes) throws ARException {
		getApiRecorder().recordCall("ARValidateMultipleLicenses", "vml", licenseTypes);
		Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
		List<LicenseValidInfo> retLicenses = null;
		try {
			retLicenses = proxy.ARValidateMultipleLicenses(this, licenseTypes);
		} finally {
			getApiRecorder().recordResult(this.getLastStatus(), retLicenses);
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
		return retLicenses;
	}

	/**
	 * Signals to the server that it should take some action.
	 * @param signalParamMap    Specifies the signal type and any additional arguments.
	 * @throws ARException
	 */
	public void signalServer(Map<SignalType, String> signalParamMap) throws ARException {
		// Not recorded. The proxy is released even when the signal fails.
		Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
		try {
			proxy.ARSignal(this, signalParamMap);
		} finally {
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
	}

	@Override
	protected void finalize() throws Throwable {
		try {
			// clear() runs only when a cache ID has been set, which means a nonzero m_cacheId.
			// super.finalize() runs even if clear() throws.
			if (m_cacheId != 0) {
				clear();
			}
		} finally {
			super.finalize();
		}
	}


	public void setChunkResponseSize(int responseSize) {
		// Only the local field changes here, and no server call is made. The value is recorded as
		// configuration 1.
		getApiRecorder().recordCall("ARSetSessionConfiguration", "ssc", 1, new Value(responseSize));
		getApiRecorder().recordResult(this.getLastStatus());		
		m_chunkResponseSize = responseSize;
	}

	public int getChunkResponseSize() {
		// Reads are recorded only while the recorder is not suppressed. Writes are always
		// recorded. Each getter uses the same configuration number as its setter.
		if (!getApiRecorder().isSuppressed())
		{
			getApiRecorder().recordCall("ARGetSessionConfiguration", "gsc", 1);
			getApiRecorder().recordLabeledResult(this.getLastStatus(), "Session Variable: ", m_chunkResponseSize);
		}
		return m_chunkResponseSize;
	}

	public void setTimeoutNormal(int timeout) {
		getApiRecorder().recordCall("ARSetSessionConfiguration", "ssc", 2, new Value(timeout));
		getApiRecorder().recordResult(this.getLastStatus());		
		m_timeoutNormal = timeout;
	}

	public int getTimeoutNormal() {
		if (!getApiRecorder().isSuppressed())
		{
			getApiRecorder().recordCall("ARGetSessionConfiguration", "gsc", 2);
			getApiRecorder().recordLabeledResult(this.getLastStatus(), "Session Variable: ", m_timeoutNormal);
		}
		return m_timeoutNormal;
	}

	public void setTimeoutLong(int timeout) {
		getApiRecorder().recordCall("ARSetSessionConfiguration", "ssc", 3, new Value(timeout));
		getApiRecorder().recordResult(this.getLastStatus());		
		m_timeoutLong = timeout;
	}

	public int getTimeoutLong() {
		if (!getApiRecorder().isSuppressed())
		{
			getApiRecorder().recordCall("ARGetSessionConfiguration", "gsc", 3);
			getApiRecorder().recordLabeledResult(this.getLastStatus(), "Session Variable: ", m_timeoutLong);
		}
		return m_timeoutLong;
	}

	public void setTimeoutXLong(int timeout) {
		getApiRecorder().recordCall("ARSetSessionConfiguration", "ssc", 4, new Value(timeout));
		getApiRecorder().recordResult(this.getLastStatus());		
		m_timeoutXLong = timeout;
	}

	public int getTimeoutXLong() {
		if (!getApiRecorder().isSuppressed())
		{
			getApiRecorder().recordCall("ARGetSessionConfiguration", "gsc", 4);
			getApiRecorder().recordLabeledResult(this.getLastStatus(), "Session Variable: ", m_timeoutXLong);
		}
		return m_timeoutXLong;
	}

	public void useAdminRpcQueue() throws ARException
	{
		// Goes through the same range check as usePrivateRpcQueue. 390600 is one of the accepted
		// numbers.
		usePrivateRpcQueue(390600);
	}	

	public void useDefaultRpcQueue() throws ARException
	{
		// 0 passes the range check and returns the session to the default queue.
		usePrivateRpcQueue(0);
	}

	// Searches a zero-terminated array for the value.
	private boolean containsValue(int value, int[] nums)
	{
		int i = 0;
		while (nums[i] != 0) {
			if (value == nums[i++]) {
				return true;
			}
		}
		return false;
	}

	public void usePrivateRpcQueue(int rpcNumber) throws ARException 
	{
		getApiRecorder().recordCall("ARSetSessionConfiguration", "ssc", 5, new Value(rpcNumber));
		// Accepted queue numbers are 0, 390600, 390619 through 390669, and 390680 through 390694;
		// for example, 390670 and 390679 are rejected. A rejected number throws before any proxy
		// is taken, so the stored queue number and the timeouts keep their old values.
		if (rpcNumber != 0 && rpcNumber != 390600 && (rpcNumber < 390619 || rpcNumber > 390669) && (rpcNumber < 390680 || rpcNumber > 390694)) 
		{
			String ss = "" + rpcNumber;
			throw new ARException(2, 8201, ss);
		}
		Proxy proxy = null;
		try
		{
			proxy = ProxyManager.getProxyManager().getProxy(this);
			proxy.ARSetServerPort(this, m_port, rpcNumber);

			// From server version 7.5 on, the RPC queues listed by the server context get 24-hour timeouts.
			if ((this.getServerVersionMajor() > 7) ||
					((this.getServerVersionMajor() == 7) && (this.getServerVersionMinor() >= 5)))
			{
				if (this.containsValue(rpcNumber,
						ProxyManager.getARServerContext(getServer(), getPort()).getExtendedTimeoutRpcQueues()))
				{
					setTimeoutNormal(24*60*60);
					setTimeoutLong(24*60*60);
					setTimeoutXLong(24*60*60);
				}
			}
		}
		finally
		{
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
		// The stored queue number changes only after ARSetServerPort and the timeout update return
		// normally. If either throws, getServerRpcQueueNumber still reports the previous queue and
		// no result is recorded.
		m_lockToSocketNumber = rpcNumber;
		getApiRecorder().recordResult(this.getLastStatus());

	}

	public int getServerRpcQueueNumber()
	{
		if (!getApiRecorder().isSuppressed())
		{
			getApiRecorder().recordCall("ARGetSessionConfiguration", "gsc", 5);	
			getApiRecorder().recordLabeledResult(this.getLastStatus(), "Session Variable: ", m_lockToSocketNumber);
		}
		return m_lockToSocketNumber;
	}

    public void setClientType(int clientType)
	{
		getApiRecorder().recordCall("ARSetSessionConfiguration", "ssc", 7, new Value(clientType));
		m_clientType = clientType;
		getApiRecorder().recordResult(this.getLastStatus());		
	}
	
    public int getClientType()
	{
		
		if (!getApiRecorder().isSuppressed())
		{
			getApiRecorder().recordCall("ARGetSessionConfiguration", "gsc", 7);	
			getApiRecorder().recordLabeledResult(this.getLastStatus(), "Session Variable: ", m_clientType);
		}
		return m_clientType;
	}

    public void setVUIType(int vuiType)
	{
		getApiRecorder().recordCall("ARSetSessionConfiguration", "ssc", 8, new Value(vuiType));
		getApiRecorder().recordResult(this.getLastStatus());
		m_vuiType = vuiType;
	}

    public int getVUIType()
	{
		if (!getApiRecorder().isSuppressed())
		{
			getApiRecorder().recordCall("ARGetSessionConfiguration", "gsc", 8);	
			getApiRecorder().recordLabeledResult(this.getLastStatus(), "Session Variable: ", m_vuiType);
		}
		return m_vuiType;
	}

	public void setOverridePrevIP(boolean overridePrevIP)
	{
		// The recording uses 1 for true and 2 for false, not 1 and 0.
		Value val = new Value(2);
		if (overridePrevIP) 
			val = new Value(1);
		getApiRecorder().recordCall("ARSetSessionConfiguration", "ssc", 9, val);
		getApiRecorder().recordResult(this.getLastStatus());
		m_overridePrevIP = overridePrevIP;
	}

	public boolean getOverridePrevIP()
	{
		if (!getApiRecorder().isSuppressed())
		{
			getApiRecorder().recordCall("ARGetSessionConfiguration", "gsc", 9);	
			getApiRecorder().recordLabeledResult(this.getLastStatus(), "Session Variable: ", m_overridePrevIP);
		}
		return m_overridePrevIP;
	}
	
	/**
	 * Returns the last ID of the current session
	 * @return the last ID
	 */
	public String getLastID()
	{
		return m_lastId;
	}
	
	/**
	 * Returns the last count of the current session
	 * @return the last count
	 */
	public int getLastCount()
	{
		return m_lastCount;
	}


	/*
	 * Accessor to m_reservedParam1
	 */
	public void setReservedParam1(String reservedParam1) {
		m_reservedParam1 = reservedParam1;
	}
	

	/*
	 * Accessor to m_reservedParam1
	 * @see setReservedParam1
	 */
	public String getReservedParam1() {
		return m_reservedParam1;
	}


	protected long getLogFilePtr() {
		return logFilePtr;
	}

	protected void setLogFilePtr(long logFilePtr) {
		this.logFilePtr = logFilePtr;
	}
	

/**
 * Holds one user's login and connection settings together with values cached from the server, such
 * as the version string. equals and hashCode cover every field, including the password and the
 * mutable currentOp and currentObj. Any setter therefore changes the hash, so an instance must not
 * be changed while it is a key in a hash-based collection.
 */


    /**
     * Gets_extended class registry.
     *
     * @return the extClassRg
     */
    public ExtendedClassRegistry getExtendedClassRegistry() {
        return m_ecr;
    }

    /**
     * Sets_extended class registry.
     *
     * @param extClassRg the extClassRg to set
     */
    public void setExtendedClassRegistry(ExtendedClassRegistry extClassRg) {
        this.m_ecr = extClassRg;
    }

    protected String getCurrentOp() {
        return currentOp;
    }

    protected void setCurrentOp(String currentOp) {
        this.currentOp = currentOp;
    }

    protected int getCurrentObj() {
        return currentObj;
    }

    protected void setCurrentObj(int currentObj) {
        this.currentObj = currentObj;
    }

    /**
     * Gets_default directory where files are generated when reading images.
     *
     * @return the defaultOutputDirectory
     */
    public String getDefaultOutputDirectory() {
        return defaultOutputDirectory;
    }

    /**
     * Sets_default directory where files are generated when reading images.
     *
     * @param defaultOutputDirectory the defaultOutputDirectory to set
     */
    public void setDefaultOutputDirectory(String defaultOutputDirectory) {
        this.defaultOutputDirectory = defaultOutputDirectory;
    }

    @Override
    public String toString() {
        // The password is always printed as a fixed mask, so this string never contains it. "Is
        // Get Multiple Entry Blocks Supported" is a constant true rather than a field.
        return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
            .append("Cache Id", m_cacheId)
            .append("Operation Time", m_operationTime)
            .append("User", m_user)
            .append("Password", "**********")
            .append("Authentication", m_authentication)
            .append("Time Zone", m_timeZone)
            .append("Custom Date Format", m_customDateFormat)
            .append("Custom Time Format", m_customTimeFormat)
            .append("Server", m_server)
            .append("Port", m_port)
            .append("Last Status", m_lastStatus)
            .append("Admin Flag", m_adminFlag)
            .append("Sub Admin Flag", m_subAdminFlag)
            .append("Custom Flag", m_customFlag)
            .append("Logging Info", m_loggingInfo)
            .append("Log Interface", m_logInterface)
            .append("Is Get Multiple Field Supported", m_isGetMultipleFieldSupported)
            .append("Is Get Multiple Entry Blocks Supported", true)
            .append("Is Get Multiple Actlink Supported", m_isGetMultipleActlinkSupported)
            .append("Is Get Multiple Escalations Supported", m_isGetMultipleEscalationsSupported)
            .append("Is Get Multiple Filters Supported", m_isGetMultipleFiltersSupported)
            .append("Is Get Multiple Containers Supported", m_isGetMultipleContainersSupported)
            .append("Is Get Multiple Char Menus Supported", m_isGetMultipleCharMenusSupported)
            .append("Is Get Multiple Vuis Supported", m_isGetMultipleVuisSupported)
            .append("Version String", m_versionString)
            .append("Proxy", m_proxy)
            .append("Chunk Response Size", m_chunkResponseSize)
            .append("Timeout Normal", m_timeoutNormal)
            .append("Timeout Long", m_timeoutLong)
            .append("Timeout XLong", m_timeoutXLong)
            .append("Lock To Socket Number", m_lockToSocketNumber)
            .append("Client Type", m_clientType)
            .append("Vui Type", m_vuiType)
            .append("Override Prev IP", m_overridePrevIP)
            .append("Reserved Param1", m_reservedParam1)
            .append("Locale", m_locale)
            .append("Ecr", m_ecr)
            .append("Current Obj", currentObj)
            .append("Current Op", currentOp)
            .append("Default Output Directory", defaultOutputDirectory)
            .append("Log File Ptr", logFilePtr)
            .toString();
    }

    @Override
    public int hashCode() {
        // commons-lang requires both seeds to be odd and non-zero. The fields and their order
        // match equals, so equal objects hash alike. A new field must be added to toString,
        // hashCode and equals together.
        return new HashCodeBuilder(17, 37)
            .append(m_cacheId)
            .append(m_operationTime)
            .append(m_user)
            .append(m_password)
            .append(m_authentication)
            .append(m_timeZone)
            .append(m_customDateFormat)
            .append(m_customTimeFormat)
            .append(m_server)
            .append(m_port)
            .append(m_lastStatus)
            .append(m_adminFlag)
            .append(m_subAdminFlag)
            .append(m_customFlag)
            .append(m_loggingInfo)
            .append(m_logInterface)
            .append(m_isGetMultipleFieldSupported)
            .append(true)
            .append(m_isGetMultipleActlinkSupported)
            .append(m_isGetMultipleEscalationsSupported)
            .append(m_isGetMultipleFiltersSupported)
            .append(m_isGetMultipleContainersSupported)
            .append(m_isGetMultipleCharMenusSupported)
            .append(m_isGetMultipleVuisSupported)
            .append(m_versionString)
            .append(m_proxy)
            .append(m_chunkResponseSize)
            .append(m_timeoutNormal)
            .append(m_timeoutLong)
            .append(m_timeoutXLong)
            .append(m_lockToSocketNumber)
            .append(m_clientType)
            .append(m_vuiType)
            .append(m_overridePrevIP)
            .append(m_reservedParam1)
            .append(m_locale)
            .append(m_ecr)
            .append(currentObj)
            .append(currentOp)
            .append(defaultOutputDirectory)
            .append(logFilePtr)
            .toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        // A null argument fails the instanceof test and returns false before the identity check.
        if (!(other instanceof ARServerUser)) {
            return false;
        }

        if (this == other) {
            return true;
        }

        ARServerUser castOther = (ARServerUser) other;

        return new EqualsBuilder()
            .append(m_cacheId, castOther.m_cacheId)
            .append(m_operationTime, castOther.m_operationTime)
            .append(m_user, castOther.m_user)
            .append(m_password, castOther.m_password)
            .append(m_authentication, castOther.m_authentication)
            .append(m_timeZone, castOther.m_timeZone)
            .append(m_customDateFormat, castOther.m_customDateFormat)
            .append(m_customTimeFormat, castOther.m_customTimeFormat)
            .append(m_server, castOther.m_server)
            .append(m_port, castOther.m_port)
            .append(m_lastStatus, castOther.m_lastStatus)
            .append(m_adminFlag, castOther.m_adminFlag)
            .append(m_subAdminFlag, castOther.m_subAdminFlag)
            .append(m_customFlag, castOther.m_customFlag)
            .append(m_loggingInfo, castOther.m_loggingInfo)
            .append(m_logInterface, castOther.m_logInterface)
            .append(m_isGetMultipleFieldSupported, castOther.m_isGetMultipleFieldSupported)
            .append(true, true)
            .append(m_isGetMultipleActlinkSupported, castOther.m_isGetMultipleActlinkSupported)
            .append(m_isGetMultipleEscalationsSupported, castOther.m_isGetMultipleEscalationsSupported)
            .append(m_isGetMultipleFiltersSupported, castOther.m_isGetMultipleFiltersSupported)
            .append(m_isGetMultipleContainersSupported, castOther.m_isGetMultipleContainersSupported)
            .append(m_isGetMultipleCharMenusSupported, castOther.m_isGetMultipleCharMenusSupported)
            .append(m_isGetMultipleVuisSupported, castOther.m_isGetMultipleVuisSupported)
            .append(m_versionString, castOther.m_versionString)
            .append(m_proxy, castOther.m_proxy)
            .append(m_chunkResponseSize, castOther.m_chunkResponseSize)
            .append(m_timeoutNormal, castOther.m_timeoutNormal)
            .append(m_timeoutLong, castOther.m_timeoutLong)
            .append(m_timeoutXLong, castOther.m_timeoutXLong)
            .append(m_lockToSocketNumber, castOther.m_lockToSocketNumber)
            .append(m_clientType, castOther.m_clientType)
            .append(m_vuiType, castOther.m_vuiType)
            .append(m_overridePrevIP, castOther.m_overridePrevIP)
            .append(m_reservedParam1, castOther.m_reservedParam1)
            .append(m_locale, castOther.m_locale)
            .append(m_ecr, castOther.m_ecr)
            .append(currentObj, castOther.currentObj)
            .append(currentOp, castOther.currentOp)
            .append(defaultOutputDirectory, castOther.defaultOutputDirectory)
            .append(logFilePtr, castOther.logFilePtr)
            .isEquals();
    }

    /**
     * Gets_session.
     *
     * @return the session
     */
    Session getSession() {
        // On first use this attaches the default session and registers this user with it. Later
        // calls reuse that session without registering again.
        if (session == null) {
            session = Session.getDefaultSession();
            session.addServer(this);
        }
        return session;
    }

    /**
     * Sets_session.
     *
     * @param session
     *            the session to set
     */
    void setSession(Session session) {
        // With assertions enabled, only null or the session already held is accepted. Attaching a
        // session when none is set, or switching to a different one, fails the assertion.
        assert session == null || this.session == session;
        this.session = session;
    }

    /**
     * Gets_server version.
     *
     * @return The server version
     */
    public String getServerVersion() {
        // The version is fetched once and cached. If the request throws or returns anything but a
        // single non-null entry, the field stays null and the next call asks the server again.
        if (m_versionString == null) {
            int[] serverInfoTypes = {4};
            ServerInfoMap servers = null;
            try {
                servers = getServerInfo(serverInfoTypes);
            } catch (ARException e) {
                // Do nothing. servers is null so the if statement already
                // handles this.
            }

            // Exactly one entry is expected for the single info type requested. Any other count
            // leaves the version uncached.
            if (servers != null && servers.size() == 1
                && servers.get(servers.firstKey()) != null) {
                m_versionString = servers.get(servers.firstKey()).toString();
            }
        }

        return m_versionString;
    }

    /**
     * Get major version number.
     *
     * @return int
     */
    public int getServerVersionMajor() {
        // Each of these version getters may trigger a server round trip if the version is not
        // cached yet. For example, "7.6.04" gives major 7, minor 6 and patch "04". An unknown
        // version gives 0, 0 and "".
        String[] parts = new String[0];
        if (getServerVersion() != null) {
            parts = getServerVersion().split("\\.");
        }
        return parts.length > 0 ? ConversionUtil.getIntValue(parts[0]) : 0;
    }

    /**
     * Get minor version number.
     *
     * @return int
     */
    public int getServerVersionMinor() {
        String[] parts = new String[0];
        if (getServerVersion() != null) {
            parts = getServerVersion().split("\\.");
        }
        return parts.length > 1 ? ConversionUtil.getIntValue(parts[1]) : 0;
    }

    /**
     * Get patch version string.
     *
     * @return String
     */
    public String getServerVersionPatch() {
        String[] parts = new String[0];
        if (getServerVersion() != null) {
            parts = getServerVersion().split("\\.");
        }
        // The patch part stays a String, so "04" keeps its leading zero and is not parsed.
        return parts.length > 2 ? parts[2] : "";
    }

    /**
     * A configuration switch chooses between decoding through a server proxy and decoding locally
     * with TokenReader.
     */
    public QualifierInfo decodeQualification(String encodedStr) throws ARException {
        getApiRecorder().recordCall("ARDecodeARQualifierStruct", "dcqal", encodedStr);
        QualifierInfo qual = null;
        Proxy proxy = null;

        if (Config.getInstance().getUseLegacyQualParser()) {
            try {
                proxy = ProxyManager.getProxyManager().getProxy(this);
                qual = proxy.ARDecodeARQualifierStruct(this, encodedStr);
            } finally {
                // The proxy is released in finally even when the decode throws. If getProxy itself
                // throws, releaseProxy is called with null.
                ProxyManager.getProxyManager().releaseProxy(proxy, this);
            }
        } else {
            qual = new TokenReader(this, encodedStr).readQualifier();
        }

        // A result is recorded only when decoding succeeds. On an exception, the recorder holds
        // the call without a matching result.
        getApiRecorder().recordResult(getLastStatus(), "Qualifier Struct: \n", new Object[]{qual});
        return qual;
    }

    /**
     * This uses the same legacy switch as decodeQualification, so encoding and decoding always go
     * through the same path.
     */
    public String encodeQualification(QualifierInfo qual) throws ARException {
        getApiRecorder().recordCall("AREncodeARQualifierStruct", "ecqal", qual);
        String encodedStr = null;
        Proxy proxy = null;

        if (Config.getInstance().getUseLegacyQualParser()) {
            try{
                proxy = ProxyManager.getProxyManager().getProxy(this);
                encodedStr = proxy.AREncodeARQualifierStruct(this, qual);
            } finally{
                ProxyManager.getProxyManager().releaseProxy(proxy, this);
            }
        } else {
            encodedStr = new QualifierEncoder(qual, this).encode();
        }

        getApiRecorder().recordResult(getLastStatus(), "Qualifier Text: ", new Object[]{encodedStr});
        return encodedStr;
    }

    /**
     * Encode an AssignInfo object into a String that can be sent to the server.
     *
     * @param reqData
     *            AssignInfo object containing the assignment information.
     * @throws ARException
     *             if the encoding fails
     * @return The String that was produced by encoding reqData.
     */
    public String encodeAssignment(AssignInfo reqData) throws ARException {
        getApiRecorder().recordCall("AREncodeARAssignStruct", "ecasn", reqData);
        String encodedStr = null;
        Proxy proxy = null;

        // Assignments use their own legacy switch, separate from the qualifier one. The two can be
        // set differently.
        if (Config.getInstance().getUseLegacyAssignParser()) {
            try {
                proxy = ProxyManager.getProxyManager().getProxy(this);
                encodedStr = proxy.AREncodeARAssignStruct(this, reqData);
            } finally {
                ProxyManager.getProxyManager().releaseProxy(proxy, this);
            }
        } else {
            encodedStr = new AssignmentEncoder(reqData, this).encode();
        }

        getApiRecorder().recordResult(getLastStatus(), "Assign Text: ", new Object[]{encodedStr});

        return encodedStr;
    }

    /**
     * Decode a String from the server that contains an encoded AssignInfo.
     *
     * @param encodedStr
     *            String from the server that contains the encoded information.
     * @throws ARException if the decoding fails
     * @return AssignInfo object produced as a result of the decoding.
     */
    public AssignInfo decodeAssignment(String encodedStr) throws ARException {
        getApiRecorder().recordCall("ARDecodeARAssignStruct", "dcasn", encodedStr);
        AssignInfo assignInfo = null;
        Proxy proxy = null;

        if (Config.getInstance().getUseLegacyAssignParser()) {
            try {
                proxy = ProxyManager.getProxyManager().getProxy(this);
                assignInfo = proxy.ARDecodeARAssignStruct(this, encodedStr);
            } finally {
                ProxyManager.getProxyManager().releaseProxy(proxy, this);
            }
        } else {
            assignInfo = new AssignInfoReader(this, encodedStr).readAssignInfo();
        }
        getApiRecorder().recordResult(getLastStatus(), "ARDecodeARAssignStruct: ", new Object[]{assignInfo});
        return assignInfo;
    }

    /**
     * Encode an AssignInfo object into a string.
     *
     * @param reqData
     *            AssignInfo object containing the assignment information
     * @return the serialized AssignInfo
     * @throws ARException if the encoding fails
     */
    public String encodeDSOPoolAssignment(AssignInfo reqData) throws ARException {
        // Unlike encodeAssignment, this always encodes locally. It is not recorded and ignores the
        // legacy switch.
        return new AssignInfoEncoder(reqData).encode();
    }

    /**
     * Decode DSO pool assignment.
     *
     * @param encodedStr the encoded str
     *
     * @return the assign info
     *
     * @throws ARException the AR exception
     */
    public AssignInfo decodeDSOPoolAssignment(String encodedStr) throws ARException {
        return new AssignInfoDecoder().decode(encodedStr, this);
    }

    private boolean isQuoted(String text) {
        if (text != null && text.length() > 0) {
            if (text.startsWith("\"") && text.endsWith("\"")) {
                return true;
            }
        }

        return false;
    }

    private static String quote(String text) {
        return String.format("\"%s\"", text);
    }

    /**
     * Embedded quotes are doubled, then the whole text is wrapped in quotes. For example, My "A"
     * Form becomes "My ""A"" Form". A null text throws NullPointerException.
     */
    private static String quoteQualificationString(String text) {
        String retVal = text.replace("\"", "\"\"");

        // escaping field in $$ references, like $Assigned User Group$
        retVal = quote(retVal);
        Pattern p = Pattern.compile("(\\$[\\w,\\s]*\\$)");
        Matcher m = p.matcher(retVal);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, "\"$1\"");
        }
        m.appendTail(sb);
        retVal = sb.toString();

        return retVal;
    }

    public String generateGUID() throws ARException {
        return generateGUID(null);
    }

    public String generateGUID(String format) throws ARException {
        return executeSpecialCommand("Application-Generate-GUID", format).getOutput();
    }

    public boolean isMemberOfGroup(int id) throws ARException {
        ProcessResult result = executeSpecialCommand("Application-Confirm-Group", id);
        // True only when the command's status is 0 and its output is exactly "1". Any other
        // output, such as "true", counts as not a member.
        return result.getStatus() == 0 && result.getOutput().equals("1");
    }

    public AssignInfo parseAssignment(String formName, int fieldId, String defaultForm, String text)
        throws ARException {
        // Null or empty text returns null without contacting the server. Text that DDEAction
        // recognises is also handled locally, and only other text is sent for parsing.
        if (text == null || text.length() == 0) {
            return null;
        }

        DDEAction action = DDEAction.parse(text);
        if (action != null) {
            return new AssignInfo(action);
        } else {
            String encodedAssignment = executeSpecialCommand(
                "Application-Parse-Val-SField", formName, fieldId, defaultForm, text).getOutput();
            return decodeAssignment(encodedAssignment);
        }
    }

    public QualifierInfo parseQualification(String form, String query) throws ARException {
        return parseQualification(form, null, query);
    }

    public QualifierInfo parseQualification(String form, String alias, String query) throws ARException {
        // Servers reporting major version 4 or lower get null. An unknown version also yields
        // major 0, so it returns null without calling the server.
        if (getServerVersionMajor() <= 4) {
            return null;
        }

        String encodedQualification = null;
        // Administrators call the special command directly. Other users send the same request
        // through the active-link process command, as numbered parameters.
        if (isAdministrator()) {
            if (alias != null) {
                encodedQualification = executeSpecialCommand("Application-Parse-Qual-L", form, alias, query).getOutput();
            } else {
                encodedQualification = executeSpecialCommand("Application-Parse-Qual", form, query).getOutput();
            }
        } else {
            // A LinkedHashMap keeps insertion order, so parameters go out as keys 3, 2, 1, 0. Key
            // 3 carries a selector that differs by operation: 2 or 20 here, 3 for filters, 10 for
            // formatting, 4 for set-if parsing and 11 for set-if formatting.
            Map<Integer, Object> filters = new LinkedHashMap<Integer, Object>();
            filters.put(3, alias != null ? 20 : 2);
            filters.put(2, quoteQualificationString(form));
            // Key 1 is present only when an alias is given. In that case the selector at key 3 is
            // 20 instead of 2.
            if (alias != null) {
                filters.put(1, quoteQualificationString(alias));
            }
            filters.put(0, query);

            encodedQualification = executeProcessForActiveLink(
                "*RemedyApplicationCommand", 9999,
                ExecuteProcessActionType.Unknown, 0, new Timestamp(0L), null, filters).getOutput();
        }

        return decodeQualification(encodedQualification);
    }

    public Object parseFilterQualification(String form, String query) throws ARException {
        String encodedQualification = null;
        if (isAdministrator()) {
            encodedQualification = executeSpecialCommand("Application-Parse-Qual-Filter", form, query).getOutput();
        } else {
            Map<Integer, Object> filters = new LinkedHashMap<Integer, Object>();
            filters.put(3, 3);
            filters.put(2, quoteQualificationString(form));
            filters.put(0, query);

            encodedQualification = executeProcessForActiveLink(
                "*RemedyApplicationCommand", 9999,
                ExecuteProcessActionType.Unknown, 0, new Timestamp(0L), null, filters).getOutput();
        }

        return decodeQualification(encodedQualification);
    }

    public String formatQualification(String form, Object qualification) throws ARException {
        String encodedQualification = null;

        // A String is taken as already encoded. Any other type is cast to QualifierInfo, so an
        // unsupported type throws ClassCastException.
        if (qualification instanceof String) {
            encodedQualification = (String) qualification;
        } else {
            encodedQualification = encodeQualification((QualifierInfo) qualification);
        }

        // Null or empty input is returned unchanged, without a server call.
        if (encodedQualification == null || encodedQualification.length() == 0) {
            return encodedQualification;
        }

        String query = null;
        try {
            if (isAdministrator()) {
                query = executeSpecialCommand("Application-Format-Qual-Filter", form, encodedQualification)
                    .getOutput();
            } else {
                Map<Integer, Object> filters = new LinkedHashMap<Integer, Object>();
                filters.put(3, 10);
                filters.put(2, quoteQualificationString(form));
                filters.put(0, encodedQualification);

                query = executeProcessForActiveLink(
                    "*RemedyApplicationCommand", 9999,
                    ExecuteProcessActionType.Unknown, 0, new Timestamp(0L), null, filters).getOutput();
            }
        } catch (ARException ex) {
            // Only ARException is caught. The caller then gets "encoded(<text>)" instead of an
            // exception, while other exceptions propagate.
            logger.error("Could not format qualification", ex);
            query = String.format("encoded(%s)", encodedQualification);
        }

        return query;
    }

    public QualifierInfo parseSetIfQualification(String from, String field, String query) throws ARException {
        String qual = query;
        if (qual.startsWith("encoded:")) {
            qual = qual.substring("encoded:".length());
        }

        String setIfQual = null;
        // Administrators get the special command. Other users go through the active-link command
        // with keys 3, 2, 1, 0, where key 1 is the field name.
        if (isAdministrator()) {
            setIfQual = executeSpecialCommand("Application-Parse-Qual-SField", from, field, qual).getOutput();
        } else {
            Map<Integer, Object> filters = new LinkedHashMap<Integer, Object>();
            filters.put(3, 4);
            filters.put(2, quoteQualificationString(from));
            filters.put(1, quoteQualificationString(field));
            filters.put(0, qual);

            setIfQual = executeProcessForActiveLink(
                "*RemedyApplicationCommand", 9999,
                ExecuteProcessActionType.Unknown, 0, new Timestamp(0L), null, filters).getOutput();
        }

        return decodeQualification(setIfQual);
    }

    public String formatSetIfQualification(String form, String field, Object qualification) throws ARException {
        String encodedQualification = null;
        if (qualification instanceof String) {
            encodedQualification = (String) qualification;
            // The "encoded:" prefix is stripped here. The fallback below produces that prefix, so
            // its output can be passed back in.
            if (encodedQualification.startsWith("encoded:")) {
                encodedQualification = encodedQualification.substring("encoded:".length());
            }
        } else if (qualification instanceof QualifierInfo) {
            encodedQualification = encodeQualification((QualifierInfo) qualification);
        } else if (qualification instanceof Object[]) {
           // An Object[] is first converted into a QualifierInfo through ARTypeMgr. Types other
           // than String, QualifierInfo and Object[] leave the value null, and the method returns
           // "".
           encodedQualification =  encodeQualification(ARTypeMgr.getInstance().ObjectFromVariant(QualifierInfo.class, qualification, this));
        }

        if (encodedQualification != null && encodedQualification.length() > 0) {
            String query = "";
            try {
                if (isAdministrator()) {
                    query = executeSpecialCommand("Application-Format-Qual-SField", form, field, encodedQualification)
                        .getOutput();
                } else {
                    Map<Integer, Object> filters = new LinkedHashMap<Integer, Object>();
                    // This request uses keys 4, 3, 2, 0 with no key 1, and the selector sits at
                    // key 4 rather than key 3.
                    filters.put(4, 11);
                    filters.put(3, quoteQualificationString(form));
                    filters.put(2, quoteQualificationString(field));
                    filters.put(0, encodedQualification);

                    query = executeProcessForActiveLink(
                        "*RemedyApplicationCommand",
                        9999,
                        ExecuteProcessActionType.Unknown, 0, new Timestamp(0L), null, filters).getOutput();
                }
            } catch (Exception ex) {
                // Any Exception is caught here, not just ARException. The caller then gets
                // "encoded:" plus the encoded text instead of a formatted query.
                logger.info("Could not convert qualification, will fallback to using encoded String", ex);
                query = "encoded:" + encodedQualification;
            }

            return query;
        }

        // Nothing to format yields "", never null. formatQualification differs: it returns null or
        // empty input as given.
        return "";
    }


    /**
     * Converts an assignment value to display text through a server-side special command. A String
     * is taken to be already encoded.
     */
    public String formatAssignment(String formName, int fieldId, String serverName, Object fieldValue) throws ARException
    {
        String encodedVal = null;
        if (fieldValue instanceof String)
        {
            encodedVal = (String)fieldValue;
        }
        else
        {
            // DDE assignments are formatted locally, with no server round trip.
            if (fieldValue instanceof AssignInfo && ((AssignInfo)fieldValue).getAssignType() == Constants.AR_ASSIGN_TYPE_DDE)
            {
                return ((AssignInfo)fieldValue).getDde().format();
            }
            // Any other value is cast to AssignInfo. A value of a different type throws
            // ClassCastException here, outside the try, so it does not reach the encoded fallback
            // below.
            encodedVal = encodeAssignment((AssignInfo)fieldValue);
        }
        String decodedVal = null;
        try
        {
            // Administrators run the special command directly. Everyone else sends the same
            // request through an active-link process call.
            if (isAdministrator())
            {
                decodedVal = executeSpecialCommand("Application-Format-Val-SField", formName, fieldId, serverName, encodedVal).getOutput();
            }
            else
            {
                // A LinkedHashMap keeps the insertion order 4, 3, 2, 1, 0, so the values are sent
                // in that sequence. Key 4 holds the command id. Key 0 holds the encoded value,
                // which unlike the other entries is not quoted.
                Map<Integer, Object> workflowMap = new LinkedHashMap<Integer, Object>();
                workflowMap.put(4, (Object)SpecialCommandIds.ARAPP_APPLIC_2_FMT_VAL_SFLD);
                workflowMap.put(3, (Object)quoteQualificationString(formName));
                workflowMap.put(2, (Object)quoteQualificationString(Integer.toString(fieldId)));
                workflowMap.put(1, (Object)quoteQualificationString(serverName));
                workflowMap.put(0, (Object)encodedVal);
                decodedVal = executeProcessForActiveLink("*RemedyApplicationCommand", 9999,
                        ExecuteProcessActionType.Unknown, 0, new Timestamp(0L), null, workflowMap).getOutput();
            }
            // Output that still holds field ids gets a second pass that maps them to names. If
            // that pass fails, the id form from the first call is kept.
            if (Util.isFieldIdPresent(decodedVal))
            {
                try
                {
                    decodedVal = executeSpecialCommand("Application-Map-Ids-To-Names", formName, decodedVal).getOutput();
                }
                catch (ARException ae)
                {
                    // not much can be done about this.
                }
            }
        }
        catch (Exception e)
        {
            // Any failure of the format call falls back to the raw encoding. For example,
            // encodedVal "abc" gives "encoded:(abc)", so callers get text instead of an exception.
            decodedVal = String.format("encoded:(%s)", encodedVal);
        }
        return decodedVal;

    }

    /**
     * Arguments are turned into a command line with a two-step format. The entry for cmdName in
     * applicationCommands may hold a String pattern at index 0, and that pattern is appended after
     * the name. For example, name "X" with pattern "%s %s" and arguments "a", "b c" gives "X a \"b
     * c\"" (quoting rules below). With no entry the pattern is empty, so the line is "X " and
     * String.format drops every argument.
     */
    public ProcessResult executeSpecialCommand(String cmdName, Object... inputArguments) throws ARException
    {
        Object[] extraInfo = applicationCommands.get(cmdName);
        String caseTypes = "";
        if (extraInfo != null && extraInfo.length > 0)
        {
            if (extraInfo[0] != null && extraInfo[0] instanceof String)
            {
                caseTypes = (String) extraInfo[0];
            }
        }

        // Every argument but the last is normalised in the loop. The last is handled below under
        // its own rules. An empty array gives -1 here, so the loop does not run.
        int numberOfArguments = inputArguments == null ? 0 : inputArguments.length - 1;

        for (int i = 0; i < numberOfArguments; ++i)
        {
            // The varargs array is changed in place. A caller that passes its own Object[] sees
            // its elements replaced.
            if (null == inputArguments[i])
            {
                inputArguments[i] = "";
                continue;
            }
            if (!(inputArguments[i] instanceof String))
            {
                inputArguments[i] = inputArguments[i].toString();
                continue;
            }
            // Only String arguments are quoted. Other types go in through toString() unquoted, and
            // null becomes an empty string.
            inputArguments[i] = quoteQualificationString((String) inputArguments[i]);
        }
        // The last argument is not quoted the same way as the others. Null becomes "". A String is
        // wrapped with quote() only if all of these hold: it is not already quoted, it has a space
        // once trimmed, and the command is not in appCmdsWithLastArgAsIs. A non-String last
        // argument is passed to String.format unchanged.
        if (inputArguments != null && inputArguments.length > 0)
        {
            if (null == inputArguments[inputArguments.length - 1])
            {
                inputArguments[inputArguments.length - 1] = "";
            }
            else if (inputArguments[inputArguments.length - 1] instanceof String
                    && !isQuoted((String) (inputArguments[inputArguments.length - 1]))
                    && ((String) inputArguments[inputArguments.length - 1]).trim().indexOf(' ') >= 0
                    && !appCmdsWithLastArgAsIs.contains(cmdName))
            {
                inputArguments[inputArguments.length - 1] = quote((String) inputArguments[inputArguments.length - 1]);
            }
        }
        // The inner format builds the pattern and the outer one fills it. Any format specifier in
        // caseTypes consumes the prepared arguments in order.
        return executeProcess(String.format(String.format("%s %s", cmdName, caseTypes), inputArguments));
    }

    /**
     * Returns the change times of the server's objects, keyed by index.
     *
     * @return map of index to ObjectOperationTimes
     * @throws com.zaldetra.arsys.api.ARException
     */
    public HashMap<Integer,ObjectOperationTimes> getObjectChangeTimes() throws ARException
    {
        getApiRecorder().recordCall("ARGetObjectChangeTimes", "goct");
        HashMap<Integer, ObjectOperationTimes> nativeRet = null;
        // The proxy is always returned in finally, including when the call throws.
        Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
        try
        {
            nativeRet = proxy.ARGetObjectChangeTimes(this);
        }
        finally
        {
            getApiRecorder().recordResult(getLastStatus(), nativeRet);
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
        return nativeRet;
    }

    /**
     * Retrieves an image.
     * @param imageName the name of the desired image
     * @return the desired image
     * @throws com.zaldetra.arsys.api.ARException
     */
    public Image getImage(String imageName) throws ARException
    {
        return getImage(imageName,null);
    }

    /**
     * The server result gets the requested name and cleared change flags before it is recorded, so
     * the recorder sees the final state. The hash is computed last, using the same criteria that
     * was passed to the server.
     */
    public Image getImage(String imageName ,ImageCriteria imageCriteria) throws ARException
    {
        getApiRecorder().recordCall("ARGetImage", "gi", imageName);
        requireMinimumServerVersion();

        Image nativeRet = null;

        Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
        try
        {
            nativeRet = proxy.ARGetImage(this, imageName ,imageCriteria);
        }
        finally
        {
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
        nativeRet.setName(imageName);
        nativeRet.resetChangeFlags();
        getApiRecorder().recordResult(getLastStatus(), nativeRet);
        nativeRet.calculateHashCodeOnGet(imageCriteria);
        return nativeRet;
    }

    /**
     * Image and client-managed transaction calls need server version 7.5 or later. For example,
     * 7.1 and 6.3 are rejected, while 7.5 and 8.0 pass. The check runs before a proxy is taken, so
     * a rejected call holds no proxy.
     */
    private void requireMinimumServerVersion() throws ARException
    {
        if(getServerVersionMajor()<7 || (getServerVersionMajor()==7 && getServerVersionMinor()<5))
        {
            throw new ARException(2, 288, "");
        }
    }

    public List<Image> getListImageObjects(String type) throws ARException
    {
        return getListImageObjects(type, 0L);
    }

    /**
     * With no criteria given, the default retrieves all image parts.
     */
    public List<Image> getListImageObjects(String type, long changedSince) throws ARException
    {
    	ImageCriteria imageCriteria=new ImageCriteria();
        imageCriteria.setRetrieveAll(true);
  		return getListImageObjects(type, changedSince, imageCriteria);
    }

    public List<Image> getListImageObjects(String type, long changedSince,ImageCriteria imageCriteria) throws ARException
    {
        // The recorder result is written in finally, so a failed call is still recorded with its
        // status.
        setCurrentObj(17);
        getApiRecorder().recordCall("ARGetListImage", "gli", type, changedSince);
        requireMinimumServerVersion();
        List<Image> list = null;

        Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
        try
        {
            list = proxy.ARGetListImageObjects(this, type, changedSince ,imageCriteria);
        }
        finally
        {
            getApiRecorder().recordResult(getLastStatus(), list);
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
        if (list != null && !list.isEmpty()) {
            // Null list elements are skipped when the hash is computed. They stay in the returned
            // list.
            for (Image element : list) {
            	if(element!=null){
        		element.calculateHashCodeOnGet(imageCriteria);
            	}
        		
			}
        }

        return list;
    }

    /**
     * This makes two server calls: one for all image names, then one to fetch those images.
     */
    public List<Image> getListImageObjects() throws ARException
    {
        List<String> names = null;
        names =  getListImage();
        return getListImageObjects(names);
    }

    public List<Image> getListImageObjects(List<String> names) throws ARException
    {
    	ImageCriteria imageCriteria=new ImageCriteria();
        imageCriteria.setRetrieveAll(true);
        return getListImageObjects(names,imageCriteria);
    }
    public List<Image> getListImageObjects(List<String> names ,ImageCriteria imageCriteria) throws ARException
    {
        return getListImageObjects(names, 0L,imageCriteria);
    }

    /**
     * The proxy is released before the result is recorded here, which is the reverse of the
     * single-image list call. Both steps run even on failure.
     */
    public List<Image> getListImageObjects(List<String> names, long changedSince,ImageCriteria imageCriteria) throws ARException
    {
    	
        setCurrentObj(17);
        getApiRecorder().recordCall("ARGetMultipleImages", "gmi", changedSince, names);
        requireMinimumServerVersion();
        List<Image> fieldData = null;

        Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
        try
        {
            fieldData = proxy.ARGetMultipleImages(this, changedSince, names,imageCriteria);
        }
        finally
        {
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
            getApiRecorder().recordResult(getLastStatus(), fieldData);
        }
        if (fieldData != null && !fieldData.isEmpty()) {
            for (Image element : fieldData) {
            	if(element!=null){
        			element.calculateHashCodeOnGet(imageCriteria);
            	}
        		
			}
        }
        return fieldData;
    }

    /**
     * Stores the given image on the server.
     *
     * @param newImage the image to set
     *
     * @throws com.zaldetra.arsys.api.ARException
     */
    public void setImage(Image newImage) throws ARException
    {

        getApiRecorder().recordCall("ARSetImage", "si", newImage);
        requireMinimumServerVersion();
        // Change flags are computed before sending. They are reset only after the call succeeds,
        // so after a failure the image still carries its pending changes.
        newImage.calculateChangeFlagsOnSet();

        Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
        try
        {
            proxy.ARSetImage(this, newImage);
        }
        finally
        {
            getApiRecorder().recordResult(getLastStatus());
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
        newImage.resetChangeFlags();
    }

    /**
     * Creates the given image on the server.
     *
     * @param image the image to create
     *
     * @throws com.zaldetra.arsys.api.ARException
     */
     public void createImage(Image image) throws ARException
    {

        getApiRecorder().recordCall("ARCreateImage", "ci", image);
        requireMinimumServerVersion();
        //set new name is not  support in create image.
        image.setNewName(null);
        // The flag is cleared before the change flags are computed, so that calculation runs with
        // it already false.
        image.getChangeFlags().setParameter(0L,false);
        image.calculateChangeFlagsOnSet();
        Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
        try
        {
            proxy.ARCreateImage(this, image);
        }
        finally
        {
            getApiRecorder().recordResult(getLastStatus());
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
        image.resetChangeFlags();
    }


    /**
     * Deletes an image from the server.
     *
     * @param imageName name of the image
     * @param deletefile passed on to the server with the delete request
     *
     * @throws com.zaldetra.arsys.api.ARException
     */

    public void deleteImage(String imageName,boolean deletefile) throws ARException
    {
        getApiRecorder().recordCall("ARDeleteImage", "di", imageName,deletefile);
        requireMinimumServerVersion();
        Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
        try
        {
            proxy.ARDeleteImage(this, imageName,deletefile);
        }
        finally
        {
            getApiRecorder().recordResult(getLastStatus());
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
    }

    public List<String> getListImage() throws ARException
    {

        // Null criteria, a zero change time and a null query are the defaults that every overload
        // passes for the parts it omits.
        return getListImage(null, 0L, null);
    }

    public List<String> getListImage(List<String> _criteria) throws ARException
    {
        return getListImage(_criteria, 0L, null);
    }

    public List<String> getListImage(long _change_time) throws ARException
    {
        return getListImage(null, _change_time, null);
    }

    public List<String> getListImage(String _name) throws ARException
    {
        return getListImage(null, 0L, _name);
    }

    public List<String> getListImage(List<String> _criteria,long _change_time , String _query) throws ARException
    {

        getApiRecorder().recordCall("ARGetListImage", "gli", _criteria, _change_time,_query);
        requireMinimumServerVersion();
        List<String> nativeRet = null;

        Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
        try
        {
            nativeRet = proxy.ARGetListImage(this,_criteria,_change_time,_query);
        }
        finally
        {
            getApiRecorder().recordResult(getLastStatus(), nativeRet);
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }

        return nativeRet;
    }    

    /**
     * Deletes an Alert Notification. 
     * @param username identifies the alert to delete.
     * @throws ARException if unable to delete alert.
     */
    public void deleteAlert(String username) throws ARException {
        getApiRecorder().recordCall("deleteAlert", "dae", username);
        Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
        try {
            proxy.ARDeleteAlert(this, username);
        } finally {
            getApiRecorder().recordResult(getLastStatus());
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
    }

      /**
       * This only records the handle locally after the version check. No server call is made.
       */
      public void setClientManagedTransaction(String transactionId) throws ARException
    {
        requireMinimumServerVersion();
        setTransactionHandle(transactionId);
    }

    public void removeClientManagedTransaction() throws ARException
    {
        requireMinimumServerVersion();

        setTransactionHandle((String) null);
    }

    /**
     * Sets the value of the transaction handle.
     *
     * @param handle
     *            Handle to be used for this transaction
     */
    private void setTransactionHandle(String handle)
    {

        this.m_transactionHandle = handle;
    }

    /**
     * Gets the value of the transaction handle.
     *
     * @return Transaction handle for current transaction
     */
    public String getTransactionHandle()
    {
        return this.m_transactionHandle;
    }

    /**
     * Called to start a client managed transaction.
     */
    public String beginClientManagedTransaction() throws ARException
    {

        // If the server call throws, m_transactionHandle keeps its previous value. That previous
        // value is also what gets recorded as the result.
        getApiRecorder().recordCall("ARBeginClientManagedTransaction", "bcmt");

        requireMinimumServerVersion();

        Proxy proxyObj = ProxyManager.getProxyManager().getProxy(this);
        try
        {
            m_transactionHandle = proxyObj.ARBeginClientManagedTransaction(this);
            setTransactionHandle(m_transactionHandle);
        }
        finally
        {
            getApiRecorder().recordResult(getLastStatus(), m_transactionHandle);
            ProxyManager.getProxyManager().releaseProxy(proxyObj, this);
        }
        return m_transactionHandle;
    }

    public void endClientManagedTransaction(int commitMode) throws ARException
    {

        getApiRecorder().recordCall("AREndClientManagedTransaction", "ecmt", commitMode);

        requireMinimumServerVersion();

        Proxy proxyObj = ProxyManager.getProxyManager().getProxy(this);
        try
        {
            // The handle is cleared only when the server call returns normally. After a failure
            // the client still holds the old handle.
            proxyObj.AREndClientManagedTransaction(this, commitMode);
            setTransactionHandle((String)null);
        }
        finally
        {
            getApiRecorder().recordResult(getLastStatus());
            ProxyManager.getProxyManager().releaseProxy(proxyObj, this);
        }
    }

    public int[] wfdExecute(int actlinkId) throws ARException
    {
        int[] retVal = null;
        getApiRecorder().recordCall("ARWFDExecute", "dbex", actlinkId );
        Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
        try
        {
            retVal = proxy.ARWfdExecute( this, actlinkId);
        }
        finally
        {
            getApiRecorder().recordResult(getLastStatus());
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }

        return retVal;
    }

    public WfdDebugLocation wfdGetDebugLocation(int debugSessionID) throws ARException
    {
        WfdDebugLocation retVal = null;
        getApiRecorder().recordCall("ARWFDGetDebugLocation", "dbdl", debugSessionID );
        Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
        try
        {
            retVal = proxy.ARWfdGetDebugLocation( this, debugSessionID);
        }
        finally
        {
            getApiRecorder().recordResult(getLastStatus(), retVal);
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
        return retVal;
    }

    public int wfdGetDebugMode() throws ARException
    {
        int debugMode = 0;
        getApiRecorder().recordCall("ARWFDGetDebugMode", "dbgm" );
        Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
        try
        {
            debugMode = proxy.ARWfdGetDebugMode( this );
        }
        finally
        {
            getApiRecorder().recordResult(getLastStatus(), debugMode);
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
        return debugMode;
    }

    public void wfdSetDebugMode(int debugMode) throws ARException
    {
        getApiRecorder().recordCall("ARWFDSetDebugMode", "dbsm", debugMode );
        Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
        try
        {
            proxy.ARWfdSetDebugMode( this, debugMode );
        }
        finally
        {
            getApiRecorder().recordResult(getLastStatus());
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
    }

    public List<Entry> wfdGetFieldValues(int debugSessionID) throws ARException
    {
        List<Entry> retVal = null;
        getApiRecorder().recordCall("ARWFDGetFieldValues", "dbgf", debugSessionID);
        Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
        try
        {
            retVal = proxy.ARWfdGetFieldValues( this, debugSessionID);
        }
        finally
        {
            getApiRecorder().recordResult(getLastStatus());
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
        return retVal;
    }

    public void wfdSetFieldValues( List<Entry> entryList) throws ARException
    {
        // A null list is recorded as two zero Integers, so the recorded call still has arguments.
        getApiRecorder().recordCall("ARWFDSetFieldValues", "dbsf", entryList != null ? entryList.toArray() : new Object[]{Integer.valueOf(0), Integer.valueOf(0)});
        Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
        try
        {
            proxy.ARWfdSetFieldValues( this, entryList);
        }
        finally
        {
            getApiRecorder().recordResult(getLastStatus());
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
    }

    public QualifierInfo wfdGetFilterQual() throws ARException
    {
        QualifierInfo retVal = null;
        getApiRecorder().recordCall("ARWFDGetFilterQual", "dbgq" );
        Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
        try
        {
            retVal = proxy.ARWfdGetFilterQual( this );
        }
        finally
        {
            getApiRecorder().recordResult(getLastStatus());
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
        return retVal;
    }

    public void wfdSetQualifierResult(boolean result) throws ARException
    {
        getApiRecorder().recordCall("ARWFDSetQualifierResult", "dbsq", result );
        Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
        try
        {
            proxy.ARWfdSetQualifierResult( this, result );
        }
        finally
        {
            getApiRecorder().recordResult(getLastStatus());
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
    }

    public void wfdTerminateAPI(int debugSessionID) throws ARException
    {
        getApiRecorder().recordCall("ARWFDTerminateAPI", "dbta", debugSessionID );
        Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
        try
        {
            proxy.ARWfdTerminateAPI( this, debugSessionID );
        }
        finally
        {
            getApiRecorder().recordResult(getLastStatus());
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
    }

    /**
     * The new Value is replaced by the proxy result. It is returned only if the proxy returns
     * nothing else.
     */
    public Value wfdGetKeywordValue( int debugSessionID )throws ARException
    {
        Value retVal = new Value();
        getApiRecorder().recordCall("ARWFDGetKeywordValue", "dbkw", debugSessionID );
        Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
        try
        {
            retVal = proxy.ARWfdGetKeywordValue( this, debugSessionID );
        }
        finally
        {
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
        // The result is recorded after the finally block, so a failed call leaves no recorded
        // result. Several debugger methods below follow the same order.
        getApiRecorder().recordResult(getLastStatus());
        return retVal;
    }

    public WfdUserContext wfdGetUserContext( int debugSessionID )throws ARException
    {
        WfdUserContext retVal = new WfdUserContext();
        getApiRecorder().recordCall("ARWFDGetUserContext", "dbuc", debugSessionID );
        Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
        try
        {
            retVal = proxy.ARWfdGetUserContext( this, debugSessionID );
        }
        finally
        {
            ProxyManager.getProxyManager().releaseProxy( proxy, this);
        }
        getApiRecorder().recordResult(getLastStatus());
        return retVal;
    }

    public void wfdSetBreakpoint( int debugSessionID, WfdBreakpoint breakpointDefinition )throws ARException
    {
        getApiRecorder().recordCall("ARWFDSetBreakpoint", "dbsb",  breakpointDefinition );
        Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
        try
        {
            proxy.ARWfdSetBreakpoint( this, breakpointDefinition );
        }
        finally
        {
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
        getApiRecorder().recordResult(getLastStatus());
    }

    public void wfdClearBreakpoint( int breakpointID )throws ARException
    {
        getApiRecorder().recordCall("ARWFDClearBreakpoint", "dbcb",  breakpointID );
        Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
        try
        {
            proxy.ARWfdClearBreakpoint( this, breakpointID );
        }
        finally
        {
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
        getApiRecorder().recordResult(getLastStatus());

    }

    public List<WfdBreakpoint> wfdListBreakpoints() throws ARException
    {
        List<WfdBreakpoint> returnSettings = null;
        getApiRecorder().recordCall("ARWFDListBreakpoints", "dblb" );
        Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
        try
        {
            returnSettings = proxy.ARWfdListBreakpoints( this );
        }
        finally
        {
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
        getApiRecorder().recordResult(getLastStatus());
        return returnSettings;
    }

    public void wfdClearAllBreakpoints()throws ARException
    {
        getApiRecorder().recordCall("ARWFDClearAllBreakpoints", "dbca" );
        Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
        try
        {
            proxy.ARWfdClearAllBreakpoints( this );
        }
        finally
        {
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
        getApiRecorder().recordResult(getLastStatus());
    }


    /**
     *
     * @param _locktypes Types of objects to be checked for update
     * @param timeout Time out value passed on to the server
     * @param _timeout Output value filled in by the server
     *
     * @return List of Name IDs for the locked objects
     * @throws ARException
     */
    public List<Integer> getCacheEvent(int[] _locktypes, int timeout, OutputInteger _timeout) throws ARException {
        // On any outcome, resetTransactionOnWarning runs before the proxy is released. The result
        // is recorded only after a successful call.
        getApiRecorder().recordCall("ARGetCacheEvent", "gce", _locktypes, timeout);
        List<Integer> evnts = null;
        Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
        try
        {
            evnts = proxy.ARGetCacheEvent(this, _locktypes, timeout, _timeout);
        }
        finally
        {
            resetTransactionOnWarning();
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
        getApiRecorder().recordResult(getLastStatus(), evnts);
        return evnts;
    }

    /**
     * Runs the named escalation on its server.
     *
     * @param escalationNameName Name of the escalation to run
     *
     * @throws ARException
     */
    public void runEscalation(String escalationNameName) throws ARException
    {
        getApiRecorder().recordCall("ARRunEscalation", "resc", escalationNameName);
        Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
        try
        {
            proxy.ARRunEscalation(this, escalationNameName);
        }
        finally
        {
            getApiRecorder().recordResult(getLastStatus());
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
    }


    /**
     * These numbers are sent as workflow values. formatAssignment puts ARAPP_APPLIC_2_FMT_VAL_SFLD
     * at key 4.
     */
    private class SpecialCommandIds
    {
        /* Special commands with input as 'string'. */
        public static final int ARAPP_APPLIC_2_QUAL = 2;
        public static final int ARAPP_APPLIC_2_QUAL_FILTER = 3;
        public static final int ARAPP_APPLIC_2_QUAL_SFIELDS = 4;
        public static final int ARAPP_APPLIC_2_NAME_TO_ID = 6;
        public static final int ARAPP_APPLIC_2_ID_TO_NAME = 7;
        public static final int ARAPP_APPLIC_2_VAL_SFIELDS = 8;
        public static final int ARAPP_APPLIC_2_FMT_QUAL = 9;
        public static final int ARAPP_APPLIC_2_FMT_QUAL_FLTR = 10;
        public static final int ARAPP_APPLIC_2_FMT_QUAL_SFLD = 11;
        public static final int ARAPP_APPLIC_2_FMT_VAL_SFLD = 12;

        /* Special commands with input as 'List'. */
        public static final int ARAPP_APPLIC_2_QUAL_L = 20;
        public static final int ARAPP_APPLIC_2_FMT_QUAL_L = 21;
        public static final int ARAPP_APPLIC_2_NAME_TO_ID_L = 22;
        public static final int ARAPP_APPLIC_2_ID_TO_NAME_L = 23;
        public static final int ARAPP_APPLIC_2_FMT_QUAL_ID = 24;
        public static final int ARAPP_APPLIC_2_GET_FORM_ALIAS = 28;
        public static final int ARAPP_APPLIC_2_GET_FORM_NAME = 29;
        public static final int ARAPP_APPLIC_2_GET_LOCALE_VUIID = 36;
        public static final int ARAPP_APPLIC_2_QUAL_SFIELDS_L = 37;
    }
}

/*
 * Client-side handle for one user's connection to a server. It holds credentials, locale and
 * format settings, connection options and facts learned from the server, and exposes each server
 * operation as a method. Almost every operation follows one path: begin an entry in a lazily
 * created ApiRecorder, borrow a Proxy from the ProxyManager for this user, make the call, release
 * the proxy in finally, then end the recorder entry with getLastStatus() and the result.
 * Definition objects are prepared on the way in by computing change flags, and on the way out
 * their flags are reset and a hash is computed. setServer clears the cached version, verification
 * and capability state, while logout clears login-derived state and keeps the credentials. The
 * qualification and assignment helpers near the end send their command either as a text command
 * line through executeSpecialCommand, for administrators, or as table values of an active-link
 * process call.
 */
package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ApiRecorder;
import com.zaldetra.arsys.api.internal.ConversionUtil;
import com.zaldetra.arsys.utils.ARFileHandler;
import com.zaldetra.arsys.utils.LocaleUtil;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.log4j.Logger;

public class ARServerUser
{
	/**
	 * Used only by formatQualification and formatSetIfQualification, to log the exception each of
	 * them swallows before it returns its encoded fallback string.
	 */
	private final static Logger logger = Logger.getLogger(ARServerUser.class);
	//
	// attributes that are set by the login
	//
	private long                    m_cacheId;
	/**
	 * Written only through the protected setOperationTime and cleared by logout. Apart from
	 * getOperationTime, it is read only by toString, hashCode and equals.
	 */
	private Timestamp               m_operationTime;

	//
	// attributes that are set by the caller
	//
	private String                  m_user;
	/**
	 * Kept exactly as given. toString masks it, but hashCode and equals compare it, so two users
	 * that differ only in password are unequal. The native-authentication paths store an empty
	 * string here.
	 */
	private String                  m_password;
	private String                  m_authentication;
	/**
	 * Written only by the native-authentication constructor and setNativeAuthenticationInfo,
	 * through a private setter. logout leaves it in place, and toString, hashCode and equals all
	 * leave it out.
	 */
	private String                  userSessionGuid;
	/**
	 * Reset by resetFields in every constructor but not by logout, so a time zone survives a
	 * logout and a later login on the same object.
	 */
	private String                  m_timeZone;
        
        /**
         * Both custom formats are also passed to LocaleUtil by their setters. logout nulls these
         * two fields without calling LocaleUtil again.
         */
        private String                  m_customDateFormat;
        private String                  m_customTimeFormat;

	/**
	 * Assigned only through setServer, which also discards every cached fact about the previous
	 * server. No method in this class writes the field directly.
	 */
	private String                  m_server;
	/**
	 * Stays 0 unless a port constructor or setPort sets it. usePrivateRpcQueue sends it unchanged
	 * with the queue number, and startRecording appends it to the default recording name.
	 */
	private int                     m_port;

	/**
	 * The list each recorded call hands to endCall. setLastStatus stores the caller's reference
	 * without copying it, and logout sets it back to null.
	 */
	private List<StatusInfo>        m_lastStatus;

	/**
	 * Set to true only after ARVerifyUser returns normally, and set to false only by setServer.
	 * logout, setUser and setPort leave it unchanged, so after those calls the membership flags
	 * are not re-read from the server.
	 */
	private boolean                 m_isUserVerified;
	/**
	 * The three membership flags are written only through their protected setters, and no method
	 * in this class calls those setters. The is... getters return them once verification has
	 * happened.
	 */
	private boolean			m_adminFlag;
	private boolean			m_subAdminFlag;
	private boolean			m_customFlag;

	/**
	 * Only stored and returned here. It has no effect on any call made by this class.
	 */
	private LoggingInfo		m_loggingInfo;
	/**
	 * Receives the message text of status entries with message number 8914 in setLastStatus.
	 * resetFields clears it in every constructor, so a new object logs nothing until
	 * setLogInterface is called.
	 */
	private IARServerLogInterface	m_logInterface;
	/**
	 * Plain setting. Unlike the custom formats, it is not mirrored into LocaleUtil.
	 */
	private String                  m_locale;
	/**
	 * Null means no impersonation, because setImpersonatedUser turns an empty name into null.
	 * impersonateUser does not write this field itself.
	 */
	private String                  m_impersonatedUser;
	/**
	 * Stored from an int by setImpersonatedCacheId. logout does not reset it.
	 */
	private long                   m_impersonatedCacheId;
	/**
	 * -1 is both the initial value and the value setServer restores. Within this class the seven
	 * markers are otherwise read only by toString, hashCode and equals.
	 */
	private int                     m_isGetMultipleFieldSupported = -1;
	/**
	 * Selects the block-fetch path in the iterator form of getListEntryObjects. Nothing in this
	 * class sets it to false, and setServer does not reset it.
	 */
	private boolean                 m_isGetMultipleEntryBlocksSupported = true;

	private int                     m_isGetMultipleActlinkSupported = -1;
        private int                     m_isGetMultipleEscalationsSupported = -1;
        private int                     m_isGetMultipleFiltersSupported = -1;
        private int                     m_isGetMultipleContainersSupported = -1;
        private int                     m_isGetMultipleCharMenusSupported = -1;
        private int                     m_isGetMultipleVuisSupported = -1;
        
        /**
         * Cache behind getServerVersion, where null means not yet known. setServer clears it and
         * setVersionString primes it.
         */
        private String                  m_versionString = null;
        /**
         * A proxy held in the user's context rather than borrowed for a single call.
         * beginBulkEntryTransaction and the active-link create and set methods store it, and
         * logout clears it.
         */
        private Proxy                   m_proxy = null;
        /**
         * Only stored and returned here, though toString, hashCode and equals include it.
         */
        private int                     m_chunkResponseSize = 500000;
        /**
         * The three timeouts are plain settings. This class applies no unit or range check to
         * them.
         */
        private int                     m_timeoutNormal = 120;
        private int                     m_timeoutLong = 300;
        private int                     m_timeoutXLong = 1800;
	/**
	 * The last RPC queue accepted by usePrivateRpcQueue, or 0 until one has been accepted. logout
	 * does not reset it.
	 */
	private int                     m_lockToSocketNumber = 0;
	/**
	 * Plain settings stored and returned unchanged, with no validation here.
	 */
	private int                     m_clientType = 0;
	private int                     m_vuiType = 0;
	private boolean                 m_overridePrevIP = false;
	/**
	 * Written by getListEntry, the qualified getListEntryObjects and the block-fetch path. The
	 * by-id getListEntryObjects and the non-block iterator path leave it unchanged.
	 */
	private int                     m_lastCount = 0;
	/**
	 * Empty until createEntry or mergeEntry succeeds, and after that the id of the latest one.
	 * logout keeps it.
	 */
	private String                  m_lastId = "";
	/**
	 * Plain value that logout sets back to null.
	 */
	private String                  m_reservedParam1 = null;
        /**
         * Null while no bulk transaction is collecting arguments. While one is, it holds a list,
         * which may be empty.
         */
        private ArrayList<Object>       m_bulkEntryTxnArgs;
        private ExtendedClassRegistry   m_ecr;
        /**
         * Set by the workflow methods before their recorder call: 6 in the active-link methods, 5
         * in the filter methods and 9 in the escalation methods. It is never reset, so after an
         * unrelated call it still holds the last value set.
         */
        private int                     currentObj;
        /**
         * Written only through setCurrentOp, which nothing in this class calls.
         */
        private String                  currentOp;
        /**
         * Created on the first recorded call or by startRecording. logout sets it back to null, so
         * the first recorded call after a logout creates and starts a new recorder.
         */
        private ApiRecorder             m_apiRecorder = null;
        /**
         * Only stored and returned. No method here uses it when writing files.
         */
        private String                  defaultOutputDirectory;
        /**
         * Null until getSession attaches the default session. logout detaches the user and nulls
         * it.
         */
        private Session                 session;
        
        /**
         * Read and written only through its protected accessors. logout does not reset it.
         */
        private long                    logFilePtr;

	//
	// definition of special RPC socket numbers for use in usePrivateRpcQueue.
	// see usePrivateRpcQueue below for explanation of when to use each.
	//
        public final static int AR_RPC_ADMIN_QUEUE = 390600;
        public final static int AR_RPC_DEFAULT_QUEUE = 0;
        /**
         * The ranges are inclusive at both ends: the special queues run from 390619 to 390669,
         * which is 51 numbers, and the private queues run from 390680 to 390694, which is 15
         * numbers.
         */
        public final static int AR_RPC_SPEC_QUEUE_MIN = 390619;
        public final static int AR_RPC_SPEC_QUEUE_MAX = 390669;
        public final static int AR_RPC_PRIVATE_QUEUE_MIN = 390680;
        public final static int AR_RPC_PRIVATE_QUEUE_MAX = 390694;
        
        //
        // maps of valid special commands that can be executed  through ARExecuteProcess()
        //
        private static Map<String, Object[]> applicationCommands = new HashMap<String, Object[]>();
        
        //
        // commands whose arguments are qualifications; their last argument is never quoted automatically
        //
        private static List<String> qualificationCommands = new ArrayList<String>();
        
        /**
         * Keyed by command name. Values are {format template with positional %n$s slots, optional
         * command id, description}, and executeSpecialCommand reads only the template.
         */
        static
        {
            // This gives us "valid commands", even if they are not documented with args
            applicationCommands.put("Distributed-Transfer", new Object[]{});
            // Entries with an empty array carry no template or description.
            applicationCommands.put("Distributed-Update", new Object[]{});
            applicationCommands.put("Distributed-Update-Chained", new Object[]{});
            applicationCommands.put("Distributed-Return", new Object[]{});
            applicationCommands.put("Distributed-Delete", new Object[]{});
            // executeSpecialCommand accepts these names, but because they have no template, none
            // of the arguments passed with them appears in the command line.
            applicationCommands.put("Application-Command", new Object[]{});
            applicationCommands.put("Application-Signal", new Object[]{});

            // A single %1$s slot means only the first argument reaches the command line. When that
            // argument is the only one, it is also the last, so it is auto-quoted only if it
            // contains a space.
            applicationCommands.put("Application-Event", new Object[]{"%1$s", "Initiates a server event."});
            
            // Example: executeSpecialCommand("Application-Confirm-Password", "abc") formats to
            // Application-Confirm-Password abc. A value containing a space would be wrapped in
            // double quotes instead.
            applicationCommands.put("Application-Confirm-Password", new Object[]{"%1$s", "Validates if the password is the password for the current user."});

            // When present, the second element is the same SpecialCommandIds value the
            // non-administrator path sends as its first table value. Nothing in
            // executeSpecialCommand reads it.
            applicationCommands.put("Application-Parse-Qual", new Object[]{"%1$s %2$s", 
                                                                                   SpecialCommandIds.ARAPP_APPLIC_2_QUAL, 
                                                                                   "Converts a qualification String into an internal representation."});
            
            // The administrator path fills these templates in the order the helpers pass their
            // arguments. The non-administrator helpers build their own table values and never look
            // this map up.
            applicationCommands.put("Application-Parse-Qual-Filter", new Object[]{"%1$s %2$s", 
                                                                                   SpecialCommandIds.ARAPP_APPLIC_2_QUAL_FILTER, 
                                                                                   "Converts a Run If filter qualification String into an internal representation."});
            
            // Three slots. parseSetIfQualification fills them with form name, object type and
            // qualification text, in that order.
            applicationCommands.put("Application-Parse-Qual-SField", new Object[]{"%1$s %2$s %3$s",
                                                                                   SpecialCommandIds.ARAPP_APPLIC_2_QUAL_SFIELDS, 
                                                                                   "Converts a Set Fields or Push Fields filter qualification String into an internal representation."});
            
            applicationCommands.put("Application-Get-Approval-Join", new Object[]{});
            applicationCommands.put("Application-Map-Names-To-Ids", new Object[]{"%1$s %2$s",
                                                                                   SpecialCommandIds.ARAPP_APPLIC_2_NAME_TO_ID, 
                                                                                   "Maps the names of the fields or keywords in the String to an internal ID representation."});
            
            applicationCommands.put("Application-Map-Ids-To-Names", new Object[]{"%1$s %2$s",
                                                                                   SpecialCommandIds.ARAPP_APPLIC_2_ID_TO_NAME, 
                                                                                   "Maps the IDs of the fields or keywords in the String to a name representation."});

            // Four slots, filled by parseAssignment(target, objType, formName, assignment) in that
            // order. Because the command is not listed as a qualification command, its last slot
            // is auto-quoted when it contains a space.
            applicationCommands.put("Application-Parse-Val-SField", new Object[]{"%1$s %2$s %3$s %4$s",
                                                                                    SpecialCommandIds.ARAPP_APPLIC_2_VAL_SFIELDS, 
                                                                                    "Converts a Set Fields or Push Fields filter assignment statement into an internal representation."});
            
            applicationCommands.put("Application-Format-Qual", new Object[]{"%1$s %2$s",
                                                                                    SpecialCommandIds.ARAPP_APPLIC_2_FMT_QUAL, 
                                                                                    "Converts an internal representation of a qualifier into a qualification String from the indicated VUI."});
            
            applicationCommands.put("Application-Format-Qual-Filter", new Object[]{"%1$s %2$s",
                                                                                    SpecialCommandIds.ARAPP_APPLIC_2_FMT_QUAL_FLTR, 
                                                                                    "Converts an internal representation of a qualifier from a filter Run If into a qualification String."});
            
            applicationCommands.put("Application-Format-Qual-SField", new Object[]{"%1$s %2$s %3$s",
                                                                                    SpecialCommandIds.ARAPP_APPLIC_2_FMT_QUAL_SFLD, 
                                                                                    "Converts an internal representation of a qualifier from a Set Fields or Push Fields filter action into a qualification String."});
            
            // Four slots, filled by formatAssignment with form name, object type, schema name and
            // assignment text.
            applicationCommands.put("Application-Format-Val-SField", new Object[]{"%1$s %2$s %3$s %4$s",
                                                                                    SpecialCommandIds.ARAPP_APPLIC_2_FMT_VAL_SFLD, 
                                                                                    "Converts an internal representation of a Set Fields or Push Fields assignment into an assignment statement."});

            applicationCommands.put("Application-Delete-Entry", new Object[]{"%1$s %2$s", "Deletes the specified entry."});
            
            applicationCommands.put("Application-Get-DetSig-Join", new Object[]{});

            // isMemberOfGroup fills this single slot with an Integer group id. Because it is not a
            // String, it is written through toString without quotes.
            applicationCommands.put("Application-Confirm-Group", new Object[]{"%1$s", "Confirms whether current user is member of a group"});

            // business time commands
            applicationCommands.put("Application-Bus-Time-Add", new Object[]{"%1$s %2$s %3$s %4$s %5$s %6$s", "Returns a new time that is the requested offset into the future, taking business hours into account."});
            // Five slots for the difference, and six for add and subtract. The formatter ignores
            // arguments beyond the slot count.
            applicationCommands.put("Application-Bus-Time-Diff", new Object[]{"%1$s %2$s %3$s %4$s %5$s", "Returns an integer that represents the number of seconds between the start and stop time, taking business hours into account."});
            applicationCommands.put("Application-Bus-Time-Subtract", new Object[]{"%1$s %2$s %3$s %4$s %5$s %6$s", "Returns a new time that is the requested offset into the past, taking business hours into account."});

            // An empty template means no arguments are added to the command line.
            applicationCommands.put("Application-Generate-GUID", new Object[]{"", "Generates a GUID"});

            applicationCommands.put("Application-Parse-Qual-L", new Object[]{"%1$s %2$s %3$s",
                                                                                   SpecialCommandIds.ARAPP_APPLIC_2_QUAL_L, 
                                                                                   "For the indicated VUI, converts a qualification String with labels into an internal representation."});
            
            applicationCommands.put("Application-Format-Qual-L", new Object[]{"%1$s %2$s %3$s",
                                                                                    SpecialCommandIds.ARAPP_APPLIC_2_FMT_QUAL_L, 
                                                                                    "Converts an internal representation of a qualifier into a qualification String using labels."});
            
            applicationCommands.put("Application-Map-Names-To-Ids-L", new Object[]{"%1$s %2$s %3$s",
                                                                                    SpecialCommandIds.ARAPP_APPLIC_2_NAME_TO_ID_L, 
                                                                                    "For the indicated VUI, maps the labels of the fields or keywords in the String to an internal ID representation."});
            
            applicationCommands.put("Application-Map-Ids-To-Names-L", new Object[]{"%1$s %2$s %3$s",
                                                                                    SpecialCommandIds.ARAPP_APPLIC_2_ID_TO_NAME_L, 
                                                                                    "For the indicated VUI, maps the IDs of the fields or keywords in the String to a name representation using labels. If the field label is blank, the database name will be used."});
            
            applicationCommands.put("Application-Format-Qual-ID", new Object[]{"%1$s %2$s",
                                                                                    SpecialCommandIds.ARAPP_APPLIC_2_FMT_QUAL_ID, 
                                                                                    "Converts an internal representation of a qualifier into a qualification String using ID format."});            
            //
            // Attachment Field actions
            //
            applicationCommands.put("PERFORM-ACTION-ADD-ATTACHMENT", new Object[]{"%1$s %2$s", "Adds an attachment to an attachment field, and returns a value of 0 (Successful)."});   
            applicationCommands.put("PERFORM-ACTION-DELETE-ATTACHMENT", new Object[]{"%1$s", "Deletes an attachment from an attachment field, and returns a value of 0 (Successful)."});
            applicationCommands.put("PERFORM-ACTION-SAVE-ATTACHMENT", new Object[]{"%1$s %2$s", "Saves an attachment from an attachment field to a file, and returns a value of 0 (Successful)."});
            
            //
            // Form commands
            //
            applicationCommands.put("Application-Get-Form-Alias", new Object[]{"%1$s %2$s",
                                                                                    SpecialCommandIds.ARAPP_APPLIC_2_GET_FORM_ALIAS, 
                                                                                    "Retrieves the appropriate form alias for the specified form and VUI. If you do not include a VUI, the default VUI is used."});
            applicationCommands.put("Application-Get-Form-Name", new Object[]{"%1$s %2$s",
                                                                                    SpecialCommandIds.ARAPP_APPLIC_2_GET_FORM_NAME, 
                                                                                    "Retrieves the form name for the specified form alias and VUI. If you do not include a VUI, the default VUI is used."});
            
            applicationCommands.put("Application-Get-Approval-Join-2", new Object[]{});
            applicationCommands.put("Application-Get-DetSig-Join-2", new Object[]{});

            //
            // Miscellaneous
            //
            applicationCommands.put("Application-Query-Delete-Entry", new Object[]{"%1$s %2$s", "Deletes all entries matching the specified qualification."});
            
            applicationCommands.put("Application-Copy-Field-Value", new Object[]{"%1$s %2$s", "Copies a field on the current form to another field on the current form."});
            
            applicationCommands.put("Application-Get-License-Count", new Object[]{});
            // As with Application-Generate-GUID, the empty template sends only the command name
            // followed by a space.
            applicationCommands.put("Application-Release-Pending", new Object[]{"", "Causes database operations caused by the current workflow to be sent to the database immediately."});
            
            // Element 1 here is the literal 36, equal to
            // SpecialCommandIds.ARAPP_APPLIC_2_GET_LOCALE_VUIID, and the array has no description
            // element. executeSpecialCommand sends the bare command name for this entry.
            applicationCommands.put("Application-Get-Locale-VuiID", new Object[]{"", 36});

            // Element 1 is 37, equal to ARAPP_APPLIC_2_QUAL_SFIELDS_L. The command is also listed
            // in qualificationCommands below, but with an empty template no argument is written in
            // either case.
            applicationCommands.put("Application-Parse-Qual-SField-L", new Object[]{"", 37});
            

            //
            // commands that produce or parse qualifications
            //
            qualificationCommands.add(new String("Application-Format-Qual"));
            // executeSpecialCommand never auto-quotes the last argument of these commands, even
            // when it contains spaces.
            qualificationCommands.add(new String("Application-Format-Qual-Filter"));
            qualificationCommands.add(new String("Application-Format-Qual-ID"));
            qualificationCommands.add(new String("Application-Format-Qual-L"));
            qualificationCommands.add(new String("Application-Format-Qual-SField"));
            qualificationCommands.add(new String("Application-Parse-Qual"));
            qualificationCommands.add(new String("Application-Parse-Qual-Filter"));
            qualificationCommands.add(new String("Application-Parse-Qual-L"));
            qualificationCommands.add(new String("Application-Parse-Qual-SField"));
            // Application-Parse-Val-SField and Application-Format-Val-SField are not in this list,
            // so their last argument, the assignment text, is wrapped in quotes when it contains a
            // space. List.contains compares with equals, so these separately created String
            // instances still match literal command names.
            qualificationCommands.add(new String("Application-Parse-Qual-SField-L"));
        }

	/**
	 * Constructor
	 */
        public ARServerUser()
        {
                // The no-argument form leaves user, password, authentication and server null and
                // the port 0, for the setters to supply later.
                resetFields ();
        }

	/**
	 * Every constructor starts from resetFields(), and those without an authentication argument
	 * use an empty string.
	 */
	public ARServerUser (String user, String password, String locale, String server)
	{
            // On a freshly allocated object the fields resetFields clears are already null, so in
            // a constructor it changes nothing visible.
            resetFields ();

            setUser (user);
            setPassword (password);
            setAuthentication ("");
            setLocale (locale);
            // Going through setServer rather than assigning the field also sets the capability
            // markers to -1 and the bulk argument list to null.
            setServer (server);
            // m_logInterface is null right after resetFields, so storing null here forwards
            // nothing.
            setLastStatus (null);
	}

	/**
	 * Same as the four-argument form, but the caller supplies the authentication string instead of
	 * the empty default.
	 */
	public ARServerUser (String user, String password, String authentication, String locale, String server)
	{
            resetFields ();

            setUser (user);
            setPassword (password);
            setAuthentication (authentication);
            setLocale (locale);
            setServer (server);
            setLastStatus (null);
	}

	/**
	 * Adds an explicit port to the authentication form. The other constructors leave the port at
	 * 0.
	 */
	public ARServerUser (String user, String password, String authentication, String locale, String server, int port)
	{
            resetFields ();

            setUser (user);
            setPassword (password);
            setAuthentication (authentication);
            setLocale (locale);
            setServer (server);
            setPort (port);
            setLastStatus (null);
	}
	
	/**
	 * Password form with a port, where authentication is the empty string.
	 */
	public ARServerUser (String user, String password, String locale, String server, int port)
	{
            resetFields ();

            setUser (user);
            setPassword (password);
            setAuthentication ("");
            setLocale (locale);
            setServer (server);
            setPort (port);
            setLastStatus (null);
	}
        
	/**
	 * The only constructor that sets a time zone and custom formats, and it leaves the port at 0.
	 * Its format setters also pass the values, including null, on to LocaleUtil.
	 */
	public ARServerUser (String user, String password, String authentication, String locale,
                String timeZone, String customDateFormat, String customTimeFormat, String server)
	{
            resetFields ();

            setUser (user);
            setPassword (password);
            setAuthentication (authentication);
            setLocale (locale);

            setTimeZone (timeZone);
            setCustomDateFormat (customDateFormat);
            setCustomTimeFormat (customTimeFormat);
            setServer (server);

            setLastStatus (null);
	}
        
        /**
         * Native authentication replaces the password with an empty string. User, auth string and
         * session guid all come from nativeAuthInfo, which must not be null.
         */
        public ARServerUser(ARNativeAuthenticationInfo nativeAuthInfo, String locale, String server)
        {
            resetFields();
            
            setUser(nativeAuthInfo.getUser());
            setPassword("");
            setAuthentication(nativeAuthInfo.getAuthString());
            setLocale(locale);
            setServer(server);
            
            setLastStatus(null);
            
            // The session guid is set last and only on native-authentication paths. The other
            // constructors leave it null.
            setUserSessionGuid(nativeAuthInfo.getUserSessionGuid());
        }

        /**
         * Same as verifyUser(); exceptions pass through unchanged.
         */
        public void login() throws ARException
        {
            try
            {
                verifyUser();
            }
            catch(ARException e)
            {
                throw e;
            }
        }
        
	/**
	 * Order matters here: detach from the session, ask the server through a borrowed proxy to
	 * release this user, return that proxy, and only then clear the login-derived fields. A second
	 * logout repeats the server release call, because nothing here checks the cache id first.
	 */
	public void logout()
	{
            // The session field is cleared before removeServer is called, so setSession(null)
            // passes its assertion and this object no longer points at the session being left.
            if ( session != null ){
                Session tmpSession = session;
                setSession( null );
                tmpSession.removeServer( this );
            }
            
            Proxy p = null;
            // A failure to get the proxy, or to release the user on the server, is swallowed.
            // logout declares no exception and always reaches the reset below, with p still null
            // if getProxy failed.
            try
            {
                p = ProxyManager.getProxyManager().getProxy(this);
                p.releaseARServerUser(this);
            }
            catch (ARException e) { }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            
                // Only login-derived and per-connection state is cleared. User, password,
                // authentication, server and port stay, so the same object can log in again. A
                // cache id of 0 is what finalize reads as logged out.
                m_cacheId = 0;
                m_operationTime = null;
                m_lastStatus = null;
                m_proxy = null;
                m_customDateFormat = null;
                m_customTimeFormat = null;
                m_reservedParam1 = null;
                // m_isUserVerified, the membership flags, the impersonation fields, m_lastId,
                // m_lastCount, the RPC queue number and the time zone are not among the fields
                // cleared here.
                m_apiRecorder = null;
            }
	}

	/**
	 * Set the connection related fields to null
	 */
	private void resetFields ()
	{
            // Called only from the constructors. It does not touch port, user, password, server or
            // the server-derived caches.
            m_proxy = null;
            m_timeZone = null;
            m_locale = null;
            m_customDateFormat = null;
            m_customTimeFormat = null;
            m_logInterface = null;
        }
        
        /**
         * finalize reaches logout through this method whenever the cache id is non-zero.
         */
        public void clear()
        {
            // Identical to logout().
            logout();
        }

	/**
	 * getCacheId
	 *
	 * get the cache id returned by the server
	 *
	 * @return the cache id
	 */
	public long getCacheId()
	{
            // As far as finalize is concerned, 0 means logged out, and logout writes 0.
            return m_cacheId;
	}
        
	protected void setCacheId(long cacheId)
	{
		// No method in this class calls this setter. A non-zero value it stores makes finalize
		// call clear().
		m_cacheId = cacheId;
	}
        
	/**
	 * getOperationTime
	 *
	 * Server Operation Time returned from the server
	 *
	 * @return the operation time
	 */
	public Timestamp getOperationTime()
	{
            return m_operationTime;
	}
        
	protected void setOperationTime(Timestamp operationTime)
	{
            m_operationTime = operationTime;
	}
        
	/**
	 * getUser
	 *
	 * the Name of the User
	 * 
	 * @return the user name
	 */
	public String getUser()
	{
            return m_user;
	}
        
	public void setUser(String user)
	{
            // Unlike setServer, changing the user leaves m_isUserVerified and the membership flags
            // as they were. isAdministrator therefore keeps answering for the previously verified
            // user until setServer runs or verifyUser is called again.
            this.m_user = user;
	}
        
	/**
	 * getPassword
	 *
	 * the Password string
	 * 
	 * @return the password
	 */
	public String getPassword()
	{
            return m_password;
	}
        
	public void setPassword(String password)
	{
            this.m_password = password;
	}

	/**
	 * getAuthentication
	 *
	 * get the Authentication string
	 * 
	 * @return the authentication string
	 */
	public String getAuthentication()
	{
            return m_authentication;
	}
        
	public void setAuthentication(String authDataString)
	{
            this.m_authentication = authDataString;
	}
        
        private void setUserSessionGuid(String userSessionGuid)
        {
            // Private, so only the two native-authentication paths can set it.
            this.userSessionGuid = userSessionGuid;
        }
        
        public String getUserSessionGuid()
        {
            return userSessionGuid;
        }
    
        public void setNativeAuthenticationInfo(ARNativeAuthenticationInfo nativeAuthInfo)
        {
            // Makes the same assignments as the native-authentication constructor, on an existing
            // object. Like setUser, it does not reset verification, locale or server state.
            setUser(nativeAuthInfo.getUser());
            setPassword("");
            setAuthentication(nativeAuthInfo.getAuthString());
            
            setUserSessionGuid(nativeAuthInfo.getUserSessionGuid());
        }

	/**
	 * getLocale
	 *
	 * get the Locale string
	 * 
	 * @return the locale
	 */
	public String getLocale()
	{
            return m_locale;
	}

	public void setLocale(String locale)
	{
            // Unlike the custom date and time formats, the locale is not passed to LocaleUtil.
            this.m_locale = locale;
	}

	/**
	 * getTimeZone
	 *
	 * get the TimeZone string
	 * 
	 * @return the time zone
	 */
	public String getTimeZone()
	{
            return m_timeZone;
	}
        
	public void setTimeZone(String m_timeZone)
        {
                // Plain store. Nothing in this class reads it except getTimeZone, toString,
                // hashCode and equals.
                this.m_timeZone = m_timeZone;
	}
        
	public String getCustomDateFormat()
        {
                return m_customDateFormat;
	}
        
	public void setCustomDateFormat(String m_customDateFormat)
        {
                this.m_customDateFormat = m_customDateFormat;
                // The format is also handed to LocaleUtil through a static call. logout clears
                // only the field and does not call LocaleUtil.
                LocaleUtil.setCustomDateFormat( m_customDateFormat );
	}

	public String getCustomTimeFormat()
        {
                return m_customTimeFormat;
	}
        
	public void setCustomTimeFormat(String m_customTimeFormat)
        {
                this.m_customTimeFormat = m_customTimeFormat;
                // Mirrors into LocaleUtil the same way as setCustomDateFormat, on every call and
                // also when the value is null.
                LocaleUtil.setCustomTimeFormat( m_customTimeFormat );
	}
        
	/**
	 * getPort
	 *
	 * the port to talk to
	 * 
	 * @return the port
	 */
	public int getPort()
	{
                return m_port;
	}
        
	public void setPort(int port)
	{
                // Unlike setServer, a new port keeps the cached version, the verification state
                // and the capability markers.
                this.m_port = port;
	}
        
	/**
	 * getServer
	 *
	 * the name of the server
	 * 
	 * @return the server name
	 */
	public String getServer()
	{
                return m_server;
	}
	/**
	 * setServer
	 *
	 * stash the server name and reset the cached server capabilities
	 */
	public void setServer(String server)
	{
                this.m_server = server;
                // A new server invalidates what was learned from the old one: version,
                // verification and the capability markers go back to their initial -1, and any
                // bulk transaction collection is dropped. The admin flags keep their old values,
                // but isAdministrator() re-verifies first because m_isUserVerified is now false.
                m_versionString = null;
                m_isUserVerified = false;
                m_isGetMultipleFieldSupported = -1;
                m_isGetMultipleActlinkSupported = -1;
                m_isGetMultipleEscalationsSupported = -1;
                m_isGetMultipleFiltersSupported = -1;
                m_isGetMultipleContainersSupported = -1;
                m_isGetMultipleCharMenusSupported = -1;
                m_isGetMultipleVuisSupported = -1;
                // Passing false sets the argument list to null. m_proxy is not cleared, so a proxy
                // held by an open bulk transaction stays in the context.
                activateBulkEntryTxn(false);
	}
        
        protected void setVersionString(String versionString)
        {
                // Priming the cache this way makes getServerVersion return the given text without
                // asking the server. Passing null makes the next getServerVersion ask again.
                this.m_versionString = versionString;
        }
        
	public List<StatusInfo> getLastStatus()
	{
            // Returns the stored list itself. It is null before the first recorded call, right
            // after a constructor and after logout.
            return m_lastStatus;
	}
	public void setLastStatus(List<StatusInfo> statusList)
	{
            this.m_lastStatus = statusList;
            // Statuses are forwarded only when a log interface is set, and then only those with
            // message number 8914, as their message text. A null or empty list logs nothing but is
            // still stored.
            if(m_logInterface == null)
                return;
            if(statusList != null && statusList.size() > 0)
            {
                for(int ii=0; ii < statusList.size(); ii++)
                {
                    if(statusList.get(ii).getMessageNum() == 8914L)
                        m_logInterface.log(statusList.get(ii).getMessageText());
                }
            } 
	}
        
	public boolean isAdministrator() throws ARException
	{
		// The server is asked only once. m_isUserVerified is set only after ARVerifyUser returns
		// normally, so a failed verification is retried by the next call.
		if (!m_isUserVerified)
		{
                        verifyUser();
		}
		return m_adminFlag;
	}
        
	/**
	 * Uses the same lazy check as isAdministrator. Once any of the three getters has verified, the
	 * other two return their flags without another server call.
	 */
	public boolean isSubAdministrator() throws ARException
	{
		if (!m_isUserVerified)
		{
                        verifyUser();
		}
		return m_subAdminFlag;
	}
        
        public boolean isMemberOfCustomizeGroup() throws ARException
        {
		if (!m_isUserVerified)
		{
                        verifyUser();
		}
		return m_customFlag;
        }

	/**
	 * No method in this class calls these three setters. The values they store are what the
	 * verified getters return.
	 */
	protected void setAdminFlag(boolean adminFlag)
	{
            this.m_adminFlag =  adminFlag;
	}

	protected void setSubAdminFlag(boolean subAdminFlag)
	{
            this.m_subAdminFlag =  subAdminFlag;
	}
        
	protected void setCustomFlag(boolean customFlag)
        {
                this.m_customFlag = customFlag;
        }
        
	public LoggingInfo getLogging()
	{
		return m_loggingInfo;
	}
	public void setLogging(LoggingInfo loggingInfo)
        throws ARException
        {
		// Declares ARException but only stores the reference. Inside this class the logging info
		// has no other effect.
		m_loggingInfo = loggingInfo;
        }
	public void setLogInterface(IARServerLogInterface logInterface)
	{
		// Takes effect from the next setLastStatus call. Statuses already stored are not replayed
		// to the new interface.
		this.m_logInterface =  logInterface;
	}
        
        public Proxy getProxy()
        {
                return m_proxy;
        }
        public void setProxy( Proxy proxy )
        {
                // The bulk-transaction and active-link methods also write this field. A non-null
                // value makes isProxyInContext return true.
                this.m_proxy = proxy;
        }
        public boolean isProxyInContext()
        {
                return m_proxy != null;
        }
        
        public String getVersionString()
        {
                // Same as getServerVersion(): it may ask the server on first use and returns null
                // when that fails.
                return getServerVersion();
        }

        private void createApiRecorder()
        {
            // Both getApiRecorder and startRecording create the recorder through here. Its
            // settings come later, from startRecording.
            m_apiRecorder = new ApiRecorder(0, null);
        }
        
        private ApiRecorder getApiRecorder()
        {
            // Created lazily and started with default settings on the first recorded call. An
            // explicit startRecording before that keeps its own settings, because the recorder
            // then already exists.
            if(m_apiRecorder == null)
            {
                createApiRecorder();
                // An indicator of 0 and a null base name mean the configured indicator and the
                // user-server-port name, as startRecording works them out.
                startRecording(0, null);
            }
            
            return m_apiRecorder;
        }
        
        public List<String> startRecording(int argIndicator, String argBaseName) 
        {
            if(m_apiRecorder == null)
            {
                // This path creates the recorder without starting it. The single start happens at
                // the end of this method.
                createApiRecorder();
            }
            
            // An indicator of 0 means the value configured in Config is used.
            if(argIndicator == 0)
            {                               
                // Config is read on every call that passes 0, so a configuration change applies
                // from the next start.
                argIndicator = Config.getInstance().getApiRecording();
            }
            
            // The default base name is user, server and port concatenated: user "Demo", server
            // "srv" and port 0 give "Demosrv0". With no user or server, the null or empty name is
            // passed on.
            if((argBaseName == null || argBaseName.equals("")) && m_user != null && m_server != null)
            {
                argBaseName = m_user + m_server + m_port;
            }
            
            // The returned list comes straight from the recorder's own startRecording.
            return m_apiRecorder.startRecording(argIndicator, argBaseName);
        }
        
        public void stopRecording() 
        {
            if(m_apiRecorder != null) 
            {
                // The recorder object is kept, so getApiRecorder neither recreates nor restarts
                // it. Later recorded calls keep going to the closed recorder until logout nulls
                // the field.
                m_apiRecorder.close();
            }
        }
        
	/**
	 * verifyUser
	 *
	 * Call the ARVerifyUser() method on the server
	 */
	public void verifyUser() throws ARException
	{
            // Pattern of the recorded calls: beginCall before the proxy is taken, endCall only
            // after the call has returned, so a call that throws leaves a beginCall with no
            // endCall. The proxy is always released in finally.
            getApiRecorder().beginCall("ARVerifyUser", "ver", new Object[0]);
            
            // getProxy runs outside the try, so if it throws there is nothing to release and
            // releaseProxy is not called. Most methods below share this layout. getLocalizedValue,
            // getMultipleLocalizedValues, usePrivateRpcQueue and the encode and decode helpers
            // take the proxy inside the try instead.
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try
            {
                p.ARVerifyUser(this); 
                // Marked verified only after the server accepted the user.
                m_isUserVerified = true;
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
            
            // The user object itself is passed as the recorded result.
            getApiRecorder().endCall(getLastStatus(), this);
	}

	/**
	 * createForm
	 *
	 * Create a form object in the server
	 */
	public void createForm(Form form)
        throws ARException
	{            
            // The second argument is a short code the recorder stores together with the call name.
            // The array lists the arguments to record, here the form object itself.
            getApiRecorder().beginCall("ARCreateForm", "cs", new Object[]{form});
            
            // Change flags are computed before the send and reset only after it succeeds. After a
            // failure they still mark the same changes, so a retry sends them again.
            form.calculateChangeFlagsOnSet();
            
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try
            {
                p.ARCreateForm(this, form);
            }
            finally
            {
                    ProxyManager.getProxyManager().releaseProxy(p, this);
            }
            
            // The reset happens before endCall, so the recorder sees the form already marked
            // clean.
            form.resetChangeFlags();
            
            getApiRecorder().endCall(getLastStatus());
	}
        
	/**
	 * deleteForm
	 *
	 * Delete a Form object in the server
	 */
	public void deleteForm(String formName, int objPropsChanged)
        throws ARException
	{
            // The plainest form of the recorded pattern: nothing to prepare before the call and no
            // result to record after it.
            getApiRecorder().beginCall("ARDeleteForm", "ds", new Object[]{formName, objPropsChanged});
            
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try
            {
                p.ARDeleteForm(this, formName, objPropsChanged);
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
            
            getApiRecorder().endCall(getLastStatus());
	}
        
	/**
	 * getForm
	 *
	 * Get a particular Form from the server
	 */
	public Form getForm(String formName) 
        throws ARException
        {
            // A null criteria is passed to the proxy unchanged.
            return getForm(formName, null);
        }
        
	public Form getForm(String formName, FormCriteria criteria) 
        throws ARException
	{ 
            // Only the form name is recorded, not the criteria.
            getApiRecorder().beginCall("ARGetForm", "gs", new Object[]{formName});
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            Form result = null;
            try
            {
                result = p.ARGetForm(this, formName, criteria);
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
            
            // setName runs before resetChangeFlags, so the returned form starts with no pending
            // changes.
            result.setName(formName);
            result.resetChangeFlags();
            
            // The recorder sees the form before calculateHashCodeOnGet runs, so the hash is
            // computed only after recording.
            getApiRecorder().endCall(getLastStatus(), result);
            
            result.calculateHashCodeOnGet();
            
            return result;
        }
        
	/**
	 * setForm
	 *
	 * set a Form on the server
	 */
	public void setForm(Form form)
        throws ARException
	{
            getApiRecorder().beginCall("ARSetForm", "ss", new Object[]{form});
            
            form.calculateChangeFlagsOnSet();
                        
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try
            {
                p.ARSetForm(this, form);
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
            
            // As in createForm, a failing call skips both this reset and the endCall, because the
            // exception leaves through finally.
            form.resetChangeFlags();
            
            getApiRecorder().endCall(getLastStatus());
	}

        public List<String> getListForm()
        throws ARException
	{
            // Delegates with changed-since 0 and form type 1024.
            return getListForm(0L);
        }
        
        public List<String> getListDisplayOnlyForm(long changedSince)
        throws ARException
        {
            // These five wrappers differ only in the form-type number they pass. None of them
            // passes 4 or 5, so none can trigger the check in getListForm(long, int).
            return getListForm(changedSince, 1030);
        }
        
        public List<String> getListViewForm(long changedSince)
        throws ARException
        {
            return getListForm(changedSince, 1027);
        }
        
        public List<String> getListVendorForm(long changedSince)
        throws ARException
        {
            return getListForm(changedSince, 1032);
        }
        
        public List<String> getListJoinForm(long changedSince)
        throws ARException
        {
            return getListForm(changedSince, 1026);
        }
        
        public List<String> getListRegularForm(long changedSince)
        throws ARException
        {
            return getListForm(changedSince, 1025);
        }
        
	public List<String> getListForm(long changedSince) 
        throws ARException
        {
            return getListForm(changedSince, 1024);
        }
        
        public List<String> getListForm(long changedSince, int formType)
	throws ARException 
	{
            // uplink (4) and downlink (5) forms need a candidate form name
            if(formType == 4 || formType == 5)
            {
                // Rejected before any server call with an unchecked IllegalArgumentException. The
                // overload that takes forCandidateForm must be used for these types.
                throw new IllegalArgumentException("To find uplink/downlink forms, the candidate form name must be supplied.");
            }

            // forCandidateForm is always null on this path, which is why types 4 and 5 are
            // rejected before it is reached.
            return getListForm(changedSince, formType, null);
	}

        public List<String> getListForm(long changedSince, int formType,
                        String forCandidateForm) throws ARException
        {
            return getListForm(changedSince, formType, forCandidateForm, null);
        }

	public List<String> getListForm(long changedSince, int formType, 
                String forCandidateForm, int[] availableFieldIds) 
        throws ARException
        {
            return getListForm(changedSince, formType, forCandidateForm, availableFieldIds, null);
        }
        
	public List<String> getListForm(long changedSince, int formType,
                String forCandidateForm, 
                int[] availableFieldIds, ObjectPropertyMap retrieveProps) 
        throws ARException
        {
            // All five arguments are recorded, including the nulls filled in by the shorter
            // overloads.
            getApiRecorder().beginCall("ARGetListForm", "gls", new Object[]{changedSince, formType, forCandidateForm, availableFieldIds, retrieveProps});
            
            List<String> list = null;
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try
            {
                // The candidate form name and field-id array reach the proxy as given, without
                // checks here.
                list = p.ARGetListForm(this, changedSince, formType, forCandidateForm, availableFieldIds, retrieveProps);
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }

            getApiRecorder().endCall(getLastStatus(), list);

            return list;
        }

        
        /**
         * Same flow as getListForm, with a field argument in place of retrieveProps. The
         * FormAliasInfo list is returned without post-processing.
         */
        public List<FormAliasInfo> getListFormAliases(long changedSince, int formType,
                String forCandidateForm, 
                int[] availableFieldIds, String field) 
        throws ARException
        {
             getApiRecorder().beginCall("ARGetListFormWithAlias", "glsa", new Object[]{changedSince, formType, forCandidateForm, availableFieldIds, field});
            
            List<FormAliasInfo> list = null;
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try
            {
                list = p.ARGetListFormWithAlias(this, changedSince, formType, forCandidateForm, availableFieldIds, field);
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }

            getApiRecorder().endCall(getLastStatus(), list);

            return list;
        }
        
	public List<Form> getListFormObjects(long changedSince, int formType, 
                                             String forCandidateForm, 
                                             int[] availableFieldIds, FormCriteria formCriteria)
	throws ARException 
	{
            getApiRecorder().beginCall("ARGetListFormObjects", "gms", new Object[]{changedSince, formType, forCandidateForm, availableFieldIds, formCriteria});
            
            List<Form> list = null;
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try
            {
                list = p.ARGetListFormObjects(this, changedSince, formType, forCandidateForm, availableFieldIds, formCriteria);
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }

            // endCall receives the objects before their flags are reset and their hashes computed.
            getApiRecorder().endCall(getLastStatus(), list);

            // A null list is returned as null. Null elements are skipped when flags and hashes are
            // reset.
            if (list == null)
            {
                return null;
            }

            for(int ii = 0; ii < list.size(); ii++)
            {
                if(list.get(ii) != null)
                {
                    list.get(ii).resetChangeFlags();
                    list.get(ii).calculateHashCodeOnGet();
                }
            }

            return list;
	}
        
	/**
	 * The same three arguments are recorded and sent. Nothing local changes after the deletion.
	 */
	public void deleteFields(String formName, int[] fieldIds,
                int propsChanged) 
        throws ARException
	{
            getApiRecorder().beginCall("ARDeleteMultipleFields", "dmsf", new Object[]{formName, fieldIds, propsChanged});
            
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try
            {
                 p.ARDeleteMultipleFields(this, formName, fieldIds, propsChanged);
            }
            finally
            {
                    ProxyManager.getProxyManager().releaseProxy(p, this);
            }
            
            getApiRecorder().endCall(getLastStatus());
        }
        
	public List<ExtFieldCandidatesInfo> getListViewFormFieldCandidates(String form)
        throws ARException
	{
            getApiRecorder().beginCall("ARGetMultipleExtFieldCandidates", "gmxfc", new Object[]{form});
            
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            List<ExtFieldCandidatesInfo> result = null;
            try
            {
                // Both field-candidate methods make the same proxy call. They differ only in the
                // leading number, 3 here and 5 in the vendor form, and in the names packed into
                // the nested array.
                result = p.ARGetMultipleExtFieldCandidates(this, new Object[]{3, new Object[]{form}});
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
            
            getApiRecorder().endCall(getLastStatus(), result);
            
            return result;
	}
        
	public List<ExtFieldCandidatesInfo> getListVendorFormFieldCandidates(String vuiName, String vendorName)
        throws ARException
	{
            getApiRecorder().beginCall("ARGetMultipleExtFieldCandidates", "gmxfc", new Object[]{vuiName, vendorName});
            
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            List<ExtFieldCandidatesInfo> result = null;
            try
            {
                result = p.ARGetMultipleExtFieldCandidates(this, new Object[]{5, new Object[]{vuiName, vendorName}});
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
            
            getApiRecorder().endCall(getLastStatus(), result);
            
            return result;
        }
        
	/**
	 * The object type is passed through without checking, and the list is returned as received.
	 */
	public List<ExtFormCandidatesInfo> getListExtFormCandidates(int objType)
        throws ARException
        {
            getApiRecorder().beginCall("ARGetListExtFormCandidates", "glxsc", new Object[]{objType});
            
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            List<ExtFormCandidatesInfo> result = null;
            try
            {
                result = p.ARGetListExtFormCandidates(this, objType);
            }
            finally
            {
                    ProxyManager.getProxyManager().releaseProxy(p, this);
            }
            
            getApiRecorder().endCall(getLastStatus(), result);
            
            return result;
        }
        
        public void createContainer(Container arObject)
        throws ARException
        {
            // overwriteFlag defaults to false.
            this.createContainer(arObject, false);
        }
        
        public void createContainer(Container arObject, boolean overwriteFlag)
        throws ARException
        {
            getApiRecorder().beginCall("ARCreateContainer", "cco", new Object[]{arObject, overwriteFlag});
            // Unlike createForm and createMenu, neither create nor set for containers resets
            // change flags after a successful call, so the flags stay as computed here.
            arObject.calculateChangeFlagsOnSet();
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try
            {
                p.ARCreateContainer(this, arObject, overwriteFlag);
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
            getApiRecorder().endCall(getLastStatus());
        }
    
        public void deleteContainer(String name, int objPropsChanged)
        throws ARException
        {
            // Same shape as deleteForm: name and objPropsChanged are recorded and sent, and
            // nothing local changes.
            getApiRecorder().beginCall("ARDeleteContainer", "dco", new Object[]{name, objPropsChanged});
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try
            {
                p.ARDeleteContainer(this, name, objPropsChanged);
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
            getApiRecorder().endCall(getLastStatus());
        }
    
        public Container getContainer(String name) throws ARException {
            // Delegates with a null criteria.
            return this.getContainer(name, null);
        }
        
        public Container getContainer(String name, ContainerCriteria containerCriteria)
        throws ARException
        {
            // Only the name is recorded, not the criteria.
            getApiRecorder().beginCall("ARGetContainer", "gco", new Object[]{name});
            
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            Container result = null;
            try
            {
                result = p.ARGetContainer(this, name, containerCriteria);
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
            if (result != null)
            {
                // The requested name is written into a non-null result. Unlike getForm, no change
                // flags are reset here.
                result.setName(name);
            }
            getApiRecorder().endCall(getLastStatus(), result);
            result.calculateHashCodeOnGet();
            
            return result;
        }
        
        public void setContainer(Container arObject)
        throws ARException
        {
            // overwriteFlag defaults to false.
            this.setContainer(arObject, false);
        }
        
        public void setContainer(Container arObject, boolean overwriteFlag)
        throws ARException
        {
            getApiRecorder().beginCall("ARSetContainer", "sco", new Object[]{arObject, overwriteFlag});
            arObject.calculateChangeFlagsOnSet();
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try
            {
                p.ARSetContainer(this, arObject, overwriteFlag);
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
            getApiRecorder().endCall(getLastStatus());
        }
        
        public List<String> getListContainer(long changedSince, int[] references, boolean ownerObjFlag, List<ContainerOwner> owners, ObjectPropertyMap propMap)
        throws ARException
        {
            getApiRecorder().beginCall("ARGetListContainer", "glco", new Object[]{changedSince, references, ownerObjFlag, owners, propMap});
            
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            List<ContainerListInfo> list;
            try
            {
                list = p.ARGetListContainer(this, changedSince, references, ownerObjFlag, owners, propMap);
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
            
            // Only the key of each ContainerListInfo is returned, in server order, and the
            // recorder sees these names.
            List<String> result = new ArrayList<String>(list.size());
            for (int i = 0; i < list.size(); i++)
            {
                result.add(list.get(i).getKey());
            }
            
            getApiRecorder().endCall(getLastStatus(), result);
            
            return result;
        }
        
        /**
         * Null and empty results are returned unchanged. Otherwise each non-null container gets
         * its hash after recording, and no flags are reset.
         */
        public List<Container> getListContainerObjects(long changedSince, int[] references, boolean ownerObjFlag, List<ContainerOwner> owners, ObjectPropertyMap propMap, ContainerCriteria cc)
        throws ARException
        {
            getApiRecorder().beginCall("ARGetListContainerObjects", "glco", new Object[]{changedSince, references, ownerObjFlag, owners, propMap, cc});
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            List<Container> result = null;
            try
            {
                result = p.ARGetListContainerObjects(this, changedSince, references, ownerObjFlag, owners, propMap, cc);
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
            
            getApiRecorder().endCall(getLastStatus(), result);
            
            if(result == null || result.isEmpty())
            { 
                return result;
            }
            
            for(Container c : result)
            {
                if(c != null)
                {
                    c.calculateHashCodeOnGet();
                }
            }
            
            return result;
        }  
        
        
        public List<Container> getListContainerObjects(List<String> names)
        throws ARException
        {
            getApiRecorder().beginCall("ARGetMultipleContainerObjects", "gmco", new Object[]{names});
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            List<Container> result = null;
            
            // Every container property is requested, whatever the caller needs.
            ContainerCriteria cc = new ContainerCriteria();
            cc.setRetrieveAll(true);
            
            try
            {
                // Sent with changed-since 0, the requested names, the flag true, three null
                // arguments and the retrieve-all criteria built above.
                result = p.ARGetMultipleContainerObjects(this, 0L, names, true, null, null, null, cc);
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
            
            getApiRecorder().endCall(getLastStatus(), result);
            
            if(result == null || result.isEmpty())
            { 
                return result;
            }
            
            for(Container c : result)
            {
                if(c != null)
                {
                    c.calculateHashCodeOnGet();
                }
            }
            
            return result;
        }
        
        public List<MenuItem> expandMenu(Menu menu)
        throws ARException
        {
            // Both criteria entries default to null. For a ListMenu they go unused, because the
            // server is not called.
            return this.expandMenu(menu, null, null);
        }
        
        public List<MenuItem> expandMenu(Menu menu, Entry criteria, Entry schemaCriteria)
        throws ARException
        {
            // Only the menu is recorded, not the two criteria entries.
            getApiRecorder().beginCall("ARExpandMenu", "ec", new Object[]{menu});
            
            List<MenuItem> menuItems = null;
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try
            {
                // A ListMenu's items come from the object itself, and only other menu types go to
                // the server. The proxy is taken and released either way.
                if(menu instanceof ListMenu)
                    menuItems = menu.getContent();
                else
                {
                    menuItems = p.ARExpandMenu(this, menu, criteria, schemaCriteria);
                }
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
            
            getApiRecorder().endCall(getLastStatus(), menuItems);
            
            return menuItems;
        }
        
        public List<MenuItem> expandMenu(String menuName)
        throws ARException
        {
            return this.expandMenu(menuName, null, null);
        }
        
        public List<MenuItem> expandMenu(String menuName, Entry entry, Entry schemaCriteria)
        throws ARException
        {
            // This costs two server calls: the full menu definition is fetched first, then
            // expanded.
            MenuCriteria menuCriteria = new MenuCriteria();
            menuCriteria.setRetrieveAll(true);
            // getMenu records its own call, so one expandMenu by name leaves two recorder entries,
            // ARGetMenu followed by ARExpandMenu.
            Menu menu = this.getMenu(menuName, menuCriteria);
            
            return this.expandMenu(menu, entry, schemaCriteria);
        }

        
        
        /**
         * Create Charmenu
         * @param menu
         * @throws ARException 
         */
        public void createMenu(Menu menu)
        throws ARException
        {
            // Change flags are computed after recording begins and before the proxy is taken. They
            // are reset only after a successful create.
            getApiRecorder().beginCall("ARCreateMenu", "cc", new Object[]{menu});
            menu.calculateChangeFlagsOnSet();
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try
            {
                p.ARCreateMenu(this, menu);
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
            
            menu.resetChangeFlags();
            
            getApiRecorder().endCall(getLastStatus());
        }
        
        public void deleteMenu(String charMenuName, int objPropsChanged)
        throws ARException
        {
            // Name and objPropsChanged are recorded and sent, with nothing local to update.
            getApiRecorder().beginCall("ARDeleteMenu", "dc", new Object[]{charMenuName, objPropsChanged});
            
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try
            {
                p.ARDeleteMenu(this, charMenuName, objPropsChanged);
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
            
            getApiRecorder().endCall(getLastStatus());
        }
        
        public Menu getMenu(String charMenuName, MenuCriteria menuData)
        throws ARException
        {
            // Only the menu name is recorded, not the criteria.
            getApiRecorder().beginCall("ARGetMenu", "gc", new Object[]{charMenuName});
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            Menu charMenu = null;
            try
            {
                charMenu = p.ARGetMenu(this, charMenuName, menuData);
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
            
            getApiRecorder().endCall(getLastStatus(), charMenu);
            
            // Here the reset runs after endCall, so the recorder sees the menu before its flags
            // are cleared, the reverse of the order in getForm.
            charMenu.resetChangeFlags();
            charMenu.calculateHashCodeOnGet();
            return charMenu;
        }
        
        public void setMenu(Menu charMenu)
        throws ARException
        {
            getApiRecorder().beginCall("ARSetMenu", "sc", new Object[]{charMenu});
            
            // Follows the same order as createMenu: flags computed, call made, flags reset, then
            // endCall.
            charMenu.calculateChangeFlagsOnSet();
            
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try
            {
                p.ARSetMenu(this, charMenu);
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
            
            charMenu.resetChangeFlags();
            
            getApiRecorder().endCall(getLastStatus());
        }
        
        public List<String> getListMenu(long changedSince, List<String> excludeGroups, List<String> retrieveGroups)
        throws ARException
        {
            // Delegates with a null property map.
            return this.getListMenu(changedSince, excludeGroups, retrieveGroups, null);
        }
        
        public List<String> getListMenu(long changedSince, List<String> excludeGroups, List<String> retrieveGroups, 
                ObjectPropertyMap retrieveProps) throws ARException
        {
            getApiRecorder().beginCall("ARGetListMenu", "glc", new Object[]{changedSince, excludeGroups, retrieveGroups, retrieveProps});
            
            List<String> result = null;
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try
            {
                result = p.ARGetListMenu(this, changedSince, excludeGroups, retrieveGroups, retrieveProps);
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }

            getApiRecorder().endCall(getLastStatus(), result);
            
            return result;
        }
        
        public List<Menu> getListMenuObjects(long changedSince, List<String> excludeGroups, List<String> retrieveGroups, MenuCriteria criteria)
        throws ARException
        {
            getApiRecorder().beginCall("ARGetListMenuObjects", "gmc", new Object[]{changedSince, excludeGroups, retrieveGroups, criteria});
            
            // A null criteria is replaced after beginCall, so the recording shows null while the
            // server gets a default MenuCriteria.
            if(null == criteria)
            {
                criteria = new MenuCriteria();
            }
            
            List<Menu> result = null;
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try
            {
                result = p.ARGetListMenuObjects(this, changedSince, excludeGroups, retrieveGroups, criteria);
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }

            getApiRecorder().endCall(getLastStatus(), result);
            
            if (result == null)
            {
                return null;
            }

            for(int ii = 0; ii < result.size(); ii++)
            {
                if(result.get(ii) != null)
                {
                    result.get(ii).resetChangeFlags();
                    result.get(ii).calculateHashCodeOnGet();
                }
            }

            return result;
        }
    
	public void createField(Field dataFieldObject, boolean useNextFieldIdFlag) 
        throws ARException
	{
            getApiRecorder().beginCall("ARCreateField", "csf", new Object[]{dataFieldObject, useNextFieldIdFlag});
                        
            Object oa;
            // The display instance goes through its variant form so fixDisplayPropsForAR can work
            // on it, then back into a DisplayInstanceMap. The fix must change oa in place, since
            // its return value is not used. This happens before change flags are computed, so the
            // fixed properties are part of the change set.
            oa = ARTypeMgr.getInstance().ObjectToVariant(dataFieldObject.getDisplayInstance(), this);
            DisplayInstanceMap.fixDisplayPropsForAR("DisplayInstanceMap", oa);
            dataFieldObject.setDisplayInstance(
                    ARTypeMgr.getInstance().ObjectFromVariant(DisplayInstanceMap.class,
                    oa, this));
            
            dataFieldObject.calculateChangeFlagsOnSet();
            
            int fieldId;
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try
            {
                fieldId = p.ARCreateField(this, dataFieldObject, useNextFieldIdFlag);
                // The key is rebuilt from the server-assigned id only when the create succeeds.
                dataFieldObject.setKey(new FieldKey(dataFieldObject.getForm(), fieldId));
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
            
            // endCall runs before the flags are reset, the reverse of the order in createForm.
            getApiRecorder().endCall(getLastStatus());
            
            dataFieldObject.resetChangeFlags();
	}
        
	/**
	 * Unlike createField, these display instances go to the server without the variant round trip
	 * through DisplayInstanceMap.
	 */
	public void createMultipleFields(List<Field> dataFieldObjectList)
        throws ARException
	{
            getApiRecorder().beginCall("ARCreateMultipleField", "cmsf", new Object[]{dataFieldObjectList});
            
            // A null list throws NullPointerException here, after beginCall and before any proxy
            // is taken.
            for(Field f : dataFieldObjectList)
            {
                f.calculateChangeFlagsOnSet();
            }
            
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try
            {
                List<Integer> fieldIds = p.ARCreateMultipleFields(this, dataFieldObjectList);
                // The i-th returned id is assigned to the i-th field, so the returned list must
                // follow the input order. Flags are reset only after the whole call succeeded.
                for(int i = 0; i < dataFieldObjectList.size(); i++)
                {
                    Field dataFieldObject = dataFieldObjectList.get(i);
                    // If the server returns fewer ids than there are fields, get throws
                    // IndexOutOfBoundsException after the earlier fields have already received
                    // keys and reset flags.
                    dataFieldObject.setKey(new FieldKey(dataFieldObject.getForm(), fieldIds.get(i)));
                    dataFieldObject.resetChangeFlags();
                }   
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
            
            getApiRecorder().endCall(getLastStatus());
	}
        
	/**
	 * Form name, field id and objPropsChanged are recorded and sent, and nothing local changes.
	 */
	public void deleteField(String formName, int fieldId, int objPropsChanged)
        throws ARException
	{
            getApiRecorder().beginCall("ARDeleteField", "dsf", new Object[]{formName, fieldId, objPropsChanged});
            
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try
            {
                p.ARDeleteField(this, formName, fieldId, objPropsChanged);
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
            
            getApiRecorder().endCall(getLastStatus());
	}
        
	public Field getField(String formName, int fieldId) 
        throws ARException
        {
            // The short form asks for every field property through a fresh retrieve-all criteria.
            FieldCriteria fieldFilter = new FieldCriteria();
            fieldFilter.setRetrieveAll(true);
            return getField(formName, fieldId, fieldFilter);
        }
        
	public Field getField(String formName, int fieldId, FieldCriteria fieldFilter)
        throws ARException
	{
            // Only the form name and field id are recorded, not the criteria.
            getApiRecorder().beginCall("ARGetField", "gsf", new Object[]{formName, fieldId});
            
            Field result = null;
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try
            {
                result = p.ARGetField(this, formName, fieldId, fieldFilter);
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
            
            // The flags are reset and the display instance goes through fixARDisplayProps before
            // the recorder sees the field. The hash is computed last.
            result.resetChangeFlags();
            DisplayInstanceMap.fixARDisplayProps(result.getDisplayInstance());
            
            getApiRecorder().endCall(getLastStatus(), result);
            result.calculateHashCodeOnGet();
            return result;
        }
        
	public void setField(Field dataFieldObject)
        throws ARException
	{
            getApiRecorder().beginCall("ARSetField", "ssf", new Object[]{dataFieldObject});
            
            Object oa;
            oa = ARTypeMgr.getInstance().ObjectToVariant(dataFieldObject.getDisplayInstance(), this);
            // Same display-property round trip as createField, done before change flags are
            // computed.
            DisplayInstanceMap.fixDisplayPropsForAR("DisplayInstanceMap", oa);
            dataFieldObject.setDisplayInstance(
                    ARTypeMgr.getInstance().ObjectFromVariant(DisplayInstanceMap.class,
                    oa, this));
            
            dataFieldObject.calculateChangeFlagsOnSet();
            
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try
            {
                p.ARSetField(this, dataFieldObject);
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
            
            getApiRecorder().endCall(getLastStatus());
            
            dataFieldObject.resetChangeFlags();
        }
    
        public void setMultipleFields(List<Field> fieldList) 
        throws ARException
        {
            // Recorded under the call name ARSetField, the same name setField uses, but with its
            // own code. These fields get no display-property conversion.
            getApiRecorder().beginCall("ARSetField", "smsf", new Object[]{fieldList});
            
            for (Field field : fieldList)
            {
                field.calculateChangeFlagsOnSet();
            }
            
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try
            {
                p.ARSetMultipleFields(this, fieldList);
                // Flags are reset only after the server accepted the whole list; on failure every
                // field keeps its pending changes.
                for (Field field : fieldList)
                {
                    field.resetChangeFlags();
                }
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
            
            getApiRecorder().endCall(getLastStatus());
        }
        
	/**
	 * Form name, field type and changed-since are recorded and sent. The id list is returned as
	 * received.
	 */
	public List<Integer> getListField(String formName, int fieldType, long changedSince)
        throws ARException
	{
            getApiRecorder().beginCall("ARGetListField", "glsf", new Object[]{formName, fieldType, changedSince});
            
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            List<Integer> result = null;
            try
            {
                result = p.ARGetListField(this, formName, fieldType, changedSince);
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
            
            getApiRecorder().endCall(getLastStatus(), result);
            
            return result;
	}
	
       public List<Field> getListFieldObjects(String formName) 
        throws ARException
        {
            // Defaults are field type 511 and changed-since 0. The next overload adds a
            // retrieve-all criteria.
            return this.getListFieldObjects(formName, 511, 0L);
        }
        
        public List<Field> getListFieldObjects(String formName, int fieldType) 
        throws ARException
        {
            return this.getListFieldObjects(formName, fieldType, 0L);
        }
        
        public List<Field> getListFieldObjects(String formName, int fieldType, long changedSince)
        throws ARException
        {
            FieldCriteria fieldFilter = new FieldCriteria();
            fieldFilter.setRetrieveAll(true);
            return this.getListFieldObjects(formName, fieldType, changedSince, fieldFilter);
        }
        
        public List<Field> getListFieldObjects(String formName, int fieldType, long changedSince, 
                                               FieldCriteria fieldFilter) 
        throws ARException
        {
            // Recorded without the criteria.
            getApiRecorder().beginCall("ARGetMultipleFields", "gmsf", new Object[]{formName, fieldType, changedSince});
            
            List<Field> listOfFieldObj = null;
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try
            {
                listOfFieldObj = p.ARGetListFieldObjects(this, formName, fieldType, changedSince, fieldFilter);
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }

            getApiRecorder().endCall(getLastStatus(), listOfFieldObj);
            
            if (listOfFieldObj == null)
            {
                    return null;
            }

            for(int ii = 0; ii < listOfFieldObj.size(); ii++)
            {
                if(listOfFieldObj.get(ii) != null)
                {
                    listOfFieldObj.get(ii).resetChangeFlags();
                    listOfFieldObj.get(ii).calculateHashCodeOnGet();
                }
            }

            return listOfFieldObj;
        }
        
        /**
         * Retrieve-all variant of the lookup by field ids.
         */
        public List<Field> getListFieldObjects(String formName, int[] fieldIds)
        throws ARException
        {
            FieldCriteria fieldFilter = new FieldCriteria();
            fieldFilter.setRetrieveAll(true);
            return this.getListFieldObjects(formName, fieldIds, fieldFilter);
        }
        
        public List<Field> getListFieldObjects(String formName, int[] fieldIds, 
                                               FieldCriteria fieldFilter) 
        throws ARException
        {
            // Only the form name and id array are recorded.
            getApiRecorder().beginCall("ARGetMultipleFields", "gmsf", new Object[]{formName, fieldIds});
            
            List<Field> fields = null; 
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try
            {
                fields = p.ARGetMultipleFields(this, formName, fieldIds, fieldFilter);
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
            
            getApiRecorder().endCall(getLastStatus(), fields);
            
            if (fields == null) return null;
            
            for (int i = 0; i < fields.size(); i++)
            {
                if (fields.get(i) != null)
                {
                    fields.get(i).resetChangeFlags();
                    fields.get(i).calculateHashCodeOnGet();
                }
            }
            return fields;
        }

        public void createView(View viewObject)
        throws ARException
        {
            getApiRecorder().beginCall("ARCreateView", "cv", new Object[]{viewObject});
            Object oa;
            
            ARTypeMgr arTypeMgr = ARTypeMgr.getInstance();
            oa = arTypeMgr.ObjectToVariant(viewObject.getDisplayProperties(), this);
            // Unlike fields, the variant is passed wrapped as {0, oa}. oa itself is converted back
            // afterwards, so the fix has to change it in place.
            DisplayInstanceMap.fixDisplayPropsForAR("DisplayPropertyMap", new Object[]{0, oa});
            viewObject.setDisplayProperties(
                                             arTypeMgr.ObjectFromVariant(ViewDisplayPropertyMap.class,
                                                                         oa, this));
            viewObject.calculateChangeFlagsOnSet();
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try
            {
                // The server-assigned VUI id is written into the caller's object and recorded as
                // the result.
                viewObject.setVUIId(p.ARCreateView(this, viewObject));
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
            
            // The recorded result is the id just stored in the view, not the view object.
            getApiRecorder().endCall(getLastStatus(), viewObject.getVUIId());
            // As in createField, the flags are reset after recording.
            viewObject.resetChangeFlags();
        }
        
        /**
         * Only a name and objPropsChanged are sent. No view id is part of this call.
         */
        public void deleteView(String formName, int objPropsChanged)
        throws ARException
        {
            getApiRecorder().beginCall("ARDeleteView", "dv", new Object[]{formName, objPropsChanged});
            
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try
            {
                p.ARDeleteView(this, formName, objPropsChanged);
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
            getApiRecorder().endCall(getLastStatus());
        }
    
        public View getView(String formName, int vuiId) 
        throws ARException
        {
            return this.getView(formName, vuiId, null);
        }
        
        public View getView(String formName, int vuiId, ViewCriteria viewCriteria)
        throws ARException
        {
            getApiRecorder().beginCall("ARGetView", "gv", new Object[]{formName, vuiId});
            
            View viewObj = null;
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try
            {
                viewObj = p.ARGetView(this, formName, vuiId, viewCriteria);
            } 
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
            
            // The reset comes before recording and the hash after it, matching getForm.
            viewObj.resetChangeFlags();
            getApiRecorder().endCall(getLastStatus(), viewObj);
            
            viewObj.calculateHashCodeOnGet();
            return viewObj;
        }
    
        public void setView(View viewObject)
        throws ARException
        {
            getApiRecorder().beginCall("ARSetView", "sv", new Object[]{viewObject});
            Object oa;
            
            ARTypeMgr arTypeMgr = ARTypeMgr.getInstance();
            oa = arTypeMgr.ObjectToVariant(viewObject.getDisplayProperties(), this);
            DisplayInstanceMap.fixDisplayPropsForAR("DisplayPropertyMap", new Object[]{0, oa});
            viewObject.setDisplayProperties(
                                             arTypeMgr.ObjectFromVariant(ViewDisplayPropertyMap.class,
                                                                         oa, this));
            viewObject.calculateChangeFlagsOnSet();
            
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try
            {
                p.ARSetView(this, viewObject);
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
            
            // In setView the reset runs before endCall, while createView resets after it.
            viewObject.resetChangeFlags();
            getApiRecorder().endCall(getLastStatus());
        }
        
        /**
         * Form name and changed-since are recorded and sent. The id list is returned as received.
         */
        public List<Integer> getListView(String formName, long changedSince)
        throws ARException
        {
            getApiRecorder().beginCall("ARGetListView", "glsv", new Object[]{formName, changedSince});
            
            List<Integer> result = null;
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try
            {
                result = p.ARGetListView(this, formName, changedSince);
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
            
            getApiRecorder().endCall(getLastStatus(), result);
            
            return result;
        }

        /**
         * Null is returned as null. Non-null views get their flags reset and hashes computed after
         * recording.
         */
        public List<View> getListViewObjects(String formName, long changedSince, ViewCriteria propsSelector) 
        throws ARException
        {
            getApiRecorder().beginCall("ARGetListViewObjects", "gmsv", new Object[]{formName, changedSince, propsSelector});
            
            List<View> viewObjList = null;
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try
            {
                viewObjList = p.ARGetListViewObjects(this, formName, changedSince, propsSelector);
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }

            getApiRecorder().endCall(getLastStatus(), viewObjList);
            
            if (viewObjList == null)
            {
                    return null;
            }
            
            for(int ii = 0; ii < viewObjList.size(); ii++)
            {
                if(viewObjList.get(ii) != null)
                {
                    viewObjList.get(ii).resetChangeFlags();
                    viewObjList.get(ii).calculateHashCodeOnGet();
                }
            }


            return viewObjList;
        }
	/**
	 * Static and local: DiaryListValue does the encoding itself, with no proxy and no recorder
	 * entry.
	 */
	public static String encodeDiary(DiaryListValue diaryInfo)
        throws ARException
        {
            return diaryInfo.encode();
        }
        
	/**
	 * Also local. The method uses no field of this object.
	 */
	public DiaryListValue decodeDiary(String diaryEncodedStr) 
        throws ARException
	{
            return DiaryListValue.decode( diaryEncodedStr );
	}
        
        
        /**
         * Not recorded. The two- and three-argument parseQualification overloads further down take
         * a different path, through special commands.
         */
        public QualifierInfo parseQualification(String qualString, 
                                                List<Field> fieldList, 
                                                List<Field> schemaFieldList,
                                                int vuiId)
        throws ARException
        {
            // Null or empty input returns null without contacting the server.
            if (qualString == null || qualString.length() == 0)
            {
                return null;
            }

            QualifierInfo qual = null;
            
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try
            {
                qual = p.ARGetQualifier(this, qualString, fieldList, schemaFieldList, vuiId);
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
            
            return qual;
        }

        public AssignInfo parseAssignment(
		String formName, 
                String defaultForm, 
                Field defaultField,
		List<Field> fieldList, List<Field> schemaFieldList,
		String assignStr,
		String encodedStr,
		int objType, 
                boolean returnListFlag, 
                boolean validateFlag,
		boolean activeLinkFlag, 
                int vuiId)
        throws ARException
        {
            // Only formName is checked; an empty assignStr still goes to the server.
            if (formName == null || formName.length() == 0)
            {
                return null;
            }

            AssignInfo assignInfo = null;
            
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try
            {
                // Every argument reaches the proxy unchanged. The method keeps no result state and
                // makes no recorder entry.
                assignInfo = p.ARGetAssignment(
		this, 
		formName, 
                defaultForm, 
                defaultField,
		fieldList, schemaFieldList,
		assignStr,
		encodedStr,
		objType, 
                returnListFlag, 
                validateFlag,
		activeLinkFlag, 
                vuiId);
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
            
            return assignInfo;
        }
		
	/**
	 * Not recorded. The proxy receives the single field before the field list, the reverse of this
	 * method's parameter order.
	 */
	public String formatAssignment(AssignInfo assignInfo,
                List<Field> fieldList,
                Field field,
                boolean activeLinkFlag)
	throws ARException
	{
                Proxy p = ProxyManager.getProxyManager().getProxy(this);
                try
                {
                        return p.ARGetAssignmentString(this, assignInfo,
				field,
				fieldList,
				activeLinkFlag);
                }
                finally
                {
                        ProxyManager.getProxyManager().releaseProxy(p, this);
                }		
	}

        /**
         * Not recorded. otherInfo and isForActiveLink are passed through unchanged.
         */
        public String formatQualification(
                QualifierInfo qualifier, 
                List<Field> fieldList, 
                List<Field> schemaFieldList, 
                int otherInfo, 
                boolean isForActiveLink)
        throws ARException
        {
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try
            {
                return p.ARGetQualifierString(this, qualifier,
                    fieldList,
		 	schemaFieldList, 
                    otherInfo,
		 	isForActiveLink);
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
        }
        
	public String createEntry(String formName, Entry entry)
        throws ARException
        {
            getApiRecorder().beginCall("ARCreateEntry", "ce", new Object[]{formName, entry});
          
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            String entryId = null;
            try
            {
                // The caller's Entry receives the new id, and m_lastId is set, only if the create
                // returns normally. mergeEntry follows the same rule.
                entryId = p.ARCreateEntry(this, formName, entry);

                // remember the entry ID for getLastID()
                entry.setEntryId(entryId);
                m_lastId = entryId;
            }
            finally
            {
                    ProxyManager.getProxyManager().releaseProxy(p, this);
            }
            
            // The new id is recorded wrapped in a one-element array.
            getApiRecorder().endCall(getLastStatus(), new Object[]{entryId});
            
            return entryId;
        }
        
    	/**
    	 * getOption is recorded and sent unchanged. No local state changes.
    	 */
    	public void deleteEntry(String formName, String entryId, int getOption) 
        throws ARException
    	{
            getApiRecorder().beginCall("ARDeleteEntry", "de", new Object[]{formName, entryId, getOption});
                   
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try
            {
                p.ARDeleteEntry(this, formName, entryId, getOption);

            }
            finally
            {
                    ProxyManager.getProxyManager().releaseProxy(p, this);
            }
            
            getApiRecorder().endCall(getLastStatus());
    	}

        /**
         * A null or partial fieldIds array goes to the proxy exactly as given.
         */
        public Entry getEntry(String formName, String entryId, int[] fieldIds)
        throws ARException
        {
            getApiRecorder().beginCall("ARGetEntry", "ge", new Object[]{formName, entryId, fieldIds});
            
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            Entry entry = null;
            try
            {
                entry = p.ARGetEntry(this, formName, entryId, fieldIds);
            }
            finally
            {
                    ProxyManager.getProxyManager().releaseProxy(p, this);
            }
            
            getApiRecorder().endCall(getLastStatus(), entry);
            
            return entry;
        }
        
        /**
         * getTime is sent together with the entry. Nothing local changes.
         */
        public void setEntry(String formName, String entryId, Entry entry,
                Timestamp getTime, int objPropsChanged)
        throws ARException
        {
            getApiRecorder().beginCall("ARSetEntry", "se", new Object[]{formName, entryId, entry, getTime, objPropsChanged});
            
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try
            {
                p.ARSetEntry(this, formName, entryId, entry, getTime, objPropsChanged);
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
            
            getApiRecorder().endCall(getLastStatus());
        }

    	/**
    	 * The returned Entry is recorded and returned unchanged. m_lastId is not touched here.
    	 */
    	public Entry executeService(String formName, String entryId, 
                                Entry inputs, int[] returnFieldIds)
        throws ARException
    	{
            getApiRecorder().beginCall("ARServiceEntry", "?", new Object[]{formName, entryId, inputs, returnFieldIds});
           
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            Entry entry = null;
            try
            {
                entry = p.ARServiceEntry(this, formName, entryId, inputs, returnFieldIds);
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
            
            getApiRecorder().endCall(getLastStatus(), entry);
            
            return entry;
        }
        
    	/**
    	 * All six strings are passed through unchanged. The returned string is recorded in a
    	 * one-element array.
    	 */
    	public String xmlExecuteService(String schemaName, String xmlServerUrl, 
                                String serviceName, String serviceParms, 
                                String inputXml, String outputXmlDocNameList)
        throws ARException
    	{
            getApiRecorder().beginCall("ARXMLServiceEntry", "xmlsve", new Object[]{schemaName, xmlServerUrl, serviceName, serviceParms, inputXml, outputXmlDocNameList});
            
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            String entry = null;
            try
            {
                entry = p.ARXMLServiceEntry(this, schemaName, xmlServerUrl, serviceName, serviceParms, inputXml, outputXmlDocNameList);

            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
            
            getApiRecorder().endCall(getLastStatus(), new Object[]{entry});
            
            return entry;
    	}
        
        /**
         * evaluateFlag is passed through. On success the caller's entry and m_lastId receive the
         * id, just as in createEntry.
         */
        public String mergeEntry(String formName, Entry entry, int evaluateFlag)
        throws ARException
        {
            getApiRecorder().beginCall("ARMergeEntry", "me", new Object[]{formName, entry, evaluateFlag});
            String entryId = null;
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try
            {
                entryId = p.ARMergeEntry(this, formName, entry, evaluateFlag);

                entry.setEntryId(entryId);
                m_lastId = entryId;
            }
            finally
            {
                    ProxyManager.getProxyManager().releaseProxy(p, this);
            }
            
            getApiRecorder().endCall(getLastStatus(), new Object[]{entryId});
            
            return entryId;
        }
        
	public List<EntryListInfo> getListEntry(
		String formName, QualifierInfo qualifier,
		int firstRecord, int maxRecords,
		List<SortInfo> sortInfo,
		List<EntryListFieldInfo> fieldInfo,
		boolean useLocale, OutputInteger numMatches
                )
        throws ARException
    	{
            // Arguments are recorded in the order sent to the proxy, with fieldInfo before
            // sortInfo, not in parameter order.
            getApiRecorder().beginCall("ARGetListEntry", "gle", new Object[]{formName, qualifier, firstRecord, maxRecords, fieldInfo, sortInfo, useLocale, numMatches});
                        
            List<EntryListInfo> returnList = null;
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try
            {
                // Example: with maxRecords 50, numMatches null and 50 rows returned,
                // getLastCount() stays at 50 even if more rows match.
                returnList = p.ARGetListEntry(
                                this, formName, qualifier,
                                firstRecord, maxRecords,
                                fieldInfo,
                                sortInfo, 
                                useLocale, numMatches);
                // getLastCount() reports the server's match count when numMatches was passed, and
                // otherwise only the size of this page.
                m_lastCount = (numMatches != null) ? numMatches.intValue() : returnList.size();
            } 
            finally
            {
                    ProxyManager.getProxyManager().releaseProxy(p, this);
            }
            
            getApiRecorder().endCall(getLastStatus(), returnList);
            
            return returnList;
    	}
        
	public List<Entry> getListEntryObjects(
        String formName, QualifierInfo qualifier,
        int firstRecord, int maxRecords,
        List<SortInfo> sortInfo,
        int[] fieldIds,
        boolean useLocale, 
        OutputInteger numMatches)
        throws ARException
        {
            // Recorded in parameter order, with sortInfo before fieldIds, which is also the order
            // the proxy receives.
            getApiRecorder().beginCall("ARGetListEntryWithFields", "glewf", new Object[]{formName, qualifier, firstRecord, maxRecords, sortInfo, fieldIds, useLocale, numMatches});
                        
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            List<Entry> entryObjsList = null;
            try
            {
                entryObjsList = p.ARGetListEntryWithFields(
                                this, formName, qualifier,
                                firstRecord, maxRecords,
                                sortInfo,
                                fieldIds, 
                                useLocale, numMatches);
                // Same counting rule as getListEntry: numMatches when given, otherwise the size of
                // the returned page.
                m_lastCount = (numMatches != null) ? numMatches.intValue() : entryObjsList.size();
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
            
            getApiRecorder().endCall(getLastStatus(), entryObjsList);
            
            return entryObjsList;
        }
      
	/**
	 * Does not update m_lastCount, unlike the qualified form.
	 */
	public List<Entry> getListEntryObjects(
				String formName,
				List<String> entryIdList,
				int[] fieldIds)
        throws ARException
        {
            getApiRecorder().beginCall("ARGetMultipleEntries", "gme", new Object[]{formName, entryIdList, fieldIds}); 
            
            List<Entry> entryObjsList = null; 
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try
            {
                entryObjsList = p.ARGetMultipleEntries(this, formName, entryIdList, fieldIds);
            } 
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
            
            getApiRecorder().endCall(getLastStatus(), entryObjsList);
            
            return entryObjsList;
        }

    	public void getListEntryObjects(
                String formName, QualifierInfo qualifier,
                int firstRecord, int maxRecords,
                List<SortInfo> sortInfo,
                int[] fieldIds,
                boolean useLocale, 
                OutputInteger numMatches,
                IARRowIterator iterator)
    	throws ARException
        {
            getApiRecorder().beginCall("ARGetListEntryBlocks", "gleb", new Object[]{formName, qualifier, firstRecord, maxRecords, sortInfo, fieldIds, useLocale, numMatches});
            
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            // Stays 0 on the non-block path and when ARGetListEntryBlocks throws, so in those
            // cases the finally clause frees nothing.
            int blockId = 0;
            try
            {
                if ( m_isGetMultipleEntryBlocksSupported ) {
                    OutputInteger numBlocks = new OutputInteger(0);
                    OutputInteger totalCount = new OutputInteger(0);

                    // entries are fetched in blocks of 1000
                    blockId = p.ARGetListEntryBlocks(this, formName, qualifier,
                            1000,
                            firstRecord, maxRecords, sortInfo, 
                            fieldIds, 
                            useLocale, numBlocks, totalCount, numMatches);

                    // ARGetListEntryBlocks returns a block id and fills numBlocks. Blocks 0 to
                    // numBlocks-1 are then fetched by index, and each entry is passed to the
                    // iterator while the proxy is still held, so a slow callback keeps the proxy
                    // busy. A null block is skipped.
                    int numberOfBlocks = numBlocks.intValue();
                    // Example: numBlocks 3 fetches blocks 0, 1 and 2 by index, all under the same
                    // blockId.
                    for (int block = 0; block < numberOfBlocks; block++) {
                            List<Entry> ent = p.ARGetEntryBlock(this, blockId, block);
                            if (ent != null)
                            {
                                    for (Entry entry : ent)
                                    {
                                            iterator.iteratorCallback( entry );
                                    }
                            }
                    }		
                    // numMatches is used when the caller passed one; otherwise the total from
                    // ARGetListEntryBlocks is used. The other branch below leaves m_lastCount
                    // unchanged.
                    m_lastCount = (numMatches != null) ? numMatches.intValue() : totalCount.intValue();
                } else {
                    // On this path the whole result list is fetched first and then passed to the
                    // iterator one entry at a time, still while the proxy is held.
                    for (Entry entry : p.ARGetListEntryWithFields(
                            this, formName, qualifier,
                            firstRecord, maxRecords,
                            sortInfo,
                            fieldIds, 
                            useLocale, numMatches))
                    {
                        iterator.iteratorCallback( entry );
                    }
                }
            }
            finally
            {
                // A block id of 0 means no block set was obtained. The block set is freed before
                // the proxy is released, since freeing it goes through that proxy.
                if ( blockId != 0 ) p.ARFreeEntryBlock( this, blockId );
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
            
            getApiRecorder().endCall(getLastStatus());  
    	}
        
    	/**
    	 * fileName is recorded and passed to the proxy. The method returns nothing and changes no
    	 * local state.
    	 */
    	public void getEntryBlob(String formName, String entryId, int blobFieldId,
                                 String fileName)
        throws ARException
    	{
            getApiRecorder().beginCall("ARGetEntryBlob", "geb", new Object[]{formName, entryId, blobFieldId, fileName});
            
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try
            {
                p.ARGetEntryBlob(this, formName, entryId, blobFieldId, fileName);				
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
            
            getApiRecorder().endCall(getLastStatus());
    	}
		
        /**
         * The byte-array variant returns the content instead of taking a file name. The array is
         * recorded inside a one-element array.
         */
        public byte[] getEntryBlob(String formName, String entryId, int blobFieldId) 
        throws ARException
        {
            getApiRecorder().beginCall("ARGetEntryBlob", "geb", new Object[]{formName, entryId, blobFieldId});  
            
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            byte[] result = null;
            try
            {
                result = p.ARGetEntryBlob(this, formName, entryId, blobFieldId);
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
            
            getApiRecorder().endCall(getLastStatus(), new Object[]{result});
                    
            return result;
        }
    	
	public ProcessResult executeProcess(String processCommand)
	throws ARException 
	{
            // Synchronous by default.
            return executeProcess(processCommand, true);
	}
	public ProcessResult executeProcess(String processCommand, boolean synchronous)
	throws ARException 
	{
            // The whole command line is recorded as a single string.
            getApiRecorder().beginCall("ARExecuteProcess", "proc", new Object[]{processCommand, synchronous});
            
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            ProcessResult processResult = null;
            try
            {
                processResult = p.ARExecuteProcess(this, processCommand, synchronous);
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
            
            getApiRecorder().endCall(getLastStatus(), processResult);
            
            return processResult;
	}

        /**
         * Only the map's values are used, in its iteration order, and the Integer keys are
         * dropped. Callers pass a LinkedHashMap, so the order of the put calls, not the key
         * numbers, fixes the argument order sent to the server. A null or empty map yields null,
         * not an empty list.
         */
        private List<Value> toValueList(Map<Integer, Object> fieldValues)
        {
            if(fieldValues != null && fieldValues.size() > 0)
            {
                List<Value> list = new ArrayList<Value>();
                for(Object obj : fieldValues.values())
                {
                    // Each raw value goes through Value.ConvertToARValue and is rebuilt with a
                    // null user argument, not with this user.
                    list.add(Value.createInstance((Object[]) Value.ConvertToARValue(obj), (ARServerUser) null));
                }
                return list;
            }
         
            return null;
        }
    
	protected ProcessResult executeProcessForActiveLink(String formName,
                                                          int schemaEntryId,
                                                          ExecuteProcessActionType actionType,
                                                          int focusFieldId,
                                                          Timestamp getTime,
                                                          Map<Integer, Object> fieldValueList,
                                                          Map<Integer, Object> tableFieldValues)
	throws ARException
	{
            // The sync flag defaults to true.
            return executeProcessForActiveLink(formName, schemaEntryId, actionType, focusFieldId, getTime, fieldValueList, tableFieldValues, true);
	}

	protected ProcessResult executeProcessForActiveLink(String formName,
                                                          int schemaEntryId,
                                                          ExecuteProcessActionType actionType,
                                                          int focusFieldId,
                                                          Timestamp getTime,
                                                          Map<Integer, Object> fieldValueList,
                                                          Map<Integer, Object> tableFieldValues,
                                                          boolean syncFlag)
	throws ARException
	{
            // Both maps are reduced to their values in map iteration order; see toValueList.
            List<Value> fieldValues = toValueList(fieldValueList);
            // Either list can come back null, and a null list is passed on as null.
            List<Value> ar710Args = toValueList(tableFieldValues);
            
            // The enum is sent as its number: Unknown becomes 0, SetFields 2 and RunProcess 3.
            return executeProcessForActiveLink(formName, schemaEntryId, actionType.intValue(), focusFieldId, getTime, fieldValues, ar710Args, syncFlag);
	}
        
	public ProcessResult executeProcessForActiveLink(String formName,
                int schemaEntryId, int actionType, int focusFieldId, Timestamp time, List<Value> fieldValues,
                List<Value> tableFieldValues) throws ARException {
            // The sync flag defaults to true.
            return executeProcessForActiveLink(formName, schemaEntryId, actionType, focusFieldId,
                    time, fieldValues, tableFieldValues, true);
        }
	public ProcessResult executeProcessForActiveLink(String formName,
                int schemaEntryId, int actionType, int focusFieldId, Timestamp time, List<Value> fieldValues,
                List<Value> tableFieldValues, boolean sync) throws ARException
        {
            // Both value lists are recorded as given, including null.
            getApiRecorder().beginCall("ARExecuteProcessForActiveLink", "epal", new Object[]{formName, schemaEntryId, actionType, focusFieldId, time, fieldValues, tableFieldValues, sync});
            
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            ProcessResult processResult;
            try
            {
                processResult = p.ARExecuteProcessForActiveLink(this,
                formName, schemaEntryId, actionType, focusFieldId,
                time, fieldValues, tableFieldValues, sync);
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
            
            getApiRecorder().endCall(getLastStatus(), processResult);
            
            return processResult;
	}
	
	/**
	 * All eight arguments are passed through. chunkSize and useLocale are not checked here.
	 */
	public SQLResult getListSQLForActiveLink(String commandLine, int firstRetrieve,
                int actionType, Timestamp getTime, List<Value> fieldValues,
                List<Value> tableFieldValues,
                int chunkSize, boolean useLocale)
            throws ARException
	{
            getApiRecorder().beginCall("ARGetListSQLForActiveLink", "sqlal", new Object[]{commandLine, firstRetrieve, actionType, getTime, fieldValues, tableFieldValues, chunkSize, useLocale});
            
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            SQLResult sqlResult;
            try
            {
                sqlResult = p.ARGetListSQLForActiveLink(this,
                                                        commandLine, firstRetrieve, actionType, getTime,
                                                        fieldValues, tableFieldValues,
                                                        chunkSize, useLocale);
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
            
            getApiRecorder().endCall(getLastStatus(), sqlResult);
            
            return sqlResult;
	}
	
	public ActiveLink getActiveLink(String activeLinkName)
        throws ARException
        {
            // Delegates with null criteria. The next overload also passes a fourth, null argument
            // to the proxy.
            return this.getActiveLink(activeLinkName, null);
        }
        
	public ActiveLink getActiveLink(String activeLinkName, ActiveLinkCriteria props)
        throws ARException
	{
            // Set before the recorder entry begins and never reset afterwards.
            this.setCurrentObj(6);
            getApiRecorder().beginCall("ARGetActiveLink", "gal", new Object[]{activeLinkName});
            ActiveLink result = null;
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try
            {
                result = p.ARGetActiveLink(this, activeLinkName, props, null);
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
            
            getApiRecorder().endCall(getLastStatus(), result);
            
            // Each list that is present is parsed with its own number, 60016 for the action list
            // and 60017 for the else list. The hash is taken after parsing but before
            // prepareFieldAssignments runs on both lists.
            if(result.getActionList() != null)
            {
                result.parseOpenWindowSampleInfo(60016);
            }
            if(result.getElseList() != null)
            {
                result.parseOpenWindowSampleInfo(60017);
            }
            
            result.calculateHashCodeOnGet();
            Action.prepareFieldAssignments(result.getActionList(), this);
            Action.prepareFieldAssignments(result.getElseList(), this);
            
            return result;
	}
        
	public List<String> getListActiveLink()
        throws ARException
        {
            // Delegates with no form name and changed-since 0.
            return this.getListActiveLink(null, 0L);
        }

	public List<String> getListActiveLink(String formName)
        throws ARException
        {
            return this.getListActiveLink(formName, 0L);
        }
        
	public List<String> getListActiveLink(long time)
        throws ARException
        {
            return this.getListActiveLink(null, time);
        }
        
	public List<String> getListActiveLink(String formName, long time)
        throws ARException
        {
            return this.getListActiveLink(formName, time, null);
        }
        
	public List<String> getListActiveLink(String formName, long changedSince, 
                ObjectPropertyMap propertiesMap)
        throws ARException                
	{
            // Form name, changed-since and property map are recorded and sent. The name list is
            // returned as received.
            getApiRecorder().beginCall("ARGetListActiveLink", "glal", new Object[]{formName, changedSince, propertiesMap});
            
            List<String> result = null;
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try
            {
                result = p.ARGetListActiveLink(this, formName, changedSince, propertiesMap);
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
            
            getApiRecorder().endCall(getLastStatus(), result);
            
            return result;
	}

	public List<ActiveLink> getListActiveLinkObjects(String formName)
        throws ARException
        {
            return this.getListActiveLinkObjects(formName, 0L);
        }
        
	public List<ActiveLink> getListActiveLinkObjects(String formName, long changedSince)
        throws ARException
        {
            // A new retrieve-all criteria is built on each call.
            ActiveLinkCriteria props = new ActiveLinkCriteria();
            props.setRetrieveAll(true);
            
            return 	this.getListActiveLinkObjects(formName, changedSince, props);
        }
        
	public List<ActiveLink> getListActiveLinkObjects(String formName, long changedSince, ActiveLinkCriteria props)
        throws ARException
	{
            this.setCurrentObj(6);
            // The criteria is not recorded here.
            getApiRecorder().beginCall("ARGetListActiveLink", "glal", new Object[]{formName, changedSince});
            
            List<ActiveLink> result = null;
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try
            {
                result = p.ARGetListActiveLinkObjects(this, formName, changedSince, props);
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
            
            getApiRecorder().endCall(getLastStatus(), result);
            
            if (result == null || result.isEmpty())
            { 
                return result;
            }
            
            // List results get the open-window parsing and hashes but, unlike getActiveLink, no
            // prepareFieldAssignments.
            for (ActiveLink al : result)
            {
                if(al != null)
                {
                    if(al.getActionList() != null)
                    {
                        al.parseOpenWindowSampleInfo(60016);
                    }
                    if(al.getElseList() != null)
                    {
                        al.parseOpenWindowSampleInfo(60017);
                    }

                    al.calculateHashCodeOnGet();
                }
            }
            
            return result;
	}

        
	public List<ActiveLink> getListActiveLinkObjects() 
        throws ARException
        {
            // Two recorded server calls: the names come from getListActiveLink, and those names
            // are then fetched with a retrieve-all criteria.
            return this.getListActiveLinkObjects(this.getListActiveLink());
        }

	public List<ActiveLink> getListActiveLinkObjects(List<String> activeLinkNames)
        throws ARException
	{
            ActiveLinkCriteria props = new ActiveLinkCriteria();
            props.setRetrieveAll(true);
            
            return getListActiveLinkObjects(activeLinkNames, props);
        }
        
        public List<ActiveLink> getListActiveLinkObjects(List<String> activeLinkNames, ActiveLinkCriteria props)
        throws ARException
	{
            return this.getListActiveLinkObjects(activeLinkNames, 0L, props);
        }
        
	public List<ActiveLink> getListActiveLinkObjects(List<String> activeLinkNames, long changedSince, ActiveLinkCriteria props)
        throws ARException
	{
            this.setCurrentObj(6);
            // changedSince is recorded before the names, matching the order the proxy receives.
            getApiRecorder().beginCall("ARGetMultipleActiveLinks", "gmal", new Object[]{changedSince, activeLinkNames});
            
            List<ActiveLink> result = null;
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try
            {
                result = p.ARGetMultipleActiveLinks(this, changedSince, activeLinkNames, props);
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
            
            getApiRecorder().endCall(getLastStatus(), result);
            
            if (result == null || result.isEmpty())
            { 
                return result;
            }
            
            for (ActiveLink al : result)
            {
                if(al != null)
                {
                    if(al.getActionList() != null)
                    {
                        al.parseOpenWindowSampleInfo(60016);
                    }
                    if(al.getElseList() != null)
                    {
                        al.parseOpenWindowSampleInfo(60017);
                    }

                    al.calculateHashCodeOnGet();
                }
            }
            
            return result;
	}
        
	public void createActiveLink(ActiveLink activeLink)
        throws ARException
	{
            this.setCurrentObj(6);
            getApiRecorder().beginCall("createActiveLink", "cal", new Object[]{activeLink});
            
            // The order is preprocessInActiveLink, then the change flags, then fixFieldAssignments
            // on both lists, all before the proxy is taken.
            activeLink.preprocessInActiveLink();
            activeLink.calculateChangeFlagsOnSet();
            
            Action.fixFieldAssignments(activeLink.getActionList(), this);
            Action.fixFieldAssignments(activeLink.getElseList(), this);
            
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try
            {
                p.ARCreateActiveLink(this, activeLink);
                
                this.setProxy(p);	// Must keep the proxy in the context
                
                activeLink.postprocessInActiveLink(this);
                
                // With a pooling manager, the context proxy is cleared again before release. With
                // other managers it stays set after this method returns. Neither setProxy call
                // runs if ARCreateActiveLink throws.
                if(ProxyManager.getProxyManager() instanceof PoolingProxyManager)
                    this.setProxy(null);
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
            
            getApiRecorder().endCall(getLastStatus());
	}
    
	/**
	 * Unlike the other active-link methods, delete does not set currentObj.
	 */
	public void deleteActiveLink(String activeLinkName, int objPropsChanged)
        throws ARException
	{
            getApiRecorder().beginCall("ARDeleteActiveLink", "dal", new Object[]{activeLinkName, objPropsChanged});
              
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try
            {
                p.ARDeleteActiveLink(this, activeLinkName, objPropsChanged);
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }

            getApiRecorder().endCall(getLastStatus());
	}
        
	public void setActiveLink(ActiveLink activeLink)
        throws ARException
	{
            this.setCurrentObj(6);
            getApiRecorder().beginCall("ARSetActiveLink", "sal", new Object[]{activeLink});
              
            // Same preparation order as createActiveLink.
            activeLink.preprocessInActiveLink();
            activeLink.calculateChangeFlagsOnSet();
            
            Action.fixFieldAssignments(activeLink.getActionList(), this);
            Action.fixFieldAssignments(activeLink.getElseList(), this);
            
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try
            {
                p.ARSetActiveLink(this, activeLink);

                this.setProxy(p);	// Must keep the proxy in the context
                activeLink.postprocessInActiveLink(this);

                // Same context rule as in createActiveLink: cleared here only under a pooling
                // manager.
                if(ProxyManager.getProxyManager() instanceof PoolingProxyManager)
                {
                    this.setProxy(null);
                }
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
            
            getApiRecorder().endCall(getLastStatus());
	}

	public Filter getFilter(String filterName)
        throws ARException
        {
            return this.getFilter(filterName, null);
        }
        
	public Filter getFilter(String filterName, FilterCriteria props)
        throws ARException
	{
            // The filter methods set currentObj to 5 before recording.
            this.setCurrentObj(5);
            // Unlike getActiveLink, the criteria is recorded along with the name.
            getApiRecorder().beginCall("ARGetFilter", "gf", new Object[]{filterName, props});
            
            Filter result = null;
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try
            {
                result = p.ARGetFilter(this, filterName, props, null);
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
            
            getApiRecorder().endCall(getLastStatus(), result);
            
            // Filters get no open-window parsing. The hash is computed first, then both lists get
            // field-assignment preparation.
            result.calculateHashCodeOnGet();
            Action.prepareFieldAssignments(result.getActionList(), this);
            Action.prepareFieldAssignments(result.getElseList(), this);
            return result;
	}
        
	public List<String> getListFilter()
        throws ARException
        {
            // Delegates with no form name and changed-since 0.
            return this.getListFilter(null, 0L);
        }

	public List<String> getListFilter(String formName)
        throws ARException
        {
            return this.getListFilter(formName, 0L);
        }
        
	public List<String> getListFilter(long time)
        throws ARException
        {
            return this.getListFilter(null, time);
        }
        
	public List<String> getListFilter(String formName, long time)
        throws ARException
        {
            return this.getListFilter(formName, time, null);
        }
        
	public List<String> getListFilter(String formName, long changedSince, 
                                   ObjectPropertyMap props)
        throws ARException
	{
            getApiRecorder().beginCall("ARGetListFilter", "glf", new Object[]{formName, changedSince, props});
            
            List<String> result = null;
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try
            {
                result = p.ARGetListFilter(this, formName, changedSince, props);
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
            
            getApiRecorder().endCall(getLastStatus(), result);
            
            return result;
	}

	public List<Filter> getListFilterObjects(String formName)
        throws ARException
        {
            return this.getListFilterObjects(formName, 0L);
        }
        
	public List<Filter> getListFilterObjects(String formName, long changedSince)
        throws ARException
        {
            FilterCriteria props = new FilterCriteria();
            props.setRetrieveAll(true);
            
            return this.getListFilterObjects(formName, changedSince, props);
        }
        
	public List<Filter> getListFilterObjects(String formName, long changedSince, FilterCriteria props)
        throws ARException
	{
            this.setCurrentObj(5);
            // Form name, changed-since and criteria are all recorded.
            getApiRecorder().beginCall("ARGetMultipleFilters", "gmf", new Object[]{formName, changedSince, props});
            
            List<Filter> result = null;
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try
            {
                result = p.ARGetListFilterObjects(this, formName, changedSince, props);
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
            
            getApiRecorder().endCall(getLastStatus(), result);
            
            if (result == null || result.isEmpty())
            { 
                return result;
            }
            
            // List results get only their hashes. Field assignments are not prepared.
            for (Filter f : result)
            {
                if(f != null)
                    f.calculateHashCodeOnGet();
            }
            
            return result;
	}

	public List<Filter> getListFilterObjects()
        throws ARException
        {
            // Two recorded calls: the full name list, then a fetch by name with a retrieve-all
            // criteria.
            return this.getListFilterObjects(getListFilter());
        }
        
        public List<Filter> getListFilterObjects(List<String> filterNames)
        throws ARException
        {
            FilterCriteria props = new FilterCriteria();
            props.setRetrieveAll(true);
            
            return this.getListFilterObjects(filterNames, props);
        }
        
	public List<Filter> getListFilterObjects(List<String> filterNames, FilterCriteria props)
        throws ARException
        {
            return this.getListFilterObjects(filterNames, 0L, props);
        }
        
	public List<Filter> getListFilterObjects(List<String> filterNames, long changedSince, FilterCriteria props)
        throws ARException
	{
            this.setCurrentObj(5);
            // changedSince is recorded before the names, the proxy's order.
            getApiRecorder().beginCall("ARGetMultipleFilters", "gmf", new Object[]{changedSince, filterNames, props});
            
            List<Filter> result = null;
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try
            {
                result = p.ARGetMultipleFilters(this, changedSince, filterNames, props);
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
            
            getApiRecorder().endCall(getLastStatus(), result);
            
            if (result == null || result.isEmpty())
            { 
                return result;
            }
            
            for (Filter f : result)
            {
                if(f != null)
                    f.calculateHashCodeOnGet();
            }
            
            return result;
	}
        
	public void createFilter(Filter filter)
        throws ARException
	{
            this.setCurrentObj(5);
            getApiRecorder().beginCall("ARCreateFilter", "cf", new Object[]{filter});
            
            // Unlike active links, filters have no preprocess or postprocess step and keep no
            // proxy in the context.
            filter.calculateChangeFlagsOnSet();
            Action.fixFieldAssignments(filter.getActionList(), this);
            Action.fixFieldAssignments(filter.getElseList(), this);
            
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try
            {
                p.ARCreateFilter(this, filter);
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }

            getApiRecorder().endCall(getLastStatus());
	}
    
	public void deleteFilter(String filterName, int objPropsChanged)
        throws ARException
	{
            getApiRecorder().beginCall("ARDeleteFilter", "df", new Object[]{filterName, objPropsChanged});
            
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try
            {
                // Name and objPropsChanged are recorded and sent. Nothing local changes.
                p.ARDeleteFilter(this, filterName, objPropsChanged);
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }

            getApiRecorder().endCall(getLastStatus());
	}
        
	public void setFilter(Filter filter)
        throws ARException
	{
            this.setCurrentObj(5);
            getApiRecorder().beginCall("ARSetFilter", "sf", new Object[]{filter});
            // Same preparation as createFilter.
            filter.calculateChangeFlagsOnSet();
            Action.fixFieldAssignments(filter.getActionList(), this);
            Action.fixFieldAssignments(filter.getElseList(), this);
            
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try
            {
                p.ARSetFilter(this, filter);
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }

            getApiRecorder().endCall(getLastStatus());
	}
        
	public Escalation getEscalation(String escalationName)
        throws ARException
        {
            return this.getEscalation(escalationName, null);
        }
        
	public Escalation getEscalation(String escalationName, 
                EscalationCriteria escalationCriteria)
        throws ARException
	{
            // The escalation methods set currentObj to 9 before recording.
            this.setCurrentObj(9);
            getApiRecorder().beginCall("ARGetEscalation", "ges", new Object[]{escalationName});
            
            Escalation result = null;
            Proxy p = ProxyManager.getProxyManager().getProxy(this);

            try
            {
                // As in getActiveLink and getFilter, the fourth argument is null.
                result = p.ARGetEscalation(this, escalationName,
                                               escalationCriteria, null);
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }

            getApiRecorder().endCall(getLastStatus(), result);
            
            // Same post-processing as getFilter: the hash first, then field-assignment preparation
            // on both lists.
            result.calculateHashCodeOnGet();
            Action.prepareFieldAssignments(result.getActionList(), this);
            Action.prepareFieldAssignments(result.getElseList(), this);
            return result;
	}
        
	public List<String> getListEscalation()
        throws ARException
        {
            // Delegates with no form name and changed-since 0.
            return this.getListEscalation(null, 0L);
        }

	public List<String> getListEscalation(String formName)
        throws ARException
        {
            return this.getListEscalation(formName, 0L);
        }
        
	public List<String> getListEscalation(long changedSince)
        throws ARException
        {
            return this.getListEscalation(null, changedSince);
        }
        
	public List<String> getListEscalation(String formName, long changedSince)
        throws ARException
        {
            return this.getListEscalation(formName, changedSince, null);
        }
        
	public List<String> getListEscalation(String formName, long changedSince, 
                                   ObjectPropertyMap props)
        throws ARException
	{
            getApiRecorder().beginCall("ARGetListEscalation", "gles", new Object[]{formName, changedSince, props});
            
            List<String> result = null;
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try
            {
                result = p.ARGetListEscalation(this, formName, changedSince, props);
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
            
            getApiRecorder().endCall(getLastStatus(), result);
            
            return result;
	}

	public List<Escalation> getListEscalationObjects(String formName, long changedSince, EscalationCriteria criteria)
        throws ARException
	{
            this.setCurrentObj(9);
            // Escalation lists are fetched by form only. This class has no by-name overload for
            // them.
            getApiRecorder().beginCall("ARGetMultipleEscalations", "gmes", new Object[]{formName, changedSince, criteria});
            
            List<Escalation> result = null;
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try
            {
                result = p.ARGetListEscalationObjects(this, formName, changedSince, criteria);
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
            
            getApiRecorder().endCall(getLastStatus(), result);
            
            if (result == null || result.isEmpty())
            { 
                return result;
            }
            
            for (Escalation e : result)
            {
                if(e != null)
                    e.calculateHashCodeOnGet();
            }
            
            return result;
	}

	public void createEscalation(Escalation escalation)
        throws ARException
	{
            this.setCurrentObj(9);
            getApiRecorder().beginCall("ARCreateEscalation", "ces", new Object[]{escalation});
            
            // Same preparation as createFilter.
            escalation.calculateChangeFlagsOnSet();
            Action.fixFieldAssignments(escalation.getActionList(), this);
            Action.fixFieldAssignments(escalation.getElseList(), this);
            
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try
            {
                p.ARCreateEscalation(this, escalation);
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }

            getApiRecorder().endCall(getLastStatus());
	}
    
	public void deleteEscalation(String escalationName, int objPropsChanged)
        throws ARException
	{
            getApiRecorder().beginCall("ARDeleteEscalation", "des", new Object[]{escalationName, objPropsChanged});
            
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try
            {
                // Name and objPropsChanged are recorded and sent. Nothing local changes.
                p.ARDeleteEscalation(this, escalationName, objPropsChanged);
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }

            getApiRecorder().endCall(getLastStatus());
	}
        
	public void setEscalation(Escalation escalation)
        throws ARException
	{
            this.setCurrentObj(9);
            getApiRecorder().beginCall("ARSetEscalation", "ses", new Object[]{escalation});
            
            // Same preparation as createEscalation.
            escalation.calculateChangeFlagsOnSet();
            Action.fixFieldAssignments(escalation.getActionList(), this);
            Action.fixFieldAssignments(escalation.getElseList(), this);
            
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try
            {
                p.ARSetEscalation(this, escalation);
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }

            getApiRecorder().endCall(getLastStatus());
	}
        
	public List<EntryPointInfo> getListEntryPoint(long changedSince, List<String> 
                    excludePermFrom, int[] getPositions, int type, String menuName, boolean 
                    sortByOrder)
	throws ARException
	{
            // The arguments are passed through unchanged, and the list is returned as received.
            getApiRecorder().beginCall("ARGetMultipleEntryPoints", "gmep", new Object[]{changedSince, excludePermFrom, getPositions, type, menuName, sortByOrder});
            
            List<EntryPointInfo> result = null;
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try
            {
                result = p.ARGetMultipleEntryPoints(this, changedSince, excludePermFrom, getPositions, type, menuName, sortByOrder);
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
            
            getApiRecorder().endCall(getLastStatus(), result);
            
            return result;
	}

        
	/**
	 * getServerVersion calls this with the single item 4, so a version lookup also appears as a
	 * recorded ARGetServerInfo call.
	 */
	public ServerInfoMap getServerInfo(int[] itemSelector)
        throws ARException
        {
            getApiRecorder().beginCall("ARGetServerInfo", "gsi", new Object[]{itemSelector});
            
            ServerInfoMap result = null;
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try
            {
                result = p.ARGetServerInfo(this, itemSelector);
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }

            getApiRecorder().endCall(getLastStatus(), result);
            
            return result;
        }
        
	public void setServerInfo(ServerInfoMap serverInfoMap)
        throws ARException
        {
            getApiRecorder().beginCall("ARSetServerInfo", "ssi", new Object[]{serverInfoMap});
            
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try
            {
                // The map is sent unchanged. No cached value here, such as the version string, is
                // updated afterwards.
                p.ARSetServerInfo(this, serverInfoMap);
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }

            getApiRecorder().endCall(getLastStatus());
        }
        
        
        public ServerInfoMap getServerStatistics(int[] itemSelector)
        throws ARException
        {
            // Recorded under the name getServerStatistics rather than a name with the AR prefix.
            getApiRecorder().beginCall("getServerStatistics", "gss", new Object[]{itemSelector});
            
            ServerInfoMap result = null;
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try
            {
                result = p.ARGetServerStatistics(this, itemSelector);
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
            
            getApiRecorder().endCall(getLastStatus(), result);
            
            return result;
        }
        
         // ******** Support File methods ******** 
      public int createSupportFile(SupportFile fileObject)
       throws ARException, java.io.IOException
       {
            getApiRecorder().beginCall("ARCreateSupportFile", "cfl", new Object[]{fileObject});
            
            // -1 is only the initial value. If the proxy throws, the exception propagates and -1
            // is never returned.
            int result = -1;
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try
            {
                result = p.ARCreateSupportFile(this, fileObject);
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
            
            getApiRecorder().endCall(getLastStatus(), result);
            
            return result;
       }

      public void deleteSupportFile(SupportFileKey fileToDelete)
      throws ARException 
      {
            getApiRecorder().beginCall("ARDeleteSupportFile", "dfl", new Object[]{fileToDelete});
            
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try
            {
                p.ARDeleteSupportFile(this, fileToDelete);
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }

            getApiRecorder().endCall(getLastStatus());
      }

      public SupportFile getSupportFile(String fileContKey, int getOption) 
      throws ARException 
      {
            // Delegates with no file path.
            return this.getSupportFile(fileContKey, getOption, null);
      }
      
      public SupportFile getSupportFile(String fileContKey, int getOption,
              String filesPathname) 
      throws ARException 
      {
            // Defaults are object type 1 and sCode 0.
            return this.getSupportFile(fileContKey, getOption,
		1, 0, filesPathname);
      }
      
      public SupportFile getSupportFile(String fileContKey, int getOption, int objType, 
              int sCode, String filesPathname) 
      throws ARException 
      {  
            getApiRecorder().beginCall("ARGetSupportFile", "gfl", new Object[]{fileContKey, getOption, objType, sCode, filesPathname});
        
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            SupportFile result = null;
            // Always null when passed to the proxy.
            SupportFile getObj = null;
            try
            {
                result = p.ARGetSupportFile(this, fileContKey, getOption, objType, sCode, filesPathname, getObj);
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
            
            getApiRecorder().endCall(getLastStatus(), result);
            
            return result;
      }

      public void setSupportFile(SupportFile fileObject)
      throws ARException 
      {
            getApiRecorder().beginCall("ARSetSupportFile", "sfl", new Object[]{fileObject});
            
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try
            {
                p.ARSetSupportFile(this, fileObject);
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
            
            getApiRecorder().endCall(getLastStatus());
      }

      public List<Integer> getListSupportFile(int fileIdFiltr, String filePattern,
              int objType, long getTime) 
      throws ARException 
      {
            getApiRecorder().beginCall("ARGetListSupportFile", "glfl", new Object[]{fileIdFiltr, filePattern, objType, getTime});
            
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            List<Integer> result = null;
            try
            {
                result = p.ARGetListSupportFile(this, fileIdFiltr, filePattern, objType, getTime);
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
            
            getApiRecorder().endCall(getLastStatus(), result);
            
            return result;
      }
      
        /**
         * Not recorded, unlike the id-only getListSupportFile.
         */
        public List<SupportFile> getListSupportFileObjects(int fileIdFiltr, String filePattern,
              int objType, long getTime) 
        throws ARException 
        {
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            List<SupportFile> result = null;
            try
            {
                result = p.ARGetListSupportFileObjects(this, fileIdFiltr, filePattern, objType, getTime);
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
            
            return result;
        }
        
	public List<String> getMultipleCurrencyRatioSets(List<Timestamp> changedSinceList) 
        throws ARException
        {
            getApiRecorder().beginCall("ARGetMultipleCurrencyRatioSets", "gmcrs", new Object[]{changedSinceList});
            
            List<String> result = null;
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try
            {
                // The timestamp list is passed through, and the returned strings are recorded and
                // returned unchanged.
                result = p.ARGetMultipleCurrencyRatioSets(this, changedSinceList);
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
            
            getApiRecorder().endCall(getLastStatus(), result);
            
            return result;
        }
        
        public List<GroupInfo> getListGroup(String userName, String password)
        throws ARException
        {
            getApiRecorder().beginCall("ARGetListGroup", "glg", new Object[]{userName, "<password here>"}); //Do NOT put password in the clear in the API script
            
            List<GroupInfo> result = null;
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try
            {
                // The real password goes to the proxy. Only the recorder sees the placeholder.
                result = p.ARGetListGroup(this, userName, password);
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
            
            getApiRecorder().endCall(getLastStatus(), result);
            
            return result;
        }
        
        public List<RoleInfo> getListRole(String vendorName, String tagName, String password)
        throws ARException
        {
            getApiRecorder().beginCall("ARGetListRole", "glr", new Object[]{vendorName, tagName, "<password here>"}); //Do NOT put password in the clear in the API script
            
            List<RoleInfo> result = null;
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try
            {
                // Likewise, the role password reaches the proxy but not the recording.
                result = p.ARGetListRole(this, vendorName, tagName, password);
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
            
            getApiRecorder().endCall(getLastStatus(), result);
            
            return result;
        }
        
        public List<UserInfo> getListUser(int options, long getTime)
        throws ARException
        {
            getApiRecorder().beginCall("ARGetListUser", "glu", new Object[]{options, getTime});
            
            List<UserInfo> result = null;
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try
            {
                // options and getTime are passed through unchanged.
                result = p.ARGetListUser(this, options, getTime);
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
                      
            getApiRecorder().endCall(getLastStatus(), result);
            
            return result;
        }
        
	/**
	 * Like several calls below, this one bypasses the API recorder.
	 */
	public List<String> getAllLocalHostIDs() 
        throws ARException
        {
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try
            {
                // The return expression is evaluated before finally releases the proxy.
                return p.ARGetAllLocalHostIDs(this);
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
        }
        
	public List<String> getListApplicationState()
        throws ARException
        {
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try
            {
                // Not recorded. The list is returned as received.
                return p.ARGetListApplicationState(this);
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
        }
	
	public String getApplicationState(String stateName)
        throws ARException
        {
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try { return p.ARGetApplicationState(this, stateName); }
            finally { ProxyManager.getProxyManager().releaseProxy(p, this); }
        }
	
	public void setApplicationState(String name, String value)
        throws ARException
        {
            Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
            
            try{ proxy.ARSetApplicationState(this, name, value); }
            finally{ ProxyManager.getProxyManager().releaseProxy(proxy, this); }
        }
     
        public List<LicenseInfo> getListLicense(String licenseType)
        throws ARException
        {
            getApiRecorder().beginCall("ARGetListLicense", "gll", new Object[]{licenseType});
            
            List<LicenseInfo> result = null;
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try
            {
                // Recorded like the other list calls, with the license type as its only argument.
                result = p.ARGetListLicense(this, licenseType);
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
            
            getApiRecorder().endCall(getLastStatus(), result);
            
            return result;
        }
        
        public List<String> getListAlertUser()
        throws ARException
        {
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try {
                // Not recorded, like the other alert methods.
                return p.ARGetListAlertUser(this);
            } finally {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
        }
        
        public String getTextForErrorMessage(int messageNumber)
        throws ARException
        {
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try
            {
                // Not recorded. The message number is passed through unchecked.
                return p.ARGetTextForErrorMessage(this, messageNumber);
            } 
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
        }
    
        public String getServerCharSet() 
        throws ARException
        {
            getApiRecorder().beginCall("ARGetServerCharSet", "gscs", new Object[]{});
            
            String result = null;
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try
            {
                result = p.ARGetServerCharSet(this);
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
            
            // The charset string is recorded wrapped in a one-element array.
            getApiRecorder().endCall(getLastStatus(), new Object[]{result});
            
            return result;
        }
        
        public void impersonateUser(String userName)
        throws ARException
        {
            Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
            
            // Only the server call happens here. This method does not update m_impersonatedUser.
            try{ proxy.ARSetImpersonatedUser(this,userName); }
            finally { ProxyManager.getProxyManager().releaseProxy(proxy, this); }
        }
       
	/** 
	 * protected method
	 * @param userName
	 */
	protected void setImpersonatedUser(String userName)
	{       
            // An empty name is stored as null, so getImpersonatedUser() never returns an empty
            // string.
            if( userName == null || userName.length() == 0 )
            {
                m_impersonatedUser = null;
                return;
            }
            this.m_impersonatedUser = userName;
        }
	 
	public String getImpersonatedUser() {
            return m_impersonatedUser;
        }


	/** 
         * protected method
	 * @param cacheId
	 */
	protected void setImpersonatedCacheId(int cacheId) 
	{
            // Takes an int but stores it in a long field.
            this.m_impersonatedCacheId = cacheId;
	}

	
        public long getImpersonatedCacheId()
        {
            // 0 until setImpersonatedCacheId runs. logout does not reset it.
            return this.m_impersonatedCacheId;
        }


        public List<StatisticsResultInfo> getEntryStatistics(String formName, QualifierInfo qualifier, 
                    ArithmeticOrRelationalOperand operandList, int funcListType, int[] funcFieldIds)
        throws ARException
        {  
            // The operand list and funcFieldIds are passed through unchanged.
            getApiRecorder().beginCall("ARGetEntryStatistics", "stat", new Object[]{formName, qualifier, operandList, funcListType, funcFieldIds}); 
            
            List<StatisticsResultInfo> result = null;
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try
            {
                result = p.ARGetEntryStatistics(this, formName, qualifier, operandList, funcListType, funcFieldIds);
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
            
            getApiRecorder().endCall(getLastStatus(), result);
            
            return result;
        }   
        

        public SQLResult getListSQL(String commandLine, int chunkSize, boolean useLocale)
	throws ARException
	{
            getApiRecorder().beginCall("ARGetListSQL", "glsql", new Object[]{commandLine, chunkSize, useLocale});
            
            SQLResult result = null;
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try
            {
                result = p.ARGetListSQL(this, commandLine, chunkSize, useLocale);
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
            
            getApiRecorder().endCall(getLastStatus(), result);

            return result;
	}
    
        /**
         * This and the alert methods that follow are not recorded. They only borrow and release a
         * proxy around the call.
         */
        public  void registerForAlerts(int alertPort, int regisType)
        throws ARException
        {
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try
            {
                p.ARRegisterForAlerts(this, alertPort, regisType);
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
        }
    
        public void deregisterForAlerts(int alertId)
        throws ARException
        {
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
        
            try
            {
                p.ARDeregisterForAlerts(this, alertId);
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
        }
    
        public String createAlertEvent(String hostID, String userName,
                        int alertEvent, String alertFormName, String alertKey,
                        String notification, String parameters)
        throws ARException
        {
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try {
                // The value the proxy returns is passed back unchanged, and the proxy is released
                // after it has been evaluated.
                return p.ARCreateAlertEvent(this, hostID, userName, alertEvent, 
                                alertFormName, alertKey, notification, parameters);
            } finally {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
        }

        public int getAlertCount(QualifierInfo alertQualifier)
        throws ARException
        {
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            
            try {
                return p.ARGetAlertCount(this, alertQualifier);
            } finally {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
        }

	//=====================================================================

	/**
	 *
	 * This call will parse the string qualification into a storage structure.
	 *
	 * @param qualString    [IN] qualification definition string
	 *
	 * @return            [OUT] qualification object
	 */	
	public QualifierInfo decodeARQualifierStruct(String qualString)
	throws ARException
	{
                // Alias for decodeQualification: one proxy round trip and no recorder entry.
                return decodeQualification(qualString);
	}
        
	/**
	 *
	 * This call will format a qualification definition from the parsed storage structure
	 * to the form of the string qualification
	 *
	 * @param qual          [IN] qualification object
	 *
	 * @return            [OUT] qualification definition string
	 */	
	public String encodeARQualifierStruct(QualifierInfo qual)
	throws ARException
	{
                // Alias for encodeQualification, with the same single proxy round trip.
                return encodeQualification(qual);
	}


	/**
	 *
	 * This call will format an assignment definition from the parsed storage structure
	 * to the form of the assignment definition string
	 *
	 * @param assignInfo    [IN] structure with the internal representation of the assignment
	 *
	 * @return            [OUT] assignment definition string
	 */	
	public String encodeARAssignStruct(AssignInfo assignInfo)
	throws ARException
	{
                // Alias for encodeAssignment.
                return encodeAssignment(assignInfo);	
	}


	/**
	 *
	 * This call will parse an assignment definition string into a storage structure.
	 *
	 * @param assignString  [IN] assignment definition string
	 *
	 * @return            [OUT] structure with the internal representation of the assignment
	 */	
	public AssignInfo decodeARAssignStruct( String assignString)
	throws ARException
	{
            // Alias for decodeAssignment.
            return decodeAssignment(assignString);

	}


	/**
	 *
	 * This call will parse the alert messages sent by the server.
	 *
	 * @param alertCriteria [IN] criteria for the parsed message
	 * @param buff          [IN] message containing the alert message to be parsed,
	 *                           either a String or a byte[]
	 * @param format        [IN] type of format in which the message is
	 *
	 * @return            [OUT]  the parsed alert message
	 */	
        public AlertMessageInfo decodeAlertMessage(AlertMessageCriteria alertCriteria, Object buff,
                        int format)
        throws ARException
        {
            // Checked before a proxy is taken. Any other type, including null, throws
            // IllegalArgumentException.
            if ( ! (buff instanceof String) && ! (buff instanceof byte[]) ) {
                throw new IllegalArgumentException("Invalid message object type");
            }

            Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
            AlertMessageInfo alertMessageList = null;
            try{
                alertMessageList =
                    proxy.ARDecodeAlertMessage(this, alertCriteria, buff, format);
            } finally { ProxyManager.getProxyManager().releaseProxy(proxy, this); }

            return alertMessageList;
        }
        
	public String getLocalHostID()
        throws ARException
        {
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try
            {
                // Not recorded. The host id comes back from the proxy unchanged.
                return p.ARGetLocalHostID(this);
            } 
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
        }
        
    public List<MenuItem> convertStringToListMenu(String menuDefnStrings)
    throws ARException
    {
  		List<MenuItem> menuItemList = null;
  		
		// Parsed locally by MenuItem.decode, with no server call and no recorder entry.
		menuItemList = MenuItem.decode( menuDefnStrings );
  	
  		return menuItemList;	
    }
    
    
        
          /**
           * The four strings are passed through, and the returned id is recorded in a one-element
           * array.
           */
          public String xmlCreateEntry(String xmlDocName, String schemaName, String serverName, String createOptions)
          throws ARException
          {
            getApiRecorder().beginCall("ARXMLCreateEntry", "xmlce", new Object[]{xmlDocName, schemaName, serverName, createOptions});
            
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            String assignedID = null;
            try
            {
                assignedID = p.ARXMLCreateEntry(this, xmlDocName, schemaName, serverName, createOptions);
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
            
            getApiRecorder().endCall(getLastStatus(), new Object[]{assignedID});
            
            return assignedID;
	}
        
        public String xmlSetEntry(String xmlDocName, String schemaName, String qualStr,
					String serverName, String mergeOption, String createOptions)
        throws ARException
        {
            getApiRecorder().beginCall("ARXMLSetEntry", "xmlse", new Object[]{xmlDocName, schemaName, qualStr, serverName, mergeOption, createOptions});
            
            Proxy p = ProxyManager.getProxyManager().getProxy(this); 
            String assignedID = null;
            try
            {
                // All six strings reach the proxy unchanged. The returned string is recorded in a
                // one-element array.
                assignedID = p.ARXMLSetEntry(this, xmlDocName, schemaName, qualStr, serverName, mergeOption, createOptions);
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
            
            getApiRecorder().endCall(getLastStatus(), new Object[]{assignedID});
            
            return assignedID;  
        }
        
        /**
         * The returned string is recorded in a one-element array.
         */
        public String xmlGetEntry(String qualStr, String schemaName, String serverName, String getOptions)
        throws ARException
        {
            getApiRecorder().beginCall("ARXMLGetEntry", "xmlge", new Object[]{qualStr, schemaName, serverName, getOptions});
            
            String assignedID = null;
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try
            {
                assignedID = p.ARXMLGetEntry(this, qualStr, schemaName, serverName, getOptions);
            }
            finally
            {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
            
            getApiRecorder().endCall(getLastStatus(), new Object[]{assignedID});
            
            return assignedID;
        }
        
        public String getApplicationRequestedInfo(String serverName) 
        throws ARException
        {
            // infoType defaults to 0.
            return getApplicationRequestedInfo(0, serverName);
        }
        
        public String getApplicationRequestedInfo(int infoType, String serverName) 
        throws ARException
        {
                Proxy p = ProxyManager.getProxyManager().getProxy(this);
                
                try
                {
                    return p.ARGetApplicationRequestedInfo(this, infoType, serverName);
                }
                finally
                {
                    ProxyManager.getProxyManager().releaseProxy(p, this);
                }
        }

         // ******** BULK TRANSACTION ******** 
        protected boolean isBulkEntryTxnActive()
        {
            // True exactly when the argument list exists, even if it is empty.
            if ( this.m_bulkEntryTxnArgs == null )
                return false;
            return true;
        }
        
        protected void activateBulkEntryTxn(boolean activeBulkEntryTxn)
        {
            // A non-null list means a bulk transaction is active. Activating again discards any
            // arguments already collected, and setServer deactivates.
            if ( activeBulkEntryTxn) m_bulkEntryTxnArgs = new ArrayList<Object>();
            else m_bulkEntryTxnArgs = null;
        }
        
        protected void addBulkEntryTxnArgs( Object arArgs )
        {
            // Ignored while no bulk transaction is active.
            if ( m_bulkEntryTxnArgs != null ) m_bulkEntryTxnArgs.add(arArgs);
        }
        
        /**
         * Returns the live list rather than a copy, so a caller adding to it changes what this
         * object holds.
         */
        protected List<Object> getBulkEntryTxnArgs() { return m_bulkEntryTxnArgs; }
        
        // Begin grouping transactions; the proxy is kept in the context until the end call
        public void beginBulkEntryTransaction() throws ARException
        {
            // The proxy is released here only when the begin call fails. On success it stays held,
            // so every beginBulkEntryTransaction must be paired with endBulkEntryTransaction,
            // which releases it.
            Proxy proxy = ProxyManager.getProxyManager()
                    .getProxy(this);
            try{
                proxy.ARBeginBulkEntryTransaction(this);
                // Stored only after the begin call succeeds. On failure nothing is stored and the
                // proxy is returned at once.
                setProxy(proxy);
            } catch( ARException exception ) {
               ProxyManager.getProxyManager()
                        .releaseProxy(proxy, this);
               throw( exception );
            }
        }

        // Execute all transactions from a begin..
        public List<BulkEntryReturn> endBulkEntryTransaction(int transactionOperation)
        throws ARException
        {
            // Borrows a proxy through getProxy as usual. Neither bulk method calls
            // activateBulkEntryTxn, so the argument list is managed only through the protected
            // methods above.
            Proxy proxy = ProxyManager.getProxyManager()
                    .getProxy(this); 
            List<BulkEntryReturn> bulkEntryReturns = null;
            try{
                // transactionOperation is passed through unchecked. The outcome of each grouped
                // call comes back in the returned list.
                bulkEntryReturns=proxy.AREndBulkEntryTransaction(this,
                                transactionOperation);
            } finally { 
                // The context proxy is cleared only when the manager's class is exactly
                // PoolingProxyManager. createActiveLink and setActiveLink test with instanceof,
                // which also matches subclasses. The proxy is released whether the end call
                // succeeds or throws.
                if ( ProxyManager.getProxyManager().getClass() ==
                                PoolingProxyManager.class ) setProxy( null ); 
                ProxyManager.getProxyManager().releaseProxy(proxy, this);
            }

            return( bulkEntryReturns );
        }

    /**
    * Finds the ratio for the currency pair in a "/" separated ratio set
    */
    public BigDecimal getCurrencyRatio(String cr, String currFrom, String currTo)
    throws ARException
    {
        // cr holds "/"-separated tokens, each made of a three-letter source code, a three-letter
        // target code and then the ratio. Example: "USDEUR0.92/EURUSD1.087" with EUR to USD
        // returns 1.087. The first match wins, and no match returns null. Every token checked must
        // be at least six characters long and its ratio part must parse as a BigDecimal, or an
        // unchecked exception is thrown.
        StringTokenizer st = new StringTokenizer(cr,"/");
        String s;
        BigDecimal b=null;

        // A null cr has already thrown NullPointerException while the tokenizer was built, and an
        // empty cr skips the loop and returns null.
        while (st.hasMoreTokens()) {
            s = (String)st.nextToken();
            // compareTo equal to 0 is an exact, case-sensitive match, so "usd" never matches a
            // token that starts with "USD".
            if (currFrom.compareTo(s.substring(0,3))==0
                && currTo.compareTo(s.substring(3,6))==0) {
                b = new BigDecimal(s.substring(6));
                break;
            }
        }
        return b;
    }
    
    public LocalizedValueInfo getLocalizedValue(LocalizedValueCriteria msgFilter, LocalizedRequestInfo LocalizedExMsg)
    throws ARException
    {  	 			
        getApiRecorder().beginCall("ARGetLocalizedValue", "glv", new Object[]{msgFilter, LocalizedExMsg});
        
        Proxy proxy = null;
        LocalizedValueInfo result = null;
        
        try
        {
            // The proxy is taken inside try, so a failure in getProxy still reaches releaseProxy,
            // with null.
            proxy = ProxyManager.getProxyManager().getProxy(this);
            result = proxy.ARGetLocalizedValue(this, msgFilter, LocalizedExMsg);
        }
        finally
        {
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
        
        getApiRecorder().endCall(getLastStatus(), result);
        
        return result;
    }
    
    
    public List<LocalizedValueInfo> getMultipleLocalizedValues(LocalizedValueCriteria msgFilter, List<LocalizedRequestInfo> LocalizedExMsgList)
    throws ARException
    {
        getApiRecorder().beginCall("ARGetMultipleLocalizedValues", "gmlv", new Object[]{msgFilter, LocalizedExMsgList});
    
        Proxy proxy = null;
        List<LocalizedValueInfo> result = null;
        
        try
        {
            // Same layout as getLocalizedValue, with the proxy taken inside the try and the result
            // recorded as received.
            proxy = ProxyManager.getProxyManager().getProxy(this);
            result = proxy.ARGetMultipleLocalizedValues(this, msgFilter, LocalizedExMsgList);
        }
        finally
        {
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
            
        getApiRecorder().endCall(getLastStatus(), result);
        
        return result;
    }


    // ******** Simple (Friendlier API) ********



    public String exportDef(List items) throws ARException {
        // objSchemaCode defaults to false.
        return exportDef(items, false);
    }

    
    public String exportDef(List items, boolean objSchemaCode)
    throws ARException
    {  	      	
        // Delegates with no workflow lock info.
        return exportDef(items, objSchemaCode, null);
    }
        
    public String exportDef(List items, boolean objSchemaCode, WorkflowLockInfo wfLockInfo)
    throws ARException
    { 

        List<StructItemInfo> defs = null;
        // Null or empty items throw IllegalArgumentException. The element class decides the path:
        // persistent objects are wrapped in StructItemInfo, and anything else is taken to be a
        // StructItemInfo list.
        if ( items != null && items.size() > 0 ) {
            // ARTypeMgr.getElementClassFromList decides the element class, and only persistent
            // objects take the wrapping branch.
            if ( (IARPersistentObject.class).isAssignableFrom(
                            ARTypeMgr.getElementClassFromList(items))) {
                defs = new ArrayList<StructItemInfo>();
                for (Object item : items) { 
                   IARPersistentObject object = (IARPersistentObject) item;
                   defs.add(new StructItemInfo(object, objSchemaCode));
                }
            } else {
                // Assigned from the raw List without a check, so elements that are not
                // StructItemInfo show up only when they are used as such.
                defs = items;
                if( defs == null ) throw new IllegalArgumentException(
                                "Invalid items for export operation");
                if( objSchemaCode ) {
                    for (StructItemInfo obj : defs) {
                        // This ORs a flag into the caller's own StructItemInfo objects, so the
                        // change stays on them after the export.
                        obj.setType( obj.getType() | 0x40000000);
                    }
                }
            }

            // Both branches reach the four-argument export with no changed-since time and a mask
            // of 0.
            return exportDef(defs, wfLockInfo);
        } else throw new IllegalArgumentException("Invalid items for export operation");
    }	

    public String exportDef(List<StructItemInfo> defs,
                    WorkflowLockInfo workflowLockInfo) throws ARException
    {
        // Defaults are a null changed-since time and a mask of 0.
        return exportDef(defs, null, 0, workflowLockInfo);
    }
    public String exportDef(List<StructItemInfo> defs, String changedSinceTime,
                    int objPropChangeMsk, WorkflowLockInfo workflowLockInfo)
    throws ARException
    {
        getApiRecorder().beginCall("ARExport", "exp", new Object[]{defs, changedSinceTime, objPropChangeMsk, workflowLockInfo});
        
        String result = null;
    	Proxy p = ProxyManager.getProxyManager().getProxy(this);

    	try
    	{
            result = p.ARExport(this, defs, changedSinceTime, objPropChangeMsk, workflowLockInfo);
    	}
    	finally
        {
            ProxyManager.getProxyManager().releaseProxy(p, this);
    	}
        
        getApiRecorder().endCall(getLastStatus(), new Object[]{result});
        
        return result;
    }
	
    /**
     * Protected and not recorded. The proxy decides what is written to outputFile.
     */
    protected String exportFile( String outputFile ) throws ARException {
        Proxy p = ProxyManager.getProxyManager().getProxy(this);
        try
        {
            return p.ARExportFile(this, outputFile);
        }
        finally
        {
            ProxyManager.getProxyManager().releaseProxy(p, this);
        }

    }

    public void importDefFromFile( String sourceFile )
    throws ARException, IOException {
        // Defaults are mask 1 and no lock list.
        importDefFromFile( sourceFile, 1 );
    }

    public void importDefFromFile( String sourceFile, int objPropChangeMsk )
    throws ARException, IOException {
        importDefFromFile( sourceFile, objPropChangeMsk, null );
    }

    public void importDefFromFile( String sourceFile, List<StructItemInfo> workflowLockInfo )
    throws ARException, IOException {
        importDefFromFile( sourceFile, 1, workflowLockInfo );
    }

    public void importDefFromFile( String sourceFile, int objPropChangeMsk,
                    List<StructItemInfo> workflowLockInfo )
    throws ARException, IOException {

        // The whole file is read into memory as text and imported as one buffer.
        importDefFromBuffer( ARFileHandler.readTextFile(sourceFile), objPropChangeMsk, workflowLockInfo );
    }

    public void importDefFromBuffer( String definitions )
    throws ARException {
        // The mask defaults to 1.
        importDefFromBuffer( definitions, 1 );
    }

    public void importDefFromBuffer( String definitions, int objPropChangeMsk )
    throws ARException {
        importDefFromBuffer( definitions, objPropChangeMsk, null );
    }

    public void importDefFromBuffer( String definitions,
                    List<StructItemInfo> workflowLockInfo )
    throws ARException {
        importDefFromBuffer( definitions, 1, workflowLockInfo );
    }

    public void importDefFromBuffer( String definitions, int objPropChangeMsk,
                    List<StructItemInfo> workflowLockInfo )
    throws ARException {       
        
        // The lock list is recorded first, matching the order the proxy receives.
        getApiRecorder().beginCall("ARImport", "imp", new Object[]{workflowLockInfo, definitions, objPropChangeMsk});
        
        Proxy p = ProxyManager.getProxyManager().getProxy(this);

        try
        {
            p.ARImport(this, workflowLockInfo, definitions,
                    objPropChangeMsk);
        }
        finally
        {
            ProxyManager.getProxyManager().releaseProxy(p, this);
        }
        
        getApiRecorder().endCall(getLastStatus());

    } 

    /**
     * Not recorded. The validation result is returned as received.
     */
    public LicenseValidInfo validateLicense(String license) throws ARException {
        Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
        try {
            return proxy.ARValidateLicense(this, license);
        } finally {
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
    }

    public List<LicenseValidInfo> validateMultipleLicense(List<String> licenseType)
            throws ARException {
        Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
        try {
            return proxy.ARValidateMultipleLicenses(this, licenseType);
        } finally {
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
    }
    
    /**
     * The signal map is passed through unchanged, and the call is not recorded.
     */
    public void signalServer(Map<SignalType, String> signalMap) 
            throws ARException {
        Proxy p = ProxyManager.getProxyManager().getProxy(this);
        try {
            p.ARSignal(this, signalMap);
        } finally {
            ProxyManager.getProxyManager().releaseProxy(p, this);
        }
    }
    
    @Override
    protected void finalize() throws Throwable {
        try {
            // A non-zero cache id means logout has not run since the id was set. Logout zeroes it,
            // so an already logged-out object is not logged out twice. This runs on the finalizer
            // thread and may contact the server.
            if (m_cacheId != 0L)
            {
                // clear is logout, so this path may borrow a proxy and swallows ARException just
                // as logout does.
                clear();
            }
        }
        finally
        {
            super.finalize();
        }
    }

        /**
         * Plain store with no range check.
         */
        public void setChunkResponseSize(int chunkResponseSize) {
                this.m_chunkResponseSize = chunkResponseSize;
        }
        
        public int getChunkResponseSize() {
                return m_chunkResponseSize;
        }
        
        public void setTimeoutNormal(int timeout) {
                this.m_timeoutNormal = timeout;
        }
        
        public int getTimeoutNormal() {
                return m_timeoutNormal;
        }
        
        public void setTimeoutLong(int timeout) {
                this.m_timeoutLong = timeout;
        }
        
        public int getTimeoutLong() {
                return m_timeoutLong;
        }
        
        public void setTimeoutXLong(int timeout) {
                this.m_timeoutXLong = timeout;
        }
        
        public int getTimeoutXLong() {
                return m_timeoutXLong;
        }

	public void useAdminRpcQueue() throws ARException
	{
		// Goes through the same validation and server call as any other queue number.
		usePrivateRpcQueue(AR_RPC_ADMIN_QUEUE);
	}

	public void useDefaultRpcQueue() throws ARException
	{
		// 0 always passes the check below.
		usePrivateRpcQueue(AR_RPC_DEFAULT_QUEUE);
	}

	/**
  	 * Specifies a private RPC queue to be used for all subsequent API calls.  This
  	 * can be used to ensure request ordering during complex/critical operations
  	 * that must execute before other calls. It should be used carefully since
  	 * other users may also be redirected to the RPC socket specified.   
  	 *
  	 * Accepted values are 0 (default), 390600 (admin), 390619-390669 (special)
  	 * and 390680-390694 (private).
  	 *
  	 * @param theRpcQueue the private RPC queue to use in subsequent calls
  	 * @throws ARException
  	 */
	public void usePrivateRpcQueue(int theRpcQueue) throws ARException
	{
	
		//validate rpc queue - can be 0(def), 390600(admin), 390619-390669(spec), 390680-390694(priv)
		if (theRpcQueue != 0 
			&& theRpcQueue != AR_RPC_ADMIN_QUEUE
			&& !(theRpcQueue >= AR_RPC_SPEC_QUEUE_MIN && theRpcQueue <= AR_RPC_SPEC_QUEUE_MAX)
			&& !(theRpcQueue >= AR_RPC_PRIVATE_QUEUE_MIN && theRpcQueue <= AR_RPC_PRIVATE_QUEUE_MAX))
		{
			// The range check is inclusive at both ends. 390669 and 390680 pass; 390670 is
			// rejected here with ARException 8201, carrying the number as text, before any server
			// call.
			String errParam = "" + theRpcQueue;
			throw new ARException(2, 8201, errParam);
		}

		// m_lockToSocketNumber is updated only after ARSetServerPort returns. On failure the
		// previous queue number stays.
		Proxy proxy = null;
		try
		{
			proxy = ProxyManager.getProxyManager().getProxy(this);
			// The current m_port is sent together with the queue number.
			proxy.ARSetServerPort(this, this.m_port, theRpcQueue);
		}
		finally
		{
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
		
		//set socket, so all future calls are bumped to this port
		m_lockToSocketNumber = theRpcQueue;
	}

        public int getServerRpcQueueNumber() {
                // 0 until a queue has been accepted.
                return m_lockToSocketNumber;
        }

	public void setClientType(int theClientType)
	{
		this.m_clientType = theClientType;
	}

        public int getClientType() {
                return m_clientType;
        }

	public void setVUIType(int theVuiType)
	{
		this.m_vuiType = theVuiType;
	}

        public int getVUIType() {
                return m_vuiType;
        }


	public void setOverridePrevIP(boolean val)
	{
		this.m_overridePrevIP = val;
	}

        public boolean getOverridePrevIP() {
                return m_overridePrevIP;
        }

        public String getLastID() {
                // Empty until createEntry or mergeEntry succeeds.
                return m_lastId;
        }

        public int getLastCount() {
                // 0 until a counting list call succeeds.
                return m_lastCount;
        }

	/**
	 * Cleared by logout.
	 */
	public void setReservedParam1(String reservedParam1) {
		m_reservedParam1 = reservedParam1;
	} 
        
	public String getReservedParam1() {
		return m_reservedParam1;
	} 
        
        protected long getLogFilePtr() {
                return logFilePtr;
        }
        
        protected void setLogFilePtr(long logFilePtr) {
                this.logFilePtr = logFilePtr;
        }  
        
        public ExtendedClassRegistry getExtendedClassRegistry() {
            return m_ecr;
        }
        
        public void setExtendedClassRegistry(ExtendedClassRegistry ecr) {
            m_ecr = ecr;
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
        
        public String getDefaultOutputDirectory() {
            return defaultOutputDirectory;
        }

        public void setDefaultOutputDirectory(String defaultOutputDirectory) {
            this.defaultOutputDirectory = defaultOutputDirectory;
        }
        
        /**
         * Prints most fields but leaves out the session, impersonation fields, verified flag, bulk
         * list, session guid and recorder.
         */
        @Override
        public String toString() {
            // The password is always masked, but the authentication string is printed as it is.
            return new ToStringBuilder(this, Config.getInstance().
                    getToStringStyle())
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
                    .append("Is Get Multiple Entry Blocks Supported", m_isGetMultipleEntryBlocksSupported)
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
           // Built from nearly every field, including password, last status, proxy and cache id,
           // so the hash changes as calls update them. An instance used as a key in a hash-based
           // collection must not make calls while it is stored there. Session, impersonation,
           // verification and bulk transaction state are not included.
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
                    .append(m_isGetMultipleEntryBlocksSupported)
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
        public boolean equals( Object obj ) {
            // The instanceof test also rejects null. The field list matches hashCode, and the two
            // must be kept in step.
            if (!(obj instanceof ARServerUser)) return false;
            // Identity is checked after the type test, so a null argument never reaches it.
            if (this == obj) return true;
            ARServerUser other = (ARServerUser) obj;
            return new EqualsBuilder()
                    .append(m_cacheId, other.m_cacheId)
                    .append(m_operationTime, other.m_operationTime)
                    .append(m_user, other.m_user)
                    .append(m_password, other.m_password)
                    .append(m_authentication, other.m_authentication)
                    .append(m_timeZone, other.m_timeZone)
                    .append(m_customDateFormat, other.m_customDateFormat)
                    .append(m_customTimeFormat, other.m_customTimeFormat)
                    .append(m_server, other.m_server)
                    .append(m_port, other.m_port)
                    .append(m_lastStatus, other.m_lastStatus)
                    .append(m_adminFlag, other.m_adminFlag)
                    .append(m_subAdminFlag,other.m_subAdminFlag)
                    .append(m_customFlag, other.m_customFlag)
                    .append(m_loggingInfo, other.m_loggingInfo)
                    .append(m_logInterface, other.m_logInterface)
                    .append(m_isGetMultipleFieldSupported, other.m_isGetMultipleFieldSupported)
                    .append(m_isGetMultipleEntryBlocksSupported, other.m_isGetMultipleEntryBlocksSupported)
                    .append(m_isGetMultipleActlinkSupported, other.m_isGetMultipleActlinkSupported)
                    .append(m_isGetMultipleEscalationsSupported, other.m_isGetMultipleEscalationsSupported)
                    .append(m_isGetMultipleFiltersSupported, other.m_isGetMultipleFiltersSupported)
                    .append(m_isGetMultipleContainersSupported, other.m_isGetMultipleContainersSupported)
                    .append(m_isGetMultipleCharMenusSupported, other.m_isGetMultipleCharMenusSupported)
                    .append(m_isGetMultipleVuisSupported, other.m_isGetMultipleVuisSupported)
                    .append(m_versionString, other.m_versionString)
                    .append(m_proxy, other.m_proxy)
                    .append(m_chunkResponseSize, other.m_chunkResponseSize)
                    .append(m_timeoutNormal, other.m_timeoutNormal)
                    .append(m_timeoutLong, other.m_timeoutLong)
                    .append(m_timeoutXLong, other.m_timeoutXLong)
                    .append(m_lockToSocketNumber, other.m_lockToSocketNumber)
                    .append(m_clientType, other.m_clientType)
                    .append(m_vuiType, other.m_vuiType)
                    .append(m_overridePrevIP, other.m_overridePrevIP)
                    .append(m_reservedParam1, other.m_reservedParam1)
                    .append(m_locale, other.m_locale)
                    .append(m_ecr, other.m_ecr)
                    .append(currentObj, other.currentObj)
                    .append(currentOp, other.currentOp)
                    .append(defaultOutputDirectory, other.defaultOutputDirectory)
                    .append(logFilePtr, other.logFilePtr)
                    .isEquals();
        }

        Session getSession() {
            // First use attaches this user to the default session and registers it there; logout
            // detaches it.
            if ( session == null ) {
                // The default session is fetched only once. Later calls return the stored one even
                // if the default session changes.
                session = Session.getDefaultSession();
                session.addServer( this );
            }
            return( session );
        }

        void setSession(Session session) {
            // With assertions enabled, switching directly to a different session fails, so the
            // field must be cleared to null first.
            assert (session == null || this.session == session);
            this.session = session;
        }
        
        public String getServerVersion() {
            // The version is cached only once a server info call returns exactly one non-null
            // item. On an ARException or any other reply, null is returned and the next call asks
            // again. setServer clears the cache.
            if ( m_versionString == null ) {
                ServerInfoMap serverInfoMap = null;
                // server info item holding the version
                int[] versionString = new int[]{4};
                try {
                    // This recorded call may itself create and start the recorder. Any ARException
                    // is swallowed.
                    serverInfoMap = this.getServerInfo( versionString );
                } catch ( ARException ex ) { }

                if ( serverInfoMap != null && serverInfoMap.size() == 1
                    && serverInfoMap.get( serverInfoMap.firstKey() ) != null ) {
                    // The first value is turned into text with toString.
                    m_versionString = serverInfoMap.get( serverInfoMap.firstKey() ).toString();
                }
            }
            return m_versionString;
        }
    
    public int getServerVersionMajor() {
        String versionString = this.getServerVersion();
        // Example: "7.6.04" splits into "7", "6" and "04". Major and minor are the first two parts
        // passed through ConversionUtil.getIntValue, and patch is "04" as text. Missing parts give
        // 0 or an empty patch.
        String[] sa = versionString.split("\\.");
        return sa.length > 0 ? ConversionUtil.getIntValue(sa[0]) : 0;
    }
        
    public int getServerVersionMinor() {
        String versionString = this.getServerVersion();
        String[] sa = versionString.split("\\.");
        return sa.length > 1 ? ConversionUtil.getIntValue(sa[1]) : 0;
    }
        
    public String getServerVersionPatch() {
        String versionString = this.getServerVersion();
        String[] sa = versionString.split("\\.");
        if (sa.length > 2) {
            return sa[2];
        }
        return "";
    }
    
    /**
     * The proxy is taken inside the try, so releaseProxy sees null if getProxy throws. The result
     * is cast without a check.
     */
    public QualifierInfo decodeQualification(String qual) throws ARException {
        Object value = null;
        Proxy proxy = null;
        try {
            proxy = ProxyManager.getProxyManager().getProxy(this);
            value = proxy.ARDecodeARQualifierStruct(this, qual);
            return (QualifierInfo) value;
        } finally {
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
    }

    /**
     * Same layout as decodeQualification, casting the proxy's result to String.
     */
    public String encodeQualification(QualifierInfo qual) throws ARException {
        Object value = null;
        Proxy proxy = null;
        try {
            proxy = ProxyManager.getProxyManager().getProxy(this);
            value = proxy.AREncodeARQualifierStruct(this, qual);
            return (String) value;
        } finally {
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
    }

    /**
     * Same layout, for assignments.
     */
    public String encodeAssignment(AssignInfo assignStruct) throws ARException {
        Object value = null;
        Proxy proxy = null;
        try {
            proxy = ProxyManager.getProxyManager().getProxy(this);
            value = proxy.AREncodeARAssignStruct(this, assignStruct);
            return (String) value;
        } finally {
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
    }

    /**
     * Same layout, casting to AssignInfo.
     */
    public AssignInfo decodeAssignment(String assign) throws ARException {
        Object value = null;
        Proxy proxy = null;
        try {
            proxy = ProxyManager.getProxyManager().getProxy(this);
            value = proxy.ARDecodeARAssignStruct(this, assign);
            return (AssignInfo) value;
        } finally {
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
    }    
    
    // ************** Application-Specific Special commands ****************
    
    public static enum ExecuteProcessActionType {
        /**
         * Unknown(0) is the action type that every special-command helper passes.
         */
        Unknown(0),
        SetFields(2),
        RunProcess(3);
        
        private int value;
        
        private ExecuteProcessActionType(int val) {
            value = val;
        }
        
        /**
         * This number, not the ordinal, is what is passed to the server.
         */
        public int intValue() {
            return value;
        }
    }
    
    /**
     * Command ids sent as the first table value on the non-administrator path. They match the ids
     * stored in applicationCommands.
     */
    private class SpecialCommandIds {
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
        public static final int ARAPP_APPLIC_2_QUAL_L = 20;
        public static final int ARAPP_APPLIC_2_FMT_QUAL_L = 21;
        public static final int ARAPP_APPLIC_2_NAME_TO_ID_L = 22;
        public static final int ARAPP_APPLIC_2_ID_TO_NAME_L = 23;
        public static final int ARAPP_APPLIC_2_FMT_QUAL_ID = 24;
        public static final int ARAPP_APPLIC_2_GET_FORM_ALIAS = 28;
        public static final int ARAPP_APPLIC_2_GET_FORM_NAME = 29;
        /**
         * The last two ids are not referenced by name. applicationCommands stores the literals 36
         * and 37 instead.
         */
        public static final int ARAPP_APPLIC_2_GET_LOCALE_VUIID = 36;
        public static final int ARAPP_APPLIC_2_QUAL_SFIELDS_L = 37;
    }
    
    /**
     * True only for a non-empty string that begins and ends with a double quote. A string made of
     * a single quote character counts as quoted.
     */
    private boolean isQuoted(String target) {
        if (target == null || target.length() <= 0 ||
                !target.startsWith("\"") || !target.endsWith("\""))
        {
            return false;
        }
        return true;
    }
    
    private static String quoteString(String target) {
        // Wraps the text in quotes without escaping anything inside. quoteAndEscapeDollars doubles
        // embedded quotes before calling this.
        return String.format("\"%s\"", target);
    }
    
    /**
     * Quotes the String, doubles embedded quotes and encloses $...$ keywords
     * in quotes.
     * 
     * @param target
     * @return String the quoted String with $...$ keywords enclosed by quotes
     */
    private static String quoteAndEscapeDollars(String target) {
        
        // Quote the String first and escape embedded quotes in the String.
        String quoted = quoteString(target.replace("\"", "\"\""));
        // By this point, quoted holds the whole target in double quotes with each embedded quote
        // doubled: say "hi" becomes "say ""hi""". A null target has already thrown
        // NullPointerException at replace.
        Matcher dollarMatcher = Pattern.compile("(\\$[\\w,\\s]*\\$)").matcher(quoted);
        // Worked example: Status = $USER$ is first quoted to "Status = $USER$", and the keyword
        // match then wraps $USER$ itself, giving "Status = "$USER$"".
        StringBuffer replaced = new StringBuffer();
        // The pattern also matches $$ and keywords with commas or spaces inside, such as $A, B$. A
        // lone $ with no closing $ is left alone.
        while (dollarMatcher.find()) {
            // In the replacement, $1 stands for the matched keyword. Its text is inserted
            // literally, so its own dollar signs survive.
            dollarMatcher.appendReplacement(replaced, "\"$1\"");
        }
        dollarMatcher.appendTail(replaced);
        
        return replaced.toString();
    }
    
    public String generateGUID() throws ARException {
        // The empty template produces the command name followed by a space. The output string is
        // returned without trimming.
        return executeSpecialCommand("Application-Generate-GUID").getOutput();
    }
    
    public boolean isMemberOfGroup(int groupId) throws ARException {
        // Example: group id 123 is the only argument and so the last. It is not a String, so it is
        // written as Application-Confirm-Group 123.
        ProcessResult r = executeSpecialCommand("Application-Confirm-Group", groupId);
        // True only for status 0 with output "1"; any other output gives false.
        if ( r.getStatus() == 0 && r.getOutput().equals("1") ) {
            return true;
        }
        return false;
    }
    
    public AssignInfo parseAssignment(String target, int objType, String formName, String assignment) 
            throws ARException {
        // An empty assignment returns null without a server call. The command receives the target
        // quoted, objType as plain text, formName quoted, and the assignment last, quoted only if
        // it contains a space.
        if (assignment == null || assignment.length() == 0) {
            return null;
        }        
        // Example: ("x", 1, "My Form", "a = b") becomes Application-Parse-Val-SField "x" 1 "My
        // Form" "a = b". The last argument is quoted because it contains spaces and the command is
        // not a qualification command.
        String decodedString = executeSpecialCommand("Application-Parse-Val-SField", target, objType, formName, assignment).getOutput();

        // The command's text output is decoded by a second proxy call.
        return decodeAssignment(decodedString);
    }

    public QualifierInfo parseQualification(String qualification, String formName) throws ARException {
        // The two-argument form sends no schema.
        return parseQualification(qualification, null, formName);
    }
    
    public QualifierInfo parseQualification(String qualification, String schema, String formName)
            throws ARException 
    {
        // Servers whose major version is 4 or lower get null without any parse attempt.
        // getServerVersionMajor() may query the server for its version the first time.
        if (getServerVersionMajor() <= 4) {
            return null;
        }
        String encodedOutput;
        ProcessResult result;
        // isAdministrator() verifies the user with the server on first use, so choosing this
        // branch may cost a round trip. Administrators send the special command as a text command
        // line through executeSpecialCommand, where the form name is the last argument of a
        // qualification command and is therefore never auto-quoted.
        if ( isAdministrator() ) {
            // Example: ("'Status' = 1", null, "My Form") becomes Application-Parse-Qual "'Status'
            // = 1" My Form, with the form name left unquoted even though it contains a space.
            if (schema != null)
                result = executeSpecialCommand("Application-Parse-Qual-L", qualification, schema, formName);
            else
                result = executeSpecialCommand("Application-Parse-Qual", qualification, formName);
            encodedOutput = result.getOutput();
        } else {
            // Users without administrator rights take this branch. The command id and arguments
            // travel as table field values of an active-link process call instead of as a command
            // string. They are sent in put order: the command id (ARAPP_APPLIC_2_QUAL_L when a
            // schema is given, else ARAPP_APPLIC_2_QUAL), the quoted qualification, the quoted
            // schema if any, and then the form name unquoted.
            Map<Integer, Object> command_cmds_values = new LinkedHashMap<Integer, Object>();
            command_cmds_values.put(3, (schema != null) ? SpecialCommandIds.ARAPP_APPLIC_2_QUAL_L : SpecialCommandIds.ARAPP_APPLIC_2_QUAL);
            command_cmds_values.put(2, quoteAndEscapeDollars(qualification));
            if (schema != null)
                command_cmds_values.put(1, quoteAndEscapeDollars(schema));
            command_cmds_values.put(0, formName);
            // Besides the table values, the call sends a fixed application-command form name,
            // schema entry id 9999, action Unknown, focus field 0, time 0 and no field values.
            result = executeProcessForActiveLink("*RemedyApplicationCommand", 9999,
                                ExecuteProcessActionType.Unknown, 0, new Timestamp(0L),
                                null, command_cmds_values);
            encodedOutput = result.getOutput();
        }
        // Both branches yield a string for decodeQualification, which costs another proxy round
        // trip.
        return decodeQualification(encodedOutput);
    }

    /**
     * Unlike parseQualification, this method has no server-version check. Its declared return type
     * is Object, although decodeQualification returns a QualifierInfo.
     */
    public Object parseFilterQualification(String qualification, String formName) throws ARException
    {
        String encodedOutput;
        if ( isAdministrator() ) {
            // Example: ("'A' = 1", "My Form") becomes Application-Parse-Qual-Filter "'A' = 1" My
            // Form on the administrator path.
            encodedOutput = executeSpecialCommand("Application-Parse-Qual-Filter", qualification, formName).getOutput();
        } else {
            Map<Integer, Object> command_cmds_values = new LinkedHashMap<Integer, Object>();
            // Same put-order rule as parseQualification: command id, quoted qualification, then
            // the form name. No schema value is sent here.
            command_cmds_values.put(3, SpecialCommandIds.ARAPP_APPLIC_2_QUAL_FILTER);
            command_cmds_values.put(2, quoteAndEscapeDollars(qualification));
            command_cmds_values.put(0, formName);
            encodedOutput = executeProcessForActiveLink("*RemedyApplicationCommand", 9999,
                                ExecuteProcessActionType.Unknown, 0, new Timestamp(0L),
                                null, command_cmds_values).getOutput();
        }
        return decodeQualification(encodedOutput);
    }
    
    public String formatQualification(String formName, Object query) throws ARException {
        String qualString;
        // A String query is taken as already encoded. Anything else is cast to QualifierInfo, so
        // another type throws ClassCastException.
        if ( query instanceof String ) {
            qualString = (String) query;
        } else {
            qualString = encodeQualification((QualifierInfo) query);
        }

        // An empty qualification is returned unchanged without a server call.
        if ( qualString.length() == 0 ) {
            return qualString;
        }
        
        String result;
        try {
            if ( isAdministrator() ) {
                // Example: form "My Form" and qualification abc def become
                // Application-Format-Qual-Filter "My Form" abc def. The qualification is last and,
                // because this is a qualification command, is never auto-quoted.
                ProcessResult r = executeSpecialCommand("Application-Format-Qual-Filter", formName, qualString);
                result = r.getOutput();
            } else {
                Map<Integer, Object> command_cmds_values = new LinkedHashMap<Integer, Object>();
                // Values are sent in put order: command id, quoted form name, then the
                // qualification string unquoted. The administrator branch passes form name and
                // qualification in the same order.
                command_cmds_values.put(3, SpecialCommandIds.ARAPP_APPLIC_2_FMT_QUAL_FLTR);
                command_cmds_values.put(2, quoteAndEscapeDollars(formName));
                command_cmds_values.put(0, qualString);
                // Non-administrators send the same two values as table values, using the same call
                // layout as parseQualification.
                ProcessResult r = executeProcessForActiveLink("*RemedyApplicationCommand", 9999,
                                    ExecuteProcessActionType.Unknown, 0,
                                    new Timestamp(0L), null, command_cmds_values);
                result = r.getOutput();
            }
        } catch (ARException ex) {
           logger.error("Could not format qualification", ex);
           // Any ARException while formatting, including one from isAdministrator, falls back to
           // encoded(<qualification>) so the caller still gets a string. Example: qualString "abc"
           // returns encoded(abc).
           result = String.format("encoded(%s)", qualString);
        }
        return result;
    }
    
    public QualifierInfo parseSetIfQualification(String formName, String objType, String encodedQual) throws ARException {
        String qualString = encodedQual;
        // get rid of prefix
        String prefix = "encoded:";
        // Strips the "encoded:" prefix that formatSetIfQualification puts on its fallback, so that
        // output can be fed back in. Example: "encoded:xyz" is sent as "xyz".
        if ( qualString.startsWith( prefix ) ) {
            // After stripping, an empty remainder is still sent to the server as an empty
            // qualification.
            qualString = qualString.substring( prefix.length() );
        }
        String jsonOutput;
        if ( isAdministrator() ) {
            // Example: ("My Form", "2", "q r") gives Application-Parse-Qual-SField "My Form" "2" q
            // r. objType is a String here, so the loop quotes it.
            jsonOutput = executeSpecialCommand("Application-Parse-Qual-SField", formName, objType, qualString).getOutput();
        } else {
            Map<Integer, Object> command_cmds_values = new LinkedHashMap<Integer, Object>();
            // Put order: command id, quoted form name, quoted object type, then the qualification
            // string unquoted.
            command_cmds_values.put(3, SpecialCommandIds.ARAPP_APPLIC_2_QUAL_SFIELDS);
            command_cmds_values.put(2, quoteAndEscapeDollars(formName));
            command_cmds_values.put(1, quoteAndEscapeDollars(objType));
            command_cmds_values.put(0, qualString);
            jsonOutput = executeProcessForActiveLink("*RemedyApplicationCommand", 9999,
                                ExecuteProcessActionType.Unknown, 0, new Timestamp(0L),
                                null, command_cmds_values).getOutput();
        }

        // Whichever branch produced the text, another proxy call decodes it.
        QualifierInfo qual = decodeQualification(jsonOutput);
        return qual;
    }

    public String formatSetIfQualification(String formName, String objType, Object query) throws ARException {
        String qualString = null;
        // Accepted inputs are a String (an "encoded:" prefix is stripped), a QualifierInfo, or an
        // Object[] variant that ARTypeMgr converts to a QualifierInfo. Any other type, or null,
        // leaves qualString null and returns an empty string.
        if ( query instanceof String ) {
            qualString = (String) query;
            // get rid of prefix
            String prefix = "encoded:";
            if ( qualString.startsWith( prefix ) ) {
                qualString = qualString.substring( prefix.length() );
            }
        } else if ( query instanceof QualifierInfo ) {
            qualString = encodeQualification( (QualifierInfo) query );
        } else if ( query instanceof Object[] )
        {
            ARTypeMgr arTypeMgr = ARTypeMgr.getInstance();
            // Converted through ARTypeMgr with this user, then encoded by a proxy call.
            QualifierInfo qual = arTypeMgr.ObjectFromVariant(QualifierInfo.class, query, this );
            qualString = encodeQualification (qual);
        }
        String result = null;
        // An empty qualification takes the else branch and returns "" without a server call.
        if ( qualString != null && qualString.length() > 0 ) {
            try {
                if ( isAdministrator() )
                {
                    // Same argument order as parseSetIfQualification: form name, object type, and
                    // the qualification last and unquoted.
                    result = executeSpecialCommand("Application-Format-Qual-SField", formName, objType, qualString).getOutput();
                } else {
                    Map<Integer, Object> command_cmds_values = new LinkedHashMap<Integer, Object>();
                    // Keys 4, 3, 2 and 0 are inserted in that order, and only the order reaches
                    // the server.
                    command_cmds_values.put(4, SpecialCommandIds.ARAPP_APPLIC_2_FMT_QUAL_SFLD);
                    command_cmds_values.put(3, quoteAndEscapeDollars(formName));
                    command_cmds_values.put(2, quoteAndEscapeDollars(objType));
                    command_cmds_values.put(0, qualString);
                    result = executeProcessForActiveLink("*RemedyApplicationCommand", 9999,
                                            ExecuteProcessActionType.Unknown, 0, new Timestamp(0L),
                                            null, command_cmds_values).getOutput();
                }
            } catch ( Exception ex ) {
                // ignore and return encoded
                logger.info("Could not convert qualification, will fallback to using encoded String", ex);
                // Any exception, not only ARException, gives "encoded:" plus the qualification
                // string, which is the form parseSetIfQualification strips again.
                result = "encoded:" + qualString;
            }
        } else {
            result = "";
        }
        return result;
    }
    
    public String formatAssignment(String formName, int objType, String schemaName, Object assignment) throws ARException {
        String assignInfo;
        // A non-String assignment is cast to AssignInfo. Any other type throws ClassCastException
        // before the try, so the fallback below does not catch it.
        if (assignment instanceof String) {
            assignInfo = (String) assignment;
        } else //Just assume it's AssignInfo if it's not a string
        {
            // encodeAssignment makes its own proxy call, outside the try below, so an ARException
            // from it propagates instead of producing the fallback.
            assignInfo = encodeAssignment((AssignInfo) assignment);
        }
        
        String result;
        try {
            if ( isAdministrator() )
            {
                // On this path the int objType is written through toString without quotes, while
                // the non-administrator path quotes its text form. The assignment text comes last
                // and gets quotes when it contains a space, because Application-Format-Val-SField
                // is not a qualification command.
                result = executeSpecialCommand("Application-Format-Val-SField", formName, objType, schemaName, assignInfo).getOutput();
            } else {
                Map<Integer, Object> command_cmds_values = new LinkedHashMap<Integer, Object>();
                // Put order: command id, quoted form name, quoted object type number, quoted
                // schema name, then the assignment string unquoted.
                command_cmds_values.put(4, SpecialCommandIds.ARAPP_APPLIC_2_FMT_VAL_SFLD);
                command_cmds_values.put(3, quoteAndEscapeDollars(formName));
                // Example: objType 4 is sent as the text 4 wrapped in double quotes.
                command_cmds_values.put(2, quoteAndEscapeDollars(Integer.toString(objType)));
                command_cmds_values.put(1, quoteAndEscapeDollars(schemaName));
                command_cmds_values.put(0, assignInfo);
                result = executeProcessForActiveLink("*RemedyApplicationCommand", 9999,
                                        ExecuteProcessActionType.Unknown, 0, new Timestamp(0L),
                                        null, command_cmds_values).getOutput();
            }
        } catch ( Exception ex ) {
            // ignore and return encoded
            result = String.format("encoded:(%s)", assignInfo);
        }
        // After a failure the result is "encoded:(" plus the assignment plus ")". The parentheses
        // set it apart from the "encoded:" fallback of formatSetIfQualification.
        return result;
    }
    
    // Runs a special application command through executeProcess; all arguments
    // but the last are converted to strings and quoted
    public ProcessResult executeSpecialCommand(String command, Object ... args) throws ARException {        
        // Each map value is {format template, optional command id, description}, and only element
        // 0 is read here, and only when it is a String. An unregistered command gets an empty
        // template, so none of the args reach the command line.
        Object[] argDef = applicationCommands.get(command);
        String argString = "";
        // Entries whose array is empty, or whose element 0 is not a String, leave the template
        // empty. A last argument left null is not normalised, and String.format writes it as the
        // text null.
        if (argDef != null && argDef.length > 0 && argDef[0] != null && argDef[0] instanceof String) {
            argString = (String) argDef[0];
        }
        
        // Every argument except the last is normalised below. Null becomes an empty string,
        // non-strings become their toString() unquoted, and strings go through
        // quoteAndEscapeDollars. The caller's varargs array is changed in place. With no
        // arguments, length is -1 and the loop is skipped.
        int length = (args != null) ? (args.length - 1) : 0;
        for (int i = 0; i < length; ++i) {
            // Example: ("Application-Bus-Time-Diff", "a", 2, null, "x", "y z") turns the first
            // four into a quoted a, 2, an empty string and a quoted x. The last argument, y z,
            // gains quotes because it contains a space.
            if (args[i] == null) {
                args[i] = "";
            } else if (!(args[i] instanceof String)) {
                args[i] = args[i].toString();
            } else { 
                
                // String arguments are quoted even when they contain no space, so abc reaches the
                // command line as "abc".
                args[i] = quoteAndEscapeDollars((String)args[i]); 
            }
        }
        
        // Quote the last argument if it contains spaces, unless it is already quoted
        // or the command works on a qualification
        if ( args != null && args.length > 0 && 
             args[args.length - 1] instanceof String && !isQuoted((String)args[args.length - 1]) && 
             ((String)args[args.length - 1]).trim().indexOf(' ') >= 0 && 
             !qualificationCommands.contains(command)) {
            
            // Reached only when the last argument is a String that is not already wrapped in
            // quotes, still contains a space after trim, and belongs to a command outside
            // qualificationCommands. Example: Application-Event with "start now" becomes
            // Application-Event "start now". Embedded quotes are not doubled here, unlike in
            // quoteAndEscapeDollars.
            args[args.length - 1] = quoteString((String)args[args.length - 1]);
        }
        
        // Formatting happens in two stages. The inner format builds a template such as
        // "Application-Delete-Entry %1$s %2$s", and the outer one fills it from args. Example:
        // ("Application-Delete-Entry", "My Form", "00001") gives Application-Delete-Entry "My
        // Form" 00001. A template that names more positions than args supplies throws
        // MissingFormatArgumentException, and surplus args are ignored. An empty template leaves a
        // trailing space after the command name.
        return executeProcess(String.format(String.format("%s %s", command, argString), args));
    }
}

package com.zaldetra.arsys.api;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 *  The ServerInfo object stores a configuration item. It is a <code>tag, value</code>
 *  pair. An ARServerInfoList object stores a list of ServerInfo objects.
 *  An array of arrays of ServerInfo objects is used to get and set server information.
 *
 *  When used with Display Preferences, the meaning of the value data depends on the setting
 *  of the tag. These settings are integer constants defined in this class. The constants
 *  are encoded using an .arsrc file.
 *  <p>This static constant defines a list of ARServerInfo object tags </p>
 *
 */
public class ServerInfo implements Cloneable, Serializable
{

	/**
	 * m_tag holds one of the constants below, but no check is made, so any int is accepted. The
	 * constants are not contiguous: after 163 come 167, 189, 200 and 201. Code must not assume
	 * every number in the range is a tag.
	 */
	private static final long serialVersionUID = -2974158745552369369L;
	private int m_tag;
	/**
	 * The kind of data held depends on the tag. It may be null.
	 */
	private Value m_value;

	/**
	 * A database type information. <font color="56,94,147"><i>Read-only</i></font>
  */
	public static final int DB_TYPE = 1;
	/**
	 * A server license information. <font color="56,94,147"><i>Read-only</i></font>
  */
  public static final int SERVER_LICENSE = 2;
	/**
	 * A fixed licenses number information. <font color="56,94,147"><i>Read-only</i></font>
  */
	public static final int FIXED_LICENSE = 3;
	/**
	 * A version string information. <font color="56,94,147"><i>Read-only</i></font>
  */
	public static final int VERSION = 4;
	/**
	 * A guest allowed or not information.
  */
	public static final int ALLOW_GUESTS = 5;
	/**
	 * An /etc/passwd use or not information.
  */
	public static final int USE_ETC_PASSWD = 6;
	/**
	 * A cross reference to password information.
  */
	public static final int XREF_PASSWORDS = 7;
	/**
	 * A debug mode flag information.
  */
	public static final int DEBUG_MODE = 8;
	/**
	 * A database name information. <font color="56,94,147"><i>Read-only</i></font>
  */
	public static final int DB_NAME = 9;
	/**
	 * A database password information. <font color="56,94,147"><i>Read-only</i></font>
  */
	public static final int DB_PASSWORD = 10;
	/**
	 * A hardware platform information. <font color="56,94,147"><i>Read-only</i></font>
  */
	public static final int HARDWARE = 11;
	/**
	 *  An operating system information. <font color="56,94,147"><i>Read-only</i></font>
  */
	public static final int OS = 12;
	/**
	 * A server directory information. <font color="56,94,147"><i>Read-only</i></font>
  */
	public static final int SERVER_DIR = 13;
	/**
	 * A DB home directory information. <font color="56,94,147"><i>Read-only</i></font>
  */
	public static final int DBHOME_DIR = 14;
	/**
	 * A set process time information.
  */
	public static final int SET_PROC_TIME = 15;
	/**
	 * An email from information.
  */
	public static final int EMAIL_FROM = 16;
	/**
	 * A SQL log file name information.
  */
	public static final int SQL_LOG_FILE = 17;
	/**
	 * A floating licenses number information. <font color="56,94,147"><i>Read-only</i></font>
  */
	public static final int FLOAT_LICENSE = 18;
	/**
	 * A floating timeout information. <font color="56,94,147"><i>Read-only</i></font>
  */
	public static final int FLOAT_TIMEOUT = 19;
	/**
	 *  An unqualified query information. <font color="56,94,147"><i>Read-only</i></font>
  */
	public static final int UNQUAL_QUERIES = 20;
	/**
	 * An filter log file name information.
  */
	public static final int FILTER_LOG_FILE = 21;
	/**
	 * An user log file name information.
  */
	public static final int USER_LOG_FILE = 22;
	/**
	 *  An rpc information. <font color="56,94,147"><i>Read-only</i></font>
  */
	public static final int REM_SERV_ID = 23;
	/**
	 * A multi server information. <font color="56,94,147"><i>Read-only</i></font>
  */
	public static final int MULTI_SERVER = 24;
	/**
	 *  An embedded sql information. <font color="56,94,147"><i>Read-only</i></font>
  */
	public static final int EMBEDDED_SQL = 25;
	/**
	 *  A maximum number of schemas information. <font color="56,94,147"><i>Read-only</i></font>
  */
	public static final int MAX_SCHEMAS = 26;
	/**
	 *  A data base version information. <font color="56,94,147"><i>Read-only</i></font>
  */
	public static final int DB_VERSION = 27;
	/**
	 *  A maximum number of entries information. <font color="56,94,147"><i>Read-only</i></font>
  */
	public static final int MAX_ENTRIES = 28;
	/**
	 *  A maximum number of floating daemons information. <font color="56,94,147"><i>Read-only</i></font>
  */
	public static final int MAX_F_DAEMONS = 29;
	/**
	 *  A maximum number of fixed daemons information. <font color="56,94,147"><i>Read-only</i></font>
  */
	public static final int MAX_L_DAEMONS = 30;
	/**
	 * A escalation log file name information.
  */
	public static final int ESCALATION_LOG_FILE = 31;
	/**
	 * A escalation daemon information. <font color="56,94,147"><i>Read-only</i></font>
  */
	public static final int ESCL_DAEMON = 32;
	/**
	 *  A submitter mode information. <font color="56,94,147"><i>Read-only</i></font>
  */
	public static final int SUBMITTER_MODE = 33;
	/**
	 *  A Api Log File information. <font color="56,94,147"><i>Read-only</i></font>
  */
	public static final int API_LOG_FILE = 34;
	/**
	 *  A fixed full-text licenses number information. <font color="56,94,147"><i>Read-only</i></font>
  */
	public static final int FTEXT_FIXED = 35;
	/**
	 *  A floating full-text licenses number information. <font color="56,94,147"><i>Read-only</i></font>
  */
	public static final int FTEXT_FLOAT = 36;
	/**
	 *  A full-text timeout information. <font color="56,94,147"><i>Read-only</i></font>
  */
	public static final int FTEXT_TIMEOUT = 37;
	/**
	 * Reserved for internal use.
  */
	public static final int RESERV1_A = 38;
	/**
	 * Reserved for internal use.
  */
	public static final int RESERV1_B = 39;
	/**
	 * Reserved for internal use.
  */
	public static final int RESERV1_C = 40;
	/**
	 * A server identification information. <font color="56,94,147"><i>Read-only</i></font>
  */
	public static final int SERVER_IDENT = 41;
	/**
	 * An alert server license number information.
  */
	public static final int DS_SVR_LICENSE = 42;
	/**
	 * An alert server mapping information.
  */
	public static final int DS_MAPPING = 43;
	/**
	 *  An alert server pending queue size information.
  */
	public static final int DS_PENDING = 44;
	/**
	 * An alert server rpc socket information.
  */
	public static final int DS_RPC_SOCKET = 45;
	/**
	 * An alert server log file name information.
  */
	public static final int DS_LOG_FILE = 46;
	/**
	 * A suppress warnings information.
  */
	public static final int SUPPRESS_WARN = 47;
	/**
	 *  A server host name information. <font color="56,94,147"><i>Read-only</i></font>
  */
	public static final int HOSTNAME = 48;
	/**
	 *  A server full host name information. <font color="56,94,147"><i>Read-only</i></font>
  */
	public static final int FULL_HOSTNAME = 49;
	/**
	 * Always false, obsolete.
  */
	public static final int SAVE_LOGIN = 50;
	/**
	 * Reserved for Alert.
  */
	public static final int U_CACHE_CHANGE = 51;
	/**
	 * Reserved for Alert.
  */
	public static final int G_CACHE_CHANGE = 52;
	/**
	 * Reserved for Alert.
  */
	public static final int STRUCT_CHANGE = 53;
	/**
	 *  A case sensitive information. <font color="56,94,147"><i>Read-only</i></font>
  */
	public static final int CASE_SENSITIVE = 54;
	/**
	 *  A server language information. <font color="56,94,147"><i>Read-only</i></font>
  */
	public static final int SERVER_LANG = 55;
	/**
	 * An administration only mode information.
  */
	public static final int ADMIN_ONLY = 56;
	/**
	 * An cache log file name information.
  */
	public static final int CACHE_LOG_FILE = 57;
	/**
	 * The number of flashboards daemon information
  */
	public static final int FLASH_DAEMON = 58;
	/**
	 * An thread log file name information.
  */
	public static final int THREAD_LOG_FILE = 59;
	/**
	 *  The administration tcp port information
  */
	public static final int ADMIN_TCP_PORT = 60;
	/**
	 *  The escalation tcp port information
  */
	public static final int ESCL_TCP_PORT = 61;
	/**
	 *  The fast daemon tcp port information
  */
	public static final int FAST_TCP_PORT = 62;
	/**
	 *  A list tcp port information
  */
	public static final int LIST_TCP_PORT = 63;
	/**
	 *  A flashboards daemon tcp port information
  */
	public static final int FLASH_TCP_PORT = 64;
	/**
	 *  A thread capacity daemon tcp port information
  */
	public static final int TCD_TCP_PORT = 65;
	/**
	 *  An outbound tcp port information
  */
	public static final int DSO_DEST_PORT = 66;
	/**
	 * An Informix database name
  */
	public static final int INFORMIX_DBN = 67;
	/**
	 *  An Informix tbconfig name
  */
	public static final int INFORMIX_TBC = 68;
	/**
	 *  An Ingres Virtual Node name
  */
	public static final int INGRES_VNODE = 69;
	/**
	 *  An Oracle sid name
  */
	public static final int ORACLE_SID = 70;
	/**
	 *  An Oracle twotask name
  */
	public static final int ORACLE_TWO_T = 71;
	/**
	 *  An Sybase charset name
  */
	public static final int SYBASE_CHARSET = 72;
	/**
	 *  An Sybase server name
  */
	public static final int SYBASE_SERV = 73;
	/**
	 *  The shared memory segment information
  */
	public static final int SHARED_MEM = 74;
	/**
	 *  The shared cache option information
  */
	public static final int SHARED_CACHE = 75;
	/**
	 *  The cache segment size information
  */
	public static final int CACHE_SEG_SIZE = 76;
	/**
	 *  The database user information
  */
	public static final int DB_USER = 77;
	/**
	 *  A notify tcp port information
  */
	public static final int NFY_TCP_PORT = 78;
	/**
	 * A maximum filter size information
  */
	public static final int FILT_MAX_TOTAL = 79;
	/**
	 * A maximum stack size information
  */
	public static final int FILT_MAX_STACK = 80;
	/**
	 * An order by information
  */
	public static final int DEFAULT_ORDER_BY = 81;
	/**
	 * The delayed cache information
  */
	public static final int DELAYED_CACHE = 82;
	/**
	 * An outbound merge style information
  */
	public static final int DSO_MERGE_STYLE = 83;
	/**
	 *  An email line length information
  */
	public static final int EMAIL_LINE_LEN = 84;
	/**
	 *  An email file name information
  */
	public static final int EMAIL_SYSTEM = 85;
	/**
	 *  An Informix relay information
  */
	public static final int INFORMIX_RELAY_MOD = 86;
	/**
	 * Reserved for used by Arsystem
  */
	public static final int PS_RPC_SOCKET = 87;
	/**
	 *  A register with portmapper information
  */
	public static final int REGISTER_PORTMAPPER = 88;
	/**
	 * A server name information
  */
	public static final int SERVER_NAME = 89;
	/**
	 *  A database configuration name information
  */
	public static final int DBCONF = 90;
	/**
	 *  The user queue size information
  */
	public static final int APPL_PENDING = 91;
	/**
	 *  The user rpc socket information
  */
	public static final int AP_RPC_SOCKET = 92;
	/**
	 *  The user log file name information
  */
	public static final int AP_LOG_FILE = 93;
	/**
	 *  The def check information
  */
	public static final int AP_DEFN_CHECK = 94;
	/**
	 *  The max log file size information
  */
	public static final int MAX_LOG_FILE_SIZE = 95;
	/**
	 *  An clustered index information
  */
	public static final int CLUSTERED_INDEX = 96;
	/**
	 * A active link directory information
  */
	public static final int ACTLINK_DIR = 97;
	/**
	 *  The active link shell information
  */
	public static final int ACTLINK_SHELL = 98;
	/**
	 * The user cache utils
  */
	public static final int USER_CACHE_UTILS = 99;
	/**
	 * The email timeout information
  */
	public static final int EMAIL_TIMEOUT = 100;
	/**
	 * The export version information
  */
	public static final int EXPORT_VERSION = 101;
	/**
	 * The Encrypt Active Link SQL information
  */
	public static final int ENCRYPT_AL_SQL = 102;
	/**
	 * The SCC enabled or not information
  */
	public static final int SCC_ENABLED = 103;
	/**
	 * The SCC provider information
  */
	public static final int SCC_PROVIDER_NAME = 104;
	/**
	 * The SCC target directory information
  */
	public static final int SCC_TARGET_DIR = 105;
	/**
	 * The SCC check in information
  */
	public static final int SCC_COMMENT_CHECKIN = 106;
	/**
	 * The SCC check out information
  */
	public static final int SCC_COMMENT_CHECKOUT = 107;
	/**
	 * The SCC integration mode information
  */
	public static final int SCC_INTEGRATION_MODE = 108;
	/**
	 * The encryption program socket information
  */
	public static final int EA_RPC_SOCKET = 109;
	/**
	 * The encryption program timeout information
  */
	public static final int EA_RPC_TIMEOUT = 110;
	/**
	 * The user_infor lists
  */
	public static final int USER_INFO_LISTS = 111;
	/**
	 * The user instance timeout information
  */
	public static final int USER_INST_TIMEOUT = 112;
	/**
	 * The Debug Group ID information
  */
	public static final int DEBUG_GROUPID = 113;
	/**
	 * Application auditing information
  */
	public static final int APPLICATION_AUDIT = 114;
	/**
	 * Encryption program sync timeout information
  */
	public static final int EA_SYNC_TIMEOUT = 115;
	/**
	 * Server Time information
  */
	public static final int SERVER_TIME = 116;
	/**
	 * Information for the server-side security cache.
	 *
  */
	public static final int SVR_SEC_CACHE = 117;
	/**
	 *Information for the server's log-file append.
	 *
  */
	public static final int LOGFILE_APPEND = 118;
	/**
	 *Information for the oldest API version.
  */
	public static final int MINIMUM_API_VER = 119;
	/**
	 *Information for the maximun aduit log file size.
  */
	public static final int MAX_AUDIT_LOG_FILE_SIZE = 120;
	/**
	 *Information for cancel query.
  */
	public static final int CANCEL_QUERY = 121;
	/**
	 *Information for the server's mulitple assign groups setting.
	 *
  */
	public static final int MULT_ASSIGN_GROUPS = 122;
	/**
	 *Information for the server's AR Fork logfile name.
	 *
  */
	public static final int ARFORK_LOG_FILE = 123;
	/**
	 *Information for the Placeholder Mode setting.
  */
	public static final int DSO_PLACEHOLDER_MODE = 124;
	/**
	 *Information for the Polling Interval setting.
  */
	public static final int DSO_POLLING_INTERVAL = 125;
	/**
	 *Information for the Source Server setting.
  */
	public static final int DSO_SOURCE_SERVER = 126;
	/**
	 *Information for the socket Pool setting.
  */
	public static final int DS_POOL = 127;
	/**
	 *Information for the normal outbound timeout takeover.
  */
	public static final int DSO_TIMEOUT_NORMAL = 128;

	/**
	 *Information for the public key of the server for encrypting data.
  */
	public static final int ENC_PUB_KEY = 129;
	/**
	 *Information for the public key expiration timestamp.
  */
	public static final int ENC_PUB_KEY_EXP = 130;
	/**
	 *Information for the public key and data encryption key expiration timestamps
  * and the sequence number of the key.
  */
	public static final int ENC_DATA_KEY_EXP = 131;
	/**
	 *Information for the encryption algorithm used to encrypt data .
  */
	public static final int ENC_DATA_ENCR_ALG = 132;
	/**
	 *Information for the security policy for the encryption feature.
  */
	public static final int ENC_SEC_POLICY = 133;
	/**
	 *Information for the encryption session history that is
	 * kept on the cache channel for expiration time.
  */
	public static final int ENC_SESS_H_ENTRIES = 134;
	/**
	 *Information for the Target Connection Name setting.
  */
	public static final int DSO_TARGET_CONNECTION = 135;
	/**
	 *Information for the operation definition matching if preference is set to server
  */
	public static final int PREFERENCE_PRIORITY = 136;
	/**
	 *Information for the queries on oracle databases columns of type Clob (Character Large OBject)
  */
	public static final int ORACLE_QUERY_ON_CLOB = 137;
	/**
	 *Information for is the catalog forms like AR_MESSAGE_CATALOG where the server stores the information of the notification messages
  */
	public static final int  MESSAGE_CAT_SCHEMA = 138;
	/**
	 *Information for is the notification forms where the notification content is stored
  */
	public static final int NOTIF_SCHEMA = 139;
	/**
	 *Information for is the localized server which is always 2
  */
	public static final int LOCALIZED_SERVER = 140;
	/**
	 *Information for are the kinds of notification events. These are bitmasked values
  */
	public static final int SVR_EVENT_LIST = 141;
	/**
	 *Information for indicates if admin only operations are allowed or disallowed.
	 * If set, then no administrative operations can be done from Remedy Admin Tool.
	 * This will be set in the case when BMC Remedy Mid Tier is installed.
	 * It prevents anyone from being able to edit or delete BMC Remedy Mid Tier forms.
  */
	public static final int DISABLE_ADMIN_OPERATIONS = 142;
	/**
	 *Information for indicates if escalations are allowed or disallowed on the server.
	 *If set, then no escalations are allowed on the server.
  */
	public static final int DISABLE_ESCALATIONS = 143;
	/**
	 *Information for the notification log file name information
  */
	public static final int NOTIFICATION_LOG_FILE = 144;
	/**
	 *Information for indicates if alerts are allowed or disallowed on the server.
	 *If set, then no alerts are allowed on the server.
  */
	public static final int DISABLE_ALERTS = 145;
	/**
	 *Information for  indicates if the notification user should be present as a valid user in the server, or not
  */
	public static final int CHECK_NOTIF_USERS = 146;
	/**
	 *Information for the notification requests sending time out
  */
	public static final int NOTIF_SEND_TIMEOUT = 147;
	/**
	 *Information for outbound notification requests port number
  */
	public static final int NOTIF_OUTBOUND_PORT = 148;
	/**
	 *Information for AlertServer '@' placeholder in the notification payload.
	 * It represents Notification Source Form for the BMC Remedy AR System forms.
  */
	public static final int NOTIF_SOURCE_AR = 149;
	/**
	 *Information for Notification gateway component's server name
	 * in the outboud notification payload
  */
	public static final int NOTIF_SOURCE_FB = 150;
	/**
	 *Information for the outbound connection user's password.
	 * This is set while running SETDSOPi command.
  */
	public static final int DSO_USER_PASSWD = 151;
	/**
	 *Information for the Target server's Alert connection user's password.
	 * This is set while running SETDSOPi command.
  */
	public static final int DSO_TARGET_PASSWD = 152;
	/**
	 *Information for Plugin service user's password.
	 * This is set while running SETPLUGINPORT command.
  */
	public static final int APP_SERVICE_PASSWD = 153;

	/**
	 *Information for Midtier user's password.
	 * This is set while running SETMIDTIERPORT command.
  */
	public static final int MID_TIER_PASSWD = 154;

	/**
	 *Information for the AREA plug-in server log file name information
  */
	public static final int PLUGIN_LOG_FILE = 155;

	/**
	 *Information for the statistics recording of the server component
	 * It has three values, 0 for off, 1 for basic, 2 for detail
  */
	public static final int SVR_STATS_REC_MODE = 156;

	/**
	 *Information for the time interval in seconds between two successive
	 * statistics recording events
  */
	public static final int SVR_STATS_REC_INTERVAL = 157;

	/**
	 *Information for the External CMDB integration end point
  */
	public static final int DEFAULT_WEB_PATH =  158;

	/**
	 *Information for the Filter API RPC timeout information
  */
	public static final int FILTER_API_RPC_TIMEOUT = 159;

	/**
	 *Information for the disabled client types
  */
	public static final int DISABLED_CLIENT = 160;

	/**
	 *Information for the password required to make secure program api calls.
  */
	public static final int PLUGIN_PASSWD = 161;

	/**
	 *Information for the plugin alias target server connection information.
  */
	public static final int PLUGIN_ALIAS = 162;
	/**
	 *Information for AlertServer's Plugin Connection Structure.
  */
	public static final int PLUGIN_TARGET_PASSWD = 163;
	/**
	 *Initialization form.
*/
	public static final int INIT_FORM = 167;

	/**
	 *Home Page form.
  */
	public static final int HOMEPAGE_FORM = 189;

	/**
	 *Email state information.
  */
	public static final int SG_EMAIL_STATE = 200;

	/**
	 *Flashboards state information.
  */
	public static final int SG_FLASHBOARDS_STATE = 201;


	/**
	 * Neither argument is checked. There are no setters, so tag and value stay fixed for the
	 * object's life.
	 */
	public ServerInfo(int tag, Value val)
	{
		m_tag = tag;
		m_value = val;
	}

	/**
	 * @return   The operation value
	 */
	public int getOperation()
	{
		// Returns the tag given to the constructor, i.e. one of the constants above.
		return m_tag;
	}

	/**
	 * @return   The Value object
	 */
	public Value getValue()
	{
		return m_value;
	}

	/**
	 * Override the clone() method to provide deep cloning.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		ServerInfo serverInfo = (ServerInfo) super.clone();
		if ( m_value != null )
		{
			// The tag is a primitive already copied by super.clone(). Only the Value is cloned, so
			// the copy shares no mutable state with the original.
			serverInfo.m_value = (Value) m_value.clone();
		}
		return serverInfo;
	}

	/**
	 * Returns the computed value as string.
	 *
	 * @return The value as string object.
	 */
	@Override
    public String toString()
    {
	    ToStringBuilder toStrBuilder = new ToStringBuilder(this,Config.getInstance().getToStringStyle());
        // The tag is printed as its number, not as the constant name.
        toStrBuilder.append("Tag", m_tag).
        append("Value", m_value);
        return toStrBuilder.toString();
    }

	/**
	 * Returns the hash value of the ServerInfo object.
	 *
	 * @return hash value of the object.
	 */
	@Override
    public int hashCode()
    {
		HashCodeBuilder builder = new HashCodeBuilder(17, 37);
		// Uses the same two fields as equals, so equal objects hash alike.
		builder.append(m_tag).append(m_value);
		return builder.toHashCode();
    }

	/**
	 * Overrides default equals method and compares the passed ServerInfo object with the
	 * current ServerInfo object.
	 *
	 * @param obj
	 *            The ServerInfo object that is compared with the current ServerInfo object.
	 *
	 * @return boolean Returns Boolean true if the two objects have same tag and ServerInfo
	 *         value otherwise returns false.
	 *
	 * @see com.zaldetra.arsys.api.Value
	 */
	@Override
    public boolean equals(Object obj)
    {
        // A null argument fails this check, so equals(null) returns false.
        if (!(obj instanceof ServerInfo))
            return false;
        if (this == obj)
            return true;

        ServerInfo rhs = (ServerInfo) obj;
        EqualsBuilder builder = new EqualsBuilder();
        // Two objects with the same tag and both values null compare equal.
        builder.append(m_tag, rhs.m_tag).append(m_value, rhs.m_value);
        return builder.isEquals();
    }
}

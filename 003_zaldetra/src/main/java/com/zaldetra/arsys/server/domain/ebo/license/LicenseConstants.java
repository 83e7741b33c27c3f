/*
 * Gathers the strings and numbers that license code shares: export line layout and keywords,
 * separators for qualifiers and cached entries, report file names and date patterns, license type
 * names and matching fragments, import modes, check result codes, pricing-model bit flags and
 * categories. The class is final and has a private constructor, so it serves only as a namespace
 * for static fields. Fields whose initializers use only literals and other such fields are
 * compile-time constants and get copied into the classes that read them, so changing one means
 * recompiling those readers; the fields built from File.separator or typed Integer are not copied
 * this way.
 */
package com.zaldetra.arsys.server.domain.ebo.license;

import java.io.File;

public final class LicenseConstants {
	
	/**
	 * Starts with the same text as the FIELDS constant, followed by fifteen space-separated field
	 * names.
	 */
	public static final String LICENSE_EXPORT_HEADER = "FIELDS format feature type index site host hostip hostid number issued expire other code cmts sig";
	/**
	 * A String, not a number, so comparisons against it use equals on text: "2" and "02" do not
	 * match.
	 */
	public static final String CURRENT_LICENSE_FORMAT = "2";
	/**
	 * Every placeholder is preceded by a space, so the formatted result starts with a space and
	 * separates values by single spaces; values that contain spaces are not quoted. With
	 * String.format, too few arguments throw MissingFormatArgumentException, while extra ones are
	 * ignored.
	 */
	public static final String LICENSE_EXPORT_FORMAT = " %s %s %s %s %s %s %s %s %s %s %s %s %s %s %s %s";

	public static final String DEFAULT_SIGNATURE = "00000000";
	public static final String LICENSE = "LICENSE";
	public static final String FIELDS = "FIELDS";
	public static final String SIGNATURE = "SIGNATURE";

	/**
	 * The value is two double-quote characters, an empty quoted string, not a single quote mark.
	 */
	public static final String DOUBLE_QUOTE = "\"\"";
	public static final String SPACE = " ";
	public static final String NOT_APPLICABLE = "n/a";
	
	/**
	 * LICENSE_QUAL_SEPARATOR and APP_LICENSE_SEPARATOR hold the same text, so the two cannot be
	 * told apart by value, and splitting on one also splits on the other.
	 */
	public static final String LICENSE_QUAL_SEPARATOR = ";";
	public static final String APP_LICENSE_SEPARATOR = ";";
	public static final String APP_LICENSE_NUM_SEPARATOR = ":";
	/**
	 * The pipe is a regex metacharacter, so it must not be passed as is to String.split or
	 * replaceAll; use LIC_CACHE_SEPARATOR_PATTERN or Pattern.quote in those calls.
	 */
	public static final String LICENSE_CACHE_SEPARATOR = "|";
	
	public static final String LICENSE_KEY_PRICING_MODEL_SEPARATOR = "-";
	/**
	 * Escaped regex form of LICENSE_CACHE_SEPARATOR: "a|b|c".split with this pattern gives [a, b,
	 * c], whereas split("|") splits between every character, because an empty alternative matches
	 * at each position. If one of the two fields changes, the other has to change with it.
	 */
	public static final String LIC_CACHE_SEPARATOR_PATTERN = "\\|";
	
	/**
	 * Compared as text, so a stored "true" or " 1" does not equal it.
	 */
	public static final String ENFORCE_END_USER_LICENSE_TRUE_VALUE = "1";	
	
	/**
	 * The default for the container permission check is "0" and the enforced value is "1", so any
	 * other stored text matches neither of them.
	 */
	public static final String ENFORCE_CONTAINER_PERM_CHECK_DEFAULT_VALUE = "0";
	public static final String CONTAINER_PERMISSION_CHECK_ENFORCED_VALUE = "1";
	public static final String AR_INSTALLER_ACCOUNT = "Action Request Installer Account";
	
	//License report constants
	public static final String LICENSE_REPORT_FILENAME = "LicenseReport";
	/**
	 * Concatenated after LICENSE_REPORT_FILENAME, it gives LicenseReport.txt.
	 */
	public static final String LICENSE_REPORT_FILENAME_EXT = ".txt";
	public static final String LICENSE_REPORT_FILE_ID_STR = "AR System License Report File:";
	/**
	 * Begins with a space; placed after LICENSE_REPORT_FILE_ID_STR, which ends in a colon, it
	 * gives the id text, a space, and the version.
	 */
	public static final String LICENSE_REPORT_FILE_VERSION = " Version 1.1";
	public static final String LICENSE_REPORT_FILE_SUMMARY_HDR = "AR System License Report Summary:";
	/**
	 * In this date pattern, EEE and MMM produce abbreviated day and month names whose text depends
	 * on the formatter's locale, HH is the 24-hour field and yyyy a four-digit year.
	 * DUMMY_DATE_STRING below follows the same layout, so it parses with this pattern.
	 */
	public static final String LICENSE_REPORT_DATE_FORMAT = "EEE MMM dd HH:mm:ss yyyy";
	public static final String DUMMY_DATE_STRING = "Mon Jan 01 00:00:00 2000";
	public static final String AR_DEMO_LICENSED_SERVER = "(demo license)";
	public static final String AR_UNLICENSED_SERVER = "(unlicensed)";
 	public static final int AR_LICENSE_REPORT_INTERVAL = 45;
 	public static final String LICENSE_REPORT_RESULT_FILENAME = "ReportResult.csv";
 	/**
 	 * Unlike the report date pattern, this one has no spaces or colons, but its month is still a
 	 * locale-dependent abbreviation.
 	 */
 	public static final String LICENSE_REPORT_RENAME_DATE_FORMAT = "MMM-dd-yyyy";
 	/**
 	 * Single M and d print without zero padding, so the date text varies in width: one-digit month
 	 * and day give 8 characters in all, two-digit ones give 10.
 	 */
 	public static final String REPORT_RESULT_DATE_FORMAT = "M/d/yyyy";
 	public static final String REPORT_RESULT_SUMMARY_KEY = "Summary Key";
 	/**
 	 * Ends in a newline, so writing it produces a complete line of its own.
 	 */
 	public static final String REPORT_RESULT_WARNING_STR = "WARNING!! License report summary appears to have been tampered with.\n";
 	public static final int REPORT_RESULT_FILE_BACKUPS = 1000;
 	
 	/**
 	 * The five named CSV line positions run 1 through 5, while the header is declared ten lines
 	 * long, so positions 6 to 10 have no name in this class.
 	 */
 	public static final int REPORT_CSV_REPORT_DATE_LINE = 1;
 	public static final int REPORT_CSV_HOSTNAME_LINE = 2;
 	public static final int REPORT_CSV_HOSTID_LINE = 3;
 	public static final int REPORT_CSV_HOSTKEY_LINE = 4;
 	public static final int REPORT_CSV_DATES_LINE = 5;
 	public static final int REPORT_NUM_CSV_HEADER_LINES = 10;
	
	public static final String MULTI_LOGIN_ALLOWED = "Multiple-Login-Per-User";
	public static final String EXT_AUTH_FIXED_LICENSE_ALLOWED = "Ext-Auth-Fixed-License-Allowed";
		
	// Constants
	public static final int AR_MAX_LICENSE_NAME_SIZE = 50;
	public static final int AR_MAX_LICENSE_KEY_SIZE = 30;
	public static final int AR_NO_LICENSE_DB_COUNT = 2000;
	/**
	 * 24*60*60*1000 is 86,400,000, the number of milliseconds in a day; it is folded at compile
	 * time and fits in an int, whose limit is 2,147,483,647, but multiplying it by 25 or more in
	 * int arithmetic would overflow.
	 */
	public static final int AR_ADMIN_RELUSER_TIMEOUT = (24*60*60*1000);
	public static final int AR_RELUSER_ERROR_TIME = 2000;
	
	/**
	 * Being a long, it mixes with millisecond timestamps such as those from
	 * System.currentTimeMillis() without narrowing.
	 */
	public static final long FLUSH_MIN_CALL_TIME = 30000; //Minimum time to wait before call flush again	
	
	public static final int NUM_BUILT_IN_FIXED_LICENSES = 6;
	
	// Built-in license type strings
	public static final String AR_SERVER_LICENSE_TYPE = "AR Server"; //Production Value is "AR Server"
	/**
	 * AR_USER_LICENSE_TYPE is a prefix of both AR_USER_FIXED_LICENSE_TYPE and
	 * AR_USER_FLOATING_LICENSE_TYPE, so startsWith or contains tests against it also match those
	 * two. AR_SERVER_LICENSE_TYPE holds the same text as LICENSE_CATEGORY_AR_SERVER.
	 */
	public static final String AR_USER_LICENSE_TYPE = "AR User"; //Production Value is "AR User"
	public static final String AR_USER_FIXED_LICENSE_TYPE = "AR User Fixed"; //Production Value is "AR User Fixed"
	public static final String AR_USER_FLOATING_LICENSE_TYPE = "AR User Floating"; //Production Value is "AR User Floating"
	public static final String AR_FULLTEXT_SERVER_LICENSE_TYPE = "BMC Remedy Full Text Search";  //AR Full Text Search
	public static final String AR_DISTRIBUTED_SERVER_LICENSE_TYPE = "AR Distributed Server"; //AR Distributed Server
	/**
	 * AR_FLASHBOARD_LICENSE_TYPE begins with the same words as the three reserved-type strings
	 * further down, so a prefix test on those words matches all four.
	 */
	public static final String AR_FLASHBOARD_LICENSE_TYPE = "AR Reserved1 Server"; //AR Flashboards Server
	/**
	 * The three encryption type strings differ only in their tier word, which matches by name the
	 * Standard, Performance and Premium constants of LicenseService.ENCRYPTION_LICENSE_TYPE.
	 */
	public static final String AR_ENCRYPT_STANDARD_TYPE = "AR Encryption - Standard Security"; // Encryption license type
	public static final String AR_ENCRYPT_PERFORMANCE_TYPE = "AR Encryption - Performance Security"; // Encryption license type
	public static final String AR_ENCRYPT_PREMIUM_TYPE = "AR Encryption - Premium Security"; // Encryption license type
	public static final String AR_MIGRATOR_LICENSE_TYPE = "AR Migrator";
	public static final String AR_CMDB_APPLICATION_TYPE = "BMC:Atrium CMDB Application"; // Treat this as
														// CMDB Application
	public static final String AR_KNOWLEDGE_APPLICATION_NAME = "Knowledge Management";
	
	// The following are substrings for various licensing strings. They do not represent complete
	// types, but are a good amount of characters to detect that a license is a particular type.

	public static final String APPLICATION_SUBSTRING = "Application";
	/**
	 * USER_NAMED_SUBSTRING appears inside INNOVATION_SUITE_USER_NAMED, and USER_FIXED_SUBSTRING
	 * and USER_FLOATING_SUBSTRING appear inside the built-in user fixed and floating types, so
	 * contains checks with these fragments match those full names; the checks are case-sensitive.
	 */
	public static final String USER_NAMED_SUBSTRING = "User Named";
	public static final String USER_FIXED_SUBSTRING = "User Fixed";
	public static final String USER_FLOATING_SUBSTRING = "User Floating";
	/**
	 * FTS_FIXED_SUBSTRING and FTS_FLOATING_SUBSTRING occur in AR_FULLTEXT_FIXED_LICENSE_TYPE and
	 * AR_FULLTEXT_FLOAT_LICENSE_TYPE but not in the two alternate full text strings, so a check on
	 * the fragment alone misses those alternates.
	 */
	public static final String FTS_FIXED_SUBSTRING = "FTS Fixed";
	public static final String FTS_FLOATING_SUBSTRING = "FTS Floating";
	
	// ITSP license strings
	public static final String ITSP_MASTER_ADMIN_FIXED_TYPE = "ITSP Master Admin Fixed";
	public static final String ITSP_MOBILITY_FIXED_TYPE = "ITSP Mobility Fixed";

	// Suffix strings for the matchers on the licensing guide SKUs list
	public static final String GA_SKU_USER_FIXED_SUBSTRING = " - User License";
	public static final String GA_SKU_USER_FLOATING_SUBSTRING = " - Concurrent User License";	
	/**
	 * The withdrawn fixed suffix starts with GA_SKU_USER_FIXED_SUBSTRING, so a contains test with
	 * the GA fixed suffix also matches withdrawn fixed names; an endsWith test keeps the two
	 * apart.
	 */
	public static final String WITHDRAWN_SKU_USER_FIXED_SUBSTRING = " - User License Add-on";
	public static final String WITHDRAWN_SKU_USER_FLOATING_SUBSTRING = " - Floating User License Add-on";
	
	// New SKUs
	public static final String AR_SERVER_LITE_LICENSE_TYPE = "AR System - Dedicated Server";
	public static final String FLASHBOARD_WEB_SERVER = "Flashboards Web Server"; //AR Flashboards web server
	
	//==========================================
	// Withdrawn SKUs
	//==========================================
	public static final String AR_PAGER_LICENSE_TYPE = "AR Pager";
	public static final String AR_DISCOVERY_SMS = "Discovery Service for SMS";
	public static final String AR_DISCOVERY_SQL_SERVER = "Remedy Link for SQL Server";
	public static final String AR_DISCOVERY_SAP = "Remedy Link for SAP R/3";
	public static final String AR_PURCHASING_LICENSE_TYPE = "Purchasing@Work User";
	public static final String AR_EXPENSABLE_LICENSE_TYPE = "ExpensAble@Work User";
	public static final String AR_SETUPWORK_LICENSE_TYPE = "SetUp@Work User";
	public static final String AR_SUPPORT_LICENSE_TYPE = "Support";
	public static final String AR_QUALITY_LICENSE_TYPE = "Quality";
	public static final String AR_CRMSERVER_LICENSE_TYPE = "CRM Server";
	public static final String AR_APPLICATION_EXPLORER = "Remedy Application Explorer";
	public static final String PROFILER_SERVER_TYPE = "Profiler Server";
	public static final String PROFILER_USER_TYPE = "Profiler User";
	
	// Floating Full Text Search
	public static final String AR_FULLTEXT_FIXED_LICENSE_TYPE = "BMC Remedy AR FTS Fixed"; //AR Full Text Search Fixed
	public static final String AR_FULLTEXT_FLOAT_LICENSE_TYPE = "BMC Remedy AR FTS Floating"; //AR Full Text Search Floating
	
	//AR Approval Server
	public static final String AR_APPROVAL_SERVER_TYPE = "AR Approval Server";
	
	public static final String AR_LICENSE_TYPE_FTS_FIXED_ALT = "Full Text Fixed"; // Alternate string for full text search fixed
	public static final String AR_LICENSE_TYPE_FTS_FLOATING_ALT = "Full Text Floating"; // Alternate string for full text search floating
	
	//==========================================
	// Allowed SKUs
	//==========================================
	public static final String AR_PALM_LICENSE_TYPE = "AR Link for Palm User";
	public static final String AR_PALM_LICENSE_OLD_TYPE = "Remedy Link for Palm User";
	public static final String AR_MIDTIER_LICENSE_TYPE = "AR Mid-Tier";
	public static final String AR_PERSONALIZATION = "Remedy Personalization";
	public static final String AR_WWW_LICENSE_TYPE = "AR Web Server";
	public static final String AR_WIRELESS_LICENSE_TYPE = "AR Wireless Server";
	public static final String AR_WIRELESS_LICENSE_OLD_TYPE = "Remedy Wireless Server";
	public static final String AR_DISCOVERY_LANDESK = "Discovery Service for LANDesk";
	public static final String AR_DISCOVERY_NETCENSUS = "Discovery Service for NetCensus";
	public static final String AR_DISCOVERY_ORACLE = "Remedy Link for Oracle";
	public static final String AR_DISCOVERY_ORACLE_OLD_TYPE = "Link for Oracle Applications";
	public static final String AR_RAD_SERVER = "RAD/RCCS Server/integration license";

	// Reserved License Strings
	public static final String AR_RESERVED1_FIXED_TYPE = "AR Reserved1 Fixed";
	public static final String AR_RESERVED1_FLOATING_TYPE = "AR Reserved1 Floating";
	public static final String AR_RESERVED1_BUILDER_TYPE = "AR Reserved1 Builder";
	
	public static final String AR_MIGRATOR_LICENSE_OLD_TYPE = "Remedy Migrator";
	
	public static final String INNOVATION_SUITE = "HelixPlatform";
	/**
	 * This is INNOVATION_SUITE followed by a space and USER_NAMED_SUBSTRING, written out as a
	 * separate literal, so changing either of those does not update it.
	 */
	public static final String INNOVATION_SUITE_USER_NAMED = "HelixPlatform User Named";
	
	//IML Import Modes
	public static final int IML_MERGE_MODE = 0;
	public static final int IML_OVERWRITE_MODE = 1;
	public static final int IML_SERVERFIX_MODE = 2;
	
	/**
	 * Apart from OK at 0, each result is a distinct power of two (1, 2, 4, 8), so several can be
	 * ORed into one int and tested with &. For example, 2 | 8 is 10, and 10 & 4 is 0, so
	 * APP_LICENSE_MISMATCH is not set in 10.
	 */
	public static final int APP_LICENSE_CHECK_OK = 0;
	public static final int APP_LICENSE_CHECK_FAIL = 1;	
	public static final int APP_LICENSE_NO_SUCH_OWNER = 2;
	public static final int APP_LICENSE_MISMATCH = 4;
	public static final int APP_LICENSE_MISSING_INFO = 8;
	
	/**
	 * Built with File.separator, so the text differs by platform and these fields are set when the
	 * class initializes rather than being inlined. Each one ends with a separator, so a file name
	 * such as ARS_TAG_FILENAME can be concatenated straight after it to form a relative path.
	 */
	public static final String ARS_LICENSE_COMMON_PATH_DIR = "AR System" + File.separator + "Licenses" + File.separator; 
	public static final String REMEDY_LICENSE_COMMON_PATH_DIR = "Remedy" + File.separator + "Licenses" + File.separator; 
	public static final String TAG_KEYWORD = "tag";
	/**
	 * Each tag file name is a prefix, a dot and TAG_KEYWORD, so with "tag" both names end in
	 * ".tag". All parts are literals, so these two are compile-time constants.
	 */
	public static final String ARS_TAG_FILENAME = "arsystem." + TAG_KEYWORD;
	public static final String REMEDY_TAG_FILENAME = "remedy." + TAG_KEYWORD; 
	
	// Record types
	public static final Integer MAIN_RECORD = 0;
	public static final Integer SUB_RECORD = 1;
	
	public static final String ACQUIRED_TOKEN = "Acquired";
	public static final String UPGRADED_TOKEN = "Upgraded";
	public static final String RELEASED_TOKEN = "Released";
	
	public static final String MAIN = "MAIN";
	
	//Pricing model license modes
	public static final int LICENSE_MODE_GREEN_PRICING_MODEL = 1;
	public static final int LICENSE_MODE_WITHDRAWN_BLUE_PRICING_MODEL = 2;
	public static final int LICENSE_MODE_GA_BLUE_PRICING_MODEL = 4;
	public static final int LICENSE_MODE_ALL = 0;
	public static final int LICENSE_MODE_MASK_ALL = LICENSE_MODE_GREEN_PRICING_MODEL + LICENSE_MODE_WITHDRAWN_BLUE_PRICING_MODEL + LICENSE_MODE_GA_BLUE_PRICING_MODEL;
	
	//New Licensing categories
	public static final String LICENSE_CATEGORY_AR_SERVER = "AR Server";
	public static final String LICENSE_CATEGORY_REMEDY_APPS = "BMC Remedy Applications";
	public static final String LICENSE_CATEGORY_ITSP = "ITSP";
	public static final String LICENSE_CATEGORY_WITHDRAWN_SKU = "2007 Pricing Model";
	public static final String LICENSE_CATEGORY_GA_BLUE_SKU = "2015 Pricing Model";
	public static final String LICENSE_CATEGORY_CUSTOM_APPLICATIONS = "Remedy Custom Applications";
	
	private LicenseConstants(){}

}

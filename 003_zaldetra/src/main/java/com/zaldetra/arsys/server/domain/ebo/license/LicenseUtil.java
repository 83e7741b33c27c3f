package com.zaldetra.arsys.server.domain.ebo.license;

import com.zaldetra.arsys.common.encrypt.AREncryptionException;
import com.zaldetra.arsys.common.encrypt.CharDataEncryption;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.license.LicenseInfo;
import com.zaldetra.arsys.domain.license.LicenseLevel;
import com.zaldetra.arsys.domain.license.LicenseMapping;
import com.zaldetra.arsys.domain.license.UserLicense;
import com.zaldetra.arsys.domain.license.UserLicense.LicenseTag;
import com.zaldetra.arsys.domain.license.UserLicense.LicenseType;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.rx.services.license.ServiceLicenseType;
import com.zaldetra.arsys.server.logger.ARErrorLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final public class LicenseUtil {

	private static final ARErrorLogger LOGGER = new ARErrorLogger(LicenseUtil.class);

	public static final String NEW_LINE = System.getProperty("line.separator"); //$NON-NLS-N$

	private static final java.util.Set<String> USER_LICENSE_SUBSTRINGS;

	private static final java.util.Set<String> ALWAYS_VALID_LICENSES;

	private static final java.util.Set<String> DEPRECATED_LICENSES;

	private static final java.util.Set<String> NON_APPLICATION_LICENSES;

	private static final java.util.Map<String, String> SERVER_KEY_CONVERSION_STRING_MAP;

	private static final java.util.Map<Integer, String> SERVER_KEY_CONVERSION_FORMAT_MAP;

	private static final java.util.List<String> TABLE_OF_PW;

	private static final String LICENSE_TYPE_NAMED = "NAMED";

	/**
	 * Used as a String.split pattern, where ";" has no special meaning.
	 */
	private static final String APP_LICENSE_SEPARATOR = ";";

	private static final int KEYLEN = 16;

	/**
	 * Scratch buffer for the key that encryptBytes builds. EMPTYBUF stays all zeros and is used
	 * only to clear this buffer.
	 */
	private static final byte[] KEYBUF = new byte[KEYLEN];

	private static final byte[] EMPTYBUF = new byte[KEYLEN];

	private LicenseUtil() {
		// prevent instantiation
	}

	static {
		USER_LICENSE_SUBSTRINGS = new java.util.HashSet<>();
		USER_LICENSE_SUBSTRINGS.add("User Fixed");
		USER_LICENSE_SUBSTRINGS.add("User Floating");
		USER_LICENSE_SUBSTRINGS.add("FTS Floating");
		USER_LICENSE_SUBSTRINGS.add("FTS Fixed");
		USER_LICENSE_SUBSTRINGS.add("ITSP Master Admin Fixed");
		USER_LICENSE_SUBSTRINGS.add("ITSP Mobility Fixed");
		USER_LICENSE_SUBSTRINGS.add(" - User License");
		USER_LICENSE_SUBSTRINGS.add(" - Concurrent User License");
		USER_LICENSE_SUBSTRINGS.add(" - User License Add-on");
		USER_LICENSE_SUBSTRINGS.add(" - Floating User License Add-on");
	}

	static {
		ALWAYS_VALID_LICENSES = new java.util.HashSet<>();
		ALWAYS_VALID_LICENSES.add("AR Mid-Tier");
		ALWAYS_VALID_LICENSES.add("AR Approval Server");
	}

	static {
		DEPRECATED_LICENSES = new java.util.HashSet<>();
		DEPRECATED_LICENSES.add("BMC Remedy AR FTS Fixed");
		DEPRECATED_LICENSES.add("BMC Remedy AR FTS Floating");
		DEPRECATED_LICENSES.add("AR Approval Server");
		DEPRECATED_LICENSES.add("Full Text Fixed");
		DEPRECATED_LICENSES.add("Full Text Floating");
		DEPRECATED_LICENSES.add("AR Link for Palm User");
		DEPRECATED_LICENSES.add("Remedy Link for Palm User");
		DEPRECATED_LICENSES.add("AR Mid-Tier");
		DEPRECATED_LICENSES.add("Remedy Personalization");
		DEPRECATED_LICENSES.add("AR Web Server");
		DEPRECATED_LICENSES.add("AR Wireless Server");
		DEPRECATED_LICENSES.add("Remedy Wireless Server");
		DEPRECATED_LICENSES.add("Discovery Service for LANDesk");
		DEPRECATED_LICENSES.add("Discovery Service for NetCensus");
		DEPRECATED_LICENSES.add("Remedy Link for Oracle");
		DEPRECATED_LICENSES.add("Link for Oracle Applications");
		DEPRECATED_LICENSES.add("RAD/RCCS Server/integration license");
		DEPRECATED_LICENSES.add("AR Reserved1 Fixed");
		DEPRECATED_LICENSES.add("AR Reserved1 Floating");
		DEPRECATED_LICENSES.add("AR Reserved1 Builder");

	}

	static {
		// isAppLicense never treats a name in this set as an application license.
		NON_APPLICATION_LICENSES = new java.util.HashSet<>();
		NON_APPLICATION_LICENSES.add("AR Server");
		NON_APPLICATION_LICENSES.add("AR System - Dedicated Server");
		NON_APPLICATION_LICENSES.add("AR User");
		NON_APPLICATION_LICENSES.add("BMC Remedy Full Text Search");
		NON_APPLICATION_LICENSES.add("AR Distributed Server");
		NON_APPLICATION_LICENSES.add("AR Approval Server");
		NON_APPLICATION_LICENSES.add("AR Mid-Tier");
		NON_APPLICATION_LICENSES.add("AR Encryption - Standard Security");
		NON_APPLICATION_LICENSES.add("AR Encryption - Performance Security");
		NON_APPLICATION_LICENSES.add("AR Encryption - Premium Security");
		NON_APPLICATION_LICENSES.add("Flashboards Web Server");
		NON_APPLICATION_LICENSES.add("AR Reserved1 Server");
		NON_APPLICATION_LICENSES.add("AR Reserved1 Fixed");
		NON_APPLICATION_LICENSES.add("AR Reserved1 Floating");
		NON_APPLICATION_LICENSES.add("AR Reserved1 Builder");
		NON_APPLICATION_LICENSES.add("AR Pager");
		NON_APPLICATION_LICENSES.add("AR Web Server");
		NON_APPLICATION_LICENSES.add("Discovery Service for SMS");
		NON_APPLICATION_LICENSES.add("Discovery Service for NetCensus");
		NON_APPLICATION_LICENSES.add("Remedy Link for Oracle");
		NON_APPLICATION_LICENSES.add("Remedy Link for SQL Server");
		NON_APPLICATION_LICENSES.add("Remedy Link for SAP R/3");
		NON_APPLICATION_LICENSES.add("Discovery Service for LANDesk");
		NON_APPLICATION_LICENSES.add("Purchasing@Work User");
		NON_APPLICATION_LICENSES.add("ExpensAble@Work User");
		NON_APPLICATION_LICENSES.add("SetUp@Work User");
		NON_APPLICATION_LICENSES.add("Support");
		NON_APPLICATION_LICENSES.add("Quality");
		NON_APPLICATION_LICENSES.add("CRM Server");
		NON_APPLICATION_LICENSES.add("AR Migrator");
		NON_APPLICATION_LICENSES.add("AR Link for Palm User");
		NON_APPLICATION_LICENSES.add("Remedy Personalization");
		NON_APPLICATION_LICENSES.add("Remedy Application Explorer");
		NON_APPLICATION_LICENSES.add("Profiler Server");
		NON_APPLICATION_LICENSES.add("Profiler User");
	}

	static {
		// Each key is a pattern character used in the format map, and each value is the set of
		// characters that position allows.
		SERVER_KEY_CONVERSION_STRING_MAP = new java.util.HashMap<>();
		SERVER_KEY_CONVERSION_STRING_MAP.put("*", "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ./");
		SERVER_KEY_CONVERSION_STRING_MAP.put("a", "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ");
		SERVER_KEY_CONVERSION_STRING_MAP.put("A", "ABCDEFGHIJKLMNOPQRSTUVWXYZ");
		SERVER_KEY_CONVERSION_STRING_MAP.put("n", "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ");
		SERVER_KEY_CONVERSION_STRING_MAP.put("N", "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ");
		SERVER_KEY_CONVERSION_STRING_MAP.put("h", "0123456789abcdefABCDEF");
		SERVER_KEY_CONVERSION_STRING_MAP.put("H", "0123456789ABCDEF");
		SERVER_KEY_CONVERSION_STRING_MAP.put("x", "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ./");
		SERVER_KEY_CONVERSION_STRING_MAP.put("X", "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ./");
		SERVER_KEY_CONVERSION_STRING_MAP.put("9", "0123456789");
	}

	static {
		SERVER_KEY_CONVERSION_FORMAT_MAP = new java.util.HashMap<>();
		// Pattern characters that are keys of the string map stand for a character class.
		// Characters such as '-' and parentheses have no entry there.
		SERVER_KEY_CONVERSION_FORMAT_MAP.put(0, "xxxxxxxxxxxxx");
		SERVER_KEY_CONVERSION_FORMAT_MAP.put(1, "AA-999-999-99999");
		SERVER_KEY_CONVERSION_FORMAT_MAP.put(2, "AAA-999999");
		SERVER_KEY_CONVERSION_FORMAT_MAP.put(3, "999-AAAAA-999-AA");
		SERVER_KEY_CONVERSION_FORMAT_MAP.put(4, "999-99-AAA-99999");
		SERVER_KEY_CONVERSION_FORMAT_MAP.put(5, "AA-99-9999-AA-999");
		SERVER_KEY_CONVERSION_FORMAT_MAP.put(6, "AA-9-(999)-999-9999");
	}

	static {
		// Must hold exactly KEYLEN entries. encryptBytes reads entries 0 to KEYLEN-1, so a shorter
		// list throws IndexOutOfBoundsException and extra entries are never read.
		TABLE_OF_PW = new java.util.ArrayList<>(KEYLEN);
		TABLE_OF_PW.add("PLACEHOLDER_PW01");
		TABLE_OF_PW.add("PLACEHOLDER_PW02");
		TABLE_OF_PW.add("PLACEHOLDER_PW03");
		TABLE_OF_PW.add("PLACEHOLDER_PW04");
		TABLE_OF_PW.add("PLACEHOLDER_PW05");
		TABLE_OF_PW.add("PLACEHOLDER_PW06");
		TABLE_OF_PW.add("PLACEHOLDER_PW07");
		TABLE_OF_PW.add("PLACEHOLDER_PW08");
		TABLE_OF_PW.add("PLACEHOLDER_PW09");
		TABLE_OF_PW.add("PLACEHOLDER_PW10");
		TABLE_OF_PW.add("PLACEHOLDER_PW11");
		TABLE_OF_PW.add("PLACEHOLDER_PW12");
		TABLE_OF_PW.add("PLACEHOLDER_PW13");
		TABLE_OF_PW.add("PLACEHOLDER_PW14");
		TABLE_OF_PW.add("PLACEHOLDER_PW15");
		TABLE_OF_PW.add("PLACEHOLDER_PW16");
	}

	/**
	 * These getters return the shared static collections themselves, so a change made by one
	 * caller affects every later lookup.
	 */
	public static Set<String> getUserLicenseSubstringList() {
		return USER_LICENSE_SUBSTRINGS;
	}

	public static Set<String> getAlwaysValidLicenseList() {
		return ALWAYS_VALID_LICENSES;
	}

	public static Set<String> getDeprecatedLicenseList() {
		return DEPRECATED_LICENSES;
	}

	public static Set<String> getNonApplicationLicenseList() {
		return NON_APPLICATION_LICENSES;
	}

	public static Map<Integer, String> getServerKeyConversionFormatMap() {
		return SERVER_KEY_CONVERSION_FORMAT_MAP;
	}

	public static Map<String, String> getServerKeyConversionStringMap() {
		return SERVER_KEY_CONVERSION_STRING_MAP;
	}

	public static void recordServerEvent(LicenseInfo licenseInfo) throws ARException {
		
	}

	public static void auditLicenseInfo(LicenseInfo licenseInfo) throws ARException {

	}

	public static boolean validateExpirationDate(java.util.Date date) {
		boolean isValidExpirationDate = true;
		if (date != null) {
			Date today = new Date();
			// The check is strictly after the current instant, so a date equal to now counts as
			// expired. A null date means no expiry and is valid.
			isValidExpirationDate = date.after(today);
		}
		return isValidExpirationDate;
	}

	/**
	 * Build a valid Date object from the input information<br> Input specifies the year in gregorian, the month, and
	 * the day in gregorian<br> Code assumes that the year argument is a gregorian year (post 1970)<br> After the
	 * conversion it returns a date object<br> Be careful: the Date is ultimately a long in milliseconds from 1970<br>
	 * will fail the test to see if year < 1970
	 *
	 * @param year
	 * @param month
	 * @param dayOfMonth
	 * @return date, or null if the input is invalid
	 * @throws ARException
	 */
	public static Date getDate(int year, int month, int dayOfMonth) throws ARException {

		Date date = null;

		// month is zero-based, as in Calendar. GregorianCalendar is lenient, so dayOfMonth 0 rolls
		// back to the last day of the previous month. For example, (year, Calendar.MARCH, 0) gives
		// the last day of February, and month 12 gives January of year + 1. The time is midnight
		// in the default time zone.
		if (year >= 1970 && month >= Calendar.JANUARY && dayOfMonth >= 0) {
			// GregorianCalendar takes leap years into account
			Calendar calendar = new GregorianCalendar(year, month, dayOfMonth);

			date = calendar.getTime();
		}
		return date;
	}

	/**
	 * Given a name of a license feature (such as "AR Wireless Server" or
	 * "Remedy Wireless Server"), find the opposite (the corresponding "Remedy
	 * Wireless Server" or "AR Wireless Server")
	 *
	 * @param licenseFeatureName
	 * @return the alternate, or null if no alternate exists
	 */
	public static String getAlternateLicenseFeatureName(String licenseFeatureName) {
		// The pairs map both ways. Any name outside them, including null, gives null.
		String alternateLicenseFeatureName = null;

		if (licenseFeatureName != null) {
			if (licenseFeatureName.equals("AR Migrator")) {
				alternateLicenseFeatureName = "Remedy Migrator";
			} else if (licenseFeatureName.equals("Remedy Migrator")) {
				alternateLicenseFeatureName = "AR Migrator";
			} else if (licenseFeatureName.equals("AR Wireless Server")) {
				alternateLicenseFeatureName = "Remedy Wireless Server";
			} else if (licenseFeatureName.equals("Remedy Wireless Server")) {
				alternateLicenseFeatureName = "AR Wireless Server";
			} else if (licenseFeatureName.equals("AR Link for Palm User")) {
				alternateLicenseFeatureName = "Remedy Link for Palm User";
			} else if (licenseFeatureName.equals("Remedy Link for Palm User")) {
				alternateLicenseFeatureName = "AR Link for Palm User";
			} else if (licenseFeatureName.equals("Remedy Link for Oracle")) {
				alternateLicenseFeatureName = "Link for Oracle Applications";
			} else if (licenseFeatureName.equals("Link for Oracle Applications")) {
				alternateLicenseFeatureName = "Remedy Link for Oracle";
			}
		}

		return alternateLicenseFeatureName;
	}

	/**
	 * Convert the given java map, to a list.
	 *
	 * @param map
	 * @return
	 */
	public static <K, V> List<V> mapToList(Map<K, V> map) {

		// A null map gives null, not an empty list. Otherwise the values come in the map's
		// iteration order.
		List<V> list = null;

		if (map != null) {

			Collection<V> values = map.values();
			Iterator<V> iterator = values.iterator();

			if (iterator != null) {

				list = new ArrayList<>();

				while (iterator.hasNext()) {
					list.add(iterator.next());
				}
			}
		}

		return list;
	}

	/**
	 * Return the day of the month from the given date.
	 *
	 * @param date
	 * @return
	 */
	public static int getDay(Date date) {

		int day = 0;

		if (date != null) {

			Calendar calendar = Calendar.getInstance();

			calendar.setTime(date);
			day = calendar.get(Calendar.DAY_OF_MONTH);
		}

		return day;
	}

	/**
	 * Return the month of the given date.
	 *
	 * @param date
	 * @return
	 */
	public static int getMonth(Date date) {

		int month = 0;

		if (date != null) {

			Calendar calendar = Calendar.getInstance();

			calendar.setTime(date);
			// The month is zero-based, so a null date and a January date both give 0.
			month = calendar.get(Calendar.MONTH);
		}

		return month;
	}

	/**
	 * Return the year of the given date.
	 *
	 * @param date
	 * @return
	 */
	public static int getYear(Date date) {

		int year = 0;

		if (date != null) {

			Calendar calendar = Calendar.getInstance();

			calendar.setTime(date);
			year = calendar.get(Calendar.YEAR);
		}

		return year;
	}

	public static String doubleQuoteString(String originalString) {
		String quotedString = null;

		if (originalString != null) {
			quotedString = new StringBuilder("\"").append(originalString).append("\"").toString();
		}

		return quotedString;
	}

	/**
	 * Null or blank input becomes two quote characters. Input is trimmed first, and only a space
	 * splits tokens, so "  a b " becomes "\"a b\"" while a tab between words is not quoted.
	 */
	public static String validString(String str) {
		if (str == null) {
			str = "\"\"";
		} else {
			str = str.trim();
			String[] tokens = str.split(" ");
			if (tokens.length > 1) {
				str = LicenseUtil.doubleQuoteString(str);
			} else if (str.length() == 0) {
				str = "\"\"";
			}
		}

		return str;
	}

	/*
	 * Given a feature and instance name, find the name to
	 * associate with the license info in the cache.
	 * @param licenseFeatureName: the feature name associated with a license info
	 * @param licenseKey: the instance name associated with a license info
	 * @return the name of the associated with the license info in the cache
	 */
	public static String getCacheName(String licenseFeatureName, String licenseKey) {
		// Key "K" and feature "F" give "K|F". A null or empty key gives just "F", and a null
		// feature is appended as "null".
		StringBuilder sb = new StringBuilder();
		if (licenseKey != null && licenseKey.length() > 0) {
			sb.append(licenseKey).append("|");
		}
		sb.append(licenseFeatureName);

		return sb.toString();
	}

    /**
     * Returns true if the passed argument is an application license, false
     * otherwise.
     *
     * @param appLicense
     * @return true if this is an application license
     */
    public static boolean isAppLicense(String appLicense) {
        boolean isAppLic = false;

        if (appLicense != null && appLicense.length() > 0) {
            // An application license is any non-empty name that is neither in the non-application
            // set nor contains a user license substring.
            if (!getNonApplicationLicenseList().contains(appLicense) && getUserLicenseFeature(appLicense) == null) {
                isAppLic = true;
            }
        }
        return isAppLic;
    }

    /**
     * Given an application license feature, determine if it should be fixed or
     * not such as "YOO User Fixed" or "YOO " respectively. Search for "User
     * Fixed" string in the appLicense name. If it exists return true otherwise
     * false.
     *
     * @param licenseFeatureName
     * @return
     */
    public static boolean isUserFixedLicense(String licenseFeatureName) {
    	/*
    	 * This needs to also handle ' - User License Add-on' and ' - User License'
    	 */
   		if (licenseFeatureName == null)
    		return false;
   		
   		/* Handle duplicate Application Descriptor */
   		if (licenseFeatureName.indexOf("HelixPlatform User Named") > 0)
   			return false;
   		
    	// The " - User License" check also covers the add-on form. The floating add-on and
    	// concurrent forms contain none of these strings, so they are never reported as fixed.
    	if ((licenseFeatureName.indexOf("User Fixed") < 0) &&  
    		(licenseFeatureName.indexOf("FTS Fixed") < 0) && 
    		(licenseFeatureName.indexOf("ITSP Master Admin Fixed") < 0) && 
    		(licenseFeatureName.indexOf("ITSP Mobility Fixed") < 0) && 
    		(licenseFeatureName.indexOf(" - User License Add-on") < 0) && 
    		(licenseFeatureName.indexOf(" - User License") < 0)) 
   			return false;

		return (true);
	}

    public static boolean isUserFloatingLicense(String licenseFeatureName) {
    	// Also handles the ' - Floating User License Add-on' format
    	if (licenseFeatureName == null)
    		return false;

    	// "FTS Floating" is not checked here, so a name containing it is not floating by this
    	// test.
    	if ((licenseFeatureName.indexOf("User Floating") < 0) && 
    		 (licenseFeatureName.indexOf(" - Floating User License Add-on") < 0) && 
    		 (licenseFeatureName.indexOf(" - Concurrent User License") < 0))
    		return false;

        return (true);
    }

    /**
     * Given user license substring return true if the user license is fixed.
     *
     * @param licenseSubString
     * @return
     */
    public static boolean isUserLicenseSubstringFixed(String licenseSubString) {
    	if (licenseSubString == null || licenseSubString.length() == 0)
    		return false;

    	// Exact matches only. The FTS and ITSP substrings are neither fixed nor floating here.
    	if (("User Fixed".equals(licenseSubString)) ||
    		(" - User License".equals(licenseSubString)) ||
    		(" - User License Add-on".equals(licenseSubString)))
    		return true;
        
    	return false;
    }

    /**
     * Given user license substring return true if the user license is floating.
     *
     * @param licensesubString
     * @return
     */
    public static boolean isUserLicenseSubstringFloating(String licensesubString) {
    	if (licensesubString == null || licensesubString.length() == 0)
    		return false;

    	if (("User Floating".equals(licensesubString)) ||
    		(" - Concurrent User License".equals(licensesubString)) ||
        	(" - Floating User License Add-on".equals(licensesubString))) 
    		return true;
        
    	return false;
    }

    /**
     * For the given application license returns
     * the user license feature.
     * "ArWeb User Fixed","ArWeb Floating" etc
     *
     * @param licenseFeatureName
     * @return
     */
    public static String getUserLicenseFeature(String licenseFeatureName) {
    	if (licenseFeatureName != null) {
    		// The first match in HashSet iteration order wins, and the entries overlap: " - User
    		// License" is contained in " - User License Add-on". For "X - User License Add-on"
    		// both match at the same index and both count as fixed, so callers get the same
    		// descriptor and type either way.
    		for (String subString : getUserLicenseSubstringList()) {
    			if (licenseFeatureName.indexOf(subString) >= 0) {
    				return subString;
    			}
    		}
    	}

    	return null;
    }
    
    public static String getLicenseTypeString(UserLicense.LicenseType licenseType) {
    	String val = "????";
    	
    	// licenseType must not be null, because switching on a null enum throws
    	// NullPointerException. Constants not listed give "????".
    	switch (licenseType) {
    		case FIXED:
    			val = licenseType.toString();
    			break;
    		case FLOATING:
    		case READ:
    		case BUNDLED:
    			val = licenseType.toString();
    			break;
    		case RESTRICTED_READ:
    			val = "READ (RESTRICTED)";
    			break;
    		default:
    			break;
    		}
        	
    	return val;
    }
    /**
     * Will parse the application license string and convert it to a list of UserLicense objects.
     *
     * @param appLicenseString - the applicaiton license string.
     *
     * @return - A list of UserLicense objects.
     * @throws ARException
     */
    public static List<UserLicense> parseUserApplicationLicenses(String appLicenseString, boolean ignoreNonExistentGroupIdsAndLicenses) throws ARException {
        List<UserLicense> licenses = getUserApplicationLicenses(appLicenseString, ignoreNonExistentGroupIdsAndLicenses);
        return licenses;
    }

    public static List<UserLicense> parseUserApplicationLicenses(String appLicenseString) throws ARException {
        List<UserLicense> licenses = getUserApplicationLicenses(appLicenseString, false);
        return licenses;
    }

    private static List<UserLicense> getUserApplicationLicenses(String appLicenseString, boolean ignoreNonExistentGroupIdsAndLicenses) throws ARException {
        List<UserLicense> licenses = new ArrayList<>();

        if (appLicenseString != null && appLicenseString.length() > 0) {
            // Split the application license string on ';'
            List<String> licenseStringList = LicenseUtil.convertStringToStringList(appLicenseString.trim(), APP_LICENSE_SEPARATOR);
            for (String licenseString : licenseStringList) {
                if (licenseString == null) {
                    throw new ARException(2, 9860, "Application License: " + appLicenseString);
                } else if (licenseString.length() == 0) {
                	continue;
                    // skip
                } else if ("HelixPlatform User Named".equals(licenseString)) {
                    // Named licensing is not used for an application; skip it.
                	continue;
                } else if (licenseString.endsWith("User Named")) {
                	continue;
                } else {
                    // Now check if it is a user license
                    String userLicenseSubString = getUserLicenseFeature(licenseString);
                    if (userLicenseSubString != null) {
                        UserLicense.LicenseType licenseType = null;
                        // "FTS Fixed", "FTS Floating" and the ITSP entries match as user
                        // substrings but are neither fixed nor floating here. licenseType stays
                        // null, so the entry is rejected below unless the ignore flag is set.
                        if (isUserLicenseSubstringFixed(userLicenseSubString)) {
                            licenseType = LicenseType.FIXED;
                        } else if (isUserLicenseSubstringFloating(userLicenseSubString)) {
                            licenseType = LicenseType.FLOATING;
                        }

                        // The descriptor is the trimmed text before the user substring. For
                        // example, "Foo User Fixed" gives "Foo" with FIXED, and "Foo - Concurrent
                        // User License" gives "Foo" with FLOATING.
                        int endIndex = licenseString.indexOf(userLicenseSubString);

                        String appDescriptor = licenseString.substring(0, endIndex).trim();
                        
                        // With the flag set, an entry with a null type or an empty descriptor is
                        // not rejected. It still goes through the bundle and duplicate handling
                        // below and can be added.
                        if (!ignoreNonExistentGroupIdsAndLicenses) {
                        	 if (licenseType == null || appDescriptor.length() == 0) {
                                 // The position is the first occurrence of the trimmed entry in
                                 // the full string, so a repeated entry always reports where it
                                 // first appears.
                                 String errMsg = String.format("<position %d> \"%s\"", appLicenseString.indexOf(licenseString), appLicenseString);

                                 // Invalid User license, raise appropriate error here...
                                 throw new ARException(2, 9860, errMsg);
                             }
                        }
                       

                        // Bundle descriptors are added before the duplicate check, so each bundle
                        // entry yields its own BUNDLED license even when the descriptor repeats.
                        if (LicenseMapping.isBundleLicenseExists(appDescriptor)) {
                            licenses.add(new UserLicense(LicenseTag.BUNDLED, licenseType, appDescriptor));
                            continue; // move on to the next license
                        }

                        // a user license substring was found. Create a new userlicense object.
                        // But first we need to see if this applicationDescriptor is already added and if so if floating and if a fixed add-on
                        // replace the license that was just added and if not a fixed or a floating with NULL qualifier skip the add-on.
                        boolean licenseAdditionNeeded = true;
                        // Only one APP license is kept per descriptor. A later fixed entry
                        // upgrades an earlier floating one, and nothing downgrades it. "Foo User
                        // Floating;Foo User Fixed" and "Foo User Fixed;Foo User Floating" both
                        // give a single FIXED "Foo".
                        for (int i = 0; i < licenses.size(); i++) {
                            UserLicense existingLicense = licenses.get(i);
                            if (existingLicense.getApplicationDescriptor().equals(appDescriptor)) {
                                if ((existingLicense.getLicenseType() == LicenseType.FLOATING) && (licenseType == LicenseType.FIXED)) {
                                    existingLicense.setLicenseType(licenseType);
                                }
                                licenseAdditionNeeded = false;
                                break;
                            }
                        }

                        if (licenseAdditionNeeded) {
                            licenses.add(new UserLicense(LicenseTag.APP, licenseType, appDescriptor));
                        }
                    } else if (isAppLicense(licenseString)) { // this is an application license, no user license substring found.
                        UserLicense.LicenseType licenseType = UserLicense.LicenseType.READ;

                        // Without a user substring, the descriptor is the text before the first
                        // "Application". "Foo Application" gives READ "Foo". A name lacking
                        // "Application" gives an empty descriptor, which is an error unless the
                        // ignore flag is set.
                        int endIndex = licenseString.indexOf("Application");
                        if (endIndex < 0) endIndex = 0;

                        String appDescriptor = licenseString.substring(0, endIndex).trim();

                        if ((appDescriptor.length() == 0) && !ignoreNonExistentGroupIdsAndLicenses) {
                            String errMsg = String.format("<position %d> \"%s\"", appLicenseString.indexOf(licenseString), appLicenseString);

                            // Invalid User license, raise appropriate error here...
                            throw new ARException(2, 9860, errMsg);
                        } else if (appDescriptor.length() != 0) {
                        	 licenses.add(new UserLicense(LicenseTag.APP, licenseType, appDescriptor));
                        }
                       
                    } else { // invalid
                    	if (!ignoreNonExistentGroupIdsAndLicenses) {
                    		String errMsg = String.format("<position %d> \"%s\"", appLicenseString.indexOf(licenseString), appLicenseString);

                    		throw new ARException(2, 9860, errMsg);
                    	}
                    }
                }
            }
        }
        return licenses;
    }

	/**
     * Splits the given application license string on ';' and returns the set
     * of trimmed license names.
     *
     * @param appLicenseString the application license string as it is stored in the Application License field.
     * @return Set of Strings - the list of user application license names.
     * @throws ARException 
     */
    public static Set<String> parseUserApplicationLicenseNames(String appLicenseString) throws ARException {

    	Set<String> licenseNames = new HashSet<>();
        Set<String> userLicenseNames = new HashSet<>();
        if (appLicenseString != null && ! appLicenseString.isEmpty()) { 
        	// Unlike convertStringToStringList, empty inner entries are kept. "A; B;;C" gives
        	// {"A", "B", "", "C"}. The set drops duplicates and does not keep order.
        	userLicenseNames = new HashSet<>(Arrays.asList(appLicenseString.split(APP_LICENSE_SEPARATOR)));
        }

        for (String userLicenseName : userLicenseNames) {
        	licenseNames.add(userLicenseName.trim());
        }
        return licenseNames;
    }

    /**
     * Extract the group application licenses from the string.
     *
     * @param appLicenseString
     * @return
     * @throws ARException
     */
    public static Map<String, Integer> parseGroupApplicationLicenses(String appLicenseString) throws ARException {
        Map<String, Integer> licensePools = new HashMap<>();

        if (appLicenseString != null && appLicenseString.length() > 0) {
            // Split the application license string on ';'
            List<String> licenseStringList = LicenseUtil.convertStringToStringList(appLicenseString.trim(), APP_LICENSE_SEPARATOR);
            for (String licenseString : licenseStringList) {

                if (licenseString == null) {
                    throw new ARException(2, 9860,
                                          "Application License: " + appLicenseString);
                } else if (licenseString.length() == 0) {
                    continue; // skip
                } else {
                    boolean foundCorrectLicenseType = false;
                    boolean foundCorrectLicenseInfo = false;

                    // found a legit license string
                    String userLicenseSubString = getUserLicenseFeature(licenseString);
                    
                    // Group pools accept only floating user licenses. Fixed, application or
                    // unrecognised entries fail the type check below.
                    if ((userLicenseSubString != null) && LicenseUtil.isUserLicenseSubstringFloating(userLicenseSubString)) {
                    	foundCorrectLicenseType = true;
                    	int endIndex = licenseString.indexOf(userLicenseSubString);
                    	String appDescriptor = licenseString.substring(0, endIndex).trim();

                    	// extract the license detail; there shall be no space between token and '(',
                    	// and between token and ':'. As constructed at client
                    	List<String> licDetailList = LicenseUtil.convertStringToStringList(licenseString, ":");
                    	// The count is the last ':'-separated token, and only 2 or 3 tokens are
                    	// accepted. "Foo User Floating:5" gives pool "Foo" = 5, while "Foo User
                    	// Floating" or "a:b:c:5" fails the count check.
                    	int numTokens = licDetailList.size();

                    	// to make sure that the specified value does represent an integer
                    	if (numTokens == 2 || numTokens == 3) {
                    		try {
                    			Integer numLicenses = Integer.parseInt(licDetailList.get(numTokens - 1));
                    			// Repeated descriptors add up. "Foo User Floating:5;Foo User
                    			// Floating:3" gives Foo = 8. The total must be above zero, so ":0"
                    			// is reported as a missing or invalid count.
                    			if (licensePools.containsKey(appDescriptor)) {
                    				numLicenses += licensePools.get(appDescriptor);
                    			}
                    			if (numLicenses > 0) {
                    				foundCorrectLicenseInfo = true;
                    				licensePools.put(appDescriptor, numLicenses);
                    			}
                    		} catch (NumberFormatException nfe) {
                    			// fall through
                    			foundCorrectLicenseInfo = false;
                    		}
                    	}
                    }

                    // The type check runs before the count check, so a wrong license type is
                    // reported with its position even when its count is also bad.
                    if (!foundCorrectLicenseType) {
                        String errMsg = String.format("<position %d> \"%s\"", appLicenseString.indexOf(licenseString), appLicenseString);

                        // Invalid User license, raise appropriate error here...
                        throw new ARException(2, 9860, errMsg);
                    }

                    if (!foundCorrectLicenseInfo) {
                        String errMsg = String.format("Missing or invalid license count specified \"%s\"", appLicenseString);

                        // Invalid User license, raise appropriate error here...
                        throw new ARException(2, 9860, errMsg);
                    }
                }
            }
        }
        return licensePools;
    }

    /**
     * Will return the highest relevant user license type for a particular Form. Called by both
     * GetFieldAccess and GetEntryBlock. This first retrieves from context.
     *
     * @param context - the user's context.
     * @param form
     * @param isCreateOperation
     *
     * @return UserLicense.LicenseType
     */
    public static LicenseType getOverallLicenseType(CallContext context, Form form, boolean isCreateOperation) {
    	// context and its user must not be null. Without a fixed or floating write license, the
    	// result is the type of the last write license, or READ if there is none, and it is
    	// returned before any application check. The application check applies only to a
    	// licensable form at Application licensing level that is either not an Rx definition or
    	// enforces end-user licensing.
    	User user = context.getUserObject();

        List<UserLicense> licenses = user.getLicense(LicenseTag.WRITE, null);
        UserLicense.LicenseType overallLicenseType = UserLicense.LicenseType.READ;

        // The licenses found are only write licenses
        // We just need to start at AR level and work our way up until we get to Custom level.
        if (licenses != null) {
            for (UserLicense userLicense : licenses) {
                // Get what we have at this level
                overallLicenseType = userLicense.getCurrentLicenseType();
                if (UserLicense.LicenseType.FIXED.equals(overallLicenseType) || UserLicense.LicenseType.FLOATING.equals(overallLicenseType)) {
                    break;
                }
            }
        }

        // If we can't write, there's nothing left to do
        if (overallLicenseType.equals(UserLicense.LicenseType.READ) || overallLicenseType.equals(UserLicense.LicenseType.RESTRICTED_READ))
            return overallLicenseType;

        // otherwise, keep checking for application licenses
        if (form != null && form.isLicensable() && context.getApiLicensingLevel().equals(LicenseLevel.Application) &&
        		(!form.isRxDefinition() || form.isEndUserLicenseEnforced())) {

            String appLicenseDescriptor = form.getLicenseDescriptor();

            // Creates and forms without a descriptor keep the write-license result. Otherwise the
            // application licenses decide, and having none means READ.
            if (appLicenseDescriptor != null && !isCreateOperation) {

                List<UserLicense> appLicense = user.getLicense(LicenseTag.APP, appLicenseDescriptor);

                // If a user had no application levels licenses and
                // this is at the application level we should return the readonly type.
                overallLicenseType = UserLicense.LicenseType.READ;

                if (appLicense != null && !appLicense.isEmpty()) {
                    for (UserLicense licenseBO : appLicense) {
                        // Get what we have at this level
                        overallLicenseType = licenseBO.getCurrentLicenseType();
                        if (UserLicense.LicenseType.FIXED.equals(overallLicenseType) || UserLicense.LicenseType.FLOATING.equals(overallLicenseType)) {
                            break;
                        }
                    }
                }
            }
        }

        return overallLicenseType;
    }

    /**
     * Will convert the given string passed in to a list of strings (parsing it with the delimiter passed in). Will trim
     * spaces and cr returns.
     *
     * @param str
     * @param delimiter
     * @return list of words from the original argument list
     */
    public static List<String> convertStringToStringList(String str, String delimiter) {
    	List<String> list = new ArrayList<>();
        if (str == null || (str.length() == 0)) {
            return list;
        }
        // String.split treats the delimiter as a regular expression. ";" and ":" split literally,
        // but a delimiter such as "|" or "." would not. Blank tokens are dropped, so "a; ;b" gives
        // [a, b].
        String[] tokens = str.trim().split(delimiter);
        for (String token : tokens) {
            token = token.trim();
            if (token.length() > 0) {
            	list.add(token);
            }
        }
        return list;
    }

    /**
     * @param pwSelect
     * @param checksum
     * @return encrypted bytes || null, could not be encrypted
     */
	public static byte[] encryptBytes(int pwSelect, byte[] checksum) {
		// Builds the 16-byte key from the character at index pwSelect of each table entry, cast to
		// byte so only its low 8 bits are kept. pwSelect must be a valid index into every entry,
		// or charAt throws StringIndexOutOfBoundsException before anything is encrypted.
		for (int i = 0; i < KEYLEN; i++) {
			KEYBUF[i] = (byte) TABLE_OF_PW.get(i).charAt(pwSelect);
		}

		byte[] encryptedBytes = null;
		CharDataEncryption charEnc = new CharDataEncryption(false, false, false);
		// The finally block overwrites KEYBUF with the zero-filled EMPTYBUF whether encryption
		// succeeds or throws, so the key bytes do not stay in the static buffer after the call.
		try {
			charEnc.setPasswordKeyForEncryption(KEYBUF);
			encryptedBytes = charEnc.encryptCharData(checksum);
		} catch (AREncryptionException aree) {
			LOGGER.error(aree.getMessage());
		} finally {
			// destroy the private key
	        System.arraycopy(EMPTYBUF, 0, KEYBUF, 0, KEYLEN);
		}

		// Null here means AREncryptionException was thrown. It is logged, not rethrown, so callers
		// must check for null.
		return encryptedBytes;

	}

    /**
     * For a particular License (MSDLicense) fetch the application licenses (e.g. - "AR System")
     *
     * @param licenses
     * @return
     */
    public static Set<String> getLicenseValues(List<BMCLicenseDetail> licenses) {
        Set<String> licenseSet = new LinkedHashSet<>();
        for (BMCLicenseDetail license : licenses) {
        	licenseSet.add(license.getValue());
        }

        return licenseSet;
    }

    /**
     * Returns true if the specified bit is set in bitVal
     *
     * @param bitVal
     * @param bit
     * @return
     */
    public static boolean isBitSet(int bitVal, int bit) {
        // True only when every bit in bit is set. isBitSet(6, 2) is true, isBitSet(6, 5) is false
        // because 5 & 6 = 4, and bit 0 is always true.
        if ((bit & bitVal) == bit) {
            return true;
        }
        return false;
    }

    /**
     * Returns true if the specified license bit is set in pricingModelBitVal
     *
     * @param modelBitVal
     * @param modelBit
     * @return
     */
    public static boolean isPricingModelBitSet(int modelBitVal, int modelBit) {
        // 0 means dis-regard the pricing model mask.
        if (modelBitVal == 0) {
            return true;
        }
        return isBitSet(modelBitVal, modelBit);
    }

    /**
     * @param licenseName
     * @return
     */
    public static boolean isUserLicenseFixed(String licenseName) {
		return ("AR User Fixed".equals(licenseName)) ;

	}

    /**
     * For the given appLicense string return the applicationDescriptor otherwise return the passed in string.
     *
     * @param appLicStr
     * @return
     */
    public static String getAppDescriptorFromAppLiceseStr(String appLicStr) {
        String userLicenseSubString = getUserLicenseFeature(appLicStr);
        if (userLicenseSubString != null) {
                int endIndex =  appLicStr.indexOf(userLicenseSubString);
                String appDescriptor =  appLicStr.substring(0, endIndex).trim();
                return appDescriptor;
        }
        return appLicStr;
    }

    public static boolean isValidModelLicense(String licenseName, int pricingModelMask) {
        // A zero mask and a name that is not a known license both count as valid. Otherwise the
        // license's model mask must share at least one bit with pricingModelMask.
        if (pricingModelMask == 0) {
            return true;
        }

        BMCLicenseDetail license = BMCLicenseDetail.getLicenseByValue(licenseName);
        if (license != null) {
            Integer modelMask = PricingModelLicenseMapping.getModelMaskByLicense(license);

            if ((pricingModelMask & modelMask) > 0) {
                return true;
            }
            return false;
        }

        return true;
    }

    /**
     * Given a right license name, append the 'User Fixed' substring otherwise just return the passed in string.
     *
     * @param appDescriptor
     * @return
     */
    public static String getUserFixedLicenseFeature(String appDescriptor) {
        return getUserFixedLicenseFeature(appDescriptor, null, null);
    }

    public static String getUserFixedLicenseFeature(String appDescriptor, UserLicense license,
                                                    LicenseService licenseService) {
        // For a bundle descriptor, the withdrawn add-on name is tried first, then the GA user
        // license name, and the bare descriptor is the last resort. Other descriptors get " User
        // Fixed" appended, so "Foo" gives "Foo User Fixed".
        if (LicenseMapping.isBundleLicenseExists(appDescriptor)) {

            String licFeature = appDescriptor + " - User License Add-on";

			if (getLicenseValues(PricingModelLicenseMapping.WITHDRAWN_BLUE.getBundledLicenses()).contains(licFeature))
				return licFeature;

			licFeature = appDescriptor + " - User License";
			if (getLicenseValues(PricingModelLicenseMapping.GA_BLUE.getBundledLicenses()).contains(licFeature))
				return licFeature;
			else {
				return appDescriptor;
			}
        } else {

            // String.valueOf turns a null descriptor into "null User Fixed".
            StringBuilder featureName = new StringBuilder(String.valueOf(appDescriptor)).append(" ");
            featureName.append("User Fixed");
            return featureName.toString();
        }
    }

    public static String getUserFloatingLicenseFeature(String appDescriptor) {
        // Same order as the fixed variant: the withdrawn floating add-on, then the GA concurrent
        // name, then the bare descriptor. A non-bundle null descriptor becomes "null User
        // Floating".
        if (LicenseMapping.isBundleLicenseExists(appDescriptor)) {
            String licFeature = appDescriptor + " - Floating User License Add-on";
			if (getLicenseValues(PricingModelLicenseMapping.WITHDRAWN_BLUE.getBundledLicenses()).contains(licFeature))
				return licFeature;

            licFeature = appDescriptor + " - Concurrent User License";
			if (getLicenseValues(PricingModelLicenseMapping.GA_BLUE.getBundledLicenses()).contains(licFeature))
				return licFeature;
			else
				return appDescriptor;

        } else {
            return appDescriptor + " " + "User Floating";
        }
    }

    /**
     * For the list of user licenses for an application check to determine if any is fixed if so return fixed otherwise
     * return the highest.
     *
     * @param licenses
     * @return
     */
    public static UserLicense.LicenseType getOverallCurrentLicenseType(List<UserLicense> licenses) {
        UserLicense.LicenseType currentLicenseType = LicenseType.READ;
        // FIXED wins at once. Otherwise the result is the last non-READ type in list order, so
        // [FLOATING, RESTRICTED_READ] gives RESTRICTED_READ. An empty list gives READ, and a null
        // list throws.
        for (UserLicense userLicense : licenses) {
            if (UserLicense.LicenseType.FIXED.equals(userLicense.getCurrentLicenseType())) {
                return UserLicense.LicenseType.FIXED;
            }
            if (!UserLicense.LicenseType.READ.equals(userLicense.getCurrentLicenseType())) {
                currentLicenseType = userLicense.getCurrentLicenseType();
            }
        }
        return currentLicenseType;
    }

    public static String getPricingModelStringFromMask(int pricingModelMask) {
        StringBuilder pricingModelString = new StringBuilder();
        // Bits 1, 2 and 4 are reported in that order, comma-separated. Mask 7 lists all three
        // models, and a mask with none of these bits gives "".
        if(isBitSet(pricingModelMask, 1)) {
            pricingModelString.append("Legacy Pricing Model");
        }
        if(isBitSet(pricingModelMask, 2)) {
            if(pricingModelString.length() > 0) {
                pricingModelString.append(",");
            }
            pricingModelString.append("2007 Pricing Model");
        }
        if(isBitSet(pricingModelMask, 4)) {
            if(pricingModelString.length() > 0) {
                pricingModelString.append(",");
            }
            pricingModelString.append("2015 Pricing Model");
        }
        return pricingModelString.toString();
    }
    
    /**
     * Service licenses keep their status and count. A count at or below zero becomes 0. A positive
     * count becomes 1 unless this is a service or user license. Non-server licenses also lose
     * their expiration date, key and qualifier.
     */
    public static void updateLicenseCoreFields(LicenseInfo licenseInfo) {
		if(licenseInfo != null) {
			// Default the SUBMITTER
			licenseInfo.setSubmitter("n/a");
			// Default the STATUS
			boolean isServiceLicense = isServiceLicense(licenseInfo);
			if (!isServiceLicense)
				licenseInfo.setStatus(0L);
			// Default the SHORT DESCRIPTION
			licenseInfo.setShortDescription("n/a");
			// Default the NUMBER OF LICENSES
			int numLicenses = licenseInfo.getNumberOfLicenses();
			if (numLicenses <= 0) {
				licenseInfo.setNumberOfLicenses(0);
			}
			else if (!isServiceLicense && getUserLicenseFeature(licenseInfo.getLicenseFeatureName()) == null)
				licenseInfo.setNumberOfLicenses(1);

			if (!licenseInfo.isServerLicense()) {
				licenseInfo.setExpirationDate(null);
				licenseInfo.setLicenseKey("");
				licenseInfo.setQualifier("");
			}
		}

	}

	private static boolean isServiceLicense(LicenseInfo licenseInfo) {
		for(ServiceLicenseType serviceLicenseType : ServiceLicenseType.values()) {
			// The feature name must not be null, or equals throws NullPointerException.
			if(licenseInfo.getLicenseFeatureName().equals(serviceLicenseType.getName()))
				return true;
		}
		return false;
	}
	
	/**
	 * A null license gives "". The feature-name value must be present because it is dereferenced,
	 * but the key may be absent.
	 */
	public static String getLicenseCacheName(LicenseInfo license) throws ARException {

        String licenseCacheName = "";

        if (license != null) {

            int licenseKeyId = 2703;
            int licenseFeatureNameId = 2700;

            Value licenseKey = license.get(licenseKeyId);
            Value featureName = license.get(licenseFeatureNameId);

            licenseCacheName = LicenseUtil.getCacheName(featureName.getStringValue(), (licenseKey != null) ? licenseKey.getStringValue() : null);
        }

        return licenseCacheName;
    }
}

package com.zaldetra.arsys.domain.alert.impl;

import com.zaldetra.arsys.domain.alert.AlertRegistration;
import com.zaldetra.arsys.domain.constants.AlertRegistrationFlagType;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ConnectionInfo;
import com.zaldetra.arsys.domain.etc.impl.ConnectionInfoImpl;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.locators.AlertRegistrationLocator;
import com.zaldetra.arsys.domain.locators.impl.AlertRegistrationLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * 
 * A helper class. This converts alert registrations to and from registration
 * form entries and builds and parses the plug-in values string.
 *
 */
public class AlertRegistrationHelper {
	public static final String AR_ALERT_API_STRING = "Alert API";
	private static final String USE_OLDER_ALERT_REG_MECHANISM = "useOldAlertReg";

	/**
	 * A value containing ";" or "=" cannot be read back by deTokenizePluginValues, because both
	 * are split on.
	 */
	private static final String PLUGIN_VALUES_TOKEN_DELIMITER = ";";
	private static final String PLUGIN_VALUES_EQUAL_TOKEN_DELIMITER = "=";

	public static final String PLUGIN_VALUES_CLIENT_IP = "ClientIPAddress";
	public static final String PLUGIN_VALUES_CLIENT_ACTUAL_IP = "ActualIPAddress";
	public static final String PLUGIN_VALUES_CLIENT_PORT = "ClientPort";
	public static final String PLUGIN_VALUES_SERVER_IP = "ServerIPAddress";

	/**
	 * Used to retrieve the request ID.
	 */
	public static final int REQUEST_ID = 1;
	/**
	 * Used to retrieve the registered user.
	 */
	public static final int REGISTERED_USER = 2;
	/**
	 * Used to retrieve the creation date of the request.
	 */
	public static final int CREATE_DATE = 3;
	/**
	 * Used to retrieve the assigned user.
	 */
	public static final int ASSIGNED_TO = 4;
	/**
	 * Used by ARS to retrieve the last modified by information.
	 */
	public static final int LAST_MODIFIED_BY = 5;
	/**
	 * Used by ARS to retrieve the modified date information.
	 */
	public static final int MODIFIED_DATE = 6;
	/**
	 * Used by ARS to retrieve the status information.
	 */
	public static final int STATUS = 7;
	/**
	 * Used by ARS to retrieve the short description.
	 */
	public static final int SHORT_DESCRIPTION = 8;
	/**
	 * Used by ARS to retrieve the status history information.
	 */
	public static final int STATUS_HISTORY = 15;
	/**
	 * Used by ARS to retrieve the encrypted plugin values.
	 */
	public static final int ENCRYPT_PLUGIN_VALUES = 123;
	/**
	 * The registration flags.
	 */
	public static final int REG_FLAGS = 9035;
	/**
	 * The plug-in for which the subscription is done.
	 */
	public static final int PLUGIN_NAME = 9037;
	/**
	 * Used by ARS to retrieve specific values used for the plug-in.
	 */
	public static final int PLUGIN_VALUES = 9038;
	/**
	 * Used by ARS to retrieve the API version.
	 */
	public static final int CLIENT_VERSION = 9043;
	/**
	 * Used by ARS to retrieve the client's character set.
	 */
	public static final int CLIENT_CODE_SET = 9044;
	/**
	 * Used by ARS to retrieve the registration expiration time when it is set
	 * by the client.
	 */
	public static final int EXPIRATION_TIME__SECS_ = 9045;
	/**
	 * Used by ARS as the indicator to allow re-registration.
	 */
	public static final int REREGISTER = 9046;
	/**
	 * Used by ARS to detect de-registration.
	 */
	public static final int DEREGISTER = 9047;
	/**
	 * Used by ARS to detect whether an update has been sent.
	 */
	public static final int UPDATE_SENT_FLAG = 9057;

	private static final Integer[] REG_DATA_FIELD_IDS = { REQUEST_ID,
			REGISTERED_USER, CREATE_DATE, ASSIGNED_TO, LAST_MODIFIED_BY,
			MODIFIED_DATE, STATUS, SHORT_DESCRIPTION, ENCRYPT_PLUGIN_VALUES,
			REG_FLAGS, PLUGIN_NAME, PLUGIN_VALUES, CLIENT_VERSION,
			CLIENT_CODE_SET, EXPIRATION_TIME__SECS_, REREGISTER, DEREGISTER,
			UPDATE_SENT_FLAG };

	public static Entry convertToEntry(AlertRegistration alertRegInfo,
			String formName) {
		// The entry ID in the locator is null, so the entry describes a record that is not yet
		// stored.
		Entry entry = new EntryImpl(new EntryLocatorImpl(formName, null));

		entry.put(ReservedFieldId.CORE_SUBMITTER.id(), new ValueImpl(
				alertRegInfo.getRegisteredUser(), DataType.CHAR));
		// Status and short description are always written as 0 and "N/A", whatever the record
		// holds.
		entry.put(ReservedFieldId.CORE_STATUS.id(), new ValueImpl(
				Integer.valueOf(0), DataType.INTEGER));
		entry.put(ReservedFieldId.CORE_SHORT_DESCRIPTION.id(), new ValueImpl(
				"N/A", DataType.CHAR));
		entry.put(ReservedFieldId.ALERT_USER_REG_CLIENT_VERSION.id(),
				new ValueImpl(alertRegInfo.getClientVersion(), DataType.INTEGER));
		entry.put(ReservedFieldId.ALERT_USER_REG_PLUGIN_NAME.id(), new ValueImpl(
				alertRegInfo.getPluginName(), DataType.CHAR));
		entry.put(ReservedFieldId.ALERT_USER_REG_PLUGIN_VALUES.id(), new ValueImpl(
				alertRegInfo.getPluginValues(), DataType.CHAR));
		entry.put(ReservedFieldId.ALERT_USER_REG_ENCRYPT_VALUES.id(), new ValueImpl(
				alertRegInfo.getEncryptPluginValues(), DataType.CHAR));
		entry.put(ReservedFieldId.ALERT_USER_REG_REREGISTER.id(), new ValueImpl(
				alertRegInfo.getReRegister(), DataType.INTEGER));
		entry.put(ReservedFieldId.ALERT_USER_REG_DEREGISTER.id(), new ValueImpl(
				alertRegInfo.getDeRegister(), DataType.INTEGER));
		entry.put(ReservedFieldId.ALERT_USER_REG_UPDATE_SENT_FLAG.id(), new ValueImpl(
				alertRegInfo.getUpdateSentflag(), DataType.INTEGER));
		// The client charset must be one of the CodeSet charset names spelled exactly. Otherwise
		// getByCharset yields null before getValue is reached.
		int codeSet = CodeSet.getByCharset(alertRegInfo.getCharset())
				.getValue();
		entry.put(ReservedFieldId.ALERT_USER_REG_CLIENT_CODESET.id(),
				new ValueImpl(Integer.valueOf(codeSet), DataType.INTEGER));
		int flag = AlertRegistration.AlertRegistrationFlagTypeConvertor
				.convertToIntFlags(alertRegInfo.getFlags());
		entry.put(ReservedFieldId.ALERT_USER_REG_FLAGS.id(),
				new ValueImpl(Integer.valueOf(flag), DataType.INTEGER));
		return entry;
	}

	public static AlertRegistration convertToEBO(Entry entry, String formName,
			String callContextCharSet) {
		AlertRegistration alertRegInfo = null;
		int clientVersion = 0;
		// Stays null when the entry has no flags field. It is passed on as null to both kinds of
		// record.
		EnumSet<AlertRegistrationFlagType> regFlag = null;
		// Stays the call context charset unless the entry carries a code set field.
		String charSet = callContextCharSet;
		String requestID = entry.getEntryId();
		String registeredUser = (String) getValue(entry.get(ReservedFieldId.CORE_SUBMITTER.id()));

		String pluginName = (String) getValue(entry.get(ReservedFieldId.ALERT_USER_REG_PLUGIN_NAME.id()));
		String pluginValues = (String) getValue(entry.get(ReservedFieldId.ALERT_USER_REG_PLUGIN_VALUES.id()));
		Object value = getValue(entry.get(ReservedFieldId.ALERT_USER_REG_CLIENT_VERSION.id()));
		if (value != null) {
			clientVersion = (Integer) value;
		}
		value = getValue(entry.get(ReservedFieldId.ALERT_USER_REG_CLIENT_CODESET.id()));
		if (value != null) {
			int codeSet = (Integer) value;
			charSet = CodeSet.getByValue(codeSet).getCharset();
		}
		value = getValue(entry.get(ReservedFieldId.ALERT_USER_REG_FLAGS.id()));
		if (value != null) {
			int flag = (Integer) value;
			regFlag = AlertRegistration.AlertRegistrationFlagTypeConvertor
					.convertFromIntFlags(flag);
		}
		Date createdDate = (Date) getValue(entry.get(ReservedFieldId.CORE_CREATE_DATE.id()));
		// The plug-in name is matched ignoring case. Only this branch builds a ConnectionInfo from
		// the plug-in values string and needs a create date on the entry.
		if (AR_ALERT_API_STRING.equalsIgnoreCase(pluginName)) {
			Map<String, String> pluginValuesMap = deTokenizePluginValues(pluginValues);
			String serverIP = pluginValuesMap.get(PLUGIN_VALUES_SERVER_IP);
			String clientIP = pluginValuesMap.get(PLUGIN_VALUES_CLIENT_IP);
			String actualClientIP = pluginValuesMap.get(PLUGIN_VALUES_CLIENT_ACTUAL_IP);
			String port = pluginValuesMap.get(PLUGIN_VALUES_CLIENT_PORT);
			// A missing port leaves 0. A non-numeric port makes Integer.parseInt throw
			// NumberFormatException out of this method.
			int clientPort = 0;
			if (port != null) {
				clientPort = Integer.parseInt(port);
			}

			alertRegInfo = new ConnectionInfoImpl(registeredUser, clientIP,
					actualClientIP, clientPort, serverIP, clientVersion,
					charSet, createdDate.getTime(), regFlag);
			// The request ID must be set before the locator is built, because setEntryIdInLocator
			// reads it.
			alertRegInfo.setRequestID(requestID);
			setEntryIdInLocator(alertRegInfo, formName);
		} else {
			// Registrations for other plug-ins get no locator here.
			alertRegInfo = new AlertRegistrationImpl(registeredUser, pluginName,
					pluginValues, requestID);
			alertRegInfo.setClientVersion(clientVersion);
			alertRegInfo.setCreateDate((Date) getValue(entry.get(ReservedFieldId.CORE_CREATE_DATE.id())));
			alertRegInfo.setCharset(charSet);
			alertRegInfo.setFlags(regFlag);
		}

		alertRegInfo.setLastModifiedBy((String) getValue(entry.get(ReservedFieldId.CORE_LAST_MODIFIED_BY.id())));
		alertRegInfo.setEncryptPluginValues((String) getValue(entry.get(ReservedFieldId.ALERT_USER_REG_ENCRYPT_VALUES.id())));

		// Fields missing from the entry keep whatever value the constructed record already holds.
		// Present values must be Integer or the cast throws ClassCastException.
		value = getValue(entry.get(ReservedFieldId.ALERT_USER_REG_EXP_TIME.id()));
		if (value != null) {
			alertRegInfo.setExpirationTimesecs((Integer) value);
		}

		value = getValue(entry.get(ReservedFieldId.ALERT_USER_REG_DEREGISTER.id()));
		if (value != null) {
			alertRegInfo.setDeRegister((Integer) value);
		}

		value = getValue(entry.get(ReservedFieldId.ALERT_USER_REG_REREGISTER.id()));
		if (value != null) {
			alertRegInfo.setReRegister((Integer) value);
		}

		value = getValue(entry.get(ReservedFieldId.ALERT_USER_REG_UPDATE_SENT_FLAG.id()));
		if (value != null) {
			alertRegInfo.setUpdateSentflag((Integer) value);
		}

		return alertRegInfo;
	}

	private static Object getValue(Value value) {
		return (value != null) ? value.getValue() : null;
	}

	public static String tokenizePluginValues(ConnectionInfo connInfo) {
		return tokenizePluginValues(connInfo.getClientIP(),
				connInfo.getClientPort(), connInfo.getServerIP(),
				connInfo.getActualClientIP());
	}

	/**
	 * Names are written in a fixed order without escaping. A null string is written as the text
	 * "null". For ("c", 80, "s", "a") the result is
	 * "ClientIPAddress=c;ClientPort=80;ServerIPAddress=s;ActualIPAddress=a".
	 */
	public static String tokenizePluginValues(String clientIP, int clientPort,
			String serverIP, String clientActualIP) {
		StringBuilder sb = new StringBuilder();
		sb.append(PLUGIN_VALUES_CLIENT_IP).append(PLUGIN_VALUES_EQUAL_TOKEN_DELIMITER).append(clientIP).append(PLUGIN_VALUES_TOKEN_DELIMITER);
		sb.append(PLUGIN_VALUES_CLIENT_PORT).append(PLUGIN_VALUES_EQUAL_TOKEN_DELIMITER).append(clientPort).append(PLUGIN_VALUES_TOKEN_DELIMITER);
		sb.append(PLUGIN_VALUES_SERVER_IP).append(PLUGIN_VALUES_EQUAL_TOKEN_DELIMITER).append(serverIP).append(PLUGIN_VALUES_TOKEN_DELIMITER);
		sb.append(PLUGIN_VALUES_CLIENT_ACTUAL_IP).append(PLUGIN_VALUES_EQUAL_TOKEN_DELIMITER).append(clientActualIP);
		return sb.toString();
	}

	/**
	 * The format of the connection info in the plug-in values is like
	 * 
	 * Name1=Value1;Name2=Value2;Name3=Value3;Name4=Value4 The above - is
	 * generic
	 * 
	 * For ConnectionInfo this looks Like ClientIPAddress=x.x.x.x;ClientPort=0;
	 * ServerIPAddress=y.y.y.y;ActualIPAddress=p.p.p.p - each value name here is
	 * specific to the plugin type
	 * 
	 * Tokens that are not a single name=value pair are skipped.
	 * 
	 * @param pluginValues
	 *            the plug-in values string, may be null
	 * @return the name/value pairs found in the string
	 */
	public static Map<String, String> deTokenizePluginValues(String pluginValues) {
		Map<String, String> pluginValuesMap = new HashMap<String, String>();
		// A null string gives an empty map, so lookups in it return null rather than throwing.
		if (pluginValues != null) {
			StringTokenizer tokenizer = new StringTokenizer(pluginValues,
					PLUGIN_VALUES_TOKEN_DELIMITER);
			StringTokenizer nameValueTokens = null;
			while (tokenizer.hasMoreTokens()) {
				String token = tokenizer.nextToken();
				if (token != null) {
					nameValueTokens = new StringTokenizer(token,
							PLUGIN_VALUES_EQUAL_TOKEN_DELIMITER);
					// StringTokenizer merges consecutive delimiters. "k==v" is therefore kept as k
					// to v, while "k=", "=v" and "a=b=c" are dropped. A repeated name keeps its
					// last value.
					if (nameValueTokens.countTokens() == 2) {
						String first = nameValueTokens.nextToken();
						String second = nameValueTokens.nextToken();
						pluginValuesMap.put(first, second);
					}
				}
			} // while
		} // if
		return pluginValuesMap;
	}

	/**
	 * The locator takes the registered user and request ID as they are now. Set both on the record
	 * before calling this.
	 */
	public static void setEntryIdInLocator(AlertRegistration alertRegInfo,
			String formName) {
		AlertRegistrationLocator locator = new AlertRegistrationLocatorImpl(
				formName, alertRegInfo.getRegisteredUser(), alertRegInfo
						.getRequestID());
		alertRegInfo.setLocator(locator);
	}

	/**
	 * 
	 * @return the field IDs to retrieve data
	 */
	public static List<Integer> getFieldIds() {
		// The array is cloned so callers cannot change the shared constant. The list is
		// fixed-size: add and remove throw.
		return Arrays.asList(REG_DATA_FIELD_IDS.clone());
	}

	public static boolean useOldAlertRegMechanism() {
		String useOld = System.getProperty(USE_OLDER_ALERT_REG_MECHANISM);
		// Only "true" in any letter case enables the old mechanism. A missing property or any
		// other text gives false. The property is read again on every call.
		if (useOld != null && "true".equalsIgnoreCase(useOld)) {
			return true;
		}
		return false;
	}

	/**
	 * 
	 * This enum maps code set values to java charsets.
	 * 
	 * 
	 */
	public static enum CodeSet {

		/**
		 * The value of WESTERN CodeSet which is used to set the charset.
		 */
		WESTERN(0, "windows-1252"),
		/**
		 * The value of CP8859_1 CodeSet which is used to set the charset.
		 */
		CP8859_1(1, "ISO-8859-1"),
		/**
		 * The value of CP8859_15 CodeSet which is used to set the charset.
		 */
		CP8859_15(2, "ISO-8859-15"),
		/**
		 * The value of JIS CodeSet which is used to set the charset.
		 */
		JIS(3, "JIS"),
		/**
		 * The value of EUC CodeSet which is used to set the charset.
		 */
		EUC(4, "EUC-JP"),
		/**
		 * The value of SJIS CodeSet which is used to set the charset.
		 */
		SJIS(5, "Shift_JIS"),
		/**
		 * The value of EUCORSJIS CodeSet which is used to set the charset.
		 */
		EUCORSJIS(6, "UTF-8"),
		/**
		 * The value of GB2312 CodeSet which is used to set the charset.
		 */
		GB2312(7, "GB2312"),
		/**
		 * The value of EUC_C CodeSet which is used to set the charset.
		 */
		EUC_C(8, "EUC_C"),
		/**
		 * The value of BIG5 CodeSet which is used to set the charset.
		 */
		BIG5(9, "Big5"),
		/**
		 * The value of EUC_H CodeSet which is used to set the charset.
		 */
		EUC_H(10, "EUC_H"),
		/**
		 * The value of KSC_5601_87 CodeSet which is used to set the charset.
		 */
		KSC_5601_87(11, "EUC-KR"),
		/**
		 * The value of KSC_5601_92 CodeSet which is used to set the charset.
		 */
		KSC_5601_92(12, "KSC_5601_92"),
		/**
		 * The value of EUC_K CodeSet which is used to set the charset.
		 */
		EUC_K(13, "EUC-KR"),
		/**
		 * The value of CP8859_2 CodeSet which is used to set the charset.
		 */
		CP8859_2(14, "ISO-8859-2"),
		/**
		 * The value of CP8859_3 CodeSet which is used to set the charset.
		 */
		CP8859_3(15, "ISO-8859-3"),
		/**
		 * The value of CP8859_4 CodeSet which is used to set the charset.
		 */
		CP8859_4(16, "ISO-8859-4"),
		/**
		 * The value of CP8859_5 CodeSet which is used to set the charset.
		 */
		CP8859_5(17, "ISO-8859-5"),
		/**
		 * The value of CP8859_6 CodeSet which is used to set the charset.
		 */
		CP8859_6(18, "ISO-8859-6"),
		/**
		 * The value of CP8859_7 CodeSet which is used to set the charset.
		 */
		CP8859_7(19, "ISO-8859-7"),
		/**
		 * The value of CP8859_8 CodeSet which is used to set the charset.
		 */
		CP8859_8(20, "ISO-8859-8"),
		/**
		 * The value of CP8859_9 CodeSet which is used to set the charset.
		 */
		CP8859_9(21, "ISO-8859-9"),
		/**
		 * The value of CP8859_10 CodeSet which is used to set the charset.
		 */
		CP8859_10(22, "ISO-8859-10"),
		/**
		 * The value of CP1250 CodeSet which is used to set the charset.
		 */
		CP1250(23, "windows-1250"),
		/**
		 * The value of CP1251 CodeSet which is used to set the charset.
		 */
		CP1251(24, "windows-1251"),
		/**
		 * The value of CP1253 CodeSet which is used to set the charset.
		 */
		CP1253(25, "windows-1253"),
		/**
		 * The value of CP1254 CodeSet which is used to set the charset.
		 */
		CP1254(26, "windows-1254"),
		/**
		 * The value of CP1255 CodeSet which is used to set the charset.
		 */
		CP1255(27, "windows-1255"),
		/**
		 * The value of CP1256 CodeSet which is used to set the charset.
		 */
		CP1256(28, "windows-1256"),
		/**
		 * The value of CP1257 CodeSet which is used to set the charset.
		 */
		CP1257(29, "windows-1257"),
		/**
		 * The value of CP1258 CodeSet which is used to set the charset.
		 */
		CP1258(30, "windows-1258"),
		/**
		 * The value of CP8859_11 CodeSet which is used to set the charset.
		 */
		CP8859_11(31, "x-iso-8859-11"),
		/**
		 * The value of CP8859_13 CodeSet which is used to set the charset.
		 */
		CP8859_13(33, "ISO-8859-13"),
		/**
		 * The value of CP8859_14 CodeSet which is used to set the charset.
		 */
		CP8859_14(34, "UTF-8"),
		/**
		 * The value of CP874 CodeSet which is used to set the charset.
		 */
		CP874(40, "x-IBM874"),
		/**
		 * The value of CP2022_CN CodeSet which is used to set the charset.
		 */
		CP2022_CN(41, "ISO-2022-CN"),
		/**
		 * The value of CP2022_KR CodeSet which is used to set the charset.
		 */
		CP2022_KR(42, "ISO-2022-KR"),
		/**
		 * The value of CPUTF_16 CodeSet which is used to set the charset.
		 */
		CPUTF_16(64, "UTF-16"),
		/**
		 * The value of CPUTF_8 CodeSet which is used to set the charset.
		 */
		CPUTF_8(65, "UTF-8");

		private int value;
		private String charset;

		/**
		 * Several constants share one charset name: "UTF-8" is used by EUCORSJIS, CP8859_14 and
		 * CPUTF_8, and "EUC-KR" by KSC_5601_87 and EUC_K. Every code value still has its own entry
		 * here.
		 */
		private static final Map<Integer, CodeSet> valueLookup;
		private static final Map<String, CodeSet> charsetLookup;

		static {
			valueLookup = new HashMap<Integer, CodeSet>();
			charsetLookup = new HashMap<String, CodeSet>();

			// Constants are visited in declaration order and HashMap.put overwrites, so for a
			// shared charset name the last constant wins. "UTF-8" therefore maps back to CPUTF_8
			// (65), and "EUC-KR" to EUC_K (13).
			for (CodeSet charset : EnumSet.allOf(CodeSet.class)) {
				valueLookup.put(charset.getValue(), charset);
				charsetLookup.put(charset.getCharset(), charset);
			}
		}

		private CodeSet(int value, String charset) {
			this.value = value;
			this.charset = charset;
		}

		public int getValue() {
			return value;
		}

		public String getCharset() {
			return charset;
		}

		/**
		 * The match is exact and case-sensitive. "utf-8" or any unlisted name gives null.
		 */
		public static CodeSet getByCharset(String charset) {
			return charsetLookup.get(charset);
		}

		/**
		 * Code values are not contiguous (32, 35 to 39 and 43 to 63 are unused). Any value without
		 * a constant gives null.
		 */
		public static CodeSet getByValue(int value) {
			return valueLookup.get(value);
		}

		/**
		 * Unlike getByValue, an unknown code here never gives null. It falls back to the name of
		 * the JVM default charset.
		 */
		public static String convertToCharset(int codeSetInt) {
			String ret = null;

			CodeSet codeSet = getByValue(codeSetInt);
			if (codeSet != null) {
				ret = codeSet.getCharset();
			} else {
				ret = Charset.defaultCharset().name();
			}
			return ret;
		}
	}

}

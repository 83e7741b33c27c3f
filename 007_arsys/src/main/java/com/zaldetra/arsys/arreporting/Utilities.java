package com.zaldetra.arsys.arreporting;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARQualifierHelper;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.CoreFieldId;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.FormType;
import com.zaldetra.arsys.api.OperandType;
import com.zaldetra.arsys.api.ProcessResult;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.RelationalOperationInfo;
import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.api.Value;

import java.util.ArrayList;
import java.util.List;

public class Utilities {
	private static final int AR_RESERV_PREFERENCE_ARS_SCHEMA_USER = 30002;

	public static int getIntegerValue(String value) {
		int nValue = 0;
		try {
			// Null or empty input gives 0 without any parsing.
			if (value != null && value.length() > 0) {
				nValue = Integer.parseInt(value);
			}
		} catch (NumberFormatException nfe) {
			// The text before the first semicolon is retried, so "42;abc" gives 42, while "abc"
			// and "x;42" give 0. The value is not null here, because parsing only runs for
			// non-null input.
			int ind = value.indexOf(";");
			if (ind != -1) {
				value = value.substring(0, ind);
				try {
					if (value != null && value.length() > 0) {
						nValue = Integer.parseInt(value);
					}
				} catch (NumberFormatException e) {
				}
			}
		}
		return nValue;
	}

	/**
	 * Returns -9999 when the active link call raises ARException. The form name is sent wrapped in
	 * double quotes.
	 */
	public static int getVuiId(ARServerUser user, String formName, String localeName) {
		try {
			// Now, get the voi_id for this form and user
			List<Value> paramList = new ArrayList<Value>();
			paramList.add(new Value(36)); // API command
			paramList.add(new Value("\"" + formName + "\"")); // form name
			paramList.add(new Value("3"));
			paramList.add(new Value(localeName)); // client's locale
			ProcessResult pr = user.executeProcessForActiveLink("*RemedyApplicationCommand", 9999, 0, 0,
					new Timestamp(0L), null, paramList);

			return new Integer(pr.getOutput()).intValue();
		} catch (ARException are) {
			return -9999;
		}
	}

	public static QualifierInfo parseQualification(ARServerUser context, String queryString, String form, String locale)
			throws ARException {

		// The VUI id feeds the field maps, so it is resolved before parsing. A failed lookup
		// passes -9999 on unchanged.
		int vuid = getVuiId(context, form, locale);
		List<Field> fieldObjectList = context.getListFieldObjects(form);

		ARQualifierHelper helper = new ARQualifierHelper();
		helper.generateFieldMaps(fieldObjectList, vuid, null, null);
		Utilities.loadUserPreference(context); // reload user's date and time
												// preferences

		return helper.parseQualification(locale, queryString);
	}

	/******************************************************************************/
	// getLocalizedQual()
	// -----------------
	// This method will translate the English qualification returned
	// by the client into the end-user's language.
	//
	// Note: this makes a call to "RemedyApplicationCommand" AL.
	//
	/******************************************************************************/
	public static ProcessResult getLocalizedQual(
			ARServerUser user,
			// The user's context
			String formName,
			// The name of the subject form
			int vuid,
			// The VUI ID for this form
			String originalQuery,
			// qualification to translate
			String locale)
			// client locale
			throws ARException // can be thrown by ARS API
	{
		// Taken before any change so the finally block can restore the caller's locale, even when
		// the call throws.
		String oldLocale = user.getLocale();

		// A null or empty locale leaves the user's current locale in place.
		if (locale != null && locale.length() > 0) {
			user.setLocale(locale);
		}

		try {
			// Create parameter list for the AL command
			List<Value> paramList = new ArrayList<Value>();
			paramList.add(new Value(20)); // API command
			paramList.add(new Value("\"" + formName + "\"")); // schema name
			// A vuid of 0 is sent as an empty quoted string, and 5 is sent as "\"5\"".
			paramList.add(new Value("\"" + ((vuid != 0) ? vuid : "") + "\"")); // optional
																				// vuid
			paramList.add(new Value(originalQuery)); // qualification to
														// translate

			return user.executeProcessForActiveLink("*RemedyApplicationCommand", 9999, 0, 0, new Timestamp(0L), null,
					paramList);
		} finally {
			user.setLocale(oldLocale);
		}
	}

	private static final int PREF_SCHEMA_KEY[] = { AR_RESERV_PREFERENCE_ARS_SCHEMA_USER };
	private static final int USER_PREFERENCE_FIELD_IDS[] = { 24003, 24015 };
	/**
	 * Shared by all users once a lookup finds the form. It stays null after an empty lookup, so
	 * the next call searches again.
	 */
	private static String userPrefForm = null;

	private static QualifierInfo buildUserPrefQualifier(ARServerUser serverUser) {
		// Submitter equals the current user
		return new QualifierInfo(new RelationalOperationInfo(
				1,
				new ArithmeticOrRelationalOperand(OperandType.FIELDID, CoreFieldId.Submitter.getFieldId()),
				new ArithmeticOrRelationalOperand(new Value(serverUser.getUser()))));
	}

	/**
	 * Both formats are cleared first. A user with no preference form, no entry or empty values
	 * then ends with no custom format, not one left from an earlier load.
	 */
	public static void loadUserPreference(ARServerUser serverUser) throws ARException {
		// Reset so we don't pick up previous values
		serverUser.setCustomDateFormat(null);
		serverUser.setCustomTimeFormat(null);

		if (userPrefForm == null) {
			// 0x400 includes hidden forms in the lookup
			List<String> schemaList = serverUser.getListForm(0L, FormType.ALL.toInt() | 0x400, null,
					PREF_SCHEMA_KEY);

			if (schemaList == null || schemaList.isEmpty()) {
				return;
			}

			userPrefForm = schemaList.get(0);
		}

		// Fetches at most one entry for the current user, holding only the two preference fields.
		List<Entry> el = serverUser.getListEntryObjects(userPrefForm, buildUserPrefQualifier(serverUser), 0, 1,
				new ArrayList<>(), USER_PREFERENCE_FIELD_IDS, false, null);
		if (el == null) {
			return;
		}
		Entry[] data = el.toArray(new Entry[0]);

		if (data != null && data.length > 0) {
			// Just grab the first result.
			Value custDate = data[0].get(USER_PREFERENCE_FIELD_IDS[0]);
			Value custTime = data[0].get(USER_PREFERENCE_FIELD_IDS[1]);

			if (custDate != null && custDate.getValue() != null) {
				String customDateFormat = custDate.toString();
				// An empty string counts as missing and leaves the format cleared.
				if (customDateFormat.length() > 0) {
					serverUser.setCustomDateFormat(customDateFormat);
				}
			}
			if (custTime != null && custTime.getValue() != null) {
				String customTimeFormat = custTime.getValue().toString();

				if (customTimeFormat.length() > 0) {
					serverUser.setCustomTimeFormat(customTimeFormat);
				}
			}
		}
	}
}

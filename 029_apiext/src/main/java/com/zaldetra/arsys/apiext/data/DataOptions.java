/*
 * Holds the settings that shape how imported records are checked and written. These cover
 * validation and workflow switches, duplicate-ID and multi-match handling, whitespace and
 * truncation rules, date, time and number formats, and transaction size. Most members are plain
 * accessors over fields whose defaults are set at declaration. The constructor builds a private
 * newline token list, and clone() copies every field while sharing the other lists.
 * Duplicate-check field IDs come either as one list, or parsed per form from text shaped like
 * Form=id,id;Form=id. The nested enums translate ARM integer codes to option values, each with a
 * fallback for unknown codes.
 */
package com.zaldetra.arsys.apiext.data;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class DataOptions {
	
	/**
	 * Each entry is a backslash escape written as literal text (a backslash followed by a letter),
	 * not a control character.
	 */
	protected final static String[] NEWLINE_TOKENS = { "\\r\\n", "\\n" };
	
	private boolean disableRequired = false;

	private boolean disablePattern = false;

	private boolean suppressFilters = false;

	/**
	 * These two tolerance flags start true, while the other boolean switches here start false,
	 * apart from amPmSuffix.
	 */
	private boolean allowTooMany = true;

	private boolean allowTooFew = true;

	private boolean forceOverride = false;

	private boolean suppressDefaults = false;

	private boolean suppressAssociations = false;
	
	private boolean allowNull = false;

	private boolean skipDuplicate = false;

	/**
	 * Starts as USEFIRST, although MultiMatch.fromARMValue maps an unknown code to SKIP.
	 */
	private MultiMatch multiMatch = MultiMatch.USEFIRST;

	/**
	 * Null until set or until the first addDuplicateFieldId call; both setters and the getter pass
	 * the list by reference.
	 */
	private List<Integer> duplicateFields = null;

	/**
	 * Raw per-form text read by getDuplicateFieldsFormMultiMode; null unless set.
	 */
	private String multiDuplicateFields = null;
	
	private boolean stripLeading = false;

	private boolean stripTrailing = false;

	private boolean truncate = false;
	
	private BadRecords badRecordHandling = BadRecords.SKIP;

	private DuplicateHandling duplicateIdHandling = DuplicateHandling.DUP_MERGE;

	private boolean amPmSuffix = true;
	
	/**
	 * The AM/PM and separator strings default to empty strings, while the three format fields
	 * below default to null.
	 */
	private String amString = "";

	/**
	 * The constructor replaces this list with a fresh one filled from NEWLINE_TOKENS.
	 */
	private List<String> newLineTokens = new ArrayList<String>();

	private boolean forceBulk = false;

	/**
	 * Defaults to 100; the setter accepts any int without checking it.
	 */
	private int transactionSize = 100;

	private boolean use24Hour = false;

	private String dateFormat = null;

	private String timeFormat = null;

	private String dateTimeFormat = null;

	private String pmString = "";

	private String dateSeparator = "";

	private String timeSeparator = "";

	private String digitGroupSeparator = "";

	private String decimalSeparator = "";

	/**
	 * Custom format lists start empty and are stored and returned by reference, so a clone and its
	 * original edit the same lists.
	 */
	private List<String> customDateFormats = new ArrayList<String>();

	private List<String> customDateTimeFormats = new ArrayList<String>();

	private List<String> customTimeFormats = new ArrayList<String>();

	private String customAMString = "";

	private String customPMString = "";

	private String customDigitgroupSeparator = "";

	private String customDecimalSeparator = "";

	public boolean isAllowNull() {
		return allowNull;
	}

	public boolean isSkipDuplicate() {
		return skipDuplicate;
	}

	public void setSkipDuplicate(boolean skipDuplicate) {
		this.skipDuplicate = skipDuplicate;
	}

	public void setAllowNull(boolean allowNull) {
		this.allowNull = allowNull;
	}

	public DataOptions() {
		// Each instance gets its own modifiable list holding the two default tokens in declaration
		// order.
		newLineTokens = new ArrayList<String>(NEWLINE_TOKENS.length);
		for (String nlt: NEWLINE_TOKENS)
			newLineTokens.add(nlt);
	}
	
	
	public List<String> getCustomDateFormats() {
		return customDateFormats;
	}

	public void setCustomDateFormats(List<String> customDateFormats) {
		this.customDateFormats = customDateFormats;
	}

	public List<String> getCustomDateTimeFormats() {
		return customDateTimeFormats;
	}

	public void setCustomDateTimeFormats(List<String> customDateTimeFormats) {
		this.customDateTimeFormats = customDateTimeFormats;
	}

	public List<String> getCustomTimeFormats() {
		return customTimeFormats;
	}

	public void setCustomTimeFormats(List<String> customTimeFormats) {
		this.customTimeFormats = customTimeFormats;
	}

	public String getCustomAMString() {
		return customAMString;
	}

	public void setCustomAMString(String customAMString) {
		this.customAMString = customAMString;
	}

	public String getCustomPMString() {
		return customPMString;
	}

	public void setCustomPMString(String customPMString) {
		this.customPMString = customPMString;
	}

	public boolean isAllowTooFew() {
		return allowTooFew;
	}

	public void setAllowTooFew(boolean allowTooFew) {
		this.allowTooFew = allowTooFew;
	}

	public boolean isAllowTooMany() {
		return allowTooMany;
	}

	public void setAllowTooMany(boolean allowTooMany) {
		this.allowTooMany = allowTooMany;
	}

	public BadRecords getBadRecordHandling() {
		return badRecordHandling;
	}
	
	public void setBadRecordHandling(BadRecords badRecordHandling) {
		this.badRecordHandling = badRecordHandling;
	}

	public boolean isDisablePattern() {
		return disablePattern;
	}

	public void setDisablePattern(boolean disablePattern) {
		this.disablePattern = disablePattern;
	}

	public boolean isDisableRequired() {
		return disableRequired;
	}

	public void setDisableRequired(boolean disableRequired) {
		this.disableRequired = disableRequired;
	}

	public DuplicateHandling getDuplicateIdHandling() {
		return duplicateIdHandling;
	}

	public void setDuplicateIdHandling(DuplicateHandling duplicateIdHandling) {
		this.duplicateIdHandling = duplicateIdHandling;
	}

	public boolean isForceoverride() {
		return forceOverride;
	}

	public void setForceoverride(boolean forceoverride) {
		this.forceOverride = forceoverride;
	}

	public MultiMatch getMultiMatch() {
		return multiMatch;
	}

	public void setMultiMatch(MultiMatch multiMatch) {
		this.multiMatch = multiMatch;
	}

	public boolean isStripLeading() {
		return stripLeading;
	}

	public void setStripLeading(boolean stripWhiteSpaceToken) {
		this.stripLeading = stripWhiteSpaceToken;
	}

	public boolean isStripTrailing() {
		return stripTrailing;
	}

    public void setStripTrailing(boolean stripWhiteSpaceToken) {
        this.stripTrailing = stripWhiteSpaceToken;
    }

	public boolean isSuppressDefaults() {
		return suppressDefaults;
	}

	/**
	 * The command-line form (-i): only 1 turns the option on, any other value turns it off, as
	 * for -q, -c and -h.
	 */
	public void setSuppressDefaults(int suppressDefaults) {
		setSuppressDefaults(suppressDefaults == 1);
	}

	public void setSuppressDefaults(boolean suppressDefaults) {
		this.suppressDefaults = suppressDefaults;
	}

	/**
	 * The int form that setSuppressDefaults(int) takes: 1 when field defaults are suppressed, 0
	 * otherwise.
	 */
	public int getSuppressDefaults() {
		return suppressDefaults ? 1 : 0;
	}

	/**
	 * Whether the import disables the server's enforced associations (offered to administrators
	 * only, like Suppress Filters).
	 */
	public boolean isSuppressAssociations() {
		return suppressAssociations;
	}

	public void setSuppressAssociations(boolean suppressAssociations) {
		this.suppressAssociations = suppressAssociations;
	}

	public boolean isSuppressFilters() {
		return suppressFilters;
	}

	public void setSuppressFilters(boolean suppressFilters) {
		this.suppressFilters = suppressFilters;
	}

	public boolean isTruncate() {
		return truncate;
	}

	public void setTruncate(boolean truncate) {
		this.truncate = truncate;
	}

	public List<Integer> getDuplicateFields() {
		return duplicateFields;
	}

	public void setDuplicateFields(List<Integer> duplicateFields) {
		this.duplicateFields = duplicateFields;
	}

	/**
	 * A null or empty array leaves the current list untouched rather than clearing it. Otherwise a
	 * new list replaces the old one, keeping order and repeats: {5, 5, 8} gives [5, 5, 8].
	 */
	public void setDuplicateFields(int[] duplicateFields) {
		if (duplicateFields != null && duplicateFields.length > 0) {
			this.duplicateFields = new ArrayList<Integer>();
			for (int fieldId : duplicateFields) {
				this.duplicateFields.add(Integer.valueOf(fieldId));
			}
		}
	}

	public boolean isAMPMSuffix() {
		return this.amPmSuffix;
	}

	public void setAMPMSuffix(boolean value) {
		this.amPmSuffix = value;
	}
	
	public String getAMString() {
		return this.amString;
	}

	public void setAMString(String value) {
		this.amString = value;
	}	

	public boolean is24Hour() {
		return this.use24Hour;
	}

	public void setUse24Hour(boolean value) {
		this.use24Hour = value;
	}
	
	public String getDateFormat() {
		return this.dateFormat;
	}
	
	public void setDateFormat(String value){
		this.dateFormat = value;
	}
	
	public String getPMString() {
		return this.pmString;
	}

	public void setPMString(String value) {
		this.pmString = value;
	}	
	
	public String getDateSeperator() {
		return this.dateSeparator;
	}

	public void setDateSeperator(String value) {
		this.dateSeparator = value;
	}	
	
	public String getTimeSeperator() {
		return this.timeSeparator;
	}

	public void setTimeSeperator(String value) {
		this.timeSeparator = value;
	}	
	
	/**
	 * Creates the list on first use and ignores IDs already present, so adding 8 to [5, 8] changes
	 * nothing. When the list came from setDuplicateFields(List) or from a clone, the add also
	 * changes that shared list.
	 */
	public void addDuplicateFieldId(int fieldId) {
		if (duplicateFields == null) {
			duplicateFields = new ArrayList<Integer>();
		}

		if (!duplicateFields.contains(Integer.valueOf(fieldId))) {
			duplicateFields.add(Integer.valueOf(fieldId));
		}
	}

	public String getTimeFormat() {
		return timeFormat;
	}

	public void setTimeFormat(String timeFormat) {
		this.timeFormat = timeFormat;
	}

	public String getDateTimeFormat() {
		return dateTimeFormat;
	}

	public void setDateTimeFormat(String dateTimeFormat) {
		this.dateTimeFormat = dateTimeFormat;
	}

	/**
	 * Returned by reference, so a caller that edits it changes this instance's tokens.
	 */
	public List<String> getNewLineTokens() {
		return newLineTokens;
	}

	public void setNewLineTokens(List<String> newLineTokens) {
		this.newLineTokens = newLineTokens;
	}

	public int getTransactionSize() {
		return transactionSize;
	}

	public void setTransactionSize(int transactionSize) {
		this.transactionSize = transactionSize;
	}

	public String getDigitGroupSeparator() {
		return digitGroupSeparator;
	}

	public void setDigitGroupSeparator(String digitGroupSeparator) {
		this.digitGroupSeparator = digitGroupSeparator;
	}

	public String getDecimalSeparator() {
		return decimalSeparator;
	}

	public void setDecimalSeparator(String decimalSeparator) {
		this.decimalSeparator = decimalSeparator;
	}

	/**
	 * Shallow clone: apart from the new line tokens, list fields are shared
	 * with the original.
	 * 
	 * @return A shallow clone.
	 * @see java.lang.Object#clone()
	 */
	@Override
	public DataOptions clone() {
		// The new instance starts from constructor defaults, and then every field is overwritten
		// from this one.
		DataOptions temp = new DataOptions();
		
		temp.disableRequired = disableRequired;
		temp.disablePattern = disablePattern;
		temp.suppressFilters = suppressFilters;
		temp.allowTooMany = allowTooMany;
		temp.allowTooFew = allowTooFew;
		temp.forceOverride = forceOverride;
		temp.suppressDefaults = suppressDefaults;
		temp.suppressAssociations = suppressAssociations;
		temp.multiMatch = multiMatch;
		temp.duplicateFields = duplicateFields; // shallow
		temp.stripLeading = stripLeading;
		temp.stripTrailing = stripTrailing;
		temp.truncate = truncate;
		temp.badRecordHandling = badRecordHandling;
		temp.duplicateIdHandling = duplicateIdHandling;
		temp.amPmSuffix = amPmSuffix;
		temp.amString = amString;
        temp.newLineTokens = new ArrayList<String>(newLineTokens); // Shallow
		temp.transactionSize = transactionSize;
		temp.use24Hour = use24Hour;
		temp.dateFormat = dateFormat;
		temp.timeFormat = timeFormat;
		temp.dateTimeFormat = dateTimeFormat;
		temp.pmString = pmString;
		temp.dateSeparator = dateSeparator;
		temp.timeSeparator = timeSeparator;
		temp.digitGroupSeparator = digitGroupSeparator;
		temp.decimalSeparator = decimalSeparator;
		temp.forceBulk = forceBulk;
		temp.allowNull = allowNull;
		temp.skipDuplicate = skipDuplicate;
		
		temp.customDateFormats = customDateFormats;
		temp.customDateTimeFormats = customDateTimeFormats;
		temp.customTimeFormats = customTimeFormats;
		temp.customAMString = customAMString;
		temp.customPMString = customPMString;
		temp.customDigitgroupSeparator = customDigitgroupSeparator;
		temp.customDecimalSeparator = customDecimalSeparator;

		temp.multiDuplicateFields = multiDuplicateFields;
		return temp;
	}

	public String getCustomDigitgroupSeparator() {
		return customDigitgroupSeparator;
	}

	public void setCustomDigitgroupSeparator(String customDigitgroupSeparator) {
		this.customDigitgroupSeparator = customDigitgroupSeparator;
	}

	public String getCustomDecimalSeparator() {
		return customDecimalSeparator;
	}

	public void setCustomDecimalSeparator(String customDecimalSeparator) {
		this.customDecimalSeparator = customDecimalSeparator;
	}

	public boolean isForceBulk() {
		return forceBulk;
	}

	public void setForceBulk(boolean forceBulk) {
		this.forceBulk = forceBulk;
	}
	
	/**
	 *  Returns the list of fields to crossreference in -M mode for a given form name.
	 */
	public List<Integer> getDuplicateFieldsFormMultiMode(String formName) {
		List<Integer> duplicateFields = null;
		// Works on a copy of multiDuplicateFields, which each parse call shortens or clears. The
		// loop stops when a list comes back or the buffer is empty or all whitespace.
		StringBuffer duplicateFieldsString = new StringBuffer(multiDuplicateFields);
		// Example: for form Order in OrderForm=1,2;AssetForm=3, the first pass finds Order at
		// index 0, but no '=' follows. The buffer becomes Form=1,2;AssetForm=3. The next pass
		// finds no Order and clears the buffer, so null is returned.
		while (duplicateFieldsString != null && duplicateFieldsString.toString().trim().length() > 0) {
			duplicateFields = parseDuplicateFieldIds(duplicateFieldsString, formName);
			if (duplicateFields != null) 
				return duplicateFields;
		}
		return duplicateFields;
	}
	/**
	 *  Parses the duplicateIdFields string looking for the IDs containing duplicates of each of the fields
	 *  for a given form name. This method will modify the duplicateIdFields StringBuffer: it will truncate the string while parsing it.
	 *  @param duplicateIdFields a String of duplicate values, following the following format: OrderForm=198500534,198500487;AssetForm=198100544
	 *  @param formName the Name of the form for which we want to parse the duplicateIdFields string
	 */
	private List<Integer> parseDuplicateFieldIds(StringBuffer duplicateIdFields, String formName) {
		Logger logger = ThreadLocalStorage.getLogger();
		List<Integer> fieldsId = null;
		// indexOf matches the name anywhere in the text, so the checks below accept a match only
		// when the name starts the text or follows ';', and is followed by '='.
		int formIndex = duplicateIdFields.indexOf(formName);
		if (formIndex >= 0) {
			String precedingText = duplicateIdFields.substring(0, formIndex).trim();
			String nextFormName = duplicateIdFields.toString().substring(formIndex + formName.length()).trim();
			//at least one char left and next char is '='
			if (nextFormName != null && nextFormName.trim().length()>0) {
				// Example: for AssetForm in OrderForm=1,2;AssetForm=3, the preceding text ends
				// with ';' and the rest begins with =3, so this branch yields [3]. Spaces around
				// '=' and the IDs are trimmed.
				if (nextFormName.startsWith("=") && (precedingText.length() == 0 || precedingText.endsWith(";"))) {
					try {
						nextFormName = nextFormName.substring(1).trim();
						//check if there are any remaining characters. Find a nextSeparator ";" character
						int nextSeparator = nextFormName.indexOf(";");
						if (-1 != nextSeparator)
							nextFormName=nextFormName.substring(0,nextSeparator).trim();
						String[] altFids = nextFormName.split(",");
						fieldsId = new ArrayList<Integer>(altFids.length);
						for (String fidStr:altFids)
							fieldsId.add(Integer.parseInt(fidStr.trim()));
					} catch (Exception e) {
						// A non-numeric ID is logged as a warning rather than thrown.
						logger.warn(MessageFormat.format(ImportErrors.ERROR_PARSING_ALTFID.toDefMsg(), formName));
					}
					// Clearing the buffer after a match ends the caller's loop.
					duplicateIdFields.delete(0, duplicateIdFields.length());
				} else {
					// A match that is not followed by '=', or not at an entry boundary, drops
					// everything through the name, and the caller searches the remainder.
					duplicateIdFields.delete(0,duplicateIdFields.length());
					duplicateIdFields.append(nextFormName);
				}
			} else {
				// Nothing follows the name, so clearing the buffer makes the caller return null.
				duplicateIdFields.delete(0,duplicateIdFields.length());
			}
		} else {
			// The name does not occur at all, so the search ends with null.
			duplicateIdFields.delete(0,duplicateIdFields.length());
		}
		return fieldsId;
	}

	public void setMultiDuplicateFields(String multiDuplicateFields) {
		this.multiDuplicateFields = multiDuplicateFields;
	}


	public String getMultiDuplicateFields() {
		return multiDuplicateFields;
	}


	
	/* start Internal classes */
	public static enum BadRecords
	{
		/**
		 * fromARMValue does a linear search over these values: code 2 gives FALLBACK, and an
		 * unknown code such as 7 gives SKIP.
		 */
		ALERTUSER(0), SKIP(1), FALLBACK(2), STOP(3);
		private final int armValue;

		private BadRecords(int armValue) {
			this.armValue = armValue;
		}

		public int getARMValue() {
			return armValue;
		}

		public static BadRecords fromARMValue(int value) {
			for (BadRecords badRecords : BadRecords.values()) {
				if (value == badRecords.getARMValue()) {
					return badRecords;
				}
			}

			return SKIP;
		}
	}
	
	public static enum MultiMatch
	{
		/**
		 * The ARM codes 6, 3 and 5 do not follow declaration order. An unknown code such as 4
		 * falls back to SKIP, not to the USEFIRST field default.
		 */
		SKIP(6), USEFIRST(3), UPDATEALL(5);
		private final int armValue;

		private MultiMatch(int armValue) {
			this.armValue = armValue;
		}

		public int getARMValue() {
			return armValue;
		}

		public static MultiMatch fromARMValue(int value) {
			for (MultiMatch match : MultiMatch.values()) {
				if (value == match.getARMValue()) {
					return match;
				}
			}
			return SKIP;
		}
	}
	
	public static enum DuplicateHandling
	{
		/**
		 * The merge option and the ARM code agree for every value except GEN_NEW_ID, whose ARM
		 * code is 0 and merge option is 5. So fromARMValue(0) returns GEN_NEW_ID, and an unknown
		 * code returns DUP_MERGE.
		 */
		DUP_ERROR(1, 1), DUP_NEW_ID(2,
				2), DUP_OVERWRITE(3,
				3), DUP_MERGE(4,
				4), GEN_NEW_ID(5, 0);

		private final int constant;
		private final int armValue;

		private DuplicateHandling(int constant, int armValue) {
			this.constant = constant;
			this.armValue = armValue;
		}

		/**
		 * Returns the first constructor argument; this is 5 for GEN_NEW_ID even though its ARM
		 * code is 0.
		 */
		public int getMergeOption() {
			return constant;
		}

		public int getARMValue() {
			return armValue;
		}

		public static DuplicateHandling fromARMValue(int value) {
			for (DuplicateHandling duplicates : DuplicateHandling
					.values()) {
				if (value == duplicates.getARMValue()) {
					return duplicates;
				}
			}

			return DUP_MERGE;
		}
	} // end internal class
}

/*
 * Holds the settings for a data import: validation switches, how to handle bad records, duplicate
 * IDs and multiple matches, trimming and truncation, date, time and number formats, newline tokens
 * and transaction size. Each setting is a plain field with a getter and a setter, and no setting
 * is checked against another. The three nested enums turn the integer ARM codes into named
 * choices, and each falls back to a fixed default when a code is unknown. clone copies every
 * instance field into a new object, and getDuplicateFieldsFormMultiMode parses the multi-form
 * duplicate-field text into field ids for one tag.
 */
package com.zaldetra.arsys.apiext.data;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class DataOptions {
	
	/**
	 * @return the allowNull
	 */
	public boolean isAllowNull() {
		return allowNull;
	}

	/**
	 * @param allowNull the allowNull to set
	 */
	public void setAllowNull(boolean allowNull) {
		this.allowNull = allowNull;
	}

	/**
	 * The Java literals escape their backslashes, so these are the texts backslash-r-backslash-n
	 * and backslash-n, not control characters; the constructor copies them, in this order, into
	 * each new instance's newLineTokens.
	 */
	protected static final String [] NEWLINE_TOKENS = new String [] {"\\r\\n", "\\n"};

	/**
	 * Codes 0 to 3 here happen to equal the ordinals, which is not true in the other two enums, so
	 * getARMValue rather than ordinal() is the value that round-trips through fromARMValue.
	 */
	public enum BadRecords
    {
		ALERTUSER(0),
		SKIP(1),
		FALLBACK(2),
		STOP(3);
		
		private final int armValue;
		BadRecords(int armValue)
	    {
	        this.armValue = armValue;
	    }
	    public int getARMValue()
	    {
	        return armValue;
	    }
	    
	    /**
	     * Linear scan over the four constants; a code outside 0 to 3, for example 7 or -1, gives
	     * SKIP rather than an exception.
	     */
	    public static BadRecords fromARMValue(int a_armValue)
	    {
	    	for (BadRecords val : BadRecords.values()) {
	            if (a_armValue == val.getARMValue()) {
	                return val;
	            }
	        }
	        
	        // return a default
	        return BadRecords.SKIP;
	    }
    }
	 
	/**
	 * Codes run 6, 3, 5 in declaration order, so USEFIRST has ordinal 1 but code 3; only
	 * getARMValue and fromARMValue convert consistently.
	 */
	public enum MultiMatch
    {
		SKIP(6),
		USEFIRST(3),
		UPDATEALL(5);
		
		private final int armValue;
		MultiMatch(int armValue)
	    {
	        this.armValue = armValue;
	    }
	    public int getARMValue()
	    {
	        return armValue;
	    }
	    
	    /** 
	     * Converts an ARM integer value to the matching MultiMatch; unknown values give SKIP.
	     * 
	     * @param a_armValue
	     * @return
	     */
	    public static MultiMatch fromARMValue(int a_armValue)
	    {
	    	for (MultiMatch val : MultiMatch.values()) {
	            if (a_armValue == val.getARMValue()) {
	                return val;
	            }
	        }
	        
	        // return a default
	        return MultiMatch.SKIP;
	    }
    }
	
	public enum DuplicateHandling
    {
		/*
		 * Each value carries its merge option constant and its ARM value.
		 */
		DUP_ERROR(1,1),
		DUP_NEW_ID(2,2),
		DUP_OVERWRITE(3,3),
		DUP_MERGE(4,4),
		GEN_NEW_ID(5,0);
		
		private final int constant;
		private final int armValue;
		DuplicateHandling(int constant, int armValue)
	    {
	        this.constant = constant;
	        this.armValue = armValue;
	    }
	    public int getMergeOption()
	    { 
	        return constant;
	    }
	    public int getARMValue()
	    { 
	        return armValue;
	    }
	    
	    /**
	     * Code 0 maps to GEN_NEW_ID even though its merge option is 5, while code 5 matches
	     * nothing and falls through to DUP_MERGE, so merge options and ARM codes cannot be used in
	     * place of each other.
	     */
	    public static DuplicateHandling fromARMValue(int a_armValue)
	    {
	    	for (DuplicateHandling val : DuplicateHandling.values()) {
	            if (a_armValue == val.getARMValue()) {
	                return val;
	            }
	        }
	        
	        // return a default
	        return DuplicateHandling.DUP_MERGE;
	    }
    }
	
	/**
	 * By default too many and too few fields are both allowed, and every other switch on these two
	 * lines starts false.
	 */
	private boolean disableRequired = false, disablePattern = false, suppressFilters=false, allowTooMany=true,
					allowTooFew=true, forceOverride=false,suppressDefaults=false,skipDuplicate=false, allowNull = false;
	/**
	 * A new instance uses USEFIRST, while an unknown code passed to MultiMatch.fromARMValue gives
	 * SKIP.
	 */
	private MultiMatch multiMatch = MultiMatch.USEFIRST;
	/**
	 * Null until set; setDuplicateFields(List) stores the caller's list itself, while the int[]
	 * overload and addDuplicateFieldId create a list of their own.
	 */
	private List<Integer> duplicateFields = null;
	private String multiDuplicateFields = null;
	private String digitGroupSeparator = "";
    private String decimalSeparator = "";
    
	private boolean stripTrailing = false, stripLeading = false, truncate = false;
	/**
	 * Both defaults match the fallback that their enum's fromARMValue returns for an unknown code.
	 */
	private BadRecords badRecordHandling = BadRecords.SKIP;
	private DuplicateHandling duplicateIdHandling = DuplicateHandling.DUP_MERGE;
	
	// amPmSuffix if true, datefield indicates am pm at the end else indicate am pm before the time
	private boolean amPmSuffix = true;
	private String amString = "", pmString = "", dateSeparator = "", timeSeparator = "";
	/**
	 * The constructor replaces this list, so callers never see this empty initial one.
	 */
	private List<String> newLineTokens = new ArrayList<String>();
	private boolean forceBulk = false;
	
	/**
	 * The setter accepts any int, including zero or negative values, without a check.
	 */
	private int transactionSize = 100;
	private boolean use24Hour = false;
	/**
	 * Null by default, unlike the custom format lists below, which start empty.
	 */
	private String dateFormat = null, timeFormat = null, dateTimeFormat = null;
	
	/**
	 * These lists are shared by reference with any clone and with whoever passed them to a setter,
	 * so changing a returned list changes every instance that holds it.
	 */
	private List<String> customDateFormats = new ArrayList<String>();
	private List<String> customDateTimeFormats = new ArrayList<String>();
	private List<String> customTimeFormats = new ArrayList<String>();
	
	private String customAMString = "";
	private String customPMString = "";
	
	private String customDigitgroupSeparator = "";
	private String customDecimalSeparator = "";
	
	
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

	/**
	 * Gives each instance its own mutable list of capacity 2 with the tokens in NEWLINE_TOKENS
	 * order; clone calls this constructor and then replaces that list with a copy of the
	 * original's.
	 */
	public DataOptions() {
		newLineTokens = new ArrayList<String>(NEWLINE_TOKENS.length);
		for (String newlin : NEWLINE_TOKENS) {
			newLineTokens.add(newlin);
		}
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


	public void setForceoverride(boolean forceOverride) {
		this.forceOverride = forceOverride;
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


	public void setStripLeading(boolean stripLeading) {
		this.stripLeading = stripLeading;
	}


	public boolean isStripTrailing() {
		return stripTrailing;
	}


	public void setStripTrailing(boolean stripTrailing) {
		this.stripTrailing = stripTrailing;
	}


	public boolean isSuppressDefaults() {
		return suppressDefaults;
	}


	public void setSuppressDefaults(boolean suppressDefaults) {
		this.suppressDefaults = suppressDefaults;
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
	 * A null or empty array leaves the current list, which may still be null, as it is instead of
	 * clearing it; otherwise a new list replaces it and keeps repeats, so {7, 7, 9} gives [7, 7,
	 * 9].
	 */
	public void setDuplicateFields(int [] fieldIds) {
		if (fieldIds != null && fieldIds.length > 0) {
			this.duplicateFields = new ArrayList<Integer>();
			for (int x : fieldIds) {
				this.duplicateFields.add(x);
			}
		}
	}


	public boolean isAMPMSuffix() {
		return amPmSuffix;
	}


	public void setAMPMSuffix(boolean midday) {
		this.amPmSuffix = midday;
	}
	
	public String getAMString() {
		return amString;
	}


	public void setAMString(String amString) {
		this.amString = amString;
	}


	public boolean is24Hour() {
		return use24Hour;
	}


	public void setUse24Hour(boolean use24Hour) {
		this.use24Hour = use24Hour;
	}


	public String getDateFormat() {
		return dateFormat;
	}


	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}


	public String getPMString() {
		return pmString;
	}


	public void setPMString(String pmString) {
		this.pmString = pmString;
	}


	public String getDateSeperator() {
		return dateSeparator;
	}


	public void setDateSeperator(String dateSeparator) {
		this.dateSeparator = dateSeparator;
	}


	public String getTimeSeperator() {
		return timeSeparator;
	}


	public void setTimeSeperator(String timeSeparator) {
		this.timeSeparator = timeSeparator;
	}
	
	public void addDuplicateFieldId(int fieldId) {
		// Creates the list on first use, so a null list becomes [fieldId]; if the list came from
		// setDuplicateFields(List) or is shared with a clone, the id is appended to that same
		// list.
		if (duplicateFields == null) {
			duplicateFields = new ArrayList<Integer>();
		}
		
		// fail silent on duplicates
		if (!duplicateFields.contains(fieldId)) {
			duplicateFields.add(fieldId);
		}		
	}


	public String getTimeFormat() {
		return timeFormat;
	}


	public void setTimeFormat(String defaultTimeFormat) {
		this.timeFormat = defaultTimeFormat;
	}


	public String getDateTimeFormat() {
		return dateTimeFormat;
	}


	public void setDateTimeFormat(String defaultDateTimeFormat) {
		this.dateTimeFormat = defaultDateTimeFormat;
	}


	/**
	 * Returns the live list, so adding tokens changes this instance, but not clones made earlier,
	 * because clone copies this list.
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


	public void setDigitGroupSeparator(String currencySeparator) {
		this.digitGroupSeparator = currencySeparator;
	}


	public String getDecimalSeparator() {
		return decimalSeparator;
	}


	public void setDecimalSeparator(String decimalSeparator) {
		this.decimalSeparator = decimalSeparator;
	}


	/**
	 * quick and dirty clone method
	 */
	@Override
	public DataOptions clone() {
		// Starting from the constructor means newLineTokens already exists before the fields are
		// copied over.
		DataOptions newOpt = new DataOptions();
		
		// bool members
		newOpt.disableRequired = disableRequired; 
		newOpt.disablePattern = disablePattern;
		newOpt.suppressFilters=suppressFilters;
		newOpt.allowTooMany=allowTooMany;
		newOpt.allowTooFew=allowTooFew;
		newOpt.forceOverride=forceOverride;
		newOpt.suppressDefaults=suppressDefaults;
		
		// simple types
		newOpt.multiMatch = multiMatch;
		// Only the reference is copied here, as it is for the three custom format lists below, so
		// the original and the clone share these lists.
		newOpt.duplicateFields = duplicateFields;
		newOpt.stripLeading = stripLeading;
		newOpt.stripTrailing = stripTrailing;
		newOpt.truncate = truncate;
		newOpt.badRecordHandling = badRecordHandling;
		newOpt.duplicateIdHandling = duplicateIdHandling;
		
		newOpt.amPmSuffix = amPmSuffix;
		newOpt.amString = amString;
		
		// A new list with the same tokens, so tokens can be changed on the clone without touching
		// the original.
		newOpt.newLineTokens = new ArrayList<String>(newLineTokens);
		newOpt.transactionSize = transactionSize;
		
		newOpt.use24Hour = use24Hour;
		newOpt.dateFormat = dateFormat;
		newOpt.timeFormat = timeFormat;
		newOpt.dateTimeFormat = dateTimeFormat;
		newOpt.pmString = pmString;
		newOpt.dateSeparator = dateSeparator;
		newOpt.timeSeparator = timeSeparator;
		newOpt.digitGroupSeparator = digitGroupSeparator;
		newOpt.decimalSeparator = decimalSeparator;
		
		newOpt.forceBulk = forceBulk;
		newOpt.allowNull = allowNull;
		newOpt.skipDuplicate = skipDuplicate;
		
		newOpt.customDateFormats = customDateFormats;
		newOpt.customDateTimeFormats = customDateTimeFormats;
		newOpt.customTimeFormats = customTimeFormats;
		newOpt.customAMString = customAMString;
		newOpt.customPMString = customPMString;
		
		newOpt.customDigitgroupSeparator = customDigitgroupSeparator;
		newOpt.customDecimalSeparator = customDecimalSeparator;

		newOpt.multiDuplicateFields = multiDuplicateFields;
		return newOpt;
	
	}


	public String getCustomDigitgroupSeparator() {
		return customDigitgroupSeparator;
	}


	public void setCustomDigitgroupSeparator(String customCurrencySeparator) {
		this.customDigitgroupSeparator = customCurrencySeparator;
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
	 * Scans the multi-mode duplicate field setting for the given tag and
	 * returns the field ids assigned to it, or null if none are found.
	 */
	public List<Integer> getDuplicateFieldsFormMultiMode(String tagName) {
		List<Integer> fields = null;
		// multiDuplicateFields must be set first: the StringBuffer constructor throws
		// NullPointerException when given null.
		StringBuffer sb = new StringBuffer(this.multiDuplicateFields);
		
		// Each parseDuplicateFields call either returns ids or shortens sb, so the loop ends; with
		// "/e/F1=1,2;F2=3", tag F1 gives [1, 2] on the first pass, F2 gives [3], and F3 clears sb
		// and gives null.
		while(sb!=null && sb.toString().trim().length()>0){
			fields = parseDuplicateFields(sb, tagName);
			if(fields!=null){
				return fields;
			}
		}
		return fields;		
	}

	/**
	 * Handles one occurrence of the tag. A hit counts only when it starts an entry and "="
	 * follows it after spaces. For tag "form" in "formA=1;formB=2", both hits are
	 * followed by a letter, so both are passed over and the caller gets null.
	 */
	private List<Integer> parseDuplicateFields(StringBuffer sb, String tagName){
		List<Integer> fields = null;
		Logger logger = ThreadLocalStorage.getLogger();
		
		// The first hit anywhere in the buffer, even inside another name or a value.
		int index = sb.indexOf(tagName);		
		// A hit inside a longer name drops only the text up to its first character, so a later
		// real entry is still found: with tag F1, "XF1=5;F1=7" becomes "1=5;F1=7" and the next
		// pass returns [7].
		if(index>=0 && !isEntryStart(sb, index)){
			// Part of a longer name, so look further along.
			sb.delete(0, index+1);
			return null;
		}
		if(index>=0){				//Tag is present - /e/${formName}=1,2,3;
			// The text after the tag is trimmed, so spaces between the tag and "=" are allowed, as
			// in "F1 = 4".
			String line = sb.toString().substring(index+tagName.length()).trim();
			
			if(line!=null && line.trim().length()>0){							
				if(line.startsWith("=")){		//Value for the tag = 1,2,3;
					try{
						line = line.substring(1).trim();

						// Only the text up to the first semicolon belongs to this entry; without a
						// semicolon the whole rest is taken, so the last entry needs no
						// terminator.
						int colonindex = line.indexOf(";");
						if(-1 != colonindex){					//If the semicolon is specified
							line = line.substring(0, colonindex).trim();
						}
						// Each comma-separated piece is trimmed and parsed; a blank or non-numeric
						// piece, as in "1,,2" or "1,a", makes Integer.parseInt throw
						// NumberFormatException into the catch below.
						String[] values = line.split(",");
						fields = new ArrayList<Integer>(values.length);							
						for(String value : values ){
							fields.add(Integer.parseInt(value.trim()));
						}
					}catch(Exception exception){
						// The tag name fills {0} of ERROR_PARSING_ALTFID; the problem is only
						// logged, and no exception leaves this method.
						logger.warn(MessageFormat.format(ImportErrors.ERROR_PARSING_ALTFID.toDefMsg(), tagName));	
					}															
					// A matching entry ends the search whether or not its values parsed.
					sb.delete(0, sb.length());
				}else{
					// The tag was followed by something other than "=", as in "F1A=2" for tag F1,
					// so the search goes on in the text after the tag; the buffer is still shorter
					// because the tag is gone.
					sb.delete(0, sb.length());
					sb.append(line);
				}
			}else{
				// The tag was the last text in the buffer, so the caller's loop is made to stop.
				sb.delete(0, sb.length());
			}
		}else{
			// Tag absent: emptying the buffer makes the caller's loop end with null.
			sb.delete(0, sb.length());
		}
		return fields;
	}//end of parseDuplicateFields().

	private static boolean isEntryStart(StringBuffer sb, int index){
		// Takes the text between the last ";" at or before the hit and the hit itself; with no ";"
		// lastIndexOf gives -1, so the prefix starts at 0. The hit starts an entry when the
		// trimmed prefix is empty or ends in "/", as for F1 in "/e/F1=1" (prefix "/e/") and in
		// "a=1; F1=2" (prefix " ").
		String prefix = sb.substring(sb.lastIndexOf(";", index) + 1, index).trim();
		return prefix.length()==0 || prefix.endsWith("/");
	}


	public void setMultiDuplicateFields(String multiDuplicateFields) {
		this.multiDuplicateFields = multiDuplicateFields;
		
	}


	public String getMultiDuplicateFields() {
		return multiDuplicateFields;
	}


	public void setSkipDuplicate(boolean skipDuplicate) {
		this.skipDuplicate = skipDuplicate;
	}


	public boolean isSkipDuplicate() {
		return skipDuplicate;
	}
}

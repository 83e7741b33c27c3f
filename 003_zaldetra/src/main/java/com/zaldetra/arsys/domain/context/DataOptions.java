package com.zaldetra.arsys.domain.context;

import java.util.ArrayList;
import java.util.List;

/**
 *  Options used when importing data.
 */
public class DataOptions {

    /**
     * Each constant carries two codes. The merge option runs from 1 to 5, and the ARM value runs
     * from 0 to 4, with 0 going to GEN_NEW_ID. Lookups by ARM value must therefore not use the
     * merge option.
     */
    public enum DuplicateHandling {
        DUP_ERROR(1, 1), DUP_NEW_ID(2, 2), DUP_OVERWRITE(
                3, 3), DUP_MERGE(4, 4), GEN_NEW_ID(
                        5, 0), ;

        private final int constant;
        private final int armValue;

        /**
         * Constructor
         *
         * @param constant
         * @param oldImportCode
         */
        private DuplicateHandling(int constant, int oldImportCode) {
            this.constant = constant;
            // The ARM value is the second constructor argument, the old import code.
            armValue = oldImportCode;
        }

        /**
         * Returns the merge option
         *
         * @return
         */
        public int getMergeOption() {
            return constant;
        }

        /**
         * Returns the ARM code for this option
         *
         * @return
         */
        public int getARMValue() {
            return armValue;
        }

        /**
         * Gets DuplicateHandling enum type based on the value passed in
         *
         * @param armValue
         * @return
         */
        public static DuplicateHandling fromARMValue(int armValue) {
            // ARM values are unique within the enum, so the first match is the only match.
            // values() returns a new array on each call.
            for (DuplicateHandling item : DuplicateHandling.values()) {
                if (armValue == item.getARMValue()) {
                    return item;
                }
            }
            // An unknown code falls back to DUP_MERGE instead of throwing. For example,
            // fromARMValue(0) gives GEN_NEW_ID and fromARMValue(9) gives DUP_MERGE.
            return DUP_MERGE;
        }
    }

    /**
     * ARM values 0 to 3 follow declaration order here, but lookups should still go through
     * fromARMValue and not ordinal().
     */
    public enum BadRecords {
        ALERTUSER(0), SKIP(1), FALLBACK(
                2), STOP(3), ;

        private final int armValue;

        /**
         * Constructor
         *
         * @param armValue
         */
        private BadRecords(int armValue) {
            this.armValue = armValue;
        }

        /**
         * Returns the arm value of this option
         *
         * @return
         */
        public int getARMValue() {
            return armValue;
        }

        /**
         * Convenience Method for converting between ARM int valued enums and the BadRecords enum.
         *
         * @param armValue
         * @return
         */
        public static BadRecords fromARMValue(int armValue) {
            for (BadRecords item : BadRecords.values()) {
                if (armValue == item.getARMValue()) {
                    return item;
                }
            }
            // Default bad data handling action
            return SKIP;
        }
    }

    /**
     * The ARM values 6, 3 and 5 are neither contiguous nor in declaration order, so ordinal()
     * never equals the ARM value.
     */
    public enum MultiMatch {
        SKIP(6), USEFIRST(3), UPDATEALL(5), ;

        private final int armValue;

        /**
         * Constructor
         *
         * @param armValue
         */
        private MultiMatch(int armValue) {
            this.armValue = armValue;
        }

        /**
         * Returns the arm value of this option
         *
         * @return
         */
        public int getARMValue() {
            return armValue;
        }

        /**
         * Gets MultiMatch enum type based on the value passed in
         *
         * @param armValue
         * @return
         */
        public static MultiMatch fromARMValue(int armValue) {
            for (MultiMatch item : MultiMatch.values()) {
                if (armValue == item.getARMValue()) {
                    return item;
                }
            }
            // An unknown code gives SKIP, while a new DataOptions defaults to USEFIRST.
            return SKIP;
        }
    }

    /** The newline tokens */
    protected static final String[] NEWLINE_TOKENS = new String[] {
            "\\r\\n",
            "\\n" };

    /** Flag indicating if data type is required */
    private boolean disableRequired = false;

    /** Flag indicating whether to match the pattern */
    private boolean disablePattern = false;

    /** Flag indicating whether to suppress the filters */
    private boolean suppressFilters = false;

    /** Flag indicating whether too many is allowwed */
    private boolean allowTooMany = true;

    /** Flag indicating whether too few is allowed */
    private boolean allowTooFew = true;

    /** True to use the value from the data */
    private boolean forceoverride = false;

    /** True to suppress the defaultr for the field */
    private boolean suppressDefaults = false;

    /** The multiple match action when importing */
    private MultiMatch multiMatch = MultiMatch.USEFIRST;

    /** Fields to include in the duplicate check */
    private List<Integer> duplicateFields = null;

    /** Flag indicating whether to strip leading characters */
    private boolean stripLeading = false;

    /** Flag indicating whether to strip trailing characters */
    private boolean stripTrailing = false;

    /** Flag to truncate */
    private boolean truncate = true;

    /** The action to take when a bad record is found */
    private BadRecords badRecordHandling = BadRecords.SKIP;

    /** Action to take upon finding a duplicate ID */
    private DuplicateHandling duplicateIdHandling = DuplicateHandling.DUP_MERGE;

    /** AM PM */
    private boolean amPMSuffix = true;

    /** The AMS String */
    private String amString = "";

    /** The newline tokens */
    private List<String> newLineTokens = new ArrayList<String>();

    /** The size of the transaction */
    private int transactionSize = 0;

    /** flag for the 24 hours */
    private boolean use24Hour = false;

    /** The date format */
    private String dateFormat = null;

    /** The time format */
    private String timeFormat = null;

    /** The date time format */
    private String dateTimeFormat = null;

    /** The PMString */
    private String pmString = "";

    /** The date Seperator */
    private String dateSeperator = "";

    /** The time Seperator */
    private String timeSeperator = "";

    /**
     * Constructor
     */
    public DataOptions() {
        // Each instance gets its own copy of the shared token array, so changing one instance's
        // list leaves the constant and other instances untouched. The literals hold backslash
        // sequences, not real line breaks.
        newLineTokens = new ArrayList<String>(NEWLINE_TOKENS.length);
        for (String newLine : NEWLINE_TOKENS) {
            newLineTokens.add(newLine);
        }
    }

    /**
     * Returns whether too few is allowed
     *
     * @return
     */
    public boolean isAllowTooFew() {
        return allowTooFew;
    }

    /**
     * Sets whether to allow too few
     *
     * @param allowTooFew
     */
    public void setAllowTooFew(boolean allowTooFew) {
        this.allowTooFew = allowTooFew;
    }

    /**
     * Returns whether you can allow too many
     *
     * @return
     */
    public boolean isAllowTooMany() {
        return allowTooMany;
    }

    /**
     * Sets whether to allow too many
     *
     * @param allowTooMany
     */
    public void setAllowTooMany(boolean allowTooMany) {
        this.allowTooMany = allowTooMany;
    }

    /**
     * Returns the bad record handling
     *
     * @return
     */
    public BadRecords getBadRecordHandling() {
        return badRecordHandling;
    }

    /**
     * Sets bad data handling
     *
     * @param badRecordsHandling
     */
    public void setBadRecordHandling(BadRecords badRecordsHandling) {
        badRecordHandling = badRecordsHandling;
    }

    /**
     * Returns whether you need to disable the pattern
     *
     * @return
     */
    public boolean isDisablePattern() {
        return disablePattern;
    }

    /**
     * Sets whether to disable the pattern
     *
     * @param disablePattern
     */
    public void setDisablePattern(boolean disablePattern) {
        this.disablePattern = disablePattern;
    }

    /**
     * Returns whether to disable required
     *
     * @return
     */
    public boolean isDisableRequired() {
        return disableRequired;
    }

    /**
     * Sets whether to disable required
     *
     * @param disableRequired
     */
    public void setDisableRequired(boolean disableRequired) {
        this.disableRequired = disableRequired;
    }

    /**
     * Returns the duplicate ID Handling
     *
     * @return
     */
    public DuplicateHandling getDuplicateIdHandling() {
        return duplicateIdHandling;
    }

    /**
     * Sets the dupcheck handling
     *
     * @param dupCheckHandling
     */
    public void setDuplicateIdHandling(DuplicateHandling dupCheckHandling) {
        duplicateIdHandling = dupCheckHandling;
    }

    /**
     * Returns whether to force the override
     *
     * @return
     */
    public boolean isForceoverride() {
        return forceoverride;
    }

    /**
     * Sets whether to force the override
     *
     * @param forceoverride
     */
    public void setForceoverride(boolean forceoverride) {
        this.forceoverride = forceoverride;
    }

    /**
     * Returns the multi-match handling
     *
     * @return
     */
    public MultiMatch getMultiMatch() {
        return multiMatch;
    }

    /**
     * Sets the multi-match handling
     *
     * @param multiMatch
     */
    public void setMultiMatch(MultiMatch multiMatch) {
        this.multiMatch = multiMatch;
    }

    /**
     * Returns whether to strip leading characters
     *
     * @return
     */
    public boolean isStripLeading() {
        return stripLeading;
    }

    /**
     * Sets whether to strip leading characters
     *
     * @param stripLeading
     */
    public void setStripLeading(boolean stripLeading) {
        this.stripLeading = stripLeading;
    }

    /**
     * Returns whether to Strip Trailing Characters
     *
     * @return
     */
    public boolean isStripTrailing() {
        return stripTrailing;
    }

    /**
     * Sets whether to strip trailing characters
     *
     * @param stripTrailing
     */
    public void setStripTrailing(boolean stripTrailing) {
        this.stripTrailing = stripTrailing;
    }

    /**
     * Returns whether to suppress the defaults
     *
     * @return
     */
    public boolean isSuppressDefaults() {
        return suppressDefaults;
    }

    /**
     * Sets whether to suppress the defaults
     *
     * @param suppressDefaults
     */
    public void setSuppressDefaults(boolean suppressDefaults) {
        this.suppressDefaults = suppressDefaults;
    }

    /**
     * Returns whether to suppress the system/server filters
     *
     * @return
     */
    public boolean isSuppressFilters() {
        return suppressFilters;
    }

    /**
     * Sets whether to suppress the system/server filters
     *
     * @param suppressFilters
     */
    public void setSuppressFilters(boolean suppressFilters) {
        this.suppressFilters = suppressFilters;
    }

    /**
     * Returns whether to truncate the value to the field fength
     *
     * @return
     */
    public boolean isTruncate() {
        return truncate;
    }

    /**
     * Sets whether to truncate the value to the field fength
     *
     * @param truncate
     */
    public void setTruncate(boolean truncate) {
        this.truncate = truncate;
    }

    /**
     * Returns the fields to use as a dupcheck
     *
     * @return
     */
    public List<Integer> getDuplicateFields() {
        // Returns the live list, which is null until a setter or addDuplicateFieldId creates it.
        return duplicateFields;
    }

    /**
     * Sets the fields to use as a dup-check
     *
     * @param duplicateFields
     */
    public void setDuplicateFields(List<Integer> duplicateFields) {
        // The list is stored by reference, so later changes by the caller show up here. Null is
        // accepted.
        this.duplicateFields = duplicateFields;
    }

    /**
     * Sets the fields to use as a dup-check
     *
     * @param duplicateFields
     */
    public void setDuplicateFields(int[] duplicateFields) {
        // A null or empty array leaves the current list unchanged and does not clear it. Repeated
        // ids in the array are all kept, unlike with addDuplicateFieldId.
        if (duplicateFields != null && duplicateFields.length > 0) {
            // Replaces any earlier list, including one passed to the List overload.
            this.duplicateFields = new ArrayList<Integer>();
            for (int fieldId : duplicateFields) {
                this.duplicateFields.add(fieldId);
            }
        }
    }

    /**
     * Returns whether the AMPM is a suffix
     *
     * @return
     */
    public boolean isAMPMSuffix() {
        return amPMSuffix;
    }

    /**
     * Sets whether the AMPM is a suffix
     *
     * @param suffix Whether the AMPM is a suffix
     */
    public void setAMPMSuffix(boolean suffix) {
        amPMSuffix = suffix;
    }

    /**
     * Returns the AM String
     *
     * @return
     */
    public String getAMString() {
        return amString;
    }

    /**
     * Sets the AM String
     *
     * @param str
     */
    public void setAMString(String str) {
        amString = str;
    }

    /**
     * Returns whether it is a 24h date format
     *
     * @return
     */
    public boolean is24Hour() {
        return use24Hour;
    }

    /**
     * Sets whether to use 24h
     *
     * @param use24h
     */
    public void setUse24Hour(boolean use24h) {
        use24Hour = use24h;
    }

    /**
     * Gets the Date format
     *
     * @return
     */
    public String getDateFormat() {
        return dateFormat;
    }

    /**
     * Sets the long date format
     *
     * @param longDateFormat
     */
    public void setDateFormat(String longDateFormat) {
        this.dateFormat = longDateFormat;
    }

    /**
     * Returns the PMString
     *
     * @return
     */
    public String getPMString() {
        return pmString;
    }

    /**
     * Sets the PMString
     *
     * @param pmString
     */
    public void setPMString(String pmString) {
        this.pmString = pmString;
    }

    /**
     * Returns the date separator
     *
     * @return
     */
    public String getDateSeperator() {
        return dateSeperator;
    }

    /**
     * Sets the date separator
     *
     * @param dateSeperator
     */
    public void setDateSeperator(String dateSeperator) {
        this.dateSeperator = dateSeperator;
    }

    /**
     * Returns the Time Separator
     *
     * @return
     */
    public String getTimeSeperator() {
        return timeSeperator;
    }

    /**
     * Sets the time separator
     *
     * @param timeSeperator
     */
    public void setTimeSeperator(String timeSeperator) {
        this.timeSeperator = timeSeperator;
    }

    /**
     * Adds a duplicate field ID to the list
     *
     * @param fieldId
     */
    public void addDuplicateFieldId(int fieldId) {
        // Created on first use, because the field starts as null.
        if (duplicateFields == null) {
            duplicateFields = new ArrayList<Integer>();
        }
        // Duplicate ids are ignored. contains compares boxed Integers by value, and the check
        // scans the whole list.
        if (!duplicateFields.contains(fieldId)) {
            duplicateFields.add(fieldId);
        }
    }

    /**
     * Gets the time format
     *
     * @return
     */
    public String getTimeFormat() {
        return timeFormat;
    }

    /**
     * Sets the time format
     *
     * @param timeFormat
     */
    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    }

    /**
     * Gets the date time format
     *
     * @return
     */
    public String getDateTimeFormat() {
        return dateTimeFormat;
    }

    /**
     * Sets the date time format
     *
     * @param dateTimeFormat the new date time format
     */
    public void setDateTimeFormat(String dateTimeFormat) {
        this.dateTimeFormat = dateTimeFormat;
    }

    /**
     * Gets the new line tokens
     *
     * @return
     */
    public List<String> getNewLineTokens() {
        // Returns the live list, so changes made by callers alter these options.
        return newLineTokens;
    }

    /**
     * Sets the new line token
     *
     * @param newLineTokens
     */
    public void setNewLineTokens(List<String> newLineTokens) {
        // Stored by reference and replaces the default tokens set in the constructor.
        this.newLineTokens = newLineTokens;
    }

    /**
     * Returns the size of the transation
     *
     * @return
     */
    public int getTransactionSize() {
        return transactionSize;
    }

    /**
     * Sets the size of the trasaction
     *
     * @param transactionSize
     */
    public void setTransactionSize(int transactionSize) {
        // Stored without range checks. The default is 0.
        this.transactionSize = transactionSize;
    }

}

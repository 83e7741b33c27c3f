/*
 * Holds the fixed option lists and defaults for import preferences as public static constants.
 * These are label arrays for the bad-record, duplicate, matching, time and date choices, plus
 * single default strings for separators and transaction size.
 */
package com.zaldetra.arsys.dataimport.util;

public class OptionsPreferencesUtil {

	public static final String[] BAD_RECORDS_CHOICES = 
		{"Alert User with Popup Dialog", "Skip Bad Records", "Try Fallback Mapping before Alerting User" };

	public static final String[] AMPM_CHOICES = 
		{"Prefix", "Suffix" };

	public static final String[] HOUR_MODE_CHOICES = 
		{"12 Hour", "24 Hour" };

	public static final String[] DUPLICATE_HANDLINGS_CHOICES = 
		{"Generate New ID for All Records", 
		"Reject Duplicate Records",
		"Generate New ID for Duplicate Records",
		"Replace Old Record with New Record",
		"Update Old Record with New Record's Data" };

	public static final String[] DUPLICATE_MATCHES = 
		{"Request ID", "Custom Fields" };

	public static final String[] MULTI_REQUEST_MATCHES = 
		{"Skip Record", "Use First Matching Request", "Update All Requests" };
	
	/**
	 * Unlike the choice arrays, these single defaults pass through Fmt.str. TRANSACTION_SIZE is
	 * held as the text "100", so a caller that needs a count has to parse it.
	 */
	public static final String AMSTR = Fmt.str("AM");
	public static final String PMSTR = Fmt.str("PM");
	public static final String TIME_SEPARATOR_STR = Fmt.str(":");
	
	public static final String[] SHORT_DATE_CHOICES =
		{"M/d/yy", "d/M/yy", "yy/M/d"  };

	public static final String[] LONG_DATE_CHOICES =
	{"EEEE, MMMM d, yyyy", "EEEE, d MMMM, yyyy", "EEEE, yyyy MMMM d"  };

	public static final String DATE_SEPARATOR_STR = Fmt.str("/");
	
	public static final String DIGIT_GROUP_SEPARATOR = Fmt.str(",");
	public static final String DECIMAL_SEPARATOR = Fmt.str(".");
	
	public static final String TRANSACTION_SIZE = Fmt.str("100");
}

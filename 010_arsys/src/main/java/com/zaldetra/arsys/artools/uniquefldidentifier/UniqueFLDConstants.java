/*
 * Collects the shared literals for the utility: file extensions used to classify input paths, the
 * report delimiter and extension, the input charset, a retry count, a placeholder form and field
 * pair, and the exact text markers looked for in definition files. The marker strings include
 * their leading spaces and the padding before each colon, so any literal match against them
 * depends on that exact spacing.
 */
package com.zaldetra.arsys.artools.uniquefldidentifier;

/**
 * Defines one or more constants used in UniqueFldIdentifier utility
 * 
 *
 */
public interface UniqueFLDConstants {
	public static final String TEXT_FILE_EXT			= ".txt";
	public static final String DEF_FILE_EXT				= ".def";
	/**
	 * Also used as the column separator when the report header is built.
	 */
	public static final String DELIM	 				= ",";
	
	/**
	 * Placeholder form name paired with field ID 0.
	 */
	public static final String GLOBAL_DUMMY_FORM		= "##GLOBAL##";
	public static final int	   GLOBAL_DUMMY_FIELD		= 0;
	
	public static final String CHARSET					= "UTF-8";
	public static final String REPORT_FILE_EXT			= ".csv";
	public static final int RETRY_COUNTER 				= 3;
	/*
	 * Text file labels or tags used during parsing.
	 */
	public static final String CHARSET_TAG 				= "char-set:";
	public static final String AR_DEFN_STRUCT_SCHEMA	= "begin schema";
	public static final String AR_DEFN_LABEL_NAME		= "   name           : ";
	public static final String AR_DEFN_END_STRUCT		= "end";
	public static final String AR_DEFN_STRUCT_VUI		= "begin vui";
	public static final String AR_DEFN_CLAUSE_VUI		= "vui  {";
	
	public static final String AR_DEFN_LABEL_ID			= "   id             : ";
	public static final String AR_DEFN_CLAUSE_FIELD 	= "field {";
	public static final String AR_DEFN_END_CLAUSE		= "}";
	
	public static final String AR_DEFN_CLAUSE_INDEX		= "   index          :";
	public static final String AR_DEFN_CLAUSE_PRIMARY	= "      primary     :";
	public static final String AR_DEFN_CLAUSE_SECONDARY	= "      secondary   :";
}

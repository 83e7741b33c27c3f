package com.zaldetra.arsys.api;

import com.zaldetra.thirdparty.org.apache.commons.lang.builder.EqualsBuilder;
import com.zaldetra.thirdparty.org.apache.commons.lang.builder.HashCodeBuilder;

import java.io.Serializable;

/**
 * Special keyword values
 */

public class Keyword implements Serializable
{

	/**
	 * The code is the only state, so equality, hashing and serialized form all rest on this one
	 * int.
	 */
	private static final long serialVersionUID = 5075093178414723961L;

	/**
	 * Returns the index used by toKeyword(int) and by the MKeyword arrays.
	 */
	public int toInt()
	{
		return _code;
	}

	public String toString()
	{
		// The private constructor gives only codes 0..54, so the empty-string branch is not
		// reached by the shown constants. For example, code 2 gives "$TIMESTAMP$".
		if (_code <= MKeywordNames.length-1)
			return "$" + MKeywordNames[_code] + "$";
		else
			return "";
	}

	/**
	 * Parses "$NAME$" or "$-n$" into the shared constant. Returns null for null or empty input,
	 * missing '$' delimiters, an unknown name or a bad number.
	 */
	public static Keyword toKeyword(String keyword)
	{
		if (keyword == null || keyword.length() <= 0
				|| !keyword.startsWith("$") || !keyword.endsWith("$"))
			return null;
		else
		{
			// Removes the leading and trailing '$'.
			keyword = keyword.substring(1, keyword.length()-1);
			// A single leading backslash is dropped before matching, so "$\USER$" resolves like
			// "$USER$".
			if (keyword.startsWith("\\"))
				keyword = keyword.substring(1);
			// A leading '-' marks a numeric code rather than a name. For example, "$-3$" becomes
			// toKeyword(3), which is AR_KEYWORD_TIME_ONLY. Names such as "CLIENT-TYPE" do not
			// start with '-', so they still reach the name search.
			if (keyword.startsWith("-"))
			{
				keyword = keyword.substring(1);
				try
				{
					return toKeyword(Integer.parseInt(keyword));
				}
				catch (NumberFormatException e)
				{
					// Non-numeric text after '-' gives null rather than an exception.
					return null;
				}
			}
			// The match is exact and case-sensitive, and the index found is the code. For example,
			// "CLIENT-TYPE" is at index 22, which gives AR_KEYWORD_CLIENT_TYPE.
			for (int i = 0; i < MKeywordNames.length; i++)
			{
				if (MKeywordNames[i].equals(keyword))
				{
					return toKeyword(i);
				}
			}
			return null;
		}
	}
	/**
	 * Returns the shared constant for a code, or null outside 0..54. Each case must match the
	 * number passed to that constant's constructor.
	 */
	public static Keyword toKeyword(int n)
	{
		switch (n) {
		case 0 :
			return AR_KEYWORD_DEFAULT;
		case 1 :
			return AR_KEYWORD_USER;
		case 2 :
			return AR_KEYWORD_TIMESTAMP;
		case 3 :
			return AR_KEYWORD_TIME_ONLY;
		case 4 :
			return AR_KEYWORD_DATE_ONLY;
		case 5 :
			return AR_KEYWORD_SCHEMA;
		case 6 :
			return AR_KEYWORD_SERVER;
		case 7 :
			return AR_KEYWORD_WEEKDAY;
		case 8 :
			return AR_KEYWORD_GROUPS;
		case 9 :
			return AR_KEYWORD_OPERATION;
		case 10 :
			return AR_KEYWORD_HARDWARE;
		case 11 :
			return AR_KEYWORD_OS;
		case 12 :
			return AR_KEYWORD_DATABASE;
		case 13 :
			return AR_KEYWORD_LASTID;
		case 14 :
			return AR_KEYWORD_LASTCOUNT;
		case 15 :
			return AR_KEYWORD_VERSION;
		case 16 :
			return AR_KEYWORD_VUI;
		case 17 :
			return AR_KEYWORD_GUIDETEXT;
		case 18 :
			return AR_KEYWORD_FIELDHELP;
		case 19 :
			return AR_KEYWORD_GUIDE;
		case 20 :
			return AR_KEYWORD_APPLICATION;
		case 21 :
			return AR_KEYWORD_LOCALE;
		case 22 :
			return AR_KEYWORD_CLIENT_TYPE;
		case 23 :
			return AR_KEYWORD_SCHEMA_ALIAS;
		case 24 :
			return AR_KEYWORD_ROWSELECTED;
		case 25 :
			return AR_KEYWORD_ROWCHANGED;
		case 26 :
			return AR_KEYWORD_BROWSER;
		case 27 :
			return AR_KEYWORD_VUI_TYPE;
		case 28 :
			return AR_KEYWORD_TCPPORT;
		case 29 :
			return AR_KEYWORD_HOMEURL;
		case 30 :
			return AR_KEYWORD_ROLES;
		case 31 :
			return AR_KEYWORD_EVENTTYPE;
		case 32 :
			return AR_KEYWORD_EVENTSRCWINID;
		case 33 :
			return AR_KEYWORD_CURRENTWINID;
		case 34 :
			return AR_KEYWORD_LASTOPENEDWINID;
		case 35 :
			return AR_KEYWORD_INBULKTRANS;
		case 36 :
			return AR_KEYWORD_FIELDID;
		case 37 :
			return AR_KEYWORD_FIELDNAME;
		case 38 :
			return AR_KEYWORD_FIELDLABEL;
		case 39 :
			return AR_KEYWORD_SERVERTIMESTAMP;
		case 40 :
			return AR_KEYWORD_GROUPIDS;
		case 41 :
			return AR_KEYWORD_EVENTDATA;
		case 42 :
			return AR_KEYWORD_ERRNO;
		case 43 :
			return AR_KEYWORD_ERRMSG;
		case 44 :
			return AR_KEYWORD_ERRAPPENDMSG;
		case 45 :
			return AR_KEYWORD_INCLNTMANAGEDTRANS;
		case 46 :
			return AR_KEYWORD_DRAGSRCFIELDID;
		case 47 :
			return AR_KEYWORD_DROPTGTFIELDID;
		case 48 :
			return AR_KEYWORD_SHIFT_KEY;
		case 49 :
			return AR_KEYWORD_CTRL_KEY;
		case 50 :
			return AR_KEYWORD_ALT_KEY;
		case 51 :
			return AR_KEYWORD_AUTHSTRING;
		case 52 :
			return AR_KEYWORD_ROWVISIBLE;
		case 53 :
			return AR_KEYWORD_CURRENTTIMESTAMP;
		case 54 :
			return AR_KEYWORD_NO;
		default :
			return null;
		}
	}

	/**
	 * Maps code n to 1 - n. For example, USER (1) gives 0, TIMESTAMP (2) gives -1 and NO (54)
	 * gives -53.
	 */
	public int getAsFieldID() {
		// Returns the equivalent fieldID value that makes sense in
		// contexts where fieldIDs are expected.

		assert _code != 0;	// keywordCode = 0 is weird, and has no
		// "equivalent" fieldId.

		return - _code + 1;
	}

	/**
	 * Indexes MKeywordFlags by code, which only works while that array has an entry for every code
	 * 0..54. Entries of 60 (0x3C) include IS_TIME_RELATED (0x10). Entries of 40 (0x28), 45 (0x2D)
	 * and 104 (0x68) do not.
	 */
	public boolean isTimeRelated() {
		return (MKeywordFlags[_code] & IS_TIME_RELATED) != 0;
	}

	@Override
	public boolean equals(final Object obj) {
		// A null argument fails this test, so equals(null) is false.
		if (!(obj instanceof Keyword)) {
			return false;
		}
		if (this == obj) {
			return true;
		}
		final Keyword rhs = (Keyword) obj;
		// Equality depends only on the code. Compare with equals rather than ==, because any
		// Keyword holding the same code is equal.
		return new EqualsBuilder()
			.append(_code, rhs._code)
			.isEquals();
	}

	/**
	 * Private, so instances come only from the static constants below.
	 */
	private Keyword(int v)
	{
		_code = v;
	}


	private int _code;

	@Override
	public int hashCode() {
		// Hashes the same single field that equals compares, keeping the two consistent.
		// HashCodeBuilder requires both seeds to be odd.
		return new HashCodeBuilder(17, 37)
		
		.append(_code)
		.toHashCode();
	
	}
	
	/**
	 * The position of each name is its code. This array, MKeywordTypes, MKeywordFlags, the
	 * constants and the switch in toKeyword(int) must keep the same length and order. Adding a
	 * keyword means updating all five.
	 */
	protected static final String[] MKeywordNames = 
	{
		"DEFAULT",
		"USER",
		"TIMESTAMP",
		"TIME",
		"DATE",
		"SCHEMA",
		"SERVER",
		"WEEKDAY",
		"GROUPS",
		"OPERATION",
		"HARDWARE",
		"OS",
		"DATABASE",
		"LASTID",
		"LASTCOUNT",
		"VERSION",
		"VUI",
		"GUIDETEXT",
		"FIELDHELP",
		"GUIDE",
		"APPLICATION",
		"LOCALE",                   
		"CLIENT-TYPE",                   
		"SCHEMA-ALIAS",             
		"ROWSELECTED",              
		"ROWCHANGED",               
		"BROWSER",                  
		"VUI-TYPE",                 
		"TCPPORT",                  
		"HOMEURL",                  
		"ROLES",                    
		"EVENTTYPE",                
		"EVENTSRCWINID",            
		"CURRENTWINID",             
		"LASTOPENEDWINID",          
		"INBULKTRANSACTION",        
		"FIELDID",                  
		"FIELDNAME",                
		"FIELDLABEL",               
		"SERVERTIMESTAMP",          
		"GROUPIDS",                 
		"EVENTDATA",                
		"ERRNO",                    
		"ERRMSG",
		"ERRAPPENDMSG",
		"INCLIENTTRANSACTION",
		"DRAGSRCFIELDID",
		"DROPTGTFIELDID",
		"SHIFT_KEY",
		"CTRL_KEY",
		"ALT_KEY",
		"AUTHSTRING",
		"ROWVISIBLE",
		"CURRENTTIMESTAMP",
		"NULL"
	};	

	/**
	 * Indexed by code and parallel to MKeywordNames. The trailing 0 belongs to NULL at code 54.
	 */
	protected static final int[] MKeywordTypes = 
	{
		0,	// Default
		4,	// Text         User
		4,	// Text         Timestamp
		4,	// Text         Time
		4,	// Text         Date
		4,	// Text         Schema
		4,	// Text         Server
		4,	// Text         Weekday
		4,	// Text         Groups
		4,	// Text         Operation
		4,	// Text         Hardware
		4,	// Text         OS
		4,	// Text         Database
		4,	// Text         last ID
		2,	// Integer      last count
		4,	// Text         version
		4,	// Text         userVui
		4,	// Text         guideText
		4,	// Text         fieldHelp
		4,	// Text         guideName
		4,	// Text         application
		4,	// Text         locale
		2,	// Integer      clientType
		4,	// Text         SchemaAlias
		2,	// Integer      RowSelected
		2,	// Integer      RowChanged
		4,	// Text         Browser name
		4,	// Text         User VUI type
		2,	// Integer      TCPPORT
		4,	// Text         HOMEURL
		4,	// Text         ROLES
		4,	// Text         EVENTTYPE
		4,	// Text         EVENTSRCWINID
		4,	// Text         CURRENTWINID
		4,	// Text         LASTOPENEDWINID
		2,	// Integer      Inbulktransaction
		4,	// Text         FIELDID
		4,	// Text         FIELDNAME
		4,	// Text         FIELDLABEL
		4,	// Text         SERVERTIMESTAMP
		4,	// Text         GROUPIDS
		4,	// Text         EVENTDATA
		2,	// Integer      ERRNO
		4,	// Text         ERRMSG
		4,	// Text         ERRAPPENDMSG
		2,	// Integer      INCLIENTTRANSACTION
		2,	// Integer      DRAGSRCFIELDID
		2,	// Integer      DROPTGTFIELDID
		2,	// Integer      SHIFT_KEY
		2,	// Integer      CTRL_KEY
		2,	// Integer      ALT_KEY
		4,	// Text         AUTHSTRING
		2,	// Integer      ROWVISIBLE
		4,	// Text         CURRENTTIMESTAMP
		0	// Default
	};
	
	/**
	 * Bit masks built from the flag constants below, written mostly in decimal. For example, 7 is
	 * IS_INTEGER | IS_CONSTANT | IS_TEMPORAL, and 64 is NEEDS_FIELDID.
	 */
	protected static final int[] MKeywordFlags =
	{
		104,	// Default
		0x00,	// User
		60,		// Timestamp
		60,		// Time
		60,		// Date
		0x00,	// Schema
		0x00,	// Server
		60,		// Weekday
		0x00,	// Groups
		2,		// Operation
		0x00,	// Hardware
		40,		// OS
		0x00,	// Database
		6,		// last ID
		7,		// last count
		0x00,	// version
		0x00,	// userVui
		0x00,	// guideText
		64,		// fieldHelp
		40,		// guideName
		0x00,	// application
		0x00,	// locale
		1,		// clientType
		0x00,	// SchemaAlias
		45,		// RowSelected
		41,		// RowChanged
		40,		// Browser name
		0x00,	// User VUI type
		1,		// TCPPORT
		2,		// HOMEURL
		0x00,	// ROLES
		2,		// EVENTTYPE
		2,		// EVENTSRCWINID
		2,		// CURRENTWINID
		2,		// LASTOPENEDWINID
		1,		// Inbulktransaction
		40,		// FIELDID
		40,		// FIELDNAME
		40,		// FIELDLABEL
		60,		// SERVERTIMESTAMP
		0x00,	// GROUPIDS
		2,		// EVENTDATA
		40,		// ERRNO
		40,		// ERRMSG
		40,		// ERRAPPENDMSG
		40,		// INCLIENTTRANSACTION
		40,		// DRAGSRCFIELDID
		40,		// DROPTGTFIELDID
		3,		// SHIFT_KEY
		3,		// CTRL_KEY
		3,		// ALT_KEY
		40,		// AUTHSTRING
		45,		// ROWVISIBLE
		60,		// CURRENTTIMESTAMP
		0x00	// NULL
	};

	/*
	 * If KeywordFlags[x] & IS_INTEGER != 0, the keyword $x$
	 * is integer valued.
	 */
	public static final int IS_INTEGER = 1;
	
	/*
	 * If KeywordFlags[x] & IS_CONSTANT != 0, the keyword $x$
	 * is constant (whose value does not change during the current regime of execution).
	 */
	public static final int IS_CONSTANT = 0x02;
	
	/*
	 * If KeywordFlags[x] & IS_TEMPORAL != 0, the keyword $x$
	 * is date related.
	 */
	public static final int IS_TEMPORAL = 0x04;

	/*
	 * If KeywordFlags[x] & IS_TIME_RELATED != 0, the keyword $x$
	 * is time-related. The result of $date$ is also
	 * included in this.
	 */
	public static final int IS_TIME_RELATED = 0x10;

	/*
	 * If KeywordFlags[x] & IS_FUNCTION != 0, the keyword $x$
	 * is expressed as a function - i.e. of the kind $NAME-OF-FUNC(args)$.
	 */
	public static final int IS_FUNCTION = 0x20;
	
	/*
	 * If KeywordFlags[x] & NEEDS_FIELDID != 0, the keyword $x$
	 * needs to be mapped to an integer type fieldID.
	 */
	public static final int NEEDS_FIELDID = 0x40;

	/**
	 * Each constructor argument must equal the index of the keyword's name in MKeywordNames.
	 */
	public static final Keyword AR_KEYWORD_DEFAULT = new Keyword(0);
	public static final Keyword AR_KEYWORD_USER = new Keyword(1);
	public static final Keyword AR_KEYWORD_TIMESTAMP = new Keyword(2);
	public static final Keyword AR_KEYWORD_TIME_ONLY = new Keyword(3);
	public static final Keyword AR_KEYWORD_DATE_ONLY = new Keyword(4);
	public static final Keyword AR_KEYWORD_SCHEMA = new Keyword(5);
	public static final Keyword AR_KEYWORD_SERVER = new Keyword(6);
	public static final Keyword AR_KEYWORD_WEEKDAY = new Keyword(7);
	public static final Keyword AR_KEYWORD_GROUPS = new Keyword(8);
	public static final Keyword AR_KEYWORD_OPERATION = new Keyword(9);
	public static final Keyword AR_KEYWORD_HARDWARE = new Keyword(10);
	public static final Keyword AR_KEYWORD_OS = new Keyword(11);
	public static final Keyword AR_KEYWORD_DATABASE = new Keyword(12);
	public static final Keyword AR_KEYWORD_LASTID = new Keyword(13);
	public static final Keyword AR_KEYWORD_LASTCOUNT = new Keyword(14);
	public static final Keyword AR_KEYWORD_VERSION = new Keyword(15);
	public static final Keyword AR_KEYWORD_VUI = new Keyword(16);
	public static final Keyword AR_KEYWORD_GUIDETEXT = new Keyword(17);
	public static final Keyword AR_KEYWORD_FIELDHELP = new Keyword(18);
	public static final Keyword AR_KEYWORD_GUIDE = new Keyword(19);
	public static final Keyword AR_KEYWORD_APPLICATION = new Keyword(20);
	public static final Keyword AR_KEYWORD_LOCALE = new Keyword(21);                 
	public static final Keyword AR_KEYWORD_CLIENT_TYPE =                    new Keyword(22);                 
	public static final Keyword AR_KEYWORD_SCHEMA_ALIAS =              new Keyword(23);             
	public static final Keyword AR_KEYWORD_ROWSELECTED =               new Keyword(24);            
	public static final Keyword AR_KEYWORD_ROWCHANGED =                new Keyword(25);
	public static final Keyword AR_KEYWORD_BROWSER =                   new Keyword(26);                 
	public static final Keyword AR_KEYWORD_VUI_TYPE =                  new Keyword(27);                
	public static final Keyword AR_KEYWORD_TCPPORT =                   new Keyword(28);                 
	public static final Keyword AR_KEYWORD_HOMEURL =                   new Keyword(29);         
	public static final Keyword AR_KEYWORD_ROLES =                     new Keyword(30);                   
	public static final Keyword AR_KEYWORD_EVENTTYPE =                 new Keyword(31);               
	public static final Keyword AR_KEYWORD_EVENTSRCWINID =             new Keyword(32);           
	public static final Keyword AR_KEYWORD_CURRENTWINID =              new Keyword(33);            
	public static final Keyword AR_KEYWORD_LASTOPENEDWINID =           new Keyword(34);         
	public static final Keyword AR_KEYWORD_INBULKTRANS =               new Keyword(35);         
	public static final Keyword AR_KEYWORD_FIELDID =                   new Keyword(36);                 
	public static final Keyword AR_KEYWORD_FIELDNAME =                 new Keyword(37);               
	public static final Keyword AR_KEYWORD_FIELDLABEL =                new Keyword(38);              
	public static final Keyword AR_KEYWORD_SERVERTIMESTAMP =           new Keyword(39);
	public static final Keyword AR_KEYWORD_GROUPIDS =                  new Keyword(40);                 
	public static final Keyword AR_KEYWORD_EVENTDATA =                 new Keyword(41);                 
	public static final Keyword AR_KEYWORD_ERRNO =                     new Keyword(42);

	public static final Keyword AR_KEYWORD_ERRMSG =                    new Keyword(43);      
	public static final Keyword AR_KEYWORD_ERRAPPENDMSG =				new Keyword(44);

	public static final Keyword AR_KEYWORD_INCLNTMANAGEDTRANS =              new Keyword(45);
	public static final Keyword AR_KEYWORD_DRAGSRCFIELDID =              new Keyword(46);
	public static final Keyword AR_KEYWORD_DROPTGTFIELDID =              new Keyword(47);

	public static final Keyword AR_KEYWORD_SHIFT_KEY =										   new Keyword(48);
	public static final Keyword AR_KEYWORD_CTRL_KEY =										   new Keyword(49);
	public static final Keyword AR_KEYWORD_ALT_KEY =							   new Keyword(50);
	public static final Keyword AR_KEYWORD_AUTHSTRING =						 new Keyword(51);
	public static final Keyword AR_KEYWORD_ROWVISIBLE =							     new Keyword(52);
	
	public static final Keyword AR_KEYWORD_CURRENTTIMESTAMP = new Keyword(53);

	/**
	 * Its name entry is "NULL", so toString gives "$NULL$", and toKeyword("$NULL$") returns this
	 * constant.
	 */
	public static final Keyword AR_KEYWORD_NO = new Keyword(54);

}

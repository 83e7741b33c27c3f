/*
 * Models a fixed set of workflow keywords as shared instances, one per integer code from 0 to 53,
 * and converts between that code, the $NAME$ text form and a non-positive field ID. Each instance
 * holds only its code. Three parallel static tables, indexed by that code, hold each keyword's
 * name, a type value and a flag bit mask, and toString and isTimeRelated read them by position.
 * toKeyword(String) parses text into a name or a number and hands off to toKeyword(int), which
 * returns the matching static constant. Equality and hashing use the code alone.
 */
package com.zaldetra.arsys.api;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * The Keyword class represents the predefined workflow keywords recognized by AR System.
 */
public class Keyword implements Serializable
{
    private static final long serialVersionUID = 5075093178414723961L;

    /**
     * Represents the $DEFAULT$ keyword.
     */
    public static final Keyword AR_KEYWORD_DEFAULT = new Keyword(0);
    
    /**
     * User
     */
    public static final Keyword AR_KEYWORD_USER = new Keyword(1);
    
    /**
     * Timestamp
     */
    public static final Keyword AR_KEYWORD_TIMESTAMP = new Keyword(2);
    
    /**
     * Time only
     */
    public static final Keyword AR_KEYWORD_TIME_ONLY = new Keyword(3);
    
    /**
     * Date only
     */
    public static final Keyword AR_KEYWORD_DATE_ONLY = new Keyword(4);
    
    /**
     * Schema
     */
    public static final Keyword AR_KEYWORD_SCHEMA = new Keyword(5);
    
    /**
     * Server
     */
    public static final Keyword AR_KEYWORD_SERVER = new Keyword(6);
    
    /**
     * Week day
     */
    public static final Keyword AR_KEYWORD_WEEKDAY = new Keyword(7);
    
    /**
     * Groups
     */
    public static final Keyword AR_KEYWORD_GROUPS = new Keyword(8);
    
    /**
     * Operation
     */
    public static final Keyword AR_KEYWORD_OPERATION = new Keyword(9);
    
    /**
     * Hardware
     */
    public static final Keyword AR_KEYWORD_HARDWARE = new Keyword(10);
    
    /**
     * Operating system
     */
    public static final Keyword AR_KEYWORD_OS = new Keyword(11);
    
    /**
     * Database
     */
    public static final Keyword AR_KEYWORD_DATABASE = new Keyword(12);
    
    /**
     * Last ID
     */
    public static final Keyword AR_KEYWORD_LASTID = new Keyword(13);
    
    /**
     * Last count
     */
    public static final Keyword AR_KEYWORD_LASTCOUNT = new Keyword(14);
    
    /**
     * Version number
     */
    public static final Keyword AR_KEYWORD_VERSION = new Keyword(15);
    
    /**
     * VUI name
     */
    public static final Keyword AR_KEYWORD_VUI = new Keyword(16);
    
    /**
     * Guide text
     */
    public static final Keyword AR_KEYWORD_GUIDETEXT = new Keyword(17);
    
    /**
     * Field help text
     */
    public static final Keyword AR_KEYWORD_FIELDHELP = new Keyword(18);
    
    /**
     * Guide name
     */
    public static final Keyword AR_KEYWORD_GUIDE = new Keyword(19);
    
    /**
     * Application name
     */
    public static final Keyword AR_KEYWORD_APPLICATION = new Keyword(20);
    
    /**
     * User's locale
     */
    public static final Keyword AR_KEYWORD_LOCALE = new Keyword(21);
    
    /**
     * Client type
     */
    public static final Keyword AR_KEYWORD_CLIENT_TYPE = new Keyword(22);
    
    /**
     * Schema name alias
     */
    public static final Keyword AR_KEYWORD_SCHEMA_ALIAS = new Keyword(23);
    
    /**
     * Row selected in a table
     */
    public static final Keyword AR_KEYWORD_ROWSELECTED = new Keyword(24);
    
    /**
     * Row changed
     */
    public static final Keyword AR_KEYWORD_ROWCHANGED = new Keyword(25);
    
    /**
     * Browser
     */
    public static final Keyword AR_KEYWORD_BROWSER = new Keyword(26);
    
    /**
     * VUI type
     */
    public static final Keyword AR_KEYWORD_VUI_TYPE = new Keyword(27);
    
    /**
     * Server port number
     */
    public static final Keyword AR_KEYWORD_TCPPORT = new Keyword(28);
    
    /**
     * Home URL
     */
    public static final Keyword AR_KEYWORD_HOMEURL = new Keyword(29);
    
    /**
     * Roles of user
     */
    public static final Keyword AR_KEYWORD_ROLES = new Keyword(30);
    
    /**
     * Event type
     */
    public static final Keyword AR_KEYWORD_EVENTTYPE = new Keyword(31);
    
    /**
     * Id of a window where event was generated
     */
    public static final Keyword AR_KEYWORD_EVENTSRCWINID = new Keyword(32);
    
    /**
     * Id of the current window
     */
    public static final Keyword AR_KEYWORD_CURRENTWINID = new Keyword(33);
    
    /**
     * Id of the last opened window
     */
    public static final Keyword AR_KEYWORD_LASTOPENEDWINID = new Keyword(34);
    
    /**
     * In bulk transaction
     */
    public static final Keyword AR_KEYWORD_INBULKTRANS = new Keyword(35);
    
    /**
     * Field ID
     */
    public static final Keyword AR_KEYWORD_FIELDID = new Keyword(36);
    
    /**
     * Field name
     */
    public static final Keyword AR_KEYWORD_FIELDNAME = new Keyword(37);
    
    /**
     * Field label
     */
    public static final Keyword AR_KEYWORD_FIELDLABEL = new Keyword(38);
    
    /**
     * Server timestamp
     */
    public static final Keyword AR_KEYWORD_SERVERTIMESTAMP = new Keyword(39);
    
    /**
     * Group IDs
     */
    public static final Keyword AR_KEYWORD_GROUPIDS = new Keyword(40);
    
    /**
     * Event data
     */
    public static final Keyword AR_KEYWORD_EVENTDATA = new Keyword(41);
    
    /**
     * Error number
     */
    public static final Keyword AR_KEYWORD_ERRNO = new Keyword(42);
    
    /**
     * Error message
     */
    public static final Keyword AR_KEYWORD_ERRMSG = new Keyword(43);
    
    /**
     * Appended error message
     */
    public static final Keyword AR_KEYWORD_ERRAPPENDMSG = new Keyword(44);
    
    /**
     * In client-managed transaction
     */
    public static final Keyword AR_KEYWORD_INCLNTMANAGEDTRANS = new Keyword(45);
    
    /**
     * Drag source field ID
     */
    public static final Keyword AR_KEYWORD_DRAGSRCFIELDID = new Keyword(46);
    
    /**
     * Drop target field ID
     */
    public static final Keyword AR_KEYWORD_DROPTGTFIELDID = new Keyword(47);
    
    /**
     * Shift key
     */
    public static final Keyword AR_KEYWORD_SHIFT_KEY = new Keyword(48);
    
    /**
     * Control key
     */
    public static final Keyword AR_KEYWORD_CTRL_KEY = new Keyword(49);
    
    /**
     * Alt key
     */
    public static final Keyword AR_KEYWORD_ALT_KEY = new Keyword(50);
    
    /**
     * Authentication string
     */
    public static final Keyword AR_KEYWORD_AUTHSTRING = new Keyword(51);
    
    /**
     * Row visible
     */
    public static final Keyword AR_KEYWORD_ROWVISIBLE = new Keyword(52);
    
    /**
     * Null
     */
    public static final Keyword AR_KEYWORD_NO = new Keyword(53);

    /**
     * Keyword code, set once by the private constructor. It is the index into all three tables
     * below and the value toKeyword(int) switches on.
     */
    private int _code;
    
    /**
     * Keyword names indexed by code, stored without the surrounding dollar signs. Entry i must
     * stay aligned with the constant built as new Keyword(i), because toString reads the name by
     * code and toKeyword(String) returns the index of the match. Some names differ from the
     * constant names; for example, code 35 is written INBULKTRANSACTION and code 3 is written
     * TIME.
     */
    protected static final String [] MKeywordNames = 
        new String[] { 
               "DEFAULT",       "USER",             "TIMESTAMP",
               "TIME",          "DATE",             "SCHEMA",
               "SERVER",        "WEEKDAY",          "GROUPS",
               "OPERATION",     "HARDWARE",         "OS",
               "DATABASE",      "LASTID",           "LASTCOUNT",
               "VERSION",       "VUI",              "GUIDETEXT",
               "FIELDHELP",     "GUIDE",            "APPLICATION",
               "LOCALE",        "CLIENT-TYPE",      "SCHEMA-ALIAS",
               "ROWSELECTED",   "ROWCHANGED",       "BROWSER",
               "VUI-TYPE",      "TCPPORT",          "HOMEURL",
               "ROLES",         "EVENTTYPE",        "EVENTSRCWINID",
               "CURRENTWINID",  "LASTOPENEDWINID",  "INBULKTRANSACTION",
               "FIELDID",       "FIELDNAME",        "FIELDLABEL",
               "SERVERTIMESTAMP",     "GROUPIDS",          "EVENTDATA",
               "ERRNO",         "ERRMSG",      "ERRAPPENDMSG",
               "INCLIENTTRANSACTION",  "DRAGSRCFIELDID",   "DROPTGTFIELDID",
               "SHIFT_KEY",     "CTRL_KEY",         "ALT_KEY",
               "AUTHSTRING",    "ROWVISIBLE",       "NULL"
                };

    /**
     * Per-keyword type values indexed by code and parallel to MKeywordNames, with one entry for
     * each code from 0 to 53. Adding a keyword means appending an entry here too, or the tables
     * fall out of step.
     */
    protected static final int[] MKeywordTypes =
        new int[] {
                0, 4, 4,       4, 4, 4,       4, 4, 4,
                4, 4, 4,           4, 4, 2,       4, 4, 4,
                4, 4, 4,               4, 2, 4,       2, 2,
                4, 4, 2, 4,       4, 4,       4, 4, 4,
                2, 4, 4,               4, 4, 4,       4, 2,
                4, 4, 2, 2,       2, 2,       2, 2, 4,
                2, 0
                };
    
    /**
     * Per-keyword bit masks indexed by code and parallel to the other two tables. They are read by
     * ANDing an entry with the single-bit constants declared below.
     */
    protected static final int[] MKeywordFlags =
        new int[] {
                 104,   0,  60,      60, 60,  0,       0,  60,  0,
                   2,   0, 40,       0,  6,  7,       0,   0,  0,
                  64,  40,  0,       0,  1,  0,      45,  41, 40, 
                   0,   1,  2,       0,  2,  2,       2,   2,  1,
                  40,  40, 40,      60,  0,  2,      40,  40, 40,
                  40,  40, 40,       3,  3,  3,      40,  45,  0
                };

    /**
     * Single-bit values meant to be ANDed with an MKeywordFlags entry. Because each is a distinct
     * bit, one entry can carry several of them at once.
     */
    public static final int IS_INTEGER = 1;

    public static final int IS_CONSTANT = 2;

    public static final int IS_TEMPORAL = 4;

    /**
     * The only flag bit this class tests itself, in isTimeRelated.
     */
    public static final int IS_TIME_RELATED = 16;

    /**
     * Whether this keyword is a function or not.
     */
    public static final int IS_FUNCTION = 32;

    /**
     * Whether this keyword needs a fieldId or not.
     */
    public static final int NEEDS_FIELDID = 64;

    /**
     * @return Keyword as integer
     */
    public int toInt()
    {
	// The raw code equals the table index and is the input toKeyword(int) accepts, so
	// toKeyword(k.toInt()) gives back k's constant.
	return this._code;
    }

    /**
     * Convert a Keyword to a String.
     * 
     * @return Keyword in string format
     */
    @Override
    public String toString()
    {
        // Guards the name lookup against a code past the end of the table, returning an empty
        // string instead of throwing.
        if (_code > MKeywordNames.length - 1)
        {
            return "";
        }
        // Wraps the table name in dollar signs; for example, code 22 gives $CLIENT-TYPE$, which is
        // the same form toKeyword(String) parses back.
        return "$" + MKeywordNames[_code] + "$";
    }

    /**
     * Return a Keyword {@link Keyword} for the given name parameter.
     *
     * @param s
     *            Keyword in string format to convert into a Keyword
     * @return {@link Keyword} for the given name parameter.
     */
    public static Keyword toKeyword(String s)
    {
        // Rejects null, empty text and anything that does not both start and end with a dollar
        // sign, such as USER or $USER. These inputs return null rather than throwing.
        if(s == null || s.length() <= 0 || s.startsWith("$") == false || s.endsWith("$") == false)
        {
            return null;
        }

        // Strips the two dollar signs, so $USER$ becomes USER.
        String keywordText = s.substring(1, s.length() - 1);

        // Drops one leading backslash, so the text $\USER$ resolves to the same keyword as $USER$.
        // Only the first backslash is removed.
        if (keywordText.startsWith("\\") == true)
        {
            keywordText = keywordText.substring(1);
        }
        
        // A leading minus introduces a numeric code instead of a name; for example, $-5$ parses 5
        // and yields the constant for code 5, AR_KEYWORD_SCHEMA.
        if (keywordText.startsWith("-") == true)
        {
            String str = keywordText.substring(1);
            try
            {
                // A number outside 0 to 53, such as $-99$, parses fine but comes back null from
                // toKeyword(int).
                return Keyword.toKeyword(Integer.parseInt(str));
            }
            catch (NumberFormatException e)
            {
                // Non-numeric text after the minus, such as $-ABC$, yields null instead of letting
                // the parse exception escape.
                return null;
            }
        }
        // Linear, case-sensitive search of the names, where the matching index is the code. $USER$
        // stops at index 1, while $user$ matches nothing and falls through to null.
        for (int ii = 0; ii < MKeywordNames.length; ii++)
        {
            if (MKeywordNames[ii].equals(keywordText) == true)
            {
                return Keyword.toKeyword(ii);
            }
        }
        return null;
    }

    /**
     * Return a Keyword {@link Keyword} for the given code.
     * 
     * @param code
     *            Keyword code integer to convert into Keyword
     * @return {@link Keyword} for the given integer.
     */
    public static Keyword toKeyword(int code)
    {
        // Maps each code to its shared constant, so every lookup of a code returns the same
        // instance. Any code outside 0 to 53, including negative ones, gives null. A new keyword
        // needs a case here as well as a constant and an entry in each table.
        switch (code)
        {
            case 0:
                return AR_KEYWORD_DEFAULT;
            case 1:
                return AR_KEYWORD_USER;
            case 2:
                return AR_KEYWORD_TIMESTAMP;
            case 3:
                return AR_KEYWORD_TIME_ONLY;
            case 4:
                return AR_KEYWORD_DATE_ONLY;
            case 5:
                return AR_KEYWORD_SCHEMA;
            case 6:
                return AR_KEYWORD_SERVER;
            case 7:
                return AR_KEYWORD_WEEKDAY;
            case 8:
                return AR_KEYWORD_GROUPS;
            case 9:
                return AR_KEYWORD_OPERATION;
            case 10:
                return AR_KEYWORD_HARDWARE;
            case 11:
                return AR_KEYWORD_OS;
            case 12:
                return AR_KEYWORD_DATABASE;
            case 13:
                return AR_KEYWORD_LASTID;
            case 14:
                return AR_KEYWORD_LASTCOUNT;
            case 15:
                return AR_KEYWORD_VERSION;
            case 16:
                return AR_KEYWORD_VUI;
            case 17:
                return AR_KEYWORD_GUIDETEXT;
            case 18:
                return AR_KEYWORD_FIELDHELP;
            case 19:
                return AR_KEYWORD_GUIDE;
            case 20:
                return AR_KEYWORD_APPLICATION;
            case 21:
                return AR_KEYWORD_LOCALE;
            case 22:
                return AR_KEYWORD_CLIENT_TYPE;
            case 23:
                return AR_KEYWORD_SCHEMA_ALIAS;
            case 24:
                return AR_KEYWORD_ROWSELECTED;
            case 25:
                return AR_KEYWORD_ROWCHANGED;
            case 26:
                return AR_KEYWORD_BROWSER;
            case 27:
                return AR_KEYWORD_VUI_TYPE;
            case 28:
                return AR_KEYWORD_TCPPORT;
            case 29:
                return AR_KEYWORD_HOMEURL;
            case 30:
                return AR_KEYWORD_ROLES;
            case 31:
                return AR_KEYWORD_EVENTTYPE;
            case 32:
                return AR_KEYWORD_EVENTSRCWINID;
            case 33:
                return AR_KEYWORD_CURRENTWINID;
            case 34:
                return AR_KEYWORD_LASTOPENEDWINID;
            case 35:
                return AR_KEYWORD_INBULKTRANS;
            case 36:
                return AR_KEYWORD_FIELDID;
            case 37:
                return AR_KEYWORD_FIELDNAME;
            case 38:
                return AR_KEYWORD_FIELDLABEL;
            case 39:
                return AR_KEYWORD_SERVERTIMESTAMP;
            case 40:
                return AR_KEYWORD_GROUPIDS;
            case 41:
                return AR_KEYWORD_EVENTDATA;
            case 42:
                return AR_KEYWORD_ERRNO;
            case 43:
                return AR_KEYWORD_ERRMSG;
            case 44:
                return AR_KEYWORD_ERRAPPENDMSG;
            case 45:
                return AR_KEYWORD_INCLNTMANAGEDTRANS;
            case 46:
                return AR_KEYWORD_DRAGSRCFIELDID;
            case 47:
                return AR_KEYWORD_DROPTGTFIELDID;
            case 48:
                return AR_KEYWORD_SHIFT_KEY;
            case 49:
                return AR_KEYWORD_CTRL_KEY;
            case 50:
                return AR_KEYWORD_ALT_KEY;
            case 51:
                return AR_KEYWORD_AUTHSTRING;
            case 52:
                return AR_KEYWORD_ROWVISIBLE;
            case 53:
                return AR_KEYWORD_NO;
            default:
                return null;
        }
    }
    
    @Override
    public boolean equals(Object obj)
    {
        // Compares only the code; instanceof also turns a null argument into false.
        if (!(obj instanceof Keyword))
        {
            return false;
        }
        
        if (this == obj)
        {
            return true;
        }
        
        // The instanceof check above guarantees this cast succeeds.
        Keyword kw = (Keyword) obj;
        return new EqualsBuilder().
	append(this._code, kw._code).
	isEquals();
    }

    /**
     * Constructor.
     * 
     * @param value
     *            Keyword value
     */
    private Keyword(int value)
    {
        // Private, so outside code cannot create keywords and must get them through the constants
        // or toKeyword.
        _code = value;
    }

    @Override
    public int hashCode()
    {
        // Built from the code alone, so keywords that are equal under equals also hash alike.
        return new HashCodeBuilder(17, 37).
	append(this._code).
	toHashCode();
    }

    /**
     * Translates an integer constant to a regular field id.
     * 
     * @return field id for this keyword
     */
    public int getAsFieldID()
    {
        // Rejects code 0 only when the JVM runs with assertions enabled. With assertions off, code
        // 0 reaches the formula below and gives 1.
        assert (_code != 0);
        // Negates the code and adds one, so code 1 gives 0, code 13 gives -12 and code 53 gives
        // -52.
        return (-_code + 1);
    }

    /**
     * Identifies whether or not a Keyword is time related.
     * 
     * @return Whether or not this keyword is time related.
     */
    public boolean isTimeRelated()
    {
        // Looks up the flag mask for this code and tests the bit value 16. Code 2 holds 60, and 60
        // & 16 = 16, so the result is true; code 1 holds 0, so the result is false.
        return ((MKeywordFlags[_code] & IS_TIME_RELATED) != 0);
    }

}

package com.zaldetra.arsys.api;

import com.zaldetra.thirdparty.org.apache.commons.lang.builder.EqualsBuilder;
import com.zaldetra.thirdparty.org.apache.commons.lang.builder.HashCodeBuilder;

import java.io.Serializable;

/**
 * The {@code Keyword} class provides an object that can be used to validate ARSystem
 * keywords.  Similar to the ARSystem internal keywords, this class simplifies the
 * process of encoding, validating and displaying keywords throughout the system.
 */
public class Keyword implements Serializable {
    /**
     * Changing this value stops previously serialized Keyword objects from deserializing.
     */
    private static final long serialVersionUID = 5075093178414723961L;
    /** AR_KEYWORD_DEFAULT is default value.  */
    public static final Keyword AR_KEYWORD_DEFAULT = new Keyword (0);
    /** AR_KEYWORD_USER is current user. */
    public static final Keyword AR_KEYWORD_USER = new Keyword (1);
    /** AR_KEYWORD_TIMESTAMP is a timestamp which includes Date and Time.  */
    public static final Keyword AR_KEYWORD_TIMESTAMP = new Keyword (2);
    /** AR_KEYWORD_TIME_ONLY is just the current time. */
    public static final Keyword AR_KEYWORD_TIME_ONLY = new Keyword (3);
    /** AR_KEYWORD_DATE_ONLY is just the current date. */
    public static final Keyword AR_KEYWORD_DATE_ONLY = new Keyword (4);
    /** AR_KEYWORD_SCHEMA is current schema.  */
    public static final Keyword AR_KEYWORD_SCHEMA = new Keyword (5);
    /** AR_KEYWORD_SERVER is current server. */
    public static final Keyword AR_KEYWORD_SERVER = new Keyword (6);
    /** AR_KEYWORD_WEEKDAY is this weekday. */
    public static final Keyword AR_KEYWORD_WEEKDAY = new Keyword (7);
    /** AR_KEYWORD_GROUPS is users groups list. */
    public static final Keyword AR_KEYWORD_GROUPS = new Keyword (8);
    /** AR_KEYWORD_OPERATION maps to the current operation. */
    public static final Keyword AR_KEYWORD_OPERATION = new Keyword (9);
    /** AR_KEYWORD_HARDWARE maps to clients hardware type. */
    public static final Keyword AR_KEYWORD_HARDWARE = new Keyword (10);
    /** AR_KEYWORD_OS maps to clients operating system. */
    public static final Keyword AR_KEYWORD_OS = new Keyword (11);
    /** AR_KEYWORD_DATABASE maps to the server's database type. */
    public static final Keyword AR_KEYWORD_DATABASE = new Keyword (12);
    /** AR_KEYWORD_LASTID is indicates the id of the last inserted entry. */
    public static final Keyword AR_KEYWORD_LASTID = new Keyword (13);
    /** AR_KEYWORD_LASTCOUNT is a keyword evaluating to the number of rows in
     * the last query.
     */
    public static final Keyword AR_KEYWORD_LASTCOUNT = new Keyword (14);
    /** AR_KEYWORD_VERSION is current AR system version string. */
    public static final Keyword AR_KEYWORD_VERSION = new Keyword (15);
    /** AR_KEYWORD_VUI used in form guides. */
    public static final Keyword AR_KEYWORD_VUI = new Keyword (16);
    /**
     * Codes 17 to 20 print as $GUIDETEXT$, $FIELDHELP$, $GUIDE$ and $APPLICATION$.
     */
    public static final Keyword AR_KEYWORD_GUIDETEXT = new Keyword (17);
    public static final Keyword AR_KEYWORD_FIELDHELP = new Keyword (18);
    public static final Keyword AR_KEYWORD_GUIDE = new Keyword (19);
    public static final Keyword AR_KEYWORD_APPLICATION = new Keyword (20);
    /** AR_KEYWORD_LOCALE returns Locale. */
    public static final Keyword AR_KEYWORD_LOCALE = new Keyword (21);
    /** AR_KEYWORD_CLIENT_TYPE returns type of this client. */
    public static final Keyword AR_KEYWORD_CLIENT_TYPE = new Keyword (22);
    /** AR_KEYWORD_SCHEMA_ALIAS returns alias of this schema. */
    public static final Keyword AR_KEYWORD_SCHEMA_ALIAS = new Keyword (23);
    /** AR_KEYWORD_ROWSELECTED returns one-based row number of selected row. */
    public static final Keyword AR_KEYWORD_ROWSELECTED = new Keyword (24);
    /** AR_KEYWORD_ROWCHANGED returns one-based row number of just-modified row. */
    public static final Keyword AR_KEYWORD_ROWCHANGED = new Keyword (25);
    /** AR_KEYWORD_BROWSER returns browser in use. */
    public static final Keyword AR_KEYWORD_BROWSER = new Keyword (26);
    /** AR_KEYWORD_VUI_TYPE returns the ID of the user's local VUI */
    public static final Keyword AR_KEYWORD_VUI_TYPE = new Keyword (27);
    /** AR_KEYWORD_TCPPORT returns the TCP port to the AR Server. */
    public static final Keyword AR_KEYWORD_TCPPORT = new Keyword (28);
    /** AR_KEYWORD_HOMEURL returns the URL for the home page. */
    public static final Keyword AR_KEYWORD_HOMEURL = new Keyword (29);
    /** AR_KEYWORD_ROLES returns a list of user's role names. */
    public static final Keyword AR_KEYWORD_ROLES = new Keyword (30);
    /** AR_KEYWORD_EVENTTYPE returns an event type. */
    public static final Keyword AR_KEYWORD_EVENTTYPE = new Keyword (31);
    /** AR_KEYWORD_EVENTSRCWINID returns an identifier for the event source window. */
    public static final Keyword AR_KEYWORD_EVENTSRCWINID = new Keyword (32);
    /** AR_KEYWORD_CURRENTWINID returns the identifier of the current window. */
    public static final Keyword AR_KEYWORD_CURRENTWINID = new Keyword (33);
    /** AR_KEYWORD_LASTOPENEDWINID returns the identifier of the window most recently opened. */
    public static final Keyword AR_KEYWORD_LASTOPENEDWINID = new Keyword (34);
    /** AR_KEYWORD_INBULKTRANS returns true if currently in a bulk transaction. */
    public static final Keyword AR_KEYWORD_INBULKTRANS = new Keyword (35);
    /** AR_KEYWORD_FIELDID returns a field id string. */
    public static final Keyword AR_KEYWORD_FIELDID = new Keyword (36);
    /** AR_KEYWORD_FIELDNAME returns a field name string. */
    public static final Keyword AR_KEYWORD_FIELDNAME = new Keyword (37);
    /** AR_KEYWORD_FIELDLABEL returns a field label string. */
    public static final Keyword AR_KEYWORD_FIELDLABEL = new Keyword (38);
    /** AR_KEYWORD_SERVERTIMESTAMP returns the timestamp of the server. */
    public static final Keyword AR_KEYWORD_SERVERTIMESTAMP = new Keyword (39);
    /** AR_KEYWORD_GROUPIDS returns the group Ids of the user in a delimited string. */
    public static final Keyword AR_KEYWORD_GROUPIDS = new Keyword (40);
    /** AR_KEYWORD_EVENTDATA returns the event data. */
    public static final Keyword AR_KEYWORD_EVENTDATA = new Keyword (41);
    /** AR_KEYWORD_ERRNO returns the error number. */
    public static final Keyword AR_KEYWORD_ERRNO = new Keyword (42);
    /** AR_KEYWORD_ERRMSG returns the error message associated with ERRNO. */
    public static final Keyword AR_KEYWORD_ERRMSG = new Keyword (43);
    /** AR_KEYWORD_ERRAPPENDMSG returns any additional message strings
     * associated with ERRNO.
     */
    public static final Keyword AR_KEYWORD_ERRAPPENDMSG = new Keyword (44);
    /** AR_KEYWORD_INCLNTMANAGEDTRANS returns true for client-managed transactions, or false otherwise.*/
    public static final Keyword AR_KEYWORD_INCLNTMANAGEDTRANS = new Keyword (45);
    public static final Keyword AR_KEYWORD_DRAGSRCFIELDID = new Keyword (46);
    public static final Keyword AR_KEYWORD_DROPTGTFIELDID = new Keyword (47);
    /**
     * These three keep the underscore when printed, as in $SHIFT_KEY$, while CLIENT-TYPE and
     * SCHEMA-ALIAS use a hyphen; parsing needs the exact spelling.
     */
    public static final Keyword AR_KEYWORD_SHIFT_KEY = new Keyword (48);
    public static final Keyword AR_KEYWORD_CTRL_KEY = new Keyword (49);
    public static final Keyword AR_KEYWORD_ALT_KEY = new Keyword (50);
    public static final Keyword AR_KEYWORD_AUTHSTRING = new Keyword (51);
    /**
     * Code 52 prints and parses as $NULL$, not by its constant name.
     */
    public static final Keyword AR_KEYWORD_NO = new Keyword (52);

    /**
     * Only the private constructor assigns this, and only the constants above call it, so codes
     * run from 0 to 52.
     */
    private int _code;

    /** 
     * Retrieves the internal representation of this keyword.
     * @return the code of this keyword.
     */
    public int toInt () {
        return _code;
    }

    /**
     * Indexed by code. These spellings, not the constant names, are what toString emits and
     * toKeyword(String) accepts, so TIME_ONLY appears as "TIME" and INBULKTRANS as
     * "INBULKTRANSACTION". Length and order must stay in step with the constants and the two
     * arrays below.
     */
    protected static final String[] MKeywordNames = {
            "DEFAULT", "USER", "TIMESTAMP", "TIME", "DATE",
            "SCHEMA", "SERVER", "WEEKDAY", "GROUPS", "OPERATION",
            "HARDWARE", "OS", "DATABASE", "LASTID", "LASTCOUNT",
            "VERSION", "VUI", "GUIDETEXT", "FIELDHELP", "GUIDE",
            "APPLICATION", "LOCALE", "CLIENT-TYPE", "SCHEMA-ALIAS",
            "ROWSELECTED", "ROWCHANGED", "BROWSER", "VUI-TYPE",
            "TCPPORT", "HOMEURL", "ROLES", "EVENTTYPE", "EVENTSRCWINID",
            "CURRENTWINID", "LASTOPENEDWINID", "INBULKTRANSACTION", "FIELDID",
            "FIELDNAME", "FIELDLABEL", "SERVERTIMESTAMP", "GROUPIDS",
            "EVENTDATA", "ERRNO", "ERRMSG", "ERRAPPENDMSG", "INCLIENTTRANSACTION",
            "DRAGSRCFIELDID", "DROPTGTFIELDID", "SHIFT_KEY", "CTRL_KEY", "ALT_KEY",
            "AUTHSTRING", "NULL"
    };

    /**
     * One entry per code, in the same order as MKeywordNames.
     */
    protected static final int [] MKeywordTypes = {
            0, 4, 4, 4, 4, 4, 4, 4, 4, 4,
            4, 4, 4, 4, 2, 4, 4, 4, 4, 4,
            4, 4, 2, 4, 2, 2, 4, 4, 2, 4,
            4, 4, 4, 4, 4, 2, 4, 4, 4, 4,
            4, 4, 2, 4, 4, 2, 2, 2, 2, 2,
            2, 4, 0
    };

    /**
     * One bit set per code, built from the flag constants below. For example 60 is 0x3C, which
     * includes IS_TIME_RELATED.
     */
    protected static final int [] MKeywordFlags = {
            104, 0, 60, 60, 60, 0, 0, 60, 0, 2,
            0, 0, 0, 6, 7, 0, 0, 0, 64, 40,
            0, 0, 1, 0, 45, 41, 40, 0, 1, 2,
            0, 2, 2, 2, 2, 1, 40, 40, 40, 60,
            0, 2, 1, 0, 1, 0, 0, 0, 0, 0,
            0, 0, 0
    };

    /** IS_INTEGER is int. */
    public static final int IS_INTEGER = 1;
    /** Constant equal to 2. */
    public static final int IS_CONSTANT = 2;
    /** Constant equal to 4. */
    public static final int IS_TEMPORAL = 4;
    /**
     * The bit that isTimeRelated tests in MKeywordFlags.
     */
    public static final int IS_TIME_RELATED = 0x10;
    /** Constant equal to 0x20. */
    public static final int IS_FUNCTION = 0x20;
    /** Constant equal to 0x40. */
    public static final int NEEDS_FIELDID = 0x40;

    /**
     * Wraps the table name in dollar signs, so AR_KEYWORD_TIME_ONLY gives "$TIME$", which
     * toKeyword(String) parses back to the same constant.
     */
    @Override
    public String toString () {
        return (_code <= (MKeywordNames.length - 1) ? '$' + MKeywordNames[_code] + '$' : "");
    }

    /**
     * Takes a {@code String} representation of a keyword and converts it into a legal
     * {@code Keyword}.  If the supplied keyword is already in legal form, a {@code Keyword}
     * object is returned containing the appropriate integer mapping.  Otherwise null is
     * returned.
     *
     * @param keyword  A delimited keyword to test.
     * @return A {@code Keyword}, or null if not legal.
     */
    public static Keyword toKeyword (String keyword) {
        // Only text wrapped in dollar signs is accepted; null, empty or undelimited input returns
        // null.
        if ((keyword != null) && (keyword.length() > 0) &&
                keyword.startsWith("$") && keyword.endsWith("$")) {
            keyword = keyword.substring(1, keyword.length() - 1);
        } else {
            return null;
        }
        // An optional leading backslash is dropped before the minus check, so "$\-5$" and "$-5$"
        // both give SCHEMA.
        if (keyword.startsWith("\\")) {
            keyword = keyword.substring(1);
        }
        // A leading minus marks the numeric form, so "$-14$" gives LASTCOUNT. A number outside 0
        // to 52 returns null through toKeyword(int).
        if (keyword.startsWith("-")) {
            keyword = keyword.substring(1);
            try {
                return toKeyword(Integer.parseInt(keyword));
            }
            catch (NumberFormatException e) {
                return null;
            }
        } else {
            // Matching ignores case, so "$user$" and "$USER$" both give USER.
            for (int i = 0; i < MKeywordNames.length; i++) {
                if (MKeywordNames[i].equalsIgnoreCase(keyword)) {
                    return toKeyword(i);
                }
            }
        }
        return null;
    }

    /**
     * Converts the internal integer representation of a keyword into the
     * matching {@code Keyword} constant.
     *
     * @param keyword  The integer code of a keyword.
     * @return A {@code Keyword}, or null if not legal.
     */
    public static Keyword toKeyword (int keyword) {
        // Returns the shared constants, so every code listed in MKeywordNames needs a case here.
        // Without one, string parsing returns null for that keyword.
        switch (keyword) {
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
                return AR_KEYWORD_NO;
        }
        return null;
    }

    @Override
    public boolean equals (final Object other) {
        if (!(other instanceof Keyword)) {
            return false;
        }
        if (this == other) {
            return true;
        }
        Keyword rhs = (Keyword) other;
        // Equality rests on the code alone, so a deserialized copy equals its constant even though
        // it is a separate object.
        return new EqualsBuilder().append(_code, rhs._code).isEquals();
    }

    /**
     * Private, so callers reach instances only through the constants and toKeyword.
     */
    private Keyword (int code) {
        _code = code;
    }

    @Override
    public int hashCode () {
        // Hashes only _code, matching equals.
        return new HashCodeBuilder(17, 37).append(_code).toHashCode();
    }
    
    /**
     * Maps a code to a non-positive number: USER (1) gives 0, TIMESTAMP (2) gives -1 and SCHEMA
     * (5) gives -4. DEFAULT is excluded, but the assert only checks this when assertions are
     * enabled.
     */
    public int getAsFieldID() {
    	assert(_code != 0);
    	return -_code + 1;
    }
    
    /**
     * Looks up the flags by code. TIME_ONLY has flag 60 (0x3C), which contains 0x10, so it returns
     * true.
     */
    public boolean isTimeRelated() {    	
    	return (MKeywordFlags[_code] & IS_TIME_RELATED) != 0;
    }

}

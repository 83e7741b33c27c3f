/*
 * Turns keyword references into text for import data: expandKeyword resolves one key, given as a
 * Keyword, its dollar-delimited text or an Integer, and expandAllKeywords rewrites every keyword
 * occurrence in a string by calling expandKeyword for each match. Values come from the
 * ImportOptions passed in (the context for user, password, server, locale, groups and server info;
 * the data options for date and time patterns), from JVM system properties, or from the form and
 * field arguments. The nested KeywordInfo enum is the table linking each Keyword to its text form,
 * and both its lookups and the expansion passes walk it in declaration order. The database name is
 * fetched once and then cached, and the last id is state that a caller sets through setLastId
 * before $LASTID$ is expanded.
 */
package com.zaldetra.arsys.apiext.data;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.GroupInfo;
import com.zaldetra.arsys.api.Keyword;
import com.zaldetra.arsys.api.ServerInfoMap;
import com.zaldetra.arsys.api.Value;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;

/**
 * This class provides functionality to expand keyword strings into their actual values.
 */
public class KeywordExpander {

    /**
     * Source of the connection context (user, password, server, locale, group and server-info
     * queries) and of the data options holding the date, time and date-time patterns; the
     * constructor stores it without a null check.
     */
    private final ImportOptions options;

    /**
     * Cached result of database(); it stays null until a server-info query returns a non-empty
     * map, so an empty answer means the server is asked again on the next expansion.
     */
    private String databaseName = null;
    /**
     * Returned unchanged for $LASTID$; it starts empty and changes only through setLastId.
     */
    private String lastId = "";

    /**
     * Constructor for KeywordExpander
     * @param options A non-null ImportOptions object.
     */
    public KeywordExpander(ImportOptions options) { this.options = options; }
    
    /**
     * Expand a keyword into it's actual value.
     * @param keyObject The keyword string/value
     * @param form Form used to resolve form-related keywords.
     * @param field Field used to resolve field-related keywords.
     * @return the expanded keyword value, or null if it cannot be expanded.
     * @throws ARException Thrown when a server command fails
     */
    public String expandKeyword(Object keyObject, FormInformation form, FieldInformation field)
            throws ARException {
        // An Integer key carries no keyword and expands to null; Mapping displays such a key as
        // $NULL$.
        if(keyObject instanceof Integer) {
            return null;
        } else if(keyObject instanceof Keyword) {
            // Keywords are matched by reference with ==, with one branch for each KeywordInfo
            // entry whose expansion flag is true, 22 in all.
            if(keyObject == Keyword.AR_KEYWORD_CLIENT_TYPE) {
                return clientType();
            } else if(keyObject == Keyword.AR_KEYWORD_DATABASE) {
                return database();
            } else if(keyObject == Keyword.AR_KEYWORD_DATE_ONLY) {
                return dateOnly();
            } else if(keyObject == Keyword.AR_KEYWORD_DEFAULT) {
                return defaultValue(field);
            } else if(keyObject == Keyword.AR_KEYWORD_FIELDID) {
                return fieldId(field);
            } else if(keyObject == Keyword.AR_KEYWORD_FIELDNAME) {
                return fieldName(field);
            } else if(keyObject == Keyword.AR_KEYWORD_GROUPS) {
                return groups();
            } else if(keyObject == Keyword.AR_KEYWORD_HARDWARE) {
                return hardware();
            } else if(keyObject == Keyword.AR_KEYWORD_INBULKTRANS) {
                return inBulkTransaction();
            } else if(keyObject == Keyword.AR_KEYWORD_LASTCOUNT) {
                return lastCount();
            } else if(keyObject == Keyword.AR_KEYWORD_LASTID) {
                return lastIdValue();
            } else if(keyObject == Keyword.AR_KEYWORD_LOCALE) {
                return locale();
            } else if(keyObject == Keyword.AR_KEYWORD_OPERATION) {
                return operation();
            } else if(keyObject == Keyword.AR_KEYWORD_OS) {
                return osName();
            } else if(keyObject == Keyword.AR_KEYWORD_SCHEMA) {
                return schemaName(form);
            } else if(keyObject == Keyword.AR_KEYWORD_SERVER) {
                return server();
            } else if(keyObject == Keyword.AR_KEYWORD_SERVERTIMESTAMP) {
                return serverTimestamp();
            } else if(keyObject == Keyword.AR_KEYWORD_TIME_ONLY) {
                return timeOnly();
            } else if(keyObject == Keyword.AR_KEYWORD_TIMESTAMP) {
                return timestamp();
            } else if(keyObject == Keyword.AR_KEYWORD_USER) {
                return user();
            } else if(keyObject == Keyword.AR_KEYWORD_WEEKDAY) {
                return weekday();
            } else if(keyObject == Keyword.AR_KEYWORD_VERSION) {
                return version();
            } else {
                // Keywords without a branch, such as the entries flagged false in KeywordInfo,
                // expand to their own text, e.g. AR_KEYWORD_VUI gives "$VUI$", so
                // expandAllKeywords leaves them in place; a Keyword missing from the table maps to
                // NULL and yields "$NULL$".
                return KeywordInfo.fromKeyword((Keyword)keyObject).getStringValue();
            }
        } else if(keyObject instanceof String){
            if(keyObject.equals(KeywordInfo.NULL.getStringValue())) {
                return null;
            } else {
                // Other text is looked up case-sensitively and resolved through its Keyword, e.g.
                // "$USER$" becomes AR_KEYWORD_USER and then the context user; unknown text maps to
                // NULL, whose keyword is null, so the recursive call ends in the last branch and
                // returns null.
                return expandKeyword(KeywordInfo.fromString((String)keyObject).getKeyword(), form, field);
            }
        } else {
            return null;
        }
    }

    private String version() {
        return "7.6.04 build002";
    }

    private String user() {
        return this.options.getContext().getUser();
    }

    /**
     * Uses the configured date-time pattern when it is non-null and non-empty, otherwise the
     * default-style format of the JVM's default locale; the clock is read and a new formatter
     * built on every call, so no formatter is shared between threads, and an invalid pattern makes
     * SimpleDateFormat throw IllegalArgumentException.
     */
    private String timestamp() {
        if (this.options.getDataOptions().getDateTimeFormat() != null &&
                this.options.getDataOptions().getDateTimeFormat().length() > 0)
            return new SimpleDateFormat(this.options.getDataOptions().getDateTimeFormat()).format(new Date());
        else
            return DateFormat.getDateTimeInstance().format(new Date());
    }

    /**
     * Same rule as timestamp(), using the time pattern and the default time format.
     */
    private String timeOnly() {
        if (this.options.getDataOptions().getTimeFormat() != null &&
                this.options.getDataOptions().getTimeFormat().length() > 0)
            return new SimpleDateFormat(this.options.getDataOptions().getTimeFormat()).format(new Date());
        else {
           return DateFormat.getTimeInstance().format(new Date());
        }
    }

    /**
     * Same rule as timestamp(), using the date pattern and the default date format.
     */
    private String dateOnly() {
        if (this.options.getDataOptions().getDateFormat() != null &&
                this.options.getDataOptions().getDateFormat().length() > 0)
            return new SimpleDateFormat(this.options.getDataOptions().getDateFormat()).format(new Date());
        else
            return DateFormat.getDateInstance().format(new Date());
    }

    /**
     * Needs a non-null form whenever $SCHEMA$ is expanded.
     */
    private String schemaName(FormInformation form) {
        return form.getName();
    }
    
    private String server() {
        return this.options.getContext().getServer();
    }
    
    /**
     * getWeekdays() is indexed by Calendar's day constants, Sunday at 1 through Saturday at 7 with
     * index 0 unused, so DAY_OF_WEEK selects the name directly in the default locale; on a Tuesday
     * the index is 3.
     */
    private String weekday() {
        DateFormatSymbols dfs = new DateFormatSymbols();
        String[] weekdays = dfs.getWeekdays();
        Calendar cal = Calendar.getInstance();
        return weekdays[cal.get(Calendar.DAY_OF_WEEK)];
    }

    /**
     * Queries the context user's groups with the user's own credentials on every call and joins
     * their names, each followed by one space: groups A and B give "A B ", and no groups give an
     * empty string.
     */
    private String groups() throws ARException {      
        List<GroupInfo> groups = this.options.getContext().getListGroup(this.options.getContext().getUser(),
                                        this.options.getContext().getPassword());
        StringBuffer retValue = new StringBuffer();
        for (GroupInfo info : groups) {
            retValue.append(info.getName());
            retValue.append(" ");
        }
        return retValue.toString();
    }

    private String operation() {
       return "MERGE";
    }

    /**
     * The server-info request asks for a single item and reads its value back under the same key,
     * converting it with toString; a failing request propagates as ARException and leaves the
     * cache empty.
     */
    private String database() throws ARException {
        if (this.databaseName == null) {
            ServerInfoMap infoMap = this.options.getContext().getServerInfo(new int[] {1});
            if (infoMap != null && infoMap.size() > 0) {
                databaseName = infoMap.get(1).getValue().toString();
            }
        }
        return databaseName;
    }

    private String lastIdValue() {
        return lastId;
    }

    private String lastCount() {
        return KeywordInfo.LASTCOUNT.getStringValue();
    }

    private String locale() {
        return this.options.getContext().getLocale();
    }

    private String inBulkTransaction() { return KeywordInfo.INBULKTRANS.getStringValue(); }

    private String clientType() {
        return Integer.toString(19);
    }

    /**
     * Needs a non-null field whenever $FIELDID$ or $FIELDNAME$ is expanded.
     */
    private String fieldId(FieldInformation field) {
        return Integer.toString(field.getFieldId());
    }

    private String fieldName(FieldInformation field) {
        return field.getName();
    }

    /**
     * Read from the local JVM, so this describes the machine running the import rather than the
     * server.
     */
    private String hardware() {
        return System.getProperty("os.arch");
    }

    private String osName() {
        return System.getProperty("os.name");
    }

    /**
     * The time comes from the local JVM clock, formatted by the same pattern rule as timestamp().
     */
    private String serverTimestamp() throws ARException {
        if (this.options.getDataOptions().getDateTimeFormat() != null &&
                this.options.getDataOptions().getDateTimeFormat().length() > 0)
            return new SimpleDateFormat(this.options.getDataOptions().getDateTimeFormat()).format(new Date());
        else
            return DateFormat.getDateTimeInstance().format(new Date());
    }

    /**
     * $DEFAULT$ always expands to null, which expandAllKeywords turns into removing the keyword.
     */
    private String defaultValue(FieldInformation field) { return null; }

    /**
     * Table of keyword text forms: each constant links a Keyword, null only for NULL, to its
     * dollar-delimited text and a flag that is true exactly for the entries expandKeyword handles
     * in a branch of its own.
     */
    public enum KeywordInfo {
        NULL(null, "$NULL$", true),
        DEFAULT(Keyword.AR_KEYWORD_DEFAULT, "$DEFAULT$", true),
        USER(Keyword.AR_KEYWORD_USER, "$USER$", true),
        TIMESTAMP(Keyword.AR_KEYWORD_TIMESTAMP, "$TIMESTAMP$", true),
        TIME_ONLY(Keyword.AR_KEYWORD_TIME_ONLY, "$TIME$", true),
        DATE_ONLY(Keyword.AR_KEYWORD_DATE_ONLY, "$DATE$", true),
        SCHEMA(Keyword.AR_KEYWORD_SCHEMA, "$SCHEMA$", true),
        SERVER(Keyword.AR_KEYWORD_SERVER, "$SERVER$", true),
        WEEKDAY(Keyword.AR_KEYWORD_WEEKDAY, "$WEEKDAY$", true),
        GROUPS(Keyword.AR_KEYWORD_GROUPS, "$GROUPS$", true),
        OPERATION(Keyword.AR_KEYWORD_OPERATION, "$OPERATION$", true),
        HARDWARE(Keyword.AR_KEYWORD_HARDWARE, "$HARDWARE$", true),
        OS(Keyword.AR_KEYWORD_OS, "$OS$", true),
        DATABASE(Keyword.AR_KEYWORD_DATABASE, "$DATABASE$", true),
        LASTID(Keyword.AR_KEYWORD_LASTID, "$LASTID$", true),
        LASTCOUNT(Keyword.AR_KEYWORD_LASTCOUNT, "$LASTCOUNT$", true),
        VERSION(Keyword.AR_KEYWORD_VERSION, "$VERSION$", true),
        VUI(Keyword.AR_KEYWORD_VUI, "$VUI$", false),
        GUIDETEXT(Keyword.AR_KEYWORD_GUIDETEXT, "$GUIDETEXT$", false),
        FIELDHELP(Keyword.AR_KEYWORD_FIELDHELP, "$FIELDHELP$", false),
        GUIDE(Keyword.AR_KEYWORD_GUIDE, "$GUIDE$", false),
        APPLICATION(Keyword.AR_KEYWORD_APPLICATION, "$APPLICATION$", false),
        LOCALE(Keyword.AR_KEYWORD_LOCALE, "$LOCALE$", true),
        CLIENT_TYPE(Keyword.AR_KEYWORD_CLIENT_TYPE, "$CLIENT_TYPE$", true),
        SCHEMA_ALIAS(Keyword.AR_KEYWORD_SCHEMA_ALIAS, "$SCHEMA_ALIAS$", false),
        ROWSELECTED(Keyword.AR_KEYWORD_ROWSELECTED, "$ROWSELECTED$", false),
        ROWCHANGED(Keyword.AR_KEYWORD_ROWCHANGED, "$ROWCHANGED$", false),
        BROWSER(Keyword.AR_KEYWORD_BROWSER, "$BROWSER$", false),
        VUI_TYPE(Keyword.AR_KEYWORD_VUI_TYPE, "$VUI_TYPE$", false),
        TCPPORT(Keyword.AR_KEYWORD_TCPPORT, "$TCPPORT$", false),
        HOMEURL(Keyword.AR_KEYWORD_HOMEURL, "$HOMEURL$", false),
        ROLES(Keyword.AR_KEYWORD_ROLES, "$ROLES$", false),
        EVENTTYPE(Keyword.AR_KEYWORD_EVENTTYPE, "$EVENTTYPE$", false),
        EVENTSRCWINID(Keyword.AR_KEYWORD_EVENTSRCWINID, "$EVENTSRCWINID$", false),
        CURRENTWINID(Keyword.AR_KEYWORD_CURRENTWINID, "$CURRENTWINID$", false),
        LASTOPENEDWINID(Keyword.AR_KEYWORD_LASTOPENEDWINID, "$LASTOPENEDWINID$", false),
        INBULKTRANS(Keyword.AR_KEYWORD_INBULKTRANS, "$INBULKTRANS$", true),
        FIELDID(Keyword.AR_KEYWORD_FIELDID, "$FIELDID$", true),
        FIELDNAME(Keyword.AR_KEYWORD_FIELDNAME, "$FIELDNAME$", true),
        FIELDLABEL(Keyword.AR_KEYWORD_FIELDLABEL, "$FIELDLABEL$", false),
        SERVERTIMESTAMP(Keyword.AR_KEYWORD_SERVERTIMESTAMP, "$SERVERTIMESTAMP$", true),
        GROUPIDS(Keyword.AR_KEYWORD_GROUPIDS, "$GROUPIDS$", false),
        EVENTDATA(Keyword.AR_KEYWORD_EVENTDATA, "$EVENTDATA$", false),
        ERRNO(Keyword.AR_KEYWORD_ERRNO, "$ERRNO$", false),
        ERRMSG(Keyword.AR_KEYWORD_ERRMSG, "$ERRMSG$", false),
        ERRAPPENDMSG(Keyword.AR_KEYWORD_ERRAPPENDMSG, "$ERRAPPENDMSG$", false),
        INCLIENTTRANSACTION(Keyword.AR_KEYWORD_INCLNTMANAGEDTRANS, "$INCLIENTTRANSACTION$", false),
        NO(Keyword.AR_KEYWORD_NO, "$NO$", false);

        private final Keyword keyword;
        private final String stringValue;
        private final boolean expansionSupported;

        KeywordInfo(Keyword k, String value, boolean expandable) {
            this.keyword = k;
            this.stringValue = value;
            this.expansionSupported = expandable;
        }

        public boolean isExpansionSupported() {
            return expansionSupported;
        }

        public Keyword getKeyword() {
            return keyword;
        }

        public String getStringValue() {
            return stringValue;
        }

        /**
         * Linear, case-sensitive scan in declaration order; text that matches no entry gives NULL
         * rather than null.
         */
        public static KeywordInfo fromString(String value) {
            for(KeywordInfo v : KeywordInfo.values()) {
                if(value.equals(v.getStringValue())) {
                    return v;
                }
            }
            return KeywordInfo.NULL;
        }

        /**
         * Compares with equals against each entry's keyword; NULL's null keyword never matches,
         * and a Keyword not in the table gives NULL.
         */
        public static KeywordInfo fromKeyword(Keyword k) {
            for(KeywordInfo v : KeywordInfo.values()) {
                if(k.equals(v.getKeyword())) {
                    return v;
                }
            }
            return KeywordInfo.NULL;
        }
    }
    
    /**
     * Expands all recognized keyword strings in the input string.  Unrecognized
     * keyword strings are left intact.
     * <br>
     * Both the keyword string form and the $-<n> form are expanded.
     * @param input The input string which may contain keyword strings.
     * @param form The form to be used for certain resolutions.
     * @param field The field to be used for certain resolutions.
     * @return the input string with any keyword strings expanded.
     * @throws ARException Thrown when a server command fails.  
     */
    public String expandAllKeywords(String input, FormInformation form, FieldInformation field) 
            throws ARException {
        String tempRetVal = input;
        // The first pass replaces every occurrence of each text form in declaration order; because
        // later entries also scan values inserted earlier, a user name containing "$SERVER$" would
        // itself be expanded, since SERVER follows USER.
        for(KeywordInfo v : KeywordInfo.values()) {
            if(tempRetVal.contains(v.getStringValue())){
                // The pattern is a regex, hence escapeForReplace; the expanded value is quoted so
                // that its dollar signs and backslashes are copied unchanged. A null expansion, as
                // for $NULL$ or $DEFAULT$, removes the keyword.
                String expanded = expandKeyword(v.getKeyword(), form, field);
                tempRetVal = tempRetVal.replaceAll(escapeForReplace(v),
                    Matcher.quoteReplacement(expanded == null ? "" : expanded));
            }
        }
        
        // Remove null references in the $--1$ form.
        tempRetVal = tempRetVal.replace("$--1$", "");

        // The second pass handles the numeric form built from Keyword.toInt(): a keyword whose
        // toInt() is n is matched as "$-n$", so 7 gives "$-7$"; NULL is skipped because it has no
        // Keyword.
        for(KeywordInfo v : KeywordInfo.values()) {
            if(v.getKeyword() != null) {
                String intKeyword = "$-" + v.getKeyword().toInt() + '$';
                if(tempRetVal.contains(intKeyword)) {
                    String expandedVal;
                    expandedVal = expandKeyword(v.getKeyword(), form, field);
                    // A literal replace needs no regex escaping; a null expansion removes the
                    // reference, and an entry flagged false becomes its text form, e.g. "$VUI$".
                    tempRetVal = tempRetVal.replace(intKeyword, expandedVal == null ? "" : expandedVal);
                }
            }
        }
        return tempRetVal;
    }

    /**
     * Turns "$USER$" into "\$USER\$" so that replaceAll matches the dollar signs literally; the
     * letters and underscores in the other text forms need no escaping.
     */
    private String escapeForReplace(KeywordInfo v) {
        return v.getStringValue().replace("$", "\\$");
    }

    /**
     * Accessors for the value $LASTID$ expands to, open to subclasses and package code, which set
     * it before expansion.
     */
    protected String getLastId() {
        return lastId;
    }

    protected void setLastId(String lastId) {
        this.lastId = lastId;
    }

}

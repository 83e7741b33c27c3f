/*
 * Turns import keyword tokens such as "$USER$" or the numeric "$-n$" form into text taken from the
 * import options, the server configuration, the current thread's call context, the JVM or the
 * clock. KeywordInfo pairs each Keyword with its token text and a flag. expandKeyword sends one
 * key (a Keyword, a token string or an Integer) to a private expander. expandAllKeywords rewrites
 * every token found in a larger string by calling expandKeyword once per token kind, and turns a
 * null expansion into an empty string. The only mutable state is lastId, which setLastId sets and
 * $LASTID$ reads back.
 */
package com.zaldetra.arsys.server.domain.imports.data;

import com.zaldetra.arsys.domain.constants.Keyword;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ImmutableConfiguration;
import com.zaldetra.arsys.server.platform.spring.ContextFactory;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;

/**
 * Takes a keyword and expands it to its value
 */
public class KeywordExpander {

  /**
   * Table of known keywords: the Keyword constant, the literal token text matched in strings, and
   * a support flag. NULL has no Keyword, so a lookup that misses lands on it.
   */
  public enum KeywordInfo {
    NULL(null, "$NULL$", true),
    DEFAULT(Keyword.DEFAULT, "$DEFAULT$", true),
    USER(Keyword.USER, "$USER$", true),
    TIMESTAMP(Keyword.TIMESTAMP, "$TIMESTAMP$", true),
    TIME_ONLY(Keyword.TIME_ONLY, "$TIME$", true),
    DATE_ONLY(Keyword.DATE_ONLY, "$DATE$", true),
    SCHEMA(Keyword.SCHEMA, "$SCHEMA$", true),
    SERVER(Keyword.SERVER, "$SERVER$", true),
    WEEKDAY(Keyword.WEEKDAY, "$WEEKDAY$", true),
    GROUPS(Keyword.GROUPS, "$GROUPS$", true),
    OPERATION(Keyword.OPERATION, "$OPERATION$", true),
    HARDWARE(Keyword.HARDWARE, "$HARDWARE$", true),
    OS(Keyword.OS, "$OS$", true),
    DATABASE(Keyword.DATABASE, "$DATABASE$", true),
    LASTID(Keyword.LASTID, "$LASTID$", true),
    LASTCOUNT(Keyword.LASTCOUNT, "$LASTCOUNT$", true),
    VERSION(Keyword.VERSION, "$VERSION$", true),

    // The next set aren't supported for expansion, flag those as false
    VUI(Keyword.VUI, "$VUI$", false),
    GUIDETEXT(Keyword.GUIDETEXT, "$GUIDETEXT$", false),
    FIELDHELP(Keyword.FIELDHELP, "$FIELDHELP$", false),
    GUIDE(Keyword.GUIDE, "$GUIDE$", false),
    APPLICATION(Keyword.APPLICATION, "$APPLICATION$", false),
    LOCALE(Keyword.LOCALE, "$LOCALE$", true),
    CLIENT_TYPE(Keyword.CLIENT_TYPE, "$CLIENT_TYPE$", true),
    // The following ones aren't supported
    SCHEMA_ALIAS(Keyword.SCHEMA_ALIAS, "$SCHEMA_ALIAS$", false),
    ROWSELECTED(Keyword.ROWSELECTED, "$ROWSELECTED$", false),
    ROWCHANGED(Keyword.ROWCHANGED, "$ROWCHANGED$", false),
    BROWSER(Keyword.BROWSER, "$BROWSER$", false),
    VUI_TYPE(Keyword.VUI_TYPE, "$VUI_TYPE$", false),
    TCPPORT(Keyword.TCPPORT, "$TCPPORT$", false),
    HOMEURL(Keyword.HOMEURL, "$HOMEURL$", false),
    ROLES(Keyword.ROLES, "$ROLES$", false),
    EVENTTYPE(Keyword.EVENTTYPE, "$EVENTTYPE$", false),
    EVENTSRCWINID(Keyword.EVENTSRCWINID, "$EVENTSRCWINID$", false),
    CURRENTWINID(Keyword.CURRENTWINID, "$CURRENTWINID$", false),
    LASTOPENEDWINID(Keyword.LASTOPENEDWINID, "$LASTOPENEDWINID$", false),
    INBULKTRANS(Keyword.INBULKTRANS, "$INBULKTRANS$", false),
    // Yes these are actually supported
    FIELDID(Keyword.FIELDID, "$FIELDID$", true),
    FIELDNAME(Keyword.FIELDNAME, "$FIELDNAME$", true),
    FIELDLABEL(Keyword.FIELDLABEL, "$FIELDLABEL$", false), // not supported
    SERVERTIMESTAMP(Keyword.SERVERTIMESTAMP, "$SERVERTIMESTAMP$", true),
    GROUPIDS(Keyword.GROUPIDS, "$GROUPIDS$", false), // not supported
    EVENTDATA(Keyword.EVENTDATA, "$EVENTDATA$", false), // not supported
    ERRNO(Keyword.ERRNO, "$ERRNO$", false),// not supported,only for exceptions
    ERRMSG(Keyword.ERRMSG, "$ERRMSG$", false),// not supported,only for
                                              // exceptions
    ERRAPPENDMSG(Keyword.ERRAPPENDMSG, "$ERRAPPENDMSG$", false),// not
                                                                // supported,only
                                                                // for
                                                                // exceptions
    INCLIENTTRANSACTION(Keyword.INCLIENTTRANS, "$INCLIENTTRANSACTION$", false),

    DRAGSRCFIELDID(Keyword.DRAGSRCFIELDID, "$DRAGSRCFIELDID$", false),
    DROPTGTFIELDID(Keyword.DROPTGTFIELDID, "$DROPTGTFIELDID$", false),
    ROWVISIBLE(Keyword.ROWVISIBLE, "$ROWVISIBLE$", false),

    /**
     * Three constants share this declaration. Only CURRENTTIMESTAMP and TRACEID are flagged as
     * supported, and CURRENTTIMESTAMP is expanded the same way as SERVERTIMESTAMP.
     */
    CURRENTTIMESTAMP(Keyword.CURRENTTIMESTAMP, "$CURRENTTIMESTAMP$", true), TRACEID(Keyword.TRACEID, "$TRACEID$", true), CURRENTROWINDEX(
      Keyword.CURRENTROWINDEX, "$CURRENTROWINDEX$",
      false), PREVIOUSROWINDEX(Keyword.PREVIOUSROWINDEX, "$PREVIOUSROWINDEX$", false),

    NO(Keyword.NO, "$NO$", false),
    NEWLINE(Keyword.NEWLINE, "$NEWlINE$", false);

    private final Keyword keyword;
    private final String stringValue;
    /**
     * expandKeyword does not read this flag; it dispatches on the Keyword itself.
     */
    private final boolean expansionSupported;

    KeywordInfo(Keyword keyword, String stringValue, boolean expansionSupported) {
      this.keyword = keyword;
      this.stringValue = stringValue;
      this.expansionSupported = expansionSupported;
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
     * Exact, case-sensitive match on the token text, scanned in declaration order. Unknown text
     * yields NULL, whose keyword is null.
     */
    public static KeywordInfo fromString(String value) {
      for (KeywordInfo info : KeywordInfo.values()) {
        if (value.equals(info.getStringValue())) {
          return info;
        }
      }
      return KeywordInfo.NULL;
    }

    /**
     * Matches the Keyword with equals. A miss yields NULL, whose token text is "$NULL$".
     */
    public static KeywordInfo fromKeyword(Keyword value) {
      for (KeywordInfo info : KeywordInfo.values()) {
        if (value.equals(info.getKeyword())) {
          return info;
        }
      }
      return KeywordInfo.NULL;
    }
  }

  private final ImportOptions options;
  private final String databaseInfo;
  /**
   * Value returned for $LASTID$. It starts empty and changes only through setLastId.
   */
  private String lastId;
  /**
   * Source of CommonConfiguration and ImmutableConfiguration for SERVER, DATABASE, VERSION and the
   * server timestamp.
   */
  private final Configurator configurator;

  public KeywordExpander(ImportOptions options) {
    databaseInfo = null;
    lastId = "";
    this.options = options;
    // Looked up by bean name from the Spring context once, when the object is built.
    this.configurator = (Configurator) ContextFactory.createSpringBean("configurator");
  }

  /**
   * Accepts three key forms. An Integer, which Mapping shows as $NULL$, yields null. A Keyword is
   * dispatched below. A String is mapped through KeywordInfo.fromString and passed back in as a
   * Keyword. Any other object, including null, yields null.
   */
  public String expandKeyword(Object keyword, FormInformation formInfo, FieldInformation fieldInfo)
      throws ARException {
    if (keyword instanceof Integer) {
      return null;
    }

    if (keyword instanceof Keyword) {
      if (keyword == Keyword.CLIENT_TYPE) {
        return expandClientType();
      }

      if (keyword == Keyword.DATABASE) {
        return expandDATABASE();
      }

      if (keyword == Keyword.DATE_ONLY) {
        return expandDateOnly();
      }

      if (keyword == Keyword.DEFAULT) {
        return expandDEFAULT(fieldInfo);
      }

      if (keyword == Keyword.FIELDID) {
        return expandFIELDID(fieldInfo);
      }

      if (keyword == Keyword.FIELDNAME) {
        return expandFIELDNAME(fieldInfo);
      }

      if (keyword == Keyword.GROUPS) {
        return expandGROUPS();
      }

      if (keyword == Keyword.HARDWARE) {
        return expandHARDWARE();
      }

      if (keyword == Keyword.LASTCOUNT) {
        return expandLASTCOUNT();
      }

      if (keyword == Keyword.LASTID) {
        return expandLASTID();
      }

      if (keyword == Keyword.LOCALE) {
        return expandLOCALE();
      }

      if (keyword == Keyword.OPERATION) {
        return expandOPERATION();
      }

      if (keyword == Keyword.OS) {
        return expandOS();
      }

      if (keyword == Keyword.SCHEMA) {
        return expandSCHEMA(formInfo);
      }

      if (keyword == Keyword.SERVER) {
        return expandSERVER();
      }

      if (keyword == Keyword.SERVERTIMESTAMP || keyword == Keyword.CURRENTTIMESTAMP) {
        return expandSERVERTIMESTAMP();
      }

      if (keyword == Keyword.TIME_ONLY) {
        return expandTimeOnly();
      }

      if (keyword == Keyword.TIMESTAMP) {
        return expandTIMESTAMP();
      }

      if (keyword == Keyword.USER) {
        return expandUSER();
      }

      if (keyword == Keyword.WEEKDAY) {
        return expandWEEKDAY();
      }

      if (keyword == Keyword.VERSION) {
        return expandVERSION();
      }

      if (keyword == Keyword.TRACEID) {
        return expandTRACEID();
      }

      // NEWLINE returns a real newline rather than its token. A Keyword with no branch here
      // returns its own token text through KeywordInfo; for example VUI gives "$VUI$", so
      // expandAllKeywords leaves such tokens unchanged. A Keyword missing from KeywordInfo gives
      // "$NULL$".
      if (keyword == Keyword.NEWLINE) {
        return "\n";
      }

      /* Fall-through default */
      return KeywordInfo.fromKeyword((Keyword) keyword).getStringValue();
    }

    if (keyword instanceof String) {
      if (keyword.equals("$NULL$")) {
        return null;
      }

      // An unknown token string resolves to KeywordInfo.NULL. Its null keyword fails every
      // instanceof test on the second call, so the result is null, the same as for $NULL$ above.
      return expandKeyword(KeywordInfo.fromString((String) keyword).getKeyword(), formInfo,
        fieldInfo);
    }

    return null;
  }

  /**
   * Prefers the version stored in ImmutableConfiguration. If reading that configuration throws
   * ARException, it falls back to ARConfiguration's version string instead of passing the
   * exception on.
   */
  private String expandVERSION() {
    String result;
    try {
      ImmutableConfiguration immutableConfig =
          configurator.getConfiguration(ImmutableConfiguration.class);
      result = immutableConfig.getVersion();
    } catch (ARException e) {
      result = ARConfiguration.getARVersionString();
    }

    return result;
  }

  /**
   * Reads the user from the options' context, not from the thread-local call context that
   * $TRACEID$ uses.
   */
  private String expandUSER() {
    return options.getContext().getUser();
  }

  /**
   * Formats the current time with the data options' date-time pattern when that pattern is
   * non-empty; otherwise it uses the JVM's default date-time format for the default locale. An
   * invalid pattern makes the SimpleDateFormat constructor throw IllegalArgumentException.
   */
  private String expandTIMESTAMP() {
    if (options.getDataOptions().getDateTimeFormat() != null
        && options.getDataOptions().getDateTimeFormat().length() > 0) {
      SimpleDateFormat simpleFormat =
          new SimpleDateFormat(options.getDataOptions().getDateTimeFormat());
      return simpleFormat.format(new Date());
    }

    // Use the java default if one wasn't specified
    DateFormat formatter = DateFormat.getDateTimeInstance();
    return formatter.format(new Date());
  }

  /**
   * Same pattern-or-default rule as expandTIMESTAMP, using the time pattern and the default time
   * format.
   */
  private String expandTimeOnly() {
    if (options.getDataOptions().getTimeFormat() != null
        && options.getDataOptions().getTimeFormat().length() > 0) {
      SimpleDateFormat simpleFormat =
          new SimpleDateFormat(options.getDataOptions().getTimeFormat());
      return simpleFormat.format(new Date());
    }

    // Use the java default if one wasn't specified
    DateFormat formatter = DateFormat.getTimeInstance();
    return formatter.format(new Date());
  }

  /**
   * Same pattern-or-default rule as expandTIMESTAMP, using the date pattern and the default date
   * format.
   */
  private String expandDateOnly() {
    if (options.getDataOptions().getDateFormat() != null
        && options.getDataOptions().getDateFormat().length() > 0) {
      SimpleDateFormat simpleFormat =
          new SimpleDateFormat(options.getDataOptions().getDateFormat());
      return simpleFormat.format(new Date());
    }

    // Use the java default if one wasn't specified
    DateFormat formatter = DateFormat.getDateInstance();
    return formatter.format(new Date());
  }

  /**
   * formInfo must be non-null whenever $SCHEMA$ is expanded.
   */
  private String expandSCHEMA(FormInformation formInfo) {
    return formInfo.getName();
  }

  /**
   * An ARException from the configuration lookup reaches the caller, unlike in expandVERSION.
   */
  private String expandSERVER() throws ARException {
    CommonConfiguration commonConfig = configurator.getConfiguration(CommonConfiguration.class);
    String hostName = commonConfig.getServerName();
    return hostName;
  }

  /**
   * The names come from the default locale, so the text depends on the JVM's locale.
   */
  private String expandWEEKDAY() {
    String[] dayNames = new DateFormatSymbols().getWeekdays();
    Calendar date = Calendar.getInstance();
    // The weekday names are indexed by Calendar.DAY_OF_WEEK (Sunday is 1)
    return dayNames[date.get(Calendar.DAY_OF_WEEK)];
  }

  /**
   * Always null, which expandAllKeywords turns into an empty string.
   */
  private String expandGROUPS() throws ARException {
    return null;
  }

  /**
   * Always the fixed text MERGE.
   */
  private String expandOPERATION() {
    return "MERGE";
  }

  /**
   * Returns the configured database name, or null. A failed configuration lookup throws
   * ARException.
   */
  private String expandDATABASE() throws ARException {
    ImmutableConfiguration immutableConfig =
        configurator.getConfiguration(ImmutableConfiguration.class);
    String dbName = immutableConfig.getDbName();
    if (dbName != null) {
      return dbName;
    }

    return null;
  }

  /**
   * Empty until setLastId is called, so $LASTID$ expands to nothing before then.
   */
  private String expandLASTID() {
    return lastId;

  }

  /**
   * Returns its own token, so $LASTCOUNT$ passes through expandAllKeywords unchanged.
   */
  private String expandLASTCOUNT() {
    return KeywordInfo.LASTCOUNT.getStringValue();
  }

  /**
   * Each link from options to call context to localization info to locale is checked for null, and
   * any null yields null. Locale.toString gives forms such as en_US.
   */
  private String expandLOCALE() {
    if (options != null && options.getCallContext() != null
        && options.getCallContext().getLocalizationInfo() != null
        && options.getCallContext().getLocalizationInfo().getLocale() != null) {
      return options.getCallContext().getLocalizationInfo().getLocale().toString();
    }
    return null;
  }

  /**
   * Always the decimal text of 19.
   */
  private String expandClientType() {
    return Integer.toString(19);
  }

  /**
   * fieldInfo must be non-null; the numeric field id is returned as decimal text.
   */
  private String expandFIELDID(FieldInformation fieldInfo) {
    return Integer.toString(fieldInfo.getFieldId());
  }

  private String expandFIELDNAME(FieldInformation fieldInfo) {
    return fieldInfo.getName();
  }

  /**
   * JVM system properties, so both this and expandOS describe the machine running this process.
   */
  private String expandHARDWARE() {
    return System.getProperty("os.arch");
  }

  private String expandOS() {
    return System.getProperty("os.name");
  }

  /**
   * The configured server time is in seconds. Multiplying by 1000L widens the value to long before
   * the product, so 3,000,000 seconds gives 3,000,000,000 ms, which an int could not hold. With no
   * configured time the local clock is used. Formatting follows the same pattern-or-default rule
   * as expandTIMESTAMP.
   */
  private String expandSERVERTIMESTAMP() throws ARException {
    ImmutableConfiguration immutableConfig =
        configurator.getConfiguration(ImmutableConfiguration.class);
    final Integer serverTimeSeconds = immutableConfig.getServerTime();
    long serverTimeMillis;
    if (serverTimeSeconds != null) {
      serverTimeMillis = serverTimeSeconds * 1000L;
    } else {
      serverTimeMillis = System.currentTimeMillis();
    }
    Date time = new Date(serverTimeMillis);
    if (options.getDataOptions().getDateTimeFormat() != null
        && options.getDataOptions().getDateTimeFormat().length() > 0) {
      SimpleDateFormat simpleFormat =
          new SimpleDateFormat(options.getDataOptions().getDateTimeFormat());
      return simpleFormat.format(time);
    }

    // Use the java default if one wasn't specified
    DateFormat formatter = DateFormat.getDateTimeInstance();
    return formatter.format(time);
  }

  /**
   * Taken from the thread-local call context, so the result depends on the calling thread and not
   * on options.
   */
  private String expandTRACEID() throws ARException {
    return ThreadLocalStorage.getCallContext().getTraceId();
  }

  /**
   * Returns null, so $DEFAULT$ becomes empty in expandAllKeywords.
   */
  private String expandDEFAULT(FieldInformation fieldInfo) {
    // The default value isn't expanded here.
    return null;
  }

  /**
   * Makes two passes over every KeywordInfo. The first replaces named tokens; for example "Hi
   * $USER$" with user bob becomes "Hi bob". The second handles the numeric "$-n$" form that
   * Mapping.fallBackToArmString produces. Each token kind is expanded once and the value replaces
   * all of its occurrences.
   */
  public String expandAllKeywords(String token, FormInformation targetForm,
      FieldInformation targetField) throws ARException {
    String result = token;
    // Tokens are replaced in declaration order. Every token ends with its own closing dollar sign,
    // so no token is a prefix of another.
    for (KeywordInfo info : KeywordInfo.values()) {
      if (result.contains(info.getStringValue())) {
        String replace = createRegEx(info);
        // The NULL entry's keyword is null, so expandKeyword returns null and $NULL$ tokens are
        // removed.
        String with = expandKeyword(info.getKeyword(), targetForm, targetField);
        // quoteReplacement stops a $ or \ in the expanded text, such as in a user name, from being
        // read as a group reference by replaceAll.
        result = result.replaceAll(replace, Matcher.quoteReplacement(with == null ? "" : with));
      }
    }

    // Removed before the loop because NULL has no Keyword and so no numeric form below.
    result = result.replace("$--1$", "");
    for (KeywordInfo info : KeywordInfo.values()) {
      if (info.getKeyword() != null) {
        String keywordConstant = "$-" + info.getKeyword().toInt() + '$';
        if (result.contains(keywordConstant)) {
          String with = expandKeyword(info.getKeyword(), targetForm, targetField);
          // Plain literal replace; a keyword whose toInt is n matches "$-n$".
          result = result.replace(keywordConstant, with == null ? "" : with);
        }
      }
    }
    return result;
  }

  /**
   * Escapes each $ so the token matches literally as a regex. The tokens contain only letters,
   * underscores and $.
   */
  private String createRegEx(KeywordInfo info) {
    String keyword = info.getStringValue();
    return keyword.replace("$", "\\$");
  }

  /**
   * Protected, so only subclasses and this package can change the value $LASTID$ expands to.
   */
  protected String getLastId() {
    return lastId;
  }

  protected void setLastId(String lastId) {
    this.lastId = lastId;
  }

}

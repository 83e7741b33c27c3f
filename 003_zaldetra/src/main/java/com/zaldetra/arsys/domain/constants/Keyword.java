/*
 * Enumerates the dollar-delimited keywords, each with a numeric code, a text name and a DataType.
 * Two static maps, filled once when the class loads, index the constants by code and by name.
 * toKeyword(String) accepts the three text forms made by toString, toString2 and toString3 and
 * resolves them through those maps. isDataTypeCompatible decides whether a keyword's value fits a
 * field of a given DataType, and getAsFieldID maps a code to a field ID by negation.
 */
package com.zaldetra.arsys.domain.constants;

import com.zaldetra.arsys.domain.value.DataType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum Keyword implements Serializable
{
  DEFAULT(0, "DEFAULT", DataType.NULL), USER(1, "USER", DataType.CHAR), TIMESTAMP(2, "TIMESTAMP", DataType.TIME), TIME_ONLY(3, "TIME", DataType.TIME),
    DATE_ONLY(4, "DATE", DataType.DATE), SCHEMA(5, "SCHEMA", DataType.CHAR), SERVER(6, "SERVER", DataType.CHAR), WEEKDAY(7, "WEEKDAY", DataType.CHAR),
    GROUPS(8, "GROUPS", DataType.CHAR), OPERATION(9, "OPERATION", DataType.CHAR), HARDWARE(10, "HARDWARE", DataType.CHAR), OS(11, "OS", DataType.CHAR),
    DATABASE(12, "DATABASE", DataType.CHAR), LASTID(13, "LASTID", DataType.CHAR), LASTCOUNT(14, "LASTCOUNT", DataType.INTEGER), VERSION(15, "VERSION", DataType.CHAR),
    VUI(16, "VUI", DataType.CHAR), GUIDETEXT(17, "GUIDETEXT", DataType.CHAR), FIELDHELP(18, "FIELDHELP", DataType.CHAR), GUIDE(19, "GUIDE", DataType.CHAR),
    APPLICATION(20, "APPLICATION", DataType.CHAR), LOCALE(21, "LOCALE", DataType.CHAR), CLIENT_TYPE(22, "CLIENT-TYPE", DataType.INTEGER),
    SCHEMA_ALIAS(23, "SCHEMA-ALIAS", DataType.CHAR), ROWSELECTED(24, "ROWSELECTED", DataType.CHAR), ROWCHANGED(25, "ROWCHANGED", DataType.CHAR),
    BROWSER(26, "BROWSER", DataType.CHAR), VUI_TYPE(27, "VUI-TYPE", DataType.CHAR), TCPPORT(28, "TCPPORT", DataType.INTEGER), HOMEURL(29, "HOMEURL", DataType.CHAR),
    /**
     * Declaration order does not follow the codes: SERVERURL is the 31st constant (ordinal 30) but
     * has code 61, so code and ordinal() must not be used interchangeably.
     */
    SERVERURL(61, "SERVERURL", DataType.CHAR), ROLES(30, "ROLES", DataType.CHAR), EVENTTYPE(31, "EVENTTYPE", DataType.CHAR),
    EVENTSRCWINID(32, "EVENTSRCWINID", DataType.CHAR), CURRENTWINID(33, "CURRENTWINID", DataType.CHAR), LASTOPENEDWINID(34, "LASTOPENEDWINID", DataType.CHAR),
    INBULKTRANS(35, "INBULKTRANSACTION", DataType.INTEGER), FIELDID(36, "FIELDID", DataType.CHAR), FIELDNAME(37, "FIELDNAME", DataType.CHAR),
    FIELDLABEL(38, "FIELDLABEL", DataType.CHAR), SERVERTIMESTAMP(39, "SERVERTIMESTAMP", DataType.TIME), GROUPIDS(40, "GROUPIDS", DataType.CHAR),
    EVENTDATA(41, "EVENTDATA", DataType.CHAR), ERRNO(42, "ERRNO", DataType.INTEGER), ERRMSG(43, "ERRMSG", DataType.CHAR), ERRAPPENDMSG(44, "ERRAPPENDMSG", DataType.CHAR),
    INCLIENTTRANS(45, "INCLNTMANAGEDTRANS", DataType.INTEGER), DRAGSRCFIELDID(46, "DRAGSRCFIELDID", DataType.INTEGER), DROPTGTFIELDID(47, "DROPTGTFIELDID", DataType.INTEGER),
    SHIFTKEY(48, "SHIFTKEY", DataType.INTEGER), CTRLKEY(49, "CTRLKEY", DataType.INTEGER), ALTKEY(50, "ALTKEY", DataType.INTEGER), AUTHSTRING(51, "AUTHSTRING", DataType.CHAR),
    ROWVISIBLE(52, "ROWVISIBLE", DataType.INTEGER), PROCESSCORRELATIONID(59, "PROCESSCORRELATIONID", DataType.CHAR), ENTRY(60, "ENTRY", DataType.ENTRY),

    CURRENTTIMESTAMP(53, "CURRENTTIMESTAMP", DataType.TIME), TRACEID(54, "TRACEID", DataType.CHAR), CURRENTROWINDEX(55, "CURRENTROWINDEX", DataType.CHAR),
    PREVIOUSROWINDEX(56, "PREVIOUSROWINDEX", DataType.CHAR),

    CROSSLAUNCH(63, "CROSSLAUNCH", DataType.CHAR), PRINTMODE(64, "PRINTMODE", DataType.CHAR), CROSSLAUNCHCONTEXT(65, "CROSSLAUNCHCONTEXT", DataType.CHAR),
    LASTMENUVALUE(66, "LASTMENUVALUE", DataType.CHAR), LASTMENURUN(67, "LASTMENURUN", DataType.CHAR),

    TRANSPORT(58, "TRANSPORT", DataType.INTEGER),

    SURVEYQUESTION_CURRENTID(68, "SURVEYQUESTION_CURRENTID", DataType.CHAR), SURVEYQUESTION_LASTRESPONSE(69, "SURVEYQUESTION_LASTRESPONSE", DataType.CHAR),
    SURVEYQUESTION_CURRENTRESPONSE(70, "SURVEYQUESTION_CURRENTRESPONSE", DataType.CHAR),

    TARGET_FORM(71, "TARGET_FORM", DataType.CHAR), TARGET_VIEW(72, "TARGET_VIEW", DataType.CHAR), TARGET_ID(73, "TARGET_ID", DataType.CHAR),

    NO(57, "NO", DataType.CHAR),

    NEWLINE(62, "NEWLINE", DataType.CHAR);

  public static final String AR_DEFN_KEYWORD_PARM_TAG = "$";

  private final int code;
  /**
   * Text name, distinct from Enum.name(): TIME_ONLY holds "TIME" and CLIENT_TYPE holds
   * "CLIENT-TYPE"; this is the key nameLookup uses.
   */
  private final String name;
  private final DataType dataType;

  private static final long serialVersionUID = 5075093178414723961L;

  /**
   * Filled by the static block below, which runs after every constant has been constructed; on a
   * repeated code or name, HashMap.put keeps the later constant.
   */
  private static final Map<Integer, Keyword> idLookup = new HashMap<>();
  private static final Map<String, Keyword> nameLookup = new HashMap<>();

  static
  {
    for (Keyword keyword : EnumSet.allOf(Keyword.class))
    {
      idLookup.put(keyword.code, keyword);
      nameLookup.put(keyword.name, keyword);
    }
  }

  private Keyword(int code, String name, DataType dataType)
  {
    this.code = code;
    this.name = name;
    this.dataType = dataType;
  }

  public int toInt()
  {
    return this.code;
  }

  public DataType getDataType()
  {
    return this.dataType;
  }

  /**
   * Produces the form nameLookup resolves; for example, TIMESTAMP gives "$TIMESTAMP$".
   */
  public String toString()
  {
    return "$" + name + "$";
  }

  /**
   * Code form: LASTCOUNT gives "$-14$", which toKeyword(String) reads through its leading-minus
   * branch.
   */
  public String toString2()
  {
    return String.format("%s-%d%s", "$", this.code, "$");
  }

  /**
   * Escaped name form with a backslash after the first dollar, such as "$\USER$";
   * toKeyword(String) drops the extra character.
   */
  public String toString3()
  {
    return String.format("%s\\%s%s", "$", name, "$");
  }

  /**
   * Returns null for null, one-character or undelimited input, and for a name or code with no
   * constant. Trace of "$-60$": it is stripped to "-60", the minus branch parses 60, and idLookup
   * yields ENTRY. "$-x$" fails to parse and yields null.
   */
  public static Keyword toKeyword(String str)
  {
    if (str != null && str.length() > 1)
    {
      if ((str.startsWith("$")) && (str.endsWith("$")))
      {
        Keyword kw = null;

        // A backslash right after the opening dollar marks the toString3 form, so two leading
        // characters are dropped instead of one. "$$" shrinks to an empty string that matches no
        // name.
        if (str.charAt(1) == '\\')
          str = str.substring(2, str.length() - 1);
        else
          str = str.substring(1, str.length() - 1);

        // The length check keeps a lone "-" out of this branch, so "$-$" goes to a name lookup
        // that finds nothing.
        if ((str.length() > 1) && (str.charAt(0) == '-'))
        {
          String kwPartStr = str.substring(1);

          try
          {
            kw = Keyword.toKeyword(Integer.parseInt(kwPartStr));
          }
          catch (NumberFormatException ex)
          {
          }

          return kw;
        }
        else
        {
          return nameLookup.get(str);
        }
      }
    }

    return null;
  }

  public static Keyword toKeyword(int n)
  {
    return idLookup.get(n);
  }

  /**
   * Requires a nonzero code, which is checked only when assertions are enabled, and returns one
   * minus the code: TIMESTAMP (code 2) gives -1, and SCHEMA (code 5) gives -4.
   */
  public int getAsFieldID()
  {
    assert (this.code != 0);
    return (-this.code + 1);
  }

  private static List<DataType> numericOrCharCompatibleDataTypes = new ArrayList<DataType>();
  private static List<DataType> charCompatibleDataTypes = new ArrayList<DataType>();
  private static List<DataType> timeCompatibleDataTypes = new ArrayList<DataType>();
  static
  {
    numericOrCharCompatibleDataTypes.add(DataType.CHAR);
    numericOrCharCompatibleDataTypes.add(DataType.REAL);
    numericOrCharCompatibleDataTypes.add(DataType.DECIMAL);
    numericOrCharCompatibleDataTypes.add(DataType.DISPLAY);
    numericOrCharCompatibleDataTypes.add(DataType.VIEW);
    numericOrCharCompatibleDataTypes.add(DataType.INTEGER);
    numericOrCharCompatibleDataTypes.add(DataType.DIARY);

    charCompatibleDataTypes.add(DataType.CHAR);
    charCompatibleDataTypes.add(DataType.DISPLAY);
    charCompatibleDataTypes.add(DataType.VIEW);
    charCompatibleDataTypes.add(DataType.DIARY);

    timeCompatibleDataTypes.add(DataType.TIME);
    timeCompatibleDataTypes.add(DataType.TIME_OF_DAY);
    timeCompatibleDataTypes.add(DataType.DATE);
  }

  /**
   * DEFAULT accepts any type. Through the fall-through, an INTEGER keyword accepts numeric, char
   * or time types; TIME and DATE keywords accept time or char types; a CHAR keyword accepts only
   * char types. For example, LASTCOUNT with DATE is true via the time list, while USER with
   * INTEGER is false.
   */
  public boolean isDataTypeCompatible(DataType dt)
  {
    if (this == DEFAULT)
      return true;

    // Cases fall through on purpose, widening the set of accepted types.
    switch (dataType)
    {
    case NULL:
      return false;
    case INTEGER:
      if (numericOrCharCompatibleDataTypes.contains(dt))
        return true;
    case TIME:
    case DATE:
      if (timeCompatibleDataTypes.contains(dt))
        return true;
    case CHAR:
      if (charCompatibleDataTypes.contains(dt))
        return true;
      break;
    // Keywords of any other type, such as ENTRY with DataType.ENTRY, accept nothing.
    default:
      break;
    }

    return false;
  }
}

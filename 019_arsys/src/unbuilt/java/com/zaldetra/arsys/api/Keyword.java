/*
 * Defines a closed set of 49 shared Keyword instances, codes 0 through 48, each wrapping an int
 * code that indexes parallel static tables of names, types and flags. Callers get instances
 * through the static constants or the two toKeyword lookups, which map a code or a
 * dollar-delimited name back to the shared instance, while toString maps the other way to
 * '$NAME$'. Equality and hashing use only the code, and isTimeRelated and getAsFieldID derive
 * their values from it.
 */
package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;
import com.zaldetra.thirdparty.org.apache.commons.lang.builder.EqualsBuilder;
import com.zaldetra.thirdparty.org.apache.commons.lang.builder.HashCodeBuilder;

import java.io.Serializable;

public class Keyword
  implements Serializable
{
  private static final long serialVersionUID = 5075093178414723961L;
  /**
   * Each constant's code equals its position in MKeywordNames, so the printed name can differ from
   * the field name: AR_KEYWORD_TIME_ONLY prints $TIME$, AR_KEYWORD_INCLNTMANAGEDTRANS prints
   * $INCLIENTTRANSACTION$ and AR_KEYWORD_NO prints $NULL$.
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
  public static final Keyword AR_KEYWORD_CLIENT_TYPE = new Keyword(22);
  public static final Keyword AR_KEYWORD_SCHEMA_ALIAS = new Keyword(23);
  public static final Keyword AR_KEYWORD_ROWSELECTED = new Keyword(24);
  public static final Keyword AR_KEYWORD_ROWCHANGED = new Keyword(25);
  public static final Keyword AR_KEYWORD_BROWSER = new Keyword(26);
  public static final Keyword AR_KEYWORD_VUI_TYPE = new Keyword(27);
  public static final Keyword AR_KEYWORD_TCPPORT = new Keyword(28);
  public static final Keyword AR_KEYWORD_HOMEURL = new Keyword(29);
  public static final Keyword AR_KEYWORD_ROLES = new Keyword(30);
  public static final Keyword AR_KEYWORD_EVENTTYPE = new Keyword(31);
  public static final Keyword AR_KEYWORD_EVENTSRCWINID = new Keyword(32);
  public static final Keyword AR_KEYWORD_CURRENTWINID = new Keyword(33);
  public static final Keyword AR_KEYWORD_LASTOPENEDWINID = new Keyword(34);
  public static final Keyword AR_KEYWORD_INBULKTRANS = new Keyword(35);
  public static final Keyword AR_KEYWORD_FIELDID = new Keyword(36);
  public static final Keyword AR_KEYWORD_FIELDNAME = new Keyword(37);
  public static final Keyword AR_KEYWORD_FIELDLABEL = new Keyword(38);
  public static final Keyword AR_KEYWORD_SERVERTIMESTAMP = new Keyword(39);
  public static final Keyword AR_KEYWORD_GROUPIDS = new Keyword(40);
  public static final Keyword AR_KEYWORD_EVENTDATA = new Keyword(41);
  public static final Keyword AR_KEYWORD_ERRNO = new Keyword(42);
  public static final Keyword AR_KEYWORD_ERRMSG = new Keyword(43);
  public static final Keyword AR_KEYWORD_ERRAPPENDMSG = new Keyword(44);
  public static final Keyword AR_KEYWORD_INCLNTMANAGEDTRANS = new Keyword(45);
  public static final Keyword AR_KEYWORD_DRAGSRCFIELDID = new Keyword(46);
  public static final Keyword AR_KEYWORD_DROPTGTFIELDID = new Keyword(47);
  public static final Keyword AR_KEYWORD_NO = new Keyword(48);
  /**
   * Set only by the private constructor and never reassigned; it is the sole instance state, used
   * both as the index into the static tables and as the basis of equals and hashCode.
   */
  private int _code;
  /**
   * Indexed by code, with 49 entries for codes 0 to 48; toKeyword(String) relies on each name's
   * position matching the code that toKeyword(int) maps to its constant.
   */
  protected static final String[] MKeywordNames = { "DEFAULT", "USER", "TIMESTAMP", "TIME", "DATE", "SCHEMA", "SERVER", "WEEKDAY", "GROUPS", "OPERATION", "HARDWARE", "OS", "DATABASE", "LASTID", "LASTCOUNT", "VERSION", "VUI", "GUIDETEXT", "FIELDHELP", "GUIDE", "APPLICATION", "LOCALE", "CLIENT-TYPE", "SCHEMA-ALIAS", "ROWSELECTED", "ROWCHANGED", "BROWSER", "VUI-TYPE", "TCPPORT", "HOMEURL", "ROLES", "EVENTTYPE", "EVENTSRCWINID", "CURRENTWINID", "LASTOPENEDWINID", "INBULKTRANSACTION", "FIELDID", "FIELDNAME", "FIELDLABEL", "SERVERTIMESTAMP", "GROUPIDS", "EVENTDATA", "ERRNO", "ERRMSG", "ERRAPPENDMSG", "INCLIENTTRANSACTION", "DRAGSRCFIELDID", "DROPTGTFIELDID", "NULL" };
  /**
   * Also 49 entries indexed by code, parallel to MKeywordNames.
   */
  protected static final int[] MKeywordTypes = { 0, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 2, 4, 4, 4, 4, 4, 4, 4, 2, 4, 2, 2, 4, 4, 2, 4, 4, 4, 4, 4, 4, 2, 4, 4, 4, 4, 4, 4, 2, 4, 4, 2, 2, 2, 0 };
  /**
   * Bit flags indexed by code and tested with the masks declared below; it holds 47 entries, so
   * codes 47 and 48 have no entry and any read must check bounds first.
   */
  protected static final int[] MKeywordFlags = { 104, 0, 60, 60, 60, 0, 0, 60, 0, 2, 0, 0, 0, 6, 7, 0, 0, 0, 64, 40, 0, 0, 1, 0, 45, 41, 40, 0, 1, 2, 0, 2, 2, 2, 2, 1, 40, 40, 40, 60, 0, 2, 1, 0, 1, 0, 0 };
  /**
   * Single-bit masks for MKeywordFlags entries; for example the TIMESTAMP entry 60 contains the
   * bits 4, 16 and 32.
   */
  public static final int IS_INTEGER = 1;
  public static final int IS_CONSTANT = 2;
  public static final int IS_TEMPORAL = 4;
  public static final int IS_TIME_RELATED = 16;
  public static final int IS_FUNCTION = 32;
  public static final int NEEDS_FIELDID = 64;

  public int toInt()
  {
    return this._code;
  }

  public String toString()
  {
    // Every instance has a code from 0 to 48 and the table has 49 names, so each constant takes
    // this branch; code 1, for example, yields $USER$.
    if (this._code <= MKeywordNames.length - 1) {
      return '$' + MKeywordNames[this._code] + '$';
    }
    return "";
  }

  public static Keyword toKeyword(String name)
  {
    // Null and empty names give null rather than an exception.
    if ((name == null) || (name.length() <= 0)) {
      return null;
    }
    int idx = -1;
    // The numeric form is tested before the plain '$' check because it also starts and ends with
    // '$'. For "$-5$" the text "5" is passed to ConversionUtil.getIntValue and its result is then
    // looked up as a code.
    if ((name.startsWith("$-")) && (name.endsWith("$"))) {
      return toKeyword(ConversionUtil.getIntValue(name.substring(2, name.length() - 1)));
    }
    if ((!name.startsWith("$")) || (!name.endsWith("$"))) {
      return null;
    }

    int i = -1;
    // Linear scan in table order; i tracks the position, so a match index equals the code.
    // Matching is exact and case-sensitive and accepts "$USER$" or "$\USER$"; anything else, such
    // as "$user$" or a lone "$", ends with null.
    for (String key : MKeywordNames) {
      i++;
      if ((name.equals('$' + key + '$')) || (name.equals("$\\" + key + '$')))
      {
        idx = i;
        break;
      }
    }

    // idx stays -1 when no name matched, so the method falls through to null.
    if (idx != -1) {
      return toKeyword(idx);
    }
    return null;
  }

  public static Keyword toKeyword(int index)
  {
    // Returns the shared constant for 0 to 48, so repeated lookups give the same object; any other
    // value, including a negative one, returns null.
    switch (index) {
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
      return AR_KEYWORD_NO;
    }
    return null;
  }

  public boolean equals(Object obj)
  {
    // instanceof is false for null, so a null argument returns false before the cast.
    if (!(obj instanceof Keyword)) {
      return false;
    }
    if (this == obj) {
      return true;
    }
    Keyword rhs = (Keyword)obj;
    // Comparing codes rather than identity keeps an instance rebuilt by Java deserialization,
    // which creates a new object here since no readResolve is defined, equal to its constant.
    return new EqualsBuilder().append(this._code, rhs._code).isEquals();
  }

  /**
   * Private, so the static constants are the only instances this class creates itself.
   */
  private Keyword(int code)
  {
    this._code = code;
  }

  public int hashCode() {
    // Uses only the code, consistent with equals; HashCodeBuilder computes 17*37 plus the value,
    // so USER hashes to 630.
    return new HashCodeBuilder(17, 37).append(this._code).toHashCode();
  }

  public int getAsFieldID()
  {
    // The assert is checked only when assertions are enabled; without them DEFAULT passes through
    // and returns 1.
    assert (this._code != 0);
    // Maps code c to 1 - c: USER gives 0, TIMESTAMP gives -1 and code 48 gives -47.
    return -this._code + 1;
  }

  public boolean isTimeRelated()
  {
    // 0x10 is IS_TIME_RELATED. Codes past the end of the flag table have no flags set.
    if (this._code >= MKeywordFlags.length) {
      return false;
    }
    // TIMESTAMP's entry 60 & 16 is 16, so true; DEFAULT's entry 104 & 16 is 0, so false.
    return (MKeywordFlags[this._code] & 0x10) != 0;
  }
}

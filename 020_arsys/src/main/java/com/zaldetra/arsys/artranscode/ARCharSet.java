/*
 * Translates between server character-set labels and Java charset names in both directions, using
 * two lookup tables filled once by the static initializer. getServerCharSetName takes the part of
 * a language string after its first semicolon. It tries an exact key in langCharSetMap, then a
 * code page found by regex and looked up in the same map, then a chain of substring tests, and
 * falls back to utf-8. getServerKnownCodeSet and getServerKnownCharSetString go the other way:
 * they lowercase a Java name, look it up in serverCharsetStringMap and fall back to UTF-8.
 */
package com.zaldetra.arsys.artranscode;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class ARCharSet
{
  /**
   * Keys are matched case-sensitively, both for whole labels and for the digits captured by the
   * two patterns, so spelling variants such as 8859-2 and 8859_2 each need their own entry.
   */
  static Map<String, String> langCharSetMap;
  /**
   * Keys must be lowercase, because getServerKnownCharSetString lowercases its argument before the
   * lookup.
   */
  static Map<String, String> serverCharsetStringMap;
  /**
   * Captures a Windows code page from 1250 to 1259 anywhere in the label; for example, cp1251
   * gives 1251.
   */
  static final Pattern pWindows = Pattern.compile("(125\\d)");
  /**
   * Captures 8859, a hyphen or underscore, and all following digits; the greedy \d+ keeps 8859-15
   * whole instead of stopping at 8859-1.
   */
  static final Pattern pUnix = Pattern.compile("(8859[\\-_]\\d+)");

  private static Logger logger = Logger.getLogger(ARCharSet.class);

  /**
   * A null argument throws NullPointerException at indexOf. Only the text after the first
   * semicolon is examined, so en_US;ISO8859-1 looks up ISO8859-1, and a string with no semicolon
   * goes straight to the default.
   */
  public static String getServerCharSetName(String serverLanguageStr)
  {
    logger.debug("serverLanguage = " + serverLanguageStr);
    String svrCharSetJavaName = null;
    String svrCharSetStr = null;
    int index = serverLanguageStr.indexOf(";");
    if (index > -1)
      svrCharSetStr = serverLanguageStr.substring(index + 1);

    // The substring tests are ordered so that longer markers win: EUC-KR misses the exact table
    // but contains EUC-K, which is tested before the bare EUC that would give EUC_JP.
    if (svrCharSetStr != null)
    {
      String checkValue;
      // An exact key beats the substring checks. "KSC_5601" gives EUC_KR, and
      // "KSC_5601_92" reaches the KSC_5601 check below and also gives EUC_KR.
      if ((checkValue = langCharSetMap.get(svrCharSetStr)) != null)
        svrCharSetJavaName = checkValue;
      else if ((checkValue = findCharSetByPattern(svrCharSetStr)) != null)
        svrCharSetJavaName = checkValue;
      else if ((svrCharSetStr.contains("UTF_8")) || (svrCharSetStr.contains("UTF-8")))
        svrCharSetJavaName = "UTF-8";
      else if ((svrCharSetStr.contains("UTF_16")) || (svrCharSetStr.contains("UTF-16")))
        svrCharSetJavaName = "UTF-16";
      else if (svrCharSetStr.contains("WESTERN"))
        svrCharSetJavaName = "windows-1252";
      else if (svrCharSetStr.equals("SJIS"))
        svrCharSetJavaName = "windows-31j";
      else if ((svrCharSetStr.contains("Shift-JIS")) || (svrCharSetStr.contains("Shift_JIS")))
        svrCharSetJavaName = "windows-31j";
      else if ((svrCharSetStr.contains("EUC_C")) || (svrCharSetStr.contains("EUC_ZH")))
        svrCharSetJavaName = "EUC_CN";
      else if ((svrCharSetStr.contains("EUC_H")) || (svrCharSetStr.contains("EUC_TW")))
        svrCharSetJavaName = "EUC_TW";
      else if ((svrCharSetStr.contains("EUC_K")) || (svrCharSetStr.contains("EUC-K")))
        svrCharSetJavaName = "EUC_KR";
      else if (svrCharSetStr.contains("EUC"))
        svrCharSetJavaName = "EUC_JP";
      else if (svrCharSetStr.contains("GB"))
        svrCharSetJavaName = "GB2312";
      else if (svrCharSetStr.contains("BIG5"))
        svrCharSetJavaName = "Big5";
      else if (svrCharSetStr.contains("KSC_5601"))
        svrCharSetJavaName = "EUC_KR";
      else if (svrCharSetStr.contains("874"))
        svrCharSetJavaName = "windows-874";
    }
    // The default is lowercase utf-8, unlike the UTF-8 returned by the substring branch; Java
    // charset lookups ignore case, so both name the same charset.
    if (svrCharSetJavaName == null) {
      svrCharSetJavaName = "utf-8";
    }
    logger.debug("svrCharSetJavaName = " + svrCharSetJavaName);

    return svrCharSetJavaName;
  }

  /**
   * Tries the Windows pattern first and the 8859 pattern only when the Windows pattern finds
   * nothing. A Windows match is kept even if its digits are not in the map, so 1259 returns null
   * here without the 8859 pattern ever being tried.
   */
  private static String findCharSetByPattern(String svrCharSetStr)
  {
    String svrCharSetJavaName = null;

    Matcher m = pWindows.matcher(svrCharSetStr);
    if (!m.find())
    {
      // For example, ISO8859-5 has no 125x run, so this captures 8859-5, which the map turns into
      // windows-1251.
      m = pUnix.matcher(svrCharSetStr);
      if (!m.find())
        m = null;
    }

    if (m != null)
    {
      String charSetPart = m.group(1);
      logger.debug(charSetPart);
      String checkValue;
      if ((checkValue = langCharSetMap.get(charSetPart)) != null)
        svrCharSetJavaName = checkValue;
    }

    return svrCharSetJavaName;
  }

  public static String getServerKnownCodeSet(String charsetJavaString)
  {
    // Both spellings return lowercase shift_jis directly, bypassing the table entry that would
    // give Shift_JIS.
    if (("windows-31j".equalsIgnoreCase(charsetJavaString)) || ("SJIS".equalsIgnoreCase(charsetJavaString)))
      return "shift_jis";
    return getServerKnownCharSetString(charsetJavaString);
  }

  /**
   * A null name throws NullPointerException at toLowerCase. EUC-CN becomes euc-cn and yields
   * EUC_C, which getServerCharSetName maps back to EUC_CN through its exact-key lookup; an unknown
   * name such as x-unknown yields UTF-8.
   */
  public static String getServerKnownCharSetString(String charSetName)
  {
    String tempUnicode = null;
    tempUnicode = serverCharsetStringMap.get(charSetName.toLowerCase());
    if (tempUnicode == null) {
      tempUnicode = "utf-8".toUpperCase();
    }
    return tempUnicode;
  }

  /**
   * Runs once when the class is initialized, so both maps are filled before any static method can
   * read them.
   */
  static
  {
    langCharSetMap = new HashMap();

    langCharSetMap.put("8859-11", "windows-874");
    langCharSetMap.put("8859_11", "windows-874");

    langCharSetMap.put("8859-15", "windows-1252");
    langCharSetMap.put("8859_15", "windows-1252");
    langCharSetMap.put("8859-1", "windows-1252");
    langCharSetMap.put("8859_1", "windows-1252");

    langCharSetMap.put("8859-2", "windows-1250");
    langCharSetMap.put("8859_2", "windows-1250");

    langCharSetMap.put("8859-3", "ISO-8859-3");

    langCharSetMap.put("8859-4", "windows-1257");
    langCharSetMap.put("8859_4", "windows-1257");

    langCharSetMap.put("8859-5", "windows-1251");
    langCharSetMap.put("8859_5", "windows-1251");

    langCharSetMap.put("8859-6", "windows-1256");
    langCharSetMap.put("8859_6", "windows-1256");

    langCharSetMap.put("8859-7", "windows-1253");
    langCharSetMap.put("8859_7", "windows-1253");

    langCharSetMap.put("8859-8", "windows-1255");
    langCharSetMap.put("8859_8", "windows-1255");

    langCharSetMap.put("8859-9", "windows-1254");
    langCharSetMap.put("8859_9", "windows-1254");

    langCharSetMap.put("1250", "windows-1250");
    langCharSetMap.put("1251", "windows-1251");
    langCharSetMap.put("1252", "windows-1252");
    langCharSetMap.put("1253", "windows-1253");
    langCharSetMap.put("1254", "windows-1254");
    langCharSetMap.put("1255", "windows-1255");
    langCharSetMap.put("1256", "windows-1256");
    langCharSetMap.put("1257", "windows-1257");
    langCharSetMap.put("1258", "windows-1258");

    langCharSetMap.put("SJIS", "windows-31j");
    langCharSetMap.put("Shift-JIS", "windows-31j");
    langCharSetMap.put("Shift_JIS", "windows-31j");

    langCharSetMap.put("UTF-8", "UTF-8");
    langCharSetMap.put("UTF_8", "UTF-8");
    langCharSetMap.put("UTF-16", "UTF-16");
    langCharSetMap.put("UTF_16", "UTF-16");

    langCharSetMap.put("WESTERN", "windows-1252");

    langCharSetMap.put("EUC_C", "EUC_CN");
    langCharSetMap.put("EUC_ZH", "EUC_CN");
    langCharSetMap.put("EUC_H", "EUC_TW");
    langCharSetMap.put("ENC_TW", "EUC_TW");
    langCharSetMap.put("EUC-K", "EUC_KR");
    langCharSetMap.put("EUC_K", "EUC_KR");
    langCharSetMap.put("EUC", "EUC_JP");

    langCharSetMap.put("GB", "GB2312");
    langCharSetMap.put("GB2312", "GB2312");
    langCharSetMap.put("GB-2312", "GB2312");
    langCharSetMap.put("GB_2312", "GB2312");
    langCharSetMap.put("GB2313", "GB2312");
    langCharSetMap.put("GB-2313", "GB2312");
    langCharSetMap.put("GB_2313", "GB2312");

    langCharSetMap.put("BIG5", "Big5");

    langCharSetMap.put("KSC_5601", "EUC_KR");

    langCharSetMap.put("874", "windows-874");

    serverCharsetStringMap = new HashMap();

    serverCharsetStringMap.put("utf-8", "UTF-8");
    serverCharsetStringMap.put("utf-16", "UTF-16");
    serverCharsetStringMap.put("cp1252", "windows-1252");
    serverCharsetStringMap.put("windows-1252", "windows-1252");
    // Values here are server-side labels, not Java names; some, such as EUC_H and KSC_5601_92, are
    // resolved back to Java names by getServerCharSetName.
    serverCharsetStringMap.put("euc-tw", "EUC_H");
    serverCharsetStringMap.put("euc-cn", "EUC_C");
    serverCharsetStringMap.put("euc-jp", "EUC_JP");
    serverCharsetStringMap.put("shift_jis", "Shift_JIS");
    serverCharsetStringMap.put("jis", "JIS");

    serverCharsetStringMap.put("gb2312", "GB2312");

    serverCharsetStringMap.put("big5", "Big5");

    serverCharsetStringMap.put("cp949", "KSC_5601_92");

    serverCharsetStringMap.put("windows-1250", "windows-1250");

    serverCharsetStringMap.put("windows-1251", "windows-1251");

    serverCharsetStringMap.put("windows-1253", "windows-1253");

    serverCharsetStringMap.put("windows-1254", "windows-1254");

    serverCharsetStringMap.put("windows-1255", "windows-1255");

    serverCharsetStringMap.put("windows-1256", "windows-1256");

    serverCharsetStringMap.put("windows-1257", "windows-1257");

    serverCharsetStringMap.put("windows-1258", "windows-1258");

    serverCharsetStringMap.put("iso-8859-1", "ISO-8859-1");
    serverCharsetStringMap.put("iso-8859-2", "ISO-8859-2");
    serverCharsetStringMap.put("iso-8859-3", "ISO-8859-3");
    serverCharsetStringMap.put("iso-8859-4", "ISO-8859-4");
    serverCharsetStringMap.put("iso-8859-5", "ISO-8859-5");
    serverCharsetStringMap.put("iso-8859-6", "ISO-8859-6");
    serverCharsetStringMap.put("iso-8859-7", "ISO-8859-7");
    serverCharsetStringMap.put("iso-8859-8", "ISO-8859-8");
    serverCharsetStringMap.put("iso-8859-9", "ISO-8859-9");

    serverCharsetStringMap.put("cp874", "windows-874");
  }
}

/*
 * Converts between the server's language strings and Java charset names, in both directions.
 * getServerCharSetName reads the text after the first semicolon of a server language string. It
 * tries a few special cases, then any name Java supports directly, then an ordered list of
 * substring tests, and falls back to "utf-8". getServerKnownCodeSet maps a Java charset name back
 * to the name the server uses: SJIS variants become "shift_jis" and all other names go through
 * getServerKnownCharSetString. That lookup reads the static map filled once when the class loads.
 */
package com.zaldetra.arsys.artranscode;

import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

import com.zaldetra.arsys.utils.ARConstantsBase;

/** 
 * Class to handle character set conversion in the API. This will provide the 
 * logic for translating the AR characterset codes to Java character set codes. 
 * 
 */
public class ARCharSet {
  private static Logger logger  = Logger.getLogger(ARCharSet.class);
  static Map<String, String> langCharSetMap;
  static Map<String, String> serverCharsetStringMap;
  //Maps lower-case charset names to the names known by the server
  static {
    serverCharsetStringMap = new HashMap<String, String>();
    serverCharsetStringMap.put("utf-8", "UTF-8");
    serverCharsetStringMap.put("utf-16", "UTF-16");
    serverCharsetStringMap.put("cp1252", "windows-1252");
    serverCharsetStringMap.put("windows-1252", "windows-1252");
    // euc-tw maps to EUC_H, and getServerCharSetName's EUC_H substring test turns that back into
    // EUC_TW whenever Charset does not accept the name as given.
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
  /**
   * This method should return the name of a Java charset that is
   * equivalent to the server language name.
   * @param serverLanguage The AR Server language name
   * @return The corresponding Java encoding name.
   */
  public static String getServerCharSetName(String serverLanguage)
  {
    logger.debug("serverLanguage = " + serverLanguage);
    // A null serverLanguage throws NullPointerException here; there is no null guard.
    int indexSemicolon = serverLanguage.indexOf(';');
    String svrCharSetJavaName = null;
    String serverTextCode = null;
    // Only the text after the first semicolon is examined, so "ja_JP;SJIS" gives "SJIS". Without a
    // semicolon, serverTextCode stays null and the method returns "utf-8".
    if (indexSemicolon > -1) {
      serverTextCode = serverLanguage.substring(indexSemicolon + 1);
    }
    if (serverTextCode != null)
    {
      try {
        if (serverTextCode.equals("SJIS"))
        {
          svrCharSetJavaName =  "windows-31j";
        }
        else if(serverLanguage.contains("RU") && serverTextCode.contains("8859"))
        {
          svrCharSetJavaName =  "windows-1251";
        }
        else
        {
          // Charset.isSupported throws IllegalCharsetNameException for malformed names, and the
          // empty name counts as malformed. For "en;" the code "" lands in the empty catch,
          // matches none of the substring tests below, and ends as "utf-8".
          if (Charset.isSupported(serverTextCode)) {
            svrCharSetJavaName = serverTextCode;
          }
        }
      }  catch (IllegalCharsetNameException icne) {}
      
      // The substring tests run in order and the first match wins. A code can contain several
      // keys, so reordering them changes results.
      if (svrCharSetJavaName == null)
      {
        if ((serverTextCode.contains("UTF_8")) || (serverTextCode.contains("UTF-8")))
        {
          svrCharSetJavaName = "UTF-8";
        } 
        else if ((serverTextCode.contains("UTF_16")) || (serverTextCode.contains("UTF-16")))
        {
          svrCharSetJavaName = "UTF-16";
        } 
        else if (serverTextCode.contains("WESTERN"))
        {
          // Any code containing "WESTERN" that Java did not accept directly maps to windows-1252.
          svrCharSetJavaName = "windows-1252";
        } 
        else if ((serverTextCode.contains("EUC_C")) || (serverTextCode.contains("EUC_ZH")))
        {
          svrCharSetJavaName = "EUC_CN";
        } 
        else if ((serverTextCode.contains("EUC_H")) || (serverTextCode.contains("EUC_TW")))
        {
          svrCharSetJavaName = "EUC_TW";
        } 
        else if (serverTextCode.contains("GB"))
        {
          svrCharSetJavaName = "GB2312";
        } 
        else if (serverTextCode.contains("BIG5"))
        {
          svrCharSetJavaName = "Big5";
        } 
        else if (serverTextCode.contains("KSC_5601"))
        {
          svrCharSetJavaName = "EUC_KR";
        } 
        else if ( serverTextCode.contains("EUC_K")|| serverTextCode.contains("EUC-K"))
        {
          svrCharSetJavaName = "EUC_KR"; 
        } 
        else if (serverTextCode.contains("EUC"))
        {
          svrCharSetJavaName = "EUC_JP";
        } 
        else if (serverTextCode.contains("1250"))
          { svrCharSetJavaName = "windows-1250";}
        else if (serverTextCode.contains("1251"))
          { svrCharSetJavaName = "windows-1251";}
        else if (serverTextCode.contains("1253"))
          { svrCharSetJavaName = "windows-1253";}
        else if (serverTextCode.contains("1254"))
          { svrCharSetJavaName = "windows-1254";}
        else if (serverTextCode.contains("1255"))
          { svrCharSetJavaName = "windows-1255";}
        else if (serverTextCode.contains("1256"))
          { svrCharSetJavaName = "windows-1256";}
        else if (serverTextCode.contains("1257"))
          { svrCharSetJavaName = "windows-1257";}
        else if (serverTextCode.contains("1258"))
          { svrCharSetJavaName = "windows-1258";}
        else if (serverTextCode.contains("874"))
          { svrCharSetJavaName = "windows-874";}
        
        else if (serverTextCode.contains("8859-11") || serverTextCode.contains("8859_11"))
          { svrCharSetJavaName = "ISO-8859-11";}
        
        else if (serverTextCode.contains("8859-1") || serverTextCode.contains("8859_1"))
          { svrCharSetJavaName = "ISO-8859-1";}
        else if (serverTextCode.contains("8859-2") || serverTextCode.contains("8859_2"))
          { svrCharSetJavaName = "ISO-8859-2";}
        else if (serverTextCode.contains("8859-3") || serverTextCode.contains("8859_3"))
          { svrCharSetJavaName = "ISO-8859-3";}
        else if (serverTextCode.contains("8859-4") || serverTextCode.contains("8859_4"))
          { svrCharSetJavaName = "ISO-8859-4";}
        else if (serverTextCode.contains("8859-5") || serverTextCode.contains("8859_5"))
          { svrCharSetJavaName = "ISO-8859-5";}
        else if (serverTextCode.contains("8859-6") || serverTextCode.contains("8859_6"))
          { svrCharSetJavaName = "ISO-8859-6";}
        else if (serverTextCode.contains("8859-7") || serverTextCode.contains("8859_7"))
          { svrCharSetJavaName = "ISO-8859-7";}
        else if (serverTextCode.contains("8859-8") || serverTextCode.contains("8859_8"))
          { svrCharSetJavaName = "ISO-8859-8";}
        else if (serverTextCode.contains("8859-9") || serverTextCode.contains("8859_9"))
          { svrCharSetJavaName = "ISO-8859-9";}
      }
    } 
    // This is reached with null when there was no semicolon or no rule matched. The fallback is
    // lower-case "utf-8", while the UTF-8 rule above gives "UTF-8"; Java charset names match
    // case-insensitively.
    if (svrCharSetJavaName == null)
    {
      svrCharSetJavaName = "utf-8";
    }
    
    logger.debug("svrCharSetJavaName = " + svrCharSetJavaName);
    return svrCharSetJavaName;
  }
  
  /**
   * Returns most preferred supported character set. Note: Special handling for shift_jis/windows-31j,
   * both of which are returned as shift_jis.
   * @param serverCharSet supported java charset name
   * @return preferred charset string
   */
  public static String getServerKnownCodeSet(String serverCharSet){
    // Both comparisons ignore case. The result is lower-case "shift_jis", not the map's
    // "Shift_JIS" entry.
    if("windows-31j".equalsIgnoreCase(serverCharSet) || "SJIS".equalsIgnoreCase(serverCharSet)){
      return "shift_jis";
    }
    return getServerKnownCharSetString(serverCharSet);
  }
  
  /**
   * Returns the language stub name from the supported list of character sets. If the name is not available in the
   * master map, the default character set name is set to UTF-8
   * @param serverCharSet supported java charset name
   * @return supported language stub character set string
   */
  public static String getServerKnownCharSetString(String serverCharSet){
    String charSetString = null;
    // Keys are lower-case and the input is lower-cased first, so "UTF-8" and "utf-8" both find
    // "UTF-8". A null argument throws NullPointerException.
    charSetString = serverCharsetStringMap.get(serverCharSet.toLowerCase());
    if(charSetString==null)
      charSetString = ARConstantsBase.DEFAULT_CHARSET.toUpperCase();
    return charSetString;
  }
  
}

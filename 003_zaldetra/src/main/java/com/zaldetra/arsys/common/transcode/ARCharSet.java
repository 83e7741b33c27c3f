/*
 * Translates server character-set names into Java encoding names, and Java names back into the
 * strings a server accepts. getServerCharSetName takes the part after ';' of a server language
 * string and resolves it in this order: through langCharSetMap, then the two code-page patterns,
 * then substring tests, and finally UTF-8. getJavaCharSetName does only the exact map lookup.
 * getServerKnownCodeSet and getServerKnownCharSetString go the other way through
 * serverCharsetStringMap, whose keys are lower-case names. Both maps are filled once by static
 * initializers and are only read afterwards by the methods shown.
 */
package com.zaldetra.arsys.common.transcode;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;

/**
 * Supports Character Set
 */
public class ARCharSet {
    
	private static Logger logger = PlatformLogFactory.getCommonLogger(ARCharSet.class);
	
	/**
	 * Finds a four-digit Windows code page from 1250 to 1259 anywhere in the name, and group 1 is
	 * the number, e.g. "cp1252" gives "1252".
	 */
	static final Pattern pWindows  = Pattern.compile("(125\\d)");
	
	/**
	 * Finds an ISO 8859 part number with either a '-' or '_' separator; \d+ is greedy, so
	 * "8859-15" captures "8859-15", not "8859-1".
	 */
	static final Pattern pUnix  = Pattern.compile("(8859[\\-_]\\d+)");
	
	static Map<String, String> langCharSetMap;		// <key: value> <AR code set name: Java character encoding>
	static
	{
		// Most 8859 parts are keyed with both separators so that the text captured by pUnix can be
		// looked up directly; every lookup in this map is exact and case-sensitive.
		langCharSetMap = new HashMap<String, String>();
        
        langCharSetMap.put("8859-11", "windows-874");
        langCharSetMap.put("8859_11", "windows-874");
        
		langCharSetMap.put("8859-15", "windows-1252");
		langCharSetMap.put("8859_15", "windows-1252");
        
		langCharSetMap.put("8859-1",  "windows-1252");
		langCharSetMap.put("8859_1",  "windows-1252");
        
		langCharSetMap.put("8859-2",  "windows-1250");
		langCharSetMap.put("8859_2",  "windows-1250");  
        
        langCharSetMap.put("8859-3",  "ISO-8859-3");
        
		langCharSetMap.put("8859-4",  "windows-1257");
		langCharSetMap.put("8859_4",  "windows-1257");
        
		langCharSetMap.put("8859-5",  "windows-1251");
		langCharSetMap.put("8859_5",  "windows-1251");
        
		langCharSetMap.put("8859-6",  "windows-1256");
		langCharSetMap.put("8859_6",  "windows-1256");
        
		langCharSetMap.put("8859-7",  "windows-1253");
		langCharSetMap.put("8859_7",  "windows-1253");
        
		langCharSetMap.put("8859-8",  "windows-1255");
		langCharSetMap.put("8859_8",  "windows-1255");

		langCharSetMap.put("8859-9",  "windows-1254");
		langCharSetMap.put("8859_9",  "windows-1254");

		langCharSetMap.put("1250",  "windows-1250");
		langCharSetMap.put("1251",  "windows-1251");
		langCharSetMap.put("1252",  "windows-1252");
		langCharSetMap.put("1253",  "windows-1253");
		langCharSetMap.put("1254",  "windows-1254");
		langCharSetMap.put("1255",  "windows-1255");
		langCharSetMap.put("1256",  "windows-1256");
		langCharSetMap.put("1257",  "windows-1257");
		langCharSetMap.put("1258",  "windows-1258");
        
		langCharSetMap.put("SJIS",        "windows-31j");
		langCharSetMap.put("Shift-JIS",   "windows-31j");
		langCharSetMap.put("Shift_JIS",   "windows-31j");
		langCharSetMap.put("UTF-8",       "UTF-8");
		langCharSetMap.put("UTF_8",       "UTF-8");
		langCharSetMap.put("UTF-16",      "UTF-16");
		langCharSetMap.put("UTF_16",      "UTF-16");
		langCharSetMap.put("WESTERN",     "windows-1252"); // Windows code page
		langCharSetMap.put("EUC_C",       "EUC_CN");
		langCharSetMap.put("EUC_ZH",      "EUC_CN");
		langCharSetMap.put("EUC_H",       "EUC_TW");
		langCharSetMap.put("ENC_TW",      "EUC_TW");
		langCharSetMap.put("EUC-K", 	  "EUC_KR");
		langCharSetMap.put("EUC_K", 	  "EUC_KR");
		langCharSetMap.put("EUC",         "EUC_JP");
		langCharSetMap.put("GB", 	      "GB2312");
		langCharSetMap.put("GB2312",      "GB2312");
		langCharSetMap.put("GB-2312",     "GB2312");
        langCharSetMap.put("GB_2312",     "GB2312");
		langCharSetMap.put("GB2313",      "GB2312");
		langCharSetMap.put("GB-2313", 	  "GB2312");
        langCharSetMap.put("GB_2313", 	  "GB2312");
		langCharSetMap.put("BIG5",        "Big5");
		langCharSetMap.put("KSC_5601",    "EUC_KR");
		langCharSetMap.put("874",         "windows-874");
	}
	
	/**
	 * GetServerCharSetName return the Java appropriate charater set name.
	 * @param serverLanguage
	 * @return
	 */
	public static String getServerCharSetName(String serverLanguage)
	{
		logger.debug("serverLanguage = " + serverLanguage);
		
		// Precondition: serverLanguage must not be null, or indexOf throws NullPointerException.
		// Without a ';' the name stays null and the result falls through to UTF-8.
		int idx = serverLanguage.indexOf(";");
        
		String 	svrCharSetJavaName = null;
		String 	svrCharSetARName   = null;
        
		if (idx > -1 )
		{
			// Everything after the first ';' is the name, e.g. "en_US;UTF-8" gives "UTF-8".
			svrCharSetARName = serverLanguage.substring(idx+1);
		}
		
		if (null != svrCharSetARName)
		{
			String tempStr = null;
			// Order matters: exact keys first, then the number patterns, then substring tests. An
			// exact "KSC_5601" resolves through the map to "EUC_KR", and longer names containing
			// it reach the later "EUC_KR" branch. The specific EUC tests come before
			// the bare "EUC" test, which takes every other EUC name as "EUC_JP", and all EUC tests
			// come before "GB".
			if (null != (tempStr =  langCharSetMap.get(svrCharSetARName)))
			{
				svrCharSetJavaName = tempStr;
			}
			else if (null != (tempStr =  getServerCharSetNameFromMatchPattern(svrCharSetARName)))
			{
				svrCharSetJavaName = tempStr;
			}
			else if (svrCharSetARName.contains("UTF_8") || svrCharSetARName.contains("UTF-8"))  { svrCharSetJavaName = "UTF-8";        } 
			else if (svrCharSetARName.contains("UTF_16") || svrCharSetARName.contains("UTF-16")){ svrCharSetJavaName = "UTF-16";       } 
			else if (svrCharSetARName.contains("WESTERN")){ svrCharSetJavaName = "windows-1252";  }
			else if (svrCharSetARName.equals("SJIS"))     { svrCharSetJavaName = "windows-31j";}
			else if (svrCharSetARName.contains("Shift-JIS") || svrCharSetARName.contains("Shift_JIS")){ svrCharSetJavaName = "windows-31j"; }
			else if (svrCharSetARName.contains("EUC_C") || svrCharSetARName.contains("EUC_ZH")){ svrCharSetJavaName = "EUC_CN"; }
			else if (svrCharSetARName.contains("EUC_H") || svrCharSetARName.contains("EUC_TW")){ svrCharSetJavaName = "EUC_TW"; }
			else if (svrCharSetARName.contains("EUC_K") || svrCharSetARName.contains("EUC-K")) { svrCharSetJavaName = "EUC_KR"; }
			else if (svrCharSetARName.contains("EUC"))     { svrCharSetJavaName = "EUC_JP";}
			else if (svrCharSetARName.contains("GB"))      { svrCharSetJavaName = "GB2312";}
			else if (svrCharSetARName.contains("BIG5"))    { svrCharSetJavaName = "Big5";}
			else if (svrCharSetARName.contains("KSC_5601")){ svrCharSetJavaName = "EUC_KR";}
			else if (svrCharSetARName.contains("874"))     { svrCharSetJavaName = "windows-874";	}
        }
		
		// Reached when there was no ';' or no branch matched, e.g. "en_US;ASCII" ends here and
		// returns "UTF-8".
		if (null == svrCharSetJavaName)
		{
			svrCharSetJavaName = "UTF-8";
		}
		
		logger.debug("svrCharSetJavaName = " + svrCharSetJavaName);               
        
		return svrCharSetJavaName;
	}
    
	private static String getServerCharSetNameFromMatchPattern(String svrCharSetARName)
	{
		String result = null;
		Matcher m = null;
        
		// The Windows pattern is tried first, and pUnix only when it finds nothing. The found text
		// is then looked up exactly, so a match with no key, such as "8859-10", gives null and the
		// caller moves on to its substring tests.
		if ((m = pWindows.matcher(svrCharSetARName)).find()
				|| (m = pUnix.matcher(svrCharSetARName)).find() )
		{
			String matchStr = m.group(1);
			logger.debug(matchStr);
            
			result = langCharSetMap.get(matchStr);
		}
		
		return result;
	}
    
	
	/**
	 * To help the central java HTTP server support AR's character set name
	 * @param arCharsetName
	 * @return  java name of the character set
	 */
	public static String getJavaCharSetName(String arCharsetName){
		// Exact, case-sensitive lookup with no ';' splitting and no pattern step. An unknown name
		// comes back unchanged, e.g. "Big5" stays "Big5" while "BIG5" maps to "Big5".
		String javaCharsetName = langCharSetMap.get(arCharsetName);
		
		if(javaCharsetName == null){
			javaCharsetName = arCharsetName;
		}
		return javaCharsetName;
	}
    
	/**
	 * Keys are lower-case Java or common charset names; values are the strings
	 * getServerKnownCharSetString returns. The map is filled by the static block below.
	 */
	static Map<String, String> serverCharsetStringMap;
	
	static {
		serverCharsetStringMap = new HashMap<String,String>();
        
		serverCharsetStringMap.put("utf-8","UTF-8");
		serverCharsetStringMap.put("utf-16","UTF-16");
		serverCharsetStringMap.put("cp1252", "windows-1252");
		serverCharsetStringMap.put("windows-1252", "windows-1252");
		serverCharsetStringMap.put("euc-tw", "EUC_H");
		serverCharsetStringMap.put("euc-cn", "EUC_C");
		serverCharsetStringMap.put("euc-jp", "EUC_JP");
		serverCharsetStringMap.put("shift_jis","Shift_JIS");
		serverCharsetStringMap.put("jis", "JIS");
		serverCharsetStringMap.put("gb2312","GB2312");
		serverCharsetStringMap.put("big5", "Big5");
		serverCharsetStringMap.put("cp949","KSC_5601_92");
		serverCharsetStringMap.put("windows-1250", "windows-1250");
		serverCharsetStringMap.put("windows-1251", "windows-1251");
		serverCharsetStringMap.put("windows-1253", "windows-1253");
		serverCharsetStringMap.put("windows-1254", "windows-1254");
		serverCharsetStringMap.put("windows-1255", "windows-1255");
		serverCharsetStringMap.put("windows-1256", "windows-1256");
		serverCharsetStringMap.put("windows-1257", "windows-1257");
		serverCharsetStringMap.put("windows-1258", "windows-1258");
		serverCharsetStringMap.put("iso-8859-1","ISO-8859-1");
		serverCharsetStringMap.put("iso-8859-2","ISO-8859-2");
		serverCharsetStringMap.put("iso-8859-3","ISO-8859-3");
		serverCharsetStringMap.put("iso-8859-4","ISO-8859-4");
		serverCharsetStringMap.put("iso-8859-5","ISO-8859-5");
		serverCharsetStringMap.put("iso-8859-6","ISO-8859-6");
		serverCharsetStringMap.put("iso-8859-7","ISO-8859-7");
		serverCharsetStringMap.put("iso-8859-8","ISO-8859-8");
		serverCharsetStringMap.put("iso-8859-9","ISO-8859-9");
		serverCharsetStringMap.put("cp874", "windows-874");  
	}
    
	/**
	 * return computer known server char set java name. for accept, setContent type
	 * @param javaCharSetName java char set name
	 * @return server char set string
	 */
	public static String getServerKnownCodeSet(String javaCharSetName) {
		// Both Shift-JIS spellings are compared case-insensitively and return "shift_jis" without
		// a map lookup; every other name goes through serverCharsetStringMap.
		if ("windows-31j".equalsIgnoreCase(javaCharSetName)|| "SJIS".equalsIgnoreCase(javaCharSetName)) {
			return "shift_jis";
		}else
			return getServerKnownCharSetString(javaCharSetName);
	}
    
	/**
	 * return the server known char set java name
	 * @param javaCharSetName
	 * @return
	 */
	public static String getServerKnownCharSetString(String javaCharSetName) {
		String rtn = null;
		// The name is lower-cased before lookup, so "Windows-1252" and "WINDOWS-1252" both find
		// "windows-1252". A null name throws NullPointerException here.
		rtn = serverCharsetStringMap.get(javaCharSetName.toLowerCase());
		if(rtn == null)
			rtn = "UTF-8".toUpperCase();		
		return rtn;		
	}
}

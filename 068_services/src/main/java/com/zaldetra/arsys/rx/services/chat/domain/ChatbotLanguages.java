/*
 * Defines the fixed set of chatbot languages, each pairing a lookup code with a display name. A
 * static index from code to constant is built once, when the enum loads. getLanguageCode matches a
 * caller's locale string against that index: first the exact code, then the language part alone,
 * then a code that starts with the input. getLanguages renders every code and name as a
 * pretty-printed JSON object.
 */
package com.zaldetra.arsys.rx.services.chat.domain;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public enum ChatbotLanguages {
	ENGLISH("en","English"),
	ARABIC("ar","Arabic"),
	FRENCH("fr","French"),
	GERMAN("de","German"),
	ITALIAN("it","Italian"),
	JAPANESE("ja","Japanese"), 
	KOREAN("ko","Korean"),
	PORTUGUESE("pt-br","Portuguese"),
	SPANISH("es","Spanish"),
	CHINESE("zh-cn","Chinese"),
	DUTCH("nl"," Dutch");
	
	
	private String code,name;
	
	/**
	 * Keyed by getCode(). Only the static block fills it, so it holds exactly the constants above,
	 * one entry per distinct code.
	 */
	private static HashMap<String,ChatbotLanguages> languages;
	
	static 
    {
        languages = new HashMap<String,ChatbotLanguages>();
         
        for(ChatbotLanguages language : ChatbotLanguages.values())
        {
            languages.put(language.getCode(), language);
        }
    }
	
	ChatbotLanguages(String code,String name)
	{
		this.code = code;
		this.name = name;
	}
	
	public String getName()
	{
		return this.name;
	}
	
	public String getCode()
	{
		return this.code;
	}
	
	/**
	 * Returns the HashMap's key view rather than a copy, so it lists codes such as "en" and
	 * "pt-br" straight from the index.
	 */
	public static Set<String> getSupportedLanguages()
	{
		return languages.keySet();
	}
	
	/**
	 * Builds a fresh code-to-name map on each call and serialises it with Jackson's default pretty
	 * printer, for example {"en" : "English", ...}. The HashMap sets the key order. The result is
	 * null if Jackson throws JsonProcessingException.
	 */
	public static String getLanguages() {
		Map<String, String> supportedLanguages = new HashMap<String, String>();
		
		for(ChatbotLanguages language : values())
        {
			supportedLanguages.put(language.getCode(), language.getName());
        }
		String jsonResult = null;
		ObjectMapper mapper = new ObjectMapper();
		try {
			jsonResult = mapper.writerWithDefaultPrettyPrinter().writeValueAsString(supportedLanguages);
		} 
		catch (JsonProcessingException e) {
 
		}
		return jsonResult;
	}

	/**
	 * Accepts only "xx", "xx-yy" or "xx_yy", where each part is two word characters. Any other
	 * shape returns null, and a null locale throws NullPointerException. For example, "pt-br"
	 * matches directly, "fr-ca" falls back to "fr", "zh_CN" and "zh-CN" resolve to "zh-cn" (both
	 * forms are looked up as their lower-case hyphen form), and "pt" resolves to "pt-br" by prefix.
	 */
	public static String getLanguageCode(String locale) {
		// The patterns are compiled on every call. Each one is anchored with ^ and $, so find()
		// behaves as a whole-string match.
		Pattern codePattern = Pattern.compile("^([\\w]{2})$");
		Pattern fullCodePatternWithHyphen = Pattern.compile("^([\\w]{2})-([\\w]{2})$");
		Pattern fullCodePatternWithUnderscore = Pattern.compile("^([\\w]{2})_([\\w]{2})$");
		String localeCode = null;
		if(fullCodePatternWithHyphen.matcher(locale).find()) {
			String lowerLocale = locale.toLowerCase(Locale.ROOT);
			if(languages.get(lowerLocale)!=null)
				localeCode = languages.get(lowerLocale).getCode();
			else {
				// Keeps only the part before the hyphen, so "de-at" looks up "de" once the full
				// code is not found.
				String[] code = locale.split("-");
				localeCode = (languages.get(code[0])!=null)?languages.get(code[0]).getCode():null;
			}
		}
		else if(fullCodePatternWithUnderscore.matcher(locale).find()) {
			String hyphenLocale = locale.replace('_', '-').toLowerCase(Locale.ROOT);
			if(languages.get(hyphenLocale)!=null)
				localeCode = languages.get(hyphenLocale).getCode();
			else {
				// Same fallback as the hyphen branch, splitting on the underscore, so "it_ch"
				// looks up "it".
				String[] code = locale.split("_");
				localeCode = (languages.get(code[0])!=null)?languages.get(code[0]).getCode():null;
			}
		}
		else if(codePattern.matcher(locale).find()) {
			// A two-character code that is not in the index, such as "zh", falls through to the
			// prefix search.
			localeCode = (languages.get(locale)!=null)?languages.get(locale).getCode():getLanguageCodeByPartialMatch(locale);
		}
		return localeCode;
	}

	/**
	 * Returns the first index key that starts with locale, or null. With the current codes, only
	 * "pt-br" or "zh-cn" can share a two-letter prefix with an input that is not itself a key, so
	 * HashMap iteration order does not change the result.
	 */
	private static String getLanguageCodeByPartialMatch(String locale) {
		String localeCode = null;
		for(String code:languages.keySet()) {
			if(code.startsWith(locale)) {
				localeCode = code;
				break;
			}	
		}
		return localeCode;
	}
			
}

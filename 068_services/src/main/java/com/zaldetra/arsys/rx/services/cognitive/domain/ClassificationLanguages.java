package com.zaldetra.arsys.rx.services.cognitive.domain;

import java.util.HashMap;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * The languages the classification engine trains in, by code. The set is the one the chatbot
 * engine takes (ChatbotLanguages), since both run on the same cognitive service.
 */
public enum ClassificationLanguages {
	ENGLISH("en"),
	ARABIC("ar"),
	FRENCH("fr"),
	GERMAN("de"),
	ITALIAN("it"),
	JAPANESE("ja"),
	KOREAN("ko"),
	PORTUGUESE("pt-br"),
	SPANISH("es"),
	CHINESE("zh-cn"),
	DUTCH("nl");

	private String code;

	private static HashMap<String, ClassificationLanguages> languages = new HashMap<>();

	static {
		for (ClassificationLanguages language : values()) {
			languages.put(language.getCode(), language);
		}
	}

	ClassificationLanguages(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	/**
	 * The codes of every supported language.
	 */
	public static Set<String> getSupportedLanguages() {
		return languages.keySet();
	}

	/**
	 * Reduces a locale to a supported language code: "xx-yy" and "xx_yy" are looked up whole,
	 * then by their first part; a bare "xx" is looked up as is, then as the start of a code (so
	 * "pt" gives "pt-br"). Anything else, or a language that is not supported, gives null.
	 */
	public static String getLanguageCode(String locale) {
		if (locale == null) {
			return null;
		}
		Pattern codePattern = Pattern.compile("^(\\w{2})$");
		Pattern fullCodePattern = Pattern.compile("^(\\w{2})[-_](\\w{2})$");
		String localeCode = null;
		if (fullCodePattern.matcher(locale).find()) {
			String fullCode = locale.replace('_', '-').toLowerCase(Locale.ROOT);
			if (languages.get(fullCode) != null) {
				localeCode = languages.get(fullCode).getCode();
			} else {
				String[] code = locale.split("[-_]");
				localeCode = (languages.get(code[0]) != null) ? languages.get(code[0]).getCode() : null;
			}
		} else if (codePattern.matcher(locale).find()) {
			localeCode = (languages.get(locale) != null) ? languages.get(locale).getCode()
					: getLanguageCodeByPartialMatch(locale);
		}
		return localeCode;
	}

	private static String getLanguageCodeByPartialMatch(String locale) {
		for (String code : languages.keySet()) {
			if (code.startsWith(locale)) {
				return code;
			}
		}
		return null;
	}
}

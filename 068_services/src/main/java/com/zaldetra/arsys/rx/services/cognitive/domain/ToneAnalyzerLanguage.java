/*
 * Lists the language codes the tone analyzer accepts and keeps them in a static map filled at
 * class load.
 */
package com.zaldetra.arsys.rx.services.cognitive.domain;

import java.util.HashMap;
import java.util.Set;

public enum ToneAnalyzerLanguage {

	en("en"), fr("fr");

	private String code;

	private static HashMap<String, ToneAnalyzerLanguage> languagesByCode = new HashMap<>();

	private ToneAnalyzerLanguage(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	static {
		for (ToneAnalyzerLanguage language : values()) {
			languagesByCode.put(language.getCode(), language);
		}
	}

	/**
	 * Returns the map's own key view, not a copy, so removing a code from it also removes it from
	 * the lookup.
	 */
	public static Set<String> getSupportedLanguageCodes() {
		return languagesByCode.keySet();
	}

}

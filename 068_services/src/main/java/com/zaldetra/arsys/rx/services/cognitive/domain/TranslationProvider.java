/*
 * Names the translation providers, each with a display name returned by getName.
 */
package com.zaldetra.arsys.rx.services.cognitive.domain;

public enum TranslationProvider {
	MICROSOFT("Microsoft Azure Cloud"), GOOGLE("GOOGLE"); 
	
	private String name;

	private TranslationProvider(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}

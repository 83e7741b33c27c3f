/*
 * Jackson-mapped translation item: the text and the target language use the JSON names text and
 * to, null fields are left out on output, and unknown input properties are ignored.
 */
package com.zaldetra.arsys.rx.services.cognitive.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Translation {

	@JsonProperty("text")
	private String translatedText;

	@JsonProperty("to")
	private String translatedLang;
	
	public Translation() {
	}
	
	public Translation(String translatedText, String translatedLang) {
		this.translatedText = translatedText;
		this.translatedLang = translatedLang;
	}

	@JsonProperty("text")
	public String getTranslatedText() {
		return translatedText;
	}

	@JsonProperty("text")
	public void setTranslatedText(String translatedText) {
		this.translatedText = translatedText;
	}

	@JsonProperty("to")
	public String getTranslatedLang() {
		return translatedLang;
	}

	@JsonProperty("to")
	public void setTranslatedLang(String translatedLang) {
		this.translatedLang = translatedLang;
	}
	
	@Override
    public String toString()
    {
		// Removes each LF or CRLF so the log line stays whole, e.g. "Hola\r\nmundo" prints as
		// "Holamundo"; a lone CR stays, and a null translatedText makes this throw
		// NullPointerException.
		final String printableTranslatedText = this.translatedText.replaceAll("(\\r?\\n)", "");
        return " TranslatedText: " + printableTranslatedText + " TranslatedLang: " + this.translatedLang;
    }
}

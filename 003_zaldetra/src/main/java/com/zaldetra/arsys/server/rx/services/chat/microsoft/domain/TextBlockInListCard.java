/*
 * Describes one text block of a list card, which Jackson writes out under the keys named in its
 * annotations. Callers build it fluently. The constructor fixes the element type as a text block,
 * withText or withHyperLink fills in the text, and withWrap and withMaxLines adjust the layout,
 * each returning the same instance for chaining. Size and weight are changed through plain void
 * setters instead.
 */
package com.zaldetra.arsys.server.rx.services.chat.microsoft.domain;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.apache.commons.lang3.StringUtils;

public class TextBlockInListCard extends CardElement {
	@JsonProperty("text")
	private String text;
	@JsonProperty("wrap")
	private boolean wrap = true;
	@JsonProperty("maxLines")
	private Integer maxLines;
	@JsonProperty("size")
	private String size = "extraLarge";
	@JsonProperty("weight")
	private String weight = "bolder";
	
	public TextBlockInListCard() {
		super(CardElementType.TEXT_BLOCK);
	}

	public TextBlockInListCard withText(String text) {
		this.text = text;
		return this;
	}
	
	public TextBlockInListCard withHyperLink(String text, String url) {
		String hyperLink = text;
		
		// Builds a markdown-style link only when both text and url are non-empty: text "Docs" and
		// url "u" give "[Docs](u)". Otherwise the text is stored unchanged, even when it is null
		// or empty.
		if (StringUtils.isNoneEmpty(text) && StringUtils.isNotEmpty(url)) {
			hyperLink = new StringBuilder("[").append(text).append("](").append(url).append(")").toString();
		}
		
		return withText(hyperLink);
	}
	
	public TextBlockInListCard withWrap(boolean wrap) {
		this.wrap = wrap;
		return this;
	}

	public String text() {
		return text;
	}

	public boolean wrap() {
		return wrap;
	}
	
	public Integer maxLines() {
		return maxLines;
	}
	
	public TextBlockInListCard withMaxLines(Integer maxLines) {
		this.maxLines = maxLines;
		return this;
	}
	
	public String size() {
		return size;
	}
	
	public void setSize(String size) {
		this.size = size;
	}
	
	public String weight() {
		return weight;
	}
	
	public void setWeight(String weight) {
		this.weight = weight;
	}
}

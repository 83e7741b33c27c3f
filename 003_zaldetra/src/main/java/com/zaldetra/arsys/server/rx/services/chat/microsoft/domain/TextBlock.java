/*
 * Text element for a card. Wrapping is on by default, and the text can be set plainly or as a
 * markdown link.
 */
package com.zaldetra.arsys.server.rx.services.chat.microsoft.domain;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.apache.commons.lang3.StringUtils;

public class TextBlock extends CardElement {
    @JsonProperty("text")
    private String text;

    @JsonProperty("wrap")
    private boolean wrap = true;

    @JsonProperty("maxLines")
    private Integer maxLines;

    public TextBlock() {
        super(CardElementType.TEXT_BLOCK);
    }

    public TextBlock withText(String text) {
        this.text = text;
        return this;
    }

    public TextBlock withHyperLink(String title, String url) {
        String hyperLink = title;
        // The markdown form "[title](url)" is built only when both parts are non-empty. For
        // example, ("Docs", "") gives "Docs", and a null title gives null text.
        if (StringUtils.isNoneEmpty(title) && StringUtils.isNotEmpty(url)) {
            hyperLink = "[" + title + "](" + url + ")";
        }
        return withText(hyperLink);
    }

    public TextBlock withWrap(boolean wrap) {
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

    public TextBlock withMaxLines(Integer maxLines) {
        this.maxLines = maxLines;
        return this;
    }

}

/*
 * Renders a list of chatbot cards as one string, in plain text, markdown with <url|text> links, or
 * HTML, through four shared preconfigured instances. Each card can add a header, made of the title
 * linked to the card's cross-launch URL and then the subtitle. It can also add a body: the text,
 * then one "title: value" line per property. Text is escaped before any markup is added around it.
 * Every non-empty piece gets the newline token in front, so the output starts with that token and
 * empty pieces leave nothing behind. Subclasses differ only in the tokens their constructors set.
 */
package com.zaldetra.arsys.server.rx.services.chat;

import com.zaldetra.arsys.rx.services.chat.domain.ChatbotCard;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotCardBody;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotCardHeader;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotCardProperty;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotCards;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * chat message formatter for rich card
 */
public abstract class ChatbotCardFormatter {

    /**
     * With these defaults, output has no markup and nothing between pieces. Every subclass sets
     * this to "\n" or "<BR>".
     */
    private String newLine = "";

    private String space = " ";

    private String boldStart = "";

    private String boldEnd = "";

    private String propertySeperator = ":";

    /**
     * MessageFormat pattern: {0} is the URL and {1} is the link text. For text T and URL u this
     * default gives "T(u)".
     */
    private String hyperLinkFormat = "{1}({0})";

    private boolean showBody = true;

    private boolean showHeader = true;

    /**
     * Pairs of a literal substring and its replacement. An empty map, which the plain text
     * formatter keeps, leaves text unchanged.
     */
    private Map<String, String> escapeStrings = new HashMap<String, String>();


    protected void setBoldEnd(String boldEnd) {
        this.boldEnd = boldEnd;
    }

    protected void setBoldStart(String boldStart) {
        this.boldStart = boldStart;
    }

    protected void setNewLine(String newLine) {
        this.newLine = newLine;
    }

    protected void setHyperLinkFormat(String hyperLinkFormat) {
        this.hyperLinkFormat = hyperLinkFormat;
    }

    /**
     * This setter is public, and the formatters below are shared static instances. Replacing the
     * map here changes escaping for every caller of that instance.
     */
    public void setEscapeStrings(Map<String, String> escapeStrings) {
        this.escapeStrings = escapeStrings;
    }

    protected boolean isShowHeader() {
        return showHeader;
    }

    protected void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

    protected boolean isShowBody() {
        return showBody;
    }

    protected void setShowBody(boolean showBody) {
        this.showBody = showBody;
    }

    private static final class PlainTextFormatter extends ChatbotCardFormatter {
        public PlainTextFormatter() {
            setHyperLinkFormat("{1}({0})");
            setNewLine("\n");
        }
    }

    private static final class MarkdownFormatter extends ChatbotCardFormatter {
        public MarkdownFormatter(){
            // For text T and URL u this gives "<u|T>".
            setHyperLinkFormat("<{0}|{1}>");
            setNewLine("\n");
            setBoldStart("*");
            setBoldEnd("*");
            Map<String,String> escapeStrings = new HashMap<>();
            escapeStrings.put("&", "&amp;");
            escapeStrings.put("<", "&lt;");
            escapeStrings.put(">", "&gt;");
            setEscapeStrings(escapeStrings);
        }
    }

    private static Map<String, String> htmlEscapeStrings() {
        // Order matters here. "&" is replaced first, so the "&" inside a "&lt;" produced later is
        // not turned into "&amp;lt;".
        Map<String, String> escapeStrings = new LinkedHashMap<>();
        escapeStrings.put("&", "&amp;");
        escapeStrings.put("<", "&lt;");
        escapeStrings.put(">", "&gt;");
        escapeStrings.put("\"", "&quot;");
        return escapeStrings;
    }

    private static final class HTMLFormatter extends ChatbotCardFormatter {
        public HTMLFormatter() {
            setHyperLinkFormat("<a href=\"{0}\">{1}</a>");
            setNewLine("<BR>");
            setBoldStart("<b>");
            setBoldEnd("</b>");
            setEscapeStrings(htmlEscapeStrings());
        }
    }

    private static final class HTMLFormatterForLiveAgent extends ChatbotCardFormatter {
        public HTMLFormatterForLiveAgent() {
            setHyperLinkFormat("<a href=\"{0}\">{1}</a>");
            // Only headers (the linked title and the subtitle) are rendered. Bodies and their
            // properties are left out.
            setShowBody(false);
            setNewLine("<BR>");
            setBoldStart("<b>");
            setBoldEnd("</b>");
            setEscapeStrings(htmlEscapeStrings());
        }
    }

    public static final ChatbotCardFormatter PLAIN_TEXT_FORMATTER = new PlainTextFormatter();
    public static final ChatbotCardFormatter MARKDOWN_FORMATTER = new MarkdownFormatter();
    public static final ChatbotCardFormatter HTML_FORMATTER = new HTMLFormatter();
    public static final ChatbotCardFormatter HTML_FORMATTER_FOR_LIVE_AGENT = new HTMLFormatterForLiveAgent();


    public String format(ChatbotCards chatbotCards) {
        StringBuilder stringBuilder = new StringBuilder();
        if (chatbotCards != null && chatbotCards.getChatbotCardList() != null) {
            List<ChatbotCard> chatbotCardList = chatbotCards.getChatbotCardList();
            for (ChatbotCard chatbotCard: chatbotCardList) {
                // Separates cards. Each card's first piece also starts with a newline token, so
                // two cards end up two tokens apart, for example "<BR><BR>" in HTML.
                if (stringBuilder.length() > 0) {
                    stringBuilder.append(newLine);
                }
                appendHeader(stringBuilder, chatbotCard.getHeader(), chatbotCard.getCrossLaunchUrl());
                appendBody(stringBuilder, chatbotCard.getBody());
            }
        }
        return stringBuilder.toString();
    }

    private void appendHeader(StringBuilder stringBuilder, ChatbotCardHeader chatbotCardHeader, String crossLaunchUrl) {
        if (chatbotCardHeader != null && showHeader) {
            // Escaping before wrapping keeps the link markup itself unescaped. Title T with URL u
            // becomes <a href="u">T</a> in HTML.
            appendNewLine(stringBuilder, hyperLink(escape(chatbotCardHeader.getTitle()), escape(crossLaunchUrl)));
            appendNewLine(stringBuilder, escape(chatbotCardHeader.getSubTitle()));
        }
    }

    private void appendBody(StringBuilder stringBuilder, ChatbotCardBody chatbotCardBody) {
        if (chatbotCardBody != null && showBody) {
            appendNewLine(stringBuilder, escape(chatbotCardBody.getText()));
            if (chatbotCardBody.getProperties() != null) {
                chatbotCardBody.getProperties().stream().forEach((chatbotCardProperty) -> {
                    appendProperties(stringBuilder, chatbotCardProperty);
                });
            }
        }
    }

    private void appendProperties(StringBuilder stringBuilder, ChatbotCardProperty chatbotCardProperty) {
        // A property with a null or empty title is skipped, even if it has a value.
        if (StringUtils.isNotEmpty(chatbotCardProperty.getTitle())) {
            // With the markdown tokens, title Status and value Open give "*Status*: Open".
            String propertyString = bold(escape(chatbotCardProperty.getTitle())) + propertySeperator + space
                    + escape(String.valueOf(chatbotCardProperty.getValue()));
            appendNewLine(stringBuilder, propertyString);
        }
    }

    private String bold(String text) {
        return boldStart + text + boldEnd;
    }

    private String hyperLink(String text, String url) {
        // Falls back to the bare text, then to the bare URL, and finally to "", which
        // appendNewLine then leaves out.
        if (StringUtils.isNotEmpty(text) && StringUtils.isNotEmpty(url)) {
            return MessageFormat.format(hyperLinkFormat, url, text);
        } else if (StringUtils.isNotEmpty(text)) {
            return text;
        } else if (StringUtils.isNotEmpty(url)) {
            return url;
        }
        return "";
    }

    private void appendNewLine(StringBuilder stringBuilder,String text) {
        if (StringUtils.isNotEmpty(text)) {
            stringBuilder.append(newLine);
            stringBuilder.append(text);
        }
    }

    /**
     * Applies each replacement to the whole string, in the map's iteration order. Null or empty
     * text is returned unchanged.
     */
    private String escape(String text) {
        if (StringUtils.isNotEmpty(text)) {
            for (Map.Entry<String, String> entry : escapeStrings.entrySet()) {
                text = text.replace(entry.getKey(), entry.getValue());
            }
            return text;
        }
        return text;
    }
}

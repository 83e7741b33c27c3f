/*
 * Turns HTML parsed by jsoup into a smaller HTML transcript for a live agent. Chatbot cards go
 * through the live-agent HTML formatter, which renders headers only. walk recurses through the
 * element tree, escapes all text it copies, and rebuilds only the markup it keeps.
 */
package com.zaldetra.arsys.server.rx.services.chat;

import com.zaldetra.arsys.rx.services.chat.domain.ChatbotCards;

import org.apache.commons.lang3.StringEscapeUtils;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class LiveAgentTranscriptFormatter extends BaseEventHandler {

    private final String NEWLINE = "<br />";

    private final String LAST_LINE_MARKUP = "";

    @Override
    protected StringBuilder walk(Element e) {
        StringBuilder sb = new StringBuilder();

        if (e == null) {
            return sb;
        }

        // The tag name decides what survives. Tables, links, and unlisted tags that have their own
        // text are rebuilt. The ignored tags are dropped together with their whole subtree.
        switch (e.tagName()) {

            case "table":

                sb.append(NEWLINE);

                Elements rows = e.select("tr");
                // Starts at index 1, so each table's first row is left out. The cells of each
                // remaining row are joined with no separator.
                for (int i = 1; i < rows.size(); i++) {
                    Element row = rows.get(i);
                    Elements cols = row.select("td");

                    for (int j = 0; j < cols.size(); j++) {
                        sb.append(walk(cols.get(j)));
                    }

                    // This marker goes only between rows, never after the last one.
                    if (i < rows.size() - 1) {
                        sb.append(LAST_LINE_MARKUP);
                    }
                }
                sb.append(NEWLINE);

                break;

            case "td":
                if (e.ownText().isEmpty()) {
                    sb.append(walk(e.children()));
                } else {
                    sb.append(StringEscapeUtils.escapeHtml4(e.ownText()));
                    sb.append(walk(e.children()));
                }

                break;

            case "ul":
                sb.append(walk(e.children()));

                break;

            case "a":
                // keep the link as a link with its target and text
                sb.append("<a href=\"").append(StringEscapeUtils.escapeHtml4(e.attr("href"))).append("\">");
                sb.append(StringEscapeUtils.escapeHtml4(e.text()));
                sb.append("</a>");
                sb.append(NEWLINE);

                break;

            // Nothing is appended and children are not visited, so any text inside these tags is
            // missing from the result.
            case "br":
            case "blockquote":
            case "h1":
            case "h2":
            case "h3":
            case "b":
            case "strong":
            case "em":
            case "i":
            case "li":
            case "ol":
            case "p":
            case "img":
            case "small":

                // ignore

                break;

            case "body":

                sb.append(StringEscapeUtils.escapeHtml4(e.ownText()));
                sb.append(walk(e.children()));

                break;

            // An unlisted tag that has its own text is emitted again under the same name, without
            // its attributes. Otherwise only its children are kept.
            default:
                if (!e.ownText().isEmpty()) {
                    // wrap the element's own text and its children in the element's tag
                    sb.append("<").append(e.tagName()).append(">");
                    sb.append(StringEscapeUtils.escapeHtml4(e.ownText()));
                    sb.append(walk(e.children()));
                    sb.append("</").append(e.tagName()).append(">");
                } else {
                    sb.append(walk(e.children()));
                }

        }

        return sb;
    }

    @Override
    public String buildOutputMessageForChatbotCards(ChatbotCards chatbotCards) {
        return ChatbotCardFormatter.HTML_FORMATTER_FOR_LIVE_AGENT.format(chatbotCards);
    }

}

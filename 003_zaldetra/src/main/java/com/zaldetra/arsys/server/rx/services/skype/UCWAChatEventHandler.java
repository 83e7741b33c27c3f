/*
 * Connects a chatbot channel of the "Skype for Business On-premises" provider to the platform's
 * ChatService. An incoming request becomes a UCWAChatEvent; handleEvent sends its text, with
 * conversation, bot, user and locale, to the cognitive service, and postMessage passes the
 * rendered replies to UCWAChatApplicationService.sendMessage. Output is HTML: the hyperlink, card
 * and element-walking hooks of BaseEventHandler are overridden so that anchors and most tags are
 * kept and tables are flattened into "header: value" lines.
 */
package com.zaldetra.arsys.server.rx.services.skype;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.rx.services.chat.ChatService;
import com.zaldetra.arsys.rx.services.chat.domain.ChatEventHandler;
import com.zaldetra.arsys.rx.services.chat.domain.ChatEventRequest;
import com.zaldetra.arsys.rx.services.chat.domain.ChatRequest;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotApplicationConfiguration;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotCards;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotChannelConfiguration;
import com.zaldetra.arsys.rx.services.chat.domain.HyperText;
import com.zaldetra.arsys.rx.services.chat.domain.ResponseText;
import com.zaldetra.arsys.rx.services.localization.LocalizationService;
import com.zaldetra.arsys.rx.services.localization.RealtimeLocalizationService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.chat.BaseEventHandler;
import com.zaldetra.arsys.server.rx.services.chat.ChatbotCardFormatter;
import com.zaldetra.arsys.server.rx.services.chat.microsoft.MicrosoftChatEventHandler;
import com.zaldetra.arsys.server.rx.services.chat.skype.ucwa.UCWAChatApplicationService;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.apache.commons.lang3.StringUtils;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.Elements;
import org.slf4j.Logger;

public class UCWAChatEventHandler extends BaseEventHandler implements ChatEventHandler<UCWAChatEvent> {

    /**
     * Returned by getChatbotProvider and set on every ChatRequest that handleEvent sends.
     */
    public static final String SKYPE_FOR_BUSINESS_ON_PREM = "Skype for Business On-premises";
    public static final String BUNDLE_ID = "com.zaldetra.dsm.chatbot";
    /**
     * Keys of the application descriptor, matching the template that
     * getChatbotApplicationDescriptorJson returns.
     */
    public static String LyncDiscoverUrl = "DiscoveryURL";
    public static String BotUserName = "ChatbotUserName";
    public static String BotPassword = "ChatbotUserPassword";
    public static String Locale = "Locale";

    protected static String EndpointId = "EndpointId";
    protected static String Culture = "Culture";

    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(UCWAChatEventHandler.class);

    private ChatService chatService;
    private MicrosoftChatEventHandler microsoftChatEventHandler;
    private UCWAChatApplicationService ucwaChatApplicationService;

    /**
     * Besides storing its collaborators, the constructor hands chatService to the given
     * application service, which it changes as a side effect, so that service must not be null.
     */
    public UCWAChatEventHandler(ChatService chatService, UCWAChatApplicationService ucwaChatApplicationService) {
        this.chatService = chatService;
        microsoftChatEventHandler = new MicrosoftChatEventHandler(chatService);
        this.setUcwaChatApplicationService(ucwaChatApplicationService);
        ucwaChatApplicationService.setChatService(chatService);
    }

    public UCWAChatApplicationService getUcwaChatApplicationService() {
        return ucwaChatApplicationService;
    }

    public void setUcwaChatApplicationService(UCWAChatApplicationService ucwaChatApplicationService) {
        this.ucwaChatApplicationService = ucwaChatApplicationService;
    }

    @Override
    public String getChatbotProvider() {
        return SKYPE_FOR_BUSINESS_ON_PREM;
    }

    @Override
    public UCWAChatEvent convertToChatEvent(ChatEventRequest chatEventRequest) {
        // An event already wrapped in a UCWAChatEventRequest is returned as it is, with no JSON
        // parsing.
        if (chatEventRequest != null && chatEventRequest instanceof UCWAChatEventRequest) {
            return ((UCWAChatEventRequest) chatEventRequest).getChatEvent();
        }

        ObjectMapper mapper;
        JsonNode chatEventNode;
        try {
            mapper = new ObjectMapper();
            // Otherwise the body is parsed as JSON and its applicationId becomes a "start" event
            // from user "system"; an IOException from Jackson becomes RxFrameworkException 12143.
            chatEventNode = mapper.readValue(chatEventRequest.getRequestBody(), JsonNode.class);
            UCWAChatEvent event = new UCWAChatEvent("start", chatEventNode.get("applicationId").asText());
            event.setChatUser("system");
            return event;
        } catch (IOException e) {
            throw new RxFrameworkException(12143, e, new Object[0]);
        }
    }

    @Override
    public void postMessage(ChatbotChannelConfiguration channel, String channelName, List<ResponseText> responseTexts, String messageType) {
        // buildOutputMessage, from the base class, renders the replies into one string; when
        // called from handleEvent, channelName is the event's reply endpoint.
        ucwaChatApplicationService.sendMessage(channel, channelName, buildOutputMessage(responseTexts), messageType);
    }

    @Override
    public String getChatbotApplicationDescriptorJson() {
        // A blank template for the application descriptor, with Locale defaulting to en-US.
        return "{\"DiscoveryURL\": \"\",\"ChatbotUserName\": \"\",\"ChatbotUserPassword\": \"\",\"Locale\": \"en-US\"}";
    }

    @Override
    protected String buildOutputMessageWithOneHyperText(HyperText responseText) {
        // Splits on the phrase as a literal and rebuilds the text around one anchor. Example: text
        // "Open the portal now", phrase "portal" and link L give items ["Open the ", " now"] and
        // the result "Open the <a href="L">portal</a> now". The phrase must occur in the text,
        // otherwise items has one entry and items[1] throws. Only items[0] and items[1] are
        // appended.
        String text = responseText.getText();
        String phrase = responseText.getPhrase();
        String link = responseText.getLink();
        // keep trailing empty part so a phrase at the end of the text still yields two items
        String[] items = text.split(Pattern.quote(phrase), -1);
        StringBuilder response = new StringBuilder();
        response.append(items[0]).append("<a href=\"").append(link);
        response.append("\">").append(phrase).append("</a>");
        response.append(items[1]);
        return response.toString();
    }

    /**
     * chatId is ignored, and the base class's single-argument version does the formatting.
     */
    public String formatOutputText(String chatId, String html) {
        return super.formatOutputText(html);
    }

    @Override
    protected StringBuilder walk(Elements elements) {
        StringBuilder stringBuilder = new StringBuilder();
        if (elements != null && !elements.isEmpty()) {
            for (Element element : elements) {
                walkElement(stringBuilder, element);
            }
            return stringBuilder;
        }
        return stringBuilder;
    }

    private void walkElement(StringBuilder stringBuilder, Element element) {
        // The body is walked node by node; the tags a, img, br, p and style are copied as their
        // full HTML through Element.toString; tables are flattened; every other tag falls through
        // to be rebuilt below.
        switch (element.tagName()) {
            case "body":
                walkBody(element, stringBuilder);
                return;
            case "a":
                stringBuilder.append(element.toString());
                return;
            case "img":
                stringBuilder.append(element.toString());
                return;
            case "br":
                stringBuilder.append(element.toString());
                return;
            case "p":
                stringBuilder.append(element.toString());
                return;
            case "style":
                stringBuilder.append(element.toString());
                return;
            case "table":
                stringBuilder.append(handleHTMLTable(element));
                return;
            default:
        }
        // Rebuilt tags lose their attributes and put the element's own text before all child
        // elements. Example: <b>x<i>y</i>z</b> becomes <b>xz<i>y</i></b>.
        stringBuilder.append("<" + element.tagName() + ">");
        stringBuilder.append(element.ownText());
        stringBuilder.append(walk(element.children()));
        stringBuilder.append("</" + element.tagName() + ">");
    }

    @Override
    protected void walkBody(Element element, StringBuilder stringBuilder) {
        // Unlike the tag rebuild, the body keeps its child order. Elements go to walkElement and
        // text nodes are appended only when not blank, so whitespace between tags is dropped;
        // other node types, such as comments, are skipped.
        List<Node> nodes = element.childNodes();
        stringBuilder.append("<" + element.tagName() + ">");
        for (Node node : nodes) {
            if (node instanceof Element) {
                walkElement(stringBuilder, (Element) node);
                continue;
            }
            if (node instanceof TextNode) {
                String text = ((TextNode) node).text();
                if (!StringUtils.isBlank(text)) {
                    stringBuilder.append(text);
                }
            }
        }
        stringBuilder.append("</" + element.tagName() + ">");
    }

    /**
     * Flattens a table into lines. The first row's th/td cells are the headers, and each later row
     * becomes one "header: value" span per column followed by an extra "<br>". Example: headers
     * Name and Status with a row A, Open give "<br><span>Name: A</span><br><span>Status:
     * Open</span><br><br>". Rows are found with select("table tr"), so rows of nested tables are
     * included.
     */
    private String handleHTMLTable(Element element) {
        String result = "<br>";
        try {
            List<List<List<Node>>> fullTable = element.select("table tr").stream()
                    .map(tr -> tr.select("th, td")).reduce(new ArrayList<Elements>(), (acc, row) -> {
                        acc.add(row);
                        return acc;
                    }, (a, b) -> a)
                    .stream()
                    .map(tr -> tr.stream().map(Node::childNodes).collect(Collectors.toList()))
                    .collect(Collectors.toList());
            Optional<List<List<Node>>> header = fullTable.stream().findFirst();
            // A table with no rows makes subList throw, and a table with only a header row leaves
            // min() empty so that getAsInt throws; both end in the catch below.
            List<List<List<Node>>> rows = fullTable.subList(1, fullTable.size());
            int minColumnsSizeInTableRows = rows.stream().mapToInt(e -> e.size()).min().getAsInt();
            int columnsInTableHeader = header.get().size();
            // The number of columns shown is the smaller of the header cell count and the fewest
            // cells in any data row, so surplus cells are dropped and list.get(j) stays in range.
            int maximumColumnsToShow = Math.min(minColumnsSizeInTableRows, columnsInTableHeader);
            if (columnsInTableHeader != minColumnsSizeInTableRows) {
                LOGGER.warn("Found different number of html table headers and columns <th>: {} ,  <tr>: {}",
                        columnsInTableHeader, minColumnsSizeInTableRows);
            }
            for (List<List<Node>> list : rows) {
                // The outer range(0, 1) runs exactly once. The inner range merges header cell j
                // with row cell j, with each cell's child nodes joined as HTML.
                final StringBuilder bNameToValue = IntStream.range(0, 1).collect(StringBuilder::new,
                        (m, i) -> m.append
                        (IntStream.range(0, maximumColumnsToShow).<StringBuilder>collect(StringBuilder::new, (n, j) ->
                        n.append(mergeHeaderWithRow(header.get().get(j).stream().map(Node::toString).collect(Collectors.joining()),
                                list.get(j).stream().map(Node::toString).collect(Collectors.joining()))),
                                StringBuilder::append)), StringBuilder::append);
                result += bNameToValue.toString() + "<br>";
            }
            return result;
        } catch (Exception e) {
            // Any failure is logged, and a fixed error line is appended to the rows built so far.
            LOGGER.error("Unknown system error while processing html response.", e);
            result += "<br><strong>Error[8790]</strong>: Unknown system error while processing response.<br><br>";
        }
        return result;
    }

    /**
     * Joins one header and one value. A blank header gives the value alone, and a header that
     * already contains ":" gets no extra ": ". Example: ("Name:", "A") gives
     * "<span>Name:A</span><br>".
     */
    private String mergeHeaderWithRow(String header, String value) {
        header = header.trim();
        if (header.isEmpty()) {
            return "<span>" + value + "</span><br>";
        } else {
            return "<span>" + header + ((header.contains(":")) ? "" : ": ") + value + "</span><br>";
        }
    }

    @Override
    public String handleEvent(ChatbotChannelConfiguration chatbotChannelConfiguration, UCWAChatEvent chatEvent) {
        // The locale comes from the channel descriptor, with "en-us" when it is unset; a value
        // that is not a String fails the cast.
        String botLocale = (String) chatbotChannelConfiguration.getDescriptor().get("Locale");
        botLocale = botLocale == null ? "en-us" : botLocale;
        try {
            // The request is built from the conversation id, bot id, user and text; its
            // attachments come from the event and are always empty for a UCWAChatEvent.
            ChatRequest chatRequest = new ChatRequest(chatEvent.getChatConversationId(),
                    chatbotChannelConfiguration.getBotId(), chatEvent.getChatUser(), chatEvent.getInputText());
            chatRequest.setChatbotProvider(getChatbotProvider());
            chatRequest.setLocale(botLocale);
            chatRequest.setChatAttachments(chatEvent.getChatAttachments());

            // The replies go back to the event's reply endpoint with its message type.
            List<ResponseText> responseTexts = chatService.messageToCognitiveService(chatRequest);
            this.postMessage(chatbotChannelConfiguration, chatEvent.getReplyEndpoint(), responseTexts, chatEvent.getMessageType());
        } catch (Exception e) {
            LOGGER.error("Error in handling chat message");
            try {
                List<ResponseText> responseTexts = new ArrayList<>();
                responseTexts.add(new ResponseText(new ARException(2, 6543, e.getMessage()).getLocalizedMessage()));
                this.postMessage(chatbotChannelConfiguration, chatEvent.getReplyEndpoint(), responseTexts, chatEvent.getMessageType());
            } catch (Exception e1) {
                LOGGER.error("Error sending error response", e1);
            }
        }
        return "";
    }

    @Override
    public boolean validateRequest(UCWAChatEvent chatEvent, ChatEventRequest chatEventRequest,
            ChatbotChannelConfiguration chatbotChannelConfiguration) {
        // Every request is accepted without checks.
        return true;
    }

    @Override
    public void setChannelServiceId(ChatbotChannelConfiguration chatbotChannel) {

    }

    @Override
    public void setLocalizationService(LocalizationService localizationService) {

    }

    @Override
    public void setRealtimeLocalizationService(RealtimeLocalizationService reatimeLocalizationService) {

    }

    /**
     * Reads a descriptor value by key. A missing key gives null, and an application with no
     * descriptor raises RxFrameworkException 12112 naming the key.
     */
    protected String getProperty(ChatbotApplicationConfiguration chatbotApplication, String propertyKey) {
        Map<String, Object> applicationDescriptor = chatbotApplication.getApplicationDescriptor();
        String token = null;
        if (applicationDescriptor != null) {
            token = (String) applicationDescriptor.get(propertyKey);
        } else {
            throw new RxFrameworkException(12112, propertyKey);
        }
        return token;
    }

    public void postMultipartContentMessage(ChatbotChannelConfiguration channel, String channelName, List<ResponseText> responseTexts, String messageType) {

    }

	@Override
	protected String buildOutputMessageForChatbotCards(ChatbotCards chatbotCards) {
		return ChatbotCardFormatter.HTML_FORMATTER.format(chatbotCards);
	}

}

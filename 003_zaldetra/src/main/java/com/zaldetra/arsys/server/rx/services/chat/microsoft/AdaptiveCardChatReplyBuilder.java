/*
 * Turns the bot's ResponseText items into Microsoft chat replies. Options, chatbot cards, HTML
 * tables and file attachments become Adaptive Card or Teams file attachments, and everything else
 * stays text. buildChatReply drives the flow: it calls buildChatReplies for each response, which
 * picks the chatbot-card, hyperlink, file-attachment or HTML path and then may attach an options
 * card. HTML between html tags is walked with Jsoup; each table data row becomes a card appended
 * to the reply's attachments, while other tags turn into markdown or pass through. The chat
 * client's channel and platform decide speech text, the shape of card action data and whether
 * options show as buttons or a radio or dropdown choice set.
 */
package com.zaldetra.arsys.server.rx.services.chat.microsoft;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.rx.services.chat.domain.ChatAttachmentInfo;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotCard;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotCardAction;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotCardActionType;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotCardBody;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotCardProperty;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotCards;
import com.zaldetra.arsys.rx.services.chat.domain.HyperText;
import com.zaldetra.arsys.rx.services.chat.domain.LabelValuePair;
import com.zaldetra.arsys.rx.services.chat.domain.MultipartResponseText;
import com.zaldetra.arsys.rx.services.chat.domain.OptionsText;
import com.zaldetra.arsys.rx.services.chat.domain.ResponseText;
import com.zaldetra.arsys.rx.services.localization.LocalizationService;
import com.zaldetra.arsys.rx.services.localization.RealtimeLocalizationService;
import com.zaldetra.arsys.rx.services.localization.domain.LocalizedStringId;
import com.zaldetra.arsys.server.rx.services.chat.common.HtmlUtils;
import com.zaldetra.arsys.server.rx.services.chat.microsoft.domain.ActionType;
import com.zaldetra.arsys.server.rx.services.chat.microsoft.domain.AdaptiveCard;
import com.zaldetra.arsys.server.rx.services.chat.microsoft.domain.CardAction;
import com.zaldetra.arsys.server.rx.services.chat.microsoft.domain.CardActionData;
import com.zaldetra.arsys.server.rx.services.chat.microsoft.domain.CardAttachment;
import com.zaldetra.arsys.server.rx.services.chat.microsoft.domain.CardAttachmentConsentContent;
import com.zaldetra.arsys.server.rx.services.chat.microsoft.domain.CardElement;
import com.zaldetra.arsys.server.rx.services.chat.microsoft.domain.Choice;
import com.zaldetra.arsys.server.rx.services.chat.microsoft.domain.ChoiceSet;
import com.zaldetra.arsys.server.rx.services.chat.microsoft.domain.FactSet;
import com.zaldetra.arsys.server.rx.services.chat.microsoft.domain.TextBlock;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.Elements;
import org.slf4j.Logger;

/**
 * Instance state is only the injected services; the reply under construction is passed into the
 * walk methods, which add table cards straight onto its attachment list.
 */
public class AdaptiveCardChatReplyBuilder implements MicrosoftChatReplyBuilder {

    /**
     * Number of options shown as buttons on non-mobile platforms, and also the largest option
     * count that still gets a radio-style choice set on mobile.
     */
    public static final int NUMBER_OF_BUTTONS_TO_DISPLAY = 5;
    /**
     * Cap on choices in the non-mobile show-more choice set; the check that uses it is inclusive,
     * so up to 101 choices (indexes 0 through 100) are added.
     */
    public static final int NUMBER_OF_MAX_CHOICE_TO_DISPLAY = 100;
    /**
     * Line limit for text blocks in table-row cards and chatbot card bodies.
     */
    private static final int TEXTBLOCK_MAX_ROWS = 3;
    /**
     * Supplies the channel (Cortana speech, card action data) and the platform (mobile or not)
     * that steer how replies are shaped.
     */
    private MicrosoftChatClient chatClient;
    /**
     * May be null, in which case getText returns the message number itself as the label.
     */
    private LocalizationService localizationService;
    public static String ADAPTIVECARD_MIME_TYPE = "application/vnd.microsoft.card.adaptive";
    /**
     * Translates looked-up labels from English when the user's locale is not one the localization
     * service supports.
     */
    private RealtimeLocalizationService realtimeLocalizationService;

    public AdaptiveCardChatReplyBuilder(MicrosoftChatClient chatClient, LocalizationService localizationService,RealtimeLocalizationService realtimeLocalizationService) {
        this.chatClient = chatClient;
        this.localizationService = localizationService;
        this.realtimeLocalizationService = realtimeLocalizationService;
    }

    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(AdaptiveCardChatReplyBuilder.class);

    /**
     * Expands every non-empty response into one or more replies, then folds each run of
     * consecutive attachment-free replies into the first reply of that run. Example: replies "Hi",
     * "There", a card reply, "Bye" become "Hi<br>There", the card reply, "Bye"; "Bye" stays
     * separate because the reply before it has attachments.
     */
    @Override
    public List<MicrosoftChatReply> buildChatReply(MicrosoftChatUser botUser, MicrosoftChatUser recipient, List<ResponseText> responseTexts) {
        final List<MicrosoftChatReply> chatReplies = new ArrayList<>();
        for(ResponseText responseText : responseTexts) {
            if(!responseText.isEmpty()) {
                chatReplies.addAll(buildChatReplies(botUser, recipient, responseText));
            }
        }
        // lastReply is the reply currently absorbing text; it only moves forward when the current
        // reply is kept.
        MicrosoftChatReply lastReply = null;
        Iterator<MicrosoftChatReply>  iterator = chatReplies.iterator();

        while(iterator.hasNext()) {
            MicrosoftChatReply currentReply  = iterator.next();
            //only merge text replies. replies with adaptive cards should not be merged
            if(lastReply != null && CollectionUtils.isEmpty(currentReply.getAttachments()) &&
                    CollectionUtils.isEmpty(lastReply.getAttachments())) {
                // Blank texts are filtered out, so merging never leaves a dangling "<br>"; "Hi"
                // merged with a null text stays "Hi".
                String updatedText = Stream.of(lastReply.getText(), currentReply.getText()).
                        filter(s -> StringUtils.isNotBlank(s)).collect(Collectors.joining("<br>"));
                lastReply.setText(updatedText);
                // Removal must go through the iterator, because removing from the list directly
                // while iterating would throw ConcurrentModificationException.
                iterator.remove();
            } else {
                lastReply = currentReply;
            }
        }

        // Runs after merging, so the speech of each Cortana reply matches its final merged text.
        if(chatClient.getChannel() == MicrosoftChannel.CORTANA) {
            chatReplies.stream().forEach(chatReply -> chatReply.setSpeak(chatReply.getText()));
        }
        return chatReplies;
    }

    /**
     * Builds one reply carrying the given text, plus one Adaptive Card attachment per chatbot card
     * in list order. Each card has a hyperlinked header title of up to three lines that points at
     * the encoded cross-launch URL. It also gets the optional body text, a fact set from the body
     * properties, and a submit action for each MESSAGE action.
     */
    public MicrosoftChatReply buildChatbotCardsReply(MicrosoftChatUser botUser, MicrosoftChatUser recipient, String text, ChatbotCards chatbotCards) {

        final MicrosoftChatReply reply = new MicrosoftChatReply(text, botUser, recipient);
        List<CardAttachment> attachments = new ArrayList<>();
        // The list is attached before it is filled; the loop adds each card to this same list.
        reply.setAttachments(attachments);

        for(ChatbotCard chatbotCard : chatbotCards.getChatbotCardList()) {
            AdaptiveCard adaptiveCard = new AdaptiveCard();
            List<CardElement> cardElements = new ArrayList<>();
            adaptiveCard.setBody(cardElements);
            TextBlock textHeader = new TextBlock().
                    withHyperLink(chatbotCard.getHeader().getTitle(), getEncodedUrl(chatbotCard.getCrossLaunchUrl())).
                    withWrap(true).withMaxLines(3);

            cardElements.add(textHeader);

            ChatbotCardBody body = chatbotCard.getBody();
            if(body !=null) {
                if(body.getText() != null) {
                    cardElements.add(new TextBlock().withText(body.getText()).withWrap(true).
                            withMaxLines(Integer.valueOf(TEXTBLOCK_MAX_ROWS)));
                }

                // The fact set is added only when at least one property produced a fact, so an
                // empty properties list adds no element.
                FactSet factset = new FactSet();
                if(body.getProperties() != null) {
                    for(ChatbotCardProperty chatbotCardProperty : body.getProperties()) {
                        factset.addFact(chatbotCardProperty.getTitle(), chatbotCardProperty.getValue());
                    }
                    if(factset.facts().size() > 0) {
                        cardElements.add(factset);
                    }
                }
            }

            // Only MESSAGE-type actions become buttons; each submit carries the card action as its
            // data, shaped for the client's channel.
            chatbotCard.getAllChatbotCardActions(ChatbotCardActionType.MESSAGE).forEach((ChatbotCardAction cardAction)->{
                adaptiveCard.addAction(new CardAction().withTitle(cardAction.getLabel()).withDisplayText(cardAction.getDisplayValue()).
                        withType(ActionType.ACTION_SUBMIT).withCardActionData(chatClient.getChannel(), new CardActionData(cardAction)));
            });
            CardAttachment attachment = new CardAttachment();
            attachment.setContent(adaptiveCard);
            attachments.add(attachment);
        }

        return reply;
    }


    /**
     * Produces the replies for one response. Chatbot cards, a HyperText or a non-mobile
     * MultipartResponseText each return early with a single reply. Otherwise the text is scanned
     * for an html section, table rows become card attachments, and any options become an Adaptive
     * Card. That card goes on the first reply, or on an extra reply if the first one already holds
     * table cards.
     */
    public List<MicrosoftChatReply> buildChatReplies(MicrosoftChatUser botUser, MicrosoftChatUser recipient, ResponseText responseText) {
        final String response = responseText.getText();
        List<MicrosoftChatReply> chatReplies = new ArrayList<>();

        // Chatbot cards take precedence over everything else in the response, including any
        // options text.
        if(responseText.getChatbotCards() !=null && CollectionUtils.isNotEmpty(responseText.getChatbotCards().getChatbotCardList())) {
            return Arrays.asList(buildChatbotCardsReply(botUser, recipient, responseText.getText(), responseText.getChatbotCards()));
        }

        MicrosoftChatReply chatReply = new MicrosoftChatReply(response, botUser, recipient);
        chatReply.setAttachmentLayout(null);
        chatReplies.add(chatReply);
        LOGGER.info("Input response content: " + response);
        if ((Object) responseText instanceof HyperText) {
            final String text = responseText.getText(), phrase = ((HyperText) (Object) responseText)
                    .getPhrase(), link = ((HyperText) (Object) responseText).getLink();
            // Splits at the first literal occurrence of the phrase only, since Pattern.quote turns
            // off regex meaning and limit 2 keeps the rest whole, then inserts a markdown link.
            // Example: text "Open the guide now", phrase "guide", link "L" gives "Open the
            // [guide](L)  now". If the phrase is absent, the split yields one item and the link is
            // appended after the whole text.
            final String[] items = text.split(Pattern.quote(phrase), 2);
            final String result = items[0] + "[" + phrase + "](" + link + ") " + (items.length > 1 ? items[1] : "");
            chatReply.setText(result);
            LOGGER.info("Input response content formatted as hyperlink {}", result);
            // Returning here means options text on a HyperText is never rendered.
            return Arrays.asList(chatReply);

        } else if (responseText instanceof MultipartResponseText) {
            // On Android and iOS a multipart response gets no file card and falls through to the
            // normal text and options handling.
            if(!isMobilePlatform()) {
                ChatAttachmentInfo attachmentInfo = ((MultipartResponseText) responseText).getChatAttachment();
                List<CardAttachment> attachments = new ArrayList<>();
                // A non-blank contentUrl means the file is already available, so it goes out as a
                // file-info card. Otherwise the reply text is cleared and a file consent card is
                // sent instead.
                if (StringUtils.isNotBlank((CharSequence) attachmentInfo.attachmentParams().get("contentUrl"))) {
                    attachments.add(getAttachmentWithContent(attachmentInfo));
                } else {
                    chatReply.setText("");
                    attachments.add(getAttachmentConsent(attachmentInfo));
                }
                chatReply.setAttachments(attachments);
                return Arrays.asList(chatReply);
            }
        }
        String result;
        // Splitting on either tag gives the text before, inside and after the html section.
        // Example: "Intro<html><table>…</table></html>Outro" gives ["Intro", "<table>…</table>",
        // "Outro"]. Split drops trailing empty strings, so a response ending in "</html>" yields
        // only two parts and takes the two-part branch below.
        Pattern pttrn = Pattern.compile("(<html>|</html>)");
        String[] parts =pttrn.split(response);
        if (parts.length > 1) {
            LOGGER.debug("HTML found in  response content, formatting html");
            // Jsoup builds a full document around the fragment, so the selected html element has
            // head and body children, and walk reaches the fragment through the body.
            Document doc = Jsoup.parse("<html>" + parts[1] + "</html>");
            Elements elements = doc.select("html");
            if (parts.length >= 3) {
                // walk returns the converted section text and, for each table, appends one card
                // per data row to chatReply's attachments; when cards were added, this returned
                // text is not used at all.
                StringBuilder stringBuilder = walk(chatReply,elements);
                if(!CollectionUtils.isEmpty(chatReply.getAttachments())) {
                    /* When the reply has attachments, the HTML content after the attachments is sent
                       in a new reply */
                    result =  parts[0];
                    LOGGER.debug("Adaptive cards with Attachments  found , creating new response for last reply {}", parts[2]);
                    chatReplies.add(new MicrosoftChatReply(parts[2], botUser, recipient));
                } else {
                    result = parts[0] + stringBuilder.toString() + parts[2];
                }
            } else {
                // Two parts means nothing follows the section, so the result is the leading text
                // plus the converted section; any table cards stay on the reply.
                result = parts[0] + walk(chatReply,elements).toString();
            }
            LOGGER.debug("HTML in response content formatted as {}", result);
        } else {
            result = response;
        }
        chatReply.setText(result);



        // Show the options text as an adaptive card attached to the reply
        final OptionsText optionsText = responseText.getOptionsText();
        // An empty but non-null options list still moves the text into a card. That card then has
        // no actions on non-mobile platforms, and no choice set or submit on mobile.
        if (optionsText != null && optionsText.getOptions() != null) {

            LOGGER.debug("Options text found wihh label value pairs", optionsText.getOptions());

            MicrosoftChatReply replyWithoptions;
            // The extra reply starts with the converted text, but that text is cleared below, so
            // only the options card carries the message there.
            if(CollectionUtils.isNotEmpty(chatReply.getAttachments())) {
                LOGGER.debug("Creating new reply for Options text as card already has attachments");
                // adaptive cards from a table were already added as attachments, so use a separate reply
                replyWithoptions =  new MicrosoftChatReply(result, botUser, recipient);
                chatReplies.add(replyWithoptions);
            } else {
                replyWithoptions = chatReply;
            }
            final CardAttachment attachment = new CardAttachment();

            List<CardAttachment> attachments = new ArrayList<>();
            attachments.add(attachment);
            // setAttachments replaces the reply's list; in the reused-reply branch there were no
            // attachments to lose.
            replyWithoptions.setAttachments(attachments);

            final AdaptiveCard card = new AdaptiveCard();
            final List<CardElement> cardBody = new ArrayList<>();
            // The card text is rebuilt from the original response text, not from the
            // html-processed result, using the markdown converter, and each line becomes its own
            // wrapped text block.
            String formattedText = formatTextBlockResponse(responseText.getText());

            if (StringUtils.isNotBlank(formattedText)) {
                String[] paragraphs = formattedText.split("\n");

                for (String paragraph : paragraphs) {
                    if (StringUtils.isBlank(paragraph)) {
                        // A blank line becomes a block holding a newline, so paragraph spacing
                        // survives inside the card.
                        cardBody.add(new TextBlock().withText("\n").withWrap(true));
                    } else {
                        cardBody.add(new TextBlock().withText(paragraph).withWrap(true));
                    }
                }
            }

            card.setBody(cardBody);
            // The text now lives in the card body, so the reply text is cleared and the message
            // isn't shown in addition to the card.
            replyWithoptions.setText(null);
            attachment.setContent(card);


            if(isMobilePlatform()) {
                buildCardForMoblePlatform(responseText, optionsText, card, cardBody);
            } else {
                buildCardForNonMobilePlatform(responseText, optionsText, card);
            }
        }
        return chatReplies;
    }

    /**
     * Non-mobile layout: the first five options become submit buttons, each carrying its
     * label-value pair. When there are more than five, a show-more action opens a nested card with
     * a single-select choice set and a submit button. Example: seven options give five option
     * buttons plus show-more; three options give three buttons, and the choice set is never
     * attached.
     */
    private void buildCardForNonMobilePlatform(ResponseText responseText, OptionsText optionsText, AdaptiveCard card) {
        // The id names the input whose selected value an Adaptive Card submit sends along with its
        // action data.
        final ChoiceSet moreChoiceSet = new ChoiceSet().withId("INPUT_SELECTION_ID").withMultiSelect(false);
        int loop = 0;
        for (LabelValuePair labelValuePair : optionsText.getOptions()) {
            if(loop  <= NUMBER_OF_MAX_CHOICE_TO_DISPLAY) {
                moreChoiceSet.addChoice(labelValuePair.getLabel());
            }

            // only show the first options as buttons
            if (loop < NUMBER_OF_BUTTONS_TO_DISPLAY) {
                card.addAction(new CardAction().withTitle(labelValuePair.getLabel()).withType(ActionType.ACTION_SUBMIT).
                        withCardActionData(chatClient.getChannel(), new CardActionData(responseText.getText(), labelValuePair)));
            }
            loop++;
        }
        if (optionsText.getOptions().size() > NUMBER_OF_BUTTONS_TO_DISPLAY) {
            final AdaptiveCard showMoreCard = new AdaptiveCard();
            // present the choices in a choice set on the show-more card
            moreChoiceSet.withDefaultValue(moreChoiceSet.getChoices().get(0).getValue());
            showMoreCard.setBody(Arrays.<CardElement>asList(moreChoiceSet));

            // This submit carries only the response text, not a label-value pair; the picked
            // option arrives as the choice set's input value. Its title and display text are
            // localized by message number.
            String labelSumbitted = getText(16036);
            String labelSubmit = getText(16037);
            showMoreCard.addAction(new CardAction().
                    withTitle(labelSubmit).
                    withType(ActionType.ACTION_SUBMIT).
                    withDisplayText(labelSumbitted).
                    withCardActionData(chatClient.getChannel(), new CardActionData(responseText.getText())));
            String labelShowMore = getText(16038);
            final CardAction showMoreAction =
                    new CardAction().
                            withTitle(labelShowMore).
                            withType(ActionType.ACTION_SHOW_CARD).
                            withCard(showMoreCard);
            card.addAction(showMoreAction);
        }
    }

    /**
     * Mobile layout: all options go into one single-select choice set appended to the card body
     * below the text blocks, with one submit action. Unlike the non-mobile layout, no cap limits
     * the number of choices.
     */
    private void buildCardForMoblePlatform(ResponseText responseText, OptionsText optionsText, AdaptiveCard card, List<CardElement> cardBody) {
        if(CollectionUtils.isNotEmpty(optionsText.getOptions())) {

            // Example: five options give RADIO, six give DROPDOWN.
            ChoiceSet.ChoiceStyle style = optionsText.getOptions().size() <= NUMBER_OF_BUTTONS_TO_DISPLAY ? ChoiceSet.ChoiceStyle.RADIO : ChoiceSet.ChoiceStyle.DROPDOWN;
            ChoiceSet choiceSet = new ChoiceSet().withId("INPUT_SELECTION_ID").withMultiSelect(false).
                    withStyle(style);

            optionsText.getOptions().stream().forEach((LabelValuePair labelValuePair)->{
                choiceSet.addChoice(labelValuePair.getLabel());
            });
            // The emptiness check above guarantees there is a first choice to preselect.
            choiceSet.withDefaultValue(choiceSet.getChoices().get(0).getValue());
            cardBody.add(choiceSet);

            String labelSubmit = getText(16037);
            String labelSumbitted = getText(16036);
            card.addAction(new CardAction().
                    withTitle(labelSubmit).
                    withType(ActionType.ACTION_SUBMIT).
                    withDisplayText(labelSumbitted).
                    withCardActionData(chatClient.getChannel(), new CardActionData(responseText.getText())));
        }
    }


    /**
     * Converts markup in option-card text to markdown; text for which HtmlUtils reports no markup
     * is returned unchanged. The text is enclosed in html tags first so the same tag split used
     * for replies finds the section, and the text around it is kept as is.
     */
    private String formatTextBlockResponse(String respText) {
        String formatedResponse= respText ;
        if(HtmlUtils.hasMarkupTag(respText)) {
            respText= HtmlUtils.encloseInHtmlTag(respText);
            final Pattern ptn = Pattern.compile("(<html>|</html>)");
            final String[] parts = ptn.split(respText);

            if (parts.length >= 1) {
                Document doc = Jsoup.parse("<html>" + parts[1] + "</html>");
                Elements elements = doc.select("html");
                if (parts.length >= 3) {
                    StringBuilder stringBuilder = convertHtmlToMarkdown(elements);
                    formatedResponse = parts[0] + stringBuilder.toString() + parts[2];
                } else {
                    final StringBuilder sb = convertHtmlToMarkdown(elements);
                    formatedResponse = parts[0] + sb.toString();
                }
            } else {
                formatedResponse = respText;
            }

        }
        return formatedResponse;
    }


    /**
     * Concatenates the markdown of each element in order; null or empty input gives an empty
     * builder.
     */
    private StringBuilder convertHtmlToMarkdown(Elements elements) {
        final StringBuilder stringBuilder = new StringBuilder();
        if (elements != null && !elements.isEmpty()) {
            for (Element element : elements) {
                stringBuilder.append(convertHtmlToMarkDown(element));
            }
        }
        return stringBuilder;
    }

    /**
     * Maps em and i to underscores, strong and b to double asterisks, and a to a markdown link.
     * Every other tag, html and body included, contributes only its children's converted text, so
     * tags such as p or br add no separators. Example: "<p>Pick <b>one</b></p>" gives "Pick
     * **one**".
     */
    private StringBuilder convertHtmlToMarkDown(Element element) {
        final StringBuilder stringBuilder = new StringBuilder();
        if (element != null) {
            switch (element.tagName()) {
                case "em":
                case "i":
                    convertEmphasisToMarkdown(element, stringBuilder);
                    break;
                case "strong":
                case "b":
                    convertBoldToMarkdown(element, stringBuilder);
                    break;
                case "a":
                    convertAnchorToMarkdown(element, stringBuilder);
                    break;
                default:
                    convertHtmlToDefault(element, stringBuilder);

            }
        }
        return stringBuilder;
    }

    /**
     * Uses the element's combined text, so tags nested inside the bold are flattened to plain
     * text.
     */
    private void convertBoldToMarkdown(Element element, StringBuilder stringBuilder) {
        stringBuilder.append("**");
        stringBuilder.append(element.text());
        stringBuilder.append("**");
    }

    private void convertEmphasisToMarkdown(Element element, StringBuilder stringBuilder) {
        stringBuilder.append("_");
        stringBuilder.append(element.text());
        stringBuilder.append("_");
    }

    /**
     * Protected so subclasses can change link output; the href is used exactly as written, whereas
     * the table walk re-encodes it.
     */
    protected void convertAnchorToMarkdown(Element element, StringBuilder stringBuilder) {
        stringBuilder.append("[");
        stringBuilder.append(element.text());
        stringBuilder.append("]");
        stringBuilder.append("(");
        stringBuilder.append(element.attr("href"));
        stringBuilder.append(")");
    }

    /**
     * Whitespace-only text nodes between tags are dropped, so indentation in the markup does not
     * reach the card.
     */
    private void convertHtmlToDefault(Element element, StringBuilder stringBuilder) {
        List<Node> nodes = element.childNodes();
        for (Node node : nodes) {
            if (node instanceof Element) {
                stringBuilder.append(convertHtmlToMarkDown((Element) node));
            } else if (node instanceof TextNode) {
                String text = ((TextNode) node).text();
                if (!StringUtils.isBlank(text)) {
                    stringBuilder.append(text);
                }
            }
        }
    }

    /**
     * Builds a Teams file consent card. The same context map, holding the file's URL, name, size
     * and target application, is set for both accept and decline, so either answer comes back with
     * the file details.
     */
    private CardAttachment getAttachmentConsent(ChatAttachmentInfo attachmentInfo) {
        CardAttachment cardAttachmentConsent = new CardAttachment();
        cardAttachmentConsent.setAttachmentName(attachmentInfo.getFileName());
        cardAttachmentConsent.setContentType("application/vnd.microsoft.teams.card.file.consent");
        CardAttachmentConsentContent cacc = new CardAttachmentConsentContent();

        HashMap<String, Object> context = new HashMap<String, Object>();
        context.put("attUrl",attachmentInfo.getUrl());
        context.put("attName", attachmentInfo.getFileName());
        context.put("attSize",  attachmentInfo.getFileSize());
        context.put("attTargetApplication",  attachmentInfo.getTargetApplication());
        cacc.setAcceptContext(context);
        cacc.setDeclineContext(context);
        cardAttachmentConsent.setContent(cacc);
        return  cardAttachmentConsent;
    }

    /**
     * Builds a Teams file info card for a file that already has a content URL; the name, URL,
     * uniqueId and fileType are read from the attachment params and cast to String.
     */
    private CardAttachment getAttachmentWithContent(ChatAttachmentInfo attachmentInfo) {
        CardAttachment cardAttachmentContent = new CardAttachment();
        cardAttachmentContent.setAttachmentName((String) attachmentInfo.attachmentParams().get("name"));
        cardAttachmentContent.setContentType("application/vnd.microsoft.teams.card.file.info");
        cardAttachmentContent.setContentUrl((String) attachmentInfo.attachmentParams().get("contentUrl"));

        HashMap<String,String> cacc = new HashMap<>();
        cacc.put("uniqueId", (String) attachmentInfo.attachmentParams().get("uniqueId"));
        cacc.put("fileType", (String) attachmentInfo.attachmentParams().get("fileType"));
        cardAttachmentContent.setContent(cacc);

        return  cardAttachmentContent;
    }

    /**
     * Looks up a label by message number in the "rx-framework" bundle for the user's language.
     * When the id's locale is non-empty and unsupported, the label is translated from English into
     * that locale. The number as text is the fallback when there is no localization service; on
     * any exception, the last value reached is kept and the error is logged.
     */
    private String getText(int messageNumber) {
        String stringText = String.valueOf(messageNumber);
        if (localizationService != null) {
            LocalizedStringId localizedStringId = new LocalizedStringId("rx-framework",
                    localizationService.getUserLocale().getLanguage(), stringText);
            String locale = localizedStringId.getLocale();
            try {
                stringText = localizationService.getString(localizedStringId);
                if(StringUtils.isNotEmpty(locale)  && !localizationService.isSupportedLocale(locale)) {
                    stringText = realtimeLocalizationService.translateText(stringText,"en",locale);
                }
            } catch (Exception exception) {
                LOGGER.error(String.format("Could not fetch localized string for bundle: %s, string-id : %d", "rx-framework", messageNumber), exception);
            }
        }
        return stringText;
    }

    /**
     * Replies from this builder need no output conversion, so the text is returned unchanged.
     */
    @Override
    public String formatOutputText(String html) {
        return html;
    }


    //------------------------------------- APIs for handling responses sent in markup ----//
    private StringBuilder walkTableElements(MicrosoftChatReply buildChatReply, Elements elements) {
        // Concatenates walkTableElement output for each element; any cards produced along the way
        // land on the reply passed in.
        final StringBuilder stringBuilder = new StringBuilder();
        if (elements != null && !elements.isEmpty()) {
            for (Element element : elements) {
                stringBuilder.append(walkTableElement(buildChatReply,element));
            }
        }
        return stringBuilder;
    }

    /**
     * Converts one element of an html section to markdown-like text, except tables, which produce
     * no text and instead add one Adaptive Card per data row to the reply's attachments. Lists,
     * paragraphs and breaks use two trailing spaces and blank lines as markdown line breaks.
     */
    private StringBuilder walkTableElement(MicrosoftChatReply chatReply,Element element) {
        String tempStr = null;
        final StringBuilder stringBuilder = new StringBuilder();
        if (element != null) {
            switch (element.tagName()) {
                case "body":
                    stringBuilder.append(element.ownText());
                    stringBuilder.append(walkTableElements(chatReply, element.children()));
                    break;
                case "table":
                    // select("tr") finds rows at any depth; the first row is taken as the header,
                    // using its th cells, or its td cells when it has no th cells.
                    final Elements rows = element.select("tr");
                    Elements headers;
                    headers = rows.get(0).select("th");
                    if(headers == null || headers.isEmpty()) {
                        headers = rows.get(0).select("td");
                    }
                    // Each row after the header becomes one card. A cell's trimmed header text
                    // becomes a fact title ending in a colon, with the cell's converted content as
                    // the value; a cell with an empty title becomes a text block instead. Example:
                    // headers Name and Status with cells "a" and "b" give facts "Name:" a and
                    // "Status:" b.
                    for (int i=1; i<rows.size();i++) {
                        final AdaptiveCard card = new AdaptiveCard();
                        final List<CardElement> cardElements = new ArrayList<>();
                        Element row = rows.get(i);
                        final Elements cols = row.select("td");

                        FactSet factset = new FactSet();
                        for (int j=0; j<cols.size(); j++) {
                            if(headers != null && j < headers.size() && headers.get(j) != null) {
                                // tempStr is not cleared between cells or rows, so a cell beyond
                                // the header count reuses the last title seen; a third cell under
                                // two headers is also titled "Status:".
                                tempStr = headers.get(j).text().trim();
                            }
                            String value = walkTableElement(chatReply,cols.get(j)).toString();

                            if (StringUtils.isNotEmpty(tempStr)) {
                                factset.addFact(tempStr+":", value);
                            } else {
                                cardElements.add(new TextBlock().withText(value).withWrap(true).
                                        withMaxLines(Integer.valueOf(TEXTBLOCK_MAX_ROWS)));
                            }

                        }
                        if(factset.facts().size() > 0) {
                            cardElements.add(factset);
                        }
                        // A row that yields no elements adds no card.
                        if (cardElements.size() > 0) {
                            card.setBody(cardElements);

                            List<CardAttachment> attachments = chatReply.getAttachments();
                            // The list is created on the first card and reused afterwards, so
                            // cards from every table in the section accumulate on the same reply
                            // in row order.
                            if(attachments == null) {
                                attachments = new ArrayList<>();
                            }
                            CardAttachment attachment = new CardAttachment();
                            attachment.setContent(card);
                            attachments.add(attachment);
                            chatReply.setAttachments(attachments);
                        }
                    }

                    break;

                case "ol":
                    // Items are numbered from 1 using each li's flattened text, so lists nested
                    // inside an item come out as plain text.
                    stringBuilder.append(" \n\n");
                    final Elements rows1 = element.select("li");
                    for (int i=0; i<rows1.size();i++) {
                        stringBuilder.append(new StringBuilder().append(Integer.toString(i+1)).append(". ").append(rows1.get(i).text()).append("  \n\n").toString());
                    }
                    stringBuilder.append("  \n\n");
                    break;
                case "ul":
                    stringBuilder.append("  \n\n");
                    // Items of an unordered list are handled by the li case, so they come out as
                    // unnumbered lines.
                    stringBuilder.append(walkTableElements(chatReply, element.children()));
                    break;

                case "li":
                    stringBuilder.append(element.text());
                    stringBuilder.append("  \n\n");
                    break;

                case "img":
                    // Images become their alt text followed by the source in parentheses, not
                    // markdown image syntax.
                    stringBuilder.append(element.attr("alt"));
                    stringBuilder.append("(");
                    stringBuilder.append(element.attr("src"));
                    stringBuilder.append(")");
                    break;
                case "a":

                    stringBuilder.append("[");
                    stringBuilder.append(element.text());
                    stringBuilder.append("]");
                    stringBuilder.append("(");

                    String url = element.attr("href");
                    // Unlike the option-card converter, hrefs here pass through getEncodedUrl.
                    url = getEncodedUrl(url);
                    stringBuilder.append(url);
                    stringBuilder.append(")");
                    break;
                case "small":
                    stringBuilder.append(element.text());
                    break;
                // Emphasis is dropped; only the text is kept.
                case "i":
                case "em":
                    stringBuilder.append(element.text());
                    break;
                case "strong":
                case "b":
                    stringBuilder.append("**");
                    stringBuilder.append(element.text());
                    stringBuilder.append("**");
                    break;

                case "blockquote":
                    stringBuilder.append(">");
                    stringBuilder.append(element.text());
                    break;
                case "br":
                    stringBuilder.append("  \n\n");
                    break;

                case "p":
                    stringBuilder.append("  \n\n");
                    stringBuilder.append(element.text());
                    stringBuilder.append("  \n\n");
                    break;
                case "td" :
                    // A cell's own text comes first and its child elements' output after it, so
                    // mixed content is reordered: "a<b>x</b>c" gives "ac**x**".
                    if (!element.ownText().isEmpty()) {
                        stringBuilder.append(element.ownText());
                        stringBuilder.append(walkTableElements(chatReply,element.children()));
                        break;
                    } else {
                        stringBuilder.append(walkTableElements(chatReply, element.children()));
                        break;
                    }

                default:
                    // Unknown tags are rebuilt as bare tags without attributes around their own
                    // text and converted children; elements with no own text add only their
                    // children's output.
                    if (!element.ownText().isEmpty()) {
                        stringBuilder.append("<").append(element.tagName()).append(">");
                        stringBuilder.append(element.ownText());
                        stringBuilder.append(walkTableElements(chatReply, element.children()));
                        stringBuilder.append("</").append(element.tagName()).append(">");
                        break;

                    } else {
                        stringBuilder.append(walkTableElements(chatReply, element.children()));
                        break;
                    }
            }
        }

        return stringBuilder;
    }


    /**
     * Normalises a link by decoding any percent-encoded path, query and fragment, then re-encoding
     * them through the multi-argument URI constructor, which quotes characters not allowed there.
     * Example: paths "/a b" and "/a%20b" both come out as "/a%20b". Null stays null, and a URL
     * that cannot be parsed or rebuilt is returned trimmed.
     */
    private String getEncodedUrl (String url) {
        if(url != null) {
            try {
                URL url1 = new URL(url);
                String path = url1.getPath();
                String query = url1.getQuery();
                String ref = url1.getRef();

                path = decodeIfEncoded(path);
                query = decodeIfEncoded(query);
                ref = decodeIfEncoded(ref);

                // Protocol, user info, host and port are passed through unchanged; a port of -1
                // means none.
                URI uri = new URI(url1.getProtocol(), url1.getUserInfo(), url1.getHost(), url1.getPort(), path, query, ref);
                url = uri.toString();
            } catch (MalformedURLException | URISyntaxException e1) {
                url = url.trim();
            }
        }
        return url;
    }

    private String decodeIfEncoded(String urlPart) {
        if(urlPart != null) {
            try {
                // URLDecoder also turns '+' into a space, so a query "q=a+b" comes out as
                // "q=a%20b" after re-encoding.
                String urlDecode = URLDecoder.decode(urlPart,"UTF-8"); // No I18N
                if(!StringUtils.equals(urlPart,urlDecode)) {
                    urlPart = urlDecode;
                }
            } catch (UnsupportedEncodingException e) {
                // Java guarantees UTF-8 support, so this fallback is not reached in practice and
                // would only trim.
                urlPart = urlPart.trim();
            }
        }
        return  urlPart;
    }

    /**
     * Runs walk on each element into one fresh builder; null or empty input gives an empty result.
     */
    private StringBuilder walk(MicrosoftChatReply chatReply,Elements elements) {
        final StringBuilder stringBuilder = new StringBuilder();
        if (elements != null && !elements.isEmpty()) {
            for (Element element : elements) {
                walk(chatReply,element, stringBuilder);
            }
            return stringBuilder;
        }
        return stringBuilder;
    }



    /**
     * Main walk over a reply's html section. The head is skipped, the body is walked node by node,
     * and style, img, a and p are copied as their full HTML. Tables become card attachments with
     * their text dropped, and any other tag is rebuilt bare around its own text followed by its
     * walked children. Example: "<div>a<b>x</b>c</div>" gives "<div>ac<b>x</b></div>".
     */
    private void walk(MicrosoftChatReply chatReply,Element element, StringBuilder stringBuilder) {
        switch (element.tagName()) {

            case "html":
                stringBuilder.append(walk(chatReply,element.children()));
                break;

            case "head":
                break;
            case "style":
                stringBuilder.append(element.toString());
                break;
            case "body":
                walkBody(chatReply,element, stringBuilder);
                break;

            case "table":
                // The builder is not touched for tables, so a table leaves no text in the reply,
                // only its row cards.
                walkTableElement(chatReply,element);
                break;
            case "img":
            case "a":
            case "p":
                stringBuilder.append(element.toString());
                break;

            default:
                stringBuilder.append("<").append(element.tagName()).append(">");
                stringBuilder.append(element.ownText());
                stringBuilder.append(walk(chatReply,element.children()));
                stringBuilder.append("</").append(element.tagName()).append(">");
        }
    }


    /**
     * Walks the body's child nodes in document order, so unlike the default tag case, text and
     * tags stay interleaved; whitespace-only text nodes are dropped.
     */
    protected void walkBody(MicrosoftChatReply chatReply, Element element, StringBuilder stringBuilder) {
        List<Node> nodes = element.childNodes();
        for(Node node : nodes) {
            if(node instanceof Element) {
                walk(chatReply,(Element)node, stringBuilder);
            } else if(node instanceof TextNode) {
                String text = ((TextNode)node).text();
                if(!StringUtils.isBlank(text)) {
                    stringBuilder.append(text);
                }
            }
        }
    }

    /**
     * Only Android and iOS count as mobile; any other platform value, null included, gets the
     * non-mobile layout.
     */
    private boolean isMobilePlatform() {
        if(chatClient.getPlatform() == MicrosoftChannelPlatform.ANDROID ||
                chatClient.getPlatform() == MicrosoftChannelPlatform.IOS) {
            return  true;
        } else {
            return false;
        }
    }
    //------------------------------------- APIs for handling responses sent in markup ----//
}

/*
 * Turns a list of chat response objects into one plain-text message, and also offers helpers for
 * attachments and decryption. buildOutputMessage first flattens the list: a parsed text list that
 * holds a card replaces its parent entry, and each response is followed by the messages from its
 * transfer result. It then renders each entry by kind: hypertext with a link, numbered options,
 * cards, and text whose part between html markers is parsed with jsoup. The parsed tree is walked
 * recursively through protected per-tag walk methods, so subclasses can change how single tags
 * render. The only instance state is the ObjectMapper used to convert transfer results.
 */
package com.zaldetra.arsys.server.rx.services.chat;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.rx.services.chat.ChatService;
import com.zaldetra.arsys.rx.services.chat.domain.ChatAttachmentInfo;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotCardAction;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotCardActionType;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotCards;
import com.zaldetra.arsys.rx.services.chat.domain.HyperText;
import com.zaldetra.arsys.rx.services.chat.domain.LabelValuePair;
import com.zaldetra.arsys.rx.services.chat.domain.MultipartResponseText;
import com.zaldetra.arsys.rx.services.chat.domain.OptionsText;
import com.zaldetra.arsys.rx.services.chat.domain.ResponseText;
import com.zaldetra.arsys.rx.services.chat.domain.TransferChatResult;
import com.zaldetra.arsys.server.domain.util.encrypt.EncryptionUtil;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.chat.common.HtmlUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.glassfish.jersey.media.multipart.FormDataMultiPart;
import org.glassfish.jersey.media.multipart.MultiPart;
import org.glassfish.jersey.media.multipart.file.FileDataBodyPart;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.Elements;

public class BaseEventHandler {

    /**
     * Matched case-sensitively against the question type in getIndex to choose survey numbering.
     */
    protected static final String QUESTION_TYPE_SURVEY = "Survey";
	/**
	 * Used by buildResponsesFromTransferChat to turn untyped transfer payloads into typed objects.
	 */
	private ObjectMapper objectMapper = new ObjectMapper();

    protected static final String RESPONSE_JSON_OK_PROP = "ok";

	public String buildOutputMessage(List<ResponseText> responseTexts) {
	    // Order matters: card lists are expanded before transfer results are appended, so
	    // transferred messages are not searched for cards.
	    responseTexts = buildFlattenResponseTextWithCards(responseTexts);
	    responseTexts = buildResponsesFromTransferChat(responseTexts);
		StringBuilder stringBuilder = new StringBuilder();
		if (responseTexts != null) {
			for (int i = 0; i < responseTexts.size(); i++) {
				String text = buildOutputMessageWithOneResponseText(responseTexts.get(i));
				// The separator is added whenever something was already written, even if the
				// current text is empty. For example, "A", "", "B" gives "A", two separators, then
				// "B".
				if (stringBuilder.length() > 0) {
					stringBuilder.append(System.lineSeparator());
				}
				if (!StringUtils.isEmpty(text)) {
					stringBuilder.append(text);
				}
			}
		}
		return stringBuilder.toString();
	}

	protected String buildOutputMessageWithOneResponseText(ResponseText responseText) {
		String result = "";
		if (responseText instanceof HyperText) {
			result = buildOutputMessageWithOneHyperText((HyperText) responseText);
        } else {
			// A null text leaves result null, which skips the option list below.
			String text = responseText.getText();
			result = text;
			if (text != null && HtmlUtils.hasMarkupTag(text)) {
				// In this class the hook returns the text unchanged, so formatting only runs when
				// the text already contains both markers.
				text = encloseInHtmlTag(text);
				if (text.indexOf("<html>") != -1 && text.indexOf("</html>") > 0) {
					// Text before the first opening marker is kept verbatim; only the part from
					// the marker onward is converted from HTML.
					result = text.substring(0, text.indexOf("<html>"))
							+ formatOutputText(text.substring(text.indexOf("<html>")));
				}
			}

			// Options are appended only when there is some text to attach them to.
			if (!StringUtils.isEmpty(result)) {
				String optionText = buildOptionsAsList(responseText);
				if (!StringUtils.isEmpty(optionText)) {
					result = result + System.lineSeparator();
					result = result + optionText;
				}
			}
			if(responseText.getChatbotCards() != null){
				// Card text is appended directly after the result, with no separator.
				return new StringBuffer()
        				.append(result)
        				.append(buildOutputMessageForChatbotCards(responseText.getChatbotCards()))
        				.toString();
			}
        }
		return result;
	}

	/**
	 * Hook for subclasses to wrap markup in html markers so that it reaches formatOutputText.
	 */
	protected String encloseInHtmlTag(String htmlText) {
		return htmlText;
	}

	/**
	 * Produces one line per option, such as "1. Yes" and "2. No", numbered from 1 unless getIndex
	 * picks another number.
	 */
	protected String buildOptionsAsList(ResponseText responseText) {
		StringBuilder resultBuilder = new StringBuilder();
		OptionsText optionsText = responseText.getOptionsText();
		if (optionsText != null && optionsText.getOptions() != null) {
			int index = 1;
			for (LabelValuePair labelValuePair : optionsText.getOptions()) {
				if (!StringUtils.isEmpty(resultBuilder.toString())) {
					resultBuilder.append(System.lineSeparator());
				}
				resultBuilder.append(getIndex(responseText, index, labelValuePair));
				resultBuilder.append(". ");
				resultBuilder.append(labelValuePair.getLabel());
				index++;
			}
		}
		return resultBuilder.toString();
	}

	protected String buildOutputMessageWithOneHyperText(HyperText responseText) {
		String text = responseText.getText();
		String phrase = responseText.getPhrase();
		String link = responseText.getLink();
		// The phrase is matched as plain text. Only the text before its first match and the text
		// between the first and second matches are kept, with the link placed between them.
		// For example, "See the guide here" with phrase "the guide" gives "See  <link>  here".
		String[] items = text.split(Pattern.quote(phrase));
		return items[0] + " " + link + " " + (items.length > 1 ? items[1] : "");
	}

	/**
	 * Splits on either marker. For example, "Hi <html><b>x</b></html> bye" gives "Hi ", "<b>x</b>"
	 * and " bye", and the result is "Hi x bye". Input without a marker is returned as it is.
	 */
	public String formatOutputText(String html) {
		final Pattern ptn = Pattern.compile("(<html>|</html>)");

		final String[] parts = ptn.split(html);
		String result;
		if (parts.length >= 2) {
			// jsoup adds head and body around the fragment; the html element is then walked, its
			// head yields nothing and its body goes to walkBody.
			Document doc = Jsoup.parse("<html>" + parts[1] + "</html>");

			Elements elements = doc.select("html");

			if (parts.length >= 3) {
				result = (parts[0] + walk(elements).toString() + parts[2]);
			} else {
				result = (parts[0] + walk(elements).toString());
			}

		} else {
			result = html;
		}
		return result;
	}

	protected StringBuilder walk(Elements elements) {
		StringBuilder stringBuilder = new StringBuilder();
		if (elements != null && !elements.isEmpty()) {
			for (Element element : elements) {
				stringBuilder.append(walk(element));
			}

			return stringBuilder;
		}
		return stringBuilder;
	}

	/**
	 * Dispatches on the tag name; tags not listed, including html itself, go to walkDefault.
	 */
	protected StringBuilder walk(Element element) {
		StringBuilder stringBuilder = new StringBuilder();
		if (element != null) {
			switch (element.tagName()) {
			case "strong":
			case "b":
				walkBold(element, stringBuilder);
				break;
			case "i":
			case "em":
				walkEmphasis(element, stringBuilder);
				break;
			case "small":
				walkSmall(element, stringBuilder);
				break;
			case "blockquote":
				walkBlockQuote(element, stringBuilder);
				break;
			case "img":
				walkImage(element, stringBuilder);
				break;
			case "a":
				walkAnchor(element, stringBuilder);
				break;
			case "ol":
				walkOrderedList(element, stringBuilder);
				break;
			case "li":
				walkList(element, stringBuilder);
				break;
			case "ul":
				walkUnorderedList(element, stringBuilder);
				break;
			case "p":
				walkPassage(element, stringBuilder);
				break;
			case "table":
				walkTable(element, stringBuilder);
				break;
			case "td":
				walkTableCell(element, stringBuilder);
				break;
			case "body":
				walkBody(element, stringBuilder);
				break;
			case "span":
				walkSpan(element, stringBuilder);
				break;
			case "br":
				walkBreak(element, stringBuilder);
				break;
			default:
				walkDefault(element, stringBuilder);
				break;
			}
		}
		return stringBuilder;
	}

	/**
	 * element.text() flattens all descendant text, so tags nested inside bold, emphasis or small
	 * lose their own handling; for example, a link inside bold loses its href.
	 */
	private void update(Element element, StringBuilder stringBuilder) {
		stringBuilder.append(element.text());
	}

	protected void walkEmphasis(Element element, StringBuilder stringBuilder) {
		update(element, stringBuilder);
	}

	protected void walkSmall(Element element, StringBuilder stringBuilder) {
		update(element, stringBuilder);
	}

	protected void walkBold(Element element, StringBuilder stringBuilder) {
		update(element, stringBuilder);
	}

	protected void walkBreak(Element element, StringBuilder stringBuilder) {
		stringBuilder.append("\n");
	}

	/**
	 * Walks child nodes in document order, keeping elements and text interleaved as written.
	 */
	protected void walkBody(Element element, StringBuilder stringBuilder) {
		List<Node> nodes = element.childNodes();
		for (Node node : nodes) {

			if (node instanceof Element)
			{
				stringBuilder.append(walk((Element) node));
			}
			else if(node instanceof TextNode) {
				String text = ((TextNode) node).text();
				// Whitespace-only text, such as indentation between tags, is dropped.
				if(!StringUtils.isBlank(text)) {
					stringBuilder.append(text);
				}
			}
		}
	}


	protected void walkSpan(Element element, StringBuilder stringBuilder) {
		walkDefault(element, stringBuilder);
	}

	/**
	 * Elements with their own text keep their tag, so a div holding "hi" renders as the div tags
	 * around "hi"; elements without own text are unwrapped and only their children are rendered.
	 */
	protected void walkDefault(Element element, StringBuilder stringBuilder) {
		if (!element.ownText().isEmpty()) {
			stringBuilder.append("<" + element.tagName() + ">");
			walkBody(element, stringBuilder);
			stringBuilder.append("</" + element.tagName() + ">");
		} else {
			stringBuilder.append(walk(element.children()));
		}
	}
	
	protected void walkBlockQuote(Element element, StringBuilder stringBuilder) {
		// The quote is flattened to text with a ">" prefix.
		stringBuilder.append(">");
		stringBuilder.append(element.text());
	}

	/**
	 * Renders as alt text followed by the source in brackets, for example "logo(a.png)".
	 */
	protected void walkImage(Element element, StringBuilder stringBuilder) {
		stringBuilder.append(element.attr("alt"));
		stringBuilder.append("(");
		stringBuilder.append(element.attr("src"));
		stringBuilder.append(")");
	}

	/**
	 * Renders as link text followed by the href in brackets, for example "Help(/help)".
	 */
	protected void walkAnchor(Element element, StringBuilder stringBuilder) {
		stringBuilder.append(element.text());
		stringBuilder.append("(");
		stringBuilder.append(element.attr("href"));
		stringBuilder.append(")");
	}

	protected void walkOrderedList(Element element, StringBuilder stringBuilder) {
		stringBuilder.append("\n");
		// select matches all descendant items, so items of nested lists are numbered in the same
		// sequence. Two items "a" and "b" give a newline, "1. a", "2. b" and a trailing blank
		// line.
		Elements rows = element.select("li");
		for (int i = 0; i < rows.size(); i++) {
			stringBuilder.append(Integer.toString(i + 1) + ". " + rows.get(i).text() + "\n");
		}
		stringBuilder.append("\n");
	}

	protected void walkList(Element element, StringBuilder stringBuilder) {
		stringBuilder.append(element.text());
		stringBuilder.append("\n");
	}

	protected void walkUnorderedList(Element element, StringBuilder stringBuilder) {
		stringBuilder.append("\n");
		// Items reach walkList one per line, without bullets or numbers.
		stringBuilder.append(walk(element.children()));

	}

	protected void walkPassage(Element element, StringBuilder stringBuilder) {
		// Each paragraph starts on a new line, indented by four spaces.
		stringBuilder.append("\n    ");
		stringBuilder.append(element.text());
		stringBuilder.append("\n");
	}

	protected void walkTableCell(Element element, StringBuilder stringBuilder) {
		// Own text comes first and child elements after, so a cell with "a", bold "x" and "c"
		// renders as "acx".
		if (!element.ownText().isEmpty()) {
			stringBuilder.append(element.ownText());
			stringBuilder.append(walk(element.children()));
		} else {
			stringBuilder.append(walk(element.children()));
		}

	}

	/**
	 * Renders a table as "header: value" lines, one block per data row;
	 * the first row supplies the headers.
	 */
	protected void walkTable(Element element, StringBuilder stringBuilder) {
		// Holds the header label used as the prefix for the current column.
		String tempStr = "";
		stringBuilder.append("\n");
		Elements rows = element.select("tr");
		Elements headers = rows.get(0).select("th");
		if (null == headers || headers.isEmpty()) {
			headers = rows.get(0).select("td");
		}
		// Row 0 is skipped because it supplies the headers. A header row Name|Age and a row Bob|30
		// give "Name: Bob" and "Age: 30" on separate lines, followed by blank lines.
		for (int i = 1; i < rows.size(); i++) {
			Element row = rows.get(i);
			Elements cols = row.select("td");
			for (int j = 0; j < cols.size(); j++) {
				if (null != headers && !headers.isEmpty() && j < headers.size() && headers.get(j) != null) {
					tempStr = headers.get(j).text().trim();
				}
				// No prefix is written when the header text is empty.
				if (StringUtils.isNotEmpty(tempStr)) {
					stringBuilder.append(tempStr).append(": ");
				}

				stringBuilder.append(walk(cols.get(j)));
				stringBuilder.append("\n");
			}
			stringBuilder.append("\n");
		}
		stringBuilder.append("\n");
	}

	protected String decryptFieldValue(String encryptedFieldValue) {
		try {
			String decryptedFieldValue = EncryptionUtil.decryptData(encryptedFieldValue, 0);
			return decryptedFieldValue;
		} catch (ARException e) {
			// The decryption failure is wrapped as a framework exception that carries the
			// encrypted input.
			throw new RxFrameworkException(8785, encryptedFieldValue, e);
		}
	}
	
	public List<ResponseText> buildResponsesFromTransferChat(List<ResponseText> respTexts) {
		List<ResponseText> responseTextList = new LinkedList<ResponseText>();
		// Output order is each original entry followed directly by its transferred messages.
		respTexts.forEach(respText -> {
			responseTextList.add(respText);
			if(respText.getTransferChatResult() != null) {
				TransferChatResult transferChatResult = objectMapper.convertValue(respText.getTransferChatResult(),
						TransferChatResult.class);
				if(transferChatResult.getMessage() != null) {
					@SuppressWarnings("rawtypes")
					List repTextList = (List) transferChatResult.getMessage();
					for (Object responseTextObj : repTextList) {
						ResponseText   transferredRespText = objectMapper.convertValue(responseTextObj,
								ResponseText.class);
						responseTextList.add(transferredRespText);
					}
				}
			}
		});

		return responseTextList;
	}
        
        protected Integer getIndex(ResponseText responseText, int index, LabelValuePair lableValuePair) {
		int returnIndex = index;
        if (StringUtils.equals(responseText.getQuestionType(), QUESTION_TYPE_SURVEY)) {
              // Survey options are numbered by their value, which must therefore parse as an
              // integer, or Integer.valueOf throws NumberFormatException.
              returnIndex = Integer.valueOf(lableValuePair.getValue());
        }
        return returnIndex;
    }
        
    protected URL getUploadedAttachmentURL(String uri) throws URISyntaxException, IOException {
        URL url = null;
        // Parsing as a URI first checks the syntax; toURL then needs an absolute URI with a known
        // scheme.
        url = new URI(uri).toURL();
        return url;        
    }
    
    protected HttpURLConnection getHttpURLConnection(URL url) throws IOException {
        
        // The cast requires an http or https URL.
        return (HttpURLConnection) url.openConnection();
    }
    
    protected MultiPart buildMultiPartObject(ChatAttachmentInfo chatAttachmentInfo, String key, String value, File tempFile) throws IOException {
        
        FormDataMultiPart formDataMultiPart = new FormDataMultiPart();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(tempFile);
            // The attachment bytes are written to the temp file so that the file part can send
            // them from disk.
            fos.write((byte[]) chatAttachmentInfo.getContent());
            FileDataBodyPart filePart = new FileDataBodyPart("file", tempFile);
            FormDataMultiPart multipart = (FormDataMultiPart) formDataMultiPart.field(key, value).bodyPart(filePart);
            return multipart;
        } finally {
            formDataMultiPart.close();
            if (fos != null) {
                fos.close();
            }
         }               
    }
    
    protected boolean isMultiPartContentAvailable(ChatService chatService, ResponseText responseText) {
        
        boolean isMultiPartContentAvailable = false;
        if (isMultiPartResponseText(responseText)) {
            ChatAttachmentInfo attachmentInfo = ((MultipartResponseText) responseText).getChatAttachment();
            // The service fills content on the same attachment object, so the null check below
            // sees what it loaded.
            chatService.fillChatAttachmentContent(((MultipartResponseText) responseText).getChatAttachment());
            if (attachmentInfo.getContent() != null) {
                isMultiPartContentAvailable = true;
            }
        }
        return isMultiPartContentAvailable;
    }
    
    protected boolean isMultiPartResponseText(ResponseText responseText) {
        
        boolean isMultiPartResponseText = false;
        // Only a multipart response with an attachment counts; the attachment content is not
        // checked here.
        if (responseText instanceof MultipartResponseText && 
                ((MultipartResponseText) responseText).getChatAttachment() != null) {
            isMultiPartResponseText = true;
        }
        return isMultiPartResponseText;
    }
    
    public List<ResponseText> buildFlattenResponseTextWithCards(List<ResponseText> respTexts) {
        
        List<ResponseText> responseTextList = new LinkedList<ResponseText>();
        respTexts.forEach(respText -> {
            // Only a parsed text that is a list and has a card entry is expanded; all other
            // entries pass through unchanged.
            if(respText.getParsedText() != null && respText.getParsedText() instanceof  List){
                @SuppressWarnings("unchecked")
                List<ResponseText> parsedTexts = (List<ResponseText>)respText.getParsedText();
                // Only the first entry that has cards supplies options, even if several entries
                // have cards.
                Optional<ResponseText> cardResponseText = parsedTexts.stream().filter(e -> e.getChatbotCards() != null).findFirst();
                if(cardResponseText.isPresent()){
                    // The parsed entries replace the original entry, which is not added itself.
                    parsedTexts.stream().forEach(e -> responseTextList.add(e));
                    // Card actions become the options of the last response text
                    List<LabelValuePair> labelValueList = buildLableValuePairFromChatbotCards(cardResponseText.get().getChatbotCards());
                    if(CollectionUtils.isNotEmpty(labelValueList)){
                        OptionsText optionsText = new OptionsText();
                        optionsText.setOptions(labelValueList);
                        // Replaces any options the last entry already had.
                        responseTextList.get(responseTextList.size()-1).setOptionsText(optionsText);
                    }
                    
                } else {
                    responseTextList.add(respText);
                }
            } else {
                responseTextList.add(respText);
            }
            
        });

        return responseTextList;
        
    }

    protected String buildOutputMessageForChatbotCards(ChatbotCards chatbotCards) {
        // Delegates to the shared plain-text card formatter.
        return ChatbotCardFormatter.PLAIN_TEXT_FORMATTER.format(chatbotCards);
    }
    
    protected List<LabelValuePair> buildLableValuePairFromChatbotCards(ChatbotCards chatbotCards) {

        // Only MESSAGE actions become options; the display value is the label and the return value
        // is the value, in the order the cards return them.
        List<ChatbotCardAction> allChatbotCardActions = chatbotCards.getAllChatbotCardActions(ChatbotCardActionType.MESSAGE);
        
        List<LabelValuePair> labelValueList = allChatbotCardActions.stream().map(cardAction -> new LabelValuePair(cardAction.getDisplayValue(), cardAction.getReturnValue()))
        .collect(Collectors.toList());
        
        return labelValueList;
    }
}

/*
 * Turns chat response texts that carry option lists into Teams list-card replies, and converts
 * adaptive-card replies with action buttons into list cards. buildChatReply gives one reply per
 * response text. Texts with options become list cards, and the others are passed to an
 * AdaptiveCardChatReplyBuilder. Both paths split items into cards of at most MAX_ITEMS_IN_LIST
 * entries. On any exception, both log the message and return null.
 */
package com.zaldetra.arsys.server.rx.services.chat.microsoft;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.rx.services.chat.domain.LabelValuePair;
import com.zaldetra.arsys.rx.services.chat.domain.ResponseText;
import com.zaldetra.arsys.rx.services.localization.LocalizationService;
import com.zaldetra.arsys.rx.services.localization.RealtimeLocalizationService;
import com.zaldetra.arsys.server.rx.services.chat.microsoft.domain.ActionType;
import com.zaldetra.arsys.server.rx.services.chat.microsoft.domain.AdaptiveCard;
import com.zaldetra.arsys.server.rx.services.chat.microsoft.domain.CardAction;
import com.zaldetra.arsys.server.rx.services.chat.microsoft.domain.CardAttachment;
import com.zaldetra.arsys.server.rx.services.chat.microsoft.domain.CardElement;
import com.zaldetra.arsys.server.rx.services.chat.microsoft.domain.Choice;
import com.zaldetra.arsys.server.rx.services.chat.microsoft.domain.ChoiceSet;
import com.zaldetra.arsys.server.rx.services.chat.microsoft.domain.ListCard;
import com.zaldetra.arsys.server.rx.services.chat.microsoft.domain.ListCardItem;
import com.zaldetra.arsys.server.rx.services.chat.microsoft.domain.ListCardTap;
import com.zaldetra.arsys.server.rx.services.chat.microsoft.domain.TextBlock;
import com.zaldetra.arsys.server.rx.services.chat.microsoft.domain.TextBlockInListCard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;

public class ListCardChatReplyBuilder implements MicrosoftChatReplyBuilder {


	/**
	 * Content type set on each list-card attachment; the description attachment in buildChatReply
	 * does not get a content type here.
	 */
	public static final String LISTCARD_DEFINITION = "application/vnd.microsoft.teams.card.list";
	/**
	 * Upper bound on items per list card; for example, 32 options give cards of 15, 15 and 2.
	 */
	public static final int MAX_ITEMS_IN_LIST = 15;
	/**
	 * The chat client and both localization services are used only to build the
	 * AdaptiveCardChatReplyBuilder for texts without options.
	 */
	private MicrosoftChatClient chatClient;
	private LocalizationService localizationService;
	private RealtimeLocalizationService realtimeLocalizationService;

	

	public ListCardChatReplyBuilder(MicrosoftChatClient chatClient, LocalizationService localizationService, RealtimeLocalizationService realtimeLocalizationService) {
		this.chatClient = chatClient;
		this.localizationService = localizationService;
		this.realtimeLocalizationService = realtimeLocalizationService;
	}



	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(AdaptiveCardChatReplyBuilder.class);

	@Override
	public List<MicrosoftChatReply> buildChatReply(MicrosoftChatUser botUser, MicrosoftChatUser recipient, List<ResponseText> responseTexts) {
		
		// Returns null, not an empty list, when no text has a non-empty option list; an empty
		// input list also gives null.
		if(!isResponseTextWithOptions(responseTexts))
			return null;
		
		try {
			List<MicrosoftChatReply> chatReplies = new ArrayList<>();
			for(ResponseText responseText : responseTexts) {
				if(isResponseTextWithOptions(responseText)) {
					List<CardAttachment> newCardAttachments = new ArrayList<>();
	
					// Reply text is null, so it is left out of the JSON; the content travels only
					// in the attachments.
					MicrosoftChatReply chatReply = new MicrosoftChatReply(null, botUser, recipient);
	
					CardAttachment cardAttachment = new CardAttachment();
					cardAttachment.setContentType(LISTCARD_DEFINITION);
					
					ListCard listCard = new ListCard();
					//description
					if(!StringUtils.isBlank(responseText.getText())) {
						// A non-blank prompt goes first, as its own adaptive card holding one
						// wrapping text block, ahead of the list cards.
						AdaptiveCard adaptiveCardMessage = new AdaptiveCard();
						List<CardElement> cardElements = new ArrayList<>();
						TextBlockInListCard textHeader = new TextBlockInListCard()
								.withText(responseText.getText())
								.withWrap(true);
						cardElements.add(textHeader);
						adaptiveCardMessage.setBody(cardElements);
						
						CardAttachment cardAttachmentMessage = new CardAttachment();
						cardAttachmentMessage.setContent(adaptiveCardMessage);
						newCardAttachments.add(cardAttachmentMessage);
					}
					
					List<ListCardItem> listCardItems = new ArrayList<>();
					int count = 0;
					// Each option's label serves as the item id, title and tap value; the option's
					// value is not used.
					for(LabelValuePair option : responseText.getOptionsText().getOptions()) {
	
						ListCardItem listCardItem = new ListCardItem();
						listCardItem.setId(option.getLabel());
						listCardItem.setTitle(option.getLabel());
						ListCardTap listCardTap = new ListCardTap();
						listCardTap.setValue(option.getLabel());
						listCardItem.setTap(listCardTap);

						listCardItems.add(listCardItem);

						count++;
						// A full card is attached, then a fresh attachment, card and item list are
						// started and count resets to 0. Exactly 15 options fill one card here and
						// leave the list empty, so no empty card follows.
						if(count == MAX_ITEMS_IN_LIST) {
							listCard.setItems(listCardItems);
							cardAttachment.setContent(listCard);
							newCardAttachments.add(cardAttachment);
							
							cardAttachment = new CardAttachment();
							cardAttachment.setContentType(LISTCARD_DEFINITION);
							listCard = new ListCard();

							listCardItems = new ArrayList<>();
							count = 0;
						}
					}
					// Attaches the last, partly filled card; skipped when the options split evenly
					// into full cards.
					if(!listCardItems.isEmpty()) {
						listCard.setItems(listCardItems);
						cardAttachment.setContent(listCard);
						newCardAttachments.add(cardAttachment);
					}
					chatReply.setAttachments(newCardAttachments);

					chatReplies.add(chatReply);

				} else {
					// A fresh adaptive-card builder handles each such text on its own, so the
					// replies keep the input order.
					List<MicrosoftChatReply> replyList = new AdaptiveCardChatReplyBuilder(chatClient, localizationService, realtimeLocalizationService)
					.buildChatReply(botUser, recipient, Arrays.asList(responseText));
					chatReplies.addAll(replyList);
				}
			}
			return chatReplies;
		}catch (Exception e) {
			// Any exception discards the replies built so far, and the method returns null.
			LOGGER.error("Could not get create build ListCard {}", e.getMessage());
		}
		return null;

	}

	/**
	 * Returns the input unchanged; this builder does no HTML conversion.
	 */
	public String formatOutputText(String html) {
		return html;
	}


	/**
	 * Converts the confirmation or answer reply with an AdaptiveCard with actions to a
	 * ListCard and returns the converted ChatReply
	 * @param reply
	 * @return converted ChatReply or null 
	 */
	public static MicrosoftChatReply convertAdaptiveCardToListCard(MicrosoftChatReply reply) {

		// Leaves the reply untouched and returns null when no adaptive-card attachment has a
		// non-empty action list.
		if(!isAdaptiveCardWithActions(reply))
			return null;

		try {
			List<CardAttachment> newCardAttachments = new ArrayList<>();
			// Each attachment's content is cast to AdaptiveCard. If any cast fails, the catch
			// returns null and the reply keeps its old attachments, since they are only replaced
			// after the loop.
			for(CardAttachment attachment : reply.getAttachments()){

				CardAttachment cardAttachment = new CardAttachment();
				cardAttachment.setContentType(LISTCARD_DEFINITION);
				ListCard listCard = new ListCard();
				AdaptiveCard adaptiveCard = (AdaptiveCard)attachment.getContent();

				List<CardElement> cardElement = adaptiveCard.getBody();
				if(cardElement!=null && !cardElement.isEmpty()) {
					// The first body element, cast to TextBlock, titles only the first list card;
					// cards started after a split get no title.
					TextBlock textBlock = (TextBlock)cardElement.get(0);
					listCard.setTitle(textBlock.text());
				}

				List<CardAction> cardActions = adaptiveCard.getActions();

				List<ListCardItem> listCardItems = new ArrayList<>();
				// An attachment with no action list makes the whole conversion return null, even
				// if earlier attachments converted.
				if(cardActions==null)
					return null;

				int count = 0;
				List<String> actions = new ArrayList<>();
				// When the last action is a show-card action, it is removed from the source card's
				// action list. The choices in the shown card's first body element, cast to
				// ChoiceSet, become the items, and the remaining actions are not listed.
				if(!cardActions.isEmpty() && cardActions.get(cardActions.size()-1).type() == ActionType.ACTION_SHOW_CARD) {

					CardAction showCardAction = cardActions.get(cardActions.size()-1);
					cardActions.remove(cardActions.size()-1);
					AdaptiveCard showCard = showCardAction.adaptiveCard();
					ChoiceSet choiceSet = (ChoiceSet)showCard.getBody().get(0);
					List<Choice> choices = choiceSet.getChoices();
					for(Choice choice : choices) {
						actions.add(choice.getTitle());
					}
				} else if (cardActions.isEmpty()){
					return null;
				} else {
					// Otherwise each action's title becomes one list item, in action order.
					for(CardAction cardAction : cardActions) {
						actions.add(cardAction.title());
					}
				}


				for(String action : actions) {

					ListCardItem listCardItem = new ListCardItem();
					listCardItem.setId(action);
					listCardItem.setTitle(action);
					ListCardTap listCardTap = new ListCardTap();
					listCardTap.setValue(action);
					listCardItem.setTap(listCardTap);

					listCardItems.add(listCardItem);

					count++;
					// Same split as in buildChatReply: 15 items per card, then a fresh card.
					if(count == MAX_ITEMS_IN_LIST) {
						listCard.setItems(listCardItems);
						cardAttachment.setContent(listCard);
						newCardAttachments.add(cardAttachment);

						cardAttachment = new CardAttachment();
						cardAttachment.setContentType(LISTCARD_DEFINITION);
						listCard = new ListCard();

						listCardItems = new ArrayList<>();
						count = 0;
					}
				}
				if(!listCardItems.isEmpty()) {
					listCard.setItems(listCardItems);
					cardAttachment.setContent(listCard);
					newCardAttachments.add(cardAttachment);
				}
			}
			// Replaces the attachments on the same reply object, so the argument itself is changed
			// and returned.
			reply.setAttachments(newCardAttachments);
			return reply;
		}catch (Exception e) {
			LOGGER.error("Could not convert AdaptiveCard to ListCard {}", e.getMessage());
		}
		return null;
	}

	/**
	 * True when at least one attachment has the adaptive-card content type and a non-empty action
	 * list. A null content type or a non-AdaptiveCard content is logged and skipped, and null
	 * attachments give false.
	 */
	public static boolean isAdaptiveCardWithActions(MicrosoftChatReply reply) {

		boolean isReplyWithActions = false;
		if(reply.getAttachments()!=null) {
			for(CardAttachment attachment : reply.getAttachments()){
				try {
					if(attachment.getContentType().equals(AdaptiveCardChatReplyBuilder.ADAPTIVECARD_MIME_TYPE)) {
						List<CardAction> actionList = ((AdaptiveCard)attachment.getContent()).getActions();
						if(actionList!=null && !actionList.isEmpty())
							isReplyWithActions = true;
					}
				}catch(Exception e) {
					LOGGER.error("isConfirmationMessage: " + e.getMessage());
				}
			}
		}
		return isReplyWithActions;

	}
	
	/**
	 * Stops at the first text with a non-empty option list and swallows exceptions per text; a
	 * null list throws NullPointerException from the loop itself.
	 */
	public static boolean isResponseTextWithOptions(List<ResponseText> responseTexts) {
		boolean isReplyWithOptions = false;
		for(ResponseText responseText : responseTexts) {
			try {
				if(isResponseTextWithOptions(responseText)) {
					isReplyWithOptions = true;
					break;
				}
			}catch(Exception e) {
				//fail silently
			}
		}
		return isReplyWithOptions;

	}
	
	/**
	 * A null option text, null options or an empty option list each give false; a null
	 * responseText throws inside the try and also gives false.
	 */
	private static boolean isResponseTextWithOptions(ResponseText responseText) {
		boolean isReplyWithOptions = false;
		try {	
			if(responseText.getOptionsText() != null && responseText.getOptionsText().getOptions() != null && !responseText.getOptionsText().getOptions().isEmpty()) {
				isReplyWithOptions = true;
			} else {
				isReplyWithOptions = false;
			}
		}catch(Exception e) {
			//fail silently
		}
		return isReplyWithOptions;
	}

}

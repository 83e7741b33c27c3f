/*
 * Fluent builder for a card action serialised to JSON, in which unset (null) fields are left out.
 * Each with-method returns this so calls can be chained.
 */
package com.zaldetra.arsys.server.rx.services.chat.microsoft.domain;

import com.zaldetra.arsys.server.rx.services.chat.microsoft.MicrosoftChannel;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class CardAction {

    @JsonProperty("type")
    private ActionType type;

    @JsonProperty("title")
    private String title;

    @JsonProperty("displayText")
    private String displayText;

    @JsonProperty("iconUrl")
    private String iconUrl;

    @JsonProperty("card")
    private AdaptiveCard card;

    @JsonProperty("data")
    private CardActionData cardActionData;
    @JsonProperty("url")
    private String url;

    public CardAction withType(ActionType type) {

        this.type = type;
        return this;
    }

    public CardAction withTitle(String title) {

        this.title = title;
        return this;
    }

    public CardAction withIconUrl(String iconUrl) {

        this.iconUrl = iconUrl;
        return this;
    }

    public CardAction withCard(AdaptiveCard card) {

        this.card = card;
        return this;
    }

    /**
     * For the MSTEAM channel the given data is not stored directly. It is serialised into a
     * messageBack TeamCardActionData and added under the channel id. The bot text is the data's
     * label, or displayText when the label is null, so withDisplayText must be called first to
     * rely on that fallback. The argument must not be null on this branch. Other channels store
     * the data as given.
     */
    public CardAction withCardActionData(MicrosoftChannel channel, CardActionData cardActionData) {
        if (MicrosoftChannel.MSTEAM == channel) {
            String textToBot = cardActionData.getLabel() != null ? cardActionData.getLabel() : this.displayText;
            withTeamCardActionData(new TeamCardActionData().withType(ActionType.ACTION_MESSAGE_BACK)
                    .withTextToBot(textToBot).withDisplayText(textToBot).withCardActionData(cardActionData));
        } else {
            this.cardActionData = cardActionData;
        }

        return this;
    }

    public CardAction withTeamCardActionData(TeamCardActionData teamCardActionData) {
        // Created when absent so the Teams entry has a holder. An existing data object is kept and
        // gains the entry in its additional properties.
        if (this.cardActionData == null) {
            this.cardActionData = new CardActionData();
        }
        this.cardActionData.getAdditionalProperties().put(MicrosoftChannel.MSTEAM.getChannelId(), teamCardActionData);
        return this;
    }

    public CardAction withDisplayText(String displayText) {

        this.displayText = displayText;
        return this;
    }

    public String iconUrl() {

        return iconUrl;
    }

    public String title() {

        return title;
    }

    public String displayText() {

        return displayText;
    }

    public CardActionData cardActionData() {

        return cardActionData;
    }

    public ActionType type() {

        return type;
    }

    public CardAction withUrl(String url) {

        this.url = url;
        return this;
    }

    public String url() {

        return url;
    }

    public AdaptiveCard adaptiveCard() {

        return this.card;
    }

}
